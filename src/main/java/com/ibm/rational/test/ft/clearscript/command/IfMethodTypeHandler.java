/*
 * Handles if methods by always returning null, so they produce no Clearscript command.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class IfMethodTypeHandler extends AbstractMethodTypeHandler {
	public Command getCommand(MethodSpecification mSpec) {
		
		return null;
		
	}
}
