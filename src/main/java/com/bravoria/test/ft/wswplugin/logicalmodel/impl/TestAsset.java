package com.bravoria.test.ft.wswplugin.logicalmodel.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.logicalmodel.ITestAsset;

import org.eclipse.core.resources.IResource;

/**
 * Base asset. getResources returns null and is meant to be overridden. getId is always null, and
 * setId ignores its argument.
 */
public class TestAsset implements ITestAsset {

	private IResource resource;
	private String label; // Should this be a FQN?
	private String name;
	private static FtDebug debug = new FtDebug("Integration");
	
	/**
	 * TestAsset constructor
	 * 
	 * @param resource
	 */
	public TestAsset(IResource resource) {
		this.resource = resource;
	}

	public TestAsset() {
	}

	/**
	 * @param label
	 *            The label to set.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return Returns the label.
	 */

	public String getLabel() {
		return label;
	}

	public String getId() {
		return null;
	}

	public void setId(String id) {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IResource getResource() {
		return resource;
	}

	@SuppressWarnings("unused")
	public IResource[] getResources() {
		// Always return null. Children of this class (custom test assets) should override this to return an array of IResources.
		return null;
	}

	public void setResource(IResource resource) {
		this.resource = resource;
	}

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		// Delegates to the resource, so one must have been set.
		return resource.getAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	public static TestAsset getAsset(IResource resource) {
		
		//Return null if the resource doesn't exist
		if(!resource.exists()){

			debug.error("TestAsset resource dosen't exist");
			
			return null;
		}
		
		//Return a Datastore if the Test Asset is a datastore
		if (resource.getType() == IResource.PROJECT) {
			return new Datastore(resource);
		}
		
		//Return the matching asset for a file resource
		else if (resource.getType() == IResource.FILE) {
			// Dot-files are non-assets even if they would match a dataset or map. The checks below
			// take precedence in the order written.
			if (resource.getName().startsWith(".")) {
				return new NonAsset(resource);
			}
			else if (PluginUtil.isDataset(resource)) {
				return new Datapool(resource);
			}else if (PluginUtil.isMap(resource)) {
				return new ObjectMap(resource);
			}else if (PluginUtil.isTemplate(resource)){
				// Templates are not handled as test assets
				return new NonAsset(resource);
			} else {
				// This represents a Script
				String scriptDef = PluginUtil.convertResourceToScriptDefinition(resource);				
				// A file that is none of the known kinds becomes a Script only if it maps to a
				// script definition; otherwise it is a NonAsset.
				if (scriptDef != null) {
					return new Script(scriptDef);
				}
			}
		}
		//Anything else is returned as a NonAsset
		 return new NonAsset(resource);
		
		
	}

}
