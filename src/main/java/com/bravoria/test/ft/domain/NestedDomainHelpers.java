/*
 * Decides from native window classnames whether a window belongs to a browser the HTML domain
 * handles, and loads that domain when needed. doesWindowBelongToHtmlDomain ORs four classname
 * tests. A dialog counts when its owner is an IEFrame or contains, at any depth, the server window
 * found by the recursive getInternetExplorerServer. shouldHtmlDomainBeAsked uses the same search
 * to turn away dialogs whose browser is embedded in a non-SWT shell. checkAndLoadHtml maps a
 * window to a target sub-domain and calls the native loader only when no "Html" implementation is
 * registered yet.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.java.Java2TestDomainImplementation;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.util.regex.Regex;

/**
 * Serves as a central point for functionality needed by nested GUI domains.
 * The logic here recognizes whether a window handle belongs to a browser
 * window.
 */
public class NestedDomainHelpers {
	
	private static final FtDebug debug = new FtDebug("NestedDomainHelpers");
	/**
	 * Anchored pattern for owner classnames that begin with "SWT_", used by
	 * shouldHtmlDomainBeAsked.
	 */
	private static Regex expSWT = new Regex("^SWT_", 1);
	
	public static boolean doesWindowBelongToHtmlDomain(Window hwnd){
		String classname = hwnd.getWindowClassname();
		// The tests run in order and stop at the first match; only the first needs the window
		// itself, the rest look at the classname alone, and a null classname throws
		// NullPointerException in the first test.
		if ((NestedDomainHelpers.doesWindowBelongToHtmlDomainIE(hwnd, classname)==true) ||
		    (NestedDomainHelpers.doesWindowBelongToHtmlDomainNS4(classname)==true) ||
		    (NestedDomainHelpers.doesWindowBelongToHtmlDomainNS67(classname)==true) || 
		    (NestedDomainHelpers.doesWindowBelongToHtmlDomainFF15(classname)==true)     
		    ){
		    return true;
		}
		return false;
	}
	
	public static boolean doesWindowBelongToHtmlDomainIE(Window hwnd, String classname){

		if (FtDebug.DEBUG){
			debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: start");
			debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: classname = " + classname);
			debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: hwnd = "+hwnd);
		}

		//IE
		if (classname.equals("Internet Explorer_TridentDlgFrame") ||
			classname.equals("Internet Explorer_Server")){
			if (FtDebug.DEBUG)
				debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: true");
			// Direct match on the two browser server classnames, with no look at the owner.
			return true;
		}
		
		//dialog IE
		if (classname.equals("#32770") && 
				(	NestedDomainHelpers.getInternetExplorerServer(hwnd.getOwnerWindow())!=null || 
					isIEFrame(hwnd.getOwnerWindow())==true)
		   ){
							if (FtDebug.DEBUG)
								debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: true");
							return true;
		}

		// Reached when the classname is neither a server classname nor a "#32770" window whose
		// owner is an IEFrame or contains the server window; a null owner fails both owner checks,
		// because each accepts null.
		if (FtDebug.DEBUG)
			debug.verbose("NestedDomainHelpers.doesWindowBelongToHtmlDomainIE: false");
		return false;
	}

	public static boolean isIEFrame(Window hwnd){
		// A missing window yields a null classname, and the literal-first equals then returns
		// false instead of throwing.
		String classname = hwnd != null ? hwnd.getWindowClassname() : null;
		if ("IEFrame".equals(classname)){
			if (FtDebug.DEBUG)
				debug.verbose("NestedDomainHelpers.isIEFrame: true");
			return true;
		}
		if (FtDebug.DEBUG)
			debug.verbose("NestedDomainHelpers.isIEFrame: false");
		return false;
	}
	
	public static boolean doesWindowBelongToHtmlDomainFF15(String classname){

		//FF 1.5
		if(classname.equals("MozillaUIWindowClass"))
			return true;

		return false;
	}
	
	public static boolean doesWindowBelongToHtmlDomainNS67(String classname)
	{
		//NS 6 and 7
		if(classname.equals("MozillaWindowClass"))
			return true;
		
		return false;
	}
	
	public static boolean doesWindowBelongToHtmlDomainNS4(String classname){
		//NS 4.7
		int length = classname.length();
		// Caps the prefix length at 21 so substring never runs past the end; a shorter classname
		// is compared whole, e.g. a 10-character name stays 10 characters and cannot equal the
		// 21-character literal.
		if(length >= 21){
			length = 21;
		}

		String subString = classname.substring(0, length);
		if(subString.equals("Afx:400000:b:10011:6:")){
			return true;
		}

		return false;
	}

	/**
	 * Depth-first search: each child is checked for the server classname and, failing that,
	 * searched recursively before its next sibling, so the first match in that order wins. Returns
	 * null for a null parent or when no descendant matches, and children with null classnames are
	 * still descended into.
	 */
	public static Window getInternetExplorerServer(Window parentWindow){
		if (FtDebug.DEBUG)
			debug.verbose("NestedDomainHelpers.getInternetExplorerServer: start");

		if (parentWindow!=null){
			Window[] children = parentWindow.enumChildWindows();
			if (FtDebug.DEBUG)
				debug.verbose("NestedDomainHelpers.getInternetExplorerServer: parentWindow.class = "+parentWindow.getWindowClassname());
			for(int iChild=0; iChild<children.length; iChild++){
				String classname = children[iChild].getWindowClassname();
				if (FtDebug.DEBUG)
					debug.verbose("NestedDomainHelpers.getInternetExplorerServer: child.class = "+classname);
				if ((classname!=null) && (classname.equals("Internet Explorer_Server"))){
					if (FtDebug.DEBUG)
						debug.verbose("NestedDomainHelpers.getInternetExplorerServer: found Internet Explorer_Server");
					return children[iChild];
				}
				Window IEExplorerWin = NestedDomainHelpers.getInternetExplorerServer(children[iChild]);
				if (IEExplorerWin != null){
					return IEExplorerWin;
				}
			}
		}
		if (FtDebug.DEBUG)
			debug.verbose("NestedDomainHelpers.getInternetExplorerServer: returning null");
		return null;
	}

	
	/**
	 * Returns true for every window except a "#32770" dialog whose owner has a classname and
	 * contains the server window, where that server window has a SHELL_EMBEDDING ancestor and the
	 * owner's classname does not match the SWT pattern.
	 */
	public static boolean shouldHtmlDomainBeAsked(Window win) {

		if (FtDebug.DEBUG)
			debug.verbose("NestedDomainHelpers.shouldHtmlDomainBeAsked: start");
		
		String classname = win.getWindowClassname();
		if(classname.equals("#32770") == true)
		{
			Window owner = win.getOwnerWindow();
			if(owner != null){
				String ownerClassname = owner.getWindowClassname();
				if(ownerClassname != null){

					if (FtDebug.DEBUG)
					debug.verbose("NestedDomainHelpers.shouldHtmlDomainBeAsked: ownerClassname = "+ownerClassname);
					
					//an SWT owner is not treated as an embedded browser
					boolean isSWT = false;
					isSWT = expSWT.matches(ownerClassname);
					
					Window parent, ieWindow;
					ieWindow = NestedDomainHelpers.getInternetExplorerServer(owner);
					parent = ieWindow;
					boolean embeddedIE = false;
					if(parent!=null){
						if (FtDebug.DEBUG)
						debug.verbose("NestedDomainHelpers.shouldHtmlDomainBeAsked: parent - ieWindow != null");
						// Walks up from the server window until getParentWindow returns null; the
						// first SHELL_EMBEDDING ancestor ends the walk and marks the browser as
						// embedded only for a non-SWT owner. For example, an SWT owner with such
						// an ancestor leaves embeddedIE false, so the dialog is still offered to
						// the HTML domain.
						while((parent = parent.getParentWindow())!=null){
							String checkClass = parent.getWindowClassname();
							if((checkClass != null) && (checkClass.equals(Java2TestDomainImplementation.SHELL_EMBEDDING))){
								if(isSWT==false){
								embeddedIE = true;
								}
								break;
							}
						}
					}
					if (FtDebug.DEBUG)
						debug.verbose("NestedDomainHelpers.shouldHtmlDomainBeAsked: returning "+(!embeddedIE));

					return !embeddedIE; // only return true if NOT an embedded browser
				}
			}
		}

		if (FtDebug.DEBUG)
			debug.verbose("NestedDomainHelpers.shouldHtmlDomainBeAsked: returning true");
		
		return true;
	}
	
	/**
     * Loads the HTML domain for the window if the window belongs to a browser
     * and the HTML domain is not loaded yet.
     */
	public static void checkAndLoadHtml(Window window) {
		// A null target means the window is not a recognized browser window, so nothing is loaded.
		String target = NestedDomainHelpers.getHtmlTargetSubDomain(window);
		
		if (target != null) {
			TestContext tc = TestContext.getRunningTestContext();
			if (tc != null) {
				if (tc.findDomainImplementation("Html") == null) {
					// The native loader returns a handle, and 0 is treated as no domain; a nonzero
					// handle goes to a new HtmlTestDomainImplementation, which this method does
					// not keep.
					long domain = NestedDomainHelpers.loadHtmlDomain(window.getHandle(), target);
					if(domain != 0){
						new HtmlTestDomainImplementation(domain);
					}
				}
			}
		}
	}
	
	/**
	 * Sub-domain names for the native loader; getHtmlTargetSubDomain returns only the IE and NS4
	 * names.
	 */
	public static String getIEHtmlDomainName() { return "rtxIEDomain";}
	public static String getNS62HtmlDomainName() { return "rtxnsdomain62";}
	public static String getNS70HtmlDomainName() { return "rtxnsdomain70"; }
	public static String getNS71HtmlDomainName() { return "rtxnsdomain71"; }
	public static String getFF15HtmlDomainName() { return "rtxffdomain15"; }
	public static String getMozilla15HtmlDomainName() { return "rtxmozdomain15"; }
	public static String getMozilla16HtmlDomainName() { return "rtxmozdomain16"; }
	public static String getNS4HtmlDomainName(){return "rtxNS4Domain";}
	
	/**
	 * Checks the IE rules first and then the NS4 prefix, returning the matching sub-domain name;
	 * any other classname yields null, which checkAndLoadHtml treats as not a browser.
	 */
	public static String getHtmlTargetSubDomain(Window hwnd){

		String classname = hwnd.getWindowClassname();

		if(NestedDomainHelpers.doesWindowBelongToHtmlDomainIE(hwnd, classname) == true)
		{
			return NestedDomainHelpers.getIEHtmlDomainName();
		}
		if(NestedDomainHelpers.doesWindowBelongToHtmlDomainNS4(classname))
		{
			return NestedDomainHelpers.getNS4HtmlDomainName();
		}
		if(doesWindowBelongToHtmlDomainNS67(classname))
		{
			
		}
		return null;

	}
	
	/**
	 * Native method: its library must be loaded before checkAndLoadHtml reaches this call, or it
	 * throws UnsatisfiedLinkError.
	 */
	private static native long loadHtmlDomain(long windowHandle, String targetSubDomain);
}
