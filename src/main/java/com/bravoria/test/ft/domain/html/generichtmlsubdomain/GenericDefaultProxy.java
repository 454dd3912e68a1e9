/*
 * Concrete proxy that only passes its domain, channel and handle to GenericHtmlGuiProxy and
 * inherits all its behaviour unchanged.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

public class GenericDefaultProxy extends GenericHtmlGuiProxy {

	public GenericDefaultProxy(HtmlTestDomainImplementation domain, IChannel channel, long h) {
		super(domain, channel, h);
	}

}
