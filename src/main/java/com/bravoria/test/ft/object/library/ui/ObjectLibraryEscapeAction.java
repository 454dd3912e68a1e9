package com.bravoria.test.ft.object.library.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that passes an escape request straight to the owning object library. The library
 * decides what escaping does.
 */
class ObjectLibraryEscapeAction extends AbstractAction
{
	final ObjectLibrary library;
/**
 * Construct the <code>ObjectLibraryEscapeAction</code> object
 *
 * @param library	The object library
 * @param name		The name of the action
 */
ObjectLibraryEscapeAction (ObjectLibrary library, String name)
{
	super (name);
	this.library = library;
}

//------------------------------------------------------------------
/**
 * Perform the escape action on the object library
 *
 * @param	evt		Event that triggered this
 */
public void actionPerformed (ActionEvent evt) {
	  library.doEscape();
	}
}//ObjectLibraryEscapeAction
