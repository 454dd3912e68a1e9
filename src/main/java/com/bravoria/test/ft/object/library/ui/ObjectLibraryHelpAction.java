package com.bravoria.test.ft.object.library.ui;

import com.bravoria.test.ft.ui.UiUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that opens the object library help, but only when help is available.
 */
class ObjectLibraryHelpAction extends AbstractAction
{
	final ObjectLibrary library;
/**
 * Construct the <code>ObjectLibraryHelpAction</code> object
 *
 * @param library	The object library
 * @param name		The name of the action
 */
ObjectLibraryHelpAction (ObjectLibrary library, String name)
{
	super (name);
	this.library = library;
}

//------------------------------------------------------------------
/**
 * Show the object library help if help is available
 *
 * @param	evt		Event that triggered this
 */
public void actionPerformed (ActionEvent evt) {
	  // If help is not available, the action does nothing and shows no message.
	  if (UiUtil.isHelpAvailable())
		  library.showHelp();
	}
}//ObjectLibraryHelpAction
