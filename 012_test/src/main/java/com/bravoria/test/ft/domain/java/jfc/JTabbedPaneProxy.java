package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.InvalidSubitemException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ISetParent;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTabbedPane;

/**
 * Represents the visual component JTabbedPane
 */
public class JTabbedPaneProxy extends JfcGraphicalSubitemProxy implements ISubitem
{

	/**
	 * Construct an instance of <code>JTabbedPaneProxy</code>
	 *
	 */
	public JTabbedPaneProxy(Object theObjectInTheSUT)
	{
		super(theObjectInTheSUT);
	}

	public String getRole()
	{
		return "PageTabList";
	}

	private NameSet getTabs()
	{
		NameSet list;
		String tabName;
		int i;

		int cnt = getTabCount();
		if (cnt > 0)
		{
			// limit the number of tabs in the list
			if (cnt > 10) cnt = 10;
			list = new NameSet();
			for (i = 0; i < cnt; i++)
			{
				tabName = getTabText(i);
				if ((tabName != null) && (!tabName.equals("")))
					list.add(tabName);
			}
			if (list.size() > 0)
				return list;
		}
		// null, not an empty set, when there are no tabs or none has text.
		return null;
	}

	public Object getProperty(String name)
	{
		if (name.equals("tabCount"))
			return new Integer(getTabCount());
		else if (name.equals(".tabs"))
		{
			return getTabs();
		}
		// support tab labels of the form:
		//	title<index> where <index> is a single digit
		else if (name.startsWith("title") && (name.length() == 6) && (Character.isDigit(name.charAt(5))))
		{
			// Only "title0" to "title9" reach here because the length must be exactly 6; for
			// example "title3" reads the text of tab 3.
			int index = Integer.parseInt(name.substring(5, 6));
			return getTabText(index);	
		}
		return super.getProperty(name);
	}

	/**
	 * Gives the ProxyTestObject an opportunity to adjust recognition properties
	 * based on its unique relationship to its parent.
	 *
	 * @param source	proxy of the child component.
	 */
	public void childConstructed(ProxyTestObject source)
	{
		// A value of 0 or more here comes from ChildEnumerator.nextElement(), which sets
		// childIndex only while it builds and parents a tab's proxy; -1 means the child came some
		// other way.
		int index = childIndex;
		// the child was not reached through the children enumeration:
		// search the tabs for it
		if (index < 0)
		{
			Object child = source.getObject();
			int count = getTabCount();
			for (int i=0; i<count; i++)
			{
				if (getComponentAt(i) == child)
				{
					index = i;
					break;
				}
			}
		}
		// if index < 0, the child wasn't one of our tabs
		if (index >= 0)
		{
			String name = getTabText(index);
			if ((name != null) && (name.length() > 0))
				source.addRecognitionProperty(".tabText", getTabText(index), 75);
			else
				source.addRecognitionProperty(".tabIndex", new Integer(index), 50);
		}
			
	}

	public boolean isOpaque()
	{
		return true;
	}

	private int childIndex = -1;
	public Enumeration getChildrenEnumeration()
	{
		// getComponentAt() throws an exception when theTestObject is not a tabbedpane
		try
		{
			// getTabCount() handles a non-JTabbedPane by reflection, but the ChildEnumerator
			// constructor calls getComponentAt(), which casts directly; that ClassCastException
			// lands here and yields an empty enumeration.
			return new ChildEnumerator(getTabCount());
		}
  		catch(ClassCastException c)
		{
			return new ChildEnumerator(0);
		}
		
	}

	private class ChildEnumerator implements Enumeration
	{
		private int tabCount = 0;
		private int next = 0;
		private Component nextComponent = null;

		public ChildEnumerator(int tabCount)
		{
			this.tabCount = tabCount;
			setNext();
		}

		public boolean hasMoreElements()
		{
			if (nextComponent != null) return true;
			return false;
		}

		public Object nextElement()
		{
			if (!hasMoreElements()) return null;

			// flag the tab index for childConstructed()
			childIndex = next - 1;

			// get the next child in the series
			ProxyTestObject result = ProxyClassMap.getProxy(nextComponent);

			// if the next child accepts a parent, initialize its parent
			if (result instanceof ISetParent)
				((ISetParent)result).setParent(JTabbedPaneProxy.this);

			// set the index flag back to an invalid value
			childIndex = -1;

			// set up to fetch the next child
			setNext();
			return result;

		}
		private void setNext()
		{
			// Tabs whose component is null are skipped by recursing until a non-null component is
			// found or the tab count is reached.
			if (next < tabCount)
			{
				nextComponent = getComponentAt(next++);
				if (nextComponent == null) setNext();
			}
			else
				nextComponent = null;
		}
	}

	private int getSelectedIndex()
	{
		// getSelectedIndex() throws an exception when theTestObject is not a tabbedpane
		try
		{
			return ((JTabbedPane)theTestObject).getSelectedIndex();
		}
  		catch(ClassCastException c)
		{
			return FtReflection.invokeIntMethod("getSelectedIndex", theTestObject);
		}
	}
	private void setSelectedIndex(int index)
	{
		// setSelectedIndex(int) throws an exception when theTestObject is not a tabbedpane
		try
		{
			((JTabbedPane)theTestObject).setSelectedIndex(index);
		}
  		catch(ClassCastException c){}

		// call setSelectedIndex(int) via reflection
		Object[] params = new Object[] { new Integer(index) };
		Class[] paramTypes = new Class[] { int.class };
		FtReflection.invokeMethod("setSelectedIndex", theTestObject, params, paramTypes);
	}
	
	private String getTabText(int index)
	{
		String text = null;
		// getTitleAt(int) throws an exception when theTestObject is not a tabbedpane
		try
		{
			text = ((JTabbedPane)theTestObject).getTitleAt(index);
		}
  		catch(ClassCastException c){}
		// An empty title is treated like a missing one: retry through reflection, then use the tab
		// icon's description; the result can still be null.
		if (text == null || text.length() == 0)
		{
			Object[] params = new Object[] { new Integer(index) };
			// call getTitleAt(int) via reflection
			Class[] paramTypes = new Class[] { int.class };
			text = FtReflection.invokeStringMethod("getTitleAt", theTestObject, params, paramTypes);
			if (text == null || text.length() == 0)
			{
				// Fall back to the description of the tab's icon
				//		when the tab has no title.
				Object icon;

				icon = FtReflection.invokeMethod("getIconAt", theTestObject, params, paramTypes);
				if (icon != null)
					text = FtReflection.invokeStringMethod("getDescription", icon);
			}
		}
		return text;
	}

	private int getTabCount()
	{
		// getTabCount() throws an exception when theTestObject is not a tabbedpane
		try
		{
			return ((JTabbedPane)theTestObject).getTabCount();
		}
  		catch(ClassCastException c)
		{
			return FtReflection.invokeIntMethod("getTabCount", theTestObject);
		}
	}

	private Component getComponentAt(int index)
	{
		return ((JTabbedPane)theTestObject).getComponentAt(index);
	}

	protected String[] getItems()
	{
		int cnt = getTabCount();

		if (cnt > 0)
		{
			String[] items = new String[cnt];
			for (int i = 0; i < cnt; i++)
			{
				items[i] = getTabText(i);
			}
			return items;
		}
		else
			return null;
	}
	
	protected String[] getSelectedItems()
	{
		String[] items = new String[1];
		
		// Always a single element, which is null when the selected tab has no text, title or icon
		// description.
		int selected = getSelectedIndex();
		items[0] = (selected >= 0) ? getTabText(selected) : null;

		return items;
	}

	// ---------------------------------------------------------------------
	// Subitem routing functions
	// ---------------------------------------------------------------------

	private Rectangle getBoundsAt(int index)
	{
		// getBoundsAt(int) throws an exception when theTestObject is not a tabbedpane
		try
		{
			return ((JTabbedPane)theTestObject).getBoundsAt(index);
		}
		catch(Exception e)
		{
			// call getBoundsAt(int) via reflection
			Object[] params = new Object[] { new Integer(index) };
			Class[] paramTypes = new Class[] { int.class };
			Object bounds = FtReflection.invokeMethod("getBoundsAt", theTestObject, params, paramTypes);
			return (Rectangle)bounds;
		}
	}

	private Subitem getSubitem(Point pt)
	{
		Rectangle rect = getScreenRectangle();
		// Tab bounds are relative to the pane, so the screen point is shifted first; with the pane
		// at (100,50), screen point (130,60) becomes (30,10).
		Point ptToPane = new Point(pt.x - rect.x, pt.y - rect.y);

		// Search to find rectangle containing point and obtain 
		// subitems for tab at that index.
		for (int i=0; i < getTabCount(); i++)
		{
			Rectangle rect1 = getBoundsAt(i);
			// Edges are inclusive on all sides, and the first tab containing the point wins.
			if (ptToPane.x >= rect1.x
				&& ptToPane.x <= (rect1.x + rect1.width)
				&& ptToPane.y >= rect1.y
				&& ptToPane.y <= (rect1.y + rect1.height))
				return getSubitem(i);
		}

		return null;
	}

	private Subitem getSubitem(int index)
	{
		String mbrText = getTabText(index);
		int relIndex = 0;
		
		if (mbrText != null)
		{
			// Earlier tabs with the same text give this tab an instance number: for tabs
			// "A","B","A", tab 2 becomes Text("A",1) and tab 0 stays Text("A").
			for (int i = 0; i < index; i++)
			{
				String text = getTabText(i);
				// if an item previous to myself has the same 
				//	text, increment my relative instance
				//	count.
				if (text != null && text.equals(mbrText))
					relIndex++;
			}

			// if no other items before me with my text, return
			//	simple text subitem
			if (relIndex == 0)
				return new Text(mbrText);
			else // return instance of text with my relIndex
				return new Text(mbrText,relIndex);
		}
		else // tab's text is null: the tab index
			 //	must be used
			return new Index(index);

	}
	public Object getSubitem(Subitem sub)
	{
		int index = getItemIndex(sub);
		return getComponentAt(index);
	}
	protected int getItemIndex(Text sub)
	{

		// Reverse of getSubitem(int): each earlier tab with matching text uses up one instance, so
		// Text("A",1) over "A","B","A" resolves to 2.
		int instanceCnt = sub.getIndex();
		String text = sub.getText();

		for (int i=0; i < getTabCount(); i++)
		{
			// tabs without text never match
			String tabText = getTabText(i);
			if (tabText != null && tabText.equals(text) && instanceCnt == 0)
				return i;
			else if (tabText != null && tabText.equals(text))
				instanceCnt--;
		}

		// Also reached when the instance number is higher than the number of matching tabs.
		return -1; // not found
	}

	protected int getItemIndex(Subitem sub)
	{
		int index = 0;

		if (sub == null)
			throw new InvalidSubitemException("null");
		else if (sub instanceof Index)
		{
			// A negative Index fails at once.
			if ((index = ((Index)sub).getIndex()) < 0)
				throw new SubitemNotFoundException(sub);
		}
		else if (sub instanceof Text)
		{
			if ((index = getItemIndex((Text)sub)) < 0)
				throw new SubitemNotFoundException(sub);
		}
		else
			throw new UnsupportedSubitemException(sub);

		return index;
	}

	// ---------------------------------------------------------------------
	// Action method overrides
	// ---------------------------------------------------------------------
	private Subitem preDownSubitem = null;

	public void processSingleMouseEvent(IMouseActionInfo action)
	{
		boolean isDrag = action.isDrag();
		// get the first & last locations in screen coords
		IMouseEventInfo event = action.getEventInfo(0);
		Point firstPtOnScreen = new Point(event.getX(), event.getY());
		int eventcnt = action.getEventCount();
		// The subitem and script state are captured only on the first event of the action; later
		// calls for the same action reuse them.
		if (eventcnt == 1) 
		{
			preDownState = getScriptCommandFlags();
			// get subitem of the point under the mouse & store it.
			// getSubitem() will return subitem containing point within one
			//	of the tab's rectangles or null if not within a tab rect.
			preDownSubitem = getSubitem(firstPtOnScreen);
		}
		Rectangle rect = getScreenRectangle();
		Vector args = new Vector(20);
		// 20 elements is more than we should ever need

		// what click count was used with the action?
		int nClickCount = action.getClickCount();
		// A drag counts as an n-click drag only with more than one click; a plain click or
		// double-click counts as multi-click only from three clicks up.
		boolean bDrag = (isDrag && nClickCount>1);
		boolean bMultiClick = nClickCount>2 || bDrag; // drags with more than one click are n-click drags
		if (bMultiClick)
			args.addElement(new Integer(nClickCount));

		// get the last mouse event info for this action
		IMouseEventInfo lastEventInfo = action.getEventInfo(action.getEventCount()-1);
		int modifiers = lastEventInfo.getModifiers();
		// Parsed as ((modifiers != 0) && (modifiers != 1)) || bMultiClick: modifier values 0 and 1
		// are recorded only for multi-click actions, which always carry them.
		boolean bRequiresModifiers = (modifiers != 0) && 
									(modifiers != 1) ||
									bMultiClick;


		if (bRequiresModifiers)
			args.addElement(new MouseModifiers(modifiers));

		Point lastPtOnScreen = new Point(lastEventInfo.getX(), lastEventInfo.getY());
		// default method							
		String methodName = "click";
		if (((nClickCount == 1) || (nClickCount == 2)) && !isDrag)
		{
			methodName = (nClickCount == 1) ? methodName : "doubleClick";
			// use the subitem under the mouse down if there is one
			if (preDownSubitem != null)
			{
				args.addElement(preDownSubitem);
			}
			else // no useable information, use points
			{
				args.addElement(new Point(firstPtOnScreen.x - rect.x, firstPtOnScreen.y - rect.y));
			}
		}
		if (bMultiClick)
		{
			if (!isDrag)
			{
				methodName = "nClick";
				Subitem sub;
				// the point is given relative to the tab's rectangle
				if ((sub = getSubitem(firstPtOnScreen)) != null)
				{
					args.addElement(sub);
					// For nClick the point is relative to the tab's own screen rectangle, not the
					// pane.
					args.addElement(new Point(firstPtOnScreen.x - getScreenRectangle(sub).x,
						firstPtOnScreen.y - getScreenRectangle(sub).y));
				}
				else
				{
					// use pane as spy, compute point
					args.addElement(new Point(firstPtOnScreen.x - rect.x, firstPtOnScreen.y - rect.y));
				}
			}
			else
			{
				methodName = "nClickDrag";
				// use the subitem under the mouse down if there is one
				if (preDownSubitem != null)
				{
					// The pressed tab is passed as both start and end of the n-click drag.
					args.addElement(preDownSubitem);
					args.addElement(preDownSubitem);
				}
				else
				{
					args.addElement(new Point(firstPtOnScreen.x - rect.x, firstPtOnScreen.y - rect.y));
					args.addElement(new Point(lastPtOnScreen.x - rect.x, lastPtOnScreen.y - rect.y));
				}
			}

		}
		else if (isDrag)
		{
			if (isPointInObject(firstPtOnScreen) && isPointInObject(lastPtOnScreen))
			{
				methodName = "drag";
				// use the subitem under the mouse down, followed by
				//		the subitem under the last location if it differs
				if (preDownSubitem != null)
				{
					args.addElement(preDownSubitem);
					// The end tab is added only when the drag ends on a different tab; a drag
					// within one tab records a single subitem.
					if (getSubitem(lastPtOnScreen) != null && !preDownSubitem.equals(getSubitem(lastPtOnScreen)))
						args.addElement(getSubitem(lastPtOnScreen));
				}
				else // no useable information, use points
				{
					args.addElement(new Point(firstPtOnScreen.x - rect.x, firstPtOnScreen.y - rect.y));
					args.addElement(new Point(lastPtOnScreen.x - rect.x, lastPtOnScreen.y - rect.y));
				}
			}
			else
			{
				if (isPointInObject(firstPtOnScreen))
				{
					methodName = "dragToScreenPoint";
					// use the subitem under the mouse down if there is one
					if (preDownSubitem != null)
					{
						args.addElement(preDownSubitem);
					}
					else // no useable information, use points
					{
						args.addElement(new Point(firstPtOnScreen.x - rect.x, firstPtOnScreen.y - rect.y));
					}
					args.addElement(action.getDropPointMethodSpecification());
				}
				else // first point not in object, pass to parent
				{
					// A drag that starts outside the pane is left entirely to the superclass, so
					// no proxy method is built here.
					super.processSingleMouseEvent(action);
					return;
				}
			}
		}
		
		// create the proxy method
		int size = args.size();
		Object[] methodArgs = new Object[size];
		for(int i=0;i<size;i++)
			methodArgs[i] = args.elementAt(i);
		if (FtDebug.DEBUG)
		{
			debug.debug("ProxyMethod[" + methodName + "]");
			for (int i=0; i < methodArgs.length; i++)
			{
				debug.debug("\targ[" + methodArgs[i] + "]");
			}
		}
		try
		{
			// preDownState is the value captured on the action's first event.
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, methodArgs, preDownState));
		 }
		catch (Throwable exc)
		{
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
	}

	public void setState(Action action)
	{
		throw new UnsupportedMethodException(getClass().getName(),"setState(Action action)");
	}

	public void setState(Action action, Subitem tab)
	{
		// Only the select action is supported, with an Index or Text subitem.
		if (action.isSelect())
		{
			// subitem must be index or text
			if (tab instanceof Index)
			{
				setSelectedIndex(((Index)tab).getIndex());
				return;
			}
			if (tab instanceof Text)
			{
				setSelectedIndex(getItemIndex(tab));
				return;
			}

			throw new UnsupportedSubitemException(tab);
		}

		throw new UnsupportedActionException(action);
	}

	public void setState(Action action, Subitem start, Subitem end)
	{
		throw new UnsupportedMethodException(getClass().getName(),"setState(Action action, Subitem start, Subitem end)");

	}

    public MethodSpecification getMethodSpecForPoint(Point pt)
    {

		// a point on a tab maps to the tab's subitem, any other point
		//		in the pane maps to a point relative to the pane
		if (getSubitem(pt) != null)
		{
			Object[] args = new Object[] {getSubitem(pt)};
			return MethodSpecification.proxyMethod(this, "getScreenPoint", args);
		}
		else if (isPointInObject(pt))
		{
			Rectangle rect = getScreenRectangle();
			Object[] args = new Object[] {new Point(pt.x-rect.x, pt.y-rect.y)};
			return MethodSpecification.proxyMethod(this, "getScreenPoint", args);
		}
		else
			return super.getMethodSpecForPoint(pt);
    }


	public Rectangle getScreenRectangle(Subitem sub)
	{
		Rectangle paneRect = getScreenRectangle();
		// getItemIndex() throws for a null, unknown or unmatched subitem before any bounds are
		// read.
		int indexOfSubItem= getItemIndex(sub);
		Rectangle rect =  getBoundsAt(indexOfSubItem);
		if (rect == null)
			throw new SubitemNotFoundException(sub);
	
		// Pane-relative tab bounds are moved into screen coordinates; the size is unchanged.
		return new Rectangle(rect.x+paneRect.x, rect.y+paneRect.y, rect.width, rect.height);
	}

    // ---------------------------------------------------------------------
	// VP testdata type definitions
	// ---------------------------------------------------------------------
	// This object supports TestData types of "list" and "selected"

	private static final String TESTDATA_LIST = "list";
	private static final String TESTDATA_SELECTED = "selected";

	public Hashtable getTestDataTypes()
	{
		Hashtable result;

		result = super.getTestDataTypes();
		result.put(TESTDATA_LIST, Message.fmt("java.jfc.jtabbedpane.list_data"));
		result.put(TESTDATA_SELECTED, Message.fmt("java.jfc.jtabbedpane.selected_data"));
		return result;
	}

    public ITestData getTestData(String dataType)
	{
		if (FtDebug.DEBUG)
			debug.debug("JTabbedPaneProxy.getTestData: "+dataType);

		// The TESTDATA_LIST type provides a list of TabbedPane items
		if (dataType.equals(TESTDATA_LIST))
		{
			return createTestDataList(getItems());
		}
		// The TESTDATA_SELECTED type provides a list of currently selected
		// TabbedPane items. In this case, however, there will only be one
		if (dataType.equals(TESTDATA_SELECTED))
		{
			return createTestDataList(getSelectedItems());
		}

		return super.getTestData(dataType);
	}

	private ITestData createTestDataList(String[] items)
	{
		TestDataElementList elems = new TestDataElementList(items);

		return new TestDataList(elems);
	}

    public ITestData updateTestData(String dataType, ITestData testData)
	{
		if (dataType.equals(TESTDATA_LIST) && (testData instanceof TestDataList))
		{
			TestDataList testDataList = (TestDataList) testData;

			// Update the existing list in the TestDataElementList
			updateList(testDataList.getElements(), getItems());
			return testDataList;
		}

		if (dataType.equals(TESTDATA_SELECTED) && (testData instanceof TestDataList))
		{
			TestDataList testDataList = (TestDataList) testData;

			// Update the existing list in the TestDataElementList
			updateList(testDataList.getElements(), getSelectedItems());
			return testDataList;
		}

		return super.updateTestData(dataType, testData);
	}

	private void updateList(ITestDataElementList elemList, String[] items)
	{
		elemList.removeAll();

		// A null item array empties the list.
		int cnt = (items != null ? items.length : 0);

		for (int i = 0; i < cnt; i++)
		{
			elemList.add(new TestDataElement(items[i], false));
		}
	}
}
