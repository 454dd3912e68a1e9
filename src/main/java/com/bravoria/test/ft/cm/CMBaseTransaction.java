/*
 * Runs ClearCase operations over a filtered list of files by cloning a prototype IAction for each
 * path and passing every clone to one shared ActionMgr. The ActionMgr writes error text into a
 * buffer, which throwErrorIfNecessary turns into a ClearCaseException. Operations that add or
 * remove elements first check out the parent directories (checkoutDirs fills m_dirList), then act
 * on the files, then merge and check those directories back in. So checkoutDirs must run before
 * checkinDirs or updateDirs. ClearCaseException is unchecked, since checkinForRmname calls
 * checkoutDirs without declaring it.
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

public class CMBaseTransaction implements ICMTransaction
{

	// parent directories of the filtered list, filled by checkoutDirs()
	HashSet m_dirList = null;

	/**
	 * One ActionMgr applies every cloned action of this transaction, so setKeepGoing(true) from
	 * remove stays set on it for later calls.
	 */
	ActionMgr m_actionMgr;

	/**
	 * The files the operations act on. When null, applyToList does nothing and isGoingToAdd,
	 * isGoingToRemove and isHijacked return false.
	 */
	FileLinkedList m_filteredList;

	IActionMonitor m_feedback;

	boolean m_bUpdatedContents = false;

	static FtDebug m_debug = new FtDebug("cm");

	// on checkin, we want to know if we keep the files checked out
	// (1 = reserved, 2 = unreserved)
	int m_nKeepCheckedOutHow = 2;

	/**
	 * Default Constructor
	 */
	public CMBaseTransaction()
	{
		m_actionMgr = new ActionMgr();

		m_filteredList = null;
		m_feedback = new NullActionMonitor();

	}

	public CMBaseTransaction(FileLinkedList fll)
	{
		m_actionMgr = new ActionMgr();

		m_filteredList = fll;
		// m_feedback is always null at this point, so this constructor always reports to a
		// NullActionMonitor.
		if (m_feedback == null)
		{
			m_feedback = new NullActionMonitor();
		}

	}

	public CMBaseTransaction(IActionMonitor m)
	{
		m_actionMgr = new ActionMgr();

		m_filteredList = null;
		m_feedback = m;
		if (m_feedback == null)
		{
			m_feedback = new NullActionMonitor();
		}

	}

	/**
	 * Copies the set's File objects into a new list in the set's iteration order; hs must not be
	 * null.
	 */
	public CMBaseTransaction(HashSet hs, IActionMonitor feedback)
	{
		m_feedback = feedback;
		if (m_feedback == null)
		{
			m_feedback = new NullActionMonitor();
		}
		Iterator iter = hs.iterator();
		m_filteredList = new FileLinkedList();

		while (iter.hasNext())
		{
			File f = (File) iter.next();
			m_filteredList.add(f);
		}

		m_actionMgr = new ActionMgr();

	}

	public CMBaseTransaction(FileLinkedList fll, IActionMonitor feedback)
	{
		m_filteredList = fll;
		m_feedback = feedback;

		if (m_feedback == null)
		{
			m_feedback = new NullActionMonitor();
		}

		m_actionMgr = new ActionMgr();

	}

	public void stopCheckin() throws ClearCaseException
	{
		m_actionMgr.cancel(null, m_feedback);
	}

	public void mergeIfNecessary() throws ClearCaseException
	{
		// derived classes need to implement this
	}

	public boolean didUpdateContents()
	{
		return m_bUpdatedContents;
	}


	public void setFilteredList(FileLinkedList fll)
	{
		m_filteredList = fll;
	}


	/**
	 * checkout the parent dirs of the elements in the current filtered list,
	 * not the elements themselves
	 * build up buffer of strings which have error info
	 */
	protected void checkoutDirs(boolean bCheckoutAll) throws ClearCaseException
	{
		IAction co;
		StringBuffer errorBuff = new StringBuffer();
		// m_dirList is reset before the null check, so after an early return checkinDirs and
		// updateDirs see an empty set rather than earlier directories.
		m_dirList = new HashSet();

		// if we are not going to filter but setFilteredList never called
		// just return
		if (m_filteredList == null)
			return;

		Iterator iterFilteredList = m_filteredList.iterator();

		while (iterFilteredList.hasNext())
		{
			File f = (File) iterFilteredList.next();
			String parentDir = f.getParent();

			// With bCheckoutAll false, only parent dirs already under CM are collected. The
			// HashSet drops duplicates, so two files in /a give a single checkout of /a.
			if (ClearCase.getInstance().getState(parentDir).isUnderCM() || bCheckoutAll)
				m_dirList.add(new File(parentDir));
		}

		// apply the base checkout to the new path
		co = new ActionCheckout("", false, false, false, true);
		Iterator iterDirList = m_dirList.iterator();

		while (iterDirList.hasNext())
		{
			File file = (File) iterDirList.next();
			IAction myCO = co.cloneFromPrototype(file.getPath());

			// Unlike applyToList, the error is thrown right after the first failing directory, so
			// later directories are not checked out.
			m_actionMgr.apply(myCO, m_feedback, errorBuff);

			throwErrorIfNecessary(errorBuff);
		}

	}

	protected void checkinDirs() throws ClearCaseException
	{
		IAction mifn, ci;
		mifn = new ActionMergeIfNecessary();
		ci = new ActionCheckin("");
		Iterator iterDirList;
		StringBuffer errorBuff = new StringBuffer();

		// Needs m_dirList from an earlier checkoutDirs. Every directory gets
		// ActionMergeIfNecessary before any is checked in, and the first error stops the loop.
		iterDirList = m_dirList.iterator();
		while (iterDirList.hasNext())
		{
			File file = (File) iterDirList.next();
			IAction myMIFN = mifn.cloneFromPrototype(file.getPath());

			m_actionMgr.apply(myMIFN, m_feedback, errorBuff);

			// make sure we don't continue
			throwErrorIfNecessary(errorBuff);
		}

		iterDirList = m_dirList.iterator();
		while (iterDirList.hasNext())
		{
			File file = (File) iterDirList.next();
			IAction myCI = ci.cloneFromPrototype(file.getPath());

			m_actionMgr.apply(myCI, m_feedback, errorBuff);

			throwErrorIfNecessary(errorBuff);
		}

	}

	/**
	 * Used by remove on interruption, updating the collected directories instead of checking them
	 * in.
	 */
	protected void updateDirs() throws ClearCaseException
	{
		IAction update;
		update = new ActionUpdate();
		IAction myUpdate;
		Iterator iterDirList;
		StringBuffer errorBuff = new StringBuffer();

		iterDirList = m_dirList.iterator();
		while (iterDirList.hasNext())
		{
			File file = (File) iterDirList.next();
			myUpdate = update.cloneFromPrototype(file.getPath());

			m_actionMgr.apply(myUpdate, m_feedback, errorBuff);

			// make sure we don't continue
			throwErrorIfNecessary(errorBuff);
		}
	}

	public boolean isUnderCM()
	{
		return false;
	}


	public void addToClearCase(String sComment, boolean bKeepCheckedOut, boolean bKeepReserved) throws ClearCaseException
	{
		// need to checkout the parent dirs
		checkoutDirs(true);

		// A failure while adding goes through handleNoTypeManagerException, which always throws,
		// so the directories are checked in before it is called.
		try
		{
			applyToList(new ActionAddToClearCase(sComment));
		} catch (ClearCaseException e)
		{
			try
			{
				checkinDirs();
			} finally
			{
				handleNoTypeManagerException(e);
			}
		}

		checkinDirs();
		m_actionMgr.clear();

		// Each added file then gets an ActionCheckout with bCheckForElemType false, bKeepReserved
		// as the reserve flag and bCheckin true.
		if (bKeepCheckedOut)
		{
			boolean bCheckForElemType = false;
			boolean bCheckin = true;

			applyToList(new ActionCheckout("", bCheckForElemType, false, bKeepReserved, bCheckin));
		}

	}


	void removeMapStateIfNecessary(String filePath)
	{
		// For object map files, local or shared, the object map state is deleted under the file's path relative
		// to the datastore. For example, datastore "/ds" and file "/ds/m/x" give "m/x", so
		// filePath must lie under the datastore path.
		int fileCategory = FileManager.getFileType(FileManager.getFileSuffix(filePath));


		if (fileCategory == FileManager.LOCAL_OBJECT_MAP || fileCategory == FileManager.OBJECT_MAP)
		{
			String dstorePath = DatastoreDefinition.getDatastorePathForFile(new File(filePath));
			ObjectMap.deleteObjectMapState(dstorePath, filePath.substring(dstorePath.length() + 1, filePath.length()));
		}
	}

	/**
	 * 1 if the first file is checked out reserved by the current user, otherwise 2
	 */
	protected int figureKeepCheckedOutHow()
	{
		// An empty list also yields 2; m_filteredList must not be null here.
		Iterator iterList = m_filteredList.iterator();

		if (iterList.hasNext())
		{
			File myFile = (File) iterList.next();
			boolean isReserved = getIsReserved(myFile.getAbsolutePath());

			if (isReserved)
				return 1;
			else
				return 2;
		}

		return 2;
	}

	public void checkIn(String comment, boolean bKeep) throws ClearCaseException
	{
		checkIn(comment, bKeep, false);
	}
	
	/**
	 * As checkIn(comment, bKeep, recursive), the file kept checked out being reserved when
	 * bReserved is true and unreserved otherwise.
	 */
	public void checkIn(String comment, boolean bKeep, boolean bReserved, boolean recursive) throws ClearCaseException
	{
		m_nKeepCheckedOutHow = bReserved ? 1 : 2;
		checkIn(comment, bKeep, recursive);
	}

	public void checkIn(String comment, boolean bKeep, boolean recursive) throws ClearCaseException
	{
		ActionCheckin ci;
		ci = new ActionCheckin(comment);

		// Parent dirs are checked out only when some file is not yet under CM or is an empty
		// type-6 file, and in that case they are checked in at the end.
		boolean bNeedCheckoutDirs = isGoingToAdd() || isGoingToRemove();

		if (bNeedCheckoutDirs)
		{
			// need to checkout the parent dirs
			checkoutDirs(true);
		}

		applyToList(ci);

		// filter(6) is applied to m_filteredList itself, so the keep checkout below and every
		// later call see its result.
		if (recursive)
			m_filteredList.filter(6);

		if (bKeep)
		{
			// restate our preferences
			boolean bCheckForElemType = false;
			boolean bReserve = false;
			boolean bCheckin = true;

			// Only exactly 1 reserves; any other value, including the default 2, leaves the new
			// checkout unreserved.
			if (m_nKeepCheckedOutHow == 1)
				bReserve = true;

			applyToList(new ActionCheckout("", bCheckForElemType, false, bReserve, bCheckin));
		}

		if (bNeedCheckoutDirs)
		{
			checkinDirs();
		}
	}

	private void handleNoTypeManagerException(ClearCaseException e) throws ClearCaseException
	{
		// check for no type manager
		String sStr = e.toString();
		// Looks for "rftmap", and failing that "Unknown", in the exception text; only a match
		// after position 0 counts. On a match, the new message puts the view storage host of the
		// first listed file (or the "cm.basecm.unknown" text when none is found) ahead of the
		// original error. The method always throws.
		int eindex = sStr.indexOf("rftmap");
		if (eindex == -1)
		{
			eindex = sStr.indexOf("Unknown");
		}

		if (eindex > 0)
		{
			Iterator iter = m_filteredList.iterator();
			String ds = Message.fmt("cm.basecm.unknown");

			if (iter.hasNext())
			{
				File f = (File) iter.next();
				String tempDS = ClearCase.getInstance().getViewStorageDirHost(f.getPath());

				if (tempDS != null)
					ds = tempDS;
			}

			String sNStr = Message.fmt("cm.basecm.install_extension", ds);

			sStr = sNStr + "\n" + e.toString();
		}

		throw new ClearCaseException(sStr);
	}


	public void checkOut(String comment, boolean bHijack, boolean bReserve, boolean bKeep) throws ClearCaseException
	{
		boolean bNeedCheckoutDirs = false;
		boolean bIsHijacked;
		boolean bCheckout = true;

		bNeedCheckoutDirs = isGoingToAdd();

		try
		{

			bIsHijacked = isHijacked();

			// bCheckout is true only when hijacking is not requested and some listed file is
			// already hijacked. For example, bHijack false with one hijacked file gives true,
			// while bHijack true always gives false.
			if (!bHijack && bIsHijacked)
			{
				bCheckout = true;
			} else
			{
				bCheckout = false;
			}

			ActionCheckout co = new ActionCheckout(comment, bHijack, bCheckout, bReserve, bKeep);

			// elements not yet under cm need their parent dirs checked out
			if (bNeedCheckoutDirs)
			{
				checkoutDirs(true);
			}

			try
			{
				applyToList(co);
			} catch (ClearCaseException e)
			{
				if (bNeedCheckoutDirs)
				{
					try
					{
						checkinDirs();
					} catch (ClearCaseException e2)
					{
						// the original error is the one reported
					}
				}
				throw e;
			}

			if (bNeedCheckoutDirs)
			{
				checkinDirs();
			}
		} catch (ClearCaseException e)
		{
			handleNoTypeManagerException(e);
		}
	}


	public void update() throws ClearCaseException
	{
		applyToList(new ActionUpdate());
	}


	public void checkoutIfNecessary(String comment, boolean bHijack, boolean bKeep) throws ClearCaseException
	{
		ActionCheckoutIfNecessary co;
		boolean bIsHijacked;
		boolean bCheckout = false;

		// Without ClearCase nothing is checked out, but the IDE folders are still refreshed.
		if (ClearCase.isClearCaseInstalled())
		{

			bIsHijacked = isHijacked();

			if (!bHijack && bIsHijacked)
			{
				bCheckout = true;
			} else
			{
				bCheckout = false;
			}

			co = new ActionCheckoutIfNecessary(comment, bHijack, bCheckout, bKeep);

			applyToList(co);
		}

		refreshSourceCodeControlStatus();
	}


	protected void refreshSourceCodeControlStatus()
	{
		// Refreshes each distinct parent folder once, if an IDE client is connected. A failure for
		// one folder is swallowed so the rest are still refreshed. Without a file list nothing is
		// refreshed.
		IRational_ide client = rational_ft_impl.getIDEClient();
		if (client != null && m_filteredList != null)
		{
			HashSet hs = new HashSet();

			Iterator iterFilteredList = m_filteredList.iterator();

			while (iterFilteredList.hasNext())
			{
				File f = (File) iterFilteredList.next();
				String parentDir = f.getParent();
				hs.add(parentDir);
			}
			Iterator iterDirList = hs.iterator();
			// refresh each folder
			while (iterDirList.hasNext())
			{
				try
				{
					client.refreshFolder((String) iterDirList.next());
				} catch (Exception e)
				{
				}
			}
		}

	}


	protected void checkoutForMarkForRmname()
	{
		boolean bNeedCheckoutDirs = false;
		// A script transaction already checked out by this user skips this step. Every other case
		// applies ActionCheckoutIfNecessary with bHijack true, bCheckout false and bKeep false.
		if (this instanceof CMScriptTransaction)
		{
			CMScriptTransaction cms = (CMScriptTransaction) this;
			bNeedCheckoutDirs = (!cms.isCheckedOutSelf());
		} else
		{
			bNeedCheckoutDirs = true;
		}
		if (bNeedCheckoutDirs)
		{
			boolean bHijack = true;
			boolean bCheckout = false;
			boolean bKeep = false;

			applyToList(new ActionCheckoutIfNecessary("", bHijack, bCheckout, bKeep));
		}
	}


	protected void checkinForRmname()
	{
		// If the checkin fails, checkoutDirs(false) runs again and rebuilds m_dirList. Every
		// listed file is then unchecked out and its latest keep file deleted, and errors from that
		// rollback are ignored. A failure inside checkoutDirs itself still propagates.
		boolean bCheckinFailed = false;
		try
		{
			applyToList(new ActionCheckinIfNecessary(""));
		} catch (ClearCaseException e)
		{
			checkoutDirs(false);
			bCheckinFailed = true; // indicate that we have to undo stuff
		}

		try
		{
			if (bCheckinFailed)
			{
				applyToList(new ActionUncheckout());
				applyToList(new ActionUncheckoutCleanup());
			}
		} catch (ClearCaseException e1)
		{
			// ignored
		}

	}

	/**
	 * For nType 1: check out the parent dirs under CM, check in the files where necessary, remove
	 * with keep-going on, then check the dirs in. For nType 3: check the files out where necessary
	 * before removing. The StateCache is enabled only for this call and disabled in finally, even
	 * on failure.
	 */
	public void remove(int nType) throws ClearCaseException
	{
		try
		{
			StateCache.getInstance().enable();

			if (nType == 1)
				checkoutDirs(false);

			if (nType == 3)
				checkoutForMarkForRmname();
			else if (nType == 1)
			{
				checkinForRmname();
			}

			// keep going when an element fails
			m_actionMgr.setKeepGoing(true);


			applyToList(new ActionRemove(nType));

			if (nType == 1)
				checkinDirs();

		} catch (RationalCMInterruptedException e)
		{
			// on interruption, update the parent dirs instead of checking them in
			if (nType == 1)
				updateDirs();

			throw new RationalCMInterruptedException();
		} finally
		{

			StateCache.getInstance().disable();
		}
	}

	protected void applyToList(FileLinkedList fll, IAction a) throws ClearCaseException
	{
		if (fll == null)
			return;
		Iterator iterFilteredList = fll.iterator();
		StringBuffer errorBuff = new StringBuffer();

		while (iterFilteredList.hasNext())
		{
			File file = (File) iterFilteredList.next();
		
			// Missing files are skipped except for uncheckout and remove actions, which act on
			// absent paths too. Errors from all files are gathered and thrown together once after
			// the loop.
			if (file.exists() || (a instanceof ActionUncheckout) || (a instanceof ActionRemove))
			{
				IAction myAction = a.cloneFromPrototype(file.getPath());
				m_actionMgr.apply(myAction, m_feedback, errorBuff);
			}
		}

		throwErrorIfNecessary(errorBuff);
	}

	protected void applyToList(IAction a) throws ClearCaseException
	{
		applyToList(m_filteredList, a);
	}

	protected void throwErrorIfNecessary(StringBuffer errorBuff) throws ClearCaseException
	{
		// An empty buffer throws nothing; otherwise the whole collected text becomes one
		// exception.
		String error = new String(errorBuff);
		if (error.length() > 0)
			throw new ClearCaseException(error);
	}


	protected boolean getIsReserved(String filePath)
	{
		ClearCaseState cuucm = ClearCase.getInstance().getState(filePath);
		boolean isReserved = false;

		if (cuucm.isCheckedOutSelfReserved())
		{
			isReserved = true;
		}

		return isReserved;
	}


	/**
	 * iterate through a list of files to be operated on and determine if any one of
	 * the files in that list is not yet under cm.
	 */
	protected boolean isGoingToAdd()
	{
		if (m_filteredList == null)
			return false;

		Iterator myIter = m_filteredList.iterator();
		while (myIter.hasNext())
		{
			File file = (File) myIter.next();
			ClearCaseState cuucm = ClearCase.getInstance().getState(file.getPath());
			if (!cuucm.isUnderCM())
				return true;
		}

		return false;
	}

	/**
	 * iterate through a list of files to be operated on and determine if any one of
	 * the files in that list is an empty verification point file.
	 */
	protected boolean isGoingToRemove()
	{
		if (m_filteredList == null)
			return false;

		Iterator myIter = m_filteredList.iterator();
		while (myIter.hasNext())
		{
			File file = (File) myIter.next();

			int fileType = FileManager.getFileType(FileManager.getFileSuffix(file.getPath()));

			// File.length() is 0 for a missing file as well, so a deleted verification point file also counts.
			long length = file.length();

			if (length == 0 && fileType == FileManager.VERIFICATION_POINT)
				return true;
		}

		return false;
	}

	public void checkinIfNecessary(String sComment) throws ClearCaseException
	{
		applyToList(new ActionCheckinIfNecessary(sComment, null));
	}

	public void checkinIfNecessary(String sComment, ClearCaseState cCaseState) throws ClearCaseException
	{
		// cCaseState could be null
		applyToList(new ActionCheckinIfNecessary(sComment, cCaseState));
	}

	protected boolean isHijacked()
	{
		if (m_filteredList == null)
			return false;

		Iterator iterFilteredList = m_filteredList.iterator();
		StringBuffer buff = new StringBuffer();

		while (iterFilteredList.hasNext())
		{
			File file = (File) iterFilteredList.next();

			// Returns true on the first hijacked file, so one hijacked file among many marks the
			// whole list.
			ClearCaseState state = ClearCase.getInstance().getState(file.getPath());

			if (state.isHijacked())
			{
				return true;
			}
		}

		return false;
	}


	public void uncheckOut(boolean keepLocal) throws ClearCaseException
	{
	}

	public void renameTo(String pathname)
	{
	}
}
