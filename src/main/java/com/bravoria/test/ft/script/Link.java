package com.bravoria.test.ft.script;

/**
 * A subitem that names a link by its text.
 */
public class Link extends Value
{
	public Link(String text)	{
		super(text);
	}

	public String getText() {
		Object o = getValue();
		return o != null ? (String)o : "";
	}

	public boolean equals(Object other) {
		if(!(other instanceof Link)) return false;
		return getText().equals(((Link)other).getText());
	}

	public String toString() {
		return "atLink(\""+getText()+"\")";
	}
}
