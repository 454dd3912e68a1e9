package com.bravoria.test.ft.tptp.execution.util;

import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.util.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.dgc.VMID;
import java.util.Properties;

/**
 * A collection of useful static methods.
 */
public class Utilities {

	public static final String PROP_LINENUMBER = "line_number"; //$NON-NLS-1$
	public static final String PROP_SCRIPT_ID = "script_id"; //$NON-NLS-1$

	private static final String LOGSTORE_SUFFIX = "_logs"; //$NON-NLS-1$

	private static final String VERIFICATION_POINT_EXPECTED_SUBSUFFIX = "exp";

	/** Option that can be included in the ivory.properties file */
	public static final String JVM_CLIENT_ARGS = "rational.test.ft.client.jvm_options";
    // loaded once and cached
	private static Properties ivoryProperties = null;

	public static String getVPExpectedFileSubSuffix() {
		return VERIFICATION_POINT_EXPECTED_SUBSUFFIX;
	}

	private static final boolean DEBUG = false;

	private static final String OPTIONNOTSET = "<FtInstallOption Not Set>";

	public static String getOption(String option) {
		// Loaded lazily. If the file is missing the load is retried on every call. Once the
		// Properties object exists it is kept even if load failed partway.
		if (ivoryProperties == null) {
			try {
				InputStream propertyFile = getPropertiesStream();
				if (propertyFile != null) {
					ivoryProperties = new Properties();
					try {
						ivoryProperties.load(propertyFile);
					} finally {
						propertyFile.close();
					}
				}
			} catch (IOException e) {
			}		
		}

		String value = null;

		// Now check the ivory.properties file
		if (ivoryProperties != null) {
			// The sentinel separates an absent key from a present one. A value literally equal to
			// the sentinel counts as absent.
			value = ivoryProperties.getProperty(option, OPTIONNOTSET);
			if (value != null && !value.equals(OPTIONNOTSET)) {
				return (value.trim());
			}
		}

		return null;
	}

	private static InputStream getPropertiesStream() {
		String fileSeparator = System.getProperty("file.separator");
		if ( getInstallDir() != null ) {
			String propertyFileName = getInstallDir() + fileSeparator + "ivory.properties"; //$NON-NLS-1$
			try {
				FileInputStream propertyFile = new FileInputStream(propertyFileName);
				return (propertyFile);
			} catch (FileNotFoundException e) {
			}
		}
		return (null);
	}

	public static boolean isOSWindows() {
        boolean isWindows = false;
        String osName = System.getProperty("os.name"); //$NON-NLS-1$
        // Case-sensitive substring match, e.g. "Windows 10" matches.
        if (osName.indexOf("Windows") >= 0) //$NON-NLS-1$
            isWindows = true;
        else
            isWindows = false;
        return isWindows;
    }
	
	/**
	 * Launch the compare application as a separate process with specific help as
	 * to which baseline svm to use.  This method returns immediately.
	 * 
	 * @param logDir   a path to some sort of log directory
	 * @param baseline   path to the svm baseline file
	 * @param left   left-hand-side of the diff in either testversion format or absolute path name
	 * @param right   right-hand-side of the diff  in either testversion format or absolute path name
	 */
	public static void compare(String logDir, String baseline, String left, String right) {
		// File names are resolved against logDir, and the process runs with logDir as its working
		// directory. The call does not wait for the process, and launch errors are only printed.
		String datastore = getDatastoreFromLogDirectory(logDir);
		// add the filename.svm to the logDir
		String leftFile = (new File(logDir,left)).getPath();
		String rightFile = (new File(logDir,right)).getPath();
		
		Runtime rt = Runtime.getRuntime();
		String commandLine = getJavaCommandLine(datastore, baseline, leftFile, rightFile);
		try {
			rt.exec(commandLine, null, new File(logDir));
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Get the Eclipse directory.
	 */
	public static String getEclipseDir() {
		return (FtSystemUtils.getEclipseDir());
	}
	
	public static String getInstallDir() {
		return (FtSystemUtils.getInstallDir());		
	}
	
	private static String getJavaCommandLine(String datastore, String baseline, String expected, String actual) {
		// expand quotes and add to other argument in the correct order
		StringBuffer cl = new StringBuffer();
		String javaPath = getenv("JAVA_HOME");
		cl.append(javaPath+"/bin/java"); 
		cl.append(" -jar ");
		cl.append( getInstallDir() );
		cl.append(" com.bravoria.test.ft.rational_ft ");

		// The literal string "null" is treated like a missing datastore.
		if (datastore != null && !datastore.equals("null")) {
			cl.append("-datastore \"");
			cl.append(datastore);
			cl.append("\" ");
		}
		
		if(baseline != null) {
			cl.append("-baseline \"");	//baseline option are passed to the compare engine
			cl.append(baseline);
			cl.append("\" ");
		}
		
		// With no actual file only the expected file is passed, with -display. Otherwise both are
		// passed quoted after -compare.
		if(actual == null) {
			cl.append("-display \"");	//expected option are passed to the compare engine
		} else
			cl.append("-compare \"");	//expected option are passed to the compare engine
		
		cl.append(expected);
		if(actual != null) {
			cl.append("\" \"");	//actual option are passed to the compare engine
			cl.append(actual);
		}
		cl.append("\"");
		return cl.toString();
	}

	public static String getenv(String var) {
		return ( FtSystemUtils.getenv(var) );
	}
	
	/**
	 * Walks up the path until it ends in "_logs", then strips that suffix. For example,
	 * "C:\ds_logs\run1" gives "C:\ds_logs", which gives "C:\ds". Returns null if no ancestor ends
	 * in "_logs". logDir must not be null.
	 */
	private static String getDatastoreFromLogDirectory(String logDir) {
		// get base name
		String result = logDir;
		while (!result.endsWith(LOGSTORE_SUFFIX)) {
			String path = result;
			int lastSlash = path.lastIndexOf('/');
			int lastBackslash = path.lastIndexOf('\\');
			// A separator at index 0 is never cut, so "/a" counts as a root.
			if (lastSlash > 0 && lastSlash > lastBackslash)
				path = path.substring(0, lastSlash);
			else if (lastBackslash > 0)
				path = path.substring(0, lastBackslash);
			String parent = path;
			// if this is already a root then don't continue on
			if (result.equals(parent)) {
				result = null;
				break;
			}
			result = parent;
		}
		// if we made it past loop, result endsWith _logs
		if (result != null && result.endsWith(LOGSTORE_SUFFIX))
			result = result.substring(0, result.length() - LOGSTORE_SUFFIX.length());
		return result;
	}
	
	/**
	 * @param fileName   a potentially invalid windows/unix file name
	 * @return a valid file name for the current OS type
	 */
	public static String toHostFileName(String fileName) {
		if (fileName == null)
			return null;
		else if (isOSWindows())
			return toWindowsFileName(fileName);
		else
			return toUnixFileName(fileName);
	}
	
	/**
	 * @param fileName   a potentially invalid windows file name
	 * @return a valid windows file name
	 */
	public static String toWindowsFileName(String fileName) {
		if (fileName == null)
			return null;
		else
			return fileName.replace('/', '\\');
	}
	
	/**
	 * @param fileName   a potentially invalid unix file name
	 * @return a valid unix file name
	 */
	public static String toUnixFileName(String fileName) {
		if (fileName == null)
			return null;
		else
			return fileName.replace('\\', '/');
	}
	
	/**
	 * Splits the VMID into alphanumeric runs and re-encodes each run, parsed as hex, in a denser
	 * radix. Separators other than '-' are kept only when the result need not be usable in a file
	 * name.
	 */
	public static String getGUID(boolean ableToUseInFileName) {
		// get a unique id
		String guid = new VMID().toString();
		if (guid != null) {
			StringBuffer result = new StringBuffer();
			int start = 0;
			int length = guid.length();
			for (int next = 0; next < length; next++) {
				char c = guid.charAt(next);
				boolean isAlphaNumeric = ((c >= '0' && c <= '9')
						|| (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'));
				if (!isAlphaNumeric) {
					// not alpha numeric.
					if (start < next) {
						append(guid.substring(start, next), result);
					}
					if (c != '-') {
						if (!ableToUseInFileName) {
							result.append(c);
						}
					}
					start = next + 1;
				} else if (next - start >= 15) {
					// break it up to handle results that are longer than
					// Long.MAX_VALUE
					append(guid.substring(start, next), result);
					start = next;
				}
			}
			if (start < length) {
				append(guid.substring(start, length), result);
			}
			guid = result.toString();
		}
		return guid;
	}
	private static void append(String s, StringBuffer buff) {
		if (s != null && s.length() > 0) {
			// Each run must be valid hex, or this throws NumberFormatException.
			long l = Long.parseLong(s, 16);
			String s2 = StringUtilities.toString(l, StringUtilities.MAX_RADIX);
			buff.append(s2);
		}
		// else no reason to append
	}

	/**
	 * Strip a file suffix.
	 * This operation is purely syntactic, and doesn't look the filesystem.
	 * @param fileName
	 * @return the entire string up to the last period, or the entire path if there is no period
	 */
	public static String stripFileSuffix(String fileName) {
		if (fileName == null)
			return fileName;
		int dotLoc = fileName.lastIndexOf('.');
		int slashLoc = fileName.lastIndexOf('/');
		int backslashLoc = fileName.lastIndexOf('\\');
		// dotLoc > 0 keeps names like ".project" whole. The dot must come after the last
		// separator, so "a.b/c" is unchanged. "dir/x.tar.gz" gives "dir/x.tar".
		if (dotLoc > 0 && dotLoc > slashLoc && dotLoc > backslashLoc) {
			// dot is definitely at the end
			return fileName.substring(0, dotLoc);
		} else
			return fileName;
	}

	/**
	 * Get the directory of the given file.
	 * This operation is purely syntactic, and doesn't look the filesystem.
	 * @param fileName
	 * @return the path of the directory of the given file
	 */
	public static String getDirectory(String fileName) {
		// Returns null when the name has no parent part.
		return (new File(fileName).getParent());
	}
	
	/* ********************* internal use only below here ********************* */
	// Internal use only : Use the correct data store location for the type of file being manipulated
	public static final int SCRIPT_DEFINITION = 3;
	/**
	 * Computed during class initialization. Any type other than SCRIPT_DEFINITION would throw from
	 * there.
	 */
	public static final String DATASTORE_LOCATION = getFileDataStoreLocation( SCRIPT_DEFINITION );

	/**
	 * Internal use only.
	 */
	public static String getFileDataStoreLocation(int fileType) {
		switch ( fileType ) {
		case SCRIPT_DEFINITION:
			return "resources";
		default: {
			// not valid
			throw new RationalTestException( "File Manager: Internal Error: getFileDataStoreLocation: Unknown file type: " + fileType );
		}
		}
	}

	public static final String DATASTORE_DEFINITION_FILE_NAME = "DatastoreDefinition.rftdsd"; //$NON-NLS-1$	
	/**
	 * Look as far up the directory tree as necessary to find the datastore directory.
	 * @param f  any file contained in the datastore
	 * @return the path, or null if not found
	 */
	public static String getDatastorePathForFile(File f) {
		String path = f.getPath();
		if (!f.isDirectory())
			path = (new File(path)).getParent();
		
		while (path != null) {
			if (isDatastoreDirectory(path))
				return path;
			path = (new File(path)).getParent();
		}
		
		return null;
	}
	
	/**
	 * @param path
	 * @return true if the given path contains a datastore definition file
	 */
	public static boolean isDatastoreDirectory(String path) {
		File definitionFile = new File(path + File.separatorChar + DATASTORE_LOCATION + File.separatorChar + DATASTORE_DEFINITION_FILE_NAME);
		return definitionFile.exists();
	}
	
	/**
	 * @param f
	 * @return the path of f relative to its datastore, or the full path if no datastore is found
	 */
	public static String getDatastoreRelativeName(File f) {
		String path = f.getPath();
		if (!f.isDirectory())
			path = (new File(path)).getParent();
		
		while (path != null) {
			File definitionFile = new File(path + File.separatorChar + DATASTORE_LOCATION + File.separatorChar + DATASTORE_DEFINITION_FILE_NAME);
			if (definitionFile.exists()) {
				String p = f.getPath();
				// Root paths such as "/" already end in a separator, so no extra character is
				// skipped. For datastore "/ds" and f "/ds/a/b.java" the result is "a/b.java".
				if (path.endsWith("/") || path.endsWith("\\"))
					return p.substring(path.length());
				else
					return p.substring(path.length() + 1);
			}
			path = (new File(path)).getParent();
		}

		return f.getPath();
	}

}
