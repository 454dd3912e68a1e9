/*
 * Proxies an HTML control that reports the role "ScrollPane" and exposes no children to test
 * object lookup, mapped or otherwise.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

public class GenericScrollContainerProxy extends GenericHtmlGuiProxy
{
  public GenericScrollContainerProxy(HtmlTestDomainImplementation domain,
									IChannel channel,
									long handle)
  {
	super(domain, channel, handle);
  }

  public String getRole() 
  {
	return "ScrollPane";
  }

  /**
   * Both child queries yield null rather than an empty array, so callers walking the tree must
   * check for null.
   */
  public ProxyTestObject[] getMappableChildren()
  {
	return null;
  }
  
  public ProxyTestObject[]	getChildren()
  {
	return null;
  }  

}
