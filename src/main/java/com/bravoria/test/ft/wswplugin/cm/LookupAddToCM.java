package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

class LookupAddToCM extends LookupCMState
{
	// mastership item used to choke file and caches result of check of pvf
	MastershipItem m_mastershipItem;
	
	boolean m_bIsLatestDirectory = false;
	
	ClearCaseState m_dirState;	// State of the directory we are trying to add into
	
	// --------------------------------------------------------------------------------------------
	/*
	 * LookupAddToCM
	 * 
	 * LookupAddToCM constructor
	 * 
	 * @param file - File of the file or folder to add to ClearCase
	 * @param member - mastership item for the file
	 * @return null
	 */
	LookupAddToCM(
		File		   file,
		MastershipItem member)
	{
		super(file);
		m_mastershipItem	= member;
		// Must be set before IsLatestDirectory, which reads it.
		m_dirState 			= ClearCase.getInstance().getState(m_file.getParent());
		m_bIsLatestDirectory 	= IsLatestDirectory(); 
		
	}

	// --------------------------------------------------------------------------------------------
	/*
	 * shouldApply
	 * 
	 * Overidden shouldApply method returns if the file should be added to ClearCase
	 * Only happens if the user wants to add something to ClearCase
	 * 
	 * @return boolean
	 */
	public boolean shouldApply()
	{
		// Ignores the latest-directory check, so an out-of-date parent still applies, only with a
		// warning icon and message.
		if (m_file.exists() == false || m_state.isUnderCM() == true || m_state.isInView() == false || m_mastershipItem.isMaster() == false)
			return false;
		else
			return true;
	}

	// --------------------------------------------------------------------------------------------
	/*
	 * IsLatestDirectory
	 * 
	 * Check if the directory is not under cm
	 * then trivial and true. If directory is 
	 * under cm then check to see if its 
	 * directory element is the latest.
	 * 
	 * @return boolean
	 */
	private boolean IsLatestDirectory()
	{
		// An unversioned parent directory counts as latest.
		boolean result = true;

		if (m_dirState.isUnderCM())
		{
			String sPath = m_file.getParent();
			result = ClearCase.getInstance().isLatest(sPath);
		}
			
		return result;
	}
	
	// --------------------------------------------------------------------------------------------
	/*
	 * lookupIcon
	 * 
	 * Returns Image for the CM state of the File or Folder
	 * 
	 * @return Image
	 */
	public Image lookupIcon()
	{
		Image image = null;
		
		// -- Now realize that either the USER can do it or MAYBE
		int nPermission = getPermission();
		
		switch (nPermission)
		{
			// ALLOWED or any other value gets the can-add icon.
			case ISelectionItem.MAYBE_ALLOWED:
				image = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
				break;
			
			case ISelectionItem.NOT_ALLOWED:
				image = m_imageCache.getImage(RftUIImages.CANTCM_ICON);
				break;
				
			default:
				image = m_imageCache.getImage(RftUIImages.CANCM_ICON);
				break;
		}
		
		return image;
	}

	// --------------------------------------------------------------------------------------------
	/*
	 * getPermission
	 * 
	 * Permission to add to ClearCase. 
	 * 
	 * @return int
	 */
	public int getPermission()
	{
		// An existing, in-view, mastered file already under ClearCase stays ALLOWED only when it
		// is in the shared map.
		int nPermission = ISelectionItem.ALLOWED;

		// If it exists and we are in a vob then at least the user can try
		if ((m_file.exists() && m_state.isInView() && m_mastershipItem.isMaster()) == false)
		{
			// If it doesn't exist then there is nothing we can do
			nPermission = ISelectionItem.NOT_ALLOWED;
		}
		
		// If the file is already under ClearCase and not in the shared map then
		// the USER has to decide.
		else if (m_state.isUnderCM() && !isSharedMap())
		{
			// The user has to decide
			nPermission = ISelectionItem.MAYBE_ALLOWED;	  
		}
		
		// If the directory is not the latest version then give a warning
		if (!m_bIsLatestDirectory)
			nPermission = ISelectionItem.MAYBE_ALLOWED;
		
		// The latest-directory check runs last, so it yields MAYBE_ALLOWED even where the checks
		// above gave NOT_ALLOWED.
		return nPermission;
	}
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * getErrorString
	 * 
	 * Get the error string if there is a problem.
	 * 
	 */
	public String getErrorString()
	{
		// Reports only the first failing condition, in this order. An empty string means no
		// problem.
		String sMessage = "";
		
		if (!m_file.exists())
		{
				sMessage =  Message.fmt("wsw.lookup_addnoexist");
		}
		else
		if (m_state.isUnderCM())
		{
			sMessage = Message.fmt("wsw.lookup_addtocm");
		}
		else
		if (!m_state.isInView())
		{
			sMessage = Message.fmt("wsw.lookup_addtocm_not_in_view");
		}
		else
		if (!m_mastershipItem.isMaster())
		{
			// Once a mastership request has been made, its status replaces the generic message.
			if (m_mastershipItem.wasRequestForMastershipMade())
			{
				sMessage = m_mastershipItem.getMastershipStatusString();
			}
			else
			{
				sMessage = Message.fmt("wsw.lookup_addtocm.master");
			}
		}
		else
		if (!m_bIsLatestDirectory)
		{
			sMessage = Message.fmt("wsw.lookup_addtocm.latest_version");
		}
		return sMessage;
	}
}
