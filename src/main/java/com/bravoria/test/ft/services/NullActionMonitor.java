/*
 * Stands in wherever an IActionMonitor is required but no progress display or cancellation is
 * wanted; every callback returns at once.
 */
package com.bravoria.test.ft.services;

/**
 * Action monitor that ignores all progress and reports nothing as canceled.
 */

public class NullActionMonitor implements IActionMonitor
{
	public void checkCancel() {}

	public void verbose(String sMessage) {}

	public void highLevel(String sMessage) {}

	public void action(String sMessage) {}

	/**
	 * Returns detail level 0 to every caller.
	 */
	public int getDetailLevel() { return 0; }

	public void beginTask(String name, int totalWork) {}
	public void done() {}
	public boolean isCanceled() { return false; }
	public void subTask(String name) {}
	public void worked(int work) {}
   public void setItemCount(int count, int level) {}
}
