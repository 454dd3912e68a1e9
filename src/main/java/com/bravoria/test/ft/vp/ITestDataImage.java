package com.bravoria.test.ft.vp;

import java.awt.image.BufferedImage;

/**
 * This interface represents a container for a BufferedImage object.
 */
public interface ITestDataImage {

    /**
     * Return the buffered image object contained in this testdata object.
     * 
     * @return BufferedImage object
     */
    public BufferedImage getImage();

    /**
     * Change the buffered image object contained in this testdata object.
     * 
     * @param image the new BufferedImage object
     */
    public void setImage(BufferedImage image);

}
