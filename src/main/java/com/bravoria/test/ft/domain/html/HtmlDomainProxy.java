/*
 * Gives the HTML domain a domain-level proxy with nothing to recognize or verify. Data and
 * property queries return null and updates hand back the given value. Property lookups, property
 * setting and mapping queries throw instead of answering.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;

import java.util.Hashtable;

/**
 * Domain-level proxy for the HTML domain. It offers no test data and no
 * properties.
 * 
 * 
 */
public class HtmlDomainProxy extends DomainProxy {
	/**
	 * Constructor for HtmlDomainProxy.
	 * 
	 */
	public HtmlDomainProxy(Object ImplDomain) {
		super(ImplDomain);
	}

	public Hashtable getTestDataTypes() {
		return null;
	}

	public ITestData getTestData(String sPath) {
		return null;
	}

	/**
	 * Returns tdValue unchanged; nothing is stored.
	 */
	public ITestData updateTestData(String sPath, ITestData tdValue) {
		return tdValue;
	}

	public Hashtable getRecognitionProperties() {
		return null;
	}

	public int getRecognitionPropertyWeight(String sPropertyName) {
		// Every property name, including null, is treated as not found.
		throw new PropertyNotFoundException(sPropertyName);
	}

	public Hashtable getProperties() {
		return null;
	}

	public Hashtable getStandardProperties() {
		return null;
	}

	public Object getProperty(String sPropertyName) {
		throw new PropertyNotFoundException(sPropertyName);
	}

	public void setProperty(String sPropertyName, Object value) {
		throw new PropertyAccessException(Message
				.fmt("htmldomainproxy.setproperty"));
	}

	public boolean shouldBeMapped() {
		// Throws an Error instead of answering, so a mapping decision is never made at the domain
		// level.
		throw new Error("HtmlDomainProxy.shouldBeMapped was called?");
	}
}
