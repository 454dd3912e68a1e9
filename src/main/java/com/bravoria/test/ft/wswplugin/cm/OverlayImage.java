package com.bravoria.test.ft.wswplugin.cm;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Class used to overlay images on top os one another.  Allows state information
 * to be overlayed on the default view images of the workbench.
 */
public class OverlayImage extends CompositeImageDescriptor 
{
	private ImageData backgroundImage;
  private ImageData foregroundImage;
  
	/**
	 * Constructor takes the two images to overlay one on top of another
	 */
	public OverlayImage(ImageData bkg, ImageData fg) 
	{
		backgroundImage=bkg;
    foregroundImage=fg;
	}

  protected void drawCompositeImage(int width, int height)
  {
	  drawImage(backgroundImage, 0, 0);
    // Drawn second so it sits on top; the composite is only as large as the background, so
    // foreground pixels beyond it are lost.
    drawImage(foregroundImage, 0, 0);
  }

  protected Point getSize()
  {
	  // The background alone sets the size, so it must not be null.
	  return new Point(backgroundImage.width, backgroundImage.height);
  }
  
}
