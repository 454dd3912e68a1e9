/*
 * Checks in the action's file only when the current user has it checked out. Any other state
 * returns without a call or message, so the action can run over many files and act only on those
 * with a pending checkout. It is neither undoable nor cancelable, and undo does nothing.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * The <CODE>ActionCheckinIfNecessary</CODE> class will check in a file only if it is checked out by
 * the current user.
 * 
 * @see         IAction
 */

public class ActionCheckinIfNecessary extends ActionBase implements IAction
{
    /**
     * Comment passed to checkin; copied unchanged into every clone.
     */
    private String	m_sComment;
    
    /**
     * Create an instance of the action.
     * 
     * @param sComment    The ClearCase comment that should be used with this checkin.
     */
    public	ActionCheckinIfNecessary( String sComment ) 
    {
		m_sComment = sComment;
    }
    
    public ActionCheckinIfNecessary( ActionCheckinIfNecessary aici )
    {
	    m_sComment = aici.m_sComment;
    }
    
	/**
	 * Returns true if the action can be undone.
	 * 
	 * @return False.  <code>ActionCheckinIfNecessary</code> always returns false.
	 */
    public	boolean	undoable()
    {
    	return false;
    }
    
	/**
	 * Returns true if the action can be cancelled, for instance, if the dialog
	 * box is displayed to the user and cancel is selected.
	 * 
	 * @return False. <code>ActionCheckinIfNecessary</code> always returns false.
	 */

    public	boolean	cancelable()
    {
    	return false;
    }

    public	void	undo( IActionMonitor monitor, boolean bCanceled )	
	throws ClearCaseException
    {
    }
    
    public	void	apply( IActionMonitor monitor )
	throws ClearCaseException
    {
		String	sPath = m_file.getAbsolutePath();
		// One state query decides everything; unlike ActionCheckin, no add or removal is ever
		// attempted.
		ClearCaseState	st = ClearCase.getInstance().getState( sPath );
		if( !st.isCheckedOutSelf() ) {
			// file is not checked out by current user - don't check in.
			return;
		}
		monitor.verbose( Message.fmt("cm.actioncheckinifnecessary.feedback_checking_in", m_file.getName() ) );
		ClearCase.getInstance().checkin( sPath, m_sComment );
    }
    
    public	IAction	cloneFromPrototype( String sFilePath )
    {
		// The clone copies the comment and is bound to sFilePath, leaving this prototype's file
		// unchanged.
		ActionCheckinIfNecessary aici = new ActionCheckinIfNecessary( this );
		aici.setFile( sFilePath );
		return( aici );
    }
}
