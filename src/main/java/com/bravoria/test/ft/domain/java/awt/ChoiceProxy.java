package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.IComboBox;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.object.interfaces.ISelect;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.ComboListBox;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Choice;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Testscript proxy for java.awt.Choice
 */
public class ChoiceProxy extends ComponentProxy implements IGraphicalSubitem, ISelect, IComboBox{
    /**
     * Cached popup list box, filled by getComboListBox.
     */
    private ComboListBox comboListBox = null;
  	/**
  	 * Selected index captured at the first event of a mouse action. It stays -1 until then.
  	 */
  	private int selectedIndex = -1;

    private static final String TESTDATA_LIST = "list";
	private static final String TESTDATA_SELECTED = "selected";

	
    /** Constructs a proxy wrapping the target AWT Object. */
    public ChoiceProxy(Object theObjectInTheSUT)
    {
	super(theObjectInTheSUT);
    }

    /**Returns the fully qualified class name for the recommended test object wrapper for
     * this proxy */
    public String getTestObjectClassName()
    {
	// Scripts wrap this control in the named test object class.
	return "SelectGuiSubitemTestObject";
    }

    /**
     * Returns the logical GUI role for this control
     */
    public String getRole()
    {
	return "ComboBox";
    }
    
    
    /** Return an enumeration of the direct children of this simple component.
     * @return null
     */
    public Enumeration getChildrenEnumeration() {
	// A Choice reports no child objects.
	return null;
    }

	/**
	 * @see IComboBox#isEditable()
	 */
	protected boolean isEditable() 
	{
		// A Choice never accepts typed text, so it is reported as not editable.
		return false;
	}

    // -----------------------------------------------
    // accessors for internal control data (items, etc

    public int getSelectedIndex()
    {
	try {
	    // Objects that do not cast to Choice are read reflectively through a method of the same
	    // name.
	    return ((Choice) theTestObject).getSelectedIndex();
	} catch (ClassCastException e) {
	    return FtReflection.invokeIntMethod("getSelectedIndex", theTestObject);
	}
    }

    private void setSelectedIndex(int index)
    {
	try {
	    ((Choice) theTestObject).select(index);
	} catch (ClassCastException e) {
	    // ignore
	}
	FtReflection.invokeMethod("select", theTestObject,
	    new Object[] { new Integer(index) },
	    new Class[] { int.class });
	return;
    }
    
    public int getItemCount()
    {
	// Objects that do not cast to Choice are counted reflectively through getItemCount.
	try {
	    return ((Choice) theTestObject).getItemCount();
	} catch (ClassCastException e) {
	    return FtReflection.invokeIntMethod("getItemCount", theTestObject);
	}
    }

    public String getItemText(int itemIndex)
    {
	try {
	    // Objects that do not cast to Choice are read reflectively through getItem with an int
	    // argument.
	    return ((Choice) theTestObject).getItem(itemIndex);
	} catch (ClassCastException e) {
	    return FtReflection.invokeStringMethod("getItem", theTestObject,
		new Object[] { new Integer(itemIndex) },
		new Class[] { int.class });
	}
    }

    protected String[] getItems(int limit)
    {
        int count = getItemCount();
        // A limit of zero or less means all items. Example: limit 5 with 12 items returns 5.
        if (limit > 0 && limit < count) 
            count = limit;
        
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = getItemText(i);
        }
        return items;
    }

    /**
     * Return true if getScreenPoint is able to return specific points within
     * the object's screen rectangle or if operations on specific points have
     * no special effect (e.g, asking for the TopLeft screen point yields the
     * same insSection point as asking for the Bottom Right screen point.)
     */
    public boolean needMethodSpecForPoint() {
        // Points inside the control are not needed to reproduce an action on it.
        return false;
    }

    
    // ----------------
    // datapool support
    
    public Object getProperty(String propertyName)
    {
	// ".itemText" gives up to ten non-empty item texts, or null. "itemCount" gives the count as an
	// Integer.
	if (propertyName.equals(".itemText")) {	
	    return getItemSet();
	} 
	else if (propertyName.equals("itemCount")) {
	    return new Integer(getItemCount());
	}
	else return super.getProperty(propertyName);
    }

    private NameSet getItemSet()
    {
        int count = getItemCount();
        if (count > 0) {
            
            // Limit number of elements to put in datapool to 10
            final int MAX_ITEM_COUNT = 10;
            // The cap of 10 counts positions before empty items are skipped. Ten positions with
            // blanks among them yield fewer than ten names, even if later items have text.
            if (count > MAX_ITEM_COUNT) 
                count = MAX_ITEM_COUNT;
            
            NameSet itemText = new NameSet();
            for (int index = 0; index < count; index++) {
                String text = getItemText(index);
                if (text != null && !text.equals("")) { // avoid empty items
                    itemText.add(text);
                }
            }
            
            // Returns null when there are no items or every item among the first ten is empty.
            if (itemText.size() > 0)
                return itemText;
        }
        return null;
    }

    /**
     * Return a MethodSpecification that will reproduce the current state
     * of the object.  The specification usually will contain datapool
     * references instead of literal method arguments.
     *
     * @see com.bravoria.test.ft.domain.IDataDriveable#getDataDrivableCommand
     */
    public MethodSpecification getDataDrivableCommand() 
    {
        // must remember selected index and retrieve text/index value
        int selected = getSelectedIndex();  
        // With nothing selected, the first item's text is used, or null when the choice has no
        // items.
        String text = selected >= 0 ? getItemText(selected)
                                              : getItemCount() > 0 ? getItemText(0) : null;
        // A selected item with no text is data-driven by index. Otherwise it is driven by text,
        // with the item list offered as the choices.
        if (selected >= 0 && (text == null || text.equals(""))) {
            return MethodSpecification.proxyMethod(this, "select",
                    new Object[] {MethodSpecification.datapoolRef(new Integer(selected))});
        }
        else {
            return MethodSpecification.proxyMethod(this,"select",
                    new Object[] {MethodSpecification.datapoolRef(text, getItems(ProxyUtilities.getMaxDatapoolItemCount()))});
        }            
    } 

    
    // ----------------------------------------------
    // methods for click actions on the entire object
    

	/**
	 * Records the script command for a single mouse action: a click, double click,
	 * n-click or drag, or a selection of the newly selected item when the
	 * selected index changed during the action.
	 */
	public void processSingleMouseEvent(IMouseActionInfo action)
	{
        boolean isDrag = isDrag(action);
        int eventState = action.getEventState();

		// Events in state 2 record nothing. The snapshot taken on the first event is left as it
		// was.
		if (eventState == IMouseActionInfo.PRE_UP) return;
		int eventCount = action.getEventCount();

		// Only the first event of an action snapshots the pre-press flags and the selected index.
		// Later events compare against that snapshot, so a change made anywhere during the action
		// is detected.
		if (eventCount == 1) {
			preDownState = getScriptCommandFlags();
			selectedIndex = getSelectedIndex();
		}

        Vector args = new Vector(20);
		boolean changeSelected = selectedIndex != getSelectedIndex();
        // A selection change forces isDrag on, so a press that picks a new item records "drag"
        // with the new item's text or index rather than "click". Example: one click moving the
        // selection from 0 to 3 with no modifiers records drag(Text of item 3). Multi-click forms
        // are ruled out by changeSelected below.
        if (changeSelected) isDrag = true;
        int clicks = action.getClickCount();
        // A multi-click needs three or more clicks, or two clicks combined with a drag, and never
        // a selection change. Example: two clicks plus movement records nClickDrag with a count of
        // 2.
        boolean multiClickAction = !changeSelected && 
                (clicks > 2 || (isDrag && clicks > 1));
		if (multiClickAction) args.addElement(new Integer(clicks));

        IMouseEventInfo eventN = action.getEventInfo(eventCount - 1);
        int modifiers = eventN.getModifiers();
		// Modifier values 0 and 1 are not recorded. For a multi-click, MouseModifiers(1) is still
		// added, so the count is always followed by a modifiers argument.
		if (modifiers != 0
            && modifiers != MouseModifiers.MOUSE_LEFT)
			args.addElement(new MouseModifiers(modifiers));
		else if (multiClickAction)
			args.addElement(new MouseModifiers(1));

		if (changeSelected) {
			// The selected item was changed.  Append the name of the new item.
			int selected = getSelectedIndex();
			String text = getItemText(selected);
			if (text != null && !text.equals("")) {
                args.addElement(new Text(text));
			}
			else {
                args.addElement(new Index(selected));
			}
        }

        String method = "click";
        if (clicks == 2 && !isDrag) method = "doubleClick";
        if (multiClickAction) {
            IMouseEventInfo event0 = action.getEventInfo(0);
            Rectangle rect = getScreenRectangle();
            // Points are stored relative to the control's top-left corner. Example: a press at
            // screen (130,210) on a control at (100,200) records (30,10). The end point is added
            // only for a drag.
            args.addElement(new Point(event0.getX() - rect.x, event0.getY() - rect.y));
            if (isDrag) {
                args.addElement(new Point(eventN.getX() - rect.x, 
                        eventN.getY() - rect.y));
            }
            if (!isDrag)
                method = "nClick";
            else 
                method = "nClickDrag";
        }
        else if (isDrag) 
            method = "drag";

        int argCount = args.size();
        Object[] argsArr = new Object[argCount];
        for (int index = 0; index < argCount; index++) {
            argsArr[index] = args.elementAt(index);
        }

	    if (FtDebug.DEBUG) 
	        debug.verbose("AWT.Choice::set spec in processSingleMouseEvent");
		
		// The command uses the flags captured before the press, not the flags at the last event.
		action.setActionMethodSpecification(
                MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
	}

    private ComboListBox getComboListBox()
    {
        // The list box is searched for only while none is cached. A failed search returns null and
        // is retried on the next call. Once found, the list box is kept.
        if (comboListBox == null) {
            Rectangle rect = getScreenRectangle();
		    if (FtDebug.DEBUG) debug.debug("getComboListBox: CB: " + rect);
            if (rect != null) {
		 
                Window cb = null;
                // On Windows the search starts at the window under the control's center. Elsewhere
                // it descends from a window built from the top parent's screen rectangle.
                if (OperatingSystem.isWindows())
                    cb = findOutermostWindowForRect(rect);
                else
                    cb = drillForWindowInRect(getTopParentWindow(), rect);
		
		if (FtDebug.DEBUG) debug.debug("Choice: getComboListBox: cb: " + cb);

                if (cb != null) {
                    comboListBox = ComboListBox.getComboListBox(cb);
                }
             
            }
        }
        return comboListBox;
    }

    /**
     * Takes the window at the center of the given rectangle and walks up its
     * parents as long as they still fit inside the rectangle; returns the
     * outermost such window. Return null if the window at the center does not
     * fit inside the rectangle or is itself a combo list box.
     */
    private Window findOutermostWindowForRect(Rectangle rect)
    {
        // The search starts at the window under the center of rect. Example: rect (100,200,120,24)
        // probes (160,212).
        Window winAtPt = new Window(new Point(rect.x + rect.width / 2,
                                              rect.y + rect.height / 2));
        if (windowInsideRect(winAtPt, rect)) {
            // A combo list box lying over the center is not taken as the control's window, and
            // null is returned.
            if (winAtPt.isComboListBox()) winAtPt = null;
            else {
                Window parent = winAtPt.getParentWindow();
                // The walk stops at the first parent that no longer fits inside rect, give or take
                // 5 pixels.
                while (parent != null && windowInsideRect(parent, rect)) {
                    winAtPt = parent;
                    parent = parent.getParentWindow();
                }
            }
        }
        else winAtPt = null;

        return winAtPt;
    }

    /**
     * Return true if window is the same size or smaller than rectangle given
     */
    private boolean windowInsideRect(Window win, Rectangle rect)
    {
        Rectangle winRect = win.getRectangle();
        if (winRect == null) return false;

        // Each edge may overshoot rect by up to 5 pixels. Example: with rect (100,200,120,24), x
        // may start at 95 and the right edge may reach 225.
        if (winRect.x >= rect.x - 5 && winRect.x + winRect.width <= rect.x + rect.width + 5
            && winRect.y >= rect.y - 5 && winRect.y + winRect.height <= rect.y + rect.height + 5)
            return true;
        return false;
    }

    /**
     * Return true if rectangle is the same size or smaller than window 
     */
    private boolean rectInsideWindow(Window win, Rectangle rect)
    {
        Rectangle winRect = win.getRectangle();
        if (winRect == null) return false;

        // This is the converse test with the same 5-pixel slack on every side.
        if (winRect.x - 5 <= rect.x && winRect.x + winRect.width + 5 >= rect.x + rect.width
            && winRect.y - 5 <= rect.y && winRect.y + winRect.height + 5 >= rect.y + rect.height)
            return true;
        return false;
    }

    /**
     * Return a window peer constructed from the top parent's screen rectangle.
     */
    private Window getTopParentWindow()
    {
        // The top parent must implement IGraphical. Its screen rectangle seeds the Unix window
        // search.
        IGraphical topParent = (IGraphical) getTopParent();
        Rectangle rect = topParent.getScreenRectangle();
        Window tlw = new TopLevelWindow(rect);

	if (FtDebug.DEBUG) debug.debug("Choice: getTopParentWindow: " + tlw);

        return tlw;
    }
    
    /**
     * Return window under rect given that is inside of init, by iterating recursively
     * over window children.
     */
    private Window drillForWindowInRect(Window window, Rectangle rect)
    {
        Window result = window;
        // A window that already fits inside rect is the answer. Otherwise the search descends into
        // the first child that contains rect. If no child does, the current, larger window is
        // returned.
        if (!windowInsideRect(window, rect)) {

            // Enumerate children and recursively check rectangle
            // until we hit no more windows or subwindow is the top-level
            Window[] children = window.enumChildWindows(); 
            // A null child array is treated as having no children.
            int length = children != null ? children.length : 0;
            for (int i = 0; i < length; i++) {
                if (rectInsideWindow(children[i], rect)) {
                    result = drillForWindowInRect(children[i], rect);

                    // Return sooner they later, since rect is assumed
                    // to fit inside of only one child window at every level
                    return result;
                }
            }
        }
        return result;
    }
    
    /**
     * Return index of an item specified by text or by number; throws
     * SubitemNotFoundException if not found.
     */
    private int getSubitemIndex(Subitem subitem)
    {
        if (subitem instanceof Text) {
            String text = ((Text) subitem).getText();
            int index = -1;
            int length = getItemCount();
            for (int i = 0; i < length; i++) {
                // Matching is exact. With duplicate texts the first match wins.
                if (text.equals(getItemText(i))) {
                    index = i;
                    break;
                }
            }
            if (index < 0)
                throw new SubitemNotFoundException(subitem);
            return index;
        }
        else if (subitem instanceof Index) {
            int index = ((Index) subitem).getIndex();
            // An index outside 0 to count-1 is reported as not found.
            if (index < 0 || index >= getItemCount())
                throw new SubitemNotFoundException(subitem);
            return index;
        }
        else {
            // Only Text and Index subitems are accepted.
            throw new UnsupportedSubitemException(subitem);
        }
    }

    // -------------------------------------------
    // methods that provide details subitem actions

    public Rectangle getScreenRectangle(Subitem subitem)
    {
        ComboListBox clb = getComboListBox();
		if (clb != null && clb.isShowing()) {
            int subitemIndex = getSubitemIndex(subitem);
            Rectangle rect = clb.getRectangle(subitemIndex);
            Rectangle clbRect = clb.getRectangle();
            // An item rectangle that is null, has x of 0, or whose center lies outside the list
            // box is treated as not on screen. In that case the item is scrolled into view and its
            // rectangle is read again.
            if ((rect == null) || (rect.x == 0) || (!isInside(rect, clbRect))) {
                clb.makeVisible(subitemIndex);
                rect = clb.getRectangle(subitemIndex);
            }

            return rect;
        }
        else {
            // Both branches throw the same exception when the list box is not showing. On Unix a
            // debug message is logged first.
            if (OperatingSystem.isUnix()) {
                if (FtDebug.DEBUG) debug.debug( "Drag, double click and hover operations not supported on java.awt.Choice control. Use click() if it does the job instead ");
			throw new SubitemNotFoundException(Message.fmt("java.awt.choice.no_popup_up",
							     subitem));
                
            }
            else
            	throw new SubitemNotFoundException(Message.fmt("java.awt.choice.no_popup_up",
								     subitem));
        }
    }

    /**
     * Post the listbox if not already posted.
     * Make sure the subitem specified is visible.
     * Return the subitem's rectangle or null if subitem not found.
     */
    protected Rectangle waitForScreenRectangle(int subitemIndex)
    {
        ComboListBox clb = getComboListBox();
		// Wait up to 5 s for the popup. If it is still not showing, click the drop-down button and
		// wait up to 10 s more. After that the call throws, so clb is non-null past this block.
		if (clb == null || !clb.isShowing()) {
            waitForPopup(5000);
        }
        // Read again, because the wait above may have found the list box.
        clb = getComboListBox();
		if (clb == null || !clb.isShowing()) {
            // click once and wait again for popup doesn't appear
            click();
            waitForPopup(10000);
            clb = getComboListBox();
            if (clb == null || !clb.isShowing()) {
                throw new UnsupportedActionException(
                    Message.fmt("java.awt.choice.no_popup"));
            }
        }

        clb = getComboListBox();
            Rectangle rect = clb.getRectangle(subitemIndex);
        Rectangle clbRect = clb.getRectangle();
        if ((rect == null) || (rect.x == 0) || (!isInside(rect, clbRect))) {
            clb.makeVisible(subitemIndex);
            rect = clb.getRectangle(subitemIndex);
        }

        return rect;
    }

    /**
     * Return immediately if popup up is in fact already posted
     */
    private void waitForPopup(final int max) 
    {            
        // Polls every 250 ms, so 10000 ms allows at most 40 sleeps. It returns at once without
        // sleeping if the list box is already showing.
        int countdown = max;
        int increment = 250;
        while (getComboListBox() == null || !getComboListBox().isShowing()) {
            Transaction.sleep(increment);
            countdown -= increment;
            if (countdown <= 0) break;
		}
    }

    private boolean isInside(Rectangle child, Rectangle parent)
    {
        // Only the child's center is tested, and the edges count as inside. A partly clipped item
        // passes if its center is visible.
        int x = child.x + child.width / 2,
            y = child.y + child.height / 2;
        boolean result = x >= parent.x
            && x <= parent.x + parent.width
            && y >= parent.y
            && y <= parent.y + parent.height;
        if (FtDebug.DEBUG) 
            debug.debug("Choice: isInside: " + result + ": "
                        + child + " in " + parent);
        return result;
    }
    
    public Point getScreenPoint(Subitem subitem)
    {
        Rectangle rect = getScreenRectangle(subitem);
        Point pt;
        // The item's center is used as the click point.
        if (rect != null) {
            pt = new Point(rect.x + rect.width / 2,
                                   rect.y + rect.height / 2);
        }
        else pt = null;
        return pt;
    }

    public Point getScreenPoint(Subitem subitem, Point pt)
    {
        if (pt == null) return getScreenPoint(subitem);
        Rectangle rect = getScreenRectangle(subitem);
        if (rect == null) return null;

        // Offsets are clamped into the item, between 1 and size minus 1. Example: with width 100,
        // x of 150 becomes 99, and x of 0 or -3 becomes 1.
        int x = pt.x >= rect.width ? rect.width - 1 :
                (pt.x <= 0 ? 1 : pt.x);
        int y = pt.y >= rect.height ? rect.height - 1 :
                (pt.y <= 0 ? 1 : pt.y);
        if (rect != null)
            pt = new Point(rect.x + x, rect.y + y);
        else pt = null;
        return pt;
    }

    public Object getSubitem(Subitem subitem)
    {
        int index = getSubitemIndex(subitem);

        // for output purposes, return index value as text;
        // if no text available then return index Integer object
        String text = getItemText(index);
        // An empty string is still returned as text. An Integer is returned only when the text is
        // null.
        if (text != null) {
            return text;
        }
        else return new Integer(index);
    }

    public String getSelectedText()
    {
        int selected = getSelectedIndex();
        String item = selected >= 0 ? getItemText(selected) : null;
        return item;
    }

    public String getText()
    {
        int count = getItemCount();
        StringBuffer result = new StringBuffer();
		boolean first = true;
        // Items are joined with '\r' and no separator is added after the last. Example: "a","b"
        // gives "a\rb". An empty choice gives "".
        for (int i = 0; i < count; i++) {
			if (first) first = false;
			else result.append('\r');
            result.append(getItemText(i));
        }
        return result.toString();
    }
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.ISelect#select(java.lang.String)
     */
    public void select(String item)
    {
        // The first item whose text matches exactly is selected. An unknown text throws
        // SubitemNotFoundException.
        select(getSubitemIndex(new Text(item)));
    }
    
    public void select(int index)
    {
        // The drop-down button is clicked only when the list is not already showing. Then the code
        // waits up to 10 s for it and clicks the item.
        if (getComboListBox() == null || !getComboListBox().isShowing()) {
            click();
        }
        waitForPopup(10000);
        click(new Index(index));
    }
    
    ////////////////////////////
    // other mouse commands
    ///////////////////////////
    protected Rectangle getClickActionRect()
    {

        Rectangle rect = getScreenRectangle();
        if (rect == null) {
            throw new UnsupportedActionException(
                Message.fmt("java.gui.no_screen_rectangle"));
        }
        Rectangle actionRect = rect;
        // The click target is a square, as tall as the control, at its right end. Example:
        // (100,200,120,24) gives (196,200,24,24).
        actionRect = new Rectangle(rect.x + rect.width - rect.height, 
                    rect.y, rect.height, rect.height);
        
        return actionRect;

    }
    
    
    /**
     * Clicks the left mouse button over this component's drop-down button.
     */
    public void click() 
    {
        Rectangle rect = getClickActionRect();
        scrollRectToVisible(rect);

        // The combo box may have slid on the screen.  Refresh your idea of
        // where it lives on the screen.
        rect = getClickActionRect();
      
        Point screenPt = new Point();
        // This is the center of the drop-down square. Example: (208,212) for the square above.
        screenPt.x = rect.x + rect.width / 2;
        screenPt.y = rect.y + rect.height / 2;
        new Screen().nClick(1, LEFT, screenPt);
    }

    /**
     * Presses the left mouse button over this component's drop-down button,
     * drags a small distance, and releases the button.  
     */
    public void drag() 
    {
        Rectangle rect = getClickActionRect();

        Point pt1 = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
        // The drag moves one pixel down and right from the button's center.
        Point pt2 = new Point(rect.x + rect.width / 2 + 1, rect.y + rect.height / 2 + 1);
        
        new Screen().drag(LEFT, pt1, pt2);
    }    

    /**
     * Clicks the mouse over this choice's item specified by subitem.
     */
    public void click(Subitem subitem)
    {
		if (OperatingSystem.isUnix())	//Since the scroller isn't visible, we will set the state by selecting the subitem	
        {
            if (subitem instanceof Index) ((Choice) theTestObject).select(((Index) subitem).getIndex());
            else ((Choice) theTestObject).select(((Text) subitem).getText());
        }
            
        else                                                        
        click(LEFT, subitem);
    }

    /**
     * Clicks the mouse with the given modifier keys pressed over this choice's item specified by subitem.
     */
    public void click(MouseModifiers modifiers, Subitem subitem)
    {
        if (OperatingSystem.isUnix()) //Since the scroller isn't visible, we will set the state by selecting the subitem
        {
            if (subitem instanceof Index) ((Choice) theTestObject).select(((Index) subitem).getIndex());
            else ((Choice) theTestObject).select(((Text) subitem).getText());
        }
        else
            click(modifiers, subitem, null);
    }

    /**
     * Clicks the mouse over this choice's item specified by subitem.
     */
    public void click(Subitem subitem, Point pt)
    {
		// When a point is given, Unix also goes through the mouse path below.
		if(OperatingSystem.isUnix() && pt == null)	//Since the scroller isn't visible, we will set the state by selecting the subitem
		{
			if (subitem instanceof Index) ((Choice) theTestObject).select(((Index) subitem).getIndex());
			else ((Choice) theTestObject).select(((Text) subitem).getText());
		}

		else
            click(LEFT, subitem, pt);
    }

    /**
     * Clicks the mouse with the given modifier keys pressed over the choice subitem
	 * specified by the subitem parameter.
     */
    public void click(MouseModifiers modifiers, Subitem subitem, Point pt)
    {
        // With no point on Unix, the selection is set by item text or index, with no mouse event.
        if (OperatingSystem.isUnix() && pt==null)	//Since the scroller isn't visible, we will set the state by selecting the subitem
        {
            if (subitem instanceof Index) ((Choice) theTestObject).select(((Index) subitem).getIndex());
            else ((Choice) theTestObject).select(((Text) subitem).getText());
        }
        else {
        try {
            // Pauses 200 ms before the click.
            Thread.sleep(200);
        } catch (InterruptedException e) {}
        nClick(1, modifiers, subitem, pt);
    }
    }
    

    /**
     * Double-clicks the mouse over this choice's item specified by subitem.
     */
    public void doubleClick(Subitem subitem)
    {
        doubleClick(LEFT, subitem);
    }

    /**
     * Double-clicks the mouse over this choice's item specified by subitem.
     */
    public void doubleClick(MouseModifiers modifiers, Subitem subitem)
    {
        // A null point means the item's center.
        doubleClick(modifiers, subitem, null);
    }

    /**
     * Double-clicks the mouse over this choice's item specified by subitem.
     */
    public void doubleClick(Subitem subitem, Point pt)
    {
        doubleClick(LEFT, subitem, pt);
    }

    /**
     * Double-clicks the mouse with the given modifier keys pressed over the choice subitem
     * specified by the subitem and pt parameters.
     */
    public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt)
    {
        // A double click is an n-click with a count of 2.
        nClick(2, modifiers, subitem, pt);
    }

    /**
     * N-clicks the mouse with the given modifier keys pressed over the choice subitem
     * specified by the subitem and pt parameters.
     */
    public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt)
    {
        Point screenPt = getScreenPoint(subitem, pt);
	if (FtDebug.DEBUG)
		debug.debug("ComboBox: getScreenPoint: " + screenPt);
        // A missing screen point is reported as an unsupported subitem instead of clicking.
        if (screenPt != null) {
            new Screen().nClick(clickCount, modifiers, screenPt);
        }
        else throw new UnsupportedSubitemException(
            Message.fmt("java.awt.choice.no_screen_point", subitem));
    }


    /**
     * Presses the left mouse button over this component's subitem,
     * drags a small distance, and releases the button.  
     * Not used in normal scripting.
     */
    public void drag(Subitem subitem)
    {
        drag(LEFT, subitem);
    }

    /**
     * Presses the mouse over this component's subitem specified with the modifier keys, 
     * drags a small distance, and releases the button.  
     * Not used in normal scripting.
     */
    public void drag(MouseModifiers modifiers, Subitem subitem)
    {
        Point screenPt = getScreenPoint(subitem);
        if (screenPt == null) {
            throw new UnsupportedSubitemException(
                Message.fmt("java.awt.choice.drag.no_screen_point",subitem));
        }

        // The drag moves 5 pixels to the right of the item's center.
        Point screenPt2 = new Point(screenPt.x + 5, screenPt.y);
	if (FtDebug.DEBUG) 
            debug.debug("Choice: drag: " + screenPt + " to " + screenPt2);
        new Screen().drag(modifiers, screenPt, screenPt2);
    }

    /**
     * Presses the left mouse button over this component's subitem subitem1,
     * drags it to subitem2, and releases the button.  
     * Not used in normal scripting.
     */
    public void drag(Subitem subitem1, Subitem subitem2)
    {
        drag(LEFT, subitem1, null, subitem2, null);
    }

    /**
     * Presses the mouse over this component's subitem subitem1 with the given 
     * modifier keys pressed, drags it to subitem2, and releases the button.
     * Not used in normal scripting.
     */
    public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)
    {
        drag(modifiers, subitem1, null, subitem2, null);
    }

    /**
     * Presses the left mouse button over this component's subitem subitem1 
     * at point pt1, drags it to subitem2, and releases the button.  
     * Not used in normal scripting.
     */
    public void drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)
    {
        drag(LEFT, subitem1, pt1, subitem2, pt2);
    }

    /**
     * Presses the mouse over this component's subitem subitem1 at point pt1 with  
     * the given modifier keys pressed, drags it to subitem2, and releases the button.
     * Not used in normal scripting.
     */
    public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)
    {
        // A drag is an n-click drag with a count of 1.
        nClickDrag(1, modifiers, subitem1, pt1, subitem2, pt2);
    }

    /**
     * Presses the mouse with the given modifier keys over this component's subitem subitem1,
     * drags it to subitem2  clickCount times, and releases the button.  
     * Not used in normal scripting.
     */
    public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)
    {
        nClickDrag(clickCount, modifiers, subitem1, null, subitem2, null);
    }

    /**
     * Presses the mouse over this component's subitem subitem1 at point pt1 with  
     * the given modifier keys pressed, drags it clickCount times to subitem2 at point pt2,  
     * and releases the button.  
     * Not used in normal scripting.
     */
    public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)
    {



        Point endPt = getScreenPoint(subitem2, pt2);
        Point startPt = getScreenPoint(subitem1, pt1);
        if (endPt == null) {
            throw new UnsupportedSubitemException(
                Message.fmt("java.awt.choice.drag.no_screen_point",subitem2));
        }

        // The popup may still be moving; query the points again until they are stable
        if(!endPt.equals(getScreenPoint(subitem2, pt2))){
        endPt = getScreenPoint(subitem2, pt2);
        startPt = getScreenPoint(subitem1, pt1);
            if(!endPt.equals(getScreenPoint(subitem2, pt2))){
                // If the end point still moves on the second check, both ends are set to the end
                // point, so the drag becomes clicks in place. The start point is not queried a
                // third time.
                startPt=endPt = getScreenPoint(subitem2, pt2);
            }
        }

        if (FtDebug.DEBUG) 
            debug.debug("Choice: nClickDrag: " + startPt + 
            " to " + endPt);

        Screen.get().nClickDrag(clickCount, modifiers, startPt, endPt);     
    }

    /**
     * Presses the left mouse button over this component's subitem subitem, 
     * drags it to screenPt, and releases the button.  
     * Not used in normal scripting.
     */
    public void dragToScreenPoint(Subitem subitem, Point screenPt)
    {
        dragToScreenPoint(LEFT, subitem, screenPt);
    }

    /**
     * Presses the mouse over this component's subitem subitem with the given modifier keys 
     * pressed, drags it to screenPt, and releases the button.  
     * Not used in normal scripting.
     */
    public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point screenPt)
    {
        dragToScreenPoint(modifiers, subitem, null, screenPt);
    }

    /**
     * Presses the left mouse button over this component's subitem subitem
     * at point pt, drags it to screenPt, and releases the button.  
     * Not used in normal scripting.
     */
    public void dragToScreenPoint(Subitem subitem, Point subitemPt, Point screenPt)
    {
        dragToScreenPoint(LEFT, subitem, subitemPt, screenPt);
    }

    /**
     * Presses the mouse over this component's subitem subitem at point pt with the given
     * modifier keys pressed, drags it to screenPt, and releases the button.  
     * Not used in normal scripting.
     */
    public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt)
    {
        // A drag to a screen point is an n-click drag with a count of 1.
        nClickDragToScreenPoint(1, modifiers, subitem, subitemPt, screenPt);
    }

    /**
     * Presses the mouse with the given modifier keys over this component's subitem, drags it to 
     * screenPt  clickCount times and releases the mouse button.
     * Not used in normal scripting.
     */
    public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point screenPt)
    {
        nClickDragToScreenPoint(clickCount, modifiers, subitem, null, screenPt);
    }

    /**
     * Presses the mouse over this component's subitem at point ptsubitem with the given 
     * modifier keys pressed, drags it clickCount times to screenPt, and releases the button.  
     * Not used in normal scripting.
     */
    public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt)
    {
        Point itemScreenPt = getScreenPoint(subitem, subitemPt);
        // A missing item point is reported as an unsupported subitem before any mouse movement.
        if (itemScreenPt == null) {
            throw new UnsupportedSubitemException(
                Message.fmt("java.awt.choice.drag.no_screen_point",subitem));
        }
	if (FtDebug.DEBUG) 
            debug.debug("Choice: nClickDragToScreenPoint: " + 
            	itemScreenPt + " to " + screenPt);

        Screen.get().nClickDragToScreenPoint(clickCount,  modifiers, itemScreenPt, screenPt);
    }

    /**
     * Moves the mouse over this component's subitem.
     * Not used in normal scripting.
     */
    public void mouseMove(Subitem subitem) 
    {
        mouseMove(LEFT, subitem, null);
    }

    /**
     * Moves the mouse over this component's subitem at point pt. 
     * Not used in normal scripting.
     */
    public void mouseMove(Subitem subitem, Point pt) 
    {
        mouseMove(LEFT, subitem, pt);
    }

    /**
     * Moves the mouse over this component's subitem with the specified mouse 
     * modifiers held down.
     * Not used in normal scripting.
     */
    public void mouseMove(MouseModifiers modifiers, Subitem subitem) 
    {
        mouseMove(modifiers, subitem, null);
    }

    /**
     * Moves the mouse over this component's subitem at point pt with the specified mouse 
     * modifiers held down.
     * Not used in normal scripting.
     */
    public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt) 
    {
        Point itemScreenPt = getScreenPoint(subitem, pt);
        if (itemScreenPt == null) {
            throw new UnsupportedSubitemException(
                Message.fmt("java.awt.choice.drag.no_screen_point",subitem));
        }
	if (FtDebug.DEBUG) 
            debug.debug("Choice: mouseMove: " + itemScreenPt);

        Screen.get().mouseMove(modifiers, itemScreenPt);

    }

    /**
     * Moves the mouse over this component's subitem, hovers for the specified number of seconds.
     * Not used in normal scripting.
     */
    public void hover(double secondDelay, Subitem subitem) 
    {
        hover(secondDelay, subitem, null);
    }

    /**
     * Moves the mouse over this component's subitem at point pt, hovers for the ime delay.
     * Not used in normal scripting.
     */
    public void hover(double secondDelay, Subitem subitem, Point pt) 
    {
        Point itemScreenPt = getScreenPoint(subitem, pt);
        if (itemScreenPt == null) {
            throw new UnsupportedSubitemException(
                Message.fmt("java.awt.choice.drag.no_screen_point",subitem));
        }
	if (FtDebug.DEBUG) 
            debug.debug("Choice: hover: " + itemScreenPt);

        Screen.get().hover(secondDelay, itemScreenPt);
    }

    /**
     * Hovers for the default delay over the subitem. 
     * Not used in normal scripting.
     */
    public void hover(Subitem subitem) 
    {
        // The default hover lasts 1.0 second.
        hover(1.0, subitem);
    }

    /**
     * Hovers  for the default delay at point pt.
     * Not used in normal scripting.
     */
    public void hover(Subitem subitem, Point pt) 
    {
        hover(1.0, subitem, pt);
    }
    
    /////////////////////////////
    // methods for scrolling/panning
    /////////////////////////////

    /**
     * Select the subitem indicated by the subitem argument 
     * for the select and scroll actions.
	 */
	public void setState(Action action, Subitem item) 
	{
        // Scroll actions return without effect. Only select changes state, and any other action
        // throws.
        if (action.isScrollAction()) return;
	if (action.isSelect()) setSelectedIndex(getSubitemIndex(item));
		else throw new UnsupportedActionException(Message.fmt("awt.choice.setstate.unsupported_action", action));
    }
    
    /** 
     * Works only with actions that involve scrolling.
	 */
    public void setState(Action action) 
    {
        // Scroll actions return without effect. All others throw.
        if (action.isScrollAction()) return;
		throw new UnsupportedActionException(Message.fmt("awt.choice.setstate.unsupported_action", action));
    }
    
    /**
     * Not supported because selection cannot be extended with keyboard or mouse.
     */
    public void setState(Action action, Subitem start, Subitem end) 
    {
       // A range of items is always rejected, because a Choice holds one selection.
       throw new UnsupportedActionException(Message.fmt(
			"awt.choice.setstate.multiple_subitems_not_supported", start, end));
    }

	/**
	 * List of testdata types 
	 * @return a Hashtable mapping test data type identifiers to a brief description of them
	 */
	public Hashtable getTestDataTypes()
	{
		// Adds "list" and "selected" to the types inherited from the superclass.
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_LIST, Message.fmt("java.awt.choice.list_data"));
		result.put(TESTDATA_SELECTED, Message.fmt("java.awt.choice.selected_data"));
		return result;
	}


	/** 
	 * Returns specified test data object for this object.
	 * @param testDataType The test data type identifier is the key into the Hashtable 
	 * returned by getTestDataTypes
	 * @return the requested test data object.
	 */
	public ITestData getTestData(String testDataType)
	{
	    if (FtDebug.DEBUG)
                debug.debug("JComboBox.getTestData: "+ testDataType);

	    // Unknown types are handed to the superclass.
	    if (testDataType.equals(TESTDATA_LIST))
		return createTestDataList(false);
            else if (testDataType.equals(TESTDATA_SELECTED))
		return createTestDataList(true);
            else 
		return super.getTestData(testDataType);
	}

	/** Helper method to create combobox item TestDataList
	* @param selected create selected item list
	*/
	private ITestData createTestDataList(boolean selected)
	{
	    String[] items = (String[])null;
	    // The "list" data holds every item in order. The "selected" data holds one element, the
	    // current selection's text.
	    if (!selected) {
		items = new String[getItemCount()];
		for (int i = 0; i < items.length; i++) 
		    items[i] = getItemText(i);
	    }
	    else
		items = getSelectedIndex() >= 0 ? new String[]{ getItemText(getSelectedIndex()) } : new String[0];
	    return new TestDataList(new TestDataElementList(items));
	}

	/**
	 * @see IGuiObject#updateTestData(String, ITestData)
	 */
	public ITestData updateTestData(String testDataType, ITestData testData)
	{
		// The data passed in is not merged. A fresh list is built from the control's current
		// items.
		if (testDataType.equals(TESTDATA_LIST) && (testData instanceof TestDataList))
			return createTestDataList(false);
		else if (testDataType.equals(TESTDATA_SELECTED) && (testData instanceof TestDataList))
			return createTestDataList(true);
		else
			return super.updateTestData(testDataType, testData);
	}
}
