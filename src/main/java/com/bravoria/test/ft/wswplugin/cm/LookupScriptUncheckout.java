package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * This class handles display of icons for uncheckout of scripts. It also handles display of icons
 * for uncheckout of shared maps
 */
class LookupScriptUncheckout extends LookupUncheckout {
    LookupScriptUncheckout(File datastore, String sDatastore, String location)
    {
      super(datastore, sDatastore);

      // Shared maps get stats scoped to the given location. Other files leave m_stats null.
      if (SharedMapStats.isSharedMap(datastore))
          m_stats = new SharedMapStats(datastore, sDatastore, location);

      
    }
	public String getErrorString() {
		String s = "";
		s = super.getErrorString();

		if (SharedMapStats.isSharedMap( m_file )) {
			String sharedScripts = " ";
			if (m_stats != null)
				sharedScripts = m_stats.getSharedScripts();
			// A map still used by scripts gets a warning naming them in place of the base message.
			if ((m_stats != null) && (m_stats.getSharedScriptCount() > 0))
				s =
					Message.fmt(
						"wsw.lookup.script.uncheckout.map_shared_shouldnt",
						sharedScripts);
		}
		return s;
	}
	/**
	 * Refuses while any script still uses the shared map, which makes shouldApply return false.
	 */
	public boolean shouldFileBeUncheckedOut()
	{
		if (m_stats != null && m_stats.getSharedScriptCount() > 0) {
			return false;
		}
		else
			return true;
	
	}
}
