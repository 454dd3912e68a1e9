/*
 * A Subitem identified by an int position. getScriptText renders it as atIndex(n), while toString
 * gives only the number, and two Index objects are equal when their indexes match.
 */
package com.bravoria.test.ft.script;

/**
 * A script subitem with an Index value.
 */
public class Index extends Subitem implements IScriptText {
    protected int index = 0;

    public Index(int index) {
	this.index = index;
    }

    public int getIndex() {
	return index;
    }

    public String getScriptText() {
	return "atIndex(" + index + ")";
    }

    public String toString() {
	return Integer.toString(index);
    }

    public boolean equals(Object obj) {
	if (!(obj instanceof Index))
	    return false;
	return getIndex() == ((Index)obj).getIndex();
    }

    public int hashCode() {
	return getIndex();
    }
}
