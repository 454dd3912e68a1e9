package com.bravoria.test.ft.vom;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * Reads the images of the visual object map, keeping each once read until it is refreshed.
 */
public class ImageLoader
{
	private static Hashtable images = new Hashtable();

	/**
	 * The image of the file, or null when it cannot be read.
	 */
	public static synchronized BufferedImage getImage(String path)
	{
		BufferedImage image = (BufferedImage) images.get(path);
		if (image == null)
		{
			try
			{
				image = ImageIO.read(new File(path));
			}
			catch (Exception e)
			{
				image = null;
			}
			if (image != null)
				images.put(path, image);
		}
		return image;
	}

	/**
	 * Forgets the image read from the file, so that the next getImage reads it again.
	 */
	public static synchronized void refreshImage(String path)
	{
		images.remove(path);
	}
}
