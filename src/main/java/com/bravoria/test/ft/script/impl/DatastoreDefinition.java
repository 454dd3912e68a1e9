package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.script.IDatastore;
import com.bravoria.test.ft.script.ITestProject;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.ScriptUtilities;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.services.LogException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A datastore definition.
 */
public class DatastoreDefinition 
    implements IDatastore, ITestProject 
{
    //////////////////////////////////////////////////////////////////////////
    //////////////                                              //////////////
    //////////////            PRIVATE DATA MEMBERS              //////////////
    //////////////                                              //////////////
    //////////////////////////////////////////////////////////////////////////
    
	/** Debug output */
	private static final transient FtDebug debug = new FtDebug("def");
	private static transient Hashtable ddCache = null; 
	private static transient Hashtable classloaderCache = null;
    private transient String			datastorePath = null;
    private transient String            datastoreLogFolder = null;
    private transient FtClassLoader     datastoreClassLoader = null;
    private transient int               runtimeDatastoreMajorVersion = 2;
    private transient int               runtimeDatastoreMinorVersion = 4;
    private String name = null;
    private String						projectName = null;
	private String						projectPath = null;	
	private String						rmtProjectName = null;
	private String						rmtProjectPath = null;	
	private String						keywordSharePrefix = null;
	private String						scriptSourceUID = null;
	private String						defaultMapName = null;
	private int 						majorVersionNumber = 2;    //initial major version is 2
	private int 						minorVersionNumber = 4;    //initial minor version is 4

	
	private String						projectSubType  = "java";           // indicates the project language type        
	public static final String DEFAULT_HELPERSUPERCLASS = "RationalTestScript";
	public static final String JAVA_PROJECT_SUBTYPE = "java";
	public static final String NET_PROJECT_SUBTYPE = "NET";
	public static final String RMT_PROJECT_SUBTYPE = "rmt";		
	private Hashtable			        mapsToScripts = null;
	private Hashtable 					datapoolsToScripts = null;
	    
    //////////////////////////////////////////////////////////////////////////
    //////////////                                              //////////////
    //////////////           PUBLIC MEMBERS AND METHODS         //////////////
    //////////////                                              //////////////
    //////////////////////////////////////////////////////////////////////////
    
	public final static String		DATASTORE_DEFINITION_FILE_NAME	= "DatastoreDefinition.rftdsd";
	public final static String		DATASTORE_LOCATION	= FileManager.getFileDataStoreLocation(FileManager.SCRIPT_DEFINITION);		
	public final static String		RMTPROJECT_LOCATION	= FileManager.getFileDataStoreLocation(FileManager.SCRIPT_MANUAL);	

	protected DatastoreDefinition(String datastore)
	{
		// The path is kept in host form. It is the key used for the caches and for all derived
		// locations.
		datastorePath = FileManager.toHostFileName(datastore);
        mapsToScripts = new Hashtable(256);
        datapoolsToScripts = new Hashtable(256);        
	}
	
	public String getDatastoreDefinitionFileName() {
		return getFile(datastorePath,false).getPath();
	}
	
    /**
     * Create a new datastore.
     * 
     * @param datastore the new datastore's location.
     * @param monitor ActionMonitor shows user's progress.
     */
	public static void createDatastore(String datastore, IActionMonitor monitor)
	{
		if (monitor != null) 
		    monitor.action(Message.fmt("datastore.create", datastore));
        
        createDatastore(datastore);
	}
	
    /**
     * Resolved and created once, then reused.
     */
    public String ensureDatastoreLogFolder() {
        if (datastoreLogFolder == null) {
            datastoreLogFolder = ensureDatastoreLogFolder(datastorePath, false);
        }
        return datastoreLogFolder;
    }
    
    private static String ensureDatastoreLogFolder(String datastore, boolean mustBeEmpty) {
        String logFolder = getLogFolder(datastore);
        
        File ddLogFolderLoc = new File(logFolder);
        // mustBeEmpty only matters for an existing folder. A folder that cannot be created throws.
        if (ddLogFolderLoc.exists()) {
            if (ddLogFolderLoc.isFile()) {
                throw new LogException(Message.fmt("datastore.create.log_already_a_file", ddLogFolderLoc.getPath()));
            }
            else if (mustBeEmpty) {
                File[] files = ddLogFolderLoc.listFiles();
                if (files != null && files.length > 0) { throw new LogException(Message.fmt("datastore.create.log_not_empty", ddLogFolderLoc.getPath())); }
            }
        }
        else {
            if (!ddLogFolderLoc.mkdirs()) {
                throw new LogException(Message.fmt("datastore.create.mkdirs_error", ddLogFolderLoc.getPath()));
            }
        }
        return logFolder;
    }
    
    public static String getLogFolder(String datastore) {
        // The log folder is a sibling of the datastore. /w/proj gives /w/proj_logs, and "." uses
        // the working directory, for example /home/u becomes /home/u_logs.
        return datastore.equals(".") 
                ? new StringBuffer(String.valueOf(System.getProperty("user.dir"))).append("_logs").toString()
                : new StringBuffer(datastore).append("_logs").toString();
    }
    
	/**
	 * Create a new datastore.
	 * 
	 * @param datastore the new datastore's location.
	 */
	public static void createDatastore(String datastore)
	{
		// must be a directory that does not exist or is empty
		File ddLoc = new File(datastore);		
		// The target must be a missing or empty directory. An existing file or any existing entry
		// aborts before anything is written.
		if (ddLoc.exists())
		{
			if (ddLoc.isFile())
				throw new RationalTestException(Message.fmt("datastore.create.already_a_file", ddLoc.getPath()));
			File[] files = ddLoc.listFiles();
			if (files != null && files.length > 0)
				throw new RationalTestException(Message.fmt("datastore.create.not_empty", ddLoc.getPath()));
		}
		
        // The log folder is checked or created before the definition is written, so a log path
        // that is a file aborts creation first.
        ensureDatastoreLogFolder(datastore, false);
        
		// create the datastore definition
		ddLoc = getFile(datastore,false);
		// this path under the datastore must exist (i.e., it's the root)
		FileManager.ensurePath(ddLoc);
		DatastoreDefinition dd = new DatastoreDefinition(datastore);
		store(dd);
		
		String templatesDir = FileManager.getFileDataStoreLocation(FileManager.TEMPLATE);	
		File installTemplatesDir = new File(FtInstallOptions.getInstallDir(), templatesDir);
		File datastoreTemplatesDir = new File(datastore, templatesDir);
		datastoreTemplatesDir.mkdir();
		TemplateFileFilter filter = new TemplateFileFilter();
		File [] templates = installTemplatesDir.listFiles(filter);
		
		// Every template is required. One failed copy aborts with the files already written left
		// in place.
		for (int i = 0; i < templates.length; i++)
		{
			File toFile = new File(datastoreTemplatesDir, templates[i].getName());
			boolean copied = FileManager.copyFile(templates[i], toFile, false);
			if (!copied)
				throw new RationalTestException(Message.fmt("datastore.create.template.copyerror", toFile.getPath()));
		}
	}
	
	/**
	 * FileFilter for Java template files.
	 */
	public static class TemplateFileFilter
    	implements FileFilter
	{
		public boolean accept(File pathname)
		{
			// Only names ending in ".java." followed by the template suffix are copied into a new
			// datastore.
			return pathname.getName().endsWith(new StringBuffer(".java.").append(FileManager.getFileSuffix(FileManager.TEMPLATE)).toString());
		}
	}
	
	/**
	 * Throw away any existing DD state by doing a create.
	 * 
	 * @param datastore the datastore location.
	 */
	public static void resetDatastore(String datastore)
	{
		// create the datastore definition
		File ddLoc = new File(datastore);
		// Overwrites any existing definition with a new default one: version 2.4, subtype java, no
		// project name.
		ddLoc = getFile(datastore,false);
		// this path under the datastore must exist (i.e., it's the root)
		FileManager.ensurePath(ddLoc);
		DatastoreDefinition dd = new DatastoreDefinition(datastore);
		store(dd);
	}

	/**
	 * Test a datastore.
	 * @param datastore the location of the datastore.
	 * @return true if the datastore is valid.
	 */
	public static boolean isValidDatastore(String datastore)
	{
		// datastore location must exist and the definition must exist
		File file = getFile(datastore, true);
		if ((file == null) || (file.exists() == false))
			return false;
		return true;
	}

	/**
	 * Get a datastore's definition.
	 * @param datastore the location of the datastore.
	 * @return the datastore definition.
	 */
	public static DatastoreDefinition get(String datastore)
	{
		return get(datastore, false, true);
	}

	public static DatastoreDefinition get(String datastore, boolean forceLoad, boolean addToCache)
	{
		if (ddCache == null) ddCache = new Hashtable(64);
		
		DatastoreDefinition dd = null;
		// forceLoad skips the lookup but still replaces the cached entry when addToCache is set.
		// Keys are the path strings exactly as passed, so two spellings of the same folder get two
		// separate definitions.
		if (!forceLoad)
			dd = (DatastoreDefinition) ddCache.get(datastore);
		if (dd == null) 
		{
		    // A failed load, whether from a missing, malformed or unreadable definition, is not
		    // reported at once. The definition file is checked out, overwritten with a default
		    // definition by resetDatastore, checked back in, and then loaded a second time.
		    // ClearCase errors around the reset are ignored so the reset still happens where the
		    // file is not under CM. If the second load throws, the RationalTestException reaches
		    // the caller and nothing is cached.
		    try {
		        dd = load(datastore);		        
		    } 
		    catch(Exception e) {
		        // reset the definition and try one more time
		        CMFileTransaction fileCM = new CMFileTransaction(getFile(datastore,false));
		        try
		        {
		        	fileCM.checkoutIfNecessary("",true,false);
		        }
		        catch (ClearCaseException e1) { }
			    resetDatastore(datastore);
		        try
		        {
		        	fileCM.checkinIfNecessary("");
		        }
		        catch (ClearCaseException e1) { }
		        dd = load(datastore); // can still fail
		    }
			if (addToCache)
				addToCache(datastore, dd);
		}
		return dd;
	}
	
	private static void addToCache(String datastore, DatastoreDefinition dd) {
		if (ddCache == null)
		    ddCache = new Hashtable(64);
		ddCache.put(datastore, dd);
	}
	
	private static void removeFromCache(String datastore) {
		if (ddCache != null)
			ddCache.remove(datastore);
	}
	
	public void disconnectDatastore() {
		removeFromCache(datastorePath);
	}
	
	/**
	 * Delete a datastore.
	 * @param confirm a confirmation object or null.
	 * @param bDeleteElementFromCC whether or not to remove it from Clearcase
	 */
	public void deleteDatastore(IQueryUser confirm, boolean bDeleteElementFromCC, IActionMonitor monitor)
        throws ClearCaseException
	{
		int monitorLevel = monitor != null ? monitor.getDetailLevel() : 0;
		if (monitorLevel >= 1)
			monitor.action(Message.fmt("datastore.delete.directory", datastorePath));
		if (confirm != null)
		{
			String message = Message.fmt("datastore.delete.directory", datastorePath);
			int confirmation = confirm.confirm(0, message, Message.fmt("datastore.delete", datastorePath));
			// Answer 0 deletes and 2 aborts with an exception. Any other answer skips the delete,
			// but the cache entry is still dropped below.
			if (confirmation == 0)
			{
				delete(new File(datastorePath),bDeleteElementFromCC,monitor);
                deleteLogDir(monitor);
			}
			else if (confirmation == 2)
				throw new UserAbortedActionException(message);
		}
		else
		{
			delete(new File(datastorePath),bDeleteElementFromCC,monitor);
            deleteLogDir(monitor);
		}
		removeFromCache(datastorePath);
	}
	
    private void deleteLogDir(IActionMonitor monitor) {
        StringBuffer sbError = new StringBuffer();

        if (datastoreLogFolder == null) {
            datastoreLogFolder = getLogFolder(datastorePath);
        }
        if (!deleteSubDirFromFileSystem(new File(datastoreLogFolder), false, sbError, monitor)) {
            throw new LogException(new String(sbError));
        }
    }
    
	/**
	 * Delete a directory.
	 * @param directory the directory.
	 * @param bDeleteElementFromCC whether or not to remove it from Clearcase
	 * @param confirm a confirmation object or null.
	 */
	public void deleteDirectory(String directory, boolean bDeleteElementFromCC, IQueryUser confirm, IActionMonitor monitor) throws ClearCaseException
	{
		File dir = getPath(datastorePath, directory);
		// Deleting the datastore root is a delete of the whole datastore, with its log folder.
		if (dir.equals(new File(datastorePath))) {
			deleteDatastore(confirm, bDeleteElementFromCC, monitor);
			return;
		}
		
		// The resource folder is refused while it holds any file whose suffix has a known file
		// type.
		if (isResourceDirectory(datastorePath, dir) && containsScriptAssets(dir))
		    throw new RationalTestException(Message.fmt("datastore.delete.resources", datastorePath));
		
		int monitorLevel = monitor != null ? monitor.getDetailLevel() : 0;
		if (monitorLevel >= 1)
			monitor.action(Message.fmt("datastore.delete.directory", dir));
		if (confirm != null)
		{
			String message = Message.fmt("datastore.delete.directory", dir);
			int confirmation = confirm.confirm(1, message, Message.fmt("datastore.delete", dir));
			if (confirmation == 0)
				deleteDirectory(dir,bDeleteElementFromCC, monitor);
			else if (confirmation == 2)
				throw new UserAbortedActionException(message);
		}
		else
			deleteDirectory(dir,bDeleteElementFromCC, monitor);
	}

	public void deleteDirectory(File dir, boolean bDeleteElementFromCC, IActionMonitor monitor)
        throws ClearCaseException
	{
		//Recursively walk the dir and delete scripts and whatever not
        // calls without confirm, because Confirm was done by the caller.
		FileEnumerator enumeration = new FileEnumerator(dir);
		while(enumeration.hasMoreElements())
		{
			File file = (File)enumeration.nextElement();
			// Scripts go through deleteScript so their assets and cache entries are removed, not
			// only the file.
			if (isScript(file))
				deleteScript(file, bDeleteElementFromCC, monitor);
			else
				delete(file,bDeleteElementFromCC, monitor);
		}

		//delete the dir itself.
		delete(dir,bDeleteElementFromCC, monitor);
	}

	/**
	 * Delete a file.
	 * @param fileName the path to the file (directories will be handled).
	 * @param bDeleteElementFromCC whether or not to remove it from Clearcase
	 * @param confirm a confirmation object or null.
	 */
	public void deleteFile(String fileName, boolean bDeleteElementFromCC, IQueryUser confirm, IActionMonitor monitor)
        throws ClearCaseException
	{
		File file = getPath(datastorePath, fileName);
		if (file.isDirectory())
		{
			deleteDirectory(fileName,bDeleteElementFromCC, confirm, monitor);
			return;
		}
		int monitorLevel = monitor != null ? monitor.getDetailLevel() : 0;
		if (monitorLevel >= 1)
			monitor.action(Message.fmt("datastore.delete.file", file));
		boolean fileIsScript = isScript(file);
		if (confirm != null)
		{
			String message = Message.fmt(fileIsScript ? "datastore.delete.script" : "datastore.delete.file", file);
			int confirmation = confirm.confirm(fileIsScript ? 2 : 3, message, Message.fmt("datastore.delete", file));
			// Here 1 skips this one file, 2 aborts the whole action, and any other answer deletes.
			if (confirmation == 1)
				return;
			else if (confirmation == 2)
				throw new UserAbortedActionException(message);
		}
		if (fileIsScript)
			deleteScript(file,bDeleteElementFromCC, monitor);
		else
			delete(file,bDeleteElementFromCC, monitor);
	}

	/**
	 * Delete a script.
	 * @param path the path to the script.
	 * @param bDeleteElementFromCC whether or not to remove it from Clearcase
	 */
	private void deleteScript(File path, boolean bDeleteElementFromCC, IActionMonitor monitor)
        throws ClearCaseException
	{
		//Get the Script def
		File scriptDefFile = getScriptDefinitionFile(path);
		ScriptDefinition scriptDef = ScriptDefinition.load(scriptDefFile);
		scriptDef.setDatastore(datastorePath); // need to set datastoreDefinitionPath

		// Mode 1 removes the assets from ClearCase too. Mode 2 only drops them from the datastore
		// and script definitions.
		if (scriptDefFile != null)
			if (bDeleteElementFromCC)
			{
				//Remove all assets
				scriptDef.removeScriptAssets(monitor, 1);
			}
			else
			{			
				//Remove their contents from datastoreDef and scriptDef				
				scriptDef.removeScriptAssets(monitor, 2);
			}
		else
			throw new ClearCaseException(Message.fmt("datastore.remove.unknown", scriptDefFile.getPath()));
	}

	/**
	 * Delete a file.
	 * @param file the path to be deleted.
	 * @param bDeleteElementFromCC whether to delete it from ClearCase
	 */
	private void delete(File file, boolean bDeleteElementFromCC, IActionMonitor monitor)
        throws ClearCaseException
	{
        StringBuffer sbError = new StringBuffer();
        boolean deleted = true;
		try
		{
			// With ClearCase, the contents are removed from disk but the top-level element is kept
			// so the CM remove can act on it.
			if (bDeleteElementFromCC)
			{
				deleted = deleteSubDirFromFileSystem(file, true, sbError, monitor);
	        	CMFileTransaction fileCM = new CMFileTransaction(file.getPath(), monitor);
	        	fileCM.remove(1);				
			}
			else 
			{
				deleted = deleteSubDirFromFileSystem(file, false, sbError, monitor);
			}
		}
		catch (ClearCaseException e)
		{
			if (e.getMessage() == null)
				sbError.append(Message.fmt("datastore.remove.unknown", file.getPath()));
			else
				sbError.append(e.getMessage());
			sbError.append("\n");
			throw new ClearCaseException(new String(sbError));
		}
		catch (Exception e)
		{
			sbError.append(Message.fmt("datastore.remove.unknown", file.getPath()));
			throw new ClearCaseException(new String(sbError));
		}
		if (!deleted)
			throw new ClearCaseException(new String(sbError));
	}

	/**
	 * Test to see if a file is a script.
	 * @param file the file.
	 * @return true if the file has a supported language suffix and a non-empty script definition file.
	 */
	public boolean isScript(File file)
	{
		if (file == null || file.isDirectory())
			return false;
		String suffix = FileManager.getFileSuffix(file.getPath());
		if (FileManager.isSupportedLanguageSuffix(suffix))
		{
			// so far so good... now check the definition
			File scriptDefFile = getScriptDefinitionFile(file);
			// A script needs both a supported language suffix and a non-empty script definition
			// file.
			if ((scriptDefFile != null) && (scriptDefFile.exists()) && (scriptDefFile.length() > 0))
				return true; // should check file name
		}
		return false;
	}

	/**
	 * Get the script definition file.
	 * @param script the path to the script file.
	 * @return the script definition file.
	 */
	private File getScriptDefinitionFile(File script)
	{
        ////////////////////////////////////////////////////////////////////////
        // convert whole-file path to period-separated.
        // get the package. 
        ////////////////////////////////////////////////////////////////////////
        
        String result = DatastoreDefinition.getDatastoreRelativeName(script);
        
        result = FileManager.stripFileSuffix(result);

        // Both separators are converted, so names from either host style give the same dotted
        // form, for example pkg/S1 becomes pkg.S1 once the suffix is stripped.
        result = result.replace('\\','.');
        result = result.replace('/','.');
        
		return ScriptDefinition.getFile(datastorePath, result);
	}

	private static File getPath(String datastore, String name)
	{
		File file = new File(datastore, name);
		if (file.exists())
			return file;
		file = new File(name);
		if (file.exists())
			return file;
		throw new RationalTestException(Message.fmt("datastore.delete.filenotfound", name));
	}

	private static boolean isResourceDirectory(String datastore, File dir)
	{
		String path = dir.getPath();
		String resources = FileManager.getFileDataStoreLocation(FileManager.HELPER);
		// Matches only the resource folder at the datastore root, not a nested folder with the
		// same name.
		if (path.endsWith(resources) && dir.equals(new File(datastore, resources)))
			return true;
		return false;
	}

	private static boolean containsScriptAssets(File dir)
	{
		// for each file in the dir, check to see if the suffix is known
		// assumes that no unknown suffixes are allowed here.
		FileEnumerator enumeration = new FileEnumerator(dir);
		while (enumeration.hasMoreElements())
		{
			File file = (File)enumeration.nextElement();
			// Any file whose suffix maps to a known file type counts as an asset.
			if (FileManager.getFileType(FileManager.getFileSuffix(file.getPath())) >= 0)
				return true;
		}
		return false;
	}

	//////////////////////////////////////////////////////////////////////////
	//////////////                                              //////////////
	//////////////              PRIVATE MEMBERS                 //////////////
	//////////////                                              //////////////
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Load the tags and create/update the datastore definition.
	 * @param datastore the location of the datastore.
	 * @return the datastore definition.
	 */
	protected static DatastoreDefinition load(String datastore)
	{
		File file = getFile(datastore,false);

		try {
		    return (DatastoreDefinition)(new XmlPersist(getValueManagers(datastore))).persistIn(file.getPath(), null);
		}
		catch(XmlPersist.RationalTestXmlException e)
		{
		    throw new RationalTestException(Message.fmt("datastore.invalid", datastore));		    
		}
		catch(Exception exc) {
		    debug.stackTrace("Exception parsing Datastore Definition: ", exc, 0);
		    throw new RationalTestException(Message.fmt("datastoredef.load_failure", datastore));
		}
	}

	/**
	 * Reload the tags and map caches.
	 * @param datastore the location of the datastore.
	 * @return the datastore definition.
	 */
	public static DatastoreDefinition refresh(String datastore)
	{
		DatastoreDefinition dd = get(datastore);
		ObjectMapScriptCache.deleteAll(datastore);
		DatapoolScriptCache.deleteAll(datastore);
		dd.mapsToScripts.clear();
		dd.datapoolsToScripts.clear();
		// On non-Windows hosts the caches are rebuilt here. Each script is registered with
		// flushCacheWhenComplete false, so each map and datapool cache is written once after the
		// loop instead of once per script. On Windows the native generateCache does the work, and
		// the in-memory tables, cleared above, refill lazily through getObjectMapScriptCache.
		if (!OperatingSystem.isWindows())
		{
			Enumeration enumeration = dd.getScripts();
			while (enumeration.hasMoreElements())
			{
				String script = (String)enumeration.nextElement();
				dd.addScript(ScriptDefinition.getFile(datastore,script), false);
			}
			enumeration = dd.mapsToScripts.keys();
			while (enumeration.hasMoreElements()) {
				String mapName = (String) enumeration.nextElement();
				ObjectMapScriptCache.store((ObjectMapScriptCache)dd.mapsToScripts.get(mapName), datastore, mapName);
			}
			String omCache = ObjectMapScriptCache.getCacheLocation(datastore);
			File fomCache = new File(omCache);
			if (fomCache.exists())
				OperatingSystem.exec(new StringBuffer("chmod -R a+w ").append(omCache).toString(), null);
			enumeration = dd.datapoolsToScripts.keys();
			while (enumeration.hasMoreElements()) {
				String dpName = (String)enumeration.nextElement();
				DatapoolScriptCache.store((DatapoolScriptCache)dd.datapoolsToScripts.get(dpName), datastore, dpName);
			}
			String dpCache = DatapoolScriptCache.getCacheLocation(datastore);
			File fdpCache = new File(dpCache);
			if (fdpCache.exists())
				OperatingSystem.exec(new StringBuffer("chmod -R a+w ").append(dpCache).toString(), null);
			addToCache(datastore, dd);
		}
		else
			generateCache(datastore);
		return dd;
	}

	native static void generateCache(String datastore); 

	private ObjectMapScriptCache getObjectMapScriptCache(String mapName) {
		// A leading separator is removed, so "/m" and "m" share one cache entry. A missing entry
		// is loaded on first use and kept for the life of this definition.
		if (mapName.startsWith("/") || mapName.startsWith("\\")) {
			mapName = mapName.substring(1);
		}
		ObjectMapScriptCache result = (ObjectMapScriptCache)mapsToScripts.get(mapName);
		if (result == null) {
			result = ObjectMapScriptCache.load(datastorePath, mapName);
			mapsToScripts.put(mapName, result);
		}
		return result;
	}

	private DatapoolScriptCache getDatapoolScriptCache(String dpName) {
		if (dpName.startsWith("/") || dpName.startsWith("\\")) {
			dpName = dpName.substring(1);
		}
		DatapoolScriptCache result = (DatapoolScriptCache)datapoolsToScripts.get(dpName);
		if (result == null) {
			result = DatapoolScriptCache.load(datastorePath, dpName);
			datapoolsToScripts.put(dpName, result);
		}
		return result;
	}

	protected static void store(DatastoreDefinition dd) {
		File file = getFile(dd.datastorePath,true);
		// null means the datastore folder itself does not exist.
		if (file == null)
		{
		    throw new RationalTestException(Message.fmt("datastoredef.no_datastore", dd.datastorePath));
		}
		if (!file.exists()) 
		{
			// check if root resource exists?  
			File parent = new File(file.getParent());
			if (!parent.exists()) 
			{					        
			    throw new RationalTestException(Message.fmt("datastoredef.resource_not_exist", dd.datastorePath));
			}
		}    		
		// The file is updated and checked out before the write and checked in after it. Any
		// failure, including a CM failure, is rethrown as store_failure.
		try {	
	    	String sPath = file.getPath();
	        CMFileTransaction fileCM = new CMFileTransaction(sPath);
	        fileCM.update();
	        fileCM.checkoutIfNecessary("", true, false);
		    (new XmlPersist(getValueManagers(dd.datastorePath))).persistOut(dd, file.getPath(), null);
		    fileCM.checkinIfNecessary("");
		}
		catch(Exception exc) {
		    debug.error(new StringBuffer("Exception serializing datastore definition[").append(exc).append("]").toString());
		    throw new RationalTestException(Message.fmt("datastoredef.store_failure", dd.datastorePath, exc.getClass().getName(), exc.getMessage()));
		}
	}
	
	public void store() {	
		store(this);
	}		

	
	/**
	 * ensurePath is called on the definition folder on every call, including from read-only checks
	 * such as isValidDatastore, once the datastore check passes.
	 */
	private static File getFile(String datastore, boolean datastoreMustExist)
	{
		File ds = new File(datastore);
		if (datastoreMustExist && ds.exists() == false)
			return null;
		File dsLoc = new File(ds, DATASTORE_LOCATION);
		FileManager.ensurePath(dsLoc);
		return new File(dsLoc, DATASTORE_DEFINITION_FILE_NAME);
	}

	private static File getRMTFile(String datastore, boolean datastoreMustExist)
	{
		File ds = new File(datastore);
		if (datastoreMustExist && ds.exists() == false)
			return null;
		File dsLoc = new File(ds, RMTPROJECT_LOCATION);
		FileManager.ensurePath(dsLoc);
		return dsLoc;
	}

	private static IManageValueClass[] getValueManagers(String datastore)
	{
		DatastoreDefinitionValue ddValue = new DatastoreDefinitionValue( datastore );
		return new IManageValueClass[] { ddValue };
	}
	
	

	//////////////////////////////////////////////////////////////////////////
	//////////////                                              //////////////
	//////////////   DATASTOREDEFINITIONVALUE PUBLIC METHODS    //////////////
	//////////////                                              //////////////
	//////////////////////////////////////////////////////////////////////////

	public int getMajorVersionNumber() {
	    return majorVersionNumber;
	}
	
    protected void setMajorVersionNumber( int majorVersionNumber  ) {
        this.majorVersionNumber = majorVersionNumber;
    }
	
	public int getProductMajorVersionNumber() {
	    return this.runtimeDatastoreMajorVersion;
	}
	
	public int getMinorVersionNumber() {
	    return minorVersionNumber;
	}

    protected void setMinorVersionNumber( int minorVersionNumber  ) {
        this.minorVersionNumber = minorVersionNumber;
    }

	public int getProductMinorVersionNumber() {
	    return this.runtimeDatastoreMinorVersion; 
	}
	
	
	public String getProjectName() {
		return projectName;
	}
	
	public void setProjectName( String projectName  ) {
	    this.projectName = projectName;
	}	
	 

	public String getRMTProjectName() {
		return rmtProjectName;
	}
	
	public String getKeywordSharePrefix() {
		return keywordSharePrefix;
	}	
	
	public String getAbsolutePathforMTProject() {
		File file = new File(datastorePath);
		String rftProjectParentDir = file.getParent();
		String rmtProjectRelPath = this.rmtProjectPath;

	    // check if the user has provided the RMTProject path
	    if ((rmtProjectRelPath != null) && !rmtProjectRelPath.equals("")) {
	        String rftProjParent = rftProjectParentDir;
			String rmtProjectPath = null;
			//check if there "/" or "\" exist at the end of rftProjectParentDir
			if(rftProjectParentDir.endsWith(File.separator))
			{
			   int length = rftProjectParentDir.lastIndexOf(File.separator);
			   rftProjParent = rftProjectParentDir.substring(0, length);
			}
			//check if the users has provided the relative path or absolute ones
			if ( rmtProjectRelPath.startsWith("..") ) {
				rmtProjectPath = replaceString(rmtProjectRelPath, "..", rftProjParent);
			} else {
				rmtProjectPath = rmtProjectRelPath;
			}
			return rmtProjectPath; 
	    }
		else
		{		
			return null;
		}
	}	

	public boolean isAssociatedwithRMT() 
	{
		// Always false, whatever RMT name or path is set.
		return false;
	}
	        
	public void setRMTProjectName( String rmtProjectName  ) {
	    this.rmtProjectName = rmtProjectName;
	}	
	 
	
	public String getRMTProjectPath() {
		return rmtProjectPath;
	}
	
	public void setRMTProjectPath( String rmtProjectPath  ) {
	    this.rmtProjectPath = rmtProjectPath;
	}	
		
	
	public void setKeywordSharePrefix( String sharePrefix  ) {
	    this.keywordSharePrefix = sharePrefix;
	}	
	
	public String getProjectSubType() {
		return projectSubType;
	}
	
	public void setProjectSubType( String projectSubType  ) {
	    this.projectSubType = projectSubType;
	}	


	public String getProjectPath() {
		return projectPath;
	}	
	
	public void setProjectPath( String projectPath  ) {
		this.projectPath = projectPath;
	}
	public String getScriptSourceUID() {
		return scriptSourceUID;
	}	
	
	public void setScriptSourceUID( String scriptSourceUID  ) {
		this.scriptSourceUID = scriptSourceUID;
	}	

	/**
	 * The project name if set, otherwise the name of the datastore directory.
	 */
	public String getName() {
		// The first computed name is kept. A later setProjectName has no effect unless
		// setName(null) clears it.
		if (name == null) {
			String pname = getProjectName();
			name = (pname != null && !pname.equals("")) ? pname : FileManager.stripDirectory(datastorePath);
		}
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getLocation() {
		return datastorePath;
	}

	public void callScript(String scriptName)
	{
		callScript(scriptName, null, 0);
	}

	public void callScript(String scriptName, Object[] args)
	{
		callScript(scriptName, args, 0);
	}

	/**
	 * Call a script of this project, switching the current datastore while it runs.
	 */
	public void callScript(String scriptName, Object[] args, int iterationCount)
	{
		// cross project calls are not supported on an agent
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		IDownloadFiles downloader = (IDownloadFiles)serviceBroker.findService(IDownloadFiles.class.getName());
		if (downloader != null)
			throw new RationalTestException(Message.fmt("datastore.cross_project_call_script_on_agent_not_supported", scriptName, datastorePath));

		RationalTestScript script = loadScript(scriptName);
		if (FtDebug.DEBUG) debug.debug("External callScript: script: "+script);
		if (script == null)
			throw new RationalTestException(Message.fmt("datastore.load_script_failed", scriptName, datastorePath));
		if (args == null)
			args = new Object[0];

		String current = rational_ft_impl.getDatastore();
		if (FtDebug.DEBUG)
		{
			debug.debug("External callScript: Current Project: "+current);
			debug.debug("External callScript: Target Project: "+datastorePath);
		}
		RationalTestScript caller = RationalTestScript.getTopScript();
		if (FtDebug.DEBUG) debug.debug("External callScript: caller: "+caller);
		if (caller != null)
		{
			// When a script is already running in this same project, the datastore is left as it
			// is. Otherwise it is switched for the call and always restored in finally, even if
			// the called script throws.
			if (current.equals(datastorePath))
			{
				ScriptUtilities.callScript(caller, script, args, iterationCount);
			}
			else
			{
				try
				{
					rational_ft_impl.resetDatastore(datastorePath);
					ScriptUtilities.callScript(caller, script, args, iterationCount);
				}
				finally
				{
					rational_ft_impl.resetDatastore(current);
				}
			}
		}
		else
		{
			try
			{
				rational_ft_impl.resetDatastore(datastorePath);
				script.runMain(args, iterationCount);
			}
			catch (Throwable e)
			{
				Throwable eTarget = e;
				String msg = Message.fmt("datastore.invoke_runmethod_failed", script.getClass().getName(), e);
				debug.error(msg);
				// Unwraps reflective invocation, so the script's own exception is rethrown rather
				// than the wrapper.
				if (e instanceof InvocationTargetException)
				{
					eTarget = ((InvocationTargetException)e).getTargetException();
					debug.stackTrace(msg, eTarget, 0);
				}
				WrappedException.throwException(eTarget);
			}
			finally
			{
				rational_ft_impl.resetDatastore(current);
			}
		}
	}

	public synchronized Class loadClass(String className)
	{
		if (datastoreClassLoader == null)
			datastoreClassLoader = new FtClassLoader(datastorePath, TestContext.getClassLoader());
		if (FtDebug.DEBUG)
		{
			debug.debug("Load class: "+className);
			debug.debug("\t for project: "+datastorePath);
			debug.debug("\t with classloader: "+datastoreClassLoader);
		}
		Class result = null;
		try
		{
			result = datastoreClassLoader.loadClass(className);
		}
		catch (ClassNotFoundException e) { }
		// ClassNotFoundException is mapped to a RationalTestException, so this never returns null.
		if (result == null)
			throw new RationalTestException(Message.fmt("datastore.loadclass.class_not_found", className, datastorePath));
		return result;
	}

	public RationalTestScript loadScript(String scriptName)
	{
		String current = rational_ft_impl.getDatastore();
		RationalTestScript result = null;
		try
		{
			// The current datastore is switched while the class is loaded and instantiated, and
			// restored afterwards.
			rational_ft_impl.resetDatastore(datastorePath);
			try
			{
				Class scriptCls = loadClass(scriptName);
				if (scriptCls != null && !RationalTestScript.class.isAssignableFrom(scriptCls))
					throw new RationalTestException(Message.fmt("datastore.loadscript.not_a_script", scriptName));
				result = (RationalTestScript)scriptCls.newInstance();
			}
			catch (IllegalAccessException | InstantiationException e) { }
		}
		finally
		{
			rational_ft_impl.resetDatastore(current);
		}
		if (result == null)
			throw new RationalTestException(Message.fmt("datastore.loadclass.class_not_found", scriptName, datastorePath));
		return result;
	}

	public ClassLoader getPlaybackClassLoader()
	{
		return getPlaybackClassLoader(null);
	}

	/**
	 * Get the playback class loader, linking in the class loaders of the related projects.
	 * @param relatedProjectPath a path list of related projects or null.
	 */
	public FtClassLoader getPlaybackClassLoader(String relatedProjectPath)
	{
		if (FtDebug.DEBUG) debug.debug("getPlaybackClassLoader: "+relatedProjectPath);
		// The loader is built only once. Only the call that creates it decides its related
		// projects, and a later call with a different path list gets the existing loader
		// unchanged. loadClass can create it first with no related projects at all.
		if (datastoreClassLoader == null)
		{
			datastoreClassLoader = new FtClassLoader(datastorePath, TestContext.getClassLoader());
			if (relatedProjectPath != null)
			{
				if (FtDebug.DEBUG) debug.debug("getPlaybackClassLoader: add in related projects");
				Vector relatedProjects = ClasspathManager.parsePath(relatedProjectPath);
				Vector added = new Vector();
				int length = relatedProjects.size();
				for (int i = 0; i < length; i++)
				{
					String relatedProject = (String)relatedProjects.get(i);
					if (FtDebug.DEBUG) debug.debug("getPlaybackClassLoader: add:"+relatedProject);
					// Skips this project itself (case-insensitive) and duplicates in the list.
					if (datastorePath.equalsIgnoreCase(relatedProject) || added.contains(relatedProject))
						continue;
					added.addElement(relatedProject);
					FtClassLoader relatedCL = null;
					if (isDatastoreDirectory(relatedProject))
					{
						// pass this project on so the related project does not link back to it again
						relatedCL = get(relatedProject).getPlaybackClassLoader(relatedProjectPath + File.pathSeparator + datastorePath);
					}
					else
					{
						// Plain classpath entries get one loader per path, shared across all
						// projects. Each such loader is linked back to the project loader that
						// first created it.
						if (classloaderCache == null)
							classloaderCache = new Hashtable();
						relatedCL = (FtClassLoader)classloaderCache.get(relatedProject);
						if (relatedCL == null)
						{
							relatedCL = new FtClassLoader(relatedProject, TestContext.getClassLoader());
							relatedCL.addRelatedClassLoader(datastoreClassLoader);
							classloaderCache.put(relatedProject, relatedCL);
						}
					}
					if (relatedCL != null)
						datastoreClassLoader.addRelatedClassLoader(relatedCL);
				}
			}
		}
		return datastoreClassLoader;
	}
	
						
    public String getDefaultMapName() {
        return defaultMapName;
    }
    
    public void setDefaultMapName( String mapName ) {
        this.defaultMapName = mapName;
    }

	
   /**
     * Return an iterator over the scripts that use the given map.
     * 
     * @param mapName the map name.
     * 
     * @see getObjectMapScripts(String mapName).
     */
    public Enumeration getScripts(String mapName) { 
        return getObjectMapScripts(mapName);
    }
    
    /**
     * Return an iterator over the scripts mapped to a specific map.
     * 
     * If the map is private, this will have no cached entries, 
     * so the assumption is that the caller knows that this is a private map,
     * set a flag to show this, and assume, therefore, that if mapName is private,
     * then the map is mapped back to its own script.
     * 
     * @param mapName Used to decide whether the map is private.
     *
     * @see ObjectMapScriptCache.getScripts.
     */
    public Enumeration getObjectMapScripts(String mapName) { 
        // if mapName starts with "/" or "\", strip it out.
        // all *ScriptCache names are datastore-relative, as are script names. 
        // If the map is private, this will have no cached entries, so the
        // assumption is that the caller knows that this is a private map, 
        // set a flag to show this, and assume, therefore, that if mapName is
        // private, then it should be mapped back to its script name.
        if (isPrivateMap(mapName)) {
            if (mapName.startsWith("/") || mapName.startsWith("\\")) {
                mapName = mapName.substring(1);
            }
            // A private map is tied to its own script. The script name is the path with separators
            // turned into dots and the first segment dropped. Example: a/pkg/S1 gives a.pkg.S1 and
            // then pkg.S1.
            String scriptName = pathToScriptName(mapName);
            scriptName = scriptName.substring(scriptName.indexOf('.')+1); // return relative to the datastore
            return new SimpleEnumerator(new String[] { scriptName });
        }
        ObjectMapScriptCache cache = getObjectMapScriptCache(mapName);
        // Shared maps that no script uses yield an empty enumeration rather than null.
        if (cache.getScriptCount() == 0) {
            return new EmptyEnumeration();
        }
        return cache.getScripts();
    }
    
    /**
     * Return an iterator over the scripts mapped to a specific datapool.
     * 
     * If the datapool is private, this will have no cached entries, 
     * so the assumption is that the caller knows that this is a private datapool,
     * set a flag to show this, and assume, therefore, that if dpName is private,
     * then the datapool is mapped back to its own script.
     * 
     * @param dpName Used to decide whether the datapool is private.
     *
     * @see DatapoolScriptCache.getScripts.
     */
    public Enumeration getDatapoolScripts(String dpName) { 
        // if dpName starts with "/" or "\", strip it out.
        // all *ScriptCache names are datastore-relative, as are script names. 
        // If the datapool is private, this will have no cached entries, so the
        // assumption is that the caller knows that this is a private datapool, 
        // set a flag to show this, and assume, therefore, that if dpName is
        // private, then it should be mapped back to its script name.
        if (isPrivateDatapool(dpName)) {
            if (dpName.startsWith("/") || dpName.startsWith("\\")) {
                dpName = dpName.substring(1);
            }
            String scriptName = pathToScriptName(dpName);
            scriptName = scriptName.substring(scriptName.indexOf('.')+1); // return relative to the datastore
            return new SimpleEnumerator(new String[] { scriptName });
        }
        DatapoolScriptCache cache = getDatapoolScriptCache(dpName);
        if (cache.getScriptCount() == 0) {
            return new EmptyEnumeration();
        }
        return cache.getScripts();
    }
    
    public String [] getFoldersAndScripts(File f)
    {
    	File dir = (f == null) ? new File(datastorePath) : f;
    	if (!dir.isDirectory()) return new String[0];
		// The NET subtype also hides the bin and obj folders.
		boolean isNet = getProjectSubType().equals(NET_PROJECT_SUBTYPE) ? true : false;
		String[] array =  dir.list(new TestFolderAndScriptFilter(isNet));
		
		//Sort it
		Vector folders = new Vector(), scripts = new Vector();
		for ( int i=0; i < array.length; i++ )
		{			
			if ( new File(dir, array[i]).isDirectory() )
				folders.add(array[i]);
			else
				scripts.add(array[i]);
		}
		
		// The array is reordered in place: folders come first, then scripts, each keeping the
		// order File.list returned. No alphabetical sort is done.
		for ( int i=0; i < folders.size(); i++ )
			array[i] = (String)folders.elementAt(i);
		
		for ( int i=0; i < scripts.size(); i++ )
			array[i+folders.size()] = (String)scripts.elementAt(i);
		
		return array;
    }    
                
	/**
	 * A FileFilter that selects Test Assets
	 */
	private class TestFolderAndScriptFilter implements FilenameFilter {
		private boolean isNet = false;
		public TestFolderAndScriptFilter(boolean isNet)
		{
			this.isNet = isNet;
		}
		
		public boolean accept(File dir, String name)	{
			File file = new File(dir, name);
			
			if ( file.isDirectory() ) 
			{
				if(isResourceDirectory(datastorePath, file))
				{
					return false;
				}
				//do not display the root templates directory
				String templatesDir = FileManager.getFileDataStoreLocation(FileManager.TEMPLATE);	
				File datastoreTemplatesDir = new File(datastorePath, templatesDir);		
				if(datastoreTemplatesDir.getAbsoluteFile().equals(file.getAbsoluteFile()))
				{
					return false;
				}					
				if ( isNet )
				{
					File testDir = new File(datastorePath, "bin");
					if ( testDir.getAbsoluteFile().equals( file.getAbsoluteFile() ))
						return false;
					testDir = new File(datastorePath, "obj");
					if ( testDir.getAbsoluteFile().equals( file.getAbsoluteFile() ))
						return false;
				}
				return true;
			}
			return isScript(file);
		}
	}     

	/**
	 * Return an iterator over script names in a datastore.
	 * @return an iterator over script names in a datastore.
	 */
    public Enumeration getScripts()
    {
    	return new ScriptEnumerator(datastorePath);
    }
    
    public Enumeration getAssets() {
    	return new AssetEnumerator(datastorePath);
    }

    public Enumeration getSharedMaps() {
    	return new SharedMapEnumerator(datastorePath);
    }

    public Enumeration getSharedDatapools() {
    	return new SharedDatapoolEnumerator(datastorePath);
    }

	/**
	 * Return an iterator over the datastore-relative names of the project's templates.
	 */
    public Enumeration getTemplates()
    {
		String templatesDir = FileManager.getFileDataStoreLocation(FileManager.TEMPLATE);
		File datastoreTemplatesDir = new File(datastorePath, templatesDir);
		String[] templates = datastoreTemplatesDir.list();
		// A missing templates folder gives an empty enumeration. Names are datastore-relative, as
		// templatesDir/name.
		int length = templates != null ? templates.length : 0;
		String[] result = new String[length];
		templatesDir = templatesDir + File.separatorChar;
		for (int i = 0; i < length; i++)
			result[i] = templatesDir + templates[i];
		return new SimpleEnumerator(result);
    }

	/**
	 * Return an iterator over the simplified script visuals or null if there are none.
	 */
    public Enumeration getSimplifiedScriptVisuals()
    {
		String visualDir = VisualObjectMapUtil.getImageDir(datastorePath);
		int length = 0;
		String[] visuals = null;
		File visualLoc = new File(visualDir);
		if (visualLoc.exists())
		{
			visuals = visualLoc.list();
			length += visuals != null ? visuals.length : 0;
		}
		// No folder, or an empty one, gives null, not an empty enumeration.
		if (length == 0)
			return null;
		String appVisualDir = FileManager.getFileDataStoreLocation(FileManager.DATASTORE_DEFINITION) + File.separator + FileManager.getFileDataStoreLocation(FileManager.IMAGE_STORE);
		String[] result = new String[length];
		for (int i = 0; i < visuals.length; i++)
			result[i] = appVisualDir + File.separator + visuals[i];
		return new SimpleEnumerator(result);
    }

	/**
	 * Return an iterator over the simplified script verification points or null if there are none.
	 */
    public Enumeration getSimplifiedScriptVPs()
    {
		String[] visualVPS = null;
		int length = 0;
		String visualVPDir = VisualObjectMapUtil.getVOMVpDir(datastorePath);
		File visualVPLoc = new File(visualVPDir);
		if (visualVPLoc.exists())
		{
			visualVPS = visualVPLoc.list();
			length += visualVPS != null ? visualVPS.length : 0;
		}
		// Returns null, not an empty enumeration, when there are none.
		if (length == 0)
			return null;
		String[] result = new String[length];
		String appVisualVPDir = FileManager.getFileDataStoreLocation(FileManager.DATASTORE_DEFINITION) + File.separator + FileManager.getFileDataStoreLocation(FileManager.IMAGE_STORE)
			+ File.separator + "vp" + File.separator;
		for (int i = 0; i < visualVPS.length; i++)
			result[i] = appVisualVPDir + visualVPS[i];
		return new SimpleEnumerator(result);
    }

    public void addMap(String mapName) {
    	if (!isPrivateMap(mapName)) {
    		ObjectMapScriptCache cache = getObjectMapScriptCache(mapName);
    		ObjectMapScriptCache.store(cache, datastorePath, mapName);
    	}
    }

    public void addDatapool(String dpName) {
    	if (!isPrivateDatapool(dpName)) {
    		DatapoolScriptCache cache = getDatapoolScriptCache(dpName);
    		DatapoolScriptCache.store(cache, datastorePath, dpName);
    	}
    }

    public void removeMap(String mapName) {
    	ObjectMapScriptCache.delete(datastorePath, mapName);
    }

    public void removeDatapool(String dpName) {
    	DatapoolScriptCache.delete(datastorePath, dpName);
    }

    public void addMapScript(String script, String mapName) {
    	if (!isPrivateMap(mapName)) {
    		ObjectMapScriptCache cache = getObjectMapScriptCache(mapName);
    		// Stored only when the script was not already listed. The remove methods below always
    		// store.
    		if (!cache.containsScript(script)) {
    			cache.addScript(script);
    			ObjectMapScriptCache.store(cache, datastorePath, mapName);
    		}
    	}
    }

    public void addDatapoolScript(String script, String dpName) {
    	if (!isPrivateDatapool(dpName)) {
    		DatapoolScriptCache cache = getDatapoolScriptCache(dpName);
    		if (!cache.containsScript(script)) {
    			cache.addScript(script);
    			DatapoolScriptCache.store(cache, datastorePath, dpName);
    		}
    	}
    }

    public void removeMapScript(String script, String mapName) {
    	if (!isPrivateMap(mapName)) {
    		ObjectMapScriptCache cache = getObjectMapScriptCache(mapName);
    		cache.removeScript(script);
    		ObjectMapScriptCache.store(cache, datastorePath, mapName);
    	}
    }

    public void removeDatapoolScript(String script, String dpName) {
    	if (!isPrivateDatapool(dpName)) {
    		DatapoolScriptCache cache = getDatapoolScriptCache(dpName);
    		cache.removeScript(script);
    		DatapoolScriptCache.store(cache, datastorePath, dpName);
    	}
    }

    public void addScriptDefinition(File scriptDef) {
    	addScript(scriptDef, true);
    }

	/**
	 * Register a script with the caches of its shared map and datapool.
	 * @param scriptDef the script definition file.
	 * @param flushCacheWhenComplete whether to store the changed caches.
	 */
    private void addScript(File scriptDef, boolean flushCacheWhenComplete)
    {
		try
		{
			// only the head of the script definition is read
			char[] cache = new char[512];
			try (FileInputStream ifs = new FileInputStream(scriptDef);
				InputStreamReader reader = new InputStreamReader(ifs, "UTF-8"))
			{
				reader.read(cache, 0, 512);
			}
			String s = new String(cache);
			if (FtDebug.DEBUG) debug.debug("addScript: cache: "+s);
			String script = getValueFromCache(s, "ScriptName");
			String mapName = getValueFromCache(s, "Map");
			if (mapName == null)
				mapName = getValueFromCache(s, "SharedMap");
			// A Map tag takes precedence over SharedMap. Maps of the private file type and empty
			// names are never cached.
			if (mapName != null && !mapName.equals("") && !isPrivateMap(mapName))
			{
				ObjectMapScriptCache scriptCache = getObjectMapScriptCache(mapName);
				mapName = FileManager.toHostFileName(mapName);
				if (!scriptCache.containsScript(script))
				{
					scriptCache.addScript(script);
					if (flushCacheWhenComplete)
						ObjectMapScriptCache.store(scriptCache, datastorePath, mapName);
				}
			}
			String dpName = getValueFromCache(s, "Datapool");
			if (dpName != null && !dpName.equals("") && !isPrivateDatapool(dpName))
			{
				dpName = FileManager.toHostFileName(dpName);
				DatapoolScriptCache scriptCache = getDatapoolScriptCache(dpName);
				if (!scriptCache.containsScript(script))
				{
					scriptCache.addScript(script);
					if (flushCacheWhenComplete)
						DatapoolScriptCache.store(scriptCache, datastorePath, dpName);
				}
			}
		}
		catch (Exception e)
		{
			debug.stackTrace("Error in DatastoreDefinition.AddScript", e, 1);
		}
    }

	/**
	 * Get the text between &lt;tag&gt; and &lt;/tag&gt; or null if not found.
	 */
    private String getValueFromCache(String cache, String tag)
    {
		// The search is for tag + '>' without the '<', so the first element whose name ends in the
		// tag text matches. Example: in "<ScriptName>pkg.S</ScriptName>", loc is 1 and the value
		// starts at 1 + 10 + 1 = 12, giving "pkg.S".
		int loc = cache.indexOf(tag + '>');
		if (loc >= 0)
		{
			int endLoc = cache.indexOf("</" + tag);
			if (endLoc >= 0)
				return cache.substring(loc + tag.length() + 1, endLoc);
		}
		return null;
    }

    private static boolean isPrivateMap(String mapName)
    {
		int fileType = FileManager.getFileType(FileManager.getFileSuffix(mapName));
		// File type 5 marks a map as private. Private maps are never entered in the shared-map
		// caches.
		if (fileType == 5)
			return true;
		return false;
    }

    private static boolean isPrivateDatapool(String dpName)
    {
		int fileType = FileManager.getFileType(FileManager.getFileSuffix(dpName));
		// File type 22 marks a datapool as private, so it is never cached.
		if (fileType == 22)
			return true;
		return false;
    }
    
    private static class AssetEnumerator
    	implements Enumeration
    {
        private static final FtDebug debug = new FtDebug("def");
    	private FileEnumerator innerEnum = null;
    	private String datasoreRoot = null;
    	private int datasoreRootLength = 0;
    	public AssetEnumerator(String datastore)
    	{
			innerEnum = new FileEnumerator(datastore);
			datasoreRoot = new File(datastore).getPath();    	
			datasoreRootLength = datasoreRoot.length();
    	}

		public boolean hasMoreElements()
		{
			return innerEnum.hasMoreElements();
		}

		public Object nextElement()
		{
			File file = (File)innerEnum.nextElement();
			String name = file.getPath();
			name = name.substring(datasoreRootLength + 1);
            if (FtDebug.DEBUG) debug.debug("AssetEnumerator: name: "+name);
			return name;
		}

    }

    private static class ScriptEnumerator
    	implements Enumeration
    {
        private static final FtDebug debug = new FtDebug("def");
    	private FileEnumerator innerEnum = null;
    	private String datasoreRoot = null;
    	private int datasoreRootLength = 0;

    	public ScriptEnumerator(String datastore)
    	{
    	    // add data store location.
    		int fileType = 3;
    		innerEnum = new FileEnumerator(datastore, fileType);
    		// Script names are relative to the script location root rather than the datastore,
    		// then dotted by pathToScriptName.
    		datasoreRoot = new File(datastore, FileManager.getFileDataStoreLocation(fileType)).getPath();    	
			datasoreRootLength = datasoreRoot.length();
    	}

		public boolean hasMoreElements()
		{
			return innerEnum.hasMoreElements();
		}

		public Object nextElement()
		{
		    File file = (File)innerEnum.nextElement();
		    String name = file.getPath();
		    name = name.substring(datasoreRootLength + 1);
		    name = pathToScriptName(name);
            if (FtDebug.DEBUG) debug.debug("ScriptEnumerator: name: "+name);
			return name;
		}
    }
    

    
    /**
     * Enumerates the datastore-relative names of the shared maps.
     */
    private static class SharedMapEnumerator
    	implements Enumeration
    {
    	private FileEnumerator innerEnum = null;
    	private int datasoreRootLength = 0;
    	public SharedMapEnumerator(String datastore)
    	{
			int fileType = 4;
			innerEnum = new FileEnumerator(datastore, fileType);
			// Names are cut after the datastore string plus one separator, so the datastore must
			// be given without a trailing separator. Example: /w/proj with /w/proj/d/a.x gives
			// d/a.x.
			datasoreRootLength = datastore.length();
    	}

		public boolean hasMoreElements()
		{
			return innerEnum.hasMoreElements();
		}

		public Object nextElement()
		{
			File file = (File)innerEnum.nextElement();
			String name = file.getPath();
			return name.substring(datasoreRootLength + 1);
		}
    }
    
    private static class SharedDatapoolEnumerator
    	implements Enumeration
    {
    	private FileEnumerator innerEnum = null;
    	private int datasoreRootLength = 0;
    	public SharedDatapoolEnumerator(String datastore)
    	{
			int fileType = 21;
			innerEnum = new FileEnumerator(datastore, fileType);
			datasoreRootLength = datastore.length();
    	}

		public boolean hasMoreElements()
		{
			return innerEnum.hasMoreElements();
		}

		public Object nextElement()
		{
			File file = (File)innerEnum.nextElement();
			String name = file.getPath();
			return name.substring(datasoreRootLength + 1);
		}
    }

    private static String pathToScriptName(String datastoreRelativeName) {
        // Both separator kinds become dots whichever host wrote the name: pkg\sub\S1 gives
        // pkg.sub.S1 after the suffix is stripped.
        String name = FileManager.stripFileSuffix(datastoreRelativeName);        
		StringBuffer buff = new StringBuffer(name);
		int length = name.length();		
		for (int i = 0; i < length; i++) {
		    char ch = name.charAt(i);
		    // should handle \ and / no matter what
		    // if cvt'ed by client.
		    if ((ch == '/') || (ch == '\\')) {
		        buff.setCharAt(i, '.');
    		}
        }
		return buff.toString();
    }
    
    /**
     * FileEnumerator.
     */
    private static class FileEnumerator
    	implements Enumeration
    {
    	private FileFilter fileFilter = null;
    	private Vector		cache = null;
    	private File		resourceDir = null;
    	private File        templatesDir = null;

    	public FileEnumerator(String datastore, int fileType)
    	{
			fileFilter = new LocalFileFilter(FileManager.getFileSuffix(fileType), true);
			cache = new Vector(64);
			File root = new File(datastore, FileManager.getFileDataStoreLocation(fileType));    		
			templatesDir = new File(datastore, FileManager.getFileDataStoreLocation(FileManager.TEMPLATE)).getAbsoluteFile();
			cache.addElement(root);
			setNext();
    	}    
	
    	public FileEnumerator(String datastore)
    	{
			fileFilter = new LocalFileFilter(true);
			cache = new Vector(64);
			File root = new File(datastore);
			resourceDir = new File(datastore, FileManager.getFileDataStoreLocation(FileManager.HELPER)).getAbsoluteFile();
			templatesDir = new File(datastore, FileManager.getFileDataStoreLocation(FileManager.TEMPLATE)).getAbsoluteFile();
			cache.addElement(root);			
			setNext();
    	}
    	
    	public FileEnumerator(File dir)
    	{
			cache = new Vector(64);
			cache.addElement(dir);
			setNext();
    	}

		public boolean hasMoreElements()
		{
			if (cache.size() == 0)
				return false;
			return true;
		}

		public Object nextElement()
		{
			File file = (File)cache.elementAt(0);
			cache.removeElementAt(0);
			setNext();
			return file;
		}
	
		/**
		 * Iterate the cache until we find a file (and not a directory) 
		 **/
		private void setNext()
		{
			File next = null;
			// The queue is walked breadth first. Directories at the head are replaced by their
			// children until a file is at the head, so only files are ever returned. An empty
			// queue means the enumeration is done.
			while (cache.size() != 0 && (next = (File)cache.elementAt(0)).isDirectory())
			{
				cache.removeElementAt(0);
				File[] files = null;
				if (fileFilter != null)
				{
					File nextFile = next.getAbsoluteFile();
					// The templates and resource folders are skipped only when a filter is set.
					// The File constructor has no filter and walks every file under dir, including
					// those folders. With a file type, resourceDir stays null, so only templates
					// are skipped.
					if((templatesDir != null && templatesDir.equals(nextFile)) || (resourceDir != null && resourceDir.equals(nextFile)))
					{
						continue; // skips templates directory and resource directory 
					}
					files = next.listFiles(fileFilter);
				}
				else
					files = next.listFiles();
				if (files != null)
				{
					int length = files.length;
					for (int i = 0; i < length; i++)
						cache.addElement(files[i]);
				}
			}
		}
    }

    /**
     * LocalFileFilter.
     */
    private static class LocalFileFilter
    	implements FileFilter
    {
		private String		fileType = null;
		private boolean		includeDirectories = false;
		
		public LocalFileFilter(String fileType, boolean includeDirectories)
		{
			// A null suffix becomes "", and endsWith("") accepts every file.
			if (fileType != null)
				this.fileType = new StringBuffer(".").append(fileType).toString();
			else
				this.fileType = "";
			this.includeDirectories = includeDirectories;
		}

		public LocalFileFilter(boolean includeDirectories)
		{
			this.includeDirectories = includeDirectories;
			fileType = null;
		}

		public boolean accept(File pathname)
		{
			if (includeDirectories && pathname.isDirectory())
				return true;
			if(fileType != null)
			{			
				return pathname.getName().endsWith(fileType);
			}
			else{
				String path = pathname.getName(); 			
				String javaFileSuffix = FileManager.getFileSuffix(FileManager.SCRIPT_JAVA);
				String fullPath = pathname.getAbsolutePath();
				// A Java file with a same-named file of suffix type 41 next to it is hidden, so
				// only the latter is listed.
				if(fullPath.endsWith(javaFileSuffix)){
					// skip java files that belong to a visual script
					String modelFile = fullPath.replace(new StringBuffer(".").append(javaFileSuffix).toString(),new StringBuffer(".").append(FileManager.getFileSuffix(FileManager.VISUAL_SCRIPT_MODEL)).toString()); 
					File viusalScriptFile = new File(modelFile);
					if(viusalScriptFile.exists()){
						return false;
					}
				}
								
				int iFileType = 11;
				if (accept(iFileType, path))  return true;
				  
				iFileType = 4;
				if (accept(iFileType, path))  return true;

				iFileType = 21;
				if (accept(iFileType, path))  return true;

		        iFileType = 41;
		        if (accept(iFileType, path))  return true;
			}
			return false;
		}
		private boolean accept(int iFileType, String pathName) {
			String sFileType = FileManager.getFileSuffix(iFileType);
			return pathName.endsWith(sFileType);
		}
    }
    
	private class EmptyEnumeration
    	implements Enumeration
    {
		public EmptyEnumeration() {
		}
		
		public boolean hasMoreElements() {
			return false;
		}

		/**
		 * Past the end this returns null rather than throwing NoSuchElementException.
		 */
		public Object nextElement() {
			return null;
		}
	}
	
	private class SimpleEnumerator implements Enumeration {
		
		private Object[] values = null;
		private int next = 0;
		
		public SimpleEnumerator(Object[] values) {
			this.values = values;
		}
		
		public boolean hasMoreElements() {
			// null values behave as empty. Calling nextElement past the end throws
			// ArrayIndexOutOfBoundsException.
			if ((values == null) || (next >= values.length)) {
				return false;
			}
			return true;
		}
		
		public Object nextElement() {
			return values[next++];
		}
	}


    /////////////////////////////////////////////////////////////////////
    //////////                                               ////////////
    //////////                toString method                ////////////
    ////////// (for printing out the datastore definition.)  ////////////
    //////////                                               ////////////
    /////////////////////////////////////////////////////////////////////
    
    public String toString() {
        String result =  "DatastoreDefinition: "
            + "projectName=" + projectName 
            + ", projectPath=" + projectPath
            + ", scriptSourceUID=" + scriptSourceUID
            + ", defaultMapName=" + defaultMapName;
            
        return result;
    }
	////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////
	//////                                            //////
	//////              STATIC METHODS                //////
	//////                                            //////
	////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////
		
	/**
	 * Get the path of the datastore containing a file.
	 * @param f the file.
	 * @return the datastore path or null if the file is not in a datastore.
	 */
	public static String getDatastorePathForFile(File f)
	{
		String path = f.getPath();	
		if (!f.isDirectory())
			path = f.getParent();
		// Starts at the file's folder, or the directory itself, and climbs to the file-system
		// root.
		while (path != null)
		{
			if (isDatastoreDirectory(path))
				return path;
			path = new File(path).getParent();
		}
		return null;
	}
	
	/**
	 * Is the given directory a datastore?
	 * @param path the path to test.
	 */
	public static boolean isDatastoreDirectory(String path)
	{
		// String.valueOf turns a null path into the text "null", so null gives false instead of
		// throwing.
		File dd = new File(new StringBuffer(String.valueOf(path)).append(File.separatorChar).append(DATASTORE_LOCATION).append(File.separatorChar).append(DATASTORE_DEFINITION_FILE_NAME).toString());
		return dd.exists();
	}

	/**
	 * Get the path of a file or directory relative to it's datastore.
	 * @param f the file or directory.
	 * @return the relative datastore name.
	 */	
	public static String getDatastoreRelativeName(File f)
	{
		String path = f.getPath();	
		if (!f.isDirectory())
			path = f.getParent();
		// Walks up from the file's folder, or from the directory itself, until a folder holding
		// the definition file is found. Example: /w/proj/pkg/S1.java inside datastore /w/proj
		// gives pkg/S1.java. When no datastore is found, the full path is returned unchanged.
		while (path != null)
		{
			File dd = new File(new StringBuffer(path).append(File.separatorChar).append(DATASTORE_LOCATION).append(File.separatorChar).append(DATASTORE_DEFINITION_FILE_NAME).toString());
			if (dd.exists())
			{                                
				// the datastore path may end with either '\\' or '/'
				String p = f.getPath();
				// A root path already ends in a separator, so there is no extra character to skip.
				if (path.endsWith("/") || path.endsWith("\\"))
				{
					return p.substring(path.length());
				}
				return p.substring(path.length() + 1);
			}
			path = new File(path).getParent();
		}
		return f.getPath();
	} 
	
	/** 
	 * Physical file delete
	 */	
	private boolean deleteFileFromFileSystem(File file, StringBuffer sbError, IActionMonitor monitor)
	{	
	    boolean brc = true;
		try 
		{
	    	String sPath = file.getPath();
			CMFileTransaction fileCM = new CMFileTransaction(sPath, monitor);
			// Files are removed through the CM transaction rather than File.delete. A failure
			// appends a message and a newline to sbError and returns false.
			fileCM.remove(2);
		    return brc;
		} 
		catch (ClearCaseException e) 
		{
		    brc = false;
			if (e.getMessage() == null)
				sbError.append(Message.fmt("datastore.remove.unable_to_remove", file.getPath()));
			else
				sbError.append(e.getMessage());
			sbError.append("\n");
		    return brc;
		}
	}
	
	/**
	 * Recursively delete all files and folders from sub tree using File API
	 *
	 */		
	protected boolean deleteSubDirFromFileSystem(File file, boolean bKeepTopLevelFile, StringBuffer sbError, IActionMonitor monitor)
	{
	    boolean brc = true;
		if (file.isDirectory())
		{
			File[] fileNameList = file.listFiles();
			for (int i = 0; i < fileNameList.length; i++) 
			{
			    brc &= deleteSubDirFromFileSystem(fileNameList[i], false, sbError, monitor);
			}
			// bKeepTopLevelFile keeps only the given file or folder. Everything under it is always
			// deleted.
			if ( ! bKeepTopLevelFile )
			{
			    brc &= deleteFileFromFileSystem(file, sbError, monitor);
			}			
		}   		    
		else if ( ! bKeepTopLevelFile )
		{
		    brc = deleteFileFromFileSystem(file, sbError, monitor);
		}	
		return brc;
    }
	
	public boolean isUnderCM() 
	{
		String sPath = this.getDatastoreDefinitionFileName();
    	return ClearCase.getInstance().isFileUnderCM(sPath);
	}

	
	public boolean isLatestVersion() 
	{
		// Without ClearCase installed, every definition counts as the latest.
		if(ClearCase.isClearCaseInstalled())
		{
			String sPath = this.getDatastoreDefinitionFileName();
			return ClearCase.getInstance().isLatest(sPath);
		}
		else
		{
		    return true;
		}
	}
	
	public boolean isValidProjectSubType()
	{
		String subType = getProjectSubType();
		// Only the java subtype, in any case, is valid. NET and rmt return false.
		return subType.equalsIgnoreCase(JAVA_PROJECT_SUBTYPE);
	}
	
	/**
	 * Major and minor are compared separately. A 3.0 definition against runtime 2.4 gives 1 for
	 * major and -1 for minor.
	 */
	public int compareMajorVersion()
	{
	    int major = this.getMajorVersionNumber();
		if (major < this.runtimeDatastoreMajorVersion)
			return -1;
		else if (major > this.runtimeDatastoreMajorVersion)
			return 1;

		return 0;
	}
	
	public int compareMinorVersion()
	{
	    int minor = this.getMinorVersionNumber();
		if (minor < this.runtimeDatastoreMinorVersion)
			return -1;
		else if (minor > this.runtimeDatastoreMinorVersion)
			return 1;
		
		return 0;
	}

	public boolean setVersionUpToDate()
	{
	    // Writes the runtime version into the definition and persists it at once.
	    this.setMajorVersionNumber(this.runtimeDatastoreMajorVersion);
	    this.setMinorVersionNumber(this.runtimeDatastoreMinorVersion);
	   	store();
		return true;
	}
	
	/**
	 * Search for the first occurrence of the substring which is to be replaced and replace with new string
	 *
	 */		
	public static String replaceString(String original, String search, String replace)
	{
	    // Replaces only the first occurrence. replaceString("../a/..", "..", "/w") gives
	    // "/w/a/..".
	    int index = original.indexOf(search);
		String partBefore, partAfter;
		if (index < 0) {		    
		    return original;		    
		}
		partBefore = original.substring(0, index);
		partAfter = original.substring(index + search.length());
		return new StringBuffer(partBefore).append(replace).append(partAfter).toString();
	}
	
}
