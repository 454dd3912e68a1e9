package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps a per-map record of the ids the user removed or modified, in a file under the datastore's
 * cache directory. Each record is an action letter ('d' or 'm'), then the id, then '\r'.
 */
public class ObjectMapPersistentState
{
    private static final FtDebug debug = new FtDebug("map");

    private static final String OBJECT_MAP_STATE_FILE_SUFFIX = ".rftdmap";
    private static final String DATASTORE_LOCATION = new StringBuffer(String.valueOf(FileManager.getFileDataStoreLocation(FileManager.LOCAL_OBJECT_MAP))).append(File.separatorChar).append(".MapStateCache").toString();

    public static void load(File file, ObjectMap map)
    {
	// Walks up from the map file to the nearest valid datastore. If none is found, nothing is
	// loaded.
	File ds = file.getParentFile();

	// determine the datastore name

	while(ds != null && !DatastoreDefinition.isValidDatastore(ds.getPath()))
	    ds = ds.getParentFile();

	if(ds != null)
	{
	    String datastoreName = ds.getPath();
	    // The +1 skips the separator. For example, datastore "/ds" and file "/ds/sub/Map1.map"
	    // give "sub/Map1.map".
	    String scriptName    = file.getPath().substring(datastoreName.length() + 1);

	    if(FtDebug.DEBUG)
	    {
		debug.debug(new StringBuffer("OM: state: ").append(datastoreName).append(" : ").append(scriptName).toString());
	    }

	    load(datastoreName, scriptName, map);
	}
    }

    public static void load(String datastoreName, String mapName, ObjectMap map)
    {
	File file = getFile(datastoreName, mapName);

	if(file.exists())
	{
	    FileReader fr = null;
	    try
	    {
		boolean done = false;
		char[]  data = new char[4096];
		fr = new FileReader(file);
		int     start = 0;
		int     numRead = 0;

		while(!done)
		{
		    // read the state file into memory
		    numRead = fr.read(data, start, data.length - start);

		    if(numRead == -1)
		    {
			// nothing to process
			break;
		    }

		    // process the file line by line
		    numRead += start;
		    // numRead now includes the characters carried over from the previous batch.
		    start    = 0;

		    for(int i=0; i<numRead; i++)
		    {
			// skip characters until we get to a "\r"
			if(data[i] == '\r')
			{
			    // we've got a map object identifier
			    String mapObjectId = new String(data, start, i - start);

			    // process the map object id
			    if(mapObjectId.charAt(0) == 'd')
			    {
				// The first character is the action: 'd' means removed and any other letter means
				// modified. Records written by store are never empty.
				map.setUserRemoved(mapObjectId.substring(1));
			    }
			    else
			    {
				map.setUserModified(mapObjectId.substring(1));
			    }                        

			    // go to next line
			    start = i + 1;
			}
		    }

		    // read next batch of characters
		    if(fr.ready())
		    {
			// handle case where we haven't fully read the last line
			int numUnprocessed = numRead - start;
			// Moves the unfinished last record to the front of the buffer so the next read appends
			// to it.
			for(int i=0; i<numUnprocessed; i++)
			{
			    data[i] = data[start++];
			}
			start = numUnprocessed;
		    }
		    else
		    {
			// done reading the file
			done = true;
		    }
		}
	    }
	    catch(Exception e)
	    {
		debug.stackTrace("Error in ObjectMapScriptCache.store", e, 1);
		// Any read failure is rethrown as a RationalTestException naming the map and datastore.
		throw new RationalTestException(Message.fmtInternalError("Datastore script cache load failure: map[{0}]: datastore [{1}]: {2}", mapName, datastoreName, e));
	    }
	    finally
	    {
		if(fr != null)
		{
		    try { fr.close(); } catch(Exception ignored) { }
		}
	    }
	}
    }

    public static void store(ObjectMap map, File file)
    {
	File ds = file.getParentFile();

	// determine the datastore name
	while(ds != null && !DatastoreDefinition.isValidDatastore(ds.getPath()))
	{
	    ds = ds.getParentFile();
	}

	if(ds != null)
	{
	    String datastoreName = ds.getPath();
	    String scriptName    = file.getPath().substring(datastoreName.length() + 1);

	    if(FtDebug.DEBUG)
	    {
		debug.debug(new StringBuffer("OM: state: ").append(datastoreName).append(" : ").append(scriptName).toString());
	    }

	    store(map, datastoreName, scriptName);
	}
    }

    /**
     * State is kept only for datastores under CM. Otherwise, any existing file is left untouched.
     */
    public static void store(ObjectMap map, String datastoreName, String mapName)
    {
	// if we are not under CM then just return
	if(!DatastoreDefinition.get(datastoreName).isUnderCM()) 
	{
	    return; 
	}
        
	File file = getFile(datastoreName, mapName);

	if(!file.exists())
	{
	    FileManager.ensurePath(file);
	}

	FileWriter fw = null;
	try
	{
	    // Deleted first, so that when no ids are recorded, no stale file remains.
	    file.delete();

	    Hashtable removedIds  = map.getUserRemovedIds();
	    Hashtable modifiedIds = map.getUserModifiedIds();

	    if (removedIds == null && modifiedIds == null) { 
		return; 
	    }

	    // write one record per recorded user action
	    fw = new FileWriter(file);
	    Enumeration e = null;
	    String key    = null;

	    if (removedIds != null) {
		e = removedIds.keys();
		if (e != null) {
		    while (e.hasMoreElements()) {
			key = (String) e.nextElement();

			fw.write("d");          // what was done to the test object
			fw.write(key);          // map id associated with test object
			fw.write('\r');         // carriage return (record separator)
		    }
		}
	    }

	    if (modifiedIds != null) {
		e = modifiedIds.keys();
		while (e.hasMoreElements()) {
		    key = (String) e.nextElement();
		    // An id that is both removed and modified is written once, as 'd'.
		    if (removedIds == null || removedIds.get(key) == null) {
			fw.write("m");          // what was done to the test object
			fw.write(key) ;         // map id associated with test object
			fw.write('\r');         // carriage return (record separator)
		    }
		}
	    }
	    // store the user map state data
	    fw.flush();
	    fw.close();
	}
	catch(Exception e)
	{
	    debug.stackTrace("Error in ObjectMapScriptCache.store", e, 1);
	    throw new RationalTestException(Message.fmtInternalError("Datastore object map state store failure: map[{0}]: datastore [{1}]: {2}", mapName, datastoreName, e));
	}
	finally
	{
	    if(fw != null)
	    {
		try { fw.close(); } catch(Exception ignored) { }
	    }
	}
    }

    public static void delete(String datastoreName, String mapName)
    {
	File file = getFile(datastoreName, mapName);

	if(file.exists()) 
	{
	    file.delete();
	}
    }

    private static File getFile(String datastoreName, String mapName)
    {
	File ds   = new File(datastoreName, DATASTORE_LOCATION); 
	// The state file name is the map name after FileManager.stripFileSuffix, with ".rftdmap"
	// appended.
	String sf = new StringBuffer(String.valueOf(FileManager.stripFileSuffix(mapName))).append(OBJECT_MAP_STATE_FILE_SUFFIX).toString();
	File file = new File(ds, sf);

	return file;
    }

    public static void deleteAll(String datastoreName)
    {
	File dir = new File(datastoreName, DATASTORE_LOCATION);

	if(dir.exists())
	{
	    deleteContents(dir);
	}
    }

    /**
     * Deletes files recursively, but leaves the directories themselves in place.
     */
    private static void deleteContents(File dir)
    {
	File[] contents = dir.listFiles();
	int    numFiles = contents != null ? contents.length : 0;

	for(int i=0; i<numFiles; i++)
	{
	    File f = contents[i];

	    if(contents[i].isDirectory())
	    {
		deleteContents(f);
	    }
	    else
	    {
		// delete the file 
		f.delete();
	    }
	}
    }
}
