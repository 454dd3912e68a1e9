/*
 * Turns a recorded click on a mapped test object into a ClickCommand and reads the button and
 * keyboard modifiers from any MouseModifiers argument. The command starts from the target spec,
 * then setClickType switches it to a right click and sets the modifier combination that
 * getMouseModifier derives from the Alt, Ctrl and Shift flags.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.ClickCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.ClickType;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.MouseModifier;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 *
 * Handler for processing click methods with mouse modifiers
 *
 */
public class ClickMethodTypeHandler extends AbstractMethodTypeHandler {

	/**
	 * Returns null when the method is not on a mapped test object, so no command is recorded.
	 */
	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){
			ClickCommand cCmd = caf.createClickCommand(getTargetSpec(mSpec));
			setClickType(mSpec, cCmd);
			return cCmd;
		}
		return null;
	}

	/*
	 * Helper method to get the click modifier by looking at the Mousemodifiers object
	 */
	private MouseModifier getMouseModifier(MouseModifiers mm) {
		// Stays null when no key is held, so the caller leaves the modifier unset.
		MouseModifier mod = null;
		if (mm == null) {
			return null;
		}
		boolean isAlt = mm.isAlt();
		boolean isCtrl = mm.isCtrl();
		boolean isShift = mm.isShift();
		// The three-key case is tested first, then pairs, then single keys, so each combination
		// matches its most specific constant; Ctrl with Shift gives CTRL_SHIFT, not CTRL.
		if (isAlt && isCtrl && isShift) {
			mod = MouseModifier.CTRL_ALT_SHIFT;

		} else if (isCtrl && isAlt) {
			mod = MouseModifier.CTRL_ALT;
		} else if (isAlt && isShift) {
			mod = MouseModifier.ALT_SHIFT;
		} else if (isCtrl && isShift) {
			mod = MouseModifier.CTRL_SHIFT;
		} else if (isCtrl) {
			mod = MouseModifier.CTRL;
		} else if (isAlt) {
			mod = MouseModifier.ALT;
		} else if (isShift) {
			mod = MouseModifier.SHIFT;
		}
		return mod;
	}

	/*
	 * Helper method : Set the click type and modifier on the Click command
	 */
	private void setClickType(MethodSpecification mSpec, ClickCommand cCmd) {
		if (mSpec == null || cCmd == null) {
			return;
		}
		// Every argument is scanned, so a later MouseModifiers overrides the modifier set by an
		// earlier one.
		Object[] args = mSpec.getArgs();
		if (args != null) {
			for (Object arg : args) {
				if (arg != null && arg instanceof MouseModifiers) {
					// Only switches to a right click; a left click keeps the type the command was
					// created with.
					if (((MouseModifiers) arg).isRight()) {
						cCmd.setClickType(ClickType.RIGHT_CLICK);
					}
					MouseModifier mm = getMouseModifier((MouseModifiers) arg);
					// A plain click with no keys held leaves the command without a modifier.
					if (mm != null) {
						cCmd.setClickMod(mm);
					}
				}
			}
		}
	}
}
