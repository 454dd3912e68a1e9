/*
 * Holds the user's font name, style and size in a small table kept under the "font" key of
 * UsersPreferences, so every caller of getFontPreferences shares one instance. Getters fall back
 * to the default AWT label font when a value is not set. save stores the object again and tells
 * the IDE client, if there is one, that the font has changed.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Font;
import java.awt.Label;

public class FontPreferences {

private static String FONT = "font";

private static String NAME = "name";
private static String STYLE = "style";
private static String SIZE = "size";

/**
 * The keys are NAME, STYLE and SIZE. Style and size are kept as Integer objects, and a missing key
 * means the default is used.
 */
protected HashtableEx preferences = null;

/**
 * Lets callers check without creating anything, unlike getFontPreferences.
 */
public static boolean exists() {
	return UsersPreferences.getPreferences(FONT) != null;
}

/**
 * Creates the preferences and registers them on first use, so later calls return the same object.
 */
public static FontPreferences getFontPreferences() {
	FontPreferences fontPreferences = (FontPreferences)UsersPreferences.getPreferences(FONT);
	if(fontPreferences == null) {
		fontPreferences = new FontPreferences();
		UsersPreferences.setPreferences(FONT, fontPreferences);
	}
	return fontPreferences;
}

public FontPreferences() {
	preferences = new HashtableEx(3);
}

public FontPreferences(String name, int style, int size) {
	this();
	setName(name);
	setStyle(style);
	setSize(size);
}

/**
 * A null table is replaced with an empty one, so the getters always have a table to read.
 */
public FontPreferences(HashtableEx h) {
	preferences = h;
	if(preferences == null) 
		preferences = new HashtableEx(3);
}

/**
 * Changes made through the setters stay in memory until this is called.
 */
public void save() {
	UsersPreferences.setPreferences(FONT, this);
	IRational_ide ide = rational_ft_impl.getIDEClient();

	if(ide != null) 
		ide.fontChange();
}
    ///// things to save 
public void setName(String name){ preferences.put(NAME, name); }
public String getName() { 
	String s = (String)preferences.get(NAME); 
	if(s == null) 
		return getNameDefault(); 
	else
		return s;
}
public String getNameDefault() { 
	// The default comes from a new AWT Label's font. If the label has no font, the name is
	// "Dialog" and the size is 10.
	Font f = new Label().getFont();
	return (f!=null) ? f.getName() : "Dialog"; 
}

public void setStyle(int style) { preferences.put(STYLE, new Integer(style)); }
public int getStyle() { 
	Integer style = (Integer)preferences.get(STYLE); 
	if(style == null) 
		return getStyleDefault();
	else 
		return style.intValue();
}
public int getStyleDefault() { return Font.PLAIN; }

/**
 * These test style bits, so bold italic (3) reports both as true.
 */
public boolean isBold() { return (getStyle() & Font.BOLD) != 0; }
public boolean isItalic() { return (getStyle() & Font.ITALIC) != 0; }

public void setSize(int size) { preferences.put(SIZE, new Integer(size)); }
public int getSize() { 
	Integer size = (Integer)preferences.get(SIZE);
	if(size == null) 
		return getSizeDefault();
	else 
		return size.intValue();
}
public int getSizeDefault() {
	Font f = new Label().getFont();
	return (f!=null)  ? f.getSize() : 10; 
}

public String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append("Font name=" + getName());
	buf.append(" style=" + styleToString(getStyle()));
	buf.append(" size=" + getSize());
	return buf.toString();
}

/**
 * Only exact values are named, so any other bit pattern prints as "plain".
 */
private String styleToString(int style) {
	if(style == Font.BOLD)
		return "bold";
	else if(style == Font.ITALIC)
		return "italic";
	else if(style == (Font.ITALIC|Font.BOLD ))
		return "boldItalic";
	else
		return "plain";
}

}
