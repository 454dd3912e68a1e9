package com.bravoria.test.ft.object.library.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action Listener class to decide what to do when <tt>Delete rows </tt>action 
 * is performed.
 * The class is an extension of <tt> AbstractAction</tt> class.
 */
class ObjectLibraryDeleteRowsAction 
     extends AbstractAction
{
    final ObjectLibrary library;
    /**
	 * Constructor
	 * @param library the ObjectLibrary
     */
    ObjectLibraryDeleteRowsAction (ObjectLibrary library)
    {
		this.library = library;
    }
    

    public void actionPerformed(ActionEvent e)
    {
    	library.deleteRowsActionPerformed();
    	// updateButtons runs after the delete, so it sees the table as the delete left it.
    	library.updateButtons();
    }
    
   
}
