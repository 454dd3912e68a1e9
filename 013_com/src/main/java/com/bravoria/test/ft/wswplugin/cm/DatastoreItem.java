/*
 * A selectable item for a whole datastore that expands into one detail per file its DatastoreCM
 * lists. The operation code given at construction drives everything. Operation 4 builds no
 * details, and its icon, error text and permission depend on whether ClearCase reports the
 * datastore in view. Operation 5 keeps every file and adds them to ClearCase when run. Other codes
 * filter the list with 10 and defer to the base class.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.BaseCM;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.DatastoreCM;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.UIFeedback;

import java.io.File;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;

public class DatastoreItem
	extends BaseItem
	implements ISelectionItem
{       
	/**
	 * True only for items built from a datastore path; with operation 5 it can force the table row
	 * checked and grayed.
	 */
	private boolean m_bMustDo = false;
    
	public DatastoreItem(String sDatastore, int nOperation)
	{                    
		super(sDatastore, nOperation);
		// Only this constructor sets the type; the resource constructor keeps whatever BaseItem
		// assigns.
		m_nType = 4;
		m_bMustDo = true;
		create(nOperation);
	}
	
	public DatastoreItem(IResource resource, int nOperation)
	{        
		super(resource, nOperation);
		m_bMustDo = false;
		create(nOperation);
	}   

	private void create(int nOperation)
	{                                  
		// Operation 4 gets no details at all, which matches getDoesHaveDetails.
		if (nOperation != 4)
		{                  
			DatastoreCM dcm = new DatastoreCM(m_sDatastore);
			FileLinkedList files = dcm.list();                  
			// Operation 5 keeps every listed file; all other operations keep only what filter(10)
			// leaves.
			if (nOperation != 5)
			{
				files.filter(10);
			}
			
			Iterator iter = files.iterator();      
			while (iter.hasNext())
			{
				File file = (File) iter.next();   
				ItemDetail detail = new ItemDetail(nOperation, m_sDatastore, file);
				m_detailList.add(detail);			
			}
		}
	}     

	public boolean getDoesHaveDetails()
	{
		if (m_nOperation == 4)
			return false;
		else
			return true;
	}
    
	private static Image s_cantCMImage = null;

	public Image getElementIcon()
	{
		Image image = super.getElementIcon();
		if (m_nOperation == 4)
		{ 
			ClearCase cc = ClearCase.getInstance();
			if (!(cc.getState(m_sDatastore)).isInView())
			{
				if (s_cantCMImage == null)
					s_cantCMImage = RftUIImages.CANTCM_ICON.createImage(true);
				image = s_cantCMImage;
			}
		}
		return image;
	}

	public String getElementName()
	{
		return getDatastore();
	}
	        	
	public void setTableItem(TableItem ti)
	{
		super.setTableItem(ti);
    
		// Only a must-do item under operation 5 whose permission is not 3 is locked: checked, so
		// shouldBeProcessed returns true, and grayed.
		if ((m_nOperation == 5) &&
			(m_bMustDo) &&
			(getPermission() != 3))
		{
			ti.setGrayed(true);      
			ti.setChecked(true);  
		}
	}
    
	public String getErrorMessage()
	{
		String sError = super.getErrorMessage();                  
		if (m_nOperation == 4)
		{ 
			ClearCase cc = ClearCase.getInstance();
			if (!(cc.getState(m_sDatastore)).isInView())
			{
				sError = Message.fmt("wsw.cm.datastoreitem.notinview"); //$NON-NLS-1$
			}
		}  
		return sError;
	}                           

	public int getPermission()
	{
		int permission = super.getPermission();
  
		if (m_nOperation == 4)
		{ 
			ClearCase cc = ClearCase.getInstance();
			// Uses the same in-view test as getElementIcon and getErrorMessage, so an out-of-view
			// datastore under operation 4 gets the CANTCM icon, the not-in-view message and
			// permission 3 together.
			if (!(cc.getState(m_sDatastore)).isInView())
			{
				permission = 3;
			}
		}
		return permission;
	}

	protected void runInternal(BaseCM baseCM)
	{   
		try
		{           
			// The filtered list is handed over first, so either branch works on the same files the
			// item lists.
			baseCM.setFilteredList(getFilteredFileList());
			  
			if (m_nOperation == 5)
			{                                  
				baseCM.addToClearCase(m_sComment);
			}
			else
			{                 
				super.runInternal(baseCM);
			}
		}                    
		catch (ClearCaseException e)
		{                    
			// RationalTestException needs no throws clause here, so it is unchecked; inside the
			// wizard it reaches the InvocationTargetException handler.
			throw new RationalTestException(e.getMessage());
		}
	}
  
	public void run(final IProgressMonitor pm)
	{
		UIFeedback feedback = new UIFeedback(pm);
		FileLinkedList files = getFilteredFileList();                  
		feedback.setItemCount(files.size(), 3);
		runInternal(new DatastoreCM(m_sDatastore, feedback));
	}
    
	protected void refreshItem(final int nDepth, String sDatastore, final IProgressMonitor pm)
		throws CoreException
	{
		final IWorkspaceRoot root = RftUIPlugin.getWorkspace().getRoot();   
    
		// Maps the datastore path to a workspace container; a path outside the workspace gives
		// null and nothing is refreshed.
		IResource resource = root.getContainerForLocation(new Path(sDatastore));   
    
		if (resource != null)
		{
			resource.refreshLocal(nDepth, pm);
		} 
	}
    
	public void refresh(IProgressMonitor pm) throws CoreException
	{
		refreshItem(IResource.DEPTH_INFINITE, m_sDatastore, pm);
	}           
	
	public boolean shouldBeProcessed()
	{              
		// An item other than operation 4 with no files left after filtering is skipped even if its
		// row is checked.
		if (m_nOperation != 4)
		{
			// If we've filtered everything out, we don't belong.
			if (getFilteredFileList().size() <= 0)
			{               
				return false;
			}     
		}      
		
		if (m_ti == null)
		{
			// We're not displayed, so if anything made it this far, we need to be done.
			return true;
		}                      
         
		// If it's checked, process it.
		if (m_ti.getChecked())
		{                    
			return true;
		}
		
		// Not checked, so we don't belong.      
		return false;                                    
	}            
}
