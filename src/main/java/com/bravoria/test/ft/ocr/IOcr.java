package com.bravoria.test.ft.ocr;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * An OCR engine contributed through the OCR extension point: it reads the text of an image and
 * finds where a text stands.
 */
public interface IOcr
{
	public void initOCR();

	public String getTextFromImage(BufferedImage image);

	public Rectangle FindText(String text);

	public void cleanUpOCR();
}
