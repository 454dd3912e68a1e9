package com.bravoria.test.ft.sys.graphical;

/**
* Represents a native directory dialog, giving access to its parent window and
* to the rectangles of its controls.
*/
public class DirectoryDialog extends FileDialog {
	/**
	* Creates the DirectoryDialog object,
	* @param h Handle to the dialog.
	*/
	public DirectoryDialog(long h) {
		super(h);
	}
}
