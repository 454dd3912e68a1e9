package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

// ---------------------------------------------------------------------------------------
public class ActionCheckoutIfNecessary
	extends ActionBase
	implements IAction
// ---------------------------------------------------------------------------------------
{
	private boolean m_bReplaceHijacked;
	private String  m_sComment;
	private boolean m_bReserved;
	private boolean m_bConvertHijackToCheckout;
	private FileEx  m_keepFileEx = null;

	// -----------------------------------------------------------------------------------
	public ActionCheckoutIfNecessary( ActionCheckoutIfNecessary action )
	// -----------------------------------------------------------------------------------
	{
		// Only the settings are copied. m_keepFileEx stays null, so each clone starts with no keep
		// file from an earlier run.
		m_sComment                  = action.m_sComment;
		m_bReserved                 = action.m_bReserved;
		m_bConvertHijackToCheckout  = action.m_bConvertHijackToCheckout;
		m_bReplaceHijacked			= action.m_bReplaceHijacked;
	}

	// -----------------------------------------------------------------------------------
	/**
	 * A checkout, when needed, that leaves a hijacked file as it is unless it is converted.
	 */
	public ActionCheckoutIfNecessary( String sComment, boolean bConvertHijackToCheckout, boolean bReserved )
	{
		this( sComment, bConvertHijackToCheckout, false, bReserved );
	}

	public ActionCheckoutIfNecessary( String sComment, boolean bConvertHijackToCheckout, boolean bReplaceHijacked, boolean bReserved )
	// -----------------------------------------------------------------------------------
	{
		m_sComment                 = sComment;
		m_bReserved                = bReserved;
		m_bConvertHijackToCheckout = bConvertHijackToCheckout;
		m_bReplaceHijacked		   = bReplaceHijacked;
	}

	// -----------------------------------------------------------------------------------
	public void apply(
		IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		// Each early return below leaves m_bComplete untouched, so undo will not try to uncheckout
		// a file this action never checked out.
		try
		{
			// Get the file name to check out
			String sFullPathFileName = m_file.getAbsolutePath();
			
			// Does it exist?
			if( !m_file.exists() )
			{
				return;
			}
			
			// Is it already checked out?
			ClearCaseState state = ClearCase.getInstance().getState(sFullPathFileName);
			if( state.isCheckedOutSelf() )
			{
				return;
			}	

			// Is it under cm?
			if( !state.isUnderCM() )
			{
				return;
			}

			// Show which file the action is working on.
			String sFeedback = Message.fmt("cm.actioncheckoutifnecessary.feedback_checking_out", m_file.getName());
			feedback.verbose(sFeedback);

			// The current file is moved aside to a fresh keep file before checkout, so the
			// checkout can put a new copy at the path. The keep file is remembered so the catch
			// block can put the file back.
			if (m_bReplaceHijacked)
			{
                FileEx fileEx = new FileEx(m_file);
				m_keepFileEx = fileEx.makeNewKeepFile(); 
	            fileEx.renameTo(m_keepFileEx);
			}

			ClearCase.getInstance().checkout(
				sFullPathFileName,
				m_sComment,
				m_bConvertHijackToCheckout,
			    m_bReserved,
			    true,
			    true
			    );
		}
		
		// If a clearcase exception occurred, restore the original file
		// from the keep file and re-throw the exception.
		catch (ClearCaseException e)
		{
			// Only when a keep file was made. Whatever checkout left at the path is deleted first
			// so the rename back has a free target.
			if (m_keepFileEx != null)
			{
				// restore the previous version.
				m_file.delete();
				m_keepFileEx.renameTo(m_file); 
			}
			// m_bComplete stays unset on failure, so a later undo will not call uncheckout.
			throw e;
		}
		
		// If checkout successful, indicate that the action can be
		// undone, and rolled back (if necessary)
		m_bComplete = true;
	}

	// -----------------------------------------------------------------------------------
	public boolean cancelable()
	// -----------------------------------------------------------------------------------
	{
		return true;
	}

	// -----------------------------------------------------------------------------------
	public boolean undoable()
	// -----------------------------------------------------------------------------------
	{
		return true;
	}

	// -----------------------------------------------------------------------------------
	public void undo( IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		// Only undo if the check out was successful.
		if( m_bComplete )
		{
			String sFeedback = Message.fmt("feedback_cancel_check_out", m_file.getAbsolutePath() );
			feedback.verbose(sFeedback);
			ClearCase.getInstance().uncheckout( m_file.getAbsolutePath() );
		}
	}

	// -----------------------------------------------------------------------------------
	public IAction  cloneFromPrototype(
	// -----------------------------------------------------------------------------------
		String  sFileName )
	{
		// The clone gets its own file. It shares only the checkout options.
		ActionCheckoutIfNecessary action = new ActionCheckoutIfNecessary( this );
		action.setFile( sFileName );
		return action;
	}

	/**
	 * The undo the action manager calls; this action undoes the same way whatever isForced says.
	 */
	public void undo(IActionMonitor monitor, boolean isForced) throws ClearCaseException
	{
		undo(monitor);
	}
}
