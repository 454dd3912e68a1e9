/*
 * A Subitem identified by a long id, rendered in scripts as atId(id); two Ids are equal only when
 * their ids match.
 */
package com.bravoria.test.ft.script;

/**
 * A script subitem with an Id value.
 */
public class Id extends Subitem implements IScriptText {
    private long id = 0;

    public Id(long id) {
	this.id = id;
    }

    public long getId() {
	return id;
    }

    public String getScriptText() {
	return "atId(" + id + ")";
    }

    public String toString() {
	return Long.toString(id);
    }

    public boolean equals(Object obj) {
	if (!(obj instanceof Id))
	    return false;
	return getId() == ((Id)obj).getId();
    }

    public int hashCode() {
	return (int)(id ^ (id >>> 32));
    }
}
