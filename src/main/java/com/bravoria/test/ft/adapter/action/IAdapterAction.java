package com.bravoria.test.ft.adapter.action;

/**
 * An action the adapter of a test manager asks for (stop the run, download a file), run on the
 * caller's thread when it is synchronized, else on its own thread.
 */
public interface IAdapterAction extends Runnable
{
	public boolean isSynchronized();

	public void runInner();
}
