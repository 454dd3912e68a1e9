package com.bravoria.test.ft.object.interfaces;

import java.awt.Point;

/**
 * A Proxy interface which defines the behavior of a default TopWindow.
 * 
 */
public interface ITopWindow extends IFrame 
{
	/**
	 * inputKeys and inputChars in TopLevelTestObject send these names, so the proxy method names
	 * change in one place.
	 */
	public static final String INPUTKEYS_METHOD = "inputKeys";
	public static final String INPUTCHARS_METHOD = "inputChars";
	void inputKeys(String keys);
	void inputChars(String chars);
	void activate();
	/**
	 * These redeclare the IFrame methods without changing their signatures.
	 */
	void close();
	void maximize();
	void minimize();
	void restore();
	boolean isIconified();
	void resize(int width,int height);
	void move(Point p);
	void contextHelp();
	void clickDisabled();
}
