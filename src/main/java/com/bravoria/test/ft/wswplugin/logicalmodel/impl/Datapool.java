/*
 * Wraps one workspace file as a deletable test asset whose resource set holds just that file.
 */
package com.bravoria.test.ft.wswplugin.logicalmodel.impl;

import org.eclipse.core.resources.IResource;

public class Datapool extends TestAsset {

	@Override
	public IResource[] getResources() {		
		return new IResource[] {getResource()};
	}

	public Datapool(IResource fileResource) {
		setResource(fileResource);
	}

	public boolean canBeDeleted() {
		return true;
	}
}
