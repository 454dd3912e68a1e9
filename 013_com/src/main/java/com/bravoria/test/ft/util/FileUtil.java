/*
 * Reads a file as bytes through the test context's class loader, which does the path search and
 * returns its result unchanged.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.TestContext;

public class FileUtil {

   //
   //  Get a file in a directory as bytes
   //
   public static byte[] getBytes(String fileName, String dirName)
   {
      // The directory and the name are always joined with '/', whatever the platform.
      return getBytes(dirName + "/" + fileName);
   }

   
   public static byte[] getBytes(String name) {
      return TestContext.getClassLoader().readFile(name);
   }
}
