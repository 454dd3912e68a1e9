/*
 * A workbench action that opens the object library editor on a background daemon thread. It does
 * so only after both the app tool and the enabler have been confirmed closed, and it reports any
 * problems through a UIMessage dialog.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.services.ide.AppToolService;
import com.bravoria.test.ft.services.ide.EnablerService;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Object library action delegate class
 */
public class ObjectLibraryAction  extends Action  implements IWorkbenchWindowActionDelegate
{
	public ObjectLibraryAction()
	{
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.objectlibraryaction"); //$NON-NLS-1$
		
	}
	
	public void dispose()
	{
	}

	/**
	 * @param window
	 */
	public void init(IWorkbenchWindow window)
	{
	}

	/**
	 * @param action
	 * @param selection
	 */
	public void selectionChanged(IAction action, ISelection selection){}

	/**
	 * @param action
	 */
	public void run(IAction action){ run();}

	class ObjectLibraryThread extends Thread
	{
		public ObjectLibraryThread()
		{
			setDaemon(true);
		}
		public void run()
		{
			GlobalFtDebugLogging.logThreadStart(this);
			FtClientManager.getClient("", false).editObjectLibrary(true); //$NON-NLS-1$
			GlobalFtDebugLogging.logThreadEnd(this);
		}
	}
	
	public void run()
	{
		UIMessage messageDialog = new UIMessage();
		
		// The && short-circuits, so the enabler check runs only when the app tool check returns
		// true. If either check returns false, no operation is marked as started and no thread is
		// launched.
		if (AppToolService.ensureAppToolClosed(messageDialog, 2)
				&& EnablerService.ensureEnablerClosed(messageDialog, 2))
		{
			// This is marked before the thread starts, so the IDE records the operation as begun
			// even before editObjectLibrary is entered.
			rational_ide.getIDE().setOperationStarted();
			new ObjectLibraryThread().start();
		}
	}
	
}
