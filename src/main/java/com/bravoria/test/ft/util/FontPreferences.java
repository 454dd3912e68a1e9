/*
 * Holds one font choice, as name, style and size in a small table, and hands out a shared instance
 * per font category. getFontPreferences first looks in a static cache keyed by category. On a
 * miss, when an IDE client is attached on Windows, it asks the IDE for that category's font,
 * converts its point size to pixels, and accepts it only if the font can render a test string.
 * Otherwise it falls back to the single stored user font preference, creating and storing a
 * default when none exists, and caches the result. Getters fill missing entries with defaults.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.value.FontInfo;

import java.awt.Font;
import java.awt.Label;
import java.util.Hashtable;

/** 
 *
 * Handles the font preference for  
 * each user.  Saves and retrieves the font name, style and size.
 *
 * To display dialog boxes using the same font as other rft dialogs,
 * use the getDialogFontPreferences() to create the font.
 *
 *      FontPreferences fp = FontPreferences.getDialogFontPreferences();
 *      Font f = new Font (fp.getName(), fp.getStyle(), fp.getSize());
 *
 */
public class FontPreferences {

	// preference keys
	private static String FONT = "font";
	private static String NAME = "name";
	private static String STYLE = "style";
	private static String SIZE = "size";

	/**
	 * Category codes serve as cache keys and pick the IDE getter; any other int is accepted and
	 * gets the dialog font on the IDE path.
	 */
	private static int TEXT = 1;
	private static int DIALOG = 2;
	private static int OME = 3;
	private static int VPC = 4;
	private static int VPE = 5;
	private static int BANNER = 6;

	protected HashtableEx preferences = null;

	/**
	 * Text that an IDE font must display in full before it is accepted; its content comes from the
	 * message table.
	 */
	private static String forFontTesting = Message.fmt("appconfigtool.titlebar_text");
	/**
	 * Cache from Integer category to FontPreferences; entries are only ever added, so a category's
	 * font stays fixed once chosen.
	 */
	private static Hashtable fontPrefs = new Hashtable();


	/**
	 * Determines if any font preferences exist.
	 */
	public static boolean exists() {
		// If RFT is running within the IDE on Windows, the fonts come from the IDE.
		return (rational_ft_impl.getIDEClient() != null && OperatingSystem.isWindows()) || UsersPreferences.getPreferences(FONT) != null;
	}

	/**
	 * Retrieves the dialog font preferences.
	 */
	public static FontPreferences getFontPreferences() {
		return getFontPreferences(DIALOG);
	}

	/**
	 * Retrieves the dialog font preferences.
	 */
	public static FontPreferences getDialogFontPreferences() {
		return getFontPreferences(DIALOG);
	}

	/**
	 * Retrieves the banner font preferences.
	 */
	public static FontPreferences getBannerFontPreferences() {
		return getFontPreferences(BANNER);
	}

	/**
	 * Retrieves the text font preferences.
	 */
	public static FontPreferences getTextFontPreferences() {
		return getFontPreferences(TEXT);
	}

	/**
	 * Retrieves the OME font preferences.
	 */
	public static FontPreferences getOMEFontPreferences() {
		return getFontPreferences(OME);
	}

	/**
	 * Retrieves the VPE font preferences.
	 */
	public static FontPreferences getVPEFontPreferences() {
		return getFontPreferences(VPE);
	}

	/**
	 * Retrieves the VPC font preferences.
	 */
	public static FontPreferences getVPCFontPreferences() {
		return getFontPreferences(VPC);
	}

	public static FontPreferences getFontPreferences(int type) {
		FontPreferences fp;
		
		fp = (FontPreferences)fontPrefs.get(new Integer(type));
		if(fp != null)
			return fp;

		// Here we check if RFT is running within the IDE.  If it is, we ask the IDE for the appropriate font.
		// Otherwise, or if the IDE font can't be used, we fall back to the user's preferences.
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if(ide != null && OperatingSystem.isWindows()){
			FontInfo fi = null;
			if(type == TEXT){
				fi = ide.getTextFont();
			}else if(type == DIALOG){
				fi = ide.getDialogFont();
			}else if(type == BANNER){
				fi = ide.getBannerFont();
			}else if(type == OME){
				fi = ide.getOMEFont();
			}else if(type == VPC){
				fi = ide.getVPCFont();
			}else if(type == VPE){
				fi = ide.getVPEFont();
			}else{
				fi = ide.getDialogFont();
			}
			if(fi != null){
				// The IDE gives sizes in points, but pixels are stored, so a cached IDE font's
				// getSize returns pixels.
				int fontpixels = Screen.getPixelsFromPoints(fi.getSize());
				Font font = new Font(fi.getName(), fi.getStyle(), fontpixels);
				// canDisplayUpTo returns -1 only when every character of the test string can be
				// drawn; otherwise the IDE font is dropped and the user preference is used.
				if(font.canDisplayUpTo(forFontTesting) == -1){
					// We accept this font.
					fp = new FontPreferences(fi.getName(), fi.getStyle(), fontpixels);
					fontPrefs.put(new Integer(type), fp);
					return fp;
				}
			}
		}
		// Every category shares one stored preference under the font key, so on this path all
		// categories get the same object. A missing entry is replaced by Dialog, plain (style 0),
		// size 11, and written back.
		fp = (FontPreferences)UsersPreferences.getPreferences(FONT);
		if (fp == null){
			fp = new FontPreferences(getDefaultEnvironmentFont(), 0, 11);
			UsersPreferences.setPreferences(FONT, fp);
		}
		fontPrefs.put(new Integer(type), fp);
		return fp;
	}

	private static String getDefaultEnvironmentFont(){
		return "Dialog";
	}

	/**
	 * Creates a blank font preferences.
	 */
	public FontPreferences () {
		this.preferences = new HashtableEx(3);
	}

	/**
	 * Creates a preference for the specified font (name, style and size).
	 */
	public FontPreferences(String name, int style, int size) {
		this();
		setName(name);
		setStyle(style);
		setSize(size);
	}

	/**
	 * Creates a preference from an existing hash table.
	 */
	public FontPreferences(HashtableEx preferences) {
		// The given table is kept as the backing store, so later setters change it; null gets a
		// fresh table.
		this.preferences = preferences;
		if (this.preferences == null)
			this.preferences = new HashtableEx(3);
	}

	/**
	 * Saves the preferences.
	 */
	public void save() {
		IRational_ide ide = rational_ft_impl.getIDEClient();
		// Only saved to the user's preferences when the fonts don't come from the IDE
		if(ide == null || !OperatingSystem.isWindows()){
			UsersPreferences.setPreferences(FONT, this);
		}
		if(ide != null)
			ide.fontChange();
	}

	/**
	 * Sets the name of the font.
	 */
	public void setName(String name) {
		preferences.put(NAME, name);
	}
	
	/**
	 * Gets the name of the font.
	 */
	public String getName() {
		// Defaults are computed on each read and never written into the table.
		String name = (String)preferences.get(NAME);
		return name == null ? getNameDefault() : name;
	}
	
	/**
	 * Gets the name of the default font.
	 */
	public String getNameDefault() {
		// A new AWT Label is created on each call to read the toolkit's default font; if it has
		// none, Dialog is used.
		Font font = new Label().getFont();
		return font != null ? font.getName() : getDefaultEnvironmentFont();
	}
	
	/**
	 * Sets the font style.
	 */
	public void setStyle(int style) {
		preferences.put(STYLE, new Integer(style));
	}
	
	/**
	 * Gets the font style.
	 */
	public int getStyle() {
		Integer style = (Integer)preferences.get(STYLE);
		return style == null ? getStyleDefault() : style.intValue();
	}
	
	/**
	 * Gets the style of the default font.
	 */
	public int getStyleDefault() {
		return Font.PLAIN;
	}
	
	/**
	 * Determines whether the font style is bold.
	 */
	public boolean isBold() {
		// Tests a single bit of the style mask, so a bold-italic style makes both isBold and
		// isItalic true.
		return (getStyle() & Font.BOLD) != 0;
	}
	
	/**
	 * Determines whether the font style is italic.
	 */
	public boolean isItalic() {
		return (getStyle() & Font.ITALIC) != 0;
	}
	
	/**
 	 * Sets the font size.
	 */
	public void setSize(int size) {
		preferences.put(SIZE, new Integer(size));
	}
	
	/**
 	 * Gets the font size.
	 */
	public int getSize() {
		Integer size = (Integer)preferences.get(SIZE);
		return size == null ? getSizeDefault() : size.intValue();
	}
	
	/**
 	 * Gets the size of the default font.
	 */
	public int getSizeDefault() {
		Font font = new Label().getFont();
		return font != null ? font.getSize() : 11;
	}
	
	/**
	 * Gets a string representation of the preferences.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Font name="  + getName());
		sb.append(" style=" + styleToString(getStyle()));
		sb.append(" size="  + getSize());
		return sb.toString();
	}
	
	/**
	 * Gets a string represenatation of the font style.
	 */
	private String styleToString(int style) {
		// Compares whole values, so BOLD|ITALIC reaches its own branch only after the single-flag
		// tests fail; any other value prints plain.
		if (style == Font.BOLD)
			return "bold";
		else if (style == Font.ITALIC)
			return "italic";
		else if (style == (Font.BOLD | Font.ITALIC))
			return "boldItalic";
		else
			return "plain";
	}
}
