/*
 * Wraps an SWT CTabItem for the test tool, giving it a fixed role, enabled and showing state, its
 * properties, its parent folder and its screen bounds. It also turns recorded mouse actions into
 * proxy method specifications, and it clicks or hovers on the tab's close button during playback.
 * The item's screen rectangle is its folder-relative bounds shifted by the folder's screen origin.
 * The close-button rectangle is derived from that rectangle, and its width depends on whether the
 * parent folder is simple or single. The Subitem-taking methods call verifySubitem first, so they
 * accept only a close-button Location.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.eclipse.Util;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;

public class CTabItemProxy extends ItemProxy {

    /**
     * Property name matched in getProperty to return the tab's tooltip text.
     */
    public static final String TOOLTIPTEXT          = "tooltiptext";

    public boolean shouldBeMapped() {
        return true;
    }

    public CTabItemProxy(Object theObjectInTheSUT) {
            super(theObjectInTheSUT);
    }

    /**
    * return by default true in case of CTabItem
    */
    public boolean isEnabled(){
       return true;
    }

    public String getRole(){
        return "PageTab";
    }


    /**
     * Returns the proxy of the owning folder, or null when the wrapped object is not a CTabItem or
     * has no parent.
     */
    ProxyTestObject getParent2(){
        if(theTestObject instanceof CTabItem){
            Control parent = ((CTabItem)theTestObject).getParent();
            return parent == null ? null : ProxyClassMap.getProxy(parent);
        }
        else
            return null;
    }

    /**
     * On Windows the control's parent-relative location is mapped to the display through the
     * parent; with no parent, that location is returned unchanged. Other systems map the control's
     * own (0,0) to display coordinates.
     */
    public Point getControlLocationOnScreen(Control control) {
        if(OperatingSystem.isWindows()) {
            org.eclipse.swt.graphics.Point swtPt = control.getLocation();
            Control parent = control.getParent();
            if(parent == null) {
                return new Point(swtPt.x, swtPt.y);
            }
            else {
                org.eclipse.swt.graphics.Point swtPtOnScreen = parent.toDisplay(swtPt);
                return new Point(swtPtOnScreen.x, swtPtOnScreen.y);
            }
        }
        else {
            org.eclipse.swt.graphics.Point tempPt = new org.eclipse.swt.graphics.Point(0,0);
            org.eclipse.swt.graphics.Point swtPt = control.toDisplay(tempPt);
            return new Point(swtPt.x, swtPt.y);
        }
    }

    /**
     * @return java.awt.Rectangle
     */
    public Rectangle getScreenRectangle(Control theTabFolder) {

       Point  pt = getControlLocationOnScreen(theTabFolder);
       org.eclipse.swt.graphics.Point sz = theTabFolder.getSize();
       return new Rectangle(pt.x, pt.y, sz.x, sz.y);

    }

    /**
     * CTabItem.getBounds() is relative to the folder, so this rectangle is not yet in screen
     * coordinates; getScreenRectangle() adds the folder origin.
     */
    public Rectangle getScreenRectangle(CTabItem item) {
        RectangleValueConverter converter = new RectangleValueConverter();

        try{
            return (Rectangle)converter.convertToValue(item.getBounds());
        }
        catch (ClassCastException e) {
            return (Rectangle)converter.convertToValue(item.getBounds());
        }

     }

    /**
     * Example: folder on screen at (100,200) and item bounds (30,0,80,22) give (130,200,80,22).
     */
    public Rectangle getScreenRectangle() {
        Rectangle itemRect = null;
        CTabItem item = (CTabItem) theTestObject;
        Rectangle rect = getScreenRectangle(((CTabItem)theTestObject).getParent());
        itemRect = getScreenRectangle(item);
        itemRect.x += rect.x;
        itemRect.y += rect.y;

        return itemRect;
    }

    public boolean isShowing() {
        return true;
    }

    public Object getParentObject(){
       return getSwtParent(((CTabItem)theTestObject).getParent());
    }
    /**
     * "eclipseId" is looked up through Util, TOOLTIPTEXT comes from the item, and any other name
     * goes to the superclass.
     */
    public Object getProperty(String propertyName)
    {
        if(propertyName.equals("eclipseId"))
        {
            String eclipseId=Util.getEclipseIdForCTabItem((CTabItem)theTestObject);
            return eclipseId;
        }else if(propertyName.equals(TOOLTIPTEXT))
        {
            String tooltipText = ((CTabItem)theTestObject).getToolTipText();
            return tooltipText;
        }
         else
           return super.getProperty(propertyName);

    }


    /**
     * PRE_UP events are ignored unless the action is a drag. Flags are captured on the first
     * event. The rectangle origin is cached only on the first event, so every later point in the
     * same action is measured against that one origin.
     */
    public void processSingleMouseEvent(IMouseActionInfo action) {
        boolean isDrag = isDrag(action);

        if (action.getEventState() == IMouseActionInfo.PRE_UP && ! isDrag)
            return;

        if (action.getEventCount() == 1)
            preDownState = getScriptCommandFlags();

        MethodSpecification  dropPoint = action.getDropPointMethodSpecification();
        Rectangle rect = getScreenRectangle();
        // Index of the latest event in the action.
        int n = action.getEventCount() - 1;
        if (n == 0) {
            action.setCachedRectX(rect.x);
            action.setCachedRectY(rect.y);
        }
        // Arguments are added in this order: optional click count, optional modifiers, start point
        // or close-button location, optional end point.
        Vector args = new Vector(20);

        // Determine click count
        int clicks = action.getClickCount();
        //
        // Allow clicks > 2 for dragging.
        //
        boolean multiClickAction = clicks > 2 || isDrag && clicks > 1;
        // Example: clicks=2 without a drag gives doubleClick with no count, while clicks=2 with a
        // drag gives nClickDrag with count 2.
        if (multiClickAction)
            args.addElement(new Integer(clicks));

        IMouseEventInfo eventN = action.getEventInfo(n);
        int modifiers = eventN.getModifiers();
        boolean justLeftButton = (modifiers == 0 || modifiers ==MouseModifiers.MOUSE_LEFT);

        // Modifiers are needed for any non-left button and for every multi-click method, even with
        // the plain left button.
        if (!justLeftButton || multiClickAction)
            args.addElement(new MouseModifiers( modifiers) );

        IMouseEventInfo event0 = action.getEventInfo(0);
        // A plain-left, non-drag action in PRE_DOWN state records the close-button Location.
        // Otherwise the first event is recorded relative to the cached origin, so event (150,210)
        // with origin (130,200) gives Point(20,10).
        if (action.getEventState() == IMouseActionInfo.PRE_DOWN && !isDrag && justLeftButton )
            args.addElement(Location.getCloseButton());
        else
            args.addElement(new Point(event0.getX() - getCachedRectX(action), event0
                    .getY()
                    - getCachedRectY(action)));
        // The drag end uses the supplied drop-point specification if there is one; otherwise it is
        // the last event relative to the cached origin.
        if(isDrag)
            if(dropPoint != null)
                args.addElement(dropPoint);
            else
                args.addElement(new Point(eventN.getX() - getCachedRectX(action),
                                eventN.getY() - getCachedRectY(action)));
        int argCount = args.size();
        Object argsArr[] = new Object[argCount];
        for (int index = 0;index < argCount;index++)
            argsArr[index] = args.elementAt(index);
        // Precedence: multi-click first, then double click, then plain drag; anything else stays a
        // click.
        String method = "click";
        if (multiClickAction)
            if(!isDrag)
                method = "nClick";
            else {
                if(dropPoint != null)
                    method = "nClickDragToScreenPoint";
                else
                    method = "nClickDrag";
            }
        else if (clicks == 2)
            method = "doubleClick";
        else if (isDrag) {
            if(dropPoint == null)
                method = "drag";
            else
                method = "dragToScreenPoint";
        }

        if (FtDebug.DEBUG) {
            debug.debug("ProxyMethod[" + method + "]");
            for (int index = 0;index < argsArr.length;index++)
                debug.debug("\targ[" + argsArr[index] + "]");
        }
        // A failure to build the specification is only logged.
        try {
            action.setActionMethodSpecification(
                MethodSpecification.proxyMethod(this, method,
                argsArr,
                preDownState
                ));
        } catch (Throwable exc) {
          debug.error("Exception constructing proxy method spec[" + exc + "]");
        }
    }

    /**
     * Returns the close-button centre relative to the item's top-left. If the subitem is not a
     * close button or no rectangle is found, the item's absolute screen origin is returned
     * unchanged.
     */
    private Point getRelativeCloseButtonPoint(Subitem item) {

        Rectangle   itemRect = getScreenRectangle();
        Point itemPoint = new Point(itemRect.x, itemRect.y);

        if (item != null && (item instanceof Location) && ((Location)item).isCloseButton()) {
            itemRect = getCloseButtonRectangle(item);
            if (itemRect != null) {
                Point tempPoint = new Point(itemRect.x + itemRect.width/2, itemRect.y + itemRect.height/2);
                // A centre left of or above the item origin gives negative offsets; it is logged
                // but still used.
                if (itemPoint.x > tempPoint.x || itemPoint.y > tempPoint.y){
                    debug.error("itemPoint.x:"+ itemPoint.x+
                                " itemPoint.y"+itemPoint.y+
                                " tempPoint.x:"+tempPoint.x+
                                " tempPoint.y:"+tempPoint.y);
                }
                // Example: item (130,200,80,22) with a curved folder gives button (163,202,18,18),
                // centre (172,211), relative (42,11).
                itemPoint.x  = tempPoint.x - itemPoint.x;
                itemPoint.y  = tempPoint.y - itemPoint.y;
            }
            else {
               if (FtDebug.DEBUG)
                 debug.error("CTabItemProxy: getRelativeCloseButtonPoint: ItemRect is null");
            }
        }

        return itemPoint;
    }




    /**
     * Returns null unless the subitem is a close-button Location; otherwise it returns the
     * button's screen rectangle.
     */
    private Rectangle getCloseButtonRectangle(Subitem item) {


        Rectangle   itemRect = null;

        if (item != null && (item instanceof Location) && ((Location)item).isCloseButton()) {
            itemRect = getScreenRectangle();
            if (FtDebug.DEBUG)
                debug.debug("TabItemRectangle " + itemRect);

            // When the folder is neither simple nor single, the tab ends in a curve, so that curve
            // is trimmed from the width. Example: height 22 gives curveWidth 36 and indent 12, so
            // width 80 becomes 56.
            if (!this.isParentSimple() && !this.isParentSingle()) {
                if (FtDebug.DEBUG) {
                    debug.debug("The Parent is not simple and not single");
                }
                // A height under 12 is only logged; curveWidth then drops below 26.
                if (itemRect.height < 12)
                    debug.error("itemRect.height: " + itemRect.height + " is less than 12");

                int curveWidth = 26 + (itemRect.height - 12);
                int curveIndent = curveWidth / 3;
                int wid = itemRect.width - curveWidth + curveIndent;
                itemRect.width= wid;

            }

            // The button is 18x18, its right edge sits 5 px inside the (possibly trimmed) width,
            // and it is centred vertically.
            itemRect.x = itemRect.x + itemRect.width - 5 - 18;
            itemRect.y += (itemRect.height - 18)/2;
            itemRect.width = 18;
            itemRect.height = 18;

            if (FtDebug.DEBUG)
                debug.debug("CloseButtonRect " + itemRect);


        }

        return itemRect;
    }

    /**
     * @return boolean
     */
    private boolean isParentSimple() {
        CTabItem item = (CTabItem)theTestObject;
        CTabFolder parent = item.getParent();
        // A missing parent folder counts as not simple.
        if (parent != null)
            return parent.getSimple();
        else
            return false;

    }
    /**
     * @return boolean
     */
    private boolean isParentSingle() {
        CTabItem item = (CTabItem)theTestObject;
        CTabFolder parent = item.getParent();
        // A missing parent folder counts as not single.
        if (parent != null)
            return parent.getSingle();
        else
            return false;

    }

    public String getTestObjectClassName() {
        return "TabitemTestObject";
    }


    /**
     * Clicks the close-button centre as an offset from the tab's top-left; verifySubitem throws
     * for any other subitem.
     */
    public void click(Subitem item) {

      verifySubitem( item);
    // the user has specified a subitem so lets click on the close button
      Point closePoint = getRelativeCloseButtonPoint(item);

       if ( closePoint != null){
            if (FtDebug.DEBUG )
                debug.debug("the close point for the CTabitem is" + closePoint );
            click( new Point( closePoint) );
        }

    }


    /**
     * Same path as click(Subitem), but it hovers instead of clicking.
     */
    public void hover(Subitem item) {

        // verify
        verifySubitem( item);
         // the user has specified a subitem so lets hover over the close button
      Point closePoint = getRelativeCloseButtonPoint(item);



        if ( closePoint != null){
            if (FtDebug.DEBUG )
                debug.debug("the close point for the CTabitem is" + closePoint );
            hover( new Point( closePoint) );
        }
    }

    /**
     * Unlike click and hover, returns the close-button rectangle in absolute screen coordinates.
     */
    public Rectangle getScreenRectangle(Subitem item) {
        verifySubitem(item);
        return getCloseButtonRectangle(item);
    }
    /**
     * @param item Subitem
     * @exception UnsupportedActionException
     */
    private void verifySubitem(Subitem item) {
        if (item == null || !(item instanceof Location) || !((Location)item).isCloseButton())
            throw new UnsupportedActionException(Message.fmt("html.gui.subitem.no_point"));
    }
}
