/*
 * Declares storage for verification-point data as ITestObjectDescriptor entries, each bound to an
 * ITestData. find and findFirst locate descriptors, while getData and setData read and write the
 * data held for each descriptor. The getCurrentData overloads take a script definition, an object
 * map and a test object to obtain current data. Unlike the 100-for-match scores of value managers,
 * compare returns 0 for a match.
 */
package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;

/**
	Verification-point data is used to manage all of the information that is stored
	for a given verification point.  This interface describes the methods that the
	run time would require to access the specific data types that it understands.
*/
public interface IFtVerificationPointData {

    /**  Finds all ITestObjectDescriptors in the list matching the specified TestObject.
    */
    public ITestObjectDescriptor[] find(IScriptDefinition sd, ObjectMap map, TestObject obj);

    /**  Finds the first ITestObjectDescriptor in the list.
    */
    public ITestObjectDescriptor findFirst();

	/**
		"Compare" means compare the actual data between the VP object and the passed
		IFtVerificationPointData object. In order to properly compare, both must be implemented
		by the same class. Returns:
			- Zero if there is no difference, ie, the objects and the data are the same.
			- A non-zero value if there is a difference or the objects or data do not match
			  up properly, or if anything else goes wrong.
	*/
	public int compare (Object vpdata);

	/** Returns the current data for this verification point.
	*/
	public IFtVerificationPointData getCurrentData(IScriptDefinition sd, ObjectMap map, TestObject obj);

	public ITestData getData(ITestObjectDescriptor desc);

	/**
	 * Works per descriptor: it takes the same sd, map and obj as the whole-object getCurrentData
	 * but returns one ITestData.
	 */
	public ITestData getCurrentData(ITestObjectDescriptor desc, IScriptDefinition sd, ObjectMap map, TestObject obj);

	public void setData(ITestObjectDescriptor desc, ITestData data);

	/**
	 * getProperty, setProperty and getPropertyKeys form a string-keyed property set on the data as
	 * a whole, separate from the properties of each descriptor.
	 */
	public Object getProperty (String name);

	public void setProperty (String key, Object value);

	/** Removes the named property. */
	public void removeProperty (String propertyName);

	public String[] getPropertyKeys();

}
