/*
 * Exposes a JTree as a table model: table row i is the node at visible tree row i. Column count,
 * names, classes, values and editability are all delegated to the TreeTableModel, using that node.
 * Expanding or collapsing changes which nodes are visible, so the listener announces a full data
 * change each time.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

/**
 * This is a wrapper class takes a TreeTableModel and implements
 * the table model interface. The implementation is trivial, with
 * all of the event dispatching support provided by the superclass:
 * the DefaultTableModel.
 */
public class TreeTableModelAdapter extends DefaultTableModel {
    private static final FtDebug debug = new FtDebug("ui"); 

    JTree tree;
    TreeTableModel treeTableModel;
    
    public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
        this.tree = tree;
        this.treeTableModel = treeTableModel;

        // the visible rows change whenever a node expands or collapses
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                fireTableDataChanged();
               }
            public void treeCollapsed(TreeExpansionEvent event) {
                fireTableDataChanged(); 
            }
        });
    }

    public TreeTableModel getTreeTableModel() {
        return treeTableModel;    
    }

    // Wrapper methods for the TreeTableModel
    public int getColumnCount() {
        // The null checks let these be called before the constructor assigns the fields, as
        // overridden methods can be during the superclass constructor; with no model there are
        // zero columns.
        return treeTableModel != null? treeTableModel.getColumnCount() : 0;
    }

    public String getColumnName(int column) {
        return treeTableModel != null? treeTableModel.getColumnName(column) : null;        
    }

    public Class getColumnClass(int column) {
        return treeTableModel != null? treeTableModel.getColumnClass(column) : null;
    }

    public int getRowCount() {
        // Counts only visible rows, so nodes under collapsed parents have no table row.
        return tree != null? tree.getRowCount() : 0;
    }

    protected Object nodeForRow(int row) {
        // A row outside the visible range gives a null path, and null is then passed on to the
        // model as the node.
        TreePath treePath = tree.getPathForRow(row);
        return treePath != null? treePath.getLastPathComponent() : null;        
    }

    public Object getValueAt(int row, int column) {
        Object node = nodeForRow(row);
        return treeTableModel.getValueAt(node, column);
    }

    public boolean isCellEditable(int row, int column) {
        return treeTableModel.isCellEditable(nodeForRow(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        treeTableModel.setValueAt(value, nodeForRow(row), column);        
    }
}
