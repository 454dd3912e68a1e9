/*
 * Shows two object maps side by side in an Eclipse compare editor, each as a tree of mapped test
 * objects above a property table, and lets the user copy objects or single properties from right
 * to left and save the left map to its file. updateContent drives loading: buildObjListMain reads
 * both maps and pairs objects by id into a CompareContentNode tree under rootNode, and setInput
 * builds one TreeViewer and one table per side. Selection and expansion listeners keep the two
 * trees in step and refill the tables, while the toolbar actions walk the node tree for the next
 * or previous difference. After each copy the whole node tree is rebuilt from the root children,
 * and Save writes a fresh ObjectMap built from the left objects only.
 */
package com.bravoria.test.ft.wswplugin.jazzscm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.UnsupportedObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IResourceProvider;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.contentmergeviewer.ContentMergeViewer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;

@SuppressWarnings( { "nls", "deprecation" })
public class ObjectMapContentMergeViewer extends ContentMergeViewer {
	private static final FtDebug debug = new FtDebug("Integration");
	// Passed to Display.getSystemColor to choose the background of property rows whose key, value
	// and weight differ between the two sides.
	private static final int HIGHLIGHT_PROP_COLOR = 7;
	// Pixel gap returned by getCenterWidth and left between the two panes in
	// handleResizeLeftRight.
	private static final int CENTER_WIDTH = 25;
	// Starting column widths; createPropTable calls pack on every column afterwards, which resizes
	// each column to fit its content.
	private static final int PROP_COLUMN_WIDTH = 153;
	private static final int WT_COLUMN_WIDTH = 50;
	private static final int VALUE_COLUMN_WIDTH = 135;
	// Height requested for each property table through setSize.
	private static final int PROP_TABLE_HEIGHT = 200;

	
	private ObjectMap leftOM, rightOM;
	// Target of Save. When it is null, Save returns at once without writing.
	private File leftFile;
	private int temp=0;
	

	private CompareConfiguration cmpConfig;
	private boolean isLeftEditable = true;

	// ToolbarActions
	Action prevDiffAction;
	// Enabled after each copy. Unlike the previous, next and copy-all actions, it has no isEnabled
	// override, so setEnabled controls it.
	Action saveAction;
	Action nextDiffAction;
	Action copyAllR2LAction;
	// Enabled by the tree selection listener only while the selected node has a property
	// difference or a missing sibling.
	Action copyCurrentR2LAction;

	// UI containers
	private Composite fLeft;

	private Composite fRight;

	private Composite fCenter;
	// Holds the last canvas given to setInput. setInput returns it, and that value replaces fLeft
	// or fRight.
	private Composite fortree;

	// Current compare inputs
	private Object fLeftImage, fRightImage;
	// Passed to every TreeLabelProvider. It is set only by the constructor that takes a parent.
	private Composite parent;

	private ActionContributionItem fNextDiff;

	// Data structures
	private CompareContentNode rootNode;
	// Index 0 is the left side and 1 the right side. oneSideOmTree, propTable and
	// globalSelectedTableItem follow the same rule.
	TreeViewer[] treeViewer = new TreeViewer[2];
	Tree[] oneSideOmTree = new Tree[2];
	final Table[] propTable = new Table[2];

	// Selection and navigation state
	private CompareContentNode globalSelectedNode = null;
	// Set by createToolItems and cleared by clearAllDS.
	private ToolBarManager globalToolBarManager = null;
	private Object globalPropElemId;
	// Ids of differing properties not yet visited going forward in the selected node's tables.
	// Forward steps move each visited id into globalDistinctPrevPropList, and backward steps move
	// it back.
	private HashSet<String> globalDistinctNextPropList = new HashSet<String>();
	// Ids already visited, which previous-difference steps walk back through in reverse row order.
	private HashSet<String> globalDistinctPrevPropList = new HashSet<String>();

	// Row that difference navigation last selected on each side. A matching row equal to it is
	// passed over, so the same row is not chosen twice in a row.
	protected TableItem[] globalSelectedTableItem = new TableItem[2];

	// Builds no controls, because no parent composite is given.
	public ObjectMapContentMergeViewer() {
		super(SWT.NONE, null, null);

	}

	public ObjectMapContentMergeViewer(int style, ResourceBundle bundle,
			CompareConfiguration cc) {
		super(style, bundle, cc);
	}

	// buildControl from ContentMergeViewer creates the viewer composite and calls back into
	// createControls. getControl is only usable after it, which is why the title data is set
	// afterwards.
	public ObjectMapContentMergeViewer(Composite parent,
			CompareConfiguration config) {
		this(SWT.NONE, null, config);
		this.parent = parent;
		debug.debug("In Object Map Content Merge Viewer");
		buildControl(parent);

		// Set the corresponding title for the editor.
		getControl().setData("org.eclipse.compare.CompareUI.CompareViewerTitle",
				Message.fmt("om.compareui.title"));
	}

	protected int getCenterWidth() {
		return CENTER_WIDTH;
	}

	// Replaces all toolbar items with a merge group (copy all, copy current) and a navigation
	// group (save, previous, next). The actions must exist before updateContent runs, because
	// buildObjListMain and getObjMap call setEnabled on copyAllR2LAction. The previous, next and
	// copy-all actions override isEnabled to return true.
	protected void createToolItems(ToolBarManager tbm) {

		globalToolBarManager = tbm;
		if (tbm != null) {
			tbm.removeAll();
			tbm.add(new Separator("merge")); //$NON-NLS-1$
			tbm.add(new Separator("navigation"));//$NON-NLS-1$

			saveAction = new Action() {
				public void run() {
					Save();
				}
			};
			saveAction.setId("SAVE");
			saveAction.setImageDescriptor(RftUIImages.SAVE_OMM);
			saveAction.setToolTipText(Message.fmt("wsw.omm.save"));
			tbm.appendToGroup("navigation", saveAction);

			prevDiffAction = new Action() {
				public void run() {
					selectPrevDiff();
				}
				public boolean isEnabled() {
					return true;
				}
			};
			prevDiffAction.setId("PREV_DIFF");
			prevDiffAction.setImageDescriptor(RftUIImages.PREVDIFF_OMM);
			prevDiffAction.setToolTipText(Message
					.fmt("wsw.omm.previousdifference"));
			tbm.appendToGroup("navigation", prevDiffAction);

			nextDiffAction = new Action() {
				public void run() {
					selectNextDiff();
				}
				public boolean isEnabled() {
					return true;
				}
			};
			nextDiffAction.setId("NEXT_DIFF");
			nextDiffAction.setImageDescriptor(RftUIImages.NEXTDIFF_OMM);
			nextDiffAction.setToolTipText(Message.fmt("wsw.omm.nextdifference"));
			tbm.appendToGroup("navigation", nextDiffAction);

			copyAllR2LAction = new Action() {
				public void run() {
					copyAllFromR2L();
				}
				public boolean isEnabled() {
					return true;
				}
			};

			copyAllR2LAction.setId("COPY_ALL_R2L");
			copyAllR2LAction.setImageDescriptor(RftUIImages.COPY_ALL_OMM);
			copyAllR2LAction.setToolTipText(Message
					.fmt("wsw.omm.copyall_fromright_toleft"));
			tbm.appendToGroup("merge", copyAllR2LAction);

			// Pushes the items added so far to the toolbar widget. It runs again after
			// copy-current is added.
			tbm.update(true);
			// copy single element from right to left
			copyCurrentR2LAction = new Action() {
				public void run() {
					copyCurrentFromR2L();
				}
			};
			copyCurrentR2LAction.setId("COPY_CURRENT_CHANGES_R2L");
			copyCurrentR2LAction.setImageDescriptor(RftUIImages.COPY_CURRENT_OMM);
			copyCurrentR2LAction.setToolTipText(Message
					.fmt("wsw.omm.copycurrentchagesfromrighttoleft"));
			tbm.appendToGroup("merge", copyCurrentR2LAction);

			tbm.update(true);

		}
	}

	// When deep is true, it recurses through all descendants with isTopLevel false, so only the
	// object from the first call is registered as top-level. Example: top-level A with children B
	// and C adds A, B and C but registers only A's id.
	private void addMappedTestObject(ObjectMap OM, IMappedTestObject mto,
			boolean deep, boolean isTopLevel) {
		if (FtDebug.DEBUG) {
			StringBuffer sb = new StringBuffer("addMappedTestObject ");
			sb.append("Deep " + deep);
			sb.append(" isToplevel " + isTopLevel);
			debug.verbose(sb.toString());
		}
		if (deep) {
			OM.addElement(mto);
			if (isTopLevel)
				OM.registerTopLevelObject(mto.getId());

			IMappedTestObject[] children = mto.getChildren();
			// A null child array is treated as having no children.
			int length = children != null ? children.length : 0;

			for (int i = 0; i < length; i++)
				addMappedTestObject(OM, children[i], deep, false);
		} else {
			OM.addElement(mto);
			if (isTopLevel)
				OM.registerTopLevelObject(mto.getId());
		}
	}

	// Builds a new ObjectMap from the left object of each root child, with its whole subtree.
	// Nodes whose left object is null, that is, objects found only on the right, are skipped, so
	// they are not written. The map is stored to leftFile with java.io, which is why the workspace
	// resource is refreshed afterwards: Eclipse then sees the new contents.
	private void Save() {
		debug.verbose("Saving the ObjectMap");
		if (leftFile == null)
			return;
		ObjectMap OM = new ObjectMap();
		List<CompareContentNode> children = rootNode.getChildren();
		IMappedTestObject[] leftMto = new IMappedTestObject[children.size()];

		int count = 0;
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			CompareContentNode temp = (CompareContentNode) iterator.next();
			leftMto[count++] = (temp.getLeft()).getElem();
		}

		for (int i = 0; i < leftMto.length; i++) {
			if (leftMto[i] != null)
				addMappedTestObject(OM, leftMto[i], true, true);
		}

		debug.verbose("Creating the TestcontextClient");

		TestContextClient.create();
		ObjectMap.store(OM, leftFile);

		// The following code is to refresh the Local Resource
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IPath location = Path.fromOSString(leftFile.getAbsolutePath());
		IFile ILeftFile = workspace.getRoot().getFileForLocation(location);
		if (!ILeftFile.exists())
			debug.error("The left file is not present");

		// Refresh failures are only logged. The dirty flag is still cleared below.
		try {
			ILeftFile.refreshLocal(IResource.DEPTH_INFINITE, null);

		}catch(Exception e){
          debug.stackTrace("Exception generated while refreshing",e,2);
		}
		// after a save the left side is no longer dirty
		setLeftDirty(false);
	}

	// Both trees always hold the same node selected, because the selection listener mirrors every
	// selection. With a property difference, only the property whose row is selected in the left
	// table is copied onto the left object. Otherwise the node copies its whole right object into
	// leftOM, not deep. The node tree is then rebuilt so that highlighting and flags match the
	// edited left side.
	protected void copyCurrentFromR2L() {
		debug.verbose("CopyCurentFrom2R2L");
		TreeSelection leftSelectedItem = (TreeSelection) treeViewer[0]
				.getSelection();
		TreeSelection rightSelectedItem = (TreeSelection) treeViewer[1]
				.getSelection();

		Object leftObj = leftSelectedItem.getFirstElement();
		Object rightObj = rightSelectedItem.getFirstElement();
		CompareContentNode associatedNode = ((MtoInputElement) rightObj)
				.getAssociatedNodeElem();

		if (associatedNode.hasPropDifference()) {
			TableItem[] leftItem = propTable[0].getSelection();
			// With no row selected in the left table, nothing is copied and the tree is not
			// rebuilt.
			if (leftItem.length == 0)
				return;
			// getText returns the first column, which createPropTable makes the property key.
			String property = leftItem[0].getText();
			IMappedTestObject leftMappedTestObj = ((MtoInputElement) leftObj)
					.getElem();
			IMappedTestObject rightMappedTestObj = ((MtoInputElement) rightObj)
					.getElem();
			MappedTestObjectProperty rightMappedTestObjectProp = rightMappedTestObj
					.getPropertyData(property);
			String key = rightMappedTestObjectProp.getKey();
			Object value = rightMappedTestObjectProp.getValue();
			// An UnsupportedObject value is unwrapped to its entry under the same key before it is
			// set on the left object.
			if (value instanceof UnsupportedObject) {
				value = ((UnsupportedObject) value).getProperty(key);
			}
			int weight = rightMappedTestObjectProp.getWeight();
			leftMappedTestObj.setProperty(key, value, weight);
		} else {
			associatedNode.copyRightTestObjectToLeft(leftOM, false);
		}
		// The left and right objects of each top-level node are collected before clearAllDS drops
		// rootNode, because buildObjList needs them to rebuild the tree.
		List<CompareContentNode> children = rootNode.getChildren();
		IMappedTestObject[] leftMto = new IMappedTestObject[children.size()];

		int count = 0;
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			CompareContentNode temp = (CompareContentNode) iterator.next();
			leftMto[count++] = (temp.getLeft()).getElem();
		}

		IMappedTestObject[] rightMto = new IMappedTestObject[children.size()];

		count = 0;
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			CompareContentNode temp = (CompareContentNode) iterator.next();
			rightMto[count++] = (temp.getRight()).getElem();
		}
		// build complete rootNode with all above leftMto and rightMto
		clearAllDS();
		createRootNode();
		buildObjList(rootNode, leftMto, rightMto);
		treeViewer[0].setInput(rootNode.getLeft());
		treeViewer[1].setInput(rootNode.getRight());
		treeViewer[0].refresh();
		setLeftDirty(true);
		saveAction.setEnabled(true);

	}

	// The right tree's input is rootNode's right element, and its associated node is rootNode, so
	// this copies every top-level node deep into leftOM. It then rebuilds the tree the same way
	// copyCurrentFromR2L does.
	protected void copyAllFromR2L() {
		debug.verbose("copyAllFromR2L");
		Object rightInput = (MtoInputElement) treeViewer[1].getInput();
		// get root node from which the tree is built upon .Know the children of
		// this root node
		List<CompareContentNode> child = ((MtoInputElement) rightInput)
				.getAssociatedNodeElem().getChildren();
		// now recursively copy child from ,right to left.
		for (CompareContentNode cmpContentNode : child) {
			cmpContentNode.copyRightTestObjectToLeft(leftOM, true);
		}

		// add the rest children
		List<CompareContentNode> children = rootNode.getChildren();
		IMappedTestObject[] leftMto = new IMappedTestObject[children.size()];

		int count = 0;
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			CompareContentNode temp = (CompareContentNode) iterator.next();
			leftMto[count++] = (temp.getLeft()).getElem();
		}

		IMappedTestObject[] rightMto = new IMappedTestObject[children.size()];

		count = 0;
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			CompareContentNode temp = (CompareContentNode) iterator.next();
			rightMto[count++] = (temp.getRight()).getElem();
		}
		clearAllDS();
		createRootNode();
		buildObjList(rootNode, leftMto, rightMto);
		treeViewer[0].setInput(rootNode.getLeft());
		treeViewer[1].setInput(rootNode.getRight());
		treeViewer[0].refresh();
		setLeftDirty(true);
		saveAction.setEnabled(true);

	}

	// Works at two levels. While forward property ids remain for the selected node, it only moves
	// to the next differing row in the tables. Otherwise it searches the tree in depth-first order
	// for the next node with a missing sibling or a property difference, wrapping past the end.
	// Selecting that node sets up its property ids, and the first differing row is selected.
	protected void selectNextDiff() {
		debug.verbose("SelectNextDiff");
		CompareContentNode currNode = globalSelectedNode;
		if (currNode == null) {
			currNode = rootNode;
		}
		if(!globalDistinctNextPropList.isEmpty()){
			setPropTableSelection(true);
			return;
		}
		// The successor is taken first, so the current node itself is never returned as the next
		// difference.
		currNode = getNextDiffNode(getNextNode(currNode, true));
		//clear the distinctPropList after each select
		globalDistinctNextPropList.clear();
		globalDistinctPrevPropList.clear();
		globalSelectedTableItem[0] = null;
		globalSelectedTableItem[1] = null;
		// no difference found in the whole tree
		if (currNode == null) {
			return;
		}
		// Selecting in the left tree fires the selection listener. The listener sets
		// globalSelectedNode, mirrors the selection to the right tree and refills both tables.
		// This must happen before setPropTableSelection reads those tables.
		setSelection(currNode);
		if (currNode.hasPropDifference()) {
			getDistinctPropList(globalDistinctNextPropList, currNode);
			assert (!globalDistinctNextPropList.isEmpty());
			setPropTableSelection(true);
		}

	}

	// Runs the same step on the left table and then on the right table. Each table holds only its
	// own side's ids, so each side selects its own version of a differing property. Example: text
	// "OK" on the left and "Cancel" on the right, both with weight 100, give ids textOK100 and
	// textCancel100; the left table selects the first and the right table the second.
	private void setPropTableSelection(boolean forSelectNext) {
		CompareContentNode currNode = globalSelectedNode;
		assert (currNode != null);
		if (forSelectNext) {
			selectPropTableItemAscending(0);
			selectPropTableItemAscending(1);
		} else {
			selectPropTableItemDescending(0);
			selectPropTableItemDescending(1);
		}
	}

	// Scans rows from last to first for an id still in the previous set. It moves that id back
	// into the next set, so a forward step can revisit it. When no row qualifies, the previous set
	// is emptied, so the next backward press moves on to the previous node.
	private void selectPropTableItemDescending(int side) {
		// check for any item from last to zeroith index
		Table table = propTable[side];
		int startIndex = table.getItemCount() - 1;
		int lastIndex = -1;
		for (; (startIndex > lastIndex); startIndex--) {
			TableItem item = table.getItem(startIndex);
			String propId = (String) item.getData();
			if (globalDistinctPrevPropList.contains(propId)) {
				globalDistinctPrevPropList.remove(propId);
				globalDistinctNextPropList.add(propId);
				if ((globalSelectedTableItem[side] == null)
						|| (!globalSelectedTableItem[side]
								.equals(item))) {
					table.setSelection(item);
					globalSelectedTableItem[side] = item;
					return;
				}
			}
		}
		globalDistinctPrevPropList.clear();
	}

	// Mirrors selectPropTableItemDescending. It scans from the first row, moves each found id from
	// the next set into the previous set, and empties the next set once no row qualifies.
	private void selectPropTableItemAscending(int side) {

		Table table = propTable[side];
		int lastIndex = table.getItemCount();
		for (int startIndex = 0; (startIndex < lastIndex); startIndex++) {
			TableItem item = table.getItem(startIndex);
			String propId = (String) item.getData();
			if (globalDistinctNextPropList.contains(propId)) {
				debug.verbose("SelectPropTable " + propId);
				globalDistinctNextPropList.remove(propId);
				globalDistinctPrevPropList.add(propId);
				if ((globalSelectedTableItem[side] == null)
						|| (!globalSelectedTableItem[side]
								.equals(item))) {
					table.setSelection(item);
					globalSelectedTableItem[side] = item;
					return;
				}
			}
		}
		globalDistinctNextPropList.clear();
	}

	// Fills the set with the symmetric difference of both objects' property ids.
	// getDistinctProperties adds an id, or removes it when it is already present, so ids shared by
	// both sides cancel out. It leaves the set unchanged for nodes without a property difference.
	private void getDistinctPropList(Set<String> distinctPropList,
			CompareContentNode node) {
		if (!node.hasPropDifference()) {
			return;
		}

		MtoInputElement leftMtoInputElem = node.getLeft();
		MtoInputElement rightMtoInputElem = node.getRight();
		getDistinctProperties(distinctPropList,
				rightMtoInputElem.getElem());
		assert (!distinctPropList.isEmpty());
		getDistinctProperties(distinctPropList, (leftMtoInputElem
				.getElem()));
		assert (!distinctPropList.isEmpty());
	}

	// Only the left tree is set; the selection listener mirrors the selection to the right tree.
	private void setSelection(CompareContentNode nextDiffNode) {
		treeViewer[0].setSelection(new StructuredSelection(nextDiffNode
				.getLeft()));
	}

	// Returns the depth-first pre-order successor. From the root it returns the first top-level
	// node. With toDigDown it returns the first child; otherwise it returns the next sibling, or
	// climbs to the parent with toDigDown false so that the parent's children are not entered
	// again. Climbing to the root wraps to the first top-level node. Example: root children A(B,
	// C) and D give A→B→C→D→A.
	private CompareContentNode getNextNode(CompareContentNode currNode,
			boolean toDigDown) {

		if (currNode == rootNode) {
			return rootNode.getChildren().get(0);

		} else if (toDigDown && (currNode.getChildrenSize() > 0)) {
			return currNode.getChildren().get(0);
		}

		CompareContentNode parentNode = currNode.getParent();
		List<CompareContentNode> childrenList = parentNode.getChildren();
		int currNodeIndex = childrenList.indexOf(currNode);

		if (currNodeIndex < childrenList.size() - 1) {
			return childrenList.get(currNodeIndex + 1);
		} else {
			return getNextNode(parentNode, false);
		}
	}

	// The start node is tested first. If no node in the full cycle has a missing sibling or a
	// property difference, the walk returns to the start node and the result is null.
	private CompareContentNode getNextDiffNode(CompareContentNode currNode) {
		CompareContentNode startNode = currNode;
		while (!((currNode.hasMissingSibling()) || (currNode
				.hasPropDifference()))) {
			currNode = getNextNode(currNode, true);
			if (currNode.equals(startNode)) return null;
		}
		return currNode;
	}

	

	// Mirrors selectNextDiff. It uses the previous set and descending row order, and its tree walk
	// uses getPrevNode.
	protected void selectPrevDiff() {
		
		CompareContentNode currNode = globalSelectedNode;
		if (currNode == null) {
			currNode = rootNode;
		}
		if(!globalDistinctPrevPropList.isEmpty()){
			
			setPropTableSelection(false);
			return;
		}
		// The predecessor is taken first, so the current node is skipped.
		currNode = getPrevDiffNode(getPrevNode(currNode));
        globalDistinctNextPropList.clear();
		globalDistinctPrevPropList.clear();
		// no difference found in the whole tree
		if (currNode == null) {
			return;
		}
		
		setSelection(currNode);
		if (currNode.hasPropDifference()) {
			
			getDistinctPropList(globalDistinctPrevPropList, currNode);
			assert (!globalDistinctPrevPropList.isEmpty());
			setPropTableSelection(false);
		}

		
	}

	// Walks predecessors until a node differs. It returns null after a full cycle back to the
	// start node.
	private CompareContentNode getPrevDiffNode(CompareContentNode currNode) {
		CompareContentNode startNode = currNode;
		while (!((currNode.hasMissingSibling()) || (currNode
				.hasPropDifference()))) {
				currNode = getPrevNode(currNode);
			if(currNode.equals(startNode)) return null;
			System.out.println(++temp);
		}
		return currNode;
	}

	// Returns the reverse pre-order predecessor. From the root it returns the deepest last node. A
	// node with an earlier sibling returns that sibling's deepest last descendant; a first child
	// returns its parent. Example: root children A(B, C) and D give D→C→B→A→root→D.
	private CompareContentNode getPrevNode(CompareContentNode currNode) {
		
		if (currNode == rootNode) {
			return lastNodeOf(rootNode);

		} else {
			CompareContentNode parentNode = currNode.getParent();

			// A node without a parent is located by its index among the root's children.
			if (parentNode == null) {// if it is the top most node
				int currNodeIndex = rootNode.getChildren().indexOf(currNode);
				int noOfChildren = rootNode.getChildrenSize();
				if (currNodeIndex == noOfChildren - 1) {// it is the last child
					                                    // of root node
					return rootNode.getChildren().get(0);
				} else {
					return lastNodeOf(rootNode
							.getChildren().get(currNodeIndex - 1));
				}
			} else {
				int currNodeIndex = parentNode.getChildren().indexOf(currNode);

				if (currNodeIndex != 0) {
					CompareContentNode prevNode = parentNode
							.getChildren().get(currNodeIndex - 1);
					return lastNodeOf(prevNode);
				}
				return parentNode;
			}
		}
	}

	// Follows the last child down until it reaches a leaf. A node without children returns itself.
	private CompareContentNode lastNodeOf(CompareContentNode node) {
		debug.verbose("lastNodeOf");
		int childrenSize = node.getChildrenSize();
		if (childrenSize > 0) {
			int lastIndex = childrenSize - 1;

			return lastNodeOf(node.getChildren().get(
					lastIndex));
		}
		return node;
	}

	protected void selectNextChange() {
	}

	protected void selectPrevChange() {
	}

	// The right-to-left direction delegates to copyAllFromR2L and marks the left side dirty.
	protected void copy(boolean leftToRight) {
		debug.verbose("copy");
		if (leftToRight) {
			assert (false);
			fRight.setVisible(true);
			
			setRightDirty(true);
		} else {
			copyAllFromR2L();
			fLeft.setVisible(true);
			
			setLeftDirty(true);
		}
		
		
	}

	// Each side gets a composite with a vertical FillLayout. setInput later adds a tree and then a
	// table to it, so the tree sits above the table and they share the height equally.
	protected void createControls(Composite composite) {
		FillLayout leftFill = new FillLayout(SWT.VERTICAL);
		fLeft = new Composite(composite, SWT.NONE);
		fLeft.setLayout(leftFill);

		FillLayout rightFill = new FillLayout(SWT.VERTICAL);
		fRight = new Composite(composite, SWT.NONE);
		fRight.setLayout(rightFill);
	}

	// Writes the left map straight to leftFile through Save and returns null for either side.
	protected byte[] getContents(boolean left) {
		// Saves the left object map; no byte content is returned
		byte[] result = null;
		Save();
		return result;
	}

	protected void handleResizeAncestor(int x, int y, int width, int height) {
		// Nothing much to do now
	}

	protected void handleResizeLeftRight(int x, int y, int leftWidth,
			int centerWidth, int rightWidth, int height) {
		// The right pane starts after the left width plus the center gap. Example: x 0, left width
		// 300 and center 25 put the right pane at x 325.
		fLeft.setBounds(x + 0, y, leftWidth, height);
		fRight.setBounds(x + leftWidth + centerWidth, y, rightWidth, height);
	}

	/**
	 * Loads the ObjectMap from the stream contents of a compare input.
	 * 
	 * @param input
	 * @param isLeft
	 * @return OM, or null if there is no input or it cannot be read; an unread left input also
	 *         leaves no left file to save to
	 */
	private ObjectMap getObjMap(Object input, boolean isLeft) {

		// Only IStreamContentAccessor inputs are read. Any other input type yields null without an
		// error.
		if (input == null) {
			debug.debug("ObjectMap Compare UI: no imput");
			return null;
		}

		ObjectMap om = null;
		if (input instanceof IStreamContentAccessor) {
			IStreamContentAccessor accessor = (IStreamContentAccessor) input;
			if (accessor != null) {
				InputStream stream;
				try {
					stream = accessor.getContents();
					om = ObjectMap.loadFromStream(stream);
				} catch (CoreException e) {
					debug
							.debug("Exception in ObjectMapContentMergeViewer : "
									+ e);
					// An unread left side is not saved over the real file.
					if (isLeft) {
						leftFile = null;
						copyAllR2LAction.setEnabled(false);
					}
				}
			}
		}

		return om;
	}

	// Joins domain name, role, descriptive name and class name with ": ", for example "D: R: N:
	// C". A null object gives an empty string.
	protected String getTreeItemDisplayString(IMappedTestObject mto) {
		String itemString = "";
		if (mto != null) {
			itemString = itemString.concat(mto.getDomainName());
			itemString = itemString.concat(": ");
			itemString = itemString.concat(mto.getRole());
			itemString = itemString.concat(": ");
			itemString = itemString.concat(mto.getDescriptiveName());
			itemString = itemString.concat(": ");
			itemString = itemString.concat(mto.getClassName().toString());
		}
		return itemString;

	}

	// The ancestor is ignored. buildObjListMain must run first, because setInput takes the new
	// rootNode's left and right elements as tree inputs.
	protected void updateContent(Object ancestor, Object left, Object right) {

		buildObjListMain(left, right);

		fLeftImage = left;
		fLeft = setInput(fLeft, rootNode.getLeft(), 0);
		fLeft.setVisible(true);

		fRightImage = right;
		fRight = setInput(fRight, rootNode.getRight(), 1);
		fRight.setVisible(true);

	}

	// Creates a root whose elements hold no object and point back to it. copyAllFromR2L relies on
	// that back link. Nothing happens while rootNode is set, so callers run clearAllDS first to
	// get a fresh root.
	private void createRootNode() {

		MtoInputElement topLeft = new MtoInputElement();
		MtoInputElement topRight = new MtoInputElement();
		if (rootNode == null) {
			rootNode = new CompareContentNode(null, topLeft, topRight);
			topLeft.setAssociatedNodeElem(rootNode);
			topRight.setAssociatedNodeElem(rootNode);
		}
	}

	// Disposes whatever the canvas holds, then builds a new tree, viewer and property table for
	// the side. Listeners are attached to the new viewer on each call.
	private Composite setInput(Composite canvas, ITypedElement rootElem,
			int side) {

		debug.debug("OM Merge : Set Input : " + canvas + rootElem);
		fortree = canvas;
		if (fortree != null) {
			Control[] oldControls = fortree.getChildren();
			for (int i = 0; i < oldControls.length; i++)
				oldControls[i].dispose();

			// Creating the Tree and setting the TreeViewer
			oneSideOmTree[side] = new Tree(fortree, 1);
			treeViewer[side] = new TreeViewer(oneSideOmTree[side]);
			oneSideOmTree[side].setHeaderVisible(true);
			// Setting the content and label providers and the input
			treeViewer[side].setContentProvider(getTreeContentProvider(side));
			treeViewer[side].setLabelProvider(getTreeLabelProvider(side));
			treeViewer[side].setUseHashlookup(true);
			treeViewer[side].setInput(rootElem);

			// adding the listeners and the Property Table for this side
			addListernersTo(treeViewer[side]);
			// The table is created after the tree, so the vertical FillLayout places it below the
			// tree.
			propTable[side] = createPropTable(canvas, treeViewer[side]);

		}
		return fortree;

	}

	// Mirrors each expand or collapse onto the same node's element in the other tree, found
	// through the shared CompareContentNode.
	private void addListernersTo(TreeViewer viewer) {
		viewer.addTreeListener(new ITreeViewerListener() {
			public void treeCollapsed(TreeExpansionEvent e) {
				MtoInputElement mtoInputElem = (MtoInputElement) e
						.getElement();
				MtoInputElement correspondingMtoInputElem = getSiblingElem(mtoInputElem);
				if (correspondingMtoInputElem.isLeft()) {
					treeViewer[0].setExpandedState(correspondingMtoInputElem,
							false);
				} else {
					treeViewer[1].setExpandedState(correspondingMtoInputElem,
							false);
				}
			}

			public void treeExpanded(TreeExpansionEvent e) {
				MtoInputElement mtoInputElem = (MtoInputElement) e
						.getElement();
				MtoInputElement correspondingMtoInputElem = getSiblingElem(mtoInputElem);
				if (correspondingMtoInputElem.isLeft()) {
					treeViewer[0].setExpandedState(correspondingMtoInputElem,
							true);
				} else {
					treeViewer[1].setExpandedState(correspondingMtoInputElem,
							true);
				}
			}
		});
	}

	private TreeContentProvider getTreeContentProvider(int side) {
		return new TreeContentProvider(side);
	}

	private TreeLabelProvider getTreeLabelProvider(int side) {

		return new TreeLabelProvider(parent, side);
	}

	// ---------------------Property Table -----------------
	private Table createPropTable(Composite canvas, TreeViewer viewer) {

		// Besides the table, this adds the tree's selection listener, which keeps both trees on
		// one node and refills both tables.
		Table table = new Table(canvas, SWT.BORDER);
		table.setSize(-1, PROP_TABLE_HEIGHT);

		// keep both trees selected in sync and refill the property tables
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			// Empty selections are ignored. The sibling tree is synced and the tables refilled
			// only when the node changes. The mirrored selection event from the other tree finds
			// the same node, so it does not loop back.
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {

					IStructuredSelection selection = (IStructuredSelection) event
							.getSelection();
					if (selection.isEmpty()) {
						return;
					}
					MtoInputElement mtoInputElem = (MtoInputElement) selection
							.getFirstElement();
					CompareContentNode newSelectedNode = mtoInputElem
							.getAssociatedNodeElem();
					CompareContentNode parent = newSelectedNode.getParent();
					if ((globalSelectedNode == null)
							|| (globalSelectedNode.notEquals(newSelectedNode))) {
						globalSelectedNode = newSelectedNode;
						MtoInputElement siblingMtoElem = getSiblingElem(mtoInputElem);
						if (siblingMtoElem.isLeft()) {
							treeViewer[0].setSelection(new StructuredSelection(
									siblingMtoElem));
							populatePropTables(siblingMtoElem, mtoInputElem);
						} else {
							treeViewer[1].setSelection(new StructuredSelection(
									siblingMtoElem));
							populatePropTables(mtoInputElem, siblingMtoElem);
						}
					}

					// Copy-current is disabled for a nested node whose parent has no left object.
					if (parent != rootNode) {
						if (parent.getLeft().getElem() == null) {

							copyCurrentR2LAction.setEnabled(false);
							return;

						}
					}

					if ((newSelectedNode.hasPropDifference())
							|| (newSelectedNode.hasMissingSibling())) {
						copyCurrentR2LAction.setEnabled(true);
					} else {
						copyCurrentR2LAction.setEnabled(false);
					}
				}
			}
		});

		// Column order is property, value, weight, matching the key, value, weight array from
		// getProptiesString.
		TableColumn w2 = new TableColumn(table, SWT.NONE);
		w2.setText(Message.fmt("wsw.omm.property"));
		w2.setWidth(PROP_COLUMN_WIDTH);

		TableColumn w3 = new TableColumn(table, SWT.NONE);
		w3.setText(Message.fmt("wsw.omm.value"));
		w3.setWidth(VALUE_COLUMN_WIDTH);

		TableColumn w1 = new TableColumn(table, SWT.NONE);
		w1.setText(Message.fmt("wsw.omm.weight"));
		w1.setWidth(WT_COLUMN_WIDTH);

		w2.pack();
		w3.pack();
		w1.pack();

		table.setHeaderVisible(true);

		return table;
	}

	private MtoInputElement getSiblingElem(MtoInputElement mtoInputElem) {
		CompareContentNode associatedNode = mtoInputElem
				.getAssociatedNodeElem();
		if (mtoInputElem.isLeft()) {
			return associatedNode.getRight();
		} else {
			return associatedNode.getLeft();
		}
	}

	// Differences are computed only when both sides hold an object. If either side is empty, no
	// row is highlighted.
	private void populatePropTables(MtoInputElement leftMtoInputElem,
			MtoInputElement rightMtoInputElem) {

		Set<String> distinctPropList = new HashSet<String>();// Stores the
																// different
																// properties of
																// an object if
																// any

		if (!leftMtoInputElem.isEmpty() && !rightMtoInputElem.isEmpty()) {
			getDistinctProperties(distinctPropList, leftMtoInputElem
					.getElem());
			assert (!distinctPropList.isEmpty());
			getDistinctProperties(distinctPropList, rightMtoInputElem
					.getElem());
		}

		populateOnePropTable(leftMtoInputElem, distinctPropList);
		populateOnePropTable(rightMtoInputElem, distinctPropList);
	}

	// Refills the side's table from scratch. Each row stores its combined property id as data,
	// which difference navigation compares against the distinct sets.
	private void populateOnePropTable(MtoInputElement mtoInputElem,
			Set<String> distinctPropList) {

		Table propTable;
		if (mtoInputElem.isLeft()) {
			propTable = this.propTable[0];
		} else {
			propTable = this.propTable[1];
		}

		propTable.removeAll();
		// An element without an object leaves its table empty.
		if (mtoInputElem.isEmpty()) {
			return;
		}

		TableItem propertyTableItem;
		IMappedTestObject mto = mtoInputElem.getElem();
		ArrayList<String> recogProp = getRecogPropList(mto);
		for (int i = 0; i < recogProp.size(); i++) {
			MappedTestObjectProperty mtoProperty = mto
					.getPropertyData(recogProp.get(i).toString());
			propertyTableItem = new TableItem(propTable, SWT.BORDER, i);
			String[] propString = getProptiesString(mtoProperty);
			String propId = getQualifiedPropId(propString);
			if (distinctPropList.contains(propId)) {
				highlightPropItem(propertyTableItem);
			}
			propertyTableItem.setText(propString);
			propertyTableItem.setData(propId);// data for set selection
		}

	}

	private void highlightPropItem(TableItem propertyTableItem) {
		// The table's parent composite is used to reach the Display.
		Composite comp = propertyTableItem.getParent().getParent();
		Color backgroundColor = comp.getDisplay().getSystemColor(
				HIGHLIGHT_PROP_COLOR);
		propertyTableItem.setBackground(backgroundColor);
	}

	// Property names starting with "#" are left out of the tables and of every difference check.
	private ArrayList<String> getRecogPropList(IMappedTestObject mto) {
		String[] propertyName = mto.getPropertyNames();
		ArrayList<String> recogPropList = new ArrayList<String>();
		for (int i = 0; i < propertyName.length; i++) {
			if (!(propertyName[i].startsWith("#"))) {
				recogPropList.add(propertyName[i]);
			}
		}
		return recogPropList;
	}

	// ---------------------------------------------------------------------------------
	// Resolves the local file behind a compare element; used as the save target
	// for the left side
	protected File getObjectMapFile(Object element) {
		// Returns the resource's raw location as a java.io.File. Inputs that are not resource
		// providers give null, which leaves nothing to save to.
		if (element instanceof IResourceProvider) {
			IResourceProvider rp = (IResourceProvider) element;

			IResource resource = rp.getResource();

			return resource.getRawLocation().toFile();
		}

		return null;
	}

	// ---------------------------------------------------------------------------------
	private void buildObjListMain(Object left, Object right) {


		// The root is reset before any reading, so the tree is rebuilt from scratch.
		clearAllDS();
		createRootNode();
		// leftFile is set before the left map is read, because getObjMap nulls it again when the
		// left stream cannot be read.
		leftFile = getObjectMapFile(left);
		if (leftFile == null)
			copyAllR2LAction.setEnabled(false);
		else
			copyAllR2LAction.setEnabled(true);

		leftOM = getObjMap(left, true);
		rightOM = getObjMap(right, false);

		IMappedTestObject[] leftOmList = null;
		IMappedTestObject[] rightOmList = null;

		if (leftOM != null) {
			leftOmList = leftOM.getTopLevelObjects();
		}

		if (rightOM != null) {
			rightOmList = rightOM.getTopLevelObjects();
		}

		buildObjList(rootNode, leftOmList, rightOmList);
	}

	// Drops the node tree and the selected node. createRootNode then makes a new root.
	private void clearAllDS() {
		debug.verbose("clearALLDS");
		rootNode = null;
		globalSelectedNode = null;
		globalToolBarManager = null;

	}

	// Pairs objects by id. Right ids are collected first; a left id already collected becomes a
	// common pair, and any other left id is left-only. Example: right [a, b] and left [b, c] give
	// b in common, a only on the right and c only on the left. Common nodes are added in left
	// order, and the one-sided nodes follow in HashMap order. Null entries are skipped, and a
	// repeated right id keeps only the last object.
	private void buildObjList(CompareContentNode parentNode,
			IMappedTestObject[] leftOmList, IMappedTestObject[] rightOmList) {
		debug.verbose("buildObjList");
		HashMap<String, IMappedTestObject> rightOnlyMtoList = new HashMap<String, IMappedTestObject>();
		HashMap<String, IMappedTestObject> leftOnlyMtoList = new HashMap<String, IMappedTestObject>();
		HashMap<String, IMappedTestObject> commonLeftObjList = new HashMap<String, IMappedTestObject>();
		HashMap<String, IMappedTestObject> commonRightObjList = new HashMap<String, IMappedTestObject>();

		Set<String> distinctOmIdList = new HashSet<String>();
		List<String> commonOmIdList = new ArrayList<String>();

		if (rightOmList != null) {
			for (int i = 0; i < rightOmList.length; i++) {
				if (rightOmList[i] == null)
					continue;
				rightOnlyMtoList.put(rightOmList[i].getId(), rightOmList[i]);
				distinctOmIdList.add(rightOmList[i].getId());
			}
		}
		if (leftOmList != null) {
			for (int i = 0; i < leftOmList.length; i++) {
				IMappedTestObject om = leftOmList[i];
				if (om == null)
					continue;
				String omId = om.getId();
				if (!distinctOmIdList.add(omId)) {
					distinctOmIdList.remove(omId);
					IMappedTestObject removedRightObj = rightOnlyMtoList
							.remove(omId);
					commonLeftObjList.put(omId, om);
					commonRightObjList.put(omId, removedRightObj);
					commonOmIdList.add(omId);
				} else {
					leftOnlyMtoList.put(omId, om);
				}
			}
		}
		if (!commonOmIdList.isEmpty()) {
			Iterator<String> iter = commonOmIdList.iterator();
			while (iter.hasNext()) {
				String omId = iter.next();
				IMappedTestObject leftObj = commonLeftObjList
						.get(omId);
				IMappedTestObject rightObj = commonRightObjList
						.get(omId);
				// case 1 : objects in common
				add2NodeList(parentNode, leftObj, rightObj);

			}

		}

		// case 2 : objects only in right
		if (!rightOnlyMtoList.isEmpty()) {
			Set<String> listOfMtoIds = rightOnlyMtoList.keySet();
			Iterator<String> mtoIdIter = listOfMtoIds.iterator();
			while (mtoIdIter.hasNext()) {

				add2NodeList(parentNode, null, rightOnlyMtoList.get(mtoIdIter
						.next()));
			}
		}
		// case 3 : objects only in left
		if (!leftOnlyMtoList.isEmpty()) {
			Set<String> listOfMtoIds = leftOnlyMtoList.keySet();
			Iterator<String> mtoIdIter = listOfMtoIds.iterator();
			while (mtoIdIter.hasNext()) {

				add2NodeList(parentNode,
						leftOnlyMtoList.get(mtoIdIter.next()), null);
			}
		}

	}

	// Creates the paired elements with back links to their node. The node is compared, with its
	// children built recursively, before it is attached, so its flags are set when
	// setParentColorFlag checks them.
	private void add2NodeList(CompareContentNode parentNode,
			IMappedTestObject leftObj, IMappedTestObject rightObj) {
		MtoInputElement leftInput = new MtoInputElement(leftObj);
		MtoInputElement rightInput = new MtoInputElement(rightObj);

		CompareContentNode node = new CompareContentNode(parentNode, leftInput,
				rightInput);
		leftInput.setAssociatedNodeElem(node);
		rightInput.setAssociatedNodeElem(node);
		checkEachObjs(node, leftObj, rightObj);
		setParentColorFlag(parentNode, node);
		parentNode.add(node);
	}

	// A highlighted child marks its parent through setDiffSubObj, unless the parent is already
	// highlighted.
	private void setParentColorFlag(CompareContentNode parentNode,
			CompareContentNode node) {
		if (node.toBeHighLighted()) {
			if (!parentNode.toBeHighLighted()) {
				parentNode.setDiffSubObj();
			}
		}
	}

	// When one side is missing, the node is flagged and its children are built with only the
	// present side, so the whole subtree is one-sided. When both are present, properties are
	// compared first and then children are paired. Returns early when both are null, or when
	// neither object has a child array.
	private void checkEachObjs(CompareContentNode node, IMappedTestObject leftMto,
			IMappedTestObject rightMto) {
		if ((leftMto == null) && (rightMto == null)) {
			return;
		}

		if (leftMto == null) {
			node.setDiffNoLeftSibling();
			buildObjList(node, null, rightMto.getChildren());
			return;
		}

		if (rightMto == null) {
			node.setNoRightSibling();
			buildObjList(node, leftMto.getChildren(), null);
			return;
		}

		// Object property difference
		// case 4 : Diff Objects

		checkObjPropDiff(node, leftMto, rightMto);

		IMappedTestObject[] nextLevelChildrenLeft = leftMto.getChildren();
		IMappedTestObject[] nextLevelChildrenRight = rightMto.getChildren();

		if ((nextLevelChildrenLeft == null)
				&& (nextLevelChildrenRight == null)) {
			return;
		}

		buildObjList(node, nextLevelChildrenLeft, nextLevelChildrenRight);

	}

	// Marks a property difference when the symmetric difference of property ids is non-empty.
	// Example: text "OK" versus "Cancel", both weight 100, gives {textOK100, textCancel100}.
	private void checkObjPropDiff(CompareContentNode node, IMappedTestObject leftMto,
			IMappedTestObject rightMto) {
		Set<String> distinctPropList = new HashSet<String>();
		getDistinctProperties(distinctPropList, rightMto);
		assert (!distinctPropList.isEmpty());
		getDistinctProperties(distinctPropList, leftMto);
		if (!distinctPropList.isEmpty()) {
			node.setDiffProp();
		}

	}

	// Toggles each id in the set, so calling it for both objects leaves only the ids found on
	// exactly one side.
	private void getDistinctProperties(Set<String> distinctPropList,
			IMappedTestObject mto) {

		assert (mto != null);

		ArrayList<String> recogProperties = getRecogPropList(mto);
		for (int k = 0; k < recogProperties.size(); k++) {
			MappedTestObjectProperty mtoProperty = mto
					.getPropertyData(recogProperties.get(k).toString());
			String[] propString = getProptiesString(mtoProperty);
			String propertyId = getQualifiedPropId(propString);
			if (!distinctPropList.add(propertyId)) {
				distinctPropList.remove(propertyId);
			}
		}

	}

	// Returns key, value and weight as strings. An UnsupportedObject shows the value of its first
	// property, and a null value becomes "". Example: key text, value OK, weight 100 gives
	// ["text", "OK", "100"].
	private String[] getProptiesString(MappedTestObjectProperty mtoProperty) {
		String key = mtoProperty.getKey();
		int weight = mtoProperty.getWeight();

		Object value = mtoProperty.getValue();
		if (value instanceof UnsupportedObject) {
			String[] names = ((UnsupportedObject) value).getPropertyNames();

			value = ((UnsupportedObject) value).getProperty(names[0]);
		}

		String val = "";
		if (value != null)
			val = value.toString();

		return new String[] { key, val, new Integer(weight).toString() };
	}

	// Concatenates the strings with no separator. Example: ["text", "OK", "100"] gives
	// "textOK100".
	private String getQualifiedPropId(String[] propString) {
		String propId = propString[0];
		for (int i = 1; i < propString.length; i++)
			propId += propString[i];
		return propId;
	}

	
}
