/*
 * Builds a select-color command for mapped test objects, taking the color name from the first
 * argument as a String. When the arguments are null, the color is created from an empty string.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.Color;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class SeclectColorMethodHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		if (isIMappedTestObject(mSpec))
		{
			Object[] args = mSpec.getArgs();
			String selColor = "";
			if (args != null) {
				selColor = (String)args[0];
			}
			Color cr = miscF.createColor(selColor);
			return caf.createSelectColorCommand(cr, getTargetSpec(mSpec));
			
		}
		return null;
	}

}
