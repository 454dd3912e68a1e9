/*
 * Adds a distinct proxy type over GenericHtmlGuiProxy with no behaviour of its own; construction
 * only forwards the domain, channel and handle.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

public class GenericPopupTriggerProxy extends GenericHtmlGuiProxy
{
  public GenericPopupTriggerProxy(	HtmlTestDomainImplementation domain, 
									IChannel					channel,
									long						handle		)
  {
	super(domain, channel, handle);
  }
  
}
