/*
 * Unchecked RationalTestException subtype. The two-argument form also stores a prepared stack
 * trace string, which the printStackTrace overloads then print instead of the live trace.
 */
package com.bravoria.test.ft;

/**
 * The DatapoolException class thrown by the Functional Tester for datapool
 * access errors.
 */
public class DatapoolException extends RationalTestException {
	public DatapoolException() { super(); }
	public DatapoolException(String theMessage) { super(theMessage); }
	public DatapoolException(String theMessage, String theStacktraceString) {
		super(theMessage, theStacktraceString);
	}
}
