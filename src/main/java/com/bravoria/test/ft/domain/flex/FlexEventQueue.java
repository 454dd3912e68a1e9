/*
 * A single process-wide FIFO of Flex events: producers call PushFlexEvent and a consumer blocks in
 * PopFlexEvent until an event is available.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

/**
 * This is the data structure that holds Flex events.
 */
public class FlexEventQueue {
	protected static FtDebug debug = new FtDebug("FlexProxyWorker");

	private static Vector queue;
	private static FlexEventQueue instance;
	
	private FlexEventQueue() {
		super();
		this.queue = new Vector();
	}

	public synchronized static FlexEventQueue getEventQueue() {
		if (instance == null) {
			instance = new FlexEventQueue();
		}
		return (instance);
	}


	public synchronized void PushFlexEvent(FlexEvent event) {
		debug.debug("event " + event + " is pushed");
		queue.add(event);
		// Wakes any thread waiting in PopFlexEvent.
		notifyAll();
	}

	public void ClearQueue() {
		queue.clear();
	}
	
	public synchronized FlexEvent PopFlexEvent() {
		// Wait if necessary if the queue is empty
		while (queue.isEmpty()) {
			debug.debug("queue is empty");
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupted wait returns null instead of an event, so callers must handle
				// null.
				return(null);
			}
		}
		return((FlexEvent) queue.remove(0));
	}
}
