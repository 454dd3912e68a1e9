package com.bravoria.test.ft.vp;

/**
  Verification-point data for one node in a tree.
  <P>Nodes in the tree will be of a datatype
  determined by the underlying verification point
  used to fetch the data.
*/
public interface ITestDataTreeNode {

    /**
    Returns the data for the node.
    */
    public Object getNode();
    /**
    Sets the data for the node.
    */
    public void setNode(Object node);

    /**
    Returns the parent for this node.
    */
    public ITestDataTreeNode getParent();
    /**
    Sets the parent for this node.
    */
    public void setParent(ITestDataTreeNode parent);

    /**
    Returns the number of children for this node.
    */
    public int getChildCount();

    /**
    Returns the child nodes of this node.
    */
    public ITestDataTreeNode[] getChildren();
    /**
    Sets the children nodes details for this parent.
    Sending in 'null' data will clear all current values.

    */
    public void setChildren(ITestDataTreeNode[] data);

    /**
    Returns the masked state of this node.
    */
    public boolean getMasked();
    /**
    Sets the masked state of this node.
    */
    public void setMasked(boolean masked);

    /**
    Sets the tree this node and its children belong to.
    */
    public void setTree(ITestDataTree tree);

    /**
     * The tree this node belongs to.
     */
    public ITestDataTree getTree();

}
