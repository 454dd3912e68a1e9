/*
 * Obtains the Clearscript command for a method specification from the static
 * CommandDelegate.getCommandClass lookup and returns it unchanged.
 */
package com.ibm.rational.test.ft.clearscript.recorder.handlers;

import com.ibm.rational.test.ft.clearscript.command.CommandDelegate;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ProxyMethodHandler implements IMethodSpecHandler {
	
	public Command getCommandForMethodSpec(MethodSpecification mSpec){
		return CommandDelegate.getCommandClass(mSpec);
		
	}

}
