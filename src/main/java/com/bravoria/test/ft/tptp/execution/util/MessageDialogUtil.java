package com.bravoria.test.ft.tptp.execution.util;

import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Shows a message to the workbench user from any thread, in the display thread.
 */
public class MessageDialogUtil
{
	public void showError(final String message)
	{
		final Display display = Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(display.getActiveShell(), Message.fmt("product.error_title"), message);
			}
		});
	}
}
