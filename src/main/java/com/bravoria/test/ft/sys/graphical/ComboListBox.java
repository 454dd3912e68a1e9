/*
 * Wraps the drop-down list of a Windows-style combo box as a Window identified by a native handle,
 * with item queries served by native methods. The constructors that take a handle, point or
 * rectangle first require the native event library to be preloaded. The point and rectangle forms
 * locate the list through the static native lookups and copy only the handle from the object
 * found. A handle of 0 stands for "no list box", so later native calls on such an object have no
 * control behind them. getComboBox and getComboListBox link the list to its combo box in each
 * direction.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * the ComboListBox class is used to represent the drop-down list that appears
 * when Windows-style comboboxes are popped down.
 */
public class ComboListBox extends Window {
	/**
	 * ComboListBox()
	 * Constructor method.
	 */
	public ComboListBox() {
		super();
		// The no-argument form skips the preload check, so it always succeeds and yields an object
		// with no control behind it.
		handle = 0L;
	}

	/**
	 * ComboListBox(long)
	 * give a window handle, create a ComboListBox object.
	 * @param handle a window handle to create a new ComboListBox object.
	 */
	public ComboListBox(long handle) {
		super();
		// Each locating constructor checks this first, so a missing native library fails here with
		// an UnableToPerformActionException and not on a later native call.
		if (! OperatingSystem.eventLibPreloaded()) {
			String errMsg = Message.fmt("combolistbox.ld_preload");
			throw new UnableToPerformActionException(errMsg);
		}
		// The handle is stored as given, without checking that it names a combo list.
		this.handle = handle;
	}

	/**
	 * ComboListBox(Point)
	 * give a point location, create a ComboListBox object.
	 * @param p a location point to create a new ComboListBox object.
	 */
	public ComboListBox(Point p) {
		super();
		if (! OperatingSystem.eventLibPreloaded()) {
			String errMsg = Message.fmt("combolistbox.ld_preload");
			throw new UnableToPerformActionException(errMsg);
		}
		// A null point is not an error: it gives the same zero-handle object as a point where no
		// list is found.
		if (p == null) {
			handle = 0L;
			return;
		}
		// The native lookup returns a whole ComboListBox, but only its handle is kept, so this
		// object and the one found refer to the same control.
		ComboListBox cb = ComboListBox.comboListBoxAtPoint(p);
		if (cb == null) {
			handle = 0L;
		}
		else {
			handle = cb.handle;
		}
	}

	/**
	 * ComboListBox(Rectangle)
	 * give a rectangle area, create a ComboListBox object.
	 * @param r a rectangle area to create a new ComboListBox object.
	 */
	public ComboListBox(Rectangle r) {
		super();
		if (! OperatingSystem.eventLibPreloaded()) {
			String errMsg = Message.fmt("combolistbox.ld_preload");
			throw new UnableToPerformActionException(errMsg);
		}
		if (r == null) {
			handle = 0L;
			return;
		}
		// Rectangle lookup follows the point form exactly; a null result from the native call
		// becomes handle 0.
		ComboListBox cb = ComboListBox.comboListBoxAtRectangle(r);
		if (cb == null) {
			handle = 0L;
		}
		else {
			handle = cb.handle;
		}
	}

	/**
	 * comboListBoxAtPoint(Point)
	 * give a point location, create a ComboListBox object.
	 * @param pt a location point to create a new ComboListBox object.
	 */
	public static native ComboListBox comboListBoxAtPoint(Point pt);

	/**
	 * comboListBoxAtRectangle(Rectangle)
	 * give a rectangle area, create a ComboListBox object.
	 * @param r a rectangle area to create a new ComboListBox object.
	 */
	public static native ComboListBox comboListBoxAtRectangle(Rectangle r);

	/**
	 * getCount()
	 * get the current count of items for a ComboListBox object.
	 * @return the current count of items for a ComboListBox object.
	 */
	public native int getCount();

	/**
	 * getTopIndex()
	 * get the current top index of items for a ComboListBox object.
	 * @return the current top item index for a ComboListBox object.
	 */
	public native int getTopIndex();

	/**
	 * makeVisible(int)
	 * make sure a given index of items for a ComboListBox object is visible.
	 * @param n an interger to make a given index of items is visible for a ComboListBox object.
	 */
	public native void makeVisible(int n);

	/**
	 * getCurSel()
	 * get the current selected index of items for a ComboListBox object.
	 * @return the current selected index of items for a ComboListBox object.
	 */
	public native int getCurSel();
	
	/**
	 * isSelected(int)
	 * check if a given item index for a ComboListBox object is selected.
	 * @param n the current item index for a ComboListBox object.
	 * @return whether the given item index is currently selected for a ComboListBox object.
	 */
	public native boolean isSelected(int n);

	/**
	 * getText(int)
	 * get the current text for a given item index of a ComboListBox object.
	 * @param n the current item index for a ComboListBox object.
	 * @return the current text for a given item index of a ComboListBox object.
	 */
	public native String getText(int n);

	/**
	 * getRectangle(int)
	 * get position and size of the given item index for a ComboListBox
	 * object.
	 * @param n item index of a ComboListBox.
	 * @return position and size of the control
	 * @see Rectangle
	 */
	public native Rectangle getRectangle(int n);

	/**
	 * getItemAtPoint(Point)
	 * Get the item at a given point for a ComboListBox object.
	 * @param pt point of a ComboListBox.
	 * @return item index of the control at a given point.
	 * @see Rectangle
	 * @see #getRectangle
	 */
	public native int getItemAtPoint(Point pt);

	/**
	 * getInvoker()
	 * Get the window that opened a given ComboListBox.
	 * @return the window that opened a given ComboListBox.
	 */
	private native Window getInvoker();

	/**
	 * getComboBox()
	 * Get the parent ComboBox of a ComboListBox.
	 * @return the parent ComboBox of a ComboListBox, or null if there is none.
	 * @see #getInvoker
	 */
	public Window getComboBox() {
		// a missing invoker or a zero handle both mean there is no combo box
		Window invoker = getInvoker();
		if (invoker == null || invoker.getHandle() == 0) {
			return null;
		} else {
			return invoker;
		}
	}

	/**
	 * public static native ComboListBox getComboListBox(Window)
	 * Get the child ComboListBox of a ComboBox.
	 * @param combo A ComboBox give a ComboBox handle, create the child ComboListBox of this ComboBox.
	 * @return the child ComboListBox of a ComboBox.
	 */
	public static native ComboListBox getComboListBox(Window combo);
}
