/*
 * The datapools that a script definition names: ScriptDefinition.getDatapoolSet builds it from
 * the script's datapool name, and an empty set means the script uses no datapool.
 */
package com.bravoria.test.ft.datapool.impl;

import java.util.Vector;

public class DatapoolSet {

   // Datapool file names, relative to the datastore or absolute.
   private Vector datapoolNames = new Vector();

   /**
    * Adds a datapool name; null, empty and already held names are ignored.
    */
   public void addDatapool(String datapoolName) {
      if (datapoolName != null && datapoolName.trim().length() > 0
            && !datapoolNames.contains(datapoolName))
         datapoolNames.addElement(datapoolName);
   }

   public int getDatapoolSetCount() {
      return datapoolNames.size();
   }
}
