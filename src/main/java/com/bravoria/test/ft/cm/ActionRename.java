/*
 * Renames the action's file by swapping an old name part for a new one, and swaps it back on undo.
 * apply computes the target with getNewPath and calls rename. rename uses a ClearCase rename, a
 * file-system move, or both, based on whether the path is in a view or a dynamic view, is under
 * source control, and is checked out to the current view. On success rename points m_file at the
 * new path and sets m_bComplete, so undo works from the renamed file. The action cannot be
 * canceled.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

// ---------------------------------------------------------------------------------------
public class ActionRename
	extends AbstractActionRename
	implements IAction
// ---------------------------------------------------------------------------------------
{

	// -----------------------------------------------------------------------------------
	public ActionRename(
		String  sOldName,
		String  sNewName )
	// -----------------------------------------------------------------------------------
	{
		super( sOldName, sNewName );
	}

	// -----------------------------------------------------------------------------------
	public ActionRename( ActionRename action )
	// -----------------------------------------------------------------------------------
	{
		super( action.m_sOldName, action.m_sNewName );
	}

	// -----------------------------------------------------------------------------------
	public void apply( IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		String sFeedback = Message.fmt("wsw.feedback_renaming", m_file.getName());
		feedback.verbose(sFeedback);
		
		// undo calls the same helper with the two names swapped, which reverses this mapping.
		String sRenameTo = getNewPath( m_file.getPath(), m_sOldName, m_sNewName);
		rename( m_file.getPath(),sRenameTo);
	}

	// -----------------------------------------------------------------------------------
	public void undo( IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		String sFeedback = Message.fmt("wsw.feedback_undorenaming", m_file.getName() );
		feedback.verbose(sFeedback);

		// Only a rename that completed is reversed; by then m_file already holds the new path.
		if( m_bComplete )
		{
			String sOriginalPath = getNewPath( m_file.getPath(), m_sNewName, m_sOldName );
			rename( m_file.getPath(), sOriginalPath );
		}
	}
	
	// -----------------------------------------------------------------------------------	
	void  renameDynamicViewPrivate( String sFrom, String sTo )
	// -----------------------------------------------------------------------------------	
	{
		File temp = null;
		FileEx from = new FileEx(sFrom);
		FileEx to = new FileEx(sTo);

		try {
			// The temporary file gets a unique name in the source's directory. Deleting it on the
			// next line frees that name so the source can be moved onto it.
			temp = File.createTempFile("rft", "tem", from.getParentFile());
			// Use the temp place holder for transfer
			temp.delete();
			// Rename the source to the temp place and then to the destination. A source already
			// gone (moved by the ClearCase rename before this call) leaves nothing to move.
			if( !from.renameTo(temp) )
			{
				if( from.exists() )
					throw new ClearCaseException(Message.fmt("action.rename.io"));
			}
			else if( !temp.renameTo(to) )
			{
				// When the second move fails, the source is moved back from the temporary name
				// before the error is reported.
				temp.renameTo(from);
				throw new ClearCaseException(Message.fmt("action.rename.io"));
			}
		} catch (IOException e) {
			String sMessage = Message.fmt("action.rename.io");
			sMessage += e.toString();
			throw new ClearCaseException(sMessage);
		}
	}
	
	// -----------------------------------------------------------------------------------
	void rename( String sFrom, String sTo )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		// Stays true on every branch that goes through ClearCase.rename; only the plain renameTo
		// results below can set it to false.
		boolean bRes = true;
		
		ClearCaseState state = ClearCase.getInstance().getState(sFrom);
		
		if (state.isInView())
		{
			// In a dynamic view, a checked-out element is renamed in ClearCase and then moved on
			// disk. An element that is not checked out is renamed only in ClearCase, and a
			// view-private file is only moved on disk.
			if (ClearCase.getInstance().isDynamicView(sFrom))
			{
				if( state.isUnderCM() )
				{
					if( state.isCheckedOutSelf() )
					{
						ClearCase.getInstance().rename(sFrom, sTo);
						// Also move the file on disk through a temporary file
						renameDynamicViewPrivate(sFrom,sTo);
					}
					else
					{
						ClearCase.getInstance().rename(sFrom, sTo);
					}
				}
				else
				{
					renameDynamicViewPrivate(sFrom,sTo);
				}
			}
			else
			{
				// In other views, elements go through ClearCase and private files through a plain
				// rename.
				if (state.isUnderCM())
				{
				   	ClearCase.getInstance().rename(sFrom, sTo);
				}
				else
				{
					FileEx from = new FileEx(sFrom);
					bRes = from.renameTo(new File(sTo));					
				}
			}
		}
		else
		{
			// Outside any view, only the file system is touched.
			FileEx from = new FileEx(sFrom);
			bRes = from.renameTo(new File(sTo));
		}

		if( bRes == true )
		{
			// Pointing m_file at the new path lets undo start from where the file now is.
			m_file = new FileEx(sTo);
			m_bComplete = true; // Note command succeeded.
		}
		else
		{
			m_bComplete = false; // Note command failed.
			String sMessage = Message.fmt("action.rename.io");
			throw new ClearCaseException(sMessage);			
		}
	}

	// -----------------------------------------------------------------------------------
	public boolean cancelable()
	// -----------------------------------------------------------------------------------
	{
		// Not cancelable, so ActionMgr skips the checkCancel call before applying it.
		return false;
	}

	// -----------------------------------------------------------------------------------
	public boolean undoable()
	// -----------------------------------------------------------------------------------
	{
		return true;
	}

	// -----------------------------------------------------------------------------------
	public IAction cloneFromPrototype(
	// -----------------------------------------------------------------------------------
		String  sFileName )
	{
		ActionRename action = new ActionRename( this );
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
