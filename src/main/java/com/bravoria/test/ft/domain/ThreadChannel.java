package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * A test space on a particular thread.
 */
public class ThreadChannel implements IChannel
{
	public long getThreadId()
	{
		return threadId;
	}
	public ThreadChannel(long threadId, long spyPort)
	{
		//Create a channel for a specified thread
		this.threadId = threadId;
		this.spyPort = spyPort;
		initQueue();
	}

	public ThreadChannel ()
	{
		//Create a channel for this thread
		threadId = OperatingSystem.getCurrentThreadId ();
		spyPort = getSpyport ();
		initQueue();
	}

	/*
	*  Send the specified ChannelRunnable object to the thread associated with this ThreadChannel and wait for it to run.
	*/

	public Object send (ChannelRunnable runnable)
	{
		//Send a message for execution to run in the channel
		if (isUnresponsive ())
		{
			throw new ChannelSendFailureException (Message.fmt ("threadchannel.nosend.unresponsive", runnable.toString()));
		}

		//Is this the channel thread?
		Object returnValue = null;
		// On the channel's own thread the runnable runs inline; queuing it would wait on a thread
		// that is itself waiting.
		if (! isCurrentChannel ())
		{
			debug.verbose ("Sending request to channel");

		  int lockCount = 0;
		  String locker = "";
			// A SpyMemory lock held by the caller is fully released while the other thread works,
			// counting nested unlocks. The same count is re-taken in finally.
			if (SpyMemory.isLocked ())
			{
				lockCount = 1;
			}

			if (lockCount == 1)
			{
				//User explicitly locked it; unlock till we can safely lock it, recording count of unlocks performed.
				while ( ! SpyMemory.unlockEx ())
					lockCount++;
				if (lockCount > 1)
				{
					debug.stackTrace ("Tell Alex: ThreadChannel.send lockCount = " + lockCount, new Error(), 1);
				}
			}

			try
			{

				// The monitor is held from queuing until wait() releases it. open() takes the same
				// monitor, so completion cannot be signalled before this thread waits.
				synchronized (runnable)
				{
					queue (runnable);

					//Wakeup the other thread and make it do something
					if (! activate (spyPort, threadId))
					{
						//Assume it'll never succeed...
						remove (runnable);
						throw new ChannelSendFailureException (runnable.toString ());
					}

					//Wait for the request to complete.
					boolean success = waitForResponse (runnable);
					if (FtDebug.DEBUG) debug.verbose ("Channel wait " + (success ? "complete" : "timedout"));
					if (! success)
					{
						remove (runnable);
						throw new ChannelSendFailureException (Message.fmt("threadchannel.timeout", runnable.toString ()));
					}
				}
			}
			finally
			{
				if (lockCount > 0)
				{
					while (--lockCount >= 0)
					{
						SpyMemory.lockEx (locker);
					}
				}
			}
		}
		else
		{
			if (FtDebug.DEBUG) debug.verbose ("Already running on channel!");
			returnValue = runnable.send();
		}
		// Exceptions raised on the channel thread are rethrown here. A stored return value wins
		// over the inline one.
		runnable.throwException ();
		if (runnable.getReturnValue () != null)
			returnValue = runnable.getReturnValue ();

		return returnValue;
	}
	
	protected boolean waitForResponse (ChannelRunnable runnable)
	{
		if (isUnresponsive ())
		{
			return false;
		}
		runnable.setComplete (false);
		// Up to 1200 checks of 100 ms, about two minutes; the loop also ends if the target thread
		// dies.
		long attempts = WAITTIMEOUT;  //might be a long time before is get wakened...
		while (! runnable.isComplete ())
		{
			if (attempts-- <= 0 || ! isAlive ())
				break;
			//Wait for the other guy.
			try
			{
			    pumpSendMessages ();
				runnable.wait (CHECKINTERVAL);
				// is it just a timeout?
				if (! runnable.isStarted ())
				{
				  //recorder may be stuck or our test may be in a tight loop, do a warning..
				  if (TestContext.isRecorderRunning())
					  debug.warning ("ChannelRunnable (" + runnable.getClass().getName() + ") failed to start, channel probably stuck.");
				  else if (!runnable.isRevoked())
				      continue;
				  else
				 	  debug.warning ("ChannelRunnable (" + runnable.getClass().getName() + ") message was revoked by sender.");
				  break;
				}
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		// Completion is read again here, so a run that finishes as the loop exits still counts.
		return runnable.isComplete ();
	}

	public void post (ChannelRunnable runnable)
	{
		//Add this message to the channel, don't wait for it to be delivered.
		queue (runnable);
	}

	public boolean isCurrentChannel ()
	{
		return OperatingSystem.getCurrentThreadId () == threadId ? true : false;
	}

	public void open ()
	{
		//OK, dequeue the ChannelRunnable
		debug.verbose ("Processing request to channel");
		// A thread that services its queue is responsive again.
		if (isUnresponsive ())
			setUnresponsive (false);
		ChannelRunnable runnable = dequeue ();
		if (runnable != null)
		{
			synchronized (runnable)
			{
				//First, call run ...
				runnable.setCrossChannel();
				runnable.run ();
				debug.verbose ("Request run on channel");

				//Next, signal completion!
				runnable.setComplete (true);
				runnable.notifyAll ();
			}
			debug.verbose ("released waiters.");
		}
		else
		{
			//Event queue is empty ...
			debug.warning ("Channel queue is empty, operation probably aborted.");
		}
	}

	native boolean activate (long spyPort, long threadId);
	native long pumpSendMessages();

	native long getSpyport ();
	native boolean isUnresponsive (long spyPort);
	public boolean isUnresponsive ()
	{
		return isUnresponsive (spyPort);
	}
	native void setUnresponsive (long spyPort, boolean unresponsive);
	public void setUnresponsive (boolean unresponsive)
	{
		setUnresponsive (spyPort, unresponsive);
	}
	
	native boolean isAlive(long spyPort, long threadId);
	public boolean isAlive()
	{
		return isAlive(spyPort, threadId);
	}
	
	//Member variables
	long threadId;
	private final FtDebug debug = new FtDebug ("Channel");
	long spyPort;

	//Constants
	static final long CHECKINTERVAL = 100L;  //milliseconds
	static final long WAITTIMEOUT = 1200L;  //number of check intervals

	public static class ChannelSendFailureException extends RationalTestException
	{
		public ChannelSendFailureException ()
		{
			super ();
		}
		public ChannelSendFailureException (String message)
		{
			super (message);
		}
	}

	public static class ChannelRequestQueueFullException extends RationalTestException
	{
		public ChannelRequestQueueFullException ()
		{
			super ();
		}
		public ChannelRequestQueueFullException (String message)
		{
			super (message);
		}
	}

	//This implementation uses a simple array.

	final int QUEUESIZE = 8;
	ChannelRunnable [] requestQueue;
	int queueDepth;

	void initQueue()
	{
		requestQueue = new ChannelRunnable[QUEUESIZE];
		queueDepth = 0;
	}

	void queue (ChannelRunnable runnable)
	{
		//Guard the queue with a synchronized block.
		synchronized (requestQueue)
		{
			// The queue is full at 7 entries; one of the 8 slots is never used.
			if (queueDepth >= QUEUESIZE - 1)
				throw new ChannelRequestQueueFullException ();
			requestQueue[queueDepth++] = runnable;
		}
	}

	/**
	 * FIFO: the head is returned and the rest shift down one slot. An empty queue returns null.
	 */
	ChannelRunnable dequeue()
	{
		ChannelRunnable  runnable = null;
		synchronized (requestQueue)
		{
			if (queueDepth == 0) return (null);
			runnable = requestQueue[0];
			queueDepth--;
			System.arraycopy(requestQueue, 1, requestQueue, 0, queueDepth);
		}
		return (runnable);
	}

	/**
	 * Takes the given request out of the queue, wherever it stands; does nothing if it is gone.
	 */
	void remove (ChannelRunnable runnable)
	{
		synchronized (requestQueue)
		{
			for (int i = 0; i < queueDepth; i++)
			{
				if (requestQueue[i] == runnable)
				{
					queueDepth--;
					System.arraycopy(requestQueue, i + 1, requestQueue, i, queueDepth - i);
					return;
				}
			}
		}
	}
}
