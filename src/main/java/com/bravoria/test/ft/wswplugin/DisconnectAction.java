/*
 * Removes the selected projects from the workspace while leaving their files on disk, then
 * disconnects the datastore at each removed project's location and updates the test explorer.
 * disconnectFromSelectedProjects does the workspace removal and returns the disk paths, which run
 * passes to DatastoreDefinition.get. onlyDatastoresSelected reports whether the selection holds
 * only projects.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class DisconnectAction extends SelectionProviderAction {

    public DisconnectAction(ISelectionProvider sp) {
        super(sp, Message.fmt("wsw.disconnectaction.title"));
        setDescription(Message.fmt("wsw.disconnectaction.desc"));
        this.setImageDescriptor(RftUIImages.DISCONNECT_ICON);
        WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".disconnectaction"});
    }

    /**
     * Only projects that were actually removed get disconnected, because a failed removal leaves
     * no path in the returned array.
     */
    public void run() {
        Object[] projects = disconnectFromSelectedProjects();
        // Now disconnect each datastore whose project was removed from the workspace
        for (int idx=0; idx<projects.length; ++idx) {
            String projName = (String)projects[idx];
            DatastoreDefinition ddef = DatastoreDefinition.get(projName);
            ddef.disconnectDatastore();
        } // for
        TestExplorerPart.update();
    }

    @SuppressWarnings("unchecked")
	private Object[] disconnectFromSelectedProjects() {
        ArrayList projArray = new ArrayList();
        Iterator selected = this.getStructuredSelection().iterator();

        while (selected.hasNext()) {
            Object next = selected.next();
            if (next instanceof IResource) {
                IResource resource = (IResource) next;
                if (resource.getType() == IResource.PROJECT) {
                    try {
                        // The location is captured before the project is removed from the
                        // workspace.
                        String projectPath = resource.getProject().getLocation().toOSString();
                        resource.getProject().delete(false /* deleteContent */, true /*force*/, null /* monitor */);

                        // A project whose removal throws CoreException is reported and skipped,
                        // and its path is not returned.
                        projArray.add(projectPath);
                    } catch (CoreException ce) {
                        new UIMessage().showError(ce.toString());
                    } // try
                } // if
            } // if
        } // while
        return projArray.toArray();
    }

    /**
     * True only when at least one project is selected and no other workspace resource is;
     * non-resource items are ignored, and an empty selection gives false.
     */
    public boolean onlyDatastoresSelected() {
        boolean found = false;
        Iterator selected = this.getStructuredSelection().iterator();

        while (selected.hasNext()) {
            Object next = selected.next();
            if (next instanceof IResource) {
                if (((IResource) next).getType() == IResource.PROJECT) {
                    found = true;
                } else {
                    return false;
                } // if
            } // if
        } // while
        return found;
    }
}
