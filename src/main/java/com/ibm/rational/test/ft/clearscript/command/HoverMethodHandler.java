/*
 * Turns a hover method on a mapped test object into a hover command for its target spec.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * 
 * Handler for processing hover methods
 * 
 */
public class HoverMethodHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){			
			return caf.createHoverCommand(getTargetSpec(mSpec));
		}
		// Objects that are not mapped produce no command.
		return null;
	}
}
