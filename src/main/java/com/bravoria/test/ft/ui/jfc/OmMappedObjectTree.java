/*
 * Shows an object map as a lazily filled Swing tree inside a scroll pane and keeps the tree in
 * step with the map. Each node wraps a mapped test object in MtoData. A node's subobjects are
 * loaded once, one level ahead of what is expanded, so expand handles appear only where subobjects
 * exist. Selection changes flow through LocalTreeSelectionListener into the property display and
 * an outside listener. The popup menu, drag-and-drop merging and find-next or find-previous all
 * start from the selected node and the current find filter. Highlighting looks up the selected
 * object in the running application and flashes its screen rectangle on a separate thread.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.AmbiguousRecognitionException;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.ObjectNotInMapException;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.script.IObjectManagerEventListener;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Highlighter;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.RoleMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.IFtVerificationPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Extends JScrollPane so the tree scrolls in both directions when needed, and listens to its own
 * tree's expansions so nodes can be loaded on demand.
 */
public class OmMappedObjectTree extends JScrollPane implements TreeWillExpandListener
{
  /**
   * Prefix put before the description template for objects that have an owner, so owned entries
   * read differently from ordinary children.
   */
  protected static final String OWNED = "Owned: ";
  private static final FtDebug debug = new FtDebug("ui");

// basic engine data
  private ObjectMap objectMap = null;
  private IOmObjectMapEditor editor = null;
  private OmMappedTestObjectDisplay mtoDisplay = null;
  private boolean isEditable = false;
  private DirtyBit dirtyBit = null;
  private OmFindFilter currentFilter = null;
  /**
   * Placeholder template that mapTestObjectDescription expands for each object to build its row
   * label; updateDescription replaces it only with a non-empty string.
   */
  private String defaultDescription = "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%";
  /**
   * Created together on first use by mapTestObjectDescription and reused for every label after
   * that; marked transient so they are not written out with the component.
   */
  private transient Placeholders mapPlaceholders = null;
  private transient MtoResolvePlaceholder mapResolver = null;

// UI data
  private MtoTree tree = null;
  private DefaultTreeModel treeModel = null;
  private DefaultMutableTreeNode treeRoot = null;
  /**
   * Node last recorded by LocalTreeSelectionListener, or null when nothing is selected or only the
   * hidden root is; navigation, accept and delete all start from it.
   */
  private DefaultMutableTreeNode selectedNode = null;
  private TreeSelectionListener treeListener = null;
  /**
   * Set by the cell renderer to itself whenever it paints a selected row.
   */
  private Component selectedComponent = null;

  private JPopupMenu treePopupMenu = null;
  private JMenuItem editCutMenuItem = null;
  private JMenuItem editCopyMenuItem = null;
  private JMenuItem editPasteMenuItem = null;
  private JMenuItem editDeleteMenuItem = null;
  private JMenuItem insertTestObjectMenuItem = null;
  private JMenuItem insertDescriptionMenuItem = null;
  private JMenuItem addToScriptMenuItem = null;
  private JMenuItem acceptMenuItem = null;
  private JMenuItem acceptAllMenuItem = null;
  private JMenuItem highlightMenuItem = null;


  /**
   * The order of steps matters here. updateDescription runs with refresh off because the tree
   * model does not exist yet. treeModel must be assigned before initializeRoot, because
   * MtoData.addChildren reports structure changes through it. The root node holds the map itself
   * rather than an MtoData, so code that reaches the root checks the user object's type before
   * using it.
   */
  public OmMappedObjectTree(ObjectMap map, IOmObjectMapEditor omEditor, OmMappedTestObjectDisplay display, boolean editable, DirtyBit editorDirtyBit, TreeSelectionListener listener, String description)
  {
    objectMap = map;
    editor = omEditor;
    mtoDisplay = display;
    isEditable = editable;
    dirtyBit = editorDirtyBit;
    treeListener = listener;
    updateDescription(description, false /*refresh*/);
    currentFilter = editor.getFindFilter();

  // create tree
    treeRoot = new DefaultMutableTreeNode(map);
    // MtoTree copies isEditable when it is constructed, so that field must already be set above.
    tree = new MtoTree(this, treeRoot);
    setViewportView(tree);
    setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    DefaultTreeCellRenderer renderer = new LocalTreeCellRenderer(this);
    renderer.setClosedIcon(UiUtil.createImageIcon("test_object_w_subobjects_16"));
    renderer.setOpenIcon(UiUtil.createImageIcon("test_object_w_subobjects_expanded_16"));
    renderer.setLeafIcon(UiUtil.createImageIcon("testobject_16"));
    tree.setCellRenderer(renderer);
    // Lets treeWillExpand load grandchildren just before a node opens.
    tree.addTreeWillExpandListener(this);

    treeModel = (DefaultTreeModel) tree.getModel();
    initializeRoot(treeRoot, map);
    treeModel.setRoot(treeRoot);

    // The root stands for the map; hiding it and showing root handles makes the top-level objects
    // appear as the tree's roots.
    tree.setRootVisible(false);
    tree.expandPath(new TreePath(treeRoot.getPath()));
    tree.setShowsRootHandles(true);
    tree.setAutoscrolls(true);

  // create popup menu
    createTreePopupMenu(omEditor);
    tree.addMouseListener(new TreeMouseListener(this));

    TreeSelectionModel treeSelectModel = tree.getSelectionModel();
    // Single selection keeps selectedNode and the tree's one selection path in agreement.
    treeSelectModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    treeSelectModel.addTreeSelectionListener(new LocalTreeSelectionListener());
  }

  /**
   * Keeps this panel's flag and MtoTree's own flag in step; the popup menu reads the first, while
   * drops and drags read the second.
   */
  public void setEditable(boolean highlight)
  {
    isEditable = highlight;
    tree.setEditable(highlight);
  }

  /**
   * Drops all nodes recursively and nulls every reference so the map, editor and nodes can be
   * collected. The panel must not be used afterwards, since most methods dereference these fields.
   */
  protected void cleanup()
  {
    if (treeRoot != null)
    {
      deleteNode(treeRoot);
    }

    objectMap = null;
    editor = null;
    mtoDisplay = null;
    dirtyBit = null;
    defaultDescription = null;
    mapPlaceholders = null;
    mapResolver = null;
    treeModel = null;
    if (tree != null) tree.removeAll();
    tree = null;
    treeRoot = null;
    selectedNode = null;
    treeListener = null;
    selectedComponent = null;
  }

  /**
   * Works depth first, clearing each child's subtree before the node's own child list.
   */
  private void deleteNode(DefaultMutableTreeNode node)
  {
    int size = node.getChildCount();
    for (int i=0; i < size; i++)
    {
      deleteNode((DefaultMutableTreeNode) node.getChildAt(i));
    }

    node.removeAllChildren();
  }

  /**
   * A null or empty description is ignored and the current template stays. With refresh set,
   * nodeStructureChanged on the root makes the tree ask for every label again, so existing rows
   * show the new text.
   */
  /**
   * The template that builds the label of each object in the tree.
   */
  /**
   * The listener told of each selection change after the tree's own handling.
   */
  protected void setTreeListener(TreeSelectionListener listener)
  {
    treeListener = listener;
  }

  protected JTree getTree()
  {
    return tree;
  }

  public String getDescription()
  {
    return defaultDescription;
  }

  protected void updateDescription(String description, boolean refresh)
  {
    if (description != null && !description.equals(""))
    {
      defaultDescription = description;
      if (refresh)
        treeModel.nodeStructureChanged(treeRoot);
    }
  }

  /**
   * With refresh set, the whole tree is restructured so the renderer recolours the rows that match
   * the new filter.
   */
  protected void updateFindFilter(OmFindFilter filter, boolean refresh)
  {
    if (filter != currentFilter) // Won't work if new filter, same contents
    {
      currentFilter = filter;
      if (refresh)
        treeModel.nodeStructureChanged(treeRoot);
    }
  }

  /**
   * Adds one node for each top-level id whose object has no owner, and at once loads that node's
   * direct subobjects so top-level rows show expand handles only when they have some. A null id
   * array adds nothing.
   */
  protected void initializeRoot(DefaultMutableTreeNode root, ObjectMap map)
  {
    String[] ids = map.getTopLevelIds();
    int size = (ids == null) ? 0 : ids.length;
    for (int i=0; i < size; i++)
    {
      // The cast assumes find returns a MappedTestObject for every listed top-level id.
      MappedTestObject mto = (MappedTestObject) map.find(ids[i]);
      if (mto.getOwner() == null)
      {
        MtoData data = new MtoData(mto, true /*isTopLevel*/);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(data);
        data.addChildren(node);
        root.add(node);
      }
    }
  }

  /**
   * Rebuilds the tree from scratch for a new map: a fresh root, a cleared selected node, and then
   * the first top-level object selected if there is one. Old nodes are dropped rather than
   * reconciled as refreshMap does.
   */
  public void replaceObjectMap(ObjectMap map)
  {
    objectMap = map;

  // create tree
    treeRoot = new DefaultMutableTreeNode(map);
    selectedNode = null;
    initializeRoot(treeRoot, map);
    treeModel.setRoot(treeRoot);
    tree.setRootVisible(false);
    tree.expandPath(new TreePath(treeRoot.getPath()));
    if (treeRoot.getChildCount() != 0) tree.addSelectionPath(new TreePath(((DefaultMutableTreeNode) treeRoot.getChildAt(0)).getPath()));
  }

  /**
   * Reconciles the existing nodes with the map instead of rebuilding them, so expanded branches
   * stay expanded. The structure-change event is fired only when a node was added or removed
   * anywhere; otherwise the repaint alone picks up changed labels.
   */
  public void refreshMap()
  {
    IMappedTestObject[] mtos = getTopLevelObjects(objectMap);
    if (updateParentNode(treeRoot, mtos, null, true /*isTopLevel*/))
    {
      treeModel.nodeStructureChanged(treeRoot);
    }
    tree.repaint();
  }

  /**
   * Keeps only the top-level objects without an owner, the same rule initializeRoot uses, and
   * copies them into an array of exactly that size.
   */
  private IMappedTestObject[] getTopLevelObjects(ObjectMap map)
  {
    IMappedTestObject[] top = map.getTopLevelObjects();
    int topSize = top.length;
    Vector topLevel = new Vector(topSize);
    for (int i=0; i < topSize; i++)
    {
      if (top[i].getOwner() == null) topLevel.addElement(top[i]);
    }

    int size = topLevel.size();
    IMappedTestObject[] mtos = new IMappedTestObject[size];
    for (int i=0; i < size; i++)
    {
      mtos[i] = (IMappedTestObject) topLevel.get(i);
    }

    return mtos;
  }

  /**
   * The root carries the map rather than IMtoData, so it is routed to refreshMap. Other nodes are
   * reconciled against their object's current children and owned objects. This path fires no model
   * event, so callers notify the model themselves.
   */
  protected void refreshNode(DefaultMutableTreeNode node)
  {
    if (node == treeRoot)
    {
      refreshMap();
    }
    else
    {
      IMtoData userObject = (IMtoData) node.getUserObject();
      IMappedTestObject mto = userObject.getMto();

      updateParentNode(node, mto.getChildren(), mto.getOwned(), false /*isTopLevel*/);
    }
  }

  /**
   * Recursively makes parent's child nodes match owned followed by children, and returns whether
   * anything was added or removed below it. Example: owned [O], children [A, B], existing nodes
   * [O, A, X]. O and A match and are reconciled recursively, X is removed, and B is inserted at
   * index 1 + 1 = 2, giving [O, A, B]. New owned nodes are not loaded ahead, while new children
   * load their own direct subobjects.
   */
  private boolean updateParentNode(DefaultMutableTreeNode parent, IMappedTestObject[] children, IMappedTestObject[] owned, boolean parentIsTopLevel)
  {
    boolean changed = false;

  // Determine if there are any subobjects
    if ((children == null || children.length == 0) && (owned == null || owned.length == 0))
    {
      // With no subobjects left, any existing nodes are stale.
      boolean hasChildren = parent.getChildCount() > 0;
      if (hasChildren) parent.removeAllChildren();

      return hasChildren; // changed only if children were removed
    }

  // Put identifiers into array for easy search
    String[] childId = new String[(children != null) ? children.length : 0];
    for (int i=0; i < childId.length; i++)
    {
      childId[i] = children[i].getId();
    }

    String[] ownedId = new String[(owned != null) ? owned.length : 0];
    for (int i=0; i < ownedId.length; i++)
    {
      ownedId[i] = owned[i].getId();
    }

  // Search each existing child to determine whether it should still be around
    int size = parent.getChildCount();
    Object userObject = parent.getUserObject(); // skip nodes whose children were never loaded
    // Inserting nodes here without setting expanded would make a later addChildren add the same
    // objects a second time, so the node is left for addChildren to fill from current data.
    if (size == 0 && (userObject instanceof MtoData) && ! ((MtoData) userObject).expanded) return false;

    // i advances only when the node at i stays; after a removal the next node slides into slot i.
    for (int i=0; i < size; )
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getChildAt(i);
      MtoData data = (MtoData) node.getUserObject();
      String id = data.getMto().getId();

      boolean found = false;
      for (int j=0; j < childId.length; j++)
      {
        if (id.equals(childId[j]))
        {
          found = true;
          childId[j] = null; // found, so don't need anymore
          break;
        }
      }

      if (! found)
      {
        for (int j=0; j < ownedId.length; j++)
        {
          if (id.equals(ownedId[j]))
          {
            found = true;
            ownedId[j] = null; // found, so don't need anymore
            break;
          }
        }
      }

      if (! found)
      {
      // Doesn't exist anymore
        parent.remove(i);
        size--;
        changed = true;
      }
      else
      {
      // May still exist, must make sure it contains correct data
        IMappedTestObject mtoNode = data.getMto();
        boolean dataChanged = updateParentNode(node, mtoNode.getChildren(), mtoNode.getOwned(), false /*isTopLevel*/);
        changed = (changed || dataChanged);

      // Must increment here because may have removed node from children
        i++;
      }
    }

  // Add new children
    for (int i=0; i < ownedId.length; i++)
    {
      if (ownedId[i] != null)
      {
        MtoData data = new MtoData(owned[i], false /*isTopLevel*/);
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(data);
        // Each new owned node goes to index 0, so several new owned objects end up in reverse
        // array order, all ahead of the children.
        parent.insert(newNode, 0); // Insert owned at beginning
        changed = true;
      }
    }

    int ownedCount = (owned != null) ? owned.length : 0;
    for (int i=0; i < childId.length; i++)
    {
      if (childId[i] != null)
      {
        MtoData data = new MtoData(children[i], parentIsTopLevel);
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(data);
        data.addChildren(newNode);
        // Offsetting by ownedCount assumes every owned node is already at the front; i is the
        // object's position in the children array.
        parent.insert(newNode, i + ownedCount); // Insert place following owned
        changed = true;
      }
    }

    return changed;
  }

  public String getSelectedId()
  {
    IMappedTestObject mto = getSelected();
    if (mto == null) return null;
    return mto.getId();
  }

  public IMappedTestObject getSelected()
  {
    IMtoData selectedData = getSelectedData();
    if (selectedData == null) return null;

    return selectedData.getMto();
  }

  /**
   * A null id clears the selection. An id the map reports as absent shows a warning dialog instead
   * of throwing. getNode loads any unloaded ancestor nodes so the target exists before it is
   * selected.
   */
  public void setSelected(String id)
  {
    if (id != null)
    {
      try
      {
        IMappedTestObject object = objectMap.find(id);
        if (object != null)
        {
          DefaultMutableTreeNode node = getNode(object);
          setSelected(node);
        }
      }
      catch (ObjectNotInMapException oex)
      {
        // Test object not found in map
        JOptionPane.showMessageDialog(this,
                                      Message.fmt("map.select.id_not_in_map", id),
                                      Message.fmt("map.select.id_not_in_map.title"),
                                      JOptionPane.WARNING_MESSAGE);
      }
    }
    else
    {
      tree.removeSelectionPaths(tree.getSelectionPaths());
    }
  }

  public void setFirstSelected()
  {
  // Select first top-level object
    if (treeRoot.getChildCount() != 0)
    {
      DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode) treeRoot.getChildAt(0);
      setSelected(firstChild);
    }
  }

  /**
   * Makes the path visible, pauses briefly and validates the scroll pane so the new rows have
   * bounds before scrollPathToVisible works out where to scroll. A null node does nothing, which
   * lets navigation pass in a failed search result directly. Needs a top-level ancestor window,
   * because the last step repaints it.
   */
  public void setSelected(DefaultMutableTreeNode node)
  {
    if (node != null)
    {
      TreePath path = new TreePath(node.getPath());
      tree.makeVisible(path);

      try
      {
        Transaction.sleep(100);
      }
      catch (Throwable t) { }

      validate();

    // Select it
      tree.scrollPathToVisible(path);
      tree.setSelectionPath(path);

    // Repaint the GUI as soon as possible.
      getTopLevelAncestor().repaint();
    }
  }

  /**
   * Finds an object's node by first resolving its parent's node, recursing up to the hidden root.
   * The parent link wins over the owner link, so an object with both is looked for under its
   * parent. Each non-root ancestor gets addChildren on the way down, so nodes in branches never
   * expanded are created on demand. Returns null when no child of that ancestor node has the
   * object's id.
   */
  private DefaultMutableTreeNode getNode(IMappedTestObject object)
  {
    if (object == null)
    {
      return null;
    }

    IMappedTestObject parent = object.getParent();
    IMappedTestObject owner = object.getOwner();

    DefaultMutableTreeNode parentNode;
    boolean top = false;
    if (parent == null && owner == null)
    {
      // Top Level
      parentNode = treeRoot;
      top = true;
    }
    else
    {
      if (parent != null)
        parentNode = getNode(parent);
      else
        parentNode = getNode(owner);

    // Must ask parent to expand itself
      MtoData parentData = (MtoData) parentNode.getUserObject();
      // Loading here lets setSelected and navigation reach objects inside collapsed branches.
      if (! parentData.expanded) parentData.addChildren(parentNode);
    }

    DefaultMutableTreeNode node = null;
    String id = object.getId();
    int size = parentNode.getChildCount();
    boolean found = false;
    for (int i=0; i < size; i++)
    {
      node = (DefaultMutableTreeNode) parentNode.getChildAt(i);
      IMtoData data = (IMtoData) node.getUserObject();
      IMappedTestObject mto = data.getMto();
      found = id.equals(mto.getId());
      if (found)
      {
      // We found our guy, so return the node
        break;
      }
    }

    // Needed because node still holds the last child examined even when no id matched.
    if (! found) node = null; // Couldn't find it

    return node;
  }

  /**
   * Items are kept in fields so TreeMouseListener can set their enabled state again for each
   * popup. The enabled flags given here only hold until the first popup; highlight starts disabled
   * for the same reason.
   */
  private void createTreePopupMenu(IOmObjectMapEditor omEditor)
  {
    treePopupMenu = new JPopupMenu();

    MenuMouseListener menuListener = new MenuMouseListener(this);
    editCutMenuItem = addMenuItem(treePopupMenu, "ui.menubar.cut", "cut_16", "Edit.Cut", menuListener, isEditable);
    editCopyMenuItem = addMenuItem(treePopupMenu, "ui.menubar.copy", "copy_16", "Edit.Copy", menuListener, true);
    editPasteMenuItem = addMenuItem(treePopupMenu, "ui.menubar.paste", "paste_16", "Edit.Paste", menuListener, isEditable);
    editDeleteMenuItem = addMenuItem(treePopupMenu, "ui.menubar.delete", "delete_16", "Edit.Delete", menuListener, isEditable);
    treePopupMenu.addSeparator();
    insertTestObjectMenuItem = addMenuItem(treePopupMenu, "map.ui.popupmenu.inserttestobject", "insert_object_16", "TestObject.Insert", menuListener, isEditable);
    insertDescriptionMenuItem = addMenuItem(treePopupMenu, "map.ui.menubar.description", "new_description_16", "TestObject.Description", menuListener, isEditable);
    addToScriptMenuItem = addMenuItem(treePopupMenu, "map.ui.menubar.script", "add_testobject_to_script_16", "TestObject.Script", menuListener, isEditable);
    treePopupMenu.addSeparator();
    acceptMenuItem = addMenuItem(treePopupMenu, "map.ui.menubar.accept", "accept_node_16", "TestObject.Accept", menuListener, isEditable);
    acceptAllMenuItem = addMenuItem(treePopupMenu, "map.ui.menubar.acceptall", "accept_all_16", "TestObject.AcceptAll", menuListener, isEditable);
    treePopupMenu.addSeparator();
    highlightMenuItem = addMenuItem(treePopupMenu, "map.ui.menubar.highlight", "test_object_w_subobjects_expanded_16", "TestObject.Highlight", menuListener, false);

  }

  /**
   * Builds one item from a message key. The text comes from Message.fmt(message) and the icon from
   * gifName, with icon failures only logged. The mnemonic is the first character of the key's
   * mnemonic message, where a null result or a leading '<' means none. The action command is what
   * performAction later switches on.
   */
  private JMenuItem addMenuItem(JPopupMenu menu, String message, String gifName, String actionCmd,
                                MenuMouseListener menuListener, boolean enabled)
  {
    JMenuItem menuItem = new JMenuItem(Message.fmt(message));
    ImageIcon icon = null;
    try
    {
      if (gifName != null)
        icon = UiUtil.createImageIcon(gifName);
    }
    catch(Throwable t)
    {
      debug.warning("OM: Test Object Tree: createImageIcon exception: " + t);
    }
    if (icon != null)
      menuItem.setIcon(icon);

    String mnemonicStr = Message.fmt(message + ".mnemonic");
    char mnemonic = (mnemonicStr != null) ? mnemonicStr.charAt(0) : '<';
    if (mnemonic != '<')
      menuItem.setMnemonic(mnemonic);

    menuItem.setActionCommand(actionCmd);
    menuItem.addMouseListener(menuListener);
    menuItem.setEnabled(enabled);
    menu.add(menuItem);

    return menuItem;
  }

  /**
   * Edit commands are handled here and mark the map dirty afterwards, whichever of them ran; every
   * other command goes to the editor.
   */
  protected void performAction(String action, Object source)
  {
    if (action.startsWith("Edit."))
    {
      if (action.equals("Edit.Cut"))
        cut();
      else if (action.equals("Edit.Copy"))
        copy();
      else if (action.equals("Edit.Paste"))
        paste();
      else if (action.equals("Edit.Delete"))
        delete();

      dirtyBit.makeDirty();
    }
    else
    {
      editor.performAction(action);
    }
  }

  protected void addTreeSelectionListener(TreeSelectionListener listener)
  {
    tree.addTreeSelectionListener(listener);
  }

  /**
   * Expanding a node loads the subobjects of each of its children, one level ahead, so the rows
   * about to appear know whether they need an expand handle. addChildren returns at once for nodes
   * already loaded, so expanding again costs little.
   */
  public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
  {
  // Add children before expanding and displaying
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
    int size = parent.getChildCount();
    for (int i=0; i < size; i++)
    {
      DefaultMutableTreeNode node =(DefaultMutableTreeNode) parent.getChildAt(i);
      IMtoData data = (IMtoData) node.getUserObject();

      data.addChildren(node);
    }
  }

  public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
  {
  }

  /**
   * Acts on mouseReleased rather than through an action listener and forwards the item's action
   * command. A release over a disabled item is ignored, and a source that is not a button sends an
   * empty command.
   */
  private static class MenuMouseListener extends MouseAdapter
  {
    private final OmMappedObjectTree outerTree;

    private MenuMouseListener(OmMappedObjectTree me)
    {
      super();
      outerTree = me;
    }

    public void mouseReleased(MouseEvent eMouse)
    {
      FtDebug debug = OmMappedObjectTree.debug;

      Object obj = eMouse.getSource();

      String actionCmd = "";
      boolean enabled = true;
      if (obj instanceof AbstractButton)
      {
        AbstractButton butObject = (AbstractButton) obj;
        actionCmd = butObject.getActionCommand();
        enabled = butObject.isEnabled();
      }

      if (enabled)
      {
        outerTree.performAction(actionCmd, obj);
      }
    }
  }

  /**
   * Expands the template for one object. The resolver is shared, so it is pointed at mto before
   * every call. Only mapPlaceholders is tested because both fields are created together and nulled
   * together in cleanup.
   */
  String mapTestObjectDescription(IMappedTestObject mto, String description)
  {
  // allocate map resolver
    if (mapPlaceholders == null)
    {
      mapResolver = new MtoResolvePlaceholder();
      mapPlaceholders = new Placeholders(mapResolver);
    }
    mapResolver.updateMappedTestObject(mto);

    return mapPlaceholders.process(description);
  }

  private IMtoData getSelectedData()
  {
    TreePath path = tree.getSelectionPath();
    if (path == null) return null;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
    return (IMtoData) node.getUserObject();
  }

  /**
   * Reports whether the selected object currently exists in the application, using a TestObject
   * built on the map's shared instance. Any failure is logged and treated as no.
   */
  protected boolean canHighlight()
  {
    try
    {
      IMappedTestObject mtoSelected = getSelected();
      if (mtoSelected != null)
      {
        SpyMappedTestObject smto = objectMap.getSharedInstance(mtoSelected);
        TestObject testObject = new TestObject(smto, null, -1L);
        boolean exists = testObject.exists();

        return exists;
      }
    }
    catch (Throwable e)
    {
      debug.stackTrace("Highlight failed",e,2);
    }

    return false;
  }

  /**
   * Finds the selected object in the running application and flashes its clipped screen rectangle.
   * A temporary event listener is installed during the lookup so an ambiguous match can settle on
   * a showing candidate. Without a rectangle, the editor is brought forward and a message tells
   * whether the object exists but is hidden or is not available. Ambiguity, not-found and any
   * other failure each end in their own dialog.
   */
  protected void highlight(Color color, int borderWidth, int flashSpeed, int displayTime)
  {
  // get selected mapped test object
    IMappedTestObject mtoSelected = null;
    IObjectManagerEventListener oldEventListener = ObjectManagerInternal.getEventListener();

    try
    {
      mtoSelected = getSelected();
      if (mtoSelected == null)
      {
        String msg = Message.fmt("map.ui.highlight.nothing_selected");
        postError(msg, Message.fmt("map.ui.highlight.nothing_selected.title"));
        return;
      }
    /*
     * STEP 1: Get the test object to highlight
     */

    // Set the application event listener.
      oldEventListener = ObjectManagerInternal.getEventListener();
      OmeEventListener omeEventListener = new OmeEventListener();
      // Installed only for the lookups below, and restored once the rectangle has been fetched.
      ObjectManagerInternal.setEventListener(omeEventListener);

    // Get the associated object for highlighting.
      SpyMappedTestObject smto = objectMap.getSharedInstance(mtoSelected);
      TestObject to = null;
      // Runs exactly twice, with 0 and then -1 as the TestObject's third argument, and stops at
      // the first lookup that yields a proxy; a not-found on the first pass moves on to the
      // second.
      for (int retry = 0; retry >= -1; retry--)
      {
        try
        {
          to = (TestObject) ObjectManagerInternal.proxyFindAndInvoke(new TestObject(smto, null, retry), "getProxy", "()V", null, 0, 0);
        }
        catch (ObjectNotFoundException notFound) { /*continue to next level*/ }
        if (to != null) break;
      }

      // No proxy after both passes is reported through the ObjectNotFoundException handler below.
      if (to == null) throw new ObjectNotFoundException(Message.fmt("map.ui.highlight.object_not_found", mtoSelected.getSimpleDescription()));

      TestObject parentToProxy = null;
      try
      {
        // Activating the top mappable parent is best effort; its failures are ignored so
        // highlighting can still go on.
        parentToProxy = to.getTopMappableParent();
        ObjectManagerInternal.proxyFindAndInvoke(parentToProxy, "activate", "()V", null, 0,0);
      }
      catch (Throwable e)
      {
      }

    /*
     * STEP 2: Get the screen rectangle and flash it
     */

    // Determine geometry of the test object; if it isn't showing then
    // a dialog should pop up about not being able to show it.
      Rectangle rect = null;
      // Any failure here is treated like a missing rectangle and goes to the message branch below.
      try
      {
        rect = (Rectangle) ObjectManagerInternal.proxyFindAndInvoke(to, "getClippedScreenRectangle", "()Ljava/awt/Rectangle;", null, 0,0);
      }
      catch (Throwable ex)
      {
          rect = null;
      }

    // Restore the previous event listener.
      ObjectManagerInternal.setEventListener(oldEventListener);

      if (rect != null)
      {
      // Flash rectangle if showing
        HighlighterThread highlightThread = new HighlighterThread(rect, editor, color, borderWidth, flashSpeed, displayTime);
        highlightThread.start();
      }
      else
      {
      // Pop dialog
        editor.activate();
        boolean showing = false;
        try
        {
          // Decides which of the two messages is shown.
          showing = to.exists();
        }
        catch (Throwable e)
        {
        }
        if (showing)
        {
          String msg = Message.fmt("map.ui.highlight.not_showing");
          postError(msg, Message.fmt("map.ui.highlight.not_showing.title"));
        }
        else
        {
          String msg = Message.fmt("map.ui.highlight.not_available");
          postError(msg, Message.fmt("map.ui.highlight.not_showing.title"));
        }
      }

      // Both proxies are released after use; the parent may still be null if its lookup failed, so
      // its release is guarded.
      to.unregister();
      try
      {
        parentToProxy.unregister();
      }
      catch (Throwable e)
      {
      }
    }
    catch (AmbiguousRecognitionException arex)
    {
      // Error:  test object is ambiguous
      String msg = Message.fmt("map.ui.hightlight.failed");
      postExtendedError(msg, arex, Message.fmt("map.ui.hightlight.failed"));
    }
    catch (ObjectNotFoundException onfe)
    {
      // Error:  test object cannot be found.
      String titleMsg = Message.fmt("map.ui.hightlight.failed");
      // Shows the exception's message with a second line from the no_app message.
      MessageDialog.show(this, new Object[]{onfe.getMessage(), Message.fmt("map.ui.highlight.no_app")}, titleMsg, MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
    }
    catch (Throwable ex)
    {
      // Error: can't highlight - let user know
      String msg = Message.fmt("map.ui.hightlight.failed");
      postError(msg, ex, Message.fmt("map.ui.hightlight.failed"));
    }
    finally
    {
      ObjectManagerInternal.setEventListener(oldEventListener);
    }
  }
  /*
   * Implements Object Manager's IObjectManagerEventListener for highlighting objects.
   * @see IObjectManagerEventListener
   */
  public static class OmeEventListener implements IObjectManagerEventListener
  {
    public void onObjectNotFound(ITestObjectMethodState params)
    {
      // Do nothing
    }

    /**
     * Picks the first candidate whose isShowing call returns true; a candidate whose call throws
     * counts as not showing. When none qualifies, params is left untouched.
     */
    public void onAmbiguousRecognition(ITestObjectMethodState params, TestObject[] foundObjects, int[] weights)
    {
      // Attempt to get the first test object that is showing
      // if anything was being found at all.
      TestObject objToUse = null;
      int num = (foundObjects != null) ? foundObjects.length : 0;
      for (int i = 0; i < num; i++)
      {
        Object result = null;
        try
        {
          result = foundObjects[i].invoke("isShowing");
        }
        catch (Throwable t)
        {
        }
        // The cast assumes isShowing yields a Boolean.
        if (result != null && ((Boolean)result).booleanValue())
        {
          objToUse = foundObjects[i];
          break;
        }
      }

      if (objToUse != null)
      {
        params.setFoundTestObject(objToUse);
      }
    }

    public void onSubitemNotFound(ITestObjectMethodState params, TestObject parent, String unmatchedString)
    {
      // Do nothing
    }

    public void onTestObjectMethodException(ITestObjectMethodState params, TestObject obj)
    {
      // Do nothing
    }

    public void onRecognitionWarning(ITestObjectMethodState params, TestObject obj, int errno)
    {
      // Do nothing
    }

    public void onVpFailure(IFtVerificationPoint vp)
    {
      // Do nothing
    }
  }
  /**
   * Flashes a rectangle with Highlighter.create, waits displayTime milliseconds, then brings the
   * editor to the front again. The field defaults are always overwritten by the constructor.
   */
  protected static class HighlighterThread extends Thread
  {
    Rectangle rect = null;
    IOmObjectMapEditor editor = null;
    Color color = null;
    int borderWidth = 5;
    int flashSpeed = 250;
    int displayTime = 2000;
    public HighlighterThread(Rectangle _rect, IOmObjectMapEditor _editor, Color _color, int _borderWidth, int _flashSpeed, int _displayTime)
    {
      super();
      rect = _rect;
      editor = _editor;
      color = _color;
      borderWidth = _borderWidth;
      flashSpeed = _flashSpeed;
      displayTime = _displayTime;
    }
    public void run()
    {
      Highlighter.create(rect, color, borderWidth, flashSpeed, displayTime);
      try
      {
        sleep(displayTime);
      }
      catch (Throwable t)
      {
      }
      editor.activate();
    }
  }

  /**
   * Searching from the root gives the first match in tree order; when nothing matches, the first
   * top-level object is selected instead.
   */
  protected void setSelectedFirst()
  {
    DefaultMutableTreeNode node = getFoundNext(treeRoot);
    if (node != null)
      setSelected(node);
    else
      setFirstSelected(); // Select any object as first because no ones match
  }

  /**
   * Moves to the next match after the current one in tree order; with no later match setSelected
   * gets null and the selection stays as it is.
   */
  protected void setSelectedNext()
  {
    if (selectedNode != null)
    {
      setSelected(getFoundNext(selectedNode));
    }
  }

  /**
   * Moves to the nearest earlier match; with none the selection stays as it is.
   */
  protected void setSelectedPrev()
  {
    if (selectedNode != null)
    {
      setSelected(getFoundPrev(selectedNode));
    }
  }

  /**
   * Descends through the last loaded child at each level to reach the last node in tree order,
   * then looks for the last match. It tries that node's unloaded descendants first, then the node
   * itself, then searches backward from it. With no match anywhere the hidden root is passed,
   * which LocalTreeSelectionListener treats as no selection.
   */
  protected void setSelectedLast()
  {
    DefaultMutableTreeNode last = treeRoot;
    int num = treeRoot.getChildCount();
    while (num > 0)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) last.getChildAt(num-1);
      last = child;
      num = last.getChildCount();
    }

  // last should be last node in preorder
    DefaultMutableTreeNode node = prevFound(last);
    if (node == null)
    {
      if (isFound(last)) node = last;
      else node = getFoundPrev(last);
    }

    if (node == null) node = treeRoot;
    setSelected(node);
  }

  /**
   * True only when a node is selected and a later match exists; hasSelectedPrev is the same check
   * backward.
   */
  protected boolean hasSelectedNext()
  {
    DefaultMutableTreeNode node;
    if (selectedNode != null)
    {
      node = getFoundNext(selectedNode);
    }
    else
    {
      node = null;
    }

    return (node != null);
  }

  protected boolean hasSelectedPrev()
  {
    DefaultMutableTreeNode node;
    if (selectedNode != null)
    {
      node = getFoundPrev(selectedNode);
    }
    else
    {
      node = null;
    }

    return (node != null);
  }

  /**
   * True when the selected object itself carries the new flag.
   */
  protected boolean isStateNew()
  {
    boolean containsNew = false;
    if (selectedNode != null)
    {
      containsNew = isStateful(selectedNode);
    }

    return containsNew;
  }

  /**
   * True when the selected object is new, or when some other object matches the first filter of
   * the editor's filter set. The current filter is swapped for that filter only for the search and
   * then restored, so rendering and find keep using the user's filter.
   */
  protected boolean hasStateNew()
  {
    boolean containsNew = false;
    if (selectedNode != null)
    {
      if (isStateful(selectedNode)) // Quick check at top of tree
      {
        containsNew = true;
      }
      else
      {
        OmFindFilter filterNew = editor.getFindFilterSet().getFilter(0);
        boolean changedFilter = (currentFilter != filterNew);
        OmFindFilter filterOld = currentFilter;
        if (changedFilter) currentFilter = filterNew;

        containsNew = (hasSelectedNext() || hasSelectedPrev());

        if (changedFilter) currentFilter = filterOld;
      }
    }

    return containsNew;
  }

  /**
   * Clears the flag on the selected object only; its descendants keep theirs.
   */
  protected void setStateClear()
  {
    if (selectedNode != null)
    {
      IMtoData userObject = (IMtoData) selectedNode.getUserObject();
      IMappedTestObject mto = userObject.getMto();
      mto.setNew(false);
      treeModel.nodeChanged(selectedNode); // Don't need to change structure
    }
  }

  /**
   * Walks every loaded node in tree order, clearing new flags and notifying the model for each
   * node it changed. A loaded node with no child nodes may still have unloaded descendants, so
   * clearState also walks its object hierarchy; those objects have no rows, so no model event is
   * needed.
   */
  protected void setStateClearAll()
  {
    int num = treeRoot.getChildCount();
    for (int i=0; i < num; i++)
    {
      DefaultMutableTreeNode topNode = (DefaultMutableTreeNode) treeRoot.getChildAt(i);
      Enumeration p = topNode.preorderEnumeration();
      while (p.hasMoreElements())
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.nextElement();
        IMtoData userObject = (IMtoData) node.getUserObject();
        IMappedTestObject mto = userObject.getMto();
        if (isStateful(node))
        {
          mto.setNew(false);
          treeModel.nodeChanged(node); // Don't need to change structure
        }

        if (node.getChildCount() == 0)
        {
        // If there are no children loaded, then won't find this way, so check manually
          clearState(mto);
        }
      }
    }
  }

  /**
   * Recurses through getChildren only, so objects reached solely through getOwned are not cleared
   * here.
   */
  private void clearState(IMappedTestObject mto)
  {
    if (mto != null)
    {
      mto.setNew(false);

      IMappedTestObject[] children = mto.getChildren();
      int size = (children != null) ? children.length : 0;
      for (int i=0; i < size; i++)
      {
        IMappedTestObject child = children[i];
        clearState(child);
      }
    }
  }

  /**
   * Searches backward in tree order from node. At each ancestor level it checks earlier siblings
   * from nearest to farthest, looking at each sibling's last descendants before the sibling, and
   * finally the parent itself, before climbing. Example: with root children [A, B] and B selected,
   * A's subtree is searched from its end, then A, then the root, which never matches because its
   * user object is not IMtoData.
   */
  private DefaultMutableTreeNode getFoundPrev(DefaultMutableTreeNode node)
  {
    DefaultMutableTreeNode me = node; // me is the one moving back toward the root

  // iterate through ancestors
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) me.getParent();
    while (parent != null)
    {
    // find location of me in parent
      int index = 0;
      while (parent.getChildAt(index) != me) index++;

    // find previous child in parent
      index--;

    // find last sibling found
      int num = parent.getChildCount();
      for (int i=index; i >= 0; i--)
      {
      // Must search all subtree of this guy
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);

      // Check for prev on my children
        DefaultMutableTreeNode found = prevFound(child);
        if (isFound(found)) return found;

      // Check for prev on me
        if (isFound(child)) return child;
      }

    // Check for prev on parent if haven't found anything prev yet
      if (isFound(parent)) return parent;

    // Move back to parent for another iteration
      me = parent;
      parent = (DefaultMutableTreeNode) me.getParent();
    }

  // No previous found
    return null;
  }

  /**
   * Moves to the object-level search so descendants without tree nodes are still found; getNode
   * then creates the nodes needed to show a hit.
   */
  private DefaultMutableTreeNode prevFound(DefaultMutableTreeNode node)
  {
    Object obj = node.getUserObject();
    if (obj instanceof IMtoData)
    {
      IMtoData data = (IMtoData) obj;
      IMappedTestObject mto = prevFound(data.getMto());
      if (mto != null) return getNode(mto);
    }

    return null;
  }

  /**
   * Returns the last match in tree order within mto's child hierarchy. Children are scanned from
   * last to first, and within each one a match among its descendants is preferred over the child
   * itself. Owned objects are not searched.
   */
  private IMappedTestObject prevFound(IMappedTestObject mto)
  {
    IMappedTestObject[] children = (mto == null) ? null : mto.getChildren();
    int childSize = (children != null) ? children.length : 0;

  // Search backward, because last in order would exist at lowest level below last sibling
    for (int i=childSize-1; i >= 0; i--)
    {
      IMappedTestObject child = children[i];

    // Check for prev on my children
      IMappedTestObject found = prevFound(child);
      if (isFound(found)) return found;

    // Check for prev on me
      if (isFound(child)) return child;
    }
    
    return null;
  }

  /**
   * Searches forward in tree order: first node's own descendants, then at each ancestor level the
   * later siblings, each sibling before its descendants. Example: with root children [A, B], A
   * selected and nothing below A matching, B is tried next and then B's subtree.
   */
  private DefaultMutableTreeNode getFoundNext(DefaultMutableTreeNode node)
  {
  // Subtree after node
    DefaultMutableTreeNode next = nextFound(node);
    if (next != null) return next;

    DefaultMutableTreeNode me = node; // me is the one moving back toward the root

  // iterate through ancestors
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) me.getParent();
    while (parent != null)
    {
    // find location of me in parent
      int index = 0;
      while (parent.getChildAt(index) != me) index++;

    // find next sibling starting from me
      index++;
      int num = parent.getChildCount();
      for (int i=index; i < num; i++)
      {
      // Check for next subtree below me
        DefaultMutableTreeNode member = (DefaultMutableTreeNode) parent.getChildAt(i);
        if (isFound(member)) return member;

        DefaultMutableTreeNode found = nextFound(member);
        if (isFound(found)) return found;
      }

    // Move back to parent for another iteration
      me = parent;
      parent = (DefaultMutableTreeNode) me.getParent();
    }
    
    return null;
  }

  /**
   * The root's user object is the map, so its children are scanned as nodes; below that, the
   * search runs on the object hierarchy and getNode loads the node of the hit.
   */
  private DefaultMutableTreeNode nextFound(DefaultMutableTreeNode node)
  {
    if (node.isRoot())
    {
      int num = node.getChildCount();
      for (int i=0; i < num; i++)
      {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
        if (isFound(child)) return child; // Check for match

        DefaultMutableTreeNode next = nextFound(child);
        if (isFound(next)) return next; // Check if below match
      }

      return null;
    }
    else
    {
      IMtoData data = (IMtoData) node.getUserObject();
      IMappedTestObject mto = nextFound(data.getMto());
      if (mto != null) return getNode(mto);
    }

    return null;
  }

  /**
   * Returns the first match in tree order among mto's children and their descendants; owned
   * objects are skipped.
   */
  private IMappedTestObject nextFound(IMappedTestObject mto)
  {
    IMappedTestObject[] children = (mto == null) ? null : mto.getChildren();

    int childSize = (children != null) ? children.length : 0;
    for (int i=0; i < childSize; i++)
    {
      IMappedTestObject child = children[i];
      if (isFound(child))
      {
      // It was a match
        return child;
      }
      else
      {
      // Perhaps a match is in children
        IMappedTestObject next = nextFound(child);
        if (isFound(next)) return next;
      }
    }

    return null;
  }

  /**
   * Nodes without IMtoData, such as the root, count as not new.
   */
  private boolean isStateful(DefaultMutableTreeNode node)
  {
    if (node == null) return false;

    Object obj = node.getUserObject();
    if (obj instanceof IMtoData)
    {
      IMtoData data = (IMtoData) obj;
      return data.getMto().isNew();
    }

    return false;
  }

  private boolean isStateful(IMappedTestObject mto)
  {
    return (mto != null) ? mto.isNew() : false;
  }

  /**
   * Nodes without IMtoData never match, and nothing matches while the current filter is null, so
   * the hidden root is never a search result.
   */
  private boolean isFound(DefaultMutableTreeNode node)
  {
    if (node == null) return false;

    Object obj = node.getUserObject();
    if (obj instanceof IMtoData)
    {
      IMtoData data = (IMtoData) obj;
      return isFound(data.getMto());
    }

    return false;
  }

  private boolean isFound(IMappedTestObject mto)
  {
    return (mto != null && currentFilter != null) ? currentFilter.match(mto) : false;
  }
  protected void cut()
  {
  }

  protected void copy()
  {
  }

  /**
   * Pastes only if the buffer holds at least one MappedTestObjectProperty, passing the work to the
   * property display. A failure while reading the buffer is ignored and nothing is pasted.
   */
  protected void paste()
  {
    boolean acceptable = false;
    boolean testobject = true;
    try
    {
      Object[] sources = UiUtil.getPasteBuffer().get();

      if (sources != null)
      {
        for (int i=0; i < sources.length; i++)
        {
          if (sources[i] instanceof MappedTestObjectProperty)
            acceptable = true; // All that can be pasted here is properties
          else if (testobject)
            testobject = false; // have something that is not a property
        }
      }
    }
    catch (Exception e)
    {
    }

    if (acceptable)
    {
      mtoDisplay.paste();
    }
  }

  /**
   * Opens a modal delete wizard for the selected object. Only when the wizard finishes is the node
   * removed from its parent, the model notified and the object removed from the map. node is held
   * locally so the removal applies to the node that was selected when the wizard opened.
   */
  protected void delete()
  {
    if (selectedNode != null)
    {
      DefaultMutableTreeNode node = selectedNode;
      IMtoData data = (IMtoData) selectedNode.getUserObject();

      OmDeleteWizard wizard = new OmDeleteWizard(editor, data.getMto());
      WizardDialog dialog = new WizardDialog(editor.getFrame(), wizard);
      dialog.setResizable(true);
      dialog.setModal(true);
      UiUtil.setLocationCentered(dialog);
      dialog.setVisible(true);

      if (wizard.isFinished())
      {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        parent.remove(node);
        treeModel.nodeStructureChanged(parent);
        objectMap.remove(data.getMto().getId(), true, true);
      }
    }
  }

  private void postError(String msg, String title)
  {
    MessageDialog.show(this, new Object[]{msg}, title, MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
  }

  /**
   * Adds the exception's class name and message as a second line under msg.
   */
  private void postError(String msg, Throwable t, String title)
  {
    MessageDialog.show(this, new Object[]{msg, t.getClass().getName() + ": " + t.getMessage()}, title, MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
  }

  /**
   * Puts the exception's class name beside msg and its message on a line of its own, and sets the
   * last MessageDialog flag to true where postError passes false.
   */
  private void postExtendedError(String msg, Throwable t, String title)
  {
    MessageDialog.show(this, new Object[]{msg + " : " + t.getClass().getName(), t.getMessage()}, title, MessageDialog.OK, MessageDialog.ERROR_MSG, null, true);
  }

  /**
   * Payload of each node: the mapped object plus an expanded flag that records whether its
   * subobjects have been loaded. Being Transferable lets the same instance be dragged and received
   * inside the JVM.
   */
  protected class MtoData implements IMtoData, Transferable
  {
    boolean expanded = false;
    boolean isTopLevel = false;
    IMappedTestObject mto = null;

    public MtoData(IMappedTestObject object, boolean _isTopLevel)
    {
      mto = object;
      isTopLevel = _isTopLevel;
    }

    public IMappedTestObject getMto()
    {
      return mto;
    }

    /**
     * Loads owned objects first and then children, the same order updateParentNode keeps, and only
     * once per node because of expanded. The new nodes start empty and load in turn when
     * treeWillExpand reaches them. A structure change is fired only when nodes were actually
     * added.
     */
    public void addChildren(DefaultMutableTreeNode node)
    {
      if (expanded) return; // Already expanded
      expanded = true;

    // Add owned first
      IMappedTestObject[] ownedChildren = mto.getOwned();
      int ownedCount = (ownedChildren == null) ? 0 : ownedChildren.length;
      for (int i=0; i < ownedCount; i++)
      {
        IMappedTestObject ownedChild = ownedChildren[i];
        MtoData data = new MtoData(ownedChild, false /*isTopLevel*/);
        node.add(new DefaultMutableTreeNode(data));
      }

    // Then the real children
      IMappedTestObject[] children = mto.getChildren();
      int childCount = (children == null) ? 0 : children.length;
      for (int i=0; i < childCount; i++)
      {
        IMappedTestObject child = children[i];
        MtoData data = new MtoData(child, false /*isTopLevel*/);
        node.add(new DefaultMutableTreeNode(data));
      }

    // Must signal data changed if children added
      if (node.getChildCount() != 0)
        treeModel.nodeStructureChanged(node);
    }

    /**
     * This is the text the tree shows for the row, since DefaultMutableTreeNode.toString returns
     * its user object's string; owned objects get the OWNED prefix in front of the template.
     */
    public String toString()
    {
      if (mto.getOwner() != null)
      {
        return mapTestObjectDescription(mto, OWNED + defaultDescription);
      }
      else
      {
        return mapTestObjectDescription(mto, defaultDescription);
      }
    }

  //
  // Transferable interface
  //

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
    // returns the object which for dragging/dropping is the mto data itself
      return this;
    }

    /**
     * Accepts any flavor that is neither remote nor serialized, which includes the JVM-local
     * object reference flavor MtoTree asks for.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
      return (flavor != null && ! flavor.isFlavorRemoteObjectType() && ! flavor.isFlavorSerializedObjectType());
    }

    /**
     * Returns null if the flavor cannot be built.
     */
    public DataFlavor[] getTransferDataFlavors()
    {
      try
      {
        return new DataFlavor[] { new DataFlavor("application/x-java-jvm-local-objectref") };
      }
      catch (ClassNotFoundException cnf) { }

      return null;
    }
  }

  /**
   * Keeps selectedNode, the property display and the outside listener in step. selectedNode is set
   * first so the outside listener sees the new value; the hidden root and nodes without a user
   * object count as no selection.
   */
  protected class LocalTreeSelectionListener implements TreeSelectionListener
  {
    public void valueChanged(TreeSelectionEvent event)
    {
      TreePath path = event.getNewLeadSelectionPath();
      selectedNode = null;
      if (path != null)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (! node.isRoot() && node.getUserObject() != null)
        {
          debug.verbose("OM: MapTree: valueChanged: update MTO and setup new one");
          selectedNode = node;
        }
      }

      if (mtoDisplay != null)
      {
        if (selectedNode != null)
        {
          IMtoData data = (IMtoData) selectedNode.getUserObject();
          mtoDisplay.setData(data.getMto(), true);
        }
        else
        {
          mtoDisplay.setData(null);
        }
      }

      if (treeListener != null) treeListener.valueChanged(event);
    }
  }

  protected interface IMtoData extends Transferable
  {
    public IMappedTestObject getMto();
    public void addChildren(DefaultMutableTreeNode node);
  }

  /**
   * Starts from the default rendering, then uses a role icon when RoleMap has one, sets the tool
   * tip, and colours unselected rows: red for owned objects, blue for matches of the current
   * filter. The superclass call sets the foreground again on every call, so colours do not carry
   * over between rows.
   */
  public static class LocalTreeCellRenderer extends DefaultTreeCellRenderer
  {
    private final OmMappedObjectTree outerTree;

    public LocalTreeCellRenderer(OmMappedObjectTree objectTree)
    {
      super();
      outerTree = objectTree;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

      if (value != null && (value instanceof DefaultMutableTreeNode))
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object obj = node.getUserObject();
        if (obj instanceof MtoData)
        {
          IMtoData data = (IMtoData) obj;
          IMappedTestObject mto = data.getMto();

        // Icon by role, if there is one
          String role = mto.getRole();
          if (role != null)
          {
            ImageIcon icon = RoleMap.getImageIcon(role);
            if (icon != null) setIcon(icon);
          }

          setToolTipText(mto.getSimpleDescription()); // May be set, may be cleared
          if (! selected)
          {
            if (mto.getOwner() != null)
            {
              setForeground(Color.red);
            }
            else
            {
              OmFindFilter filter = outerTree.currentFilter;
              if (filter != null && filter.match(mto))
              {
                setForeground(Color.blue);
              }
            }
          }
        }
      }

      if (selected)
      {
        outerTree.selectedComponent = this;
      }

      return this;
    }
  }

  /**
   * On a popup trigger at mouse release, selects the row under the pointer and then sets each
   * item's enabled state from that selection before showing the menu.
   */
  static class TreeMouseListener extends MouseAdapter
  {
    private final OmMappedObjectTree outerTree;

    private TreeMouseListener(OmMappedObjectTree me)
    {
      super();
      outerTree = me;
    }

    public void mouseReleased(MouseEvent eMouse)
    {
      if (eMouse.isPopupTrigger() && outerTree.treePopupMenu != null)
      {
        FtDebug debug = OmMappedObjectTree.debug;

        JTree tree = (JTree) eMouse.getSource();
        int selRow = tree.getClosestRowForLocation(eMouse.getX(), eMouse.getY());

        // Clearing first means a click outside every row's vertical span leaves nothing selected,
        // since getClosestRowForLocation returns the nearest row even then.
        tree.clearSelection();
        if (selRow >= 0)
        {
          Rectangle rowbox = tree.getRowBounds(selRow);
          int clickY = eMouse.getY();
          if (clickY >= rowbox.y && clickY <= (rowbox.y + rowbox.height))
          {
            tree.setSelectionRow(selRow);
          }
        }

        // Delete, description and accept need an editable map and a selected object.
        boolean isGoodSelection = (outerTree.isEditable && outerTree.selectedNode != null);

        // Cut, copy and paste are always disabled in this menu, whatever createTreePopupMenu set.
        outerTree.editCutMenuItem.setEnabled(false);
        outerTree.editCopyMenuItem.setEnabled(false);
        outerTree.editPasteMenuItem.setEnabled(false);
        outerTree.editDeleteMenuItem.setEnabled(isGoodSelection);
        outerTree.insertTestObjectMenuItem.setEnabled(outerTree.isEditable);
        outerTree.insertDescriptionMenuItem.setEnabled(isGoodSelection);
        boolean associatedScript = outerTree.editor.hasAssociatedScript();
        // Adding to the script needs a selection and an associated script that the editor reports
        // as editable; the item's text names that script when there is one.
        outerTree.addToScriptMenuItem.setEnabled(outerTree.selectedNode != null && associatedScript && outerTree.editor.isAssociatedScriptEditable());
        if (associatedScript)
          outerTree.addToScriptMenuItem.setText(Message.fmt("map.ui.menubar.script.named", outerTree.editor.getScriptName()));
        else
          outerTree.addToScriptMenuItem.setText(Message.fmt("map.ui.menubar.script"));
        outerTree.acceptMenuItem.setEnabled(isGoodSelection && outerTree.isStateNew());
        outerTree.acceptAllMenuItem.setEnabled(isGoodSelection && outerTree.hasStateNew());
        outerTree.highlightMenuItem.setEnabled(outerTree.selectedNode != null);

        outerTree.treePopupMenu.show(eMouse.getComponent(), eMouse.getX(), eMouse.getY());
        outerTree.repaint();
      }
    }
  }

  /**
   * A JTree that is its own drag source and drop target: dropping one node on another asks the
   * editor to unify the two objects. isEditable is copied from the outer panel when it is built
   * and then kept in step by setEditable.
   */
  public static class MtoTree extends JTree implements DropTargetListener, DragSourceListener, DragGestureListener
  {
    DropTarget dropTarget = null;
    DragSource dragSource = null;
    DataFlavor dataFlavor = null;
    boolean isEditable = false;
    private final OmMappedObjectTree outerTree;

    public MtoTree(OmMappedObjectTree objectTree, TreeNode root)
    {
      super(root);
      outerTree = objectTree;

    // initialize drag and drop
      dropTarget = new DropTarget(this, this);
      dragSource = new DragSource();
      try
      {
        // The same JVM-local object reference flavor that MtoData advertises; drops are checked
        // against it.
        dataFlavor = new DataFlavor("application/x-java-jvm-local-objectref");
      }
      catch (ClassNotFoundException cnf)
      {
        dataFlavor = null;
      }
      // Only move gestures start a drag.
      dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE,
                                                    this);
      isEditable = objectTree.isEditable;
    }

    public void setEditable(boolean highlight)
    {
      super.setEditable(highlight);
      isEditable = highlight;
    }

  //
  // DropTargetListener
  //

    public void dragEnter(DropTargetDragEvent event)
    {
    }

    public void dragExit(DropTargetEvent event)
    {
    }

    public void dragOver(DropTargetDragEvent event)
    {
    }

    /**
     * Rejects the drop when the tree is not editable or the flavor is not supported. For an
     * accepted drop onto a row, the same id does nothing, and either object being an ancestor of
     * the other is refused with a message. Otherwise the unify dialog runs; if it finishes, the
     * map is marked dirty, the source node is removed and the target node is reconciled. A drop
     * below all rows is accepted and completed with no change.
     */
    public void drop(DropTargetDropEvent event)
    {
      if (! isEditable)
      {
        event.rejectDrop();
        return;
      }

      try
      {
        Transferable transferable = event.getTransferable();
        if (transferable.isDataFlavorSupported(dataFlavor))
        {
          event.acceptDrop(DnDConstants.ACTION_MOVE);

          IMtoData sourceData = (IMtoData) transferable.getTransferData(dataFlavor);
          IMtoData targetData = null;
          Point location = event.getLocation();
          TreePath path = getPathForLocation(location.x, location.y);
          if (path != null)
          {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            targetData = (IMtoData) node.getUserObject();

            boolean doAction = true;
            IMappedTestObject sourceMto = sourceData.getMto();
            IMappedTestObject targetMto = targetData.getMto();
            if (sourceMto.getId().equals(targetMto.getId()))
            {
            // Are the same
              doAction = false;
            }
            else if (isChildOf(sourceMto, targetMto))
            {
              outerTree.postError(Message.fmt("map.replace.source_child_of_target"), Message.fmt("map.replace.source_child_of_target.title"));
              doAction = false;
            }
            else if (isChildOf(targetMto, sourceMto))
            {
              outerTree.postError(Message.fmt("map.replace.target_child_of_source"), Message.fmt("map.replace.target_child_of_source.title"));
              doAction = false;
            }

            if (doAction)
            {
              OmUnifyDialog unifyDialog = new OmUnifyDialog(outerTree.editor, sourceMto, targetMto);
              unifyDialog.show();
              if (unifyDialog.isFinished())
              {
                outerTree.dirtyBit.makeDirty();
              // Remove the source node from the tree
                DefaultMutableTreeNode sourceNode = outerTree.getNode(sourceMto);
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) sourceNode.getParent();
                parent.remove(sourceNode);
                outerTree.treeModel.nodeStructureChanged(parent);
                outerTree.refreshNode(node);
              }
            }
          }

          event.getDropTargetContext().dropComplete(true);
        }
        else
        {
          event.rejectDrop();
        }
      }
      catch (Throwable t)
      {
        debug.stackTrace("Om: Drag: Replace", t, 2);
      }
    }

    public void dropActionChanged(DropTargetDragEvent event)
    {
    }

    /**
     * Walks up getParent links starting with possibleChild itself, so equal ids also count; owner
     * links are not followed.
     */
    private boolean isChildOf(IMappedTestObject possibleChild, IMappedTestObject possibleParent)
    {
      String parentId = possibleParent.getId();

      IMappedTestObject parent = possibleChild;
      while (parent != null)
      {
        if (parent.getId().equals(parentId))
        {
        // Is my parent
          return true;
        }

        parent = parent.getParent();
      }

      return false;
    }

  //
  // DragGestureListener
  //

    public void dragGestureRecognized(DragGestureEvent event)
    {
      // Drags the currently selected node, which need not be the one under the gesture, with its
      // role image as the drag image and the MtoData itself as the transferred data.
      if (! isEditable) return;
      TreePath path = getSelectionPath();
      if (path != null)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        IMtoData data = (IMtoData) node.getUserObject();
        Image image = RoleMap.getImage(data.getMto().getRole());

        dragSource.startDrag(event, DragSource.DefaultMoveDrop, image, null, data, this);
      }
    }

  //
  // DragSourceListener
  //

    public void dragDropEnd(DragSourceDropEvent event)
    {
    }

    public void dragEnter(DragSourceDragEvent event)
    {
    }

    public void dragExit(DragSourceEvent event)
    {
    }

    public void dragOver(DragSourceDragEvent event)
    {
    }

    public void dropActionChanged(DragSourceDragEvent event)
    {
    }
  }
}
