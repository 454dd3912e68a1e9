package com.bravoria.test.ft.sys.graphical;

import java.awt.Rectangle;

/**
 * This class wraps native code for preforming image lead operations.
 */
public class NativeLeadImage {
	/**
	 * The region is given as separate x, y, width and height values rather than a Rectangle.
	 */
	public static	native boolean	captureN(int x, int y, int width, int height, String fileName);
	public static	native boolean	compareN(String baselineFile, String currentFile);
	public static	native boolean	recognizeTextN(String imageFile, String fontFile);

	public static native Rectangle[] getDifferenceZonesN(String image1, String image2);
}
