package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Anchor;
import com.bravoria.test.ft.script.Property;
import com.bravoria.test.ft.sys.ReflectionUtilities;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Represents the runtime part of any Siebel test object.
 * <p>
 * Siebel test objects are found by their <i>.domain</i> property having the value "Siebel".
 */
public class SiebTestObject extends GuiTestObject implements ISiebTestObject {
	/**
	 * One debug channel is shared by all Siebel objects, and submit logs every signature it builds
	 * through it.
	 */
	private static FtDebug debug 			= new FtDebug("SiebelDomain"); //$NON-NLS-1$
	/**
	 * These Class caches start null and are filled by submit on first use; after that they are
	 * reused.
	 */
	static Class stringClass				= null;
	static Class objectArrayClass			= null;
	static Class objectClass				= null;

	/**
	 * Constructor for SiebTestObject.
	 * 
	 * @param f a map test object.
	 */
	public SiebTestObject(SpyMappedTestObject f) {
		super(f);
	}

	/**
	 * Constructor for SiebTestObject.
	 * 
	 * @param f a map test object.
	 * @param p the map test object's parent.
	 */
	public SiebTestObject(SpyMappedTestObject f, TestObject p) {
		super(f, p);
	}

	/**
	 * Constructor for SiebTestObject.
	 * 
	 * @param f a map test object.
	 * @param p the map test object's parent.
	 * @param l how long to keep trying to find a matching object.
	 */
	public SiebTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f, p, l);
	}
	
	/**
	 * Constructor for SiebTestObject.
	 * 
	 * @param ref a map test object reference.
	 */
	public SiebTestObject(TestObjectReference ref) {
		super(ref);		
	}
	
	/**
	 * Constructor for SiebTestObject.
	 * 
	 * @param ref a test object.
	 */
	public SiebTestObject(TestObject ref) {
		super(ref);		
	}

	/**
	 * Submits an operation to the domain for processing.
	 * 
	 * @return Object		the results of the operation that was submitted, cast to a Object.
	 * @param operation 
	 * @throws Exception 	an error occurred while executing the operation.
	 */
	public Object submit(String operation) throws Exception {		
		// Passes a null args array, not an empty one. The cast selects the Object[] overload,
		// because a bare null would be ambiguous with submit(String, String).
		return this.submit(operation, (Object[])null);
	}

	/**
	 * Submits an operation to the domain for processing.
	 * 
	 * @return Object		the results of the operation that was submitted, cast to a Object.
	 * @param operation 
	 * @param args
	 * @throws Exception 	an error occurred while executing the operation.
	 */
	public Object submit(String operation, Object[] args) throws Exception {
		// Builds the signature of a Submit call that takes (String, Object[]) and returns Object.
		// The signature is the same for every operation, since only types go into it. Each Class
		// is loaded once and cached. The cache fields have no guard, so two threads may both load
		// a class; Class.forName still returns the same Class.
		String objectID = ReflectionUtilities.getSignature(new Class[] {
															((stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass), //$NON-NLS-1$
															((objectArrayClass == null) ? (objectArrayClass = loadClass("[Ljava.lang.Object;")) : objectArrayClass) //$NON-NLS-1$
														}, 
															((objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass)); //$NON-NLS-1$
		// Logged on every call, so each operation name shows next to its signature in the debug
		// trace.
		debug.debug("Signature for '"+operation+"' is "+objectID); //$NON-NLS-1$ //$NON-NLS-2$
		// The operation and its arguments travel as a two-element array. args may be null, as it
		// is when submit(operation) is used.
		return invokeProxyWithGuiDelay("Submit", objectID, new Object[] {operation, args}); //$NON-NLS-1$
	}

	/**
	 * Submits an operation to the domain for processing.
	 * 
	 * @return Object		the results of the operation that was submitted, cast to a Object.
	 * @param operation 
	 * @param arg
	 * @throws Exception 	an error occurred while executing the operation.
	 */
	public Object submit(String operation, int arg) throws Exception {		
		// The int is boxed so it fits the Object[] form.
		return this.submit(operation, new Object[] {new Integer(arg)});
	}

	/**
	 * @return Object		the results of the operation that was submitted, cast to a Object.
	 * @param operation 
	 * @param arg1
	 * @param arg2
	 * @throws Exception 	an error occurred while executing the operation.
	 */
	public Object submit(String operation, int arg1, int arg2) throws Exception {		
		// Argument order is kept: arg1 first, then arg2.
		return this.submit(operation, new Object[] {new Integer(arg1), new Integer(arg2)});
	}

	/**
	 * @return Object		the results of the operation that was submitted, cast to a Object.
	 * @param operation 
	 * @param arg
	 * @throws Exception 	an error occurred while executing the operation.
	 */
	public Object submit(String operation, String arg) throws Exception {		
		// Unlike the typed wrappers in the subclasses, arg is not copied, so a null arg goes
		// through as a null element.
		return this.submit(operation, new Object[] {arg});
	}

	/**
	 * @return Object		the results of the operation that was submitted, cast to a Object.
	 * @param operation 
	 * @param arg1
	 * @param arg2
	 * @throws Exception 	an error occurred while executing the operation.
	 */
	public Object submit(String operation, String arg1, String arg2) throws Exception {		
		return this.submit(operation, new Object[] {arg1, arg2});
	}

	/** 
	 * Returns all immediate Siebel children of this object.
	 * 
	 * @return TestObject[]	An array of this object's immediate Siebel children.
	 */
	public TestObject[] getChildren() {
		// Delegates to the static form with this as the parent; the instance finders below follow
		// the same pattern.
		return SiebTestObject.getChildren(this);
	}

	/** 
	 * Returns the immediate Siebel child object of this object matching the RepositoryName property with the specified name;
	 * or null, if there is not exactly one.
	 * 
	 * @return The matching Siebel object, or null.
	 * @param name The Siebel name of the test object to find.
	 */
	public TestObject getChildOfName(String name) {
		// Returns null when several children match as well as when none do.
		return SiebTestObject.getChildOfName(this, name);
	}

	/** 
	 * Returns the immediate Siebel child object of this object matching the UIName property with the specified name;
	 * or null, if there is not exactly one.
	 * 
	 * @return The matching Siebel object, or null.
	 * @param uiName The Siebel UI name of the test object to find.
	 */
	public TestObject getChildOfUIName(String uiName) {
		return SiebTestObject.getChildOfUIName(this, uiName);
	}

	/** 
	 * Returns the immediate Siebel child object of this object matching the RepositoryName and ClassName properties 
	 * with the specified name and classType, respectively; or null, if there is not exactly one.
	 * 
	 * @return The matching Siebel object, or null.
	 * @param name			The Siebel name of the test object to find.
	 * @param classType 	The Siebel type of the test object to find.
	 */
	public TestObject getChildOfNameAndType(String name, String classType) {
		return SiebTestObject.getChildOfNameAndType(this, name, classType);
	}

	/** 
	 * Returns the immediate Siebel child object of this object matching the UIName and ClassName properties 
	 * with the specified name and classType, respectively; or null, if there is not exactly one.
	 * 
	 * @return The matching Siebel object, or null.
	 * @param uiName		The Siebel UI name of the test object to find.
	 * @param classType 	The Siebel type of the test object to find.
	 */
	public TestObject getChildOfUINameAndType(String uiName, String classType) {
		return SiebTestObject.getChildOfUINameAndType(this, uiName, classType);
	}

	/** 
	 * Returns all immediate Siebel child objects of this object matching the ClassName property with the specified type.
	 * 
	 * @return An array of matching Siebel test objects.
	 * @param classType 	The Siebel type of the children sought.
	 */
	public TestObject[] getChildrenOfType(String classType) {
		return SiebTestObject.getChildrenOfType(this, classType);
	}

	/** 
	 * Returns all descendant Siebel objects of this object matching the RepositoryName property with the specified name.
	 * 
	 * @return An array of matching Siebel test objects.
	 * @param name 	The Siebel name of the descendant objects sought.
	 */
	public TestObject[] getDescendantsOfName(String name) {
		return SiebTestObject.getDescendantsOfName(this, name);
	}

	/** 
	 * Returns all descendant Siebel objects of this object matching the UIName property with the specified name.
	 * 
	 * @return An array of matching Siebel test objects.
	 * @param uiName 	The Siebel UI name of the descendant objects sought.
	 */
	public TestObject[] getDescendantsOfUIName(String uiName) {
		return SiebTestObject.getDescendantsOfUIName(this, uiName);
	}

	/** 
	 * Returns all descendant Siebel objects of this object matching the ClassName property with the specified type.
	 * 
	 * @return An array of matching Siebel test objects.
	 * @param classType The Siebel type of the descendant objects sought.
	 */
	public TestObject[] getDescendantsOfType(String classType) {
		return SiebTestObject.getDescendantsOfType(this, classType);
	}

	/** 
	 * Returns all descendant Siebel objects of this object matching the RepositoryName and ClassName properties
	 * with the specified name and classType, respectively.
	 * 
	 * @return An array of matching Siebel test objects.
	 * @param name			The Siebel name of the descendant objects sought.
	 * @param classType 	The Siebel type of the descendant objects sought.
	 */
	public TestObject[] getDescendantsOfNameAndType(String name, String classType) {
		return SiebTestObject.getDescendantsOfNameAndType(this, name, classType);
	}

	/** 
	 * Returns all descendant Siebel objects of this object matching the UIName and ClassName properties
	 * with the specified UI name and classType, respectively.
	 * 
	 * @return An array of matching Siebel objects.
	 * @param uiName 		The Siebel UI name of the descendant objects sought.
	 * @param classType 	The Siebel type of the descendant objects sought.
	 */
	public TestObject[] getDescendantsOfUINameAndType(String uiName, String classType) {
		return SiebTestObject.getDescendantsOfUINameAndType(this, uiName, classType);
	}

	//
	//	Static methods.
	//

	/** 
	 * Returns all immediate Siebel children of the specified object.
	 * 
	 * @return TestObject[]		An array of the object's immediate Siebel children.
	 * @param object 			The object whose Siebel children are sought.
	 */
	protected static TestObject[] getChildren(TestObject object) {
		// The .domain property limits the search to Siebel objects, so non-Siebel children are
		// left out.
		return object.find(atChild(new Property[] {new Property(".domain", "Siebel")})); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** 
	 * Returns the child of the specified object matching the RepositoryName property with the specified name;
	 * or null, if there is not exactly one.
	 * 
	 * @return The object's matching Siebel child, or null.
	 * @param object	The object whose Siebel child is being sought.
	 * @param name 		The Siebel name of the test object to find.
	 */
	protected static TestObject getChildOfName(TestObject object, String name) {
		// Only immediate children are searched, and exactly one match is required, so a repeated
		// RepositoryName gives null.
		TestObject[] children = object.find(atChild(new Property[] {new Property(".domain", "Siebel"), new Property("RepositoryName", name)})); //$NON-NLS-1$ //$NON-NLS-2$
		if (children != null && children.length == 1)
			return children[0];
		return null;
	}

	/** 
	 * Returns the child of the specified object matching the UIName property with the specified name;
	 * or null, if there is not exactly one.
	 * 
	 * @return The object's matching Siebel child, or null.
	 * @param object 	The object whose Siebel child is being sought.
	 * @param uiName 	The Siebel UI name of the test object to find.
	 */
	protected static TestObject getChildOfUIName(TestObject object, String uiName) {
		// Same exactly-one rule, keyed on UIName instead of RepositoryName.
		TestObject[] children = object.find(atChild(new Property[] {new Property(".domain", "Siebel"), new Property("UIName", uiName)})); //$NON-NLS-1$ //$NON-NLS-2$
		if (children != null && children.length == 1)
			return children[0];
		return null;
	}

	/** 
	 * Returns the child of the specified object matching the RepositoryName and ClassName properties with the specified 
	 * name and classType, respectively; or null, if there is not exactly one.
	 * 
	 * @return The object's matching Siebel child, or null.
	 * @param object 		The object whose Siebel child is being sought.
	 * @param name 			The Siebel name of the test object to find.
	 * @param classType 	The Siebel type of the test object to find.
	 */
	protected static TestObject getChildOfNameAndType(TestObject object, String name, String classType) {
		// Adding ClassName narrows the name match, so same-named children of different types can
		// still produce a single hit.
		TestObject[] children = object.find(atChild(new Property[] {new Property(".domain", "Siebel"), new Property("ClassName", classType), new Property("RepositoryName", name)})); //$NON-NLS-1$ //$NON-NLS-2$
		if (children != null && children.length == 1)
			return children[0];
		return null;
	}

	/** 
	 * Returns the child of the specified object matching the UIName and ClassName properties with the specified 
	 * UIName and classType, respectively; or null, if there is not exactly one.
	 * 
	 * @return The object's matching Siebel child, or null.
	 * @param object 	The object whose Siebel child is being sought.
	 * @param uiName 	The Siebel UI name of the test object to find.
	 * @param classType The Siebel type of the test object to find.
	 */
	protected static TestObject getChildOfUINameAndType(TestObject object, String uiName, String classType) {
		// Same as getChildOfNameAndType, but the name is matched against UIName.
		TestObject[] children = object.find(atChild(new Property[] {new Property(".domain", "Siebel"), new Property("ClassName", classType), new Property("UIName", uiName)})); //$NON-NLS-1$ //$NON-NLS-2$
		if (children != null && children.length == 1)
			return children[0];
		return null;
	}

	/** 
	 * Returns all children of the specified object matching the ClassName property with the specified type.
	 * 
	 * @return TestObject[]		An array of matching Siebel test objects.
	 * @param object 			The object whose children are sought.
	 * @param classType 		The Siebel type of the children sought.
	 */
	protected static TestObject[] getChildrenOfType(TestObject object, String classType) {		
		// There is no uniqueness check: the result may hold many objects, none, or whatever find
		// returns.
		return object.find(atChild(new Property[] {new Property(".domain", "Siebel"), new Property("ClassName", classType)})); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** 
	 * Returns all descendants of the specified object matching the RepositoryName property with the specified name.
	 * 
	 * @return The descendants of the object matching the RepositoryName property with the name specified.
	 * @param object 	The object whose descendants are sought.
	 * @param name 		The Siebel name of the object's descendents sought.
	 */
	protected static TestObject[] getDescendantsOfName(TestObject object, String name) {		
		// atDescendant searches the whole subtree below object, not just its immediate children.
		return object.find(atDescendant(new Property[] {new Property(".domain", "Siebel"), new Property("RepositoryName", name)})); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** 
	 * Returns all descendants of the specified object matching the UIName property with the specified name.
	 * 
	 * @return The descendants of the object matching the UIName property with the name specified.
	 * @param object 	The object whose descendants are sought.
	 * @param uiName	The Siebel UI name of the object's descendents sought.
	 */
	protected static TestObject[] getDescendantsOfUIName(TestObject object, String uiName) {		
		return object.find(atDescendant(new Property[] {new Property(".domain", "Siebel"), new Property("UIName", uiName)})); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** 
	 * Returns all descendants of the specified object matching the ClassName property with the specified type.
	 * 
	 * @return The descendants of the object matching the ClassName property with the type specified.
	 * @param object 	The object whose descendants are sought.
	 * @param classType The Siebel type of  the object's descendents sought.
	 */
	protected static TestObject[] getDescendantsOfType(TestObject object, String classType) {		
		return object.find(atDescendant(new Property[] {new Property(".domain", "Siebel"), new Property("ClassName", classType)})); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** 
	 * Returns all descendants of the specified object matching the RepositoryName and ClassName properties 
	 * with the specified name and classType, respectively.
	 * 
	 * @return The descendants of the object matching the RepositoryName and ClassName properties with 
	 * 			the name and type specified.
	 * @param object 	The object whose descendants are sought.
	 * @param name 		The Siebel name of the object's descendents sought.
	 * @param classType The Siebel type of  the object's descendents sought.
	 */
	protected static TestObject[] getDescendantsOfNameAndType(TestObject object, String name, String classType) {		
		// ClassName and RepositoryName must both match; .domain keeps the search within Siebel
		// objects.
		return object.find(atDescendant(new Property[] {new Property(".domain", "Siebel"), new Property("ClassName", classType), new Property("RepositoryName", name)})); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** 
	 * Returns all descendants of the specified object matching the UIName and ClassName properties 
	 * with the specified UIName and classType, respectively.
	 * 
	 * @return The descendants of the object matching the UIName and ClassName properties with 
	 * 			the UIName and type specified.
	 * @param object 	The object whose descendants are sought.
	 * @param uiName 	The Siebel UI name of the object's descendents sought.
	 * @param classType The Siebel type of  the object's descendents sought.
	 */
	protected static TestObject[] getDescendantsOfUINameAndType(TestObject object, String uiName, String classType) {		
		return object.find(atDescendant(new Property[] {new Property(".domain", "Siebel"), new Property("ClassName", classType), new Property("UIName", uiName)})); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Create an anchor object used to identify a child object.
	 *
	 * @param properties The properties to use for uniquely identifying the 
	 *        child object.
	 *
	 * @return Specification to search object's child.
	 */
	protected static Anchor atChild(Property[] properties) {
		// The true flag limits the search to immediate children; atDescendant passes false.
		return new Anchor(true, properties); 
	}

	/**
	 * Create an anchor object used to identify a child object.
	 *
	 * @param propertyName The property to use for uniquely identifying the 
	 *                     child object.
	 *
	 * @param propertyValue Value for the property to use for uniquely 
	 *                     identifying the child object.
	 *
	 * @return Specification to search object's child.
	 */
    protected static Anchor atChild(String propertyName, Object propertyValue) {
		// This single-property form adds no .domain filter, so non-Siebel objects can match.
		Property[] aResult = { new Property(propertyName, propertyValue) };
		return new Anchor(true, aResult);
    }

	/**
	 * Create an anchor object used to identify a descendant object.
	 *
	 * @param properties The properties to use for uniquely identifying the descendant 
	 *        object.
	 *
	 * @return Specification to search object's descendant.
	 */
	protected static Anchor atDescendant(Property[] properties) {
		// false widens the search to every descendant.
		return new Anchor(false, properties); 
	}

	/**
	 * Create an anchor object used to identify a descendant object.
	 *
	 * @param propertyName The property to use for uniquely identifying the 
	 *                     descendant object.
	 *
	 * @param propertyValue Value for the property to use for uniquely 
	 *                     identifying the descendant object.
	 *
	 * @return Specification to search object's descendant.
	 */
    protected static Anchor atDescendant(String propertyName, Object propertyValue) {
		// Like atChild(String, Object), this adds no .domain filter.
		Property[] aResult = { new Property(propertyName, propertyValue) };
		return new Anchor(false, aResult);
    }

	/**
	 * Fills the Class caches used by submit.
	 */
	static Class loadClass(String className) {
		Class result;
		
		try {
			// Class.forName throws the checked ClassNotFoundException. Rethrowing it as
			// NoClassDefFoundError, an Error, lets submit declare no extra checked exception for
			// it.
			result = Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
		return result;
	}
}
