package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

/**
 * Decrements the value of a target.
 */
public class DecrementCommand extends Command {

	public DecrementCommand(TargetSpec target) {
		super("Decrement", target);
	}
}
