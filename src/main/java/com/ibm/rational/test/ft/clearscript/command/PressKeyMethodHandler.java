/*
 * Maps a key-press on a mapped test object to a plain click command on its target; other calls
 * give null.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class PressKeyMethodHandler extends AbstractMethodTypeHandler {
	public Command getCommand (MethodSpecification mSpec) {
		if (isIMappedTestObject(mSpec))
			{
			return caf.createClickCommand(getTargetSpec(mSpec)); 
			}
		return null;
		
	}
}
