/*
 * After an uncheckout, deletes the most recent keep file for the action's path, but only when that
 * path is a CM element. The action is neither cancelable nor undoable, so ActionMgr does not check
 * for cancel before it and does not stack it, and a rollback cannot bring the deleted keep back.
 * It relies on the keep to remove being the latest one for the path, so it must run after the
 * uncheckout that made it.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;

import java.io.File;

/**
 * This class is for the cleanup process for uncheckout.
 * It removes the new .keep file
 */
public class ActionUncheckoutCleanup extends ActionBase implements IAction
{ 
	/** 
	 * Main Constructor. 
	 */
	public ActionUncheckoutCleanup() 
	{
	}
	
	/** 
	 * Do not call this method. 
	 * This is for the cloneFromPrototype.
	 */
	public  ActionUncheckoutCleanup(ActionUncheckoutCleanup source) 
	{
	}
	
	/** 
	 * Apply an action to remove the latest .keep.
	 * Throws an exception on unrecoverable errors or a CANCEL. 
	 * @param    monitor   monitor instance (will be used as log object)
	 * @exception ClearCaseException
	 */	
	public void apply(IActionMonitor monitor) throws ClearCaseException
	{ 
		String file = m_file.getPath();

		// determine if we were copied, renamed, etc.
		ClearCaseState record = ClearCase.getInstance().getState(file);

		// are we under cm
		if (record.isUnderCM())
		{
			// remove the most recent keep
			FileEx fex = new FileEx(m_file.getPath());
			// A null result means there is no keep for this path, and nothing is deleted.
			File keep = fex.getLatestKeepFile();
			if (keep != null)
				keep.delete();
		}
	}

	/** 
	 * Nothing to cancel.
	 * @return Always return false.
	 */
	public boolean cancelable()
	{
		return false;
	}

	/** 
	 * Can not undo this.
	 * @return Always return false.
	 */
	public boolean undoable()
	{
		return false;
	}

	/** 
	 * Can not undo this, do nothing.
	 */
	public void undo(IActionMonitor monitor,boolean commit) throws ClearCaseException
	{ 
	}


	/**
	  * Create a new ActionUncheckoutCleanup from this one and return it.
	  */	
	public IAction cloneFromPrototype(String file)
	{
		ActionUncheckoutCleanup action = new ActionUncheckoutCleanup(this);
		// set the new path for the clone
		action.setFile(file);

		return action;
	}
}
