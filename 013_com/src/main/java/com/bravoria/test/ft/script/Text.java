/*
 * Holds a text string as a Value subitem, with an optional index, and renders itself in the script
 * call syntax that creates it.
 */
package com.bravoria.test.ft.script;

/**
 * Text subitem class.
 */
public class Text extends Value
{
	/**
	 * Zero means no index was given; toString then leaves the index out.
	 */
	private int index = 0;
	
    /**
     * Create a Text object.
     *
     * @param text Text string
     */
	public Text(String text )	{
		super(text);
	}

	/**
	 * Create a Text object.
	 * @param text Text string
	 * @param index Index
	 */
	public Text(String text, int index)	{
		super(text);
		this.index = index;
	}

	/** Returns the text.
	 * @return the text
	 */
	public String getText() {
		Object o = getValue();
		// A null value reads back as an empty string, so this never returns null.
		return o != null ? (String)o : "";
	}
	
	/** Returns the index.
	 * @return the index
	 */
	public int getIndex() { return index; }
	
	public boolean equals(Object other) {
		if(other == null) return getValue() == null;
		if(other instanceof Text)
			return getText().equals(((Text)other).getText()) && getIndex() == ((Text)other).getIndex();
		if(other instanceof String) return getText().equals(other);
		return super.equals(other);
	}
	
	/**
	 * Produces the factory call text: "OK" with index 2 gives atText("OK", 2), and with index 0 it
	 * gives atText("OK").
	 */
	public String toString() {
		if(index == 0)
			return "atText(\""+getText()+"\")";
		else
			return "atText(\""+getText()+"\", "+getIndex()+")";
	}
}
