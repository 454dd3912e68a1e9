/*
 * Drives a browser through a playback object created by reflection from a class name, and forwards
 * browser operations and script messages to that object by method name. A single lazily created
 * instance starts the browser in its constructor from system properties. It then keeps a map from
 * top-level window handles to sets of child element handles, plus the handle of the currently
 * active window. Before most operations, switchWindow or sendMessage looks up the top-level window
 * that owns the requested handle and switches to it when it differs from the active one.
 * getWinHandles seeds the map's keys and updateParentChildMap adds children as responses come
 * back, so routing only takes effect once the map is filled.
 */
package com.bravoria.test.ft.domain.webgui;

import com.bravoria.test.ft.domain.html.chrome.ChromeCommunicator;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OSProcess;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebGuiCommunicator extends ChromeCommunicator {
    protected static final FtDebug debug = new FtDebug("RFTWebUI");
    /**
     * Single instance, created on the first call to getTheCommunicator and reused afterwards.
     */
    private static WebGuiCommunicator theCommunicator = null;
    /**
     * Playback object built by startBrowser; every reflective call in this class targets it.
     */
    Object RTWInstance = null;
    /**
     * Upper-cased copy of the rftBrowserName property, set by startBrowser and returned by
     * getBrowserName; null until a start gets past the property checks.
     */
    String browserName = null;
    
    /**
     * Keys are top-level window handles (Long), values are Sets of element handles seen under that
     * window; getWinHandles adds keys with empty sets and updateParentChildMap fills the sets.
     */
    protected Map parentChildHandlesMap = new HashMap();
    /**
     * Handle of the window the playback object was last switched to; -1 means none, and
     * stopBrowser resets it to -1 after closing a window.
     */
    protected Long activeWinHandle = -1L;
    
    /**
     * System property names read by startBrowser and getBrowserProcess.
     */
    private static final String RFT_BROWSER_NAME = "rftBrowserName";
    private static final String RFT_START_URL = "rftStartUrl";
    private static final String EXTENSION_PATH = "extensionPath";
    private static final String RFT_BROWSER_PROFILE_PATH = "browserProfilePath";
    /**
     * Executable names matched against running process names; on Unix the extension is stripped
     * before the search.
     */
    private static final String MICROSOFT_EDGE_EXE = "edge.exe";
    private static final String FIREFOX_EXE = "firefox.exe";
    private static final String CHROME_EXE = "chrome.exe";

    /**
     * Fully qualified class name of the playback object and the names of its methods invoked
     * through FtReflection; each must match a method of that class, or the wrappers below end in
     * their false or null branch.
     */
    private static final String WEBGUI_SDK_PLAYBACK = "com.ibm.rational.test.rtw.webgui.sdk.playback.RTWWebUIPlayback";
    private static final String WEBGUI_START_BROWSER = "startBrowser";
    private static final String WEBGUI_EXECUTE_SCRIPT = "executeScript";
    private static final String WEBGUI_STOP_BROWSER = "stopBrowser";
    private static final String WEBGUI_MAXIMIZE_BROWSER = "maximizeBrowser";
    public static final String WEBGUI_GETSCREENSNAPSHOT = "getScreenSnapshot";
    private static final String WEBGUI_MINIMIZE_BROWSER = "minimizeBrowser";
    private static final String WEBGUI_RESTORE_BROWSER = "restoreBrowser";
    private static final String WEBGUI_RESIZE_BROWSER = "resizeBrowser";
    
    /**
     * Method names used to list, read and switch the playback object's window handles.
     */
    private static final String WEBGUI_GET_BROWSER_HANDLES = "getWinHandles";
    private static final String WEBGUI_GET_BROWSER_HANDLE = "getWinHandle";
    private static final String WEBGUI_SWITCH_TO_HANDLE = "switchToHandle";

    private static final String WEBGUI_JS_WRAPPER = "isValidJsWrapper";
    
    /**
     * Property names read by startBrowser, plus the playback method used by deleteCookies.
     */
    private static final String RFT_CLEAR_CACHE = "clearCache";
    private static final String RFT_CLEAR_HISTORY = "clearHistory";
    private static final String DELETECOOKIES = "deleteCookies";
    
    /**
     * Process names tried by checkActiveStatus on Unix; the GeckoMain name is searched only when
     * the first search finds nothing and the stripped name equals FF_PROCESSNAME.
     */
    private static final String FF_LINUX_NEW_PROCESSNAME = "GeckoMain";
    private static final String FF_PROCESSNAME = "firefox";
    
    private static final String ON_CHANGE = "onChange";
    private static final String ENSURE_OBJECT_VISIBLE = "ensureObjectIsVisible";
    

    /**
     * Browser names accepted by getBrowserProcess; valueOf on the upper-cased property throws for
     * any other name, and that method catches it, leaving no process name.
     */
    private enum Browser {
    	CHROME, FIREFOX, EDGE;
    }
    
    /**
     * Returns the cached instance when one exists; otherwise constructs one, which launches the
     * browser. The instance is cached even when startBrowser returned false, so a failed launch is
     * not retried here.
     */
    public static IBrowserCommunicator getTheCommunicator() {
    	if (theCommunicator != null) {
    		if (FtDebug.DEBUG) {
    		    debug.debug( "Using cached WebGUICommunicator" );
    		}
    		return theCommunicator;
    	}
    	
    	theCommunicator = new WebGuiCommunicator();
    	
		return theCommunicator;
	}

    /**
     * Private so that instances come only from getTheCommunicator; the result of startBrowser is
     * not kept.
     */
    private WebGuiCommunicator() {
		startBrowser();
	}
	
	/**
	 * Creates the playback object, reads launch settings from system properties and invokes its
	 * startBrowser with seven arguments. Browser name, start URL and extension path are required;
	 * the profile path and the two clearing flags may be null and are passed through as is.
	 * Returns true only when the reflective call returns Boolean.TRUE; an exception or any other
	 * result yields false.
	 */
	public boolean startBrowser() {
		try {
			// A fresh playback object replaces any previous one, so a repeated call drops the
			// reference to the earlier instance.
			RTWInstance = FtReflection.invokeConstructor(WEBGUI_SDK_PLAYBACK);
			if (RTWInstance == null) {
				if (FtDebug.DEBUG) {
		    		debug.error("Error in WebGuiCommunicator.startBrowser - Unable to instantiate RTWInstance");
		    	}
				return false;
			}
		    
	    	String browser = System.getProperty(RFT_BROWSER_NAME);
	    	String url = System.getProperty(RFT_START_URL);
	    	String extensionPath = System.getProperty(EXTENSION_PATH);
	    	String browserProfilePath = System.getProperty(RFT_BROWSER_PROFILE_PATH);
	    	String clearCache = System.getProperty(RFT_CLEAR_CACHE);
	    	String clearHistory = System.getProperty(RFT_CLEAR_HISTORY);
	    		    	 
	    	if (browser == null || url == null || extensionPath == null) {
	    		if (FtDebug.DEBUG) {
		    		debug.error("Error in WebGuiCommunicator.startBrowser - Unable to get browser or url or extensionPath");
		    	}
	    		return false;
	    	}
	    	
	    	// No delay before loading the start URL; boxed in args but declared as long.class in
	    	// the signature array.
	    	long loadUrlDelay = 0;
	    	// Only the stored copy is upper-cased; the property value is passed to the playback
	    	// object with its original spelling.
	    	browserName = browser.toUpperCase();
	    	
	    	Object[] args = { url, browser, extensionPath, loadUrlDelay, browserProfilePath, 
	    			clearCache, clearHistory };
	    	// Parameter types listed position by position with args, describing the signature to
	    	// invoke; the two arrays must change together.
	    	Class<?>[] cls = { String.class, String.class, String.class, long.class, String.class, 
	    			String.class, String.class };
	    	Object result = FtReflection.invokeMethod(WEBGUI_START_BROWSER, RTWInstance, args, cls);

	    	if (result instanceof Boolean) {
	    		if (((Boolean)result).booleanValue()) return true;
	    	}
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error launching browser in WebGuiCommunicator.startBrowser - " + ex.getMessage());
	    	}
	    }
		if (FtDebug.DEBUG) {
    		debug.error("Error: WebGuiCommunicator.startBrowser returning false");
    	}
    	return false;
	}
	
	/**
	 * Switches to the top-level window owning handle, then asks the playback object to close the
	 * active window. On success that window's entry and its child set are removed from the map and
	 * activeWinHandle returns to -1, so the next operation must switch again before acting.
	 */
	public boolean stopBrowser(final String handle) {
		try {
			
			switchWindow(handle);
			
			// activeWinHandle is passed rather than handle: after switchWindow it names the
			// current window, not the element handle the caller gave.
			Object[] args = { activeWinHandle };
	    	Class<?>[] cls = { Long.class };
			Object result = FtReflection.invokeMethod(WEBGUI_STOP_BROWSER, RTWInstance, args, cls);
	    	
			if (result instanceof Boolean) {
	    		if (((Boolean)result).booleanValue()) {
	    			parentChildHandlesMap.remove(activeWinHandle);
	    	    	activeWinHandle = -1L;
	    	    	return true;
	    		}
	    	}
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error stopping browser in WebGuiCommunicator.stopBrowser - " + ex.getMessage());
	    	}
	    }
		if (FtDebug.DEBUG) {
    		debug.error("Error: WebGuiCommunicator.stopBrowser returning false");
    	}
		return false;
	}
	
	/**
	 * Same pattern as minimize, restore, resize and deleteCookies: route to the owning window,
	 * invoke a no-argument method, and treat only Boolean.TRUE as success.
	 */
	public boolean maximizeBrowser(final String handle) {
		try {
			
			switchWindow(handle);
			
	    	Object result = FtReflection.invokeMethod(WEBGUI_MAXIMIZE_BROWSER, RTWInstance);
	    	
			if (result instanceof Boolean) {
	    		if (((Boolean)result).booleanValue()) return true;
	    	}
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error maximizing browser in WebGuiCommunicator.maximizeBrowser - " + ex.getMessage());
	    	}
	    }
		if (FtDebug.DEBUG) {
    		debug.error("Error: WebGuiCommunicator.maximizeBrowser returning false");
    	}
		return false;
	}
	
	public boolean minimizeBrowser(final String handle) {
		try {
			
			switchWindow(handle);
			
	    	Object result = FtReflection.invokeMethod(WEBGUI_MINIMIZE_BROWSER, RTWInstance);
	    	
			if (result instanceof Boolean) {
	    		if (((Boolean)result).booleanValue()) return true;
	    	}
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error maximizing browser in WebGuiCommunicator.minimizeBrowser - " + ex.getMessage());
	    	}
	    }
		if (FtDebug.DEBUG) {
    		debug.error("Error: WebGuiCommunicator.minimizeBrowser returning false");
    	}
		return false;
	}
	
	public boolean restoreBrowser(final String handle) {
		try {
			switchWindow(handle);
			
	    	Object result = FtReflection.invokeMethod(WEBGUI_RESTORE_BROWSER, RTWInstance);
	    	
			if (result instanceof Boolean) {
	    		if (((Boolean)result).booleanValue()) return true;
	    	}
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error restore browser in WebGuiCommunicator.restoreBrowser - " + ex.getMessage());
	    	}
	    }
		if (FtDebug.DEBUG) {
    		debug.error("Error: WebGuiCommunicator.restoreBrowser returning false");
    	}
		return false;
	}
	
	public boolean resizeBrowser(final String handle, String width, String height) {
		try {
			
			switchWindow(handle);
			
			// Integer.valueOf throws NumberFormatException for text such as "800px"; the catch
			// below turns that into false.
			Object[] args = { Integer.valueOf(width), Integer.valueOf(height) };
	    	Class<?>[] cls = { Integer.class, Integer.class };
	    	
			Object result = FtReflection.invokeMethod(WEBGUI_RESIZE_BROWSER, RTWInstance, args, cls);
	    	
			if (result instanceof Boolean) {
	    		if (((Boolean)result).booleanValue()) return true;
	    	}
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error resize browser in WebGuiCommunicator.restoreBrowser - " + ex.getMessage());
	    	}
	    }
		if (FtDebug.DEBUG) {
    		debug.error("Error: WebGuiCommunicator.resizeBrowser returning false");
    	}
		return false;
	}
	
	/**
	 * Routes JSON messages built by the inherited createJson to the playback object's
	 * executeScript. When more than one top-level window is known and a positive request handle is
	 * set, the owning window is switched to first; messages containing isAppActive skip that
	 * routing. Returns the script's String result, or null for a null or non-String result or an
	 * exception.
	 */
	@Override
	protected String sendMessage(final String message) {
		if(requestHandle > 0 && parentChildHandlesMap.size() > 1 && !message.contains("isAppActive")) {
			// Gives -1 when the handle belongs to no known window; switchHandle acts only on
			// positive handles.
			long parentHandle = getParentWindowHandle(requestHandle);
			if(parentHandle != activeWinHandle.longValue()) {
				switchHandle(parentHandle);
				activeWinHandle = parentHandle;
			}
		}
		
		try {
			Object[] args = { message };
	    	Class<?>[] cls = { String.class };
	    	
			Object result = FtReflection.invokeMethod(WEBGUI_EXECUTE_SCRIPT, RTWInstance, args, cls);
			
		    if(result == null){
		         return null;
		    } else if (result instanceof String) {
	    		return result.toString();
	    	}
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error in WebGuiCommunicator.sendMessage - " + ex.getMessage());
	    	}
	    }
	    return null;
	}
	
	/**
	 * Asks the playback object whether its script wrapper is usable; only Boolean.TRUE counts.
	 */
	@Override
	public boolean isValidJSWrapper() {
		try {
	    	Object result = FtReflection.invokeMethod(WEBGUI_JS_WRAPPER, RTWInstance);
	    	if (result instanceof Boolean) {
	    		if (((Boolean)result).booleanValue()) return true;
	    	}
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error in WebGuiCommunicator.isValidJSWrapper - " + ex.getMessage());
	    	}
	    }
		if (FtDebug.DEBUG) {
    		debug.error("Error: WebGuiCommunicator.isValidJSWrapper returning false");
    	}
		return false;
	}
	
	@Override
	public String getBrowserName() {
		return browserName;
	}
	
	/**
	 * Reports whether the configured browser's process is running. With no known process name it
	 * returns false. On Unix it searches with pgrep, on Windows it scans the process list, and on
	 * any other system it returns true without checking. Exceptions are swallowed and yield false.
	 */
	public static boolean checkActiveStatus() {
		try {
			String browserProcess = getBrowserProcess();
			if (browserProcess == null || browserProcess.trim().isEmpty()) {
				return false;
			}
			if (OperatingSystem.isUnix()) {
				// Strips the extension at the last dot, e.g. "abc.exe" becomes "abc", since the
				// Unix search uses the bare name; every executable constant contains a dot.
				final String browserName = browserProcess.substring(0, browserProcess.lastIndexOf('.'));
				boolean found = findRftBrowserInUnix(browserName);
				if(!found && FF_PROCESSNAME.equalsIgnoreCase(browserName)) {
					// Firefox may also run under the GeckoMain process name.
					found = findRftBrowserInUnix(FF_LINUX_NEW_PROCESSNAME); 
				}
				return found;
			} else if (OperatingSystem.isWindows()) {
	    		for (OSProcess process : OperatingSystem.getProcessList()) {
	    			// Compare against the lower-cased process name
	    			final String processName = process.processName;
	    			if (processName != null) {
	    				// endsWith lets a path or prefix come before the executable name; only
	    				// processName is lower-cased, so browserProcess must already be lower
	    				// case, which the constants are.
	    				if (processName.toLowerCase().endsWith(browserProcess)) {
	    					return true;
	    				}
	    			}
	    		}
	    		return false;
	    	} else {
	    		// Systems that are neither Unix nor Windows are reported as active.
	    		return true;
	    	}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Cached executable name; once set it is returned for the rest of the run, even if the system
	 * property changes. It stays null when the property is missing or names no Browser constant,
	 * so the lookup is repeated on each call.
	 */
	private static String browserProcess = null;
	private static String getBrowserProcess() {
		if (browserProcess != null) return browserProcess;
		try {
			final String browserName = System.getProperty(RFT_BROWSER_NAME);
			
			if (browserName == null) {
				return null;
			}
			
			// valueOf throws IllegalArgumentException for unknown names; it is caught below,
			// leaving browserProcess null.
			Browser browser = Browser.valueOf(browserName.toUpperCase());
			
			switch(browser) {
			case CHROME:
				browserProcess = CHROME_EXE;
				break;
			case FIREFOX:
				browserProcess = FIREFOX_EXE;
				break;
			case EDGE:
				browserProcess = MICROSOFT_EDGE_EXE;
				break;
			}
		} catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Exception in WebGuiCommunicator.getBrowserProcess - " + ex.getMessage());
	    	}
	    }
		return browserProcess;
	}

	/**
	 * Records handle as the inherited requestHandle before building the message, so sendMessage
	 * routes it to the window that owns this element. Returns the Boolean parsed from the reply,
	 * or false when the message cannot be built, the reply is not a Boolean, or anything throws.
	 */
	@Override
	public boolean setElementInDocument(long handle) {
		requestHandle = handle;
		if (FtDebug.DEBUG) {
		    debug.debug( "setElementInDocument: handle - " + handle );
		}
		
		try {
			final String msg = this.createJson( "setElementInDocument", new Object[] { handle } );
		    if ( msg != null )
		    {
		    	final Object obj = this.parseJson( this.sendMessage( msg ) );
		        if ( obj instanceof Boolean )
		        {
		            final boolean result = ((Boolean)obj).booleanValue();
		            if ( FtDebug.DEBUG )
		            {
		                debug.debug( "setElementInDocument: returns -- " + result );
		            }
		            return result;
		        }
		    }
		} catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Exception in WebGuiCommunicator.setElementInDocument - " + ex.getMessage());
	    	}
	    }
		if (FtDebug.DEBUG) {
    		debug.debug("WebGuiCommunicator.setElementInDocument: returns - false");
    	}
		return false;
	}

	/**
	 * Unlike sendMessage, passes the raw handle, action and text straight to the playback object's
	 * executeAction after switching windows; isWebPlayer is autoboxed but declared as
	 * boolean.class in cls.
	 */
	@Override
	public boolean executeAction(String handle, String action, String text, boolean isWebPlayer) {
		
		try {
			switchWindow(handle);
			
			Object[] args = { handle, action, text, isWebPlayer };
	    	Class<?>[] cls = { String.class, String.class, String.class, boolean.class };
	    	
	    	final Object obj = FtReflection.invokeMethod("executeAction", RTWInstance, args, cls);

	        if ( obj instanceof Boolean )
	        {
	        	final boolean result = ((Boolean)obj).booleanValue();
	            if ( FtDebug.DEBUG )
	            {
	                debug.debug( "WebGuiCommunicator.executeAction: returns -- " + result );
	            }
	            return result;
	        }
	        
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Exception in WebGuiCommunicator.executeAction - " + ex.getMessage());
	    	}
	    }
	    
		if (FtDebug.DEBUG) {
    		debug.debug("WebGuiCommunicator.executeAction: returns - false");
    	}
		return false;
		
	}
	
	/**
	 * Returns the snapshot String for the given handle, which must parse as a long. A null or
	 * unparsable handle throws NumberFormatException, and a non-String result throws
	 * ClassCastException; the catch turns both into null.
	 */
	public String getScreenSnapshot(final String handle) {
		try {
			switchWindow(handle);
			
			Object[] args = { Long.valueOf(handle) };
	    	Class<?>[] cls = { Long.class };
			Object obj = FtReflection.invokeMethod(WEBGUI_GETSCREENSNAPSHOT, RTWInstance, args, cls);
			if (obj != null) {
				return (String) obj;
			}
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error getScreenSnapshot in WebGuiCommunicator.getScreenSnapshot - " + ex.getMessage());
	    	}
	    }
		if (FtDebug.DEBUG) {
    		debug.error("Error: WebGuiCommunicator.getScreenSnapshot returning false");
    	}
		return null;
	}

	/**
	 * Parses the playback object's semicolon-separated handle list, e.g. "101;205" gives {101,
	 * 205}, and makes each a map key. Returns null when the result is not a String. If a token
	 * fails to parse, the catch falls through and returns the array with the earlier values filled
	 * and the rest zero.
	 */
	@Override
	public long[] getWinHandles() {
		long[] returnedHandles = null;
		try {
			final Object result = FtReflection.invokeMethod(WEBGUI_GET_BROWSER_HANDLES, RTWInstance);
			
			if (result instanceof String) {
				final String[] handles = result.toString().split(";");
				returnedHandles = new long[handles.length];
				for (int i = 0; i < handles.length; i++) {
					returnedHandles[i] = Long.parseLong(handles[i]);
					// A new empty set is put even for a window already in the map, so calling this
					// again discards the children recorded for it.
					Set childSet = new HashSet();
					parentChildHandlesMap.put(returnedHandles[i], childSet);
				}
				return returnedHandles;
			}
		}
		catch (Exception ex) 
	    {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error stopping browser in WebGuiCommunicator.stopBrowser - " + ex.getMessage());
	    	}
	    }
		return returnedHandles;
	}
	
	/**
	 * Returns the playback object's current window handle, or -1 when the result is not a Long or
	 * the call throws.
	 */
	@Override
	public long getWinHandle() {
		long returnedHandle = -1L;
		try {
			final Object result = FtReflection.invokeMethod(WEBGUI_GET_BROWSER_HANDLE, RTWInstance);

			if (result instanceof Long) {
				returnedHandle = (Long)result;
			}
		}
	    catch (Exception ex) 
	    {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error stopping browser in WebGuiCommunicator.stopBrowser - " + ex.getMessage());
	    	}
	    }
		return returnedHandle;
	}

	/**
	 * Uses the inherited getParent; any non-zero parent handle, negative ones included, counts as
	 * existing. A non-numeric handle throws NumberFormatException to the caller.
	 */
	public boolean controlExists(final String handle) {
		long parentHandle = getParent(Long.valueOf(handle).longValue());
		if(parentHandle != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only handles already keyed in the map can exist, and for those a switch attempt decides. A
	 * failed switch (-1) removes the entry so the window is no longer routed to; a successful one
	 * leaves that window active.
	 */
	public boolean browserExists(final String handle) {
		requestHandle = Long.valueOf(handle);
		
		if(parentChildHandlesMap.containsKey(Long.valueOf(handle))) {
			long handleExists = switchHandle(Long.valueOf(handle));
			if(handleExists > -1) {
				return true;
			} else { 
				parentChildHandlesMap.remove(Long.valueOf(handle));
				return false;
			}
		}
		return false;
	}

	/**
	 * Asks the playback object to switch to mainHandle and returns the handle it reports. Returns
	 * -1 when mainHandle is not positive, the result is not a Long, or the call throws.
	 * activeWinHandle is updated only when the reported handle is not -1.
	 */
	public long switchHandle(long mainHandle) {
		Long currentHandle = -1L;
		if(mainHandle>0) {
	    	try {
	    		Object[] args = { mainHandle };
	        	Class<?>[] cls = { Long.class };
				Object result = FtReflection.invokeMethod(WEBGUI_SWITCH_TO_HANDLE, RTWInstance, args, cls);
		        if (result instanceof Long) {
		        	currentHandle = (Long)result;
		        	if (FtDebug.DEBUG) {
		        	    debug.debug( "WebGuiCommunicator.switchToHandle: returns -- " + currentHandle );
		        	}
		        	// currentHandle is a Long; comparing it with -1L unboxes it, so this is a
		        	// numeric comparison, not a reference one.
		        	if(currentHandle != -1L) {
		        		activeWinHandle = currentHandle;
		        	}
		        }
		    } catch (Exception ex) {
		    	if (FtDebug.DEBUG) {
		    		debug.error("Error in WebGuiCommunicator.switchToHandle - " + ex.getMessage());
		    	}
		    }
		}
		return currentHandle;
	}
	
	/**
	 * A top-level handle is its own parent. Otherwise the child sets are scanned in map order and
	 * the first window containing handle wins; -1 when none does. E.g. with {10=[11,12]}, 12 gives
	 * 10, 10 gives 10 and 99 gives -1. The long argument is autoboxed to Long, matching the stored
	 * keys.
	 */
	private long getParentWindowHandle(long handle) {
		Long parentHandle = -1L;
		if(parentChildHandlesMap.containsKey(handle)) {
			return handle;
		}
		Iterator iterator = parentChildHandlesMap.keySet().iterator();
		while(iterator.hasNext()) {
			Long key =  (Long)iterator.next();
			Set childSet = (Set)parentChildHandlesMap.get(key);
			if(childSet.contains(handle)) {
				parentHandle = key;
				break;
			}
		}
		return parentHandle;
	}

	/**
	 * Records responseHandle as a child of the same top-level window as requestHandle. If
	 * requestHandle is itself a window key, the response joins that window's set. Otherwise it
	 * joins the set of the first window already containing requestHandle, and is dropped when no
	 * window does. Non-positive responses are ignored.
	 */
	@Override
	protected void updateParentChildMap(long requestHandle, long responseHandle) {
		if(responseHandle > 0) {
			if(!parentChildHandlesMap.containsKey(requestHandle)) {
				Iterator iterator = parentChildHandlesMap.keySet().iterator();
				while(iterator.hasNext()) {
					Long key =  (Long)iterator.next();
					Set childSet = (Set)parentChildHandlesMap.get(key);
					if(childSet.contains(requestHandle)) {
						childSet.add(responseHandle);
						parentChildHandlesMap.put(key, childSet);
						break;
					}
				}
			} else {
				Set childSet = (Set)parentChildHandlesMap.get(requestHandle);
				childSet.add(responseHandle);
				parentChildHandlesMap.put(requestHandle, childSet);
			}
		}
	}
	
	/**
	 * Runs pgrep with the name and treats any standard output as a match. Stdin is closed at once,
	 * and stdout is drained before waitFor so the child cannot block on a full pipe. Stderr is
	 * read only when debugging. Any exception counts as found, returning true.
	 */
	private static boolean findRftBrowserInUnix(final String browserName) {
		StringBuilder processId = new StringBuilder();
        try {
			// exec with one string splits the command on whitespace, so the name reaches pgrep as
			// a single argument only when it has no spaces; the names passed here have none.
			Process proc = Runtime.getRuntime().exec("pgrep " + browserName);
			proc.getOutputStream().close();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(proc.getErrorStream()))) {
			String line = "";
			while ((line = reader.readLine()) != null) {
				processId.append(line + "\n");
			}
			String er = null;
			if(FtDebug.DEBUG) {
				while ((er = stdError.readLine()) != null) {
					debug.debug("Error while finding browser process : " + er);
				}
			}
			if(FtDebug.DEBUG) {
				debug.debug("Process returned : " + processId.toString() + " for process : " + browserName);
			}
				
			proc.waitFor();
			}
		} catch (Exception e) {
			if (FtDebug.DEBUG) {
	    		debug.error("Exception occurred while finding browser name in WebGuiCommunicator.findRftBrowserInUnix");
	    	}
        	return true;
		}
        
        // Non-empty output means pgrep printed at least one matching process id.
        if(processId.length() != 0) {
        	return true;
        }
        return false;
	}
	
	public boolean deleteCookies(final String handle) {
		try {
			switchWindow(handle);
			
	    	Object result = FtReflection.invokeMethod(DELETECOOKIES, RTWInstance);
			if (result instanceof Boolean) {
				if(((Boolean)result).booleanValue()) return true;
			}
		} catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Error in WebGuiCommunicator.deleteCookies - " + ex.getMessage());
	    	}
	    }
		
		if (FtDebug.DEBUG) {
    		debug.error("Could not complete clear cookies data step. returning false");
    	}
		return false;
	}
	
	/**
	 * Sends item to the playback object together with the active window handle after routing, so
	 * the change applies in the window that owns handle.
	 */
	public boolean onChange(String handle, String item) {
		
		try {
			switchWindow(handle);
			
			Object[] args = { activeWinHandle, item };
	    	Class<?>[] cls = { Long.class, String.class };
	    	
	    	final Object obj = FtReflection.invokeMethod(ON_CHANGE, RTWInstance, args, cls);

	        if ( obj instanceof Boolean )
	        {
	        	final boolean result = ((Boolean)obj).booleanValue();
	            if ( FtDebug.DEBUG )
	            {
	                debug.debug( "WebGuiCommunicator.onChange: returns -- " + result );
	            }
	            return result;
	        }
	        
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Exception in WebGuiCommunicator.onChange - " + ex.getMessage());
	    	}
	    }
	    
		if (FtDebug.DEBUG) {
    		debug.debug("WebGuiCommunicator.onChange: returns - false");
    	}
		return false;
		
	}
	
	/**
	 * Parses the handle into requestHandle; null or empty gives -1, and non-numeric text throws
	 * NumberFormatException to the caller. It switches only when more than one top-level window is
	 * known, since with one window there is nothing to choose between.
	 */
	public void switchWindow(String strTempHandle) {
		requestHandle = (strTempHandle != null && !strTempHandle.isEmpty()) ? Long.valueOf(strTempHandle) : -1L;
		if(requestHandle > 0 && parentChildHandlesMap.size() > 1) {
			findMainWinAndSwitch(requestHandle);
		}
	}
	
	/**
	 * Returns true when the owning window is already active or switchHandle reports a positive
	 * handle, and false otherwise. On success activeWinHandle is set to the looked-up parent
	 * rather than to the value switchHandle reported.
	 */
	private boolean findMainWinAndSwitch(long requestHandle) {
		long parentHandle = getParentWindowHandle(requestHandle);
		if(parentHandle != activeWinHandle.longValue()) {
			long returnedHandle = switchHandle(parentHandle);
			if(returnedHandle > 0) {
				activeWinHandle = parentHandle;
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Unlike switchWindow, acts even when only one window is known, and returns the outcome of the
	 * window switch as its result.
	 */
	public boolean highlightWindow(String strTempHandle) {
		requestHandle = (strTempHandle != null && !strTempHandle.isEmpty()) ? Long.valueOf(strTempHandle) : -1L;
		if(requestHandle > 0 && parentChildHandlesMap.size() > 0) {
			return findMainWinAndSwitch(requestHandle);
		}
		return false;
	}
	
	/**
	 * Switches to the owning window, then invokes the no-argument ensureObjectIsVisible, so no
	 * handle is passed to the playback object. Returns false for a non-positive handle, an empty
	 * map, a failed switch, a non-Boolean result or an exception. A non-numeric handle throws
	 * before the try and reaches the caller.
	 */
	public boolean ensureObjectIsVisible(String strTempHandle) {
		requestHandle = (strTempHandle != null && !strTempHandle.isEmpty()) ? Long.valueOf(strTempHandle) : -1L;
		
    	try {
			if(requestHandle > 0 && parentChildHandlesMap.size() > 0) {
				boolean success = findMainWinAndSwitch(requestHandle);
				if(!success) {
					return false;
				}
				
				final Object result = FtReflection.invokeMethod(ENSURE_OBJECT_VISIBLE, RTWInstance);
				
				if (!(result instanceof Boolean)) {
					return false;
				}
				
				return (((Boolean) result).booleanValue());
			}
			return false;
		} catch (Exception ex)
	    {
	        if ( FtDebug.DEBUG )
	        {
	            debug.error( "Error " + ENSURE_OBJECT_VISIBLE + " in WebGuiCommunicator.ensureObjectIsVisible - " + ex.getMessage() );
	        }
	    }
    	
    	if ( FtDebug.DEBUG )
        {
            debug.error( "Error: WebGuiCommunicator." + ENSURE_OBJECT_VISIBLE + " returning false" );
        }
    	
		return false;
	}
	
	/**
	 * Passes pressOk to the playback object's handleAlert. A null pressOk throws
	 * NullPointerException on unboxing, which the catch turns into false.
	 */
	public boolean handleAlert(Boolean pressOk) {
		
		try {
			Object[] args = { pressOk.booleanValue() };
	    	Class<?>[] cls = { Boolean.class };
	    	
	    	final Object obj = FtReflection.invokeMethod("handleAlert", RTWInstance, args, cls);

	        if ( obj instanceof Boolean )
	        {
	        	final boolean result = ((Boolean)obj).booleanValue();
	            if ( FtDebug.DEBUG )
	            {
	                debug.debug( "WebGuiCommunicator.handleAlert: returns -- " + result );
	            }
	            return result;
	        }
	        
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Exception in WebGuiCommunicator.handleAlert - " + ex.getMessage());
	    	}
	    }
	    
		if (FtDebug.DEBUG) {
    		debug.debug("WebGuiCommunicator.handleAlert: returns - false");
    	}
		return false;
		
	}
	
	/**
	 * Any String result means an alert is present: the string is taken as the handle of the window
	 * showing it, stored in requestHandle and marked active without calling switchHandle. An empty
	 * string gives -1. A non-numeric string throws before requestHandle is assigned and returns
	 * false.
	 */
	@Override
	public boolean isAlertPresent() {
		
		try {
			
	    	final Object obj = FtReflection.invokeMethod("isAlertPresent", RTWInstance);

	        if ( obj instanceof String )
	        {
	        	final String handle = (String)obj;
	        	
	            if ( FtDebug.DEBUG )
	            {
	                debug.debug( "WebGuiCommunicator.isAlertPresent: returns -- " + handle );
	            }
	            
	            requestHandle = (handle != null && !handle.isEmpty()) ? Long.valueOf(handle) : -1L;
	 
	            activeWinHandle = requestHandle; // It's now activated 
	            
	            return true;
	        }
	        
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Exception in WebGuiCommunicator.isAlertPresent - " + ex.getMessage());
	    	}
	    }
	    
		if (FtDebug.DEBUG) {
    		debug.debug("WebGuiCommunicator.isAlertPresent: returns - false");
    	}
		return false;
		
	}
	
	/**
	 * Passes keysToSend to the playback object for the open dialog; no window routing is done
	 * first.
	 */
	public boolean sendTextToDialog(String keysToSend) {
		
		try {
			Object[] args = { keysToSend };
	    	Class<?>[] cls = { String.class };
	    	
	    	final Object obj = FtReflection.invokeMethod("sendTextToDialog", RTWInstance, args, cls);

	        if ( obj instanceof Boolean )
	        {
	        	final boolean result = ((Boolean)obj).booleanValue();
	            if ( FtDebug.DEBUG )
	            {
	                debug.debug( "WebGuiCommunicator.sendTextToDialog: returns -- " + result );
	            }
	            return result;
	        }
	        
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Exception in WebGuiCommunicator.sendTextToDialog - " + ex.getMessage());
	    	}
	    }
	    
		if (FtDebug.DEBUG) {
    		debug.debug("WebGuiCommunicator.sendTextToDialog: returns - false");
    	}
		return false;
		
	}
	
	/**
	 * Same as sendTextToDialog but invokes sendSpecialTextToDialog on the playback object.
	 */
	public boolean sendSpecialTextToDialog(String keysToSend) {
		
		try {
			Object[] args = { keysToSend };
	    	Class<?>[] cls = { String.class };
	    	
	    	final Object obj = FtReflection.invokeMethod("sendSpecialTextToDialog", RTWInstance, args, cls);

	        if ( obj instanceof Boolean )
	        {
	        	final boolean result = ((Boolean)obj).booleanValue();
	            if ( FtDebug.DEBUG )
	            {
	                debug.debug( "WebGuiCommunicator.sendSpecialTextToDialog: returns -- " + result );
	            }
	            return result;
	        }
	        
	    } catch (Exception ex) {
	    	if (FtDebug.DEBUG) {
	    		debug.error("Exception in WebGuiCommunicator.sendSpecialTextToDialog - " + ex.getMessage());
	    	}
	    }
	    
		if (FtDebug.DEBUG) {
    		debug.debug("WebGuiCommunicator.sendSpecialTextToDialog: returns - false");
    	}
		return false;
		
	}
	
	/**
	 * Builds the request JSON with createJson but, unlike sendMessage, passes it straight to the
	 * playback object's getTableData, without window routing or executeScript. A result that is
	 * not a Map throws ClassCastException and returns null. Because of erasure the element types
	 * are not checked here and only fail later where the caller reads them.
	 */
	@Override
	public Map<String, List<String>> getTableData(long handle) {
		requestHandle = handle;
		if (FtDebug.DEBUG) {
		    debug.debug( "getTableData: handle - " + handle );
		}
		
		final String msg = this.createJson( "getTableData", new Object[] { handle } );
	    if ( msg != null )
	    {
			try {
	    		
	    		Object[] args = { msg };
	        	Class<?>[] cls = { String.class };
	
	        	final Map<String, List<String>> obj = (Map<String, List<String>>)FtReflection.invokeMethod("getTableData", RTWInstance, args, cls);
	        	
	        	return obj;
	        	
			} catch (Exception ex) {
				if (FtDebug.DEBUG) {
		    		debug.error("Error in WebGuiCommunicator.getTableData - " + ex.getMessage());
		    	}
				return null;
			}
	    }
	    
		if (FtDebug.DEBUG) {
    		debug.debug("getTableData: returns - null");
    	}
		
		return null;
		
	}
}
