/*
 * Creates a start-app command from the application name in the first argument, whatever the target
 * object is. Returns null when there is no first argument or it is not a String.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class StartAppMethodTypeHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		Object[] args = mSpec.getArgs();
		if (args == null || args.length == 0 || !(args[0] instanceof String)) {
			return null;
		}
		String appName = (String)args[0];
		return caf.createAppCommand(true, miscF.createStringParameter(appName)); 
		
	}
	
	

}
