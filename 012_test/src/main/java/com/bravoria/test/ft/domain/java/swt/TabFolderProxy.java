package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;

import java.awt.Point;
import java.awt.Rectangle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Proxy for an SWT TabFolder with role PageTabList. Each widget access first casts to TabFolder
 * and, on ClassCastException, repeats the same call through reflection.
 */
public class TabFolderProxy extends SwtGraphicalSubitemProxy {
	public static final String TAB_TEXT = ".tabText";
	public static final String TAB_INDEX = ".tabIndex";

	/**
	 * TabFolderProxy constructor.
	 * 
	 * @param theObjectInTheSUT
	 *            java.lang.Object
	 */
	public TabFolderProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

	/**
	 * Gets the role for this techology domain object.
	 * 
	 * @return a string representing the role of this techology domain object.
	 */
	public String getRole() {
		return "PageTabList";
	}

	/**
	 * getTabs
	 * 
	 * @return the names of the first tabitems on this TabFolder, or null if
	 *         none have text
	 */
	private NameSet getTabs() {
		int tc = getTabCount();
		if (tc > 0) {
			// The .tabs property holds at most the first ten tab names. Null and empty texts are
			// skipped.
			if (tc > 10)
				tc = 10;
			NameSet tabNames = new NameSet();
			String tabName;
			for (int i = 0; i < tc; i++) {
				tabName = getTabText(i);
				if (tabName != null && !tabName.equals(""))
					tabNames.add(tabName);
			}

			// Null rather than an empty set when no tab in range has text.
			return tabNames.size() > 0 ? tabNames : null;
		}
		return null;
	}

	/**
	 * getProperty
	 * 
	 * Override to support returning the tab count and the NameSet of tabs.
	 * 
	 * @return the named property
	 * @param propertyName
	 *            java.lang.String
	 */
	public Object getProperty(String propertyName) {
		if (propertyName.equals("tabCount"))
			return new Integer(getTabCount());
		else if (propertyName.equals(".tabs"))
			return getTabs();
		return super.getProperty(propertyName);
	}
	
	// Falls back to reflection when the object cannot be cast to TabFolder.
	TabItem getTabItem(int tabno) {
		try {
			return ((TabFolder) theTestObject).getItem(tabno);
		} catch (ClassCastException ex) {
			Object[] args = new Object[] { new Integer(tabno) };
			Class[] sig = new Class[] { int.class };
			return (TabItem) FtReflection.invokeMethod("getItem",
					theTestObject, args, sig);
		}
	}
	
	/**
	 * childIndex is only read here. While it is negative, the child's tab is found by comparing
	 * the child's object, by identity, with each tab's control. If no tab hosts it, no property is
	 * added.
	 */
	public void childConstructed( ProxyTestObject childTestObject )
	{
		int tabIndex = childIndex;
		if ( tabIndex < 0 ) // no cached child index
			{
				// get the control associated with this child object
				// and walk the list of tabs 
				Object control = childTestObject.getObject();
				int count = getTabCount();
				if ( count <= 0 )
					return;
				Object tab;
				Control tabControl;
				for ( int i=0 ; i<count ; ++i )
					{
						tab = getTabItem( i );
						tabControl = ((TabItem)tab).getControl();
						if ( tabControl == control )
						{
							tabIndex = i;
							break;
						}
					}
			} // if ( tabIndex < 0 ...
		
		if ( tabIndex >= 0 )
		{
			String tabText = getTabText( tabIndex );
			// Text identifies the tab with weight 75. An empty or null text falls back to the
			// index with the weaker weight 50.
			if ( ( tabText != null ) && ( tabText.length() > 0 ) )
				{
					childTestObject.addRecognitionProperty( TAB_TEXT , getTabText( tabIndex ) , 75 ); 
				}
			else
				{
					childTestObject.addRecognitionProperty( TAB_INDEX , new Integer( tabIndex )  ,  50 ); 
				}
		}
	}
	
	private int childIndex = -1;

	public Object getSubitem(Subitem key) {
		// getItemIndex already throws for null, unsupported or negative keys. This adds the upper
		// bound against the current tab count.
		int tabno = getItemIndex(key);
		if (tabno > -1 && tabno < getTabCount())
			return getTabItem(tabno);
		throw new SubitemNotFoundException(key);
	}

	private Subitem getSubitem(Point pt) {
		return null;
	}

	/**
	 * Builds the subitem that getItemIndex(Text) resolves back to this index. The occurrence
	 * counts earlier tabs with the same text, so tabs "A","B","A" at index 2 give Text("A", 1). A
	 * null text gives Index(index).
	 */
	private Subitem getSubitem(int index) {
		// try using the text
		String tabtext = getTabText(index);
		if (tabtext != null) {
			int occurrence = 0;
			for (int i = 0; i < index; i++) {
				if (getTabText(i).equals(tabtext))
					++occurrence;
			}

			if (occurrence == 0)
				return new Text(tabtext);
			else
				return new Text(tabtext, occurrence);
		} else
			return new Index(index);
	}

	/**
	 * getItemIndex
	 * 
	 * Returns the tab index for the named tab (search using text). A return
	 * value of -1 means we didn't find the desired tab.
	 * 
	 * @return the index of the named tab
	 * @param key
	 *            the text (and occurrence) of the tab
	 */
	protected int getItemIndex(Text key) {
		// The occurrence counts down on each matching tab, and the tab that matches at zero wins.
		// Text("A", 1) on "A","B","A" skips index 0 and returns 2.
		int occurrence = key.getIndex();
		String tabText = key.getText();

		for (int i = 0; i < getTabCount(); ++i) {
			if (getTabText(i).equals(tabText) && occurrence == 0
					)
				return i;
			if (getTabText(i).equals(tabText))
				--occurrence;
		}
		return -1;
	}

	protected int getItemIndex(Subitem key) {
		int ret = 0;
		if (key == null)
			throw new UnsupportedSubitemException(key);
		else if (key instanceof Index) {
			// An Index key is checked only for being negative here. No upper bound is applied.
			ret = ((Index) key).getIndex();
			if (ret < 0)
				throw new SubitemNotFoundException(key);
		} else if (key instanceof Text) {
			ret = getItemIndex((Text) key);
			if (ret < 0)
				throw new SubitemNotFoundException(key);
		} else
			throw new UnsupportedSubitemException(key);
		return ret;
	}

	/**
	 * getTabCount
	 * 
	 * Returns the number of tab items in the TabFolder.
	 * 
	 * @return int
	 */
	protected int getTabCount() {
		try {
			return ((TabFolder) theTestObject).getItemCount();
		} catch (ClassCastException ex) {
			return FtReflection.invokeIntMethod("getItemCount", theTestObject);
		}
	}

	/**
	 * getTabText
	 * 
	 * Returns the text of the tab.
	 * 
	 * @return java.lang.String
	 * @param index
	 *            int
	 */
	protected String getTabText(int index) {
		String rc = null;
		// An empty or null text from the direct call is retried through reflection. The result can
		// still be empty or null.
		try {
			rc = ((TabFolder) theTestObject).getItem(index).getText();
		} catch (ClassCastException e) {
		}
		if (rc == null || rc.length() == 0) {
			Object[] args = new Object[] { new Integer(index) };
			Class[] sig = new Class[] { int.class };
			TabItem tabi = (TabItem) FtReflection.invokeMethod("getItem",
					theTestObject, args, sig);
			rc = FtReflection.invokeStringMethod("getText", tabi);
		}
		return rc;
	}

	/**
	 * getSelectionIndex
	 * 
	 * @return the index of the selected tab, or -1 if none
	 */
	public int getSelectionIndex() {
		try {
			return ((TabFolder) theTestObject).getSelectionIndex();
		} catch (ClassCastException ex) {
			return FtReflection
					.invokeIntMethod("getSelectionIndex", theTestObject);
		}
	}

	/**
	 * getSelectionIndices
	 * 
	 * @return the selected tab index as an array, or null if none
	 */
	public int[] getSelectionIndices() {
		int selidx = getSelectionIndex();
		// No selection gives null rather than an empty array. processSingleMouseEvent turns that
		// null into an empty array.
		if (selidx != -1)
			return new int[] { selidx };
		return null;
	}

	/**
	 * setSelection
	 * 
	 * @param idx
	 *            int
	 */
	public void setSelection(int idx) {
		// SWT's setSelection does not send a Selection event. One is sent here with item set to
		// the new tab so listeners react as they would to a user click.
		try {
			TabFolder tf = (TabFolder) theTestObject;
			tf.setSelection(idx);
			Event event = new Event();
			event.item = tf.getItem(idx);
			tf.notifyListeners(SWT.Selection, event);
		} catch (ClassCastException ex) {
			Object[] args = new Object[] { new Integer(idx) };
			Class[] sig = new Class[] { int.class };
			FtReflection.invokeMethod("setSelection", theTestObject, args, sig);
			Event event = new Event();
			event.item = getTabItem(idx);
			args = new Object[] { new Integer(SWT.Selection), event };
			sig = new Class[] { int.class, Event.class };
			FtReflection.invokeMethod("notifyListeners", theTestObject, args,
					sig);
		}
	}

	/**
	 * We have to override the singleclick implementation.
	 */
	public void processSingleMouseEvent(IMouseActionInfo action) {
		// Modifier flags are captured on the first event and the selection on the first mouse
		// down. They are compared on mouse up, and drag-and-drop ups are left to the superclass.
		if (action.getEventCount() == 1)
			preDownState = getScriptCommandFlags();
		if (action.getEventState() == 1 // mouse down
				&& action.getEventCount() == 1)
			preActionSelected = getSelectionIndices();
		if (action.getEventState() == 4 // mouse up
				&& action.getDropPointMethodSpecification() == null) {
			try {
				int[] emptyArray = new int[0];
				int[] post_down_selindx = getSelectionIndices();
				// Null selections become empty arrays so isEqual never sees null.
				if (preActionSelected == null)
					preActionSelected = emptyArray;
				if (post_down_selindx == null)
					post_down_selindx = emptyArray;
				// Only a change to a non-empty selection is recorded as a tab select. Otherwise
				// the normal click is recorded. An exception here is only logged, so nothing is
				// recorded for that event.
				if (!isEqual(preActionSelected, post_down_selindx)
						&& !isEqual(post_down_selindx, emptyArray)) {
					// getSelectionIndices returns at most one index.
					Subitem tabitem = getSubitem(post_down_selindx[0]);
					Object[] args = new Object[] { Action.select(), tabitem, };
					MethodSpecification mspec = MethodSpecification
							.proxyMethod(this, "setState", args,
									preDownState);
					action.setActionMethodSpecification(mspec);
					return;
				}
				super.processSingleMouseEvent(action);
			} catch (Throwable t) {
				debug.error("Exception constructing TabFolder proxy method spec["
								+ t + "]");
			}
		} else
			super.processSingleMouseEvent(action);
	}

	private int[] preActionSelected = null;

	/**
	 * Order-sensitive element comparison. Both arrays must be non-null.
	 */
	private boolean isEqual(int[] first, int[] next) {
		if (first.length != next.length)
			return false;
		for (int i = 0; i < first.length; i++)
			if (first[i] != next[i])
				return false;
		return true;
	}

	public void setState(Action action) {
		throw new UnsupportedMethodException(getClass().getName(),
				"setState(Action action)");
	}

	/**
	 * Only the select action is supported. It accepts an Index key or a Text key resolved by text
	 * and occurrence.
	 */
	public void setState(Action action, Subitem key) {
		if (action.isSelect()) {
			if (key instanceof Index)
				setSelection(((Index) key).getIndex());
			else if (key instanceof Text)
				setSelection(getItemIndex((Subitem) key));
			else
				throw new UnableToPerformActionException(Message.fmt(
						"cantdoaction", action));
		} else
			throw new UnableToPerformActionException(Message.fmt(
					"cantdoaction", action));
	}

	public void setState(Action action, Subitem start, Subitem end) {
		throw new UnsupportedMethodException(getClass().getName(),
				"setState(Action action, Subitem start, Subitem end)");
	}

	/**
	 * We override this to insure that we get coordinates for a tab, if one was
	 * specified.
	 * 
	 * @param pt
	 *            the screen point.
	 */
	public MethodSpecification getMethodSpecForPoint(Point pt) {
		if (getSubitem(pt) != null) {
			Object[] args = new Object[] { getSubitem(pt) };
			return MethodSpecification.proxyMethod(this,
					"getScreenPoint", args);
		}
		// Records the point relative to the control's top-left corner. Screen point (150,80) on a
		// rectangle at (100,50) becomes (50,30).
		if (isPointInObject(pt)) {
			final Rectangle r = getScreenRectangle();
			Object[] args = new Object[] { new Point(pt.x - r.x, pt.y - r.y) };
			return MethodSpecification.proxyMethod(this,
					"getScreenPoint", args);
		}
		return super.getMethodSpecForPoint(pt);
	}

	/**
	 * Not supported; always returns null.
	 */
	public Rectangle getScreenRectangle(Subitem key) {
		return null;
	}

	/**
	 * getScreenPoint
	 */
	public Point getScreenPoint(Subitem key) {
		return null;
	}

	/**
	 * getScreenPoint
	 */
	public Point getScreenPoint(Subitem key, Point pt) {
		return null;
	}
}
