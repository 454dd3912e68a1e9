/*
 * Turns a click-to-state method on a mapped test object into a command. The first State argument
 * turns it into a turn-on or turn-off command according to isSelected. Without one, it is recorded
 * as a plain click, and objects that are not mapped give null.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * 
 * Handler for processing click to state methods
 * 
 */
public class ClickToStateMethodTypeHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){
			TargetSpec ts = TargetSpecBuilder.getTargetSpec(mSpec);
			Object[] args = mSpec.getArgs();
			if(args!=null && args.length>0){
				for(Object arg: args){
					// The first State found wins; any later State arguments are ignored.
					if(arg instanceof State){
						return caf.createTurnOnOffCommand(ts, ((State)arg).isSelected());
					}
				}
			}
			return caf.createClickCommand(ts);
		}
		return null;
	}
}
