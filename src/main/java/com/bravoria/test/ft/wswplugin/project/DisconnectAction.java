package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.log.Logstore;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * To disconnect the selected datastore projects from the test explorer view.
 * A datastore project may have an associated logstore project, which is
 * removed together with its datastore. Logstores cannot be disconnected
 * on their own.
 */
public class DisconnectAction extends SelectionProviderAction {

	public DisconnectAction(ISelectionProvider viewer) {

        super(viewer, Message.fmt( "wsw.disconnectaction.title" ) ); //$NON-NLS-1$

        setDescription(Message.fmt( "wsw.disconnectaction.desc") ); //$NON-NLS-1$

        setImageDescriptor(RftUIImages.DISCONNECT_ICON);

        // Context-sensitive help
        RftUIPlugin.getHelpSystem().setHelp( this, "com.bravoria.test.ft.wswplugin.disconnectaction" ); //$NON-NLS-1$
    }

	public void run() {
		Iterator elements = getStructuredSelection().iterator();
		while (elements.hasNext()) {

			Object o = elements.next();

			if (o instanceof IProject) {
				IProject project = (IProject) o;

				// Logstores are skipped here and removed only together with their datastore.
				if (Logstore.isLogstore(project)) {
                    // logstores can only be closed from their datastore
					continue;
				}
				
				try {
				    // Refuses, with an error message, while any editor of the project has unsaved
				    // changes.
				    boolean rc = canClose(project);
				    if (rc) {
    					// First close the editors belonging to the project
    				    closeEditor(project);
    					// Location and logstore are read before the delete, while the project
    					// still exists.
    					String datastore = project.getLocation().toOSString();
    					IProject logstore = Logstore.getLogstore(project);

    					// deleteContent is false, so files stay on disk and the project is only
    					// removed from the workspace; force is true.
    					project.delete(false, true, null);
    					DatastoreDefinition.get(datastore).disconnectDatastore();
    					FtClientManager.closeClient(datastore);
                        if (canClose(logstore))
                            logstore.delete(false, true, null);
				    }
				} catch (Exception e) {					
					// Report the failure and go on with the remaining selections.
					new UIMessage().showError( e.toString() );
				}							
			}
		}
		// update the TestExplorer
        TestExplorerPart.update();
	}

	/**
	 * Editors are matched by the part of their tooltip before the first '/', e.g. "Proj/Script1"
	 * gives "Proj", compared with the project name.
	 */
	private void closeEditor(IProject project) {
		IWorkbenchWindow[] windows = RftUIPlugin.getWorkbenchWindows();
		for (int windowIndex = 0; windowIndex < windows.length; windowIndex++) {

			IWorkbenchPage[] pages = windows[windowIndex].getPages();

			for (int i = 0; i < pages.length; i++) {
				IEditorReference[] editorRefs = pages[i].getEditorReferences();
				for (int j = 0; (editorRefs != null) && (j < editorRefs.length); j++) {
					if (editorRefs[j] != null) {
						IEditorPart part = (IEditorPart)editorRefs[j].getPart(false);
						if (part != null) {
							String datastore = part.getTitleToolTip();
							if (datastore != null ) {				
								// we need to just keep as much as the part up to the first / character
								int index = datastore.indexOf("/"); //$NON-NLS-1$
				            	if (index != -1) {
				            		datastore = datastore.substring(0,index);
				            	}	
								String projectName = project.getName();
								if ((projectName  != null) && (datastore.equals(projectName)) && (part != null))  {
									// Closes without a save prompt; canClose has already ruled out
									// unsaved changes.
									pages[i].closeEditor(part, false);								
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false if any selected item is not a project or is a logstore; an empty selection
	 * returns true.
	 */
	public boolean onlyDatastoresSelected() {
		Iterator elements = this.getStructuredSelection().iterator();
		while(elements.hasNext()) {
			Object o = elements.next();

			if (o instanceof IProject) {
				if (Logstore.isLogstore((IProject) o))
					return false;
			}
			else
			    return false;
		}
		return true;
	}
	
	private boolean areAnyDirtyEditors(IProject project) {
	    IWorkbenchWindow[] windows = RftUIPlugin.getWorkbenchWindows();
		for (int k = 0; (windows != null) && (k < windows.length); k++) {
			IWorkbenchPage[] pages = windows[k].getPages();
			for (int j = 0; (pages != null) && (j < pages.length); j++) {
				IEditorReference[] editorRefs = pages[j].getEditorReferences();
				for (int i = 0; (editorRefs != null) && (i < editorRefs.length); i++) {
					if (editorRefs[i] != null) {
						// getPart(false) does not restore editors, so editors never restored are
						// not checked.
						IEditorPart part = (IEditorPart)editorRefs[i].getPart(false);
						if (part != null) {
							String datastore = part.getTitleToolTip();
							if (datastore != null ) {				
								// we need to just keep as much as the part up to the first / character
								int index = datastore.indexOf("/"); //$NON-NLS-1$
				            	if (index != -1) {
				            		datastore = datastore.substring(0,index);
				            	}	
								String projectName = project.getName();
								// only editors with unsaved changes count
								if ((projectName  != null) && (datastore.equals(projectName)) && (part != null) && (part.isDirty()))  {
									return true;
								}
							}
						}
					}
				}
			}
		}
	    return false;
	}
	
	public boolean canClose(IProject project) {
	    boolean bDirty = areAnyDirtyEditors(project);
	    if (!bDirty) return true;
	    
	    // Shows the error once for each project that has unsaved editors.
	    new UIMessage().showError( Message.fmt( "wsw.disconnect.cant") );
	    
	    return false;
	}
	
}
