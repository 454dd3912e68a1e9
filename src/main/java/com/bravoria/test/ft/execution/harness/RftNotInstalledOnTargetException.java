/*
 * Unchecked exception that carries only a message, so throwers need not declare it.
 */
package com.bravoria.test.ft.execution.harness;

public class RftNotInstalledOnTargetException extends RuntimeException {

	private static final long serialVersionUID = 0l;

	public RftNotInstalledOnTargetException(String message) {
		super(message);
	}

}
