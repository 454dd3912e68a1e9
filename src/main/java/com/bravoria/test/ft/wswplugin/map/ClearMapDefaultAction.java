/*
 * Clears the default map recorded for the project of the first selected resource, then refreshes
 * the Test Explorer entry for that resource.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.project.Datastore;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

public class ClearMapDefaultAction extends SelectionProviderAction {
	
	public ClearMapDefaultAction(ISelectionProvider viewer) {
		
	super(viewer, Message.fmt("wsw.clearmapdefaultaction.desc"));
	setToolTipText(Message.fmt("wsw.clearmapdefaultaction.tooltip"));
	RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.setmapdefaultaction");
	}

		public void run ()

		{
		IStructuredSelection	selection = getStructuredSelection();
		
		// Only the first selected element is used, and it is cast straight to IResource, so the
		// action expects a workspace resource there.
		Object	element	= selection.getFirstElement();
	
		IResource res = (IResource)element;
		
		IProject proj	= res.getProject();
		
		// The project's file-system location serves as the datastore path.
		String	datastorePath	= proj.getLocation().toOSString();
		
		Datastore.clearDefaultMapName (datastorePath);
		
		TestExplorerPart.update (res);
			
		}
}
