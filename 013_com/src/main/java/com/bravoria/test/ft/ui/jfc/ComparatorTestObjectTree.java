/*
 * Shows two test-object hierarchies side by side as one Swing tree and drives detail panels from
 * the selection. constructNode walks both descriptor hierarchies together, pairing children by
 * index, and wraps each pair in a ComparatorTreeNode flagged by how the pair compares. The
 * constructors and refresh hang the result under a hidden root and select the first node that
 * carries data. The cell renderer colours nodes by flag, or in baseline mode draws a check box
 * that MouseListener toggles to mask descriptors. TreeSelectListener feeds the selected pair to
 * the metadata and property sheets and puts the data component in the split pane's right side.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.RoleMap;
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

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ComparatorTestObjectTree extends JPanel {

	private static final FtDebug debug = new FtDebug("ui");

	private PropertySheet recPropertySheet = null;

	private PropertySheet adminSheet = null;

	private MetadataComparatorSheet metaComparatorSheet = null;

	private JSplitPane splitPane = null;

	/**
	 * Data component last placed in the split pane's right side; set by TreeSelectListener and
	 * focused at the end of refresh.
	 */
	private Component right = null;

	/**
	 * Together with isBaseline, decides whether MouseListener acts on check box clicks at all.
	 */
	private boolean isEditable = false;

	/**
	 * Marked dirty on every mask toggle; only the full constructor assigns it.
	 */
	private DirtyBit dirtyBit;

	/**
	 * Static, so a non-empty description passed to any instance replaces it for every instance.
	 */
	public static String defaultDescription =
					"^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%";

	private JScrollPane pane = new JScrollPane();

	private JTree tree = null;

	private DefaultTreeModel model = null;

	private DefaultMutableTreeNode rootNode = null;

	/**
	 * First node, in build order, whose left descriptor has data; the constructor and refresh
	 * select it.
	 */
	private DefaultMutableTreeNode firstDataNode = null;

	/**
	 * First right-slot node whose right descriptor has data; it is scrolled into view and selected
	 * only when firstDataNode is null.
	 */
	private DefaultMutableTreeNode secondDataNode = null;

	private DefaultMutableTreeNode lastSelected = null;

	/**
	 * Stays false until refresh sets it; it switches the renderer between coloured labels and
	 * check box panels.
	 */
	private boolean isBaseline = false;

	/**
	 * Cache for getFrame; only a non-null result is kept.
	 */
	private JFrame frame = null;

	/**
	 * Builds the comparison tree for the left and right test object properties.
	 */
	public ComparatorTestObjectTree(
					TestObjectProperties properties,
					TestObjectProperties leftProps, 
					TestObjectProperties rightProps,
					boolean isEditable, 
					String descriptionNameValuePairs) {
		super();

		this.isEditable = isEditable;
		// The model does not exist yet, so validate must be false here; a null or empty
		// description keeps the current static value.
		this.updateDescription(descriptionNameValuePairs, false);
		this.setLayout(new BorderLayout());

		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());
		headerPanel.setBackground( new Color(SystemColor.activeCaption.getRGB()) );
		JLabel label = new JLabel("Test Object");
		label.setFont( new Font("Dialog",Font.BOLD,12) );
		label.setForeground( new Color(SystemColor.activeCaptionText.getRGB()) );  
		headerPanel.add(label, BorderLayout.WEST);   
		this.add(headerPanel,BorderLayout.NORTH);

		rootNode = new DefaultMutableTreeNode();
		// constructNode fills firstDataNode and secondDataNode as a side effect; slot 0 holds the
		// left-side node and slot 1 a right-only node, and either may be null.
		DefaultMutableTreeNode[] nodes = (DefaultMutableTreeNode[]) constructNode(leftProps, rightProps);
		if (nodes[0] != null) rootNode.add(nodes[0]);
		if (nodes[1] != null) rootNode.add(nodes[1]);
		
		model = new DefaultTreeModel(rootNode);
		tree = new JTree(model);
		// The root is an empty holder, so hiding it shows the one or two top nodes as separate
		// roots with handles.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		pane.setViewportView(tree);
		pane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		this.add(pane, BorderLayout.CENTER);

		TreeSelectionModel selectionModel = tree.getSelectionModel();
		// The listener treats e.getPath() as the one selected node, so only one path may be
		// selected at a time.
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		selectionModel.addTreeSelectionListener(new TreeSelectListener());

		DefaultTreeCellRenderer tr = new comparatorCellRenderer(this);
		tr.setClosedIcon(UiUtil.createImageIcon("test_object_w_subobjects_16"));
		tr.setOpenIcon(UiUtil.createImageIcon("test_object_w_subobjects_expanded_16"));
		tr.setLeafIcon(UiUtil.createImageIcon("testobject_16"));
		tree.setCellRenderer(tr);

		// Register the installed mouse adapter listener.
		MouseListener ml =  new MouseListener(this);
		tree.addMouseListener(ml);

	}

	/**
	 * Builds the comparison tree and wires it to the property sheets and split pane,
	 * then selects the first node carrying data.
	 */
	public ComparatorTestObjectTree(TestObjectProperties properties, 
				TestObjectProperties leftProperties, 
				TestObjectProperties rightProperties, 
				PropertySheet recPropertySheet,
				PropertySheet adminSheet,
				MetadataComparatorSheet metaComparatorSheet, 
				JSplitPane splitPane, 
				DirtyBit dirtyBit, 
				boolean isEditable,
				String descriptionNameValuePairs) {
		// Delegation builds the tree first, so firstDataNode and secondDataNode are already known
		// when selection runs below.
		this(properties, leftProperties, rightProperties, 
				isEditable, descriptionNameValuePairs);

		// These must be assigned before the selections below, because adding a selection path
		// fires TreeSelectListener, which uses splitPane and the sheets.
		this.recPropertySheet = recPropertySheet;
		this.adminSheet = adminSheet;
		this.metaComparatorSheet = metaComparatorSheet;
		this.splitPane = splitPane;
		this.dirtyBit = dirtyBit;

		// The first data node is selected; the second is expanded and scrolled into view, and it
		// is selected only when there is no first data node.
		TreePath selectionPath = null;
		if (firstDataNode != null) {
			selectionPath = new TreePath(firstDataNode.getPath());
			tree.expandPath(selectionPath);
			tree.makeVisible(selectionPath);
			tree.addSelectionPath(selectionPath);
		}
		if (secondDataNode != null) {
			TreePath path = new TreePath(secondDataNode.getPath());
			tree.expandPath(path);
			tree.makeVisible(path);
			tree.scrollPathToVisible(path);
			if (selectionPath == null) {
				tree.addSelectionPath(path);
			}
		}
	}

	/**
	 * UpdateDescription
	 * 
	 * @param descriptionNameValuePairs
	 *            Description to be used for the tree nodes; ignored when null or empty.
	 * 
	 * @param validate
	 *            Should the tree model be updated to reflect the given description?
	 */
	protected void updateDescription(String descriptionNameValuePairs,
			boolean validate) {
		// Example: passing "" leaves defaultDescription unchanged, while any other text replaces
		// it, even when validate is false.
		if(descriptionNameValuePairs != null && !descriptionNameValuePairs.equals("")) {
			defaultDescription = descriptionNameValuePairs;
			if( validate ) {
				// Tells the tree that everything under the root changed, so the JTree queries
				// every row again.
				model.nodeStructureChanged(rootNode);
			}
		}
	}

	/**
	 * Recursively pairs two descriptors and their children. Slot 0 gets a left node flagged 0 when
	 * masked or when both comparisons give 100, 1 when only properties differ, and 2 when the test
	 * objects differ or only the left exists. Slot 1 gets a flag-3 node when only the right exists
	 * or the test objects differ.
	 */
	private MutableTreeNode[] constructNode(ITestObjectDescriptor obj1,
			ITestObjectDescriptor obj2) {
		ITestObjectDescriptor[] children1 = null;
		ITestObjectDescriptor[] children2 = null;
		if (obj1 != null)
			children1 = obj1.getChildren();
		if (obj2 != null)
			children2 = obj2.getChildren();

		// Children are paired by index and the shorter list is padded with nulls. Example: 3 left
		// and 1 right children give maxCount 3 and the pairs (L0,R0), (L1,null), (L2,null).
		int count1 = children1 != null ? children1.length : 0;
		int count2 = children2 != null ? children2.length : 0;

		int maxCount = count1 > count2 ? count1 : count2;
		ITestObjectDescriptor[] item1 = new ITestObjectDescriptor[maxCount];
		ITestObjectDescriptor[] item2 = new ITestObjectDescriptor[maxCount];

		for (int i = 0; i < count1; i++) {
			item1[i] = children1[i];
		}
		for (int i = count1; i < maxCount; i++) {
			item1[i] = null;
		}

		for (int i = 0; i < count2; i++) {
			item2[i] = children2[i];
		}
		for (int i = count2; i < maxCount; i++) {
			item2[i] = null;

		}



		ComparatorTreeNode node1 = null;
		ComparatorTreeNode node2 = null;
		
		// A descriptor present on only one side gets a node on that side alone, with no
		// comparison.
		if (obj1!=null && obj2==null) {
			node1 = new ComparatorTreeNode(obj1, obj2, 2);
		} else if (obj1==null && obj2!=null) {
			node2 = new ComparatorTreeNode(obj1, obj2, 3);
		} else {
		
			// Starts at 100 so a masked left object skips both comparisons and ends with flag 0.
			int result = 100;
			if (!obj1.getMasked()) {
				result = RegisteredConverters.doCompare(((TestObjectProperties) obj1).getTestObject(),
					((TestObjectProperties) obj2).getTestObject());
			}
			// Any result other than 100 counts as a mismatch and produces both a flag-2 and a
			// flag-3 node.
			if (result != 100) {
				// the objects don't match!
				node1 = new ComparatorTreeNode(obj1, obj2, 2);
				node2 = new ComparatorTreeNode(obj1, obj2, 3);
			} else {
				// Properties are compared only after the test objects have compared equal.
				if (!obj1.getMasked())
					result = RegisteredConverters.doCompare(((TestObjectProperties) obj1).getProperties(),
						((TestObjectProperties) obj2).getProperties());
				if (result != 100) {
					// the data doesn't match
					node1 = new ComparatorTreeNode(obj1, obj2, 1);
				} else {
					node1 = new ComparatorTreeNode(obj1, obj2, 0);
				}
			}
		}

		// The second constructor argument lets a node have children only when at least one side
		// has children.
		DefaultMutableTreeNode[] dmtNodes = new DefaultMutableTreeNode[2];
		if (node1 != null) {
			dmtNodes[0] = new DefaultMutableTreeNode(node1, maxCount != 0);
		} else {
			dmtNodes[0] = null;
		}

		if (node2 != null) {
			dmtNodes[1] = new DefaultMutableTreeNode(node2, maxCount != 0);
		} else {
			dmtNodes[1] = null;
		}

		// Later calls see the field already set, so only the first qualifying node in build order
		// is kept; refresh clears both fields before rebuilding.
		if (firstDataNode == null)
			if (dmtNodes[0] != null)
				if (obj1 != null && obj1.getData() != null) {
					firstDataNode = dmtNodes[0];
				}
		if (secondDataNode == null)
			if (dmtNodes[1] != null)
				if (obj2 != null && obj2.getData() != null) {
					secondDataNode = dmtNodes[1];
				}

		// Each present parent node gets its own recursive call per child pair, so when both slots
		// exist each receives a separate subtree of new nodes, and a mismatched child pair adds
		// two siblings.
		for (int i = 0; i < maxCount; i++) {
			if (dmtNodes[0] != null) {
				MutableTreeNode[] tmpNodes = constructNode(item1[i], item2[i]);
				if (tmpNodes[0] != null) {
					dmtNodes[0].add(tmpNodes[0]);
				}
				if (tmpNodes[1] != null) {
					dmtNodes[0].add(tmpNodes[1]);
				}
			}
			if (dmtNodes[1] != null) {
				MutableTreeNode[] tmpNodes = constructNode(item1[i], item2[i]);
				if (tmpNodes[0] != null) {
					dmtNodes[1].add(tmpNodes[0]);
				}
				if (tmpNodes[1] != null) {
					dmtNodes[1].add(tmpNodes[1]);
				}
			}
		}

		return dmtNodes;
	}

	/**
	 * Walks up the parent chain to the nearest JFrame. When the panel is not inside one, null is
	 * returned and not cached, so the next call searches again.
	 */
	public JFrame getFrame() {
		
		if( frame != null ) {
			return frame;
		}
		
		Component parent = this.getParent();

		while (parent != null) {
			if (parent instanceof JFrame) {
				break;
			}
			parent = parent.getParent();
		}
		frame = (JFrame) parent;
		return frame;
	}

	/**
	 * Hides, without disposing, every RegisteredDialog owned by the metadata sheet's frame,
	 * calling updateValueObject on each first. Any exception is swallowed, including the one
	 * raised when metaComparatorSheet was never assigned.
	 */
	public void closeClosableInternalDialogs() {

		try {
			JFrame frame = null;
			frame = metaComparatorSheet.getFrame();

			if (frame != null && frame instanceof JFrame) {
				Window[] windows = ((JFrame) frame).getOwnedWindows();
				if (windows != null) {
					for (int i = 0; i < windows.length; i++) {
						if (windows[i] instanceof RegisteredDialog) {
							RegisteredDialog jid = (RegisteredDialog) windows[i];
							jid.updateValueObject();
							jid.setVisible(false); // Only hiding the dialogs, 
							                       // not disposing
						}
					}
				}
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Rebuilds the tree for a new pair of property sets, clears the right pane, and then reselects
	 * as the full constructor does. It needs that constructor's splitPane, and right must be
	 * non-null for the final requestFocus; the selection listener sets right when a metadata sheet
	 * is present.
	 */
	public void refresh(TestObjectProperties leftProps, TestObjectProperties rightProps, 
			boolean isBaseline) 
	{
		this.isBaseline = isBaseline;
		// Cleared so constructNode records data nodes from the new hierarchy instead of keeping
		// nodes from the old one.
		firstDataNode = null;
		secondDataNode = null;

		rootNode = new DefaultMutableTreeNode();
		DefaultMutableTreeNode[] nodes = (DefaultMutableTreeNode[]) constructNode(leftProps, rightProps);
		splitPane.setRightComponent(null);

		// The existing model is reused; setRoot installs the new root and reload redraws the tree
		// from it.
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

		if (nodes[0] != null)
			model.insertNodeInto(nodes[0], rootNode, 0);
		// The right-only node is appended after the left node, the same order the constructor
		// uses.
		if (nodes[1] != null)
			model.insertNodeInto(nodes[1], rootNode, rootNode.getChildCount());
		model.setRoot(rootNode);
		model.reload();

		TreePath selectionPath = null;
		if (firstDataNode != null) {
			selectionPath = new TreePath(firstDataNode.getPath());
			tree.expandPath(selectionPath);
			tree.makeVisible(selectionPath);
			tree.addSelectionPath(selectionPath);
		}
		if (secondDataNode != null) {
			TreePath path = new TreePath(secondDataNode.getPath());
			tree.expandPath(path);
			tree.makeVisible(path);
			tree.scrollPathToVisible(path);
			if (selectionPath == null) {
				tree.addSelectionPath(path);
			}
		}

		right.requestFocus();
	}

	/**
	 * True only when obj and every descendant are masked. An unmasked obj returns false without
	 * visiting its children, and a masked leaf returns true.
	 */
	private boolean isMasked(ITestObjectDescriptor obj) {
		boolean ret = true;
		if (!obj.getMasked()) 
			return false;

		ITestObjectDescriptor[] children = obj.getChildren();
		int childrenCount = children != null ? children.length : 0;
		for (int i = 0; i < childrenCount; i++) {
			ret = ret && isMasked(children[i]);
		}
		return ret;
	}

	/**
	 * width is not used; the box is a height-by-height square at the row's left edge with strict
	 * bounds. Example: a row at (20,40) with height 16 accepts x from 21 to 35 and y from 41 to
	 * 55.
	 */
	private boolean insideCheckBox(int x, int y, int startx, int starty, int width, int height) {
		// The check box is taken as a square of the row height at the start of the row.
		if (x < startx + height && x > startx && y < starty + height && y > starty) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Toggles masking when the check box area of a row is clicked, and only while the tree is both
	 * editable and in baseline mode.
	 */
	static class MouseListener extends MouseAdapter 
	{
		private final ComparatorTestObjectTree comparatorTree;
		
		MouseListener(ComparatorTestObjectTree tree) {
			comparatorTree = tree;
		}

		public void mouseClicked(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			TreePath path = comparatorTree.tree.getPathForLocation(x, y);
			Rectangle rect = comparatorTree.tree.getPathBounds(path);

			if (path == null) {
				return;
			}
			
			if (rect == null) {
				return;
			}
			
			if (!comparatorTree.insideCheckBox(x, y, rect.x, rect.y, rect.width, rect.height)) {
				return;
			}
			
			if (comparatorTree.isEditable && comparatorTree.isBaseline) { 
				// The current selection row is passed to the renderer below along with the clicked
				// node.
				int row = comparatorTree.tree.getMinSelectionRow();
				
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				ComparatorTreeNode cNode = (ComparatorTreeNode) node.getUserObject();

				// Masking applies to the left descriptor when present, otherwise to the right.
				ITestObjectDescriptor obj = cNode.getLeftNode() != null ? 
					cNode.getLeftNode() : cNode.getRightNode();

				// Asks the renderer for the clicked node's component, rendered as selected, to
				// reach its check box panel.
				Component rendered = 
					((DefaultTreeCellRenderer) comparatorTree.tree.getCellRenderer())
						.getTreeCellRendererComponent(
								comparatorTree.tree, node, true, false, false, row, true);
				CheckBoxLabelPanel cmp = rendered instanceof CheckBoxLabelPanel ?
					(CheckBoxLabelPanel) rendered : null;

				// if there is no check box component, there is no need 
				//   to continue the process.
				if (cmp != null) {
					// The box and the descriptor's mask are flipped together, after the dirty bit
					// is set.
					comparatorTree.dirtyBit.makeDirty();
					cmp.setSelected(!cmp.getCheckBox().isSelected());
					obj.setMasked(!obj.getMasked());
					{
						// Tell the model the node has changed.
						comparatorTree.model.nodeChanged(node);
					}

					// Check to see if all children are masked.
					boolean allMasked = true;
					// Only top-level nodes are checked, each through its left descriptor and all
					// of that descriptor's descendants, and the loop stops at the first one that
					// is not fully masked.
					Enumeration children = comparatorTree.rootNode.children();
					while (children.hasMoreElements()) {
						ComparatorTreeNode dmt = (ComparatorTreeNode) 
							((DefaultMutableTreeNode) children.nextElement()).getUserObject();
						allMasked = allMasked && comparatorTree.isMasked(dmt.getLeftNode());
						if (!allMasked) {
							break;
						}
					}

					// Warn when everything is masked; undo the change on "No".
					if (allMasked) {
						int n = JOptionPane.showConfirmDialog( 
								comparatorTree, 
								Message.fmt("vp.ui.tree.mask.warning"), 
								"Warning",
								JOptionPane.YES_NO_OPTION, 
								JOptionPane.QUESTION_MESSAGE);
						// On No the toggle is reverted to unmasked; any other answer, including
						// closing the dialog, leaves everything masked.
						if (n == JOptionPane.NO_OPTION) {
							cmp.setSelected(true);
							obj.setMasked(false);
							comparatorTree.model.nodeChanged(node);
						}
					}  //end-if(allMasked) 
				}  //end-if(cmp!=null)
				
				// Consume checkbox mouse events so they don't
				// affect the tree system.
				e.consume();
			}
		}
	}

	/**
	 * Draws each row as a coloured label, or in baseline mode as a check box panel whose box is
	 * ticked when the descriptor is unmasked.
	 */
	static class comparatorCellRenderer extends DefaultTreeCellRenderer {
		
		private final ComparatorTestObjectTree comparatorTree;

		public comparatorCellRenderer(ComparatorTestObjectTree tree) {
			super();
			comparatorTree = tree;
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
   			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			// The hidden root has no ComparatorTreeNode, so it keeps the plain label.
			if(node.isRoot()) {
				return this;
			}
			ComparatorTreeNode cNode = (ComparatorTreeNode) node.getUserObject();
			if (cNode == null) {
				return this;
			}

			int flag = cNode.getFlag();
			ITestObjectDescriptor obj = cNode.getLeftNode() != null ? 
					cNode.getLeftNode() : cNode.getRightNode();

			// The #role property selects the role icon; without it, the open, closed or leaf icon
			// set by the superclass call is kept.
			Object roleObj = obj != null ? obj.getTestObjectProperty("#role") : null;
			Icon icon = null;
			if( roleObj != null ) {
				icon = RoleMap.getImageIcon( roleObj.toString() );
			} else {
				icon = this.getIcon();
			}

			// Rows outside baseline mode, and flag-3 rows in baseline mode, get the plain coloured
			// label.
			if (!comparatorTree.isBaseline || flag == 3) {

				if( icon != null ) {
					setIcon(icon);
				}
				if( sel ) {
					setBackground(new Color(SystemColor.textHighlight.getRGB()));
					setForeground(new Color(SystemColor.textHighlightText.getRGB()));
				} else {
					// Unselected rows are blue for flag 1, red for flag 2 and green for flag 3,
					// with normal text colour otherwise; selected rows use the highlight colours
					// instead.
					if (flag == 1) {
						setForeground(Color.blue);
					} else if (flag == 2) {
						setForeground(Color.red);
					} else if (flag == 3) {
						setForeground(new Color(0,160,80));
					} else {
						setForeground(new Color(SystemColor.textText.getRGB()));  
					}
					setBackground(new Color(SystemColor.window.getRGB()));	
				}
				
				return this;

			} else {
				// A new panel is built on every call, so the box state always comes from the
				// descriptor's mask when the row is redrawn.
				CheckBoxLabelPanel cmp = 
					new CheckBoxLabelPanel(cNode.toString(), icon, sel, -1, flag);
				cmp.setCheckBoxSelected(!obj.getMasked());
				return cmp;
			}
		}
	}

	/**
	 * Shows the selected node's data in the split pane and its recorded properties in the property
	 * sheets; when there is no path, it clears the sheets and the right pane.
	 */
	protected class TreeSelectListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {

			TreePath path = e.isAddedPath() ? e.getPath() : null;
			if(path != null) {
				DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) path.getLastPathComponent();
				ComparatorTreeNode cNode = (ComparatorTreeNode) dmt.getUserObject();
				TestObjectProperties leftNode = (TestObjectProperties) cNode.getLeftNode();
				TestObjectProperties rightNode = (TestObjectProperties) cNode.getRightNode();

				if (metaComparatorSheet != null) {
					metaComparatorSheet.getLeftData();
					boolean masked = leftNode != null ? leftNode.getMasked() : true;
					TestData leftdata = leftNode != null ? (TestData) leftNode.getData() : null;
					TestData rightdata = rightNode != null ? (TestData) rightNode.getData() : null;
					metaComparatorSheet.setData(leftdata, rightdata, masked);
					// Each ComparatorTreeNode keeps the first data component made for it, and
					// later selections reuse that component and hand it back to the sheet.
					right = metaComparatorSheet.getDataPropertyComponent(isBaseline);
					if (cNode.getRightDisplay() == null) {
						cNode.setRightDisplay(right);
					} else {
						right = cNode.getRightDisplay();
						metaComparatorSheet.setDataPropertyComponent(right);
					}
					VerificationPointComparatorWindow vpcw = null;
					frame = getFrame();
					if (frame != null && frame instanceof VerificationPointComparatorWindow) {
						vpcw = (VerificationPointComparatorWindow) frame;
					}
					// The Edit menu is enabled only when the data component has child components;
					// right is cast to JPanel here.
					if (((JPanel) right).getComponents().length == 0) {
						if (vpcw != null) {
							vpcw.setEditMenuEnabled(false);
						}
					} else {
						if (vpcw != null) {							
							vpcw.setEditMenuEnabled(true);
						}
					}
				}

				// Properties come from the left descriptor only, so a right-only node leaves the
				// property sheets showing their previous content.
				PropertySet testObject = leftNode != null ? leftNode.getTestObject() : null;

				if(testObject!=null)
				{
	            	PropertySet properties = new PropertySet();
	                PropertySet adminProps = new PropertySet();
	                
					for (int i = 0; i < testObject.getPropertyCount(); i++) {
						IProperty property = testObject.getProperty(i);
						Object a = property.getProperty();
						Object b = property.getValue();
						
						// Artificial properties go to the admin sheet under their mapped display
						// name, and all others go to the recorded sheet unchanged.
						if( !JfcUtilities.isArtificialProperty(a.toString()) ) {
							properties.addProperty(a, b);
						} else {
							adminProps.addProperty(JfcUtilities.mapToAdminPrettyName(a.toString()), b);
						}
					}
					
					if(recPropertySheet != null) {
						recPropertySheet.setData(properties); 
					}
					if(adminSheet != null) {
						adminSheet.setData(adminProps); 
					}
				}
										
				// The divider location is saved and restored around the swap so that replacing the
				// right component does not move it.
				if (splitPane != null) {
					int dl = splitPane.getDividerLocation();
					splitPane.setRightComponent(right);
					splitPane.setDividerLocation(dl);
					splitPane.revalidate();
				}

				// close open registered dialogs
				closeClosableInternalDialogs();
			} else {
				
				// Only the recorded sheet and the metadata sheet are cleared, with the metadata
				// data marked as masked; the admin sheet keeps its content.
				if(recPropertySheet != null) {
					recPropertySheet.setData(null); 
				}				
				if(metaComparatorSheet != null) {
					metaComparatorSheet.setData((TestData)null, (TestData)null, true);
				}
				if (splitPane != null) {
					splitPane.setRightComponent(null);
				}
			}
		}
	}
}
