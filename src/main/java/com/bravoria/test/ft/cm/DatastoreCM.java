/*
 * Applies configuration-management operations to a whole datastore, identified by its directory
 * path. The datastore's file set is its template files plus its definition file, as built by list.
 * The state queries isUnderCM and getStateForGray each read a single representative file instead
 * of the whole set. findCheckouts asks ClearCase for every checkout under the datastore and maps
 * each path back onto the datastore's drive. It then sorts existing files into an accepted list of
 * script files and a rejected list of everything else.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;

public class DatastoreCM extends BaseCM implements IBaseCM
{
    /**
     * Directory path of the datastore; every path built in this class is this value plus
     * File.separator plus a relative name.
     */
    private String m_sDatastore;
    
    /**
     * Private to this class; init sets a NullActionMonitor, which a constructor replaces with the
     * monitor it is given, when that monitor is not null.
     */
    private IActionMonitor m_feedback;
    
    public static final int CREATE_COUNT = 12;
    
    /**
     * Resets both fields; the constructors call it before assigning the path, so the path
     * assignment must stay after this call.
     */
    void init()
    {
        m_sDatastore = "";
        m_feedback = new NullActionMonitor();
    }
    
    
    public DatastoreCM(String dsPath, FileLinkedList filterList, IActionMonitor feedback)
    {
        super(filterList, feedback);
        init();
        m_sDatastore = dsPath;
        if (feedback != null) m_feedback = feedback;
    }
    
    public DatastoreCM(String dsPath, IActionMonitor feedback)
    {
        super(feedback);
        init();
        m_sDatastore = dsPath;
        if (feedback != null) m_feedback = feedback;
    }
    
    public DatastoreCM(String dsPath)
    {
        init();
        m_sDatastore = dsPath;
    }

    public void update() throws ClearCaseException
    {
        ActionUpdate    act = new ActionUpdate();
        StringBuffer errorOut = new StringBuffer();
        act.setFile(m_sDatastore);
        // Only the datastore directory itself is handed to the update action; errors collect in
        // errorOut and are passed together to throwError.
        m_actionMgr.apply(act, m_feedback, errorOut);
        throwError(errorOut);
    }


    /**
     * Builds the list in a fixed order: one entry per template name resolved under the datastore
     * directory, then the definition file last.
     */
    public FileLinkedList list()
    {
        StringBuffer errorOut = new StringBuffer();
        FileLinkedList fList = new FileLinkedList();
        
        ClearCase cc = ClearCase.getInstance();
        DatastoreDefinition dsDef = DatastoreDefinition.get(m_sDatastore);
        Enumeration enumNames = dsDef.getTemplates();
        while (enumNames.hasMoreElements())
        {
            String sTplFile = m_sDatastore + File.separator + (String)enumNames.nextElement();
            fList.add(new File(sTplFile));
        }
        
        
        String sDsFile = dsDef.getDatastoreDefinitionFileName();
        fList.add(new File(sDsFile));

        return fList;
    }
 
    public boolean isUnderCM()
    {
        // Returns false without querying ClearCase when it is not installed.
        if (!ClearCase.isClearCaseInstalled())
            return false;
        
        DatastoreDefinition dsDef = DatastoreDefinition.get(m_sDatastore);
        String sDsFile = dsDef.getDatastoreDefinitionFileName();
        ClearCase cc = ClearCase.getInstance();
        // The definition file's state stands for the whole datastore.
        ClearCaseState ccState = cc.getState(sDsFile);
        return ccState.isUnderCM();
    }

    public void addToClearCase(String comment) throws ClearCaseException
    {
        // Types are registered for the datastore before the superclass adds its files.
        ClearCase.getInstance().registerTypes(m_sDatastore);
        super.addToClearCase(comment);
    }
    
    /**
     * Maps a path reported with a different drive letter onto the drive of the datastore.
     */
    private String fixDriveLetter(String vobPath)
    {
        // A path already on the datastore's drive letter is returned unchanged.
        if (vobPath.charAt(0) == m_sDatastore.charAt(0))
            return vobPath;
        
        final int BEG = 2;
        
        // A datastore path of two characters or fewer has nothing after the drive prefix to match,
        // so the reported path is kept.
        if (m_sDatastore.length() < 3)
            return vobPath;

        // Example: with datastore C:\vob\ds and reported path M:\view\vob\ds\x.java, the tail
        // after the two-character prefix is \view\vob\ds\x.java. It loses one leading component,
        // giving \vob\ds\x.java, which starts with \vob\ds, so the result is C:\vob\ds\x.java.
        String vobPathFromDs = m_sDatastore.substring(BEG);
        String vobPathFromElement = vobPath.substring(BEG);

        while (! vobPathFromElement.startsWith(vobPathFromDs))
        {
            int idx = vobPathFromElement.indexOf(File.separator, 1);
            // If no later separator yields a tail that matches the datastore path, the original
            // path is returned.
            if (idx == -1)
                return vobPath;
            vobPathFromElement = vobPathFromElement.substring(idx);
        }
        
        return (m_sDatastore.substring(0, BEG) + vobPathFromElement);
    }

    public void findCheckouts(ArrayList stAccept, ArrayList alReject) throws ClearCaseException
    {
        ClearCase cc = ClearCase.getInstance();
        
        // May be null; that case returns below, after the path prefix has been computed.
        String[] sCoList = cc.findCheckouts(m_sDatastore);
        
        String sDatastoreMarkForDeleted = FileManager.getFileDataStoreLocation(3);
        String sPathUnderDatastore = m_sDatastore + File.separator + sDatastoreMarkForDeleted;
        
        if (sCoList == null)
            return;
        
        for (int x = 0; x < sCoList.length; ++x)
        {
            String sFile = fixDriveLetter(sCoList[x]);
            // Only paths under the datastore plus the sub-location from
            // FileManager.getFileDataStoreLocation(3) can be accepted.
            boolean isUnderRational = sFile.startsWith(sPathUnderDatastore);
            File f = new File(sFile);
            // Checkouts whose files no longer exist on disk go to neither list.
            if (f.exists())
            {
                if (isUnderRational)
                {
                    int iType = FileManager.getFileType(FileManager.getFileSuffix(sFile));
                    // Files under that location are accepted only with type code 3. They are
                    // loaded as a ScriptDefinition, and its script File, not the checked-out path,
                    // is added. Other types under the location are dropped.
                    if (iType == 3)
                    {

                        ScriptDefinition scrDef = ScriptDefinition.load(new File(sFile));
                        scrDef.setDatastore(m_sDatastore);
                        stAccept.add(scrDef.getScriptFile());                        
                    }
                }
                else
                {
                    alReject.add(f);
                }
            }
        }
        //remove rejected files that are also in the accepted list.
        ListIterator lstListIter = stAccept.listIterator();
        ListIterator riterator;
        while( lstListIter.hasNext() ){
            // Entries of stAccept are cast to File, so a caller's list must hold only File
            // objects; any rejected File equal to an accepted one is removed from alReject.
            File currentFile = (File) lstListIter.next();
            riterator = alReject.listIterator();
            while( riterator.hasNext() ){
                if( currentFile.compareTo( (File) riterator.next() ) == 0){
                    riterator.remove();
                }
            }
        }
    }
    
    
    public int getStateForGray()
    {
        DatastoreDefinition dsDef = DatastoreDefinition.get(m_sDatastore);
        Enumeration enumNames = dsDef.getTemplates();
        // Only the first template decides the state; a datastore without templates reports 0.
        if (enumNames.hasMoreElements())
        {
            String sTplFile = m_sDatastore + File.separator + (String)enumNames.nextElement();
            return ClearCase.getInstance().getStateForGray(sTplFile);
        }
        else
        {
            return 0;
        }
    }

}
