package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Loads the native library that is part of this product.
 */

public class LoadNative {
  /**
   * Set only after a library load succeeds (or through SetLoadedSys), so a failed load() can be
   * retried and a successful one makes later calls return at once.
   */
  private static boolean alreadyLoadedSys = false;
  private static FtDebug debug = new FtDebug("install");

  public static void SetLoadedSys(boolean bool) {
    alreadyLoadedSys = bool;
  }

  public static boolean GetLoadedSys() {
    return alreadyLoadedSys;
  }

  // method to load the /etc/profile.d/rft.sh into ht
  private static void setRFTVariables(Hashtable callerht) {
    BufferedReader br = null;
    try
    {
      // Lines without a space before an '=' are skipped.
      br = new BufferedReader(new InputStreamReader(new FileInputStream ("/etc/profile.d/rft.sh")));
      String strLine;
      while ((strLine = br.readLine()) != null)
      {
        int positionOfAssignment = strLine.indexOf('=');
        int positionOfSpace = strLine.indexOf(' ');
        if (positionOfSpace < 0 || positionOfAssignment < positionOfSpace)
          continue;
        // between the space and '=' is the name
        String name = strLine.substring(positionOfSpace,positionOfAssignment).trim();
        // after the '=' is the value
        String value = strLine.substring(positionOfAssignment+1).trim();
        // A quoted value loses its first and last characters, e.g. "\"a b\"" gives "a b".
        if (value.length() > 1 && value.charAt(0)=='"')
        {
          // extract the value in quotes, e.g. "xxx" -> xxx
          int lengthOfVal = value.length(); 
          value=value.substring(1,lengthOfVal-1);
        }
        // Keys are lowercased, so names differing only in case collapse and the last one wins.
        callerht.put(name.toLowerCase(),value);
      }
    } catch (Exception e) {
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (Exception e) {
        }
      }
    }
  }
  public static void setRFTEnvironment() {
  	/* On Windows nothing to do */
    if (OperatingSystem.isWindows()) return;

    try {
      Hashtable ht = new Hashtable();
      setRFTVariables(ht);
  	  Enumeration e = ht.keys();
      while (e.hasMoreElements()) {
        String name = (String)e.nextElement();
        String value = (String)ht.get(name);
  	    // Names are set in upper case whatever their case in the file; every failure is ignored.
  	    OperatingSystem.setenv (name.toUpperCase(), value);
      }
  	} catch (Exception ex) {
	}
  }
  /**
   * Loads the FT native system.
   */

  public static synchronized void load() {
    // The method is synchronized and checks the flag, so only one thread loads and later calls
    // return at once.
    if (alreadyLoadedSys) return;

    String error = "";

    // Tries rtxivsys.dll, then libftsys.so, then libftsys.jnilib, stopping at the first success;
    // each failure message is appended to error.
    try {
      debug.debug("Attempting to load rtxivsys.dll");
      load("rtxivsys","dll");
      alreadyLoadedSys = true;
    }
    catch (UnsatisfiedLinkError ex) {
      debug.debug(ex.getMessage());
      error = ex.getMessage();
    }
    if (!alreadyLoadedSys) {
      try {
        debug.debug("Attempting to load libftsys.so");
        load("libftsys","so");
        // The environment from rft.sh is applied only when the .so loads.
        setRFTEnvironment();
        alreadyLoadedSys = true;
      }
      catch (UnsatisfiedLinkError ex1) {
        debug.debug(ex1.getMessage());
        error = error + "\nAttempting to load libftsys.so:\n " + ex1.getMessage();
      }
    }
    if (!alreadyLoadedSys) {
      try {
        debug.debug("Attempting to load libftsys.jnilib");
        load("libftsys","jnilib");
        alreadyLoadedSys = true;
      }
      catch (UnsatisfiedLinkError ex1) {
        debug.debug(ex1.getMessage());
        error = error + "\nAttempting to load libftsys.jnilib:\n " + ex1.getMessage();
      }
    }

    if(!alreadyLoadedSys){
      // Carries the messages from all three attempts.
      throw new UnsatisfiedLinkError(error);
    }
  }

  /**
   * Purpose: Uses the java native library call to load a library from the install directory
   *
   * @param libname
   *          String library base name, without extension,
   *          i.e. libftsys.so -> libftsys. Passed from caller.
   * @param ext
   *          String library extension, i.e. libftsys.so -> so.
   *          Passed from caller.
   */
  public static void load(String libname, String ext) {
    String fullname = null;
    // In debug builds the library may be loaded from the path given by the
    // rational.test.ft.nativepath install option.
    if (FtDebug.DEBUG) {
      // Only these two names use the debug override; if that load fails, the install directory is
      // tried next.
      if (libname.equals("rtxivsys") || libname.equals("libftsys") ) {
        try {
          fullname = FtInstallOptions.getOption("rational.test.ft.nativepath");
          if (fullname != null) {
            System.load(
              fullname);
            return;
          }
        }
        catch (UnsatisfiedLinkError e) {
          debug.warning("LoadNative error calling System.load(" + fullname + "): " + e);
        }
      }
    }
    String installDir = FtInstallOptions.getInstallDir();
    if (installDir == null) {
      fullname = libname + "." + ext;
    }
    else {
      // e.g. installDir "/opt/ft" with "libftsys" and "so" gives "/opt/ft/libftsys.so" on a
      // platform whose separator is "/".
      fullname =
        installDir + System.getProperty("file.separator") + libname + "." + ext;
    }
    try {
      System.load(fullname);
      return;
    }
    catch (UnsatisfiedLinkError ex) {
      throw ex;
    }
  }

  /**
   * Purpose: Uses the java native library call to load the given dll
   *
   * @param fullname
   *          String full file name of the dll
   *
   */
  public static void load(String fullname) {
    try {
      debug.debug("LoadNative.load(" + fullname + ")");
      System.load(
        fullname);
    }
    catch (UnsatisfiedLinkError e) {
      debug.debug("LoadNative.load(" + fullname + ")" +  " : Exception occured : " + e);
      throw e;
    }
  }
}
