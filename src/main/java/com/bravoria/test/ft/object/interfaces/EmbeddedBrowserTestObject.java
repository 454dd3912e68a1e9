/*
 * Gives a browser embedded in another application the same navigation and cookie calls as a
 * top-level browser, each sent by name to the remote proxy through invokeProxy. It extends
 * GuiTestObject rather than TopLevelTestObject, so it also carries the mouse and screen methods of
 * a graphical object. No state is added: the constructors only pass their arguments upward, and
 * boolean results are unboxed from the Boolean the proxy returns.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The EmbeddedBrowserTestObject class represents to an HTML browser application that
 * is embedded inside another application.
 *
 * <p>An EmbeddedBrowserTestObject object acts as a container for other
 * TestObjects that are part of the Web page it represents.
 *
 * <p> A lot of the methods defined in this class are similar to those defined in the
 * BrowserTestObject class.
 */
public class EmbeddedBrowserTestObject extends GuiTestObject implements IBrowserObject {

public EmbeddedBrowserTestObject(SpyMappedTestObject smto) {
    super(smto);
}
public EmbeddedBrowserTestObject(SpyMappedTestObject smto, TestObject parent) {
    super(smto, parent);
}
public EmbeddedBrowserTestObject(SpyMappedTestObject smto, TestObject parent, long flags) {
    super(smto, parent, flags);
}
public
/**
     * Creates a EmbeddedBrowserTestObject from a TestObjectReference.
     */
    EmbeddedBrowserTestObject(TestObjectReference tor) {
    super(tor);
}
public
/**
     * Creates a EmbeddedBrowserTestObject corresponding to the anchor specified.
     */
    EmbeddedBrowserTestObject(TestObject anchor) {
    super(anchor);
}

/**
 * The back method navigates to the page just before the currently loaded one in the browser window's history.
 * This method is similar to clicking the 'back' button in a Web browser window.
 * @return   True if the page specified was loaded. False, otherwise.
 */
public boolean back() {
    // The cast and unboxing fail with NullPointerException on a null proxy reply and with
    // ClassCastException on a non-Boolean one; forward, home and both loadUrl overloads behave the
    // same way.
    return ((Boolean)invokeProxy("back")).booleanValue();
}
/**
 * The forward method navigates to the page just after the currently loaded one in the browser window's history.
 * This method is similar to clicking the 'forward' button in a Web browser window.
 * @return   True if the page specified was loaded. False, otherwise.
 */
public boolean forward() {
    return ((Boolean)invokeProxy("forward")).booleanValue();
}
/**
 * The home method navigates to the browser's home page.
 * This method is similar to clicking the 'home' button in a Web browser window.
 * @return   True if the page specified was loaded. False, otherwise.
 */
public boolean home() {
    return ((Boolean)invokeProxy("home")).booleanValue();
}
/**
 * The loadUrl method opens a connection to a Web page.
 * This is the same as opening a URL with the Location field in a Web browser window.
 *
 * @param url The URL of the page to try to load.
 * @param frame The name of the HTML frame into which to load the web page specified.
 *
 * @return   True if the page specified was loaded. False, otherwise.
 *
 */
public boolean loadUrl(String url, String frame) {
    // The signature names two String parameters so the proxy chooses the overload that takes a
    // frame; their order must match the url, frame array.
    return ((Boolean)invokeProxy("loadUrl",
                    "(L.String;L.String;)",
                    new Object[] {url, frame})).booleanValue();
}
/**
 * The loadUrl method opens a connection to a Web page.
 * This is the same as opening a URL with the Location field in a Web browser window.
 *
 * @param url The URL of the page to try to load.
 *
 * @return   True if the page specified was loaded. False, otherwise.
 *
 */
public boolean loadUrl(String url) {
    // A one-String signature selects the overload without a frame.
    return ((Boolean)invokeProxy("loadUrl", "(L.String;)",
                    new Object[] {url})).booleanValue();
}
/**
 * Deletes the browser's cookies.
 */
public void deleteCookies() {
    // Passing null for both the signature and the arguments calls the proxy's no-argument form;
    // nothing is returned.
    invokeProxy("deleteCookies", null, null);
}
/**
 * Deletes the cookies of the specified domain, passing the force flag to the browser.
 */
public void deleteCookies(String domain, boolean force) {
    // The flag is boxed for the Object array, and the Z in the signature marks the second slot as
    // a boolean.
    Boolean forceParam = new Boolean(force);
    invokeProxy("deleteCookies", "(L.String;Z)", new Object[] { domain, forceParam });
}
}
