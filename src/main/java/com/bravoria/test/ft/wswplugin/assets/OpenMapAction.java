/*
 * Decides which map to open from the first selected element and starts a ViewerThread with it. An
 * asset supplies its script and its id, while a topic supplies a script file by adapting to
 * IResource. A plain resource is taken as the map itself, by its location. When a script file is
 * known, the map name comes from its script definition and the datastore is set from that script.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Opens the object map of any <tt>ITestAsset</tt> or 
 * <tt>ITestAssetTopic</tt>, or an <tt>IResource</tt> 
 * that is itself a map.
 */
public class OpenMapAction extends SelectionProviderAction {	
		
    /**
     * Creates an <tt>OpenMapAction</tt>
     */
	public OpenMapAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.openmapaction.name"));
		setImageDescriptor(RftUIImages.MAP_ICON);		
		setToolTipText(Message.fmt("wsw.openmapaction.desc"));		
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".openmapaction"});
	}	

    /**
     * Opens the selected map.
     */	
	public void run() {
		IStructuredSelection ss = getStructuredSelection();		
		Object o = ss.getFirstElement();
		IFile file = null;
		String map = null;
		String name = null;
		
		if (o instanceof ITestAsset) {
			ITestAsset asset = (ITestAsset)o;
			file = asset.getScript();
			// Only assets pass an object id; for topics and resources name stays null.
			name = asset.getId();
		} else if (o instanceof ITestAssetTopic) {
			ITestAssetTopic topic = (ITestAssetTopic)o;
			file = (IFile)topic.getAdapter(IResource.class);		
		} else if (o instanceof IResource) {
			IResource res = (IResource)o;
			
			map = res.getLocation().toString();
			RftUIPlugin.setDatastore(res);
		} else {
			// Any other element, including the null returned for an empty selection, opens
			// nothing.
			return;
		}
		
		if (file != null) {
			ScriptDefinition sd = RftUIPlugin.getScriptDef(file);
			map = sd.getMapName();
			RftUIPlugin.setDatastore(file);
		}
		
		// For a plain resource, file stays null, and the resource's own location is passed as the
		// map.
		Thread viewerThread = new ViewerThread(RftUIPlugin.getDatastore(), map, name,
			file == null ? null : RftUIPlugin.getScriptName(file));
		viewerThread.start();
	}
}
