package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * This is class which is responsible for handling the uncheck out operation.
 * The current contents of the file are saved to a new keep file before the
 * checkout is undone, so that the operation can be reverted.
 * 
 **/
public class ActionUncheckout extends ActionBase implements IAction
{   
	/**
	 * One ClearCase instance is taken when the action is built and shared by apply and undo.
	 */
	ClearCase cc = ClearCase.getInstance();
	/**
	 * Copy constructor
	 *
	 * @param action - The action
	 */
	public ActionUncheckout(ActionUncheckout action)
	{
	}
	
   /**
    * Null constructor - used when creating a prototype. 
    */
	public ActionUncheckout()
	{
		
	}
	
  /**
   * Applies the action to the file.
   *
   * If the file is under CM, copy it to a new keep file and undo the checkout
   * when it is checked out by the current user. Otherwise rename the file to
   * the new keep file.
   *
   * @param feedback the action monitor from the Record framework
   * @exception ClearCaseException if the file cannot be saved or unchecked out
   * 
   * 
   */
	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		String sLocation = m_file.getPath();
		
		try
		{
			// The state is read once, before anything changes. The checks below use this snapshot
			// even after the uncheckout and checkout at the next step.
			ClearCaseState state = this.cc.getState(sLocation);
			
			// save feed back
			String sFeedback = Message.fmt( "wsw.feedback_unchecking_out", m_file.getName() );
            feedback.verbose(sFeedback);

			// the current contents are kept in a new keep file so that undo can restore them
			FileEx origFile = new FileEx(sLocation);
			// The keep file is named before any copy or rename. Undo finds it again through
			// getLatestKeepFile.
			FileEx keepFile = origFile.makeNewKeepFile();
			
			// A file checked out by the current user but missing on disk is unchecked out and
			// checked out again, passing the reserved flag it had before.
			if (!origFile.exists() && state.isCheckedOutSelf())
			{
				// for files does not exist, checkout with -nc
				boolean bReserved = state.isCheckedOutSelfReserved();
				this.cc.uncheckout(sLocation);
				this.cc.checkout(sLocation, "", true, bReserved, true, true );
			}
			
			if (state.isUnderCM())
			{
				// copy the current version of checked out to the keep file
				try
				{
					origFile.copyTo(keepFile);
				}
				catch(Exception e)
				{
					String sMsg = Message.fmt( "wsw.failed_unchecking_out_copy", this.m_file.getAbsolutePath());
					throw new ClearCaseException(sMsg);
				}
				if (state.isCheckedOutSelf())
				{
					// undo the checkout made by the current user
					this.cc.uncheckout(sLocation);
				}
			}
			else
			{
				// if the file is not under version control, simply rename
				// the file to the keep file.
				boolean brc = origFile.renameTo(keepFile);
				if (!brc)
				{
					String sMsg = Message.fmt( "wsw.failed_unchecking_out_rename", this.m_file.getAbsolutePath());
					throw new ClearCaseException(sMsg);
				}
			}
			
			// Set only after every step succeeded, so undo does nothing after a failed apply.
			m_bComplete = true;
		
		}
		catch (ClearCaseException cce)
		{
			// Rethrown as is so the copy and rename messages are not replaced by the generic one
			// below.
			throw cce;
		}
		catch (Exception e)
		{
			// Any other failure becomes the generic message, and the original exception is not
			// attached.
			String sMsg = Message.fmt( "wsw.failed_unchecking_out", this.m_file.getAbsolutePath());
			throw new ClearCaseException(sMsg);
		}
	}	
	
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.IAction#cancelable()
	 */
	public boolean cancelable() 
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.IAction#undoable()
	 */
	public boolean undoable() 
	{
		return true;
	}

   /**
    * Undo action.
    * If the file is under CM and not checked out by the current user, check it
    * out unreserved, then rename the latest keep file to the filename.
    *
    * @param feedback the action monitor from the Record framework  
   * @exception ClearCaseException if the file cannot be checked out or the keep file cannot be renamed back
    * 
    */
	public void undo(IActionMonitor feedback) throws ClearCaseException 
	{
		if( this.m_bComplete )
		{
			String sLocation = m_file.getPath();
			ClearCaseState state = this.cc.getState(sLocation);
			// If the current user still has the file checked out, nothing is restored and the keep
			// file stays.
			if( !state.isUnderCM() || !state.isCheckedOutSelf() )
			{
				if( state.isUnderCM() )
				{
					// check out the file as unreserved before restoring it
					this.cc.checkout(sLocation, "", false, false, true, true );
				}
					
				// now the keep version comes back as the name of m_file
				FileEx fileEx = new FileEx(m_file);
				// If no keep file is found, the file is left as it is and no feedback is sent.
				FileEx keepfile = fileEx.getLatestKeepFile();
				if( keepfile != null )
				{
					// The current file is removed so the keep file can take its name.
					m_file.delete();
					if( !keepfile.renameTo(m_file) )
					{
						String sMsg = Message.fmt( "wsw.failed_unchecking_out_rename", this.m_file.getAbsolutePath());
						throw new ClearCaseException(sMsg);
					}
						
					// save feedback
					String sFeedback = 
						Message.fmt( "wsw.feedback_cancel_uncheck_out", this.m_file.getName() );
		   			feedback.verbose(sFeedback);
				}
			} 
		}
	}

    /**
     * IAction interface - clone an action
     * 
     * @param sFileName The file to apply the action too
     * @return IAction an action which has the same command but
     *         a different file.
     * 
     */
	public IAction cloneFromPrototype(String sFileName)
	{
		// The copy constructor copies nothing, so a clone differs from the prototype only by its
		// file.
		ActionUncheckout tmp = new ActionUncheckout(this);
		tmp.setFile(sFileName);
		return tmp;
	}

	/**
	 * The undo the action manager calls; this action undoes the same way whatever isForced says.
	 */
	public void undo(IActionMonitor monitor, boolean isForced) throws ClearCaseException
	{
		undo(monitor);
	}
}
