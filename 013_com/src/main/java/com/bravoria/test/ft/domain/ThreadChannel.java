/*
 * Carries ChannelRunnable requests to the thread whose id is stored in threadId. A call to send
 * from any other thread puts the runnable on a small FIFO array, signals the target through the
 * native activate on spyPort, and then waits on the runnable's monitor. The target thread later
 * calls open, which takes the oldest request, runs it and wakes the waiting sender. A call to send
 * from the owning thread runs the request directly. The queue is shared between senders and the
 * opening thread, so every access to it locks the array itself.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Thread-based Channels for communicating with objects in other domains.
 */
public class ThreadChannel implements IChannel {

	/**
	 * Id of the thread that runs queued requests; isCurrentChannel compares the calling thread's
	 * id against it.
	 */
	long threadId;
	
	private final FtDebug debug = new FtDebug("Channel");
	long spyPort;
	
    /**
     * Fixed-size FIFO; entries 0 through queueDepth-1 are live and entry 0 is the oldest.
     */
    ChannelRunnable[] requestQueue;
    final int QUEUESIZE = 8;
    int queueDepth;
	
	public static class ChannelSendFailureException extends RationalTestException {
		public ChannelSendFailureException () {};
		public ChannelSendFailureException (String message) { super(message); };
	}
	
	public static class ChannelRequestQueueFullException extends RationalTestException {
		/**
		 * ChannelRequestQueueFullException - RationalTestException.
		 */
		public ChannelRequestQueueFullException () {};
		public ChannelRequestQueueFullException (String message) { super(message); };
	}
	
	/** 
	 * ThreadChannel create a Channel for sending requests to other threads.
	 * 
	 * @param id
	 * @param spyPort
	 */
		
	public ThreadChannel (long id, long spyPort) {
		// This constructor binds the channel to an explicit thread id and spy port instead of the
		// calling thread.
		threadId = id;
		this.spyPort = spyPort;
		initQueue ();
	}

	/**
	 * ThreadChannel - create a channel for sending requests to the current thread.
	 */
	
	public ThreadChannel() {
		// The no-argument form binds to the calling thread and asks native code for its spy port.
		threadId = OperatingSystem.getCurrentThreadId ();
		spyPort = getSpyport();
		initQueue ();
	}
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.domain.IChannel#send(com.bravoria.test.ft.domain.ChannelRunnable)
     */
    public Object send (ChannelRunnable r) {
        Object ret = null;
		if (!isCurrentChannel ()) {
		    
		    debug.verbose ("Sending request to channel");
		    
		    boolean wasLocked = false;
		    try {
		        // A SpyMemory lock held on entry is released for the whole wait and taken again
		        // after the reply.
		        if (wasLocked = SpyMemory.isLocked()) {
		            SpyMemory.unlock();
		        }
		        // Holding r's monitor across queue, activate and wait means open cannot notify
		        // early: if the target runs the request before this thread waits, open blocks on
		        // synchronized(r) until wait releases the monitor, so the wake-up is never lost.
		        synchronized (r) {
			        queue (r);
			        // When the other end does not acknowledge, the request just queued is removed
			        // again before the failure is thrown.
			        if (!activate (spyPort)) {
			            remove (r);
			            throw new ChannelSendFailureException (r.toString());
			        }
			        r.wait();
			        debug.verbose("Channel wait complete");
		        }
		        if (wasLocked) {
		                SpyMemory.lock();
		        }
		        ret = r.getReturnValue ();
		    }
		    catch (InterruptedException e) {
		        remove (r);
		        if (wasLocked) {
		                SpyMemory.lock();
		        }
		        Thread.currentThread().interrupt();
		        throw new ChannelSendFailureException (r.toString());
		    }
		}
		else {
		    debug.verbose ("Already running on channel!");
		    ret = r.send ();
		}
		// Reached on both the cross-thread and the direct path, after the return value has been
		// read.
		r.throwException ();
		return ret;
    }
    
    /**
     * Post an action onto the channel request queue.
     */
    public void post (ChannelRunnable r) {
        // Only enqueues the request; unlike send, it neither signals the target nor waits for a
        // result.
        queue (r);
    }
    
    public boolean isCurrentChannel () {
        return OperatingSystem.getCurrentThreadId () == threadId;
    }
    
    public void open () {
        debug.verbose("Processing request to channel");
        // Expects at least one queued request; requests are served oldest first.
        ChannelRunnable r = dequeue ();
        synchronized (r) {
            r.setCrossChannel();
            r.run ();
            debug.verbose ("Request run on channel");
            // Wakes the sender blocked in send's r.wait(), which then reads the return value.
            r.notifyAll ();
        }
        debug.verbose("released waiters.");
    }
 
    /**
     * Native method to activate the Spy Memory to send a request to another thread. 
     * @param spyPort - native port number of SPY memory channel
     * @return true if activation of the channel was acknowledged by the other end 
     */
    native boolean activate (long spyPort);
    
    /**
     * Native method to get the SPY memory channel port number.  The SPY memory channel is a pair of 
     * shared memory areas for inter-process and thread communication.
     * 
     * @return spyport number of the channel
     */
    native long getSpyport ();
    
	void initQueue () {
        requestQueue = new ChannelRunnable[QUEUESIZE];
        queueDepth = 0;
	}
    
    void queue (ChannelRunnable r) {
        synchronized (requestQueue) {
            // Throws once queueDepth reaches QUEUESIZE - 1, so at most 7 requests are held at a
            // time.
            if (queueDepth >= QUEUESIZE - 1) {
    		    throw new ChannelRequestQueueFullException ();
            }
            requestQueue[queueDepth++] = r;
        }
    }
    
    ChannelRunnable dequeue () {
        ChannelRunnable r = null;
        
        synchronized (requestQueue) {
            // Returns null on an empty queue.
            if (queueDepth != 0) {
                r = requestQueue[0];
                --queueDepth;
                // Shifts the remaining entries left by one; with [a,b,c] and depth 3 it returns a
                // and leaves depth 2 with b at 0 and c at 1.
                System.arraycopy (requestQueue, 1, requestQueue, 0, queueDepth);
            }
        }
        return r;
    }
    
    private void remove (ChannelRunnable r) {
        synchronized (requestQueue) {
            for (int i = 0; i < queueDepth; ++i) {
                if (requestQueue[i] == r) {
                    --queueDepth;
                    System.arraycopy (requestQueue, i + 1, requestQueue, i, queueDepth - i);
                    return;
                }
            }
        }
    }
}
