package com.bravoria.test.ft.script;

/**
 Refine operation for identifying an object by text
 for use inside <b>Test Script</b>
 @see com.bravoria.test.ft.script.Value
 @see com.bravoria.test.ft.script.Index
*/
public class Text extends Value {
	/**
	 * 0 means no index was given, and toString then omits it.
	 */
	private int index = 0;
	public Text(String text) {
		super(text);
	}
	/**
	  * Construct a <code>com.bravoria.test.ft.script.Text</code> object
	  * @param text The text to use as a refinement to locate an object
	  * @param index The startingIndex to search from for this object
    */
	public Text(String text, int index) {
		super(text);
		this.index = index;
	}

	/**
	 * Returns the text of the <code>Text</code> object
	 * @return The text object
    */
	public String getText() {
		Object value = getValue();
		// A null value reads as "", so Text(null) equals Text("") when the indexes match.
		return (value != null) ? (String) value : "";
	}
	/**
	 * Returns the index for the <code>Text</code> object
	 * @return The index of the text object
    */
	public int getIndex() {
		return index;
	}
    /**  
     * Used to compare one object to another
	 * @param right The object to compare with
     * @return	true if objects are equal
     * @see java.lang.Object
     */
	@Override
    public boolean equals( Object right ) {
		// validate rights type
		if( right == null ) {
			// A null argument matches only a Text whose value is null.
			if ( getValue() == null ) {
				return true;
			} else {
				 return false;
			}
		} else if ( !(right instanceof Text) ) {
			if ( !(right instanceof String) ) {
				return super.equals( right );
			} else {
				// A plain String is compared by text alone and the index is ignored, so
				// atText("x", 2) equals "x".
				return getText().equals(right);
			}
		}
		if ( getText().equals( ((Text)right).getText() ) ) {
			if ( getIndex() == ((Text)right).getIndex() ) {
				return true;
			}
		}
        return false;
    }
    /**  
	 * Returns a <code>String</code> representation of the Text object
     * @return       A string representation of the <code>Text</code> object
     */
	@Override
    public String toString() {
		// For example, index 0 prints atText("OK") and index 2 prints atText("OK", 2).
		if ( index == 0 )
			return new StringBuffer( "atText(\"" ).append( getText() ).append( "\")" ).toString();
		else
			return new StringBuffer( "atText(\"" ).append( getText() ).append( "\", " ).append( getIndex()).append( ")" ).toString();
    }
}
