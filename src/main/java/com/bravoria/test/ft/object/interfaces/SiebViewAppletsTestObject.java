package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Encapsulates a Siebel View Applets of a View. The interfaces in this class
 * correspond to functional methods for Siebel View Applets.
 */
public class SiebViewAppletsTestObject extends SiebTestObject {
    public static final String CLASSNAME = "SiebViewApplets";

public SiebViewAppletsTestObject(SpyMappedTestObject de)
{
	super(de);
}

public SiebViewAppletsTestObject(SpyMappedTestObject de, TestObject to) 
{
	super(de, to);
}

public SiebViewAppletsTestObject(SpyMappedTestObject de, TestObject to, long l) 
{
	super(de, to, l);
}

public SiebViewAppletsTestObject(TestObjectReference tor) 
{
	super(tor);
}

public SiebViewAppletsTestObject(TestObject to) 
{
	super(to);
}

/**
 * Select a specified applet.
 * @param applet a string value to identify the applet.
 */
public void select(String applet) 
{
	// new String rejects a null applet name with NullPointerException before the call is sent.
	invokeProxyWithGuiDelay("Select",
		"(L.String;)", new Object[] {
			new String(applet)});
}

/**
 * Check if specified applet exists or not.
 * @param applet a string value to represent the applet.
 * @return A Boolean value indicate wheter the applets exist.
 */
public boolean isExists(String applet) 
{
	// The reply is unboxed from Boolean. A null or non-Boolean reply throws instead of returning
	// false.
	return((Boolean) invokeProxyWithGuiDelay("IsExists",
		"(L.String;)", new Object[] {
			new String(applet)})).booleanValue();
}

/**
 * Get the repository name of the applet in current view.
 * @param applet a string to identify the applet.
 * @return name of the applet.
 */
public String getRepositoryName(String applet) 
{
	// The cast requires the proxy to answer with a String. The toString call does not change the
	// value.
	return((String) invokeProxyWithGuiDelay("GetRepositoryName",
		"(L.String;)", new Object[] {
			new String(applet)})).toString();
}

/**
 * Get applet UI name.
 * @param repositoryName a string value to identify the applet repository name.
 * @return UI name of the applet.
 */
public String getUIName(String repositoryName) 
{
	return((String) invokeProxyWithGuiDelay("GetUIName",
		"(L.String;)", new Object[] {
			new String(repositoryName)})).toString();
}

/**
 * Get applet name.
 * @param index A Integer to identify applet.
 * @return name of the applet.
 */
public String getRepositoryNameByIndex(int index) 
{
	// The "(I;)" signature must stay in step with the boxed Integer argument.
	return((String) invokeProxyWithGuiDelay("GetRepositoryNameByIndex",
		"(I;)", new Object[] {
			new Integer(index)})).toString();
}

}
