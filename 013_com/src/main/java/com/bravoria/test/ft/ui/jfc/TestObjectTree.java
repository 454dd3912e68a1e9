/*
 * Shows a hierarchy of test objects as a Swing tree and, when a node is selected, fills a
 * recognition property sheet, an administrative property sheet and the right side of a shared
 * split pane with that node's data. The tree is built recursively from TestObjectProperties
 * descriptors, each wrapped in a TestObjectTreeNode whose label is the description pattern
 * resolved against that node's mapped test object. In editable mode the renderer draws a check box
 * on each row, and the mouse listener toggles the node's masked flag, marks the shared DirtyBit
 * and asks for confirmation when the whole tree becomes masked. The sheets, split pane and dirty
 * bit come only from the full constructor. refresh rebuilds the tree from new data and reselects
 * the node whose "#id" matches the old selection.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.RoleMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestObjectProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TestObjectTree extends javax.swing.JPanel
{
   private static final FtDebug debug = new FtDebug("ui");

   private PropertySheet recPropertySheet = null;
   private PropertySheet adminPropertySheet = null;
   private MetadataSheet metaSheet = null;
   private JSplitPane splitPane = null;
   /**
    * Component currently on the split pane's right side. Each selection sets it, either from the
    * metadata sheet or from the node's cached display, and cleanup clears it.
    */
   private Component right = null;
   private boolean isEditable = false;
   private DirtyBit dirtyBit;
   
   /**
    * Pattern resolved once per node to give its tree label. updateDescription replaces it only
    * with a non-empty string.
    */
   private String defaultDescription = "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%";
   /**
    * Created on the first label request and shared by every node. mapResolver is pointed at each
    * node's mapped test object just before the pattern is processed, so labels are produced one at
    * a time against this shared state.
    */
   private transient Placeholders placeHolders = null;
   private transient MtoResolvePlaceholder mapResolver = null;
    
   private JScrollPane pane = new JScrollPane();
   private JTree tree = null;
   private javax.swing.tree.DefaultTreeModel model = null;
   private javax.swing.tree.DefaultMutableTreeNode rootNode = null;
   /**
    * First node, in depth-first preorder, whose descriptor has data. The full constructor selects
    * it on start.
    */
   private javax.swing.tree.DefaultMutableTreeNode firstDataNode = null; 
   /**
    * Set during refresh to the node whose "#id" matches the previously selected test object.
    */
   private javax.swing.tree.DefaultMutableTreeNode lastSelected = null;
   /**
    * Enclosing JFrame found by getFrame. Once found, it is returned without searching again.
    */
   private JFrame frame = null;

   /**
    * User object of every DefaultMutableTreeNode in the tree. Pairs a descriptor with the
    * right-hand component stored on its first selection, so later selections reuse that same
    * component.
    */
   protected class TestObjectTreeNode  {
      TestObjectProperties testObj;
      Component rightDisplay;;
      public TestObjectTreeNode(TestObjectProperties tobj)
      {
         testObj = tobj;
         rightDisplay = null;
      }
      public void setRightDisplay(Component rd)
      {
         rightDisplay = rd;
      }
      public TestObjectProperties getTestObjectProperties()
      {
         return testObj;
      }

      public Component getRightDisplay()
      {
         return rightDisplay;
      }
      /**
       * JTree takes each row's text from this method, and the editable renderer also passes its
       * result to the check-box panel, so it runs on every repaint.
       */
      public String toString()
      {
         if (TestObjectTree.this.placeHolders == null) {
             TestObjectTree.this.mapResolver = new com.bravoria.test.ft.recorder.MtoResolvePlaceholder();
             TestObjectTree.this.placeHolders = new com.bravoria.test.ft.recorder.Placeholders(TestObjectTree.this.mapResolver);
         }

	 IMappedTestObject mappedTestObject = testObj.getMappedTestObject();

                // the label is the description pattern resolved against the mapped test object
                TestObjectTree.this.mapResolver.updateMappedTestObject(mappedTestObject); 
                return TestObjectTree.this.placeHolders.process(defaultDescription);
      }
   }

   protected class TreeSelectListener implements javax.swing.event.TreeSelectionListener {

   /**
    * For a selected node: loads its data into the metadata sheet, chooses the right-hand
    * component, and enables the Edit menu when that component has children. It then splits the
    * properties between the two sheets, swaps the right side while keeping the divider, and hides
    * registered dialogs. A cleared selection empties the sheets instead.
    */
   public void  valueChanged(TreeSelectionEvent event)
   {
         int num = 0;
	     PropertySet pset = null;
	     TestObjectTreeNode node = null;
         TreePath path = event.getNewLeadSelectionPath();
         if (path != null) {
            Object obj = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
		    node = (TestObjectTreeNode)obj;
	        TestObjectProperties testObj = node.getTestObjectProperties();
            //add the verification data sheet
            if (TestObjectTree.this.metaSheet != null) {
            	TestObjectTree.this.metaSheet.getData();

                TestData newData = (TestData)testObj.getData();
                if (newData != null) {
                	TestObjectTree.this.metaSheet.setData(newData);
                } else {
                    TestObjectTree.this.metaSheet.setData(null);
                }

		        // The component is read after setData, so it reflects the new data. On a node's
		        // first selection it is stored in the node.
		        TestObjectTree.this.right = TestObjectTree.this.metaSheet.getDataPropertyComponent();

                if (node.getRightDisplay() == null) {
                   node.setRightDisplay(right);
                } 
                else {;
                    // On later selections the stored component is handed back to the sheet, so the
                    // sheet and the split pane share one component.
                    TestObjectTree.this.right = node.getRightDisplay();
                	TestObjectTree.this.metaSheet.setDataPropertyComponent(TestObjectTree.this.right);
        	    }

                VerificationPointDataWindow vpdw = null;
                TestObjectTree.this.frame = TestObjectTree.this.getFrame();
                // The Edit menu is only toggled when the enclosing frame is a
                // VerificationPointDataWindow. In any other frame vpdw stays null and the menu is
                // left alone.
                if (TestObjectTree.this.frame != null && TestObjectTree.this.frame instanceof VerificationPointDataWindow) {
		           vpdw = (VerificationPointDataWindow) TestObjectTree.this.frame;
                }
                num = 0;
                Component [] temps = null;

                // Children are counted only when the right component is a JPanel. Any other
                // component gives 0, which disables the Edit menu.
                if (TestObjectTree.this.right instanceof JPanel) {
                	temps = ((JPanel)TestObjectTree.this.right).getComponents();
		        }
                if (temps != null) {
                    num = ((JPanel)TestObjectTree.this.right).getComponents().length;
                }

                if (num == 0) {
	                  if (vpdw != null) {
		                 vpdw.setEditMenuEnabled(false);
	                  }
                }
                else {
	               if (vpdw != null) {
		                 vpdw.setEditMenuEnabled(true);
	               }
	            }
            }

            pset = testObj.getTestObject();
   	             
            PropertySet pset_rec = new PropertySet();
            PropertySet pset_admin = new PropertySet();
            // Each property goes to exactly one set. Names that isArtificialProperty rejects keep
            // their own name on the recognition sheet; the rest are renamed by
            // mapToAdminPrettyName for the admin sheet. Order follows pset in both sets.
            for (int i=0; i < pset.getPropertyCount(); i++) {
	             IProperty prop = pset.getProperty(i);
		  	     Object str = prop.getProperty();
		  	     Object strValue = prop.getValue();
		  	     if (!JfcUtilities.isArtificialProperty(str.toString())) {
	       	            pset_rec.addProperty(str,strValue);
                     } else {
	                    str = JfcUtilities.mapToAdminPrettyName(str.toString());
	       	            pset_admin.addProperty(str,strValue);
                     }
            }
   	             
            if (TestObjectTree.this.recPropertySheet != null)
                TestObjectTree.this.recPropertySheet.setData(pset_rec);

            if (TestObjectTree.this.adminPropertySheet != null)
                TestObjectTree.this.adminPropertySheet.setData(pset_admin);

            // Setting a new right component lets the split pane move its divider. Reading the
            // position first and restoring it afterwards keeps the user's layout.
            if (TestObjectTree.this.splitPane != null) {
               int div = TestObjectTree.this.splitPane.getDividerLocation();
               TestObjectTree.this.splitPane.setRightComponent(TestObjectTree.this.right);
               TestObjectTree.this.splitPane.setDividerLocation(div);
            }
            TestObjectTree.this.closeClosableInternalDialogs();
         } else {
            // Without a path, the recognition and metadata sheets are blanked and the right side
            // is emptied. The admin sheet keeps its last data.
            if (TestObjectTree.this.recPropertySheet != null)
                TestObjectTree.this.recPropertySheet.setData(null);
            if (TestObjectTree.this.metaSheet != null)
    	        TestObjectTree.this.metaSheet.setData(null);
            if (TestObjectTree.this.splitPane != null)
	            TestObjectTree.this.splitPane.setRightComponent(null);
		 }

     } 

   }
   
   /**
    * Turns clicks in a row's check-box area into masked-flag toggles, and only when the tree is
    * editable.
    */
   static class MouseListener extends MouseAdapter{
   
      private final TestObjectTree owner;
   

      MouseListener(TestObjectTree owner)
      {
         this.owner = owner;
      }
      public void mouseClicked(MouseEvent event)
      {
         int x = event.getX();
         int y = event.getY();
         
         int nRow;
        
         //Find which row was clicked, starting from 0 at the top.
         TreePath tp = owner.tree.getPathForLocation(x, y);
         Rectangle r2 = owner.tree.getPathBounds(tp);
         if(tp != null && r2 != null)
         {
            // Clicks outside the check box, and any click in a read-only tree, return without
            // consuming the event, so the JTree handles selection as usual.
            if(owner.insideCheckBox(x,y,r2.x, r2.y, r2.width, r2.height))
            {
               if(!owner.isEditable)
                  return;
            }
            else
               return;

            // This is the lowest selected row, not necessarily the clicked one. It is only passed
            // on to the renderer.
            nRow = owner.tree.getMinSelectionRow();
            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
            TestObjectTreeNode top = (TestObjectTreeNode)dmtn.getUserObject();
            TestObjectProperties testObj = top.getTestObjectProperties();
            
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) owner.tree.getCellRenderer();

            // The cast relies on editable mode, where LocalTreeCellRenderer builds a new
            // CheckBoxLabelPanel on every call. The row's shown state comes from the masked flag
            // when nodeChanged repaints it.
            CheckBoxLabelPanel slp = (CheckBoxLabelPanel)renderer.getTreeCellRendererComponent(owner.tree, dmtn, true, false, false, nRow, true);
            if(slp != null)
            {
               // The tree is marked dirty before the toggle, and it stays dirty even if the user
               // then answers No below.
               if (owner.dirtyBit != null)
                  owner.dirtyBit.makeDirty();
               slp.setSelected(!slp.getCheckBox().isSelected());
               // A ticked box means not masked. For example, a node with masked=false shows
               // ticked, becomes masked=true here, and repaints unticked.
               testObj.setMasked(!testObj.getMasked());
               owner.model.nodeChanged(dmtn);
               // After every toggle the whole tree from the root is checked. If every node is now
               // masked, the user is asked to confirm. Answering No unmasks only the clicked node,
               // which is enough to leave the tree not fully masked; any other answer keeps the
               // change.
               top = (TestObjectTreeNode)owner.rootNode.getUserObject();
               if(owner.isMasked(top.getTestObjectProperties()))
               {
                  if (JOptionPane.showConfirmDialog(owner, Message.fmt("vp.ui.tree.mask.warning"), "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) 
                	        == JOptionPane.NO_OPTION) {
                     slp.setSelected(true);
                     testObj.setMasked(false);
                     owner.model.nodeChanged(dmtn);
                  }
               }
            }

            // Consumed only for handled check-box clicks in an editable tree.
            event.consume();
         }

      }
   }

   public static class LocalTreeCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer
   {
      private final TestObjectTree owner;
      public LocalTreeCellRenderer(TestObjectTree owner)
      {
         this.owner = owner;
      }
      /**
       * The icon comes from the node's "#role" through RoleMap; without a role, the default icon
       * chosen by super is used. Editable trees get a new CheckBoxLabelPanel per call, while
       * read-only trees get this label with the icon replaced.
       */
      public Component getTreeCellRendererComponent(JTree tree, Object value, 
                                  boolean sel, boolean expanded, boolean leaf, int row, 
                                  boolean hasFocus)
      {
         // Called first because it sets the text, colours and the closed/open/leaf icon that
         // getIcon reads below.
         super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
         if(value != null && value instanceof DefaultMutableTreeNode)
         {
            Object uo = ((DefaultMutableTreeNode)value).getUserObject();
            if(uo != null && uo instanceof TestObjectTreeNode)
            {
               TestObjectTreeNode n = (TestObjectTreeNode)uo;
	           ITestObjectDescriptor tobj = n.getTestObjectProperties();
               Object dpRole = (tobj!=null) ? tobj.getTestObjectProperty("#role") : null;
               Icon imageIcon = null;
               if (dpRole != null) {
                  String sRole = dpRole.toString();
                  imageIcon = RoleMap.getImageIcon(sRole);
               }
               else
                  imageIcon = getIcon();
               if(owner.isEditable)
               {
                  CheckBoxLabelPanel slp = new CheckBoxLabelPanel(uo.toString(), imageIcon, sel, -1, 0);
                  // The box is ticked when the descriptor is not masked, the same rule the mouse
                  // listener toggles.
                  slp.setCheckBoxSelected(!tobj.getMasked());
                  return slp;
               }
               else 
               {
                  // The icon is replaced only when RoleMap returns one. Otherwise super's closed,
                  // open or leaf icon stays.
                  if (imageIcon != null)
                     setIcon(imageIcon);
               }
            }
         }
         return this;
      }
   }

   /**
    * Builds the title strip, tree, renderer and listeners. The sheets, split pane and dirty bit
    * stay null here; the longer constructors set them after this one returns.
    */
   public TestObjectTree( TestObjectProperties testObj, boolean isEditable, String sDefaultDescrip)
   {
      this.isEditable = isEditable;
      // Passes false because the model does not exist yet. The pattern must be in place before
      // constructNode builds nodes that use it for labels.
      updateDescription(sDefaultDescrip, false);
      
      setLayout(new BorderLayout());
      
      JPanel pnlLabel = new JPanel();
      pnlLabel.setLayout(new BorderLayout());
      pnlLabel.setBackground(new Color(SystemColor.activeCaption.getRGB()));
      JLabel lbl = new JLabel(" "+Message.fmt("ui.vp.testobjecttree.title"));
      lbl.setFont(new Font("Dialog", Font.BOLD, 12));
      lbl.setForeground(new Color(SystemColor.activeCaptionText.getRGB()));
      pnlLabel.add(lbl, BorderLayout.WEST);
      add(pnlLabel, BorderLayout.NORTH);
   
      // Also sets firstDataNode as a side effect of the recursive build.
      rootNode = constructNode(testObj);
      model = new javax.swing.tree.DefaultTreeModel(rootNode);      
   
      tree = new JTree(model);
      tree.setShowsRootHandles(true);
  
      pane.setViewportView(tree);
      pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      add(pane, java.awt.BorderLayout.CENTER);

      // These icons are the fallback for nodes with no "#role" property.
      DefaultTreeCellRenderer tcrTemp = new LocalTreeCellRenderer(this);
	  tcrTemp.setClosedIcon(UiUtil.createImageIcon("test_object_w_subobjects_16"));
	  tcrTemp.setOpenIcon(UiUtil.createImageIcon("test_object_w_subobjects_expanded_16"));
	  tcrTemp.setLeafIcon(UiUtil.createImageIcon("testobject_16"));
      tree.setCellRenderer(tcrTemp);

      TreeSelectionModel selectionModel = tree.getSelectionModel();
      // Single selection means each selection event names one node, which the selection listener
      // expects.
      selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      selectionModel.addTreeSelectionListener(new TreeSelectListener());
      MouseListener ml = new MouseListener(this);
      tree.addMouseListener(ml);
   }
   public TestObjectTree( TestObjectProperties testObj,  PropertySheet propertysheet, boolean isEditable, String sDefaultDescrip)
   {
      this(testObj, isEditable, sDefaultDescrip);
      this.recPropertySheet = propertysheet;
   }
   /**
    * Sets the sheets, split pane and dirty bit, then selects the first node with data.
    */
   public TestObjectTree( TestObjectProperties testObj,
                          PropertySheet propertysheet,
                          PropertySheet propertysheetAdmin,
                          MetadataSheet metadatasheet,
                          JSplitPane jsplitpane, 
                          DirtyBit _dirtyBit,
                          boolean isEditable, 
                          String sDefaultDescrip)
   {
      this(testObj, isEditable, sDefaultDescrip);
      this.recPropertySheet = propertysheet;
      this.adminPropertySheet = propertysheetAdmin;
      this.metaSheet = metadatasheet;
      this.splitPane = jsplitpane;
      this.dirtyBit = _dirtyBit;
      // Selection comes after the fields are assigned because addSelectionPath fires valueChanged
      // right away, which reads metaSheet and splitPane. If no descriptor has data, nothing is
      // selected on start.
      if (firstDataNode != null) 
      {
         TreePath path = new TreePath(firstDataNode.getPath());
         tree.expandPath(path);
         tree.makeVisible(path);
         tree.addSelectionPath(path);
      }
   }

   /**
    * Null or empty strings leave the pattern unchanged. With bUpdate, nodeStructureChanged makes
    * the tree ask for every label again, which needs the model to exist.
    */
   protected void updateDescription(String sDefaultDescrip, boolean bUpdate)
   {
      if (null != sDefaultDescrip && (!sDefaultDescrip.equals("")))
      {
         defaultDescription = sDefaultDescrip;
         if (bUpdate)
            model.nodeStructureChanged(rootNode);
      }
   }
   
   /**
    * Releases the sheets, panes and tree and nulls them. It must be the last call made on this
    * object.
    */
   public void cleanup()
   {
      if (recPropertySheet != null)
      {
         recPropertySheet.cleanup();
         recPropertySheet = null;
      }
      if (adminPropertySheet != null)
      {
        adminPropertySheet.cleanup();
        adminPropertySheet = null;
      }
      if (metaSheet != null)
      {
         metaSheet.cleanup();
         metaSheet = null;
      }
      if (splitPane != null)
      {
         splitPane.removeAll();
         splitPane = null;
      }
      if (right != null)
      {
         if (right instanceof Container)
         {
            Container c = (Container)right;
            c.removeAll();
         }
         right = null;
      }
      if (pane != null)
      {
         pane.removeAll();
         pane = null;
      }
      if (tree != null)
      {
         tree.removeAll();
         tree = null;
      }
      rootNode = null;
      firstDataNode = null;
      lastSelected = null;
   }
   /**
    * Recurses depth-first, adding children in array order. A node allows children only when its
    * descriptor has at least one, and every descriptor in the tree must be a TestObjectProperties
    * for the cast.
    */
   private javax.swing.tree.DefaultMutableTreeNode constructNode(ITestObjectDescriptor testobj)
   {
      ITestObjectDescriptor [] tobj = testobj.getChildren();
      int num = 0;
      if (tobj != null)
          num = tobj.length;

      javax.swing.tree.DefaultMutableTreeNode temp = new javax.swing.tree.DefaultMutableTreeNode(
                                       (new TestObjectTreeNode((TestObjectProperties)testobj)),(num!=0));
      // The check for null means only the first node with data in preorder is kept.
      if (firstDataNode == null && testobj.getData() != null) {
         firstDataNode = temp;
      }
      
      for (int i=0; i < num; i++) {
         temp.add(constructNode(tobj[i]));
      }

      return temp;
   }

   /**
    * Same build as above, and it also records the node whose "#id" matches pset's "#id".
    */
   private javax.swing.tree.DefaultMutableTreeNode constructNode(ITestObjectDescriptor testobj, PropertySet pset)
   {
      ITestObjectDescriptor [] tobj = testobj.getChildren();
      int num = 0;
      if (tobj != null)
          num = tobj.length;

      javax.swing.tree.DefaultMutableTreeNode temp = new javax.swing.tree.DefaultMutableTreeNode(
                                       (new TestObjectTreeNode((TestObjectProperties)testobj)),(num!=0));

      if (firstDataNode == null && testobj.getData() != null) {
         firstDataNode = temp;
      }
 
      // remember the node whose id matches the previously selected test object
      Object oid = ((TestObjectProperties)testobj).getTestObject().getProperty("#id").getValue();
      // Only a compare result of exactly 100 counts as a match. A later match in preorder
      // overwrites an earlier one, so the last one wins.
      if (100 == RegisteredConverters.doCompare(pset.getProperty("#id").getValue(), oid)) {
          lastSelected = temp;
      }
      
      for (int i=0; i < num; i++) {
         temp.add(constructNode(tobj[i], pset));
      }

      return temp;
   }

   /**
    * Walks up the parent chain to the first JFrame. If there is none, the loop ends with null,
    * frame stays null, and the next call searches again.
    */
   public JFrame getFrame() 
   {
       if (this.frame != null) {
         return this.frame;
       }


       Container parent = this.getParent();
       while (parent != null) {
	      if (parent instanceof JFrame) {
	          break;
	      }
          parent = parent.getParent();
       }
       this.frame = (JFrame)parent;
       return this.frame;
   }

   /**
    * For each RegisteredDialog owned by the metadata sheet's frame, updateValueObject runs before
    * the dialog is hidden. Any exception, including one from a null metaSheet, ends the method
    * silently.
    */
   public  void closeClosableInternalDialogs() 
   {
      try
      {
         JFrame frame = this.metaSheet.getFrame();
         if (frame != null && frame instanceof JFrame) {
      	     Window[] underlings = ((JFrame)frame).getOwnedWindows();
             if (underlings != null) {
                for (int i=0; i < underlings.length; i++) {
		           if (underlings[i] instanceof RegisteredDialog) {
                      ((RegisteredDialog)underlings[i]).updateValueObject();
			          underlings[i].setVisible(false);
                   }
                }
             }
          }
      }
      catch(Exception e)
      {
      }
   }

   /**
    * Requires a current selection, whose test-object properties give the "#id" to look for. It
    * rebuilds the tree from newTree and installs it as the model root. Reselecting the matching
    * node then fires valueChanged, which fills the right side again.
    */
   public void refresh(TestObjectProperties newTree) 
   {
      TreePath lastPath = tree.getSelectionPath();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) lastPath.getLastPathComponent();
      TestObjectTreeNode tn = (TestObjectTreeNode) node.getUserObject();
      TestObjectProperties tp = tn.getTestObjectProperties();
      PropertySet pset = tp.getTestObject();

      rootNode=null;
      lastSelected = null;
      rootNode = constructNode(newTree, pset);
      // The right side is emptied first. If no node matches, it stays empty.
      this.splitPane.setRightComponent(null);
      DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
      model.nodeStructureChanged(rootNode);
      model.setRoot(rootNode);
      model.reload();
      if (lastSelected != null)
      {
         TreePath path = new TreePath(lastSelected.getPath());
         tree.expandPath(path);
         tree.makeVisible(path);
         tree.addSelectionPath(path);
      }

      // Puts focus back into the right-hand ToolbarPanel after reselection.
      if(right instanceof ToolbarPanel)
         ((ToolbarPanel)right).setComponentFocus();
   }

   /**
    * Returns true only when this node and every descendant are masked. && stops recursing at the
    * first false. Example: a masked root with children [masked, unmasked] gives false.
    */
   private boolean isMasked(ITestObjectDescriptor testobj)
   {
      boolean bRetVal = true;
      if(!testobj.getMasked())
         return false;
         
      ITestObjectDescriptor [] tobj = testobj.getChildren();
      int num = 0;
      if (tobj != null)
          num = tobj.length;

         
      for (int i=0; i < num; i++) {
         bRetVal = bRetVal && isMasked(tobj[i]);
      }

      return bRetVal;
   }
   
   /**
    * The box spans nHeight from the row's left and top edges, with the edges themselves excluded.
    * Example: for bounds x=40, y=18, height=18, clicks with x from 41 to 57 and y from 19 to 35
    * hit.
    */
   private boolean insideCheckBox(int x, int y, int xPos, int yPos, int nWidth, int nHeight)
   {
      boolean bRes = false;

      // the check box is a square of the row height at the left of the row
      if(x < xPos + nHeight
         && x > xPos
         && y < yPos + nHeight
         && y > yPos)
         bRes = true;
 
      return bRes;
   }
}
