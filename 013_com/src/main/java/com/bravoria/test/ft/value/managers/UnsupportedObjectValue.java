/*
 * Carries values of otherwise unhandled classes as UnsupportedObject, a set of named properties
 * plus a canonical name. persistOut writes each property as an item named after it, and the
 * readers build an UnsupportedObject from all items, so any stream can be read back without
 * knowing the source class. compare checks the first value's properties one by one against the
 * second value. That value may be another UnsupportedObject or an ordinary object whose properties
 * are read through JavaBeanProperties.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.domain.java.JavaBeanProperties;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.UnsupportedObject;

/**
 * This class manages the persistance of the UnsupportedObject class.
 */
public class UnsupportedObjectValue implements IManageValueClass {

	private final static String CLASSNAME = "com.bravoria.test.ft.value.UnsupportedObject";
	private final static String CANONICALNAME = ".UnsupportedObject";

	/**
	 * Set only by the one-argument constructor; used only to choose what getValueName returns.
	 */
	private UnsupportedObject theUnsupportedObject = null; 
	
	public UnsupportedObjectValue() {
		theUnsupportedObject = null;
	}

	public UnsupportedObjectValue(UnsupportedObject theObject) {
		theUnsupportedObject = theObject;
	}
	/**
	 * Persist out
	 */
	public void persistOut(Object obj, IPersistOut writer, IAuxiliaryDataManager auxData) {
		UnsupportedObject aUnsupportedObject = (UnsupportedObject) obj;
		if (aUnsupportedObject != null) {
			String[] myKeys = aUnsupportedObject.getPropertyNames();
			// Each property becomes one item whose name is the property name.
			for (int i = 0; i < myKeys.length; ++i) {
				writer.write(myKeys[i], aUnsupportedObject.getProperty(myKeys[i]),true);
			}
		}
	}

	/**
	 * Persist in 
	 */
	public Object persistIn(IPersistIn reader, IAuxiliaryDataManager auxData) {
		int len = reader.getItemCount();
		// Indexed streams carry no names, so properties are keyed "0", "1" and so on by position,
		// and the default canonical name is used.
		UnsupportedObject relocatedObject = new UnsupportedObject(CANONICALNAME);
		for (int i = 0; i < len; i++) {
			relocatedObject.setProperty(Integer.toString(i),reader.read(i));
		}
		
		return relocatedObject;
	}

	/**
	 * Persist in named
	 */
	public Object persistIn(IPersistInNamed reader, IAuxiliaryDataManager auxData) {
		int len = reader.getItemCount();
		// Keeps the reader's canonical name and item names, so a named round trip preserves the
		// original property names.
		UnsupportedObject relocatedObject = new UnsupportedObject(reader.getCanonicalName());
		for (int i = 0; i < len; i++) {
			relocatedObject.setProperty(reader.getName(i),reader.read(i));
		}
		
		return relocatedObject;
	}

	/**
	 * Compare two UnsupportedObject
	 */
	public int compare(Object arg0, Object arg1, ICompareValueClass arg2) {
		//A missing value never matches
		if (arg1 == null) {
			return(0);
		}
		UnsupportedObject myObject = (UnsupportedObject) arg0; 
		boolean bothAreUnsupported = (arg1 instanceof UnsupportedObject);
		if (bothAreUnsupported) {
			// Two UnsupportedObjects with different canonical names never match, whatever their
			// properties.
			if (!myObject.getCanonicalName().equals(((UnsupportedObject) arg1).getCanonicalName())) {
				//Canonical names do not match
				return(0);
			}
		}
		//Test all the props
		String[] myKeys = myObject.getPropertyNames();
		// Every property of the first value must score exactly 100, and the first lower score
		// returns 0. Properties present only on the second value are never checked.
		for (int i = 0; i < myKeys.length; ++i) {
			int compareValue = arg2.compare(myObject.getProperty(myKeys[i]),bothAreUnsupported ? ((UnsupportedObject) arg1).getProperty(myKeys[i]) : getProperty(arg1, myKeys[i]));
			if (compareValue != 100) {
				return(0);
			}
		}
		return 100;
	}

	/*
	 * Safe version that just returns null if the property getter fails
	 */
	private Object getProperty(Object anObject, String aPropertyName) {
		Object retObj = null;
		try {
			// Any Throwable from the getter is caught and turned into null, so a missing bean
			// property compares as null instead of ending the comparison.
			retObj = JavaBeanProperties.getProperty(anObject, aPropertyName);
		} 
		catch (Throwable t) {
			if (FtDebug.DEBUG) {
				FtDebug debug = new FtDebug("value");
				debug.stackTrace("UnsupportedObject: getProeprty ",t,1);
			}
			retObj = null;
		}
		return retObj;
	}
	/**
	 * Not supported; always returns null.
	 */
	public Object createValue(Object arg0) {
		return null;
	}

	/**
	 * Canonical name
	 */
	public String getValueName() {
		if (theUnsupportedObject != null) {
			return theUnsupportedObject.getCanonicalName();
		}
		//Return the default
		return CANONICALNAME;
	}

	/**
	 * Class name
	 */
	public String getClassName() {
		return CLASSNAME;
	}
}
