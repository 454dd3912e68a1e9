package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

/**
 * Increments the value of a target.
 */
public class IncrementCommand extends Command {

	public IncrementCommand(TargetSpec target) {
		super("Increment", target);
	}
}
