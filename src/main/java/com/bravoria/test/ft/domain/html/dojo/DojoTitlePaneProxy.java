package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public class DojoTitlePaneProxy extends DojoContainerProxy {	
	private final static String	DOJOTITLEPANETESTOBJECT_CLASSNAME	= "DojoTitlePaneTestObject";	

	/**
 	 * DojoTitlePaneProxy constructor comment.
 	 *
 	 * @param domain HtmlTestDomainImplementation
	 * @param channel IChannel
 	 */
	/** Built for a script-driven browser: the proxy keeps the browser communicator. */
	public DojoTitlePaneProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle,
			com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator jswrap) {
		this(domain, channel, handle);
		setJswarapper(jswrap);
	}

	public DojoTitlePaneProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bravoria.test.ft.domain.html.HtmlGuiProxy#shouldBeMapped()
	 */
	public boolean shouldBeMapped() {
		return true;
	}
	/**
	 * This method is used to return DojoTitlePane TestObjectClass name.
	 */
	public String getTestObjectClassName() {
		return DOJOTITLEPANETESTOBJECT_CLASSNAME;
	} 
	/**
	 * Returns the isOpen property of Dojo title pane.
	 *
	 * @return true if pane is open, false otherwise.
	 * 
	 */
	public boolean isOpen() {
		// A missing property reads as closed, so isClosed then returns true.
		Boolean isOpen = (Boolean) getPropertyInternal("isOpen");
		if (isOpen != null) {
			return isOpen.booleanValue();
		}
		return false;
	}
	/**
	 * Returns the isClosed property of Dojo title pane.
	 *
	 * @return true if pane is closed, false otherwise.
	 * 
	 */
	public boolean isClosed() {
		return !isOpen();
	}	
	/**
	 * This method processes the mouse down event that occurs over the title pane.
	 * 
	 * @access protected  
	 */
	protected void processPreDownMouseEvent(IMouseActionInfo action) {
		if (FtDebug.DEBUG_HTML) {
			debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse " + "PRE_DOWN");
		}
		IMouseEventInfo firstEvent = action.getEventInfo(0);
		// for modifiers
		int eventCount = action.getEventCount() - 1;
		IMouseEventInfo lastEvent = action.getEventInfo(eventCount);
		int modifiers = lastEvent.getModifiers();
		String methodName = "click";
		Point firstPoint = new Point(firstEvent.getX(), firstEvent.getY());
		long handleAtPoint = getChildAtPoint(getHandle(), firstPoint.x, firstPoint.y);
		Vector clickArgs = getActionArgs(firstPoint);
		// Handle 1 is the title node. The recorded method is close or open depending on the state
		// at press time, and the point arguments are dropped.
		if (handleAtPoint == 1) {
			if (isOpen()) 
				methodName = "close";
			else 
				methodName = "open";	
			clickArgs = null;
		}
		Vector args = setClickArgs(modifiers, clickArgs);
		setMethodSpecification(action, methodName, args);
	}	
	/**
	 * This method returns the children of an open Dojo title pane.
	 *
	 * @return  array of ProxyTestObject instances
	 * 
	 */
	public ProxyTestObject[] getMappableChildren() {
		// A closed pane exposes no mappable children.
		if (isOpen()) 
			return super.getMappableChildren();
		else
			return null;		
	}
	/**
	 * This method is used to open Dojo title pane.
	 *
	 * @throws UnsupportedActionException
	 * 
	 */
	public void open() {
		restoreTopLevelWindow();
	 	activateTopWindow();
		if (!isInView()) 
		 	scrollIntoView();
		// A missing title rectangle throws even when the pane is already open. An open pane is
		// never clicked.
		Rectangle rect = (Rectangle)getPropertyInternal("titleNodeRectangle");
		Point clickPoint = null;
		if (rect != null) {
			// close() clicks this same title rectangle, so the state check is what separates the
			// two actions.
			if (!isOpen()) {
		 		clickPoint = getPointToClick(rect);
				if (clickPoint == null) {
					throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
				}
				clickAtScreenPoint(MouseModifiers.left(), clickPoint);			
			}
		} else {
			throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
		}	 	
	}
	/**
	 * This method is used to close Dojo title pane.
	 *
	 * @throws UnsupportedActionException
	 * 
	 */
	public void close() {
		restoreTopLevelWindow();
	 	activateTopWindow();
		if (!isInView()) 
		 	scrollIntoView();		
		Rectangle rect = (Rectangle)getPropertyInternal("titleNodeRectangle");
		Point clickPoint = null;
		if (rect != null) {
			// Skips the click when the pane is already closed. As in open, a missing rectangle
			// still throws.
			if (!isClosed()) {
		 		clickPoint = getPointToClick(rect);
				if (clickPoint == null) {
					throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
				}
				clickAtScreenPoint(MouseModifiers.left(), clickPoint);			
			}
		} else {
			throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
		}		
	}	
	/**
	 * Returns the standard properties of the title pane, including isOpen.
	 *
	 * @return Hashtable.
	 * 
	 * @access public
	 */
	public Hashtable getStandardProperties() {
		Hashtable propertiesTable = super.getStandardProperties();
		// A failure reading isOpen is only logged, and the superclass properties are returned
		// regardless. A null value is left out.
		try {
			Object isOpenProperty = getPropertyInternal("isOpen");
			if (isOpenProperty != null) 
				propertiesTable.put("isOpen", isOpenProperty);				
		} catch (Exception e) {
			debug.verbose("Exception Happened while finding the isOpen property");
		}
		return propertiesTable;
	}	
}
