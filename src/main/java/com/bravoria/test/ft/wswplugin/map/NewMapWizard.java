/*
 * Wizard that creates a map. The first page supplies location, project and default flag, and the
 * second supplies the files to copy objects from. performFinish runs a workspace operation that
 * either combines those files' objects into the new map or creates an empty one, then optionally
 * stores it as the datastore's default map, opens it in a viewer thread and refreshes the project.
 * Progress totals 2000 units: the second page reports up to 1000 while collecting files, and the
 * rest is split by getWorkLeftSize. Failures become error dialogs, and mapWasCreated decides
 * whether a late failure still closes the wizard.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.application.MapCombine;
import com.bravoria.test.ft.application.MapCreate;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ViewerThread;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class NewMapWizard extends Wizard implements INewWizard
{
    private NewMapPage newMapPage;
    private NewMapCopyTestObjectsPage newMapCopyTestObjectsPage;
    
    protected IWorkbench workbench;
    protected IStructuredSelection selection;
    private boolean mapWasCreated = false;

	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
	    this.workbench = workbench;
	    this.selection = selection;
	    setWindowTitle(Message.fmt("wsw.tool_title"));
	}

	public void addPages() 
	{
       // On Mac no pages are added.
       if (OperatingSystem.isMac()) return;
	    
	    setDefaultPageImageDescriptor(RftUIImages.NEWMAP_WIZARD_BANNER);
	    
	    newMapPage = new NewMapPage("newMapPage", workbench, selection);
	    newMapCopyTestObjectsPage = new NewMapCopyTestObjectsPage();
	    String msg = Message.fmt("wsw.newmapwizard.title");
	    newMapPage.setTitle(msg);
	    msg = Message.fmt("wsw.newmapwizard.desc");
	    newMapPage.setDescription(msg);
	    addPage(newMapPage);
	    addPage(newMapCopyTestObjectsPage);
	}

	public boolean performFinish()
	{
        final IFile file = newMapPage.getMapFileResource();
        final boolean setMapAsDefault = newMapPage.getMakeMapAsDefault();
        // Reset for each finish. The operation sets it once the map is written, and the
        // InvocationTargetException handler reads it.
        mapWasCreated = false;
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
	           protected void execute(IProgressMonitor monitor) throws CoreException {
	               try {   
	            	   monitor.beginTask("", 2000);
	            	   monitor.subTask(Message.fmt("wsw.newmapwizard.process_files"));
	               		String datastore = newMapPage.getDatastore();
	               		IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
	               		// Must run before getWorkLeftSize, because it sets the progress fields
	               		// that call reads.
	               		ArrayList<String> fileVec = newMapCopyTestObjectsPage.getFromFilesArray(monitor, datastore);
	               		String mapFileString = newMapPage.getMapFileString();
	               		boolean useNewMap = newMapCopyTestObjectsPage.getUseNewMap();
	               		monitor.subTask(Message.fmt("wsw.newmapwizard.creating"));
	                		int size = fileVec.size();
	                		// A non-empty list merges those sources with MapCombine. An empty
	                		// list, from the empty-map choice or no usable files, creates a blank
	                		// map.
	                		if (size != 0) {
	                			String[] files = new String[size];
		               			for (int i=0; i<size; i++)
		               				files[i] = fileVec.get(i);
		               			MapCombine mapCombine = new MapCombine(datastore, mapFileString, files, useNewMap);
		               		    mapCombine.run();
	                		} else {
	                			MapCreate mapCreate = new MapCreate(datastore, mapFileString, null, false, false);
	               	        mapCreate.run();
	                		}
	                		int workLeft = newMapCopyTestObjectsPage.getWorkLeftSize();
	                		// The remaining work is split into 1/2, 1/4 and 1/4. With 4 assets,
	                		// workLeft is 1000, giving 500, 250 and 250. Integer division can drop
	                		// a unit: 1001 gives 500 + 250 + 250.
	                		monitor.worked(workLeft / 2);
	                		monitor.subTask(Message.fmt("wsw.newmapwizard.creating"));
                        if (setMapAsDefault) 
                            store.setValue("com.bravoria.test.ft.wswplugin.default.map." + datastore, mapFileString);
                        // Set before the viewer and refresh steps, so a failure in those still
                        // counts as a created map.
                        mapWasCreated = true;
	                	 	ViewerThread viewerThread = new ViewerThread(datastore, mapFileString, null, null);  
	                	 	viewerThread.start(); 
	                  monitor.worked(workLeft / 4);
	                	monitor.subTask(Message.fmt("wsw.newmapwizard.refresh_dd"));
		   			    newMapPage.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
	                 monitor.worked(workLeft / 4);
                   } catch (RationalTestRemoteException e) {
	            	   throw e;
	               } finally {
                       // The monitor is closed on both success and failure.
                       monitor.done();
	               }                       
	            }
	        };   

        try {
            newMapPage.finished();
            // Runs forked and not cancelable.
            getContainer().run(true, false, op);
        } catch (ClearCaseException e) {
            String sError = Message.fmt("wsw.newmapwizard.cm_failure"); //$NON-NLS-1$
            new UIMessage().showThrowableAsErrorDetail(sError, e);
        } catch (RationalTestRemoteException e) {
        	    String sError = Message.fmt("wsw.newmapwizard.failure"); //$NON-NLS-1$
        	    new UIMessage().showThrowableAsErrorDetail(sError, e);
        		return false;
        } catch (InterruptedException e) {
            return false;
        } catch (InvocationTargetException e) {
            // A failure before the map exists keeps the wizard open. After the map exists, the
            // error is shown but the explorer is updated and the wizard closes.
            if ( ! mapWasCreated) {
            		String sError = Message.fmt("wsw.newmapwizard.failure"); //$NON-NLS-1$
            		new UIMessage().showThrowableAsErrorDetail(sError, e);
                return false;
            }
            new UIMessage().showThrowableAsError(e);
            TestExplorerPart.update(file);
            return true;
        }
        // A null target file keeps the wizard open.
        if (file == null) return false;
        TestExplorerPart.update(file);
        return true;
	} 

}
