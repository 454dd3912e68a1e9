/*
 * Shows the tool's JFace message, question and error dialogs for IMessageDialog callers. Each
 * public method passes its text through processMessage and then opens the dialog inside
 * Display.syncExec. syncExec blocks the calling thread until the runnable ends, which is when the
 * user closes the dialog. Answers are written by the runnable into the ret or intRet field and
 * read once syncExec returns. Throwables become text in createMessage before reaching showError or
 * showErrorDetail.
 */
package com.bravoria.test.ft.wswplugin.dialogs;

import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.services.CorePluginLog;
import com.bravoria.test.ft.services.ide.IMessageDialog;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;

public class UIMessage implements IMessageDialog
{
	/**
	 * Both titles are looked up once, when the class loads; only the error dialogs use
	 * TOOL_ERROR_TITLE.
	 */
	private final static String TOOL_TITLE = Message.fmt("wsw.tool_title");
	private final static String TOOL_ERROR_TITLE = Message.fmt("product.error_title");
	/**
	 * An anonymous Runnable cannot assign the caller's local variables, so answers travel through
	 * these instance fields. ret holds yes/no results and intRet holds the three-way result.
	 */
	private boolean ret;
	private int intRet;
	
	public UIMessage() {super();}
	
	/**
	 * These return the same SWT constants that askYesNoCancelQuestion produces, so a caller can
	 * compare results through the interface alone.
	 */
	public int YES() { return SWT.YES; }
	
	public int NO() { return SWT.NO; }
	
	public int CANCEL() { return SWT.CANCEL; }

	public int ABORT() {return SWT.ABORT; }

	public boolean askYesCancelQuestion(String message) {
		
		final String displayMessage = processMessage(message, null);

		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				// Button index 0 is Yes and 1 is Cancel, and the last argument makes Cancel the
				// default. Only index 0 gives true; any other return code gives false.
				MessageDialog dialog = new MessageDialog(RftUIPlugin.getShell(), 
					TOOL_TITLE, 
					null,
					displayMessage, 
					MessageDialog.QUESTION, 
					new String[] { IDialogConstants.YES_LABEL, IDialogConstants.CANCEL_LABEL },
					1);
					
				int sel = dialog.open();	
				
				if (sel == 0)
					ret = true;
				else
					ret = false;
			}
		});
		
		return ret;
		
	}

	public boolean askYesNoQuestion(String message) {
		
		final String displayMessage = processMessage(message, null);

		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				// openQuestion blocks until the user answers and returns true only for Yes.
				ret = MessageDialog.openQuestion(RftUIPlugin.getShell(), 
					TOOL_TITLE,
					displayMessage);
			}
		});
		
		return ret;
		
	}
	
	public boolean askYesNoQuestion(String title, String message) {
		
		final String displayMessage = processMessage(message, null);

		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				ret = MessageDialog.openQuestion(RftUIPlugin.getShell(), 
					title,
					displayMessage);
			}
		});
		
		return ret;
		
	}

	public boolean askYesNoQuestion(String message, final Object[] details, final String cshid) {
		
		final String displayMessage = processMessage(message, null);

		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				   // No is the default button here (index 1), and only index 0 yields true.
				   // details and cshid go to MessageDetailDialog.
				   MessageDetailDialog dialog = new MessageDetailDialog(
				   		RftUIPlugin.getShell(), 
						TOOL_TITLE, 
						details,
						null,
						displayMessage, 
						MessageDialog.QUESTION, 
						new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL },
						1,
						cshid);
					
				int sel = dialog.open();	
				
				if (sel == 0)
					ret = true;
				else
					ret = false;
			}
		});
		
		return ret;
		
	}
	
	public boolean askYesNoQuestion(String message, final Object[] details) {
		
		final String displayMessage = processMessage(message, null);

		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				   MessageDetailDialog dialog = new MessageDetailDialog(
				   		RftUIPlugin.getShell(), 
						TOOL_TITLE, 
						details,
						null,
						displayMessage, 
						MessageDialog.QUESTION, 
						new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL },
						1);
					
				int sel = dialog.open();	
				
				if (sel == 0)
					ret = true;
				else
					ret = false;
			}
		});
		
		return ret;
		
	}

	public int askYesNoCancelQuestion(String message) {
		
		final String displayMessage = processMessage(message, null);

		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				// Cancel (index 2) is the default button. The index maps to an SWT constant: for
				// example, a click on No returns 1 and becomes SWT.NO. Any code outside 0 to 2
				// becomes SWT.ABORT.
				MessageDialog dialog = new MessageDialog(RftUIPlugin.getShell(), 
					TOOL_TITLE,
					null,
					displayMessage, 
					MessageDialog.QUESTION, 
					new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL },
					2);
					
				int sel = dialog.open();	
				
				if (sel == 0)
					intRet = SWT.YES;
				else if (sel == 1)
					intRet = SWT.NO;
				else if (sel == 2)
					intRet = SWT.CANCEL;
				else
					intRet = SWT.ABORT;
			}
		}
		);
		
		return intRet;
		
	}
	        
	public void showCheckWarning(String message, final String checkMessage, final String setting)
	{
		final String displayMessage = processMessage(message, null);

		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				// The preference named by setting remembers the check box. Once true is stored,
				// later calls show nothing, and this code never sets it back to false.
				IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
				boolean remember = store.getBoolean(setting);

				if (remember == false) {
										
					remember = MessageCheckDialog.openCheckInformation( RftUIPlugin.getShell(),
						   TOOL_TITLE, 
                           checkMessage, 
                           displayMessage 
					);		
					if (remember == true)
						store.setValue(setting, true);
				}
	        
			}
		});
	}

	public void showWarning(String message)
	{
		final String displayMessage = processMessage(message, null);

		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				MessageDialog.openWarning( RftUIPlugin.getShell(),
					   TOOL_TITLE,
					   displayMessage
				);
	        
			}
		});
	}

	public void showError(String message) 
	{
		final String displayMessage = processMessage(message, null);
		
		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				MessageDialog.openError( RftUIPlugin.getShell(),
					   TOOL_ERROR_TITLE,
					   displayMessage
				);
			}
		});
	}

	public void showThrowableAsError(Throwable t) 
	{
		showError(createMessage(t));
	}

	public void showErrorDetail(String message, final String messageDetail)
	{
		final String displayMessage = processMessage(message, null);

		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				// messageDetail becomes the text of an ERROR status, which ErrorDialog shows as
				// its expandable details. The IStatus.ERROR mask lets that status through.
				IStatus status = new Status(IStatus.ERROR,"com.bravoria.test.ft",IStatus.ERROR, messageDetail, null);
				ErrorDialog.openError( RftUIPlugin.getShell(),
					   TOOL_ERROR_TITLE,
					   displayMessage,
					   status,
					   IStatus.ERROR
				);
        
			}
		});
	}

	public void showInformtaion(String message)
	{
		final String displayMessage = processMessage(message, null);

		// Sync access on SWT
		RftUIPlugin.getDisplay(null).syncExec(new Runnable () {
			public void run ()
			{
				MessageDialog.openInformation( RftUIPlugin.getShell(), 
					   TOOL_TITLE,
					   displayMessage
				);
			}
		});
	}

	public void showThrowableAsErrorDetail(String message, Throwable t) 
	{
		showErrorDetail(message, createMessage(t));
	}

	private String createMessage(Throwable t) 
	{
		// An InvocationTargetException is unwrapped so the text comes from the exception thrown
		// inside the reflected call. The CoreException test below still checks t itself.
		Throwable exc = (t instanceof InvocationTargetException) ? ((InvocationTargetException) t).getTargetException() : t;
		String msg = exc.getMessage();

		if (t instanceof CoreException) {
			return ((CoreException) t).getStatus().getMessage();
		}
		
		// For remote exceptions, the nested class name is put first, followed by a CRLF. This
		// happens when the class is outside com.bravoria. or the nested message is empty. Example:
		// java.io.IOException with "denied" gives "java.io.IOException\r\ndenied".
		if (exc instanceof RationalTestRemoteException) {
			String cls = ((RationalTestRemoteException)exc).getNestedExceptionName();
			msg = ((RationalTestRemoteException) exc).getNestedExceptionMessage();
			
			// must prepend class name if not in "com.bravoria" namespace => add more readability
			if (!cls.startsWith("com.bravoria.")
				|| msg == null
				|| msg.equals("")) {
				msg = cls + "\r\n" + msg;
			}
		} else {
			// When there is no message, this falls back to toString, which at least contains the
			// class name.
			if (msg == null || msg.equals(""))
				msg = exc.toString();
		}

		return msg;
	}
	
	/**
		 * The prefered method to use when process a message that should be displayed 
		 * to the user.
		 * 
		 *@param message - 	The message to be displayed.
		 * 
		 *@param throwable - 	Ignored; no throwable is passed on for analysis.
		 * 
		 *@return - The displayable string.
		 */
	public static String processMessage(String message, Throwable throwable) 
	{
		return CorePluginLog.processMessage(message, null);
	}
}
