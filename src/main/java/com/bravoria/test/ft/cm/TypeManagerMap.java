/*
 * Merges an object map by calling ObjectMap.merge with the datastore found from toFile, toFile's
 * datastore-relative path and the three input paths, then copies toFile to output.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.IOException;

public class TypeManagerMap implements ITypeManager {
  TypeManagerMap(){}
  public void merge(String fromFile, String toFile, String originalFile, String output) {

    FtDebug debug = new FtDebug("cm");

    String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(toFile));
    // The +1 skips the separator, e.g. datastore "D:\ds" and toFile "D:\ds\maps\a.x" give
    // "maps\a.x".
    int fileOffsetIndex = sDatastore.length() + 1;
    String sPath = toFile.substring(fileOffsetIndex, toFile.length());
    ObjectMap.merge(sDatastore, sPath, fromFile, toFile, originalFile, true);

    FileEx input = new FileEx(fromFile);
    input = new FileEx(toFile);
    try {
      input.copyTo(new File(output));
    }
    catch (IOException ex) {
      throw new RuntimeException("Unable to copy " + toFile + " to " + output, ex);
    }
  }
}
