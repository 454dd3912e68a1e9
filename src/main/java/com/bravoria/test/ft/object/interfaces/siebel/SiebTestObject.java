/*
 * Gives every Siebel test object two kinds of helper, built on the GuiTestObject proxy and find
 * calls. The submit overloads pack their int or String arguments into an Object array, boxing ints
 * as Integer, and all of them end in submit(String, Object[]), which sends one Submit proxy call
 * carrying the method name and that array. The search methods pass this to protected static
 * helpers. Each helper builds a Property list that starts with .domain set to Siebel, wraps it in
 * an Anchor through atChild or atDescendant, and hands it to parent.find. The static debug logger
 * is shared by all instances.
 */
package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Anchor;
import com.bravoria.test.ft.script.Property;
import com.bravoria.test.ft.util.FtDebug;

/**
 *
 * <p>
 * Base object for all Siebel TestObjects in scripts</p>
 *
 */
public class SiebTestObject extends GuiTestObject implements ISiebTestObject {

	// Initialize debugging
	private static FtDebug debug = new FtDebug("SiebelDomain");

	public SiebTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	public SiebTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	public SiebTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public SiebTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SiebTestObject(TestObject obj) {
		super(obj);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.siebel.ISiebTestObject#submit(java.lang.String)
	 */
	public Object submit(String method) {
		// Casting null to Object[] selects the array overload; a bare null would match both this
		// overload and submit(String, String) and would not compile. The proxy receives a null
		// sub-item array.
		return submit(method, (Object[]) null);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.siebel.ISiebTestObject#submit(java.lang.String, java.lang.Object[])
	 */
	public Object submit(String method, Object[] subItems) {
		Class[] cs = { String.class, Object[].class };
		// The signature names a String followed by an Object array, matching the two elements
		// packed into the argument array below.
		String methodSignature = "(L.String;[L.Object;)";
		debug.debug("Signature for '" + method + "' is " + methodSignature);
		// The remote method is always Submit; the caller's method name travels as the first
		// argument and subItems, possibly null, as the second.
		return invokeProxyWithGuiDelay("Submit", methodSignature, new Object[] { method, subItems });
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.siebel.ISiebTestObject#submit(java.lang.String, int)
	 */
	public Object submit(String method, int param) {
		// The int is boxed before forwarding, so submit("X", 3) reaches the array overload with a
		// one-element array holding Integer 3.
		return submit(method, new Object[] { new Integer(param) });
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.siebel.ISiebTestObject#submit(java.lang.String, int, int)
	 */
	public Object submit(String method, int param1, int param2) {
		// Order is kept: param1 becomes element 0 and param2 becomes element 1.
		return submit(method, new Object[] { new Integer(param1), new Integer(param2) });
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.siebel.ISiebTestObject#submit(java.lang.String, java.lang.String)
	 */
	public Object submit(String method, String param) {
		// A null param still produces a one-element array holding null, which differs from
		// submit(method), where the array itself is null.
		return submit(method, new Object[] { param });
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.siebel.ISiebTestObject#submit(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Object submit(String method, String param1, String param2) {
		return submit(method, new Object[] { param1, param2 });
	}

	/**
	 * Each instance search passes this as the parent to the static helper of the same name, so the
	 * same searches can also run from any TestObject.
	 */
	public TestObject[] getChildren() {
		return getChildren(this);
	}

	public TestObject getChildOfName(String repositoryName) {
		return getChildOfName(this, repositoryName);
	}

	public TestObject getChildOfUIName(String UIName) {
		return getChildOfUIName(this, UIName);
	}

	public TestObject getChildOfNameAndType(String repositoryName, String typeName) {
		return getChildOfNameAndType(this, repositoryName, typeName);
	}

	public TestObject getChildOfUINameAndType(String UIName, String typeName) {
		return getChildOfUINameAndType(this, UIName, typeName);
	}

	public TestObject[] getChildrenOfType(String typeName) {
		return getChildrenOfType(this, typeName);
	}

	public TestObject[] getDescendantsOfName(String repositoryName) {
		return getDescendantsOfName(this, repositoryName);
	}

	public TestObject[] getDescendantsOfUIName(String UIName) {
		return getDescendantsOfUIName(this, UIName);
	}

	public TestObject[] getDescendantsOfType(String typeName) {
		return getDescendantsOfType(this, typeName);
	}

	public TestObject[] getDescendantsOfNameAndType(String repositoryName, String typeName) {
		return getDescendantsOfNameAndType(this, repositoryName, typeName);
	}

	public TestObject[] getDescendantsOfUINameAndType(String UIName, String typeName) {
		return getDescendantsOfUINameAndType(this, UIName, typeName);
	}

	/* the _Static class version of the extension methods */

	protected static TestObject[] getChildren(TestObject parent) {

		// Only the domain property is set, so every direct Siebel child is returned regardless of
		// its class or names.
		Property[] siebelProperties = { new Property(".domain", "Siebel") };

		// atChild limits the search to direct children, and the array from find is returned as is,
		// with no null check.
		TestObject[] results = parent.find(atChild(siebelProperties));

		return results;
	}

	/**
	 * finds the unique child of the parent TestObject that matches the given properties or null
	 */
	protected static TestObject getChildOfName(TestObject parent, String repositoryName) {

		// Pairing the domain with the name keeps non-Siebel children that share that repository
		// name out of the result.
		Property[] siebelProperties = {
				new Property(".domain", "Siebel"),
				new Property("RepositoryName", repositoryName) };

		TestObject[] results = parent.find(atChild(siebelProperties));

		// Null and any count other than one both give null, so two children with the same
		// repository name are treated like none. Callers who need every match use the
		// array-returning searches.
		if (results != null && results.length == 1) {
			return results[0];
		}
		else {
			return null;
		}
	}

	/**
	 * finds the unique child of the parent TestObject that matches the given properties or null
	 */
	protected static TestObject getChildOfUIName(TestObject parent, String UIName) {

		Property[] siebelProperties =
				{
						new Property(".domain", "Siebel"),
						new Property("UIName", UIName) };

		TestObject[] results = parent.find(atChild(siebelProperties));

		if (results != null && results.length == 1) {
			return results[0];
		}
		else {
			return null;
		}
	}

	protected static TestObject getChildOfNameAndType(TestObject parent, String repositoryName, String typeName) {

		// ClassName, set from typeName, narrows the name match to one control class.
		Property[] siebelProperties =
				{
						new Property(".domain", "Siebel"),
						new Property("ClassName", typeName),
						new Property("RepositoryName", repositoryName) };

		TestObject[] results = parent.find(atChild(siebelProperties));

		// For example, one matching button returns that button, but two like-named controls of the
		// same class return null.
		if (results != null && results.length == 1) {
			return results[0];
		}
		else {
			return null;
		}
	}

	protected static TestObject getChildOfUINameAndType(TestObject parent, String UIName, String typeName) {

		Property[] siebelProperties =
				{
						new Property(".domain", "Siebel"),
						new Property("ClassName", typeName),
						new Property("UIName", UIName) };

		TestObject[] results = parent.find(atChild(siebelProperties));

		if (results != null && results.length == 1) {
			return results[0];
		}
		else {
			return null;
		}
	}

	protected static TestObject[] getChildrenOfType(TestObject parent, String typeName) {

		Property[] siebelProperties =
				{
						new Property(".domain", "Siebel"),
						new Property("ClassName", typeName) };

		// There is no uniqueness check here: every direct Siebel child with that ClassName comes
		// back, possibly none.
		TestObject[] results = parent.find(atChild(siebelProperties));

		return results;
	}

	protected static TestObject[] getDescendantsOfName(TestObject parent, String repositoryName) {

		Property[] siebelProperties = {
				new Property(".domain", "Siebel"),
				new Property("RepositoryName", repositoryName) };

		// atDescendant searches the whole subtree below parent rather than only its direct
		// children, and every match is returned.
		TestObject[] results = parent.find(atDescendant(siebelProperties));

		return results;
	}

	protected static TestObject[] getDescendantsOfUIName(TestObject parent, String UIName) {

		Property[] siebelProperties =
				{
						new Property(".domain", "Siebel"),
						new Property("UIName", UIName) };

		TestObject[] results = parent.find(atDescendant(siebelProperties));

		return results;
	}

	protected static TestObject[] getDescendantsOfType(TestObject parent, String typeName) {

		Property[] siebelProperties =
				{
						new Property(".domain", "Siebel"),
						new Property("ClassName", typeName) };

		TestObject[] results = parent.find(atDescendant(siebelProperties));

		return results;
	}

	protected static TestObject[] getDescendantsOfNameAndType(TestObject parent, String repositoryName, String typeName) {

		Property[] siebelProperties =
				{
						new Property(".domain", "Siebel"),
						new Property("ClassName", typeName),
						new Property("RepositoryName", repositoryName) };

		TestObject[] results = parent.find(atDescendant(siebelProperties));

		return results;
	}

	protected static TestObject[] getDescendantsOfUINameAndType(TestObject parent, String UIName, String typeName) {

		Property[] siebelProperties =
				{
						new Property(".domain", "Siebel"),
						new Property("ClassName", typeName),
						new Property("UIName", UIName) };

		TestObject[] results = parent.find(atDescendant(siebelProperties));

		return results;
	}

	/* common routines to extend/shorten the anchor form */

	protected static Anchor atChild(Property[] properties) {
		// The boolean passed to Anchor is true for child searches and false in the atDescendant
		// forms, which mirror these two overloads.
		return new Anchor(true, properties);
	}

	/**
	 * This single-property form wraps one name and value pair, so atChild("UIName", "Save") builds
	 * an anchor with one Property and no domain filter.
	 */
	protected static Anchor atChild(String propName, Object propValue) {
		Property[] properties = { new Property(propName, propValue) };

		return new Anchor(true, properties);
	}

	protected static Anchor atDescendant(Property[] properties) {
		return new Anchor(false, properties);
	}

	protected static Anchor atDescendant(String propName, Object propValue) {
		Property[] properties = { new Property(propName, propValue) };

		return new Anchor(false, properties);
	}
} /* SiebTestObject */
