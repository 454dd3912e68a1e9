package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

/**
 * A comment line.
 */
public class CommentCommand extends Command {

	private final String comment;

	public CommentCommand(String comment) {
		super("Comment", null);
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public String toString() {
		return "// " + comment;
	}
}
