package com.bravoria.test.ft.wswplugin.cm;

import java.util.Timer;

/**
 * The background timer on which ClearCase flushes its state cache while the plug-in runs; its
 * thread is a daemon, so it never keeps the workbench alive.
 */
public class ClearCaseTimer extends Timer {

	public ClearCaseTimer() {
		super("ClearCaseTimer", true); //$NON-NLS-1$
	}
}
