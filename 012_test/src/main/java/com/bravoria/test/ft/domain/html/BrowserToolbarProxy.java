package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Proxy for a browser toolbar using the native DOM
 */
public class BrowserToolbarProxy extends ElementProxy  {

	static final String NOTSUPPORTED = "NotSupported";
	/**
	 * Document captured at mouse down; when set it is used as the anchor instead of the browser's
	 * current document.
	 */
	private ProxyTestObject anchorOnDown = null;

	/**
	 * Create a BrowserToolbarProxy
	 * @param domain the containing domain
	 * @param channel the child channel through which the proxy operates
	 * @param handle the DOM handle to the toolbar
	 */
	public BrowserToolbarProxy (HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	public String getDescriptiveName() {
		if (FtDebug.DEBUG_HTML) debug.verbose("HtmlToolbarProxy.getDescriptiveName");
		
		String descriptiveName = (String) getPropertyInternal(".name");
		
		// If we don't have a name, fall back on the class name
		if (descriptiveName == null) {
			descriptiveName = (String) getPropertyInternal(".class");
		}
		
		// Only print out a trace list command if we've now got null as our descriptive name...
		if (descriptiveName == null) {
			if (FtDebug.DEBUG_HTML) debug.verbose("HtmlToolbarProxy.getDescriptiveName .name = null" + descriptiveName);
			return null;
		} else {
			return ProxyUtilities.getIdentifier(descriptiveName, 64);
		}
	}

	public String getRole() {
		return "Button";
	}

	/**
	 * Only ".name" counts here; unlike getDescriptiveName there is no ".class" fallback.
	 */
	public boolean shouldBeMapped() {
		boolean mapIt = true;
		
		// Let's make sure we don't put something in the description
		// tree that we can't turn into an ID.
		String descriptiveName = (String) getPropertyInternal(".name");
		if (descriptiveName == null) {
			mapIt = false;
			if (FtDebug.DEBUG_HTML) debug.verbose("HtmlToolbarProxy.shouldBeMapped .name is null (don't map this)" + descriptiveName);
		}
		return mapIt;
	}	
		
	public IGraphical getClippingParent() {
		return (IGraphical)getParent();
	}		

	public Rectangle getClippingParentRectangle() {
		
		Rectangle clippingRect = null;
		
		IGraphical clippingParent = getClippingParent();
		
		if (clippingParent != null) {
			clippingRect = clippingParent.getScreenRectangle();
		}

		return clippingRect;
	}	
	
	/**
	 * Return null indicating that toolbars have no special action args
	 */
	protected Vector getActionArgs(Point point) {
		return null;
	}	

	/**
	 * Set the method specification on the object.
	 * For the Browser Toolbar a special case is needed since we also need to open another
	 * method specification of the document containing the toolbar.
	 */
	protected void setMethodSpecification(IMouseActionInfo action, String method, Vector args) {
		
		// Let's get the arguments into an Object[]
		int argCount = 0;
		
		// If we were passed in args, let's convert this to something the Method specification know how to deal with
		if (args != null) {
			argCount = args.size();
		}
		// Empty when args is null.
		Object[] argsArr = new Object[argCount];
		for (int index = 0;index < argCount;index++) {
			argsArr[index] = args.elementAt(index);
		}
		
		// To play back a method specification on a toolbar, we need to open up the HTML Browser
		// Since the spec is when the domain is div'ed off the first object in a method spec MUST support open method.
		ProxyTestObject parent = getParent();
		if (parent instanceof HtmlBrowserProxy) {
			// Now let's open the HTML Browser.  However, we really need to open the document that it's in.
			ProxyTestObject anchor = null;
    		if (anchorOnDown != null) {
    			anchor = anchorOnDown;
    		} else {
				anchor = ((HtmlBrowserProxy)parent).getDocument();
    		}
			// Set the method specification (argsArr only applies to the toolbar, the document proxy has no args...
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, MethodSpecification.proxyObject(parent, MethodSpecification.proxyObject(anchor), 0), null));
		}
		// If this happens we really are dead.
		else {
			String errorMsg = new String("Unexpected Error: Parent of BrowserToolbarProxy is not HtmlBrowserProxy!");
			debug.error(errorMsg);
			// Thrown as Error, not as an exception.
			throw new Error(errorMsg);
		}		
	}

	public HtmlDocumentProxy getDocument() {
		ProxyTestObject parent = getParent();
		if (parent instanceof HtmlBrowserProxy) {
			return ((HtmlBrowserProxy)parent).getDocument();
		}
		// If this happens we really are dead.
		else {
			String errorMsg = new String("Unexpected Error: Parent of BrowserToolbarProxy is not HtmlBrowserProxy!");
			debug.error(errorMsg);
			throw new Error(errorMsg);
		}
	}
	
	protected void processPreDownMouseEvent(IMouseActionInfo action) {
		ProxyTestObject parent = getParent();
		// The parent is cast without a check, so a non-browser parent throws ClassCastException.
		// This must run before super so the document is captured before the event is processed.
		anchorOnDown = ((HtmlBrowserProxy)parent).getDocument();
		super.processPreDownMouseEvent(action);
	}
	
	
}
