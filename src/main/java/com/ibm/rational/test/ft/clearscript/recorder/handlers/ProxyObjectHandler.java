/*
 * Produces no command: getCommandForMethodSpec returns null whatever specification is passed.
 */
package com.ibm.rational.test.ft.clearscript.recorder.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ProxyObjectHandler implements IMethodSpecHandler {
	
	public Command getCommandForMethodSpec(MethodSpecification mSpec){
		return null;
		
	}

}
