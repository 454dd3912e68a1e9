package com.bravoria.test.ft.sys.graphical;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Captures screen images, writes them to image files and compares two image files, for image
 * verification points and snapshots in the logs.
 */
public class LeadImage
{
    /**
     * Captures the given screen rectangle. fname names the file the image is meant for; nothing
     * is written here. Returns null when the screen cannot be read.
     */
    public static BufferedImage capture(Rectangle rect, String fname)
    {
        if (rect == null || rect.width <= 0 || rect.height <= 0)
            return null;
        try
        {
            return new Robot().createScreenCapture(rect);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Writes the image to the file, in the format its extension names (png when there is none).
     */
    public static boolean Write(BufferedImage image, String fname)
    {
        if (image == null || fname == null)
            return false;
        int dot = fname.lastIndexOf('.');
        String format = dot > 0 ? fname.substring(dot + 1).toLowerCase() : "png";
        try
        {
            return ImageIO.write(image, format, new File(fname));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Compares the two image files pixel by pixel, within region when given.
     */
    public static boolean compare(String baseName, String actualName, Rectangle region)
    {
        return compare(baseName, actualName, region, false);
    }

    /**
     * Compares the two image files, within region when given. With translate, the smaller image
     * may stand anywhere in the larger one.
     */
    public static boolean compare(String baseName, String actualName, Rectangle region, boolean translate)
    {
        BufferedImage base = read(baseName), actual = read(actualName);
        if (base == null || actual == null)
            return false;
        if (region != null)
        {
            base = clip(base, region);
            actual = clip(actual, region);
            if (base == null || actual == null)
                return false;
        }
        if (!translate)
            return base.getWidth() == actual.getWidth() && base.getHeight() == actual.getHeight()
                && matchesAt(actual, base, 0, 0);
        BufferedImage big = actual, small = base;
        if (base.getWidth() >= actual.getWidth() && base.getHeight() >= actual.getHeight())
        {
            big = base;
            small = actual;
        }
        for (int y = 0; y + small.getHeight() <= big.getHeight(); y++)
            for (int x = 0; x + small.getWidth() <= big.getWidth(); x++)
                if (matchesAt(big, small, x, y))
                    return true;
        return false;
    }

    private static boolean matchesAt(BufferedImage big, BufferedImage small, int x0, int y0)
    {
        for (int y = 0; y < small.getHeight(); y++)
            for (int x = 0; x < small.getWidth(); x++)
                if (big.getRGB(x0 + x, y0 + y) != small.getRGB(x, y))
                    return false;
        return true;
    }

    private static BufferedImage clip(BufferedImage image, Rectangle region)
    {
        Rectangle r = region.intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        return r.isEmpty() ? null : image.getSubimage(r.x, r.y, r.width, r.height);
    }

    private static BufferedImage read(String name)
    {
        try
        {
            return name == null ? null : ImageIO.read(new File(name));
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
