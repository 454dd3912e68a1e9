package com.bravoria.test.ft.wswplugin.cm;

import java.io.File;

///////////////////////////////////////////////////////////////////////
//
// Class: ScriptItemDetail
//
//////////////////////////////////////////////////////////////////////
/**
 * Details of a file which is part of a script. These details have information
 * about the attributes and also the attributes that are requested for an
 * operation.
 */
class ScriptItemDetail extends ItemDetail
{
    // Member Variables:    
	
    // Name of the script the file belongs to.
    String m_sScriptName;
    
    // Constructor(s):

	ScriptItemDetail(int nOperation, DatastoreState state, File file, String sScriptName)
	{
		super(nOperation, state, file);
		
		m_sScriptName = sScriptName;
	}
	/**
	 * @see com.bravoria.test.ft.wswplugin.cm.ItemDetail#lookupAttributes()
	 */
	protected void lookupAttributes()
	{
		// Operations 1 and 6 use script-specific lookups. The checkin lookup also takes the
		// mastership item, and the uncheckout lookup takes the datastore location and script name.
		// Both fill the same four fields: icon, apply flag, permission and error string. All other
		// operations use the ItemDetail lookup.
		switch(m_nOperation)
		{
			case ISelectionItem.CHECKIN_OPERATION:
			    {
			        LookupScriptCheckin lookupCheckin = 
			            new LookupScriptCheckin(m_file, m_datastoreState, m_mastershipItem);
					m_imageFileIcon = lookupCheckin.lookupIcon();
					m_bApply = lookupCheckin.shouldApply();
					m_nPermission = lookupCheckin.getPermission();
					m_sErrorString = lookupCheckin.getErrorString();
					break;
			    }
			case ISelectionItem.UNCHECKOUT_OPERATION:
			    {
	                LookupScriptUncheckout lookupUncheckout = 
	                    new LookupScriptUncheckout(m_file, m_sDatastoreLocation, m_sScriptName);		
	                m_imageFileIcon = lookupUncheckout.lookupIcon();
	                m_bApply = lookupUncheckout.shouldApply();
	                m_nPermission = lookupUncheckout.getPermission();
	                m_sErrorString = lookupUncheckout.getErrorString();
	                break;
			    }
			default:
				super.lookupAttributes();
				break;
		}
	}

}
