/*
 * Turns a set-text call on a mapped test object into a set-text command. Its parameter joins all
 * non-null arguments in order and, unlike key input, leaves braces untouched.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.Parameter;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class SetTextMethodHandler  extends AbstractMethodTypeHandler {
	
	public Command getCommand(MethodSpecification mSpec) {
		if (isIMappedTestObject(mSpec)) {
			Object[] args = mSpec.getArgs();
			String keyString = "";
			// Null or empty arguments give an empty string; e.g. the arguments "ab", null, 3 give
			// "ab3".
			if (args!=null && args.length>0) {
				StringBuilder sb = new StringBuilder();
				for (Object arg : args) {
					if (arg != null) {
						sb.append(arg);
					}
				}
				keyString = sb.toString();
			}
			Parameter param = miscF.createStringParameter(keyString);
			return caf.createSetTextCommand(getTargetSpec(mSpec),param);
		}
		return null;
	}
}
