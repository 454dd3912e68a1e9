/*
 * Records and replays user actions on an SWT tree for GUI testing. It turns recorded mouse
 * gestures into proxy method specifications that name rows by text paths, resolves such paths back
 * to TreeItem objects, applies expand, collapse and selection actions, and exports the tree or its
 * selection as verification test data. getPath builds a path by walking from an item up through
 * its parents, and getTreeItem resolves one by walking down from the top-level items.
 * processMouseEvent keeps state across calls: the first event of a gesture stores the scroll
 * positions, the row at the press height and that row's state in fields, and later events of the
 * same gesture are compared against them.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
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
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
* Proxy for SWT Tree controls.
*
*/
public class TreeProxy extends ScrollableSwtGraphicalSubitemProxy implements ISubitem {
	/**
	 * State of the row under the first release of a double click, captured when the event state is
	 * 1 and compared with initState to decide whether the double click toggled the row.
	 */
	private Action firstState = null;
	/**
	 * Action state of the row nearest the press, taken on the first event of a gesture; later
	 * events compare it with the current state to detect a plus/minus toggle.
	 */
	private Action initState = null;
	/**
	 * Vertical scroll bar selection at the first press; a different value at the end of a press
	 * outside any row is recorded as a vScroll setState.
	 */
	private int initVValue = 0;
	/**
	 * Horizontal scroll bar selection at the first press, compared the same way to record an
	 * hScroll setState.
	 */
	private int initHValue = 0;
	/**
	 * Row whose height range contains the first press point, or null, in which case the gesture is
	 * handed to the superclass.
	 */
	private TreeItem initNode = null;
	
	/**
	 * Keys for the two test data types: the whole hierarchy, and only the selected items plus the
	 * ancestors needed to reach them.
	 */
	static private final String TESTDATA_TREE = "tree";
	static private final String TESTDATA_TREE_DESCRIPTION = "tree Hierarchy";
	static private final String TESTDATA_SELECTED = "selected";
	static private final String TESTDATA_SELECTED_DESCRIPTION = "selected tree Hierarchy";

public TreeProxy(Object testObject) {
	super(testObject);
}
/**
 * @see com.bravoria.test.ft.object.interfaces.IDomainProxy#getRole()
 */
public String getRole() {
	return "Tree";
}
/**
 * @see com.bravoria.test.ft.object.interfaces.ISubitem#getSubitem(Subitem)
 */
public Object getSubitem(Subitem item) {
	// Resolves the path to a TreeItem; a path that matches nothing throws rather than returning
	// null.
	return getTreeItem( item );
}
// The accessors below fall back to reflection when a direct cast fails.
public TreeItem getParentItem( TreeItem item ) {
	try {
		// Null for a top-level item, which is what stops the upward walk in getPath and
		// getTreeItemIndex.
		return item.getParentItem();
	} catch (ClassCastException cce) {
		return (TreeItem) FtReflection.invokeMethod( "getParentItem", item );
	}
}

public Tree getParentTree( TreeItem item ) {
	try {
		return item.getParent();
	} catch (ClassCastException cce) {
		return (Tree) FtReflection.invokeMethod( "getParent", item );
	}
}
/**
 * Top-level items only; children come from getItems(TreeItem).
 */
private TreeItem[] getItems() {
	try {
		return ((Tree) theTestObject).getItems();
	} catch (ClassCastException cce) {
		return (TreeItem[]) FtReflection.invokeMethod( "getItems", theTestObject );
	}
}
private TreeItem[] getItems( TreeItem item ) {
	return item.getItems();
}
private TreeItem[] getSelection() {
	try {
		return ((Tree) theTestObject).getSelection();
	} catch (ClassCastException cce) {
		return (TreeItem[]) FtReflection.invokeMethod( "getSelection", theTestObject );
	}
}
private int getSelectionCount() {
	try {
		return ((Tree) theTestObject).getSelectionCount();
	} catch (ClassCastException cce) {
		return FtReflection.invokeIntMethod( "getSelectionCount", theTestObject );
	}
}
private TreeItem getTreeItemAtPoint( Point p ) {
	// Converts the screen point to tree-relative coordinates by subtracting the control's screen
	// origin, then asks SWT for the item there, which is null when no item lies under the point.
	// Example: with the tree at screen (100, 200), the point (130, 245) is queried as (30, 45).
	Rectangle rect = getScreenRectangle();
	int x = p.x - rect.x;
	int y = p.y - rect.y;
	try {
		return ((Tree)theTestObject).getItem(new org.eclipse.swt.graphics.Point(x,y));
	} catch (ClassCastException cce){
		Object[] params = new Object[]{new org.eclipse.swt.graphics.Point(x,y)};
		// The Point class is looked up once and kept in the static pointClass for later calls.
		Class[] types = new Class[]{pointClass != null ? pointClass : (pointClass = classForName("org.eclipse.swt.graphics.Point"))};
		return (TreeItem)FtReflection.invokeMethod( "getItem", theTestObject, params, types );
	}
}
private int getItemHeight() {
	try {
		return ((Tree)theTestObject).getItemHeight();
	} catch (ClassCastException cce){
		return FtReflection.invokeIntMethod( "getItemHeight", theTestObject );
	}
}
/**
 * 
 * Gets the showing item whose row contains the y coordinate of the given point.
 * 
 */
protected TreeItem getClosestTreeItem(Point p) {
	TreeItem[] items;
	// Only the y coordinate matters, so a point left or right of an item's content still finds the
	// row; an empty tree or a point below the last showing row gives null.
	if ((getItems() == null) || (getItems().length <= 0)){
		return null;
	}
	Rectangle screenRect = getScreenRectangle();
	// Tree-relative y, compared with item bounds that getScreenRectangle(TreeItem) returns without
	// adding the tree origin.
	int pY = p.y - screenRect.y;

	items = getShowingItems((Tree) theTestObject, null);
	if ((items == null) || items.length < 1){
		return null;
	}
	// Rows are scanned top to bottom with both edges inclusive, so a point on the border between
	// two rows picks the upper one.
	for (int i = 0; i < items.length; i++){
		if ((pY >= getScreenRectangle(items[i]).y)
			&& (pY <= getScreenRectangle(items[i]).y + getScreenRectangle(items[i]).height)){
			return items[i];
		}
	}
	if (pY > getScreenRectangle(items[items.length-1]).y){
		return null;
	}
	return null;
}
/**
 * Translates the given location in the object to the location relative to the given tree row.
 */
protected Point getPointToRow(TreeItem row, Point p) {
	// Example: tree at screen (100, 200), point (130, 245) and row top at 40 give (30, 5), with x
	// relative to the tree and y relative to the row top.
	Rectangle objectRect = getScreenRectangle();
	int x = p.x - objectRect.x;
	int y = p.y - objectRect.y;
	Rectangle rowRect = getScreenRectangle(row);
	return new Point(x, y - rowRect.y);
}
/**
 * 
 * Gets all showing items of a tree, including all expanded items. The 
 * returned array contains all showing items in top-to-bottom order.
 * 
 */
private TreeItem[] getShowingItems(Tree tree, Vector vector) {
	// Depth-first pre-order walk that adds each item before its children and visits children only
	// when the item is expanded, which gives display order; the shared vector collects items
	// across the recursion.
	TreeItem[] returnItems = null;
	if(vector == null){
		vector = new Vector(40);
	}
    TreeItem[] items = tree.getItems();
	if(items == null){
		return null;
	}
	
	for (int i = 0; i < items.length; i++){
		vector.addElement(items[i]);
		if(items[i].getExpanded()){
			getShowingItems(items[i], vector);
		}
	}
	
	int size = vector.size();
	returnItems = new TreeItem[size];
	for (int j = 0; j< size; j++){
		returnItems[j] = (TreeItem) vector.elementAt(j);
	}
	return returnItems;
}
/**
 * Appends the showing descendants of item to the shared vector and returns only those this call
 * added, since the vector may already hold earlier siblings and ancestors.
 */
private TreeItem[] getShowingItems(TreeItem item, Vector vector) {
	TreeItem[] returnItems = null;
	if(vector == null){
		vector = new Vector(40);
	}
	
	// only the items added by this call are returned
	int initialSize = vector.size();

    TreeItem[] items = item.getItems();
	if(items == null){
		return null;
	}
	
	for (int i = 0; i < items.length; i++){
		vector.addElement(items[i]);
		if(items[i].getExpanded()){
			getShowingItems(items[i], vector);
		}
	}
	
	// Example: if the vector held 5 items and this call added 3, size is 3 and copying starts at
	// element 5.
	int size = vector.size() - initialSize;
	returnItems = new TreeItem[size];
	for (int j = 0; j< size; j++){
		returnItems[j] = (TreeItem) vector.elementAt(j+initialSize);
	}
	return returnItems;
}
/**
 * Get the subitem path to the cell.
 * 
 */
protected Subitem[] getPath(TreeItem item) {
	// Collects one level per loop pass, leaf first, as either the item text with an occurrence
	// index among same-text siblings, or an Index when the text is null; the lists are reversed at
	// the end so the path runs from root to item.
	Vector values = new Vector(20);
	Vector indices = new Vector(20);
	Integer zero = new Integer(0);
	TreeItem[] items;
	TreeItem parent;
	int count;
	Subitem[] path;

	while(item != null){
		String name = item.getText();
		parent = getParentItem(item);
		
		if (name == null){
			// An item without text is identified by its position among its siblings instead.
			values.addElement(new Index(getTreeItemIndex(item)));
			indices.addElement(zero);
		}else if(parent == null){
			// Top-level item: the index counts earlier top-level items with the same text, so it
			// is nonzero only for a later duplicate.
			values.addElement(name);
			getParentTree(item);
			items = getItems();
			count = 0;
			// Example: top-level texts A, B, A with the item being the second A give count 1,
			// recorded as Text("A", 1).
			for (int i = 0; i < items.length; i++){
				if(items[i].equals(item)){
					break;
				}
				if(items[i].getText().equals(name)){
					count++;
				}
			}
			indices.addElement(new Integer(count));
		}else{
			values.addElement(name);
			
			// Under a parent, the occurrence index is counted only when the text occurs more than
			// once among its children; otherwise 0.
			if(hasDuplicateChildren(parent, name)){
				items = getItems(parent);
				count = 0;
				for (int i = 0; i < items.length; i++){
					if(items[i].equals(item)){
						break;
					}
					if(items[i].getText().equals(name)){
						count++;
					}
				}
				indices.addElement(new Integer(count));
			}else{
				indices.addElement(zero);
			}
		}
		item = parent;
	}
	
	// Reverses the levels; a zero index yields a Text without an index, so a unique name reads as
	// a plain name.
	int size = values.size();
	path = new Subitem[size];
	for(int j = 0; j < size; j++){
		if(values.elementAt(size - j - 1) instanceof Index){
			path[j] = (Index) values.elementAt(size - j - 1);
		}else{
			if(indices.elementAt(size - j - 1).equals(zero)){
				path[j] = new Text((String)values.elementAt(size - j - 1));
			}else{
				path[j] = new Text((String)values.elementAt(size - j - 1),((Integer)indices.elementAt(size - j - 1)).intValue());
			}
		}
	}
	return(path);
}
/**
 * Position of the item among its parent's children, else among the top-level items, else -1; index
 * is incremented before the compare, so a match sits at index - 1.
 */
private int getTreeItemIndex(TreeItem item) {
	TreeItem[] items;
	int index = 0;
	if(getParentItem(item) != null){
		items = getItems(getParentItem(item));
		while(index < items.length){
			if(items[index++].equals(item)){
				return (index - 1);
			}
		}
	}
	if(getParentTree(item) != null){
		items = getItems();
		index = 0;
		while(index < items.length){
			if(items[index++].equals(item)){
				return (index - 1);
			}
		}
	}
	return(-1);
}
/**
 * Gets the returned cell for a given path.
 * 
 */
protected TreeItem getTreeItem(Subitem subitem) {
	if(subitem instanceof Row){
		// A Row wraps a path, and its inner subitem is resolved the same way.
		return getTreeItem(((Row)subitem).getSubitem());
	} else if (subitem instanceof List) {
		// Elements are cast to Text and matched by their text and occurrence index.
		int len = ((List)subitem).getSubitemCount();
		int i = len - 1;
		String lastName = ((Text)((List)subitem).getSubitem(i)).getText();
		// A one-element path is matched against the top-level items, returning the one whose
		// occurrence among those with equal text is the Text index.
		if(i == 0){
			TreeItem[] items = getItems();
			int textIndex = ((Text)((List)subitem).getSubitem(i)).getIndex();
			for (int x = 0; x < items.length; x++){
				if(items[x].getText().equals(lastName) && textIndex-- == 0){
					return items[x];
				}
			}
			// not Found
			throw new SubitemNotFoundException(subitem);
		}else{
			// find one node first, and then move recursive
			String firstName = ((Text)((List)subitem).getSubitem(0)).getText();
			// The first element picks a top-level item by text and occurrence index, and the rest
			// of the path is resolved below it.
			TreeItem[] items = getItems();
			TreeItem matchedNode = null;
			int textIndex = ((Text)((List)subitem).getSubitem(0)).getIndex();
			for(int x = 0; x < items.length; x++){
				if(items[x].getText().equals(firstName) && textIndex-- == 0){
					matchedNode = items[x];
				}
			}
			if(matchedNode != null){
				Subitem[] otherSubitems = ((List) subitem).getSubitems();
				// Drops the first element: a path A, B, C continues as B, C under the item matched
				// for A.
				Subitem[] otherSubitemsCopy = new Subitem[otherSubitems.length - 1];
				for(int x = 0; x < otherSubitemsCopy.length; x++){
					otherSubitemsCopy[x] = otherSubitems[x+1];
				}
				return getTreeItem(new List(otherSubitemsCopy), matchedNode);
			}
			// not Found
			throw new SubitemNotFoundException(subitem);
		}
	}
	// error: bad subitem
	throw new UnsupportedSubitemException(subitem);		
}
protected TreeItem getTreeItem(Subitem subitem, TreeItem node) {
	// Same descent as getTreeItem(Subitem) but over the children of node; it recurses until one
	// element remains, and that element returns the child with equal text at its occurrence index.
	if (subitem instanceof List) {
		int len = ((List)subitem).getSubitemCount();
		int i = len - 1;
		String lastName = ((Text)((List)subitem).getSubitem(i)).getText();
		if(i == 0){
			TreeItem[] items = getItems(node);
			int textIndex = ((Text)((List)subitem).getSubitem(i)).getIndex();
			for (int x = 0; x < items.length; x++){
				if(items[x].getText().equals(lastName) && textIndex-- == 0){
					return items[x];
				}
			}
			// not Found
			throw new SubitemNotFoundException(subitem);
		}else{
			// find one node first, and then move recursive
			String firstName = ((Text)((List)subitem).getSubitem(0)).getText();
			TreeItem[] items = getItems(node);
			TreeItem matchedNode = null;
			int textIndex = ((Text)((List)subitem).getSubitem(0)).getIndex();
			for(int x = 0; x < items.length; x++){
				if(items[x].getText().equals(firstName) && textIndex-- == 0){
					matchedNode = items[x];
				}
			}
			if(matchedNode != null){
				Subitem[] otherSubitems = ((List) subitem).getSubitems();
				Subitem[] otherSubitemsCopy = new Subitem[otherSubitems.length - 1];
				for(int x = 0; x < otherSubitemsCopy.length; x++){
					otherSubitemsCopy[x] = otherSubitems[x+1];
				}
				return getTreeItem(new List(otherSubitemsCopy), matchedNode);
			}
			// not Found
			throw new SubitemNotFoundException(subitem);
		}
	}
	// error: bad subitem
	throw new UnsupportedSubitemException(subitem);		
}
/**
 * Determines if two actions do same thing.
 * @return true, if the same action
 */
private boolean isSameState(Action a1, Action a2) {
	// Compares only the flags listed, so two actions matching none of them count as different;
	// processMouseEvent uses this to tell whether a press toggled a row.
	return (a1.isCollapse() && a2.isCollapse())
		|| (a1.isCollapseAndExtendSelect() && a2.isCollapseAndExtendSelect())
		|| (a1.isCollapseAndSelect() && a2.isCollapseAndSelect())
		|| (a1.isDeselect() && a2.isDeselect())
		|| (a1.isExpand() && a2.isExpand())
		|| (a1.isExpandAndExtendSelect() && a2.isExpandAndExtendSelect())
		|| (a1.isExpandAndSelect() && a2.isExpandAndSelect())
		|| (a1.isExtendSelect() && a2.isExtendSelect());
}
protected Action getState(Object node) {
	// Maps a row to expand or collapse, combined with select when the row is selected, or extend
	// select when more than one row is selected; because isCollapsed negates isExpanded, a
	// TreeItem never reaches the final null.
	if(isExpanded(node)){
		if(isSelected(node)){
			if(getSelectionCount() > 1){
				return Action.expandAndExtendSelect();
			}else{
				return Action.expandAndSelect();
			}
		}else{
			return Action.expand();
		}
	}else if(isCollapsed(node)){
		if(isSelected(node)){
			if(getSelectionCount() > 1){
				return Action.collapseAndExtendSelect();
			}else{
				return Action.collapseAndSelect();
			}
		}else{
			return Action.collapse();
		}
	}
	return null;
}
/**
 * 	This method determines if a node is expanded.
 * 
 * @return true if expanded.
 */
public boolean isExpanded(Object node) {
	TreeItem item = (TreeItem) node;
	return item.getExpanded();
}

/**
 * This method determines if a node is collapsed.
 * 
 * @return true if collapsed.
 */
public boolean isCollapsed(Object node) {
	TreeItem item = (TreeItem) node;
	return !item.getExpanded();
}
/**
 * This method determines if a node is selected.
 * 
 * @return true if selected..
 */
public boolean isSelected(Object node) {
	// Linear scan of the current selection using equals; a null selection counts as not selected.
	TreeItem[] selection = getSelection();
	if(selection == null){
		return false;
	}
	for (int i = 0; i < selection.length; i++){
		TreeItem item = (TreeItem) node;
		if(selection[i].equals(item)){
			return true;
		}
	}
	return false;	
}
/**
 * This method determines if multiple selection is allowed.
 * 
 * @return true if multiple selection is allowed.
 */
protected boolean allowsMultipleSelections() {
	// Multiple selection depends on the MULTI style bit; setState refuses extend-select actions
	// when it is absent.
	int style = ((Tree)theTestObject).getStyle();
	boolean multi = (style & SWT.MULTI) != 0;
	return multi;
}
private void deselectAll() {
	try {
		((Tree) theTestObject).deselectAll();
	} catch (ClassCastException cce) {
		FtReflection.invokeMethod( "deselectAll", theTestObject );
	}
}
protected void selectNode(Object node) {
	// Replaces the whole selection with this single node.
	deselectAll();
	TreeItem[] items = new TreeItem[1];
	items[0] = (TreeItem) node;
	((Tree)theTestObject).setSelection(items);
}
protected void extendSelectNode(Object node) {
	if (!(node instanceof TreeItem)) {
		return;
	}
	
	// expanding the selection using TreeItem
	// selected items.
	TreeItem[] treeSelections = (TreeItem[]) getSelection();
	TreeItem[] items = new TreeItem[treeSelections.length+1];
	for (int i = 0; i < treeSelections.length; i++) {
		items[i] = treeSelections[i];
	}
	items[treeSelections.length] = (TreeItem) node; 
	((Tree)theTestObject).setSelection(items);	
}
protected void deselectNode(Object node) {
	if(!(node instanceof TreeItem) || !isSelected(node)){
		return;
	}
	TreeItem[] treeSelections = (TreeItem[]) getSelection();
	// The new array is one shorter than the current selection, so the node is expected to be among
	// the selected items.
	TreeItem[] items = new TreeItem[treeSelections.length-1];
	int count = 0;
	for (int i = 0; i < treeSelections.length; i++) {
		if(!treeSelections[i].equals((TreeItem)node)){
			items[count++] = treeSelections[i]; 
		}
	}
	((Tree)theTestObject).setSelection(items);	
}
protected void expandNode(Object node) {
	try {
		((TreeItem) node).setExpanded(true);
	} catch (ClassCastException cce) {
		FtReflection.invokeMethod( "setExpanded", node, new Object[]{new Boolean(true)}, new Class[]{Boolean.TYPE} );
	}
}
protected void collapseNode(Object node) {
	try {
		((TreeItem) node).setExpanded(false);
	} catch (ClassCastException cce) {
		FtReflection.invokeMethod( "setExpanded", node, new Object[]{new Boolean(false)}, new Class[]{Boolean.TYPE} );
	}
}
private void ensureVisible(TreeItem node) {
	try {
		((Tree) theTestObject).showItem(node);
	} catch (ClassCastException cce) {
		FtReflection.invokeMethod( "showItem", theTestObject, new Object[]{node}, new Class[]{FtReflection.loadClass("org.eclipse.swt.widgets.TreeItem")} );
	}
}

public Rectangle getScreenRectangle(TreeItem item) {
	// Item bounds as an AWT Rectangle without the tree's screen origin added, which callers do
	// themselves; a null item gives null.
	if (item == null) {
		return null;
	}
	
	RectangleValueConverter rectangleConverter = new RectangleValueConverter();
	try {
		return (Rectangle) rectangleConverter.convertToValue(item.getBounds());
	} catch( ClassCastException cce ) {
		return (Rectangle) rectangleConverter.convertToValue(item.getBounds());
	}
}

public String getText(TreeItem item){
	try {
		return ((Item)item).getText();
	} catch (ClassCastException cce) {
		return FtReflection.invokeStringMethod( "getText", item );
	}	
}
/**
 * Records a mouse action on the tree as a proxy method specification.
 */
public void processMouseEvent(IMouseActionInfo info) {
	// Picks a method name and parameter list from the click count, whether the gesture drags, and
	// where press and release fall, then stores them as the action spec on info; an empty tree has
	// no rows to name, so the superclass records the gesture on the control.
	if (getItems().length <= 0) {			
		super.processMouseEvent(info);
		return;
	}
	boolean isDrag = isDrag(info);
	
	String methodName = "click";
	boolean isObjectFlag = false; // true if released on a row of this tree
	boolean isDestPointValid = false; // true if the release point maps to a row of this tree
	Vector params = new Vector(20);
	Object[] paramsArray;
	List sourceList, destList;
	Rectangle boundsRect = getScreenRectangle();
	
	int click = info.getClickCount();
	// Example: a triple click without drag gives click 3 and is multi-click; a double click that
	// drags is also multi-click, while a plain double click is not.
	boolean isMultiClick = (click > 2) || (isDrag && click > 1);

	// first event is the press, last one is the release
	IMouseEventInfo sourceInfo = info.getEventInfo(0);
	Point pressedPt = new Point(sourceInfo.getX(), sourceInfo.getY());
	IMouseEventInfo destInfo = info.getEventInfo(info.getEventCount() - 1);
	Point releasedPt = new Point(destInfo.getX(), destInfo.getY());
	int mask = destInfo.getModifiers();
	if(info.getEventCount() == 1){ // first mouse pressed, could be first click of many
		// Command flags, scroll positions, the row at the press height and its state are captured
		// only on the first event, so later events of the gesture measure changes against the
		// press.
		preDownState = getScriptCommandFlags();
		if(getVerticalBar() != null){
			initVValue = getVerticalBar().getSelection();
		}
		if(getHorizontalBar() != null){
			initHValue = getHorizontalBar().getSelection();
		}
		initNode = getClosestTreeItem(pressedPt);
		if(initNode == null){
			super.processMouseEvent(info);
			return;
		}
		initState = getState(initNode);
	}

	// Exact row hits at press and release; each is null when no item lies under its point.
	TreeItem pressPickedCell = getTreeItemAtPoint(pressedPt);
	TreeItem releasePickedCell = getTreeItemAtPoint(releasedPt);
	if(releasePickedCell != null){
		// released directly on a row of this tree
		isObjectFlag = true;
		isDestPointValid = true;
	}else{
		// otherwise use the row at the same height, if any
		releasePickedCell = getClosestTreeItem(releasedPt);
		if(releasePickedCell != null){
			isDestPointValid = true;
		}
	}

	// Press on a row: the row is named by its text path and the method becomes click, doubleClick,
	// nClick or a drag variant.
	if (pressPickedCell != null) {
		Subitem[] paths = getPath(pressPickedCell);
		sourceList = new List(paths);
		
		if (isMultiClick) {
			params.addElement(new Integer(click));
			params.addElement(new MouseModifiers(mask));
		} else if (mask != 0 && mask != 1) {
			params.addElement(new MouseModifiers(mask));
		}
		if (click == 2) {
			methodName = "doubleClick";
		} else {
			methodName = "click";
		}		

		// The source path is added unless a drag ended away from every row, in which case the
		// later drag branches add their own parameters.
		if((isDestPointValid) || (!isDrag)){
			params.addElement(sourceList);
		}

		if (isMultiClick) {			
			if (!isDrag) {
				methodName = "nClick";
				// nClick also gets the press point relative to the pressed row's bounds.
				params.addElement(new Point(pressedPt.x - boundsRect.x - getScreenRectangle(pressPickedCell).x, pressedPt.y - boundsRect.y - getScreenRectangle(pressPickedCell).y));
			} else {
				methodName = "nClickDrag";
			}
		}
		
		if (isDrag) {
			if (isObjectFlag && (((Object)releasePickedCell).equals(pressPickedCell))) { // released on the pressed row
				if(methodName.equals("nClickDrag")){
					params.addElement(sourceList); 
				}else{ 
					methodName = "drag";
				}
			} else if (isObjectFlag) { // released on another row of this tree
				Subitem[] destPath = getPath(releasePickedCell);
				destList = new List(destPath);
				params.addElement(destList);
				if(!methodName.equals("nClickDrag")){
					methodName = "drag";
				}					
			} else if (isDestPointValid) { // released beside a row of this tree
				if(!methodName.equals("nClickDrag")){
					methodName = "drag";
				}
				params.addElement(sourceList);
				// The drop is recorded as a Row around the release row's path plus the release
				// point relative to that row, from getPointToRow.
				params.addElement(new Point(pressedPt.x - boundsRect.x - getScreenRectangle(pressPickedCell).x, pressedPt.y - boundsRect.y - getScreenRectangle(pressPickedCell).y));
				params.addElement(new Row(new List(getPath(releasePickedCell))));
				params.addElement(getPointToRow(releasePickedCell, releasedPt));
			} else if(isPointInObject(releasedPt)){
				if(!methodName.equals("nClickDrag")){
					methodName = "drag";
				}
				// Released inside the control but at no row height: both points are recorded
				// relative to the tree's screen origin.
				params.addElement(new Point(pressedPt.x - boundsRect.x, pressedPt.y - boundsRect.y));
				params.addElement(new Point(releasedPt.x - boundsRect.x, releasedPt.y - boundsRect.y));
			}else{
				if(methodName.equals("nClickDrag")){
					methodName = "nClickDragToScreenPoint";
				}else{ 
					methodName = "dragToScreenPoint";
				}
				// Released outside the control: the drop point is described by the spec that info
				// supplies.
				params.addElement(info.getDropPointMethodSpecification());					
			}
		}
		
	} else {
		// Pressed outside any row; work from the row nearest to the press.
		int vVal = initVValue;
		int hVal = initHValue;
			
		if(initNode == null) {
			super.processMouseEvent(info);
			return;
		}			
		// Current state of the press row, compared with initState taken at the first event.
		Action state = getState(initNode);

		Subitem[] paths = getPath(initNode);
		sourceList = new List(paths);

		if(getVerticalBar() != null){
			vVal = getVerticalBar().getSelection();
		}
		if(getHorizontalBar() != null){
			hVal = getHorizontalBar().getSelection();
		}
		
		// single click: plus/minus toggle, scrolling, or a click beside a row
		if (click == 1 && !isDrag) {
			// A changed state on a row with children means the press hit the plus/minus box,
			// recorded as a path ending in the plus/minus location; otherwise a scroll change,
			// then a click beside the row, is recorded.
			if (initNode.getItemCount() > 0 && initNode.getItems() != null && !isSameState(initState, state)){
				params.addElement(new List(sourceList, Location.getPlusMinus()));
			} else if (hVal != initHValue) {
				methodName = "setState";
				params.addElement(Action.hScroll(hVal));
			} else if (vVal != initVValue) {
				methodName = "setState";
				params.addElement(Action.vScroll(vVal));
			} else if(initNode != null){
				params.addElement(new Row(sourceList));
				params.addElement(getPointToRow(initNode, pressedPt));
			} else {
				super.processMouseEvent(info);
				return;
			}
		// handle expand and collapse by double-click
		} else if (click == 2 && !isDrag) {
			// Event state 1 marks the release of the first of two clicks; the state of the row at
			// that release height is kept in firstState for the events that follow.
			if(info.getEventState() == 1){ // if first click of 2 release to same node
				IMouseEventInfo firstRelInfo = info.getEventInfo(1);
				firstState = getState(getClosestTreeItem(new Point(firstRelInfo.getX(), firstRelInfo.getY())));
			}
			// A double click that toggled the row at either click is recorded as a double click on
			// the plus/minus location.
			if (initNode.getItemCount() > 0 && initNode.getItems() != null && (!isSameState(initState, state) || !isSameState(initState, firstState))){				
				methodName = "doubleClick";
				params.addElement(new List(sourceList,Location.getPlusMinus()));
			} else if (hVal != initHValue) {
				methodName = "setState";
				params.addElement(Action.hScroll(hVal));
			} else if (vVal != initVValue) {
				methodName = "setState";
				params.addElement(Action.vScroll(vVal));
			} else if(initNode != null){
				methodName = "doubleClick";
				params.addElement(new Row(sourceList));
				params.addElement(getPointToRow(initNode, pressedPt));
			} else {
				super.processMouseEvent(info);
				return;
			}
		} else if(isMultiClick){
			// Multi-click beside a row: a scroll change takes priority; otherwise the row is named
			// with click count and modifiers, plus a drop target for drags.
			if (hVal != initHValue) {
				methodName = "setState";
				params.addElement(Action.hScroll(hVal));
			} else if (vVal != initVValue){
				methodName = "setState";
				params.addElement(Action.vScroll(vVal));
			} else {
				params.addElement(new Integer(click));
				params.addElement(new MouseModifiers(mask));
				if(initNode != null){
					params.addElement(new Row(sourceList));
					params.addElement(getPointToRow(initNode, pressedPt));
				} else {
					super.processMouseEvent(info);
					return;
				}
				if(!isDrag){
					methodName = "nClick";
				} else {
					if(isDestPointValid){
						methodName = "nClickDrag";
						params.addElement(new Row(new List(getPath(releasePickedCell))));
						params.addElement(getPointToRow(releasePickedCell, releasedPt));
					} else {
						methodName = "nClickDragToScreenPoint";
						params.addElement(info.getDropPointMethodSpecification());
					}
				}
			}
		} else if(isDrag){
			if (hVal != initHValue) {
				methodName = "setState";
				params.addElement(Action.hScroll(hVal));
			} else if (vVal != initVValue) {
				methodName = "setState";
				params.addElement(Action.vScroll(vVal));
			} else if(initNode != null){
				// Drag that began beside a row: recorded from that row's path with the press point
				// relative to the row, to the release row or to a screen point.
				params.addElement(sourceList);
				params.addElement(getPointToRow(initNode, pressedPt));
				if(isDestPointValid){
					methodName = "drag";
					params.addElement(new Row(new List(getPath(releasePickedCell))));
					params.addElement(getPointToRow(releasePickedCell, releasedPt));
				} else {
					methodName = "dragToScreenPoint";
					params.addElement(info.getDropPointMethodSpecification());
				}
			} else {
				super.processMouseEvent(info);
				return;
			}
		} else {
			super.processMouseEvent(info);
		}
	}

	// Parameters in the order added become the argument list of the proxy method named by
	// methodName.
	int size = params.size();
	paramsArray = new Object[size];
	for (int i =0; i < size; i++) {
		paramsArray[i] = params.elementAt(i);
	}
	
	try {
		// A failure to build the spec is logged rather than thrown, so recording continues.
		info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, paramsArray, preDownState));
	} catch (Throwable t) {
		JavaProxy.debug.error("Exception constructing proxy method spec["+t+"]");
	}
}
protected boolean hasDuplicateChildren(TreeItem parent, String name){
	// True when at least two children have the given text; a parent with fewer than two children
	// returns false at once. Example: children A, B, A with name A give count 2.
	int itemCount = parent.getItemCount();
	if(itemCount <= 1){
		return false;
	}
	int count = 0;
	TreeItem[] children = getItems(parent);
	for (int i = 0; i < itemCount; i++){
		if(children[i].getText().equals(name)){
			count++;
		}
	}
	if(count > 1){
		return true;
	}
	return false;
}
/**
 * Perform the given action on the subitem specified. 
 */
public void setState(Action action, Subitem subitem) {
	// The path is resolved first, so an unknown path throws before any widget changes.
	TreeItem node = getTreeItem(subitem);
	if(node == null){
		throw new SubitemNotFoundException(subitem);
	}
	
	// process selection
	if (action.isSelect()) {
		selectNode(node);
	} else if (action.isExtendSelect()) {
		// Extend select needs the MULTI style; without it the action is rejected rather than
		// turned into a plain select.
		if (allowsMultipleSelections()) {
			extendSelectNode(node);
		}else{
			throw new UnsupportedActionException(action);
		}
	} else if (action.isDeselect()) {
		deselectNode(node);
		// process expansion
	} else if (action.isCollapse()) {
		collapseNode(node);
	} else if (action.isExpand()){
		expandNode(node);
		// process both
	} else if (action.isCollapseAndExtendSelect()) {
		if (allowsMultipleSelections()) {
			collapseNode(node);
			extendSelectNode(node);
		}else{
			throw new UnsupportedActionException(action);
		}
	} else if (action.isExpandAndExtendSelect()) {
		if (allowsMultipleSelections()) {
			expandNode(node);
			extendSelectNode(node);
		}else{
			throw new UnsupportedActionException(action);
		}
	} else if (action.isCollapseAndSelect()) {
		collapseNode(node);
		selectNode(node);
	} else if (action.isExpandAndSelect()) {
		expandNode(node);					
		selectNode(node);
	} else{
		// return error
		throw new UnsupportedActionException(action);
	}
}
public void setState(Action action, Subitem subitem1, Subitem subitem2) {
	// The two-subitem form always throws for this proxy.
	throw new UnsupportedMethodException("TreeProxy", "setState");
}
/**
 * Get the rectangle that bounds the item at the specified path.
 */
public Rectangle getScreenRectangle(Subitem subitem){
	// Screen coordinates are made by adding the tree's screen origin to item bounds, after the
	// item has been scrolled into view so its bounds are current.
	Rectangle objRect = getScreenRectangle();

	if(subitem instanceof List){
		List list = (List) subitem;
		int count = list.getSubitemCount();		
		Subitem subItem;

		// A path ending in the plus/minus location resolves the rest of the path, which must name
		// a node with children, and returns an 18-pixel-wide strip.
		if((subItem = list.getSubitem(count - 1)) instanceof Location){
			if(((Location) subItem).isPlusMinus()){
				Subitem[] newSubs = new Subitem[count - 1];
				for(int i = 0; i < count - 1; i++){
					newSubs[i] = (Subitem) list.getSubitem(i);
				}				
				Object node = getTreeItem(new List(newSubs));
				if(node == null || ((TreeItem) node).getItemCount() <= 0 || ((TreeItem) node).getItems() == null){
					throw new SubitemNotFoundException(subitem);
				}
				if(node != null){
					// ensure node is visible
					ensureVisible((TreeItem) node);
					
					Rectangle nodeRect = getScreenRectangle((TreeItem) node);
					if(nodeRect != null){
						// the plus/minus box sits left of the item bounds
						nodeRect.x = nodeRect.x - 18 + objRect.x;
						nodeRect.y = nodeRect.y + objRect.y;
						nodeRect.width = 18;
						return nodeRect;
					}else{
						throw new SubitemNotFoundException(subitem);					
					}					
				}else{
					throw new SubitemNotFoundException(subitem);					
				}
			}else{
				// Any other final Location is not resolved.
				throw new SubitemNotFoundException(subitem);
			}
		}else{
			Object node = getTreeItem(subitem);
			if(node!= null){
				// ensure node is visible
				ensureVisible((TreeItem) node);
				
				Rectangle nodeRect = getScreenRectangle((TreeItem) node);
				if(nodeRect == null || nodeRect == null){
					throw new SubitemNotFoundException(subitem);					
				}
				nodeRect.x += objRect.x;
				nodeRect.y += objRect.y;
				return nodeRect;
			}else{
				throw new SubitemNotFoundException(subitem);
			}			
		}
	}else if(subitem instanceof Row){
		// A Row spans the full width of the tree: the item's y and height are kept, but x and
		// width come from the control.
		Rectangle subRect = getScreenRectangle(((Row)subitem).getSubitem());
		subRect.x = objRect.x;
		subRect.width =objRect.width;
		return subRect;
	}
	throw new UnsupportedSubitemException(subitem);
}
public Hashtable getTestDataTypes(){
	// Adds the two tree data types to those of the superclass.
	Hashtable dataTypes = super.getTestDataTypes();
	dataTypes.put(TESTDATA_TREE, TESTDATA_TREE_DESCRIPTION);
	dataTypes.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
	return dataTypes;
}
public ITestData getTestData(String dataType){
	ITestData testData = null;

	if(dataType.equals(TESTDATA_TREE)){
		// Full hierarchy; with true, only selected rows and the ancestors needed to reach them.
		testData = new TestDataTree(getRootNodes(false));
	} else if(dataType.equals(TESTDATA_SELECTED)){
		testData = new TestDataTree(getRootNodes(true));
	} else {
		testData = super.getTestData(dataType);
	}

	return testData;
}
private ITestDataTreeNodes getRootNodes(boolean selected){
	// get all of the root nodes
	Vector paths = new Vector(80);
	TreeItem[] selections;
	
	// In selected mode, paths gathers every selected item and each of its ancestors once, which
	// getNode uses to prune branches that lead to no selection; a null selection gives null.
	if(selected){
		if((selections = getSelection()) == null){
			return null;
		}
		for(int j = 0; j < selections.length; j++){
			paths.addElement((TreeItem) selections[j]);
			TreeItem item = (TreeItem) selections[j];
			TreeItem parent = null;
			// Climbs to a top-level item; an ancestor already in paths is not added again, but the
			// climb goes on.
			while(true){
				if((parent = item.getParentItem()) != null){
					if(!paths.contains(parent)){
						paths.addElement(parent);
					}
					item = parent;
				}else{
					break;
				}
			}
		}
	}
	
	Vector rootVector = new Vector(20);
	ITestDataTreeNode root = null;
	// Root nodes follow the tree's top-level order; in selected mode, roots outside paths are
	// skipped.
	Object[] nodeList = getTreeNodeChildrenArray(theTestObject);
	if(nodeList != null){
		for(int i = 0; i < nodeList.length; i++){
			if(selected){
				if(paths.contains(nodeList[i])){
					root = getNode(nodeList[i], null, selected, paths);
					rootVector.addElement(root);
				}
			}else{
				root = getNode(nodeList[i], null, selected, paths);
				rootVector.addElement(root);
			}
		}
	}
	ITestDataTreeNode[] rootNodes = new TestDataTreeNode[rootVector.size()];
	for(int i = 0; i < rootNodes.length; i++){
		rootNodes[i] = (ITestDataTreeNode) rootVector.elementAt(i);
	}
	return new TestDataTreeNodes(rootNodes);
}
private ITestDataTreeNode getNode(Object node, ITestDataTreeNode parent, boolean selected, Vector paths){
	// Builds a test data node for the item and, recursively, its children; in selected mode,
	// ancestors kept only to reach a selection are masked and children outside paths are skipped,
	// and a node with no kept children gets no children set.
	String name = FtReflection.invokeStringMethod("getText", node);
	ITestDataTreeNode testNode = new TestDataTreeNode(parent, name, null, false);
	
	if(selected){
		testNode.setMasked(!isSelected(node));
	}
	
	Vector childVector = new Vector(20);
	ITestDataTreeNode[] childList = null;
	ITestDataTreeNode child = null;
	
	Object[] nodeList = getTreeNodeChildrenArray(node);
	int len;

	if(nodeList != null){
		if((len = nodeList.length) > 0){
			for(int i = 0; i < len; i++){
				if(selected){
					if(paths.contains(nodeList[i])){
						child = getNode(nodeList[i], testNode, selected, paths);
						childVector.addElement(child);
					}
				}else{
					child = getNode(nodeList[i], testNode, selected, paths);
					childVector.addElement(child);
				}
			}
			if((len = childVector.size()) > 0){
				childList = new ITestDataTreeNode[len];
				for(int j = 0; j < len; j++){
					childList[j] = (ITestDataTreeNode) childVector.elementAt(j);
				}
				testNode.setChildren(childList);
				return testNode;
			}
		}
	}
	return testNode;
}
public ITestData updateTestData(String dataType, ITestData testData){
	// Rebuilds the data from the current tree the same way getTestData does; the passed testData
	// does not affect the result.
	ITestData testData2 = null;
	
	if(dataType.equals(TESTDATA_TREE)){
		testData2 = new TestDataTree(getRootNodes(false));
	} else if(dataType.equals(TESTDATA_SELECTED)){
		testData2 = new TestDataTree(getRootNodes(true));
	} else {
		testData2 = super.getTestData(dataType);
	}

	return testData2;
}
private Object[] getTreeNodeChildrenArray(Object node){
	// Children of the tree control are its top-level items, children of an item are its direct
	// children, and any other object gives null.
	TreeItem[] list = null;
	if (node instanceof Tree) {
		list = getItems();
	} else if (node instanceof TreeItem) {
		list = getItems((TreeItem)node);
	}	
	return list;
}
/**
 * This API returns a Hashtable where each key element String represents a property of the test object and the hashtable
 * value represents the value for that property. The properties added for a Tree test object are:
 * 
 *  <li>Object  Layout Position</li>
 *   
 * @return a Hashtable that contains the list of properties for the Tree test object.
 */
public Hashtable getRecognitionProperties() {
	
	// Adds the control's vertical position to the superclass properties; an exception while
	// reading it leaves that key out of the table.
	Hashtable hTable = super.getRecognitionProperties();
	
	try {
		// Layout position
		Object oResult = getProperty("position");
		if (oResult != null)
			hTable.put("position", oResult);
	}
	catch (Exception e) {
	}

	return hTable;
}

/**
 * This API returns a weight related to a property of a Tree test object when calculating a unique combination of
 * properties to identify this test object for the GUI Recorder.
 * 
 * For the TreeProxy, the weight of the "position" property is 100.
 * 
 * @param sPropertyName
 *            The name of a test object property.
 * @return The weight associated to a property.
 */
public int getRecognitionPropertyWeight(String sPropertyName) {
	if (sPropertyName != null) {
		// position weighs 100; every other name defers to the superclass.
		if (sPropertyName.equals("position")) {
			return 100;
		}
	}
	
	return super.getRecognitionPropertyWeight(sPropertyName);
}

/**
 * This API returns the value of a specific property of a test object.
 * 
 * <ul>
 * By calling the API with the *"position"* property name, it returns the screen y coordinate of the Tree test object.
 * </ul>
 * 
 * @param propertyName
 *            The name of an Property.
 * @return An object that contains the value of a property for a test object.
 */
public Object getProperty(String propertyName) {
	Object result = null;
	// position is the tree's screen y coordinate, boxed as an Integer.
	if (propertyName.equals("position")) {
		Rectangle screenRect = getScreenRectangle();
		result = new Integer(screenRect.y);
	} else {
		result = super.getProperty(propertyName);
	} 
	return result;
}
/**
 * Filled on first use by the reflection path of getTreeItemAtPoint and shared by all instances.
 */
private static Class pointClass;
static Class classForName( String className ) {
	// Turns a missing class into the unchecked NoClassDefFoundError, so callers need no checked
	// exception handling.
	try {
		return Class.forName( className );
	} catch( ClassNotFoundException cnfe ) {
		throw new NoClassDefFoundError( cnfe.getMessage() );
	}
}
}
