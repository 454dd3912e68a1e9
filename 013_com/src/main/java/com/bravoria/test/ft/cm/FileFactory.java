/*
 * A lazily created singleton mapping a file type, taken as the text after the last dot, to an
 * IFileMaker. Registering a type again replaces its maker. instantiate returns null when the name
 * has no dot or no maker is registered for that type.
 */
package com.bravoria.test.ft.cm;

import java.util.HashMap;

public class FileFactory {
   HashMap m_map = new HashMap();
   static FileFactory m_fileFactory = null;

   protected FileFactory() {

   }
   public static FileFactory getInstance() {
      if (m_fileFactory != null)
         return m_fileFactory;
      m_fileFactory = new FileFactory();
      return m_fileFactory;
   }

   public void register(String fileType, IFileMaker fileMaker) {
      m_map.put(fileType, fileMaker);
   }

   public IFileContent instantiate(String filename) {
      int typeLoc = filename.lastIndexOf('.');
      if (typeLoc == -1)
         return null;
      String type = filename.substring(typeLoc+1, filename.length());
      IFileMaker fileMaker = (IFileMaker)m_map.get(type);
      if (fileMaker != null)
         return fileMaker.instantiate(filename);
      return null;
   }
}
