/*
 * Supplies a toolbar button showing only the given icon, passed straight to JButton with no added
 * behaviour.
 */
package com.bravoria.test.ft.ui.jfc;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 A ToolbarButton is a JButton for a toolbar, displaying an icon.

 @see javax.swing.JButton
 */

public class ToolbarButton extends JButton
{
    /**
     * Create a ToolbarButton displaying the specified Icon object.
     */
    public ToolbarButton(Icon icon)
    {
        super(icon);
    }
}

//...END OF FILE.
