/*
 * A text area whose maximum height is pinned to its preferred height, so layouts that honour
 * maximum size never stretch it vertically; when built with rows and columns, its width is pinned
 * the same way.
 */
package com.bravoria.test.ft.ui.jfc;

import java.awt.Dimension;

import javax.swing.JTextArea;

public class FixedHeightTextArea extends JTextArea {

    boolean fixedWidth = false;
    boolean fixedHeight = false;
    
    public FixedHeightTextArea()
    {
        this.fixedWidth = false;
        this.fixedHeight = false;
    }
    
    public FixedHeightTextArea(int rows, int columns)
    {
        super(rows, columns);
        this.fixedWidth = true;
        this.fixedHeight = true;
    }
    
    public Dimension getMaximumSize()
    {
        Dimension size = super.getMaximumSize();
        // Preferred size is read on every call, so the cap follows changes in rows, columns or
        // font.
        size.height = getPreferredSize().height;
        if (fixedWidth)
        {
            size.width = getPreferredSize().width;
        }
        return size;
    }
}
