/*
 * Fallback proxy for HTML controls that have no dedicated proxy type; it behaves as a plain
 * ElementProxy except that it never supplies form submit data.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;

/**
 * This implements a ControlProxy for base HTML controls not yet supported
 */
public class ControlProxy extends ElementProxy
{
/**
 * ControlProxy base constructor comment.
 */
public ControlProxy(HtmlTestDomainImplementation clientImplementation, IChannel channel, long oid) 
	{
	super(clientImplementation, channel, oid);
	}

/**
 * Returns a set of data strings.
 * NOTE: this method will return null data for
 * control types that are not supported
 */
public String []getSubmitData()
	{
	return null;
	}
}
