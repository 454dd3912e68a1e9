/*
 * Saves a java.awt.Color as three integer entries R, G and B. It rebuilds the color by position or
 * by name, scores two colors 100 when they are equal and 0 otherwise, makes copies, and describes
 * a constructor call that recreates the value. The positional persistIn depends on persistOut
 * writing red, green and blue in that order.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Color;

/**
 * Persist the state of a Color object into persistience as it pertains to the ObjectFinder framework. 
 * Compares functional state of Color objects.
 */
public class ColorValue implements IManageValueClass, IConstructorMethodSpecification{
	private static final String CLASSNAME = "java.awt.Color";
	private static final String VALUECLASSNAME = ".Color";
   
	/**
	 * Short entry names used by persistOut and the named persistIn.
	 */
	private static final String RED = "R";
	private static final String GREEN = "G";
	private static final String BLUE = "B";
	
   /**
    * Write the color out to the values in persistence.
    * @param obj Object the Color to process
    * @param persist IPersistOut, the values
    * @param objs IAuxiliaryDataManager
    */
   public void persistOut(Object obj, IPersistOut persist, IAuxiliaryDataManager objs){
   		Color color = (Color)obj;

   		// The order red, green, blue sets the positions 0, 1 and 2 that the positional persistIn
   		// reads.
   		persist.write(RED, color.getRed());
		persist.write(GREEN, color.getGreen());
		persist.write(BLUE, color.getBlue());
    }

   /**
    * Create Color from the values in persistence.
    * @param persist IPersistIn, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the Color
	 * @see #persistOut
    */
   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager objs){
   		int loc = 0;
   	
   		// The positions must follow persistOut; for example, written values 255, 128, 0 give back
   		// Color(255, 128, 0).
   		int red = persist.readInt(loc++);
		int green = persist.readInt(loc++);
		int blue = persist.readInt(loc++);
		
   		return new Color(red, green, blue);
   	}

   /**
    * Create Color from the named values in persistence.
    * @param persist IPersistInNamed, the named values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the Color
	 * @see #persistOut
    */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager objs){
		int red = persist.readInt(RED);
		int green = persist.readInt(GREEN);
		int blue = persist.readInt(BLUE);
		
		return new Color(red, green, blue);
	}	
	
	/**
	* Compare two Color objects.
	* @param obj1 Object, the first color
	* @param obj2 Object, the second color
	* @param comparer ICompareValueClass, unused
	* @return int, full match (100) or no match (0)
	*/
   public int compare(Object obj1, Object obj2, ICompareValueClass comparer){
		int sim = 0;
		
		// A null obj1 scores 0, as a null obj2 does.
		if (obj1 == null)
			return sim;
		Color color1 = (Color) obj1;
		Color color2 = (Color) obj2;
		
		// Color.equals compares the packed RGB value, alpha included.
		if (color1.equals(color2)) {
			sim = 100;
		}
	
		return sim;
	}

    /**
     * Create a copy of the Color object. The duplicate object will ensure that the 
     * states of the two objects are not directly connected.
     * @param obj Object the Color
	 * @return duplicate Object
     */
    public Object createValue(Object obj){
		Object copy = null;
		Color color = (Color) obj;
		// The copy is built from the packed int from getRGB, not from the original object.
		copy = new Color(color.getRGB());
		return copy;
	}

	/**
	 * Get the string to use as the value file name extension.
	 */
	public String getCanonicalName() {
		return VALUECLASSNAME;
	}
    /**
     * Get the name of the Color class
	 * @return String the name
     */
    public String getClassName(){return CLASSNAME;}
    
    /**
     * Implement IConstructorMethodSpecification.getConstructorMethodSpecification:
     * Get the method specification to create a constructor for this instance.
     */
    public MethodSpecification getConstructorMethodSpecification(Object obj){
		Color color = (Color)obj;
		// The arguments are boxed in the same red, green, blue order as the Color(int, int, int)
		// constructor.
		return MethodSpecification.valueConstructor(CLASSNAME, new Object[]{new Integer(color.getRed()), new Integer(color.getGreen()), new Integer(color.getBlue())});
	}
}
