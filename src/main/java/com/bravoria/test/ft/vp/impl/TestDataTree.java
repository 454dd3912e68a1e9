package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataTree;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;

  /**
   * The implementation of a Verification Point data type that has the value of a tree
   * control or similar tree widget.
   */
public class TestDataTree extends TestData implements ITestDataTree {

  /**
   * Property key for the sibling-order flag. Any value stored under it must be a Boolean, because
   * getOrdered casts it.
   */
  private static final String ORDERED = "ordered";

  /**
   * Constructs a VP data tree object.
   */
  public TestDataTree() {
    super();
  }

  /**
   * Constructs a VP data tree object with <b>treeNodes</b> as the property value.
   * The order defaults to true.
   * @param treeNodes The data array.
   */
  public TestDataTree(ITestDataTreeNodes treeNodes) {
    setTreeNodes(treeNodes);

    // The flag is set only when it is absent, so the default never overwrites an explicit value.
    Object ordered = getPropertyOrNull(ORDERED);
    if (ordered == null) {
      setOrdered(true);
    }
  }

  /**
   * Constructs a VP data tree object with the specified set of properties.
   * The order defaults to true.
   * @param set The set of properties.
   */
  public TestDataTree(MaskedPropertySet set) {
    super(set);

    // A property set that already carries an order keeps it; otherwise the tree is marked ordered.
    Object ordered = getPropertyOrNull(ORDERED);
    if (ordered == null) {
      setOrdered(true);
    }
  }

  /**
   * Returns the tree nodes that can be textual or graphical.
   * @return The tree nodes.
   */
  public ITestDataTreeNodes getTreeNodes(){
    return (ITestDataTreeNodes) getPropertyOrNull("data");
  }

  /**
   * Sets the tree nodes that can be textual or graphical.
   * @param treeNodes The tree nodes.
   */
  public void setTreeNodes(ITestDataTreeNodes treeNodes) {
    setProperty("data", treeNodes);
  }

  /**
   * Determines whether the sibling nodes are ordered.
   * @return <b>true</b> If the nodes are ordered or no value is set;
   *         <b>false</b> otherwise.
   */
  public boolean getOrdered() { 
    Object ordered = getPropertyOrNull(ORDERED);
    if (ordered != null) {
      // An unset flag reads as true, the same default that the constructors apply.
      return ((Boolean)ordered).booleanValue();
    } else {
      return true;
    }
  }

  /**
    * Specifies whether the sibling nodes are ordered.
    * @param ordered True if the top-level nodes are ordered, or false
    * otherwise.
    */ 
  public void setOrdered(boolean ordered) { 
    setProperty(ORDERED, ordered?Boolean.TRUE:Boolean.FALSE, true);
  }
}
