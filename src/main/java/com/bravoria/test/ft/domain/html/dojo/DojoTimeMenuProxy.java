/*
 * Records and replays mouse actions on a Dojo time menu tied to a text box. Field initializers run
 * after the superclass constructor has set the handle, so they can read the menu's document and
 * its parentId property. processMouseEvent sends a single-click PRE_DOWN to
 * processPreDownMouseEvent, which builds a click specification. That step records the click at
 * once, or, when the native lookup returns handle 1, sets isClickOnTimeLabel and waits. The
 * POST_UP step then records the stored click, followed by setText on the parent text box with its
 * current value when the box can be found by id.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.ObjectNotVisibleException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlDocumentProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Vector;

public class DojoTimeMenuProxy extends DojoHtmlGuiProxy {
	
	private final static String DOJOTIMEMENUTESTOBJECT_CLASSNAME = "DojoTimeMenuTestObject";
	/**
	 * Cached parent text box. getParentDojoTextBox and getActionArgs both reassign it, and it is
	 * null when the lookup by id fails.
	 */
	private DojoTextBoxProxy parentTextBox = null;
	/**
	 * Falls back to getDocument() when the handle-based lookup returns null; getParentDojoTextBox
	 * replaces it when a parent is found.
	 */
	private HtmlDocumentProxy document = getMyDocument();
	/**
	 * Click specification built in processPreDownMouseEvent and reused by processPostUpMouseEvent,
	 * so PRE_DOWN must run before POST_UP for the same action.
	 */
	private MethodSpecification thisProxyMethodSpeicationEvent = null;
	/**
	 * Id that getActionArgs uses to find the text box; it starts from the parentId property and
	 * getParentDojoTextBox overwrites it with the box's .id.
	 */
	protected String parentTextBoxIdValue = getParentId();	
	/**
	 * Set only when the pressed point maps to handle 1 and cleared at POST_UP, so each such press
	 * records at most one sequence.
	 */
	protected boolean isClickOnTimeLabel = false;
	
	private String getParentId() {
		String parentId = null;
			Object parentIdProperty = getPropertyInternal("parentId");
			if (parentIdProperty != null) {
				parentId = parentIdProperty.toString();				
			}
		return parentId;
	}
	private HtmlDocumentProxy getMyDocument(){
		HtmlDocumentProxy doc = getDocument(this.getHandle());
		if (doc == null)
			doc = this.getDocument();
		return doc;
	}
	/**
	 * DojoTimeMenuProxy constructor comment.
	 *
	 * @param domain HtmlTestDomainImplementation
	 * @param channel IChannel
	 */
	public DojoTimeMenuProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}
	public String getTestObjectClassName() {
		return DOJOTIMEMENUTESTOBJECT_CLASSNAME;
	}	
	public String getRole() {
		return "Menu";
	}	
	public String getDescriptiveName() {
		return "DojoTimeMenu";
	}    
	public Object getChildAtPoint(Point pt) {
		return null;
	}	
	/**
	 * The time menu exposes no mappable children; always returns null.
	 */
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}	
	/**
	 * The time menu exposes no children; always returns null.
	 */
	public ProxyTestObject[] getChildren() {
		return null;
	}	
	/**
	 * Get the parent of this object.
	 */
	public ProxyTestObject getParent() {
		ProxyTestObject parentProxy = null;
		// A parent handle of 0 means no parent, and null is returned.
		long parentHandle = getParent(getHandle());
		if (parentHandle != 0) {
			parentProxy = domain.getDojoProxy(parentHandle, channel);
		}
		return parentProxy;
	}		
	/**
	 * Returns the state of the time menu; always 0.
	 */
	public int getState() {
		return 0;
	}
		
	protected DojoTextBoxProxy getParentDojoTextBox(){
	// A zero handle leaves parentTextBox, document and the id unchanged, so the previously cached
	// box, possibly null, is returned.
	long parentTextBoxHandle = getParentDojoTextBox(this.getHandle());
		if (parentTextBoxHandle != 0) {
			parentTextBox = (DojoTextBoxProxy)domain.getProxy(parentTextBoxHandle, this.getChannel());
			document = getDocument();
			if (parentTextBox != null)
				parentTextBoxIdValue = (String)parentTextBox.getPropertyInternal(".id");
		}
		return parentTextBox;
	}	
	native long getParentDojoTextBox(long handle);	
	public void processMouseEvent(IMouseActionInfo action) {
		if (FtDebug.DEBUG_HTML)
			debug.verbose(getClass().getName() + ".processMouseEvent() for mouse " 
				+ (action.getEventInfo(action.getEventCount() - 1).isDown() ? "down" : "up"));
		int clicks = action.getClickCount();
		int eventState = action.getEventState();
		// Only a single click is recorded at PRE_DOWN; other click counts are left to the PRE_UP
		// branch.
		if (eventState == IMouseActionInfo.PRE_DOWN) {
			if (clicks == 1) {
				processPreDownMouseEvent(action);
			}
		} else if (eventState == IMouseActionInfo.PRE_UP) {
			boolean isDrag = action.isDrag();
			// A single click without a drag is handled by PRE_DOWN and POST_UP, so nothing is
			// recorded here.
			if (clicks != 1 || isDrag) {
				// it is a double-click or a drag.
				super.processPreUpMouseEvent(action, action.getClickCount(), isDrag);
			}
		} else if (eventState == IMouseActionInfo.HOVER) {
			super.processHoverMouseEvent(action);
		} else if (eventState == IMouseActionInfo.POST_UP) {
			processPostUpMouseEvent(action);
		}
	}	
	protected void processPreDownMouseEvent(IMouseActionInfo action) {
		if (FtDebug.DEBUG_HTML)
			debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse " 
				+ "PRE_DOWN");
		IMouseEventInfo firstEvent = action.getEventInfo(0);
		Point firstPoint = new Point(firstEvent.getX(), firstEvent.getY());
		// The item is found from the first event's point, while the modifiers come from the last
		// event.
		long itemHandle = getChildAtPoint(this.getHandle(), firstPoint.x, firstPoint.y);
		Vector clickArgs = getDefaultActionArgs(firstPoint);
		// for modifiers
		int eventCount = action.getEventCount() - 1;
		IMouseEventInfo lastEvent = action.getEventInfo(eventCount);
		int modifiers = lastEvent.getModifiers();
		Vector args = setClickArgs(modifiers, clickArgs);
		thisProxyMethodSpeicationEvent = MethodSpecification.proxyMethod(this, "click", args.toArray());
		// Handle 1 defers recording: the click stays in the field and POST_UP records it, possibly
		// followed by a setText step.
		if (itemHandle == 1) {
			isClickOnTimeLabel = true;
			return;
		}
		action.setActionMethodSpecification(thisProxyMethodSpeicationEvent);				
	}
	public void hide() {
		// A menu that is not visible raises ObjectNotVisibleException instead of being hidden.
		if (isVisible())
			setProperty("style.display", "none");
		else
			throw new ObjectNotVisibleException();
	}	
	public void processPostUpMouseEvent(IMouseActionInfo action) {
		// If the clicking point of the mouse down is on time label, then set the parent text box.
		if (isClickOnTimeLabel == true) {
			// Cleared first, so a later POST_UP without a matching handle-1 press records nothing.
			isClickOnTimeLabel = false;
			// for modifiers
			int eventCount = action.getEventCount() - 1;
			IMouseEventInfo lastEvent = action.getEventInfo(eventCount);
			int modifiers = lastEvent.getModifiers();
			// display date/time
			Vector clickArgs = getActionArgs();
			Vector args = setDownPointArgs(modifiers, clickArgs);
			if (parentTextBox != null) {
				MethodSpecification[] methods = new MethodSpecification[2];
				methods[0] = thisProxyMethodSpeicationEvent;
				// Example: with a box value of 10:30, the recorded sequence is the stored click
				// followed by setText("10:30").
				methods[1] = MethodSpecification.proxyMethod(parentTextBox, "setText", args.toArray());
				action.setActionMethodSpecification(MethodSpecification.sequence(methods));		
			} else {
				// Without a text box, args are not used and only the stored click is recorded.
				action.setActionMethodSpecification(thisProxyMethodSpeicationEvent);
			}
		}
	}
	/**
	 * This method returns arguments 
	 */
	protected Vector setClickArgs(int modifiers, Vector clickArgs) {
		Vector args = setDownPointArgs(modifiers, clickArgs);
		// Example: modifiers 0 with args [point] returns [point]; any value other than 0 or left
		// returns [MouseModifiers(modifiers), point].
		if (modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT) {
			// No need to add MouseModifiers object, as it's default or Button1
		} else {
			args.insertElementAt(new MouseModifiers(modifiers), 0);
		}
		return args;
	}
	/**
	 * This method returns arguments corresponding to the point at which the
	 * button is pressed.
	 */
	protected Vector setDownPointArgs(int modifiers, Vector clickArgs) {
		Vector args = null;
		int argCount = 0;
		// A null list gives an empty vector; otherwise a new vector gets the same elements in
		// order, so callers can insert without changing the input.
		if (clickArgs != null) {
			argCount = clickArgs.size();
		}
		args = new Vector(argCount);
		for (int index = 0; index < argCount; ++index) {
			args.addElement(clickArgs.elementAt(index));
		}		
		return args;
	}	
	protected Vector getActionArgs() {
		Vector args = null;		
		args = new Vector(2);
		// Resolved by id on each call rather than from the cache; if nothing matches,
		// parentTextBox becomes null and the returned vector stays empty.
		ProxyTestObject to = document.getElementById(parentTextBoxIdValue);
		if (to != null && to instanceof DojoTextBoxProxy)
			parentTextBox = (DojoTextBoxProxy) to;
		else
			parentTextBox = null;
		
		DojoTextBoxProxy parent = parentTextBox;
		if ( parent != null) {
			// Prefers the value property; a null or empty value falls back to getText().
			String timeValue = (String) parent.getPropertyInternal("value");
			if (timeValue != null && timeValue.length() > 0)
				args.addElement(timeValue);
			else
				args.addElement(parent.getText());
		} else
			debug.warning("ParentProxy was not found for this Dojo Calendar control");
		return args;
	}	
	protected Vector getDummyActionArgs() {
		Vector args = null;
		args = new Vector(2);	
		return args;		
	}
}
