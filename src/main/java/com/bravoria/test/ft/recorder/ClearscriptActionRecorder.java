/*
 * The action recorder of a clearscript (manual test) recording. The test-management adapter
 * sends it the title of its browser window (the manual test assistant), which the recorder looks
 * up among the top-level windows and keeps, so that window can be told apart from the
 * application under test.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;

public class ClearscriptActionRecorder {

	private static FtDebug debug = new FtDebug("ClearscriptActionRecorder");

	/** The recorder of the clearscript recording now running, or null. */
	private static ClearscriptActionRecorder instance = null;

	private Window mtaBrowserWindow = null;

	public ClearscriptActionRecorder() {
		instance = this;
	}

	public static ClearscriptActionRecorder getInstance() {
		return instance;
	}

	/**
	 * Looks up the top-level window captioned qmBrowserTitle; it stays unknown (null) when no
	 * window has that caption.
	 */
	public void findMTABrowserWindow(String qmBrowserTitle) {
		mtaBrowserWindow = UiUtil.getWindowWithCaption(qmBrowserTitle);
		debug.debug("ClearscriptActionRecorder: MTA browser window " + (mtaBrowserWindow != null ? "found" : "not found"));
	}

	public Window getMTABrowserWindow() {
		return mtaBrowserWindow;
	}
}
