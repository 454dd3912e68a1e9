/*
 * Represents an HTML dialog's top-level window as a mapped TopLevelTestObject recognized by class
 * and caption. Its unique id is the string form of the native .window handle, the same handle
 * getWindow wraps. Hit testing defers to the generic proxyGetChildAtPoint, without the image-map
 * handling the browser proxy adds.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;

import java.awt.Point;
import java.util.Hashtable;

/**
 * Proxy for an HTML dialog window.
 * 
 */

public class HtmlDialogProxy extends TopLevelWindowProxy {
	public HtmlDialogProxy(HtmlTestDomainImplementation implementation,
			IChannel channel, long c) {
		super(implementation, channel, c);
	}

	public String getTestObjectClassName() {
		return ("com.bravoria.test.ft.object.interfaces.TopLevelTestObject");
	}

	public boolean shouldBeMapped() {
		return true;
	}

	public String getDescriptiveName() {
		return "HtmlDialog";
	}

	public Hashtable getRecognitionProperties() {
		HashtableEx props = new HashtableEx(20);
		props.put(".class", getPropertyInternal(".class"));
		props.put(".caption", getPropertyInternal(".caption"));
		return props;
	}

	/**
	 * The class weighs 100 and the caption 2; other names, or null, weigh 0.
	 */
	public int getRecognitionPropertyWeight(String propName) {
		int weight = 0;
		if (propName != null)
			if (propName.equals(".class"))
				weight = 100;
			else if (propName.equals(".caption"))
				weight = 2;
		return weight;
	}

	/**
	 * Requires a non-null .window property, since toString is called on it directly.
	 */
	public String getUniqueId() {
		return getPropertyInternal(".window").toString();
	}

	public IGraphical getClippingParent() {
		return null;
	}

	public Object getChildAtPoint(Point p) {
		return proxyGetChildAtPoint(p);
	}

	public TopLevelWindow getWindow() {
		Long hTopWindow = (Long) getPropertyInternal(".window");
		if (hTopWindow == null || hTopWindow.longValue() == 0L)
			HtmlProxy.debug.error("Native browser returned a null window handle");
		return new TopLevelWindow(hTopWindow != null ? hTopWindow.longValue() : 0L);
	}

}
