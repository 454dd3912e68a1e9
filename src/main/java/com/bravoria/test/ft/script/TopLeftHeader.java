package com.bravoria.test.ft.script;

/**
	 TopLeftHeader class refine operation for identifying an object by Top Left Header.
	 for use inside Test Script
*/
public class TopLeftHeader extends Header
{
	public TopLeftHeader (Subitem header) {
		super(header);
	}
	/** 
	 Used to get the Subitem header.
	 @return the Subitem header
	 */
	public Subitem getHeader() 
	{
		// Casts whatever getValue holds. If that is not a Subitem, this throws ClassCastException.
		return (Subitem)getValue();

	}
    /**  
     * equals
     * @param other		  the Object to compare with <code>TopLeftHeader</code>
     * @return  true if objects are equal, false otherwise
     */
	@Override
    public boolean equals( Object other )
	{
        // validate others type
		if ( other == null ) {
			// A null argument matches only when no header value is held.
			if ( getValue() == null ) {
				return true;
			} else {
				 return false;
			}
		} else if ( !(other instanceof TopLeftHeader) ) {
			return super.equals( other );
		}
		// Two TopLeftHeaders are equal when their headers are equal.
		return ( getHeader().equals( ((TopLeftHeader)other).getHeader() ) );
    }
    /**         
     * Returns String that represents the value of this object. A new string is constructed. 
     * @return      the String representing this object's value.
     */
	@Override
    public String toString() {
		// The header is not included, so all TopLeftHeaders print the same.
		return "atTopLeftHeader()";
	}
}
