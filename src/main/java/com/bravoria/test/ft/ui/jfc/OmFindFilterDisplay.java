/*
 * Shows an OmFindFilter node tree in a scrollable JTree and lets the user edit it through a
 * right-click menu. Each Swing tree node holds a filter node as its user object, and the Swing
 * tree is only ever rebuilt from the model. Every edit changes the OmFindFilter first, then
 * refresh() rebuilds the whole mirror from filter.getRoot() and expands it. Lookups walk parent
 * links in the model and child indices in the mirror, so the two must stay in step. One static
 * paste buffer is shared by every instance, so a copy in one display can be pasted into another.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class OmFindFilterDisplay extends JScrollPane implements TreeSelectionListener, ActionListener {
    
    static private final FtDebug debug = new FtDebug("ui");
    
    private OmFindFilter filter = null;
    private boolean isEditable = true;
    /**
     * Gates the And/Or menu items on top of the selection-based checks made each time the popup is
     * shown.
     */
    private boolean enableAndOrMenuItems = true;

    private JTree tree = null;
    private DefaultTreeModel treeModel = null;
    private DefaultMutableTreeNode treeRoot = null;
    private JPopupMenu treePopupMenu = null;
    private JMenuItem cutMenuItem = null;
    private JMenuItem copyMenuItem = null;
    private JMenuItem pasteMenuItem = null;
    private JMenuItem deleteMenuItem = null;
    private JMenuItem andMenuItem = null;
    private JMenuItem orMenuItem = null;
    private JMenuItem groupMenuItem = null;
    private JMenuItem ungroupMenuItem = null;
    
    /**
     * Shared by all instances and null until the first copy or cut. The Paste item is enabled only
     * while it is non-null.
     */
    static private OmFindFilter.IOmFindFilterNode[] pasteBuffer = null;

    
    public OmFindFilterDisplay(OmFindFilter filter, boolean isEditable, boolean enableAndOrMenuItems) {
        this.filter = filter;
        this.isEditable = isEditable;
        this.enableAndOrMenuItems = enableAndOrMenuItems;
        // The root tree node wraps the filter's root, which may be null. addChildren then adds
        // nothing, and an empty root is shown.
        treeRoot = new DefaultMutableTreeNode(filter.getRoot());
        tree = new JTree(treeRoot);
        setViewportView(tree);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Set icons
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setClosedIcon(UiUtil.createImageIcon("property_w_subvalue_16"));
        renderer.setOpenIcon(UiUtil.createImageIcon("property_w_subvalue_expanded_16"));
        renderer.setLeafIcon(UiUtil.createImageIcon("property_value_16"));
        tree.setCellRenderer(renderer);
        // Add children
        addChildren(treeRoot, filter.getRoot());
        // Configure
        treeModel = (DefaultTreeModel)tree.getModel();
        treeModel.setRoot(treeRoot);
        tree.setRootVisible(true);
        expandAll();
        // Editable displays allow several scattered selections, which Cut, Copy, Delete and Group
        // act on. Read-only displays allow a single node.
        tree.getSelectionModel().setSelectionMode(isEditable ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The popup and its mouse listener exist only when editable, so treePopupMenu stays null
        // otherwise. The listener checks for that null.
        if (isEditable) {
            createPopupMenu();
            tree.addMouseListener(new TreeMouseListener(this));
        }
    }
    
    
    /**
     * Throws the whole mirror away and rebuilds it from the current model root.
     * nodeStructureChanged makes the JTree reload it, and expandAll restores the fully expanded
     * view.
     */
    public void refresh() {
        treeRoot.setUserObject(filter.getRoot());
        treeRoot.removeAllChildren();
        addChildren(treeRoot, filter.getRoot());
        treeModel.nodeStructureChanged(treeRoot);
        expandAll();
    }
    
    public void update(OmFindFilter filter) {
        this.filter = filter;
        refresh();
    }

    public void expandAll() {
        if (treeRoot != null) {
            expandAll(treeRoot);
        }
    }

    /**
     * Recursive and depth-first, so every container on every path is expanded. Calling expandPath
     * on a leaf changes nothing.
     */
    private void expandAll(DefaultMutableTreeNode node) {
        tree.expandPath(new TreePath(node.getPath()));
        int childCount = node.getChildCount();
        for (int kC = 0; kC < childCount; kC++) {
            expandAll((DefaultMutableTreeNode)node.getChildAt(kC));
        }
    }
    
    /**
     * A null node, or one with no Swing counterpart, selects the root row instead.
     */
    public void selectNode(OmFindFilter.IOmFindFilterNode node) {
        DefaultMutableTreeNode treeNode = getTreeNode(node);
        if (treeNode != null) {
            tree.setSelectionPath(new TreePath(treeNode.getPath()));
        }
        else if (treeRoot != null) {
            tree.setSelectionPath(new TreePath(treeRoot));
        }
    }
    
    /**
     * Climbs the model's parent chain, then descends the mirror by child index. Example: node N is
     * child 2 of container C, and C is child 0 of the root. getTreeNode(C) is
     * treeRoot.getChildAt(0), and N maps to that node's getChildAt(2). This holds only if
     * refresh() ran after the last model change. Any node without a parent maps to treeRoot.
     */
    private DefaultMutableTreeNode getTreeNode(OmFindFilter.IOmFindFilterNode node) {
        if (node == null) {
            return null;
        }
        else {
            OmFindFilter.OmFindFilterContainer parent = getParent(node);
            if (parent == null) {
                return treeRoot;
            }
            else {
                return ((DefaultMutableTreeNode)getTreeNode(parent).getChildAt(parent.indexOfChild(node)));
            }
        }
    }
    
    public void addTreeSelectionListener(TreeSelectionListener listener) {
        tree.addTreeSelectionListener(listener);
    }
    
    /**
     * getSelectionPath gives the first selected path, so with several nodes selected only one is
     * returned.
     */
    public OmFindFilter.IOmFindFilterNode getSelectedNode() {
        DefaultMutableTreeNode treeNode = null;
        TreePath selectionPath = tree.getSelectionPath();
        if (selectionPath != null) {
            treeNode = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
        }
        return (treeNode != null ? (OmFindFilter.IOmFindFilterNode)treeNode.getUserObject() : null);
    }
    
    /**
     * Returns null, not an empty array, when nothing is selected. Callers test for null.
     */
    public OmFindFilter.IOmFindFilterNode[] getSelectedNodes() {
        TreePath[] selectionPaths = tree.getSelectionPaths();
        if (selectionPaths != null) {
            int selectionCount = selectionPaths.length;
            OmFindFilter.IOmFindFilterNode[] nodes = new OmFindFilter.IOmFindFilterNode[selectionCount];
            for (int kS = 0; kS < selectionCount; kS++) {
                nodes[kS] = (OmFindFilter.IOmFindFilterNode)((DefaultMutableTreeNode)selectionPaths[kS].getLastPathComponent()).getUserObject();
            }
            return nodes;
        }
        else {
            return null;
        }
    }
    
    /**
     * Places the node after the current selection, or appends it at root level when nothing is
     * selected. It then rebuilds the tree and selects the new node.
     */
    public void insertNode(OmFindFilter.IOmFindFilterNode node) {
        insertNodeAfter(node, getSelectedNode());
        refresh();
        selectNode(node);
    }
    
    public void insertNodes(OmFindFilter.IOmFindFilterNode[] nodes) {
        if ((nodes == null) || (nodes.length <= 0)) {
            return;
        }
        else {
            OmFindFilter.IOmFindFilterNode selectedNode = getSelectedNode();
            for (int kN = 0; kN < nodes.length; kN++) {
                // Chains the inserts so the nodes keep their array order. Example: A, B, C after
                // selected leaf S give S, A, B, C. If S is a container, A becomes its last child
                // and B and C follow A inside it.
                OmFindFilter.OmFindFilterContainer previousParent = (kN > 0 ? getParent(nodes[kN - 1]) : null);
                if (previousParent != null) {
                    previousParent.insertChildAt(nodes[kN], previousParent.indexOfChild(nodes[kN - 1]) + 1);
                }
                else if (kN > 0 && nodes[kN - 1] instanceof OmFindFilter.OmFindFilterContainer) {
                    // The previous node became the root group, so both go into a new root container.
                    OmFindFilter.OmFindFilterContainer container = new OmFindFilter.OmFindFilterContainer();
                    container.addChild(nodes[kN - 1]);
                    container.addChild(nodes[kN]);
                    filter.setRoot(container);
                }
                else {
                    insertNodeAfter(nodes[kN], selectedNode);
                }
                selectedNode = nodes[kN];
            }
            refresh();
            selectNode(nodes[0]);
        }
    }
    
    /**
     * Does not refresh the display; the callers do. A null afterNode appends to a root container,
     * makes the node the root of an empty filter, or wraps a leaf root and the node in a new
     * container. A container afterNode receives the node as its last child rather than a sibling.
     */
    public void insertNodeAfter(OmFindFilter.IOmFindFilterNode node, OmFindFilter.IOmFindFilterNode afterNode) {
        if (afterNode == null) {
            OmFindFilter.IOmFindFilterNode root = filter.getRoot();
            if (root == null) {
                filter.setRoot(node);
            }
            else if (root instanceof OmFindFilter.OmFindFilterContainer) {
                ((OmFindFilter.OmFindFilterContainer)root).addChild(node);
            }
            else {
                OmFindFilter.OmFindFilterContainer container = new OmFindFilter.OmFindFilterContainer();
                container.addChild(root);
                container.addChild(node);
                filter.setRoot(container);
            }
        }
        else if (afterNode instanceof OmFindFilter.OmFindFilterContainer) {
            ((OmFindFilter.OmFindFilterContainer)afterNode).addChild(node);
        }
        else {
            // A leaf with no parent is the root leaf, so it and the new node are wrapped together
            // in a new root container.
            OmFindFilter.OmFindFilterContainer parent = getParent(afterNode);
            if (parent == null) {
                OmFindFilter.OmFindFilterContainer container = new OmFindFilter.OmFindFilterContainer();
                container.addChild(afterNode);
                container.addChild(node);
                filter.setRoot(container);
            }
            else {
                // Sibling case: the node goes directly after afterNode. Example: in [A, B, C]
                // after B gives [A, B, node, C].
                parent.insertChildAt(node, parent.indexOfChild(afterNode) + 1);
            }
        }
    }
    
    public void removeSelectedNode() {
        removeNode(getSelectedNode());
    }
    
    /**
     * Each removeNode refreshes, so the mirror is rebuilt once per selected node.
     */
    public void removeSelectedNodes() {
        OmFindFilter.IOmFindFilterNode[] nodes = getSelectedNodes();
        int nodeCount = (nodes != null ? nodes.length : 0);
        for (int kN = 0; kN < nodeCount; kN++) {
            removeNode(nodes[kN]);
        }
    }
    
    /**
     * Removes the node and lifts a container's children into its place. Example: parent [A, G(x,
     * y), B] becomes [A, x, y, B] when G is removed. A node with no parent is the root, so the
     * whole filter is cleared, children included. The display is refreshed even when node is null.
     */
    public void removeNode(OmFindFilter.IOmFindFilterNode node) {
        if (node != null) {
            OmFindFilter.OmFindFilterContainer parent = getParent(node);
            if (parent != null) {
                // Remove node and promote its children into the parent at its position
                int nodeIndex = parent.indexOfChild(node);
                parent.removeChildAt(nodeIndex);
                if (node instanceof OmFindFilter.OmFindFilterContainer) {
                    OmFindFilter.IOmFindFilterNode[] children = ((OmFindFilter.OmFindFilterContainer)node).getChildren();
                    int childCount = (children != null ? children.length : 0);
                    for (int kC = 0; kC < childCount; kC++) {
                        // The post-increment places each child after the one before it, so the
                        // children keep their order.
                        parent.insertChildAt(children[kC], nodeIndex++);
                    }
                }
            }
            else {
                // Top level node removal
                filter.setRoot(null);
            }
        }
        refresh();
    }
    
    /**
     * Assumes every parent in the model is an OmFindFilterContainer; a null parent marks the root.
     */
    private OmFindFilter.OmFindFilterContainer getParent(OmFindFilter.IOmFindFilterNode node) {
        return (OmFindFilter.OmFindFilterContainer)node.getParent();
    }
    
    /**
     * Walks the model depth-first in child order, wrapping each node in a new tree node under its
     * parent's mirror. Leaves and a null filterNode add nothing.
     */
    private void addChildren(DefaultMutableTreeNode node, OmFindFilter.IOmFindFilterNode filterNode) {
        OmFindFilter.IOmFindFilterNode[] nestedNodes = (((filterNode != null) && (filterNode instanceof OmFindFilter.OmFindFilterContainer)) ? ((OmFindFilter.OmFindFilterContainer)filterNode).getChildren() : null);
        int nestedNodesCount = (nestedNodes != null ? nestedNodes.length : 0);
        for (int knN = 0; knN < nestedNodesCount; knN++) {
            OmFindFilter.IOmFindFilterNode nestedNode = nestedNodes[knN];
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(nestedNode);
            node.add(child);
            // Add nested subnodes
            addChildren(child, nestedNode);
        }
    }
    
    // Implementation of 'TreeSelectionListener'
    
    public void valueChanged(TreeSelectionEvent event) {
    }
    
    // TreePopupMenu ...
    
    private static class TreeMouseListener extends MouseAdapter {
        /**
         * The listener is a static nested class, so it reaches the display and its private menu
         * items only through this reference.
         */
        private final OmFindFilterDisplay display;
        private TreeMouseListener(OmFindFilterDisplay display) {
            this.display = display;
        }
        /**
         * Menu states are recomputed from the selection every time the popup opens. The flags set
         * in createPopupMenu therefore only matter until the first popup.
         */
        public void mouseReleased(MouseEvent event) {
            if (event.isPopupTrigger() && display.treePopupMenu != null) {
                OmFindFilter.IOmFindFilterNode[] selectedNodes = display.getSelectedNodes();
                // Enable/disable cut/copy/paste/delete
                display.cutMenuItem.setEnabled(selectedNodes != null);
                display.copyMenuItem.setEnabled(selectedNodes != null);
                display.pasteMenuItem.setEnabled(pasteBuffer != null);
                display.deleteMenuItem.setEnabled(selectedNodes != null);
                // Enable/disable and/or
                boolean isOrNode = (selectedNodes != null) && (selectedNodes.length == 1) && isOrContainer(selectedNodes[0]);
                boolean isAndNode = (selectedNodes != null) && (selectedNodes.length == 1) && isAndContainer(selectedNodes[0]);
                display.andMenuItem.setEnabled(display.enableAndOrMenuItems && isOrNode);
                display.orMenuItem.setEnabled(display.enableAndOrMenuItems && isAndNode);
                // Enable/disable group/ungroup
                display.groupMenuItem.setEnabled(selectedNodes != null && selectedNodes.length > 1);
                display.ungroupMenuItem.setEnabled(isAndNode || isOrNode);
                // Show popup menu
                display.treePopupMenu.show(event.getComponent(), event.getX(), event.getY());
            }
        }
        private boolean isAndContainer(OmFindFilter.IOmFindFilterNode node) {
            return ((node instanceof OmFindFilter.OmFindFilterContainer) && (((OmFindFilter.OmFindFilterContainer)node).isAndRelationship()));
        }
        private boolean isOrContainer(OmFindFilter.IOmFindFilterNode node) {
            return ((node instanceof OmFindFilter.OmFindFilterContainer) && (!((OmFindFilter.OmFindFilterContainer)node).isAndRelationship()));
        }
    }
    
    /**
     * Called only for editable displays. The And/Or flags set here are replaced by the mouse
     * listener before the menu is shown.
     */
    private void createPopupMenu() {
        // Create popup menu
        treePopupMenu = new JPopupMenu();
        tree.add(treePopupMenu);
        // Create popup menu items
        cutMenuItem = addMenuItem(treePopupMenu, "ui.menubar.cut", "cut_16", "Cut");
        copyMenuItem = addMenuItem(treePopupMenu, "ui.menubar.copy", "copy_16", "Copy");
        pasteMenuItem = addMenuItem(treePopupMenu, "ui.menubar.paste", "paste_16", "Paste");
        deleteMenuItem = addMenuItem(treePopupMenu, "ui.menubar.delete", "delete_16", "Delete");
        treePopupMenu.addSeparator();
        andMenuItem = addMenuItem(treePopupMenu, "map.ui.find.create.and", null, "And");
        andMenuItem.setEnabled(enableAndOrMenuItems);
        orMenuItem = addMenuItem(treePopupMenu, "map.ui.find.create.or", null, "Or");
        orMenuItem.setEnabled(enableAndOrMenuItems);
        treePopupMenu.addSeparator();
        groupMenuItem = addMenuItem(treePopupMenu, "map.ui.find.create.group", null, "Group");
        ungroupMenuItem = addMenuItem(treePopupMenu, "map.ui.find.create.ungroup", null, "Ungroup");
    }
    
    /**
     * The label comes from Message.fmt(key), and the mnemonic is the first character of the text
     * for key plus ".mnemonic". The action command is the fixed English word that actionPerformed
     * dispatches on. Items start disabled until a popup trigger enables them.
     */
    private JMenuItem addMenuItem(JPopupMenu menu, String key, String iconName, String command) {
        JMenuItem menuItem = new JMenuItem(Message.fmt(key));
        if (iconName != null) {
            menuItem.setIcon(UiUtil.createImageIcon(iconName));
        }
        String mnemonic = Message.fmt(key + ".mnemonic");
        // '<' marks "no mnemonic"
        char v = (mnemonic != null ? mnemonic.charAt(0) : '<');
        if (v != '<') {
            menuItem.setMnemonic(v);
        }
        menuItem.setActionCommand(command);
        menuItem.addActionListener(this);
        menuItem.setEnabled(false);
        menu.add(menuItem);
        return menuItem;
    }
    
    // Implementation of 'ActionListener'
    
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        String command = event.getActionCommand();
        // Ignores events from buttons that are disabled, for example through a keyboard mnemonic.
        // Events from other kinds of source are always handled.
        if (source instanceof AbstractButton ? (((AbstractButton)source).isEnabled()) : true) {
            if (command.equals("Cut")) {cut();}
            else if (command.equals("Copy")) {copy();}
            else if (command.equals("Paste")) {paste();}
            else if (command.equals("Delete")) {delete();}
            else if (command.equals("And")) {convert(true);}
            else if (command.equals("Or")) {convert(false);}
            else if (command.equals("Group")) {group();}
            else if (command.equals("Ungroup")) {ungroup();}
        }
    }
    
    // Items called by popup menu actions ...
    
    private void cut() {
        // Copying first puts copies of the selected nodes in the buffer before those nodes are
        // removed from the tree.
        copy();
        delete();
    }
    
    /**
     * Each selected node in the buffer is replaced by what filter.copy returns for it, so later
     * pastes use those results rather than the nodes in the tree.
     */
    private void copy() {
        pasteBuffer = getSelectedNodes();
        int nodeCount = (pasteBuffer != null ? pasteBuffer.length : 0);
        for (int kN = 0; kN < nodeCount; kN++) {
            pasteBuffer[kN] = filter.copy(pasteBuffer[kN]);
        }
    }
    
    /**
     * Pastes after the current selection, in buffer order. The buffer is kept, so it can be pasted
     * again.
     */
    private void paste() {
        OmFindFilter.IOmFindFilterNode[] nodes = (pasteBuffer != null ? new OmFindFilter.IOmFindFilterNode[pasteBuffer.length] : null);
        int nodeCount = (nodes != null ? nodes.length : 0);
        for (int kN = 0; kN < nodeCount; kN++) {
            nodes[kN] = filter.copy(pasteBuffer[kN]);
        }
        insertNodes(nodes);
    }
    
    private void delete() {
        removeSelectedNodes();
    }
    
    /**
     * true makes the selected container an AND group, false makes it OR. Non-container selections
     * are left unchanged.
     */
    private void convert(boolean andOrFlag) {
        OmFindFilter.IOmFindFilterNode node = getSelectedNode();
        if (node instanceof OmFindFilter.OmFindFilterContainer) {
            ((OmFindFilter.OmFindFilterContainer)node).setAndRelationship(andOrFlag);
            refresh();
            selectNode(node);
        }
    }
    
    /**
     * The parent is read before removal, because removing the nodes changes their place in the
     * model. The new group is appended as the parent's last child rather than at the nodes' old
     * position. Without a parent it goes through insertNode at the selection left after removal.
     */
    private void group() {
        OmFindFilter.OmFindFilterContainer parent = getParent(getSelectedNode());
        OmFindFilter.IOmFindFilterNode[] children = getSelectedNodes();
        int removeCount = (children != null ? children.length : 0);
        for (int kR = 0; kR < removeCount; kR++) {
            OmFindFilter.OmFindFilterContainer childParent = getParent(children[kR]);
            if (childParent != null) {
                childParent.removeChildAt(childParent.indexOfChild(children[kR]));
            }
            else {
                filter.setRoot(null);
            }
        }
        refresh();
        OmFindFilter.OmFindFilterContainer node = new OmFindFilter.OmFindFilterContainer();
        int childCount = (children != null ? children.length : 0);
        for (int kC = 0; kC < childCount; kC++) {
            node.addChild(children[kC]);
        }
        if (parent == null) {
            insertNode(node);
        }
        else {
            parent.addChild(node);
        }
        refresh();
    }
    
    /**
     * Splices each selected container into its parent, then rebuilds and expands the tree once for
     * the whole batch.
     */
    private void ungroup() {
        OmFindFilter.IOmFindFilterNode[] nodes = getSelectedNodes();
        int nodeCount = (nodes != null ? nodes.length : 0);
        for (int kN = 0; kN < nodeCount; kN++) {
            ungroup(nodes[kN]);
        }
        refresh();
        expandAll();
    }
    
    /**
     * Puts a container's children at its old index in the parent. A root container with exactly
     * one child makes that child the new root; with more children, nothing changes. Non-containers
     * are ignored.
     */
    private void ungroup(OmFindFilter.IOmFindFilterNode node) {
        if ((node != null) && (node instanceof OmFindFilter.OmFindFilterContainer)) {
            OmFindFilter.OmFindFilterContainer parent = getParent(node);
            if (parent != null) {
                int insertAt = parent.indexOfChild(node);
                parent.removeChildAt(insertAt);
                OmFindFilter.OmFindFilterContainer container = (OmFindFilter.OmFindFilterContainer)node;
                int childCount = container.getChildCount();
                for (int kC = 0; kC < childCount; kC++) {
                    // insertAt++ keeps the children in their original order in the parent.
                    parent.insertChildAt(container.getChildAt(kC), insertAt++);
                }
            }
            else {
                OmFindFilter.OmFindFilterContainer container = (OmFindFilter.OmFindFilterContainer)node;
                if (container.getChildCount() == 1) {
                    // Promote child to root
                    filter.setRoot(container.getChildAt(0));
                }
            }
        }
    }

}
