/*
 * Turns a container selection method on a mapped test object into a container selection command
 * for its target spec, and gives null otherwise.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * 
 * Handler for processing container selection method
 * 
 */
public class ConatinerSelectionHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){
			return caf.createContainerSelectionCommand(getTargetSpec(mSpec));
		}
		return null;
	}

}
