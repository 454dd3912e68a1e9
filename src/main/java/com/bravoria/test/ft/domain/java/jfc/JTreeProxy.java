/*
 * Exposes a Swing JTree in the application under test to the test framework, so its nodes can be
 * addressed by path, queried, clicked, expanded, selected and captured as test data. Most queries
 * and actions try three routes in turn: the Swing-thread helper when
 * JAVA_AWT_THREAD_AFFINITY_ENABLED is set, a direct JTree call, and a reflective call by method
 * name. Subitems (Text, Index, List, Row and a plus-minus Location) are resolved to TreePaths by
 * walking the TreeModel from the root, and getPath turns a TreePath back into subitems in a form
 * that resolves to the same node. processSingleMouseEvent records mouse gestures as proxy method
 * specifications, keeping the state seen at the first press of a gesture in fields that later
 * events of that gesture read. getTestData builds test data trees of the whole model or of the
 * selected nodes and their ancestors.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.java.awt.SwingThreadUtilities;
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
import com.bravoria.test.ft.util.FtDebug;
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
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as the proxy for one JTree, also handling the tree's scroll bars through the scroll pane
 * superclass, and answers subitem lookups through the ISubitem interface.
 */
public class JTreeProxy
extends JScrollPaneProxy
implements ISubitem
{
	/**
	 * Middle level object constructor
	 */
	public JTreeProxy(Object theObjectInTheSUT)
	{
		super(theObjectInTheSUT);
	}

	/**
	 * Get a logical role for this proxy.
	 * @return String - the logical role for this proxy.
	 */
	public String
		getRole()
	{
		return "Tree";
	}

	/**
	 * This method indicates if this component should be mapped at test
	 * recording time.
	 * @return boolean - true if this component is scriptable
	 */
	public boolean shouldBeMapped()
	{
		return true;
	}

	/**
	 * Get a sub-item of a Tree.
	 * @return Object - an object references a node of this tree.
	 */
	public Object getSubitem(Subitem subitem)
	{
		// The returned object is the TreePath found by getTreePath(Subitem), so an unsupported or
		// unmatched subitem surfaces here as the exception thrown there.
		return getTreePath(subitem);
	}

	/**
	 * Scroll the node to visible.
	 */
	protected void scrollPathToVisible(TreePath path)
	{
		// Failures of the thread helper or of the JTree cast are swallowed here so that the
		// reflective call below still gets a chance to scroll.
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				SwingThreadUtilities.setInSwingThread(theTestObject,
										  "scrollPathToVisible",
										  new Object[] {path},
										  new Class[] {TreePath.class});
			} else {
				((JTree)theTestObject).scrollPathToVisible(path);
			}
		} catch (Exception e) {}
		// reflection is used as well
		Object[] args = new Object[] { path };
		// The reflective call runs whether or not the first attempt succeeded, so scrolling is
		// still attempted when the object is not reachable as this JTree class.
		Class[] clss = new Class[] { FtReflection.loadClass("javax.swing.tree.TreePath") };
		FtReflection.invokeMethod("scrollPathToVisible", theTestObject, args, clss);
	}

	/**
	 * Get a JTree path from a point.
	 * @return TreePath - a JTree path
	 */
	protected TreePath getTreePath(Point pt)
	{
		// The point must already be relative to the tree, not to the screen.
		// getClosestPathForLocation returns the nearest row even when the point lies beside or
		// below the rows, so a non-null result does not mean the point is on a node.
		int x = pt.x;
		int y = pt.y;
		Object obj = null;
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				obj = SwingThreadUtilities.invokeInSwingThread(theTestObject,
										  "getClosestPathForLocation",
										  new Object[] {new Integer(x), new Integer(y)},
										  new Class[] {int.class, int.class});
				// A result that is not a TreePath, such as null from the helper, falls through to
				// the direct JTree call instead of being returned.
				if (obj instanceof TreePath)
					return (TreePath)obj;
			}
			return ((JTree)theTestObject).getClosestPathForLocation(x, y);
		} catch (Exception e) { 
			// Reached when the direct call throws, for example a ClassCastException when the
			// wrapped object cannot be cast to this JTree class; reflection then calls the method
			// by name.
			Object[] args = new Object[] { new Integer(x),
										   new Integer(y) };
			Class[] clss = new Class[] { int.class, int.class };
			return (TreePath)FtReflection.invokeMethod("getClosestPathForLocation",
										    theTestObject,
										    args, clss);
		}

	}

	/**
	 * Get a JTree path from a node.
	 * @return TreePath - a JTree path
	 */
	protected TreePath getTreePath(Object node)
	{
		// Builds a TreePath for a bare model node rather than for a subitem; null input or a node
		// that offers neither getPath nor TreeNode parents gives null.
		if (node == null)
			return null;
		// A node that answers getPath with an array, as DefaultMutableTreeNode does with its
		// root-to-node chain, is wrapped directly without walking parents.
		Object thePath = FtReflection.invokeMethod("getPath", node);
		if (thePath != null && thePath.getClass().isArray())
			return new TreePath((Object[])thePath);
		// otherwise build the path by walking up the parents
		Vector v = new Vector(20);

		if (!(node instanceof TreeNode))
			return null;
		TreeNode treeNode = (TreeNode)node;
		while (treeNode != null)
		{
			v.addElement(treeNode);
			treeNode = treeNode.getParent();
		}
		int count = v.size();
		if (count == 0) return null;
		Object[] comps = new Object[count];
		// The vector holds the node first and the root last, so it is reversed: for C under B
		// under A the vector is [C, B, A] and the path becomes [A, B, C].
		for (int i = 0 ; i < count ; i++)
			comps[i] = v.elementAt(count - 1 - i);

		return new TreePath(comps);
	}

	/**
	 * Get a JTree path from a subitem.
	 * @return TreePath - a JTree path
	 */
	protected TreePath getTreePath(Subitem subitem)
	{
		// A Row names the same node as the subitem it wraps; the row-versus-node distinction only
		// matters for screen rectangles and recorded points.
		if (subitem instanceof Row)
		{
			return getTreePath(((Row)subitem).getSubitem());
		}
		// After these checks itemList holds one element per level, and anything other than Row,
		// List, Text or Index is rejected before the model is touched.
		Subitem[] itemList = null;
		if (subitem instanceof List)
		{
			itemList = ((List)subitem).getSubitems();
		}
		if (subitem instanceof Text
		 || subitem instanceof Index)
		{
			itemList = new Subitem[]{subitem};
		}
		if (itemList == null)
		{
			throw new UnsupportedSubitemException(subitem);
		}
		Object root = getRoot();

		TreePath rootPath = new TreePath(root);
		String rootText = getTextForNode(rootPath, root);

		// nonRootIndex is the position in itemList of the first element that addresses a child;
		// when the root is shown the first element must name the root itself, so child lookup
		// starts one element later.
		int nonRootIndex = 0;
		if (root != null
		 && isRootVisible())
		{
			nonRootIndex = 1;
			if (itemList[0] instanceof Text)
			{
				// The root is matched by its text (from getTextForNode) or by an Index of 0; any
				// mismatch throws rather than searching elsewhere, so scripts recorded against a
				// visible root always begin with it.
				if (rootText != null
				 && rootText.equals(((Text)itemList[0]).getText()))
					;// matched.
				else
					throw new SubitemNotFoundException(subitem);
			}
			else if (itemList[0] instanceof Index)
			{
				if (((Index)itemList[0]).getIndex() > 0)
					throw new SubitemNotFoundException(subitem);
			}
			else
				throw new UnsupportedSubitemException(subitem);
		}

		// A one-element list that matched the visible root resolves to the root path itself.
		if (itemList.length == 1 &&
		    nonRootIndex == 1)
			return rootPath;

		// Each remaining element descends one level from the current path, so the number of
		// elements after nonRootIndex equals the depth below the root of the node found.
		int i = nonRootIndex;
		TreePath path = rootPath;
		while (i < itemList.length)
		{
			// getChildCount() gives the same number of children as getChild()
			int childCount = getChildCount(path);

			// A level with no children can't hold the next element, so the lookup fails here
			// instead of in getChild.
			if (childCount <= 0)
			{
				throw new SubitemNotFoundException(subitem);
			}

			if (itemList[i] instanceof Index)
			{
				int childIndex = ((Index)itemList[i]).getIndex();
				if (childIndex >= childCount)
				{
					throw new SubitemNotFoundException(subitem);
				}
				// getChild builds the child path through constructPath, which yields a TreePath,
				// so the cast holds for an index inside the checked range.
				path = (TreePath)getChild(path, childIndex);
			}
			else if (itemList[i] instanceof Text)
			{
				// The Text index picks among siblings with equal text, counting from 0. With child
				// texts [a, b, a] and Text("a", 1): j=0 matches and index drops to 0, j=2 matches
				// with index 0, so the third child is chosen.
				int index = ((Text)itemList[i]).getIndex();
				String text = ((Text)itemList[i]).getText();
				boolean pathFound = false;
				for (int j = 0; j < childCount; j++)
				{
					TreePath thePath = 
					  (TreePath)getChild(path, j);
					String nodeText = getTextForNode(thePath,
						         thePath.getLastPathComponent());
					if (nodeText.equals(text))
					{
						if (index == 0)
						{
							path = thePath;
							pathFound = true;
							break;
						}
						index--;
					}
				}
				if (!pathFound)
				{
					throw new SubitemNotFoundException(subitem);
				}
			}
			else
			{
				throw new UnsupportedSubitemException(subitem);
			}
			i++;
		}

		return path;
	}

	/**
	 * Get bounds of path
	 */
	protected Rectangle getPathBounds(TreePath path)
	{
		// Returns the node's cell bounds relative to the tree; Swing's getPathBounds gives null
		// when the path is not viewable, for example under a collapsed parent, and callers treat
		// null as "not on screen".
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				Object obj = SwingThreadUtilities.invokeInSwingThread(theTestObject,
										 "getPathBounds",
										 new Object[] {path},
										 new Class[] {TreePath.class});
				if (obj instanceof Rectangle)
					return (Rectangle)obj;
			}
			return ((JTree)theTestObject).getPathBounds(path);
		} catch (Exception e) {
			Object[] args = new Object[] { path };
			Class[] clss = new Class[] { getTreePathClass() };
			return (Rectangle)FtReflection.invokeMethod("getPathBounds",
										     theTestObject,
										     args, clss);
		}
	}

	/**
	 * Get bounds of row.
	 */
	protected Rectangle getRowBounds(int row)
	{
		// Same three-route pattern as getPathBounds, keyed by row number instead of path.
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				Object obj = SwingThreadUtilities.invokeInSwingThread(theTestObject,
										 "getRowBounds",
										 new Object[] {new Integer(row)},
										 new Class[] {int.class});
										 if (obj instanceof Rectangle)
											 return (Rectangle)obj;
			}
			return ((JTree)theTestObject).getRowBounds(row);
		} catch (Exception e) { 
			Object[] args = new Object[] { new Integer(row) };
			Class[] clss = new Class[] { int.class };
			return (Rectangle)FtReflection.invokeMethod("getRowBounds",
										     theTestObject,
										     args, clss);
		}
	}

	/**
	 * Get a point for a row.
	 * @return Point - a point to the row.
	 */
	protected Point getPointToRow(TreePath treePath, Point pt)
	{
		// Keeps x and makes y relative to the top of the node's row, so a recorded point can be
		// replayed against the row wherever it scrolls. Point (30, 57) with row bounds at y=48
		// gives (30, 9). The path must be viewable, since the bounds are read without a null
		// check.
		int x = pt.x;
		int y = pt.y;
		Rectangle rowRect = getPathBounds(treePath);
		return new Point(x, y - rowRect.y);
	}

	/**
	 * Is the point in a node
	 * @return boolean - true if the mouse pointer is in a node.
	 */
	protected boolean isPointInNode(Point pt, TreePath path)
	{
		// Node bounds cover the rendered cell only, not the handle to its left or the empty space
		// to its right, so this is stricter than isPointInRow.
		Rectangle pathRect = getPathBounds(path);
		if (pathRect == null)
			return false;
		return pathRect.contains(pt);
	}

	/**
	 * Is the point in a row.
	 * @return boolean - true if the mouse pointer is in the row.
	 */
	protected boolean isPointInRow(Point pt, TreePath path)
	{
		Rectangle pathRect = getPathBounds(path);
		if (pathRect == null)
			return false;
		// Only the vertical span is checked and both edges count: with y=48 and height 16, y
		// values 48 through 64 are all inside, so a point on the boundary belongs to two adjacent
		// rows.
		return (pt.y >= pathRect.y && pt.y <= pathRect.y + pathRect.height);
	}

	/**
	 * Get the state of a tree path. 
	 * @return Action - state of the path
	 */
	protected Action getState(Object node)
	{
		// Maps the path's expanded, collapsed and selected state into the Action recorded for it;
		// "extend select" is chosen when more than one path is selected. Null comes back when
		// neither expansion check reports true. getSelectedNodes is only read after isSelected is
		// true, when the selection holds at least this path.
		if (isExpanded(node))
		{
			if (isSelected(node))
			{
				if (getSelectedNodes().length > 1)
					return Action.expandAndExtendSelect();
				return Action.expandAndSelect();
			}
			return Action.expand();
		}
		if (isCollapsed(node))
		{
			if (isSelected(node))
			{
				if (getSelectedNodes().length > 1)
					return Action.collapseAndExtendSelect();
				else
					return Action.collapseAndSelect();
			}
			return Action.collapse();
		}
		return null;
	}

	/**
	 * Get the JTree TreeModel.
	 * @return TreeModel the JTree model
	 */
	protected TreeModel getModel()
	{
		// Returns the model the JTree currently holds, by the three-route pattern; the model
		// reached through the direct route can be used with TreeModel calls directly, as several
		// methods below do.
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				Object obj = SwingThreadUtilities.invokeInSwingThread(theTestObject,
													"getModel");
				if (obj instanceof TreeModel)
					return (TreeModel)obj;
			}
			return ((JTree)theTestObject).getModel();
		} catch (Exception e) { 
			return (TreeModel)FtReflection.invokeMethod("getModel",
												  theTestObject);
		}
	}

	/**
	 * Get the JTree root node
	 * @return the root node
	 */
	protected Object getRoot()
	{
		// A null model gives a null root, which getTreePath(Subitem) and the test data builders
		// check for.
		Object model = getModel();
		if (model != null)
		{
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.invokeInSwingThread(model, "getRoot");
			}
			return FtReflection.invokeMethod("getRoot", model);
		}
		return null;
	}

	/**
	 * Get the JTree, tree path, last node's path component
	 * @return Object - The last node's path component
	 */
	protected Object getLastPathComponent(Object node)
	{
		   // Accepts a TreePath or any object with a getLastPathComponent method; only a failed
		   // cast falls back to reflection, other exceptions propagate.
		   try {
		       if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
		       {
			   return SwingThreadUtilities.invokeInSwingThread(node, "getLastPathComponent");
		       }
		       return ((TreePath)node).getLastPathComponent();
		   } catch (ClassCastException e) { 
		       return FtReflection.invokeMethod("getLastPathComponent", node);
		   }
	}

	/**
	 * Get the JTree, tree path, child node count
	 * @return int - the count of child node.
	 */
	protected int getChildCount(Object node)
	{
		// Takes a path, not a node: the count is of the children of its last component, as the
		// model reports them, whether or not the node is expanded. Null input or a null last
		// component gives 0, which getTreePath(Subitem) treats as "not found".
		if (node == null)
			return 0;
		Object theNode = getLastPathComponent(node);
		if (theNode != null)
		{
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.intRetValInvoke(getModel(),
											"getChildCount",
											new Object[] {theNode},
											new Class[] {Object.class},
											0);
			}
			return getModel().getChildCount(theNode);
		}
		return 0;
	}

	/**
	 * Get the JTree, tree path, node's index in the child array
	 * @return int - the index of the node
	 */
	protected int getIndexOfChild(Object child)
	{
		// Returns the position of the path's last node among its parent's children. For [R, A, C]
		// where C is the third child of A this is 2; a one-component path equal to the root gives
		// 0, and anything else without a parent gives -1.
		if (child == null)
			return -1;
		Object theChild = getLastPathComponent(child);

		Object parent = ((TreePath)child).getParentPath();
		Object theParent = null;
		if (parent != null)
		{
			theParent = getLastPathComponent(parent);
			return getModel().getIndexOfChild(theParent, theChild);
		}
			// a path without a parent is the root,
			// which is reported at index 0
			if (getRoot() != null && getRoot().equals(theChild))
				return 0;
		return -1;
	}

	/**
	 * Get the JTree, tree path, a child node.
	 * @return Object - a child node Object
	 */
	protected Object getChild(Object parentNode, int nChildIndex)
	{
		// Returns the child's full path, not the bare child: for parent path [R, A] and index 2
		// the model's getChild(A, 2) is appended, giving [R, A, C]. Null parent, an empty path or
		// a null child give null.
		if (parentNode == null)
			return null;

		Object thePath = FtReflection.invokeMethod("getPath", parentNode);
		Object[] path = (Object[])thePath;
		Object model = getModel();
		if (path == null || path.length == 0)
			return null;
		Object[] args = new Object[]{path[path.length - 1],
								 new Integer(nChildIndex)};
		Class[] clss = {FtReflection.loadClass("java.lang.Object"),
									  int.class};
		Object theChild = FtReflection.invokeMethod("getChild",
										      model,
										      args, clss);
		if (theChild != null)
		{
			Object[] result = new Object[path.length + 1];
			for (int nIndex = 0; nIndex < path.length; nIndex++)
				result[nIndex] = path[nIndex];
			result[result.length - 1] = theChild;
			return constructPath(result);
		}
		return null;
	}

	/**
	 * JTree specific check to see if a node is expanded.
	 * @return true if the node is in an expanded state.
	 */
	protected boolean isExpanded(Object node)
	{
		// The node must be a TreePath for the direct call; any exception from the first two routes
		// sends the query through reflection. isCollapsed, isSelected and isVisible below follow
		// the same pattern.
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.booleanRetValInvoke(theTestObject,
												 "isExpanded",
												 new Object[] {node},
												 new Class[] {TreePath.class},
												 false);
			}
			return ((JTree)theTestObject).isExpanded((TreePath)node);
		} catch (Exception e) {
			Object[] args = new Object[] {node};
			Class[] clss = new Class[]{ FtReflection.loadClass("javax.swing.tree.TreePath") };
			return FtReflection.invokeBooleanMethod("isExpanded",
										      theTestObject,
										      args, clss);
		}
	}
	/**
	 * JTree specific check to see if a node is collapsed.
	 * @return true if the node is in an collapsed state.
	 */
	protected boolean isCollapsed(Object node)
	{
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.booleanRetValInvoke(theTestObject,
												 "isCollapsed",
												 new Object[] {node},
												 new Class[] {TreePath.class},
												 false);
			}
			return ((JTree)theTestObject).isCollapsed((TreePath)node);
		} catch (Exception e) { 
			Object[] args = new Object[] {node};
			Class[] clss = new Class[]{ FtReflection.loadClass("javax.swing.tree.TreePath") };
			return FtReflection.invokeBooleanMethod("isCollapsed",
										      theTestObject,
										      args, clss);
		}
	}

	/**
	 * JTree specific check to see if a node is selected.
	 * @return true if the node is selected.
	 */
	protected boolean isSelected(Object node)
	{
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.booleanRetValInvoke(theTestObject,
												 "isPathSelected",
												 new Object[] {node},
												 new Class[] {TreePath.class},
												 false);
			}
			return ((JTree)theTestObject).isPathSelected((TreePath)node);
		} catch (Exception e) { 
			Object[] args = new Object[] {node};
			Class[] clss = new Class[]{ FtReflection.loadClass("javax.swing.tree.TreePath") };
			return FtReflection.invokeBooleanMethod("isPathSelected",
										      theTestObject,
										      args, clss);
		}
	}

	/**
	 * JTree specific check to see if a node is visible.
	 * @return true if the node is visible.
	 */
	protected boolean isVisible(Object node)
	{
		// Swing's isVisible answers whether all ancestors of the path are expanded, not whether
		// the row is scrolled into view.
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.booleanRetValInvoke(theTestObject,
												 "isVisible",
												 new Object[] {node},
												 new Class[] {TreePath.class},
												 false);
			}
			return ((JTree)theTestObject).isVisible((TreePath)node);
		} catch (Exception e) { 
			Object[] args = new Object[] {node};
			Class[] clss = new Class[]{ FtReflection.loadClass("javax.swing.tree.TreePath") };
			return FtReflection.invokeBooleanMethod("isVisible",
										      theTestObject,
										      args, clss);
		}
	}

	/**
	 * JTree specific check to see if a tree's root node is visible.
	 * @return true if the root node is visible.
	 */
	protected boolean isRootVisible()
	{
		// The answer decides whether subitem paths and test data trees start at the root or at its
		// children, so it must be read the same way by getTreePath(Subitem) and getPath(TreePath,
		// boolean).
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.booleanRetValInvoke(theTestObject,
												 "isRootVisible",
												 false);
			}
			return ((JTree)theTestObject).isRootVisible();
		} catch (Exception e) {
			return FtReflection.invokeBooleanMethod("isRootVisible",
										      theTestObject);
		}
	}

	/**
	 * JTree specific check to see if the tree is editable.
	 * @return true if the tree is editable.
	 */
	protected boolean isEditable()
	{
		try {
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.booleanRetValInvoke(theTestObject,
												 "isEditable",
												 false);
			}
			return ((JTree)theTestObject).isEditable();
		} catch (Exception e) {
			return FtReflection.invokeBooleanMethod("isEditable",
										      theTestObject);
		}
	}

	/**
	 * JTree specific check to see if the tree allows multiple selection.  
	 * @return true if the tree allows multiple selections.
	 */
	protected boolean
		allowsMultipleSelections()
	{
		// Only mode 1, single selection, reports false; any other mode reports true. If the
		// selection model or the mode can't be read, the result is true, and a null model from the
		// thread helper falls through to the reflective route.
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			Object selModel = SwingThreadUtilities.invokeInSwingThread(theTestObject,
										 "getSelectionModel");
			if (selModel != null)
			{
				int mode = SwingThreadUtilities.intRetValInvoke(selModel, "getSelectionMode", 1);
								// 1 = single selection mode
				if (mode!= 1) 
					return true;
				else
					return false;
			}
		}

		Object selModel = FtReflection.invokeMethod("getSelectionModel",
											theTestObject);
		if (selModel != null)
		{
			int mode = FtReflection.invokeIntMethod("getSelectionMode", selModel);
							// 1 = single selection mode
			if (mode!= 1) 
				return true;
			else
				return false;
					
		}
		return true;
	}
		
	/**
	 * JTree specific method to expand a node.
	 */
	protected void expandNode(Object node)
	{
		// Call other possible expand path method then
		//      go ahead and use reflection as well.
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			// A successful thread-helper call returns at once; on failure the error is logged and
			// the direct and reflective routes below are tried.
			try {
				SwingThreadUtilities.setInSwingThread(theTestObject,
											"expandPath",
											new Object[] {node},
											new Class[] {TreePath.class});
				return;
			} catch (Exception e) {
				debug.stackTrace("Error in expand Node", e, 0);
			}
		}
		// The reflective call after this block runs even when the direct call succeeded, so the
		// path is expanded through whichever route reaches the object.
		try {
			((JTree)theTestObject).expandPath((TreePath)node);
		} catch (Exception e) {}
		Object[] args = new Object[] {node};
		Class[] clss = new Class[] { FtReflection.loadClass("javax.swing.tree.TreePath") };
		FtReflection.invokeMethod("expandPath", theTestObject, args, clss);

	}

	/**
	 * JTree specific method to collapse a node.
	 */
	protected void collapseNode(Object node)
	{
		// Call other possible collapse path method then
		//      go ahead and use reflection as well.
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			// Mirrors expandNode: returns after a successful thread-helper call, otherwise logs
			// and tries the direct and reflective routes in turn.
			try {
				SwingThreadUtilities.setInSwingThread(theTestObject,
											"collapsePath",
											new Object[] {node},
											new Class[] {TreePath.class});
				return;
			} catch (Exception e) {
				debug.stackTrace("Error in expand Node", e, 0);
			}
		}
		try {
			((JTree)theTestObject).collapsePath((TreePath)node);
		} catch (Exception e) {}
		Object[] args = new Object[] {node};
		Class[] clss = new Class[] { FtReflection.loadClass("javax.swing.tree.TreePath") };
		FtReflection.invokeMethod("collapsePath", theTestObject, args, clss);
	}

	/**
	 * JTree specific method to select a node.
	 */
	protected void selectNode(Object node)
	{
		// In trees that allow multiple selections the path is added to the selection, otherwise it
		// replaces it; setState clears the selection first for single-select actions so that
		// adding still leaves one selected path.
		Object[] args = new Object[] {node};
		Class[] clss = new Class[] { FtReflection.loadClass("javax.swing.tree.TreePath") };
		String methodName = 
		    (allowsMultipleSelections())
		    ? "addSelectionPath"
		    : "setSelectionPath";
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
		{
			SwingThreadUtilities.invokeInSwingThread(theTestObject, methodName, args, clss);
			return;
		}

		FtReflection.invokeMethod(methodName, theTestObject, args, clss);
	}

	/**
	 * JTree specific method to deselect a node.
	 */
	protected void deselectNode(Object node)
	{
		// Call other possible remove selection path method then
		//      go ahead and use reflection as well.
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			// Unlike expandNode, an exception from the thread helper is not caught here and
			// reaches the caller.
			SwingThreadUtilities.invokeInSwingThread(theTestObject,
										"removeSelectionPath",
										new Object[] {node},
										new Class[] {TreePath.class});
			return;
		}
		try {
			((JTree)theTestObject).removeSelectionPath((TreePath)node);
		} catch (Exception e) {}
		Object[] args = new Object[] {node};
		Class[] clss = new Class[] { FtReflection.loadClass("javax.swing.tree.TreePath") };
		FtReflection.invokeMethod("removeSelectionPath", theTestObject, args, clss);
	}


	/**
	 * JTree specific method to clear selection.
	 */
	protected void clearSelection()
	{
		// The thread-helper route returns after its call; only the non-threaded route also repeats
		// the call through reflection.
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
		{
			SwingThreadUtilities.invokeInSwingThread(theTestObject,
												"clearSelection");

			return;
		}

		// Call other possible clear selection method then
		//      go ahead and use reflection as well.
		try {
			((JTree)theTestObject).clearSelection();
		} catch (Exception e) {}
		FtReflection.invokeMethod("clearSelection", theTestObject);
	}

	/**
	 * JTree specific method to get selected nodes.
	 * @return TreePath[] - an array of JTree paths that are selected.
	 */
	protected Object[] getSelectedNodes()
	{
		// Swing's getSelectionPaths gives null when nothing is selected, so callers must handle a
		// null array as an empty selection, as getRootNodes(boolean) does.
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			Object obj = SwingThreadUtilities.invokeInSwingThread(theTestObject,
										 "getSelectionPaths");
			if (obj instanceof Object[])
				return (Object[])obj;
		}
		try {
			return ((JTree)theTestObject).getSelectionPaths();
		} catch (Exception e) { 
			return (Object[])FtReflection.invokeMethod("getSelectionPaths",
										     theTestObject);
		}
	}

	/**
	 * Get the text for a tree node.
	 * @return String The text for the node.
	 */
	protected String getTextForNode(TreePath treePath, Object node)
	{
		// Text from getText on the node is preferred; the cell renderer is consulted only when
		// that gives null or an empty string.
		String text = getText(node);
		if (text != null && text.length() > 0)
			return text;

		if (treePath == null || node == null)
			return null;

		// The renderer is asked for the component it would draw for this node, passing the real
		// selected and expanded states, leaf as false, the row and hasFocus as true, and the text
		// is read from that component.
		JTree tree = (JTree)theTestObject;
		int row = getRowForPath(treePath);
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
		{
			Object obj =SwingThreadUtilities.invokeInSwingThread(theTestObject,	
											 "getCellRenderer");
			if (obj != null)
			{
				Object[] args = new Object[] {theTestObject, node,
									   new Boolean(isSelected(treePath)),
									   new Boolean(isExpanded(treePath)),
									   Boolean.FALSE,
									   new Integer(row),
									   Boolean.TRUE};
				Class[] argsClass = new Class[] {JTree.class, Object.class,
									 boolean.class, boolean.class, boolean.class,
									 int.class, boolean.class};
				
				obj = SwingThreadUtilities.invokeInSwingThread(obj,
										"getTreeCellRendererComponent",
										args, argsClass);
				if (obj instanceof Component)
				{
					text = getText((Component)obj);
				}
			}
		}
		else
		{
			Component comp =
			tree.getCellRenderer().getTreeCellRendererComponent(
			                tree,
			                node,
			                isSelected(treePath),
			                isExpanded(treePath),
			                false,
			                row,
			                true);
			text = getText(comp);
		}
		// After the renderer route the result is never null: a missing text becomes "", so callers
		// comparing with equals get no null, while the early return above can still give null when
		// path or node is null.
		if (text == null) {
			text = "";
		}
		return text;
	}

	/**
	 * Get a JTree path at a point
	 * @return Subitem[]
	 */
	protected Subitem[]
		getPath(Point pt)
	{
		// The closest path to the point is used, so a point beside a row still names that row's
		// node.
		TreePath treePath = getTreePath(pt);

		return getPath(treePath,false);
	}

	/**
	 * Get a JTree path's index number in the row
	 * @return int - the path's index in the row
	 */
	protected int getRowForPath(TreePath treePath)
	{
		// -1 stands for a path with no row, which Swing reports when the path is hidden under a
		// collapsed ancestor; failures of the direct call also give -1.
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			return SwingThreadUtilities.intRetValInvoke(theTestObject,
										"getRowForPath",
										new Object[] {treePath},
										new Class[] {TreePath.class},
										-1);
		}
		try {
			return ((JTree)theTestObject).getRowForPath(treePath);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Get the first selected JTree path
	 * @return TreePath
	 */
	protected TreePath
		getFirstSelectionPath()
	{
		// Returns the first selected path or null when nothing is selected, by the same three
		// routes as the other queries.
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			Object obj = SwingThreadUtilities.invokeInSwingThread(theTestObject,
										 "getSelectionPath");
			if (obj instanceof TreePath)
				return (TreePath)obj;
		}
		try {
			return ((JTree)theTestObject).getSelectionPath();
		} catch (Exception e) {
			return (TreePath)FtReflection.invokeMethod("getSelectionPath",
											   theTestObject);
		}
	}

	/**
	 * Get a JTree path
	 * @return Subitem[]
	 */
	protected Subitem[]
		getPath(TreePath treePath, boolean isDP)
	{
		// Null or empty input gives null. The result has one subitem per level of the path, with
		// the root's entry dropped when the root is hidden, so getTreePath(Subitem) resolves it
		// back to the same node.
		int pathCount = (treePath != null) ? treePath.getPathCount() : 0;
		if (pathCount > 0)
		{
			Subitem[] items = new Subitem[pathCount];
			Object[] nodes = treePath.getPath();

			int index = 0;
			TreePath[] paths = new TreePath[pathCount];
			// paths[k] is filled with the prefix of treePath holding k+1 components, from the last
			// entry back: for [R, A, B], paths[2] is [R, A, B], paths[1] is [R, A] and paths[0] is
			// [R].
			paths[pathCount - 1] = treePath;
			for (int i = 1 ; i < pathCount ; i++)
			{
				if (FtDebug.DEBUG) debug.debug("JTree: getPath: init paths: " + i);
				TreePath parentPath = paths[pathCount-i].getParentPath();
				if (parentPath != null)
				{
					paths[(pathCount-i) - 1] = parentPath;
				}
			}
			for (int i = 0 ; i < pathCount ; i++)
			{
				if (FtDebug.DEBUG) debug.debug("JTree: getPath: set subitems: " + i);
				// index is this level's position among its siblings, kept as the fallback when the
				// level has no text or when data-driving needs a position.
				index = getIndexOfChild(paths[i]);
				int textIndex = 0;

				String text = null;
				Object obj = treePath.getPathComponent(i);
				text = getTextForNode(treePath, obj);
				// An occurrence count is only needed when the parent has two or more children with
				// the same text; a unique text identifies the node alone and stays as Text(text).
				if (i > 0
				 // can be null if method not supported
				 && text != null && !text.equals("")
				 && hasDuplicateChildren(paths[i-1], getText(nodes[i]))
				   )
				{
					int childCount = getChildCount(paths[i-1]);

					if (childCount > 0)
					{
						if (paths[i] != null 
						 && paths[i-1] != null)
						{
							// Counts earlier siblings whose getText equals this path's getText,
							// stopping at the node itself. For siblings [x, y, x] and the node at
							// index 2, j=0 matches and j=1 does not, then j=2 is the node, giving
							// textIndex 1 and Text("x", 1), which getTreePath resolves back to the
							// third child.
							for (int j = 0 ; j <= index ; j++)
							{
								if (FtDebug.DEBUG) debug.debug("JTree: getPath: inner loop: " + j);
								if (getChild(paths[i-1],j).equals((paths[i])))
									break;
								if (getText(getChild(paths[i-1],j)).equals(getText(paths[i])))
									textIndex++;
							}
						}
					}
				}
				// A textIndex of 0 also covers the first of several duplicates, which Text(text)
				// finds first; empty text falls back to the sibling position.
				if (textIndex == 0)
				{
					if (text != null && !text.equals(""))
						items[i] = new Text(text);
					else
						items[i] = new Index(index);
				}
				else
				{
					// When isDP is set, duplicate-text nodes are recorded by position rather than
					// by text plus occurrence.
					if (isDP) 
						items[i] = new Index(index);
					else
						items[i] = new Text(text, textIndex);
				}
			}
			// With the root hidden the first entry is removed, so [R, A, B] becomes subitems for
			// [A, B]; a one-component path then gives an empty array.
			if (items[0] != null && isRootVisible())
				return items;
			else
			{
				pathCount--;
				Subitem[] itemsNoRoot = new Subitem[pathCount];
				for (int i = 0 ; i < pathCount ; i++)
					itemsNoRoot[i] = items[i + 1];
				return itemsNoRoot;
			}
		}
		return null;
	}


	/**
	 * Are the states of two treepath nodes same? (toggle or not)
	 */
	private boolean isSameState(Action state1, Action state2)
	{
		// Two states match only when both are non-null and report the same kind of Action;
		// processSingleMouseEvent uses a mismatch between the state before and after a click to
		// detect a toggle of the plus-minus handle.
		return (
			// both must be non-null
			(state1 != null && state2 != null)
			// and be the same kind of state
			&& (	(
					state1.isCollapse()
					&& state2.isCollapse()
				)
				||
				(
					state1.isCollapseAndExtendSelect()
					&& state2.isCollapseAndExtendSelect()
				)
				||
				(
					state1.isCollapseAndSelect()
					&& state2.isCollapseAndSelect()
				)
				||
				(
					state1.isDeselect()
					&& state2.isDeselect()
				)
				||
				(
					state1.isExpand()
					&& state2.isExpand()
				)
				||
				(
					state1.isExpandAndExtendSelect()
					&& state2.isExpandAndExtendSelect()
				)
				||
				(
					state1.isExpandAndSelect()
					&& state2.isExpandAndSelect()
				)
				||
				(
					state1.isExtendSelect()
					&& state2.isExtendSelect()
				)
			)
		);
	}

	// for data-driveable use
	// these give path to the roots children
	private TreePath getFirstChildPath(Object item)
	{
		// Used when the root is hidden and nothing is selected. Returns the path of the item's
		// first child, or null when it has no children or any step throws.
		try
		{
			int count = getModel().getChildCount(item);
			if (count <= 0)
				return null;
			return getTreePath(getModel().getChild(item, 0));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * MethodSpecification to use for data driving.
	 * @return MethodSpecification: a click on the selected (or first) node.
	 */
	public MethodSpecification getDataDrivableCommand()
	{
		// get the selected items
		TreePath selected = getFirstSelectionPath();
		// With no selection the command falls back to the root when it is shown, otherwise to the
		// root's first child.
		if (selected == null)
		{
			// there is no selection
			// get the top level items
			if (isRootVisible())
				selected = getTreePath(getRoot());
			else
				selected = getFirstChildPath(getRoot());
		}
		// Passing true makes duplicate-text levels come out as Index entries, which data-driven
		// replay can substitute directly.
		Subitem[] items = getPath(selected,true);
		List pathList = new List(items);
		String method = "atPath";
		MethodSpecification scriptMethodArg = null;
		// Null items means no path could be expressed, so the row number of the fallback path is
		// recorded through atRow instead of atPath.
		if (items == null)
		{
			method = "atRow";
			scriptMethodArg =  MethodSpecification.datapoolRef(
					new Integer(getRowForPath(selected)));
		}
		else
		{
			scriptMethodArg = MethodSpecification.datapoolRef(
					pathList.getPath());
		}

		MethodSpecification scriptMethod = MethodSpecification.scriptMethod(
				method,
				new Object[] {scriptMethodArg});

		// The result describes a click on the proxy whose argument is an atPath or atRow script
		// method fed by a datapool reference.
		return MethodSpecification.proxyMethod(
				this,
				"click",
				new Object[]{scriptMethod});
	}

	/**
	 * Process a single mouse event
	 */
	public void
		processSingleMouseEvent(IMouseActionInfo action)
	{
		// Event coordinates are on the screen; subtracting the tree's screen origin makes them
		// tree-relative. With the tree at (200, 100) and an event at (260, 148) the tree point is
		// (60, 48).
		Rectangle rect = getScreenRectangle();
		IMouseEventInfo firstEvent = action.getEventInfo(0);
		Point firstPoint = new Point(firstEvent.getX(),
								firstEvent.getY());
		Point firstPtToTree = new Point(firstPoint.x - rect.x,
								firstPoint.y - rect.y);

		// The latest event recorded so far in the gesture; for the first event it is the same as
		// firstEvent.
		IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);
		Point nthPoint = new Point(eventN.getX(),
								eventN.getY());
		Point nthPtToTree = new Point(nthPoint.x - rect.x,
								nthPoint.y - rect.y);

		// scrollbar support:
		// a gesture that starts on a scrollbar is handed to that scrollbar
		if (action.getEventCount() == 1)
		{
			// theScrollBar is cleared at every first event so a scroll bar chosen for one gesture
			// can't capture the next.
			theScrollBar = null;
			JScrollBarProxy vScroll = (JScrollBarProxy)getVScroll();
			if (vScroll != null && vScroll.isPointInObject(firstPoint))
			{
				theScrollBar = vScroll;
				theScrollBar.processSingleMouseEvent(action);
				return;
			}
			JScrollBarProxy hScroll = (JScrollBarProxy)getHScroll();
			if (hScroll != null && hScroll.isPointInObject(firstPoint))
			{
				theScrollBar = hScroll;
				theScrollBar.processSingleMouseEvent(action);
				return;
			}
		}
		else if (theScrollBar != null)
		{
			// Later events of a gesture that started on a scroll bar go to that scroll bar without
			// tree handling.
			theScrollBar.processSingleMouseEvent(action);
			return;
		}

		boolean isDrag = isDrag(action);
		boolean nthPathFound = false;

		if (action.getEventCount() == 1)
		{
			// only evaluate isDown stuff for downs
			preDownState = getScriptCommandFlags();
		}

		// the argument to the method
		Vector args = new Vector(20);
		int clicks = action.getClickCount();

		// True for three or more clicks, or for a drag after two or more clicks. A plain double
		// click (clicks 2, no drag) is false and is recorded as doubleClick instead.
		boolean multiClickAction = clicks > 2
								|| (isDrag && clicks > 1);
		int modifiers = eventN.getModifiers();

		TreePath firstNode = getTreePath(firstPtToTree);
			
		// No row near the press point, for example in an empty tree, so the scroll pane's own
		// recording is used.
		if (firstNode == null)
		{
			// not a tree node of interest.
			super.processSingleMouseEvent(action);
			return;
		}

		List firstPathList = new List(getPath(firstNode,false));
		// The first pre-down event of a gesture records the node and its state before the press;
		// later events compare against these fields, so a change of state after the press reveals
		// a click on the plus-minus handle.
		if (action.getEventState() == IMouseActionInfo.PRE_DOWN && action.getEventCount() == 1)
		{
			initState = getState(getTreePath(firstPtToTree));
			initItem = firstPathList;
			initNode = firstNode;
		}
		// Bounds of the node where the gesture started, used to make recorded points relative to
		// that node.
		Rectangle firstPathRect = getPathBounds(initNode);
		Subitem nthItem = null;
		Rectangle nthPathRect = null;
		TreePath nthNode = null;
		// The end node is only looked up when the end point is inside the tree's screen rectangle;
		// otherwise nthPathFound stays false and the drag is treated as ending outside any node.
		if (rect.contains(nthPoint))
			nthNode = getTreePath(nthPtToTree);
		if (nthNode != null)
		{
			nthPathFound = true;
			nthItem = new List(getPath(nthNode,false));
			nthPathRect = getPathBounds(nthNode);
		}


		String method = "click";

		// the gesture starts within the init node
		if (isPointInNode(firstPtToTree, initNode))
		{
			// Arguments go in the order click count, modifiers, item, points; the click count and
			// modifiers are only added when needed, and modifiers only when they are other than
			// none or the left button alone.
			if (multiClickAction)
			{
				args.addElement(new Integer(clicks));
				args.addElement(new MouseModifiers(modifiers));
			}
			else if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT)
			{
				args.addElement(new MouseModifiers(modifiers));
			}
			// A drag that ends outside any node leaves the item out here, because the
			// drag-to-screen-point branch below adds it with its own point.
			if (nthPathFound || !isDrag)
				args.addElement(initItem);
			if (clicks == 2)
			    method = "doubleClick";
			if (multiClickAction)
			{
				if (!isDrag)
				{
					method = "nClick";
					// The press point is recorded relative to the node's bounds: press at (60, 48)
					// on a node at (40, 48) gives (20, 0).
					args.addElement(new Point(firstPtToTree.x - firstPathRect.x,
								  firstPtToTree.y - firstPathRect.y));
				}
				else
					method = "nClickDrag";
			}
			if (isDrag)
			{
				// A drag that starts and ends on the same node is recorded as a drag on that item;
				// an nClickDrag gets the item again as its end.
				if (isPointInNode(nthPtToTree, initNode))
				{
					// init to init
					if (!method.equals("nClickDrag"))
						method = "drag";
					else
						args.addElement(initItem);
				}
				else if (isPointInNode(nthPtToTree, nthNode)
							&& !(nthNode.equals(firstNode)))
				{
					// init to other node
					args.addElement(nthItem);
					if (!method.equals("nClickDrag"))
						method = "drag";
				}
				else if (nthPathFound)
				{
					// init to row
					if (!method.equals("nClickDrag"))
						method = "drag";
					if (nthNode != null)
					{
						args.addElement(new Point(firstPtToTree.x - firstPathRect.x,
								  firstPtToTree.y - firstPathRect.y));
						if (isPointInNode(nthPtToTree, nthNode))
						{
							args.addElement(nthItem);
							args.addElement(new Point(nthPtToTree.x - nthPathRect.x,
								  nthPtToTree.y - nthPathRect.y));
						}
						else
						{
							// something in same row as node,
							// use point to row
							args.addElement(new Row(nthItem));
							args.addElement(getPointToRow(nthNode, nthPtToTree));
						}
					}
					else
					{
						args.addElement(new Point(firstPtToTree.x - rect.x,
									  firstPtToTree.y - rect.y));
						args.addElement(new Point(nthPtToTree.x - rect.x,
							  	  nthPtToTree.y - rect.y));
					}
				}
				else
				{
					// dropped outside of any node
					if (method.equals("nClickDrag"))
						method = "nClickDragToScreenPoint";
					else
						method = "dragToScreenPoint";
					args.addElement(initItem);
					args.addElement(new Point(firstPtToTree.x - firstPathRect.x,
					    		  firstPtToTree.y - firstPathRect.y));
					args.addElement(action.getDropPointMethodSpecification());
				}
			}
		} // outside of the init node
		else
		{

			// The press was outside the node's bounds but on or near its row; the current state is
			// compared with the state before the press to tell a handle toggle from a row click.
			Action currentState = getState(initNode);
			if (clicks == 1 && !isDrag)
			{
				// a state change means the plus-minus was clicked
				if (initState != null
				    & currentState != null
				    & !isSameState(initState, currentState))
				{
					// toggle on list
					args.addElement(new List(initItem, Location.getPlusMinus()));
				}
				else
				{
					// A click off the row is left to the scroll pane; otherwise it is recorded on
					// the Row with a point relative to that row.
					if (!isPointInRow(firstPtToTree, initNode))
					{
						super.processSingleMouseEvent(action);
						return;
					}
					{
						// not a toggle, a click elsewhere in the row
						if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT)
						{
							args.addElement(new MouseModifiers(modifiers));
						}
						args.addElement(new Row(initItem));
						args.addElement(getPointToRow(firstNode,firstPtToTree));
					}
				}
			}
			else if (clicks == 2 && !isDrag)
			{
				// firstState is taken at each pre-down event of a double click; the gesture counts
				// as a toggle unless both the current state and firstState match the state before
				// the first press.
				if (action.getEventState() == IMouseActionInfo.PRE_DOWN)
					firstState = getState(initNode);
				if (currentState != null
				    & initState != null
				    & !(isSameState(initState, currentState)
				         	&& isSameState(initState, firstState)))
				{
					method = "doubleClick";
					// toggle
					args.addElement(new List(initItem, Location.getPlusMinus()));
				}
				else
				{
					if (!isPointInRow(firstPtToTree, initNode))
					{
						super.processSingleMouseEvent(action);
						return;
					}

					// not a toggle
					if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT)
					{
						args.addElement(new MouseModifiers(modifiers));
					}
					args.addElement(new Row(initItem));
					args.addElement(getPointToRow(initNode, firstPtToTree));
				}
			}
			else if (multiClickAction)
			{
			{
				// A multi-click outside the node must still start inside the node's row, otherwise
				// the scroll pane records it.
				if (!isPointInRow(firstPtToTree, initNode))
				{
					super.processSingleMouseEvent(action);
					return;
				}
			}
				args.addElement(new Integer(clicks));
				args.addElement(new MouseModifiers(modifiers));
				args.addElement(new Row(initItem));
				args.addElement(getPointToRow(initNode,firstPtToTree));
				// Without a drag this is nClick; a drag ending on a row gives nClickDrag to that
				// row, ending elsewhere in the tree is left to the scroll pane, and ending outside
				// the tree gives nClickDragToScreenPoint.
				if (!isDrag)
				{
					method = "nClick";
				}
				else if (nthPathFound && isPointInRow(nthPtToTree, nthNode))
				{
					method = "nClickDrag";
					args.addElement(new Row(nthItem));
					args.addElement(getPointToRow(nthNode, nthPtToTree));
				}
				else if (isPointInObject(nthPoint))
				{
					super.processSingleMouseEvent(action);
					return;
				}
				else
				{
					// out of object dnd
					method = "nClickDragToScreenPoint";
					args.addElement(action.getDropPointMethodSpecification());
				}
			}
			else
			{
				// Remaining cases are drags after at most one click; a non-drag here is left to
				// the scroll pane.
				if (!isDrag)
				{
					super.processSingleMouseEvent(action);
					return;
				}
				if (!isPointInRow(firstPtToTree, initNode))
				{
					super.processSingleMouseEvent(action);
					return;
				}
				// drag single
				if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT)
					args.addElement(new MouseModifiers(modifiers));
				args.addElement(new Row(initItem));
				args.addElement(getPointToRow(initNode, firstPtToTree));

				// A drag ending on a row must end inside that row's vertical span, otherwise the
				// scroll pane records it; a drag with no end node is recorded to the screen drop
				// point.
				if (nthPathFound)
				{
					method = "drag";
				    if (!isPointInRow(nthPtToTree, nthNode))
					{
						super.processSingleMouseEvent(action);
						return;

					}
					args.addElement(new Row(nthItem));
					args.addElement(getPointToRow(nthNode, nthPtToTree));
				}
				else
				{
					method = "dragToScreenPoint";
					args.addElement(action.getDropPointMethodSpecification());
				}
			}
		}
		if (FtDebug.DEBUG) debug.verbose("JTree::set spec in processSingleMouseEvent");
		// The collected arguments are copied into an array in the order they were added, which is
		// the parameter order of the named proxy method.
		int count = args.size();
		Object[] argsArr = new Object[count];
		for (int i = 0 ; i < count ; i++)
			argsArr[i] = args.elementAt(i);
		if (FtDebug.DEBUG)
		{
			debug.debug("ProxyMethod["+method+"]");
			for (int i=0; i<argsArr.length; i++)
			{
				debug.debug("\targ[" + argsArr[i]+"]");
			}
		}
		try
		{
			// preDownState, taken at the first event of the gesture, is passed along with the
			// method name and arguments; a failure building the specification is only logged.
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this,
			                            	method,
			      		              	argsArr,
			      		              	preDownState));
		} catch ( Throwable exc)
		{
			debug.error("Exception constructing proxy method spec["+exc+"]");
		}
	}


	/**
	 * Set the state of the node (the subitem of the tree).  Note: this may move the
	 * node into and out of view of the user.
	 */
	public void
		setState(Action state,
			 Subitem subitem)
	{
		// The subitem is resolved first, so an unknown node fails before any selection or
		// expansion changes.
		TreePath path = getTreePath(subitem);
		if (path == null)
			throw new SubitemNotFoundException(subitem);

		// Single-select actions clear the selection before selecting, so selectNode's
		// add-to-selection route still leaves only this path selected.
		if (state.isSelect())
		{
			// select single
			clearSelection();
			selectNode(path);
		}
		else if (state.isExtendSelect())
		{
			// select multiple
			if (!allowsMultipleSelections())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtree.multipleselection_not_allowed"));
			selectNode(path);
		}
		else if (state.isDeselect())
		{
			// deselect single
			deselectNode(path);
		}
		else if (state.isCollapse())
		{
			// collapse
			collapseNode(path);
		}
		else if (state.isExpand())
		{
			// expand
			expandNode(path);
		}
		else if (state.isCollapseAndExtendSelect())
		{
			// select multiple
			if (!allowsMultipleSelections())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtree.multipleselection_not_allowed"));
			// collapse and select multiple
			collapseNode(path);
			// Expansion is changed before selecting, in each combined action, so the select
			// applies to the node in its new state.
			selectNode(path);
		}
		else if (state.isExpandAndExtendSelect())
		{
			// select multiple
			if (!allowsMultipleSelections())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtree.multipleselection_not_allowed"));
			// expand and select multiple
			expandNode(path);
			selectNode(path);
		}
		else if (state.isCollapseAndSelect())
		{
			// collapse and select single
			clearSelection();
			collapseNode(path);
			selectNode(path);
		}
		else if (state.isExpandAndSelect())
		{
			// expand and select single
			clearSelection();
			expandNode(path);
			selectNode(path);
		}
		else
		{
			// Any Action that is not one of the selection, expansion or combined kinds above is
			// rejected.
			throw new UnsupportedActionException(state);
		}
	}

	/**
	 * Get method specification for a point.
	 */
	public MethodSpecification
		getMethodSpecForPoint(Point pt)
	{
		// The point is taken as a screen point and made tree-relative before the lookup.
		Rectangle rect = getScreenRectangle();
		Point ptToTree = new Point(pt.x - rect.x,
								pt.y - rect.y);
		TreePath path = null;
		if ((path = getTreePath(ptToTree)) != null)
		{
			List pathList = new List(getPath(path,false));
			// A point on the node is recorded as the node alone; a point elsewhere in the row
			// keeps a row-relative offset, as getPointToRow gives.
			if (isPointInNode(ptToTree, path))
			{
				Object[] args = new Object[] {pathList};
				return MethodSpecification.proxyMethod(this,
									  "getScreenPoint",
									  args);
			}
			else
			{
				// item plus a point relative to its row
				Object[] args = new Object[] {pathList,
										getPointToRow(path,ptToTree)};
				return MethodSpecification.proxyMethod(this,
									  "getScreenPoint",
									  args);
			}
		}
		
		// item wasn't found to be clickable on the tree, 
		// try default
		return super.getMethodSpecForPoint(pt);
	}

	/**
	 * Get the screen rectangle for the subitem.
	 */
	public Rectangle getScreenRectangle(Subitem subitem)
	{
		Rectangle rect = getScreenRectangle();
		if (subitem instanceof Row)
		{
			// The row's rectangle spans the tree's full width at the node's height. With the tree
			// at (200, 100, 300, 400) and node bounds (40, 48, 80, 16) the result is (200, 148,
			// 300, 16) before clipping.
			TreePath path = getTreePath(subitem);
			if (path == null)
				throw new SubitemNotFoundException(subitem);
			scrollPathToVisible(path);
			// The screen rectangle is read again after scrolling, because scrolling may have moved
			// the tree within its viewport.
			rect = getScreenRectangle();
			Rectangle rowRect = getPathBounds(path);
			if (rowRect != null)
			{
				rowRect.x = rect.x;
				rowRect.width = rect.width;
				rowRect.y += rect.y;
				rowRect = clipSubitemRect(rowRect);
				if (rowRect != null)
					return rowRect;
			}
			throw new SubitemNotFoundException(subitem);
		}
		else if (subitem instanceof List
				&& ((List)subitem).getLastSubitem() instanceof Location)
		{
			List itemList = (List)subitem;
			int count = itemList.getSubitemCount();

			Subitem lastItem = itemList.getLastSubitem();
			// A List whose last entry is a Location other than plus-minus matches no branch and
			// ends in UnsupportedSubitemException.
			if (((Location)lastItem).isPlusMinus())
			{
				// plus-minus
				Subitem[] restItems = new Subitem[count - 1];
				for (int i = 0; i < count - 1; i++)
					restItems[i] = itemList.getSubitem(i);
				List newList = new List(restItems);
				TreePath path = getTreePath(newList);
				if (path == null)
					throw new SubitemNotFoundException(subitem);
				scrollPathToVisible(path);
				// The rectangle is placed left of the node: node x 40 on a tree at screen x 200
				// gives x 222 and width 10. When clipping leaves nothing visible, the rectangle is
				// scrolled into view in tree coordinates and a second attempt is made.
				for (int retry = 0; retry < 2; retry++)
				{
					rect = getScreenRectangle();
					Rectangle pathRect = getPathBounds(path);
					if (pathRect != null)
					{
						pathRect.x = pathRect.x + rect.x - 18;
						pathRect.y += rect.y;
						pathRect.width = 10;
						Rectangle copyPlusMinus = pathRect;
						// Clipping works on a copy so that pathRect keeps its unclipped size for
						// the scroll request below.
						copyPlusMinus = clipSubitemRect(new Rectangle(pathRect));
						if (copyPlusMinus != null)
							return copyPlusMinus;
						else
						{
							pathRect.x -= rect.x;
							pathRect.y -= rect.y;
							scrollRectToVisible(pathRect);
						}
					}
				}
				throw new SubitemNotFoundException(subitem);
			}
		}
		else if (subitem instanceof List
				|| subitem instanceof Text
				|| subitem instanceof Index)
		{
			// Text, Index and plain Lists resolve to the node's own cell bounds, translated to the
			// screen after scrolling the node into view.
			TreePath path = getTreePath(subitem);
			if (path == null)
				throw new SubitemNotFoundException(subitem);
			scrollPathToVisible(path);
			rect = getScreenRectangle();
			Rectangle pathRect = getPathBounds(path);
			if (pathRect != null)
			{
				if (FtDebug.DEBUG) 
					debug.debug("JTree: rect: " + rect);
				if (FtDebug.DEBUG) 
					debug.debug("JTree: pathRect: " + pathRect);
				pathRect.x += rect.x;
				pathRect.y += rect.y;
				pathRect = clipSubitemRect(pathRect);
				if (pathRect != null)
					return pathRect;
			}
			throw new SubitemNotFoundException(subitem);
		}
		throw new UnsupportedSubitemException(subitem);
	}

	/**
	 * Clip of the screen rectangle to the subitem.
	 */
   	private Rectangle
	   		clipSubitemRect(Rectangle rect)
	{
		// first, clip rect so it fits inside
		// the client area of this tree
		Rectangle clipped = getClippedScreenRectangle();
		if (FtDebug.DEBUG) 
			debug.debug("JTree: clippedRect: " + clipped);
		// The rectangle is cut to the tree's visible client area; touching edges count as overlap.
		// Null input, a null client area or no overlap gives null, which callers turn into
		// SubitemNotFoundException.
		if (rect != null && clipped != null
				   && rect.x + rect.width >= clipped.x
				   && rect.x <= clipped.x + clipped.width
				   && rect.y + rect.height >= clipped.y
				   && rect.y <= clipped.y + clipped.height)
		{
			if (rect.x < clipped.x)
				rect.x = clipped.x;
			if (rect.y < clipped.y)
				rect.y = clipped.y;
			// The input rectangle is changed in place. With rect (200, 480, 300, 40) and client
			// area (200, 100, 300, 400), the bottom at 520 passes 500, so height becomes 400 -
			// (480 - 100) = 20.
			if (rect.x + rect.width > clipped.x + clipped.width)
				rect.width = clipped.width - (rect.x - clipped.x);
			if (rect.y + rect.height > clipped.y + clipped.height)
				rect.height = clipped.height - (rect.y - clipped.y);
			return rect;
		}
		else
		{
			return null;
		}
	}


	protected Class getTreePathClass()
	{
		try
		{
			// A second class name is tried when the first one can't be loaded; load errors are
			// logged and give null.
			Class treePath = FtReflection.loadClass("javax.swing.tree.TreePath");
			if (treePath == null)
				treePath = FtReflection.loadClass("com.sun.java.swing.tree.TreePath");
			return treePath;
		} catch (Exception e) {
			debug.stackTrace("JTreeProxy", e, 3);
		}
		return null;
	}

	protected Object constructPath(Object[] path)
	{
		// The parameter type is the array's own class, so the TreePath constructor taking an array
		// is chosen; callers cast the result to TreePath.
		Object[] objs = new Object[] {path};
		Class[] clss = new Class[] {path.getClass()};
		return FtReflection.invokeConstructor(getTreePathClass(),
									    objs, clss);
	}

	// builds the path of a node by walking up its parents
	protected Object constructPath(Object item)
	{
		// The item comes first and each reflective getParent result after it until null, so the
		// list always holds at least the item.
		Vector parentList = new Vector(20);
		parentList.addElement(item);
		Object parentItem = null;
		
		parentItem = FtReflection.invokeMethod("getParent", item);
		while (parentItem != null)
		{
			parentList.addElement(parentItem);
			parentItem = FtReflection.invokeMethod("getParent", parentItem);
		}

		int size = parentList.size();
		if (size > 0)
		{
			Object[] path = new Object[size];
			for (int i = 0; i < size; i++)
				path[size - i - 1] = parentList.elementAt(i);
			return constructPath(path);
		}
		return null;
	}

	protected boolean hasDuplicateChildren(TreePath path, String node)
	{
		// Fewer than two children can't hold a duplicate. Otherwise the text of each child is
		// compared with node and true comes back when two or more match; for children [x, y, x]
		// and node "x" the count is 2.
		int count = getChildCount(path);
		if (count <= 1)
			return false;
	
		String[] children = new String[count];
		for (int i = 0 ; i < count ; i++)
			children[i] = getText(getLastPathComponent(getChild(path, i)));

		int counter = 0;
		for (int i = 0 ; i < count ; i++)
		{
			if (children[i] != null && children[i].equals(node))
				counter++;
		}

		if (counter > 1)
			return true;
		else
			return false;
		
	}

	/**
	 * firstState, initState, initItem and initNode carry one gesture's state between the separate
	 * processSingleMouseEvent calls made for its events.
	 */
	private Action firstState = null;

	private Action initState = null;
	private Subitem initItem = null;
	private TreePath initNode = null;

	private static final String TESTDATA_TREE = "tree";
	private static final String TESTDATA_SELECTED = "selected";

	public java.util.Hashtable getTestDataTypes()
	{
		Hashtable result = super.getTestDataTypes();

		result.put(TESTDATA_TREE, "java.jfc.jtree.tree_data");
		result.put(TESTDATA_SELECTED, "java.jfc.jtree.selected_data");

		return result;
	}
	
	public ITestData getTestData(String testDataType)
	{
		if (FtDebug.DEBUG) 
			debug.debug("JTreeProxy.getTestData: "+testDataType);

		// "tree" captures every node of the model; "selected" captures only selected nodes and the
		// ancestors leading to them.
		if (testDataType.equals(TESTDATA_TREE))
			return new TestDataTree(getRootNodes());
		else if (testDataType.equals(TESTDATA_SELECTED))
			return new TestDataTree(getRootNodes(true));

		return super.getTestData(testDataType);
	}

	private ITestDataTreeNodes getRootNodes()
	{
		Vector nodeCache = new Vector(80);
		// Every child of the root is converted recursively through the model, including nodes
		// under collapsed parents.
		Object[] children = getTreeNodeChildrenArray(getRoot());
		if (children != null)
		{
			for (int i=0; i<children.length; i++)
			{
				children[i] = filterTreePath(children[i]);
				if (children[i] != null)
					nodeCache.addElement(getNode(children[i], (ITestDataTreeNode)null));
			}
		}
		ITestDataTreeNode[] nodes = new TestDataTreeNode[nodeCache.size()];
		for (int i=0; i<nodes.length; i++)
			nodes[i] = (ITestDataTreeNode)nodeCache.elementAt(i);

		// With the root shown, the collected children hang under a single root node; otherwise
		// they form the top level directly.
		if (getRoot() != null && isRootVisible())
		{
			ITestDataTreeNode rootNode = getRootNode(getRoot(), false);
			rootNode.setChildren(nodes);
			return new TestDataTreeNodes(rootNode);
		}
		return new TestDataTreeNodes(nodes);
	}

	private ITestDataTreeNodes getRootNodes(boolean selected)
	{
		Vector selectedNodeCache = new Vector(80);
		Object[] selectedNodes;
		// A null selection array means nothing is selected and gives an empty node list.
		if ((selectedNodes = getSelectedNodes()) == null)
			return new TestDataTreeNodes();
			
		for (int i=0; i<selectedNodes.length; i++)
		{
			// Each selected path and each of its ancestors is stored in the form filterTreePath
			// gives, so the lookups below, which filter the same way, find them. With the root
			// hidden, [R, A, B] adds [A, B] and then [A].
			selectedNodes[i] = filterTreePath(selectedNodes[i]);
			if (!selectedNodeCache.contains(selectedNodes[i]))
			{
				selectedNodeCache.add(selectedNodes[i]);
				if (selectedNodes[i] instanceof TreePath)
				{
					TreePath path = ((TreePath)selectedNodes[i]);
					if (path != null)
					{
						TreePath parent = path.getParentPath();
						while (parent != null)
						{
							parent = (TreePath)filterTreePath(parent);
							if (!selectedNodeCache.contains(parent))
								selectedNodeCache.add(parent);
							parent = parent.getParentPath();
						}
					}
				}
			}
		}

		Vector nodeCache = new Vector(80);
		Object[] children = getTreeNodeChildrenArray(getRoot());
		if (children != null)
		{
			for (int i=0; i<children.length; i++)
			{
				children[i] = filterTreePath(children[i]);
				TreePath itemPath = null;
				// A child that is a bare node is turned into a path under the root, so it can be
				// looked up in the cache of selected paths.
				if (children[i] instanceof TreePath)
					itemPath = (TreePath)children[i];
				else
				{
					if (getRoot() != null)
					{
						itemPath = new TreePath(getRoot());
						itemPath = itemPath.pathByAddingChild(children[i]);
					}
					else
					{
						itemPath = new TreePath(children[i]);
					}
				}
				itemPath = (TreePath)filterTreePath(itemPath);
				// Only top-level children on a selected path or an ancestor of one are kept;
				// getNode then descends only along cached paths.
				if (children[i] != null && selectedNodeCache.contains(itemPath))
					nodeCache.addElement(
						getNode(children[i], itemPath, (ITestDataTreeNode)null,
							selectedNodeCache));
			}
		}
		ITestDataTreeNode[] nodes = new TestDataTreeNode[nodeCache.size()];
		for (int i=0; i<nodes.length; i++)
			nodes[i] = (ITestDataTreeNode)nodeCache.elementAt(i);

		if (getRoot() != null && isRootVisible())
		{
			ITestDataTreeNode rootNode = getRootNode(getRoot(), false);
			rootNode.setChildren(nodes);
			return new TestDataTreeNodes(rootNode);
		}
		return new TestDataTreeNodes(nodes);
	}

	private Object filterTreePath(Object node)
	{
		// With the root shown, paths are left as they are. With it hidden, a leading root
		// component is removed: [R, A, B] becomes [A, B], while the one-component path [R] is
		// kept.
		if (isRootVisible())
			return node;
		if (!(node instanceof TreePath))
			return node;

		if (node == null)
			return node;

		Object[] obj = ((TreePath)node).getPath();

		if (getRoot() == null && obj[0] == null || getRoot().equals(obj[0]))
		{
			if (obj.length == 1)
				return node;
			Object[] newPath = new Object[obj.length - 1];
			for (int i = 0 ; i < obj.length - 1 ; i++)
				newPath[i] = obj[i + 1];
			return constructPath(newPath);				     		
		}
		return node;
	}

	private ITestDataTreeNode getRootNode(Object item, boolean selected)
	{
		// The root's text comes from getText first; when that is empty a path is made for the
		// renderer depending on whether the item is a TreeNode, a TreePath or another object.
		TreePath thePath = getTreePath(item);
		String text = getText(item);

		if (text == null || text.length() <= 0)
		{
			if (item instanceof TreeNode)
			{
				thePath = new TreePath(item);
				text = getTextForNode(thePath, item);
			}
			else if (item instanceof TreePath)
			{
				thePath = (TreePath)item;
				text = getTextForNode(thePath, item);
			}
			else
			{
				thePath = new TreePath(item);
				text = getTextForNode(thePath, item);
			}
		}
				
		ITestDataTreeNode node = 
			new TestDataTreeNode((ITestDataTreeNode)null, text, null, false);
		if (selected)
			node.setMasked(isSelected(thePath));
		return node;
	}

	private ITestDataTreeNode getNode(Object item, 
		/* TreePath */ Object itemPath,
		ITestDataTreeNode parent,
		Vector selectedNodeCache)
	{
		// A node's text comes from getText first, then from the cell renderer with a path built to
		// suit the item's kind; an empty result is stored as "".
		String text = getText(item);
		
		if (text == null || text.length() <= 0)
		{
			if (item instanceof TreePath)
			{
				item = filterTreePath(item);
				Object obj = ((TreePath)item).getLastPathComponent();
				text = getTextForNode(((TreePath)item), obj);
			}
			else if (item instanceof TreeNode)
			{
				TreePath thePath = new TreePath(item);
				text = getTextForNode(thePath, item);
			}
			else
			{
				TreePath thePath = (TreePath)constructPath(item);
				text = getTextForNode(thePath, item);
			}
		}
		if (text == null || text.length() <= 0)
			text = "";
		ITestDataTreeNode node = 
			new TestDataTreeNode(parent, text, null, false);
		// The node is masked unless its path is in the cache of selected paths and their
		// ancestors.
		node.setMasked(true);
		if (selectedNodeCache.contains(itemPath))
			node.setMasked(false);

		Vector nodeCache = new Vector(20);
		Object[] children = getTreeNodeChildrenArray(item);
		if (children != null)
		{
			int length = children.length;
			if (length > 0)
			{
				for (int i=0; i<length; i++)
				{
					TreePath path = null;
					children[i] = filterTreePath(children[i]);
					if (children[i] instanceof TreePath)
						path = (TreePath)children[i];
					else
						path = ((TreePath)itemPath).pathByAddingChild(children[i]);
					// Children are added only when their path is in the selected cache; a child
					// that is a bare node gets its path by extending the parent's path.
					if (children[i] != null && selectedNodeCache.contains(path))
						nodeCache.addElement(getNode(children[i], path, node, selectedNodeCache));
				}
				int size = nodeCache.size();
				if (size > 0)
				{
					ITestDataTreeNode[] childNodes = 
						new ITestDataTreeNode[size];
					for (int i=0; i<size; i++)
						childNodes[i] = (ITestDataTreeNode)nodeCache.elementAt(i);
					node.setChildren(childNodes);
					return node;
				}
				return node;
			}
		}
		return node;
	}

	private ITestDataTreeNode getNode(Object item, ITestDataTreeNode parent)
	{
		// Same text lookup as the masking overload, but every child is visited, so the whole model
		// below the item is copied.
		String text = getText(item);
		
		if (text == null || text.length() <= 0)
		{
			if (item instanceof TreePath)
			{
				item = filterTreePath(item);
				Object obj = ((TreePath)item).getLastPathComponent();
				text = getTextForNode(((TreePath)item), obj);
			}
			else if (item instanceof TreeNode)
			{
				TreePath thePath = new TreePath(item);
				text = getTextForNode(thePath, item);
			}
			else
			{
				TreePath thePath = (TreePath)constructPath(item);
				text = getTextForNode(thePath, item);
			}
		}
		if (text == null || text.length() <= 0)
			text = "";
		ITestDataTreeNode node = 
			new TestDataTreeNode(parent, text, null, false);

		Vector nodeCache = new Vector(20);
		Object[] children = getTreeNodeChildrenArray(item);
		if (children != null)
		{
			int length = children.length;
			if (length > 0)
			{
				for (int i=0; i<length; i++)
				{
					children[i] = filterTreePath(children[i]);
					if (children[i] != null)
						nodeCache.addElement(getNode(children[i], node));
				}
				int size = nodeCache.size();
				if (size > 0)
				{
					ITestDataTreeNode[] childNodes = 
						new ITestDataTreeNode[size];
					for (int i=0; i<size; i++)
						childNodes[i] = (ITestDataTreeNode)nodeCache.elementAt(i);
					node.setChildren(childNodes);
					return node;
				}
				return node;
			}
		}
		return node;
	}

	public ITestData updateTestData(String testDataType, ITestData testData)
	{
		// The passed test data is not read: a fresh tree is built from the live model, the same
		// way as in getTestData.
		if (testDataType.equals(TESTDATA_TREE))
			return new TestDataTree(getRootNodes());
		else if (testDataType.equals(TESTDATA_SELECTED))
			return new TestDataTree(getRootNodes(true));
		return super.getTestData(testDataType);
	}

	private Object[] getTreeNodeChildrenArray(Object node)
	{
		Object[] obj = null;

		int depth = 0;
		Object item;
		// For a path, depth and components are kept so that children returned as paths can be
		// checked against it; a bare node is queried directly.
		if (node instanceof TreePath)
		{
			depth = ((TreePath)node).getPathCount();
			item = ((TreePath)node).getLastPathComponent();
			obj = ((TreePath)node).getPath();
		}
		else
			item = node;
		try
		{

			int count = getModel().getChildCount(item);
			if (count > 0)
			{
				Object[] children = new Object[count];
				for (int i = 0 ; i < count ; i++)
				{
					children[i] = getModel().getChild(item, i);
					if (children[i] instanceof TreePath)
					{
						// rebuild child paths that don't extend the parent path
						if( ((TreePath)children[i]).getPathCount() != depth+1 )
						{
							Object lastComp =
								 ((TreePath)children[i]).getLastPathComponent();
							if (obj != null)
							{
								Object[] newPath = new Object[obj.length + 1];
								for (int j = 0 ; j < obj.length ; j++)
									newPath[j] = obj[j];
								newPath[obj.length] = lastComp;
								children[i] = constructPath(newPath);
							}
						}
					}
				}
				return children;
			}
		}
		catch (Exception e)
		{
		}
		// Null comes back both when the item has no children and when the model call throws, so
		// callers can't tell the two apart.
		return null;
	}

	public boolean
		canBeScrolled()
	{
		return true;
	}
}
