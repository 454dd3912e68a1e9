/*
 * Finds the screen snapshot image for a folder, log item or file, and opens it in the system
 * editor. The order of calls matters: setEnabled stores the found file in a field and enables the
 * action only when one exists, and run then passes that stored file to OpenSystemEditorAction. The
 * static lookup can also be called without an action.
 */
package com.bravoria.test.ft.wswplugin.log;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.actions.OpenSystemEditorAction;
import org.eclipse.ui.actions.SelectionProviderAction;

// Opens the screen snapshot of a log in the system editor.
// The snapshot is looked up in the log folder and, failing that,
// in the subfolders of its "annotations" folder.

public class OpenScreenSnapshotAction extends SelectionProviderAction{
	/**
	 * Set only by setEnabled; it is null when no snapshot was found, and the action is disabled
	 * then.
	 */
	IFile file;
	
	public OpenScreenSnapshotAction(ISelectionProvider viewer){
		super(viewer,Message.fmt("wsw.openscreensnapshotaction.name")); 
		setToolTipText(Message.fmt("wsw.openscreeneditorcomparatoraction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this,"com.bravoria.test.ft.wswplugin.openscreensnapshotaction");
	}

	public void run(){
		OpenSystemEditorAction openFileAction = new OpenSystemEditorAction(RftUIPlugin.getActivePage());
		openFileAction.selectionChanged(new StructuredSelection(file));
		openFileAction.run();
	}

	public void setEnabled(Object object){
		file = getScreenSnapshot(object);
		setEnabled(file != null);
	}
	
    /**
     * A folder is searched directly. A log item is searched through its parent folder. A file is
     * taken as the candidate itself and has no folder to fall back on.
     */
    public static IFile getScreenSnapshot(Object object){		
		IFolder folderRes = null;
		IFile file = null;
     	if(object instanceof IFolder){
		    folderRes = (IFolder)object;
		    file = folderRes.getFile("rational_ft_screensnapshot.jpg");
		}else
		if(object instanceof ILogItem){
		    folderRes = ((ILogItem)object).getParent();
		    try {
        		// The refresh reaches every depth, so the annotations subfolders searched below
        		// are also current. A CoreException is ignored and the lookup goes on with the
        		// workspace's present state.
        		folderRes.refreshLocal(IResource.DEPTH_INFINITE, null);
        	} catch(CoreException e /*may not be accessible resource*/) {
        	}
            file = folderRes.getFile("rational_ft_screensnapshot.jpg");
		}else if (object instanceof IFile){
		     file = (IFile)object;		     
		}			
		if(file==null ? false : file.exists())return file;
		// Only an IFile or another object that is not a folder or log item gets here without a
		// folder, so such input ends with null.
		if(folderRes ==null) return null;
		folderRes = folderRes.getFolder("annotations");
		if(folderRes ==null) return null;
		try{
			IResource[] members = folderRes.members();
			// Non-folder members are skipped, and the first subfolder, in the order members
			// returns them, that holds the snapshot wins.
			for(int i = 0;i < members.length; i ++){
				if(members[i] instanceof IFolder){
					folderRes = (IFolder)members[i];
					file = folderRes.getFile("rational_ft_screensnapshot.jpg");
					if(file!=null && file.exists())return file;
				}
			}
		}catch(CoreException e){
	    	// Failing to list the annotations folder gives null, the same as finding nothing.
	    	return null;
		}
		return null;	   
	}
}
