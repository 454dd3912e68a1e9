/*
 * Builds the paths of a verification point's expected, actual and baseline data files from the
 * data store, the script name and the numeric id given at construction. The three public methods
 * differ only in the type code they pass to getVpFileName. Baseline files go under the data store,
 * while expected and actual files go under the log directory of the verification point's log.
 * Names follow the pattern of script, then an id for actual files, then verification point name,
 * type tag and extension, and getVPName recovers the verification point name from such a path.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.runtime.vp.IVerificationPoint;
import com.bravoria.test.runtime.vp.IVerificationPointFileNameGenerator;

import java.io.File;

/**
 * Generates the file names of verification point data files.
 */
public class FtVpFileNameGenerator implements IVerificationPointFileNameGenerator {

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	private int vpId = -1;
	/**
	 * These values are fixed at construction; vpId is used only in actual file names, and a
	 * negative value leaves the id out.
	 */
	private String datastore = null;
	private String script = null;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	private static final String ZEROS = "0000";

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Creates an instance of this class.
	 *
	 * @param lDataStore Specifies the data store in which to store
	 *                   the data files.
	 * @param lScript The name of the current script.
	 *
	 * @param lId The ID of the verification point used in the actual file names.
	 */
	public FtVpFileNameGenerator(final String lDataStore, final String lScript, final int lId) {
		datastore = lDataStore;
		script = lScript;
		vpId = lId;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Generates the baseline file name for the specified verification point.
	 * 
	 * @param lVerificationPoint The current verification point being processed.
	 * @param lExtension         An extension to use for the file name
	 *
	 * @return The full name of the baseline file.
	 */
	public String getBaselineFileName(final IVerificationPoint lVerificationPoint,
									  final String lExtension) {
		return getVpFileName(lVerificationPoint, 
							 3,
							 lExtension);
	}

	/**
	 * Generates the expected file name for the specified verification point.
	 * 
	 * @param lVerificationPoint The current verification point being processed.
	 * @param lExtension         An extension to use for the file name
	 *
	 * @return The full name of the expected file.
	 */
	public String getExpectedFileName(final IVerificationPoint lVerificationPoint,
									  final String lExtension) {
		return getVpFileName(lVerificationPoint, 
							 1,
							 lExtension);
	}

	/**
	 * Generates the actual file name for the specified verification point.
	 * 
	 * @param lVerificationPoint The current verification point being processed.
	 * @param lExtension         An extension to use for the file name
	 *
	 * @return The full name of the actual file.
	 */
	public String getActualFileName(final IVerificationPoint lVerificationPoint,
									final String lExtension) {
		return getVpFileName(lVerificationPoint, 
							 2,
							 lExtension);
	}

	/**
	 * Generates the path of the file holding the data collected
	 * for the specified verification point.
	 * 
	 * @param lVerificationPoint The current verification point being processed.
	 * @param lType              0x01 get the expected verification point name
	 *                           0x02 get the actual verification point name
	 *                           0x03 get the baseline verification point name
	 * @param lExtension         An extension to use for the file name
	 *
	 * @return The full name of the specified file, or null if no log directory is available.
	 */
	private String getVpFileName(final IVerificationPoint lVerificationPoint,
								 final int lType,
								 final String lExtension) {
		String report = null;
		String name = null;
		if(lType == 3){
			// Baseline path: the data store, then FileManager's sub-location when it is not empty,
			// then the script's base name.
			final String dataStore = FileManager.getFileDataStoreLocation(6);
			final String loc = (dataStore == null || dataStore.equals("")) ? "" : (dataStore + File.separatorChar);
			name = new StringBuffer(128).append(datastore).append(File.separatorChar).append(loc).append(FileManager.getBaseName(script)).toString();
		}
		else {
			// Expected and actual names need the log directory; when it is null no name can be
			// built and null is returned. The verification point is cast to FtVerificationPoint,
			// so it must be of that class.
			report = ((FtVerificationPoint) lVerificationPoint).getLog().getLogDirectory();
			if(report == null){
				return null;
			}
			name = new StringBuffer(128).append(report).append(File.separatorChar).append(FileManager.getScriptName(script)).toString();
		}
		StringBuffer sb = new StringBuffer(256);
		sb.append(name);
		// For example, vpId 7 becomes "7", which is one character long, so ZEROS.substring(1) adds
		// "000" and gives "0007"; ids of four or more digits are written without padding.
		if(lType == 2 && vpId >= 0){
			sb.append('.');
			final String id = Integer.toString(vpId);
			final int len = id.length();
			if(len < 4){
				sb.append((ZEROS).substring(len));
			}
			sb.append(id);
		}
		sb.append('.');
		sb.append(((FtVerificationPoint) lVerificationPoint).getVPName());
		sb.append('.');
		// Type tags are "exp" for 1, "act" for 2 and "base" for 3; any other code would be written
		// as its digits.
		switch(lType) {
		 default:
		  sb.append(Integer.toString(lType));
		  break;
		  case 1:// expected
			sb.append("exp");
			break;
		  case 2:// actual
			sb.append("act");
			break;
		  case 3:// baseline
			sb.append("base");
			break;
		}
		name = sb.toString();
		name = name + '.' + lExtension;
		// Passing the name through File normalises the separators in the returned path.
		return((new File(name)).getPath());
	}

	/**
	 * Retrieves the verification point name for the specified data file name.
	 *
	 * @param lDataStoreFileName Name of the verification point file name.
	 *
	 * @return The name of the verification point.
	 */
	public static String getVPName(final String lDataStoreFileName) {
		// For example, ".../Script.Check.base.xml" loses its directory to become
		// "Script.Check.base.xml", then the text up to the first dot to become "Check.base.xml",
		// then the extension to become "Check.base", and then the type to become "Check". A name
		// with fewer dots makes lastIndexOf return -1, and substring then throws.
		String name = FileManager.stripDirectory(lDataStoreFileName);// strip out the directory where the file is located.
		name = name.substring(name.indexOf('.')+1); // strip out the script name
		name = name.substring(0, name.lastIndexOf('.')); // strip out the extension
		return name.substring(0, name.lastIndexOf('.')); // strip out the type
	}

}
