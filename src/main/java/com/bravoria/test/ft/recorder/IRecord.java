/*
 * Contract for controlling a recording: start it into a script of a datastore, new or inserted
 * into at a line, with its shared map, datapool and helper superclass, then query the stopped or paused state, abort it, and manage listeners.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.RationalTestException;

public
interface IRecord
{
	public void start(String script, String datastore,
					  boolean newScript, int insertBeforeLine,
					  String sharedMapName, String sharedDatapoolName,
					  String helperSuperclass, boolean isNotModel)
	throws RationalTestException;
	public void abort();
	public boolean isStopped();
	public boolean isPaused();
	public void addRecordListener(IRecordListener listener);
	public void removeRecordListener(IRecordListener listener);
}
