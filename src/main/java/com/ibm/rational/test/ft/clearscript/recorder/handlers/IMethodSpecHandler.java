package com.ibm.rational.test.ft.clearscript.recorder.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * Turns one kind of recorded method specification into a clearscript command.
 */
public interface IMethodSpecHandler {

	/**
	 * @return the command, or null when the specification makes none
	 */
	public Command getCommandForMethodSpec(MethodSpecification mSpec);
}
