/*
 * Gives a viewer an icon and a text label for each resource, handling it as either a map or a
 * script as decided by PluginUtil. Icons are made from image descriptors on first use and cached
 * in a table keyed by descriptor, so each distinct icon is created once. dispose releases every
 * cached image and drops the table, so no images can be served after it.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public  class TestObjectHoldersLabelProvider extends LabelProvider {

	/**
	 * Image cache keyed by descriptor; getImage can choose only the map or the script icon, so the
	 * table holds at most those two images.
	 */
	private Map<ImageDescriptor, Image>	imageTable	= new Hashtable<ImageDescriptor, Image>(
													1);
	
	public TestObjectHoldersLabelProvider() {
	}
	
	/*
	 * Dispose
	 */
	public final void dispose()
	{
		Iterator<Image>	images = imageTable.values().iterator();
		
		while (images.hasNext())		
			images.next().dispose();
		
		imageTable	= null;				
	}
		
	/*
	 * LabelProvider
	 */
	//add images for map and script 
	public final Image getImage(Object element)
	{
		IResource res = (IResource) element;
		ImageDescriptor descriptor = null;
		
		// The map test comes first, so a resource that passes both tests gets the map icon; only
		// map and script resources are expected here.
		if(PluginUtil.isMap(res))
			descriptor = RftUIImages.MAP_ICON;
		else if(PluginUtil.isScript(res))
			descriptor = RftUIImages.SCRIPT_ICON;
		
		Image   image = imageTable.get(descriptor);		
		
		if (image == null)
		{
			// Passing true makes JFace return a placeholder image rather than null when the image
			// data cannot be loaded, so the cache never holds null.
			image = descriptor.createImage(true);
			imageTable.put(descriptor, image);
		}		
		return image;		
	}
	
	/*
	 * LabelProvider
	 */
	public final String getText(Object element)
	{	
		IResource res = (IResource) element;
		
		// Maps are labelled with their datastore path after FileManager.toUnixFileName, scripts
		// with their script name, and any other resource gets null.
		if(PluginUtil.isMap(res)) {
			String map = PluginUtil.getDatastoreItemPath(res);
			map = FileManager.toUnixFileName(map);
			return map;
		} else if(PluginUtil.isScript(res))
			return RftUIPlugin.getScriptName(res);
		
		return null;
	}
		
}
