/*
 * Signals malformed recognition entries read by persistIn and failures writing the custom
 * properties file.
 */
package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.RationalTestException;

public class RecognitionAttributesManagerException extends RationalTestException
{

public RecognitionAttributesManagerException() {
	super();
}

/**
 * @param message java.lang.String
 */
public RecognitionAttributesManagerException(String message) {
	super(message);
}
}
