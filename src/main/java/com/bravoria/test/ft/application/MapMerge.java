package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.util.FtDebug;

/**
 * This is a command to merge two object map files.
 *
 **/
public class MapMerge implements ICmdLineObject {
  private static final FtDebug debug = new FtDebug("map");

  String datastore = null;
  String mapName = null;
  String fromMap = null;
  String toMap = null;
  String originalMap = null;

  /**
   * Creates a merge command for the given maps.
   * @param datastore Working datastore directory
   * @param mapName The name of the map
   * @param fromMap The originating map
   * @param toMap The destination map
   * @param originalMap The previously stored map
   */
  public MapMerge(String datastore,
		  String mapName,
		  String fromMap,
		  String toMap,
		  String originalMap
		  )
  {
    this.datastore = datastore;
    this.mapName = mapName;
    this.fromMap = fromMap;
    this.toMap = toMap;
    this.originalMap = originalMap;
  }

  /**
   * Merges the <CODE>fromMap</CODE> and the <CODE>toMap</CODE>.
   */
  public void run() throws RationalTestException {
    if (FtDebug.DEBUG) {
      debug.debug("Map Merge[" + fromMap + " -> " + toMap + "]");
    }

    String name = mapName;
    if (name == null) {  // build it from other info
      if (toMap.startsWith(datastore) && toMap.length() > datastore.length()
	  && (toMap.charAt(datastore.length()) == '/' || toMap.charAt(datastore.length()) == '\\')) {
	name = toMap.substring(datastore.length() + 1);
      } else {
	name = toMap;
      }
    }
    ObjectMap.merge(
	datastore,
	name,
	fromMap,
	toMap,
	originalMap,
	true
    );
  }
}
