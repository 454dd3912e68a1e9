/*
 * Model provider for test assets. getMappings turns a resource into one TestAssetsResourceMapping
 * when TestAsset.getAsset finds an asset for it, and into an empty array otherwise. getAdapter
 * answers IResourceMappingMerger requests with a new ScriptMerger bound to ID and sends every
 * other type to the platform adapter manager.
 */
package com.bravoria.test.ft.wswplugin.logicalmodel;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.logicalmodel.impl.TestAsset;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.mapping.ModelProvider;
import org.eclipse.core.resources.mapping.ResourceMapping;
import org.eclipse.core.resources.mapping.ResourceMappingContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.team.core.mapping.IResourceMappingMerger;

/**
 * Provider for all test asset model.
 */
public class ScriptModelProvider extends ModelProvider {

	/**
	 * ScriptMerger resolves this provider by this ID, and AdapterFactory passes the same string
	 * literal.
	 */
	public final static String ID = "com.bravoria.test.ft.wswplugin.ScriptModelProvider";
	public final static FtDebug debug = new FtDebug("Integration");

	public ScriptModelProvider() {
	}
	public ResourceMapping[] getMappings(IResource resource, 	ResourceMappingContext context, 
			IProgressMonitor monitor) throws CoreException {
		TestAsset asset = getAsset(resource);
		if (asset != null)
			return new ResourceMapping[] { new TestAssetsResourceMapping(asset,
					ScriptModelProvider.ID) };
		return new ResourceMapping[0];
	}
	/**
	 * Overridable hook; getMappings treats a null result as meaning the resource has no asset.
	 */
	protected TestAsset getAsset(IResource resource) {
		return TestAsset.getAsset(resource);
	}
	public Object getAdapter(Class adapter) {
		if(FtDebug.DEBUG){
			if(adapter != null )
				debug.debug("adapter class sent to getAdapter is " + adapter.getName() );
			else
				debug.debug("getAdapter() function called with null as Class parameter");
		}
		if (adapter == IResourceMappingMerger.class){
			if(FtDebug.DEBUG)
				debug.debug("Returing ScriptMerger class for auto merge");
			// A fresh merger is created on each request.
			return new ScriptMerger(ID);
		}
		
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

}
