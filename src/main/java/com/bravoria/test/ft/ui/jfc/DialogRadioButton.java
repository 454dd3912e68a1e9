/*
 * Creates a radio button with an initial selection and a mnemonic from the first character of key.
 */
package com.bravoria.test.ft.ui.jfc;

import javax.swing.JRadioButton;

public class DialogRadioButton extends JRadioButton
{
    public DialogRadioButton(String text, boolean selected, String key)
    {
        super(text, selected);
        if (key != null)
            setMnemonic(key.charAt(0));
    }
}
