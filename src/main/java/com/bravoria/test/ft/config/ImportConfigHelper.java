/*
 * Imports configuration and customization files from a zip archive into the local configuration
 * and customization directories. getFileList picks entry names by category, and importFiles
 * extracts the chosen entries. getJarFileEntries and getDisplayFileList turn the archive into
 * three labelled RFTJarObject groups for display. When merging is requested, the configurations
 * file is extracted to a .temp file and merged into the shared configuration file through
 * ConfigurationManager, optionally after backing that file up. mergeIsPossible and validateFile
 * are checks a caller can make before importing.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helper class handling import of configuration data.
 **/
public class ImportConfigHelper {

    private static FtDebug debug = new FtDebug ("Config");
	final static int BUFFER_SIZE = 2048;
	private static final String CONFIGURATION_FILE_BASE = "configurations";
	private static final String CONFIGURATION_FILE_EXTENSION = "rftcfg";
	private static final String CONFIGURATION_FILE = CONFIGURATION_FILE_BASE + "." + CONFIGURATION_FILE_EXTENSION;
	/**
	 * These prefixes use a backslash, which is the separator that the routing in importFiles and
	 * getChildFromEntry matches on.
	 */
	private static final String CONFIGURATION_FOLDER = "configuration\\";
	private static final String CUSTOMIZATION_FOLDER = "customization\\";
	    
	/**
	 * Builds the entry list with getFileList and then extracts it. The whatToImport values
	 * getFileList recognises are "all", "configuration" and "customization".
	 */
	public static void importFiles(String importFileName, String whatToImport, boolean merge, boolean takeBackup) throws Exception{
		String files[] = ImportConfigHelper.getFileList(importFileName, whatToImport);
		ImportConfigHelper.importFiles(importFileName, files, merge, takeBackup);
	}

	/**
	 * Extracts each non-null entry. Configuration entries go to the configuration dir and all
	 * others to the customization dir. Any exception is logged through debug and rethrown to the
	 * caller.
	 */
	public static void importFiles(String importFileName, String filesToImport[], boolean merge, boolean takeBackup) throws IOException, FileNotFoundException, IllegalFormatException {

		ZipFile zipfile = null;
		ZipEntry entry = null;
		// doMerge is set per configuration entry and cleared again once that entry is merged, so
		// later entries are written directly.
		boolean doMerge = false;
		try {
			zipfile = new ZipFile(importFileName);
		
			int length = filesToImport.length;
		
			for ( int i = 0; i < length; i++){
				if( filesToImport[i] != null){				
					String destPath;
					// Only entries routed to the configuration dir can start a merge.
					// Customization entries and any other entries, such as proxy packages, always
					// land in the customization dir.
					if (filesToImport[i].startsWith(CONFIGURATION_FOLDER) || filesToImport[i].endsWith("/configuration/" + CONFIGURATION_FILE)) {
						destPath = OperatingSystem.getConfigurationDir(); 					
						if (merge)							
							doMerge = true;
					}
					else if (filesToImport[i].startsWith(CUSTOMIZATION_FOLDER)) {
						destPath = OperatingSystem.getCustomizationDir(); 					
					}
					else {
						// this will be the case for proxy packages
						destPath = OperatingSystem.getCustomizationDir(); 					
					}

					entry = zipfile.getEntry(filesToImport[i]);
			
					if (entry == null)
						throw new FileNotFoundException("entry not found " + filesToImport[i]);

					BufferedInputStream is;
					
					is = new BufferedInputStream (zipfile.getInputStream (entry));
					
					byte[] data = new byte[BUFFER_SIZE];

					// The destination name drops everything up to the first backslash, so
					// "customization\\a.xml" becomes "a.xml". With no backslash, index is -1 and
					// the whole name is kept.
					int index = entry.getName().indexOf("\\");
					// "<folder>/configuration/configurations.rftcfg" keeps only its file name.
					if (entry.getName().endsWith("/configuration/" + CONFIGURATION_FILE))
						index = entry.getName().lastIndexOf('/');
				
					String destName = destPath + File.separator + entry.getName().substring(index + 1);
					
					// The merge source is written beside the destination as a .temp file, so the
					// existing configuration file is not overwritten before the merge.
					if (doMerge)
						destName += ".temp";
					
					File destFile = new File(destName);

					// refuse entries that would be written outside the destination folder
					String destRoot = new File(destPath).getCanonicalPath() + File.separator;
					// Canonical paths resolve ".." segments before this prefix test. The input
					// stream is closed here because the finally below has not been entered yet.
					if (!destFile.getCanonicalPath().startsWith(destRoot)) {
						is.close();
						throw new IOException("entry outside destination " + filesToImport[i]);
					}
					
					boolean exists = destFile.exists();

					// When merging, merge backs up the shared configuration file instead, so the
					// temp file itself is not backed up.
					if (takeBackup && exists && !doMerge)
						createBackup(destName);

					FileManager.ensurePath(destFile);
					FileOutputStream fos = null;
					try {
					fos = new FileOutputStream(destFile);

					BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER_SIZE);
					int count;
		
					while ((count = is.read(data, 0, BUFFER_SIZE)) != -1)
						 dest.write(data, 0, count);
						 
					dest.flush();
					dest.close();
					} finally {
						if (fos != null)
							fos.close();
						is.close();
					}

					// invalid files are currently accepted as they are
					if(!isValid(destFile)) {
					}

					// After the merge the temp file is deleted and doMerge is cleared, so the next
					// entry is routed afresh.
					if (doMerge) {
						ImportConfigHelper.merge(destName, takeBackup);
						destFile.delete();
						doMerge = false;
					}
				
				}
			}
		
		} catch (Exception e) {
		    // The stack trace is logged before rethrowing, so the caller still sees the original
		    // exception; the zip is closed in finally either way.
		    debug.stackTrace("Error importing files", e, 2);
		    throw e;
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				}
				catch (Exception e) {
					//ignore. No need to know if this didnot close.
				}
			}
		}

	
	}		
	private static boolean isValid(File destFile) {

    	return true;
	}

	/**
	 * Backs up the shared configuration file when asked, then merges the file at path into it.
	 */
	public static void merge(String path, boolean takeBackup) throws IOException {	 
		 String configFileName = ConfigurationManager.getSharedFileName();
		 if (takeBackup)
		 	createBackup(configFileName);
		 
		 ConfigurationManager.mergeConfigurationFiles(configFileName, path);
	}
	 
	/**
	 * Copies fname byte for byte to fname + ".bak", replacing any earlier backup, and closes both
	 * streams even if the copy fails. A missing fname makes the FileInputStream constructor throw
	 * FileNotFoundException.
	 */
	public static void createBackup(String fname) throws IOException {
				
			byte[] data = new byte[BUFFER_SIZE];

			FileInputStream in = new FileInputStream(fname);
			FileOutputStream out = null;
			try {
			out = new FileOutputStream(fname + ".bak");
			BufferedOutputStream dest = new BufferedOutputStream(out, BUFFER_SIZE);
			int count;
        
			while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
				 dest.write(data, 0, count);

			dest.flush();
			dest.close();
			} finally {
				if (out != null)
					out.close();
				in.close();
			}
	}
	
	/**
	 * Returns an array sized to the archive's entry count; slots not filled stay null, and
	 * importFiles skips them. Names are matched under a top folder named after the archive, so
	 * "C:/out/export.zip" gives "export/". The configurations file is only taken once the
	 * "export/configuration/" directory entry has appeared earlier in the enumeration. With
	 * "configuration" the array returns as soon as that file is found. With "all" every
	 * non-directory entry is listed, and with "customization" only entries under
	 * "export/customization/" are.
	 */
	public static String[] getFileList(String importFileName, String whatToImport) throws Exception {

		ZipFile file = null;
		String[] fileList =  null;
		try {
			file = new ZipFile(importFileName);		
			int num = file.size();
			fileList = new String[num];	
		
			int i=0;
							
			boolean config = false;
			
			String zipFoldeName = getZipFolderName(importFileName);
				
			for (Enumeration e = file.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry)e.nextElement();
				if (entry.isDirectory()) {
					if (( whatToImport.equals("all") || whatToImport.equals("configuration")) && 
						entry.getName().equals(zipFoldeName+"/" + "configuration/"))
						config = true;	
					// not used for now.
					if (( whatToImport.equals("all") || whatToImport.equals("customization")) && 
						entry.getName().equals(zipFoldeName+"/" + "customization/"))
						;						
					continue;
				}
				else { 
					if ( config && entry.getName().equals(zipFoldeName+"/" + "configuration/" + CONFIGURATION_FILE)) {
					
						fileList[i] = entry.getName();
						if (!whatToImport.equals("all"))
							return fileList;
						else	
							i++;
					}
					else if (whatToImport.equals("all") || (whatToImport.equals("customization") && entry.getName().startsWith(zipFoldeName+"/" + "customization/"))) {
						fileList[i] = entry.getName();						
						i++;
					}
				}
			}			
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if (file != null)
				file.close();
		}
		return fileList;
	}


	/**
	 * Takes the text between the last '/' and the last '.'. Without a '/' it starts at 0, and a
	 * name with no '.' makes substring throw.
	 */
	private static String getZipFolderName(String importFileName) {
	 	int slashLoc = importFileName.lastIndexOf("/");	
	 	int dotLoc = importFileName.lastIndexOf(".");	
	 	return importFileName.substring(slashLoc+1, dotLoc);
	}

	/**
	 * Sorts entries into three groups. Names starting with "configuration" or "customization" keep
	 * the part after the first backslash. Other entries ending in .jar keep their name without the
	 * extension, and the remaining files are left out. The groups become children of RFTJarObjects
	 * labelled from message keys, in the order configuration, customization, proxy packages.
	 */
	public static Object[] getDisplayFileList(String ImportFileName) throws Exception {
		String[] entries = getJarFileEntries(ImportFileName);
		String child = null;
		List confChildren = new ArrayList();
		List custChildren = new ArrayList();
		List proxyChildren = new ArrayList();
		RFTJarObject[]obj = new RFTJarObject[3];
		
		for (int i=0; i < entries.length; i++) {
			if (entries[i].startsWith("configuration")) {
				child = getChildFromEntry(entries[i]);
				confChildren.add(child);
			}	
			else if (entries[i].startsWith("customization")) {
				child = getChildFromEntry(entries[i]);
				custChildren.add(child);
			}	
			else { 
				child = entries[i];
				if (child.endsWith(".jar")) {
					proxyChildren.add(child.substring(0, child.indexOf(".jar")));
				}
			}	
		}
		obj[0] = new RFTJarObject(Message.fmt("wsw.exportimport.configuration"),confChildren.toArray());
		obj[1] = new RFTJarObject(Message.fmt("wsw.exportimport.customization"),custChildren.toArray());
 		obj[2] = new RFTJarObject(Message.fmt("wsw.exportimport.proxypackages"), proxyChildren.toArray());
										
		return obj;
	}

	/**
	 * Returns the text after the first backslash. When there is none it returns null, and the
	 * caller then adds a null child.
	 */
	private static String getChildFromEntry(String entry) {
		int index = entry.indexOf('\\');
		if (index != -1)
			return entry.substring(index+1);
		return null;
	}

	// will return the entry names in the zip/jar file except for
	// relevant .rftcfg files inside configuration folder. Only the 
	// configurations.rftcfg file should be returned.
	public static String[] getJarFileEntries(String ImportFileName) throws Exception {
		ZipFile file = null;		
		try {			
			file = new ZipFile(ImportFileName);		
			int num = file.size();
			String[] fileList = new String[num];	
		
			String[] finalList = null;
		
			int i=0;
			int count = 0;
			for (Enumeration e = file.entries(); e.hasMoreElements();) {				
				ZipEntry entry = (ZipEntry)e.nextElement();
				if (entry.isDirectory())
					continue;
				String fname = entry.getName();
				if (fname.endsWith(".rftcfg") && !fname.endsWith("\\"+CONFIGURATION_FILE))
					continue;
				fileList[i] = fname;
				i++;
				count++;
			}
					
			// Copies the filled prefix into an array of exact size, so unlike getFileList no null
			// slots are returned.
			finalList = new String[count];
			for (i=0; i < count; i++)
				finalList[i] = fileList[i];
				
			return finalList;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if (file != null)
				file.close();
		}
	}

	public static boolean mergeIsPossible() {

		// merging needs an existing shared configuration file
		File configFile = new File(ConfigurationManager.getSharedFileName());
		return configFile.exists();
	}

	/**
	 * Returns true as soon as one entry exists and false for an empty archive. A file that ZipFile
	 * cannot open throws to the caller.
	 */
	public static boolean validateFile(File importFile) throws Exception {
		ZipFile file = null;		
		try {			

			file = new ZipFile(importFile);
			for (Enumeration e = file.entries(); e.hasMoreElements();) {				
				return true; //there is atleast one entry in the zip file.
			}
			return false; //no entry in the zip file. Might be empty or corrupted zip file.
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if (file != null) {
				try {
					file.close();
				}
				catch (Exception e) {

					//ignore. No need to know if this didnot close.
				}
			}		
		}
	}

}
