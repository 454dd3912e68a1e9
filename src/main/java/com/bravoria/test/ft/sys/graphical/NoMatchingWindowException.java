/*
 * Exception raised when no window matches the target, and marked with IAutomaticRetry. It is built
 * either from the target rectangle through the nomatchingwindow message or from ready-made text.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.IAutomaticRetry;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

import java.awt.Rectangle;

/**
* Thrown when no window matching the target can be found.
*/
public class NoMatchingWindowException extends RationalTestException implements IAutomaticRetry {
	/**
	* Creates the NoMatchingWindowException object.
	*/
	public NoMatchingWindowException(Rectangle target_rect) {
		// A null rectangle throws NullPointerException while the message is built.
		super(Message.fmt("nomatchingwindow", target_rect.toString()));
	}

	/**
	* Creates the NoMatchingWindowException object.
	*/
	public NoMatchingWindowException(String message) {
		super(message);
	}
}
