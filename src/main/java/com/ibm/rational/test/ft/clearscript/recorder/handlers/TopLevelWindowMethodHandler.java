/*
 * Turns a spec whose target object is a mapped test object into a window-selection command named
 * by that object's simple name; any other target, including null, gives null.
 */
package com.ibm.rational.test.ft.clearscript.recorder.handlers;

import com.ibm.clearscript.utils.CommandAdHocFactory;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.MethodSpecification;

public class TopLevelWindowMethodHandler implements IMethodSpecHandler {

	/**
	 * A single static factory is shared by all instances and all calls.
	 */
	private static CommandAdHocFactory caf = new CommandAdHocFactory();
	
	public Command getCommandForMethodSpec(MethodSpecification mSpec) {
		Object obj = mSpec.getObject();
		String windowName;
		
		if(obj instanceof IMappedTestObject){
			
			windowName = ((IMappedTestObject) obj).getSimpleName();
			return caf.createWindowSelectionCommand(windowName);		
		}
		
		return null;
	}

}
