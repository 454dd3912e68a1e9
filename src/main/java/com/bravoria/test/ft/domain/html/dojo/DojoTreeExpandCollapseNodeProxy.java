/*
 * Proxy for a Dojo tree node's expand/collapse toggle, tagged with the custom class value
 * "expando", reading its expanded state from the element's class attribute.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericTreeExpandCollapseNodeProxy;

public class DojoTreeExpandCollapseNodeProxy extends GenericTreeExpandCollapseNodeProxy {

	public DojoTreeExpandCollapseNodeProxy(HtmlTestDomainImplementation domain,
			IChannel channel, long handle) {
		super(domain, channel, handle);
		
        setCustomClassPropertyValue("expando");
	}

	public DojoTreeExpandCollapseNodeProxy(HtmlTestDomainImplementation domain,
			IChannel channel, long handle, IBrowserCommunicator jswrap) {
		super(domain, channel, handle, jswrap);
		
        setCustomClassPropertyValue("expando");
	}
	
	// Describes whether this node is expanded or collapsed
	public boolean isExpanded() 
	{
		String classProperty = (String) this.getPropertyInternal("class");
		// Case-sensitive substring match. A class containing "Opened" counts as expanded, while a
		// missing class attribute or no match counts as collapsed.
		if ( classProperty != null && classProperty.indexOf("Opened") >= 0 )
			return true;
		return false;
	}

}
