/*
 * Checks in m_file only when ClearCase is installed and the file is checked out to self; there is
 * no undo. A state given at construction is used as is. Otherwise it is fetched on the first apply
 * and cached, and later applies reuse it.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

public class ActionCheckinIfNecessary extends ActionBase implements IAction

{

	private String m_sComment;

	/**
	 * Null until the first apply fills it, unless it was given at construction.
	 */
	private ClearCaseState m_state = null;

	public ActionCheckinIfNecessary (ActionCheckinIfNecessary action)

	{

		m_sComment = action.m_sComment;

		// The clone copies m_state, so a clone of a prototype that already holds a state uses that
		// state instead of querying its own file.
		m_state = action.m_state;

	}  

	  

	public ActionCheckinIfNecessary(String sComment,ClearCaseState toState)

	{

		m_sComment = sComment;

		// A null toState leaves m_state null, so apply will query the file's state.
		if (toState != null) {

		  m_state = toState;

		}

	}  

	public ActionCheckinIfNecessary(String sComment)

	{

		m_sComment = sComment;

	}  

	  

	public void apply(IActionMonitor feedback)

		throws ClearCaseException

	{

		if (m_state == null) {

		  // The state is fetched before the install check.
		  m_state = ClearCase.getInstance().getState(m_file.getPath());

		}

		// check to see if clearcase is installed

		boolean bInstalled = ClearCase.isClearCaseInstalled();

		if (bInstalled) {

			// The checkin is given the absolute path.
			String sPath = m_file.getAbsolutePath();

			if (m_state.isCheckedOutSelf()) {

				String sFeedback = Message.fmt(

					"cm.actioncheckinifnecessary.feedback_checking_in",

					m_file.getName());

				feedback.verbose(sFeedback);

				ClearCase.getInstance().checkin(sPath, m_sComment);

			}

	  }

	}

	public boolean cancelable()

	{

		return(false);

	}

	public boolean undoable()

	{

		return(false);

	}

	public void undo(IActionMonitor feedback)

		throws ClearCaseException

	{

		// undo not supported

	}

	/**
	 * A fresh action bound to sFileName, sharing the comment and any cached state.
	 */
	public IAction cloneFromPrototype(String sFileName)

	{

		ActionCheckinIfNecessary action = new ActionCheckinIfNecessary(this);

		action.setFile(sFileName);

		return(action);

	}

	/**
	 * The undo the action manager calls; this action undoes the same way whatever isForced says.
	 */
	public void undo(IActionMonitor monitor, boolean isForced) throws ClearCaseException
	{
		undo(monitor);
	}
}
