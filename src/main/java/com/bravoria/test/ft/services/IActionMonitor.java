package com.bravoria.test.ft.services;

/**
 * Reports the progress of a running action (messages at the detail levels of the script.impl
 * monitor, and task progress) and lets the user cancel it.
 */
public interface IActionMonitor extends com.bravoria.test.ft.script.impl.IActionMonitor
{
	public void beginTask(String name, int totalWork);
	public void subTask(String name);
	public void worked(int work);
	public void done();
	public boolean isCanceled();
	/**
	 * Sets how many items the action will go through, and how sure that count is.
	 */
	public void setItemCount(int count, int level);
}
