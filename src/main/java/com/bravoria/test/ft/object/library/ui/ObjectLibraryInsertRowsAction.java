package com.bravoria.test.ft.object.library.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action Listener class to decide what to do when <tt>Insert rows </tt>action 
 * is performed.
 * The class is an extension of <tt> AbstractAction</tt> class.
 */
class ObjectLibraryInsertRowsAction 
     extends AbstractAction
{
    final ObjectLibrary library;
    /**
	 * Constructor
	 * @param library the ObjectLibrary
     */
    ObjectLibraryInsertRowsAction (ObjectLibrary library)
    {
		this.library = library;
    }
    

    public void actionPerformed(ActionEvent e)
    {
    	library.insertRowsActionPerformed();
    	// updateButtons runs after the insert, so it sees the table as the insert left it.
    	library.updateButtons();
    }
    
   
}
