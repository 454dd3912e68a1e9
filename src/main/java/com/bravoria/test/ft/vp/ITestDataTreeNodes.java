package com.bravoria.test.ft.vp;

/**
  Verification point data for nodes in a tree.
  @see ITestDataTree
*/
public interface ITestDataTreeNodes {

    /**
    Returns the root nodes for this tree.
    */
    public ITestDataTreeNode[] getRootNodes();
    /**
    Sets the root nodes for this tree.
    */
    public void setRootNodes(ITestDataTreeNode[] data);

    /**
    Returns the number of root-level nodes for this tree.
    */
    public int getRootNodeCount();

    /**
    Returns the total number of nodes for this tree, including root nodes and children nodes.
    */
    public int getNodeCount();

    /**
     * The tree these nodes belong to; setting it sets it on every node.
     */
    public void setTree(ITestDataTree tree);

    public ITestDataTree getTree();

}
