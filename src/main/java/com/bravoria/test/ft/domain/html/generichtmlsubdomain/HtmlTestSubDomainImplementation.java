package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.IHtmlTestSubDomainImplementation;

/**
 * Base html sub domain implementation.
 */
public abstract class HtmlTestSubDomainImplementation implements IHtmlTestSubDomainImplementation {

	/**
	 * Graphical unless the three-argument constructor passes false.
	 */
	private boolean isGraphical = true;
	private String name;
	private HtmlTestDomainImplementation parentHtmlDomain = null;
	
	public HtmlTestSubDomainImplementation(String name, 
		HtmlTestDomainImplementation parentHtmlDomain){
		this.name = name;
		this.parentHtmlDomain = parentHtmlDomain;
	}

	public HtmlTestSubDomainImplementation(String name, 
			HtmlTestDomainImplementation parentHtmlDomain, boolean graphical){
			this.name = name;
			this.parentHtmlDomain = parentHtmlDomain;
			this.isGraphical = graphical;
		}

	
	
	/**
	 * Return the name of this subdomain
	 * @return the subdomain name
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Equal to any sub-domain whose name matches ignoring case. name must not be null.
	 */
	public boolean equals(Object o){
		if(o instanceof IHtmlTestSubDomainImplementation) {
			return name.equalsIgnoreCase(((IHtmlTestSubDomainImplementation) o).getName());
		} else
			return false;
	}

	/**
	 * Consistent with equals: names matching ignoring case give the same hash.
	 */
	public int hashCode(){
		int h = 0;
		for (int i = 0; i < name.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
		}
		return h;
	}
	
	/**
	 * A null testString gives false, while a null name throws.
	 */
	public boolean isNamed(String testString) {
		return name.equalsIgnoreCase(testString);
	}
	
	/**
	 * Is this a graphical subdomain ? Returns true by default.
	 * @return whether this subdomain is graphical
	 */
	public boolean isGraphical(){
		return isGraphical;
	}

	/**
	 * Gets the Parent html test domain implementation for this subdomain
	 * @return the parent html test domain implementation
	 */
	public HtmlTestDomainImplementation getParentHtmlTestDomainImplementation() {
		return parentHtmlDomain;
	}
	
	
	/**
	 * Default implementations always report success
	 */
	public boolean setParentHtmlTestDomainImplementation(HtmlTestDomainImplementation parentHtmlDomain) {

		// No check is made. Any value, including null, is stored.
		this.parentHtmlDomain = parentHtmlDomain;
		return true;
	}	


	/**
	 * Builds the proxy for the element with this handle under parent.
	 */
	abstract public ProxyTestObject getControlProxy(HtmlProxy parent, IChannel channel, long handle);
	

}
