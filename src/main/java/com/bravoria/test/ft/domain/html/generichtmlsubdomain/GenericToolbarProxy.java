/*
 * Represents a toolbar element by passing its domain, channel and handle to GenericHtmlGuiProxy,
 * and keeps every inherited behavior unchanged.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

/**
 * Implements default behavior of toolbar objects
 * 
 *
 */
public class GenericToolbarProxy extends GenericHtmlGuiProxy {

    public GenericToolbarProxy(HtmlTestDomainImplementation htmlTestDomain, IChannel channel, long handle) {
        super(htmlTestDomain, channel, handle);
    }
}
