package com.ibm.rational.test.ft.clearscript.model.clearscript.commands;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

/**
 * A click, of a given button and count, with the keys held down.
 */
public class ClickCommand extends Command {

	private ClickType clickType = ClickType.LEFT_CLICK;
	private MouseModifier clickMod;
	private final int count;

	public ClickCommand(TargetSpec target, int count) {
		super("Click", target);
		this.count = count;
	}

	public ClickType getClickType() {
		return clickType;
	}

	public void setClickType(ClickType clickType) {
		this.clickType = clickType;
	}

	public MouseModifier getClickMod() {
		return clickMod;
	}

	public void setClickMod(MouseModifier clickMod) {
		this.clickMod = clickMod;
	}

	public int getCount() {
		return count;
	}

	public String toString() {
		String s = (clickMod != null ? clickMod + " " : "")
				+ (clickType == ClickType.RIGHT_CLICK ? "Right " : "")
				+ (count > 1 ? count + "x " : "") + super.toString();
		return s;
	}
}
