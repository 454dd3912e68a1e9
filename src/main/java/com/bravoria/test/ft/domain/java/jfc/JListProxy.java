/*
 * Exposes a Swing list to the test framework: reading item text, turning subitems into list
 * positions, changing the selection, finding item rectangles on screen, recording mouse actions as
 * proxy method calls, and supplying test data. Most accessors follow one pattern. When
 * SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED is set they go through
 * SwingThreadUtilities; otherwise they cast to JList, and on ClassCastException they call the same
 * method by name through FtReflection. Item text comes from getItemText, which prefers the cell
 * renderer's text, and most other members build on it. processSingleMouseEvent keeps startIndex
 * and initSubitems between calls: they are set by the first mouse-down event of an action and read
 * by that action's later events.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.awt.SwingThreadUtilities;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.Transaction;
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

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * This proxy provides the test object interface for javax.swing.JList.
 */

public class JListProxy extends JScrollPaneProxy implements ISubitem {
	/**
	 * List index under the press point, set on the first PRE_DOWN event of a mouse action and read
	 * by its later events; a negative value, which JList.locationToIndex gives for an empty list,
	 * makes processSingleMouseEvent hand the action to the superclass.
	 */
	private int startIndex;
	/**
	 * Subitems for every item, captured together with startIndex, so that later events of the same
	 * action name items as they were at press time; null when the list was empty.
	 */
	private Subitem[] initSubitems;
	/**
	 * Keys for the two test data types this proxy adds; getTestData and updateTestData compare
	 * incoming type names against them.
	 */
	private static final String TESTDATA_LIST		= "list";
	private static final String TESTDATA_SELECTED	= "selected";

	public JListProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

	@Override
	public String getTestObjectClassName() {
		return "SelectGuiSubitemTestObject";
	}

	@Override
	public Hashtable getProperties() {
		// The inherited properties are extended with the item count and the texts of up to the
		// first ten items.
		Hashtable properties = super.getProperties();
		
		try {
			// The catch drops any failure so the inherited properties are still returned; for an
			// empty list getItemSet returns null, Hashtable.put throws NullPointerException, and
			// only the item keys are left out.
			properties.put(".itemCount", new Integer(getModel().getSize()));
			properties.put(".itemText",	getItemSet());
		}	catch (Throwable	e) {}
	
		return properties;
	}

/**
 * Find the designated property for this object
 */
@Override
public Object getProperty(String propertyName) {
	// Matches names of exactly five characters ending in a digit, so "item3" yields the text at
	// index 3, while "item12" has six characters and reaches the superclass.
	if (propertyName.startsWith("item") && propertyName.length() == 5 && Character.isDigit(propertyName.charAt(4))) {
		int index = Integer.parseInt(propertyName.substring(4, 5));
		return getItemText(index);
	}
	if (propertyName.equals(".itemText"))
		return getItemSet();
	if (propertyName.equals(".itemCount") || propertyName.equals("itemCount"))
		return new Integer(getModel().getSize());
	return super.getProperty(propertyName);
}

/**
 * Set the designated property for this object
 */
@Override
public void setProperty(String propertyName, Object value) {
	// The item count and item texts are derived from the model, so attempts to set them raise
	// PropertyAccessException instead of reaching the superclass.
	if (propertyName.equals(".itemText") || propertyName.equals(".itemCount") || propertyName.equals("itemCount"))
		throw new PropertyAccessException(Message.fmt("java.properties.set.not_found", propertyName, getObjectClassName()));
	else
		super.setProperty(propertyName, value);
}

/**
 * Collects the non-empty texts of at most the first ten items; with 25 items only indices 0 to 9
 * are read. Returns null for an empty list or when every text read is null or empty.
 */
private NameSet getItemSet() {
	int prefixNo = getModel().getSize();
	if (prefixNo > 0) {
		if (prefixNo >	10)	prefixNo = 10;
		NameSet itemText = new NameSet();
		String text = null;
		for (int i = 0; i < prefixNo; i++) {
			text = getItemText(i);
			if (text != null && ! text.equals(""))
				itemText.add(text);
		}
		if (itemText.size() > 0)
			return itemText;
		else
			return null;
	}
	return null;
}

@Override
public ProxyTestObject[] getMappableChildren() {
	// No child proxies are offered for mapping; items are reached through subitems instead.
	return	null;
}

/**
 * The owner method is to find the dialog box or frame that this
 * list widget belongs to. During the traverse, if there is a 
 * mappable parent, then the owner is not its immediate neighbour.
 * The owner of the mapping tree will be included already and we
 * don't need to include it here.
 * There is an exception here. If the list widget resides inside 
 * the popup menu, we need to find the JPopupMenuProxy and then 
 * the owner of the menu. 
 */

@Override
public ProxyTestObject getOwner() {
	// Only a list with no mappable parent looks further, and only an ancestor that is a
	// JPopupMenuProxy supplies an owner; both other paths end in null.
	if (getMappableParent() == null) {
		ProxyTestObject proxyParent = getParent();
		// Walks every ancestor up to the root, stopping at the first popup menu proxy, whose own
		// owner is returned.
		while (proxyParent != null) {
			if (proxyParent instanceof JPopupMenuProxy) {
				return proxyParent.getOwner();
			}
			proxyParent = proxyParent.getParent();
		}
		return null;
	}
	return null;
}
@Override
public String getRole() {
	return "List";
}

@Override
public boolean shouldBeMapped() {
	return true;
}

/**
 * Expects a point relative to the list. The Swing-thread path passes a copy of the point; if that
 * call gives null, the direct JList call is tried.
 */
protected int locationToIndex(Point currentPoint) {
	try {
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			Integer ret = (Integer) SwingThreadUtilities.invokeInSwingThread(theTestObject, "locationToIndex", new Object[]{new Point(currentPoint)}, new Class[]{Point.class});
			if (ret != null)
				return ret.intValue();
		}
		return ((JList) theTestObject).locationToIndex(currentPoint);
 	} catch  (ClassCastException e) {
 		Object[] args = new Object[] {currentPoint};
 		Class[] clss = new Class[] {FtReflection.loadClass("java.awt.Point")};
 		return FtReflection.invokeIntMethod("locationToIndex", theTestObject, args, clss);
 	}
}

/**
 * On the Swing-thread path intRetValInvoke is given -1 as its default argument; the other paths
 * return JList's own value.
 */
protected int getFirstVisibleIndex() {
	try {
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			return SwingThreadUtilities.intRetValInvoke(theTestObject, "getFirstVisibleIndex", -1);
		}
		return ((JList) theTestObject).getFirstVisibleIndex();
 	} catch  (ClassCastException e) {
 		return FtReflection.invokeIntMethod("getFirstVisibleIndex", theTestObject);
 	}
}

protected int getLastVisibleIndex() {
	try {
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			return SwingThreadUtilities.intRetValInvoke(theTestObject, "getLastVisibleIndex", -1);
		}
		return ((JList) theTestObject).getLastVisibleIndex();
 	} catch  (ClassCastException e) {
 		return FtReflection.invokeIntMethod("getLastVisibleIndex", theTestObject);
 	}
}

// A negative last visible index is treated as having no upper bound (Integer.MAX_VALUE).
protected int getAdjustedLastVisibleIndex() {
	int lastIndex = getLastVisibleIndex();
	return lastIndex >= 0 ? lastIndex : Integer.MAX_VALUE;
}

/**
 * Bounds of the cells from index0 to index1, relative to the list; getScreenRectangle(Subitem)
 * adds them to the list's screen origin.
 */
protected java.awt.Rectangle getCellBounds(int index0, int index1) {
	try {
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			Object ret = SwingThreadUtilities.invokeInSwingThread(theTestObject, "getCellBounds", new Object[]{new Integer(index0), new Integer(index1)}, 
				new Class[]{int.class, int.class});
			if (ret != null)
				return (Rectangle) ret;
		}
		return ((JList) theTestObject).getCellBounds(index0, index1);
 	} catch  (ClassCastException e) {
 		Object[] args = new Object[] {new Integer(index0), new Integer(index1)};
 		Class[] clss = new Class[] {int.class, int.class};
 		return (Rectangle) FtReflection.invokeMethod("getCellBounds", theTestObject, args, clss);
 	}
}

/**
 * Every item count and element lookup in this class goes through this method, so each call fetches
 * the model again rather than caching it.
 */
protected ListModel getModel() {
	try {
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			ListModel ret = (ListModel) SwingThreadUtilities.invokeInSwingThread(theTestObject, "getModel");
			if (ret != null)
				return ret;
		}
		return ((JList) theTestObject).getModel();
 	} catch  (ClassCastException e) {
 		return (ListModel) FtReflection.invokeMethod("getModel", theTestObject);
 	}
}

/**
 * Feeds the isSelected argument of the cell renderer, so rendered text can depend on the current
 * selection.
 */
protected boolean isSelectedIndex(int index) {
	try {
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			Object ret = SwingThreadUtilities.invokeInSwingThread(theTestObject, "isSelectedIndex", new Object[]{new Integer(index)}, 
				new Class[]{int.class});
			if (ret != null)
				return ((Boolean) ret).booleanValue();
		}
		return ((JList) theTestObject).isSelectedIndex(index);
 	} catch  (ClassCastException e) {
 		Object[] args = new Object[] {new Integer(index)};
 		Class[] clss = new Class[] {int.class};
 		return FtReflection.invokeBooleanMethod("isSelectedIndex", theTestObject, args, clss);
 	}
}

/**
 * Returns null, not an empty array, when nothing is selected; otherwise the texts in
 * getSelectedIndices order.
 */
protected String[] getSelectedItems() {
	int[] indices = getSelectedIndices();
	int size = indices.length;
	String[] items = new String[size];
	
	if (size >	0) {
		for (int i = 0; i < size; i++)
			items[i] = getItemText(indices[i]);
		return	items;
	} else
		return	null;
}

/**
* Get the list of items selected.
**/
protected Object[] getSelectedTestDataObjects() {
	// Same shape as getSelectedItems, but each entry comes from getObjectAtIndex, so it may be a
	// value with a registered converter instead of text; null when nothing is selected.
	int[] indices = getSelectedIndices();
	int size= indices.length;
	Object[] items = new Object[size];
	
	if (size> 0) {
		for (int i= 0; i < size; i++) {
			items[i]= getObjectAtIndex(indices[i]);
			if ((items[i]!= null) && (!RegisteredConverters.isRegisteredClassName(items[i].getClass())))
				items[i]= getText(items[i]);	
		}
		return items;
	} else
		return null;
}

/**
 * The Swing-thread result is cast directly, with no null fallback to the direct call as in the
 * other accessors.
 */
protected int[] getSelectedIndices() {
	try {
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			return (int[]) SwingThreadUtilities.invokeInSwingThread(theTestObject, "getSelectedIndices");
		}
		return ((JList) theTestObject).getSelectedIndices();
 	} catch  (ClassCastException e) {
 		return (int[]) FtReflection.invokeMethod("getSelectedIndices", theTestObject);
 	}
}

protected int getFirstSelectedIndex() {
	int[] selected = getSelectedIndices();
	// -1 stands for no selection, whether the array is null or empty.
	return (selected != null && selected.length > 0) ? selected[0] : -1;
}

/**
 * Returns the text of the rendered item if it has any, otherwise the text of the model element.
 */
protected String getItemText(int index) {
	// String elements skip the renderer. For other elements the renderer component is built with
	// the current selection and focus state, and its text is used when it is non-empty.
	Object ele =  getModel().getElementAt(index);
	if (!(ele instanceof String)) {
		try {
			JList list = null;
			// When theTestObject is not a JList this cast throws, and the catch below returns the
			// element's own text.
			list = (JList)theTestObject;
			Object comp = null;
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
				// Only the renderer is fetched through SwingThreadUtilities;
				// getListCellRendererComponent is then called on the current thread.
				ListCellRenderer cellRenderer = (ListCellRenderer) SwingThreadUtilities.invokeInSwingThread(list, "getCellRenderer");
				comp = cellRenderer.getListCellRendererComponent(list, ele, index, isSelectedIndex(index), hasFocus());
			}
			else {
				comp = list.getCellRenderer().getListCellRendererComponent(list, ele, index, isSelectedIndex(index), hasFocus());
			}
			comp= getText(comp);
			if ((comp!= null) && (((String)comp).length()> 0))
				return	(String)comp;
		} catch (Exception e) {
			return	getText(ele);
		}
	}
	return getText(ele);
}

protected int getItemCount() {
	return getModel().getSize();
}

/**
 * Some Swing Components can display multiple lines of text in a row, OR other types of data (such as images).
 * Returns the text of the rendered component when it is available. Otherwise the model element is returned,
 * converted to text unless its class has a registered converter.
 */
protected Object getObjectAtIndex(int index) {
	// Unlike getItemText, a renderer component whose class has a registered converter is passed
	// over in favour of the model element, and any exception gives null rather than the element's
	// text.
	Object ele =  getModel().getElementAt(index);
	if (!(ele instanceof String)) {
		try {			
			JList list = (JList)theTestObject;
			Object comp = null;
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
				ListCellRenderer cellRend = (ListCellRenderer) SwingThreadUtilities.invokeInSwingThread(list, "getCellRenderer");
				comp = cellRend.getListCellRendererComponent(list, ele, index, isSelectedIndex(index), hasFocus());
			}
			else {
				comp = list.getCellRenderer().getListCellRendererComponent(list, ele, index, isSelectedIndex(index), hasFocus());
			}
			if ((comp!= null) && (!RegisteredConverters.isRegisteredClassName(comp.getClass()))) {
				comp= getText(comp);
				if ((comp!= null) && (((String)comp).length()> 0))
					return	comp;
			}
		} catch (Exception e) {
			return	null;
		}
	}
	// The model element is returned as is when its class has a registered converter, so test data
	// can hold non-text values.
	if ((ele!= null) && (!RegisteredConverters.isRegisteredClassName(ele.getClass())))
		ele= getText(ele);
	return ele;
}

/**
* Get an array of all the items of the list.
**/
protected Object[] getTestDataObjects() {
	// Returns null for an empty list, otherwise one entry per item from getObjectAtIndex.
	int size= getModel().getSize();
	Object[] items = new Object[size];
	
	if (size> 0) {
		for (int i= 0; i < size; i++)
			items[i]= getObjectAtIndex(i);
		return items;
	} else
		return	null;
}

protected String[] getAllText(int prefixNo) {
	// prefixNo caps the count only when positive; with 50 items, prefixNo 10 reads 10 texts and
	// prefixNo 0 reads all 50. An empty list gives null.
	int itemCount = getModel().getSize(); 
	if (itemCount > prefixNo && prefixNo > 0)
		itemCount = prefixNo;
	String[] items = new String[itemCount];
	if (itemCount > 0) {
		for (int i = 0; i < itemCount; i++)
			items[i] = getItemText(i);
		return items;
	} else
		return null;
}

/**
 * Names each item by its text plus the number of earlier items with the same text; texts
 * "A","B","A" give Text("A",0), Text("B",0), Text("A",1). A null or empty text gives Index(i).
 * Returns null for an empty list.
 */
private Subitem[] getAllSubitems() {
	String[] allText = getAllText(0);
	if (allText == null) return null;
	int size = allText.length;
	int index;
	Subitem[] subitems = new Subitem[size];
	for (int i = 0;	i < size;	i++) {
		if (allText[i] != null	&&	allText[i].length() != 0) {
			index = 0;
			for (int j = 0;	j	< i;	j++)
				if (allText[i].equals(allText[j]))
					index++;
			subitems[i] = new Text(allText[i], index);
		} else
			subitems[i] = new Index(i);
	}
	return subitems;
}
/**
 * Uses the same occurrence count as getAllSubitems, but the first occurrence gets Text(text)
 * without an index; null only when getItemText returns null.
 */
protected Subitem getSubitem(int index) {
	String text;
	int textIndex = 0;
	if ((text = getItemText(index)) != null) {		
		for (int i = 0; i < index; i++) {
			if (text.equals(getItemText(i)))
				textIndex++;
		}
		if (textIndex == 0)
			return new Text(text);
		else 
			return new Text(text, textIndex);
		
	}
	return null;
}

/**
 * First index whose text equals item, or -1; the model size is read again on each pass.
 */
protected int getItemIndex(String item) {
	for (int index = 0; index < getModel().getSize(); index++)
		if (item.equals(getItemText(index)))
			return index;
	return -1;
}

/**
 * Occurrence 0 means the first match, so the plain string search is reused.
 */
protected int getItemIndex(Text item) {
	int textIndex = item.getIndex();  // what match
	String text = item.getText();
	if (textIndex == 0)
		return getItemIndex(text);
	// Each match before the wanted one counts textIndex down; for Text("A",1) over "A","B","A",
	// index 0 lowers it to 0 and index 2 is returned.
	for (int index = 0; index < getModel().getSize(); index++)
		if (text.equals(getItemText(index))) {
			if (textIndex == 0)
				return index;
			textIndex--;
		}
	return -1;
}

/**
 * Either returns an index in the range 0 to size-1 or throws: SubitemNotFoundException for null,
 * for a negative or too large Index, or for text not found, and UnsupportedSubitemException for
 * any other subitem type.
 */
protected int getItemIndex(Subitem item) {
	int index = -1;
	if (item == null)
		throw new SubitemNotFoundException(item);
	else if (item instanceof Index) {
		if ((index = ((Index)item).getIndex()) < 0)
			throw new SubitemNotFoundException(item);
	} else if (item instanceof Text) {
		if ((index = getItemIndex((Text) item)) < 0)
			throw new SubitemNotFoundException(item);	
	} else
		throw new UnsupportedSubitemException(item);
	if (index >= getModel().getSize())
		throw new SubitemNotFoundException(item);
	return index;
}

/**
* Return the list item that matches the input subitem, using getObjectAtIndex. For duplicate text without an
* index the first match is used.
**/
@Override
public Object getSubitem(Subitem subitem) {
	// Only Text and Index are accepted; the item at the resolved index is returned through
	// getObjectAtIndex.
	if (subitem instanceof Text  || subitem instanceof Index) {
		int index = getItemIndex(subitem);
		if (index > -1)
			return	getObjectAtIndex(index);
		else
			throw new SubitemNotFoundException(subitem);
	} else
		throw new UnsupportedSubitemException(subitem);
}

/**
 * Each branch returns after one call, so the reflective call runs only when the JList cast fails.
 */
protected void ensureIndexIsVisible(int index) {
	try {
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			Object[] args = new Object[] {new Integer(index)};
			Class[] clss = new Class[] {int.class};
			SwingThreadUtilities.invokeInSwingThread(theTestObject, "ensureIndexIsVisible", args, clss);
			return;
		}
		((JList) theTestObject).ensureIndexIsVisible(index);
		return;
 	} catch  (ClassCastException e) {
 		Object[] args = new Object[] {new Integer(index)};
 		Class[] clss = new Class[] {int.class};
 		FtReflection.invokeMethod("ensureIndexIsVisible", theTestObject, args, clss);
 		return;
 	}
}

/**
 * This function extracts the text information from the simplified index[] data.
 * @return java.lang.String
 */
public String getSelectedText() {
	// Selected item texts joined by newlines, in getSelectedIndices order; selected indices 1 and
	// 3 with texts "B" and "D" give "B\nD", and no selection gives "".
	int[] selected = getSelectedIndices();
	int	length = selected != null	?	selected.length	:	0;
	StringBuffer buff = new StringBuffer();
	for (int	i	=	0;	i	<	length;	i++) {
		if (i	!= 0) 
			buff.append("\n");
		buff.append(getItemText(selected[i]));
	}
	return	buff.toString();
}

/**
 * getText() for JList returns a String that contains every single line of text in the list, separated by newlines.
 * @return java.lang.String
 */
public String getText() {
	// getAllText(0) reads every item, so a long list renders every cell; an empty list gives "".
	String[] text = getAllText(0);
	int	length = text != null	?	text.length	:	0;
	StringBuffer buff = new StringBuffer();
	for (int	i = 0;	i < length;	i++) {
		if (i	!= 0) 
			buff.append("\n");
		buff.append(text[i]);
	}
	return	buff.toString();
}

protected void deselectAll() {
	// Catches any Exception, not only ClassCastException, before retrying clearSelection by
	// reflection.
	try {
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			SwingThreadUtilities.invokeInSwingThread(theTestObject, "clearSelection");
		}
		else {
			((JList) theTestObject).clearSelection();
		}
	}
	catch (Exception ex) {
		FtReflection.invokeMethod("clearSelection", theTestObject);
	}
}

public void select(String item) {
	// Selects the first item with this exact text, and raises SubitemNotFoundException for
	// Text(item) when none matches.
	int index = getItemIndex(item);
	if (index < 0)
		throw new SubitemNotFoundException(new Text(item));
	select(index);
}

/** Selects the item by clicking it; falls back to programmatic selection if the click fails.
*/
public void select(int item) {
	// Any exception from the click, not only a failed cast, leads to setSelectedIndex.
	try {
		click(new Index(item));
	}
	catch (Exception ex) {
		selectProgrammatically(item);
	}
}

/**
 * setSelectedIndex replaces the whole selection with the one index, unlike extendSelect.
 */
protected void selectProgrammatically(int item) {
	try {
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			Object[] args = new Object[] {new Integer(item)};
			Class[] clss = new Class[] {int.class};
			SwingThreadUtilities.invokeInSwingThread(theTestObject, "setSelectedIndex", args, clss);
		}
		else {
			((JList) theTestObject).setSelectedIndex(item);
		}
	}
	catch (Exception ex) {
		Object[] args = new Object[] {new Integer(item)};
		Class[] clss = new Class[] {int.class};
		FtReflection.invokeMethod("setSelectedIndex", theTestObject, args, clss);
	}
}

/**
 * Rebuilds the selection without item; with {1,4,6} selected, deselecting 4 leaves {1,6}. If item
 * was not selected nothing is removed and UnsupportedActionException is raised before any change.
 * This method has no reflective fallback.
 */
protected void deselect (int item) {
	int[] selected = null;
	if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
		selected = (int[]) SwingThreadUtilities.invokeInSwingThread(theTestObject, "getSelectedIndices");
	}
	else {
		selected = ((JList) theTestObject).getSelectedIndices();  // Only JList has this method.
	}
	Vector newSelection = new Vector(selected.length);
	for (int index = 0; index < selected.length; index++)
		if (selected[index] != item)
			newSelection.addElement(new Integer(selected[index]));
	
	if (newSelection.size() == selected.length) {
		throw new UnsupportedActionException(Action.deselect());
	}
	
	int[] newSelectedIndices = new int[newSelection.size()];
	for (int index = 0; index < newSelection.size(); index++)
		newSelectedIndices[index] = ((Integer)newSelection.elementAt(index)).intValue();
	
	// The selection is cleared first and then set to the remaining indices.
	deselectAll();
	if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
		Object[] args = new Object[] {newSelectedIndices};
		Class[] clss = new Class[] {newSelectedIndices.getClass()};
		SwingThreadUtilities.invokeInSwingThread(theTestObject, "setSelectedIndices", args, clss);
	}
	else {
		((JList) theTestObject).setSelectedIndices(newSelectedIndices);
	}
	
}

/**
 * Appends item to the current selection and sets the whole array again; {1,4} extended with 6
 * gives {1,4,6}.
 */
protected void extendSelect(int item) {
	int[] selected = null;
	if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
		selected = (int[]) SwingThreadUtilities.invokeInSwingThread(theTestObject, "getSelectedIndices");
	}
	else {
		selected = ((JList) theTestObject).getSelectedIndices();
	}
	
	int[] newSelection = new int[selected.length + 1];
	for (int index = 0; index < selected.length; index++)
		newSelection[index] = selected[index];
	newSelection[selected.length] = item;
	if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
		Object[] args = new Object[] {newSelection};
		Class[] clss = new Class[] {newSelection.getClass()};
		SwingThreadUtilities.invokeInSwingThread(theTestObject, "setSelectedIndices", args, clss);
	}
	else {
		((JList) theTestObject).setSelectedIndices(newSelection);
	}
}

/**
 * Chooses the single-index operation for the action; any action other than select, deselect,
 * extend select or deselect all raises UnsupportedActionException.
 */
protected void setState(Action action, int item) {
	if (action.isSelect())
		selectProgrammatically(item);
	else if (action.isDeselect())
		deselect(item);
	else if (action.isExtendSelect())
		extendSelect(item);
	else if (action.isDeselectAll())
		deselectAll();
	else
		throw new UnsupportedActionException(action);
}

@Override
public void setState(Action action) {
	// Deselect all needs no subitem, so it is handled here; other actions go to the superclass.
	if (action.isDeselectAll())
		deselectAll();
	else
		super.setState(action);
}

@Override
public void setState(Action action, Subitem item) {
	// The subitem is resolved before anything changes, so an unknown subitem throws while the
	// selection is still intact.
	int index = getItemIndex(item);
	Action localAction = action;
	// Select becomes clear-then-extend, leaving exactly that item selected; other actions act on
	// the resolved index as they are.
	if (action.isSelect()) {
		deselectAll();
		localAction = Action.extendSelect();
	}
	setState(localAction, index);
}

@Override
public void setState(Action action, Subitem start, Subitem end) {
	// The ends may come in either order; start 5 and end 2 give the range 2 to 5, inclusive.
	int min = getItemIndex(start);
	int max = getItemIndex(end);
	if (min > max) {
		int temp = min;
		min = max;
		max = temp;
	}
	Action localAction = action;
	// For select the selection is cleared once, and each index in the range is then added with
	// extend select, so the whole range ends up selected.
	if (action.isSelect()) {
		deselectAll();
		localAction = Action.extendSelect();
	}
	for (int i = min; i <= max; i++)
		setState(localAction, i);
}


@Override
public MethodSpecification getDataDrivableCommand() {
	// An empty list offers no data-driven command.
	if (getItemCount() <=	0)
		return	null;
	
	// The first selected item is used, or item 0 when nothing is selected.
	int selected = getFirstSelectedIndex();
	if (selected < 0)
		selected = 0;
	
	String text = getItemText(selected);
	
	// An item with no text is referenced by index; otherwise by its text, with the texts of the
	// first getMaxDatapoolItemCount items passed alongside.
	if (text == null	||	text.equals(""))
		return MethodSpecification.proxyMethod(this, "select", 
					new Object[] {MethodSpecification.datapoolRef(new Integer(selected))});
	else
		return MethodSpecification.proxyMethod(this, "select", 
					new Object[] {MethodSpecification.datapoolRef(text, getAllText(ProxyUtilities.getMaxDatapoolItemCount()))});
}

@Override
public void processSingleMouseEvent(IMouseActionInfo action) {
	// First and last events of the action, in screen coordinates.
	IMouseEventInfo firstEvent = action.getEventInfo(0);
	Point firstPoint = new Point(firstEvent.getX(), firstEvent.getY());
	IMouseEventInfo	eventN		= action.getEventInfo(action.getEventCount()-1);
	Point	nthPoint	= new Point(eventN.getX(), eventN.getY());

	// On the first event the press point decides whether a scroll bar owns the action;
	// theScrollBar stays set so later events go to the same scroll bar.
	if (action.getEventCount() == 1)
	{
		theScrollBar = null;
		JScrollBarProxy vScroll = (JScrollBarProxy) getVScroll();
		if (vScroll !=	null	&&	vScroll.isPointInObject(firstPoint))
		{
			theScrollBar = vScroll;
			theScrollBar.processSingleMouseEvent(action);
			return;
		}
		JScrollBarProxy hScroll = (JScrollBarProxy) getHScroll();
		if (hScroll !=	null	&&	hScroll.isPointInObject(firstPoint))
		{
			theScrollBar = hScroll;
			theScrollBar.processSingleMouseEvent(action);
			return;
		}
	}
	else if (theScrollBar !=	null)
	{
		theScrollBar.processSingleMouseEvent(action);
		return;
	}
	
	// The script command flags at press time are kept for the method specification built at the
	// end.
	if (action.getEventCount() == 1) {
		preDownState		= getScriptCommandFlags();
	}
	boolean isDrag = action.isDrag();
	// event state 1 is the mouse-down event
	if (action.getEventState() != IMouseActionInfo.PRE_DOWN && !isDrag && !modifiersChanged(action))
		return;

	Rectangle rect = getScreenRectangle();

	if (action.getEventState() == IMouseActionInfo.PRE_DOWN &&
			action.getEventCount() == 1) {
		// startPoint is a copy of firstPoint, converted to list-relative coordinates; firstPoint
		// itself stays in screen coordinates.
		Point startPoint = new Point(firstPoint);
		startPoint.x -= rect.x;
		startPoint.y -= rect.y;
		startIndex = locationToIndex(startPoint);
		initSubitems = getAllSubitems();
	}
	// A press that found no item is recorded by the superclass.
	if (startIndex < 0) {
		super.processSingleMouseEvent(action);
		return;
	}
	Vector args = new Vector(20);
	// Three or more clicks, or a drag after a double click, form a multi-click action whose click
	// count becomes the first argument; three clicks without a drag give nClick(3, modifiers,
	// item, point).
	int clicks = action.getClickCount();
	boolean multiClickAction = clicks > 2 || (isDrag && clicks > 1);
	if (multiClickAction)	{
		args.addElement(new Integer(clicks));
	}
	int modifiers = eventN.getModifiers();
	// Modifiers are recorded only when something other than the plain left button was used, and
	// always for a multi-click action.
	boolean justLeftButton = modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT;
	if (!justLeftButton || multiClickAction) {
			args.addElement(new MouseModifiers(modifiers));
	}

	Point nthPointToList = new Point(nthPoint.x-rect.x, nthPoint.y-rect.y);
	int nthItemIndex = locationToIndex(nthPointToList);
	String method = "click";
	// One or two clicks without a drag become click or doubleClick on the pressed item; a left
	// click on a third item "C" gives click(Text("C")).
	if ((clicks == 1 || clicks == 2) && !isDrag) {
		// Falls back to the index when no snapshot exists or the snapshot is shorter than
		// startIndex.
		if (initSubitems != null && startIndex < initSubitems.length)
			args.addElement(initSubitems[startIndex]);
		else
		args.addElement(new Index(startIndex));
		if (clicks == 2)
			method = "doubleClick";
	}
	if (multiClickAction) {
		if (!isDrag) {
			method = "nClick";
			Subitem item = new Index(startIndex);
			if (initSubitems != null && startIndex < initSubitems.length)
				item = initSubitems[startIndex];
			args.addElement(item);
			// nClick also records the press point relative to the list.
			args.addElement(new Point(firstPoint.x-rect.x, firstPoint.y-rect.y));
		}
		else {
			method = "nClickDrag";
		}
	}
	if (isDrag) {
		Subitem startItem = new Index(startIndex); 
		if (initSubitems != null && startIndex < initSubitems.length)
			startItem = initSubitems[startIndex];
			
		// A drag that starts and ends inside the list names both items. A drag that starts outside
		// goes to the superclass. A drag that ends outside records the drop point as a method
		// specification.
		if (isPointInObject(firstPoint) && isPointInObject(nthPoint))	{
			if (!method.equals("nClickDrag"))
				method = "drag";
			args.addElement(startItem);
			// A plain drag that ends on its own start item is recorded with only that item.
			if (startIndex != nthItemIndex || method.equals("nClickDrag")) { // avoid degenerate case.
				Subitem nthItem = new Index(nthItemIndex);
				if (initSubitems != null && nthItemIndex < initSubitems.length)
					nthItem = initSubitems[nthItemIndex];
				args.addElement(nthItem);
			}	
		} else if (!isPointInObject(firstPoint)) {
			super.processSingleMouseEvent(action);
			return;
		} else {
			if (method.equals("nClickDrag")) {
				method = "nClickDragToScreenPoint";
			} else {
				method = "dragToScreenPoint";
			}
			if (startItem != null) {
				args.addElement(startItem);
			} else {
				args.addElement(new Index(startIndex));
			}
			args.addElement(action.getDropPointMethodSpecification());
			/* drag to a point not in the list */
			/* so at least press down on one spot */
			/* then add the point to the args */
		}
	}
	// The collected arguments are copied in order into the array passed to the method
	// specification.
	int argCount = args.size();
	Object[] argsArr = new Object[argCount];
	for (int index = 0; index < argCount; index++)
		argsArr[index] = args.elementAt(index);
	if (FtDebug.DEBUG)
	{
		debug.debug("ProxyMethod[" + method + "]");
		for (int i = 0; i < argsArr.length; i++)
			debug.debug("\targ[" + argsArr[i] + "]");
	}
	// A failure to build the specification is logged, and the action is left without a method
	// specification.
	try {
		action.setActionMethodSpecification(
			MethodSpecification.proxyMethod(getAssociateProxy(), method, argsArr, preDownState));
	} catch (Throwable	exc)	{
		debug.error("Exception constructing proxy method spec[" + exc + "]");
	}
}
@Override
public MethodSpecification getMethodSpecForPoint(Point	pt)
	{
	// A screen point on an item is recorded as getScreenPoint on that item's subitem; points
	// outside the list go to the superclass.
	if (isPointInObject(pt))
		{
		Rectangle rect = getScreenRectangle();
		Point ptToList = new Point(pt.x-rect.x, pt.y-rect.y);
		int	itemIndex		= locationToIndex(ptToList);
		// No item lies under the point when the list is empty.
		if (itemIndex < 0)
			return	super.getMethodSpecForPoint(pt);
		Object[]	argsArr = new Object[1];
		argsArr[0] = getSubitem(itemIndex);
		return MethodSpecification.proxyMethod(getAssociateProxy(), "getScreenPoint", argsArr);
		}
	else
		return	super.getMethodSpecForPoint(pt);
	}
@Override
public Rectangle getScreenRectangle(Subitem subitem) 
{
	if (FtDebug.DEBUG)
	{
		debug.debug("JListProxy.getscreenRectangle: " + subitem);
	}
	
	// Scroll-bar subitems are measured by the matching scroll bar proxy, and a popup Location
	// gives the rectangle of the whole list.
	if (isScroll(subitem))
	{
		JScrollBarProxy scrollBar = (JScrollBarProxy) super.getScroll(subitem);
		if(scrollBar != null)
			return scrollBar.getScreenRectangle(subitem);
		else
			return null;
	}
	else if (subitem instanceof Location)
	{
		if (((Location) subitem).isPopup())
			return getScreenRectangle();
		else
			throw new UnsupportedSubitemException(subitem);
	}
	else
	{
		// Scroll the item into view, then poll until it is in the visible range.
		int	index = getItemIndex(subitem);
		
		// A negative first visible index means no item is visible, so the lookup fails at once.
		if (index <= -1)
			throw new	SubitemNotFoundException(subitem);
		else if (getFirstVisibleIndex() <= -1)
			throw new	SubitemNotFoundException(subitem);
			
		// The item is scrolled into view, then the visible range is polled every 100 ms, at most
		// 21 checks, until the item falls inside it.
		ensureIndexIsVisible(index);
		
		int index1 = getFirstVisibleIndex();
		int index2 = getAdjustedLastVisibleIndex();		
		int loopCount = 0;		
		do
		{	// waiting till the item is in visible range.
			if (index >= index1 && index <= index2)
			{
				// The cell bounds are relative to the list; a list at (100,200) and a cell at
				// (0,48,120,16) give (100,248,120,16).
				Rectangle rectCell = getCellBounds(index, index);
				Rectangle rectScreen = getScreenRectangle();
				
				if (rectCell == null)
					throw new SubitemNotFoundException(subitem);
				else
					return new Rectangle(rectScreen.x+rectCell.x, rectScreen.y+rectCell.y, rectCell.width, rectCell.height);
			}
			else
			{
				Transaction.sleep(100); // Take a rest while waiting
				index1 = getFirstVisibleIndex();
				index2 = getAdjustedLastVisibleIndex();	
			}
		}
		while (++loopCount <=	20);	// Approx 2 seconds
		
		throw new SubitemNotFoundException(subitem);
	}
}

/* (non-Javadoc)
 * @see com.bravoria.test.ft.object.interfaces.TestObject#getTestDataTypes()
 */
@Override
public Hashtable getTestDataTypes() {
	// Adds the two list data types with their message keys to the inherited ones.
	Hashtable result = super.getTestDataTypes();
	result.put(TESTDATA_LIST, "java.jfc.jlist.list_data");
	result.put(TESTDATA_SELECTED, "java.jfc.jlist.selected_data");
	return result;	
}

/**
* Returns all items or the selected items of the list as test data.
 * @see com.bravoria.test.ft.object.interfaces.TestObject#getTestData(String)
 */
@Override
public ITestData getTestData(String testDataType) {
	if (FtDebug.DEBUG) 
		debug.debug("JListProxy.getTestData: " + testDataType);

	// "list" gives every item and "selected" gives the selected items, each as an element list;
	// other types go to the superclass.
	if (testDataType.equals(TESTDATA_LIST))
		return createTestDataList(getTestDataObjects());
	else if (testDataType.equals(TESTDATA_SELECTED))
		return createTestDataList(getSelectedTestDataObjects());
	else
		return super.getTestData(testDataType);
}

/**
 * Wraps the item array in a TestDataList through a TestDataElementList.
 */
private ITestData createTestDataList(Object[] items) {
	return new TestDataList(new TestDataElementList(items));
}

/**
 * @see com.bravoria.test.ft.object.interfaces.TestObject#updateTestData(String, ITestData)
 */
@Override
public ITestData updateTestData(String testDataType, ITestData testData)
{
	// For the two list types, the given TestDataList is refilled in place with current values and
	// returned; other types, or data that is not a TestDataList, go to the superclass.
	if (testDataType.equals(TESTDATA_LIST)&& (testData instanceof TestDataList))
	{
		TestDataList list = (TestDataList)testData;	
		updateList(list.getElements(), getTestDataObjects());		
		return list;
	} else if (testDataType.equals(TESTDATA_SELECTED)&& (testData instanceof TestDataList))
	{
		TestDataList list = (TestDataList)testData;	
		updateList(list.getElements(), getSelectedTestDataObjects());		
		return list;
	} else
		return super.updateTestData(testDataType, testData);
}

/**
 * Clears the element list and adds each item as a TestDataElement with the flag false; a null item
 * array leaves the list empty.
 */
private void updateList(ITestDataElementList list, Object[] items)
{
	list.removeAll();
	int length= items != null ? items.length : 0;
	for (int i = 0; i < length; i++)
		list.add(new TestDataElement(items[i], false));
}

@Override
public boolean canBeScrolled()
{
	// Lists report that they can be scrolled, matching the item scrolling done in
	// getScreenRectangle(Subitem).
	return true;
}
}
