/*
 * Holds a datastore's location and definition for the file item details that share it. The
 * definition's isLatestVersion answer is fetched at most once per instance.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;

public class DatastoreState
{
   protected boolean m_bIsLatestVersion;
   /**
    * Stays true until the first isLatestVersion call; until then m_bIsLatestVersion has not been
    * filled in.
    */
   protected boolean m_bFirstIsLatestVersion = true;
   String m_sLocation;
   DatastoreDefinition m_dd;

   public DatastoreState(String sLocation, DatastoreDefinition dd)
   {
      m_sLocation = sLocation;
      m_dd = dd;
   }
   String getLocation()
   {
      return m_sLocation;
   }
   DatastoreDefinition getDatastoreDefinition()
   {
      return m_dd;
   }
   //---------------------------------------------------------------------
   //-- Accessor: IsLatestVersion (asked once, then cached) -------------
   boolean isLatestVersion()
   {
      if (m_bFirstIsLatestVersion) 
      {
         m_bFirstIsLatestVersion = false;
         // Later calls return this cached value without asking the definition again.
         m_bIsLatestVersion = m_dd.isLatestVersion();
      } 
      return m_bIsLatestVersion;
   }
}
