/*
 * Addresses a character position inside text by reusing the index held by Index, and supplies its
 * own script text in the form atTextPosition(n).
 */
package com.bravoria.test.ft.script;

/**
 * Text Position subitem.
 */
public class TextPosition extends Index
	implements IScriptText
{
	/**
	 * Create a TextPosition object.
	 * @param index Text position
	 */
	public TextPosition(int index) {
		super(index);
	}

    /**
     * Get the position value.
     *
     * @return The position
     */
	public int getTextPosition() { return index; }

	public String getScriptText() {
		return "atTextPosition("+getTextPosition()+")";
	}
	
	/**
	 * Equal only to another TextPosition with the same position; a plain Index holding the same
	 * number is not equal.
	 */
	public boolean equals(Object other) {
		if(!(other instanceof TextPosition)) return false;
		return getTextPosition() == ((TextPosition)other).getTextPosition();
	}
	
	public String toString() {
		return "TextPosition["+getTextPosition()+"]";
	}
	
}
