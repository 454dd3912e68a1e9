/*
 * Applies CM operations to a folder inside a datastore; update also updates the matching folder
 * under the datastore's sub-location from FileManager.getFileDataStoreLocation(3).
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;

public class FolderCM extends BaseCM implements IBaseCM
{
    String m_sPath;
    String m_sDatastore;


    void initList ()
    {
        FileLinkedList fl = new FileLinkedList ();
        fl.add( new File(m_sPath) );
        setFilteredList (fl);
      
    }

    public FolderCM (String pathName, String datastoreDir, IActionMonitor feedback)
    {
        super (feedback);
        m_sPath = pathName;
        m_sDatastore = datastoreDir;
        initList ();
    }
    

    
    public void update () throws ClearCaseException
    {
        String sMyVob = FileManager.getFileDataStoreLocation (3);

        int iIndex = m_sDatastore.length();
        // m_sPath must start with m_sDatastore. Example: datastore C:\ds, folder C:\ds\sub and
        // location L give C:\ds\L\sub. Each call appends another entry to the list.
        String sMyVobPiece = m_sPath.substring (iIndex, m_sPath.length());

        String sMvPath = m_sDatastore + File.separator + sMyVob + sMyVobPiece;
        m_filteredList.add (new File(sMvPath));

        applyToList (new ActionUpdate());
    }

}
