/*
 * Saves an EnumerationType as a "Current" entry followed by one "String" entry per literal, in
 * list order. Both persistIn methods then read the current index at position 0 and the literals
 * from positions 1 onward. compare looks only at the current index, createValue builds a new
 * instance from the index and the literals, and the constructor spec describes the same two
 * arguments. With no literals stored, persistIn returns null.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.EnumerationType;

/**
 * Persist the state of a EnumerationType object into persistience as it pertains to the ObjectFinder framework. 
 * Compares functional state of EnumerationType objects.
 */	
public class EnumerationTypeValue implements IManageValueClass, IConstructorMethodSpecification{
	/**
	 * Debug channel named "value".
	 */
	private static final FtDebug debug = new FtDebug("value");
	private static final String CLASSNAME = "com.bravoria.test.ft.value.EnumerationType";
	private static final String VALUECLASSNAME = ".EnumerationType";
   
	/**
	 * Every literal is written under the same name STRING, so literals are told apart only by
	 * position.
	 */
	private static final String CURRENT = "Current";
	private static final String STRING = "String";
	
   /**
    * Write the enumeration type out to the values.
    * @param obj Object the EnumerationType to process
    * @param out IPersistOut, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    */
	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager objs){
		EnumerationType enumVals = (EnumerationType) obj;

		out.write(CURRENT, enumVals.getCurrentIndex());
		String  elements[] = enumVals.getEnumerationLiterals();
		
		// Literals keep their list order, which persistIn uses to rebuild the array; an empty
		// array writes only the CURRENT entry.
		for (int i = 0; i < elements.length; ++i){
			out.write(STRING, elements[i]);
		}
	}

   /**
    * Create EnumerationType from the values in persistence.
    * @param in IPersistIn, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the EnumerationType, or null if there are no literals
	* @see #persistOut
    */
	public Object persistIn(IPersistIn in, IAuxiliaryDataManager objs){
		int loc = 0;

		// Position 0 is read as the current index, and the literals follow from position 1.
		int current =  in.readInt(loc++);
		int numElements = in.getItemCount();
		
		// The count includes the current entry, so 1 or less means no literals and no object is
		// built.
		if (numElements <= 1){
			return null;
		} else {
			// One slot per literal: with 4 items, positions 1 to 3 fill elements[0] to
			// elements[2].
			String elements[] = new String[numElements - 1];
			
			for (int i = 0; i < numElements - 1; ++i){
				elements[i] = (String) in.read(i + 1);
			}
		
			return new EnumerationType(current, elements);
		}
	}

   /**
    * Create EnumerationType from the named values.
    * @param in IPersistInNamed, the named values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the EnumerationType, or null if there are no literals
	* @see #persistOut
    */
	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager objs){
		int loc = 0;

		// Read by position like the positional reader; every literal shares the name STRING, so a
		// lookup by name could not tell them apart.
		int current =  in.readInt(loc++);
		int numElements = in.getItemCount();
		
		if (numElements <= 1){
			return null;
		} else {
			String elements[] = new String[numElements - 1];
			
			for (int i = 0; i < numElements - 1; ++i){
				elements[i] = (String) in.read(i + 1);
			}
		
			return new EnumerationType(current, elements);
		}
	}	
	
	/**
	* Compare two EnumerationType objects by their current index.
	* @param obj1 Object, the first enumeration type
	* @param obj2 Object, the second enumeration type
	* @param ioi ICompareValueClass, unused
	* @return int, full match (100) or no match (0)
	*/
   public int compare(Object obj1, Object obj2, ICompareValueClass ioi){
   	
   	EnumerationType enum1 = (EnumerationType) obj1;
   	EnumerationType enum2 = (EnumerationType) obj2;
   	
   	// Literal lists are ignored: two values with index 2 score 100 even if their literals differ.
   	return enum1.getCurrentIndex() == enum2.getCurrentIndex() ? 100 : 0;
    }

    /**
     * Create a copy of the EnumerationType object. The duplicate object will ensure that the 
     * states of the two objects are not directly connected.
     * @param obj Object the EnumerationType
	 * @return Object the duplicate
     */
    public Object createValue(Object obj){
		EnumerationType enumeration = (EnumerationType) obj;
		 // The new instance takes the current index and the array returned by
		 // getEnumerationLiterals.
		 Object copy = new EnumerationType( enumeration.getCurrentIndex() , enumeration.getEnumerationLiterals());
		 
		return copy;
	}

	/**
	 * Get the string to use as the value file name extension.
	 * @return String the name
     */
	public String getValueName() {
		return VALUECLASSNAME;
	}
    /**
     * Get the name of the EnumerationType class
	 * @return String the name
     */
    public String getClassName(){return CLASSNAME;}
    
    /**
     * Implement IConstructorMethodSpecification.getConstructorMethodSpecification:
     * Get the method specification to create a constructor for this instance.
     */
    public MethodSpecification getConstructorMethodSpecification(Object obj){
		EnumerationType cont = (EnumerationType)obj;
		// The index is boxed and passed with the literal array, in the argument order createValue
		// uses.
		return MethodSpecification.valueConstructor(CLASSNAME, 
			new Object[]{new Integer(cont.getCurrentIndex()), cont.getEnumerationLiterals()});
	}
}
