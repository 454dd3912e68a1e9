/*
 * Labels map files in a JFace viewer. Every element gets the same cached map icon, and its text is
 * either the localized local-map name for the project file or the map's datastore path passed
 * through FileManager.toUnixFileName.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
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
	// cache of images created lazily from their descriptors
	private Map<ImageDescriptor, Image> imageTable = new Hashtable<ImageDescriptor, Image>(1);

	/**
	 * Constructor
	 */
	public MapLabelProvider() 
	{
	  super();    	
	}

	/**
	 * Dispose method
	 */
	public final void dispose() 
	{
	  // Frees each cached image; the table is dropped afterwards, so getImage cannot be used after
	  // dispose.
	  Iterator<Image> images = this.imageTable.values().iterator();
	  while (images.hasNext()) {
		  Image i = images.next();
		  i.dispose();
	  }
	  this.imageTable = null;
	}

	/**
	 * Get the graphic image for the map
	 */	
	public final Image getImage(Object element) 
	{
	  ImageDescriptor descriptor = RftUIImages.MAP_ICON;
	  Image i = this.imageTable.get(descriptor);
	  if (i == null) 
	  {
		  i = descriptor.createImage(true);
		  this.imageTable.put(descriptor, i);
	  }
	  return i;
	}

  /**
   * Get the text label for the map
   */	
	@Override
	public final String getText(Object element) 
	{
	  // Elements must be IResource instances; any other type fails this cast.
	  IResource res = (IResource)element;

	  // The project's .project file stands for the local map, which MapContentProvider always
	  // lists.
	  if (res.getName().equals(".project")) {
	    return Message.fmt("wsw.local_map");
	  }
	  String map = PluginUtil.getDatastoreItemPath(res);
	  map = FileManager.toUnixFileName(map);
	  return map;
	}
}
