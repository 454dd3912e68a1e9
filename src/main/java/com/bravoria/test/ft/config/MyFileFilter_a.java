/*
 * Filename filter that lets directories through so the user can navigate, and otherwise accepts
 * only names ending in .class or .jar.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The exclusive file filter for a application files
 */

class MyFileFilter_a implements FilenameFilter {

//accept directories and .class,.jar files only
  public boolean accept(File dir, String name) {
     if (new File(dir,name).isDirectory()) {
        return true;
     }
     // Lower-casing the name first makes the match case-insensitive, so App.JAR passes.
     String s = name.toLowerCase();
      
     return (s.endsWith(".class") || s.endsWith(".jar"));  //$NON-NLS-1$ //$NON-NLS-2$

  }


  // The description of this filter
  public String getDescription() {
     return Message.fmt("configeditor.file_filter_a");  //$NON-NLS-1$
   }
}
