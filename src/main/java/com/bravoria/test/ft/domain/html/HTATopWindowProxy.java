/*
 * Browser proxy that reports fixed strings for its descriptive name and role; construction passes
 * everything to HtmlBrowserProxy.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;

public class HTATopWindowProxy extends HtmlBrowserProxy {

	public HTATopWindowProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	@Override
	public String getDescriptiveName(){
		return "htaMainWindow";
	}
	
	@Override
	public String getRole() {
		return "Window";
	}
}
