package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.PathSubSpec;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

/**
 * Collapses the tree node at a path.
 */
public class CollapseNodeCommand extends Command {

	private final PathSubSpec path;

	public CollapseNodeCommand(TargetSpec target, PathSubSpec path) {
		super("Collapse", target, path);
		this.path = path;
	}

	public PathSubSpec getPath() {
		return path;
	}
}
