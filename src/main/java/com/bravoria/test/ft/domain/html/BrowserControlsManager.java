package com.bravoria.test.ft.domain.html;

/**
 * Accesses native code to enumerate the controls of a browser dialog.
 */
public class BrowserControlsManager
{
    /**
     * Implemented in native code; takes the dialog's window handle and returns an array of long
     * values.
     */
    public static native long[] enumerateDialogControls(long handle);
}
