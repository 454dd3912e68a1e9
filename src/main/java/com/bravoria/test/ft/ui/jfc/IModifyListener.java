package com.bravoria.test.ft.ui.jfc;

/**
 * Told when a display's contents are changed by the user.
 */
public interface IModifyListener
{
	void modified(Object source);
}
