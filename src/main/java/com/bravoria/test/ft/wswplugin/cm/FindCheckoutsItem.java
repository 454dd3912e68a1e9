package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.util.ArrayList;

/**
 * A class representing a single item in the Find Checkouts dialog.
 *
 * It holds the data store and the path selected within it. When both
 * are the same, the whole datastore is searched.
 *
 */
public class FindCheckoutsItem {
	protected String m_sDatastore;
	protected String m_sPath;
	protected String m_sDisplayName;

	// DATASTORE for a search of a complete datastore, DIRECTORY for
	// a subdirectory in the datastore
	protected int m_nType;
	/**
	 * Both lists stay null until findCheckouts assigns the caller's lists. addFile and addScript
	 * append directly to those caller-owned lists.
	 */
	ArrayList m_arrListFiles;
	ArrayList m_arrListScripts;

	public static final int DATASTORE = 0;
	public static final int DIRECTORY = 1;

	/**
	 * Constructor.
	 *
	 * @param sDatastore the path of the current datastore that path
	 *        belongs to.
	 * @param sPath the path of the object being used for find checkouts
	 * @param sDisplayName the name of the object as the user sees it.
	 */
	FindCheckoutsItem(String sDatastore, String sPath, String sDisplayName) {
		// sPath must start with sDatastore, or the substring below throws. For example, datastore
		// "C:\ds" with path "C:\ds\sub" gives relative path "\sub" and display "Name\sub". The
		// item becomes DIRECTORY only when the paths differ and sPath is an existing directory.
		m_sDatastore = sDatastore;
		m_sPath = sPath;
		// strip off the datastore string; this is relative to
		// the datastore
		String sRelativePath = m_sPath.substring( m_sDatastore.length(), m_sPath.length());

		java.io.File file = new File(sPath);

		// if you start in datastore directory, mark the type as such.
		m_nType = DATASTORE;
		m_sDisplayName = sDisplayName;

		// this means, like for a directory, we have to track both the
		// data store and the directory.
		if (!m_sDatastore.equals(m_sPath) && file.isDirectory()) {
			// add the relative path to the end of the display name
			m_sDisplayName = m_sDisplayName + sRelativePath;
			m_nType = DIRECTORY;
		}
	}

	/**
	 * In this case, the root object is a directory, so all we need
	 * to do is find the checkouts for the directory and subdirectory
	 * for the reference path.
	 */
	private void makeDirectoryList() {
		// Runs two searches: the path itself, and the same relative path under the file data store
		// location. Script hits are added before file hits.
		String sArray[] = ClearCase.getInstance().findCheckouts(m_sPath);
		String sFileDataStore = FileManager.getFileDataStoreLocation(3);
		String sRelativePath;
		sRelativePath = m_sPath.substring(m_sDatastore.length(), m_sPath.length());
		// For example, datastore "C:\ds", location L and relative "\sub" give "C:\ds" + separator
		// + L + "\sub".
		String sDSPath = m_sDatastore + java.io.File.separator + sFileDataStore + sRelativePath;
		String sScriptArray[] = ClearCase.getInstance().findCheckouts(sDSPath);

		for (int i = 0; i < sScriptArray.length; i++) {
			addScript(sScriptArray[i]);
		}
		for (int i = 0; i < sArray.length; i++) {
			addFile(sArray[i]);
		}
	}
	/**
	 * In this case, we are dealing with a complete datastore.
	 */
	private void makeDatastoreList() {
		String sArray[] = ClearCase.getInstance().findCheckouts(m_sDatastore);
		String sFileDataStore = FileManager.getFileDataStoreLocation(3);
		String sDSPath = m_sDatastore + java.io.File.separator + sFileDataStore;
		for (int i = 0; i < sArray.length; i++) {
			// The drive letter is fixed before the prefix test, so a hit reported under another
			// drive still sorts into scripts.
			String sPath = fixDriveLetter(sArray[i]);
			if (sPath.startsWith(sDSPath)) {
				addScript(sPath);
			} else
				addFile(sPath);
		}
	}
	/**
	 * Maps a path returned by ClearCase onto the drive letter of the
	 * datastore, since the same file can be reported under a
	 * different drive.
	 */
	private String fixDriveLetter(String sFile) {

		// we don't have to worry about the drive letter if they
		// already match!
		if (sFile.charAt(0) == m_sDatastore.charAt(0))
		{
			return sFile;
		}

		// Assumes a two-character drive prefix. For example, datastore "C:\ds" and hit
		// "Z:\view\ds\a.java" give "\ds" and "\view\ds\a.java". Leading segments are dropped until
		// "\ds" starts the path, giving "C:\ds\a.java". If no segment matches, the hit is returned
		// unchanged.
		final int DRIVE_PREFIX_LENGTH = 2;
		// there should always be a drive prefix
		if (m_sDatastore.length() < DRIVE_PREFIX_LENGTH + 1) {
			return sFile;
		}

		int nSlashIdx;
		int nOffset = 0;
		// takeout the drive prefix
		String sDS = m_sDatastore.substring(DRIVE_PREFIX_LENGTH);
		String sTemp = sFile.substring(DRIVE_PREFIX_LENGTH);
		while (!sTemp.startsWith(sDS)) {
			// The search starts at index 1 so the leading separator itself is not found again.
			nSlashIdx = sTemp.indexOf(java.io.File.separator, 1);
			if (nSlashIdx == -1) {
				return sFile;
			}
			sTemp = sTemp.substring(nSlashIdx);
		}
		sTemp = m_sDatastore.substring(0, 2) + sTemp;
		return sTemp;
	}

	String addToDisplay(String sString) {
		String sRet;
		if (sString == "")
			sRet = sString + " " + m_sDisplayName;
		else
			sRet = sString + ", " + m_sDisplayName;
		return sRet;
	}
	
	void addFile(String sPath) {
		java.io.File file = new File(sPath);
		// Paths that no longer exist are dropped. Duplicates are not filtered here.
		if (file.exists()) {
			m_arrListFiles.add(file);
		}
	}
	void addScript(String sPath) {

		String sExtension = FileManager.getFileSuffix(sPath);
		File file = new File(sPath);
		// file type 3 is a script definition
		if (file.exists() &&
			FileManager.getFileType(sExtension) == 3) {
			// The list receives the script file named by the definition, not the definition file.
			// The datastore is set before that lookup.
			ScriptDefinition sd = ScriptDefinition.load(file);
			sd.setDatastore(m_sDatastore);
			file = sd.getScriptFile();
			m_arrListScripts.add(file);
		}
	}
	void findCheckouts(ArrayList arrListScripts, ArrayList arrListFiles) {

		m_arrListScripts = arrListScripts;
		m_arrListFiles = arrListFiles;
		// Results are appended to the given lists, which must not be null.
		if (m_nType == DATASTORE)
			makeDatastoreList();
		else
			makeDirectoryList();
	}
	/**
	 * This determines whether this item covers the item in the
	 * argument. The actual comparison depends on the type of both items.
	 * DIRECTORY vs DIRECTORY - the argument's path must start
	 *                          with this item's path.
	 * DIRECTORY vs DATASTORE - never contained.
	 * DATASTORE vs any       - contained if both are within the
	 *                          same datastore.
	 */
	boolean contains(FindCheckoutsItem findCheckoutsItem) {

		// first rule out any that belong to different data stores
		if (!m_sDatastore.equals(findCheckoutsItem.m_sDatastore)) {
			return false;
		}
		// now we compare types...
		if (m_nType == DATASTORE)
			return true;

		if (findCheckoutsItem.m_nType == DATASTORE)
			return false;

		//
		// at this point, both items are DIRECTORY
		//
		String sOther = findCheckoutsItem.m_sPath;
		if (sOther.equals(m_sPath) || sOther.startsWith(
				m_sPath.endsWith(File.separator) ? m_sPath : m_sPath + File.separator))
			return true;
		// The test matches whole path segments, so "C:\ds\a" does not contain "C:\ds\ab".
		return false;
	}
}
