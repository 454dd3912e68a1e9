package com.bravoria.test.ft.wswplugin.datatransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * Class for presenting lists of elements with a check box.
 * To find out what items in the list have been checked, this 
 * class will listen for check state changes and keep its own
 * set of state for each checked item. The values can be accessed
 * through accessor methods.
 *
 */

public class CheckboxTreeGroup implements ICheckStateListener, ITreeViewerListener {
	/**
	 * Tree input; handed to the viewer by initialize() and searched by aboutToOpen().
	 */
	private Object fRoot;
	private Object fCurrentTreeSelection;

	/**
	 * Nodes already expanded once. checkNewTreeElements runs on a node's children only the first
	 * time the node expands.
	 */
	private List fExpandedTreeNodes = new ArrayList();

	// contains elements whose state has been determined
	private Map fCheckedStateStore = new HashMap(9);

	//contains white checked elements (checked and all childen checked)
	private List fWhiteCheckedTreeItems = new ArrayList();

	
	
	private List fListeners = new ArrayList();
	private ITreeContentProvider fTreeContentProvider;
	private IStructuredContentProvider fListContentProvider;
	private ILabelProvider fTreeLabelProvider;
	private ILabelProvider fListLabelProvider;
	private CheckboxTreeViewer fTreeViewer;



/////////////////////////////////////////////////////////////////////////////////////////////////
//Check boxes for non-leaf nodes: a check box is grey if one or more of its descendents
//are checked, or white if all of its children are checked and all of its descendents are white
/////////////////////////////////////////////////////////////////////////////////////////////////	

	/**
	 * Creates a new CheckboxTreeGroup.
	 *
	 * @param parent the parent composite
	 * @param root the root of the tree
	 * @param treeContentProvider the content provider for the tree
	 * @param treeLabelProvider the label provider for the tree
	 * @param width the width of the group
	 * @param height the height of the group
	 */
	public CheckboxTreeGroup(
		Composite parent,
		Object root,
		ITreeContentProvider treeContentProvider,
		ILabelProvider treeLabelProvider,
		int width,
		int height) {

		fRoot = root;
		fTreeContentProvider = treeContentProvider;
		fTreeLabelProvider = treeLabelProvider;

		createContents(parent, width, height);
	}

	/**
	 * Notifies list that is will be opened in a dialog.
	 * Handles initialising the selection of child elements.
	 */
	public void aboutToOpen() {

		//determine the white checked elements for the tree
		determineWhiteCheckedDescendents(fRoot);

		// Check, grey or uncheck children as appropriate
		checkNewTreeElements(getTreeChildren(fRoot));

		fCurrentTreeSelection = null;
		Object[] treeElements = getTreeChildren(fRoot);
		// The first visible top-level child gets the selection. An empty tree leaves the selection
		// unchanged.
		Object firstElement = (treeElements.length > 0) ? treeElements[0] : null;

		if (firstElement != null) {
			fTreeViewer.setSelection(new StructuredSelection(firstElement));
		}

		fTreeViewer.getControl().setFocus();
	}
	/**
	 * Adds the listener to the collection of listeners who will
	 * be notified when the current checked state of the list changes
	 *
	 * @param listener an ICheckStateListener
	 */
	public void addCheckStateListener(ICheckStateListener listener) {

		fListeners.add(listener);
	}
	/**
	 * Adds this item and all of its ancestors to the checked store,
	 * unless they are already there.
	 *
	 * @param element java.lang.Object
	 */
	private void addToHierarchyToCheckedStore(Object element) {
		// An existing entry is kept, so its checked-item list survives. The walk does not stop at
		// an existing entry or at an IWorkspaceRoot; it always climbs until getParent returns
		// null.
		if (!fCheckedStateStore.containsKey(element)) {
			fCheckedStateStore.put(element, new ArrayList());
		}

		Object parent = fTreeContentProvider.getParent(element);

		if (parent != null) {
			addToHierarchyToCheckedStore(parent);
		}
	}
	/**
	 * Returns whether all the children of this element are white checked
	 *
	 * @param element  the object
	 * @return boolean <code>true</code> if all of the children are white checked,
	 *                                  <code>false</code> if not
	 */
	protected boolean areAllChildrenWhiteChecked(Object element) {
		// An element with no visible children passes, so a leaf never blocks its parent.
		Object[] children = getTreeChildren(element);
		
		for (int i = 0; i < children.length; i++) {
			if (fWhiteCheckedTreeItems.contains(children[i]) == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Returns whether all the children of this element are checked
	 *
	 * @param element  the object
	 * @return boolean <code>true</code> if all of the children are checked,
	 *                                  <code>false</code> if not
	 */
	protected boolean areAllElementsChecked(Object element) {
		
		// Without an entry the element is not checked at all. Only sizes are compared, not
		// members: a folder with 3 visible children and a stored list of 3 items passes.
		List checkedItems = (List) fCheckedStateStore.get(element);
		if(checkedItems == null){
			return false;
		}
		return getListItemsSize(element) == checkedItems.size();
	}
	/**
	 * Update the check state of the provided tree elements based on the selection.
	 * @param children Object[]
	 */
	protected void checkNewTreeElements(Object[] children) {

		

		for (int i = 0; i < children.length; i++) {
			Object child = children[i];
			
			// Presence in the store marks the item as checked. It is shown gray unless it is also
			// white checked.
			boolean shouldBeChecked = fCheckedStateStore.containsKey(child);
			fTreeViewer.setChecked(child, shouldBeChecked);
			fTreeViewer.setGrayed(child, shouldBeChecked && !fWhiteCheckedTreeItems.contains(child));
		}

	}
	/* (non-Javadoc)
	 * Method declared on ICheckStateListener.
	 */
	public void checkStateChanged(final CheckStateChangedEvent event) {
		// The work can walk whole subtrees, so it runs under a busy cursor. Listeners are notified
		// even when the event comes from another viewer.
		BusyIndicator.showWhile(fTreeViewer.getControl().getDisplay(), new Runnable() {
			public void run() {
				if (event.getCheckable().equals(fTreeViewer)) {
					treeItemChecked(event.getElement(), event.getChecked());
				}
				notifyCheckStateChangeListeners(event);
			}
		});
	}
	/**
	 * Creates the contents of the checkbox tree group.
	 *
	 * @param parent the parent composite
	 * @param width the width of the group
	 * @param height the height of the group
	 */
	protected void createContents(Composite parent, int width, int height) {
			
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		createTreeViewer(composite, width, height);
		// setInput needs the viewer, so this must come after createTreeViewer.
		initialize();

	}
	/**
	 * Creates the checkbox tree viewer.
	 *
	 * @param parent the parent composite
	 * @param width the width of the viewer
	 * @param height the height of the viewer
	 */
	protected void createTreeViewer(Composite parent, int width, int height) {
		Tree tree =
			new Tree(parent, SWT.CHECK | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = width;
		data.heightHint = height;
		tree.setLayoutData(data);
		fTreeViewer = new CheckboxTreeViewer(tree);
		// Hash lookup maps elements to items through equals and hashCode, so tree elements must
		// keep them stable.
		fTreeViewer.setUseHashlookup(true);
		fTreeViewer.setContentProvider(fTreeContentProvider);
		fTreeViewer.setLabelProvider(fTreeLabelProvider);
		fTreeViewer.addTreeListener(this);
		fTreeViewer.addCheckStateListener(this);
	}
	/**
	 * Determines the grey checked state of the tree viewer, which is made up of
	 * the checked children and grey checked children of this element
	 *
	 * @param element  the Object
	 * @return boolean	<code>true</code> if the element should be grey checked,
	 *                  <code>false</code> if not
	 */
	protected boolean determineShouldBeAtLeastGrayChecked(Object element) {
		List checkedItems = (List) fCheckedStateStore.get(element);
		// A non-empty list of checked items is enough
		if (null != checkedItems) {
			// Gray if the element holds checked items of its own, or if any visible child is in
			// the store.
			if (!checkedItems.isEmpty()) {

				return true;
			}
		}

		Object[] children = getTreeChildren(element);
		for (int i = 0; i < children.length; i++) {
			if (fCheckedStateStore.containsKey(children[i]) == true) {
				return true;
			}
		}

		return false;
	}
	/**
	 * Determines if the element is can be white checked, which is all children
	 * are checked. It also checks that all the element's resources are in the
	 * list
	 *
	 * @param element  the Object
	 * @return boolean	<code>true</code> if the element should be checked,
	 *                  <code>false</code> if not
	 */
	protected boolean determineShouldBeWhiteChecked(Object element) {

		// For a leaf both tests pass whenever it has a store entry: no children to be white, and 0
		// items against an empty list.
		return areAllChildrenWhiteChecked(element) && areAllElementsChecked(element);
	}
	/**
	 * Determines the elements that are checked - an element if checked if all of its
	 * subtree items are in the list - it is grayed if all items are not in the tree
	 */
	protected void determineWhiteCheckedDescendents(Object element) {
		// Post-order: children are decided first, because the parent's test reads their white
		// state. This only adds white flags and never clears them.
		Object[] children = getTreeChildren(element);
		for (int i = 0; i < children.length; i++) {
			determineWhiteCheckedDescendents(children[i]);
		}

		if (determineShouldBeWhiteChecked(element)) {
			
			setWhiteChecked(element, true);
		}

	}
	/**
	 * Expands all nodes of the tree.
	 */
	public void expandAll() {
		fTreeViewer.expandAll();
	}
	/**
	 * Returns the Iterator on the checked elements that this list maintains. 
	 *
	 * @return Iterator
	 */
	public Iterator getAllCheckedListItems() {
		// The set drops items stored under more than one tree element.
		Set allItems = new HashSet();
		Iterator it = fCheckedStateStore.values().iterator();
		while(it.hasNext()){
			allItems.addAll((List) it.next());
		}
		return allItems.iterator();
	}
	/**
	 * Returns the set of tree elements whose checked state has been determined.
	 *
	 * @return Set 
	 */
	public Set getAllCheckedTreeItems() {
		return new HashSet(fCheckedStateStore.keySet());
	}
	/**
	 * Returns the number of checked elements that this list maintains. 
	 *
	 * @return int
	 */
	public int getCheckedElementCount() {
		// Counts tree elements in the store, gray ones included, not the checked items inside
		// their lists.
		return fCheckedStateStore.size();
	}
	/**
	 * Returns the number of items in a particular list - the number of subtree elements
	 *
	 * @param element java.lang.Object
	 * @return int
	 */
	protected int getListItemsSize(Object element) {
		
		// Filtered children, so hidden children are not counted when deciding whether everything
		// is checked.
		return getTreeChildren(element).length;
	}
	/**
	 * Returns this list's tree widget.
	 *
	 * @return the tree widget
	 */
	public Tree getTree() {
		return fTreeViewer.getTree();
	}
	/**
	 * Returns this list's tree viewer.
	 *
	 * @return the tree viewer
	 */
	public CheckboxTreeViewer getTreeViewer() {
		return fTreeViewer;
	}



	/**
	 * Adds the specified filter to the tree viewer
	 * @param filter ViewerFilter
	 */
	public void addTreeFilter(ViewerFilter filter) {

		fTreeViewer.addFilter(filter);
	}
	/**
	 * Sets an internal flag that this item and all of its parents should be marked
	 * as containing elements - unless they are already set as having items or they
	 * have a null parent (which is the case for the children of the root)
	 *
	 * @param element java.lang.Object
	 */
	protected void grayCheckHierarchy(Object element) {
		// Stops at the first element already stored, on the assumption that its ancestors were
		// recorded when it was.
		if (fCheckedStateStore.containsKey(element)) {
			return;
		}
		// Stored with an empty list, so the white test below passes only when the element has no
		// visible children.
		fCheckedStateStore.put(element, new ArrayList());

		if (determineShouldBeWhiteChecked(element)) {

			setWhiteChecked(element, true);
		}

		Object parent = fTreeContentProvider.getParent(element);

		// The climb stops below an IWorkspaceRoot, so the root itself never gets an entry here.
		if (parent != null && !(parent instanceof IWorkspaceRoot)) {
			grayCheckHierarchy(parent);
		}
	}
	/**
	 * Initialise the state of items in the list
	 * @param element java.lang.Object
	 */
	public void initialCheckListItem(Object element) {

		// Only the parent and its ancestors are recomputed. The element's own store entry must
		// already be in place.
		fCurrentTreeSelection = fTreeContentProvider.getParent(element);
		updateHierarchy(fCurrentTreeSelection);
	}
	/**
	 * Initialise the state of items in the tree
	 * @param element java.lang.Object
	 */
	public void initialCheckTreeItem(Object element) {

		treeItemChecked(element, true);
	}
	/**
	 * Initializes the contents of the input group.
	 */
	protected void initialize() {
		// Only the viewer is reset. The checked and white stores keep whatever they held before.
		fTreeViewer.setInput(fRoot);
	}
	/**
	 * Notifies any check state listeners that the checked state of the list has changed.
	 * 
	 */
	protected void notifyCheckStateChangeListeners(CheckStateChangedEvent event) {
		// Listeners run in the order they were added. Adding or removing a listener from inside a
		// callback makes this iterator throw ConcurrentModificationException.
		Iterator stateListeners = fListeners.iterator();
		while (stateListeners.hasNext()) {
			ICheckStateListener listener = (ICheckStateListener) stateListeners.next();
			listener.checkStateChanged(event);
		}
	}
	/**
	 * Removes the listener to the collection of listeners who will
	 * be notified when the current checked state of the list changes
	 *
	 * @param listener an ICheckStateListener
	 */
	public void removeCheckStateListener(ICheckStateListener listener) {
		fListeners.remove(listener);
	}
	/**
	 * Updates the viewer when the root is changed.
	 */
	public void setRoot(Object root) {
		fRoot = root;
		initialize();
	}
	/**
	 * Sets the containerCheckState for the tree
	 *
	 * @param element  the element in the tree viewer
	 * @param state boolean the state that the container should be set to           
	 */
	protected void setTreeChecked(Object element, boolean state) {

		if (state) {
			// Checking stores every visible child as a checked item. Unchecking drops the entry
			// completely. Ancestors are not updated here; treeItemChecked does that.
			Object[] children = getTreeChildren(element);
			List currentSelection = new ArrayList();
			for (int i = 0; i < children.length; i++) {
				currentSelection.add(children[i]);
			}
			fCheckedStateStore.put(element, currentSelection);

		} else {
			fCheckedStateStore.remove(element);
		}
		setWhiteChecked(element, state);
		fTreeViewer.setChecked(element, state);
		fTreeViewer.setGrayed(element, false);

		// Apply the same state to all children
		Object[] children = getTreeChildren(element);
		for (int i = 0; i < children.length; i++) {
			setTreeChecked(children[i], state);
		}
	}
	/**
	 * Sets this list's tree's providers.
	 * 
	 * @param treeContentProvider the tree's content provider
	 * @param treeLabelProvider the tree's label provider
	 */
	public void setTreeProviders(
		ITreeContentProvider treeContentProvider,
		ILabelProvider treeLabelProvider) {
		// Only the viewer is changed. getParent and getChildren calls in this class still use the
		// provider given to the constructor.
		fTreeViewer.setContentProvider(treeContentProvider);
		fTreeViewer.setLabelProvider(treeLabelProvider);
	}
	/**
	 * Sets the sorter for the tree.
	 * 
	 * @param sorter the tree's sorter
	 */
	public void setTreeSorter(ViewerSorter sorter) {
		fTreeViewer.setSorter(sorter);
	}
	
	/**
	 * Sets whether the element is white checked.
	 * @param element
	 * @param checked
	 */
	protected void setWhiteChecked(Object element,boolean checked){
		if(checked){
			// The contains test keeps each element in the list at most once; both it and remove
			// scan the whole list.
			if(fWhiteCheckedTreeItems.contains(element) == false){
				fWhiteCheckedTreeItems.add(element);
			}
		}else{
			fWhiteCheckedTreeItems.remove(element);	
		}
	}
	/**
	 * Implements the corresponding method of <code>TreeListener</code>.
	 *
	 * @param event the event
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
	}
	/**
	 * Implements the corresponding method of <code>TreeListener</code>.
	 *
	 * @param event the event
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		Object element = event.getElement();
		// Children that were never expanded were not shown when their state changed, so they are
		// synced here once.
		if (!fExpandedTreeNodes.contains(element)) {
			fExpandedTreeNodes.add(element);
			checkNewTreeElements(getTreeChildren(element));
		}
	}
	/**
	 * Sets whether all the contents of a tree item is white checked and updates
	 * any parent containers if necessary.
	 *
	 * @param element the element in the tree viewer
	 * @param state the new checked state
	 */
	protected void treeItemChecked(Object element, boolean state) {
		setTreeChecked(element, state);
		Object parent = fTreeContentProvider.getParent(element);
		// A top-level element has no parent, so nothing above it needs updating.
		if (parent == null) {
			return;
		}
		// Update the store first. updateHierarchy then reads it to set the viewer state of the
		// element and each ancestor.
		if (state) {
			grayCheckHierarchy(parent);
		} else {
			ungrayCheckHierarchy(parent);
		}

		updateHierarchy(element);
	}
	/**
	 * Sets an internal flag that this item and all of its parents should not be marked
	 * as containing elements - unless they are still are set as having items or they
	 * have a null parent (which is the case for the children of the root)
	 *
	 * @param element java.lang.Object
	 */
	protected void ungrayCheckHierarchy(Object element) {
		// An entry that still has checked items, or a child in the store, is kept. The walk always
		// continues upward, unlike grayCheckHierarchy.
		if (!determineShouldBeAtLeastGrayChecked(element)) {
			fCheckedStateStore.remove(element);

		}
		Object parent = fTreeContentProvider.getParent(element);

		if (parent != null) {
			ungrayCheckHierarchy(parent);
		}
	}
	/**
	 * Recomputes the checked and grayed state of the element and its ancestors
	 * up to the workspace root.
	 *
	 * @param element java.lang.Object
	 */
	protected void updateHierarchy(Object element) {

		boolean shouldBeWhiteChecked = determineShouldBeWhiteChecked(element);
		boolean shouldBeAtLeastGrayChecked = determineShouldBeAtLeastGrayChecked(element);
		// Checked when white or gray. Gray is shown only when not white.
		fTreeViewer.setChecked(element, shouldBeWhiteChecked ? shouldBeWhiteChecked : shouldBeAtLeastGrayChecked);
		setWhiteChecked(element, shouldBeWhiteChecked);
		if (shouldBeWhiteChecked) {
			fTreeViewer.setGrayed(element, false);
		} else {
			fTreeViewer.setGrayed(element, shouldBeAtLeastGrayChecked);

		}
		Object parent = fTreeContentProvider.getParent(element);
		// Same stop rule as grayCheckHierarchy: IWorkspaceRoot and the levels above it are never
		// repainted.
		if (parent != null && !(parent instanceof IWorkspaceRoot)) {
			updateHierarchy(parent);
		}
	}
	/**
	 * Update the tree selection for each specified tree element.  Start with the
	 * left most branch and work down the resource tree so that correct updating is
	 * performed.
	 * 
	 * @param items java.util.Map
	 */

	public void updateSelections(final Map items) {
		BusyIndicator.showWhile(fTreeViewer.getControl().getDisplay(), new Runnable() {
			public void run() {
				handleUpdateSelection(items);
			}
		});
	}
	/**
	 * Return a filtered list of the elements in elements.
	 * @param filters ViewerFilter[]
	 * @param elements Object[]
	 * @return Object[]
	 */
	protected Object[] filter(ViewerFilter[] filters, Object[] elements) {
		// A null filter array returns the input as is. Otherwise a new array is built, even if no
		// filter applies.
		if (filters != null) {
			ArrayList filtered = new ArrayList(elements.length);
			for (int i = 0; i < elements.length; i++) {
				boolean add = true;
				for (int j = 0; j < filters.length; j++) {
					// Filters get null for the viewer and parent element, so only filters that
					// test the element itself work here.
					add = filters[j].select(null, null, elements[i]);
					if (!add) {
						break;
					}
				}
				if (add) {
					filtered.add(elements[i]);
				}
			}
			return filtered.toArray();
		}
		return elements;
	}
	/**
	 * Return the applicable tree children for element.
	 * @param element Object
	 * @return Object[]
	 */
	private Object[] getTreeChildren(Object element) {
		return filter(fTreeViewer.getFilters(), fTreeContentProvider.getChildren(element));
	}
	/**
	 * gets all items in the tree that are white checked
	 * @return Set
	 */
	public Set getWhiteCheckedTreeItems() {

		return new HashSet(fWhiteCheckedTreeItems);
	}
	/**
	 * Update the various selection sets based on the content of the map.
	 * @param map java.util.Map
	 */
	private void handleUpdateSelection(Map map) {
		Iterator it = map.keySet().iterator();

		while (it.hasNext()) {
			Object dParent = it.next();
			List selections = (List) map.get(dParent);
			// Each map value must be a List of checked items for its key. An empty list clears the
			// key.
			int startingSize = selections.size();

			// If there are no selections just unhook it from the list
			if (startingSize == 0) {
				fCheckedStateStore.remove(dParent);
			} else {
				fCheckedStateStore.put(dParent, selections);
				Object parent = fTreeContentProvider.getParent(dParent);
				if (parent != null) {
					addToHierarchyToCheckedStore(parent);
				}
			}
		}

		// Second pass: every store entry from the first pass is in place before any viewer state
		// is recomputed from it.
		it = map.keySet().iterator();
		while (it.hasNext()) {
			Object element = it.next();
			updateHierarchy(element);
		}
	}
	
	public boolean isTreeItemGreyChecked(Object treeitem) {
		return fTreeViewer.getGrayed(treeitem);
	}

	public void expandTreeToLevel(Object element, int level) {
		fTreeViewer.expandToLevel(element, level);
	}

}
