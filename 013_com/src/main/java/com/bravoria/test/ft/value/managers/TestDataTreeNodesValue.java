/*
 * Saves a TestDataTreeNodes forest as one "Node" element per root and scores two forests as the
 * average of their root-by-root scores. Both persistIn variants read items by position, so the
 * named variant does not filter by name. An empty stream gives a null root array rather than an
 * empty one.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

public class TestDataTreeNodesValue implements IManageValueClass {

    private static final String CLASSNAME                  = "com.bravoria.test.ft.vp.impl.TestDataTreeNodes";
    private static final String VALUECLASSNAME             =  ".TestDataTreeNodes";
    
	public void persistOut(Object object, IPersistOut persistOut, IAuxiliaryDataManager auxData) {
		TestDataTreeNodes nodes = (TestDataTreeNodes)object;
		
		ITestDataTreeNode[] rootNodes = nodes.getRootNodes();
		// Null roots write nothing, which reads back as a null array.
		int count = (rootNodes != null) ? rootNodes.length : 0;
		for (int i = 0; i < count; i++) {
			persistOut.write(NODE, rootNodes[i]);
		}
	}
	
	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxData) {
		int count = persistIn.getItemCount();
		
		ITestDataTreeNode[] treeNode = null;
		// A count of 0 leaves treeNode null, so an empty forest round-trips as null roots.
		if (count > 0) {
			treeNode = new ITestDataTreeNode[count];
			for (int i = 0; i < count; i++) 
        		treeNode[i] = (ITestDataTreeNode)persistIn.read(i);
        }
		return new TestDataTreeNodes(treeNode);
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxData) {

		int count = persistIn.getItemCount();
		ITestDataTreeNode[] treeNode = null;
		
		if (count > 0) {
			treeNode = new ITestDataTreeNode[count];
			for (int i = 0; i < count; i++) 
        		treeNode[i] = (ITestDataTreeNode) persistIn.read(i);
        }
        
		return new TestDataTreeNodes(treeNode);
    }

    public int compare(Object object1, Object object2, ICompareValueClass compare) {
		if (object1 == null || object2 == null)
			return ((object1 == object2) ? 100 : 0);
    	
		// each object is an instance of a ITestDataTreeNodes
    	ITestDataTreeNode[] nodes1 = ((ITestDataTreeNodes)object1).getRootNodes();
    	ITestDataTreeNode[] nodes2 = ((ITestDataTreeNodes)object2).getRootNodes();
    	
    	// Two null root arrays score 100 and one null array scores 0, so a null array and an empty
    	// one do not match.
    	if (nodes1 == null || nodes2 == null)
			return ((nodes1 == nodes2) ? 100 : 0);
    	
    	// Forests with different root counts score 0 with no partial credit.
    	if (nodes1.length != nodes2.length) {
    		return 0;
    	}
    	
    	// two empty node lists are equal
    	if (nodes1.length == 0)
    		return 100;
    	
    	// The sum is kept in a long and the average truncates, so root scores 100, 75 and 25 give
    	// 200 / 3 = 66.
    	long total = 0;
    	for (int i = 0; i < nodes1.length; i++)
    		total += compare.compare(nodes1[i], nodes2[i]);
    	
    	return (int) (total / nodes1.length);
    }
    
    public Object createValue(Object object) {
   		return(null);
    }
	
    public String       getValueName()   {   return    VALUECLASSNAME;   }
    public String       getClassName()   {   return    CLASSNAME;        }
    
    // element tags
    private static final String NODE        = "Node";
    
};
