package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Class to provide the superclass labels.
 */
public class SuperClassLabelProvider extends LabelProvider
{
  // cache of images created lazily from their descriptors
  private Map<ImageDescriptor, Image> imageTable = new Hashtable<ImageDescriptor, Image>(1);

  /**
   * Constructor
   */
  public SuperClassLabelProvider()
  {
    super();    	
  }
  
  /**
   * Dispose method
   */
  public final void dispose() 
  {
    Iterator<Image> images = this.imageTable.values().iterator();
    while (images.hasNext()) {
      Image i = images.next();
      i.dispose();
    }
    this.imageTable = null;
  }

  /**
   * Get the graphical image for the superclass
   */
  public final Image getImage(Object element) 
  {
    ImageDescriptor descriptor = RftUIImages.CLASS_ICON;
    // The class icon is created once on first use and is disposed with this provider.
    Image i = this.imageTable.get(descriptor);
    if (i == null) 
    {
      i = descriptor.createImage(true);
      this.imageTable.put(descriptor, i);
    }
    return i;
  }
  
  /**
   * Get the text associated with the superclass
   */	
  @Override
  public final String getText(Object element) 
  {
    // The element must be an IResource, or this cast throws.
    IResource res = (IResource)element;

    // The .project entry stands for the default superclass, so it is labelled RationalTestScript
    // instead of with a script name.
    if (res.getName().equals(".project")) {
      return "RationalTestScript";
    }
    // Other entries are library files, labelled with the name RftUIPlugin derives for them.
    return RftUIPlugin.getScriptName(res);
  }
}
