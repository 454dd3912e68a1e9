/*
 * Registers each selected workspace project with the TestManager service under its filesystem
 * location and name, then passes the projects that succeeded to a RefreshDatastoresAction.
 * anyNeedRegistering tells callers whether the action applies by asking the service for each
 * project's status and looking for one without bit 0x100 set. Both methods need the shared
 * TestManager instance to exist and be logged in, or they do nothing.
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

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Registers the selected projects as datastores with TestManager.
 */
public class RegisterDatastoreAction extends SelectionProviderAction
{
	protected Shell shell;
	/**
	 * Fetched once in the constructor and may be null, which both methods check before any use.
	 */
	protected TestManager tm;

	/**
	 * Constructor.
	 */
	public RegisterDatastoreAction(ISelectionProvider viewer)
	{
		super(viewer, Message.fmt("wsw.registerdatastoreaction.title")); //$NON-NLS-1$
		this.shell = RftUIPlugin.getShell();
		this.setDescription(Message.fmt("wsw.registerdatastoreaction.desc")); //$NON-NLS-1$
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.registerdatastoreaction"); //$NON-NLS-1$
		this.tm = TestManager.getInstance();
	}

	/**
	 * @see Action#run
	 */
	public void run()
	{
		// Without a logged-in service nothing is registered and no refresh runs.
		if ((tm == null) || (!tm.isLoggedIn()))
			return;

		Iterator elements = this.getStructuredSelection().iterator();
		ArrayList srcsToRefresh = new ArrayList();

		while (elements.hasNext())
		{
			Object o = elements.next();
			if (o instanceof IResource)
			{
				IResource resource = (IResource) o;
				// Only projects are handled; files, folders and non-resource items are skipped
				// silently.
				switch (resource.getType())
				{
								case IResource.PROJECT:
									IProject project = (IProject) resource;
									String datastore = project.getLocation().toOSString();
									try
									{
										tm.registerDatastore(datastore, project.getName());
										// A project is added only after registration succeeds, so
										// failures are reported but never refreshed.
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

		// The refresh runs even when no project was registered, with an empty selection.
		RefreshDatastoresAction action = new RefreshDatastoresAction();
		action.setRefreshOption(2, false);
		action.selectionChanged(new StructuredSelection(srcsToRefresh));
		action.run();
	}

	/**
	 * Check to see if any projects under consideration need registration.
	 * 
	 * @return true if we have at least one project that needs registration.
	 *
	 */
	public boolean anyNeedRegistering()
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
								// A file or folder anywhere in the selection ends the check with
								// false, even if an earlier project already qualified.
								case IResource.FILE:
									return false;
								case IResource.FOLDER:
									return false;
								case IResource.PROJECT:
									int status;
									String datastore = resource.getLocation().toOSString();
									// If the service refuses registration, the project is skipped
									// and result stays false.
									if (tm.canRegisterDatastore())
									{
										status = tm.getDatastoreRegisterationStatus(datastore);
										// For example, status 0 gives true, 1 is excluded
										// explicitly, and 256 or 257 have bit 0x100 set and give
										// false.
										if (((status & 0x100) == 0) && (status != 1))
											result = true;
									}
									break;
				}
			}
		}

		return result;
	}
}
