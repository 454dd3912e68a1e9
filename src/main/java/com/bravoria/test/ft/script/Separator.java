/*
 * Marks a numbered bookmark among subitems and renders itself in script text as atSeparator(n).
 */
package com.bravoria.test.ft.script;

/**  Object class that specifies a textual book marking symbol to enhance script readability.
 *
 */

public class Separator extends Subitem implements IScriptText {
	protected int separator = 0;
	public Separator (int s) {
		separator = s;
	}
	
	public int getSeparator () {
		return separator;
	}
	
	public String getScriptText () {
		return "atSeparator("+separator+")";
	}
	
	public String toString () {
		return getScriptText ();
	}
    /**
     * Two separators are equal when their numbers match, whatever their other state.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Separator)) return false;
	    return getSeparator() == ((Separator)o).getSeparator();
    }
}
