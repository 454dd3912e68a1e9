/*
 * Saves a CaptionText as a single "Caption" entry and rebuilds it either by position or by that
 * name. compare scores two captions 100 when equal, 50 when one caption contains the other and 0
 * otherwise. createValue returns null, so this manager never makes copies. persistOut and both
 * persistIn methods must agree on the single entry.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.CaptionText;

/**
 * Persist the state of a CaptionText object into persistience as it pertains to the ObjectFinder framework. 
 * Compares functional state of CaptionText objects.
 * Note that this is not to be confused with caption matching.
 */
public class CaptionTextValue implements IManageValueClass{
	/**
	 * Reported by getClassName as the fully qualified class this manager handles.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.script.CaptionText";
	/**
	 * Suffix used in value file names.
	 */
	private static final String VALUECLASSNAME = ".caption";
   
	/**
	 * Entry name shared by persistOut and the named persistIn.
	 */
	private static final String CAPTION = "Caption";
	
   /**
    * Write the properties out to the values.
    * @param obj Object the CaptionText to process
    * @param out IPersistOut, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    */
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager objs){
		CaptionText capText = (CaptionText) obj;
		
		out.write(CAPTION, capText.getCaption());
	}

   /**
    * Create CaptionText from the values in the order they were written.
    * @param in IPersistIn, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the CaptionText
	 * @see #persistOut
    */
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager objs){
		int loc = 0;
		
		// The caption is the only entry, at position 0, as persistOut writes it.
		String caption =  (String)in.read(loc++);
		
		return new CaptionText(caption);
	}

   /**
    * Create CaptionText from the named values.
    * @param in IPersistInNamed, the named values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the CaptionText
	 * @see #persistOut
    */
	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager objs){
		String caption = (String) in.read(CAPTION);
		
		return new CaptionText(caption);
	}	
	
	/**
	* Compare two CaptionText objects. If the captions match, then return same (100). Else if either 
	* of the captions starts with, ends with, or contains the other; then return similar (50),
	* otherwise none (0).
	* @param obj1 Object, the first caption text
	* @param obj2 Object, the second caption text
	* @param cmp ICompareValueClass, unused
	* @return int, similarity
	*/
   public int compare(Object obj1, Object obj2, ICompareValueClass cmp){
   	// Left at 0 when obj1 is null and obj2 is not, since that case falls through to the final
   	// return.
   	int sim = 0;

		if (obj1 == null) {
			if (obj2 == null) {
				return 100;
			}
		} else {
			if (obj2 == null) {
				return 0;
			}
			CaptionText capText1 = (CaptionText)obj1;
			CaptionText capText2 = (CaptionText)obj2;
			
			// Equality is decided by CaptionText.equals before any substring test.
			if (capText1.equals(capText2)) {
				return 100;	
			}
			
			String caption1 = capText1.getCaption();
			String caption2 = capText2.getCaption();
			
			// Any containment either way gives 50; for example "Save" and "Save As" score 50,
			// while "Open" and "Save" score 0.
			if ((caption1.startsWith(caption2)) ||
					(caption1.endsWith(caption2)) ||
					(caption2.startsWith(caption1)) ||
					(caption2.endsWith(caption1)) ||
					(caption1.indexOf(caption2) != -1) ||
					(caption2.indexOf(caption1) != -1)) {
				sim = 50;
			}
		}
		return sim;
    }

    /**
     * No copy is made of caption text objects.
     * @param obj Object the CaptionText
	 * @return always null
     */
    public Object createValue(Object obj){
		Object copy = null;
		return copy;
	}

	/**
	 * Get the string to use as the value file name extension.
	 */
	public String getValueName(){return VALUECLASSNAME;}
    /**
     * Get the name of the CaptionText
	 * @return String the name
     */
    public String getClassName(){return CLASSNAME;}
    
}
