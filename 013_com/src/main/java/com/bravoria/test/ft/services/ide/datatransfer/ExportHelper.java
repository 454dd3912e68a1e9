/*
 * Packs a list of files into one deflated ZIP archive. exportFiles walks two parallel arrays,
 * pairing each parent directory with a file name, and copies each readable file into its own entry
 * through a fixed 2048-byte buffer. Missing or unreadable files are skipped with only a debug
 * message. createZipEntry names each entry by file name alone and marks files from directories
 * ending in "_logs" through the entry's extra field.
 */
package com.bravoria.test.ft.services.ide.datatransfer;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExportHelper{

    static final int BUFFER_SIZE = 2048;
    protected static final FtDebug debug = new FtDebug("exporthelper");


    /**
     * Export files to a ZIP file.
     *
     * @param  parentDirsToSave The paths to the files to save.
     *
     * @param  filesToSave      The filenames of the files.
     *
     * @param  destination      The destination zip file.
     *
     * @return boolean indicating success or failure
     */

  public static boolean exportFiles(String[] parentDirsToSave,
                                    String[] filesToSave,
				    String destination)
    throws IOException {

       FileManager.ensurePath(new File(destination));

       FileOutputStream dest = new FileOutputStream(destination);
       ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
       try {

       out.setMethod(ZipOutputStream.DEFLATED);

       byte data[] = new byte[BUFFER_SIZE];

       // The loop is driven by the file names, so parentDirsToSave must be at least as long as
       // filesToSave.
       for(int i = 0 ; i < filesToSave.length; i++)
       {
          File f = new File(parentDirsToSave[i], filesToSave[i]);

          if ( f.exists() && f.canRead() )
          {
             FileInputStream fi = new FileInputStream(f);
             BufferedInputStream ffi = new BufferedInputStream(fi, BUFFER_SIZE);
             try {

             // Entry names leave out the parent directory, so two same-named files from different
             // directories produce a duplicate entry, which ZipOutputStream rejects with a
             // ZipException.
             ZipEntry ze = createZipEntry(parentDirsToSave[i], filesToSave[i]);
             out.putNextEntry( ze );

             int count;

             // read returns -1 at end of file, and each pass writes only the count bytes actually
             // read.
             while((count = ffi.read(data, 0, BUFFER_SIZE)) != -1)
                out.write(data, 0, count);

             } finally {
                ffi.close();
             }
          }
          else
          {
             if ( FtDebug.DEBUG )
                debug.debug("Cound not find "+f.getPath()); //$NON-NLS-1$
          }
       }

       } finally {
          out.close();
       }
       // Returns true whenever it returns normally; I/O failures are thrown as IOException
       // instead.
       return true;
    }

  private static ZipEntry createZipEntry(String parentDir,
                                         String entry)
  {
       ZipEntry ze = new ZipEntry(entry);

       String isLog = "_logs"; //$NON-NLS-1$
       // Example: a parent "results_logs" tags the entry and "results" does not; the tag bytes
       // come from getBytes with the platform default charset.
       if(parentDir.endsWith(isLog))
       {
          // Entries from log directories are tagged through the extra field.
          ze.setExtra(isLog.getBytes());
       }

       return ze;
    }
}
