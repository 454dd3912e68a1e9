/*
 * Applies configuration-management operations to one file or folder path. The path is held in a
 * one-element filtered list, so the list-based operations inherited from the base class act on
 * that path alone. Checkins also drop the map state kept for the path. renameTo checks out the
 * file and its parent folders, renames it, repoints the path and list at the new name, and checks
 * the folders back in.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;

/**
 * FileCM wraps ClearCase around a java file object
 */
public class FileCM extends BaseCM implements IBaseCM
{
    /**
     * Current path; renameTo changes it, after which initList must run again.
     */
    String      m_sPath;

    /**
     * Replaces the filtered list with a fresh list holding only the current path.
     */
    void initList()
    {
        FileLinkedList fl = new FileLinkedList();
        fl.add(new File(m_sPath));
        setFilteredList(fl);
    }

    public FileCM(String pathName)
    {
        m_sPath = pathName;
        initList();
    }

    public FileCM(File pathName)
    {
        m_sPath = pathName.getPath();
        initList();
    }

    public FileCM(File pathName, IActionMonitor feedback)
    {
        super(feedback);
        m_sPath = pathName.getPath();
        initList();
    }
    
    public FileCM(String pathName, IActionMonitor feedback)
    {
        super(feedback);
        m_sPath = pathName;
        initList();
        FtDebug tmpft_debug = new FtDebug("cm");
    }

   /**
     * Checks the file in if necessary.
     * 
     * @see ActionCheckinIfNecessary
     */
    public void checkinIfNecessary(String comment) throws ClearCaseException
    {
        applyToList(new ActionCheckinIfNecessary(comment));
    }

    public void checkIn(String comment, boolean update) throws ClearCaseException
    {
        super.checkIn(comment, update);
        // Runs after the superclass checkin, so the map state is dropped only when that checkin
        // did not throw.
        removeMapStateIfNecessary(m_sPath);
    }

    /**
     * Checks the file in when ClearCase is installed, the file exists and
     * the given state is not checked out by self.
     * 
     * @param comment
     *            checkin comment
     * @param  state
     *            ClearCaseState of file
     * @throws ClearCaseException
     * @see ActionCheckin
     */

    public void checkinIfNecessary(String comment, ClearCaseState state) throws ClearCaseException
    {
        // Despite its name, this flag is true when ClearCase is installed, and only then can a
        // checkin happen.
        boolean bStandAlone = ClearCase.isClearCaseInstalled();
        StringBuffer errorOut = new StringBuffer();

        if (bStandAlone)
        {
            // A file already checked out by the current user is left alone, as is a path with no
            // file on disk; errorOut stays empty in both cases.
            if ( !state.isCheckedOutSelf())
            {
                File f = new File(m_sPath);
                if (f.exists())
                {
                    ActionCheckin act = new ActionCheckin(comment);
                    act.setFile(m_sPath);
                    m_actionMgr.apply(act, m_feedback, errorOut);
                    removeMapStateIfNecessary(m_sPath);
                }
            }
        }

        throwError(errorOut);
    }

    /**
     * Updates the file if it is under CM and not in a dynamic view.
     * 
     * @throws ClearCaseException
     */
    public void updateIfNecessary() throws ClearCaseException
    {
        boolean bStandAlone = ClearCase.isClearCaseInstalled();

        if (bStandAlone)
        {
            ClearCase cc = ClearCase.getInstance();
            // Dynamic views are skipped, and so are files not under CM.
            if ( !cc.isDynamicView(m_sPath))
            {
                ClearCaseState ccState = cc.getState(m_sPath);
                if (ccState.isUnderCM())
                    applyToList(new ActionUpdate());
            }
        }
    }
    
    public void renameTo (String sNewBaseName) throws ClearCaseException
    {
        // The file itself is checked out first, before its parent folders.
        applyToList (new ActionCheckoutIfNecessary ("", true, false));
        File fOld = new File(m_sPath);
        String sBaseName = fOld.getName();
        //checkout any dirs
        boolean isClearcaseInstalled =
        		ClearCase.getInstance().getState(m_sPath).isUnderCM();
        // The flag used here comes from the file's CM state, not from whether ClearCase is
        // installed; it decides both the folder checkout and the folder checkin.
        try {
            //checkout the parent dirs only when the file is under CM.
	        if( isClearcaseInstalled ){
	            checkoutDirs(false);
	        }
	        // see if we need to rename
	        if (applyCanToList( new ActionCanRename(sBaseName, sNewBaseName) ))
	        {
	            // rename
	            AbstractActionRename act = new ActionRename (sBaseName, sNewBaseName);
	            // The rename runs only when ActionCanRename approves it for the list.
	            applyToList (act);
	            // The path and list are repointed at the new name so later calls act on the
	            // renamed file.
	            m_sPath = act.getNewPath(m_sPath, sBaseName, sNewBaseName);
	            initList();
	        }
        } finally {
        	//check in any dirs
        	if( isClearcaseInstalled ){
        		// Runs in finally, so folders checked out above are checked back in even if the
        		// rename throws.
        		checkinDirs();
	        }
        }
    }

}
