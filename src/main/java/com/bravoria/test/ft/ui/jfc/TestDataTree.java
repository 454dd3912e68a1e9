/*
 * Shows test data nodes in a Swing tree inside a scroll pane, with a check box on each row that
 * flips the node's masked flag, and supports cut, copy, paste and delete through the shared paste
 * buffer. The constructor mirrors the ITestDataTreeNodes roots into DefaultMutableTreeNode
 * wrappers whose user objects are DataTreeNode, and keeps the top-level data nodes in nodesVector.
 * Paste and delete change the Swing children first. Then they walk nodesVector recursively,
 * matching data nodes through doCompare, and write the result back with setRootNodes before
 * setting the dirty bit. Mouse and key events go to getEditor, which either toggles the mask or
 * opens the value's dialog on a second click of the same row.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IPasteBuffer;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.ObjectReference;
import com.bravoria.test.ft.vp.impl.TestDataMenu;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TestDataTree extends ToolbarPanel {
   private static final FtDebug debug = new FtDebug("ui");
   private ITestDataTreeNodes   treeNodes = null;
   private DirtyBit             dirtyBit;
   private JTree                tree = null;
   private DefaultTreeModel     model = null;
   private DefaultMutableTreeNode rootNode = null;
   /**
    * Row of the last getEditor call that neither toggled a check box nor returned early; -1 means
    * none, so the next click on any row counts as a first click.
    */
   private int lastSelectedRow = -1;
   private javax.swing.tree.TreePath lastSelected = null;
   private JScrollPane scrollPane = new JScrollPane();
   /**
    * The constructor expands every row only below this node count: 199 nodes expand fully, while
    * 200 expand only the top level.
    */
   private static final int EXPANDALLLIMIT = 200;

   /**
    * Top-level data nodes, refilled by constructRootNode; paste and delete edit this vector and
    * then push it to treeNodes as the new root array.
    */
   private Vector    nodesVector = new Vector();
   // set by pasteNode and deleteNode once they have changed a node, so the walk stops there
   private boolean   nodeChanged = false;
   /**
    * paste reads this pair when the tree has no selection: pasteBefore is the anchor, and
    * pasteParent is the parent used when that anchor is also null.
    */
   private DefaultMutableTreeNode pasteParent = null;
   private DefaultMutableTreeNode pasteBefore = null;

   public TestDataTree(ITestDataTreeNodes nodes, boolean editable, DirtyBit dirtyBit) {
      super(editable);
      
      this.treeNodes = nodes;
      this.dirtyBit = dirtyBit;

      // Remove the insert button from the toolbar
      toolBar.remove(insertButton);


      //
      // Create a new tree with the specified model, and set it as the
      // content of the scroll pane.
      //

      this.rootNode   = constructRootNode(nodes);
      // constructRootNode also refills nodesVector, so later paste and delete walks start from the
      // same roots the tree shows.
      this.model = new DefaultTreeModel(rootNode);
      this.tree = new JTree(model);
      scrollPane.setViewportView(tree);
      scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      scrollPane.setVerticalScrollBarPolicy(   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
      this.add(scrollPane, BorderLayout.CENTER);
      this.setPreferredSize(new Dimension(200,400));
      
      

      //
      // Hide the root node and show handles for the top level nodes.
      //

      tree.setRootVisible(false);
      tree.setShowsRootHandles(true);



      //
      // Make all nodes expanded in the first time
      // (getFirstChild throws when there are no children, skipping the expansion)
      //
      try {
         DefaultMutableTreeNode first = (DefaultMutableTreeNode)rootNode.getFirstChild();
         expandRoot();
         //If there are too many nodes, don't expand all
         if (nodes.getNodeCount() < EXPANDALLLIMIT)
             expandAll();
      } catch (Exception e) { 
      }


      // Set the cell renderer to draw the check boxes.
      tree.setCellRenderer(new DataTreeCellRenderer(this));


      //
      // Add a listener so that the cell renderer can act like a check box.
      //

      
      
      MouseListener mouseListener = new MouseListener(this); 
      // Both listeners call setEditEnabled before getEditor, so the toolbar state follows the
      // selection that the click or key just changed.
      tree.addMouseListener(mouseListener); 
	   KeyListener keyListener = new KeyListener(this);
      tree.addKeyListener(keyListener);    

      
   }
   
   private static class MouseListener extends MouseAdapter {
      private final TestDataTree testDataTree;

      private MouseListener(TestDataTree testDataTree) {
         this.testDataTree = testDataTree;
      }

      /**
       * Clicks outside any row are ignored, because both the path and its bounds must exist.
       * getEditor works on the tree's selection, not on the clicked path; the tree selects on
       * press, which comes before the click.
       */
      public void mouseClicked(MouseEvent e) {
			
			int x = e.getX();
			int y = e.getY();
			
			TreePath path = testDataTree.tree.getPathForLocation(x, y);
			Rectangle rectangle = testDataTree.tree.getPathBounds(path);
			if (path == null || rectangle == null)
				return;  
			boolean checkBox = testDataTree.insideCheckBox(x, y, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			testDataTree.setEditEnabled();
			testDataTree.getEditor(checkBox);
			e.consume();  
      }
   }
	
	private static class KeyListener extends KeyAdapter {
		private final TestDataTree testDataTree;

		private KeyListener(TestDataTree testDataTree) {
			this.testDataTree = testDataTree;
		}

		/**
		 * Every key release refreshes the toolbar state. Enter calls getEditor with checkBox
		 * false, so keys never toggle the mask but follow the same first-click and second-click
		 * rule as the mouse.
		 */
		public void keyReleased(KeyEvent e) {
			testDataTree.setEditEnabled();
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				testDataTree.getEditor(false);
		}
	}

   
   /**
    * @param node a parent node
    * @post construct the model via recursion
    */
   private DefaultMutableTreeNode constructRootNode(ITestDataTreeNodes node) {
      // The root's user object is the ITestDataTreeNodes itself, not a DataTreeNode; the renderer
      // and getEditor return early for the root for this reason. A null root array gives an empty
      // root.
      ITestDataTreeNode[] children = node.getRootNodes();
      int count = (children != null) ? children.length : 0;
      DefaultMutableTreeNode parent = new DefaultMutableTreeNode(node, true);

      for(int i=0; i<count; i++) {
         parent.add(constructNode(children[i]));
      }


      // copy children to vector
      nodesVector.clear();
      for(int i=0; i<count; i++) {
         nodesVector.add(children[i]);
      }

      return parent;
   }
   

   /**
    * @param node a parent node
    * @post construct the model via recursion
    */
   private DefaultMutableTreeNode constructNode(ITestDataTreeNode node) {
      ITestDataTreeNode[] children = node.getChildren();
      int count = (children != null) ? children.length : 0;
      // allowsChildren is true only for nodes built with children, so inserting under a former
      // leaf would throw IllegalStateException; paste only inserts under the anchor's existing
      // parent.
      DefaultMutableTreeNode parent = new DefaultMutableTreeNode(new DataTreeNode(node), count == 0 ? false : true);

      for(int i=0; i<count; i++) {
         parent.add(constructNode(children[i]));
      }
      
      return parent;
   }



   /**
    * @return ITestDataTreeNodes
    * @post return recursive management node
    */
   public ITestDataTreeNodes getData() {
      return this.treeNodes;
   }


   /**
    * Pairs a data node with the ValueObject built from its node value; toString gives the label
    * text the renderer shows.
    */
   protected class DataTreeNode {
      ITestDataTreeNode node;
      ValueObject       value;

      public DataTreeNode(ITestDataTreeNode node) {
         this.node = node;
         value = new ValueObject(node.getNode());
      }

      public ITestDataTreeNode getTestDataTreeNode() {
         return node;
      }

      public ValueObject getValue() {
         return value;
      }

      public String toString() {
         return value.toString();
      }


      /**
       * Returns -1 unless the node value is an ObjectReference to a TestDataMenu with a non-empty
       * mnemonic string. That string is parsed as a decimal int, so "65" gives 65, and text that
       * is not numeric throws NumberFormatException.
       */
      public int getMnemonic() {
         int mnemonic = -1;
         
         Object o = node.getNode();
         if(o == null)
            return mnemonic;
        
         if(o instanceof ObjectReference) {
            o = ((ObjectReference)o).getObject();
            if(!(o instanceof TestDataMenu))
               return mnemonic;
         } else {
            return mnemonic;
         }
         
         
         String mnemonicString = ((TestDataMenu)o).getMnemonic();
         if(mnemonicString.equals(""))
            mnemonic = -1;
         else
            mnemonic = Integer.valueOf(mnemonicString).intValue();
      
         return mnemonic;
      }
   }


   public void expandAll() {
      // getRowCount is read again on each pass, so rows revealed by expanding row i are reached
      // later and the whole tree opens in one forward pass.
      for(int i=0; i<tree.getRowCount(); i++) {
         tree.expandRow(i);
      }
      tree.scrollRowToVisible(0);
   }


   public void expandRoot() {
      // Only the direct children of the root are expanded; paste and markChecked call this after a
      // model reload to restore the top level.
      for(Enumeration e = rootNode.children(); e.hasMoreElements(); ) {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
         javax.swing.tree.TreePath tp = new TreePath(node.getPath());
         tree.expandPath(tp);
         tree.makeVisible(tp);
      }
   }

   public void setComponentFocus() {
      tree.requestFocus();
   }


   public void cut() {
      // Needs a selected row: copy dereferences the selection path without a null check.
      copy();
      delete();
   }


   public void copy() {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
      // The selected row must be a child of the root, because the root's user object is not a
      // DataTreeNode.
      ITestDataTreeNode testDataTreeNode = ((DataTreeNode)node.getUserObject()).getTestDataTreeNode();
      
      // copy of the selected node
      TestDataTreeNode copyNode = (TestDataTreeNode)com.bravoria.test.ft.sys.RegisteredConverters.copy(testDataTreeNode);
      // The buffer receives the converter's result cast to TestDataTreeNode, which is the type
      // isPasteBufferEmpty looks for.
      IPasteBuffer pasteBuffer = UiUtil.getPasteBuffer();
      pasteBuffer.set(copyNode);
      
      tree.requestFocus();
   }

   
   public void paste() {
      IPasteBuffer pasteBuffer = UiUtil.getPasteBuffer();
      if(pasteBuffer.get() == null)
         return;
      // Each paste takes its own RegisteredConverters.copy of buffer element 0, so repeated pastes
      // insert separate objects.
      ITestDataTreeNode testDataTreeNode = (ITestDataTreeNode)com.bravoria.test.ft.sys.RegisteredConverters.copy(pasteBuffer.get()[0]);
      
      // convert to DefaultMutableTreeNode and insert into tree
      DefaultMutableTreeNode pasteNode = constructNode(testDataTreeNode);

      TreePath selectionPath = tree.getSelectionPath();
      DefaultMutableTreeNode node = null;
      if(selectionPath != null) {
         node = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
      } else {
         node = pasteBefore;
      }
      
      ITestDataTreeNode anchorTestDataTreeNode = null;
      DefaultMutableTreeNode parent;
      if(node != null) {
         anchorTestDataTreeNode = ((DataTreeNode)node.getUserObject()).getTestDataTreeNode();
         parent = (DefaultMutableTreeNode) node.getParent();
      } else {
         parent = pasteParent;
      }
      
      // insert the pasted node before the anchor
      Enumeration children = parent.children();
      Vector childrenVector = new Vector();
   	while(children.hasMoreElements()) {
         DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
         ITestDataTreeNode comparedTestDataTreeNode = ((DataTreeNode)child.getUserObject()).getTestDataTreeNode();
         // A doCompare result of exactly 100 counts as a match, and the pasted node goes in front
         // of the matching sibling; with no anchor it is appended after the loop.
         if(anchorTestDataTreeNode != null && doCompare(comparedTestDataTreeNode, anchorTestDataTreeNode) == 100) {
            childrenVector.add(pasteNode);
         }
            childrenVector.add(child);
      }

      // no anchor, add as last
      if(anchorTestDataTreeNode == null)
         childrenVector.add(pasteNode);
         
	   // Children are removed and re-inserted through the model in the new order, so the model
	   // fires insert events. The full reload that follows collapses the tree, which is why
	   // expandRoot runs next.
	   parent.removeAllChildren();
		model.reload(parent);

      for(int i=0; i<childrenVector.size(); i++) {
         model.insertNodeInto((DefaultMutableTreeNode)childrenVector.elementAt(i), parent, parent.getChildCount());
      }

      model.reload();
      expandRoot();
      
 
      // refresh paste array
      nodeChanged = false;
      // nodeChanged must be false before the walk, since pasteNode uses it to stop every level
      // once the insert is done.
      nodesVector = pasteNode(nodesVector, testDataTreeNode, anchorTestDataTreeNode);



      // refresh data
      ITestDataTreeNode[] newNodes = new ITestDataTreeNode[nodesVector.size()];
      for(int i=0; i<nodesVector.size(); i++) {
         newNodes[i] = (ITestDataTreeNode)nodesVector.elementAt(i);
      }
      treeNodes.setRootNodes(newNodes);

      dirtyBit.makeDirty();
      tree.requestFocus();
      setEditEnabled();
   }

   
   public void delete() {
      TreePath selectionPath = tree.getSelectionPath();
      if(selectionPath == null)
         return;

      DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();

      // Data removal happens after the Swing removal and is matched by equality, so the first node
      // in depth-first order that compares equal to the selected one is removed from the data.
      model.removeNodeFromParent(node);

      ITestDataTreeNode testDataTreeNode = ((DataTreeNode)node.getUserObject()).getTestDataTreeNode();



      // refresh copy array
      nodeChanged = false;
      nodesVector = deleteNode(nodesVector, testDataTreeNode);



      // refresh data
      ITestDataTreeNode[] newNodes = new ITestDataTreeNode[nodesVector.size()];
      for(int i=0; i<nodesVector.size(); i++) {
         newNodes[i] = (ITestDataTreeNode)nodesVector.elementAt(i);
      }
      treeNodes.setRootNodes(newNodes);
      dirtyBit.makeDirty();
      tree.requestFocus();
      setEditEnabled();
   }
   
   
   /**
    * Example: roots [A, B] with anchor B. At i=0, A does not match, so A's children are searched
    * and written back unchanged. At i=1, B matches, X is inserted, and the result is [A, X, B].
    */
   public Vector pasteNode(Vector nodes, ITestDataTreeNode insertNode, ITestDataTreeNode anchorNode) {

      // Inserts before the first match at this level. Levels with no match are searched through
      // each node's children until the node is inserted, and each child array searched is written
      // back with setChildren even when it is unchanged.
      for(int i=0; i<nodes.size(); i++) {
         ITestDataTreeNode node = (ITestDataTreeNode)nodes.elementAt(i);

         if(doCompare(node, anchorNode) == 100) {
            // insert node
            nodes.add(i, insertNode);
            // This shared flag is seen by every caller further up the recursion, and each one
            // breaks out of its loop after writing back its children.
            nodeChanged = true;
            break;
         } else {
            ITestDataTreeNode[] children = node.getChildren();
            if(children == null)
               continue;
            Vector childVector = new Vector();
            for(int k=0; k<children.length; k++) {
               childVector.add(children[k]);
            }
            childVector = pasteNode(childVector, insertNode, anchorNode);
            children = new ITestDataTreeNode[childVector.size()];
            for(int k=0; k<childVector.size(); k++) {
               children[k] = (ITestDataTreeNode)childVector.elementAt(k);
            }
            node.setChildren(children);
            if(nodeChanged)
               break;
         }
      }

      return nodes;
   }
   
    

   /**
    * Same walk as pasteNode, but it removes the first match. Example: roots [A, B] with target C,
    * a child of A. The recursion drops C, A gets the shorter array, and nodeChanged stops the loop
    * before B.
    */
   public Vector deleteNode(Vector nodes, ITestDataTreeNode testDataTreeNode) {

      for(int i=0; i<nodes.size(); i++) {
         ITestDataTreeNode node = (ITestDataTreeNode)nodes.elementAt(i);

         if(doCompare(node, testDataTreeNode) == 100) {
            // remove node
            nodes.remove(i);
            nodeChanged = true;
            break;
         } else {
            ITestDataTreeNode[] children = node.getChildren();
            if(children == null)
               continue;
            Vector childVector = new Vector();
            for(int k=0; k<children.length; k++) {
               childVector.add(children[k]);
            }
            childVector = deleteNode(childVector, testDataTreeNode);
            children = new ITestDataTreeNode[childVector.size()];
            for(int k=0; k<childVector.size(); k++) {
               children[k] = (ITestDataTreeNode)childVector.elementAt(k);
            }
            node.setChildren(children);
            if(nodeChanged)
               break;
         }
      }

      return nodes;
   }
    
   	
   // compares copies of both nodes with the mask state cleared
   private int doCompare(com.bravoria.test.ft.vp.ITestDataTreeNode testDataTreeNode1, 
						com.bravoria.test.ft.vp.ITestDataTreeNode testDataTreeNode2) {
		// Both nodes are cast to TestDataTreeNode, so other ITestDataTreeNode implementations
		// throw ClassCastException. Because the mask is cleared on both, nodes that differ only in
		// their check box state still match in paste and delete.
		TestDataTreeNode testDataTreeNodeClone1 = (TestDataTreeNode)com.bravoria.test.ft.sys.RegisteredConverters.copy(testDataTreeNode1);
		testDataTreeNodeClone1.setMasked(false);
		TestDataTreeNode testDataTreeNodeClone2 = (TestDataTreeNode)com.bravoria.test.ft.sys.RegisteredConverters.copy(testDataTreeNode2);
		testDataTreeNodeClone2.setMasked(false);
		return com.bravoria.test.ft.sys.RegisteredConverters.doCompare(testDataTreeNodeClone1, testDataTreeNodeClone2);
	}

   
   /**
    * One CheckBoxLabelPanel is shared by every row and reset on each call, so every field it shows
    * must be set here each time.
    */
   private static class DataTreeCellRenderer extends DefaultTreeCellRenderer {
      CheckBoxLabelPanel checkLabel;
      private final TestDataTree testDataTree;


      public DataTreeCellRenderer(TestDataTree testDataTree) {
         this.testDataTree = testDataTree;
         Icon icon = UiUtil.createImageIcon("property_value_16");
         String text = "";
         checkLabel = new CheckBoxLabelPanel(text, icon, false, 0,0);
      }

      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean focused) {
         
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            
         // The root holds no DataTreeNode; it is hidden, so the renderer itself is returned
         // without setup.
         if(node.isRoot()) {
            return this;
         }
         
         
   		DataTreeNode dataTreeNode = (DataTreeNode)node.getUserObject();
         int mnemonic = dataTreeNode.getMnemonic();
         
         //icon
         ImageIcon closedIcon = null;
   		// The first icon shows the row state (leaf, expanded or collapsed); the value's own icon,
   		// if any, follows it.
   		if (isLeaf) {
   			closedIcon = UiUtil.createImageIcon("property_value_16");
   		} else if (expanded) {
   			closedIcon = UiUtil.createImageIcon("property_w_subvalue_expanded_16");
   		} else {
            closedIcon = UiUtil.createImageIcon("property_w_subvalue_16");
   		}

   		ValueObject valueObject = dataTreeNode.getValue();
         Icon valueObjectIcon = valueObject.getIcon();
         this.setToolTipText(valueObject.getToolTipText());
         if(valueObjectIcon != null)
            checkLabel.setIcons(new Icon[] {closedIcon, valueObjectIcon});
         else
            checkLabel.setIcons(new Icon[] {closedIcon});
            
         checkLabel.getLabel().setText(dataTreeNode.toString());
         checkLabel.getLabel().setHorizontalAlignment(JLabel.LEFT);
         checkLabel.setSelected(selected);
         
         // set label mnemonic
         checkLabel.setMnemonic(mnemonic);

         
         // The check box shows selected exactly when the data node is not masked, so it always
         // reflects the stored flag and not earlier renderer state.
         checkLabel.setCheckBoxSelected(! dataTreeNode.getTestDataTreeNode().getMasked() );


         // When the panel is not editable the row is drawn disabled, and getEditor also refuses to
         // toggle.
         checkLabel.setEnabled(testDataTree.isEditable);

         return checkLabel;
      }

	  protected void finalize() throws Throwable {
		try {
			checkLabel.removeAll();
			checkLabel = null;
		}finally {
			super.finalize();
		}
	  }

   }

   /**
    * Example: row bounds at x=20, y=40 with height 18. A click hits when 20 < mouseX < 38 and 40 <
    * mouseY < 58; the edges themselves do not count.
    */
   private boolean insideCheckBox(int mouseX, int mouseY, int rectX, int rectY, int rectWidth, int rectHeight) {
		// the check box is taken as a square of the row height
		if (mouseX < rectX + rectHeight   &&  mouseX > rectX && mouseY < rectY + rectHeight &&  mouseY > rectY)
			return true;
		else
			return false;
   }
    
    
   /**
    * Order of cases: a check box click on an editable tree toggles the mask and leaves
    * lastSelectedRow alone. Otherwise, a click on a new row only records it, and a click on the
    * recorded row opens the value's dialog.
    */
   private void getEditor(boolean checkBox) {
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return;

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();

		if (node.isRoot()) {
			return;
		}
		int row = tree.getMinSelectionRow();
		DataTreeNode dataTreeNode = (DataTreeNode)node.getUserObject();
		ITestDataTreeNode testDataTreeNode = dataTreeNode.getTestDataTreeNode();
		
		ValueObject valueObject = dataTreeNode.getValue();
		if(valueObject == null)
			return;
		
		if (isEditable && checkBox) {
			// The renderer is asked for the shared panel to flip its box right away. The lasting
			// state is the data node's mask, which nodeChanged makes the renderer read again on
			// repaint.
			CheckBoxLabelPanel tempCheck = (CheckBoxLabelPanel)((DefaultTreeCellRenderer)tree.getCellRenderer()).getTreeCellRendererComponent(tree, node, true, false, false, row, true);
			if (tempCheck != null){
				dirtyBit.makeDirty();				
				tempCheck.setSelected(!tempCheck.getCheckBox().isSelected());
				testDataTreeNode.setMasked(!testDataTreeNode.getMasked());
				model.nodeChanged(node);
			}
			return;
		}
				
		// Example: a click on row 3 sets lastSelectedRow to 3 and returns; another click on row 3
		// then goes on to the dialog.
		if (lastSelectedRow != row){
			lastSelectedRow = row;
			//row selected , first click
			return;
		}
		
		//row already selected: open the property dialog
		if(isEditable){
			// The editable tree is marked dirty as soon as the dialog is requested, whether or not
			// the dialog changes anything.
			dirtyBit.makeDirty();
		}
		RegisteredDialog dialog = valueObject.getDialog("", getFrame(), getParentDialog(), isEditable, dirtyBit, this);
		// getDialog may return null for a value, and then no dialog opens.
		if(dialog == null)
			return;
		dialog.setVisible(true);
			
	}
		
	public void updateTree() {
		TreePath path = tree.getSelectionPath();
		if(path == null) {
			return;
		}
		// Only the selected row is refreshed, which is enough after a dialog edits that node's
		// value.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		TestDataTree.this.model.nodeChanged(node);
         
		setEditEnabled();
	}
			
	/**
	 * Sets masked to the opposite of isChecked on every descendant of parentNode but not on
	 * parentNode itself. Null data nodes are skipped, but their children are still visited.
	 */
	public void markChecked(boolean isChecked, DefaultMutableTreeNode parentNode) {
		Enumeration children = parentNode.children();
		while(children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
			ITestDataTreeNode node = ((DataTreeNode)child.getUserObject()).getTestDataTreeNode();
			if(node != null) {
				node.setMasked(!isChecked);
			}
			markChecked(isChecked, child);
		}
  	}
	
   public void markChecked(boolean isChecked) {
		dirtyBit.makeDirty();
		// mark every node with boolean value
		markChecked(isChecked, this.rootNode);
		model.nodeChanged(rootNode);
		// The Swing tree is rebuilt from treeNodes, which also refills nodesVector. Only the top
		// level is expanded again, and lastSelectedRow is cleared because the row numbers may have
		// changed.
		this.rootNode   = constructRootNode(this.treeNodes);
		model.setRoot(rootNode);
		model.reload();
		expandRoot();

		lastSelectedRow = -1;
		setEditEnabled();
   }
	 
	/**
	 * Returns true only when every node below the root is masked; an empty tree also gives true.
	 */
	public boolean isAllMasked() {
		Enumeration children = rootNode.children();
		while(children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
			if(!isMasked(child))
				return false;
		}
		return true;
	}
	
   private boolean isMasked(DefaultMutableTreeNode parent) {
		ITestDataTreeNode testDataNode = ((DataTreeNode)parent.getUserObject()).getTestDataTreeNode();
		// The search stops at the first unmasked node found in pre-order.
		if(testDataNode.getMasked() == false)
			return false;
		Enumeration children = parent.children();
		while(children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
			if(!isMasked(child))
				return false;
		}
		return true;
   }
	
   public void updateAfterDialogClosed(){
      updateTree();
   }
	
   protected boolean hasSelection() {
      return tree.getSelectionPath() != null;
   }
   
   protected boolean isPasteBufferEmpty() {
      Object[] objects = UiUtil.getPasteBuffer().get();
      // The buffer counts as empty unless its first element is a TestDataTreeNode, which is a
      // stricter check than the null test in paste.
      return (objects == null) || (objects.length == 0) || !(objects[0] instanceof TestDataTreeNode);
   }
	
   /**
    * Whether the tree shows no data: its root has no children.
    */
   public boolean isTreeRootNodeEmpty() {
      return rootNode == null || rootNode.getChildCount() == 0;
   }

   public void setEditable(boolean editable) {
      super.setEditable(editable);
      // A repaint is needed because the renderer reads isEditable on every call to enable or
      // disable the check boxes.
      tree.repaint();
   }
   


}
