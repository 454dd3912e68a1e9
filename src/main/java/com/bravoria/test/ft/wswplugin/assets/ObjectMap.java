package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.jface.resource.ImageDescriptor;

public class ObjectMap extends TestAsset 
{    
    /**
     * The private flag is recorded but, unlike on Datapool, does not affect deletion.
     */
    boolean isPrivate; //private map belongs to only one script
     
	/**
	 * Returns the image descriptor.
	 * @return image descriptor
	 */
	public ImageDescriptor getImageDescriptor() {
		return RftUIImages.MAP_ICON;
	} 
	
	public void setPrivate(boolean isPrivate)
	{
		this.isPrivate = isPrivate;
	}
	
	public boolean isPrivate()
	{
		return isPrivate;
	}
	
	/**
	 * An object map can never be deleted here.
	 * @return always false
	 */
	public boolean canBeDeleted()
	{
		return false;
	}
	
}
