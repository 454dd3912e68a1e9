package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * represents proxy for generic html tree object
 * */

public class GenericTreeProxy
	extends GenericHtmlGuiProxy {


	public static final String TESTDATA_TREE = "tree";
	/**  description of test data type*/
	public static final String TESTDATA_TREE_DESCRIPTION =
		Message.fmt("generichtmlsubdomain.generictreeproxy.datavp_visibletreehierarchy");
	public static final String TESTDATA_SELECTED = "selected";
	/**  description of test data type*/
	public static final String TESTDATA_SELECTED_DESCRIPTION =
		Message.fmt("generichtmlsubdomain.generictreeproxy.datavp_selectedtreepath");
	//	 test object class name
	public static final String GENERIC_TREE_TESTOBJECT_CLASSNAME = "GenericTreeTestObject";

	public GenericTreeProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);		
	}


	public ProxyTestObject[] getMappableChildren() {

		return null;
	}
	
	public Object getChildAtPoint(Point empty) {
		return null;
	}
	

	/**
	 * GenericTree - role
	*/
	public String getRole() {
		String retVal;
		retVal = "Tree";
		return retVal;
	}

	/**
	 *  Return the test object class name
	 */
	public String getTestObjectClassName() {
		return GENERIC_TREE_TESTOBJECT_CLASSNAME;
	}


	public Hashtable getTestDataTypes() {
		HashtableEx retVal = new HashtableEx();
		retVal.put(TESTDATA_TREE, TESTDATA_TREE_DESCRIPTION);
		retVal.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		return retVal;
	}

	

		/**
		 * setDrag GenericTree -test object method invocations
		 * @param action
		 * @param modifiers
		 * @param firstPoint
		 * @param nthPoint
		 * @return the drag arguments
		 */
	protected Vector setDrag(IMouseActionInfo action, int modifiers, Point firstPoint, Point nthPoint) {

		// Only the two points become drag arguments. The action and the modifiers are not kept,
		// and the current method is set to "drag".
		Vector retVal = new Vector();
		setCurrentMethod("drag");
		retVal.add(firstPoint);
		retVal.add(nthPoint);
		return retVal;
	}		


	/**
	 * get test data for the tree proxy
	 * @param dataType
	 * @return the tree test data, or null for other types
	 */
	public ITestData getTestData(String dataType) {
		// dataType must not be null. Only "tree" is built; "selected" and any other type yield
		// null.
		ITestDataTree retVal = null;
		if (dataType.equals(TESTDATA_TREE))
			retVal = getTestDataTree();
		return retVal;
	}




	/**
	       click the node by given path
	       @param path to node
	*/
	public void click(Subitem path) {
		// A Subitem that is not a List is ignored without error. A List that resolves to no node
		// throws SubitemNotFoundException.
		if (path instanceof List) {
			GenericTreeNodeProxy node = getTargetTreeNodeProxy((List) path);

			if (node != null) {
				node.click();
			} else {
				throw new SubitemNotFoundException(path);
			}
		}
	}

	/* sub-domain implementation not found */
	public GenericTreeNodeProxy getTargetTreeNodeProxy(List path) {
		// Path lookup belongs to sub-domains. While this returns null, every List path throws
		// SubitemNotFoundException.
		return null;
	}

	
	/* sub-domain implementation not found */
	public GenericTreeNodeProxy[] getRootNodes() {
		return null;
	}
	
	

	/**
	 *  Expand the node specified by path.
	 *  @param path
	*/
	public void expand(Subitem path) {

		// Same path rules as click(Subitem).
		if (path instanceof List) {
			GenericTreeNodeProxy node = getTargetTreeNodeProxy((List) path);

			if (node != null) {
				node.expand();
			} else {
				throw new SubitemNotFoundException(path);
			}
		}
	}

	/**
	 *  Collapse the node specified by path.
	 *  @param path
	*/
	public void collapse(Subitem path) {

		if (path instanceof List) {
			GenericTreeNodeProxy node = getTargetTreeNodeProxy((List) path);

			if (node != null) {
				node.collapse(); 				}
			else {
				throw new SubitemNotFoundException(path);
			}
		}
	}

	/**
	 *  Collapse all expanded nodes in the tree.
	 * @throws UnableToPerformActionException */

	public void collapseAllNodes() {

		HtmlGuiProxy proxyToClick = getCollapseAllNodesProxy();

		// Here both all-nodes proxies are null, so these throw unless a subclass supplies them.
		if (proxyToClick == null) { throw new UnableToPerformActionException(); }

		proxyToClick.click();

	}

	/**
	 *  Expand all expandable nodes in the tree.
	 * @throws UnableToPerformActionException */

	public void expandAllNodes() {

		HtmlGuiProxy proxyToClick = getExpandAllNodesProxy();

		if (proxyToClick == null) { throw new UnableToPerformActionException(); }

		proxyToClick.click();
	}


	/* sub-domain implementation not found */
	public HtmlGuiProxy getCollapseAllNodesProxy() {
		return null;
	}

	public HtmlGuiProxy getExpandAllNodesProxy() {
		return null;
	}




	// recursive implementation
	private TestDataTree getTestDataTree() {

		// Root nodes come from the direct children, each labelled by its .text property, which
		// must be a String or null. For example, two children where the first has one child give
		// two roots, and the first root holds one child node.
		ProxyTestObject[] proxies = getChildren();

		TestDataTreeNode[] rootNodeArray = new TestDataTreeNode[proxies.length];
			   for (int i = 0; i < rootNodeArray.length; i++) {
						String nodeText = (String)proxies[i].getProperty(".text");
						rootNodeArray[i] = new TestDataTreeNode(nodeText);
						setHierarchy(proxies[i], rootNodeArray[i]);
				}


		TestDataTreeNodes rootNodes = new TestDataTreeNodes(rootNodeArray);
		TestDataTree theTree = new TestDataTree(rootNodes);

		return theTree;

	}


	/**
	 * Walks depth-first, and recursion depth equals tree depth. A null proxy, or one with null or
	 * no children, leaves the node with no children set.
	 */
	private void setHierarchy(ProxyTestObject pto, TestDataTreeNode rootNode) {

		if (pto == null) {
			return;
		} else {

			ProxyTestObject[] proxies = pto.getChildren();

			if (proxies == null || proxies.length == 0)
			{
				return;
			}

			TestDataTreeNode[] childNodes = new TestDataTreeNode[proxies.length];
			for (int i = 0; i < proxies.length; i++) {

				String value = null;

				value = (String)proxies[i].getProperty(".text");

				childNodes[i] = new TestDataTreeNode(value);
				setHierarchy(proxies[i], childNodes[i]);
			}

			// Children are attached only after all of them and their subtrees are built.
			rootNode.setChildren(childNodes);
		}
	}


}
