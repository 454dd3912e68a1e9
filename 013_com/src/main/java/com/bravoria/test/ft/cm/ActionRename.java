/*
 * Renames the action's file by replacing m_sOldName with m_sNewName in its path. CM elements are
 * renamed through ClearCase and other files with a plain file rename. After each rename m_file
 * points at the new path, so undo works out the reverse path from there with the two names
 * swapped. The action is not cancelable, so ActionMgr skips the cancel check before it.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * A rename action object
 */
public class ActionRename extends AbstractActionRename implements IAction
{
	/**
	 * Set by rename; undo reverses the change only when apply got as far as renaming.
	 */
	boolean m_bWasRenamed = false;

	/** 
	 * Cloned objects will be based on this. 
	 * @param source Action to copy
	 */
	public ActionRename(ActionRename source)
	{
		// The clone keeps both names but starts with m_bWasRenamed false.
		super(source.m_sOldName, source.m_sNewName);	
	}

	/** 
	 * Used when working on a real source.  
	 * @param oldName String
	 * @param newName String
	 */
	public ActionRename(String oldName, String newName)
	{
		super(oldName, newName);
	}

	public void apply(IActionMonitor monitor) throws ClearCaseException
	{ 
		monitor.verbose(Message.fmt("wsw.feedback_renaming",m_file.getName()));
		String sNewPathName = this.getNewPath(m_file.getPath(), this.m_sOldName, this.m_sNewName);
		rename(m_file.getPath(), sNewPathName);

		return;	
	}

	public void undo(IActionMonitor monitor, boolean commit) throws ClearCaseException
	{ 
		monitor.verbose(Message.fmt("wsw.feedback_undorenaming",m_file.getName()));
		if (m_bWasRenamed)
		{
			String sNewPathName = this.getNewPath(m_file.getPath(), this.m_sNewName, this.m_sOldName);
			rename(m_file.getPath(), sNewPathName);
		}

		return;
	}

	void rename(String oldPath, String newPath) throws ClearCaseException
	{ 
		// we are under cm
		if (ClearCase.getInstance().getState(oldPath).isUnderCM())
		{
			// rename the file in cc
			ClearCase.getInstance().rename(oldPath,newPath);
		}
		else
		{
			// rename the file
			File file = new File(oldPath);
			File newFile = new File(newPath);
			if (!file.renameTo(newFile))
			{
				// the file keeps its old name, so leave the state as it is
				throw new ClearCaseException(Message.fmt("action.rename.io"));
			}
		}

		this.m_bWasRenamed = true;
		// Repointing m_file is what lets undo find the file under its current name.
		m_file = new File(newPath);

		return;
	}

	/** 
	 * Cannot be cancelled.
	 * @return false.
	 */
	public boolean cancelable()
	{
		return false;
	}

	/** 
	 * true.
	 * @return Always returns true
	 */
	public boolean undoable()
	{
		return true;
	}

	/** 
	 * @param    file path for the clone
	 * @return the cloned action based on this action.
	 */
	public IAction cloneFromPrototype(String file)
	{
		ActionRename action = new ActionRename(this);
		action.setFile(file);
		return action;
	}
}
