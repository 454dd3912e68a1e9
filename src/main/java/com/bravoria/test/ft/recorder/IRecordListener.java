package com.bravoria.test.ft.recorder;

/**
 * Receives the events of a recording session from the recorder toolbar.
 */
public interface IRecordListener
{
	public void start(String script, String datastore);

	public void stop();

	public void pause();

	public void resume();
}
