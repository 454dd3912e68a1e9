package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.UserFileManager;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Proxy for the applet that wraps the page's JavaScript. Each browser query is passed by
 * reflection to the wrapped object. A result of an unexpected type becomes 0, false or null rather
 * than an exception.
 */
public class HtmlJsWrapperAppletProxy extends AppletProxy implements
		IBrowserCommunicator {
	/**
	 * Held only for callers; nothing in this class reads it.
	 */
	private Window docWindow = null;

	public Window getDocWindow() {
		return this.docWindow;
	}

	public void setDocWindow(Window wind) {
		this.docWindow = wind;
	}

	protected static FtDebug debug = new FtDebug("HtmlJsWrapperApplet");

	/**
	 * Read once when the class loads, so a later change to the option does not affect a loaded
	 * class. When true, only the calls routed through executeTask are bounded by a timeout; the
	 * other methods always call the wrapper directly.
	 */
	private static boolean useTaskExecutor = FtInstallOptions.getBooleanOption(
			"com.ibm.rational.test.html.usetaskexecutor", true);
	/**
	 * Milliseconds that executeTask waits, by default 3000, that is three seconds. A value of 0
	 * makes join wait without limit. A negative value makes join throw; that exception is caught,
	 * and the call returns whatever the task has produced so far, usually null.
	 */
	private static int TASKEXECUTOR_TIMEOUT = FtInstallOptions.getIntOption(
			"com.ibm.rational.test.html.taskexecutortimeout", 3000);

	public HtmlJsWrapperAppletProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
		// Runs during construction, so the wrapper's logging is set up before any other call on
		// this proxy.
		setDebugForJsWrapper();
	}

	// check valid java script wrapper.
	/**
	 * 
	 * @return true if wrapper is the java script wrapper, else false.
	 */
	public boolean isValidJSWrapper() {
		// Empty argument and type arrays select the no-argument method. Anything but a Boolean,
		// including null, counts as not a valid wrapper.
		Object retValue = FtReflection.invokeMethod("isValidJSWrapper",
				theTestObject, new Object[] {}, new Class[] {});
		if ((retValue != null) && (retValue instanceof Boolean)) {
			return ((Boolean) retValue).booleanValue();
		}
		return false;
	}

	/**
	 * Gets the browser handle for the given widnow handle in which the
	 * application is displayed
	 * 
	 * @param winHandle
	 *            winHandle is the main window handle
	 * @return long handle if the browser window,
	 * 
	 * @referencedmethod getBrowserHandle
	 */
	public long getBrowserHandle(long winHandle) {
		// The type array names primitive long so that the lookup matches the wrapper's long
		// parameter, while the value itself is passed boxed.
		Class[] parameters = { long.class };
		Object ret = null;
		Object[] args = { new Long(winHandle) };
		// Through the executor, a call that runs past the timeout yields null, which ends as 0
		// below.
		if (useTaskExecutor) {
			ret = executeTask("getBrowserHandle", args, parameters);
		} else {
			ret = FtReflection.invokeMethod("getBrowserHandle", theTestObject,
					new Object[] { new Long(winHandle) }, parameters);
		}
		if (ret instanceof Long) {
			debug.debug("HtmlJsWrapperAppletProxy:getBrowserHandle() handle: "
					+ ((Long) ret).longValue());
			return ((Long) ret).longValue();
		}
		// 0 means no handle: the wrapper returned nothing, returned something other than a Long,
		// or did not finish in time.
		return 0;
	}

	public long getChildAtPoint(long handle, int x, int y) {
		Class[] parameters = { long.class, int.class, int.class };
		// Always a direct call, even when useTaskExecutor is set, so this lookup has no timeout.
		Object ret = FtReflection.invokeMethod("getChildAtPoint", theTestObject,
				new Object[] { new Long(handle), new Integer(x), new Integer(y) },
				parameters);
		if (ret instanceof Long) {
			debug.debug("HtmlJsWrapperAppletProxy:getChildAtPoint(): handle: "
					+ ((Long) ret).longValue());
			return ((Long) ret).longValue();
		}
		return 0;
	}

	/**
	 * Gets the handle of the active dialog window
	 * 
	 * @param handle
	 *            winHandle is the main window handle
	 * @param caption
	 *            dialog window label
	 * @return long handle if dialog window,
	 * 
	 * @referencedmethod getDialogHandle
	 */
	public long getDialogHandle(long handle, String caption) {
		Class[] parameters = { long.class, String.class };
		Object ret = FtReflection.invokeMethod("getDialogHandle", theTestObject,
				new Object[] { new Long(handle), caption }, parameters);
		if (ret instanceof Long) {
			debug.debug("HtmlJsWrapperAppletProxy:getChildAtPoint(): handle: "
					+ ((Long) ret).longValue());
			return ((Long) ret).longValue();
		}
		return 0;
	}

	/**
	 * 
	 * @param handle
	 *            winHandle is the main window handle
	 * @param x
	 * @param y
	 *            point coordinates in the active dialog window
	 * @param browserhandle
	 *            The browser window handle where dialog is open
	 * @param dialogHandle
	 *            The dialog window handle
	 * @param caption
	 *            Dialog Window Label bring popped up
	 * @return long handle the Document where the mouse coordinates are present.
	 */
	public long getDialogChildAtPoint(long handle, int x, int y,
			long browserhandle, long dialogHandle, String caption) {
		Class[] parameters = { long.class, int.class, int.class, long.class,
				long.class, String.class };
		Object ret = FtReflection.invokeMethod("getDialogChildAtPoint",
				theTestObject, new Object[] { new Long(handle), new Integer(x),
						new Integer(y), new Long(browserhandle),
						new Long(dialogHandle), caption }, parameters);
		if (ret instanceof Long) {
			debug
					.debug("HtmlJsWrapperAppletProxy:getChildAtPoint(): handle: "
							+ ((Long) ret).longValue());
			return ((Long) ret).longValue();
		}
		return 0;
	}

	/**
	 * Gets the parent handle of the passed in handle
	 * 
	 * @param handle
	 *            handle ro IE document
	 * 
	 * @return long handle of the parent
	 * 
	 * @referencedmethod getParent
	 */
	public long getParent(long handle) {
		Class[] parameters = { long.class };
		Object ret = FtReflection.invokeMethod("getParent", theTestObject,
				new Object[] { new Long(handle) }, parameters);
		if (ret instanceof Long) {
			debug.debug("HtmlJsWrapperAppletProxy:getParent(): handle: "
					+ ((Long) ret).longValue());
			return ((Long) ret).longValue();
		}
		return 0;
	}

	/**
	 * Gets the documnet handle if the passed in handle object belongs to IE
	 * document or to a frame.
	 * 
	 * @param handle
	 *            handle ro IE document
	 * 
	 * @return long handle of the Document
	 * 
	 * @referencedmethod getDocumentHandle
	 */
	public long getDocumentHandle(long handle) {
		Class[] parameters = { long.class };
		Object[] args = { new Long(handle) };
		Object ret = null;
		if (useTaskExecutor) {
			ret = executeTask("getDocumentHandle", args, parameters);
		} else {
			ret = FtReflection.invokeMethod("getDocumentHandle", theTestObject,
					new Object[] { new Long(handle) }, parameters);
		}

		if (ret instanceof Long) {
			debug.debug("HtmlJsWrapperAppletProxy:getDocumentHandle(): handle: "
					+ ((Long) ret).longValue());
			return ((Long) ret).longValue();
		}
		return 0;
	}

	// for Comparator == controls to have access to any property.
	public Object getProperty(long handle, String propertyName) {
		Class[] parameters = { long.class, String.class };
		Object[] args = { new Long(handle), propertyName };
		// The raw wrapper result is returned unchecked; null on timeout or failure.
		if (useTaskExecutor) {
			return executeTask("getProperty", args, parameters);
		} else {
			return FtReflection.invokeMethod("getProperty", theTestObject,
					new Object[] { new Long(handle), propertyName }, parameters);
		}
	}

	/**
	 * Goto history record.
	 * 
	 * @param handle
	 *            the document handle
	 * @param direction
	 *            the navigation direction.
	 * @return true if succeeded. false if error happened.
	 */
	public boolean go(long handle, int direction) {
		Class[] parameters = { long.class, int.class };
		Object retValue = FtReflection.invokeMethod("go", theTestObject,
				new Object[] { new Long(handle), new Integer(direction) },
				parameters);
		if ((retValue != null) && (retValue instanceof Boolean)) {
			return ((Boolean) retValue).booleanValue();
		}
		return false;
	}

	// load specified url to current or target frame
	public boolean loadUrl(long handle, String url, String target) {
		// The new String copy below would throw on null, so a missing target is passed on as the
		// empty string.
		if (target == null)
			target = "";
		Class[] parameters = { long.class, String.class, String.class };
		Object retValue = FtReflection.invokeMethod("loadUrl", theTestObject,
				new Object[] { new Long(handle), new String(url),
						new String(target) }, parameters);
		if ((retValue != null) && (retValue instanceof Boolean)) {
			return ((Boolean) retValue).booleanValue();
		}
		return false;
	}

	// get properties for Comparator and TestData
	public String[] getProperties(long handle) {
		Class[] parameters = { long.class };
		// Calls the wrapper's getNativeProperties, while getStandardProperties calls its
		// getProperties. The cast throws if the wrapper returns anything other than a String array
		// or null.
		return (String[]) FtReflection.invokeMethod("getNativeProperties",
				theTestObject, new Object[] { new Long(handle) }, parameters);
	}

	// get standard properties for Comparator and TestData
	public String[] getStandardProperties(long handle) {
		Class[] parameters = { long.class };
		return (String[]) FtReflection.invokeMethod("getProperties",
				theTestObject, new Object[] { new Long(handle) }, parameters);
	}

	// set property for Comparator.
	public boolean setProperty(long handle, String propertyName, Object value) {
		Class[] parameters = { long.class, String.class, Object.class };
		Object retValue = FtReflection.invokeMethod("setProperty", theTestObject,
				new Object[] { new Long(handle), propertyName, value }, parameters);
		if ((retValue != null) && (retValue instanceof Boolean)) {
			return ((Boolean) retValue).booleanValue();
		}
		return false;
	}

	// for bringing control into view.
	public boolean scrollIntoView(long handle) {
		Class[] parameters = { long.class };
		Object retValue = FtReflection.invokeMethod("scrollIntoView",
				theTestObject, new Object[] { new Long(handle) }, parameters);
		if ((retValue != null) && (retValue instanceof Boolean)) {
			return ((Boolean) retValue).booleanValue();
		}
		return false;
	}

	// for bringing control into view.
	public boolean scrollIntoViewWithDirection(long handle,
			boolean scrollDirection) {
		Class[] parameters = { long.class, boolean.class };
		Object retValue = FtReflection.invokeMethod("scrollIntoViewWithDirection",
				theTestObject, new Object[] { new Long(handle),
						new Boolean(scrollDirection) }, parameters);
		if ((retValue != null) && (retValue instanceof Boolean)) {
			return ((Boolean) retValue).booleanValue();
		}
		return false;
	}

	public long getBrowserDocument(long handle) {
		Class[] parameters = { long.class };
		Object[] args = { new Long(handle) };
		Object ret = null;
		if (useTaskExecutor) {
			ret = executeTask("getBrowserDocument", args, parameters);
		} else {
			ret = FtReflection.invokeMethod("getBrowserDocument", theTestObject,
					new Object[] { new Long(handle) }, parameters);
		}

		if (ret instanceof Long) {
			return ((Long) ret).longValue();
		}
		return 0;
	}

	/**
	 * check if the Application is Active or Inactive
	 * 
	 * @param handle
	 * @return 'True' if Application is Active, "False" if not
	 * 
	 * @referencedmethod isAppActive
	 */
	public String isAppActive(long handle) {
		Class[] parameters = { long.class };
		Object ret = FtReflection.invokeMethod("isAppActive", theTestObject,
				new Object[] { new Long(handle) }, parameters);
		// Any result that is not a String, including a failed call, gives null instead of an
		// activity string.
		if (ret instanceof String) {
			return ret.toString();
		}
		return null;
	}

	/**
	 * Gets the handle of the element that has the focus
	 * 
	 * @param handle
	 * @return long handle of the focused element, 0 if none
	 * 
	 * @referencedmethod getElementWithFocus
	 */
	public long getElementWithFocus(long handle) {
		Class[] parameters = { long.class };
		Object ret = null;
		ret = FtReflection.invokeMethod("getElementWithFocus", theTestObject,
				new Object[] { new Long(handle) }, parameters);

		if (ret instanceof Long) {
			return ((Long) ret).longValue();
		}
		return 0;
	}

	/**
	 * Always reports no parent, both in the hierarchy and for mapping.
	 */
	public ProxyTestObject getParent() {
		return null;
	}

	public ProxyTestObject getMappableParent() {
		return null;
	}

	public Enumeration getChildrenEnumeration(long handle) {
		Class[] parameters = { long.class };
		Object[] args = { new Long(handle) };
		Object ret = null;
		if (useTaskExecutor) {
			ret = executeTask("getChildren", args, parameters);
		} else {
			ret = FtReflection.invokeMethod("getChildren", theTestObject,
					new Object[] { new Long(handle) }, parameters);
		}
		// A missing result or one of another type gives null, not an empty enumeration, so callers
		// must check for null.
		if (ret instanceof Enumeration) {
			return (Enumeration) ret;
		}
		return null;
	}

	/**
	 * Release ElementHandle
	 * 
	 * </br> </br> Release the C memory created for particular element. </br>
	 * 
	 * 
	 * @param handle
	 *            - Native Handle to the Element
	 * 
	 * @referencedmethod <i>release</i>
	 */
	public void release(long handle) {
		Class[] parameters = { long.class };
		// The wrapper's result is ignored, so a failed release is not reported.
		FtReflection.invokeMethod("release", theTestObject,
				new Object[] { new Long(handle) }, parameters);
	}

	/**
	 * getElementsByNameEnumeration
	 * 
	 * 
	 * @param handle
	 *            - document handle
	 * @param name
	 *            - Name to search
	 * @return Enumeration - All the elements those have that name
	 * 
	 * @referencedmethod <i>getElementsByName</i>
	 */

	public Enumeration getElementsByNameEnumeration(long handle, String name) {
		debug
				.debug("HtmlJsWrapperAppletProxy.getElementsByNameEnumeration() started");
		Class[] parameters = { long.class, String.class };
		Object ret = null;
		Object[] args = { new Long(handle), name };
		if (useTaskExecutor) {
			ret = executeTask("getElementsByName", args, parameters);
		} else {
			ret = FtReflection.invokeMethod("getElementsByName", theTestObject,
					new Object[] { new Long(handle), name }, parameters);
		}
		if (ret instanceof Enumeration) {
			return (Enumeration) ret;
		}
		return null;
	}

	/**
	 * getElementsByXpathEnumeration
	 * 
	 * </br> </br> getElementsByXpathEnumeration([Xpath expression]) </br>
	 * 
	 * 
	 * @param handle
	 *            - document handle
	 * @param xpath
	 *            - Absolute Xpath of the container Element
	 * @return Enumeration - All the elements those have that Tag under that
	 *         container
	 * 
	 * @referencedmethod <i>getElementsByXpath</i>
	 */

	public Enumeration getElementsByXpathEnumeration(long handle, String xpath) {
		debug
				.debug("HtmlJsWrapperAppletProxy.getElementsByXpathEnumeration() started");
		Class[] parameters = { long.class, String.class };
		// Always a direct call, even when useTaskExecutor is set, so this search has no timeout.
		Object ret = FtReflection.invokeMethod("getElementsByXpath",
				theTestObject, new Object[] { new Long(handle), xpath },
				parameters);
		if (ret instanceof Enumeration) {
			return (Enumeration) ret;
		}
		return null;
	}

	/**
	 * getElementsByTagEnumeration
	 * 
	 * 
	 * @param handle
	 *            - document handle
	 * @param tag
	 *            - Name of the Tag
	 * @return Enumeration - All the elements those have that Tag under that
	 *         container
	 * 
	 * @referencedmethod <i>getElementsByTag</i>
	 */

	public Enumeration getElementsByTagEnumeration(long handle, String tag) {
		debug
				.debug("HtmlJsWrapperAppletProxy.getElementsByTagEnumeration() started");
		Class[] parameters = { long.class, String.class };
		Object[] args = { new Long(handle), tag };
		Object ret = null; 
		if (useTaskExecutor) {
			ret = executeTask("getElementsByTag", args, parameters);
		} else {
			ret = FtReflection.invokeMethod("getElementsByTag", theTestObject,
					new Object[] { new Long(handle), tag }, parameters);
		}

		if (ret instanceof Enumeration) {
			return (Enumeration) ret;
		}
		return null;
	}

	/**
	 * getElementsByTagEnumeration
	 * 
	 * 
	 * @param jsHtmlDoc
	 *            - Html Document Js Wrapper to be passed in as a parameter
	 * @param tag
	 *            - Name of the Tag
	 * @return Enumeration - All the elements those have that Tag under that
	 *         container
	 * 
	 * @referencedmethod <i>getElementsByTag</i>
	 */

	public Enumeration getElementsByTagEnumeration(Object jsHtmlDoc, String tag) {
		debug
				.debug("HtmlJsWrapperAppletProxy.getElementsByTagEnumeration() started, for the jshtmldocument");
		Class[] parameters = { String.class };
		// Invokes on the given document wrapper, not on theTestObject, with the tag as the only
		// argument, and never through the task executor.
		Object ret = FtReflection.invokeMethod("getElementsByTag", jsHtmlDoc,
				new Object[] { tag }, parameters);
		if (ret instanceof Enumeration) {
			return (Enumeration) ret;
		}
		return null;
	}

	/**
	 * getElementById
	 * 
	 * 
	 * @param handle
	 *            - document handle
	 * @param id
	 *            - id of the element
	 * @return long - handle of the element
	 * 
	 * @referencedmethod <i>getElementById</i>
	 */

	public long getElementById(long handle, String id) {
		debug.debug("HtmlJsWrapperAppletProxy.getElementById() started");
		Class[] parameters = { long.class, String.class };
		Object[] args = { new Long(handle), id };
		Object ret = null; 
		if (useTaskExecutor) {
			ret = executeTask("getElementById", args, parameters);
		} else {
			ret = FtReflection.invokeMethod("getElementById", theTestObject,
					new Object[] { new Long(handle), id }, parameters);
		}

		if (ret instanceof Long) {
			return ((Long) ret).longValue();
		}

		return 0;
	}

	/**
	 * invokeScript
	 * 
	 * 
	 * @param handle
	 *            - Handle number
	 * @param method
	 *            - Script to be executed
	 * @param scriptLang
	 *            - Language of the script
	 * @return String - result of the script
	 * 
	 * @referencedmethod <i>invokeScript</i>
	 */

	public String invokeScript(long handle, String method, String scriptLang) {
		debug.debug("HtmlJsWrapperAppletProxy.invokeScript() started");
		Class[] parameters = { long.class, String.class, String.class };
		Object ret = FtReflection.invokeMethod("invokeScript", theTestObject,
				new Object[] { new Long(handle), method, scriptLang },
				parameters);
		// Any non-null result is turned into text with toString, so a non-string script result
		// loses its type.
		if (ret != null)
			return ret.toString();
		return null;
	}

	public boolean isEqual(long sournceHandle, long targetHandle) {
		Class[] parameters = { long.class, long.class };
		Object retValue = FtReflection.invokeMethod("isEqual", theTestObject,
				new Object[] { new Long(sournceHandle), new Long(targetHandle) },
				parameters);
		if ((retValue != null) && (retValue instanceof Boolean)) {
			return ((Boolean) retValue).booleanValue();
		}
		return false;
	}

	public long getTopHtmlParent(long handle) {
		Class[] parameters = { long.class };
		Object ret = FtReflection.invokeMethod("getTopHtmlParent", theTestObject,
				new Object[] { new Long(handle) }, parameters);
		if (ret instanceof Long) {
			debug.debug("HtmlJsWrapperAppletProxy:getTopHtmlParent(): handle: "
					+ ((Long) ret).longValue());
			return ((Long) ret).longValue();
		}
		return 0;
	}

	public boolean clickWithOutMouse(long handle) {
		Class[] parameters = { long.class };
		Object retValue = FtReflection.invokeMethod("clickWithOutMouse",
				theTestObject, new Object[] { new Long(handle) }, parameters);
		if ((retValue != null) && (retValue instanceof Boolean)) {
			return ((Boolean) retValue).booleanValue();
		}
		return false;
	}

	public boolean clickWithOutMouse(long handle, int mousebuton, int x,
			int y) {
		Class[] parameters = { long.class, int.class, int.class, int.class };
		Object retValue = FtReflection.invokeMethod("clickWithOutMouse",
				theTestObject, new Object[] { new Long(handle),
						new Integer(mousebuton), new Integer(x),
						new Integer(y) }, parameters);
		if ((retValue != null) && (retValue instanceof Boolean)) {
			return ((Boolean) retValue).booleanValue();
		}
		return false;
	}

	public boolean isPointInObject(long handle, int x, int y) {
		Class[] parameters = { long.class, int.class, int.class };
		Object retValue = FtReflection.invokeMethod("isPointInObject",
				theTestObject, new Object[] { new Long(handle), new Integer(x),
						new Integer(y) }, parameters);
		if ((retValue != null) && (retValue instanceof Boolean)) {
			return ((Boolean) retValue).booleanValue();
		}
		return false;
	}

	/**
	 * Enables debug logging in the wrapper when web server logging is
	 * enabled.
	 */
	public void setDebugForJsWrapper() {
		if (FtDebug.DEBUG) {
			debug
					.debug("HtmlJsWrapperAppletProxy:setDebugForJsWrapper called");
		}
		// The wrapper is told to log only when this option is set. It receives the per-user
		// writable directory as its path; otherwise setDebug is never called.
		boolean debugOption = OptionManager
				.getBoolean("rt.webserver_logging_enablement");
		if (debugOption) {
			Class[] parameters = { boolean.class, String.class };
			String path = UserFileManager.getWritablePerUserDirectory();
			Object ret = FtReflection.invokeMethod("setDebug", theTestObject,
					new Object[] { new Boolean(debugOption), path }, parameters);
			// A false answer is only logged; construction continues without wrapper logging.
			if ((ret instanceof Boolean) && (!((Boolean) ret).booleanValue())) {
				if (FtDebug.DEBUG) {
					debug.debug("update the policy file cann't enable debug");
				}
			}
		}
	}

	public Vector getAllDocumentsInsideRecursively(long documenthandle) {
		Class[] parameters = { long.class };
		debug
				.debug("Invoking getAllDocumentHandlesInDocument Recursively for "
						+ theTestObject.getClass().getName());
		Object ret = null;
		Object[] args = { new Long(documenthandle) };
		if (useTaskExecutor) {
			ret = executeTask("getAllDocumentsInsideRecursively", args, parameters);
		} else {
			ret = FtReflection.invokeMethod("getAllDocumentsInsideRecursively",
					theTestObject, new Object[] { new Long(documenthandle) },
					parameters);
		}

		if (ret instanceof Vector) {
			return (Vector) ret;
		}

		return null;
	}
	
	/**
	 * returns already obtained applet active property.
	 */
	public boolean isAppletCurrentlyActive(){
		// Calls the wrapper's isCurrentlyActive with no arguments and passes no handle.
		boolean isActive = FtReflection.invokeBooleanMethod("isCurrentlyActive", theTestObject);
		return isActive;
	}
	
	/**
	 * Enumeration getElementsByJQueryEnumeration
	 * </br> </br>
	 * getElementsByJQueryEnumeration([framehandle], [Name to search]) </br>
	 * 
	 * @param parenthandle
	 *            - Handle of the frame in which to search
	 * @param searchName
	 *            - Value to search
	 * 
	 * @referencedmethod <i>getElementsByJQuery</i>
	 */

	public Enumeration getElementsByJQueryEnumeration(long parenthandle,
			String searchName) {
		debug
				.debug("HtmlJsWrapperAppletProxy.getElementsByJQueryEnumeration() started");
		Class[] parameters = { long.class, String.class };
		Object ret = FtReflection.invokeMethod("getElementsByJQuery",
				theTestObject, new Object[] { new Long(parenthandle),
						searchName }, parameters);
		if (ret instanceof Enumeration) {
			return (Enumeration) ret;
		}
		return null;
	}
	
	
	public Vector getAllDocumentsInsideFrame(long framehandle){
		Class[] parameters = { long.class };
		debug.debug("Invoking getAllDocumentHandlesInframe Recursively for "
				+ theTestObject.getClass().getName());
		Object[] args = { new Long(framehandle) };
		Object ret = null;
		if (useTaskExecutor) {
			ret = executeTask("getAllDocumentsInsideFrame", args, parameters);
		} else {
			ret = FtReflection.invokeMethod("getAllDocumentsInsideFrame",
					theTestObject, new Object[] { new Long(framehandle) },
					parameters);
		}

		if (ret instanceof Vector) {
			return (Vector) ret;
		}

		return null;
	}

	/**
	 * Used by TheTask so that the reflective call on theTestObject runs on the worker thread.
	 */
	private Object doReflection(String methodName, Object[] args, Class[] clss) {
		return FtReflection.invokeMethod(methodName, theTestObject, args, clss);
	}
	
	/**
	 * Carries one reflective call to a worker thread. ret stays null until run has completed.
	 */
	class TheTask implements Runnable {
		Object[] args;
		Class[] clss; 
		String methodName;
		Object ret = null;
		
		public TheTask(String methodName, Object[] args, Class[] clss) {
			this.args = args;
			this.methodName = methodName;
			this.clss = clss;
		}
		
		public void run() {
			ret = doReflection(methodName, args, clss);
		}

		public Object getReturn() {
			return ret;
		}

	}
	
	// Runs the reflective call on a separate thread and waits at most TASKEXECUTOR_TIMEOUT ms
	private Object executeTask(String methodName, Object[] args, Class[] parameters) {
		if (FtDebug.DEBUG) {
			System.out.println ("Execute Task " + methodName);
		}
		TheTask task = new TheTask(methodName, args, parameters);
		
		// A fresh thread is started for each call. After a timeout it is interrupted, though the
		// call may still finish later, and its result is then discarded.
		Thread t = new Thread(task);
		t.start();
		try {
			t.join(TASKEXECUTOR_TIMEOUT);
		} catch (Exception e) {
			// An interrupt or an invalid timeout ends the wait early, and the current result,
			// often null, is still returned.
			e.printStackTrace();	// Log exception before proceeding
		}

		if (t.isAlive()) {
			t.interrupt();
		}

		// null here means the call failed, returned null, or had not finished within the timeout.
		Object ret = task.getReturn();

		if (FtDebug.DEBUG) { 
			System.out.println ("Task Executed , ret value "
					+ (ret == null ? "<NULL>" : ret));
		}

		return ret;
	}

	/************************************************************************
	 * Not implemented methods
	 ************************************************************************/
	public Object[] fetchProperties(long webelementhandle, String[] properties) {
		return null;
	}
	
	public String getBrowserName(){
		return null;
	}

	public boolean setElementInDocument(long htmlDocument) {
		return false;
	}

	public boolean executeAction(String eleId, String xpath, String actionType,
			boolean isOnActionType) {
		return false;
	}

	public String getRowAndColIndexes(long tableWebEleHandle, int x, int y) {
		return null;
	}
	
	public long[] getWinHandles() {
		return null;
	}

	public long getWinHandle() {
		return -1;
	}

	public boolean isAlertPresent() {
		return false;
	}

	public Enumeration<Object> getElementsByMatchingRegex(long winHandle, String[] propNArray,
			String[] propVArray, Boolean[] matchFlagArray,
			Boolean[] caseSenstiveArray) {
		return null;
	}

	public Map<String, List<String>> getTableData(long tableHandle) {
		return null;
	}
}
