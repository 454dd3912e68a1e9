/*
 * Keeps one process-wide map from file names to ClearCaseState objects, reached through
 * getInstance. The cache starts disabled. While disabled, add stores nothing and getState returns
 * null, so a caller sees the same null whether the cache is off or the file was never cached.
 * Disabling also clears the map, so enabling again starts with no entries.
 */
package com.bravoria.test.ft.cm;

import java.util.Hashtable;

/**
 * The state cache maintains a cache of state information for files. 
 */
public class StateCache
{
    /**
     * Hashtable rejects null keys and values, so while the cache is enabled, add with a null name
     * or state throws NullPointerException.
     */
    private Hashtable m_stateTable;
    private boolean m_bEnabled = false;

    /**
     * Enables the cache.
     */
    public void enable()
    {
    	m_bEnabled = true;
    }
    
    /**
     * Disables and flushes the cache.
     */
    public void disable()
    {
    	m_bEnabled = false;
    	// Flushing on disable means states cached before a disable can never be returned after a
    	// later enable.
    	flush();
    }
      
    /**
     * Flushes the cache.
     */
    public void flush()
    {
        // Clears entries whether or not the cache is enabled.
        m_stateTable.clear();
    }

    /** 
     * Adds a file and its state to the cache.
     * @param fileName the fully qualified name of the file whose state is being cached
     * @param state the state of the file.
     */
    public void add(String fileName, ClearCaseState state)
    {
    	// Calls made while disabled are dropped rather than queued, so nothing added in that
    	// period appears after enable.
    	if (m_bEnabled)
    		m_stateTable.put(fileName, state);
    }
    
    /**
     * Obtains the state of a file from the cache and returns it.
     * @param fileName the fully qualified name of the file whose state is being returned.
     * @return the state of the file, or null if the state has not been cached
     */
    public ClearCaseState getState(String fileName)
    {
    	// The enabled check happens before the lookup, so entries are not consulted even if the
    	// table still held some.
    	if (m_bEnabled)
    		return (ClearCaseState)m_stateTable.get(fileName);
    	else
    		return null;
    }
    
    /** 
     * Saves a reference to one and only one static instance of this class.
     */
    static StateCache m_stateCacheInstance;
    /**
	 * Returns the active instance of the state cache.
	 * @return the active state cache.
	 */
    public static StateCache getInstance()
    {
    	// The instance is created lazily on the first call, and every later call returns that same
    	// object.
    	if( m_stateCacheInstance != null )
			return m_stateCacheInstance;
		m_stateCacheInstance = new StateCache();
		return m_stateCacheInstance;
    }
    /**
     * Construct a new State Cache.
     */
    protected StateCache()
    {
		// The constructor is protected, so outside code obtains the cache through getInstance or a
		// subclass.
		m_bEnabled = false;
    	m_stateTable = new Hashtable();
    }
}
