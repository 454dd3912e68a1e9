package com.bravoria.test.ft.recorder;

/**
 * An adapter class that implements the <code>IRecordListener</code> interface.
 * This class provides a set of default implementations of the interface methods.
 *
 */
public class RecordAdapter implements IRecordListener
{

	/**
	 * @see com.bravoria.test.ft.recorder.IRecordListener#start(java.lang.String, java.lang.String)
	 */
	public void start (String datastore, String script)
	{
	}

	/**
	 * @see com.bravoria.test.ft.recorder.IRecordListener#stop()
	 */
	public void stop ()
	{
	}

	/**
	 * @see com.bravoria.test.ft.recorder.IRecordListener#pause()
	 */
	public void pause ()
	{
	}

	/**
	 * @see com.bravoria.test.ft.recorder.IRecordListener#resume()
	 */
	public void resume ()
	{
	}

}
