/*
 * Builds and takes apart the file names a test datastore uses. Each int file-type code maps to a
 * fixed suffix (getFileSuffix) and to a subdirectory under the datastore root
 * (getFileDataStoreLocation). getFile and getDataStoreRelativeName combine those two lookups with
 * a bare name to give a File or a relative string, and getFile also creates any missing parent
 * directories through ensurePath. The rest are stateless string helpers that split off suffixes
 * and directories or swap separator characters, plus a copy call that is handed to
 * OperatingSystem.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.File;

/**
*
* Manipulate various types of filenames.
*/
public class FileManager
{
   // Types of file:
   public static final int SCRIPT              = 1;
   /**
    * The codes need not be contiguous. getFileSuffix and getFileDataStoreLocation throw for any
    * int that has no case of its own.
    */
   public static final int HELPER              = 2;
   public static final int SCRIPT_DEFINITION   = 3;
   public static final int OBJECT_MAP          = 4;
   public static final int LOCAL_OBJECT_MAP    = 5;
   public static final int VERIFICATION_POINT  = 6;
   public static final int CLASS               = 7;
   public static final int TEMPLATE            = 9;
   public static final int DATASTORE_DEFINITION = 10;

   // Define the "script language" for the datastore directory.
   public static final String TEST_LANGUAGE = "java";

   // Define the various file suffixes
   private static final String SCRIPT_SUFFIX = TEST_LANGUAGE;
   /**
    * The helper suffix equals the script suffix, so getFileType maps "java" to SCRIPT and can
    * never return HELPER.
    */
   private static final String HELPER_SUFFIX = TEST_LANGUAGE;
   private static final String SCRIPT_DEFINITION_SUFFIX = "rftdef";
   private static final String DATASTORE_DEFINITION_SUFFIX = "rftdsd";
   private static final String OBJECT_MAP_SUFFIX = "rftmap";
   private static final String LOCAL_OBJECT_MAP_SUFFIX = "rftxmap";
   private static final String VERIFICATION_POINT_SUFFIX = "rftvp";
   private static final String CLASS_SUFFIX = "class";
   private static final String TEMPLATE_SUFFIX = "rfttpl";

   // Subdirectory paths within the datastore for various file
   // types that aren't stored directly.
   private static final String DATASTORE_NONE = "";
   private static final String DATASTORE_RESOURCES = "resources";
   private static final String DATASTORE_TEMPLATES = "templates";

   //
   //  		     ***********************************
   // 		     ******		public methods		******
   //  		     ***********************************
   //
   /**
    *  Returns the well known suffix for a file type.
    *
    *  @param contextType An enumeration indicating the file type.
    *  @return A string of what the suffix really is.
    */
   public static String getFileSuffix( int contextType ) {
       // Every case overwrites this value, and every other input throws, so the empty string is
       // never returned.
       String suffix = "";                       // Initial value.

       switch ( contextType ) {
       case SCRIPT:
           { suffix = SCRIPT_SUFFIX; break; }
       case HELPER:
           { suffix = HELPER_SUFFIX; break; }
       case SCRIPT_DEFINITION:
           { suffix = SCRIPT_DEFINITION_SUFFIX; break; }
       case OBJECT_MAP:
           { suffix = OBJECT_MAP_SUFFIX; break ; }
       case LOCAL_OBJECT_MAP:
           { suffix = LOCAL_OBJECT_MAP_SUFFIX; break ; }
       case VERIFICATION_POINT:
           { suffix = VERIFICATION_POINT_SUFFIX; break; }
       case CLASS:
           { suffix = CLASS_SUFFIX; break; }
       case TEMPLATE:
           { suffix = TEMPLATE_SUFFIX; break; }
       case DATASTORE_DEFINITION:
           { suffix = DATASTORE_DEFINITION_SUFFIX; break; }
       default:
           // An unknown code fails at once instead of yielding an empty suffix. This means
           // getFile(dir, name, type) never builds a name that lacks an extension.
           throw new com.bravoria.test.ft.RationalTestException( "File Manager: Internal Error: Unknown file type: " + contextType );
       }
       
       return (suffix);
   } // getFileSuffix

//================================================================================================
//  getFileType - Returns an enum for simple file type to make the code more self documenting
//
   public static int getFileType( String suffix ) {
      // -1 is the answer for null, empty or unrecognised suffixes, so callers must check for it
      // before using the value as a type code.
      int enum_suffix = -1;                       // Initial value.
      
      // Lowercasing makes the match case-insensitive, so "RFTMAP" gives OBJECT_MAP. Null is turned
      // into "", which matches nothing and falls through to -1.
      suffix = (suffix != null) ? suffix.toLowerCase() : "";

      if ( SCRIPT_SUFFIX.equals(suffix) ) {        // TEST_LANGUAGE
           enum_suffix = SCRIPT; }
      else if ( SCRIPT_DEFINITION_SUFFIX.equals(suffix) ) {
           enum_suffix = SCRIPT_DEFINITION; }
      else if ( DATASTORE_DEFINITION_SUFFIX.equals(suffix) ) {
           enum_suffix = DATASTORE_DEFINITION; }
      else if ( OBJECT_MAP_SUFFIX.equals(suffix) ) {
           enum_suffix = OBJECT_MAP; }
      else if ( LOCAL_OBJECT_MAP_SUFFIX.equals(suffix) ) {
           enum_suffix = LOCAL_OBJECT_MAP; }
      else if ( VERIFICATION_POINT_SUFFIX.equals(suffix) ) {
           enum_suffix = VERIFICATION_POINT; }
      else if ( CLASS_SUFFIX.equals(suffix) ) {
           enum_suffix = CLASS; }
      else if ( TEMPLATE_SUFFIX.equals(suffix) ) {
           enum_suffix = TEMPLATE; }
       
       return( enum_suffix );
       
   } // getFileType


   /**
    * getFileDataStoreLocation returns the subdirectory location for the
    * file type.
    *
    * @param contextType An enumeration indicating the file type.
    * @return The relative path of the subdirectory.  Will be an empty string
    * when there is no path required for the file type.
    **/

   public static String getFileDataStoreLocation( int contextType ) {
       String location = DATASTORE_NONE;           // Initial value.

       // CLASS has no case here. getFileDataStoreLocation(CLASS) therefore throws, and so do the
       // type-based getFile and getDataStoreRelativeName for CLASS, even though getFileSuffix
       // accepts it.
       switch ( contextType ) {
       case SCRIPT:
           { location = DATASTORE_NONE; break; }
       case HELPER:
           { location = DATASTORE_RESOURCES; break; }
       case SCRIPT_DEFINITION:
           { location = DATASTORE_RESOURCES; break; }
       case OBJECT_MAP:
           { location = DATASTORE_NONE; break ; }
       case LOCAL_OBJECT_MAP:
           { location = DATASTORE_RESOURCES; break ; }
       case VERIFICATION_POINT:
           { location = DATASTORE_RESOURCES; break; }
       case TEMPLATE:
           { location = DATASTORE_TEMPLATES; break; }
       case DATASTORE_DEFINITION:
           { location = DATASTORE_RESOURCES; break; }
       default:
           throw new com.bravoria.test.ft.RationalTestException( "File Manager: Internal Error: Unknown file type: " + contextType );
       }
       
       return (location);
   } // getFileDataStoreLocation



   /**
    * getFile returns a File object for the passed context type
    * and "simple" file name (ie no directory components) .
    *
    * @param dataStoreDir - Name of the directory.
    * @param simpleName - Simple, NON directory related component of
    * the file name.
    * @param contextType - An enumeration indicating the type of the file.
    * @return A file object of the "new" contextType.
    **/

   public static File getFile( String dataStoreDir, String simpleName, int contextType )
   {
      // Both lookups run before the File is built, so an unknown type throws before ensurePath can
      // create any directory.
      return( getFile(dataStoreDir, getFileDataStoreLocation(contextType), simpleName, getFileSuffix(contextType)));
      
   }

   /**
    * getFile returns a File object for the constructed file name.
    *
    * @param dataStoreDir - Name of the datastore directory in which the file will reside.
    * @param locationPath - Datastore directory path within the datastore specific to the file type.
    * @param baseSimpleName - Simple, NON directory related component of
    * the file name.
    * @param suffix - The file extension to use.
    * @return A file object of the "new" contextType. Will never be null.
    **/

   public static File getFile( String dataStoreDir, String locationPath, String baseSimpleName, String suffix )
   {
      // The result is always assigned in one of the two branches below, so the returned File is
      // never null.
      File file = null;
      //
      // Append the suffix unless the name already carries it.
      //
      String baseName = baseSimpleName;
      // The suffix is appended only when the name's own suffix differs, ignoring case. Example:
      // "Login" has no suffix (null), so it becomes "Login.rftmap". "Login.RFTMAP" is left as it
      // is. "v1.2" with "rftvp" becomes "v1.2.rftvp" because "2" differs. A null suffix leaves the
      // name untouched.
      if( suffix != null  &&  !suffix.equalsIgnoreCase( getFileSuffix(baseName) ) ) {
         baseName += "." + suffix;
      }

      // If there is a subdirectory path within the datastore for
      // the file type, place the file in that subdirectory.
      //
      if ( locationPath == null || locationPath.equals(DATASTORE_NONE) ) {
          // With a null dataStoreDir, java.io.File uses baseName alone, which places the file
          // relative to the working directory.
          file = new File( dataStoreDir, baseName );
      } else {
          File dsDir = new File( dataStoreDir, locationPath );
          file = new File( dsDir, baseName );
      } // if - else
      // This creates the missing parent directories on disk as a side effect, even for lookups.
      // The file itself is not created.
      FileManager.ensurePath(file);             // Build directory tree if necessary

      return file;
   } // getFile

   /**
    * getDataStoreRelativeName is a convenience method for tools that
    * Adds the simple name with the extension to the file location which produces
    * the "DataStore Relative Name" (DSR Name)
    * @param simpleName - Simple, NON directory related component of the file name.
    * @param contextType the type of the file.
    *
    * @return String with the file name relative to the data store.
    **/
    public static String getDataStoreRelativeName(String simpleName, int contextType)
    {
        // The same type rules apply as in getFile: an unknown code or CLASS throws.
        return getDataStoreRelativeName(getFileDataStoreLocation(contextType), simpleName, getFileSuffix(contextType));
    }

    /**
     * getDataStoreRelativeName is a convenience method for tools that
     * Adds the simple name with the extension to the file location which produces
     * the "DataStore Relative Name" (DSR Name)
     * @param locationPath the datastore subdirectory for the file.
     * @param simpleName - Simple, NON directory related component of the file name.
     * @param suffix the file extension.
     *
     * @return String with the file name relative to the data store.
     **/
    public static String getDataStoreRelativeName(String locationPath, String simpleName, String suffix)
    {
        String fileName = null;
        if ( locationPath == null || locationPath.equals(DATASTORE_NONE) ) {
            // At the root the name is used as given, with no separator stripping. The suffix is
            // appended unconditionally, unlike in getFile. Example: ("", "Map1", "rftmap") gives
            // "Map1.rftmap".
            fileName = simpleName + "." + suffix;
        } else {
            // The separator is File.separatorChar, so the result depends on the platform. Example:
            // ("resources/", "/Login", "rftdef") becomes "resources" + separator + "Login.rftdef".
            // An empty simpleName reaches stripSeparatorChars and throws.
            fileName = stripSeparatorChars(locationPath) + File.separatorChar + stripSeparatorChars(simpleName) + "." + suffix;
        } // if - else

        return( fileName );
    }

    // Removes one leading and one trailing separator character, if present.
    private static String stripSeparatorChars(String fileName) {
        // The argument must be non-empty, because charAt on "" throws. Both '/' and '\\' are
        // stripped on every platform, but only one character at each end, so "//x" becomes "/x".
        if (fileName.charAt(fileName.length()-1) == '/' || fileName.charAt(fileName.length()-1) == '\\')
            fileName = fileName.substring(0,fileName.length()-1);
        if (fileName.charAt(0) == '/' || fileName.charAt(0) == '\\')
            fileName = fileName.substring(1);
        return fileName;
    }

   /**
    *  getBaseName converts UDD-Java format (dots) baseName
    *  into a system dependent file "path".
    *
    *  @param baseName
    *  @return String
    */
   public static String getBaseName( String baseName )
   {
       String result = null;
       if( baseName != null ) {
           // Every dot becomes a separator, including one that looks like an extension. Example:
           // "pkg.Script" becomes "pkg/Script" on Unix, and "pkg.Script.java" becomes
           // "pkg/Script/java". Null is passed through as null.
           result = baseName.replace( '.', java.io.File.separatorChar );
       }
       
       return result;
   }

   /**
    * getScriptName - Removes the package part of a package-qualified script name.
    *
    * @param fullName The package-qualified name of a script.
    * @return The actual script name, absent package information.
    */
   public static String getScriptName( String fullName )
   {
       int dotPos;
       String scriptName;

       if (fullName == null) {
           scriptName = null;
       } else {
           dotPos = fullName.lastIndexOf('.');
           // dotPos > 0 excludes a leading dot, so ".x" is returned whole. "a.b.C" gives "C", and
           // a trailing dot as in "a." gives "".
           if (dotPos > 0) {
               scriptName = fullName.substring(dotPos+1);
           } else {
               scriptName = fullName;
           } // if
       } // return

       return scriptName;
   } // getScriptName


   /**
    * ensurePath - Creates the parent directories of the specified file.
    *
    * @param fullPath The file whose directory path to build.
    */
   public static void ensurePath( File fullPath )
   {
      // getParent is null for a bare name, so there is nothing to build and the method returns at
      // once.
      String parent = fullPath.getParent();
      if ( parent != null && !parent.equals("") ) {
          File parentFile = new File(parent);
          if (!parentFile.exists()) {
              // The recursion runs before mkdir, so ancestors are created from the top down, since
              // mkdir makes only one level. An existing parent stops the recursion.
              ensurePath(parentFile);
              parentFile.mkdir();
          } // if
      } // if

      return;
   } // ensurePath


   /**
    * getFileSuffix - Parse a filename, looking for the filename suffix.
    * @param fileName String of filename with (possibly) a suffix.
    * @return = any string to the right of the right-most ".".  This
    * will be null if a ".[suffix]" cannot be found to the right of
    * a directory separator (/ or \).
    */
   public static String getFileSuffix( String fileName )
   {
      if (fileName == null) return fileName;

      // The last '/' or '\\' is checked on every platform, so a dot in a directory name is
      // ignored. Example: in "my.dir/file" the dot at 2 comes before the slash at 6, so the result
      // is null.
      int endBaseNamePos = fileName.lastIndexOf('.');
      int startBaseNamePos = fileName.lastIndexOf('/');
      if (startBaseNamePos < fileName.lastIndexOf('\\'))
         startBaseNamePos = fileName.lastIndexOf('\\');

      // endBaseNamePos > 0 means a name that starts with a dot, such as ".project", has no suffix.
      // "a.b.rftmap" gives "rftmap", and "name." gives "".
      if ((endBaseNamePos > 0) && (endBaseNamePos > startBaseNamePos))
      {
        // Obtain the string starting right after the "."
        return fileName.substring(endBaseNamePos + 1);
      } else {
        // This returns null rather than "". getFile relies on equalsIgnoreCase(null) being false
        // to decide that a suffix must be appended.
        return null;
      }
   } // getFileSuffix


   /**
    * stripFileSuffix - Parse a filename, returning it without its suffix.
    * @param fileName String of filename with possibly a suffix.
    * @return = the name up to but not including the right-most ".", provided
    * that "." lies to the right of any / or \\ separator; otherwise the
    * name unchanged.
    */
   public static String stripFileSuffix( String fileName )
   {
      if (fileName == null) return fileName;

      int endBaseNamePos = fileName.lastIndexOf('.');
      int startBaseNamePos = fileName.lastIndexOf('/');
      if (startBaseNamePos < fileName.lastIndexOf('\\'))
         startBaseNamePos = fileName.lastIndexOf('\\');

      // This is the same position test as getFileSuffix, so the two always agree. "a.b/c" is
      // returned unchanged, and "x/Login.rftmap" gives "x/Login".
      if ((endBaseNamePos > 0) && (endBaseNamePos > startBaseNamePos))
      {
        // Obtain the string up to the "."
        return fileName.substring(0, endBaseNamePos);
      } else {
        return fileName;
      }
   } // stripFileSuffix


   /**
    * getDirectory - Parse a filename, looking for the directory name.
    * @param fullName String of filename with possibly a directory.
    * @return The full directory tree of the input name (without file name).
    */
   public static String getDirectory( String fullName )
   {
      // java.io.File throws NullPointerException for a null name. getParent returns null when the
      // name has no directory part, as in "Login.java".
      File file = new File(fullName);
      return( file.getParent() );

   } // getDirectory

   /**
    * stripDirectory - Parse a filename, looking for the filename without the directory information.
    * @param fullName String of filename with possibly a directory.
    * @return Just the name of the file field.
    */
   public static String stripDirectory( String fullName )
   {
      File file = new File(fullName);
      // Only the last path component is kept, so "a/b/c.txt" gives "c.txt".
      return( file.getName() );

   } // stripDirectory

   /**
    * Converts argument filename into one suitable for the current platform.
    *
    * @param fileName
    * @return String
    */
   public static String toHostFileName( String fileName )
   {
       // Null is returned as null. Otherwise the platform check picks which separator both kinds
       // of slash are turned into.
       if (fileName == null) {
           return null;
       } else if (OperatingSystem.isWindows()) {
           return( toWindowsFileName(fileName) );
       } else {
           return( toUnixFileName(fileName) );
       } // if
   }

    /**
     * toWindowsFileName converts a Java-style fileName into a
     * Windows style file name by changing the separator characters
     * from forward slash to backward slash.
     *
     * @param fileName The original Java-style full path name.
     * @return  - The Windows-style full path name.
     */
    public static String toWindowsFileName(String fileName) {
        String result = null;
        if (fileName != null) {
            // Every forward slash is replaced, so "a/b/c" becomes "a\\b\\c". Backslashes that are
            // already present are kept.
            result = fileName.replace( '/', '\\' );
        }
        return( result );
    } // toWindowsFileName


    /**
     * toUnixFileName converts a Windows-style fileName into a
     * Java-style file name by changing the separator characters
     * from backward slash to forward slash.
     *
     * @param fileName The original Windows-style full path name.
     * @return - The Java-style full path name.
     */
    public static String toUnixFileName(String fileName) {
        String result = null;
        if (fileName != null) {
            // The reverse of toWindowsFileName: every backslash becomes '/'.
            result = fileName.replace( '\\', '/' );
        }
        return( result );
    } // toUnixFileName

   /**
    * Copy a file
    *
    * @param src     the file to copy
    * @param dest    the new copy
    * @param replace overwrite existing dest if true
    * @return        true if successful
    */
   public static boolean copyFile(File src, File dest, boolean replace) {
       // Only the path strings are passed, and the boolean comes straight from
       // OperatingSystem.copyFile.
       return OperatingSystem.copyFile(src.getPath(), dest.getPath(), replace);
   }

} // FileManager
