/*
 * Models an applet viewer frame. Its child enumeration turns each Panel child into an
 * AppletWrapperProxy, a nested-domain node that stands in for the embedded applet and hides its
 * own children from mapping. Other children are converted through getChildProxy. getAppletChild
 * finds the first wrapper among getChildren() and asks it for the AppletProxy it contains, which
 * the wrapper finds through the inherited, unhidden child list.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.INestedDomain;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.IAppletViewer;
import com.bravoria.test.ft.domain.java.IMenuBarHost;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class AppletViewerProxy extends FrameProxy implements IAppletViewer, ITopWindow, IMenuBarHost {

    public AppletViewerProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
    }

    public ProxyTestObject getAppletChild() {
        // Returns on the first wrapper found even if that wrapper holds no applet; returns null
        // when there are no children or no wrapper.
        ProxyTestObject[] children = getChildren();
        int length = (children == null) ? 0 : children.length;
        for (int i=0; i<length; i++) {
            if (FtDebug.DEBUG) {
                debug.debug("AppletViewer: getAppletChild: child: " + children[i]);
            }
            if (children[i] instanceof AppletWrapperProxy) {
                return(((AppletWrapperProxy)children[i]).getAppletProxy());
            }
        }
        return(null);
    }

    /**
     * Both enumeration methods build the same enumerator, and a ClassCastException from
     * getAllChildren yields an empty enumerator instead of an error.
     */
    public Enumeration getChildrenEnumeration() {
        try {
            return(new AppletViewerChildEnumerator(getAllChildren()));
        } catch (ClassCastException cce) {
            return(new AppletViewerChildEnumerator(null));
        }
    }

    public Enumeration getImmediateChildren() {
        try {
            return(new AppletViewerChildEnumerator(getAllChildren()));
        } catch (ClassCastException cce) {
            return(new AppletViewerChildEnumerator(null));
        }
    }

    /**
     * Walks its own Vector copy of the child array; a null array gives an enumeration with no
     * elements.
     */
    protected class AppletViewerChildEnumerator implements Enumeration {

        private Vector children = null;
        private boolean hasChildren = false;
        private int next = 0;

        public AppletViewerChildEnumerator(Object[] children) {
            this.children = new Vector(20);
            this.hasChildren = (children != null);
            int length = hasChildren ? children.length : 0;
            for (int i=0; i<length; i++) {
                this.children.addElement(children[i]);
            }
        }

        public boolean hasMoreElements() {
            return((hasChildren && next<children.size())?true:false);
        }

        public Object nextElement() {
            // Past the end it returns null rather than throwing NoSuchElementException.
            if (!hasMoreElements())
                return(null);
            Object child = children.elementAt(next);
            next++;
            // A Panel reuses any proxy already registered for it; otherwise a new wrapper is
            // created and registered transiently.
            if (child instanceof Panel) {
                ProxyTestObject proxy = ProxyClassMap.getRegisteredProxy(child);
                if (proxy!=null) {
                    return(proxy);
                } else {
                    proxy = new AppletWrapperProxy(child);
                    proxy.registerTransiently();
                    return(proxy);
                }
            } else
                return(AppletViewerProxy.this.getChildProxy(child, AppletViewerProxy.this));
        }
    }

    /**
     * Marks the applet's panel as a nested domain, which makes AppletProxy.getMappableParent
     * return null. Its own child queries all return null, so mapping stops at this node.
     */
    protected static class AppletWrapperProxy extends ComponentProxy implements INestedDomain {

        public AppletWrapperProxy(Object theObjectInTheSUT) {
            super(theObjectInTheSUT);
        }

        public Rectangle getTopLevelWindowRectangle() {
            return(getScreenRectangle());
        }

        /**
         * Uses the handle of the first window overlapping the panel's screen rectangle, or 0 when
         * there is none or the lookup throws.
         */
        public long getTopLevelWindowHandle() {
            try {
                Window[] windows = Window.windowsAtRectangle(getScreenRectangle());
                if (windows!=null && windows.length>0) {
                    return(windows[0].getHandle());
                } else {
                    return(0);
                }
            } catch (Throwable exc) {
                debug.stackTrace("AppletWrapperProxy.getTopLevelWindowHandle", exc, 1);
                return(0);
            }
        }

        public ProxyTestObject getAppletProxy() {
            // Calls super.getChildren because this class's own getChildren always returns null.
            ProxyTestObject[] children = super.getChildren();
            int length = (children == null) ? 0 : children.length;
            for (int i=0; i<length; i++) {
                if (children[i] instanceof AppletProxy)
                    return(children[i]);
            }
            return(null);
        }

        /**
         * Always mapped, even though its children are hidden.
         */
        public boolean shouldBeMapped() {
            return(true);
        }

        public ProxyTestObject[] getChildren() {
            return(null);
        }

        public ProxyTestObject[] getMappableChildren() {
            return(null);
        }

        public Object   getChildAtPoint(Point screenPoint) {
            return(null);
        }
    }
}
