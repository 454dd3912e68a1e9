/*
 * Turns each browser query or action into a one-line JSON request of the form {methodName,
 * methodArgs}, passes it to ChromeNative.sendMessage, and reads the answer from the reply's retVal
 * field. Every remote method runs createJson, sendMessage and parseJson, then type-checks the
 * result and falls back to 0, false or null. The JSON classes are reached only by reflection, from
 * a jar whose path comes from an environment variable, so createJson and parseJson work only after
 * the constructor has loaded them. getBrowserHandle stores the handle that getWindow later wraps,
 * and the channel is cached in a static field shared by all instances.
 */
package com.bravoria.test.ft.domain.html.chrome;

import com.bravoria.test.ft.domain.BaseChannel;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Rectangle;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Each instance holds its own reflective JSON handles and cached browser handle, while the logger
 * and the channel are static and shared across instances.
 */
public class ChromeCommunicator implements IBrowserCommunicator {
	/**
	 * Shared by all instances; every debug line below is written only when FtDebug.DEBUG is set.
	 */
	protected static FtDebug debug = new FtDebug("ChromeNative");
	
	/**
	 * Only setDocWindow writes this and only getDocWindow reads it; no remote call depends on it.
	 */
	private Window docWindow = null;
	/**
	 * Holds the last browser handle returned by getBrowserHandle. It is 0 until that call
	 * succeeds, and a later failed call leaves the earlier value in place; getWindow wraps this
	 * value.
	 */
	private long winHand = 0;
	// Properties whose values are returned as integers.
	private String [] integerProps = {"readyState",
			"clientWidth",
			"clientHeight",
			"offsetWidth",
			"offsetHeight",
			"offsetLeft",
			"offsetTop",
			"screenLeft",
			"screenTop",
			"vScrollWidth",
			"hScrollHeight",
			"border",
			"height",
			"width",
			"hspace",
			"vspace",
			"size",
			"maxLength",
			"index",
			"length",
			"selectedIndex",
			"cellIndex",
			"rowSpan",
			"rowIndex",
			"rows"};
	
	/**
	 * Reflective handles into the JSON library, filled in by initJson. They stay null when loading
	 * fails, and createJson and parseJson then throw inside their try blocks and return null.
	 */
	private URLClassLoader JsonclassLoader = null;
	private Class JSONObject = null;
	private Class JSONArray = null;
	private Method jsonObjGet = null;
	private Method jsonObjPut = null;
	private Method jsonObjtoStr = null;
	private Method JSONObjectParse = null;

	private Method jsonArrAdd = null;
	private Method jsonArrGet = null;
	private Method jsonArrSize = null;
	
	public ChromeCommunicator () {
		try {
			String RFTInstallDir = System.getenv("IBM_RATIONAL_RFT_INSTALL_DIR");
			String jsonPath = "file:///" + RFTInstallDir + "//enabler//com.ibm.team.json_1.1.1000.v20120518_2049.jar";
			URL url = new URL(jsonPath);
			JsonclassLoader = new URLClassLoader(new URL[] { url });
			// Resolves the classes and methods that createJson, parseJson and the array and object
			// helpers call through reflection.
			initJson();
		} catch (Exception ex) {
			debug.debug("Exception in ChromeCommunicator Constructor - " + ex.getMessage());
		}

	}

	/**
	 * Lookups run in order, so an exception stops at the first missing class or method and leaves
	 * that field and every later one null. For example, a missing parse(Reader) also leaves the
	 * three array methods unset. parse is static, which is why parseJson invokes it with a null
	 * target.
	 */
	private void initJson() {
		try {
			JSONObject = JsonclassLoader.loadClass("com.ibm.team.json.JSONObject");
			JSONArray = JsonclassLoader.loadClass("com.ibm.team.json.JSONArray");
			// get(Object) reads a key from a parsed reply, and put(Object, Object) adds a key
			// while a request is built.
			jsonObjGet = JSONObject.getMethod("get", new Class [] { Object.class });
			jsonObjGet.setAccessible(true);
			jsonObjPut = JSONObject.getMethod("put", new Class [] { Object.class, Object.class });
			jsonObjPut.setAccessible(true);
			jsonObjtoStr = JSONObject.getMethod("toString", new Class [] {});
			jsonObjtoStr.setAccessible(true);
			JSONObjectParse = JSONObject.getMethod("parse", new Class [] { Reader.class });
			JSONObjectParse.setAccessible(true);

			// add(int, Object) inserts at a position; createJson calls it with indexes 0, 1, 2 and
			// so on to keep the arguments in order.
			jsonArrAdd = JSONArray.getMethod("add", new Class [] { int.class, Object.class });
			jsonArrAdd.setAccessible(true);
			jsonArrGet = JSONArray.getMethod("get", new Class [] { int.class });
			jsonArrGet.setAccessible(true);
			jsonArrSize = JSONArray.getMethod("size", new Class [] {});
			jsonArrSize.setAccessible(true);
		} catch (Exception ex) {
			debug.debug("Exception in initJson - " + ex.getMessage());
		}

	}
	/**
	 * Gets the Doc Window Object associated with the
	 * javascript wrapper.
	 * @return A Doc Window Object.
	 * @BrowserAPI
	 */
	public Window getDocWindow() {
		if (FtDebug.DEBUG)
		    debug.debug("getDocWindow returning " + docWindow);
        return docWindow;
    }

	/**
	 * Sets the Doc Window Object associated with the
	 * provided javascript wrapper.
	 * @param docWin the Doc Window Object.
	 * @BrowserAPI
	 */
	public void setDocWindow(Window docWin) {
		if (FtDebug.DEBUG)
		    debug.debug("setDocWindow: docWin - " + docWin);
        docWindow = docWin;
	}

	/**
	 * This method is used to determine whether it is valid to interact with
	 * this java script wrapper.
	 * @return boolean
	 * @exception None
	 * @BrowserAPI
	 */
	public boolean isValidJSWrapper() {
		if (FtDebug.DEBUG)
			debug.debug("isValidJSWrapper");
		// An empty argument list still produces a methodArgs entry, written as an empty array.
		Object [] args = new Object [] {}; 
		String msg = createJson("isValidJSWrapper", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			// Any reply other than a Boolean, including null from a failed send or parse, reports
			// the wrapper as invalid.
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

	/**
	 * Gets the handle of the Browser.
	 * @param winHandle Handle of a native window.
	 * @return Browser embedded in the given window handle
	 * @exception None
	 * @BrowserAPI
	 */
	public long getBrowserHandle(long winHandle) {
		if (FtDebug.DEBUG)
			debug.debug("getBrowserHandle: winHandle - " + winHandle);
		// The window handle is boxed as a Long so it can go into the reflective JSON array.
		Object [] args = new Object [] { new Long(winHandle) }; 
		String msg = createJson("getBrowserHandle", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			// Only a Long counts as a handle, so integral numbers in the reply must parse as Long;
			// an Integer or String reply falls through to 0.
			if (ret instanceof Long) {
	    		long browserHandle = ((Long)ret).longValue();
	    		// Cached for getWindow, which builds its Window from this value.
	    		winHand = browserHandle;
				if (FtDebug.DEBUG)
					debug.debug("getBrowserHandle: returns - " + browserHandle);
				return browserHandle;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getBrowserHandle: returns - 0");
		return 0;
	}

	/**
	 * Gets the child of an object at the specified position.
	 * @param handle Handle of an object
	 * @param x x coordinate
	 * @param y y coordinate
	 * @return the handle for the child
	 * @exception None
	 * @BrowserAPI
	 */
	public long getChildAtPoint(long handle, int x, int y) {
		if (FtDebug.DEBUG)
			debug.debug("getChildAtPoint: handle - " + handle + " x - " + x + " y - " + y);
		// Arguments go in the order handle, x, y, which fixes their positions in methodArgs.
		Object [] args = new Object [] { new Long(handle), new Integer(x), new Integer(y) }; 
		String msg = createJson("getChildAtPoint", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			// A missing reply, or one that is not a Long, gives 0.
			if (ret instanceof Long) {
	    		long child = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getChildAtPoint: returns - " + child);
				return child;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getChildAtPoint: returns - 0");
		return 0;
	}

	/**
	 * Gets the dialog handle associated with an object.
	 * @param handle Handle of an object
	 * @param caption Caption
	 * @return the handle for the dialog
	 * @exception None
	 * @BrowserAPI
	 */
	public long getDialogHandle(long handle, String caption) {
		if (FtDebug.DEBUG)
			debug.debug("getDialogHandle: handle - " + handle + " caption - " + caption);
		return 0;
	}

	/**
	 * Gets the child of a dialog at the specified position.
	 * @param handle Handle of an object
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param browserhandle Browser Window Handle
	 * @param dialogHandle Dialog Handle
	 * @param dlgCaption Dialog caption
	 * @return the handle to the dialog child
	 * @exception None
	 * @BrowserAPI
	 */
	public long getDialogChildAtPoint(long handle, int x, int y, long browserhandle, long dialogHandle, String dlgCaption) {
		if (FtDebug.DEBUG)
			debug.debug("getDialogChildAtPoint: handle - " + handle + " x - " + x +
					" y - " + y + " browserhandle - " + browserhandle + " dialogHandle - " +
					dialogHandle + " dlgCaption - " + dlgCaption);
		return 0;
	}

	/**
	 * Gets the parent of the JavaScript wrapper handle specified.
	 * @param handle Handle of an object
	 * @return the handle for the parent
	 * @exception None
	 * @BrowserAPI
	 */
	public long getParent(long handle) {
		if (FtDebug.DEBUG)
			debug.debug("getParent: handle - " + handle);
		// Same request pattern as getChildAtPoint with the handle as the only argument; 0 means no
		// Long came back.
		Object [] args = new Object [] { new Long(handle) }; 
		String msg = createJson("getParent", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
	    		long parent = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getParent: returns - " + parent);
				return parent;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getParent: returns - 0");
		return 0;
	}

	/**
	 * Gets the document associated with the given handle
	 * 
	 * @return the handle of the document
	 * 
	 * @exception None
	 * 
	 * @BrowserAPI
	 */
	public long getDocumentHandle(long handle) {
		if (FtDebug.DEBUG)
			debug.debug("getDocumentHandle: handle - " + handle);
		// Returns the document handle only when the reply is a Long, and 0 in every other case.
		Object [] args = new Object [] { new Long(handle) }; 
		String msg = createJson("getDocumentHandle", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
	    		long docHandle = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getDocumentHandle: returns - " + docHandle);
				return docHandle;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getDocumentHandle: returns - 0");
		return 0;
	}

	/**
	 * Strips one leading dot, then compares the name case-insensitively against the 25 entries of
	 * integerProps. So ".clientWidth", "clientwidth" and "CLIENTWIDTH" all match. A null name
	 * throws here.
	 */
	private boolean isIntegerProperty (String propName) {
		if (propName.startsWith("."))
			propName = propName.substring(1);
		
		for (int i=0; i<integerProps.length; i++) {
			if (integerProps[i].equalsIgnoreCase(propName))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Gets the value of the property specified.
	 * @param handle Handle of an object
	 * @param propertyName PropertyName of which value needs to be fetched
	 * @return value of the property
	 * @exception None
	 * @BrowserAPI
	 */
	public Object getProperty(long handle, String propertyName) {
		Object [] args = new Object [] { new Long(handle), propertyName };
		String msg = createJson("getProperty", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			// A null reply skips every branch and ends at the final return null.
			if (ret != null) {
				// Integral properties are narrowed from Long to Integer with intValue, which keeps
				// only the low 32 bits. A reply of 640 becomes Integer 640, while 4294967301
				// becomes 5. A String reply is passed through unchanged, and any other type leaves
				// this branch and ends at return null.
				if (isIntegerProperty(propertyName)) {
					if (ret instanceof Long) {
						int result = ((Long)ret).intValue();
						return new Integer(result);
					} else if (ret instanceof String) {
						return ret;
					}
				} else if (propertyName.equalsIgnoreCase(".bounds") ||
						propertyName.equalsIgnoreCase(".clientRect")) {
					try {
						Object bounds = ret;
						Rectangle boundsRect = new Rectangle(((Long) getArrVal(bounds, 0)).intValue(), 
								((Long) getArrVal(bounds, 1)).intValue(), 
								((Long) getArrVal(bounds, 2)).intValue(), 
								((Long) getArrVal(bounds, 3)).intValue());
						return boundsRect;
					} catch (Exception ex) {
						if (FtDebug.DEBUG)
							debug.error("Exception in getProperty: " + ex.getMessage());
						return null;
					}					
				} else {
					// Every other property returns the parsed JSON value as it is, so its Java
					// type depends on the reply.
					return ret;
				}
			}
		}
		return null;
	}

	/**
	 * Traverses the history list.
	 * @param handle Handle of an object
	 * @param direction The direction of movement in the history list.
	 * @return boolean
	 * @exception None
	 * @BrowserAPI
	 */
	public boolean go (long handle, int direction) {
		if (FtDebug.DEBUG)
			debug.debug("go: handle - " + handle + " direction - " + direction);
		Object [] args = new Object [] { new Long(handle), new Integer(direction) };
		String msg = createJson("go", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			// The result is true only when the reply is the Boolean true; every other outcome
			// gives false.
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
	 * Loads a URL.
	 * @param handle Handle of an object
	 * @param url The URL to load.
	 * @param target The target to load the URL into.
	 * @exception None
	 * @BrowserAPI
	 */
	public boolean loadUrl (long handle, String url, String target) {
		if (FtDebug.DEBUG)
			debug.debug("loadUrl: handle - " + handle + " url - " + url + " target - " + target);
		// Arguments are sent in the order handle, url, target.
		Object [] args = new Object [] { new Long(handle), url, target }; 
		String msg = createJson("loadUrl", args);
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
	 * Gets a list of all the properties for a given element.
	 * @param handle Handle of an object
	 * @return properties
	 * @exception None
	 * @BrowserAPI
	 */
	public String [] getProperties(long handle) {
		if (FtDebug.DEBUG)
			debug.debug("getProperties: handle - " + handle);
		Object [] args = new Object [] { new Long(handle) };
		String msg = createJson("getProperties", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object propsArr = ret;
					// getArrSize returns 0 when the reply is not an array, so a scalar reply gives
					// an empty String array, not null.
					int size = getArrSize(propsArr);
					String [] props = new String [size];
					for (int i=0; i<size; i++) {
						Object res = getArrVal(propsArr, i);
						if (FtDebug.DEBUG)
							debug.debug("getProperties: returns - " + res);
						// Each element is cast to String. A non-String element throws
						// ClassCastException, which is caught below, and the whole result becomes
						// null.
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
	 * Gets a list of the standard properties for a given element.
	 * @param handle Handle of an object
	 * @return properties
	 * @exception None
	 * @BrowserAPI
	 */
	public String [] getStandardProperties(long handle) {
		if (FtDebug.DEBUG)
			debug.debug("getStandardProperties: handle - " + handle);
		Object [] args = new Object [] { new Long(handle) }; 
		String msg = createJson("getStandardProperties", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object propsArr = ret;
					// Decodes the same way as getProperties: the size comes from getArrSize, each
					// element is cast to String, and any cast failure turns the result into null.
					int size = getArrSize(propsArr);
					String [] props = new String [size];
					for (int i=0; i<size; i++) {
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
	 * Set the value of the property specified.
	 * @param handle Handle of an object
	 * @param propertyName Property Name
	 * @param value Value
	 * @exception None
	 * @BrowserAPI
	 */
	public boolean setProperty(long handle, String propertyName, Object value) {
		if (FtDebug.DEBUG)
			debug.debug("setProperty: handle - " + handle + " propertyName - " + propertyName + " value - " + value);
		// value goes into the argument array as the raw object, after the handle and the property
		// name.
		Object [] args = new Object [] { new Long(handle), propertyName, value }; 
		String msg = createJson("setProperty", args);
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
	 * Scrolls the JavaScript Object into view.
	 * @param handle Handle of an object
	 * @exception None
	 * @BrowserAPI
	 */
	public boolean scrollIntoView (long handle) {
		if (FtDebug.DEBUG)
			debug.debug("scrollIntoView: handle - " + handle);
		Object [] args = new Object [] { new Long(handle) }; 
		String msg = createJson("scrollIntoView", args);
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
	 * Scrolls the JavaScript Object into view.
	 * @param handle Handle of an object
	 * @param scrollDirection Scroll direction
	 * @exception None
	 * @BrowserAPI
	 */
	public boolean scrollIntoViewWithDirection (long handle, boolean scrollDirection) {
		if (FtDebug.DEBUG)
			debug.debug("scrollIntoViewWithDirection: handle - " + handle + " scrollDirection - " + scrollDirection);
		// The direction flag is boxed as a Boolean and placed second in methodArgs.
		Object [] args = new Object [] { new Long(handle), new Boolean(scrollDirection) }; 
		String msg = createJson("scrollIntoViewWithDirection", args);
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
	 * Gets a document wrapper at the given Browser Java Script wrapper.
	 * @param handle Handle of an object
	 * @exception None
	 * @BrowserAPI
	 */
	public long getBrowserDocument (long handle) {
		if (FtDebug.DEBUG)
			debug.debug("getBrowserDocument: handle - " + handle);
		Object [] args = new Object [] { new Long(handle) }; 
		String msg = createJson("getBrowserDocument", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
	    		long browserDocHandle = ((Long)ret).longValue();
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
	 * Queries whether the application is active for the given object.
	 * @param handle Handle of an object
	 * @exception None
	 * @BrowserAPI
	 */
	public String isAppActive (long handle) {
		if (FtDebug.DEBUG)
			debug.debug("isAppActive: handle - " + handle);
		Object [] args = new Object [] { new Long(handle) }; 
		String msg = createJson("isAppActive", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			// Only a String reply is returned; a Boolean or number reply gives null, not its text.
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

	public long getElementWithFocus (long handle) {
		if (FtDebug.DEBUG)
			debug.debug("getElementWithFocus: handle - " + handle);
		Object [] args = new Object [] { new Long(handle) }; 
		String msg = createJson("getElementWithFocus", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret instanceof Long) {
	    		long elemHandle = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getElementWithFocus: returns - " + elemHandle);
				return elemHandle;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getElementWithFocus: returns - 0");
		return 0;
	}

	public ProxyTestObject getParent() {
		if (FtDebug.DEBUG)
			debug.debug("getParent");
		return null;
	}

	public ProxyTestObject getMappableParent() {
		if (FtDebug.DEBUG)
			debug.debug("getMappableParent");
		return null;
	}

	public Enumeration getChildrenEnumeration(long handle) {
		if (FtDebug.DEBUG)
			debug.debug("getChildrenEnumeration: handle - " + handle);
		Object [] args = new Object [] { new Long(handle) }; 
		// The remote method name is getChildren, not the name of this Java method.
		String msg = createJson("getChildren", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector v = new Vector();
					// Elements are the parsed values themselves, kept in reply order. A reply that
					// is not an array gives an empty enumeration, because getArrSize falls back to
					// 0.
					int size = getArrSize(children);
					for (int i=0; i<size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getChildrenEnumeration: returns - " + child);
						v.add(child);
					}	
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

	public void release(long handle) {
		if (FtDebug.DEBUG)
			debug.debug("release: handle - " + handle);
	}

	public Enumeration getElementsByNameEnumeration(long handle, String name) {
		if (FtDebug.DEBUG)
			debug.debug("getElementsByNameEnumeration: handle - " + handle + " name - " + name);
		Object [] args = new Object [] { new Long(handle), name }; 
		// Sends getElementsByName with the name string and decodes the reply the same way as
		// getChildrenEnumeration.
		String msg = createJson("getElementsByName", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector v = new Vector();
					int size = getArrSize(children);
					for (int i=0; i<size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getElementsByNameEnumeration: returns - " + child);
						v.add(child);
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

	public Enumeration getElementsByXpathEnumeration(long handle, String xpath) {
		if (FtDebug.DEBUG)
			debug.debug("getElementsByXpathEnumeration: handle - " + handle + " xpath - " + xpath);
		Object [] args = new Object [] { new Long(handle), xpath }; 
		// Sends getElementsByXpath with the expression string and decodes the reply the same way
		// as getChildrenEnumeration.
		String msg = createJson("getElementsByXpath", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector v = new Vector();
					int size = getArrSize(children);
					for (int i=0; i<size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getElementsByXpathEnumeration: returns - " + child);
						v.add(child);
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

	public Enumeration getElementsByTagEnumeration(long handle, String tag) {
		if (FtDebug.DEBUG)
			debug.debug("getElementsByTagEnumeration: handle - " + handle + " tag - " + tag);
		Object [] args = new Object [] { new Long(handle), tag }; 
		// Sends getElementsByTag with the tag string and decodes the reply the same way as
		// getChildrenEnumeration.
		String msg = createJson("getElementsByTag", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector v = new Vector();
					int size = getArrSize(children);
					for (int i=0; i<size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getElementsByTagEnumeration: returns - " + child);
						v.add(child);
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
	 * No JSON message is sent here. getElementsByTag(String) is invoked by reflection on the given
	 * document object, and only an Enumeration result is passed back; any other result, including
	 * null, gives null.
	 */
	public Enumeration getElementsByTagEnumeration(Object jsHtmlDoc, String tag) {
		if (FtDebug.DEBUG)
			debug.debug("getElementsByTagEnumeration: jsHtmlDoc - " + jsHtmlDoc + " tag - " + tag);

		Class[] parameters = new Class[] { String.class };
		Object ret = FtReflection.invokeMethod(
				"getElementsByTag",
				jsHtmlDoc,
				new Object[] {tag}, parameters);
		if (ret instanceof Enumeration) {
			return (Enumeration)ret;
		} else {
			return null;
		}
	}

	public long getElementById(long handle, String id) {
		if (FtDebug.DEBUG)
			debug.debug("getElementById: handle - " + handle + " id - " + id);
		Object [] args = new Object [] { new Long(handle), id }; 
		String msg = createJson("getElementById", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			// Gives 0 when no Long comes back.
			if (ret instanceof Long) {
	    		long elemHandle = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getElementById: returns - " + elemHandle);
				return elemHandle;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getElementById: returns - 0");
		return 0;
	}

	public String invokeScript(long handle, String method, String scriptLang) {
		if (FtDebug.DEBUG)
			debug.debug("invokeScript: handle - " + handle + " method - " + method +
					" scriptLang - " + scriptLang);
		// The three arguments are sent in the order handle, method, scriptLang, and only a String
		// reply is returned.
		Object [] args = new Object [] { new Long(handle), method, scriptLang }; 
		String msg = createJson("invokeScript", args);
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

	public boolean isEqual(long sourceHandle, long targetHandle) {
		if (FtDebug.DEBUG)
			debug.debug("isEqual: sourceHandle - " + sourceHandle + " targetHandle - " + targetHandle);
		// Both handles are sent to the other end even when their numbers are equal; no comparison
		// is made locally.
		Object [] args = new Object [] { new Long(sourceHandle), new Long(targetHandle) }; 
		String msg = createJson("isEqual", args);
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

	public long getTopHtmlParent(long handle) {
		if (FtDebug.DEBUG)
			debug.debug("getTopHtmlParent: handle - " + handle);
		Object [] args = new Object [] { new Long(handle) }; 
		String msg = createJson("getTopHtmlParent", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			// Gives 0 when no Long comes back.
			if (ret instanceof Long) {
	    		long topParent = ((Long)ret).longValue();
				if (FtDebug.DEBUG)
					debug.debug("getTopHtmlParent: returns - " + topParent);
				return topParent;
			}
		}
		if (FtDebug.DEBUG)
			debug.debug("getTopHtmlParent: returns - 0");
		return 0;
	}

	public boolean clickWithOutMouse(long handle) {
		if (FtDebug.DEBUG)
			debug.debug("clickWithOutMouse: handle - " + handle);
		Object [] args = new Object [] { new Long(handle) }; 
		String msg = createJson("clickWithOutMouse", args);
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

	public boolean clickWithOutMouse(long handle, int mousebuton, int x, int y) {
		if (FtDebug.DEBUG)
			debug.debug("clickWithOutMouse: handle - " + handle + " mousebuton - " + mousebuton +
					" x - " + x + " y - " + y);
		Object [] args = new Object [] { new Long(handle), new Integer(mousebuton),
				new Integer(x), new Integer(y) }; 
		// This overload sends the remote name clickWithOutMouseAtPoint, with the button, x and y
		// placed after the handle.
		String msg = createJson("clickWithOutMouseAtPoint", args);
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

	public boolean isPointInObject(long handle, int x, int y) {
		if (FtDebug.DEBUG)
			debug.debug("isPointInObject: handle - " + handle + " x - " + x +
					" y - " + y);
		// Arguments are sent in the order handle, x, y, and the result is false unless a Boolean
		// true comes back.
		Object [] args = new Object [] { new Long(handle), new Integer(x),
				new Integer(y) }; 
		String msg = createJson("isPointInObject", args);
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

	public void setDebugForJsWrapper() {
		if (FtDebug.DEBUG)
			debug.debug("setDebugForJsWrapper");
	}

	/**
	 * Returns the Vector itself rather than an enumeration. It is null when the reply is missing,
	 * and empty when the reply is not an array.
	 */
	public Vector getAllDocumentsInsideRecursively(long documenthandle) {
		if (FtDebug.DEBUG)
			debug.debug("getAllDocumentsInsideRecursively: documenthandle - " + documenthandle);
		Object [] args = new Object [] { new Long(documenthandle) }; 
		String msg = createJson("getAllDocumentsInsideRecursively", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object docs = ret;
					Vector v = new Vector();
					int size = getArrSize(docs);
					for (int i=0; i<size; i++) {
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

	public boolean isAppletCurrentlyActive()
	{
		if (FtDebug.DEBUG)
			debug.debug("isAppletCurrentlyActive");
		// Each call costs a full round trip through isValidJSWrapper.
		return isValidJSWrapper();		
	}

	public Enumeration getElementsByJQueryEnumeration(long handle, String jQuery) {
		if (FtDebug.DEBUG)
			debug.debug("getElementsByJQueryEnumeration: handle - " + handle + " jQuery - " + jQuery);
		Object [] args = new Object [] { new Long(handle), jQuery }; 
		// Sends getElementsByJQuery with the selector string and decodes the reply the same way as
		// getChildrenEnumeration.
		String msg = createJson("getElementsByJQuery", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object children = ret;
					Vector v = new Vector();
					int size = getArrSize(children);
					for (int i=0; i<size; i++) {
						Object child = getArrVal(children, i);
						if (FtDebug.DEBUG)
							debug.debug("getElementsByJQueryEnumeration: returns - " + child);
						v.add(child);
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
	 * Same decoding as getAllDocumentsInsideRecursively, but the request sent is
	 * getAllDocumentsInsideFrame.
	 */
	public Vector getAllDocumentsInsideFrame(long framehandle) {
		if (FtDebug.DEBUG)
			debug.debug("getAllDocumentsInsideFrame: documenthandle - " + framehandle);
		Object [] args = new Object [] { new Long(framehandle) }; 
		String msg = createJson("getAllDocumentsInsideFrame", args);
		if (msg != null) {
			Object ret = parseJson(sendMessage(msg));
			if (ret != null) {
				try {
					Object docs = ret;
					Vector v = new Vector();
					int size = getArrSize(docs);
					for (int i=0; i<size; i++) {
						Object doc = getArrVal(docs, i);
						if (FtDebug.DEBUG)
							debug.debug("getAllDocumentsInsideFrame: returns - " + doc);
						v.add(doc);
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

	public Window getWindow() {
		if (FtDebug.DEBUG)
			debug.debug("getWindow");
		// Wraps winHand, which is 0 until getBrowserHandle has succeeded. A new Window is built on
		// every call.
		Window win = new Window(winHand);
		// This debug line queries the window's class name and screen rectangle, so debug mode adds
		// those lookups.
		if (FtDebug.DEBUG)
			debug.debug("getWindow returns - " + win.getHandle() + " : " + 
					win.getWindowClassname() + " : " + win.getScreenRectangle());
		return win;
	}

	/**
	 * Static, so the first instance to call getChannel fixes the channel for every instance.
	 */
	private static BaseChannel baseChannel = null;

	public IChannel getChannel() {
		if (FtDebug.DEBUG)
			debug.debug("getChannel");
		// TestContext is asked only while the cache is null; if it returns null, the next call
		// asks again.
		if(baseChannel == null) {
			baseChannel = TestContext.getBaseChannel();
		}
		return baseChannel;
	}
	
	/**
	 * Builds {"methodName": name, "methodArgs": [params...]} with the params in their given order;
	 * for getChildAtPoint(7, 10, 20) the array is [7, 10, 20]. Any reflective failure, such as the
	 * JSON classes never loading, returns null, and every caller then skips sending.
	 */
	private String createJson(String methodName, Object [] params) {
		try {			
			Object jsonArr = JSONArray.newInstance();
			Object jsonObj = JSONObject.newInstance();
			// addToArr swallows its own errors, so an element that fails to be added is logged and
			// the request is still built.
			for (int i=0; i < params.length; i++)
				addToArr(jsonArr, i, params[i]);
			// The keys methodName and methodArgs here, together with retVal in parseJson, make up
			// the message layout this class relies on.
			addToObj(jsonObj, new String("methodName"), new String(methodName));
			addToObj(jsonObj, new String("methodArgs"), jsonArr);
			// The object's toString yields the JSON text; the cast below assumes it is a String.
			Object jsonObjStr = jsonObjtoStr.invoke(jsonObj);
			String jsonStr = (String) jsonObjStr;
			// Each run of control characters 0x00-0x1F becomes a single space, and the ends are
			// trimmed, so the request is sent as one line. Spaces and non-breaking spaces are
			// kept, so a url or script holding "a  b" is sent as "a  b".
			jsonStr = jsonStr.replaceAll("[\\x00-\\x1F]+", " ").trim();
			if (FtDebug.DEBUG)
				debug.debug("createJson jsonStr - " + jsonStr);
			return jsonStr;
		} catch (Exception ex) {
			if (FtDebug.DEBUG)
				debug.error("Exception in createJson: " + ex.getMessage());
			return null;
		}
	}

	/**
	 * Parses the whole reply with the static parse method and returns only its retVal entry. A
	 * null reply, malformed JSON or unset reflective methods throw inside the try and yield null,
	 * which every caller treats as a failure.
	 */
	private Object parseJson(String resp) {
		try {
			StringReader sr = new StringReader(resp);
			Object jsonObj = JSONObjectParse.invoke(null, sr);
			return getObjVal(jsonObj, new String("retVal"));
		} catch (Exception ex) {
			if (FtDebug.DEBUG)
				debug.error("Exception in parseJson: " + ex.getMessage());
			return null;
		}
	}

	/**
	 * Every request leaves this class here, and the reply string goes straight into parseJson.
	 */
	private String sendMessage(String message) {
		return ChromeNative.sendMessage(message);
	}
	
	/**
	 * True only when the parent of the current process is named cmd.exe, compared ignoring case.
	 * Any exception from the process lookup is swallowed and gives false.
	 */
	public static boolean checkActiveStatus () {
		try {
			String processName = OperatingSystem.getProcessName(OperatingSystem.getppid());
			if (processName != null && processName.equalsIgnoreCase("cmd.exe"))
				return true;
		} catch (Exception e) {}
		return false;
	}
	
	/**
	 * Returns 0 when the object is not a JSON array or the size method is unset, so callers build
	 * an empty result instead of failing.
	 */
	public int getArrSize(Object jsonArr) {
		int size = 0;
		try {
			size = ((Integer) jsonArrSize.invoke(jsonArr)).intValue();			
		} catch (Exception e) {
			if (FtDebug.DEBUG)
				debug.error("Exception occured in getArrSize - " + e.getMessage());
		}
		return size;
	}

	/**
	 * Returns null for a bad index, an object that is not an array, or an unset method; callers
	 * that unbox the result then throw and reach their own catch.
	 */
	public Object getArrVal(Object jsonArr, int index) {
		Object ret = null;
		try {
			ret = jsonArrGet.invoke(jsonArr, new Integer(index));			
		} catch (Exception e) {
			if (FtDebug.DEBUG)
				debug.error("Exception occured in getArrVal - " + e.getMessage());
		}
		return ret;
	}

	/**
	 * Errors are logged only in debug mode and otherwise dropped, so a failed add leaves the array
	 * shorter without telling the caller.
	 */
	public void addToArr(Object jsonArr, int index, Object element) {
		try {
			jsonArrAdd.invoke(jsonArr, new Integer(index), element);			
		} catch (Exception e) {
			if (FtDebug.DEBUG)
				debug.error("Exception occured in addToArr - " + e.getMessage());
		}
	}

	/**
	 * parseJson uses this to read retVal; it returns null on any reflective failure.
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
	 * As in addToArr, failures are silent outside debug mode, which can leave a request without
	 * its methodName or methodArgs.
	 */
	public void addToObj(Object jsonObj, Object key, Object value) {
		try {
			jsonObjPut.invoke(jsonObj, key, value);			
		} catch (Exception e) {
			if (FtDebug.DEBUG)
				debug.error("Exception occured in addToObj - " + e.getMessage());
		}
	}
}
