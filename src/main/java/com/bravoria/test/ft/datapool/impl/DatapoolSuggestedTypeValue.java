/*
 * Persists a DatapoolSuggestedType as a type code item, a class-name item and, for code 3, one
 * "Enum" item per literal. Class names are shortened to canonical names on write and expanded on
 * read. Each conversion tries a fixed ".String" alias, then XmlPersist, then a converter service
 * found through ServiceBroker, and keeps the name unchanged if none of them answers. The
 * positional reader assumes the write order: code at 0, class name at 1, literals from 2. The
 * named reader also accepts a "ComplexClassName" key and defaults to java.lang.String.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.ft.value.converters.IMapTypeToCanonicalName;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;
import com.bravoria.test.util.ServiceBroker;

public class DatapoolSuggestedTypeValue implements IManageValueClass {

    private static FtDebug debug = new FtDebug("datapool");


    private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolSuggestedType";
    private static final String CANONICALNAME = "DatapoolSuggestedType";
    private static final String TYPECODE = "TypeCode";
    private static final String SUGGESTEDCLASSNAME = "SuggestedClassName";
    private static final String COMPLEXCLASSNAME = "ComplexClassName";
    private static final String ENUM = "Enum";

    public void persistOut(Object obj, IPersistOut persist, IAuxiliaryDataManager auxData) {

        int type = ((DatapoolSuggestedType)obj).getSuggestedType();
        
        persist.write(TYPECODE, type);

        // getSuggestedClassName may return a derived default, such as java.lang.Long for NUMBER
        // with no name. That default is then written as if it had been set explicitly.
        String className = getCanonicalNameFromClassName(((DatapoolSuggestedType)obj).getSuggestedClassName());
        persist.write(SUGGESTEDCLASSNAME, className, true);
        
        // Only code 3 writes literals. getEnumerationLiterals would throw DatapoolException for
        // any other code.
        if (type == 3) {
            String[] literals = ((DatapoolSuggestedType)obj).getEnumerationLiterals();
            // A null literal array writes no Enum items.
            int iEnum = literals != null ? literals.length : 0;
            for (int i = 0; i < iEnum; i++) {
                persist.write(ENUM, literals[i]);
            }
        }
    }

    public Object persistIn (IPersistIn persist, IAuxiliaryDataManager auxData) {
        // Positions must match the order persistOut writes in: type code first, then class name.
        int type = persist.readInt(0);
        DatapoolSuggestedType sType = new DatapoolSuggestedType(type);
        Object o = persist.read(1);
        String localClassName;
        if (o != null) {
        	localClassName = getClassNameFromCanonicalName((String)o);
        }
        else {
        	// A missing class-name item falls back to java.lang.String without any name
        	// conversion.
        	localClassName = "java.lang.String";
        }
        sType.setSuggestedClassName(localClassName);
        
        if (type == 3) {
        	int i;
        	// Everything after the first two items is taken as a literal. For example, 5 items
        	// give 3 literals read from positions 2, 3 and 4.
        	int iEnum = persist.getItemCount() - 2;
        	String literals[] = new String[iEnum];
        	for (i = 0; i < iEnum; i++) {
        		literals[i] = (String)persist.read(i + 2);
        	}
        	// This succeeds because sType was built with type 3.
        	sType.setEnumerationLiterals(literals);
        }
        return sType;
    }
    
    public Object persistIn (IPersistInNamed persist, IAuxiliaryDataManager auxData) {
        int type = persist.readInt(TYPECODE);
        DatapoolSuggestedType sType = new DatapoolSuggestedType(type);
        Object o = persist.read(SUGGESTEDCLASSNAME);
        if (o == null) {
        	// The class name may also be stored under the alternate key. Both keys missing falls
        	// through to the String default.
        	o = persist.read(COMPLEXCLASSNAME); // fall back to the alternate key
        	if (o == null) {
        	    o = "java.lang.String";
        	}
        }
        
        sType.setSuggestedClassName(getClassNameFromCanonicalName((String)o));
        
        if (type == 3)  {
        	// The array has count minus 2 slots and is filled in order only from items named Enum.
        	// Any slot not filled stays null.
        	int iEnum = persist.getItemCount();
        	// The first two items are the type code and the class name.
        	String literals[] = new String[iEnum - 2];
        	int iToSet = 0;
        	int i;
        	for (i = 0; i < iEnum; i++) {
        		String name = persist.getName(i);
        		if (name.equals(ENUM))
        			literals[iToSet++] = (String)persist.read(i);
        	}
        	sType.setEnumerationLiterals(literals);
        }
        return sType;
    }
    
    private String getClassNameFromCanonicalName(String canonicalName) {
        String className = canonicalName;

        // This reverses the ".String" alias that getCanonicalNameFromClassName writes for
        // java.lang.String.
        if (".String".equals(canonicalName)) {
            className = "java.lang.String";
            return className;
        }
        // A non-null answer from XmlPersist wins before the converter service is consulted.
        className = XmlPersist.getFullName(canonicalName);
        if (className != null)
            return className;
            
		// The Class object is loaded once and cached in a static field. The service is then looked
		// up by that interface's name.
		className = 
			((IMapCanonicalNameToType)ServiceBroker.getServiceBroker().
						findService (
							(canonicalNameToTypeClass == null ?
							(canonicalNameToTypeClass = loadClass("com.bravoria.test.ft.value.converters.IMapCanonicalNameToType")) :
							canonicalNameToTypeClass
							).getName()
						   )).getTypeNameForCanonicalName(canonicalName);

		if (className != null)
			return className;
			
        // A name no mapping recognizes is returned unchanged, so it round-trips as written.
        className = canonicalName;
        return className;
    }

    private String getCanonicalNameFromClassName(String className) {
        String canonicalName = className;

        // java.lang.String maps straight to ".String" before XmlPersist is tried.
        if ("java.lang.String".equals(className)) {
            canonicalName = ".String";
            return canonicalName;
        }

        canonicalName = XmlPersist.getSimpleName(className);
        if (canonicalName != null)
            return canonicalName;

		// Same lazy caching as on the read side, using the opposite mapping interface.
		canonicalName = 
			((IMapTypeToCanonicalName)ServiceBroker.getServiceBroker().
						findService (
							(typeToCanonicalNameClass == null ?
							(typeToCanonicalNameClass = loadClass("com.bravoria.test.ft.value.converters.IMapTypeToCanonicalName")) :
							typeToCanonicalNameClass
							).getName()
					  )).getCanonicalNameForTypeName(className);

		if (canonicalName != null)
			return canonicalName;

		canonicalName = className;
        return canonicalName;
    }
    
    /**
     * Always 0, so any two suggested types compare as equal.
     */
    public int compare(Object obj1, Object obj2, ICompareValueClass compObj) {
        return 0;
    }

    public Object createValue(Object obj) {
        return null;
    }

    public java.lang.String getCanonicalName() {
        return CANONICALNAME;
    }

    public java.lang.String getClassName() {
        return CLASSNAME;
    }


  /**
   * Both fields stay null until the first conversion reaches the service lookup.
   */
  static Class canonicalNameToTypeClass;
  static Class typeToCanonicalNameClass;
  /**
   * A ClassNotFoundException is rethrown as NoClassDefFoundError, so a missing interface surfaces
   * as an Error rather than a checked exception.
   */
  static Class loadClass(String className) {
  	try {
		return Class.forName(className);
	} catch (ClassNotFoundException cnfe) {
		throw new NoClassDefFoundError(cnfe.getMessage());
	}
  }
}
