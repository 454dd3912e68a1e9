/*
 * Builds tabs from parallel arrays of title keys, mnemonic keys and components, resolving every
 * key through Message.fmt.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.Message;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class DialogTabbedPane extends JTabbedPane
{
    public DialogTabbedPane(String[] titles, String[] keys, Component[] components)
    {
        for (int i = 0; i < titles.length; i++)
        {
            addTab(Message.fmt(titles[i]), components[i]);
            // The mnemonic is the first character of the resolved key, uppercased.
            char mnemonic = Message.fmt(keys[i]).toUpperCase().charAt(0);
            try
            {
                 // A failure while setting the mnemonic is ignored, so the tab still appears, just
                 // without a mnemonic.
                 setMnemonicAt(i, mnemonic);
            }
            catch (Throwable throwable)
            {
            }
        }
    }
}
