/*
 * Turns a decrement method on a mapped test object into a decrement command for its target spec.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * 
 * Handler for processing decrement method
 * 
 */
public class DecrementMethodHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){
			return caf.createDecrementCommand(getTargetSpec(mSpec));
		}
		// Objects that are not mapped produce no command.
		return null;
	}

}
