package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.FtDebug;

/**
 @implementation:
    Private: Derives from Subitem.
		 Contains a generic value Object.
				Methods:
					public Value(value)		//construct

*/
public class Value extends Subitem {
	/**
	 * May be null; equals and toString handle a null value.
	 */
	protected Object	value = null;
	protected static	FtDebug	debug	= new FtDebug( "RationalTestScript");
	/**
	  * Used to construct a <code>Value</code> object 
	  * @param value The Object to be used in construction of the <code>Value</code> object
    */
	public Value( Object value ) {
		this.value = value;
	}
	/**
	  * Returns the value object
	  * @return The value object
    */
	public Object getValue() {
		return value;
	}
    /**  
     * Compares this object with another object.
     * @param value	  the object to compare with
     * @return       True if objects are equal
     */
	@Override
    public boolean equals( Object value ) {
		// When this value is null, equals is true only for a null argument.
		if ( this.value == null ) {
			if ( value == null ) {
				return true;
			} else {
				return false;
			}
		}
		if ( value instanceof Value ){
			return this.value.equals(((Value)value).value);
        }
		return super.equals(value);
	}
    /**  
	 * Used to get the <code>Value</code> representation as a <code>String</code>
     * @return       the string representation of this object
     */
	@Override
    public String toString() {
		if( value == null ) {
			// A null value prints as "null", without the Value[...] wrapper.
			return "null";
		}
		// For example, an Integer 42 prints Value[42].
		return new StringBuffer( "Value[" ).append( value.toString() ).append( "]" ).toString();
	}
}
