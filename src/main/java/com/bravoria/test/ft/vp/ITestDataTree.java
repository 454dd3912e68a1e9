package com.bravoria.test.ft.vp;

/**
  Provides access to traversal, comparison, creation,
  and manipulation of tree-structured data (zero or more child nodes and
  at most one parent node per node).
*/
public interface ITestDataTree extends ITestData {

    /**
    Returns the root-level nodes for this tree.
    */
    public ITestDataTreeNodes getTreeNodes();
    /**
    Sets the root-level nodes for this tree. Sending in 'null' data will clear
    the current value.
    */
    public void setTreeNodes(ITestDataTreeNodes data);

    /**
     * Whether the order of the nodes counts when two trees are compared.
     */
    public boolean getOrdered();

}
