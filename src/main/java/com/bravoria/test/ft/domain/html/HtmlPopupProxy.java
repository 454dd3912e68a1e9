/*
 * Treats an HTML popup as a top-level window that is always mapped, is never activated, has no
 * clipping parent and reports a ready state of 0. Hit testing asks the native side for the child
 * handle at a point and wraps it through the domain and SiebelHelper. An area is resolved to the
 * image of its map through the document. Any other hit climbs to the nearest mappable ancestor
 * that is not a subobject, and never returns the popup itself. getDocument expects the popup's
 * single child to be its document and logs anything else.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;

public class HtmlPopupProxy extends TopLevelWindowProxy {
	public HtmlPopupProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

        public String getTestObjectClassName(){
	        return "TopLevelTestObject";
        }
        
	public boolean shouldBeMapped() {
		return true;
	}

	public TopLevelWindow getWindow() {
		Long windowHandle = (Long) getPropertyInternal(".window");
		// A missing or zero handle is only logged. A TopLevelWindow on handle 0 is still returned.
		if(windowHandle==null || windowHandle.longValue()==0){
			debug.error("Native browser returned a null window handle");
		}
		return new TopLevelWindow(windowHandle != null ? windowHandle.longValue() : 0);
	}

	public String getDescriptiveName() {
		String name = "htmlPopup";
		return name;
	}

	public ScriptCommandFlags  getScriptCommandFlags() {
		return getReadyState();
	}

	public ScriptCommandFlags  getReadyState() {
		int testStateValue = 0;
		return new ScriptCommandFlags(testStateValue);
	}

	public Object getChildAtPoint(Point pt){
		ProxyTestObject proxyFound = null;

		// A native handle of 0 means nothing was hit, and the method then returns null.
		long handle = getChildAtPoint(getHandle(),pt.x, pt.y);
		if (handle != 0) {
			if (FtDebug.DEBUG_HTML)
				debug.verbose("HtmlPopupProxy.getChildAtPoint: found native child object at point!");
			if (FtDebug.DEBUG_HTML)
				debug.verbose("HtmlPopupProxy.getChildAtPoint: about to create proxy for this native object!");
			proxyFound = domain.getProxy(handle, channel);
			if(proxyFound!=null) {
				// Any proxy the domain creates is passed to SiebelHelper.checkForSiebelElement,
				// and its result replaces the proxy.
				proxyFound = SiebelHelper.checkForSiebelElement(proxyFound, true);
			}
		}

		if (proxyFound!=null && proxyFound instanceof AreaProxy) {
			ProxyTestObject map;
			// Searches the area's ancestors for the nearest MapProxy. If there is none, the area
			// proxy itself is returned.
			for (map=proxyFound.getParent();
				map != null;
				map = map.getParent()) {
				if (map instanceof MapProxy) break;
			}
			if (map != null) {
				if (FtDebug.DEBUG_HTML) debug.verbose("HtmlDocumentProxy.getChildAtPoint: found the MapProxy");
				HtmlDocumentProxy documentProxy = ((HtmlProxy)proxyFound).getDocument();
				// The document finds the image that uses this map at the given point.
				proxyFound = documentProxy.findImageForMap((HtmlProxy)map,pt);
			}
		}
		else {
			if (FtDebug.DEBUG_HTML) debug.verbose("HtmlBrowserProxy.getChildAtPoint: about to get mappable parent for found object");
			// Climbs while the proxy should not be mapped or is a subobject. Running out of
			// parents or reaching the popup leaves null.
			while (proxyFound != null && (!proxyFound.shouldBeMapped() || proxyFound instanceof SubobjectProxy)) {
				proxyFound = proxyFound.getParent();
				// stop at the popup itself
				if(proxyFound != null && proxyFound.equals(this))proxyFound=null;
			}
		}

		if (FtDebug.DEBUG_HTML && proxyFound != null)
			debug.verbose(getClass().getName() +
				".getChildAtPoint found " + proxyFound.getClass().getName() +
				" " + ((HtmlGuiProxy)proxyFound).getHtmlTag());

		return proxyFound;
	}

	/** Overridden so that no activation happens */
	public void activate() { }

	public IGraphical getClippingParent()  {  return null;  }

	// the popup is expected to have its document as its only child
	public HtmlDocumentProxy getDocument(){
		HtmlDocumentProxy doc=null;
		ProxyTestObject[] children = getChildren();
		if ((children.length == 1) &&
			(children[0] instanceof HtmlDocumentProxy)) {
			doc = (HtmlDocumentProxy) children[0];
		} else if (children.length != 1 ){
			debug.error("HtmlPopup should only have a document as a child, instead it has "+
				children.length+" children.");
		} else {
			debug.error("child of HtmlPopup should be an HtmlDocumentProxy, instead found "+
				children[0].getClass().getName());
		}
		return doc;
	}

}
