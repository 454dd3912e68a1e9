package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.sys.graphical.Screen;

/**
 * Represents a test object for an html browser.
 * <p>
 * Browser window test objects have many things in common with other window test objects. For example a browser can be
 * moved and resized. It may be basically an html window. However, it also contains other Html based 
 * object types such as html pages and documents. This test object will allow the performance of standard window 
 * actions as well as navigation of the document structure in order to determine what objects are available. 
 * Generally this will be performed using VP methodology such as 
 * <pre>
 * Object obj = someBrowser.find(.find descriptor);
 * </pre> 
 *
 * @see WinTestObject
 * @see GuiTestObject
 * @see ITopWindow
 * @see IWindow
 * @see IGraphical
 */
public class BrowserTestObject extends TopLevelTestObject implements IBrowserObject
{
    /**
     * Proxy method name shared by both deleteCookies overloads and the log entry.
     */
    private static final String DELETE_COOKIES= "deleteCookies";
    /**
     * Assigned only when enhanced logging is on, and kept between calls.
     */
    ILog  log;

    public BrowserTestObject(SpyMappedTestObject testobj)
    {
        super(testobj);
    }

    public BrowserTestObject(SpyMappedTestObject testobj, TestObject parentTestObject)
    {
        super(testobj, parentTestObject);
    }

    public BrowserTestObject(SpyMappedTestObject testobj, TestObject parentTestObject, long flags)
    {
        super(testobj, parentTestObject, flags);
    }

    public BrowserTestObject(TestObjectReference testobj)
    {
        super(testobj);
    }

    public BrowserTestObject(TestObject topObject)
    {
        super(topObject);
    }

    /**
     * Pretend to click the "back" (go to the previous web page) button in a frame or window.
     * @return <code>true</code> if the method is successful, <code>false</code> otherwise.

     */
    public boolean back()
    {
        // The proxy must answer with a Boolean; a null reply fails on unboxing.
        Object retVal= invokeProxy("back");
        return ((Boolean) retVal).booleanValue();
    }

    /**
     * Pretend to click the "forward" (go to the next web page) button in a frame or window.
     * @return <code>true</code> if the method is successful, <code>false</code> otherwise.

     */
    public boolean forward()
    {
        Object retVal= invokeProxy("forward");
        return ((Boolean) retVal).booleanValue();
    }

    /**
     * Pretend to click the "home" (go to the default web page set by the browser user) button in a frame or window. 
     * @return <code>true</code> if the method is successful, <code>false</code> otherwise.

     */
    public boolean home()
    {
        Object retVal= invokeProxy("home");
        return ((Boolean) retVal).booleanValue();
    }

    /**
     * Pretend to click the "go" button on a frame or window and load the Web page specified by the URL into the current (existing) window.
     * @param url - specifies the name of a web page file to load into the current window. The location or URL of the web page can be 
     * specified as an absolute address or a relative address, and:
     * <ul>
     * <li> Can be a remote web page or a local file.
     * <li> Must include the .htm or .html extension.
     * <li> Must begin with either "http://" to represent the desired web page, or "file:\\\" to represent the file folder for the web page.
     * 			  Quotation marks around the web page name are required.
     * </ul>
     * @param target - specifies the name of the window to load the web page file to. 
     * @return <code>true</code> if the method is successful, <code>false</code> otherwise.

     */
    public boolean loadUrl(String url, String target)
    {
        boolean retVal= false;
        Object[] obj= { url, target };
        // The signature string selects the two-string proxy overload; its order must match the
        // argument array.
        Object ret= invokeProxy("loadUrl", "(L.String;L.String;)", obj);
        retVal= ((Boolean) ret).booleanValue();
        return retVal;
    }

    /**
     * Pretend to click the "go" button on a frame or window and load the Web page specified by the URL into the current (existing) window.
     * @param url - specifies the name of a web page file to load into the current window. The location or URL of the web page can be 
     * specified as an absolute address or a relative address, and:
     * <ul>
     * <li> Can be a remote web page or a local file.
     * <li> Must include the .htm or .html extension.
     * <li> Must begin with either "http://" to represent the desired web page, or "file:\\\" to represent the file folder for the web page.
     * 			  Quotation marks around the web page name are required.
     * </ul>
     * @return <code>true</code> if the method is successful, <code>false</code> otherwise.

     */
    public boolean loadUrl(String url)
    {
        boolean retVal= false;
        Object[] obj= { url };
        // Selects the single-string proxy overload, which is distinct from the two-argument one.
        Object ret= invokeProxy("loadUrl", "(L.String;)", obj);
        retVal= ((Boolean) ret).booleanValue();
        return retVal;
    }

    /**
     * Deletes the cookies for the current web site.
     * <p>
     * The no-arguments version of this method deletes all of the current cookies.
     * The version that takes arguments deletes only those cookies that contain 
     * a string that you provide (all cookies, those for a specific domain, 
     * those with a particular path, and so on).
     *
     * <p>
     * This method operates only on test objects that represent Netscape or 
     * Internet Explorer browsers. Calling this method on any other object 
     * type causes an exception to be thrown.
     *
     * @see #deleteCookies(String, boolean)
     */
    public void deleteCookies()
    {
        Object retVal= null;
        // result code written to the log: 2 when the call returns, 0 when it throws
        int resultCode= 2;
        try
        {
            // Only this overload writes a log entry; the filtered overload below does not.
            retVal= invokeProxy(BrowserTestObject.DELETE_COOKIES, null, null);
        }
        catch (RuntimeException rte)
        {
            resultCode= 0;
            throw rte; //rethrow the same exception
        }
        finally
        {
            // Runs whether the call returned or threw, so a failed delete is still logged with
            // result code 0.
            generateCreateAssignActionMessageLog(BrowserTestObject.DELETE_COOKIES, retVal, resultCode);
        }
    }

    /**
     * Writes an assign-action entry only when enhanced logging is enabled (the default) and a log
     * exists.
     */
    private void generateCreateAssignActionMessageLog(String methodName, Object retVal, int resultCode)
    {
        String nameInScript= "";
        String testObjectRole= "";
        boolean xmllogEnhancedflag= false;
        // Name, role and log are looked up only when enhanced logging is on, to avoid extra proxy
        // calls otherwise.
        if ((FtInstallOptions.getBooleanOption("rational.test.ft.log.enhanced", true)) == true)
        {
            // if the log is Enhanced logging then var XMLLogEnhancedflag flag set to true
            xmllogEnhancedflag= true; // if the log is Enhanced logging then var XMLLogEnhancedflag flag set to true
            nameInScript= getControlsNameInScript();
            testObjectRole= getTestObjectRole();
            log= getLog();
        }

        // With no top-level script running, the log is null and nothing is written.
        if (xmllogEnhancedflag && (log != null))
        { // inturn this flag is used to generate/call if log is enhanced
            log.writeGUIAction(log.createAssignActionMessage(resultCode, methodName, null, null, testObjectRole,
                                                             nameInScript, retVal, null));
        }
    }

    private ILog getLog()
    {
        // Outside a running script there is no script log to write to.
        if (RationalTestScript.getTopScript() != null)
        {
            return rational_ft_impl.getLog();
        }
        else
        {
            return null;
        }
    }

    private String getTestObjectRole()
    {
        // Mapped objects read the role from the object map; unmapped ones ask the proxy.
        return (isMappedObject()) ? (String)(getPropertyFromMap("#role"))
                : (String) this.invokeProxy("getRole");
    }

    private String getControlsNameInScript()
    {
        // Mapped objects use their script name; unmapped ones fall back to the proxy's descriptive
        // name.
        return (isMappedObject()) ? getNameInScript()
                : (String) this.invokeProxy("getDescriptiveName");
    }

    /**
     * Deletes the cookies for the current web site that contain the string that you specify.
     * <p>
     * This method operates only on test objects that represent Netscape or 
     * Internet Explorer browsers. Calling this method on any other object 
     * type causes an exception to be thrown.
     *
     * @param domainOrUrl Identifies which cookies to delete. You specify a 
     * string to match against the Web site that created the cookie. 
     * Tested items containing the string are deleted, while all other cookies 
     * remain. You can use this value to delete cookies for the entire domain 
     * of a URL, or for a specific directory path on that domain. You can use 
     * either a URL or just a domain.
     * 
     * @param caseSensitive If <code>true</code>, only match cookies that contain 
     * the correct case. If <code>false</code>, match all cookies whose names are
     * identical when both are mapped to lowercase or uppercase.
     */

    public void deleteCookies(String domainOrUrl, boolean caseSensitive)
    {
        // Boxed to match the "Z" entry in the signature string.
        Boolean bb= new Boolean(caseSensitive);
        Object[] obj= { domainOrUrl, bb };
        invokeProxy(BrowserTestObject.DELETE_COOKIES, "(L.String;Z)", obj);
    }

    @Override
    public void inputChars(String keys)
    {
        // In protected mode the characters go through the system screen instead of the proxy, so
        // the superclass null check is not applied on this path. The option is off by default.
        if (FtInstallOptions.getBooleanOption("com.ibm.rational.ft.domain.html.protectedmode", false))
        {
            Screen.get().inputChars(keys);
        }
        else
        {
            super.inputChars(keys);
        }
    }

    @Override
    public void inputKeys(String keys)
    {
        // Same protected-mode switch as inputChars; only the proxy path rejects null.
        if (FtInstallOptions.getBooleanOption("com.ibm.rational.ft.domain.html.protectedmode", false))
        {
            Screen.get().inputKeys(keys);
        }
        else
        {
            super.inputKeys(keys);
        }
    }
}
