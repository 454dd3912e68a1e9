package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.util.FtDebug;

public abstract class ChannelRunnable implements Runnable
{
	/* This class implements the behavior in the channels for a
	 * channel switch.  It is Runnable so it can be passed
	 * to the thread to run.  The usual setup is to allocate
	 * an inner class for the type of work that you want to do
	 * in the target channel and then implement send() to do that
	 * work.  In the caller to the channel, you can use one of 
	 * the following techniques:
	 * first:
	 * FtDebug debug = new FtDebug("mydebug");
	 * ChannelRunnable r = new ChannelRunnable()
	 * {
	 *		public Object send()
	 * 		{
     *			debug.verbose("has log output");
	 *			return null;
	 *		}
	 *	};
	 *	channel.send(r);
	 * Here inner classes (hence, references to locals) are used.
	 * this is the hardest coding, but is right where things
	 * can shine (you can do the same stuff you'd normally
	 * do in your code and expect it to work).
	 * second:
     * ChannelRunnable r = channel.send(new ChannelRunnable()
	 * {
	 * 		public Object send()
	 *		{
	 *			return null;
	 *		}
	 *	});
	 * this is a variant of a method chain style of call - it
	 * reduces the size of the temp stack and explicitly binds
	 * the use of the runnable to the call to channel.send
	 * third (as found in ChannelObjectMethodInvoker): 
	 * a named inner class 
	 * private static class X extends ChannelRunnable
	 * {
	 * 		public Object send()
	 * 		{
	 *			return null;
	 * 		}
	 * }
	 * and form a temporary object:
	 * 	channel.send(new X());
	 * this is close to a static invoker.  It registers 
	 * as X, too, without the guff (think one named caller
	 * for a stack trace is better).
	 */

	protected Object returnValue = null;
	protected boolean complete = false;
	protected Throwable throwable;
	private final FtDebug debug = new FtDebug("channel");
	private boolean crossChannel = false;
	private boolean started = false;
	private long timeout = 0;
	private boolean revoked = false;

	public ChannelRunnable()
	{
	}
	
	/**
	 * isRevoked compares this value with System.currentTimeMillis(), so it is an absolute deadline
	 * in epoch milliseconds, not a duration; 0 means no deadline.
	 */
	public ChannelRunnable(long time)
	{
		this.timeout = time;
	}
		
	// override this call for the work that you want done on the 
	// secondary thread
	public abstract Object send();
	
	// filter and adjust stack traces as they go on to base channel
	public void setCrossChannel()
	{
		this.crossChannel = true;
	}
	
	public ChannelRunnable setTimeout(int milliSeconds)
	{
		// Turns a duration into a deadline: setTimeout(5000) at time 1,000,000 gives 1,005,000.
		// Returns this for chaining.
		this.timeout = System.currentTimeMillis() + milliSeconds;
		return this;
	}
	
	public boolean isRevoked()
	{
		if(revoked){
			return true;			
		}else{
			if(timeout != 0){
				if(System.currentTimeMillis() < timeout){
					return false;
				}else{
					// Revocation is sticky; later calls return true without checking the clock.
					this.revoked = true;
					return true;
				}
			}else{
				return false;
			}
		}
	}	
	
	// called to perform the work - it catches the
	// exception and saves it in throwable, saves the 
	// the return in returnValue
	public void run()
	{
		// Cleared so a reused runnable does not rethrow an earlier failure.
		throwable = null;
		// Set even when the work is skipped as revoked.
		started = true;
		
		try
        {
			// Only the flag is checked, not the deadline: a runnable counts as revoked here only
			// after isRevoked has noticed the expiry. When skipped, returnValue and throwable stay
			// null.
			if (this.revoked)
			{
				debug.warning("ChannelRunnable (" + this.getClass().getName() + ") message was revoked, so we ignore it.");
			}
			else
			{
				returnValue = send();
			}
		}
		catch(Throwable t)
		{
			// Errors included; nothing escapes run, so callers must call throwException to see
			// failures.
			throwable = t;
		}	
		
		if (crossChannel && SpyMemory.isLocked())
		{
			// temporary harsh warning...
			if (throwable == null)
				debug.stackTrace("Tell Owen: ThreadChannel.run returning with spymem locked - no exception! " + this.toString(), throwable, 0);
			else
				debug.stackTrace("Tell Owen: ThreadChannel.run returning with spymem locked: " + this.toString(), throwable, 0);
		}

        return;
	}
	
	public void throwException()
	{
		// undertaken on peril of the caller - only call this
		// if you want exceptions to fly
		if(throwable == null){
			return;
		}
		// Not rethrown: the exception's run() result replaces returnValue, so getReturnValue
		// afterwards returns it.
		if (throwable instanceof ChannelSwitchException)
		{
			//special exception for secondary channels asking to run on 
			//base channel.  Return the return rather than throwing
			//because this is a normal case to let calls work.
			returnValue = ((ChannelSwitchException)throwable).run();
			return;
		}
		
		if (throwable instanceof IRationalThrowable)
		{
			if (crossChannel)
				((IRationalThrowable)throwable).fillinCombinedStackTrace();
			((IRationalThrowable)throwable).throwIt();
		}

		if (FtDebug.DEBUG)
			debug.verbose("Other throwable during channel switch");
			
		// On the same channel, Errors and RuntimeExceptions pass through unchanged; only checked
		// throwables are wrapped.
		if (!crossChannel)
		{
			// always wrap with rational test excetpion when we leave 
			if (throwable instanceof Error)
				throw (Error)throwable;
			if (throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;					
			throw new WrappedException(throwable);
		}
		else
		{
			// Across channels every throwable is wrapped, runtime ones included, to carry the
			// combined stack trace.
			WrappedException w = new WrappedException(throwable);
			w.fillinCombinedStackTrace();
			throw w;
		}	
	}

	public Object getReturnValue()
	{
		return returnValue;
	}
	
	public boolean isComplete()
	{
		return this.complete;
	}
	
	public void setComplete(boolean flag)
	{
		// Ignored once revoked, so a revoked runnable keeps the completion state it had.
		if(!revoked)
			this.complete = flag;
	}
	
	public boolean isStarted()
	{
		return started;
	}
}
