/*
 * Keeps every piece of test data as named entries in one MaskedPropertySet, where each entry holds
 * a value and a masked flag. The name, description, type and data live under fixed keys, and
 * callers may add further keys through setProperty. Reads go through getProperty, which throws for
 * an absent key other than DATA, or through getPropertyOrNull, which returns null instead.
 * toString picks the first non-null of description, name and type, so a subclass that overrides
 * getDescription also changes what toString returns.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;

import java.util.Enumeration;

/**
 * Base class for all the different types of test data.
 * 
 * It provides a container for the data, plus some other items, such as the
 * name, description and type of the test data, all stored in a masked
 * property set.
 *  
 */
public class TestData implements ITestData
{

	/**
	 * The single store behind every accessor, and the object that getPropertySet returns as is.
	 * Both constructors leave it non-null, but setPropertySet assigns whatever it is given.
	 */
	private transient MaskedPropertySet properties = null;

	/**
	 * Name of the test data.
	 */
	private static final String NAME = "name";

	/**
	 * Description of the test data.
	 */
	private static final String DESCRIPTION = "description";

	/**
	 * Type of the test data.
	 */
	private static final String TYPE = "type";

	/**
	 * Key of the data property.
	 */
	public static final String DATA = "data";

	/**
	 * Constructor for the TestData object.
	 */
	public TestData()
	{
		super();
		// An empty set is created here so that every getter can look keys up without a null check
		// on the set itself.
		properties = new MaskedPropertySet( );
	}

	/**
	 * Constructor for the TestData object.
	 * 
	 * @param s
	 *            containing properties.
	 */
	public TestData( MaskedPropertySet s )
	{
		super();
		// A null argument falls back to a fresh empty set rather than keeping null.
		if (s != null)
			properties = s;
		else
			properties = new MaskedPropertySet( );
	}

	/**
	 * Gets the data within this test data object.
	 * 
	 * @return the generic object representation of the test data.
	 */
	public Object getData()
	{
	  // Uses getPropertyOrNull, so data that was never set reads as null instead of throwing.
	  return getPropertyOrNull(DATA);
	}

	/**
	 * Sets the test data to the generic object passed in.
	 * 
	 * @param o
	 *            the generic object representation of test data.
	 */
	public void setData(Object o )
	{
	  // Data is stored unmasked, while the name, description and type setters below store their
	  // values masked.
	  properties.addProperty(DATA, o, false);
	}

	/**
	 * Gets the name of the test data.
	 * 
	 * @return name
	 */
	public String getName()
	{
		return (String) getPropertyOrNull( NAME );
	}

	/**
	 * Sets the name of the test data.
	 * 
	 * @param name -
	 *            the name of the test data.
	 */
	public void setName(String name)
	{
		properties.addProperty( NAME, name, true );
	}

	/**
	 * Retrieves the description of the test data.
	 * 
	 * @return the current description of the test data.
	 */
	public String getDescription()
	{
		return (String) getPropertyOrNull( DESCRIPTION );
	}

	/**
	 * Sets the description of the test data object.
	 * 
	 * @param description -
	 *            the current description of the test data.
	 */
	public void setDescription(String description)
	{
		properties.addProperty( DESCRIPTION, description, true);
	}

	/**
	 * Retrieves the type of the test data object.
	 * 
	 * @return the type, null if unspecified.
	 */
	public String getType()
	{
		String t = null;
		try
		{
			// getProperty throws PropertyNotFoundException for an absent key. Catching it here
			// makes an unset type read as null, the same result getPropertyOrNull would give.
			t = (String) getProperty( TYPE );
		}
		catch (PropertyNotFoundException e)
		{

		}
		return t;
	}

	/**
	 * Sets the type of the test data objects.
	 * 
	 * @param type -
	 *            the type of the data
	 */
	public void setType(String type)
	{
		properties.addProperty( TYPE, type, true );
	}

	/**
	 * Retrieves the information stored with the test data.
	 * Throws com.bravoria.test.ft.PropertyNotFoundException if the property is
	 * not found.
	 * 
	 * @param name
	 *            the string key for the property.
	 * @return The value of the property.
	 */
	public Object getProperty(String name)
	{
		// A null lookup result means the key was never added.
		IProperty temp = (IProperty) properties.getProperty( name);
		if (temp == null){
		  // The data property is not required
		  if (DATA.equals(name)) {
		      // DATA is the one key that may be absent without an exception, so getData and
		      // getProperty(DATA) agree on null.
		      return null;
		  }
			throw new PropertyNotFoundException( Message.fmt("vp.test_data.property_not_found", name) );
		} else return temp.getValue();
	}
	
	/**
	 * Variant that never throws for a missing key; most getters in this package read through it.
	 */
	protected  Object getPropertyOrNull(String name) {
	    IProperty temp = (IProperty) properties.getProperty( name);
	    return temp == null ? null : temp.getValue();
	}

	/**
	 * Stores information associated with the test data.
	 * 
	 * @param name
	 *            the key for the property.
	 * @param o
	 *            the Object value of the property.
	 */
	public void setProperty(String name, Object o )
	{
		// Properties stored through this overload are always unmasked.
		setProperty( name, o, false );
	}

	/**
	 * Stores information associated with the test data.
	 * 
	 * @param name
	 *            key for the property.
	 * @param o
	 *            value of the property.
	 * @param isMasked
	 *            whether the property is masked.
	 */
	public void setProperty( String name, Object o, boolean isMasked )
	{
		properties.addProperty( name, o, isMasked );
	}

	/**
	 * Retrieves whether a property, referenced by key, is masked.
	 * 
	 * @param name
	 *            key for the property.
	 * @return true, if the property is masked.
	 */
	public boolean getMasked(String name)
	{
	  try {
	    // For an unknown key the lookup returns null and the chained getMasked call raises
	    // NullPointerException. That exception is turned into PropertyNotFoundException carrying
	    // the key name.
	    return properties.getProperty( name).getMasked();
	  } catch (NullPointerException ex) {
	      throw new PropertyNotFoundException(name);
	  }
	}

	/**
	 * Modifies the masked flag on a property, referenced by key.
	 * 
	 * @param name
	 *            key of the property.
	 * @param state
	 *            true, if the property should be masked.
	 */
	public void setMasked( String name, boolean state)
	{
	  // Same pattern as getMasked: a missing key surfaces as PropertyNotFoundException, and the
	  // cast requires the stored property to be a MaskedProperty.
	  try {
	      ((MaskedProperty) properties.getProperty( name)).setMasked(state);
	      return;
	  } catch (NullPointerException ex) {
        throw new PropertyNotFoundException(name);
      }
	}
	/**
	 * Retrieves the keys for all of the current properties set.
	 * 
	 * @return String array of keys.
	 */
	public String[] getPropertyKeys()
	{
		// The array is sized from the property count before enumerating, so the enumeration is
		// expected to yield exactly that many entries.
		String[] value = new String[properties.getPropertyCount()];
		Enumeration locEnum = properties.getProperties();
		int ind = 0;
		// If the set returns no enumeration, the result keeps its full length but every slot stays
		// null.
		if (locEnum != null)
		{
			while (locEnum.hasMoreElements())
			{
				// Each key is taken from the entry's getProperty() through toString().
				value[ind] = ((MaskedProperty) locEnum.nextElement()).getProperty().toString();
				ind++;
			}
		}
		return value;
	}

	/**
	 * This method should NOT be used directly by users of this API.
	 * 
	 * @return the properties set of this test data.
	 */
	public MaskedPropertySet getPropertySet()
	{
		// Returns the live set, so changes made through it are seen by every accessor of this
		// object.
		return properties;
	}

	/**
	 * This method should NOT be used directly by users of this API.
	 *  
	 */
	public void setPropertySet(MaskedPropertySet s)
	{
		this.properties = s;
	}

	/**
	 * Returns a string representation of this item. If there is no description
	 * or name, the type is returned. If that is null, then the "no description"
	 * message is returned.
	 * 
	 * @return String representation of this test data.
	 */
	public String toString()
	{
		// For example, with no description, the name "Login" and the type "list", this returns
		// "Login". Only when all three are null does it return the formatted no-description
		// message.
		String value = getDescription();
		if (value != null)
		{
			return value;
		}
		value = getName();
		if (value != null)
		{
			return value;
		}
		value = getType();
		if (value != null)
			return value;
		else
		{
			return Message.fmt( "vp.testdata.nodescription" );
		}
	}
}
