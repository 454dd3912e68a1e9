package com.bravoria.test.ft.domain.html;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.vp.impl.Property;

import org.junit.Test;

public class XPathObjectTest {

	@Test
	public void textWithApostropheIsQuotedWithDoubleQuotes() {
		String xpath = XPathObject.getInstance().getXpathFromProps(new Property[] {
				new Property("tag", "a"), new Property("text", "Don't go") });
		assertEquals(".//a[text()=\"Don't go\"]", xpath);
	}
}
