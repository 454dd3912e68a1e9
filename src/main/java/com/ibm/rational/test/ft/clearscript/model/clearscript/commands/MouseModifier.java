package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

/**
 * The keys held down during a click.
 */
public enum MouseModifier {
	CTRL, ALT, SHIFT, CTRL_ALT, ALT_SHIFT, CTRL_SHIFT, CTRL_ALT_SHIFT
}
