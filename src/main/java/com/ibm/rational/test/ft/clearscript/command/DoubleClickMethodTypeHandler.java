/*
 * Turns a double-click method on a mapped test object into a double-click command; no arguments
 * such as modifiers are read.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * 
 * Handler for processing double click methods
 * 
 */
public class DoubleClickMethodTypeHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){			
			return caf.createDoubleClickCommand(getTargetSpec(mSpec));
		}
		// Null tells the caller no command was made.
		return null;
	}
}
