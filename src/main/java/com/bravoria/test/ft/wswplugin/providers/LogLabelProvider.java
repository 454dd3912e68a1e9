/*
 * Labels log folders in a JFace viewer with their resource name and one shared log icon, which is
 * created on first use and freed on dispose.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.graphics.RftUIImages;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class LogLabelProvider extends LabelProvider
{
  // cache of images created lazily from their descriptors
  private Map<ImageDescriptor, Image> imageTable = new Hashtable<ImageDescriptor, Image>(1);

  /**
   * Constructor
   */
  public LogLabelProvider()
  {
    super();    	
  }
  
  /**
   * Dispose method
   */
  public final void dispose() 
  {
    // Disposes every cached SWT image, which the provider owns; the table is cleared afterwards,
    // so getImage must not be called once the provider is disposed.
    Iterator<Image> images = this.imageTable.values().iterator();
    while (images.hasNext()) {
      Image i = images.next();
      i.dispose();
    }
    this.imageTable = null;
  }

  /**
   * Get the graphic image for the folder
   */	
  public final Image getImage(Object element) 
  {
    ImageDescriptor descriptor = RftUIImages.LOG_ICON;
    Image i = this.imageTable.get(descriptor);
    if (i == null) 
    {
      // The image is created once per descriptor and reused for every element, so all rows share
      // it.
      i = descriptor.createImage(true);
      this.imageTable.put(descriptor, i);
    }
    return i;
  }

  /**
   * Get the name of the Log folder
   */	
  @Override
  public final String getText(Object element) 
  {
    IResource res = (IResource)element;
    return res.getName();
  }
}
