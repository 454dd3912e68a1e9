package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * This class handles display of icons for uncheckout of files. It also handles
 * display of icons for uncheckout of shared maps
 */
class LookupFileUncheckout extends LookupUncheckout {

	LookupFileUncheckout(File newFile, String sDatastore) {
		super(newFile, sDatastore);
		// Only shared maps get usage stats. For other files m_stats stays null.
		if ( SharedMapStats.isSharedMap(newFile)) {	
			m_stats = new SharedMapStats(newFile, sDatastore);
		}
	}

	public String getErrorString() {
		String s = super.getErrorString();

		// A shared map still used by scripts replaces the base message with one listing those
		// scripts. Otherwise the base message stands.
		if (SharedMapStats.isSharedMap(m_file))
		{
			String sharedScripts = " ";
			if (m_stats != null)
				sharedScripts = m_stats.getSharedScripts();
			if ((m_stats != null) && (m_stats.getSharedScriptCount() > 0))
				s = Message.fmt("wsw.lookup_uncheckout.map_shared", sharedScripts);
		}
		return s; 
	}
}
