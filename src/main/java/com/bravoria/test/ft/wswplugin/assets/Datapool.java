package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.jface.resource.ImageDescriptor;

public class Datapool extends TestAsset 
{   
	boolean isPrivate;	 //private datapool belongs to only one script
	
	/**
	 * Returns the image descriptor.
	 * @return image descriptor
	 */
	public ImageDescriptor getImageDescriptor() {
		return RftUIImages.DATAPOOL_ICON;
	} 
	
	/**
	 * The private flag defaults to false, so a datapool cannot be deleted until setPrivate(true)
	 * is called.
	 */
	public void setPrivate(boolean isPrivate)
	{
		this.isPrivate = isPrivate;
	}
	
	public boolean isPrivate()
	{
		return isPrivate;
	}
	
	/**
	 * Only a private datapool can be deleted.
	 * @return whether this object can be deleted
	 */
	public boolean canBeDeleted()
	{
		return isPrivate;
	}
}
