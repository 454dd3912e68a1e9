package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

import java.awt.Point;

 /**
 * The GenericMenuItemProxy class is a base class that can be used to
 * provide unique implementations for testing an HTML menuitem object.
 *
 */
public class GenericMenuItemProxy extends GenericHtmlGuiProxy {

	/**
	 * Menu items expose no mappable children and give no child for any point.
	 */
	public GenericMenuItemProxy(HtmlTestDomainImplementation domain, IChannel channel, long elementHandle) {
		super(domain, channel, elementHandle);
	}
	
	public String getRole()
	{
		return "MenuItem";
	}

	/**
	 * Returning null stops mapping from descending below the menu item.
	 */
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}

	public Object getChildAtPoint(Point hitPoint) {
		return null;
	}
 	
}
