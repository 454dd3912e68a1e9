/*
 * Wraps a Subitem as a Value that identifies a header. equals compares the wrapped subitems
 * through getHeader, and toString renders the value as an atHeader(...) expression.
 */
package com.bravoria.test.ft.script;

/**
 * A value that specifies a header by means of a {@link Subitem}.
 * 
 * @see com.bravoria.test.ft.script.Column
 * @see com.bravoria.test.ft.script.Area
 */
public class Header extends Value {

    public Header(Subitem area) {
	super(area);
    }

    public Subitem getHeader() {
	return (Subitem)getValue();
    }

    public boolean equals(Object obj) {
	if (obj == null)
	    return getValue() == null;
	else if (obj instanceof Header)
	    return getHeader() == null ? ((Header)obj).getHeader() == null : getHeader().equals(((Header)obj).getHeader());
	else
	    return super.equals(obj);
    }

    public String toString() {
	return "atHeader(" + getValue() + ")";
    }
}
