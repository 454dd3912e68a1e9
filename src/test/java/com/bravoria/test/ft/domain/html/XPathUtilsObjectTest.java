package com.bravoria.test.ft.domain.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.vp.impl.Property;

import org.junit.Test;

public class XPathUtilsObjectTest {

	@Test
	public void repeatedEqualTextKeepsTheExpression() {
		String xpath = XPathUtilsObject.getInstance().getXpathFromProps(new Property[] {
				new Property("tag", "span"), new Property("text", "Go"), new Property("contentText", "Go") });
		assertEquals(".//span[normalize-space(text())=normalize-space('Go')]", xpath);
	}

	@Test
	public void lowerCaseLinkGetsChildAlternative() {
		String xpath = XPathUtilsObject.getInstance().getXpathFromProps(new Property[] {
				new Property("tag", "a"), new Property("id", "home") });
		assertEquals(".//a[@id='home']|.//a/*[@id='home']", xpath);
	}
}
