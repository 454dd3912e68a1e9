/*
 * Wraps a Subitem as a Value that identifies an area. equals compares the wrapped subitems through
 * getArea, and toString renders the value as an atArea(...) expression.
 */
package com.bravoria.test.ft.script;

/**
 * A value that specifies an area by means of a {@link Subitem}.
 *
 * @see com.bravoria.test.ft.script.Header
 */
public class Area extends Value {

    public Area(Subitem area) {
	super(area);
    }

    public Subitem getArea() {
	return (Subitem)getValue();
    }

    public boolean equals(Object obj) {
	if (obj == null)
	    return getValue() == null;
	else if (obj instanceof Area)
	    return getArea() == null ? ((Area)obj).getArea() == null : getArea().equals(((Area)obj).getArea());
	else
	    return super.equals(obj);
    }

    public String toString() {
	return "atArea(" + getValue() + ")";
    }
}
