/*
 * Emits no command for scroll-click calls; getCommand returns null whatever the specification
 * contains.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScrollClickMethodHandler extends AbstractMethodTypeHandler {

	public Command getCommand (MethodSpecification mSpec) {
		// No command is generated for this method
		return null;
		
	}
}
