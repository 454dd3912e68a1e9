/*
 * Proxy for an applet viewer frame that puts a wrapper proxy between the frame and each Panel
 * child so the applet inside can be located. Both child enumerations yield these wrappers for
 * Panel children and ordinary child proxies for everything else. The wrapper reports no children
 * to the hierarchy, but it still inspects its real children to find the AppletProxy.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.INestedDomain;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.IAppletViewer;
import com.bravoria.test.ft.domain.java.IMenuBarHost;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.sys.RegisteredObject;
import com.bravoria.test.ft.sys.graphical.Window;

import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements a proxy for an AWT AppletViewer object.
 *
 * Panel children of the AppletViewer are wrapped in an
 * AppletWrapperProxy, through which the Applet child is found.
 */
    public class AppletViewerProxy
    extends FrameProxy
	implements IAppletViewer, ITopWindow, IMenuBarHost
    {
	public AppletViewerProxy(Object theTestObject) {
	    super(theTestObject);
	}

	
	/**
	 * Returns the applet proxy from the first wrapper child, or null when there is no wrapper or
	 * that wrapper holds no applet.
	 */
	public ProxyTestObject getAppletChild() {
	    ProxyTestObject[] children = getChildren();
	    int size = (children != null) ? children.length : 0;
	    for (int i=0 ; i<size ; i++) {
		if (children[i] instanceof AppletWrapperProxy) {
		    return ((AppletWrapperProxy)children[i]).getAppletProxy();
		}
	    }
	    return null;
	}
	
	
	
	public Enumeration getChildrenEnumeration() {
	    // A ClassCastException from getAllChildren yields an empty enumeration instead of
	    // propagating.
	    try 	{
		return new AppletViewerChildEnumerator(getAllChildren());
	    } catch(ClassCastException e) {
		return new AppletViewerChildEnumerator(null);
	    }
	}
	
	
	
	/**
	 * Behaves exactly like getChildrenEnumeration.
	 */
	public Enumeration getImmediateChildren() {
	    try 	{
		return new AppletViewerChildEnumerator(getAllChildren());
	    } catch(ClassCastException e) {
		return new AppletViewerChildEnumerator(null);
	    }
	}
	
	
	
	protected class AppletViewerChildEnumerator
	    implements Enumeration
	{
	    private Vector children = null;
	    private boolean hasChildren = false;
	    private int next = 0;
	    
	    
	    
	    /**
	     * Copies the array into a vector; a null array gives an enumerator that is exhausted from
	     * the start.
	     */
	    public AppletViewerChildEnumerator(Object[] _children) {
		children = new Vector(20);
		hasChildren = _children != null;
		int length = hasChildren ? _children.length : 0;
		for (int i=0 ; i<length ; i++) {
		    children.addElement(_children[i]);
		}
	    }
	    
	    
	    
	    public boolean hasMoreElements() {
		return hasChildren && next < children.size();
	    }
	    
	    
	    
	    /**
	     * Returns null once exhausted rather than throwing.
	     */
	    public Object nextElement() {
		if (!hasMoreElements()) {
		    return null;
		}

		Object child = children.elementAt(next++);
		if (child instanceof Panel) {
		    ProxyTestObject proxy = ProxyClassMap.getRegisteredProxy(child);
		    if (proxy != null) {
			return proxy;
		    }
		    Object wrapper = new AppletWrapperProxy(child);
		    ((RegisteredObject)wrapper).registerTransiently();
		    return (AppletWrapperProxy)wrapper;
		} else {
		    return getChildProxy(child, AppletViewerProxy.this);
		}
	    }
	    
	}
	
	
	
	
	/**
	 * This class is a wrapper for a Panel.  Its only purpose
	 * is to be able to find the Applet.
	 */
	protected static class AppletWrapperProxy
	    extends ComponentProxy
	    implements INestedDomain
	{
	    public AppletWrapperProxy(Object component) {
		super(component);
	    }
	    
	    /**
	     * The wrapper reports its own screen rectangle as its top-level window rectangle.
	     */
	    public java.awt.Rectangle getTopLevelWindowRectangle() {
		return getScreenRectangle();
	    }

	    /**
	     * Returns the handle of the first window at the wrapper's rectangle, or 0 when none is
	     * found or the lookup throws.
	     */
	    public long getTopLevelWindowHandle() {
	      try {
	        Window[] wins = Window.windowsAtRectangle(getScreenRectangle());
	        if (wins != null && wins.length > 0) {
	          return wins[0].getHandle();
	        }
	      } catch (Throwable e) {
	      	JavaProxy.debug.stackTrace("AppletWrapperProxy.getTopLevelWindowHandle", e, 1);
	      }
	      return 0;
	    }

	    public ProxyTestObject getAppletProxy() {
		// Must call super.getChildren, because this class overrides getChildren to return null.
		ProxyTestObject[] children = super.getChildren();
		int size = (children != null) ? children.length : 0;
		for (int i=0 ; i<size ; i++) {
		    if (children[i] instanceof AppletProxy) {
			return children[i];
		    }
		}
		return null;
	    }

	    public boolean shouldBeMapped() {
		return true;
	    }
	    
	    /**
	     * Returning null here and in the next two methods hides the Panel's contents from child
	     * listing and point lookups; only getAppletProxy looks past the wrapper.
	     */
	    public ProxyTestObject[] getChildren() {
		return null;
	    }
	    public ProxyTestObject[] getMappableChildren() {
		return null;
	    }
	    public Object getChildAtPoint(Point screenPoint) {
		return null;
	    }
	    
	}

	
    }
