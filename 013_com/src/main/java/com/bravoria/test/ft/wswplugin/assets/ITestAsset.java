package com.bravoria.test.ft.wswplugin.assets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A <tt>ITestAsset</tt> models a Rational Functional Tester test asset
 * associated with a script.
 */
public interface ITestAsset extends IAdaptable {
	/**
	 * Retrieves the user visible label the asset should use.
	 */
	public String getLabel();
	
	/**
	 * Sets the script with which this asset is associated.
	 */
	public void setScript(IFile script);
	
	/**
	 * Returns the script with which this asset is associated.
	 */
	public IFile getScript();
	
	/**
	 * Sets the name of this asset
	 */	
	public void setName(String label);
	
	/**
	 * Retrieves the name of this asset.
	 */
	public String getName();
	
	/**
	 * Sets the id of this asset.
	 */		
	public void setId(String id);
	
	/**
	 * Retrieves the id of this asset.
	 */		
	public String getId();
	
	/**
	 * Returns the image of this asset.
	 */	
	public ImageDescriptor getImageDescriptor();	
}
