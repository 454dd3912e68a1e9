package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.CMFolderTransaction;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * class FolderItem
 * 
 * Each Folder that is selected is represented by one of these objects.  It extends FileItem and uses the
 * FileItem list management, treating the folder as if it were a file.
 * 
 */

public class FolderItem extends FileItem implements ISelectionItem
{
	/**
	 * Constructor for FolderItem.
	 * 
	 * 
	 * @param resource	The folder resource.
	 * @param nOperation	The CM Operation
	 * @param feedback	The action monitor
	 */
	public FolderItem(IResource resource, int nOperation, IActionMonitor feedback)
	{
		super(resource, nOperation, feedback);
		// Set after super() so nothing in the FileItem constructor overwrites it.
		m_nType = ISelectionItem.FOLDER;
	}
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * getDoesHaveDetails
	 * 
	 * Currently no details are associated with folders.
	 * 
	 */
	public boolean getDoesHaveDetails()
	{
		return false;
	}

	// -----------------------------------------------------------------------------------------------------
	/**
	 * refresh
	 * 
	 * Refresh the folder and the matching folder in the datastore resource location.
	 * 
	 */
	public void refresh(IProgressMonitor monitor) throws CoreException
	{
		// Refreshes the folder first, then its mirror under the datastore's resource folder.
		refreshItem(IResource.DEPTH_INFINITE, m_file.getPath(), monitor);
		
		String sResource = FileManager.getFileDataStoreLocation(3);

		int nLen = m_sDatastoreLocation.length();
		
		String sPath = m_file.getPath();
		
		// Requires the folder path to begin with m_sDatastoreLocation. Example: location C:\ds and
		// folder C:\ds\s\a give remainder \s\a and resource path C:\ds\<resource>\s\a. The
		// remainder keeps its leading separator.
		String sRemainder = sPath.substring(nLen, sPath.length());
		
		String sResourcePath = m_sDatastoreLocation + File.separator + sResource + sRemainder;
		
		refreshItem(IResource.DEPTH_INFINITE, sResourcePath, monitor);
	}
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * refreshItem
	 * 
	 * Refresh the workspace container at the given location.
	 * 
	 */
	
	protected void refreshItem(int nDepth, String sPath, IProgressMonitor monitor) throws CoreException
	{
		// getContainerForLocation gives null for a location outside the workspace, so a missing
		// mirror is skipped.
		IContainer container = RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(new Path(sPath));
			
		if (container != null)	// could be that Folder has been flattened out to say just one Project
		{
			container.refreshLocal(nDepth, monitor);
		}
	} 
	

	/**
	 * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#save()
	 */
	public void save() {
	}

	
	// -------------------------------------------------------------------------------------------
	/**
	 * shouldBeProcessed
	 * 
	 * Returns true if there are files with valid results, otherwise false.
	 * 
	 */	
	public boolean shouldBeProcessed()
	{
			// Only the update operation skips the check that some file survived filtering.
			if (m_nOperation != ISelectionItem.UPDATE_OPERATION)
			{
				FileLinkedList list = getFilteredFileList();
				
				if (list.size() > 0)
				{
				}
				else
				{
					return false;
				}
			}
			
			// With no table item attached, the folder counts as selected.
			if (m_ti == null)
			{
				return true;
			}
			
			if (m_ti.getChecked())
			{
				return true;
			}
			 
			return false;
	}

	/**
	 * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#run(IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor)
	{

		UIFeedback feedback = new UIFeedback(monitor);
		
		// One item, because the whole folder runs as a single transaction.
		feedback.setItemCount(1, CHECKIN_REMAINING_PHASE);

		CMFolderTransaction folderCM = new CMFolderTransaction(m_file.getPath(), m_sDatastoreLocation, feedback);
		
		runInternal(folderCM);
	}
}
