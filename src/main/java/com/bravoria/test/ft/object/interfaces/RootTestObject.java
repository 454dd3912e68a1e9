package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.CoordinateOffScreenException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.TestObjectFinder;
import com.bravoria.test.ft.script.DelayEvent;
import com.bravoria.test.ft.script.LowLevelEvent;
import com.bravoria.test.ft.script.ProcessName;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.HookInfo;
import com.bravoria.test.ft.sys.OSProcess;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.sys.graphical.LowLevelPlayer;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TestWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.Property;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * A <code>RootTestObject</code> represents the top of the object hierarchy.
 * You can use a RootTestObject to query for top-level windows and the screen,
 * get domain objects, and find test objects that are currently active.
 * 
 * @see TestObject
 */

public class RootTestObject extends TestObject
{
	/**
	 * Debug channel for the whole class; it is static, so every instance logs through it.
	 */
	private static FtDebug debug = new FtDebug("roottestobject");
	/**
	 * Property names that find() acts on itself. All but HANDLE_NET begin with a dot. HANDLE_NET
	 * is compared as the bare word "Handle".
	 */
	private static final String PID = ".processId";
	private static final String PROCESSNAME = ".processName";
	private static final String DOMAIN = ".domain";
	private static final String HWND = ".hwnd";
	private static final String HANDLE = ".handle";
	private static final String HANDLE_NET = "Handle";
	private static final String WIN_DOMAIN = "Win";
	private static final String NET_DOMAIN = "Net";

	/**
	 * Created on first request and shared by every later caller.
	 */
	private static RootTestObject theRoot = null;
	private static ScreenTestObject theScreenTObj = null;

	/**
	 * Only getRootTestObject() creates an instance, and it wraps a null reference.
	 */
	private RootTestObject(TestObjectReference tor)
	{
		super(tor);
	}

	/**
	 * Get the root test object.
	 * 
	 * @return RootTestObject reference
	 */
	public static RootTestObject getRootTestObject()
	{
		if (theRoot == null)
		{
			theRoot = new RootTestObject(null);
		}

		return theRoot;
	}

	/**
	 * Get the screen test object.
	 * 
	 * @return ScreenTestObject reference
	 */
	public static ScreenTestObject getScreenTestObject()
	{
		if (theScreenTObj == null)
		{
			theScreenTObj = new ScreenTestObject();
		}

		return theScreenTObj;
	}

	/**
	 * Return true if the RootTestObject exists.
	 * 
	 * @return return a boolean
	 */
	public boolean exists()
	{
		return true;
	}

	/**
	 * Returns the topmost GUI test object at the given screen point
	 * 
	 * @param screenPt point on screen
	 * @return GuiTestObject
	 */
	public GuiTestObject objectAtPoint(Point screenPt)
	{
		// Searches high-priority domains first. Low-priority domains are tried last, so they only
		// answer where no high-priority object is found.
		String[] highPriorityDomains = DomainManager.getHighPriorityGuiDomains();
		String[] lowPriorityDomains = DomainManager.getLowPriorityGuiDomains();
		GuiTestObject guiObj = ObjectManager.guiTestObjectAtPoint(screenPt, highPriorityDomains);
		Window windowAtPoint;
		String processName;

		if (guiObj == null)
		{
			// Nothing matched yet, so try to hook the process that owns the window at this point.
			// Then search the high-priority domains again, since newly enabled objects may now be
			// there.
			windowAtPoint = Window.windowAtPoint(screenPt);
			if (windowAtPoint != null)
			{
				try
				{
					processName = OperatingSystem.getProcessName(windowAtPoint.getPid());
					if (processName != null && DynamicEnabler.shouldInfestProcess(processName))
						DynamicEnabler.hookProcess(windowAtPoint);
				}
				catch (NotSupportedOnUnixException nu)
				{
				}
				catch (Exception e)
				{
					this.debug.error("Error dynamically enabling in objectAtPoint:\n" + e.toString());
				}

				guiObj = ObjectManager.guiTestObjectAtPoint(screenPt, highPriorityDomains);
			}

		}

		return (guiObj != null) ? guiObj : ObjectManager.guiTestObjectAtPoint(screenPt, lowPriorityDomains);

	}

	/**
	 * Returns an interface (IScreen) to the screen in question
	 * 
	 * @return IScreen
	 */
	public IScreen getScreen()
	{
		return Screen.get();
	}

	/**
	 * Returns an interface (IWindow) to the top windows in question
	 * 
	 * @return IWindow[]
	 */
	public IWindow[] getTopWindows()
	{
		IWindow[] windows = TestWindow.getTopWindows();
		// Never returns null; with no top windows the result is an empty array.
		return windows != null ? windows : new IWindow[0];
	}

	/**
	 * Get all active domains in all process (local and remote) currently
	 * running.
	 * 
	 * @return DomainTestObject[]
	 * 
	 */
	public DomainTestObject[] getDomains()
	{
		return ObjectManager.getDomains();
	}

	/**
	 * Identify a TestObject using a (Subitem).
	 * 
	 * @param properties properties which uniquely identify a TestObject
	 * @return TestObject
	 */
	public TestObject[] find(Subitem properties)
	{
		// Defaults to mappable objects only.
		return find(properties, true);
	}

	/**
	 * Identify a TestObject using a (Subitem)
	 * 
	 * @param properties properties which uniquely identify a TestObject
	 * @param mappableOnly 'true' to find only mappable objects
	 * @return TestObject
	 */
	public TestObject[] find(Subitem properties, boolean mappableOnly)
	{
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();

		IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker
				.findService(com.bravoria.test.ft.services.IPlaybackMonitor.class.getName());

		if (pbmon != null)
		{
			// The description is always reset in the finally block below, even when the search
			// throws.
			pbmon.setDescription(IPlaybackMonitor.RUNNING, "find"); //$NON-NLS-1$
		}

		Vector matches = new Vector();

		try
		{
			FindPropertySet propSet = FindPropertySet.generatePropertySet(properties);

			// An empty domain name means no domain filter is applied.
			String domainName = "";
			String propName;
			ProcessName processName = null;
			long pid = 0;
			long hwnd = 0;

			FindPropertySet[] props = propSet.getChildren();
			Property theProperty;

			// This pass only enables processes and records filters. It runs before getDomains() so
			// that domains hooked here are included in the search.
			for (int x = 0; x < props.length; x++)
			{
				propName = "";

				theProperty = (Property) props[x].getProperty();

				if (theProperty != null && theProperty.getProperty() instanceof String)
				{
					propName = (String) theProperty.getProperty();
					if (propName.equals(PROCESSNAME))
					{
						processName = new ProcessName(theProperty.getValue());

						String name;
						Vector processList = new Vector();

						// A regular expression enables every running process whose name matches. A
						// plain name is enabled as given.
						if (processName.isRegularExpression())
						{
							//given regular expression find processname
							OSProcess[] processes = OperatingSystem.getProcessList();
							int i = 0;
							while (i < processes.length)
							{
								name = processes[i].processName;

								if (processName.equals(name))
								{
									processList.add(name);
								}
								i++;
							}
						}
						else
						{
							processList.add(processName.toString());
						}

						for (int i = 0; i < processList.size(); i++)
						{
							try
							{
								enableForTesting(processList.get(i).toString());
							}
							catch (NotSupportedOnUnixException nu)
							{
							}
							catch (Exception ee)
							{
								this.debug.error("Exception in find Dynamic Enablement:\n " + ee.toString());
							}
						}
					}
					else if (propName.equals(DOMAIN))
					{
						domainName = theProperty.getValue().toString();
						// Handle and domain may come in either order. Whichever of the two arrives
						// second triggers enabling, and only when the domain is Net or Win.
						if (hwnd != 0)
						{ //handle came before domain
							if (domainName.equals(NET_DOMAIN) || domainName.equals(WIN_DOMAIN))
							{
								try
								{
									enableForTesting(hwnd);
								}
								catch (NotSupportedOnUnixException nu)
								{
								}
								catch (Exception e)
								{
									this.debug.error("Exception in find Dynamic Enablement:\n " + e.toString());
								}
							}
						}
					}
					else if (propName.equals(PID))
					{
						// Only an Integer value is used. Any other type leaves pid at 0, which
						// means no process-id filter.
						if (theProperty.getValue() instanceof Integer)
						{
							pid = ((Integer) theProperty.getValue()).longValue();
							try
							{
								enableForTesting(((Integer) theProperty.getValue()).intValue());
							}
							catch (NotSupportedOnUnixException nu)
							{
							}
							catch (Exception e)
							{
								this.debug.error("Exception in find Dynamic Enablement:\n " + e.toString());
							}
						}
					}
					else if (propName.equals(HWND) || propName.equals(HANDLE) || propName.equals(HANDLE_NET))
					{
						// Only a Long value is used as a handle; other types are ignored.
						if (theProperty.getValue() instanceof Long)
						{
							hwnd = ((Long) theProperty.getValue()).longValue();
							if ((domainName.equals(NET_DOMAIN) || domainName.equals(WIN_DOMAIN)))
							{
								try
								{
									enableForTesting(hwnd);
								}
								catch (NotSupportedOnUnixException nu)
								{
								}
								catch (Exception e)
								{
									this.debug.error("Exception in find Dynamic Enablement:\n " + e.toString());
								}
							}
						}
					}
				}
			}

			DomainTestObject[] domains = getDomains();
			TestObject[] found;
			String name = null;
			boolean findInProcess;
			if (domains != null)
			{

				TestContext.Reference localTC = TestContext.getRunningTestContextReference();
				for (int x = 0; x < domains.length; x++)
				{

					try
					{

						// Domains that belong to the running test context are skipped.
						if (!domains[x].getTestContextReference().equals(localTC))
						{

							findInProcess = true;
							// With a process name or pid given, a domain is searched only if every
							// given filter matches. A pid of 0 matches any process.
							if (processName != null || pid != 0)
							{
								findInProcess = false;
								ProcessTestObject pTO = domains[x].getProcess();
								try
								{
									name = OperatingSystem.getProcessName((int) pTO.getProcessId());

									if ((processName == null || processName.equals(name)))
									{
										if ((pid == 0 || (pTO.getProcessId() == pid)))
											findInProcess = true;
									}
								}
								finally
								{
									// The process object is released once its name and id have been
									// read, even if reading them failed.
									pTO.unregister();
								}
							}

							if (findInProcess && (domainName == "" || domains[x].getName().toString()
									.equalsIgnoreCase(domainName)))
							{
								found = TestObjectFinder.findByPropertySet(domains[x], propSet, mappableOnly);
								if (found != null)
								{
									for (int z = 0; z < found.length; z++)
									{
										matches.add(found[z]);
									}
								}
							}
						}
					}
					catch (Exception e)
					{
						// A failing domain is logged and skipped, and the remaining domains are
						// still searched.
						this.debug.error("Exception in Find with property set:\n " + e.toString());
					}
					finally
					{
						// Every domain is released, including ones that were skipped or threw.
						domains[x].unregister();
					}
				}
			}
		}
		finally
		{
			if (pbmon != null)
			{
				pbmon.resetDescription();
			}
		}

		// With no match the result is an empty array, never null.
		return (TestObject[]) matches.toArray(new TestObject[0]);
	}

	/**
	 * Enable dynamic testing for a running application
	 * 
	 * @param processName name of the process to enable for testing
	 * @return true if the process was successfully enabled
	 */

	public boolean enableForTesting(String processName)
	{
		HookInfo hi = com.bravoria.test.ft.sys.DynamicEnabler.hookProcess(processName);

		// On Windows a failed hook is retried with ".exe" appended, so "app" becomes "app.exe".
		// The extension is only added when the name does not already end with it.
		if (!(hi != null && hi.success()) && OperatingSystem.isWindows() && !processName.endsWith(".exe"))
		{
			processName += ".exe";
			hi = com.bravoria.test.ft.sys.DynamicEnabler.hookProcess(processName);
		}

		if (hi != null && hi.success())
			return true;
		else
			return false;
	}

	/**
	 * Enable dynamic testing for a running application
	 * 
	 * @param processId id of the process to enable for testing
	 * @return true if the process was successfully enabled
	 */

	public boolean enableForTesting(int processId)
	{
		HookInfo hi = com.bravoria.test.ft.sys.DynamicEnabler.hookProcess(processId);

		if (hi != null && hi.success())
			return true;
		else
			return false;
	}

	/**
	 * Enable dynamic testing for a running application
	 * 
	 * @param windowHandle the Handle value of a window loaded in the process to
	 *            enable for testing
	 * @return true if the process was successfully enabled
	 */

	public boolean enableForTesting(long windowHandle)
	{
		Window win = new Window(windowHandle);
		HookInfo hi = com.bravoria.test.ft.sys.DynamicEnabler.hookProcess(win);

		if (hi != null && hi.success())
			return true;
		else
			return false;
	}

	/**
	 * Emit a low-level mouse or keyboard event. The
	 * <code>emitLowLevelEvent</code> method takes a <code>LowLevelEvent</code>
	 * object as a parameter.
	 * 
	 * @param event a low-level mouse or keyboard event
	 * @see LowLevelEvent
	 */
	public void emitLowLevelEvent(LowLevelEvent event)
	{
		try
		{
			// Playback delays are zeroed so the event plays at once. The finally block restores
			// the configured delays even if emit() throws.
			LowLevelPlayer.setLowLevelPlayback(true);
			LowLevelPlayer.setDelays(0, 0, 0, 0, 0, 0);
			event.emit();
		}
		finally
		{
			LowLevelPlayer.setLowLevelPlayback(false);
			LowLevelPlayer.setDelaysFromOptions();
		}
	}

	/**
	 * Emit a list of low-level mouse and keyboard events. The
	 * <code>emitLowLevelEvent</code> method takes an array
	 * <code>LowLevelEvent[]</code> as a parameter. DelayEvents may be inserted
	 * in the sequence.
	 * 
	 * @param events List of low-level mouse or keyboard events
	 */
	public void emitLowLevelEvent(LowLevelEvent[] events)
	{
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();

		IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker
				.findService(com.bravoria.test.ft.services.IPlaybackMonitor.class.getName());

		try
		{
			if (pbmon != null)
			{
				pbmon.setDescription(IPlaybackMonitor.RUNNING, "Emitting Low Level Events"); //$NON-NLS-1$
			}

			LowLevelPlayer.setLowLevelPlayback(true);
			LowLevelPlayer.setDelays(0, 0, 0, 0, 0, 0);

			long eventStartTime = 0;
			long eventEndTime = 0;

			// Each DelayEvent is given the time the previous event took to emit, in milliseconds.
			// The first event sees 0. For example, a click that took 40 ms makes the next
			// DelayEvent receive 40.
			for (int i = 0; i < events.length; i++)
			{
				if (events[i] instanceof DelayEvent)
				{
					DelayEvent delayEvent = (DelayEvent) events[i];
					delayEvent.setElapsedTime((((int) (eventEndTime - eventStartTime))));
				}
				eventStartTime = System.currentTimeMillis();
				events[i].emit();
				eventEndTime = System.currentTimeMillis();
			}
		}
		finally
		{
			LowLevelPlayer.setLowLevelPlayback(false);
			LowLevelPlayer.setDelaysFromOptions();
			if (pbmon != null)
			{
				pbmon.resetDescription();
			}
		}
	}

	/**
	 * Captures the entire screen as an Image.
	 * 
	 * @return BufferedImage A image of the screen
	 */

	public BufferedImage getScreenSnapshot()
	{
		Screen theScreen = Screen.get();
		Rectangle screenRect = theScreen.getScreenRectangle();		

		return getScreenSnapshot(screenRect);
	}

	/**
     * Captures the portion of the screen contiguously enclosed by the Rectangle.  The Rectangle must lie within the bounds of the screen.
     * 
     * @param rect the coordinates of the rectangular region on the screen
     * @return BufferedImage
     */

    public BufferedImage getScreenSnapshot(Rectangle rect) {
        Screen theScreen = Screen.get();
        Rectangle screenRect = theScreen.getScreenRectangle();
        // Only the far edges are checked against the screen size. On a 1920-pixel-wide screen,
        // x=1900 with width=100 ends at 2000 and throws CoordinateOffScreenException.
        if ((rect.x + rect.width <= screenRect.width) && (rect.y + rect.height <= screenRect.height)) {
            BufferedImage screenSnap = null;
            try {
                Robot theOtherRobot = new Robot();
                screenSnap = theOtherRobot.createScreenCapture(rect);
            } catch (Exception e) {
                // A capture failure is logged, and the method returns null instead of throwing.
                debug.error("Screen Snapshot Error: " + e.toString());
            }
            return screenSnap;
        } else {
            throw (new CoordinateOffScreenException());
        }
    }

	/**
	 * Captures the portion of the screen contiguously enclosed by the
	 * Rectangle, and saves it in an image file
	 * 
	 * @param rect the coordinates of the rectangular region on the screen
	 * @param fname A file to save the captured screen image
	 * @return BufferedImage
	 */

	public BufferedImage getScreenSnapshot(Rectangle rect, String fname)
	{
		try
		{
			return LeadImage.capture(rect, fname);
		}
		catch (Exception e)
		{
			debug.error("Screen Snapshot Error: " + e.toString());
		}
		// Returns null when the capture or the file save fails.
		return null;
	}

}
