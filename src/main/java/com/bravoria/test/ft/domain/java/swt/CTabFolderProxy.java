/*
 * Adapts an SWT CTabFolder to the test framework: it reports the tab count and up to ten tab
 * labels for recognition, names tabs as Text or Index subitems, turns recorded mouse events into
 * click, drag or nClick method specifications, selects tabs when a state is set, and supplies list
 * and selected test data. Every widget access goes through small helpers that call CTabFolder
 * directly and fall back to a reflective call by method name when the proxied object cannot be
 * cast to this CTabFolder class. Subitem naming and lookup are inverses: getSubitem(int) counts
 * earlier tabs with the same text, and getItemIndex(Text) walks that count back down to an index.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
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

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Item;

public class CTabFolderProxy extends SwtGraphicalSubitemProxy {

	/**
	 * A negative value makes childConstructed search the tabs for the child's control instead of
	 * using this index.
	 */
	private int childIndex = -1; // index of the tabItem we're constructing the control for
	private int[] preActionSelected = null;

	private static final String TESTDATA_LIST = "list";
	private static final String TESTDATA_LIST_DESCRIPTION = "List Elements";
	private static final String TESTDATA_SELECTED = "selected";
	private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected Tab Element";

    /**
     * Filled lazily by getItemAtPoint with the SWT Point class, so the reflective getItem(Point)
     * call has a parameter type and the class lookup runs only once.
     */
    static Class pointClass;

	/**
	 * Constructor.
	 * 
	 * @param TOBeingProxied
	 *            The test object to be proxied
	 */
	public CTabFolderProxy(Object TOBeingProxied) {
		super(TOBeingProxied);
	}
	
	public String getRole()
	{
		return "PageTabList";
	}

	/**
	 * The .tabs entry is left out when no tab has non-empty text, because getTabs then returns
	 * null.
	 */
	public Hashtable getRecognitionProperties() {
		Hashtable props = super.getRecognitionProperties();
		Object tc = getProperty("tabCount");
		if (tc != null) {
			props.put("tabCount", tc);
		}
		NameSet tabs = getTabs();
		if (tabs != null) {
			props.put(".tabs", tabs);
		}
		return props;
	}

	/**
	 * Reads at most the first 10 tabs, so with 14 tabs only indices 0 to 9 are read, and skips
	 * null or empty labels. Returns null rather than an empty set when nothing qualifies, so
	 * callers can leave the property out.
	 */
	private NameSet getTabs() { // Creates nameset of all the tabs in this folder
		int c = getTabCount();
		if (c > 0) {
			// Only get the first 10 tabs.
			if (c > 10) {
				c = 10;
			}

			NameSet ns = new NameSet();
			for (int i = 0; i < c; i++) {
				String tab = getTabText(i);
				if (tab != null && !tab.equals(""))
					ns.add(tab);
				// If you want empty tabs, just use
				// the tabIndex property.
			}
			if (ns.size() > 0) {
				return ns;
			}
		}

		return null;
	}

	/**
	 * Both tab properties carry weight 50; every other name defers to the superclass.
	 */
	public int getRecognitionPropertyWeight(String property) {
		if (property.equals("tabCount"))
			return 50;
		if (property.equals(".tabs"))
			return 50;
		return super.getRecognitionPropertyWeight(property);
	}

	public Object getProperty(String name) {
		// Both values are computed on every call, so they follow the live folder rather than a
		// cached state.
		if (name.equals("tabCount"))
			return new Integer(getTabCount());
		if (name.equals(".tabs"))
			return getTabs();

		return super.getProperty(name);
	}

	/**
	 * Returns TabItem for a given index.
	 * 
	 * @param index
	 *            The index.
	 */
	CTabItem getTabItem(int index) {
		CTabItem item = null;
		try {
			// The cast throws ClassCastException when the proxied object is not an instance of
			// this CTabFolder class. The fallback then calls getItem by name, passing Integer.TYPE
			// so the int overload is chosen.
			item = ((CTabFolder) theTestObject).getItem(index);
		} catch (ClassCastException e) {
            Object[] args = { new Integer(index) };
            Class[] pType = { Integer.TYPE };
            item = (CTabItem) FtReflection.invokeMethod("getItem", theTestObject, args, pType);
		}
		return item;
	}

	/**
	 * Gives a newly built child proxy a recognition property tied to its tab: .tabText at
	 * confidence 75 when the tab has text, otherwise .tabIndex at confidence 50.
	 */
	public void childConstructed(ProxyTestObject child) {
		int idx = childIndex;

		// backup, if childIndex isn't set, see if we can find it
		if (idx < 0) {
			Object ctrl = child.getObject();
			int c = getTabCount();

			if (c <= 0)
				return;

			CTabItem tab;
			for (int i = 0; i < c; i++) {
				tab = getTabItem(i);
				// Tabs are matched by identity: the tab whose control is the very object the child
				// wraps. If no tab matches, idx stays negative and no property is added.
				if (tab.getControl() == ctrl) {
					idx = i;
					break;
				}
			}
		}

		if (idx >= 0) {
			// Identify the child by its tab text, or by its tab index
			// when the tab has no text.
			String txt = getTabText(idx);
			if (txt != null && txt.length() > 0) {
				int conf = 75;
				child.addRecognitionProperty(".tabText", getTabText(idx), conf);
			} else {
				int conf = 50;
				child.addRecognitionProperty(".tabIndex", new Integer(idx),
						conf);
			}
		}
	}

	/**
	 * Get the reference to the tab item for a subitem.
	 * 
	 * @param item
	 *            A subitem of this tab folder.
	 */
	public Object getSubitem(Subitem item) {
		int index = getItemIndex(item);
		// getItemIndex already throws for negative or unmatched subitems. An Index past the last
		// tab gets through that check, so this upper-bound test turns it into
		// SubitemNotFoundException.
		if (index > -1 && index < getTabCount())
			return getTabItem(index);

		throw new SubitemNotFoundException(item);
	}

	/**
	 * Get the item under the specified point.
	 * 
	 * @param pt
	 *            A point on the screen.
	 */
	private Subitem getSubitem(Point pt) {
		CTabItem item = getItemAtPoint(pt);
		if (item == null)
			return null;

		int i;
		try {
			i = ((CTabFolder) theTestObject).indexOf(item);
		} catch (ClassCastException e) {
			i = -1;
			for (int j = 0; j < getTabCount(); j++) {
				if (getItem(j) == item) {
					i = j;
					break;
				}
			}
		}

		if (i != -1)
			return getSubitem(i);

		return null;
	}

	/**
	 * Get the item with the specified index.
	 * 
	 * @param index
	 *            An index.
	 */
	private Subitem getSubitem(int index) {
		Subitem subitem = null;
		int item, occurance = 0;
		// For tabs "A", "B", "A", index 2 finds one earlier "A" and yields Text("A", 1), while
		// index 0 yields a plain Text("A"). A tab whose text is null falls back to an Index
		// subitem.
		String tabStr = getTabText(index);
		if (tabStr != null) {
			// get the item text and see how many dups precede it
			for (item = 0; item < index; item++) {
				if (getTabText(item).equals(tabStr))
					occurance++;
			}
			if (occurance == 0)
				subitem = new Text(tabStr);
			else
				subitem = new Text(tabStr, occurance);
		} else {
			subitem = new Index(index);
		}
		return subitem;
	}

	/**
	 * Gets tab at specified point on the screen.
	 * 
	 * @param point
	 *            A point on the screen.
	 */
	private CTabItem getItemAtPoint(Point point) {
		CTabItem tabItem = null;
		Rectangle r = getScreenRectangle();
		// CTabFolder.getItem(Point) expects folder-relative coordinates. With the folder at screen
		// (100,50), the point (130,60) is passed as (30,10).
		int x = point.x - r.x;
		int y = point.y - r.y;
		try {
			tabItem = ((CTabFolder) theTestObject).getItem(new org.eclipse.swt.graphics.Point(x, y));
		} catch (ClassCastException e) {
            Object[] args = {new org.eclipse.swt.graphics.Point(x, y)};
            Class[] pType = { pointClass == null ? pointClass = classForName("org.eclipse.swt.graphics.Point") : pointClass };
            tabItem = (CTabItem) FtReflection.invokeMethod("getItem", theTestObject, args, pType);
        }

		return tabItem;
	}

	/**
	 * Gets an SWT TabItem at specified position.
	 * 
	 * @param index
	 *            The index of the tab item.
	 */
	private CTabItem getItem(int index) {
		CTabItem tabItem = null;
		try {
			tabItem = ((CTabFolder) theTestObject).getItem(index);
		} catch (ClassCastException e) {
            Object[] args = { new Integer(index) };
            Class[] pType = { Integer.TYPE };
            tabItem = (CTabItem) FtReflection.invokeMethod("getItem", theTestObject, args, pType);
		}
		return tabItem;
	}

	/**
	 * Gets all the tab items for this folder.
	 */
	private CTabItem[] getItems() {
		CTabItem[] tabItems = null;
		try {
			tabItems = ((CTabFolder) theTestObject).getItems();
		} catch (ClassCastException e) {
			tabItems = (CTabItem[]) FtReflection.invokeMethod("getItems",
					theTestObject);
		}
		return tabItems;
	}

	/**
	 * Gets the number of items in this tab folder.
	 */
	private int getTabCount() {
		int count = 0;
		try {
			count = ((CTabFolder) theTestObject).getItemCount();
		} catch (ClassCastException e) {
			count = FtReflection.invokeIntMethod("getItemCount", theTestObject);
		}
		return count;
	}

	/**
	 * Gets the index of the text.
	 * 
	 * @param item
	 *            A Text subitem.
	 */
	protected int getItemIndex(Text item) {
		// Decrements the occurrence index at each tab whose text matches, and returns the first
		// match reached while it is 0. Example: for tabs "A", "B", "A" and Text("A", 1), tab 0
		// matches and the index drops to 0, then tab 2 matches and 2 is returned. It returns -1
		// when there are fewer matches than the occurrence requires.
		int index = item.getIndex();
		String text = item.getText();
		for (int i = 0; i < getTabCount(); i++) {
			if (getTabText(i).equals(text) && index == 0)
				return i;
			if (getTabText(i).equals(text))
				index--;
		}
		return -1;
	}

	/**
	 * Gets the the index of the item.
	 * 
	 * @param item
	 *            A Subitem.
	 */
	protected int getItemIndex(Subitem item) {
		if (item == null)
			throw new UnsupportedSubitemException(item);

		int index;

		// Only negative indices are rejected here; an Index beyond the tab count is returned
		// unchanged, so callers must check the upper bound.
		if (item instanceof Index) {
			index = ((Index) item).getIndex();
			if (index < 0)
				throw new SubitemNotFoundException(item);
		} else if (item instanceof Text) {
			index = getItemIndex((Text) item);
			if (index < 0)
				throw new SubitemNotFoundException(item);
		} else
			throw new UnsupportedSubitemException(item);

		return index;
	}

	/**
	 * Get text for the specified index.
	 * 
	 * @param index
	 *            An index.
	 */
	protected String getTabText(int index) {
		String text = null;
		// Yields null when getItem returns null; getSubitem(int) then names the tab by Index
		// instead of Text.
		Item item = getItem(index);
		if (item != null)
			text = item.getText();
		return text;
	}

	/**
	 * Gets the text of all the items in this control.
	 */
	private String[] getItemText() {
		int count = getTabCount();
		// Returns null rather than an empty array for a folder with no tabs, and the test data
		// list and updateList receive that null.
		if (count == 0)
			return null;

		String ss[] = new String[count];
		for (int i = 0; i < count; i++)
			ss[i] = getTabText(i);
		return ss;
	}

	/**
	 * Gets the bounds of a tab item, relative to the folder.
	 * 
	 * @param item
	 *            The tab item
	 */
	public Rectangle getScreenRectangle(CTabItem item) {
		Rectangle rect;
		RectangleValueConverter converter = new RectangleValueConverter();

		try {
			rect = (Rectangle) converter.convertToValue(item.getBounds());
		} catch (ClassCastException e) {
			rect = (Rectangle) converter.convertToValue(item.getBounds());
		}

		return rect;
	}

	/**
	 * Return the selected index
	 */
	public int getSelectionIndex() {
		int selectedIndex = 0;
		try {
			selectedIndex = ((CTabFolder) theTestObject).getSelectionIndex();
		} catch (ClassCastException e) {
			selectedIndex = FtReflection.invokeIntMethod("getSelectionIndex",
					theTestObject);
		}
		return selectedIndex;
	}

	/**
	 * Get the selected indices
	 */
	public int[] getSelectionIndices() {
		// A selection index of -1 means no tab is selected and becomes null here; otherwise the
		// result is a one-element array.
		int index = getSelectionIndex();
		int[] indeces = null;
		if (index != -1) {
			indeces = new int[1];
			indeces[0] = index;
		}
		return indeces;
	}

	/**
	 * Get the selected items.
	 */
	private String[] getSelectedItems() {
		// Null when no tab is selected or when the selected tab has null text.
		int index = getSelectionIndex();
		String[] selection = null;
		if (index != -1) {
			String text = getTabText(index);
			if (text != null) {
				selection = new String[1];
				selection[0] = text;
			}
		}
		return selection;
	}

	/**
	 * Sets the selection.
	 * 
	 * @param index
	 *            The index
	 */
	public void setSelection(int index) {
		try {
			((CTabFolder) theTestObject).setSelection(index);
		} catch (ClassCastException e) {
	        Object[] args = { new Integer(index) };
	        Class[] pType = { Integer.TYPE };
	        FtReflection.invokeMethod("setSelection", theTestObject, args, pType);
		}
	}

	/**
	 * Process a mouse event. Overrides superclass behavior. If the mouse event
	 * was in an item, try to build a friendly method spec. A drag that does
	 * not start in the object is left to the superclass method.
	 * 
	 * @param actionInfo
	 *            IMouseActionInfo object
	 */
	public void processMouseEvent(IMouseActionInfo actionInfo) {
		boolean isDrag = actionInfo.isDrag();

		// if the event count is 1, we want to save the preDown state
		if (actionInfo.getEventCount() == 1)
			preDownState = getScriptCommandFlags();

		// save off some objects that we will need later
		Rectangle objRect = getScreenRectangle();

		int clicks = actionInfo.getClickCount();
		// nclick covers three or more clicks, or a drag that follows a multi-click. Such actions
		// put the click count first and always record the modifiers.
		boolean nclick = (clicks > 2) || (isDrag && clicks > 1);

		Vector vector = new Vector(20);
		if (nclick)
			vector.addElement(new Integer(clicks));

		IMouseEventInfo eventInfo;
		eventInfo = actionInfo.getEventInfo(0);
		Point pressPoint = new Point(eventInfo.getX(), eventInfo.getY());

		eventInfo = actionInfo.getEventInfo(actionInfo.getEventCount() - 1);
		int modifiers = eventInfo.getModifiers();

		// Only record modifiers other than the default ones
		boolean defModifiers = modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT;
		// For nclick actions the modifiers are recorded even when they are the default values, so
		// the argument layout stays fixed.
		if (!defModifiers || nclick)
			vector.addElement(new MouseModifiers(modifiers));
		Point releasePoint = new Point(eventInfo.getX(), eventInfo.getY());

		String methodName = "click";

		// Example: a single click on a tab labelled "B" records click(Text("B")). A click that
		// misses every tab records click with a point relative to the folder's top-left corner.
		if ((clicks == 1 || clicks == 2) && !isDrag) {
			if (getSubitem(pressPoint) != null)
				vector.addElement(getSubitem(pressPoint));
			else
				vector.addElement(new Point(pressPoint.x - objRect.x,
						pressPoint.y - objRect.y));
			if (clicks == 2)
				methodName = "doubleClick";
		}

		if (nclick) {
			if (!isDrag) {
				methodName = "nClick";
				Subitem t;
				if ((t = getSubitem(pressPoint)) != null) {
					vector.addElement(t);
					// This point is measured from the clicked tab's own screen rectangle, not from
					// the folder.
					vector.addElement(new Point(pressPoint.x
							- getScreenRectangle(t).x, pressPoint.y
							- getScreenRectangle(t).y));
				} else
					vector.addElement(new Point(pressPoint.x - objRect.x,
							pressPoint.y - objRect.y));
			} else {
				Subitem t, t1;
				methodName = "nClickDrag";
				// Subitems are used only when both the press and the release land on tabs;
				// otherwise both ends are recorded as folder-relative points.
				if ((t = getSubitem(pressPoint)) != null
						&& (t1 = getSubitem(releasePoint)) != null) {
					vector.addElement(t);
					vector.addElement(t1);
				} else {
					vector.addElement(new Point(pressPoint.x - objRect.x,
							pressPoint.y - objRect.y));
					vector.addElement(new Point(releasePoint.x - objRect.x,
							releasePoint.y - objRect.y));
				}
			}
		} else {
			if (isDrag) {
				if (isPointInObject(pressPoint) && isPointInObject(releasePoint)) {
					// both pressPoint and releasePoint in the object
					methodName = "drag";
					if (getSubitem(pressPoint) != null
							&& getSubitem(releasePoint) != null) {
						if (getSubitem(pressPoint).equals(
								getSubitem(releasePoint)))
							// need to drag from item to itself
							// doesn't work very often
							vector.addElement(getSubitem(pressPoint));
						else {
							vector.addElement(getSubitem(pressPoint));
							vector.addElement(getSubitem(releasePoint));
						}
					} else {
						vector.addElement(new Point(pressPoint.x - objRect.x,
								pressPoint.y - objRect.y));
						vector.addElement(new Point(releasePoint.x - objRect.x,
								releasePoint.y - objRect.y));
					}
				} else if (isPointInObject(pressPoint)) {
					// pressPoint in the object, but not the releasePoint
					methodName = "dragToScreenPoint";
					if (getSubitem(pressPoint) != null) {
						vector.addElement(getSubitem(pressPoint));
					} else {
						vector.addElement(new Point(pressPoint.x - objRect.x,
								pressPoint.y - objRect.y));
					}

					// The drop location comes from actionInfo as a separate method specification
					// and is added as the last argument.
					MethodSpecification dropSpec = actionInfo
							.getDropPointMethodSpecification();
					vector.addElement(dropSpec);
				} else {
					// pressPoint is not in the object,
					// so do a default recording
					super.processMouseEvent(actionInfo);
					return;
				}
			}
		}

		// The arguments are copied in the order they were added, which sets the argument order of
		// the recorded proxy method.
		Object args[] = new Object[vector.size()];
		for (int i = 0; i < args.length; i++)
			args[i] = vector.elementAt(i);

		try {
			MethodSpecification spec = MethodSpecification.proxyMethod(this,
					methodName, args, preDownState);
			actionInfo.setActionMethodSpecification(spec);
		} catch (Throwable e) {
			JavaProxy.debug.error("Exception constructing proxy method spec[" + e + "]");
		}
	}

	/**
	 * Check two integer arrays for equality.
	 */
	private boolean isEqual(int[] a1, int[] a2) {
		if (a1.length != a2.length)
			return false;

		for (int i = 0; i < a1.length; i++)
			if (a1[i] != a2[i])
				return false;

		return true;
	}

	public void setState(Action action) {
		throw new UnableToPerformActionException(
				"CTabFolderProxy.setState");
	}

	public void setState(Action action, Subitem item) {
		// Only select is supported. An Index or Text subitem is turned into a tab index, and that
		// tab is selected.
		if (action.isSelect()) {
			// Just reselect the tab.
			if (item instanceof Index)
				setSelection(((Index) item).getIndex());
			else if (item instanceof Text)
				setSelection(getItemIndex(item));
			else
				throw new UnsupportedSubitemException(item);
		} else
			throw new UnableToPerformActionException(
					"CTabFolderProxy.setState");
	}

	public void setState(Action action, Subitem item1, Subitem item2) {
		throw new UnableToPerformActionException("TabFolderProxy.setState");
	}

	/**
	 * Returns proxy method speciication for given point.
	 * 
	 * @param p
	 *            A point in this TabFolder
	 */
	public MethodSpecification getMethodSpecForPoint(Point p) {
		// if point on tab list
		if (getSubitem(p) != null) {
			// A point over a tab becomes getScreenPoint(subitem). Any other point inside the
			// folder becomes an offset from its top-left corner, so (250,120) in a folder at
			// (200,100) is recorded as (50,20).
			return MethodSpecification.proxyMethod(this, "getScreenPoint",
					new Object[] { getSubitem(p) });
		} else if (isPointInObject(p)) {
			Rectangle r = getScreenRectangle();

			return MethodSpecification.proxyMethod(this, "getScreenPoint",
					new Object[] { new Point((p.x - r.x),
							(p.y - r.y)) });
		}

		return super.getMethodSpecForPoint(p);
	}

	/**
	 * Gets the screen rectangle of a subitem.
	 * 
	 * @param subitem
	 *            A subitem.
	 */
	public Rectangle getScreenRectangle(Subitem subitem) {
		Rectangle rect = null;
		// getItemIndex throws for unknown or unsupported subitems before any bounds are read.
		CTabItem tab = getItem(getItemIndex(subitem));
		Rectangle parentRect;

		parentRect = getScreenRectangle();
		rect = getScreenRectangle(tab);
		// Tab bounds are relative to the folder, so adding the folder's screen origin gives screen
		// coordinates: bounds at (40,0) in a folder at (200,100) become (240,100).
		rect.x += parentRect.x;
		rect.y += parentRect.y;

		return rect;
	}

	public Hashtable getTestDataTypes() {
		// Adds the list and selected data types to the superclass's types.
		Hashtable typeList = super.getTestDataTypes();

		typeList.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
		typeList.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);

		return typeList;
	}

	public ITestData getTestData(String dataType) {
		ITestData testData = null;
		// list holds every tab's text in tab order. selected holds only the selected tab's text,
		// or null items when there is none.
		if (dataType.equals(TESTDATA_LIST))
			testData = createTestDataList(getItemText());
		else if (dataType.equals(TESTDATA_SELECTED))
			testData = createTestDataList(getSelectedItems());
		else
			testData = super.getTestData(dataType);

		return testData;
	}

	private ITestData createTestDataList(String[] items) {
		TestDataElementList list = new TestDataElementList(items);

		return new TestDataList(list);
	}

	public ITestData updateTestData(String dataType, ITestData testData) {
		// Refills an existing TestDataList in place with the current texts. Other data types, or
		// data that is not a TestDataList, go to the superclass.
		if (dataType.equals(TESTDATA_LIST) && testData instanceof TestDataList) {
			TestDataList testList = (TestDataList) testData;
			updateList(testList.getElements(), getItemText());
			return testList;
		}
		if (dataType.equals(TESTDATA_SELECTED) && testData instanceof TestDataList) {
			TestDataList testList = (TestDataList) testData;
			updateList(testList.getElements(), getSelectedItems());
			return testList;
		}
		return super.updateTestData(dataType, testData);
	}

	private void updateList(ITestDataElementList list, String[] items) {
		// Existing elements are cleared before the list is refilled, so tabs that are gone no
		// longer appear. A null items array leaves the list empty.
		list.removeAll();

		int count = (items != null) ? items.length : 0;

		for (int i = 0; i < count; i++)
			list.add(new TestDataElement(items[i], false));
	}

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be called
     * inside an expression with no throws clause or catch.
     */
    static Class classForName(String cName) {
        try {
            return Class.forName(cName);
        }
        catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
