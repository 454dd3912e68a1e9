package com.bravoria.test.ft.services.ide.datatransfer;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utility class that will take SQA asset file paths, and export into the given
 * zip file provided.
 */

public class ExportHelper {

	static final int BUFFER_SIZE = 2048;
	protected static final FtDebug debug = new FtDebug("exporthelper");
	/**
	 * 
	 * Will use the filePaths to find all asset files and export to the
	 * destination zip file.
	 * 
	 * @param datastores
	 *            datastore folder of each file
	 * @param exportFiles
	 *            list of relative file paths
	 * @param destination
	 *            export to this zip file
	 * @return true if successful
	 * @throws IOException
	 */
	public static boolean exportFiles(
			String[] datastores,
			String[] exportFiles, 
			String destination) 
				throws IOException {

		     FileManager.ensurePath(new File(destination));
			
			BufferedInputStream origin = null;
		    FileOutputStream dest = new FileOutputStream(destination);
		    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
		    try {
		    out.setMethod(ZipOutputStream.DEFLATED);
		    byte data[] = new byte[BUFFER_SIZE];
		    
		    // datastores and exportFiles are parallel arrays. datastores[i] is the folder that
		    // exportFiles[i] is relative to, so datastores must have at least as many items as
		    // exportFiles.
		    for (int i = 0; i < exportFiles.length; i++) {
		    	File file = new File(datastores[i], exportFiles[i]);
	
		    	// A missing or unreadable file is skipped and only logged in debug mode. The
		    	// method still returns true, with fewer entries than paths given.
		    	if (file.exists() && file.canRead()) {
			        FileInputStream fi = new FileInputStream(file);
			        origin = new BufferedInputStream(fi, BUFFER_SIZE);

			        // The entry name is the relative path, not the datastore folder, so entries
			        // from different datastores with the same relative path get the same name.
			        ZipEntry entry = createZipEntry(datastores[i], exportFiles[i]);
			        out.putNextEntry(entry);
			        int count;
		
			        while((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
			        	out.write(data, 0, count);
			        }
		
			        origin.close();
		    	}
		    	else {
		            if (FtDebug.DEBUG)
						debug.debug("Cound not find "+file.getPath());
		    	}
		    }

		    } finally {
		    	try {
		    		if (origin != null)
		    			origin.close();
		    	} finally {
		    		// Closing the zip stream writes the archive directory and also closes the file stream
		    		// under it.
		    		out.close();
		    	}
		    }
		    return true;
	}
	
	private static ZipEntry createZipEntry(String datastore, String exportFile) {
		
		// The name is kept exactly as passed, including host separators.
		ZipEntry entry = new ZipEntry(exportFile);
		String logSuffix = "_logs";
		String rootDir = datastore;
		if (rootDir.endsWith(logSuffix)) {
			// ImportHelper.isLogAsset reads this "_logs" extra field to send the entry to the log
			// folder on import. Both literals must stay the same.
			entry.setExtra(logSuffix.getBytes());
		}
		
		return entry;
	}
	
	/**
	 * 
	 * Will use the filePaths to find all asset files and export to the
	 * destination jar file.
	 * 
	 * @param datastores
	 *            datastore folder of each file
	 * @param exportFiles
	 *            list of relative file paths
	 * @param destination
	 *            export to this jar file
	 * @return true if successful
	 * @throws IOException
	 */
	
	public static boolean exportFilesToJar(
			String[] datastores,
			String[] exportFiles, 
			String destination) 
				throws IOException {

		     FileManager.ensurePath(new File(destination));
			
			BufferedInputStream origin = null;
		    FileOutputStream dest = new FileOutputStream(destination);
		    JarOutputStream out = new JarOutputStream(new BufferedOutputStream(dest));
		    try {
		    out.setMethod(ZipOutputStream.DEFLATED);
		    byte data[] = new byte[BUFFER_SIZE];
		    
		    for (int i = 0; i < exportFiles.length; i++) {
		    	File file = new File(datastores[i], exportFiles[i]);
	
		    	if (file.exists() && file.canRead()) {
			        FileInputStream fi = new FileInputStream(file);
			        origin = new BufferedInputStream(fi, BUFFER_SIZE);

			        JarEntry entry = createJarEntry(datastores[i], exportFiles[i]);
			        out.putNextEntry(entry);
			        int count;
		
			        while((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
			        	out.write(data, 0, count);
			        }
		
			        origin.close();
		    	}
		    	else {
		            if (FtDebug.DEBUG)
						debug.debug("Cound not find "+file.getPath());
		    	}
		    }
		    } finally {
		    	try {
		    		if (origin != null)
		    			origin.close();
		    	} finally {
		    		out.close();
		    	}
		    }
		    return true;
	}
	
	private static JarEntry createJarEntry(String datastore, String exportFile) {
		
		// Jar entry names use '/' separators. On Windows "a\\b.txt" becomes "a/b.txt".
		exportFile = exportFile.replace(File.separatorChar, '/');
		JarEntry entry = new JarEntry(exportFile);
		String logSuffix = "_logs";
		String rootDir = datastore;
		if (rootDir.endsWith(logSuffix)) {
			entry.setExtra(logSuffix.getBytes());
		}
		
		return entry;
	}
}
