/*
 * Radio button that takes its mnemonic from the first character of a non-null string.
 */
package com.bravoria.test.ft.ui.jfc;

import javax.swing.JRadioButton;

public class DialogRadioButton extends JRadioButton {
	
	public DialogRadioButton(String text, boolean selected, String mnemonic) {
		super(text, selected);
		if (mnemonic != null)
			setMnemonic(mnemonic.charAt(0));
	}
}
