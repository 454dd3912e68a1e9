package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.Color;

/**
 * Highlight provides access to the settings for the highlighting windows.
 **/
public class Highlight 
{
	private static FtDebug debug = new FtDebug("ui");

	private static final String PREFNAME = "HighlightWindow";
	private static final String COLOR = "HighlightColor";
	private static final String BORDER = "HighlightBorderWidth";
	private static final String FLASH = "HighlightFlashSpeed";
	private static final String TIME = "HighlightDisplayTime";
    
    /** static method to retrieve the color of the dotted-line border around objects when highlighted **/
    public static Color getBorderColor()
    {
		// Unset preferences fall back to the defaults: red, a 5 pixel border, a 250 ms flash and a
		// 2000 ms display. Stored values must be a Color and Integers, or the casts fail.
		Color color = (Color) getHighlightPrefs().getProperty(COLOR);
		if (FtDebug.DEBUG) 
			debug.debug ("Highlight: get color: " + color);
		return (color != null ? color : getBorderColorDefault());
    }

	public static Color getBorderColorDefault()
	{
		return Color.red;
	}

    /** static method to retrieve the width of the dotted-line border around objects when highlighted **/
	public static int getBorderWidth()
	{
		Integer value = (Integer)getHighlightPrefs().getProperty(BORDER);
		if (FtDebug.DEBUG) 
			debug.debug ("Highlight: get width: " + value);
		return (value != null ? value.intValue() : getBorderWidthDefault());
	}

	public static int getBorderWidthDefault()
	{
		return 5;
	}

    /**
     * static method to get the interval of how long the highlight border around objects is displayed, in milliseconds, when highlighted
     **/
	public static int getFlashSpeed()
	{
		Integer value = (Integer)getHighlightPrefs().getProperty(FLASH);
		if (FtDebug.DEBUG) 
			debug.debug ("Highlight: get speed: " + value);
		return (value != null ? value.intValue() : getFlashSpeedDefault());
	}

	public static int getFlashSpeedDefault()
	{
		// With the defaults, 2000 ms of display at 250 ms per flash gives 8 flash intervals.
		return 250;
	}

    /**
     * static method to get the time the highlight border around objects is displayed, in milliseconds, when highlighted
     **/
	public static int getDisplayTime()
	{
		Integer value = (Integer)getHighlightPrefs().getProperty(TIME);
		if (FtDebug.DEBUG) 
			debug.debug ("Highlight: get time : " + value);
		return (value != null ? value.intValue() : getDisplayTimeDefault());
	}

	public static int getDisplayTimeDefault()
	{
		return 2000;
	}

	private static WindowUIPreferences getHighlightPrefs()
	{
		return WindowUIPreferences.getWindowUIPreferences(PREFNAME);
	}
	
	/**
	 * Set the global window options.
	 */
    public static void setOptions(Color color, int border, int flash, int time)
    {
		if (FtDebug.DEBUG) 
		{
			debug.debug ("Highlight: set color: " + color);
			debug.debug ("Highlight: set width: " + border);
			debug.debug ("Highlight: set speed: " + flash);
			debug.debug ("Highlight: set time : " + time);
		}
		WindowUIPreferences pref = getHighlightPrefs();
		// All four values are written and then saved together. The ints are boxed as Integer to
		// match the casts in the getters.
		pref.setProperty(COLOR, color);
		pref.setProperty(BORDER, new Integer(border));
		pref.setProperty(FLASH, new Integer(flash));
		pref.setProperty(TIME, new Integer(time));
		pref.save();
    }

}
