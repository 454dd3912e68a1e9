package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Base defaults are no icon, never applies and empty error text; subclasses replace these.
 */
class LookupCMState
{
	// permissions 
	protected int m_nPermission;
	
	// Image cache for the differen icons
	protected DetailImageCache	m_imageCache;
	
	// Files involved
	File m_file;
	
	ClearCaseState m_state;

	// --------------------------------------------------------------------------------------------
	/**
	 * LookupCMState
	 * 
	 * Constructor
	 */
	public LookupCMState(File file)
	{
		// Current element 
		m_file = file;

		// Calculate the ClearCase state
		m_state = ClearCase.getInstance().getState(m_file.getAbsolutePath());

		// Pick up a reference to the singleton image cache
		m_imageCache = DetailImageCache.getInstance();
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * getPermission
	 * 
	 * Based upon state and mastership.
	 * 
	 */
	public int getPermission(ClearCaseState state)
	{
		// Ignores its argument and always answers MAYBE_ALLOWED.
		return ISelectionItem.MAYBE_ALLOWED;
	}	

	// Join the list entries into a comma separated string
	public String buildListForOutput(String[] sViews)
	{
		// sViews needs at least one entry. Example: {"a", "b"} gives "a, b".
		String sError = sViews[0];
		for (int i=1; i < sViews.length; i++)
		{
			sError += ", " + sViews[i];
		}
		
		return sError;
	}

	/**
	 * isSharedMap
	 * 
	 * Determine whether this file is in a mapped or unmapped subfolder.
	 * 
	 */
	protected boolean isSharedMap()
	{
		// If the file is in a shared directory then we know that we must use the path
		// map.
		return SharedMapStats.isSharedMap(m_file);
	}	
	
	public Image lookupIcon()
	{
		return null;
	}
	
	public boolean shouldApply() 
	{
		return false;
	}
	
	public String getErrorString()
	{
		return "";
	}
	
	/**
	 * isSharedMapThatAffectsIcon
	 * 
	 * Determine whether the shared map affects the icon of this file. Currently the same as isSharedMap.
	 */
	protected boolean isSharedMapThatAffectsIcon()
	{
		// Overriding isSharedMap changes this result too.
		return isSharedMap();
	}
}
