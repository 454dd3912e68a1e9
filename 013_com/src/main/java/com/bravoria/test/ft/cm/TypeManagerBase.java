/*
 * Merges one datastore file by choosing a type-specific merger from its suffix. main or run builds
 * an instance holding the from, to, original and output paths. setup then bootstraps and creates a
 * test context client for the output file's datastore. invokeMerge calls the static merge through
 * reflection on a class loaded with the merge classpath. merge dispatches to the script
 * definition, object map, helper or verification point merger and writes any failure to a .log
 * file next to toFile through TypeManagerLog instead of throwing.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.bootstrap.Bootstrap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * TypeManagerBase
 *     Merges a datastore file by dispatching on its type.
 */
public class TypeManagerBase {

  String m_sFrom;
  String m_sTo;
  String m_sOriginal, m_sOut;
  static FtDebug debug = new FtDebug("cm");
  static Class stringClass;

  /**
   * Expects exactly four arguments in the order from, to, original, output; fewer throw
   * ArrayIndexOutOfBoundsException, and run's result is discarded.
   */
  public static void main(String[] args) {
    run (args[0], args[1], args[2], args[3]);
  }

  TypeManagerBase (String fromFile,
                   String toFile,
                   String originalFile,
                   String output
                   ) {
    m_sFrom = fromFile;
    m_sTo = toFile;
    m_sOriginal = originalFile;
    m_sOut = output;
  }

  /**
   * setup and invokeMerge each catch their own Throwable, so false comes only from a failure
   * outside them; merge failures are reported through the .log file instead of this result.
   */
  public static boolean run(String fromFile,
                            String toFile,
                            String originalFile,
                            String output
      ) {
    FtDebug debug = new FtDebug("cm");
    try {

      TypeManagerBase oMain = new TypeManagerBase (fromFile, toFile, originalFile, output);

      // setup runs first because it creates the TestContextClient for the datastore before
      // invokeMerge asks TestContext for the running context.
      oMain.setup();
      // Loading this class by name through the merge classpath loader makes merge run against the
      // classes that loader sees.
      oMain.invokeMerge("com.bravoria.test.ft.cm.TypeManagerBase", "merge");
      return true; // success - got this far without error
    }
    catch (Throwable e) {
      return false; // failed
    }
  }

  void setup () {
    FtDebug debug = new FtDebug("cm");
    try {
      if (FtDebug.DEBUG) {
        debug.error ("In TypeManagerMerge new");
        debug.error (m_sFrom);
        debug.error (m_sTo);
        debug.error (m_sOriginal);
        debug.error (m_sOut);

      }

      // The datastore is found from the output file, not from m_sTo; the relative path cuts off
      // the datastore plus one separator, e.g. "D:\ds" and "D:\ds\s\A.x" give "s\A.x", and is only
      // written to the debug log.
      String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(m_sOut));
      String sDatastoreRelativePath = m_sTo.substring(sDatastore.length() + 1, m_sTo.length());

      if (FtDebug.DEBUG) {
        debug.error (sDatastore);
        debug.error (sDatastoreRelativePath);
      }

      // Bootstrap comes before the context client is created for the datastore.
      Bootstrap.getBootstrap();
      TestContextClient.create(sDatastore);
    }
    catch (Throwable e) {
      // Failures are logged only when debugging and then swallowed, so invokeMerge still runs.
      if (FtDebug.DEBUG) debug.error("Failed to setup: "+e);
    }
  }

  void invokeMerge(String method_class, String method_name) {
    try {
      // All four parameter types are java.lang.String, resolved once and cached in stringClass,
      // matching merge(String, String, String, String).
      FtReflection.invokeStaticMethodExt(method_name, TestContext.getRunningTestContext().setMergeClasspath().loadClass(method_class),
                                         new Object[] {m_sFrom, m_sTo, m_sOriginal, m_sOut},
                                         new Class[] {  ( (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)),
                                         ( (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)),
                                         ( (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)),
                                         ( (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
      }
                                         );
    }
    catch (Throwable e) {
      if (FtDebug.DEBUG) debug.error("merge failed" +e.toString());
      TypeManagerLog log = new TypeManagerLog(m_sTo);
      log.log(e.toString());
    }
  }


  public static void merge(String fromFile,
                    String toFile,
                    String originalFile,
                    String output
      ) {
    FtDebug debug = new FtDebug("cm");

    try {

      // The suffix is the text after the last dot, e.g. "a\b.xyz" gives "xyz"; with no dot,
      // indStart is -1, the suffix becomes the whole name and the check below rejects it.
      int indStart = toFile.lastIndexOf(".");
      String sSuffix = toFile.substring(indStart+1, toFile.length());
      String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(output));

      if(indStart == -1)
        throw new ClearCaseException(Message.fmt("typemanagerbase.internal_datastore", System.getProperty("file.separator")));

      // 3: script definition
      if(sSuffix.equals(FileManager.getFileSuffix(3))) {
        TypeManagerScriptDefinition teScript = new TypeManagerScriptDefinition();
        teScript.merge(fromFile, toFile, originalFile, output);
      }
      // 4, 5: object maps
      else if(sSuffix.equals(FileManager.getFileSuffix(4)) || sSuffix.equals(FileManager.getFileSuffix(5))) {
        TypeManagerMap teMap = new TypeManagerMap();
        teMap.merge(fromFile, toFile, originalFile, output);
      }
      else if(FileManager.isHelper(sDatastore, toFile)) {
        TypeManagerHelper teRegen = new TypeManagerHelper();
        teRegen.merge(fromFile, toFile, originalFile, output);
      }
      // 6, 22, 21: verification points
      else if(sSuffix.equals(FileManager.getFileSuffix(6))
              || sSuffix.equals(FileManager.getFileSuffix(22))
              || sSuffix.equals(FileManager.getFileSuffix(21))) {
        TypeManagerVP teVP = new TypeManagerVP();
        teVP.merge(fromFile, toFile, originalFile, output);
      }
      else
        throw new ClearCaseException(Message.fmt("typemanagerbase.internal", toFile));

    }
    catch (Exception e) {

      // Only Exception is caught, so Errors still propagate; the text is appended to toFile plus
      // ".log", and an empty exception text is replaced by a generic formatted message.
      if (FtDebug.DEBUG) debug.error("logging error"+e.toString());

      TypeManagerLog log = new TypeManagerLog(toFile);
      if(e == null || e.toString().length() == 0) {
        log.log(Message.fmt("typemanagerbase.generic"));
      }
      else log.log(e.toString());

    }
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
   * inline in invokeMerge's array initializer.
   */
  static Class classForName(String id) {
    try {
      return Class.forName(id);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
