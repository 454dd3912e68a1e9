/*
 * Tree-table model whose root holds one TreeTableNode per MaskedProperty, shown in three columns.
 * setData clears the root, reloads, then appends a node for each property, optionally skipping
 * masked ones and scrolling a given tree to each new node. getValueAt and setValueAt route each
 * column to the node: columns 0 and 2 work on the node itself and column 1 on its property.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Default model for displaying/editing property data in the masked test data dialog.
 *
 **/
public class MaskedPropertyModel extends AbstractTreeTableModel implements TreeTableModel {
    private static final FtDebug debug = new FtDebug("ui");
    
    /**
     * Names of the columns.
     */
    protected static String[] cNames = {"==", "Property", "Value"};

    /**
     * Types of the columns.
     */
    protected static Class[] cTypes = {TreeTableModel.class, TreeTableModel.class, TreeTableModel.class};
    
    public static final Integer ZERO = new Integer(0);

    public MaskedPropertyModel() {
        // Starts with an empty root. setData fills it later.
        super(new TreeTableNode());
    }
    
    public MaskedPropertyModel(MaskedPropertySet properties) {
        super(new TreeTableNode());
        // No tree is passed, so nothing is scrolled during construction.
        setData(properties, null);
    }
    
    public void setData(MaskedPropertySet properties, JTree tree) {
        // maskedState false keeps every property.
        setData(properties, tree, false);
    }
    
    /**
     * Initialize with set of properties.
     */
    public void setData(MaskedPropertySet properties, JTree tree, boolean maskedState) {
		// Remove current children.
        ((TreeTableNode)root).removeAllChildren();
		// Clean up model (and tree view)
		reload();
        
        // Add a node for each property.
        for (int i = 0; i < properties.getPropertyCount(); i++) {
            MaskedProperty property = (MaskedProperty) properties.getProperty(i);
            // Optionally skip masked properties.
            if (!maskedState || !property.getMasked()) {
				DefaultMutableTreeNode child = new TreeTableNode(property);
                // All appended at the end.
                this.insertNodeInto(child, (TreeTableNode)root, ((TreeTableNode)root).getChildCount());
                if (tree != null) {
                    // Scrolls after each insert, so the last property added ends up visible.
                    tree.scrollPathToVisible(new TreePath(child.getPath()));  // Append to end.
                }
            }
        }
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        super.valueForPathChanged(path, newValue);
        Object me = path.getLastPathComponent();
        ((TreeTableNode) me).setUserObject(newValue);
    }
    
    /**
     * Tells the listeners that a node has been left out of the tree: its parent's children
     * changed.
     */
    public void nodeWasExcluded(TreeNode node) {
        TreeNode parent = node.getParent();
        nodeStructureChanged(parent != null ? parent : node);
    }

    public int getColumnCount() {
        return cNames.length;
    }

    public String getColumnName(int column) {
        return cNames[column];
    }
    
    public Class getColumnClass(int column) {
        return cTypes[column];
    }
    
    /**
     * @see TreeTableModel
     * @see TreeModel
     */
    public Object getValueAt(Object node, int column) {
        if (node == null) return null;
        if (!(node instanceof TreeTableNode)) return null;
        
        TreeTableNode treeNode = (TreeTableNode)node;
        try {
            // Columns 0 and 2 both return the node, so their renderers can reach its check and
            // value.
            switch (column) {
            case 0:
                return treeNode;
            case 1:
                return treeNode.getProperty();
            case 2:
                return treeNode;
            }
        } catch (SecurityException se) { } // Not expected.

        // Any column other than 0 to 2 gives null.
        return null;
    }

    // InPlace.
    public void setValueAt(Object value, Object node, int column) {
        TreeTableNode treeNode = (TreeTableNode) node;
        try {
            switch (column) {
            case 0:
                Boolean b = (Boolean)value;
                treeNode.setCheck(b);
                break;
            case 1:
                treeNode.setProperty(value);
                break;
            case 2:
                treeNode.setValueObject((ValueObject)value);
                // Fires TreeModelEvent.nodesChanged.
                int size = treeNode.getChildCount();
                int[] changedChildIndices = new int[size];
                for (int i = 0; i < size; i++) {
                    changedChildIndices[i] = i;
                }
                nodesChanged((TreeTableNode) node, changedChildIndices);                
                break;
            }
        } catch (SecurityException se) { } // Not expected.
    }
}
