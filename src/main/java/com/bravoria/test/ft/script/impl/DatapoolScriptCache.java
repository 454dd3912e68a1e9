/*
 * Keeps, for one datapool in one datastore, an in-memory list of script strings, and saves it to
 * or loads it from a UTF-8 cache file. The file sits under the datastore root in the cache folder,
 * named after the datapool. load and store share one format: each script is followed by a '\r', so
 * a script that contains '\r' comes back as two entries. delete, deleteAll and getCacheLocation
 * work on the same paths without a loaded instance. Read and write failures are logged and
 * rethrown as RationalTestException, naming the datapool and datastore.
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

public class DatapoolScriptCache {

	//Suppress warning: assigned in constructor
	@SuppressWarnings("unused")
    private 		     String     datastore = null;
	@SuppressWarnings("unused")
	private 		     String     dpName    = null;
	/**
	 * Holds the scripts in insertion order. Duplicates are allowed, and removeScript drops only
	 * the first match.
	 */
	private             Vector     scriptList = null;

	private static final FtDebug	debug				      	= new FtDebug("def");
	private static final String	DATAPOOL_CACHE_FILE_SUFFIX 	= ".rftsdp";
	/**
	 * Fixed once, at class load. It is later joined under each datastore directory, not used as an
	 * absolute path.
	 */
	private static final String	DATASTORE_LOCATION        	= FileManager.getFileDataStoreLocation( FileManager.LOCAL_DATAPOOL ) +
							   	                                  File.separatorChar +
							   	                                  ".DatapoolScriptCache";

	private DatapoolScriptCache( String datastore, String dpName ){
		this.datastore = datastore;
		this.dpName    = dpName;
		this.scriptList    = new Vector(1024);
	}

	/**
	 * Returns an empty cache when no file exists, so callers never get null.
	 */
	public static DatapoolScriptCache load( String datastore, String dpName ) {
		DatapoolScriptCache	result = new DatapoolScriptCache( datastore, dpName );
		File  file = getFile( datastore, dpName );
		if (  !file.exists() )
			return result;

		try{
			char[]           cache = new char[ 1024 * 4 ];
			FileInputStream  ifs   = new FileInputStream( file );
			try {
			InputStreamReader  iStreamReader = new InputStreamReader(ifs,  "UTF-8");
			
			int              next  = 0;
			int              readCount        = 0;
			
			// Scripts are separated by '\r'; a partial entry at the end of the buffer is carried over
			for ( boolean  done = false; !done; ) {
				
				// Reads into the buffer after any partial entry carried over from the previous
				// pass.
				readCount = iStreamReader.read( cache, next, cache.length - next );
				if ( readCount == -1 ) 
					break;
				// readCount now counts every valid character in the buffer, carried-over ones
				// included, not just those read in this call.
				readCount += next;
				
				int  first = 0;
				for ( int i = 0; i < readCount; i++ ) {
					
					// Each '\r' ends one script. first then moves past it, so an empty entry
					// between two '\r' becomes an empty string.
					if ( cache[ i ] == '\r'   ) {
						result.scriptList.addElement( new String( cache, first, i - first ) );
						first = i + 1;
					}
				}
				// Stops once the reader reports nothing ready. Any characters after the last '\r'
				// are then dropped, but store ends every entry with '\r', so its own files leave
				// none.
				if ( !iStreamReader.ready() )
					done = true;
				else {
					// Moves the unterminated tail to the front of the buffer. For example, if the
					// last '\r' is at 4000 in a full 4096 buffer, first is 4001, so 95 chars move
					// to 0..94 and the next read starts at 95.
					int    leftover = readCount - first;
					for ( int i = 0; i < leftover; i++ )
						cache[ i ] = cache[ first++ ] ;
					next = leftover;
				}
			}
			iStreamReader.close();
			}
			finally {
				ifs.close();
			}
		}
		catch( Exception ex ) {
			debug.stackTrace( "Error in DatapoolScriptCache.load", ex, 1 );
			final String	datastore_datapool_cache_load_failed = "Datastore script cache load failure: datapool[{0}]: datastore [{1}]: {2}";
			throw new RationalTestException( Message.fmtInternalError(datastore_datapool_cache_load_failed, dpName, datastore, ex) );
		}

		return result;
	}

	/**
	 * Rewrites the whole file from the cache's list. The datastore and datapool name given here
	 * pick the target, not the ones the cache was loaded with.
	 */
	public static void  store( DatapoolScriptCache cache, String datastore, String dpName ) {

		File	file = getFile( datastore, dpName );
		if ( !file.exists() )
			FileManager.ensurePath( file );

		try{
			// Deletes the old file first, so the new file holds only the current list.
			file.delete();
			FileOutputStream oFS = new FileOutputStream( file );
			try {
			// UTF-8 to match the reader in load
			OutputStreamWriter  oStreamWriter = new OutputStreamWriter( oFS, "UTF-8");
			
			Enumeration  enumeration = cache.scriptList.elements();
			while ( enumeration.hasMoreElements() ) {
				String	script = (String) enumeration.nextElement();
				oStreamWriter.write( script );
				oStreamWriter.write( '\r' );
			}
			oStreamWriter.flush();
			oStreamWriter.close();
			}
			finally {
				oFS.close();
			}
		}
		catch( Exception ex ) {
			debug.stackTrace( "Error in DatapoolScriptCache.store", ex, 1 );
			final String	datastore_datapool_cache_store_failed = "Datastore script cache store failure: datapool[{0}]: datastore [{1}]: {2}";
			throw new RationalTestException( Message.fmtInternalError(datastore_datapool_cache_store_failed, dpName, datastore, ex) );
		}
	}

	public static void  delete( String datastore, String dpName ) {
		File	file = getFile( datastore, dpName );
		if ( file.exists() )
			file.delete();
	}

	private static File  getFile( String datastore, String dpName ) {
		File	root = new File( datastore, DATASTORE_LOCATION );
		// The file name is the datapool name after FileManager.stripFileSuffix, with .rftsdp
		// appended.
		String	name = new StringBuffer(String.valueOf(FileManager.stripFileSuffix(dpName))).append(DATAPOOL_CACHE_FILE_SUFFIX).toString();
		return new File( root, name );
	}

	public static void  deleteAll( String datastore ) {
		File	root = new File( datastore, DATASTORE_LOCATION );
		if ( root.exists() )
			deleteContents( root );
	}

	/**
	 * Recursively deletes files, but every directory, the root included, is left in place.
	 */
	private static void  deleteContents( File dir ) {
		File[]	files  = dir.listFiles();
		int		length = ( files != null ) ? files.length : 0;
		for ( int i = 0; i < length; i++ ) {
			File  file = files[ i ];
			if ( files[ i ].isDirectory() )
				deleteContents( file );
			else
				file.delete();
		}
	}

	public static String  getCacheLocation( String datastore ) {
		File	cache = new File( datastore, DATASTORE_LOCATION );
		return cache.getPath();
	}

	public void  addScript( String script ) {
		scriptList.addElement( script );
	}

	public boolean  containsScript( String script ) {
		return ( scriptList.contains( script ) );
	}

	public void  removeScript( String script ) {
		scriptList.removeElement( script );
	}

	public Enumeration  getScripts() {
		return scriptList.elements();
	}

	public int  getScriptCount() {
		return scriptList.size();
	}
}
