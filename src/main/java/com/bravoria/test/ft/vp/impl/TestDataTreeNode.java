package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTree;
import com.bravoria.test.ft.vp.ITestDataTreeNode;

/**
 * The implementation of a node in a verification point tree data type.
 */
public class TestDataTreeNode implements ITestDataTreeNode{

  /**
   * A null children array and an empty one both mean a leaf; getChildCount returns 0 for either.
   */
  private ITestDataTreeNode parent = null;
  private Object node      = null;
  private ITestDataTreeNode[] children = null;
  private boolean masked    = false;
  private ITestDataTree tree = null;

  /**
   * Constructs a tree node object with <i>undefined</i> as the value.
   */
  public TestDataTreeNode() {
    // The value is the localized "undefined" message, not null.
    this(Message.fmt("testdata.tree.undefined"));
  }

  /**
   * Constructs a leaf tree node object.
   * @param node  The name of the tree node.
   */
  public TestDataTreeNode(Object node) {
    // A leaf with no parent and no children, not masked.
    this(null, node, null, false);
  }

  /**
   * Constructs a tree node object.
   * @param parent The parent of the node.
   * @param node   The name of the node.
   * @param children The children of the node.
   * @param masked Determines whether the node is masked.
   */
  public TestDataTreeNode(ITestDataTreeNode parent, Object node,
                          ITestDataTreeNode[] children, boolean masked) {
    // Neither the parent's child array nor the children's parent links are updated here, so
    // callers keep both sides consistent.
    setParent(parent);
    setNode(node);
    setChildren(children);
    setMasked(masked);
  }

  /**
   * Returns the name of the tree node.
   * @return The name of the tree node.
   */
  public Object getNode()  { return node; }

  /**
   * Sets the name of the tree node.
   * @param data The name of the tree node.
   */
  public void setNode(Object data) { node = data; }

  /**
   * Returns the parent of the tree node.
   * @return The name of the tree's parent.
   */
  public ITestDataTreeNode getParent()  { return parent; }

  /**
   * Sets the parent of the tree node.
   * @param parent The name of the tree's parent.
   */
  public void setParent(ITestDataTreeNode parent) { this.parent = parent; }

  /**
   * Gets the number of children associated with the tree node.
   * @return The number of children associated with the tree node.
   */
  public int getChildCount() { return(children != null) ? children.length : 0; }

  /**
   * Gets the children associated with the tree node.
   * @return The children associated with the tree node.
   */
  public ITestDataTreeNode[] getChildren() { return children; }

  /**
   * Gets the <b>i</b>th child of the tree node.
   * @param index The index number of the child to return.
   */
  public ITestDataTreeNode getChild(int index)  { return children[index]; }
  
  /**
   * Adds children to the tree node.
   * @param children The children to be added.
   */
  public void setChildren(ITestDataTreeNode[] children) { this.children = children; }

  /**
   * Determines whether the tree node is masked.
   * @return <b>true</b> If the tree node is masked;
   *         <b>false</b> otherwise.
   */
  public boolean getMasked() { return masked; }

  /**
   * Sets whether the tree node is masked.
   * @param masked <b>true</b> If the tree node is masked;
   *               <b>false</b> otherwise.
   */
  public void setMasked(boolean masked) { this.masked = masked; }

  /**
   * Sets the tree that this tree node belongs to.
   * @param tree The tree that this tree node belongs to.
   */
  public void setTree(ITestDataTree tree) {
    // Assigns the tree to this node and recursively to every descendant, so calling it on a root
    // covers the whole subtree.
    this.tree = tree;

    ITestDataTreeNode[] childrenNodes = getChildren();
    // A null children array marks a leaf and ends the recursion.
    if (childrenNodes == null) {
      return;
    }
    for (int i = 0; i < childrenNodes.length; i++) {
      childrenNodes[i].setTree(tree);
    }
  }

  /**
   * Gets the tree that this tree node belongs to.
   * @return The tree that this tree node belongs to.
   */
  public ITestDataTree getTree() {
    return tree;
  }
}
