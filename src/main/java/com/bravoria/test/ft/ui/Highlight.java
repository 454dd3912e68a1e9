/*
 * Reads and writes four highlight settings (border color, border width, flash interval and total
 * highlight time) stored as properties of the WindowUIPreferences set named PREFNAME. Each getter
 * fetches the set, casts the stored property to its expected type and falls back to a fixed
 * default when the property is absent. setOptions writes all four values together and then saves
 * the set.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.Color;

/**
 * This class contains static methods to manage the display preferences for highlighting a test object:
 * the border color, the border width, the flash speed and the total display time.
 * <p>
 */

public class Highlight {

    private static FtDebug debug = new FtDebug("ui");
    
	/**
	 * Name of the preference set; the four constants below are property keys inside it.
	 */
	private final static String PREFNAME = "HighlightWindow";
	private final static String COLOR = "HighlightColor";
	private final static String BORDER = "HighlightBorderWidth";
	private final static String FLASH = "HighlightFlashSpeed";
	private final static String TIME = "HighlightDisplayTime";

	/**
	 * Gets the color used to highlight a test object by drawing a border
	 * around the object.
	 * @return The color to use.
	 */
	public static Color getBorderColor() {
		// The cast relies on the property having been stored as a Color, as setOptions does; a
		// value of any other type throws ClassCastException.
		Color pref = (Color)getHighlightPrefs().getProperty(COLOR);
		if(FtDebug.DEBUG)
		    debug.debug("Highlight: get color: "+pref);
		// With nothing stored, the border is red.
		return pref != null ? pref : getBorderColorDefault();
	}

	/**
	 * Gets the default color used to highlight a test object by drawing a border
	 * around the object.
	 * @return The default color.
	 */
	public static Color getBorderColorDefault() {
		return Color.red;
	}

	/**
	 * Gets the width of the border used to highlight a test object by drawing a border
	 * around the object.
	 * @return The border width, in pixels.
	 */
	public static int getBorderWidth() {
		// The cast relies on setOptions having boxed the width as an Integer.
		Integer pref = (Integer)getHighlightPrefs().getProperty(BORDER);
		if(FtDebug.DEBUG)
		    debug.debug("Highlight: get width: "+pref);
		// Example: with nothing stored, the width is 5 pixels.
		return pref != null ? pref.intValue() : getBorderWidthDefault();
	}

	/**
	 * Gets the default width of the border used to highlight a test object by drawing a border
	 * around the object.
	 * @return The default width to use, in pixels.
	 */
	public static int getBorderWidthDefault() {
		return 5;
	}

	/**
	 * Gets the delay between flashes when highlighting objects on the display, in milliseconds. 
	 * 
	 * @return The flash speed, in milliseconds.
	 */
	public static int getFlashSpeed() {
		Integer pref = (Integer)getHighlightPrefs().getProperty(FLASH);
		if(FtDebug.DEBUG)
		    debug.debug("Highlight: get speed: "+pref);
		// With nothing stored, flashes are 250 ms apart.
		return pref != null ? pref.intValue() : getFlashSpeedDefault();
	}
	

	/**
	 * Gets the default delay between flashes when highlighting objects on the 
	 * display, in milliseconds. 
	 * 
	 * @return The default flash speed, in milliseconds.
	 */
	public static int getFlashSpeedDefault() {
		return 250;
	}

	/**
	 * Gets the total amount of time that objects are highlighted, in milliseconds.
	 * 
	 * @return The total amount of time that objects are highlighted, in milliseconds.
	 */
	public static int getDisplayTime() {
		Integer pref = (Integer)getHighlightPrefs().getProperty(TIME);
		if(FtDebug.DEBUG)
            debug.debug("Highlight: get time : "+pref);
		// With nothing stored, the highlight lasts 2000 ms, which at the default 250 ms flash
		// delay is eight flash intervals.
		return pref != null ? pref.intValue() : getDisplayTimeDefault();
	}
	

	/**
	 *  Gets the default total amount of time that objects are highlighted, in
	 *  milliseconds.
	 *  
	 * @return The total amount of time that objects are highlighted, in milliseconds.
	 */
	public static int getDisplayTimeDefault() {
		return 2000;
	}
	
	/**
	 * Looked up by name on every call; this class caches no reference to the set.
	 */
	private static WindowUIPreferences getHighlightPrefs() {
		return WindowUIPreferences.getWindowUIPreferences(PREFNAME);
	}

	/**
	 * Sets the parameters used to highlight a test object on the screen during playback.
	 * 
	 * @param color Color of highlights.
	 * @param borderWidth Width of highlights, in pixels.
	 * @param flashSpeed Delay between highlights, in milliseconds.
	 * @param totalTime Total length of highlights, in milliseconds.
	 */
	public static void setOptions(Color color, int borderWidth, int flashSpeed, 
	                              int totalTime) {
		if(FtDebug.DEBUG) {
		    debug.debug("Highlight: set color: "+color);
		    debug.debug("Highlight: set width: "+borderWidth);
		    debug.debug("Highlight: set speed: "+flashSpeed);
		    debug.debug("Highlight: set time : "+totalTime);
		}
		WindowUIPreferences pref = getHighlightPrefs();
		pref.setProperty(COLOR, color);
		// The int values are boxed as Integer so the casts in the getters succeed.
		pref.setProperty(BORDER,new Integer(borderWidth));
		pref.setProperty(FLASH, new Integer(flashSpeed));
		pref.setProperty(TIME,new Integer(totalTime));
		// save runs only after all four properties are set, so all four are persisted together.
		pref.save();
	}
	
}
