/*
 * Builds a click command with a click count for calls on mapped test objects. The count comes from
 * the first Integer argument, or 3 when no argument is an Integer.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;
import com.bravoria.test.ft.sys.MethodSpecification;

public class NClickMethodTypeHandler extends AbstractMethodTypeHandler {

	public Command getCommand(MethodSpecification mSpec) {
		if (isIMappedTestObject(mSpec))
		{
			TargetSpec ts = getTargetSpec(mSpec);
			int n = getNClickCount(mSpec);
			return caf.createClickCommand(ts, n); 
		}
		return null;
	}

	private int getNClickCount(MethodSpecification mSpec)
	{
		// Used when no argument is an Integer; only the first Integer found counts, and any later
		// ones are ignored.
		int count = 3;
		 for (Object arg : mSpec.getArgs())
	       {
	    	   if (arg instanceof Integer)
	    	   {
	    		   count = (Integer) arg;
	    		   break;
	    	   }   
	    	}
		return count;
		
	}

}
