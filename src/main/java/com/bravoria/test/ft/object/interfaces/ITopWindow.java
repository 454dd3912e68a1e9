/*
 * Declares the actions a script can perform on a top-level window, from keyboard input through
 * window-state changes to moving, resizing and help; it inherits the geometry and state queries of
 * IGraphical.
 */
package com.bravoria.test.ft.object.interfaces;

import java.awt.Point;

/**
 * Represents a top level window.
 * 
 */
public interface ITopWindow extends IGraphical {
    /** Custom Method name for inputKeys */
    public static final String INPUTKEYS_METHOD = "inputKeys"; //$NON-NLS-1$

    /** Sends keys to the window. */
    public abstract void inputKeys(String asciiString);

    /**
     * Takes the same String argument as inputKeys but, unlike inputKeys, has no method-name
     * constant declared.
     */
    public abstract void inputChars(String asciiString);

    /** Raises and selects the object. */
    public abstract void activate();

    /** Closes the object. */
    public abstract void close();

    /** Maximizes the window. */
    public abstract void maximize();

    /** Minimizes the window. */
    public abstract void minimize();

    /** Restores the window to its previous dimensions. */
    public abstract void restore();

    /** Indicates whether the dialog is iconified. */
    public abstract boolean isIconified();

    /** Sets the window to the specified width and height. */
    public abstract void resize(int width, int height);

    /** Moves the component to a new location. */
    public abstract void move(java.awt.Point point);

    /** Display the onscreen help for the dialog box. */
    public void contextHelp();

    /** Click on the disabled dialog. */
    public void clickDisabled();
}
