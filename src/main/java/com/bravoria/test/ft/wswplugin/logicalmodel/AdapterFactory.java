/*
 * Adapts test assets and the script model provider to Eclipse team types. A TestAsset asked for a
 * ResourceMapping gets a TestAssetsResourceMapping. A ScriptModelProvider asked for an
 * IResourceMappingMerger gets a ScriptMerger. Both are tied to the same provider ID string, and
 * every other pairing yields null.
 */
package com.bravoria.test.ft.wswplugin.logicalmodel;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.logicalmodel.impl.TestAsset;

import org.eclipse.core.resources.mapping.ResourceMapping;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.team.core.mapping.IResourceMappingMerger;
import org.eclipse.team.ui.mapping.ISynchronizationCompareAdapter;

public class AdapterFactory implements IAdapterFactory {

	private FtDebug debug = new FtDebug("Integration");
	public AdapterFactory() {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adaptableObject instanceof TestAsset) {
			if(adapterType == ResourceMapping.class ){
				debug.verbose("AdapterFactory adaptableObject instanceof TestAssset");
				// A new mapping is built on each call, so two requests for the same asset give
				// distinct mapping objects.
				return new TestAssetsResourceMapping((TestAsset)adaptableObject, "com.bravoria.test.ft.wswplugin.ScriptModelProvider");
			}
		} else if ((adaptableObject instanceof ScriptModelProvider)
				&& (adapterType == IResourceMappingMerger.class)) {
			debug.verbose("AdapterFactory adaptableObject instanceof ScriptModelProvider");
			return new ScriptMerger("com.bravoria.test.ft.wswplugin.ScriptModelProvider");
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList() {
 		// Lists the types this factory declares it can supply; getAdapter returns a value only
 		// under the conditions it checks.
 		return new Class[]{
			ResourceMapping.class, IResourceMappingMerger.class,
			ISynchronizationCompareAdapter.class};
	}

}
