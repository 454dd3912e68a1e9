package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

/**
 * Waits for a target to appear.
 */
public class WaitCommand extends Command {

	public WaitCommand(TargetSpec target) {
		super("Wait for", target);
	}
}
