/*
 * Describes a test object for verification data using two separate stores. testObject is a
 * PropertySet of identifying properties such as "#scriptname" and persistent mapped-object values.
 * properties is a MaskedPropertySet of user properties, each with a mask flag, that also holds the
 * attached test data under DATA and DATATYPE. Either store may be null until first written; most
 * setters create the masked set on demand, and most getters return null or a default when it is
 * absent. Children are kept in a singly linked list of Child cells with head, tail and count, and
 * getMappedTestObject can rebuild an IMappedTestObject from testObject.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The class containing the representation of an object for test data.
 */
public class TestObjectProperties implements ITestObjectDescriptor {

	public static FtDebug debug = new FtDebug("vp"); //$NON-NLS-1$

	/**
	 * These are reserved names in the masked set: DATA holds the ITestData value and DATATYPE its
	 * type name, both written by setData.
	 */
	public final static String DATA = ".DATA"; //$NON-NLS-1$

	public final static String DATATYPE = ".DATATYPE"; //$NON-NLS-1$

	/**
	 * This contains the properties of an object and its values.
	 */
	private PropertySet testObject = null;

	/**
	 * User-specified properties, each with a mask flag.
	 */
	private MaskedPropertySet properties = null;

	/**
	 * The mapped test object these properties describe.
	 */
	private IMappedTestObject mappedTestObject = null;

	/**
	 * Linked list containing children test data.
	 */
	private Child firstChild = null;

	/**
	 * Linked list containing children test data.
	 */
	private Child lastChild = null;

	/**
	 * Number of elements for the linked list for children (linked by above).
	 */
	private int childCount = 0;

	/**
	 * Flag signifying whether or not the properties should be masked;
	 */
	private boolean masked = true;

	/**
	 * Field with the temporary name of the test object.
	 */
	private transient String transientName = null;

	/**
	 * Test object that sets the properties needed.
	 */
	public TestObjectProperties(PropertySet testObject, MaskedPropertySet properties) {
		super();
		this.testObject = testObject;
		this.properties = properties;
	}

	/**
	 * Builds the test object properties from a mapped test object.
	 */
	public TestObjectProperties(IMappedTestObject temp, ScriptCommandFlags f, IScriptDefinition definition, MaskedPropertySet properties) {
		super();
		this.properties = properties;
		mappedTestObject = temp;
		// testObject must exist before setTestObjectProperties adds entries to it.
		testObject = new PropertySet();
		setTestObjectProperties(temp, f, definition);
		// temp must be non-null for this constructor even though setTestObjectProperties tolerates
		// null, because getProperty is called on it directly; the "##temp" value must be a String
		// or null because of the cast.
		transientName = (String) temp.getProperty("##temp");
	}

	/**
	 * Copies the script name, state flags and persistent properties of the
	 * mapped test object into the testObject property set.
	 */
	private void setTestObjectProperties(IMappedTestObject temp, ScriptCommandFlags f, IScriptDefinition definition) {

		this.mappedTestObject = temp;
		// A null object leaves testObject empty; definition is used only past this check, so it
		// must be non-null whenever temp is.
		if (temp == null)
			return;

		// Set the script name and state in special properties.
		String scrCommandName = definition.getTestObjectName(temp);
		testObject.addProperty("#scriptname", scrCommandName);
		// The flags are stored only when given; otherwise no ".testObjectState" entry exists.
		if (f != null)
			testObject.addProperty(".testObjectState", f);

		// add all persistent properties; mapped test object values are
		// stored by their script name

		String[] props = temp.getPropertyNames();
		int propsLength = (props != null) ? props.length : 0;
		String name = null;
		Object value = null;
		for (int n = 0; n < propsLength; n++) {
			name = props[n];
			if (temp.isPersistentProperty(name)) {
				value = temp.getProperty(name);
				// A property whose value is another mapped object is stored as that object's
				// script name, so testObject holds names instead of object references.
				if (value instanceof IMappedTestObject) {
					testObject.addProperty(name, definition.getTestObjectName((IMappedTestObject) value));
				} else {
					testObject.addProperty(name, value);
				}
			}
		}
	}

	/**
	 * Test object that sets the properties needed.
	 */
	public TestObjectProperties(PropertySet testObject) {
		// properties stays null until a setter creates it.
		this(testObject, null);
	}

	public TestObjectProperties(IMappedTestObject temp, ScriptCommandFlags f, IScriptDefinition definition) {
		this(temp, f, definition, null);
	}

	public PropertySet getTestObject() {
		return testObject;
	}

	public Object getTestObjectProperty(String name) {
		IProperty p = testObject.getProperty(name);
		return (p != null) ? p.getValue() : null;
	}

	public void setTestObjectProperty(String name, Object value) {
		testObject.addProperty(name, value);
	}

	public void setProperties(MaskedPropertySet properties) {
		// When a set already exists, the new one is appended to it; otherwise the given set is
		// adopted by reference, so later writes through this object also change the caller's set.
		if (this.properties == null) {
			this.properties = properties;
		} else {
			this.properties.append(properties);
		}
	}

	public void setProperties(Hashtable props) {
		if (props == null)
			return;
		if (properties == null)
			properties = new MaskedPropertySet();

		Enumeration e = props.keys();
		Object key = null;
		while (e.hasMoreElements()) {
			key = e.nextElement();
			// Every Hashtable entry is added as masked (true), and its key is kept as whatever
			// object the table holds.
			properties.addProperty(key, props.get(key), true);
		}
	}

	public MaskedPropertySet getProperties() {
		return properties;
	}

	public void setProperty(String name, Object value, boolean masked) {
		if (properties == null)
			properties = new MaskedPropertySet();
		properties.addProperty(name, value, masked);
	}

	public Object getProperty(String name) {
		if (properties != null) {
			IProperty p = properties.getProperty(name);
			return p != null ? p.getValue() : null;
		} else {
			return null;
		}
	}

	public boolean getMasked(String name) {	
		if (properties != null) {
			IMaskedProperty p = properties.getProperty(name);
			// An absent property, or no set at all, counts as masked.
			return p != null ? p.getMasked() : true;
		}else
			return true;
	}

	public IMaskedProperty getPropertyAttributes(String name) {
		if (properties == null) {
			return null;

		} else {
			return properties.getProperty(name);
		}
	}

	public void setData(ITestData testData, String type) {
		if (properties == null)
			properties = new MaskedPropertySet(); // lazy initialize

		// The data itself is stored unmasked and its type name masked.
		properties.addProperty(DATA, testData, false);
		properties.addProperty(DATATYPE, type, true);
	}

	public ITestData getData() {
		if (properties == null) {
			return null;
		} else {
			IProperty p = properties.getProperty(DATA);
			return p == null ? null : (ITestData) p.getValue();
		}
	}

	public String getDataType() {
		if (properties == null || properties.getProperty(DATATYPE) == null) {
			return null;
		} else {
			return (String) properties.getProperty(DATATYPE).getValue();
		}
	}

	public void setMasked(boolean m) {
		masked = m;
	}

	public boolean getMasked() {
		return masked;
	}

	public void setParent(ITestObjectDescriptor parent) {
		//not doing anything
	}

	public ITestObjectDescriptor getParent() {
		// setParent ignores its argument and this method always returns null, so every instance
		// behaves as a root.
		return null; // always the root
	}

	public void addChild(ITestObjectDescriptor child) {
		// Appending at lastChild keeps insertion order without walking the list; firstChild is
		// null exactly when childCount is 0.
		Child c = new Child(child);
		if (firstChild == null) {
			firstChild = c;
		} else {
			lastChild.setNext(c);
		}
		lastChild = c;
		childCount++;
	}

	public ITestObjectDescriptor[] getChildren() {
		if (firstChild == null) {
			return new TestObjectProperties[0];
		}

		// The runtime type of the result array is TestObjectProperties[], so each child must be a
		// TestObjectProperties, or storing it throws ArrayStoreException.
		ITestObjectDescriptor[] kids = new TestObjectProperties[childCount];
		Child temp = firstChild;
		for (int i = 0; i < childCount; i++) {
			kids[i] = temp.getChild();
			temp = temp.getNext();
		}

		return kids;
	}

	public String toString() {
		String domain = getPropertyText("#domain"); //$NON-NLS-1$
		String name = getPropertyText("#name"); //$NON-NLS-1$
		String clazz = getPropertyText(".class"); //$NON-NLS-1$
		// Falls back to "##temp" when "#name" is missing or empty. For example, #name "ok",
		// #domain "D" and .class "C" give "ok: domain=D: class=C", and missing values print as
		// "null".
		if (name == null || name.equals("")) { //$NON-NLS-1$
			name = getPropertyText("##temp"); //$NON-NLS-1$
		}
		StringBuffer buf = new StringBuffer();
		buf.append(name);
		buf.append(": "); //$NON-NLS-1$
		buf.append("domain"); //$NON-NLS-1$
		buf.append("="); //$NON-NLS-1$
		buf.append(domain);
		buf.append(": "); //$NON-NLS-1$
		buf.append("class"); //$NON-NLS-1$
		buf.append("="); //$NON-NLS-1$
		buf.append(clazz);
		return buf.toString();
	}

	private String getPropertyText(String propName) {
		if (testObject == null)
			return null;
		IProperty p = testObject.getProperty(propName);
		if (p != null) {
			Object val = p.getValue();
			if (val != null) {
				return val.toString();
			}
		}
		return null;
	}

	/**
	 * Returns the mapped test object, building it from the testObject
	 * properties if it is not yet set.
	 */
	public IMappedTestObject getMappedTestObject() {
		// The built object is cached in mappedTestObject, so once it exists, later changes to
		// testObject are not reflected in it.
		if (mappedTestObject != null)
			return mappedTestObject;

		if (testObject == null)
			return null;
		mappedTestObject = new MappedTestObject();
		Enumeration prsE = testObject.getProperties();
		IProperty prStr;
		while (prsE.hasMoreElements()) {
			prStr = (IProperty) prsE.nextElement();
			String name = prStr.getProperty().toString();
			Object val = prStr.getValue();
			// "#state" integers become Booleans: 0 maps to false and any other value, such as 2,
			// maps to true; all other values pass through unchanged.
			if (name.equals("#state") && (val instanceof Integer)) { //$NON-NLS-1$
				val = new Boolean(((Integer) val).intValue() != 0);
			}
			mappedTestObject.setProperty(name, val, 0);
		}

		return mappedTestObject;
	}

	/**
	 * Each Child is a cell of the singly linked child list; the class is non-static, so each cell
	 * also keeps a reference to its owning TestObjectProperties.
	 */
	public class Child {

		ITestObjectDescriptor child;
		Child next = null;

		public Child(ITestObjectDescriptor child) {
			super();
			this.child = child;
		}

		public ITestObjectDescriptor getChild() {
			return child;
		}

		public void setNext(Child next) {
			this.next = next;
		}

		public Child getNext() {
			return next;
		}

	}

}
