/*
 * Undoable, cancelable checkout action. apply skips a file already checked out by this user, adds
 * an uncontrolled file first and then checks it out. A hijacked file is either converted into the
 * checkout or first renamed to a keep file. undo cancels the checkout, and the four settings are
 * copied into each clone.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * The <CODE>ActionCheckout</CODE> class will provide the functionality to check out a file, or a
 * directory.
 */

public class ActionCheckout extends AbstractActionAddRemove implements IAction
{
    private String	m_sComment;
    /**
     * Passed as the fourth checkout argument in both branches of apply.
     */
    private boolean	m_bReserved;
    private boolean	m_bConvertHijackToCheckout;
    /**
     * Passed as the last checkout argument; ActionCheckoutIfNecessary always passes false there.
     */
    private boolean	m_bPreserveTime;
    
    public ActionCheckout( ActionCheckout aco )
    {
	    m_sComment = aco.m_sComment;
	    m_bReserved = aco.m_bReserved;
	    m_bConvertHijackToCheckout = aco.m_bConvertHijackToCheckout;
	    m_bPreserveTime = aco.m_bPreserveTime;
    }

	/**
	 * Create an instance of the action.
	 * <br>
	 * 
	 * @param bConvertHijackToCheckout A flag to inform the action to convert
	 *    a hijacked file to a checkout.
	 * @param bReserved A flag to request a reserved checkout.
     * @param sComment The ClearCase comment that should be used with this checkout.
     * @param bPreserveTime true to leave the modification time unchanged
	 */
    public	ActionCheckout( String sComment, boolean bConvertHijackToCheckout, boolean bReserved, boolean bPreserveTime ) 
    {
	    m_sComment = sComment;
	    m_bReserved = bReserved;
	    m_bConvertHijackToCheckout = bConvertHijackToCheckout;
	    m_bPreserveTime = bPreserveTime;
    }
    
	/**
	 * Returns true if the action can be undone.
	 * 
	 * @return True.  <code>ActionCheckout</code> always returns true.
	 */
    public	boolean	undoable()
    {
    	return true;
    }
    
	/**
	 * Returns true if the action can be cancelled, for instance, if the dialog
	 * box is displayed to the user and cancel is selected.
	 * 
	 * @return True. <code>ActionCheckout</code> always returns true.
	 */

    public	boolean	cancelable()
    {
    	return true;
    }

	/**
	 * Manipulates the ClearCase source control to perform the checkout. This method is
	 * typically called by the framework after the constructor.
     * @param monitor The <code>IActionMonitor</code> object that will receive notifications
     *		of actions that occur.
	 * @throws ClearCaseException if an error occurs during this action.
	 */
    public	void	apply( IActionMonitor monitor )
	throws ClearCaseException
    {
    	String	sPath = m_file.getAbsolutePath();
		
    	ClearCaseState st = ClearCase.getInstance().getState( sPath );
    	// Already checked out by this user means nothing to do, and no message is sent.
    	if( st.isCheckedOutSelf() ) {
    		return;
    	}
		// Adding does not end the method: the new element is then checked out as well, and st
		// still holds the state from before the add.
		if( !st.isUnderCM() ) {
	   	    monitor.verbose( Message.fmt("cm.actioncheckout.feedback_adding", m_file.getName() ) );
		    addToClearCase( m_file, "", false );
		}

	    monitor.verbose( Message.fmt("cm.actioncheckout.feedback_checking_out", m_file.getName() ) );
		if ( st.isHijacked() ) {
			// keep the hijacked content in a separate file unless it is converted
			if( !m_bConvertHijackToCheckout ) {
				FileEx file = new FileEx( m_file );
				FileEx fileNew = file.makeNewKeepFile();
				file.renameTo( fileNew );
			}
			// With conversion requested the flag is passed to checkout; non-hijacked files always
			// pass false in that position.
			ClearCase.getInstance().checkout( sPath, m_sComment, m_bConvertHijackToCheckout, m_bReserved, true, m_bPreserveTime );
		} else {
			ClearCase.getInstance().checkout( sPath, m_sComment, false, m_bReserved, true, m_bPreserveTime );
		}
    }
    
	/**
	 * Undoes the action by cancelling the checkout.
     * @param monitor The <CODE>IActionMonitor</CODE> object that will receive notifications
     *		of actions that occur.
     * @param bCanceled whether the action was cancelled.
     * @exception ClearCaseException if the checkout cannot be cancelled.
     * 
     * @see		IActionMonitor
	 */
    public	void	undo( IActionMonitor monitor, boolean bCanceled ) 
	throws ClearCaseException
    {
		monitor.verbose( Message.fmt("cm.actioncheckout.feedback_cancel_check_out", m_file.getName() ) );
		// Cancels the checkout whatever bCanceled is, using the absolute path as apply did.
		ClearCase.getInstance().uncheckout( m_file.getAbsolutePath() );
    }
    
    public	IAction	cloneFromPrototype( String sFilePath )
    {
		ActionCheckout aco = new ActionCheckout( this );
		aco.setFile( sFilePath );
		return( aco );
    }

}
