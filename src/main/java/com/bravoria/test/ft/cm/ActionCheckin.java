package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

/**
 * Checks in m_file. If it is not under CM it is added instead. Empty verification point files
 * (VERIFICATION_POINT or VP_IMAGE) are removed from CM instead.
 */
public class ActionCheckin extends AbstractActionAddRemove  implements IAction

{

	private String m_sComment;

	public ActionCheckin(String sComment)

	{

		m_sComment = sComment;

	}  

	public ActionCheckin(ActionCheckin action)

	{

		m_sComment = action.m_sComment;

	}  

        /**
         * After a failed removal, brings back a missing file with an update, then checks it out,
         * replacing any hijacked copy.
         */
        protected void cleanupRemoveFailed()

        {

            // assume the file is checked out

            // make sure it is the latest version

            ClearCase cc = ClearCase.getInstance();

            String sLocation = m_file.getPath();

            if (!m_file.exists()) {

                cc.update(sLocation);

            }

            // now check out the file

            cc.checkout(sLocation,

                        "",

                        true, // bReplaceHijacked

                        false, // bReserved

                        true, // bMakeWriteable

                        true); // bPreserveTime

        }

	public void apply(IActionMonitor feedback)

		throws ClearCaseException

	{

		String sLocation = m_file.getPath();

		String sSuffix = FileManager.getFileSuffix(m_file.getPath());

		int nType = FileManager.getFileType(sSuffix);

		ClearCase cc = ClearCase.getInstance();

		ClearCaseState state = cc.getState(sLocation);

		if (!state.isUnderCM()) {

			// not under CM yet, so add it

			addToClearCase(m_file, "", false);

		}

		// an empty file of these types is removed from CM instead of checked in

		else if (m_file.length() == 0 && (nType == FileManager.VERIFICATION_POINT || nType == FileManager.VP_IMAGE)) {

			String sFeedback = Message.fmt("wsw.feedback_remove",

				m_file.getName());

		        feedback.verbose(sFeedback);

                        boolean bRemoveFailed = false;

                        try

                            {

                                removeInternal(sLocation);

                            }

                        catch(Exception e)

                            {

                                // Any failure triggers cleanup. The cause is dropped, and only the
                                // file name is reported.
                                bRemoveFailed = true;

                            }

                        if (bRemoveFailed) {

                            cleanupRemoveFailed();

                            String sError = Message.fmt("wsw.checkin.remove_failed",m_file.getName());

                            throw new ClearCaseException(sError);

                        }

                }

		else if (state.isCheckedOutSelf()) {

			String sFeedback = Message.fmt("wsw.feedback_checking_in",

								   m_file.getName());

			feedback.verbose(sFeedback);

			// Files under CM that are neither empty of these types nor checked out by this user
			// are left untouched.
			cc.checkin(sLocation, m_sComment);

		}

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

	public boolean cancelable()

	{

		return(false);

	}

	public IAction cloneFromPrototype(String sFileName)

	{

		ActionCheckin action = new ActionCheckin(this);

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
