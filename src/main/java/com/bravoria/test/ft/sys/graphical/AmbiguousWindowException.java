/*
 * Exception raised when a window search finds more than one match; its formatted message carries
 * the searched rectangle.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

import java.awt.Rectangle;

/**
* Thrown when the window-finding logic fails, because more than one matching window
* is found.
*/
public class AmbiguousWindowException extends RationalTestException {
	/**
	* Creates the AmbiguousWindowException object.
	*/
	public AmbiguousWindowException(Rectangle target_rect) {
		// The rectangle's toString fills the message, so a null rectangle throws
		// NullPointerException here.
		super(Message.fmt("ambiguouswindow", target_rect.toString()));
	}
}
