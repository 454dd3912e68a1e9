/*
 * Verification point asset: a labelled test asset that always shows the verification point icon.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.jface.resource.ImageDescriptor;

public class VerificationPoint extends TestAsset {
	public VerificationPoint(String lbl) {
		super(lbl);
	}

	public ImageDescriptor getImageDescriptor() {
		return RftUIImages.VP_ICON;
	}
}
