package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataProperties;
import com.bravoria.test.ft.vp.VerificationPointException;

import java.util.Enumeration;
import java.util.Hashtable;

/** Test data holding the properties of an object as a
 * <code>MaskedPropertySet</code>, stored as the data of this test data.
 * @see ITestDataProperties
 */
public class TestDataProperties extends TestData implements ITestDataProperties {
	/**
	 * Category values for setCatagory.
	 */
	public static final String ALL = ".ALL"; //$NON-NLS-1$
	public static final String STANDARD = ".STANDARD"; //$NON-NLS-1$
	/**
	 * setCatagory and getCatagory use this exact key; renaming it changes which property they
	 * read.
	 */
	private static final String CATAGORY =	".catagory"; //$NON-NLS-1$
	
	/**
	 * Mirrors the data property. setObjectProperties and setData keep the two in step. Writing the
	 * data key directly through setProperty or updateProperty does not update this field.
	 */
	private MaskedPropertySet propertyData = null;

	/** A constructor. Creates an empty instance. */
	public TestDataProperties () {
		super();
		propertyData = new MaskedPropertySet();
		setProperty(DATA, propertyData);
	}

	/** A constructor.
	 * Takes the object properties from the data of the given test data properties.
	 */
	public TestDataProperties (MaskedPropertySet testDataProperties)
	{
		super(testDataProperties);
		// Without a data property this stays null, and the object property methods throw
		// NullPointerException until setData or setObjectProperties is called.
		propertyData = (MaskedPropertySet)getPropertyOrNull(DATA);
	}

	/** Constructor to initialize both the TestData properties and the object properties
	 * @param testDataProperties set containing TestData values
	 * @param propertyData set containing Object Property values
	 */
	public TestDataProperties (MaskedPropertySet testDataProperties, MaskedPropertySet propertyData) {
		super(testDataProperties);
		this.propertyData = propertyData;
		// Set the data in the parent to the object properties
		setProperty(DATA, propertyData);
	}

	// Set the object properties
	public void setObjectProperties(MaskedPropertySet objectProps)
	{
		propertyData = objectProps;
		// Set the data in the parent to the object properties
		setProperty(DATA, propertyData);
	}
	
	public void setData(Object data)
	{
		// Accepts only a MaskedPropertySet or a Hashtable, which is converted with false as its
		// flag. Anything else, null included, throws VerificationPointException.
		if (data instanceof MaskedPropertySet) {
			setObjectProperties((MaskedPropertySet)data);
		} else if (data instanceof Hashtable) {
			setObjectProperties(new MaskedPropertySet((Hashtable)data, false));
		} else {
			throw new VerificationPointException(Message.fmt("vp.test_data_properties.invalid_init"));
		}
	}

	// Set an object property
	public void setObjectProperty ( String propertyName, Object value, boolean masked) {
		propertyData.addProperty(propertyName, value, masked);
	}

	public void setObjectProperty (IMaskedProperty item) {
		propertyData.addProperty(item);
	}

	// Get the count of object properties
	public int getObjectPropertyCount() {
		return propertyData.getPropertyCount();
	}

	// Obtain the object properties
	public Enumeration getObjectProperties() {
		return propertyData.getProperties();
	}

	// Obtain a particular object property
	public IMaskedProperty getObjectProperty( int index) {
		return propertyData.getProperty(index);
	}

	// Obtain a particular object property
	public IMaskedProperty getObjectProperty(String prop_name) {
		return propertyData.getProperty(prop_name);
	}

	/** Sets the catagory.
	 *	This catagorizes the properties as ALL or STANDARD
	 */
	public void setCatagory(String catagory) {
		setProperty(CATAGORY, catagory, true);
	}

	/** Returns the catagory.
	 *	This catagorizes the properties as ALL or STANDARD
	 */
	public String getCatagory() {
		// Throws PropertyNotFoundException if no category was ever set.
		return (String)getProperty(CATAGORY);
	}
}
