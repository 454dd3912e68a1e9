/*
 * Creates a window selection command from the visible-test value that TargetSpecBuilder derives
 * for mapped test objects; other calls return null.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class SelectMethodHandler extends AbstractMethodTypeHandler{
	@Override
	public Command getCommand(MethodSpecification mSpec)
	{
		if (isIMappedTestObject(mSpec))
		{
			return caf.createWindowSelectionCommand(TargetSpecBuilder.getVisibleTest(mSpec));
		}
		 return null;
	}
}
