/*
 * Keeps a list of script names for each datapool in a small file inside a cache folder under the
 * datastore. load builds an instance from that file, or an empty one when no file exists. Callers
 * then change the list with addScript and removeScript, and store writes it back by replacing the
 * whole file. Each name is written in UTF-8 followed by a carriage return, and load splits on that
 * character, so a name must not contain one. delete removes one cache file and deleteAll empties
 * the folder.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

public class DatapoolScriptCache
{
   private static final FtDebug debug = new FtDebug("def");

   private String datastore = null;
   private String dpName = null;
   /**
    * Script names in insertion order; duplicates are kept because addScript does not check
    * containsScript.
    */
   private Vector scriptList = null;

   private static final String DATAPOOL_CACHE_FILE_SUFFIX = ".rftsdp";
   private static final String DATASTORE_LOCATION = 
      FileManager.getFileDataStoreLocation(22) + File.separatorChar + ".DatapoolScriptCache";


   /**
    * Private, so instances come only from load, which fills scriptList from disk.
    */
   private DatapoolScriptCache(String datastore, String dpName)
   {
      this.datastore = datastore;
      this.dpName = dpName;
      this.scriptList = new Vector(1024);
   }

   public static DatapoolScriptCache load(String datastore, String dpName)
   {
      DatapoolScriptCache cache = new DatapoolScriptCache(datastore, dpName);

      File cacheFile = getFile(datastore, dpName);
      if (cacheFile.exists())
      {
         try
         {
            char[] buffer = new char[4096];
            int n;

            FileInputStream fis = new FileInputStream(cacheFile);
            try
            {
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");

            int start = 0;
            int bufLen = 0;
            boolean done = false;
            while (!done)
            {
               n = isr.read(buffer, bufLen, buffer.length - bufLen);

               if (n == -1)
                  break;

               // n now counts every valid character from position 0, the carried-over part
               // included. Example: the buffer holds a, CR, b, c, CR, d, e, so n is 7. The scan
               // adds "a" and "bc" and leaves start at 5.
               n += bufLen;
               bufLen = 0;
               
               // script names are terminated by carriage returns
               start = 0;
               for (int i = 0; i < n; i++)
               {
                  if (buffer[i] == 0xD)
                  {
                     cache.scriptList.addElement(new String(buffer, start, i - start));
                     start = i + 1;
                  }
               }

               // When more input is ready, the unterminated tail is moved to the front to be
               // completed by the next read. In the example that is "de", with bufLen 2. Otherwise
               // the loop ends and any text after the last carriage return is not added.
               if (isr.ready())
               {
                  bufLen = n - start;
                  for (int i = 0; i < bufLen; i++)
                     buffer[i] = buffer[start++];
               }
               else
                  done = true;
            }
            }
            finally
            {
               fis.close();
            }
         }
         catch (Exception e)
         {
            // Any read or decoding failure is logged and rethrown as RationalTestException naming
            // the datapool and the datastore.
            debug.stackTrace("Error in DatapoolScriptCache.load", e, 1);
            throw new RationalTestException( Message.fmtInternalError("Datastore script cache load failure: datapool[{0}]: datastore [{1}]: {2}", dpName, datastore, e ) );
         }
      }

      return cache;
   }

   public static void store(DatapoolScriptCache cache, String datastore, String dpName)
   {
      File cacheFile = getFile(datastore, dpName);
      if (!cacheFile.exists())
         FileManager.ensurePath(cacheFile);

      try
      {
         // The old file is removed and rewritten from the list, so afterwards it holds exactly the
         // current names.
         cacheFile.delete();

         FileOutputStream fos = new FileOutputStream(cacheFile);
         try
         {
         OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");

         for (Enumeration e = cache.scriptList.elements(); e.hasMoreElements();)
         {
            String script = (String)e.nextElement();

            osw.write(script);
            osw.write(0xD);
         }

         osw.flush();
         osw.close();
         }
         finally
         {
            fos.close();
         }
      }
      catch (Exception e)
      {
         debug.stackTrace("Error in DatapoolScriptCache.store", e, 1);
         throw new RationalTestException( Message.fmtInternalError("Datastore script cache store failure: datapool[{0}]: datastore [{1}]: {2}", dpName, datastore, e ) );
      }
   }

   public static void delete(String datastore, String dpName)
   {
      File cacheFile = getFile(datastore, dpName);

      if (cacheFile.exists())
         cacheFile.delete();
   }

   /**
    * The file sits in DATASTORE_LOCATION under the datastore root. Its name is dpName after
    * FileManager.stripFileSuffix, with .rftsdp appended.
    */
   private static File getFile(String datastore, String dpName)
   {
      File baseDir = new File(datastore, DATASTORE_LOCATION);

      String cacheName = FileManager.stripFileSuffix(dpName) + DATAPOOL_CACHE_FILE_SUFFIX;

      return new File(baseDir, cacheName);
   }

   public static void deleteAll(String datastore)
   {
      File dir = new File(datastore, DATASTORE_LOCATION);
      if (dir.exists())
         deleteContents(dir);
   }

   /**
    * Recurses into subfolders and deletes only files, so the cache folder and any subfolders
    * remain, empty; a null result from listFiles is treated as an empty folder.
    */
   private static void deleteContents(File dir)
   {
      File[] contents = dir.listFiles();
      int size = (contents != null) ? contents.length : 0;

      for (int i = 0; i < size; i++)
      {
         File f = contents[i];

         if (contents[i].isDirectory())
            deleteContents(f);
         else
            f.delete();
      }
   }
   
   public static String getCacheLocation(String datastore)
   {
      return (new File(datastore, DATASTORE_LOCATION)).getPath();
   }

   public void addScript(String name)
   {
      scriptList.addElement(name);
   }

   /**
    * Matches with String.equals; removeScript drops only the first matching entry when duplicates
    * exist.
    */
   public boolean containsScript(String name)
   {
      return scriptList.contains(name);
   }

   public void removeScript(String name)
   {
      scriptList.removeElement(name);
   }

   public Enumeration getScripts()
   {
      return scriptList.elements();
   }

   public int getScriptCount()
   {
      return scriptList.size();
   }
}
