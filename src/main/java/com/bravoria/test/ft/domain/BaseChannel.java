package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.UnsupportedActionException;

public class BaseChannel implements IChannel
{
	private Thread baseThread;

	public BaseChannel()
	{
		// The channel is bound to whichever thread constructed it; isCurrentChannel compares
		// against that thread only.
		baseThread = Thread.currentThread();						
	}

	/**
	 * @see IChannel#send(ChannelRunnable)
	 */
	public Object send(ChannelRunnable runnable)
	{
		// base channel send doesn't support any channel switching - things 
		// just are directly executed
		runnable.run();
		// run() stores any failure instead of throwing, so it must be rethrown here before the
		// return value is read.
		runnable.throwException();
		return runnable.getReturnValue();		
	}

	/**
	 * @see IChannel#isCurrentChannel()
	 */
	public boolean isCurrentChannel()
	{
		if (baseThread == Thread.currentThread())
			return true;
		return false;
	}

	/**
	 * @see IChannel#setUnresponsive(boolean)
	 */
	public void setUnresponsive(boolean restartChannel)
	{
		// Always throws; the base channel cannot be marked unresponsive.
		throw new UnsupportedActionException("BaseChannel.setUnresponsive()");
	}
	
	/**
	 * @see IChannel#isAlive()
	 */
	public boolean isAlive()
	{
		return true;
	}
	
}
