package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.util.FtDebug;

/**
* Command-line object that merges object map files.
*
* @see com.bravoria.test.ft.util.FtDebug#DEBUG
* @see com.bravoria.test.ft.application.ICmdLineObject
*/
public class MapCombine implements ICmdLineObject {

  private static final FtDebug debug = new FtDebug("map");

  String datastore = null;
  String targetMapName = null;
  String[] source = null;
  boolean updateScriptDefs = false;

  /**
  * Initializes a <code>MapCombine</code> object with the specified arguments.
  *
  * @param datastore Path (possibly relative) to the datastore
  * @param targetMapName object map that receives the object descriptions from the <code>source</code> maps
  * @param source list of source maps
  * @param updateScriptDefs passed on to the map combine operation
  */
  public MapCombine(String datastore, String targetMapName, String[] source, boolean updateScriptDefs) {
    // The source array is stored as passed, so changes the caller makes to it before run reach the
    // combine.
    this.datastore = datastore;
    this.targetMapName = targetMapName;
    this.source = source;
    this.updateScriptDefs = updateScriptDefs;
  }

  /**
  * This method implements the operation of the command.
  * @throws RationalTestException if any problems occur
  */
  public void run() throws RationalTestException {
    // The message and image() are built only when FtDebug.DEBUG is set.
    if (FtDebug.DEBUG) debug.debug("Map Combine[" + targetMapName + " -> " + image(source) + "]");
    ObjectMap.combineMaps(datastore, targetMapName, source, updateScriptDefs);
  }

  /**
   * Formats the list for the debug message. Null gives "[]", and {"a","b"} gives "[a,b]".
   */
  private String image(String[] items) {
    String result = "[";
    int len = (items != null) ? items.length : 0;
    for (int i = 0; i < len; i++) {
      if (i != 0) result += ",";
      result += items[i];
    }
    result += "]";
    return result;
  }


}
