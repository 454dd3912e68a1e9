package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

/**
 *
 * The class SiebTreeTestObject represents a run-time Siebel SiebTree control
 */
public class SiebTreeTestObject extends SiebTestObject {

		
	/**
	 * CLASSNAME String representation of the extended TO
	 */
	public static final String CLASSNAME = "SiebTree";

	/**
	  * Constructor for a test object with no parent or child 
	  * @param mappedObject the test object from the script
	  */
	public SiebTreeTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	/**
	 * Constructor for a test object with a parent attached
	 * @param mappedObject the test object from the script
	 * @param anchor   the parent object when a child is created. If no parent the TO won't be found during replay
	 */
	public SiebTreeTestObject(SpyMappedTestObject mappedObject,TestObject anchor) {
		super(mappedObject,anchor);
	}


	/**
	 * Constructor for a test object with a parent attached
	 * @param mappedObject the test object from the script
	 * @param anchor   the parent object when a child is created. If no parent the TO won't be found during replay
	 * @param flags     the flags for weighted matching 
	 */
	public SiebTreeTestObject(SpyMappedTestObject mappedObject,TestObject anchor,long flags ){
		super(mappedObject,anchor,flags);
	}

	/**
	 * Constructor to create a test object from its reference
	 * @param ref   The test object reference
	 */
	public SiebTreeTestObject(TestObjectReference ref) {
	super(ref);
	}

	/**
	 * Constructor using a TestOBject
	 * @param to a test object from the script
	 */
	public SiebTreeTestObject(TestObject to) {
		super(to);
	}

	/**
	 * Returns number of direct child items of this match tree item.
	 * @param itemPos Path to match tree item or matchtree item index.
	 * @return returns number of direct child items of this match tree item.
	 */
	public int getChildCount(Subitem itemPos) {
		Object[] parameters = {itemPos};
		int actOut;
		// The signature string lists the argument types in the same order as the parameters array,
		// so one cannot change without the other.
		Object actionOutput = invokeProxyWithGuiDelay("GetChildCount", "(L.script.Subitem;)", parameters);
		// The proxy's answer must be an Integer. A null answer throws NullPointerException when
		// unboxed, and any other type throws ClassCastException.
		actOut = ((Integer) actionOutput).intValue();
		return actOut;
	}

	/**
	 * Returns the name of the current selected match tree item.
	 * @param itemPos Path to match tree item or matchtree item index.
	 * @return Returns the name of the current selected match tree item.
	 */
	public String getTreeItemName(Subitem itemPos) {
		Object[] parameters = {itemPos};
		Object actionOutput = invokeProxyWithGuiDelay("GetTreeItemName", "(L.script.Subitem;)", parameters);
		// The answer must be a String, and toString() returns that same value. A null answer
		// throws NullPointerException here.
		return (((String) actionOutput).toString());
	}

	/**
	 * Move to next pane of match tree.
	 */
	public void nextPage() {
		invokeProxyWithGuiDelay("NextPage");
	}

	/**
	 * Move to previous pane of match tree.
	 */
	public void previousPage() {
		invokeProxyWithGuiDelay("PreviousPage");
	}

	/**
	 * Expands the match tree.
	 * @param itemPos Path to match tree item or matchtree item index.
	 */
	public void expand(Subitem itemPos) {
		Object[] parameters = {itemPos};
		invokeProxyWithGuiDelay("Expand", "(L.script.Subitem;)", parameters);
	}

	/**
	 * Collapse the first level of match tree.
	 * @param itemPos Path to match tree item or matchtree item index.
	 */
	public void collapse(Subitem itemPos) {
		Object[] parameters = {itemPos};
		invokeProxyWithGuiDelay("Collapse", "(L.script.Subitem;)", parameters);
	}

	/**
	 * @param path Path of match tree item to be selected.
	 */
	public void select(String path) {
		// new String copies the path and throws NullPointerException for a null path, so a null
		// never reaches the proxy.
		Object[] parameters = {new String(path)};
		invokeProxyWithGuiDelay("Select",  "(L.String;)" , parameters);
	}
	
	/**
	 * @param path Path of match tree item to be selected.
	 */
	public void select(Subitem path) {
		Object[] parameters = {path};
		// This sends the same "Select" action as the String overload; only the signature string
		// and the argument type differ between the two.
		invokeProxyWithGuiDelay("Select", "(L.script.Subitem;)", parameters);	
	}


	/**
	 * Returns whether or not the matchtree item is expanded.
	 * @param actionInput Path to match tree item or matchtree item index.
	 * @return Returns whether or not the matchtree item is expanded.
	 */
	public boolean isExpanded(Subitem actionInput) {
		boolean actOut;
		Object[] parameters = {actionInput};
		// The Boolean comes back boxed. A null or non-Boolean answer fails at the cast or the
		// unboxing below; it is never read as false.
		Object actionOutput = invokeProxyWithGuiDelay("IsExpanded", "(L.script.Subitem;)Z", parameters);
		actOut = ((Boolean) actionOutput).booleanValue();
		return actOut;
	}

	/**
	 * Returns whether or not the matchtree item is selected.
	 * @param actionInput Path to match tree item or matchtree item index.
	 * @return Returns whether or not the matchtree item is selected.
	 */
	public boolean isSelected(Subitem actionInput) {
		boolean actOut;
		Object[] parameters = {actionInput};
		Object actionOutput = invokeProxyWithGuiDelay("IsSelected", "(L.script.Subitem;)Z", parameters);
		actOut = ((Boolean) actionOutput).booleanValue();
		return actOut;
	}
	
	/**
	 * Returns whether or not the matchtree item exists.
	 * @param actionInput Path to match tree item or matchtree item index.
	 * @return if the matchtree item exists or not?
	 */
	public boolean isExists(Subitem actionInput) {
		boolean actOut;
		Object[] parameters = {actionInput};
		// The same boxing rule as isExpanded applies: the proxy must answer with a Boolean, or the
		// call throws instead of returning false.
		Object actionOutput = invokeProxyWithGuiDelay("IsExists", "(L.script.Subitem;)Z", parameters);
		actOut = ((Boolean) actionOutput).booleanValue();
		return actOut;
	}
	
}
