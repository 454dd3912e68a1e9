/*
 * Wraps a native file dialog handle and offers native lookups of its parent window and of the OK,
 * Cancel and file control rectangles.
 */
package com.bravoria.test.ft.sys.graphical;

import java.awt.Rectangle;

/**
* Represents a file dialog, giving access to its parent window and
* to the rectangles of its controls.
*/
public class FileDialog extends TopLevelWindow {
	/**
	* Creates the FileDialog object with an empty handle.
	*/
	public FileDialog() {
		handle = 0;
	}

	/**
	* Creates the FileDialog object,
	* @param h Handle to the dialog.
	*/
	public FileDialog(long h) {
		handle = h;
	}
	
	/**
	 * These natives act on the handle stored by the constructor.
	 */
	public native Window getParent();
	public native Rectangle getOKRectangle();
	public native Rectangle getCancelRectangle();
	public native Rectangle getFileRectangle();
}
