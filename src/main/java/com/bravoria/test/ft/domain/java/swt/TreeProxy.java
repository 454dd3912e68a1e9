/*
 * Acts as a test-automation proxy for an SWT Tree in the application under test. It turns script
 * subitems (text/index paths, Rows, Cells, Headers, and plus-minus or checkbox locations) into
 * TreeItems and screen rectangles, scrolling the tree when a target is out of view. It records
 * mouse actions as proxy method specifications and applies expand, collapse, select and check
 * actions. It also builds tree test data for the whole, selected or checked hierarchy.
 * processSingleMouseEvent snapshots the tree on an action's first event in instance fields and
 * compares later events against that snapshot, so the first event must be processed first. The
 * cached tree screen rectangle, a lazily set checkable flag and a static scroll-direction flag are
 * shared state.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Header;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeAttributes;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeAttributes;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Most helpers read the widget through theTestObject. They first cast it to Tree, and if that
 * direct call throws ClassCastException they call the same method by name through FtReflection.
 */
public class TreeProxy extends ScrollableSwtGraphicalSubitemProxy implements ISubitem {

	public TreeProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
		
	}

	public String getRole() {
		return "Tree";
	}


	 /**
	  * Resolves the subitem with getTreeItem, so kinds that method does not handle give null
	  * rather than an exception.
	  */
	 public Object getSubitem(Subitem subitem){
		return getTreeItem(subitem);
	}

	
	
	
	/**
	 * The direct SWT call is tried first; a ClassCastException sends the call through FtReflection
	 * by method name instead.
	 */
	private TreeItem getParentItem(TreeItem item) {
		try {
			return item.getParentItem();
		} catch(ClassCastException cce1) {};  // could be Win32 or Common classes
		return((TreeItem)FtReflection.invokeMethod("getParentItem", item));
	}
	
	private Tree getParentTree(TreeItem item) {
		try {
			return item.getParent();
		} catch(ClassCastException cce1) {};  // could be Win32 or Common classes
		return((Tree)FtReflection.invokeMethod("getParent", item));
	}
	
	/**
	 * Returns the top-level items only; children are reached through getItems(TreeItem).
	 */
	private TreeItem[] getItems() {
		try {
			return ((Tree)theTestObject).getItems();
		} catch(ClassCastException cce1) {};  // could be Win32 or Common classes
		return((TreeItem[])FtReflection.invokeMethod("getItems", theTestObject));
	}
	
	/**
	 * Has no reflective fallback, unlike the root-level accessor.
	 */
	private TreeItem[] getItems(TreeItem node) {
		return(node.getItems());
	}
	
	private TreeItem[] getSelection() {
		try {
			return ((Tree)theTestObject).getSelection();
		} catch(ClassCastException cce1) {};  // could be Win32 or Common classes
		return((TreeItem[])FtReflection.invokeMethod("getSelection", theTestObject));
	}
	
	private int getSelectionCount() {
		try {
			return ((Tree)theTestObject).getSelectionCount();
		} catch(ClassCastException cce1) {};  // could be Win32 or Common classes
		return(FtReflection.invokeIntMethod("getSelectionCount", theTestObject));
	}

	/**
	 * Converts a screen point to tree client coordinates before asking the tree which item is
	 * there. Example: point (150,230), tree at (100,200), client-area x 0, header 20 gives
	 * (50,10). Returns null when the tree's screen rectangle cannot be obtained.
	 */
	private TreeItem getTreeItemAtPoint(Point pt) {
		// The tree's screen rectangle is cached on first use; only getScreenRectangle(Subitem)
		// refreshes it, so a tree that has moved keeps the old origin until then.
		if(treeScreenRectangle == null) treeScreenRectangle = getScreenRectangle();
		if(treeScreenRectangle == null) return(null);
		int x = pt.x - treeScreenRectangle.x + getClientArea().x;
		int y = pt.y - treeScreenRectangle.y - getHeaderHt();
		try {
			return(((Tree)theTestObject).getItem(new org.eclipse.swt.graphics.Point(x, y)));
		} catch(ClassCastException cce1) {};  // could be Win32 or Common classes
		Object[] args = {new org.eclipse.swt.graphics.Point(x, y)};
		Class [] paramTypes = { org.eclipse.swt.graphics.Point.class };
		return((TreeItem)FtReflection.invokeMethod("getItem", theTestObject, args, paramTypes));
	}

	/**
	 * Trees whose SWT level lacks getHeaderHeight raise NoSuchMethodError, which makes the header
	 * height 0.
	 */
	private int getHeaderHt() {
		int headerHt = 0;
		try {
			try {
				return (((Tree)theTestObject).getHeaderHeight());
			} catch(ClassCastException cce1) {}  // could be Win32 or Common classes
			return (FtReflection.invokeIntMethod("getHeaderHeight", theTestObject));
		}
		catch (NoSuchMethodError e) {
			return (headerHt);
		}
	}

	/**
	 * True only when the point lies in the band (0, headerHt] below the tree's top edge. With
	 * header 20 and tree top 200, y 215 gives offset 15 (on the header), while y 200 gives offset
	 * 0 (not on it). With no header this is never true.
	 */
	private boolean isOnHeader(Point pt) {
		if(treeScreenRectangle == null) treeScreenRectangle = getScreenRectangle();
		if(treeScreenRectangle == null) return(false);
		int y = pt.y - treeScreenRectangle.y;
		int headerHt = getHeaderHt();
		if(y > 0 && y <= headerHt) return(true);
		else return(false);
	}
	
	/**
	 * Returns null for a negative or too-large index, no columns, or a missing column API. It can
	 * return an empty string for an unnamed column, which callers treat as "use the index".
	 */
	private String getColumnName(int columnIndex) {
		try {
			TreeColumn [] columns = null;
			try {
				columns = ((Tree)theTestObject).getColumns();
			} catch(ClassCastException cce1) {  // could be Win32 or Common classes
				columns = (TreeColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
			}
			if (columns == null || columns.length <= (columnIndex) || columnIndex < 0) return (null);
			String colName = columns[columnIndex].getText();
			return (colName);
		}
		catch (NoClassDefFoundError e) {
			return (null);
		}
		catch (NoSuchMethodError e) {
			return (null);
		}
	}

	/**
	 * Walks the columns left to right, adding up widths, and returns the text of the first column
	 * whose right edge reaches x. Example: widths 100 and 80 with x 150: 100 is below 150, 180 is
	 * not, so column 1. x exactly 100 still picks column 0. x beyond all columns gives null.
	 */
	private String getColumnNameAtPoint(Point pt) {
		if(treeScreenRectangle == null) treeScreenRectangle = getScreenRectangle();
		if(treeScreenRectangle == null) return(null);
		int x = pt.x - treeScreenRectangle.x + getClientArea().x;
		try {
			TreeColumn [] columns = null;
			try {
				columns = ((Tree)theTestObject).getColumns();
			} catch(ClassCastException cce1) {  // could be Win32 or Common classes
				columns = (TreeColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
			}
			int totalWidth = 0;
			if(columns == null || columns.length < 1) return(null);
			for(int i = 0; i < columns.length; i++) {
				totalWidth += columns[i].getWidth();
				if(x <= totalWidth) return(columns[i].getText());
			}
			return(null);
		}
		catch (NoClassDefFoundError e) {
			return (null);
		}
		catch (NoSuchMethodError e) {
			return (null);
		}
	}
	
	/**
	 * Returns 0 when there are no columns, when the index is at or past the column count, or when
	 * the column API is missing.
	 */
	int getColumnWidth(int columnIndex) {
		try {
			TreeColumn [] columns = null;
			try {
				columns = ((Tree)theTestObject).getColumns();
			} catch(ClassCastException cce1) {  // could be Win32 or Common classes
				columns = (TreeColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
			}
			if (columns == null || columns.length <= (columnIndex)) return (0);
			return(columns[columnIndex].getWidth());
		}
		catch (NoClassDefFoundError e) {
			return (0);
		}
		catch (NoSuchMethodError e) {
			return (0);
		}
	}

	/**
	 * Uses the same cumulative-width walk as getColumnNameAtPoint but returns the column position.
	 * It returns -1 for no columns, a point right of the last column, a missing API or an unknown
	 * tree origin.
	 */
	private int getColumnIndexAtPoint(Point pt) {
		if(treeScreenRectangle == null) treeScreenRectangle = getScreenRectangle();
		if(treeScreenRectangle == null) return(-1);
		int x = pt.x - treeScreenRectangle.x + getClientArea().x;
		try {
			TreeColumn [] columns = null;
			try {
				columns = ((Tree)theTestObject).getColumns();
			} catch(ClassCastException cce1) {  // could be Win32 or Common classes
				columns = (TreeColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
			}
			int totalWidth = 0;
			if(columns == null || columns.length < 1) return(-1);
			for(int i = 0; i < columns.length; i++) {
				totalWidth += columns[i].getWidth();
				if(x <= totalWidth) return(i);
			}
			return(-1);
		}
		catch (NoClassDefFoundError e) {
			return (-1);
		}
		catch (NoSuchMethodError e) {
			return (-1);
		}
	}

	/**
	 * Finds the item whose row band vertically contains the point and ignores x. Only items
	 * currently shown are considered: roots plus descendants of expanded items, in display order.
	 * Returns null for an empty tree, a point above the item area, or a point below every row.
	 */
	protected TreeItem getClosestTreeItem(Point pt) {		
		if (getItems() == null || getItems().length <= 0)
			return null;
		if(treeScreenRectangle == null) treeScreenRectangle = getScreenRectangle();
		// y is measured from the top of the item area, below the header, so it can be compared
		// with item bounds.
		int y = pt.y - treeScreenRectangle.y - getHeaderHt();
		if (y < 0) return(null);  
		
		TreeItem[] items  = getShowingItems(null);
		if(items == null || items.length < 1) return(null);

		// Both band edges are inclusive, so a y exactly on the border between two rows matches the
		// upper row, which comes first in display order.
		for(int i = 0; i < items.length; i++) {
			if(y >= getTreeItemRectangle(items[i]).y &&
			   y <= getTreeItemRectangle(items[i]).y + getTreeItemRectangle(items[i]).height) {
				return(items[i]);
			}
		}
		
		if(y > getTreeItemRectangle(items[items.length-1]).y) {
			return(null);
		}
		return(null);
	}
	
	/**
	 * Gives the point relative to the item's row (y) and to the column containing it (x). Example:
	 * x 150 with column widths 100 and 80: 150 is at least 100, so x becomes 50 in column 1; 50 is
	 * under 80, so the loop stops and the result is (50, y).
	 */
	protected Point getPointToColumn(TreeItem treeItem, Point pt) {
		if(treeScreenRectangle == null) treeScreenRectangle = getScreenRectangle();
		Rectangle itemRect = getTreeItemRectangle(treeItem);

		int x = pt.x - treeScreenRectangle.x + getClientArea().x;
		int y = pt.y - treeScreenRectangle.y - getHeaderHt() - itemRect.y;

		// x relative to the column containing the point
		int columnX = x;
		int columnI = 0;

		try {
			TreeColumn [] columns = null;
			try {
				columns = ((Tree)theTestObject).getColumns();
			} catch(ClassCastException cce1) {  // could be Win32 or Common classes
				columns = (TreeColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
			}
			// With no columns the x stays relative to the client area.
			if(columns == null || columns.length < 1) return(new Point(x, y));
			columnI = 0;
			while(columnI < columns.length && columnX >= columns[columnI].getWidth()) {
				columnX -= columns[columnI].getWidth();
				columnI++;
			}
			// A point right of every column falls back to the full client x instead of the
			// leftover after subtracting all widths.
			if(columns.length == columnI) columnX = x;
		}
		catch (NoClassDefFoundError e) {
		}
		catch (NoSuchMethodError e) {
		}
		
		return(new Point(columnX, y));
	}



	/**
	 * Unlike getPointToColumn, x here is relative to the tree's screen left edge with no
	 * client-area offset, and y is relative to the item's top below the header. Example: tree at
	 * (100,200), header 20, item y 36, point (130,260) gives (30,4).
	 */
	protected Point getPointToRow(TreeItem treeItem, Point pt) {
		if(treeScreenRectangle == null) treeScreenRectangle = getScreenRectangle();
		int x = pt.x - treeScreenRectangle.x;
		int y = pt.y - treeScreenRectangle.y;
		
		Rectangle itemRect = getTreeItemRectangle(treeItem);
		return(new Point(x, y-itemRect.y-getHeaderHt()));
	}


	/**
	 * Flattens the visible items into display order: each root is followed by the visible items
	 * under it when it is expanded. Items are appended to the given vector, or to a new one when
	 * null. Returns null only when the root item array is null.
	 */
	private TreeItem[] getShowingItems(Vector items) {
		if(items == null) items = new Vector(40);
		TreeItem [] subitems = getItems();
		if(subitems == null) return(null);
		for (int i=0; i<subitems.length; i++) {
			items.addElement(subitems [i]);
			if (subitems [i].getExpanded()) {
				// The recursive overload appends into the same vector, and its return value is
				// ignored here.
				getShowingItems(subitems [i], items);
			}
		}
		int size = items.size();
		TreeItem [] showingItems = new TreeItem[size];
		for(int i = 0; i < size; i++) {
			showingItems[i] = (TreeItem)items.elementAt(i);
		}
		return(showingItems);
	}
	
	/**
	 * Appends the visible descendants of treeItem to the shared vector and returns only the
	 * entries added during this call. It slices from initSize, the vector's size before this call.
	 */
	private TreeItem[] getShowingItems(TreeItem treeItem, Vector items) {
		if(items == null) items = new Vector(40);
		int initSize = items.size();
		TreeItem [] subitems = treeItem.getItems();
		if(subitems == null) return(null);
		for (int i=0; i<subitems.length; i++) {
			items.addElement(subitems [i]);
			if (subitems [i].getExpanded()) {
				getShowingItems(subitems [i], items);
			}
		}
		int size = items.size()-initSize;
		TreeItem [] showingItems = new TreeItem[size];
		for(int i = 0; i < size; i++) {
			showingItems[i] = (TreeItem)items.elementAt(i+initSize);
		}
		return(showingItems);

	}
	


	/**
	 * Builds the script path for an item from root to leaf. It climbs the parent chain and records
	 * one entry per level: the item's text, or an Index when the text is null. Each level also
	 * gets an occurrence number among same-text siblings. Example: roots "A", "B", "A" with the
	 * item being the third root give Text("A",1). A first or unique occurrence gives plain
	 * Text("A").
	 */
	protected Subitem[] getPath(TreeItem item) 
	{
		Vector        itemPath = new Vector(20);
		Vector        itemIndex = new Vector(20);

		String        text;
		TreeItem      parent;
		Integer       zero;
	
		// Sentinel for "no occurrence index"; later compared with equals, so the value matters,
		// not the identity.
		zero = new Integer(0);


		while (item!=null) {
	            // Compose path.
	            text = item.getText();
		parent = getParentItem(item);
		if (text==null) {
			// Items without text are addressed by position under their parent, so their occurrence
			// counter is always zero.
			itemPath.addElement(new Index(getTreeItemIndex(item)));
			itemIndex.addElement(zero);
		} else {
			itemPath.addElement(text);
		    // At the root level the counter is always computed; it is 0 for a first occurrence
		    // anyway, so the result equals the duplicate-check route.
		    if (parent==null) {
			TreeItem      children[];
			children = getItems();
	// count preceding siblings with the same text
	int counter = 0;
	// Counts earlier siblings with the same text and stops at the item itself, using equals to
	// find it.
	for(int j = 0; j < children.length; j++) {
		if(children[j].equals(item)) break;
		if(children[j].getText().equals(text)) counter++;
	}
	itemIndex.addElement(new Integer(counter));
		    } else {
				// Under a parent, the counter is computed only when more than one child has this
				// text; otherwise the entry is zero.
				if (hasDuplicateChildren(parent, text)) {
				    TreeItem      children[];
				    children = getItems(parent);
	int counter = 0;
	for(int j = 0; j < children.length; j++) {
		if(children[j].equals(item)) break;
		if(children[j].getText().equals(text)) counter++;
	}
	itemIndex.addElement(new Integer(counter));
				} else {
				    itemIndex.addElement(zero);
				}
		    }
		}
		// Stops after the root item, whose parent item is null.
		item = parent;
	}
	
	        // Entries were collected from leaf to root, so they are read back in reverse to give a
	        // root-first path.
	        int size = itemPath.size();
	        Subitem[] subitems = new Subitem[size];
	        for(int i = 0; i < size; i++) {
	            if(itemPath.elementAt(size - i - 1)instanceof Index){
	                subitems[i] = (Index) itemPath.elementAt(size - i - 1);
	            }else{
	                if(itemIndex.elementAt(size - i - 1).equals(zero)){
	                    subitems[i] = new Text((String) itemPath.elementAt(size - i - 1));
	                } else{
	                    subitems[i] = new Text((String) itemPath.elementAt(size - i - 1),
	                                           ((Integer) itemIndex.elementAt(size - i - 1)).intValue());
	                }
	            }
	        }
	        return subitems;
	}
	
	/**
	 * Returns the item's position among its parent's children, or among the root items when it has
	 * no parent item. Returns -1 when it is not found in either list.
	 */
	private int getTreeItemIndex(TreeItem item) {
	    if (getParentItem(item)!=null) {
		TreeItem parent = getParentItem(item);
		TreeItem [] items = getItems(parent);
		for (int i=0; i<items.length; i++) {
		    if (items[i].equals(item)) {
			return i;
		    }
		}
	    }
	    if (getParentTree(item)!=null) {
		TreeItem[] items = getItems();
		for (int i=0; i<items.length; i++) {
		    if (items[i].equals(item)) {
			return i;
		    }
		}
			return -1;
	    }
		return -1;
	}

    /**
     * True when exactly one of the two actions is a collapse variant, using XOR of the two flags.
     * Example: collapseAndSelect then expandAndSelect gives true; expand then expandAndSelect
     * gives false. Both arguments are dereferenced.
     */
    private boolean hasPlusMinusStateChanged(Action state1, Action state2)
    {
        boolean state1CollapsedState = false;
        boolean state2CollapsedState = false;
            
        state1CollapsedState = state1.isCollapse() ||
                               state1.isCollapseAndExtendSelect() ||
                               state1.isCollapseAndSelect();   
          
        state2CollapsedState = state2.isCollapse() ||
                               state2.isCollapseAndExtendSelect() ||
                               state2.isCollapseAndSelect();

        if(state1CollapsedState ^ state2CollapsedState)
            return true;
        else return false;
    }

    /**
     * Only the eight listed action kinds count as a match. Any other pair, including two actions
     * that match none of these kinds, gives false.
     */
    private boolean isSameState(Action state1, Action state2)
    {
        if((state1.isCollapse() && state2.isCollapse()) ||
           (state1.isCollapseAndExtendSelect() && state2.isCollapseAndExtendSelect()) ||
           (state1.isCollapseAndSelect() && state2.isCollapseAndSelect()) ||
           (state1.isDeselect() && state2.isDeselect()) ||
           (state1.isExpand() && state2.isExpand()) ||
           (state1.isExpandAndExtendSelect() && state2.isExpandAndExtendSelect()) ||
           (state1.isExpandAndSelect() && state2.isExpandAndSelect()) ||
           (state1.isExtendSelect() && state2.isExtendSelect()))
            return true;
        return false;
    }

	/**
	 * isCheckable is recomputed from the style on every call until it turns true, and then stays
	 * true. Non-check trees always report unchecked.
	 */
	protected boolean isChecked(Object node) {
		if(!isCheckable) isCheckable = getCheckable();
		if(isCheckable) return(((TreeItem)node).getChecked());
		else return(false);
	}

	protected boolean isGrayed(Object node) {
		return(((TreeItem)node).getGrayed());
	}


	/**
	 * A plus-minus click on a platform other than Windows is replayed by toggling the item's
	 * expansion and firing the matching Expand or Collapse event to the tree's listeners. Every
	 * other subitem gets a plain left click.
	 */
	public void click(Subitem subitem){ 

		if (subitem instanceof List) {
	   	        List itemList = (List) subitem;
	            	Subitem lastSubitem = null;
	            	Location location = null;	            	
	            	lastSubitem = itemList.getLastSubitem(); 
	            	if ( lastSubitem instanceof Location )
	            		location = (Location)lastSubitem;
	            	
	            	if ( location != null ) { 

			        if(!OperatingSystem.isWindows() && (subitem instanceof List) &&
			        	location.isPlusMinus()) {
					   // The returned point is unused, but the call runs getScreenRectangle, which
					   // may scroll the item into view or throw before the toggle happens.
					   getScreenPoint(subitem);
					   TreeItem treeItem = getTreeItem(subitem);
					   if(FtDebug.DEBUG) debug.debug("TREE CLICK for Linux");
					   Tree tree = treeItem.getParent();
					   Event pressEvent = new Event();
					   pressEvent.item = treeItem;
					   // Placeholder type; it is always overwritten by one of the two branches
					   // below.
					   pressEvent.type = -1;
					   if(treeItem.getExpanded()) {
						   pressEvent.type = SWT.Collapse;
						   treeItem.setExpanded(false);
						   tree.notifyListeners(SWT.Collapse, pressEvent);
					   } else {
						   pressEvent.type = SWT.Expand;
						   treeItem.setExpanded(true);
						   tree.notifyListeners(SWT.Expand, pressEvent);
					   }   	               		   		               					
			        } else {
		        		click(LEFT, subitem);
				}
	        	} else {
		        	click(LEFT, subitem);
		        }
        	} else { 
			click(LEFT, subitem);
		}
	}



	/**
	 * A grayed item reports indeterminate even when it is also checked, because the gray test
	 * comes first.
	 */
	protected State getCheckState(Object node) {
		if(isGrayed(node)) return(State.indeterminate());
		if(isChecked(node)) return(State.selected());
		else return(State.notSelected());
	}
	
	protected boolean getCheckable() {
		if((getStyle() & SWT.CHECK) != 0) return(true);
		else return(false);
	}

	/**
	 * Maps an item to the action that would reproduce its state. Expanded or collapsed is combined
	 * with whether it is selected, and the extend-select variants are used when more than one item
	 * is selected. Example: an expanded, selected item with three items selected gives
	 * expandAndExtendSelect.
	 */
	protected Action getState(Object node) {
		if(isExpanded(node)) {
			if(isSelected(node)) {
				if(getSelectionCount() > 1) return(Action.expandAndExtendSelect());
				else return(Action.expandAndSelect());
			}
			else return(Action.expand());
		}
		else if(isCollapsed(node)) {
			if(isSelected(node)) {
				if(getSelectionCount() > 1) return(Action.collapseAndExtendSelect());
				else return(Action.collapseAndSelect());
			}
			else return(Action.collapse());
		}
		return(null);
	}

	public boolean isExpanded(Object node) {
		return(((TreeItem)node).getExpanded());
	}

	/**
	 * Plain negation of getExpanded, so every item is exactly one of expanded or collapsed.
	 */
	public boolean isCollapsed(Object node) {
		if(((TreeItem)node).getExpanded()) return(false);
		else return(true);
	}

	/**
	 * Linear scan of the current selection using equals; a null selection counts as not selected.
	 */
	public boolean isSelected(Object node) {
		TreeItem [] selectedItems = getSelection();
		if(selectedItems == null) return(false);
		for(int i = 0; i < selectedItems.length; i++) {
			if(selectedItems[i].equals((TreeItem)node)) return(true);
		}
		return(false);
	}



	/**
	 * Tests the point against the client area's size only. Both origins are moved to 0, so the
	 * point is taken relative to the tree's screen corner. Example: tree at (100,200), client
	 * 180x150, point (290,260) gives (190,60), which is outside.
	 */
	protected boolean isPointInClientArea(Point pt) {
		Rectangle screenRect = getScreenRectangle();
		Point thePt = new Point(pt.x - screenRect.x, pt.y - screenRect.y);
		org.eclipse.swt.graphics.Rectangle rt = getClientArea();
		rt.y = 0;
		rt.x = 0;
		return (rt.contains(thePt.x, thePt.y));
	}

	protected boolean allowsMultipleSelections() {
		if((getStyle() & SWT.MULTI) != 0) return(true);
		else return(false);
	}

	private void deselectAll() {
		try {
			((Tree)theTestObject).deselectAll();
			return;
		} catch(ClassCastException cce1) {};  // could be Win32 or Common classes
		FtReflection.invokeMethod("deselectAll", theTestObject);
	}

	/**
	 * Clears the selection first so the node ends up the only selected item. The reflective path
	 * loads TreeItem through this class's loader so the parameter type matches the widget's
	 * method.
	 */
	protected void selectNode(Object node) {
		deselectAll();
		TreeItem item = (TreeItem)node;
		try {
			((Tree)theTestObject).setSelection(item);
			return;
		} catch(ClassCastException cce1) {};  // could be Win32 or Common classes
		Object [] args = { item };
		Class [] paramTypes = { FtReflection.loadClassExt("org.eclipse.swt.widgets.TreeItem", this.getClass().getClassLoader()) };
		FtReflection.invokeMethod("setSelection", theTestObject, args, paramTypes);
	}

	/**
	 * Non-check trees throw UnsupportedActionException instead of silently ignoring the check.
	 */
	protected void checkNode(Object node) {
		if(!isCheckable) isCheckable = getCheckable();
		if(isCheckable) ((TreeItem)node).setChecked(true);
		else throw(new UnsupportedActionException(Action.check()));
	}

	protected void unCheckNode(Object node) {
		if(!isCheckable) isCheckable = getCheckable();
		if(isCheckable) ((TreeItem)node).setChecked(false);
		else throw(new UnsupportedActionException(Action.uncheck()));
	}

	/**
	 * Copies the current selection into an array one slot longer and puts the node last. Nodes
	 * that are not TreeItems are ignored. This path uses the direct Tree cast only.
	 */
	protected void extendSelectNode(Object node) {
		if(!(node instanceof TreeItem)) return;
		TreeItem [] items = getSelection();
		TreeItem [] newSelectedItems = new TreeItem[items.length + 1];
		for(int i = 0; i < items.length; i++) newSelectedItems[i] = items[i];
		newSelectedItems[items.length] = (TreeItem)node;
		Tree tree = (Tree)theTestObject;
		tree.setSelection(newSelectedItems);
	}

	/**
	 * A node that is not selected is left alone. The new array has one slot fewer than the
	 * current selection.
	 */
	protected void deselectNode(Object node) {
		if(!(node instanceof TreeItem) || !isSelected(node)) return;
		TreeItem [] items = getSelection();
		TreeItem [] newSelectedItems = new TreeItem[items.length - 1];
		// j counts kept items; the node's own slot is skipped, which fills exactly length - 1
		// slots.
		int j = 0;
		for(int i = 0; i < items.length; i++) {
			if(!(items[i].equals((TreeItem)node))) {
				newSelectedItems[j++] = items[i];
			}
		}
		((Tree)theTestObject).setSelection(newSelectedItems);
	}

	/**
	 * setExpanded changes the widget without sending an Expand event, so one is sent to the tree's
	 * listeners here with the item set, as a user expansion would.
	 */
	protected void expandNode(Object node) {
		((TreeItem)node).setExpanded(true);
		Event event = new Event();
		event.item = (TreeItem)node;
		((Tree)theTestObject).notifyListeners(SWT.Expand, event);
	}

	/**
	 * Same as expandNode but collapses the item and sends SWT.Collapse.
	 */
	protected void collapseNode(Object node) {
		((TreeItem)node).setExpanded(false);
		Event event = new Event();
		event.item = (TreeItem)node;
		((Tree)theTestObject).notifyListeners(SWT.Collapse, event);
	}



/**
 * Shows the item's row first, then the column. ensureColumnVisible ends by throwing, so this
 * method never returns normally.
 */
private void ensureCellVisible(Subitem subitem, int columnIndex) {
	TreeItem item = getTreeItem(subitem);
	try {
		((Tree)theTestObject).showItem(item);
	} catch(ClassCastException cce1) {
		Object [] args = {  item };
		Class [] paramTypes = { FtReflection.loadClassExt("org.eclipse.swt.widgets.TreeItem", this.getClass().getClassLoader()) };
		FtReflection.invokeMethod("showItem", theTestObject, args, paramTypes);
	}
	ensureColumnVisible(columnIndex);
}


	/**
	 * Steps the horizontal bar 10 units left through hScrollTo; does nothing when there is no
	 * horizontal bar.
	 */
	public void scrollLineLeftForUnix () {
		ScrollBar bar = getHorizontalBar();
		if (bar == null) return;
		int value = bar.getSelection() - 10 ;

		hScrollTo(value);
	}

	public void scrollLineRightForUnix () {
		ScrollBar bar = getHorizontalBar();
		if (bar == null) return;
		int value = bar.getSelection() + 10 ;
		hScrollTo(value);
	}

/**
 * Asks the tree to show the column. On platforms other than Windows it also nudges the bar 10
 * units right or left, depending on whether the index is at or past the first entry of the column
 * order. After that, or when the column API is missing, it throws SubitemNotFoundException with
 * empty text.
 */
private void ensureColumnVisible(int columnIndex) {
	try {
		TreeColumn [] columns = null;
		try {
			columns = ((Tree)theTestObject).getColumns();
		} catch(ClassCastException cce1) {  // could be Win32 or Common classes
			columns = (TreeColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
		}
		try {
			((Tree)theTestObject).showColumn(columns[columnIndex]);
			if (!OperatingSystem.isWindows()) {
				int [] arr = ((Tree)theTestObject).getColumnOrder();
				if (columnIndex >= arr[0]) scrollLineRightForUnix();
				else	scrollLineLeftForUnix();					 
			}
		} catch(ClassCastException cce1) {
			Object [] args = {  columns[columnIndex] };
			Class [] paramTypes = { FtReflection.loadClassExt("org.eclipse.swt.widgets.TreeColumn", this.getClass().getClassLoader()) };
			FtReflection.invokeMethod("showColumn", theTestObject, args, paramTypes);
		}
	} catch(NoSuchMethodError e) {
	} catch(NoClassDefFoundError e) {
	}
	throw new SubitemNotFoundException("");
}

/**
 * Scrolls the given item into view, or resolves it from the subitem when none is given. It then
 * throws SubitemNotFoundException for the subitem, or with empty text when the subitem is null, so
 * callers stop after the scroll.
 */
private void ensureVisible(Subitem subitem, TreeItem initem) {
	TreeItem item = initem == null ? getTreeItem(subitem): initem;
	try {
		((Tree)theTestObject).showItem(item);
	} catch(ClassCastException cce1) {
		Object [] args = {  item };
		Class [] paramTypes = { FtReflection.loadClassExt("org.eclipse.swt.widgets.TreeItem", this.getClass().getClassLoader()) };
		FtReflection.invokeMethod("showItem", theTestObject, args, paramTypes);
	}
	if(subitem == null) throw new SubitemNotFoundException("");
	else throw new SubitemNotFoundException(subitem);
}


	/**
	 * Converts the SWT bounds of one column of the item to an AWT Rectangle. Returns null for a
	 * null item or when the per-column bounds method is missing.
	 */
	protected Rectangle getTreeColumnRectangle(TreeItem item, int columnIndex) {
		if(item == null) return(null);
		RectangleValueConverter converter = new RectangleValueConverter();
		try {
			return((Rectangle)converter.convertToValue(item.getBounds(columnIndex)));
		} catch(ClassCastException cce1) {} // could be Win32 or Common classes
		 catch (NoSuchMethodError e) {
			return(null);
		}

		
		return((Rectangle)converter.convertToValue(item.getBounds(columnIndex)));
	}
	
	/**
	 * Bounds are in the tree's client coordinates, the same space as getTreeItem and
	 * getClientArea.
	 */
	protected Rectangle getTreeItemRectangle(TreeItem item) {
		if(item == null) return(null);
		RectangleValueConverter converter = new RectangleValueConverter();
		try {
			return((Rectangle)converter.convertToValue(item.getBounds()));
		} catch(ClassCastException cce1) {} // could be Win32 or Common classes

		return((Rectangle)converter.convertToValue(item.getBounds()));
	}

	protected Rectangle getImageRectangle(Image image) {
		if(image == null) return(null);
		RectangleValueConverter converter = new RectangleValueConverter();
		try	{
			return((Rectangle)converter.convertToValue(image.getBounds()));
		} catch(ClassCastException cce1) {} // could be Win32 or Common classes

		return((Rectangle)converter.convertToValue(image.getBounds()));
	}

    public String getText(TreeItem item){
        try{
            return item.getText();
        }catch(ClassCastException e){}
        return FtReflection.invokeStringMethod("getText", item);
    }


    /**
     * An empty column name means the column is unnamed, so the header is addressed by the column
     * index at the point. colName must not be null here.
     */
    public void addHeader(Vector args, Point pt, String colName) {
	if(colName.equals("")) 
		args.addElement(new Header(new Index(getColumnIndexAtPoint(pt))));
	else
		args.addElement(new Header(new Text(colName)));

    }
    /**
     * With no columns (null name) it records the Row and a row-relative point. Otherwise it
     * records a Cell, by column name or by index when the name is empty, with a point relative to
     * that column.
     */
    public void addCellAndPoint(Vector args, TreeItem node, Point pt)
    {
		Row row = new Row(new List(getPath(node)));
	String colName = getColumnNameAtPoint(pt);
	if(colName == null) {
		args.addElement(row);
		args.addElement(getPointToRow(node, pt));
	} else {
		if(colName.equals("")) 
			args.addElement(new Cell(row, new Column(getColumnIndexAtPoint(pt))));
		else
			args.addElement(new Cell(row, new Column(colName)));
		args.addElement(getPointToColumn(node, pt));
	}
    }
    
    /**
     * Adds nothing when the column name is null, meaning no columns, an out-of-range index or a
     * missing API. The caller's argument list then lacks a target for that step.
     */
    public void addCell(Vector args, List pathList, int columnIndex)
    {
		Row row = new Row(pathList);
	String colName = getColumnName(columnIndex);
	if(colName == null) return;
	if(colName.equals("")) 
		args.addElement(new Cell(row, new Column(columnIndex)));
	else
		args.addElement(new Cell(row, new Column(colName)));
    }

    

	/**
	 * Called for each event of a mouse action; builds the proxy method name and arguments for the
	 * whole gesture and stores them on the action. The first event snapshots the item and state
	 * under the pointer in instance fields. Later events compare the tree against that snapshot to
	 * tell checkbox clicks, plus-minus toggles, cell clicks, multi-clicks and drags apart.
	 */
	public void processSingleMouseEvent(IMouseActionInfo action){

		Vector args = new Vector(20);
		boolean initPtOnHeader = false;
		IMouseEventInfo event0 = action.getEventInfo(0);
		Point firstPoint = new Point(event0.getX(), event0.getY());
		// Presses outside the client area, such as on a scroll bar, and clicks on an empty tree
		// fall back to the generic recording in the superclass.
		if(!isPointInClientArea(firstPoint)) {
			super.processSingleMouseEvent(action);
			return;
		}
		if (getItems().length <= 0) {
			super.processSingleMouseEvent(action);
			return;
		}
		if(!isCheckable) isCheckable = getCheckable();
		boolean isDrag = isDrag(action);
		boolean nthPathFound = false;
		boolean nthNodeFound = false;
		if(treeScreenRectangle == null) treeScreenRectangle = getScreenRectangle();
		int clicks = action.getClickCount();
		// Three or more clicks, or a drag that started with a double click, use the n-click
		// methods. Example: clicks 2 while dragging gives true; clicks 2 without a drag gives
		// false.
		boolean multiClickAction =  (clicks > 2) || 
						(isDrag && clicks > 1);
		IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);
		Point nthPoint = new Point(eventN.getX(), eventN.getY());
		int modifiers = eventN.getModifiers();

        // Snapshot taken only on the first event; these fields keep their values for the later
        // events of the same action.
        if (action.getEventCount() == 1){
		preDownState = getScriptCommandFlags();
		inCheckBox = false;
		if(isOnHeader(firstPoint)) {
			initPtOnHeader = true;
			initClosestNode = null;
		} else {
			// initClosestNode matches by row band only, so it can be set even when the press is
			// right of the item's text.
			initClosestNode = getClosestTreeItem(firstPoint);
		}
		if (initClosestNode == null && !initPtOnHeader) {
			super.processSingleMouseEvent(action);
			return;
		}
		if(!initPtOnHeader) initState = getState(initClosestNode);
		// initNode is the item the tree reports exactly under the point and can be null while
		// initClosestNode is not. The two lead to the two large branches below.
		initNode = getTreeItemAtPoint(firstPoint);
		if(initNode != null) {
			initCheckState = isChecked(initNode);
			initGrayState = isGrayed(initNode);
		}
        }
		TreeItem firstNode = getTreeItemAtPoint(firstPoint);
		TreeItem nthNode = getTreeItemAtPoint(nthPoint);
		// nthNodeFound means an exact hit at the release point. nthPathFound is also set when the
		// point is inside the tree and a row band contains it.
		if(nthNode != null) {
			nthPathFound = true;
			nthNodeFound = true;
		} else {
			if(isPointInObject(nthPoint)) {
				nthNode = getClosestTreeItem(nthPoint);
			}
			if(nthNode != null) nthPathFound = true;
		}
		String method = "click";
		// The press was exactly on an item.
		if(initNode != null) {
			boolean currentCheckState = isChecked(initNode);
			boolean currentGrayState = isGrayed(initNode);
			// A check or gray change since the press means the click toggled the checkbox, so the
			// checkbox location is recorded.
			if(currentCheckState != initCheckState ||
			   currentGrayState != initGrayState) {
				inCheckBox = true;
			}
			Subitem [] firstPath = getPath(initNode);
			List pathList = new List(firstPath);
			// Multi-click methods take the click count and the modifiers ahead of the target.
			if(multiClickAction) {
				args.addElement(new Integer(clicks));
				args.addElement(new MouseModifiers(modifiers)); 
			}
			else if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT)
			{
			    // Modifiers are recorded only when something other than a plain left button was
			    // involved.
			    args.addElement(new MouseModifiers(modifiers));
			}
			if (clicks == 2) method = "doubleClick";

			int columnIndex = getColumnIndexAtPoint(firstPoint);

			if(!nthPathFound && isDrag) {
			}
			else {
				Action currentState = null;
				boolean fullSelectionStyle = false;
				// Only full-selection trees compare the state before and now, to detect a
				// plus-minus toggle from a press on the item.
				if((getStyle() & SWT.FULL_SELECTION) != 0) {
					currentState = getState(initClosestNode);
					fullSelectionStyle = true;
				}

				// Precedence is checkbox, then plus-minus on an expandable node whose collapsed or
				// expanded state flipped, then a cell for columns past 0, then the bare path.
				if(inCheckBox) {
				    args.addElement(new List(pathList, Location.getCheckbox()));
				}else if ((fullSelectionStyle)
				          && (initClosestNode.getItemCount() > 0) && (initClosestNode.getItems() != null)
                      	  && hasPlusMinusStateChanged(initState, currentState)){
                    		args.addElement(new List(pathList, Location.getPlusMinus()));
                } 	
				else {
					if(columnIndex > 0) addCell(args, pathList, columnIndex);
					else args.addElement(pathList);
				}
			}
			
			// Without a drag, the n-click also records the press point relative to its column.
			if(multiClickAction) {
				if(!isDrag) {
					method = "nClick";
				args.addElement(getPointToColumn(initNode, firstPoint));
				} else {
					method = "nClickDrag"; 
				}
			}
				
			if(isDrag) {
				int nthPtColumnIndex = getColumnIndexAtPoint(nthPoint);
				// A drag that ends on the same item keeps the path already added; an nClickDrag
				// adds the target a second time as the drop target.
				if(nthNodeFound && nthNode.equals(firstNode)) {
					if(!method.equals("nClickDrag")) method = "drag";
					else {
						if(columnIndex > 0) addCell(args, pathList, columnIndex);
				else args.addElement(pathList);
					}
				}
				else if(nthNodeFound) {
					// A drag that ends exactly on another item adds that item, or its cell, as the
					// drop target.
					if(nthPtColumnIndex > 0) addCell(args, new List(getPath(nthNode)), nthPtColumnIndex);
					else args.addElement(new List(getPath(nthNode)));
					if(!method.equals("nClickDrag")) method = "drag";
				} else if(nthPathFound) {
					// The release is near an item but not on it, so both the source point and the
					// target point are recorded relative to their columns.
					if(!method.equals("nClickDrag")) method = "drag";
					args.addElement(getPointToColumn(firstNode, firstPoint));
					if(nthPtColumnIndex > 0) addCell(args, new List(getPath(nthNode)), nthPtColumnIndex);
					else args.addElement(new Row(new List(getPath(nthNode))));
					args.addElement(getPointToColumn(nthNode, nthPoint));
				} else if(isPointInObject(nthPoint)) {
					// The release is inside the tree but no row matches it, so tree-relative
					// points below the header are recorded for both ends.
					if(!method.equals("nClickDrag")) method = "drag";
					args.addElement(new Point(firstPoint.x - treeScreenRectangle.x,
							  firstPoint.y - treeScreenRectangle.y - getHeaderHt()));
					args.addElement(new Point(nthPoint.x - treeScreenRectangle.x,
							  nthPoint.y - treeScreenRectangle.y - getHeaderHt()));
				}
				else {
					// The release is outside the tree; a screen drop point is used when the action
					// supplies one. Otherwise the gesture is recorded as a drag back onto the
					// starting item.
					MethodSpecification dropPoint = action.getDropPointMethodSpecification();
					if(dropPoint != null) {
						if(columnIndex > 0) addCell(args, pathList, columnIndex);
						else args.addElement(pathList);
						args.addElement(dropPoint);
						if(method.equals("nClickDrag")) method = "nClickDragToScreenPoint";
						else method = "dragToScreenPoint";
					}
					else {
						if(columnIndex > 0) addCell(args, pathList, columnIndex);
						else args.addElement(pathList);

					    if(!method.equals("nClickDrag")) method = "drag";
					    else {
							if(columnIndex > 0) addCell(args, pathList, columnIndex);
							else args.addElement(pathList);
					    }
	
					}
				}
			}
		} else {
			// The press was not exactly on an item: either on the header or beside an item's text.
			Action currentState = null;
			Subitem [] firstPath = null;
			List pathList = null;
			if(!initPtOnHeader) {
				currentState = getState(initClosestNode);
				firstPath = getPath(initClosestNode);
				pathList = new List(firstPath);
			}
			// Single click: a header click records the column header; an expandable node whose
			// state differs from the snapshot records plus-minus; anything else records the cell
			// or row with a point.
			if(clicks == 1 && !isDrag) {
				if(initPtOnHeader) {
					String colName = getColumnNameAtPoint(firstPoint);
					if(colName == null) {
						super.processSingleMouseEvent(action);
						return;
					}
					addHeader(args, firstPoint, colName);
                } else if((initClosestNode.getItemCount() > 0) && (initClosestNode.getItems() != null)
                      && !isSameState(initState, currentState)){
                      args.addElement(new List(pathList, Location.getPlusMinus()));
                } else {
					if(initClosestNode == null) {
						super.processSingleMouseEvent(action);
						return;
					}
					addCellAndPoint(args, initClosestNode, firstPoint);
				}
			} else if(clicks == 2 && !isDrag) {
		       // In the pre-down phase, the state of the row under the second event is stored in
		       // firstState. This lets a plus-minus toggle be recognised when it happened on the
		       // first click of the pair.
		       if ((action.getEventState() == IMouseActionInfo.PRE_DOWN))
		       {
		    	   IMouseEventInfo firstEvent = action.getEventInfo(1);
			   	Point pt = new Point(firstEvent.getX(), firstEvent.getY());
			   	firstState = getState(getClosestTreeItem(pt));
		       }
					if(initPtOnHeader) {
					method = "doubleClick";
					String colName = getColumnNameAtPoint(firstPoint);
					if(colName == null) {
						super.processSingleMouseEvent(action);
						return;
					}
					addHeader(args, firstPoint, colName);
				} else if((initClosestNode.getItemCount() > 0) && (initClosestNode.getItems() != null)
                              && (!isSameState(initState, currentState) || !isSameState(initState, firstState))) {
                              	// A double click counts as plus-minus if the node's state differs
                              	// from the snapshot either now or after the first click.
                              	method = "doubleClick";
                              	args.addElement(new List(pathList, Location.getPlusMinus()));
                } else {
                      if(initClosestNode == null) {
						super.processSingleMouseEvent(action);
						return;
							}
							method = "doubleClick";
							addCellAndPoint(args, initClosestNode, firstPoint);
					}
			} else if(multiClickAction) {
				// Count and modifiers come first, then the starting cell or row with its point.
				args.addElement(new Integer(clicks));
				args.addElement(new MouseModifiers(modifiers)); 
				if(initClosestNode == null) {
					super.processSingleMouseEvent(action);
					return;
				}
				addCellAndPoint(args, initClosestNode, firstPoint);

				if(!isDrag) {
					method = "nClick";
				} else {
					// A drag ends on a row when possible. Otherwise it ends on the action's screen
					// drop point, or, when there is none, on the starting row.
					if(nthPathFound) {
						method = "nClickDrag"; 
						args.addElement(new Row(new List(getPath(nthNode))));
						args.addElement(getPointToRow(nthNode, nthPoint));
					} else {
						method = "nClickDragToScreenPoint";
						MethodSpecification dropPoint =
							 action.getDropPointMethodSpecification();
						if(dropPoint != null) args.addElement(dropPoint);
						else {
							method = "nClickDrag";
							args.addElement(new Row(pathList));
							args.addElement(getPointToRow(initClosestNode, new Point(firstPoint.x, firstPoint.y)));
						}
					}
				}
			} else {
				// Reached for single-click drags and other click counts not handled above.
				// Anything that is not a drag goes to the superclass.
				if(!isDrag) {
					super.processSingleMouseEvent(action);
					return;
				}
				if(initClosestNode == null) {
					super.processSingleMouseEvent(action);
					return;
				}
				args.addElement(new Row(pathList));
				args.addElement(getPointToRow(initClosestNode, firstPoint));
				if(nthPathFound) {
					method = "drag";
					args.addElement(new Row(new List(getPath(nthNode))));
					args.addElement(getPointToRow(nthNode, nthPoint));
				} else {
					method = "dragToScreenPoint";
					MethodSpecification dropPoint =
						 action.getDropPointMethodSpecification();
					if(dropPoint != null) args.addElement(action.getDropPointMethodSpecification());
					else {
						method = "drag";
						args.addElement(new Row(pathList));
						// Without a screen drop point, the drag is recorded as ending one pixel
						// left of and one below the press, on the same row.
						args.addElement(getPointToRow(initClosestNode, new Point(firstPoint.x - 1, firstPoint.y + 1)));
					}
				}
			}
		}
		if (FtDebug.DEBUG) debug.verbose("swt.Tree::set spec in processSingleMouseEvent");
		// The vector is copied to an array because the proxy method specification takes an Object
		// array.
		int argCount = args.size();
		Object[] argsArr = new Object[argCount];
			
		for (int index = 0; index < argCount; index++) {
			argsArr[index] = args.elementAt(index);
		}

		if (FtDebug.DEBUG) { 
			debug.debug("ProxyMethod[" + method + "]" );
			for (int index = 0; index < argsArr.length; index ++) {
				debug.debug("\targ[" + argsArr[index] + "]");
			}
		} 
		// Any failure is only logged, so the action is left without a method specification for
		// this event.
		try {
			action.setActionMethodSpecification(
					       MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
		}
		catch (Throwable exc) {
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
	}

	/**
	 * Resolves the subitem and applies the action. The combined actions change expansion first and
	 * then the selection. Extend-select variants need a multi-select tree; otherwise
	 * UnsupportedActionException is thrown, as for any action not listed.
	 */
	public void setState(Action action, Subitem item){
			TreeItem path = getTreeItem(item);
			if (path == null) {
					throw new SubitemNotFoundException(item);
			}
			if(action.isCheck()) checkNode(path);
			else if(action.isUncheck()) unCheckNode(path);
			else if(action.isSelect()) selectNode(path);
			else if(action.isExtendSelect()) {
				if(!allowsMultipleSelections()) throw new UnsupportedActionException(action);
				extendSelectNode(path);
			}
			else if(action.isDeselect()) deselectNode(path);
			else if(action.isCollapse()) collapseNode(path);
			else if(action.isExpand()) expandNode(path);
			else if(action.isCollapseAndExtendSelect()) {
				if(!allowsMultipleSelections()) throw new UnsupportedActionException(action);
				collapseNode(path);
				extendSelectNode(path);
			}
			else if(action.isExpandAndExtendSelect()) {
				if(!allowsMultipleSelections()) throw new UnsupportedActionException(action);
				expandNode(path);
				extendSelectNode(path);
			}
			else if(action.isCollapseAndSelect()) {
				collapseNode(path);
				selectNode(path);
			}
			else if(action.isExpandAndSelect()) {
				expandNode(path);
				selectNode(path);
			}
			else throw(new UnsupportedActionException(action));
	}

	public void setState(Action action, Subitem start, Subitem end){
		throw new UnsupportedMethodException(this.getClass().getName(), 
						     "setState(Action action, Subitem start, Subitem end)");
	}


	/**
	 * On Windows the control's parent-relative location is mapped to the display through the
	 * parent, or returned as it is when there is no parent. Elsewhere the control's own origin is
	 * mapped and shifted up by the header height.
	 */
	public Point getLocationOnScreen() {
		Control control = (Control)theTestObject;		
		// win32
		if (OperatingSystem.isWindows()) {			
			org.eclipse.swt.graphics.Point swtPt = control.getLocation();
			Control parent = getSwtParent();
			if(parent == null) return(new Point(swtPt.x, swtPt.y));
			org.eclipse.swt.graphics.Point swtPtOnScreen = parent.toDisplay(swtPt);			
			return(new Point(swtPtOnScreen.x, swtPtOnScreen.y));
		} else {  // Linux & MACOS
			org.eclipse.swt.graphics.Point tempPt = new org.eclipse.swt.graphics.Point(0, 0);
			org.eclipse.swt.graphics.Point swtPt = control.toDisplay(tempPt);
			return(new Point(swtPt.x,  swtPt.y-getHeaderHt()));			
		}
	}
	
	/**
	 * Returns the subitem's screen rectangle, scrolling the tree first when the target is clipped.
	 * A target outside the visible rows goes through ensureVisible or ensureCellVisible, which
	 * throw after scrolling. Bounds start in client coordinates; the result adds the tree's screen
	 * origin and, except on macOS, the header height. Example: item x 10 with client x 0, tree at
	 * (100,200), header 20, item y 36 gives screen (110,256).
	 */
	public Rectangle getScreenRectangle(Subitem subitem) {		
		// Refreshes the cached screen rectangle that the point-conversion helpers reuse.
		treeScreenRectangle = getScreenRectangle();
		Rectangle itembounds = getSubitemRectangle(subitem);
		if (itembounds == null) throw new SubitemNotFoundException(subitem);		
		org.eclipse.swt.graphics.Rectangle clientArea = getClientArea();
		Rectangle clippedRect = new Rectangle();
		// Targets as wide as the client area are trimmed to one pixel less than its width.
		if(itembounds.width >= clientArea.width) 
			itembounds.width = clientArea.width - 1;
		clippedRect.x = itembounds.x - clientArea.x;  
		clippedRect.y = itembounds.y;
		clippedRect.width = itembounds.width;
		clippedRect.height = itembounds.height;		
		debug.warning("getScreenRectangle: item:=" + subitem +
					  " itembounds:=" + itembounds +
					  " treeScreenRectangle:=" + treeScreenRectangle + 
					  " clientArea:=" + clientArea);
		ScrollBar bar = getHorizontalBar();		
		// A header that is off screen, or wider than the space to its right, is brought into view
		// by ensureColumnVisible, which then throws.
		if(subitem instanceof Header) {  // must be tree only
			int subitemColumnIndex = getTreeColumnIndex(subitem);
			if(subitemColumnIndex < 0) throw new SubitemNotFoundException(subitem);
			if(itembounds.x < 0 || itembounds.x < clientArea.x ||
			   itembounds.x+itembounds.width > (clientArea.x + clientArea.width))  // move left if sel. column extends to right of the client area
				ensureColumnVisible(subitemColumnIndex);
			// Header bounds sit above the item area, so y is minus the header height; adding the
			// header height later puts it at the tree's top.
			clippedRect.y = -getHeaderHt(); // make y of the header relative to client area
		} else if (subitem instanceof Cell) {  // must be tree only
			// A visible cell row scrolls horizontally only if its right edge overflows by more
			// than one scroll increment, or its left edge is hidden. Example: increment 10,
			// overflow 6 leaves it as is; overflow 25 scrolls.
			int subitemColumnIndex = getTreeColumnIndex(subitem);
			if(subitemColumnIndex < 0) throw new SubitemNotFoundException(subitem);			
			if(itembounds.y >=0 && 
				itembounds.y +itembounds.height <= (clientArea.height)) {
				int line = 0;
				if (bar != null) {
					line = bar.getIncrement();
				}
				int itemRight=itembounds.x+itembounds.width;
				int clientRight=clientArea.x+clientArea.width;
					if ((itemRight > clientRight &&
							(itemRight-clientRight > line) || // move left if sel. column extends to right of the client area
					  itembounds.x < clientArea.x )) { // move right if sel. column extends to left of the client area
					ensureColumnVisible(subitemColumnIndex);
				}
			} else { // move vertically this point is not withing the client area and we also have to
				// make sure that we have the box totally withing the visible rect (model area)
				if(itembounds.x >=clientArea.x && 
					itembounds.x+itembounds.width <= (clientArea.x + clientArea.width)) 
					ensureVisible(subitem, null);
				else
					ensureCellVisible(subitem, subitemColumnIndex); // if not we have to also scroll horizontally
			}
		} else if(OperatingSystem.isMac())
        {
            // On macOS, a target that is empty, has a negative origin, or lies wholly outside the
            // client area is scrolled into view, which throws. A target more than half visible has
            // its height or width trimmed to the visible part, one dimension at most.
            if( (itembounds.isEmpty())
               ||(itembounds.x < 0) || (itembounds.y < 0)
               ||(clientArea.x + clientArea.width  <= itembounds.x)
               ||(itembounds.x + itembounds.width <= clientArea.x)
               ||(clientArea.y + clientArea.height <= itembounds.y)
               ||(itembounds.y + itembounds.height <= clientArea.y) )
            {
                ensureVisible(subitem, null);
            } else
            {
                // Adjust width/height to fit clip region
                if( (itembounds.y + itembounds.height/2) > clientArea.height){
                    clippedRect.height = clientArea.height-itembounds.y;
                } else
                if( (itembounds.x + itembounds.width/2) > clientArea.width){
                    clippedRect.width = clientArea.width-itembounds.x;
                }
            }
        } else
		if(itembounds.y >= 0  &&  itembounds.y + itembounds.height <= (clientArea.height)) {
			// move horizontally
			if (itembounds.x < clientArea.x || itembounds.x + itembounds.width > clientArea.x + clientArea.width) {
				// The row is visible but clipped horizontally, so the bar is stepped toward the
				// target and the rectangle recomputed recursively. scrollDirection holds 1 for
				// left and 2 for right. Once set, a step the other way leaves shouldRecurse false,
				// so recursion ends instead of going back and forth.
				boolean shouldRecurse = false;
				if(bar != null) {
					int line = bar.getIncrement();
					int page = bar.getPageIncrement();
					if(clientArea.x - itembounds.x > 0) {
						// Off Windows the bar moves by 2 units per recursion.
						if(!OperatingSystem.isWindows()) {
							hScrollTo(bar.getSelection()-2);
							if (scrollDirection != 2) {
								scrollDirection = 1;
								shouldRecurse = true;
							} else {
								shouldRecurse = false;
							}
						} else {
							// On Windows a left gap wider than a page scrolls a page; otherwise it
							// scrolls one line. Recursion continues while a further line step
							// would stay above 0.
							if(clientArea.x - itembounds.x > page) hScrollTo(bar.getSelection()-page);
							else			       hScrollTo(bar.getSelection()-line);
							if (scrollDirection != 2) {
								scrollDirection = 1;
								if(bar.getSelection()-line > 0) shouldRecurse = true;
								else shouldRecurse = false;
							}
						}
					} else {
						if(!OperatingSystem.isWindows()) {
							hScrollTo(bar.getSelection()+2);
							if (scrollDirection != 1) {
								scrollDirection = 2;
								shouldRecurse = true;
							} else {
								shouldRecurse = false;
							}
						} else {
							hScrollTo(bar.getSelection()+line);
							if (scrollDirection != 1) {
								scrollDirection = 2;
								if(bar.getSelection()+line < clientArea.x) shouldRecurse = true;
								else shouldRecurse = false;
							} else {
								shouldRecurse = false;
							}
						}
					}
					if(shouldRecurse == true) {
					return(getScreenRectangle(subitem));
					}
				} else 
				return(getScreenRectangle(subitem));
			}
		} else ensureVisible(subitem, null);  // move vertically this point is not withing the client area
		// Converts to screen coordinates. macOS adds no header height because its location already
		// differs, as getLocationOnScreen shows.
		clippedRect.x += treeScreenRectangle.x;
		clippedRect.y += treeScreenRectangle.y + (OperatingSystem.isMac() ? 0 : getHeaderHt());
		// Cleared after each completed lookup so the next one can move in either direction.
		scrollDirection = 0;
		return clippedRect;
	}
	/**
	 * Static, so the direction flag is shared by every tree proxy in the process, not per widget.
	 */
	private static int scrollDirection = 0;
	/**
	 * False when the part of the item inside the client area is at most 1 pixel wide or high.
	 * Example: item (0,300,100,18) in client (0,0,200,290) leaves no overlap, so false. Throws
	 * when the item has no bounds.
	 */
	private boolean isItemVisible(TreeItem item) {
		boolean visible = true;
		Rectangle itembounds = getTreeItemRectangle(item);
		if(itembounds == null) throw new SubitemNotFoundException("");
		org.eclipse.swt.graphics.Rectangle clientArea = getClientArea();
		Rectangle clientRect = new Rectangle(clientArea.x, clientArea.y,
						     clientArea.width, clientArea.height);
		Rectangle clippedRect = itembounds.intersection(clientRect);
		debug.warning("item:=" + item +
			      " rectangle:=" + itembounds +
			      " treeScreenRectangle:=" + treeScreenRectangle +
			      " clientRect:=" + clientRect +
			      " clippedRect:=" + clippedRect);			      
		if (clippedRect == null || clippedRect.width <= 1 ||
		    clippedRect.height <= 1) {
					visible = false;
					if(itembounds.y >= 0)
					{						
					}
				}	
		debug.warning("Is item visible: " + visible);
		return visible;
	}


    /**
     * Computes the screen rectangle first, which may scroll or throw, even when the superclass
     * point is used instead. On GTK, plus-minus and checkbox targets use 8 pixels in from the left
     * at mid-height; others use 8 from the right edge, but never left of rect.x. Example: rect
     * (100,200,60,18) gives (152,209).
     */
    public Point getScreenPoint(Subitem subitem){
	    Rectangle rect = getScreenRectangle(subitem);
	    if (!isGTK()) {
		return super.getScreenPoint(subitem);
	    }
	    if (subitem instanceof List) {
		    List itemList = (List) subitem;
		    Subitem lastSubitem = null;
		    Location location = null;	            	
		    lastSubitem = itemList.getLastSubitem(); 
		    if ( lastSubitem instanceof Location ) {
			    location = (Location)lastSubitem;
			    if (location.isPlusMinus() || location.isCheckbox()) {
				     return new Point(rect.x + 8, rect.y + rect.height / 2);
			    }
		    }
	    }
            return new Point(rect.x + Math.max(rect.width - 8, 0), rect.y + rect.height / 2);
    }

/**
 * Index headers and index columns are returned as they are, without a range check. Names are
 * matched exactly against column text, giving -1 when none matches, when there are no columns, for
 * other subitem kinds, or when the API is missing.
 */
private int getTreeColumnIndex(Subitem subitem) {
	String colName = null;
	if(subitem instanceof Header) {  // must be tree only
		Subitem item = ((Header)subitem).getHeader();
		if(item instanceof Text) colName = ((Text)item).getText();
		else if(item instanceof Index) return(((Index)item).getIndex());
	} else if(subitem instanceof Cell) {
		Cell cell = (Cell)subitem;
		Column column = cell.getColumn();
		if(column.isHeader()) colName = column.getHeader();
		else if(column.isIndex()) 
			return(column.getIndex().getIndex());
	} else {  // possible invalid subitem
		return(-1);
	}
	try {
		TreeColumn [] columns = null;
		try {
			columns = ((Tree)theTestObject).getColumns();
		} catch(ClassCastException cce1) {  // could be Win32 or Common classes
			columns = (TreeColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
		}		
		if(columns != null && columns.length > 0) {
			for(int i = 0; i < columns.length; i++) {
				if(columns[i].getText().equals(colName)) return(i);
			}
			return(-1);
		} else {
			return(-1);
		}
	}
	catch (NoSuchMethodError e) {  // tree only
		return (-1);
	}
	catch (NoClassDefFoundError e) {  // tree only
		return (-1);
	}
}


/**
 * Computes a subitem's bounds in tree client coordinates. A Header is computed from column widths
 * and returned early. Other kinds are resolved to a TreeItem and shaped afterwards: rows span the
 * client width, cells use that column's bounds, and item, checkbox and plus-minus targets are
 * derived from the item's bounds.
 */
private Rectangle getSubitemRectangle(Subitem subitem) { 
 	Rectangle itemBounds;
	boolean isRow = false;
	boolean isCheckbox = false;
	boolean isPlusMinus = false;
	boolean isCell = false;
	int columnIndex = 0;
	
	if(!isCheckable) isCheckable = getCheckable();
	org.eclipse.swt.graphics.Rectangle clientArea = getClientArea();
	if (subitem instanceof Row) { // must be tree only
		isRow = true;
	} else if ( subitem instanceof List) {           
		List itemList = (List) subitem;
		Subitem lastSubitem = null;
		Location location = null;
		lastSubitem = itemList.getLastSubitem();
		if ( lastSubitem instanceof Location )
			location = (Location)lastSubitem;
		// A trailing Location must be checkbox or plus-minus; any other location is rejected with
		// UnsupportedSubitemException.
		if ( location != null ) {
			if ( location.isCheckbox() ) {
				isCheckbox = true;
			} else if ( location.isPlusMinus() ) {
				isPlusMinus  = true;
			} else
				throw new UnsupportedSubitemException(subitem);
			// if not checkable component, checkbox is always invalid
			if ( isCheckbox && !isCheckable )
			    	return(null);	
		}
	} else if ( subitem instanceof Cell) { // must be tree only
		try {
			isCell = true;
			Cell cell = (Cell) subitem;
			Column col = cell.getColumn();
			TreeColumn [] columns = null;
			try {
				columns = ((Tree)theTestObject).getColumns();
			} catch(ClassCastException cce1) {  // could be Win32 or Common classes
				columns = (TreeColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
			}
			if(columns == null || columns.length <= 0) return(null);
			// A named column resolves to the first column with that exact text; no match gives
			// null.
			if(col.isHeader()) {
				String colName = col.getHeader();
				int i;
				for(i  = 0; i < columns.length; i++) {
					if(columns[i].getText().equals(colName)) {
						columnIndex = i;
						break;
					}
				}
				if(i == columns.length) return(null);
			} else if(col.isIndex()) {
				// An index past the last column gives null.
				columnIndex = col.getIndex().getIndex();
				if(columnIndex >= columns.length) return(null);
			}
		}
		catch (NoClassDefFoundError e) {
			return (null);
		}
		catch (NoSuchMethodError e) {
			return (null);
		}
	} else if ( subitem instanceof Header) { // must be tree only
		try {
			// A tree without a visible header has no header rectangle.
			if(getHeaderHt() == 0) return(null);
			Subitem item = ((Header)subitem).getHeader();
			TreeColumn [] columns = null;
			try {
				columns = ((Tree)theTestObject).getColumns();
			} catch(ClassCastException cce1) {  // could be Win32 or Common classes
				columns = (TreeColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
			}		
			if(columns != null && columns.length > 0) {
				itemBounds = new Rectangle();
				itemBounds.y = -getHeaderHt();
				itemBounds.height = getHeaderHt();
				// x is the sum of the widths left of the matching column. Example: widths 100, 80
				// and 60 with a match on column 2 give x 180 and width 60.
				if(item instanceof Text) {
					String colName = ((Text)item).getText();
					int i;
					for(i = 0; i < columns.length; i++) {
						if(columns[i].getText().equals(colName)) {
							itemBounds.width = columns[i].getWidth();
							break;
						} else {
							itemBounds.x += columns[i].getWidth();
						}
					}
					if(i == columns.length) return(null);
				} else if(item instanceof Index) {
					// Index headers get the same result by summing the widths before the index.
					int column = (((Index)item).getIndex());
					if(column >= columns.length) return(null);
					itemBounds.x = 0;
					itemBounds.width = 0;
					int i = 0;
					while(i < column) {
						itemBounds.x += columns[i].getWidth();
						i++;
					}
					itemBounds.width = columns[i].getWidth();
				} else {
					return(null);
				}
			} else {
				return(null);
			}
			return(itemBounds);
		}
		catch (NoClassDefFoundError e) {
			return (null);
		}
		catch (NoSuchMethodError e) {
			return (null);
		}
	}
		
	TreeItem theTreeItem = getTreeItem(subitem);
	if(theTreeItem == null) return(null);

	if(isCell) {
		itemBounds = getTreeColumnRectangle(theTreeItem, columnIndex);
		// The first column's cell is widened to start at x 0 and span the column's full width,
		// taking in the indentation to the left of the item's own bounds.
		if(itemBounds != null && columnIndex == 0) {
			itemBounds.x = 0;
			itemBounds.width = getColumnWidth(0);
		}
	} else
		itemBounds = getTreeItemRectangle(theTreeItem);
	debug.warning("item:=" + theTreeItem +
		      " rectangle:=" + itemBounds);

	if (isRow) {
		itemBounds.x = 0;
		itemBounds.width = clientArea.width;
	} else if (!isCell) {
	    Rectangle imageBounds=null;
	    Image image = theTreeItem.getImage();
	    if (image != null) {
		imageBounds = getImageRectangle(image);
	    }
	    // When the item shows an image, the bounds are extended left by the image width so the
	    // image and text are covered together.
	    if (imageBounds != null) {
		// if there is an image shown in the swtgtree table cell,
		// we include just the image region and the text region.
		// we don't include the region which might be checked for checkbox
		// we don't include the region which might be selected for plusminus
		itemBounds.x-= imageBounds.width;
		itemBounds.width+=imageBounds.width;
	    }
	    // The checkbox is taken as 16 pixels just left of the extended bounds; on macOS it is a
	    // fixed area at x 4, 18 wide.
	    if (isCheckbox) {
		if(OperatingSystem.isMac())
    	        {
            	     itemBounds.x = 4;
            	     itemBounds.width = 18;
        	} else {
			itemBounds.x -= 16;
			itemBounds.width = 16;
		}
	    } else if ( isPlusMinus ) { 
			// The expander is 18 pixels further left, and another 16 when a checkbox sits between
			// them, 17 wide. Example: item x 60 with a 16-wide image gives 44, then 28 for the
			// checkbox, so the expander starts at 10.
			if(isCheckable) itemBounds.x -= 16;
		    itemBounds.x -= 18;
		    itemBounds.width = 17;
	    } 
	}
	return itemBounds;
}




	/**
	 * Rows and Cells are unwrapped to their row's subitem path, and a trailing checkbox or
	 * plus-minus location is dropped before the path is walked. Any other trailing location, or a
	 * subitem that is not a list, gives null.
	 */
	private  TreeItem getTreeItem(Subitem subitem) {
	    if(subitem == null) return null;
	    if ( subitem instanceof Row) { 
		Row row = (Row)subitem;
		if(!row.isSubitem()) return(null);		
		subitem = row.getSubitem();
	    } else if(subitem instanceof Cell) {
		Cell cell = (Cell)subitem;
		Row row = cell.getRow();
		if(!row.isSubitem()) return(null);		
		subitem = row.getSubitem();
	    }
	    if(subitem instanceof List) {
		List list = (List)subitem;
		Subitem lastOne = list.getLastSubitem();
		if(lastOne instanceof Location) {	
			Location loc = (Location)lastOne;
			if(loc.isCheckbox() || loc.isPlusMinus()) {
				List newList = new List(); 
				for(int i = 0; i < list.getSubitemCount() - 1; i++)
					newList.append(list.getSubitem(i));
				list = newList;
			}
			else return(null);  // unknown subitem type
		}
		return(getTreeItem(list, null));		
	    } else {
		return(null);
	    }
	}

    /**
     * Walks the path one level per call: the first element picks among the children of item, or
     * among the roots when item is null, and the rest recurse. Example: children "A", "B", "A"
     * with Text("A",1) pick the third child. A collapsed parent stops the walk after a side
     * effect. If it is off screen, ensureVisible scrolls and throws; otherwise it is expanded and
     * SubitemNotFoundException is thrown.
     */
    TreeItem getTreeItem(List list, TreeItem item) {
	Subitem firstItem;
	TreeItem theItem = null;
	List newList = new List(); 
		int subitemCount = list.getSubitemCount();
	// An empty path resolves to the current item, so a fully consumed path returns the last item
	// found.
	if(subitemCount < 1) return(item);
		if (subitemCount > 1){
		for(int i = 1; i < subitemCount; i++)
			newList.append(list.getSubitem(i));
		}
	firstItem = list.getFirstSubitem();
	if(firstItem == null) return(item);
	TreeItem [] itemsArray = null;
	if(item == null) itemsArray = getItems();
	else {
		if(!isExpanded(item)) {
			if (!isItemVisible(item)) {
				if (FtDebug.DEBUG) debug.debug("theItem is not visible in getTreeItem:" + item.getText() + ":");

				ensureVisible(null, item);
			}
			expandNode(item);
		    throw new SubitemNotFoundException(list);
		}
		itemsArray = getItems(item);
	}

	if(itemsArray == null) return(item);
	if((firstItem instanceof Index)) {
	    int index = ((Index) firstItem).getIndex();
	    // An index past the child count gives null; a negative text occurrence index also gives
	    // null.
	    if(itemsArray.length <= index) return(null);
	    theItem = itemsArray[index]; 
	} else if(firstItem instanceof Text){
		int textIndex = ((Text)firstItem).getIndex();
		if (textIndex < 0) return(null);
		String text = ((Text)firstItem).getText();
		if(text == null) return(null);
		// Counts down textIndex for each child with the same text and takes the one where it
		// reaches zero; too few matches leave theItem null.
		for(int i = 0; i < itemsArray.length; i++) {
			if(itemsArray[i].getText().equals(text)) {
				if(textIndex == 0) {
					theItem = itemsArray[i];
					break;
				} else {
					textIndex--;
				}
			}
		}
	} else {
	    return(null);
	}

	 if (theItem != null){
		if (newList.getSubitemCount() < 1) return theItem;
		return(getTreeItem(newList, theItem));
	} else return (null);
    }

    /**
     * True only when two or more children carry exactly this text; a node with 0 or 1 children is
     * never reported as having duplicates.
     */
    protected boolean hasDuplicateChildren(TreeItem path, String node){
        int count = path.getItemCount();
        if (count <=1) return false;
        TreeItem [] children = getItems(path);
        int counter = 0;
        for (int i=0; i<count; i++){
            if (children[i].getText().equals(node)) counter++;
        }
	if (counter > 1) return true;
        else return false;
    }

	/**
	 * Cached screen bounds of the tree, filled lazily by the conversion helpers and replaced by
	 * getScreenRectangle(Subitem).
	 */
	private Rectangle treeScreenRectangle = null;
	/**
	 * State after the first click of a double click, set in the pre-down phase and read when
	 * deciding plus-minus.
	 */
	private Action firstState = null;


	/**
	 * Snapshot from the first event of a mouse action: state and check/gray flags of the pressed
	 * items, the nearest row and the exact hit.
	 */
	private Action initState = null;
	private boolean initCheckState = false;
	private boolean initGrayState = false;
	private TreeItem initClosestNode = null;
	private TreeItem initNode = null;
	/**
	 * Starts false and is recomputed from the style until it becomes true; after that it is never
	 * reset.
	 */
	private boolean isCheckable = false;
	private boolean inCheckBox = false;
	
	/**
	 * Keys of the test data types this proxy adds, each paired with its description key.
	 */
	private static final String TESTDATA_TREE = "tree";
	private static final String TESTDATA_TREE_DESCRIPTION =
	    "swt.tree.hierarchy";
	private static final String TESTDATA_SELECTED = "selected";
	private static final String TESTDATA_SELECTED_DESCRIPTION =
	    "swt.tree.selected_hierarchy";
	private static final String TESTDATA_CHECKED = "checked";
	private static final String TESTDATA_CHECKED_DESCRIPTION =
	    "swt.tree.checked_hierarchy";

	/**
	 * The checked hierarchy is offered only for trees created with the check style.
	 */
	public Hashtable getTestDataTypes() {
		Hashtable result = super.getTestDataTypes();
		if(!isCheckable) isCheckable = getCheckable();
		result.put(TESTDATA_TREE, TESTDATA_TREE_DESCRIPTION);
		result.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		if(isCheckable)
		    result.put(TESTDATA_CHECKED, TESTDATA_CHECKED_DESCRIPTION);
		return result;
	}

	public ITestData getTestData(String testDataType)
	{
	    	if(FtDebug.DEBUG) debug.debug("TreeProxy.getTestData: " + testDataType);
		if (testDataType.equals(TESTDATA_TREE)) {
			return (new TestDataTree(getRootNodes(false, false)));
		} else if (testDataType.equals(TESTDATA_SELECTED))
		    return (new TestDataTree(getRootNodes(true,false)));
		else if (testDataType.equals(TESTDATA_CHECKED))
		    return (new TestDataTree(getRootNodes(false,true)));
		else
			return super.getTestData(testDataType);
	}
		
	/**
	 * Builds the root nodes of a test-data tree. In selected mode the selected items and all their
	 * ancestors are cached, so only those branches are kept. In checked mode every node is kept
	 * and carries its check state. Otherwise the full hierarchy is kept. Returns null when the
	 * selection itself is null.
	 */
	private ITestDataTreeNodes getRootNodes(boolean selected, 
						boolean checked)
	{
	    Object [] selectedNodes = null;
	    	Vector selectedNodeCache			= new Vector(80);

		// this is used if we are wanting the selected hierarchy
	    if (selected)
	    {
		if ((selectedNodes = getSelection()) == null)
		    return null;
		else
		{
		    Object  path;
		    TreeItem parent = null;
		    for (int i = 0; i < selectedNodes.length; i++)
		    {
				selectedNodeCache.addElement(selectedNodes[i]);
				path = selectedNodes[i];
		    	// Adds each ancestor once; the contains test keeps shared ancestors of several
		    	// selected items from being listed twice.
		    	while ((parent = ((TreeItem)path).getParentItem()) != null)
		    	{
		    	    if (!selectedNodeCache.contains(parent))
		    		selectedNodeCache.addElement(parent);
					path = parent;
		    	}
		    }
	    	}
	    }

	   	Vector nodeCache = new Vector(20);
		// Passing the tree itself returns the root items.
		Object [] children = getTreeNodeChildrenArray(theTestObject);
		if(children != null) {
	    	for(int i = 0; i < children.length; i++) {
		    // if checked -- we return the entire hierarchy since
		    // we are only looking for the hierarchy of nodes
		    // that have been checked.
		  if(checked) 
			nodeCache.addElement(getNode(children[i], null, selected,
		    			     selectedNodeCache, 
				     	     checked));
		    else if(!selected || selectedNodeCache.contains(children[i]))
			nodeCache.addElement(getNode(children[i], null, selected,
		                                 selectedNodeCache, 
					         false));
	    	}
		}
	    	ITestDataTreeNode[] nodes = new TestDataTreeNode[nodeCache.size()];
	    	for(int i = 0; i < nodes.length; i++)
			nodes[i] = (ITestDataTreeNode)nodeCache.elementAt(i);

		return(new TestDataTreeNodes(nodes));
	}

	/**
	 * Builds one property per column, named by the column header text, holding the item's text in
	 * that column through reflective getText(int). A column whose call fails is skipped. Returns
	 * null when there are no columns or the column API is missing.
	 */
	private MaskedPropertySet getColumnPropertySet(Object item)
	{
		MaskedPropertySet info = null;
		int columnLength;
		try{
			TreeColumn [] columns = null;
			try {
				columns = ((Tree)theTestObject).getColumns();
			} catch(ClassCastException cce1) {  // could be Win32 or Common classes
				columns = (TreeColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
			}
			if(columns == null)	columnLength = 0;
			else columnLength = columns.length;
			if(columnLength > 0) {
				info = new MaskedPropertySet();
				for(int i = 0; i < columnLength; i++) {
					try{
						Object [] args = { new Integer(i) };
						Class [] paramTypes = { Integer.TYPE };
						info.addProperty(columns[i].getText(), 
								 FtReflection.invokeMethod("getText", item, args, paramTypes), false);
					}catch(Exception e) {}
				}
			}
		}
		catch (NoSuchMethodError e) {
			return (null);
		}
		catch (NoClassDefFoundError e) {
			return (null);
		}
		return(info);
	}
	
	/**
	 * Builds a node and its kept descendants recursively, using the same selected or checked
	 * filter as getRootNodes. Column text becomes attributes when columns exist, and checked mode
	 * adds the checkbox state.
	 */
	private  ITestDataTreeNode getNode( Object item,
			ITestDataTreeNode parent,
			boolean selected,
			Vector selectedNodeCache, boolean checked)
	{
		String text = FtReflection.invokeStringMethod("getText", item);
		MaskedPropertySet info = getColumnPropertySet(item);
		ITestDataTreeAttributes attr = null;
		ITestDataTreeNode node = null;
		if(info != null) {
			attr = new TestDataTreeAttributes(info);
			attr.setText(text);
			if(checked) {
				attr.setCheckbox(true);
				attr.setCheckState(this.getCheckState(item));
			}
			node = new TestDataTreeNode(parent, attr, null, false);
		} else {
			if(checked) {
				attr = new TestDataTreeAttributes(text);
				attr.setCheckbox(true);
				attr.setCheckState(this.getCheckState(item));
				node = new TestDataTreeNode(parent, attr, null, false);
			} else {
				node = new TestDataTreeNode(parent, text, null, false); 
			}
		}
		if(selected) {
			// Ancestors kept only to reach a selected item are masked, so only the selected nodes
			// count in a comparison.
			node.setMasked(!isSelected(item));
		}
		Vector nodeCache = new Vector(20);
		Object [] children = getTreeNodeChildrenArray(item);
		if (children!=null) {
			int length = children.length;
			if (length>0) {
				for (int i=0; i<length; i++) {
					// if checked -- we return the entire hierarchy since
					// we are only looking for the hierarchy of nodes
					// that have been checked.
					if(checked)
						nodeCache.addElement(getNode((children [i]), node,
							selected, selectedNodeCache, 
							checked));
					else if(!selected || selectedNodeCache.contains(children[i]))
						nodeCache.addElement(getNode((children [i]), node,
							selected, selectedNodeCache, 
							false));
				}
				int size = nodeCache.size();
				if (size>0) {
					ITestDataTreeNode [] childNodes = new ITestDataTreeNode [size];
					for (int i=0; i<size; i++) {
						childNodes [i] =
							(ITestDataTreeNode)nodeCache.elementAt (i);
					}
					node.setChildren (childNodes);
				}
			}
		}
		return node;
	}

	
	/**
	 * Rebuilds the named tree data from the widget; the testData argument is not read. Unknown
	 * names are answered by the superclass's getTestData.
	 */
	public ITestData updateTestData (String testDataName, ITestData testData) {		
		if (testDataName.equals (TESTDATA_TREE))
			return (new TestDataTree (getRootNodes(false, false)));
		else if (testDataName.equals (TESTDATA_SELECTED))
			return (new TestDataTree (getRootNodes(true, false)));
		else if (testDataName.equals (TESTDATA_CHECKED))
			return (new TestDataTree (getRootNodes(false, true)));

		else return (super.getTestData(testDataName));
	}
	
	/**
	 * A Tree argument yields this proxy's root items; a TreeItem yields its children; anything
	 * else yields null.
	 */
	private Object[] getTreeNodeChildrenArray (Object node) {	       			
		Object [] items = null;
		if (node instanceof Tree) 							
			items = getItems();				
		else if (node instanceof TreeItem) 
			items = getItems((TreeItem)node);		
			return (items);
	}


	public Object getProperty (String propertyName) {
		// The position property is the tree's screen y as an Integer; other names go to the
		// superclass.
		if (propertyName.equals("position")) {
			Rectangle rect = getScreenRectangle();
			return new Integer (rect.y);			
		}
		return(super.getProperty(propertyName));
	}



    /**
     * This method is an optimized method to move the horizontal scroll bar to the
     * given position
     */
    public void hScrollTo(int value){
	    if (OperatingSystem.isWindows()) {
                ScrollBar bar = getHorizontalBar();
                if (bar == null)
                    return;
                int max = bar.getMaximum();
                int min = bar.getMinimum();
                // Restrict the value to be legal even if min/max changed on the fly
                if (value > max)
                    value = max;
                if (value < min)
                    value = min;

                // A bar whose current value is already outside its range is left alone.
                int currentValue = bar.getSelection();
                // don't scroll beyond the valid range
                if ((currentValue < min) || (currentValue > max))
                    return;

                // make it simple if the value did not change...
                if (currentValue == value)
                    return;

                // now let's see how we're changing...
                int dx = value - currentValue;
                int page = bar.getPageIncrement();
                int line = bar.getIncrement();
                if (dx < 0) {   // negative is facing left
                    while (dx < 0) {    // as long as there's more distance to travel...
                        if ((page > 0) && ((-dx) >= page)) {
                            // page left if 1) possible and 2) less than desired value
                            currentValue -= page;
                            scrollPageLeft();
			    // setScrollWidth is called after every step, before the bar's selection is
			    // written.
			    setScrollWidth();
                            bar.setSelection(currentValue);
                            dx += page;
                        }
                        else if ((line > 0) && ((-dx) >= line)) {
                            // line left if 1) possible and 2) less than desired value
                            currentValue -= line;
                            scrollLineLeft();		    
                            setScrollWidth();		    
                            bar.setSelection(currentValue);
                            dx += line;
                        }
                        else {  // time to give up...
                            break;
                        }
                    }
                }
                else {  // positive is facing right
                    while (dx > 0) {    // as long as there's more distance to travel...
                        if ((page > 0) && (dx >= page)) {
                            // scroll right if 1) possible and 2) less than desired value
                            currentValue += page;
                            scrollPageRight();
			    setScrollWidth();
                            bar.setSelection(currentValue);
                            dx -= page;
                        }
                        else if ((line > 0) && (dx >= line)) {
                            // line right if 1) possible and 2) less than desired value
                            currentValue += line;
                            scrollLineRight();
			    setScrollWidth();                            
                            bar.setSelection(currentValue);
                            dx -= line;
                        }
                        else {  // time to give up...
                            break;
                        }
                    }
                }

	    } else {
		    super.hScrollTo(value);
		    
	    }

    }    

    /**
     * Calls setScrollWidth on the widget by name; any exception is swallowed, so widgets without
     * that method are unaffected.
     */
    public void setScrollWidth() {
	    try {
		    FtReflection.invokeMethod("setScrollWidth", theTestObject);
	    } catch (Exception e) {
	    }
    }
}
