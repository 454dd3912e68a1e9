package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

/**
 * A check of a target: the kind of data verified and its expected text.
 */
public class VerifyCommand extends Command {

	private String type;
	private String text;

	public VerifyCommand(TargetSpec target) {
		super("Verify", target);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String toString() {
		return super.toString() + (type != null ? " " + type : "") + (text != null ? " is " + text : "");
	}
}
