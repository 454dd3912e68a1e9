/*
 * Resource mapping that ties one TestAsset to a model provider ID. The asset is the model object,
 * and the project of its resource is the only project reported. Its getResources list becomes a
 * single traversal of depth one.
 */
package com.bravoria.test.ft.wswplugin.logicalmodel;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.logicalmodel.impl.TestAsset;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.mapping.ResourceMapping;
import org.eclipse.core.resources.mapping.ResourceMappingContext;
import org.eclipse.core.resources.mapping.ResourceTraversal;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Mapping for test assets.
 */
public class TestAssetsResourceMapping extends ResourceMapping {

	private final TestAsset asset;
	/**
	 * Returned unchanged from getModelProviderId; the callers shown pass the ScriptModelProvider
	 * ID.
	 */
	private String providerId;
	private FtDebug debug = new FtDebug("Integration");

	public TestAssetsResourceMapping(TestAsset asset, String providerId) {
		super();
		this.asset = asset;
		this.providerId = providerId;
		debug.verbose("TestAssetsResourceMapping constructor");
	}

	/**
	 * Get the test asset
	 * 
	 * @return the asset
	 */
	public TestAsset getTestAsset() {
		return asset;
	}

	/*** @see org.eclipse.core.resources.mapping.ResourceMapping#getModelObject 
	 */
	public Object getModelObject() {
		return asset;
	}

	/*** @see org.eclipse.core.resources.mapping.ResourceMapping#getModelProviderId */
	public String getModelProviderId() {
		if (FtDebug.DEBUG)
			debug.verbose("TestAssetsResourceMapping " + providerId);
		return providerId;
	}

	/*** @see org.eclipse.core.resources.mapping.ResourceMapping#getProjects() */
	public IProject[] getProjects() {
		// Requires the asset's resource to be set; if it is null, this call throws a
		// NullPointerException.
		return new IProject[] { asset.getResource().getProject() };
	}

	/*** @see org.eclipse.core.resources.mapping.ResourceMapping#getTraversals */
	public ResourceTraversal[] getTraversals(ResourceMappingContext context,
			IProgressMonitor monitor) throws CoreException {
		IResource[] resources = asset.getResources();
		// A null resource list becomes an empty traversal rather than a failure.
		if (resources == null)
			resources = new IResource[0];
		// DEPTH_ONE covers each listed resource and its direct children; NONE adds no traversal
		// flags.
		return new ResourceTraversal[] { new ResourceTraversal(
				resources, IResource.DEPTH_ONE,
				IResource.NONE) };
	}
}
