/*
 * Turns a close method on a mapped test object into a close command for its target spec, and gives
 * null for any other object.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * 
 * Handler for processing close method
 * 
 */
public class CloseMethodHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){
			TargetSpec ts = TargetSpecBuilder.getTargetSpec(mSpec);
			return caf.createCloseCommand(ts);
		}
		return null;
	}
}
