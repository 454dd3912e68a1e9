/*
 * Shows a hierarchy of test object properties as a Swing tree and keeps the side panels in step
 * with the selected node. The constructors build tree nodes recursively, recording the first node
 * that has data and whether more than one does. The full constructor then selects that node, which
 * fires the selection listener. The listener splits the node's properties between the recognition
 * and administrative sheets and puts the node's data component in the split pane's right side.
 * Clicking a row's check box toggles masking, and a popup menu in baseline windows asks the owning
 * window to highlight the object.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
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
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TestObjectTree extends JPanel {
	private static final FtDebug debug = new FtDebug("ui");

	// sheets
	private PropertySheet recPropertySheet = null;
	/**
	 * These sheets stay null unless a wider constructor supplies them; the selection listener and
	 * cleanup check each one for null before use.
	 */
	private PropertySheet adminPropertySheet = null;
	private MetadataSheet metaSheet = null;

	// display
	private JSplitPane splitPane = null;
	/**
	 * The component most recently put on the split pane's right side by the selection listener;
	 * refresh reads it to give focus back after rebuilding.
	 */
	private Component right = null;

	// state
	private boolean isEditable = false;
	/**
	 * Set only by the full constructor and marked dirty whenever a mask check box is toggled.
	 */
	private DirtyBit dirtyBit;
	/**
	 * Label template run through Placeholders.process for every node; updateDescription replaces
	 * it only with a non-empty string.
	 */
	private String defaultDescription = "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%";
	/**
	 * Becomes true when constructNode meets a second node whose getData is non-null; refresh
	 * resets it before rebuilding.
	 */
	private boolean hasMultipleData = false;

	/**
	 * Created on the first node label request and shared by all nodes; mapResolver is pointed at
	 * each node's mapped test object just before its label is processed.
	 */
	private transient Placeholders placeHolders = null;
	private transient MtoResolvePlaceholder mapResolver = null;

	// scroll pane that ignores any border set on it
	private JScrollPane pane = new JScrollPane() {

		public void setBorder(Border b) {
		}

	};

	private JTree tree = null;
	private DefaultTreeModel model = null;
	private DefaultMutableTreeNode rootNode = null;
	/**
	 * First node in depth-first pre-order with non-null data; the full constructor selects it so
	 * the side panels start filled.
	 */
	private DefaultMutableTreeNode firstDataNode = null;
	/**
	 * During refresh, the rebuilt node whose #id matches the previously selected object; it is
	 * reselected after the model reloads.
	 */
	private DefaultMutableTreeNode lastSelected = null;

	private JFrame frame = null;
	private PropertySet adminSet = null;

	private JPopupMenu treePopupMenu = null;
	private JMenuItem highlightMenuItem = null;

	/**
	 * Returns Tree corresponding to this ObjectTestTree.
	 * 
	 * @return tree object
	 */
	protected JTree getTree() {
		return tree;
	}

	/**
	 * User object stored in every tree node; besides the properties it keeps the data component
	 * made the first time the node was selected.
	 */
	protected class TestObjectTreeNode {
		TestObjectProperties testObj;
		Component rightDisplay = null;

		public TestObjectTreeNode(TestObjectProperties testObj) {
			this.testObj = testObj;
			this.rightDisplay = null;
		}

		public void setRightDisplay(Component rightDisplay) {
			this.rightDisplay = rightDisplay;
		}

		public TestObjectProperties getTestObjectProperties() {
			return testObj;
		}

		public Component getRightDisplay() {
			return rightDisplay;
		}

		/**
		 * Called by the renderer each time a row is painted, so the label always reflects the
		 * current template and mapped test object. The shared resolver is updated right before
		 * processing, so each call describes its own node.
		 */
		public String toString() {
			if (placeHolders == null) {
				mapResolver = new MtoResolvePlaceholder();
				placeHolders = new Placeholders(mapResolver);
			}

			IMappedTestObject mto = testObj.getMappedTestObject();
			mapResolver.updateMappedTestObject(mto);

			return placeHolders.process(defaultDescription);
		}
	}

	/**
	 * Draws every node that wraps a TestObjectTreeNode with one reused check box panel, showing a
	 * role icon and a check box that is checked when the object is not masked; other values fall
	 * back to the default label.
	 */
	static public class LocalTreeCellRenderer extends DefaultTreeCellRenderer {
		CheckBoxLabelPanel checkLabel;
		final TestObjectTree outer;

		public LocalTreeCellRenderer(TestObjectTree tree) {
			super();
			this.outer = tree;
			this.checkLabel = new CheckBoxLabelPanel("", UiUtil.createImageIcon("property_value_16"), false, -1, 0);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			if (value != null && value instanceof DefaultMutableTreeNode) {
				Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
				if (userObject != null && userObject instanceof TestObjectTreeNode) {
					ITestObjectDescriptor tod = ((TestObjectTreeNode) userObject).getTestObjectProperties();
					// The "#role" property picks the icon through RoleMap; without a role the
					// renderer's current icon is used.
					Object role = tod != null ? tod.getTestObjectProperty("#role") : null;
					Icon localIcon;
					if (role != null) {
						localIcon = RoleMap.getImageIcon(role.toString());
					} else {
						localIcon = getIcon();
					}

					checkLabel.getLabel().setText(userObject.toString());
					checkLabel.getLabel().setHorizontalAlignment(SwingConstants.LEFT);

					checkLabel.setIcons(new Icon[] { localIcon });

					checkLabel.setSelected(sel);
					// Checked means the object takes part (not masked); the mouse listener flips
					// getMasked when this box is clicked.
					checkLabel.setCheckBoxSelected(tod.getMasked() ? false : true);

					// When the tree is not editable the panel is drawn disabled, and the mouse
					// listener ignores check box clicks.
					checkLabel.setEnabled(outer.isEditable);
					return checkLabel;
				}
			}

			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			return this;
		}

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
	 * Builds the tree, renderer, selection listener, popup menu and mouse listener; sheets, split
	 * pane and dirty bit stay null, and nothing is selected yet.
	 */
	public TestObjectTree(TestObjectProperties testObjectProperties, boolean isEditable, String defaultDescription) {

		this.isEditable = isEditable;
		// The model does not exist yet, so no node refresh is asked for here.
		updateDescription(defaultDescription, false);

		// Configure the view
		setLayout(new BorderLayout());

		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BorderLayout());
		labelPanel.setBackground(new Color(SystemColor.activeCaption.getRGB()));

		// The recursive build also sets firstDataNode and hasMultipleData as a side effect.
		rootNode = constructNode(testObjectProperties);
		model = new DefaultTreeModel(rootNode);
		tree = new JTree(model);
		tree.setShowsRootHandles(true);
		pane.setViewportView(tree);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		DialogLabel label = new DialogLabel(" " + Message.fmt("ui.vp.testobjecttree.title"), Message.fmt("ui.vp.testobjecttree.title.mnemonic"), tree);
		Font f = getFont();
		// Title font is the panel font in bold, one point larger.
		label.setFont(new Font(f.getName(), Font.BOLD, f.getSize() + 1)); // 1=Font.BOLD
		label.setForeground(new Color(SystemColor.activeCaptionText.getRGB()));
		labelPanel.add(label, BorderLayout.WEST);

		add(labelPanel, BorderLayout.NORTH);
		add(pane, BorderLayout.CENTER);

		// Configure rendering
		DefaultTreeCellRenderer renderer = new LocalTreeCellRenderer(this);
		renderer.setClosedIcon(UiUtil.createImageIcon("test_object_w_subobjects_16"));
		renderer.setOpenIcon(UiUtil.createImageIcon("test_object_w_subobjects_expanded_16"));
		renderer.setLeafIcon(UiUtil.createImageIcon("testobject_16"));
		tree.setCellRenderer(renderer);

		// Configure selection
		TreeSelectionModel selModel = tree.getSelectionModel();
		// One selection at a time; the listener only looks at the new lead path.
		selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		selModel.addTreeSelectionListener(new TreeSelectListener());

		// create Tree Popup menu.
		createTreePopupMenu();

		// Configure mouse listener
		MouseListener mouseListener = new MouseListener(this);
		tree.addMouseListener(mouseListener);

	}

	public TestObjectTree(TestObjectProperties testObjectProperties, PropertySheet recPropertySheet, boolean isEditable, String defaultDescription) {
		this(testObjectProperties, isEditable, defaultDescription);
		this.recPropertySheet = recPropertySheet;
	}

	/**
	 * The fields are assigned before the first node is selected, so the selection event below
	 * already finds the sheets and split pane in place; reversing the order would leave the panels
	 * empty.
	 */
	public TestObjectTree(TestObjectProperties testObjectProperties, PropertySheet recPropertySheet, PropertySheet adminPropertySheet, MetadataSheet metaSheet, JSplitPane splitPane, DirtyBit dirtyBit,
			boolean isEditable, String defaultDescription) {

		// call the basic constructor
		this(testObjectProperties, isEditable, defaultDescription);

		this.recPropertySheet = recPropertySheet;
		this.adminPropertySheet = adminPropertySheet;
		this.metaSheet = metaSheet;
		this.splitPane = splitPane;
		this.dirtyBit = dirtyBit;

		// select the first node that has data
		if (firstDataNode != null) {
			TreePath firstPath = new TreePath(firstDataNode.getPath());
			tree.expandPath(firstPath);
			tree.makeVisible(firstPath);
			// Adding the path fires TreeSelectListener.valueChanged, which fills the sheets and
			// the right side.
			tree.addSelectionPath(firstPath);
		}

	}

	/**
	 * Rebuilds the tree from newTree and reselects the node whose #id matches the current
	 * selection, which fills the right side again.
	 */
	public void refresh(TestObjectProperties newTree) {
		// The selected object's property set is captured before the tree is rebuilt so its #id can
		// be matched in the new tree.
		TreePath lastPath = tree.getSelectionPath();
		PropertySet pset = null;
		if (lastPath != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) lastPath.getLastPathComponent();
			pset = ((TestObjectTreeNode) node.getUserObject()).getTestObjectProperties().getTestObject();
		}
		// Cleared first because constructNode only sets firstDataNode while it is null, and sets
		// lastSelected only on a match.
		lastSelected = null;
		firstDataNode = null;
		hasMultipleData = false;
		// With several #id matches, the last one in pre-order wins, since each match overwrites
		// lastSelected.
		rootNode = pset != null ? constructNode(newTree, pset) : constructNode(newTree);
		// The right side is emptied first. If no node matches, it stays empty.
		if (splitPane != null)
			splitPane.setRightComponent(null);
		model.setRoot(rootNode);
		model.reload();
		if (lastSelected != null) {
			TreePath path = new TreePath(lastSelected.getPath());
			tree.expandPath(path);
			tree.makeVisible(path);
			tree.addSelectionPath(path);
		}
		if (right instanceof ToolbarPanel)
			((ToolbarPanel) right).setComponentFocus();
	}

	/**
	 * A null or empty template is ignored. With updateAllNodes, nodeStructureChanged makes the
	 * tree recompute every label from the new template.
	 */
	protected void updateDescription(String newDefaultDescription, boolean updateAllNodes) {
		if (newDefaultDescription != null && !newDefaultDescription.equals("")) {
			defaultDescription = newDefaultDescription;
			if (updateAllNodes) {
				model.nodeStructureChanged(rootNode);
			}
		}
	}

	/**
	 * Releases the sheets and Swing parts and clears node references; the panel is not meant to be
	 * used afterwards, since tree, pane and the sheets are then null.
	 */
	public void cleanup() {
		// sheets
		if (recPropertySheet != null) {
			recPropertySheet.cleanup();
			recPropertySheet = null;
		}

		if (adminPropertySheet != null) {
			adminPropertySheet.cleanup();
			adminPropertySheet = null;
		}

		if (metaSheet != null) {
			metaSheet.cleanup();
			metaSheet = null;
		}

		if (splitPane != null) {
			splitPane.removeAll();
			splitPane = null;
		}

		if (right != null) {
			if (right instanceof Container)
				((Container) right).removeAll();
			right = null;
		}

		if (pane != null) {
			pane.removeAll();
			pane = null;
		}
		if (tree != null) {
			tree.removeAll();
			tree = null;
		}

		rootNode = null;
		firstDataNode = null;
		lastSelected = null;

		treePopupMenu = null;
		highlightMenuItem = null;
	}

	/**
	 * Builds nodes depth-first; a node allows children only if it has some. Every descriptor,
	 * children included, is cast to TestObjectProperties. Example: a root with data and one child
	 * with data gives firstDataNode = root and hasMultipleData = true.
	 */
	private DefaultMutableTreeNode constructNode(ITestObjectDescriptor testObj) {
		ITestObjectDescriptor children[] = testObj.getChildren();
		int count = children != null ? children.length : 0;
		DefaultMutableTreeNode retNode = new DefaultMutableTreeNode(new TestObjectTreeNode((TestObjectProperties) testObj), count != 0);
		if (testObj.getData() != null) {
			if (firstDataNode == null)
				firstDataNode = retNode;
			else
				hasMultipleData = true;
		}

		for (int i = 0; i < count; i++)
			retNode.add(constructNode(children[i]));

		return retNode;
	}

	/**
	 * Same build as the one-argument form, but also marks lastSelected. Every node and selectedTO
	 * must have an "#id" property, as its value is read without a check.
	 */
	private DefaultMutableTreeNode constructNode(ITestObjectDescriptor testObj, PropertySet selectedTO) {
		ITestObjectDescriptor children[] = testObj.getChildren();
		int count = children != null ? children.length : 0;
		DefaultMutableTreeNode retNode = new DefaultMutableTreeNode(new TestObjectTreeNode((TestObjectProperties) testObj), count != 0);
		if (testObj.getData() != null) {
			if (firstDataNode == null)
				firstDataNode = retNode;
			else
				hasMultipleData = true;
		}

		// comparison with PropertySet rather than TestObjectProperties
		PropertySet pSet = ((TestObjectProperties) testObj).getTestObject();
		Object tmp = pSet.getProperty("#id").getValue();
		Object selected = selectedTO.getProperty("#id").getValue();

		int compare = 0;
		// A doCompare result of 100 is taken as a match between the old selection's id and this
		// node's id.
		if ((compare = RegisteredConverters.doCompare(selected, tmp)) == 100)
			lastSelected = retNode;

		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode kid = constructNode(children[i], selectedTO);
			retNode.add(kid);
		}

		return retNode;
	}

	/**
	 * Walks up the parents to the first JFrame and caches it only when it is a
	 * VerificationPointDataWindow. Inside any other frame it returns null, and the walk is
	 * repeated on the next call.
	 */
	public JFrame getFrame() {
		if (frame != null)
			return frame;

		Container comp = getParent();
		while (comp != null) {
			if (comp instanceof JFrame) {
				break;
			}
			comp = comp.getParent();
		}

		if (comp != null && (comp instanceof VerificationPointDataWindow)) {
			frame = (JFrame) comp;
		}
		return frame;
	}

	/**
	 * When a node in the tree is selected build the corresponding SubObject datapanel.
	 */
	protected class TreeSelectListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			TreePath path = e.getNewLeadSelectionPath();
			// Cleared at once so getTestObjectName returns null while nothing is selected.
			adminSet = null;
			if (path != null) {
				// retrieve the subobject associated with selection
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

				TestObjectTreeNode userObject = (TestObjectTreeNode) node.getUserObject();
				TestObjectProperties tmpTestObj = userObject.getTestObjectProperties();

				// update the data panel
				if (metaSheet != null) {
					metaSheet.getData();

					TestData tmpData = (TestData) tmpTestObj.getData();
					metaSheet.setData(tmpData == null ? (TestData) null : tmpData);

					right = metaSheet.getDataPropertyComponent();

					// On a node's first visit the sheet's component is stored on the node; later
					// visits reuse the stored one and hand it back to the sheet, so each node
					// keeps its own component.
					if (userObject.getRightDisplay() == null) {
						userObject.setRightDisplay(right);
					} else {
						right = userObject.getRightDisplay();
						metaSheet.setDataPropertyComponent(right);
					}

					VerificationPointDataWindow vpWindow = null;
					frame = getFrame();
					if (frame != null && frame instanceof VerificationPointDataWindow) {
						vpWindow = (VerificationPointDataWindow) frame;
					}

					Component[] c = (Component[]) null;
					if (right instanceof JPanel) {
						c = ((JPanel) right).getComponents();
					}
					// The window's edit menu is enabled only when the right side is a JPanel with
					// at least one child.
					int componentCount = c == null ? 0 : ((JPanel) right).getComponents().length;
					if (componentCount == 0) {
						if (vpWindow != null) {
							vpWindow.setEditMenuEnabled(false);
						}
					} else {
						if (vpWindow != null) {
							vpWindow.setEditMenuEnabled(true);
						}
					}
				}

				// update the recognition property sheet and move any 'cooked' data
				// to the administrative property sheet
				PropertySet set = tmpTestObj.getTestObject();
				PropertySet oldSet = new PropertySet();
				IProperty property = null;
				Object key = null;
				Object value = null;

				adminSet = new PropertySet();
				// Keys that JfcUtilities.isArtificialProperty rejects go to the recognition sheet
				// unchanged. Artificial keys go to the administrative set under the pretty name
				// from mapToAdminPrettyName.
				for (int pix = 0; pix < set.getPropertyCount(); pix++) {
					property = set.getProperty(pix);
					key = property.getProperty();
					value = property.getValue();
					boolean artificialKey = JfcUtilities.isArtificialProperty(key.toString());
					if (!artificialKey) {
						oldSet.addProperty(key, value);
					} else {
						OmRecognitionPrettyName pair = (OmRecognitionPrettyName) JfcUtilities.mapToAdminPrettyName(key.toString());
						adminSet.addProperty(pair.pretty, value);
					}
				}
				if (recPropertySheet != null)
					recPropertySheet.setData(oldSet);

				if (adminPropertySheet != null)
					adminPropertySheet.setData(adminSet);

				// The divider position is saved and restored so that swapping the right component
				// does not move it.
				if (splitPane != null) {
					int loc = splitPane.getDividerLocation();
					splitPane.setRightComponent(right);
					splitPane.setDividerLocation(loc);
				}

				closeClosableInternalDialogs();
			} else {
				// With no selection the recognition sheet, the data component and the right side
				// are all cleared.
				if (recPropertySheet != null)
					recPropertySheet.setData(null);
				if (metaSheet != null) {
					metaSheet.getData();
					metaSheet.setData(null);
					metaSheet.setDataPropertyComponent(null);
				}
				if (splitPane != null)
					splitPane.setRightComponent(null);
			}

		}
	}

	/**
	 * Finds the windows owned by metaSheet's frame. For each RegisteredDialog it calls
	 * updateValueObject, then hides the dialog. Any exception raised inside, including one from a
	 * null metaSheet, ends the method without effect.
	 */
	public void closeClosableInternalDialogs() {

		try {

			Component frame = metaSheet.getFrame();
			if (frame != null && frame instanceof JFrame) {
				Window[] children = ((JFrame) frame).getOwnedWindows();
				if (children != null) {
					for (int ix = 0; ix < children.length; ix++) {
						if (children[ix] instanceof RegisteredDialog) {
							((RegisteredDialog) children[ix]).updateValueObject((RegisteredDialog) children[ix]);
							children[ix].setVisible(false);
						}
					}
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * MouseListener class
	 */
	static class MouseListener extends MouseAdapter {

		final TestObjectTree outer;

		MouseListener(TestObjectTree tree) {
			this.outer = tree;
		}

		/**
		 * mouse clicked method comment. listens for a mouse event inside checkbox. if so toggles the masking of the clicked node
		 */
		public void mouseClicked(MouseEvent e) {

			int x = e.getX(); // position of the mouse event
			int y = e.getY();

			TreePath path = outer.tree.getPathForLocation(x, y);
			Rectangle pathBounds = outer.tree.getPathBounds(path);
			if (path == null || pathBounds == null)
				return;

			// Only a click inside the square check box area at the left end of the row counts.
			boolean checkBoxClicked = outer.insideCheckBox(x, y, pathBounds.x, pathBounds.y, pathBounds.width, pathBounds.height);
			if (checkBoxClicked && outer.isEditable) { // event is inside boundaries of the check box
				// The row passed to the renderer comes from the current selection, not from the
				// clicked row.
				int row = outer.tree.getMinSelectionRow();
				DefaultMutableTreeNode selected = (DefaultMutableTreeNode) path.getLastPathComponent();
				TestObjectTreeNode userObject = (TestObjectTreeNode) selected.getUserObject();
				TestObjectProperties tmpdObj = userObject.getTestObjectProperties();

				// toggle check box selection
				DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) outer.tree.getCellRenderer();
				// The renderer hands back its shared check box panel; this cast holds only for
				// nodes whose user object is a TestObjectTreeNode.
				CheckBoxLabelPanel checkLabel = (CheckBoxLabelPanel) renderer.getTreeCellRendererComponent(outer.tree, selected, true, false, false, row, true);

				if (checkLabel != null) {
					if (outer.dirtyBit != null)
						outer.dirtyBit.makeDirty();
					JCheckBox check = checkLabel.getCheckBox();
					checkLabel.setSelected(!check.isSelected());
					tmpdObj.setMasked(!tmpdObj.getMasked());
					outer.model.nodeChanged(selected);

					// get the root
					TestObjectTreeNode root = (TestObjectTreeNode) outer.rootNode.getUserObject();
					// If this toggle leaves the root and every descendant masked, the user must
					// confirm. Answering no unmasks this node again. Example: in a one-node tree,
					// unchecking the root always asks.
					boolean masked = outer.isMasked(root.getTestObjectProperties());
					if (masked) {
						boolean answer = false;
						String[] message = { Message.fmt("vp.ui.tree.mask.warning") };
						answer = MessageDialog.show(outer, message, Message.fmt("vp.ui.tree.mask.warning.title"), MessageDialog.YES_NO, MessageDialog.QUESTION_MSG, null);
						if (!answer) {
							checkLabel.setSelected(true);
							tmpdObj.setMasked(false);
							outer.model.nodeChanged(selected);
						}
					}

				}
				e.consume();
			}
			return;
		}

		/**
		 * Works only in a baseline VerificationPointDataWindow. It clears the selection and
		 * selects the nearest row only if the pointer's y falls inside that row's bounds. The menu
		 * is shown either way.
		 */
		protected void activatePopupMenu(MouseEvent me) {
			outer.frame = outer.getFrame();
			if (outer.frame != null && outer.frame instanceof VerificationPointDataWindow) {
				if (((VerificationPointDataWindow) outer.frame).isBaseline) {
					JTree tree = (JTree) me.getSource();
					int row = tree.getClosestRowForLocation(me.getX(), me.getY());
					tree.clearSelection();
					if (row >= 0) {
						Rectangle r = tree.getRowBounds(row);
						int y = me.getY();
						if (y >= r.y && y <= r.y + r.height) {
							tree.setSelectionRow(row);
						}
					}

					outer.treePopupMenu.show(me.getComponent(), me.getX(), me.getY());
					outer.repaint();
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger() && outer.treePopupMenu != null) {
				activatePopupMenu(e);
			}
		}

		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger() && outer.treePopupMenu != null) {
				activatePopupMenu(e);
			}
		}
	}

	/**
	 * True only if the node and all its descendants are masked. Once a child returns false, &&
	 * skips the remaining recursive calls.
	 */
	private boolean isMasked(ITestObjectDescriptor testObj) {
		boolean retval = true;

		if (testObj.getMasked() == false)
			return false;

		ITestObjectDescriptor children[] = testObj.getChildren();
		int count = children != null ? children.length : 0;
		for (int ix = 0; ix < count; ix++)
			retval = retval && this.isMasked(children[ix]);

		return retval;
	}

	/**
	 * The check box is taken to be a square as wide as the row is high.
	 */
	private boolean insideCheckBox(int x, int y, int bx, int by, int bw, int bh) {
		int checkPanelBounds = bh;

		if (x < bx + checkPanelBounds && x > bx && y < by + bh && y > by)
			return true;
		return false;
	}

	/**
	 * The test object selected in the tree, or null.
	 */
	public TestObjectProperties getSelectedTestObjectProperties() {
		return getSelectedData();
	}

	private TestObjectProperties getSelectedData() {
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return null;
		DefaultMutableTreeNode selected = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (selected == null)
			return null;
		TestObjectTreeNode userObject = (TestObjectTreeNode) selected.getUserObject();
		if (userObject == null)
			return null;
		return userObject.getTestObjectProperties();
	}

	/**
	 * Reads the script name from the administrative set built at the last selection, looked up
	 * under the localized pretty name. That property must exist in the set.
	 */
	public String getTestObjectName() {
		if (adminSet == null)
			return null;

		IProperty propName = adminSet.getProperty(Message.fmt("om.ui.mto.admin.scriptname"));
		Object val = propName.getValue();
		return val != null ? val.toString() : null;
	}

	public boolean hasMultipleData() {
		return hasMultipleData;
	}

	/*
	 * create menu to pop up on right mouse in the Tree
	 */
	private void createTreePopupMenu() {
		treePopupMenu = new JPopupMenu();
		MenuMouseListener listener = new MenuMouseListener(this);

		highlightMenuItem = addMenuItem(treePopupMenu, "map.ui.menubar.highlight", "highlight_testobject_16", "TestObject.Highlight", listener, true);

	}

	/*
	 * construct menu item
	 */
	private JMenuItem addMenuItem(JPopupMenu m, String menuAccessor, String image, String actionName, MenuMouseListener listener, boolean enable) {
		JMenuItem mi;

		mi = new JMenuItem(Message.fmt(menuAccessor));
		if (image != null) {
			mi.setIcon(JfcUtilities.loadIcon(image));
		}
		String mnstr = Message.fmt(menuAccessor + ".mnemonic");
		char mnc = mnstr != null ? mnstr.charAt(0) : '<';
		if (mnc != '<') {
			mi.setMnemonic(mnc);
		}
		mi.setActionCommand(actionName);
		mi.addMouseListener(listener);
		mi.setEnabled(enable);
		m.add(mi);
		return mi;
	}

	private static class MenuMouseListener extends MouseAdapter {
		final TestObjectTree outer;

		private MenuMouseListener(TestObjectTree tree) {
			this.outer = tree;
		}

		/**
		 * Performs the action of the selected menu item.
		 * 
		 * @param e
		 *            A <code>MouseEvent</code> that specifies the menu item that was selected.
		 */
		public void mouseReleased(MouseEvent e) {
			// A source that is not a button leaves the command empty, which performAction ignores;
			// disabled buttons trigger nothing.
			String cmd = "";
			Object o = e.getSource();
			boolean enabled = true;

			if (o instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) o;
				cmd = button.getActionCommand();
				enabled = button.isEnabled();
			}

			// handle the command.
			if (enabled) {
				outer.performAction(cmd, o);
			}
		}
	}

	/**
	 * Only "TestObject.Highlight" is handled, and only inside a VerificationPointDataWindow.
	 */
	protected void performAction(String cmd, Object o) {
		if (cmd.equals("TestObject.Highlight")) {
			frame = getFrame();
			if (frame != null && frame instanceof VerificationPointDataWindow) {
				((VerificationPointDataWindow) frame).highlight();
			}
		}
		return;
	}

	/**
	 * The repaint makes the renderer redraw the check boxes enabled or disabled; the mouse
	 * listener reads isEditable at each click.
	 */
	public void setEditable(boolean isEditable) {
		debug.debug("TestObjectTree setEditable......");
		this.isEditable = isEditable;
		repaint();
	}
}
