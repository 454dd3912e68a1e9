/*
 * A selectable item for one workspace file, holding exactly one detail tied to the datastore that
 * DatastoreDefinition derives from the file's path. Running it drives a FileCM over that file with
 * progress sized for one item, and refresh reaches only the file itself.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.FileCM;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.wswplugin.UIFeedback;

import java.io.File;
import java.util.ListIterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class FileItem
	extends BaseItem
	implements ISelectionItem
{
	File m_file;
    
	public FileItem(IResource resource, int nOperation)
	{        
		super(resource, nOperation);
		m_nType = 2;
     
		m_file = new File(resource.getLocation().toOSString());
		m_sDatastore = DatastoreDefinition.getDatastorePathForFile(m_file);
		ItemDetail detail = new ItemDetail(nOperation, m_sDatastore, m_file);
		m_detailList.add(detail);    
	}   

	public boolean getDoesHaveDetails()
	{
		return true;
	}          

	public String getElementName()
	{            
		String s = m_file.getPath();
		int i = s.lastIndexOf(File.separatorChar);
		// Keeps what follows the last separator: with '/' as separator, "a/b/c.java" gives
		// "c.java", and a path with no separator gives lastIndexOf -1 and is returned whole.
		return s.substring(i+1, s.length());
	} 

	public void save()
	{                               
		saveInternal(m_file.getAbsolutePath());
	}

	public void run(IProgressMonitor pm)
	{
		UIFeedback feedback = new UIFeedback(pm);         
		feedback.setItemCount(1, 3);
		runInternal(new FileCM(m_file.getPath(), feedback));
	}
     
	public void refresh(IProgressMonitor pm) throws CoreException
	{
		refreshItem(IResource.DEPTH_ZERO, m_file.getPath(), pm);
	}

	public void removeIfOperationIsComplete(ListIterator iterator)
	{
		if (m_nOperation == 1)
		{                  
			ClearCase cc = ClearCase.getInstance();
			// For operation 1, the entry is dropped through the caller's iterator once
			// isCheckedOutSelf is false for the file.
			if (!cc.getState(m_file.getPath()).isCheckedOutSelf())
			{
				iterator.remove();
			}
		}
	}
	
}
