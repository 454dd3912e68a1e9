/*
 * Brings a file or directory up to date when it is not the latest version. apply reserves the
 * checkout unless this view already holds it, saves a keep copy of a plain file and then merges.
 * undo restores that copy unless cancelled and releases a reservation this action made. The state
 * set by apply in m_bReserve, m_originalFile and m_keepFile is read by undo, so both must run on
 * the same instance.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.IOException;

/**
 * The <CODE>ActionMergeIfNecessary</CODE> class determines whether a file is the latest
 * version, and performs a merge of the file if it is not.
 * 
 * @see         IAction
 */

public class ActionMergeIfNecessary extends ActionBase implements IAction
{
    FileEx	m_originalFile;
    /**
     * Keep copy of a plain file taken before the merge; stays null for directories or when apply
     * found the file already latest.
     */
    FileEx	m_keepFile;
    /**
     * True when this view held the reservation before apply, so undo leaves it; stays false when
     * apply found the file already latest.
     */
    boolean	m_bReserve = false;
    /**
     * Copies nothing, since the fields hold per-run results; a clone starts with default state and
     * only its file set.
     */
    public ActionMergeIfNecessary( ActionMergeIfNecessary aimi )
    {
    }
    
    public ActionMergeIfNecessary() {
    }

	/**
	 * Returns true if the action can be undone.
	 * 
	 * @return True.  <code>ActionMergeIfNecessary</code> always returns true.
	 */
    public	boolean	undoable()
    {
    	return true;
    }    

	/**
	 * Returns true if the action can be cancelled, for instance, if the dialog
	 * box is displayed to the user and cancel is selected.
	 * 
	 * @return True. <code>ActionMergeIfNecessary</code> always returns true.
	 */

    public	boolean	cancelable()
    {
    	return true;
    }

	/**
	 * Manipulates the ClearCase source controls to perform the merge, if necessary.
     * @param monitor The <code>IActionMonitor</code> object that will receive notifications
     *		of actions that occur.
	 */
    public	void	apply( IActionMonitor monitor )
	throws ClearCaseException
    {
		String	sPath = m_file.getAbsolutePath();
		boolean bIsLatest = ClearCase.getInstance().isLatest( sPath );
		if( !bIsLatest ) {
			monitor.verbose( Message.fmt("cm.actionmergeifnecessary.feedback_upgrade", m_file.getName() ) );
			m_bReserve = ClearCase.getInstance().isAlreadyReservedByCurrentView( sPath );
			// The checkout is reserved only when this view does not already hold it, and
			// m_bReserve records which case applied.
			if( !m_bReserve ) {
				ClearCase.getInstance().reserveCheckout( sPath );
			}
			// save current version so can toss it later if necessary
			m_originalFile = new FileEx( sPath );
			// Directories get no keep copy; a plain file is copied into a new keep file before
			// merging.
			if (!m_originalFile.isDirectory()) {
				try {
					m_keepFile = m_originalFile.makeNewKeepFile();
					m_originalFile.copyTo( m_keepFile );
				}
				catch( IOException e ) {
					// A failed copy aborts before the merge, after any reservation above has
					// already been made.
					String sErrorMessage = Message.fmt("cm.actionmergeifnecessary.merge_cant_copy", sPath);
					throw new ClearCaseException( sErrorMessage );
				}
			}
			// upgrade file
			monitor.verbose( Message.fmt("cm.actionmergeifnecessary.feedback_merging", m_file.getName() ) );
			try {
				// Directories pass true as merge's second argument and plain files pass false.
				if (m_originalFile.isDirectory()) {
					ClearCase.getInstance().merge( sPath, true );
				}
				else {
					ClearCase.getInstance().merge( sPath, false );
				}
			} catch( Exception e ) {
				// Any merge failure is reported with one localized message, and the original
				// exception text is dropped.
				throw new ClearCaseException( Message.fmt("scriptcm.merge_canceledorfailed") );
			}
		}
    }
    
	/**
	 * Undoes the merge: restores the saved copy of the file unless the action was
	 * cancelled, and releases the reservation if this action made it.
     * @param monitor The <code>IActionMonitor</code> object that will receive notifications
     *		of actions that occur.
     * @param bCanceled whether the action was cancelled.
     * @exception ClearCaseException if an error occurs during the undo.
	 */
    public	void	undo( IActionMonitor monitor, boolean bCanceled ) 
	throws ClearCaseException
    {
	    monitor.verbose( Message.fmt("cm.actionmergeifnecessary.feedback_cancel_merge", m_file.getName() ) );
		// The keep copy is written back only when the action was not cancelled and the path is not
		// a directory; copy errors are ignored.
		if( !bCanceled && !m_file.isDirectory() ) {
			try {
				if (m_keepFile != null) {
					m_keepFile.copyTo( m_originalFile );
				}
			}
			catch( IOException e ) {}
		}
		// Unreserves only when apply reserved the checkout: m_originalFile is set and m_bReserve
		// is false, i.e. the reservation did not predate apply.
		if( !m_bReserve && m_originalFile != null ) {
  		    String  sPath = m_file.getAbsolutePath();
		    ClearCase.getInstance().unreserveCheckout( sPath );
		}
    }
    
    public	IAction	cloneFromPrototype( String sFilePath )
    {
		ActionMergeIfNecessary aimi = new ActionMergeIfNecessary( this );
		aimi.setFile( sFilePath );
		return( aimi );
    }

}
