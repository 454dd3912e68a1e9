/*
 * Static getTestData overloads, chosen at compile time by argument type, build text, properties,
 * list, table and tree data objects. getTestDataTreeNode builds a single tree node. No state is
 * shared: each call returns a new implementation object, and a null argument generally yields an
 * empty data object instead of an exception.
 */
package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;
import com.bravoria.test.ft.vp.impl.TestDataProperties;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataText;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.util.Hashtable;
import java.util.Vector;

/**
This is the factory for creating data elements.
The data object returned for each method is a raw data element for
a verification point that will be created or modifed. Other methods can
be called on this object to specify header data.
*/

public class VpUtil {

    /**
    Returns instance of a <CODE>ITestDataText</CODE> for the data specified.
    */
    public static ITestDataText getTestData (String text) {
	return new TestDataText(text);
    }


    /**
    Returns instance of a <CODE>ITestDataProperties</CODE> for the data specified.
    */
    public static ITestDataProperties getTestData (Hashtable properties) {
  	TestDataProperties tdp = new TestDataProperties();

        // A null Hashtable leaves the properties data unset. Otherwise the entries are wrapped in
        // a MaskedPropertySet, with the constructor's boolean argument fixed at false.
        if (properties != null) {
	    tdp.setData (new MaskedPropertySet (properties, false));
        }
	
	return tdp;
    }


    /**
    Returns an instance of a <CODE>ITestDataList</CODE> using the specified data.
    */
    public static ITestDataList getTestData (Vector v) {
        // A Vector is copied to an array and passed to the Object[] overload, so both list paths
        // share one construction.
        if (v == null)
            return new TestDataList ();
	return getTestData(v.toArray());
    }


    /**
    Returns an instance of a <CODE>ITestDataList</CODE> using the specified data.
    */
    public static ITestDataList getTestData (Object[] v) {
        if (v == null)
            return new TestDataList ();
	// The array is wrapped in a TestDataElementList, which becomes the list's contents.
	return new TestDataList (new TestDataElementList(v));
    }


    /**
    Returns instance of a <CODE>ITestDataTable</CODE> initialized with the data specified.
    */
    public static ITestDataTable getTestData (Object[][] v) {
	TestDataTable t_data = new TestDataTable();
	// A table built from a non-null array starts with one comparison region covering all cells, so
	// the whole table is compared unless the regions are changed later.
	t_data.setComparisonRegions(new ITestDataTableRegion[]{TestDataTableRegion.allCells()});

        // A null array returns a new TestDataTable, not t_data, so the region set above applies
        // only to non-null input.
        if (v == null)
            return new TestDataTable();
        // Each inner array v[r] is passed to add in outer-array order. For example, {{a,b},{c}}
        // makes two add calls, the first with two cells.
        for (int r = 0; r < v.length; r++) {
	    t_data.add (v[r]);
        }
        return t_data;
    }


    /**
    Returns instance of a <CODE>ITestDataTree</CODE> initialized with the data specified.
    */
    public static ITestDataTree getTestData (ITestDataTreeNode[] data) {
	TestDataTree tdt = new TestDataTree();

        // Null data leaves the tree nodes unset instead of wrapping them.
        if (data != null)
            tdt.setTreeNodes (new TestDataTreeNodes (data));

        return tdt;
    }


    /**
    Returns instance of a <CODE>ITestDataTreeNode</CODE> initialized with the data specified and no child nodes.
    */
    public static ITestDataTreeNode getTestDataTreeNode (Object data) {
	// The null, null and false arguments are fixed, so nodes made here differ only in their data.
	// setParent and setChildren can link a node afterwards.
	return new TestDataTreeNode (null, data, null, false);
    }

}
