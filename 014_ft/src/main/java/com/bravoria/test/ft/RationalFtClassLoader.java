/*
 * Loads classes and resources from an ordered list of directories and zip or jar files, each held
 * as a DirOrJar entry built by append or prepend. A class request tries classes already loaded by
 * this loader, then the system loader, then the parent, and only then the list; bytes found in the
 * list are defined with rational_ft's protection domain. Resource lookups scan the list in order
 * and take the first hit, then ask the parent. A path that doesn't exist, or a plain file that
 * isn't zip or jar, makes construction fail with an Error.
 */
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

//+javadoc
/** This is the RationalFtClassLoader.
 * It loads classes and resources from a list of directories
 * and zip or jar files, and falls back to a parent class loader.
 */
//-javadoc
public class RationalFtClassLoader extends ClassLoader 
{
    /**
     * DirOrJar entries in search order; every lookup returns the first non-null result, so earlier
     * entries shadow later ones holding the same name.
     */
    private Vector dirsAndJars = new Vector();
    
    /**
     * Stays null only when no parent was passed and this class's own loader is also null.
     */
    private ClassLoader parentClassLoader = null;

    //+javadoc
    /** This is the constructor
     */
    //-javadoc
    public RationalFtClassLoader(String classpath[])
    {
    	this(classpath,null);
    }

    public RationalFtClassLoader(String classpath[],ClassLoader parent)
    {
    	// With no parent given, the loader that loaded this class becomes the parent.
    	if (parent == null)
    		parent = this.getClass().getClassLoader();
    	if (parent != null)
    		parentClassLoader = parent;
    	// DirOrJar throws Error for a bad path, so one bad entry aborts the constructor.
    	append(classpath);
    }

    //+javadoc
    /**
     * Loads the class.
     * @param  classname Name of the class to be loaded.
     * @param  resolve   Specifies if the loaded class must be resolved.
     * @return The loaded class.
     */
    //-javadoc
    protected synchronized Class loadClass(String classname,
                                               boolean resolve)
	throws ClassNotFoundException
    {
    	
        Class c = findLoadedClass(classname);

        if (c == null)
        {
            try
            {
            	// Any Throwable here is swallowed so that the search moves on to the parent and
            	// then the list.
            	c = findSystemClass(classname);
            }
            catch (Throwable e)
            {
            }
            
    		if (c == null && parentClassLoader != null)
    		{
    			try {
					c = parentClassLoader.loadClass(classname);
				} catch (Throwable e) {
				}
    			// A class from the parent is returned at once, and resolve is not applied to it.
    			if (c != null)
    				return c;
    		}
            
            if (c == null)
            {
                byte[] bytes = findTheClass(classname);
                if (bytes != null)
                {
                    try
                    {
                        // Classes read from the list get rational_ft's protection domain, so they
                        // carry the same permissions as that class.
                        c = defineClass(classname,
                                        bytes,
                                        0,
                                        bytes.length,
                                        rational_ft.class.
                                            getProtectionDomain());
                        // Define and resolve share one try, so a failure in either ends up in the
                        // catch below.
                        if (resolve)
                        {
                            resolveClass(c);
                        }
                        return c;
                    }
                    catch (Throwable e)
                    {
                    	// A failure in defining or resolving prints a message and throws
                    	// ClassNotFoundException.
                    	System.out.println("error resolving "+classname);
                    	throw new ClassNotFoundException(classname, e);
                    }
                }
            }

            // Reached with a non-null class only when findSystemClass succeeded, since the other
            // hits return earlier.
            if (c != null)
            {
                return c;
            }

            if (c == null)
            {
            	// Not loaded before, not found by the system or parent loader, and no list entry
            	// had the bytes.
            	throw new ClassNotFoundException(classname);
            }
        }
        return c;
    }

    /**
     * Returns the bytes of the first list entry that holds filename; if none does, calls a public
     * readFile(String) on the parent reflectively, so chaining works only for a parent that has
     * such a method; any exception, including a missing method, gives null.
     */
    public byte[] readFile(String filename)
    {
    	int len = dirsAndJars.size();
        
        for (int x=0; x < len; x++)
        {
            DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(x);
            byte[] bytes = doj.readFile(filename);
            if (bytes != null)
            {
            	return bytes;
            }
        }

        if (parentClassLoader != null)
        {
        	try {
        		Method m = parentClassLoader.getClass().getMethod("readFile", new Class[]{String.class});
        		if (m == null)
        			return null;
        		else
        		{
        			return (byte[])m.invoke(parentClassLoader, new Object[]{filename});
        		}
        	}
        	catch (Exception e)
        	{
        		return null;
        	}
        }
        
        return null;
    }
    

    /**
     * Same order as readFile: list entries first, then the parent's getResourceAsStream called
     * reflectively; any exception from the parent call gives null.
     */
    public InputStream getResourceAsStream(String filename)
    {
    	int len = dirsAndJars.size();
        
        for (int x=0; x < len; x++)
        {
            DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(x);
            InputStream is = doj.findResourceAsStream(filename);
            if (is != null)
            {
            	return is;
            }
        }

        if (parentClassLoader != null)
        {
        	try {
        		Method m = parentClassLoader.getClass().getMethod("getResourceAsStream", new Class[]{String.class});
        		if (m == null)
        			return null;
        		else
        		{
        			return (InputStream)m.invoke(parentClassLoader, new Object[]{filename});
        		}
        	}
        	catch (Exception e)
        	{
        		return null;
        	}
        }
        
        return null;
    }
    
    
    /**
     * Unlike loadClass, this loader's own paths come before the parent here.
     */
    public URL getResource(String name)
    {
    	URL url = findResource(name);
    	if (url == null && parentClassLoader != null)
    	{
    		url = parentClassLoader.getResource(name);
    	}
    	return url;
    }
    
    protected URL findResource(String name) {

    	int len = dirsAndJars.size();
        
        for (int x=0; x < len; x++)
        {
            DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(x);
            URL url = doj.findResource(name);
            if (url != null)
            {
            	return url;
            }
        }

        return null;
    }
    
    /**
     * Returns raw class-file bytes from the first entry that has them, or null so loadClass can
     * report the class as missing.
     */
    private byte[] findTheClass(String classname)
    {
        int len = dirsAndJars.size();

        for (int x = 0; x < len ; x ++)
        {
            DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(x);
            byte[] bytes = doj.readClass(classname);
            if (bytes != null)
            {
                return bytes;
            }
        }

        return null;
    }

    //+javadoc
    /**
     *  append the given path to the end of the list.
     */
    //-javadoc
    public void append(String path[])
    {
        // One element may hold several paths joined by File.pathSeparator; for example, on Unix
        // "a.jar:lib" adds two entries, "a.jar" and then "lib". Null elements are skipped.
        int len = 0;
        if (path != null) len = path.length;
        for (int x = 0; x < len; x ++)
        {
            if (path[x] == null) continue;
            if (path[x].contains(File.pathSeparator)) {
				String[] filePathArray = path[x].split(File.pathSeparator);
				for (String filePath : filePathArray) {
					dirsAndJars.add(new DirOrJar(filePath));
				}
			} else {
            	dirsAndJars.add(new DirOrJar(path[x]));
			}
            
        }
    }
    
    //+javadoc
    /**
     *  prepend the given path to the front of the list.
     */
    //-javadoc
    public void prepend(String path[])
    {
        int len = 0;
        if (path != null) len = path.length;
        // Walks backwards and inserts each at index 0, so the array keeps its order at the front:
        // prepending {A,B} to [C] gives [B,C] and then [A,B,C]. Unlike append, elements are not
        // split on the path separator.
        for (int x = len-1; x >= 0; x --)
        {
            if (path[x] == null) continue;
            dirsAndJars.add(0,new DirOrJar(path[x]));
        }
    }
    
    /**
     * A single search location: a directory when zip is null, otherwise an open zip or jar; every
     * reader checks zip first to pick the lookup style.
     */
    private static class DirOrJar
    {
        private File dir = null;
        private ZipFile zip = null;

        DirOrJar(String name)
        throws Error
        {
            // dir keeps the File even for an archive, because the existence and directory checks
            // and the ZipFile use it.
            dir = new File(name);
            
            if (dir.exists() == false)
            {
                throw new Error("RationalFtClassLoader cannot find "+name);
            }

            if (dir.isDirectory())
            {
                return;
            }
 
            // The check is case-insensitive and needs only the suffix, so "LIB.JAR" and even
            // "myjar" pass.
            String lc = name.toLowerCase();
            if (!lc.endsWith("jar") && !lc.endsWith("zip"))
            {
                throw new Error("RationalFtClassLoader file must be zip or jar ["+name+"]");
            }
            
            try
            {
                // The ZipFile stays open for the life of this entry and serves every later lookup.
                zip = new ZipFile(dir);
            }
            catch (ZipException e)
            {
                 throw new Error("RationalFtClassLoader ZipFile ZipException: "+e);
            }
            catch (IOException e)
            {
                 throw new Error("RationalFtClassLoader ZipFile IOException: "+e);
            }
        }

        private byte[] getZipBytes(ZipFile zip, ZipEntry ze)
        {
            // The buffer is sized from the entry's recorded size, and readFully fills exactly that
            // many bytes; any read error gives null.
            byte[] b = new byte[(int)ze.getSize()];
            DataInputStream is;
            try
            {
                is=  new DataInputStream(zip.getInputStream(ze));
                is.readFully(b,0,b.length);
                is.close();
            }
            catch (IOException t)
            {
                 return null;
            }
            return b;
        }

        private byte[] getFileBytes(File f)
        {
            byte[] b;
            FileInputStream fs;
            try
            {
                // A missing file raises FileNotFoundException, and the null it leads to is how
                // this entry reports "not here" to the outer loops.
                b = new byte[(int)f.length()];
                fs = new FileInputStream(f);
                try
                {
                    new DataInputStream(fs).readFully(b);
                }
                finally
                {
                    fs.close();
                }
            }
            catch (FileNotFoundException e)
            {
                return null;
            }
            catch (IOException e)
            {
                return null;
            }
            return b;
        }

        private byte[] readClass(String classname)
        {
            if (zip != null)
            {
                // Zip entry names always use '/', so "a.b.C" becomes "a/b/C.class".
                String filename = classname.replace('.','/')+".class";
                ZipEntry ze = zip.getEntry(filename);
                if (ze == null) return null;
                return getZipBytes(zip,ze);
            }
            else
            {
                // In a directory the platform separator is used: "a.b.C" becomes "a\b\C.class" on
                // Windows.
                String filename = classname.replace('.',File.separatorChar)+".class";
                File classFile = new File(dir.getPath()+File.separatorChar+filename);
                return getFileBytes(classFile);
            }
        }
        
        private byte[] readFile(String filename)
        {
            if (zip != null)
            {
            	// Backslashes are turned into '/', so Windows-style names still match zip entries.
            	filename = filename.replace('\\','/');
                ZipEntry ze = zip.getEntry(filename);
                if (ze == null) return null;
                return getZipBytes(zip,ze);
            }
            else
            {
            	// Both separator styles are turned into the platform one before the name is joined
            	// to the directory path.
            	if (File.separator.equals("\\"))
            		filename = filename.replace('/','\\');
            	else
             		filename = filename.replace('\\','/');
                File classFile = new File(dir.getPath()+File.separatorChar+filename);
                return getFileBytes(classFile);
            }
        }

        private URL findResource(String name)
        {
        	URL res = null;
        	// For an archive, a jar:file: URL is built only when the entry exists.
        	if (zip != null) {
        		try {
        			ZipEntry entry = zip.getEntry(name);
        			if (entry != null) {
        				String url = "jar:file:" + zip.getName()
                        + "!/" + name;
        				res = new URL(url);
        			}
        		}
        		catch (Exception e) {
        			res = null;
        		}
        	}
        	else
        	{
        		try {
        			// A file: URL can be built for any name, so its existence is probed below.
        			String url = "file:" + dir.getPath() + File.separatorChar + name;
        			res =  new URL(url);
        		}
        		catch (MalformedURLException e) {
        			res = null;
        		}
        		if (res != null)
        		{
        			try
        			{
        				// Opening and closing the stream confirms the file exists; an IOException
        				// turns the result into null.
        				res.openStream().close();
        			}
        			catch (IOException e)
        			{
        				res = null;
        			}
        		}
        	}

        	return res;
        }

        
        /**
         * Returns an open stream that the caller must close, or null when the entry or file is
         * absent or can't be opened.
         */
        private InputStream findResourceAsStream(String name)
        {
        	java.net.URL url = null;
        	InputStream is = null;
        	if (zip != null) {
        		try {
        			ZipEntry ze = this.zip.getEntry(name);
        			if (ze != null) {
        				is = this.zip.getInputStream(ze);
        			}
        			return is;
        		}
        		catch (IOException e) {
        			return null;
        		}
        	}
        	else
        	{
        		try {
        			// The directory path and name are joined as plain text into a file: URL, and
        			// opening it reports whether the file exists.
        			String urlstring = "file:" + dir.getPath() + File.separatorChar + name;
        			url =  new java.net.URL(urlstring);
        		}
        		catch (java.net.MalformedURLException e) {
        			return null;
        		}
        		if (url != null)
        		{
        			try
        			{
        				is = url.openStream();
        			}
        			catch (IOException e)
        			{
        				return null;
        			}
        		}
        	}

        	return is;
        }
    }
}
