package com.bravoria.test.ft.ui.jfc;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A RightMouseListener whose menu can also be opened from the keyboard: subclasses are added as
 * key listeners and open the menu on the context-menu keys.
 */
public abstract class ContextMenuListener extends RightMouseListener implements KeyListener
{
	public ContextMenuListener(boolean isEditable, boolean showOpen, boolean showObjectDp,
		boolean showEdit, boolean showInsert, DataPanel parentPanel)
	{
		super(isEditable, showOpen, showObjectDp, showEdit, showInsert, parentPanel);
	}

	public void keyTyped(KeyEvent ke) {}

	public void keyPressed(KeyEvent ke) {}

	public void keyReleased(KeyEvent ke) {}
}
