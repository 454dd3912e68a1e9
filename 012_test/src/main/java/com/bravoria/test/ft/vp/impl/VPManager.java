/*
 * Finds verification point result files in a results folder tree and maps them back to VP command
 * names. isActualVP classifies one file name by its suffix and sub-suffix. hasActualVP and
 * getActualVPs walk the folders recursively and apply that test to each plain file: the first
 * stops at the first match, and the second collects paths relative to the start folder. When the
 * top-level folder holds a single entry, hasActualVP first calls extractAnnotationsFromLog to
 * unpack it into that same folder, then lists the folder again. getVPNameFromActual turns one
 * result file name back into a command name.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VPManager {

  private final static FtDebug debug = new FtDebug("vp");

  /**
   * Determine if the string describes an actual VP.
   */
  public static boolean isActualVP(String vpName) {
    // Both checks must pass. A null suffix or sub-suffix rejects the name at once, so a name
    // without the expected two-part ending is never counted as an actual VP.
    String ext = FileManager.getFileSuffix(vpName);
    if (ext == null)
      return false;
    if (! ext.equals(FileManager.getFileSuffix(6)))
      return false;

    String subExt = FileManager.getFileSubSuffix(vpName);
    if (subExt == null)
      return false;
    return subExt.equals(FileManager.getFileSubSuffix(20));
  }

  /* if the folder holds a single execution file, its entries are extracted into tempFolder */
  public static boolean extractAnnotationsFromLog(File folder, File tempFolder) {
    File[] fileNameList = folder.listFiles();
    // listFiles yields null when the folder is not a readable directory, and that case is treated
    // as nothing to extract.
    if (fileNameList == null)
      return false;

    if (fileNameList.length == 1) {
      String name = fileNameList[0].getName();
      String suffix = FileManager.getFileSuffix(name);
      if (FileManager.getFileType(suffix) == 26) {
        // if so, extract the files from it
        ZipFile zip = null;
        try {
          zip = new ZipFile(fileNameList[0]);
          // The trailing separator makes the prefix test below match only paths inside tempFolder.
          // With a target of /tmp/out, a file resolving to /tmp/outside/x starts with /tmp/out but
          // not with /tmp/out/.
          String targetPath = tempFolder.getCanonicalPath() + File.separator;
          Enumeration e = zip.entries();
          while (e.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            debug.debug("+++ target folder: "+tempFolder);
            debug.debug("+++ entry name: "+entry.getName());
            // Entries whose names have no suffix are not written out.
            if (FileManager.getFileSuffix(entry.getName()) == null)
              continue;
          	File outFile = new File(tempFolder, entry.getName());
            // skip entries that would be written outside the target folder
            if (!outFile.getCanonicalPath().startsWith(targetPath))
              continue;
            InputStream inStream = zip.getInputStream(entry);
            OutputStream outStream = null;
            try {
          	  FileManager.ensurePath(outFile);
              outStream = new FileOutputStream(outFile);
              byte[] buffer = new byte[2048];
              int bytesRead = 0;
              while ((bytesRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);
              }
            } finally {
              // The nested finally closes the output stream even when closing the input stream
              // throws.
              try {
                inStream.close();
              } finally {
                if (outStream != null)
                  outStream.close();
              }
            }
          }
          zip.close();
          return false;
        } catch (Exception exc) {
          // Any failure while reading or writing is only logged. The method then falls through to
          // its final return, and the finally block still closes the archive.
          debug.stackTrace("Unable to read Hyades execution file "+fileNameList[0], exc, 1);
        } finally {
          if (zip != null) {
            try {
              zip.close();
            } catch (IOException ignored) {
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Does the results store contain any actual VPs?
   */
  public static boolean hasActualVP(String folderName) {
    debug.debug("+++ hasActualVP: "+folderName);
    return hasActualVP(new File(folderName), true);
  }

  private static boolean hasActualVP(File folder, boolean topLevel) {
    boolean result = false;
    File[] fileNameList = folder.listFiles();
    debug.debug("+++ hasActualVP: files: "+fileNameList);
    if (fileNameList == null)
      return false;

    // Only the top level is checked for a lone entry. Listing the folder again afterwards lets the
    // loop see the files just extracted beside it.
    if (topLevel && fileNameList.length == 1) {
      extractAnnotationsFromLog(folder, folder);
      fileNameList = folder.listFiles();
    }
    for (int i = 0; i < fileNameList.length; i++) {
      // This is a depth-first search: a hit in any subfolder or file returns true at once, without
      // scanning the remaining entries.
      if (fileNameList[i].isDirectory()) {
        result = hasActualVP(fileNameList[i], false);
        if (result)
          return result;
      } else {
        String name = fileNameList[i].getName();
        if (isActualVP(folder + File.separator + name)) {
          result = true;
          return result;
      	}
      }
    }
    return result;
  }

  /**
   * Get a list of the actual VPs in this results folder.
   * The path names are relative to the specified folder
   */
  public static String[] getActualVPs(String folderName) {
    return getActualVPs(folderName, null);
  }

  private static String[] getActualVPs(String folderName, String subfolderName) {
    debug.debug("+++ getActualVP: folder: "+folderName+":"+subfolderName);
    // folderName stays fixed through the recursion while subfolderName grows, so every collected
    // path is relative to the starting folder.
    File folder = subfolderName == null ? 
        new File(folderName) :
        new File(folderName, subfolderName);
    ArrayList vps = new ArrayList();
    File[] fileNameList = folder.listFiles();
    // An unreadable folder yields null, not an empty array, while an empty readable folder yields
    // an empty array.
    if (fileNameList == null)
      return null;
    
    for (int i = 0; i < fileNameList.length; i++) {
      if (fileNameList[i].isDirectory()) {
        String subName = fileNameList[i].getName();
        // Subfolder paths are joined with '/' whatever the platform separator, so a file x in
        // sub/inner is returned as sub/inner/x. A null result from an unreadable subfolder is
        // skipped.
        String[] nestedVPs = getActualVPs(folderName,
            subfolderName == null ? subName :
                subfolderName + "/" + subName);
        if (nestedVPs != null && nestedVPs.length > 0) {
          int first = vps.size();
          vps.ensureCapacity(first + nestedVPs.length);
          for (int j = 0; j < nestedVPs.length; j++)
            vps.add(nestedVPs[j]);
        }
      } else {
        String name = fileNameList[i].getName();
        if (isActualVP(name)) {
          vps.add(subfolderName == null ?
              name : subfolderName + "/" + name);
          debug.debug("+++ getActualVP: add: "+vps.get(vps.size()-1));
        }
      }
    }
    String[] ret = new String[vps.size()];
    vps.toArray(ret);
    return ret;
  }

  /**
   * Reverse map the specified actual VP file name to the name of the VP script command.
   */
  public static String getVPNameFromActual(String vpActual) {
    File vpActualFile = new File(vpActual);
    String vpName = FtVpFileNameGenerator.getVPName(vpActualFile.getName());
    StringTokenizer split = new StringTokenizer(vpName, ".");
    StringBuffer buffer = new StringBuffer();
    // The name must contain at least one '.'. The first dot-separated token is dropped and the
    // rest are rejoined, so a.b.c becomes b.c. If no token follows the first, the buffer stays
    // empty and the substring call below throws.
    split.nextToken(); // skip the first token
    while (split.hasMoreTokens()) {
      String token = split.nextToken();
      buffer.append(token).append('.');
    }
    String actualName = buffer.toString();
    // Removes the '.' appended after the last token.
    return actualName.substring(0, actualName.length()-1);
  }

}
