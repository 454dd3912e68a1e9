/*
 * Records, for one object map in one datastore, the names of the scripts that contain it, and
 * keeps that list in a file on disk. Instances come only from load, which reads the file if it
 * exists. Callers then change the list with addScript and removeScript and write it back with
 * store, which rewrites the whole file. The file sits in a cache folder under the datastore, is
 * named after the map with its suffix replaced by .rftsmap, and holds UTF-8 names, each ending in
 * a carriage return.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Cache of information about object maps, such as which scripts contain maps with this name. 
 */
public class ObjectMapScriptCache {
	
	private static final FtDebug debug = new FtDebug("def");
	
	private String datastore = null;
	private String mapName = null;
	
	/**
	 * A Vector, so the same name may be added more than once, and removeScript takes out only the
	 * first match.
	 */
	private Vector scriptList = null;	// list of scripts containing this map
	
	private static final String OBJECT_MAP_CACHE_FILE_SUFFIX = ".rftsmap";
	
	/**
	 * Relative to the datastore: getFile and deleteAll join it onto the datastore path.
	 */
	private static final String DATASTORE_LOCATION = 
		FileManager.getFileDataStoreLocation( 5 ) +
		File.separatorChar + ".MapScriptCache";
	
	private ObjectMapScriptCache(String datastore, String mapName) {
		this.datastore = datastore;
		this.mapName = mapName;
		scriptList = new Vector(1024);		 
	}
	
	public static ObjectMapScriptCache load(String datastore, String mapName) {
		
		ObjectMapScriptCache mapCache = new ObjectMapScriptCache(datastore, mapName);

		File mapCacheFile = getFile(datastore, mapName);
		if(mapCacheFile.exists()) {

			// Read one script name per CR-terminated line
			try {
				// Reads in chunks of up to 4096 chars. An unfinished name at the end of a chunk is
				// moved to the front of the buffer, and the next read appends after it.
				final int MAX_LINE_LENGTH = 4096;
				char[] buf = new char[MAX_LINE_LENGTH];

				FileInputStream fis = new FileInputStream(mapCacheFile);
				try {
				InputStreamReader ir = new InputStreamReader( fis, "UTF-8" );
				boolean done = false;
				char lastchar = 0;
				int bufix = 0;
				int startix = 0;
				int endix = 0;

				while( !done ) {

					int nread = ir.read(buf,bufix,MAX_LINE_LENGTH-bufix);
					if( nread == -1 ) {
						// No more data
						break;
					}
					// nread now counts every char in the buffer, including those carried over.
					nread += bufix;
					startix = 0;
					for(endix=0; endix<nread; ++endix)	{
						lastchar = buf[endix];
						// Example: a buffer holding "ab\rc" yields the name "ab" and leaves
						// startix at 3, and "c" is carried over if more input is ready.
						if( lastchar == '\r' ) {
							// Got the end of a line
							mapCache.scriptList.addElement(new String(buf, startix, endix-startix));
							startix = endix+1;
						}
					}

					// See if done
					if( !ir.ready() ) {
						done = true;
						break;
					}
					else {
						// Shift contents to the start of the buffer and continue
						int ix = nread-startix;
						for(int i=0; i<ix; ++i,++startix) {
							buf[i] = buf[startix];
						}
						bufix = ix;
					}
				}
				}
				finally {
					fis.close();
				}
			} 
			catch( Exception ex ) {
				debug.stackTrace("Error in ObjectMapScriptCache.store", ex, 1);
				throw new RationalTestException( Message.fmt("datastore.map_cache.store.failed", mapName, datastore, ex) );
			}			
		}
		
		return mapCache;
	}
	
	public static void store(ObjectMapScriptCache mapCache, String datastore, String mapName) {
				
		final File f = getFile(datastore, mapName);
		if( !f.exists() ) {
			FileManager.ensurePath(f);
		}

		FileOutputStream fos = null;
		OutputStreamWriter ow = null;

		try {
			// Deletes and recreates the file, so the list on disk is replaced rather than appended
			// to.
			f.delete();
			fos = new FileOutputStream(f);
			ow = new OutputStreamWriter(fos, "UTF-8");
			for(Enumeration e=mapCache.scriptList.elements(); e.hasMoreElements();) {
				ow.write((String)(e.nextElement()));
				// Each name ends with a carriage return, the terminator that load splits on.
				ow.write('\r');
			}
			ow.flush();
			ow.close();
		}
		catch( Exception ex ) {
			if (fos != null) try { fos.close(); } catch (Exception x) { }
			debug.stackTrace("Error in ObjectMapScriptCache.store", ex, 1);
			throw new RationalTestException( 
					Message.fmt("datastore.map_cache.store.failed", mapName, datastore, ex) );
		}		
	}
	
	public static void delete(String datastore, String mapName) {
		
		final File mapCacheFile = getFile(datastore, mapName);
		if( mapCacheFile.exists() ) {
			mapCacheFile.delete();
		}
	}
	
	/**
	 * FileManager strips the map name's suffix before .rftsmap is added.
	 */
	private static File getFile(String datastore, String mapName) {
		
		File folder = new File( datastore,DATASTORE_LOCATION );
		String mapcachefile = FileManager.stripFileSuffix(mapName)+OBJECT_MAP_CACHE_FILE_SUFFIX;
		File mapCacheFile = new File( folder, mapcachefile );
		return mapCacheFile;
	}	

	/**
	 * Clear the cache
	 */
	public static void deleteAll(String datastore) {

		File folder = new File( datastore,DATASTORE_LOCATION );
		if( folder.exists() ) {
			deleteContents( folder );
		}
	}
	
	/**
	 * Recurses into subfolders but deletes only files, so the folder tree itself remains; a null
	 * result from listFiles is treated as empty.
	 */
	private static void deleteContents(File folder) {

		File[] children = folder.listFiles();
		int n = (children != null ? children.length : 0 );
		for (int i = 0; i < n; i++) {
			File child = children[i];
			if (children[i].isDirectory()) {
				deleteContents(child);
			}
			else {
				child.delete();
			}
		}
	}

	public void addScript(String scriptName) {
		scriptList.addElement(scriptName);
	}
	
	public boolean containsScript(String scriptName) {
		return scriptList.contains(scriptName);
	}
	
	public void removeScript(String scriptName) {
		scriptList.removeElement(scriptName);
	}
	
	public Enumeration getScripts() { return scriptList.elements(); }
	
	public int getScriptCount() { return scriptList.size(); }
}
