/*
 * Caches CM state and mastership per path in two tables that answer only while enabled; one shared
 * instance comes from getInstance and starts disabled. Paths are keyed by File.getPath, so
 * spellings that java.io.File normalizes, such as doubled separators, share one entry.
 */
package com.bravoria.test.ft.cm;

import java.io.File;
import java.util.Hashtable;

public class StateCache {

    private Hashtable m_stateTable;
    private Hashtable m_mastershipTable;
    private boolean m_bEnabled = false;

    static StateCache m_stateCacheInstance;

    public void enable() {
        m_bEnabled = true;
    }

    /**
     * Disabling also flushes, and adds are ignored while disabled, so re-enabling starts from
     * empty tables.
     */
    public void disable() {
        m_bEnabled = false;
        flush();
    }

    public void flush() {
        m_stateTable.clear();
        m_mastershipTable.clear();
    }

    //
    //  Mastership cache
    //
    public void add(String sPath, boolean bMaster) {
        if (m_bEnabled) {
            FileEx file = new FileEx(sPath);
            m_mastershipTable.put(file.getPath(), new Boolean(bMaster));
        }
    }

    public boolean isMastershipKnown(String sPath) {
        if (m_bEnabled) {
            FileEx file = new FileEx(sPath);
            if (m_mastershipTable.get(file.getPath()) == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Call isMastershipKnown first: with no entry the lookup gives null and booleanValue throws
     * NullPointerException.
     */
    public boolean getMastership(String sPath) {
        if (m_bEnabled) {
            FileEx file = new FileEx(sPath);
            Boolean bMaster = (Boolean) m_mastershipTable.get(file.getPath());
            return bMaster.booleanValue();
        } else {
            return false;
        }
    }

    //
    // CM state cache
    //
    public void add(String sPath, ClearCaseState state) {
        // Hashtable rejects null values, so a null state throws NullPointerException while the
        // cache is enabled.
        if (m_bEnabled) {
            File file = new File(sPath);
            m_stateTable.put(file.getPath(), state);
        }
    }

    /**
     * A null result covers both a path with no entry and a disabled cache.
     */
    public ClearCaseState getState(String sPath) {
        if (m_bEnabled) {
            File file = new File(sPath);
            return (ClearCaseState) m_stateTable.get(file.getPath());
        } else {
            return null;
        }
    }


    /**
     *  Returns the stateCache instance.
     *  @return StateCache  The unique instance.
     */
    public static StateCache getInstance() {

        if (m_stateCacheInstance != null) {
            return m_stateCacheInstance;
        }

        m_stateCacheInstance = new StateCache();
        return m_stateCacheInstance;
    }

    protected StateCache() {
        m_bEnabled = false;
        m_stateTable = new Hashtable();
        m_mastershipTable = new Hashtable();
    }

}
