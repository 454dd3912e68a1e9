/*
 * Turns a recorded wait call on a test object into a script wait command that keeps only the
 * call's target, not its arguments.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class WaitMethodTypeHandler extends AbstractMethodTypeHandler {
	
	public Command getCommand(MethodSpecification mSpec) {
		if (isIMappedTestObject(mSpec))
		{
			// Arguments are ignored; unmapped objects give null.
			return caf.createWaitCommand(getTargetSpec(mSpec));
		}
		return null;
	}
}
