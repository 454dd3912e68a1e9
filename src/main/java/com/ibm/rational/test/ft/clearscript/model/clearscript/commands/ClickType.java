package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

/**
 * The mouse button of a click.
 */
public enum ClickType {
	LEFT_CLICK, RIGHT_CLICK
}
