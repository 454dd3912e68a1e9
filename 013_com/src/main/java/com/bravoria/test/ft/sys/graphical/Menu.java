/*
 * Wraps a native menu identified by two handles. Its geometry, item text, item positions and popup
 * submenus are read through native calls, and getItemPopupMenu hands back another Menu for a
 * submenu.
 */
package com.bravoria.test.ft.sys.graphical;

import java.awt.Point;
import java.awt.Rectangle;

/**
* Represents a menu and gives access to its items.
*/
public class Menu {
	/**
	* Native handle associated with this menu.
	*/
	protected long handle;
	
	/**
	* Native menu handle.
	*/	
	protected long menuHandle;
	
	/**
	* Creates the Menu object.
	* @param h The handle associated with this menu.
	* @param mh The native menu handle.
	*/
	public Menu(long h, long mh) {
		// Both handles are stored as given, and the natives below read them.
		handle = h;
		menuHandle = mh;
	}

	/**
	* Returns the screen rectangle of this menu.
	*/
	public native Rectangle getScreenRectangle();

	/**
	* Returns the number of items in this menu.
	*/
	public native int getItemCount();

	/**
	* Returns the text of the item at the given index in this menu.
	* @param n The item's index.
	*/
	public native String getItemText(int n);

	/**
	* Returns the rectangle of the item at the given index in this menu.
	* @param n The item's index.
	*/
	public native Rectangle getItemScreenRectangle(int n);

	/**
	* Returns the index of the item at the given point in this menu.
	* @param pt The point.
	*/
	public native int getItemAtPoint(Point pt);

	/**
	* Returns the popup menu at the given index (if any) in this menu.
	* @param n The item's index.
	* @param topmenu Window array passed to the native lookup.
	*/
	public native Menu getItemPopupMenu(int n, Window[] topmenu);
	
	/**
		* Returns true if this menu is an HTML menu.
		*/
	public native boolean isHTMLMenu();

}
