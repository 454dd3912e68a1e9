/*
 * Wraps an HTML element proxy in a generic proxy when its class attribute marks it as a dijit
 * widget, except toolbars, editor iframes, editor status bars and title pane outer content.
 * getCustomProxy calls getControlHandle, which calls isOfMyType, and builds the new proxy from the
 * element's handle. A zero handle or any exception yields null. Both constructors set the custom
 * class property value to "genericproxy".
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericHtmlGuiProxy;

/**
 * DojoGenericProxy is a sample implementation of the generic proxy to test an
 * Dojo Widget.
 */
public class DojoGenericProxy extends GenericHtmlGuiProxy
{
	/**
	 * Constructor for construction called by CTF.
	 */
	public DojoGenericProxy (HtmlTestDomainImplementation implementation,
			IChannel c, long handle,IBrowserCommunicator jsWrapper)
	{
		super (implementation, c, handle,jsWrapper);
		this.setCustomClassPropertyValue("genericproxy");
	}
	/**
	 * Constructor without a browser communicator.
	 */
	public DojoGenericProxy (HtmlTestDomainImplementation implementation,
			IChannel c, long handle)
	{
		super (implementation, c, handle);
		this.setCustomClassPropertyValue("genericproxy");
	}

	public boolean shouldBeMapped()
	{
		return false;
	}

	public static HtmlProxy getCustomProxy (HtmlProxy defaultProxy, HtmlTestDomainImplementation implementation, IChannel channel, IBrowserCommunicator jsWrapper)
	{
		try
		{
			long htmlelementhandle = 0;
			// Zero means the element did not match, so no proxy is built.
			if ((htmlelementhandle = getControlHandle(defaultProxy)) == 0)
				return null;

			return new DojoGenericProxy (implementation, channel, htmlelementhandle,jsWrapper);
		}
		catch (Exception e)
		{
			// Only the message is logged, and the caller gets null, the same as for a non-matching
			// element.
			debug.error(e.getMessage());
			return null;
		}
	}

	static long getControlHandle (HtmlProxy htmlelement)
	{
		if (isOfMyType(htmlelement)){
			long paneHandle = htmlelement.getHandle();
			return paneHandle;
		}
		return 0;		
	}


	static boolean isOfMyType(HtmlProxy element)
	{
		// Matching is by substring, so "dijit dijitButton" is accepted while "dijit dijitToolbar"
		// is rejected; a null class attribute gives false.
		String classattribute =(String) element.getPropertyInternal("class");
		//return true for the widgets we are interested on
		if(classattribute!=null&&(classattribute.indexOf("dijit")>-1)
				&&(classattribute.indexOf("dijitToolbar")<0)
				&& (classattribute.indexOf("dijitEditorIFrame")<0)
				&& (classattribute.indexOf("dojoxEditorStatusBar")<0)
				&& (classattribute.indexOf("TitlePaneContentOuter")<0))
			return true;
		return false;
	}
}
