package com.bravoria.test.ft.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Utility methods for use in main code that needs access to FT data.
 */
public class FtInternalUtils {
  private static final String WINDOWS = "Windows";
  private static final String OS_NAME = "os.name";
  private static final String USER_HOME = "user.home";
  private static final String USERPROFILE = "USERPROFILE";
  private static final String EMPTY = "";
  // Resource name of the properties file holding the FT tokens:
  private static final String TOKEN_PROPERTIES = "token_ft.properties";
  /**
   * Must stay above the FT_* constants: static initializers run in source order, so their
   * getProperty calls fill this field first. An "= null" initializer placed after them would wipe
   * what they loaded.
   */
  private static Properties properties = null;
  private static Properties localEnvironments = null;
  // The following are read from the token properties file.
  public final static String FT_INSTALL_ENV = getProperty("FT_INSTALL_ENV");
  public final static String FT_ECLIPSE_ENV = getProperty("FT_ECLIPSE_ENV");
  public final static String FT_VENDOR = getProperty("FT_VENDOR");
  public final static String FT_PROD_ACRONYM = getProperty("FT_PROD_ACRONYM");
  public final static String FT_WSLOCATION = getProperty("FT_WSLOCATION");
  
  static Class ftInternalUtilsClass;
  
  private static void loadPropertiesFile() {
    InputStream inputStream = null;
    try {      
      if (ftInternalUtilsClass == null) {
        try {
          ftInternalUtilsClass = Class.forName ("com.bravoria.test.ft.util.FtInternalUtils");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError( cnfe.getMessage() );
        }
      }
      // A relative resource name resolves against this class's package, so the token file has to
      // sit beside the class on the classpath.
      inputStream = ftInternalUtilsClass.getResourceAsStream ( TOKEN_PROPERTIES );
      if (inputStream != null) {
        properties = new Properties();
        properties.load(inputStream);
      }
    } catch (Exception e) {
    } finally {
      try {
        inputStream.close();
      } catch (Exception e2) {
      }
    }
  }
  
  private static String getProperty(String key) {
    if (properties == null) {
      loadPropertiesFile();
    }
    return properties.getProperty(key).trim();
  }
  
  public static String getenv (String key) {
    // A null or blank key returns null without consulting any environment.
    if ((key == null) || (key.trim().equals( EMPTY ))) return null;
    String result = null;
    try {
      result = System.getenv( key );
    } catch (Exception e) {
    }
    // A blank value from the process environment counts as unset and falls back to the snapshot
    // taken from a child shell.
    if ((result == null) || (result.trim().equals( EMPTY ))) {
      result = getLocalEnv( key );
    }
    if (result == null) return null;
    result = result.trim();
    // The result is trimmed. An empty value or one rejected by verifyEnvVar yields null, e.g. "rm
    // x" returns null.
    if (result.equals( EMPTY ) || !verifyEnvVar( result )) return null;
    return result;
  }
  
  private static String getLocalEnv (String key) {
    String result = null;
    if (localEnvironments == null) {
      setEnvironmentVariables();
    }
    if (localEnvironments != null) {
      // Snapshot keys are stored lower-cased, so this fallback lookup ignores case.
      result = localEnvironments.getProperty( key.toLowerCase() );
    }
    return result;
  }
  
  // Rejects values containing wildcards or starting with a delete command.
  private static boolean verifyEnvVar (String envVar) {
    boolean valid = true;
    envVar = envVar.toLowerCase();
    // The test runs on the lower-cased value, so "DEL x" is rejected too. "del" with no trailing
    // space passes.
    if ((envVar.contains("*")) || envVar.contains("?") || envVar.startsWith("del ") || envVar.startsWith("rm ")) {
      valid = false;
    }
    return valid;
  }

  /**
   * Returns true if the hosting platform looks like Windows, and false
   * otherwise.  This means you should assume that the platform is not Windows
   * if uncertain.
   * 
   * @return boolean
   */
  public static boolean isWindows() {
    try {
      // A missing os.name makes indexOf throw, and that is reported as not Windows. The match is
      // case-sensitive.
      String os = System.getProperty(OS_NAME);
      if (os.indexOf(WINDOWS) < 0) {
        return false;
      } else {
        return true;
      }
    } catch (Exception e) {
      return false;
    }
  }
  
  private static void setEnvironmentVariables () {
    if (localEnvironments == null) {
      // Assigned before the command runs, so a failed command leaves an empty table and later
      // lookups never retry.
      localEnvironments = new Properties();
      BufferedReader reader = null;
      try {
        String command = null;
        if (isWindows()) {
          command = "cmd.exe /C set";
        }
        else {
          command = "printenv";
        }
        Process process = Runtime.getRuntime().exec(command);
        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = reader.readLine();
        while (line != null) {
          int separator = line.indexOf( '=' );
          // Lines without '=' or starting with '=' are skipped. Later '=' stay in the value:
          // "A=b=c" gives key "a", value "b=c".
          if (separator > 0) {
            String key = line.substring( 0, separator ).trim().toLowerCase();
            String val = line.substring( separator+1 ).trim();
            localEnvironments.put( key, val );
          }
          line = reader.readLine();
        }
        if (!isWindows()) {
          // Read after printenv, so entries from rft.sh overwrite same-named variables.
          setUnixFTVariables();
        }
      } catch (Exception e) {
      } finally {
        try {
          reader.close();
        } catch (Exception e) {
        }
      }
    }
  }


  // Reads the variables assigned in /etc/profile.d/rft.sh into localEnvironments.
  private static void setUnixFTVariables ()  {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/profile.d/rft.sh")));
      String line;
      while( (line = reader.readLine()) != null ) {
        int positionOfAssignment = line.indexOf('=');
        int positionOfSpace = line.indexOf(' ');
        if (positionOfSpace < 0 || positionOfAssignment < positionOfSpace) continue;
        // The name is the text between the first space and the first '=': "export FOO=bar" gives
        // "foo".
        String name = line.substring(positionOfSpace, positionOfAssignment).trim();
        String value = line.substring(positionOfAssignment + 1).trim();
        // A leading quote drops the first and last characters: "\"x y\"" becomes "x y".
        if(value.length() > 1 && value.charAt(0) == '"') {
          int lengthOfVal = value.length();
          value = value.substring(1, lengthOfVal - 1);
        }
        localEnvironments.put(name.toLowerCase(), value);
      }
    } catch(Exception e) {
    } finally {
      try {
        reader.close();
      } catch(Exception e2) {
      }
    }
  }

  /**
   * Returns the full path to the Eclipse installation directory(FT_ECLIPSE_ENV).
   * 
   * @return A String containing the full path to the Eclipse installation
   * directory.
   */
  public static String getEclipseDir() {
    return getenv( FT_ECLIPSE_ENV );
  }

  /**
   * Returns the full path to the FT installation directory(FT_INSTALL_ENV).
   * 
   * @return A String containing the full path to the FT installation
   * directory.
   */
  public static String getInstallDir() {
    return getenv( FT_INSTALL_ENV );
  }
  
  /**
   * Returns the path of the private FT workspace below the user's directory.
   */
  public static String getWorkspaceData() {
    StringBuffer workspace = new StringBuffer();
    workspace.append( getUserDir() );
    workspace.append( File.separator );
    workspace.append( FT_VENDOR );
    workspace.append( File.separator );
    workspace.append( FT_WSLOCATION );
    workspace.append( File.separator );
    // With FT_PROD_ACRONYM "ABC" the last segment is "abc_private_workspace".
    workspace.append( FT_PROD_ACRONYM.toLowerCase() + "_private_workspace" );
    return workspace.toString();
  }

  private static String getUserDir() {
    if( isWindows() ) {
      // On Windows the home folder goes through getenv, so the same fallback and filtering apply.
      return getenv( USERPROFILE );
    } else {
      return System.getProperty( USER_HOME );
    }
  }
}
