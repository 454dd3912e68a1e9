package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;

import java.util.Enumeration;

/**
 * <p> A container for data being passed between the framework and a datastore. A
 * simple implementation of <code>ITestData</code>.
 * @see ITestData
 */
public class TestData implements ITestData
{
	private		FtDebug	debug	=	new FtDebug ( "vp" );	//$NON-NLS-1$
	private transient MaskedPropertySet properties = null;

	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String TYPE = "type"; //$NON-NLS-1$
	/**
	 * Public so that subclasses keep their main payload under this key: menu text, the element
	 * list, the object property set.
	 */
	public static final String DATA = "data"; //$NON-NLS-1$

	/**
	 * Metadata lives apart from the property set, so getPropertyKeys and getProperties never
	 * include it.
	 */
	private PropertySet vpMetaData;
	
	
	/** A constructor. Creates an empty instance. */
	public TestData ()
	{
		properties = new MaskedPropertySet ();
		vpMetaData = new PropertySet(); 
	}
	
	/** A constructor.
	 * @param properties A collection of initial values for the object.
	 */
	public TestData (MaskedPropertySet properties)
	{
		// A null set is replaced with an empty one, so no constructor leaves properties null.
		// setPropertySet, however, stores whatever it is given.
		if (properties != null)
			this.properties = properties;
		else
			this.properties = new MaskedPropertySet();
		vpMetaData = new PropertySet(); 
	}
	
	/** Returns the actual data held.
	 * @return The actual data held.
	 */
	public Object getData () { return getPropertyOrNull (DATA); }
	
	/** Assigns the specified artifact to be the actual data held.
	 * @param data The actual data.
	 */
	public void setData ( Object data ) { properties.addProperty(DATA, data, false); }
	
	/** Returns the name of the object (represented by this <code>ITestData</code> object).
	 * @return The name of the object (represented by this <code>ITestData</code> object).
	 */
	public String getName() { return (String) getPropertyOrNull(NAME); }
	
	/** Sets the name of the object (represented by this <code>ITestData</code> object) to
	 * the specified name.
	 * @param name The name of the object (represented by this <code>ITestData</code> object).
	 */
	public void setName (String name) { 
		// A null name is ignored and any earlier name is kept. setDescription, by contrast, stores
		// null as given.
		if ( name != null ) {
			// Name, description and type are stored masked; data is stored unmasked.
			properties.addProperty(NAME, name, true); 
		}
	}
	
	/** Returns the verification point description associated with the actual data.
	 * @return The verification point description associated with the actual data.
	 */ 
	public String getDescription () { return (String) getPropertyOrNull(DESCRIPTION); }
	
	/** Sets the verification point description associated with the actual data.
	 * @param description The description.
	 */ 
	
	public void setDescription (String description) { properties.addProperty(DESCRIPTION, description, true); }
	
	/** Returns the name of the type that defines the data represented by this
	 * <code>ITestData</code> object.
	 * @return The type.
	 */ 
	public String getType () {
		// getType and getDataType read the same key, and setType and setDataType write it. A
		// missing type gives null rather than an exception.
		try {
			return (String)getProperty (TYPE);
		}
		catch (PropertyNotFoundException e) {
			return null;
		}
	}

	/** Returns the name of the type that defines the data represented by this
	 * <code>ITestData</code> object.
	 * @return The type.
	 */ 
	public String getDataType () {
		try {
			return (String)getProperty (TYPE);
		}
		catch (PropertyNotFoundException e) {
			return null;
		}
	}

	
	/** Sets this <code>ITestData</code> object's type (the name of the interface that
	 * defines the operations applicable to the actual data).
	 * @param type The interface name.
	 */ 
	public void setType (String type){ 
		if ( type != null ) { properties.addProperty(TYPE, type, true); }
	}
	
	/** Sets this <code>ITestData</code> object's type (the name of the interface that
	 * defines the operations applicable to the actual data).
	 * @param type The interface name.
	 */ 
	public void setDataType (String type){ 
		if ( type != null ) { properties.addProperty(TYPE, type, true); }
	}
	
	/** Returns the value of the named property.
	 * @param propertyName the name of the property.
	 * @return the value of the property, or null for a missing data property
	 * @throws PropertyNotFoundException if any other property doesn't exist
	 */
	public Object getProperty(String propertyName) {
		IMaskedProperty prop = properties.getProperty(propertyName);
		if (prop == null) {
			// Only the data key is allowed to be absent. Every other missing key throws, so use
			// getPropertyOrNull where absence is normal.
			if (DATA.equals(propertyName)) {
				return null;
			} else {
				throw new PropertyNotFoundException(Message.fmt("vp.test_data.property_not_found", propertyName));
			}
		} else {
			return prop.getValue();
		}
	}
	
	/** Returns the value of the named property without throwing when it is missing.
	 * @return the value or null if not there
	 */
	protected Object getPropertyOrNull(String propertyName) {
		IMaskedProperty prop = properties.getProperty(propertyName);
		if (prop == null) {
			return null;
		} else {
			return prop.getValue();
		}
	}

	/** returns the entire collection of properties
	 * @return the entire collection of properties
	 */
	public MaskedPropertySet getProperties() {
		return properties;
	}
	

	/** Set the value identified by propertyName.
	 * @param propertyName the name identifying the property.
	 * @param value the value of the property.
	 */
	public void setProperty(String propertyName, Object value) {
		setProperty(propertyName, value, false);
	}

	/** Set the property value and if masked
	 * @param propertyName the name identifying the property.
	 * @param value the value of the property.
	 * @param masked if the property is masked
	 */
	public void setProperty(String propertyName, Object value, boolean masked) {
		properties.addProperty(propertyName, value, masked);
	}

	/** Remove a property from the set.
	 * @param propertyName name identifying the property
	 */
	public void removeProperty(String propertyName) {
		if (properties != null)
			properties.deleteProperty(propertyName);
	}

	/** Obtain if the property is masked or not
	 * @param propertyName name identifying the property
	 * @return true if the property is masked
	 */
	public boolean getMasked(String propertyName) {
		try {
			// A missing property surfaces as a NullPointerException here and is rethrown as
			// PropertyNotFoundException.
			return properties.getProperty(propertyName).getMasked();
		} catch ( NullPointerException e ) {
			throw new PropertyNotFoundException(propertyName);	
		}
	}

	/** Set if the property is masked or not
	 * @param propertyName name identifying the property
	 * @param masked identifying whether the property is masked or not
	 */
	public void setMasked(String propertyName, boolean masked) {
		// The stored property must be a MaskedProperty, or the cast throws ClassCastException.
		try {
			((MaskedProperty)properties.getProperty(propertyName)).setMasked(masked);
		} catch ( NullPointerException e ) {
			throw new PropertyNotFoundException(propertyName);	
		}
	}

	/** Returns an array of strings containing the property keys.  If no
	 * attributes are set, then this method will return an array of length zero.
	 * @return the array of property keys.
	 */
	public String[] getPropertyKeys() {
		// Sized by getPropertyCount. If the enumeration is null the array keeps that length,
		// filled with nulls.
		String[] result = new String[properties.getPropertyCount()];
		Enumeration e = properties.getProperties();
		int next = 0;
		if (e != null) {
			while (e.hasMoreElements()) {
				MaskedProperty mp = (MaskedProperty)e.nextElement();
				result[next] = mp.getProperty().toString();
				++next;
			}
		}
		return result;
	}

	/** get the whole property set together
	 * @return the MaskedPropertySet
	 */
	public MaskedPropertySet getPropertySet() {
		return properties;
	}
	
	/** set the whole property set together
	 * @param obj the MaskedPropertySet
	 */
	public void setPropertySet(MaskedPropertySet obj) {
		this.properties = obj;
	}
	
	/** Updates an existing property value to a new value.  If the property
	 * does not already exist, one will be added.
	 * @param propertyName the property to update
	 * @param value the new value
	 */
	public void updateProperty(String propertyName, Object value) {
		debug.debug ( "updateProperty : propertyName=" + propertyName + " , value=" + value );	//$NON-NLS-1$	//$NON-NLS-2$	//$NON-NLS-3$
		// Deleting first means the re-added value is always unmasked, whatever its earlier mask
		// was, because setProperty(name, value) passes false.
		properties.deleteProperty(propertyName);
		setProperty(propertyName, value);
		debug.debug ( "updateProperty: getProperty(" + propertyName + ") = " + getProperty ( propertyName ) ); 	//$NON-NLS-1$	//$NON-NLS-2$	//$NON-NLS-3$
	}
	
	/** Returns something suitable for human readability of this object, no matter
	 * how the object is defined.  This method will attempt to provide as
	 * much information as possible about this object.
	 * @return a brief description of this object.
	 */
	public String toString() {
		// Fallback order is description, then name, then type, then a localized default. A
		// subclass that overrides getDescription changes the first step.
		String s = getDescription();
		if (s != null) {
			return s;
		}
		
		s = getName();
		if (s != null) {
			return s;
		}
		
		s = getDataType();
		if (s != null) {
			return s;
		}
		
		return Message.fmt("vp.testdata.nodescription");
	}
	
	/**
	 * Adds meta data to a verification point.
	 * @param property Key that identifies the meta data.
	 * @param value Value of the meta data.
	 */	
	public void addVPMetaData(String property, Object value)
	{
		// Null keys are ignored on add and remove, and getVPMetaData(null) returns null.
		if(property != null)
			vpMetaData.addProperty(property, value);
	}
	
	/**
	 * Retrieves the property set of user defined meta data.
	 * @return property set of meta data user has added.
	 */
	public PropertySet getVPMetaData()
	{
		return vpMetaData;
	}
	
	/**
	 * Removes a user defined meta data property.
	 * @param property key that identifies the meta data to remove.
	 */
	public void removeVPMetaData(String property)
	{
		if(property != null)
			vpMetaData.deleteProperty(property);
	}
	
	/**
	 * Sets the PropertySet for Meta Data use.
	 * @param metaData PropertySet to use for getVPMetaData(). 
	 */		
	public void setVPMetaData(PropertySet metaData)
	{
		vpMetaData = metaData;
	}
	
	
	/**
	 * Gets the meta data associated with by the given string.
	 * @param property key associated with meta data.
	 * @return meta data associated.
	 */	
	public Object getVPMetaData(String property)
	{
		if(property != null)
			return vpMetaData.getProperty(property);
		else
			return null;
	}

}
