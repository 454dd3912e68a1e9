/*
 * Saves one TestDataTreeNode with its subtree and scores two nodes on a coarse 25, 50, 75, 100
 * scale. persistOut writes the node value, then the masked flag, then each child. Both persistIn
 * variants wrap the value in a new ObjectReference and build the node with a null parent. Only
 * then do they point each child at the new node, because the parent must exist before its children
 * can refer to it.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.impl.ObjectReference;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;

public class TestDataTreeNodeValue implements IManageValueClass {

	private static FtDebug debug = new FtDebug("value");
    private static final String CLASSNAME                  = "com.bravoria.test.ft.vp.impl.TestDataTreeNode";
    private static final String VALUECLASSNAME             =  ".TestDataTreeNode";
    
	public void persistOut(Object object, IPersistOut persistOut, IAuxiliaryDataManager auxData) {
		TestDataTreeNode node = (TestDataTreeNode)object;
		
		Object actual = node.getNode();
		// The bare object is stored rather than its ObjectReference wrapper, and persistIn wraps
		// it again.
		if (actual instanceof ObjectReference)
			actual = ((ObjectReference)actual).getObject();
			
    	// write out node info
		persistOut.write(NODE, actual, true);	// write out value
		persistOut.write(MASKED, node.getMasked());
		
		// write out children
		int count = node.getChildCount();
		for (int i = 0; i < count; i++) {
			persistOut.write(CHILD, node.getChild(i));
		}
	}
	
	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxData) {

		Object actual = persistIn.read(0);
		ObjectReference reference = new ObjectReference(actual);
		
		// The positional reader relies on the write order: item 0 is the value, item 1 the mask,
		// and items 2 onward the children.
		boolean masked = persistIn.readBoolean(1);

		int count = persistIn.getItemCount();
		// A node written with only its value and mask gets a zero-length children array, not null.
		ITestDataTreeNode[] children = new ITestDataTreeNode[count-2];
        for (int i = 2; i < count; i++) {
            ITestDataTreeNode child = (ITestDataTreeNode)persistIn.read(i);
            children[i-2] = child;
        }

		TestDataTreeNode node = new TestDataTreeNode((ITestDataTreeNode)null, reference, children, masked);
		
		// set the parent for the children after their parent has been created
		for (int i = 0; i < children.length; i++) 
			children[i].setParent(node);
			
		return node;
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxData) {

		Object actual = persistIn.read(NODE);
		ObjectReference reference = new ObjectReference(actual);
		boolean masked = persistIn.readBoolean(MASKED);
		
		// read all the children
		ITestDataTreeNode[] children = null;
		
		int count = persistIn.getItemCount();
		// The array is sized on the basis that every item other than Node and Mask is a Child; the
		// loop fills it by matching names.
		children = new ITestDataTreeNode[count-2];
		int index = 0;
        for (int i = 0; i < count; i++) {
   			String name = persistIn.getName(i);
   			// only interested in children
			if (name.equals(CHILD)) {
				children[index] = (ITestDataTreeNode)persistIn.read(i);
   				index++;
			}
		}
		
		TestDataTreeNode node = new TestDataTreeNode((ITestDataTreeNode)null, reference, children, masked);
		
		// set the parent for the children after their parent has been created
		for (int i = 0; i < children.length; i++) 
			children[i].setParent(node);
			
		return node;
    }

    public int compare(Object object1, Object object2, ICompareValueClass compare) {
		if (object1 == null || object2 == null)
			return ((object1 == object2) ? 100 : 0);

		// each object is an instance of a ITestDataTreeNode
    	Object actual1 = ((ITestDataTreeNode)object1).getNode();
    	if (actual1 instanceof ObjectReference)
    		actual1 = ((ObjectReference)actual1).getObject();
    		
    	Object actual2 = ((ITestDataTreeNode)object2).getNode();
    	if (actual2 instanceof ObjectReference)
    		actual2 = ((ObjectReference)actual2).getObject();
    	
    	// compare values if node not masked
    	int nodeDelta = 100;
    	// Only object1's mask is checked. A masked first node skips the value comparison, yet its
    	// child count and children are still compared.
    	if (!((ITestDataTreeNode)object1).getMasked())
    		nodeDelta = compare.compare(actual1, actual2);
    		
    	// A value mismatch returns 25 at once, before the children are looked at.
    	if (nodeDelta < 100)
    		return 25;
    		
    	// Check children count and then the children nodes
    	ITestDataTreeNode[] children1 = ((ITestDataTreeNode)object1).getChildren();
    	// Null children count as zero, so a null array and an empty array are treated alike.
    	int count1 = (children1 != null) ? children1.length : 0;
    	ITestDataTreeNode[] children2 = ((ITestDataTreeNode)object2).getChildren();
    	int count2 = (children2 != null) ? children2.length : 0;
    	
    	// count of children differ
    	if (count1 != count2)
    		return 50;
    	
    	// compare children	
    	for (int i = 0; i < count1; i++)
    		if (compare.compare(children1[i], children2[i]) != 100)
    			return 75;
    	
    	return 100;
    }

	public Object createValue(Object object) {
		TestDataTreeNode node = (TestDataTreeNode)object;
		
        // Builds a new node from the given node's parent, value, children and mask, as returned by
        // its getters.
        return(new TestDataTreeNode(node.getParent(), node.getNode(), node.getChildren(), node.getMasked()));
    }
    
    public String       getValueName()   {   return    VALUECLASSNAME;   }
    public String       getClassName()   {   return    CLASSNAME;        }
    
   // element tags
   private static final String NODE               = "Node";
   private static final String MASKED             = "Mask";
   private static final String CHILD              = "Child";
   
};
