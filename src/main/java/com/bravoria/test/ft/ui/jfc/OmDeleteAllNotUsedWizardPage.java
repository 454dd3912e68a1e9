/*
 * Shows the unused mapped test objects in a tree, with a detail display below it and toolbar
 * buttons that step through the objects passing the find filter. Each object that matches the
 * filter gets a check box. A click on a check box travels from the tree's mouse listener to
 * selectNode, which records the new state by object id in the shared unused-object set. The cell
 * renderer reads that set back when it draws each row. The filter is read once, in the
 * constructor, and both selectNode and the renderer use it. createControl must run before
 * aboutToDisplay, because aboutToDisplay relies on the split pane and tree built there.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.RoleMap;
import com.bravoria.test.ft.ui.UIColor;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *  implements the Delete All Not Used wizard page
 */
public class OmDeleteAllNotUsedWizardPage extends WizardPage {
	private static FtDebug debug = new FtDebug("ui");

	/** name of this wizard page */
	public static final String PAGE_NAME = "OmDeleteAllNotUsedWizardPage";

	/**
	 * Supplies the object map and find filters; it is also cast to OmEditorWindow for the main
	 * tree and divider location, so any other implementation fails with a ClassCastException.
	 */
	private IOmObjectMapEditor editor = null;

	private JPanel containerPane = null;

	private JPanel toolbarsPanel = new JPanel();
	private JSplitPane splitPane = new JSplitPane();
	/**
	 * Null until createControl runs; setFindEnabled returns early while it is null.
	 */
	private OmDeleteAllNotUsedTree tree = null;
	private OmMappedTestObjectDisplay mtoDisplay = null;

	/**
	 * Built by createToolBar; setFindEnabled keeps First and Previous enabled together, and Next
	 * and Last together.
	 */
	private ToolbarButton findFirstToolbarButton = null;
	private ToolbarButton findPrevToolbarButton = null;

	private ToolbarButton findNextToolbarButton = null;
	private ToolbarButton findLastToolbarButton = null;

	/**
	 * When null, no row gets a check box and selectNode ignores every click.
	 */
	private OmFindFilter currentFilter = null;

	/**
	 * Holds the checked state of each object by id; selectNode writes to it and the renderer reads
	 * from it.
	 */
	private OmUnUsedObjectSet unUsedSet = null;

	/**
	 * One listener shared by all four toolbar buttons; it tells them apart by their action
	 * command.
	 */
	private DeleteMouseListener mouseListener = new DeleteMouseListener(this);

	/**
	 * Constructor
	 * 
	 * @param editor
	 */
	public OmDeleteAllNotUsedWizardPage(IOmObjectMapEditor editor,
			OmUnUsedObjectSet unUsedSet) {
		super(PAGE_NAME);
		setPageComplete(false);
		setTitle(Message.fmt("map.ui.deleteallnotused.page_title"));
		setDescription(Message.fmt("map.ui.deleteallnotused.page_description"));
		this.editor = editor;
		// Read only here, so a later change of the editor's active filter does not reach this
		// page.
		currentFilter = editor.getFindFilterSet().getActiveFilter();
		this.unUsedSet = unUsedSet;
	}

	/** create the wizard page control */
	public Container createControl(Container parent) {
		containerPane = new JPanel();
		containerPane.setLayout(new BorderLayout(0, 0));

		mtoDisplay = new OmMappedTestObjectDisplay(editor, false,
				new DirtyBit());
		// Reuses the description of the editor's main tree, which requires the editor to be an
		// OmEditorWindow.
		tree = new OmDeleteAllNotUsedTree(this, editor, mtoDisplay,
				((OmEditorWindow) editor).getOMTree());

		// initialize toolbar panel
		toolbarsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		toolbarsPanel.add(createToolBar());
		containerPane.add(BorderLayout.NORTH, toolbarsPanel);

		JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout(0, 0));
		panel1.add(BorderLayout.CENTER, splitPane);

		// Initialize panel
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

		// In a vertical split the left component is drawn on top, so the tree sits above the
		// detail display.
		splitPane.setLeftComponent(tree);
		splitPane.setRightComponent(mtoDisplay);

		containerPane.add(BorderLayout.CENTER, panel1);

		return containerPane;
	}

	/**
	 * Create toolbar.
	 */
	private JToolBar createToolBar() {
		JToolBar toolbar = new JToolBar();
		toolbar.setAlignmentY(0.222222F);
		toolbar.setAlignmentX(0.222222F);
		toolbar.setFloatable(false);

		findFirstToolbarButton = getToolbarButton("jump_to_first_16", Message
				.fmt("map.ui.first"), "Find.First", mouseListener, true);
		toolbar.add(findFirstToolbarButton);

		findPrevToolbarButton = getToolbarButton("step_backward_16", Message
				.fmt("map.ui.prev"), "Find.Previous", mouseListener, true);
		toolbar.add(findPrevToolbarButton);

		findNextToolbarButton = getToolbarButton("step_forward_16", Message
				.fmt("map.ui.next"), "Find.Next", mouseListener, true);
		toolbar.add(findNextToolbarButton);

		findLastToolbarButton = getToolbarButton("jump_to_last_16", Message
				.fmt("map.ui.last"), "Find.Last", mouseListener, true);
		toolbar.add(findLastToolbarButton);

		return toolbar;
	}

	public void aboutToDisplay() {
		Frame frame = this.getParentFrame();
		Dimension dim = frame.getSize();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		// Reuses the editor's divider position only when the frame is more than 50 pixels smaller
		// than the screen in both directions; a frame 1920 wide on a 1920-wide screen falls back
		// to 200.
		if (dim.width < (screenDim.width - 50)
				&& dim.height < (screenDim.height - 50)) {
			splitPane.setDividerLocation(((OmEditorWindow) editor)
					.getSplitDividerLoc());
		} else {
			splitPane.setDividerLocation(200);
		}
		// The button states depend on the current selection, so they are refreshed only after the
		// first match is selected.
		tree.setSelectedFirst();
		setFindEnabled();
		setPageComplete(true);
	}

	public boolean isPageComplete() {
		return true;
	}

	/**
	 * Show the help topic for this page.
	 */
	public void performHelp() {
		UiUtil.showHelp("DeleteAllNotUsedDBox.htm");
	}

	/**
	 * Clicks reach these buttons through the mouse listener, not an action listener, so the
	 * listener itself must check whether the button is enabled.
	 */
	protected ToolbarButton getToolbarButton(String name, String tooltipName,
			String actionCommand, MouseListener mouseListener,
			boolean initialState) {
		ToolbarButton toolbarButton = new ToolbarButton(JfcUtilities
				.loadIcon(name));
		toolbarButton.setToolTipText(tooltipName);
		toolbarButton.setActionCommand(actionCommand);
		toolbarButton.addMouseListener(mouseListener);
		toolbarButton.setMargin(new Insets(0, 0, 0, 0));
		toolbarButton.setBorderPainted(false);
		toolbarButton.setEnabled(initialState);
		return toolbarButton;
	}

	/**
	 * Update the toolbar button states based on the presence of more objects.
	 */
	protected void setFindEnabled() {
		if (tree == null)
			return;

		// On the first match hasPrev is false, so First and Previous are disabled while Next and
		// Last stay enabled.
		boolean hasPrev = tree.hasSelectedPrev();
		findFirstToolbarButton.setEnabled(hasPrev);
		findPrevToolbarButton.setEnabled(hasPrev);
		boolean hasNext = tree.hasSelectedNext();
		findNextToolbarButton.setEnabled(hasNext);
		findLastToolbarButton.setEnabled(hasNext);
	}

	/**
	 * Tree of the object map that uses the page's check box renderer and replaces the inherited
	 * mouse handling with the delete listener.
	 */
	protected static class OmDeleteAllNotUsedTree extends
			OmMappedObjectTree {

		protected JTree tree;
		final OmDeleteAllNotUsedWizardPage
				page;

		public OmDeleteAllNotUsedTree(OmDeleteAllNotUsedWizardPage page,
				IOmObjectMapEditor editor, OmMappedTestObjectDisplay mtoDisplay,
				OmMappedObjectTree objectTree) {
			super(editor.getObjectMap(), editor, mtoDisplay, true, null, null,
					objectTree.getDescription());

			this.page = page;
			// An inner-class instance bound to the page, so each selection change refreshes that
			// page's find buttons.
			setTreeListener(page.new DeleteTreeSelectionListener());
			tree = super.getTree();
			OmDeleteAllNotUsedWizardPage.DeleteTreeCellRenderer renderer = new OmDeleteAllNotUsedWizardPage.DeleteTreeCellRenderer(
					page);
			tree.setCellRenderer(renderer);

			// --- BEGIN replace TreeMouseListener with a DeleteMouseListener
			JTree tree = this.tree;
			// Resolves the MouseListener class once and caches it in the static field for later
			// trees; a lookup failure is rethrown as NoClassDefFoundError.
			Class c = mouseListenerClass;
			if (c == null) {
				try {
					c = Class.forName("java.awt.event.MouseListener");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				mouseListenerClass = c;
			}

			MouseListener[] listeners = (MouseListener[]) tree
					.getListeners(c);

			// Removes the inherited TreeMouseListener so that clicks on the tree reach only the
			// new DeleteMouseListener.
			for (int i = 0; i < listeners.length; ++i) {
				if (listeners[i] instanceof OmMappedObjectTree.TreeMouseListener) {
					this.tree.removeMouseListener(listeners[i]);
				}
			}

			this.tree.addMouseListener(new DeleteMouseListener(page));
			// --- END replace TreeMouseListener with a DeleteMouseListener

		}

	}

	/**
	 * Filled by the first OmDeleteAllNotUsedTree built and shared by all later ones.
	 */
	static Class mouseListenerClass = null;

	/**
	 * Handles clicks from both the toolbar buttons and the tree, deciding by the type of the event
	 * source.
	 */
	private static class DeleteMouseListener extends MouseAdapter {
		final OmDeleteAllNotUsedWizardPage page;

		private DeleteMouseListener(OmDeleteAllNotUsedWizardPage page) {
			this.page = page;
		}

		public void mouseClicked(MouseEvent event) {
			Object object = event.getSource();
			String actionCommand = "";
			boolean enabled = true; // assume enabled
			if (object instanceof AbstractButton) { // toolbar button events
				AbstractButton b = (AbstractButton) object;
				actionCommand = b.getActionCommand();
				// A disabled button still receives mouse events, so the action runs only when the
				// button is enabled.
				enabled = b.isEnabled();
				if (enabled)
					page.performAction(actionCommand, object);
			} else if (object instanceof JTree) {

				JTree tree = (JTree) object;

				// Get the click point
				int x = event.getX();
				int y = event.getY();
				// A click below the last row gives no path and is ignored.
				TreePath selectedPath = tree.getPathForLocation(x, y);
				Rectangle rect;
				if (selectedPath == null
						|| (rect = tree.getPathBounds(selectedPath)) == null) {
					return;
				}

				// The check box is taken to be the square at the left edge of the row, with sides
				// as long as the row is high.
				boolean isCheckBox = page.insideCheckBox(x, y, rect.x, rect.y,
						rect.width, rect.height);
				if (isCheckBox) {
					page.selectNode(selectedPath, tree, true);
				}
				// Consumed whenever a row was hit, even if the click missed the check box.
				event.consume();
			}
			return;
		}
	}

	/**
	 * The bounds are strict: for a row at x=20, y=40 that is 16 high, x must be 21 to 35 and y
	 * must be 41 to 55.
	 */
	private boolean insideCheckBox(int clickedX, int clickedY, int x, int y,
			int width, int height) {
		if (clickedX < x + height && clickedX > x && clickedY < y + height
				&& clickedY > y)
			return true;
		return false;
	}

	/**
	 * Set the clicked node to the selected state
	 * 
	 * @param flip
	 *            if true the check box is toggled, otherwise it is checked
	 */
	private void selectNode(TreePath selectedPath, JTree objectTree,
			boolean flip) {
		// The root row has no check box, so clicks on it change nothing.
		DefaultMutableTreeNode node = ((DefaultMutableTreeNode) selectedPath
				.getLastPathComponent());
		if (node.isRoot())
			return;

		int selectedRow = objectTree.getRowForPath(selectedPath);

		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) objectTree
				.getCellRenderer();
		// Renders the node so that the shared panel holds the node's current check state before it
		// is toggled below.
		Component c = renderer.getTreeCellRendererComponent(objectTree, node,
				true, false, false, // leaf
				selectedRow, true); // hasFocus

		Object o = node.getUserObject();

		if (o instanceof OmMappedObjectTree.MtoData) {
			IMappedTestObject mto = ((OmMappedObjectTree.IMtoData) o).getMto();
			// Rows that fail the filter are rendered as the plain label rather than the panel, so
			// returning here also keeps the cast below from failing.
			if (currentFilter == null || !currentFilter.match(mto))
				return;

			CheckBoxLabelPanel panel = (CheckBoxLabelPanel) c;
			if (panel != null) {
				JCheckBox check = panel.getCheckBox();
				// With flip the box toggles; without it the object is always checked.
				boolean selected = flip ? !check.isSelected() : true;
				panel.setSelected(selected);

				((DefaultTreeModel) objectTree.getModel()).nodeChanged(node);

				// The set is updated before the early return, so both checking and unchecking are
				// recorded.
				unUsedSet.setChecked(mto.getId(), selected);
				if (!selected)
					return;
				else { // need to check the children of the current node
					// Checking a parent also marks its direct children as checked; grandchildren
					// are not touched, and unchecking leaves the children's entries as they are.
					IMappedTestObject[] children = mto.getChildren();
					int length = (children != null) ? children.length : 0;
					for (int i = 0; i < length; i++) {
						IMappedTestObject child = children[i];
						unUsedSet.setChecked(child.getId(), true);
					}
				}
			}
		}
	}

	/**
	 * Handle the toolbar actions.
	 * 
	 * @param actionCommand
	 *            the command key
	 * @param source
	 *            the source of the action
	 */
	protected void performAction(String actionCommand, Object source) {
		// Any command not listed is ignored.
		if (actionCommand.startsWith("Find.")) {
			if (actionCommand.equals("Find.First"))
				findFirst();
			else if (actionCommand.equals("Find.Previous"))
				findPrevious();
			else if (actionCommand.equals("Find.Next"))
				findNext();
			else if (actionCommand.equals("Find.Last"))
				findLast();
		}
	}

	/**
	 * Select the first mapped object that passes the current Find filter.
	 */
	private void findFirst() {
		tree.setSelectedFirst();
	}

	/**
	 * Select the previous mapped object that passes the current Find filter.
	 */
	private void findPrevious() {
		tree.setSelectedPrev();
	}

	/**
	 * Select the next mapped object that passes the current Find filter.
	 */
	private void findNext() {
		tree.setSelectedNext();
	}

	/**
	 * Select the last mapped object that passes the current Find filter.
	 */
	private void findLast() {
		tree.setSelectedLast();
	}

	/**
	 * Draws objects that match the filter as a check box label and all others as the default label
	 * with their role icon.
	 */
	public static class DeleteTreeCellRenderer extends DefaultTreeCellRenderer {

		CheckBoxLabelPanel checkLabel;
		final OmDeleteAllNotUsedWizardPage page;

		public DeleteTreeCellRenderer(OmDeleteAllNotUsedWizardPage page) {
			super();
			this.page = page;
			// One panel is reused for every matching row, so each call must reset its text, icons
			// and check state.
			checkLabel = new CheckBoxLabelPanel("", UiUtil
					.createImageIcon("property_value_16"), false,
					-1, UIColor
							.getColor("mapDeleteAllNotUsedForeground"));
		}

		/*
		 * Renders objects matching the current filter as a check box label;
		 * a child of a checked parent is shown checked and disabled.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
			if (value != null && (value instanceof DefaultMutableTreeNode)) {

				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				if (o instanceof OmMappedObjectTree.MtoData) {
					IMappedTestObject mto = ((OmMappedObjectTree.IMtoData) o)
							.getMto();
					String role = mto.getRole();
					Icon localIcon = null;
					if (role != null) {
						localIcon = RoleMap.getImageIcon(role);
						if (localIcon != null)
							setIcon(localIcon);
					}

					setToolTipText(mto.getSimpleDescription());
					// Non-matching rows keep only the role icon and the tooltip set above.
					if (page.currentFilter == null
							|| !page.currentFilter.match(mto))
						return this;

					checkLabel.getLabel().setText(o.toString());
					checkLabel.getLabel().setHorizontalAlignment(SwingConstants.LEFT);
					checkLabel.setIcons(new Icon[] { localIcon });
					// Reflects the row highlight, which is separate from the check box state.
					checkLabel.setSelected(sel); // This is row selection

					DefaultMutableTreeNode parentnode = ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
							.getParent());

					boolean checked_state = true;
					if (!parentnode.isRoot()) {
						Object o1 = parentnode.getUserObject();
						if (o1 instanceof OmMappedObjectTree.MtoData) {
							IMappedTestObject mto1 = ((OmMappedObjectTree.IMtoData) o1)
									.getMto();
							boolean selected = page.unUsedSet
									.getChecked(mto1.getId());
							// If the parent is checked, the child is drawn checked and disabled
							// whatever its own entry holds.
							if (selected) {
								checkLabel
										.setCheckBoxSelected(checked_state);
								checkLabel.setCheckBoxEnabled(false);
								return checkLabel;
							}
						}
					}

					// Otherwise the object's own entry decides the check state, and the box stays
					// clickable.
					checked_state = page.unUsedSet.getChecked(mto.getId());

					checkLabel.setCheckBoxSelected(checked_state);
					checkLabel.setCheckBoxEnabled(true);
					return checkLabel;
				}
			}
			return this;
		}

		protected void finalize() throws Throwable {
			try {
				// Empties the shared panel when the renderer is finalized.
				checkLabel.removeAll();
				checkLabel = null;
			} finally {
				super.finalize();
			}
		}
	}

	/**
	 * Not static, so it can call the enclosing page's setFindEnabled.
	 */
	class DeleteTreeSelectionListener implements TreeSelectionListener {
		/**
		 * Update the find buttons when the tree selection changes.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			setFindEnabled();
		}
	}

}
