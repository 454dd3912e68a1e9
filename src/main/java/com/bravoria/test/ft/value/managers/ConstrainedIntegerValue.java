/*
 * Saves a ConstrainedInteger as three integer entries, Value, LoBound and HiBound, in that order.
 * It rebuilds the value from them, compares two values, makes copies and describes a constructor
 * call. Both persistIn methods read by position, so the write order in persistOut is the layout
 * that the named and the positional input both depend on. Only the value takes part in comparison;
 * the bounds are carried along but ignored there.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.ConstrainedInteger;

/**
 * Persist the state of a ConstrainedInteger object into persistience as it pertains to the ObjectFinder framework.
 * Compares functional state of ConstrainedInteger objects.
 */
public class ConstrainedIntegerValue implements IManageValueClass, IConstructorMethodSpecification{
	/**
	 * Debug channel named "value".
	 */
	private static final FtDebug debug = new FtDebug("value");
	private static final String CLASSNAME = "com.bravoria.test.ft.value.ConstrainedInteger";
	private static final String VALUECLASSNAME = ".ConstrainedInteger";
   
	/**
	 * Entry names written by persistOut.
	 */
	private static final String VALUE = "Value";
	private static final String LOBOUND = "LoBound";
	private static final String HIBOUND = "HiBound";
	
   /**
    * Write the constrained integer out to the values.
    * @param obj Object the ConstrainedInteger to process
    * @param out IPersistOut, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    */
	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager objs) {
		ConstrainedInteger cont = (ConstrainedInteger) obj;
		
		// Written first, so it sits at position 0 for both persistIn methods.
		out.write(VALUE, cont.getValue());
		out.write(LOBOUND, cont.getLoBound());
		out.write(HIBOUND, cont.getHiBound());
	}

   /**
    * Create ConstrainedInteger from the values in persistence.
    * @param in IPersistIn, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the ConstrainedInteger
	* @see #persistOut
    */
	public Object persistIn(IPersistIn in, IAuxiliaryDataManager objs) {
		int loc = 0;
		
		// Positions 0, 1 and 2 hold value, low bound and high bound, matching the constructor's
		// argument order.
		int val = in.readInt(loc++);
		int lo = in.readInt(loc++);
		int hi = in.readInt(loc++);
		
		return new ConstrainedInteger(val, lo, hi);
	}

   /**
    * Create ConstrainedInteger from the named values in persistence, read by position.
    * @param in IPersistInNamed, the named values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the ConstrainedInteger
	* @see #persistOut
    */
	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager objs) {
		int loc = 0;
		
		// The named reader is read by position, not by the VALUE, LOBOUND and HIBOUND names, so
		// the entries must stay in write order.
		int val = in.readInt(loc++);
		int lo = in.readInt(loc++);
		int hi = in.readInt(loc++);
		
		return new ConstrainedInteger(val, lo, hi);
	}	
	
	/**
	* Compare two ConstrainedInteger objects by value only.
	* @param obj1 Object, the first constrained integer
	* @param obj2 Object, the second constrained integer
	* @param comparer ICompareValueClass, unused
	* @return int, full match (100) or no match (0)
	*/
   public int compare(Object obj1, Object obj2, ICompareValueClass comparer){
   	   int sim = 0;
	   
	   ConstrainedInteger intVal1 = (ConstrainedInteger)obj1;
	   ConstrainedInteger intVal2 = (ConstrainedInteger)obj2;
	   
	   // The bounds are ignored here: value 5 with bounds 0..10 and value 5 with bounds 0..100
	   // score 100.
	   if (intVal1.getValue() == intVal2.getValue()){
		   sim = 100;
	   }
	   
	   return sim;
    }

    /**
     * Create a copy of the ConstrainedInteger object. The duplicate object will ensure that the 
     * states of the two objects are not directly connected.
     * @param obj Object the ConstrainedInteger
	 * @return duplicate Object
     */
    public Object createValue(Object obj){
		ConstrainedInteger copy = null;
    	ConstrainedInteger cont = (ConstrainedInteger) obj;
    	
    	// A new instance with the same value and bounds, so later changes to one do not affect the
    	// other.
    	copy = new ConstrainedInteger(cont.getValue(),
                                   cont.getLoBound(),
                                   cont.getHiBound()
                                 );
		return copy;
	}

	/**
     * Get the string to use as the value file name extension.
     */
	public String getCanonicalName() {
		return VALUECLASSNAME;
	}
    /**
     * Get the name of the ConstrainedInteger class
	 * @return String the name
     */
    public String getClassName(){return CLASSNAME;}
    
    /**
     * Implement IConstructorMethodSpecification.getConstructorMethodSpecification:
     * Get the method specification to create a constructor for this instance.
     */
    public MethodSpecification getConstructorMethodSpecification(Object obj){
		ConstrainedInteger cont = (ConstrainedInteger)obj;
		// Boxed as value, low bound and high bound, the same order the ConstrainedInteger
		// constructor takes in persistIn.
		return MethodSpecification.valueConstructor(CLASSNAME, 
			new Object[]{new Integer(cont.getValue()), new Integer(cont.getLoBound()), new Integer(cont.getHiBound())});
	}
}
