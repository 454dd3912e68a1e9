/*
 * Opens the first selected asset in a viewer. run returns at once when Support.ping(false) reports
 * false. Otherwise it starts a ViewerThread with the asset's name, id and script file.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.Support;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Opens an <tt>ITestAsset</tt> in the TestMate Windows environment.	
 */
public class OpenAssetAction extends SelectionProviderAction {	
	
    /**
     * Create open action for an <tt>ITestAsset</tt> selected from a script within an 
     * <tt>ISelectionProvider</tt>.     
     */	
	public OpenAssetAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.openassetaction.name"));
		setToolTipText(Message.fmt("wsw.openassetaction.desc"));		
		
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".openassetaction"});
	}	

	
    /**
     * Executes this action.
     */	
	public void run() {	
		if (Support.ping(false) == false) {
			return;
        }
		
		IStructuredSelection ss = getStructuredSelection();
		ITestAsset asset = (ITestAsset)ss.getFirstElement();
		// The viewer runs on its own thread, so run returns without waiting for it.
		Thread viewerThread = new ViewerThread(asset.getName(), asset.getId(), asset.getScript());
		viewerThread.start();
	}
}
