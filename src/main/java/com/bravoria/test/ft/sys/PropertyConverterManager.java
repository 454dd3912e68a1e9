/*
 * Keeps a VM-wide list of property-to-converter-class pairs in SpyMemory under the key
 * PropertyConverters, and registers them with RegisteredConverters. Each pair is a two-slot
 * SpyVector with the property at index 0 and the converter class name at index 1. The pairs are
 * held in the static myConverters list, which init binds lazily to the shared SpyMemory entry or
 * creates. Callers add pairs one at a time or in bulk from a PropertyConverterManager2, where a
 * later add for the same property replaces the earlier one. They then call register to push every
 * pair into RegisteredConverters.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * PropertyConverterManager manages property converters on the java side.
 * The property converters specify a property to converter class 
 * association.
 * 
 *  The static methods register property converters with SpyMemory,
 *  which is shared per vm, so the converters are kept only once for
 *  each vm.
 *
 * @see com.bravoria.test.ft.value.property.IConvertPropertyClass
 * @see com.bravoria.test.ft.sys.RegisteredConverters
 */
public class PropertyConverterManager {

    /**
     * These are the slot positions inside each pair SpyVector. setProperty, setClassname and the
     * two getters all go through them.
     */
    private static final int PROPERTY_INDEX = 0;
    private static final int CLASSNAME_INDEX = 1;

    private static final String PROPERTYCONVERTERS_KEY = "PropertyConverters";

    private static FtDebug debug = new FtDebug("propertyConverterManager");

	/**
	 * Cached handle to the shared SpyMemory list. It stays null until init or
	 * getPropertyConverters binds it.
	 */
	private static SpyVector myConverters = null;


    //----------------------------------------
    //      object lifecycle methods
    //----------------------------------------
	public PropertyConverterManager() {
		// Instances hold no state of their own. Building one only makes sure the shared list is
		// bound or created.
		init();
	}

	////////////////////////////////
    //  static accessor methods   //
    ////////////////////////////////
	/**
	 * Methods for checking to see if PropertyConverters have already been loaded.
	 *
	 * @return true if the property converters exist in SpyMemory
	 */
	static public boolean isLoaded() {
		// This checks SpyMemory directly rather than myConverters, so it sees the shared entry
		// even before this class has cached it.
		return (SpyMemory.locate(PROPERTYCONVERTERS_KEY) != null);
	}

	/**
	 * Methods for managing property converters
	 */
	public static SpyVector getPropertyConverters() {
		// Unlike init, this never creates the list, so it returns null while nothing is stored
		// under PropertyConverters.
		if ( myConverters == null) {
			myConverters = (SpyVector)SpyMemory.locate(PROPERTYCONVERTERS_KEY);
		}
		return myConverters;
	}

    /**
     * Adds one pair unless the property or class name is null or empty, or a value manager already
     * specifies the property. An existing pair for the same property is removed first, so the
     * latest add wins.
     */
    public static void add(String property, String classname) {
        if (myConverters == null)
            init();

        //------------------------------------------
        //  Verify parameters.
        //------------------------------------------
        if (property == null || property.length() == 0) {
            return;
        }

        //------------------------------------------
        //  Verify the converter classname.
        //------------------------------------------
        if (classname == null || classname.length() == 0 ||
            !isPropertyConverterTargetClassValid(classname)) {
            return;
        }
        //------------------------------------------
        //  A ValueManager takes precedence over a PropertyConverter.
        //  If this property _IS_ specified by a ValueManager, do not
        //  add a PropertyConverter.
        //------------------------------------------
        if (ValueManagerManager.isValueManagerWhichSpecifiesTheProperty(property)) {
            return;
        }

        //------------------------------------------
        //  Prevent duplicate entries; keep only most
        //  recent entry.  Remove old.
        //------------------------------------------
        removePropertyConverter(property);

        //------------------------------------------
        //  Add new association to myConverters.
        //  Key: <property, converter associations>
        //------------------------------------------
        SpyVector newPropertyConverter = new SpyVector(0);
        setProperty(newPropertyConverter, property);
        setClassname(newPropertyConverter, classname);
        myConverters.addElement(newPropertyConverter);
    }

    /**
     * Feeds every PropertyConverter2 of every component model through add(String, String), so each
     * pair gets the same checks and the last pair for a property, across all models, wins. A null
     * argument adds nothing but still binds the shared list through init.
     */
    public static void add(PropertyConverterManager2 propertyConverters2) {
        if (myConverters == null)
            init();
        if (propertyConverters2 == null)
            return;

        Enumeration componentModels = propertyConverters2.getComponentModels();
        while (componentModels.hasMoreElements()) {

            //---------------------------------------
            //  For each componentModel, get all the
            //  property converters.
            //---------------------------------------
            Vector converters = ((ComponentModel)componentModels.nextElement()).getObjects();
            int numConverters = converters.size();
            for (int i = 0; i < numConverters; i++) {
                PropertyConverter2 converter = (PropertyConverter2)converters.elementAt(i);
                PropertyConverterManager.add(converter.getProperty(), converter.getClassname());
            }
        }
    }

    /**
     * removeConvertersSpecifyingSameClass removes any property converters
     * whose property is property1 or property2.
     * 
     * @param property1 property associated with converter class
     * @param property2 property associated with the same converter class
     * @param converterClass the class which converts property1 and property2
     */
    public static void removeConvertersSpecifyingSameClass(String property1, String property2, String converterClass) {
        // This method does not call init, so myConverters must already be bound. It walks
        // backwards so that remove(i) does not shift entries still to be visited. Unlike
        // removePropertyConverter, it removes every pair whose property matches either argument,
        // not just the first.
        for(int i=myConverters.size()-1; i>=0; i--) {
            SpyVector propertyConverter = (SpyVector)myConverters.get(i);
            String property = getProperty(propertyConverter);
            if (property.equals(property1) || property.equals(property2)) {
                getClassname(propertyConverter);
                propertyConverter.free();
                myConverters.remove(i);
            }
        }
    }

    /**
     * Register the property converters with the static registration table:
     * com.bravoria.test.ft.sys.RegisteredConverters.
     */
    /**
     * The property converters of a component model; this manager keeps one list for all models.
     */
    public static SpyVector getPropertyConvertersForComponentModel(String componentModel) {
        if (myConverters == null)
            init();
        return myConverters;
    }

    /**
     * As removeConvertersSpecifyingSameClass(String,String,String), on the given model's list.
     */
    public static void removeConvertersSpecifyingSameClass(SpyVector propertyConverters, String property1,
        String property2, String converterClass) {
        if (myConverters == null)
            init();
        removeConvertersSpecifyingSameClass(property1, property2, converterClass);
    }

    /**
     * Writes each property and its converter class to the debug trace.
     */
    public static void logPropertyConverters() {
        if (getPropertyConverters() == null)
            return;
        for (int i = 0; i < myConverters.size(); i++) {
            SpyVector propertyConverter = (SpyVector)myConverters.get(i);
            debug.debug("property converter: " + getProperty(propertyConverter) + " = " + getClassname(propertyConverter));
        }
    }

    public static void register() {
        // Pairs are registered in list order. If no list existed, init creates an empty one and
        // nothing is registered.
        debug.debug("register property converters");
        if (myConverters == null)
            init();

        int converterlen = myConverters.size();
        for (int i = 0; i < converterlen; i++) {
            SpyVector propertyConverter = (SpyVector)myConverters.get(i);
            String property = getProperty(propertyConverter);
            String classname = getClassname(propertyConverter);
            RegisteredConverters.addPropertyConverter(property, classname);
        }
    }

    /**
     * Binds myConverters to the SpyMemory entry under PropertyConverters, or creates a new
     * SpyVector with that key when none exists. The cast assumes that whatever is stored under
     * that key is a SpyVector.
     */
    private static void init() {
		//------------------------------------------
		//  Get/create the table for non-persisted
		//  converters.
		//------------------------------------------
		if (myConverters == null) {
			SpyMemory sm = SpyMemory.locate(PROPERTYCONVERTERS_KEY);
			if (sm == null) {
				myConverters = new SpyVector(PROPERTYCONVERTERS_KEY, 0);
			} else {
				myConverters = (SpyVector)sm;
			}
		}
    }

    /**
     * Removes only the first pair whose property matches and stops at once, which also keeps the
     * forward loop from reading past the shortened list. Because add always removes before
     * appending, at most one pair per property exists when entries come only through add.
     */
    private static void removePropertyConverter(String property) {
        int converterlen = myConverters.size();
        for (int i = 0; i < converterlen; i++) {
            SpyVector propertyConverter = (SpyVector)myConverters.get(i);
            String s = getProperty(propertyConverter);
            if (property.equals(s)) {
                propertyConverter.free();
                myConverters.remove(i);
                break;
            }
        }
    }

    private static boolean isPropertyConverterTargetClassValid(String classname) {
        boolean validTargetClass = true;
    return validTargetClass;
    }

	private static void setProperty(SpyVector propertyConverter, String property) {
		propertyConverter.setElementAt(property, PROPERTY_INDEX);
	}

	private static void setClassname(SpyVector propertyConverter, String classname) {
		propertyConverter.setElementAt(classname, CLASSNAME_INDEX);
	}

	private static String getProperty(SpyVector propertyConverter)
	{
		return (String)propertyConverter.get(PROPERTY_INDEX);
	}

	private static String getClassname(SpyVector propertyConverter)
	{
		return (String)propertyConverter.get(CLASSNAME_INDEX);
	}
}
