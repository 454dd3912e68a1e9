package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.script.AbstractScriptModifyActionDelegate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.window.Window;

/**
 * @.group wswComp
 */
public class UpdateHelperActionDelegate extends AbstractScriptModifyActionDelegate {
	public UpdateHelperActionDelegate () {
		super();
	}
	
	public void run(IAction a) {
		run();
	}
	
	/**
	 * Works on the plugin's current script, not the action's selection. Client failures are
	 * swallowed, so the helper folder refresh below still runs.
	 */
	public static void run() {
		IFile file = RftUIPlugin.getScript();
		if(file == null)
			return;
		String scriptName = RftUIPlugin.getScriptName(file);
		IProject project = file.getProject();
		IPath path = project.getLocation();
		String loc = path.toOSString();
		
		// Check out first; unless the checkout was cancelled, ask the client to recreate the
		// helper, then refresh the helper folder.
		try {
			if(file == null)
				return;
			CheckoutOnDemandWizard coDemand = new CheckoutOnDemandWizard();
			// Both steps are skipped only when the checkout wizard returns CANCEL. Any other
			// return code proceeds.
			int bCanceled = coDemand.run(file);
			if(bCanceled != Window.CANCEL) {
				try {
					rational_ft_client clientAgent = FtClientManager.getClient(loc, false);
					clientAgent.recreateHelper(scriptName);
				} catch (Exception e) {
				}
				PluginUtil.refreshHelperFolder(file); 
			}
		} catch(CoreException ce) {
			ErrorDialog.openError(null, null, null, ce.getStatus());
		}
	}
}
