package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Proxy for a browser tab using the native DOM
 */
public class BrowserTabProxy extends ElementProxy  {

	static final String NOTSUPPORTED = "NotSupported";

	/**
	 * Create a BrowserTabProxy
	 * @param domain the containing domain
	 * @param channel the child channel through which the proxy operates
	 * @param handle the DOM handle to the tab
	 */
	public BrowserTabProxy (HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	public String getDescriptiveName() {
		if (FtDebug.DEBUG_HTML) debug.verbose("BrowserTabProxy.getDescriptiveName");
		
		// Falls back from ".name" to ".class", and the result passes through getIdentifier with a
		// limit of 64.
		String descriptiveName = (String) getPropertyInternal(".name");
		
		// If we don't have a name, fall back on the class name
		if (descriptiveName == null) {
			descriptiveName = (String) getPropertyInternal(".class");
		}
		
		// Only print out a trace list command if we've now got null as our descriptive name...
		if (descriptiveName == null) {
			if (FtDebug.DEBUG_HTML) debug.verbose("BrowserTabProxy.getDescriptiveName .name = null" + descriptiveName);
			return null;
		} else {
			return ProxyUtilities.getIdentifier(descriptiveName, 64);
		}
	}

	public String getRole() {
		return "PageTab";
	}

	/**
	 * Tabs are always mapped, even when getDescriptiveName returns null.
	 */
	public boolean shouldBeMapped() {
		return true;
	}	
	
	public String getTestObjectClassName() {
		return "BrowserTabTestObject";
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
	 * Return null indicating that tabs have no special action args
	 */
	protected Vector getActionArgs(Point point) {
		return null;
	}	

	/**
	 * Close the browser tab by clicking on the close button
	 */
    public void close() {
    	// Needs the "closeButtonRectangle" property. Throws when it is missing or has no clickable
    	// point.
    	Rectangle closeButtonRectangle = (Rectangle)getPropertyInternal("closeButtonRectangle");
    	
    	Point clickPoint = null;
    	
    	if (closeButtonRectangle != null) {
			clickPoint = getPointToClick(closeButtonRectangle);
    	}
    	    	
    	if (clickPoint != null) {
			clickAtScreenPoint(LEFT, clickPoint);
    	} else {
			throw new UnableToPerformActionException(Message.fmt("html.gui.no_screen_point"));
    	}
    }
    
	protected void setMethodSpecification(IMouseActionInfo action, String method, Vector args) {
		
		IMouseEventInfo event0 =  action.getEventInfo(0);
		Point firstPoint = new Point(event0.getX(), event0.getY());
		
		long itemHandle = getChildAtPoint(getHandle(), firstPoint.x, firstPoint.y);
		
		String methodName = "click";
		
		// A child of handle == 1 means that the x button was clicked so play back a close method
		if (itemHandle == 1) {
			// Recorded as close() without arguments, so playback calls close instead of replaying
			// coordinates.
			methodName = "close";
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, null));
		} 
		// No child so we do the super.setMethodSpecification()
		else {
			super.setMethodSpecification(action, method, args);
		}
	}
}
