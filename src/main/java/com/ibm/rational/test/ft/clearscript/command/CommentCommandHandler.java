/*
 * Turns recorded comment arguments into one Clearscript comment command. Two marker comments are
 * dropped and give null. Each other argument has its line breaks removed by vsformatComment, and
 * the pieces are joined with no separator, so ["a\nb", "c"] becomes "abc".
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.clearscript.utils.CommandAdHocFactory;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * 
 * Handler for processing comments
 * 
 */
public class CommentCommandHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		Object[] comments = mSpec.getArgs();
		if(comments==null){
			return null;
		}
		String tempComment = comments[0].toString();
		// Leading spaces are trimmed before this prefix test, while the next marker must match
		// exactly.
		if (tempComment.trim().startsWith("Data Driven Code inserted on")){
			return null;
		}
		if (tempComment.equals("%script:pauseInsertBefore%")){
			return null;
		}
		StringBuffer cmts = new StringBuffer("");
		for(int index=0; index<comments.length;index++){
			cmts.append(vsformatComment((String)comments[index]));
		}
		CommandAdHocFactory cFact = new CommandAdHocFactory();
		return cFact.createCommentCommand(cmts.toString());
	}	

	/**
	 * Removes every '\n' and keeps all other characters: "a\nb" appends "a" at i=1, sets start to
	 * 2, then adds the rest "b", giving "ab".
	 */
	private String vsformatComment( String comment)
	{
		if (comment == null || comment.equals(""))
			return comment;
		int length = comment.length();
		char c;
		StringBuffer result=new StringBuffer(length +100); // extra space
		int start=0;
		for (int i=0; i<length; i++){ 
			c = comment.charAt(i);
			if (c=='\n'){
				result.append(comment.substring(start, i));
				start = i+1;
			}
		}
		// start moves past 0 only when a '\n' was found, so text without one is returned
		// unchanged.
		if (start==0)  // no '\n'
			return comment;
		// When the text ends with '\n', start equals length and nothing more is added, so "a\n"
		// gives "a".
		if (start!=length)  // add rest
			result.append(comment.substring(start, length));
		return result.toString();
	}
	
}
