/*
 * Gives sample projects a datastore icon and scripts a script icon, caching one SWT image per
 * descriptor until dispose.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.wswplugin.sampleproject.model.SampleProjectName;
import com.bravoria.test.ft.wswplugin.sampleproject.model.ScriptName;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SampleProjectImportTreeViewerLabelProvider
		extends LabelProvider {
	
	// Cache of images created lazily from their descriptors
	private Map<Object, Image> imageTable = new Hashtable<Object, Image>(60);

	/**
	 * After dispose the table is null, so no image lookups may follow.
	 */
	public final void dispose() {
		Iterator<Image> images = this.imageTable.values().iterator();
		while (images.hasNext()) {
			Image i = images.next();
			i.dispose();
		}
		this.imageTable = null;
	}

	public final Image getImage(Object element) {
		// Elements of any other type get null, which shows no icon.
		if (element instanceof SampleProjectName)
			return getImage(RftUIImages.DATASTORE_ICON);
		else if (element instanceof ScriptName)
  		return getImage(RftUIImages.SCRIPT_ICON);
		else
		return null;
	}

  /**
   * Creates the image only on the first request for a descriptor, so repeated rows reuse one image
   * that dispose later frees.
   */
  Image getImage(ImageDescriptor descriptor)
	{
  	Image i = this.imageTable.get(descriptor);
		if (i == null) 
		{
			i = descriptor.createImage();
			this.imageTable.put(descriptor, i);
		}
		return i;
	}
}
