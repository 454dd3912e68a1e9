/*
 * Decides from native window class names, and from the owner and child window tree, whether a
 * window belongs to the Html domain and which Html subdomain should serve it. When no Html domain
 * is loaded yet, it loads that subdomain through a native call. Windows are tested by three
 * families of class-name checks: the IE check, the NS4 prefix check and the NS67 exact match. The
 * IE check has a special case for #32770 windows, decided by looking at the window's owner.
 * getHtmlTargetSubDomain maps a matching family to a subdomain name, and checkAndLoadHtml passes
 * that name to loadHtmlDomain. shouldHtmlDomainBeAsked separately decides whether an #32770 window
 * should be offered to the Html domain at all.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.util.regex.Regex;

/**
 * Defines helper methods to be used by nested domains, i.e. ones referencing
 * more than one domain to work properly.
 */
public class NestedDomainHelpers {
    
    /*
     * local variables
     */
    
    private static final FtDebug debug;
    /**
     * Both are compiled once in the static block; expSWT is applied to owner class names in
     * shouldHtmlDomainBeAsked.
     */
    private static Regex expNet, expSWT;


    /*
     * local methods
     */
    static {
        debug = new FtDebug("NestedDomainHelpers");
        expNet = new Regex("Windows[0-9]+\\.Forms[0-9]+\\.App[0-9]+", 1);
        expSWT = new Regex("^SWT_", 1);
        
    }

    /**
     *  @return true if it is decided that this window should belong to the html domain
     */
    public static boolean doesWindowBelongToHtmlDomain(Window window) {
        boolean result = false;
        String windowClassName = window.getWindowClassname();
        // The checks run in order and stop at the first that accepts, so the NS checks only see
        // windows the IE check rejected.
        if (doesWindowBelongToHtmlDomainIE(window, windowClassName) ||
            doesWindowBelongToHtmlDomainNS4(windowClassName) ||
            doesWindowBelongToHtmlDomainNS67(windowClassName)) {
            result = true;
        }
        return result;
    }
    
    /**
     * return true if the given window belongs to the html domain, using the current algorithm
     *  @return true if it is decided that this window should belong to the html domain
     */
    public static boolean doesWindowBelongToHtmlDomainIE(Window window, String WindowClassname) {
        boolean result = false;
        if (FtDebug.DEBUG) {
            debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: start");
            debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: classname = "+WindowClassname);
            debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: hwnd = "+window);
        }
        // The two named class names match outright. An #32770 window matches only through its
        // owner: either a depth-first search finds the server window somewhere beneath the owner,
        // or the owner itself is an IEFrame. Because && short-circuits, the owner is only fetched
        // for #32770 windows.
        if (WindowClassname.equals("Internet Explorer_TridentDlgFrame") || 
            WindowClassname.equals("Internet Explorer_Server") || 
            (WindowClassname.equals("#32770") && 
             (getInternetExplorerServer(window.getOwnerWindow()) != null || (window.getOwnerWindow() != null && isIEFrame(window.getOwnerWindow()))))) {
            result = true;
        }
        if (FtDebug.DEBUG) {
            if (result) {
                debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: true");
            }
            else {
                debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: false");
            }
        }
        return result;
    }

    /**
     *  Check to see the given window is an IEFrame.
     * @param window
     * @return true if given window is an IEFrame, false otherwise
     */
    public static boolean isIEFrame(Window window) {
        
        // Exact, case-sensitive test of the class name; the window passed in must not be null.
        if (window.getWindowClassname().equals("IEFrame")) {
            if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.isIEFrame: true");
            return true;
        }
        if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.isIEFrame: false");
        return false;
    }

    
    /**
     * return true if the given window belongs to the ns67 module, using the current algorithm
     *  @return true if it is decided that this window should belong to the html domain
     */
    public static boolean doesWindowBelongToHtmlDomainNS67(String WindowClassname) {
        boolean result = false;
        // Exact match on a single class name; no prefix or case variation is accepted.
        if (WindowClassname.equals("MozillaWindowClass")) {
            result = true;
        }
        return result;
    }
    
    /**
     * return true if the given window belongs to the ns4 module, using the current algorithm
     *  @return true if it is decided that this window should belong to the html domain
     */
    public static boolean doesWindowBelongToHtmlDomainNS4(String windowClassName) {
        boolean result = false;
        // Compares at most the first 21 characters, which makes this a prefix test. For example, a
        // 30-character name compares only its first 21 characters. A 10-character name is compared
        // whole, cannot equal the 21-character literal, and returns false without substring
        // throwing.
        int compareTo = windowClassName.length();
        if (compareTo >= 21) {
            compareTo = 21;
        }
        if (windowClassName.substring(0, compareTo).equals("Afx:400000:b:10011:6:")) {
            result = true;
        }
        return result;
    }    

    /**
     * do a depth-first search to find the Internet Explorer Server
     *  @return the Window object representing the Internet Explorer Server
     */
    public static Window getInternetExplorerServer(Window parentWindow) {
        if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.getInternetExplorerServer: start");
        // A pre-order depth-first search: each child is tested before its own subtree is searched,
        // and the first matching window in that order is returned. A null parent returns null at
        // once.
        if (parentWindow != null) {
            Window [] children = parentWindow.enumChildWindows();
            int i;
            String childClassname;
            if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.getInternetExplorerServer: parentWindow.class = "+parentWindow.getWindowClassname());
            for (i = 0; i < children.length; i++) {
                childClassname = children[i].getWindowClassname();
                if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.getInternetExplorerServer: child.class = "+childClassname);
                // A child with a null class name is not a match, but its subtree is still
                // searched.
                if (childClassname != null && childClassname.equals("Internet Explorer_Server")) {
                    if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.getInternetExplorerServer: found Internet Explorer_Server");
                    return children[i];
                }
                else {
                    // The recursion goes as deep as the window tree under parentWindow.
                    Window grandChild = getInternetExplorerServer(children[i]);
                    if (grandChild != null) {
                        return grandChild;
                    }
                }
            }
        }
        if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.getInternetExplorerServer: returning null");
        return null;
    }
    
    /**
     * detects whether the given Window should ask the HtmlTestDomainImplementation
     * for help or not
     *  @return true if asking the HtmlTestDomainImplementation is appropriate
     */
    public static boolean shouldHtmlDomainBeAsked(Window hwnd) {
        if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.shouldHtmlDomainBeAsked: start");
        // Starts as true, so the answer is true for any window that is not #32770, has no owner,
        // has an owner with a null class name, or has an owner with no server window beneath it.
        boolean result = true;
        
        if (hwnd.getWindowClassname().equals("#32770")) {
            Window parentWindow = hwnd.getOwnerWindow();
            if (parentWindow != null) {
                String parentClassname = parentWindow.getWindowClassname();
                if (parentClassname != null) {
                    if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.shouldHtmlDomainBeAsked: ownerClassname = "+parentClassname);
                    // Worked out before the search because an owner whose class name matches the
                    // SWT_ pattern keeps the Html domain asked even when an embedded server is
                    // found.
                    boolean isSWTHandledByHtmlDomain = expSWT.matches(parentClassname);
                    Window ieWindow = getInternetExplorerServer(parentWindow);
                    if (ieWindow != null) {
                        if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.shouldHtmlDomainBeAsked: parent - ieWindow != null");
                        String iewindowClassname;
                        // Walks up from the found server window to the nearest ancestor whose
                        // class is Shell Embedding, skipping ancestors with null class names. If
                        // the top of the tree is reached first, the loop ends with ieWindow null.
                        do {
                            ieWindow = ieWindow.getParentWindow();
                            if (ieWindow == null) {
                                break;
                            }
                            iewindowClassname = ieWindow.getWindowClassname();
                        }
                        while (iewindowClassname == null || !iewindowClassname.equals("Shell Embedding")) ;

                        // only a server embedded in a "Shell Embedding" window is considered
                        if (ieWindow != null && !isSWTHandledByHtmlDomain) {
                            // Only an embedded server together with a non-SWT owner turns the
                            // answer to false.
                            result = false;
                        }
                    }
                }
            }
        }
        if (FtDebug.DEBUG) debug.verbose("NestedDomainHelpers.shouldHtmlDomainBeAsked: returning " + result);
        return result;
    }

    /**
     * Loads the html domain for the given window if the window belongs to it
     * and the html domain has not been loaded yet.
     *  @param window  The window in question.
     */
    public static void checkAndLoadHtml(Window window) {
        // A null subdomain means the window fits no loadable Html family, and nothing is done.
        String subdomain = getHtmlTargetSubDomain(window);
        if (subdomain != null) {
            // Loading is attempted only when a test context is running and no implementation named
            // Html is found in it.
            TestContext tc = TestContext.getRunningTestContext();
            if (tc != null) {
                TestDomainImplementation td = tc.findDomainImplementation("Html");
                if (td == null) {
                    // The native loader takes the window handle and subdomain name and returns a
                    // handle, with 0 meaning nothing was loaded. The created
                    // HtmlTestDomainImplementation is not kept by this method.
                    long handle = loadHtmlDomain(window.getHandle(), subdomain);
                    if (handle != 0) {
                        new HtmlTestDomainImplementation(handle);
                    }
                }
            }
        }
    }

    /**
     * 
     * 
     *  @return the csDomainName of the HTMLTestDomain implementation for Internet Explorer
     */
    public static String getIEHtmlDomainName() {
        // These subdomain names are what the native loader receives; getHtmlTargetSubDomain
        // chooses only the IE and NS4 names.
        return "rtxIEDomain";
    }

    /**
     * 
     * 
     *  @return the csDomainName of the HTMLTestDomain implementation for Netscape 6.2
     */
    public static String getNS62HtmlDomainName() {
        return "rtxnsdomain62";
    }


    /**
     * 
     * 
     *  @return the csDomainName of the HTMLTestDomain implementation for Netscape 7.0
     */
    public static String getNS70HtmlDomainName() {
        return "rtxnsdomain70";
    }


    /**
     * 
     * 
     *  @return the csDomainName of the HTMLTestDomain implementation for Netscape 7.1
     */
    public static String getNS71HtmlDomainName() {
        return "rtxnsdomain71";
    }

    /**
     * 
     * 
     *  @return the csDomainName of the HTMLTestDomain implementation for Mozilla 1.5
     */
    public static String getMozilla15HtmlDomainName() {
        return "rtxmozdomain15";
    }

    /**
     * 
     * 
     *  @return the csDomainName of the HTMLTestDomain implementation for Mozilla 1.6
     */
    public static String getMozilla16HtmlDomainName() {
        return "rtxmozdomain16";
    }

    /**
     * 
     * 
     *  @return the csDomainName of the HTMLTestDomain implementation for Netscape 4
     */
    public static String getNS4HtmlDomainName() {
        return "rtxNS4Domain";
    }

    /**
     * decide which version of the html domain to load for the given window
     *  @return the full name of the detail domain
     */
    public static String getHtmlTargetSubDomain(Window window) {
        String result = null;
        String WindowClassname = window.getWindowClassname();
        // The checks run in the same order as in doesWindowBelongToHtmlDomain, so the first family
        // that accepts the window decides the subdomain.
        if (doesWindowBelongToHtmlDomainIE(window, WindowClassname)) {
            result = getIEHtmlDomainName();
        }
        else if (doesWindowBelongToHtmlDomainNS4(WindowClassname)) {
            result = getNS4HtmlDomainName();
        }
        else if (doesWindowBelongToHtmlDomainNS67(WindowClassname)) {
        }
        return result;
    }

    /**
     * Implemented natively; the Java side treats a returned 0 as nothing loaded.
     */
    private static native long loadHtmlDomain(long handle, String subdomain);    
}
