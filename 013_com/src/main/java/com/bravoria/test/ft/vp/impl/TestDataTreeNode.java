/*
 * Plain holder for one tree node: the value it represents, a parent link, an array of children and
 * a masked flag. Every field is written through the same setters the full constructor calls, and
 * none of them checks or links anything, so the caller must keep parent and child references
 * consistent.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTreeNode;

/**
 * Class corresponds to the structure of a node in a Tree test data object. 
 * A node can have a parent and/or children. The node property is the
 * Object represented by the node. 
 */
public class TestDataTreeNode implements ITestDataTreeNode {

	// Parent node.

	private ITestDataTreeNode parent = null;

	// Container to hold the object represented by the node.

	private Object node = null;

	// Children for the container. May be null if none.

	private ITestDataTreeNode[] children = null;

	// Whether to mask the data in the node for comparison.

	private boolean masked = false;

	/**
	 * Constructs a node with an undefined value.
	 */
	public TestDataTreeNode() {
		// A node with no value gets the localized "testdata.tree.undefined" message as its value
		// instead of null.
		this(Message.fmt("testdata.tree.undefined"));
	}

	/**
	 * Constructs a node with no parent and no children.
	 */
	public TestDataTreeNode(Object node) {
		// The result is a root-level leaf: no parent, no children and not masked.
		this(null, node, null, false);
	}

	/**
	 * Constructs a node from all of its parts.
	 */
	public TestDataTreeNode(ITestDataTreeNode parentIn, Object nodeIn,
			ITestDataTreeNode[] childrenIn, boolean maskedIn) {
		super();
		setParent(parentIn);
		setNode(nodeIn);
		setChildren(childrenIn);
		setMasked(maskedIn);
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public Object getNode() {
		return node;
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public void setNode(Object val) {
		node = val;
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public ITestDataTreeNode getParent() {
		return parent;
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public void setParent(ITestDataTreeNode val) {
		parent = val;
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public int getChildCount() {
		// A null children array counts as zero children, so loops bounded by getChildCount() never
		// touch the array when it is null.
		return (children != null) ? children.length : 0;
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public ITestDataTreeNode[] getChildren() {
		// Returns the stored array itself, possibly null, so changes to it change this node's
		// children.
		return children;
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public ITestDataTreeNode getChild(int index) {
		// index must be below getChildCount(); with a null array this throws NullPointerException.
		return children[index];
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public void setChildren(ITestDataTreeNode[] val) {
		// The new children's parent links are not updated here.
		children = val;
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public boolean getMasked() {
		return masked;
	}

	/**
	 * This is an accessor method for the Tree objects
	 */
	public void setMasked(boolean val) {
		masked = val;
	}

}
