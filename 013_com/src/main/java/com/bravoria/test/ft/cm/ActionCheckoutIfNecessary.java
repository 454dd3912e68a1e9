/*
 * Checkout action that only acts where needed. It does nothing for a missing file, one already
 * checked out by this user, or one not under CM, and unlike ActionCheckout it never adds elements.
 * Otherwise it checks out with the same hijack handling, passing false as the last checkout
 * argument. undo cancels the checkout, and the three settings are copied into each clone.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * The <CODE>ActionCheckoutIfNecessary</CODE> class will check out a file in the case of the file
 * being under ClearCase control and not being already checked out.
 * 
 * @see         IAction
 */

public class ActionCheckoutIfNecessary extends ActionBase implements IAction
{
    private String	m_sComment;
    private boolean	m_bReserved;
    /**
     * When false, a hijacked file's content is moved to a keep file before checkout.
     */
    private boolean	m_bConvertHijackToCheckout;
    /**
     * Set when apply has performed a checkout that undo may cancel.
     */
    private boolean	m_bCheckedOut;
    
    public ActionCheckoutIfNecessary( ActionCheckoutIfNecessary aicoi )
    {
	    m_sComment = aicoi.m_sComment;
	    m_bReserved = aicoi.m_bReserved;
	    m_bConvertHijackToCheckout = aicoi.m_bConvertHijackToCheckout;
    }

    /**	
     * Create an instance of the action. 
     * 
     * @param bConvertHijackToCheckout A flag to inform the action to convert
     *    a hijacked file to a checkout.
     * @param bReserved A flag to request a reserved checkout.
     * @param sComment The ClearCase comment that should be used with this checkout.
	 */
    public	ActionCheckoutIfNecessary( String sComment, boolean bConvertHijackToCheckout, boolean bReserved ) 
    {
		m_sComment = sComment;
		m_bReserved = bReserved;
		m_bConvertHijackToCheckout = bConvertHijackToCheckout;
    }
    
	/**	
	 * Returns true if the action can be undone.
	 */
    public	boolean	undoable()
    {
    	return true;
    }
    
	/**	
	 * Returns true if the action can be cancelled.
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
	 */
    public	void	apply( IActionMonitor monitor )
	throws ClearCaseException
    {
	    String	sPath = m_file.getAbsolutePath();
	    
	    // The existence test comes first, so no ClearCase query is made for a missing file.
	    if( !m_file.exists() ) {
		return;
	    }
	    ClearCaseState st = ClearCase.getInstance().getState( sPath );
	    if( st.isCheckedOutSelf() ) {
		return;
	    }
	    // Uncontrolled files are skipped here, whereas ActionCheckout would add them.
	    if( !st.isUnderCM() ) {
		return;
	    }
		monitor.verbose( Message.fmt("cm.actioncheckoutifnecessary.feedback_checking_out", m_file.getName() ) );
		
		if ( st.isHijacked() ) {
			// keep the hijacked content in a separate file unless it is converted
			if( !m_bConvertHijackToCheckout ) {
				FileEx file = new FileEx( m_file );
				FileEx fileNew = file.makeNewKeepFile();
				file.renameTo( fileNew );
			}
			// The last argument is fixed at false here, while ActionCheckout passes its
			// m_bPreserveTime in that place.
			ClearCase.getInstance().checkout( sPath, m_sComment, m_bConvertHijackToCheckout, m_bReserved, true, false );
		} else {
			ClearCase.getInstance().checkout( sPath, m_sComment, false, m_bReserved, true, false );
		}
		m_bCheckedOut = true;
    }
    
	/**	
	 * Undoes the action by cancelling the checkout.
     * @param monitor The <code>IActionMonitor</code> object that will receive notifications
     *		of actions that occur.
     * @param bCanceled whether the action was cancelled.
     * @exception ClearCaseException if the checkout cannot be cancelled.
	 */
    public	void	undo( IActionMonitor monitor, boolean bCanceled ) 	
		throws ClearCaseException
    {
		// The message uses the full path, and uncheckout is called only when apply
		// checked the file out.
		if( !m_bCheckedOut ) {
		return;
		}
		monitor.verbose( Message.fmt("feedback_cancel_check_out", m_file.getAbsolutePath()) );
		ClearCase.getInstance().uncheckout( m_file.getAbsolutePath() );
    }
    
    public	IAction	cloneFromPrototype( String sFilePath )
    {
		ActionCheckoutIfNecessary aicoi = new ActionCheckoutIfNecessary( this );
		aicoi.setFile( sFilePath );
		return( aicoi );
    }

}
