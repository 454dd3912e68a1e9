package com.bravoria.test.ft.ui;

/**
 * A window that hosts a highlight (an editor, a comparator) and can be brought back to the front
 * once the highlight is done.
 */
public interface IActivateDisplay
{
	public void activate();
}
