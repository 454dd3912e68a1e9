package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

import java.awt.Point;

/**
 * The GenericMenuProxy class is a base class that can be used to
 * provide unique implementations for testing an HTML menu object.
 *
 */
public class GenericMenuProxy extends GenericHtmlGuiProxy {

	/**
	 * Menus expose no mappable children and give no child for any point.
	 */
	public GenericMenuProxy(HtmlTestDomainImplementation domain, IChannel channel, long elementHandle) {
		super(domain, channel, elementHandle);
	}
	
	public String getRole()
	{
		return "Menu";
	}

	/**
	 * Returning null stops mapping from descending below the menu.
	 */
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}

	public Object getChildAtPoint(Point hitPoint) {
		return null;
	}

}
