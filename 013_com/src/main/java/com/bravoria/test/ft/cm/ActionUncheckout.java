/*
 * Cancels a checkout while keeping the local content in a new keep file. When a CM element's
 * working file is missing, it first drops the checkout and checks it out again with the same
 * reserved status, so that there is content to save. It then copies the file to the keep and drops
 * the checkout, or, for a file outside CM, moves the file to the keep. undo checks the file out
 * again and renames the latest keep back over it; ActionUncheckoutCleanup deletes that keep when
 * no rollback is needed.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * An uncheckout action object
 */
public class ActionUncheckout extends ActionBase implements IAction
{
	ClearCase cc = ClearCase.getInstance();

	/** 
	 * Cloned objects will be based on self. 
	 */
	public ActionUncheckout(ActionUncheckout source)
	{
	}

	/** 
	 * Used when working on a real source.  
	 */
	public ActionUncheckout()
	{
	}

	public void apply(IActionMonitor monitor) throws ClearCaseException
	{ 
		String file = m_file.getAbsolutePath();
		monitor.verbose(Message.fmt("wsw.feedback_unchecking_out",m_file.getName()));

		FileEx fex = new FileEx(m_file.getAbsolutePath());

		// keep the file.
		try
		{
			// save the keep
			FileEx keep = fex.makeNewKeepFile();
			
			// determine if we were copied, renamed, etc.
			ClearCaseState record = cc.getState(file);

			// we have been softcopied or masked
			if (!fex.exists() && record.isUnderCM())
			{
				// force the file out
				boolean checkedOutReserved = record.isCheckedOutSelfReserved();

				// uncheckout
				cc.uncheckout(file);

				// get the file back out from cm
				cc.checkout(file, "", true, checkedOutReserved, true, false);
			}

			// are we under cm
			if (record.isUnderCM())
			{
				// keep the modified one
				fex.copyTo(keep);

				// now we can uncheckout
				cc.uncheckout(file);
			}
			else
				fex.renameTo(keep);
		}
		catch(Exception e)
		{
			// The cause's message is dropped; only the path appears in the error.
			throw new ClearCaseException(Message.fmt("wsw.failed_unchecking_out",m_file.getAbsolutePath()));
		}
		
		return;
	}

	/** 
	 * Can cancel processing.
	 * @return Always return true.
	 */
	public boolean cancelable()
	{
		return true;
	}

	/** 
	 * Undoing the uncheckout process is very easy and reliable.
	 * @return true
	 */
	public boolean undoable()
	{
		return true;
	}

	/** 
	 * Check the file out again and rename the latest .keep to our filename.
	 */
	public void undo(IActionMonitor monitor, boolean commit) throws ClearCaseException
	{ 
		// for recovery we must be checked out.
		cc.checkout(m_file.getAbsolutePath(), "", false, false, true, false);

		FileEx fex = new FileEx(m_file);

		// The current file is deleted first, since File.renameTo onto an existing file can fail
		// depending on the platform.
		m_file.delete();

		// replace keep with org file
		File org = fex.getLatestKeepFile();
		// When no keep file is found, the file stays deleted and no feedback is printed.
		if (org != null)
		{
			org.renameTo(m_file);
			monitor.verbose(Message.fmt("wsw.feedback_cancel_uncheck_out",m_file.getName()));
		}

		return;
	}

	/** 
	 * @param    file path for the clone
	 * @return the cloned action based on this action.
	 */
	public IAction cloneFromPrototype(String file)
	{
		ActionUncheckout action = new ActionUncheckout(this);
		action.setFile(file);
		return action;
	}
}
