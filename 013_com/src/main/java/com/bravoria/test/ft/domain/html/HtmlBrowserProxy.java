/*
 * Represents a browser's top-level window as a mapped test object, recognized by its class and by
 * the domain's implementation name. Hit testing narrows a screen point to the nearest mapped child
 * and resolves image-map areas to the image that uses the map. Recorded actions, screen points and
 * script commands are anchored on the document proxy, found as the last HtmlDocumentProxy child.
 * Readiness is derived from the native readyState property, and navigation delegates to native
 * methods on the window handle.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IBrowserObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Proxy for the top-level window of a web browser.
 * 
 */

public class HtmlBrowserProxy extends TopLevelWindowProxy implements IBrowserObject {
	final static String CAPTIONPROPERTY = ".caption";

	final static String WINDOWPROPERTY = ".window";

	final static String BROWSERNAMEPROPERTY = ".browserName";

	final static String READYSTATEPROPERTY = ".readyState";

	public HtmlBrowserProxy(HtmlTestDomainImplementation implementation,
			IChannel channel, long c) {
		super(implementation, channel, c);
	}

	public String getTestObjectClassName() {
		return ("com.bravoria.test.ft.object.interfaces.BrowserTestObject");
	}

	public boolean shouldBeMapped() {
		return true;
	}

	public String getDescriptiveName() {
		return "htmlBrowser";
	}

	public String getRole() {
		return "Browser";
	}

	public Hashtable getRecognitionProperties() {
		HashtableEx props = new HashtableEx(20);
		props.put(".class", getPropertyInternal(".class"));
		props.put(BROWSERNAMEPROPERTY, domain.getImplementationName());

		return props;
	}

	/**
	 * The class weighs 100 and the browser name only 1; any other name, or null, weighs 0.
	 */
	public int getRecognitionPropertyWeight(String propName) {
		int weight = 0;
		if (propName != null) {
			if (propName.equals(".class"))
				weight = 100;
			else if (propName.equals(BROWSERNAMEPROPERTY))
				weight = 1;
		}
		return weight;
	}

	/**
	 * The browser name is computed from the domain instead of being read as a native property;
	 * propName must not be null.
	 */
	public Object getProperty(String propName) {
		if (propName.equals(BROWSERNAMEPROPERTY)) {
			return domain.getImplementationName();
		}
		return super.getProperty(propName);
	}

	protected void setClassIndex() {
		// the browser window carries no class index
	}

	public Object getChildAtPoint(Point p) {
		/**
		 * An AREA element found at the point is resolved to the IMG element
		 * that uses its map.
		 */
		ProxyTestObject retval = null;
		// A point outside the window rectangle returns null without making the native call.
		if (getScreenRectangle().contains(p)) {
			// A zero handle means the native side found nothing at the point.
			long found = getChildAtPoint(getHandle(), p.x, p.y);
			if (found != 0L) {
				retval = domain.getProxy(found, channel);

				if (retval != null && retval instanceof AreaProxy) {

					// we need to walk up the parent chain until we find the
					// map; then we ask the document to give us the IMG
					// tag associated with the use of that map
					ProxyTestObject parent = retval.getParent();
					// If no MapProxy ancestor exists, the AREA proxy itself remains the result.
					while (parent != null && !(parent instanceof MapProxy))
						parent = parent.getParent();

					if (parent != null)
						retval = ((HtmlProxy) retval).getDocument()
								.findImageForMap((HtmlProxy) parent, p);
				}

				// Skip unmapped objects and subobjects, stopping at this
				// proxy.
				else
					while (retval != null
							&& (retval.shouldBeMapped() == false || retval instanceof SubobjectProxy)) {
						// Climbs until it reaches a mapped proxy that is not a subobject; reaching
						// this browser proxy yields null, so the browser never reports itself as
						// its own child.
						retval = retval.getParent();
						if (retval.equals(this))
							retval = null;
					}
			}
		}

		if (retval != null) {
			// The result must also lie inside the child's clipped rectangle, otherwise null is
			// returned. The class index is set lazily, only if not already set, before the proxy
			// is returned.
			if (((HtmlGuiProxy) retval).getClippedScreenRectangle().contains(p)) {
				if (!((HtmlProxy) retval).isClassIndexSet())
					((HtmlProxy) retval).setClassIndex();
			} else
				retval = null;
		}

		return retval;
	}

	protected void setMethodSpecification(IMouseActionInfo info,
			String methodName, Vector args) {
		setMethodSpecification(info, methodName, args, null);
	}

	/**
	 * Copies the argument Vector into an array, which is empty when args is null. It then anchors
	 * the call on the document, so getDocument's Error propagates here when no document child
	 * exists.
	 */
	protected void setMethodSpecification(IMouseActionInfo info,
			String methodName, Vector args, ScriptCommandFlags propagatedFlags) {

		int numElements = 0;
		if (args != null)
			numElements = args.size();
		Object[] argArray = new Object[numElements];
		for (int i = 0; i < numElements; ++i)
			argArray[i] = args.elementAt(i);

		HtmlDocumentProxy htmlDoc = getDocument();
		MethodSpecification htmlDocAnchor = MethodSpecification.proxyObject(htmlDoc);

		MethodSpecification methodSpec = MethodSpecification.proxyMethod(this,
				methodName, argArray, htmlDocAnchor, propagatedFlags);

		info.setActionMethodSpecification(methodSpec);
	}

	/**
	 * Falls back to default arguments when getActionArgs returns null or empty, then records a
	 * getScreenPoint call with those arguments, anchored on the document.
	 */
	public MethodSpecification getMethodSpecForPoint(Point pt) {
		Vector args = getActionArgs(pt);
		if (args == null || args.isEmpty())
			args = getDefaultActionArgs(pt);
		int numElements = 0;
		if (args != null)
			numElements = args.size();
		Object[] array = new Object[numElements];
		for (int i = 0; i < numElements; ++i)
			array[i] = args.elementAt(i);
		HtmlDocumentProxy document = getDocument();
		return MethodSpecification.proxyMethod(this, "getScreenPoint", array,
				MethodSpecification.proxyObject(document), null);
	}

	public HtmlDocumentProxy getDocument() {
		int i;
		HtmlDocumentProxy doc = null;
		// Scanning starts at the last child, so the last HtmlDocumentProxy wins when several
		// exist. If none is found, i ends at -1 and an Error is thrown instead of returning null.
		ProxyTestObject[] children = getChildren();

		// Search from the end
		for (i = children.length - 1; i >= 0; --i) {
			if (children[i] instanceof HtmlDocumentProxy) {
				doc = ((HtmlDocumentProxy) children[i]);
				break;
			}
		}

		if (i < 0) {
			String errMsg = new String("Couldn't find HtmlDocument in proxy "
					+ getClass().getName());
			HtmlProxy.debug.error(errMsg);
			throw new Error(errMsg);
		}

		return doc;
	}

	public TopLevelWindow getWindow() {
		Long hTopWindow = (Long) getPropertyInternal(WINDOWPROPERTY);
		if (hTopWindow == null || hTopWindow.longValue() == 0L)
			HtmlProxy.debug.error("Native browser returned a null window handle");
		return new TopLevelWindow(hTopWindow != null ? hTopWindow.longValue() : 0L);
	}

	public IGraphical getClippingParent() {
		return null;
	}

	public MethodSpecification getScriptCommandAnchor() {
		return MethodSpecification.proxyObject(getDocument());
	}

	/**
	 * Adds readiness to the inherited flags; getReadyState gives the same readiness value without
	 * the other flags.
	 */
	public ScriptCommandFlags getScriptCommandFlags() {
		ScriptCommandFlags flags = super.getScriptCommandFlags();
		flags.setReady(getReadyStateFlags());
		return flags;
	}

	public ScriptCommandFlags getReadyState() {
		int flags = getReadyStateFlags();
		return new ScriptCommandFlags(flags);
	}

	// Maps the browser's readyState to ready flags; 16 when unknown.
	private int getReadyStateFlags() {
		int flags = 16;

		Integer readyState = (Integer) getPropertyInternal(READYSTATEPROPERTY);
		if (readyState != null)
			switch (readyState.intValue()) {
			case 4:
				flags = 0;
				break;

			case 2:
			case 3:
				flags = 4;
				break;

			case 1:
				flags = 8;
				break;

			default:
				break;
			}

		return flags;
	}

	public boolean back() {
		return back(getHandle());
	}

	public boolean forward() {
		return forward(getHandle());
	}

	public boolean home() {
		return home(getHandle());
	}

	/**
	 * options may be null, which is what the one-argument overload passes; the native call's
	 * result is returned as is.
	 */
	public boolean loadUrl(String url, String options) {
		return loadUrl(getHandle(), url, options);
	}

	public boolean loadUrl(String url) {
		return loadUrl(url, null);
	}

	// Native
	native boolean back(long handle);

	native boolean forward(long handle);

	native boolean home(long handle);

	native boolean loadUrl(long handle, String url, String options);
}
