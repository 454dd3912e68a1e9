package com.bravoria.test.ft;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/** 
 * Class loader that searches the system class loader, then the parent
 * class loader, then its own list of directories and jars.
 */
public class RationalFtClassLoader extends ClassLoader
{
   /**
    * Search list of DirOrJar entries in lookup order. Every lookup walks it from index 0 and stops
    * at the first hit; append adds entries at the end and prepend adds them at the front.
    */
   private Vector dirsAndJars        = new Vector();
   private ClassLoader parentClassLoader = null;

   public RationalFtClassLoader(String[] startupeclipseJar)
   {
      this(startupeclipseJar,null);
   } //

   /**
    * A null parent falls back to the loader of this class, so parentClassLoader is null only when
    * that loader is also null. Each path is wrapped in a DirOrJar at once, so a missing path, or a
    * file not ending in jar or zip, throws Error from this constructor.
    */
   public RationalFtClassLoader(String[] startupeclipseJar,ClassLoader parent)
   {
      if (parent==null)
      {
         parent=getClass().getClassLoader();
      }
      if (parent!=null) parentClassLoader=parent;
      append(startupeclipseJar);
   } //

   /**
    * Lookup order is: already loaded, system class path, parent, then the own list. A class
    * present in the system path or the parent is never defined from the own list, even if the list
    * holds a different copy.
    */
   protected synchronized Class loadClass(String name,boolean resolve)
            throws ClassNotFoundException
   {
      //
      // Has the class already been loaded?
      //
      byte data[];
      Class clazz=findLoadedClass(name);

      if (clazz==null)
      {
         //
         // Try to load the class from the system class
         // path first.
         //
         try
         {
            // findSystemClass throws when the class is absent. Any Throwable is swallowed so the
            // parent and the own list are still tried.
            clazz=findSystemClass(name);
         } //
             catch (Throwable th)
         {
         }

         if (clazz==null&&parentClassLoader!=null)
         {
            //
            // Is this loadable by the parent class loader?
            // then load it and return.
            //
            try
            {
               clazz=parentClassLoader.loadClass(name);
            } //
                catch (Throwable th)
            {
            }

            // A class from the parent is returned as is; resolveClass is not called here even when
            // resolve is true.
            if (clazz!=null)
               return clazz;
         } //

         if (clazz==null)
         {
            //
            // Is this loadable from our configuration?
            // then load it and return it.
            //
            data=findTheClass(name);

            if (data!=null)
            {
               try
               {
                  int len=data.length;
                  // Define the class in rational_ft's protection domain.
                  clazz=defineClass(name,data,0,len,ftClass().getProtectionDomain());
                  if (resolve)
                  {
                     resolveClass(clazz);
                  } //

                  return clazz;
               } //
                   catch (Throwable th)
               {
                  System.out.println("error resolving "+name);
                  throw new ClassNotFoundException(name,th);
               } //
            } //
         } //

         if (clazz!=null)
            return clazz;
      } //

      // Reached only when the cache, the system path, the parent and the own list all failed.
      if (clazz==null)
      {
         throw new ClassNotFoundException(name);
      } //

      return clazz;
   } //

   /**
    * Returns the contents of the specified file
    * in the specified class loader,  or null
    * if not found.  Lookup is done in this order:
    * 1st look in this class loader, 2nd look in
    * the parent class loader's readFile method.
    */
   public byte[] readFile(String name)
   {
      //
      // First look in own configuration.
      //

      byte[] data;
      // Unlike loadClass, files are searched in the own list before the parent.
      int dirsAndJarsSize=dirsAndJars.size();

      for (int i=0;i<dirsAndJarsSize;i++)
      {
         DirOrJar first=(DirOrJar)(dirsAndJars.elementAt(i));
         data=first.readFile(name);
         if (data!=null)
         {
            return data;
         } //
      } //

      // The parent is asked through reflection, so any parent class with a public readFile(String)
      // works. If there is no such method, getMethod throws NoSuchMethodException. That exception,
      // and any thrown by the invoked method, ends in the null return below.
      if (parentClassLoader!=null)
      {
         try
         {

            Class classParentClassLoader=parentClassLoader.getClass();

            Class paramTypes[]=new Class[1];

            // Gives String.class, so the lookup matches the exact signature readFile(String).
            paramTypes[0]=stringClass();

            Method m=classParentClassLoader.getMethod("readFile",paramTypes);
            if (m==null)
            {
               return null;
            } //

            byte retval[]=(byte[])m.invoke(parentClassLoader,new Object[] {name});

            return retval;
         } //
             catch (Exception ex)
         {
         } //
      } //

      return null;
   } //

   /**
    * Returns an input stream for reading the specified resource.
    */
   public InputStream getResourceAsStream(String name)
   {
      //
      // First look in own configuration.
      //

      InputStream is;
      // Resources are searched in the own list first, so an entry here wins over the parent's
      // copy.
      int dirsAndJarsSize=dirsAndJars.size();

      for (int i=0;i<dirsAndJarsSize;i++)
      {
         DirOrJar d=(DirOrJar)(dirsAndJars.elementAt(i));
         is=d.findResourceAsStream(name);
         if (is!=null)
         {
            return is;
         } //
      } //

      //
      // Ask our parent classloader.
      //

      if (parentClassLoader!=null)
      {
         try
         {
            Class classParentClassLoader=parentClassLoader.getClass();

            Class paramTypes[]=new Class[1];

            paramTypes[0]=stringClass();

            // ClassLoader declares getResourceAsStream(String) public, so for an ordinary parent
            // this lookup finds that method.
            Method m=classParentClassLoader.getMethod("getResourceAsStream",paramTypes);
            if (m==null)
            {
               return null;
            } //

            InputStream retval=(InputStream)m.invoke(parentClassLoader,new Object[] {name});

            return retval;
         } //
             catch (Exception ex)
         {
         } //
      } //

      return null;
   } //

   /**
    * Returns a URL for reading the specified resource.
    */
   public java.net.URL getResource(String name)
   {

      // Own list first, then the parent, which is the reverse of the class lookup order.
      URL url=findResource(name);
      if (url==null&&parentClassLoader!=null)
      {
         return parentClassLoader.getResource(name);
      } //
      return url;
   } //

   /**
    * Like the method with the same name in URLClassLoader.
    */
   protected URL findResource(String name)
   {
      int dirsAndJarsSize=dirsAndJars.size();

      for (int i=0;i<dirsAndJarsSize;i++)
      {
         DirOrJar d=(DirOrJar)(dirsAndJars.elementAt(i));
         URL result=d.findResource(name);
         if (result!=null)
         {
            return result;
         } //
      } //

      return null;
   } //

   /**
    * Try to find this class and return the
    * class data as a byte array, if found.
    */
   private byte[] findTheClass(String name)
   {
      int dirsAndJarsSize=dirsAndJars.size();

      for (int i=0;i<dirsAndJarsSize;i++)
      {
         DirOrJar first=(DirOrJar)(dirsAndJars.elementAt(i));
         byte[] data=first.readClass(name);
         if (data!=null)
         {
            return data;
         } //
      } //

      return null;
   } //

   /**
    * Append the classpath to the end of the search list.
    */
   public void append(String[] classpath)
   {
      // A null array, or null elements in it, are skipped. Every other element must name an
      // existing directory, jar or zip, or DirOrJar throws Error.
      int len=classpath!=null?classpath.length:0;
      for (int i=0;i<len;i++)
      {
         if (classpath[i]!=null)
         {
            dirsAndJars.add(new DirOrJar(classpath[i]));
         } //
      } //
   } //

   /**
    * Prepend the classpath to the front of the search list.
    */
   public void prepend(String[] classpath)
   {
      int len=classpath!=null?classpath.length:0;
      // Walks backwards and inserts at 0, so the array keeps its order at the front. For example,
      // prepend({a,b}) on [c] gives [a,b,c].
      for (int i=len-1;i>=0;i--)
      {
         if (classpath[i]!=null)
         {
            dirsAndJars.add(0,new DirOrJar(classpath[i]));
         } //
      } //
   } //

   static Class ftClassCache;

   /**
    * Lazily cached lookup of rational_ft. Its protection domain is given to every class this
    * loader defines.
    */
   private static Class ftClass()
   {
      if (ftClassCache==null)
      {
         try
         {
            ftClassCache=Class.forName("com.bravoria.test.ft.rational_ft");
         } //
             catch (ClassNotFoundException exception)
         {
            throw new NoClassDefFoundError(exception.getMessage());
         } //

      } //
      return ftClassCache;
   } //

   static Class stringClassCache;

   private static Class stringClass()
   {
      if (stringClassCache==null)
      {
         try
         {
            stringClassCache=Class.forName("java.lang.String");
         } //
             catch (ClassNotFoundException exception)
         {
            throw new NoClassDefFoundError(exception.getMessage());
         } //

      } //

      return stringClassCache;
   } //

   /**
    * One search path entry. For a directory zip stays null; for a jar or zip, zip is opened once
    * here and kept open. Every lookup branches on zip.
    */
   private static class DirOrJar
   {
      private File dir     =null;
      private ZipFile zip  =null;

      DirOrJar(String dirOrJarFilename) throws Error
      {
         dir=new File(dirOrJarFilename);
         if (!dir.exists())
         {
            throw new Error("RationalFtClassLoader cannot find "+dirOrJarFilename);
         } //

         // This check comes before the extension check, so a directory whose name ends in "jar" is
         // still treated as a directory.
         if (dir.isDirectory())
            return;

         String lowerCase=dirOrJarFilename.toLowerCase();
         // Case-insensitive suffix test without a dot, so "X.JAR" and "foojar" both pass and are
         // opened as zips.
         if (!lowerCase.endsWith("jar")&&!lowerCase.endsWith("zip"))
         {
            throw new Error("RationalFtClassLoader file must be zip or jar ["+dirOrJarFilename+"]");
         } //

         try
         {
            zip=new ZipFile(dir);
         } //
             catch (ZipException e)
         {
            throw new Error("RationalFtClassLoader ZipFile ZipException: "+e);
         } //
             catch (IOException e)
         {
            throw new Error("RationalFtClassLoader ZipFile IOException: "+e);
         } //
      } //

      private byte[] getZipBytes(ZipFile zip,ZipEntry zipEntry)
      {
         int size=(int)zipEntry.getSize();

         byte bytes[]=new byte[size];
         DataInputStream zipStream=null;

         try
         {
            zipStream=new DataInputStream(zip.getInputStream(zipEntry));
            // readFully reads exactly getSize() bytes. A shorter stream throws EOFException, which
            // is an IOException and gives null.
            zipStream.readFully(bytes,0,bytes.length);
            zipStream.close();
         } //
             catch (IOException e)
         {
            return null;
         } //
         return bytes;
      } //

      private byte[] getFileBytes(File file)
      {
         byte[] data=null;
         try
         {
            // The buffer is sized from file.length(). A missing file makes FileInputStream throw
            // FileNotFoundException, which gives null.
            data=new byte[(int)file.length()];
            FileInputStream stream=new FileInputStream(file);
            try
            {
               new DataInputStream(stream).readFully(data);
            } //
            finally
            {
               stream.close();
            } //
         } //
             catch (FileNotFoundException e)
         {
            return null;
         } //
             catch (IOException e)
         {
            return null;
         } //

         return data;
      } //

      private byte[] readClass(String name)
      {
         String nameSubstitute=null;

         if (zip!=null)
         {
            // Zip entry names always use '/', whatever the platform. For example, a.b.C becomes
            // a/b/C.class.
            nameSubstitute=name.replace('.','/');
            nameSubstitute+=".class";

            ZipEntry zipEntry=zip.getEntry(nameSubstitute);
            if (zipEntry==null)
               return null;
            return getZipBytes(zip,zipEntry);
         } //

         // On disk the platform separator is used instead: a.b.C becomes a\b\C.class on Windows.
         nameSubstitute=name.replace('.',File.separatorChar);
         nameSubstitute+=".class";

         File classFile=new File(dir.getPath()+File.separatorChar+nameSubstitute);
         return getFileBytes(classFile);
      } //

      private byte[] readFile(String name)
      {
         String nameSubstitute=null;

         if (zip!=null)
         {
            // Inside a jar, backslashes become '/', so a name written in Windows style still
            // matches the entry.
            nameSubstitute=name.replace('\\','/');

            ZipEntry zipEntry=zip.getEntry(nameSubstitute);
            if (zipEntry==null)
               return null;
            return getZipBytes(zip,zipEntry);
         } //

         // On disk, both separator kinds are mapped to the platform separator.
         if (File.separator.equals("\\"))
         {
            nameSubstitute=name.replace('/','\\');
         } //
         else
         {
            nameSubstitute=name.replace('\\','/');
         } //

         File anyFile=new File(dir.getPath()+File.separatorChar+nameSubstitute);
         return getFileBytes(anyFile);
      } //

      /**
       * Like the method with the same name in URLClassLoader.
       */
      private URL findResource(String name)
      {
         URL url=null;

         // If this instance is represented by a jar
         // search for the specified "name".
         if (zip!=null)
         {
            try
            {
               // The name is used unchanged, so it must already use '/' and have no leading slash.
               ZipEntry zipEntry=zip.getEntry(name);
               if (zipEntry!=null)
                  url=new URL("jar:file:"+zip.getName()+"!/"+name);
            }
            catch(Exception e)
            {
               url=null;
            }
            return url;
         }

         // If this instance is represented by a folder
         // return the URL if the file can be opened.
         try
         {
           url=new URL("file:"+dir.getPath()+File.separatorChar+name);
         }
         catch(MalformedURLException ex)
         {
            url=null;
         }

         if(url!=null)
         {
        	 try
             {
                // Opening the stream serves as an existence test: a missing file throws
                // IOException, and null is returned.
                url.openStream().close();
             }
             catch(IOException e)
             {
                url=null;
             }
         }

         return url;
      }

      /**
       * Like the method with the same name in URLClassLoader,
       * but returns an input stream.
       */
      private InputStream findResourceAsStream(String name)
      {
         URL url=null;
         InputStream inputStream = null;

         // If this instance is represented by a jar
         // search for the specified "name" and return an InputStream.
         if (zip!=null)
         {
              ZipEntry zipEntry;
			try {
				zipEntry = zip.getEntry(name);
				if (zipEntry!=null)
			  		inputStream=zip.getInputStream(zipEntry);
			} catch (IOException ex) {
				inputStream=null;
			}

            return inputStream;
         }

         // if this instance is represented by a folder
         // create the URL but not using a URI instance (no hex characters).
         try
         {
           url=new URL("file:"+dir.getPath()+File.separatorChar+name);
         }
         catch(MalformedURLException ex)
         {
            url=null;
         }

         // change the URL to a inputstream if is not null.
         if(url!=null)
         {
             try
             {
             	inputStream=url.openStream();
             }
             catch(IOException e)
             {
                inputStream=null;
             }
         }

         return inputStream;
      }
   } //
  
}
