/*
 * Exception raised when mouse input is requested while the mouse is already being driven; its text
 * comes from the alreadycaptured message.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

/**
* Thrown when attempting to activate the mouse while its already being driven.
*/
public class MouseAlreadyCapturedException
	extends RationalTestException
{
	/**
	* Constructs the MouseAlreadyCapturedException object.
	*/
	public MouseAlreadyCapturedException() {
		super(Message.fmt("alreadycaptured"));
	}
}
