package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * CLASS: DojoTreeProxy<br>
 * <br>
 * The DojoTreeProxy object is a wrapper for an element tagged as a
 * Dojo Tree Control ...
 */
public class DojoTreeProxy extends DojoHtmlGuiProxy
{
  /** Name of this TestObject */
  public final static String DOJOTREETESTOBJECT_CLASSNAME = "DojoTreeTestObject"; //$NON-NLS-1$

  private static final String TESTDATA_TREE = "tree";             // $NON-NLS-1$
  private static final String TESTDATA_SELECTED ="selected";      // $NON-NLS-1$

  /**
   * Constructor.
   * @param domain
   * @param channel
   * @param handle
   */
  public DojoTreeProxy( HtmlTestDomainImplementation domain, IChannel channel, long handle )
  {
    super( domain, channel, handle );
  }

  public boolean shouldBeMapped()
  {
    return true;
  }

  public Object getChildAtPoint( Point pt )
  {
    return null;
  }


  public ProxyTestObject[] getMappableChildren()
  {
    return null;
  }


  public String getTestObjectClassName()
  {
    return DOJOTREETESTOBJECT_CLASSNAME;
  }


  public String getRole()
  {
    return "Tree";
  }


  public Hashtable getTestDataTypes() 
  {
    HashtableEx types = new HashtableEx();    
    types.put( TESTDATA_TREE, Message.fmt( "dojo.treeproxy.datavp_tree" ) );                 //$NON-NLS-1$
    types.put( TESTDATA_SELECTED, Message.fmt( "dojo.treeproxy.datavp_selectedtree" ) ); //$NON-NLS-1$
    return ( types );
  }


  /**
   * getTestData
   * @param type 
   * @return com.bravoria.test.ft.vp.ITestData
   */
  public ITestData getTestData( String type )
  {
    // The "tree" type returns the full hierarchy, and "selected" returns only the path to the
    // selected node. Any other type goes to the superclass.
    if ( type.equals( TESTDATA_TREE ) )
    {
      DojoTreeNodeProxy rootNode;
      rootNode = getRoot();
      if ( rootNode != null )
      {
        ITestDataTreeNode root;
        root = rootNode.getHierarchy( null );
        // A root with no children may be a tree without a visible root, so the rootless form is
        // tried. If that attempt throws, the first hierarchy is kept.
        if ( root.getChildren() == null )
        {
          //  try the 'rootless tree' structure ...
          try { root = rootNode.getRootlessTreeHierarchy( null ); } catch ( Exception e ) {}
        }
        return ( new TestDataTree( new TestDataTreeNodes( root ) ) );
      }
      return ( null );
    }
    else if ( type.equals( TESTDATA_SELECTED ) )
    {
      DojoTreeNodeProxy rootNode;
      rootNode = getRoot();
      if ( rootNode != null )
      {
        String treeSelection = rootNode.getLabel();   
        ITestDataTreeNode[] nodes;
        ITestDataTreeNode paraNode;
        ITestDataTreeNode[] paraNodes;
        String[] nodesList;
        String selectedPath = rootNode.getSelectedPath();
        // When the rooted lookup finds no selection, the rootless lookup is tried before giving
        // up.
        if ( selectedPath == null )
          selectedPath = rootNode.getRootlessTreeSelectedPath();
        if ( selectedPath != null )
        {
          // The selected path is a "->"-joined label list. For example, "A->B->C" becomes the
          // chain A, B, C, where C is the leaf.
          nodesList = split( selectedPath, "->" ); //$NON-NLS-1$
          nodes = new ITestDataTreeNode[ nodesList.length ];
          paraNode = null;
          paraNodes = new ITestDataTreeNode[ 0 ];
          // Nodes are created top-down so that each node gets its parent at construction. Child
          // links are filled in afterwards because the child does not exist yet.
          for ( int i = 0; i < nodesList.length; ++i )
          {
            nodes[ i ] = new TestDataTreeNode( paraNode, nodesList[ i ], null, false );
            paraNode = nodes[ i ];
          }
          //  set the last leaf node as 'leaf' type node ...
          nodes[ nodes.length - 1].setChildren( paraNodes );
          // chain nodes backwards ...
          for ( int i = nodes.length - 1; i > 0; --i )
          {
            // Each parent gets a one-element child array. The last node gets an empty array rather
            // than null, which marks it as a leaf.
            paraNodes = new ITestDataTreeNode[ 1 ];
            paraNodes[ 0 ] = nodes[ i ];
            nodes[ i -1 ].setChildren( paraNodes );
          }
          return ( new TestDataTree( new TestDataTreeNodes( nodes[ 0 ] ) ) );
        }
        else
          return ( null );
      }
      return ( null );
    }

    // Data types not handled here are passed to the superclass.
    return ( super.getTestData( type ) );
  }


  /**
   * getSubitemForPath
   * @param args 
   * @return com.bravoria.test.ft.script.Subitem
   */
  private Subitem getSubitemForPath( String args ) 
  {
    // This always returns a List, with one Text per "->" segment. For example, "Root->A" gives two
    // items, and a null or empty split gives an empty List. Callers rely on this when they cast
    // the result to List.
    List nodeList = new List();

    String[] path = split( args, "->" );

    if (( path != null ) && ( 0 < path.length ) )
    {
      for ( int i = 0; i < path.length; ++i )
        nodeList.append( new Text( path[ i ] ) ) ;
      return ( nodeList );
    }

    return ( nodeList );
  }


   /*
   * @return An object to generate a datapool reference, which is used to reuse
   *         the recorded command during playback.
   */
  public MethodSpecification getDataDrivableCommand()
  {
    //  Build a method specification that refers to a data element in the script's datapool.
    //  Select command will use a variable that refers to this data.
    //  We use the selected node in this tree. If nothing is selected, we use the label.
    //  If that's empty, use the first child node.
    DojoTreeNodeProxy rootNode;
    // The path is chosen in this order: the selected path, then the root label, then the first
    // child's label. Null means there is no root, or the root is invisible and has no children.
    rootNode = getRoot();
    if ( rootNode == null )
    {
      //  The tree has no root node ...
      return ( null );
    }
    String selectedPath = null;
    
    selectedPath = rootNode.getSelectedPath();
    if ( selectedPath == null )
    {
      selectedPath = rootNode.getLabel();
      // An empty root label is treated as an invisible root.
      if ( selectedPath.equals( "" ) )
      {
        //  If root node is invisible, get the first child ...
        DojoTreeNodeProxy firstNode = rootNode.getFirstChild();
        if ( firstNode == null )
        {
          //  The tree has no nodes ...
          return ( null );
        }
        selectedPath = firstNode.getLabel();
      }
    }
    
    List args = ( List ) getSubitemForPath( selectedPath );
    // At playback, atPath receives the datapool value, and its result is passed to click on this
    // proxy.
    MethodSpecification scriptMethodArg = MethodSpecification.datapoolRef( args.getPath() );
    //  ...and create a reference to the atPath() method on the script that executes at playback.
    MethodSpecification scriptMethod = MethodSpecification.scriptMethod( "atPath", new Object[]{scriptMethodArg});
    //  Direct the click() method on this proxy to use the results of the above method.
    return MethodSpecification.proxyMethod( this, "click", new Object[]{scriptMethod});
  }


    /**
     * Returns the node of the tree at the given point.
     * @param x
     * @param y
     * @return the node proxy, or null if there is none
     */
    ProxyTestObject getTreeNodeAtPoint( int x, int y )
    {
        long treeNodeHandle;
        // A zero handle from the native lookup means no node is at the point.
        treeNodeHandle = getTreeNodeAtPoint( getHandle(), x, y );
        ProxyTestObject nodeAtPoint = null;
        if ( treeNodeHandle != 0 )
            nodeAtPoint = domain.getDojoProxy( treeNodeHandle, getChannel() );
        return nodeAtPoint;
    }

    /**
     * Coordinates are passed unchanged from the mouse event.
     */
    native long getTreeNodeAtPoint( long treeProxyHandle, int nx, int ny );

  /**
   * Processes the pre-processed-down click on a tree.  This allows for capture
   * of CTRL-SHIFT and related clicks which modify the action.
   * @param action
   */
  protected void processPreDownMouseEvent( IMouseActionInfo action )
  {
    if ( FtDebug.DEBUG_HTML )
    {
      debug.verbose( getClass().getName() + ".processPreDownMouseEvent()" + " for mouse PRE_DOWN" ); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // The first event's position locates the node. The last event supplies the modifiers.
    IMouseEventInfo event0 = action.getEventInfo( 0 );
    int index = action.getEventCount() - 1;
    IMouseEventInfo eventN = action.getEventInfo( index );
    int modifiers = eventN.getModifiers();
    
    Point firstPoint = new Point( event0.getX(), event0.getY() );
    DojoTreeNodeProxy nodeAtPoint = null;
    try
    {
      // A node that is not a Dojo tree node counts as no node. The action is then recorded without
      // a path argument.
      nodeAtPoint = ( DojoTreeNodeProxy ) getTreeNodeAtPoint( firstPoint.x, firstPoint.y );
    }
    catch ( ClassCastException cce )
    {
      //  nodeAtPoint stays null
    }
    Vector clickArgs = getActionArgs( nodeAtPoint );
    Vector args = setClickArgs( modifiers, clickArgs );

    String methodName = "click"; //$NON-NLS-1$
    // A click on an expando node is recorded as expand or collapse. If the node reports neither
    // state, the action stays a click.
    if ( nodeAtPoint != null && nodeAtPoint.isExpandoNode() )
    {
      //  If it's an expando node, expand it or collapse it as appropriate ...
      if ( nodeAtPoint.isExpanded() )
        methodName = "collapse";
      else if ( nodeAtPoint.isCollapsed() )
        methodName = "expand";
    }

    setMethodSpecification( action, methodName, args );
  }


  /**
   * Modifier values 0 and 1 are left out. Any other value is inserted first, giving for example
   * click(MouseModifiers, path).
   */
  protected Vector setClickArgs( final int modifiers, final Vector clickArgs )
  {
    //  Handle the down-point ...
    Vector args = setDownPointArgs( modifiers, clickArgs );

    //  If other modifiers than none or button 1 are pressed, put them in front
    if ( modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT )
    {
       //  Add in the modifier
      args.insertElementAt( new MouseModifiers( modifiers ), 0);
    }

    return ( args );
  }


  /**
   * This copies into a new Vector so that later insertions do not change the caller's Vector. A
   * null input yields an empty Vector.
   */
  protected Vector setDownPointArgs( final int modifiers, final Vector clickArgs )
  {
    Vector args = null;
    int argCount = 0;
    
    if ( clickArgs != null )
      argCount = clickArgs.size();
    args = new Vector( argCount );
    
    for ( int index = 0; index < argCount; ++index )
    {
      args.addElement( clickArgs.elementAt( index ) );
    }

    return ( args );
  }

  
  /** Builds the action arguments (the node path) for the given node.
   * @param nodeAtPoint
   * @return the arguments, or null if there is no node
   */
  protected Vector getActionArgs( DojoTreeNodeProxy nodeAtPoint )
  {
    // Returns null when there is no node. Returns an empty Vector when the node reports no path.
    Vector args = null;
    if ( nodeAtPoint !=  null )
    {
      String pathString = null;
      args = new Vector( 2 );
      pathString = nodeAtPoint.getPath();
      if ( pathString != null )
      {
        List path = ( List ) getSubitemForPath( pathString );
        args.addElement( path );
      }
    }
    return ( args );
  }


  public DojoHtmlGuiProxy[] getNodes()
  {
    return ( null );
  }

  public DojoTreeNodeProxy getRoot()
  {
    Enumeration children;
    DojoTreeNodeProxy rootNode = null;
    // Stops at the first child that reports isRootNode. Children of other types are skipped, and
    // the enumeration is released after the loop.
    children = getChildrenEnumeration();
    if ( children != null )
    {
      while ( children.hasMoreElements() )
      {
        try
        {
          rootNode = ( DojoTreeNodeProxy ) children.nextElement();
        }
        catch ( ClassCastException cce )
        {
          rootNode = null;
        }
        if ( rootNode != null )
          if ( rootNode.isRootNode() )
            break;
      }
      ( ( HtmlProxy.HtmlElementEnumeration ) children ).release();
    }
    return ( rootNode );
  }

  
  public DojoTreeNodeProxy getNode( List path )
  {
    DojoTreeNodeProxy rootNode;
    rootNode = getRoot();
    if ( rootNode == null )
      return null;
    
    // Every subitem must be a Text, or the casts below throw.
    int numNodes =  path.getSubitemCount();
    Text firstNode = ( Text ) path.getFirstSubitem();
    String firstNodeLabel = firstNode.getText();
    DojoTreeNodeProxy targetNode = null;
    DojoTreeNodeProxy curNode = rootNode;
    
    int startIndex = 0;
    String rootNodeLabel = rootNode.getLabel();
    // If the first label matches the root, the root is consumed and the search starts at index 1.
    // Otherwise the whole path is searched from below the root. For example, ["Root","A"] and
    // ["A"] both find A under a root labelled "Root".
    if ( firstNodeLabel.equals( rootNodeLabel ) )
    {
      targetNode = rootNode;
      startIndex = 1;
    }
    // The first missing segment ends the search, and targetNode is then null. A path holding only
    // the root label returns the root.
    for ( int i = startIndex; i < numNodes; i++ )
    {
      Text subPath = ( Text) path.getSubitem( i );
      targetNode = curNode.getNode( subPath.getText() );
      if ( targetNode != null )
        curNode = targetNode;
      else
        break;
    }

    return ( targetNode );
  }


 /*
  * Public interface to click a tree node from script.
  * Caller should construct a List Subitem where each item in the path is a 
  * node in the tree and the root is at the first index.
  */
  public void click( Subitem path )
  {
    // A Subitem that is not a List is ignored without error.
    if ( path instanceof List )
    {
      DojoTreeNodeProxy targetNode = getNode( (List)path );
  
      if ( targetNode == null )
        throw new SubitemNotFoundException( path );
  
      // The node clicks itself. The overload with modifiers clicks at a screen point instead.
      targetNode.click();
    }
    return;
  }


  /*
   * Public interface to single click on the tree at specified location.
   * @param modifiers - MouseModifiers object containing any combination of
   * the following modifiers: ALT, CTRL, CTRLALT, CTRLSHIFT, CTRLALTSHIFT,
   * SHIFT, SHIFTALT, NO_MODIFIER.
   * @param path.  This should be a TreePath subitem beginning with the root.
   */
  public void click( MouseModifiers modifiers, Subitem path )
  {
    if ( path instanceof List )
    {
      DojoTreeNodeProxy targetNode = getNode(( List ) path );

      if ( targetNode == null )
        throw new SubitemNotFoundException( path );

      // A node with no clickable point cannot take a modified click.
      Point screenPoint = targetNode.getDefaultPointToClick();
      if ( screenPoint == null )
        throw new UnsupportedActionException( Message.fmt( "html.gui.no_screen_point" ) ); //$NON-NLS-1$

      clickAtScreenPoint( modifiers, screenPoint );
    }
    return;
  }


 /*
  * Expand the target node.
  * @param path.  This should be a TreePath subitem beginning with the root.
  */
  public void expand( Subitem path )
  {
    if ( path instanceof List )
    {
      DojoTreeNodeProxy targetNode = getNode( (List)path );
  
      if ( targetNode == null )
        throw new SubitemNotFoundException( path );
  
      targetNode.expand();
    }
    return;
  }


  /*
   * Colapse the target node.
   * @param path.  This should be a TreePath subitem beginning with the root.
   */
  public void collapse( Subitem path )
  {
    if ( path instanceof List )
    {
      DojoTreeNodeProxy targetNode = getNode( (List)path );
  
      if ( targetNode == null )
        throw new SubitemNotFoundException( path );
  
      targetNode.collapse();
    }
    return;
  }
}
