/*
 * Wraps an HTML element recognised as a Dojo tooltip in a proxy whose custom class value is
 * "tooltip" and whose role is "Tooltip". getCustomProxy asks getControlHandle for a handle. That
 * method first uses isOfMyType to check whether the element or its parent has "Tooltip" in its
 * class attribute. If the element is a connector or container, it climbs to the parent. A zero
 * handle means no match, and no proxy is built.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericHtmlGuiProxy;

public class DojoTooltipProxy extends GenericHtmlGuiProxy {

	public DojoTooltipProxy(HtmlTestDomainImplementation domain,
			IChannel channel, long handle, IBrowserCommunicator jswrap) {
		super(domain, channel, handle, jswrap);
		
		setCustomClassPropertyValue("tooltip");
	}

	public DojoTooltipProxy(HtmlTestDomainImplementation domain,
			IChannel channel, long handle) {
		super(domain, channel, handle);
		
		setCustomClassPropertyValue("tooltip");
	}
	
	/**
	 * Returns null when the element is not a tooltip or when any exception occurs, which is logged
	 * rather than thrown.
	 */
	public static HtmlProxy getCustomProxy(HtmlProxy defaultProxy, HtmlTestDomainImplementation domain,
            IChannel channel, IBrowserCommunicator jswrap) {
        
        try { 
            long customHandle = 0;
            if ((customHandle = getControlHandle(defaultProxy)) == 0)
                return null;
            return new DojoTooltipProxy(domain, channel, customHandle, jswrap);
        } catch (Exception e) {
            debug.error(e.getMessage());
        }
        return null;
    }
	
	static boolean isOfMyType(HtmlProxy proxy) {
		
		long parentHandle;
		long origHandle = proxy.getHandle();
		
		//Is the proxy just a tooltip?
		if (isDojoTooltip(proxy, origHandle)) {
			return true;
		}
				
		//Is the parent a tooltip?
		parentHandle = proxy.getParent(origHandle);
		try {
			if (isDojoTooltip(proxy, parentHandle)) {
				return true;
			}
			return false;
		} finally {
			try {
				proxy.release(parentHandle);
			} catch (IllegalAccessException e) {
			}
		}
		
	}
	
	static boolean isDojoTooltip(HtmlProxy proxy, long handle) {
		
		String classProp = (String) proxy.getProperty(handle, "class");
		// Case-sensitive substring test, so a class such as "xTooltipConnector" matches but
		// "tooltip" does not.
		if (classProp != null && classProp.indexOf("Tooltip") >= 0) {
			return true;
		}
		
		return false;
		
	}
	
	static long getControlHandle(HtmlProxy proxy) {
		
		if (isOfMyType(proxy)) {
			long handle = proxy.getHandle();
			
			String classProp = (String) proxy.getProperty(handle, "class");
			//if this is the TooltipConnector or TooltipContainer, then return its parent, the dojoTooltip object.
			if (classProp != null && (classProp.indexOf("TooltipConnector") >= 0 || classProp.indexOf("TooltipContainer") >= 0)) {
				// The parent's handle, not the element's own, becomes the proxy handle.
				return proxy.getParent(handle);
			} else {
				return handle;
			}
		}
		// Zero signals no tooltip, which getCustomProxy turns into null.
		return 0;
		
	}
	
	public String getRole() {
		return "Tooltip";
	}

}
