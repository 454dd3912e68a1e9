/*
 * Unchecked exception for path entries that are missing, are not named as a zip or jar, or cannot
 * be opened.
 */
package com.bravoria.test.ft.bootstrap;

public class BootstrapInvalidDirOrJarException extends RuntimeException {

	public BootstrapInvalidDirOrJarException() {
		super();
	}
	
	public BootstrapInvalidDirOrJarException(String msg) {
		super(msg);
	}

}
