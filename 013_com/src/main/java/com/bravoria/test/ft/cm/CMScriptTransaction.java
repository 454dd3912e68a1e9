/*
 * Applies configuration-management actions to the files that make up one script, as described by a
 * ScriptDefinition. list builds that set in a fixed order: map, definition file, helper, optional
 * datapool, every verification point, then the script file. Most operations run an action over
 * that set through the inherited applyToList. Renames, uncheckouts and checkouts of a hijacked
 * script finish with updateContents, which rewrites the definition file before the other members.
 * The shared map is merged and checked in separately, and m_nKeepCheckedOutHow carries reserved
 * (1) or unreserved (2) from the merge to the later re-checkout.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

public class CMScriptTransaction extends CMBaseTransaction implements ICMTransaction {
	
	/**
	 * The no-argument constructor leaves this null, so it must be set before list, uncheckOut or
	 * any other method that reads it.
	 */
	ScriptDefinition m_scriptDef;	
	rational_ft_client m_rational_ft_client;
	public static final int CREATE_COUNT = 4;
	FtDebug debug  = new FtDebug("cm");	

	/**
	 * Builds the members straight from path strings rather than from scriptDef, and every element
	 * must be a String or the cast fails.
	 */
	public CMScriptTransaction(ArrayList members, ScriptDefinition scriptDef){
		m_scriptDef = scriptDef;
		FileLinkedList localList = new FileLinkedList();
		for (int i = 0; i < members.size(); i++) {
			localList.add(new File((String)members.get(i)));
		}
		setFilteredList(localList);
	}

	public CMScriptTransaction() {
		super();
	}
	
	public CMScriptTransaction(String[] members, ScriptDefinition scriptDef, IActionMonitor actionMonitor){
		super(actionMonitor);
		m_scriptDef = scriptDef;
		FileLinkedList localList = new FileLinkedList();
		for (int i = 0; i < members.length; i++) {
			localList.add(new File(members[i]));
		}	
		setFilteredList(localList);
	}
	
	public CMScriptTransaction(
									ScriptDefinition scriptDef,
									FileLinkedList fileList,
									IActionMonitor actionMonitor, 
									boolean bIncludeBSL){
		// The given list serves as both the base list and the filtered list.
		super(fileList, actionMonitor);
		setFilteredList(fileList);
		m_scriptDef = scriptDef;	
	}
	
	public CMScriptTransaction(ScriptDefinition scriptDef, IActionMonitor actionMonitor){
		super(actionMonitor);
		m_scriptDef = scriptDef;
		// m_scriptDef is assigned first because list() reads it.
		m_filteredList = list();
	}	
	
	public CMScriptTransaction(ScriptDefinition scriptDef){
		m_scriptDef = scriptDef;
		m_filteredList = list();
	}
	
	public CMScriptTransaction(String dataStore, String scriptFile){
		// The definition is loaded from the datastore before list() derives the members from it.
		m_scriptDef = ScriptDefinition.load(dataStore, scriptFile);
		m_filteredList = list();
	}
	
	public void setClient(rational_ft_client client){
		m_rational_ft_client = client;
	}
	
	/**
	 * Reads m_scriptDef on every call, so the result reflects the definition's current map,
	 * datapool and verification point names.
	 */
	public FileLinkedList list(){	
		FileLinkedList fileList = new FileLinkedList();		
		
		String sPath;
		
		// map is first in the list to make sure that if we are using shared map
		// it can be checked out first or the temp map to be overwritten by the shared map
		sPath = m_scriptDef.getDatastore() 
				+ File.separatorChar
				+ m_scriptDef.getMapName();
		fileList.add(new File(sPath));
		
		fileList.add(m_scriptDef.getScriptDefinitionFile());
		fileList.add(m_scriptDef.getScriptHelperFile());
		
		String sDatapool = m_scriptDef.getDatapoolName();
		if (sDatapool != null) {
			sPath = m_scriptDef.getDatastore() 
					+ File.separatorChar
					+ sDatapool;
			fileList.add(new File(sPath));
		}
	
		// Verification points marked for deletion are included, so their files still receive the
		// same actions as the rest.
		for (Enumeration e = m_scriptDef.getVpNamesIncludeMarkForDeleted(); e.hasMoreElements();){
			sPath = m_scriptDef.getVpFileName((String)e.nextElement());
			fileList.add(new File(sPath));
		}
		

		fileList.add(m_scriptDef.getScriptFile());
		return fileList;
	}	
	
	/**
	 * Same order as list(), but for any given definition; updateContents and
	 * applyToList(ScriptDefinition, IAction) call it with a freshly loaded copy.
	 */
	public FileLinkedList list(ScriptDefinition scriptDef){	
		FileLinkedList fileList = new FileLinkedList();		
		
		String sPath;
		
		// map is first in the list to make sure that if we are using shared map
		// it can be checked out first or the temp map to be overwritten by the shared map
		sPath = scriptDef.getDatastore() 
				+ File.separatorChar
				+ scriptDef.getMapName();
		fileList.add(new File(sPath));
		
		fileList.add(scriptDef.getScriptDefinitionFile());
		fileList.add(scriptDef.getScriptHelperFile());
		
		String sDatapool = scriptDef.getDatapoolName();
		if (sDatapool != null) {
			sPath = scriptDef.getDatastore() 
					+ File.separatorChar
					+ sDatapool;
			fileList.add(new File(sPath));
		}
	
		for (Enumeration e = scriptDef.getVpNamesIncludeMarkForDeleted(); e.hasMoreElements();){
			sPath = scriptDef.getVpFileName((String)e.nextElement());
			fileList.add(new File(sPath));
		}
		

		fileList.add(scriptDef.getScriptFile());
		return fileList;
	}		
	
	/**
	 * Strips the last extension and then the directory: a keep path d/x.y.z becomes d/x.y and then
	 * x.y. The keep path must contain a dot, otherwise substring(0, -1) throws.
	 */
	protected String figureOutKeepName(ScriptDefinition scriptDef){
		// this is not completely right
		// ie, if there are \\ or //,etc
		// we really should use vobs version of file path worker here
		// however this is simple, short and should be good enough
		String scriptPath = scriptDef.getScriptFile().getPath();
		FileEx f = new FileEx(scriptPath);
		File keepFile = f.getLatestKeepFile();
		String keepPath = keepFile.getPath();
		keepPath = keepPath.substring(0, keepPath.lastIndexOf("."));
		String keepFilename = keepPath.substring(keepPath.lastIndexOf(File.separator) + 1, keepPath.length());
		return keepFilename;
	}	
	
	public void uncheckOut(boolean keep) throws ClearCaseException {
		// These values describe the state before the uncheckout, and they are compared below with
		// the definition reloaded afterwards.
		String oldFilename = FileManager.getBaseName(m_scriptDef.getScriptName());
		String datastore = m_scriptDef.getDatastore();
		String map = m_scriptDef.getMapName();
		String datapool = m_scriptDef.getDatapoolName();
		boolean shareMap = ! m_scriptDef.isPrivateMap();
		
		IAction uncheckoutAction = new ActionUncheckout();
		// The uncheckout runs over a list built fresh from m_scriptDef, not over m_filteredList.
		applyToList(m_scriptDef, uncheckoutAction);	
	
		// Reloading after the uncheckout gives the restored definition's script name, map and
		// datapool.
		ScriptDefinition scriptDefCopy = ScriptDefinition.load(m_scriptDef.getScriptDefinitionFile());
		scriptDefCopy.setDatastore(datastore);
		String currentFilename = FileManager.getBaseName(scriptDefCopy.getScriptName());
		// need to update map and datapool, since could be new values now.
		String map1, datapool1;
		map1 = scriptDefCopy.getMapName();
		datapool1 = scriptDefCopy.getDatapoolName();
			
		// A private map or datapool path is rebuilt from oldFilename, using the location and
		// suffix FileManager returns for that file type.
		if (scriptDefCopy.isPrivateMap()){
			String sTmp = FileManager.getFileDataStoreLocation(5) + File.separatorChar;
			map1 = sTmp + oldFilename + "." + FileManager.getFileSuffix(5);
		}
		
		if (datapool1 != null && scriptDefCopy.isPrivateDatapool()){
			String sTmp = FileManager.getFileDataStoreLocation(22) + File.separatorChar;
			datapool1 = sTmp + oldFilename + "." + FileManager.getFileSuffix(22);
		}
		
		scriptDefCopy.setMapName(map1);
		scriptDefCopy.setDatapoolName(datapool1);
		
		// When the script used a shared map but the restored definition names a private one, that
		// map file is unchecked out on its own as well.
		if (shareMap && scriptDefCopy.isPrivateMap()){
			// just uncheckout map for now
			String sPath = scriptDefCopy.getDatastore()
						+ File.separatorChar
						+ scriptDefCopy.getMapName();
			FileLinkedList fileList = new FileLinkedList();		
			fileList.add(new File(sPath));	
			applyToList(fileList, uncheckoutAction);	
		}
			
		// If the restored script name differs, the members are checked out, references to the
		// restored name are rewritten to the earlier one, and the members are checked in again.
		if (!oldFilename.equals(currentFilename))
		{
			// The restored map and datapool are set first so that the checkout list built from
			// m_scriptDef names those files.
			m_scriptDef.setMapName(map1);
			m_scriptDef.setDatapoolName(datapool1);
				
			applyToList(m_scriptDef, new ActionCheckout("", false, false, false, true));
			updateContents(m_scriptDef, currentFilename, oldFilename);
			applyToList(new ActionCheckin(""));
		}
		
		if (keep) {
			// use the name from the latest keep file
			m_scriptDef.setMapName(map);
			if (datapool1 != null) {
				m_scriptDef.setDatapoolName(datapool1);
			}
			String oldName = m_scriptDef.getScriptName();
			String oldFile = FileManager.getScriptName(oldName);
			String keepFilename = figureOutKeepName(m_scriptDef);
			int index = oldName.indexOf(oldFile);
			StringBuffer newName = new StringBuffer(oldName);
			if (index != -1){
				newName.replace(index, index + oldFile.length(), keepFilename);
				updateContents(m_scriptDef, oldName, newName.toString());
			}
		} 
		else{
			applyToList(new ActionUncheckoutCleanup());
		}		
	}
		
	/**
	 * Unless ignoreScriptFilter is true, filter(6) narrows m_filteredList before the base
	 * checkout. The definition file is then registered with its datastore.
	 */
	public void checkoutIfNecessary(String comment, boolean keepCheckedOutByUser, boolean isBinary, boolean ignoreScriptFilter) {
		if (!ignoreScriptFilter){
			m_filteredList.filter(6);
		}
		
		super.checkoutIfNecessary(comment, keepCheckedOutByUser, isBinary);
		DatastoreDefinition.get(m_scriptDef.getDatastore()).addScriptDefinition(m_scriptDef.getScriptDefinitionFile());
	}	
		
	public void checkoutIfNecessary(String comment, boolean keepCheckedOutByUser, boolean isBinary) throws ClearCaseException {
		checkoutIfNecessary(comment, keepCheckedOutByUser, isBinary, false);
	}	

	
	public void mergeIfNecessary() throws ClearCaseException {
		try{
			// The keep-checked-out mode is set before the merge, and the definition is reloaded
			// after it, so the map path comes from the merged definition.
			m_nKeepCheckedOutHow = figureKeepCheckedOutHow();
			applyToList(new ActionMergeIfNecessary());
			m_scriptDef = ScriptDefinition.load(m_scriptDef.getDatastore(), m_scriptDef.getScriptName());
			removeMapStateIfNecessary(m_scriptDef.getDatastore() 
						+ File.separatorChar + m_scriptDef.getMapName());
		}
		catch (RationalCMInterruptedException interruptedException){
			// The message depends on whether the map is private or shared, and the caught
			// exception's text is appended to it.
			String interruptedMsg = "";
			if(m_scriptDef.isPrivateMap())
				interruptedMsg = Message.fmt("cm.basecm.merge");
			else
				interruptedMsg = Message.fmt("cm.basecm.merge_shared");
			if (interruptedException != null)
				interruptedMsg = interruptedMsg + " " + interruptedException.toString();
			throw new RationalCMInterruptedException(interruptedMsg);
		}		
	}

	public void mergeSharedMap() throws ClearCaseException {
		StringBuffer sws = new StringBuffer();	
		StringBuffer swsLocal = new StringBuffer();
	
		String shardPath = m_scriptDef.getDatastore() 
				+ File.separatorChar + m_scriptDef.getMapName();	
		
		// we need to check whether the file exist
		File f = new File(shardPath);		
		// Nothing happens unless the map file exists and isCheckedOutSelf reports true.
		if (! f.exists())
			return;
		
		ClearCaseState preState = ClearCase.getInstance().getState(shardPath);	
		if (! preState.isCheckedOutSelf())
			return;		
			
		// checkinSharedMap re-checks out reserved only when this value is 1.
		if (preState.isCheckedOutSelfReserved())
			m_nKeepCheckedOutHow  = 1;
		else
			m_nKeepCheckedOutHow  = 2;
			
		IAction action = new ActionMergeIfNecessary();
		((ActionMergeIfNecessary)action).setFile(shardPath);
		
		try{
			m_actionMgr.apply(action, m_feedback, swsLocal);
			removeMapStateIfNecessary(shardPath);
		}
		catch (RationalCMInterruptedException interrupt){
			throw interrupt;
		}
		catch (Exception e){
			sws.append(Message.fmt("cmscripttransaction.merge_map_failed"));
			if (e != null){		
				sws.append(" ");
				sws.append(swsLocal);
			}
			throw new ClearCaseException(new String(sws));
		}	
	}

	public void checkinSharedMap(String comment, boolean keepCheckedOut) throws ClearCaseException {
		StringBuffer sws = new StringBuffer();
	
		String shardPath = m_scriptDef.getDatastore() 
				+ File.separatorChar + m_scriptDef.getMapName();	
		
		// we need to check whether the file exist
		File f = new File(shardPath);		
		if (! f.exists())
			return;			
			
		// The check-in and the optional re-checkout share sws, so an error from either is raised
		// by throwErrorIfNecessary at the end. The reserve choice uses m_nKeepCheckedOutHow as
		// last set, for example by mergeSharedMap.
		IAction action = new ActionCheckin(comment);
		((ActionCheckin)action).setFile(shardPath);
		m_actionMgr.apply(action, m_feedback, sws);
		
		// check out 
		if (keepCheckedOut){
			boolean reserve = false;
			if (m_nKeepCheckedOutHow == 1)
				reserve = true;	
			action = new ActionCheckout("", false, false, reserve, true);		
			((ActionCheckout)action).setFile(shardPath);
			m_actionMgr.apply(action, m_feedback, sws);
		}		
		throwErrorIfNecessary(sws);
	}	
	
	public void checkOut(String comment, boolean reserve, boolean update, boolean recurse) throws ClearCaseException {	
		
		// a hijacked script checked out unreserved keeps its contents,
		// renamed after the latest keep file
		boolean scriptHijacked = isHijacked();
		// passScript is true only for an unreserved checkout of a hijacked script; only then is
		// filter(6) skipped, so the whole member list reaches the base checkout.
		boolean passScript = ! reserve && scriptHijacked;		
		
		if (! passScript){
			m_filteredList.filter(6);
		}
		super.checkOut(comment, reserve, update, recurse);
		
		if (passScript){
			String oldName = m_scriptDef.getScriptName();
			String newName = figureOutKeepName(m_scriptDef);
			// This runs after the base checkout, so the members are already checked out when their
			// contents change.
			updateContents(m_scriptDef, oldName, newName);
		}
		
		DatastoreDefinition.get(m_scriptDef.getDatastore()).addScriptDefinition(m_scriptDef.getScriptDefinitionFile());
	}
	
	/**
	 * Only the script file's state is consulted, not the other members'.
	 */
	public boolean isUnderCM() {
		if(!ClearCase.isClearCaseInstalled())
			return false;
			
		File scriptFile = m_scriptDef.getScriptFile();
		ClearCaseState state = ClearCase.getInstance().getState(scriptFile.getPath());
		return state.isUnderCM();
	}
	
	public boolean isCheckedOutSelf() {
		if(!ClearCase.isClearCaseInstalled())
			return false;
			
		File scriptFile = m_scriptDef.getScriptFile();
		ClearCaseState state = ClearCase.getInstance().getState(scriptFile.getPath());
		return state.isCheckedOutSelf();
	}	
	
	public void update() throws ClearCaseException {
		IAction action = new ActionUpdate();
		applyToList(action);
	}
	
	public void renameTo(String name) throws ClearCaseException{
		IAction actionCheckout = new ActionCheckoutIfNecessary("", false, false, false);
		applyToList(actionCheckout);
	
		// Unlike the single-file rename, directories are checked out and back in whatever the CM
		// state.
		checkoutDirs(false);
		
		String oldName = m_scriptDef.getScriptName();
		// Files are renamed by base name, while updateContents receives the full old and new
		// script names.
		String oldFilename = FileManager.getBaseName(oldName);
		String newFilename = FileManager.getBaseName(name);
	
		IAction canRenameAction = new ActionCanRename(oldFilename, newFilename);
		applyToList(canRenameAction);
	
		IAction renameAction = new ActionRename(oldFilename, newFilename);
		applyToList(renameAction);
		updateContents(m_scriptDef, oldName, name);	
		checkinDirs();	
	}
	
	protected void updateContents(ScriptDefinition scriptDef, String oldName, String newName){
		// The definition file is rewritten alone first, and its errors are raised before any other
		// member is touched.
		m_bUpdatedContents = true;
		StringBuffer sws = new StringBuffer();		
		IAction actionUpdateContents = new ActionUpdateContents(oldName, newName, scriptDef);
		((ActionUpdateContents)actionUpdateContents).setFile(scriptDef.getScriptDefinitionFile());
		String datastore = scriptDef.getDatastore();
		m_actionMgr.apply(actionUpdateContents, m_feedback, sws);	
		
		throwErrorIfNecessary(sws);		
		// reload the definition and update the rest of its files
		ScriptDefinition scriptDefCopy = ScriptDefinition.load(scriptDef.getScriptDefinitionFile());	
		scriptDefCopy.setDatastore(datastore);
		// The list comes from the reloaded definition, so it uses the new names; the same
		// replacement then runs over the members that survive filters 2 and 3.
		FileLinkedList fileList = list(scriptDefCopy);		
		fileList.setDatastore(scriptDefCopy.getDatastore());	
	
		// filter out that which should not be updated
		fileList.filter(2);
		fileList.filter(3);
		applyToList(fileList, new ActionUpdateContents(oldName, newName, scriptDefCopy));		
	}		
	
	public void filterOutAddedSharedMap() {
		// Only a shared map that is already under CM is filtered out; private maps and shared maps
		// not yet under CM stay in the list.
		if (!m_scriptDef.isPrivateMap()) {
			String sPath = m_scriptDef.getDatastore()
						+ File.separatorChar
						+ m_scriptDef.getMapName();
			ClearCaseState cs = ClearCase.getInstance().getState(sPath);
			if (cs.isUnderCM())
				m_filteredList.filter(4);						
		}
	}
	
	public void filterOutAddedSharedDatapool() {
		// The same rule applies to the datapool: it must have a name, be shared and already be
		// under CM before filter(21) removes it.
		if (m_scriptDef.getDatapoolName() != null && !m_scriptDef.isPrivateDatapool()) {
			String sPath = m_scriptDef.getDatastore()
						+ File.separatorChar
						+ m_scriptDef.getDatapoolName();
			ClearCaseState cs = ClearCase.getInstance().getState(sPath);
			if (cs.isUnderCM())
				m_filteredList.filter(21);
		}		
	}
	
	public void checkIn(String comment, boolean keepCheckedOut) throws ClearCaseException {
		// Passes true as the third argument to the inherited three-argument checkIn.
		checkIn(comment, keepCheckedOut, true);
	}
	
	/**
	 * Acts on a list built fresh from scriptDef, so filters applied to m_filteredList have no
	 * effect here.
	 */
	protected void applyToList(ScriptDefinition scriptDef, IAction action) throws ClearCaseException {
		StringBuffer sws = new StringBuffer();
		FileLinkedList fileList = list(scriptDef);
		if (fileList == null) return;	
		fileList.iterator();
		applyToList(fileList, action);
	}	
	
}
