/*
 * Returns null for every method specification, so specs routed here produce no Clearscript
 * command.
 */
package com.ibm.rational.test.ft.clearscript.recorder.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class IgnoreHandler implements IMethodSpecHandler {
	
	public Command getCommandForMethodSpec(MethodSpecification mSpec){
	  return null;
	}

}
