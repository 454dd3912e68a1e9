/*
 * Creates an object map file in a datastore from the command line, either empty or copied from
 * another map, then opens it in an editable display. run first normalises the requested name by
 * dropping a map suffix and a leading datastore path. It then resolves the target file through
 * ObjectMap.getFile, fills it, and optionally waits for the display to close. Any failure is
 * logged with its stack trace and rethrown as RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public class MapCreate implements ICmdLineObject
{
  private static final FtDebug debug = new FtDebug("map");
  String datastore = null;
  String mapFileName = null;
  String fromMap = null;
  boolean waitForClose = true;
  

  /**
   * MapCreate constructor
   * @param fromMap null is the default value for fromMap
   * @param waitForClose true is the default value for 
   *                     waitForClose
   */
  public MapCreate(String datastore,
                   String mapFileName,
                   String fromMap,
                   boolean waitForClose) {
        
    this.datastore = datastore;
    this.mapFileName = mapFileName;
    this.fromMap = fromMap;
    this.waitForClose = waitForClose;
  }

  /** 
   * Method declared on ICmdLineObject 
   */
  public void run() throws RationalTestException {
    
    // file types 4 and 5 are map files; 5 selects the alternate map location
    int suffixType = FileManager.getFileType(FileManager.getFileSuffix(mapFileName));
    // The suffix is stripped only for the two map types, but suffixType is kept and still chooses
    // the location in the getFile call below.
    if(suffixType == 4 || suffixType == 5) {
      mapFileName = FileManager.stripFileSuffix(mapFileName);
    }
    
    // A name given with the datastore path in front is made relative. For example, datastore
    // "C:/ds" and name "C:/ds/maps/m" become "/maps/m", then "maps/m" once the single leading
    // separator is dropped.
    if(mapFileName.startsWith(datastore)){
      mapFileName = mapFileName.substring(datastore.length());
      if (mapFileName.startsWith("\\") || mapFileName.startsWith("/")) {
        mapFileName = mapFileName.substring(1);
      }
    }
        
    try {
      File mapFile = ObjectMap.getFile(datastore,
                                       mapFileName,
                                       suffixType == 5);

      if (this.fromMap != null) {
          
        String origMap = this.fromMap;
        int origSuffixType = FileManager.getFileType(FileManager.getFileSuffix(this.fromMap));
        // A fromMap with no recognised suffix is treated as type 4.
        if (origSuffixType < 0) {
            origSuffixType = 4;
        }
        String locString = FileManager.getFileDataStoreLocation(origSuffixType);
        int locLen = (locString != null) ? locString.length() : 0;
        // A leading datastore location for the source type is removed only when a separator
        // follows it. With location L, a fromMap of "L/x" becomes "x", while "Lx" keeps its
        // prefix.
        if (locLen > 0 && origMap.startsWith(locString) &&
          (origMap.charAt(locLen) == '\\' || origMap.charAt(locLen) == '/') ) {
          origMap = origMap.substring(locLen + 1);
        }
                
        File origMapFile = ObjectMap.getFile(datastore,
                            origMap, origSuffixType == 5);

        // The copy writes into the target file; without fromMap, a new empty ObjectMap is stored
        // there instead.
        ObjectMap.copyMapFile(origMapFile, mapFile);
      } else {
        ObjectMap.store(new ObjectMap(), mapFile);
      }

      // The display is opened editable on the file's full path, with no project, map id or script.
      DisplayStatus statusTrack = 
                      Display.display(mapFile.getPath(), null, true, null, null);
      if (waitForClose)
        statusTrack.waitForDisplayToComplete();
      
    } catch (Exception ex) {
      debug.stackTrace("Error creating object map: ", ex, 0);

      // The exception's class name, passed through FileManager.getScriptName, and its message fill
      // the "application.mapcreate" text.
      throw new RationalTestException(
                      Message.fmt("application.mapcreate",
                                  FileManager.getScriptName(ex.getClass().getName()),
                                  ex.getMessage()));
    }
  }
}
