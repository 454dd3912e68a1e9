/*
 * Shows two test object hierarchies, expected and actual, as one Swing tree in which each row is
 * marked equal, different, left-only or right-only. constructNode walks both hierarchies together,
 * pairing children by index, and wraps each result in a ComparatorTreeNode whose flag the cell
 * renderer turns into a color or, in baseline mode, into a checkbox that masks the object. While
 * it builds, constructNode also records the first node on each side that carries data; the
 * constructor and refresh then expand and select those nodes. Selecting a row fills the linked
 * recognition, administration and metadata sheets and swaps the split pane's right side. Clicks on
 * the checkbox area toggle masking, and a right-click popup offers highlighting through the
 * enclosing window.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.RoleMap;
import com.bravoria.test.ft.ui.UIColor;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestObjectProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A TestObject displayer in tree that highlights differences between two TestObjects.
 * 
 */
public class ComparatorTestObjectTree extends JPanel {

	private static final FtDebug debug = new FtDebug("ui");

	private PropertySheet recPropertySheet = null;
	private PropertySheet adminSheet = null;
	private MetadataComparatorSheet metaComparatorSheet = null;
	private JSplitPane splitPane = null;
	/**
	 * The component the selection listener last placed on the split pane's right side; refresh
	 * gives it focus.
	 */
	private Component right = null;

	/**
	 * Along with isBaseline, this decides whether a click on the checkbox area may toggle a mask.
	 */
	private boolean isEditable = false;
	/**
	 * Only the second constructor sets this; the mask toggle in MouseListener calls makeDirty on
	 * it.
	 */
	private DirtyBit dirtyBit;
	/**
	 * The field is static and public, so updateDescription changes the format for every instance
	 * at once.
	 */
	public static String defaultDescription = "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%";
	/**
	 * Set by constructNode when a second node on the same side carries data; refresh does not
	 * clear it.
	 */
	private boolean hasMultipleData = false;
	
	// scroll pane that ignores border changes
	private JScrollPane pane = new JScrollPane() {
		public void setBorder(Border b) {}
	};
	private JTree tree = null;
	private DefaultTreeModel model = null;
	private DefaultMutableTreeNode rootNode = null;
	/**
	 * The first left-side node, in depth-first order, whose descriptor has data; the constructor
	 * and refresh expand and select it.
	 */
	private DefaultMutableTreeNode firstDataNode = null;
	/**
	 * The first right-side node with data; it is scrolled into view, and it is selected only when
	 * no left node was found.
	 */
	private DefaultMutableTreeNode secondDataNode = null;
	private DefaultMutableTreeNode lastSelected = null;
	/**
	 * False until refresh sets it; when true, the renderer shows checkbox panels and mask toggling
	 * is allowed.
	 */
	private boolean isBaseline = false;
	/**
	 * Cached by getFrame once a JFrame ancestor is found.
	 */
	private JFrame frame = null;
	/**
	 * The artificial properties of the selected left object, keyed by their pretty names; it is
	 * null when nothing is selected or the selection has no left test object, and
	 * getTestObjectName treats null as no selection.
	 */
	private PropertySet adminSet = null;

	// tree popup menu
	private JPopupMenu treePopupMenu = null;
	private JMenuItem highlightMenuItem = null;

	/**
	 * Constructor: TestObjectTree with two TestObjects as input.
	 * 
	 * @param testObjectPropertiesBase - base TestObject
	 * @param testObjectPropertiesExp - expected TestObject
	 * @param testObjectPropertiesAct - actual TestObject
	 * @param isEditable - editable or not(read only)
	 * @param defaultDescription - TestObject display name format.
	 * 
	 * @see com.bravoria.test.ft.vp.impl.TestObjectProperties
	 */
	public ComparatorTestObjectTree(TestObjectProperties testObjectPropertiesBase,  TestObjectProperties testObjectPropertiesExp, TestObjectProperties testObjectPropertiesAct, boolean isEditable, String defaultDescription ) {
		this.isEditable = isEditable;
		// reinitialize is false because model is still null here, and reinitializing calls
		// nodeStructureChanged on it.
		updateDescription( defaultDescription, false);
		setLayout(new BorderLayout());
		rootNode = new DefaultMutableTreeNode();

		// build the top-level nodes from the expected and actual objects
		DefaultMutableTreeNode[] childNodes = (DefaultMutableTreeNode[])constructNode(testObjectPropertiesExp, testObjectPropertiesAct);

		// Index 0 holds the expected-side node and index 1 the actual-side node; either may be
		// null, and both exist when the objects themselves differ.
		if(childNodes[0] != null) {
			rootNode.add(childNodes[0]);
		}

		if(childNodes[1] != null) {
			rootNode.add(childNodes[1]);
		}

		model = new DefaultTreeModel(rootNode);
		tree = new JTree(model);
		// The root is an empty holder, so it is hidden; root handles let the top-level nodes
		// expand and collapse.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		pane.setViewportView(tree);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BorderLayout());
		labelPanel.setBackground(new Color(SystemColor.activeCaption.getRGB()));
		DialogLabel label = new DialogLabel(new StringBuffer(" ").append(Message.fmt("ui.vp.testobjecttree.title")).toString(),
											Message.fmt("ui.vp.testobjecttree.title.mnemonic"),
											tree);
		Font font = getFont();

		// The title is bold and one point larger than the panel's own font.
		label.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 1));
		label.setForeground(new Color(SystemColor.activeCaptionText.getRGB()));
		labelPanel.add(label, BorderLayout.WEST);
		add(labelPanel, BorderLayout.NORTH);
		add(pane, BorderLayout.CENTER);
		TreeSelectionModel selModel = tree.getSelectionModel();
		// Single selection is enough because the listener reads only getSelectionPath.
		selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		selModel.addTreeSelectionListener(new TreeSelectListener());

		// The renderer keeps a reference to this panel so that it can read isBaseline every time
		// it paints.
		comparatorCellRenderer renderer = new comparatorCellRenderer(this);
		renderer.setClosedIcon(UiUtil.createImageIcon("test_object_w_subobjects_16"));
		renderer.setOpenIcon(UiUtil.createImageIcon("test_object_w_subobjects_expanded_16"));
		renderer.setLeafIcon(UiUtil.createImageIcon("testobject_16"));
		tree.setCellRenderer(renderer);

		// The popup is built before the mouse listener is attached; the listener also tolerates a
		// null menu.
		createTreePopupMenu();
		MouseListener mouseListener = new MouseListener(this);
		tree.addMouseListener(mouseListener);
	}

	/**
	 * Constructor: TestObjectTree with property sheets related.
	 * 
	 * @param testObjectPropertiesBase - base TestObject
	 * @param testObjectPropertiesExp - expected TestObject
	 * @param testObjectPropertiesAct - actual TestObject
	 * @param recPropertySheet - recognition property sheet
	 * @param adminSheet - administration property sheet
	 * @param metaComparatorSheet - mto property sheet
	 * @param splitPane - split pane that contains the ComparatorTestObjectTree
	 * @param dirtyBit - dirty bit
	 * @param isEditable  - editable or not(read only)
	 * @param defaultDescription - TestObject display name format
	 * 
	 * @see ITestObjectDescriptor
	 * @see PropertySheet
	 * @see MetadataComparatorSheet
	 * @see JSplitPane
	 * @see DirtyBit
	 */
	public ComparatorTestObjectTree(TestObjectProperties testObjectPropertiesBase, TestObjectProperties testObjectPropertiesExp, TestObjectProperties testObjectPropertiesAct, PropertySheet recPropertySheet, PropertySheet adminSheet, MetadataComparatorSheet metaComparatorSheet, JSplitPane splitPane, DirtyBit dirtyBit, boolean isEditable, String defaultDescription ) {
		this(testObjectPropertiesBase, testObjectPropertiesExp, testObjectPropertiesAct, isEditable, defaultDescription );
		// The sheets and split pane are stored before the paths below are selected, so the
		// selection events fired by addSelectionPath can fill them.
		this.recPropertySheet = recPropertySheet;
		this.adminSheet = adminSheet;
		this.metaComparatorSheet = metaComparatorSheet;
		this.splitPane = splitPane;
		this.dirtyBit = dirtyBit;

		// select the 2 selected test objects
		TreePath path1 = null;
		// firstDataNode and secondDataNode were set by constructNode during the delegated
		// constructor.
		if (firstDataNode != null) {
			path1 = new TreePath(firstDataNode.getPath());
			tree.expandPath(path1);
			tree.makeVisible(path1);
			tree.addSelectionPath(path1);
		}
		if (secondDataNode != null) {
			TreePath path2 = new TreePath(secondDataNode.getPath());
			tree.expandPath(path2);
			tree.makeVisible(path2);
			// The right-side data node is scrolled into view, which puts the actual-side data on
			// screen even when the left node is the one selected.
			tree.scrollPathToVisible(path2);
			if (path1 == null){ // select only if nothing is selected yet
				tree.addSelectionPath(path2);
			}
		}
	}

	/**
	 * Update display name format
	 * 
	 * @param description - TestObject display name format
	 * @param reinitialize - reinitialize or not
	 * 
	 * @see #defaultDescription
	 */
	protected void updateDescription( String description, boolean reinitialize) {
		
		// A null or empty format leaves the current one unchanged, and no refresh follows.
		if (description == null || description.equals("")) {
			return;
		} else {
			defaultDescription = description;
			if (reinitialize){
				// Reports the whole structure as changed so the tree rebuilds its rows from the
				// root; this needs model to exist.
				model.nodeStructureChanged( rootNode );
			}
		}
	}

	/**
	 * Construct ComparatorTreeNode
	 * 
	 * @param leftObj - reference object
	 * @param rightObj - compare its attributes with reference object 
	 * @return array of two nodes (left and right); an entry is null if not needed
	 * 
	 * @see com.bravoria.test.ft.ui.jfc.ComparatorTreeNode
	 * @see javax.swing.tree.MutableTreeNode
	 * @see com.bravoria.test.ft.vp.ITestObjectDescriptor
	 */
	private MutableTreeNode[] constructNode(ITestObjectDescriptor leftObj, ITestObjectDescriptor rightObj ) {

		// At least one argument must be non-null, because the final else branch dereferences
		// leftObj; recursive calls keep this rule, since for every index below maxChildrenLen at
		// least one side has a child.
		ITestObjectDescriptor[] firstChildren = (ITestObjectDescriptor[])null;
		ITestObjectDescriptor[] secondChildren = (ITestObjectDescriptor[])null;
		if (leftObj != null) {
			firstChildren = leftObj.getChildren( );
		}
		if (rightObj != null ) {
			secondChildren = rightObj.getChildren( );
		}

		int leftChildrenLen = firstChildren != null ? firstChildren.length : 0;
		int rightChildrenLen = secondChildren != null ? secondChildren.length : 0;
		// Children are paired by position only. For example, with 3 left children and 1 right
		// child, maxChildrenLen is 3 and the aligned right array becomes [child0, null, null], so
		// left children 1 and 2 come out as left-only nodes.
		int maxChildrenLen = leftChildrenLen > rightChildrenLen ? leftChildrenLen : rightChildrenLen;

		ITestObjectDescriptor[] alignedFirstChildren = new ITestObjectDescriptor[maxChildrenLen];
		ITestObjectDescriptor[] alignedSecondChildren = new ITestObjectDescriptor[maxChildrenLen];

		for (int i=0; i<leftChildrenLen; i++) {
			alignedFirstChildren[i] = firstChildren[i];
		}
		for (int i=leftChildrenLen; i< maxChildrenLen; i++) {
			alignedFirstChildren[i] = null;
		}

		for (int i=0; i< rightChildrenLen; i++) {
			alignedSecondChildren[i] = secondChildren[i];
		}

		for (int i=rightChildrenLen; i<maxChildrenLen; i++) {
			alignedSecondChildren[i] = null;
		}

		// compare test objects first, then compare properties
		// flags: 0 = equal, 1 = difference, 2 = left only, 3 = right only

		ComparatorTreeNode comparatorNode1 = null;
		ComparatorTreeNode comparatorNode2 = null;
		// One side missing gives a single node: flag 2 in slot 0 for left-only, or flag 3 in slot
		// 1 for right-only.
		if ( leftObj != null && rightObj == null){
			comparatorNode1 = new ComparatorTreeNode(leftObj, rightObj, 2);
		} else if (leftObj == null && rightObj != null) {
			comparatorNode2 = new ComparatorTreeNode(leftObj, rightObj, 3);
		} else {
			
			// 100 is the value treated as a match. A masked left object skips both doCompare
			// calls, keeps 100 and ends as an equal node with flag 0; both descriptors must be
			// TestObjectProperties for the casts.
			int compare = 100;
			// masked objects are not compared
			if ( !leftObj.getMasked()) {
				compare = RegisteredConverters.doCompare(((TestObjectProperties)leftObj).getTestObject(),((TestObjectProperties)rightObj).getTestObject());
			}
			// When the test objects differ, the pair yields two sibling nodes, one flagged
			// left-only and one right-only, instead of a single difference node.
			if( compare != 100 ) {
				// has differences
				comparatorNode1 = new ComparatorTreeNode(leftObj, rightObj, 2);
				comparatorNode2 = new ComparatorTreeNode(leftObj, rightObj, 3);
			} else { 
				// test objects match, compare properties
				if ( !leftObj.getMasked()) {
					// The test objects matched, so the property sets decide between flag 1
					// (different) and flag 0 (equal); only the left object's mask is consulted.
					compare = RegisteredConverters.doCompare(((TestObjectProperties)leftObj).getProperties(),((TestObjectProperties)rightObj).getProperties());
				}

				if( compare != 100 ) {
					comparatorNode1 = new ComparatorTreeNode(leftObj, rightObj, 1);
				} else {
					comparatorNode1 = new ComparatorTreeNode(leftObj, rightObj, 0);
				}
			}
		}

		DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[2];

		if ( comparatorNode1 != null ) {
			// A node allows children only if either side has any, so leaves show the leaf icon.
			nodes[0] = new DefaultMutableTreeNode(comparatorNode1, (maxChildrenLen != 0));
		} else {
			nodes[0] = null;
		}
		if ( comparatorNode2 != null ) {
			nodes[1] = new DefaultMutableTreeNode(comparatorNode2, (maxChildrenLen != 0));
		} else {
			nodes[1] = null;
		}

		// Nodes are visited depth-first with the parent first, so the first left node with data
		// becomes firstDataNode and any later one only raises hasMultipleData.
		if ((nodes[0] != null) && (leftObj != null) && (leftObj.getData() != null)) {
			if (firstDataNode == null) {
				firstDataNode = nodes[0];
			} else { // more than 1 node has data
				hasMultipleData = true;
			}
		}
		if ((nodes[1] != null) && (rightObj != null) && (rightObj.getData() != null)) {
			if (secondDataNode == null) {
				secondDataNode = nodes[1];
			} else { // more than 1 node has data
				hasMultipleData = true;
			}
		}

		// assuming at this point the arrays are aligned
		for (int i=0; i< maxChildrenLen; i++) {
			// When both nodes exist, each child pair is built twice, once under each parent, so
			// the two subtrees never share node objects; both slots of each child result are added
			// under the same parent.
			if( nodes[0] != null ) {
				MutableTreeNode[] childNode = constructNode(alignedFirstChildren[i], alignedSecondChildren[i]);
				if( childNode[0] != null ) {
					nodes[0].add(childNode[0]); 
				}
				if( childNode[1] != null ) {
					nodes[0].add(childNode[1]);
				}
			}
			if( nodes[1] != null ) {
				// Saved because the second build meets the same data nodes again. For example, a
				// differing pair with one data child: the first build sets firstDataNode, the
				// second finds it already set and would raise hasMultipleData, and restoring keeps
				// it false.
				boolean multiple = hasMultipleData;
				MutableTreeNode[] childNode = constructNode(alignedFirstChildren[i], alignedSecondChildren[i]);
				if( nodes[0] != null ) {
					// the data nodes of this pair were already counted by the first call
					hasMultipleData = multiple;
				}
				if( childNode[0] != null ) {
					nodes[1].add(childNode[0]);
				}
				if( childNode[1] != null ) {
					nodes[1].add(childNode[1]);
				}
			}
		}

		return nodes;
	}

	/**
	 * Look up the hierarchy parent chain for a JFrame
	 * 
	 * @return the first JFrame up the parent chain
	 * 
	 * @see #frame
	 */
	public JFrame getFrame() {

		// Cache the frame once found.

		if (frame != null)
			return frame;

		// Walks up the parents until it finds a JFrame; a null result is not cached, so the walk
		// repeats on the next call.
		Component parent = getParent();

		while (parent != null && !(parent instanceof JFrame) ) {
			parent = parent.getParent();
		}

		frame = (JFrame) parent;

		return frame;
	}

	/**
	 * Runs on every selection change: it hands the selected pair to the metadata sheet, splits the
	 * left object's properties between the two property sheets, and installs the matching
	 * right-hand component.
	 */
	protected class TreeSelectListener implements
									TreeSelectionListener {

		public void valueChanged(TreeSelectionEvent e) {

			TreePath selected = tree.getSelectionPath();

			// Cleared first so a selection without a left test object leaves no stale admin data
			// for getTestObjectName.
			adminSet = null;			
 
			if (selected != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)selected.getLastPathComponent();
				ComparatorTreeNode comparatorNode = (ComparatorTreeNode)node.getUserObject();
				TestObjectProperties testObj1 = (TestObjectProperties)comparatorNode.getLeftNode();
				TestObjectProperties testObj2 = (TestObjectProperties)comparatorNode.getRightNode();

				if (metaComparatorSheet != null) {
					metaComparatorSheet.getLeftData();

					// A right-only node has no left object and is passed to the sheet as masked.
					boolean masked = true;
					if( testObj1 != null ) {
						masked = testObj1.getMasked();
					}
					TestData td1 = testObj1 != null ? (TestData)testObj1.getData() : null;
					TestData td2 = testObj2 != null ? (TestData)testObj2.getData() : null;
					metaComparatorSheet.setData(td1, td2, masked);
					right = metaComparatorSheet.getDataPropertyComponent(isBaseline);

					// The first selection of a node stores the built component on the node; later
					// selections reuse it and give it back to the sheet, so each node keeps one
					// component.
					if( comparatorNode.getRightDisplay() == null ) {
						comparatorNode.setRightDisplay(right);
					} else {
						right = comparatorNode.getRightDisplay();
						metaComparatorSheet.setDataPropertyComponent(right);
					}

					{
						// The window's edit menu is enabled only when the right panel has child
						// components; the cast assumes the component is a JPanel.
						VerificationPointComparatorWindow vpWindow = null;
						frame = getFrame();
						if (frame != null && frame instanceof VerificationPointComparatorWindow) {
							vpWindow = (VerificationPointComparatorWindow) frame;
						}

						int componentCount = ((JPanel) right).getComponents().length;
						if (componentCount == 0) {
							if (vpWindow != null)
								vpWindow.setEditMenuEnabled(false);
						} else {
							if (vpWindow != null)
								vpWindow.setEditMenuEnabled(true);
						}
					}
				}

				// Only the left object feeds the property sheets; when it is absent (a right-only
				// row), the sheets keep their previous contents.
				PropertySet set = testObj1 != null ? testObj1.getTestObject() : null;

				if( set != null) {
					PropertySet recognitionSet = new PropertySet();
					adminSet = new PropertySet();
					Object propertyName, value;

					for (int i=0; i<set.getPropertyCount(); i++) {
						IProperty entry = set.getProperty(i);
						propertyName = entry.getProperty();
						value = entry.getValue();

						// Non-artificial properties go to the recognition sheet, while artificial
						// ones are renamed to their pretty names for the administration sheet.
						if (!JfcUtilities.isArtificialProperty(propertyName.toString())) {
							recognitionSet.addProperty(propertyName, value);
						} else {
							OmRecognitionPrettyName prettyName = (OmRecognitionPrettyName)JfcUtilities.mapToAdminPrettyName(propertyName.toString());
							adminSet.addProperty(prettyName.pretty, value);
						}
					}

					if (recPropertySheet != null) {
						recPropertySheet.setData(recognitionSet);
					}
					if (adminSheet != null) {
						adminSheet.setData(adminSet);
					}
				}

				if (splitPane != null) {
					// The divider position is saved and restored so that swapping the right
					// component does not move it.
					int loc = splitPane.getDividerLocation();
					splitPane.setRightComponent(right);
					splitPane.setDividerLocation(loc);
					splitPane.revalidate();
				}

				// Any registered dialogs left open for the previous selection are updated and
				// hidden.
				closeClosableInternalDialogs();
			} else {
				// On deselection the recognition and metadata sheets are emptied and the right
				// pane removed; the administration sheet keeps its data.
				if (recPropertySheet != null) {
					recPropertySheet.setData(null);
				}
				if (metaComparatorSheet != null) {
					metaComparatorSheet.getLeftData();
					metaComparatorSheet.setData(null, null, true);
				}
				if (splitPane != null) {
					splitPane.setRightComponent(null);
				}
			}
		}
	}

	/**
	 * Updates and hides the registered dialogs owned by the frame of the
	 * metadata comparator sheet.
	 * 
	 * @see RegisteredDialog
	 * @see #metaComparatorSheet
	 */
	public void closeClosableInternalDialogs() {

		try {
			// With the first constructor metaComparatorSheet is null, and the resulting exception
			// is swallowed by the catch below, so the method does nothing.
			Component myFrame = metaComparatorSheet.getFrame();

			if (myFrame == null || !(myFrame instanceof JFrame)) {
				return;
			}
			Window[] dialogs = ((JFrame)myFrame).getOwnedWindows();
			if (dialogs == null) {
				return;
			}

			for (int index = 0; index < dialogs.length; index++) {
				// Each registered dialog writes its value back before it is hidden; other owned
				// windows are left alone.
				if (dialogs[index] instanceof RegisteredDialog) {
					((RegisteredDialog)dialogs[index]).updateValueObject(
						(RegisteredDialog)dialogs[index]);
					dialogs[index].setVisible(false);
				}
			}
		} catch (Exception e) {
			// errors while closing dialogs are ignored
		}
	}

	/**
	 * One renderer instance paints every row: in baseline mode it returns its shared checkLabel
	 * panel, and otherwise it returns itself with colors set by the node's flag.
	 */
	static class comparatorCellRenderer extends DefaultTreeCellRenderer {

		CheckBoxLabelPanel checkLabel;
		final ComparatorTestObjectTree owner;

		public comparatorCellRenderer( ComparatorTestObjectTree owner ) {
			this.owner = owner;
			checkLabel= new  CheckBoxLabelPanel( "",
												UiUtil.createImageIcon("property_value_16"),
												false,
												-1,
							 					0 );
		}

		public Component getTreeCellRendererComponent(
						JTree tree,
						Object value,
						boolean sel,
						boolean expanded,
						boolean leaf,
						int row,
						boolean hasFocus) {

			// The superclass call runs first so that the early returns still carry the default
			// label text, icon and colors.
			super.getTreeCellRendererComponent(
							tree, value, sel,
							expanded, leaf, row,
							hasFocus);
			DefaultMutableTreeNode thisNode = (DefaultMutableTreeNode)value;
			// The root holds no ComparatorTreeNode and is hidden anyway.
			if (thisNode.isRoot()) {
				return this;
			}

			ComparatorTreeNode comparatorNode = (ComparatorTreeNode)thisNode.getUserObject();
			if (comparatorNode == null) {
				return this;
			}

			int flag = comparatorNode.getFlag();
			ITestObjectDescriptor descriptor = comparatorNode.getLeftNode();
			// Right-only nodes have no left descriptor, so their role and mask come from the right
			// one.
			if( descriptor == null ) {
				descriptor = comparatorNode.getRightNode();
			}

			// The #role property picks a role icon; without a role, the open, closed or leaf icon
			// chosen by the superclass stays.
			Object role = descriptor != null ? descriptor.getTestObjectProperty("#role") : null;

			Icon localIcon;
			if (role != null) {
				    localIcon = RoleMap.getImageIcon(role.toString());
			} else {
					localIcon = getIcon();
			}


			// Rows with flag 0, 1 or 2 always have a left descriptor, so descriptor is non-null
			// here; a ticked checkbox means the object is not masked.
			if ( owner.isBaseline && flag != 3 ) {
				// base TestObject tree
				checkLabel.getLabel().setText(comparatorNode.toString());
				checkLabel.getLabel().setHorizontalAlignment( SwingConstants.LEFT );
				checkLabel.setIcons( new Icon[]{ localIcon} );
				checkLabel.setSelected(sel);
				checkLabel.setFlag(flag);
				checkLabel.setCheckBoxSelected( !descriptor.getMasked() );

				return checkLabel;
			} else {
				if (localIcon != null ) {
					setIcon(localIcon);
				}

				// A selected row uses the system highlight colors, which hide the flag color until
				// the row is deselected.
				if (sel) {
					setBackground(new Color(SystemColor.textHighlight.getRGB()));
					setForeground(new Color(SystemColor.textHighlightText.getRGB()));
				} else {
					if( flag == 1 ) {
						setForeground(UIColor.getColor("compTreeDifference"));
					} else if( flag == 2 ) {
						setForeground(UIColor.getColor("compTreeLeftOnly"));
					} else if( flag == 3 ) {
						setForeground(UIColor.getColor("compTreeRightOnly"));
					} else {
						setForeground(new Color(SystemColor.textText.getRGB()));
					}
					setBackground(new Color(SystemColor.window.getRGB()));
				}
				return this;
			}
		}
		
		/**
		 * Empties the shared panel when the renderer is finalized.
		 */
		protected void finalize() throws Throwable {
			try {
				checkLabel.removeAll();
				checkLabel = null;
			} finally {
				super.finalize();
			}
		}
	}

	/**
	 * Refresh 2 TestObject tree
	 * 
	 * @param testObj1 - reference object
	 * @param testObj2 - compare its attributes with reference object 
	 * @param isEditable - editable or not(read only)
	 * @param isBaseline - baseline(expected object) or not
	 * 
	 * @see com.bravoria.test.ft.vp.ITestObjectDescriptor
	 */
	public void refresh(TestObjectProperties testObj1, TestObjectProperties testObj2, boolean isEditable, boolean isBaseline ) {
		// Rebuilds the tree from two new objects on the existing model and reapplies the data-node
		// selection used by the second constructor.
		this.isEditable = isEditable;
		this.isBaseline = isBaseline;
		// Cleared so that constructNode can record the data nodes of the new hierarchy.
		firstDataNode = null;
		secondDataNode = null;
		rootNode = new DefaultMutableTreeNode();

		// build the top-level nodes from the two objects
		DefaultMutableTreeNode[] childNodes = (DefaultMutableTreeNode[])constructNode(testObj1, testObj2);
		// The old right component is removed before the rebuild; the selection below may install a
		// new one through the listener.
		if (splitPane != null) {
			splitPane.setRightComponent(null);
		}
		DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();

		if( childNodes[0] != null ) {
			// The left node is inserted at index 0 and the right node after it, keeping the
			// expected-then-actual order.
			treeModel.insertNodeInto( childNodes[0], rootNode, 0 );
		}
		if( childNodes[1] != null ) {
			treeModel.insertNodeInto( childNodes[1], rootNode, rootNode.getChildCount() );
		}

		// The new root replaces the old one on the same model, and reload tells the tree to drop
		// its cached rows.
		treeModel.setRoot(rootNode);
		treeModel.reload();

		// Select the 2 selected test objects
		TreePath path1 = null;
		if (firstDataNode != null) {
			path1 = new TreePath(firstDataNode.getPath());
			tree.expandPath(path1);
			tree.makeVisible(path1);
			tree.addSelectionPath(path1);
		}
		if (secondDataNode != null) {
			TreePath path2 = new TreePath(secondDataNode.getPath());
			tree.expandPath(path2);
			tree.makeVisible(path2);
			tree.scrollPathToVisible(path2);
			if (path1 == null) {
				tree.addSelectionPath(path2);
			}
		}

		// right holds whatever the selection listener last installed, which may be from this
		// refresh's selection.
		if (right != null) {
			right.requestFocus();
		}
	}

	static class MouseListener extends MouseAdapter {

		final ComparatorTestObjectTree owner;

		MouseListener(ComparatorTestObjectTree owner) {
			this.owner = owner;
		}

		/**
		 * Only clicks in the checkbox area of a row, while editable and in baseline mode, do
		 * anything here.
		 */
		public void mouseClicked(MouseEvent event) {
			int x = event.getX();
			int y = event.getY();
			TreePath selectedPath = owner.tree.getPathForLocation(x,y);
			// A null path or null bounds means the click hit no row.
			Rectangle rect = owner.tree.getPathBounds(selectedPath);

			if (selectedPath == null || rect == null ) {
				return;
			}

			// The checkbox area is taken to be the square at the row's left edge whose side equals
			// the row height.
			boolean isCheckBox = owner.insideCheckBox( x, y, rect.x, rect.y, rect.width, rect.height);
			if ( isCheckBox && owner.isEditable && owner.isBaseline) {

				int selectedRow = owner.tree.getMinSelectionRow();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
				ComparatorTreeNode treeNode = (ComparatorTreeNode)node.getUserObject();
				ITestObjectDescriptor descriptor = treeNode.getLeftNode();
				if( descriptor == null ) {
					descriptor = treeNode.getRightNode();
				}

				DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)owner.tree.getCellRenderer();
				// The node is rendered to see whether it shows a checkbox; in baseline mode only
				// right-only rows (flag 3) come back without the panel and so cannot be toggled.
				Component rendered = renderer.getTreeCellRendererComponent( owner.tree, node, true, false, false, selectedRow, true);
				CheckBoxLabelPanel panel = rendered instanceof CheckBoxLabelPanel ? (CheckBoxLabelPanel)rendered : null;
				if ( panel != null ) {
					// dirtyBit is set only by the second constructor, which toggling therefore
					// relies on.
					owner.dirtyBit.makeDirty();
					JCheckBox check = panel.getCheckBox();
					panel.setSelected( !check.isSelected() );
					// Flips the mask on the same descriptor whose mask the renderer draws for this
					// row.
					descriptor.setMasked( !descriptor.getMasked());
					owner.model.nodeChanged( node );

					// Checks whether every top-level left object and all its descendants are now
					// masked, stopping at the first one that is not.
					Enumeration children = owner.rootNode.children();
					DefaultMutableTreeNode child;
					ComparatorTreeNode childNode;
					boolean masked = true;

					while( children.hasMoreElements() ) {
						child = (DefaultMutableTreeNode) children.nextElement();
						childNode = (ComparatorTreeNode)child.getUserObject();
						masked = masked && owner.isMasked( childNode.getLeftNode() );
						if( !masked ) {
							break;
						}
					}

					if( masked ) {
						String messageArr[] = {Message.fmt("vp.ui.tree.mask.warning") };
						boolean reply = MessageDialog.show(owner,messageArr,Message.fmt("comparatortestobjecttree.warning"), MessageDialog.YES_NO, MessageDialog.QUESTION_MSG, null);
						// If the user answers no, the clicked object is unmasked again so at least
						// one object stays compared.
						if ( !reply ) {
							panel.setSelected( true );
							descriptor.setMasked( false );
							owner.model.nodeChanged( node );
						}
					}

				}
				// The click is consumed so it is not handled further as a normal tree click.
				event.consume();
				return;
			}
		}

		public void setBorder(Border b) {}

		protected void activatePopupMenu(MouseEvent e) {

			JTree tree = (JTree)e.getSource();
			// Uses the closest row but selects it only when the pointer lies within that row's
			// height, so a click below the last row clears the selection and still opens the menu.
			int row = tree.getClosestRowForLocation( e.getX(), e.getY() );
			tree.clearSelection();
			if( row >= 0 ) {
				Rectangle rect = tree.getRowBounds( row );
				int y = e.getY();
				if (y >= rect.y && y <= rect.y + rect.height)
					tree.setSelectionRow( row );
			}
			owner.treePopupMenu.show( e.getComponent(), e.getX(), e.getY() );
			owner.repaint();
		}

		public void mouseReleased(MouseEvent e){

			// Both pressed and released events are checked because platforms differ in which one
			// is the popup trigger.
			if (e.isPopupTrigger() && owner.treePopupMenu != null) {
				activatePopupMenu(e);
			}
		}
		public void mousePressed(MouseEvent e){
			if (e.isPopupTrigger() && owner.treePopupMenu != null) {
				activatePopupMenu(e);
			}
		}
	}

	/**
	 * Returns true only when the object and every descendant are masked. For example, a masked
	 * parent with one unmasked grandchild yields false.
	 */
	private boolean isMasked( ITestObjectDescriptor testObj ) {
		boolean masked = true;

		// An unmasked object ends the check at once without visiting its children.
		if (!testObj.getMasked()) {
			return false;
		}

		ITestObjectDescriptor[] children = testObj.getChildren();
		int lengh = children != null ? children.length : 0;

		for( int i=0; i< lengh; i++) {
			masked = masked && isMasked( children[i] );
		}

		return masked;
	}

	/**
	 * The bounds are exclusive. For example, with x=20, y=40 and height=16, a click counts only
	 * for x from 21 to 35 and y from 41 to 55.
	 */
	private boolean insideCheckBox(int clickedX, int clickedY, int x, int y, int width, int height ) {
		if (clickedX < x + height
				&& clickedX > x
				&& clickedY < y + height
				&& clickedY > y)
			return true;
		else
			return false;
	}


	/**
	 * Return the current TestObject's name
	 * 
	 *  @return current TestObject's name, null if has not been selected.
	 *  
	 *  @see #adminSet
	 */
	public String getTestObjectName() {

		// nothing selected yet
		if (adminSet == null) {
			return null;
		}
		// Looks up the same localized pretty name under which the selection listener stored the
		// artificial property; the entry is assumed to be present.
		IProperty property = adminSet.getProperty(Message.fmt("om.ui.mto.admin.scriptname"));
		Object value = property.getValue();
		return (value != null) ? value.toString() : null;
	}

	/**
	 * Return has multiple data fields or not
	 * 
	 * @return has multiple data fields or not
	 * 
	 * @see #hasMultipleData
	 */
	public boolean hasMultipleData() {
		return hasMultipleData;
	}
	
	// ------------------------ tree popup menu -------------------------------
	private void createTreePopupMenu() {
		// A single listener is shared by the menu's items and dispatches on their action commands.
		treePopupMenu = new JPopupMenu();
		MenuMouseListener listener = new MenuMouseListener(this);

		// Highlight
		highlightMenuItem = addMenuItem(treePopupMenu, "map.ui.menubar.highlight", "highlight_testobject_16", "TestObject.Highlight", listener, true);
	}

	private JMenuItem addMenuItem(JPopupMenu menu, String msgId, String icon, String action, MenuMouseListener listener, boolean enabled) {

		JMenuItem result = new JMenuItem(Message.fmt(msgId));

		if (icon != null) {
			result.setIcon(JfcUtilities.loadIcon(icon));
		}

		// The mnemonic is the first character of the localized message; '<' marks no mnemonic and
		// is used when the message is null.
		String mnemonicMessage = Message.fmt(msgId + ".mnemonic");         
		char mnemonic = (mnemonicMessage != null) ?     
						mnemonicMessage.charAt(0) : '<';   
		if (mnemonic != '<') {     
			result.setMnemonic(mnemonic);     }         
			// performAction matches this action command.
			result.setActionCommand(action);     
			result.addMouseListener(listener);     
			result.setEnabled(enabled);         
			menu.add(result);
			return result;
	}

	private static class MenuMouseListener extends MouseAdapter{

		final ComparatorTestObjectTree owner;
                                                
        private MenuMouseListener(ComparatorTestObjectTree owner) {
			this.owner = owner;
		}

        /**
         * Acts on mouse release rather than through an ActionListener; disabled items are ignored.
         */
        public void mouseReleased(MouseEvent event) {
        	Object source = event.getSource();
			// A source that is not a button sends an empty command, which performAction does not
			// match.
			String actionCommand = "";
			boolean enabled = true;
			if (source instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) source;
				actionCommand = b.getActionCommand();
				enabled = b.isEnabled();
			}
			if (enabled) {
				owner.performAction(actionCommand,source);
			}
        }   
	}

	/**
	 * The left-hand test object selected in the tree, or null.
	 */
	public TestObjectProperties getSelectedTestObjectProperties() {
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return null;
		Object node = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
		// Right-only rows return null because they have no left object.
		return node instanceof ComparatorTreeNode ? (TestObjectProperties)((ComparatorTreeNode)node).getLeftNode() : null;
	}

	protected void performAction(String command, Object source) {

		// Only the highlight command is handled, and only when the enclosing frame is a
		// VerificationPointComparatorWindow.
		if (command.equals("TestObject.Highlight")) {
			frame = getFrame();
			if (frame != null && frame instanceof VerificationPointComparatorWindow) {
				((VerificationPointComparatorWindow)frame).highlight();				
			}
		}
	}
}
