/*
 * Keeps masked properties in a Vector in insertion order. Names stay unique as long as entries
 * come in through addProperty, which replaces the value and mask of an entry with a matching name
 * in place. Lookups are linear scans that compare names with equals, while append adds the other
 * set's entries by reference and without that check.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class manages a set of verification point masked properties.
 */
public class MaskedPropertySet {

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	private final static FtDebug debug = new FtDebug("vp");

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	private Vector set = null;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Creates an instance of this class
	 */
	public MaskedPropertySet() {
		set = new Vector(24);
	}
	/**
	 * Creates an instance holding every entry of the given table with the given mask state.
	 *
	 * @param lHash   The properties to add.
	 * @param lMasked The mask state of every added property.
	 */
	public MaskedPropertySet(Hashtable lHash, boolean lMasked) {
		// Each key's value is added with the same mask, and the order follows the Hashtable's key
		// enumeration.
		this();
		Object key;
		Enumeration en = lHash.keys();
		while(en.hasMoreElements()) {
			key = en.nextElement();
			addProperty(key, lHash.get(key), lMasked);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Appends the given property to the properties or if a like property exists
	 * the given property replaces the older property value.
	 * 
	 * @param lProperty The name of the property to update.
	 * @param lValue    The value of the property to update.
	 * @param lMasked   'true', if the property value is considered unstable, otherwise false.
	 * 
	 */
	public void addProperty(Object lProperty, Object lValue, boolean lMasked) {
		int count = set.size();
		for(int i=0; i<count; i++) {
			MaskedProperty p = (MaskedProperty) set.elementAt(i);
			// Stored names must not be null, because equals is called on them.
			if(p.getProperty().equals(lProperty)) {
				p.setValue(lValue);
				p.setMasked(lMasked);
				return;
			}
		}
		set.addElement(new MaskedProperty(lProperty, lValue, lMasked));
	}

	/**
	 * Appends the given property to the properties or if a like property exists
	 * the given property replaces the older property value.
	 * 
	 * @param lMaskedProperty A reference to the MaskedProperty to update or add.
	 * 
	 */
	public void addProperty(IMaskedProperty lMaskedProperty) {
		MaskedProperty prop;
		Object lProperty = lMaskedProperty.getProperty();
		int count = set.size();
		for(int i=0; i<count; i++) {
			prop = (MaskedProperty) set.elementAt(i);
			// Existing entries are cast to MaskedProperty; the stored object is updated, and the
			// argument is not put in its place.
			if(prop.getProperty().equals(lProperty)) {
				prop.setValue(lMaskedProperty.getValue());
				prop.setMasked(lMaskedProperty.getMasked());
				return;
			}
		}
		// A new entry stores the given object itself, so later updates through this set also
		// change the caller's object.
		set.addElement(lMaskedProperty);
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
			if(((MaskedProperty) set.elementAt(i)).getProperty().equals(lProperty)) {
				// Only the first entry with that name is removed.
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

	public IMaskedProperty getProperty(int lIndex) {
		// An index outside 0 to count minus 1 makes Vector.elementAt throw
		// ArrayIndexOutOfBoundsException.
		return (IMaskedProperty) set.elementAt(lIndex);
	}

	/**
	 * Retrieves the specified property.
	 *
	 * @param lProperty The name of the property to retrieve.
	 *
	 * @return A reference to the IMaskedProperty object if it 
	 * exists in the PropertySet or null if not.
	 */
	public IMaskedProperty getProperty(Object lProperty) {
		// A null name returns null without scanning.
		if(lProperty != null) {
			final int count = this.getPropertyCount();
			for(int i=0; i<count; i++) {
				MaskedProperty p = (MaskedProperty) set.elementAt(i);
				if(p.getProperty().equals(lProperty)) {
					return p;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Appends all properties of the given set onto this set.
	 *
	 * @param lSrcPropertySet The property set to append.
	 */
	public void append(MaskedPropertySet lSrcPropertySet) {
		if(lSrcPropertySet != null){
			final int count = lSrcPropertySet.getPropertyCount();
			for(int i=0; i<count; i++){
				// Entries are shared, not copied, and may repeat names already present;
				// getProperty(Object) then finds the earlier entry.
				set.addElement(lSrcPropertySet.getProperty(i));
			}
		}
	}

}
