/*
 * Turns low-level mouse and keyboard events from a low-level recorder into method specifications
 * that it hands to a session. Button downs and ups are gathered into one mouse action (click,
 * multi-click, drag or drop). The object under the mouse is found through the object manager,
 * hooking the target process when needed, and a controlling proxy builds the action's
 * specification. An action ends on an unrelated click, a key event, a timer tick or stop; key
 * strings go to the mapped object of their top-level window. Shared static state is guarded by
 * actionRecorderMutex, and start must run before any events or stop.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.ApplicationFrameworkException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RecorderException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.UnableToHookException;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedDescribedObjectReference;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Mutex;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjects;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.EventListener;
import com.bravoria.test.ft.sys.graphical.HLKeyEvent;
import com.bravoria.test.ft.sys.graphical.ILowLevelRecorder;
import com.bravoria.test.ft.sys.graphical.Keyboard;
import com.bravoria.test.ft.sys.graphical.LLKeyEvent;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.sys.graphical.Mouse;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;

/**
 * Singleton listener. start creates the one instance kept in theActionRecorder, and nearly all
 * state is static, so the static stop and the instance callbacks work on the same fields.
 */
public class ActionRecorder implements EventListener {
   /**
    * Daemon thread created in start and cleared in stop. It calls tick once an interval set by
    * setIntervalTimer runs out without being restarted.
    */
   private static Timer timer;
   /**
    * Chooses what tick does: true flushes the keys the low-level recorder has gathered, false ends
    * the open mouse action. Only setIntervalTimer sets it.
    */
   private boolean keyInterval;
   private static FtDebug debug = new FtDebug("ActionRecorder");
	//
	//  Sever knowledge obtained from our middleman, the session
	//  
	private static ISession session;

	private static final boolean DEBUG_MUTEX = false;
	/**
	 * Non-null only between start and stop or abort. Event handlers check it after taking the
	 * mutex, so events that arrive after stop are dropped.
	 */
	private static ActionRecorder theActionRecorder = null;
	private static ILowLevelRecorder lowlevelRecorder = null;

	/**
	 * Serializes the event callbacks, the timer thread and stop while they read or change the
	 * shared mouse-action and key-window state.
	 */
	private static Mutex actionRecorderMutex = new Mutex("ActionRecorderMutex");
	
	private static final int actionRecorderMutexTimeout = 10000;

	/**
	 * The mouse action being built, or null when none is open. startMouseAction and processHover
	 * create it, and cleanUpFarAndNear discards it.
	 */
	private static MouseActionInfo mouseActionInfo = null;
	/**
	 * Set to 0 when an action starts, moved to each further down of a multi-click, and back to -1
	 * after cleanup.
	 */
	private static int lastMouseDownIndex = -1;  // index of last down info in mouse action info structure
	/**
	 * Object under the mouse when the action started. Every later processMouseEvent call for the
	 * action goes to it, even when later events land elsewhere.
	 */
	private RegisteredObjectReference refControllingObject = null;

	// Filters used to determine whether a double click should be generated or not
	public static final int IGNORE_MOUSE_DOUBLECLICK_THRESHOLD = 1;
	/**
	 * With IGNORE_MOUSE_DOUBLECLICK_THRESHOLD set, a second down counts as a double click only at
	 * exactly the same point. With IGNORE_MOUSE_DRAG set, any change of point counts as a drag.
	 * Otherwise Mouse decides.
	 */
	public static final int IGNORE_MOUSE_DRAG = 2;
	/**
	 * Bit set of the two filters above, returned by registerControllingProxy when an action
	 * starts. It is zeroed first, so a failed remote call leaves both filters off.
	 */
	private static int actionFlags = 0;

	////////////////////////////////////////////////////////////////////////////
	//  HOVER SUPPORT
	//
	private static final boolean TRACE_HOVER = false;
	
	final static private int	S_FROM_NOKEYDOWN = 1;
	final static private int	S_FROM_SHIFTKEY = 2;
	final static private int	S_TO_NOKEYDOWN = 3;
	final static private int	S_TO_SHIFTKEY = 4;
	static private String[] stateString = null;
	
	
	/**
	 * Domain lists for the object lookups: high priority first, and low priority only as a last
	 * resort.
	 */
	static private String[] highPriorityDomains = DomainManager.getHighPriorityGuiDomains();
	static private String[] lowPriorityDomains = DomainManager.getLowPriorityGuiDomains();
	/**
	 * First mouse move after a button down that passed the drag test. LLMouseEventOccurred checks
	 * it on button up to decide whether to mark the action as a drag.
	 */
	static private LLMouseEvent dragDeterminingMouseMoveEvent = null;
	/**
	 * Shift key down that may start a hover. It is set when Shift is pressed while no other key is
	 * down, and any other key down clears it.
	 */
	static private LLKeyEvent shiftKeyDownForHover = null;	
	/**
	 * True when no key is held. Only then can a Shift press start a hover.
	 */
	static private boolean noKeysAreDown = false;
	//////////////////////// END HOVER SUPPORT
	
	static private int myProcessId;
	private void traceHover(String s) {
		System.out.println(s);
	}
	/**
	 * Updates both hover fields together, so the hover candidate is always reset along with the
	 * no-keys flag.
	 */
	private void setHoverState( String label, boolean bnoKeysAreDown, LLKeyEvent lleKeyDown) {
		noKeysAreDown = bnoKeysAreDown;
		shiftKeyDownForHover = lleKeyDown;
	}

	/*
	 * Windows virtual key codes:
	 *  #define 	VK_LSHIFT	0xA0
	 *  #define 	VK_RSHIFT	0xA1
	 *  #define 	VK_SHIFT	0x10
	 *  #define 	VK_LCONTROL	0xA2
	 *  #define 	VK_RCONTROL	0xA3
	 *  #define 	VK_CONTROL	0x11
	 *  #define 	VK_LMENU	0xA4
	 *  #define 	VK_RMENU	0xA5
	 *  #define 	VK_MENU		0x12
	 */

	private static boolean noNetInfestorAvailable = false;
	/**
	 * These latch on the first hooking failure, so later lookups skip that infestor for the rest
	 * of the process.
	 */
	private static boolean noBrowserInfestorAvailable = false;

	/**
	 * Events on the recorder's own windows are ignored or not looked up; this tests the event's
	 * top-level window.
	 */
	private boolean isMouseEventOnMyProcess(LLMouseEvent llme) {
		return isWindowInMyProcess(llme.toplevelwindow);
	}

	/**
	 * Returns false for a null window, or when reading its process id throws, so an unreadable
	 * window is treated as foreign.
	 */
	private boolean isWindowInMyProcess(Window topLevelWindow) {		
		if (topLevelWindow == null)
			return false;
		else
		{
			try {
				int pid = topLevelWindow.getPid();  // because if this fails, I want to return false.
				return myProcessId == pid;
			}
			catch (Throwable xx)
			{
				return false;
			}
		}
	}

	/**
	 * Loads the native library before anything else, because setRecorderToIgnoreTimeout is native.
	 * It also stores this process's id for isWindowInMyProcess.
	 */
	static
	{
		LoadNative.load();
		dragDeterminingMouseMoveEvent = null;
		shiftKeyDownForHover = null;
		noKeysAreDown = false;
		myProcessId = OperatingSystem.getCurrentProcess().processId;
	}

	/**
	 * Private: instances are made only in start. At trace level 3 on Windows it logs the
	 * double-click interval and thresholds; if those calls throw NotSupportedOnUnixException,
	 * logging is skipped.
	 */
	private ActionRecorder() {
		if (FtDebug.DEBUG) {
			if (debug.getTraceLevel()>=3 && OperatingSystem.isWindows()) {
				try {
					debug.verbose("GetDoubleClickInterval = "+Mouse.getDoubleClickInterval());
					debug.verbose("getDoubleClickThresholdX = "+Mouse.getDoubleClickThresholdX());
					debug.verbose("getDoubleClickThresholdY = "+Mouse.getDoubleClickThresholdY());
				}
				catch (NotSupportedOnUnixException x) {
				}
			}
		}
	}
	
	// start - static function
	/**
	 * First call here to start the recording process.  The options are
	 * passed on to ActionRecorderInfo.startRecording.
	 * 
	 * @param options
	 */
	public static void start(ISession sess, ILowLevelRecorder recorder, int options, SpyMap mapOfObjects)
	{
		// Order matters. ActionRecorderInfo must accept the start before any field is set, the
		// listener is registered before the low-level recorder starts, and the timer is created
		// last, once the instance exists.
		if (FtDebug.DEBUG) debug.debug("start");
		// A refused start throws before any field changes, so the state of an earlier recording is
		// left untouched.
		if (ActionRecorderInfo.startRecording(options, mapOfObjects) == false)
			throw new RecorderException();
		
		lowlevelRecorder = recorder;
		session = sess;

		shiftKeyDownForHover = null;
		noKeysAreDown = true;
		dragDeterminingMouseMoveEvent = null;
		
		theActionRecorder = new ActionRecorder();
		// Hover can start at once only if Keyboard.getKeyState(0) reports 0. tick uses the same
		// test to see that no key is held.
		theActionRecorder.setHoverState("Start", Keyboard.getKeyState(0)==0 , null);

		lowlevelRecorder.addEventListener(theActionRecorder);
		
		lowlevelRecorder.start();

		timer = new Timer(theActionRecorder);
		timer.start();
	}
	// stop - static function
	public static void stop() {
		// Terminates the timer first, so no tick can end the action at the same time, then commits
		// any open action and clears shared state. The key-window cache and the mutex are released
		// on every path.
		if (FtDebug.DEBUG) debug.debug("stop");
		// Throws only when start was never called, or when stop or abort already cleared the
		// instance.
		if (theActionRecorder == null)
			throw new RationalTestError("ActionRecorder not started");
		
		if (ActionRecorderInfo.beginToStopRecording() == false)
			return;  // bail out, because another thread is already stopping the recording.

		try
		{
			if (timer != null)
				timer.terminate();
			timer = null;

			actionRecorderMutex.acquire( actionRecorderMutexTimeout);

			//
			//  Before we go too far, ensure that we're sill in existence
			//  
			if (theActionRecorder == null)
				return;
			
			// The mutex is released around lowlevelRecorder.stop, so listener callbacks, which all
			// acquire it, are not held up while the recorder shuts down. It is taken again before
			// the state is touched.
			if (lowlevelRecorder != null) {
				actionRecorderMutex.release();
				  lowlevelRecorder.stop();
				actionRecorderMutex.acquire( actionRecorderMutexTimeout);
			}
			lowlevelRecorder = null;

			// A pending action is committed to the session in its own transaction before recording
			// ends, so a last click is not lost.
			if (mouseActionInfo != null) {
				Transaction.begin();
				try {
					theActionRecorder.endMouseAction();
				} finally {
					Transaction.end();
				}
			}

			theActionRecorder = null;
			ActionRecorderInfo.stopRecording();
			session = null;
		} finally {
			releaseTopLevelWindowKeysStuff();
			actionRecorderMutex.release();
		}
	}
	
	/**
	 * Runs on the timer thread when an interval runs out. While any key is held it does nothing.
	 * The timer count is already 0 by then, so the next tick needs a new startInterval.
	 */
	void tick() 
	{
		if (Keyboard.getKeyState(0) != 0)
			return;

		if (keyInterval) {
			// Key interval: the low-level recorder emits the keys it has gathered.
			lowlevelRecorder.flushKeys();
		}
		else {
			// time to end a mouse action
			actionRecorderMutex.acquire( actionRecorderMutexTimeout);
			try { 
				if (mouseActionInfo != null)
				{
					Transaction.begin();
					try {
						theActionRecorder.endMouseAction();					
					} finally {
						Transaction.end();
					}
				}
			}
			finally
			{
				actionRecorderMutex.release();
			}
		}
	}
	// abort - static method
	public static void abort() {
		// Shuts down the low-level recorder and clears the shared references directly. An open
		// mouse action is dropped rather than sent to the session.
		if (timer != null)
			timer.terminate();
		timer = null;
		lowlevelRecorder.stop();
		lowlevelRecorder = null;
		theActionRecorder = null;
		mouseActionInfo = null;
		lastMouseDownIndex = -1;
		ActionRecorderInfo.stopRecording();
		session = null;
	}

	//
	//  Helper to actually launch a popup window to infest.
	public static boolean infest(Window w) {		
		// Tries the browser infestor and then process hooking on the window's process. It returns
		// true if either reports that enablement occurred, which tells callers to repeat the
		// object lookup.
		boolean netEnabled = false;
		boolean browserEnabled = false;		
		
		// check to see that the window actually exists before we try to infest it
		// if this check fails, don't try to infest this window
		if (w == null)
			return false;
		// A zero handle means there is no real window, so nothing is hooked.
		if (w.getHandle() == 0L)
			return false;
		
		if (!noBrowserInfestorAvailable)
		{
			try
			{
				browserEnabled = Browser.infestNS4xOnDemand(w).didEnablementOccur();
			} 
			catch (UnableToHookException x) {
				// UnableToHookException turns the browser infestor off for all later calls.
				noBrowserInfestorAvailable = true;
				browserEnabled = false;
			}
		}
		if (!noNetInfestorAvailable) {

			// ask whether this process may be infested at all
			boolean canInfest = true;
			// If the process-name check throws, canInfest stays true and hooking is tried anyway.
			try {
				canInfest = DynamicEnabler.shouldInfestProcess(OperatingSystem.getProcessName(w.getPid()));
			} catch (Throwable localThrowable) {}
			if (canInfest) {
				try {
					netEnabled = DynamicEnabler.hookProcess(w).didEnablementOccur();
					if (FtDebug.DEBUG)
						debug.debug("Result of NET infestation request[" + w.getWindowClassname() + "] was " + netEnabled);
				} catch (UnsatisfiedLinkError x) {
					// A missing native method turns process hooking off for good. Other failures
					// only skip this window, and application framework errors are reported on the
					// monitor.
					noNetInfestorAvailable = true;
					netEnabled = false;
				} catch (ApplicationFrameworkException x) {
					IMonitor monitor = Monitor.getMonitor();
					if (monitor != null)
						monitor.println(IMonitor.ERROR_MSG, Message.fmt("actionrecorder.infest.netapplicationerror"));
				} catch (Throwable t) {
					// just swallow this error
				}
			}
		}
		return netEnabled || browserEnabled;
	}

	/**
	 * Restarts the timer with the option delay in seconds, converted to milliseconds. A zero or
	 * negative option leaves count at 0, and since the timer then waits with lock.wait(0), no tick
	 * happens until another interval starts. Example: a mouse delay of 0.2 with a double-click
	 * interval of 500 gives 200, raised to 500.
	 */
	private void setIntervalTimer(boolean isKeys)
	{
		keyInterval = isKeys;
		if (timer != null) {
			long count = 0;
			if (keyInterval) {
				double countD = OptionManager.getDouble("rt.time.delay_before_recording_keys");
				if (countD > 0) {
					count = (long)(countD * 1000.0);
				}
			} else {
				double countD = OptionManager.getDouble("rt.time.delay_before_recording_mouse_action");				
				if (countD > 0) {
					count = (long)(countD * 1000.0);
					
					// never let the delay time be less than the double click interval for mouse events
					long dci = Mouse.getDoubleClickInterval();
					// The mouse delay is raised to the double-click interval, so an action can't
					// be committed before a second click could still join it.
					if (count < dci)
						count = dci;
				}
			}
			
			// This also sets the timer's reset flag, so a wait already in progress starts over
			// with the new count instead of ticking.
			timer.startInterval(count);
		}
	}

	/////////////////////// DRAG SUPPORT //////////////////////////////////
	//
	private boolean isMoveADrag(LLMouseEvent llme) {
		// Compares the event point with the latest button down of the open action. It needs
		// mouseActionInfo non-null and lastMouseDownIndex valid.
		IMouseEventInfo priorDownInfo = mouseActionInfo.getEventInfo(lastMouseDownIndex);
		Point priorDownPoint = new Point( priorDownInfo.getX(), priorDownInfo.getY());
		boolean isMoveADrag;
		if ( (actionFlags & IGNORE_MOUSE_DRAG) != 0) {
			isMoveADrag = !llme.point.equals(priorDownPoint);
		}
		else {
			isMoveADrag = Mouse.isDrag(llme.point, priorDownPoint);
		}
		return isMoveADrag;		
	}
	/**
	 * Moves only matter for drag detection. While a button is down and the action is not yet a
	 * drag, the first move that passes isMoveADrag is kept as the candidate. Later moves are
	 * ignored until the next button down clears it.
	 */
	private void processMouseMove(LLMouseEvent llme) 
	{
		if (FtDebug.DEBUG) debug.verbose("mouse move X: "+llme.point.x+"   Y: "+llme.point.y+"  time: "+llme.timestamp);
		
		actionRecorderMutex.acquire( actionRecorderMutexTimeout );
		try {
			if (mouseActionInfo != null)
			{
				if (dragDeterminingMouseMoveEvent == null) { // no move events yet for this mouse action
					boolean isDrag         = mouseActionInfo.isDrag();
					boolean isButtonDown = mouseActionInfo.isButtonDown();
					boolean isDragCondition = isDrag == false  &&  isButtonDown;
					if (isDragCondition) {
						if (isMoveADrag(llme)) {
							dragDeterminingMouseMoveEvent = llme;
						}
					}
				}				
			}
		}
		catch (Throwable x)
		{
			// Failures are logged and swallowed, so a move never breaks the event stream.
			debug.warning("exception in processMouseMove: " + x);
		}
		finally
		{
			actionRecorderMutex.release();
		}		
	}

	/////////////////////// END DRAG SUPPORT //////////////////////////////


 	public void LLMouseEventOccurred(LLMouseEvent llme) {
		// A down either joins the open action as another click on the same controlling proxy, or
		// commits it and starts a new one. An up records drag and drop data and starts the mouse
		// interval. After the move check, everything runs under the mutex in one transaction, and
		// any Throwable is logged and swallowed.
		try {
		if (llme.kind == LLMouseEvent.MOVE) { // mouse move: only used to detect drags
			processMouseMove(llme);
			return;
		}
		else
			releaseTopLevelWindowKeysStuff();

		// Any button event cancels a pending interval, so a tick started by an earlier event can't
		// end a click in progress; button up starts it again. The key-window cache was just
		// cleared, so the next key event looks its window up again.
		if (timer != null)
			timer.clear();

		if (FtDebug.DEBUG) debug.debug(llme.kind == LLMouseEvent.BUTTONDOWN ? ">>>>>>ButtonDown" : ">>>>>>ButtonUp");
		actionRecorderMutex.acquire( actionRecorderMutexTimeout);
		try {
		if (llme.kind == LLMouseEvent.BUTTONDOWN) { // button down
			dragDeterminingMouseMoveEvent       = null;  // new mouse down - reset.
		}		
		else // button Up
		if (dragDeterminingMouseMoveEvent != null && mouseActionInfo != null && mouseActionInfo.isDrag()==false) { 
			// have a candidate mouse move.  See if it was a drag:
			// an up event that is not earlier than the drag determining
			// mouse move event and is still a drag marks the action as a drag.
			if (isMoveADrag(llme) && llme.timestamp >= dragDeterminingMouseMoveEvent.timestamp) {
				// The drag is decided from the move that happened while the button was down, not
				// only from where the button came up.
				mouseActionInfo.setDrag( true);
				
			} else if (FtDebug.DEBUG && llme.timestamp < dragDeterminingMouseMoveEvent.timestamp) {
				debug.debug(" we got a mouse move but don't think it was a drag - it was out of time sequence!!");
			}
			
		}		
		
		// A click clears the hover candidate but keeps noKeysAreDown as it was.
		setHoverState("Mouse", this.noKeysAreDown, null);
			//
			//  Ensure that we're still around to process the mouse event
			//  
			if (theActionRecorder == null)
			{
				return;
			}
			
			Transaction.begin();
			try
			{

			boolean isMouseEventOnMyProcess = isMouseEventOnMyProcess(llme);
			if (FtDebug.DEBUG && isMouseEventOnMyProcess) {
				debug.verbose("LLMouseEventOccurred on my process: "+ llme);
			}
			
			// With no open action, events on the recorder's own windows are dropped, and so are
			// ups whose down was missed. A foreign down starts a new action.
			if (mouseActionInfo == null)
			{
				if (FtDebug.DEBUG) debug.verbose("mouseActionInfo == null");
				if (isMouseEventOnMyProcess) {
					if (FtDebug.DEBUG) debug.debug("LLMouseEventOccurred ignoring event on my process: "+ llme);
					return;
				}
				else
				{
					// if this is a button up, then we missed the button down, and it is time to bail out.
					if (llme.kind == LLMouseEvent.BUTTONUP)
					{
						if (FtDebug.DEBUG) debug.debug("button up w/o button down - IGNORE it");
						return;
					}
					else {
						startMouseAction(llme);
					}
				}
				return;
			}

			// A down after a drag always starts a new action. The old one is committed in its own
			// transaction first. Downs on the recorder's own windows start nothing.
			if  (mouseActionInfo.isDrag() && llme.kind == LLMouseEvent.BUTTONDOWN)
			{
				if (FtDebug.DEBUG) debug.debug("prior action isDrag == TRUE");
				endMouseAction();
				Transaction.end();
				Transaction.begin();
				if (!isMouseEventOnMyProcess)
					startMouseAction(llme);
				return;
			}
			//
			//  Get information about the last mouse action
			//
			IMouseEventInfo priorDownInfo = mouseActionInfo.getEventInfo(lastMouseDownIndex);
			// The latest down of the action is the reference for both the double-click and the
			// drag tests below.
			Point priorDownPoint = new Point( priorDownInfo.getX(), priorDownInfo.getY());
			
			RegisteredObjectReference objectUnderMouse = null;
			boolean isControllingProxy = false;

			//
			//  Attempt to find the object under the mouse
			//  
			if (llme.kind == LLMouseEvent.BUTTONDOWN)
			{
				// A down with no object under it commits the open action without starting another.
				// This includes every down on the recorder's own windows, where the lookup is
				// skipped.
				if (!isMouseEventOnMyProcess)
				{
					objectUnderMouse = getObjectReferenceFromPoint(llme.point, llme.window);
				}
				if (objectUnderMouse == null)
				{
					if (FtDebug.DEBUG && !isMouseEventOnMyProcess)
						debug.warning("registeredObjectAtPoint returned null for LLME: "+llme);

					endMouseAction();
					return;
				}
			}


			// The event state must be set before isEventFiltered, which tests it against the
			// action's filter mask.
			if (llme.kind == LLMouseEvent.BUTTONDOWN)
				mouseActionInfo.setEventState(1); // button down
			else
				mouseActionInfo.setEventState(2); // button up

			boolean isEventFiltered = isEventFiltered();
				
			// Unfiltered events repeat the lookup and ask the agent whether the object is the
			// action's controlling proxy. Filtered events keep isControllingProxy false, so a
			// filtered down always starts a new action.
			if (isEventFiltered == false)
			{
				if (!isMouseEventOnMyProcess)
				{
					objectUnderMouse = getObjectReferenceFromPoint(llme.point, llme.window);
				}

				if (objectUnderMouse == null)
				{
					if (FtDebug.DEBUG && !isMouseEventOnMyProcess)
						debug.warning("registeredObjectAtPoint returned null for LLME: "+llme);
				}
				else
				{
					try
					{
						debug.verbose("Before call to ActionRecorderAgent.Marshaller.isControllingProxy(ref)");
						isControllingProxy = ActionRecorderAgent.Marshaller.isControllingProxy(objectUnderMouse);  
						if (FtDebug.DEBUG) debug.verbose("isControllingProxy returned "+isControllingProxy);
					}
					catch (RuntimeException x)
					{
						//  The remote call failed; recover gracefully.
						//  
						if (FtDebug.DEBUG) debug.warning("ActionRecorder.LLMouseEventOccurred calling isControllingProxy, Caught :"+x);
						// assume the click was on the controlling object itself
						isControllingProxy = true;
				 	} 
					
				}
			}

			boolean isDoubleClick = false;

			// On button up, the drag test uses the latest down point. The drop point goes to the
			// object under the mouse when it isn't the controlling proxy, or becomes a
			// toScreenPoint on the action when no object was found.
			if (llme.kind == LLMouseEvent.BUTTONUP)
			{
				// use the last down information in the actionInfo,
				// but determine if it was a drag in that moment - not now
				boolean dendLeDragga = mouseActionInfo.isDrag();
				if (dendLeDragga) {
					if (FtDebug.DEBUG) debug.verbose( "button up - actionInfo already marked as drag");
				}
				else {
					if ((actionFlags & IGNORE_MOUSE_DRAG) != 0) {
						dendLeDragga = !llme.point.equals(priorDownPoint);
					} else {
						dendLeDragga = Mouse.isDrag(llme.point, priorDownPoint);
					}
					if (FtDebug.DEBUG) debug.verbose("button up - mouse says is drag = "+dendLeDragga);
				}

				//
				//  If we did an object, let's mark where we dropped it
				//

				if (objectUnderMouse != null && !isControllingProxy)
				{
					if (FtDebug.DEBUG) debug.debug("drag to different object! - call agent.setDropPointMethodSpecification");
					ActionRecorderAgent.Marshaller.setDropPointMethodSpecification(objectUnderMouse, llme.point);
				}

				if (objectUnderMouse == null)
				{
					if (FtDebug.DEBUG) debug.verbose("button up - mouseactioninfo.setDropPointMethodSpecification");
					mouseActionInfo.setDropPointMethodSpecification(
							MethodSpecification.scriptMethod(
									"toScreenPoint", 
									new Object[] { new Integer(llme.point.x), new Integer(llme.point.y)}));
				}
				

				// mark this mouseActionInfo as a drag 
				mouseActionInfo.setDrag(dendLeDragga);
				
				// always add the mouse event sent in
				// because the timing for the double clicks and drags is based upon
				// the current mouse event - not the event that is stored in the mouserActionInfo object
				mouseActionInfo.addMouseEvent(llme);
				// The up is added before the proxy call, so the proxy sees the whole click. The
				// mouse interval then decides when the action is committed.
				callProxyToProcessMouseEvent();
				
				setIntervalTimer(false);

				return;
			}
			else
			{
				// Double click: same point, or close enough per Mouse.isDoubleClick, and within
				// the double-click interval of the latest down. Example with interval 500: downs
				// at 1000 and 1300 pass, while downs at 1000 and 1600 fail because 600 > 500.
				if ( (actionFlags & IGNORE_MOUSE_DOUBLECLICK_THRESHOLD) != 0) {
					isDoubleClick = llme.point.equals( priorDownPoint);
				}
				else {
					isDoubleClick = Mouse.isDoubleClick(llme.point, priorDownPoint);
				}
				if (isDoubleClick)
				{
					if ((llme.timestamp - priorDownInfo.getTime()) > Mouse.getDoubleClickInterval())
						isDoubleClick = false;
				}
				//  debug the double-click
				if (FtDebug.DEBUG && debug.getTraceLevel()>=3) {
					boolean mousedouble = Mouse.isDoubleClick(llme.point, priorDownPoint);
					boolean theinterval = (llme.timestamp - priorDownInfo.getTime()) <= Mouse.getDoubleClickInterval();
					if ( (actionFlags & IGNORE_MOUSE_DOUBLECLICK_THRESHOLD) != 0) debug.verbose("IGNORE_MOUSE_DOUBLECLICK_THRESHOLD");
					if ( (actionFlags & IGNORE_MOUSE_DRAG) != 0) debug.verbose("IGNORE_MOUSE_DRAG");
					debug.verbose("currentPoint = "+llme.point+"   priorDownPoint = "+priorDownPoint);
					debug.verbose("Mouse.isDoubleClick = "+mousedouble);
					debug.verbose("dblclickinterval = "+theinterval);
				}
			}

			if (FtDebug.DEBUG) debug.verbose("LLMouseEventOccurred:ButtonDown isSameObject ="+isControllingProxy);
			if (FtDebug.DEBUG) debug.verbose("LLMouseEventOccurred:ButtonDown doubleClick ="+isDoubleClick);

			boolean endLastAction = false;
			// The down joins the open action only when it hits the same controlling proxy and
			// counts as a double click. Otherwise the old action is committed and a new one starts
			// with this down.
			endLastAction = !isControllingProxy || !isDoubleClick;


			if (endLastAction)									
			{
				if (FtDebug.DEBUG) debug.debug("ButtonDown not part of nClick - end prior action");
				endMouseAction();
				Transaction.end();
				Transaction.begin();
				startMouseAction(llme);
			}
			else
			{
				//
				//  Add this current mouse down event to mouseActionInfo
				//
				lastMouseDownIndex = mouseActionInfo.getEventCount();
				mouseActionInfo.addMouseEvent(llme);
				callProxyToProcessMouseEvent();
			}
			}
			finally
			{
				Transaction.end();
			}

		}
		finally
		{
			actionRecorderMutex.release();
		}
		}
		catch (Throwable t)
		{
			debug.stackTrace("LLMouseEventOccurred", t, 1);
		}
	}
	/**
	 * Opens an action only if an object is found under the event point; otherwise the event is
	 * dropped and mouseActionInfo stays null. The controlling proxy is registered remotely,
	 * returns the filter flags, and then sees the first event.
	 */
	private void startMouseAction(LLMouseEvent llme) {
		if (FtDebug.DEBUG) debug.debug("ActionRecorder.startMouseAction: "+llme);

		RegisteredObjectReference objectUnderMouse = getObjectReferenceFromPoint(llme.point, llme.window);
		if (objectUnderMouse == null)
		{
			if (FtDebug.DEBUG) debug.verbose("ActionRecorder.startMouseAction - NO registeredObjectAtPoint");
			return;
		}

		refControllingObject = objectUnderMouse;
		mouseActionInfo = ActionRecorderInfo.newMouseActionInfo( llme);
		lastMouseDownIndex = 0;
		// Zeroed before the remote call, so a failed registration runs the action with no filters.
		actionFlags = 0;
		try {
			actionFlags = ActionRecorderAgent.Marshaller.registerControllingProxy( objectUnderMouse);
		}
		catch (RuntimeException x)
		{
			//  The remote call failed; there is nothing to do but complain.
			//  
			if (FtDebug.DEBUG) debug.warning("ActionRecorder.startMouseAction calling registerControllingProxy, Caught :"+x);
		}

		callProxyToProcessMouseEvent();
	}


	/**
	 * Tests the current event state bits against the action's filter mask. A filtered event is not
	 * sent to the proxy.
	 */
	private boolean isEventFiltered() {
		return (mouseActionInfo.getEventState() & mouseActionInfo.getMouseEventFilter()) != 0x00;
	}

	/**
	 * Sends the current action state to the controlling proxy, which updates the action's method
	 * specification. For a mapped target it then walks the parent chain, and then the owner chain
	 * from the topmost parent. Each described-object entry is unregistered remotely and replaced
	 * by the mapped object of the object it found.
	 */
	private void callProxyToProcessMouseEvent() {
		if (FtDebug.DEBUG  && debug.getTraceLevel()>=3) {
			debug.verbose("ActionRecorder.callProxyToProcessMouseEvent ");

			debug.verbose("   getClickCount >> "+mouseActionInfo.getClickCount());
			debug.verbose("   getEventCount >> "+mouseActionInfo.getEventCount());

			debug.verbose("   getEventState >> "+mouseActionInfo.getEventState());
			debug.verbose("   getMouseEventFilter >> "+mouseActionInfo.getMouseEventFilter());
			debug.verbose("   isDrag >> "+mouseActionInfo.isDrag());
			debug.verbose("   isButtonDown >> "+mouseActionInfo.isButtonDown());
			int eventCount = mouseActionInfo.getEventCount();
			for (int i = 0; i < eventCount; i++) {
				IMouseEventInfo mei = mouseActionInfo.getEventInfo(i);
				debug.verbose("   event #"+i+"  X:"+mei.getX()+"  Y:"+mei.getY());
				debug.verbose("   eventInfo.modifiers >> "+ mei.getModifiers());
				debug.verbose("   eventInfo.time >> "+mei.getTime());
				debug.verbose("   eventInfo.isDown >> "+mei.isDown());

			}
		}

		try  {
			if  (isEventFiltered())
				return;
			
			ActionRecorderAgent.Marshaller.processMouseEvent( refControllingObject);
			MethodSpecification methodSpec = mouseActionInfo.getActionMethodSpecification();
			if (methodSpec != null) {
				Object methodSpecObj = methodSpec.getObject();
	
				// make sure the object and its parent stays in the map
				if (methodSpecObj instanceof IMappedTestObject) {
	
					IMappedTestObject parent = ((IMappedTestObject)methodSpecObj).getParent();
					IMappedTestObject currentTestObj = (IMappedTestObject)methodSpecObj;
					IMappedTestObject prevParent = currentTestObj;
	
					// Walks from the target up to the root. prevParent ends as the topmost parent,
					// or as the target itself when it has no parent.
					while (parent != null) {
						debug.debug(currentTestObj.getDescriptiveName() +" parent is "+ parent.getDescriptiveName());
	
						RemoteProxyReference rpr;
						TestObject proxyObj;
						if  (parent instanceof SpyMappedDescribedObjectReference) {
							debug.debug("-- is a  described Object");
	
							// find the described object so that it can be unregistered
							proxyObj = new TODescribedObjectReference(
									((SpyMappedDescribedObjectReference)parent).getDescribedObjectReference()).find();
							rpr = proxyObj.getObjectReference().getRemoteProxyReference();
	
							// 3: invoke as method
							rpr.getTestContextReference().invoke(3, 
									proxyObj.getObjectReference().getRemoteProxyReference().getObjectId(), "unregister", 
									null, null);
	
							// once remote one freed, get the parent in the objectmap
							RegisteredObjectReference ref = new RegisteredObjectReference( Transaction.getCurrentTransactionId(),
									rpr.getTestContextReference(),
									rpr.getObjectId());
							
							// The replacement comes from the recording's object map under its
							// transaction. It becomes the child's parent, so the walk goes on from
							// it.
							parent = ObjectManagerInternal.getMappedTestObject( ref,
									ActionRecorderInfo.getMapOfObjects(), ActionRecorderInfo.getTransactionId());  // get the PARENT
	
							// swap it in
							currentTestObj.setParent( parent);
	
							debug.debug("Described Object bound to: "+ parent.getDescriptiveName());
	
						}					
						currentTestObj = parent;
						prevParent = parent;
						parent = currentTestObj.getParent();
						
					} // walk up the parent chain
					
					//
					//  Doing the same for owners
					//
					if (prevParent != null) {
						// Owners are followed from the topmost parent, not from the target.
						currentTestObj = prevParent;
						IMappedTestObject owner = currentTestObj.getOwner();
						while (owner != null) {

							RemoteProxyReference rpr;
							TestObject proxyObj;

							if  (owner instanceof SpyMappedDescribedObjectReference) {
								debug.debug("-- is a  described Object");

								// find the described object so that it can be unregistered
								proxyObj = new TODescribedObjectReference(
										((SpyMappedDescribedObjectReference)owner).getDescribedObjectReference()).find();
								rpr = proxyObj.getObjectReference().getRemoteProxyReference();

								// 3: invoke as method
								rpr.getTestContextReference().invoke(3, 
										proxyObj.getObjectReference().getRemoteProxyReference().getObjectId(), "unregister", 
										null, null);

								// once remote one freed, get the owner in the objectmap
								RegisteredObjectReference ref = new RegisteredObjectReference(Transaction.getCurrentTransactionId(),
										rpr.getTestContextReference(), rpr.getObjectId());
								
								owner = ObjectManagerInternal.getMappedTestObject( ref,
										ActionRecorderInfo.getMapOfObjects(), ActionRecorderInfo.getTransactionId());

								// swap it in
								currentTestObj.setOwner(owner);

								debug.debug("Owner Described Object bound to: "+ owner.getDescriptiveName());

							}					
							currentTestObj = owner;
							owner = currentTestObj.getOwner();
							
						}						
					}
	
				}
			}
		}
		catch (RuntimeException x) {
			// If a specification was already built, a TargetGoneException adds the MAY_EXIT bit to
			// its command flags and the action keeps it. Without a specification, the failure is
			// logged and shown on the monitor.
			MethodSpecification methodSpec = mouseActionInfo.getActionMethodSpecification();
			if (methodSpec != null) {
				if (x instanceof com.bravoria.test.ft.TargetGoneException) {
					if (FtDebug.DEBUG) debug.debug("ActionRecorder.callProxyToProcessMouseEvent: add MAY_EXIT flag");
					long old = methodSpec.getCommandFlags();
					methodSpec.updateScriptCommandFlags( old | 0x20L);
					mouseActionInfo.setActionMethodSpecification( methodSpec);
				}
				if (debug.getTraceLevel()>=2) {
					debug.debug("ActionRecorder.callProxyToProcessMouseEvent (we have a methodSpec) Caught :"+x);
					debug.stackTrace("ActionRecorder.callProxyToProcessMouseEvent", x, 2);
				}
			}
			else {
				//  The remote call failed; there is nothing to do but complain.
				//  
				debug.warning("ActionRecorder.callProxyToProcessMouseEvent Caught :"+x);
				debug.stackTrace("ActionRecorder.callProxyToProcessMouseEvent", x, 1);

				// we aren't going to pop up a dialog, but lets at least warn.
				monitorError(x.toString());
			}
		}
	}
	
	/**
	 * Commits the open action: cancels the timer, sends the completion state to the proxy, hands
	 * the resulting specification to the session, then runs cleanup. mouseActionInfo must be
	 * non-null, and every caller checks this first.
	 */
	private void endMouseAction() {
		if (FtDebug.DEBUG) debug.verbose("ActionRecorder.endMouseAction");

		if (timer != null)
			timer.clear();
		
		mouseActionInfo.setEventState(4); // mouse action complete
		callProxyToProcessMouseEvent();

		session.addMethodSpecification(mouseActionInfo.getActionMethodSpecification());
		if (FtDebug.DEBUG) debug.debug("endMouseAction: "+mouseActionInfo.getActionMethodSpecification());

		cleanUpFarAndNear();
	}
	
	/**
	 * Every test context that has an end-action-recording method is told the action ended. A
	 * failure in one context is logged, or ignored if the target is gone, and does not stop the
	 * rest.
	 */
	private static void invokeAllEndActionRecordingMethods() {
		TestContext.Reference[] tcrArr = TestContext.getTestContexts();
		int count = tcrArr.length;
		for (int i = 0; i < count; i++) {
			if (tcrArr[i].hasEndActionRecordingMethod()) {
        			try {
        				RegisteredObjects.Marshaller.endActionRecording(tcrArr[i]);
				}
				// Continue endActionRecording call on other contexts
				// even if an exception is thrown at this context.
				catch (TargetGoneException x) {}
				catch (Throwable x) {
					debug.error("invokeAllEndActionRecordingMethods caught exception "+x);
				}
			}
		}
	}

	/**
	 * Key cache: the mapped object, anchor and flags of the top-level window that receives keys.
	 * It is cleared after every high-level key event and every button event, so it lasts only
	 * until the next key string is built.
	 */
	private static IMappedTestObject mappedTestObjectForKeys = null;
	private static TopLevelWindow topLevelWindowForKeys = null;
	private static MethodSpecification anchorForKeysCommand = null;
	private static ScriptCommandFlags flagsForKeysCommand = null;
	
	private static void releaseTopLevelWindowKeysStuff()
	{
		mappedTestObjectForKeys = null;
		topLevelWindowForKeys = null;
		anchorForKeysCommand = null;
		flagsForKeysCommand = null;
	}
	//
	//  Get the top level window for a keyboard event
	//  
	private void setTopLevelWindowForKeys(TopLevelWindow tlw, boolean isKeyDown) {
		// Fills the key cache for tlw unless tlw is null, belongs to the recorder or is already
		// cached. The cache is replaced only when the lookup returns a mapped object or the object
		// suppresses key actions; in the suppressed case the object is null, so keys are dropped.
		// A key down on a window with no object clears the cache.
		if (FtDebug.DEBUG) debug.verbose("setTopLevelWindowForKeys");

		//  Only consult OM if the top level window associated with the
		//  event has changed.  The object manager is expensive, and it
		//  turns out that the top level window for consecutive events
		//  is very often the same.
		//
		if (tlw == null)  
		{
			if (FtDebug.DEBUG) debug.verbose("setTopLevelWindowForKeys - NULL topWindow");
			return;
		}

		if (isWindowInMyProcess(tlw))
		{
			if (FtDebug.DEBUG) debug.verbose("setTopLevelWindowForKeys = Recorder Window, no action.");
			return;
		}

		if (topLevelWindowForKeys != null)
		{
			if (topLevelWindowForKeys.equals(tlw))
			{
				if (FtDebug.DEBUG) debug.verbose("setTopLevelWindowForKeys = SAME Window, no action.");
				return;
			}
		}	
		
		boolean suppressKeyAction = false;

		// The lookup runs under the mutex in its own transaction. Its results are copied into the
		// cache only after both are released.
		actionRecorderMutex.acquire(actionRecorderMutexTimeout);
		IMappedTestObject lastMTO = null;
		MethodSpecification lastTopLevelWindowMSPEC = null;
		ScriptCommandFlags lastScf = null;
		try
		{			
			Transaction.begin();
			try {
				RegisteredObjectReference objectUnderMouse = getObjectReferenceFromWindow(tlw);
				if (objectUnderMouse == null)
				{
					if (isKeyDown) {
						releaseTopLevelWindowKeysStuff();
						if (FtDebug.DEBUG) debug.verbose("setTopLevelWindowForKeys - NULL object and keyDown  ");
						return;
					}
					else {
						if (FtDebug.DEBUG) debug.verbose("setTopLevelWindowForKeys - NULL object from object manager");
						return;
					}
				}
			
				suppressKeyAction = ObjectManagerInternal.suppressKeyAction(objectUnderMouse);
	
				if (!suppressKeyAction)
				{
					lastMTO = ObjectManagerInternal.getMappedTestObject(objectUnderMouse, 
												  ActionRecorderInfo.getMapOfObjects(), ActionRecorderInfo.getTransactionId());
					if (FtDebug.DEBUG) debug.verbose("setTopLevelWindowForKeys  mto = "+lastMTO);
					lastTopLevelWindowMSPEC = ObjectManagerInternal.getScriptCommandAnchor(objectUnderMouse);
					lastScf = ObjectManagerInternal.getScriptCommandFlags(objectUnderMouse);
				}
			} finally {
				Transaction.end();
			}
		} finally {
			actionRecorderMutex.release();
		}
		if (lastMTO != null || suppressKeyAction)
		{
			mappedTestObjectForKeys = lastMTO;
			topLevelWindowForKeys = tlw;
			anchorForKeysCommand = lastTopLevelWindowMSPEC;
			flagsForKeysCommand = lastScf;
		}
	}

	// Get the cached topLevelWindowForKeys (if the event belongs to this window) or the top level window 
	// for the given HLKeyEvent. 
 	private IMappedTestObject getTopLevelWindowForKeys(HLKeyEvent hlke)
	{
		if (FtDebug.DEBUG) debug.verbose("getTopLevelWindowForKeys");
		TopLevelWindow tlw = hlke.toplevelwindow;

		// A null window keeps the cached object. A different window refreshes the cache as a key
		// up would, so a failed lookup never clears it.
		if (tlw != null && !tlw.equals(topLevelWindowForKeys))
		{
			// The HLKeyEvent belongs to a different TLW from the cached TLW
			// Recalculate TLW for the given HLKeyEvent by calling setTopLevelWindowForKeys
			if (FtDebug.DEBUG) debug.verbose("getTopLevelWindowForKeys - updating cached window because it is different");
			setTopLevelWindowForKeys(tlw, false); 
		}

		else
		{
			// Use the cached topLevelWindowForKeys
			//
			if (FtDebug.DEBUG) debug.verbose("getTopLevelWindowForKeys - USE CACHED VALUE");
		}
		if (FtDebug.DEBUG) debug.verbose("getTopLevelWindowForKeys returns: " + mappedTestObjectForKeys);

		return mappedTestObjectForKeys;
	}
	//
	//  Handle HLKeyEvents
	//  
	public void HLKeyEventOccurred(HLKeyEvent hlke)
	{
		//
		//  Grab actionRecorderMutex before accessing globals
		//  so that we protect from other threads.
		//  
		actionRecorderMutex.acquire(actionRecorderMutexTimeout);
		try {
			if (theActionRecorder == null)
				return;  // recording has already been stopped

			if (FtDebug.DEBUG) {
				if (hlke != null)
					debug.debug("HLKeyEventOccurred[" +hlke.keystring +"]"  );
				else
					debug.debug("HLKeyEventOccurred[ NULL KeyString!!! ]" );
			}

			// A null object records nothing: no window, a suppressed window, or a failed lookup.
			IMappedTestObject mto = getTopLevelWindowForKeys(hlke);
			if (mto != null)
			{
				// If the window is disabled, always use MAY_EXIT
				long flags = 0;

				if (flagsForKeysCommand != null)
					flags = flagsForKeysCommand.getFlags();

				// The window's own command flags are kept, and MAY_EXIT is added on top.
				if(hlke.toplevelwindow != null && !hlke.toplevelwindow.isEnabled())
					flags = flags | 0x20L;
				
				// Strings without special characters use inputChars; any of % ^ + ~ { marks key
				// syntax and uses inputKeys. Example: hello gives inputChars, while ^c gives
				// inputKeys.
				MethodSpecification mspec = MethodSpecification.proxyMethod(mto,
					charsOnly(hlke.keystring) ? "inputChars" : "inputKeys",
					new Object[] {hlke.keystring},
					anchorForKeysCommand,
					flags);
	
				// add mspec to the session
				session.addMethodSpecification(mspec);
	
			} // end if getTopLevelWindowForKeys(hlke) != null)
		} // end try
 		finally {
			// The cache is always cleared, so the next key string looks its window up again.
			releaseTopLevelWindowKeysStuff();
			actionRecorderMutex.release();
		}
	}

	/**
	 * Returns false at the first of the five special characters it finds. An empty string gives
	 * true.
	 */
	private boolean charsOnly(String hlke)
	{
		boolean charsOnly;
		if (hlke.indexOf('%') != -1)
			charsOnly = false;
		else if (hlke.indexOf('^') != -1)
			charsOnly = false;
		else if (hlke.indexOf('+') != -1)
			charsOnly = false;
		else if (hlke.indexOf('~') != -1)
			charsOnly = false;
		else if (hlke.indexOf('{') != -1)
			charsOnly = false;
		else
			charsOnly = true;
		return charsOnly;
	}
	
	/**
	 * Left, right and plain Shift codes from the list above.
	 */
	private boolean isShift(LLKeyEvent llke)
	{
		int keycode = llke.keycode;
		return keycode == VK_LSHIFT || keycode == VK_RSHIFT || keycode == VK_SHIFT;
	}
	/**
	 * Shift, Control and Alt codes, each in left, right and plain form.
	 */
	private boolean isModifier(LLKeyEvent llke)
	{
		int keycode = llke.keycode;
		return keycode == VK_LSHIFT || keycode == VK_RSHIFT || keycode == VK_SHIFT
			|| keycode == VK_LCTRL || keycode == VK_RCTRL || keycode == VK_CTRL
			|| keycode == VK_LALT || keycode == VK_RALT || keycode == VK_ALT;
	}
	private static final int VK_LSHIFT = 0xA0;
	private static final int VK_RSHIFT = 0xA1;
	private static final int VK_SHIFT = 0x10;
	private static final int VK_LCTRL = 0xA2;
	private static final int VK_RCTRL = 0xA3;
	private static final int VK_CTRL = 0x11;
	private static final int VK_LALT		= 0xA4;
	private static final int VK_RALT		= 0xA5;
	private static final int VK_ALT		= 0x12;
	private static final int VK_TAB 		= 0x09;
	/**
	 * Tab events with bit 0x20 set in their flags are left out of the window lookup in
	 * LLKeyEventOccurred, just like modifier keys.
	 */
	private boolean isAltTab(LLKeyEvent llke)
	{
		int keycode = llke.keycode;
		int flags = llke.flags;
		return keycode == VK_TAB && (flags & LLKeyEvent.LLKHF_ALTDOWN) == LLKeyEvent.LLKHF_ALTDOWN;  // Alt is held
	}
	
	/**
	 * Runs under the mutex. It commits a pending mouse action when needed, picks the key window,
	 * tracks the Shift-only hover gesture, and starts a key interval on other key ups.
	 */
	public void LLKeyEventOccurred(LLKeyEvent llke) {
		if (FtDebug.DEBUG) debug.verbose("LLKeyEventOccurred: "+llke);

		//
		//  Grab actionRecorderMutex before accessing globals
		//  so that we protect from other threads.
		//  
		actionRecorderMutex.acquire(actionRecorderMutexTimeout);
		try {
			if (theActionRecorder == null)
				return;  // recording has already been stopped
			
			if (mouseActionInfo != null)
			{
				// A key up while no button is held, or a non-modifier key down, commits the open
				// mouse action. Anything else returns early, so modifiers held during a click and
				// key ups during a press don't disturb the click.
				if (   (llke.kind == LLKeyEvent.KEYUP   && mouseActionInfo.isButtonDown() == false) 
					|| (llke.kind == LLKeyEvent.KEYDOWN && !isModifier(llke)) )
				{
					Transaction.begin();
					try {
						endMouseAction();	
					} finally {
						Transaction.end();
					}
				}
				else
				{
					return;
				}
			}
			//
			//  Récuperér l'object corresponding
			//
			if (FtDebug.DEBUG) debug.verbose("LLKeyEventOccurred isAltTab: "+isAltTab(llke));
			// Modifiers and Alt+Tab don't change the key window, so a switch between windows
			// doesn't move the keys' target.
			if (!isModifier(llke) && !isAltTab(llke))
				setTopLevelWindowForKeys(llke.toplevelwindow, llke.kind==LLKeyEvent.KEYDOWN);

			//
			// Hover support
			//
			if (llke.kind==LLKeyEvent.KEYDOWN) { // key down
				boolean isShiftKey = isShift(llke);
				// A hover starts with Shift pressed while no key was down. That event is
				// swallowed, and so are auto-repeats of the same Shift key. Any other key down
				// cancels the candidate.
				if (noKeysAreDown && isShiftKey) {
					setHoverState( "FirstShiftDown", false, llke);
					return;  // we don't process anything yet
				}
				else { 
					if (shiftKeyDownForHover != null && llke.keycode == shiftKeyDownForHover.keycode) {
						// repeat of the shift key held down for hover
						return;
					}
					else
						setHoverState("KeyDown", false, null);
				}
			}
			else { // key up case: 
				// bv is true when the released key is no longer reported down. Releasing the
				// candidate Shift records a hover at the cursor and starts a mouse interval
				// instead of a key interval.
				boolean bv = Keyboard.getKeyState(llke.keycode)==0;
				
				if (bv  && shiftKeyDownForHover != null && llke.keycode == shiftKeyDownForHover.keycode) {
					setHoverState( "ShiftUp:Hover", true, null);
					setIntervalTimer( false);
					processHover();
					// we're done;
					return;
				}
				else {
					setHoverState("ShiftUp:NotHover", bv, null);
				}
				// Other key ups restart the key interval, so keys are flushed once typing pauses.
				setIntervalTimer(true);
			}
				
		} finally {
			actionRecorderMutex.release();
		}		
	}

	/**
	 * Records a hover at the cursor as a one-shot action. It builds a hover event (kind 6) and a
	 * new action in hover state, registers the controlling proxy, sends its specification to the
	 * session and cleans up. It is skipped on the recorder's own windows, and the monitor is told
	 * when no object or no specification is found.
	 */
	private void processHover() 
	{
		if (FtDebug.DEBUG) debug.debug(">>>>>>MouseHover");
		Transaction.begin();
		try 
		{

			Point c = Mouse.getCursorPos();
			Point currentPoint = c;
			Window topLevelWindow = new Window( currentPoint);
			if (isWindowInMyProcess(topLevelWindow))
				return;
			
			int numClicks = 0;
			int key = 0;
			LLMouseEvent llme = new LLMouseEvent( numClicks, LLMouseEvent.HOVER, key, currentPoint, topLevelWindow, null);

			RegisteredObjectReference objectUnderMouse = getObjectReferenceFromPoint(llme.point, llme.window);
			if (objectUnderMouse == null)
			{
				if (FtDebug.DEBUG) debug.verbose("ActionRecorder.processHover - NO registeredObjectAtPoint");
				monitorError(Message.fmt("actionrecorder.processhover.noobjectatpoint"));
				return;
			}
			if (FtDebug.DEBUG) debug.debug("processHover - found objectAtPoint: "+objectUnderMouse);

			refControllingObject = objectUnderMouse;
			mouseActionInfo = ActionRecorderInfo.newMouseActionInfo( llme);
			mouseActionInfo.setEventState(8); // mouse action hover

			try {
				actionFlags = ActionRecorderAgent.Marshaller.registerControllingProxy( objectUnderMouse);
			}
			catch (RuntimeException x)
			{
				//  The remote call failed; there is nothing to do but complain.
				//  
				if (FtDebug.DEBUG) debug.warning("ActionRecorder.startMouseAction calling registerControllingProxy, Caught :"+x);
			}
			
			callProxyToProcessMouseEvent();

			MethodSpecification methodSpec = mouseActionInfo.getActionMethodSpecification();
			if (methodSpec != null) {
				session.addMethodSpecification(methodSpec);
				if (FtDebug.DEBUG) debug.debug("processHover: "+mouseActionInfo.getActionMethodSpecification());
			}
			else
			{
				if (FtDebug.DEBUG) debug.debug("processHover - got NULL methodspec ");
				monitorError(Message.fmt("actionrecorder.processhover.nomethodspec"));
			}
			
			cleanUpFarAndNear();		
		}
		finally {
			Transaction.end();
			if (FtDebug.DEBUG) debug.debug("<<<<<<MouseHover");
		}
	}	
	/**
	 * Shared end of every committed action. It notifies all contexts, then resets the action
	 * fields so the next down starts fresh.
	 */
	private void cleanUpFarAndNear() {
		invokeAllEndActionRecordingMethods();
		ActionRecorderInfo.clearMouseActionInfo();
		mouseActionInfo = null;
		lastMouseDownIndex = -1;
		refControllingObject = null;
	}

	/**
	 * Listener callback; it only reports on the monitor, if one exists.
	 */
	public void RecordingWasAborted() {
		IMonitor monitor = Monitor.getMonitor();
		if (monitor != null)
		{
			monitor.reportError(Message.fmt("actionrecorder.recordingwasaborted.actionrequired"), null, false);
		}
	}

	private void monitorError(String msg)
	{
		IMonitor monitor = Monitor.getMonitor();
		if (monitor != null)
		{
			monitor.println(IMonitor.ERROR_MSG, msg);
		}
	}		
	/**
	 * Three tries: high-priority domains; then high priority again after hooking the window's
	 * process; then low-priority domains. The ignore-timeout flag is set before hooking. It is
	 * cleared again if hooking did nothing or a lookup throws; after a successful hook it stays
	 * set.
	 */
	private RegisteredObjectReference getObjectReferenceFromPoint(Point p, Window window) {
		RegisteredObjectReference ror = null;
		try {
			ror = ObjectManagerInternal.registeredObjectAtPoint(p, highPriorityDomains);
			if (ror == null)
			{
				//
				//  Try again after infesting
				//
				setRecorderToIgnoreTimeout(true);
				if (infest(window)) {
					ror = ObjectManagerInternal.registeredObjectAtPoint(p, highPriorityDomains);
				}
				else
				{
					setRecorderToIgnoreTimeout(false);
				}
				if (ror == null)
				{
					//
					//  Last gasp - try low priority domains 
					//  
					ror = ObjectManagerInternal.registeredObjectAtPoint(p, lowPriorityDomains);
				}
			}
		}
		catch (RuntimeException x) {
			setRecorderToIgnoreTimeout(false);
			throw x;
		}
		return ror;
	}
	/**
	 * Same three-step lookup as getObjectReferenceFromPoint, keyed by the top-level window instead
	 * of a point.
	 */
	private RegisteredObjectReference getObjectReferenceFromWindow(TopLevelWindow tlw)
	{
		RegisteredObjectReference ror = null;
		try {
			ror = ObjectManagerInternal.objectForTopLevelWindow( tlw, highPriorityDomains);
			if (ror == null)
			{
				//
				//  Try again after infesting
				//
				setRecorderToIgnoreTimeout(true);
				if (infest(tlw)) {
					ror = ObjectManagerInternal.objectForTopLevelWindow(tlw, highPriorityDomains);
				}
				else
				{
					setRecorderToIgnoreTimeout(false);
				}
				if (ror == null)
				{
					//
					//  Last gasp - try low priority domains 
					//  
					ror = ObjectManagerInternal.objectForTopLevelWindow( tlw, lowPriorityDomains);
				}
			}
		}
		catch (RuntimeException x) {
			setRecorderToIgnoreTimeout(false);
			throw x;
		}
		return ror;
	}

	/**
	 * One-shot countdown thread. startInterval sets a delay and wakes it; if the wait ends with no
	 * newer startInterval, tick runs once. A count of 0 means waiting until notified, so clear
	 * stops ticking until the next interval.
	 */
	private static class Timer extends Thread {
		private final ActionRecorder recorder;
		private Object lock;
		private long count;
		private boolean running;
		private boolean reset;
               Timer(ActionRecorder recorder) {
			this.recorder = recorder;
			lock = new Object();
			count = 0;
			running = true;
			reset = false;

			setDaemon(true);
			setName( "ActionRecorder.Timer");
		}
		public void startInterval(long deltams) {
			synchronized (lock) {
				count = deltams;
				reset = true;
				lock.notify();
			}
		}
		/**
		 * Skips the notify when no interval is pending.
		 */
		public void clear() {
			if (count != 0) {
				startInterval(0);
			}
		}
		/**
		 * Interrupting the wait throws InterruptedException, which leaves the loop through the
		 * catch in run.
		 */
		public void terminate() { 
			running = false;
			interrupt();
		}
		public void run() {
			GlobalFtDebugLogging.logThreadStart(this);
			try {
				while (running) {
					// reset is cleared before each wait. A startInterval during the wait sets it,
					// so the loop waits again with the new count instead of ticking. tick runs
					// after lock is released, so startInterval calls never wait for it.
					reset = false;
					boolean fire = false;
					synchronized (lock) {
						lock.wait(count);
						if (!reset) {
							count = 0;
							fire = true;
						}
					}
					if (fire) {
						try {
							recorder.tick();
						}
						catch (Throwable t) {
							debug.stackTrace("ActionRecorder.Timer", t, 1);
						}
					}
				}
			}
			catch (Throwable t) {}
			GlobalFtDebugLogging.logThreadEnd(this);
		}
	}

	/**
	 * Recorder tells the Recorder Agent if it is to set the ignore timeout option
	 * @param ignoreit
	 */
	public static native void setRecorderToIgnoreTimeout( boolean ignoreit);
}
