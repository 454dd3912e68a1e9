package com.bravoria.test.ft.domain.html;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.vp.impl.Property;

import org.junit.Test;

public class HtmlXPathObjectTest {

	@Test
	public void jQueryPropsLeaveOutTypeEntry() {
		HtmlXPathObject xpo = HtmlXPathObject.getInstance();
		xpo.clearAllPropsAndFlags();
		xpo.addToXPathOptimizableProps(new Property("tag", "input"));
		xpo.addToXPathOptimizableProps(new Property("type", "text"));
		xpo.addToJqueryRegexProps(new Property("id", "q.*"));

		Property[] props = xpo.getJQueryOptimizableProps();

		assertEquals(2, props.length);
		assertEquals("tag", props[0].getProperty());
		assertEquals("id", props[1].getProperty());
		xpo.clearAllPropsAndFlags();
	}
}
