/*
 * Wraps a Subitem as a header value that equals another Header whose subitems are equal or both
 * null, and prints as "atHeader(value)"; other arguments fall back to Value equality.
 */
package com.bravoria.test.ft.script;

public class Header extends Value {

	public Header(Subitem value) {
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
		if(obj instanceof Header) {
			return getHeader() == null ? ((Header)obj).getHeader() == null : getHeader().equals(((Header)obj).getHeader());
		}
		return super.equals(obj);		
	}
	
	public String toString() {
		return new StringBuffer("atHeader(").append(getValue()).append(")").toString();
	}
}
