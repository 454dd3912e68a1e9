package com.bravoria.test.ft.wswplugin.logicalmodel.impl;

import org.eclipse.core.resources.IResource;

public class NonAsset extends TestAsset {

	public NonAsset(IResource fileResource) {
		setResource(fileResource);
	}
	
	public NonAsset() {
	}

	/**
	 * Always empty and never null, unlike the base class result.
	 */
	@Override
	public IResource[] getResources() {		
		// just return empty array for all non assets events, since there is no dependency of test assets here.
		return new IResource[]{};
	}
}
