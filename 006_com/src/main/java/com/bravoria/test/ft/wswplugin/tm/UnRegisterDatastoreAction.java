/*
 * Unregisters each selected project's location from the TestManager service after the user
 * confirms, then refreshes the projects that succeeded through a RefreshDatastoresAction.
 * anyNeedUnregistering mirrors the registration check but looks for a project whose status has bit
 * 0x100 set. Both depend on the shared TestManager instance being present and logged in.
 */
package com.bravoria.test.ft.wswplugin.tm;

import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.services.TestManagerException;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.RefreshDatastoresAction;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Unregisters the selected projects as datastores from TestManager.
 */
public class UnRegisterDatastoreAction extends SelectionProviderAction
{
	protected Shell shell;
	/**
	 * Obtained once in the constructor; null or a logged-out service makes both methods return
	 * early.
	 */
	protected TestManager tm;

	/**
	 * Constructor.
	 */
	public UnRegisterDatastoreAction(ISelectionProvider viewer)
	{
		super(viewer, Message.fmt("wsw.unregisterdatastoreaction.title")); //$NON-NLS-1$
		this.shell = RftUIPlugin.getShell();
		this.setDescription(Message.fmt("wsw.unregisterdatastoreaction.desc")); //$NON-NLS-1$
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.unregisterdatastoreaction"); //$NON-NLS-1$
		this.tm = TestManager.getInstance();
	}

	/**
	 * @see Action#run
	 */
	public void run()
	{
	  // The warning is formatted before the login check, so it is built even when the method
	  // returns early.
	  String message = Message.fmt("wsw.unregisterdatastoreaction.warning"); //$NON-NLS-1$
    if ((tm == null) || (!tm.isLoggedIn()))
    	return;
    
  	// Declining the prompt leaves every project untouched and skips the refresh.
  	boolean disassociate = new UIMessage().askYesNoQuestion(message);
    if (!disassociate)
    	return;

		Iterator elements = this.getStructuredSelection().iterator();
		ArrayList srcsToRefresh = new ArrayList();

		while (elements.hasNext())
		{
			Object o = elements.next();
			if (o instanceof IResource)
			{
				IResource resource = (IResource) o;
				// Only projects are unregistered; other resource types and non-resource items are
				// ignored.
				switch (resource.getType())
				{
						case IResource.PROJECT:
							String datastore = resource.getLocation().toOSString();
							try
							{
								// The same false second argument is passed for every project.
								tm.unregisterDatastore(datastore, false);
								// Only successful unregistrations are refreshed; an error is shown
								// for that project and the loop continues.
								srcsToRefresh.add(resource);
							}
							catch (TestManagerException tme)
							{
								new UIMessage().showThrowableAsError(tme);
							}
							break;
				}
			}
		}

		// Same refresh sequence as registration: set the option, supply the selection, then run,
		// even for an empty list.
		RefreshDatastoresAction action = new RefreshDatastoresAction();
		action.setRefreshOption(2, false);
		action.selectionChanged(new StructuredSelection(srcsToRefresh));
		action.run();
	}

	
	/**
	 * Check to see if any projects under consideration need unregistration.
	 * 
	 * @return true if we have at least one project that needs unregistration.
	 *
	 */
	public boolean anyNeedUnregistering()
	{
		if (tm == null)
			return false;

		if (!tm.isLoggedIn())
			return false;

		boolean result = false;
		Iterator elements = this.getStructuredSelection().iterator();

		while (elements.hasNext())
		{
			Object o = elements.next();
			if (o instanceof IResource)
			{
				IResource resource = (IResource) o;
				switch (resource.getType())
				{
								// A file or folder anywhere in the selection makes the result
								// false, regardless of projects seen before it.
								case IResource.FILE:
									return false;
								case IResource.FOLDER:
									return false;
								case IResource.PROJECT:
									int status;
									String datastore = resource.getLocation().toOSString();
									// Gated on canRegisterDatastore, the same permission check
									// used for registration.
									if (tm.canRegisterDatastore())
									{
										status = tm.getDatastoreRegisterationStatus(datastore);
										// For example, statuses 256 and 257 give true, while 0 and
										// 1 leave result unchanged.
										if ((status & 0x100) != 0)
											result = true;
									}
									break;
				}
			}
		}

		return result;
	}
}
