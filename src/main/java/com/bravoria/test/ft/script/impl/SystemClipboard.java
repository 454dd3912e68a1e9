package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.script.IClipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * The clipboard of the window manager this program runs in.
 */
public class SystemClipboard implements IClipboard
{
    private static SystemClipboard clipboard = new SystemClipboard();

    public static IClipboard get()
    {
        return clipboard;
    }

    private Clipboard getClipboard()
    {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    public String getText()
    {
        try
        {
            return (String) getClipboard().getData(DataFlavor.stringFlavor);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void setText(String text)
    {
        StringSelection selection = new StringSelection(text);
        getClipboard().setContents(selection, selection);
    }
}
