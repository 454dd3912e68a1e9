package com.bravoria.test.ft.ocr;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Finds texts in images and reads the text of image regions, for the verification points and
 * finds that work on images.
 */
public abstract class AbstractOcrProcessor
{
	/**
	 * Whether the engine can be used; when not, getInstallMessage says what is missing.
	 */
	public abstract boolean isAvailable();

	public abstract String getInstallMessage();

	/**
	 * The rectangles in the image where the text stands.
	 */
	public abstract Rectangle[] getRectForText(BufferedImage image, String text);

	/**
	 * The text in the image within the rectangle given as a string.
	 */
	public abstract String getTextForRect(BufferedImage image, String rectangle);
}
