package com.bravoria.test.ft.value.managers;

import java.util.Vector;

/**
 * This class represents the Value Mangager for a Vector object
 */
public class VectorValue implements IManageValueClass
{
    private static final String CLASSNAME = "java.util.Vector";
    private static final String CANONICALNAME = ".Vector";
	
    /**
     * Every element is written under the same name, so order, not name, identifies elements.
     */
    private static final String ELEMENT = "E";
   
	public VectorValue()
	{
	}
    
    /**
     * Output the object
     *
     * @param   theObject       The object to be output
     * @param   persist         Interface Used to output the persistent data
     * @param   auxData         Interface Use to output any auxiliary data (e.g, images)
     */
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
		Vector v = (Vector) theObject;
		// A null vector writes no entries.
		int length = v != null ? v.size() : 0;
		for (int i = 0 ; i < length ; i++) {
			persist.write(ELEMENT, v.elementAt(i), true);
		}
    }

    /**
     * Input the object
     *
     * @param	persist		Interface Used to input the persistent data
     * @param	auxData		Interface Use to input any auxiliary data (e.g, images)
     */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		int length = persist.getItemCount();
        // Zero items reads back as null rather than an empty Vector, so empty and null vectors are
        // not told apart after a round trip.
        Vector v = length != 0 ? new Vector(length) : null;
		for (int i = 0 ; i < length ; i++) {
			v.addElement(persist.read(i));
		}
		return v;
	}

    /**
     * Input the object
     *
     * @param	persist		Interface Used to input the persistent data
     * @param	auxData		Interface Use to input any auxiliary data (e.g, images)
     */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		int length = persist.getItemCount();
		Vector v = length != 0 ? new Vector(length) : null;
		for (int i = 0 ; i < length ; i++) {
			v.addElement(persist.read(i));
		}
		return v;
	}

    /**
     * Compare the two objects
     *
     * @param   left                    The object on the left side of the compare
     * @param   right                   The object on the right side of the compare
     * @param   compareClass    Interface used to compare any child objects
     * @return  An integer that indicates how closely the objects compare: 100 for an exact match.
     */
    public int compare(Object left, Object right, ICompareValueClass compareClass)
    {
		if ((left != null) && (right != null)) {

			if (!(right instanceof Vector)) {
				return 0;
			}

			Vector l = (Vector) left;
			Vector r = (Vector) right;
			int score = 100;

		// Examine the number of intersecting elements
			int size1 = l.size();
			int size2 = r.size();
			int testLength = Math.min(size1, size2);
			int maxLength = Math.max(size1, size2);
			// Each missing or mismatched element costs 100 / maxLength, but at least 1. For sizes
			// 3 and 4 the cost is 25, the score starts at 75, and each of the 3 pairs that differs
			// takes another 25.
			int improvement = maxLength > 0 && 100 / maxLength != 0 ? 100 / maxLength : 1;
            // The flag stays true until some pair matches exactly. If none does, the result is 0
            // whatever the size penalty left; two empty vectors leave it false and score 100.
            boolean diffrenceFound = maxLength > 0;
			if (size1 != size2) {
				score -= improvement * (maxLength - testLength);
			}
			for (int i = 0 ; i < testLength ; i++) {
				if (compareClass.compare(l.elementAt(i), r.elementAt(i)) != 100) {
					score -= improvement;
				} else {
                    diffrenceFound = false;
                }
				// Stops early once the score is used up; a negative score is clamped to 0 below.
				if (score <= 0) {
					break;
				}
			}
            if (diffrenceFound || score < 0 ) {
                score =0;
            }
			return score;
		} else {
			return (left == right) ? 100 : 0;
		}
    }
 
   /**
     * Create a copy of the sourceToCopy object
     *
     * @param sourceToCopy      The object to be copied, if null create new instance
     * @return  Created object
     */
    public Object createValue(Object sourceToCopy)
    {
		return null;
    }
    
    /**
     * @return  The canonical name for this object
     */
    public String getCanonicalName()
    {
		return CANONICALNAME;
    }
    
    /**
     * @return  The name of the class that this object manages
     */
    public String getClassName()
    {
		return CLASSNAME;
    }
}
