package com.bravoria.test.ft.ocr.vop;

import com.bravoria.test.ft.ocr.IOcr;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vop;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/*
 * The OCR resources are located by searching the directories in $PATH
 * for 'vopfonts.rsc'.
 */

public class Ocr implements IOcr {
	private static FtDebug debug = new FtDebug("Ocr");
	private String path;
	public String xml;
	public TestDataText txt = new TestDataText();
	private BufferedImage image;

	/**
	 * Success depends only on vop.load(); the resource search result is passed to SetPath as
	 * found, possibly null.
	 */
	public static boolean isEnabled() {
		if (vop.load()) {
			// true -> okay binaries are in path.. thats the requirement
			String path = findResourcesLocation();
			vop.SetPath(path);

			if (FtDebug.DEBUG) {
				debug.debug("VOP binaries/resources found. Resources at : "+path);
			}
			return true;
		}
		if (FtDebug.DEBUG) {
			debug.debug("Path not set for VOP binaries/resources ");
		}
		return false;
	}

	public void retrieveImage(BufferedImage i) {
		image = i;
		if (image != null) {
			if (FtDebug.DEBUG) {
				debug.debug("Image loaded successfully for OCR");
			}
		} else {
			if (FtDebug.DEBUG) {
				debug.debug("Image not loaded successfully for OCR");
			}
		}
	}

	/**
	 * Returns the first PATH entry whose directory holds vopfonts.rsc, so earlier entries win;
	 * e.g. entries "a" and "b" both holding it give "a". Returns null when none does.
	 */
	public static String findResourcesLocation() {
		String[] str = System.getenv("PATH").split(File.pathSeparator);
		for (int i = 0; i < str.length; i++) {
			if (checkResourcesLocation(new File(str[i] + File.separatorChar
					+ "vopfonts.rsc").getAbsolutePath())) {
				
				// return the path because all resources are in one folder.
				return str[i];
			}
		}
		if (FtDebug.DEBUG) {
			debug.debug("OCR Resource files not found");
		}
		return null;

	}

	public static boolean checkResourcesLocation(String path) {
		File f = new File(path);
		if (f.exists()) {
			if (FtDebug.DEBUG) {
				debug.debug("OCR Resource file found");
			}
			return true;
		}
		return false;
	}

	public void generateXMLs() throws IOException {
		File f = File.createTempFile("ocr", ".png");
		// VOP works on files, so the image is dumped to a temporary file first.
		ImageIO.write(image, "png", f);
		xml = vop.ProcessFile(f.getAbsolutePath());
		// The temporary file is deleted whether or not ProcessFile produced xml, and the delete
		// result is not checked.
		f.delete();
		if (xml != null) {
			if (FtDebug.DEBUG) {
				debug.debug("xml generated for OCR");
			}
		} else {
			if (FtDebug.DEBUG) {
				debug.debug("xml not generated");
			}
		}

	}

	public void cleanUpOCR() {
	}

	/**
	 * Errors are logged, not thrown. When the image cannot be processed or the xml cannot be
	 * parsed, null is returned.
	 */
	public String getTextFromImage(BufferedImage b) {
		retrieveImage(b);
		try {
			generateXMLs();
		} catch (IOException e) {
			debug.stackTrace("Error in getting text from image",e, 2);
			return null;
		}
		ParseXMLRetrieveTxt doIt = new ParseXMLRetrieveTxt();
		try {
			txt = doIt.beginParse(xml, "ocr", "text");
		} catch (IOException e) {
			debug.stackTrace("Error in parsing",e, 2);	
			return null;
		} catch (SAXException e) {
			debug.stackTrace("Error in parsing",e, 2);
			return null;
		} catch (ParserConfigurationException e) {
			debug.stackTrace("Error in parsing",e, 2);
			return null;
		}
		
		return txt.getText();
	}

	/**
	 * The result of isEnabled is dropped; the call matters for setting the vop resource path.
	 */
	public void initOCR() {
		isEnabled();
	}

	@Override
	public Rectangle FindText(String txt) {
		return null;
	}
}
