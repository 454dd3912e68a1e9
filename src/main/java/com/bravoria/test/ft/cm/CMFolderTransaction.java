package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;

/**
 * <P>Represents an encapsulated transaction on a ClearCase folder.
 * Renaming and uncheckout are not implemented for folders.
 */
public class CMFolderTransaction extends CMBaseTransaction implements ICMTransaction
{
    String m_sPath;
    String m_sDatastore;
	
	void initList()
	{
		FileLinkedList flnList = new FileLinkedList();
		flnList.add( new File(m_sPath) );
		setFilteredList( flnList );
	}

	/**
	 * Instantiate new view-based update transaction.
	 * @param sPath full path name of the view-based directory.
	 * @param sDatastore the datastore directory containing the path.
	 * @param feedback Implementation of feedback handler.
	 * 
	 */
	public CMFolderTransaction( String sPath, String sDatastore, IActionMonitor feedback )
	{
		super(feedback);
		
	    m_sPath = sPath;
	    m_sDatastore = sDatastore;
		
		initList();
		
	}

	/**
	 * Unlike the file transaction, this queries the ClearCase state without checking the CM type
	 * or whether ClearCase is installed.
	 */
	public boolean isUnderCM()
	{
		ClearCaseState ccs = ClearCase.getInstance().getState( m_sPath );

		return ccs.isUnderCM();
	}
	
	/**
	 * Update the folder together with its matching resource folder in the datastore.
	 */
	public void update() throws ClearCaseException
	{
	    String sResource = FileManager.getFileDataStoreLocation(3);
	    
        // m_sPath must start with m_sDatastore. For example, datastore "/ds" and path "/ds/a/b"
        // leave "/a/b". A path shorter than the datastore throws StringIndexOutOfBoundsException.
        int len = m_sDatastore.length();
	    String filename = m_sPath.substring( len, m_sPath.length() );
	    
	    filename = m_sDatastore + File.separator + sResource + filename;
	    // This appends to the list without resetting it, so each call to update adds one more
	    // entry.
	    m_filteredList.add( new File( filename ) );

		ActionUpdate aUpdate = new ActionUpdate();
  	    applyToList( aUpdate );
	}

	/**
	 * Rename a folder. 
	 * At the moment this is a NON-OP.
	 * @param sNewName The new name.
	 */
	public void renameTo(String sNewName) throws ClearCaseException
	{
		
	}

	/**
	 * Uncheck out a folder.
	 * As this is a non-op, the parameter isn't used.
	 * @param bKeepFiles Whether keep files would be used.
	 */
	public void uncheckOut( boolean bKeepFiles) throws ClearCaseException
	{
		
	}
	
}
