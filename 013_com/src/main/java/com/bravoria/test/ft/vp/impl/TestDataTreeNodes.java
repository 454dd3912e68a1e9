/*
 * Holds the top-level nodes of a tree as an array and counts every node reachable from them. The
 * array is stored and returned as is, with no copy, and a null array means an empty tree.
 * getNodeCount walks each root's children depth-first through ITestDataTreeNode.getChildren.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;

/**
 * Class to contain the root nodes for a Tree test data object, i.e. a tree
 * of tree nodes represented by the ITestDataTreeNode interface.
 */
public class TestDataTreeNodes implements ITestDataTreeNodes {
	// The nodes of this object.

	private ITestDataTreeNode[] nodes = null;

	/**
	 * Constructs an empty set of nodes.
	 */
	public TestDataTreeNodes() {
	}

	/**
	 * Constructs a set with a single root node.
	 */
	public TestDataTreeNodes(ITestDataTreeNode nodeIn) {
		this();
		setRootNode(nodeIn);
	}

	/**
	 * Constructs a set from an array of root nodes.
	 */
	public TestDataTreeNodes(ITestDataTreeNode[] nodesIn) {
		this();
		setRootNodes(nodesIn);
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public ITestDataTreeNode[] getRootNodes() {
		return nodes;
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public void setRootNodes(ITestDataTreeNode[] nodesIn) {
		nodes = nodesIn;
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public void setRootNode(ITestDataTreeNode nodeIn) {
		// Replaces any previous roots with a one-element array.
		nodes = new ITestDataTreeNode[] { nodeIn };
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public int getRootNodeCount() {
		return (nodes != null) ? nodes.length : 0;
	}

	/**
	 * Returns the total number of nodes, including all children.
	 */
	public int getNodeCount() {
		// No roots gives 0 rather than an error.
		if (nodes == null)
			return 0;

		// Example: a root R1 with children C1 and C2, where C2 has a child D, plus a leaf root R2,
		// gives 4 + 1 = 5.
		int count = 0;
		for (int i = 0; i < nodes.length; i++) {
			// getNodeCount is recursive because a root node
			// may have children, and those children may have
			// children, etc.
			count += getNodeCount(nodes[i]);
		}

		// result is # root nodes + # child nodes.

		return count;
	}

	/**
	 * Counts the given node and all of its descendants.
	 */
	private int getNodeCount(ITestDataTreeNode node) {
		// This is a recursive method that counts the number of nodes
		// in an ITestDataTreeNode object. Start by counting the given
		// node.

		int count = 1;

		// Get the children for this node.

		ITestDataTreeNode[] children = node.getChildren();
		// A null children array marks a leaf and ends the recursion.
		if (children == null)
			return count;

		// The children will be counted as well.

		for (int i = 0; i < children.length; i++) {
			// Include any children of the children.

			count += getNodeCount(children[i]);
		}
		return count;
	}

}
