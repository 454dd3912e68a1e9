package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

import java.awt.Point;

/**
 * The GenericListItemProxy class is the base class for items within controls
 * that are listboxes.  This class can be modified to provide unique
 * capabilities for an individual application.
 * 
 * 
 */

public class GenericListItemProxy extends GenericHtmlGuiProxy {
	/**
	 * List items expose no mappable children and give no child for any point.
	 */
	public GenericListItemProxy(
		HtmlTestDomainImplementation domain,
		IChannel channel,
		long id) {
		super(domain, channel, id);
	}


	/**
	 * Returning null stops mapping from descending below the item.
	 */
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}

	public Object getChildAtPoint(Point hitPoint) {
		return null;
	}

}
