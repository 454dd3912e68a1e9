package com.bravoria.test.ft.graphics;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Draws a small state image over a view image, at the top left corner (position 1, the
 * default) or at the bottom right corner (position 2).
 */
public class OverlayImage extends CompositeImageDescriptor
{
	private ImageData backgroundImage;
	private ImageData foregroundImage;
	private int position;

	public OverlayImage(ImageData bkg, ImageData fg)
	{
		this(bkg, fg, 1);
	}

	public OverlayImage(ImageData bkg, ImageData fg, int position)
	{
		backgroundImage = bkg;
		foregroundImage = fg;
		this.position = position;
	}

	protected void drawCompositeImage(int width, int height)
	{
		drawImage(backgroundImage, 0, 0);
		if (position == 2)
			drawImage(foregroundImage, width - foregroundImage.width, height - foregroundImage.height);
		else
			drawImage(foregroundImage, 0, 0);
	}

	protected Point getSize()
	{
		return new Point(backgroundImage.width, backgroundImage.height);
	}
}
