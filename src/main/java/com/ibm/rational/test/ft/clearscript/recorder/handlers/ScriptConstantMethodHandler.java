/*
 * Turns a method specification into a comment command whose text is the spec's method name with
 * surrounding whitespace trimmed.
 */
package com.ibm.rational.test.ft.clearscript.recorder.handlers;

import com.ibm.clearscript.utils.CommandAdHocFactory;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptConstantMethodHandler implements IMethodSpecHandler {
	
	public Command getCommandForMethodSpec(MethodSpecification mSpec){
		String method = mSpec.getMethod();
		CommandAdHocFactory cFact = new CommandAdHocFactory();
		// getMethod must return non-null here, because trim is called on it.
		return cFact.createCommentCommand(method.trim());
	}

}
