/*
 * Removes the selected test objects and verification points from a script definition, saves it,
 * regenerates the script's helper and refreshes the project. run first passes the current script
 * through a checkout wizard. Unless that is cancelled, it runs the removal in a forked progress
 * dialog. Any exception is shown in an error dialog, and the asset view is updated in every case.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Deletes <tt>ITestAsset</tt>s from a script in the TestMate Windows environment.
 */
public class DeleteAssetAction extends SelectionProviderAction {		

    /**
     * Creates a <tt>DeleteAssetAction</tt> based on multiple <tt>ITestAsset</tt>s 
     * selected within a script. 
     */	
	public DeleteAssetAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.deleteassetaction.name"));
		setDescription(Message.fmt("wsw.deleteassetaction.desc"));
		setImageDescriptor(RftUIImages.DELETE_ICON);		
		
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".deleteassetaction"});
	}
	
	
    /**
     * Deletes all selected <tt>ITestAsset</tt>s in the script.
     */	
	public void run() {
		// Declared final so the anonymous operation can read it when it runs on the dialog's
		// worker thread.
		final IStructuredSelection selection = getStructuredSelection();	
		
		IRunnableWithProgress operation = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					monitor.beginTask("", 2000);
				
					Iterator e = selection.iterator();
					// Every selected asset is removed from the script of the first element.
					IResource script = ((ITestAsset)selection.getFirstElement()).getScript();
					ScriptDefinition sd = RftUIPlugin.getScriptDef(script);
					
					if (sd != null) {
						while (e.hasNext()) {
							ITestAsset o = (ITestAsset)e.next();
							// Each asset is removed by its label. Elements of any other type are
							// passed over.
							if (o instanceof TestObject) {
								monitor.subTask(Message.fmt("wsw.deleteassetaction.deleting", o.getLabel()));								
								sd.removeTestObjectName(o.getLabel());							
							} else if (o instanceof VerificationPoint) {
								monitor.subTask(Message.fmt("wsw.deleteassetaction.deleting", o.getLabel()));
								sd.removeVpName(o.getLabel());
							}
						}
					}
					monitor.worked(250);
					// After removal, the definition is saved, the helper is recreated through the
					// client and the project is refreshed, so the workspace sees the changed
					// files. Each step reports 250 units.
					RftUIPlugin.saveScriptDef(sd);
					monitor.worked(250);
					RftUIPlugin.getFtClient(false).recreateHelper(RftUIPlugin.getScriptName(script));					
					monitor.worked(250);
					script.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
					monitor.worked(250);
				} catch (CoreException e) {
					// The CoreException is wrapped because IRunnableWithProgress only throws
					// InvocationTargetException. The progress dialog rethrows it to the catch
					// below.
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		
		try {			
			CheckoutOnDemandWizard cow = new CheckoutOnDemandWizard();
			int i = cow.run(RftUIPlugin.getScript());
			// A Window.CANCEL result from the wizard skips the delete. With fork true and
			// cancelable false, the operation runs off the UI thread and cannot be stopped.
			if (i != Window.CANCEL) {
				ProgressMonitorDialog pmd = new ProgressMonitorDialog(RftUIPlugin.getShell());
				pmd.run(true, false, operation);
			}
		} catch (Exception e) {
			String title = Message.fmt("wsw.error_title");
			MessageDialog.openError(RftUIPlugin.getShell(), title, e.toString());
		}
		
		ScriptAssetPart.update();
	}
}
