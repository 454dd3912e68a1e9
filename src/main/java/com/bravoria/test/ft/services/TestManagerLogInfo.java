package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Random;

/**
 * A utility class that allows managers running from within separate Java Virtual Machines to communicate
 * with each other. The utility shares logging information between the parent and spawned processes.
 *
 */

public class TestManagerLogInfo {

	/** Field name for build # */
	
	public static final String BUILD = "build";
	
	/** Field name for parent project Logging information */
	
	public static final String LOG_FOLDER = "folder";
	
	/** Field name for parent logged in state Logging information */
	
	public static final String LOGGED_INTO_PROJECT = "loggedin";
	
	/** Field name for datastore path for the parent project */
	
	public static final String PROJECT_DATASTORE_PATH = "projdatastorepath";
	
	
	private static final String SPY_MAP_NAME = "tm.loginfo"; //$NON-NLS-1$
	private static final int INIT_CAPACITY = 10;
	private int TRANSACTION_ID = 0;
	private static SpyMap map;

	/**
	 * Create the tm.loginfo shared memory segment
	 */
	public TestManagerLogInfo() {
		Random r = new Random( System.currentTimeMillis() );
		// The id is random and may be negative. finalize frees the segment by this id.
		TRANSACTION_ID = r.nextInt();
		// map is static. Each new instance replaces the segment that all the static methods use.
		map = new SpyMap( SPY_MAP_NAME, TRANSACTION_ID, INIT_CAPACITY);
		FtDebug debug = new FtDebug("testmanager.loginfo");
		debug.verbose("create spymap (name: " + SPY_MAP_NAME + ", transaction id: " + TRANSACTION_ID +")");
	}
	
	/**
	 * Write a key-value pair to the shared memory segment.
	 * 
	 * @param key string name of key
	 * @param value string value
	 * @return true on success, false on failure
	 */
	public static boolean write( String key, String value ) {
		// When no instance exists in this process, this attaches to an existing segment by name.
		if( map == null )
			map = (SpyMap)SpyMap.locate( SPY_MAP_NAME );
		if( map != null )
			return map.put( key, value );
		// When no segment exists, write reports true although nothing is stored.
		return true;
	}
	
	/**
	 * Read the value stored at the key
	 * 
	 * @param key string name of key
	 * @return content of the value
	 */
	public static String read( String key ) {
		if( map == null )
			map = (SpyMap)SpyMap.locate( SPY_MAP_NAME );
		// Returns null when no segment can be located.
		return map != null? (String)map.get( key ) : null;
	}

	/**
	 * Lock the shared memory segment, the caller should unlock it
	 * as soon as possible to avoid timeouts
	 */
	public static void lock() {
		if( map == null )
			map = (SpyMap)SpyMap.locate( SPY_MAP_NAME );
		// The lock goes through SpyMemory, not the map object, and is taken only when a segment
		// exists.
		if( map != null )
			SpyMemory.lock();
	}
	
	/**
	 * Unlock the shared memory segment. This should be called as soon
	 * as possible after a call to lock()
	 */
	public static boolean unlock() {
		if( map == null )
			map = (SpyMap)SpyMap.locate( SPY_MAP_NAME );
		// With no segment, lock() did nothing, so unlock reports true to match.
		return map != null? SpyMemory.unlock() : true;
	}
	
	/**
	 * Frees the shared memory segment of this transaction
	 */
	protected void finalize() throws Throwable {
		try {
			if( map != null ) {
				FtDebug debug = new FtDebug("testmanager.loginfo");
				debug.verbose("free spymap (name: " + SPY_MAP_NAME + ", transaction id: " + TRANSACTION_ID +")");
				// Frees by this instance's id. The static map field is not cleared.
				SpyMemory.free( TRANSACTION_ID );
			}
		} finally {
			// In finally so the superclass finalizer runs even if freeing throws.
			super.finalize();
		}
	}
}
