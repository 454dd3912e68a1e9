package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Image test data. The image file name is a masked property and the full path is a field. The
 * image itself is read lazily from that path.
 */
public class TestDataBufferedImage extends TestData implements ITestDataImage 
{
	private static FtDebug debug = new FtDebug("vp"); //$NON-NLS-1$ 

	/**
	 * Same key as TestData's description, so getImageVpDescription reads that value but yields
	 * null for non-String values.
	 */
	private static final String DESCRIPTION		= "description"; //$NON-NLS-1$
	private static final String IMAGEVPTYPE		= "imagevptype"; //$NON-NLS-1$
	private static final String IMAGEFILE		= "imagefile"; //$NON-NLS-1$
	private static final String X				= "X"; //$NON-NLS-1$
	private static final String Y				= "Y"; //$NON-NLS-1$
	private static final String WIDTH			= "WIDTH"; //$NON-NLS-1$
	private static final String HEIGHT			= "HEIGHT"; //$NON-NLS-1$

	/**
	 * Matched case-insensitively by isImageVpTypeValid.
	 */
	private static final String IMAGE_VP_TYPES[] = { "full", "region", "ocr"}; //$NON-NLS-1$

	/**
	 * These fields are not part of the property set, so copying properties does not carry them.
	 */
	String				fullImagePath	= null;
	TestDataText		ocrText			= null;
	BufferedImage		image			= null;

	/**
	 * Default class constructor.
	 */
	public TestDataBufferedImage()
	{
		super();
	}
	
	/**
	 * Constructs the test data from a set of properties.
	 * @param properties Test data properties.
	 */
	public TestDataBufferedImage(MaskedPropertySet properties)
	{
		super(properties); 
	}

	/**
	 * Constructs the test data from a set of properties; the image file
	 * is resolved against the fully qualified directory vpDir.
	 * @param properties Test data properties.
	 * @param vpDir Fully qualified directory of the image file.
	 */
	public TestDataBufferedImage(MaskedPropertySet properties, String vpDir)
	{
		this(properties);
		setFullImageName(vpDir);
		getImageVpType();
	}

	public void setImage(BufferedImage im) {
		image = im;
	}

	public TestDataText getOCRText() {
		return ocrText;
	}

	public void setOCRText(TestDataText td) {
		ocrText = td;
	}

	public void setOCRText(String str) {
		ocrText = new TestDataText(str);
	}

	public void setFullImageName(String vpDir) {
		if(vpDir == null)
			return;

		// getProperty throws PropertyNotFoundException when no image file property exists, so
		// properties passed with vpDir must contain one.
		String imageFile = (String)getProperty(IMAGEFILE);

		if(imageFile == null || imageFile.equals("")) //$NON-NLS-1$
			return;

		try {
			// getAbsolutePath resolves a relative vpDir against the current working directory.
			File file = new File(vpDir, imageFile);
			if(file != null) {
				fullImagePath = file.getAbsolutePath();
				return;
			}
		}
		catch(Exception e) { }

		// Joins with a separator only when vpDir does not already end with one.
		fullImagePath = vpDir;
		if(!vpDir.endsWith(File.separator))
			fullImagePath += File.separator;
		fullImagePath += imageFile;
	}
	
	/** Constructor.
	 */
	public TestDataBufferedImage (String fname) {
		setImageFile(fname);
	}

	/** Constructor.
	 * <br> Writes the <code>BufferedImage</code> to the given file as PNG and
	 * stores the file name as the image file property.
	 * @param image -- <code>BufferedImage</code>.
	 * @param fname -- Filename as a <code>String</code> where to write.
	 */
	public TestDataBufferedImage (BufferedImage image, String fname) {
		// A write failure is logged. The file name is still recorded, and the image is kept in
		// memory so a later getImage returns it.
		File iFile = new File(fname);
		try {
			ImageIO.write(image, "png", iFile); //$NON-NLS-1$
		} catch (IOException ie) {
			debug.debug("Exception while writing image file " + ie); //$NON-NLS-1$
			this.image = image;
		}
		setImageFile(fname);
	}

	public void setImageFile(String fname) {
		// keep the full path, but store only the file name part as the property
		debug.debug("constructing imagefilename from =>" + fname);   //$NON-NLS-1$
		// "dir/img.png" stores "img.png" as the property and keeps the full string as the path. A
		// separator at index 0 is not stripped, so "/img.png" is stored whole.
		String strImgFile = fname;
		fullImagePath = fname;
		int index = strImgFile.lastIndexOf(File.separator);
		if(index > 0)
			strImgFile = strImgFile.substring(index + 1);

		setProperty(IMAGEFILE, strImgFile, true);
	}

	/** get the fully qualified image file name
	 * @return the fully qualified image file name
	 */
	public String getFullImageFileName() {
		// Without a full path, this returns the bare stored file name.
		if((fullImagePath) != null) {
			return fullImagePath;
		}
		
		String strImgFile = (String)getPropertyOrNull(IMAGEFILE);
		return strImgFile;
	}

	/** Get the actual image, reading it from the image file if not already loaded.
	 * @return The image, or null if it could not be read.
	 */
	public BufferedImage getImage() {
		// The image is loaded once and cached. A failed read leaves it null, so the next call
		// tries again. fullImagePath must be set, or new File throws NullPointerException.
		if(image == null) {
			File f = new File(fullImagePath);
			try {
				image = ImageIO.read(f);
			} catch (IOException ie) {
				if (FtDebug.DEBUG)
					debug.debug("Image does not exist at  : " + IMAGEFILE); //$NON-NLS-1$
			}
		}
		
		return image;
	}

	/** Get the type of Image VP (ie, "full", "region" etc ... )
	 * @return The type of Image VP.
	 */
	public String getImageVpType() {
		String imageVpType = null;
		Object obj = getPropertyOrNull(IMAGEVPTYPE);
		if(obj != null && obj instanceof String)
			imageVpType = (String)obj;

		return imageVpType;
	}

	/** Get the description text entered for Image VP.
	 * @return The description of the Image VP.
	 */
	public String getImageVpDescription() {
		String description = null;
		Object obj = getPropertyOrNull(DESCRIPTION);
		if(obj != null && obj instanceof String)
			description = (String)obj;

		return description;
	}

	/** Sets the type of Image VP (ie, "full", "region" etc ... )
	 * @param imageVpType to be set. 
	 */
	public void setImageVpType(String	imageVpType)
	{
		if(imageVpType != null)
			setProperty(IMAGEVPTYPE, imageVpType, true);
	}
	/** Get x ordinate value of corner of image selection.
	 * @return The X ordinate value.
	 */
	public int getOrdinateX() {
		// Coordinates and sizes are stored as decimal strings. Missing or non-String values give
		// 0, and a malformed string throws NumberFormatException.
		int ordinateX = 0;
		Object obj = getPropertyOrNull(X); 
		if(obj != null && obj instanceof String) 
			ordinateX = Integer.parseInt((String)obj);
		return ordinateX;
	}

	/** Sets x ordinate value of corner of image selection.
	 * @param ordinateX X ordinate value
	 */
	public void setOrdinateX(int ordinateX){
		// Stored unmasked, unlike the image type and file name.
		setProperty(X, String.valueOf(ordinateX));
	}

	/** Get y ordinate value of corner of image selection.
	 * @return The Y ordinate value.
	 */
	public int getOrdinateY() {
		int ordinateY = 0;
		Object obj = getPropertyOrNull(Y);
		if(obj != null && obj instanceof String)
			ordinateY = Integer.parseInt((String)obj);
		return ordinateY;
	}

	/** Sets y ordinate value of corner of image selection.
	 * @param ordinateY Y ordinate value
	 */
	public void setOrdinateY(int ordinateY){
		setProperty(Y, String.valueOf(ordinateY));
	}

	/** Get width value of image.
	 * @return The width value.
	 */
	public int getWidth() {
		int width = 0;
		Object obj = getPropertyOrNull(WIDTH);
		if(obj != null && obj instanceof String)
			width = Integer.parseInt((String)obj);
		return width;
	}

	/** Sets width value of image.
	 * @param width
	 */
	public void setWidth(int width){
		setProperty(WIDTH, String.valueOf(width));
	}

	/** Get height value of image.
	 * @return The height value.
	 */
	public int getHeight() {
		int height = 0;
		Object obj = getPropertyOrNull(HEIGHT);
		if(obj != null && obj instanceof String)
			height = Integer.parseInt((String)obj);
		return height;
	}

	/** Sets height value of image.
	 * @param height
	 */
	public void setHeight(int height){
		setProperty(HEIGHT, String.valueOf(height));;
	}

	/** Checks whether the given type is one of the supported Image VP types.
	 */
	private boolean isImageVpTypeValid(String imageVpType) {
		boolean retVal = false;
		if(imageVpType != null) {
			for(int i = 0; i < IMAGE_VP_TYPES.length; i++) {
				if(imageVpType.equalsIgnoreCase(IMAGE_VP_TYPES[i])) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}
}
