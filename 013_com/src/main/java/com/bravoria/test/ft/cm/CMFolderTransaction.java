/*
 * Applies configuration-management actions to a folder inside a datastore. The constructor seeds
 * the filtered list with the folder. update adds the matching path under another datastore
 * location and then runs ActionUpdate over both paths.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;

public class CMFolderTransaction extends CMBaseTransaction implements ICMTransaction {
	String		m_sPath;
	String		m_sDatastore;
	
	void initList(){
		FileLinkedList list = new FileLinkedList();
		list.add(new File(m_sPath));
		setFilteredList(list);		
	}	
	
	public CMFolderTransaction(String filePath, String datastore, IActionMonitor actionMonitor){
		super(actionMonitor);
		m_sPath = filePath;
		m_sDatastore = datastore;
		initList();	
	}
	
	public boolean isUnderCM() {
		ClearCaseState state = ClearCase.getInstance().getState(m_sPath);
		return state.isUnderCM();
	}	
	
	public void update() throws ClearCaseException {
		String val = null;
		String oldName = null;
		String newName = null;
		
		// add the matching path under the type-3 data store location
		val = FileManager.getFileDataStoreLocation(3);
		// m_sPath must start with m_sDatastore, because the prefix is cut off. For example,
		// datastore /ds and path /ds/sub give /sub, and newName is /ds, a separator, val, then
		// /sub.
		oldName = m_sPath.substring(m_sDatastore.length(), m_sPath.length());
		newName = m_sDatastore + File.separator + val + oldName;	
		m_filteredList.add(new File(newName));			
		applyToList(new ActionUpdate());	
	}	
	
	public void renameTo(String name) throws ClearCaseException{
	}
	
	public void uncheckOut(boolean keep) throws ClearCaseException {
	}
	
}
