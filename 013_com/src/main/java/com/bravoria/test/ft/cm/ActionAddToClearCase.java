/*
 * Undoable, cancelable action that adds its file to ClearCase and undoes the add by removing the
 * name while keeping the working file's content. One instance acts as a prototype holding the
 * comment, and cloneFromPrototype copies it into a new action bound to a path by setFile. apply
 * and undo read m_file, so the file must be set before either runs.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.IOException;

/**
 * The <CODE>ActionAddToClearCase</CODE> class adds files to ClearCase.
 * 
 * @see         IAction
 */

public class ActionAddToClearCase extends AbstractActionAddRemove implements IAction
{
    /**
     * Used only for files of unrecognized type; recognized kinds get the built-in creation comment
     * in addToClearCaseInternal.
     */
    private String	m_sComment;
    
    
    public boolean undoable() { return true; }
    public boolean cancelable() { return true; }

    /**
     * Create an instance of the action.
     * 
     * @param sComment    The ClearCase comment that should be used with this checkin.
     */
    public	ActionAddToClearCase( String sComment ) 
    {
	   m_sComment = sComment;
    }
    
    public ActionAddToClearCase( ActionAddToClearCase aatcc )
    {
	    m_sComment = aatcc.m_sComment;
    }

	/**	
     * Removes the name of the file from ClearCase if it is under ClearCase control.
     * @exception ClearCaseException If the name cannot be removed.
     */
    private boolean removeFromClearCase( IActionMonitor monitor ) 
    	throws ClearCaseException
    {
    	// Always returns true; a failing rmname surfaces as the thrown exception instead.
    	boolean bSuccess = true;
	    String sPath = m_file.getPath();
	    ClearCaseState st = ClearCase.getInstance().getState( sPath );
	    // A file not under CM is left alone and reported as success.
	    if( st.isUnderCM() ) {
		    monitor.verbose( m_file.getName() );
		    ClearCase.getInstance().rmname( sPath );
	    }
	    return bSuccess;
    }

    public	void	apply( IActionMonitor monitor )
	throws ClearCaseException
    {
    	// A missing file is rejected before any ClearCase call.
    	if( !m_file.exists() )
    	    throw new ClearCaseException( Message.fmt("cm.addtoclearcase.exists", m_file.getPath()) );
    	
	monitor.verbose( Message.fmt("wsw.feedback_adding_file", m_file.getName() ) );
	addToClearCase( m_file, m_sComment, true );
    }

    public	void	undo( IActionMonitor monitor, boolean bCanceled)	
	throws ClearCaseException
    {
	monitor.verbose( Message.fmt("wsw.feedback_removing_file", m_file.getName() ) );
	FileEx file = new FileEx( m_file.getPath() );
	// keep a copy of the file so it can be restored after the name is removed
	FileEx fileTemp = new FileEx( file.getPath() + ".copy" );
	// If the backup cannot be made, undo throws before removing anything, so the name is removed
	// only when a copy exists.
	try {
	    file.copyTo( fileTemp );
	} catch( IOException e ) {
	    throw new ClearCaseException( e.getMessage() );
	}
	removeFromClearCase( monitor );
	try {
	    // The backup is copied back over the original path after the name is removed; if that copy
	    // fails, undo throws and the .copy file remains.
	    fileTemp.copyTo( file );
	} catch( IOException e ) {
	    throw new ClearCaseException( e.getMessage() );
	}
	fileTemp.delete();
    }

    public	IAction	cloneFromPrototype( String sFilePath )
    {
	ActionAddToClearCase aatcc = new ActionAddToClearCase( this );
	aatcc.setFile( sFilePath );
	return( aatcc );
    }
}
