package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

/** 
 * CMScriptTransaction knows the data points of a script.
 * It can check in, uncheckout, check out and rename a script.
 * The files may be given explicitly when the transaction is created;
 * otherwise they are derived from the script definition.
 */
 
public class
CMScriptTransaction
    extends CMBaseTransaction
    implements ICMTransaction
{
    
ScriptDefinition	m_scriptDef;		// the script being operated upon
rational_ft_client  m_rational_ft_client;
public static final int CREATE_COUNT = 4;
FtDebug debug = new FtDebug("cm");

/** Creates the transaction object. */

public
CMScriptTransaction(ArrayList assets, ScriptDefinition def) {
    // m_scriptDef must be set before list() is used by the other constructors, which build their
    // file list from it.
    m_scriptDef = def;
    
    FileLinkedList fileList = new FileLinkedList();
    for(int i=0; i< assets.size(); i++) {
    	// Each entry must be a String path, or the cast throws ClassCastException.
    	fileList.add( new File((String)assets.get(i)) );
    }
    setFilteredList(fileList);
}

public CMScriptTransaction()     
{
    
}
public
CMScriptTransaction(String[] assets, ScriptDefinition def, IActionMonitor feedback)
{
    super(feedback);
    
    m_scriptDef = def;
    
    FileLinkedList fileList = new FileLinkedList();
    for (int i = 0; i < assets.length; i++)
    {
        fileList.add(new File(assets[i]));
    }
    
    setFilteredList(fileList);
} 

public
CMScriptTransaction(ScriptDefinition def, FileLinkedList fileList, IActionMonitor feedback, boolean forLoadTool)
{
    super(fileList, feedback);    
    setFilteredList(fileList);
    m_scriptDef = def;
}

/** Creates the transaction object. */

public
CMScriptTransaction(ScriptDefinition def, IActionMonitor feedback)
{
    super(feedback);    
    m_scriptDef = def;
	m_filteredList = list();
}

public
CMScriptTransaction(ScriptDefinition def){
	m_scriptDef = def;
	m_filteredList = list();
}

public CMScriptTransaction(String sDatastore, String sScriptName, boolean isNotModel) {
	// Falls back to a new java definition when none can be loaded from the datastore.
	m_scriptDef = ScriptDefinition.load(sDatastore, sScriptName);
	if (m_scriptDef == null)
		m_scriptDef = new ScriptDefinition(sScriptName, sDatastore, "java", isNotModel);
	m_filteredList = list();
}
public void setClient(rational_ft_client client)
{
       m_rational_ft_client = client;
}
public
FileLinkedList list() {
    
    FileLinkedList list = new FileLinkedList();
    
    // The map, definition and helper files are always listed, even when missing. The datapool is
    // listed only when one is named. The test suite, script and model files are listed only when
    // they exist.
    String sMapPath = m_scriptDef.getDatastore() + File.separatorChar +
        m_scriptDef.getMapName();
    list.add(new File(sMapPath));
    
    list.add(m_scriptDef.getScriptDefinitionFile());
    list.add(m_scriptDef.getScriptHelperFile());
    
    String sDpPath = m_scriptDef.getDatapoolName();
    if(sDpPath!=null ) 
    {
         sDpPath = m_scriptDef.getDatastore() +
            File.separatorChar +
            sDpPath;
        list.add(new File(sDpPath));
    }
      
    File fTsFile = m_scriptDef.getTestSuiteFile();    
    if (fTsFile.exists() )
        list.add(fTsFile);

	// Every VP is listed, including those marked for deletion. For a zero-length VP file, the
	// image marked for deletion is listed instead of the current image.
	for (Enumeration e = m_scriptDef.getVpNamesIncludeMarkForDeleted(); e.hasMoreElements();) {
		String vpName = (String) e.nextElement();
		String sFile = m_scriptDef.getVpFileName(vpName);
		list.add(new File(sFile));
		if (m_scriptDef.isVpZeroLengthFile(sFile)) {
			File imgFile = m_scriptDef.getImgFileMarkedForDeleted(sFile);
			if (imgFile!=null)
				list.add(imgFile);
		} else {
			File imgFile = m_scriptDef.getImageFile(vpName);
			if (imgFile != null) {
				debug.debug("added the vp image file to the list " +imgFile);
				list.add(imgFile);
			}
		}
	}    
	
	File[] voms = VisualObjectMapUtil.getFilesForExport(m_scriptDef);
	// A null array from getFilesForExport adds nothing.
	if (voms != null) {
		for (int i = 0; i < voms.length; i++)
			list.add(voms[i]);
	}

	File scriptFile = m_scriptDef.getScriptFile();
	if (scriptFile.exists())
		list.add(scriptFile);

	File modelFile = m_scriptDef.getModelFile();
	if (modelFile.exists())
		list.add(modelFile);

    return list;
}


/* Returns the files that belong to the given script definition */
 public
FileLinkedList list(ScriptDefinition def) {
     FileLinkedList list = new FileLinkedList();     
     String sMapPath = def.getDatastore() + File.separatorChar +
         def.getMapName();
     list.add(new File(sMapPath));
     
     list.add(def.getScriptDefinitionFile());
     list.add(def.getScriptHelperFile());
     
     String sDpPath = def.getDatapoolName();
     if(sDpPath!=null ) 
     {
          sDpPath = def.getDatastore() +
             File.separatorChar +
             sDpPath;
         list.add(new File(sDpPath));
     }
       
     File fTsFile = def.getTestSuiteFile();    
     if (fTsFile.exists() )
         list.add(fTsFile);
 
	for (Enumeration e = def.getVpNamesIncludeMarkForDeleted(); e.hasMoreElements();) {
		String vpName = (String) e.nextElement();
		String sFile = def.getVpFileName(vpName);
		list.add(new File(sFile));
		if (def.isVpZeroLengthFile(sFile)) {
			File imgFile = def.getImgFileMarkedForDeleted(sFile);
			if (imgFile!=null)
				list.add(imgFile);
		} else {
			File imgFile = def.getImageFile(vpName);
			if (imgFile != null) {
				debug.debug("added the vp image file to the list " +imgFile);
				list.add(imgFile);
				}
		}
	}    

	 File[] voms = VisualObjectMapUtil.getFilesForExport(def);
	 if (voms != null) {
		for (int i = 0; i < voms.length; i++)
			list.add(voms[i]);
	}
	
	// the script and model files are only added when they exist
	File	scriptFile = def.getScriptFile();
    if (scriptFile.exists() )
         list.add(scriptFile);
	
	File	modelFile = def.getModelFile();
    if (modelFile.exists() )
         list.add(modelFile);
     return list;
}

/* Figures out the simple name of the latest keep file of the script */

protected
String figureOutKeepName(ScriptDefinition scriptDef) {
    // Discover name of KEEP file
    String sLocation = scriptDef.getScriptFile().getPath();
    // Throws NullPointerException if getLatestKeepFile returns null; no keep file is checked for
    // here.
    FileEx file = new FileEx(sLocation);
    FileEx keep = file.getLatestKeepFile();

    // parse KEEP path to get script name
    String sKeep = keep.getPath();

    // cull off the extension and everything before the script name
    int nIndex = sKeep.lastIndexOf(".");
    sKeep = sKeep.substring(0, nIndex);
    nIndex = sKeep.lastIndexOf(File.separator);
    sKeep = sKeep.substring(nIndex + 1, sKeep.length());

    return sKeep;
}

/** 
 * Unchecks out the script files.
 * If bKeepFiles is set to true the script definition is updated
 * to use the name of the kept files.
 * 
 * The map of the script is not included in the uncheckout of the
 * script files; see applyToList(ScriptDefinition, IAction).
 * 
 * @param bKeepFiles boolean if true, keep files
 */
public
void uncheckOut(boolean bKeepFiles) 
    throws ClearCaseException 
{    
    // The names are read before the uncheckout, because afterwards the definition file on disk
    // holds the unchecked out version. sCheckedOutMapName is kept so the bKeepFiles branch can
    // restore it.
    String sCheckedOutName = FileManager.getBaseName(m_scriptDef.getScriptName());
    String sDatastore = m_scriptDef.getDatastore();
    String sCheckedOutMapName = m_scriptDef.getMapName();
    	
	// did we check out a shared map?
	
	ScriptDefinition checkedOutScriptDef = m_scriptDef;
	boolean isSharedMap = ! checkedOutScriptDef.isPrivateMap();
	
    // Uncheck out the old stuff
    
    ActionUncheckout actionUncheckout = new ActionUncheckout();
    applyToList(m_scriptDef, actionUncheckout);
    
	// if checked out private map, merge map name from checked out def into 
	//    unchecked out def.

	ScriptDefinition unCheckedOutScriptDef = ScriptDefinition.load(m_scriptDef.getScriptDefinitionFile());	
	unCheckedOutScriptDef.setDatastore(sDatastore);
    String sUncheckedOutName = FileManager.getBaseName(unCheckedOutScriptDef.getScriptName());
    String sUnCheckedOutMapName = unCheckedOutScriptDef.getMapName();
    String sUnCheckedOutDatapoolName = unCheckedOutScriptDef.getDatapoolName();
    
    // private map and datapool names follow the checked out script name
    if (unCheckedOutScriptDef.isPrivateMap()) {
		// A private map is renamed after the checked out script. For base name "Script1" this
		// gives location + separator + "Script1." + suffix.
		sUnCheckedOutMapName = 
			FileManager.getFileDataStoreLocation(5);
		sUnCheckedOutMapName += File.separatorChar;
		sUnCheckedOutMapName += sCheckedOutName;
		sUnCheckedOutMapName += ".";
		sUnCheckedOutMapName += FileManager.getFileSuffix(5);
    }
	
	if (sUnCheckedOutDatapoolName != null && unCheckedOutScriptDef.isPrivateDatapool()) {
		sUnCheckedOutDatapoolName = 
			FileManager.getFileDataStoreLocation(22);
		sUnCheckedOutDatapoolName += File.separatorChar;
		sUnCheckedOutDatapoolName += sCheckedOutName;
		sUnCheckedOutDatapoolName += ".";
		sUnCheckedOutDatapoolName += FileManager.getFileSuffix(22);
	}

	unCheckedOutScriptDef.setMapName(sUnCheckedOutMapName);
	unCheckedOutScriptDef.setDatapoolName(sUnCheckedOutDatapoolName);
    
	// we checked out a shared map but the unchecked out version
	// uses a private map, so uncheckout the shared map.

	if (isSharedMap && unCheckedOutScriptDef.isPrivateMap()) {
		String sMapPath = unCheckedOutScriptDef.getDatastore() + 
			File.separatorChar +
			sCheckedOutMapName;
		FileLinkedList list = new FileLinkedList();
		list.add(new File(sMapPath));
		applyToList(list, actionUncheckout);
	}
	
	// if script name changed, be sure checked out script name includes 
	//    unchecked out map and datapool names.

	if (!sCheckedOutName.equals(sUncheckedOutName)) {
		checkedOutScriptDef.setMapName(sUnCheckedOutMapName);
		checkedOutScriptDef.setDatapoolName(sUnCheckedOutDatapoolName);
	    ActionCheckout actionCheckout = 
	    	new ActionCheckout("", false, false, false, true);
	    applyToList(checkedOutScriptDef, actionCheckout);
	    updateContents(checkedOutScriptDef, sUncheckedOutName, sCheckedOutName);
	    ActionCheckin actionCheckin = new ActionCheckin("");
	    applyToList(actionCheckin);
	}
	
    if (bKeepFiles) {
	    // set the CheckedOutMapName
	    checkedOutScriptDef.setMapName(sCheckedOutMapName);
		
		//set the datapool name only if the data pool is there
		if(sUnCheckedOutDatapoolName !=null)
			checkedOutScriptDef.setDatapoolName(sUnCheckedOutDatapoolName);

	    // Notice the code that we use here is not really correct.
	    // This only works if we are not unchecking out the VPs.
	    // If we did uncheckout the VPs, then the names of these files would have
	    // changed (because sUnchecked out name would have changed).
	    // We can't go relying on that because we may not know for sure.
	    // So, the best way is to simply make this change to the
	    // CheckedIn Script Name Locally.
	    
	    String sOldName = checkedOutScriptDef.getScriptName();
	    String sSimpleOldName = FileManager.getScriptName(sOldName);
	    String sSimpleKeepName = figureOutKeepName(checkedOutScriptDef);
	    // Only the first occurrence of the simple name is replaced. For "pkg.Script1" with keep
	    // name "K" the new name is "pkg.K". If the simple name is not found, nothing is updated.
	    int nIndex = sOldName.indexOf(sSimpleOldName);
	    StringBuffer sbOldName = new StringBuffer(sOldName);

	    if(nIndex != -1) {
		    sbOldName.replace(nIndex, nIndex + sSimpleOldName.length(),
				      sSimpleKeepName);
		    String sNewName = sbOldName.toString();
		    updateContents(checkedOutScriptDef, sOldName, sNewName);
	    }
    } else
    {
         // files are not kept, so clean up after the uncheckout
		ActionUncheckoutCleanup actionCleanup = new ActionUncheckoutCleanup();
		applyToList(m_scriptDef, actionCleanup);
	} 
}

   /** 
     * Checks out the script files if necessary.
     * Unless bIncludeVPs is set, verification point files are left out.
     * The script definition is then added to the datastore definition.
     * 
     * @param sComment checkout comment
     * @param bConvertHijackToCheckout
     * @param bReserved
     * @param bIncludeVPs
     * @see CMBaseTransaction#checkoutIfNecessary
     */
    
    public void checkoutIfNecessary(
        String sComment, 
        boolean bConvertHijackToCheckout,
        boolean bReserved,
        boolean bIncludeVPs)
    {
		// Filtering changes m_filteredList for the rest of this transaction.
		if (!bIncludeVPs) {
			m_filteredList.filter(6);
			m_filteredList.filter(29);
		}
		super.checkoutIfNecessary(sComment, bConvertHijackToCheckout, bReserved);
		DatastoreDefinition datastore = DatastoreDefinition.get(m_scriptDef.getDatastore());
		datastore.addScriptDefinition(m_scriptDef.getScriptDefinitionFile());
    }
    
    public void checkoutIfNecessary(
            String sComment, 
            boolean bConvertHijackToCheckout,
            boolean bReserved) 
        throws ClearCaseException
    {
        // VP files are left out by default.
        checkoutIfNecessary(sComment, bConvertHijackToCheckout, bReserved, false);
    }


public void mergeIfNecessary() throws ClearCaseException
{
    try {
        // Computed before the merge, while the files still show how they were checked out.
        m_nKeepCheckedOutHow = figureKeepCheckedOutHow();   
        // Merge
        ActionMergeIfNecessary actionMergeIfNecessary = new ActionMergeIfNecessary();    
        applyToList(actionMergeIfNecessary);
        
        // Now remove the map state (if any)
        
        String sDatastore = m_scriptDef.getDatastore();
        String sScriptName = m_scriptDef.getScriptName();
        // Reloaded after the merge because the merged definition file may name a different map.
        // The map state is removed for that map.
        m_scriptDef = ScriptDefinition.load(sDatastore, sScriptName);

        String sMapPath = m_scriptDef.getDatastore() + File.separatorChar +
            m_scriptDef.getMapName();
        
        removeMapStateIfNecessary(sMapPath);        
		return;
    } catch(RationalCMInterruptedException e) {
        // An interruption is rethrown with a message that depends on whether the map is private or
        // shared.
        String sMessage = "";
        if (m_scriptDef.isPrivateMap())
            sMessage = Message.fmt("cm.basecm.merge");
        else
            sMessage = Message.fmt("cm.basecm.merge_shared");
        if (e != null) {
            sMessage += " ";
            sMessage += e.toString();
        }
        throw new RationalCMInterruptedException(sMessage);       
    }
}

/**
 * Merges the shared map
 */
public void mergeSharedMap() throws ClearCaseException
{
    StringBuffer sbFullMessage = new StringBuffer();
    StringBuffer sbPartialMessage = new StringBuffer();     

    //The database file name for the shared map    
    
    String sMapPath = m_scriptDef.getDatastore() + File.separatorChar +
        m_scriptDef.getMapName();
	File file = new File(sMapPath);
	// Nothing is merged when the map file is missing or is not checked out by the current user.
	if (!file.exists())
		return;
        
    ClearCaseState state = ClearCase.getInstance().getState(sMapPath);
    if(!state.isCheckedOutSelf())
		return;
	// The value 1 makes checkinSharedMap check the map out again reserved. Any other value gives
	// an unreserved checkout, so this merge must run first.
	if(state.isCheckedOutSelfReserved())
		m_nKeepCheckedOutHow = 1;
	else
       m_nKeepCheckedOutHow = 2;                      
    
    // Merge
   	ActionMergeIfNecessary actionMergeIfNecessary = new ActionMergeIfNecessary();    
    actionMergeIfNecessary.setFile(sMapPath);
                
    try {
	    m_actionMgr.apply(actionMergeIfNecessary, m_feedback, sbPartialMessage);	
	    // Now remove the map state (if any)      
	    removeMapStateIfNecessary(sMapPath);        
		return;
    } catch (RationalCMInterruptedException e) {
        throw e;
    } catch (Exception e) {
        sbFullMessage.append(Message.fmt("cmscripttransaction.merge_map_failed"));
        if (e != null) {
            sbFullMessage.append(" ");
            sbFullMessage.append(sbPartialMessage);
        }
        throw new ClearCaseException(new String(sbFullMessage));
    }
}

/**
 * Checkin the shared map
 */
public
void checkinSharedMap(
    String sComment, 
    boolean bKeepCheckedOut)
    throws ClearCaseException
{
    StringBuffer sbMessage = new StringBuffer();
                
    //The database file name for the shared map
    String sMapName = m_scriptDef.getDatastore() + File.separatorChar +
        m_scriptDef.getMapName();

	File file = new File(sMapName);
	if (!file.exists())
		return;
    //Checkin
   	ActionCheckin actionCheckin = new ActionCheckin(sComment);
	actionCheckin.setFile(sMapName);
    m_actionMgr.apply(actionCheckin, m_feedback, sbMessage);
    // Messages from both the checkin and the re-checkout collect in sbMessage and are reported
    // together at the end.
    if (bKeepCheckedOut) {
        boolean bReserved = false;
        if (m_nKeepCheckedOutHow==1)
            bReserved = true;
        ActionCheckout actionCheckout = new ActionCheckout("", false, false, bReserved, true);
        actionCheckout.setFile(sMapName);
        m_actionMgr.apply(actionCheckout, m_feedback, sbMessage);
    }
	throwErrorIfNecessary(sbMessage);
}


public
void checkOut(
    String sComment, 
    boolean bConvertHijackToCheckout,
    boolean bReserved,
    boolean bPreserveTime)
    throws ClearCaseException
{
	// Read before super.checkOut, since the checkout changes the hijack state.
	boolean bIsHijacked = isHijacked();
	
	// if we are not converting from a hijack to a checkout
	// then remove names from the list to checkout 
	// that are replaced because of the checkout.

	boolean bReplace = (!bConvertHijackToCheckout && bIsHijacked); 
	
	// These entries are removed from m_filteredList for the rest of this transaction, not just for
	// this call.
	if (!bReplace) {
		m_filteredList.filter(6);
		m_filteredList.filter(29);
		m_filteredList.filter(25);
	}
    
    super.checkOut(sComment, bConvertHijackToCheckout, bReserved,bPreserveTime);
    
    // alter ScriptName if it changed

    if (bReplace) {
        String sOldName = m_scriptDef.getScriptName();
        String sNewName = figureOutKeepName(m_scriptDef);
        updateContents(m_scriptDef, sOldName, sNewName);
    }
	// After the checkout, the script definition is registered with its datastore.
	DatastoreDefinition datastore = DatastoreDefinition.get(m_scriptDef.getDatastore());
	datastore.addScriptDefinition(m_scriptDef.getScriptDefinitionFile());
}

public 
boolean isUnderCM()
{
	// False when ClearCase is not installed. Otherwise only the state of the script file decides.
	if ( !ClearCase.isClearCaseInstalled() )
		return false;

	File file = m_scriptDef.getScriptFile();
	ClearCaseState state = ClearCase.getInstance().getState(file.getPath());    
	return state.isUnderCM();            
}

public
boolean isCheckedOutSelf()
{
	if ( !ClearCase.isClearCaseInstalled() )
		return false;

	File file = m_scriptDef.getScriptFile();
	ClearCaseState state = ClearCase.getInstance().getState(file.getPath());    
	return state.isCheckedOutSelf();
}

public 
void update()
throws ClearCaseException {
    ActionUpdate action = new ActionUpdate();
    applyToList(action);
}

public
void renameTo(String sNewName)
    throws ClearCaseException
{
	//Checkout if necessary
	ActionCheckoutIfNecessary action = new ActionCheckoutIfNecessary("", false, false, false);
	applyToList(action);	
	
	// checkout dirs
	checkoutDirs(false);
	
    // Check rename to see if valid in all cases.

    String sOldName = m_scriptDef.getScriptName();
    // Base names are used for the file renames, while the full names are used for the contents
    // update.
    String sOldNameSlash = FileManager.getBaseName(sOldName);
    String sNewNameSlash = FileManager.getBaseName(sNewName);
    ActionCanRename actionCanRename = new ActionCanRename(sOldNameSlash, 
		                            sNewNameSlash);
    applyToList(actionCanRename);

    // Rename the script
    
    ActionRename actionRename = new ActionRename(sOldNameSlash, 
                                   sNewNameSlash);
    applyToList(actionRename);
    
    // Update the contents
    
    updateContents(m_scriptDef, sOldName, sNewName);
	
	// check in directories
    checkinDirs();
}

/**
 * Update the contents of the script definition and the
 * other script files to reflect the new file names
 */ 
protected
void updateContents(
    ScriptDefinition scriptDef, 
    String sOldName, String sNewName)
{
    // The definition file is updated first and then reloaded, so list(scriptDef) derives the new
    // file names.
    m_bUpdatedContents = true;

    // Initialize
        
    ActionUpdateContents actionUpdateContents = new ActionUpdateContents(sOldName, sNewName,scriptDef); 
    actionUpdateContents.setFile(scriptDef.getScriptDefinitionFile());
    
    StringBuffer sbMessage = new StringBuffer();

    // Apply to the script definition file
	
	String sDatastore = scriptDef.getDatastore();
    m_actionMgr.apply(actionUpdateContents, m_feedback, sbMessage);	
    throwErrorIfNecessary(sbMessage);
    
    // Now the script definition files has been updated,
    // reload the script definition to get the new names
	
	File file = scriptDef.getScriptDefinitionFile();
    // Only the local parameter is reassigned; the caller's definition object keeps its old values.
    scriptDef = ScriptDefinition.load(file);
	scriptDef.setDatastore(sDatastore);
    
    // Use the new filenames to perform the update.

	FileLinkedList fileList = list(scriptDef);

	// The list is given the datastore of the reloaded definition before it is filtered.
	fileList.setDatastore(scriptDef.getDatastore());
	fileList.filter(2);

	fileList.filter(3);
		
    // A new action is built around the reloaded definition so the remaining files use the new
    // names.
    actionUpdateContents = new ActionUpdateContents(sOldName, sNewName,scriptDef); 
	applyToList(fileList, actionUpdateContents);
}

/** 
 * Filters out the shared map if it is already under CM.
 */
 
public
void filterOutAddedSharedMap()
{
    // don't include a shared map that is already under CM
    
    if (!m_scriptDef.isPrivateMap()) {
        String sMapName = m_scriptDef.getDatastore() + File.separatorChar +
            m_scriptDef.getMapName();
		ClearCaseState state = ClearCase.getInstance().getState(sMapName);
		if (state.isUnderCM()) 
	        m_filteredList.filter(4); 
    }
}
 
public
void filterOutIfSharedMap()
{
	if (!m_scriptDef.isPrivateMap()) {
		m_filteredList.filter(4);	  
	}
}
        
public
void filterOutAddedSharedDatapool()
{
    // don't include a shared datapool that is already under CM
    
    if (m_scriptDef.getDatapoolName() != null && 
        ! m_scriptDef.isPrivateDatapool()) {
        
        String sDatapoolName = m_scriptDef.getDatastore() + 
                               File.separatorChar +
                               m_scriptDef.getDatapoolName();
		ClearCaseState state = ClearCase.getInstance().getState(sDatapoolName);
		if (state.isUnderCM())
	        m_filteredList.filter(21);
    }
}

public
void checkIn(
    String sComment, 
    boolean bKeepCheckedOut) 
    throws ClearCaseException
{
	checkIn(sComment, bKeepCheckedOut,true);
}


/**
 * applies the action to all objects in relation to the script
 */

protected
void applyToList(ScriptDefinition checkedOutScriptDef, IAction action) 
    throws ClearCaseException 
{
	FileLinkedList list = list(checkedOutScriptDef);
    // list() always returns a list, so this return is never reached with the lists built here.
    if (list == null) return;
    
    // when we uncheckout a script, imagine that the script writer
    // also had hand-updated the script definition file in order to
    // change the name of the datapool or map files that the script works
    // with.  We are going to assume that the person doesn't change the
    // map or datapool, when doing the name change.
    
    if (action instanceof ActionUncheckout) 
        list.filter(4);
 
    applyToList(list, action);
}

}
