/*
 * Saves a FontInfo as name, size, style and weight entries, storing the bold bit of the style as a
 * weight instead of a style bit. Both persistIn methods turn a weight of at least 700 back into
 * the bold bit. compare averages separate scores for name, style and size. createValue makes
 * copies, and the constructor spec describes a name, style, size call. The write order in
 * persistOut is the positional layout that persistIn reads.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.value.FontInfo;

import java.awt.Font;

/**
 * Persist the state of a FontInfo object into persistience as it pertains to the ObjectFinder framework. 
 * Compares functional state of FontInfo objects.
 */
public class FontInfoValue implements IManageValueClass, IConstructorMethodSpecification{
	private static final String CLASSNAME = "com.bravoria.test.ft.value.FontInfo";
	private static final String VALUECLASSNAME = ".Font";
      
	/**
	 * Weights written to the Wt entry: 0 for normal and 700 for bold.
	 */
	private static final int WEIGHT_NORMAL = 0;
	private static final int WEIGHT_BOLD = 700;
   
	/**
	 * Entry names in write order: name, size, style, weight.
	 */
	private static final String NAME = "Name";
	private static final String SIZE = "Sz";
	private static final String STYLE = "Style";
	private static final String WEIGHT = "Wt";
	
   /**
    * Write the font info out to the values in persistence. The bold style bit is
    * written as a weight instead.
    * @param obj Object the FontInfo to process
    * @param out IPersistOut, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    */
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager objs){
   		FontInfo fi = (FontInfo) obj;
   		
   		out.write(NAME, fi.getName());
   		out.write(SIZE, fi.getSize());
   		
   		// Font.BOLD is bit 1, so BOLD|ITALIC (3) is written as style 2 with weight 700, and plain
   		// ITALIC (2) as style 2 with weight 0.
   		int s = fi.getStyle();
   		int wt = WEIGHT_NORMAL;
   		
   		if ((s & Font.BOLD) == Font.BOLD) {
   			// The bold bit is cleared so the stored style never contains it; persistIn depends on
   			// this when it adds one.
   			s &= ~Font.BOLD;
   			wt = WEIGHT_BOLD;
   		}
   		
		out.write(STYLE, s);
		out.write(WEIGHT, wt);
	}
    

   /**
    * Create FontInfo from the values in persistence.
    * @param in IPersistIn, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the FontInfo
	* @see #persistOut
    */
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager objs){
		int loc = 0;
		
		// Positions follow persistOut: 0 name, 1 size, 2 style, 3 weight.
		String name =  (String)in.read(loc++);
		int size = in.readInt(loc++);
		int style = in.readInt(loc++);
		int weight = in.readInt(loc++);
		
		// Adding one sets the bold bit because persistOut always cleared it: stored style 2 with
		// weight 700 gives 3, BOLD|ITALIC.
		if (weight >= WEIGHT_BOLD){
			style++;
		}
		
		// The FontInfo constructor takes style before size, unlike the stored order.
		return new FontInfo(name, style, size);
	}

   /**
    * Create FontInfo from the named values.
    * @param in IPersistInNamed, the named values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the FontInfo
	* @see #persistOut
    */
	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager objs){
		String name =  (String) in.read(NAME);
		int size = in.readInt(SIZE);
		int style = in.readInt(STYLE);
		int weight = in.readInt(WEIGHT);
		
		// Same bold restore as the positional reader; any weight of 700 or more counts as bold.
		if (weight >= WEIGHT_BOLD){
			style++;
		}

		return new FontInfo(name, style, size);
	}	
	
	/**
	* Compare two FontInfo objects by name, style and size.
	* @param obj1 Object, the first font
	* @param obj2 Object, the second font
	* @param cmp ICompareValueClass used to compare the names
	* @return int, the average similarity of name, style and size
	*/
   public int compare(Object obj1, Object obj2, ICompareValueClass cmp){
		FontInfo fi1 = (FontInfo) obj1;
		FontInfo fi2 = (FontInfo) obj2;
		// cmp scores the names and must not be null.
		int names = cmp.compare(fi1.getName(), fi2.getName());
		int style = (fi1.getStyle() == fi2.getStyle()) ? 100 : 0;	
		int size = (fi1.getSize() == fi2.getSize()) ? 100 : 0;
 		
		// Integer average of three scores: names 80, same style 100, different size 0 gives 180 /
		// 3 = 60.
		return (names + style + size) / 3;
	}

    /**
     * Create a copy of the FontInfo object. The duplicate object will ensure that the 
     * states of the two objects are not directly connected.
     * @param obj Object the FontInfo
	 * @return Object the duplicate
     */
    public Object createValue(Object obj){
		FontInfo fi = null;
    	FontInfo fo = (FontInfo) obj;
    	
    	// A new FontInfo with the same name, style and size, so the two objects share no state.
    	fi = new FontInfo(fo.getName(),
                                   fo.getStyle(),
                                   fo.getSize()
                                 );
    
		return fi;
	}

	/**
	 * Get the string to use as the value file name extension.
     * @return String the name
     */
	public String getCanonicalName() {
		return VALUECLASSNAME;
	}
    /**
     * Get the name of the FontInfo class
	 * @return String the name
     */
    public String getClassName(){return CLASSNAME;}
    
    /**
     * Implement IConstructorMethodSpecification.getConstructorMethodSpecification:
     * Get the method specification to create a constructor for this instance.
     */
    public MethodSpecification getConstructorMethodSpecification(Object obj){
		Font font = (Font)obj;
		// The arguments follow the name, style, size order used by the FontInfo constructor in
		// createValue.
		return MethodSpecification.valueConstructor(CLASSNAME, new Object[]{font.getName(), new Integer(font.getStyle()), new Integer(font.getSize())});
	}
}
