/*
 * A ClassLoader that searches an ordered list of directories and jar or zip archives, held in
 * dirsAndJars as DirOrJar entries. loadClass asks, in turn, for an already-loaded class, the
 * system loader, the loader of this class, and finally this list. readFile, getResourceAsStream
 * and findResource search only the list. The list is built by parsePath: the constructor and
 * append add unseen entries at the end, while prepend moves entries to the front. Because every
 * search stops at the first entry that answers, list order decides which copy of a name wins.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.TestScriptServices;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

 /**
 * @invisible
 */

public class FtClassLoader
   extends ClassLoader
{
   //  This is our trace object.
   //
   static FtDebug debug = new FtDebug("FtClassLoader");
   //
   //  This is a vector of DirOrJar objects.
   //
   private Vector dirsAndJars = new Vector();
   //
   //  These are used by parsePath to indicate appending or prepending.
   //
   private static final int APPEND  = 0;
   /**
    * parsePath compares only against APPEND, so any other value prepends.
    */
   private static final int PREPEND = 1;
   //
   //  This is the class loader that loaded this class, if there is one.
   //
   private ClassLoader parentClassLoader = null;

   /**
    * Constructor
    * @param path A delimited string of directories and jar file names in
    * which to search for the classes.
    * @throws InvalidDirOrJarException
    */
   public FtClassLoader(String path) {

      // A null loader, which means this class came from the bootstrap loader, leaves
      // parentClassLoader null, and that lookup step is then skipped.
      ClassLoader classLoader = getClass().getClassLoader();

      if (classLoader != null)
         parentClassLoader = classLoader;

      // A null or empty path throws RationalTestError. A path with a bad entry throws
      // InvalidDirOrJarException after the good entries have been added.
      parsePath(path, APPEND);
   }

   /**
    * The lookup order is: already loaded, then system loader, then parent, then this loader's own
    * list. The own list is consulted only when all the others fail.
    */
   protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {

      //  Have we already loaded it?
      //
      Class clazz = findLoadedClass(name);
      if (clazz == null) {
         //
         //  Ask the system class loader
         //
         try {
            // A miss here is swallowed so that the search can go on to the parent and then to the
            // list.
            clazz = findSystemClass(name);
         } catch (ClassNotFoundException e) {
            //
            //  No, thats ok.  we'll try the parent next
            //
         }

         if ((clazz == null) && (parentClassLoader != null)) {
            //
            //  No, how about the parent?
            //
            try {
               // A class found by the parent is returned at once, so the resolve step below is not
               // applied to it.
               clazz = parentClassLoader.loadClass(name);
            } catch (ClassNotFoundException e) {
               //
               //  We didnt find it!  No harm yet, we might get lucky...
               //
            }
            //
            //  Did we find it?
            //
            if (clazz != null)
               return clazz;
         }
      }

      //  How about the set of directories we know about?  This could be
      //  quite slow when used with large jars.
      if (clazz == null) {
         // findTheClass logs a warning when no entry has the class, and null then leads to the
         // ClassNotFoundException below.
         byte[] classBytes = findTheClass(name);

         if (classBytes != null) {
            // The class is defined with this loader's own protection domain, so classes loaded
            // from the list share the permissions of FtClassLoader.
            clazz = defineClass(name, classBytes, 0, classBytes.length, getClass().getProtectionDomain());
         }
      }

      if (clazz == null)
         throw new ClassNotFoundException(name);

      if (resolve)
         resolveClass(clazz);

      return clazz;
   }

   // local version
   public byte [] readFile(String fName) {
      // Entries are tried in list order, and the first one that returns bytes wins. A failed
      // download or read in a directory entry counts as a miss, and the search moves on to the
      // next entry.
      int listCount = dirsAndJars.size();
      for( int ii=0; ii< listCount; ii++ ) {
         DirOrJar djo = (DirOrJar) dirsAndJars.elementAt(ii);
         byte[] ret = djo.readFile(fName);
         if( ret != null )
            return ret;
      }

      //
      //  If we get here, we havent found the file!
      //
      String msg = Message.fmt("ftclassloader.file_does_not_exist",fName);
      // A warning is logged on every miss, and callers receive null.
      debug.warning(msg);
      return null;
   }

   public InputStream getResourceAsStream(String name) {
      int listCount = dirsAndJars.size();

      for (int ii = 0; ii < listCount; ++ii) {
         DirOrJar djo = (DirOrJar) dirsAndJars.elementAt(ii);

         // Archives look the name up as an entry name exactly as given, while directories open it
         // as a file: URL.
         InputStream input = djo.findResourceAsStream(name);

         if (input != null)
            return input;
      }
      return null;
   }

   public URL getResource(String name) {
      // This override skips parent delegation, so only the own list is searched.
      return findResource(name);
   }

   protected URL findResource(String name) {
      int listCount = dirsAndJars.size();

      for (int ii = 0; ii < listCount; ++ii) {
         DirOrJar djo = (DirOrJar) dirsAndJars.elementAt(ii);

         // DirOrJar.findResource returns null for archives, so resources inside jars never come
         // back as URLs.
         URL url = djo.findResource(name);

         if (url != null)
            return url;
      }
      return null;
   }

   /**
    * The dotted class name is handed to every entry, and each entry turns it into a path of its
    * own.
    */
   private byte[] findTheClass(String name) {
      int listCount = dirsAndJars.size();
      for( int ii=0; ii< listCount; ii++ ) {
         DirOrJar djo = (DirOrJar) dirsAndJars.elementAt(ii);
         byte[] ret = djo.readClass(name);
         if( ret != null )
            return ret;
      }

      //
      //  If we get here, we havent found the class file!
      //
      String msg = Message.fmt("ftclassloader.file_does_not_exist",name);
      debug.warning(msg);
      return null;
   }

   public void append(String path) {
      parsePath(path, APPEND);
   }

   public void prepend(String path) {
      parsePath(path, PREPEND);
   }

   private void parsePath(String path, int type)
      throws InvalidDirOrJarException {
      int ii = 0;                               //  Insert position for PREPEND

      // Bad input is rejected before anything is changed, so the list stays as it was.
      if( path == null || path.equals("") )
         throw new RationalTestError("FtClassLoader called with missing path");

      InvalidDirOrJarException saveException = null;

     // StringTokenizer drops empty tokens, so "a::b" with ':' as separator yields two entries.
     for (StringTokenizer tokens = new StringTokenizer(path, File.pathSeparator);
           tokens.hasMoreTokens();) {

       try {
         DirOrJar djo = new DirOrJar(tokens.nextToken());
         if( type == APPEND ) {
             // Duplicates are detected by their path string through DirOrJar.equals, so appending
             // an existing path changes nothing.
             if (!dirAndJarsContains(djo))
               dirsAndJars.addElement(djo);
             else
               djo.close();
         }
         else {
            // remove it from the list to prepend to the list
            int jj = dirsAndJars.indexOf(djo);
            if (jj >= 0) {
               djo.close();
               djo = (DirOrJar) dirsAndJars.elementAt(jj);
            }
            remove(djo);
            // ii counts the tokens inserted so far, which keeps them in their given order.
            // Example: the list [C] with "A:B" prepended becomes [A, B, C], and prepending "C" to
            // [A, C] gives [C, A].
            dirsAndJars.insertElementAt(djo, ii++);
         }
      } catch (InvalidDirOrJarException e) {
         // Only the first failure is kept. The remaining tokens are still processed, and the saved
         // exception is thrown after the loop.
         if (saveException == null)
            saveException = e;
      }
   }
      if (saveException != null)
         throw saveException;
   }

   boolean dirAndJarsContains(DirOrJar dj) {
      for (int ii = 0; ii < dirsAndJars.size(); ++ii) {
         if ((((DirOrJar) dirsAndJars.elementAt(ii)).equals(dj)))
            return true;
      }

      return false;
   }

   void remove(DirOrJar dj) {
      // Walking backwards keeps the indices still to be visited valid when removeElementAt shifts
      // the later elements.
      for (int ii = dirsAndJars.size()-1; ii >= 0 ; --ii) {
         if (((DirOrJar) dirsAndJars.elementAt(ii)).equals(dj))
            dirsAndJars.removeElementAt(ii);
      }
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      for( int ii=0; ii<dirsAndJars.size(); ii++ ) {
         DirOrJar djo = (DirOrJar) dirsAndJars.elementAt(ii);
         if( buf.length()>0 )
            buf.append( File.pathSeparator );
         // Directory and archive entries both report their original path. The result is joined
         // with File.pathSeparator, which is the format parsePath accepts.
         buf.append( djo.dir.getPath() );
      }
      return buf.toString();
   }
   //
   //  This class contains either a directory path or a jar file name,
   //  and is used to search for class files.
   //
   private static class DirOrJar {
      /**
       * dir holds the given path for both kinds of entry, and equals and toString rely on it.
       */
      private File dir = null;
      /**
       * A non-null zip marks an archive entry, and every read method branches on it. The ZipFile
       * stays open for as long as the entry exists.
       */
      private ZipFile zip = null;

      DirOrJar(String str)
         throws InvalidDirOrJarException {
         //
         //  Save the dir object
         //
         dir = new File(str);
         //
         //  Ensure that it exists
         //
         if( !dir.exists() ) {
            // A missing path is rejected with a formatted message, and parsePath records the
            // exception.
            String msg = Message.fmt("ftclassloader.file_does_not_exist",str);
            throw new InvalidDirOrJarException(msg);
         }
         //
         //  Is it a directory?
         //
         if( dir.isDirectory() ) {
            //
            //  A dir is ok!
            //
            return;
         }
         //
         //  Check for a jar or a zip?
         //
         String suffix = str.toLowerCase();
         // The test is on the bare ending without a dot, ignoring case, so "lib.JAR" passes, and
         // so does any name that merely ends in "zip".
         if( !suffix.endsWith("jar") && !suffix.endsWith("zip") ) {
            String msg = Message.fmt("ftclassloader.file_not_jar",str);
            throw new InvalidDirOrJarException(msg);
         }
         //
         //  Open the zip
         //
         try {
            // Any ZipFile failure is rethrown as InvalidDirOrJarException, so parsePath can skip
            // this entry and carry on.
            zip = new ZipFile(dir);
         } catch (ZipException e) {
            String msg = Message.fmt("ftclassloader.zip_exception",e);
            throw new InvalidDirOrJarException(msg);
         } catch (IOException f) {
            String msg = Message.fmt("ftclassloader.io_exception",f);
            throw new InvalidDirOrJarException(msg);
         }
      }
      //
      //  Equals means to have the same path.
      //
      public boolean equals( Object obj ) {
         // Paths are compared as strings, so "lib" and "./lib" count as different entries.
         if( obj == null )
            return false;

         if( obj instanceof DirOrJar ) {
            String path = ((DirOrJar)obj).dir.getPath();
            return dir.getPath().equals(path);
         }
         else
            return false;
      }
      //
      //  Closes the archive, if this entry has one.
      //
      private void close() {
         if (zip != null) {
            try {
               zip.close();
            } catch (IOException e) {
            }
         }
      }
      //
      //  This reads the contents of the jar file into a byte array.
      //
      private byte[] getZipBytes( ZipFile zip, ZipEntry zipEntry ) {

         // The array is sized from the entry's declared size, and readFully fills it exactly. An
         // IOException gives null, which the caller treats as a miss.
         byte[] data = new byte[(int)zipEntry.getSize()];

         try {
            DataInputStream dis = new DataInputStream(zip.getInputStream(zipEntry));
            try {
               dis.readFully( data, 0, data.length );
            } finally {
               dis.close();
            }
         } catch (IOException e) {
            return null;
         }
         return data;
      }

      private byte[] getFileBytes(File file) {
	 // Download file if need be
	 TestScriptServices tss = ScriptPlayback.getTss();
	 // The download happens only when script services are active and this entry's directory is
	 // exactly the datastore path.
	 if (tss != null) {
	    String datastore = rational_ft_impl.getDatastore();
	    // Only download the file if it is in the datastore
	    if (datastore != null) {
	       String path = dir.getPath();
	       if (datastore.equals(path)) {
		  // Calculate relative path
		  String relPath = file.getPath().substring(path.length()+1);
		  tss.download( new String [] {relPath});
	       }
	    }
	 }

	// Read bytes from file
         try {
            // The array is sized from file.length() and filled by a single read call. A missing
            // file or read error is logged and gives null.
            byte[] data = new byte[(int)file.length()];
            FileInputStream fis = new FileInputStream(file);
            try {
               fis.read(data);
            } finally {
               fis.close();
            }
            return data;
         } catch (FileNotFoundException e) {
            debug.warning("FtClassLoader FileNotFoundException: "+e);
         } catch (IOException e) {
            debug.warning("FtClassLoader File IOException: "+e);
         }
         return null;
     }
      //
      //  This reads a class file from a directory or jar and returns
      //  it as a byte array.
      //
      private byte[] readClass( String className ) {

        if (zip != null) {
            // Archive entries always use '/', so "a.b.C" is looked up as "a/b/C.class".
            String entryName = className.replace('.', '/') + ".class";
            ZipEntry zipEntry = zip.getEntry(entryName);
            if (zipEntry == null)
               return null;

            return getZipBytes(zip, zipEntry);

        }
        else {
            String pathName = className.replace('.', File.separatorChar) + ".class";
            File file = new File( dir.getPath() + File.separatorChar + pathName );

            return getFileBytes(file);
         }
      }
      //
      //  This reads a file from a directory or jar and returns
      //  it as a byte array.
      //
      private byte[] readFile( String name ) {
        if (zip != null) {
            // Backslashes become '/' to match archive entry names.
            String entryName = name.replace('\\', '/');
            ZipEntry zipEntry = zip.getEntry(entryName);
            if (zipEntry == null)
               return null;

            return getZipBytes(zip, zipEntry);

        }
        else {
            // Both slash kinds are normalised to the platform separator before the file is built
            // under dir.
            String pathName = File.separator.equals("\\") ?
               name.replace('/', '\\') :
               name.replace('\\', '/');
   		 
            File file = new File( dir.getPath() + File.separatorChar + pathName );
            return getFileBytes(file);
         }
      }
      //
      //  Finds a resource from the directory and returns it as a URL.
      //
      private URL findResource( String name ) {

         if (zip != null) { // do nothing if a jar file
            return null;
         }
         
         URL url = null;

         try {
            // The URL is built by plain concatenation. openStream only tests that the target can
            // be opened, and a failure turns the result into null.
            String urlString = "file:" + dir.getPath() + File.separatorChar + name;
            url = new URL(urlString);
         } catch (MalformedURLException e) {
            url = null;
         }
         
         if (url != null) {
            try {
               url.openStream().close();
            } catch (IOException e) {
               url = null;
            }
         }
         
         return url;
      }
      
      //
      //  Finds a resource from the directory or jar and returns it as an
      //  input stream.
      //
      private InputStream findResourceAsStream(String name) {
         
         URL url = null;
         InputStream is = null;

         if (zip != null) { // read the entry from the jar file
            try {
                // The name is used exactly as given, without the backslash conversion that
                // readFile applies.
                ZipEntry zipEntry = zip.getEntry(name);
                if (zipEntry != null) {
                   is = zip.getInputStream(zipEntry);
                }
                
                return is;
               
            } catch (IOException e) {
               return null;
            }
         }
         
         try {
            String urlString = "file:" + dir.getPath() + File.separatorChar + name;
            url = new URL(urlString);
         } catch (MalformedURLException e) {
            return null;
         }
         
         if (url != null) {
            try {
               is = url.openStream();
            } catch (IOException e) {
               return null;
            }
         }
         
         return is;
      }
      
   }
}
