/*
 * Saves a java.awt.Dimension as two integer entries, W and H, in that order. It rebuilds the
 * dimension by position or by name, scores two dimensions 100 when they are equal and 0 otherwise,
 * makes copies, and describes a constructor call that recreates the value. The positional
 * persistIn relies on width being written before height.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Dimension;

/**
 * Persist the state of a Dimension object into persistience as it pertains to the ObjectFinder framework. 
 * Compares functional state of Dimension objects.
 */
public class DimensionValue implements IManageValueClass, IConstructorMethodSpecification{
	/**
	 * Debug channel named "ui".
	 */
	private static final FtDebug debug = new FtDebug("ui");
	private static final String CLASSNAME = "java.awt.Dimension";
	private static final String VALUECLASSNAME = ".Dimension";
   
	/**
	 * Short entry names shared by persistOut and the named persistIn.
	 */
	private static final String WIDTH = "W";
	private static final String HEIGHT = "H";
	
   /**
    * Write the dimension out to persistence.
    * @param obj Object the Dimension to process
    * @param out IPersistOut, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    */
	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager objs) {
		Dimension dim = (Dimension) obj;
		
		// Width first, then height: position 0 is width and position 1 is height.
		out.write(WIDTH, dim.width);
		out.write(HEIGHT, dim.height);
	}

   /**
    * Create Dimension from the values in persistence.
    * @param in IPersistIn, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the Dimension
	* @see #persistOut
    */
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager objs){
		int loc = 0;
		
		// The read order must match persistOut; stored 640 then 480 gives Dimension(640, 480).
		int w = in.readInt(loc++);
		int h = in.readInt(loc++);
		
		return new Dimension(w, h);
	}

   /**
    * Create Dimension from the named values in persistence.
    * @param in IPersistInNamed, the named values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the Dimension
	* @see #persistOut
    */
	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager objs){
		int w = in.readInt(WIDTH);
		int h = in.readInt(HEIGHT);
		
		return new Dimension(w, h);
	}	
	
	/**
	* Compare two Dimension objects.
	* @param obj1 Object, the first dimension
	* @param obj2 Object, the second dimension
	* @param comparer ICompareValueClass, unused
	* @return int, full match (100) or no match (0)
	*/
   public int compare(Object obj1, Object obj2, ICompareValueClass comparer){
		int sim = 0;
		
		// A null obj1 throws NullPointerException when equals is called.
		Dimension dim1 = (Dimension) obj1;
		Dimension dim2 = (Dimension) obj2;
		
        // Dimension.equals needs both width and height to match, so 640x480 against 640x481 scores
        // 0.
        if (dim1.equals(dim2)) {
            sim = 100;
		}
	
		return sim;
	}

	/**
	 * Create a copy of the dimension object. The duplicate object will ensure that the 
	 * states of the two objects are not directly connected.
	 * @param obj Object the Dimension
	 * @return duplicate Object
	 */
	public Object createValue(Object obj) {
		Object copy = null;
		Dimension dim = (Dimension) obj;
		// The width and height fields are copied into a new object, so resizing one does not
		// change the other.
		copy = new Dimension(dim.width, dim.height);
		return copy;
	}

	/**
	 * Get the string to use as the value file name extension.
	 * @return String the value filename suffix
	 */	
	public String getCanonicalName() {
		return VALUECLASSNAME;
	}
    /**
     * Get the name of the Dimension class
	 * @return String the name
     */
    public String getClassName(){return CLASSNAME;}
    
    /**
     * Implement IConstructorMethodSpecification.getConstructorMethodSpecification:
     * Get the method specification to create a constructor for this instance.
     */
    public MethodSpecification getConstructorMethodSpecification(Object obj){
		Dimension dim = (Dimension)obj;
		// Boxed as width then height, the argument order of the Dimension(int, int) constructor.
		return MethodSpecification.valueConstructor(CLASSNAME, new Object[]{new Integer(dim.width), new Integer(dim.height)});
	}
}
