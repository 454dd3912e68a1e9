package com.bravoria.test.ft.ocr;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.ocr.vop.VopOcrProcessor;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class OcrExtensionUtil {
	
	private static final String OCR_ID = "OcrID"; //$NON-NLS-1$
	private static final String OCR_TYPE = "OcrType"; //$NON-NLS-1$
	private static final String OcrExtensionID = "com.bravoria.test.ft.core.ocrExtension"; //$NON-NLS-1$

	/**
	 * Maps each lower-cased OcrID to its configuration element. Null means the registry has not
	 * been read yet.
	 */
	private static Hashtable<String,IConfigurationElement> ocrExtensions = null;
	private static FtDebug debug = new FtDebug("ocrExtension" );
	private static ILog currentVSLogger = null;
	private static boolean newLogTypesAdded = false;

    
	private static void getOcrExtensions() throws RationalTestException
	{
		// The map is replaced before the registry is read, so a failed or empty read leaves an
		// empty map rather than null. Lookups through getConfigurationElementForOcrType then do
		// not retry.
		ocrExtensions = new Hashtable<String, IConfigurationElement>();
		try {
			IExtensionPoint extp = null;
			extp = Platform.getExtensionRegistry().getExtensionPoint(OcrExtensionID);
			if (extp == null) {
				if(FtDebug.DEBUG)
					debug.debug("OCR extension point not found"); //$NON-NLS-1$
				return;
			}
			
			IExtension[] ext = extp.getExtensions();
			if(ext == null)
				return;

			for(int i=0;i< ext.length;i++)
			{
				IConfigurationElement[] ice = ext[i].getConfigurationElements();
				if (ice != null) {
					for (int j = 0; j < ice.length; j++) {
						String ocrType = ice[j].getAttribute( OCR_ID );
						if (ocrType!=null &&
							!ocrType.equalsIgnoreCase("") //$NON-NLS-1$
							) {
							try {
								if (ice[j] != null) {
									// Keys are lower-cased, and lookups lower-case the type
									// name too. A later element with the same id replaces the earlier
									// one.
									String lOcrType = ocrType.toLowerCase();									
									ocrExtensions.put(lOcrType,ice[j]);
								}
							} catch (Exception e) {
								throw new RationalTestException("Invalid class for the ocr extension"); //$NON-NLS-1$
							}
						}
					}
				}
			}
		}
		catch (Throwable e) {

		}
	}

	private static Object getConfigurationElementForOcrType(String type) {
		IConfigurationElement conf = null;
		Object ocrObject;
		if(ocrExtensions == null)
			getOcrExtensions();
		if(! ocrExtensions.isEmpty())
		{
			ocrObject = ocrExtensions.get(type.toLowerCase());
			if(ocrObject instanceof IConfigurationElement) conf = (IConfigurationElement) ocrObject;
		}
		return conf;
	} 

	public static IOcr getIOcrFromExtensions(String type) {
		IOcr ocr = null;
		try {
			IConfigurationElement ocrConf = null;
				ocrConf = (IConfigurationElement) getConfigurationElementForOcrType(type);
				// A new instance is created from the OcrType attribute on every call. Anything
				// that is not an IOcr, an invalid extension, or any error gives null.
				if ( ocrConf != null && ocrConf != null && ocrConf instanceof IConfigurationElement ) {
					IExtension iext = ocrConf.getDeclaringExtension();
					if(iext!= null && iext.isValid())
					{
						Object ocrClass = ocrConf.createExecutableExtension(OCR_TYPE);
						if ( ocrClass != null && ocrClass instanceof IOcr )
							ocr = (IOcr)ocrClass;
					}
				}
		}
		catch (Throwable e) {
			debug.debug("Failed to Load the Eclipse classes"); //$NON-NLS-1$
			debug.stackTrace("Exception in getting ocr extension", e, 0); //$NON-NLS-1$
			return null;
		}
		return ocr;
	}

	public static boolean isOcrTypeDefined(String type)
	{
		IConfigurationElement ocrConf = null;
		boolean ocrTypeValid = false;
		try 
		{
			ocrConf = (IConfigurationElement) getConfigurationElementForOcrType(type);
			
			// Only checks that the type is registered; no class is loaded or instantiated.
			ocrTypeValid = (ocrConf!= null);		
		}
		catch (Throwable e) {
			debug.debug("Failed to Load the Eclipse classes"); //$NON-NLS-1$
			debug.stackTrace("Exception in getting log extension", e, 0); //$NON-NLS-1$
			ocrTypeValid = false;			
		}
		return ocrTypeValid;
		
	}

	public static String[] getAddedOcrExtensionTypes() {
		String[] ocrTypes = (String[]) null;
		// Always rescans the registry and replaces the cached map. Returns null when no types are
		// registered. The names are lower-case and in Hashtable order.
		getOcrExtensions();
		if(! ocrExtensions.isEmpty())
		{
			Enumeration<String> ocrEnums = ocrExtensions.keys();
			Vector<String> ocrVector = new Vector<String>();
			while(ocrEnums.hasMoreElements())
			{
				ocrVector.add(ocrEnums.nextElement());
			}
			ocrTypes = new String[ocrVector.size()];
			for(int i=0;i<ocrVector.size();i++)
				ocrTypes[i] = ocrVector.get(i);
			return ocrTypes;
		}
		return ocrTypes;
	}
	
	/**
	 * A method which returns the extension point attribute used
	 * to look up the value returned by getAddedOcrExtensionTypes.
	 * Returns the following
	 * "OcrID"
	 * 
	 * @return String
	 */
	public static String getOcrExtensionLookupID() {
		return OCR_ID;
	}

	/**
	 * A method which returns the extension point attribute used
	 * to look up the class which will perform the OCR
	 * Returns the following
	 * "OcrType"
	 * 
	 * @return String
	 */
	public static String getOcrExtensionLookupClassID() {
		return OCR_TYPE;
	}
	
	public static String recognizeOCRText(BufferedImage img)
	{	
		if(img == null)
		{
			if(FtDebug.DEBUG) debug.debug("Image sent to OCR method = null"); //$NON-NLS-1$
			return null;
		}
		
		String OcrTxt = null;
		if(FtDebug.DEBUG) debug.debug("Started Performing OCR"); //$NON-NLS-1$
		
		IOcr OcrObject = null;
		// The OCR type comes from the install option "rational.test.ft.ocr.type".
		OcrObject = getIOcrFromExtensions( FtInstallOptions.getOption("rational.test.ft.ocr.type") );
		
		if(OcrObject == null)
		{
			if(FtDebug.DEBUG) debug.debug("Null returned when trying to retrieve Ocr object from extension"); //$NON-NLS-1$
			return null;
		}
		
		// Each call initialises, reads and cleans up a fresh IOcr. If getTextFromImage throws,
		// cleanUpOCR is not reached.
		OcrObject.initOCR();
		OcrTxt = OcrObject.getTextFromImage(img);
		OcrObject.cleanUpOCR();
		
		return OcrTxt;
	}

	/**
	 * Static, so setOcrProcessor on any instance changes the processor used by all instances.
	 */
	public static AbstractOcrProcessor processor = null;
	
	private void init() {
		// The VopOcrProcessor default is installed only while no processor is set.
		if (processor == null) {
			processor = new VopOcrProcessor();
		}	
	}
	/**
	 * This must be called before any API method is called if the default vop ocr processor is not going to be used.
	 * @param processor An AbstractOcrProcessor to process the images
	 */
	public void setOcrProcessor(AbstractOcrProcessor processor) {
		this.processor = processor;
	}
	/**
	 * Searches for the rect that the place this text is close to on the screen.
	 */
	public Rectangle[] getRectForText(BufferedImage image, String in_string) {
		init();
		if (processor == null) {
			return new Rectangle[0]; // nobody found
		}
		else if (!processor.isAvailable()) 
			throw new RuntimeException(processor.getInstallMessage());
			
		return processor.getRectForText(image, in_string);
	}
	
	/**
	 * Reads the text found at the given coordinates of the image.
	 */
	public String getTextForRect(BufferedImage image, String coordinate) {
		String s = null;

		init();
		if (processor == null) {
			return s; // nobody found
		}
		else if (!processor.isAvailable()) 
			throw new RuntimeException(processor.getInstallMessage());
			
		return processor.getTextForRect(image, coordinate);
	}

}
