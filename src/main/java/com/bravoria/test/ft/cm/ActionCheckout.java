package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.IOException;

/**
 * Checks out m_file, adding it to CM first if needed. Undo cancels the checkout, puts back a kept
 * hijacked copy and removes an element this action added.
 */
public class ActionCheckout extends AbstractActionAddRemove  implements IAction

{

	private String m_sComment;

	private boolean m_bReserved;

	private boolean m_bConvertHijackToCheckout;

	private boolean m_bPreserveTime;

	private boolean m_bReplaceHijacked;

  private boolean m_bAdded;

  private FileEx m_keepFileEx = null;

	public ActionCheckout(ActionCheckout action)

	{

		m_sComment = action.m_sComment;

		m_bReserved = action.m_bReserved;

		m_bConvertHijackToCheckout = action.m_bConvertHijackToCheckout;

		m_bPreserveTime = action.m_bPreserveTime;

		m_bReplaceHijacked = action.m_bReplaceHijacked;

    m_bAdded = false;

	}  

	  

	/**
	 * A checkout that leaves a hijacked file as it is unless it is converted.
	 */
	public ActionCheckout(String sComment, boolean bConvertHijackToCheckout, boolean bReserved, boolean bPreserveTime)
	{
		this(sComment, bConvertHijackToCheckout, false, bReserved, bPreserveTime);
	}

	public ActionCheckout(String sComment, boolean bConvertHijackToCheckout, boolean bReplaceHijacked, boolean bReserved, boolean bPreserveTime)

	{

		m_sComment = sComment;

		m_bReserved = bReserved;

		m_bConvertHijackToCheckout = bConvertHijackToCheckout;

		m_bPreserveTime = bPreserveTime;

		m_bReplaceHijacked = bReplaceHijacked;

    m_bAdded = false;

	}  

	  

	public void apply(IActionMonitor feedback)

		throws ClearCaseException

	{

    try {
  		ClearCase cc = ClearCase.getInstance();

  		String sLocation = m_file.getPath();

  		ClearCaseState state = cc.getState(sLocation);

  		// Returns without setting m_bComplete, so undo of an existing own checkout does nothing.
  		if (state.isCheckedOutSelf()) {

  		  return;

  		}

  		if (!state.isUnderCM()) {

  			String sFeedback = Message.fmt("cm.actioncheckout.feedback_adding",

  										   m_file.getName());

  			feedback.verbose(sFeedback);

  			addToClearCase(m_file, "", false);

        // Tells undo to take the element out of CM as well.
        m_bAdded = true;

  		}

  		String sFeedback = Message.fmt("cm.actioncheckout.feedback_checking_out",

  								   m_file.getName());

  		feedback.verbose(sFeedback);
      // The local file is copied to a keep file and deleted before checkout. On an IO error
      // m_keepFileEx is cleared, so the local file is not replaced from it.
      if (m_bReplaceHijacked) {
        FileEx fileEx = new FileEx(m_file);
        m_keepFileEx = fileEx.makeNewKeepFile();
        try {
          fileEx.copyTo(m_keepFileEx);
          fileEx.delete();
        } catch(IOException e) { m_keepFileEx = null; };
      }
  		// The third argument, labelled bReplaceHijacked in other calls, receives
  		// m_bConvertHijackToCheckout here.
  		cc.checkout(sLocation,

              m_sComment,

              m_bConvertHijackToCheckout,

              m_bReserved,

              true, // makeWriteable

              m_bPreserveTime);
  } catch (ClearCaseException e) {
    // On a ClearCaseException the kept copy is renamed back over m_file before rethrowing. Other
    // exceptions skip this restore.
    if (m_keepFileEx != null) {
      m_file.delete();
      m_keepFileEx.renameTo(m_file);
    }
    throw e;
  }
    // Reached only when the checkout succeeded.
    m_bComplete = true;

	}

	public boolean cancelable()

	{

		return(true);

	}

	public boolean undoable()

	{

		return(true);

	}

	public void undo(IActionMonitor feedback)

		throws ClearCaseException

	{

    if (m_bComplete) {

  		String sFeedback = Message.fmt("cm.actioncheckout.feedback_cancel_check_out",

  							   m_file.getName());

  		feedback.verbose(sFeedback);

  		ClearCase.getInstance().uncheckout(m_file.getPath());

  		// remove hijacked if replace
      // replace hijacked does a rename
      if (m_bReplaceHijacked && m_keepFileEx != null) {

        // The keep file is restored only when m_bReplaceHijacked is set and a keep file
        // exists.
        m_file.delete();

        m_keepFileEx.renameTo(m_file);

      }

  		sFeedback = Message.fmt("cm.actioncheckout.feedback_cancel_check_out",

  							   m_file.getName());

      if (m_bAdded){

    		FileEx fileEx = new FileEx(m_file.getPath());

    		// Same copy, remove and restore sequence as the add undo. If the restore fails, the
    		// ".copy" file stays on disk.
    		FileEx copyEx = new FileEx(fileEx.getPath() + ".copy");

    		try

    		{

    			fileEx.copyTo(copyEx);

    		} catch(IOException e) {

    			String sMessage = Message.fmt("cm.actioncheckout.io", m_file.getPath());

    			sMessage += e.toString();

    			throw new ClearCaseException(sMessage);

    		}

    		removeFromClearCase(feedback);

    		// restore the file from the copy, then delete the copy

    		try

    		{

    			copyEx.copyTo(fileEx);

    		} catch(IOException e) {

    			String sMessage = Message.fmt("cm.actioncheckout.io", m_file.getPath());

    			sMessage = sMessage + " ";

    			sMessage += e.toString();

    			throw new ClearCaseException(sMessage);

    		}

    		copyEx.delete();

      }

    }

	}

	public IAction cloneFromPrototype(String sFileName)

	{

		ActionCheckout action = new ActionCheckout(this);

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
