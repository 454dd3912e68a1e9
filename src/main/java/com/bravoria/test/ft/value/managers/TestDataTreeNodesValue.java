package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTree;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

/** This class manages all value type operations on a TestDataTreeNodes object including:
 * 	compare, createValue, persist out/in, getCanonicalName, getClassName, and replace.
 *
 */
public class TestDataTreeNodesValue implements IManageValueClass, IReplace {

	private static FtDebug debug = new FtDebug("value");	

	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTreeNodes";
	private static final String CANONICALNAME = ".TestDataTreeNodes";
	private static final String NODE = "Node";

	/**
	 * Persists out data contained in a <code>TestDataTreeNodes</code> object
	 * @param theObject - a <code>TestDataTreeNodes</code> object
	 * @param persist - interface to use to write data to the permanent store
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return void
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		
		TestDataTreeNodes root = (TestDataTreeNodes)theObject;
		ITestDataTreeNode[] nodes = root.getRootNodes();
		// A null root array writes no items.
		int length = nodes != null ? nodes.length : 0;
		for(int i=0; i<length; i++){
			persist.write(NODE, nodes[i]);
		}
	}
	/**
	 * Persists back in data that was persisted out earlier
	 * @param persist - the IPersistIn that holds data for a TestDataTreeNodes object
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return Object - <code>TestDataTreeNodes</code> object
	 * 
	 * @see IPersistIn
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

		int length = persist.getItemCount();
		ITestDataTreeNode[] nodes = (ITestDataTreeNode[])null;
		// Zero items are read back as a null array rather than an empty one. compare scores null
		// against an empty array as 0.
		if(length > 0) {
			nodes = new ITestDataTreeNode[length];
			for(int i=0; i<length; i++){
				nodes[i] = (ITestDataTreeNode)persist.read(i);
			}
		}
		return new TestDataTreeNodes(nodes);
	}
	/**
	 * Persists back in TestDataTreeNodes object content that was persisted out earlier
	 * @param persist - the IPersistInNamed that holds data for a TestDataTreeNodes object
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return Object - a <code>TestDataTreeNodes</code> object
	 * 
	 * @see IPersistInNamed
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {

		int length = persist.getItemCount();
		ITestDataTreeNode[] nodes = (ITestDataTreeNode[])null;
		if(length > 0){
			nodes = new ITestDataTreeNode[length];
			for(int i=0; i<length; i++){
				// The named overload also reads by index, since every item is written under NODE.
				nodes[i] = (ITestDataTreeNode)persist.read(i);
			}
		}
		return new TestDataTreeNodes(nodes);
	}

	/**
	 * Compares two objects of type <code>TestDataTreeNodes</code> by
	 * comparing each node in the array of rootnodes to see if they are <=>
	 * 
	 * Ordered (also when there is no tree) - the arrays must have the same length;
	 * 	the result is the average of the pairwise compares.
	 * Unordered - every unmasked left node without a distinct match on the right
	 * 	lowers the result by 100 / (larger array length).
	 * 
	 * @param left Test object
	 * @param right Reference object
	 * @param nested The valuemanager of the nested object
	 * 
	 * @return  0 If the right object is not an instance of the class, or nothing matched.
	 * @return  100 If the two objects are <=> in all ways
	 */
	public int compare(Object left, Object right, ICompareValueClass nested) {

		if(left==null || right==null)
			return left==right ? 100 : 0;
		if (!(right instanceof ITestDataTreeNodes))
			return 0;

		ITestDataTreeNode[] l = ((ITestDataTreeNodes)left).getRootNodes();
		ITestDataTreeNode[] r = ((ITestDataTreeNodes)right).getRootNodes();
		
		// Two null root arrays score 100; a null array against any array, even an empty one,
		// scores 0.
		if(l==null || r==null)
			return l==r ? 100 : 0;
		
		ITestDataTree tree = ((ITestDataTreeNodes)left).getTree();
		boolean ordered = (tree==null) ? true : tree.getOrdered();

		// An ordered compare needs the same number of root nodes
		if(ordered && l.length != r.length)
			return 0;

		int result = 100;
		int lSize = l.length;
		int rSize = r.length;
		
		if(lSize==0 && rSize==0)
			return 100;
		
		int ruCount = Math.min(lSize, rSize);
		int allCount = Math.max(lSize, rSize);
		int chunk = 0;
		// Example: 3 nodes give a chunk of 33, while 150 nodes give 0, raised to 1 so every miss
		// still costs at least 1.
		if(allCount > 0)
			chunk = 100 / allCount;
		if(chunk == 0)
			chunk = 1;
		
		boolean matchedNothing = true;
		if(ordered) {
			long resultAcc = 0;
			for(int i=0; i<ruCount; i++) {
				int compareResult = nested.compare(l[i],r[i]);
				resultAcc = resultAcc + compareResult;
			}
			// The lengths are equal here, so this is the plain average. Example: 100, 50 and 100
			// give 250 / 3 = 83.
			return (int)(resultAcc / l.length);
		}
		
		// Unordered compare: each unmasked left node is matched against
		// a distinct right node
		boolean[] used = new boolean[rSize];
		for(int i=0; i<rSize; i++) {
			used[i] = false;
		}		
	
		for(int i=0;i<lSize; i++) {
			// A masked left node neither lowers the score nor counts as a match. If every left
			// node is masked, the result is 0.
			if(l[i].getMasked())
				continue;
			boolean found = false;
			for(int j=0; j<rSize; j++) {
				if(used[j])
					continue;
				int mismatchResult = nested.compare(l[i], r[j]);
				if(mismatchResult == 100) {
					used[j] = true;
					found = true;
					break;
				}
			}
			if(!found){
				// Example: 4 left and 5 right nodes with one left node unmatched give a chunk of
				// 20 and a score of 80.
				result-=chunk;
			} else {
				matchedNothing = false;
			}
		}
		// At least one match is needed for a non-zero score. The clamp covers misses that add up
		// to more than 100.
		if(matchedNothing || result < 0)
			result = 0;

		return result;
	}
	/**
	 * Does not create a copy for this value type.
	 * 
     * @param sourceToCopy  Object from which to copy values
	 * @return Object	always null
	 */
	public Object createValue(Object sourceToCopy) {
		
		return null;
}
	/**
	 * Gets the canonical (model) name for this value type
	 * 
	 * @return String  the canonical (model) name
	 */
	public String getCanonicalName() {

		return CANONICALNAME;
	}
	/**
	 * Gets the class name of the data element that this value manager
	 * manages.
	 * 
	 * @return	String	the class name
	 */
	public String getClassName() {

		return CLASSNAME;
	}

	/**
	 * Executes replace on each root node of left with the root node of right
	 * at the same position.  Root nodes of right without a counterpart in left
	 * are taken over as they are.
	 * 
	 * @param left  - original object which is the target of the replace
	 * @param right	- new object which is the source of the replace
	 * @param nested - value manager for sub objects in the hierarchy
	 * @return Returns a new object holding the replaced root nodes, or right
	 * 				if either object is null
	 */
	public Object replace(Object left, Object right, IReplaceValueClass nested) {

		if(left==null || right==null)
			return right;

		TestDataTreeNodes l = (TestDataTreeNodes)left;
		TestDataTreeNodes r = (TestDataTreeNodes)right;
		
		ITestDataTreeNode[] lChildren = ((ITestDataTreeNodes)left).getRootNodes();
		ITestDataTreeNode[] rChildren = ((ITestDataTreeNodes)right).getRootNodes();
		
		// right's root array must be non-null. The result has right's length, and extra left root
		// nodes are dropped.
		ITestDataTreeNode[] children = new ITestDataTreeNode[rChildren.length];

		for(int i=0; i<rChildren.length; i++){
			if(lChildren!=null && i<lChildren.length)
				children[i] = (ITestDataTreeNode)nested.replace(lChildren[i], rChildren[i]);
			else
				children[i] = rChildren[i];
		}
		TestDataTreeNodes 	result = new TestDataTreeNodes(children);
		return (result);
	}
}
