package com.bravoria.test.ft.domain.html.chrome;

import com.bravoria.test.ft.domain.BaseChannel;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;

import java.awt.Rectangle;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The Class ChromeCommunicator.
 */
public class ChromeCommunicator implements IBrowserCommunicator {
	
	/** The Constant CMD_EXE. */
	public static final String CMD_EXE = "cmd.exe";

	/** The Constant debug. */
	protected final static FtDebug debug = new FtDebug("ChromeNative");

	/** The doc window. */
	private Window docWindow = null;
	
	/** The win hand. */
	private long winHand = 0;

	/** List of Attributes that needs to be parsed as Int. Will be fetched as objects on the extension
	 * and needs to be cast to Int
	 */
	private String[] integerProps = { "readyState", "clientWidth", "clientHeight", "offsetWidth",
			"offsetHeight", "offsetLeft", "offsetTop", "screenLeft", "screenTop", "vScrollWidth", "hScrollHeight",
			"border", "height", "width", "hspace", "vspace", "size", "maxLength", "index", "length", "selectedIndex", 
			"cellIndex", "rowSpan", "rowIndex", "rows"};
	
	//Variables for Instantiating JSON.jar
	
	/** The json classloader. */
	private URLClassLoader JsonclassLoader = null;
	
	/** The jsonobject. */
	private Class<?> JSONObject = null;
	
	/** The jsonarray. */
	private Class<?> JSONArray = null;
	
	/** The json obj get. */
	private Method jsonObjGet = null;
	
	/** The json obj put. */
	private Method jsonObjPut = null;
	
	/** The json objto str. */
	private Method jsonObjtoStr = null;
	
	/** The json object parse. */
	private Method JSONObjectParse = null;
	
	/** The json arr add. */
	private Method jsonArrAdd = null;

	/** The json arr get. */
	private Method jsonArrGet = null;

	/** The json arr size. */
	private Method jsonArrSize = null;
	
	//Constructor for Chrome Communicator.
	
	/**
	 * Instantiates a new chrome communicator.
	 */
	public ChromeCommunicator() {	
		// Every failure here is only logged. The JSON classes and methods then stay null,
		// createJson returns null, and each request method falls back to its 0, false or null
		// result without sending anything.
		try {
			String RFTInstallDir = JavaSystemUtilities.getInstallDir();
			// The jar is resolved relative to the install directory returned by
			// JavaSystemUtilities. A null install directory still yields a URL, and the failure
			// only appears when classes are loaded.
			String jsonPath = "file:///" + RFTInstallDir
					+ "//enabler//com.ibm.team.json_1.1.1000.v20120518_2049.jar";
			URL url = new URL(jsonPath);
			JsonclassLoader = new URLClassLoader(new URL[] { url });
			initJson();
			} catch (Exception ex) {
			debug.debug("Exception in ChromeCommunicator Constructor - "+ ex.getMessage());
		}
	}

	/**
	 * Inits the json.
	 */
	private void initJson() {
		
		/**
		Method used to load com.ibm.team.json_1.1.1000.v20120518_2049.jar. Procures
		Fields and methods at runtime and instantiates
		**/
		
		try {
			// Lookups stop at the first failure, so every class or method after the one that
			// failed stays null.
			JSONObject = JsonclassLoader.loadClass("com.ibm.team.json.JSONObject");
			JSONArray = JsonclassLoader.loadClass("com.ibm.team.json.JSONArray");
			jsonObjGet = JSONObject.getMethod("get", Object.class);
			jsonObjGet.setAccessible(true);
			jsonObjPut = JSONObject.getMethod("put", Object.class, Object.class);
			jsonObjPut.setAccessible(true);
			jsonObjtoStr = JSONObject.getMethod("toString");
			jsonObjtoStr.setAccessible(true);
			JSONObjectParse = JSONObject.getMethod("parse", Reader.class);
			JSONObjectParse.setAccessible(true);
			jsonArrAdd = JSONArray.getMethod("add", int.class, Object.class);
			jsonArrAdd.setAccessible(true);
			jsonArrGet = JSONArray.getMethod("get", int.class);
			jsonArrGet.setAccessible(true);
			jsonArrSize = JSONArray.getMethod("size");
			jsonArrSize.setAccessible(true);
			} catch (Exception ex) {
			debug.debug("Exception in initJson - "+ ex.getMessage());
		}
	}

	//Getters and Setters for Doc Window
	
	/**
	 * Gets the DocWindow object.
	 *
	 * @return the docWindow
	 */
	public Window getDocWindow() {
		if (FtDebug.DEBUG)
			debug.debug("getDocWindow returning " + docWindow);
		return docWindow;
	}
	
	/**
	 * Sets the DocWindow.
	 *
	 * @param docWin the new doc window
	 */
	public void setDocWindow(Window docWin) {
		if (FtDebug.DEBUG)
			debug.debug("setDocWindow: docWin - " + docWin);
		docWindow = docWin;
	}
	
	//Getters and Setters for JS Wrapper for extension
	
	/**
	 * Checks if is valid js wrapper.
	 *
	 * @return true, if is valid js wrapper
	 */
	@Override
	public boolean isValidJSWrapper() {
		// This request has no target handle, so the last handle is reset to 0.
		requestHandle = 0;

		if (FtDebug.DEBUG)
			debug.debug("isValidJSWrapper");
		String msg = createJson("isValidJSWrapper", new Object[]{});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Boolean) {
				boolean isValid = ((Boolean)ret).booleanValue();
				if (FtDebug.DEBUG)
					debug.debug("isValidJSWrapper: returns -- " + isValid);
				return isValid;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("isValidJSWrapper: returns - false");
		return false;
	}
	
	//Getters and Setters for BrowserHandle
	
	/**
	 * Gets the browser handle.
	 *
	 * @param winHandle the win handle
	 * @return the browser handle
	 */
	@Override
	public long getBrowserHandle(long winHandle) {
		requestHandle = winHandle;

		if (FtDebug.DEBUG)
			debug.debug("getBrowserHandle: winHandle - " + winHandle);
		String msg = createJson("getBrowserHandle", new Object[]{winHandle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
				long browserHandle = ((Long)ret).longValue();
				// Remembered for getWindow, which has no handle argument of its own.
				winHand = browserHandle;
				if (FtDebug.DEBUG)
					debug.debug("getBrowserHandle: returns - " + browserHandle);
				// The hook receives the window handle and the browser handle returned for it. It
				// does nothing in this class.
				updateParentChildMap(winHandle, browserHandle);
				return browserHandle;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getBrowserHandle: returns - 0");
		return 0;
	}
	
	/**
	 * Gets the Child at Point.
	 *
	 * @param handle the handle
	 * @param x the x
	 * @param y the y
	 * @return the child at point
	 */
	@Override
	public long getChildAtPoint(long handle, int x, int y) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getChildAtPoint: handle - " + handle
					+ " x - " + x
					+ " y - " + y);
		String msg = createJson("getChildAtPoint", new Object[]{handle, x, y});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
				long child = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getChildAtPoint: returns - " + child);
				updateParentChildMap(handle, child);
				return child;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getChildAtPoint: returns - 0");
		return 0;
	}
	
	@Override
	public long getDialogHandle(long handle, String caption) {
		// The handle is recorded, but no message is sent and 0 is always returned.
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getDialogHandle: handle - " + handle
					+ " caption - " + caption);
		return 0;
	}
	
	@Override
	public long getDialogChildAtPoint(long handle, int x, int y,
			long browserhandle, long dialogHandle, String dlgCaption) {
		// No message is sent; 0 is always returned whatever the arguments.
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getDialogChildAtPoint: handle - " + handle
					+ " x - " + x
					+ " y - " + y
					+ " browserhandle - " + browserhandle
					+ " dialogHandle - " + dialogHandle
					+ " dlgCaption - " + dlgCaption);
		return 0;
	}
	
	/**
	 * Gets the parent.
	 *
	 * @param handle the handle
	 * @return the parent
	 */
	@Override
	public long getParent(long handle) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getParent: handle - " + handle);
		String msg = createJson("getParent", new Object[]{handle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
				long parent = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getParent: returns - " + parent);
				// The hook always receives the request handle first and the returned handle
				// second, even when the returned handle is the parent.
				updateParentChildMap(handle, parent);
				return parent;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getParent: returns - 0");
		return 0;
	}
	
	/**
	 * Gets the document handle.
	 *
	 * @param handle the handle
	 * @return the document handle
	 */
	@Override
	public long getDocumentHandle(long handle) {
		requestHandle = handle;
		if (FtDebug.DEBUG)
			debug.debug("getDocumentHandle: handle - " + handle);
		String msg = createJson("getDocumentHandle", new Object[]{handle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
				long docHandle = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getDocumentHandle: returns - " + docHandle);
				updateParentChildMap(handle, docHandle);
				return docHandle;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getDocumentHandle: returns - 0");
		return 0;
	}
	
	/**
	 * Checks if is integer property.
	 *
	 * @param propName the prop name
	 * @return true, if is integer property
	 */
	private boolean isIntegerProperty(String propName) {
		// A leading dot is ignored and the comparison is case-insensitive, so ".ClientWidth"
		// matches "clientWidth". An empty name matches nothing.
		if (propName.startsWith("."))
			propName = propName.substring(1);
		for (int i = 0; i < integerProps.length; i++) {
			if (integerProps[i].equalsIgnoreCase(propName))
				return true;
		}
		return false;
	}
	
	/**
	 * Gets the property.
	 *
	 * @param handle the handle
	 * @param propertyName the property name
	 * @return the property
	 */
	@Override
	public Object getProperty(long handle, String propertyName) {
		// propertyName must not be null: it is dereferenced by isIntegerProperty and by the bounds
		// check.
		requestHandle = handle;

		String msg = createJson("getProperty", new Object[]{handle, propertyName});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				// Integer-typed properties come back as Long and are narrowed with intValue, so
				// values outside the int range wrap. A String reply is passed through unchanged.
				// Any other type falls through to null.
				if (isIntegerProperty(propertyName)) {
					if (ret instanceof Long) {
						int result = ((Long)ret).intValue();
						// The numeric property value itself is passed to the hook as the response
						// handle.
						updateParentChildMap(handle, (Long)ret);
						return new Integer(result);
					}
					else if (ret instanceof String)
						return ret;
				}
				else if (propertyName.equalsIgnoreCase(".bounds") || propertyName.equalsIgnoreCase(".clientRect")) {
					try {
						Object bounds = ret;
						// The reply is a four-element array read as x, y, width and height. For
						// example, [10,20,300,40] gives a rectangle at (10,20) that is 300 wide
						// and 40 high. A missing or non-numeric element throws, and the method
						// then returns null.
						Rectangle boundsRect = new Rectangle(
								((Number)getArrVal(bounds, 0)).intValue(),
								((Number)getArrVal(bounds, 1)).intValue(),
								((Number)getArrVal(bounds, 2)).intValue(),
								((Number)getArrVal(bounds, 3)).intValue());
						return boundsRect;
					} catch (Exception ex) {
						if (FtDebug.DEBUG)
							debug.error("Exception in getProperty: " + ex.getMessage());
					}
				}
				else
					return ret;
			}
		}
		return null;
	}

	/**
	 * Go.
	 *
	 * @param handle the handle
	 * @param direction the direction
	 * @return true, if successful
	 */
	@Override
	public boolean go(long handle, int direction) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("go: handle - " + handle
					+ " direction - " + direction);
		// The direction value is forwarded unchanged; its meaning is left to the extension.
		String msg = createJson("go", new Object[]{handle, direction});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Boolean) {
				boolean result = ((Boolean)ret).booleanValue();
				if (FtDebug.DEBUG)
					debug.debug("go: returns -- " + result);
				return result;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("go: returns - false");
		return false;
	}
	
	/**
	 * Load url.
	 *
	 * @param handle the handle
	 * @param url the url
	 * @param target the target
	 * @return true, if successful
	 */
	@Override
	public boolean loadUrl(long handle, String url, String target) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("loadUrl: handle - " + handle
					+ " url - " + url
					+ " target - " + target);
		String msg = createJson("loadUrl", new Object[]{handle, url, target});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Boolean) {
				boolean result = ((Boolean)ret).booleanValue();
				if (FtDebug.DEBUG)
					debug.debug("loadUrl: returns -- " + result);
				return result;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("loadUrl: returns - false");
		return false;
	}
	
	/**
	 * Gets the properties.
	 *
	 * @param handle the handle
	 * @return the properties
	 */
	@Override
	public String[] getProperties(long handle) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getProperties: handle - " + handle);
		String msg = createJson("getProperties", new Object[]{handle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object propsArr = ret;
					int size = getArrSize(propsArr);
					// A reply that is not an array gives a size of 0 and an empty array. A
					// non-String element makes the cast throw, and the method then returns null.
					String[] props = new String[size];
					for (int i = 0; i < size; i++) {
						Object res = getArrVal(propsArr, i);
						if (FtDebug.DEBUG)
							debug.debug("getProperties: returns - " + res);
						props[i] = (String)res;
					}
					return props;
				} catch (Exception ex) {
					if (FtDebug.DEBUG)
						debug.error("Exception in getProperties: " + ex.getMessage());
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getProperties: returns - null");
		return null;
	}
	
	/**
	 * Gets the standard properties.
	 *
	 * @param handle the handle
	 * @return the standard properties
	 */
	@Override
	public String[] getStandardProperties(long handle) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getStandardProperties: handle - " + handle);
		String msg = createJson("getStandardProperties", new Object[]{handle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object propsArr = ret;
					int size = getArrSize(propsArr);
					// Same rules as getProperties: a non-array reply gives an empty array, and a
					// non-String element gives null.
					String[] props = new String[size];
					for (int i = 0; i < size; i++) {
						Object res = getArrVal(propsArr, i);
						if (FtDebug.DEBUG)
							debug.debug("getStandardProperties: returns - " + res);
						props[i] = (String)res;
					}
					return props;
				} catch (Exception ex) {
					if (FtDebug.DEBUG)
						debug.error("Exception in getStandardProperties: " + ex.getMessage());
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getStandardProperties: returns - null");
		return null;
	}
	
	/**
	 * Sets the property.
	 *
	 * @param handle the handle
	 * @param propertyName the property name
	 * @param value the value
	 * @return true, if successful
	 */
	@Override
	public boolean setProperty(long handle, String propertyName, Object value) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("setProperty: handle - " + handle
					+ " propertyName - " + propertyName
					+ " value - " + value);
		String msg = createJson("setProperty", new Object[]{handle, propertyName, value});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Boolean) {
				boolean result = ((Boolean)ret).booleanValue();
				if (FtDebug.DEBUG)
					debug.debug("setProperty: returns -- " + result);
				return result;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("setProperty: returns - false");
		return false;
	}
	
	/**
	 * Scroll into view.
	 *
	 * @param handle the handle
	 * @return true, if successful
	 */
	@Override
	public boolean scrollIntoView(long handle) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("scrollIntoView: handle - " + handle);
		String msg = createJson("scrollIntoView", new Object[]{handle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Boolean) {
				boolean result = ((Boolean)ret).booleanValue();
				if (FtDebug.DEBUG)
					debug.debug("scrollIntoView: returns -- " + result);
				return result;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("scrollIntoView: returns - false");
		return false;
	}
	
	/**
	 * Scroll into view with direction.
	 *
	 * @param handle the handle
	 * @param scrollDirection the scroll direction
	 * @return true, if successful
	 */
	@Override
	public boolean scrollIntoViewWithDirection(long handle, boolean scrollDirection) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("scrollIntoViewWithDirection: handle - " + handle
					+ " scrollDirection - " + scrollDirection);
		String msg = createJson("scrollIntoViewWithDirection", new Object[]{handle, scrollDirection});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Boolean) {
				boolean result = ((Boolean)ret).booleanValue();
				if (FtDebug.DEBUG)
					debug.debug("scrollIntoViewWithDirection: returns -- " + result);
				return result;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("scrollIntoViewWithDirection: returns - false");
		return false;
	}
	
	/**
	 * Gets the browser document.
	 *
	 * @param handle the handle
	 * @return the browser document
	 */
	@Override
	public long getBrowserDocument(long handle) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getBrowserDocument: handle - " + handle);
		String msg = createJson("getBrowserDocument", new Object[]{handle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
				long browserDocHandle = ((Long)ret).longValue();
				updateParentChildMap(handle, browserDocHandle);
				if (FtDebug.DEBUG)
					debug.debug("getBrowserDocument: returns - " + browserDocHandle);
				return browserDocHandle;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getBrowserDocument: returns - 0");
		return 0;
	}
	
	/**
	 * Checks if is app active.
	 *
	 * @param handle the handle
	 * @return the string
	 */
	@Override
	public String isAppActive(long handle) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("isAppActive: handle - " + handle);
		// The recorder state is sent along, so the extension can answer differently while
		// recording.
		boolean isRecording = TestContext.isRecorderRunning();
		String msg = createJson("isAppActive", new Object[]{handle, isRecording});	
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof String) {
				String result = ret.toString();
				if (FtDebug.DEBUG)
					debug.debug("isAppActive: returns - " + result);
				return result;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("isAppActive: returns - null");
		return null;
	}
	
	/**
	 * Gets the element with focus.
	 *
	 * @param handle the handle
	 * @return the element with focus
	 */
	@Override
	public long getElementWithFocus(long handle) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getElementWithFocus: handle - " + handle);
		String msg = createJson("getElementWithFocus", new Object[]{handle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
				long elemHandle = ((Long)ret).longValue();
				updateParentChildMap(handle, elemHandle);
				if (FtDebug.DEBUG)
					debug.debug("getElementWithFocus: returns - " + elemHandle);
				return elemHandle;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getElementWithFocus: returns - 0");
		return 0;
	}
	
	/**
	 * Gets the parent.
	 *
	 * @return the parent
	 */
	@Override
	public ProxyTestObject getParent() {
		if (FtDebug.DEBUG)
			debug.debug("getParent");
		return null;
	}

	/**
	 * Gets the mappable parent.
	 *
	 * @return the mappable parent
	 */
	@Override
	public ProxyTestObject getMappableParent() {
		if (FtDebug.DEBUG)
			debug.debug("getMappableParent");
		return null;
	}
	
	/**
	 * Gets the children.
	 *
	 * @param handle the handle
	 * @return the children
	 */
	@Override
	public Enumeration<Object> getChildrenEnumeration(long handle) {
		requestHandle = handle;
		
		if (FtDebug.DEBUG)
			debug.debug("getChildrenEnumeration: handle - " + handle);
		// The message name differs from the method name; the extension is asked for "getChildren".
		String msg = createJson("getChildren", new Object[]{handle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector<Object> v = new Vector<Object>();
					int size = getArrSize(children);
					for (int i = 0; i < size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getChildrenEnumeration: returns - " + child);
						v.add(child);
						// Only Long entries are passed to the hook. Other entries are still
						// returned in the enumeration.
						if (child instanceof Long)
							updateParentChildMap(handle, (Long)child);
					}
					// An empty reply array gives an empty enumeration. Only a failed or missing
					// reply gives null.
					return v.elements();
				} catch (Exception ex) {
					if (FtDebug.DEBUG)
						debug.error("Exception in getChildrenEnumeration: " + ex.getMessage());
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getChildrenEnumeration: returns - 0");
		return null;
	}

	/**
	 * Release.
	 *
	 * @param handle the handle
	 */
	@Override
	public void release(long handle) {
		if (FtDebug.DEBUG)
			debug.debug("release: handle - " + handle);
	}
	
	/**
	 * Gets the elements by name.
	 *
	 * @param handle the handle
	 * @param name the name
	 * @return the elements by name
	 */
	@Override
	public Enumeration<Object> getElementsByNameEnumeration(long handle, String name) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getElementsByNameEnumeration: handle - " + handle
					+ " name - " + name);
		String msg = createJson("getElementsByName", new Object[]{handle, name});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector<Object> v = new Vector<Object>();
					int size = getArrSize(children);
					for (int i = 0; i < size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getElementsByNameEnumeration: returns - " + child);
						v.add(child);
						if (child instanceof Long)
							updateParentChildMap(handle, (Long)child);
					}
					return v.elements();
				} catch (Exception ex) {
					if (FtDebug.DEBUG)
						debug.error("Exception in getElementsByNameEnumeration: " + ex.getMessage());
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getElementsByNameEnumeration: returns - null");
		return null;
	}
	
	/**
	 * Gets the elements by xpath.
	 *
	 * @param handle the handle
	 * @param xpath the xpath
	 * @return the elements by xpath
	 */
	@Override
	public Enumeration<Object> getElementsByXpathEnumeration(long handle, String xpath) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getElementsByXpathEnumeration: handle - " + handle
					+ " xpath - " + xpath);
		String msg = createJson("getElementsByXpath", new Object[]{handle, xpath});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector<Object> v = new Vector<Object>();
					int size = getArrSize(children);
					for (int i = 0; i < size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getElementsByXpathEnumeration: returns - " + child);
						v.add(child);
						if (child instanceof Long)
							updateParentChildMap(handle, (Long)child);
					}
					return v.elements();
				} catch (Exception ex) {
					if (FtDebug.DEBUG)
						debug.error("Exception in getElementsByXpathEnumeration: " + ex.getMessage());
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getElementsByXpathEnumeration: returns - null");
		return null;
	}
	
	/**
	 * Gets the elements by tag.
	 *
	 * @param handle the handle
	 * @param tag the tag
	 * @return the elements by tag
	 */
	@Override
	public Enumeration<Object> getElementsByTagEnumeration(long handle, String tag) {
		requestHandle = handle;	

		if (FtDebug.DEBUG)
			debug.debug("getElementsByTagEnumeration: handle - " + handle
					+ " tag - " + tag);
		String msg = createJson("getElementsByTag", new Object[]{handle, tag});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector<Object> v = new Vector<Object>();
					int size = getArrSize(children);
					for (int i = 0; i < size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getElementsByTagEnumeration: returns - " + child);
						v.add(child);
						if (child instanceof Long)
							updateParentChildMap(handle, (Long)child);
					}
					return v.elements();
				} catch (Exception ex) {
					if (FtDebug.DEBUG)
						debug.error("Exception in getElementsByTagEnumeration: " + ex.getMessage());
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getElementsByTagEnumeration: returns - null");
		return null;
	}
	
	/**
	 * Gets the elements by tag.
	 *
	 * @param jsHtmlDoc the js html doc
	 * @param tag the tag
	 * @return the elements by tag
	 */
	public Enumeration<?> getElementsByTagEnumeration(Object jsHtmlDoc, String tag){
		if (FtDebug.DEBUG)
			debug.debug("getElementsByTagEnumeration: jsHtmlDoc - " + jsHtmlDoc
					+ " tag - " + tag);
		Class[] parameters = new Class[] { String.class };
		// This overload never contacts the extension. It calls getElementsByTag on the given
		// object through reflection and returns null unless the result is an Enumeration.
		Object ret = FtReflection.invokeMethod("getElementsByTag", jsHtmlDoc, new Object[] {tag}, parameters);
		if (ret instanceof Enumeration<?>)
			return (Enumeration<?>) ret;
		return null;
	}
	
	/**
	 * Gets the element by id.
	 *
	 * @param handle the handle
	 * @param id the id
	 * @return the element by id
	 */
	@Override
	public long getElementById(long handle, String id) {
		requestHandle = handle;	

		if (FtDebug.DEBUG)
			debug.debug("getElementById: handle - " + handle
					+ " id - " + id);
		String msg = createJson("getElementById", new Object[]{handle, id});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
				long elemHandle = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getElementById: returns - " + elemHandle);
				updateParentChildMap(handle, elemHandle);
				return elemHandle;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getElementById: returns - 0");
		return 0;
	}
	
	/**
	 * Invoke script.
	 *
	 * @param handle the handle
	 * @param method the method
	 * @param scriptLang the script lang
	 * @return the string
	 */
	@Override
	public String invokeScript(long handle, String method, String scriptLang) {
		requestHandle = handle;	

		if (FtDebug.DEBUG)
			debug.debug("invokeScript: handle - " + handle
					+ " method - " + method
					+ " scriptLang - " + scriptLang);
		String msg = createJson("invokeScript", new Object[]{handle, method, scriptLang});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof String) {
				String result = ret.toString();
				if (FtDebug.DEBUG)
					debug.debug("invokeScript: returns - " + result);
				return result;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("invokeScript: returns - null");
		return null;
	}
	
	/**
	 * Checks if is equal.
	 *
	 * @param sourceHandle the source handle
	 * @param targetHandle the target handle
	 * @return true, if is equal
	 */
	@Override
	public boolean isEqual(long sourceHandle, long targetHandle) {
		requestHandle = sourceHandle;	

		if (FtDebug.DEBUG)
			debug.debug("isEqual: sourceHandle - " + sourceHandle
					+ " targetHandle - " + targetHandle);
		String msg = createJson("isEqual", new Object[]{sourceHandle, targetHandle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Boolean) {
				boolean isEqual = ((Boolean)ret).booleanValue();
				if (FtDebug.DEBUG)
					debug.debug("isEqual: returns -- " + isEqual);
				return isEqual;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("isEqual: returns - false");
		return false;
	}

	/**
	 * Gets the top html parent.
	 *
	 * @param handle the handle
	 * @return the top html parent
	 */
	@Override
	public long getTopHtmlParent(long handle) {
		requestHandle = handle;	

		if (FtDebug.DEBUG)
			debug.debug("getTopHtmlParent: handle - " + handle);
		String msg = createJson("getTopHtmlParent", new Object[]{handle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
				long topParent = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getTopHtmlParent: returns - " + topParent);
				updateParentChildMap(handle, topParent);
				return topParent;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getTopHtmlParent: returns - 0");
		return 0;
	}

	/**
	 * Click with out mouse.
	 *
	 * @param handle the handle
	 * @return true, if successful
	 */
	@Override
	public boolean clickWithOutMouse(long handle) {		
		requestHandle = handle;	

		if (FtDebug.DEBUG)
			debug.debug("clickWithOutMouse: handle - " + handle);
		String msg = createJson("clickWithOutMouse", new Object[]{handle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Boolean) {
				boolean result = ((Boolean)ret).booleanValue();
				if (FtDebug.DEBUG)
					debug.debug("clickWithOutMouse: returns -- " + result);
				return result;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("clickWithOutMouse: returns - false");
		return false;
	}
	
	/**
	 * Click with out mouse.
	 *
	 * @param handle the handle
	 * @param mousebuton the mousebuton
	 * @param x the x
	 * @param y the y
	 * @return true, if successful
	 */
	@Override
	public boolean clickWithOutMouse(long handle, int mousebuton, int x, int y) {		
		requestHandle = handle;	

		if (FtDebug.DEBUG)
			debug.debug("clickWithOutMouse: handle - " + handle
					+ " mousebuton - " + mousebuton
					+ " x - " + x
					+ " y - " + y);
		// The four-argument overload is sent under a separate message name, so the extension can
		// tell it apart from the plain click.
		String msg = createJson("clickWithOutMouseAtPoint", new Object[]{handle, mousebuton, x, y});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Boolean) {
				boolean result = ((Boolean)ret).booleanValue();
				if (FtDebug.DEBUG)
					debug.debug("clickWithOutMouse: returns -- " + result);
				return result;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("clickWithOutMouse: returns - false");
		return false;
	}
	
	/**
	 * Sets the element in document.
	 *
	 * @param handle the handle
	 * @return true, if successful
	 */
	@Override
	public boolean setElementInDocument(long handle) {
		// No message is sent; this always reports failure.
		return false;
	}
	
	/**
	 * Execute action.
	 *
	 * @param handle the handle
	 * @param string the string
	 * @param text the text
	 * @param isWebPlayer the is web player
	 * @return true, if successful
	 */
	@Override
	public boolean executeAction(String handle, String string, String text, boolean isWebPlayer) {
		// No message is sent; this always reports failure.
		return false;
	}

	/**
	 * Checks if is point in object.
	 *
	 * @param handle the handle
	 * @param x the x
	 * @param y the y
	 * @return true, if is point in object
	 */
	@Override
	public boolean isPointInObject(long handle, int x, int y) {
		requestHandle = handle;	

		if (FtDebug.DEBUG)
			debug.debug("isPointInObject: handle - " + handle
					+ " x - " + x
					+ " y - " + y);
		String msg = createJson("isPointInObject", new Object[]{handle, x, y});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Boolean) {
				boolean result = ((Boolean)ret).booleanValue();
				if (FtDebug.DEBUG)
					debug.debug("isPointInObject: returns -- " + result);
				return result;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("isPointInObject: returns - false");
		return false;
	}
	
	/**
	 * Sets the debug for js wrapper.
	 */
	@Override
	public void setDebugForJsWrapper() {
		if (FtDebug.DEBUG)
			debug.debug("setDebugForJsWrapper");
	}
	
	/**
	 * Gets the row and col indexes.
	 *
	 * @param handle the handle
	 * @param x the x
	 * @param y the y
	 * @return the row and col indexes
	 */
	@Override
	public String getRowAndColIndexes(long handle, int x, int y) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getRowAndColIndexes: handle - " + handle
					+ " x - " + x
					+ " y - " + y);
		String msg = createJson("getRowAndColIndexes", new Object[]{handle, x, y});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof String) {
				if (FtDebug.DEBUG)
					debug.debug("getRowAndColIndexes: returns - " + ret);
				return (String)ret;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getRowAndColIndexes: returns - null");
		return null;
	}
	
	/**
	 * Gets the all documents inside recursively.
	 *
	 * @param documenthandle the documenthandle
	 * @return the all documents inside recursively
	 */
	public Vector<Object> getAllDocumentsInsideRecursively(long documenthandle) {
		requestHandle = documenthandle;	

		if (FtDebug.DEBUG)
			debug.debug("getAllDocumentsInsideRecursively: documenthandle - " + documenthandle);
		String msg = createJson("getAllDocumentsInsideRecursively", new Object[]{documenthandle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object docs = ret;
					// Unlike getAllDocumentsInsideFrame, the documents found here are not passed
					// to updateParentChildMap.
					Vector<Object> v = new Vector<Object>();
					int size = getArrSize(docs);
					for (int i = 0; i < size; i++) {
						Object doc = getArrVal(docs, i);
						if (FtDebug.DEBUG)
							debug.debug("getAllDocumentsInsideRecursively: returns - " + doc);
						v.add(doc);
					}
					return v;
				} catch (Exception ex) {
					if (FtDebug.DEBUG)
						debug.error("Exception in getAllDocumentsInsideRecursively: " + ex.getMessage());
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getAllDocumentsInsideRecursively: returns - null");
		return null;		
	}

	/**
	 * Checks if is applet currently active.
	 *
	 * @return true, if is applet currently active
	 */
	@Override
	public boolean isAppletCurrentlyActive() {
		if (FtDebug.DEBUG)
			debug.debug("isAppletCurrentlyActive");
		// Delegates to the wrapper check, which also resets requestHandle to 0.
		return isValidJSWrapper();
	}

	@Override
	public boolean isAlertPresent() {
		return false;
	}
	
	/**
	 * Gets the elements by jquery enumeration.
	 *
	 * @param handle the handle
	 * @param jQuery the j query
	 * @return the elements by jquery enumeration
	 */
	@Override
	public Enumeration<Object> getElementsByJQueryEnumeration(long handle, String jQuery) {
		requestHandle = handle;	

		if (FtDebug.DEBUG)
			debug.debug("getElementsByJQueryEnumeration: handle - " + handle
					+ " jQuery - " + jQuery);
		String msg = createJson("getElementsByJQuery", new Object[]{handle, jQuery});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector<Object> v = new Vector<Object>();
					int size = getArrSize(children);
					for (int i = 0; i < size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getElementsByJQueryEnumeration: returns - " + child);
						v.add(child);
						if (child instanceof Long)
							updateParentChildMap(handle, (Long)child);
					}
					return v.elements();
				} catch (Exception ex) {
					if (FtDebug.DEBUG)
						debug.error("Exception in getElementsByJQueryEnumeration: " + ex.getMessage());
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getElementsByJQueryEnumeration: returns - null");
		return null;
	}
	
	/**
	 * Gets the all documents inside frame.
	 *
	 * @param framehandle the framehandle
	 * @return the all documents inside frame
	 */
	public Vector<Object> getAllDocumentsInsideFrame(long framehandle) {
		requestHandle = framehandle;	

		if (FtDebug.DEBUG)
			debug.debug("getAllDocumentsInsideFrame: documenthandle - " + framehandle);
		String msg = createJson("getAllDocumentsInsideFrame", new Object[]{framehandle});
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object docs = ret;
					Vector<Object> v = new Vector<Object>();
					Object doc = null;
					int size = getArrSize(docs);
					for (int i = 0; i < size; i++) {
						doc = getArrVal(docs, i);
						if (FtDebug.DEBUG)
							debug.debug("getAllDocumentsInsideFrame: returns - " + doc);
						v.add(doc);
						// Each Long document handle is recorded under the frame handle it was
						// requested for.
						if (doc instanceof Long)
							updateParentChildMap(framehandle, (Long)doc);
					}
					return v;
				} catch (Exception ex) {
					if (FtDebug.DEBUG)
						debug.error("Exception in getAllDocumentsInsideFrame: " + ex.getMessage());
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getAllDocumentsInsideFrame: returns - null");
		return null;
	}

	/**
	 * Gets the win handles.
	 *
	 * @return the win handles
	 */
	@Override
	public long[] getWinHandles() {
		return null;
	}

	/**
	 * Gets the win handle.
	 *
	 * @return the win handle
	 */
	@Override
	public long getWinHandle() {
		// Returns -1 without contacting the extension.
		return -1;
	}
	
	@Override
	public Map<String, List<String>> getTableData(long handle) {
		return null; 
	}
	
	// Hook for subclasses that track handle relationships; does nothing here.
	protected void updateParentChildMap(long requestHandle, long responseHandle) 
	{
	}
	
	/**
	 * Gets the Window.
	 *
	 * @return the window
	 */
	@Override
	public Window getWindow() {
		if (FtDebug.DEBUG)
			debug.debug("getWindow");
		// winHand stays 0 until getBrowserHandle receives a Long reply, so before that the window
		// is built from handle 0.
		Window win = new Window(winHand);
		if (FtDebug.DEBUG)
			debug.debug("getWindow returns - " + win.getHandle() + " : " + win.getWindowClassname() + " : " + win.getScreenRectangle());

		return win;
	}

	/**
	 * The base channel.
	 */
	private static BaseChannel baseChannel = null;
	
	/**
	 * Gets the channel.
	 *
	 * @return the channel
	 */
	@Override
	public IChannel getChannel() {
		if (FtDebug.DEBUG)
			debug.debug("getChannel");
		// The channel is cached statically for all instances. If TestContext returns null, it is
		// fetched again on the next call.
		if (baseChannel == null)
			baseChannel = TestContext.getBaseChannel();
		return baseChannel;
	}

	//JSON methods
	//To create a json obj with name, params and args, send it to extension and parse response.
	
	/**
	 * Creates the json.
	 *
	 * @param methodName the method name
	 * @param params the params
	 * @return the string
	 */
	protected String createJson(String methodName, Object[] params) {
		try {
			// newInstance needs public no-argument constructors on both loaded classes. If the
			// constructor failed to load them, the resulting exception is caught below and null is
			// returned, which every caller treats as "do not send".
			Object jsonArr = JSONArray.newInstance();
			Object jsonObj = JSONObject.newInstance();
			// Arguments are positional: params[i] goes to index i in order, so the extension reads
			// them in the same order the caller lists them.
			for (int i = 0; i < params.length; i++)
				addToArr(jsonArr, i, params[i]);
			addToObj(jsonObj, "methodName", methodName);
			addToObj(jsonObj, "methodArgs", jsonArr);
			Object jsonObjStr = jsonObjtoStr.invoke(jsonObj);
			String jsonStr = (String)jsonObjStr;
			//Collapses runs of control characters into a single space; spaces and non-breaking
			//spaces are kept, as they may belong to a string value.
			jsonStr = jsonStr.replaceAll("[\\x00-\\x1F]+", " ").trim();
			if (FtDebug.DEBUG)
				debug.debug("createJson jsonStr - " + jsonStr);
			return jsonStr;
		} catch (Exception ex) {
			if (FtDebug.DEBUG)
				debug.error("Exception in createJson: " + ex.getMessage());
		}
		return null;
	}

	//To convert from string to object
	
	/**
	 * Parses the json.
	 *
	 * @param resp the resp
	 * @return the object
	 */
	protected Object parseJson(String resp) {
		try {
			StringReader sr = new StringReader(resp);
			// parse is invoked with a null receiver, so it must be static on the loaded class. A
			// null response makes the StringReader constructor throw, and that is caught here, so
			// callers get null. The reply is expected to be an object whose "retVal" entry holds
			// the result.
			Object jsonObj = JSONObjectParse.invoke(null, sr);
			// Callers pick their result type with instanceof. Handles count only when they arrive
			// as Long, flags only as Boolean, and text only as String. Any other type makes the
			// caller fall back to 0, false or null.
			return getObjVal(jsonObj, "retVal");
		} catch (Exception ex) {
			if (FtDebug.DEBUG)
				debug.error("Exception in parseJson: " + ex.getMessage());
		}
		return null;
	}

	/**
	 * Send message.
	 *
	 * @param message the message
	 * @return the string
	 */
	protected String sendMessage(String message) {
		// All traffic to the extension goes through this method, so a subclass can replace the
		// transport by overriding it.
		return ChromeNative.sendMessage(message);
	}

    final static int ppid = OperatingSystem.getppid();

    public static boolean checkActiveStatus(){
    	try {
			// ppid is captured once when the class is loaded. The status is true only when both
			// the grandparent pid and its parent pid are greater than 1. Any exception from
			// OperatingSystem counts as inactive.
			int gpid = OperatingSystem.getppid(ppid );
			if (gpid > 1)
				if (OperatingSystem.getppid(gpid ) > 1)
					return true;
			return false;

			
		} catch (Exception e) {
			return false;
		}
    }
    
    //Wrapper Methods for handling json library at runtime.
    
    /**
     * Gets the array size.
     *
     * @param jsonArr the json array
     * @return the array size
     */
    public int getArrSize(Object jsonArr) {
    	int size = 0;
    	try {
			// On any failure, such as a reply that is not an array, the size is 0. Callers then
			// build empty results instead of returning null.
			size = ((Integer) jsonArrSize.invoke(jsonArr)).intValue();
		} catch (Exception e) {
			if (FtDebug.DEBUG)
				debug.error("Exception occured in getArrSize - " + e.getMessage());
		}
    	return size;
    }

    /**
     * Gets the array value.
     *
     * @param jsonArr the json array
     * @param index the index
     * @return the array value
     */
    public Object getArrVal(Object jsonArr, int index) {
    	Object ret = null;
    	try {
			// An out-of-range index or a non-array argument yields null instead of an exception.
			ret = jsonArrGet.invoke(jsonArr, index);
		} catch (Exception e) {
			if (FtDebug.DEBUG)
				debug.error("Exception occured in getArrVal - " + e.getMessage());
		}
    	return ret;
    }
    
    /**
     * Adds the to array.
     *
     * @param jsonArr the json array
     * @param index the index
     * @param element the element
     */
    public void addToArr(Object jsonArr, int index, Object element) {
    	try {
			// Inserting at index i while i runs from 0 upward amounts to appending in order.
			jsonArrAdd.invoke(jsonArr, index, element);
		} catch (Exception e) {
			if (FtDebug.DEBUG)
				debug.error("Exception occured in addToArr - " + e.getMessage());
		}
    }
    
    /**
     * Gets the object value.
     *
     * @param jsonObj the json object
     * @param key the key
     * @return the object value
     */
    public Object getObjVal(Object jsonObj, Object key) {
    	Object ret = null;
    	try {
			ret = jsonObjGet.invoke(jsonObj, key);
		} catch (Exception e) {
			if (FtDebug.DEBUG)
				debug.error("Exception occured in getObjVal - " + e.getMessage());
		}
    	return ret;
    }
    
    /**
     * Adds the to object.
     *
     * @param jsonObj the json object
     * @param key the key
     * @param value the value
     */
    public void addToObj(Object jsonObj, Object key, Object value) {
    	try {
			jsonObjPut.invoke(jsonObj, key, value);
		} catch (Exception e) {
			if (FtDebug.DEBUG)
				debug.error("Exception occured in addToObj - " + e.getMessage());
		}
	}
    
    /**
     * Handle of the most recent request.
     */
	protected long requestHandle = 0;
	
	/**
	 * Fetch properties.
	 *
	 * @param handle the handle
	 * @param props the props
	 * @return the object[]
	 */
	public Object[] fetchProperties(long handle, String[] props) {
		requestHandle = handle;
		if (FtDebug.DEBUG)
			debug.verbose("fetchProperties called ");
		// The handle always goes first, followed by the property names in order. For example,
		// handle 7 with {"id","name"} sends [7,"id","name"].
		Object[] params  = new Object[props.length + 1];
		params[0] = handle;
		System.arraycopy(props, 0, params, 1, props.length);
		
		String msg = createJson("fetchProperties", params);
		Object ret = msg != null ? parseJson(sendMessage(msg)) : null;
		if (FtDebug.DEBUG)
			debug.debug("FetchProperties  got values " + ret);
		String[] propValues  = null;
		if (ret != null) {
			try {
				// propValues is allocated before the loop. If an element is not a String, the cast
				// throws, and the partly filled array is returned below with the remaining entries
				// null.
				int size = getArrSize(ret);
				propValues  = new String[size];
				Object res = null;
				for (int i = 0; i < size; i++) {
					res = getArrVal(ret, i);
					propValues[i] = (String)res;
				}				
				return propValues;
			} catch (Exception ex) {
				if (FtDebug.DEBUG)
					debug.error("Exception in getProperties: " + ex.getMessage());
			}
		}
		return propValues;
	}

	/** Cached communicator instance.
	 */
	private static ChromeCommunicator theCommunicator = null;

	/**
	 * Gets the the communicator.
	 *
	 * @return the the communicator
	 */
	public static IBrowserCommunicator getTheCommunicator() {
		// One instance is created lazily and reused for every later call, including one whose
		// constructor failed to load the JSON library.
		if (theCommunicator != null) {
			if (FtDebug.DEBUG)
				debug.debug("Using cached FFCommunicator");
			return  theCommunicator;
		}
		theCommunicator = new ChromeCommunicator();
		return theCommunicator;
	}
	
	/**
	 * Gets the browser name.
	 *
	 * @return the browser name
	 */
	@Override
	public String  getBrowserName() {
		return "CHROME";
	}

	@Override
	public Enumeration<Object> getElementsByMatchingRegex(long handle,
			String[] propName, String[] propVal, Boolean[] isRegex,
			Boolean[] isCaseSensitive) {
		requestHandle = handle;

		if (FtDebug.DEBUG)
			debug.debug("getElementsByMatchingRegex: handle - " + handle
					+ " property name - " + propName
					+ " property value - " + propVal);
		// The arrays are serialized by prepareJsonForRegex rather than by createJson.
		String msg = prepareJsonForRegex("getElementsByMatchingRegex", handle,
				propName, propVal, isRegex, isCaseSensitive);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector<Object> v = new Vector<Object>();
					int size = getArrSize(children);
					for (int i = 0; i < size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getElementsByMatchingRegex: returns - " + child);
						v.add(child);
						if (child instanceof Long)
							updateParentChildMap(handle, (Long)child);
					}
					// As with the other element lookups, only Long entries reach the hook, and an
					// empty reply gives an empty enumeration.
					return v.elements();
				} catch (Exception ex) {
					if (FtDebug.DEBUG)
						debug.error("Exception in getElementsByMatchingRegex: " + ex.getMessage());
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getElementsByMatchingRegex: returns - null");
		return null;
	}
	private String prepareJsonForRegex(String methodName, long handle,
			String[] propName, String[] propVal, Boolean[] isRegex,
			Boolean[] isCaseSensitive) {
		// Builds the message by hand instead of through createJson, so none of the whitespace
		// collapsing applies here. The four arrays are written independently and nothing checks
		// that their lengths match. For handle 5, names {"id"}, values {"a\"b"}, regex {true} and
		// case {false} the result is {"methodArgs":
		// [5,["id"],["a\"b"],[true],[false]],"methodName": "getElementsByMatchingRegex"}.
		StringBuilder params = new StringBuilder();
		params.append("{\"methodArgs\": [" + handle + ",[");
		for (int i = 0; i < propName.length; i++) {
			params.append("\"" + escapeJsonString(propName[i]) + "\"");
			if (i < propName.length - 1)
				params.append(",");
		}
		params.append("],[");
		for (int i = 0; i < propVal.length; i++) {
			params.append("\"" + escapeJsonString(propVal[i]) + "\"");
			if (i < propVal.length - 1)
				params.append(",");
		}
		params.append("],[");
		for (int i = 0; i < isRegex.length; i++) {
			// Boolean elements are appended through string conversion, so a null entry is written
			// as the bare JSON literal null.
			params.append(isRegex[i]);
			if (i < isRegex.length - 1)
				params.append(",");
		}
		params.append("],[");
		for (int i = 0; i < isCaseSensitive.length; i++) {
			params.append(isCaseSensitive[i]);
			if (i < isCaseSensitive.length - 1)
				params.append(",");
		}
		params.append("]],");
		params.append("\"methodName\": \"");
		params.append(methodName).append("\"").append("}");

		return params.toString();
	}

	// Escapes backslashes, quotes and control characters so a value stays inside its JSON string literal.
	private static String escapeJsonString(String value) {
		if (value == null)
			return "null";
		StringBuilder sb = new StringBuilder();
		for (char c : value.replace("\\", "\\\\").replace("\"", "\\\"").toCharArray()) {
			if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
