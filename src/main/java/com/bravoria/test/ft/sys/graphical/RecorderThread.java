package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.util.FtDebug;

/**
 * The one thread that takes the desktop's keyboard and mouse events from the native recorder
 * and hands them to the listeners, in the order the native side delivers them. A thread runs
 * once; getRecorderThread makes a new one when the last has ended.
 */
public class RecorderThread extends NativeRecorderThread
{
	private static final FtDebug debug = new FtDebug("record");
	private static RecorderThread recorderThread = null;

	private final MyLinkedList listeners = new MyLinkedList();
	private volatile boolean recording = false;

	private RecorderThread()
	{
		setName("RecorderThread");
		setDaemon(true);
	}

	public static synchronized RecorderThread getRecorderThread()
	{
		if (recorderThread == null || (recorderThread.getState() == State.TERMINATED))
			recorderThread = new RecorderThread();
		return recorderThread;
	}

	public synchronized void pleaseStart()
	{
		if (recording)
			return;
		recording = true;
		startRecording();
		start();
	}

	public synchronized void pleaseStop()
	{
		if (!recording)
			return;
		recording = false;
		stopRecording();
	}

	public void flushKeys()
	{
		nativeFlushKeys();
	}

	public synchronized void addEventListener(EventListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeEventListener(EventListener listener)
	{
		listeners.remove(listener);
	}

	public synchronized void removeAllEventListeners()
	{
		listeners.clear();
	}

	public void run()
	{
		while (recording)
		{
			NativeKeyMouseEvent nkme = getNextEvent();
			if (nkme == null)
			{
				// the native side ended the recording on its own
				if (recording)
				{
					recording = false;
					MyIterator it;
					synchronized (this) { it = listeners.iterator(); }
					while (it.hasNext())
						((EventListener) it.next()).RecordingWasAborted();
				}
				break;
			}
			Event event = nkme.isKeyEvent() ? (Event) new LLKeyEvent(nkme)
				: new LLMouseEvent(nkme.getTimestamp(), nkme.getKind(), nkme.getModifiers(),
					nkme.getPoint(), nkme.getWindow(), nkme.getTopWindow());
			MyIterator it;
			synchronized (this) { it = listeners.iterator(); }
			while (it.hasNext())
			{
				EventListener listener = (EventListener) it.next();
				try
				{
					if (event instanceof LLKeyEvent)
						listener.LLKeyEventOccurred((LLKeyEvent) event);
					else
						listener.LLMouseEventOccurred((LLMouseEvent) event);
				}
				catch (RuntimeException e)
				{
					debug.warning("Exception in event listener: " + e);
				}
			}
			releaseEvent(event);
		}
	}
}
