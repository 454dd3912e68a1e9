/*
 * Creates a checkbox whose mnemonic is the first character of the key string, with no mnemonic
 * when the key is null.
 */
package com.bravoria.test.ft.ui.jfc;

import javax.swing.JCheckBox;

public class DialogCheckBox extends JCheckBox
{
    public DialogCheckBox(String text, String key)
    {
        super(text);
        if (key != null)
            setMnemonic(key.charAt(0));
    }

    public DialogCheckBox(String text, boolean selected, String key)
    {
        super(text, selected);
        if (key != null)
            setMnemonic(key.charAt(0));
    }
}
