/*
 * Adds m_file to CM and undoes that by removing it again while keeping the local content. apply
 * refuses missing files, skips files already under CM and rejects multi-stream models, then adds
 * the file and marks the action complete. undo acts only after a completed apply.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.IOException;

public class ActionAddToClearCase

	extends AbstractActionAddRemove implements IAction

{

	/**
	 * Passed to addToClearCase; a null or empty value becomes the default create comment.
	 */
	private String m_sComment;

	public boolean undoable()

	{  

		return(true);

	}

	public boolean cancelable()

	{

		return(true);

	}

	public ActionAddToClearCase(String sComment)

	{

		m_sComment = sComment;

	}  

	public ActionAddToClearCase(ActionAddToClearCase action)

	{

		m_sComment = action.m_sComment;

	}  

	public void apply(IActionMonitor feedback)

		throws ClearCaseException

	{

		if(!m_file.exists())

			throw new ClearCaseException(Message.fmt("cm.addtoclearcase.exists", 

				m_file.getPath()));

		ClearCaseState state = ClearCase.getInstance().getState(m_file.getPath());
	
		if (state.isUnderCM()) {
			// already under CM, nothing to add

			return;

                }

		String sFeedback = Message.fmt("wsw.feedback_adding_file",

			m_file.getName());

	
		feedback.verbose(sFeedback);
		boolean bMulti = ClearCase.getInstance().isModelMultiStream(m_file.getPath());

		// The model check runs after the progress message, so a rejected add still reports adding.
		if(bMulti)
		{
			String sMessage = Message.fmt("wsw.cm.multistream_not_supported");
			throw new ClearCaseException(sMessage);			
		}                 

		addToClearCase(m_file, m_sComment, true);

		// Set even when addToClearCase returns early because ClearCase is not installed.
		m_bComplete = true;

	}

	public void undo(IActionMonitor feedback)

		throws ClearCaseException

	{

		String sFeedback = Message.fmt("wsw.feedback_removing_file",

				m_file.getName());

		feedback.verbose(sFeedback);

		// The removing message is shown before this check, so an incomplete action still reports
		// it.
		if(!m_bComplete)

			return;

		// keep a copy of the file while it is removed from CM

		FileEx fileEx = new FileEx(m_file.getPath());

		// The copy sits beside the file with a ".copy" suffix.
		FileEx copyEx = new FileEx(fileEx.getPath() + ".copy");

		try

		{

			fileEx.copyTo(copyEx);

		} catch(IOException e) {

			String sMessage = Message.fmt("cm.actionadd.io", m_file.getPath());

			sMessage += e.toString();

			throw new ClearCaseException(sMessage);

		}

		removeFromClearCase(feedback);

		// restore the file from the copy, then delete the copy

		try

		{

			copyEx.copyTo(fileEx);

		} catch(IOException e) {

			String sMessage = Message.fmt("cm.actionadd.io", m_file.getPath());

			sMessage += e.toString();

			throw new ClearCaseException(sMessage);

		}

		// The copy is deleted only after a successful restore; an IO failure leaves it in place.
		copyEx.delete();

	}

	public IAction cloneFromPrototype(String sFileName)

	{  

		ActionAddToClearCase action = new ActionAddToClearCase(this);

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
