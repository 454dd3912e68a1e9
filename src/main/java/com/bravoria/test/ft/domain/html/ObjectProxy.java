package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.domain.flex.FlexTestDomainImplementation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

public class ObjectProxy extends ElementProxy {
	public static final String OBJECTPROPERTY = "object";
	//property of the <object> for the class id which describes the object.
	public static final String CLSIDPROPERTY = ".clsId";
	// denotes a flex class id
	public static final String flexClsId = "D27CDB6E-AE6D-11cf-96B8-444553540000";

	/** Do not instantiate directly */
	public ObjectProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	/**
	 * The lookup falls back to the added recognition properties. It throws only when the value is
	 * still null and the name is not among getProperties(), so a known property with no value
	 * returns null.
	 */
	public Object getProperty(String name) {

		Object result = null;
		result = super.getProperty(getHandle(), name);

		//first, if we are looking for an ActiveX Object, we must initialize it
		if (name.equals(OBJECTPROPERTY /* "object" */) ) {
			ActiveXProxy value = (ActiveXProxy)result;
			if( value != null )
				value.initialize(domain, channel);
		}

		if (result == null) result = getAddedRecognitionPropertyValue(name);
		if (result == null) {
			Hashtable tmp;
			tmp = getProperties();
			if (!tmp.containsKey(name))
				throw new PropertyNotFoundException(Message.fmt("html.property_not_found", name));
		}

		return result;
	}

	/**
	 * Same lookup as getProperty, but it returns null instead of throwing for an unknown name.
	 */
	public Object getPropertyInternal(String name) {
		Object result = null;

		result = super.getProperty(getHandle(), name);

		//first, if we are looking for an ActiveX Object, we must initialize it
		//
		if (name.equals(OBJECTPROPERTY /* "object" */) ) {
			ActiveXProxy value = (ActiveXProxy)result;
			if( value != null )
				value.initialize(domain, channel);
		}

		if (result == null) result = getAddedRecognitionPropertyValue(name);

		return result;
	}

	public String getRole() {
		return "Object";
	}

	public boolean isHtml() {
		String type = (String) getPropertyInternal(".type");
		if (type != null && type.equalsIgnoreCase("text/html"))
			return true;
		return false;
	}

	// class to put our return ActiveX object in front of a set of subobjects
	class ObjectElementChildEnumeration extends HtmlElementEnumeration {
		ProxyTestObject objectProxy = null;

		public ObjectElementChildEnumeration(HtmlTestDomainImplementation domain, long name) {
			super(domain, name);
		}

		public boolean hasMoreElements() {
			// Stays true while the pending proxy is unread, even if there are no element children.
			if (objectProxy == null && !super.hasMoreElements())
				return false;
			return true;
		}

		public Object nextElement() {
			Object result = null;

			if (objectProxy != null) {
				result = objectProxy;
				// Cleared so the pending proxy is returned exactly once.
				objectProxy = null;
			} else
				result = super.nextElement();

			return result;
		}

		public void add(ProxyTestObject p) {
			objectProxy = p;
		}
	} // class to put our return ActiveX object in front of a set of subobjects

	/**
	 * overridden from HtmlProxy
	 */
	public Enumeration getChildrenEnumeration() {
		long handle;
		handle = getChildren(getHandle());
		ObjectElementChildEnumeration result = new ObjectElementChildEnumeration(domain, handle);

		// we get the "Object" property - the ActiveXProxy for of the object on this html page
		Object activeXProxy = getPropertyInternal("object");
		// The ActiveX control goes first in the child list, ahead of the element children.
		if (activeXProxy != null && activeXProxy instanceof ActiveXProxy) {
			DescribedObjectReference d = null;
			// now, we have a proxy of the object (the window handle), so find its pid and tid
			d = new ActiveXDescribedObject((ActiveXProxy) activeXProxy, this);
			// and insert the described object on the front of the list
			result.add(d);
		} else if (activeXProxy != null) {
			// A proxy that is not an ActiveXProxy is not kept as a child, so it is released here.
			if (activeXProxy instanceof ProxyTestObject) {
				((ProxyTestObject) activeXProxy).release();
			}
			debug.error("Object property did not return an ActiveXProxy");
		} else
			// this should never happen, but...
			debug.verbose("Object property is null");

		return result;
	}

	public HtmlDocumentProxy getNestedDocument() {
		HtmlDocumentProxy result = null;
		ProxyTestObject [] children = getChildren();
		int i = 0;
		// Scans from the end, so the last HtmlDocumentProxy child wins. Returns null when there is
		// none.
		for (i = children.length - 1; i >= 0; --i) {
			if (children[i] instanceof HtmlDocumentProxy) {
				result = (HtmlDocumentProxy) children[i];
				break;
			}
		}
		return result;
	}

	/***
	 * This function identifies if this is a flex object or not
	 */
	public boolean isFlexObject() {
		String clsid = (String) getPropertyInternal(CLSIDPROPERTY);
		String flexType = "application/x-shockwave-flash";
		// The class id is compared ignoring case. The ".type" check is used only when the class id
		// is null or empty, and it is case-sensitive.
		if (clsid != null
				&& clsid.equalsIgnoreCase(flexClsId)) {
			return true;
		} else if (clsid == null || clsid.equals("")) {
			String objType = (String) getPropertyInternal(".type");
			if (objType != null && objType.equals(flexType))
				return true;
		}
		return false;
	}

	public Object getChildAtPoint(Point point) {
		Object result = null;

		// Object elements can be other html documents - be sure to search it
		// for the child at point
		if (isHtml()) {
			HtmlDocumentProxy childDocument = getNestedDocument();

			if (childDocument != null) {
				result = childDocument.getChildAtPoint(point);
				if (result == null) {
					result = childDocument;
				}
			}
		} else {
			// we get the "Object" property - the ActiveXProxy for of the object on this html page
			Object activeXProxy = getPropertyInternal(OBJECTPROPERTY);
			if (activeXProxy != null && activeXProxy instanceof ActiveXProxy) {
				// now, we have a proxy of the object (the window handle), so find its pid and tid
				DescribedObjectReference d = null;
				// for a flex application, before creating the descc we need to know the playerid of the application
				if (isFlexObject()) {
					TestContext tcx = TestContext.getRunningTestContext();
					TestDomainImplementation testdomainImpl = tcx
							.findDomainImplementation(DomainManager.getFlexDomainName());
					// Without a loaded Flex domain, a Flex object is still described as a plain
					// ActiveX control.
					if (testdomainImpl == null) {
						d = new ActiveXDescribedObject((ActiveXProxy) activeXProxy, this);
					} else {
						String playerId = (String) getPropertyInternal(".id");
						d = getFlexDescribedObject((ActiveXProxy) activeXProxy);
						// The recorder is begun only while recording. Its status is only logged.
						if (TestContext.isRecorderRunning()) {
							boolean recordStatus = ((FlexTestDomainImplementation) testdomainImpl)
									.BeginRecorder(getHandle(), playerId);
							debug.debug("Status of BeginRecorder for "
									+ playerId + " = " + recordStatus);
						}
					}
				} else {
					d = new ActiveXDescribedObject((ActiveXProxy) activeXProxy, this);
				}
				result = d;
				if (FtDebug.DEBUG)
					debug.debug("returning child of object proxy");
			} else if (activeXProxy != null)
				debug.error("Object property did not return an ActiveXProxy");
			else
				// this should never happen, but...
				debug.verbose("Object property is null");
		}

		return result;
	}

	private FlexDescribedObject getFlexDescribedObject(Object activeXProxy) {
		// The player id and movie come from the element's ".id" and "movie" properties, and the
		// element handle is passed along.
		String playerId = (String) getPropertyInternal(".id");
		String movieValue = (String) getPropertyInternal("movie");
		debug.debug("Flex playerId,movieValue = " + playerId + "," + movieValue);
		return new FlexDescribedObject((ActiveXProxy) activeXProxy, this, playerId, movieValue, getHandle());
	}

	
	/**
	 * Describes an ActiveX control as a cross-domain container. The control's window decides which
	 * process and thread it is looked for in.
	 */
	static class ActiveXDescribedObject extends DescribedObjectReference {
		ActiveXProxy objectProxy;
		ProxyTestObject parent = null;

		ActiveXDescribedObject(ActiveXProxy objectProxy, ProxyTestObject parent) {
			super("CrossDomainContainer");
			this.objectProxy = objectProxy;
			this.parent = parent;
			// register the targetdomain
			setProperty(".targetDomain", "ActiveX");
			// get the hwnd
			Long windowHandle = (Long) objectProxy.getProperty(".window");

			// get the pid and tid, defaulting to the current process and thread
			long pid = OperatingSystem.getCurrentProcess().processId;
			long tid = OperatingSystem.getCurrentThreadId();
			// A zero window handle is treated like a missing one. No ".window" is set, and the
			// current pid and tid are kept.
			if (windowHandle != null && windowHandle.longValue() != 0) {
				setProperty(".window", windowHandle);
				// the pid and tid are set, based on the hwnd
				Window w = new Window(windowHandle.longValue());
				pid = w.getPid();
				tid = w.getTid();
			} else {
				// we should assume that there is an activex control instantiated in our process
				ObjectProxy.debug.warning("ActiveXDescribedObject - could not get an hWnd, assuming current pid and tid ");
			}

			// pid and tid are narrowed to int. A value above Integer.MAX_VALUE wraps.
			setProperty(".pid", new Integer((int) pid));
			setProperty(".tid", new Integer((int) tid));
			// and register ourselves to make the channels work
			this.registerTransiently();
			// store the object ref - might as well get this done
			setProperty("IDispatch", new Long(objectProxy.marshalInterface()));
			ObjectProxy.debug.debug("created DescribedObjectReference for ActiveX control window=" + windowHandle + " pid =" + pid);
		} //ActiveXDescribedObject method

		public ProxyTestObject getMappableParent() {
			return parent;
		}

		/**
		 * Only logs. The wrapped ActiveXProxy is not released here.
		 */
		public void release() {
			ObjectProxy.debug.debug("ActiveXDescribedObject.release()");
		}
	} // class ActiveXDescribedObject extends DescribedObjectReference
}
