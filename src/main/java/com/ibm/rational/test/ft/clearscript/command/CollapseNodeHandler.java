package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.PathSubSpec;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * Handler for converting RFT tree object collapse node methods to Clearscript CollapseNode command.
 * 
 */
public class CollapseNodeHandler extends AbstractMethodTypeHandler {

	/*
	 * Called when RFT record action method sequencer pushes collapse node method.
	 */
	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){
			Object[] args = mSpec.getArgs();
			// Precondition: the first argument must be an RFT List, because a missing or
			// other-typed argument throws instead of returning null.
			PathSubSpec p = taf.createPathSubSpec(((com.bravoria.test.ft.script.List)args[0]).getPath());
			return caf.createCollapseNodeCommand(getTargetSpec(mSpec), p);
		}
		return null;
	}
}
