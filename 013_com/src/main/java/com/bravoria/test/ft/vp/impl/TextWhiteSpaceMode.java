/*
 * Wraps an integer code that chooses how spaces are treated when comparing text, and turns codes 0
 * to 5 into display labels by array index. Codes outside that range still print, as a numbered
 * fallback.
 */
package com.bravoria.test.ft.vp.impl;

public class TextWhiteSpaceMode
{
	private int mode = IGNORE_NONE;

	private final static String [] images = new String[] {
		"Use All Characters",
        "Ignore Leading Spaces",
        "Ignore Trailing Spaces",
        "Ignore Leading & Trailing Spaces",
        "Ignore internal Spaces",
        "Ignore All Spaces"
	};

	public static final int IGNORE_NONE                  = 0;
	public static final int IGNORE_LEADING_SPACES        = 1;
	public static final int IGNORE_TRAILING_SPACES       = 2;
	public static final int IGNORE_LEADING_AND_TRAILING_SPACES = 3;
	public static final int IGNORE_INTERNAL_SPACES = 4;
    public static final int IGNORE_ALL_SPACES = 5;

	public TextWhiteSpaceMode(int mode)
	{
		this.mode = mode;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public boolean equals(Object obj)
	{
		// Equality compares only the mode code. Null or any other type fails the instanceof test
		// and gives false.
		return obj instanceof TextWhiteSpaceMode
			&& mode == ((TextWhiteSpaceMode) obj).getMode();
	}

	public int hashCode()
	{
		return mode;
	}

	public String toString()
	{
		return image();
	}

	public String image()
	{
		// Codes 0 through 5 index the labels directly, so IGNORE_TRAILING_SPACES (2) gives "Ignore
		// Trailing Spaces", while a code of 7 gives "WhiteSpaceMode(7)".
		if ((mode >= IGNORE_NONE && mode <= IGNORE_ALL_SPACES))
			return images[mode];
		else
			return "WhiteSpaceMode("+mode+")";
	}

	public final static String [] getImages()
	{
		return images;
	}

}
