/*
 * Locates actual verification point files on disk. A file name counts when both its suffix and its
 * sub-suffix equal the values FileManager gives for fixed type codes. hasActualVP scans a folder
 * tree and stops at the first match, first expanding a lone archive in the top folder through
 * extractAnnotationsFromLog. getActualVPs collects every match as a path relative to the starting
 * folder. getVPNameFromActual turns such a file name into a verification point name.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Contains methods to help manage Verification Point files.
 */
public class VPManager 
{
    private static final FtDebug debug = new FtDebug("vp");

  /**
   * A method used to verify if the file for the Verification Point is an
   * actual Verification Point.
   *
   * @param an_id the id of the Verification Point.
   * @return whether or not the file for the specified Verification Point is
   * an actual Verification Point.
   */
  public static boolean isActualVP(String an_id)
  {
     // Both checks must pass, so a name with no suffix or no sub-suffix is never counted.
     String suffix = FileManager.getFileSuffix(an_id);
     if (suffix == null)
      return false;
     if (!suffix.equals(FileManager.getFileSuffix(FileManager.VERIFICATION_POINT)))
      return false;
     // the suffix matches, check the sub suffix
     String subsuffix = FileManager.getFileSubSuffix(an_id);
     if (subsuffix == null)
       return false;
     return subsuffix.equals(FileManager.getFileSubSuffix(FileManager.VERIFICATION_POINT_ACTUAL));
  }
  
    public static boolean extractAnnotationsFromLog(File srcDir, File dstDir)
    {
        boolean hasActual = false;
        File[] files = srcDir.listFiles();
        // Only a folder holding exactly one entry is considered. An unreadable folder, or any
        // other count, returns at once.
        if (files == null || files.length != 1) return hasActual;

        String fname = files[0].getName();
        FileManager.getFileSuffix(fname);
        int type = FileManager.getFileType(FileManager.getFileSuffix(fname));
        // Only a file whose suffix maps to this type code is expanded as a zip archive, and other
        // files are left alone.
        if (type == 26) {
            // Expand it out
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(files[0]);
                // The separator is appended so that the prefix check below rejects a sibling
                // folder that merely shares the start of the name, such as out versus outside.
                String dstRoot = dstDir.getCanonicalPath() + File.separator;
                Enumeration entries = zipFile.entries();
                while(entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry)entries.nextElement();
                    debug.debug("+++ target folder: " + dstDir);
                    debug.debug("+++ entry name: " + entry.getName());
                    // This only works if the contents contains no sub-directories.
                    if (FileManager.getFileSuffix(entry.getName()) == null)
                        continue;
                    // The entry name is joined to the target folder and then canonicalised, so
                    // names containing .. that resolve outside the folder are caught by the next
                    // check.
                    File dstFile = new File(dstDir, entry.getName());
                    // skip entries that would be written outside the target folder
                    if (!dstFile.getCanonicalPath().startsWith(dstRoot))
                        continue;
                    InputStream zi = zipFile.getInputStream(entry);
                    OutputStream dstStream = null;
                    try {
                        // Parent folders are created before the output stream opens.
                        FileManager.ensurePath(dstFile);
                        dstStream = new FileOutputStream(dstFile);
                        byte[] bufs = new byte[2048];
                        // Copies in 2048-byte chunks. read returns the count it actually filled, so
                        // only that many bytes are written.
                        int offset = 0;
                        while ((offset = zi.read(bufs)) != -1) {
                            dstStream.write(bufs, 0, offset);
                        }
                    }
                    finally {
                        zi.close();
                        if (dstStream != null)
                            dstStream.close();
                    }
                }
            }
            catch (Exception e) {
                // Any failure ends the expansion for the whole archive, and files already written
                // stay in place.
                debug.stackTrace("Unable to read Hyades execution file " + files[0], e, 1);
            }
            finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
        
        return hasActual;
    }
  
    public static boolean hasActualVP(String dir)
    {
        debug.debug("+++ hasActualVP: " + dir);
        // Only this top-level call may expand an archive, because recursive calls pass false.
        return hasActualVP(new File(dir), true);
    }
    
  private static boolean hasActualVP(File dir, boolean search)
  {
     boolean result = false;
     File[] files = dir.listFiles();
     debug.debug("+++ hasActualVP: files: " + files);
     if (files == null)
       return false;
     // After expansion the folder is listed again, so the expanded files are scanned in place of
     // the archive.
     if (search && files.length == 1) {
         // Check for log files
         extractAnnotationsFromLog(dir, dir);
         files = dir.listFiles();
     }
     for (int i = 0; i < files.length; i++)
     {
        if (files[i].isDirectory()) { // descend into a sub directory
           // The first subfolder that contains a match ends the whole search.
           result = hasActualVP(files[i],false);
           if (result)
             return result;
        } else { // check each file
          String fileName = files[i].getName();
          // Here the full path is tested, while getActualVPs tests only the bare file name.
          if (isActualVP(dir + File.separator + fileName))
            return true;
        }
     }
     return result;
  }

  public static String[] getActualVPs(String dir)
  {
     return getActualVPs(dir, null);
  }
  
  private static String[] getActualVPs(String dir, String subdir)
  {
     debug.debug("+++ getActualVP: folder: " + dir + ":" + subdir);
     
     // subdir is the path relative to dir that recursion builds up, and it is null at the top.
     File folder = (subdir == null) ? new File(dir) : new File(dir, subdir);
     ArrayList result = new ArrayList();
     File[] files = folder.listFiles();
     // An unlistable folder yields null, and at deeper levels the caller skips a null or empty
     // result.
     if (files == null)
       return null;
     for (int i = 0; i < files.length; i++)
     {
        if (files[i].isDirectory()) { // descend into a sub directory
           String name = files[i].getName();
           // Relative paths always use a forward slash. For example, a match x inside a/b is
           // reported as a/b/x.
           String[] sub = getActualVPs(dir, (subdir == null) ? name : subdir + "/" + name);
           if (sub != null && sub.length > 0) {
              result.ensureCapacity(result.size() + sub.length);
              for (int j = 0; j < sub.length; j++) {
                 result.add(sub[j]);
              }
           }
        } else { // check each file
          String name = files[i].getName();
          if (isActualVP(name)) {
            result.add((subdir == null) ? name : subdir + "/" +name);
            debug.debug("+++ getActualVP: add: " + result.get(result.size() - 1));
          }
        }
     }
     String[] aResult = new String[result.size()];
     result.toArray(aResult);
     return aResult;
  }

  /**
   * Returns the vpName of a verification point.
   *
   * @param vpFileName the file name of the actual verification point.
   * @return the vpName of the verification point.
   */
  public static String getVPNameFromActual(String vpFileName) {
      // Only the base name is used. The generated name is split on dots, its first token is
      // dropped and the rest are rejoined, so a.b.c gives b.c. With a single token the buffer
      // stays empty and substring(0, -1) throws StringIndexOutOfBoundsException. An empty name
      // makes the first nextToken throw NoSuchElementException.
      File f = new File(vpFileName);
      String name = f.getName();
      String vpname = FtVpFileNameGenerator.getVPName(name);
      StringTokenizer st = new StringTokenizer(vpname, ".");
      StringBuffer sb = new StringBuffer();
      st.nextToken(); // skip the first token
      while(st.hasMoreTokens())
        sb.append(st.nextToken()).append('.');
      
      String str = sb.toString();
      return str.substring(0, str.length()-1);
  }

}
