/*
 * Keeps named properties in a Vector in insertion order. addProperty replaces the value of an
 * entry with an equal name in place, so names stay unique unless entries arrive through append.
 * Lookups scan linearly with equals, and FtVerificationPointData uses this class for its top-level
 * keyed data.
 */
package com.bravoria.test.ft.vp.impl;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A class listing all the details for an object to maintain a list
 * of properties for an object.
 */
public class PropertySet {

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	private Vector set = null;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Creates an instance of this class
	 */
	public PropertySet() {
		set = new Vector(24);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Appends the given property to the properties or if a like property exists
	 * the given property replaces the older property value.
	 * 
	 * @param lProperty The name of the property to update.
	 * @param lValue    The value of the property to update.
	 * 
	 */
	public void addProperty(Object lProperty, Object lValue) {
		int count = set.size();
		for(int i=0; i<count; i++) {
			Property p = (Property) set.elementAt(i);
			// Stored names must not be null because equals is called on them, and existing entries
			// are cast to Property.
			if(p.getProperty().equals(lProperty)) {
				p.setValue(lValue);
				return;
			}
		}
		set.addElement(new Property(lProperty, lValue));
	}

	/**
	 * Appends the given property to the properties or if a like property exists
	 * the given property replaces the older property value.
	 * 
	 * @param lProperty A reference to the IProperty to update or add.
	 * 
	 */
	public void addProperty(IProperty lProperty) {
		Property prop;
		Object name = lProperty.getProperty();
		int count = set.size();
		for(int i=0; i<count; i++) {
			prop = (Property) set.elementAt(i);
			// When the name already exists, only the value is copied into the stored entry and the
			// argument itself is not kept; otherwise the argument is stored by reference.
			if(prop.getProperty().equals(name)) {
				prop.setValue(lProperty.getValue());
				return;
			}
		}
		set.addElement(lProperty);
	}

	/**
	 * Removes the property from the property set.
	 * 
	 * @param lProperty The name of the property to remove.
	 * 
	 */
	public void deleteProperty(Object lProperty) {
		int count = set.size();
		for(int i=0; i<count; i++) {
			if(((Property) set.elementAt(i)).getProperty().equals(lProperty)) {
				// Only the first match is removed.
				set.removeElementAt(i);
				break;
			}
		}
	}

	/**
	 * Returns the list of defined properties.
	 *
	 * @return A list of defined properties.
	 */
	public Enumeration getProperties() {
		return set.elements();
	}

	public int getPropertyCount() {
		return set.size();
	}

	public IProperty getProperty(int lIndex) {
		return (IProperty) set.elementAt(lIndex);
	}

	/**
	 * Retrieves the specified property.
	 *
	 * @param lProperty The name of the property to retrieve.
	 *
	 * @return A reference to the IProperty object if it 
	 *         exists in the PropertySet or null if not.
	 */
	public IProperty getProperty(Object lProperty) {
		// A null name gives null.
		if(lProperty != null) {
			final int count = this.getPropertyCount();
			for(int i=0; i<count; i++) {
				Property p = (Property) set.elementAt(i);
				if(p.getProperty().equals(lProperty)) {
					return p;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Appends the src property set onto the main property set stored in this object.
	 * 
	 * @param lSrcPropertySet The source property set to append to the main property set.
	 */
	public void append(PropertySet lSrcPropertySet) {
		if(lSrcPropertySet != null){
			final int count = lSrcPropertySet.getPropertyCount();
			for(int i=0; i<count; i++){
				// Entries are shared, not copied, and names already present are not merged.
				set.addElement(lSrcPropertySet.getProperty(i));
			}
		}
	}

}
