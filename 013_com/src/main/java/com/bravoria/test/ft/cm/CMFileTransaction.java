/*
 * Runs configuration-management actions on a single file path. Every constructor stores the path
 * and calls initList, so the inherited applyToList calls act on that one file. State queries ask
 * ClearCase for the path's state, and they return false when ClearCase is not installed. A kept
 * uncheckout and a rename change which file the path names, so they either rebuild the list or
 * point the content update at the new file.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public class CMFileTransaction extends CMBaseTransaction implements ICMTransaction {
	String		m_sPath;	
	
	/**
	 * The list holds a File built from m_sPath at call time, so this must run again whenever
	 * m_sPath changes.
	 */
	void initList(){
		FileLinkedList list = new FileLinkedList();
		list.add(new File(m_sPath));
		setFilteredList(list);		
	}
	
	public CMFileTransaction(String filePath) {
		super();
		m_sPath = filePath;
		initList();
	}
	
	public CMFileTransaction(File file){
		super();
		m_sPath = file.getPath();
		initList();
	}
	
	public CMFileTransaction(File file, IActionMonitor actionMonitor){
		super(actionMonitor);
		m_sPath = file.getPath();
		initList();
	}
	
	public CMFileTransaction(String filePath, IActionMonitor actionMonitor){
		super(actionMonitor);
		m_sPath = filePath;
		initList();		
		
		FtDebug debug = new FtDebug("cm");
		if (FtDebug.DEBUG) debug.debug("create " + m_sPath);	
	}
	
	
	public boolean isUnderCM() {
		if(!ClearCase.isClearCaseInstalled())
			return false;
			
		ClearCaseState state = ClearCase.getInstance().getState(m_sPath);
		return state.isUnderCM();
	}
	
	public boolean isCheckedOutSelf() {
		if(!ClearCase.isClearCaseInstalled())
			return false;
			
		ClearCaseState state = ClearCase.getInstance().getState(m_sPath);
		return state.isCheckedOutSelf();		
	}
	
	public void uncheckOut(boolean keep) throws ClearCaseException {
		IAction uncheckoutAction = new ActionUncheckout();
		IAction cleanupAction = new ActionUncheckoutCleanup();
		
		// Both branches start after the uncheckout; the cleanup action built above is used only
		// when keep is false.
		applyToList(uncheckoutAction);
	
		if (keep) {
			// use the name from the latest keep file
			String oldName = new File(m_sPath).getName();
			FileEx f = new FileEx(m_sPath);
			File keepFile = f.getLatestKeepFile();
			String keepName = new File(keepFile.getPath()).getName();
			// The transaction now follows the keep file. For example, if the path were d/a.txt and
			// the latest keep file were d/a.txt.keep, then the update below replaces a.txt with
			// a.txt.keep inside that file.
			m_sPath = keepFile.getPath();
			initList();
			applyToList(new ActionUpdateContents(oldName, keepName, null));
		} else
			applyToList(cleanupAction);
	}
	
	public void mergeIfNecessary() throws ClearCaseException {	
		try{
			m_nKeepCheckedOutHow  = figureKeepCheckedOutHow();
			applyToList(new ActionMergeIfNecessary());
			removeMapStateIfNecessary(m_sPath);
		}
		catch (RationalCMInterruptedException interruptedException){
			String interruptedMsg = Message.fmt("cmfiletransaction.basecm.merge");
			if (interruptedException != null)
				interruptedMsg = interruptedMsg + " " + interruptedException.toString();
			throw new RationalCMInterruptedException(interruptedMsg);
		}
	}
	
	public void renameTo(String name) throws ClearCaseException {
		StringBuffer sws = new StringBuffer();				
		// The state is read after the checkout, and directories are checked out and in only when
		// the file is under CM, so the two calls stay paired.
		applyToList(new ActionCheckoutIfNecessary("", true, false, false));
		
		String oldName = new File(m_sPath).getName();
		ClearCaseState state = ClearCase.getInstance().getState(m_sPath);
		boolean underCM = state.isUnderCM();
		
		if (underCM) checkoutDirs(false);
		try {
		applyToList(new ActionCanRename(oldName, name));
		
		ActionRename actionRename = new ActionRename(oldName, name);
		applyToList(actionRename);	
		
		// m_sPath still names the old file here, so the content update targets the path computed
		// for the renamed file.
		String newFileName = actionRename.getNewPath(m_sPath, oldName, name);
		
		IAction actionUpdateContents = new ActionUpdateContents(oldName, name, null);
		((ActionUpdateContents)actionUpdateContents).setFile(new File(newFileName));
		
		// Errors from the update go into sws and are raised before the directories are checked
		// back in.
		m_actionMgr.apply(actionUpdateContents, m_feedback, sws);
		throwErrorIfNecessary(sws);
		} finally {
			if (underCM) checkinDirs();
		}
	}
	

}
