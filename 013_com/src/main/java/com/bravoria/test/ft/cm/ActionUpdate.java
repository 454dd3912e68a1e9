/*
 * Updates the action's file to its latest ClearCase version after printing a feedback line. Being
 * neither cancelable nor undoable, it runs without a cancel check first and is never rolled back
 * by ActionMgr.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * An update action object
 */
public class ActionUpdate extends ActionBase implements IAction
{
	public ActionUpdate()
	{
	}

	/** 
	 * Cloned objects will be based on this. 
	 * @param source Action to copy
	 */
	public ActionUpdate(ActionUpdate source)
	{
	}

	public void apply(IActionMonitor monitor) throws ClearCaseException
	{ 
		String file = m_file.getAbsolutePath();
		monitor.verbose(Message.fmt("wsw.feedback_update",m_file.getName()));
		ClearCase.getInstance().update(file);
		
		return;
	}

	public boolean cancelable()
	{
		return false;
	}

	public boolean undoable()
	{
		return false;
	}

	public void undo(IActionMonitor monitor, boolean commit) throws ClearCaseException
	{
	}

	/** 
	 * @param    file path for the clone
	 * @return the cloned action based on this action.
	 */
	public IAction cloneFromPrototype(String file)
	{
		// The copy constructor copies nothing, so the clone differs only by the file set here.
		ActionUpdate action = new ActionUpdate(this);
		action.setFile(file);
		return action;
	}
}
