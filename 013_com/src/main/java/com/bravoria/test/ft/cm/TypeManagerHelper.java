/*
 * Merges a helper file by regenerating it. From toFile it derives the path of the matching script
 * definition and loads that definition. ScriptHelper then generates the helper into the datastore,
 * and afterwards toFile is copied to output. fromFile and originalFile are not read.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.recorder.ScriptHelper;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

class TypeManagerHelper implements ITypeManager {
  public void merge (String fromFile, String toFile, String originalFile, String output) {
    FtDebug debug = new FtDebug("cm");
    try {

      Object datastorePath = DatastoreDefinition.getDatastorePathForFile(new File(toFile));
      String sDatastore = (datastorePath == null) ? null : (new StringBuffer()).append(datastorePath).append(File.separator).toString();
      String sScriptClassPath = null;
      if(sDatastore != null && toFile != null) {
        // With helper suffix S, toFile "ds\pkg\LoginS.java" gives the prefix "ds\pkg\Login", to
        // which "." and the script definition suffix are appended.
        int indEnd = toFile.lastIndexOf((new StringBuffer()).append(FileManager.getHelperClassNameSuffix()).append(".").toString());
          // When the helper suffix is not found, nothing is regenerated and toFile is copied to
          // output unchanged.
          if(indEnd != -1) {
          String sScriptClassPrefix = toFile.substring(0, indEnd);
          String sScriptClassFullPrefix = (new StringBuffer()).append(sScriptClassPrefix).append(".").toString();
          // 3: script definition suffix
          sScriptClassPath = (new StringBuffer()).append(sScriptClassFullPrefix).append(FileManager.getFileSuffix(3)).toString();

              ScriptDefinition merged = ScriptDefinition.load(new File(sScriptClassPath));

          ScriptHelper helper = new ScriptHelper(merged, sDatastore);
          try
          {
            helper.generateHelper();
          }
          catch(Exception e) {
            // ClearCaseException leaves merge without a throws clause, so it is unchecked and
            // reaches the catch in TypeManagerBase.merge, which logs it.
            String sException = (new StringBuffer()).append(Message.fmt("actionregenhelper.merge_helper_failed")).append(e.toString()).toString();
                  throw new ClearCaseException(sException);
          }
        }
      }
      // The copy runs after regeneration, so output gets toFile's contents as they stand then.
      FileEx inputFile = new FileEx(toFile);
      inputFile.copyTo(new File(output));
    } catch(IOException e) {
          throw new ClearCaseException(e.toString());
    }
  }
}
