/*
 * Names a row header through a Subitem key stored by Header. Two RowHeaders are equal when their
 * header subitems are equal; every other argument is left to Header.equals.
 */
package com.bravoria.test.ft.script;

/**
 * The class
 * <b>com.bravoria.test.ft.script.RowHeader</b>
 * represents a row header identified by a subitem.
 */
public class RowHeader extends Header {

/**
 * atRowHeader(Subitem);
 */
public RowHeader(Subitem key) 
{
	super(key);
}


public Subitem getHeader() 
{
	return (Subitem)getValue();
}


public boolean equals(Object obj) 
{
	if (obj == null) {
		// A null argument counts as equal only when no key is stored.
		return (getValue() == null);
	}
	if (obj instanceof RowHeader) {
		RowHeader key1 = this;
		Subitem key2 = ((RowHeader)obj).getHeader();
		return key1.getHeader() == null ? key2 == null : key1.getHeader().equals(key2);
	}
	return super.equals(obj);
}


public String toString() 
{
	return "atRowHeader(" + getValue() +")";
}
}
