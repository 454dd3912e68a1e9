/*
 * Labels each element with the map icon and its datastore item path. One image is created on first
 * use, cached, and disposed in dispose.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.wswplugin.PluginUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class MapLabelProvider extends LabelProvider
{
	private Map imageTable = new Hashtable(1);
	
	// Tidy up after ourselves
	
	public final void dispose()
	{
		Iterator images = imageTable.values().iterator();
		while (images.hasNext())
			((Image)images.next()).dispose();
			
		imageTable= null;

	}
	
	// Answer an element's icon
	
	public final Image getImage( Object element )
	{
		ImageDescriptor icon = RftUIImages.MAP_ICON;
		
		Image image = ( Image) imageTable.get( icon);
		if (image == null)
		{
			// Passing true makes JFace return its default missing image instead of null if the
			// descriptor can't be loaded.
			image = icon.createImage(true);
			imageTable.put( icon, image);
		}
			return image;
	}
	
	// Answer an element's text
	
	public final String getText(Object element)
		{ return PluginUtil.getDatastoreItemPath( (IResource) element); }
}
