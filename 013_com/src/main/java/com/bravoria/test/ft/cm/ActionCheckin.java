/*
 * Non-undoable checkin action that acts by the file's ClearCase state. A file not under CM is
 * added through the base add path, an empty under-CM file of type 6 is removed with
 * removeInternal, and any other under-CM file is checked in with the stored comment.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

/**
 * The <CODE>ActionCheckin</CODE> class defines an action which checks in a file to ClearCase.
 * It extends the functionality of <CODE>AbstractActionAddRemove</CODE> which provides the
 * basic add and remove mechanism.
 * 
 * @see         IAction
 * @see         AbstractActionAddRemove
 */

public class ActionCheckin extends AbstractActionAddRemove implements IAction
{
    private String	m_sComment;
    
    /**
     * Create an instance of the action.
     * 
     * @param sComment    The ClearCase comment that should be used with this checkin.
     */
    public	ActionCheckin( String sComment ) 
    {
	   m_sComment = sComment;
    }
    
    public ActionCheckin( ActionCheckin ai )
    {
	    m_sComment = ai.m_sComment;
    }
    
	/**
	 * Returns true if the action can be undone.
	 * 
	 * @return False.  <CODE>ActionCheckin</CODE> is always false.
	 */
    public	boolean		undoable() { return false; }

	/**
	 * Returns true if the action can be cancelled, for instance, if the dialog
	 * box is displayed to the user and cancel is selected.
	 * 
	 * @return False. <CODE>ActionCheckin</CODE> is always false.
	 */
    public	boolean		cancelable() { return false; }
	
    public	void	undo( IActionMonitor monitor, boolean bCanceled ) 
	throws ClearCaseException
    {
    }
    
    public	void	apply( IActionMonitor monitor )
	throws ClearCaseException
    {
		String	sPath = m_file.getAbsolutePath();
		// The type comes from FileManager via the path suffix and is used only in the removal test
		// below.
		int		nFileType = FileManager.getFileType( FileManager.getFileSuffix( m_file.getPath() ) );
		ClearCaseState	st = ClearCase.getInstance().getState( sPath );
		if( !st.isUnderCM() ) {
			// A non-recursive add with an empty comment; the file is not checked in afterwards in
			// this branch.
			addToClearCase( m_file, "", false );
		}
		else {
			// an empty file of type 6 is removed instead of checked in
			if( m_file.length() == 0 && nFileType == 6 ) {
				monitor.verbose( Message.fmt("wsw.feedback_remove", m_file.getName() ) );
				// removeInternal checks in or cancels this user's checkout before removing the
				// name and deleting the file.
				removeInternal( sPath );
			}
			else {
				monitor.verbose( Message.fmt("wsw.feedback_checking_in", m_file.getName() ) );
				// A file under CM but not checked out still reaches checkin here; any error comes
				// back from ClearCase as the thrown exception.
				ClearCase.getInstance().checkin( sPath, m_sComment );
			}
		}
    }
    
    public	IAction	cloneFromPrototype( String sFilePath )
    {
	ActionCheckin ai = new ActionCheckin( this );
	ai.setFile( sFilePath );
	return( ai );
    }

}
