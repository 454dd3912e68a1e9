/*
 * Builds a command only for the startApp method, matched without regard to case, by way of a new
 * StartAppMethodTypeHandler; every other method gives null.
 */
package com.ibm.rational.test.ft.clearscript.recorder.handlers;

import com.ibm.rational.test.ft.clearscript.command.StartAppMethodTypeHandler;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptMethodHandler implements IMethodSpecHandler{

    private final static String START_APP_COMMAND = "startApp";
	
	public Command getCommandForMethodSpec(MethodSpecification mSpec) {
		// Calling equalsIgnoreCase on the constant means a null method name does not throw; it
		// simply falls through to the null result.
		if(START_APP_COMMAND.equalsIgnoreCase(mSpec.getMethod())){
			StartAppMethodTypeHandler startApp = new StartAppMethodTypeHandler();
			return startApp.getCommand(mSpec);
			
		} 
		
		return null;
	}

}
