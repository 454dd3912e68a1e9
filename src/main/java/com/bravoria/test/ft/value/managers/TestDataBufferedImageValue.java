/*
 * Compares, persists and merges image verification-point data. compare picks one of three paths.
 * For OCR points it recognizes text in the actual image, stores that text on the right object, and
 * compares it with the left's stored text. For data type "image" it fetches the baseline file from
 * the datastore when it is missing locally, then compares the two image files. Otherwise it
 * compares the property sets. The persistence methods store the masked property set under "Data"
 * and any OCR text under "ocr". replace copies one image file over the other and merges the
 * property sets.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.ocr.OcrExtensionUtil;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;
import com.bravoria.test.ft.vp.impl.TestDataText;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TestDataBufferedImageValue extends AbstractTestDataValue {

   private static FtDebug debug = new FtDebug("value");
   private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataBufferedImage";
   private static final String CANONICALNAME = ".TestDataBufferedImage";
   private static final String DATA = "Data";
   private static final String OCR = "ocr";
   public static Panel panel = new Panel();
   /**
    * Holds the IDownloadFiles class once downloadImage has looked it up by name, so later calls
    * reuse it instead of calling Class.forName again.
    */
   static Class downloadFilesClass;

   
   public int compare(Object left, Object right, ICompareValueClass nested) {
   	
		boolean ret = false;
	
		String lname = null;
		String rname = null;
		
		TestDataBufferedImage leftImage = null;
		TestDataBufferedImage rightImage = null;
				
		// Two nulls score 100; a single null scores 0.
		if (left == null || right == null) {
			return (left == right) ? 100 : 0;
		}
		if (!(right instanceof TestData)) {
			return 0;
		}
		
		// Both sides must be buffered images. Any other pairing scores 0, so the property-set
		// branch is reached only for image data that is neither OCR nor of type "image".
		if (left instanceof TestDataBufferedImage && right instanceof TestDataBufferedImage) {
			leftImage = (TestDataBufferedImage) left;	
			rightImage = (TestDataBufferedImage) right;	
		}
		else {
			return 0;
		}			
				
		// The data type selects the file-comparison path, while the image VP type checked next
		// selects the OCR path; the image type must be non-null.
		String vpType = ((TestData) left).getDataType();
			
		// Image type of the vp, e.g. OCR or region
			String imageType = leftImage.getImageVpType();
			boolean isOcr = imageType.equalsIgnoreCase("ocr");		

			BufferedImage lBuffImage = null;
			BufferedImage rBuffImage = null;
			
			if (isOcr) {
				String OcrTxt = null;
				rBuffImage = rightImage.getImage();
				// If the actual image is not loaded, both images are read from their files and
				// cached on the objects. An IOException is only logged, and recognition then runs
				// on whatever was read, which may be null.
				if (rBuffImage == null) {
					File rFile = new File(((TestDataBufferedImage) right).getFullImageFileName());
					File lFile = new File(((TestDataBufferedImage) left).getFullImageFileName());
					try {
						rBuffImage = ImageIO.read(rFile);	
						lBuffImage = ImageIO.read(lFile);
					rightImage.setImage(rBuffImage);
					leftImage.setImage(lBuffImage);
				} catch (IOException e) {
						debug.stackTrace("Exception generated", e, 2);					
					}	
					OcrTxt = OcrExtensionUtil.recognizeOCRText(rBuffImage);	
				}
				else {
				OcrTxt = OcrExtensionUtil.recognizeOCRText(rBuffImage);
				}
				// The recognized text overwrites the right object's OCR text, so comparing changes
				// the right object. The left keeps its stored text as the expected value.
				rightImage.setOCRText(new TestDataText(OcrTxt));
				TestDataText rText = rightImage.getOCRText();
				TestDataText lText = leftImage.getOCRText();
				int res = RegisteredConverters.doCompare(lText, rText);
				// Only a full 100 text match counts; any partial score becomes 0.
				ret = (res == 100) ? true : false; 
				return ret ? 100 : 0;				
			}
				
			else if (vpType.equalsIgnoreCase("image")) {
							
				// Only the left (baseline) file is fetched if absent; the right file name is
				// passed to the comparison as is.
				lname = leftImage.getFullImageFileName();
				rname = rightImage.getFullImageFileName();
								
				// download the image from datastore, if needed.
				this.downloadImage(lname);
				
				// A region of a screen vp is compared with the last flag set
				if (((TestDataBufferedImage)left).getImageVpDescription().equalsIgnoreCase("screen")&& imageType.equalsIgnoreCase("region")){
					ret = LeadImage.compare(lname,rname,null,true);
				}
				else{

					ret = LeadImage.compare(lname,rname,null,false);
			}
			
				return ret ? 100 : 0;
				} 											
			else {
				// Neither OCR nor "image": the property sets are compared through the nested
				// comparer.
				return nested.compare(((TestData) left).getPropertySet(),((TestData) right).getPropertySet());
			}
	}
		
    /**
     * Fetches a missing file through the registered download service. It walks up the parent
     * directories until one is a valid datastore, then requests the path relative to that root in
     * Unix form. Any Throwable is logged and swallowed, so the comparison that called it
     * continues.
     */
    private void downloadImage(String path) {
		File f ;
		String datastorefName;
		// A null or empty path does nothing.
		if (path == null || path.equals("")) return;
		try {
			f = new File(path);
			String datastorePath = f.getParent();
			// An existing file needs no download. If no ancestor is a valid datastore, the loop
			// ends with null and nothing is requested.
			if (!f.exists()){
				while (datastorePath != null && !DatastoreDefinition.isValidDatastore(datastorePath)) {
					File tmpf = new File(datastorePath);
					datastorePath = tmpf.getParent();
				}
				if (datastorePath != null) {
					// Example: path /ds/vp/img.png with datastore /ds gives "/vp/img.png".
					datastorefName = f.getPath().substring(datastorePath.length());
					datastorefName = FileManager.toUnixFileName(datastorefName);
					IServiceBroker sb = ServiceBroker.getServiceBroker();
					Class iDownloadFiles = downloadFilesClass;
					if (iDownloadFiles == null) {
						try {
							iDownloadFiles = Class.forName("com.bravoria.test.ft.services.IDownloadFiles");
						}
						catch (ClassNotFoundException cnfe) {
							// A missing interface class becomes a NoClassDefFoundError, which the
							// outer catch logs.
							throw new NoClassDefFoundError(cnfe.getMessage());
						}
						downloadFilesClass = iDownloadFiles;
					}
	                IDownloadFiles downloadFiles = (IDownloadFiles) sb.findService(iDownloadFiles.getName());
                    // With no registered download service, nothing is downloaded and no error is
                    // raised.
                    if (downloadFiles != null) {
 						downloadFiles.download(new String[] {datastorefName});
					}
				}
			}
		}catch (Throwable t) {
			debug.stackTrace("Error in getting image", t, 0);
		}		
	}
	 
	/**
	 * Copies the file in 1024-byte chunks, overwriting the destination. Failures are logged, not
	 * thrown, so callers cannot tell whether the copy succeeded.
	 */
	public static void copyFile(String srcFName, String destFName) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(srcFName);
			fos = new FileOutputStream(destFName);
			byte[] buf = new byte[1024];
			int i = 0;
			// read returns -1 at end of file and otherwise the count of bytes filled, which bounds
			// each write.
			while ((i = fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
			fis.close();
			fos.close();		
		} catch(Exception e) {
						debug.debug("Exception while copying file : "+e);			
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
			}
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
		}
	}

	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	public Object persistInVPData(IPersistIn persist, IAuxiliaryDataManager auxData) {
		// Index 0 holds the property set and index 1 the optional OCR text; an item that is not
		// TestDataText is ignored.
		MaskedPropertySet set = (MaskedPropertySet)persist.read(0); 
		Object obj = persist.read(1);
		TestDataBufferedImage tdbi = new TestDataBufferedImage(set);
		if ((obj!=null) && (obj instanceof TestDataText)){
			tdbi.setOCRText((TestDataText)obj);
		}
		return tdbi;
	}

	public Object persistInVPData(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		 MaskedPropertySet set = (MaskedPropertySet)persist.read(DATA);
		 
		 // The image directory is taken as the persisted file's parent directory.
		 String vpName = persist.getFileName();
		 String vpDir =null;
		 try
		 {
			 File vpfile = new File(vpName); 
			 vpDir = vpfile.getParent();
		 }
		 catch(Exception ex)
		 { // ignore
		 }
		 
		 // If getParent gave nothing, the text before the last separator is used. A separator at
		 // index 0, or none at all, leaves vpDir null.
		 if (vpDir == null) {			 
			int index = vpName.lastIndexOf(File.separator); 
			if (index > 0) {
				vpDir = vpName.substring(0, index); 
			}
		 }		 
		 
		 TestDataBufferedImage tdbi = new TestDataBufferedImage(set, vpDir);
		 
		 Object obj = persist.read(OCR);		 		 
		 if ((obj!=null) && (obj instanceof TestDataText)){
			 tdbi.setOCRText((TestDataText)obj);
		 }
		 
		 return tdbi;
	}
		
	public void persistOutVPData(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		TestDataBufferedImage data = (TestDataBufferedImage)theObject;
		MaskedPropertySet mps = data.getPropertySet();
		persist.write(DATA, mps);
		TestDataText tdt = data.getOCRText();
		// OCR text is written only when present, and both readers treat a missing or non-text
		// "ocr" item as no OCR text.
		if (tdt != null){
			persist.write(OCR, tdt);
		}
	}

	
	public Object replace(Object left, Object right, IReplaceValueClass nested) {
		
		if (left == null || right == null) {
			return (right != null) ? right : null;
		}
		
		String curName = null;
		String bName = null;
		TestDataBufferedImage l = (TestDataBufferedImage)left;
		TestDataBufferedImage r = (TestDataBufferedImage)right;
		String baseName = l.getFullImageFileName();
		String actName = r.getFullImageFileName();
		
		// Example: right is "a.fail.png" and left is "a.png", so a.fail.png is copied onto a.png.
		// Otherwise the left file is copied onto the right's file name.
		if (actName.endsWith(".fail.png")) {
			curName = actName;
			bName = baseName;
		} // end if
		else {
			curName = baseName;
			bName = actName;
		} // end else
		debug.debug("replace : copying file "+curName+" to "+bName);
		TestDataBufferedImageValue.copyFile(curName, bName);
		
		MaskedPropertySet lProps = l.getPropertySet();
		MaskedPropertySet rProps = r.getPropertySet();
		
		MaskedPropertySet maskedSet = (MaskedPropertySet)nested.replace(lProps, rProps);
				
		// The result points at the overwritten file and drops its BaselineFileName property.
		TestDataBufferedImage result = new TestDataBufferedImage(maskedSet);
		result.setImageFile(bName);
		result.removeProperty("BaselineFileName");		 
		return result;
	}

}
