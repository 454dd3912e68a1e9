package com.bravoria.test.ft.services.ide.datatransfer;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ImportHelper {

	static final int BUFFER_SIZE = 2048;
	
	static final FtDebug debug = new FtDebug("ImportHelper");
	
	/**
	 * 
	 * <p>
	 * 
	 * Description: import files from ZIP
	 * </p>
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public static void importFiles(
			String importFileName, 
			String destination,
			String[] overwriteableFiles) throws IOException, FileNotFoundException {
		
		ZipFile zipfile = new ZipFile(importFileName);
		try {
		Enumeration e = zipfile.entries();
		while (e.hasMoreElements()) {
		    ZipEntry entry = (ZipEntry) e.nextElement();
		    
		    BufferedInputStream is = 
		    	new BufferedInputStream(zipfile.getInputStream(entry));
		    
			int count;
			byte data[] = new byte[BUFFER_SIZE];
		    String fileName = entry.getName();
		    // Entry names are converted to host separators before being resolved against the
		    // destination.
		    fileName = FileManager.toHostFileName(fileName);
		    String project = destination;
		    
		    if (FtDebug.DEBUG)
		    		debug.debug("File name: "+fileName+" , project: "+project);
		    
		    // Entries exported from a "_logs" datastore are written under the project's log folder
		    // instead of the project folder.
		    if (isLogAsset(entry)) {
				project = getLogFolder(project); 
		    }
		    
			File destFile = new File(project, fileName);
			// Skip entries that would resolve outside the target folder
			String projectPath = new File(project).getCanonicalPath() + File.separator;
			if (!destFile.getCanonicalPath().startsWith(projectPath)) {
				is.close();
				continue;
			}
			boolean exists = destFile.exists();
			// An existing file is replaced only if its absolute path is listed in
			// overwriteableFiles. Otherwise the entry is not extracted.
			if (!exists || isOverwriteable(overwriteableFiles, destFile)) {
				FileManager.ensurePath(destFile);
				FileOutputStream fos = new FileOutputStream(destFile);
				BufferedOutputStream dest = 
					new BufferedOutputStream(
							fos, 
							BUFFER_SIZE);
				
				try {
					while ((count = is.read(data, 0, BUFFER_SIZE)) != -1) {
					   dest.write(data, 0, count);
					}
					dest.flush();
				} finally {
					dest.close();
				}
			}
			
			is.close();
		}
		} finally {
			zipfile.close();
		}
		
			
		 
	}

	/**
	 * Returns if file is contained in the overwriteableFiles list.
	 * @param overwriteableFiles
	 * @param file
	 * @return boolean
	 */
	private static boolean isOverwriteable(
			String[] overwriteableFiles, 
			File file) {
		
		String filePath = file.getAbsolutePath();
		for (int j=0; j < overwriteableFiles.length; j++) {
			// Matching ignores case and compares against getAbsolutePath, so the list must hold
			// absolute paths in that form.
			if (overwriteableFiles[j].equalsIgnoreCase(filePath)) {
				return true;
			}
		}
		return false;
		
	}

	/**
	 * 
	 * <p>
	 * 
	 * Description: returns a list of file paths that match project
	 * files.
	 * </p>
	 * @param project project to look in for assets
	 * @param zipFilePath zip file path
	 * @return the list of files paths that match project asset files, 
	 * an empty array if error or none found.
	 *  
	 */
	public static String[] getMatchingDataTransferFiles(
			String project,
			String zipFilePath) {
		
		ArrayList selectedFiles = new ArrayList();
		
		try {
			BufferedInputStream is = null;
			
			ZipFile zipfile = new ZipFile(zipFilePath);
			try {
			Enumeration e = zipfile.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();		    
				is = new BufferedInputStream(zipfile.getInputStream(entry));
				
				File destFile = null;
				// Uses the same log-folder routing as importFiles and returns absolute paths, the
				// form isOverwriteable compares against.
				if (isLogAsset(entry)) {
					String logproject = getLogFolder(project);
					destFile = new File(logproject, entry.getName());
				}
				else {
					destFile = new File(project, entry.getName());
				}
				
				boolean exists = destFile.exists();
				if (exists) {
					selectedFiles.add(destFile.getAbsolutePath());
				}
				
				is.close();
			}
			} finally {
				zipfile.close();
			}
			
		}
		catch (IOException e) {
			// Any IOException returns an empty array, dropping matches already found.
			return new String[0];
		}
		
		String[] selectedFilesPath = new String[selectedFiles.size()];
		
		for (int i=0; i < selectedFiles.size(); i++) {
			selectedFilesPath[i] = (String)selectedFiles.get(i);
		}
		
		return selectedFilesPath;	
	}

	public static boolean isLogAsset(ZipEntry entry) {
		byte[] bytes = entry.getExtra();
		// Only an extra field whose bytes read exactly "_logs" counts. A missing or empty extra
		// field marks a normal asset.
		if (bytes != null && bytes.length > 0) {
			return (new String(bytes)).equals("_logs");
		}
		return false;
	}

	public static String getLogFolder(String project) {
		return DatastoreDefinition.getLogFolder(project);
	}
	

	/**
	 * Validates the importFile, if file has error then it throws an exception
	 * @param importFile
	 * @return true if file is valid for import
	 * @throws Exception
	 */
	public static boolean validateFile(File importFile) throws Exception {
		
		ZipFile file = null;
		try {
			file = new ZipFile(importFile);
			Enumeration e = file.entries();
			// A readable zip with no entries returns false instead of throwing.
			return e.hasMoreElements();
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			try {
				if (file != null)
					file.close();
			}
			catch (Exception e1) {
				// swallow
			}
		}
	}
}
