/*
 * Topic node grouping verification points, labelled from a localized message key and shown with
 * its own icon; children are kept by the base list.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.resource.ImageDescriptor;

public class VerificationPointTopic extends TestAssetTopic {
    public VerificationPointTopic() {
        super();
    }

    public String getTopic() {
        return Message.fmt("wsw.assets_verification_points");
    }

	public ImageDescriptor getImageDescriptor() {
		return RftUIImages.VPTOPIC_ICON;
	}
}
