package com.ibm.rational.test.ft.clearscript.model.clearscript;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * A clearscript: a named list of commands, one line each.
 */
public class Script {

	private String name;
	private final List<Command> commands = new ArrayList<Command>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Command> getCommands() {
		return commands;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Command c : commands) {
			sb.append(c).append('\n');
		}
		return sb.toString();
	}
}
