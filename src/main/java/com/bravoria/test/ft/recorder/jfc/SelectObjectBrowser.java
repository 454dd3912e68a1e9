/*
 * Presents a scrollable tree of the test objects in every test context except the client and the
 * current one, with one node per supported domain under a hidden root, and reports each selected
 * object to an ISelectObject. setSelectedObject must be called first; it builds a new tree, fills
 * the domain level and opens the path to a given object. Children load lazily: each node's
 * TestObjectData fetches its children once, and treeWillExpand loads one level below an expanding
 * node. Lookups of children, parents and top objects go through the TestObjectManager when one is
 * given, else through the test objects.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedDomainTestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SelectObjectBrowser extends JScrollPane implements 
                                              TreeWillExpandListener
{
   private static final FtDebug debug = new FtDebug("ui");

   private ISelectObject selectObject = null;
   /**
    * True gives discontiguous multi-selection in displayTopLevel; false allows a single node.
    */
   private boolean allowMultipleSelection = false;

   /**
    * May be null; each lookup helper at the end then asks the test object itself.
    */
   private TestObjectManager testObjMgr = null;

   private JTree tree = null;
   private DefaultTreeModel treeModel = null;

   private DefaultMutableTreeNode treeRoot = null;
   private DefaultMutableTreeNode selectedNode = null;

   private static final String HTML_HEAD = "<html><font color=maroon><b><i>";
   private static final String DOMAIN_TAIL = ": </i></b></font>";
   private static final String HTML_TAIL = "</html>";
   /**
    * Shared by every node label; each TestObjectData constructor sets both again from the message
    * catalog, so they are set before any label is built.
    */
   private static String domainHead = null;
   private static String pidLabel = null;   

   public SelectObjectBrowser(ISelectObject selectObject, TestObjectManager testObjMgr, boolean multiple)
   {
      this.selectObject = selectObject;
      this.testObjMgr = testObjMgr;
      allowMultipleSelection = multiple;      
      setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
   }

   public void setSelectedObject(CachedTestObject selected)
   {
      // Every call discards the earlier tree and builds a new one, so nodes loaded before are
      // fetched again.
      treeRoot = new DefaultMutableTreeNode("<TestObjectRoot>");
      tree = new JTree(treeRoot);
      setViewportView(tree);

      // Listen for when the tree node will expand
      tree.addTreeWillExpandListener(this);      
      // Get the tree model
      treeModel = (DefaultTreeModel)tree.getModel();
      // Display the top level 
      displayTopLevel();
      // Display the selected node in the tree   
      if (selected != null)      
        displayTestObject(selected);
   }

protected void displayTopLevel()
{
   // Add a node for each domain of the other test contexts
   initializeRoot(treeRoot);

   // Setting the root makes the model report a changed structure, so the tree picks up the domain
   // nodes added after it was built.
   treeModel.setRoot(treeRoot);
   tree.setRootVisible(false);

   // Expand the tree to show all nodes under the root
   int numChildren = treeRoot.getChildCount();
   DefaultMutableTreeNode child = null;
   for(int i=0; i<numChildren; i++) {
      child = (DefaultMutableTreeNode)treeRoot.getChildAt(i);
      // Each expansion fires treeWillExpand, which loads the children of every top object of that
      // domain.
      tree.expandPath(new TreePath(child.getPath()));
   }
   
   TreeSelectionModel tsm = tree.getSelectionModel();
   if (!allowMultipleSelection)
     tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
   else
     tsm.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

   // Handle when the selection changes
   tsm.addTreeSelectionListener(new LocalTreeSelectionListener());   

   // Select the first node
   if (treeRoot.getChildCount() != 0)
     tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)treeRoot.getChildAt(0)).getPath()));
}

protected void initializeRoot(DefaultMutableTreeNode root)
{
   // Get the current list of TestContexts
   TestContext.Reference[] contexts = TestContext.getTestContexts();
   // A null array of contexts, like a null array of domain names below, counts as empty.
   int numContexts = (contexts != null ? contexts.length : 0);
  
   for(int i=0; i<numContexts; i++) {
      TestContext.Reference ref = contexts[i];
      // Ignore the client and the current TestContext
      if ((ref.isClient()) || (ref.isCurrentContext()))
        continue;

      // Get all the domains for this context      
      Object domains[] = ref.getSupportedDomainNames();
      int numDomains = (domains != null ? domains.length : 0);

      for(int j=0; j<numDomains; j++) {
         // Create the domain TestObject
         CachedDomainTestObject testObj = new CachedDomainTestObject(ref, domains[j].toString(), testObjMgr);
         // Create the TestObjectData with a marker that this is the top level
         TestObjectData mappableData = new TestObjectData(testObj, true);
         // Add a node for this Domain TestObject
         DefaultMutableTreeNode node = new DefaultMutableTreeNode(mappableData);
         // Add all the top level children to the Domain node   
         mappableData.addChildren(node);
         // Add this Domain node to the root
         root.add(node);
      }
   }
}

	/*************************************************************************************************
	 * displayTestObject
	 * Displays the node for the specified TestObject.
	 * @param testObj The TestObject to display.  
	 */
protected void displayTestObject(CachedTestObject testObj)
{
   if (testObj == null)
      return;

   // Build up an array of ancestors of this TestObject
   Vector ancestors = getAncestors(testObj);
   // Add all the ancestors to the tree
   DefaultMutableTreeNode node = addNodes(ancestors);
   // Display the node for the TestObject in the tree
   display(node);  
}

protected Vector getAncestors(CachedTestObject currentTestObject)
{
   // Recursion climbs mappable parents until one lookup returns null and appends each object on
   // the way back, so the list runs from the topmost ancestor to the object itself: an object
   // under a panel under a frame with no parent gives frame, panel, object.
   CachedTestObject parentTestObject = getMappableParent(currentTestObject);
   if (parentTestObject == null) {
      Vector ancestors = new Vector();
      ancestors.addElement(currentTestObject);
      return ancestors;
   } else {
      Vector ancestors = getAncestors(parentTestObject);
      ancestors.addElement(currentTestObject);
      return ancestors;
   }
}

protected DefaultMutableTreeNode addNodes(Vector ancestors)
{
   // Returns null for an empty chain or an unmatched top ancestor, and display then selects
   // nothing.
   if ((ancestors == null) || (ancestors.size() == 0))
      return null;

   // Get the top ancestor
   CachedTestObject testObj = (CachedTestObject)ancestors.elementAt(0);
   // Get all the children of the root of the tree
   int numChildren = treeRoot.getChildCount();
   for(int i=0; i<numChildren; i++) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeRoot.getChildAt(i);
      for (int j=0; j<child.getChildCount(); j++) {
      	 // Each child of each domain node is checked.
         DefaultMutableTreeNode domainTestObjNode = (DefaultMutableTreeNode)child.getChildAt(j);
         TestObjectData tod = (TestObjectData)domainTestObjNode.getUserObject();
         // equals compares through isSameObject on the held test object, not by reference.
         if (tod.equals(testObj)) {
         	// This is the node for the top ancestor.  Add its children.
            tod.addChildren(domainTestObjNode);
            // The walk continues at index 1, since index 0 has just been matched.
            return addNodes(ancestors, 1, domainTestObjNode);
         }            
      }
   }   
   // The top ancestor was not found in the tree
   debug.debug("SelectObjectBrowser.addNodes: did not find top ancestor in the tree");
   return null;      
}

private DefaultMutableTreeNode addNodes(Vector ancestors, int index, DefaultMutableTreeNode parent)
{
   // Once every ancestor is matched, the node of the last one, the object itself, is returned.
   if (index >= ancestors.size())
      return parent;
   // Get the next TestObject node to find
   CachedTestObject testObj = (CachedTestObject)ancestors.elementAt(index);   
   int numChildren = parent.getChildCount();
   for(int i=0; i<numChildren; i++) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
      TestObjectData tod = (TestObjectData)child.getUserObject();
      if (tod.equals(testObj)) {
      	  // This is the node for this TestObject.  Add all the children.
          tod.addChildren(child);
          // Add all the nodes for the other ancestors under this TestObject
          index++;
          return addNodes(ancestors, index, child);
      }
   }
   // The TestObject was not found in the tree
   debug.debug("SelectObjectBrowser.addNodes: did not the TestObject in the tree.  Index=" + index);
   // When a level has no match the deepest matched node is returned, so display selects the
   // nearest loaded ancestor: with frame, panel, button and no panel node under frame, the frame
   // node is selected.
   return parent;   
}   

protected void display(DefaultMutableTreeNode node)
{
   if (node != null) {      
   	  // Construct the path to the node 
      TreePath pathToRoot = new TreePath(node.getPath());
      // Set the path as the selection of the tree
      tree.setSelectionPath(pathToRoot);
      // Scroll the path to the visible area of the tree
      tree.scrollPathToVisible(pathToRoot);
   }
}
      
	/*************************************************************************************************
	 * treeWillExpand 
	 * Handle when the node is going to expand.  Since we lazily create nodes, adjust the tree before 
	 * it expands adding the appropriate children.
	 * @param e TreeExpansionEvent, The event for the treewillexpand.
	 * @exception javax.swing.tree.ExpandVetoException   As required in the listener interface.  The
	 * method does not throw this exception.
	 */
 public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
    // The expanding node's children are already present; the loop gives each of them its own
    // children, so the level beyond the one being revealed is ready when it is opened.
    int numAddChildren = node.getChildCount();
			
    // See if we need to add children BEFORE putting up the hour glass.    
    Cursor hourGlassCursor = null;
    Cursor defaultCursor = null;
    try {
      // No wait cursor is shown for a node without children, since the loop then does nothing.
      if (numAddChildren > 0) {
      	 // Save the previous cursor      	 
         defaultCursor = getCursor();
         // If we are already showing the hour glass, don't change the cursor
         if (defaultCursor == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) {
            // Clearing the saved cursor keeps the finally block from resetting it, so an outer
            // caller that set the wait cursor keeps it until it restores its own.
            defaultCursor = null;
         } else {
         	// Set the cursor to the hour glass
            hourGlassCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            setCursor(hourGlassCursor);
         }
      }

      // Add the children for this TestObject
      for(int i=0; i<numAddChildren; i++) {
         DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);    	    
         TestObjectData tod = (TestObjectData)childNode.getUserObject();
     // Add all the children.
         tod.addChildren(childNode);
      }
    } finally {
    	// Change the cursor back to the normal cursor
       if (defaultCursor != null) {
          // Runs even when a child lookup throws, so the cursor never stays as the hourglass set
          // here.
          setCursor(defaultCursor);
       }		    
    }
}

  /*************************************************************************************************
   * treeWillCollapse 
   * Handle when the node is going to collapse.
   * @param e TreeExpansionEvent, The event for the treewillcollapse.
   * @exception javax.swing.tree.ExpandVetoException   As required in the listener interface.  The
   * method does not throw this exception.
   */
public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {}   

// *************************************************************
// 	Internal Classes
// *************************************************************
protected class LocalTreeSelectionListener implements TreeSelectionListener
{
   public void valueChanged(TreeSelectionEvent e)
   {
      // getPath gives the first of the paths changed in the event; when that path was removed,
      // the tree's remaining selection is used instead.
      TreePath path = e.isAddedPath() ? e.getPath() : tree.getSelectionPath();
      if (path != null) {
         debug.verbose("SelectObjectBrowser: valueChanged: getLastPathComponent");
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();            
         debug.verbose("SelectObjectBrowser: valueChanged: getUserObject");
         TestObjectData tod = (TestObjectData)node.getUserObject();
    	    
         // A node without user data leaves the receiver's selection as it was, while selectedNode
         // still moves to it.
         if (tod != null) {
            CachedTestObject testObj = tod.getTestObject();
            // Ignore domain nodes
            if (!(testObj instanceof CachedDomainTestObject))
               selectObject.setSelectedObject(testObj);
            else
               selectObject.setSelectedObject(null);
         }
         
         selectedNode = node;
      }
      else
         selectedNode = null;
      debug.verbose("SelectObjectBrowser: valueChanged: complete");
   }
}   

/**
 * Holds one test object as a tree node's user object and gives that node its label, its children
 * and its match test.
 */
protected class TestObjectData
{
   CachedTestObject testObj = null;
   boolean isTopLevel = false;
   /**
    * Set on the first addChildren so later calls add nothing; without it each expansion would
    * append another copy of the children.
    */
   boolean expanded = false;
   /**
    * Label built on the first toString call and reused afterwards.
    */
   String text = null;
   
   public TestObjectData(CachedTestObject testObj, boolean isTopLevel)
   {
      this.testObj = testObj;      
      this.isTopLevel = isTopLevel;
      domainHead = HTML_HEAD + Message.fmt("selectobjectbrowser.domain_node_label") + " ";
      pidLabel = Message.fmt("selectobjectbrowser.pid_label");      
   }   
   
   public CachedTestObject getTestObject()
   {
      return testObj;
   }
   
   public void addChildren(DefaultMutableTreeNode node)
   {
    if (expanded)
      return;
    expanded = true;
       
    CachedTestObject children[] = null;

    // Domain objects list their top objects; any other object lists its mappable children.
    if (testObj instanceof CachedDomainTestObject) {
      CachedDomainTestObject domainTestObj = (CachedDomainTestObject)testObj;
      children = getTopObjects(domainTestObj);
    }    
    else {
      children = getMappableChildren(testObj);
    }

    int numChildren = (children != null ? children.length : 0);
    for(int i=0; i<numChildren; i++) {
       CachedTestObject child = children[i];
       // New nodes start unexpanded, so their own children wait for a later addChildren.
       TestObjectData tod = new TestObjectData(child, false);
       DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(tod);
       node.add(childNode);
    }
    children = null;
   }
   
   public boolean equals(Object obj)
   {
      // Only TestObject arguments can match, so comparing with another TestObjectData gives false;
      // addNodes passes raw test objects for this reason.
      if (!(obj instanceof CachedTestObject))
      	return false;
      return testObj.isSameObject((CachedTestObject)obj);
      
   }
   
   public String toString()
   {
      // JTree draws each node from its toString, so this text is the node label; it is built once
      // and cached.
      if (text == null) {
        if (testObj instanceof CachedDomainTestObject) {
        
          CachedDomainTestObject domainTestObj = (CachedDomainTestObject)testObj;

          // A domain label holds the maroon bold italic domain caption and name, then the pid
          // caption with the process id in parentheses, wrapped in html that the Swing label
          // renders.
          text = domainHead + domainTestObj.getName() + DOMAIN_TAIL;

          try {
            text += pidLabel + "(" + domainTestObj.getTestContextReference().getProcessId() + ")"; 
          } finally {
            text += HTML_TAIL;
          }   
        } else {
          // Other nodes use the manager's descriptive name when a manager is set, else the
          // object's class name.
          text = (testObjMgr != null ? testObjMgr.getDescriptiveName(testObj) : testObj.getObjectClassName());
        }
      }
      return text;
   }
}



// *************************************************************
// 	Utility methods
// *************************************************************

   private CachedTestObject[] getTopObjects(CachedDomainTestObject domain) {
     // These helpers let the manager, when present, answer for top objects, children and parents;
     // otherwise the test object answers for itself.
     if (testObjMgr != null)
      return testObjMgr.getTopObjects(domain);
     else
      return domain.getTopObjects();
   }
   
   private CachedTestObject[] getMappableChildren(CachedTestObject testObj) {
     if (testObjMgr != null)
      return testObjMgr.getMappableChildren(testObj);
     else
      return testObj.getMappableChildren();
   }

   private CachedTestObject getMappableParent(CachedTestObject testObj) {
     if (testObjMgr != null)
      return testObjMgr.getMappableParent(testObj);
     else
      return testObj.getMappableParent();
   }

   
}
