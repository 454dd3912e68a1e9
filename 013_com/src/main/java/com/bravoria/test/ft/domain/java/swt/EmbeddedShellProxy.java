/*
 * Handles an SWT control that hosts a native embedded window, such as an Internet Explorer
 * browser. It searches the native window tree under the control's handle for a window of class
 * "Shell Embedding". If that window contains an Internet Explorer server, the HTML domain is
 * loaded and a transient cross-domain reference targeting Html is built. That reference replaces
 * the normal result of both getChildren and getChildAtPoint. Without one, the ControlProxy
 * behavior is used. The search is repeated on every call, and nothing is cached.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.NestedDomainHelpers;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestObjectRole;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Enumeration;

public class EmbeddedShellProxy extends ControlProxy {
	
	private static FtDebug debug = new FtDebug("proxy");

	public EmbeddedShellProxy(Object obj) {
		super(obj);
	}

  public String getRole() {
		// Determine the role of this embedded shell. if it contains an embedded Internet Explorer server then return as a BROWSER
		if (NestedDomainHelpers.getInternetExplorerServer(new Window(getHandle())) != null) {
			return "Browser";
		}
  		return TestObjectRole.ROLE_GENERIC;
	}
  
    public Object getChildAtPoint(Point screenLocation) {
    	
    	/*
    	 Get the Shell Embedding window.
    	 */
  		if (FtDebug.DEBUG) debug.debug("**********HWND =  " + getHandle());
    	ProxyTestObject theChild = null;
		Window shellEmbeddingWindow = getShellEmbeddingWindow(new Window(getHandle()));
		if (FtDebug.DEBUG && shellEmbeddingWindow != null) debug.debug("Shell Window: " + shellEmbeddingWindow.getHandle());
		ProxyTestObject shellChild = getTargetDomainDescribedObject(shellEmbeddingWindow);
		if (shellChild == null)
    		theChild = (ProxyTestObject) super.getChildAtPoint(screenLocation);
    	else
    		theChild = shellChild;
    	return theChild;
    }


    public ProxyTestObject[] getChildren() {
    	
     	// The one-slot array is kept only when a cross-domain child exists. Otherwise it is
     	// replaced by the superclass's array.
     	ProxyTestObject[] children = new ProxyTestObject[1];
    	/*
    	 Get the Shell Embedding window.
    	 */
  		if (FtDebug.DEBUG) debug.debug("**********HWND =  " + getHandle());
  		Window shellEmbeddingWindow = getShellEmbeddingWindow(new Window(getHandle()));
		if (FtDebug.DEBUG && shellEmbeddingWindow != null) debug.debug("Shell Window: " + shellEmbeddingWindow.getHandle());
		ProxyTestObject shellChild = getTargetDomainDescribedObject(shellEmbeddingWindow);
    	if (shellChild == null)
    		children = super.getChildren();
    	else
    		children[0] = shellChild;
    	return children;
    }
    

    public Enumeration getImmediateChildren() {
    	return new EmbeddedShellChildEnumerator(getChildren());
    }
    

    /**
     * Walks a fixed array of child proxies. A null array behaves as empty, and nextElement returns
     * null at the end instead of throwing.
     */
    protected class EmbeddedShellChildEnumerator implements Enumeration {
    	
    	private ProxyTestObject[] children = null;
    	private int next = 0;
    	
    	public EmbeddedShellChildEnumerator(ProxyTestObject[] children) {
    		this.children = children;
    	}
    	
		public boolean hasMoreElements() {
			if (children != null) {
				if ( next < children.length) {
					return true;
				}
			}
			return false;
		}

		public Object nextElement() {

			if (!hasMoreElements())
				return null;
    		return children[next++];
		}
    	
    }

    
    /**
     * Depth-first search in pre-order. Each child's class name is tested before its own subtree is
     * searched, and the first exact "Shell Embedding" match ends the whole search.
     */
    private Window getShellEmbeddingWindow(Window parentWnd) {

		Window[] childWins;
		Window shellWindow = null;
		if (parentWnd != null) {
			childWins = parentWnd.enumChildWindows();
			for (int i=0; (i < childWins.length); ) {
				String className = childWins[i].getWindowClassname();
				if (className != null && className.equals("Shell Embedding")) {
					shellWindow = childWins[i];
					break;
				}
				else {
					Window shellW = getShellEmbeddingWindow(childWins[i]);
					if (shellW != null) {
						shellWindow = shellW;
						break;
					}
				}
				i++;
				
			}
		}
		return shellWindow;
    }
    
	private ProxyTestObject getTargetDomainDescribedObject(Window shellEmbedWnd) {
		DescribedObjectReference describedObject = null;
		Window docWindow = null;
		Window server = null;
		// When no Internet Explorer server is found, the result stays null, which makes the
		// callers fall back to the superclass children.
		if ((server = NestedDomainHelpers.getInternetExplorerServer(shellEmbedWnd)) != null) {
			// The HTML support is checked and loaded before the sub-domain name is queried from
			// the server window.
			NestedDomainHelpers.checkAndLoadHtml(server);
			String nestedDomainName = NestedDomainHelpers.getHtmlTargetSubDomain(server);
			describedObject = new DescribedObjectReference("CrossDomainContainer");
			describedObject.setProperty(".targetDomain", "Html");
			// The reference records the embedding window's handle, process id and thread id, along
			// with the target domain and sub-domain.
			describedObject.setProperty(".window", new Long(shellEmbedWnd.getHandle()));
			describedObject.setProperty(".pid", new Integer(shellEmbedWnd.getPid()));
			describedObject.setProperty(".tid", new Integer(shellEmbedWnd.getTid()));
			describedObject.setProperty("BROWSER", new Long(1));
			describedObject.setProperty(".targetSubDomain", nestedDomainName);
			// Registered transiently before it is returned as a child.
			describedObject.registerTransiently();
		}
		return describedObject;
	}
}
