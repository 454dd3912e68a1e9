/*
 * Renames an asset inside a workspace operation, using the service, names and project held by the
 * given page, then updates references and refreshes the project.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

class RenameAssetOperation extends WorkspaceModifyOperation
{
	private final RenameAssetPage page;
		
	RenameAssetOperation(RenameAssetPage page) throws CoreException 
	{
		this.page = page;
	} 
	
	/**
	 * @see WorkspaceModifyOperation#execute
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException 
	{
		try {
	        page.renameAssetService.rename(new UIFeedback(monitor), page.assetOldName, page.assetNewName);
	        
	        // Names that are not test objects get a "VP" suffix on both old and new names before
	        // replacing.
	        if (page.isTestObject)
			    page.replace(page.assetOldName, page.assetNewName);
		    else
			    page.replace(page.assetOldName + "VP", page.assetNewName + "VP");
	        
	        monitor.worked(200);
	        // Resynchronises the whole project tree with the file system.
	        page.project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} finally {
			// Runs even when the rename or refresh throws.
			monitor.done();
		}
	}	
}
