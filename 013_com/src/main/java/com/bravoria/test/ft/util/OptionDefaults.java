/*
 * Holds option default values in one shared instance whose table is reached through static
 * methods. It loads that table from, and stores it to, a file in the user's home directory through
 * XmlPersist. Constructors register the shared instance, which is how a value built while reading
 * the file becomes the active set. The file's last-modified time is kept so callers can detect
 * changes made since the last load or store, and a mutex serializes stores.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.Mutex;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlPersist;

import java.io.File;

/**
 * This class contains default values of options.
 * These values are stored in a file in the user's home directory.
 * 
 * @see MergedOption
 * 
 */
public class OptionDefaults {
	private static String WINDOWS_FILENAME = "options.rftdval";
	private static String UNIX_FILENAME = ".options.rftdval";
	private HashtableEx defaultValues = null; // Values of option defaults
	private static final int MUTEX_TIMEOUT = 10 * 1000; // mutex timeout (in ms)
	
	private static OptionDefaults optionDefaults = null;
	/**
	 * This is zero until a load or store succeeds on an existing file. Every constructor call
	 * resets it to zero.
	 */
	private static long lastModified; // Last modification date
	/**
	 * Store operations are serialized on this named mutex.
	 */
	private static Mutex saveMutex = new Mutex("optionDefaults"); // Mutex to protect store operation
	
	/** Debug object */
	protected static FtDebug debug = new FtDebug("OptionDefaults");
	
	/**
	 * The first instance becomes the shared one. A later instance does not replace it but makes
	 * sure the shared table exists.
	 */
	public OptionDefaults() {
		if (optionDefaults == null)
			optionDefaults = this;
		if (optionDefaults.defaultValues == null)
			optionDefaults.defaultValues = new HashtableEx(20);
		// Resetting to zero makes isLatestVersion report false for any existing file until the
		// next load or store records its timestamp.
		lastModified = 0;
	}
	
	/**
	 * The given table always becomes the shared table. When a shared instance already exists, this
	 * new object only hands its table to that instance.
	 */
	public OptionDefaults(HashtableEx defaults) {
		if (optionDefaults == null) {
			optionDefaults = this;
			optionDefaults.defaultValues = defaults;
		}
		else
			optionDefaults.defaultValues = defaults;
		lastModified = 0;
	}
	
	public static HashtableEx getDefaults() {
		return (optionDefaults == null) ? null : optionDefaults.defaultValues;
	}

	/**
	 * Returns true if the file does not exist or the stored date of last
	 * modification is not older than the file's.
	 */
	public static boolean isLatestVersion() {
	    // Example: the file is loaded at time T, and then another process saves it at time T2
	    // later than T. The stored T is less than T2, so the method returns false.
	    File file = new File(getFileName());
	    if (file.exists())
	    	return (OptionDefaults.lastModified >= file.lastModified());
	    else
	    	return true;
	}
	
	/**
	 * Adds a default value to the set.
	 */
	public static void set(String optionName, Object value) {
        // Creating an instance registers it as the shared one, so put below has a table to write
        // into.
        if(optionDefaults == null || optionDefaults.defaultValues == null) {
    		new OptionDefaults();
        }
    	optionDefaults.defaultValues.put(optionName, value);
	}
	
	/**
	 * Gets a default value from the set.
	 */
	public static Object get(String optionName) {
	    // Returns null both for an unknown name and when nothing has been loaded or set.
	    return ((optionDefaults == null || optionDefaults.defaultValues == null) ? null : optionDefaults.defaultValues.get(optionName));
	}
	
	/**
	 * Removes a default value from the set.
	 */
	public static void remove(String optionName) {
	    if (optionDefaults != null)
			optionDefaults.defaultValues.remove(optionName);
	}
	
	/**
	 * Returns the date of last modification of the file from which the default values
	 * were loaded.
	 */
	public long getLastModified() {
		return lastModified;
	}

	/**
	 * Loads the option defaults from the file located in user's <HOME> subdir.
	 * All synchronization with other threads is responsibility of the caller.
	 */
    public static void load()
    {
        String fName = getFileName();
		loadFile(fName);
	}
    
	/**
	 * Loads the option defaults from the file located in the specified directory.
	 * All synchronization with other threads is responsibility of the caller.
	 */
	public static void load(String dirName) {
		// This always uses the name without the leading dot, whatever the platform.
		String fName = dirName + File.separator + WINDOWS_FILENAME;
		loadFile(fName);
	}
	
	private static void loadFile(String fName) {
		// First, clean-up the existing set of option values.
		optionDefaults = null;
		try {
		    // Load the option defaults from the persisted copy
			XmlPersist xmlPersist = new XmlPersist();
			// If the file is missing or unreadable, the Throwable is swallowed and the previous
			// values are already gone.
			xmlPersist.persistIn(fName, null);
			// Keep the last modification date
	    	File fd = new File(fName);
	    	// The timestamp is updated only when the file exists. A failed read of an absent file
	    	// keeps the old value.
	    	if (fd.exists())
				lastModified = fd.lastModified();
		} catch(Throwable ex) {
			// Simply fall back to an empty set of default values
		}
        // If reading registered no instance, for example because the file has zero items, an empty
        // table is created. This way, getDefaults is non-null after any load.
        if(optionDefaults == null || optionDefaults.defaultValues == null) {
    		long modified = lastModified;
    		new OptionDefaults();
    		lastModified = modified;
        }
	}

	/**
	 * Saves the option defaults to the file in the user HOME subdir.
	 */
    public static void store() {
		String fName = getFileName();
		// Prevent multiple threads from storing the option defaults simultaneously
		saveMutex.acquire(MUTEX_TIMEOUT);
	    try {
			XmlPersist xmlPersist = new XmlPersist();
			xmlPersist.persistOut(optionDefaults, fName, null, true);
			// Keep the last modification date
			File fd = new File(fName);
			// The new timestamp is recorded so this process's own save still counts as the latest
			// version.
			if (fd.exists())
		    	lastModified = fd.lastModified();
	    } catch (Exception ex) {
            // Errors are logged and never reach the caller, so store gives no signal of failure.
            debug.warning("Error storing the option default values [" + ex + "]");
			// Do not propagate this exception.
	    } finally {
	    	// The mutex is released in finally, so even a failed write frees it for other threads.
	    	saveMutex.release();
	    }
    }
    
    private static String getFileName() {
		// Start with the user's home directory
		StringBuffer fullpath = new StringBuffer();
		// For example, with user.home "/home/u" on a non-Windows system, the result is
		// "/home/u/.options.rftdval"; the leading dot is the Unix hidden-file convention.
		fullpath.append(System.getProperty("user.home"));
		// Append path separator
		fullpath.append(File.separator);
		// Append the name of the options defaults file.
		fullpath.append(OperatingSystem.isWindows() ? WINDOWS_FILENAME : UNIX_FILENAME);
	    return fullpath.toString();
    }
}
