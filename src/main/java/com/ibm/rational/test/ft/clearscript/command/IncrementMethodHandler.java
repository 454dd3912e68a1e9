/*
 * Turns an increment method on a mapped test object into an increment command for its target spec.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * 
 * Handler for processing increment method
 * 
 */
public class IncrementMethodHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){
			return caf.createIncrementCommand(getTargetSpec(mSpec));
		}
		// Objects that are not mapped produce no command.
		return null;
	}

}
