/*
 * Swing action that passes every invocation on to the doEscape method of the Enabler it was built
 * with.
 */
package com.bravoria.test.ft.enabler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for the ESC key, which acts as Cancel.
 */
class EnablerEscapeAction extends AbstractAction
{

	private final Enabler enabler;
	EnablerEscapeAction( Enabler enabler, String name )
	{
		super( name );
		this.enabler = enabler;
	}
	public void actionPerformed(ActionEvent e)
	{
		enabler.doEscape();
	}
}
