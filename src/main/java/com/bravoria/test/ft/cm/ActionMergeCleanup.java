/*
 * Deletes the newest merge backup keep file kept beside the action's file, as a clean-up step
 * after a merge. Each clone gets its file from cloneFromPrototype. apply builds the backup name
 * from that file and the extension constant shared with ActionMergeIfNecessary, so both classes
 * must use the same constant. The action can be canceled before it runs but reports itself as not
 * undoable, so the deleted backup is never restored.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;

// ---------------------------------------------------------------------------------------
public class ActionMergeCleanup
	extends ActionBase
	implements IAction
// ---------------------------------------------------------------------------------------
{
	// -----------------------------------------------------------------------------------
	public ActionMergeCleanup()
	// -----------------------------------------------------------------------------------
	{
	}

	// -----------------------------------------------------------------------------------
	public ActionMergeCleanup( ActionMergeCleanup action )
	// -----------------------------------------------------------------------------------
	{
	}

	// -----------------------------------------------------------------------------------
	public void apply(
		IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		// A merge backup file is a keep file with the name extension MERGE_KEEP.
		// Delete the latest such keep file for a clean up.
		FileEx fileEx = new FileEx(m_file.getPath());
		// The extension must match the one ActionMergeIfNecessary sets when it makes the backup,
		// or the lookup below searches for differently named keep files.
		fileEx.setNameExtension(ActionMergeIfNecessary.MERGE_KEEP);
		FileEx keepFile = fileEx.getLatestKeepFile();
		// With no keep file, or one already gone, there is nothing to do and apply returns without
		// error.
		if (keepFile != null && keepFile.exists())
			keepFile.delete();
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
		// Returning false makes ActionMgr.apply clear its whole undo stack after this action
		// succeeds, so a later cancel or failure can no longer roll back earlier actions.
		return false;
	}

	// -----------------------------------------------------------------------------------
	public void undo(
		IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
	}

	// -----------------------------------------------------------------------------------
	public IAction  cloneFromPrototype(
	// -----------------------------------------------------------------------------------
		String  sFileName )
	{
		// The copy constructor copies no state, so clones differ only in the file set here.
		ActionMergeCleanup action = new ActionMergeCleanup( this );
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
