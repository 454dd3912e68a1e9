/*
 * A Header for columns that equals another ColumnHeader with equal or both-null subitems and
 * prints as "atColumnHeader(value)". Any other argument goes to Header.equals, so a plain Header
 * with an equal subitem also matches.
 */
package com.bravoria.test.ft.script;

public class ColumnHeader extends Header {

	public ColumnHeader(Subitem value) {
		super(value);
	}

	public Subitem getHeader() {
		return (Subitem)getValue();
	}
	
	public boolean equals(Object obj) {
		if(obj == null) {
			if(getValue() == null)
				return true;
			return false;
		}
		if(obj instanceof ColumnHeader) {
			Subitem other = ((ColumnHeader)obj).getHeader();
			return getHeader() == null ? other == null : getHeader().equals(other);
		}
		return super.equals(obj);		
	}
	
	public String toString() {
		return new StringBuffer("atColumnHeader(").append(getValue()).append(")").toString();
	}
}
