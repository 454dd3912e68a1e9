/*
 * Runs ClearCase operations (add, check in, check out, update, remove) over a list of files by
 * cloning one prototype action per file and passing each clone to a shared ActionMgr with the
 * progress monitor. The add, check-in and check-out entry points do nothing unless
 * ClearCase.GetCMType() returns 1. When files are being added or removed, the parent directories
 * are checked out first through checkoutDirs, which records them in m_dirList, and are merged and
 * checked in afterwards by checkinDirs. checkinDirs and updateDirs therefore need checkoutDirs to
 * have run first. Error text that ActionMgr leaves in a StringBuffer is turned into a
 * ClearCaseException by throwErrorIfNecessary.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.NullActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

public class CMBaseTransaction implements ICMTransaction {

	/**
	 * Files that applyToList and the state queries walk. It may be null: applyToList then does
	 * nothing, and isGoingToAdd, isGoingToRemove and isHijacked return false.
	 */
	FileLinkedList m_filteredList;
	/**
	 * Every constructor leaves this non-null, falling back to a NullActionMonitor, so it can be
	 * passed to ActionMgr without a check.
	 */
	IActionMonitor m_feedback;
	/**
	 * Stays null until checkoutDirs runs, which replaces it with a fresh set of parent directories
	 * on every call.
	 */
	HashSet m_dirList = null;
	ActionMgr m_actionMgr;
	boolean m_bUpdatedContents = false;
	static FtDebug m_debug = new FtDebug("cm");
	/**
	 * checkIn reads this when bKeepCheckedOut is set; figureKeepCheckedOutHow yields the same 1 or
	 * 2 encoding.
	 */
	int m_nKeepCheckedOutHow = 2; // 1=reserved, 2=unreserved

	public CMBaseTransaction() {
		super();
		m_actionMgr = new ActionMgr();
		m_filteredList = null;
		m_feedback = new NullActionMonitor();
	}

	public CMBaseTransaction(FileLinkedList filteredList) {
		super();
		m_actionMgr = new ActionMgr();
		m_filteredList = filteredList;
		// No field initializer sets m_feedback, so at this point it is always null and the null
		// monitor is always installed.
		if (m_feedback == null)
			m_feedback = new NullActionMonitor();
	}

	public CMBaseTransaction(IActionMonitor feedback) {
		super();
		m_actionMgr = new ActionMgr();
		m_feedback = feedback;
		if (m_feedback == null)
			m_feedback = new NullActionMonitor();
	}

	public CMBaseTransaction(HashSet list, IActionMonitor feedback) {
	   super();
		m_feedback = feedback;
		if (m_feedback == null)
			m_feedback = new NullActionMonitor();
		// The set must be non-null and hold only File objects, because each element is cast to
		// File and copied into a new FileLinkedList.
		Iterator i = list.iterator();
		m_filteredList = new FileLinkedList();
		while (i.hasNext()) {
			File file = (File) i.next();
			m_filteredList.add(file);
		}
		m_actionMgr = new ActionMgr();
	}

	public CMBaseTransaction(FileLinkedList filteredList, IActionMonitor feedback) {
		super();
		m_filteredList = filteredList;
		m_feedback = feedback;
		if (m_feedback == null)
			m_feedback = new NullActionMonitor();
		m_actionMgr = new ActionMgr();
	}

	public void addToClearCase(String sComment, boolean bKeepCheckedOut, boolean bReserved)
		throws ClearCaseException {
			
		if (ClearCase.GetCMType() != 1)
			return;

		// Parent directories are checked out around the add. handleNoTypeManagerException always
		// throws, so on failure the directories are checked in before it is called.
		checkoutDirs(true);
		
		try
		{
			ActionAddToClearCase action = new ActionAddToClearCase(sComment);
			applyToList(action);
		}
		catch(ClearCaseException ws)
		{
			try {
				checkinDirs();
			} finally {
				handleNoTypeManagerException(ws);
			}
		}
		
		checkinDirs();
		m_actionMgr.clear();

		// The checkout reuses m_filteredList after three filter passes on it, so the same list
		// object is both filtered and then walked.
		if (bKeepCheckedOut) {
			ActionCheckout actionCheckOut;
			actionCheckOut = new ActionCheckout("", false, false, bReserved, true);
			m_filteredList.filter(6);
			m_filteredList.filter(29);
			m_filteredList.filter(25);
			applyToList(actionCheckOut);
		}
	}

	public void checkIn(String sComment, boolean bKeepCheckedOut)
		throws ClearCaseException {
			
		this.checkIn(sComment, bKeepCheckedOut, false);
	}
	public void checkIn(String sComment, boolean bKeepCheckedOut, boolean bFilter)
		throws ClearCaseException {

		if (ClearCase.GetCMType() != 1)
			return;

		ActionCheckin actionCheckin = new ActionCheckin(sComment);
		ActionCheckout actionCheckOut = null;
		boolean bReserved = false;

		// Parent directories are checked out only if some file is not under CM, or some file is an
		// empty type-6 file.
		boolean bPlusDirChange = isGoingToAdd() || isGoingToRemove();
		
		if (bPlusDirChange)
			checkoutDirs(true);
			
		applyToList(actionCheckin);

		if (bFilter)
		{
			m_filteredList.filter(6);
			m_filteredList.filter(29);
			m_filteredList.filter(25);
		}

		if (bKeepCheckedOut) {
			bReserved = false;
			// With the default value 2 the re-checkout is unreserved; only 1 makes it reserved.
			if (m_nKeepCheckedOutHow == 1)
				bReserved = true;
				
			actionCheckOut = new ActionCheckout("", false, false, bReserved, true);
			applyToList(actionCheckOut);
		}
		
		if (bPlusDirChange)
			checkinDirs();
	}

	/**
	 * Always rethrows the exception; if it mentions a missing type manager,
	 * the message is prefixed with a hint to install the extension on the view host.
	 */
	private void handleNoTypeManagerException(ClearCaseException e)
		throws ClearCaseException {

		String sMessage = e.toString();
		String sError = "rftmap";
		int i = sMessage.indexOf(sError);
		if (i == -1) {
			sError = "Unknown";
			i = sMessage.indexOf(sError);
		}
		// A match at position 0 counts as no match, so only i > 0 rewrites the message. For
		// example, "rftmap" is absent and "Unknown" is found at index 10: the install hint naming
		// the view host is put before the original text.
		if (i > 0) {
			Iterator it = m_filteredList.iterator();
			String sHost = Message.fmt("cm.basecm.unknown");
			// Only the first file's view host is looked up; if the list is empty or the lookup
			// returns null, the localized unknown-host text is used.
			if (it.hasNext()) {
				File file = (File) it.next();
				String sViewHost = ClearCase.getInstance().getViewStorageDirHost(file.getPath());
				if (sViewHost != null)
					sHost = sViewHost;
			}
			String sRftMessage = Message.fmt("cm.basecm.install_extension", sHost);
			sMessage = sRftMessage;
			sMessage = sMessage + "\n";
			sMessage = sMessage + e.toString();
		}
		throw new ClearCaseException(sMessage);
	}

	public void mergeIfNecessary()
		throws ClearCaseException { /* empty by default */
	}

	public boolean didUpdateContents() { return m_bUpdatedContents; }

	public boolean isUnderCM() {
		return false;
	}

	public void renameTo(String s) {
	}

	public void setFilteredList(FileLinkedList list) {
		m_filteredList = list;
	}

	public void stopCheckin()
		throws ClearCaseException {
			
		m_actionMgr.cancel(m_feedback);
	}

	public void uncheckOut(boolean bKeepFiles)
		throws ClearCaseException {}

	void removeMapStateIfNecessary(String sPath) {
		// Get file type straight from file name.  If it is a map make sure the
		// map state is removed.
		String sSuffix = FileManager.getFileSuffix(sPath);
		int nType = FileManager.getFileType(sSuffix);
		if (nType == 5 || nType == 4) {
			// Now we know that we have a map file.
			String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sPath));
			// Strips the datastore path and one separator to get the map name relative to the
			// datastore. For example, datastore "/ds" (length 3) and path "/ds/sub/m" give
			// substring(4), which is "sub/m".
			String sMapName = sPath.substring(sDatastore.length()+1, sPath.length());
			ObjectMap.deleteObjectMapState(sDatastore, sMapName);
		}
	}
	
	protected void checkoutDirs(boolean bProcessIfNotUnderCM) throws ClearCaseException {
		
		if (ClearCase.GetCMType() != 1)
			return;
			
		StringBuffer sbMessage = new StringBuffer();
		m_dirList = new HashSet();
		// m_dirList has already been reset, so with no list a later checkinDirs walks an empty set
		// instead of stale directories.
		if (m_filteredList == null) 
			return;
			
		Iterator i = m_filteredList.iterator();
		while (i.hasNext()) {
			File file = (File) i.next();
			String sParent = file.getParent();
			
			ClearCaseState state = ClearCase.getInstance().getState(sParent);
			// With bProcessIfNotUnderCM false, directories that are not under CM are left out. The
			// HashSet keeps one entry per parent, so three files in one folder cause a single
			// directory checkout.
			if(!state.isUnderCM() && !bProcessIfNotUnderCM)
				continue;
			
			m_dirList.add(new File(sParent));
		}
		ActionCheckout action = new ActionCheckout("", false,
			 false, false, true /* preserve time */);
		i = m_dirList.iterator();
		while (i.hasNext()) {
			File file = (File) i.next();
			IAction clonedAction = (ActionCheckout) action.cloneFromPrototype(file.getPath());
			m_actionMgr.apply(clonedAction, m_feedback, sbMessage);
			// The check runs after each directory, and sbMessage is never cleared, so the first
			// failure stops the loop and the remaining directories are not checked out.
			throwErrorIfNecessary(sbMessage);
		}
	}
	protected void checkinDirs() throws ClearCaseException {

		if (ClearCase.GetCMType() != 1)
			return;

		ActionMergeIfNecessary actionMergeIfNecessary = new ActionMergeIfNecessary();
		ActionCheckin actionCheckin = new ActionCheckin("");

		StringBuffer sbMessage = new StringBuffer();
		Iterator i;
		// Two passes: every directory goes through the merge action before any is checked in. A
		// failure in either pass throws at once and skips the rest.
		i = m_dirList.iterator();
		while (i.hasNext()) {
			File file = (File) i.next();
			IAction clonedAction = (actionMergeIfNecessary).cloneFromPrototype(file.getPath());
			m_actionMgr.apply(clonedAction, m_feedback, sbMessage);
			throwErrorIfNecessary(sbMessage);
		}
		i = m_dirList.iterator();
		while (i.hasNext()) {
			File file = (File) i.next();
			IAction clonedAction = (actionCheckin).cloneFromPrototype(file.getPath());
			m_actionMgr.apply(clonedAction, m_feedback, sbMessage);
			throwErrorIfNecessary(sbMessage);
		}
	}
	protected void updateDirs() throws ClearCaseException {
		// Same per-directory pattern as checkoutDirs; it is used after an interrupted remove to
		// refresh the parent folders.
		ActionUpdate action = new ActionUpdate();
		StringBuffer sbMessage = new StringBuffer();
		Iterator i = m_dirList.iterator();
		while (i.hasNext()) {
			File file = (File) i.next();
			IAction clonedAction = (action).cloneFromPrototype(file.getPath());
			m_actionMgr.apply(clonedAction, m_feedback, sbMessage);
			throwErrorIfNecessary(sbMessage);
		}
	}

	/**
	 * Returns 1 if the first file is checked out reserved by self, otherwise 2.
	 */
	protected int figureKeepCheckedOutHow()
	{		
		Iterator i = m_filteredList.iterator();
		while (i.hasNext()) {
			File file = (File) i.next();
			String sName = file.getAbsolutePath();
			boolean bReserved = getIsReserved(sName);
			if (bReserved)
				return 1;
			else
				return 2;
		}
		return 2;
	}

	public void update()
		throws ClearCaseException {

		ActionUpdate action = new ActionUpdate();
		applyToList(action);
	}

	public void checkOut(String sComment, boolean bConvertHijackToCheckout, boolean bReserved, boolean bPreserveTime)
		throws ClearCaseException {
			
		if (ClearCase.GetCMType() != 1)
			return;
			
		// Only adding triggers directory checkouts here; isGoingToRemove is not consulted.
		boolean bPlusDirChange = isGoingToAdd();
		
		try
		{
			boolean bIsHijacked = isHijacked();
			boolean bReplaceHijacked = false;
			// Hijacked files are replaced only when some file is hijacked and conversion to a
			// checkout was not requested. For example, bConvertHijackToCheckout=false with one
			// hijacked file gives bReplaceHijacked=true.
			if (!bConvertHijackToCheckout && bIsHijacked)
				bReplaceHijacked = true;
	
			ActionCheckout actionCheckout = new ActionCheckout(sComment, bConvertHijackToCheckout,
																bReplaceHijacked, bReserved, bPreserveTime);

			if (bPlusDirChange)
				checkoutDirs(true);
			try {
				applyToList(actionCheckout);
			} catch (ClearCaseException e) {
				// The directories are checked back in before the failure is rethrown, so a failed
				// checkout does not leave parents checked out.
				if (bPlusDirChange) {
					try {
						checkinDirs();
					} catch (ClearCaseException e2) {
						// The original error is the one reported.
					}
				}
				throw e;
			}
			if (bPlusDirChange)
				checkinDirs();
		}
		catch(ClearCaseException ws)
		{
			// Catches failures from the directory steps as well as from the file checkout, and
			// always rethrows them through the type-manager hint handler.
			handleNoTypeManagerException(ws);
		}
	}

	public void checkoutIfNecessary(String sComment, boolean bConvertHijackToCheckout, boolean bReserved)
		throws ClearCaseException {

		if (ClearCase.GetCMType() != 1)
			return;
			
		// When ClearCase is not installed, no checkout action is built, but the IDE refresh below
		// still runs.
		boolean bInstalled = ClearCase.isClearCaseInstalled();
		if (bInstalled) {
			boolean bReplaceHijack = false;
			boolean bIsHijacked = isHijacked();
			if (!bConvertHijackToCheckout && bIsHijacked)
				bReplaceHijack = true;
				
			ActionCheckoutIfNecessary action = 
					new ActionCheckoutIfNecessary(sComment, bConvertHijackToCheckout, bReplaceHijack, bReserved);
			applyToList(action);
		}

		// Runs even when ClearCase is not installed. When an IDE client exists it refreshes the
		// parent folders of m_filteredList.
		refreshSourceCodeControlStatus();
	}

	/**
	 * Asks the IDE client, if any, to refresh the parent folders of the files.
	 */
	protected void refreshSourceCodeControlStatus() {
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide != null && m_filteredList != null) {
			HashSet refreshDirList = new HashSet();
			Iterator i = m_filteredList.iterator();
			while (i.hasNext()) {
				File file = (File) i.next();
				String sParent = file.getParent();
				refreshDirList.add(sParent);
			}
			i = refreshDirList.iterator();
			while (i.hasNext()) {
				try {
					// Exceptions are swallowed per folder so that one failed refresh does not stop
					// the others.
					ide.refreshFolder((String) i.next());
				} catch (Exception e) {}
			}
		}
	}

	protected void checkoutForMarkForRmname() {
		boolean bDoCheckout = false;
		// Script transactions already checked out by self are not checked out again.
		if(this instanceof CMScriptTransaction) {
			CMScriptTransaction scriptCM = (CMScriptTransaction)this;

			if (!scriptCM.isCheckedOutSelf())
				bDoCheckout = true;
		} else
			bDoCheckout = true;
			
		if (bDoCheckout) {
			// Arguments follow checkoutIfNecessary's order: empty comment, hijacks converted to
			// checkouts, no replacement, unreserved.
			ActionCheckoutIfNecessary actionCheckout = new ActionCheckoutIfNecessary("", true, false, false);
			applyToList(actionCheckout);
		}
	}
	protected void checkinForRmname() {
		boolean bFailedToCheckin = false;
		try {
			ActionCheckinIfNecessary actionCheckIn = new ActionCheckinIfNecessary("");
			applyToList(actionCheckIn);
		}
		catch (ClearCaseException e)
		{
			// Rebuild the directory list before undoing the checkout.
			checkoutDirs(false);
			// If the conditional checkin fails, the files are unchecked out and cleaned up. Errors
			// from that undo are dropped, so this method never reports a failure to its caller.
			bFailedToCheckin = true;
		}
		try {
			if (bFailedToCheckin) {
				ActionUncheckout actionUncheckout = new ActionUncheckout();
				applyToList(actionUncheckout);			
				ActionUncheckoutCleanup actionCleanup = new ActionUncheckoutCleanup();
				applyToList(actionCleanup);
			}
		}
		catch (ClearCaseException e)
		{
		}
	}

	public void remove(int nHow)
		throws ClearCaseException {

		try {
			// Turn on StateCache so it keeps track of CM state changes
			// while the files are removed.
			StateCache.getInstance().enable();
			
			// nHow 1 checks out parent directories that are under CM, checks in pending files,
			// removes the files and checks the directories in again. nHow 3 only does the
			// conditional checkout before removing. Any other value goes straight to the remove.
			if (nHow == 1)
				checkoutDirs(false);
			if (nHow == 3)
				checkoutForMarkForRmname();
			else
				if (nHow == 1)
					checkinForRmname();
	
			// Set before the remove, so the manager continues past individual file failures.
			m_actionMgr.setKeepGoing(true);
			ActionRemove actionRemove = new ActionRemove(nHow);
			applyToList(actionRemove);
			if (nHow == 1)
				checkinDirs();
		}
		catch(RationalCMInterruptedException ws)
		{
			// update parent folders
			if (nHow == 1)
				updateDirs();
			throw new RationalCMInterruptedException();
		}
		finally
		{
			// Turn off StateCache here.
			StateCache.getInstance().disable();
		}
	}

	/**
	 * Applies a clone of the action to each file of the list; missing files are
	 * skipped unless the action is an uncheckout or a remove.
	 */
	protected void applyToList(FileLinkedList list, IAction action)
		throws ClearCaseException {
		if (list == null) {
			return;
		}
		
		Iterator i = list.iterator();
		StringBuffer sbMessage = new StringBuffer();
		while (i.hasNext()) {
			File file = (File) i.next();
			if (!file.exists() && 
					(!(action instanceof ActionUncheckout)) && 
					 !(action instanceof ActionRemove))
				continue;
			IAction clonedAction = (action).cloneFromPrototype(file.getPath());
			m_actionMgr.apply(clonedAction, m_feedback, sbMessage);
		}
		// Unlike the directory loops, errors are checked once after all files. If the second of
		// three files fails, the third is still processed and a single exception carries the
		// combined message.
		throwErrorIfNecessary(sbMessage);
	}

	protected void applyToList(IAction action)
		throws ClearCaseException {
		applyToList(m_filteredList, action);
	}
	protected void throwErrorIfNecessary(StringBuffer sbMessage)
		throws ClearCaseException
	{
		String sMessage = new String(sbMessage);
		// An empty buffer means success and nothing is thrown.
		if (sMessage.length() > 0)
			throw new ClearCaseException(sMessage);
	}

	protected boolean getIsReserved(String sName) {
		ClearCaseState state = ClearCase.getInstance().getState(sName);
		boolean bReserved = false;
		if (state.isCheckedOutSelfReserved())
			bReserved = true;
		return bReserved;
	}
	protected boolean isGoingToAdd() {
		if (m_filteredList == null)
			return false;
		Iterator i = m_filteredList.iterator();

		// If any of the files is not under CM, then return true.
		
		while (i.hasNext()) {
			File file = (File) i.next();
			ClearCaseState state = ClearCase.getInstance().getState(file.getPath());
			
			// Returns at the first file not under CM, so one unversioned file is enough to count
			// as an add.
			if (!state.isUnderCM())
				return true;
		}

		return false;
	}
	protected boolean isGoingToRemove() {
		if (m_filteredList == null)
			return false;
		Iterator i = m_filteredList.iterator();

		// If any of the files is an empty file of type 6, then return true.
		
		while (i.hasNext()) {
			File file = (File) i.next();
			
			String sSuffix = FileManager.getFileSuffix(file.getPath());
			int nType = FileManager.getFileType(sSuffix);
			// Both conditions are needed: a zero-length file of another type, or a non-empty
			// type-6 file, does not count as a removal.
			if ((file.length() == 0) && (nType == 6))
				return true;
		}

		return false;
	}

	public void checkinIfNecessary(String sComment)
		throws ClearCaseException {

		// A null target state is passed when the caller does not give one.
		ActionCheckinIfNecessary action = new ActionCheckinIfNecessary(sComment, null);
		applyToList(action);
	}

	public void checkinIfNecessary(String sComment, ClearCaseState toState)
	    throws ClearCaseException
	{
		ActionCheckinIfNecessary action = new ActionCheckinIfNecessary(sComment, toState);
		applyToList(action);
	}

	protected boolean isHijacked() {
		if (m_filteredList == null)
			return false;
		Iterator i = m_filteredList.iterator();
		while (i.hasNext()) {
			File file = (File) i.next();
			ClearCaseState state = ClearCase.getInstance().getState(file.getPath());
			// Stops at the first hijacked file, so later files are not queried.
			if (state.isHijacked())
				return true;
		}
		return false;
	}
}
