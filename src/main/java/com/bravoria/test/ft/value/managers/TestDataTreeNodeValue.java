package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTree;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.impl.ObjectReference;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;

/** This class manages all value type operations on a TestDataTreeNode object including:
 * 	compare, createValue, persist out/in, getCanonicalName, getClassName, and replace.
 * 
 */
public class TestDataTreeNodeValue implements IManageValueClass, IReplace {

	private static FtDebug debug = new FtDebug("value");	

	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTreeNode";
	private static final String CANONICALNAME = ".TestDataTreeNode";
	private static final String NODE = "Node";
	private static final String MASKED = "Mask";
	private static final String CHILD = "Child";
	
	/** 
	 * Persists out data contained in a <code>TestDataTreeNode</code> object
	 * @param theObject - a <code>TestDataTreeNode</code> object
	 * @param persist - interface to use to write data to the permanent store
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return void
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		
		TestDataTreeNode data = (TestDataTreeNode)theObject;
		// The node value is unwrapped, so the referenced object is written rather than the
		// ObjectReference. Both persistIn overloads wrap it again.
		Object node = data.getNode();
		if(node instanceof ObjectReference)
			node = ((ObjectReference)node).getObject();

		// The write order is node, mask, then one CHILD item per child. The positional persistIn
		// relies on index 0, index 1, and children starting at index 2.
		persist.write(NODE, node, true);
		persist.write(MASKED, data.getMasked());
		int length = data.getChildCount();
		for(int i=0; i<length; i++)
			persist.write(CHILD, data.getChild(i));
	}

	
	/**
	 * Persists back in data that was persisted out earlier
	 * @param persist - the IPersistIn that holds data for a TestDataTreeNode object
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return Object - <code>TestDataTreeNode</code> object
	 * 
	 * @see IPersistIn
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		
		Object node = persist.read(0);
		// Re-wrapped to mirror the unwrap in persistOut.
		node = new ObjectReference(node);
		boolean masked = persist.readBoolean(1);
		int length = persist.getItemCount();
		// The item count minus the node and mask items. Example: 4 items give 2 children. A count
		// below 2 throws NegativeArraySizeException.
		ITestDataTreeNode[] children = new ITestDataTreeNode[length-2];
		for(int i=2; i<length; i++)
			children[i-2] = (ITestDataTreeNode)persist.read(i);

		// Children are built before their parent, so their parent links can only be set after this
		// constructor runs. The node's own parent is null.
		TestDataTreeNode treeNode = new TestDataTreeNode(null, node, children, masked);

		for(int i=0; i<children.length; i++)
			children[i].setParent(treeNode);

		return treeNode;
	}
	/**
	 * Persists back in TestDataTreeNode object content that was persisted out earlier
	 * @param persist - the IPersistInNamed that holds data for a <code>TestDataTreeNode</code> object
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return Object - a <code>TestDataTreeNode</code> object
	 * 
	 * @see IPersistInNamed
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		
		Object node = persist.read(NODE);
		node = new ObjectReference(node);
		boolean masked = persist.readBoolean(MASKED);
		
		int length = persist.getItemCount();
		// The array is sized on the assumption that NODE and MASKED are the only items not named
		// CHILD.
		ITestDataTreeNode[] children = new ITestDataTreeNode[length-2];

		int j = 0;
		for(int i=0; i<length; i++) {
			// Children are picked by name, so their position among the items does not matter, but
			// their relative order is kept.
			if(persist.getName(i).equals(CHILD)) {
				children[j] = (ITestDataTreeNode)persist.read(i);
				j++;
			}
		}

		TestDataTreeNode treeNode = new TestDataTreeNode(null, node, children, masked);

		for(int i=0; i<children.length; i++)
			children[i].setParent(treeNode);

		return treeNode;
	}
	
	/**
	 * Compares the node and children for both objects.
	 * 
	 * Unless the left node is masked, the node values are compared first; if they
	 * are not <=> the result is 25.
	 * 
	 * Ordered (also when the node has no tree) - the two nodes must have the same
	 * 	number of children, otherwise the result is 50.  Each child is compared
	 * 	with the child at the same position on the right; any mismatch gives 75.
	 * 
	 * Unordered - each unmasked child on the left must match a distinct child on
	 * 	the right, otherwise the result is 50.
	 * 
	 * @param left Test object
	 * @param right Reference object
	 * @param nested The valuemanager of the nested object
	 * @return  0 If the right object is not an instance of the class, or only one
	 * 			 of the objects is null.
	 * @return  100 If the two objects are <=> in all ways
	 */

	public int compare(Object left, Object right, ICompareValueClass nested) {

		if(left==null || right==null)
			return left==right ? 100 : 0;
		if (!(right instanceof ITestDataTreeNode))
			return 0;

		Object l = ((ITestDataTreeNode)left).getNode();
		// Both sides are unwrapped, so the nested compare sees the raw node values.
		Object lNode = l instanceof ObjectReference ? ((ObjectReference)l).getObject() : l;
		Object r = ((ITestDataTreeNode)right).getNode();
		Object rNode = r instanceof ObjectReference ? ((ObjectReference)r).getObject() : r;
		
		int result = 100;
		// Only the left node's mask counts. A masked node skips the value compare, but its
		// children are still compared.
		boolean masked = ((ITestDataTreeNode)left).getMasked();
		if(!masked)
			result = nested.compare(lNode, rNode);
		// The scores are graded: 25 for a node value mismatch, 50 for a child count or matching
		// failure, 75 for an ordered child mismatch, and 100 for a full match.
		if(result < 100)
			return 25;	// the node values don't match

		ITestDataTreeNode[] lChildren = ((ITestDataTreeNode)left).getChildren();
		int lChildLength = (lChildren != null) ? lChildren.length : 0;
		ITestDataTreeNode[] rChildren = ((ITestDataTreeNode)right).getChildren();
		int rChildLength = (rChildren != null) ? rChildren.length : 0;
		
		int ruCount = Math.min(lChildLength, rChildLength);
		int allCount = Math.max(lChildLength, rChildLength);
		ITestDataTree tree = ((ITestDataTreeNode)left).getTree();
		// A node with no tree is compared as ordered.
		boolean ordered = tree==null ? true : tree.getOrdered();

		// An ordered compare needs the same number of children
		if(ordered && lChildLength != rChildLength)
			return 50;
		
		if(ordered){
			for(int i=0; i<lChildLength; i++){
				int childResult = nested.compare(lChildren[i], rChildren[i]);
				if(childResult != 100)
					return 75;	// Something didn't match but we had the same number of children
			}
			// This is also reached when both nodes have no children.
			return 100;
		}
			
		// Unordered compare: each unmasked left child must match a distinct right child
		boolean[] used = new boolean[rChildLength];
		for(int i=0; i<rChildLength; i++) {
			used[i] = false;
		}		

		// Masked left children are skipped. Right children left unclaimed do not lower the score,
		// so left [A] against right [A, B] still gives 100.
		for(int i=0;i<lChildLength; i++) {
			if(lChildren[i].getMasked())
				continue;
			boolean found = false;
			for(int j=0; j<rChildLength; j++) {
				if(used[j])
					continue;
				int mismatchResult = nested.compare(lChildren[i], rChildren[j]);
				// The first right child that fully matches is claimed, and later left children
				// cannot use it. There is no backtracking.
				if(mismatchResult == 100) {
					used[j] = true;
					found = true;
					break;
				}
			}
			if(!found)
				return 50;
		}
    
		return 100;
	}
	/**
	 * Creates a new <code>TestDataTreeNode</code> with the parent, node value,
	 * children and mask of the source.
	 * 
     * @param sourceToCopy  Object from which to copy values
	 * @return Object	A copy of the TestDataTreeNode object passed in
	 */
	public Object createValue(Object sourceToCopy) {

		TestDataTreeNode node = (TestDataTreeNode)sourceToCopy;
		// The children are not re-parented to the new node.
		return new TestDataTreeNode(node.getParent(), node.getNode(), node.getChildren(), node.getMasked());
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
	 * Replaces the node value of left with the one of right and executes
	 * replace on the nested children.  Children of right without a counterpart
	 * in left are taken over as they are.
	 * 
	 * @param left  - original object which is the target of the replace
	 * @param right	- new object which is the source of the replace
	 * @param nested - value manager for sub objects in the hierarchy
	 * @return Returns a new node with the parent of right and the mask of left,
	 * 				or right if either object is null
	 */
	public Object replace(Object left, Object right, IReplaceValueClass nested) {

		if(left==null || right==null)
			return right;

		TestDataTreeNode l = (TestDataTreeNode)left;
		TestDataTreeNode r = (TestDataTreeNode)right;
		Object lNode = l.getNode();
		// Both node values are unwrapped, so the nested replace works on raw values. The result
		// holds the replaced value unwrapped.
		if(lNode != null && lNode instanceof ObjectReference)
			lNode = ((ObjectReference)lNode).getObject();
		Object rNode = r.getNode();
		if(rNode != null && rNode instanceof ObjectReference)
			rNode = ((ObjectReference)rNode).getObject();

		TestDataTreeNode 	result = new TestDataTreeNode(nested.replace(lNode, rNode));
		// The parent comes from right but the mask comes from left, so a mask set on the original
		// survives the replace.
		result.setParent(r.getParent());
		result.setMasked(l.getMasked());
	
		ITestDataTreeNode[] lChildren = l.getChildren();
		ITestDataTreeNode[] rChildren = r.getChildren();
		// right must have a non-null children array. The result has right's child count, and extra
		// left children are dropped. Example: left with 1 child and right with 3 gives one
		// replaced child plus right's last two.
		ITestDataTreeNode[] children = new ITestDataTreeNode[rChildren.length];

		for(int i=0; i<rChildren.length; i++){
			// The two conditions below are mutually exclusive, so each slot is set exactly once.
			if(lChildren==null || i>=lChildren.length)
				children[i] = rChildren[i];
			if(lChildren!=null && i < lChildren.length)
				children[i] = (ITestDataTreeNode)nested.replace(lChildren[i], rChildren[i]);
		}
		result.setChildren(children);
		return (result);
	}
}
