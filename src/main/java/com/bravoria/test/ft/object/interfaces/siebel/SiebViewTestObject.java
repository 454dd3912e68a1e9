package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The class SiebView represents a run-time Siebel SiebView control
 */
public class SiebViewTestObject extends SiebTestObject {
	/**
	 * CLASSNAME String representation of the extended TO
	 */
	public static final String CLASSNAME = "SiebView";

	/**
	 * @param mappedObject the Mapped object from the script
	 */
	public SiebViewTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	/**
	 * @param mappedObject the Mapped object from the script
	 * @param anchor       the parent object
	 */
	public SiebViewTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	/**
	 * @param mappedObject the Mapped object from the script
	 * @param anchor       the parent object
	 * @param flags        for weighted matching
	 */
	public SiebViewTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long flags) {
		super(mappedObject, anchor, flags);
	}

	/**
	 * @param ref a test object reference
	 */

	public SiebViewTestObject(TestObjectReference ref) {
		super(ref);
	}

	/**
	 * @param to Testobject
	 */
	public SiebViewTestObject(TestObject to) {
		super(to);
	}

	/**
	 * Returns the number of applets of a particular type in the view.
	 * @param appletType From enumeration SiebGetClassCount VBCONST. Num-
	 * Values = 1, with PropertyName = vbcoAppletTypeProperty.
	 * @return Returns the number of applets of a particular type in the view.
	 */
	public int getClassCount(String appletType) {
		Object[] parameters = {new String(appletType)};
		Object actionOutput = invokeProxyWithGuiDelay("GetClassCount", "(L.String;)", parameters);
		// Unboxing requires an Integer. A null count from the proxy throws NullPointerException
		// instead of reading as zero.
		return ((Integer) actionOutput).intValue();
	}

	/**
	 * Returns repository name of an applet with a particular type in the view at a specified index.
	 * @param appletType From enumeration SiebGetRepositoryNameByIndex VB-
	 * CONST. NumValues = 1, with PropertyName = vbcoAppletTypeProperty.
	 * @param index Index of applet.
	 * @return Returns repository name of an applet with a particular type in the view at a specified index.
	 */
	public String getRepositoryNameByIndex(String appletType, int index) {
		// The parameter order is appletType, then index, matching "(L.String;I;)". Reordering one
		// side without the other mismatches the call.
		Object[] parameters = {new String(appletType), new Integer(index)};
		Object actionOutput = invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(L.String;I;)", parameters);
		return (((String) actionOutput).toString());
	}

	/**
	 * Returns the repository name of an applet.
	 * @param appletType From enumeration SiebGetRepositoryName VBCONST.
	 * NumValues = 2, with
	 * PropertyName(1) = vbcoAppletTypeProperty,
	 * PropertyName(2) = vbcoAppletRemIdProperty.
	 * @param appletUIName UI name of Applet
	 * @return Returns the repository name of an applet.
	 */
	public String getRepositoryName(String appletType, String appletUIName) {
		Object[] parameters = {new String(appletType), new String(appletUIName)};
		Object actionOutput = invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;L.String;)", parameters);
		return (((String) actionOutput).toString());
	}

	/**
	 * @param repositoryName - Applet Internal (Repository) name.
	 * @return the SiebAppletTestObject corresponding to the passed repoName.
	 */
	public SiebAppletTestObject getApplet(String repositoryName) {

		// Only children of type "SiebApplet" under this view are searched, and the cast to
		// SiebAppletTestObject depends on that type filter.
		return (SiebAppletTestObject) getChildOfNameAndType(this, repositoryName, "SiebApplet");
	}

	/**
	 * @return a dictionary with all the applets of this view.
	 */
	public SiebAppletTestObjectDictionary getApplets() {
		// This collects every "SiebApplet" child of this view, and the dictionary is built from
		// that array as returned.
		TestObject[] tos = getChildrenOfType(this, "SiebApplet");
		SiebAppletTestObjectDictionary appletDictionary = SiebAppletTestObjectDictionary.createDictionary(tos);
		return appletDictionary;
	}

	/**
	 * @return the number of applets in the view.
	 */
	public int appletCount() {
		// The count comes straight from the proxy. It is not taken from the children that
		// getApplets collects.
		Object actionOutput = invokeProxyWithGuiDelay("AppletCount");
		return ((Integer) actionOutput).intValue();
	}

	
	/**
	 * @return the name of the active applet.
	 */
	public String activeApplet() {
		// The answer must be a String. A null answer throws NullPointerException at toString().
		Object actionOutput = invokeProxyWithGuiDelay("ActiveApplet");
		return (((String) actionOutput).toString());
	}
}
