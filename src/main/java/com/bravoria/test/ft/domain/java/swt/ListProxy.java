/*
 * Turns an SWT List widget in the application under test into recorded script commands, property
 * values and verification data. Each widget accessor first casts the wrapped object to List and,
 * if that cast fails, calls the same-named method by reflection. When recording,
 * processSingleMouseEvent maps screen points to item indices with locationToIndex and maps indices
 * to Text or Index subitems with getSubitem, then stores a proxy method specification on the
 * action. When playing back, getItemIndex resolves subitems to indices, and getScreenRectangle
 * scrolls them into view and computes their on-screen cell. The fields startIndex, initItems and
 * topIndex carry state between these calls, so a PRE_DOWN event should come before the later
 * events of the same action.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.ListBox;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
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

import org.eclipse.swt.widgets.List;

/**
 * The proxy for a List in an SWT application.
 **/
public class ListProxy
	extends ScrollableSwtGraphicalSubitemProxy
	implements ISubitem
{
	/**
	 * Index of the item under the pointer at the PRE_DOWN event, later used as the drag start
	 * item; it is -1 when that point maps to no visible item.
	 */
	private int startIndex;
	/**
	 * Snapshot of item texts taken at PRE_DOWN or in getMethodSpecForPoint; while it is non-null,
	 * getSubitem names items from it rather than from the live widget, so names reflect the list
	 * as it was when the action began.
	 */
	private String[] initItems;

	public ListProxy(Object theObjectInTheSUT)
	{
		super(theObjectInTheSUT);
	}
	public String getRole()
	{
		return "List";
	}
	public String getTestObjectClassName()
	{
		return "SelectScrollGuiSubitemTestObject";
	}
	/**
	 * Any failure while reading the list values is swallowed so the base properties are still
	 * returned; when getItemSet returns null, Hashtable.put throws NullPointerException, the catch
	 * absorbs it, and .itemText is simply absent.
	 */
	public Hashtable getProperties()
	{
		Hashtable properties = super.getProperties();

		try
		{
			properties.put(".itemCount", new Integer(getItemCount()));
			properties.put(".itemText", getItemSet());
		}
		catch (Throwable t)
		{
		}
		return (properties);
	}
	public Object getProperty(String propertyName)
	{
		if (propertyName.equals(".itemText"))
			return (getItemSet());
		if (propertyName.equals(".itemCount"))
			return (new Integer(getItemCount()));

		return (super.getProperty(propertyName));
	}
	/**
	 * Samples at most the first 10 items, skipping null and empty texts; for 25 items it reads
	 * indices 0 to 9. It returns null when the list is empty or every sampled text is empty.
	 */
	private NameSet getItemSet()
	{
		int count = getItemCount();

		if (count > 0)
		{
			// Limit the item text to the first 10 items
			if (count > 10)
				count = 10;

			NameSet itemText = new NameSet();

			for (int index = 0; index < count; index++)
			{
				String text = getItem(index);
				if (text != null && !text.equals(""))
				{
					itemText.add(text);
				}
			}
			if (itemText.size() > 0)
				return (itemText);
			return (null);
		}
		else
			return (null);
	}
	public String[] getItems()
	{
		try
		{
			return(((List)theTestObject).getItems());
		}
		catch (ClassCastException e)
		{
		return((String[])FtReflection.invokeMethod("getItems", theTestObject));
	}
	}
	/**
	 * A limit of zero or less, or one at or above the item count, returns every item; for 50 items
	 * and limit 20 it returns items 0 to 19.
	 */
	protected String[] getItems(int limit)
	{
		int count = getItemCount();

		if (limit > 0 && limit < count)
			count = limit;

		String[] items = new String[count];
		for (int i = 0; i < count; i++)
			items[i] = getItem(i);
		return (items);
	}
	public String getItem(int index)
	{
		try
		{
			return(((List)theTestObject).getItem(index));
		}
		catch (ClassCastException e)
		{
			Object[] args = new Object[] { new Integer(index)};
			Class[] clss = new Class[] { int.class };
			return FtReflection.invokeStringMethod("getItem", theTestObject, args, clss);
		}
	}
	public int getItemCount()
	{
		try
		{
			return(((List)theTestObject).getItemCount());
		}
		catch (ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getItemCount", theTestObject);
		}
	}
	/**
	 * Names an item by its text plus the number of identical texts before it: for ["a","b","a"],
	 * index 2 gives Text("a",1) and index 0 gives Text("a"). Without a snapshot it reads live
	 * items and falls back to Index when the text is null.
	 */
	protected Subitem getSubitem(int index)
	{
		int textIndex = 0;
		if ( initItems != null ) {
			String text = initItems[index];
			for (int i = 0; i < index; i++)
				if (initItems[i].equals(text))
					textIndex++;
			if (textIndex == 0)
				return new Text(text);
			return (new Text(text, textIndex));
		} else {
			String text;
			if ((text = getItem(index)) != null)
			{
				for (int i = 0; i < index; i++)
					if (getItem(i).equals(text))
						textIndex++;
				if (textIndex == 0)
					return new Text(text);
				return (new Text(text, textIndex));
			}
			return (new Index(index));
		}
	}
	/**
	 * Only Text and Index subitems are accepted; the result is the item's text, not its index.
	 */
	public Object getSubitem(Subitem subitem)
	{
		if (!(subitem instanceof Text)
					&& !(subitem instanceof Index))
			throw new UnsupportedSubitemException(subitem);

		int index = getItemIndex(subitem);

		if (index > -1)
			return (getItem(index));
		else
			throw new SubitemNotFoundException(subitem);
	}
	/**
	 * Returns the first exact match, or -1 when no item has this text.
	 */
	protected int getItemIndex(String item)
	{
		for (int index = 0; index < getItemCount(); index++)
			if (getItem(index).equals(item))
				return (index);
		return (-1);
	}
	/**
	 * The Text's index counts earlier duplicates, matching getSubitem: for Text("a",1) on
	 * ["a","b","a"], index 0 matches and the counter drops to 0, then index 2 matches and is
	 * returned.
	 */
	protected int getItemIndex(Text item)
	{
		int textIndex = item.getIndex();
		String text = item.getText();

		if (textIndex == 0)
			return (getItemIndex(text));
		else
		{
			for (int index = 0; index < getItemCount(); index++)
				if (getItem(index).equals(text))
				{
					if (textIndex == 0)
						return (index);
					textIndex--;
				}
		}
		return (-1);
	}
	/**
	 * Resolves Index and Text subitems to a position that must be at least 0 and below the current
	 * item count; a null, unmatched or out-of-range subitem throws SubitemNotFoundException, and
	 * any other subitem type throws UnsupportedSubitemException.
	 */
	protected int getItemIndex(Subitem item)
	{
		int index = 0;

		if (item == null)
			throw new SubitemNotFoundException(item);
		if (item instanceof Index)
		{
			if ((index = ((Index)item).getIndex()) < 0)
				throw new SubitemNotFoundException(item);
		}
		else if (item instanceof Text)
		{
			if ((index = getItemIndex((Text)item)) < 0)
				throw new SubitemNotFoundException(item);
		}
		else
			throw new UnsupportedSubitemException(item);

		if (index < getItemCount())
			return (index);
		else
			throw new SubitemNotFoundException(item);
	}
	private void deselect(int index)
	{
		try
		{
			 ((List)theTestObject).deselect(index);
		}
		catch (ClassCastException e)
		{
			Object[] args = new Object[] { new Integer(index)};
			Class[] clss = new Class[] { int.class };			 FtReflection.invokeMethod("deselect", theTestObject, args, clss);
		}
	}
	private void deselectAll()
	{
		try
		{
			((List)theTestObject).deselectAll();
		}
		catch (ClassCastException e)
		{
			FtReflection.invokeMethod("deselectAll", theTestObject);
		}
	}
	/**
	 * Unlike the sibling accessors, this catches any Exception, not only a failed cast, before
	 * retrying through reflection.
	 */
	protected void select(int index)
	{
		try
		{
			((List)theTestObject).select(index);
		}
		catch (Exception e)
		{
			Object[] args = new Object[] { new Integer(index)};
			Class[] clss = new Class[] { int.class };
			FtReflection.invokeMethod("select", theTestObject, args, clss);
		}
	}
	protected void select(String item)
	{
		int index = getItemIndex(item);

		if (index < 0)
			throw new SubitemNotFoundException(item);
		select(index);
	}
	/**
	 * Issues the same widget call as select(int); setState supplies the extend behaviour, because
	 * a plain select clears the selection before it delegates here.
	 */
	protected void extendSelect(int index)
	{
		try
		{
			((List)theTestObject).select(index);
		}
		catch (ClassCastException e)
		{
			Object[] args = new Object[] { new Integer(index)};
			Class[] clss = new Class[] { int.class };
			FtReflection.invokeMethod("select", theTestObject, args, clss);
		}
	}
	/**
	 * Returns null rather than an empty array when nothing is selected; updateList turns that into
	 * an empty element list.
	 */
	private String[] getSelectedItems()
	{
		int[] indices = getSelectedIndices();
		int size = indices.length;
		String[] items = new String[size];

		if (size > 0)
		{
			for (int i = 0; i < size; i++)
				items[i] = getItem(indices[i]);
			return (items);
		}
		else
			return (null);
	}
	private int[] getSelectedIndices()
	{
		try
		{
			return((List)theTestObject).getSelectionIndices();
		}

		catch (ClassCastException e)
		{
			return((int[])FtReflection.invokeMethod("getSelectionIndices", theTestObject));
		}
	}
	/**
	 * Returns -1 when the selection is empty or the reflective call yields null.
	 */
	public int getFirstSelectedIndex()
	{
		int[] indices = getSelectedIndices();

		if (indices != null && indices.length != 0)
			return (indices[0]);
		return (-1);
	}
	/**
	 * A cached topIndex, set by ensureIndexIsVisible, wins over the widget's own top index until
	 * some caller resets the cache to -1.
	 */
	protected int getFirstVisibleIndex()
	{
		if ( topIndex != -1 ) {
			return ( topIndex );
		}
		try
		{
			return(((List)theTestObject).getTopIndex());
		}
		catch (ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getTopIndex", theTestObject);
		}
	}
	/**
	 * The visible row count is the client height divided by the item height, at least 1: for top
	 * 5, height 100 and item height 18 it is 5 rows, giving 9, or 7 if the list has only 8 items.
	 */
	protected int getLastVisibleIndex()
	{
		int firstIndex = getFirstVisibleIndex();
		int height = getItemHeight();
		int count = getItemCount();
		int visibleCount = Math.max(getDisplayRectangle().height / height, 1);

		return(Math.min(firstIndex + visibleCount - 1, count - 1));
	}
	private int getItemHeight()
	{
		// On platforms other than Windows and GTK the height comes from the native list box cell
		// of the first visible item, found through the widget's handle field.
		if ( !OperatingSystem.isWindows() && !isGTK() ) {
			int handle = FtReflection.getIntField("handle",theTestObject);
			long window = Window.XtWindow(handle);
	        ListBox listbox = new ListBox(window);
	        Rectangle rectCell = listbox.getRectangle(getFirstVisibleIndex());
	        return rectCell.height;
		} else {
			try
			{
				return(((List)theTestObject).getItemHeight());
			}
			catch (ClassCastException e)
			{
				return FtReflection.invokeIntMethod("getItemHeight", theTestObject);
			}
		}
	}
	/**
	 * Clears the cached top index so the mapping uses the widget's real scroll position: with
	 * client top 100, top index 3 and item height 20, y=145 maps to 3+2=5. Points past the last
	 * visible row give -1.
	 */
	protected int locationToIndex(Point pt)
	{
		topIndex = -1;
		Rectangle rect = getDisplayRectangle();
		int index = getFirstVisibleIndex() + (pt.y - rect.y) / getItemHeight();

		if (index > getLastVisibleIndex())
			index = -1;
		return (index);
	}

	/**
	 * -1 means no cached top index; ensureIndexIsVisible sets it and locationToIndex and
	 * getScreenRectangle clear it.
	 */
	private int topIndex = -1;

	/**
	 * Scrolls so the item sits near the middle of the view, clamped to the valid range: with 50
	 * items and 10 visible rows, index 30 gives top 25, index 2 gives 0 and index 48 gives 40.
	 */
	protected void ensureIndexIsVisible(int index)
	{
		Rectangle rectScreen = getDisplayRectangle();
		int topIndex = getFirstVisibleIndex();
		int height = getItemHeight();
		int count = getItemCount();
		int visibleCount = Math.max(rectScreen.height / height, 1);
		int lastIndex = Math.min(topIndex + visibleCount - 1, count - 1);

		// If there are less items than the visible count, then there's nothing to scroll
		if ( count <= visibleCount ) {
			return;
		}

		// Center the item where possible by resetting the top index
		int newTop = Math.min( Math.max( index - ( visibleCount / 2), 0 ), count - visibleCount );
		// On GTK the top is pushed down one row at a time while the item's vertical midpoint would
		// still fall below the bottom of the client area.
		if ( isGTK() ) {
			int itemY = rectScreen.y + (( index - newTop )  * height );
			Rectangle clientRect = getDisplayRectangle();
			while ( itemY + (height / 2) > clientRect.y + clientRect.height ){
				newTop++;
				itemY = rectScreen.y + (( index - newTop )  * height );
			}
		}

		// Caching the new top before scrolling lets later visibility checks use it even if the
		// widget has not yet reported the change.
		this.topIndex = newTop;
		try
		{
			((List)theTestObject).setTopIndex(newTop);
		}
		catch (ClassCastException e)
		{
			Object[] args = new Object[] { new Integer(newTop)};
			Class[] clss = new Class[] { int.class };
			FtReflection.invokeMethod("setTopIndex", theTestObject, args, clss);
		}
	}

	protected void setState(Action action, int index)
	{
		if (action.isSelect())
			select(index);
		else if (action.isDeselect())
			deselect(index);
		else if (action.isExtendSelect())
			extendSelect(index);
		else
			throw new UnsupportedActionException(action);
	}
	/**
	 * A plain select clears the selection and then adds the one item, so it ends up as the only
	 * selected item; deselect and extendSelect leave other items as they are.
	 */
	public void setState(Action action, Subitem item)
	{
		int index = getItemIndex(item);

		if (index > -1)
		{
			Action localAction = action;
			if (action.isSelect())
			{
				deselectAll();
				localAction = Action.extendSelect();
			}
			setState(localAction, index);
		}
		else
			throw new SubitemNotFoundException(item);
	}
	/**
	 * The endpoints are ordered before the loop, so start 7 and end 3 act on items 3 to 7; a plain
	 * select clears the selection first and then adds each item in the range.
	 */
	public void setState(Action action, Subitem start, Subitem end)
	{
		int min = getItemIndex(start);
		int max = getItemIndex(end);

		if (min <= -1)
			throw new SubitemNotFoundException(start);
		if (max <= -1)
			throw new SubitemNotFoundException(end);
		if (min > max)
		{
			int temp = min;
			min = max;
			max = temp;
		}
		Action localAction = action;
		if (action.isSelect())
		{
			deselectAll();
			localAction = Action.extendSelect();
		}
		for (int i = min; i <= max; i++)
		{
			setState(localAction, i);
		}
	}
	public void processSingleMouseEvent(IMouseActionInfo action)
	{
		Vector args = new Vector(20);

		IMouseEventInfo event0 = action.getEventInfo(0);
		Point firstPoint = new Point(event0.getX(), event0.getY());
		// Presses outside the list's client area, such as on a scroll bar, are left to the base
		// class.
		if (!isPointInClientArea(firstPoint))
		{
			// Base class handles the mouse actions or point that are
			// outside of the client area
			//
			super.processSingleMouseEvent(action);
			return;
		}

		boolean isDrag = action.isDrag();
		Rectangle rectScreen = getDisplayRectangle();

		// At the start of the action, remember the start item and the current items
		if (action.getEventState() == IMouseActionInfo.PRE_DOWN)
		{
			IMouseEventInfo startevent = action.getEventInfo(0);
			Point startPoint = new Point(startevent.getX(),
										 startevent.getY());
			startIndex = locationToIndex(startPoint);
			initItems = getItems();
		}

		// Capture the script command flags before the first mouse event
		if (action.getEventCount() == 1)
			preDownState = getScriptCommandFlags();

		int clicks = action.getClickCount();
		// Three or more clicks, or a drag begun with two or more clicks, counts as multi-click: a
		// double-click drag qualifies, a plain double-click does not.
		boolean multiClickAction = (clicks > 2 || (isDrag && clicks > 1)) ? true : false;

		// Add any special parameters to indicate session context
		if (multiClickAction)
			args.addElement(new Integer(clicks));

		int itemIndex = locationToIndex(firstPoint);

		IMouseEventInfo eventN = action.getEventInfo(action.getEventCount() - 1);
		int modifiers = eventN.getModifiers();
		// Modifiers are recorded unless only the left button was used, and they are always
		// recorded for multi-click actions.
		boolean justLeftButton = (modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT) ? true : false;
		if (!justLeftButton || multiClickAction)
			args.addElement(new MouseModifiers(modifiers));
		Point nthPoint = new Point(eventN.getX(), eventN.getY());
		int nthItemIndex = locationToIndex(nthPoint);

		String method = "click";    // Default proxy method name
		// An item command is recorded only when the press lands on an item and the release lands
		// on an item or outside the object; every other case goes to the base class.
		if (itemIndex > -1
			&& (nthItemIndex > -1 || !isPointInObject(nthPoint)))
		{
			Subitem item = getSubitem(itemIndex);
			if ((clicks == 1 || clicks == 2) && !isDrag)
			{
				// In this case, we have a regular "click" which is a mouse down and up at
				// the exact same point
				args.addElement(item);

				if (clicks == 2)
					method = "doubleClick";
			}
			if (multiClickAction)
			{
				if (!isDrag)
				{
					method = "nClick";
					args.addElement(item);

					// The nClick point is stored relative to the item's cell, so playback can
					// reproduce it after the item moves.
					args.addElement(new Point(firstPoint.x - getScreenRectangle(item).x , firstPoint.y - getScreenRectangle(item).y ));
				}
				else
					method = "nClickDrag";
			}
			if (isDrag)
			{
				Subitem startItem = getSubitem(startIndex);

				if (isPointInObject(firstPoint)
					&& isPointInObject(nthPoint))
				{
					if (!method.equals("nClickDrag"))
						method = "drag";

					// When the drag ends on its own start item, drag records that item once and
					// nClickDrag records it as both start and end.
					if (startIndex == nthItemIndex)
					{
						if (method.equals("drag"))
							args.addElement(startItem);
						else
						{
							args.addElement(startItem);
							args.addElement(startItem);
						}
					}
					else
					{
						// Okay, we should have the start and end items selected
						// To be able to compute the points required for dragging
						Subitem nthItem = getSubitem(nthItemIndex);

						// Text names are used only when both ends have them; otherwise both ends
						// are recorded as indices so the pair stays consistent.
						if (startItem instanceof Text && nthItem instanceof Text)
						{
							args.addElement(startItem);
							args.addElement(nthItem);
						}
						else
						{
							args.addElement(new Index(startIndex));
							args.addElement(new Index(nthItemIndex));
						}
					}
				}
				else if (isPointInObject(firstPoint))
				{
					if (method.equals("nClickDrag"))
						method = "nClickDragToScreenPoint";
					else
						method = "dragToScreenPoint";
					args.addElement(startItem);
					args.addElement(action.getDropPointMethodSpecification());
				}
				else
				{
					// Some form of dragFromScreenPoint is required
					// Use the base class implementation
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
		    	debug.debug(new StringBuilder()
										.append("ProxyMethod[")
										.append(method).append("]")
										.toString());
		    	for (int index = 0; index < argsArr.length; index++)
					debug.debug(new StringBuilder()
								.append("\targ[").append(argsArr[index]).append("]")
								.toString());
			}

		    // A failure to build the specification is only logged, so the action is left without
		    // an item command.
		    try
			{
				action.setActionMethodSpecification(
			    	MethodSpecification.proxyMethod(this, method,
			    	    argsArr, preDownState));
			}
			catch (Throwable exc)
			{
			    debug.error(new StringBuilder()
						    		.append("Exception constructing proxy method spec[")
					    			.append(exc).append("]")
						    		.toString());
			}
		}
		else
		{
			// In this last case, the object must not have an item to replay and it
			// might have a name or perform some other action so base class should do.
			//
			super.processSingleMouseEvent(action);
			return;
		}
	}
	/**
	 * Refreshes the snapshot and names the item by its bare text without an occurrence count, so
	 * with duplicate texts playback resolves to the first match.
	 */
	public MethodSpecification getMethodSpecForPoint(Point pt)
	{
		if (isPointInObject(pt))
		{
			// Map the screen point to a list item
			//
			initItems = getItems();
			int itemIndex = locationToIndex(pt);

			if (itemIndex > -1 && itemIndex <= getLastVisibleIndex())
			{
				Object[] argsArr = new Object[1];

				if (initItems[itemIndex] != null)
				{
					argsArr[0] = new Text(initItems[itemIndex]);
				}
				else
				{
					argsArr[0] = new Index(itemIndex);
				}

				return(MethodSpecification.proxyMethod(
						    this, "getScreenPoint", argsArr));
			}
			else
				return(super.getMethodSpecForPoint(pt));
		}
		else
			return(super.getMethodSpecForPoint(pt));
	}
	/**
	 * Keeps the widget's screen origin but takes its width and height from the client area, which
	 * excludes borders and scroll bars; if the cast fails, the full screen rectangle is used.
	 */
	public Rectangle getDisplayRectangle()
	{
		org.eclipse.swt.graphics.Rectangle displayRectangle = null;
		try  {
			displayRectangle = ((List)theTestObject).getClientArea();
		} catch (ClassCastException e) {
			displayRectangle = null;
		}
		Rectangle totalRectangle = getScreenRectangle();

		if ( displayRectangle != null ) {
			totalRectangle.width = displayRectangle.width;
			totalRectangle.height = displayRectangle.height;
		}

		return(totalRectangle);
	}
	/**
	 * Clears the cached top, scrolls the item toward the centre, then polls every 100 ms until it
	 * falls within the first and last visible indices before computing its cell rectangle.
	 */
	public Rectangle getScreenRectangle(Subitem subitem)
	{
		topIndex = -1;
		int index1 = getFirstVisibleIndex();
		int index2 = getLastVisibleIndex();
		int index = getItemIndex(subitem);

		if (index1 > -1 && index > -1)
		{
			ensureIndexIsVisible(index);

			if ((index < index1) || (index > index2))
			{
				index1 = getFirstVisibleIndex();
				index2 = getLastVisibleIndex();

				while ((index < index1) || (index > index2))
				{
					Transaction.sleep(100);
					index1 = getFirstVisibleIndex();
					index2 = getLastVisibleIndex();
				}
			}
			Rectangle rectScreen = getDisplayRectangle();

			if (rectScreen != null &&
					rectScreen.width != 0 && rectScreen.height != 0)
			{
				// On platforms other than Windows and GTK the native list box reports the cell
				// offset, which is added to the client-area origin.
				if ( !OperatingSystem.isWindows() && !isGTK() ) {
					int handle = FtReflection.getIntField("handle",theTestObject);
					long window = Window.XtWindow(handle);
			        ListBox listbox = new ListBox(window);
			        Rectangle rectCell = listbox.getRectangle(index);
					Rectangle rectAbs = new Rectangle(rectScreen.x+rectCell.x, rectScreen.y+rectCell.y,rectCell.width,rectCell.height);
					return rectAbs;
				} else if ( isGTK() ) {
					index1 = getFirstVisibleIndex();
					index2 = getLastVisibleIndex();
					int itemHeight = getItemHeight();
					int itemYFromTop = rectScreen.y + ((index - index1)*itemHeight);
					Rectangle r1 = new Rectangle ( rectScreen.x, itemYFromTop, rectScreen.width, itemHeight );
					int count = getItemCount();
					int height = getItemHeight();
					int visibleCount = Math.max(rectScreen.height / height, 1);
					int itemYFromBottom = rectScreen.y + rectScreen.height - ((index2 - index + 1)*itemHeight);
					if ( count <= visibleCount ) {
						// No scrollbar, return the natural height
						return r1;
					} else {
						Rectangle r2 = new Rectangle ( rectScreen.x, itemYFromBottom, rectScreen.width, itemHeight );
						if (r1.intersects(r2) ) {
							// These overlap.  Return their intersection
							return r1.intersection(r2);
						} else {
							// These are two parts.  Generate a rectangle
							return new Rectangle (rectScreen.x, itemYFromTop+itemHeight, rectScreen.width, itemYFromBottom - (itemYFromTop+itemHeight) );
						}
					}
				} else {
					// Elsewhere the cell is offset from the top by whole rows: top index 3, item
					// height 18 and index 5 give y = client top + 36.
					index1 = getFirstVisibleIndex();
					final int itemHeight = getItemHeight();
					int itemY = rectScreen.y + ((index - index1)*itemHeight);
					Rectangle cellRect = new Rectangle( rectScreen.x, itemY, rectScreen.width, itemHeight );
					return cellRect;
				}
			}
		}
		throw new SubitemNotFoundException(subitem);
	}
	/**
	 * Uses the first selected item, or item 0 when nothing is selected; when it has text, the
	 * datapool reference carries that text plus up to the configured maximum number of item texts,
	 * otherwise it falls back to the numeric index.
	 */
	public MethodSpecification getDataDrivableCommand()
	{
		if (getItemCount() <= 0)
			return (null);

		// Select the first selected or first item
		// only if no items are selected
		int selected = getFirstSelectedIndex();
		if (selected < 0)
			selected = 0;
		String text = getItem(selected);

		if (text != null && !text.equals(""))
			return (MethodSpecification.proxyMethod(
						this, "select",
						new Object[] {
						MethodSpecification.datapoolRef(
							text, getItems(
								ProxyUtilities.getMaxDatapoolItemCount()))}));
		return (MethodSpecification.proxyMethod(
												this, "select",
												new Object[] {
												MethodSpecification.datapoolRef(
													new Integer(selected))}));
	}


	////////////////////////////////////////////////////
	// Test Data Extraction
	////////////////////////////////////////////////////
	final static private String TESTDATA_LIST = "list";
	final static private String TESTDATA_LIST_DESCRIPTION = "swt.list.list_elements";
	final static private String TESTDATA_SELECTED = "selected";
	final static private String TESTDATA_SELECTED_DESCRIPTION = "swt.list.selected_list_elements";

	/**
	 * Adds two verification point types: all item texts and the selected item texts.
	 */
	public Hashtable getTestDataTypes()
	{
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
		result.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		return result;
	}
	public ITestData getTestData(String testDataType)
	{
		if(FtDebug.DEBUG)
			debug.debug("JListProxy.getTestData: " + testDataType);
		if (testDataType.equals(TESTDATA_LIST))
		{
			return createTestDataList(getItems());
		}
		else if (testDataType.equals(TESTDATA_SELECTED))
		{
			return createTestDataList(getSelectedItems());
		}

		return super.getTestData(testDataType);
	}
	private ITestData createTestDataList(String[] items)
	{
		return (ITestData)new TestDataList(new TestDataElementList(items));
	}
	/**
	 * Refills a stored list in place from the current widget contents; other type names or data
	 * classes go to the base class.
	 */
	public ITestData updateTestData(String testDataType, ITestData testData)
	{
		if (testDataType.equals(TESTDATA_LIST) && testData instanceof TestDataList)
		{
			TestDataList list = (TestDataList)testData;
			updateList(list.getElements(), getItems());
			return (ITestData)list;
		}
		else if (testDataType.equals(TESTDATA_SELECTED) && testData instanceof TestDataList)
		{
			TestDataList list = (TestDataList)testData;
			updateList(list.getElements(), getSelectedItems());
			return (ITestData)list;
		}

		return super.updateTestData(testDataType, testData);
	}
	/**
	 * Clears the stored elements and adds one unchecked element per item; null items produce an
	 * empty list.
	 */
	private void updateList(ITestDataElementList list, String[] items)
	{
		list.removeAll();
		int length = (items != null) ? items.length : 0;
		for(int i = 0; i < length; ++i)
		{
			list.add(new TestDataElement(items[i], false/*not checked*/));
		}
	}
}
