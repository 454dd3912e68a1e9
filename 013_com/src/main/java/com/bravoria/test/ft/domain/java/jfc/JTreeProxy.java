/*
 * Maps the nodes of a Swing JTree to script subitems and back, turns recorded mouse gestures into
 * proxy method specifications, replays selection and expansion actions, and exports the tree as
 * verification data. A List of node texts or indexes is resolved to a TreePath by walking the tree
 * model one child at a time. getPath turns a TreePath back into such a list and adds an occurrence
 * number when siblings share a text. Most queries call the JTree directly and fall back to
 * reflection through FtReflection when that call throws. processMouseEvent runs once per event of
 * a gesture and keeps the pressed node, its subitem and its state in fields between calls, so the
 * first press event must be seen before later events are interpreted.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * <B>JTreeProxy</B> is a proxy class for the JTree class of the 
 * java.javax.swing package.
 */
public class JTreeProxy extends  JScrollPaneProxy  implements ISubitem 
{

	/**
	 * Set on the double-click event whose state is 1. Afterwards it is compared with the saved
	 * press state to decide whether the double-click toggled the node.
	 */
	private Action firstState=null;
	/**
	 * State of the node under the first press event of a gesture. It is captured once so that
	 * later events of the same gesture can tell whether the click changed expansion or selection.
	 */
	private Action initState=null;
	/**
	 * Subitem list naming the node under the first press, used as the node argument of the method
	 * recorded for that gesture.
	 */
	private Subitem initItem=null;
	/**
	 * Path of the node under the first press. Hit tests against the press and release points use
	 * it rather than the path nearest the current event.
	 */
	private TreePath initNode=null;

	public JTreeProxy ( Object o ) {
		super( o );
	}

	public String getRole () {
		return "Tree";
	}

	public boolean shouldBeMapped () {
		return true;
	}

	/**
	 * Only Row and List subitems resolve; getTreePath raises UnsupportedSubitemException for any
	 * other kind.
	 */
	public Object getSubitem ( Subitem i ) {
		return  getTreePath( i );
	}
	/**
	 * Scrolls the specified node to visible by scrolling a parent scroll pane
	 * to force the node to be visible.
	 * @param	treepath		Tree path to node to be scrolled to visible
	 */
	protected void scrollPathToVisible ( TreePath treepath ) {
	 	// The outcome of the direct call is ignored. The reflective scrollPathToVisible below
	 	// always runs as well, so the path is scrolled even when the test object cannot be cast to
	 	// JTree.
	 	try {
         ((JTree)theTestObject).scrollPathToVisible( treepath );
		} catch ( Exception e) {}
		Object[ ] args = new Object[ ] {
		 treepath
		};

		Class[ ] argTypes = new Class[ ] {
		 FtReflection.loadClass( "javax.swing.tree.TreePath" )
		};

		FtReflection.invokeMethod( "scrollPathToVisible", theTestObject, args, argTypes );		
	}


	/**
	 *	Returns						Path corresponding to given point
	 */
	protected TreePath getTreePath ( Point aPoint ) {
        // getClosestPathForLocation wants tree-relative coordinates, so the screen origin is
        // subtracted: point (150,260) on a tree at (100,200) becomes (50,60). The nearest path
        // comes back even for a point beside or below every node, so callers use isPointInNode or
        // isPointInRow for an exact hit.
        Rectangle bounds = getScreenRectangle();
		int x = aPoint.x - bounds.x;
		int y = aPoint.y - bounds.y;
		try {
		   return ((JTree  )theTestObject).getClosestPathForLocation(x ,y );
        } catch ( Exception e) {}   
        
		// fall back to reflection
		TreePath treePath = null;
		Object[ ] pArgs = new Object[ ] {
		 new Integer( x ), new Integer( y )
		};

		Class[ ]  pArgTypes = new Class[ ] {
		 Integer.TYPE, Integer.TYPE
		};
		// Reached only when the direct call throws. The int parameters are described by
		// Integer.TYPE so that the primitive signature is found.
		treePath=(TreePath)FtReflection.invokeMethod( "getClosestPathForLocation", theTestObject, pArgs, pArgTypes ); 
		
		return treePath;
	}

	/**
	 * Builds a TreePath for a model node by calling the node's getPath method reflectively and
	 * passing the returned array to the TreePath array constructor. A null node yields null.
	 */
	protected TreePath getTreePath ( Object treeNode ) {
		if (treeNode != null){
			Object treePathObject=(Object)FtReflection.invokeMethod("getPath",treeNode);
			Object[] args = new Object[] {treePathObject};
			Class[] argTypes= new Class[] { treePathObject.getClass() };
			TreePath treePath=(TreePath)FtReflection.invokeConstructor(getTreePathClass(),args,argTypes);
			return treePath;
		}
		else return null;
	}

	protected TreePath getTreePath ( Subitem subitem ) {
	//Turn Row into a list of text
		if ( subitem instanceof Row ) {
			// A Row names the same node as the subitem it wraps, so only the inner subitem is
			// resolved.
			return getTreePath( ((Row)subitem).getSubitem() );
		}
	// Traverse the tree with List of text indexes
		else if ( subitem instanceof List ) {
			// Each element of the list picks one child of the path resolved so far, either by
			// position or by rendered text.
			int offset = 0;
			int index;
			String text;
			List list = (List)subitem;
			Subitem[] subitems = list.getSubitems();

		// Skip the root name if necessary
			Object root = getRoot();

			// With a visible root, the first element must name the root itself, by its toString
			// text or by index 0, and traversal starts at the second element. With a hidden root,
			// the first element already names a child of the root.
			if ( root != null && isRootVisible() ) {
				offset = 1;
				if ( subitems[0] instanceof Text ) {
					if ( !root.toString().equals( ((Text)subitems[0]).getText() ) )
						throw new SubitemNotFoundException( list );
				} else if ( subitems[0] instanceof Index ) {
			// Only allow 0 when root is visible
					if ( ((Index) subitems[0]).getIndex() > 0 )
						throw new SubitemNotFoundException( list );
				} else throw new UnsupportedSubitemException( list );
			}
			//turn root object into TreePath because getChild() works with TreePath 
			Object[] o=new Object[]{root};
			// The walk starts from a one-element path holding the root, because getChild extends a
			// path by one node.
			TreePath treePath = (TreePath) constructPath(o);

		// If root IS the only element in the list, return it
			if ( subitems.length == 1 && offset == 1 ) return treePath;
		// Traverse through the tree by indexes
			for ( int i = offset; i < subitems.length; i++ ) {
				// A node without children cannot match a further element, so the lookup fails
				// here.
				int count = getChildCount( treePath );

				if ( count <= 0 )
					throw new SubitemNotFoundException( list );
				boolean found = false; 
				if ( subitems[i] instanceof Index ) {
				// Retrieve the exact node
					index = ((Index)subitems[i]).getIndex();
					if ( index >= count ) 
						throw new SubitemNotFoundException( list );
					// An Index element takes the child at that zero-based position among the
					// current node's children.
					treePath = (TreePath)getChild( treePath, index );
				} else if ( subitems[i] instanceof Text ) {
				// Scan the nodes for matching text
					index = ((Text)subitems[i]).getIndex();
					// A Text element carries an occurrence number: 0 takes the first child whose
					// rendered text equals the text, 1 the second, and so on. For children a, b, a
					// and Text("a",1), the first a lowers index to 0 and the child at j=2 is
					// taken.
					text = ((Text)subitems[i]).getText();

					for ( int j = 0; j < count; j++ ) {
						TreePath tp = (TreePath) getChild( treePath, j );
            // Matching uses the text the cell renderer shows, not the node's toString, so it
            // agrees with the labels produced by getPath.
            String nameForNode = getTextForNode(tp,tp.getLastPathComponent()); 
						if ( nameForNode != null && nameForNode.equals( text ) ) {
							if ( index == 0 ) {
								treePath = tp;
								found = true;
								break;
							} else index--;
						}
					}
					if ( !found )
			// No node that matches the text
						throw new SubitemNotFoundException( list );
				} else throw new UnsupportedSubitemException( list );
			}
			// The result is the path of the node named by the last element. The root alone was
			// returned earlier when it was the only element.
			return treePath;
		} else throw new UnsupportedSubitemException( subitem );
	}

	/**
	 * Bounds are in tree coordinates and can be null for a path that is not currently showing. The
	 * hit tests and getScreenRectangle treat null as no hit or not found.
	 */
	protected Rectangle getPathBounds ( TreePath path ) {
       try {
         return ((JTree)theTestObject).getPathBounds(path);
       } catch ( Exception e) {}
		Object[ ] args = new Object[ ] {
		 path
		};
		Class[ ] argTypes = new Class[ ] {
		 getTreePathClass()
		};
		return (Rectangle)FtReflection.invokeMethod( "getPathBounds", theTestObject, args, argTypes );
	}

	/**
	 * Returns the tree-relative bounds of a display row, using reflection only when the direct
	 * call throws.
	 */
	protected Rectangle getRowBounds ( int row ) {
		try {
		  return ((JTree)theTestObject).getRowBounds( row );
		} catch ( Exception e) {}	  
		Object[ ] args = new Object[ ] {
		 new Integer( row )
		};
		Class[ ] argTypes = new Class[ ] {
		 Integer.TYPE
		};
		return (Rectangle)FtReflection.invokeMethod( "getRowBounds", theTestObject, args, argTypes );
	}
	/**
	 * Return the offset of the given screen point to the node specified by the
	 * given path
	 * @param		OP			Screen point
	 * @param		treePath	Node path
	 * @return					Offset position
	 */
	protected Point getPointToRow ( TreePath treePath, Point OP ) {
		// x is measured from the tree's left edge and y from the node's top. For a tree at
		// (100,200), point (150,260) and node bounds y=40, the result is (50,20). This offset is
		// recorded together with Row subitems.
		Rectangle bounds = getScreenRectangle();
		int x = OP.x - bounds.x;
		int y = OP.y - bounds.y;
		Rectangle bds = getPathBounds( treePath );
		y -= bds.y;
		return new Point( x , y );
	}

	/**
	 * Determines whether a node is contained in the given point
	 * @param	p								Screen point
	 * @param	treePath						TreePath of node
	 * @return									true if within given path
	 */
	protected boolean isPointInNode ( Point p, TreePath treePath ) {
		Rectangle bounds = getScreenRectangle();

		Rectangle bds = getPathBounds( treePath );
		if ( bds == null )
			return false;
		int x = p.x - bounds.x;
		int y = p.y - bounds.y;
		// Edges count as inside, so a point on the right or bottom border still hits the node.
		return ( x >= bds.x && x <= bds.x + bds.width && y >= bds.y && y <= bds.y + bds.height );
	}

/**
 * Determines whether a point is in the same row as of given node
 * @param	p						The given point
 * @param	treePath				The node
 *@return							True if p is in the row
 */
	protected boolean isPointInRow ( Point p, TreePath treePath ) {
		Rectangle bounds = getScreenRectangle();

		Rectangle bds = getPathBounds( treePath );
		if ( bds == null )
			return false;
		int y = p.y - bounds.y;
		// Only the vertical range is tested, so any point on the same line as the node counts,
		// left or right of its label.
		return ( y >= bds.y && y <= bds.y + bds.height );
	}
	/**
	 * Constructs the Action mask for the given node
	 * @param branch		Tree node
	 */
	protected Action getState ( Object branch ) {
		// An expanded or collapsed node maps to expand or collapse. That action is combined with
		// select when the node is selected, or with extend-select when more than one path is
		// selected. getSelectedNodes is reached only for a selected node, so the selection is
		// non-empty there. Null is returned when neither isExpanded nor isCollapsed reports true.
		if ( isExpanded( branch ) )
			if ( isSelected( branch ) ) {
				if ( getSelectedNodes().length > 1 )
					return Action.expandAndExtendSelect();
				else
					return Action.expandAndSelect();
			} else return Action.expand();
		else if ( isCollapsed( branch ) )
			if ( isSelected( branch ) ) {
				if ( getSelectedNodes().length > 1 )
					return Action.collapseAndExtendSelect();
				else
					return Action.collapseAndSelect();
			} else
				return Action.collapse();
		else return null;
	}

/**
 * Returns an instance of the internal tree model
 */
	protected TreeModel getModel ( ) {
		TreeModel model = null;

		try {
			model = ((JTree)theTestObject).getModel();
		}
		catch ( Exception e ) {
			model = (TreeModel) FtReflection.invokeMethod( "getModel", theTestObject );
		}
		return model;
	}
    protected Object getRoot(){
      Object root=null;
      TreeModel model=getModel();
      // The root is read reflectively from the model. Without a model the result is null.
      if (model!=null) root=(Object)FtReflection.invokeMethod("getRoot",model);
      return root;
   }
/**
 * Returns a Java object that represents the node that is specified by the tree path
 */
	protected Object getLastPathComponent ( Object treePathObject ) {
		Object result=null;
		// Accepts a TreePath or any object that exposes getLastPathComponent. A failed cast
		// selects the reflective route.
		try {
		   result=((TreePath)treePathObject).getLastPathComponent();
		}
		catch(ClassCastException e){
   		   result=(Object)FtReflection.invokeMethod("getLastPathComponent",treePathObject);
		}
		return result;
	}
/**
 * Returns the number of child nodes for the given node
 */
	protected int getChildCount ( Object treePathObject ) {
		// A null path counts as having no children.
		if ( treePathObject != null ) { 
			Object lastPathComponent = getLastPathComponent( treePathObject );
			return getModel().getChildCount( lastPathComponent );
		} else return 0;
	}
/**
 * Return the index-th child node of the given node
 */
	protected Object getChild ( Object treePathObject, int index ) {
		if ( treePathObject != null ) {
			// The argument is used only through a reflective getPath call, whose result must be an
			// array ending in the parent node. getTreeNodeChildrenArray passes model nodes here
			// rather than TreePaths.
			Object[] path= (Object[]) FtReflection.invokeMethod( "getPath", treePathObject );

			// The child is fetched from the tree's current model by reflection. The parameter
			// types Object and int select TreeModel.getChild.
			Object child  = FtReflection.invokeMethod( "getChild", FtReflection.invokeMethod("getModel",theTestObject), new Object[] { path[path.length-1], new Integer(index) }, new Class[]{FtReflection.loadClass("java.lang.Object"), Integer.TYPE} );

			if (child!=null){
			   // The new path copies the parent's nodes and appends the child. For parent [root,
			   // A] and index 1 the result is [root, A, second child of A].
			   Object[] newPath=new Object[path.length+1];
			   for (int i=0;i<path.length;i++)
				  newPath[i]=path[i];
			   newPath[newPath.length-1]=child;
			   return constructPath(newPath);
 			}
		}
		return null;
	}
/**
 * Returns true if the item identified by path is currently expanded. 
 */
	protected boolean isExpanded ( Object object ) {
		try {
		   // The direct call needs a TreePath. Any other object makes the cast throw, and the
		   // reflective call below receives the same object.
		   return ((JTree)theTestObject).isExpanded( (TreePath)object );
        } catch ( Exception e) {}  	    
		Object[ ] args = new Object[ ] {
		 object
		};

		Class[ ] argTypes = new Class[ ] {
		 FtReflection.loadClass( "javax.swing.tree.TreePath" )
		};

		return FtReflection.invokeBooleanMethod( "isExpanded", theTestObject, args, argTypes );
	}
/**
 * Returns true if the item identified by path is currently collapsed. 
 */
	protected boolean isCollapsed ( Object object ) {
		try {
		 return ((JTree)theTestObject).isCollapsed( (TreePath)object );
		} catch ( Exception e) {}
				
		Object[ ] args = new Object[ ] {
		 object
		};

		Class[ ] argTypes = new Class[ ] {
		FtReflection.loadClass( "javax.swing.tree.TreePath" )
		};

		return FtReflection.invokeBooleanMethod( "isCollapsed", theTestObject, args, argTypes );
	}
/**
 * Returns true if the item identified by path is currently selected. 
 */
	protected boolean isSelected ( Object node ) {
		try {
	      return ((JTree)theTestObject).isPathSelected( (TreePath)node );
		}  catch ( Exception e) {}
		Object[ ] args = new Object[ ] {
		  node
		};

		Class[ ] argTypes = new Class[ ] {
		  FtReflection.loadClass( "javax.swing.tree.TreePath" )
		};

		return FtReflection.invokeBooleanMethod( "isPathSelected", theTestObject, args, argTypes );
	}
/**
 * Returns true if the item identified by path is currently visible. 
 */
	protected boolean isVisible ( Object node ) {
		try {
		   return ((JTree)theTestObject).isVisible( (TreePath)node );
		} catch (Exception e) {}
		 
		Object[ ] args = new Object[ ] {
		 node
		};

		Class[ ] argTypes = new Class[ ] {
		 FtReflection.loadClass( "javax.swing.tree.TreePath" ) 
		};

		return FtReflection.invokeBooleanMethod( "isVisible", theTestObject, args, argTypes );
	}
/*
 * Returns whether or not the root node is visible. 
 */
	protected boolean isRootVisible ( ) {
		try {
		   return ((JTree)theTestObject).isRootVisible( );
		}catch (Exception e) {}
		return FtReflection.invokeBooleanMethod( "isRootVisible", theTestObject );
	}
/**
 * Returns true if the value of the current tree is editable. 
 */
	protected boolean isEditable ( ) {
         try {
           return ((JTree)theTestObject).isEditable( );
         } catch (Exception e) {}
		return FtReflection.invokeBooleanMethod( "isEditable", theTestObject );
	}
/**
 * Returns true if the selection model of the current tree supports multiple selection. 
 */
	protected boolean allowsMultipleSelections ( ) {
		// Selection mode 1 is TreeSelectionModel.SINGLE_TREE_SELECTION. Every other mode, and a
		// missing selection model, counts as allowing several selected paths.
		Object model = FtReflection.invokeMethod( "getSelectionModel", theTestObject );

		if ( model != null )
			return ( FtReflection.invokeIntMethod( "getSelectionMode", model ) != 1 );
		else
			return true;
	}
/** 
 * Expands the node in the tree
 * @param node		node path in tree
 */
	protected void expandNode ( Object node ) {
             // The reflective expandPath below runs whether or not the direct attempt succeeded.
             try {
	      ((JTree)theTestObject).expandPath( (TreePath)node );
 	     } catch (Exception e) {}
             Object[] args= new Object[] { node };
             Class[] argTypes=new Class[] {FtReflection.loadClass("javax.swing.tree.TreePath")};
             FtReflection.invokeMethod("expandPath",theTestObject,args,argTypes);
	}
/** 
 * Collapses the node in the tree
 */
	protected void collapseNode ( Object node ) {
             // As with expandNode, the reflective collapsePath runs after the direct attempt in
             // every case.
             try {
           ((JTree)theTestObject).collapsePath( (TreePath)node );
	     } catch (Exception e) {}
             Object[] args= new Object[] { node };
             Class[] argTypes=new Class[] {FtReflection.loadClass("javax.swing.tree.TreePath")};
             FtReflection.invokeMethod("collapsePath",theTestObject,args,argTypes);
	}
/** 
 * Selects the node in the tree
 */
	protected void selectNode ( Object node ) {
             // Only the reflective route is used here. With multiple selection allowed the path is
             // added to the current selection; otherwise it replaces the selection, so callers
             // that want exactly one selected node clear first.
             Object[] args=new Object[] { node };
             Class[] argTypes=new Class[] {FtReflection.loadClass("javax.swing.tree.TreePath")};
			 if ( allowsMultipleSelections() )
		          FtReflection.invokeMethod("addSelectionPath",theTestObject,args,argTypes);
			 else
		          FtReflection.invokeMethod("setSelectionPath",theTestObject,args,argTypes);
	}
/** 
 * Unselects the node in the tree
 */
	protected void deselectNode ( Object o ) {
  	     // The reflective removeSelectionPath below also runs in every case.
  	     try {
	  	    ((JTree)theTestObject).removeSelectionPath((TreePath)o);
	     } catch (Exception e) {}
         Object[] args= new Object[] { o };
         Class[] argTypes=new Class[] {FtReflection.loadClass("javax.swing.tree.TreePath")};
         FtReflection.invokeMethod("removeSelectionPath",theTestObject,args,argTypes);
	}
/** 
 * Removes all selections in the tree
 */
	protected void clearSelection ( ) {
    	  try {
          	 ((JTree)theTestObject).clearSelection();
		  } catch (Exception e) {}
          FtReflection.invokeMethod("clearSelection",theTestObject);
	}
/** 
 * Returns a set of nodes that are currently selected in the tree
 */
	protected Object[] getSelectedNodes ( ) {
           try {
	          // Nothing selected yields null, as JTree.getSelectionPaths returns, and getRootNodes
	          // checks for that null.
	          return (Object[])((JTree)theTestObject).getSelectionPaths(); 
           } catch (Exception e) { }
		   return (Object[])FtReflection.invokeMethod( "getSelectionPaths", theTestObject );
	}

	protected String getTextForNode (TreePath nodePath,Object node) {
		// This method casts straight to JTree and has no reflective fallback.
		JTree tree = (JTree)theTestObject;
		Component cellRenderer = null;
		String textForNode = "";
		// this getText() way is for Jfc only
		int rowIndexFortreePath = tree.getRowForPath( nodePath );
		// The renderer component is configured as it would be for painting this node: its current
		// selected and expanded flags, leaf false and focus true, so its label matches what the
		// tree shows. getRowForPath gives -1 for a path that is not visible.
		cellRenderer = tree.getCellRenderer().getTreeCellRendererComponent( tree, node,
		 isSelected( nodePath ), isExpanded( nodePath ), false, rowIndexFortreePath, true );
		// Renderer components differ in which accessor holds the label, so getText, getLabel and
		// getTextString are tried in turn until one gives a non-empty string. The result can still
		// be null or empty.
		textForNode = FtReflection.invokeStringMethod( "getText", cellRenderer );
		if ((textForNode==null)||(textForNode.equals("")))
		     textForNode = FtReflection.invokeStringMethod( "getLabel", cellRenderer );
		if ((textForNode==null)||(textForNode.equals("")))
		     textForNode = FtReflection.invokeStringMethod( "getTextString", cellRenderer );
		return textForNode;
	}

	/**
	 * Return the List of text indexes that represents the point on the screen.
	 * @param   p       The point on the screen
	 * @return          The List of text indexes for this point, or null if the path is invalid.
	 */
	protected Subitem[] getPath ( Point p ) {
		// A point outside the component gives null instead of the path nearest to it.
		if ( isPointInObject( p ) )
			return getPath( getTreePath( p ) );
		else
			return null;
	}

    protected Subitem[] getPath(TreePath treePath) {
		int i = 0;
		int numberOfNodesInPath=0;
		Object[] nodePath = null;
		Subitem[] path = null;
			// Builds one element per level from the root down, in the form that
			// getTreePath(Subitem) resolves back to the same node.
			numberOfNodesInPath = treePath.getPathCount(); 
			if ( numberOfNodesInPath > 0 ) {
				path = new Subitem[numberOfNodesInPath];
				nodePath = treePath.getPath();
				//the TreePath of each node in the path is constructed from the bottom up
				TreePath[]  nodePathTreePaths=new TreePath[numberOfNodesInPath]; 
				// The ancestor paths are filled in from the end. The last slot holds the full path
				// and each earlier slot holds the parent of the next, so slot i is the path ending
				// at level i.
				nodePathTreePaths[numberOfNodesInPath-1]=treePath;
				for (i=1;i<numberOfNodesInPath;i++){
					TreePath currentPath=nodePathTreePaths[numberOfNodesInPath-i];
					nodePathTreePaths[numberOfNodesInPath-i-1]=currentPath.getParentPath();
				}
				for (i=0;i<numberOfNodesInPath;i++ ){
					  int nthChild=0;
					  if ( i > 0 ) {
							// An occurrence number is needed only when the parent has more than
							// one child whose toString equals this node's toString.
							if ( hasDuplicateChildren( nodePathTreePaths[i-1], nodePath[i].toString() ) ) {								
						    	// Find out what the parent's number of children is - if it's zero thats 
    							// questionable.
								int children=getChildCount(nodePathTreePaths[i-1]);							
								if(children > 0 && nodePathTreePaths[i]!=null && nodePathTreePaths[i-1]!=null){
								// Walks the siblings that come before this node, stopping at the
								// child path equal to it, and counts those with a matching
								// toString. For siblings x, y, x and the second x, nthChild
								// becomes 1. TreePath equality compares components, so a freshly
								// built child path can equal nodePathTreePaths[i].
								for ( int nthCount = 0; nthCount < children && !getChild(nodePathTreePaths[i-1],nthCount).equals(nodePathTreePaths[i]) ; nthCount++ )
									if ( getChild(nodePathTreePaths[i-1],nthCount).toString().equals( nodePathTreePaths[i].toString() ) )
										nthChild++;
								}
							}
					  }
				  // The label comes from the cell renderer through getTextForNode, which is the
				  // same text getTreePath matches against.
				  String name = (String)getTextForNode(treePath,treePath.getPathComponent(i));
				  // A first occurrence becomes a plain Text, and a later duplicate becomes a Text
				  // carrying its occurrence number. This mirrors the counting in
				  // getTreePath(Subitem).
				  if ( nthChild == 0 ) {
						if ( name != null && !name.equals("") )
							path[i] = new Text(name);
						else path[i] = new Index( i > 0 ? getModel().getIndexOfChild( nodePath[i-1], nodePath[i] ) : 0 );
					} else path[i] = new Text(name, nthChild);
				}			
				// With a visible root, the root's element stays first, as getTreePath(Subitem)
				// expects. With a hidden root the first element is dropped, so [root, A, B]
				// becomes [A, B].
				if (path[0]!=null && isRootVisible()){
					return path;
				}
				//root is hidden so take out the root node from the absolute path 
				Subitem[] newPath=new Subitem[numberOfNodesInPath-1];
				for (int j=0;j<newPath.length;j++)
					newPath[j]=path[j+1];
				return newPath;
			}
			return null;
	}

/**
 * True only when both actions are non-null and both report the same one of the listed kinds.
 */
private boolean isSameState(Action a1,Action a2){
 return (( a1 != null ) && ( a2 != null ) &&
		 (( a1.isCollapse() && a2.isCollapse()) ||
		  ( a1.isCollapseAndExtendSelect() && a2.isCollapseAndExtendSelect()) ||
		  ( a1.isCollapseAndSelect() && a2.isCollapseAndSelect()) ||
		  ( a1.isDeselect() && a2.isDeselect()) ||
		  ( a1.isExpand() && a2.isExpand())||
		  ( a1.isExpandAndExtendSelect() && a2.isExpandAndExtendSelect())||
		  ( a1.isExpandAndSelect() && a2.isExpandAndSelect())||
		  ( a1.isExtendSelect() && a2.isExtendSelect())
		 ));		
}
	public void processMouseEvent ( IMouseActionInfo action ) {
		// The first event gives the press point and the last event gives the release point. For a
		// single-event action the two are the same.
		IMouseEventInfo ei = action.getEventInfo(0);
		Point pressPoint=new Point(ei.getX(),ei.getY());
		ei= action.getEventInfo(action.getEventCount()-1);
		Point releasePoint=new Point(ei.getX(),ei.getY());	
		// A single event that lands on a scroll bar hands the gesture to that scroll bar's proxy.
		// Later events then go straight to the proxy remembered in theScrollBar.
		if (action.getEventCount()==1 ){
		   JScrollBarProxy proxy= (JScrollBarProxy)getVScroll();	 
		   if (proxy!=null) 
		    	 if (proxy.isPointInObject( pressPoint )){
				   theScrollBar = proxy;
				   theScrollBar.processMouseEvent( action );
				   return;
		   }
		   proxy =(JScrollBarProxy)getHScroll();
		   if (proxy!=null)
		   		if (proxy.isPointInObject( pressPoint )){
					theScrollBar = proxy;
					theScrollBar.processMouseEvent( action );
					return;
				}
		}
		else {
			if (theScrollBar!=null){
				theScrollBar.processMouseEvent(action);
				return;
			}
		}

		boolean isDrag = isDrag( action );

		// The script command flags are sampled once, on the first event, and passed along with the
		// recorded method specification.
		if ( action.getEventCount() == 1 )
			preDownState = getScriptCommandFlags();

		Vector argvec = new Vector( 20 );
		Rectangle screenBounds = getScreenRectangle();
		int clickCount = action.getClickCount();
		// Covers the multi-click case: more than one click with a drag, or three or more clicks. A
		// plain double-click gives false and a triple click gives true.
		boolean isDoubleClickDrag = ( ( ( clickCount > 1 ) && isDrag ) || ( clickCount > 2 ) );
		int modifiers = ei.getModifiers();
		TreePath initialNodePath = getTreePath( pressPoint );
		if ( initialNodePath == null ) {
			super.processMouseEvent( action ); //wrong request
			return;
		}
		TreePath finalNodePath =  getTreePath( releasePoint );
		// getClosestPathForLocation returns a path for any point in a tree that has rows. So this
		// flag says only that a nearest node exists, not that the release hit it.
		boolean endpointOnNode = false;
		if ( finalNodePath != null )
			endpointOnNode = true;
		Subitem initPath = null;
		initPath = new List( getPath( initialNodePath ) );

		// first event of a press
		if ( ( action.getEventState() == 1 ) && ( action.getEventCount() == 1 ) ) {
			initState = getState( getTreePath( pressPoint ) );
			initItem = initPath;
			initNode = initialNodePath;
		}	
	    // Default recorded method. The branches below may replace it and append its arguments in
	    // order.
	    String methodName = "click";
		// The press fell inside the pressed node's own bounds, so the node is addressed by its
		// List subitem.
		if (  isPointInNode( pressPoint, initNode ) ) { 
			if ( isDoubleClickDrag ) {
				argvec.addElement( new Integer( clickCount ) );
				argvec.addElement( new MouseModifiers( modifiers ) );
			} else if ( ( modifiers != 0 ) && ( modifiers != 1 ) )
				argvec.addElement( new MouseModifiers( modifiers ) );

			// The node argument is left out only for a drag that ends away from any node.
			if ( endpointOnNode || !isDrag ) {
				argvec.addElement( initItem );
			} 
			if ( clickCount == 2 )
				methodName = "doubleClick";
			if ( isDoubleClickDrag ) {
				if ( !isDrag ) {
					methodName = "nClick";
					// An n-click records the press offset from the node's screen rectangle.
					// getScreenRectangle(initPath) scrolls the node into view before measuring.
					argvec.addElement( new Point( pressPoint.x - getScreenRectangle( initPath ).x, pressPoint.y - getScreenRectangle( initPath ).y ) );
				} else {
					methodName = "nClickDrag";
				}
			}
			if ( isDrag ) {
				// The drag target is chosen in this order: the same node; another node under the
				// release point; a release near a node but outside its bounds, with explicit
				// offsets; otherwise the drop point supplied by the action.
				if ( isPointInNode( releasePoint, initNode ) ) {
					if ( !methodName.equals( "nClickDrag" ) )
						methodName = "drag";
					else argvec.addElement( initItem );
				} else if ( isPointInNode( releasePoint, finalNodePath ) && !finalNodePath.equals( initialNodePath ) ) {
					// The destination node's subitem list becomes the drag target.
					List finalPath = new List( getPath( finalNodePath ) );
					argvec.addElement( finalPath );
					if ( !methodName.equals( "nClickDrag" ) )
						methodName = "drag";
				} else if ( endpointOnNode ) { 
					if ( methodName.equals( "nClickDrag" ) )
						methodName = "nClickDrag";
					else methodName = "drag";
					if ( finalNodePath != null ) {
						// Both offsets are taken from the pressed node's screen rectangle, with
						// the destination node's list placed between them.
						argvec.addElement( new Point( pressPoint.x - getScreenRectangle( initPath ).x, pressPoint.y - getScreenRectangle( initPath ).y ) );
						argvec.addElement( new List( getPath( finalNodePath ) ) );
						argvec.addElement( new Point( releasePoint.x - getScreenRectangle( initPath ).x, releasePoint.y - getScreenRectangle( initPath ).y ) );
					} else {
						argvec.addElement( new Point( pressPoint.x - screenBounds.x, pressPoint.y - screenBounds.y ) );
						argvec.addElement( new Point( releasePoint.x - screenBounds.x, releasePoint.y - screenBounds.y ) );
					}
				} else { 
					if ( methodName.equals( "nClickDrag" ) )
						methodName = "nClickDragToScreenPoint";
					else methodName = "dragToScreenPoint";
					// The drop point method specification lets replay compute a release location
					// that lies outside the tree.
					argvec.addElement( action.getDropPointMethodSpecification() );
				}
			}
		} else { //not on node
		 
			// The press fell outside the node bounds. The node's state after the gesture is
			// compared with the state saved at the press to detect a click on the expand/collapse
			// handle.
			Action finalState = getState(initNode);
			if ( ( clickCount == 1 ) && !isDrag ) {
 				if ( (!(initState==null) & !(finalState==null)) && !(isSameState( initState, finalState))) {
					// A changed state means the click toggled the node, so it is recorded against
					// the node's plus/minus location instead of its text.
					argvec.addElement( new List( initItem, Location.getPlusMinus() ) );
				} else { 
					if ( isPointInRow( pressPoint, initNode ) ) { 
						if ( ( modifiers != 0 ) && ( modifiers != 1 ) )
							argvec.addElement( new MouseModifiers( modifiers ) );
						// Otherwise, a click on the node's row but beside its label is recorded as
						// a Row together with the offset from getPointToRow.
						argvec.addElement( new Row( initItem ) );
						argvec.addElement( getPointToRow( initialNodePath, pressPoint ) );
					} else { 
						// A click that is not on any node row is recorded by the superclass, and
						// processing stops.
						super.processMouseEvent( action );
						return;
					}
				}
			} else if ( ( clickCount == 2 ) && !isDrag ) {
				if ( action.getEventState() == 1 ) {
					Point initialPoint = new Point( pressPoint.x, pressPoint.y );
					firstState = getState( initNode );
				}
				// The double-click counts as a handle toggle when the saved and final states are
				// both present and either the final state or the first-click state differs from
				// the initial one.
				if ((!(initState==null) & !(finalState==null) && !(isSameState( initState, finalState ) &&
     		                  	 (  isSameState( initState, firstState ) )))) {
					methodName = "doubleClick";
 					argvec.addElement( new List( initItem, Location.getPlusMinus() ) );
				} else { 
					if ( isPointInRow( pressPoint, initNode ) ) { 
						if ( ( modifiers != 0 ) && ( modifiers != 1 ) )
							argvec.addElement( new MouseModifiers( modifiers ) );
						argvec.addElement( new Row( initItem ) );
						argvec.addElement( getPointToRow( initNode, pressPoint ) );
					} else { 
						super.processMouseEvent( action );
						return;
					}
				}
			} else if ( isDoubleClickDrag ) {
				// A multi-click beside the node label is recorded as a Row with the press offset.
				// A drag adds the destination row and its offset when the release lands in a
				// node's row.
				if ( isPointInRow( pressPoint, initNode ) ) {
					argvec.addElement( new Integer( clickCount ) );
					argvec.addElement( new MouseModifiers( modifiers ) );
					argvec.addElement( new Row( initItem ) );
					argvec.addElement( getPointToRow( initNode, pressPoint ) );
					if ( !isDrag )
						methodName = "nClick";
					else if ( ( endpointOnNode && isPointInRow( releasePoint, finalNodePath ) ) ) {
						methodName = "nClickDrag";
						argvec.addElement( new Row( new List( getPath( finalNodePath ) ) ) );
						argvec.addElement( getPointToRow( finalNodePath, releasePoint ) );
					} else { 
						// A release still inside the tree but not on a row is left to the
						// superclass. A release outside the tree uses the drop point
						// specification.
						if ( isPointInObject( releasePoint ) ) {
							super.processMouseEvent( action );
							return;
						} else { 
							methodName = "nClickDragToScreenPoint";
							argvec.addElement( action.getDropPointMethodSpecification() );
						}
					}
				} else {
					super.processMouseEvent( action );
					return;
				}
			} else if ( isDrag ) {
				// A plain drag from a row records the source Row and offset, then either a
				// destination Row with its offset or, when no node lies near the release, the drop
				// point.
				if ( isPointInRow( pressPoint, initNode ) ) {
					argvec.addElement( new Row( initItem ) );
					argvec.addElement( getPointToRow( initNode, pressPoint ) );
					if ( endpointOnNode ) {
						methodName = "drag";
						if ( ( modifiers != 0 ) && ( modifiers != 1 ) ) 
							argvec.addElement( new MouseModifiers( modifiers ) );
						if ( isPointInRow( releasePoint, finalNodePath ) ) {
							argvec.addElement( new Row( new List( getPath( finalNodePath ) ) ) );
							argvec.addElement( getPointToRow( finalNodePath, releasePoint ) );
						} else {
							super.processMouseEvent( action );
							return;
						}
					} else { 
						methodName = "dragToScreenPoint";
						argvec.addElement( action.getDropPointMethodSpecification() );
					}
				} else { 
					super.processMouseEvent( action );
					return;
				}
			} else { 
				super.processMouseEvent( action );
				return;
			}
		}
		// The arguments keep the order in which the branches appended them, which is the parameter
		// order of the recorded method.
		int siz = argvec.size();
		Object[] args = new Object[siz];
		for ( int i = 0; i < siz; i++ )
			args[i] = argvec.elementAt( i );
		try {
		 // A failure to build the specification is logged and not rethrown.
		 action.setActionMethodSpecification( MethodSpecification.proxyMethod( this, methodName, args, preDownState ) );
		} catch ( Throwable exc ) {
	        JavaProxy.debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
	}

	/**
	 * Performs a select or deselect on the given node
	 *
	 * @param	action		Java Action
	 * @param	subitem		Object that identifies the node
	 */
	public void setState ( Action action, Subitem subitem ) {
		TreePath treePath = getTreePath( subitem );

		// A null result from the traversal is reported as SubitemNotFoundException.
		if ( treePath == null )
			throw new SubitemNotFoundException( subitem );
		if ( action.isSelect() ) {
			// Clearing first makes select leave exactly this node selected, even though selectNode
			// adds to the selection in multi-select mode.
			clearSelection();
			selectNode( treePath );
			return;
		} else if ( action.isExtendSelect() ) { 
			// Extending is refused for single-selection trees, where selectNode would replace the
			// selection rather than add to it.
			if ( !allowsMultipleSelections() )
				throw new UnsupportedActionException( Message.fmt( "java.jfc.jtree.multipleselection_not_allowed" ) );
			selectNode( treePath );
			return;
		} else if ( action.isDeselect() ) {
			deselectNode( treePath );
			return;
		} else if ( action.isCollapse() ) {
			collapseNode( treePath );	
			return;
		} else if ( action.isExpand() ) { 
			expandNode( treePath );	
			return;
		} else if ( action.isCollapseAndExtendSelect() ) {
			if (!allowsMultipleSelections())
				throw new UnableToPerformActionException("JTreeProxy.setState");
			// The expansion change always comes before the selection. The plain-select variants
			// below clear the selection first, as select does.
			collapseNode( treePath );
			selectNode( treePath );
			return;
		} else if ( action.isExpandAndExtendSelect() ) { 
			if (!allowsMultipleSelections())
				throw new UnableToPerformActionException("JTreeProxy.setState");
			expandNode( treePath );
			selectNode( treePath );
			return;
		} else if ( action.isCollapseAndSelect() ) {
			clearSelection();
			collapseNode( treePath );
			selectNode( treePath );
			return;
		} else if ( action.isExpandAndSelect() ) { 
			clearSelection();
			expandNode( treePath );
			selectNode( treePath );
			return;
		} else throw new UnsupportedActionException( action );
	}

		public MethodSpecification getMethodSpecForPoint ( Point subitemPoint ) {
		Rectangle screenBounds = getScreenRectangle();

		// The point resolves to its nearest node. A point on the node label yields
		// getScreenPoint(list); a point elsewhere in the row adds the offset from getPointToRow.
		if ( getTreePath( subitemPoint ) != null ) {
			TreePath treePath = getTreePath( subitemPoint );
			List list = new List( getPath( treePath ) );
			if ( isPointInNode( subitemPoint, treePath ) )
				return MethodSpecification.proxyMethod( this, "getScreenPoint", new Object[] {
		 		list } );
			else return MethodSpecification.proxyMethod( this, "getScreenPoint", new Object[] {
		 	list, getPointToRow( treePath, subitemPoint) } );
		} else return super.getMethodSpecForPoint( subitemPoint );
	}
/**
 * Returns the bounding rectangle of the subitem
 * @throws	SubitemNotFoundException If the Subitem is not found
 */
	public Rectangle getScreenRectangle ( Subitem subitem ) {
		Rectangle screenBounds = getScreenRectangle();
		List list = null;

		int last;
		Subitem sub = null;

		if ( subitem instanceof List ) {
			list = (List)subitem;
			last = list.getSubitemCount() - 1;
			// A list ending in a plus/minus Location addresses the node's expand/collapse handle.
			// Any other trailing Location is unsupported.
			if ( ( sub = list.getSubitem( last ) ) instanceof Location ) {
				if ( ( (Location)sub ).isPlusMinus() ) {
					Subitem[] sublist = new Subitem[last];
					for ( int i = 0; i < last; i++ )
						sublist[i] = list.getSubitem( i );
					List l = new List( sublist );
					TreePath treePath = getTreePath( l );
					if ( treePath == null )
						throw new SubitemNotFoundException( subitem );
					// The tree's screen rectangle is read after scrolling, so the translation uses
					// the tree's position at that moment.
					scrollPathToVisible(treePath);
					Rectangle bounds = getPathBounds( treePath );
					Rectangle r = getScreenRectangle();
					if ( bounds != null ) {
						// The handle area is taken as a 10-pixel-wide strip starting 18 pixels
						// left of the node's label. A label at x 40 in a tree at screen x 100
						// gives x 122 and width 10.
						bounds.x = bounds.x + r.x - 18;
						bounds.y = bounds.y + r.y;
						bounds.width = 10;
						return bounds;
					}
					else
						throw new SubitemNotFoundException( subitem );
				} else throw new UnsupportedSubitemException( subitem );
			} else {
				// List item
				TreePath treePath = getTreePath( subitem );
				if ( treePath == null )
					throw new SubitemNotFoundException( subitem );

				// The node is scrolled into view before the bounds are read and translated by the
				// tree's current screen origin.
				scrollPathToVisible(treePath);
				Rectangle screenRect = getScreenRectangle();
				Rectangle bounds = getPathBounds( treePath );

				if ( bounds != null ) {
					bounds.x += screenRect.x;
					bounds.y += screenRect.y;
					return bounds;
				}
				else
					throw new SubitemNotFoundException( subitem );
			}
		} else if ( subitem instanceof Row ) {
			TreePath treePath = getTreePath( subitem );
			if ( treePath == null )
				throw new SubitemNotFoundException( subitem );
			scrollPathToVisible(treePath);
			Rectangle screenRect = getScreenRectangle();
			Rectangle bounds = getPathBounds( treePath );
			if ( bounds != null ) {
				// A Row spans the tree's full width at the node's vertical position.
				bounds.x = screenRect.x;
				bounds.width = screenRect.width;
				bounds.y += screenRect.y;
				return bounds;
			}
			else
				throw new SubitemNotFoundException( subitem );
		} else {
			TreePath treePath = getTreePath( subitem );
			if ( treePath == null )
				throw new SubitemNotFoundException( subitem );
			//if the node is not visible, scroll it to visible
			if (!isVisible(treePath))
				scrollPathToVisible(treePath);				

			Rectangle bounds = getPathBounds( treePath );
			Rectangle r = getScreenRectangle();

			if ( bounds != null ) {
				bounds.x += r.x;
				bounds.y += r.y;
				return bounds;
			}
			else
				throw new SubitemNotFoundException( subitem );
		}
	}

	/**
	 * Falls back to the com.sun package name when the javax class cannot be loaded.
	 */
	protected Class getTreePathClass(){
		Class treePathClass=FtReflection.loadClass("javax.swing.tree.TreePath");
		if (treePathClass==null)
			treePathClass=FtReflection.loadClass("com.sun.java.swing.tree.TreePath");
		return treePathClass;
	}

	/**
	 * o.getClass() is the array's runtime class, Object[] for the arrays built in this class,
	 * which selects the TreePath(Object[]) constructor.
	 */
	protected Object constructPath(Object[] o){
	 	Object[] args= new Object[]{o}; 
			Class[] argTypes=new Class[]{o.getClass()};
			TreePath treePath=(TreePath)FtReflection.invokeConstructor(getTreePathClass(),args,argTypes);
 		return treePath;
	}

	/**
	 * Siblings are compared by the toString of their model nodes. A parent with fewer than two
	 * children cannot hold a duplicate.
	 */
	protected boolean hasDuplicateChildren(TreePath nodePath, String nodeName){
	    int count=getChildCount(nodePath);
		if (count<=1)
		  return false;

	    String[] children=new String[count];  
		for (int i=0;i<count;i++){
		   Object tmp=getChild(nodePath,i);
           // getChild returns a TreePath, so its last component is taken to reach the model node.
           tmp=getLastPathComponent(tmp);
		   children[i]=tmp.toString();
		}

    	int duplicateCount=0;
		for (int i=0;i<children.length;i++){
		   if (children[i].equals(nodeName))
		   	  duplicateCount++;
		}
	    if (duplicateCount>1)
	          return true;		   
	    else return false;         
	}

	/***************************************** DATA SUPPORT **********************************************/
	private static final String TESTDATA_TREE = "tree";
	private static final String TESTDATA_TREE_DESCRIPTION = "tree Hierarchy";

	private static final String TESTDATA_SELECTED = "selected";
	private static final String TESTDATA_SELECTED_DESCRIPTION = "selected tree Hierarchy";

	public Hashtable getTestDataTypes () {
		// Adds the two tree data kinds to those the superclass offers.
		Hashtable table = super.getTestDataTypes();
		table.put( TESTDATA_TREE, TESTDATA_TREE_DESCRIPTION );
		table.put( TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION );
		return table;
	}

	public ITestData getTestData ( String type ) {
		// Both kinds are built from the live tree. The selected kind differs only in filtering and
		// masking.
		if ( type.equals(TESTDATA_TREE) )
			return new TestDataTree( getRootNodes(false) );

		else if ( type.equals(TESTDATA_SELECTED) )
			return new TestDataTree( getRootNodes(true) );

		else
			return super.getTestData(type);
	}

	private ITestDataTreeNodes getRootNodes ( boolean onlySelected ) {
		int i;
		Vector pathVec = new Vector( 80 );

		// With onlySelected, pathVec collects every selected path and all its ancestors without
		// duplicates, so the recursion keeps only the branches that lead to a selection. An empty
		// selection gives null.
		if ( onlySelected ) {
			// collect the selected paths and all of their ancestors
			Object[] selectedNodes = null;
			if ( ( selectedNodes = getSelectedNodes() ) == null )
				return ( null );
			for ( i = 0; i < selectedNodes.length; i++ ) {
				pathVec.addElement( selectedNodes[i] );
				TreePath tp =(TreePath)selectedNodes[i] ;
				TreePath parentPath=null;
				// Walks up through the parent paths until the root, whose parent path is null.
				for (;(parentPath = tp.getParentPath()) !=null;tp=parentPath) {
					if (!pathVec.contains(parentPath))
						pathVec.addElement(parentPath);
				}
			}
		}
		Vector rootVec = new Vector( 20 );
		// The top-level entries are the root's children. The root itself is added above them only
		// when it is visible, so the data mirrors what the tree shows.
		Object[] rootChildren= getTreeNodeChildrenArray(getRoot());
		if (rootChildren!=null){
			for ( i = 0; i < rootChildren.length; i++ ) {
				// contains relies on TreePath equality by components, because the child paths here
				// are newly built by getChild.
				if ( !onlySelected || pathVec.contains(rootChildren[i]) )
					rootVec.addElement( getNode(rootChildren[i], null, onlySelected, pathVec) );
			}
		}
		ITestDataTreeNode[] rootNodes = new TestDataTreeNode[rootVec.size()];

		for ( i = 0; i < rootNodes.length; i++ ) { 
			rootNodes[i] = (ITestDataTreeNode)rootVec.elementAt(i);
		}
		if (!isRootVisible())
			return new TestDataTreeNodes( rootNodes );

		ITestDataTreeNode rootNode = getRootNode(getRoot(),onlySelected);
		rootNode.setChildren(rootNodes);		
		return new TestDataTreeNodes( rootNode );
	}

  /**
   * The root is named by its toString rather than by rendered text. In selected mode its mask is
   * taken from isSelected on a path built by getTreePath(Object).
   */
  private ITestDataTreeNode getRootNode(Object node,boolean onlySelected){
	  String nodeName="";
	  TreePath rootPath=getTreePath(node);
	  nodeName=node.toString();
	  ITestDataTreeNode rootNode = new TestDataTreeNode( null, nodeName, null, false );
	  if ( onlySelected )
  		  rootNode.setMasked( !isSelected(rootPath) );		
       return rootNode;
  }

	/**
	 * Recursively converts a node into a data node named by its rendered text; below the root
	 * every node is a TreePath. In selected mode an unselected node is masked, and only children
	 * present in pathVec are visited.
	 */
	private ITestDataTreeNode getNode ( Object node, ITestDataTreeNode parentNode, boolean onlySelected, Vector pathVec ) {
	    String nodeName = node.toString();
		if (node instanceof TreePath){
		 Object componentNode=((TreePath)node).getLastPathComponent();
         nodeName = getTextForNode((TreePath)node,componentNode);
		}
		ITestDataTreeNode dataNode = new TestDataTreeNode( parentNode, nodeName, null, false );

		if ( onlySelected ) 
		  dataNode.setMasked( !isSelected(node) );

		Vector childVec = new Vector( 20 );
		Object[] children = null;
		if ((children = getTreeNodeChildrenArray(node) )!=null) {
		    int childCount = children.length;
			if ( childCount > 0 ) {
			for ( int i = 0; i < childCount; i++ )
				if ( !onlySelected || pathVec.contains(children[i]) )
					childVec.addElement( getNode(children[i], dataNode, onlySelected, pathVec) );

			int siz = childVec.size();
			if ( siz > 0 ) { 
				ITestDataTreeNode[] childNodes = new ITestDataTreeNode[siz];
				for ( int i = 0; i < siz; i++ ) {
					childNodes[i] = (ITestDataTreeNode)childVec.elementAt(i);
				}
				dataNode.setChildren( childNodes );
				return dataNode;
			} else return dataNode;
		}
		}
		return dataNode;
	}
/**
 * See ITestDataSupport.updateTestData()
 *
 * @param	tableName  	The type of data as returned by getTestDataTypes()
 * @param	testData	The data to be interpreted. Will be in the format specified by getTestDataTypes()
 * @return				An ITestData object for <code>tableName</code>.
 */
	public ITestData updateTestData ( String tableName, ITestData testData ) {
		// The supplied data is not consulted. The current tree is read again, exactly as
		// getTestData does.
		if ( tableName.equals( TESTDATA_TREE ) )
			return new TestDataTree( getRootNodes(false) );
		else if ( tableName.equals( TESTDATA_SELECTED ) )
			return new TestDataTree( getRootNodes(true) );
		else
			return super.getTestData(tableName);
	}

	/**
	 * Accepts a TreePath or a model node and returns its children as TreePaths built by getChild.
	 * When there are no children it returns null rather than an empty array.
	 */
	private Object[] getTreeNodeChildrenArray(Object o){
        int count=0;
		Object[] children=null;
		Object lastPathComponent;
		if (o instanceof TreePath)
		  lastPathComponent=((TreePath)o).getLastPathComponent();
		else lastPathComponent=o;

		if ((count=(int)getModel().getChildCount(lastPathComponent))>0){
			children=new Object[count];
			for (int i=0;i<count;i++)
				children[i]=(Object)getChild(lastPathComponent,i);
			return children;
		}
		else return null;
	}

/***************************************** END DATA SUPPORT *****************************************/
	public boolean canBeScrolled(){
	   return true;
	}
}
