/*
 * Topic node grouping test objects; its label comes from a localized message key and it shows its
 * own topic icon, with children kept by the base list.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.resource.ImageDescriptor;

public class TestObjectTopic extends TestAssetTopic {

	/**
	 * @see ITestAssetTopic#getTopic()
	 */
	public String getTopic() {
		return Message.fmt("wsw.testobjecttopic.name");
	}

	public ImageDescriptor getImageDescriptor() {
		return RftUIImages.TESTOBJECTTOPIC_ICON;
	}
}
