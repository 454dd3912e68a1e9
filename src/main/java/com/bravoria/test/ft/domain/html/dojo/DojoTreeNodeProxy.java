/*
 * Exposes one node of a Dojo tree widget in an HTML page as a test object, reading its state from
 * properties of the page element behind its handle. Each child is either an expando node
 * (dojoAttachPoint "expandoNode", the open/close toggle) or a label node, and only label nodes
 * count as tree children. Expanded, collapsed or leaf state comes from the CSS class of the
 * expando node. The walks over child enumerations build visible-node hierarchies and "->" joined
 * paths, and the rootless variants use the children of the enclosing DojoTreeProxy instead of this
 * node's own. Clicking aims at the part of the node that lies inside the enclosing tree's clipped
 * screen rectangle.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.util.RectangleUtilities;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class DojoTreeNodeProxy extends DojoHtmlGuiProxy {
	/**
	 * Read once, when the field initializer runs after the superclass constructor, so later
	 * changes to the node's text are not seen by getLabel, getPath or the hierarchy builders.
	 */
	private String label = getTreeNodeLabel();
	/**
	 * getState returns one of these three codes, or 0 when the class string is missing or matches
	 * none of them.
	 */
	public static int TREENODE_STATE_EXPANDED = 1;
	public static int TREENODE_STATE_COLLAPSED = 2;
	public static int TREENODE_STATE_LEAF = 3;

	public DojoTreeNodeProxy(HtmlTestDomainImplementation domain, IChannel c, long handle){
		super(domain, c, handle);
	}

	public boolean shouldBeMapped() {
		return false;
	}
	
	/**
	 * A node counts as visible when its parent node is expanded. Failing that, it still counts
	 * when it is a row node or a direct child of the tree proxy, as long as its label is not
	 * empty.
	 */
	public boolean isVisible(){
		DojoTreeNodeProxy parentNode = getParentNode();
		String nodeLabel = getLabel();
		if (parentNode!=null) {
			boolean isParentExpanded = parentNode.isExpanded();
			if (isParentExpanded)
				return true;
		} 
		if ((isRootNode())&&(!nodeLabel.equals("")))
			return true;
		ProxyTestObject parent = getParent();
		if ((parent instanceof DojoTreeProxy)&&(!nodeLabel.equals("")))
			return true;
		
		return false;
	}

	public ProxyTestObject getMappableParent() {
		return null;
	}
	
	public Object getChildAtPoint(Point pt) {
		return null;
	}
	/**
	 * Returns the first child that is a tree node and not an expando node. The loop releases the
	 * enumeration once it stops.
	 */
	public DojoTreeNodeProxy getFirstChild(){
		Enumeration children = this.getChildrenEnumeration();
		DojoTreeNodeProxy firstChild  = null;
		if (children != null) {
			while (children.hasMoreElements()){
				try{
					ProxyTestObject proxy = (ProxyTestObject)children.nextElement();
					if (proxy != null) {
						if ((proxy instanceof DojoTreeNodeProxy)){
							firstChild = (DojoTreeNodeProxy)proxy;
							if (firstChild.isExpandoNode())
								continue;
							else {
								break;
							}
						}
					}
				}catch (java.lang.ClassCastException e){
					
				}
			} 
			// release the enumeration nodes
			((HtmlProxy.HtmlElementEnumeration)children).release();
		}
		return firstChild;
	}

	/**
	 * Collects the non-expando tree-node children in enumeration order. It returns an empty array,
	 * never null, when there are none.
	 */
	public DojoTreeNodeProxy[] getChildNodes(){
		Enumeration children = this.getChildrenEnumeration();
		DojoTreeNodeProxy[] childNodes = new DojoTreeNodeProxy[0];
		DojoTreeNodeProxy nextChild  = null;
		java.util.Vector childrenVector = new java.util.Vector();
		if (children != null) {
			while (children.hasMoreElements()){
				try{
					ProxyTestObject proxy = (ProxyTestObject)children.nextElement();
					if (proxy != null) {
						if ((proxy instanceof DojoTreeNodeProxy)){
							nextChild = (DojoTreeNodeProxy)proxy;
							if (!nextChild.isExpandoNode())
								childrenVector.addElement(proxy);
						}
					}
				}catch (java.lang.ClassCastException e){
					
				}
			} 
			// release the enumeration nodes
			((HtmlProxy.HtmlElementEnumeration)children).release();
		}
		if (childrenVector.size()>0){
			childNodes = new DojoTreeNodeProxy[childrenVector.size()];;
			for (int i = 0; i < childrenVector.size(); i++) {
				childNodes[i]=((DojoTreeNodeProxy)childrenVector.elementAt(i));
			}
		}
		return childNodes;
	}
	
	/**
	 * Builds a data node from the cached label, then attaches the visible descendants found
	 * through getChildrenHierarchy. A node with no visible children keeps its children unset
	 * instead of getting an empty array.
	 */
	public ITestDataTreeNode getHierarchy(ITestDataTreeNode parentNode){
		ITestDataTreeNode myNode = new TestDataTreeNode(parentNode, label, null, false);
		ITestDataTreeNode[] children = getChildrenHierarchy(myNode);
		if ((children!=null)&&(children.length>0)) {
			myNode.setChildren(children);
		}
		return myNode;
	}

	/**
	 * Recurses through getHierarchy for each visible child, so hidden children and their whole
	 * subtrees are left out. Callers pass the node the results will hang under.
	 */
	public ITestDataTreeNode[] getChildrenHierarchy(ITestDataTreeNode parentNode){
		DojoTreeNodeProxy[] childNodes = this.getChildNodes();
		ITestDataTreeNode[] nodes = new ITestDataTreeNode[0];
		ITestDataTreeNode childNode = null;
		java.util.Vector childrenVector = new java.util.Vector();
		for (int i = 0; i < childNodes.length; i++) {

			if (childNodes[i].isVisible()){
				childNode = childNodes[i].getHierarchy(parentNode);
				childrenVector.addElement(childNode);	
			}
		 } 
		if (childrenVector.size()>0){
			nodes = new ITestDataTreeNode[childrenVector.size()];;
			for (int i = 0; i < childrenVector.size(); i++) {
				nodes[i]=((ITestDataTreeNode)childrenVector.elementAt(i));
			}
		}
		return nodes;
	}

	/**
	 * Like getHierarchy, but the children come from getRootlessTreeChildNodes, which means the
	 * non-expando nodes directly under the enclosing tree proxy.
	 */
	public ITestDataTreeNode getRootlessTreeHierarchy(ITestDataTreeNode parentNode){
		ITestDataTreeNode myNode = new TestDataTreeNode(parentNode, label, null, false);
		DojoTreeNodeProxy[] childNodes = this.getRootlessTreeChildNodes();
		ITestDataTreeNode[] nodes = new ITestDataTreeNode[0];
		ITestDataTreeNode childNode = null;
		java.util.Vector childrenVector = new java.util.Vector();
		for (int i = 0; i < childNodes.length; i++) {

			if (childNodes[i].isVisible()){
				childNode = childNodes[i].getHierarchy(myNode);
				childrenVector.addElement(childNode);	
			}
		 } 
		if (childrenVector.size()>0){
			nodes = new ITestDataTreeNode[childrenVector.size()];;
			for (int i = 0; i < childrenVector.size(); i++) {
				nodes[i]=((ITestDataTreeNode)childrenVector.elementAt(i));
			}
		}
		if ((nodes!=null)&&(nodes.length>0)) {
			myNode.setChildren(nodes);
		}
		return myNode;
	}

	/**
	 * Returns an empty array unless the direct parent is a DojoTreeProxy.
	 */
	public DojoTreeNodeProxy[] getRootlessTreeChildNodes(){
		ProxyTestObject parent = this.getParent();
		Enumeration parentChildren = null;
		DojoTreeNodeProxy[] childNodes = new DojoTreeNodeProxy[0];
		DojoTreeNodeProxy nextChild  = null;
		DojoTreeProxy parentNode = null;
		java.util.Vector childrenVector = new java.util.Vector();
		if (parent instanceof DojoTreeProxy){
			parentNode = (DojoTreeProxy) parent;
			parentChildren = parentNode.getChildrenEnumeration();
			if (parentChildren != null) {
				while (parentChildren.hasMoreElements()){
					try{
						ProxyTestObject proxyChild = (ProxyTestObject)parentChildren.nextElement();
						if (proxyChild != null) {
							if ((proxyChild instanceof DojoTreeNodeProxy)){
								nextChild = (DojoTreeNodeProxy)proxyChild;
								if (!nextChild.isExpandoNode())
									childrenVector.addElement(proxyChild);
							}
						}
					}catch (java.lang.ClassCastException e){
						
					}
				} 
				// release the enumeration nodes
				((HtmlProxy.HtmlElementEnumeration)parentChildren).release();
			}
		}
		if (childrenVector.size()>0){
			childNodes = new DojoTreeNodeProxy[childrenVector.size()];;
			for (int i = 0; i < childrenVector.size(); i++) {
				childNodes[i]=((DojoTreeNodeProxy)childrenVector.elementAt(i));
			}
		}
		return childNodes;
	}
	
	/**
	 * Implemented natively.
	 */
	native long getDojoTree(long nodeHandle);

	public String getLabel(){
		return label;
	}
	
	/**
	 * Any failure while reading ".value" is swallowed, which leaves the label null.
	 */
	private String getTreeNodeLabel()
	{
		String label = null;
		try {
			label = (String)getProperty(".value");		
		} catch (Exception e){			
		}
		return label;
	}

	/**
	 * Only a match after index 0 counts. For example, "treeLabelFocused" gives index 9 and is
	 * selected, while a class string beginning with "Focused" gives 0 and is not.
	 */
	public boolean isSelected(){
		String labelNodeClass = (String)getPropertyInternal("labelNodeClass");
		boolean selected = false;
		if (labelNodeClass!=null){
			int indexFocused = labelNodeClass.indexOf("Focused");
			if (indexFocused>0)
				selected = true;
		}
		return selected;
	}

	/**
	 * Searches depth first and stops at the first selected descendant. Collapsed and leaf nodes
	 * end the search, because nothing below them is shown. An unknown state (0) still searches the
	 * children. Labels are joined with "->" and empty labels are skipped, so root "A" over
	 * selected child "B" gives "A->B", while a root with label "" gives just "B".
	 */
	public String getSelectedPath(){
		if (isSelected()){
			return label;
		}
		int state = getState();
		if ((state==TREENODE_STATE_COLLAPSED)||(state==TREENODE_STATE_LEAF)){
			return null;
		}
		String selectedPath = null;
		DojoTreeNodeProxy[] childNodes = getChildNodes();
		if (childNodes!=null){
			for (int i = 0; i < childNodes.length; i++){
				selectedPath = childNodes[i].getSelectedPath();
				if (selectedPath!=null)
					break;
			}
		}
		if ((selectedPath!=null)&&(!label.equals(""))){
			selectedPath = label+"->"+selectedPath;
		}
		return selectedPath;
	}

	/**
	 * The state is read but its result is discarded, so this level applies no collapsed or leaf
	 * cutoff. The search runs over the tree proxy's direct children, and each of them continues
	 * with getSelectedPath.
	 */
	public String getRootlessTreeSelectedPath(){
		if (isSelected()){
			return label;
		}
		getState();
		String selectedPath = null;
		DojoTreeNodeProxy[] childNodes = getRootlessTreeChildNodes();
		if (childNodes!=null){
			for (int i = 0; i < childNodes.length; i++){
				selectedPath = childNodes[i].getSelectedPath();
				if (selectedPath!=null)
					break;
			}
		}
		if ((selectedPath!=null)&&(!label.equals(""))){
			selectedPath = label+"->"+selectedPath;
		}
		return selectedPath;
	}

	/**
	 * Same search and cutoff as getSelectedPath, but it returns the selected proxy instead of a
	 * path.
	 */
	public DojoTreeNodeProxy getSelectedNode(){
		if (isSelected()){
			return this;
		}
		int state = getState();
		if ((state==TREENODE_STATE_COLLAPSED)||(state==TREENODE_STATE_LEAF)){
			return null;
		}
		DojoTreeNodeProxy selectedNode = null;
		DojoTreeNodeProxy[] childNodes = getChildNodes();
		if (childNodes!=null){
			for (int i = 0; i < childNodes.length; i++){
				selectedNode = childNodes[i].getSelectedNode();
				if (selectedNode!=null)
					break;
			}
		} else {
			return selectedNode;
		}
		return selectedNode;
	}

	/**
	 * Walks up the parents until it reaches the DojoTreeProxy. It returns null when the chain ends
	 * first. If a parent is not a DojoHtmlGuiProxy, the failed cast leaves the last ancestor that
	 * was assigned in place, and that ancestor is returned.
	 */
	public IGraphical getClippingParent() {
		DojoHtmlGuiProxy clippingParent = null;
		try {
			clippingParent = (DojoHtmlGuiProxy)getParent();
			while ((clippingParent != null) && (!(clippingParent instanceof DojoTreeProxy))) {
				clippingParent = (DojoHtmlGuiProxy)clippingParent.getParent();
			}
		} catch (ClassCastException localClassCastException) {}
		return clippingParent;
	}

	public Rectangle getClippingParentRectangle() {
		Rectangle clippingParentRect = null;
		DojoHtmlGuiProxy clippingParent = (DojoHtmlGuiProxy)getClippingParent();
		if (clippingParent != null) {
			clippingParentRect = clippingParent.getClippedScreenRectangle();
		}
		return clippingParentRect;
	}

	public Rectangle getClippingParentRectangle(HtmlGuiProxy clippingParent) {
		Rectangle clippingParentRect = null;
		if (clippingParent != null) {
			clippingParentRect = clippingParent.getClippedScreenRectangle();
		}
		return clippingParentRect;
	}
	
	/**
	 * Returns null when the node has no part inside the clipping rectangle, for example when it is
	 * scrolled out of the tree's visible area.
	 */
	protected Point getDefaultPointToClick(Rectangle clippingParentRectangle) {
		Point clickPoint = null;
		Rectangle screenRect = getClippedScreenRectangle(clippingParentRectangle);

		if ((screenRect != null) && (!screenRect.isEmpty()))
			clickPoint = getPointToClick(screenRect);
		return clickPoint;
	}
	
	public Rectangle getClippedScreenRectangle(Rectangle clippingParentRectangle) {
		Rectangle returnRect = RectangleUtilities.intersection(getScreenRectangle(), clippingParentRectangle);
		return returnRect;
	}

	/**
	 * The window is restored and activated first, so the screen-coordinate click lands on the
	 * page. If there is no tree ancestor, the method returns without clicking. A
	 * ClassCastException anywhere in the body also ends it without a click.
	 */
	public void click(MouseModifiers modifiers) {
		restoreTopLevelWindow();
		activateTopWindow();
		try {
			DojoHtmlGuiProxy clippingParent = (DojoHtmlGuiProxy)getClippingParent();
			if (clippingParent == null) {
				return;
			}

			// Scrolling must happen before the rectangle is measured, so that the clipping
			// rectangle reflects the scrolled position.
			if (!clippingParent.isInView()) {
				clippingParent.scrollIntoView();
			}

			Rectangle clippingParentRectangle = getClippingParentRectangle(clippingParent);

			Point screenPoint = getDefaultPointToClick(clippingParentRectangle);
			if (screenPoint == null) {
				throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
			}
			clickAtScreenPoint(modifiers, screenPoint);
		}
		catch (ClassCastException localClassCastException)
		{
		}
	}

	/**
	 * Recurses up through parent tree nodes. For example, ancestors "A" and "B" above "C" give
	 * "A->B->C", and an ancestor path of "" contributes no separator. A node whose parent is not a
	 * tree node returns only its own label.
	 */
	public String getPath(){
		String path = null;
		String parentPath = null;
		DojoTreeNodeProxy parentNode = getParentNode();
		if (parentNode!=null){
			parentPath = parentNode.getPath();
			if (parentPath.equals("")){
				path = label;
			} else {
				path = parentPath+"->"+label;
			}
		} else {
			path = label;
		}
		return path;
	}

	/**
	 * Matches direct children by exact label. The parameter shadows the label field and must be
	 * non-null.
	 */
	public DojoTreeNodeProxy getNode(String label){
		Enumeration children = this.getChildrenEnumeration();
		DojoTreeNodeProxy child  = null;
		if (children != null) {
			while (children.hasMoreElements()){
				try{
					ProxyTestObject proxy = (ProxyTestObject)children.nextElement();
					if (proxy != null) {
						if ((proxy instanceof DojoTreeNodeProxy)){
							if ((label.equals(((DojoTreeNodeProxy)proxy).getLabel()))){
								child = (DojoTreeNodeProxy)proxy;
								break;
							}
						}
					}
				}catch (java.lang.ClassCastException e){
					
				}
			} 
			// release the enumeration nodes
			((HtmlProxy.HtmlElementEnumeration)children).release();
		}
		// The fallback searches the enclosing tree proxy's direct children for the same label.
		if (child==null){
			// Looks like this is a rootless tree, try to get the label node from dojo tree
			child = getLabelNodeFromTree(label);
		}
		return child;
	}
	
	/**
	 * The native lookup returns 0 when there is no parent, and the method then returns null.
	 * Otherwise the domain maps the handle to its Dojo proxy.
	 */
	public ProxyTestObject getParent() {
		ProxyTestObject parentProxy = null;
		long parentHandle = this.getParent(this.getHandle());
		if (parentHandle != 0) {
			parentProxy = domain.getDojoProxy(parentHandle, channel);
		}
	    return parentProxy;
	}

	public DojoTreeNodeProxy getParentNode() {
		ProxyTestObject parent = getParent();
		if (parent instanceof DojoTreeNodeProxy)
			return (DojoTreeNodeProxy)parent;
		return null;
	}

	public boolean isExpandoNode(){
		String dojoAttachPoint = (String)getPropertyInternal("dojoAttachPoint");
		if ((dojoAttachPoint!=null)&&(dojoAttachPoint.equalsIgnoreCase("expandoNode"))){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the first expando-node child. expand, collapse and getState depend on it.
	 */
	public DojoTreeNodeProxy getExpandoNode(){
		Enumeration children = this.getChildrenEnumeration();
		DojoTreeNodeProxy child  = null;
		if (children != null) {
			while (children.hasMoreElements()){
				try{
					ProxyTestObject proxy = (ProxyTestObject)children.nextElement();
					if (proxy != null) {
						if ((proxy instanceof DojoTreeNodeProxy)){
							child = (DojoTreeNodeProxy)proxy;
							if (child.isExpandoNode())
								break;
						}
					}
				}catch (java.lang.ClassCastException e){
					
				}
			} 
			// release the enumeration nodes
			((HtmlProxy.HtmlElementEnumeration)children).release();
		}
		return child;
	}
	
	/**
	 * Clicks the toggle only when it reports collapsed. An already expanded node, a leaf, an
	 * unknown state or a missing toggle all throw.
	 */
	public void expand(){
		DojoTreeNodeProxy expandoNode = getExpandoNode();
		if ((expandoNode!=null)&&(expandoNode.isCollapsed())){
			expandoNode.click();
		} else {
			throw new UnableToPerformActionException();
		}
	}
	
	/**
	 * The reverse of expand: it clicks only when the toggle reports expanded, and otherwise
	 * throws.
	 */
	public void collapse(){
		DojoTreeNodeProxy expandoNode = getExpandoNode();
		if ((expandoNode!=null)&&(expandoNode.isExpanded())){
			expandoNode.click();
		} else {
			throw new UnableToPerformActionException();
		}
	}

	/**
	 * A non-expando node reads the class of its expando child, while an expando node reads its own
	 * class.
	 */
	public int getState(){
		int state = 0;
		DojoTreeNodeProxy expandoNode = null;
		String stateString = null;
		if (!isExpandoNode()){
			expandoNode = getExpandoNode();
			if (expandoNode!=null)
				stateString = (String)expandoNode.getPropertyInternal("class");
		} else {
			stateString =  (String)getPropertyInternal("class");
		}
		if (stateString!=null){
			int opened = stateString.indexOf("Opened");
			int closed = stateString.indexOf("Closed");
			int leaf = stateString.indexOf("Leaf");
			// "Opened" is checked first, then "Closed", then "Leaf", each needing an index above
			// 0. For example, "treeExpandoOpened" yields TREENODE_STATE_EXPANDED (1).
			if (opened > 0)
				state = TREENODE_STATE_EXPANDED;
			else {
				if (closed > 0)
					state = TREENODE_STATE_COLLAPSED;
				else {
					if (leaf > 0)
						state = TREENODE_STATE_LEAF;
				}
			}
		}
		return state;
	}

	/**
	 * A node whose dojoAttachPoint is "rowNode" (ignoring case) is treated as a root node by
	 * isVisible.
	 */
	public boolean isRootNode(){
		String dojoAttachPoint = (String)getPropertyInternal("dojoAttachPoint");
		if ((dojoAttachPoint!=null)&&(dojoAttachPoint.equalsIgnoreCase("rowNode"))){
			return true;
		}
		return false;
	}
	
	/**
	 * State 0 makes this, isCollapsed and isLeafNode all return false.
	 */
	public boolean isExpanded(){
		int state = getState();
		if (state == TREENODE_STATE_EXPANDED)
			return true;
		return false;
	}
	
	public boolean isCollapsed(){
		int state = getState();
		if (state == TREENODE_STATE_COLLAPSED)
			return true;
		return false;
	}
	
	public boolean isLeafNode(){
		int state = getState();
		if (state == TREENODE_STATE_LEAF)
			return true;
		return false;
	}
	
	/**
	 * Returns null when the direct parent is not a DojoTreeProxy or when none of its tree-node
	 * children has this exact label.
	 */
	public DojoTreeNodeProxy getLabelNodeFromTree(String label){
		ProxyTestObject parent = this.getParent();
		Enumeration parentChildren = null;
		DojoTreeNodeProxy child  = null;
		DojoTreeProxy parentNode = null;
		if (parent instanceof DojoTreeProxy){
			parentNode = (DojoTreeProxy) parent;
			parentChildren = parentNode.getChildrenEnumeration();
			if (parentChildren != null) {
				while (parentChildren.hasMoreElements()){
					try{
						ProxyTestObject proxyTest = (ProxyTestObject)parentChildren.nextElement();
						if (proxyTest != null) {
							if ((proxyTest instanceof DojoTreeNodeProxy)){
								if ((label.equals(((DojoTreeNodeProxy)proxyTest).getLabel()))) {
									child = (DojoTreeNodeProxy)proxyTest;
									break;
								}
							}
						}
					}catch (java.lang.ClassCastException e){
						
					}
				} 
				// release the enumeration nodes
				((HtmlProxy.HtmlElementEnumeration)parentChildren).release();
			}
		}
		return child;
	}
}
