/*
 * Converts arrays to and from the persisted value form, boxing primitive arrays on the way out and
 * unboxing them on the way in. persistOut writes a class label under "Class", followed by one "E"
 * item per element. Both persistIn variants read that label back, map it through the
 * canonical-name service, build an array one shorter than the item count, and fill it element by
 * element. Two name-mapping services are looked up once at class load and shared by all instances;
 * when either is absent, the matching helper passes names through unchanged. compare scores two
 * arrays from 0 to 100 by element matches and length difference.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.ft.value.converters.IMapTypeToCanonicalName;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.lang.reflect.Array;

public class ObjectArrayValue implements IManageValueClass {

	private static FtDebug debug = new FtDebug("ObjectArrayValue");
	
	private static final String CLASSNAME = "[Ljava.lang.Object;";
	private static final String CANONICALNAME = ".objArray";
	/**
	 * Item names in the persisted form: the class label is written once under CLASS, then each
	 * element under ELEMENT, and the named persistIn relies on ELEMENT to tell elements apart from
	 * the label.
	 */
	private static final String CLASS = "Class";
	private static final String ELEMENT = "E";
	private static IMapCanonicalNameToType  mapCanonicalToType;
	private static IMapTypeToCanonicalName mapTypeToCanonical;

	/**
	 * Caches of the two resolved interface classes; the static block fills each one only if it is
	 * still null.
	 */
	static Class classMapCanonicalToType;
	static Class classMapTypeToCanonical;
	static {
		// Each service is found by its fully qualified interface name; a missing interface class
		// is rethrown as NoClassDefFoundError, so class initialization fails.
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		java.lang.Class serviceClass = classMapCanonicalToType;
		if (serviceClass == null)
		 {
		  try {
			    serviceClass = Class.forName("com.bravoria.test.ft.value.converters.IMapCanonicalNameToType");
		  }
		  catch(ClassNotFoundException x) {
		     throw new NoClassDefFoundError(x.getMessage());
		  }  
		  classMapCanonicalToType =	serviceClass;
		  }
		  mapCanonicalToType =	(IMapCanonicalNameToType)serviceBroker.findService(serviceClass.getName());
		
		IServiceBroker serviceBroker1 = ServiceBroker.getServiceBroker();
		java.lang.Class serviceClassType = classMapTypeToCanonical;
		if (serviceClassType == null)
		 {
		  try {
			    serviceClassType = Class.forName("com.bravoria.test.ft.value.converters.IMapTypeToCanonicalName");
		  }
		  catch(ClassNotFoundException x) {
		     throw new NoClassDefFoundError(x.getMessage());
		  }
		  classMapTypeToCanonical =	serviceClassType;
		  }
		  mapTypeToCanonical =	(IMapTypeToCanonicalName)serviceBroker1.findService(serviceClassType.getName());
		
	}
	
	/**
	 * Primitive arrays are first boxed into a wrapper array of the same length (int[] to
	 * Integer[], long[] to Long[], and so on), so that every element can be written as an object;
	 * any other array is used as is.
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		Class theClass = theObject.getClass();
		Class theComponentClass = theClass.getComponentType();
		String className = theComponentClass.getName();

		Object[] objs;
		int length;
		
		if (theComponentClass == int.class) {
			int [] bases = (int [])theObject;
			length = bases.length;
			objs = new Integer[length];
			for (int i = 0; i < length; i++) {
				objs[i] = new Integer(bases[i]);
			}
		} else if (theComponentClass == long.class) {
			long [] bases = (long [])theObject;
			length = bases.length;
			objs = new Long[length];
			for (int i = 0; i < length; i++) {
				objs[i] = new Long(bases[i]);
			}			
		} else if (theComponentClass == boolean.class) {
			boolean [] bases = (boolean [])theObject;
			length = bases.length;
			objs = new Boolean[length];
			for (int i = 0; i < length; i++) {
				objs[i] = new Boolean(bases[i]);
			}			
		} else if (theComponentClass == byte.class) {
			byte [] bases = (byte [])theObject;
			length = bases.length;
			objs = new Byte[length];
			for (int i = 0; i < length; i++) {
				objs[i] = new Byte(bases[i]);
			}			
		} else if (theComponentClass == char.class) {
			char [] bases = (char [])theObject;
			length = bases.length;
			objs = new Character[length];
			for (int i = 0; i < length; i++) {
				objs[i] = new Character(bases[i]);
			}			
		} else if (theComponentClass == short.class) {
			short [] bases = (short [])theObject;
			length = bases.length;
			objs = new Short[length];
			for (int i = 0; i < length; i++) {
				objs[i] = new Short(bases[i]);
			}
		} else if (theComponentClass == float.class) {
			float [] bases = (float [])theObject;
			length = bases.length;
			objs = new Float[length];
			for (int i = 0; i < length; i++) {
				objs[i] = new Float(bases[i]);
			}
		} else if (theComponentClass == double.class) {
			double [] bases = (double [])theObject;
			length = bases.length;
			objs = new Double[length];
			for (int i = 0; i < length; i++) {
				objs[i] = new Double(bases[i]);
			}
		} else {	
			objs = (Object[]) theObject;
			length = (objs == null) ? 0 : objs.length;
		}	
		
		// From here on, theClass is the boxed array's class, e.g. Integer[] for an int[] input,
		// and that is what the canonical-name fallbacks receive.
		theClass = objs.getClass();
		
		// arrays of non-value classes are written as arrays of TestObjects
		if (!className.equals("java.lang.Object") &&
				!RegisteredConverters.isValueClass(theComponentClass) &&
				!RegisteredConverters.hasRegisteredValueConverter(theComponentClass)) {
			if (FtDebug.DEBUG)
				debug.verbose("persistOut - change nonValue class[] to TestObject[]: " + theClass.getName());
			className = "[LTestObject;";
		} else if (theComponentClass.isPrimitive()) {
			className = XmlPersist.getSimpleName(className);
			if (className == null || className == "") {
				className = getCanonicalFromClassName(theClass);
			} else {
               className = "[" + className;
            }
		}  else {
		    // Covers Object[] and arrays of value or converter-backed classes, labelled through
		    // the component's canonical name.
		    className = getCanonicalFromClassName(theClass);
        }

		if (FtDebug.DEBUG)
			debug.verbose("persistOut: " + className + "  array length = " + length);

        // The label has to come first: the positional persistIn reads it as item 0, and the named
        // one looks it up under CLASS.
        persist.write(CLASS, className);
		
		for (int i = 0; i < length; i++) {
			persist.write(ELEMENT, objs[i], true);
		}
	}

	/**
	 * Only array classes are rewritten, to "[L" + the canonical component name + ";". With no
	 * mapping service, or for a class that is not an array, the JVM name is returned.
	 */
	private String getCanonicalFromClassName(Class aClass) {
		String result = aClass.getName();
		
		if (mapTypeToCanonical != null) {
			if (aClass.isArray()) {
				Class theComponentClass = aClass.getComponentType();
				String className = mapTypeToCanonical.getCanonicalNameForType(theComponentClass);
				StringBuffer sb = new StringBuffer("[L");
				sb.append(className);
				sb.append(';');
				result = sb.toString();
			}
		}
		return result;
	}
	
	/**
	 * Reverses getCanonicalFromClassName: the text between the leading "[L" and the final
	 * character is mapped back to a type, so "[Lx;" with x mapped to type T becomes "[L" + T's
	 * name + ";". Unmapped names, and labels that do not start with "[L" such as the primitive "["
	 * labels, pass through unchanged.
	 */
	private String getClassNameFromCanonical(String canonicalName) {
		String result = canonicalName;
		if (mapCanonicalToType != null) {
			if (canonicalName.startsWith("[L")) {
				String className = canonicalName.substring(2, canonicalName.length()-1);
				Class theClass = mapCanonicalToType.getTypeForCanonicalName(className);
				if (theClass!=null) {
					StringBuffer sb = new StringBuffer("[L");
					sb.append(theClass.getName());
					sb.append(';');
					result = sb.toString();
				}
			}
		}
		return result;
	}
	
	/**
	 * Item 0 is the class label and items 1 to count-1 are the elements, so with 4 items a
	 * 3-element array is built and slot i-1 takes item i. A count of 0 or 1 returns null rather
	 * than an empty array.
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		Object newArray;
		
		String className = (String)persist.read(0);	// item label 0 is the className
        className = getClassNameFromCanonical(className);

		// the item count includes the className item, so the array
		// holds one element less than the number of items
		int length = persist.getItemCount();
		if (FtDebug.DEBUG)
			debug.verbose("persistIn: " + className + "  array length = " + length);
			
		if (length <= 1)  // nothing to do?
			return null;

		// The component type of the array built here decides which typed reader below fills it.
		newArray = FtReflection.invokeArrayConstructorExt(className, length-1);
		
		if (FtDebug.DEBUG)
			debug.verbose("persistIn: " + className + "  array constructor = " + newArray);
			
		Class theComponentClass = newArray.getClass().getComponentType();

		if (theComponentClass != null && theComponentClass.isPrimitive()) {
			if (theComponentClass == int.class) {
				int [] bases = (int []) newArray;
				for (int i=1; i < length; i++ ) {
					bases[i-1] = persist.readInt(i);
				}
			} else if (theComponentClass == long.class) {
				long [] bases = (long []) newArray;
				for (int i=1; i < length; i++ ) {
					bases[i-1] = persist.readLong(i);
				}
			} else if (theComponentClass == boolean.class) {
				boolean [] bases = (boolean []) newArray;
				for (int i=1; i < length; i++ ) {
					bases[i-1] = persist.readBoolean(i);
				}				
			} else if (theComponentClass == byte.class) {
				byte [] bases = (byte []) newArray;
				for (int i=1; i < length; i++ ) {
					bases[i-1] = persist.readByte(i);
				}
			} else if (theComponentClass == char.class) {
				char [] bases = (char []) newArray;
				for (int i=1; i < length; i++ ) {
					bases[i-1] = persist.readChar(i);
				}
			} else if (theComponentClass == short.class) {
				short [] bases = (short []) newArray;
				for (int i=1; i < length; i++ ) {
					bases[i-1] = persist.readShort(i);
				}
			} else if (theComponentClass == float.class) {
				float [] bases = (float []) newArray;
				for (int i=1; i < length; i++ ) {
					bases[i-1] = persist.readFloat(i);
				}
			} else if (theComponentClass == double.class) {
				double [] bases = (double []) newArray;
				for (int i=1; i < length; i++ ) {
					bases[i-1] = persist.readDouble(i);
				}

			} else {
				throw new Error("ObjectArrayValue - Unspported Primitive type" + theComponentClass);
			} 
		
		} else {
			Object[] objs = (Object[])newArray;
			for (int i=1; i < length; i++) {
				objs[i-1] = persist.read(i);
			}
		}
		return newArray;
	}

	/**
	 * Scans every item and copies only those named ELEMENT, in order, into slots 0, 1, 2 and so
	 * on. Because the array is sized count-1, the input must hold exactly one non-element item,
	 * the class label.
	 */
	public Object persistIn(IPersistInNamed persist,
		IAuxiliaryDataManager auxData)
	{
		Object newArray; 
	   
		String className = (String)persist.read(CLASS);	// the className is stored under CLASS
		className = getClassNameFromCanonical(className);
   
		int length = persist.getItemCount();
		if (length <= 1)  // nothing to do?
		   return null;
	
		newArray = FtReflection.invokeArrayConstructorExt(className, length-1);
		Class theComponentClass = newArray.getClass().getComponentType();
	
		int nIndex = 0;
	
		if (theComponentClass != null && theComponentClass.isPrimitive()) {
			if (theComponentClass == int.class) {
				int [] bases = (int []) newArray;
				for (int i=0; i < length; i++ ) {
					if (persist.getName(i).equals(ELEMENT)) {
						bases[nIndex++] = persist.readInt(i);
					}
				}
			} else if (theComponentClass == long.class) {
				long [] bases = (long []) newArray;
				for (int i=0; i < length; i++ ) {
					if (persist.getName(i).equals(ELEMENT)) {
						bases[nIndex++] = persist.readLong(i);
					}
				}
			} else if (theComponentClass == boolean.class) {
				boolean [] bases = (boolean []) newArray;
				for (int i=0; i < length; i++ ) {
					if (persist.getName(i).equals(ELEMENT)) {
						bases[nIndex++] = persist.readBoolean(i);
					}
				}				
			} else if (theComponentClass == byte.class) {
				byte [] bases = (byte []) newArray;
				for (int i=0; i < length; i++ ) {
					if (persist.getName(i).equals(ELEMENT)) {
						bases[nIndex++] = persist.readByte(i);
					}
				}
			} else if (theComponentClass == char.class) {
				char [] bases = (char []) newArray;
				for (int i=0; i < length; i++ ) {
					if (persist.getName(i).equals(ELEMENT)) {
						bases[nIndex++] = persist.readChar(i);
					}
				}
			} else if (theComponentClass == short.class) {
				short [] bases = (short []) newArray;
				for (int i=0; i < length; i++ ) {
					if (persist.getName(i).equals(ELEMENT)) {
						bases[nIndex++] = persist.readShort(i);
					}
				}
			} else if (theComponentClass == float.class) {
				float [] bases = (float []) newArray;
				for (int i=0; i < length; i++ ) {
					if (persist.getName(i).equals(ELEMENT)) {
						bases[nIndex++] = persist.readFloat(i);
					}
				}
			} else if (theComponentClass == double.class) {
				double [] bases = (double []) newArray;
				for (int i=0; i < length; i++ ) {
					if (persist.getName(i).equals(ELEMENT)) {
						bases[nIndex++] = persist.readDouble(i);
					}
				}
	
			} else {
				throw new Error("ObjectArrayValue - Unspported Primitive type" + theComponentClass);
			} 
		
		} else {
			Object[] objs = (Object[])newArray;
			for (int i=0; i < length; i++) {
				if (persist.getName(i).equals(ELEMENT)) {
					objs[nIndex++] = persist.read(i);
				}
			}
		}
		return newArray;
	}

	/**
	 * Each element is worth the ceiling of 100 / longer length, and each missing position or
	 * unequal pair (a compare result other than 100) costs that much, with the score floored at 0.
	 * For lengths 3 and 2 that is 34 per item: 100 - 34 = 66 for the missing element, and one
	 * unequal pair among the two compared drops it to 32. Two nulls or two empty arrays score 100,
	 * and a single null scores 0.
	 */
	public int compare(Object wso, Object c, ICompareValueClass compare) {
		int matched = 0;
		if (wso == null || c == null) {
			matched = 0;
			if (wso == c)
				matched = 100;
		} else {
			
			matched = 100;
			int dim = Array.getLength(wso);
			int dimc = Array.getLength(c);
	
			int dimToCompare = Math.min(dim, dimc);
	
			int points = 100;
			int maxDim = Math.max(dim, dimc);
			if (maxDim == 0)  // two empty arrays match
				return 100;
			// (100 + maxDim - 1) / maxDim is the integer ceiling of 100 / maxDim, e.g. 34 for 3
			// elements, so when every element fails the total cost reaches at least 100.
			int pointsPerItem = (100 + (maxDim-1)) / maxDim ;
			if (dim != dimc)
				points = 100 - (pointsPerItem * (maxDim-dimToCompare));
	
			for (int i = 0; i < dimToCompare; i++) {
				int compareValue = compare.compare(Array.get(wso, i), Array.get(c, i));
				if (compareValue != 100)
					points = points - pointsPerItem;
				// Stops comparing once the score is used up; the clamp below turns any negative
				// remainder into 0.
				if (points <= 0)
					break;
			}
		
			if (points < 0)
				points = 0;
			matched = points;
		}
		return matched;
	}

	/**
	 * Always returns null; sourceToCopy is not used.
	 */
	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}
	
	public String getClassName() {
		return CLASSNAME;
	}
}
