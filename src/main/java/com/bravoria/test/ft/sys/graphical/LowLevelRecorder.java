/*
 * Records input through the shared RecorderThread while keeping its own listener list. Listeners
 * added before start are handed to the thread when it is obtained, and later changes go to both
 * places.
 */
package com.bravoria.test.ft.sys.graphical;

/**
* Delegates to RecorderThread.
*/
public class LowLevelRecorder implements ILowLevelRecorder {
	private RecorderThread recorderThread;
	private MyLinkedList eventListenerList;
	
	/**
	* Creates LowLevelRecorder object.
	*/ 
	public LowLevelRecorder() {
		recorderThread = null;
		eventListenerList = new MyLinkedList();
	}
	
	/**
	* Start recording
	*/
	public void start() throws NotSupportedOnUnixException{
		if (recorderThread == null) {
			recorderThread = RecorderThread.getRecorderThread();
			// Listeners registered while stopped are passed on only at the moment a thread is
			// first obtained.
			for (MyIterator it = eventListenerList.iterator(); it.hasNext(); ) 
				recorderThread.addEventListener((EventListener) it.next());
		}
		recorderThread.pleaseStart();
	}
	
	/**
	* Stop recording
	*/
	public void stop() {
		if (recorderThread != null)
			recorderThread.pleaseStop();
		recorderThread = null;
	}
	
	/*
	*flush the keyborad keys
	*/
	public void flushKeys() {
		// Requires a running recorder: before start or after stop the thread is null and this
		// throws NullPointerException.
		recorderThread.flushKeys();
	}
	
	/**
	* Add an event listener.
	* @param event The event listener.
	*/
	public void addEventListener(EventListener event) {
		// The duplicate check uses identity and guards only the local list; the running thread
		// receives every call.
		if (!eventListenerList.contains(event))
			eventListenerList.add(event);
		if (recorderThread != null)
			recorderThread.addEventListener(event);
	}

	/**
	* Remove an event listener.
	* @param event The event listener.
	*/
	public void removeEventListener(EventListener event) {
		if (eventListenerList.contains(event))
			eventListenerList.remove(event);
		if (recorderThread != null)
			recorderThread.removeEventListener(event);
	}

	/**
	* Remove all event listeners.
	*/
	public void removeAllEventListeners() {
		eventListenerList.clear();
		if (recorderThread != null)
			recorderThread.removeAllEventListeners();
	}
}
