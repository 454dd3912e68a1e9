/*
 * Manages a test datastore folder tree: creating it, finding and loading its definition file,
 * deleting scripts, files and folders under it, and tracking which scripts use each shared object
 * map. Definitions are read and written as XML through XmlPersist, with FileCM update, checkout
 * and checkin around each write. Loaded instances sit in a static cache keyed by the location
 * string, so get, refresh, disconnectDatastore and deleteDatastore all work on that one table.
 * Per-map script lists live in mapsToScripts; they are filled lazily from persisted
 * ObjectMapScriptCache files and written back by the add and remove methods. Folder walks go
 * through FileEnumerator, which yields plain files only, and the script and shared-map enumerators
 * turn those paths into names relative to the datastore.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileCM;
import com.bravoria.test.ft.cm.StateCache;
import com.bravoria.test.ft.script.IDatastore;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.LogException;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IManageValueClass;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// interface to store the mapping of scripts, maps, and script source
public class DatastoreDefinition implements IDatastore {

    /**
     * Debug channel: load failures print a stack trace through it and store failures print an
     * error.
     */
    private static final transient FtDebug debug = new FtDebug("def");

    /**
     * Static cache of loaded definitions keyed by the exact dsLocation string, so "ds" and "ds/"
     * are separate entries; it is created on the first get or addToCache.
     */
    private static transient Hashtable ddCache = null;

    /**
     * Root folder path as the caller gave it; getScriptDefinitionFile compares it as a string with
     * File.getPath() results, so its spelling matters.
     */
    private transient String datastore       = null;
    /**
     * Computed once by ensureDatastoreLogFolder() and reused after that.
     */
    private transient String datastoreLogFolder = null;

    private String projectName        = null;
    private String projectPath        = null;
    private String scriptSourceUID    = null;
    private String defaultMapName     = null;
    /**
     * Map name to ObjectMapScriptCache, filled on demand by getObjectMapScriptCache; private maps
     * are never entered.
     */
    private Hashtable mapsToScripts   = null; // set that is used in get* routines for maps that are not 'private' to scripts

    private static final String DATASTORE_DEFINITION_FILE_NAME = "DatastoreDefinition.rftdsd";
    /**
     * Subfolder under the datastore root that holds the definition file; getFile and
     * getDatastorePathForFile both build the path from it.
     */
    private static final String DATASTORE_LOCATION = FileManager.getFileDataStoreLocation(3);

    /**
     * constructor
     */
    protected DatastoreDefinition(String datastore) {

        // Only the location and an empty map table are set here; the project fields stay null, and
        // that is what createDatastore and resetDatastore write out.
        this.datastore = datastore;
        mapsToScripts = new Hashtable(256);

    }  // End: DatastoreDefinition


    /**
     * getDatastoreDefinitionFileName
     */
    public String getDatastoreDefinitionFileName() {
        
        // Builds the path without requiring the root to exist, and getFile creates the holding
        // folder as a side effect.
        return getFile(datastore, false).getPath();

    }


    /**
     * Reports the creation to the monitor first when one is given, then does the same work as
     * createDatastore(String).
     */
    public static void createDatastore(String dsLocation, IActionMonitor am) {

        if (am != null)
            am.action(Message.fmt("datastore.create", dsLocation));

        createDatastore(dsLocation);

    }  // End: createDatastore


    /**
     * ensureDatastoreLogFolder():
     */
    public String ensureDatastoreLogFolder() {

        // The folder name depends only on datastore, so the first result is kept and later calls
        // skip the filesystem checks.
        if (this.datastoreLogFolder == null)
            this.datastoreLogFolder = ensureDatastoreLogFolder(this.datastore, false);

        return this.datastoreLogFolder;
    }  // end: ensureDatastoreLogFolder


    /**
     * ensureDatastoreLogFolder()
     */
    private static String ensureDatastoreLogFolder(String datastoreFolder, boolean mustBeEmpty) {

        // Derives a sibling folder by appending _logs to the datastore path, e.g. ds/proj gives
        // ds/proj_logs; for "." the working directory is used, so /work/ds gives /work/ds_logs.
        String logFolder;

        if (datastoreFolder.equals(".")) {           // handle the default datastore
           logFolder = System.getProperty("user.dir") + "_logs";

        } else {
            logFolder = datastoreFolder + "_logs";
        }
         
        File logFolderDir = new File(logFolder);

        // If the log folder exists it must be a directory, and empty when mustBeEmpty is set
        if (logFolderDir.exists() == true) {
            if (logFolderDir.isFile() == true)
                throw new LogException(Message.fmt("datastore.create.log_already_a_file", logFolderDir.getPath()));
            // A null listing counts as empty here, so only a listing with at least one entry is
            // refused.
            if (mustBeEmpty == true) {
                File[] files = logFolderDir.listFiles();
                if ((files != null) && (files.length > 0))
                    throw new LogException(Message.fmt("datastore.create.log_not_empty", logFolderDir.getPath()));
            }
        } else {
            // Create the log directory.
            if (logFolderDir.mkdirs() != true)
                throw new LogException(Message.fmt("datastore.create.mkdirs_error", logFolderDir.getPath()));
        }
        return logFolder;

    }  // End: ensureDatastoreLogFolder


    /**
     * Requires dsLocation to be absent or an empty folder; any existing entry, hidden ones
     * included, makes it throw before anything is written.
     */
    public static void createDatastore(String dsLocation) {

        File rootDir = new File(dsLocation);

        if (rootDir.exists()) {
            if (rootDir.isFile() == true)
                throw new RationalTestException(Message.fmt("datastore.create.already_a_file", rootDir.getPath()));

            File[] files = rootDir.listFiles();
            if ((files != null) && (files.length > 0))
                throw new RationalTestException(Message.fmt("datastore.create.not_empty", rootDir.getPath()));

        }

        // The log folder is a sibling of the root, so making it here does not affect the emptiness
        // check above; the definition folder made next must come after that check.
        ensureDatastoreLogFolder(dsLocation, false);

        // create all the subdirs of datastore if they not exist
        FileManager.ensurePath(getFile(dsLocation, false));

        // Writes a definition whose project fields are all null; store needs the definition folder
        // created just above.
        store(new DatastoreDefinition(dsLocation));

        // copy the templates from the install directory to the datastore
        File ddDir = new File(FtInstallOptions.getInstallDir(), FileManager.getFileDataStoreLocation(9));
        // Templates come from the same location, relative to the install folder, that getTemplates
        // later lists inside the datastore; a failed copy throws at once and leaves the files
        // already copied in place.
        File tempDir = new File(dsLocation, FileManager.getFileDataStoreLocation(9));
        tempDir.mkdir();
        File[] ddFiles = ddDir.listFiles();

        for (int i=0; i<ddFiles.length; i++) {
            File newFile = new File(tempDir, ddFiles[i].getName());
            if (!FileManager.copyFile(ddFiles[i], newFile, false))
                throw new RationalTestException(Message.fmt("datastore.create.template.copyerror", newFile.getPath()));
        }

    }  // End: createDatastore


    /**
     * Overwrites the definition with a fresh one holding null project fields, with no emptiness
     * check and no template copy; get uses it to recover from an unreadable definition.
     */
    public static void resetDatastore(String dsLocation) {

        File rootDir = new File(dsLocation);

        // create all the subdirs of datastore if they not exist
        FileManager.ensurePath(getFile(dsLocation, false));

        store(new DatastoreDefinition(dsLocation));

    }


    /**
     * getFile returns null only when the root is missing; otherwise it also creates the definition
     * folder, so this check can leave an empty folder behind while returning false.
     */
    public static boolean isValidDatastore(String dsLocation) {

        File file = getFile(dsLocation, true);

        return (file != null && file.exists());

    }

    /**
     *  Returns the cached definition, loading it if needed.
    **/
    public static DatastoreDefinition get(String dsLocation) {

        // Reads through the cache and caches whatever it has to load.
        return get(dsLocation, false, true);

    }

    /**
     * pForceRead skips the cache lookup, so the file is reread and, with pCacheRead, replaces the
     * cached entry; with pCacheRead false the fresh instance is returned but later get calls will
     * not see it.
     */
    public static DatastoreDefinition get(String dsLocation, boolean pForceRead, boolean pCacheRead) {

        if (ddCache == null)
            ddCache = new Hashtable(64);

        DatastoreDefinition ds = null;

        if (pForceRead != true)
            ds = (DatastoreDefinition) ddCache.get(dsLocation);

        if (ds == null) {

            try {

                ds = load(dsLocation);

            } catch (Exception ex) {

                // Recovery path: the definition is checked out, reset to a fresh one, checked in,
                // then loaded again; CM errors in both CM steps are ignored, fields from the
                // unreadable file are not kept, and if the second load fails its
                // RationalTestException reaches the caller.
                FileCM dsFM = new FileCM(getFile(dsLocation, false));

                // recover from an unreadable definition file by resetting it

                try {
                    dsFM.checkoutIfNecessary("", true, false);

                } catch (ClearCaseException cce) {}

                resetDatastore(dsLocation);

                try {
                    dsFM.checkinIfNecessary("");

                } catch (ClearCaseException cce) {}

                ds = load(dsLocation);

            }

            if (pCacheRead == true)
                addToCache(dsLocation, ds);

        }

        return ds;

    }  // End: get

    /**
     * Creates the table when needed, because a refresh can reach here before any get.
     */
    private static void addToCache(String dsLocation, DatastoreDefinition ds) {

        if (ddCache == null)
            ddCache = new Hashtable(64);

        ddCache.put(dsLocation, ds);

    }  // End: addToCache


    private static void removeFromCache(String dsLocation) {

        if (ddCache != null)
            ddCache.remove(dsLocation);

    }  // End: removeFromCache


    /**
     * Drops only the cached instance; this object and the files on disk are left alone, and the
     * next get reloads from disk.
     */
    public void disconnectDatastore() {

        removeFromCache(this.datastore);

    }


    /**
     * The confirm reply picks the action: 0 deletes, 2 throws UserAbortedActionException, any
     * other value deletes nothing; without a user the folder is deleted unasked, and in every case
     * but the abort the cache entry is removed.
     */
    public void deleteDatastore(IQueryUser user, boolean bRemoveFromCM, IActionMonitor am)
        throws ClearCaseException {

        // A null monitor counts as detail level 0, so nothing is reported.
        if ((am != null ? am.getDetailLevel() : 0) >= 1)
            am.action(Message.fmt("datastore.delete.directory", datastore));

        if (user != null) {

            String msg = Message.fmt("datastore.delete.directory", this.datastore);

            int confirm = user.confirm(0, msg, Message.fmt("datastore.delete", this.datastore));

            if (confirm == 0)
                delete(new File(this.datastore), bRemoveFromCM, am);

            else if (confirm == 2)
                throw new UserAbortedActionException(msg);

        } else {

            delete(new File(this.datastore), bRemoveFromCM, am);

        }

        removeFromCache(this.datastore);

    }  //End: deleteDatastore


    /**
     * The path is resolved by getPath; the datastore root itself is handed to deleteDatastore, and
     * the resource folder is refused while it holds any file of a known type.
     */
    public void deleteDirectory(String dirName, boolean bRemoveFromCM, IQueryUser user, IActionMonitor am)
        throws ClearCaseException {

        File dir = getPath(datastore, dirName);

        if (dir.equals(new File(this.datastore))) {

            this.deleteDatastore(user, bRemoveFromCM, am);
            return;

        } else if (isResourceDirectory(this.datastore, dir) &&
            containsScriptAssets(dir))
            throw new RationalTestException(Message.fmt("datastore.delete.resources", this.datastore));

        if ((am != null ? am.getDetailLevel() : 0) >= 1)
            am.action(Message.fmt("datastore.delete.directory", dir));

        if (user != null) {

            String msg = Message.fmt("datastore.delete.directory", dir);

            // Same reply codes as deleteDatastore: 0 deletes, 2 aborts, any other value skips.
            int confirm = user.confirm(1, msg, Message.fmt("datastore.delete", dir));

            if (confirm == 0)
                deleteDirectory(dir, bRemoveFromCM, am);

            else if (confirm == 2)
                throw new UserAbortedActionException(msg);

        } else {

            deleteDirectory(dir, bRemoveFromCM, am);

        }

    }  // End: deleteDirectory


    /**
     * FileEnumerator yields only plain files, so each is removed on its own (scripts through their
     * definitions) and the emptied tree is removed last.
     */
    public void deleteDirectory(File dir, boolean bRemoveFromCM, IActionMonitor am)
        throws ClearCaseException {

        FileEnumerator fileEnum = new FileEnumerator(dir);

        while (fileEnum.hasMoreElements()) {

            File file = (File) fileEnum.nextElement();

            if (isScript(file))
                deleteScript(file, bRemoveFromCM, am);
            else
                delete(file, bRemoveFromCM, am);

        }

        delete(dir, bRemoveFromCM, am);

    }  // End: deleteDirectory


    /**
     * Folders are passed on as the original string so deleteDirectory resolves them again with the
     * same rules.
     */
    public void deleteFile(String file, boolean bRemoveFromCM, IQueryUser user, IActionMonitor am)
        throws ClearCaseException {

        File fileObject = getPath(datastore, file);

        // let deleteDirectory take care of deleting and other services
        if (fileObject.isDirectory())
            deleteDirectory(file, bRemoveFromCM, user, am);

        else {

            if ((am != null ? am.getDetailLevel() : 0) >= 1)
                am.action(Message.fmt("datastore.delete.file", fileObject));

            boolean isScript = isScript(fileObject);

            if (user != null) {

                String msg = Message.fmt(((isScript) ? "datastore.delete.script" : "datastore.delete.file"), fileObject);

                // The reply codes here differ from the folder case: 1 skips, 2 aborts, and 0 or
                // any other value goes on to delete.
                int confirm = user.confirm(((isScript) ? 2 : 3), msg, Message.fmt("datastore.delete", fileObject));

                if (confirm == 1)
                    return;

                if (confirm == 2)
                    throw new UserAbortedActionException(msg);

            }

            if (isScript)
                deleteScript(fileObject, bRemoveFromCM, am);

            else
                delete(fileObject, bRemoveFromCM, am);

        }

    }  // End: deleteFile


    /**
     * A script is removed through its script definition, whose removeScriptAssets gets mode 1 when
     * CM removal is asked and 2 otherwise, with StateCache enabled around the call.
     */
    private void deleteScript(File script, boolean bRemoveFromCM, IActionMonitor am) throws ClearCaseException {
        
        StateCache.getInstance().enable();
        try {
            File scriptDef = getScriptDefinitionFile(script);

            if (bRemoveFromCM)
                ScriptDefinition.load(scriptDef).removeScriptAssets(am, 1);
            else
                ScriptDefinition.load(scriptDef).removeScriptAssets(am, 2);
        } finally {
            StateCache.getInstance().disable();
        }
        
    }  // End: deleteScript


    /**
     * With CM removal the contents go first while the root is kept, then the root is removed
     * through FileCM.remove(1); without it the whole tree, root included, goes through
     * deleteSubDirFromFileSystem.
     */
    private void delete(File file, boolean bRemoveFromCM, IActionMonitor am) throws ClearCaseException {

        // Collects messages from per-file removals; they are reported when a removal fails, or
        // when an exception reaches the catch blocks below, placed ahead of its own message.
        StringBuffer ccError = new StringBuffer();

        String pathName = file.getParent();
        boolean gotReturn = true;

        try {

            StateCache.getInstance().enable();

            if (bRemoveFromCM) {
                // recursively delete directories
                gotReturn = deleteSubDirFromFileSystem(file, true, ccError, am);

                // delete path from datastore and repository
                new FileCM(file.getPath(), am).remove(1);
            } else {
                // recursively delete directories
                gotReturn = deleteSubDirFromFileSystem(file, false, ccError, am);
            }

        } catch (ClearCaseException ccExcp) {

            if (ccExcp.getMessage() == null) {
                ccError.append(Message.fmt("datastore.remove.unknown", file.getPath()));
            } else {
                ccError.append(ccExcp.getMessage());
            }
            ccError.append("\n");

            throw new ClearCaseException(ccError.toString());
        
        } catch (Exception e) {
            ccError.append(Message.fmt("datastore.remove.unknown", file.getPath()));
            throw new ClearCaseException(ccError.toString());
        } finally {
            // Runs on success and failure alike, so StateCache is always disabled after being
            // enabled above.
            StateCache.getInstance().disable();
        }
        if (!gotReturn)
            throw new ClearCaseException(ccError.toString());

    }  // End: delete


    /**
     * A file counts as a script only if its suffix maps to file type 1 and a matching script
     * definition exists; a type-1 file without one is deleted as a plain file.
     */
    private boolean isScript(File scriptFile) {

        if (scriptFile == null || scriptFile.isDirectory())
            return false;

        int fileType = FileManager.getFileType(FileManager.getFileSuffix(scriptFile.getPath()));

        // not a script file
        if (fileType != 1)
            return false;

        else if (fileType == 1) {

            File scriptDefinition = getScriptDefinitionFile(scriptFile);

            if (scriptDefinition != null && ((scriptDefinition.exists())))
                return true;

        }

        return false;

    }  // End: isScript


    /**
     * Builds a dotted name from the folders between the root and the file: with datastore "ds",
     * ds/a/b/Foo.ext gives Foo, then b.Foo, then a.b.Foo, and stops when the parent path equals
     * "ds"; the stop is a string compare, so script paths must start with the datastore string
     * exactly as stored.
     */
    private File getScriptDefinitionFile(File scriptFile) {

        String baseName = FileManager.stripFileSuffix(scriptFile.getName());

        File currentDir = scriptFile.getParentFile();

        while (currentDir != null && !currentDir.getPath().equals(this.datastore)) {
            baseName = currentDir.getName() + "." + baseName;
            currentDir = currentDir.getParentFile();
        }

        return ScriptDefinition.getFile(datastore, baseName);

    }  // End: getScriptDefinitionFile


    /**
     * Tries dirName inside the datastore first, then as a path on its own; if neither exists it
     * throws, so callers always get an existing file.
     */
    private static File getPath(String dsLocation, String dirName)
    {
        File dir = new File(dsLocation, dirName);

        if (dir.exists())
            return dir;

        dir = new File(dirName);

        if (dir.exists())
            return dir;

        throw new RationalTestException(Message.fmt("datastore.delete.filenotfound", dirName));

    }  // End: getPath


    // Returns true if dir is the resource directory of the given datastore
    private static boolean isResourceDirectory(String dsLocation, File dir) {

        // Both tests must hold: the path text ends with the resource location and the File equals
        // datastore/location, which File.equals checks by comparing path names, not by resolving
        // them.
        String dirName = dir.getPath();

        String resourceLocation = FileManager.getFileDataStoreLocation(2);

        if (!(dirName.endsWith(resourceLocation) &&
            dir.equals(new File(dsLocation, resourceLocation))))
            return false;

        return true;

    }  // End: isResourceDirectory


    /**
     * Walks every plain file below dir and stops at the first whose suffix maps to a non-negative
     * file type; an empty tree, or one with only negative types, gives false.
     */
    private static boolean containsScriptAssets(File dir) {

        FileEnumerator dirEnum = new FileEnumerator(dir);
    
        while (dirEnum.hasMoreElements()) {   
    
            int ftype = FileManager.getFileType(FileManager.getFileSuffix(((File) dirEnum.nextElement()).getPath()));
            
            if (ftype < 0)    
                continue;
    
            return true;
    
        }  
    
        return false;

    }  // end: containsScriptAssets


    /**
     *  DatastoreDefinition.load.
     */
    protected static DatastoreDefinition load(String dsLocation) {

        // getFile does not require the root to exist here, and it creates the definition folder on
        // the way.
        File file = getFile(dsLocation, false);

        try {
            // The reader is built with the DatastoreDefinitionValue for this location from
            // getValueClassObjects.
            XmlPersist xmlper = new XmlPersist(getValueClassObjects(dsLocation));

            return (DatastoreDefinition) xmlper.persistIn(file.getPath(), null);
            
        } catch (XmlPersist.RationalTestXmlException rtxEx) {

            // XML errors and all other failures both become RationalTestException, which get
            // catches to start its reset path.
            throw new RationalTestException(Message.fmt("datastore.invalid", dsLocation));

        } catch (Exception e) {

            debug.stackTrace("Exception parsing Datastore Definition: ", e, 0);

            throw new RationalTestException(Message.fmt("datastoredef.load_failure", dsLocation));

        }  // End: try/catch

    }  // End: load


    /**
     * Routine only to be used for (re)building script-to-map association files for all scripts that
     * currently exist in the datastore.
     */
    public static DatastoreDefinition refresh(String dsLocation) {

        // Rebuilds every shared-map script list from scratch: persisted lists are deleted, the
        // table cleared, each script definition reread with writeOut false so nothing is written
        // per script, then each map's list is stored once.
        DatastoreDefinition ds = get(dsLocation);

        // delete all the script-mapping files for this
        ObjectMapScriptCache.deleteAll(dsLocation);

        ds.mapsToScripts.clear();   // force a rebuild of the HashTable

        // set all the script-mapping cache files for the current set of scripts
        String scriptName;
        Enumeration scriptNames = ds.getScripts();

        while (scriptNames.hasMoreElements()) {
            scriptName = (String) scriptNames.nextElement();
            // getScripts yields dotted names, the same form getScriptDefinitionFile passes to
            // ScriptDefinition.getFile.
            ds.addScript(ScriptDefinition.getFile(dsLocation, scriptName), false);
        }

        // ensure ds.mapsToScripts is 'up-to-date' & 'clean' on the file-system
        ObjectMapScriptCache omsc;
        Enumeration mapNames = ds.mapsToScripts.keys();
        String mapName;

        while (mapNames.hasMoreElements()) {
            mapName = (String) mapNames.nextElement();
            omsc = (ObjectMapScriptCache) ds.mapsToScripts.get(mapName);
            // updating the ObjectMapScriptCache for the shared location
            ObjectMapScriptCache.store(omsc, dsLocation, mapName);
        }

        // Update the cached datastoreDefinition entry.
        addToCache(dsLocation, ds);

        return ds;

    }  // End: refresh


    /**
     * getObjectMapScriptCache
     */
    private ObjectMapScriptCache getObjectMapScriptCache(String mapName) {

        // Loads a map's list from disk on first use and keeps that object in mapsToScripts, so
        // later adds and removes change the one instance that gets stored.
        ObjectMapScriptCache omsc = (ObjectMapScriptCache) this.mapsToScripts.get(mapName);

        if (omsc == null) {
            omsc = ObjectMapScriptCache.load(this.datastore, mapName);
            this.mapsToScripts.put(mapName, omsc);
        }

        return omsc;

    }  // End: getObjectMapScriptCache


    /**
     * store
     */
    protected static void store(DatastoreDefinition ds) {

        // Refuses to write when the root is missing (getFile returns null), or when both the
        // definition file and its folder are missing.
        File file = getFile(ds.datastore, true);

        if (file == null) {
            throw new RationalTestException(Message.fmt("datastoredef.no_datastore", ds.datastore));            
        }

        if ((!file.exists()) && (!new File(file.getParent()).exists())) {
            throw new RationalTestException(Message.fmt("datastoredef.resource_not_exist", ds.datastore));            
        }

        // try to write out the file
        try {

            String datastoreDefFile = file.getPath();
            // The file is brought up to date and checked out before writing and checked in after;
            // any failure, CM or XML, is logged and rethrown as RationalTestException naming the
            // exception class and message.
            FileCM dsFM = new FileCM(datastoreDefFile);
            dsFM.updateIfNecessary();
            dsFM.checkoutIfNecessary("", true, false);

            XmlPersist xmlper = new XmlPersist(getValueClassObjects(ds.datastore));
            xmlper.persistOut(ds, file.getPath(), null);

            dsFM.checkinIfNecessary("");
            return;

        } catch (Exception e) {

            debug.error("Exception serializing datastore definition[" + e + "]");

            throw new RationalTestException(Message.fmt("datastoredef.store_failure", ds.datastore, e.getClass().getName(), e.getMessage()));

        }  // End: try/catch

    }  // End: store


    /**
     * store
     */
    public void store() {

        // Writes this instance through the static store, with the same CM steps and failure rules.
        store(this);

    }  // End: store


    /**
     * With checkForResourceDir true a missing root gives null; otherwise the definition folder is
     * created before the File for the definition file is returned.
     */
    private static File getFile(String dsLocation, boolean checkForResourceDir) {

        File dsDir = new File(dsLocation);

        if (checkForResourceDir && !dsDir.exists())
            return null;

        File ddDir = new File(dsDir, DATASTORE_LOCATION);
        FileManager.ensurePath(ddDir);

        return new File(ddDir, DATASTORE_DEFINITION_FILE_NAME);

    }  // End: getFile


    /**
     * getValueClassObjects
     */
    private static IManageValueClass getValueClassObjects(String dsLocation)[] {

        DatastoreDefinitionValue ddv = new DatastoreDefinitionValue(dsLocation);

        IManageValueClass valueObject[] = { ddv };

        return valueObject;

    }  // End: getValueClassObjects


    /*
    ** Set methods
    */

    public String getProjectName() {
        return this.projectName;
    }

    /**
     * Setters change only memory; store must be called for the change to reach disk.
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectPath() {
        return this.projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public String getScriptSourceUID() {
        return this.scriptSourceUID;
    }

    public void setScriptSourceUID(String scriptSourceUID) {
        this.scriptSourceUID = scriptSourceUID;
    }

    public String getDefaultMapName() {
        return this.defaultMapName;
    }

    public void setDefaultMapName(String defaultMapName) {
        this.defaultMapName = defaultMapName;
    }

    /*
    ** Get (query) methods
    */

    public Enumeration getScripts() {

        // Each call starts a new walk of the scripts location and yields dotted script names.
        return new ScriptEnumerator(this.datastore);

    }  // End: getScripts

    /**
     * A private map is named after its script: the path becomes a dotted name and everything up to
     * the first dot is dropped, so "m/a/b.ext" gives "m.a.b" and then "a.b"; shared maps read the
     * cached ObjectMapScriptCache instead.
     */
    public Enumeration getScripts(String mapName) {

        if (isPrivateMap(mapName)) {

            String scriptToMap = pathToScriptName(mapName);

            int index = scriptToMap.indexOf('.');

            String script = scriptToMap.substring(index + 1);

            return new SimpleEnumerator(new String[] {script});

        } else {

            ObjectMapScriptCache omsc = getObjectMapScriptCache(mapName);

            int scriptCount = omsc.getScriptCount();

            // An empty list gives EmptyEnumeration without asking the cache for its own
            // enumeration.
            if (scriptCount == 0)
                return new EmptyEnumeration();

            return omsc.getScripts();

        }

    }  // End: getScripts

    public Enumeration getSharedMaps() {

        // Names come back relative to the datastore root and still start with the shared-map
        // location folder.
        return new SharedMapEnumerator(datastore);

    }  // End: getSharedMaps

    /**
     * Returns template paths relative to the datastore: a file t1 comes back as the location, a
     * separator and t1; a missing folder gives an empty enumeration because list returns null.
     */
    public Enumeration getTemplates() {

        String templateLocation = FileManager.getFileDataStoreLocation(9);
        String[] templateList = new File(this.datastore, templateLocation).list();

        int size = (templateList != null) ? templateList.length : 0;

        String[] fullNameList = new String[size];

        String prefix = templateLocation + File.separatorChar;

        for (int i=0; i<size; i++) {
            fullNameList[i] = prefix + templateList[i];
        }

        return new SimpleEnumerator(fullNameList);

    }  // End: getTemplates


    /*
    ** Add (put) methods
    */
    public void addMap(String mapName) {

        // Private maps are not tracked; for a shared map the list is loaded or created in memory
        // and then written out.
        if (isPrivateMap(mapName))
            return;

        ObjectMapScriptCache.store(getObjectMapScriptCache(mapName), datastore, mapName);

    }  // End: addMap

    /**
     * Deletes the persisted list for the map; no private-map check is made here.
     */
    public void removeMap(String mapName) {

        ObjectMapScriptCache.delete(datastore, mapName);

    }  // End: removeMap

    /**
     * A name already in the list is ignored, so the list is written only when it changes.
     */
    public void addScript(String scriptName, String mapName) {

        if (isPrivateMap(mapName))
            return;

        ObjectMapScriptCache omsc = getObjectMapScriptCache(mapName);

        if (!omsc.containsScript(scriptName)) {
            omsc.addScript(scriptName);
            ObjectMapScriptCache.store(omsc, this.datastore, mapName);
        }

    }  // End: addScript

    /**
     * The list is written back on every call, whether or not the script was in it.
     */
    public void removeScript(String scriptName, String mapName) {

        if (isPrivateMap(mapName))
            return;

        ObjectMapScriptCache omsc = getObjectMapScriptCache(mapName);
        omsc.removeScript(scriptName);

        ObjectMapScriptCache.store(omsc, this.datastore, mapName);

    }  // End: removeScript

    /**
     * Entry point for one script definition file: reads its map and writes the updated list at
     * once.
     */
    public void addScriptDefinition(File file) {

        addScript(file, true);

    }  // End: addScript

    /**
     * Reads at most 512 chars with one read call, which may return fewer, and pulls ScriptName and
     * Map (or SharedMap when Map is absent) from that text without an XML parser, so tags past
     * what was read are not found; any failure becomes RationalTestException naming the file.
     */
    private void addScript(File scdefFile, boolean writeOut) {

        ObjectMapScriptCache omsc;

        try {

            char[] sectionBuffer = new char[512];

            try (FileInputStream fis = new FileInputStream(scdefFile);
                 InputStreamReader isr = new InputStreamReader(fis, "UTF-8")) {
                isr.read(sectionBuffer, 0, sectionBuffer.length);
            }

            String section = new String(sectionBuffer);

            String scriptName = getValueFromCache(section, "ScriptName");
            String mapName = getValueFromCache(section, "Map");

            if (mapName == null)
                mapName = getValueFromCache(section, "SharedMap");

            // No map name, or a private map, leaves nothing to track.
            if (mapName == null || isPrivateMap(mapName)) // validate the mapName
                return;

            omsc = getObjectMapScriptCache(mapName);

            if (!omsc.containsScript(scriptName)) {
                omsc.addScript(scriptName);
                // refresh passes false here and stores each map once at the end.
                if (writeOut) {
                    ObjectMapScriptCache.store(omsc, this.datastore, mapName);
                }
            }

        } catch (Exception e) {

            throw new RationalTestException(Message.fmt("datastore.addscript.invalid_scriptdef", scdefFile));

        }  // End: try/catch

    }  // End: addScriptDef

    /**
     * Plain text search for tagName>...</tagName: in "<ScriptName>a.b</ScriptName>" the start
     * match is at 1, the value starts at 1+10+1=12 and ends at the "</ScriptName" match at 15,
     * giving "a.b"; a missing start or end tag gives null.
     */
    private String getValueFromCache(String scriptDef, String tagName) {

        int index = scriptDef.indexOf(tagName + '>');
        if (index >= 0) {
            int end_index = scriptDef.indexOf("</" + tagName);
            if (end_index >= 0) {
                return scriptDef.substring(index + tagName.length() + 1, end_index);
            }
        }

        return null;

    }  // End: getValueFromCache


    /*
    ** (non-javadoc)
    ** Utility method to determine if a given map name represents
    ** a private map
    */
    private static boolean isPrivateMap(String mapName) {

        // Only the suffix is checked: a name whose suffix maps to file type 5 is private, whether
        // or not such a file exists.
        int typeFromSuffix;

        typeFromSuffix = FileManager.getFileType(FileManager.getFileSuffix(mapName));
        return typeFromSuffix == 5;

    }  // End: isPrivateMap


    /*
    ** (non-javadoc)
    ** Utility method to convert the path foo/bar.xxx to the dotted
    ** name foo.bar
    */
    private static String pathToScriptName(String subPath) {

        // Both '/' and '\\' become dots, so "foo\bar.xxx" gives the same "foo.bar" as the
        // forward-slash form.
        String script = FileManager.stripFileSuffix(subPath);
        StringBuffer sb = new StringBuffer(script);
        int len = script.length();
        char slash;

        for (int i=0; i<len; i++) {
            slash = script.charAt(i);
            if (slash == '/' || slash == '\\') {
                sb.setCharAt(i, '.');
            }
        }

        return sb.toString();

    }  // End: pathToScriptName


    /*
    ** (non-javadoc)
    ** Utility class that enumerates the elements of an array
    */
    private class SimpleEnumerator implements Enumeration {

        /**
         * A null array counts as empty; calling nextElement past the end throws
         * ArrayIndexOutOfBoundsException.
         */
        private Object[] values = null;
        private int next = 0;

        public SimpleEnumerator(Object[] set) {
            this.values = set;
        }

        public boolean hasMoreElements() {
            return this.values != null && this.next < this.values.length;
        }

        public Object nextElement() {
            return this.values[this.next++];
        }

    }  // End: class SimpleEnumerator


    /*
    ** (non-javadoc)
    ** Utility class that allows the return of an Enumeration that
    ** returns *NO* elements
    */
    private class EmptyEnumeration implements Enumeration {

        public EmptyEnumeration() {
        }

        public boolean hasMoreElements() {
            return false;
        }

        /**
         * Returns null rather than throwing if called after hasMoreElements gave false.
         */
        public Object nextElement() {
            return null;
        }

    }  // End: class EmptyEnumeration


    /*
    ** (non-javadoc)
    ** Utility class that constructs a FileFilter that requires each
    ** file to have a given suffix.
    */
    private static class LocalFileFilter implements FileFilter {

        /**
         * Stored with a leading dot, so suffix "x" accepts "a.x" but not "a.yx".
         */
        private String fileType = null;
        private boolean includeDirectories = false;

        public LocalFileFilter(String fileTypeSuffix, boolean includeDirectories) {

            this.fileType = "." + fileTypeSuffix;

            this.includeDirectories = includeDirectories;

        }  // End: LocalFileFilter


        /**
         * Folders pass only when includeDirectories is set, which FileEnumerator needs to descend
         * into subfolders.
         */
        public boolean accept(File file) {

            return (includeDirectories && file.isDirectory()) ||
                file.getName().endsWith(fileType);

        }  // End: accept

    }  // End: class LocalFileFilter


    /*
    ** (non-javadoc)
    ** Specialized Enumerator the returns Files that match a specialized
    ** FileFilter implementation.
    */
    private static class FileEnumerator implements Enumeration {

        /**
         * Null means no filtering; only the location-based constructor sets it.
         */
        private FileFilter fileFilter = null;
        /**
         * Queue of pending files and folders; after setNext its head is always a plain file, or it
         * is empty.
         */
        private Vector cache = null;

        /**
         * Starts at the folder for locationType inside the datastore and keeps only files with
         * that location's suffix, while still entering subfolders.
         */
        public FileEnumerator(String dataStore, int locationType) {

            fileFilter = new LocalFileFilter(FileManager.getFileSuffix(locationType), true);

            cache = new Vector(64);

            File list = new File(dataStore, FileManager.getFileDataStoreLocation(locationType));

            cache.addElement(list);

            setNext();

        }  // End: FileEnumerator


        /**
         * Walks everything under list with no filter; if list is a plain file it is the only
         * element.
         */
        public FileEnumerator(File list) {

            cache = new Vector(64);

            cache.addElement(list);

            setNext();

        }  // End: FileEnumerator


        public boolean hasMoreElements() {

            return cache.size() != 0;

        }  // End: hasMoreElements


        /**
         * Takes the head, then expands the queue again so hasMoreElements stays accurate.
         */
        public Object nextElement() {

            File file = (File) cache.elementAt(0);

            cache.removeElementAt(0);

            setNext();

            return file;

        }  // End: nextElement

        // expands leading directories until a plain file is at the head of the cache
        private void setNext() {

            // Each leading folder is swapped for its children added at the tail, so items come out
            // level by level: for root holding f1 and sub/g1 the queue goes [root], [f1, sub],
            // yields f1, then [g1]; folders are never yielded, unreadable ones (listFiles null)
            // are dropped, and a path that does not exist is yielded as is.
            while (cache.size() != 0) {
            
                File file = (File) cache.elementAt(0);
    
                if (!file.isDirectory())
                    break;
    
                cache.removeElementAt(0);

                File children[] = (fileFilter != null) ? file.listFiles(fileFilter) : file.listFiles();

                if (children == null)
                    continue;

                int size = children.length;

                for (int i=0; i<size; i++)
                    cache.addElement(children[i]);
    
            }

        }  // End: setNext


    }  // End: class FileEnumerator


    /*
    ** (non-javadoc)
    ** Specialized Enumerator that returns the name of all files
    ** currently residing under the shared maps directory.
    */
    private static class SharedMapEnumerator implements Enumeration {

        private String datastore = null;
        private FileEnumerator innerEnum = null;
        private String datasoreRoot = null;
        private int datasoreRootLength = 0;

        /**
         * Paths are cut after the root and its separator, so with datastore "ds" the file
         * ds/loc/m.x gives "loc/m.x".
         */
        public SharedMapEnumerator(String datastore) {

            this.datastore = datastore;

            this.innerEnum = new FileEnumerator(datastore, 4);

            this.datasoreRootLength = datastore.length();

        }  // End: SharedMapEnumerator

        public boolean hasMoreElements() {

            return this.innerEnum.hasMoreElements();

        }

        public Object nextElement() {

            File nextFile = (File) this.innerEnum.nextElement();

            String mapPath = nextFile.getPath();

            mapPath = mapPath.substring(this.datasoreRootLength + 1);

            return mapPath;

        }

    }  // End: class SharedMapEnumerator


    /*
    ** (non-javadoc)
    ** Specialized Enumerator that returns the name of all files currently
    ** residing under the scripts directory.
    */
    private static class ScriptEnumerator implements Enumeration {

        private static final FtDebug debug = new FtDebug("def");

        private String datastore = null;
        private FileEnumerator innerEnum = null;
        private String datasoreRoot = null;
        private int datasoreRootLength = 0;

        /**
         * Location 3 is also DATASTORE_LOCATION, which holds the definition file; the suffix
         * filter decides which files there are listed.
         */
        public ScriptEnumerator(String datastore) {

            this.datastore = datastore;

            int locationType = 3;

            this.innerEnum = new FileEnumerator(datastore, locationType);

            // The cut point is the scripts folder itself, so with root ds/loc the file
            // ds/loc/a/b.x gives "a/b.x" and then the dotted name "a.b".
            this.datasoreRoot = (new File(datastore, FileManager.getFileDataStoreLocation(locationType))).getPath();
            this.datasoreRootLength = this.datasoreRoot.length();

        }  // End: ScriptEnumerator

        public boolean hasMoreElements() {

            return this.innerEnum.hasMoreElements();

        }

        public Object nextElement() {

            File nextFile = (File) this.innerEnum.nextElement();

            String scriptPath = nextFile.getPath();

            scriptPath = scriptPath.substring(this.datasoreRootLength + 1);

            return pathToScriptName(scriptPath);

        }

    }  // End: class ScriptEnumerator


    /**
     * Shows only the persisted project fields, not the location.
     */
    public String toString() {

        return ("DatastoreDefinition: projectName=" + this.projectName +
            ", projectPath=" + this.projectPath +
            ", scriptSourceUID=" + this.scriptSourceUID +
            ", defaultMapName=" + this.defaultMapName);

    }

    // Given a file, use an iterative backup procedure to try to locate its
    // datastore directory. Once located, return the datastore directory string
    // this file belongs to. Return null if no datastore can be found.
    public static String getDatastorePathForFile(File file) {

        // Starts at the folder itself or, for a file, its parent, and checks each ancestor in
        // turn: for /w/ds/a/b.x it tests /w/ds/a, then /w/ds, and so on up to the filesystem root,
        // returning the nearest folder holding a definition file.
        String path = file.getPath();

        if (!file.isDirectory()) {
            path = file.getParent();
        }

        while (path != null) {
             File def = new File(path + File.separatorChar + DATASTORE_LOCATION +
                File.separatorChar + DATASTORE_DEFINITION_FILE_NAME);
             if (def.exists()) {
                 return path;
             }
             path = (new File(path)).getParent();
        }

        return null;

    }  // End: getDatastorePathForFile


    /**
     * Removes one path through FileCM.remove(2); a CM failure is not thrown but appended to
     * ccError, with a fallback text when it has no message, and reported as false.
     */
    private boolean deleteFileFromFileSystem(File f, StringBuffer ccError, IActionMonitor am) {
        
        boolean gotReturn = true;
        
        try {
            String fullName = f.getPath();
            // delete the software object from the datastore
            new FileCM(fullName, am).remove(2);
            
        } catch (ClearCaseException ccExcp) {

            gotReturn = false;

            if (ccExcp.getMessage() == null) {
                ccError.append(Message.fmt("datastore.remove.unknown", f.getPath()));
            } else {
                ccError.append(ccExcp.getMessage());
            }
            ccError.append("\n");
        }
        return gotReturn;
    }
    
    /**
     * Removes depth first, children before their folder; bLeaveRoot true spares only the folder
     * passed in, while every nested folder is removed after its contents.
     */
    protected boolean deleteSubDirFromFileSystem(File f, boolean bLeaveRoot, StringBuffer ccError, IActionMonitor am) {

        boolean gotReturn = true;
        if (f.isDirectory()) {
            File[] listFiles = f.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                gotReturn &= deleteSubDirFromFileSystem(listFiles[i], false, ccError, am);
            }
            
            if (bLeaveRoot == false) {
                gotReturn &= deleteFileFromFileSystem(f, ccError, am);
            }
        }

        // We could have a non-directory passed in along with the
        // bLeaveRoot - or we could have it no longer exist.
        else if (bLeaveRoot == false) {
            gotReturn = deleteFileFromFileSystem(f, ccError, am);
        }

        return gotReturn;
    }
    
    /**
     * Asks the CM state for the definition file's path, whose folder getFile makes sure exists.
     */
    public boolean isUnderCM() {

        String scriptPath = getDatastoreDefinitionFileName();

        return ClearCase.getInstance().getState(scriptPath).isUnderCM();

    }

}
