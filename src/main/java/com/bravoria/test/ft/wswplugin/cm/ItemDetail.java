package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;

/**
 * ItemDetail
 * 
 * Each row in the table view which is checkable has this class representing it.  Since it is an item detail, that means that it is
 * a file due to being at the lowest level so to speak.  
 *  
 */
class ItemDetail
{
		// Image for the file 
 		Image		 			m_imageFileIcon;
		
		// File name
		File					m_file;
 		
 		// View permissions (Applies to lock streams)
 		int						m_nPermission;

 		// Should be applied to
 		boolean					m_bApply;

 		// What operation the file row should be using
 		int 					m_nOperation;
 		
 		// Error string detailing what the error is
 		String					m_sErrorString;
 		
 		// Datastore location
 		String					m_sDatastoreLocation;
 		
 		// Mastership Item for the file
 		MastershipItem			m_mastershipItem;
 		
 		/**
 		 * Must be non-null; the constructor reads its location.
 		 */
 		DatastoreState			m_datastoreState;
 		
// -----------------------------------------------------------------------------------------------------
		/**
		 * getFileIcon
		 * 
		 * Returns the file icon.
		 * 
		 * @return Image
		 */
		Image getFileIcon()
		{
			return m_imageFileIcon;
		}
		
		// -----------------------------------------------------------------------------------------------------
		/** 
		 * getFile 
		 * 
		 * Return File
		 * 
		 * @return File
		 */
		File getFile()
		{
			return m_file;
		}
		
		// -----------------------------------------------------------------------------------------------------
		/** 
		 * getPermission 
		 * 
		 * Return Permission
		 * 
		 * @return int
		 */
		int getPermission()
		{
			return m_nPermission;
		}

		// -----------------------------------------------------------------------------------------------------
		/** 
		 * getErrorMessage 
		 * 
		 * Return m_sErrorString
		 * 
		 * @return String
		 */
		String getErrorMessage()
		{
			return m_sErrorString;
		}
				
	// -----------------------------------------------------------------------------------------------------
	/**
	 * ItemDetail constructor
	 * 
	 * @param nOperation		The operation
	 * @param datastoreState	Datastore state
	 * @param file				File name
	 */
	ItemDetail(int nOperation, DatastoreState datastoreState, File file)
	{
		m_datastoreState = datastoreState;
		
		// Initialize all the fields
		m_imageFileIcon = null;
		// These defaults hold until init() or refresh() calls lookupAttributes. The constructor
		// never does, so the icon stays null and the row stays NOT_ALLOWED until then.
		m_nPermission = ISelectionItem.NOT_ALLOWED;
		m_bApply = false;
		m_nOperation = nOperation;
		m_file = file;
		m_sDatastoreLocation = datastoreState.getLocation();

		// create mastership item
		if (m_nOperation == ISelectionItem.ADDTOCM_OPERATION)
		{
			// get the parent directory, this will be the Mergeable/Reserved/UnReserved check
			// must deal with the case where another file has been created and is not yet added to
			// CCase in the same directory.  This code will only get to a parent if it is under CC.
			String sDir = file.getPath();
			// Walks up from the file to the first path under ClearCase. Example: for new file
			// /v/a/n/x.txt, with /v/a/n unversioned and /v/a versioned, mastership is checked on
			// /v/a. The loop stops on null, past the root, or on a path of one character.
			while (true)
			{
				if (sDir == null || sDir.length() <= 1)
					break;
				
				// One ClearCase state query runs per level walked.
				ClearCaseState state = ClearCase.getInstance().getState(sDir);
				if (state.isUnderCM())
					break;
				
				File fileAdd = new File(sDir);
				sDir = fileAdd.getParent();
			}
			// if no directory was left, use the file itself
			if (sDir != null)
				m_mastershipItem = new MastershipItem(new File(sDir)); 
			else
				m_mastershipItem = new MastershipItem(file);
		}
		else
		{
			m_mastershipItem = new MastershipItem(file);
		}
	}

	// -----------------------------------------------------------------------------------------------------
	/*
	 * shouldDisplayRequestMastership
	 * 
	 * Checks if a 'Request Master' button should be dislayed for this item
	 * 
	 * @return boolean - true when file is mastered by a remote view and we want to display the request mastership button
	 */
	public boolean shouldDisplayRequestMastership()
	{
		if ((m_mastershipItem != null) && (m_mastershipItem.shouldDisplayRequestMastership()))
                return true;
		else
	       	return false;
	}
	
	public void requestMastership()
	{
		// No null check is needed because every constructor path sets m_mastershipItem.
		m_mastershipItem.requestMastership();
	}
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * init
	 * 
	 * Initialize
	 * 
	 */
	void init()
	{
		lookupAttributes();
	}	

	// -----------------------------------------------------------------------------------------------------	
	/*
	 * isHijacked
	 * 
	 * Checks state of file to see if it is hijacked
	 * 
	 * @param - null
	 * @return - boolean
	 */
	boolean isHijacked()
	{
		// State is queried on each call, not cached. A hijacked file counts only while it is
		// marked to be applied.
		ClearCaseState state = ClearCase.getInstance().getState(m_file.getAbsolutePath());
		
		if (state.isHijacked() && m_bApply)
			return true;
		else
			return false;
	}

	// -----------------------------------------------------------------------------------------------------
	/**
	 * filteredAdd
	 * 
	 * Add the item if it should be added based on shouldApply.
	 * 
	 */
	void filteredAdd(List filteredList)
	{
		// Only files that the last lookup marked for applying go into the list.
		if (m_bApply)
		{
			filteredList.add(m_file);
		}
	}
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * refresh
	 * 
	 * Refresh the CM Selection List
	 * 
	 * @param nOperation	The CM operation (checkin, checkin et. al)
	 */
	public void refresh(int nOperation)
	{
		// The operation is stored first because lookupAttributes switches on it.
		m_nOperation = nOperation;
		lookupAttributes();
	}

	// -----------------------------------------------------------------------------------------------------
	/*
	 * addToViewer
	 * 
	 * Adds the selection item to the viewer
	 * 
	 * @param viewer - TableViewer to add image and text to
	 * @return null
	 */
	public void addToViewer(
		TableViewer viewer)
	{
		TableItem ti = new TableItem(viewer.getTable(), SWT.NONE);
		ti.setImage(0, m_imageFileIcon);

		String sPath = null;
		
		// With no file but a datastore location, column 1 is never set.
		if (m_file == null)
			sPath = Message.fmt("wsw.baseitem.na");
		else
			sPath = m_file.getAbsolutePath();
		
		if (m_sDatastoreLocation != null)
		{
			if (m_file != null)
			{
				// Requires the absolute path to begin with the datastore location plus one
				// separator, which the +1 skips. Example: location C:\ds and file C:\ds\s\a.java
				// show s\a.java.
				sPath = sPath.substring(m_sDatastoreLocation.length() + 1, sPath.length());
				
				ti.setText(1, sPath);
			}
			ti.setText(2, m_sDatastoreLocation);
		}
		else
		{
			ti.setText(1, sPath);
			ti.setText(2, Message.fmt("wsw.baseitem.na"));
		}
	}
	
	// -----------------------------------------------------------------------------------------------------
	// Icon for items whose operation has no lookup; one Image is shared by all items.
	private static Image	s_imageCantCM;

	/**
	 * lookupAttributes
	 * 
	 * The attributes that this operation needs are looked up.
	 */
	protected void lookupAttributes()
	{
		LookupCheckin lookup;
		
		// UNCHECKOUT_OPERATION and unknown values fall to the default branch.
		switch (m_nOperation)
		{
			// ----------------------------------------------------------------------------------------------
			case ISelectionItem.CHECKIN_OPERATION:
				lookup = new LookupCheckin(m_file, m_datastoreState, m_mastershipItem);
				m_imageFileIcon = lookup.lookupIcon();
				m_nPermission 	= lookup.getPermission();
				m_bApply  		= lookup.shouldApply();
				m_sErrorString 	= lookup.getErrorString();
				break;
				
			// ----------------------------------------------------------------------------------------------
			case ISelectionItem.CHECKOUT_UNRESERVED_OPERATION:
				LookupCheckoutUnreserved lookupu = new LookupCheckoutUnreserved(m_file, m_datastoreState, m_mastershipItem);
				m_imageFileIcon = lookupu.lookupIcon();
				m_nPermission 	= lookupu.getPermission();
				m_bApply  		= lookupu.shouldApply();
				m_sErrorString 	= lookupu.getErrorString();
				break;

			// ----------------------------------------------------------------------------------------------
			case ISelectionItem.CHECKOUT_RESERVED_OPERATION:
				LookupCheckoutReserved lookupr = new LookupCheckoutReserved(m_file, m_datastoreState, m_mastershipItem);
				m_imageFileIcon = lookupr.lookupIcon();
				m_nPermission 	= lookupr.getPermission();
				m_bApply  		= lookupr.shouldApply();
				m_sErrorString 	= lookupr.getErrorString();
				break;
			
			// ----------------------------------------------------------------------------------------------
			case ISelectionItem.UPDATE_OPERATION:
				// The update lookup uses neither the datastore state nor mastership.
				LookupUpdate update = new LookupUpdate(m_file);
				m_imageFileIcon = update.lookupIcon();
				m_nPermission 	= update.getPermission();
				m_bApply  		= update.shouldApply();
				m_sErrorString 	= update.getErrorString();
				break;
			
			// ----------------------------------------------------------------------------------------------
			case ISelectionItem.ADDTOCM_OPERATION:
				LookupAddToCM lookupAdd = new LookupAddToCM(m_file, m_mastershipItem);
				m_imageFileIcon = lookupAdd.lookupIcon();
				m_bApply  		= lookupAdd.shouldApply();
				m_nPermission 	= lookupAdd.getPermission();
				m_sErrorString 	= lookupAdd.getErrorString();
				break;
				
			// ----------------------------------------------------------------------------------------------
			default:
				// The Image is created once and reused, not built again on each call.
				if (s_imageCantCM == null || s_imageCantCM.isDisposed())
					s_imageCantCM = RftUIImages.CANTCM_ICON.createImage(true);
				m_imageFileIcon = s_imageCantCM;
				m_nPermission = ISelectionItem.NOT_ALLOWED;
				m_bApply = false;
				m_sErrorString = "";
				break;
		}
	}	
}
