/*
 * Acts as the test-automation proxy for an SWT TableTree. It translates between live TableTreeItem
 * nodes and script-level subitems: List paths of Text and Index entries, Rows, Cells and Location
 * markers. When recording, processSingleMouseEvent maps the first and last points of a mouse
 * gesture to items and columns, builds paths with getPath, and stores a proxy method specification
 * on the action; the gesture's starting state is kept in instance fields between events. When
 * playing back, getTableTreeItem resolves a path level by level, setState changes selection and
 * expansion directly, and click, doubleClick and drag scroll the target into view and derive
 * screen points from getScreenRectangle. Verification data comes from getRootNodes and getNode,
 * and many direct SWT calls fall back to reflection when they raise ClassCastException.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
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
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTreeAttributes;
import com.bravoria.test.ft.vp.ITestDataTreeNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.TableTree;
import org.eclipse.swt.custom.TableTreeItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class supports generic SWT tabletree.
 */
public class TableTreeProxy extends ScrollableSwtGraphicalSubitemProxy implements ISubitem{

    public TableTreeProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
    }

    public String getRole() {
        return "TableTree";
    }
    
    /**
     * Resolves the script subitem to the live TableTreeItem through getTableTreeItem. A path
     * ending in a plus-minus Location therefore yields null, and a path that cannot be resolved
     * throws SubitemNotFoundException.
     */
    public Object getSubitem(Subitem subitem) {
      return getTableTreeItem(subitem);
    }

    /**
     * Reports the native handle of the inner Table that the TableTree draws through, or 0 when
     * there is no inner table.
     */
    public long getHandle() {
        Table table = ((TableTree) theTestObject).getTable();
        if (table == null) {
            return 0;
        }
        return table.handle;
    }

    /**
     * Tries the direct SWT call first and repeats it by name through FtReflection when the object
     * raises ClassCastException. The same two-step pattern recurs below for items, selection, item
     * height, expansion, text and the inner table.
     */
    protected TableTreeItem getParentItem(TableTreeItem item) {
        try
        {
            return item.getParentItem();
        }
        catch (ClassCastException e) {
            return (TableTreeItem) FtReflection.invokeMethod("getParentItem", item);
        }
    }
    
    /**
     * Used by getPath and getTableTreeItemIndex to reach the owning tree. A null result makes
     * getTableTreeItemIndex give up with -1.
     */
    protected TableTree getParentTableTree(TableTreeItem item) {
        try {
            return item.getParent();
        } catch (ClassCastException e) {
            return (TableTree) FtReflection.invokeMethod("getParent", item);
        }
    }

    /**
     * Top-level items of the proxied tree. getPath, getTableTreeItemIndex, getTableTreeItem and
     * the test data walk all start from this list.
     */
    private TableTreeItem[] getItems()
    {
        try
        {
            return ((TableTree) theTestObject).getItems();
        }
        catch (ClassCastException e) {
            return (TableTreeItem[]) FtReflection.invokeMethod("getItems", theTestObject);
        }
    }    

    /**
     * Children of a single node. Unlike the top-level variant there is no reflection fallback, so
     * the node must be a real TableTreeItem.
     */
    private TableTreeItem[] getItems(TableTreeItem node)
    {
        return node.getItems();
    }    
    
    private TableTreeItem[] getSelectedItems()
    {
        try
        {
            return ((TableTree) theTestObject).getSelection();
        }
        catch (ClassCastException e) {
            return (TableTreeItem[]) FtReflection.invokeMethod("getSelection", theTestObject);
        }
    }
    
    /**
     * Feeds getState, where a count above one turns the select forms of an action into their
     * extend-select forms.
     */
    private int getSelectionCount() {
        try     {
            return ((TableTree) theTestObject).getSelectionCount();
        }
        catch (ClassCastException e) {
            return FtReflection.invokeIntMethod("getSelectionCount", theTestObject);
        }
    }    
    
    /**
     * Hit-tests the tree at pt, which processSingleMouseEvent supplies relative to the widget's
     * screen origin. The reflective fallback passes the parameter type explicitly so the
     * getItem(Point) overload is chosen rather than another getItem.
     */
    private TableTreeItem getTableTreeItemAtPoint(Point pt)
    {
        try
        {
            return ((TableTree) theTestObject).getItem(new org.eclipse.swt.graphics.Point(pt.x, pt.y));
        }
        catch (ClassCastException e)        
        {
            Object[] args = new Object[1];
            args[0] = new org.eclipse.swt.graphics.Point(pt.x, pt.y);
            
            Class[] clss = new Class[1];
            clss[0] = org.eclipse.swt.graphics.Point.class;
            
            return (TableTreeItem)FtReflection.invokeMethod("getItem", theTestObject, args, clss);
        }
    }

    /**
     * Finds the visible row at a screen y when the hit test found nothing, for example when the
     * pointer is right of the last column. It walks the showing items top to bottom in display
     * order and returns the first whose column-0 screen rectangle spans y, both edges included;
     * otherwise it returns null.
     */
    protected TableTreeItem getClosestTableTreeItem(Point pt) {
        int y = pt.y;

        // Only rows inside expanded branches are candidates, because getShowingItems does not
        // descend into collapsed subtrees.
        TableTreeItem[] items = getShowingItems((TableTree) theTestObject, null);
        if (items == null || items.length < 1) {
            return null;            
        }
        for (int i = 0; i < items.length; i++)
        {
          
	      Rectangle itemRect = getScreenRectangle(items[i], 0);
	      // A row without a rectangle ends the whole search with null rather than being skipped.
	      if (itemRect == null) {
	          return null;
	      }
	      if (y >= itemRect.y && y <= itemRect.y + itemRect.height)
	        return items[i];
	    }    
        if (y > getScreenRectangle(items[items.length - 1], 0).y) {
            return null;
        }
        return null;        
    }

    private int getItemHeight() {
        try
        {
            return ((TableTree) theTestObject).getItemHeight();
        }
        catch (ClassCastException e) {
            return FtReflection.invokeIntMethod("getItemHeight", theTestObject);
        }
    }
        
    /**
     * Builds the display-order list of rows as a pre-order walk that skips collapsed subtrees.
     * Each top-level item is appended, and then, if it is expanded and has children, its showing
     * descendants are appended before the next sibling. For example, A expanded with children A1
     * and A2, followed by B collapsed with child B1, gives A, A1, A2, B.
     */
    private TableTreeItem[] getShowingItems(TableTree tree, Vector items) {
        
      if (items == null) {
        items = new Vector(40);
      }  
      
      TableTreeItem[] subitems = tree.getItems();

      // An empty tree yields null rather than an empty array, which getClosestTableTreeItem checks
      // before indexing.
      if (subitems == null || subitems.length <= 0) {
        return null;
      }
        
      for (int i = 0; i<subitems.length; i++) {
        items.addElement(subitems[i]);
        if (subitems[i].getExpanded() && 
            subitems[i].getItemCount() >= 1) {
            // The recursive call appends into the same vector, so its return value is not needed
            // here.
            getShowingItems(subitems[i], items);
        }
      }
      // convert vector to TableTreeItem[]
      int size = items.size();
      TableTreeItem[] showingItems = new TableTreeItem[size];
      for (int i = 0; i<size; i++) {
        showingItems[i] = (TableTreeItem)items.elementAt(i); 
      }
      return showingItems;
    }

    /**
     * Performs the same pre-order walk below one item. It returns only the entries it added,
     * starting at initSize, which lets it share the vector with an outer call without returning
     * that caller's earlier entries.
     */
    private TableTreeItem[] getShowingItems(TableTreeItem treeItem, Vector items) {
        
      if (items == null) {
        items = new Vector(40);
      }  
      int initSize = items.size();
      
      TableTreeItem[] subitems = treeItem.getItems();

      // A leaf returns null before adding anything, which is where the recursion stops.
      if (subitems == null || subitems.length <= 0) {
        return null;
      }
        
      for (int i = 0; i<subitems.length; i++) {
        items.addElement(subitems[i]);
        if (subitems[i].getExpanded() && 
            subitems[i].getItemCount() >= 1) {
            getShowingItems(subitems[i], items);
        }
      }
      // convert vector to TableTreeItem[]
      int size = items.size() - initSize;
      // With 3 entries already in the vector and 4 added below this item, size is 4 and the copy
      // reads vector elements 3 through 6.
      TableTreeItem[] showingItems = new TableTreeItem[size];
      for (int i = 0; i<size; i++) {
        showingItems[i] = (TableTreeItem)items.elementAt(i+initSize); 
      }
      return showingItems;
    }
        
    /**
     * For the given TableTreeItem, return the Subitem[] for it.
     *
     * @param item The TableTreeItem that you want to get the path for.
     * @return The result of the conversion.
     */
    protected Subitem[] getPath(TableTreeItem item)
    {
        // itemPath collects one entry per level, from the item up to the root, and each entry is
        // either the item's text or an Index. itemIndex holds, at the same position, how many
        // earlier siblings share that text, so the two vectors always grow together.
        Vector itemPath = new Vector(20),
        itemIndex = new Vector(20);
        Integer zero = new Integer(0);
        
        // Walks upward until getParentItem returns null, which happens after the top-level item is
        // processed.
        while (item != null)
        {
            String text = item.getText();
            TableTreeItem parent = getParentItem(item);
            // Items without text are identified by their position among their siblings instead,
            // paired with a zero occurrence index.
            if (text == null)
            {
                itemPath.addElement(new Index(getTableTreeItemIndex(item)));
                itemIndex.addElement(zero);
            }
            else
            {
                itemPath.addElement(text);
                // Top-level items always have their occurrence counted against the root list. The
                // count stays 0 when no earlier sibling shares the text, and a count of 0 becomes
                // a plain Text below.
                if (parent == null) {
                    getParentTableTree(item);
                    TableTreeItem[] children = getItems();
                    int counter = 0;
                    // Counts the siblings that come before the item and carry the same text. For
                    // roots A, B, A, the second A gets counter 1 and is later written as Text(A,
                    // 1).
                    for (int i = 0; i < children.length; i++) {
                        if (children[i].equals(item)) {
                            break;
                        }
                        else if (children[i].getText().equals(text)) {
                          counter++;
                        }
                    }
                    itemIndex.addElement(new Integer(counter));
                }
                // See if parent has duplicate children
                else if (hasDuplicateChildren(parent, text)) {
                    // Nested items run the sibling scan only when hasDuplicateChildren finds the
                    // text at least twice under the parent; unique names get 0 without scanning.
                    TableTreeItem[] children = getItems(parent);
                    int counter = 0;
                    for (int i = 0; i < children.length; i++) {
                        if (children[i].equals(item)) {
                            break;
                        }
                        else if (children[i].getText().equals(text)) {
                          counter++;
                        }
                    }
                    itemIndex.addElement(new Integer(counter));
                }
                else {
                    itemIndex.addElement(zero);
                }    
            }
            item = parent;
        }
        // Reverses both vectors so the root comes first. A path recorded as [leaf, mid, root]
        // becomes [root, mid, leaf], and a non-zero occurrence index becomes Text(text, n) instead
        // of Text(text).
        int size = itemPath.size();
        Subitem[] subitems = new Subitem[size];
        for (int i = 0; i < size; i++)
        {
            if ( itemPath.elementAt(size - i - 1) instanceof Index) {
                subitems[i] = (Index) itemPath.elementAt(size - i - 1);
            }
            else if (itemIndex.elementAt(size - i - 1).equals(zero)) {
                subitems[i] = new Text((String) itemPath.elementAt(size - i - 1));
            }
            else {
                subitems[i] = new Text((String) itemPath.elementAt(size - i - 1), ((Integer) itemIndex.elementAt(size - i - 1)).intValue());
            }
        }
        return subitems;
    }
        
    /**
     * For the given TableTreeItem, return its index.
     *
     * @param item The item to get the index for.
     * @return The index (if determined), otherwise -1.
     */
    private int getTableTreeItemIndex(TableTreeItem item)
    {
        // Returns the item's position among its parent's children, or among the top-level items
        // when it has no parent item, comparing with equals. It returns -1 when the item is not
        // found or has no owning tree.
        TableTreeItem parent, items[];

        if (getParentItem(item) != null) {
            parent = getParentItem(item);
            parent.indexOf(item);
            items = getItems(parent);

            for (int i = 0; i < items.length; i++)
            if (items[i].equals(item))
                return i;
        }

        if (getParentTableTree(item) != null) {
            getParentTableTree(item).indexOf(item);
            items = getItems();

            for (int i = 0; i < items.length; i++)
            if (items[i].equals(item))
                return i;
        } else
          return -1;

        return -1;
    }
        
    /**
     * For the given script-level tabletree subitem, return the TableTreeItem node for it.
     *
     * @param subitem The script-level subitem that you want get the TableTreeItem node for.
     * @return The result.
     */
    protected TableTreeItem getTableTreeItem(Subitem subitem)
    {
        // A tree without an item array cannot resolve anything, so every subitem fails at this
        // point.
        TableTreeItem[] theItems = getItems();
        if (theItems == null) {
            throw new SubitemNotFoundException(subitem);
        }

        if (subitem instanceof List)
        {
            TableTreeItem theTableTreeItem = null;
            int subItemCount = 0;
            List itemList = (List)subitem;
            int count = itemList.getSubitemCount();

            if (count < 1) {
                throw new SubitemNotFoundException(subitem);
            }

            // A path ending in a plus-minus Location names the expander handle, not a node, so it
            // resolves to null. click, doubleClick and drag remove that Location before calling
            // back in; any other Location at the end is rejected as unsupported.
            Subitem lastItem = itemList.getSubitem(itemList.getSubitemCount()-1);
            if (lastItem instanceof Location) {
                if (((Location)lastItem).isPlusMinus()) {
                    return null;
                }
                else {
                    throw new UnsupportedSubitemException(subitem);
                }
            }
    
            // Resolves one level per pass. Each entry is matched against theItems, and theItems
            // then becomes the matched node's children for the next entry, so the entries in the
            // path must run from the root downward.
            while (subItemCount < count)
            {
                if (theItems == null) {
                  throw new SubitemNotFoundException(subitem);
                }

                Subitem theSubitem = itemList.getSubitem(subItemCount++);
                if (theSubitem instanceof Index) {
                    theTableTreeItem = getTableTreeItem((Index)theSubitem, theItems);
                }
                else if (theSubitem instanceof Text) {
                    theTableTreeItem = getTableTreeItem((Text)theSubitem, theItems);
                }
                else {
                    throw new UnsupportedSubitemException(subitem);
                }

                if (theTableTreeItem == null)
                    throw new SubitemNotFoundException(subitem);

                // Children are read only between levels; after the last entry, the matched node is
                // returned without its children being looked at.
                if (subItemCount < count ) {
                    theItems = theTableTreeItem.getItems();
                    // A collapsed node that has no children yet is expanded as a side effect, and
                    // the lookup still fails with SubitemNotFoundException. The expansion is not
                    // undone afterwards.
                    if ( (theItems == null || theItems.length == 0) &&
                         !isExpanded(theTableTreeItem)) {
                       // Auto-expand
                       expandNode(theTableTreeItem);
                       throw new SubitemNotFoundException(subitem);
                    } else {
                            theItems = theTableTreeItem.getItems();
                    }
                }
            }
            if (theTableTreeItem != null)
              return theTableTreeItem;
            else
            throw new SubitemNotFoundException(subitem);
        }
        else if (subitem instanceof Cell) {
            // Cells and Rows resolve through the row's own subitem; the column plays no part in
            // finding the node.
            Row row = ((Cell)subitem).getRow();
            Subitem item = row.getSubitem();
            return getTableTreeItem(item);
        }
        else if (subitem instanceof Row) {
            Subitem item = ((Row)subitem).getSubitem();
            return getTableTreeItem(item);
        }
        else
        {
            throw new UnsupportedSubitemException(subitem);
        }
    }
    
    /**
     * For the given script-level Index subitem, return the TableTreeItem node for it.
     *
     * @param subitem The script-level Index subitem that you want get the TableTreeItem node for.
     * @return The result.
     */
    protected TableTreeItem getTableTreeItem(Index subitem, TableTreeItem[] theItems)
    {
        int index = subitem.getIndex();

        // An index at or past the end of the level returns null, which the List loop reports as
        // SubitemNotFoundException.
        if (index < theItems.length)
            return theItems[index];
        else
            return null;
    }

    /**
     * For the given script-level Text subitem, return the TableTreeItem node for it.
     *
     * @param text The script-level Text subitem that you want get the TableTreeItem node for.
     * @return The result.
     */
    protected TableTreeItem getTableTreeItem(Text text, TableTreeItem[] theItems)
    {
        // The Text's index picks the nth item at this level whose text matches. For items x, y, x
        // and Text(x, 1), the first x lowers the counter from 1 to 0, and the item at position 2
        // is returned.
        int indexCounter = text.getIndex();

        for (int i = 0; i < theItems.length; i++) {
            if (theItems[i].getText().equals(text.getText())) {
                if (indexCounter == 0) {
                    return theItems[i];
                }
                indexCounter--;
            }
        }
        return null;
    }

    /**
     * True when both actions carry the same one of eight expand, collapse and selection flags.
     * Plain select is not among these flags.
     */
    private boolean isSameState(Action state1, Action state2) {
        if ((state1.isCollapse() && state2.isCollapse()) ||
                (state1.isCollapseAndExtendSelect() && state2.isCollapseAndExtendSelect()) ||
                (state1.isCollapseAndSelect() && state2.isCollapseAndSelect()) ||
                (state1.isDeselect() && state2.isDeselect()) ||
                (state1.isExpand() && state2.isExpand()) ||
                (state1.isExpandAndExtendSelect() && state2.isExpandAndExtendSelect()) ||
                (state1.isExpandAndSelect() && state2.isExpandAndSelect()) ||
                (state1.isExtendSelect() && state2.isExtendSelect()) ) {
            return true;
        }
        return false;
    }
    
    /**
     * Reports whether the expansion state flipped between two snapshots, for example collapse
     * before and expandAndSelect after. processSingleMouseEvent treats such a flip as a click on
     * the plus-minus handle rather than on the row.
     */
    private boolean clickInsidePlusLocation(Action state1, Action state2) {
        if (((state2.isExpand() || state2.isExpandAndSelect()) && 
                (state1.isCollapse() || state1.isCollapseAndSelect() || state1.isCollapseAndExtendSelect())) ||
            ((state2.isCollapse() || state2.isCollapseAndSelect()) && 
                (state1.isExpand() || state1.isExpandAndSelect() || state1.isExpandAndExtendSelect())) ) { 
            return true;
        }
        return false;
    }

    protected boolean isChecked(Object node) {
        // isCheckable is cached only once it becomes true; while it is false, getCheckable runs
        // again on each call.
        if (!isCheckable) { // Only check once
            isCheckable = getCheckable();
        }
        if (isCheckable) {
            return ((TableTreeItem)node).getChecked();
        }
        else {
            return false;
        }
    }
    
    /**
     * Maps the checked flag to the selected or notSelected State used in test data and column
     * info.
     */
    protected State getCheckState(Object node) {
        if (isChecked(node)) {
            return State.selected();
        }
        else {
            return State.notSelected();
        }
    }
    
    /**
     * Checkboxes are a style of the inner Table, so the CHECK bit is read from the Table rather
     * than from the TableTree.
     */
    protected boolean getCheckable() {
        Table theTable = ((TableTree) theTestObject).getTable();
        if ((theTable.getStyle() & SWT.CHECK) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Encodes a node as one Action that combines its expansion and selection. For example, an
     * expanded node that is selected while two items are selected gives expandAndExtendSelect.
     * processSingleMouseEvent compares these snapshots from before and after a gesture.
     */
    protected Action getState(Object node) {
      if (isExpanded(node)) {
          if (isSelected(node)) {
              if (getSelectionCount() > 1) {
                  return Action.expandAndExtendSelect();
              }
              return Action.expandAndSelect();
          }
          return Action.expand();
      }
        else if (isCollapsed(node)) {
            if (isSelected(node)) {
                if (getSelectionCount() > 1) {
                    return Action.collapseAndExtendSelect();
                }
                return Action.collapseAndSelect();
            }
            else
                return Action.collapse();
        }
        return null;
    }
    
    public boolean isExpanded(Object node)
    {
        try
        {
            return ((TableTreeItem) node).getExpanded();
        }
        catch (ClassCastException e) {
            return FtReflection.invokeBooleanMethod("getExpanded", node);
        }
    }
    
    public boolean isCollapsed(Object node)
    {
        return !isExpanded(node);
    }
    
    /**
     * Linear scan of the current selection using equals; a null selection counts as not selected.
     */
    public boolean isSelected(Object node)
    {
        TableTreeItem[] selectedItems = getSelectedItems();

        if (selectedItems == null)
        {
            return false;
        }

        for (int i = 0; i < selectedItems.length; i++)
        {
            if (selectedItems[i].equals((TableTreeItem) node))
                return true;
        }

        return false;
    }
    
    /**
     * The MULTI style of the TableTree decides whether setState accepts the extend-select actions.
     */
    protected boolean allowsMultipleSelections() {

        if ((((TableTree) theTestObject).getStyle() & SWT.MULTI) != 0)
            return true;

        return false;
    }

    private void deselectAll() {
        try {
            ((TableTree) theTestObject).deselectAll();
        } catch (ClassCastException e) {
            FtReflection.invokeMethod("deselectAll", theTestObject);
        }    
    }

    /**
     * Clears the selection first so that the node ends up as the only selected item.
     */
    protected void selectNode(Object node)
    {
        deselectAll();
        TableTreeItem[] items = new TableTreeItem[1];
        items[0] = (TableTreeItem)node;
        ((TableTree) theTestObject).setSelection(items);
    }
    
    /**
     * Appends the node to a copy of the current selection and sets the whole array back, because
     * the selection is replaced as a whole. Objects that are not items are ignored.
     */
    protected void extendSelectNode(Object node)
    {
        if (!(node instanceof TableTreeItem)) {
            return;
        }
        
        TableTreeItem[] items = getSelectedItems();
        TableTreeItem[] newSelectedItems = new TableTreeItem[items.length + 1];
        for (int i=0; i<items.length; i++) {
            newSelectedItems[i] = items[i];
        }
        newSelectedItems[items.length]= (TableTreeItem) node;
        
        ((TableTree) theTestObject).setSelection(newSelectedItems);
    }

    /**
     * Rebuilds the selection without the node into an array one slot shorter. If the node is
     * absent, the array fills before the scan ends and the method returns with the selection
     * unchanged. For example, with selection [a, b] and node c, a fills the single slot and b then
     * finds it full.
     */
    protected void deselectNode(Object node)
    {
        if (!(node instanceof TableTreeItem)) {
            return;
        }
        
        TableTreeItem[] items = getSelectedItems();
        // An empty selection cannot contain the node, and returning here also avoids sizing an
        // array of length -1.
        if (items.length == 0) {
            // The node is not part of the selection
            return;
        }
        TableTreeItem[] newSelectedItems = new TableTreeItem[items.length - 1];
        int newCount = 0;
        for (int i=0; i<items.length; i++) {
            if (!items[i].equals((TableTreeItem)node)) {
                if (newCount == newSelectedItems.length) {
                    // The node is not part of the selection
                    return;
                }
                newSelectedItems[newCount++] = items[i];
            }
        }
        
        ((TableTree) theTestObject).setSelection(newSelectedItems);
    }
    

    /**
     * The reflective path passes boolean.class explicitly so setExpanded(boolean) is found even
     * though the argument is boxed; collapseNode does the same with false.
     */
    protected void expandNode(Object node) {
        try
        {
            ((TableTreeItem) node).setExpanded(true);
        }
        catch (ClassCastException eee)
        {  
            Object[] args = {new Boolean(true)};
            Class[] clss = {boolean.class};
            FtReflection.invokeMethod("setExpanded", node, args, clss);
        }
     }

    protected void collapseNode(Object node) {
        try
        {
            ((TableTreeItem) node).setExpanded(false);
        }
        catch (ClassCastException eee)
        {           
            Object[] args = {new Boolean(false)};
            Class[] clss = {boolean.class};
            FtReflection.invokeMethod("setExpanded", node, args, clss);
        }
    }
    
    protected void scrollCellIntoView(int nRow, int nCol,  boolean isCheckBox) 
    {
        Table table = ((TableTree) theTestObject).getTable();
        // -1 means no particular column and is treated as column 0.
        if (nCol==-1) nCol = 0;
        // On Windows the native helper does the scrolling; other platforms work through the Table
        // API below.
        if (OperatingSystem.isWindows()) {
            SwtWin32Specific.scrollCellIntoView(table, nRow, nCol, isCheckBox, false);
        } else {
	        // Scroll the row into view vertically
	        if(nRow >= 0 && nRow < table.getItemCount()) {
	            // Row indexes outside the range 0 to itemCount-1 are left without vertical
	            // scrolling.
	            table.showItem(table.getItem(nRow));
	        }
	
	        // The vertical bar position is easy, but
	        // the horizontal bar position requires more
	        // work
	        TableColumn columns[] = table.getColumns();
	        ScrollBar bar = table.getHorizontalBar();
	
	        int numCols = table.getColumnCount();
	
	        // Use a linear interpolation over the total column width to find
	        // the scroll position for the nCol'th column.
	        if (numCols > 0) { 
	            // colX accumulates the left edge of column nCol, counting one grid line before
	            // each column. For example, widths 100, 50 and 150 with a 1-pixel grid and nCol 1
	            // give colX = 1 + 101 = 102 and totalX = 102 + 51 + 151 = 304.
	            int line_wid = table.getGridLineWidth();
	            int colX = line_wid;
	            int ix = 0;
	
	            // Get the x coordinate for the start of the nCol'th column
	            for(ix = 0; ix < nCol; ix++) {
	                colX += columns[ix].getWidth() + line_wid;
	            }
	
	            // Get the accumulated width of those preceding columns plus
	            // the rest of the columns - this is the total width
	            int totalX = colX;
	            while(ix < numCols) {
	                totalX += columns[ix].getWidth() + line_wid;
	                ix += 1;
	            }
	
	            // Get the range
	            float range = bar.getMaximum() - bar.getMinimum();
	
	            // Compute the percentage of the range we should use 
	            float percent = (float) colX / totalX;
	
	            // Set the position in the bar according to the percent we
	            // obtained
	            float newpos = percent*range + bar.getMinimum();
	            // Continuing the example, a bar range of 300 with minimum 0 gives 102 / 304 =
	            // 0.3355, times 300 = 100.6, which is truncated to a selection of 100.
	            bar.setSelection((int) newpos);
	            
	            // Now must send the scroll bar a notify as if it was scrolled.
	            Event event = new Event();
	            event.x = (int) newpos;
	
	            // Setting the bar selection from code does not fire SWT events, so a Selection
	            // event is sent by hand to make the table react as if the user had scrolled.
	            bar.notifyListeners(SWT.Selection, event);
	        } 
        }
    }    
    
    /**
     * Scrolls the table row whose text matches the item into view.
     * 
     * @param item - The row to scroll into view.
     * @param col - The column of the cell.
     * @param isCheckBox - Are we only interested in scrolling the checkbox into view?
     */
    protected void scrollCellIntoView(TableTreeItem item, int col, boolean isCheckBox) 
    {
        // Finds the row to scroll by matching the item's text against each row of the inner Table,
        // and scrolls the first match. Items that share text resolve to the first such row, and
        // when nothing matches, nothing is scrolled.
        Table table = ((TableTree) theTestObject).getTable();
        TableItem tableItems[] = table.getItems();
        int count = 0;
        if ((count = tableItems.length)  > 0) {
            for (int i = 0; i < count; i++) {
                if (item.getText().equals(tableItems[i].getText())) {
                    scrollCellIntoView(i, col, isCheckBox);
                    return;
                }
            }
        }
    }
    
    public String getText(TableTreeItem item)
    {
        try
        {
            return item.getText();
        }
        catch (ClassCastException e) {
            return FtReflection.invokeStringMethod("getText", item);
        }
    }    
    
    /**
     * Tries the widget's own bar, then the same method by reflection, then the inner Table's bar,
     * and returns the first non-null result. getVerticalBar follows the same order.
     */
    public ScrollBar getHorizontalBar()
    {
        ScrollBar bar = null;
     
        try
        {
            bar = ((Scrollable) theTestObject).getHorizontalBar();
      
            if(bar != null)
                return bar;
        }
        catch (ClassCastException e) {
            // Do nothing
        }

        bar = (ScrollBar)FtReflection.invokeMethod("getHorizontalBar", theTestObject);
    
        if(bar != null)
            return bar;
        
        Table table = ((TableTree) theTestObject).getTable();
        if (table == null) {
            return null;
        }
        return table.getHorizontalBar();
    }

    public ScrollBar getVerticalBar()
    {
        ScrollBar bar = null;
     
        try
        {
            bar = ((Scrollable) theTestObject).getVerticalBar();
      
            if(bar != null)
                return bar;
        }
        catch (ClassCastException e) {
            // Do nothing
        }

        bar = (ScrollBar)FtReflection.invokeMethod("getVerticalBar", theTestObject);
    
        if(bar != null)
            return bar;
        
        Table table = ((TableTree) theTestObject).getTable();
        if (table == null) {
            return null;
        }        
        return table.getVerticalBar();
    }
    
    /**
     * The inner Table's client area is used when the table is present, since the rows are drawn
     * there.
     */
    public org.eclipse.swt.graphics.Rectangle getClientArea() {
        Table table = getTable();
        if (table == null) {
            return super.getClientArea();
        }
        return table.getClientArea();
    }
    
    /**
     * Tests each column's cell bounds for the item against pt, which must be in the same
     * coordinates as those bounds; callers pass points relative to the widget. Returns -1 when no
     * column contains the point or there are no columns.
     */
    public int getColumnIndexAtPoint(TableTreeItem item, Point pt) {
        int colCount =  getColumnCount();
        if (colCount == 0) {
            return -1;
        }
        for (int i = 0; i < colCount; i++) {
            if (item.getBounds(i).contains(pt.x, pt.y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Without an inner Table the tree counts as a single column.
     */
    public int getColumnCount()  {
        Table table = getTable();
        if (table == null) {
            return 1;
        }
        return table.getColumnCount();
    }
    
    private Table getTable() {
        try {
            return ((TableTree) theTestObject).getTable();
        }
        catch (ClassCastException e) {
            return (Table)FtReflection.invokeMethod("getTable", theTestObject);
        }
    }

    /**
     * Returns a column's header text, or null when the index is past the count, the table is
     * unavailable or the column cannot be fetched. Exceptions and SWT errors from getColumn are
     * swallowed.
     */
    public String getColumnName(int nColumn) {
        if (nColumn > getColumnCount()) {
            return null;
        }
        Table table = getTable();
        if (table == null) {
            return null;
        }
            try {
            // Table.getColumn() may raise an exception
            // when the table does not support columns.
                try {
                    TableColumn theColumn = table.getColumn( nColumn );
                    if (theColumn != null) {
                        return theColumn.getText();
                    }
                }
                catch (Exception e) {
                    // no columns, ignore
                }
                catch (SWTError err) {
                  if (FtDebug.DEBUG)
                    debug.stackTrace("Table.getColumn: ", err, 0);
                }
                return null;
            }
            catch (ClassCastException e) {
                
               Object[] args = {new Integer( nColumn )};
               Class[] clss = {int.class};
               
               try
               {
                  TableColumn column = (TableColumn)FtReflection.invokeMethod("getColumn", theTestObject, args, clss);
                  
                  if(column == null) {
                  	return null;
                  }
                  if(column.getText() == null) {
                      return null;
                  }
                  return column.getText();
               } catch (Exception ee) {
                   return null;
               }  
            }                                    
    }    
    
    /**
     * Prefers a Column named by its header, and falls back to an index Column when the header is
     * null or empty; a negative index gives null. For example, column 2 with header Price gives
     * Column("Price"), while with an empty header it gives Column(2).
     */
    private Column getColumnSubitem(int col) {
        if (col < 0) return null;
        String name = null;
        int colCount = getColumnCount();
        if (colCount > 0 && colCount > col) {
            name = getColumnName(col);
        }
        if (name == null || name.equals("")) {
            return new Column(col);
        }
        else 
            return new Column(getColumnName(col));        
    }

    // -------------------------------------------------------------------------------
    // Mouse Support
    // -------------------------------------------------------------------------------
    /**
     * <p>
     * This override of Proxy.processSingleMouseEvent() records the mouse
     * gesture as a proxy method specification on the tabletree items.
     * </p><p>
     * If the gesture starts outside the client area, or no item lies near
     * its start, then this routine defers to the 
     * ScrollableSwtGraphicalSubitemProxy implementation. 
     * </p>
     * 
     * @param action - Describes the mouse gesture.
     * 
     * @see IMouseActionInfo 
     */
    public void processSingleMouseEvent(IMouseActionInfo action) {
      // Collects the arguments of the recorded proxy method in call order; at the end they become
      // the argument array of the MethodSpecification.
      Vector args = new Vector(20);
      
      IMouseEventInfo event0 = action.getEventInfo(0);      
      Point firstPoint = new Point(event0.getX(), event0.getY());
      
      // Gestures that start outside the client area are handed to the superclass unchanged.
      if (!isPointInClientArea(firstPoint)) {
          // Not interested, delegate.
          super.processSingleMouseEvent(action);
          return;
      }
      
      if (!isCheckable) {  // Only check once
          isCheckable = getCheckable(); 
      }
      
      boolean isDrag = isDrag(action);
      // Points are kept both in screen coordinates and relative to the widget's screen rectangle.
      // The hit test uses the relative form and the closest-row search uses the screen form.
      Rectangle rect = getScreenRectangle();

      // calculate screen and relative points for up-to-two points
      Point firstRelativePoint = new Point(firstPoint.x - rect.x,
                                           firstPoint.y - rect.y);
      int clicks = action.getClickCount();
      // More than two clicks, or a drag after a double press, is recorded in the nClick or
      // nClickDrag form, with the click count as the first argument.
      boolean multiClickAction = clicks > 2 || (isDrag && clicks > 1);
      
      
      // The last event gives the end point of the gesture and the modifiers that are recorded.
      IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);
      Point nthPoint = new Point(eventN.getX(), eventN.getY());
      Point nthRelativePoint = new Point(nthPoint.x - rect.x, 
                                         nthPoint.y - rect.y);
      int modifiers = eventN.getModifiers();
      // For the (fist, nth) point, calculate the item and the subitem
      TableTreeItem firstNode, closestFirstNode,
                    nthNode, closestNthNode;
      Column firstCol = null, nthCol = null;
      int firstColIndex = -1, nthColIndex = 0;
 
      // A direct hit gives firstNode. Otherwise closestFirstNode is the row at the same height,
      // which lets a press right of the last column still be recorded against that row.
      firstNode = getTableTreeItemAtPoint(firstRelativePoint);
      closestFirstNode = firstNode;
      if (firstNode == null) {
          closestFirstNode = getClosestTableTreeItem(firstPoint);
      }

      if (closestFirstNode != null) {
          firstColIndex = getColumnIndexAtPoint(closestFirstNode, firstRelativePoint);
          firstCol = getColumnSubitem(firstColIndex);
      }      
      
      // If it is first event, remember preDownState
      // In the middle of gesture, we need to remember which state this gesture
      // starts from. This will be used in releasing of modifiers.
      if (action.getEventCount() == 1) {
          // On the first event of a gesture, the starting state is saved in fields so that later
          // events of the same gesture can be compared against it: the script flags, the starting
          // node, its check state, and its expand/select Action.
          preDownState = getScriptCommandFlags();
          initNode = closestFirstNode;
          inCheckBox = false;
          if (initNode != null) {
              initCheckState = isChecked(initNode);
              initState = getState(initNode); // The action state before mouse gesture
          }
      }
      
      // The end point is resolved the same way, with nthNode for a direct hit and closestNthNode
      // for the row at that height.
      nthNode = getTableTreeItemAtPoint(nthRelativePoint);
      closestNthNode = nthNode;
      if (nthNode == null) {
        closestNthNode = getClosestTableTreeItem(nthPoint);
      }
      if (closestNthNode != null) {
          nthColIndex = getColumnIndexAtPoint(closestNthNode, nthRelativePoint);
          nthCol = getColumnSubitem(nthColIndex);
      }

      // The default method is click; the branches below replace it with doubleClick, nClick,
      // nClickDrag, drag or one of the ToScreenPoint forms.
      String method = "click";
      
      if (closestFirstNode != null &&
          isPointInClientArea(firstPoint)) {
          // The event happens within this table tree
          if (multiClickAction) { // Do NClick approach
              // The nClick forms take the click count and the modifiers as their leading
              // arguments.
              args.addElement(new Integer(clicks));
              args.addElement(new MouseModifiers(modifiers));
          } else {
              // For ordinary clicks, modifiers are recorded only when they differ from a plain
              // left-button press.
              if (modifiers != MouseModifiers.MOUSE_LEFT && modifiers !=0 ) {
                  args.addElement(new MouseModifiers(modifiers));
              }
          }
          // Paths for both ends are built once, and each is wrapped in a Cell when a column was
          // found under its point.
          Subitem[] firstPath = getPath(closestFirstNode);
          List firstPathList = new List(firstPath);
          Cell firstCell = null;
          if (firstCol != null) {
              firstCell = new Cell(new Row(firstPathList), firstCol);
          }
          
          List nthPathList = null;
          Cell nthCell = null;
          if (closestNthNode != null) {
              nthPathList = new List( getPath(closestNthNode) );
              if (nthCol != null) {
                  nthCell = new Cell(new Row(nthPathList), nthCol);
              }
          }
          
          if (clicks == 2 && !isDrag) 
              method = "doubleClick";
          if (multiClickAction)
              if (!isDrag)
                  method = "nClick";
              else
                  method = "nClickDrag";
          
          // A change in the check state since the gesture began marks the gesture as a checkbox
          // click. inCheckBox then stays true until the next gesture's first event clears it.
          boolean currentCheckState = firstNode != null && isChecked(firstNode);
          if (!inCheckBox && currentCheckState!=initCheckState) {
              inCheckBox = true;
          }
          
          // Compared with initState to tell a click on the plus-minus handle from a click on the
          // row.
          Action currentState = getState(closestFirstNode);

          if (firstNode != null) {
              // For drag-like gestures, the branches below depend on where the end point landed:
              // on the same item, on another item, beside a row, elsewhere inside the widget, or
              // off the widget.
              if (multiClickAction || isDrag) {
                  if (firstNode.equals(nthNode)) {
                      if (!multiClickAction) {
                          // A plain drag that starts and ends on one item is recorded like a click
                          // target: the handle, the checkbox, the cell, or the path, in that order
                          // of preference.
                          method = "drag";
                          if (clickInsidePlusLocation(initState, currentState)) {
                              args.addElement(new List(firstPathList, Location.getPlusMinus()));
                          }
                          else if (inCheckBox) {
                              args.addElement(new List(firstPathList, Location.getCheckbox()));
                          }
                          else if (firstCell != null) {
                              args.addElement(firstCell);
                          }
                          else {
                              args.addElement(firstPathList);
                          }
                      }
                      else if (isDrag) {
                            // A multi-click drag on one item records each end as its cell or path
                            // plus the offset of the point from that cell's top-left corner.
                            method = "nClickDrag";
                            Rectangle itemRect = getScreenRectangle(firstNode, firstColIndex);
                            if (firstCell != null) {
                                args.addElement(firstCell);
                            }
                            else {
                                args.addElement(firstPathList);
                            }
                            // For example, a point at screen (210, 305) over a cell whose
                            // rectangle starts at (200, 300) is recorded as (10, 5).
                            args.addElement(new Point(firstPoint.x - itemRect.x, firstPoint.y - itemRect.y));
                          Rectangle itemRect2 = getScreenRectangle(nthNode, nthColIndex);
                            if (nthCell != null) {
                                args.addElement(nthCell);
                            }
                            else {
                                args.addElement(nthPathList);
                            }
                            args.addElement(new Point(nthPoint.x - itemRect2.x, nthPoint.y - itemRect2.y));
                      }
                      else {
                          // A multi-click without drag records the target plus the offset inside
                          // it, so playback can press at the same spot.
                          method = "nClick";
                          Rectangle itemRect = getScreenRectangle(firstNode, firstColIndex);
                          if (firstCell!=null) {
                              args.addElement(firstCell);
                          }
                          else {
                              args.addElement(firstPathList);
                          }
                          args.addElement(new Point(firstPoint.x - itemRect.x, firstPoint.y - itemRect.y));
                      }
                  }
                  else if (nthNode != null) { 
                      // For a drag between two different items, offsets are recorded only when
                      // they are needed to reproduce a handle, checkbox or multi-click drag;
                      // otherwise the two targets alone are recorded.
                      Rectangle firstItemRect,
                                nthItemRect;
                      if (!method.equals("nClickDrag"))
                          method = "drag";
                      if (method.equals("nClickDrag") || 
                          clickInsidePlusLocation(initState, currentState) || 
                          inCheckBox ) {
                          firstItemRect = getScreenRectangle(firstNode, firstColIndex);
                          nthItemRect = getScreenRectangle(nthNode, nthColIndex);
                          if (firstCell != null) 
                              args.addElement(firstCell);
                          else
                              args.addElement(firstPathList);
                          args.addElement(new Point(firstPoint.x - firstItemRect.x,
                                                    firstPoint.y - firstItemRect.y));
                          if (nthCell != null) 
                              args.addElement(nthCell);
                          else
                              args.addElement(nthPathList);
                          args.addElement(new Point(nthPoint.x - nthItemRect.x,
                                                    nthPoint.y - nthItemRect.y));
                      }
                      else {
                          if (firstCell != null) 
                              args.addElement(firstCell);
                          else
                              args.addElement(firstPathList);
                          if (nthCell != null) 
                              args.addElement(nthCell);
                          else
                              args.addElement(nthPathList);
                      }
                  }
                  else if (closestNthNode != null) { 
                      // The end point lies beside a row but on no item. The end is recorded as a
                      // Row plus a point whose x is relative to the widget and whose y is relative
                      // to that row's top.
                      Rectangle firstItemRect;
                      
                      if (!method.equals("nClickDrag"))
                          method = "drag";
                      firstItemRect = getScreenRectangle(firstNode, firstColIndex);
                      args.addElement(firstPathList);
                      args.addElement(new Point(firstPoint.x - firstItemRect.x,
                                          firstPoint.y - firstItemRect.y));
                      args.addElement(new Row(nthPathList));
                      args.addElement(new Point(nthPoint.x - rect.x,
                              nthPoint.y - getScreenRectangle(closestNthNode, 0).y));
                  }
                  else if (isPointInObject(nthPoint)) {
                      // The end point is inside the widget but near no row, so both ends are
                      // recorded as widget-relative points.
                      if (!method.equals("nClickDrag"))
                          method = "drag";
                      args.addElement(new Point(firstPoint.x - rect.x,
                                                firstPoint.y - rect.y));
                      args.addElement(new Point(nthPoint.x - rect.x,
                                                nthPoint.y - rect.y));
                  }
                  else {                
                      // The end point is outside the widget. A drop point specification from the
                      // action, when present, turns the gesture into a drag to a screen point.
                      MethodSpecification dropPoint = action.getDropPointMethodSpecification();
                      if (dropPoint != null) {
                          // The drag drops off the widget
                          args.addElement(firstPathList);
                          args.addElement(dropPoint);
                          if (method.equals("nClickDrag")) {
                              method = "nClickDragToScreenPoint";
                          }
                          else {
                              method = "dragToScreenPoint";
                          }
                      }
                      else {
                          // Without a drop point, the path is added twice, recording a drag that
                          // starts and ends on the same item.
                          args.addElement(firstPathList);
                          if (!method.equals("nClickDrag")) {
                              method = "drag";
                          }
                          args.addElement(firstPathList);
                      }
                  }
              }
              else {
                  // For a single click, an expansion flip means the plus-minus handle and a check
                  // change means the checkbox; otherwise the cell or the path is recorded.
                  if (clicks == 1) {
                      if (clickInsidePlusLocation(initState, currentState)) {
                          args.addElement(new List(firstPathList, Location.getPlusMinus()));
                      }
                      else if (inCheckBox) {
                          args.addElement(new List(firstPathList, Location.getCheckbox()));
                      }
                      else if (firstCell!=null) {
                          args.addElement(firstCell);
                      }
                      else {
                          args.addElement(firstPathList);
                      }
                  }
                  if (clicks == 2) {
                      // For a double click whose event state is PRE_DOWN with more than one event,
                      // the state of initNode at that moment is stored in firstState for the
                      // comparison below.
                      if (action.getEventState()==IMouseActionInfo.PRE_DOWN && action.getEventCount()>1) {
                        IMouseEventInfo firstEvent = action.getEventInfo(2);
                        Point secondPoint = new Point(firstEvent.getX(), firstEvent.getY());
                        firstState = getState(initNode);
                      }
                      // The handle is assumed only if the state flipped on both clicks, for
                      // example from collapse to expand and back to collapse.
                      if (initState!= null && currentState != null && clickInsidePlusLocation(initState, firstState) && clickInsidePlusLocation(firstState, currentState)) {
                          args.addElement(new List(firstPathList, Location.getPlusMinus()));
                      }
                      else if (inCheckBox) {
                          args.addElement(new List(firstPathList, Location.getCheckbox()));
                      }
                      else if (firstCell != null) {
                          args.addElement(firstCell);
                      }
                      else {
                          args.addElement(firstPathList);
                      }
                  }
              }
          }
          else { // firstNode == null
              // The start point hit no item but lies near a row, so the start is recorded as a Row
              // with a point that is relative to the widget in x and to the row top in y.
              if (closestNthNode != null) { // The end event lies near a tabletree item.
                  if (!isDrag) {
                      args.addElement(new Row(firstPathList));
                      args.addElement(new Point(firstPoint.x - rect.x,
                              firstPoint.y - getScreenRectangle(closestFirstNode, 0).y));
                  }
                  else {
                      if (!method.equals("nClickDrag"))
                          method = "drag";
                      args.addElement(new Row(firstPathList));
                      args.addElement(new Point(firstPoint.x - rect.x,
                              firstPoint.y - getScreenRectangle(closestFirstNode, 0).y));
                      args.addElement(new Row(nthPathList));
                      args.addElement(new Point(nthPoint.x - rect.x,
                              nthPoint.y - getScreenRectangle(closestNthNode, 0).y));
                  }
              }
              else if (isPointInObject(nthPoint)) {
                  // The start is on no item, the end lies near no row, and the end stays inside
                  // the widget, so the superclass records the gesture.
                  super.processSingleMouseEvent(action);
                  return;
              } else {
                  MethodSpecification dropPoint = action.getDropPointMethodSpecification();
                  if (dropPoint != null) {
                      // The drag drops off the widget
                      args.addElement(new Row(firstPathList));
                      args.addElement(new Point(firstPoint.x - rect.x,
                              firstPoint.y - getScreenRectangle(closestFirstNode, 0).y));
                      args.addElement(dropPoint);
                      if (method.equals("nClickDrag")) {
                          method = "nClickDragToScreenPoint";
                      }
                      else {
                          method = "dragToScreenPoint";
                      }
                  }
                  else {
                      // Without a drop point, a plain drag adds the path once, while nClickDrag
                      // adds it twice.
                      args.addElement(firstPathList);
                      if (!method.equals("nClickDrag")) {
                          method = "drag";
                      }
                      else {
                          args.addElement(firstPathList);
                      }
                  }
              }
          }
          
          if (FtDebug.DEBUG) debug.verbose("swt.TableTree::set spec in processSingleMouseEvent");
          // Copies the vector into the argument array for the proxy method.
          int argCount = args.size();
          Object[] argsArr = new Object[argCount];
          for (int index = 0; index < argCount; index++) {
             argsArr[index] = args.elementAt(index);
          }
          if(FtDebug.DEBUG) {
             debug.debug("ProxyMethod[" + method + "]");         
             for(int index = 0; index < argsArr.length; index++) {
                 debug.debug("\targ[" + argsArr[index] + "]");
             }
          }
          try {
              // The specification carries preDownState, which was saved at the gesture's first
              // event, rather than the flags in force now.
              action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
          }
          catch (Throwable exc) {
              // A failure while building the specification is logged, and this call sets no
              // specification on the action.
              debug.error("Exception constructing proxy method spec[" + exc + "]");
          }
          return;
      }
      
      // No tabletree item lies near the first point
      super.processSingleMouseEvent(action);
    }

    // -------------------------------------------------------------------------------
    // ISubitem implementation
    // -------------------------------------------------------------------------------

    /**
     * @see com.bravoria.test.ft.object.interfaces.ISubitem#setState(Action, Subitem)
     */
    public void setState(Action action, Subitem item) {
       // Resolves the subitem first. A plus-minus path resolves to null and is rejected here with
       // SubitemNotFoundException.
       TableTreeItem path = getTableTreeItem(item);
       
       if (path == null) {
         throw new SubitemNotFoundException(item);
        }
       
       // Compound actions change the expansion before the selection. The extend-select forms
       // require a MULTI tree and throw UnsupportedActionException otherwise.
       if (action.isSelect()) {
           selectNode(path);
       }
       else if (action.isExtendSelect()) {
           if (!allowsMultipleSelections()) {
               throw new UnsupportedActionException(action);
           }
           extendSelectNode(path);
       }
       else if (action.isDeselect()) {
           deselectNode(path);
    }
       else if (action.isCollapse()) {
           collapseNode(path);
       }
       else if (action.isExpand()) {
           expandNode(path);
       }
       else if (action.isCollapseAndExtendSelect()) {
           if (!allowsMultipleSelections()) {
               throw new UnsupportedActionException(action);
           }
           collapseNode(path);
           extendSelectNode(path);
       }
       else if (action.isExpandAndExtendSelect()) {
           if (!allowsMultipleSelections()) {
               throw new UnsupportedActionException(action);
           }
           expandNode(path);
           extendSelectNode(path);
       }
       else if (action.isCollapseAndSelect()) {
           collapseNode(path);
           selectNode(path);
       }
       else if (action.isExpandAndSelect()) {
           expandNode(path);
           selectNode(path);
       }
       else {
            throw new UnsupportedActionException(action);
        }
    }

    /**
     * @see com.bravoria.test.ft.object.interfaces.ISubitem#setState(Action, Subitem, Subitem)
     */
    public void setState(Action action, Subitem start, Subitem end ) {
        // Range actions over two subitems are not supported by this proxy.
        throw new UnsupportedMethodException(this.getClass().getName(), 
                                             "setState(Action action, Subitem start, Subitem end )");
    }
    
    /**
     * For a given TableTreeItem and a column index, get its screen rectangle
     * 
     * @param item The item to get the rectangle for. If null, returns null.
     * @param colIndex The column index of the cell. 
     * @return The screen rectangle corresponding to the item argument.
     */
    protected Rectangle getScreenRectangle(TableTreeItem item, int colIndex) {
        if (item == null)
            return null;

        // -1 means no column and is measured as column 0.
        if (colIndex == -1) {
            colIndex = 0;
        }
        org.eclipse.swt.graphics.Rectangle itemRect =  item.getBounds(colIndex);

        if (itemRect == null)
            return null;

        // The item bounds are converted to an AWT Rectangle and shifted by the widget's screen
        // origin. For example, bounds at (5, 40) in a widget whose screen rectangle starts at
        // (100, 200) give (105, 240).
        RectangleValueConverter converter = new RectangleValueConverter();
        Rectangle screenRect = null;
        try
        {
            screenRect = (Rectangle)converter.convertToValue(itemRect);
        }
        catch (ClassCastException e)
        {
            // Do  nothing.
        }
      
        Rectangle rect = getScreenRectangle();
        screenRect.x += rect.x;
        screenRect.y += rect.y;

        // On GTK with a visible header, the first row is scrolled into view and its bounds are
        // read; if its y lies above the header height, the rectangle is shifted down by that
        // height. The item itself is scrolled into view afterwards, so the table ends up showing
        // the measured item.
        if (isGTK()) {
            try
            {
                TableTree theTableTree = (TableTree) theTestObject;
                Table theTable = theTableTree.getTable();
                if (theTable.getHeaderVisible()) {
                    TableTreeItem items[] = getItems();
                    TableTreeItem firstItem = items[0];
                    scrollCellIntoView(firstItem, colIndex, false);
                    org.eclipse.swt.graphics.Rectangle firstItemRect =  firstItem.getBounds(colIndex);
                    scrollCellIntoView(item, colIndex, false);
                    int headerHeight = theTable.getHeaderHeight();
                    if ((firstItemRect.y) < headerHeight) {
                        screenRect.y += headerHeight;
                    }
                }
            }
            catch (Exception e) {
              // Do nothing, return the screen rectangle best guess.
            }
        }
        return screenRect;
      }

    /**
     * For a given Subitem, return the screen rectangle corresponding to its location.
     *
     * @param subitem The Subitem to get the rectangle for.
     * @return The result of the conversion.
     */
    public Rectangle getScreenRectangle(Subitem subitem) {
        TableTreeItem theTableTreeItem = null;
        int colIndex = -1;
        Subitem tempSubitem = subitem;
        
        // For a Cell, the column decides which cell bounds to measure, and the row's subitem
        // decides which item.
        if (subitem instanceof Cell) {
            Column column = ((Cell)subitem).getColumn();
            colIndex = getColumnIndex(column);
            tempSubitem = ((Cell)subitem).getRow().getSubitem();
        }
        
        if (tempSubitem instanceof List) {
             List itemList = (List)tempSubitem;
             int count = itemList.getSubitemCount();

             if (count < 1) {
                 throw new SubitemNotFoundException(subitem);
             }

             Subitem lastItem = itemList.getSubitem(itemList.getSubitemCount()-1);
             // The plus-minus handle has no rectangle of its own, so it is refused rather than
             // measured.
             if (lastItem instanceof Location) {
                 if (((Location)lastItem).isPlusMinus()) {
                     throw new UnsupportedActionException(Message.fmt("java.gui.combobox.no_screen_rectangle"));
                 }
                 else {
                     throw new UnsupportedSubitemException(subitem);
                 }
             }
             else {
                 theTableTreeItem = getTableTreeItem(tempSubitem);
             }
        }
        else {
             theTableTreeItem = getTableTreeItem(tempSubitem);
        }

        if (theTableTreeItem == null) {
            throw new SubitemNotFoundException(subitem);
        }
        
        // Make sure the item is representable with a screen rectangle 
        // using the expansion state of its parent items
        TableTreeItem parentItem = theTableTreeItem.getParentItem();
        // Expanding every collapsed ancestor makes the item a visible row. This changes the tree's
        // expansion state and is not undone.
        while (parentItem != null) {
          if (!parentItem.getExpanded()) {
              parentItem.setExpanded(true);
          }
          parentItem = parentItem.getParentItem();
            }

        // The item is scrolled into view before it is measured, so that its bounds describe an
        // on-screen position.
        scrollCellIntoView(theTableTreeItem, colIndex, false);
        
        // Use the full path Subitem to generate the rectangle
        Rectangle pathRect;
        pathRect = getScreenRectangle(theTableTreeItem, colIndex);
        
        if (pathRect == null) {
            throw new SubitemNotFoundException(subitem);
        }
        
        // If it was a Row subitem, throw away the header x
        // coordinate and return the widget client area boundaries
        // intsead.        
        if (subitem instanceof Row) {
            // A Row spans the widget's full width at the item's y and height. For example, a
            // widget at x 100 with width 400 and an item at y 240 with height 18 give (100, 240,
            // 400, 18).
            Rectangle rowRect;
            rowRect = new Rectangle();
            Rectangle rect = getScreenRectangle();            
            rowRect.x = rect.x;
            rowRect.y = pathRect.y;
            rowRect.height = pathRect.height;
            rowRect.width = rect.width;
            return rowRect;
        }
        else {
            return pathRect;
        }
    }    
    
    /**
     * Index columns map directly, and header columns are matched by exact text against each column
     * name. The result is -1 when no header matches, and getScreenRectangle and scrollCellIntoView
     * treat -1 as column 0.
     */
    private int getColumnIndex(Column column) {
        int columnIndex = -1;
        if (column.isIndex()) {
            columnIndex = column.getIndex().getIndex();
        }
        else if (column.isHeader()) {
            String columnName = column.getHeader();
            for (int i = 0; i < getColumnCount(); i++) {
              if (getColumnName(i).equals(columnName)) {
                  columnIndex = i;
                  break;
              }
        }
    }           
        return columnIndex;
    }
    /**
     * For a given Subitem, click on it
     *
     * @param subitem The Subitem to be clicked.
     */
    public void click(Subitem subitem)
    {
        // If the last subitem is Location, check it is checkbox.
        int colIndex = -1;
        Subitem tempSubitem = subitem;
        
        if (subitem instanceof Cell) {
            Column column = ((Cell)subitem).getColumn();
            colIndex = getColumnIndex(column);
            tempSubitem = ((Cell)subitem).getRow().getSubitem();
        }

        if (tempSubitem instanceof List) {
            List itemList = (List)tempSubitem;
            int count = itemList.getSubitemCount();
            if (count < 1) {
                throw new SubitemNotFoundException(subitem);
            }

            Subitem lastItem = itemList.getSubitem(itemList.getSubitemCount()-1);
            if (lastItem instanceof Location) {
                if (((Location)lastItem).isPlusMinus()) {
                    // Find the corresponding expand/collapse 
                    count--;
                    Subitem[] restItems = new Subitem[count];
                    for (int i=0; i<count; i++) {
                        restItems[i] = itemList.getSubitem(i);
                    }
                    List newItem = new List(restItems);
                    TableTreeItem theTableTreeItem = getTableTreeItem(newItem);
                    
                    if(theTableTreeItem == null || theTableTreeItem.getItems() == null || theTableTreeItem.getItemCount() <= 0) {
                      // There is no point in trying to expand a leaf node ;-).
                      throw new SubitemNotFoundException(subitem);
                    }
                    
                    // Make sure the item is representable with a screen rectangle 
                    // using the expansion state of its parent items
                    TableTreeItem parentItem = theTableTreeItem.getParentItem();
                    while (parentItem != null) {
                      if (!parentItem.getExpanded()) {
                          parentItem.setExpanded(true);
                      }
                      parentItem = parentItem.getParentItem();
                    }
                    
                    scrollCellIntoView(theTableTreeItem, colIndex, false);
                    
                    // Use the full path Subitem to generate the rectangle
                    Rectangle pathRect;
                    pathRect = getScreenRectangle(theTableTreeItem, colIndex);
                    
                    if (pathRect == null) {
                        throw new SubitemNotFoundException(subitem);
                    }
                    activateTopWindow();
                    // Click on expand collapse
                    Point pt = new Point (pathRect.x + 5, pathRect.y + pathRect.height / 2);
                    BaseChannelScreen.nClick(1, LEFT, pt);
                    return;
                }
                else if (((Location)lastItem).isCheckbox()) {
                    // For a checkbox Location, the Location is likewise dropped, and the scroll
                    // below is told it targets the checkbox.
                    count--;
                    Subitem[] restItems = new Subitem[count];
                    for (int i=0; i<count; i++) {
                        restItems[i] = itemList.getSubitem(i);
                    }
                    List newItem = new List(restItems);
                    TableTreeItem theTableTreeItem = getTableTreeItem(newItem);
                    if (theTableTreeItem == null) {
                        throw new SubitemNotFoundException(subitem);
                    }

                    // Make sure the item is representable with a screen rectangle 
                    // using the expansion state of its parent items
                    TableTreeItem parentItem = theTableTreeItem.getParentItem();
                    while (parentItem != null) {
                      if (!parentItem.getExpanded()) {
                          parentItem.setExpanded(true);
                      }
                      parentItem = parentItem.getParentItem();
                    }

                    scrollCellIntoView(theTableTreeItem, colIndex, true);
                    
                    // Use the full path Subitem to generate the rectangle
                    Rectangle pathRect;
                    pathRect = getScreenRectangle(theTableTreeItem, colIndex);
                    
                    if (pathRect == null) {
                        throw new SubitemNotFoundException(subitem);
                    }
                    activateTopWindow();
                    Point pt = null;
                    // The checkbox point lies 9 pixels inside the left edge on GTK and 5 pixels
                    // left of it elsewhere, at half the height of the rectangle.
                    if (isGTK()) { 
                        pt = new Point (pathRect.x + 9, pathRect.y + pathRect.height / 2);
                    }
                    else {
                        pt = new Point (pathRect.x - 5, pathRect.y + pathRect.height / 2);                        
                    }
                    BaseChannelScreen.nClick(1, LEFT, pt);
                    return;
                }
                else {
                    throw new UnsupportedSubitemException(subitem);
                }
                
            }
            else {// Clicks not on handle, checkbox, or intended subitem.
                // Any other path is clicked with the left button through the two-argument click.
                click(LEFT, subitem);
            }
        }
        else {// Clicks not on handle, checkbox, or intended subitem.
            click(LEFT, subitem);
        }
    }


    /**
     * For a given Subitem, double-click on it.
     *
     * @param subitem The Subitem to be clicked.
     */
    public void doubleClick(Subitem subitem)
    {
        // If the last subitem is Location, check it is checkbox.
        int colIndex = -1;
        Subitem tempSubitem = subitem;
        
        if (subitem instanceof Cell) {
            Column column = ((Cell)subitem).getColumn();
            colIndex = getColumnIndex(column);
            tempSubitem = ((Cell)subitem).getRow().getSubitem();
        }

        if (tempSubitem instanceof List) {
            List itemList = (List)tempSubitem;
            int count = itemList.getSubitemCount();
            if (count < 1) {
                throw new SubitemNotFoundException(subitem);
            }

            Subitem lastItem = itemList.getSubitem(itemList.getSubitemCount()-1);
            if (lastItem instanceof Location) {
                if (((Location)lastItem).isPlusMinus()) {
                    // Find the corresponding expand/collapse for this item
                    count--;
                    Subitem[] restItems = new Subitem[count];
                    for (int i=0; i<count; i++) {
                        restItems[i] = itemList.getSubitem(i);
                    }
                    List newItem = new List(restItems);
                    TableTreeItem theTableTreeItem = getTableTreeItem(newItem);

                    if(theTableTreeItem == null || theTableTreeItem.getItems() == null || theTableTreeItem.getItemCount() <= 0) {
                      // There is no point in trying to expand a leaf node ;-).
                      throw new SubitemNotFoundException(subitem);
                    }
                    
                    // Make sure the item is representable with a screen rectangle 
                    // using the expansion state of its parent items
                    TableTreeItem parentItem = theTableTreeItem.getParentItem();
                    while (parentItem != null) {
                      if (!parentItem.getExpanded()) {
                          parentItem.setExpanded(true);
                      }
                      parentItem = parentItem.getParentItem();
                    }

                    scrollCellIntoView(theTableTreeItem, colIndex, false);
                    
                    // Use the full path Subitem to generate the rectangle
                    Rectangle pathRect;
                    pathRect = getScreenRectangle(theTableTreeItem, colIndex);
                    
                    if (pathRect == null) {
                        throw new SubitemNotFoundException(subitem);
                    }
                    activateTopWindow();
                    // Click on expand collapse
                    Point pt = null;
                    // The handle point differs by platform: 26 pixels right of the left edge on
                    // GTK and 5 pixels elsewhere, at half height.
                    if (isGTK()) {
                      pt = new Point (pathRect.x + 26, pathRect.y + pathRect.height / 2);
                    } else {
                      pt = new Point (pathRect.x + 5, pathRect.y + pathRect.height / 2);
                    }
                    BaseChannelScreen.nClick(1, LEFT, pt);
                    return;
                }
                else if (((Location)lastItem).isCheckbox()) {
                    // See if the subitem up to the checkbox is elligible
                    // for having a screen rectangle

                    // Change the Subitem object to be the item minus the checkbox (PathSubitem)
                    count--;
                    Subitem[] restItems = new Subitem[count];
                    for (int i=0; i<count; i++) {
                        restItems[i] = itemList.getSubitem(i);
                    }
                    List newItem = new List(restItems);
                    TableTreeItem theTableTreeItem = getTableTreeItem(newItem);
                    if (theTableTreeItem == null) {
                        throw new SubitemNotFoundException(subitem);
                    }
                    
                    // Make sure the item is representable with a screen rectangle 
                    // using the expansion state of its parent items
                    TableTreeItem parentItem = theTableTreeItem.getParentItem();
                    while (parentItem != null) {
                      if (!parentItem.getExpanded()) {
                          parentItem.setExpanded(true);
                      }
                      parentItem = parentItem.getParentItem();
                    }

                    scrollCellIntoView(theTableTreeItem, colIndex, true);
                    
                    // Use the full path Subitem to generate the rectangle
                    Rectangle pathRect;
                    pathRect = getScreenRectangle(theTableTreeItem, colIndex);
                    
                    if (pathRect == null) {
                        throw new SubitemNotFoundException(subitem);
                    }
                    activateTopWindow();
                    Point pt = null;
                    if (isGTK()) { 
                        pt = new Point (pathRect.x + 9, pathRect.y + pathRect.height / 2);
                    }
                    else {
                        pt = new Point (pathRect.x - 5, pathRect.y + pathRect.height / 2);                        
                    }
                    BaseChannelScreen.nClick(1, LEFT, pt);
                    return;
                }
                else {
                    throw new UnsupportedSubitemException(subitem);
                }
                
            }
            else {// Click on intended text, either the full subitem, or column subitem.
                // Other targets are double-clicked with the left button through the two-argument
                // doubleClick.
                doubleClick(LEFT, subitem);
            }
        }
        else {// Click on intended text, either the full subitem, or column subitem.
            doubleClick(LEFT, subitem);
        }
    }    
    
    /**
     * For a given Subitem, drag the handle, checkbox, or the item.
     *
     * @param subitem The Subitem to be dragged.
     */
    public void drag(Subitem subitem)
    {
        // If the last subitem is Location, check it is checkbox.
        int colIndex = -1;
        Subitem tempSubitem = subitem;
        
        if (subitem instanceof Cell) {
            Column column = ((Cell)subitem).getColumn();
            colIndex = getColumnIndex(column);
            tempSubitem = ((Cell)subitem).getRow().getSubitem();
        }

        if (tempSubitem instanceof List) {
            List itemList = (List)tempSubitem;
            int count = itemList.getSubitemCount();
            if (count < 1) {
                throw new SubitemNotFoundException(subitem);
            }

            Subitem lastItem = itemList.getSubitem(itemList.getSubitemCount()-1);
            if (lastItem instanceof Location) {
                if (((Location)lastItem).isPlusMinus()) {
            
                    // Find the corresponding expand/collapse for this item
                    count--;
                    Subitem[] restItems = new Subitem[count];
                    for (int i=0; i<count; i++) {
                        restItems[i] = itemList.getSubitem(i);
                    }
                    List newItem = new List(restItems);
                    TableTreeItem theTableTreeItem = getTableTreeItem(newItem);

                    if(theTableTreeItem == null || theTableTreeItem.getItems() == null || theTableTreeItem.getItemCount() <= 0) {
                      // There is no point in trying to expand a leaf node ;-).
                      throw new SubitemNotFoundException(subitem);
                    }
                    
                    scrollCellIntoView(theTableTreeItem, colIndex, false);
                    
                    // Use the full path Subitem to generate the rectangle
                    Rectangle pathRect;
                    pathRect = getScreenRectangle(theTableTreeItem, colIndex);
                    
                    if (pathRect == null) {
                        throw new SubitemNotFoundException(subitem);
                    }
                    activateTopWindow();
                    // Drag on expand collapse
                    Point pt1 = new Point(pathRect.x + 4, pathRect.y + pathRect.height / 2 - 1);
                    Point pt2 = new Point(pathRect.x + 6, pathRect.y  + pathRect.height / 2 - 1);
                    BaseChannelScreen.drag(new MouseModifiers(1), pt1, pt2);
                    return;
                }
                else if (((Location)lastItem).isCheckbox()) {

                    // Change the Subitem object to be the item minus the checkbox (PathSubitem)
                    count--;
                    Subitem[] restItems = new Subitem[count];
                    for (int i=0; i<count; i++) {
                        restItems[i] = itemList.getSubitem(i);
                    }
                    List newItem = new List(restItems);
                    TableTreeItem theTableTreeItem = getTableTreeItem(newItem);
                    if (theTableTreeItem == null) {
                        throw new SubitemNotFoundException(subitem);
                    }
                    
                    scrollCellIntoView(theTableTreeItem, colIndex, true);
                    
                    // Use the full path Subitem to generate the rectangle
                    Rectangle pathRect;
                    pathRect = getScreenRectangle(theTableTreeItem, colIndex);
                    
                    if (pathRect == null) {
                        throw new SubitemNotFoundException(subitem);
                    }
                    activateTopWindow();
                    // The checkbox drag mirrors the handle drag on the other side of the edge,
                    // from 4 to 6 pixels left of it.
                    Point pt1 = new Point(pathRect.x - 4, pathRect.y + pathRect.height / 2 - 1);
                    Point pt2 = new Point(pathRect.x - 6, pathRect.y  + pathRect.height / 2 - 1);
                    BaseChannelScreen.drag(new MouseModifiers(1), pt1, pt2);
                    return;
                }
                else {
                    throw new UnsupportedSubitemException(subitem);
                }
                
            }
            else {// Drag on intended subitem.
                // Other targets are dragged with the left button through the two-argument drag.
                drag(LEFT, subitem);
            }
        }
        else {// Drag on intended subitem.
            drag(LEFT, subitem);
        }
    }    

    /**
     * Check if a TableTreeItem node has duplicate children.
     * 
     * @param path The node to be checked.
     * @param node The child node name.
     * @return true if there are duplicate children; false otherwise.
     */
    protected boolean hasDuplicateChildren(TableTreeItem path, String node) {
      // Zero or one child cannot contain a duplicate. Otherwise the method counts the children
      // whose text equals node and returns true for two or more; for example, children A, B, A
      // with node A give a count of 2.
      int count = path.getItemCount();
      if ( count <= 1) {
        return false;
      }
      TableTreeItem[] children = getItems(path);
      int counter = 0;
      for (int i = 0; i < count; i++) {
          if (children[i].getText().equals(node)) {
            counter++;
        }
      } 
      if (counter > 1) {
          return true;
      }
      return false;
    }

    /**
     * State of the gesture being recorded. firstState holds the node's state at the first press of
     * a double click.
     */
    private Action firstState = null;
    /**
     * Expand/select Action of initNode when the gesture began, compared against later states to
     * detect clicks on the handle.
     */
    private Action initState = null;
    /**
     * Row under or nearest to the gesture's first event.
     */
    private TableTreeItem initNode = null;
    /**
     * Check state of initNode when the gesture began; a later difference sets inCheckBox.
     */
    boolean initCheckState = false;
    /**
     * Cached result of getCheckable, which only ever changes from false to true.
     */
    private boolean isCheckable = false;
    /**
     * Set once a check change is seen during a gesture, and cleared at the gesture's first event.
     */
    private boolean inCheckBox = false;
    /**
     * Columns captured by getRootNodes for column-info test data and read by getNode.
     */
    private TableColumn[] tableColumns = null; 

    // -------------------------------------------------------------------------------
    // Test Data Support
    // -------------------------------------------------------------------------------

    private static final String TESTDATA_TREE = "tabletree";
    private static final String TESTDATA_TREE_DESCRIPTION = "tabletree Hierarchy";
    private static final String TESTDATA_SELECTED = "selected";
    private static final String TESTDATA_SELECTED_DESCRIPTION = "selected tabletree Hierarchy";
    private static final String TESTDATA_CHECKED = "checked";
    private static final String TESTDATA_CHECKED_DESCRIPTION = "checked tabletree Hierarchy";
    private static final String TESTDATA_COLUMNINFO = "columnInfo";
    private static final String TESTDATA_COLUMNINFO_DESCRIPTION = "Tabletree Hierarchy with Column Info";

    /**
     * Adds the tabletree data types to the inherited ones. The checked type is offered only when
     * the table has checkboxes.
     */
    public java.util.Hashtable getTestDataTypes() {
        if (!isCheckable) { // Only check once 
            isCheckable = getCheckable();
        }
        java.util.Hashtable result = super.getTestDataTypes();
        result.put(TESTDATA_TREE, TESTDATA_TREE_DESCRIPTION);
        result.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
        result.put(TESTDATA_COLUMNINFO, TESTDATA_COLUMNINFO_DESCRIPTION);
        if (isCheckable) {
            result.put(TESTDATA_CHECKED, TESTDATA_CHECKED_DESCRIPTION);
        }
        return result;
    }

    /**
     * Each known type rebuilds the tree from the live widget with one flag set in getRootNodes;
     * unknown types go to the superclass.
     */
    public com.bravoria.test.ft.vp.ITestData getTestData(String testDataType) {

        if(FtDebug.DEBUG) debug.debug("TableTreeProxy.getTestData: " + testDataType);

        if (testDataType.equals(TESTDATA_TREE)) {
            return new com.bravoria.test.ft.vp.impl.TestDataTree(getRootNodes(false, false, false));
      }
        else if (testDataType.equals(TESTDATA_SELECTED)) {
            return new com.bravoria.test.ft.vp.impl.TestDataTree(getRootNodes(true, false, false));
        }
        else if (testDataType.equals(TESTDATA_CHECKED)) {
            return new com.bravoria.test.ft.vp.impl.TestDataTree(getRootNodes(false, true, false));
        }
        else if (testDataType.equals(TESTDATA_COLUMNINFO)) {
            return new com.bravoria.test.ft.vp.impl.TestDataTree(getRootNodes(false, false, true));
        }
        else {
        return super.getTestData(testDataType);
      }
    }

    /**
     * Builds the top-level test data nodes. The three flags choose which kind of node getNode
     * builds; checked takes precedence over columnInfo, which takes precedence over the selected
     * filter.
     */
    private com.bravoria.test.ft.vp.ITestDataTreeNodes getRootNodes(boolean selected, boolean checked, boolean columnInfo) {

        Vector selectedNodeCache = new Vector(80);
      
        // Column info needs the inner Table's columns. They are stored in tableColumns for getNode
        // to read, and a failure is logged while the field keeps its previous value.
        if (columnInfo) {
            try {
                tableColumns = ((TableTree) theTestObject).getTable().getColumns();
            }
            catch (Exception exc) {
                debug.error(exc.toString());
            }    
        }        

        // For selected data, the cache holds every selected item plus all of its ancestors, so the
        // walk keeps only the branches that lead to a selection. For example, selecting A/A1/x
        // adds x, A1 and A.
        if(selected) {
            TableTreeItem[] selectedItems = getSelectedItems();
            Object[] selectedNodes = (Object[])selectedItems; 

            // With no selection array, the result is null rather than an empty node set.
            if(selectedNodes == null)
                return null;

            for(int i = 0; i < selectedNodes.length; i++) {
                selectedNodeCache.addElement(selectedNodes[i]);
        
                TableTreeItem path = (TableTreeItem)selectedNodes[i];
                
                TableTreeItem parent = null;
            while((parent = path.getParentItem()) != null){
                    if(!selectedNodeCache.contains(parent))
                        selectedNodeCache.addElement(parent);
                    path = parent;
                }
            }
        }

        Vector nodeCache = new Vector(20);

        Object[] children = getTableTreeNodeChildrenArray(theTestObject);

        if(children != null) {
            for(int i = 0; i < children.length; i++)   {
                if (checked) {
                    nodeCache.addElement(getNode(children[i], null, selected, selectedNodeCache, checked, false));
                }
                else if (columnInfo) {
                    nodeCache.addElement(getNode(children[i], null, selected, selectedNodeCache, false, true));
                }
                else if(!selected || selectedNodeCache.contains(children[i])) {
                // Outside the checked and columnInfo modes, a top-level node is kept only when
                // selected data is not requested or the node lies on a path to a selection.
                nodeCache.addElement(getNode(children[i], null, selected, selectedNodeCache, false, false));
            }
            }
        }

        // Copies the kept nodes into the array that backs the node set.
        com.bravoria.test.ft.vp.ITestDataTreeNode[] nodes = new com.bravoria.test.ft.vp.impl.TestDataTreeNode[nodeCache.size()];

        for(int i = 0; i < nodes.length; i++)
            nodes[i] = (com.bravoria.test.ft.vp.ITestDataTreeNode)nodeCache.elementAt(i);

        return new com.bravoria.test.ft.vp.impl.TestDataTreeNodes(nodes);
    }

    private com.bravoria.test.ft.vp.ITestDataTreeNode getNode(Object item, com.bravoria.test.ft.vp.ITestDataTreeNode parent, boolean selected, Vector selectedNodeCache, boolean checked, boolean columnInfo) {

        // Builds one test data node from the item's text, read through reflection, and recurses
        // into the children in the same mode.
        String text = FtReflection.invokeStringMethod("getText", item);
        ITestDataTreeNode node = null;
        // Checked mode wraps the text in attributes that carry a checkbox and its state.
        if (checked) {
            com.bravoria.test.ft.vp.ITestDataTreeAttributes attr = new com.bravoria.test.ft.vp.impl.TestDataTreeAttributes(text);
            attr.setCheckbox(true);
            attr.setCheckState(getCheckState(item));
            node = new com.bravoria.test.ft.vp.impl.TestDataTreeNode(parent, attr, null, false);        
                
        }
        else if (columnInfo) {
            // Column info is a property set: CheckedState when the table is checkable, then each
            // column header mapped to the item's text in that column through getText(int). A
            // column whose lookup fails is skipped.
            com.bravoria.test.ft.vp.impl.MaskedPropertySet info = new com.bravoria.test.ft.vp.impl.MaskedPropertySet();
            if (isCheckable) {
                info.addProperty(new String("CheckedState"), getCheckState(item), false);
            }
            if (item instanceof TableTreeItem) {
                TableTreeItem item1 = (TableTreeItem)item; 
            if (tableColumns != null) {
                for (int i = 0; i < tableColumns.length; i++) {
                    try {
                        Object[] args= {new Integer(i)};
                        Class[] paramTypes = {int.class};
                        info.addProperty(tableColumns[i].getText(),
                                      FtReflection.invokeMethod("getText", item, args, paramTypes),
                                         false);
                    }
                    catch(Exception e) {
                        continue; // Catch any errors here.
                }                                                      
            }  
            } 
            }
            ITestDataTreeAttributes attr;
            if (info != null) {
                attr = new com.bravoria.test.ft.vp.impl.TestDataTreeAttributes(info);
                attr.setText(text);
            }
            else {
                attr = new com.bravoria.test.ft.vp.impl.TestDataTreeAttributes(text);
            }
            node = new com.bravoria.test.ft.vp.impl.TestDataTreeNode(parent, attr, null, false);        
        }
        else {
            node = new com.bravoria.test.ft.vp.impl.TestDataTreeNode(parent, text, null, false);
        } 
        
        // In selected mode, every node on a kept branch that is not itself selected stays in the
        // tree but is masked.
        if(selected)
            node.setMasked(!isSelected(item));

        Vector nodeCache = new Vector(20);

        Object[] children = getTableTreeNodeChildrenArray(item);

        if(children != null) {
            int length = children.length;
            if (length > 0) {
                for(int i = 0; i < length; i++) {
                    // In checked and columnInfo modes, child nodes are created with a null parent,
                    // while the plain mode passes this node as their parent; all of them are
                    // attached with setChildren below.
                    if (checked) {
                        nodeCache.addElement(getNode(children[i], null, selected, selectedNodeCache, checked, false));
                    }
                    else if (columnInfo) {
                        nodeCache.addElement(getNode(children[i], null, selected, selectedNodeCache, false, true));
                    }
                    else if (!selected || selectedNodeCache.contains(children[i])) {
                    nodeCache.addElement(getNode(children[i], node, selected, selectedNodeCache, false, false));
                }
            }

                int size = nodeCache.size();
                // setChildren is called only when at least one child was kept.
                if (size > 0) {
                    ITestDataTreeNode[] childNodes = new ITestDataTreeNode[size];
                    for(int i = 0; i < size; i++) {
                        childNodes[i] = (com.bravoria.test.ft.vp.ITestDataTreeNode)nodeCache.elementAt(i);
                    }
                    node.setChildren(childNodes);
            }
            }
        }
      
        return node;
    }

    public com.bravoria.test.ft.vp.ITestData updateTestData(String testDataType, com.bravoria.test.ft.vp.ITestData testData) {
        
        // Ignores the data passed in and rebuilds it from the widget for the known types; other
        // types are fetched through the superclass getTestData.
        if (testDataType.equals(TESTDATA_TREE)) {
            return new com.bravoria.test.ft.vp.impl.TestDataTree(getRootNodes(false, false, false));
          }
        else if (testDataType.equals(TESTDATA_SELECTED)) {
            return new com.bravoria.test.ft.vp.impl.TestDataTree(getRootNodes(true, false, false));
        }
        else if (testDataType.equals(TESTDATA_CHECKED)) {
            return new com.bravoria.test.ft.vp.impl.TestDataTree(getRootNodes(false, true, false));
          }
        else if (testDataType.equals(TESTDATA_COLUMNINFO)) {
            return new com.bravoria.test.ft.vp.impl.TestDataTree(getRootNodes(false, false, true));
        }
        else {
            return super.getTestData(testDataType);
        }
    }

    /**
     * Supplies children for the test data walk: the root items for the tree itself, the child
     * items for a node, and null for anything else.
     */
    private Object[] getTableTreeNodeChildrenArray(Object node) {
        Object[] items = (Object[])null;

        if(node instanceof TableTree)
            items =  getItems();
        else if(node instanceof TableTreeItem)
            items = getItems((TableTreeItem)node);

        return items;
    }
    
    // -------------------------------------------------------------------------------
    // Generic Property indexed access Support
    // -------------------------------------------------------------------------------
    /**
     * For any given name, return Object which represents the named property.  This method 
     * overrides the base class implementation to support implementation-specific named properties.
     *
     * @param propertyName The name of the property to get the value for.
     * @return The value of the named property.
     */
    public Object getProperty(String propertyName) {
       // The position property is the widget's screen y as an Integer; any other property goes to
       // the superclass.
       if(propertyName.equals("position")) {
          Rectangle rect = getScreenRectangle();  

          return new Integer(rect.y);
       }

       return super.getProperty(propertyName);
    }
  }
