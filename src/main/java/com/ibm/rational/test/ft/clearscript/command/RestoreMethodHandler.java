/*
 * Yields a restore command targeting the call's object when it is a mapped test object, and null
 * for any other call.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class RestoreMethodHandler extends AbstractMethodTypeHandler {

	public Command getCommand (MethodSpecification mSpec) {
		if (isIMappedTestObject(mSpec))
			{
			return caf.createRestoreCommand(getTargetSpec(mSpec)); 
			}
		return null;
	}
}
