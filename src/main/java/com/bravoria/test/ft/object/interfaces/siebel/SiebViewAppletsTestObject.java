package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The class SiebViewAppletsTestObject represents a run-time Siebel SiebViewApplets control
 */

public class SiebViewAppletsTestObject extends SiebTestObject {
	/**
	 * CLASSNAME String representation of the extended TO
	 */
	public static final String CLASSNAME = "SiebViewApplets";

	/**
	 * @param mappedObject the Mapped object from the script
	 */
	public SiebViewAppletsTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	/**
	 * @param mappedObject the Mapped object from the script
	 * @param anchor       the parent object
	 */
	public SiebViewAppletsTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	/**
	 * @param mappedObject the Mapped object from the script
	 * @param anchor       the parent object
	 * @param flags        for weighted matching
	 */
	public SiebViewAppletsTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long flags) {
		super(mappedObject, anchor, flags);
	}

	/**
	 * @param ref a test object reference
	 */

	public SiebViewAppletsTestObject(TestObjectReference ref) {
		super(ref);
	}

	/**
	 * @param to Testobject
	 */
	public SiebViewAppletsTestObject(TestObject to) {
		super(to);
	}

	/**
	 * Selects a particular applet in the view
	 * @param appletName Name of applet to be selected.
	 */

	public void select(String appletName) {
		// new String copies the applet name and throws NullPointerException for a null name,
		// before any proxy call is made.
		Object[] parameters = {new String(appletName)};
		invokeProxyWithGuiDelay("Select", "(L.String;)", parameters);
	}

	/**
	 * Determine whether a applet exists at some location.
	 * @param appletName Name of applet.
	 * @return if applet exists.
	 */
	public boolean isExists(String appletName) {
		boolean actionValue;
		Object[] parameters = {new String(appletName)};
		Object actionOutput = invokeProxyWithGuiDelay("IsExists", "(L.String;)", parameters);
		// The answer must be a Boolean. A null answer throws NullPointerException on unboxing
		// instead of reading as false.
		actionValue = ((Boolean) actionOutput).booleanValue();
		return actionValue;
	}

	/**
	 * Returns repository name of applet
	 * @param appletUIName UI name of applet.
	 * @return Returns repository name of applet
	 */

	public String getRepositoryName(String appletUIName) {
		Object[] parameters = {new String(appletUIName)};
		Object actionOutput = invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;)", parameters);
		// The answer must be a String. A null answer throws NullPointerException at toString().
		return (((String) actionOutput).toString());
	}

	/**
	 * Returns UI name of applet
	 * @param appletRepName Repository name of applet.
	 * @return Returns UI name of applet
	 */

	public String getUIName(String appletRepName) {
		Object[] parameters = {new String(appletRepName)};
		Object actionOutput = invokeProxyWithGuiDelay("GetUIName", "(L.String;)", parameters);
		return (((String) actionOutput).toString());
	}

	/**
	 * Returns repository name of applet with the specified index in the view.
	 * @param appletIndex Index of applet.
	 * @return Returns repository name of applet with the specified index in the view.
	 */
	public String getRepositoryNameByIndex(int appletIndex) {
		// The index is boxed as an Integer to match the "I" entry of the signature string. It is
		// passed as given, with no range check here.
		Object[] parameters = {new Integer(appletIndex)};
		Object actionOutput = invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(I;)", parameters);
		return (((String) actionOutput).toString());
	}
}
