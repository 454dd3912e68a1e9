/*
 * Opens a map in a viewer thread for the first selected element. For a test asset, the map is the
 * one its script definition names, and the asset id is passed along. For an asset topic, the
 * script comes from its adapter and no id is passed. For any other resource, the resource's own
 * location is used as the map. Any other element does nothing. Each handled case sets the record
 * encoding before the IDE is marked busy and the viewer starts.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ITestAsset;
import com.bravoria.test.ft.wswplugin.assets.ITestAssetTopic;
import com.bravoria.test.ft.wswplugin.assets.ViewerThread;
import com.bravoria.test.ft.wswplugin.rational_ide;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

public class OpenMapAction extends SelectionProviderAction
{

    /** Constructor for OpenMapAction. */
    public OpenMapAction(ISelectionProvider viewer) 
    {
        super(viewer, Message.fmt("wsw.openmapaction.name"));
        setImageDescriptor(RftUIImages.MAP_ICON);
        setToolTipText(Message.fmt("wsw.openmapaction.desc"));
        RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.openmapaction"); 
    }
    
    /** @see org.eclipse.ui.actions.SelectionProviderAction#run() */
    public void run()
    {
    		IStructuredSelection s = getStructuredSelection();
    		Object element = s.getFirstElement();
        String datastore, scriptName, mapName, id;
        if (element instanceof ITestAsset) {
        		ITestAsset asset = (ITestAsset)element;
        		IFile script = asset.getScript();
        		scriptName = RftUIPlugin.getScriptName(script);
        		id = asset.getId();
        		datastore = script.getProject().getLocation().toOSString();
            mapName = ScriptDefinition.load(datastore, scriptName).getMapName();
            PluginUtil.setRecordEncoding(script, script.getProject());
        } else if (element instanceof ITestAssetTopic) {
        		ITestAssetTopic assetTopic = (ITestAssetTopic)element;
        		// The adapter result is cast straight to IFile, so the topic must adapt to a file.
        		IFile script = (IFile)assetTopic.getAdapter(IResource.class);
        		scriptName = RftUIPlugin.getScriptName(script);
        		datastore = script.getProject().getLocation().toOSString();
            mapName = ScriptDefinition.load(datastore, scriptName).getMapName();
            id = null;
            PluginUtil.setRecordEncoding(script, script.getProject());
        } else if (element instanceof IResource) {
        		IResource res = (IResource)element;
        		// The resource location is passed as the map name, with no script or id, so the
        		// viewer opens the file alone.
        		mapName = res.getLocation().toString();
        		datastore = res.getProject().getLocation().toOSString();
            scriptName = null;
            id = null;
            		PluginUtil.setRecordEncoding(res, res.getProject());
        } else {
        	    return;
        }
        // The operation is marked started only once an element kind has been recognised.
        rational_ide.getIDE().setOperationStarted();
        ViewerThread viewerThread = new ViewerThread(datastore, mapName, id, scriptName);  
    	 	viewerThread.start();
    }
}
