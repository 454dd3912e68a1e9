/*
 * Wraps one file path as IFileContent, resolving its workspace resource once at construction.
 * update ignores the old script name: it takes the location of the file's project and has that
 * datastore's client recreate the helper for the new script name.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.cm.IFileContent;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IResource;

public class FileHelper implements IFileContent{
	IResource m_resource;
	String m_sLocation;

	public FileHelper(String sLocation)
	{
		m_sLocation = sLocation;
		m_resource = RftUIPlugin.getFileResource(sLocation);
	}
	public FileHelper(String sDir, String sFile)
	{
		// For example, directory /data/proj and file Script1.java give /data/proj/Script1.java,
		// using the platform separator.
		String sLocation = sDir + File.separator + sFile;
		m_sLocation = sLocation;
		m_resource = RftUIPlugin.getFileResource(sLocation);
	}
	
	public void update(String sOldScriptName, String sNewScriptName)
	{
		// m_resource must have resolved to a workspace file for this project lookup to work.
		String datastore = m_resource.getProject().getLocation().toOSString();
		FtClientManager.getClient(datastore, false).recreateHelper(sNewScriptName);
	}
}
