/*
 * Asset node for an object map: it passes its name to TestAsset and supplies the map icon.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * <tt>TestAsset</tt> implementation for the asset visible
 * to the eclipse navigator that is in fact a .map object map.
 */
public class ObjectMap extends TestAsset {
	/**
	 * Package-private, so only classes in this package can create it.
	 */
	ObjectMap(String name) {
		super(name);
	}
	
	
    /**
     * Returns the image of this asset
     */
	public ImageDescriptor getImageDescriptor() {
		return RftUIImages.MAP_ICON;
	}
}
