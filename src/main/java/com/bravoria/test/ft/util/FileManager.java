package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
* A class holding static properties and methods for constructing and parsing
* file names.
*/
public class FileManager
{
    // File types.
    /** File Type: SCRIPT */
    public static final int SCRIPT = 1;
    /** File Type: HELPER */
    public static final int HELPER = SCRIPT+1;
    /** File Type: SCRIPT_DEFINITION */
    public static final int SCRIPT_DEFINITION = HELPER+1;
    /** File Type: OBJECT_MAP */
    public static final int OBJECT_MAP = SCRIPT_DEFINITION+1;
    /** File Type: LOCAL_OBJECT_MAP */
    public static final int LOCAL_OBJECT_MAP = OBJECT_MAP+1;
    /** File Type: VERIFICATION_POINT */
    public static final int VERIFICATION_POINT = LOCAL_OBJECT_MAP+1;
    /** File Type: CLASS */
    public static final int CLASS = VERIFICATION_POINT+1;
    /** File Type: TEMPLATE */
    public static final int TEMPLATE = CLASS+1;
    /** File Type: DATASTORE_DEFINITION */
    public static final int DATASTORE_DEFINITION = TEMPLATE+1;
    /** File Type: DATATRANSFER */
    public static final int DATATRANSFER = DATASTORE_DEFINITION+1;
	/** File Type: SCRIPT_JAVA */
    public static final int SCRIPT_JAVA= DATATRANSFER+1;
	/** File Type: HELPER_JAVA */
    public static final int HELPER_JAVA = SCRIPT_JAVA+1;
	/** File Type: SCRIPT_VB */
    public static final int SCRIPT_VB = HELPER_JAVA+1;
	/** File Type: HELPER_VB */
    public static final int HELPER_VB = SCRIPT_VB+1;
   	/** File Type: SCRIPT_CSHARP */
    public static final int SCRIPT_CSHARP = HELPER_VB+1;
	/** File Type: HELPER_CSHARP */
    public static final int HELPER_CSHARP = SCRIPT_CSHARP+1;
    /** File Type: SCRIPT_OUTPUT */
    public static final int SCRIPT_OUTPUT =HELPER_CSHARP+1;
    /** File Type: VERIFICATION_POINT_BASE */
    public static final int VERIFICATION_POINT_BASE = SCRIPT_OUTPUT+1;
    /** File Type: VERIFICATION_POINT_EXPECTED */
    public static final int VERIFICATION_POINT_EXPECTED = VERIFICATION_POINT_BASE+1;
    /** File Type: VERIFICATION_POINT_ACTUAL */
    public static final int VERIFICATION_POINT_ACTUAL = VERIFICATION_POINT_EXPECTED+1;
    /** File Type: DATAPOOL_DATA */
    public static final int DATAPOOL_DATA = VERIFICATION_POINT_ACTUAL+1;
    /** File Type: LOCAL_DATAPOOL */
    public static final int LOCAL_DATAPOOL = DATAPOOL_DATA+1;
    /** File Type: DATAPOOL_ITERATOR */
    public static final int DATAPOOL_ITERATOR = LOCAL_DATAPOOL+1;
    /** File Type: STRING_TABLE */
    public static final int STRING_TABLE = DATAPOOL_ITERATOR+1;
    /** File Type: TEST_SUITE */
    public static final int TEST_SUITE = STRING_TABLE+1;
    /** File Type: EXECUTION */
    public static final int EXECUTION = TEST_SUITE+1;
    /** File Type: SCRIPT_MANUAL */
    public static final int SCRIPT_MANUAL = EXECUTION+1;
    /** File Type: XMLLOG */
    public static final int XMLLOG = SCRIPT_MANUAL+1;
    /** File Type: VP_IMAGE */
    public static final int VP_IMAGE = XMLLOG+1;
    /** File Type: IMAGE_STORE */
    public static final int IMAGE_STORE = VP_IMAGE+1;
    /** File Type: VISUAL_OBJECT_MAP */
    public static final int VISUAL_OBJECT_MAP = 39;
    /** File Type: VISUAL_OBJECT_IMAGE_EXT */
    public static final int VISUAL_OBJECT_IMAGE_EXT = 40;
    /** File Type: VISUAL_SCRIPT_MODEL */
    public static final int VISUAL_SCRIPT_MODEL = VISUAL_OBJECT_IMAGE_EXT+1;
    /** File Type: DATASET */
    public static final int DATASET = VISUAL_SCRIPT_MODEL+1;
    /** File Type: CONFIG_JAR */
    public static final int CONFIG_JAR = 31;

    /** Test Language: JAVA */
    public static final String TEST_LANGUAGE_JAVA = "java";
    /** Test Language: VISUALBASIC */
    public static final String TEST_LANGUAGE_VB = "vb";
    /** Test Language: C_SHARP */
    public static final String TEST_LANGUAGE_CSHARP = "cs";
    /** Test Language: VISUALSCRIPT */
    public static final String TEST_LANGUAGE_MODEL = "rftss";

    /** File Extension: LOGSTORE_SUFFIX  */
    public static final String LOGSTORE_SUFFIX = "_logs";

	// Extensions for file types corresponding to the file suffix constants.
	private static final String SCRIPT_SUFFIX_JAVA = "java";
	/**
	 * Helper suffixes equal the script suffixes, so an extension alone cannot tell a helper from a
	 * script. isHelper therefore also checks the directory and the name.
	 */
	private static final String HELPER_SUFFIX_JAVA = "java";
	private static final String SCRIPT_SUFFIX_VB = "vb";
	private static final String HELPER_SUFFIX_VB = "vb";
	private static final String SCRIPT_SUFFIX_CSHARP = "cs";
	private static final String HELPER_SUFFIX_CSHARP = "cs";
	private static final String SCRIPT_SUFFIX_MANUAL = "rmt";
    private static final String SCRIPT_DEFINITION_SUFFIX = "rftdef";
    private static final String SCRIPT_MANUAL_SUFFIX = "rmtdef";
    private static final String DATASTORE_DEFINITION_SUFFIX = "rftdsd";
	private static final String OBJECT_MAP_SUFFIX = "rftmap";
	private static final String LOCAL_OBJECT_MAP_SUFFIX = "rftxmap";
	private static final String VERIFICATION_POINT_SUFFIX = "rftvp";
	private static final String VERIFICATION_POINT_BASE_SUBSUFFIX = "base";
	private static final String VERIFICATION_POINT_EXPECTED_SUBSUFFIX = "exp";
	private static final String VERIFICATION_POINT_ACTUAL_SUBSUFFIX = "act";
	private static final String CLASS_SUFFIX = "class";
    private static final String TEMPLATE_SUFFIX = "rfttpl";
    private static final String DATATRANSFER_SUFFIX = "rftjdtr";
    private static final String DATAPOOL_SUFFIX = "rftdp";
    private static final String LOCAL_DATAPOOL_SUFFIX = "rftxdp";
    private static final String DATAPOOL_ITERATOR_SUFFIX = "rftiter";
    private static final String STRING_TABLE_SUFFIX = "properties";
    public static final String CSV_SUFFIX = "csv";
    private static final String TEST_SUITE_SUFFIX = "testsuite";
    public static final String EXECUTION_SUFFIX = "execution";
    public static final String XMLLOG_SUFFIX = "xml";
    public static final String LOG_SUFFIX_SNAPSHOT="jpg";
    public static final String VP_IMAGE_SUFFIX = "png";
    private static final String CONFIG_JAR_SUFFIX = "rftcfgjar";
    public static final String VISUAL_OBJECT_MAP_SUFFIX = "rftvmap";
    public static final String VISUAL_OBJECT_DATAVP_SUFFIX = "rftvdata";
    /**
     * Same extension as LOG_SUFFIX_SNAPSHOT. getFileType has no "jpg" entry and returns -1 for it.
     */
    public static final String VISUAL_OBJECT_IMAGE_FILE_EXT = "jpg";

    /**
     * Equal to TEST_LANGUAGE_MODEL, so the visual script language name doubles as its file
     * extension.
     */
    private static final String VISUAL_SCRIPT_MODEL_FILE_EXT = "rftss";
   	// Datastore subdirectory names.

	private static final String DATASTORE_NONE = "";
	private static final String DATASTORE_RESOURCES = "resources";
	private static final String DATASTORE_TEMPLATES = "templates";
	/**
	 * Output shares the empty name with DATASTORE_NONE, so output files resolve to the data store
	 * root.
	 */
	private static final String DATASTORE_OUTPUT = "";
    public static final String DATASTORE_IMAGE_CACHE = "visuals";
    public static final String DATASTORE_VP_CACHE = "vp";

    private static final String HELPER_CLASS_NAME_SUFFIX = "Helper";

    public static  String getHelperClassNameSuffix() { return HELPER_CLASS_NAME_SUFFIX; }

	private static final String SCRIPT_EXT = ".class";
	private static final String PROJECT_SUFFIX = "project";
	private static final String PROJECT_SCC_SETTINGS_SUFFIX = "";
	private static final String FRAMEWORK_DIR = "\\Microsoft.NET\\Framework\\";
	private static final String FRAMEWORK_VERSION_KEY = "Rational FT Net Framework Versions";
	private static final String RATIONAL_REGISTRY_KEY = "Software\\Rational Software\\Rational Test\\8\\";

	// Returns the file extension (without the period) for the given file type.
	public static String getFileSuffix(int type) {
		String suffix = null;

		// The case labels must be distinct constants. CONFIG_JAR is fixed at 31, one past
		// IMAGE_STORE (30), and the visual types start at 39, so a new type chained after
		// IMAGE_STORE would also be 31 and this switch would no longer compile. Types with no case
		// here throw: SCRIPT, HELPER, SCRIPT_OUTPUT, IMAGE_STORE and the verification point
		// subtypes.
		switch (type) {
		case SCRIPT_DEFINITION:
			suffix = SCRIPT_DEFINITION_SUFFIX;
			break;
		case SCRIPT_MANUAL:
			suffix = SCRIPT_MANUAL_SUFFIX;
			break;
		case DATASTORE_DEFINITION:
			suffix = DATASTORE_DEFINITION_SUFFIX;
			break;
		case OBJECT_MAP:
			suffix = OBJECT_MAP_SUFFIX;
			break;
		case LOCAL_OBJECT_MAP:
			suffix = LOCAL_OBJECT_MAP_SUFFIX;
			break;
		case VERIFICATION_POINT:
			suffix = VERIFICATION_POINT_SUFFIX;
			break;
		case CLASS:
			suffix = CLASS_SUFFIX;
			break;
        case TEMPLATE:
            suffix = TEMPLATE_SUFFIX;
            break;
        case DATATRANSFER:
            suffix = DATATRANSFER_SUFFIX;
            break;
        case SCRIPT_JAVA:
            suffix = SCRIPT_SUFFIX_JAVA;
            break;
        case HELPER_JAVA:
            suffix = HELPER_SUFFIX_JAVA;
            break;
        case SCRIPT_VB:
            suffix = SCRIPT_SUFFIX_VB;
            break;
        case HELPER_VB:
            suffix = HELPER_SUFFIX_VB;
            break;
        case SCRIPT_CSHARP:
            suffix = SCRIPT_SUFFIX_CSHARP;
            break;
        case HELPER_CSHARP:
            suffix = HELPER_SUFFIX_CSHARP;
            break;
        case DATAPOOL_DATA:
            suffix = DATAPOOL_SUFFIX;
            break;
        case LOCAL_DATAPOOL:
            suffix = LOCAL_DATAPOOL_SUFFIX;
            break;
        case DATAPOOL_ITERATOR:
            suffix = DATAPOOL_ITERATOR_SUFFIX;
            break;
        case STRING_TABLE:
            suffix = STRING_TABLE_SUFFIX;
            break;
        case TEST_SUITE:
            suffix = TEST_SUITE_SUFFIX;
            break;
        case EXECUTION:
            suffix = EXECUTION_SUFFIX;
            break;
        case XMLLOG:
            suffix = XMLLOG_SUFFIX;
            break;
        case VP_IMAGE:
        	suffix = VP_IMAGE_SUFFIX;
        	break;
        case CONFIG_JAR:
        	suffix = CONFIG_JAR_SUFFIX;
        	break;
        case VISUAL_OBJECT_MAP:
			suffix = VISUAL_OBJECT_MAP_SUFFIX;
			break;
        case VISUAL_OBJECT_IMAGE_EXT:
        	suffix = VISUAL_OBJECT_IMAGE_FILE_EXT;
        	break;
        case VISUAL_SCRIPT_MODEL:
        	suffix = VISUAL_SCRIPT_MODEL_FILE_EXT;
        	break;
        case DATASET:
        	suffix = CSV_SUFFIX;
        	break;

		default:
			throw new RationalTestException("File Manager: Internal Error: getFileSuffix: Unknown file type: " + type);
		}

		return suffix;
	}

	// Get the verification point subtype suffix.
	public static String getFileSubSuffix(int type) { // throws RationalTestException
		String suffix = null;

		switch (type) {
		case VERIFICATION_POINT_BASE:
			suffix = VERIFICATION_POINT_BASE_SUBSUFFIX;
			break;
		case VERIFICATION_POINT_EXPECTED:
			suffix = VERIFICATION_POINT_EXPECTED_SUBSUFFIX;
			break;
		case VERIFICATION_POINT_ACTUAL:
			suffix = VERIFICATION_POINT_ACTUAL_SUBSUFFIX;
			break;

		default:
			throw new RationalTestException("File Manager: Internal Error: getFileSuffix: Unknown file type: " + type);
		}

		return suffix;
	}

    /**
    * Returns whether the file in the given location for the given
    * data store root is a helper file.
    * False is returned if the location or data store location is null, if
    * the file doesn't have a helper extension (java, vb or cs), if the
    * file location is not in a subdirectory of the data store location reserved
    * for helper files (i.e. "datastore/resources/..."), or if the file
    * name doesn't contain a "Helper" component.
    * @param sDatastoreLocation - location of the data store for this file.
    * @param sLocation - location of the file within the data store.
    * @return boolean result.
    */
	public static boolean isHelper(String sDatastoreLocation, String sLocation)
	{
		// Default return value.
		boolean bHelper = false;

		// Check for bogus input.
		int nIndex = sLocation != null ? sLocation.lastIndexOf('.') : -1;
		if (nIndex != -1 && sDatastoreLocation != null && sLocation != null)
		{
			// Check known helper extensions.
			String sSuffix = sLocation.substring(nIndex + 1, sLocation.length());
			// This comparison is case-sensitive, unlike getFileType, so "Script1Helper.JAVA" is
			// not a helper.
			if (sSuffix.equals(FileManager.HELPER_SUFFIX_JAVA) ||
				sSuffix.equals(FileManager.HELPER_SUFFIX_VB) ||
				sSuffix.equals(FileManager.HELPER_SUFFIX_CSHARP))
			{
				// Check datastore location constraint.
				String sHead = sDatastoreLocation+File.separatorChar+DATASTORE_RESOURCES+File.separatorChar;
				// The data store path plus "resources" may appear anywhere in the location, not
				// only at its start, and both strings must use the same separators and case. On
				// Windows, data store "C:\ds" and location
				// "C:\ds\resources\pkg\Script1Helper.java" give true.
				if (sLocation.indexOf(sHead) != -1)
				{
					// Check file name helper component constraint.
					int nIndex2 = sLocation.lastIndexOf(File.separatorChar);
					if (nIndex2 != -1)
					{
						String sFile = sLocation.substring(nIndex2 + 1, sLocation.length());
						String sHelperClassNameSuffix = getHelperClassNameSuffix();
						// Any file name containing "Helper" passes, so "HelperTest.java" counts as
						// well as "Script1Helper.java".
						int nIndex3 = sFile.indexOf(sHelperClassNameSuffix);
						if (nIndex3 != -1) { bHelper = true; }
					}
				}
			}
		}

		return bHelper;
	}

	public static boolean isVisualScript ( String sDatastoreLocation, String sLocation)
	{
			// Default return value.
		boolean bVisualScript = false;

		// Check for bogus input.
		int nIndex = sLocation != null ? sLocation.lastIndexOf('.') : -1;
		if (nIndex != -1 && sDatastoreLocation != null && sLocation != null)
		{
			// Check the visual script extension.
			String sSuffix = sLocation.substring(nIndex + 1, sLocation.length());
			// This comparison is case-sensitive, and the data store path is only checked for null,
			// not matched against the location.
			if (sSuffix.equals(FileManager.VISUAL_SCRIPT_MODEL_FILE_EXT))
			{
				bVisualScript=true;
			}
		}
		return bVisualScript;
	}


	// The suffix is given without the period; the comparison ignores case.
	// Returns -1 for an unknown suffix.
	public static int getFileType(String fileSuffix)
	{
		// A null suffix becomes empty, which matches no entry, so null gives -1.
		String suffix = (fileSuffix != null) ? fileSuffix.toLowerCase() : "";

		// Script and helper suffixes are identical per language, so "java", "vb" and "cs" always
		// map to the script types, never to the helper types. Suffixes absent from this chain,
		// such as "jpg", "csv", "xml" or "rftiter", yield -1.
		if (FileManager.SCRIPT_SUFFIX_JAVA.equals(suffix)) {
			return FileManager.SCRIPT_JAVA;
		} else if (FileManager.SCRIPT_SUFFIX_CSHARP.equals(suffix)) {
			return FileManager.SCRIPT_CSHARP;
		} else if (FileManager.SCRIPT_SUFFIX_VB.equals(suffix)) {
			return FileManager.SCRIPT_VB;
		} else if (FileManager.SCRIPT_DEFINITION_SUFFIX.equals(suffix)) {
			return FileManager.SCRIPT_DEFINITION;
		} else if (FileManager.SCRIPT_MANUAL_SUFFIX.equals(suffix)) {
			return FileManager.SCRIPT_MANUAL;
        } else if (FileManager.DATASTORE_DEFINITION_SUFFIX.equals(suffix)) {
            return FileManager.DATASTORE_DEFINITION;
		} else if (FileManager.OBJECT_MAP_SUFFIX.equals(suffix)) {
			return FileManager.OBJECT_MAP;
		} else if (FileManager.LOCAL_OBJECT_MAP_SUFFIX.equals(suffix)) {
			return FileManager.LOCAL_OBJECT_MAP;
		} else if (FileManager.VERIFICATION_POINT_SUFFIX.equals(suffix)) {
			return FileManager.VERIFICATION_POINT;
		} else if (FileManager.CLASS_SUFFIX.equals(suffix)) {
			return FileManager.CLASS;
        } else if (FileManager.TEMPLATE_SUFFIX.equals(suffix)) {
            return FileManager.TEMPLATE;
        } else if (FileManager.DATATRANSFER_SUFFIX.equals(suffix)) {
            return FileManager.DATATRANSFER;
        } else if (FileManager.DATAPOOL_SUFFIX.equals(suffix)) {
            return FileManager.DATAPOOL_DATA;
        } else if (FileManager.LOCAL_DATAPOOL_SUFFIX.equals(suffix)) {
            return FileManager.LOCAL_DATAPOOL;
        } else if (FileManager.TEST_SUITE_SUFFIX.equals(suffix)) {
            return FileManager.TEST_SUITE;
        } else if (FileManager.EXECUTION_SUFFIX.equals(suffix)) {
            return FileManager.EXECUTION;
        } else if (FileManager.VP_IMAGE_SUFFIX.equals(suffix)) {
            return FileManager.VP_IMAGE;
        } else if (FileManager.CONFIG_JAR_SUFFIX.equals(suffix)) {
        	return FileManager.CONFIG_JAR;
        } else if (FileManager.VISUAL_OBJECT_MAP_SUFFIX.equals(suffix)) {
        	return FileManager.VISUAL_OBJECT_MAP;
		} else if (FileManager.VISUAL_SCRIPT_MODEL_FILE_EXT.equals(suffix)) {
        	return FileManager.VISUAL_SCRIPT_MODEL;
        }
		return -1;
	}

	// Returns the subdirectory where this data file should be stored.
	// Helper files (all languages) go in the resources subdirectory.
	public static String getFileDataStoreLocation(int fileType)
	{ // throws RationalTestException
		// Which type of file is it?
		String rootName = null;
		// Types without a case here throw, among them CLASS, DATATRANSFER, DATAPOOL_ITERATOR,
		// EXECUTION, XMLLOG, VP_IMAGE and CONFIG_JAR, so getFile(String, String, int) cannot place
		// them.
		switch (fileType)
		{
			// Regular script, no extra directory is needed.
			case SCRIPT: rootName = DATASTORE_NONE; break;
			case SCRIPT_JAVA: rootName = DATASTORE_NONE; break;
			case SCRIPT_CSHARP: rootName = DATASTORE_NONE; break;
			case SCRIPT_VB: rootName = DATASTORE_NONE; break;
			case SCRIPT_MANUAL: rootName = DATASTORE_RESOURCES; break;
            case VISUAL_SCRIPT_MODEL: rootName = DATASTORE_NONE; break;
			// Helper script goes in helpers sub-directory.
			case HELPER: rootName = DATASTORE_RESOURCES; break;
			case HELPER_JAVA: rootName = DATASTORE_RESOURCES; break;
			case HELPER_CSHARP: rootName = DATASTORE_RESOURCES; break;
			case HELPER_VB: rootName = DATASTORE_RESOURCES; break;
			// Object maps are top-level, templates have their own subdirectory,
			// the rest below is in the resources subdirectory.
			case OBJECT_MAP: rootName = DATASTORE_NONE; break; // top-level
            case TEMPLATE: rootName = DATASTORE_TEMPLATES; break;
            case SCRIPT_DEFINITION:
            case DATASTORE_DEFINITION:
			case VERIFICATION_POINT:
			case LOCAL_OBJECT_MAP:
			case LOCAL_DATAPOOL:
			case STRING_TABLE:
                rootName = DATASTORE_RESOURCES;
				break;
			// Test suite goes at the top-level of datastore.
			case TEST_SUITE: rootName = DATASTORE_NONE; break;
			// Output (log) files go in output directories.
			case SCRIPT_OUTPUT:  rootName = DATASTORE_OUTPUT; break;
            // User datapool goes at top level.
            case DATAPOOL_DATA: rootName = DATASTORE_NONE; break;
			// Visual object maps go in the resources subfolder.
			case VISUAL_OBJECT_MAP: rootName = DATASTORE_RESOURCES; break;
            case IMAGE_STORE: rootName = DATASTORE_IMAGE_CACHE; break;
			// Everything else is unknown (bad).
			default:
				throw new RationalTestException("File Manager: Internal Error: getFileDataStoreLocation: Unknown file type: " + fileType);
		}
		return rootName;
	}

	// Builds the file of the given type in its data store subdirectory.
    public static File getFile(String scriptDataStore, String baseName, int fileType)
    {
        // The suffix is looked up before the location, so a type known only to
        // getFileDataStoreLocation, such as SCRIPT or IMAGE_STORE, throws here.
        String sSuffix = getFileSuffix(fileType);
        return getFile(scriptDataStore, getFileDataStoreLocation(fileType), baseName, sSuffix);
    }

    // Appends the suffix unless the base name already ends with it, and places
    // the file in the location subdirectory when one is given. Missing parent
    // directories are created.
    public static File getFile(String scriptDataStore, String location, String baseName, String suffix)
    {
        File result = null;

        String base = baseName;
        // The comparison ignores case, so "Script1.JAVA" keeps its name while "Script1" becomes
        // "Script1.java". Only the last extension is checked, so "a.b" with suffix "java" becomes
        // "a.b.java".
        if (suffix != null && !suffix.equalsIgnoreCase(getFileSuffix(base))) {
            base += '.' + suffix;
        }

        if (location != null && !location.equals("")) {
            File dir = new File(scriptDataStore, location);
            result = new File(dir, base);
        } else {
            result = new File(scriptDataStore, base);
        }
        // Building the name creates any missing parent directories on disk, so even a path lookup
        // such as getScriptFile has this side effect.
        ensurePath(result);
        return result;
    }

    /**
     * Returns the source script's relative location inside the data store
     * of the given type.
     * @param baseName unqualififed script name excluding any extension.
     * @return script's location in the data store relative to the data store.
     */
    public static String getDataStoreRelativeName(String baseName, int fileType)
    {
        String sLocation = getFileDataStoreLocation(fileType);
        return getDataStoreRelativeName(sLocation, baseName, getFileSuffix(fileType));
    }

    /**
     * Returns the source script's relative location with the given location
     * prefix. This name can then be appended to an open project path giving
     * the absolute path to the file.
     * @param baseName unqualififed script name excluding any extension.
     * @param location the scripts location inside the data store.
     * @return script's full name in the given location relative to
     * the data store.
     */
    public static String getDataStoreRelativeName(String location, String baseName, String suffix)
    {
        String result = null;

        // Separators are stripped from location and baseName only in this branch; separators
        // inside baseName are kept as given. ("resources/", "pkg/Script1Helper", "java") gives
        // "resources", the host separator, then "pkg/Script1Helper.java".
        if (location != null && !location.equals("")) {
            result =
                stripSeparatorChars(location)
                + File.separatorChar
                + stripSeparatorChars(baseName)
                + '.'
                + suffix;
        } else {
            result = baseName + '.' + suffix;
        }
        return result;
    }

    /**
     * Removes leading and trailing path separators (slash or backslash) from the given path.
     */
    private static String stripSeparatorChars(String path) {
        String s = path;
        // At most one separator is removed at each end: "/res/" gives "res" and "res//" gives
        // "res/". The path must not be empty.
        char c = s.charAt(s.length()-1);
        if (c == '/' || c == '\\') {
            s = s.substring(0,s.length()-1);
        }
        c = s.charAt(0);
        if (c == '/' || c == '\\') {
            s = s.substring(1);
        }
        return s;
    }

	public static String getBaseName(String scriptName) {
	    if (scriptName == null) {
	        return null;
	    }

	    // Turn the dotted script name into a path using the host separator.
	    return scriptName.replace('.', File.separatorChar);
	}

    /**
     * Returns the portion of the fully qualified class name (exluding any extension)
     * after the last dot.
     */
    public static String getScriptName(String scriptFullName)
    {
        if (scriptFullName == null) {
            return null;
        }
        int dotLoc = scriptFullName.lastIndexOf('.');
        // dotLoc > 0 returns a name with only a leading dot unchanged. "a.b.C" gives "C" and "a."
        // gives an empty string.
        if (dotLoc > 0) {
            return scriptFullName.substring(dotLoc + 1);
        }
        return scriptFullName;
    }

	public static void ensurePath(File file)
	{
		String parentName = file.getParent();

		if (parentName != null && !parentName.equals("")) {
			File parent = new File(parentName);
			// Parents are created outermost first, because mkdir makes only one level. An existing
			// parent ends the recursion.
			if (!parent.exists()) {
				ensurePath(parent);
				parent.mkdir();
			}
		}
	}

	public static void ensureDir(File dir)
	{
		if (dir != null && !dir.exists()) {
			// The recursion stops at a null parent or an existing directory; mkdir then runs from
			// the top down, one level at a time.
			ensureDir(dir.getParentFile());
			dir.mkdir();
		}
	}

	// Return filename's file suffix (the extension without the period).
	// If fileName is null then return that as well. If the extension isn't
	// found then return null.
	public static String getFileSuffix(String fileName) {
		if (fileName == null) {
			return fileName;
		}

		int dotLoc = fileName.lastIndexOf('.');
		int slashLoc = fileName.lastIndexOf('/');
		int backslashLoc = fileName.lastIndexOf('\\');

		// dotLoc > 0 gives a name starting with a dot no extension, and the separator checks
		// ignore dots in directory names. Both slash kinds count on every host. "c.tar.gz" gives
		// "gz", "dir.d/file" gives null, ".project" gives null.
		if (dotLoc > 0
			&& dotLoc > slashLoc
			&& dotLoc > backslashLoc) {
			return fileName.substring(dotLoc + 1);
		} else {
			return null;
		}
	}

	public static String getFileSubSuffix(String fileName) {
	     // Yields the second-to-last extension: "Script1.base.rftvp" gives "base", while a name
	     // with one extension or none gives null.
	     String strippedName = FileManager.stripFileSuffix(fileName);
	     return getFileSuffix(strippedName);
	}

	// Return filename with its file suffix (the extension without the period)
	// removed. If fileName is null then return that as well. If the extension
	// isn't found then return fileName.
	public static String stripFileSuffix(String fileName) {
		if (fileName == null) {
			return fileName;
		}

		int dotLoc = fileName.lastIndexOf('.');
		int slashLoc = fileName.lastIndexOf('/');
		int backslashLoc = fileName.lastIndexOf('\\');

		// Same rules as getFileSuffix(String): "c.tar.gz" gives "c.tar", and "dir.d/file" is
		// returned unchanged.
		if (dotLoc > 0
			&& dotLoc > slashLoc
			&& dotLoc > backslashLoc) {
			return fileName.substring(0, dotLoc);
		} else {
			return fileName;
		}
	}

    /**
     * Replaces the existing file suffix with a new one for the given file type.
     */
    public static String replaceFileSuffix(String fileName, int fileType) {
        // A name without an extension just gains one: "Script1" gives "Script1.rftvp" for
        // VERIFICATION_POINT. An unknown type throws.
        return stripFileSuffix(fileName)
                + "."
                + getFileSuffix(fileType);
    }


	// Return filename's "directory portion" (i.e. everything before the last
	// file separator in the pathname).
	public static String getDirectory(String fileName) {
		String result = null;

		// A null name makes the File constructor throw NullPointerException. A name with no
		// separator gives null, and "a/b.txt" gives "a".
		File file = new File(fileName);
		result = file.getParent();

		return result;
	}

  // Return filename's non-"directory portion" (i.e. everything after the last
  // file separator in the pathname).
  public static String stripDirectory(String fileName) {
    // Only the host separator splits the name, so on Unix "a\b.txt" is returned whole.
    return new File(fileName).getName();
  }



	// Return the filename converted to Windows file separators (backslash)
	public static String toWindowsFileName(String fileName) {
		if (fileName == null) {
			return null;
		}

		return fileName.replace('/', '\\');
	}

	// Return the filename converted to Unix file separators (forward slash)
	public static String toUnixFileName(String fileName) {
		if (fileName == null) {
			return null;
		}

		return fileName.replace('\\', '/');
	}

	/**
	 * Converts fileName into the right host OS file separator.
	 * 
	 * @param fileName full path of file to be converted.
	 * @return altered file
	 */
	public static String toHostFileName(String fileName) {
		if (fileName == null) {
			return null;
		}

		// Every separator in the path is rewritten to the host's kind, e.g. "C:/ds/a.java" becomes
		// "C:\ds\a.java" on Windows.
		if (OperatingSystem.isWindows()) {
			fileName = FileManager.toWindowsFileName(fileName);
		}else{
			fileName = FileManager.toUnixFileName(fileName);
		}

		return fileName;
	}


	/**
     * The utility function to copy the source file to the destination file.
     * @param fromFile the source file.
     * @param toFile the destination file.
     * @param failIfExists whether the copy fails when the destination exists.
     * @return true for success and false for fail.
     */
    public static boolean copyFile(File fromFile, File toFile, boolean failIfExists)
    {
        // Both Files must be non-null. Their paths are passed on as given, not made absolute.
        return OperatingSystem.copyFile(fromFile.getPath(),
                                        toFile.getPath(),
                                        failIfExists);
    }

	// Supported script language suffixes.
	public static boolean isSupportedLanguageSuffix(String suffix) {
		if (suffix == null) {
			return false;
		}

		// The visual script language "rftss" is not counted as supported here.
		if (!suffix.equals(TEST_LANGUAGE_JAVA)
            && !suffix.equals(TEST_LANGUAGE_VB)
            && !suffix.equals(TEST_LANGUAGE_CSHARP))
        {
			return false;
		}

		return true;
	}
	private static int getScriptLanguageType(String language) {
		// language must not be null; it is dereferenced before any comparison. "rftss" maps to
		// VISUAL_SCRIPT_MODEL, which the suffix methods below do not accept.
		if (language.equals(TEST_LANGUAGE_JAVA)) {
			return FileManager.SCRIPT_JAVA;
		} else if (language.equals(TEST_LANGUAGE_VB)) {
			return FileManager.SCRIPT_VB;

		} else if (language.equals(TEST_LANGUAGE_CSHARP)) {
			return FileManager.SCRIPT_CSHARP;
		} else if (language.equals(TEST_LANGUAGE_MODEL)) {
			return FileManager.VISUAL_SCRIPT_MODEL;
		} else {
			throw new RationalTestException("File Manager: Internal Error: Unknown language: " + language);
		}
	}

	private static int getHelperLanguageType(String language) {
		if (language.equals(TEST_LANGUAGE_JAVA)) {
			return FileManager.HELPER_JAVA;
		} else if (language.equals(TEST_LANGUAGE_VB)) {
			return FileManager.HELPER_VB;
		} else if (language.equals(TEST_LANGUAGE_CSHARP)) {
			return FileManager.HELPER_CSHARP;
		} else {
			throw new RationalTestException("File Manager: Internal Error: Unknown language: " + language);
		}
	}

	// Get the script file extension corresponding to the language.
	public static String getScriptLanguageSuffix(String language) {
		// The constant is the receiver, so a null language reaches the else branch and throws
		// RationalTestException rather than NullPointerException.
		if (TEST_LANGUAGE_JAVA.equals(language)) {
			return SCRIPT_SUFFIX_JAVA;
		} else if (TEST_LANGUAGE_CSHARP.equals(language)) {
			return SCRIPT_SUFFIX_CSHARP;
		} else if (TEST_LANGUAGE_VB.equals(language)) {
			return SCRIPT_SUFFIX_VB;
		} else {
			throw new RationalTestException("File Manager: Internal Error: Unknown language: " + language);
		}
	}

	// Get the helper file extension corresponding to the language.
	public static String getHelperLanguageSuffix(String language) {
		if (TEST_LANGUAGE_JAVA.equals(language)) {
			return HELPER_SUFFIX_JAVA;
		} else if (TEST_LANGUAGE_CSHARP.equals(language)) {
			return HELPER_SUFFIX_CSHARP;
		} else if (TEST_LANGUAGE_VB.equals(language)) {
			return HELPER_SUFFIX_VB;
		} else {
			throw new RationalTestException("File Manager: Internal Error: Unknown language: " + language);
		}
	}

    /**
     * Returns the given script name as an absolute path in the
     * given data store, using the proper extension according
     * to language. Without a data store the relative name is returned.
     */
    public static String getScriptFile(String datastore, String scriptName, String language) {
        // Without a data store nothing is created on disk; with one, getFile creates the script's
        // parent directories. For Java, "pkg.Script1" gives "pkg/Script1.java" on Unix, relative
        // to the data store root.
        if (datastore == null || datastore.equals("")) {
            return getDataStoreRelativeName(
                getBaseName(scriptName),
                getScriptLanguageType(language));
        }
        return getFile(datastore, getBaseName(scriptName), getScriptLanguageType(language)).getPath();
    }

    /**
     * Returns the given script name's helper as an absolute path in the
     * given data store, using the proper extension according
     * to language. Without a data store the relative name is returned.
     */
    public static String getScriptHelperFile(String datastore, String scriptName, String language) {
        if (datastore == null || datastore.equals("")) {
            // "Helper" is appended before the extension and the file goes in the resources folder:
            // for Java, "pkg.Script1" gives "resources/pkg/Script1Helper.java" on Unix. The visual
            // script language throws here.
            return getDataStoreRelativeName(
                getBaseName(scriptName)+"Helper",
                getHelperLanguageType(language));
        }
        return getFile(
            datastore,
            getBaseName(scriptName)+"Helper",
            getHelperLanguageType(language)).getPath();
    }

    /**
     * Returns the given test suite name as an absolute path in the
     * given data store. Without a data store the relative name is returned.
     */
    public static String getTestSuiteFile(String datastore, String scriptName, String language) {
        if (datastore == null || datastore.equals("")) {
            return getDataStoreRelativeName(
                getBaseName(scriptName),
                TEST_SUITE);
        }
        // Test suites sit at the data store root with the "testsuite" extension: "pkg.Suite1"
        // gives "pkg/Suite1.testsuite" on Unix.
        return getFile(datastore, getBaseName(scriptName), TEST_SUITE).getPath();
    }

    /**
     * Returns a writable per-user directory: IBM/RFT below the AppData
     * folder on Windows, below the user's home directory elsewhere.
     * @return A string path to current user's directory.
     */
    public static String getWritablePerUserDirectory()
    {
        StringBuffer directory = new StringBuffer();

        if (OperatingSystem.isWindows())
        {
            String key = "HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\AppData";
            // The AppData folder is read from the registry and IBM\RFT appended. Elsewhere the
            // home directory is used, e.g. "/home/u/IBM/RFT".
            directory.append(OperatingSystem.getRegistryValue(key));
            directory.append(File.separator);
            directory.append("IBM");
            directory.append(File.separator);
            directory.append("RFT");
        }
        else
        {
            directory.append(System.getProperty("user.home"));
            directory.append(File.separator);
            directory.append("IBM");
            directory.append(File.separator);
            directory.append("RFT");
        }

        return directory.toString();
    }

    /**
     * Checks for special folder context of the given path.
     * @param relativePath Relative to the root script data store.
     * @return The special folder name (resources or templates) the path is in,
     * or an empty string for the data store root.
     */
    public static String checkForSpecialFolders(String relativePath)
    {
        // Ignore case.
        if (OperatingSystem.isWindows())
        {
            // Only the Windows branch lowercases, so on other hosts the match is case-sensitive. A
            // null path throws NullPointerException.
            relativePath = toWindowsFileName(relativePath.toLowerCase());
        }
        else
        {
            relativePath = toUnixFileName(relativePath);
        }

        // Qualify the relative path, with a trailing separator char.
        if (!relativePath.endsWith(File.separator))
        {
            // The trailing separator lets "resources" alone match while "resourcesX" does not. The
            // folder names come from getFileDataStoreLocation, so changing those constants changes
            // what is recognized here.
            relativePath += File.separator;
        }

        // Helper folder (resources).
        String folderName = getFileDataStoreLocation(HELPER);

        // res
        if (relativePath.startsWith(folderName + File.separator))
        {
            return folderName;
        }

        // tem
        folderName = getFileDataStoreLocation(TEMPLATE);
        if (relativePath.startsWith(folderName + File.separator))
        {
            return folderName;
        }

        // root
        return DATASTORE_NONE;
    }

    /**
     * Determines if the datapool is local to the project.
     * @param datapoolName A string of the datapool.
     * @return A boolean value.
     */
    public static boolean isPrivateDatapool(String datapoolName)
    {
        // Compatibility: null or empty are project local.
        if (datapoolName != null && !datapoolName.equals(""))
        {
            // Compatibility: local identifier is project local.
            if (!datapoolName.equals(Message.fmt("wsw.local_datapool")))
            {
                // Checks for a shared datapool suffix.
                if (FileManager.getFileSuffix(FileManager.DATAPOOL_DATA).equalsIgnoreCase(getFileSuffix(datapoolName)))
                {
                    // A name is shared only when its extension is "rftdp", in any case.
                    // "pool.rftdp" is shared, while "pool.rftxdp", "pool" and the message text for
                    // the local identifier are project local.
                    return false;
                }
            }
        }

        // Project local. Legacy.
        return true;
    }

    /**
     * Determines if the dataset (the datapool under its later name) is local to the project.
     */
    public static boolean isPrivateDatapool(String datastore, String datapoolName)
    {
        return isPrivateDatapool(datapoolName);
    }

    /**
     * Returns a relative path for the private dataset of a script: the local datapool path.
     */
    public static String getPrivateDatasetName(String scriptName)
    {
        return getPrivateDatapoolName(scriptName);
    }

    /**
     * Returns the relative path of the metadata file kept beside a script's private dataset.
     */
    public static String getPrivateDatasetMetadataName(String scriptName)
    {
        return getPrivateDatasetName(scriptName) + ".metadata";
    }

    /**
     * Returns a relative path for a local datapool.
     * @param scriptName relative to the root script data store.
     * @return A string containing the path.
     */
    public static String getPrivateDatapoolName(String scriptName)
    {
        // res/<script>.rftxdp
        String fileName = getFileDataStoreLocation(LOCAL_DATAPOOL) + File.separator;
        // "pkg.Script1" gives "resources/pkg/Script1.rftxdp", with the host separator.
        fileName += getBaseName(scriptName) + "." + getFileSuffix(LOCAL_DATAPOOL);
        return fileName;
    }

    /**
     * Returns the manifest version of this jar,
     * or null if none is found or any error occurs on jar access.
     */
    public static String getManifestVersion(File jarFile) {
        return getManifestProperty(jarFile, Attributes.Name.MANIFEST_VERSION);
    }

    /**
     * Returns the specified manifest attribute value for this jar,
     * or null if none is found or any error occurs on jar access.
     */
    public static String getManifestProperty(File jarFile, Attributes.Name property) {
        String result = null;
        try {
            JarFile theJar = new JarFile(jarFile);
            try {
                Manifest manifest = theJar.getManifest();
                if(manifest != null){
                    Attributes manifestEntries = manifest.getMainAttributes();
                    // Only the main section of the manifest is read, not the per-entry sections.
                    result = manifestEntries.getValue(property);
                }
            } finally {
                theJar.close();
            }

        } catch (Exception exc) {
            // Any exception, including a missing or unreadable jar, leaves the result null; the
            // stack trace is logged only when debugging is on.
            if(FtDebug.DEBUG) {
                FtDebug debug = new FtDebug("util");
                debug.stackTrace("FileManager.getManifestProperty", exc, 1);
            }
        }
        return result;
    }

    // check if a given directory is writable by creating an temp file inside the directory and then deleting it.
    public static boolean isDirectoryWritable(File dir){
    	boolean isWritable=false;

    	try {
    		if (dir.exists() && dir.canWrite()){
    			// canWrite alone is not relied on, so a real file is created. File.createTempFile
    			// needs a prefix of at least three characters, and a null suffix gives ".tmp". The
    			// result is the outcome of delete, so a directory where a file can be created but
    			// not removed reports false.
    			File tempFile = File.createTempFile("kwd", null ,dir);
    			isWritable = tempFile.delete();
    		}
		} catch (Exception e) {
			isWritable = false;
		}


    	return isWritable;
    }

	public static final String SCRIPT_EDITOR_JAVA 	= "com.bravoria.test.ft.wswplugin.script.ScriptEditor";
	public static final String SCRIPT_EDITOR_SIMPLIFIED = "com.ibm.rational.test.ft.visualscript.ui.editors.SimplifiedScriptEditor";

	public static final String EXTPT_DP_SUBS_JAVA 	= "com.bravoria.test.ft.wswplugin.substitutionHandler";
	public static final String EXTPT_DP_SUBS_SIMPLIFIED = "com.ibm.rational.test.ft.visualscript.ui.substitutionHandler";
}
