/*
 * Answers every method specification with a null command, so no Clearscript command is produced
 * for any spec.
 */
package com.ibm.rational.test.ft.clearscript.recorder.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ArrayConstructorMethodHandler extends Object implements IMethodSpecHandler {
	
	public Command getCommandForMethodSpec(MethodSpecification mSpec){
		return null;
		
	}

}
