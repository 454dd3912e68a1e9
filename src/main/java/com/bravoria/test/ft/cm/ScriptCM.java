/*
 * Applies CM operations to the files that make up one script: its map under the datastore, and its
 * script source, definition, helper and VP files. The file set is either passed in or built by
 * listOut or listIn, and inherited list operations act on it; the map can also be handled alone.
 * Merging runs in a fixed order, mergeRemaining before updateRemainingFiles, and helper
 * regeneration uses the client set by setClient. Checkouts register the script definition with the
 * datastore definition afterward.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

public class ScriptCM extends BaseCM implements IBaseCM {

    /**
     * Source of all script file paths; mergeRemaining replaces it with a reload after the
     * definition is merged.
     */
    ScriptDefinition m_scriptDef;
    /**
     * Stays null until setClient is called; updateRemainingFiles passes it to the helper action.
     */
    rational_ft_client m_rational_ft_client;

    public static final int CREATE_COUNT = 4;

    FtDebug debug = new FtDebug("cm");

    /**
     * Wraps the given files of a script in CM
     * 
     * @param stAccept
     * @param scrDef
     */
    public ScriptCM(ArrayList stAccept, ScriptDefinition scrDef) {
        m_scriptDef = scrDef;
        FileLinkedList fl = new FileLinkedList();
        // Entries are cast to String, so stAccept must hold path strings.
        for (int i = 0; i < stAccept.size(); i++) {
            fl.add(new File((String) stAccept.get(i)));
        }

        setFilteredList(fl);
    }

    /**
     * Wraps the given files of a script in CM
     * 
     * @param stAccept
     * @param scrDef
     * @param feedback
     */
    public ScriptCM(String[] stAccept, ScriptDefinition scrDef, IActionMonitor feedback) {
        super(feedback);
        m_scriptDef = scrDef;
        FileLinkedList fl = new FileLinkedList();
        for (int i = 0; i < stAccept.length; i++) {
            fl.add(new File(stAccept[i]));
        }

        setFilteredList(fl);
    }

    /**
     * Generates CM info for an established script
     */
    public ScriptCM(ScriptDefinition scrDef, FileLinkedList list, IActionMonitor feedback,
            boolean nothingImportant) {
        // The boolean is not read; it only selects this signature. The list goes both to the
        // superclass and to setFilteredList.
        super(list, feedback);
        setFilteredList(list);
        m_scriptDef = scrDef;

    }

    /**
     * This constructor sets no file list.
     */
    public ScriptCM(ScriptDefinition scrDef, IActionMonitor feedback) {
        super(feedback);
        m_scriptDef = scrDef;
    }

    public ScriptCM(IScriptDefinition iscrDef, boolean fromDS) {
        // The cast requires a ScriptDefinition instance; fromDS selects the outgoing list,
        // otherwise the incoming list is built.
        m_scriptDef = (ScriptDefinition) iscrDef;
        if (fromDS)
            m_filteredList = listOut();
        else
            m_filteredList = listIn();
    }

    public ScriptCM(ScriptDefinition scrDef) {
        m_scriptDef = scrDef;
    }

    public ScriptCM(String sDs, String sScriptName, boolean out) // constructor
    {
        m_scriptDef = ScriptDefinition.load(sDs, sScriptName);

        if (out)
            m_filteredList = listOut();
        else
            m_filteredList = listIn();
    }

    public ScriptCM(String sDs, String sScriptName) // constructor
    {
        m_scriptDef = ScriptDefinition.load(sDs, sScriptName);
    }


    /**
     * Set the server node associated with this script.
     */
    public void setClient(rational_ft_client node) {
        m_rational_ft_client = node;
    }

    /**
     * Returns a list of files that are being checked out of ClearCase or if
     * ClearCase isn't in the loop, should be created on file system.
     * 
     * <ul>
     * <li> map
     * <li> scr file
     * <li> script def.
     * <li> helper
     * <li> vp file(s)
     * </ul>
     */
    public FileLinkedList listOut() {
        FileLinkedList fl = new FileLinkedList();

        StringBuffer sbTemp = new StringBuffer();
        // The map path is the datastore directory plus the map name. The same path is rebuilt by
        // listIn, checkoutMapIfNecessary, mergeMap, checkinMap and filterOutAddedSharedMap.
        sbTemp.append(m_scriptDef.getDatastore()).append(File.separatorChar).append(
                m_scriptDef.getMapName());

        String sFile = sbTemp.toString();
        File file = new File(sFile);
        fl.add(file);

        File f = m_scriptDef.getScriptFile();
        fl.add(f);

        f = m_scriptDef.getScriptDefinitionFile();
        fl.add(f);

        f = m_scriptDef.getScriptHelperFile();
        fl.add(f);

        // Uses getVpNames, while listIn uses getVpNamesIncludeMarkForDeleted.
        Enumeration vps = m_scriptDef.getVpNames();
        while (vps.hasMoreElements()) {
            sFile = m_scriptDef.getVpFileName((String) vps.nextElement());
            file = new File(sFile);
            fl.add(file);
        }

        return fl;
    }

    /**
     * Returns a list of files that are being checked in to ClearCase
     */
    public FileLinkedList listIn() {
        // Holds the same kinds of files as listOut, but the helper comes before the definition
        // here.
        FileLinkedList fl = new FileLinkedList();

        StringBuffer sbTemp = new StringBuffer();
        sbTemp.append(m_scriptDef.getDatastore()).append(File.separatorChar).append(
                m_scriptDef.getMapName());

        String sFile = sbTemp.toString();
        File file = new File(sFile);
        fl.add(file);

        File f = m_scriptDef.getScriptFile();
        fl.add(f);

        f = m_scriptDef.getScriptHelperFile();
        fl.add(f);

        f = m_scriptDef.getScriptDefinitionFile();
        fl.add(f);

        Enumeration vps;
        //include the vps that have been marked for deletion as well.
        vps = m_scriptDef.getVpNamesIncludeMarkForDeleted();
        while (vps.hasMoreElements()) {
            sFile = m_scriptDef.getVpFileName((String) vps.nextElement());
            file = new File(sFile);
            fl.add(file);
        }

        return fl;
    }

    /**
     * Tests only whether the file from ScriptDefinition.getFile exists on disk; no ClearCase query
     * is made.
     */
    public static boolean exists(String sDs, String sScript) {
        if (ScriptDefinition.getFile(sDs, sScript).exists())
            return true;
        return false;
    }

    /**
     * Tests the definition file on disk; the argument must be a ScriptDefinition.
     */
    public static boolean exists(IScriptDefinition iscrDef) {
        if (((ScriptDefinition) iscrDef).getScriptDefinitionFile().exists())
            return true;
        return false;
    }

    /**
     * checks out the map file if necessary.
     */
    public void checkoutMapIfNecessary(boolean isReserved) throws ClearCaseException {

        StringBuffer sbTemp = new StringBuffer();

        sbTemp.append(m_scriptDef.getDatastore()).append(File.separatorChar).append(
                m_scriptDef.getMapName());

        // A separate FileCM handles the map, checked out with the third argument false.
        FileCM fileCM = new FileCM(sbTemp.toString());
        fileCM.checkoutIfNecessary("", isReserved, false); //no keeps on map.

    }

    public void checkoutIfNecessary(String comment, boolean isReserved, boolean unreserved)
            throws ClearCaseException {
        // The definition is registered with the datastore only after the checkout returns without
        // throwing.
        super.checkoutIfNecessary(comment, isReserved, unreserved);

        DatastoreDefinition dsDef = DatastoreDefinition.get(m_scriptDef.getDatastore());
        dsDef.addScriptDefinition(m_scriptDef.getScriptDefinitionFile());

    }

    /**
     * @see IBaseCM#checkIn(String, boolean)
     */
    public void checkIn(String comment, boolean bUpdate) throws ClearCaseException {
        super.checkIn(comment, bUpdate);
    }
    
    
    public void mergeRemaining() throws ClearCaseException {
        // The action manager is cleared first so actions from earlier calls are not carried into
        // this merge.
        m_actionMgr.clear();

        // for script definition, we only merge if we are checked out.
        File scrDefFile = m_scriptDef.getScriptDefinitionFile();
        String scrDefFileName = scrDefFile.getAbsolutePath();
        // Without a definition file on disk, nothing is merged, including the script file.
        if (!new File(scrDefFileName).exists())
            return;

        ClearCase cc = ClearCase.getInstance();
        ClearCaseState ccState = cc.getState(scrDefFileName);
        StringBuffer errorOut = new StringBuffer();
        // The definition is merged only when it is checked out by the current user.
        if (ccState.isCheckedOutSelf()) {
            ActionMergeScriptDef actd = new ActionMergeScriptDef();
            actd.setFile(scrDefFileName);
            m_actionMgr.apply(actd, m_feedback, errorOut);
            //once merge we reload script definition.
            m_scriptDef = ScriptDefinition.load(m_scriptDef.getDatastore(), m_scriptDef
                    .getScriptName());
            // The reload happens before the source merge, so getScriptFile below uses the merged
            // definition; errors are raised here, before the script merge starts.
            throwError(errorOut);
        }

        //now merge 
        ActionMergeIfNecessary act = new ActionMergeIfNecessary();
        File fSrc = m_scriptDef.getScriptFile();
        // A missing script file is skipped; errorOut is shared with the step above.
        if (fSrc.exists()) {
            act.setFile( fSrc.getPath() );
            m_actionMgr.apply(act, m_feedback, errorOut);
        }
        throwError(errorOut);
    }


    public void mergeIfNecessary() throws ClearCaseException {
        // Merges before regenerating the helper and updating VPs, so those steps use the reloaded
        // definition.
        mergeRemaining();
        updateRemainingFiles();
    }

    public void mergeMap() throws ClearCaseException {
        StringBuffer errorOut = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        sb.append(m_scriptDef.getDatastore()).append(File.separatorChar).append(
                m_scriptDef.getMapName());

        String sMap = sb.toString();
        File f = new File(sMap);
        if (!f.exists()) {
            return;
        }

        ClearCase cc = ClearCase.getInstance();
        ClearCaseState ccState = cc.getState(sMap);
        // Only an existing map that is checked out by the current user is merged.
        if (!ccState.isCheckedOutSelf()) {
            return;
        }

        ActionMergeIfNecessary act = new ActionMergeIfNecessary();
        act.setFile( sMap );
        try {
            m_actionMgr.apply(act, m_feedback, errorOut);
        } catch (Exception e) {
            errorOut.append(Message.fmt("wsw.merge_map_failed"));
        }
        throwError(errorOut);

    }

    public void checkinMap(String comment, boolean checkoutAfter) throws ClearCaseException {

        StringBuffer errorOut = new StringBuffer();
        ActionCheckin act;
        StringBuffer sbTemp = new StringBuffer();
        sbTemp.append(m_scriptDef.getDatastore()).append(File.separatorChar).append(
                m_scriptDef.getMapName());

        String sFile = sbTemp.toString();
        File f = new File(sFile);
        if (!f.exists())
            return;

        act = new ActionCheckin(comment);
        act.setFile( sFile );
        m_actionMgr.apply(act, m_feedback, errorOut);
        // Map state is dropped and the action manager cleared before the optional checkout, so
        // only the checkout is recorded afterward.
        removeMapStateIfNecessary(sFile);
        m_actionMgr.clear();

        //check it out again if necessary

        if (checkoutAfter) {
            // The reserved flag is read from the map after the checkin.
            boolean reserved = getIsReserved(sFile);
            ActionCheckout actCheckout = new ActionCheckout("", false, reserved, false); //no keeps on map.
            actCheckout.setFile( sFile );
            m_actionMgr.apply(actCheckout, m_feedback, errorOut);
        }
        // Checkin errors are held until here, so the checkout is attempted even after a failed
        // checkin.
        throwError(errorOut);

    }

    public void updateRemainingFiles() throws ClearCaseException {

        StringBuffer errorOut = new StringBuffer();
        String strFileName;

        //regenerate helper in dest
        strFileName = m_scriptDef.getScriptHelperFile().getAbsolutePath();
        // Passes m_rational_ft_client, which is null unless setClient was called.
        ActionRegenHelper actrh = new ActionRegenHelper(m_scriptDef, m_rational_ft_client);
        actrh.setFile(strFileName);
        m_actionMgr.apply(actrh, m_feedback, errorOut);
        // Errors from the helper step are raised before the VPs are updated.
        throwError(errorOut);

        //update VPs
        ActionUpdateVPS actuvps = new ActionUpdateVPS(m_scriptDef);
        m_actionMgr.apply(actuvps, m_feedback, errorOut);
        throwError(errorOut);
     
    }

    /**
     * Checks out the script and adds its script definition to the datastore definition.
     */
    public void checkOut(String comment, boolean isReserved, boolean unreserved,
            boolean bRecursive) throws ClearCaseException {
        // The definition is registered only after the superclass checkout returns without
        // throwing.
        super.checkOut(comment, isReserved, unreserved, bRecursive);
        DatastoreDefinition dsDef = DatastoreDefinition.get(m_scriptDef.getDatastore());
        dsDef.addScriptDefinition(m_scriptDef.getScriptDefinitionFile());
    }

    public boolean isUnderCM() {
        if (!ClearCase.isClearCaseInstalled())
            return false;

        // The script file alone decides the CM state of the whole script; the result is false when
        // ClearCase is not installed.
        File f = m_scriptDef.getScriptFile();
        ClearCase cc = ClearCase.getInstance();
        ClearCaseState ccState = cc.getState(f.getPath());
        return ccState.isUnderCM();
    }

    public boolean isCheckedOutSelf() {
        if (!ClearCase.isClearCaseInstalled())
            return false;

        // As with isUnderCM, only the script file is queried.
        File f = m_scriptDef.getScriptFile();
        ClearCase cc = ClearCase.getInstance();
        ClearCaseState ccState = cc.getState(f.getPath());
        return ccState.isCheckedOutSelf();
    }

    /**
     * Updates all files in clearcase
     */
    public void update() throws ClearCaseException {
        applyToList(new ActionUpdate());
    }

    /**
     * Renames the script and script defintion files
     */
    public void renameTo(String sNewBaseName) throws ClearCaseException {
        //check out the scriptCM
        applyToList(new ActionCheckoutIfNecessary("", true, false));

        //checkout any parent folders.
        checkoutDirs(false);

        // The base name comes from the script name, not from a file path. Parent folders are
        // checked back in only when the steps before return normally, since no finally block is
        // used here.
        String sBaseName = FileManager.getBaseName(m_scriptDef.getScriptName());
        // see if we need to rename
        if (applyCanToList(new ActionCanRename(sBaseName, sNewBaseName))) {
            // rename
            applyToList(new ActionRename(sBaseName, sNewBaseName));
        }

        //check in any parents.
        checkinDirs();
    }

    public void filterOutAddedSharedMap() {
        if( !m_scriptDef.isPrivateMap() ){
            StringBuffer sbTemp = new StringBuffer();
            sbTemp.append(m_scriptDef.getDatastore()).append(File.separatorChar).append(
                    m_scriptDef.getMapName());

            String sMap = sbTemp.toString();
            // Only a shared map already under CM leads to removal, and removal is by type code 4,
            // so every file of that type leaves the list.
            if (ClearCase.getInstance().getState(sMap).isUnderCM()) {
                //remove a shared map if it already exists in source control
                m_filteredList.filter(4);
            }
        }
    }
}
