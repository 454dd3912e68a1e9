package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

/**
 * Runtime exception indicating that spy memory has run out.
 * Logs an error on the "spymemory" debug channel when created.
 */
public class OutOfSpyMemException extends RuntimeException {

/**
 * OutOfSpyMemException constructor
 */
public OutOfSpyMemException() {
	// The error is logged when the exception is constructed, whether or not it is ever thrown.
	FtDebug debug = new FtDebug("spymemory");
	debug.error("Out of Spy Memory Exception!");
}
/**
 * OutOfSpyMemException constructor
 * @param s String description of the exception condition.
 */
public OutOfSpyMemException(String s) {
	super(s);
	FtDebug debug = new FtDebug("spymemory");
	debug.error("Out of Spy Memory Exception -" + s);
}
}
