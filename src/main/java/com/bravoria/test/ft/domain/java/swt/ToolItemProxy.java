/*
 * Wraps an SWT ToolItem, which is not itself a Control, so parent, owner and child queries are
 * built from the ToolItem's parent control. The item's style is read once through the widget's
 * channel and decides which test object class scripts see. Screen geometry comes from the item
 * bounds plus the parent toolbar's screen origin; a Location subitem is the square at the right
 * end of that rectangle. Each mouse action first activates the top window, converts its subitem
 * and optional offset to a screen point, and then acts on the screen.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.RegisteredObject;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;

public class ToolItemProxy extends ButtonProxy implements IGraphicalSubitem {

private int style = 0;
private boolean gotStyle = false;

public ToolItemProxy(Object testObject) {
    super(testObject);
}

public String getTestObjectClassName(){
    // Check, radio and toggle styles map to a toggle test object; a drop-down style maps to a
    // subitem test object; any other style uses the button class from the superclass.
    if(((getStyle() & SWT.CHECK) != 0) || ((getStyle() & SWT.RADIO) != 0) || ((getStyle() & SWT.TOGGLE) != 0)){
        return "com.bravoria.test.ft.object.interfaces.ToggleGUITestObject";
    }
    else if((getStyle() & SWT.DROP_DOWN) != 0){
        return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
    }
    return super.getTestObjectClassName();
}

public boolean isShowing(){
    // Assumes the mappable parent is a ToolBarProxy and takes its visibility.
    return ((ToolBarProxy)getMappableParent()).isShowing();
}

public boolean isEnabled() {
    try {
        return ((ToolItem)theTestObject).getEnabled();
    } catch(ClassCastException e) {
        return FtReflection.invokeBooleanMethod("getEnabled", theTestObject);
    }
}

protected int getStyle(){
    // The flag is set before caching, so the style is read at most once and later changes to the
    // widget are not seen.
    if(gotStyle == false){
        gotStyle = true; 
        cacheStyle();                   
    }
    return style;
}

private void cacheStyle() {
    IChannel channel = getChannel();
    // When called off the widget's channel, sends a runnable that calls cacheStyle again through
    // the channel, and the style field is assigned from that call.
    if (channel.isCurrentChannel()) {
        // All accesses to the SWT test object must be made on the
        // SWT UI thread.
        try {
            style = ((ToolItem)theTestObject).getStyle();
        } catch(ClassCastException e) {
            style = FtReflection.invokeIntMethod("getStyle", theTestObject);
        }
    } else {
        // Call back through the channel to perform this operation
        channel.send(new ChannelRunnable() {
            public Object send() {
                cacheStyle();
                return null;
            }
        } );
    }
}

static Control getSwtParent(ToolItem tbi) {
    return tbi.getParent();
}

public ProxyTestObject getParent(){
    return getParent2(); 
}

public ProxyTestObject getMappableParent(){
    // Walks up the proxy chain until it reaches a parent that should be mapped, returning null if
    // the chain ends first.
    ProxyTestObject parent= getParent2(); 
    if (parent == null) return null;
    if(parent.shouldBeMapped()){
       return parent;
    }
    else{
        return parent.getMappableParent();
    }
}

public ProxyTestObject getTopParent() {
    ProxyTestObject parent= getParent2(); 
    // With no SWT parent the item is its own top parent.
    if (parent == null) return this;
        return parent.getTopParent();
}

public ProxyTestObject getTopMappableParent(){
    return getTopParent();     
}

/**
 * Maps the ToolItem's parent control to its registered proxy; null if there is no parent.
 */
ProxyTestObject getParent2(){
    Control swtParent= getSwtParent((ToolItem)theTestObject);
    if (swtParent == null) return null;
    return ProxyClassMap.getProxy(swtParent);
}

public Object  getParentObject(){
    return getSwtParent((ToolItem)theTestObject);
}

public Enumeration getChildrenEnumeration(){
    return null;
}

public Enumeration getImmediateChildren() {
    return null;
}

public ProxyTestObject getOwner() { 
    // Returns the parent only when the wrapped object is a Shell, otherwise null.
    if (theTestObject instanceof Shell) {
       return getParent2();
    } else { 
       return null;
    }
}

public ProxyTestObject[] getOwnedObjects(){
    return null;
}

/** Returns the text of the Label that precedes this item among its parent's children, if any.
 */
protected String getLeadingLabel() {
	try {
		RegisteredObject lab = getParent();
		if (lab == null)
			return null;
		Control[] sibs = ((Composite) lab.getObject()).getChildren();
		int ii;
		// The loop leaves ii at this item's position among the parent's children, or at
		// sibs.length if it is not among them; only a child found there has its preceding
		// element checked for a Label.
		for (ii = 0; ii < sibs.length && sibs[ii] != theTestObject; ii++); // scan for self (ToolItem)
		if (ii != 0 && ii < sibs.length && (sibs[ii - 1] instanceof Label))
			return ((Label) sibs[ii - 1]).getText();
	}
	catch (Throwable thr) {
	}
	// Any failure, such as a parent that is not a Composite, is caught and gives null.
	return null;
}

public int getRecognitionPropertyWeight(String propKey)
{
    // Weight 50 matches the weight ToolBarProxy uses when it adds the ".classIndex" property.
    if ((propKey != null) && propKey.equals(".classIndex")) return 50;

    return super.getRecognitionPropertyWeight(propKey);
}

public Object getProperty(String name)
{
    // ".classIndex" is not a widget property; it is read back from the recognition properties
    // added to this proxy.
    if (name.equals(".classIndex"))
        return getAddedRecognitionPropertyValue(".classIndex");
    else
    return super.getProperty(name);
}

public IChannel getChannel() {
    return SwtChannelMap.getChannel((ToolItem)theTestObject);
}

public Rectangle getScreenRectangle(){	
    
    // The item bounds are relative to the toolbar, so the toolbar's screen origin is added: an
    // item at (50,2,24,22) on a toolbar at (300,40) gives (350,42,24,22).
    ToolBarProxy tbp = (ToolBarProxy)getParent();
    Rectangle toolBarRectangle = tbp.getScreenRectangle();

    ToolItem tbi = (ToolItem) theTestObject;
    RectangleValueConverter registeredObjectConverter = new RectangleValueConverter();

    try {
        Rectangle toolItemRectangle = (Rectangle) registeredObjectConverter.convertToValue(tbi.getBounds());
	int x = toolItemRectangle.x + toolBarRectangle.x;
	int y = toolItemRectangle.y + toolBarRectangle.y;
	return new Rectangle(x, y, toolItemRectangle.width, toolItemRectangle.height);
        } catch(ClassCastException ex) {
                Rectangle toolItemRectangle = (Rectangle) registeredObjectConverter.convertToValue(tbi.getBounds());
	        int x = toolItemRectangle.x + toolBarRectangle.x;
	        int y = toolItemRectangle.y + toolBarRectangle.y;
	        return new Rectangle(x, y, toolItemRectangle.width, toolItemRectangle.height);
        }
}

public Rectangle getScreenRectangle(Subitem subitem) {
    // A Location subitem means the square at the right end of the item: for (350,42,40,22), x
    // becomes 350+40-22=368 and width 22, giving (368,42,22,22). Any other subitem type throws
    // UnsupportedSubitemException.
    if (subitem instanceof com.bravoria.test.ft.script.Location) {
	Rectangle msBounds= getScreenRectangle();
        msBounds.x += msBounds.width - msBounds.height;
        msBounds.width = msBounds.height;
        return msBounds;
    } else {
        throw new UnsupportedSubitemException(subitem);
    }
}

public Point getScreenPoint(Subitem subitem) {
    Rectangle spBounds = getScreenRectangle(subitem);
    // Centre of the subitem square, using integer division: (368,42,22,22) gives (379,53).
    return new Point(spBounds.x+(spBounds.width/2), spBounds.y+(spBounds.height/2));
}


/**
 * Treats subPnt as an offset from the subitem square's top-left corner and accepts it when it lies
 * inside the square, edges included. Otherwise it falls back to the centre: an offset of (30,5) on
 * a 22-pixel square gives x 398, past 390, so (379,53) is returned.
 */
public Point getScreenPoint(Subitem subitem, Point subPnt) {

    Rectangle spBounds = getScreenRectangle(subitem);
    Point pp = new Point(spBounds.x+subPnt.x, spBounds.y+subPnt.y);
    boolean xInBounds = ((pp.x>=spBounds.x) && (pp.x<=(spBounds.x+spBounds.width)));
    boolean yInBounds = ((pp.y>=spBounds.y) && (pp.y<=(spBounds.y+spBounds.height)));
    boolean inBounds = xInBounds && yInBounds;
    if (inBounds) {
        return new Point(spBounds.x+subPnt.x, spBounds.y+subPnt.y);
    }
    
    return getScreenPoint(subitem); 
} 

public Object getSubitem(com.bravoria.test.ft.script.Subitem subitem) {
    return null;
}

public void click(Subitem subitem) {
    click(JavaGuiProxy.LEFT, subitem);
}

/**
 * Activates the top window before the point is computed and the click is sent, so the action
 * reaches this application.
 */
public void click(MouseModifiers mm, Subitem subitem) {
    activateTopWindow();
    Point screenPoint = getScreenPoint(subitem);
    new Screen().click(mm, screenPoint);
}

public void click(Subitem subitem, Point point) {
    click(JavaGuiProxy.LEFT, subitem, point);
}

public void click(MouseModifiers mm, Subitem subitem, Point point) {
    activateTopWindow();
    Point screenPoint = getScreenPoint(subitem, point);
    new Screen().click(mm, screenPoint);
}

public void doubleClick(Subitem subitem) {
    doubleClick(JavaGuiProxy.LEFT, subitem);
}

public void doubleClick(MouseModifiers mm, Subitem subitem) {
    activateTopWindow();
    Point screenPoint = getScreenPoint(subitem);
    new Screen().doubleClick(mm, screenPoint);
}

public void doubleClick(Subitem subitem, Point point) {
    doubleClick(JavaGuiProxy.LEFT, subitem, point);
}

public void doubleClick(MouseModifiers mm, Subitem subitem, Point point) {
    activateTopWindow();
    Point screenPoint = getScreenPoint(subitem, point);
    new Screen().doubleClick(mm, screenPoint);
}

public void nClick(int nClick, MouseModifiers mm, Subitem subitem, Point point) {
    activateTopWindow();
    Point screenPoint = getScreenPoint(subitem, point);
    new Screen().nClick(nClick, mm, screenPoint);
}

public void drag(Subitem subitem) {
    drag(JavaGuiProxy.LEFT, subitem);
}

/**
 * Drags from one pixel above and to the left of the subitem centre to one pixel below and to the
 * right of it.
 */
public void drag(MouseModifiers mm, Subitem subitem) {
    activateTopWindow();
    Point screenPoint = getScreenPoint(subitem);
    Point start = new Point(screenPoint.x -1, screenPoint.y -1);
    Point finish = new Point(screenPoint.x +1, screenPoint.y +1);
    new Screen().drag(mm, start, finish);
}

public void drag(Subitem subitem1, Subitem subitem2) {
    drag(JavaGuiProxy.LEFT, subitem1, subitem2);
}

public void drag(MouseModifiers mm, Subitem subitem1, Subitem subitem2) {
    activateTopWindow();
    Point screenPoint1 = getScreenPoint(subitem1);
    Point screenPoint2 = getScreenPoint(subitem2);
    new Screen().drag(mm, screenPoint1, screenPoint2);
}

public void drag(Subitem subitem1, Point point1, Subitem subitem2, Point point2) {
    drag(JavaGuiProxy.LEFT, subitem1, point1, subitem2, point2);
}

public void drag(MouseModifiers mm, Subitem subitem1, Point point1, Subitem subitem2, Point point2) {
    activateTopWindow();
    Point screenPoint1 = getScreenPoint(subitem1, point1);
    Point screenPoint2 = getScreenPoint(subitem2, point2);
    new Screen().drag(mm, screenPoint1, screenPoint2);
}

public void nClickDrag(int nClick, MouseModifiers mm, Subitem subitem1, Subitem subitem2) {
    activateTopWindow();
    Point screenPoint1 = getScreenPoint(subitem1);
    Point screenPoint2 = getScreenPoint(subitem2);
    new Screen().nClickDrag(nClick, mm, screenPoint1, screenPoint2);
}

public void nClickDrag(int nClick, MouseModifiers mm, Subitem subitem1, Point point1, Subitem subitem2, Point point2) {
    activateTopWindow();
    Point screenPoint1 = getScreenPoint(subitem1, point1);
    Point screenPoint2 = getScreenPoint(subitem2, point2);
    new Screen().nClickDrag(nClick, mm, screenPoint1, screenPoint2);
}

public void dragToScreenPoint(Subitem subitem, Point point) {
    dragToScreenPoint(JavaGuiProxy.LEFT, subitem, point);
}

/**
 * The target point is passed to Screen as a screen coordinate, while the start point is derived
 * from the subitem.
 */
public void dragToScreenPoint(MouseModifiers mm, Subitem subitem, Point point) {
    activateTopWindow();
    Point screenPoint1 = getScreenPoint(subitem);
    new Screen().dragToScreenPoint(mm, screenPoint1, point);
}

public void dragToScreenPoint(Subitem subitem1, Point point1, Point point2) {
    dragToScreenPoint(JavaGuiProxy.LEFT, subitem1, point1, point2);
}

public void dragToScreenPoint(MouseModifiers mm, Subitem subitem1, Point point1, Point point2) {
    activateTopWindow();
    Point screenPoint1 = getScreenPoint(subitem1, point1);
    new Screen().dragToScreenPoint(mm, screenPoint1, point2);
}

public void nClickDragToScreenPoint(int nClick, MouseModifiers mm, Subitem subitem, Point point) {
    activateTopWindow();
    Point screenPoint1 = getScreenPoint(subitem);
    new Screen().nClickDragToScreenPoint(nClick, mm, screenPoint1, point);
}

public void nClickDragToScreenPoint(int nClick, MouseModifiers mm, Subitem subitem1, Point point1, Point point2) {
    activateTopWindow();
    Point screenPoint1 = getScreenPoint(subitem1, point1);
    new Screen().nClickDragToScreenPoint(nClick, mm, screenPoint1, point2);
}

public void mouseMove(Subitem subitem) {
    mouseMove(JavaGuiProxy.LEFT, subitem);
}

public void mouseMove(Subitem subitem, Point point) {
    mouseMove(JavaGuiProxy.LEFT, subitem, point);
}

public void mouseMove(MouseModifiers mm, Subitem subitem) {
    activateTopWindow();
    Point screenPoint = getScreenPoint(subitem);
    new Screen().mouseMove(mm, screenPoint);
}

public void mouseMove(MouseModifiers mm, Subitem subitem, Point point) {
    activateTopWindow();
    Point screenPoint = getScreenPoint(subitem, point);
    new Screen().mouseMove(mm, screenPoint);
}

public void hover(double secs, Subitem subitem) {
    activateTopWindow();
    Point screenPoint = getScreenPoint(subitem);
    new Screen().hover(secs, screenPoint);
}

public void hover(double secs, Subitem subitem, Point point) {
    activateTopWindow();
    Point screenPoint = getScreenPoint(subitem, point);
    new Screen().hover(secs, screenPoint);
}

public void hover(Subitem subitem) {
    // Uses the hover time configured under "rt.time.mouse_hover_time".
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem);
}
    
public void hover(Subitem subitem, Point point) {
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, point);
}

}
