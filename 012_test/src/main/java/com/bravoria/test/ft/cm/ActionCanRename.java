/*
 * Checks that m_file can be renamed, without renaming it. apply fails if the file is not writable
 * or if the computed target already exists, and it leaves m_file pointing at the target path.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public class ActionCanRename extends AbstractActionRename implements IAction
{

	ActionCanRename(String sOldName, String sNewName) {
		super(sOldName, sNewName);
	}

	public ActionCanRename(ActionCanRename action) {
		super(action.m_sOldName, action.m_sNewName);
	}

	/**
	 * Nothing is undone, since apply changes only the in-memory m_file.
	 */
	public void undo(IActionMonitor feedback) {};

	public boolean undoable() {
		return(true);
	}

	public boolean cancelable() {
		return(false);
	}

	public void apply(IActionMonitor feedback)
		throws ClearCaseException
	{
		if(!m_file.canWrite())
			throw new ClearCaseException(Message.fmt("scriptdef.rename_error",
				m_file.getPath()));

		String sRenameTo = getNewPath(m_file.getPath(), m_sOldName, m_sNewName);
		// From here on, m_file is the target path rather than the original file.
		m_file = new File(sRenameTo);
		// access it again in case exists only because of a difference in case
		// but ignore such causes
		if(m_file.exists() && !(m_sNewName.equalsIgnoreCase(m_sOldName)))
			throw new ClearCaseException(Message.fmt("scriptdef.rename_exists",
				m_file.getPath()));
	}

	/**
	 * Copies the old and new names into a fresh action bound to sFileName, so one prototype can
	 * serve many files.
	 */
	public IAction cloneFromPrototype(String sFileName)
	{
		ActionCanRename action = new ActionCanRename(this);
		action.setFile(sFileName);
		return(action);
	}
         
}
