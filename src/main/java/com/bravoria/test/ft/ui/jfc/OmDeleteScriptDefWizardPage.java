/*
 * Lists, as a two-level tree, the scripts that refer to the object being deleted or to any object
 * below it. createControl builds a label and an empty JTree whose root is labelled with the
 * datastore and map name, and it must run before aboutToDisplay, which uses treeRoot and
 * scriptAssets. aboutToDisplay refreshes the datastore, clears the tree and collects the ids of
 * the whole subtree. It hands them to a ScriptDefinitionManager, which calls back startScript once
 * per script and foundElement once per match. currentScriptNode carries the open script node
 * between callbacks, and endScript gives a script with no matches a single "(none)" child.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ScriptDefinitionManager;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Implements page 2 of the Delete Object Wizard.  This page allows the user to
 * verify the scripts the will be modified by deleting the specified objects.
 * 
 */

public class OmDeleteScriptDefWizardPage extends WizardPage implements ScriptDefinitionManager.IScriptTracker
{
   // Debug trace stuff:
   private static FtDebug debug = new FtDebug("ui");

   // Define page name to be used in various places:
   public static final String PAGE_NAME = "OmDeleteScriptDefWizardPage";

   // Suffix marking read only scripts:
   public static final String READ_ONLY = " (Read Only)";

   // Connecting elements:
   private IOmObjectMapEditor editor = null;
   /**
    * Root of the subtree being deleted; its own id and the id of every object below it are
    * searched for.
    */
   private IMappedTestObject deleteMTO = null;

   // Controls on this page:
   private JPanel containerPane = null;
   private JLabel description = null;
   /**
    * Holds the script tree; it is created in createControl and refilled on every aboutToDisplay.
    */
   private JTree scriptAssets = null;

   // Tree objects:
   DefaultMutableTreeNode treeRoot = null;
   /**
    * Script node that foundElement adds to. It is replaced on each startScript and stays set after
    * the scan ends, so endScript can still close the last script.
    */
   DefaultMutableTreeNode currentScriptNode = null;

   /**
    * Instantiates a Delete Test Object Wizard page2 with the given title and description.
    * @param editor is the associated object map editor.
    * @param deleteMTO is the test object to be deleted.
    */
   public OmDeleteScriptDefWizardPage(IOmObjectMapEditor editor, IMappedTestObject deleteMTO)
   {
      // Call the parent constructor:
      super(PAGE_NAME);

      // Set the completion attribute to false until the dialog needs to be made active:
      setPageComplete(false);

      // Set the title and description for this dialog page:
      setTitle(Message.fmt("map.ui.delete.page2_title"));
      setDescription(Message.fmt("map.ui.delete.page2_description"));

      // Remember the editor and objects:
      this.editor = editor;
      // Only references are kept; the editor supplies the datastore and map name used both for the
      // root label and for the script scan.
      this.deleteMTO = deleteMTO;

      // Mark the page complete:
      setPageComplete(true);
   }

   /**
    * Creates the visual controls of this page publishing them for the calling application.
    * @param parentComponent is the parent container for the dialog created.
    * @return The visual dialog component that has been created and published.
    */
   public Container createControl(Container parentComponent)
   {
      // Build the main container:
      containerPane = new JPanel();

      // Do a BorderLayout:
      containerPane.setLayout(new BorderLayout());

      // Set the size of the main pane to just about that of the wizard&apos;s presentation window. 
      containerPane.setPreferredSize(new Dimension(370, 250));
      // Fixed at 370 by 250; the tree gets the space the BorderLayout leaves below the label,
      // whose preferred height is 20.
      containerPane.setBounds(0, 0, 370, 250);

      // Create a label to describe the dialog:
      description = new JLabel(Message.fmt("map.ui.delete.scriptdef.nodes.description"));
      description.setHorizontalAlignment(SwingConstants.LEFT);
      description.setPreferredSize(new Dimension(300, 20));
      description.setAlignmentX(Component.LEFT_ALIGNMENT);
      description.setAlignmentY(Component.TOP_ALIGNMENT);

      // Add the label to the top of the tree display:
      containerPane.add(description, BorderLayout.NORTH);

      // Build the tree that will contain the OM hierarchy:
      scriptAssets = new JTree();
      scriptAssets.setSize(new Dimension(360, 200));
      scriptAssets.setPreferredSize(new Dimension(360, 200));

      // Establish the tree renderer:
      DefaultTreeCellRenderer treeRenderer = new LocalTreeCellRenderer(this);
      // Script nodes have children, so they take the script icon whether open or closed; matched
      // elements and the "(none)" node are leaves and take the test object icon.
      treeRenderer.setClosedIcon(UiUtil.createImageIcon("script_support_16"));
      treeRenderer.setOpenIcon(UiUtil.createImageIcon("script_support_16"));
      treeRenderer.setLeafIcon(UiUtil.createImageIcon("testobject_16"));
      scriptAssets.setCellRenderer(treeRenderer);

      // Show the tree handles:
      scriptAssets.setShowsRootHandles(true);

      // Only allow single nodes to be selected:
      scriptAssets.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

      // Create the tree root node using the name of the mapping:
      treeRoot = new DefaultMutableTreeNode(editor.getDatastore() + " : " + editor.getMapName());

      // Locate the tree data model:
      DefaultTreeModel treeModel = (DefaultTreeModel) scriptAssets.getModel();

      // Set the root of the tree to our local root note:
      treeModel.setRoot(treeRoot);

      // Add the tree to the bottom of the tree display:
      containerPane.add(scriptAssets, BorderLayout.CENTER);

      // Return the container:
      return containerPane;
   }

   /**
    * Called by the framework when help is requested for this page. 
    */
   public void performHelp()
   {
      // Opens a help topic that differs from the one used by the first delete page.
      UiUtil.showHelp("OmDeleteTestObjectDetails.htm");
   }

   /**
    * Called by the framework when the page is about to be displayed.  This
    * is our cue to discover and present the asset locations for the objects
    * to be deleted.
    */
   public void aboutToDisplay()
   {
      // Refresh the datastore:
      DatastoreDefinition.refresh(editor.getDatastore());

      // Reset the existing nodes:
      treeRoot.removeAllChildren();

      // Locate all occurrences of the ids of the delete annd children:
      ScriptDefinitionManager manager = new ScriptDefinitionManager(editor.getDatastore(), editor.getMapName());
      // Each script is reported through startScript and each match through foundElement, and both
      // append nodes directly under treeRoot.
      manager.locateMapIds(getIds(deleteMTO), this, true);
      // No startScript follows the last script, so it is closed here; without this call, a last
      // script with no matches would show no "(none)" child.
      endScript();

      // Tell the UI that the model has changed:
      DefaultTreeModel treeModel = (DefaultTreeModel) scriptAssets.getModel();
      // Nodes were added to the DefaultMutableTreeNode objects directly rather than through the
      // model, so the JTree learns of them only from this notice.
      treeModel.nodeStructureChanged(treeRoot);

      // Layout the tree again:
      scriptAssets.invalidate();

      // Hide the root of the tree:
      scriptAssets.setRootVisible(false);

      // Expand all parents:
      int cc = treeRoot.getChildCount();
      // Only scripts with real matches are expanded, and a script whose only child is "(none)"
      // stays collapsed; with script A holding two matches and script B none, only A is opened.
      for (int i = 0; i < cc; i++)
      {
         // Get the next child:
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeRoot.getChildAt(i);

         // Check if it has children:
         if (hasScriptReferences(node))
            scriptAssets.expandPath(new TreePath(node.getPath()));
      }

      // Show the next & finish buttons:
      setPageComplete(true);
   }

   /**
    * Returns an array of ids for each of the MTO children as well as this
    * test object.
    * @param mto is the root object
    */
   private String[] getIds(IMappedTestObject mto)
   {
      // Create a vector to hold the nodes:
      Vector v = new Vector(100);

      // Collect the objects:
      getIds(mto, v);

      // Convert the vector to an array:
      int count = v.size();
      // The array keeps the depth-first order in which the objects were collected, with the root
      // first.
      String[] ids = new String[count];
      for (int i = 0; i < count; i++)
         ids[i] = ((IMappedTestObject) v.get(i)).getId();
      return ids;
   }

   /**
    * Collects each of the children & stores them in the vector.
    * @param root is the tree to process
    * @param v is the vector of collected nodes.
    */
   private void getIds(IMappedTestObject root, Vector v)
   {
      // Store the root:
      v.addElement(root);

      // Process each of the children:
      IMappedTestObject[] children = root != null ? root.getChildren() : null;
      // A null root, or a root without children, gives a count of zero and ends the recursion. For
      // a root with children c1 and c2, where c1 has one child d, the collected order is root, c1,
      // d, c2, which gives four ids.
      int count = children != null ? children.length : 0;
      for (int i = 0; i < count; i++)
         getIds(children[i], v);
   }

   /**
    * Called by the script locator to start a new script block.
    * @param scriptName is the name of the script about to be processed.
    * @param readOnly is true if the scriptName is read only.
    */
   public void startScript(com.bravoria.test.ft.script.impl.ScriptDefinition scriptDef,
                           com.bravoria.test.ft.cm.CMScriptTransaction cm, boolean readOnly, boolean isCheckedIn)
   {
      startScript(scriptDef.getScriptName(), readOnly);
   }

   public void startScript(String scriptName, boolean readOnly)
   {
      // Mark the last script done:
      endScript();

      // Mark this script reference read only if needed:
      String label = readOnly ? scriptName + READ_ONLY : scriptName;

      // Create a subnode for this script:
      currentScriptNode = new DefaultMutableTreeNode(label);

      // Add the script to the root:
      treeRoot.add(currentScriptNode);
   }

   /**
    * Marks the end of the current script, if there is one.
    */
   private void endScript()
   {
      // End the current script's nodes:
      if (currentScriptNode != null)
      {
         // Check if there are no children; add (none):
         if (currentScriptNode.getChildCount() == 0)
            currentScriptNode.add(new DefaultMutableTreeNode(Message.fmt("map.ui.scriptdef.delete.none")));
      }
   }

   /**
    * Returns true if the given node has one or more children other than a single (none) node.
    * @param node is the node of interest.
    */
   private boolean hasScriptReferences(DefaultMutableTreeNode node)
   {
      // Return false if none:
      if (node == null || node.getChildCount() == 0)
         return false;

      // Check for more than one child:
      if (node.getChildCount() > 1)
         return true;

      // Get the first and only child:
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(0);

      // Check if it&apos;s a none node:
      return !childNode.getUserObject().equals(Message.fmt("map.ui.scriptdef.delete.none"));
   }

   /**
    * Called by the script locator whenever an element is found that is
    * associated with a script.
    * @param element is the element that was found as part of the script scan.
    * @param id is the asset id of the element found.
    */
   public void foundElement(String element, String id)
   {
      // Create a node for the element:
      currentScriptNode.isLeaf();
      // Relies on startScript having run before any match is reported, because currentScriptNode
      // starts out null. Each match becomes a leaf labelled with the element text; the id argument
      // is not displayed.
      currentScriptNode.add(new DefaultMutableTreeNode(element));
   }

   /**
    * Inner class that renders nodes on the tree.  Unselected nodes of read only scripts are
    * rendered in red.  Otherwise, SwingTree&apos;s cell renderer takes care of the
    * rendering.
    */

   public static class LocalTreeCellRenderer extends DefaultTreeCellRenderer
   {
      // Define a reference to the parent of this class&apos;  instance:
      private final OmDeleteScriptDefWizardPage page;

      /**
       * Instantiate a new cell renderer object for this tree.
       */
      public LocalTreeCellRenderer(OmDeleteScriptDefWizardPage page)
      {
         super();
         this.page = page;
      }

      /**
       * Returns the component derived from the value of the cell associated with the
       * given node.  If the value names a read only script, the text is drawn in red.
       *
       * @param tree is the modeled tree object
       * @param value is the cell to render
       * @param selected is true if the cell is selected
       * @param expanded is true if the cell has been expanded
       * @param leaf is true if the cell is a leaf (do not draw [...])
       * @param row is the row occupied by the cell
       * @param hasFocus is true if the cell has focus
       * @return the component to do the actual rendering of the associated cell.
       */
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
      {
         // Call our parent's method to do its part:
         super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

         // Make sure we have a handle to the node:
         if (value != null && value instanceof DefaultMutableTreeNode)
         {
            // Get Cast the value as a node:
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

            // Extract the node&apos;s user object:
            Object uo = node.getUserObject();

            // See if it&apos;s a read only node:
            if (uo instanceof String)
            {
               // Cast the object as a string and check the suffix:
               String uos = (String) uo;
               // Only script nodes can match, because startScript is the only place that adds the
               // READ_ONLY suffix, as in "Main (Read Only)". Selected rows keep the colors set by
               // the super call. That call resets the foreground on every call, so red set for one
               // row doesn't carry over to the next row this shared component paints.
               if (!selected && uos.endsWith(READ_ONLY))
                  setForeground(Color.red);
            }
         }

         // Return this component:
         return this;
      }
   }
}
