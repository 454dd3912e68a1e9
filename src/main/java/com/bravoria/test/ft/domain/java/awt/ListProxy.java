package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.object.interfaces.IScrollable;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.ListBox;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents all java.awt.List controls.
 */
public class ListProxy extends ComponentProxy implements IGraphicalSubitem, IScrollable, ISubitem {

	private static final String TESTDATA_LIST		= "list";
	private static final String TESTDATA_SELECTED	= "selected";
	
	/**
	 * Set when a mouse action starts (event state 1 with a single event) and read by the later
	 * events of the same action in processSingleMouseEvent.
	 */
	private int startIndex;
	/**
	 * Snapshot of the list items taken with startIndex. When it is non-null, a click records a
	 * subitem only if the snapshot entry at the clicked index is non-null.
	 */
	private String[] initItems;
	
	/**
	 * Standard proxy constructor.
	 * @param theObjectInTheSUT is the object in the SUT that this proxy represents.
	 */
	public ListProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

	/**
	 * For controls that have a test object class defined in a specific package and file (e.g. a map table), this routine returns the base name of the 
	 * test object class. For other controls, this routine will return a null. If the control tag is foo, then the return value for this method will be foo.
	 * @return Returns the base name of the test object class or null.
	 */
	public String getTestObjectClassName() {
		return "SelectScrollGuiSubitemTestObject";
	}

	/**
	 * Gets the descriptive name for the GUI object represented by this proxy.
	 * In this case, it uses the leading label (preceding or above) if available.
	 * @return Returns the descriptive name.
	 */
	public String getDescriptiveName() {
		// A non-empty leading label is passed through getIdentifier with a limit of 64 and
		// suffixed with "List". An empty or null label falls back to the superclass name.
		String label = getLeadingLabel();
		
		if (label != null && !label.equals(""))    
			return ProxyUtilities.getIdentifier(label, 64) + "List";
		return super.getDescriptiveName();
	}
	
	/**
	 * Gets the role of the GUI object represented by this proxy.
	 * @return Returns List.
	 */
	public String getRole() {
		return "List";
	}

	/**
	 * Gets the value of a named property for the GUI object represented by this proxy.
	 * In this case, the valid property names are:
	 *     "itemN"
	 *     ".itemText"
	 * @param propertyName is the property to be retrieved.
	 * @return Returns the property value.  If an invalid property is given, then the object is retrieved from the superclass.
	 */
	public Object getProperty(String propertyName) {
		// Only one digit is accepted, so "item0" to "item9" map to items. A name such as "item12"
		// has length 6 and goes to the superclass.
		if (	propertyName.startsWith("item") && 
				propertyName.length() == 5 && 
				Character.isDigit(propertyName.charAt(4)))  
		{
			int index = Integer.parseInt(propertyName.substring(4, 5));

			return getItem(index);
		} else if (propertyName.equals(".itemText")) {
			return getItemSet();
		} else
			return super.getProperty(propertyName);
	}

	/**
	 * Gets a name set of properties for the GUI object represented by this proxy.
	 * In this case, up to the first 10 entries contained by the receiver are contained in the set.
	 * @return Returns the NameSet.
	 */
	private NameSet getItemSet() {
		// At most the first 10 items are collected, and null or empty texts are skipped. The
		// result is null when the list is empty or no collected item has text.
		int count = FtReflection.invokeIntMethod("getItemCount", theTestObject);
		
		if (count > 0) {
			if (count > 10)
				count = 10;
			NameSet itemText = new NameSet();
			
			for (int index = 0; index < count; index++) {
				String text = getItem(index);
				
				if (text != null && !text.equals(""))
					itemText.add(text);
			}
			
			if (itemText.size() > 0)
				return itemText;
			return null;
		} else
			return null;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Under Win32, List selection is performed using mouse clicks. Under UNIX
	// list selection is done witout user interaction.
	////////////////////////////////////////////////////////////////////////////
	
	protected void ensureIndexIsVisible(int index)
	{
		// what do you do if <index> is invalid?
		
		int topIndex = getFirstVisibleIndex();
		int bottomIndex = getLastVisibleIndex();
		
		// The bounds are strict, so an index equal to the first or last visible index still goes
		// through makeVisible.
		if (index > topIndex && index < bottomIndex)
			return;
		
		((java.awt.List)theTestObject).makeVisible(index);
	} 
	
	public Rectangle getScreenRectangle(Subitem subitem) {

		// A Location subitem maps to the whole control only when it is a popup location. Any other
		// Location has no rectangle.
		if (subitem instanceof Location) {
			if (((Location)subitem).isPopup())
				return getScreenRectangle();
			return null;
		}

		int index = getItemIndex(subitem);
		
		if (index == -1)
		{    
			return null;
		}
		
	    // Waits up to 5000 ms for the item to scroll into view. Both branches throw the same
	    // exception; the Unix branch only adds a debug message.
	    if(!makeVisible(5000, index))
        {
            if(OperatingSystem.isUnix())
            {
                if (FtDebug.DEBUG)
                    debug.debug("Drag, double click and hover operations not supported on java.awt.List control. Use click() if it does the job instead ");

                throw new UnableToPerformActionException(Message.fmt("awt.list.unable_to_scroll_into_view", subitem));
            }
            else
                throw new UnableToPerformActionException(Message.fmt("awt.list.unable_to_scroll_into_view", subitem));
        }
        
		Rectangle rectCell   = getCellBounds(index);
		Rectangle rectScreen = getScreenRectangle();
		// Cell bounds are offset by the control's screen origin. For example, a control at
		// (100,200) with cell (0,32,80,16) gives the screen rectangle (100,232,80,16).
		return new Rectangle(rectScreen.x + rectCell.x, rectScreen.y + rectCell.y, rectCell.width, rectCell.height);
	}
 
	/**
	 * Polls every 100 ms until index lies in [first visible, last visible] or max milliseconds run
	 * out. With max 5000 that is at most 50 sleeps. Returns whether the item ended up in range.
	 */
	private boolean makeVisible(int max, int index)
    {
       	ensureIndexIsVisible(index);

       	// check topIndex to see if it scrolled
        
        int countdown = max;
        int increment = 100;
        int lo, hi;
        
       	lo = getFirstVisibleIndex();
       	hi = getLastVisibleIndex();

        while( index < lo || index > hi )
		{
            Transaction.sleep(increment);
				countdown -= increment;
			if (countdown <= 0)
				break;
			
       		lo = getFirstVisibleIndex();
       		hi = getLastVisibleIndex();
		}
    
        if( index >= lo && index <= hi )
            return true;
        return false;
    }
	
	public Point getScreenPoint(Subitem subitem) {
		Rectangle rect = getScreenRectangle(subitem);
		// Centre of the item. For example, the rectangle (100,232,80,16) gives (140,240).
		return new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
	}

	public Point getScreenPoint(Subitem subitem, Point pt) {
		Rectangle rect = getScreenRectangle(subitem);
		// pt is an offset from the item's top-left corner, not from its centre.
		return new Point(rect.x + pt.x, rect.y + pt.y);
	}

	/**
	 * Gets the item of the receiver that matches the subitem parameter.
	 * The method either returns a String containing the item text if
	 * the item has text, or an Integer containing the index if it has no text.
	 * @param subitem must be a Text or an Index. If a Text, it is the text of the item to be found. If an
	 *                Index, it is the index of the item to be found.
	 * @return Returns the item text or its index.
	 * @throws UnsupportedSubitemException If subitem is not a Text or Index.
	 * @throws SubitemNotFoundException    If no entry can be found that matches the parameter.
	 */
	public Object getSubitem(Subitem subitem) {
		int index = getItemIndex(subitem);
		// Returns the item text, or the index as an Integer when the text is null. An unknown
		// subitem throws from getItemIndex before the item is read.
		String text = ((java.awt.List)theTestObject).getItem(index);
		
		if (text != null)
			return text;
		return new Integer(index);
	}

	public void click(Subitem subitem) {
		// On Unix the item's selection is toggled through the java.awt.List API instead of a real
		// mouse click: a selected item is deselected, otherwise it is selected.
		if(OperatingSystem.isUnix())
		{
            int index = getItemIndex(subitem);
            debug.debug("isIndexSelected ?? : " + ((java.awt.List)theTestObject).isIndexSelected(index));
			((java.awt.List)theTestObject).makeVisible(index);
			if(((java.awt.List)theTestObject).isIndexSelected(index))
				((java.awt.List)theTestObject).deselect(index);
		    else
			((java.awt.List)theTestObject).select(index);
		}
		else
			click(LEFT, subitem);
	}

	public void click(MouseModifiers modifiers, Subitem subitem) {
		
		// On Unix the modifiers are not applied; the selection is only toggled.
		if(OperatingSystem.isUnix())
		{
            int index = getItemIndex(subitem);
            debug.debug("isIndexSelected ?? : " + ((java.awt.List)theTestObject).isIndexSelected(index));
			((java.awt.List)theTestObject).makeVisible(index);
			if(((java.awt.List)theTestObject).isIndexSelected(index))
				((java.awt.List)theTestObject).deselect(index);
           	else 
				((java.awt.List)theTestObject).select(index);
		}
		else
		{
        // The top window is activated before the screen point is computed and the click is sent.
        activateTopWindow();
		Point pt = getScreenPoint(subitem);
		new Screen().click(modifiers, pt);
	}
	}

	public void click(Subitem subitem, Point pt) {
		
		// The direct toggle is used only when no offset point is given. An explicit point always
		// goes through a screen click.
		if(OperatingSystem.isUnix() && pt == null)
		{
           int index = getItemIndex(subitem);
            debug.debug("isIndexSelected ?? : " + ((java.awt.List)theTestObject).isIndexSelected(index));
			((java.awt.List)theTestObject).makeVisible(index);
			if(((java.awt.List)theTestObject).isIndexSelected(index))
				((java.awt.List)theTestObject).deselect(index);
           	else 
			((java.awt.List)theTestObject).select(index);
		}
		else
			click(LEFT, subitem, pt);
	}

	public void click(MouseModifiers modifiers, Subitem subitem, Point pt) {
		
		if(OperatingSystem.isUnix() && pt == null)
		{
           int index = getItemIndex(subitem);
            debug.debug("isIndexSelected ?? : " + ((java.awt.List)theTestObject).isIndexSelected(index));
			((java.awt.List)theTestObject).makeVisible(index);
			if(((java.awt.List)theTestObject).isIndexSelected(index))
				((java.awt.List)theTestObject).deselect(index);
           	else 
			((java.awt.List)theTestObject).select(index);
		}
		else
		{
        activateTopWindow();
		Point pt1 = getScreenPoint(subitem, pt);
		new Screen().click(modifiers, pt1);
	}
	}

	public void doubleClick(Subitem subitem) {
		doubleClick(LEFT, subitem);
	}

	public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
        activateTopWindow();
		Point pt = getScreenPoint(subitem);
		new Screen().doubleClick(modifiers, pt);
	}

	public void doubleClick(Subitem subitem, Point pt) {
		doubleClick(LEFT, subitem, pt);
	}
	
	public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt) {
        activateTopWindow();
		Point pt1 = getScreenPoint(subitem, pt);
		new Screen().doubleClick(modifiers, pt1);
	}

	public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt) {
        activateTopWindow();
		Point pt1 = getScreenPoint(subitem, pt);
		new Screen().nClick(clickCount, modifiers, pt1);
	}

	public void drag(Subitem subitem) {
		drag(LEFT, subitem);
	}

	public void drag(MouseModifiers modifiers, Subitem subitem) {
        activateTopWindow();
		// Drag this object to itself? Not a command likely to be used.
        Point pt = getScreenPoint(subitem);
		// Drags from one pixel above-left to one pixel below-right of the item's centre.
		Point pt1 = new Point(pt.x - 1, pt.y - 1); 
		Point pt2 = new Point(pt.x + 1, pt.y + 1); 
        new Screen().drag(modifiers, pt1, pt2);
	}
	
	public void drag(Subitem subitem1, Subitem subitem2) {
		drag(LEFT, subitem1, subitem2);
	}

	public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
        activateTopWindow();
        Point pt1 = getScreenPoint(subitem1);
        Point pt2 = getScreenPoint(subitem2);
        new Screen().drag(modifiers, pt1, pt2);
    }

	public void drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
		drag(LEFT, subitem1, pt1, subitem2, pt2);
	}

	public void drag(
		MouseModifiers modifiers,
		Subitem subitem1,
		Point pt1,
		Subitem subitem2,
		Point pt2
	)
	{
        activateTopWindow();
		Point pt3 = getScreenPoint(subitem1, pt1);
		Point pt4 = getScreenPoint(subitem2, pt2);
		new Screen().drag(modifiers, pt3, pt4);
	}

	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
        activateTopWindow();
		Point pt1 = getScreenPoint(subitem1);
		Point pt2 = getScreenPoint(subitem2);
		new Screen().nClickDrag(clickCount, modifiers, pt1, pt2);
	}

	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
        activateTopWindow();
		Point pt3 = getScreenPoint(subitem1, pt1);
		Point pt4 = getScreenPoint(subitem2, pt2);
		new Screen().nClickDrag(clickCount, modifiers, pt3, pt4);
	}

	public void dragToScreenPoint(Subitem subitem, Point screenPt) {
		dragToScreenPoint(LEFT, subitem, screenPt);
	}

	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point screenPt) {
        activateTopWindow();
		Point pt = getScreenPoint(subitem);
		new Screen().dragToScreenPoint(modifiers, pt, screenPt);
	}

	public void dragToScreenPoint(Subitem subitem, Point subitemPt, Point screenPt) {
		dragToScreenPoint(LEFT, subitem, subitemPt, screenPt);	
	}

	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
        activateTopWindow();
		Point pt = getScreenPoint(subitem, subitemPt);
		new Screen().dragToScreenPoint(modifiers, pt, screenPt);
	}

	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point screenPt) {
        activateTopWindow();
		Point pt = getScreenPoint(subitem);
		new Screen().nClickDragToScreenPoint(clickCount, modifiers, pt, screenPt);
	}

	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
        activateTopWindow();
		Point pt = getScreenPoint(subitem, subitemPt);
		new Screen().nClickDragToScreenPoint(clickCount, modifiers, pt, screenPt);
	}

	public void mouseMove(Subitem subitem) {
		mouseMove(LEFT, subitem);
	}

	public void mouseMove(Subitem subitem, Point subitemPt) {
		mouseMove(LEFT, subitem, subitemPt);
	}

	public void mouseMove(MouseModifiers modifiers, Subitem subitem) {
        activateTopWindow();
		Point pt = getScreenPoint(subitem);
		new Screen().mouseMove(modifiers, pt);
	}

	public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt) {
        activateTopWindow();
		Point pt1 = getScreenPoint(subitem, pt); 
		new Screen().mouseMove(modifiers, pt1);
	}

	public void hover(double secondDelay, Subitem subitem) {
        activateTopWindow();
		Point pt = getScreenPoint(subitem);
		new Screen().hover(secondDelay, pt);
	}

	public void hover(double secondDelay, Subitem subitem, Point pt) {
        activateTopWindow();
		Point pt1 = getScreenPoint(subitem, pt); 
		new Screen().hover(secondDelay, pt1);
	}

	public void hover(Subitem subitem) {
		hover(1.0, subitem);
	}

	public void hover(Subitem subitem, Point pt) {
		hover(1.0, subitem, pt);
	}

	/**
	 * 
	 * Defines test data type for a List field.
	 * @return Returns the Test Data Type.
	 */ 
	public Hashtable getTestDataTypes() {
		// Adds the two list data types to whatever the superclass defines.
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_LIST, Message.fmt("java.awt.list.list_elements"));
		result.put(TESTDATA_SELECTED, Message.fmt("java.awt.list.selected_elements"));
		return result;
	}
	
	/**
	 * Retrieve the test data for this object.
	 * @param testDataType is the name of the data set to be recognized.
	 * @return Returns the test data or null if no data
	 */
	public ITestData getTestData(String testDataType) {
		if (FtDebug.DEBUG)
			debug.debug("ListProxy.getTestData: " + testDataType);
		if (testDataType.equals(TESTDATA_LIST))
			return createTestDataList(((java.awt.List)theTestObject).getItems());
		if (testDataType.equals(TESTDATA_SELECTED))
			return createTestDataList(((java.awt.List)theTestObject).getSelectedItems());
		
		return super.getTestData(testDataType);
	}
	
	private ITestData createTestDataList(String[] items) {
		return new TestDataList(new TestDataElementList(items));  
	}
	
	public ITestData updateTestData(String testDataType, ITestData testData) {
		// Only a TestDataList is refreshed, and it is refreshed in place with the current items.
		// Other types or data go to the superclass.
		if (testDataType.equals(TESTDATA_LIST) && testData instanceof TestDataList) {
			TestDataList list = (TestDataList)testData;
			updateList(list.getElements(), ((java.awt.List)theTestObject).getItems());
			return list;
		}

		if (testDataType.equals(TESTDATA_SELECTED) && testData instanceof TestDataList) {
			TestDataList list = (TestDataList)testData;
			updateList(list.getElements(), ((java.awt.List)theTestObject).getSelectedItems());
			return list;
		}
		
		return super.updateTestData(testDataType, testData);
	}

	private void updateList(ITestDataElementList list, String[] items) {
		list.removeAll();
		// A null item array leaves the element list empty.
		int length = items != null ? items.length : 0;
		
		for (int i = 0; i < length; i++)
			list.add(new TestDataElement(items[i], false));
	}


	protected int locationToIndex(Point pt) {
		Rectangle rect = getScreenRectangle();
		// The ListBox is built from the screen point before pt is shifted to control coordinates.
		// pt is modified, so callers pass a copy.
		ListBox listbox = new ListBox(pt);
		pt.x -= rect.x;
		pt.y -= rect.y;
		return listbox.getItemAtPoint(pt);
	}

	protected int getFirstVisibleIndex() {
		ListBox listbox = new ListBox(getScreenRectangle());
		return listbox.getTopIndex();
	}

	/**
	 * Gets the index of the last fully visible element in the List field.
	 * @return Returns the index of the last fully visible element.
	 */
	protected int getLastVisibleIndex() {
		ListBox listbox = new ListBox(getScreenRectangle());
		int count = listbox.getCount();
		boolean moreOffScreen = false;
		Rectangle zero = new Rectangle(0,0,0,0);
		
		int ix;
		// Scans from the item after the top one until an item reports a zero rectangle, then steps
		// back one. For example, top 3 with item 9 at zero gives 8. If no zero rectangle is found,
		// the last item is the last visible one.
		for(ix = listbox.getTopIndex() + 1; ix < count; ix++)
		{
			Rectangle rect = listbox.getRectangle(ix);
			if(rect.equals(zero))
			{
				moreOffScreen = true;
				break;
			}
		}
		
		if(moreOffScreen)
			ix--;
		else
			ix = count - 1;
		
		return ix;	
	}

	protected Rectangle getCellBounds(int index) {
		ListBox listbox = new ListBox(getScreenRectangle());
		return listbox.getRectangle(index);
	}
	
	public MethodSpecification getDataDrivableCommand() {
		int selected = getFirstSelectedIndex();
		// The text comes from the first selected item, else the first item, else null when the
		// list is empty.
		String text = selected >= 0 ? getItem(selected) : ((getItemCount() > 0) ? getItem(0) : null);
		
		// A selected item without text can only be replayed by index.
		if (selected >= 0 && (text == null || text.equals("")))
			return MethodSpecification.proxyMethod(this, "select", new Object[] { MethodSpecification.datapoolRef(new Integer(selected)) });
		if (text == null)
			text = "";
		// For an empty list the datapool value is the empty string. The candidate items are capped
		// by the maximum datapool item count.
		return MethodSpecification.proxyMethod(this, "select", new Object[] { MethodSpecification.datapoolRef(text, getItems(ProxyUtilities.getMaxDatapoolItemCount())) });
	}
	
	public void processSingleMouseEvent(IMouseActionInfo action) {
		boolean isDrag = action.isDrag();

		// Only the start of an action, drags and modifier changes produce a recorded command;
		// other events are ignored.
		if (action.getEventState() != IMouseActionInfo.PRE_DOWN && !isDrag && !modifiersChanged(action))
			return;
			
		Rectangle rect = getScreenRectangle();
			
		if (action.getEventState() == IMouseActionInfo.PRE_DOWN && action.getEventCount() == 1)
		{
			IMouseEventInfo startevent = action.getEventInfo(0);

			Point startPoint = new Point(startevent.getX(), startevent.getY());
			startIndex = locationToIndex(startPoint);
			initItems = ((java.awt.List)theTestObject).getItems();
		}

		Vector args = new Vector(20);
		int clicks = action.getClickCount();
		// For example, a triple click gives nClick with 3 as the first argument, and a drag with
		// two clicks gives nClickDrag.
		boolean multiClickAction = clicks > 2 || (isDrag && clicks > 1);
		
		if (multiClickAction) 
			args.addElement(new Integer(clicks));
			
		IMouseEventInfo event0 = action.getEventInfo(0);
		Point firstPoint = new Point(event0.getX(), event0.getY());
		// A copy is passed because locationToIndex shifts its argument; firstPoint must stay in
		// screen coordinates for isPointInObject.
		Point firstPointToList = new Point(firstPoint.x, firstPoint.y);
		int itemIndex = locationToIndex(firstPointToList);
		
		// A press that is not on an item records nothing.
		if (itemIndex < 0)
			return;
	
		IMouseEventInfo eventN = action.getEventInfo(action.getEventCount() - 1);				
		int modifiers = eventN.getModifiers();
		// Modifier values 0 and 1 count as a plain left button and are omitted from the arguments
		// unless the action is a multi-click.
		boolean justLeftButton = modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT; 

		if (!justLeftButton || multiClickAction)					
			args.addElement(new MouseModifiers(modifiers));

		Point nthPoint = new Point(eventN.getX(), eventN.getY());
		Point nthPointToList = new Point(nthPoint.x, nthPoint.y);
		int nthItemIndex = locationToIndex(nthPointToList);
		String method = "click";			
		if ((clicks == 1 || clicks == 2) && !isDrag)
		{
			if (initItems != null)
			{   
				if (initItems[itemIndex] != null)
					args.addElement(getSubitem(itemIndex));
			} 
			else
				args.addElement(getSubitem(itemIndex));

			if (clicks == 2)
				method = "doubleClick";
		}	
		if (multiClickAction)
		{
			if (!isDrag)
			{ // multiClick
				method = "nClick";
				Subitem item = getSubitem(itemIndex);
				if (initItems != null)
				{   
					if (initItems[itemIndex] != null)
					{
						item = getSubitem(itemIndex);
						args.addElement(item);
					}
				} 
				else
					args.addElement(item);
				
				// The offset is relative to the item's screen rectangle. For example, a press
				// at (150,230) on an item at (100,216) records (50,14).
				Rectangle cell = getCellBounds(itemIndex);
				args.addElement(new Point(firstPoint.x - rect.x - cell.x, firstPoint.y - rect.y - cell.y));
			} 
			else
				method = "nClickDrag";
		}  

		if (isDrag)
		{  
			Subitem startItem = getSubitem(startIndex);

			if (initItems != null)
				startItem = getSubitem(startIndex);		

			if (isPointInObject(firstPoint) && isPointInObject(nthPoint))
			{ 
				if (!method.equals("nClickDrag"))
					method = "drag";
				
				// A plain drag that starts and ends on the same item records a single subitem.
				if (startIndex == nthItemIndex && method.equals("drag"))
					args.addElement(startItem);
				else {
					Subitem nthItem = new Index(nthItemIndex);
					
					if (startItem != null && nthItem != null) 
					{
						args.addElement(startItem);
						args.addElement(nthItem);				
					} 
					else 
					{
						args.addElement(getSubitem(startIndex));
						args.addElement(getSubitem(nthItemIndex));
					}
				}          
			}
			else if (isPointInObject(firstPoint))
			{
				if (method.equals("nClickDrag"))
					method = "nClickDragToScreenPoint";
				else
					method = "dragToScreenPoint";

				if (startItem != null)
					args.addElement(startItem);
				else {
					args.addElement(getSubitem(startIndex));	
				}
				// Only the start lies inside the control, so the target is recorded as a drop
				// point.
				args.addElement(action.getDropPointMethodSpecification());
			} 
			else
			{
				super.processSingleMouseEvent(action);
				return;
			}
		} 

		int argCount = args.size();
		Object[] argsArr = new Object[argCount];

		for (int index = 0; index < argCount; index++)
			argsArr[index] = args.elementAt(index);
			
		if (FtDebug.DEBUG) 
		{
			debug.debug("ProxyMethod[" + method + "]");
			for (int index = 0; index < argsArr.length; index++)
				debug.debug("\targ[" + argsArr[index] + "]");
		}
			
		// A failure building the method specification is logged and not propagated, leaving no
		// command set for this action.
		try 
		{
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr));
		} 
		catch (Throwable exc) 
		{
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
	}
	
	/**
	 * Items with non-empty text are addressed by text, others by index.
	 */
	private Subitem getSubitem(int atIndex) {
		String item = getItem(atIndex);
		if (item != null && !item.equals(""))
			return new Text(item);
		return new Index(atIndex);
	}

	protected String getItem(int index) {
		return ((java.awt.List)theTestObject).getItem(index);
	}
	
	protected String[] getItems(int limit) {
        String[] list = ((java.awt.List)theTestObject).getItems();
        // Truncates only when limit is positive and the list has at least limit items. For
        // example, 30 items with a limit of 20 give the first 20; a limit of 0 returns every item.
        if (limit > 0 && list != null && list.length >= limit) {
            String[] temp = new String[limit];
            for (int i = 0; i < limit; i++) temp[i] = list[i];
            list= temp;
            return list;
        } else return list;
	}
	
	protected int getItemCount() {
		// Falls back to reflection when the object is not a java.awt.List.
		try {
			return ((java.awt.List)theTestObject).getItemCount();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getItemCount", theTestObject);
		}
	}

	/**
	 * Returns the first exact match, or -1 when nothing matches.
	 */
	protected int getItemIndex(String item) {
		String[] items = ((java.awt.List)theTestObject).getItems();
		for (int index = 0; index < items.length; index++) {
			if (items[index].equals(item))
				return index;
		}
		return -1;
	}

	/**
	 * An Index must lie in [0, item count) and a Text must match an item exactly. Null or any
	 * other Subitem type throws UnsupportedSubitemException.
	 */
	protected int getItemIndex(Subitem item) {
		int index = 0;
		if (item == null)
			throw new UnsupportedSubitemException(item);
		if (item instanceof Index) {
			index = ((Index) item).getIndex();
			if ((index < 0) || (index >= getItemCount()))
				throw new SubitemNotFoundException(item);
		} else if (item instanceof Text) {
			index = getItemIndex(((Text) item).getText());
			if (index < 0)
				throw new SubitemNotFoundException(item);
		} else
			throw new UnsupportedSubitemException(item);
		return index;
	}

	protected boolean hasItem(String item) {
		String[] items = ((java.awt.List)theTestObject).getItems();
		for (int index = 0; index < items.length; index++) {
			if (items[index].equals(item))
				return true;
		}
		return false;
	}

	/**
	 * Returns the text selected by the user.
	 */
	public String getSelectedText() {
		return createList(((java.awt.List)theTestObject).getSelectedItems());
	}

	private int getFirstSelectedIndex() {
		int[] selected = ((java.awt.List)theTestObject).getSelectedIndexes();
		return selected != null && selected.length > 0 ? selected[0] : -1;
	}
	
	/**
	 * Returns all the text items.
	 */
	public String getText() {
		return createList(((java.awt.List)theTestObject).getItems());
	}

	/**
	 * Items are joined with '\r' and no trailing separator. For example, {"a","b"} gives "a\rb",
	 * and null gives "".
	 */
	private String createList(String[] items) {
		if (items == null)
			return "";
			
		StringBuffer result = new StringBuffer();
		boolean first = true;
		
		for (int i = 0; i < items.length; i++) {
			if (first)
				first = false;
			else
				result.append('\r');
			result.append(items[i]);
		}
		return result.toString();
	}
	
	protected void deselectAll() {
		int[] selected = ((java.awt.List)theTestObject).getSelectedIndexes();
		for (int index = 0; index < selected.length; index++) 
			deselect(selected[index]);
	}

	/**
	 * Selects the list item with the given text.
	 * @param item is the text of the domain element to be selected.
	 */
	public void select(String item) {
		int index = getItemIndex(item);
		if (index < 0)
			throw new SubitemNotFoundException(new Text(item));
		select(index);
	}

	/**
	 * Selects the list item with the index.
	 * @param item is the index of the domain element to be selected.
	 */
	public void select(int item) {
		try {
			// On Windows an unselected item is selected by a real click. An already selected item,
			// any other platform, or any exception from the click path uses the API select.
			if (OperatingSystem.isWindows() && !((java.awt.List)theTestObject).isIndexSelected(item))
				click(new Index(item));
			else
				((java.awt.List)theTestObject).select(item);
		} catch (Exception e) {
			((java.awt.List) theTestObject).select(item);
		}
	}
	/**
	 * Deselects the list item with the index.
	 * @param item is the index of the domain element to be deselected.
	 */
	public void deselect(int item) {
		((java.awt.List)theTestObject).deselect(item);
	}

	public void extendSelect(int item) {
		select(item);
	}
	
	protected void setState(Action action, int item) {
		if (action.isSelect())
			select(item);
		else if (action.isDeselect())
			deselect(item);
		else if (action.isExtendSelect())
			extendSelect(item);
		else
			throw new UnsupportedActionException(Message.fmt("awt.list.setstate.unsupported_action", new Integer(item), action));
	}

	/**
	 * The index is resolved before deselectAll, so an unknown subitem throws before the selection
	 * changes. A select clears other selections and then extends, leaving exactly this item
	 * selected.
	 */
	public void setState(Action action, Subitem item) {
		int index = getItemIndex(item);
      	Action localAction = action;
		if(action.isSelect())
        {
			deselectAll();
			localAction = Action.extendSelect();
        }
  		setState(localAction, index);
	}

	/**
	 * Scroll actions are accepted and do nothing; any action other than deselect-all or a scroll
	 * throws.
	 */
	public void setState(Action action) {
		if (action.isDeselectAll()) 
			deselectAll();
		else if (!action.isScrollAction())
			throw new UnsupportedActionException(Message.fmt("awt.list.setstate.unsupported_action1", action));
	}

	public void setState(Action action, Subitem start, Subitem end) {
		// Both ends are resolved before anything changes. They are swapped if reversed, so the
		// range is inclusive whatever order start and end come in.
		int min    = getItemIndex(start);
		int max    = getItemIndex(end);

		if (min > max)
		{
			int temp = min;
			min = max;
			max = temp;
		}
		
		Action localAction = action;
		if(action.isSelect())
        {
			deselectAll();
			localAction = Action.extendSelect();
		}
		for (int i = min; i <= max; i++)
			setState(localAction, i);
	}


	// Scroll requests are ignored for this control.

	public void hScrollTo(int position) 
    {
    }

	public void vScrollTo(int position) 
    {
    }

	public void scrollPageUp() 
    {
    }
	
	public void scrollPageDown() 
    {
    }
	
	public void scrollPageLeft() 
    {
    }
	
	public void scrollPageRight() 
    {
    }
	
	public void scrollLineUp() 
    {
    }
	
	public void scrollLineDown() 
    {
    }
	
	public void scrollLineLeft() 
    {
    }
	
	public void scrollLineRight() 
    {
    }	

}
