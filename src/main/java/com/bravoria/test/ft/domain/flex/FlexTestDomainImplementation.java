/*
 * Connects the test framework's domain interface to embedded player applications hosted in browser
 * windows. Each player registered through AddPlayerId or AddFlexApplication is stored by player id
 * in playerHandleHsh, with its window handles and browser name. Most queries (find, properties,
 * children, rectangles, playback) first get the player's element handle and channel from the HTML
 * domain. They then call a native method directly when that channel is current, or wrap the call
 * in a ChannelRunnable and pass it to channel.send. Recording runs the other way:
 * RecordEventFromFlex queues events, CreateMethodSpec turns them into method specifications on
 * FlexMethodSpecProvider, and getProxyEvents drains them. One shared instance is made by
 * newInstance, and proxies come from the static map that registerProxies sets.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.DescribedObject;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.domain.html.FlexDescribedObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.ObjectProxy;
import com.bravoria.test.ft.object.manager.FindResult;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.services.BasicActionRecorderEventService;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IActionRecorderEventService;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RegisteredObjectSynchroniser;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FlexTestDomainImplementation extends TestDomainImplementation {
	protected static FtDebug debug = new com.bravoria.test.ft.util.FtDebug("FlexDomain");
	/**
	 * Default browser name for a FlexAppInfo; a case-insensitive match on it picks the native
	 * getWindowRectangle call over getWindowRect when a player's window rectangle is read.
	 */
	private static String IEBROWSER ="InternetExplorer";
	/**
	 * Cleared by prepareDomainsForRecording and set again by clearFlexQueue; while false,
	 * CreateMethodSpec drops incoming events without building a spec.
	 */
	private boolean processEvents = true;
	/**
	 * Static and replaced whole on each registerProxies call; until the first call it is null, so
	 * getProxy fails inside its try block and returns null.
	 */
	private static FlexProxyMap proxyMap;
	/**
	 * Singleton filled lazily by newInstance; the private constructor is only reached through it.
	 */
	private static FlexTestDomainImplementation myInstance;	
	/**
	 * Maps player id to FlexAppInfo and is read by nearly every method here; an unknown id gives
	 * null, which several callers cast and dereference without a check.
	 */
	private Hashtable playerHandleHsh = new Hashtable();
	/**
	 * Started once by the first RecordEventFromFlex and interrupted by PrepareToStop; the field
	 * keeps the interrupted thread, so later events do not start a new one.
	 */
	private Thread flexProxyWorkerThread = null;
	/**
	 * Looked up lazily from the running test context by getHtmlElementHandle and cached for later
	 * calls.
	 */
	private HtmlTestDomainImplementation htmlTestDomain = null;
	
	/**
	 * Counter for recording transaction ids; starts at 1 and is only advanced by nextId.
	 */
	private static long lastId = 1;
	
	/**
	 * Native entry points into the player bridge; each takes the element handle and player id
	 * resolved for a player, and most also take the browser name stored in its FlexAppInfo.
	 */
	native boolean  startRecorder( long handle, String playerId , String browserName );
	native boolean endRecorder();
	
	native String getChildAtPoint(long handle, String playerId, int ptX, int ptY, String browserName);
	native boolean objectSynchronized(long handle, String playerId,  String automationId, String browserName);
	native boolean playback (long handle, String playerId, String automationId, String eventName, String eventArgs, String browserName);
	public native static String getChildren(long handle, String playerId, String automationId, String browserName) ;
	public native static String getTopLevelObject(long parentNativeHandle, String playerId, String browserName);

	public native static String getDescribedObject(long pActivexHwnd, String playerId, String browserName);
	public native static String getChartProperty(long ParentHandle, String playerId, String automationId, String browserName);
	public native static String getProperty(long nativeHandle, String playerId, String automationId, String propertyXml, String browserName) ;
	public native static String getProperties(long nativeHandle, String playerId, String automationId, String propertyXml, String browserName);
	public native static void setProperty( long nativeHandle, String playerId, String automationId, String propertyName, String propertyValue, String browserName);
	native String objectExists(long handle, String playerId, String automationId, String browserName);
	
	/**
	 * Rectangle natives return the comma-separated text that callers split into x, y and, where
	 * used, width and height.
	 */
	native String getWindowRect(long hwnd);
    native String getWindowRectangle(long browserHandle, String playerId, String browserName);
	static native String getRectangle(long parentNativeHandle, String playerId, String automationId, String browserName);
    native String getAutomationChildAt(long parentNativeHandle, String playerId, String automationId, int index, String browserName);
    
	/**
	 * Channel lookups return null when no channel is found for the handle, which
	 * getDescribedObject checks.
	 */
	native  IChannel getChannelUsingPIDTID(long procId, long threadId);
    native IChannel getChannel(long windowHndle);
    
	
	/**
	 * Pre-increments under the class lock, so concurrent callers get distinct ids; the first call
	 * returns 2.
	 */
	private static synchronized long nextId()
	{
		return lastId += 1;
	}
	
	/**
	 * Per-player record kept in playerHandleHsh; threadId and processId are taken from whichever
	 * thread builds it.
	 */
	class FlexAppInfo
	{
		public String playerId;
		public long playerHwnd; 
		public long processId;
		public long threadId;
		public boolean isRecorderRunning = false;
		public IChannel channel = null;
		public long browserhWnd;
		public long serverExplorerHwnd;
		public String browserName = IEBROWSER;
		/**
		 * Leaves every window handle at 0 and browserName at IEBROWSER.
		 */
		public FlexAppInfo(String playerid)
		{
			playerId = playerid;
			threadId = OperatingSystem.getCurrentThreadId();
			processId = OperatingSystem.getCurrentProcess().processId;

			
		}
		
		/**
		 * Used by AddFlexApplication; serverexplHwnd and browserhandle are passed on to the HTML
		 * domain to find the player's element handle.
		 */
		public FlexAppInfo(String playerid, long serverexplHwnd, long hwnd, long browserhandle, String browser)
		{
			playerId = playerid;
			playerHwnd = hwnd;
			browserhWnd = browserhandle;
			serverExplorerHwnd = serverexplHwnd;
			threadId = OperatingSystem.getCurrentThreadId();
			processId = OperatingSystem.getCurrentProcess().processId;
			browserName = browser;
		}
		
		
	}
	
	/**
	 * Runs once, through newInstance; it registers a BasicActionRecorderEventService under the
	 * recorder interface name, which CreateMethodSpec, endSessions and startSessions later find by
	 * the same name.
	 */
	private FlexTestDomainImplementation() {
		super( DomainManager.getFlexDomainName() );
		logDebugMessage("FlexTestDomainImplementation created");
	
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		// register the action recorder event service with the broker
		serviceBroker.provideService(getRecorderService().getName(), new BasicActionRecorderEventService());
	}
	
	static Class recorderServiceClass;
	/**
	 * Loads the recorder service interface by name once and caches it in the static field; a
	 * missing class becomes a NoClassDefFoundError rather than a checked exception.
	 */
	private Class getRecorderService()
	{
		Class clazz = recorderServiceClass;
		if ( clazz == null )
			try {
				clazz = recorderServiceClass = java.lang.Class.forName("com.bravoria.test.ft.services.IActionRecorderEventService" );
			} catch ( ClassNotFoundException cnfe ) {
				throw new NoClassDefFoundError( cnfe.getMessage());
			}
		return clazz;
	}

	/**
	 * Registers or replaces a player; null or blank ids are ignored. Whatever happens to the
	 * entry, the return value is false.
	 */
	public boolean AddFlexApplication(String playerId, long serverexplorerHwnd, long playerhWnd, long browserhWnd, String browserName)
	{
		logDebugMessage("AddFlexApplication called for playerId =" + playerId + ",playerhWnd = " + playerhWnd + ", browserhWnd= "+browserhWnd + ", serverexplorerHwnd= " + serverexplorerHwnd + ", the Browser" +browserName);
		if (playerId  == null || playerId.trim().length() == 0)
			return false;
	
		
		// A repeated player id replaces the old entry, discarding its recorder state and handles.
		if(playerHandleHsh.containsKey(playerId))
		{
			logDebugMessage(playerId + " already exists in the map.Overriding the existing entry");
			playerHandleHsh.remove(playerId);
		}
		
		FlexAppInfo app = new FlexAppInfo(playerId, serverexplorerHwnd, playerhWnd, browserhWnd, browserName);
		playerHandleHsh.put(playerId,app);
		
		return false;
	}
	
	/**
	 * Static entry point: it creates and registers the shared instance first if needed, then
	 * records the player on it.
	 */
	public static void AddPlayerId(String playerId, long serverexplorerHwnd, long playerhWnd, long browserHwnd, String browserName)
	{
		// get a reference to the instance 
		FlexTestDomainImplementation instance = FlexTestDomainImplementation.newInstance();
		instance.AddFlexApplication(playerId, serverexplorerHwnd, playerhWnd, browserHwnd, browserName);
	}
	
	/**
	 * Lazy singleton; the new instance is added to the running test context only when no domain
	 * under the same name is already registered there.
	 */
	public static FlexTestDomainImplementation newInstance()
	{
		if (myInstance == null)
		{
			myInstance = new FlexTestDomainImplementation();
			TestDomainImplementation flexDomain;
			flexDomain = TestContext.getRunningTestContext().findDomainImplementation(DomainManager.getFlexDomainName());
			if (flexDomain == null ) // if not registered
				TestContext.getRunningTestContext().addDomainImplementation(myInstance);
		}
		return myInstance;
	}
	

	/**
	 * Throws for an unregistered player. The native recorder is started at most once per player:
	 * after a successful start the flag stays true and later calls only return it.
	 */
	public boolean BeginRecorder(long handle, String playerId)
	{
		Object flexInfo = playerHandleHsh.get(playerId);
		if(flexInfo == null)
			throw new RationalTestException(Message.fmt("flex.testdomainimplementation.beginrecorder.error"));

		FlexAppInfo app = (FlexAppInfo)flexInfo;
		if(!app.isRecorderRunning)
		{
			logDebugMessage("handle from html domain = " +handle);
			app.isRecorderRunning = startRecorder(handle, playerId, app.browserName);
			// Puts back the same object under the same key; the flag change is already visible
			// through the shared reference.
			playerHandleHsh.put(playerId,app);
		}

		return app.isRecorderRunning;
	}
	
	/**
	 * Finds the channel for the player's browser window, asks native code for the top-level
	 * automation id, then turns that id into a proxy on the same side of the channel. Returns null
	 * when no channel can be found.
	 */
	public ProxyTestObject getDescribedObject(DescribedObject describedObject)
	{
		ProxyTestObject obj = null;
		logDebugMessage(getClass().getName()+".getDescribedObject()");
		String topLevelObjId = "";
		String playerId = (String)describedObject.getProperty(FlexDescribedObject.PLAYERID);
		long parentNativeHandle = ((Long)describedObject.getProperty(FlexDescribedObject.OBJECTELEMENTHANDLE)).longValue();
		FlexAppInfo flexInfo = (FlexAppInfo)playerHandleHsh.get(playerId);
		
		IChannel channel =null;
		channel = getChannel(flexInfo.browserhWnd);
        // When the install option read here is true, or no channel was found for the browser
        // window, the channel is looked up again from the described object's ".window" handle.
        if (FtInstallOptions.getBooleanOption("rational.test.ft.html.enableie7performancechanges",false) | channel == null){
            channel = getChannel( ((Long)describedObject.getProperty(".window")).longValue() );
        }
       
		if ( channel == null )
			return obj;
		if ( channel != null && channel.isCurrentChannel() )
			topLevelObjId = getDescribedObject(parentNativeHandle, playerId, flexInfo.browserName);
		else
			topLevelObjId = (String) channel.send( new GetDescribedObjectRequest(parentNativeHandle, playerId, flexInfo.browserName) );

		logDebugMessage("getDescribedObject returned automationId= " + topLevelObjId);
		// The proxy is built on the channel's side too, so both the lookup and the proxy creation
		// go through the same channel.
		if(channel.isCurrentChannel() )
			obj = getProxy(topLevelObjId);
		else
		{
			Object proxyObj = channel.send( new GetProxyObjectRequest(topLevelObjId) );
			if(proxyObj != null)
				obj = (ProxyTestObject) proxyObj;
		}

		return obj;
	
	}
	
	
	
	/**
	 * Builds one top-level proxy per registered player, keyed by player id; players for which the
	 * HTML domain returns no element info are skipped. The enumeration order follows the Hashtable
	 * and is not defined.
	 */
	public Enumeration getTopLevelObjects()
	{
		logDebugMessage("getTopLevelObjects called");
		Hashtable topObjEnum = new Hashtable();

		Enumeration keys = playerHandleHsh.keys();
		while (keys.hasMoreElements()) {
			String playerId = (String)keys.nextElement(); 
			FlexAppInfo flexApp = (FlexAppInfo)playerHandleHsh.get(playerId);
			HtmlTestDomainImplementation.FlexChannelElementInfo flexInfo = getHtmlElementHandle(playerId);
			if(flexInfo != null)
			{
			logDebugMessage("getTopLevelObject called for playerId = "+playerId);
			long nativeHandle = flexInfo.elementHandle;
			IChannel channel = flexInfo.channel;
			String topObj;
			if(channel.isCurrentChannel())
				topObj = getTopLevelObject(nativeHandle, playerId, flexApp.browserName);
			else
				topObj =(String)channel.send(new GetTopLevelObjectRequest(nativeHandle, playerId, flexApp.browserName));
			logDebugMessage("The GETTOPLEVELOBJECTS return "+topObj);
			ProxyTestObject proxytopObj = getProxy(topObj);
			topObjEnum.put(playerId, proxytopObj);
			}
		}
		
		return topObjEnum.elements();
	}
	
	/**
	 * Messages are only passed on when the FtDebug.DEBUG flag is set, though the string
	 * concatenation at each call site still happens.
	 */
	private static void logDebugMessage(String message){
		if ( FtDebug.DEBUG ){	
			FlexTestDomainImplementation.debug.debug(message);
		}	
	}
	
	/**
	 * Wraps the stored browser window handle; returns null for an unknown player, which
	 * restoreTopLevelWindow and activateTopWindow check.
	 */
	public TopLevelWindow getBrowserWindow(String playerId)
	{
		FlexAppInfo info = (FlexAppInfo) playerHandleHsh.get(playerId);
		TopLevelWindow tWindow;
		if(info != null){
			logDebugMessage("Browser window is " + info.browserhWnd);
			tWindow = new TopLevelWindow(info.browserhWnd); 	
			return tWindow;
		}
		return null; 
	}
	
	
	/**
	 * Each request class below carries the arguments of one native call, so that send runs the
	 * call wherever channel.send executes it.
	 */
	class GetTopLevelObjectRequest extends ChannelRunnable
	{
		String playerId;
		long nativeHandle;
		String browserName;
		public GetTopLevelObjectRequest( long nativeHandle, String playerId, String browserName)
		{
				this.playerId = playerId;
				this.nativeHandle = nativeHandle;
				this.browserName = browserName;
		}
		
		/**
		 * Resolves to the static native getTopLevelObject, not the instance
		 * getTopLevelObject(Window) method.
		 */
		public Object send()
		{
			return getTopLevelObject( nativeHandle, playerId, browserName);
		}
		
	}
	
	class GetDescribedObjectRequest extends ChannelRunnable
	{
		String playerId;
		long nativeHandle;
		String browserName;
		public GetDescribedObjectRequest( long nativeHandle, String playerId, String browserName)
		{
				this.playerId = playerId;
				this.nativeHandle = nativeHandle;
				this.browserName = browserName;
		}
		
		public Object send()
		{
			return getDescribedObject( nativeHandle, playerId, browserName);
		}
		
	}
	
	class GetProxyObjectRequest extends ChannelRunnable
	{
		String automationId;
		public GetProxyObjectRequest(String id )
		{
			automationId = id;
		}
		
		/**
		 * Builds the proxy on the channel's side using the enclosing domain's proxy map.
		 */
		public Object send()
		{
			return getProxy(automationId);
		}
		
	}

	public int getActionRecordingFlags() {
		logDebugMessage("getActionRecordingFlags called");
		return 0;
	}
	
	public DomainProxy getDomainProxy() {
		logDebugMessage("getDomainProxy called");
		return new FlexDomainProxy( this );
	}
	
	public String getImplementationName() {
		logDebugMessage("getImplementationName called");
		return DomainManager.getFlexDomainName();
	}
	
	/**
	 * Transaction id 0 is used when no recording transaction is involved.
	 */
	public ProxyTestObject getProxy(Object theObject)
	{
		return getProxy(theObject,0);
	}
	
	/**
	 * The domain itself maps to its DomainProxy and a Hashtable maps to null; a String is used as
	 * the automation id, and any other type falls through with an empty id. Exceptions are logged
	 * and turned into null.
	 */
	public ProxyTestObject getProxy(Object theObject, long transId)
	{
		try{
		String automationId = "";
		
		if (theObject != null)
			logDebugMessage("className = " + theObject.getClass().getName());
			
		if (theObject == this)
			return getDomainProxy();
		if (theObject instanceof Hashtable)
			return null;
		
		if(theObject instanceof String)
			automationId = (String)theObject;
		
		logDebugMessage("getProxy called for : " + automationId);
		return proxyMap.getProxy( this,automationId, transId);
		}catch(Exception ex){
			debug.debug("Exception:"+ex.getMessage());
			return null;			
		}
	}

	/**
	 * Logs the window details and returns null for every window.
	 */
	public ProxyTestObject getTopLevelObject(Window window)
	{
		logDebugMessage("getTopLevelObject(Window) called "
			+"CLASS "+window.getClass().toString()
			+"HANDLE"+window.getHandle()
			+" pid= " +window.getPid()
			+"CAPTION"+window.getWindowCaption()
			+"CLASSNAME"+window.getWindowClassname()
			);
		return null;
	}
	
	public void registerProxies(Enumeration proxies)
	{
		logDebugMessage("registerproxies called");
		proxyMap = new FlexProxyMap(proxies);
	}
	
	/**
	 * Copies the worker id to the timer id first, then pops specs until the provider returns null
	 * and combines them with MethodSpecification.sequence. On an exception the result is null and
	 * the popped specs are not put back.
	 */
	public MethodSpecification getProxyEvents()
	{
		logDebugMessage("getProxyEvents called...");
		MethodSpecification methodSpec = null;
		RegisteredObjectSynchroniser.getInstance().copyWorkerIdToTimerId();
		
		try
		{
			Vector specList = new Vector();
			{
			MethodSpecification spec = FlexMethodSpecProvider.GetMethodSpecProvider().PopMethodSpec();
			while(spec != null)
			{
				specList.add(spec);
				spec = FlexMethodSpecProvider.GetMethodSpecProvider().PopMethodSpec();
			}

			methodSpec = MethodSpecification.sequence(specList);
			}
		
		}
		catch(Exception e)
		{
			debug.error("Problem Getting Proxy Events: " + e.toString());
		}
		
		logDebugMessage("WorkerTransactionId = " + RegisteredObjectSynchroniser.getInstance().getWorkerTransactionId());
		return methodSpec;
	}

	
	/**
	 * Producer side of recording: the first call starts the worker thread that reads
	 * FlexEventQueue, and every call pushes one FlexEvent onto that queue.
	 */
	public void RecordEventFromFlex(String automationId, String eventName, String eventArgs)
	{
		if (flexProxyWorkerThread == null)
		{
			flexProxyWorkerThread = new Thread(new FlexProxyWorkerRunnable());
			flexProxyWorkerThread.start();
		}
		logDebugMessage("RecordEventFromFlex called with <<automationId>><<"+automationId+">><<eventName>><<"+eventName+">><<eventArgs>><<"+eventArgs+">>");
		FlexEvent event = new FlexEvent(automationId, eventName, eventArgs);
		FlexEventQueue.getEventQueue().PushFlexEvent(event);
		logDebugMessage("event pushed = " + event);
	}
	
	/**
	 * Runs only while processEvents is set and the recorder service reports that it is recording.
	 * Each event gets a new transaction id, and the proxy for its automation id supplies the
	 * method spec.
	 */
	public void CreateMethodSpec(String automationId, String eventName, String eventArgs)
	{
		logDebugMessage("CreateMethodSpec called with <<automationId>><<"+automationId+">><<eventName>><<"+eventName+">><<eventArgs>><<"+eventArgs+">>");
		
		if (processEvents)
		{
			try
			{
				IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
				IActionRecorderEventService recorder = (IActionRecorderEventService) serviceBroker.findService(getRecorderService().getName() );
				// recording or playback?
				boolean recorderRuning = recorder.isRecorderRunning();
				logDebugMessage("recorder running = " + recorderRuning);
					if(recorderRuning)
					{
						long transId = nextId();
						FlexObjectProxy obj = (FlexObjectProxy) getProxy(automationId, transId);
						logDebugMessage("getproxy returned = " + obj);
						MethodSpecification spec = obj.GetMethodSpec(eventName, eventArgs);
						// A null spec (the proxy gave no spec for this event) pushes nothing and
						// leaves the worker transaction id and the pending-events domain
						// unchanged.
						if (spec != null) {
							FlexMethodSpecProvider.GetMethodSpecProvider().PushMethodSpec(spec);
							RegisteredObjectSynchroniser.getInstance().setWorkerTransactionId(transId);
							recorder.setPendingEventsDomain(DomainManager.getFlexDomainName());
						}
					}
			}
			catch(Exception ex)
			{
				if (proxyMap != null)
					proxyMap.PrintClassMapContents();
				debug.debug("Exception "+ex);
			}catch(Throwable t){
				debug.debug("Throwable at "+t);
			}
		}
		logDebugMessage("End of CreateMethodSpec");
	}
	
	/**
	 * Returns null for an unknown player. Otherwise it asks the HTML domain for the element handle
	 * and channel, using getFlexFireFoxWindowHandle when the browser name matches that literal
	 * (ignoring case) and getFlexWindowHandle for any other name.
	 */
	public HtmlTestDomainImplementation.FlexChannelElementInfo getHtmlElementHandle(String playerId){
		Object objApp = playerHandleHsh.get(playerId);  
		HtmlTestDomainImplementation.FlexChannelElementInfo info = null;
		
		if(objApp != null)
		{
			FlexAppInfo flexAppInfo = (FlexAppInfo)objApp;
			if(htmlTestDomain == null){ 
				htmlTestDomain = (HtmlTestDomainImplementation) TestContext.getRunningTestContext().findDomainImplementation(DomainManager.getHtmlDomainName());;
			}	
			if(flexAppInfo.browserName.equalsIgnoreCase("FireFox")){
				debug.debug("Inside GETFLEXFIREFOXWINDOWHANDLE");
				info = (HtmlTestDomainImplementation.FlexChannelElementInfo)htmlTestDomain.getFlexFireFoxWindowHandle(playerId, flexAppInfo.browserhWnd, flexAppInfo.serverExplorerHwnd);
			}else{
			info = (HtmlTestDomainImplementation.FlexChannelElementInfo)htmlTestDomain.getFlexWindowHandle(playerId, flexAppInfo.browserhWnd, flexAppInfo.serverExplorerHwnd);
			}
		}
		return info;
	}
	
	public class ObjectExistsRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		String automationId;
		String browserName;
		public ObjectExistsRunnable(long nativehandle, String playerid, String objId, String browser)
		{
				handle = nativehandle;
				playerId = playerid;
				automationId = objId;
				browserName = browser;
		}
		
		public Object send()
		{
			return objectExists(handle, playerId, automationId, browserName);
		}
		
	}
	
	/**
	 * Builds one automation id from the whole mapped path, asks native code whether it exists
	 * under the first element's "id" player, and wraps the returned id in a proxy.
	 */
	public FindResult find( IMappedTestObject[] pathToFind ) {
		logDebugMessage("Flex Domain Find called ");
		FindResult result = new FindResult(FindResult.NOT_FOUND, null, null);
		String objAutomationId = "";
		
		for (int i = 0; i < pathToFind.length; i++)
		{
			IMappedTestObject mappedTestObject = pathToFind[i];
			String[] propertyNames = mappedTestObject.getPropertyNames();
			int len = propertyNames.length;
			String automationIDPart = "";
			
			for (int j = 0; j < len; j++)
			{
				String propName = propertyNames[j];
				// Properties starting with "#" or "." are skipped; each other property adds
				// name{value type}. For instance, two path entries giving parts A and B produce
				// "A|B".
				if (propName.startsWith("#") || propName.startsWith("."))
					continue;
				Object propVal = mappedTestObject.getProperty(propName);
				String propType = FlexUtil.getTypeInfo(propName);
				propName = FlexUtil.removeTypeInfo(propName);
				// An "id" property with a null value is typed "object" instead of the type
				// FlexUtil.getTypeInfo gave.
				if (propName.equals("id") && propVal == null){
					propType = "object";
				}
				automationIDPart += propName+"{"+propVal+" "+propType+"}";
			}
			logDebugMessage("automationIDPart = "+automationIDPart);
			
			// Within the loop this is true for every i above 0, so "|" goes before each part
			// except the first.
			if (i != 0 && i <= pathToFind.length - 1)
				objAutomationId += "|";
			objAutomationId += automationIDPart;
		}
		
		logDebugMessage("objAutomationID = " +objAutomationId);
		
		// An empty path returns NOT_FOUND without contacting the player; a player with no element
		// handle gives CAN_NOT_FIND with score 100.
		if (pathToFind.length > 0)
		{
			MappedTestObjectProperty playerIdProp = pathToFind[0].getPropertyData("id");
			String playerId = (String)playerIdProp.getValue();
			
			FlexAppInfo flexApp = (FlexAppInfo) playerHandleHsh.get(playerId);
			HtmlTestDomainImplementation.FlexChannelElementInfo handle = getHtmlElementHandle(playerId);
			String objFound = null;
			if (handle !=null )
			{
				IChannel channel = handle.channel;
				long nativehandle = handle.elementHandle;
				if (channel.isCurrentChannel())
				{
					objFound = objectExists(nativehandle, playerId, objAutomationId, flexApp.browserName);
				}
				else
				{
					objFound = (String) channel.send(new ObjectExistsRunnable(nativehandle, playerId, objAutomationId, flexApp.browserName));
				}
				// Native code replies with "-1" when nothing matches; any other reply is taken as
				// the automation id of the found object.
				if (!objFound.equalsIgnoreCase("-1"))// -1 means the object was not found
				{
					ProxyTestObject proxy = getProxy(objFound); // create proxytestobject from the returned automation id
					// A single-element int array is zero-filled, so the one match carries score 0.
					result = new FindResult(FindResult.FOUND,  new ProxyTestObject[] {proxy}, new int[1]);
				}
				else debug.debug("<<<<<<<<<<FlexObject Not Found>>>>>>>>>>>");
			}
			else
			{
				result = new FindResult(FindResult.CAN_NOT_FIND, null,
						new int[] { 100 } );
			}
		}
		
		logDebugMessage("Flex Find return " + result.getStatus());
		return result;
		
	}	
	
	public class PlaybackRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		String automationId;
		String eventName;
		String eventArgs;
		String browserName;
		
		public PlaybackRunnable(long nativehandle, String playerid, String objId, String name, String eventArguments, String browser)
		{
				handle = nativehandle;
				playerId = playerid;
				automationId = objId;
				eventName = name;
				eventArgs = eventArguments;
				browserName = browser;
		}
		
		public Object send()
		{
			return new Boolean(playback(handle, playerId, automationId, eventName, eventArgs, browserName));
		}
		
	}
	
	
	public class ObjectSynchronizedRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		String automationId;
		String eventName;
		String eventArgs;
		String browserName;
		
		public ObjectSynchronizedRunnable(long nativehandle, String playerId, String automationId, String browserName)
		{
				handle = nativehandle;
				this.playerId = playerId;
				this.automationId = automationId;
				this.browserName = browserName;
		}
		
		public Object send()
		{
			return new Boolean(objectSynchronized(handle, playerId, automationId,  browserName));
		}
		
	}
	
	
	/**
	 * Restores a minimized browser window; a missing window is ignored.
	 */
	private void restoreTopLevelWindow(String playerId){
		TopLevelWindow window = this.getBrowserWindow(playerId);
	
		if(window != null && window.isIconified()){
			window.restore();
		}
	}

	
	private void activateTopWindow(String playerId){
		TopLevelWindow window = this.getBrowserWindow(playerId);
		if(window != null)
			window.activate();
	}
	
	/**
	 * Brings the browser window up, then polls through the channel until the target object reports
	 * synchronized, then sends the event through the channel. Both steps always go through
	 * channel.send, even when the channel is current.
	 */
	public boolean playback(String playerId, String automationId, String eventName, String eventArgs)
	{
		restoreTopLevelWindow(playerId);
		activateTopWindow(playerId);
		HtmlTestDomainImplementation.FlexChannelElementInfo handle = getHtmlElementHandle(playerId);
		FlexAppInfo flexApp = (FlexAppInfo) playerHandleHsh.get(playerId);
        boolean success = false;
		if (handle !=null )
		{
			IChannel channel = handle.channel;
			long nativehandle = handle.elementHandle;
			boolean synched = false;
			// One check plus up to 10 retries. With the delay option at 0.5 seconds each retry
			// waits 500 ms; at 0.25 or below it waits 250 ms, so about 2.5 seconds in all.
			int timeOut= 10;
			Boolean ret = (Boolean) channel.send(new ObjectSynchronizedRunnable(nativehandle, playerId, automationId, flexApp.browserName));
			synched = ret.booleanValue();
			while(!synched && timeOut > 0)
			{
				double delay_before_gui_action = OptionManager.getDouble("rt.time.delay_before_flex_gui_action");
				if(delay_before_gui_action > 250*0.001)
					Transaction.sleep((int)(1000*delay_before_gui_action));
				else
					Transaction.sleep(250);
					
				ret = (Boolean) channel.send(new ObjectSynchronizedRunnable(nativehandle, playerId, automationId, flexApp.browserName));
				synched = ret.booleanValue();
				timeOut--;
			}
			// If the object never reports synchronized, ObjectNotFoundException is thrown and the
			// event is not sent.
			if(synched == false)
				throw new ObjectNotFoundException();
			
			Boolean objFound =(Boolean) channel.send(new PlaybackRunnable(nativehandle, playerId,  automationId, eventName, eventArgs, flexApp.browserName));
			success = objFound.booleanValue();
		}
		
		// False when the player has no element handle.
		return success;
	}
	/**
	 * Screen coordinates are made relative to the player window before the hit test. For example,
	 * point (300,200) with a window rectangle starting "100,50" queries (200,150).
	 */
	public String getChildAtPoint(String playerId, int ptX, int ptY)
	{
		Object objApp = playerHandleHsh.get(playerId);  
		FlexAppInfo flexAppInfo = (FlexAppInfo)objApp;
		HtmlTestDomainImplementation.FlexChannelElementInfo handle = getHtmlElementHandle(playerId);
		String automationId = "";
		if (handle != null)
		{
			IChannel channel = handle.channel;
			long nativehandle = handle.elementHandle;
			if (channel.isCurrentChannel())
			{
				String strRect= "";
				// For IEBROWSER the rectangle comes from the element handle; otherwise it comes
				// from the stored player window handle.
				if(flexAppInfo.browserName.equalsIgnoreCase(IEBROWSER))
					strRect = getWindowRectangle(nativehandle, playerId, flexAppInfo.browserName);
				else
					strRect = getWindowRect(flexAppInfo.playerHwnd);
				
				logDebugMessage("Rectangle returned = "+strRect);
				String[] coordinates = strRect.split(",");
				int x1 = new Integer(coordinates[0]).intValue();
				int y1 = new Integer(coordinates[1]).intValue();

				automationId = getChildAtPoint(nativehandle, playerId,  ptX - x1, ptY - y1, flexAppInfo.browserName);
			}
			else
			{
				Object objAtPointId = channel.send(new GetChildAtPointRunnable(nativehandle, playerId, ptX, ptY, flexAppInfo.browserName));
				if (objAtPointId != null)
					automationId = (String) objAtPointId;
			}
		}
		
		return automationId;
	}
	
	/**
	 * Asks native code for all named properties as one _RFT_SEP_-separated reply and parses each
	 * piece into name, value and type. Values for which FlexUtil.convertProperty returns null are
	 * left out, and an unknown player yields an empty table.
	 */
	public Hashtable getProperties(String playerId, String  automationId, String propertiesName)
	{
		HtmlTestDomainImplementation.FlexChannelElementInfo flexInfo = getHtmlElementHandle(playerId);
		FlexAppInfo flexApp = (FlexAppInfo) playerHandleHsh.get(playerId);
		Hashtable properties = new Hashtable();
		String propertyStr = "";
		
		if (flexInfo != null)
		{
			IChannel channel = flexInfo.channel;
			long nativehandle = flexInfo.elementHandle;
			logDebugMessage("Flexinfo chanel= "+ channel.toString()+"FlexInfo native handle ="+ nativehandle);
			if (channel.isCurrentChannel())
			{
				propertyStr = getProperties( nativehandle, playerId,  automationId, propertiesName, flexApp.browserName);
			}
			else 
			{
				Object propertyObj = channel.send(new GetPropertiesRunnable(nativehandle, playerId, automationId, propertiesName, flexApp.browserName));
				if(propertyObj != null)
					propertyStr = (String) propertyObj;
			}
			logDebugMessage("Object getProperties returned "+propertyStr);
			String objProperties[] = propertyStr.split("_RFT_SEP_");
			
			// pass through the list and get actual property values
			for(int i = 0; i < objProperties.length; i++)
			{
				String name = "";
				String value = "";
				String type = "";
				String property = objProperties[i];
				
				// Name is the text after the first "=" up to the first "}"; value runs from the
				// next "=" to two characters before the last "{"; type runs from the "=" after
				// that "{" to the next "}". For instance "n=a}v=10 {t=int}" gives a, 10 and int.
				int startIndex = property.indexOf("=");
				int endIndex =  property.indexOf("}");
				if(startIndex!= -1 && endIndex != -1){
					name = property.substring(startIndex+1, endIndex);
				}
				
				startIndex = property.indexOf("=",endIndex);
				int lastIndex = property.lastIndexOf("{");
				if(startIndex!= -1 && lastIndex != -1){
					value = property.substring(startIndex+1, lastIndex-1);
				}
				
				startIndex = property.indexOf("=",lastIndex);
				endIndex =  property.indexOf("}",startIndex);
				if(startIndex!= -1 && endIndex != -1){
					type= property.substring(startIndex+1, endIndex);
				}
		
				logDebugMessage("Property Name = " + name + "Value = " +value + "Type = " +type);
				
				// build the property value object
				Object propVal = FlexUtil.convertProperty(value, type);
				if (propVal != null)
					properties.put(name, propVal);
			}
		
			return properties;
		}
		else return properties;
	}
	
	
	/**
	 * Parses the reply by the same positions as getProperties; the type is read from the "=" after
	 * the last "{". If the native reply is null, null is returned unparsed. With no
	 * element handle, the empty string is parsed and convertProperty gets empty value and type.
	 */
	public Object getProperty(String playerId, String automationId ,String propertyName)
	{

		// Without element info the reply stays empty, and the parse below still runs on it.
		HtmlTestDomainImplementation.FlexChannelElementInfo flexInfo = getHtmlElementHandle(playerId);
		FlexAppInfo flexApp = (FlexAppInfo) playerHandleHsh.get(playerId);
		String objProperty = "";
		if (flexInfo != null)
		{
			IChannel channel = flexInfo.channel;
			long nativehandle = flexInfo.elementHandle;
			if (channel.isCurrentChannel())
			{
				objProperty = getProperty(nativehandle, playerId,automationId, propertyName, flexApp.browserName);
			}
			else
			{
				Object propertyObj = channel.send(new GetPropertyRunnable(nativehandle, playerId, automationId, propertyName, flexApp.browserName));
				if(propertyObj != null)
					objProperty = (String) propertyObj;
			}
		}
		
		logDebugMessage("getProperty return val =" + objProperty);
		if(objProperty != null)
		{
			String name = "";
			String value = "";
			String type = "";
			int startIndex = objProperty.indexOf("=");
			int endIndex =  objProperty.indexOf("}");
			if(startIndex!= -1 && endIndex != -1){
				name = objProperty.substring(startIndex+1, endIndex);
			}
			
			startIndex = objProperty.indexOf("=",endIndex);
			
			int lastIndex = objProperty.lastIndexOf("{");
			if(startIndex!= -1 && lastIndex != -1){
				value = objProperty.substring(startIndex+1, lastIndex-1);
			}
			
			startIndex = objProperty.indexOf("=",lastIndex);
			endIndex =  objProperty.indexOf("}",startIndex);
			if(startIndex!= -1 && endIndex != -1){
				type= objProperty.substring(startIndex+1, endIndex);
			}
			
			logDebugMessage("Property Name = " + name + "Value = " +value + "Type = " +type);
			
			return FlexUtil.convertProperty(value, type);
		}
		
		return objProperty;
	}
	
	 
	/**
	 * Does nothing when the player has no element info; the remote path ignores the null result.
	 */
	public void setProperty(String playerId, String  automationId, String propertyName, String propertyValue){
		HtmlTestDomainImplementation.FlexChannelElementInfo flexInfo = getHtmlElementHandle(playerId);
		FlexAppInfo flexApp = (FlexAppInfo) playerHandleHsh.get(playerId);
		if (flexInfo != null){
			IChannel channel = flexInfo.channel;
			long nativehandle = flexInfo.elementHandle;
			if (channel.isCurrentChannel()){
				setProperty(nativehandle, playerId, automationId, propertyName, propertyValue, flexApp.browserName);
			}
			else{
				channel.send(new SetPropertyRunnable(nativehandle, playerId, automationId, propertyName, propertyValue, flexApp.browserName));
			}
		}
	}
	
		
	/**
	 * Returns the reply split on _RFT_SEP_, or null when the reply is empty or there is no element
	 * info.
	 */
	public String[] getChartProperty(String playerId, String  automationId){
		HtmlTestDomainImplementation.FlexChannelElementInfo flexChannelInfo = getHtmlElementHandle(playerId);
		FlexAppInfo flexApp = (FlexAppInfo) playerHandleHsh.get(playerId);
		String chartPropertyValue = "";
		if (flexChannelInfo != null)
		{
			IChannel channel = flexChannelInfo.channel;
			long nativehandle = flexChannelInfo.elementHandle;
			Object chartProperty = null;
			if (channel.isCurrentChannel())
			{
				chartProperty = getChartProperty(nativehandle, playerId,automationId, flexApp.browserName);
			}
			else
			{
				chartProperty = channel.send(new GetChartPropertyRunnable(nativehandle, playerId, automationId, flexApp.browserName));
				
			}
			if(chartProperty != null){
				chartPropertyValue = (String)chartProperty;	
			}
		}
		logDebugMessage("children return val =" + chartPropertyValue);
		
		String[] strChartProperties = null;
		if(chartPropertyValue != null && chartPropertyValue != "" && chartPropertyValue.length() > 0)
			strChartProperties = chartPropertyValue.split("_RFT_SEP_");
		
		return strChartProperties;
	}
	
	/**
	 * Parses "x,y,width,height" for the current channel; across a channel the Rectangle built by
	 * GetWindowRectangleRunnable is returned. An all-zero Rectangle is returned when there is no
	 * element info.
	 */
	public Rectangle getWindowRectangle(String playerId)
	{
		HtmlTestDomainImplementation.FlexChannelElementInfo handle =  getHtmlElementHandle(playerId);
		FlexAppInfo info = (FlexAppInfo) playerHandleHsh.get(playerId);
		Rectangle wndRect = new Rectangle();
		if (handle !=null)
		{
			IChannel channel = handle.channel;
			long nativehandle = handle.elementHandle;
			if (channel.isCurrentChannel())
			{
				String strRect="";
				
				if(info.browserName.equalsIgnoreCase(IEBROWSER))
					strRect = getWindowRectangle(nativehandle, playerId, info.browserName);
				else
					strRect = getWindowRect(info.playerHwnd);
				
				String[] coordinates = strRect.split(",");
				wndRect.x = Integer.parseInt(coordinates[0]);
				wndRect.y = Integer.parseInt(coordinates[1]); 
				wndRect.width = Integer.parseInt(coordinates[2]);
				wndRect.height = Integer.parseInt(coordinates[3]);
				
			}
			else
			{
				Rectangle rect = (Rectangle) channel.send(new GetWindowRectangleRunnable(nativehandle, playerId));
				wndRect  = rect;
			}
		}
		return wndRect;
		
	}
				
	/**
	 * The reply holds left, top, right and bottom as decimal text (truncated to int), plus, for
	 * IEBROWSER, a fifth "x,y" field giving the window origin; for other browsers the origin comes
	 * from getWindowRectangle.
	 */
	public Rectangle getRectangle(String playerId, String  automationId ){
		
		HtmlTestDomainImplementation.FlexChannelElementInfo flexChannelInfo = getHtmlElementHandle(playerId);
		FlexAppInfo info = (FlexAppInfo) playerHandleHsh.get(playerId);
		String children = "";
		if (flexChannelInfo != null)
		{
			IChannel channel = flexChannelInfo.channel;
			long nativehandle = flexChannelInfo.elementHandle;
			Object childObj = null;
			if (channel.isCurrentChannel())
			{
				childObj = getRectangle(nativehandle, playerId,automationId, info.browserName);
			}
			else
			{
				childObj = channel.send(new GetRectangleRunnable(nativehandle, playerId, automationId, info.browserName));
			}
			if(childObj != null)
				children = (String)childObj;
	
		}
		
		Rectangle wndRect = new Rectangle();
		logDebugMessage("rectangle return val =" + children);
		String[] objChildren = children.split("_RFT_SEP_");
		Rectangle rect = new Rectangle();
		
		int left, top, right, bottom;
		Double temp;
		
		temp = Double.valueOf(objChildren[0]);
		left = temp.intValue();
			
		temp = Double.valueOf(objChildren[1]);
		top = temp.intValue();
		
		temp = Double.valueOf(objChildren[2]);
		right = temp.intValue();
		
		temp = Double.valueOf(objChildren[3]);
		bottom = temp.intValue();
		
		if(info.browserName.equals(IEBROWSER))
		{
			String rectValues = objChildren[4];
			String[] rectCoordinates = rectValues.split(",");
			wndRect.x = Integer.parseInt(rectCoordinates[0]);
			wndRect.y = Integer.parseInt(rectCoordinates[1]); 
		}
		else
			wndRect = getWindowRectangle(playerId);
		// Axis renderers whose "horizontal" property reads "false" are given swapped extents. With
		// left 10, top 20, right 110, bottom 70 and origin x 5: width 50, height 100, x -35, and y
		// stays 0.
		String objClassName = FlexUtil.getClassName(automationId);
		if (objClassName.equalsIgnoreCase("FlexAxisRenderer"))
			{
				debug.debug("The testObject Classname is FlexAXIS RENDERER in getRectangle");
				String axisHorizontal = (String)getProperty(playerId, automationId, "horizontal");
				debug.debug("The value of Property HORIZONTAL is"+axisHorizontal);
				
				if(axisHorizontal.equalsIgnoreCase("false"))
					{ 
						debug.debug("The horizontal axis property is false ");
						rect.width = bottom - top;
						rect.x = wndRect.x + left - rect.width;
						rect.height = right - left ;
						return rect;
					}
				}
		
		// The usual case: the same numbers give (15, 28, 100, 50) when the origin is (5, 8).
		rect.x = wndRect.x + left;
		rect.y = wndRect.y + top;
		rect.width = right - left;
		rect.height = bottom - top ;
		return rect;
	}

	
	/**
	 * Returns the empty string when there is no element info or the remote reply is null.
	 */
	public String getAutomationChildAt(String playerId, String automationId, int childIndex)
	{
		HtmlTestDomainImplementation.FlexChannelElementInfo handle = getHtmlElementHandle(playerId);
		FlexAppInfo info = (FlexAppInfo) playerHandleHsh.get(playerId);
		String childId = "";
		if (handle !=null)
		{
			IChannel channel = handle.channel;
			long nativehandle = handle.elementHandle;
			if (channel.isCurrentChannel())
			{
				childId = getAutomationChildAt(nativehandle, playerId, automationId, childIndex, info.browserName);
			}
			else
			{
				Object objAtIndexId = channel.send(new GetAutomationChildAtRunnable(nativehandle, playerId, automationId, childIndex, info.browserName));
				if (objAtIndexId != null)
					childId = (String) objAtIndexId;
			}
		}
		return childId;
		
	}
			
	/**
	 * Children are returned as full paths: parent "P" with reply "a_RFT_SEP_b" gives "P|a" and
	 * "P|b". An empty reply gives null.
	 */
	public String[] getChildren(String playerId, String  automationId) {
		HtmlTestDomainImplementation.FlexChannelElementInfo flexChannelInfo = getHtmlElementHandle(playerId);
		FlexAppInfo info = (FlexAppInfo) playerHandleHsh.get(playerId);
		String children = "";
		if (flexChannelInfo != null)
		{
			IChannel channel = flexChannelInfo.channel;
			long nativehandle = flexChannelInfo.elementHandle;
			Object childObj = null;
			if (channel.isCurrentChannel())
			{
				childObj = getChildren(nativehandle, playerId,automationId, info.browserName);
			}
			else
			{
				childObj = channel.send(new GetChildrenRunnable(nativehandle, playerId, automationId, info.browserName));
			}
			if(childObj != null)
				children = (String)childObj;
	
		}
		logDebugMessage("children return val =" + children);
		String[] objChildren = null; 
		if(children != null && children != "" && children.length() > 0 )
			objChildren = children.split("_RFT_SEP_");
		//add the complete hierarchical path to the result
		if(objChildren != null){
			for(int i = 0; i < objChildren.length; i++){
				objChildren[i] = automationId + "|" + objChildren[i];
			}
			return objChildren;
		}
		return objChildren;		
	}
	
	public class GetPropertyRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		String automationId;
		String propertyXML;
		String browserName;
		
		public GetPropertyRunnable(long nativehandle, String playerId, String objId, String name, String browser)
		{
				handle = nativehandle;
				this.playerId = playerId;
				automationId = objId;
				propertyXML = name;
				this.browserName = browser;
		}
		
		public Object send()
		{
			return getProperty(handle, playerId, automationId, propertyXML,browserName );
		}
		
	}
	
	public class SetPropertyRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		String automationId;
		String propertyName;
		String propertyValue;
		String browserName;
		
		public SetPropertyRunnable(long nativehandle, String playerId, String objId, String name, String value, String browser)
		{
				handle = nativehandle;
				this.playerId = playerId;
				automationId = objId;
				propertyName = name;
				propertyValue = value;
				this.browserName = browser;
		}
		
		public Object send()
		{
			// The native setter returns nothing, so send always returns null.
			setProperty(handle, playerId, automationId, propertyName, propertyValue, browserName);
			return null;
		}	
	}
	
	public class GetPropertiesRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		String automationId;
		String propertiesName;
		String browserName;
		
		public GetPropertiesRunnable(long nativehandle, String playerId, String objId, String name, String browser)
		{
				handle = nativehandle;
				this.playerId = playerId;
				automationId = objId;
				propertiesName = name;
				this.browserName = browser;
		}
		
		public Object send()
		{
			return getProperties(handle, playerId, automationId, propertiesName,browserName );
		}
		
	}
	
	
	public class GetRectangleRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		String parentAutomationId;
		String browserName;
		
		public GetRectangleRunnable(long nativehandle, String playerid, String parentId, String browser)
		{
				handle = nativehandle;
				playerId = playerid;
				parentAutomationId = parentId;
				browserName = browser;
		}
		
		public Object send()
		{
			return getRectangle(handle, playerId, parentAutomationId, browserName);
		}
		
	}
	
	public class GetWindowRectangleRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		
		public GetWindowRectangleRunnable(long nativehandle, String playerid)
		{
				handle = nativehandle;
				playerId = playerid;
		}
		
		/**
		 * Unlike the local path in getWindowRectangle, a player handle of 0 falls back to the
		 * browser window handle here.
		 */
		public Object send()
		{
			Rectangle rect = new Rectangle();
			FlexAppInfo info = (FlexAppInfo) playerHandleHsh.get(playerId);
			long tempHwnd;
			if(info.playerHwnd == 0)
				tempHwnd = info.browserhWnd;
			else
				tempHwnd = info.playerHwnd;
			String strRect= "";
			if(info.browserName.equalsIgnoreCase(IEBROWSER))
				strRect = getWindowRectangle(handle, playerId, info.browserName);
			else
				strRect = getWindowRect(tempHwnd);
			String[] coordinates = strRect.split(",");
			rect.x = Integer.parseInt(coordinates[0]);
			rect.y = Integer.parseInt(coordinates[1]); 
			rect.width = Integer.parseInt(coordinates[2]);
			rect.height = Integer.parseInt(coordinates[3]);
			return rect;
		}
		
	}
	
	public class GetChildrenRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		String parentAutomationId;
		String browserName;
		
		public GetChildrenRunnable(long nativehandle, String playerid, String parentId, String browser)
		{
				handle = nativehandle;
				playerId = playerid;
				parentAutomationId = parentId;
				browserName = browser;
		}
		
		public Object send()
		{
			return getChildren(handle, playerId, parentAutomationId, browserName);
		}
		
	}
	
	public class GetChildAtPointRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		int ptX, ptY;
		String browserName;
		
		public GetChildAtPointRunnable(long nativehandle, String playerid, int x, int y, String browser)
		{
				handle = nativehandle;
				playerId = playerid;
				ptX = x;
				ptY = y;
				browserName = browser;
		}
		
		/**
		 * Repeats the local offset logic of getChildAtPoint on the channel's side, reading the
		 * player's stored rectangle source there.
		 */
		public Object send()
		{
			FlexAppInfo info = (FlexAppInfo) playerHandleHsh.get(playerId);
			String strRect= "";
			if(info.browserName.equalsIgnoreCase(IEBROWSER))
				strRect = getWindowRectangle(handle, playerId, info.browserName);
			else
				strRect = getWindowRect(info.playerHwnd);
			logDebugMessage("Rectangle returned = "+strRect);
			String[] coordinates = strRect.split(",");
			int x1 = new Integer(coordinates[0]).intValue();
			int y1 = new Integer(coordinates[1]).intValue();
				
			return getChildAtPoint(handle, playerId, ptX - x1, ptY - y1, browserName);
		}
		
	}
	
	public class GetAutomationChildAtRunnable extends ChannelRunnable
	{
		long handle;
		String playerId;
		String automationId;
		int childIndex;
		String browserName;
		
		public GetAutomationChildAtRunnable(long nativehandle, String playerid, String objId, int index, String browser)
		{
				handle = nativehandle;
				playerId = playerid;
				automationId = objId;
				childIndex = index;
				this.browserName = browser;
		}
		
		public Object send()
		{
			return getAutomationChildAt(handle, playerId, automationId, childIndex, browserName);
		}
		
	}
	
	public class GetChartPropertyRunnable extends ChannelRunnable{
		
		long handle;
		String playerId;
		String automationId;
		String browserName;
		
		public GetChartPropertyRunnable(long nativehandle, String playerid, String objId, String browser)
		{
				handle = nativehandle;
				playerId = playerid;
				automationId = objId;
				browserName = browser;
		}
		
		public Object send()
		{
			return getChartProperty(handle, playerId, automationId, browserName);
		}
		
	}
	
	/**
	 * Drops queued events and stops spec creation, then a separate thread calls clearFlexQueue,
	 * which clears pending specs and turns event processing back on. Events are therefore ignored
	 * only until that thread runs.
	 */
	public void prepareDomainsForRecording()
	{
		logDebugMessage("prepareDomainsForRecording called");
		processEvents = false;
		FlexEventQueue.getEventQueue().ClearQueue();
		Thread t1 = new Thread(new Runnable(){
			public void run() {
				clearFlexQueue();
			}
		});
		t1.start();
	}
	
	/**
	 * Also called from endSessions, so stopping clears pending specs and turns event processing
	 * back on.
	 */
	public void clearFlexQueue()
	{
		processEvents = true;
		FlexMethodSpecProvider.GetMethodSpecProvider().ClearAllMethodSpecs();
	}

	

	/**
	 * Clears pending specs, stops the native recorder, then tells the recorder service that this
	 * domain is prepared to stop.
	 */
	private void endSessions()
	{
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		IActionRecorderEventService recorder = (IActionRecorderEventService) serviceBroker.findService(getRecorderService().getName() );
		logDebugMessage("endSessions called");
		clearFlexQueue();
		endRecorder();
		recorder.setPrepareToStopDomain(DomainManager.getFlexDomainName());
	
	}
	
	/**
	 * Queued events are discarded and the worker is interrupted at once; ending the native
	 * recorder and notifying the service happen on a new thread.
	 */
	public void PrepareToStop() {
		logDebugMessage("PrepareToStop called");
		FlexEventQueue.getEventQueue().ClearQueue();
		if(flexProxyWorkerThread != null)
			flexProxyWorkerThread.interrupt(); 
		
		Thread t1 = new Thread(new Runnable(){
			public void run() {
				endSessions();
			}
		});
		t1.start();
	}
	
	/**
	 * Only tells the recorder service that this domain is ready to stop.
	 */
	private void startSessions()
	{
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		IActionRecorderEventService recorder = (IActionRecorderEventService) serviceBroker.findService(getRecorderService().getName() );

		recorder.setReadyToStopDomain(DomainManager.getFlexDomainName());
	}
	
	/**
	 * Returns at once; the notification is made on a new thread.
	 */
	public void ReadyToStop() {
		logDebugMessage("ReadyToStop Called");

		Thread t1 = new Thread(new Runnable(){
			public void run() {
				startSessions();
			}
		});
		t1.start();
	}
	
	/**
	 * Null for an unregistered player.
	 */
	public FlexAppInfo getFlexInfo(String playerId)
	{	
		FlexAppInfo appInfo = (FlexAppInfo)playerHandleHsh.get(playerId);
		return appInfo;
	}
	
	/**
	 * Only ObjectProxy instances qualify. A classid with text before its first ':' is compared
	 * without that prefix, ignoring case; otherwise the "type" attribute must equal the MIME
	 * string exactly.
	 */
	public static boolean isFlexObject(ProxyTestObject object)
	{
		String flexType = "application/x-shockwave-flash";
		if(object != null && object instanceof ObjectProxy)
		{
			ObjectProxy obj = (ObjectProxy)object;
			String clsid = (String)obj.getProperty("classid");
			int index = clsid != null ? clsid.indexOf(':') : -1;
			if(index>0)
				clsid = clsid.substring(index+1);
			if(clsid != null && clsid.equalsIgnoreCase("D27CDB6E-AE6D-11cf-96B8-444553540000"))
				return true;
			else
			{
				String type = (String)obj.getProperty("type");
				logDebugMessage("Object type "+type + " classid "+clsid);
				if(type != null && type.equals(flexType))
					return true;
			}
		}
		
		return false;
					
	}
	
}
