/*
 * Creates a label with a displayed mnemonic from the first character of key, tied to a component
 * so that the mnemonic moves focus there.
 */
package com.bravoria.test.ft.ui.jfc;

import java.awt.Component;

import javax.swing.JLabel;

public class DialogLabel extends JLabel
{
    public DialogLabel(String text, String key, Component component)
    {
        super(text);
        if (key != null)
            setDisplayedMnemonic(key.charAt(0));
        if (component != null)
            setLabelFor(component);
    }
}
