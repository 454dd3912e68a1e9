package com.bravoria.test.ft.script;

/**
 TextPosition class refine operation for identifying an object by text position.
 for use inside Test Script
*/
public class TextPosition extends Index {

	/**
	 * The position is kept in the index field inherited from Index.
	 */
	public TextPosition(int textPosition) {
		super(textPosition);
	}
	/** 
	 Used to get text position.
	 @return The current text position.
	 */
	public int getTextPosition() {
		return index;
	}
	/**
	 used to test two objects for equality.
	 @param textPosition		   The object to compare this <code>TextPosition</code> against
	 @return	true if the current Object is equal to textPosition 
	 @see java.lang.Object
	*/
	@Override
    public boolean equals( Object textPosition ) {
		// validate textPositions type
		if ( !(textPosition instanceof TextPosition) ) return false;
		// Only positions are compared, and only against another TextPosition.
		if ( getTextPosition() == ((TextPosition)textPosition).getTextPosition() )
			return true;
		else
			return false;
    }
	@Override
    public String toString() {
		// For example, position 3 prints TextPosition[3].
		return new StringBuffer( "TextPosition[" ).append( getTextPosition() ).append( "]" ).toString();
    }
}
