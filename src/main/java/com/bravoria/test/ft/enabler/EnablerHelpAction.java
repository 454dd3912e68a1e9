/*
 * Swing action that calls showHelp on the Enabler it was built with, but only when UiUtil reports
 * that help is available; otherwise it does nothing.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.ui.UiUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for the F1 key, which calls help.
 */
class EnablerHelpAction extends AbstractAction
{
	private final Enabler enabler;
	EnablerHelpAction( Enabler enabler, String name )
	{
		super( name );
		this.enabler = enabler;
	}
	public void actionPerformed(ActionEvent e)
	{
		if( UiUtil.isHelpAvailable() ) enabler.showHelp();
	}
}
