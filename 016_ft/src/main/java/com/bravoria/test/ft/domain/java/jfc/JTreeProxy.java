/*
 * Lets the test tool record and replay actions on a Swing JTree by naming tree nodes as subitem
 * paths instead of screen points. Lists of Text and Index entries are resolved to TreePath objects
 * by walking the tree model from the root, and getPath turns a TreePath back into such a list, so
 * a recorded path finds the same node on playback. Most tree queries first try a direct JTree call
 * and fall back to an FtReflection call when the cast or call throws. processMouseEvent turns a
 * recorded mouse gesture into a proxy method specification, keeping the node and state seen at the
 * button press in fields between the events of one gesture. setState and getScreenRectangle act on
 * and locate nodes, and getTestData builds a verification tree of all nodes or only the selected
 * ones.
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
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Implements ISubitem so scripts can address single tree nodes; events and points that hit no node
 * are passed to the scroll pane superclass.
 */
public class JTreeProxy extends JScrollPaneProxy implements ISubitem {

	/**
	 * Gesture state kept between processMouseEvent calls: initState, initItem and initNode are
	 * captured at the first press, and firstState at the press of a double click, then read by
	 * later events of the same gesture.
	 */
	private Action firstState = null;
	private Action initState = null;
	private Subitem initItem = null;
	private TreePath initNode = null;

	/**
	 * Keys and descriptions of the two verification data types this proxy adds to those of its
	 * superclass.
	 */
	private static final String TESTDATA_TREE = "tree";
	private static final String TESTDATA_TREE_DESCRIPTION = "tree Hierarchy";
	private static final String TESTDATA_SELECTED = "selected";
	private static final String TESTDATA_SELECTED_DESCRIPTION = "selected tree Hierarchy";

	public JTreeProxy(Object to) {
		super(to);
	}

	public String getRole() {
		return "Tree";
	}

	public boolean shouldBeMapped() {
		return true;
	}

	/**
	 * Resolves a script subitem to the TreePath it names, throwing when no node matches.
	 */
	public Object getSubitem(Subitem item) {
		return getTreePath(item);
	}

	// JTree shims
	protected void scrollPathToVisible(TreePath path) {
		// Tries the call on the JTree directly and swallows any exception from the cast or the
		// call, then runs the same request through FtReflection with a TreePath parameter type.
		// The other shims below follow this try-then-reflect pattern; those that return a value
		// return early when the direct call works.
		try { ((JTree)theTestObject).scrollPathToVisible(path); } catch (Exception e) {}
		Object[] params = { path };
		Class[] paramTypes = {
			FtReflection.loadClass("javax.swing.tree.TreePath")
		};
		FtReflection.invokeMethod("scrollPathToVisible", theTestObject, params, paramTypes);
	}

	/**
	 * Resolves a component-relative point to the nearest row's path with
	 * getClosestPathForLocation, so a point below the last row or in blank space still yields a
	 * path; null comes back when the tree has no row to offer.
	 */
	protected TreePath getTreePath(Point locationInComponent) {
		int x = locationInComponent.x;
		int y = locationInComponent.y;
		try { return ((JTree)theTestObject).getClosestPathForLocation(x, y); } catch (Exception e) {}
		Object[] params = {new Integer(x), new Integer(y)};
		Class[] paramTypes = {int.class, int.class};
		return (TreePath)FtReflection.invokeMethod("getClosestPathForLocation", theTestObject, params, paramTypes);
	}

	/**
	 * Wraps a raw model node in a TreePath built from whatever the node's getPath method returns,
	 * using that result's class as the constructor parameter type; a null node gives null.
	 */
	protected TreePath getTreePath(Object treeNode) {
		if (treeNode != null) {
			Object o = FtReflection.invokeMethod("getPath", treeNode);
			Object[] params = { o };
			Class[] paramTypes = { o.getClass() };
			return (TreePath)FtReflection.invokeConstructor(getTreePathClass(), params, paramTypes);
		}
		return null;
	}

	/**
	 * Resolves a script subitem to a TreePath by walking the model from the root. A Row is
	 * unwrapped to its inner subitem, a List supplies a sequence of steps, and a lone Text or
	 * Index is a one-step path. An Index step picks a child by position and a Text step by
	 * rendered text. A step that matches nothing throws SubitemNotFoundException, and other
	 * subitem kinds throw UnsupportedSubitemException. It is the inverse of getPath(TreePath)
	 * below.
	 */
	protected TreePath getTreePath(Subitem pathItem) {
		if (pathItem instanceof Row)
			return getTreePath(((Row)pathItem).getSubitem());

		Subitem[] subitems = null;

		if (pathItem instanceof List) {
			subitems = ((List)pathItem).getSubitems();
		}
		if (pathItem instanceof Text || pathItem instanceof Index) {
			subitems = new Subitem[1];
			subitems[0] = pathItem;
		}
		if (subitems != null) {
			Object root = getRoot();
			TreePath currentNode = new TreePath(root);
			String rootTextString = getTextForNode(currentNode, root);
			int subStart = 0;
			// When the root is shown, the first step names the root itself and must match it: a
			// Text must equal the root's rendered text and an Index must be 0 or less. Walking
			// then starts at step 1. When the root is hidden, step 0 already names a child of the
			// root, as getPath produces.
			if (root != null && isRootVisible()) {
				subStart = 1;
				if (subitems[0] instanceof Text) {
					if (rootTextString == null || !rootTextString.equals(((Text)subitems[0]).getText()))
						throw new SubitemNotFoundException(pathItem);
				} else if (subitems[0] instanceof Index) {
					if (((Index)subitems[0]).getIndex() > 0)
						throw new SubitemNotFoundException(pathItem);
				} else
					throw new UnsupportedSubitemException(pathItem);
			}
			// A one-step path that matched the shown root resolves to the root path itself, e.g.
			// List(Text("Root")) on a visible root rendered as Root.
			if (subitems.length == 1 && subStart == 1)
				return currentNode;
			// Each step descends one level from currentNode; a node with no children stops the
			// walk with SubitemNotFoundException, as does an Index at or beyond the child count.
			for (int i = subStart; i < subitems.length; i++) {
				int count = getChildCount(currentNode);
				if (count > 0) {
					if (subitems[i] instanceof Index) {
						int index = ((Index)subitems[i]).getIndex();
						if (index < count)
							currentNode = (TreePath)getChild(currentNode, index);
						else
							throw new SubitemNotFoundException(pathItem);
					} else if (subitems[i] instanceof Text) {
						// which counts matches to skip among siblings with the same text:
						// Text("File", 1) passes the first child rendered as File and takes the
						// second. It pairs with the duplicate count that getPath stores.
						int which = ((Text)subitems[i]).getIndex();
						String subitemTextString = ((Text)subitems[i]).getText();

						boolean found = false;
						for (int j = 0; j < count; j++) {
							TreePath child = (TreePath)getChild(currentNode, j);
							String textString = getTextForNode(child, child.getLastPathComponent());
							if (textString.equals(subitemTextString)) {
								if (which == 0) {
									currentNode = child;
									found = true;
									break;
								} else
									which--;
							}
						}
						if (found == false)
							throw new SubitemNotFoundException(pathItem);
					} else
						throw new UnsupportedSubitemException(pathItem);
				} else
					throw new SubitemNotFoundException(pathItem);
			}
			return currentNode;
		}
		throw new UnsupportedSubitemException(pathItem);
	}

	/**
	 * Bounds are in the tree's own coordinates; JTree gives null when it cannot place the path,
	 * such as under a collapsed parent, and the callers below test for that.
	 */
	protected Rectangle getPathBounds(TreePath path) {
		try { return ((JTree)theTestObject).getPathBounds(path); } catch (Exception e) {}
		Object[] params = { path };
		Class[] paramTypes = { getTreePathClass() };
		return (Rectangle)FtReflection.invokeMethod("getPathBounds", theTestObject, params, paramTypes);
	}

	protected Rectangle getRowBounds(int row) {
		try { return ((JTree)theTestObject).getRowBounds(row); } catch (Exception e) {}
		Object[] params = { new Integer(row) };
		Class[] paramTypes = { int.class };
		return (Rectangle)FtReflection.invokeMethod("getRowBounds", theTestObject, params, paramTypes);
	}

	/**
	 * Keeps x in component coordinates but makes y relative to the top of the path's row. For a
	 * point (40, 57) and bounds starting at y = 50 the result is (40, 7). getPathBounds must not
	 * be null for this path.
	 */
	protected Point getPointToRow(TreePath path, Point locationInComponent) {
		int x = locationInComponent.x;
		int y = locationInComponent.y;
		Rectangle rect = getPathBounds(path);
		return new Point(x, y-rect.y);
	}

	protected boolean isPointInNode(Point locationInComponent, TreePath path) {
		Rectangle rect = getPathBounds(path);
		if (rect == null) return false;
		return rect.contains(locationInComponent);
	}

	/**
	 * Only the vertical band is tested, so a point left or right of the node's label still counts
	 * as in its row; both edges are inclusive, e.g. bounds y = 50, height 18 accept y from 50 to
	 * 68.
	 */
	protected boolean isPointInRow(Point locationInComponent, TreePath path) {
		Rectangle rect = getPathBounds(path);
		if (rect == null) return false;
		return locationInComponent.y >= rect.y &&
			locationInComponent.y <= rect.y+rect.height;
	}

	/**
	 * Encodes the node's expansion and selection into one Action; when the node is selected along
	 * with other paths the extend-select variant is chosen. processMouseEvent compares states
	 * taken before and after a click to detect a toggle of the expand handle. Returns null when
	 * the node is neither expanded nor collapsed.
	 */
	protected Action getState(Object pathNode) {
		if (isExpanded(pathNode)) {
			if (isSelected(pathNode)) {
				if (getSelectedNodes().length > 1)
					return Action.expandAndExtendSelect();
				return Action.expandAndSelect();
			}
			return Action.expand();
		} else if (isCollapsed(pathNode)) {
			if (isSelected(pathNode)) {
				if (getSelectedNodes().length > 1)
					return Action.collapseAndExtendSelect();
				return Action.collapseAndSelect();
			}
			return Action.collapse();
		}
		return null;
	}

	protected TreeModel getModel() {
		try { return ((JTree)theTestObject).getModel(); } catch (Exception e) {}
		return (TreeModel)FtReflection.invokeMethod("getModel", theTestObject);
	}

	/**
	 * Reads the root through FtReflection on the model; a null model gives a null root.
	 */
	protected Object getRoot() {
		TreeModel model = getModel();
		if (model != null)
			return FtReflection.invokeMethod("getRoot", model);
		return null;
	}

	protected Object getLastPathComponent(Object node) {
		try { return ((TreePath)node).getLastPathComponent(); } catch (ClassCastException e) {}
		return FtReflection.invokeMethod("getLastPathComponent", node);
	}

	/**
	 * Counts the children of a path's last component through the tree's model; a null path gives
	 * 0.
	 */
	protected int getChildCount(Object node) {
		if (node != null) {
			Object treeNode = getLastPathComponent(node);
			return getModel().getChildCount(treeNode);
		}
		return 0;
	}

	/**
	 * Builds the path to the index-th child of parent: it reads the parent's getPath array, asks
	 * the tree's model for the child of the last element, and appends that child to a copy of the
	 * array. For a TreePath parent the result is one component longer. A null parent, or a null
	 * child from the model, gives null.
	 */
	protected Object getChild(Object parent, int index) {

		if (parent != null) {

			Object[] path = (Object[])FtReflection.invokeMethod("getPath", parent);
			Object obj = FtReflection.invokeMethod("getModel", theTestObject);
			Object p = FtReflection.invokeMethod("getChild", obj, new Object[] {path[path.length-1], new Integer(index)}, new Class[] {FtReflection.loadClass("java.lang.Object"), int.class});

			if (p != null) {
				Object[] newPath = new Object[path.length+1];

				for (int i = 0; i < path.length; i++){
					newPath[i] = path[i];
				}
				newPath[newPath.length-1] = p;
				return constructPath(newPath);
			}
		}
		return null;
	}

	protected boolean isExpanded(Object path) {
		try { return ((JTree)theTestObject).isExpanded((TreePath)path); } catch (Exception e) {}
		Object[] params = { path };
		Class[] paramTypes = { FtReflection.loadClass("javax.swing.tree.TreePath") };
		return FtReflection.invokeBooleanMethod("isExpanded", theTestObject, params, paramTypes);
	}

	protected boolean isCollapsed(Object path) {
		try { return ((JTree)theTestObject).isCollapsed((TreePath)path); } catch (Exception e) {}
		Object[] params = { path };
		Class[] paramTypes = { FtReflection.loadClass("javax.swing.tree.TreePath") };
		return FtReflection.invokeBooleanMethod("isCollapsed", theTestObject, params, paramTypes);
	}

	protected boolean isSelected(Object path) {
		try { return ((JTree)theTestObject).isPathSelected((TreePath)path); } catch (Exception e) {}
		Object[] params = { path };
		Class[] paramTypes = { FtReflection.loadClass("javax.swing.tree.TreePath") };
		return FtReflection.invokeBooleanMethod("isPathSelected", theTestObject, params, paramTypes);
	}

	protected boolean isVisible(Object path) {
		try { return ((JTree)theTestObject).isVisible((TreePath)path); } catch (Exception e) {}
		Object[] params = { path };
		Class[] paramTypes = { FtReflection.loadClass("javax.swing.tree.TreePath") };
		return FtReflection.invokeBooleanMethod("isVisible", theTestObject, params, paramTypes);
	}

	protected boolean isRootVisible() {
		try { return ((JTree)theTestObject).isRootVisible(); } catch (Exception e) {}
		return FtReflection.invokeBooleanMethod("isRootVisible", theTestObject);
	}

	protected boolean isEditable() {
		try { return ((JTree)theTestObject).isEditable(); } catch (Exception e) {}
		return FtReflection.invokeBooleanMethod("isEditable", theTestObject);
	}

	/**
	 * Multiple selection is allowed unless the selection model is in SINGLE_TREE_SELECTION mode; a
	 * tree without a selection model is treated as allowing it.
	 */
	protected boolean allowsMultipleSelections() {
		Object selectionModel = FtReflection.invokeMethod("getSelectionModel", theTestObject);
		if (selectionModel != null)
			return FtReflection.invokeIntMethod("getSelectionMode", selectionModel) != javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION;
		return true;
	}

	protected void expandNode(Object path) {
		try { ((JTree)theTestObject).expandPath((TreePath)path); } catch (Exception e) {}
		Object[] params = { path };
		Class[] paramTypes = { FtReflection.loadClass("javax.swing.tree.TreePath") };
		FtReflection.invokeMethod("expandPath", theTestObject, params, paramTypes);
	}

	protected void collapseNode(Object path) {
		try { ((JTree)theTestObject).collapsePath((TreePath)path); } catch (Exception e) {}
		Object[] params = { path };
		Class[] paramTypes = { FtReflection.loadClass("javax.swing.tree.TreePath") };
		FtReflection.invokeMethod("collapsePath", theTestObject, params, paramTypes);
	}

	/**
	 * Adds the path to the selection when multiple selection is allowed and replaces the selection
	 * otherwise, so setState's extend-select keeps earlier selections while plain select depends
	 * on its own clearSelection call.
	 */
	protected void selectNode(Object path) {
		Object[] params = { path };
		Class[] paramTypes = { FtReflection.loadClass("javax.swing.tree.TreePath") };
		if (allowsMultipleSelections())
			FtReflection.invokeMethod("addSelectionPath", theTestObject, params, paramTypes);
		else
			FtReflection.invokeMethod("setSelectionPath", theTestObject, params, paramTypes);
	}

	protected void deselectNode(Object path) {
		try { ((JTree)theTestObject).removeSelectionPath((TreePath)path); } catch (Exception e) {}
		Object[] params = { path };
		Class[] paramTypes = { FtReflection.loadClass("javax.swing.tree.TreePath") };
		FtReflection.invokeMethod("removeSelectionPath", theTestObject, params, paramTypes);
	}

	protected void clearSelection() {
		try { ((JTree)theTestObject).clearSelection(); } catch (Exception e) {}
		FtReflection.invokeMethod("clearSelection", theTestObject);
	}

	protected Object[] getSelectedNodes() {
		try { return ((JTree)theTestObject).getSelectionPaths(); } catch (Exception e) {}
		return (Object[])FtReflection.invokeMethod("getSelectionPaths", theTestObject);
	}

	/**
	 * Reads a node's display text by asking the tree's cell renderer for its component, the way
	 * the tree paints it, so custom renderers are honoured. Unlike the shims above, this casts
	 * straight to JTree with no reflective fallback.
	 */
	protected String getTextForNode(TreePath path, Object nodeValue) {
		// Let the cell renderer figure it out
		JTree jt = ((JTree)theTestObject);
		int row = jt.getRowForPath(path);
		// The renderer is given the node's current selected and expanded state, leaf false and
		// focus true; row is the path's row, or -1 when the path is not displayed.
		Component component = jt.getCellRenderer().getTreeCellRendererComponent(jt, nodeValue, isSelected(path), isExpanded(path), false, row, true);
		String nodeTextString = FtReflection.invokeStringMethod("getText", component);
		// Falls back from getText to getLabel to getTextString whenever the earlier call gives
		// null or an empty string; null can still be returned if all three do.
		if (nodeTextString == null || nodeTextString.equals(""))
			nodeTextString = FtReflection.invokeStringMethod("getLabel", component);
		if (nodeTextString == null || nodeTextString.equals(""))
			nodeTextString = FtReflection.invokeStringMethod("getTextString", component);

		return nodeTextString;
	}

	protected Subitem[] getPath(Point locationInComponent) {
		return getPath(getTreePath(locationInComponent));
	}

	/**
	 * Converts a TreePath into the subitem list that getTreePath(Subitem) resolves back to the
	 * same node. Each level becomes Text with its rendered text, Text with a duplicate index when
	 * earlier siblings share that text, or Index with the model position when the text is null or
	 * empty. A null or empty path gives null.
	 */
	protected Subitem[] getPath(TreePath path) {
		if (path == null)
			return null;
		int count = path.getPathCount();

		if (count > 0) {
			Subitem[] items = new Subitem[count];
			Object[] tps = path.getPath();
			// childPath[k] holds the prefix made of components 0 to k, built backwards from the
			// full path: for [Root, A, B] it is [Root], [Root, A], [Root, A, B].
			TreePath[] childPath = new TreePath[count];
			childPath[count-1] = path; // set the last

			for (int k = 1; k < count; k++)
				childPath[count-k-1] = childPath[count-k].getParentPath();

			for (int k = 0; k < count; k++) {
				// number of earlier siblings with the same text
				int dupCount = 0;
				// Counts siblings before node k whose text equals its own, but only when the
				// parent has at least two children with that text. For children [File, Edit, File]
				// and the second File, the scan stops at index 2 with dupCount 1.
				if(k > 0 && hasDuplicateChildren(childPath[k-1],getText(tps[k]))) {
					int pathChildCount = getChildCount(childPath[k-1]);
					if(pathChildCount > 0 && childPath[k] != null && childPath[k-1] != null) {
						for (int t = 0; t < pathChildCount; t++) {
							if(getChild(childPath[k-1], t).equals(childPath[k]))
								break;

							if(getText(getChild(childPath[k-1], t)).equals(getText(childPath[k])))
								dupCount++;
						}
					}
				}
				String nodeTextString =  getTextForNode(path, path.getPathComponent(k));
				// Index is used only for a node with no text and no duplicates; the root, having
				// no parent, gets Index(0).
				if (dupCount == 0) {
					if (nodeTextString == null || nodeTextString.equals(""))
						items[k] = new Index(k == 0 ? 0 : getModel().getIndexOfChild(tps[k-1], tps[k]));
					else
						items[k] = new Text(nodeTextString);
				} else
					items[k] = new Text(nodeTextString, dupCount);
			}

			// With the root shown the list starts at the root; otherwise the root entry is
			// dropped, so [Root, A, B] becomes [A, B], matching getTreePath, which starts at the
			// root's children when the root is hidden.
			if (items[0] != null && isRootVisible())
				return items;

			Subitem[] subs = new Subitem[--count];
			for (int i = 0; i < count; i++) {
				subs[i] = items[i + 1];
			}
			return subs;
		}
		return null;
	}

	/**
	 * Two states match only when both are non-null and both are of one of the eight listed kinds;
	 * two nulls, or a pair of another kind such as plain select, count as different.
	 */
	private boolean isSameState(Action state1, Action state2) {
		boolean sameState = false;
		sameState = state1 != null && state2 != null;
		sameState = sameState && ((state1.isCollapse() && state2.isCollapse())||
			(state1.isCollapseAndExtendSelect() && state2.isCollapseAndExtendSelect())||
			(state1.isCollapseAndSelect() && state2.isCollapseAndSelect())||
			(state1.isDeselect() && state2.isDeselect())||
			(state1.isExpand() && state2.isExpand())||
			(state1.isExpandAndExtendSelect() && state2.isExpandAndExtendSelect())||
			(state1.isExpandAndSelect() && state2.isExpandAndSelect())||
			(state1.isExtendSelect() && state2.isExtendSelect()));

		return sameState;
	}

	/**
	 * Turns a recorded mouse gesture into a proxy method specification stored on stateInfo. The
	 * name starts as click and may become doubleClick, nClick, drag, nClickDrag or a
	 * to-screen-point variant; args collects, in order, an optional click count, modifiers, the
	 * start subitem with an optional offset, and the end subitem or drop point. Gestures that miss
	 * a node and its row go to the scroll pane proxy. Fields set at the press carry over to later
	 * events, so the press must be processed first.
	 */
	public void processMouseEvent(IMouseActionInfo stateInfo) {
		Rectangle screenRect = getScreenRectangle();
		IMouseEventInfo firstEvent = stateInfo.getEventInfo(0);
		Point firstScreenPt = new Point(firstEvent.getX(), firstEvent.getY());
		// Event positions are screen coordinates; subtracting the tree's screen origin gives
		// component coordinates. An event at (350, 420) on a tree at (300, 400) gives firstPt (50,
		// 20).
		Point firstPt = new Point(firstScreenPt.x-screenRect.x, firstScreenPt.y-screenRect.y);
		IMouseEventInfo lastEvent = stateInfo.getEventInfo(stateInfo.getEventCount()-1);
		Point lastScreenPt = new Point(lastEvent.getX(), lastEvent.getY());
		Point lastPt = new Point(lastScreenPt.x-screenRect.x, lastScreenPt.y-screenRect.y);

		// Check to see if we are doing scrollbar stuff
		if (stateInfo.getEventCount() == 1) {
			// On the first event of a gesture the scroll bar choice is reset; a press on the
			// vertical or horizontal bar, checked in that order, is remembered so every later
			// event of the gesture is forwarded to that bar's proxy.
			theScrollBar = null;
			JScrollBarProxy bar = (JScrollBarProxy)getVScroll();
			if (bar != null && bar.isPointInObject(firstScreenPt)) {
				theScrollBar = bar;
				theScrollBar.processMouseEvent(stateInfo);
				return;
			}
			bar = (JScrollBarProxy)getHScroll();
			if (bar != null && bar.isPointInObject(firstScreenPt)) {
				theScrollBar = bar;
				theScrollBar.processMouseEvent(stateInfo);
				return;
			}
		} else if (theScrollBar != null) {
			theScrollBar.processMouseEvent(stateInfo);
			return;
		}

		boolean dragging = isDrag(stateInfo);

		boolean toOtherComponent = false;
		String methodName = "click";

		if (stateInfo.getEventCount() == 1) {
			// Script command flags are captured at the first event of a gesture and passed with
			// the final specification.
			preDownState = getScriptCommandFlags();
		}

		Vector args = new Vector(20);

		int clickCount = stateInfo.getClickCount();
		// nClick covers three or more clicks, or a drag after two or more clicks; a double click
		// without a drag is not nClick.
		boolean nClick = clickCount > 2 || (dragging && clickCount > 1);
		int tmpModifiers = lastEvent.getModifiers();
		Subitem subItem;
		// Only the first point picks the start node; when no path exists there the whole gesture
		// is recorded as a scroll pane action.
		TreePath treePath = getTreePath(firstPt);
		if(treePath == null) {// Can't get a tree path so treat like template
			super.processMouseEvent(stateInfo);
			return;
		} else
			subItem = new List(getPath(treePath));
		// event state 1: button pressed
		if (stateInfo.getEventState() == 1 && stateInfo.getEventCount() == 1) {
			// At the press of the first event, the start node, its subitem and its expand and
			// select state are saved; later events reuse them, so initState is the state before
			// any toggle caused by the click.
			initState = getState(getTreePath(firstPt));
			initItem = subItem;
			initNode = treePath;
		}
		Rectangle initRect = getPathBounds(initNode);
		List endItem = null;
		TreePath endNode = null;
		Rectangle endRect = null;

		// toOtherComponent becomes true whenever the last point resolves to some path, not only
		// when it lies outside the tree; endItem and endRect are filled only then.
		endNode = getTreePath(lastPt);
		if (endNode != null) {
			toOtherComponent = true;
			endItem = new List(getPath(endNode));
			endRect = getPathBounds(endNode);
		}

		// First branch: the press landed inside the node's label bounds, so the node itself is the
		// target. The else branch handles presses off the label, such as in the row or on the
		// expand handle.
		if (isPointInNode(firstPt, initNode)) {
			if (nClick) {
				// Nodes deal with multiple clicks and drags
				args.addElement(new Integer(clickCount));
				args.addElement(new MouseModifiers(tmpModifiers));
			} else if (tmpModifiers != 0 && tmpModifiers != 1) {
				args.addElement(new MouseModifiers(tmpModifiers));
			}
			// The start item is added unless this is a drag whose last point has no path.
			if(( toOtherComponent == true || !dragging))args.addElement(initItem);

			if (clickCount == 2) {
				methodName = "doubleClick";
			}
			if (nClick) {
				if (!dragging){
					methodName = "nClick";
					args.addElement(new Point(firstPt.x-initRect.x, firstPt.y-initRect.y));
				} else
					methodName = "nClickDrag";
			}
			// Drag cases in order: ending in the start node, in a different node's label,
			// elsewhere over a path, or with no path at the end, which records a drop point
			// specification.
			if (dragging) {
				if (isPointInNode(lastPt, initNode)) {
					if (!methodName.equals("nClickDrag")){
						methodName = "drag";
					}else{
						args.addElement(initItem);
					}
				} else if (isPointInNode(lastPt, endNode) && !endNode.equals(treePath)) {
					// Dropping on a different node's label records just the end item, with no
					// start offset.
					args.addElement(endItem);
					if (!methodName.equals("nClickDrag"))
						methodName = "drag";
				} else if (toOtherComponent) {
					// Reached when the end point has a path but is inside neither the start node's
					// label nor a different node's label. The start offset is added, then the end
					// item with an offset in its label, or the end Row with a row-relative point.
					if (!methodName.equals("nClickDrag"))
						methodName = "drag";
					if (endNode != null) {
						args.addElement(new Point(firstPt.x - initRect.x,firstPt.y - initRect.y));

						if (isPointInNode(lastPt, endNode)) {
							args.addElement(endItem);
							args.addElement(new Point(lastPt.x - endRect.x,lastPt.y - endRect.y));
						} else {
							args.addElement(new Row(endItem));
							args.addElement(getPointToRow(endNode, lastPt));
						}
					} else {
						args.addElement(new Point(firstPt.x-screenRect.x, firstPt.y-screenRect.y));
						args.addElement(new Point(lastPt.x-screenRect.x, lastPt.y-screenRect.y));
					}
				} else {
					// With no path at the end point, the drag is recorded against the drop point
					// specification from stateInfo.
					if (methodName.equals("nClickDrag"))
						methodName = "nClickDragToScreenPoint";
					else
						methodName = "dragToScreenPoint";
					args.addElement(stateInfo.getDropPointMethodSpecification());
				}
			}
		} else {
			// The press was off the node's label. secondState is the node's state now, after the
			// click was delivered, and is compared with initState from the press.
			boolean expand = false;
			Action secondState = getState(initNode);
			if (clickCount == 1 && !dragging) {
				// A single click that changed the node's state is taken as a click on the expand
				// handle and recorded on List(initItem, plus/minus Location); otherwise a click
				// outside the row goes to super, and a click in the row is recorded on the Row
				// with a row-relative point.
				expand = ((initState != null)&(secondState != null)&(!isSameState(initState,secondState)));

				if (expand) {
					args.addElement(new List(initItem, Location.getPlusMinus()));
				} else if(!isPointInRow(firstPt, initNode)) {
					super.processMouseEvent(stateInfo);
					return;
				} else {
					if (tmpModifiers != 0 && tmpModifiers != 1)
						args.addElement(new MouseModifiers(tmpModifiers));

					args.addElement(new Row(initItem));
					args.addElement(getPointToRow(treePath, firstPt));
				}
			} else if (clickCount == 2 && !dragging) {
				// firstState is refreshed at the press of the double click, giving a snapshot
				// between the first and second clicks.
				if (stateInfo.getEventState() == 1)
					firstState = getState(initNode);

				// A double click counts as a handle toggle when both states exist and the state
				// after it does not match both the press state and that snapshot.
				expand = (initState != null)&(secondState != null);
				expand = expand & !(isSameState(initState, secondState) && isSameState(initState, firstState));

				if (expand) {
					methodName = "doubleClick";
					args.addElement(new List(initItem, Location.getPlusMinus()));
				} else if(!isPointInRow(firstPt, initNode)) {
					super.processMouseEvent(stateInfo);
					return;
				} else {
					if (tmpModifiers != 0 && tmpModifiers != 1)
						args.addElement(new MouseModifiers(tmpModifiers));

					args.addElement(new Row(initItem));
					args.addElement(getPointToRow(initNode, firstPt));
				}
			} else if (nClick) {
				// A multi-click in the row records the count, modifiers, Row and row-relative
				// point. A drag then ends on the end path's row, or, when not in that row, on a
				// drop point if the end lies outside the tree; ending inside the tree off that row
				// goes to super.
				if(!isPointInRow(firstPt, initNode)) {
					super.processMouseEvent(stateInfo);
					return;
				}
				args.addElement(new Integer(clickCount));
				args.addElement(new MouseModifiers(tmpModifiers));
				args.addElement(new Row(initItem));
				args.addElement(getPointToRow(initNode, firstPt));
				if (!dragging)
					methodName = "nClick";
				else if (toOtherComponent && isPointInRow(lastPt, endNode)) {
					methodName = "nClickDrag";
					args.addElement(new Row(endItem));
					args.addElement(getPointToRow(endNode, lastPt));
				} else {
					if (isPointInObject(lastScreenPt)) {
						super.processMouseEvent(stateInfo);
						return;
					}
					methodName = "nClickDragToScreenPoint";
					args.addElement(stateInfo.getDropPointMethodSpecification());
				}
			} else {
				// Remaining cases are a single or double click with a drag, or no counted clicks.
				// Without a drag the event goes to super; a drag must start in the node's row and,
				// when the end has a path, end in that path's row, or it too goes to super.
				if (!dragging) {
					super.processMouseEvent(stateInfo);
					return;
				}
				if(!isPointInRow(firstPt, initNode)) {
					super.processMouseEvent(stateInfo);
					return;
				}
				if (tmpModifiers != 0 && tmpModifiers != 1)
					args.addElement(new MouseModifiers(tmpModifiers));

				args.addElement(new Row(initItem));
				args.addElement(getPointToRow(initNode, firstPt));

				if (toOtherComponent) {
					methodName = "drag";
					if (!isPointInRow(lastPt, endNode)) {
						super.processMouseEvent(stateInfo);
						return;
					}
					args.addElement(new Row(endItem));
					args.addElement(getPointToRow(endNode, lastPt));
				} else {
					methodName = "dragToScreenPoint";
					args.addElement(stateInfo.getDropPointMethodSpecification());
				}
			}
		}

		// The Vector is copied into an Object array in the order the arguments were added.
		Object[] array = new Object[args.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = args.elementAt(i);
		MethodSpecification spec;
		try {
			// A failure building the specification is logged and leaves stateInfo without a new
			// action specification.
			spec = MethodSpecification.proxyMethod(this, methodName, array,
				preDownState);
			stateInfo.setActionMethodSpecification(spec);
		}catch ( Throwable e ){
			JavaProxy.debug.error("Exception constructing proxy method spec["+
				e + "]");
		}
	}

	/**
	 * Specify current state, and optionally subitem on which to perform action
	 */
	public void setState(Action state, Subitem subItem) {
		// Resolves the subitem first, so an unknown node fails before the tree is touched. Plain
		// select and the select-combined actions clear the selection first, leaving only the
		// target selected; extend-select variants add to it and need multiple selection, throwing
		// UnsupportedActionException for extendSelect and UnableToPerformActionException for the
		// combined ones. Combined actions change expansion before selecting.
		TreePath treePath = getTreePath(subItem);
		if (treePath == null)
			throw new SubitemNotFoundException(subItem);
		if (state.isSelect()) {
			clearSelection();
			selectNode(treePath);
		} else if (state.isExtendSelect()) {
			if (allowsMultipleSelections() == false)
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtree.multipleselection_not_allowed"));
			selectNode(treePath);
		} else if (state.isDeselect()) {
			deselectNode(treePath);
		} else if (state.isCollapse()) {
			collapseNode(treePath);
		} else if (state.isExpand()) {
			expandNode(treePath);
		} else if (state.isCollapseAndExtendSelect()) {
			if (allowsMultipleSelections() == false)
				throw new UnableToPerformActionException("JTreeProxy.setState");
			collapseNode(treePath);
			selectNode(treePath);
		} else if (state.isExpandAndExtendSelect()) {
			if (allowsMultipleSelections() == false)
				throw new UnableToPerformActionException("JTreeProxy.setState");
			expandNode(treePath);
			selectNode(treePath);
		} else if (state.isCollapseAndSelect()) {
			clearSelection();
			collapseNode(treePath);
			selectNode(treePath);
		} else if (state.isExpandAndSelect()) {
			clearSelection();
			expandNode(treePath);
			selectNode(treePath);
		} else
			throw new UnsupportedActionException(state);
	}

	/**
	 * Maps a screen point to a script expression: a point on a node's label records getScreenPoint
	 * with just the node's path, a point elsewhere near that node adds a row-relative offset, and
	 * a point with no path falls back to the scroll pane proxy.
	 */
	public MethodSpecification getMethodSpecForPoint(Point locationInScreen) {
		Rectangle screenRect = getScreenRectangle();
		Point locationInComponent = new Point(locationInScreen.x-screenRect.x, locationInScreen.y-screenRect.y);
		TreePath node = null;
		if ((node = getTreePath(locationInComponent)) != null) {
			List item = new List(getPath(node));
			if (isPointInNode(locationInComponent, node))
				return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[] {item} );
			return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[] {item, getPointToRow(node, locationInComponent)} );
		}
		return super.getMethodSpecForPoint(locationInScreen);
	}

	/**
	 * Returns a subitem's screen rectangle, scrolling it into view first and clipping to the
	 * visible part of the tree. A Row gives the node's band across the full component width, a
	 * List ending in the plus/minus Location gives the expand handle, and List, Text or Index give
	 * the node's label bounds. A List ending in any other Location kind reaches the final
	 * UnsupportedSubitemException.
	 */
	public Rectangle getScreenRectangle(Subitem subItem) {
		Rectangle compRect = getScreenRectangle();

		TreePath path;
		if (subItem instanceof Row) {
			path = getTreePath(subItem);
			if (path == null)
				throw new SubitemNotFoundException(subItem);
			scrollPathToVisible(path);
			Rectangle actualSubRect = null;
			// The tree's screen rectangle is read again after scrolling, because getPathBounds is
			// relative to the tree and scrolling moves the tree within its viewport.
			compRect = getScreenRectangle();
			Rectangle rect = getPathBounds(path);
			if (rect != null)  {
				// For a Row the node's x and width are replaced by the component's, so the
				// rectangle spans the whole width at the node's height.
				rect.x = compRect.x;
				rect.width = compRect.width;
				rect.y = (rect.y + compRect.y);
				actualSubRect = clipSubitemRect(rect);
				if (actualSubRect != null)
					return actualSubRect;
			}
			throw new SubitemNotFoundException(subItem);
		} else if ((subItem instanceof List) && (((List)subItem).getLastSubitem() instanceof Location)) {      // for Location
			List list = (List)subItem;
			int lastInd = list.getSubitemCount();
			Location lastItem = (Location)list.getLastSubitem();
			// The handle's node is found from every list entry except the trailing Location.
			if (lastItem.isPlusMinus()) {
				Subitem[] subsItems = new Subitem[lastInd-1];
				for (int j = 0; j < lastInd-1; j++) {
					subsItems[j] = list.getSubitem(j);
				}
				path = getTreePath(new List(subsItems));
				if (path == null)
					throw new SubitemNotFoundException(subItem);
				scrollPathToVisible(path);
				Rectangle actualSubRect = null;
				// do a loop twice in case the using number is wrong
				for (int j = 0; j < 2; j++) {
					compRect = getScreenRectangle();
					// The handle is taken as a box 10 pixels wide starting 18 pixels left of the
					// node's label. Bounds at (40, 20) on a tree at screen (100, 200) give a box
					// starting at (122, 220) with the label's height.
					Rectangle rect = getPathBounds(path);
					if (rect != null)  {
						// needs to adjust the values for plus minus button
						rect.x = rect.x + compRect.x - 18;
						rect.y = (rect.y + compRect.y);
						rect.width = 10;
						// A copy is clipped so rect keeps its unclipped values for the retry
						// below.
						actualSubRect = clipSubitemRect(new Rectangle(rect));
						if (actualSubRect != null)
							return actualSubRect;
						// if we end up here, then we need prescroll the sub rect and try again
						rect.x = rect.x - compRect.x;
						// When the handle is out of view, the box is turned back into tree
						// coordinates and scrolled into view, and the second pass measures it
						// again; after two failed passes SubitemNotFoundException is thrown.
						rect.y = rect.y - compRect.y;
						scrollRectToVisible(rect);
					}
				}
				throw new SubitemNotFoundException(subItem);
			}
		} else if (subItem instanceof List || subItem instanceof Text || subItem instanceof Index) {
			path =(getTreePath(subItem));
			if (path == null)
				throw new SubitemNotFoundException(subItem);
			scrollPathToVisible(path);
			Rectangle actualSubRect = null;
			compRect = getScreenRectangle();
			Rectangle rect = getPathBounds(path);
			if (rect != null)  {
				// Label bounds are shifted from tree to screen coordinates before clipping.
				rect.x = (rect.x + compRect.x);
				rect.y = (rect.y + compRect.y);
				actualSubRect = clipSubitemRect(rect);
				if (actualSubRect != null)
					return actualSubRect;
			}
			throw new SubitemNotFoundException(subItem);
		}
		throw new UnsupportedSubitemException(subItem);
	}

	/**
	 * Clips a screen rectangle in place to the tree's clipped screen rectangle, returning null
	 * when they do not meet or either is null; edges that only touch count as meeting. Moving x or
	 * y to the parent's edge does not shrink the size; the later checks trim the far edges. For a
	 * parent spanning x 100 to 300 and r at x 250, width 100, the width becomes 50.
	 */
	private Rectangle clipSubitemRect(Rectangle r) {

		Rectangle clippedParentRect = getClippedScreenRectangle();

		if (r !=null && clippedParentRect != null &&
			//if there is an intersection (parent vs subitem)
			((r.x + r.width) >= clippedParentRect.x && (r.x <= (clippedParentRect.x+clippedParentRect.width)))
			&& (((r.y+r.height)>=clippedParentRect.y && (r.y <= (clippedParentRect.y+clippedParentRect.height))))) {

			if (r.x < clippedParentRect.x)
				r.x = clippedParentRect.x;

			if (r.y < clippedParentRect.y)
				r.y = clippedParentRect.y;

			if (r.x + r.width > clippedParentRect.x + clippedParentRect.width)
				r.width = clippedParentRect.width - (r.x - clippedParentRect.x);

			if (r.y + r.height > clippedParentRect.y + clippedParentRect.height)
				r.height = clippedParentRect.height - (r.y - clippedParentRect.y);

			return r;
		}
		return null;
	}

	// ============================================
	// JDK 1.2 shims
	// ============================================

	protected Class getTreePathClass() {
		// Loads the Swing TreePath class, trying the com.sun.java.swing location when the first
		// load returns null; a load that throws is logged and null is returned.
		try {
			Class treePath = FtReflection.loadClass("javax.swing.tree.TreePath");
			if (treePath ==null) {
				treePath = FtReflection.loadClass("com.sun.java.swing.tree.TreePath");
			}
			return treePath;
		} catch (Exception e) {
			JavaProxy.debug.stackTrace( "JTreeProxy", e , 3);
		}
		return null;
	}

	/**
	 * Builds a TreePath through FtReflection from a component array, using the array's own class
	 * as the constructor parameter type; each caller here passes an Object[].
	 */
	protected Object constructPath(Object[] array) {

		Object[] params = { array };
		Class[] paramTypes = { array.getClass() };
		return FtReflection.invokeConstructor(getTreePathClass(), params, paramTypes);
	}

	/**
	 * True when at least two children of the parent give childText from getText; a parent with
	 * zero or one child gives false without reading any text. getPath uses this to decide whether
	 * a Text needs a duplicate index.
	 */
	protected boolean hasDuplicateChildren(TreePath parentPath, String childText) {
		int childCount = getChildCount(parentPath);
		if (childCount <= 1)
			return false;
		int dupCount = 0;
		String[] childNames = new String[childCount];
		for (int l = 0; l < childCount; l++)
			childNames[l] = getText(getLastPathComponent(getChild(parentPath, l)));

		for (int l = 0; l < childCount; l++) {
			if (childNames[l] != null && childNames[l].equals(childText))
				dupCount++;
		}
		if (dupCount > 1)
			return true;
		return false;
	}


	/**
	 * @return java.util.Hashtable
	 */
	public Hashtable getTestDataTypes()
	{
		// Adds the tree and selected data types to the table from the superclass.
		Hashtable testDataTypes = super.getTestDataTypes();
		testDataTypes.put(TESTDATA_TREE, TESTDATA_TREE_DESCRIPTION);
		testDataTypes.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		return testDataTypes;
	}

	/**
	 * @return com.bravoria.test.ft.vp.ITestData
	 */
	public ITestData getTestData(String testDataType)
	{
		// tree yields every node; selected yields selected nodes and their ancestors, with
		// unselected nodes masked. Other types are left to the superclass.
		if (testDataType.equals(TESTDATA_TREE)) {
			return new TestDataTree(getRootNodes(false));
		} else if (testDataType.equals(TESTDATA_SELECTED)) {
			return new TestDataTree(getRootNodes(true));
		} else {
			return super.getTestData(testDataType);
		}
	}

  /**
	* @return ITestDataTreeNodes
	*/
	private ITestDataTreeNodes getRootNodes(boolean selectedOnly) {
		// Builds the top level of a verification tree. For selected-only data it first gathers
		// each selected path and every ancestor, in the same root-filtered form the child walk
		// produces, so the walk can keep only branches leading to a selection. With no selection
		// it returns null.
		Object[] selected = null;
		Vector selectedPaths = new Vector(80);
		if (selectedOnly) {
			selected = getSelectedNodes();
			if (selected == null)
				return null;

			for (int i = 0; i < selected.length; i++) {

			    selected[i] = filterTreePath(selected[i]);
				selectedPaths.addElement(selected[i]);

				if(selected[i] instanceof TreePath){

				TreePath selectedPath = (TreePath)selected[i];
				TreePath parent = null;

				// Climbs toward the root, adding each ancestor once; for a selection [Root, A, B]
				// with the root hidden, the filtered [A, B] is added and then its parent [A].
				while((parent = selectedPath.getParentPath()) != null){

				    parent = (TreePath)filterTreePath(parent);

					if(!selectedPaths.contains(parent))
						selectedPaths.addElement(parent);
					selectedPath = parent;
				}
				}
			}
		}

		Vector parents = new Vector(20);

		// Children of the root are built as subtrees; in selected-only mode a child is skipped
		// unless it is a selected path or an ancestor of one.
		Object root = getRoot();
		Object[] childrenOfRoot = getTreeNodeChildrenArray(root);

		if (childrenOfRoot != null) {
			for (int i = 0; i < childrenOfRoot.length; i++) {
			childrenOfRoot[i] = filterTreePath(childrenOfRoot[i]);

			if (selectedOnly && !selectedPaths.contains(childrenOfRoot[i]))
				continue;

			parents.addElement(getNode(childrenOfRoot[i], null, selectedOnly, selectedPaths));
			}
		}

		ITestDataTreeNode[] children = new TestDataTreeNode[parents.size()];

		for (int i = 0; i < children.length; i++)
			children[i] = (ITestDataTreeNode)parents.elementAt(i);

		// A hidden root contributes no node, so its children become the top level; a shown root
		// becomes the single top node holding them.
		if (!isRootVisible()) {
			return new TestDataTreeNodes(children);
		}

		ITestDataTreeNode topLevelNode = getRootNode(root, selectedOnly);
		topLevelNode.setChildren(children);
		return new TestDataTreeNodes(topLevelNode);
	}

    /**
     * When the root is hidden, drops the root from a path that starts with it, e.g. [Root, A, B]
     * becomes [A, B]; the root alone or a path not starting at the root comes back unchanged, as
     * does any path while the root is shown. The argument must be a TreePath when the root is
     * hidden.
     */
    private Object filterTreePath(Object path){
        if(isRootVisible()){
            return path;
        }
        Object[] oldPath = ((TreePath)path).getPath();
        if(getRoot().equals(oldPath[0])){
            if(oldPath.length == 1){
                return path;
            }
            Object[] newPath = new Object[oldPath.length -1];
            for (int i = 0; i < oldPath.length-1; i++) {
                newPath[i]=oldPath[i+1];
            }
            return constructPath(newPath);
        }
        return path;
    }

    /**
     * Makes the top node from the root's text, read through the renderer when the root is a
     * TreeNode and through getText otherwise; in selected-only mode it is masked unless the root
     * is selected.
     */
    private ITestDataTreeNode getRootNode(Object candRoot, boolean selectedOnly) {

		TreePath path = getTreePath(candRoot);
		String sValue = getText(candRoot);
		if(candRoot instanceof TreeNode){
			path = new TreePath(candRoot);
			sValue = getTextForNode(path, candRoot);
		}
		ITestDataTreeNode testDataNode = new TestDataTreeNode(null, sValue, null, false);

		if (selectedOnly)
			testDataNode.setMasked(!isSelected(path));

		return testDataNode;
	}

	/**
   * @return ITestDataTreeNode
   */
	private ITestDataTreeNode getNode(Object treenodeValue, ITestDataTreeNode treeParent, boolean selectedOnly, Vector selectedPaths) {

		// Recursively builds a verification node and its subtree. Text comes from the renderer for
		// a TreePath or TreeNode, otherwise from getText. In selected-only mode the node is masked
		// unless a selected path equals it directly or after root filtering; children not in
		// selectedPaths are left out, and no children array is set when none are kept.
		String text = getText(treenodeValue);
		if(treenodeValue instanceof TreePath){
		    treenodeValue = filterTreePath(treenodeValue);
            Object treeNode = ((TreePath)treenodeValue).getLastPathComponent();
			text = getTextForNode(((TreePath)treenodeValue), treeNode);
		}else if(treenodeValue instanceof TreeNode){
			text = getTextForNode(new TreePath(treenodeValue), treenodeValue);
		}

		ITestDataTreeNode node = new TestDataTreeNode(treeParent, text, null, false);

		if (selectedOnly) {
			node.setMasked(true);

			Object[] selected = getSelectedNodes();
			if ( selected != null) {
				for (int i = 0; i < selected.length; i++) {
					if (selected[i].equals(treenodeValue) || filterTreePath(selected[i]).equals(treenodeValue)) {
						node.setMasked(false);
						break;
					}
				}
			}
		}

		// find all the children
		Vector children = new Vector(20);

		Object[] subObjects = getTreeNodeChildrenArray(treenodeValue);
		if (subObjects != null) {
			int subObjectCount = subObjects.length;

			if (subObjectCount > 0) {
				for (int i = 0; i < subObjectCount; i++) {
				    subObjects[i] = filterTreePath(subObjects[i]);
					if (selectedOnly && !selectedPaths.contains(subObjects[i]))
						continue;

					children.addElement(getNode(subObjects[i], node, selectedOnly, selectedPaths));
				}
				if (children.size() > 0) {
					ITestDataTreeNode[] childrenArray = new ITestDataTreeNode[children.size()];
					for (int i = 0; i < childrenArray.length; i++) {
						childrenArray[i] = (ITestDataTreeNode)children.elementAt(i);
					}
					node.setChildren(childrenArray);
				}
			}
		}
		return node;
	}

	/**
	 * @return com.bravoria.test.ft.vp.ITestData
	 */
	public ITestData updateTestData(String testDataType, ITestData data)
	{
		// Ignores the passed data and rebuilds the tree data the same way getTestData does.
		if (testDataType.equals(TESTDATA_TREE)) {
			return new TestDataTree(getRootNodes(false));
		} else if (testDataType.equals(TESTDATA_SELECTED)) {
			return new TestDataTree(getRootNodes(true));
		} else {
			return super.getTestData(testDataType);
		}
	}

	/**
	 * Lists the children of a TreePath or raw model node, or null when it has none. Each child
	 * comes from getChild; when the parent is a path, a child path whose length is not the
	 * parent's length plus one, as can happen when getChild starts from a node's own getPath, is
	 * rebuilt from the parent path's components plus the child.
	 */
	private Object[] getTreeNodeChildrenArray(Object treenodeValue)
	{
		int parentSize = 0;
		Object treeNode = null;
		Object[] parentPaths = null;
		if (treenodeValue instanceof TreePath)
		{
			parentSize = ((TreePath)treenodeValue).getPathCount();
			treeNode = ((TreePath)treenodeValue).getLastPathComponent();
			parentPaths = ((TreePath)treenodeValue).getPath();
		} else {
			treeNode = treenodeValue;
		}
		int subObjectCount = getModel().getChildCount(treeNode);

		if (subObjectCount > 0)
		{
			Object[] subObjects = new Object[subObjectCount];
			for (int i = 0; i < subObjectCount; i++)
			{
				subObjects[i] = getChild(treeNode, i);
				if ((subObjects[i] instanceof TreePath)
					&& ((TreePath)subObjects[i]).getPathCount() != parentSize + 1)
				{
					Object newObj = ((TreePath)subObjects[i]).getLastPathComponent();
					if (parentPaths != null)
					{
						Object[] container = new Object[parentPaths.length + 1];
						for (int j = 0; j < parentPaths.length; j++)
						{
							container[j] = parentPaths[j];
						}
						container[parentPaths.length] = newObj;
						subObjects[i] = constructPath(container);
					}
				}
			}
			return subObjects;
		}
		return null;
	}

	public boolean canBeScrolled() {
		return true;
	}
}
