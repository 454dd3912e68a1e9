package com.bravoria.test.ft.domain;

/**
 * Support interface for proxies which support an Xpath find mechanism.
 * 
 *
 */
public interface IXPathFind {
	/**
	 * Reports whether findElementsByXpath can be used on this proxy.
	 */
	boolean isXpathSupported();
	ProxyTestObject[] findElementsByXpath (String xpath);
}
