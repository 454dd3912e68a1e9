/*
 * Contract for controlling a recording: start it into a script directory and name, optionally
 * appending, then query the stopped or paused state, abort it, and manage listeners.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.RationalTestException;

public
interface IRecord
{
	public void start(String scriptDir, String scriptName,
					  boolean append, int appendTo,
					  String language)
	throws RationalTestException;
	public void abort();
	public boolean isStopped();
	public boolean isPaused();
	public void addRecordListener(IRecordListener listener);
	public void removeRecordListener(IRecordListener listener);
}
