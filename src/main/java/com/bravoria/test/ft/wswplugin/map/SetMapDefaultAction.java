/*
 * Action on a viewer's selection that makes the first selected resource its project's default map.
 * It uses the project folder as the datastore path and the resource's path within it as the map
 * name. It stores that pair through Datastore, then updates the resource in the test explorer so
 * the new default shows.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.project.Datastore;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

public class SetMapDefaultAction extends SelectionProviderAction {

	boolean isDefault = false;
	public SetMapDefaultAction(ISelectionProvider viewer) {
		super(viewer,Message.fmt("wsw.setmapdefaultaction.desc")); //$NON-NLS-1$
		setToolTipText(Message.fmt("wsw.setmapdefaultaction.tooltip_set")); //$NON-NLS-1$
		com.bravoria.test.ft.wswplugin.RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.setmapdefaultaction" ); //$NON-NLS-1$		
	}

	public void run() {
		IStructuredSelection s = getStructuredSelection();
		Object element = s.getFirstElement();
		// The first selected element must be a resource, or this cast throws.
		IResource res = (IResource) element;
		IProject proj = res.getProject();
		String datastorePath = proj.getLocation().toOSString();
		String mapName = PluginUtil.getDatastoreItemPath(res);
		Datastore.setDefaultMapName(datastorePath, mapName);
		TestExplorerPart.update(res);	
	}
}
