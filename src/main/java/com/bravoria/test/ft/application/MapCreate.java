package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * Creates an object map file, optionally as a copy of an existing map, and
 * displays it using the configured editor.
 **/

public class MapCreate implements ICmdLineObject
{
  private static final FtDebug debug = new FtDebug("map");

  String datastore = null;
  String mapFileName = null;
  String fromMap = null;
  boolean waitForClose = true;
  boolean doDisplay = true;

  /**
   * Creates an object map, optionally from an existing map.
   * @param datastore Working datastore directory
   * @param mapFileName The name of the map file
   * @param fromMap The name of an existing map file, or null
   * @param waitForClose True to wait for close
   */
  public MapCreate(String datastore,
		   String mapFileName,
		   String fromMap,
		   boolean waitForClose
		   )
  {
    this.datastore = datastore;
    this.mapFileName = mapFileName;
    this.fromMap = fromMap;
    this.waitForClose = waitForClose;
  }

  /**
   * Creates an object map, optionally from an existing map.
   * @param datastore Working datastore directory
   * @param mapFileName The name of the map file
   * @param fromMap The name of an existing map file, or null
   * @param waitForClose Wait for close
   * @param doDisplay True to display the map after creating it
   */
  public MapCreate(String datastore,
		   String mapFileName,
		   String fromMap,
		   boolean waitForClose,
		   boolean doDisplay
		   )
  {
    this.datastore = datastore;
    this.mapFileName = mapFileName;
    this.fromMap = fromMap;
    this.waitForClose = waitForClose;
    this.doDisplay = doDisplay;
  }

  /**
   * Creates the map file and displays it using the configured editor.
   */
  public void run() throws RationalTestException {
    int type = FileManager.getFileType(FileManager.getFileSuffix(mapFileName));
    if (type == FileManager.OBJECT_MAP || type == FileManager.LOCAL_OBJECT_MAP) {
      // Strip the suffix
      mapFileName = FileManager.stripFileSuffix(mapFileName);
    }
    // Make the name relative to the datastore
    if (mapFileName.startsWith(datastore) && mapFileName.length() > datastore.length()) {
      char last = datastore.length() > 0 ? datastore.charAt(datastore.length() - 1) : ' ';
      char next = mapFileName.charAt(datastore.length());
      if (last == '\\' || last == '/') {
	mapFileName = mapFileName.substring(datastore.length());
      } else if (next == '\\' || next == '/') {
	mapFileName = mapFileName.substring(datastore.length() + 1);
      }
    }
    try {
      File file = ObjectMap.getFile(
	  datastore,
	  mapFileName,
	  (type == FileManager.LOCAL_OBJECT_MAP));

      if (FtDebug.DEBUG) {
	debug.debug("Create Object Map[" + file.getPath() + "]");
      }

      if (fromMap != null) {
	String name = fromMap;
	type = FileManager.getFileType(FileManager.getFileSuffix(fromMap));
	if (type < 0) {
	  type = FileManager.OBJECT_MAP;
	}
	String loc = FileManager.getFileDataStoreLocation(type);
	int length = (loc != null) ? loc.length() : 0;
	if (length > 0 && name.startsWith(loc) &&
	    (name.charAt(length) == '\\' || name.charAt(length) == '/')) {
	  name = name.substring(length + 1);
	}

	ObjectMap.copyMapFile(
	    ObjectMap.getFile(
		datastore,
		name,
		(type == FileManager.LOCAL_OBJECT_MAP)
	    ),
	    file
	);
      } else {
	// new empty map
	ObjectMap map = new ObjectMap();
	ObjectMap.store(map, file);
      }

      if (doDisplay) {
	DisplayStatus status = Display.display(file.getPath(),
	    null, true, null, null);
	if (waitForClose) {
	  status.waitForDisplayToComplete();
	}
      }
    } catch (Exception exc) {
      debug.stackTrace("Error creating object map: ", exc, 0);
      String msg = Message.fmt(
	  "application.mapcreateerror",
	  FileManager.getScriptName(exc.getClass().getName()),
	  exc.getMessage()
      );
      throw new RationalTestException(msg);
    }
  }
}
