package com.bravoria.test.ft.exceptions;

import java.awt.event.MouseAdapter;

/**
 * A way to fix a playback problem that the exception dialog offers as a button: its icon, its
 * label with mnemonic, and what a click on it does.
 */
public interface ActionObject
{
	public String getIconString();

	public String getActionName();

	public String getActionMnemonic();

	public MouseAdapter getMouseAdapter();
}
