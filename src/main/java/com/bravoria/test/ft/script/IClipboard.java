package com.bravoria.test.ft.script;

/**
 * The operating system clipboard, as scripts read and set it.
 */
public interface IClipboard
{
    /**
     * Returns the text held by the clipboard, or null when it holds no text.
     */
    public String getText();

    /**
     * Puts the text on the clipboard.
     */
    public void setText(String text);
}
