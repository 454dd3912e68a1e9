/*
 * Builds a Swing tree that compares two ITestDataTreeNodes sets side by side and lets the user
 * mask baseline nodes or open a difference dialog for a value. constructRootNode pairs the
 * top-level nodes by position, and constructNode recurses through each pair, comparing with
 * RegisteredConverters.doCompare. Each displayed node wraps a ComparatorTestDataTreeNode carrying
 * a flag (0 same, 1 differing children, 2 left unique, 3 right unique), which
 * comparatorCellRenderer turns into a colour or a check box. Clicks and Enter go through
 * getEditor, which either toggles a mask and rebuilds the affected subtree through updateTree and
 * updateParent, or opens the dialog. The navigation methods walk the tree for nodes with a
 * non-zero flag, and the hasSelected* methods report which moves are possible. selectedNode,
 * lastSelectedRow and the two DirtyBits are state shared by the listeners, the dialog callbacks
 * and the rebuild code.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Uses the inherited constructor, toolBar, check-all and uncheck-all menu items, getFrame and
 * setDifferenceEnabled; the protected hasSelected* methods at the end report whether each
 * navigation move is currently possible.
 */
public class ComparatorTestDataTree extends ComparatorToolbarPanel
{
  private static final FtDebug debug1=new FtDebug("ui");
  
  private ITestDataTreeNodes leftNodes = null; // baseline data
  private ITestDataTreeNodes rightNodes = null; // actual data
  /**
   * Combined with isBaseline, this decides whether the JTree is editable, whether the caller's
   * dirty bit is marked, and whether Check All and Uncheck All are enabled.
   */
  private boolean isEditable = false; // can edit leftTestData?
  private boolean isBaseline = false; // the comparator is used for display baseline/actual or expected/actual
  /**
   * Supplied by the caller and only ever made dirty here, never cleaned.
   */
  private DirtyBit dirtyBit = null; // AllDataComparatorDialog's
  /**
   * Owned by this tree; getEditor sets it when a check box is toggled and cleans it before handing
   * it to a difference dialog; updateTree does nothing while it is clean.
   */
  private DirtyBit thisDirtyBit = null; // This ComparatorTestDataTree's
  
  // Var for tree
  private JTree tree = null;
  private DefaultTreeModel treeModel = null;
  private DefaultMutableTreeNode rootNode = null;
  /**
   * Set by the selection listener, getEditor and setSelected, and cleared by markChecked;
   * updateTree and updateParent rebuild around it, and the navigation methods start from it.
   */
  private DefaultMutableTreeNode selectedNode = null; // The DefaultMutableTreeNode currently being selected, not necessarily repainted
  /**
   * Holds the row that was activated last, or -1 for none; getEditor opens the difference dialog
   * only when the same row is activated twice in a row.
   */
  private int lastSelectedRow = -1;
  
  JScrollPane scrollPane = new JScrollPane();
     
  private JFrame frame = null;
  
  /**
   * Automatic full expansion happens only when both sides have fewer than this many nodes; for
   * example 150 and 199 nodes expand, while 150 and 200 do not.
   */
  private static final int EXPANDALLLIMIT = 200;
  
  /**
   * public comparator
   * @param leftNodes left data to compare with
   * @param rightNodes right data to compare with
   * @param editable indicates that the leftTestData is editable or not
   * @param dirtyBit indicate whether the AllDataComparatorDialog's left data has been modified or not
   * @param isBaseline whether the left data is the baseline value (otherwise the expected value)
   * @see com.bravoria.test.ft.vp.ITestDataTreeNode
   * @see com.bravoria.test.ft.vp.ITestDataTreeNodes
   */
  public ComparatorTestDataTree(ITestDataTreeNodes leftNodes, ITestDataTreeNodes rightNodes,
                                boolean editable, DirtyBit dirtyBit, boolean isBaseline)
  {
    super(editable, isBaseline);
    this.leftNodes = leftNodes;
    this.rightNodes = rightNodes;
    this.isEditable = editable;
    this.dirtyBit = dirtyBit;
    
    // A separate bit, so changes made through this tree can be told apart from the caller's
    // overall state.
    this.thisDirtyBit = new DirtyBit();
    
    this.isBaseline = isBaseline;
    
    // Create the label to display Baseline value <--> Actual value, or Expected value <--> Actual value
    JComponent label;
    if(isBaseline)
    {
      label = new JLabel(Message.fmt("vp.ui.baselinevalue") + " <--> " + Message.fmt("vp.ui.actualvalue"));
    }
    else
    {
      label = new JLabel(Message.fmt("vp.ui.expectedvalue") + " <--> " + Message.fmt("vp.ui.actualvalue"));
    }
    label.setFont(new Font("Dialog", Font.BOLD, 12));
    this.toolBar.add(label);
    
    // The comparison tree is built before the JTree exists, so the model starts out holding it.
    this.rootNode = constructRootNode(this.leftNodes, this.rightNodes);
    this.tree = new JTree(this.rootNode);
    this.tree.setRootVisible(false); // hide the root node which actually doesn't represent a node
    this.tree.setShowsRootHandles(true);
    // The cast holds because a JTree constructed from a TreeNode creates a DefaultTreeModel.
    this.treeModel = (DefaultTreeModel)this.tree.getModel();
    this.treeModel.setRoot(this.rootNode);
    
    // Set the tree not editable when the leftData is not editable
    if(isBaseline && editable)
    {
      this.tree.setEditable(true);
    }
    else
    {
      this.tree.setEditable(false);
    }
    
    this.scrollPane.setViewportView(this.tree);
    this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    add(scrollPane, BorderLayout.CENTER);
    
    // The listeners are static nested classes that keep a reference to this tree and call its
    // private members.
    MouseListener ml = new MouseListener(this);
    this.tree.addMouseListener(ml);
    KeyListener kl = new KeyListener(this);
    this.tree.addKeyListener(kl);
    
    // getEditor later casts this renderer to DefaultTreeCellRenderer and casts its output to
    // CheckBoxLabelPanel, so the two must stay in step.
    comparatorCellRenderer renderer = new comparatorCellRenderer(this);
    this.tree.setCellRenderer(renderer);
    
    // initialization for button enable/disable
    expandRoot();
    // Both sides must be non-null and under the limit; otherwise only the first level stays
    // expanded.
    if(this.leftNodes != null && this.leftNodes.getNodeCount() < EXPANDALLLIMIT && this.rightNodes != null && this.rightNodes.getNodeCount() < EXPANDALLLIMIT)
    { // if the left/right data both has less than EXPANDALLLIMIT nodes
      expandAll();
    }
    // Keeps selectedNode in step with the JTree's selection and refreshes the toolbar buttons
    // whenever that selection changes.
    this.tree.getSelectionModel().addTreeSelectionListener(new LocalTreeSelectionListener());
    
    super.setDifferenceEnabled();
  }
  
  /**
   * Enable the Check All and Uncheck All menu items when the baseline is editable
   */
  public void addNotify()
  {
    // The menu items are read only after the inherited addNotify has run, and either one may be
    // null, in which case it is skipped.
    super.addNotify();
    // If the data displays baseline value, check whether to enable the Check All and Uncheck All items
    if(isBaseline && isEditable)
    {
      JMenuItem checkAllItem = super.getCheckMenuItem();
      JMenuItem uncheckAllItem = super.getUncheckMenuItem();
      if(checkAllItem != null)
      {
        checkAllItem.setEnabled(true);
      }
      if(uncheckAllItem != null)
      {
        uncheckAllItem.setEnabled(true);
      }
    }
  }
  
  /**
   * construct the (invisible) root node holding the nodes of baseline data and actual data
   * @param leftNodes left data to compare with
   * @param rightNodes right data to compare with
   * @return the root node whose children are the compared left and right root nodes
   * @see com.bravoria.test.ft.vp.ITestDataTreeNode
   * @see com.bravoria.test.ft.vp.ITestDataTreeNodes
   */
  private DefaultMutableTreeNode constructRootNode(ITestDataTreeNodes leftNodes, ITestDataTreeNodes rightNodes)
  {
    // Top-level nodes are paired by index; with 3 left roots and 2 right roots, indexes 0 and 1
    // are compared as pairs, and index 2 is passed with a null right side and becomes left unique.
    ITestDataTreeNode[] leftRootChildren = null;
    ITestDataTreeNode[] rightRootChildren = null;
    int leftChildrenCount = 0;
    int rightChildrenCount = 0;
    
    leftRootChildren = leftNodes == null ? null : leftNodes.getRootNodes();
    rightRootChildren = rightNodes == null ? null : rightNodes.getRootNodes();
    
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
    
    leftChildrenCount = leftRootChildren == null ? 0 : leftRootChildren.length;
    rightChildrenCount = rightRootChildren == null ? 0 : rightRootChildren.length;

    // Loops to the larger count, so the unmatched tail of the longer side is still shown.
    int rootChildrenCount = leftChildrenCount >= rightChildrenCount ? leftChildrenCount : rightChildrenCount;
    for(int i = 0; i < rootChildrenCount; i++)
    {
      // Top-level pairs have no parent, so both parent flags are 0.
      DefaultMutableTreeNode[] node = constructNode(i < leftChildrenCount ? leftRootChildren[i] : null,
                                                    i < rightChildrenCount ? rightRootChildren[i] : null, 0, 0);
      // The left result is added before the right one, so a split pair always ends up as two
      // adjacent siblings; updateParent relies on this.
      if(node[0] != null)    
      { // the left node
        rootNode.add(node[0]);
      }
      if(node[1] != null)
      { // the right node
        rootNode.add(node[1]);
      }
    }
    return rootNode;
  }

  /**
   * construct nodes for baseline value(unit test case data) and for actual value(new test case data).
   * Flags: 0 same, 1 same node with differing children, 2 left unique, 3 right unique
   * @param leftNode the parent node of left data to compare with
   * @param rightNode the parent node of right data to compare with
   * @param leftParentFlag flag of the parent's left node
   * @param rightParentFlag flag of the parent's right node
   * @return an array containing 2 elements, the first is the root node of baseline data, the second is the root node of actual data
   */
  private DefaultMutableTreeNode[] constructNode(ITestDataTreeNode leftNode, ITestDataTreeNode rightNode, int leftParentFlag, int rightParentFlag)
  {
    ComparatorTestDataTreeNode baselineComparatorTestDataTreeNode = null;  // node of baseline(unit test) value
    ComparatorTestDataTreeNode actualComparatorTestDataTreeNode = null; // node of actual(new test) value
    ITestDataTreeNode[] leftChildren = null;
    ITestDataTreeNode[] rightChildren = null;
    DefaultMutableTreeNode[] mutablyeTreeNodeArr = new DefaultMutableTreeNode[2];
    int leftChildrenCount = 0;
    int rightChildrenCount = 0;
    int childNodeCount = 0;
    
    // If the node is masked then show down the red color
    boolean isMasked = leftNode == null ? false : leftNode.getMasked();
    // Left only: the single baseline node gets flag 0 if masked or 2 if not, and slot 1 of the
    // result stays null.
    if(leftNode != null && rightNode == null)
    { // left unique(don't have this node item in rightData), right missing
      if(isMasked)
      { // Default Color
        baselineComparatorTestDataTreeNode = new ComparatorTestDataTreeNode(leftNode, rightNode, 0);
      }
      else
      { // Show down the node with red color
        baselineComparatorTestDataTreeNode = new ComparatorTestDataTreeNode(leftNode, rightNode, 2);
      }
    }
    else if(leftNode == null && rightNode != null)
    { // left missing, right unique
      actualComparatorTestDataTreeNode = new ComparatorTestDataTreeNode(leftNode, rightNode, 3);
    }
    else
    { // there are corresponding nodes on both sides
      int diff = RegisteredConverters.doCompare(leftNode, rightNode);
      // A doCompare result of 100, 75 or 50, or a masked left node, counts as a match; the node
      // then inherits its parent's flag, so a match under a red (flag 2) parent stays red.
      if(isMasked || diff == 100 || diff == 50 || diff == 75)
      { // this means leftnode and rightNode show the same value on user interface
        baselineComparatorTestDataTreeNode = new ComparatorTestDataTreeNode(leftNode, rightNode, leftParentFlag);
        // A separate actual node exists only when the parent had one; for example, under a split
        // pair with flags 2 and 3 a matching child becomes a flag 2 node and a flag 3 node.
        if(rightParentFlag != 0)
        {
          actualComparatorTestDataTreeNode = new ComparatorTestDataTreeNode(leftNode, rightNode, rightParentFlag);
        }
      }
      else
      {
        // When the values differ, the string forms of the underlying objects are compared to
        // decide whether this is the same item with different content or two different items.
        diff = RegisteredConverters.doCompare(leftNode.getNode().toString(), rightNode.getNode().toString());
        // Same item with neither parent unique gives one blue (flag 1) node; in every other case
        // the pair is split into a flag 2 node and a flag 3 node that are shown separately.
        if(diff == 100 && (leftParentFlag != 2 && rightParentFlag != 3))
        { // these two node are all not unique, there must be differences among their children
          baselineComparatorTestDataTreeNode = new ComparatorTestDataTreeNode(leftNode, rightNode, 1);
        }
        else 
        { // these two node are all not the same, one is unique, the other is missing 
          baselineComparatorTestDataTreeNode = new ComparatorTestDataTreeNode(leftNode, rightNode, 2);
          actualComparatorTestDataTreeNode = new ComparatorTestDataTreeNode(leftNode, rightNode, 3);
        }
      }
    }

    if(baselineComparatorTestDataTreeNode != null)    
    { // the left node
      mutablyeTreeNodeArr[0] = new DefaultMutableTreeNode(baselineComparatorTestDataTreeNode);
    }
    else
    {
      mutablyeTreeNodeArr[0] = null;
    }
    if(actualComparatorTestDataTreeNode != null)
    { // the right node
      mutablyeTreeNodeArr[1] = new DefaultMutableTreeNode(actualComparatorTestDataTreeNode);
    }
    else
    {
      mutablyeTreeNodeArr[1] = null;
    }
    
    // Children are paired by index in the same way as the top-level nodes.
    leftChildren = leftNode == null ? null : leftNode.getChildren();
    rightChildren = rightNode == null ? null : rightNode.getChildren();
    
    leftChildrenCount = leftChildren == null ? 0 : leftChildren.length;
    rightChildrenCount = rightChildren == null ? 0 : rightChildren.length;
    
    // If the discrepancy of children counts between left data and right data is big then move out the A node
    // A -> B
    //   -> C
    //   -> D
    // E -> F
    //   -> G
    //   -> H
    // ==> 
    // A -> B
    //   -> C
    //   -> D
    // A -> F
    //   -> G
    //   -> H
    childNodeCount = leftChildrenCount >= rightChildrenCount ? leftChildrenCount : rightChildrenCount;
        
    // For each child index the pair is built once for every side that exists, so a split parent
    // gets two independent subtrees. For example, a matching child under parents with flags 2 and
    // 3 becomes flags 2 and 3; the left parent keeps only the flag 2 copy and the right parent
    // keeps only the flag 3 copy.
    for(int i = 0; i < childNodeCount; i++)
    {
      if(mutablyeTreeNodeArr[0] != null)
      { // first construct the node according to flag of leftNode, then according to flag of rightNode
        // The parent flags passed down are this node's own flags, or 0 for a side that was not
        // created.
        DefaultMutableTreeNode[] node1 = constructNode(i < leftChildrenCount ? leftChildren[i] : null,
                                                      i < rightChildrenCount ? rightChildren[i] : null,
                                                      baselineComparatorTestDataTreeNode == null ? 0 : baselineComparatorTestDataTreeNode.getFlag(),
                                                      actualComparatorTestDataTreeNode == null ? 0 : actualComparatorTestDataTreeNode.getFlag());
        if(node1[0] != null)
        { // the left of these mutable tree node
          mutablyeTreeNodeArr[0].add(node1[0]);
        }
        // Under a left-unique (flag 2) node, right-side results are dropped so that subtree shows
        // only baseline data.
        if(node1[1] != null && baselineComparatorTestDataTreeNode.getFlag() != 2)
        { // the right of these mutable tree node
          mutablyeTreeNodeArr[0].add(node1[1]);
        }
      }
      if(mutablyeTreeNodeArr[1] != null)
      { // first construct the node according to flag of leftNode, then according to flag of rightNode
        DefaultMutableTreeNode[] node2 = constructNode(i < leftChildrenCount ? leftChildren[i] : null,
                                                      i < rightChildrenCount ? rightChildren[i] : null,
                                                      baselineComparatorTestDataTreeNode == null ? 0 : baselineComparatorTestDataTreeNode.getFlag(),
                                                      actualComparatorTestDataTreeNode == null ? 0 : actualComparatorTestDataTreeNode.getFlag());
        // Under a right-unique (flag 3) node, left-side results are dropped so that subtree shows
        // only actual data.
        if(node2[0] != null && actualComparatorTestDataTreeNode.getFlag() != 3)
        { // not show x node which is missing on right side
          mutablyeTreeNodeArr[1].add(node2[0]);
        }
        if(node2[1] != null)
        {
          mutablyeTreeNodeArr[1].add(node2[1]);
        }
      }
    }
    return mutablyeTreeNodeArr;
  }

  /**
   * Get the left data
   * @return the leftData
   * @see com.bravoria.test.ft.vp.ITestDataTreeNodes
   */
  public ITestDataTreeNodes getLeftData()
  {
    return leftNodes;
  }

  /**
   * Update the tree structure if diff/same/ignore changed
   */
  public void updateTree()
  {    
    // If user doesn't make changes, don't update tree structure
    if(!this.thisDirtyBit.isDirty())
    {
      return;
    }
    
    // Before go on, remember to mark dirty dirtyBit
    this.dirtyBit.makeDirty();
    
    // Requires selectedNode to be set; getEditor sets it before it calls this method.
    ComparatorTestDataTreeNode temp = (ComparatorTestDataTreeNode)this.selectedNode.getUserObject();
    ITestDataTreeNode leftNode = temp.getLeftNode();
    ITestDataTreeNode rightNode = temp.getRightNode();
    DefaultMutableTreeNode currentNode = null;
    DefaultMutableTreeNode otherNode = null;
    
    currentNode = (DefaultMutableTreeNode) this.selectedNode.getParent();
    if(currentNode == null)
    { // not a normal situation
      return;
    }
    // The invisible root has no user object, so top-level nodes are rebuilt with a parent flag of
    // 0.
    if(currentNode.isRoot())
    { // update parent id not necessary
      updateParent(temp, currentNode, leftNode, rightNode, 0);
      return;
    }
    else
    { // update parent color
      ComparatorTestDataTreeNode temp1 = (ComparatorTestDataTreeNode)currentNode.getUserObject();
      // The parent's flag is passed so the rebuilt node inherits its colouring, as it did when the
      // tree was first built.
      updateParent(temp, currentNode, leftNode, rightNode, temp1.getFlag());
    }
    
    // Reached only for nodes below the top level; the top-level branch returns before this point.
    super.setDifferenceEnabled();
  }
  
  /**
   * Update the display color of given node
   * @param user the user object of <code>selectedNode</code>
   * @param parent <code>selectedNode</code>'s parent node
   * @param leftNode left data
   * @param rightNode right data
   * @param parentFlag <code>parent</code>'s flag
   */
  private void updateParent(ComparatorTestDataTreeNode user, DefaultMutableTreeNode parent,
                            ITestDataTreeNode leftNode, ITestDataTreeNode rightNode, int parentFlag)
  {
    int currentFlag = 0;
    
    int index = 0; // index of selectedNode
    int insertIndex = 0;
    DefaultMutableTreeNode currentNode = null;
    ComparatorTestDataTreeNode currentUser = null;
    ITestDataTreeNode currentLeft = null;
    
    int parentUserFlag = 0; // flag previous of being masked or updated
    ComparatorTestDataTreeNode temp3 = null;
    DefaultMutableTreeNode[] nodes = null;
    
    // The root carries no user object, so for top-level nodes parentUserFlag stays 0.
    temp3 = (ComparatorTestDataTreeNode)parent.getUserObject();
    if(temp3 != null)
    {
      parentUserFlag = temp3.getFlag();
    }
    
    currentFlag = user.getFlag();
    // The position is remembered before removal so the rebuilt node or nodes replace the old ones
    // in the same place.
    index = parent.getIndex(selectedNode);
    insertIndex = index;
    // Flags 0 and 1 occupy a single node per pair, so removing it is enough.
    if(currentFlag == 0 || currentFlag == 1)
    { // just delete the given diff node
      parent.remove(selectedNode); // this is a MutableTreeNode
    }
    else if(currentFlag == 2)
    { // delete the given left unique node and its right node (these two nodes must be continuous)
      // A flag 2 node's partner is the flag 3 sibling immediately after it; it is recognised when
      // its left data compares as 100 with the selected one's. The partner is removed and its
      // right data is reused for the rebuild.
      if(index < parent.getChildCount() - 1)
      {
        currentNode = (DefaultMutableTreeNode)parent.getChildAt(index+1);
        if(currentNode != null)
        {
          currentUser = (ComparatorTestDataTreeNode)currentNode.getUserObject();
          if(currentUser.getFlag() == 3)
          {
            currentLeft = currentUser.getLeftNode();
            if(RegisteredConverters.doCompare(currentLeft, leftNode) == 100)
            { // find the right node
              rightNode = currentUser.getRightNode();
              parent.remove(currentNode);
            }
          }
        }
      }
      parent.remove(selectedNode);
    }
    
    // The parent flag is passed on as in the first build: a right-unique parent passes it to the
    // right side only, and any other parent to the left side only, because a one-node parent
    // gives its children a right flag of 0 and a left-unique parent drops their right nodes.
    if(parentFlag == 2)
    { // show left node
      nodes = constructNode(leftNode, rightNode, parentFlag, 0);
    }
    else if(parentFlag == 3)
    { // show right node
      nodes = constructNode(leftNode, rightNode, 0, parentFlag);
    }
    else
    { // other case
      nodes = constructNode(leftNode, rightNode, parentFlag, 0);
    }
    
    // The left result goes back at the old index and the right result follows it, unless the
    // parent is left unique; this mirrors the filtering in constructNode.
    if(nodes[0] != null)
    { // show at least one node
      parent.insert(nodes[0], insertIndex);
      if(nodes[1] != null && parentUserFlag != 2)
      { // not show x node which is missing on right side
        parent.insert(nodes[1], insertIndex+1);
      }
    }
    else
    { // both null is impossible
      if(nodes[1] != null)
      {
        parent.insert(nodes[1], insertIndex);
      }
    }
    // Tells the JTree that the parent's child list has changed.
    treeModel.nodeStructureChanged(parent);
  }

  /**
   * Expand all the nodes
   */
  public void expandAll()
  {
    // getRowCount grows as rows are expanded, so newly revealed rows are reached later in the same
    // loop.
    for(int i=0;i<this.tree.getRowCount();i++)
    {
      this.tree.expandRow(i);
    }
    // Returns the view to the top after expansion.
    this.tree.scrollRowToVisible(0);
  }
    
  /**
   * Expand the first level nodes
   */  
  public void expandRoot()
  {
    // Expands each top-level node so its children become visible rows.
    Enumeration enum1 = this.rootNode.children();
    while(enum1.hasMoreElements())
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)enum1.nextElement();
      TreePath path = new TreePath( node.getPath() );
      this.tree.expandPath(path);
      this.tree.makeVisible(path);
    }
  }
  
  private boolean insideCheckBox(int mouseX, int mouseY, int rectX, int rectY, int rectWidth, int rectHeight)
  {
    // The check box is taken to be a square with the row's height at the left edge of the row
    // bounds; for bounds x=40, y=20, height 18, a click at (50,30) is inside and one at (60,30) is
    // not. Points on the edges count as outside.
    if(mouseX < rectX+rectHeight && mouseX > rectX && mouseY < rectY + rectHeight && mouseY > rectY)
    { // if the mouse click place that checkBox in
      return true;
    }
    return false;
  }
  
  /**
   * Toggle the check box of the selected node, or show its difference dialog
   */
  private void getEditor(boolean insideCheckBox)
  {
    // Acts on the current selection rather than on the clicked location.
    TreePath p = this.tree.getSelectionPath();
    // If select nothing
    if(p == null)
    {
      return;
    }
    
    // The frame is needed as the dialog owner; without it nothing happens.
    this.frame = getFrame();
    if(this.frame == null)
    {
      return;
    }
    DefaultMutableTreeNode selectedNode1 = (DefaultMutableTreeNode)p.getLastPathComponent();
    // The invisible root has no comparison data and is ignored.
    if(selectedNode1.isRoot())
    {
      return;
    }
    int row = this.tree.getMinSelectionRow();
    this.selectedNode = selectedNode1;
    ComparatorTestDataTreeNode temp = (ComparatorTestDataTreeNode)this.selectedNode.getUserObject();
    ValueComparatorObject value = temp.getValueComparatorObject();
    
    boolean editable = this.isEditable;
    // Flag 3 nodes stand for actual data only and are never offered for editing.
    if(temp.getFlag() == 3)
    { // right unique nodes are never editable
      editable = false;
    }
    
    ITestDataTreeNode leftNode = temp.getLeftNode();
    // The check box exists only in the baseline view, and toggling it needs left data to mask.
    if(insideCheckBox && this.isBaseline && leftNode != null && temp.getFlag() != 3)
    {
      DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)this.tree.getCellRenderer();

     // Create a temp CheckBoxLabelPanel
      CheckBoxLabelPanel checkBoxLabelPanel = null;
      // The renderer is asked for the component of the selected node only so its check box state
      // can be flipped; the lasting change is the mask on the left data set below.
      Object temp2 = renderer.getTreeCellRendererComponent(this.tree, selectedNode1, true, false, false, row, true);
      if(temp2 != null)
      { // Null is not expected
        checkBoxLabelPanel = (CheckBoxLabelPanel)temp2;
      
        if(this.isBaseline && this.isEditable)
        {
          this.dirtyBit.makeDirty();
        }
        
        this.thisDirtyBit.makeDirty();
        
        checkBoxLabelPanel.setSelected(!checkBoxLabelPanel.getCheckBox().isSelected());
        // The mask is what constructNode and the renderer read, so it decides the node's flag and
        // check box after the rebuild.
        leftNode.setMasked(!leftNode.getMasked());
        this.treeModel.nodeChanged(selectedNode1);
        // Reset so the next click on this row only selects it rather than opening the dialog.
        this.lastSelectedRow = -1;
        // thisDirtyBit is dirty at this point, so updateTree rebuilds the toggled node.
        this.updateTree();
      }
      return;
    }
    
    // A first activation only records the row and a second one opens the dialog; for example,
    // clicking row 4 stores 4, and clicking row 4 again or pressing Enter on it opens the dialog.
    if(this.lastSelectedRow == row)
    { // Show diff dialog
      if(this.isBaseline && this.isEditable)      
      {
        this.dirtyBit.makeDirty();
      }
      // Cleaned so the bit reports only changes made through this dialog, which receives both this
      // bit and this tree.
      this.thisDirtyBit.makeClean();
      Component dia = value.getDifferenceDialog("", this.frame, null, editable, this, this.thisDirtyBit, this.isBaseline);
      if(dia != null)
      {
        dia.setVisible(true);
      }
    }
    else
    {
      this.lastSelectedRow = row;
    }
    
  }

  /**
   * Accept changes in dialog
   */
  public void updateNodeValue()
  {
    // Works on the current selection; with nothing selected, nothing is updated.
    TreePath p = tree.getSelectionPath();
    if(p == null)
    {
      return;
    }
    DefaultMutableTreeNode selectedNode1 = (DefaultMutableTreeNode)p.getLastPathComponent();
    
    ComparatorTestDataTreeNode temp = (ComparatorTestDataTreeNode)selectedNode1.getUserObject();
    ValueComparatorObject value = temp.getValueComparatorObject();
    value.updateLeftObject();
  }
  
  /**
   * Select the first node with difference(FLAG)
   */
  public void jumpToFirst()
  {
    // getNext on the root finds the first difference in preorder; setSelected ignores null, so
    // nothing changes when there is no difference.
    setSelected(getNext(this.rootNode));
  }
  
  /**
   * Select the last node with difference(FLAG)
   */
  public void jumpToLast()
  {
     // Follows the last child down to the deepest last descendant. If that node has flag 0,
     // getPrev steps back to the nearest earlier difference.
     DefaultMutableTreeNode parent=this.rootNode;
     int indent = parent.getChildCount();
     while (indent > 0)
     {
       parent=(DefaultMutableTreeNode)parent.getChildAt(indent-1);
       indent = parent.getChildCount();
     }
     if(parent == this.rootNode || ((ComparatorTestDataTreeNode)parent.getUserObject()).getFlag()==0)
      parent=getPrev(parent);
     setSelected(parent);
  }
  
  /**
   * Select prev node
   */
  public void stepBackward()
  {
    if(this.selectedNode != null)
    {
      // With nothing selected, nothing happens.
      setSelected(getPrev(this.selectedNode));
    }
  }
  
  /**
   * Select next node
   */
  public void stepForward()
  {
    if(this.selectedNode != null)
    {
      // With nothing selected, this falls back to the first difference.
      DefaultMutableTreeNode p = getNext(this.selectedNode);
      setSelected(p);
    }
    else
    {
      jumpToFirst();
    }
  }
  
  /**
   * Return the last node including all levels of children
   */
  public DefaultMutableTreeNode getLast()
  {
     // Same walk as jumpToLast, but it returns the node instead of selecting it; the result is
     // null when no difference exists before a flag 0 last node.
     DefaultMutableTreeNode parent=this.rootNode;
     int indent = parent.getChildCount();
     while (indent > 0)
     {
       parent=(DefaultMutableTreeNode)parent.getChildAt(indent-1);
       indent = parent.getChildCount();
     }
     if(parent == this.rootNode || ((ComparatorTestDataTreeNode)parent.getUserObject()).getFlag()==0)
       parent=getPrev(parent);
     return parent;
  }
  
  
  /**
   * Return next node
   * @param node
   * @return DefaultMutableTreeNode
   */
  public DefaultMutableTreeNode getNext(DefaultMutableTreeNode node)
  {
    // if child has diff, return child
    DefaultMutableTreeNode next = getNextInChildren(node);
    // Preorder search for the next node with a non-zero flag: first this node's descendants, then
    // the siblings to its right and their descendants, then the same at each ancestor.
    if(next != null)
    {
      return next;
    }
    // if sibling has diff, return sibling
    DefaultMutableTreeNode current = node;
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)current.getParent();
    while(parent != null)
    {
      int index = 0;
      // The current node is located in its parent by identity; it is always found because it came
      // from getParent.
      while(parent.getChildAt(index) != current)
      {
        index++; // get where the current node is in the parent node
      }
      index++; // to the right of current
      int count = parent.getChildCount();
      // A sibling with a difference is returned before its descendants, which keeps the preorder.
      for(int i=index; i<count; i++)
      {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
        if(((ComparatorTestDataTreeNode)child.getUserObject()).getFlag() != 0)
        { // child has diff
          return child;
        }
        // child of sibling has diff
        next = getNextInChildren(child);
        if(next != null)
        {
          return next;
        }
      }
      current = parent;
      parent = (DefaultMutableTreeNode)current.getParent();
    }
    // Reached after climbing past the root without finding a difference.
    return null;
  }
  
  /**
   * Return children's next node, but does not include the diff of sibling
   * @param node the node to get its children
   * @return next node
   */
  public DefaultMutableTreeNode getNextInChildren(DefaultMutableTreeNode node)
  { // get the node which has diff included by node/node's child(ren) at any level
    // return null if no diff in node/node's child(ren)    
    DefaultMutableTreeNode current = node;
    // Depth-first preorder over the descendants only; the node itself is not examined.
    int count = current.getChildCount();
    for(int i=0; i<count; i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)current.getChildAt(i);
      if(((ComparatorTestDataTreeNode)child.getUserObject()).getFlag() != 0)
      { // find one child with diff
        return child;
      }
      child = getNextInChildren(child);
      if(child != null)
      { // in child's children find one child with diff
        return child;
      }
    }
    return null;
  }
  
  /**
   * Return previous node
   * @param node current node
   * @return DefaultMutableTreeNode
   */
  public DefaultMutableTreeNode getPrev(DefaultMutableTreeNode node)
  {
    // Reverse of getNext: for each earlier sibling, moving leftwards, the deepest last difference
    // inside it is tried before the sibling itself, and then the parent is tried before climbing
    // further.
    DefaultMutableTreeNode prev = null;
    DefaultMutableTreeNode current = node;
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)current.getParent();
    while(parent != null)
    {
      int index = 0;
      while(parent.getChildAt(index) != current)
      { // get the index of current node in parent
        index++;
      }
      // Starts at the sibling just left of current; for the first child the index becomes -1 and
      // the loop is skipped.
      index--; // at the left of current
      int count = parent.getChildCount();
      for(int i=index; i>=0; i--) // start at the left of current, not at parent.getChildCount() - 1
      { // scan each direct child of current parent
        DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
        prev = getPrevInChildren(child);
        if(prev != null)
        { // if this child's last diff child exists
          return prev;
        }
        if(((ComparatorTestDataTreeNode)child.getUserObject()).getFlag() != 0)
        { // find the previous sibling's marked child
          return child;
        }
      }
      // if no sibling which is marked in the prev-diff node, then get the parent, get the parent's children
      
      // move to the parent node
      ComparatorTestDataTreeNode temp = (ComparatorTestDataTreeNode)parent.getUserObject();
      // The root has no user object, so the null check stops the climb from returning it.
      if(temp != null && temp.getFlag() != 0)
      { // the parent itself has a difference
        return parent;
      }
      current = parent;
      parent = (DefaultMutableTreeNode)current.getParent();
    }
    return prev; // null if there is no diff
  }
  /**
   * Scans children from last to first and checks each child's descendants before the child itself,
   * so it returns the last difference in preorder, or null when there is none.
   */
  public DefaultMutableTreeNode getPrevInChildren(DefaultMutableTreeNode node)
  {
    int count = node.getChildCount();
    Object obj = null;
    DefaultMutableTreeNode prev = null;
    for(int i=count-1; i>=0; i--)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
      prev = getPrevInChildren(child);
      if(prev != null)
      {
        return prev;
      }
      obj = child.getUserObject();
      if(((ComparatorTestDataTreeNode)obj).getFlag() != 0)
      {
        return child;
      }
    }
    return null;
  }
  
  /**
   * Select current diff node and expand its parent and make sure it is visible
   * @param node
   */
  public void setSelected(DefaultMutableTreeNode node)
  {
    // A null node, meaning no difference found, leaves the selection unchanged.
    if(node != null)
    {
      this.selectedNode = node;
      TreePath p = new TreePath( node.getPath() );
      this.tree.expandPath(p);
      // Setting the selection path also fires LocalTreeSelectionListener, which refreshes the
      // toolbar buttons.
      tree.setSelectionPath(p);
      tree.scrollPathToVisible(p);
    }
  }
  
  /**
   * Sets the mask on the left data under every node in the subtree, masked when unchecked; nodes
   * without left data are skipped but their children are still visited.
   */
  public void markChecked(boolean selected, DefaultMutableTreeNode node)
  {
    // Only the baseline view has check boxes, so other views ignore the request.
    if(!this.isBaseline)
    {
      return;
    }
        
    Enumeration enum1 = node.children();
    while(enum1.hasMoreElements())
    {
      DefaultMutableTreeNode node1 = (DefaultMutableTreeNode)enum1.nextElement();
      ITestDataTreeNode temp = ((ComparatorTestDataTreeNode)node1.getUserObject()).getLeftNode();
      // If leftNode is null(when the right unique, there is no corresponding node on the left side)
      if(temp != null)
      {
        temp.setMasked(!selected);
      }
      markChecked(selected, node1);
    }
  }
  
  /**
   * Mark all nodes as checked/unchecked and rebuild the tree
   * @param selected
   */
  
  public void markChecked(boolean selected)
  {
    // Dirties only the caller's bit; the whole tree is rebuilt below, so updateTree is not
    // involved.
    this.dirtyBit.makeDirty();
    
    markChecked(selected, this.rootNode);
    this.treeModel.nodeChanged(this.rootNode);
    // Repaint the tree node
    this.rootNode = constructRootNode(this.leftNodes, this.rightNodes);
    this.treeModel.setRoot(this.rootNode);
    this.treeModel.reload();
    // Only the first level is re-expanded, even if the tree was fully expanded before.
    expandRoot();
    // Reset the node selection and last selected row
    this.lastSelectedRow = -1;
    // The old nodes no longer belong to the tree, so the selection state is dropped.
    this.selectedNode = null;
    super.setDifferenceEnabled();
  }

  /**
   * If has any first node
   * @return boolean
   */
  protected boolean hasSelectedFirst()
  {
    // True only when a first difference exists and it is not already the selected node.
    DefaultMutableTreeNode dmtn = getNext(this.rootNode);
    // The node exists and isn't selected
    if(dmtn == null || dmtn == this.selectedNode)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * If has any last node
   * @return boolean
   */
  protected boolean hasSelectedLast()
  {
    // Same rule as hasSelectedFirst, applied to the last difference.
    DefaultMutableTreeNode dmtn = getLast();
    // The node exists and isn't selected
    if(dmtn == null || dmtn == this.selectedNode)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * If has any prev node
   * @return boolean
   */
  protected boolean hasSelectedPrev()
  {
    // With no selection there is nothing before it, so the result is false.
    DefaultMutableTreeNode dmtn1 = null;
    if(this.selectedNode != null)
    {
      dmtn1 = getPrev(this.selectedNode);
    }
    if(dmtn1 == null)
    {
      return false;
    }
    else
    {    
      return true;
    }
  }

  /**
   * If has any next node
   * @return boolean
   */
  protected boolean hasSelectedNext()
  {
    // With no selection, forward movement means going to the first difference.
    if(this.selectedNode != null)
    {
      DefaultMutableTreeNode dmtn1 = getNext(this.selectedNode);
      if(dmtn1 == null)
      {
        return false;
      }
      else
      {    
        return true;
      }
    }
    else
    {
      return hasSelectedFirst();
    }
  }
  
  class LocalTreeSelectionListener implements TreeSelectionListener
  {
    public void valueChanged(TreeSelectionEvent evt)
    {
      // selectedNode is cleared first, so when the event carries no path the tree has no current
      // node and the buttons are not refreshed.
      TreePath node1 = evt.getPath();
      // If nothing is selected
      ComparatorTestDataTree.this.selectedNode = null;
      if(node1 != null)
      {
        DefaultMutableTreeNode node2 = (DefaultMutableTreeNode)node1.getLastPathComponent();
        // For enable or disable the forward, backward, first and last buttons
        ComparatorTestDataTree.this.selectedNode = node2;
        // Set difference enabled
        ComparatorTestDataTree.this.setDifferenceEnabled();
      }
    }
  }
  
  /**
   * Enter never takes the check box path, so pressing Enter twice on the same row opens the
   * difference dialog.
   */
  static class KeyListener extends KeyAdapter
  {
    private final ComparatorTestDataTree this$0;

    KeyListener(ComparatorTestDataTree peer)
    {
      this$0 = peer;
    }

    public void keyPressed(KeyEvent evt)
    {
      int keyCode = evt.getKeyCode();
      if(keyCode == KeyEvent.VK_ENTER)
      {
        this$0.getEditor(false);
      }
    }
  }
  
  static class MouseListener extends MouseAdapter
  {
    private final ComparatorTestDataTree this$0;

    MouseListener(ComparatorTestDataTree peer)
    {
      this$0 = peer;
    }

    public void mouseClicked(MouseEvent e)
    {
      int x = e.getX();
      int y = e.getY();
      
      // Clicks that miss every row give a null path and are ignored without consuming the event.
      TreePath p = this$0.tree.getPathForLocation(x, y);
      Rectangle bounds = this$0.tree.getPathBounds(p);
      if(p != null)
      { // only react to clicks on a row
        if(bounds != null)
        {
          // The check box test uses the clicked row's bounds.
          boolean insideCheckBox = this$0.insideCheckBox(x, y, bounds.x, bounds.y, bounds.width, bounds.height);
          this$0.getEditor(insideCheckBox);
          e.consume();
          return;
        }
        else
        {
          return;
        }
      }
    }
  }
  
    
  static class comparatorCellRenderer extends DefaultTreeCellRenderer 
  {
    private final ComparatorTestDataTree this$0;
    
    // Background color of selected node
    protected Color backgroundSelectionColor = null;
    // Background color of non-selected node
    protected Color backgroundNonSelectionColor = null;
    
    public comparatorCellRenderer(ComparatorTestDataTree peer)
    {
      this$0 = peer;	
    
      // Selection and window colours are copied from SystemColor once, when the renderer is
      // created.
      backgroundSelectionColor = new Color(SystemColor.textHighlight.getRGB());
      backgroundNonSelectionColor = new Color(SystemColor.window.getRGB());
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) 
    {
      // The inherited call sets up the default label state; the code below then replaces or
      // adjusts it.
      super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
    	
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      if(node.isRoot())
      {
        // The root is hidden, so its label is returned as is.
        return (DefaultTreeCellRenderer)this;
      }
      ComparatorTestDataTreeNode temp = (ComparatorTestDataTreeNode) node.getUserObject();
      
      ITestDataTreeNode leftNode = temp.getLeftNode();
      int flag = temp.getFlag();
      int mnemonic = temp.getMnemonic();
      
      ImageIcon nodeIcon = null;
      // The icon depends only on whether the row is a leaf and whether it is expanded.
      if (leaf) 
      {
        nodeIcon = UiUtil.createImageIcon("property_value_16");
      } 
      else if (expanded) 
      {
        nodeIcon = UiUtil.createImageIcon("property_w_subvalue_expanded_16");
      } 
      else 
      {
        nodeIcon = UiUtil.createImageIcon("property_w_subvalue_16");
      }
      
      // For displaying baseline or displaying expected, the right unique node can not be checked or unchecked
      if(this$0.isBaseline && flag != 3)
      { // if baseline's value is displayed
        // Create new check box panel label
        CheckBoxLabelPanel checkBoxLabelPanel = new CheckBoxLabelPanel(temp.getDescription(), nodeIcon, sel, mnemonic, flag);
        checkBoxLabelPanel.setCheckBoxSelected(!leftNode.getMasked());
        return checkBoxLabelPanel;
      }
      else
      { // if this is expected value's displaying, or if the right unique node,
        // their text will be in diff color without check box
        this.setIcon(nodeIcon);
        // A selected row uses the system highlight colours, which override the flag colour.
        if (sel)
        {
          this.setForeground(new Color(SystemColor.textHighlightText.getRGB()));
          this.setBackground(backgroundSelectionColor);
        } 
        else 
        {
          // Flag 1 is shown blue, flag 2 red, flag 3 green (0,160,80), and anything else in the
          // normal text colour.
          if(flag == 1)
          { // blue              
            this.setForeground(Color.blue);                   
          }
          else if(flag == 2)
          { // red
            this.setForeground(Color.red);
          }
          else if(flag == 3)
          { // darkly green
            this.setForeground(new Color(0,160,80));
          }
          else
          {
            this.setForeground(new Color(SystemColor.textText.getRGB()));       
          }
          this.setBackground(backgroundNonSelectionColor);          
        }
        // Set the mnemonic according the value
        this.setDisplayedMnemonic(mnemonic);
      }
      return (DefaultTreeCellRenderer)this;
    }
  }
}
