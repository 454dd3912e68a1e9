package com.bravoria.test.ft.script;

public class ToolTipText extends Value {
	/**
	 * 0 means no index was given, and toString then omits it.
	 */
	private int index = 0;
	public ToolTipText(String text) {
		super(text);
	}
	
	/**
	  * Used to contruct a <code>com.bravoria.test.ft.script.ToolTipText</code> object
	  * @param text The tooltip text to use as a refinement to locate an object
	  * @param index The startingIndex to search from for this object
    */
	public ToolTipText(String text, int index) {
		super(text);
		this.index = index;
	}

	/**
	 * Used to get the tooltip text
	 * @return The the tooltip text
    */
	public String getToolTipText() {
		Object value = getValue();
		// A null value reads as "", so a null tooltip and an empty one compare equal when the
		// indexes match.
		return (value != null) ? (String) value : "";
	}
	/**
		* Used to get the tooltip index
		* @return The the tooltipText index.
     */
	public int getIndex() {
		return index;
	}
    /**  
     * Compares one object to another
	 * @param right The object to compare with
     * @return	true if objects are equal
     * @see java.lang.Object
     */
	@Override
    public boolean equals( Object right ) {
		// validate rights type
		if( right == null ) {
			// A null argument matches only when this object holds a null value.
			if ( getValue() == null ) {
				return true;
			} else {
				 return false;
			}
		} else if ( !(right instanceof ToolTipText) ) {
			if ( !(right instanceof String) ) {
				return super.equals( right );
			} else {
				// A plain String is compared by text alone and the index is ignored.
				return  getToolTipText().equals(right);
			}
		}
		if ( getToolTipText().equals( ((ToolTipText)right).getToolTipText() ) ) {
			if ( getIndex() == ((ToolTipText)right).getIndex() ) {
				return true;
			}
		}
        return false;
    }
    /**  
	 * Converts the <code>ToolTipText</code> object to a <code>String</code> representation
     * @return       the string form of the <code>ToolTipText</code> object
     */
	@Override
    public String toString() {
		// For example, index 0 prints atToolTipText("Save") and index 1 prints
		// atToolTipText("Save", 1).
		if ( index == 0 )
			return new StringBuffer( "atToolTipText(\"" ).append( getToolTipText() ).append( "\")" ).toString();
		else
			return new StringBuffer( "atToolTipText(\"" ).append( getToolTipText() ).append( "\", ").append(getIndex()).append(")").toString();
    }
}
