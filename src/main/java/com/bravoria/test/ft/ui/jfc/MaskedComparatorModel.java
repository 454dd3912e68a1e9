/*
 * Tree-table model that lists properties side by side, one child of a flat root per property, with
 * columns for a check mark, the property, the baseline or expected value, and the actual value.
 * Rows come either from two masked property sets matched by property name, or from a prepared
 * table of rows. Each setData call first empties the root and reloads before appending. getValueAt
 * returns the node itself for columns 0, 2 and 3 and the property for column 1, and setValueAt
 * writes edits back into that node. isBaseline only picks the column titles and whether column 0
 * is editable.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * TreeTableModel comparing the properties of two masked property sets.
 */
public class MaskedComparatorModel extends AbstractTreeTableModel
                                   implements TreeTableModel {

    private static final FtDebug debug = new FtDebug("ui");
    
    /**
     * Set only by the one-argument constructor; the two-set constructor leaves it false, giving
     * expected-value titles and a read-only column 0.
     */
    private boolean isBaseline;

    /**
     * Titles used when isBaseline is true; cExpNames differs only in the third title, and both
     * arrays have four entries.
     */
    protected static String []  cBaseNames =
        { "==", Message.fmt("vp.ui.maskedpropertycomparatorsheet.property"),
              Message.fmt("vp.ui.baselinevalue"),
              Message.fmt("vp.ui.actualvalue") };
    protected static String []  cExpNames  =
        { "==", Message.fmt("vp.ui.maskedpropertycomparatorsheet.property"),
              Message.fmt("vp.ui.expectedvalue"),
              Message.fmt("vp.ui.actualvalue") };

    /**
     * Indexed by column in getColumnClass, so only columns 0 to 3 are valid.
     */
    protected static Class []  cTypes       = { TreeTableModel.class,
						TreeTableModel.class,
						TreeTableModel.class,
						TreeTableModel.class 
    };

    public MaskedComparatorModel(boolean isBaseline) {
	super(new ComparatorTreeTableNode());
	this.isBaseline = isBaseline;
    }
    
    public MaskedComparatorModel(MaskedPropertySet base, MaskedPropertySet other) {
	super(new ComparatorTreeTableNode());
	// Fills the model at once, with no tree to scroll.
	this.setData(base,other,null);
    }
    
    /**
     * Insert the property comparison into this model.
     * @param baseSet the base property set
     * @param otherSet the property set to compare against
     * @param updateTree tree to scroll to the new nodes
     */
    public void setData(MaskedPropertySet baseSet, MaskedPropertySet otherSet, JTree updateTree) {
	((ComparatorTreeTableNode)root).removeAllChildren();
	//
	// See what happens to the children when we do this; rather
	// brute way to do it
	//
	this.reload();

	// A null set contributes no rows; with both null the model stays empty.
	Enumeration baseChildren = baseSet == null ? null : baseSet.getProperties();   
	Enumeration otherChildren = otherSet == null ? null : otherSet.getProperties();   

	// first add all the base properties
	while (baseChildren != null && baseChildren.hasMoreElements()) {
	    IMaskedProperty baseProp = (IMaskedProperty)baseChildren.nextElement();
	    // see if there is a property in the other object that is different
	    IProperty otherProp = otherSet == null ? null : otherSet.getProperty(baseProp.getProperty());
            Object label = baseProp.getProperty();
            Object expected = baseProp.getValue();
	    // Actual is null when the other set lacks the property, so the row still appears with only
	    // its base value.
	    Object actual = otherProp == null ? null : otherProp.getValue();
	    DefaultMutableTreeNode newChild = new ComparatorTreeTableNode(label, expected, actual, baseProp.getMasked());
	    // now add to the tree table
	    insertNodeInto(newChild,(ComparatorTreeTableNode)root,((ComparatorTreeTableNode)root).getChildCount());
	    // Scrolls to each appended row only when a tree was given.
	    TreePath newPath= new TreePath(newChild.getPath());
	    if (updateTree != null) {
		updateTree.scrollPathToVisible(newPath);
	    }
	}
	// now add the other properties missing from the base
	while (otherChildren != null && otherChildren.hasMoreElements()) {
	    IProperty otherProp = (IMaskedProperty)otherChildren.nextElement();
	    // Properties in both sets were already added by the first loop, so only names absent from
	    // the base set add a row here, with no expected value and masked set to true.
	    IProperty baseProp = baseSet == null ? null : baseSet.getProperty(otherProp.getProperty());
	    // only display in the first column if not already been printed
	    if (baseProp == null) {
		Object label = otherProp.getProperty();
		Object expected = null;
		Object actual = otherProp.getValue();
		DefaultMutableTreeNode newChild = new ComparatorTreeTableNode(label, expected, actual,true);
		// now add to the tree table
		insertNodeInto(newChild,(ComparatorTreeTableNode)root,((ComparatorTreeTableNode)root).getChildCount());
		TreePath newPath= new TreePath(newChild.getPath());
		if (updateTree != null) {
		    updateTree.scrollPathToVisible(newPath);
		}
	    }
	}
    }
    /**
     * Insert the rows into this model.
     * @param nodes rows of masked flag, label, expected and actual value
     * @param nrows number of rows to use
     * @param updateTree tree to scroll to the new nodes
     */
    public void setData(Object[][] nodes,int nrows,JTree updateTree) {
	this.setData(nodes,nrows,updateTree,false);
    }
    public void setData(Object[][] nodes,int nrows,JTree updateTree,boolean diffOnly) {
	((ComparatorTreeTableNode)root).removeAllChildren();
	//
	// See what happens to the children when we do this; rather
	// brute way to do it
	//
	this.reload();

	// Reads the first nrows entries, each holding a Boolean masked flag, then label, expected and
	// actual; nrows must not exceed the array length. With diffOnly, masked rows are skipped, e.g.
	// flags {true, false} add only the second row.
	for (int i = 0 ; i < nrows; i++) {
	    Object label,expected,actual;
	    boolean masked = (Boolean)nodes[i][0];
	    if (!diffOnly || !masked) { // only add if user wants all or diff only and it is diff
		label = nodes[i][1];
		expected = nodes[i][2];
		actual = nodes[i][3];
		DefaultMutableTreeNode newChild = new ComparatorTreeTableNode(label, expected, actual,masked);
		// now add to the tree table
		insertNodeInto(newChild,(ComparatorTreeTableNode)root,((ComparatorTreeTableNode)root).getChildCount());
		TreePath newPath= new TreePath(newChild.getPath());
		// This path scrolls unconditionally, so updateTree must be non-null whenever a row is
		// added.
		updateTree.scrollPathToVisible(newPath);			
	    }
	}
    }    
    /**
     * Called when the data for the treenode has changed.
     * @param path a treePath to the changed node
     * @param aValue Object
     */
    public void valueForPathChanged(TreePath path, Object aValue) {
	super.valueForPathChanged(path, aValue); // change value
	// now update to match the tree
	ComparatorTreeTableNode aComparatorNode = (ComparatorTreeTableNode)path.getLastPathComponent();
        // Replaces the node's user object with the edited value after the superclass handling.
        aComparatorNode.setUserObject(aValue);
    }


    //
    // The TreeTableNode interface; everything's an Object.
    //

    public int getColumnCount() {
        // Both title arrays have four entries, so either gives the count.
        return cExpNames.length;
    }

    /**
     * Returns the header name of the column.
     * @param column int
     * @return String
     */
    public String getColumnName(int column) {
        if (this.isBaseline) {
            return cBaseNames[column];
        }
        else {
            return cExpNames[column];
        }
    }
    
    public Object getValueAt(Object node, int column) {
	if (node == null) {
	    return null;
	}
	if (!(node instanceof ComparatorTreeTableNode)) {
	    return null;
	}
	ComparatorTreeTableNode aNode = (ComparatorTreeTableNode)node;
        try {
            // One cell object carries the check flag and both values for columns 0, 2 and 3, so
            // the model hands back the node rather than a single field.
            switch(column) {
	    case 0:			
                return aNode; // checkMark should work fine based on Object
	    case 1:
                return aNode.getProperty();
	    case 2:
		return aNode; // base
	    case 3:
		return aNode; // actual
            default:
            }
        } catch (SecurityException se) { }

        // Column numbers outside 0 to 3 fall through to null.
        return null;
    }

    /**
     * Sets the value of the node node at column.
     * @param aValue Object value as the node's data
     * @param node Object representing a ComparatorTreeTableNode
     * @param column int cell coordinate column index
     */
    public void setValueAt(Object aValue, Object node, int column) {
	ComparatorTreeTableNode aNode = (ComparatorTreeTableNode)node;
        try {
	    switch(column) {
	    case 0 : // now set this node's check mark
		// Column 0 expects a Boolean; any other type throws ClassCastException.
		aNode.setCheck(((Boolean)aValue).booleanValue());
		break;
	    case 1: // set property name
		aNode.setProperty(aValue);
		break;
	    case 2: 
                // update the basevalue and notify the children
                aNode.setLeftValueObject((ValueObject)aValue);
                // Marks every child index as changed, e.g. three children give {0, 1, 2}.
                int numChildren = aNode.getChildCount();
                int[] insertAt = new int[numChildren];
                for (int j = 0 ; j < numChildren ; j++) {
                    insertAt[j] = j;
                }
                nodesChanged((ComparatorTreeTableNode)node,insertAt);
                break;
	    // Edits to the actual-value column, and to any unknown column, are ignored.
	    case 3: 
	    default:
            }
        } catch (SecurityException se) { }
    }

    /**
     * Return the class of the specified column.  Same values as
     * .class returns.
     * @param column int
     * @return Class
     */
    public Class getColumnClass(int column) {
        return cTypes[column];
    }

    /**
     * Define the user editable properties.  Column 0 is editable
     * only for a baseline; all other columns are editable.
     *
     * @param node Object
     * @param column int
     * @return boolean
     */
    public boolean isCellEditable(Object node, int column) {
	// For example, column 0 in a model built with isBaseline false gives false, while column 2
	// gives true in either kind.
	return ( (column == 0) && this.isBaseline) || (column != 0);
    }
}
