package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;

/**
 * Turns one argument of a recorded method into a qualifier of the command's target.
 */
public interface IParamHandler {

	/**
	 * @return the qualifier for the argument, or null when the argument adds none
	 */
	public SubSpec getTargetSpec(Object obj);

	/**
	 * @return true when arguments of this kind are left out of the target
	 */
	public boolean shouldIgnore();
}
