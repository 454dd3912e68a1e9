package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a clearscript: an action (its verb), the target it acts on and its arguments.
 */
public class Command {

	private final String action;
	private TargetSpec target;
	private final List<Object> arguments = new ArrayList<Object>();

	public Command(String action, TargetSpec target, Object... arguments) {
		this.action = action;
		this.target = target;
		for (Object a : arguments) {
			if (a != null) {
				this.arguments.add(a);
			}
		}
	}

	public String getAction() {
		return action;
	}

	public TargetSpec getTarget() {
		return target;
	}

	public void setTarget(TargetSpec target) {
		this.target = target;
	}

	public List<Object> getArguments() {
		return arguments;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(action);
		if (target != null) {
			sb.append(' ').append(target);
		}
		for (Object a : arguments) {
			sb.append(' ').append(a);
		}
		return sb.toString();
	}
}
