/*
 * Keeps a list of script names for each object map in a datastore. The list lives in a UTF-8 file
 * under a cache directory, with each name ended by a carriage return. load reads that file into a
 * new instance, and an absent file gives an empty list. Callers change the list through addScript
 * and removeScript. store then rewrites the whole file from the list. delete removes one map's
 * file, and deleteAll clears the cache directory. Instances hold no open file; load and store each
 * open and close it themselves.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Cache of the script names that use an object map, stored in the datastore.
 */
public class ObjectMapScriptCache
{
	private static final FtDebug debug = new FtDebug("def");

	/**
	 * Set by the constructor, but store takes the datastore and map name as arguments and does not
	 * read these fields.
	 */
	private String  datastore      = null;
	private String  mapName        = null;

	/**
	 * Kept in insertion order, and it can hold duplicates because addScript does not check
	 * containsScript.
	 */
	private Vector scriptList   = null;

	private static final String OBJECT_MAP_CACHE_FILE_SUFFIX = ".rftsmap";
	/**
	 * Computed once when the class loads; the cache directory path is relative to each datastore
	 * passed in.
	 */
	private static final String DATASTORE_LOCATION           = FileManager.getFileDataStoreLocation(FileManager.LOCAL_OBJECT_MAP) + File.separatorChar + ".MapScriptCache";

	private ObjectMapScriptCache(String path, String mapName)
	{
		this.datastore = path;
		this.mapName   = mapName;
		this.scriptList = new Vector(1024);
	}

	/**
	 * Reads the cache file; script names are separated by '\r'.
	 */
	public static ObjectMapScriptCache load(String path, String mapName)
	{
		ObjectMapScriptCache result = new ObjectMapScriptCache(path, mapName);

		File file = getFile(path, mapName);
		if (file.exists())
		{
			FileInputStream ifs = null;
			try
			{
			    final int blockSize = 4096;

			    char[] cache = new char[blockSize];
			    ifs = new FileInputStream(file);
				InputStreamReader reader = new InputStreamReader(ifs, "UTF-8");

			    int readCount = 0;
			    int next = 0;

			    boolean done = false;
			    while (!done)
			    {
			        // Reads into the space after any partial name carried over from the previous
			        // block.
			        readCount = reader.read(cache, next, blockSize - next);
			        if (readCount == -1)
			        {
			            done = true;
			            break;
			        }
			        // readCount now counts the carried-over chars plus the new ones, so it is the
			        // length of valid data in cache.
			        readCount += next;

                    int first = 0;
			        for (int i=0; i<readCount; i++)
			        {
			            // Each carriage return ends a name; e.g. "ab\rcd\r" gives "ab", then "cd",
			            // and first moves to 3 and then to 6.
			            if (cache[i] == '\r')
			            {
	                        // Add this script name
			                result.scriptList.addElement(new String(cache, first, i - first));
			                first = i + 1;
			            }
			        }

			        // Shift the remaining chars to the start
			        if (reader.ready())
			        {
			            // Chars after the last carriage return are an unfinished name; e.g. with
			            // 10 valid chars and the last '\r' at index 6, first is 7 and 3 chars move
			            // to the front.
			            next = readCount - first;
                        for (int i=0; i<next; i++)
                            cache[i] = cache[first++];
                        // Text that is not followed by a carriage return when reading stops is
                        // never added.
                        continue;
			        }
			        else
                        done = true;
			    }
			}
			catch(Exception e)
			{
				debug.stackTrace("Error in ObjectMapScriptCache.store", e, 1);
				String datastore_map_cache_load_failed = "Datastore script cache load failure: map[{0}]: datastore [{1}]: {2}";
				// Any read or decoding failure becomes a RationalTestException that names the map
				// and the datastore.
				throw new RationalTestException(Message.fmtInternalError(datastore_map_cache_load_failed, mapName, path, e));
			}
			finally
			{
				if (ifs != null)
				{
					// A failure while closing is ignored, so it cannot hide the result or the
					// exception from the try.
					try { ifs.close(); } catch (IOException x) { }
				}
			}
		}
		return result;
	}

	/**
	 * Writes the cache file, each script name followed by '\r'.
	 */
	public static void store(ObjectMapScriptCache cache, String datastore, String mapName)
	{
		File file = getFile(datastore, mapName);
		if (!file.exists())
		{
			FileManager.ensurePath(file);
		}
		try
		{
		    // The old file is removed, and the stream below creates it anew with only the current
		    // list.
		    file.delete();
			FileOutputStream   oFS    = new FileOutputStream(file);
			try
			{
			OutputStreamWriter writer = new OutputStreamWriter(oFS, "UTF-8");

			Enumeration e  = cache.scriptList.elements();
			while (e.hasMoreElements())
			{
				String text  = (String)e.nextElement();
				writer.write(text);
				// A terminator follows every name, the last one included, which matches what load
				// splits on.
				writer.write('\r');
			}
            writer.flush();
			writer.close();
			}
			finally
			{
				// Runs even when writing fails before writer.close, so the file handle is released
				// either way.
				oFS.close();
			}
		}
		catch(Exception e)
		{
			debug.stackTrace("Error in ObjectMapScriptCache.store", e, 1);
			String datastore_map_cache_load_failed = "Datastore script cache load failure: map[{0}]: datastore [{1}]: {2}";
			throw new RationalTestException(Message.fmtInternalError(datastore_map_cache_load_failed, mapName, datastore, e));
		}
	}

	public static void delete(String path, String mapName)
	{
		File e = getFile(path, mapName);
		if (e.exists())
			e.delete();
	}

    private static File getFile(String path, String mapName)
	{
        File d = new File(path, DATASTORE_LOCATION);
        String n = FileManager.stripFileSuffix(mapName) + OBJECT_MAP_CACHE_FILE_SUFFIX;
        return new File(d, n);
    }

   /**
    * Remove all map script cache files from a datastore.
    */
   public static void deleteAll(String datastore)
	{
		// Only an existing directory is walked; a missing one needs no work.
		File d = new File(datastore,DATASTORE_LOCATION);
		if(d.exists())
		   deleteContents(d);
	}

	/**
	 * Delete the contents of a directory
	 *
	 * @param File the directory
	 *
	 */
	private static void deleteContents(File dir)
	{
		File[] x = dir.listFiles();
		// listFiles returns null for a path that is not a readable directory, and that case counts
		// as empty.
		int len = (x!=null) ? x.length:0;
		for(int i=0;i<len;i++)
		{
			File e = x[i];
			// Subdirectories are emptied recursively, but no directory is itself deleted, so the
			// tree of folders stays in place.
			if(x[i].isDirectory())
			{
				deleteContents(e);
			}
			else
			{
				e.delete();
			}
		}
	}

	// Returns the path of the cache directory in the datastore
	public static String getCacheLocation(String datastore){
		File cache = new java.io.File(datastore, DATASTORE_LOCATION);
		return cache.getPath();
	}

	public void addScript(String scriptName)
	{
		scriptList.addElement(scriptName);
	}

	public boolean containsScript(String scriptName)
	{
		// Uses equals, so the match is case-sensitive, unlike the name map's ordering.
		return scriptList.contains(scriptName);
	}

	public void removeScript(String scriptName)
	{
		// Removes only the first occurrence, so a name that was added twice remains once.
		scriptList.removeElement(scriptName);
	}

	public Enumeration getScripts()
	{
		return scriptList.elements();
	}

    public int getScriptCount()
    {
        return scriptList.size();
    }
}
