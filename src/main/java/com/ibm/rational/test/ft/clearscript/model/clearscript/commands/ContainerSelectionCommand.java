package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

/**
 * Selects a container.
 */
public class ContainerSelectionCommand extends Command {

	public ContainerSelectionCommand(TargetSpec target) {
		super("Select", target);
	}
}
