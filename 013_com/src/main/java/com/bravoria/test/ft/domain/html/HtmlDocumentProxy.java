/*
 * Represents an HTML document inside a browser window. Geometry and text are not read from the
 * document itself but delegated to its first child whose tag is HTML. Name and tag lookups go
 * through native collection handles wrapped in HtmlElementEnumeration objects, which are released
 * after use. Hit testing returns the mapped child under a screen point and resolves AREA elements
 * to the IMG that uses their map. Clicks on the document itself are made only at points where no
 * child is found.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.CoordinateOnWrongObjectException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class acts as a proxy for an HTML document loaded into a browser.
 * 
 * 
 */

public class HtmlDocumentProxy extends HtmlGuiProxy {
	public HtmlDocumentProxy(HtmlTestDomainImplementation implementation,
			IChannel channel, long c) {
		super(implementation, channel, c);
	}

	static public final String URLPROPERTY = ".url";

	static public final String TITLEPROPERTY = ".title";

	/**
	 * Falls back to the URL when the title is missing or empty, then passes the result to
	 * ProxyUtilities.getIdentifier with a limit of 64. A non-String property value is logged and
	 * leaves the name null.
	 */
	public String getDescriptiveName() {
		String name = null;

		try {
			name = (String) getPropertyInternal(TITLEPROPERTY);
			if (name == null || name.length() == 0)
				name = (String) getPropertyInternal(URLPROPERTY);
		} catch (ClassCastException e) {
			HtmlProxy.debug.error("Unexpected property value returned!");
		}

		return ProxyUtilities.getIdentifier(name, 64);
	}

	public String getRole() {
		return "Document";
	}

	public boolean shouldBeMapped() {
		return true;
	}

	public Hashtable getRecognitionProperties() {
		Hashtable props = super.getRecognitionProperties();
		props.put(TITLEPROPERTY, getPropertyInternal(TITLEPROPERTY));
		props.put(URLPROPERTY, getPropertyInternal(URLPROPERTY));

		return props;
	}

	/**
	 * The title (90) outweighs the URL (40); other names fall through to the superclass, and null
	 * weighs 0.
	 */
	public int getRecognitionPropertyWeight(String propName) {
		int weight = 0;
		if (propName != null) {
			if (propName.equals(TITLEPROPERTY))
				weight = 90;
			else if (propName.equals(URLPROPERTY))
				weight = 40;
			else
				weight = super.getRecognitionPropertyWeight(propName);
		}
		return weight;
	}

	public Object getPropertyInternal(String propertyName) {
		Object val = null;

		// Size, position and text come from the HTML element.
		if (propertyName.equals(".bounds")
				|| propertyName.equals(".offsetHeight")
				|| propertyName.equals(".offsetWidth")
				|| propertyName.equals(".offsetLeft")
				|| propertyName.equals(".offsetTop")
				|| propertyName.equals(".text")) {
			// When no HTML element exists, these properties come back null instead of falling back
			// to the superclass; propertyName must not be null.
			HtmlProxy element = getDocumentElement();
			if (element != null)
				val = element.getPropertyInternal(propertyName);
			else
				HtmlProxy.debug.trace("Document does not an <HTML> element!");
		} else {
			val = super.getPropertyInternal(propertyName);
		}

		return val;
	}

	/**
	 * Adds the text, bounds and offset properties, which are taken from the
	 * HTML element.
	 */
	public Hashtable getStandardProperties() {
		Hashtable props = super.getStandardProperties();
		props.put(".text", getPropertyInternal(".text"));
		props.put(".bounds", getPropertyInternal(".bounds"));
		props
				.put(".offsetWidth",
						getPropertyInternal(".offsetWidth"));
		props.put(".offsetHeight",
				getPropertyInternal(".offsetHeight"));
		props.put(".offsetLeft", getPropertyInternal(".offsetLeft"));
		props.put(".offsetTop", getPropertyInternal(".offsetTop"));
		return props;
	}

	/**
	 * Returns the first child whose tag equals HTML, ignoring case; children that are not
	 * HtmlProxy are logged and skipped. The enumeration is cast to HtmlElementEnumeration to
	 * release it, so getChildrenEnumeration must return that type.
	 */
	public HtmlProxy getDocumentElement() {
		HtmlProxy element = null;

		Enumeration children = getChildrenEnumeration();
		if (children != null) {
			while (children.hasMoreElements() && element == null) {
				try {
					// Must be HTML
					HtmlProxy currElement = (HtmlProxy) children.nextElement();
					String htmlElement = currElement.getHtmlTag();
					if (htmlElement != null
							&& htmlElement.equalsIgnoreCase("HTML"))
						element = currElement;
				}

				catch (ClassCastException e) {
					HtmlProxy.debug.verbose("Exception in getPropertyInternal: "
							+ e.getMessage());
				}
			}

			((HtmlProxy.HtmlElementEnumeration) children).release();
		}

		else
			HtmlProxy.debug.error("Document has no children!");

		return element;
	}

	public IGraphical getClippingParent() {
		IGraphical parent = null;
		try {
			// A parent that is not IGraphical is logged and null is returned.
			parent = (IGraphical) getParent();
		} catch (ClassCastException e) {
			HtmlProxy.debug.error("Non-graphical parent in hierarchy");
		}
		return parent;
	}

	public boolean isPointInObject(Point p) {
		return getScreenRectangle().contains(p);
	}

	/**
	 * Only the first match is returned, and the enumeration is released immediately afterwards;
	 * with no collection the result is null.
	 */
	public HtmlProxy findElementWithName(String name) {
		HtmlProxy proxy = null;
		HtmlProxy.HtmlElementEnumeration elements = (HtmlProxy.HtmlElementEnumeration) getElementsByName(name);
		if (elements != null) {
			proxy = (HtmlProxy) elements.nextElement();
			elements.release();
		}
		return proxy;
	}

	public Enumeration getElementsByName(String name) {
		HtmlProxy.HtmlElementEnumeration enumeration = null;

		// A zero native collection handle means no result, so null is returned instead of an empty
		// enumeration.
		long coll = getElementsByName(getHandle(), name);
		if (coll != 0L)
			enumeration = new HtmlProxy.HtmlElementEnumeration(domain, coll);

		return enumeration;
	}

	protected native long getElementsByName(long hDocument, String name);

	/**
	 * Scans each IMG whose useMap, stripped of a leading '#', equals the map's .name ignoring
	 * case, and returns the first one whose screen rectangle contains pt. For example, useMap
	 * '#nav' matches a map named 'NAV'. Returns null if nothing matches or there is no IMG
	 * collection.
	 */
	public HtmlProxy findImageForMap(HtmlProxy map, Point pt) {
		HtmlProxy.HtmlElementEnumeration images = (HtmlProxy.HtmlElementEnumeration) getElementsByTag("IMG");
		HtmlProxy image = null;

		if (images != null) {
			String mapName = (String) map.getPropertyInternal(".name");
			while (images.hasMoreElements() && image == null) {
				HtmlProxy currImage = (HtmlProxy) images.nextElement();

				if (currImage instanceof HtmlGuiProxy) {
					HtmlGuiProxy currElement = (HtmlGuiProxy) currImage;
					String useMap = (String) currElement
							.getPropertyInternal(".useMap");
					if (useMap != null && useMap.length() > 0) {
						if (useMap.startsWith("#"))
							useMap = useMap.substring(1);

						if (useMap.equalsIgnoreCase(mapName))
							if (currElement.getScreenRectangle().contains(pt))
								image = currElement;
					}
				}
			}

			// The collection is released whether or not a match was found.
			images.release();
		}

		return image;
	}

	public Enumeration getElementsByTag(String tagName) {
		HtmlProxy.HtmlElementEnumeration enumeration = null;

		long coll = getElementsByTag(getHandle(), tagName);
		if (coll != 0L)
			enumeration = new HtmlProxy.HtmlElementEnumeration(domain, coll);

		return enumeration;
	}

	protected native long getElementsByTag(long hDocument, String tagName);

	public Object getChildAtPoint(Point p) {
		/**
		 * An AREA element found at the point is resolved to the IMG element
		 * that uses its map.
		 */
		ProxyTestObject retval = null;
		// Unlike the browser proxy, this performs no window-rectangle check before the native
		// lookup and no clipped-rectangle check afterwards.
		long found = getChildAtPoint(getHandle(), p.x, p.y);
		if (found != 0L) {
			retval = domain.getProxy(found, channel);

			if (retval != null && retval instanceof AreaProxy) {

				// we need to walk up the parent chain until we find the
				// map; then we ask the document to give us the IMG
				// tag associated with the use of that map
				ProxyTestObject parent = retval.getParent();
				while (parent != null && !(parent instanceof MapProxy))
					parent = parent.getParent();

				if (parent != null)
					retval = ((HtmlProxy) retval).getDocument().findImageForMap(
							(HtmlProxy) parent, p);
			}

			// Skip unmapped objects and subobjects, stopping at this proxy.
			else
				while (retval != null
						&& (retval.shouldBeMapped() == false || retval instanceof SubobjectProxy)) {
					retval = retval.getParent();
					// Reaching this document while climbing yields null, which the click methods
					// treat as an uncovered point.
					if (retval.equals(this))
						retval = null;
				}
		}

		String desc = "(none)";
		if (retval != null) {
			desc = retval.getClass().getName();
			if (!((HtmlProxy) retval).isClassIndexSet())
				((HtmlProxy) retval).setClassIndex();
		}

		return retval;
	}

	/**
	 * The default click point is chosen within the clipping parent's rectangle.
	 */
	protected Point getDefaultPointToClick() {
		return getPointToClick(getClippingParentRectangle());
	}

	protected Vector getActionArgs(Point pt) {
		return null;
	}

	public void click(MouseModifiers modifiers) {
		Point pt = null;

		// Look for a point of the visible document area not covered by a child
		Rectangle intersect = getScreenRectangle().intersection(
				getClippingParentRectangle());
		// Walks the visible part of the document point by point with PointIterator and clicks the
		// first point where getChildAtPoint finds nothing. If the iterator runs out,
		// UnsupportedActionException is thrown.
		if (intersect != null) {
			HtmlGuiProxy.PointIterator pi = new HtmlGuiProxy.PointIterator(
					intersect);

			pt = pi.next();
			while (pt != null) {

				// Is there no child at this pt?
				if (getChildAtPoint(pt) == null) {
					clickAtScreenPoint(modifiers, pt);
					return;
				}

				pt = pi.next();
			}
		}

		// No uncovered point was found
		throw new UnsupportedActionException(
				Message.fmt("html.document.no_screen_point"));
	}

	public void click(MouseModifiers modifiers, Point pt) {
		// Keep the point inside the document's offset width and height.
		Integer intObj = (Integer) getPropertyInternal(".offsetWidth");
		// Clamps the caller's Point in place. With offsetWidth 800 and x 900, x becomes 799; x
		// equal to 800 also becomes 799.
		if (intObj != null && pt.x >= intObj.intValue())
			pt.x = intObj.intValue() - 1;
		intObj = (Integer) getPropertyInternal(".offsetHeight");
		if (intObj != null && pt.y >= intObj.intValue())
			pt.y = intObj.intValue() - 1;

		// The clamped document point is converted to screen coordinates; a null result or a point
		// out of view aborts with UnsupportedActionException.
		Point screenPt = getScreenPoint(pt);
		if (screenPt == null || !isInView(screenPt))
			throw new UnsupportedActionException(
					Message.fmt("html.document.no_screen_point"));

		// A child under the point means the click would land on another object, so
		// CoordinateOnWrongObjectException is thrown with the clamped document-relative point.
		Object child = getChildAtPoint(screenPt);
		if (child == null) {
			clickAtScreenPoint(modifiers, screenPt);
			return;
		}

		else {
			// A child covers the point
			throw new CoordinateOnWrongObjectException(pt);
		}
	}

	public String toString() {
		// A zero handle falls back to the superclass text; otherwise the title is returned, which
		// may be null.
		if (handleObject == 0L)
			return super.toString();
		else
			return (String) getPropertyInternal(TITLEPROPERTY);
	}

	protected void setClassIndex() {
		// the document carries no class index
	}
}
