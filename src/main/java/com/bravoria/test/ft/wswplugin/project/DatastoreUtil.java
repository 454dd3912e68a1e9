/*
 * Runs datastore open, create and update steps as WorkspaceModifyOperations inside a wizard
 * container, forked and not cancelable. Each public method turns off the IDE's resource-refresh
 * callbacks just before container.run, and the operation's finally block turns them back on. On
 * success the perspective is activated and a project handle is returned; an interruption returns
 * null silently and an operation failure shows an error detail dialog and returns null.
 * replaceString swaps the first occurrence of a substring and lets updateDatastore store a path
 * relative to the datastore's parent directory.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.OpenDatastorePage;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * DatastoreUtil is a utility class used by the GUI wizards to open,
 * create and update datastore projects.
 */
public class DatastoreUtil {
    
    /**
     * Takes the project handle and location chosen on the page and delegates to the overload
     * below.
     */
    public static IProject openDatastore(OpenDatastorePage openDatastorePage, IWizardContainer container) {
        IProject newProjectHandle = openDatastorePage.getProjectHandle();
        IPath newPath = openDatastorePage.getLocationPath();
        return openDatastore(container, newProjectHandle, newPath);
    }
    
    /**
     * The task is sized at 2000 units and createDatastore is called with both trailing flags
     * false, unlike createNewDatastore which passes true as the last flag.
     */
    public static IProject openDatastore(IWizardContainer container, final IProject newProjectHandle, final IPath newPath) {
        WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
            protected void execute(IProgressMonitor monitor ) throws CoreException {
                try {
                    monitor.beginTask(Message.fmt("wsw.datastoreutil.opendatastore.message"),2000); //$NON-NLS-1$
                    Datastore.createDatastore(newPath, newProjectHandle, monitor, false, false);
                } finally {
                    monitor.done();
                    // In the finally block, so callbacks come back on even if createDatastore
                    // throws.
                    rational_ide.getIDE().setIgnoreResourceRefreshCallbacks(false);
                }
            }
        };
        
        try {            
            // Callbacks are switched off on the calling thread before the forked operation starts;
            // execute switches them back on when it finishes.
            rational_ide.getIDE().setIgnoreResourceRefreshCallbacks(true);
            container.run(true, false, op);
        } catch (InterruptedException e) {
            return null;
        } catch (InvocationTargetException e) {
            String sError = Message.fmt("wsw.datastoreutil.opendatastore.failure"); //$NON-NLS-1$
            new UIMessage().showThrowableAsErrorDetail(sError, e);
            return null;
        }
        
		// Reached only after the operation completed without an exception.
		RftUIPlugin.activatePerspective();
            
		return newProjectHandle;
    }
    
    public static IProject createNewDatastore(NewDatastorePage newDatastorePage, IWizardContainer container) {
        final IProject newProjectHandle = newDatastorePage.getProjectHandle();
        final IPath newPath = newDatastorePage.getLocationPath();
        final NewDatastorePage fNewDatastorePage = newDatastorePage;
        
        WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
            protected void execute(IProgressMonitor monitor ) throws CoreException {
                try {
                    monitor.beginTask(Message.fmt("wsw.datastoreutil.createnewdatastore.creating"), 
                        150);
                    // The fourth argument comes from the page's own choice, and the last flag is
                    // true here.
                    Datastore.createDatastore(newPath, newProjectHandle, monitor, fNewDatastorePage.addDatastoreToClearCase(), true);
                } finally {
                    monitor.done();
                    rational_ide.getIDE().setIgnoreResourceRefreshCallbacks(false);
                }
            }
        };
        
        try {
            // suppress resource refresh callbacks while the operation runs
            rational_ide.getIDE().setIgnoreResourceRefreshCallbacks(true);
            container.run(true, false, op);
        } catch (InterruptedException e) {
            return null;
        } catch (InvocationTargetException e) {
            String sError = Message.fmt("wsw.datastoreutil.createnewdatastore.failure"); //$NON-NLS-1$
            new UIMessage().showThrowableAsErrorDetail(sError, e);
            return null;
        }
        
		RftUIPlugin.activatePerspective();
		        
        return newProjectHandle;
	}

    /**
     * This called to update the datastore with rmt information
     * This does not create a project; it only updates the DatastoreDefinition object
     * @param rmtProjectName
     * @param rmtPath
     * @param rftProjectPath value is the datastore project path, used as key
     * @param container
     * @param rmtProjectHandle
     * @return rmtProjectHandle, or null if the update was interrupted or failed
     */
    public static IProject updateDatastore(final String rmtProjectName, final String rmtPath, final String rftProjectPath, IWizardContainer container, IProject rmtProjectHandle ) {


        // Parent directory of the datastore path, the prefix that the relative form replaces.
        String rftParentPath = FileManager.getDirectory(rftProjectPath);
        final String rmtPathtoWrite;

        // remove common text, and replace with relative path items
        String replacementString = ".."; //$NON-NLS-1$
        // Example: with rftParentPath "/work/rft" and rmtPath "/work/rft/rmt1", the stored value
        // becomes "../rmt1"; if the parent does not occur in rmtPath, the path is stored
        // unchanged.
        rmtPathtoWrite = replaceString(rmtPath, rftParentPath, replacementString);

        WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
            protected void execute(IProgressMonitor monitor ) throws CoreException {
                try {
                    monitor.beginTask(Message.fmt("wsw.datastoreutil.opendatastore.message"),2000); //$NON-NLS-1$
                    // Looked up by the datastore path; a null definition means nothing is written,
                    // yet the method still reports success.
                    DatastoreDefinition dsDef = DatastoreDefinition.get(rftProjectPath);
                    if (null != dsDef){
                        // Writes the path and name only when no name is recorded yet, so an
                        // existing link is never overwritten; store() then persists both.
                        if(null == dsDef.getRMTProjectName()) {
                            dsDef.setRMTProjectPath(rmtPathtoWrite);
                            dsDef.setRMTProjectName(rmtProjectName);
                            dsDef.store();
                        }
                    }
                } finally {
                    monitor.done();

                    rational_ide.getIDE().setIgnoreResourceRefreshCallbacks(false);
                }
            }
        };

        try {
            // suppress resource refresh callbacks while the operation runs
            rational_ide.getIDE().setIgnoreResourceRefreshCallbacks(true);
            container.run(true, false, op);
        } catch (InterruptedException e) {
            return null;
        } catch (InvocationTargetException e) {
            String sError = Message.fmt("wsw.datastoreutil.opendatastore.failure"); //$NON-NLS-1$
            new UIMessage().showThrowableAsErrorDetail(sError, e);
            return null;
        }

        RftUIPlugin.activatePerspective();

        // Returns the handle it was given, whether or not the definition was changed.
        return rmtProjectHandle;
    }

    /**
     * Replaces only the first occurrence: ("a/b/a", "a", "x") gives "x/b/a". An empty search
     * string matches at index 0, so replace is simply prepended.
     */
    public static String replaceString(String original, String search, String replace ) {
        int index = original.indexOf(search);
        if (index < 0) {
            return original;
        }

        String partBefore = original.substring(0,index);
        String partAfter = original.substring(index + search.length() );

        return partBefore + replace + partAfter;
    }

}
