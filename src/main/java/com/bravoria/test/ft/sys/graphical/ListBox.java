/*
 * Wraps a native list box handle and exposes item count, selection, text and geometry through
 * native calls. Every constructor except the no-argument one first checks that the event library
 * was preloaded and throws UnableToPerformActionException if not. The point and rectangle forms
 * then find the list box on screen through the static lookups and copy its handle. They use 0 when
 * nothing is found or the input is null.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;

/**
* Represents a list box.
*/
public class ListBox extends Window {
	/**
	* Creates the Listbox object with handle = 0.
	*/
	public ListBox() {
		handle = 0;
	}
	
	/**
	* Creates the Listbox object.
	* @param h The handle to the listbox.
	*/
	public ListBox(long h) {
		// The check runs before the handle is set, so a failed check leaves no object behind.
		if (!OperatingSystem.eventLibPreloaded()) {
			String msg = Message.fmt("listbox.ld_preload");
			throw new UnableToPerformActionException(msg);
		}
		handle = h;
	}

	/**
	* Creates the Listbox object.
	* Finds the listbox which occupies the given point.
	*/
	public ListBox(Point pt) {
		if (!OperatingSystem.eventLibPreloaded()) {
			String msg = Message.fmt("listbox.ld_preload");
			throw new UnableToPerformActionException(msg);
		}
		// A null point skips the native lookup and leaves handle at 0.
		if (pt == null) {
			handle = 0;
			return;
		}
	    Window win = listBoxAtPoint(pt);

	    // Finding no list box at the point also yields handle 0 rather than an exception.
	    if (win == null)
			handle = 0;
		else
			handle = win.handle;
	}

	/**
	* Creates the Listbox object.
	* Finds the listbox which occupies the given rectangle.
	*/
	public ListBox(Rectangle rect) {
		if (!OperatingSystem.eventLibPreloaded()) {
			String msg = Message.fmt("listbox.ld_preload");
			throw new UnableToPerformActionException(msg);
		}
		// A null rectangle, or no list box in it, is handled the same way as in the point form.
		if (rect == null) {
			handle = 0;
			return;
		}
	    Window win = listBoxAtRectangle(rect);

	    if (win == null)
			handle = 0;
		else
			handle = win.handle;
	}

	/**
	* Returns the listbox instance which occupies the given point.
	* @param pt The point in absolute coordinates on the screen.
	*/
	static public native ListBox listBoxAtPoint(Point pt);
	
	/**
	* Returns the listbox instance which occupies the given rectangle.
	* @param rect The rectangle in absolute coordinates on the screen.
	*/
	static public native ListBox listBoxAtRectangle(Rectangle rect);

	/**
	* Returns the number of items in this listbox.
	*/
	public native int getCount();

	/**
	* Returns the topindex -- ie., the index of the top visible item in the listbox.
	*/
	public native int getTopIndex();

	/**
	* Returns the number of items selected in this listbox.
	*/
	public native int getSelCount();

	/**
	* Returns the current selection of the listbox.
	*/
	public native int getCurSel();

	/**
	* Returns <code>true</code> if the item at the given index is selected.
	* @param n The item's index.
	*/
	public native boolean isSelected(int n);

	/**
	* Returns the string in the item at the given index.
	* @param n The item's index.
	*/
	public native String getText(int n);

	/**
	* Returns the rectangle of the item at the given index.
	* @param n The item's index.
	*/
	public native Rectangle getRectangle(int n);

	/**
	* Returns the index of the item occupying the given point.
	* @param pt The point in absolute coordinates on the screen.
	*/
	public native int getItemAtPoint(Point pt);
}
