/*
 * Provides one shared root object from which scripts find GUI objects by point or by property
 * description, list windows and domains, replay low-level input and capture screen images.
 * getRootTestObject lazily creates the single instance with a null reference. find turns a Subitem
 * into a FindPropertySet and first hooks any process, pid or window handle named among its
 * top-level properties. It then searches each domain from another test context that passes the
 * process and domain filters, unregistering every domain and process object afterward. The emit
 * methods turn low-level playback on with zero delays, and always restore playback off and the
 * option delays when done.
 */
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
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.HookInfo;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.LowLevelPlayer;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TestWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.Property;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Represents the root of all test objects. Provides the functionality
 * for conducting searches, getting a screen snapshot, retrieving the screen,
 * retrieving all top-level windows, retrieving all domains, and using low level
 * events.
 */
public class RootTestObject extends TestObject
{
	
	/** Debug facility for the roottestobject class. */
	private static FtDebug debug = new FtDebug("roottestobject");
	
	// Constants used for the Find method.
    private static final String PID = ".processId";
    /**
     * Property names recognised in a find description; matching uses exact, case-sensitive equals.
     */
    private static final String PROCESSNAME = ".processName";
    private static final String DOMAIN = ".domain";
    private static final String HWND = ".hwnd";
    private static final String HANDLE = ".handle";
	
    /**
     * Domain names for which a window handle in a find description is hooked by window.
     */
    private static final String WIN_DOMAIN = "Win";
    private static final String NET_DOMAIN = "Net";    

	// Static reference to an RootTestObject instance.

	private static RootTestObject theRoot = null;

	/**
	 * Constructor for the RootTestObject. There should only be a single
	 * RootTestObject.
	 * 
	 * @param ref
	 *            TestObjectReference
	 */
	private RootTestObject(TestObjectReference ref)
	{
		// getRootTestObject passes null here, so the root refers to no particular object.
		super(ref);
	}

    /**
     * Get the handle of the RootTestObject
     * @return A handle to the RootTestObject
     */
    public static RootTestObject getRootTestObject()
	{
		// The first caller creates the instance, and every later call returns that same object.
		if (theRoot == null)
		{
			theRoot = new RootTestObject(null);
		}
		return theRoot;
	}

	/**
	 * Gets whether the RootTestObject exists. It always exists.
	 * 
	 * @return a boolean
	 */
	public boolean exists()
	{
		// Always true, because the root stands for the whole desktop rather than a control that
		// can vanish.
		return true;
	}

	/**
	 * Returns the object to which the point refers. Searches in the domains
	 * high priority before searching those at low priority.
	 * 
	 * @param pt
	 *            Point
	 * @return GuiTestObject
	 */
	public GuiTestObject objectAtPoint(Point pt)
	{

		// Domain names are split into two groups, so that high-priority domains get the first
		// chance to claim the point.
		String[] hi = DomainManager.getHighPriorityGuiDomains();
		String[] lo = DomainManager.getLowPriorityGuiDomains();

		// The first lookup uses the high-priority domains only.
		GuiTestObject gto = ObjectManager.guiTestObjectAtPoint(pt, hi);
		if (gto == null)
		{
			// If that lookup fails, the process owning the window under the point is hooked when
			// DynamicEnabler allows it, and the high-priority lookup is tried again.
			Window win = Window.windowAtPoint(pt);
			if (win != null)
			{
				try
				{
					String procName = OperatingSystem.getProcessName(win.getPid());
					if ((procName != null) && (DynamicEnabler.shouldInfestProcess(procName)))
						DynamicEnabler.hookProcess(win);
				}
				
				catch (NotSupportedOnUnixException ex){}
					
				catch (Exception ex)
				{
					// Hooking errors are only logged, so the lookup still falls through to the
					// retry and to the low-priority domains.
					debug.error("Error dynamically enabling in objectAtPoint:\n" + ex.toString());
				}

				gto = ObjectManager.guiTestObjectAtPoint(pt, hi);
			}
		}

		// The low-priority domains are tried only if both high-priority attempts found nothing,
		// and their result may itself be null.
		return gto != null ? gto : ObjectManager.guiTestObjectAtPoint(pt, lo);
	}

	/**
	 * Returns the Screen instance.
	 * 
	 * @return an IScreen object
	 */
	public IScreen getScreen()
	{
		return Screen.get();
	}

	/**
	 * Returns an array of top level windows.
	 * 
	 * @return an array of IWindows objects
	 */
	public IWindow[] getTopWindows()
	{
		IWindow[] tl = TestWindow.getTopWindows();
		// A null result from TestWindow becomes an empty array, so callers can always loop over
		// the result.
		return tl != null ? tl : new IWindow[0];
	}

	/**
	 * Gets references to all available domains.
	 * 
	 * @return an array of DomainTestObjects.
	 */
	public DomainTestObject[] getDomains()
	{
		return ObjectManager.getDomains();
	}

	/**
	 * Searches for test objects that match the given hierarchical description
	 * of object properties.
	 * 
	 * @param desc
	 *            Subitem
	 * @return TestObject
	 */
	public TestObject[] find(Subitem desc)
	{
		// Defaults to a deep search.
		return find(desc, true);
	}
	
	// Cached class used to look up the playback monitor service.
	private static Class playbackMonitorClass;
	
	/**
	 * Searches for test objects that match the given hierarchical description
	 * of object properties.
	 * 
	 * @param desc
	 *            Subitem
	 * @param deep
	 *            boolean
	 * @return TestObject
	 */
	public TestObject[] find(Subitem desc, boolean deep)
	{
			
		// The IPlaybackMonitor class is resolved once and cached in a static field, and the
		// service is looked up by its class name; pm is null when no monitor is registered.
		IPlaybackMonitor pm = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService( (playbackMonitorClass == null ?
			(playbackMonitorClass = classForName("com.bravoria.test.ft.services.IPlaybackMonitor")) : playbackMonitorClass).getName() );
		// The description set here is always reset in the finally block, even when the search
		// throws.
		if ( pm != null )
			pm.setDescription(0, "find");
			
		Vector vTestObjects = new Vector();
		try {
			FindPropertySet set = FindPropertySet.generatePropertySet(desc);
			
			// An empty string or a zero means the matching filter was not given in the
			// description.
			String domain = "";
			String processName = "";
			long processId = 0;
			long hwnd = 0;
			
			//Enable the targeted processes or windows for testing before
			//searching the domains.
			FindPropertySet[] parents = set.getChildren();
			
			// Only the top-level children are examined for enabling hints; deeper properties go
			// unchanged to the domain search.
			for(int j = 0; j < parents.length; j++)
			{
				String prop = "";
					
				Property p = (Property) parents[j].getProperty();
				
				// Only properties whose name is a String are considered; others are skipped.
				if(p != null && p.getProperty() instanceof String)
				{
					prop = (String) p.getProperty();
					
					if(prop.equals(PROCESSNAME))
					{
						// The process is hooked by name; failures are logged, and the search goes
						// on.
						processName = p.getValue().toString();
						try 
						{
							enableForTesting(processName);
						}
						catch (NotSupportedOnUnixException ex){}						
						
						catch(Exception ex) 
						{
							debug.error("Exception in find Dynamic Enablement:\n " + ex.toString());
						}
					}
					else if(prop.equals(DOMAIN))
					{
						domain = p.getValue().toString();

						// Covers the case where .hwnd came before .domain. For example, with
						// [.hwnd=5, .domain=Win], the hwnd branch skips hooking because domain is
						// still empty, and this branch then hooks window 5.
						if(hwnd != 0 && (domain.equals(NET_DOMAIN) || domain.equals(WIN_DOMAIN)))
						{
							try
							{
								enableForTesting(hwnd);
							}
							catch (NotSupportedOnUnixException ex){}
							
							catch(Exception ex)
							{
								debug.error("Exception in find Dynamic Enablement:\n " + ex.toString());
							}
						}
					}
					else if(prop.equals(PID) && p.getValue() instanceof Integer)
					{
						// Only Integer values are accepted as a process id; other types leave
						// processId at 0.
						processId = ((Integer)p.getValue()).longValue();
						
						try
						{
							enableForTesting(((Integer)p.getValue()).intValue());
						}
						catch(NotSupportedOnUnixException ex){}						
						catch(Exception ex)
						{
							debug.error("Exception in find Dynamic Enablement:\n " + ex.toString());
						}
					}
					else if(prop.equals(HWND) || (prop.equals(HANDLE) && p.getValue() instanceof Long))
					{
						// The value is read as a Number, and the window is hooked only once the domain
						// filter is Net or Win, covering the case where .domain came first.
						hwnd = ((Number)p.getValue()).longValue();
            
						if(domain.equals(NET_DOMAIN) || domain.equals(WIN_DOMAIN))
						{	
							try 
							{
								enableForTesting(hwnd);
							}
							catch (NotSupportedOnUnixException ex){}
							
							catch(Exception ex)
							{
								debug.error("Exception in find Dynamic Enablement:\n " + ex.toString());
							}
						}
					}
				}
			}
					
			//Get all of the domains from the domain manager:
			DomainTestObject[] domains = this.getDomains();
					
			if(domains != null)
			{
				// Used to skip domains that belong to the running test context itself.
				TestContext.Reference ref = TestContext.getRunningTestContextReference();
							
				for(int j = 0; j < domains.length; j++)
				{
					try 
					{
						//Only do something with this domain if it is not in the
						//same test context as this TestContext;
						if(!domains[j].getTestContextReference().equals(ref))
						{
							// A domain passes by default and fails only when a process filter
							// exists and its process does not match.
							boolean isproperprocess = true;
					
							if(processName != "" || processId != 0)
							{
								isproperprocess = false;
						
								ProcessTestObject process = domains[j].getProcess();
							
								//Determine if this domain test object matches the 
								//processName or pid Property
								try
								{
								if((processName == "" || OperatingSystem.getProcessName((int)process.getProcessId()).equalsIgnoreCase(
									processName))	&& (processId == 0 || process.getProcessId() == processId))
								{
									isproperprocess = true;
								}   
								}
								finally
								{
								//This process is of no further use in this 
								//iteration of the loop.
								process.unregister();
								}
							}
					
							// The domain filter compares names ignoring case, and an empty filter
							// accepts every domain.
							if(isproperprocess)
							{
								//Determine if this domain is of the proper domain type.
								if(domain == "" || domains[j].getName().toString().equalsIgnoreCase(domain))
								{
									//Perform a search inside this domain using the property set
									TestObject[] tobjs = TestObjectFinder.findByPropertySet(domains[j],set, deep);
							
									// A null result from the finder adds nothing.
									if(tobjs != null)
										for(int k = 0; k < tobjs.length; k++)
									{
										vTestObjects.add(tobjs[k]);
									}
									
								}
							}
						}
					}
					catch(Exception ex)
					{
						// A failure in one domain is logged, and the loop moves on to the next
						// domain.
						debug.error("Exception in Find with property set:\n " + ex.toString());
					}		
					finally 
					{
						// Every domain object is unregistered, whether it was searched, skipped or
						// failed.
						domains[j].unregister();
					}	
				}
			}
		
		} finally {
			if ( pm != null )
				pm.resetDescription();
		}
		// Returns an empty array when nothing matched.
		return (TestObject[]) vTestObjects.toArray(new TestObject[0]);
		
	}
	
	/**
	 * @param processName
	 * @return boolean
	 */
	 public boolean enableForTesting(String processName)
	{
		// On Windows, a failed hook by bare name is retried with ".exe" appended. For example,
		// "notepad" fails and is retried as "notepad.exe", while a name already ending in ".exe"
		// is not retried.
		HookInfo result = DynamicEnabler.hookProcess(processName);

		if ( (result==null || !result.success()) && OperatingSystem.isWindows() && !processName.endsWith(".exe") )
		{
			result = DynamicEnabler.hookProcess(processName+".exe");
		}

		// A null HookInfo counts as failure.
		if ( result == null )
			return false;

		return result.success();
	}

	/**
	 * 
	 * @param pid
	 * @return boolean
	 */
	public boolean enableForTesting(int pid)
	{
		// The process is hooked by id; a null result counts as failure.
		HookInfo result = DynamicEnabler.hookProcess(pid);
		if ( result != null )
			return result.success();
		else
			return false;
	}
    
    /**
     * 
     * @param hwnd
     * @return boolean
     */
    public boolean enableForTesting(long hwnd)
    {
		 // The window handle is wrapped in a Window so the process that owns it can be hooked.
		 HookInfo result = DynamicEnabler.hookProcess(new Window(hwnd));
		 if ( result != null )
			return result.success();
		else
			return false;
    }    

	/**
	 * Emits a low level event.
	 * 
	 * @param evt
	 *            LowLevelEvent
	 */
	public void emitLowLevelEvent(LowLevelEvent evt)
	{
		try {
			// Playback is turned on with all delays set to zero, and both settings are restored in
			// finally, even if emit throws.
			LowLevelPlayer.setLowLevelPlayback(true);
			LowLevelPlayer.setDelays(0,0,0,0,0,0);
			evt.emit();
		} finally {
			LowLevelPlayer.setLowLevelPlayback(false);
			LowLevelPlayer.setDelaysFromOptions();
		}
	}

	/**
	 * 
	 * @param evts
	 *            LowLevelEvent[]
	 */
	public void emitLowLevelEvent(LowLevelEvent[] evts)
	{
		// Uses the same cached class lookup as find to locate the optional playback monitor.
		IPlaybackMonitor pm = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService( (playbackMonitorClass == null ?
			(playbackMonitorClass = classForName("com.bravoria.test.ft.services.IPlaybackMonitor")) : playbackMonitorClass).getName() );
		try {
			if ( pm != null )
				pm.setDescription(0, "Emitting Low Level Events");
			LowLevelPlayer.setLowLevelPlayback(true);
			LowLevelPlayer.setDelays(0,0,0,0,0,0);
			long start = 0;
			long end = 0;
			// end and start hold the time the previous event took to emit. A DelayEvent receives
			// that duration: if event 0 took 40 ms and event 1 is a DelayEvent, it is given 40,
			// while a DelayEvent at index 0 gets 0.
			for (int j = 0; j < evts.length; j++)
			{
				if(evts[j] instanceof DelayEvent)
					((DelayEvent)evts[j]).setElapsedTime((int)(end - start));
				start = System.currentTimeMillis();				
				evts[j].emit();
                end = System.currentTimeMillis();
                
			}
        } 
        finally 
        {
			// Playback state, option delays and the monitor description are all restored, whether
			// or not an event threw.
			LowLevelPlayer.setLowLevelPlayback(false);
			LowLevelPlayer.setDelaysFromOptions();
			if ( pm != null )
				pm.resetDescription();
		}
	}

	 /**
	  * Gets a BufferedImage shapshot of the current screen.
	  *
	  */
	 public java.awt.image.BufferedImage getScreenSnapshot(){
	 	// Captures the whole screen by passing the screen's own rectangle.
	 	return getScreenSnapshot(Screen.get().getScreenRectangle());
	}
	
	 /**
	  * Get a snapshot of a BufferedImage of the current screen clipped to the size of the Rect
	  *
	  */
	public java.awt.image.BufferedImage getScreenSnapshot(Rectangle r)
	{
		Rectangle screen = Screen.get().getScreenRectangle();
		//Check to make sure that the rect is totally on screen
		if(r.x + r.width > screen.width || r.y + r.height > screen.height)
			throw new CoordinateOffScreenException();

	  	BufferedImage ss = null;
	 	try{
			// Capture errors are logged rather than thrown, so the caller receives null.
			ss = new Robot().createScreenCapture(r);
		}catch(Exception e){
			debug.error("Screen Snapshot Error: " + e.toString());
		}
	  	return ss;
	}
	
	 static Class classForName( String className )
	 {
		 try
		 {
			 // A missing class is rethrown as the unchecked NoClassDefFoundError, so callers need
			 // no catch.
			 return Class.forName( className );
		 }
		 catch( ClassNotFoundException cnfe )
		 {
			 throw new NoClassDefFoundError(cnfe.getMessage());					
		 }
	 }
}
