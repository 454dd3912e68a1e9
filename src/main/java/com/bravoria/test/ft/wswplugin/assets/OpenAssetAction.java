/*
 * Opens selected assets in a separate viewer. run takes the datastore and script name from the
 * first selected asset, collects the names of the assets to open, marks an IDE operation as
 * started and starts a ViewerThread. Object maps and test objects need a file under the datastore,
 * and only the first one that exists is passed on, with its id as mapId.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.io.File;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * The action when user chooses showing a test asset in the viewer.
 */
public class OpenAssetAction extends SelectionProviderAction {
    
    /**
     * Page context menu item.
     * The viewer must have a selection provider.
     */
    public OpenAssetAction(ISelectionProvider viewer) {
        super(viewer, Message.fmt("wsw.openassetaction.name"));
        setToolTipText(Message.fmt("wsw.openassetaction.desc"));

        RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.openassetaction");
    }

    public void run() {
		IStructuredSelection s= getStructuredSelection();
        Object[] arr = s.toArray();
        Vector assetVector = new Vector();
        IFile script;
        String mapId = null;
    	String datastore, scriptName;
        
    	// An empty selection does nothing; every element after this is cast to ITestAsset.
    	if(arr.length == 0) return;
        script = ((ITestAsset) arr[0]).getScript();
        scriptName = RftUIPlugin.getScriptName(script);
        datastore  = script.getProject().getLocation().toOSString();
        
        for(int i=0; i<arr.length;i++)
        {
            ITestAsset asset = ((ITestAsset)arr[i]);
            
            // A missing map file is reported for each such asset and that asset is skipped; other
            // asset kinds are not checked.
            if((asset instanceof ObjectMap || asset instanceof TestObject) && !new File(datastore, asset.getName()).exists() )
                new UIMessage().showError(Message.fmt("wsw.openassetaction.no_map", asset.getName()));
            else{
                if(asset instanceof ObjectMap || asset instanceof TestObject){
                    // Once mapId is set, later map or test object assets are dropped, so at most
                    // one map name reaches the viewer.
                    if(mapId == null){
                        assetVector.add(asset.getName());
                        mapId = asset.getId(); //keep the map id of the first selected map object
                        script = asset.getScript();
                    }
                }
                else
                    assetVector.add(asset.getName());
            }
        }
        
        int size = assetVector.size();
        // If no name survives, no operation is started.
        if(size > 0)
        {
	        String[] files = new String[size];
	        for(int k=0; k<size;k++)
	           files[k] = (String) assetVector.elementAt(k);
	        rational_ide.getIDE().setOperationStarted();
	        new ViewerThread(datastore, files, mapId, scriptName).start();
        }
    }
}
