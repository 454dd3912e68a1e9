/*
 * Creates an open command for calls on mapped test objects, building the target with the static
 * TargetSpecBuilder helper; any other call yields null.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;
import com.bravoria.test.ft.sys.MethodSpecification;

public class OpenMethodHandler extends AbstractMethodTypeHandler{

	@Override
	public Command getCommand(MethodSpecification mSpec)
	{
		if (isIMappedTestObject(mSpec))
		{
			TargetSpec ts = TargetSpecBuilder.getTargetSpec(mSpec);
			return caf.createOpenCommand(ts);
		}
		 return null;
	}

}
