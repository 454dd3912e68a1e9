/*
 * Proxies a single SWT CoolItem, which is not a Control. Its parent chain, visibility and
 * enablement therefore come from the owning CoolBar, and its screen bounds are the item's bounds
 * shifted by the bar's screen position. Properties about the embedded ToolBar's items come from
 * getItems, which finds and caches that ToolBar. Mouse events either go to ButtonProxy when
 * tool-item recording is on, or are handled here at chosen states only.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.NameSet;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class CoolItemProxy extends ButtonProxy {
	private ToolBar toolBar = null;
	private ToolItem[] toolItems = null;
public CoolItemProxy(Object theTestObject) {
	super(theTestObject);
	}
/**
 * Requires the mappable parent to be a CoolBarProxy; visibility is taken wholly from it.
 */
public boolean isShowing() {
	return ((CoolBarProxy) getMappableParent()).isShowing();
	}
public boolean isEnabled() {
	return ((CoolBarProxy) getMappableParent()).isEnabled();
}
public Rectangle getScreenRectangle() {
	// Item bounds are relative to the CoolBar, so the bar's screen origin is added: a bar at (200,
	// 100) with item bounds (10, 0, 80, 24) gives (210, 100, 80, 24).
	Rectangle rect = ((CoolBarProxy) getParent()).getScreenRectangle();
	RectangleValueConverter converter = new RectangleValueConverter();
  	try {
		CoolItem item = (CoolItem) theTestObject;
		Rectangle itemRect = (Rectangle) converter.convertToValue(item.getBounds());
		itemRect.x += rect.x;
		itemRect.y += rect.y;
		return(itemRect);
  	} catch (ClassCastException cce) {
		// When the object can't be cast to CoolItem, getBounds is called by reflection and its x,
		// y, width and height fields are read one by one.
		Object b = FtReflection.invokeMethod("getBounds", theTestObject);
		Rectangle itemRect = new Rectangle(FtReflection.getIntField("x", b), FtReflection.getIntField("y", b),
			FtReflection.getIntField("width", b), FtReflection.getIntField("height", b));
		itemRect.x += rect.x;
		itemRect.y += rect.y;
		return(itemRect);
  	}
  }
protected int getStyle() {
  	try {
	  return((CoolItem)theTestObject).getStyle();
  	} catch (ClassCastException cce) {
  		return FtReflection.invokeIntMethod("getStyle", theTestObject);
  	}
  }
static Control getSwtParent(org.eclipse.swt.widgets.CoolItem theItem) {
	return theItem.getParent();
	}
public ProxyTestObject getParent() {
	return getParent2();
	}
/**
 * Climbs the proxy chain to the first parent that should be mapped, and returns null when there is
 * no SWT parent.
 */
public ProxyTestObject getMappableParent() {
	ProxyTestObject parent = getParent2();
	if (parent == null) {
		return null;
	}
	if (parent.shouldBeMapped()) {
		return parent;
	} else {
		return parent.getMappableParent();
	}
	}
/**
 * Reaches the topmost proxy by recursion; an item with no parent counts as its own top.
 */
public ProxyTestObject getTopParent() {
	ProxyTestObject parent = getParent2();
	if (parent == null) {
		return this;
	}
	return parent.getTopParent();
	}
public ProxyTestObject getTopMappableParent() {
	return getTopParent();
	}
ProxyTestObject getParent2() {
	org.eclipse.swt.widgets.Control parent = getSwtParent((org.eclipse.swt.widgets.CoolItem) theTestObject);
	if (parent == null) {
		return null;
	} else {
		return ProxyClassMap.getProxy(parent);
	}
}
public Object getParentObject() {
	return getSwtParent((org.eclipse.swt.widgets.CoolItem)theTestObject);
}
public Enumeration getChildrenEnumeration() {
	return null;
	}
public Enumeration getImmediateChildren() {
	return null;
	}
/**
 * Takes the ToolBar from the item's control, or, when the control is a Composite, from its direct
 * children, where a later ToolBar replaces an earlier one. Once found, the items are cached and
 * not read again. With no ToolBar, null is returned and the search repeats on the next call.
 */
private ToolItem[] getItems() {
	if (toolItems != null) {
		return(toolItems);
    }
	if (toolBar == null) {
		Control control = ((org.eclipse.swt.widgets.CoolItem) theTestObject).getControl();
		if (control instanceof ToolBar) {
			toolBar = (ToolBar) control;
		} else if (control instanceof Composite) {
			Control children[] = ((Composite) control).getChildren();
      		if (children != null && children.length > 0) {
				for (int i=0; i < children.length; i++) {
					if (children[i] instanceof ToolBar)
						toolBar = (ToolBar) children[i];
				}
			}
		}
	}
	if (toolItems == null && toolBar != null) {
		toolItems = toolBar.getItems();
    }
	return(toolItems);
	}
public ProxyTestObject getOwner() {
	if (theTestObject instanceof Shell) {
		return getParent2();
	} else {
		return null;
	}
	}
public ProxyTestObject[] getOwnedObjects() {
	return null;
	}
/**
 * Finds this item among the parent's children and returns the text of the Label right before it.
 * It returns null when the item is absent or first, when no Label precedes it, or when anything
 * throws.
 */
protected String getLeadingLabel() {
	try {
		ProxyTestObject parentProxy = getParent();
		if (parentProxy == null) {
			return null;
		}
		Composite parent = (Composite) parentProxy.getObject();
		Control[] children = parent.getChildren();
		int index = 0;
		while (index < children.length && children[index] != theTestObject)
			index++;
		if (index == 0 || index == children.length || !(children[index - 1] instanceof org.eclipse.swt.widgets.Label))
			return null;
		org.eclipse.swt.widgets.Label label = (org.eclipse.swt.widgets.Label) children[index -1];
		String labelText = label.getText();
		return labelText;
	} catch (Throwable exc) {
		if (FtDebug.DEBUG) {
			debug.error("CoolItemProxy.getLeadingLabel failure[" + exc + "]");
		}
		return null;
	}
}
public Object getProperty(String propertyName) {
	if (propertyName.equals(".itemToolTipText")) {
		return(getItemToolTipSet());
	} else if (propertyName.equals(".itemText")) {
		return(getItemTextSet());
	} else if (propertyName.equals(".toolItemCount")) {
		return(new Integer (getItemCount()));
	} 
	return super.getProperty(propertyName);
	}
/**
 * Reads only the first ten items, so a bar of 12 gives at most 10 tooltips. Empty or null tooltips
 * are skipped, and null means no tooltip text at all.
 */
private NameSet getItemToolTipSet() {
	ToolItem[] items = getItems();
	if (items == null) return null;
	int count = items.length;
	if (count <= 0) {
		return null;
	} else if (count > 10) {
		count = 10;
	}
	NameSet itemText = new NameSet();
	for (int index = 0; index < count; index++) {
		String text = items[index].getToolTipText();
		if (text != null && !text.equals("")) {
			itemText.add(text);
		}
	}
	if (itemText.size() > 0) {
		return(itemText);
	} else {
		return(null);
	}
}

/**
 * Same ten-item limit and empty handling as the tooltip set, applied to item text.
 */
private NameSet getItemTextSet() {
	ToolItem[] items = getItems();
	if (items == null) return null;
	int count = items.length;
	if (count <= 0) {
		return null;
	} else if (count > 10) {
		count = 10;
	}
	NameSet itemText = new NameSet();
	for (int index = 0; index < count; index++) {
		String text = items[index].getText();
		if (text != null && !text.equals("")) {
			itemText.add(text);
		}
	}
	if (itemText.size() > 0) {
		return(itemText);
	} else {
		return(null);
	}
}
/**
 * Zero when no ToolBar was found.
 */
private int getItemCount() {
	if (getItems() == null)
		return 0;
	int count = getItems().length;
	return(count);
}
public IChannel getChannel() {
	CoolItem control = (CoolItem) theTestObject;
	return SwtChannelMap.getChannel(control);
}
/**
 * With the option off, a single click is handled at pre-down, while multi-clicks and drags are
 * handled at pre-up, so each gesture is processed at one state only.
 */
public void processMouseEvent(IMouseActionInfo action) {
	boolean recordToolItem = false;
	recordToolItem = FtInstallOptions.getBooleanOption("rational.test.ft.java.swt.toolitem.recorded", recordToolItem);
	if (recordToolItem) {
		if (FtDebug.DEBUG) {
			debug.verbose("CoolItemProxy: should record ToolItem: " + recordToolItem);
		}
		super.processMouseEvent(action);
		return;
	}
	debug.verbose("Process Mouse Event: event=" + action.getEventState());
	currentMethod = null;
	switch (action.getEventState()) {
	case IMouseActionInfo.PRE_DOWN:
		if (action.getClickCount() == 1)
			processPreDownMouseEvent(action);
		break;
	case IMouseActionInfo.PRE_UP:
		if (action.getClickCount() != 1 || action.isDrag()) {
			processPreUpMouseEvent(action);
		}
		break;
	case IMouseActionInfo.HOVER:
	    processHoverMouseEvent(action);
	    break;
	default:
		break;
	}
  }
/**
 * Raises the delay before mouse moves to at least 0.5 for the drag and restores its former value
 * afterwards. Points are relative to the action rectangle, so with that rectangle at (50, 40) a
 * start of (5, 5) becomes screen point (55, 45).
 */
public void drag(MouseModifiers modifiers, Point startPoint, Point endPoint) {
	double delay = OptionManager.getDouble("rt.time.delay_before_mouse_move");
	if (delay < 0.5) {
		OptionManager.set("rt.time.delay_before_mouse_move", new Double(0.5));
	}
	activateTopWindow();
	Rectangle rect = getActionRect();
	Point screenPt1 = new Point(startPoint.x + rect.x, startPoint.y + rect.y);
	Point screenPt2 = new Point(endPoint.x + rect.x, endPoint.y + rect.y);
	BaseChannelScreen.drag(modifiers, screenPt1, screenPt2);
	OptionManager.set("rt.time.delay_before_mouse_move", new Double(delay));
}
}
