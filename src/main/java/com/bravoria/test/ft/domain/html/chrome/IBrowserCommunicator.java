/*
 * Declares the operations a browser channel object must offer on top of IChannelObject. Most
 * methods take a long handle as their first argument and return a value, another long handle, or
 * an enumeration or vector of results. Because several methods return long handles and others
 * accept them, one method's result can be passed as the first argument to the next. No state or
 * call order is fixed here; both are left to implementing classes.
 */
package com.bravoria.test.ft.domain.html.chrome;

import com.bravoria.test.ft.domain.IChannelObject;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.graphical.Window;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public interface IBrowserCommunicator extends IChannelObject {

	/**
	 * Interface fields are implicitly public, static and final. These three constants are
	 * therefore as public as BROWSER_WEBGUI even without the modifier.
	 */
	static final String BROWSERNAME_FIREFOX = "Firefox";
	static final String BROWSERNAME_CHROME = "Chrome";
	static final String BROWSER_EDGE = "Edge";
	public static final String BROWSER_WEBGUI = "WebGui";

 public Window getDocWindow();
 public void setDocWindow(Window win);
 public boolean isValidJSWrapper();

  /**
   * Methods declared with no modifier are implicitly public and abstract, exactly like the ones
   * further down that spell out public.
   */
  long getBrowserHandle(long clientProxyHandle);

  long getChildAtPoint(long clientProxyHandle, int actionType, int nAccIndex);

  long getDialogHandle(long mainBrowserWindowHwnd, String windowType);

  long getDialogChildAtPoint(long dialogHandle, int actionType, int nAccIndex, long clientProxyHandle, long mainBrowserWindowHwnd, String windowType);

  long getParent(long clientProxyHandle);

  long getDocumentHandle(long clientProxyHandle);

  Object getProperty(long clientProxyHandle, String name);

  boolean go(long clientProxyHandle, int direction);

  boolean loadUrl(long clientProxyHandle, String url, String operation);

  String[] getProperties(long clientProxyHandle);

  String[] getStandardProperties(long clientProxyHandle);

  boolean setProperty(long clientProxyHandle, String name, Object value);

  boolean scrollIntoView(long clientProxyHandle);
  boolean scrollIntoViewWithDirection(long clientProxyHandle, boolean scrolltotop);

  long getBrowserDocument(long clientProxyHandle);

  String isAppActive(long clientProxyHandle);

  long getElementWithFocus(long clientProxyHandle);

  /**
   * Overloads getParent(long) by arity alone. This form takes no handle and returns a
   * ProxyTestObject instead of a long.
   */
  ProxyTestObject getParent();

  ProxyTestObject getMappableParent();

  Enumeration getChildrenEnumeration(long clientProxyHandle);

  void release(long clientProxyHandle);

  Enumeration getElementsByNameEnumeration(long clientProxyHandle, String name);

  Enumeration getElementsByXpathEnumeration(long clientProxyHandle, String nodePath);

  Enumeration getElementsByTagEnumeration(long clientProxyHandle, String tagName);

  /**
   * A primitive long argument selects the long overload above as an exact match. A boxed Long or
   * any other reference selects this Object form, because widening to Object is tried before
   * unboxing.
   */
  Enumeration getElementsByTagEnumeration(Object clientProxyHandle, String tagName);

  long getElementById(long clientProxyHandle, String elementid);

  String invokeScript(long clientProxyHandle, String functionName, String arg1);

  boolean isEqual(long clientProxyhandle, long webproxyhandle);

  long getTopHtmlParent(long clientProxyHandle);

  boolean clickWithOutMouse(long clientProxyhandle);

  /**
   * Overloads the single-argument clickWithOutMouse, adding a click count, an index and a
   * modifiers value.
   */
  boolean clickWithOutMouse(long clientProxyhandle, int nClickCount, int nAccIndex, int modifiers);
   boolean isPointInObject(long clientProxyhandle, int x, int y);
  void setDebugForJsWrapper();

   /**
    * Vector and Enumeration are used as raw types here, so callers receive untyped elements and
    * must cast them.
    */
   Vector getAllDocumentsInsideRecursively(long clientProxyhandle);
   boolean isAppletCurrentlyActive();
   Enumeration getElementsByJQueryEnumeration(long clientProxyhandle, String jqueryString);
   Vector getAllDocumentsInsideFrame(long clientProxyhandle);
   Window getWindow();

  public Object[] fetchProperties(long clientProxyhandle, String[] propNames);

  public String getBrowserName();

  boolean setElementInDocument(long clientProxyhandle);
  boolean executeAction (String action_name, String element_id, String JQueryLocator, boolean liveMode);
  String getRowAndColIndexes(long clientProxyhandle, int tableRow, int tableCol);

  long[] getWinHandles();
  
  public long getWinHandle();
  public boolean isAlertPresent();
  /**
   * The last two parameters are boxed Boolean arrays, so their elements may be null, which a
   * boolean array would not allow.
   */
  public Enumeration<Object> getElementsByMatchingRegex(long clientProxyhandle, String propNames [], String[] regex, Boolean[] isDynamic, Boolean[] isPartialMatch);
  public Map<String, List<String>> getTableData(long clientProxyhandle);
  
  
}
