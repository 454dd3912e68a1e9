package com.bravoria.test.ft.script;

/**
*	This class represents an oject area in a graphical image.
*
*/
public class Area extends Value
{

    /**
     * <p>
     * Constructs a Area with the supplied area.
     *
     * @param area - the area
     */
    public Area(Subitem area)
        { super(area); }



    /**
     * <p>
     * Returns the area associated with this Area.
     * 
     * @return the area associated with this Area.
     */
    public Subitem getArea()
        { return (Subitem)getValue(); }



    /**
     * Compares two Area objects for equality.
     * A <code>null</code> argument equals this Area only if its value
     * is <code>null</code>; another Area is equal if it has an equal
     * associated area.
     *
     * @param   other   the object to compare this Area against.
     * @return  <code>true</code> if the objects are equal;
     *          <code>false</code> otherwise.
     * @see     java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object other)
    {
        // Null equals this Area only when the stored value is null.
        if (other == null)
        {
                if (getValue() == null)
                        return true;
                else
                        return false;
        } 
        else if (other instanceof Area)
	{
	        // Delegates to the Subitem's equals when this area is non-null.
	        return getArea() == null ? ((Area)other).getArea() == null : getArea().equals(((Area)other).getArea());
	}
	else
	{
	        // Any object that is not an Area falls back to Value's comparison.
	        return super.equals(other);
	}
    }


    /**
     * Generate a description of this area.
     *
     * @return a string representation of the area.
     */
    public String toString() {
        return "atArea(" + getValue() + ")";
    }


}
