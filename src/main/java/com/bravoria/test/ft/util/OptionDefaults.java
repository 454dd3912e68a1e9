package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.Mutex;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlPersist;

import java.io.File;

/**
 *  <br>
 *   Manage the run time file which holds default values for user options.
 *   <br>
 *   <br>Container for Object test option values.
 */
public class OptionDefaults
{

    private static String WINDOWS_FILENAME = "options.rftdval"; //$NON-NLS-1$
    private static String UNIX_FILENAME    = ".options.rftdval";  //$NON-NLS-1$

    private static final int MUTEX_TIMEOUT = 10000;

    /**
     * Disk timestamp from the last successful load or store. It is reset to 0 on construction, so
     * isLatestVersion is then false while the file exists.
     */
    private static long lastModified;

    /**
     * The shared instance; the static methods work only through it.
     */
    private static OptionDefaults optionDefaults = null;

    private static Mutex saveMutex = new Mutex("optionDefaults"); //$NON-NLS-1$

    private  HashtableEx defaultValues = null;    

    protected static 	FtDebug debug    = new FtDebug("OptionDefaults"); //$NON-NLS-1$    

    /**
     * Constructor
     */
    public OptionDefaults() 
    {
        // The first instance constructed becomes the shared one. Later constructions keep it and
        // only reset lastModified.
        if (optionDefaults == null)
           optionDefaults = this;
          
        if (optionDefaults.defaultValues == null)
            optionDefaults.defaultValues = new HashtableEx(20);
        
        lastModified = 0;
    }

    /**
     * Installs defaultValues as the shared table even when another instance already exists. If
     * another instance exists, this new object keeps a null table.
     */
    public OptionDefaults(HashtableEx defaultValues) 
    {
        if (optionDefaults == null)
           { optionDefaults = this;
        	optionDefaults.defaultValues = defaultValues;
           }
        else
        	optionDefaults.defaultValues = defaultValues;
        lastModified = 0;
    }

    /**
     * ( Internal use only )
     * @return Hashtable containing the data.
     */
    public static HashtableEx getDefaults()
    {
    	return optionDefaults == null ? null : optionDefaults.defaultValues;
    }

    /**
     * Check if the in memory values are in sync with the disk file
     * @return true if the in memory values match the disk file, false otherwise.
     */
    public static boolean isLatestVersion()
    {
        File f = getFile();
        if (f.exists())
        {
            // Current when the file is not newer than the last load or store, or when the file
            // does not exist.
            if (lastModified >= f.lastModified())
                return true;
            else
                return false;
        }
        else
            return true;
    }

    /**
     * Set an option's default value. 
     */
    public static void set(String name, Object defaultValue)
    {
        // set creates the shared instance on demand; get does not.
        if (optionDefaults == null || optionDefaults.defaultValues == null)
            new OptionDefaults();

        optionDefaults.defaultValues.put(name, defaultValue);
    }

    /**
     * Return an option's default value
     */

    public static Object get(String name)
    {
        if (optionDefaults == null || optionDefaults.defaultValues == null)
            return null;

        return optionDefaults.defaultValues.get(name);
    }

    /**
     * remove an option's default value
     * @param optionName Name of the option
     */
    public static void remove(String optionName)
    {
        if (optionDefaults != null)
        {
            optionDefaults.defaultValues.remove(optionName);
        }
    }

    /**
     *  ( Internal use only )
     */
    public long getLastModified()
    {
        return lastModified;
    }

    /**
     *   Load the OM2 default values from the default data store.
     */
    public static void load()
    {
        loadFile(getFile());
    }
    
    /**
	* This method loads contents of option default values into runtime from specified path 
	* @param dataStore - Specified path containing values
    */
    public static void load(String dataStore)
    {
        // Always uses the Windows file name, whatever the platform.
        File f = new File(dataStore, WINDOWS_FILENAME);
        loadFile(f);
    }


	/**
	 * Clears the shared instance so only what the file produces survives. If nothing loads, an OM2
	 * file in user.home is copied to the target, deleted and reloaded; otherwise an empty table is
	 * created.
	 */
	private static void loadFile(File file)
    {
		optionDefaults = null;
        loadTheFile(file);

        if(optionDefaults == null || optionDefaults.defaultValues == null)
        {
            long modified = lastModified;
            // We did not find the file.  Search for the OM2 file.
            File om2File = new File(System.getProperty("user.home"), getFileName()); //$NON-NLS-1$
            if(om2File.exists())
            {
                // We found the OM2 file, copy it to the new file and reload.
                FileManager.ensurePath(file);
                if(FileManager.copyFile(om2File,file, true)) {
                    om2File.delete();
                    loadTheFile(file);
                }
                else
                {
                    if (FtDebug.DEBUG)
                        debug.warning("OM2 option defaults exists but rename failed"); //$NON-NLS-1$
                    // The file could not be copied, initialize to empty.
                    new OptionDefaults();
                    lastModified = modified;
                }
            }
            else
            {
                new OptionDefaults();
                lastModified = modified;
            }
        }
    }
       

    private static void loadTheFile(File file)
    {		
        try
        {
            if (file.exists())
            {
                // The return value is discarded. The shared values change as a side effect of
                // constructing OptionDefaults from the read table.
                new XmlPersist().persistIn(file.getPath(),null);
                lastModified =  file.lastModified();
            }
        }
        catch (Throwable t)
        {
            // Errors are traced only in debug builds, and loadFile then falls back as if the file
            // were missing.
            if (FtDebug.DEBUG)
                debug.verbose(new StringBuffer("Problem loading the user option values [").append(t).append(
                        "]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
	* This method stores contents of option default values held in runtime to persist storage
    */
    public static void store()
    {
        File file = getFile();
        FileManager.ensurePath(file);

        // Writers are serialized on a named mutex with a 10000 ms timeout. It is released in
        // finally even when writing fails.
        saveMutex.acquire(MUTEX_TIMEOUT);

        try
        {
            XmlPersist persistFile = new XmlPersist();            
            	
            persistFile.persistOut(optionDefaults,file.getPath(),null,true);	
            // Updated so that isLatestVersion treats this process's own write as current.
            if (file.exists()) lastModified = file.lastModified();
        }
        catch (Exception e)
        {
            debug.warning(new StringBuffer("Error storing the option default values [").append(e).append(
                    "]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        finally
        {
            saveMutex.release();
        }
    }
    
    private static File getFile()
    {
        // Per-user file; on non-Windows the name starts with a dot.
        return new File(FileManager.getWritablePerUserDirectory(), getFileName());
    }

    private static String getFileName()
    {
        return OperatingSystem.isWindows() ? WINDOWS_FILENAME : UNIX_FILENAME;
    }    
}
