/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.bravoria.test.ft.tptp.execution.harness;

public class RftNotInstalledOnTargetException extends RuntimeException
{
	private static final long serialVersionUID = 0L;
	public RftNotInstalledOnTargetException(String message)
	{
		super(message);
	}
}
