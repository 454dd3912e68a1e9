package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.PathSubSpec;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * Handler for converting RFT tree object expand node action to Clearscript ExpandNode command.
 * 
 */
public class ExpandNodeHandler extends AbstractMethodTypeHandler {

	/*
	 * Creates a ExpandNode command from the RFT sequence object method
	 */
	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){
			Object[] args = mSpec.getArgs();
			// Precondition: the first argument must be an RFT List, because a missing or
			// other-typed argument throws instead of returning null.
			PathSubSpec p = taf.createPathSubSpec(((com.bravoria.test.ft.script.List)args[0]).getPath());
			return caf.createExpandNodeCommand(getTargetSpec(mSpec), p);
		}
		return null;
	}


}
