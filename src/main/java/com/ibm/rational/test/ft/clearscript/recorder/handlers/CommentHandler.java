/*
 * Turns a method specification into a Clearscript command by handing it to a new
 * CommentCommandHandler on each call and returning that result.
 */
package com.ibm.rational.test.ft.clearscript.recorder.handlers;

import com.ibm.rational.test.ft.clearscript.command.CommentCommandHandler;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class CommentHandler implements IMethodSpecHandler {
	
	public Command getCommandForMethodSpec(MethodSpecification mSpec){
		return new CommentCommandHandler().getCommand(mSpec);		
	}

}
