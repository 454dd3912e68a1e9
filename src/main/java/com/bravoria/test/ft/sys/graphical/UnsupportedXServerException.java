package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

/**
 * This class describes an exception that occurs when we are connected to a X server
 * that we don't support.
 */

public class UnsupportedXServerException extends RationalTestException {
	
	/**
	 * The no-argument form builds its text with Message.fmt from the "unsupportedxserver" entry.
	 */
	public UnsupportedXServerException() {
		super(Message.fmt("unsupportedxserver"));
	}
	
	public UnsupportedXServerException(String msg) {
		super(msg);
	}
}
