/*
 * Declares four detail levels, a getter for a detail level, message methods for three levels and a
 * cancellation check for running actions.
 */
package com.bravoria.test.ft.script.impl;

public interface IActionMonitor {
	/**
	 * Levels rise from no detail at 0 to verbose at 3.
	 */
	public final static int NO_DETAIL = 0;
	public final static int ACTION_DETAIL = 1;
	public final static int HIGHLEVEL_DETAIL = 2;
	public final static int VERBOSE_DETAIL = 3;
	
	public int getDetailLevel();
	public void action(String message);
	public void highLevel(String message);
	public void verbose(String message);
	public void checkCancel();
}
