/*
 * A second path-keyed ClearCaseState table next to StateCache. A miss is filled by asking
 * ClearCase.getState, which itself writes here, so both caches end up holding the same state
 * object. The two-argument getState uses the directory's state to settle a file's state without a
 * back-end query when it can.
 */
package com.bravoria.test.ft.cm;

import java.util.Hashtable;

/**
 *  wraps the state so we find the path
 * <p>
 * @see com.bravoria.test.ft.cm.ClearCaseState
 */
public class DisplayStateCache {
  private Hashtable m_checkedOutTable;

  /**
   * Entries are keyed by FileEx.getPath, so add, remove and every getState overload must normalize
   * the same way or they miss each other's entries.
   */
  public void add(String fileName, ClearCaseState newState) {
      FileEx m_file = new FileEx(fileName);
      m_checkedOutTable.put(m_file.getPath(), newState);
   }

   public void remove(String fileName) {
      FileEx m_file = new FileEx(fileName);
      m_checkedOutTable.remove(m_file.getPath());
   }

   /**
    * On a miss, query true fetches and caches the state, while query false returns null without
    * contacting ClearCase.
    */
   public ClearCaseState getState(String fileName, boolean query) {
      FileEx m_file = new FileEx(fileName);
      if (m_checkedOutTable.containsKey(m_file.getPath()) == true) {
         return (ClearCaseState)m_checkedOutTable.get(m_file.getPath());
      }
      if (query == true) {
         ClearCaseState state = ClearCase.getInstance().getState(fileName);
         add(fileName, state);
         return state;
      }
      return null;
   }
   /**
    * If the directory is not both under CM and in view, the file takes the directory's state, and
    * that state is cached under the file's name. Inside a CM view, an existing read-only file gets
    * a new ClearCaseState(ClearCaseState.STATE_UNDER_CM) and a missing file a new ClearCaseState(ClearCaseState.STATE_NOT_UNDER_CM), neither of them cached.
    * Only a writable file is queried and cached.
    */
   public ClearCaseState getState(String fileName, String dirName)  {
      FileEx m_file = new FileEx(fileName);
      if (m_checkedOutTable.containsKey(m_file.getPath()) == true) {
         return (ClearCaseState)m_checkedOutTable.get(m_file.getPath());
      }
      // Never null, because ClearCase.getState always returns a state object.
      ClearCaseState dirState = getState(dirName, true);
      if ((dirState.isUnderCM()== true) && (dirState.isInView()== true)) {
         m_file = new FileEx(fileName);
         if (m_file.exists() ) {
            if (!m_file.canWrite() ) {
               return new ClearCaseState(ClearCaseState.STATE_UNDER_CM);
            }
            else {
              ClearCaseState state = ClearCase.getInstance().getState(fileName);
              add(fileName, state);
              return state;
            }
           }
            else {
              return new ClearCaseState(ClearCaseState.STATE_NOT_UNDER_CM);
           }
      }
     add(fileName, dirState);
     return dirState;

   }

   public ClearCaseState getState(String fileName) {
      FileEx m_file = new FileEx(fileName);
      if (m_checkedOutTable.containsKey(m_file.getPath()) == true) {
        return (ClearCaseState)m_checkedOutTable.get(m_file.getPath());
      }
      ClearCaseState state = ClearCase.getInstance().getState(fileName);
      add(fileName, state);
      return state;

  }


   // There will be only one cache instance
   static DisplayStateCache m_displayStateCacheInstance = null;

   public static DisplayStateCache getInstance() {

      if (m_displayStateCacheInstance != null) {
         return m_displayStateCacheInstance;
      }
      m_displayStateCacheInstance = new DisplayStateCache();
      return m_displayStateCacheInstance;
   }

   // This method will reset the "one" instance of the
   // checked out table
   public static void resetDisplayStateCache() {
      m_displayStateCacheInstance = null;
   }
   protected DisplayStateCache() {
      m_checkedOutTable = new Hashtable();
   }

}
