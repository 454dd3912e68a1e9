/*
 * Merges the object map fromMap into toMap against originalMap for a datastore from the command
 * line. The result is written under mapName or, when that is null, under a name derived from
 * toMap. Any failure becomes a RationalTestException naming both maps.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class MapMerge implements ICmdLineObject {
  private static final FtDebug debug = new FtDebug("map");
  String datastore = null;
  String mapName = null;
  String fromMap = null;
  String toMap = null;
  String originalMap = null;

  public MapMerge(String datastore, String mapName, String fromMap, String toMap, String originalMap) {
    this.datastore = datastore;
    this.mapName = mapName;
    this.fromMap = fromMap;
    this.toMap = toMap;
    this.originalMap = originalMap;
  }
  
  public void run() throws RationalTestException {
    try {
      String outMap = mapName;
      if(outMap == null) {
          if(toMap.startsWith(datastore) && toMap.length() > datastore.length()
              && (toMap.charAt(datastore.length()) == '/' || toMap.charAt(datastore.length()) == '\\')) {
            // Removes the datastore prefix and the one separator after it, so datastore "C:/ds"
            // and toMap "C:/ds/maps/m" give "maps/m"; a toMap outside the datastore is used as
            // given.
            outMap = toMap.substring(datastore.length() + 1);
          } else {
            outMap = toMap;
          }
      }
      ObjectMap.merge(datastore, outMap, fromMap, toMap, originalMap, true);
    } catch(Exception ex) {
      // The original exception's message is appended after both map names; its type is not kept.
      throw new RationalTestException(Message.fmt("application.mapmerge", fromMap, toMap, ex.getMessage()));
    }
  }
}
