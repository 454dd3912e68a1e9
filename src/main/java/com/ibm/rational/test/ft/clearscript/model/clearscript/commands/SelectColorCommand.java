package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

import com.ibm.rational.test.ft.clearscript.model.clearscript.Color;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

/**
 * Picks a color in a color control.
 */
public class SelectColorCommand extends Command {

	public SelectColorCommand(Color color, TargetSpec target) {
		super("Select color", target, color);
	}
}
