/*
 * Counts the scripts, checked out by self, that use an object map file, and lists them as a
 * comma-separated string. A filter can leave out one named script. All the work happens in the
 * constructor through findScriptsSharingMap; the getters only read the results.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.util.Enumeration;

class SharedMapStats
{
	int m_nSharedScriptCount;
	String m_sSharedScripts;
	String m_sDatastoreLocation;
	File m_file;
	String m_sFilter = null;
    SharedMapStats(File file, String sDatastoreLocation, String sFilter)
    {
        m_sFilter = sFilter;
        m_file = file;
        m_sDatastoreLocation = sDatastoreLocation;
        findScriptsSharingMap();
    }
	SharedMapStats(File file, String sDatastoreLocation)
	{
		m_file = file;
		m_sDatastoreLocation = sDatastoreLocation;
		findScriptsSharingMap();
	}
	
	int getSharedScriptCount()
	{
		return m_nSharedScriptCount;
	}
	String getSharedScripts()
	{
		return m_sSharedScripts;
	}
	private void findScriptsSharingMap()
	{
		// The list starts as a single space. If the map itself is not checked out by self, or the
		// file is not an object map, the count stays 0 and the string stays that space.
		m_sSharedScripts = " ";
		boolean bIsSharedMap = isSharedMap(m_file);
		ClearCase clearcase = ClearCase.getInstance();
		if (!clearcase.getState(m_file.getPath()).isCheckedOutSelf())
			return; 

		if (bIsSharedMap)
		{
			DatastoreDefinition ds = DatastoreDefinition.get(m_sDatastoreLocation);
			DatastoreDefinition.refresh(m_sDatastoreLocation);
			Enumeration en = ds.getObjectMapScripts(m_file.getName());
			while (en.hasMoreElements())
			{
				String sScriptName = (String)en.nextElement();
				String scriptPath = FileManager.getScriptFile(m_sDatastoreLocation, sScriptName, "java");
	            if (clearcase.getState(scriptPath).isCheckedOutSelf())
	            {
	            	// Example: scripts A, B and C use the map, all are checked out, and the filter
	            	// is B; the result is " A, C" with a count of 2.
	            	if (m_sFilter == null || m_sFilter.compareTo(sScriptName) != 0)
	            	{
						if(m_nSharedScriptCount != 0)
							m_sSharedScripts += ", ";
						
						m_sSharedScripts += sScriptName;
						m_nSharedScriptCount++;
	            	}
			    }
			}
		}
	}

	public static boolean isSharedMap(File file)
	{
		String sFileSuffix = FileManager.getFileSuffix(file.getPath());
		int fileType = FileManager.getFileType(sFileSuffix);
		// 4 is the object map file type
		if (fileType == 4)
			return true;
		return false;
	}

}
