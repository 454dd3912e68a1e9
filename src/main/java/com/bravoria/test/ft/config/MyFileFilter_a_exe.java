/*
 * Filename filter for executables that tests the platform once and caches the result in static
 * fields shared by all instances. On Windows it keeps directories and names ending in .exe or
 * .bat, in any letter case. On other platforms every name passes, and the description text is
 * chosen by the same test.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The exclusive file filter for an executable application File
 * objects in the File Choosers.
 */

class MyFileFilter_a_exe implements  FilenameFilter {

   static boolean isWindowsType = true;
   /**
    * Static, so the first isWindows call in any instance settles the platform for the rest of the
    * run.
    */
   static boolean osTypeHasBeenTested = false;
   
   public boolean accept(File dir, String name) 
   {
       // The directory check sits inside the Windows branch because every name is accepted on
       // other platforms anyway.
       if( isWindows())
       {
            if (new File(dir,name).isDirectory()) {
                return true;
            }
            String s = name.toLowerCase();

            // Executable applications on Windows are *.exe or *.bat.
            return (s.endsWith(".exe") || s.endsWith(".bat"));  //$NON-NLS-1$ //$NON-NLS-2$
       }
       else
       {
           // On other systems the file name is not checked.
           return true;
       }
  }

  // The description of this filter
  public String getDescription() 
   {
      Object[] args = null;
      String descr;

      if( isWindows())
          descr = Message.fmt("configeditor.file_filter_a_exe.windows");  //$NON-NLS-1$
      else
          descr = Message.fmt("configeditor.file_filter_a_exe.unix");  //$NON-NLS-1$

      return descr;
  }
  
  
  /*
   * Checks the operating system on the first call and caches the result.
   */
  private boolean isWindows()
  {
      if( ! osTypeHasBeenTested )
        {
            isWindowsType = OperatingSystem.isWindows();
            osTypeHasBeenTested = true;
        }
        return isWindowsType;
  }

   
}
