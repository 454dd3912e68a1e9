/*
 * Maps file suffixes to IFileMaker objects and builds file content objects through one shared
 * instance from getInstance; a suffix must be registered before instantiate can serve it.
 */
package com.bravoria.test.ft.cm;

import java.util.HashMap;

/**
 *     Register file makers to support a file type
 */
public class FileFactory {

   HashMap m_map;
   static FileFactory m_fileFactory = null;


    protected FileFactory() {
        m_map = new HashMap();
   }

   /**
    *  Returns the FileFactory instance.
    *  @return FileFactory  The unique instance.
    */
   public static FileFactory getInstance() {

        if (m_fileFactory != null) {
            return m_fileFactory;
        }

        m_fileFactory = new FileFactory();
        return m_fileFactory;
   }


   /**
    * Keys are suffixes without the leading dot; registering a suffix again replaces the earlier
    * maker.
    */
   public void register(String sSuffix, IFileMaker maker) {
      m_map.put(sSuffix, maker);
   }

   public IFileContent instantiate(String sLocation) {
      // For "dir/a.map" the looked-up suffix is "map"; a path without a dot, or with no maker for
      // its suffix, yields null.
      int nIndex = sLocation.lastIndexOf('.');
      if (nIndex != -1) {
        String sSuffix = sLocation.substring(nIndex+1, sLocation.length());
        IFileMaker maker = (IFileMaker) m_map.get(sSuffix);
        if (maker != null ) {
           return maker.instantiate(sLocation);
        }
      }
      return null;
   }

}
