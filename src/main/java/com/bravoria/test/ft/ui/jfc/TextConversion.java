package com.bravoria.test.ft.ui.jfc;

/**
 * The text a text editor shows for a value (text) and the value it was made from (original); see
 * JfcUtilities.getText and updateTextFromDescription.
 */
public class TextConversion
{
	/** The text as shown. */
	public String text;

	/** The value the shown text was made from. */
	public String original;

	public TextConversion(String text, String original)
	{
		this.text = text;
		this.original = original;
	}
}
