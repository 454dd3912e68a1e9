/*
 * Records and replays user actions on an SWT TableTree for the test framework, and exposes the
 * tree's contents as verification data. When recording, processMouseEvent maps the press and
 * release points to items and turns each item into a root-to-leaf path of Text or Index subitems
 * through getPath. It then picks a proxy method name such as click, doubleClick, nClick, drag or
 * setState, and its arguments. When replaying, getTableTreeItem resolves such paths back to items,
 * and setState, click, doubleClick and getScreenRectangle act on them. The init* fields are
 * captured on the first event of a gesture and compared on later events, so the first event must
 * be processed before the rest.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableTree;
import org.eclipse.swt.custom.TableTreeItem;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Object peer class for Eclipse SWT TableTree class
 */
public class TableTreeProxy extends ScrollableSwtGraphicalSubitemProxy implements ISubitem
{
	/**
	 * State of the initially pressed node, sampled again partway through a double-click; it is
	 * compared with initState and with the final state to decide whether both clicks hit the
	 * expander.
	 */
	private Action firstState = null;
	/**
	 * Expansion and selection state of initNode at the first event of a gesture;
	 * clickInsidePlusLocation compares it with the state after the click.
	 */
	private Action initState = null;
	/**
	 * Vertical scroll position at the first event; a different value at a later event is recorded
	 * as a vScroll setState.
	 */
	private int initVValue = 0;
	/**
	 * Horizontal scroll position at the first event; it is checked before the vertical one, so a
	 * horizontal change wins when both moved.
	 */
	private int initHValue = 0;
	/**
	 * Node under or nearest the press point, remembered from the first event of the gesture.
	 */
	private TableTreeItem initNode = null;

	/**
	 * Type name returned by getTestDataTypes and matched by getTestData for the full hierarchy.
	 */
	private static final String TESTDATA_TREE = "tabletree";
	private static final String TESTDATA_TREE_DESCRIPTION = "tabletree Hierarchy";
	/**
	 * Type name for the pruned hierarchy that holds only selected items and their ancestors.
	 */
	private static final String TESTDATA_SELECTED = "selected";
	private static final String TESTDATA_SELECTED_DESCRIPTION = "selected tabletree Hierarchy";

	// Cached class of org.eclipse.swt.graphics.Point, loaded on first reflective use
	static Class pointClass;

/*------------------------------------------------------------------------------*/
/** This constructor must be excluded from JavaDoc generation. */
public TableTreeProxy(Object obj) {
	// Passes the wrapped widget to the superclass, which keeps it as theTestObject.
	super(obj);
}
/**
 * No child test objects are exposed; items are reached only as subitems through paths.
 */
public ProxyTestObject[] getChildren() {
	return null;
}
public Enumeration getChildrenEnumeration(){
	return null;	
}
public ProxyTestObject[] getMappableChildren() {
	return null;
}

/**
 * Fixed role string reported for every wrapped table tree.
 */
public String getRole()
{
	return "TableTree";
}
/*----------------------------------------------------------------------------*
 * getSubitem
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
public Object getSubitem(Subitem sub) {
	// Resolution can throw SubitemNotFoundException or UnsupportedSubitemException; it returns
	// null only for a path that ends in a plus/minus Location.
	return getTableTreeItem(sub);
}

/*----------------------------------------------------------------------------*
 * getParentItem
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected TableTreeItem getParentItem(TableTreeItem node)
{
	try {
		// A null parent marks a root-level item, and getPath's loop stops on it. When the direct
		// call throws ClassCastException, the same method is called by name through reflection.
		return node.getParentItem();
	} catch(ClassCastException e) {
		return (TableTreeItem)FtReflection.invokeMethod("getParentItem", node);
	}
}
/*----------------------------------------------------------------------------*
 * getParent
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected TableTree getParentTableTree(TableTreeItem node)
{
	try {
		return node.getParent();
	} catch(ClassCastException e) {
		return (TableTree)FtReflection.invokeMethod("getParent", node);
	}
}
/*----------------------------------------------------------------------------*
 * getRootItems
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private TableTreeItem[] getItems()
{
	try {
		// Top-level items only; children come from getItems(TableTreeItem).
		return ((TableTree)theTestObject).getItems();
	} catch(ClassCastException e) {
		return (TableTreeItem[])FtReflection.invokeMethod("getItems", theTestObject);
	}
}
/*----------------------------------------------------------------------------*
 * getItems
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private TableTreeItem[] getItems(TableTreeItem node)
{
	// Unlike the other accessors, this calls the item directly with no reflection fallback.
	return node.getItems();
}
/*----------------------------------------------------------------------------*
 * getSelectedItems
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private TableTreeItem[] getSelectedItems()
{
	try {
		// Current selection, read again on every call so the result always reflects the live
		// widget.
		return ((TableTree)theTestObject).getSelection();
	} catch(ClassCastException e) {
		return (TableTreeItem[])FtReflection.invokeMethod("getSelection", theTestObject);
	}
}
/*----------------------------------------------------------------------------*
 * getSelectionCount
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private int getSelectionCount()
{
	try {
		return ((TableTree)theTestObject).getSelectionCount();
	} catch(ClassCastException e) {
		return FtReflection.invokeIntMethod("getSelectionCount", theTestObject);
	}
}
/*----------------------------------------------------------------------------*
 * getTableTreeItemAtPoint
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private TableTreeItem getTableTreeItemAtPoint(Point  point)
{
	// Turns a screen point into widget-relative coordinates, which SWT getItem expects. Example:
	// tree at (100,200) and press at (130,215) gives (30,15).
	Rectangle r = getScreenRectangle();
	int x = point.x - r.x ,y = point.y - r.y;
	try {
		return ((TableTree)theTestObject).getItem(new org.eclipse.swt.graphics.Point(x, y));
	} catch(ClassCastException e) {
		Object[] args = new Object[] { new org.eclipse.swt.graphics.Point(x, y)};
		// The SWT Point class is loaded on first use and cached in the static pointClass for later
		// reflective calls.
		Class[]  argTypes = new Class[] { pointClass == null ?
					            		   (pointClass = classForName("org.eclipse.swt.graphics.Point")) : pointClass};
		return (TableTreeItem)FtReflection.invokeMethod("getItem", theTestObject, args, argTypes);			
	}
}
/*----------------------------------------------------------------------------*
 * getClosestTableTreeItem
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected TableTreeItem getClosestTableTreeItem(Point  point)
{
	// Only the y coordinate is compared, so any x inside the tree matches the row whose band
	// contains the point.
	int y = point.y;
	// Rows come back in display order: each root, followed by its expanded descendants.
	TableTreeItem [] nodes = getShowingItems((TableTree)theTestObject, null);
	if (nodes == null || nodes.length < 1)
		return null;		// should not happen, should find the item if the point in some object
	// Bounds are inclusive at both ends, so a y on the line shared by two rows matches the upper
	// row first.
	for (int i = 0; i < nodes.length; i++) {
		if (y >= getScreenRectangle(nodes[i]).y && 
			y <= (getScreenRectangle(nodes[i]).y + getScreenRectangle(nodes[i]).height))
			return nodes[i];
	}
	// Both branches return null when no visible row spans y; the caller then treats the press as
	// not on any item.
	if (y > getScreenRectangle(nodes[nodes.length - 1]).y) {
		// The point may lie on the blank area between the table and the horizontal scroll bar
		return null;
	} else
		return null; // Should not get here
}

/**
 * Get the item height in pixel
 * Depends on the method getItemHeight
 */
private int getItemHeight()
{
	// Reads the row height, falling back to reflection when the direct cast fails.
	try {
		return ((TableTree)theTestObject).getItemHeight();
	} catch(ClassCastException e) {
		return FtReflection.invokeIntMethod("getItemHeight", theTestObject);
	}
}
/*----------------------------------------------------------------------------*
 * getShowingItems
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private TableTreeItem [] getShowingItems(TableTree tree, Vector items)
{
	// One Vector is shared through the recursion and filled depth-first in preorder. Example: root
	// A, expanded with children A1 and A2, and root B gives [A, A1, A2, B].
	if (items == null) items = new Vector(40);
	TableTreeItem [] tmp = tree.getItems();
	TableTreeItem [] ret = null;
	// An empty tree yields null, which getClosestTableTreeItem treats as having no rows.
	if (tmp == null || tmp.length <= 0)		
		return null;
	for (int i = 0; i < tmp.length; i++) {
		items.addElement(tmp[i]);
		// Children are added only under expanded parents, so collapsed subtrees, which are not
		// drawn, are left out.
		if (tmp[i].getExpanded() && tmp[i].getItemCount() >= 1)
			getShowingItems(tmp[i], items);
	}
	ret = new TableTreeItem[items.size()];
	for (int i = 0; i < ret.length; i++)
		ret[i] = (TableTreeItem)items.elementAt(i);			
	return ret;
}
/*----------------------------------------------------------------------------*
 * getShowingItems
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private TableTreeItem [] getShowingItems(TableTreeItem node, Vector items)
{
	if (items == null) items = new Vector(40);
	// index marks where this node's descendants start in the shared Vector. The recursion relies
	// on the Vector rather than on the returned array.
	int index = items.size();
	TableTreeItem [] tmp = node.getItems();
	TableTreeItem [] ret = null;
	if (tmp == null || tmp.length <= 0)		
		return null;
	for (int i = 0; i < tmp.length; i++) {
		items.addElement(tmp[i]);
		if (tmp[i].getExpanded() && tmp[i].getItemCount() >= 1)
			getShowingItems(tmp[i], items);
	}
	// Only the slice added by this call is returned. Example: 3 entries before the call and 2
	// added gives an array of the entries at positions 3 and 4.
	ret = new TableTreeItem[(items.size() - index)];
	for (int i = 0; i < ret.length; i++)
		ret[i] = (TableTreeItem)items.elementAt(i + index);			
	return ret;
}
/*----------------------------------------------------------------------------*
 * getPath
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected Subitem[] getPath(TableTreeItem node)
{
	// nodes and sizes are parallel Vectors filled from the leaf up to the root; sizes holds each
	// level's occurrence index among same-text siblings.
	Vector nodes = new Vector(20);
	Vector sizes = new Vector(20);
	// Zero means no occurrence index is needed; later steps compare against it with equals.
	Integer integer = new Integer(0);
	while (node != null) {
		String name = node.getText();
		TableTreeItem parent = getParentItem(node);
		// An item with null text cannot be matched by Text, so it is addressed by its position
		// through Index.
		if (name == null) {
			nodes.addElement(new Index(getTableTreeItemIndex(node)));
			sizes.addElement(integer);
		} else {
			nodes.addElement(name);
			// For a root item, the count is the number of earlier roots with the same text.
			// Example: roots "a", "b", "a", with the third as node, gives 1, recorded as
			// Text("a",1).
			if (parent == null) {
				getParentTableTree(node);
				TableTreeItem[] roots = getItems();
				int count = 0;
				for (int i = 0; i < roots.length; i++) {
					if (roots[i].equals(node))
						break;
					if (roots[i].getText().equals(name))
						count++;
				}
				sizes.addElement(new Integer(count));
			}
			else {
				// For a child item, the earlier-sibling count is computed only when its text
				// occurs more than once among its siblings; otherwise 0 is stored.
				if (hasDuplicateChildren(parent, name)) {
					TableTreeItem[] kids = getItems(parent);
					int count = 0;
					for (int i = 0; i < kids.length; i++) {
						if (kids[i].equals(node))
							break;
						if (kids[i].getText().equals(name))
							count++;
					}
					sizes.addElement(new Integer(count));
				} else {
					sizes.addElement(integer);
				}
			}
		}
		// Climbs one level; the loop ends after the root item, whose parent item is null.
		node = parent;
	}

	// The Vectors are read in reverse so the resulting path runs from root to leaf.
	int i, j = nodes.size();
	Subitem[] path = new Subitem[j];
	for (i = 0; i < j; i++) {
		// Index entries are kept as they are. A zero count gives a plain Text, and a non-zero
		// count gives Text with an occurrence index, which getTableTreeItem(Text, ...) consumes by
		// skipping that many earlier matches.
		if ((nodes.elementAt(j - i - 1)) instanceof Index)
			path[i] = (Index)(nodes.elementAt(j - i - 1));
		else if ((sizes.elementAt(j - i - 1)).equals(integer))
			path[i] = new Text((String)(nodes.elementAt(j - i - 1)));
		else
			path[i] = new Text((String)(nodes.elementAt(j - i - 1)), (int)((Integer)sizes.elementAt(j - i - 1)).intValue());
	}
	return path;
}
/*----------------------------------------------------------------------------*
 * getTableTreeItemIndex
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private int getTableTreeItemIndex(TableTreeItem node)
{

	// Returns the position among the parent's children or, for a root item, among the roots; -1
	// when the node is not found.
	if (getParentItem(node) != null) {
		TableTreeItem parent = getParentItem(node);
		parent.indexOf(node);
		TableTreeItem[] nodes = getItems(parent);
		for (int i = 0; i < nodes.length; i++) {
	 		if (nodes[i].equals(node))
	 			return i;
		}
	}
	if (getParentTableTree(node) != null) {
		getParentTableTree(node).indexOf(node);
		TableTreeItem[] nodes = getItems();
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].equals(node))
				return i;
		return -1;					
	}	
	return -1;
}
/*----------------------------------------------------------------------------*
 * getTableTreeItem
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected TableTreeItem getTableTreeItem(Subitem sub)
{

	// Resolves a subitem path level by level, starting from the root items.
	TableTreeItem[] nodes = getItems();
	if (nodes == null)
		throw new SubitemNotFoundException(sub);
	TableTreeItem foundItem = null;
	int i;

	if (sub instanceof List) {
		List path = (List)sub;
		int size = path.getSubitemCount();
		if (size < 1)
			throw new SubitemNotFoundException(sub);
		// A trailing plus/minus Location names the expander rather than an item, so null is
		// returned; click and doubleClick strip that element and resolve the parent themselves.
		// Any other Location is unsupported.
		Subitem s = path.getSubitem(path.getSubitemCount()-1);
		if (s instanceof Location) {
			if (((Location)s).isPlusMinus())
				return null;
			else
				throw new UnsupportedSubitemException(sub);
		}
		// i is advanced inside the loop. After a match, the search moves into the found item's
		// children only while more path elements remain, so foundItem ends as the leaf.
		for (i = 0; i < size; ) {
			if (nodes == null)
				throw new SubitemNotFoundException(sub);			
			s = path.getSubitem(i++);			
			// Each level is matched either by position or by text; any other subitem kind rejects
			// the whole path.
			if (s instanceof Index)
				foundItem = getTableTreeItem((Index)s, nodes);				
			else if (s instanceof Text)
				foundItem = getTableTreeItem((Text)s, nodes);
			else
				throw new UnsupportedSubitemException(sub);
			if (foundItem != null) {
	    		if (i < size)
			   		nodes = foundItem.getItems();
		   	} else
	    		throw new SubitemNotFoundException(sub);
	    }
		// A fully matched path returns its leaf. A Row is unwrapped and its inner subitem resolved
		// recursively; any other subitem kind is unsupported.
		if (foundItem != null)
			return foundItem;
		else
	   	    	throw new SubitemNotFoundException(sub);
	} else if (sub instanceof Row)
		return getTableTreeItem(((Row)sub).getSubitem());
	else
   	    throw new UnsupportedSubitemException(sub);
}
/*----------------------------------------------------------------------------*
 * getTableTreeItem
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected TableTreeItem getTableTreeItem(Index sub, TableTreeItem[] nodes)
{

	// An index past the end of the sibling list yields null, which the caller turns into
	// SubitemNotFoundException.
	int index = sub.getIndex();
	if (index < nodes.length)
		return nodes[index];

	return null;
}
/*----------------------------------------------------------------------------*
 * getTableTreeItem
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected TableTreeItem getTableTreeItem(Text sub, TableTreeItem[] nodes)
{
	// The occurrence index counts down on each text match. Example: siblings "x", "y", "x" with
	// Text("x",1) decrement to 0 at the first "x" and return the third item.
	int index = sub.getIndex();
	for (int i = 0; i < nodes.length; i++)
		if ((nodes[i]).getText().equals(sub.getText()))
			if (index == 0)
				return nodes[i];
			else
				--index;
	return null;
}
/*----------------------------------------------------------------------------*
 * isSameState
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private boolean isSameState(Action a1, Action a2)
{
	// True only when both actions report the same one of the listed combined states.
	return (a1.isCollapse() && a2.isCollapse())
		|| (a1.isCollapseAndExtendSelect() && a2.isCollapseAndExtendSelect())
		|| (a1.isCollapseAndSelect() && a2.isCollapseAndSelect())
		|| (a1.isDeselect() && a2.isDeselect())
		|| (a1.isExpand() && a2.isExpand())
		|| (a1.isExpandAndExtendSelect() && a2.isExpandAndExtendSelect())
		|| (a1.isExpandAndSelect() && a2.isExpandAndSelect())
		|| (a1.isExtendSelect() && a2.isExtendSelect());
}

/*----------------------------------------------------------------------------*
 * clickInsidePlusLocation
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private boolean clickInsidePlusLocation(Action a1, Action a2)
{

	// Detects a single click that flipped expansion: collapsed before and expanded-and-selected
	// after, or expanded before and collapsed-and-selected after. Such a click is recorded as a
	// click on the plus/minus Location.
	return ((a2.isExpandAndSelect()) &&
		(a1.isCollapse() || a1.isCollapseAndSelect() || a1.isCollapseAndExtendSelect()))
		||
	       ((a2.isCollapseAndSelect()) &&
		(a1.isExpand() || a1.isExpandAndSelect() || a1.isExpandAndExtendSelect()));
}
	
/*----------------------------------------------------------------------------*
 * doubleClickInsidePlusLocation
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private boolean doubleClickInsidePlusLocation(Action a1, Action a2)
{

	// Double-click counterpart: the expansion state is the same before and after, meaning it
	// flipped twice, and the node ends selected.
	return (((a2.isCollapseAndSelect()) &&
		(a1.isCollapse() || a1.isCollapseAndSelect() || a1.isCollapseAndExtendSelect()))
		||
       		((a2.isExpandAndSelect()) &&
		(a1.isExpand() || a1.isExpandAndSelect() || a1.isExpandAndExtendSelect())));
}
/*----------------------------------------------------------------------------*
 * getState - 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected Action getState(Object node)
{
	// Combines expansion with selection. The extend variants are chosen when more than one item is
	// selected. Example: expanded, selected, with 3 items selected gives expandAndExtendSelect.
	if (isExpanded(node)) {
		if (isSelected(node)) {
			if (getSelectionCount() > 1)
				return Action.expandAndExtendSelect();
			else
				return Action.expandAndSelect();
		} else
			return Action.expand();
	} else if (isCollapsed(node)) {
		if (isSelected(node)) {
			if (getSelectionCount() > 1)
				return Action.collapseAndExtendSelect();
			else
				return Action.collapseAndSelect();
		} else
			return Action.collapse();
	}
	return null;
}
/*----------------------------------------------------------------------------*
 * isExpanded - returns true if the node is expanded
 * 
 * @param node tree node
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
public boolean isExpanded(Object node)
{
	// Falls back to calling getExpanded by name when the direct cast fails.
	try {
		return ((TableTreeItem)node).getExpanded();
	} catch(ClassCastException e) {
		return FtReflection.invokeBooleanMethod("getExpanded", node);
	}
}

/*----------------------------------------------------------------------------*
 * isCollapsed - returns true if the node is collapsed
 * 
 * @param node tree node
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
public boolean isCollapsed(Object node)
{
	// Defined as the negation of isExpanded, so there is no separate collapsed check.
	return !isExpanded(node);
}
/*----------------------------------------------------------------------------*
 * isSelected - check if the node in current selections
 * 
 * @param   node - the tree node
 * @return  boolean - true if the node in current selections, false otherwise
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
public boolean isSelected(Object  node)
{
	// A linear equality scan over the live selection; a null selection or no match gives false.
	TableTreeItem[] items = getSelectedItems();
	if (items == null) {
		return false;
	}
	for (int i = 0; i < items.length; i++) {
		if (items[i].equals((TableTreeItem  )node)) {
			return true;
		}
	}
	return false;
}
/*----------------------------------------------------------------------------*
 * allowsMultipleSelections - returns true if the tree allows multiple selections
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected boolean allowsMultipleSelections()
{
	// Multiple selection depends on the SWT.MULTI style bit; the extend-select actions in setState
	// require it.
	return (((TableTree )theTestObject).getStyle() & SWT.MULTI) != 0;
}
/*----------------------------------------------------------------------------*
 * deselectAll - deselect all items in the table
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private void deselectAll()
{
	try {
		((TableTree )theTestObject).deselectAll();
	} catch(ClassCastException e) {
		FtReflection.invokeMethod("deselectAll", theTestObject);
	}
}

/*----------------------------------------------------------------------------*
 * selectNode - select this node
 * 
 * @param node tree item
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected void selectNode(Object node)
{
	// Clears the selection first so the node ends as the only selected item.
	deselectAll();
	TableTreeItem[] items = new TableTreeItem[1];
	items[0] = (TableTreeItem )node;
	((TableTree )theTestObject).setSelection(items);
}
/*----------------------------------------------------------------------------*
 * extendSelectNode - extend selection to this node
 * 
 * @param node tree item
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected void extendSelectNode(Object node)
{
	// Arguments that are not TableTreeItem are ignored without error.
	if (!(node instanceof TableTreeItem))
		return;
	// Builds a new selection array of the current items plus the node appended at the end, and
	// applies it with setSelection.
	TableTreeItem[] sels = getSelectedItems();
	TableTreeItem[] items =  new TableTreeItem[sels.length + 1];
	for (int i = 0; i < sels.length; i++) {
		items[i] = sels[i];
	}
	items[sels.length] = (TableTreeItem )node;
	((TableTree )theTestObject).setSelection(items);
}
/*----------------------------------------------------------------------------*
 * deselectNode - deselect this node
 * 
 * @param node tree node
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected void deselectNode(Object node)
{
	// Arguments that are not TableTreeItem are ignored without error.
	if (!(node instanceof TableTreeItem))
		return;
	// Rebuilds the selection from every item not equal to the node and applies it; when the node
	// was not selected, the selection stays the same.
	TableTreeItem[] sels = getSelectedItems();
	Vector kept = new Vector(sels.length);
	for (int i =0; i < sels.length; i++) {
		if (!sels[i].equals((TableTreeItem )node))
			kept.addElement(sels[i]);
	}
	TableTreeItem[] items =  new TableTreeItem[kept.size()];
	kept.copyInto(items);
	((TableTree )theTestObject).setSelection(items);
}
/*----------------------------------------------------------------------------*
 * expandNode - expand the tree node
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected void expandNode(Object node)
{
	// Expands through setExpanded(true), falling back to reflection with an explicit boolean
	// parameter type.
	try {
		((TableTreeItem )node).setExpanded(true);
	} catch(ClassCastException e) {
		FtReflection.invokeMethod("setExpanded", node, new Object[]{new Boolean(true)}, new Class[] { boolean.class});
	}
}
/*----------------------------------------------------------------------------*
 * collapseNode - collapse the tree node
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected void collapseNode(Object node)
{
	// Collapses through setExpanded(false), with the same reflective fallback as expandNode.
	try {
		((TableTreeItem )node).setExpanded(false);
	} catch(ClassCastException e) {
		FtReflection.invokeMethod("setExpanded", node, new Object[]{new Boolean(false)}, new Class[] { boolean.class});
	}
}
/*----------------------------------------------------------------------------*
 * ensureVisible
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private void ensureVisible(TableTreeItem node)
{
	// Asks the tree to scroll so the node is on screen before any screen-coordinate action on it.
	try {
		((TableTree)theTestObject).showItem(node);
	} catch(ClassCastException e) {
		FtReflection.invokeMethod("showItem", theTestObject, new Object[]{node}, new Class[] { FtReflection.loadClass("org.eclipse.swt.custom.TableTreeItem")});
	}
}
/*----------------------------------------------------------------------------*
 * getText - return the text of this node
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
public String getText(TableTreeItem node)
{
	// Reads the item text, falling back to calling getText by name.
	try {
		return node.getText();
	} catch(ClassCastException e) {
		return FtReflection.invokeStringMethod("getText", node);
	}
}
/*----------------------------------------------------------------------------*
 * processMouseEvent - process the mouse click event on the tree 
 *  
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */

public void processMouseEvent(IMouseActionInfo info)
{
	// Recording entry point, called once per mouse event of a gesture. nClickStuff covers more
	// than two clicks, or a drag after more than one click.
	boolean drag = isDrag(info);
	boolean inside = false;
	Rectangle r = getScreenRectangle();
	int clickCount = info.getClickCount();
	boolean nClickStuff = ((clickCount > 2) || (drag && (clickCount > 1)));
	Vector vec = new Vector (20);
	// The press point comes from the first event; the drop point and modifiers come from the last
	// event seen so far.
	IMouseEventInfo ev = info.getEventInfo(0);
	Point point = new Point(ev.getX(), ev.getY());
	ev = info.getEventInfo(info.getEventCount() - 1);
	Point dropPoint = new Point(ev.getX(), ev.getY());
	int state = ev.getModifiers();
	ScrollBar vBar = null;
	ScrollBar hBar = null;

	// An exact hit is preferred; otherwise the row whose vertical band contains the y coordinate
	// is used.
	TableTreeItem itemPoint = getTableTreeItemAtPoint(point);
	TableTreeItem clickedNode = (itemPoint != null) ? 
				itemPoint : getClosestTableTreeItem(point);

	// When the press is on no row at all, the superclass records the action on the tree as a
	// whole.
	if (clickedNode == null) {
		super.processMouseEvent(info);
		return;		
	}
	// On the first event, snapshot the script flags, both scroll positions, the pressed node and
	// its state; every later event of the same gesture compares against these.
	if (info.getEventCount() == 1) {
		preDownState = getScriptCommandFlags();
		vBar = null;
		if ((vBar = getVerticalBar()) != null)
			initVValue = vBar.getSelection();
		hBar = null;
		if ((hBar = getHorizontalBar()) != null)
			initHValue = hBar.getSelection();
		initNode = clickedNode;
		initState = getState(initNode);
	}	
	// inside becomes true only when the release lands exactly on an item; a nearest-row match
	// leaves it false.
	TableTreeItem dropItemPoint = getTableTreeItemAtPoint(dropPoint);
	if (dropItemPoint != null)
		inside = true;
	TableTreeItem dropNode = inside ?
    			         dropItemPoint : getClosestTableTreeItem(dropPoint);
	
	String method_name = "click";
	// An n-click records both the click count and the modifiers. Other actions record modifiers
	// only when their value is neither 0 nor 1.
	if (nClickStuff) {
		vec.addElement(new Integer(clickCount));
		vec.addElement(new MouseModifiers(state));
	}
	else if (state != 0 && state != 1)
		vec.addElement(new MouseModifiers(state));

	// The pressed node's path becomes the main argument of most recorded methods.
	Subitem[] path = getPath(clickedNode);
	List list = new List(path);
	Subitem[] dropPath = null;
	List drop_list = null;
	if (dropNode != null) {
		dropPath = getPath(dropNode);
		drop_list = new List(dropPath);
	}

	// The name defaults to click. Two clicks without a drag give doubleClick, and nClickStuff
	// overrides either with nClick or nClickDrag.
	if (clickCount == 2 && !drag)
		method_name = "doubleClick";
	if (nClickStuff)
	{
		if (!drag)
			method_name = "nClick";
		else
			method_name = "nClickDrag";
	}
	// Handles plain clicks and gestures released on an item; drags released off an item fall to
	// the block after this one.
	if (inside == true || !drag) {
		// An exact-hit single or double click without a drag is recorded as a path, or as a path
		// plus plus/minus when the expander toggled.
		if (itemPoint != null && !nClickStuff && !drag) {
			Action currentState = getState(itemPoint);
			// Example: initState collapse with current state expandAndSelect means the expander
			// was clicked, so List(path, plus/minus) is recorded.
			if (clickCount == 1) {
				if (clickInsidePlusLocation(initState, currentState))
 					vec.addElement(new List(list, Location.getPlusMinus()));
				else
					vec.addElement(list);
			}
			if (clickCount == 2) {
				// Partway through a double-click, the initial node's state is sampled into
				// firstState so each half of the double-click can be checked.
				if ((info.getEventState() == 1) && (info.getEventCount() > 1)) {
					ev = info.getEventInfo(info.getEventCount() - 1);
					point = new Point(ev.getX(), ev.getY());
					firstState = getState(initNode);
				}
   	   			// Recorded as a plus/minus double-click only when the expander flipped on both the
   	   			// first and the second click.
   	   			if (initState != null && currentState != null
						&& clickInsidePlusLocation(initState, firstState)
				            && clickInsidePlusLocation(firstState, currentState))
					vec.addElement(new List(list, Location.getPlusMinus()));
				else
					vec.addElement(list);
			}
		} else {
			// Defaults to the initial values so a missing scroll bar compares equal and records no
			// scroll.
			int currentVValue = initVValue;
			int currentHValue = initHValue;
			vBar = null;
			if ((vBar = getVerticalBar()) != null)
				currentVValue = vBar.getSelection();
			hBar = null;
			if ((hBar = getHorizontalBar()) != null)
				currentHValue = hBar.getSelection();
			// Scrolling takes precedence over clicks: a horizontal change is checked first, then a
			// vertical one, and either records setState with the new position.
			if (currentHValue != initHValue) {
				method_name = "setState";
				vec.addElement(Action.hScroll(currentHValue));
			} else if (currentVValue != initVValue) {
				method_name = "setState";
				vec.addElement(Action.vScroll(currentVValue));
			} else if (clickedNode.equals(dropNode)) {
				// Same press and release node without a drag. An exact hit records the path plus
				// an offset from the item cell, for example cell at (120,300) and press at
				// (130,305) gives (10,5). Otherwise a Row plus an offset from the tree's left edge
				// and the row's top is recorded.
				if (!drag) {
					if (itemPoint != null) {
						vec.addElement(list);
						vec.addElement(new Point(point.x - getScreenRectangle(itemPoint).x, point.y - getScreenRectangle(itemPoint).y));
					} else {
						vec.addElement(new Row(list));
						vec.addElement(new Point(point.x - r.x, point.y - getScreenRectangle(clickedNode).y));
					}
				} else {
					//the drop node is on the same screen object
			    	if(itemPoint != null && itemPoint.equals(dropItemPoint)) {
					if (nClickStuff == false) {
						method_name = "drag";
						vec.addElement(list);
					} else {
						method_name = "nClickDrag";
						Rectangle rect = getScreenRectangle(itemPoint);
						vec.addElement(list);
						vec.addElement(new Point(point.x - rect.x, point.y - rect.y));
						vec.addElement(list);
						vec.addElement(new Point(dropPoint.x - rect.x, dropPoint.y - rect.y));
					}
					}
				}
			} else {
				//objects in the same tree
				if (itemPoint != null && dropItemPoint != null) {
					// Both ends on different exact items: a plain drag records the two paths, and
					// an n-click drag also records each offset within its own cell.
					if(!method_name.equals("nClickDrag")) { /* not click-drag */
					method_name = "drag";
					vec.addElement(list);
					vec.addElement(drop_list);
					} else {
					vec.addElement(list);
					vec.addElement(new Point(point.x - getScreenRectangle(itemPoint).x, point.y - getScreenRectangle(itemPoint).y));
					vec.addElement(drop_list);
					vec.addElement(new Point(dropPoint.x - getScreenRectangle(dropNode).x, dropPoint.y - getScreenRectangle(dropNode).y));
					}
				}
				else {
					super.processMouseEvent(info);
					return;
				}
			}
		}
	}
	// A drag with either end off an exact item. When both ends have a nearest row, Row paths with
	// offsets are used. Otherwise tree-relative points are used, or a screen drop point when the
	// release is outside the tree.
	if (drag && (itemPoint == null || dropItemPoint == null)) {
		if (clickedNode != null && dropNode != null) {
			if(!method_name.equals("nClickDrag")) /* not click-drag */
				method_name = "drag";

			vec.addElement(new Row(list));
			vec.addElement(new Point(point.x - r.x, point.y - getScreenRectangle(clickedNode).y));
			vec.addElement(new Row(drop_list));
			vec.addElement(new Point(dropPoint.x - r.x, dropPoint.y - getScreenRectangle(dropNode).y));
		} else {
			//objects on different trees, or on the same canvas
			if (isPointInObject(dropPoint)) {
        		if(!method_name.equals("nClickDrag")) /* not click-drag */
					method_name = "drag";

				vec.addElement(new Point(point.x - r.x, point.y - r.y));
				vec.addElement(new Point(dropPoint.x - r.x, dropPoint.y - r.y));
			} else {
				if(method_name.equals("nClickDrag"))
					method_name = "nClickDragToScreenPoint";
				else
					method_name = "dragToScreenPoint";
				vec.addElement(new Point(point.x - r.x, point.y - r.y));
				vec.addElement(info.getDropPointMethodSpecification());
			}
		}
	}
	// Element order in vec is the argument order of the recorded proxy method.
	int size = vec.size();
	Object[] objs = new Object[size];
	for (int i = 0; i < size; i++) {
		objs[i] = vec.elementAt(i);
	}
	// Failures while building the method specification are only logged, and the action is left
	// without a specification.
	try {
		info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method_name, objs, preDownState));
	} catch (Throwable e) {
		JavaProxy.debug.error("Exception constructing proxy method spec[" + e + "]");
	}
	return;
}
/*----------------------------------------------------------------------------*
 * setState - set the action state on a node specified by the subitem
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
public void setState(Action action, Subitem sub)
{
	// Playback of a recorded setState. A null here can only come from a path ending in plus/minus,
	// which has no item to act on.
	TableTreeItem foundItem = getTableTreeItem(sub);
	if (foundItem == null)
		throw new SubitemNotFoundException(sub);
	
	// Each action maps to its expand or collapse and select calls. The extend-select variants
	// require the MULTI style bit and throw UnsupportedActionException without it.
	if (action.isSelect()) {
		selectNode(foundItem);
		return;
	} else if (action.isExtendSelect()) {
		if (!allowsMultipleSelections())
			throw new UnsupportedActionException(action);
		extendSelectNode(foundItem);	
		return;
	} else if (action.isDeselect()) {
		deselectNode(foundItem);
		return;
	} else if (action.isCollapse()) {
		collapseNode(foundItem);
		return;
	} else if (action.isExpand()) {
		expandNode(foundItem);
		return;
	} else if (action.isCollapseAndExtendSelect()) {
		if (!allowsMultipleSelections())
			throw new UnsupportedActionException(action);
		collapseNode(foundItem);	
		extendSelectNode(foundItem);
		return;
	} else if (action.isExpandAndExtendSelect()) {
		if (!allowsMultipleSelections())
			throw new UnsupportedActionException(action);
		expandNode(foundItem);	
		extendSelectNode(foundItem);
		return;
	} else if (action.isCollapseAndSelect()) {
		collapseNode(foundItem);	
		selectNode(foundItem);
		return;
	} else if (action.isExpandAndSelect()) {
		expandNode(foundItem);
		selectNode(foundItem);
		return;
	} 
	// Actions with none of the handled flags, such as scroll actions, are rejected here.
	throw new  UnsupportedActionException(action);
}

/*----------------------------------------------------------------------------*
 * setState - set the action state on a node specified by the subitem
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
public void setState(Action action, Subitem row, Subitem sub)
{
	// The form that takes both a row and a subitem is always rejected for this control.
	throw new UnsupportedMethodException("TableTreeProxy", "setState");
}
/*----------------------------------------------------------------------------*
 * getScreenRectangle
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected java.awt.Rectangle getScreenRectangle(TableTreeItem node)
{
	// Uses the first column's bounds, which are widget-relative, and shifts them by the tree's
	// screen origin. Example: bounds (5,40,80,18) with the tree at (100,200) gives
	// (105,240,80,18).
	if (node == null) return null;
	org.eclipse.swt.graphics.Rectangle swt_rect = node.getBounds(0);
	if (swt_rect == null) return null;
	RectangleValueConverter converter = new RectangleValueConverter();
	java.awt.Rectangle result = (java.awt.Rectangle)converter.convertToValue(swt_rect);

 	Rectangle parentTotalRect = getScreenRectangle();
 	result.x += parentTotalRect.x;  
 	result.y += parentTotalRect.y;

	return result;
}
/*----------------------------------------------------------------------------*
 * getScreenRectangle - return the screen location and size of this subitem
 * 
 * @param sub specify the subitem
 * @return java.awt.Rectangle
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
public java.awt.Rectangle getScreenRectangle(Subitem sub)
{
	// A plus/minus target has no rectangle of its own, so asking for one throws; any other
	// trailing Location is unsupported.
	TableTreeItem foundItem = null;	
	if (sub instanceof List) {
		List path = (List)sub;
		int size = path.getSubitemCount();
		if (size < 1)
			throw new SubitemNotFoundException(sub);
		Subitem s = path.getSubitem(path.getSubitemCount() - 1);
		if (s instanceof Location) {
			if (((Location)s).isPlusMinus()) {
				throw new UnsupportedActionException(Message.fmt("java.gui.combobox.no_screen_rectangle"));
			} else
				throw new UnsupportedSubitemException(sub);
		}
		foundItem = getTableTreeItem(sub);
	} else
		foundItem = getTableTreeItem(sub);
	if (foundItem == null)
		throw new SubitemNotFoundException(sub);

	// The node is scrolled into view, and its rectangle is then taken; a null rectangle
	// means the item has no bounds.
	ensureVisible(foundItem);
	java.awt.Rectangle r = getScreenRectangle(foundItem);
	if (r == null)
		throw new SubitemNotFoundException(sub);

	// A Row spans the tree's full width at the item row's y and height instead of only the first
	// cell.
	if (sub instanceof Row) {
		java.awt.Rectangle row_rect = new java.awt.Rectangle(); 

		java.awt.Rectangle tree_rect = getScreenRectangle();

	    	row_rect.x = tree_rect.x; 
	    	row_rect.y = r.y;
		row_rect.height = r.height;
		row_rect.width = tree_rect.width;

		return row_rect;
	} else
		return r;
}
/*----------------------------------------------------------------------------*
 * click
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
public void click(Subitem sub)
{
	// A path ending in plus/minus is replayed as a real screen click on the parent item's
	// expander; every other subitem goes to the inherited left-button click.
	if (sub instanceof List) {
		List path = (List)sub;
		int size = path.getSubitemCount();
		if (size < 1)
			throw new SubitemNotFoundException(sub);
		Subitem s = path.getSubitem(path.getSubitemCount() - 1);
		if (s instanceof Location) 
			if (((Location)s).isPlusMinus()) {
				// Copies all path elements except the trailing Location to rebuild the parent
				// item's path.
				int i = 0, subsize = size -1;
				Subitem[] subs = new Subitem[subsize];
				for (i = 0; i < subsize; i++) {
					subs[i] = path.getSubitem(i);
				}
				TableTreeItem parent = getTableTreeItem(new List(subs));
				// Only an item with at least one child has an expander to click.
				if (parent == null || parent.getItems() == null || parent.getItemCount() <= 0)
					throw new SubitemNotFoundException(sub);
				ensureVisible(parent);
				Rectangle r = getScreenRectangle(parent);
				if (r == null)
					throw new SubitemNotFoundException(sub);
				activateTopWindow();
				// Clicks 5 pixels in from the cell's left edge at its vertical middle. Example:
				// cell (105,240,80,18) gives (110,249).
				Point p = new Point(r.x + 5, r.y + r.height/2);
				Screen screen = new Screen();
				screen.click(JavaGuiProxy.LEFT, p);
			} else
				throw new UnsupportedSubitemException(sub);
		else
			click(JavaGuiProxy.LEFT, sub);
	} else
		click(JavaGuiProxy.LEFT, sub);
}
/*----------------------------------------------------------------------------*
 * doubleClick
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
public void doubleClick(Subitem sub)
{
	// Same as click, but sends a double-click to the expander or delegates to the inherited
	// doubleClick.
	if (sub instanceof List) {
		List path = (List)sub;
		int size = path.getSubitemCount();
		if (size < 1)
			throw new SubitemNotFoundException(sub);
		Subitem s = path.getSubitem(path.getSubitemCount()-1);
		if (s instanceof Location) 
			if (((Location)s).isPlusMinus()) {
				// Drops the trailing plus/minus Location so the remaining path names the parent
				// item.
				int i = 0, subsize = size -1;
				Subitem[] subs = new Subitem[subsize];
				for (i = 0; i < subsize; i++) {
					subs[i] = path.getSubitem(i);
				}
				TableTreeItem parent = getTableTreeItem(new List(subs));
				if (parent == null || parent.getItems() == null || parent.getItemCount() <= 0)
					throw new SubitemNotFoundException(sub);		
				ensureVisible(parent);
				Rectangle r = getScreenRectangle(parent);
				if (r == null)
					throw new SubitemNotFoundException(sub);
				activateTopWindow();
				// Same expander point as in click: 5 pixels in from the left edge, halfway down
				// the row.
				Point p = new Point(r.x + 5, r.y + r.height/2);
				Screen screen = new Screen();
				screen.doubleClick(JavaGuiProxy.LEFT, p);
			} else
				throw new UnsupportedSubitemException(sub);
		else
			doubleClick(JavaGuiProxy.LEFT, sub);
	} else
		doubleClick(JavaGuiProxy.LEFT, sub);
}
/*----------------------------------------------------------------------------*
 * hasDuplicateChildren
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
protected boolean hasDuplicateChildren(TableTreeItem parent, String text)
{
	// With fewer than two children there can be no duplicates; otherwise it counts children whose
	// text equals the argument and reports more than one.
	int count = parent.getItemCount();

	if (count <= 1)
		return false;
	TableTreeItem[] children = getItems(parent);
	int num = 0;
	for (int i = 0; i < count; i++) {
		if (children[i].getText().equals(text))
			num++;
	}
	if (num > 1)
		return true;
	return false;
}

/**
 *	To get the list of testdata types that are available for this screen object.
 *
 *	@return java.util.Hashtable
 *		A Hashtable whose keys are the type names, and the values are their descriptions.
 */
public Hashtable getTestDataTypes() {
	// Extends the superclass's types with the full-hierarchy and selected-hierarchy entries.
	Hashtable types = super.getTestDataTypes();
	types.put(TESTDATA_TREE, TESTDATA_TREE_DESCRIPTION);
	types.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
	return types;
}
/**
 *	Create and return test data whose data type matches the given type name.
 *	@return ITestData or null if data can't be produced
 *	@param type name of test data
 */
public com.bravoria.test.ft.vp.ITestData getTestData(String type) {
	com.bravoria.test.ft.vp.ITestData data = null;
	// "tabletree" walks every item; "selected" keeps only selected items and their ancestors.
	// Other types go to the superclass.
	if (type.equals(TESTDATA_TREE)) {
		data = new TestDataTree (getRootNodes(false));
	}
	else if (type.equals(TESTDATA_SELECTED)) {
		data = new TestDataTree (getRootNodes(true));
	}
	else {
		data = super.getTestData(type);
	}
	return data;
}
/**
 * get nodes under tree root
 *
 * @return ITestDataTreeNodes
*/
private ITestDataTreeNodes getRootNodes(boolean selectedOnly)
{
	// In selected mode, the set holds every selected item and all its ancestors, so the pruned
	// tree still has a route from a root to each selected item.
	Vector selectedItems = new Vector(80);
	if (selectedOnly) {
		TableTreeItem[] sel;
		if ((sel = getSelectedItems()) == null)
			return null;
		for (int i = 0; i < sel.length; i++) {
			selectedItems.addElement(sel[i]);
			TableTreeItem pnode = (TableTreeItem)sel[i];
			TableTreeItem tableTreeItem = null;
			while ((tableTreeItem = pnode.getParentItem()) != null) {
				// contains prevents an ancestor shared by several selected items from being added
				// more than once.
				if (!selectedItems.contains(tableTreeItem))
					selectedItems.addElement(tableTreeItem);
				pnode = tableTreeItem;
			}
		}
	}

	// Create an array of TABLETREE root nodes
	Vector rootVector = new Vector(20);
	// The walk starts at the tree widget itself, whose one-level children are the root items.
	Object[] rootChildren = getTableTreeNodeChildrenArray(theTestObject);
	if (rootChildren != null) {
		for (Object object : rootChildren)
		 {
			// In selected mode, roots outside the set are skipped; in full mode every root is
			// kept.
			if (!selectedOnly || selectedItems.contains(object))
				rootVector.addElement(getNode(object, (ITestDataTreeNode)null, selectedOnly, selectedItems));
		}
	}

	// Convert the above Vector into an array of ITestDataTreeNode
	ITestDataTreeNode[] roots = new TestDataTreeNode[rootVector.size()];
	// Copies the collected roots into the array passed to TestDataTreeNodes.
	for (int i = 0; i < roots.length; i++)
		roots[i] = 
			(ITestDataTreeNode)rootVector.elementAt(i);

	return new TestDataTreeNodes(roots);
}
/**
 * Recursively add children to nodes
 *
 * @param node Object
 * @param parent ITestDataTreeNode
 * @return ITestDataTreeNode
 */
private ITestDataTreeNode getNode(Object node, ITestDataTreeNode parent, boolean selectedOnly, Vector selectedItems)
{
	// Text is read through reflection for every node, whatever its loader.
	String nodeText = FtReflection.invokeStringMethod("getText", node);

	// create node
	ITestDataTreeNode current = new TestDataTreeNode(parent, nodeText, null, false);
	if (selectedOnly) {
		// In selected mode, ancestors that are present only to connect a selected item are masked.
		current.setMasked(!isSelected(node));
	}

	// create children
	// Create an array of  TABLETREE nodes
	Vector childrenVector = new Vector(20);
	Object[] children = getTableTreeNodeChildrenArray(node);
	int count = 0;

	// A leaf, or a node whose children are all pruned, returns without children set.
	if (children == null || (count = children.length) <= 0)
		return current;

	for (int i = 0; i < count; i++) {
		if (!selectedOnly || selectedItems.contains(children[i]))
			childrenVector.addElement(getNode(children[i], current, selectedOnly, selectedItems));
	}
	// Children are attached only when at least one survived the selection filter.
	count = childrenVector.size();
	if (count > 0) {
		// Convert the above Vector into an array of ITestDataTreeNode
		ITestDataTreeNode[] childnodes = new ITestDataTreeNode[count];
		for (int i = 0; i < count; i++)
			childnodes[i] = 
				(ITestDataTreeNode)childrenVector.elementAt(i);

		// add children
		current.setChildren(childnodes);
	}

	return current;
}
/**
 * 	Returns the given test data unchanged.
 * 
 * 	@return ITestData the given data
 * 	@param type 	Type of test data defined in the inserted method.
 * 
 */
public ITestData updateTestData(String type, ITestData data) {
	// No adjustment is made to stored test data.
	return data;
}
/*----------------------------------------------------------------------------*
 * get the children array under node, only one level
 * 
 *----------------------------------------------------------------------------*/
/** This method must be excluded from JavaDoc generation. */
private Object[] getTableTreeNodeChildrenArray(Object node)
{
	// Returns root items for the tree widget, one level of children for an item, and null for
	// anything else.
	TableTreeItem[] children = null;
	if (node instanceof TableTree) {
		children = getItems();
	} else if (node instanceof TableTreeItem) {
		children = getItems((TableTreeItem)node);
	}	
	return children;
}
/**
 * getRecognitionProperties is used by the framework to determine the properties that should be used for smart
 * recognition when recording.  It adds the position to the properties of the superclass
 * and returns the updated version to be used in any further processing.
 *
 * @return Hashtable of recognition properties
 */
public Hashtable getRecognitionProperties() {
	// Adds the tree's screen y as "position" on top of the superclass's recognition properties.
	Hashtable props = super.getRecognitionProperties();

	try {
		// Any exception while reading the position simply leaves that property out.
		Object pos = getProperty("position");
		if (pos != null)
			props.put("position", pos);
	} catch (Exception e) {
	    	// That's okay!
	}
	return props;
}
/**
 * getRecognitionPropertyWeight is used by VP generation code to determine the weight to put on this property for
 * comparison when finding a match for this object.  A larger weight means that the property is more important.
 *
 * @return int weight of this property (100 for position to take precedence)
 */
public int getRecognitionPropertyWeight(String prop) {
	// Position gets weight 100; every other property uses the superclass weight.
	if ((prop != null) && (prop.equals("position") )) {
		return 100;
	}
	return super.getRecognitionPropertyWeight(prop);
}
/**
 * getProperty(String) returns the value of an individual property or null.
 * The "position" property is the screen y coordinate of the table tree.
 *
 * @return Object value of the property or null
 * @param property String name of the property
 */
public Object getProperty(String property) {
	// "position" is computed on each call from the tree's current screen rectangle; other names go
	// to the superclass.
	if (property.equals("position")) {
	    	Rectangle r = getScreenRectangle();
	    	return new Integer(r.y);
	}
	return super.getProperty(property);
}
/**
 * A missing class becomes NoClassDefFoundError, so callers such as the pointClass initializer need
 * no checked-exception handling.
 */
static Class classForName(String name) {
	try {
		return Class.forName(name);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
