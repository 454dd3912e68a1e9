package com.ibm.rational.test.ft.clearscript.model.clearscript;

/**
 * Creates the top-level elements of the clearscript model.
 */
public class ClearscriptFactory {

	public static final ClearscriptFactory eINSTANCE = new ClearscriptFactory();

	public Script createScript() {
		return new Script();
	}
}
