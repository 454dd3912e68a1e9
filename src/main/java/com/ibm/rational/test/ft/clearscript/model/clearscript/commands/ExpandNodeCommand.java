package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.PathSubSpec;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

/**
 * Expands the tree node at a path.
 */
public class ExpandNodeCommand extends Command {

	private final PathSubSpec path;

	public ExpandNodeCommand(TargetSpec target, PathSubSpec path) {
		super("Expand", target, path);
		this.path = path;
	}

	public PathSubSpec getPath() {
		return path;
	}
}
