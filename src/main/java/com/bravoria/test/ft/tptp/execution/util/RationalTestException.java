package com.bravoria.test.ft.tptp.execution.util;

/**
 * An unchecked exception used by the execution utility classes.
 */
public class RationalTestException extends RuntimeException {
	/**
	 * Fixed at 0, so serialized forms stay compatible while this stays unchanged.
	 */
	private static final long serialVersionUID = 0L;
	/**
	 * Create this exception with an arg
	 */
	public RationalTestException(String arg) {
		super(arg);
	}
}
