/*
 * Wraps the native ClearCase calls in a lazily created singleton and keeps StateCache in step with
 * them. Each mutating method runs the native operation first. Only if it returns without throwing,
 * and the path is already cached, is the matching change applied to that cached ClearCaseState.
 * getState answers from the cache and queries the native side only on a miss. Whether ClearCase is
 * usable is decided once, by loading the rtclearcaseif library and asking for the install path;
 * without it, getState reports not under CM and merge and listFiles do nothing.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Call in to the clearcase native methods and keep the state cache up to date.
 * */
public class ClearCase extends ClearCaseAPI {

	/* state constants */
	public static final int STATE_NOT_IN_VIEW = 0;
	public static final int STATE_NOT_UNDER_CM = 1;
	public static final int STATE_UNDER_CM = 2;
	public static final int STATE_CHECKED_OUT = 3;
	private StateCache m_cache;

	static FtDebug m_debug = new FtDebug("cm");
    
	/**
	 * Set to false on the first isClearCaseInstalled call before any check runs, so a failed
	 * library load or a missing path is never retried.
	 */
	static boolean m_bFirst = true;
	static boolean m_bInstalled = false;

	public void checkout(
		String path,
		String comments,
		boolean ndate,
		boolean reserve,
		boolean unres,
		boolean omerge)
		throws ClearCaseException {

		// If the native checkout throws, the cache below is left unchanged.
		super.checkout(path, comments, ndate, reserve, unres, omerge);
		StateCache cache = StateCache.getInstance();
		ClearCaseState ccState = cache.getState(path);
		// A path that is not yet cached stays uncached; the next getState queries the native side
		// and picks up the new state.
		if (ccState != null) {
			ccState.checkout(reserve);
			cache.add(path, ccState);
		}
	}

	public void checkin(String path, String comments)
		throws ClearCaseException {

		super.checkin(path, comments);
		StateCache cache = StateCache.getInstance();
		ClearCaseState ccState = cache.getState(path);
		if (ccState != null) {
			ccState.checkin();
			cache.add(path, ccState);
		}
	}

	public void uncheckout(String path) throws ClearCaseException {

		super.uncheckout(path);
		StateCache cache = StateCache.getInstance();
		ClearCaseState ccState = cache.getState(path);
		if (ccState != null) {
			ccState.uncheckout();
			cache.add(path, ccState);
		}
	}

	public void reserveCheckout(String path) throws ClearCaseException {

		super.reserveCheckout(path);
		StateCache cache = StateCache.getInstance();
		ClearCaseState ccState = cache.getState(path);
		if (ccState != null) {
			ccState.reserveCheckout();
			cache.add(path, ccState);
		}
	}

	public void unreserveCheckout(String path) throws ClearCaseException {

		super.unreserveCheckout(path);
		StateCache cache = StateCache.getInstance();
		ClearCaseState ccState = cache.getState(path);
		if (ccState != null) {
			ccState.unreserveCheckout();
			cache.add(path, ccState);
		}
	}

	public void rmname(String path) throws ClearCaseException {

		super.rmname(path);
		StateCache cache = StateCache.getInstance();
		ClearCaseState ccState = cache.getState(path);
		if (ccState != null) {
			ccState.rmname();
			cache.add(path, ccState);
		}
	}

	public void rename(String oldpath, String newpath)
		throws ClearCaseException {

		super.rename(oldpath, newpath);
		StateCache cache = StateCache.getInstance();
		ClearCaseState ccState = cache.getState(oldpath);
		// Only the old path's entry changes, to not under CM; the new path has no entry until
		// getState queries it.
		if (ccState != null) {
			ccState.rename();
			cache.add(oldpath, ccState);
		}
	}

	/**
	 * Created on the first call; when ClearCase is installed, the constructor loads the native
	 * library and resets CheckinState to MERGE_NOT_NEEDED.
	 */
	public static ClearCase getInstance() {
		if (m_clearCaseInstance != null) {
			return m_clearCaseInstance;
		}
		m_clearCaseInstance = new ClearCase();
		return m_clearCaseInstance;
	}

	protected ClearCase() {
		try {
			if (isClearCaseInstalled()) {
				LoadNative.load("rtclearcaseif", "dll");
				CheckinState.getInstance().setState(
					CheckinState.MERGE_NOT_NEEDED);
			}
		} catch (Exception err) {
			m_debug.warning("cm: clearcase is not installed. There is no path");
		}
	}

	private static ClearCase m_clearCaseInstance;

	public void addElementToClearCase(
		String path,
		String login,
		String comment)
		throws ClearCaseException {

		super.addElementToClearCase(path, login, comment);
		StateCache cache = StateCache.getInstance();
		ClearCaseState ccState = cache.getState(path);
		if (ccState != null) {
			ccState.add();
			cache.add(path, ccState);
		}
	}

	public ClearCaseState getState(String path) {
		if (isClearCaseInstalled() == false)
			return new ClearCaseState(STATE_NOT_UNDER_CM);

		StateCache cache = StateCache.getInstance();
		ClearCaseState ccState = cache.getState(path);
		if (ccState != null) 
			return ccState;

		int state = getStateInternal(path);
		ccState = new ClearCaseState(state);
		cache.add(path, ccState);
		return ccState;
	}
	/**
	 * merges the element and records the merge in the checkin state
	 */
	public void merge(String filename, boolean logit)
		throws ClearCaseException {
		if (isClearCaseInstalled()) {
			super.merge(filename, logit);
			// Recorded only after the native merge returns; a merge that throws leaves the checkin
			// state as it was.
			CheckinState.getInstance().setState(CheckinState.MERGED);
		}
	}

	/**
	 * As merge(filename, logit); the merge tool that resolves conflicts is the one the CM client
	 * is set up with, graphical or not.
	 */
	public void merge(String filename, boolean logit, boolean graphical)
		throws ClearCaseException {
		merge(filename, logit);
	}

	public boolean isFileUnderCM(String path) {
		return getState(path).isUnderCM();
	}

	/**
	 * Whether the element's version in the view is not the latest one of its branch.
	 */
	public boolean isDifferentFromLatest(String path) throws ClearCaseException {
		return !isLatest(path);
	}

	/**
	 * Whether the element's model is shared by several streams; base ClearCase has no streams.
	 */
	public boolean isModelMultiStream(String path) {
		return false;
	}

	/**
	 * Renames the file in the file system only, outside CM.
	 */
	public boolean renameFileSystem(String oldPath, String newPath) {
		return new java.io.File(oldPath).renameTo(new java.io.File(newPath));
	}

	public static boolean isClearCaseInstalled() {
		if (m_bFirst) {
			m_bFirst = false;
			try {
				// A missing library shows up as UnsatisfiedLinkError and means not installed; a
				// null install path below means the same.
				LoadNative.load("rtclearcaseif", "dll");
			} catch (UnsatisfiedLinkError e) {
				m_debug.warning("cm: Unable to load rtcleracaseif.dll");
				return(m_bInstalled = false);
			}
			String path = getClearCasePath();
			if (path == null) {
				m_debug.warning(
					"cm: clearcase is not installed. There is no path");
				return(m_bInstalled = false);
			}
			m_bInstalled = true;
		}
		return m_bInstalled;
	}

	/**
	 * The kind of source control in use: 1 for the installed ClearCase client, 0 for none.
	 */
	public static int GetCMType() {
		return isClearCaseInstalled() ? 1 : 0;
	}

	/**
	 * The timer flushes the state cache every ten seconds, so cached states never outlive a change
	 * made outside the program for long.
	 */
	public void setTimer(java.util.Timer timer) {
		timer.schedule(new java.util.TimerTask() {
			public void run() {
				StateCache.getInstance().flush();
			}
		}, 10000, 10000);
	}

	/**
	 * True when the rational_ft.cm.testing_unix property asks Windows to behave as the Unix client.
	 */
	public static boolean testingUnix() {
		return Boolean.getBoolean("rational_ft.cm.testing_unix");
	}

	/**
	 * Lists the files of a folder under ClearCase that the filter accepts;
	 * returns null if there are none
	 */

	public String[] listFiles(String folder, FilenameFilter filter)
		throws ClearCaseException {
		if (isClearCaseInstalled() == false)
			return null;

		String[] list = super.listFilesInternal(folder);
		ArrayList sList = new ArrayList(20);

		for (int j = 0; j < list.length; j++) {
			File f = new File(list[j]);
			if (filter != null) {
				File dir = new File(folder);
				// The filter receives the folder as the directory and only the last name part of
				// each returned path, as File.listFiles would pass them.
				if (filter.accept(dir, f.getName()) == true) {
					sList.add(list[j]);
				}
			} else {
				sList.add(list[j]);
			}
		}

		// Returns null, never an empty array, when nothing is listed or the filter rejects
		// everything; for example, three entries all rejected give null.
		if (sList.size() > 0) {
			String[] finalList = new String[sList.size()];
			for (int k = 0; k < finalList.length; k++) {
				finalList[k] = (String) sList.get(k);
			}
			return finalList;
		}
		return null;

	}
}
