/*
 * Wraps a Subitem as a row header, keeping it as the Header base value. Two RowHeaders compare by
 * the Subitem they hold, with null handled on both sides.
 */
package com.bravoria.test.ft.script;

public class RowHeader extends Header {

	public RowHeader(Subitem header) {
		super(header);
	}
	
	public Subitem getHeader() {
		return (Subitem)super.getValue();
	}

    public boolean equals(Object other) {
        // A null argument counts as equal only when this header holds no value.
        if (other == null) {
            if (super.getValue() == null) {
                return true;
            } else {
                return false;
            }
        } 

        if (other instanceof RowHeader) {
            return getHeader() == null ? ((RowHeader)other).getHeader() == null : getHeader().equals(((RowHeader)other).getHeader());
        }

        // Anything that is not a RowHeader falls back to the Header comparison.
        return super.equals(other);
    }  
    
    public String toString() {
        return new StringBuffer("atRowHeader(").append(super.getValue() ).append(")").toString();
    }
	
}
