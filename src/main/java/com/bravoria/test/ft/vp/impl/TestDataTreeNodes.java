package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataTree;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;

  /**
   * The implementation of a series of nodes in a verification point tree data type.
   */
public class TestDataTreeNodes implements ITestDataTreeNodes{
  /**
   * Holds root-level nodes only; descendants hang off each root. Null means no roots, and both
   * counts then return 0.
   */
  private ITestDataTreeNode[] nodes = null;
  private ITestDataTree tree = null;

  /**
   * Constructs a series of nodes in a verification point tree data type, with <b>null</b> as the property value.
   */
  public TestDataTreeNodes() {
    super();
  }

  /**
   * Constructs a series of nodes with a single root-level node that contains the value.
   * @param node The series of nodes in a verification point tree data type.
   */
  public TestDataTreeNodes(ITestDataTreeNode node) {
    this();
    setRootNode(node);
  }

  /**
   * Constructs a series of nodes with the <b>nodes</b> array as the property-value.
   * @param nodes The series of nodes in a verification point tree data type.
   */
  public TestDataTreeNodes(ITestDataTreeNode[] nodes){
    this();
    setRootNodes(nodes);
  }

  /**
   * Returns the root-level nodes in a series.
   * @return The root-level nodes in a series.
   */
  public ITestDataTreeNode[] getRootNodes(){
    return nodes;
  }

  /**
   * Sets the root-level nodes in a series.
   * @param rootNodes The root-level nodes in a series.
   */
  public void setRootNodes(ITestDataTreeNode[] rootNodes){
    // Keeps the caller's array itself, so later changes to that array show through.
    nodes = rootNodes;
  }
  
  /**
   * Sets the root node of a series of tree nodes.
   * @param rootNode The root node of a series of tree nodes.
   */
  public void setRootNode(ITestDataTreeNode rootNode){
    // A single root, even a null one, becomes a one-element array, so getRootNodeCount then
    // returns 1.
    nodes = new ITestDataTreeNode[] {rootNode};
  }

  /**
   * Returns the number of root-level nodes in a series.
   * @return The number of root-level nodes in a series.
   */
  public int getRootNodeCount(){
    return (nodes != null) ? nodes.length  : 0;
  }

  /**
   * Returns the number of nodes in the series.
   * @return The number of nodes in the series.
   */
  public int getNodeCount(){
    // Counts every node in all root subtrees. Example: one root with two children, one of which
    // has a child, gives 4.
    if(nodes == null){
      return 0;
    }
    int count = 0;
    for(int i=0; i< nodes.length; i++){
      count += getNodeCount(nodes[i]);
    }
    return count;
  }

  /**
   * Returns the number of nodes in the subtree of the given node, including the node itself.
   * @param node The root of the subtree.
   * @return The number of nodes in the subtree.
   */
  private int getNodeCount(ITestDataTreeNode node) {

    // Starts at 1 for the node itself; a null children array means a leaf.
    int count = 1;
    ITestDataTreeNode[] children = node.getChildren();
    if(children != null){
      for(int i=0; i< children.length; i++){
        count += getNodeCount(children[i]);
      }
    }
    else {
      return count;
    }
    return count;
  }

  /**
   * Sets the tree that this tree nodes belongs to.
   * @param tree The tree that this tree nodes belongs to.
   */
  public void setTree(ITestDataTree tree) {
    this.tree = tree;
    
    ITestDataTreeNode[] treeNodes = getRootNodes();
    if (treeNodes == null) {
      return;
    }
    
    // Each root passes the tree on to its own descendants.
    for (int i = 0; i < treeNodes.length; i++) {
      treeNodes[i].setTree(tree);
    }
  }

  /**
   * Gets the tree that this tree nodes belongs to.
   * @return The tree that this tree nodes belongs to.
   */
  public ITestDataTree getTree() {
    return tree;
  }
}
