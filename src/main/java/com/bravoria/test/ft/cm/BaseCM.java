/*
 * Runs ClearCase source control operations over a list of files. Each operation turns one action
 * prototype into one action per file and hands each to the shared action manager together with the
 * feedback monitor. When files are being added or removed, checkIn, checkOut, addToClearCase and
 * remove wrap the file pass: the files' parent directories are checked out first, then merged
 * where needed and checked back in. checkoutDirs stores those directories in m_dirList, and
 * checkinDirs and updateDirs reuse that set, so they must run after it. Errors gather in a
 * StringBuffer and are raised as one ClearCaseException.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Provides the core source code control functionality for ClearCase CM.
 */
public class BaseCM implements IBaseCM {

	/**
	 * Parent directories gathered by the last checkoutDirs call; it is null until then, so
	 * checkinDirs and updateDirs need checkoutDirs to have run first.
	 */
	HashSet m_dirList = null;
	/**
	 * Files every operation works on; while it is null, applyToList and checkoutDirs do nothing,
	 * and applyCanToList, isGoingToAdd and isGoingToRemove return false.
	 */
	FileLinkedList m_filteredList;
	ActionMgr m_actionMgr;
	/**
	 * Every constructor replaces a null monitor with a NullActionMonitor, so this is non-null
	 * after construction.
	 */
	IActionMonitor m_feedback;

	/**
	 * Leaves the file list null, so file operations do nothing until setFilteredList supplies one.
	 */
	public BaseCM() {
		m_actionMgr = new ActionMgr();
		m_feedback = new NullActionMonitor();
	}
	
	public BaseCM(FileLinkedList list) {
		m_actionMgr = new ActionMgr();
		m_filteredList = list;
		// m_feedback is always null at this point, so this constructor always installs a
		// NullActionMonitor.
		if (m_feedback == null)
			m_feedback = new NullActionMonitor();
	}
	
	public BaseCM(IActionMonitor feedback) {	
		m_actionMgr = new ActionMgr();
		m_feedback = feedback;
		if (m_feedback == null)
			m_feedback = new NullActionMonitor();
	}
	
	public BaseCM(HashSet tickedFileSet, IActionMonitor feedback) {	
		m_feedback = feedback;
		if (m_feedback == null)
			m_feedback = new NullActionMonitor();
		// Files are copied in the set's iteration order, which HashSet does not define, so the
		// caller does not control which file comes first for checkIn and the error messages.
		Iterator iter = tickedFileSet.iterator();
		m_filteredList = new FileLinkedList();
		while (iter.hasNext()) {
			m_filteredList.add((File) iter.next());
		}
		m_actionMgr = new ActionMgr();
	}
	
	public BaseCM(FileLinkedList fileList, IActionMonitor feedback) {
		m_filteredList = fileList;
		m_feedback = feedback;
		if (m_feedback == null)
			m_feedback = new NullActionMonitor();
		m_actionMgr = new ActionMgr();
	}
	
	public void setFilteredList(FileLinkedList filteredFiles) {
		m_filteredList = filteredFiles;
	}

	/**
	 * Collects the distinct parent directories of the listed files and checks each out with no
	 * comment and with date keeping, reserved and no-merge all off. Because m_dirList is a
	 * HashSet, two files in one directory give one checkout. It stops at the first directory whose
	 * checkout leaves text in the error buffer.
	 */
	protected void checkoutDirs(boolean includeDirsNotUnderCM) throws ClearCaseException {
		StringBuffer errorBuf = new StringBuffer();
		// The set is reset before the null check, so a later checkinDirs sees an empty set rather
		// than the directories of an earlier list.
		m_dirList = new HashSet();
		if (m_filteredList == null)
			return;
		Iterator iter = m_filteredList.iterator();
		while(iter.hasNext()) {
			File file = (File) iter.next();
			String dir = file.getParent();
			// When ClearCase is not installed, getState reports not under CM, so directories are
			// added only when includeDirsNotUnderCM is true.
			if (ClearCase.getInstance().getState(dir).isUnderCM() == true || includeDirsNotUnderCM == true) {
				m_dirList.add(new File(dir));
			}
		}
		ActionCheckout dirCheckout = new ActionCheckout("", false, false, false);
		for (File file: (HashSet<File>) m_dirList) {
			ActionCheckout act = (ActionCheckout) dirCheckout.cloneFromPrototype(file.getPath());
			m_actionMgr.apply(act, m_feedback, errorBuf);
			throwError(errorBuf);
		}
	}

	/**
	 * Merges every collected directory where needed before checking any of them in. The error
	 * buffer is shared, so once one step writes to it, the next throwError raises and the
	 * remaining directories are skipped.
	 */
	protected void checkinDirs() throws ClearCaseException {
		ActionMergeIfNecessary mergeIfNecessary = new ActionMergeIfNecessary();
		ActionCheckin dirCheckin = new ActionCheckin("");
		StringBuffer errorBuf = new StringBuffer();
		for (File file: (HashSet<File>) m_dirList) {
			IAction dirCommand = mergeIfNecessary.cloneFromPrototype(file.getPath());
			m_actionMgr.apply(dirCommand, m_feedback, errorBuf);
			throwError(errorBuf);
		}
		for (File file: (HashSet<File>) m_dirList) {
			IAction dirCommand = dirCheckin.cloneFromPrototype(file.getPath());
			m_actionMgr.apply(dirCommand, m_feedback, errorBuf);
			throwError(errorBuf);
		}
	}

	/**
	 * Brings the collected directories up to date; remove calls this after an interruption instead
	 * of checking them in.
	 */
	protected void updateDirs() throws ClearCaseException {
		ActionUpdate update = new ActionUpdate();
		StringBuffer errorBuf = new StringBuffer();
		for (File file: (HashSet<File>) m_dirList) {
			IAction dirCommand = update.cloneFromPrototype(file.getPath());
			m_actionMgr.apply(dirCommand, m_feedback, errorBuf);
			throwError(errorBuf);
		}
	}		

	/**
	 * commits the actions applied so far.
	 */
	public void commit() {
		m_actionMgr.commit();
	}  

	/**
	 * call the ClearCase API to add the file(s) passed to constructor or in setFilteredList 
	 * to ClearCase.
	 * @throws ClearCaseException if adding to ClearCase is not successful
	 */
	public void addToClearCase(String comment) throws ClearCaseException {
		StringBuffer errorBuf = new StringBuffer();
		// Directories are included whether or not they are under CM, then checked in only after
		// every file has been added.
		checkoutDirs(true);
		try{
			applyToList(new ActionAddToClearCase(comment));
		}catch(ClearCaseException e){
			Iterator iter = m_filteredList.iterator();
			String hostName = Message.fmt("cm.basecm.unknown");
			if (iter.hasNext()) {
				File file = (File) iter.next();
				String viewHost = ClearCase.getInstance().getViewStorageDirHost(file.getPath());
				if (viewHost != null) {
					hostName = viewHost;
				}
			}
			String msg = Message.fmt("cm.basecm.install_extension",hostName);
			msg += e.getMessage();
			throw new ClearCaseException(msg);
		}
		checkinDirs();
	}
  
	/**
	 * Uncheck out what the user has checked out. 
	 * @param nonSelectiveResponseChosen if false, the cleanup action is applied afterwards
	 */  
	public void uncheckOut(boolean nonSelectiveResponseChosen) throws ClearCaseException {
		ActionUncheckout uncheckOut = new ActionUncheckout();
		ActionUncheckoutCleanup cleanup = new ActionUncheckoutCleanup();		
		// All files are unchecked out before any cleanup runs, and the manager is cleared between
		// the two passes.
		applyToList(uncheckOut);
		m_actionMgr.clear();
		if (!nonSelectiveResponseChosen)
			applyToList(cleanup);			
	} 

	/*
	 * cancels the pending actions
	 */  
	public void stopCheckin() throws ClearCaseException {
		m_actionMgr.cancel(null, m_feedback);
	}

	public void mergeIfNecessary() throws ClearCaseException {
		ActionMergeIfNecessary merge = new ActionMergeIfNecessary();
		applyToList(merge);
	}
    
	/**
	 * Derives the path inside the datastore by cutting the datastore path and one separator from
	 * the front. For example, datastore /ds and file /ds/sub/f give sub/f, so localFile must lie
	 * under its datastore.
	 */
	void removeMapStateIfNecessary(String localFile) {
		int type = FileManager.getFileType(FileManager.getFileSuffix(localFile));
		// only object map files, local or shared, have an object map state
		if (type == FileManager.LOCAL_OBJECT_MAP || type == FileManager.OBJECT_MAP) {
			String remoteFile = DatastoreDefinition.getDatastorePathForFile(new File(localFile));
			ObjectMap.deleteObjectMapState(remoteFile, localFile.substring(remoteFile.length() + 1, localFile.length()));
		}
	}

	/**
	 * checks the files in ClearCase.
	 * @param comment comment for the checkin
	 * @param makeCheckedOutAfterwards if true, the files are checked out again after the checkin
	 * @throws ClearCaseException
	 */
	public void checkIn(String comment, boolean makeCheckedOutAfterwards) throws ClearCaseException {
		ActionCheckin checkIn = new ActionCheckin(comment);
		boolean checkedOutReserved = false;
		boolean cleanCheckinNeeded = false;
		// parent dirs are handled too if a file is going to be added or removed
		if (isGoingToAdd() || isGoingToRemove())
			cleanCheckinNeeded = true;
		// check out parent dir 
		if (cleanCheckinNeeded == true)
			checkoutDirs(true);
		// keep the reserved state of the first file for the checkout afterwards
		if(makeCheckedOutAfterwards && m_filteredList != null){
			// The reserved flag is read before the checkin because ClearCase.checkin clears the
			// self-checked-out bits in the cached state. For example, a first file checked out
			// reserved makes every file's re-checkout reserved.
			Iterator iter = m_filteredList.iterator();
			if (iter.hasNext()) {
				String filePath = ((File) iter.next()).getAbsolutePath();
				checkedOutReserved = getIsReserved(filePath);
			} 
		}
		applyToList(checkIn);		
		m_actionMgr.clear();
		// Every file is checked out again with the first file's reserved flag, no comment, and
		// date keeping and no-merge off.
		if(makeCheckedOutAfterwards)
			applyToList(new ActionCheckout("", false, checkedOutReserved, false));
		// check in parent dirs
		if (cleanCheckinNeeded == true)
			checkinDirs();
	}

	/**
	 * checks the files out of ClearCase
	 * @param comment comment for the checkout
	 * @param keepDateUnchanged
	 * @param reserved
	 * @param noMerge
	 * @throws ClearCaseException if checkout is unsuccessful
	 */
	public void checkOut(String comment, boolean keepDateUnchanged, boolean reserved, boolean noMerge) throws ClearCaseException {
		StringBuffer errorBuf = new StringBuffer();
		// Evaluated before the checkout; if any listed file is not under CM, parent directories
		// are checked out around the file pass and checked in afterwards.
		boolean cleanCheckinNeeded = isGoingToAdd();
		try {
			ActionCheckout checkout = new ActionCheckout(comment, keepDateUnchanged, reserved, noMerge);
			if (cleanCheckinNeeded)
				checkoutDirs(true);
			// checkout files
			applyToList(checkout);
			if (cleanCheckinNeeded)
				checkinDirs();			
		}catch (ClearCaseException ex) {
			String msg = ex.getMessage();
			// Messages matching this check are replaced by the install_extension text with the
			// host, followed by the original message on a new line; any other message is rethrown
			// unchanged.
			if (msg.indexOf("unknown error in VOB") > 0) {
				// handle unknown error
				Iterator iter = m_filteredList.iterator();
				String hostName = Message.fmt("cm.basecm.unknown");
				if (iter.hasNext()) {
					File file = (File) iter.next();
					String viewHost = ClearCase.getInstance().getViewStorageDirHost(file.getPath());
					if (viewHost != null) {
						hostName = viewHost;
					}
				}
				msg = Message.fmt("cm.basecm.install_extension",hostName);
				msg += "\n" + ex.getMessage();
			}
			throw new ClearCaseException(msg);
		} 
	}

	/**
	 * update the view of the files in ClearCase.
	 * @throws ClearCaseException if update is unsuccessful
	 */
	public void update() throws ClearCaseException {
		ActionUpdate update = new ActionUpdate();
		// update the views of all files
		applyToList(update);
	}

	/**
	 * does a checkout if the file needs to be checked out, when ClearCase is installed. 
	 * @param comment
	 * @param nonSelectiveResponseChosen
	 * @param keepDateUnchanged
	 * @throws ClearCaseException
	 */
	public void checkoutIfNecessary(String comment, boolean nonSelectiveResponseChosen, boolean keepDateUnchanged) throws ClearCaseException {
		boolean setState = ClearCase.isClearCaseInstalled();
		StringBuffer errorBuf = new StringBuffer();
		int i = 0;
		// When ClearCase is not installed, no file is touched.
		if (setState) {
			applyToList(new ActionCheckoutIfNecessary(comment, nonSelectiveResponseChosen, keepDateUnchanged));
		}
	}

	public void renameTo(String newName) throws ClearCaseException {
		// Always throws, because the buffer passed in is never empty.
		throwError(new StringBuffer("Rename is not yet implemented by ClearCase functionality"));
	}

	/**
	 * remove the files, depending on the remove type.
	 * For type 1 the parent dirs are checked out before and checked in after the removal.
	 * @param type the remove type
	 * @throws ClearCaseException if check out or check in fails
	 */
	public void remove(int type) throws ClearCaseException {
		try {
			// Type 1 checks out only parent directories already under CM and checks in pending
			// file changes before removing. The directories are checked in after the removal.
			if (type == 1) {
				checkoutDirs(false);
			}

			ActionRemove rmAct = new ActionRemove(type);
			if (type == 3) {
				boolean checkout = true;
				if (this instanceof ScriptCM) {
					checkout = ((ScriptCM)this).isCheckedOutSelf() ? false : true;
				}
				if (checkout)
					applyToList(new ActionCheckoutIfNecessary("", true, false));			
			} else if (type == 1) {
				applyToList(new ActionCheckinIfNecessary(""));
			}
			
			// keep going with the remaining files after a cancel
			m_actionMgr.setKeepGoing(true);
			applyToList(rmAct);

			if (type == 1) {
				checkinDirs();
			} 
		} catch (RationalCMInterruptedException e) {
			if (type == 1) {
				updateDirs();
			}
			throw new RationalCMInterruptedException();
		}
	}


	/**
	 * Applies one action built from the prototype to each listed file that exists; missing files
	 * are skipped. All files share one error buffer that is checked only after the loop. So if the
	 * second of three files fails, the third is still attempted before the single exception is
	 * raised.
	 */
	protected void applyToList(IAction prototype) throws ClearCaseException {
		StringBuffer errorBuf = new StringBuffer();
		if (m_filteredList == null)
			return;		
		Iterator iter = m_filteredList.iterator();
		while(iter.hasNext()) {
			File file = (File) iter.next();
			if (file.exists()) {
				IAction act = prototype.cloneFromPrototype(file.getPath());
				m_actionMgr.apply(act, m_feedback, errorBuf);
			}
		}
		throwError(errorBuf);
	}

	/**
	 * Unlike applyToList, stops at the first file whose apply returns false. It raises the
	 * buffered error if there is any text and otherwise returns false. True means every existing
	 * file was applied, including when no listed file exists.
	 */
	protected boolean applyCanToList(IAction prototype) throws ClearCaseException {
		StringBuffer errorBuf = new StringBuffer();
		if (m_filteredList == null)
			return false;		
		Iterator iter = m_filteredList.iterator();
		while(iter.hasNext()) {
			File file = (File) iter.next();
			if (file.exists()) {
				prototype = prototype.cloneFromPrototype(file.getPath());
				if (!m_actionMgr.apply(prototype, m_feedback, errorBuf)) {
					throwError(errorBuf);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * An empty buffer means success and returns quietly; any text becomes the exception message.
	 */
	protected void throwError(StringBuffer errorBuf) throws ClearCaseException {
		String errMsg = new String(errorBuf);
		if (errMsg.length() > 0) {
			throw new ClearCaseException(errMsg);
		}
	}
    
	protected boolean getIsReserved(String path) {
		// Returns true only for the self-reserved bit, so a self checkout that is unreserved gives
		// false.
		ClearCaseState state = ClearCase.getInstance().getState(path);
		boolean bRet = false;
		if (state.isCheckedOutSelfReserved()) 
			bRet = true;
		return bRet;
	}

	/*
	 * return true if one of the listed files is not under CM yet
	 */
	protected boolean isGoingToAdd() {
		if (m_filteredList == null)
			return false;		
		// Stops at the first file not under CM. When ClearCase is not installed, getState reports
		// not under CM, so any non-empty list counts as going to add.
		Iterator iter = m_filteredList.iterator();
		while(iter.hasNext()) {
			File file = (File) iter.next();
			String filePath = file.getPath();
			ClearCaseState state = ClearCase.getInstance().getState(filePath);
			if (state.isUnderCM() == false)
				return true;
		}
		return false;
	}

	/*
	 * return true if one of the listed files is an empty verification point
	 */
	protected boolean isGoingToRemove() {
		if (m_filteredList == null)
			return false;
		Iterator iter = m_filteredList.iterator();
		while(iter.hasNext()) {
			File file = (File) iter.next();
			String filePath = file.getPath();
			int extType = FileManager.getFileType(FileManager.getFileSuffix(filePath));
			// File.length is 0 for a missing file as well, so a missing verification point also
			// counts.
			if (file.length() == 0 && extType == FileManager.VERIFICATION_POINT)
				return true;
		}
		return false;
	}
     

}
