package com.bravoria.test.ft.sys.graphical;

import java.awt.Rectangle;

/**
* Represents a native color dialog, giving access to the rectangles of its
* OK and Cancel buttons and setting the chosen color.
*/
public class ColorDialog extends FileDialog {
	/**
	* Creates the ColorDialog object,
	* @param h Handle to the dialog.
	*/
	public ColorDialog(long h) {
		super(h);
	}

	/**
	 * Sets the color shown by the dialog, each component from 0 to 255.
	 */
	public native void setColor(int red, int green, int blue);
}
