package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Have a replacement for the normal URL ClassLoader.
 * The purpose is to avoid using the "\" separated
 * paths.
 * <p>
 */
public class FtClassLoader extends ClassLoader {
    static FtDebug debug = new FtDebug("FtClassLoader");
    /**
     * Order is search order; parsePath keeps each path at most once.
     */
    private Vector dirsAndJars = new Vector(); // elements must be DirOrJar objects
    private static final int APPEND  = 0;
    private static final int PREPEND = 1;

    // Parent class loader, if there is one.
    private ClassLoader parentClassLoader = null;

    private static String versionNumber = null;

    /**
     * The default parent is the loader that loaded FtClassLoader itself.
     */
    public FtClassLoader(String path) throws ClassNotFoundException {
        this(path, FtClassLoader.class.getClassLoader());
    }

    public FtClassLoader(String path, ClassLoader parent) {
        super(parent);
        parentClassLoader = parent;
        // A null or empty path leaves the search list empty instead of reaching parsePath, which
        // rejects it.
        if ( path != null ) {
            if ( path.length() != 0)
                parsePath( path, APPEND );
        }
    }



    /**
     * Returns true if this class loader can return resource bundle
     * keys for use in error messages.
     */
    public boolean supportsResourceMessaging() { return true; }

    // Formats a message either from its resource key or from the given pattern.
    private String getMessage( String key, String actual, Object[] args )
    {
	// This class always returns true, so Message.fmt with the key is used; the literal pattern
	// applies only to a subclass returning false.
	String msg = null;
	if ( supportsResourceMessaging() )
	    msg = Message.fmt( key, args );
	else
	    msg = MessageFormat.format( actual, args );
	return msg;
    }

    /**
     * Custom version of loadClass for FtClassLoader.
     * The system class loader and the parent class loader are checked first,
     * then this class loader's path, then the related class loaders.
     */
    protected synchronized Class loadClass(String name, boolean resolve)
        throws ClassNotFoundException
    {
        Class c = null;
	    
        // Check to see if the class has already been loaded
        c = findLoadedClass(name);

        // A class this loader already defined is returned without asking anyone else.
        if ( c == null ) {
            // First check with the system class loader.
            try {
                // if it already has the class loaded, we'll find it;
                // if not, it'll throw a ClassNotFoundException.
                c = findSystemClass(name);
            } catch (ClassNotFoundException cnf) {
                // ignore it
            } catch (NoClassDefFoundError cnfe) { 
		// ignore it
	    }

            // If not found in system class loader, check the parent class loader during runtime
            if ( c == null && (parentClassLoader != null) )
            {
                try {
                    c = parentClassLoader.loadClass(name);
                } catch (ClassNotFoundException cnf) {
                    // ignore it;
		} catch (NoClassDefFoundError cnfe) { 
		    // ignore it
		}

                // The parent's class is returned here directly, so the resolve step at the end is
                // not applied to it.
                if ( c != null ) {
                    // normal case; the ancestor found it and returned it
                    return c;
                }
            }

            // we only get here if the class is not found by any of the
            // ancestor class loaders; check ourself.
            if (c == null) {
                // findTheClass also defines the class's Package before defineClass runs.
                byte b[] = findTheClass(name);
                if (FtDebug.DEBUG) debug.verbose("FtClassLoader.loadClass found: "+name);
                if (b != null)
                    c = defineClass(name, b, 0, b.length, this.getClass().getProtectionDomain());
            }
            if (c == null) {
		// Related loaders are asked only after the system loader, the parent and our own path have
		// all failed.
		c = callRelatedClassLoaders(name);
	    }
            // When every source fails, ClassNotFoundException is thrown rather than returning
            // null.
            if (c == null)
                throw new ClassNotFoundException(name);
        }

        if (resolve) resolveClass(c);
        return c;
    }

    /**
     * Names currently being looked up, so mutually related loaders can skip each other instead of
     * recursing. A Vector allows the same name twice, and removeElement drops one occurrence, so
     * nested lookups stay balanced.
     */
    private Vector loadingClass = new Vector(20);
    private Vector loadingResource = new Vector(20);

    /**
       Returns true if this classloader is currently loading the named class.
    */
    public boolean isLoadingClass(String className) {
	return loadingClass.contains(className);
    }

    /**
       Returns true if this classloader is currently loading the named resource.
    */
    public boolean isLoadingResource(String className) {
	return loadingResource.contains(className);
    }


    // FTClassLoaders will call each other so that if any one of them is inactive, then
    // the classloaders that are on its active thread will have a chance to load
    // its resources.
    private Set relatedClassLoaders = new HashSet();
    private static final Class[] STRING_ARG = new Class[] { String.class };

    /**
     *
       Registers a related classloader.  getResource will first try to find
       it in our local finder then will try to fall through to our related
       classloaders.  A related FtClassLoader that is itself currently
       looking for the same class or resource is skipped.
     *
     */

    public void addRelatedClassLoader(ClassLoader cl) {
	relatedClassLoaders.add(cl);
    }

    /**
     * Returns the first related loader's class, or null if there are none or all fail.
     */
    private Class callRelatedClassLoaders(String name) {
	if (relatedClassLoaders.isEmpty()) {
	    return null;
	}
	Class c = null;
	// Added before asking others, so a related FtClassLoader that points back here skips us.
	loadingClass.addElement(name);
	try {
	for (Iterator iter = relatedClassLoaders.iterator(); iter.hasNext(); ) {
	    Object next = iter.next();
	    try {
		// skip a related FtClassLoader that is already loading this class
		if (!(next instanceof FtClassLoader) || !((FtClassLoader)next).isLoadingClass(name)) {
		    c = ((ClassLoader)next).loadClass(name);
		}
	    } catch (ClassNotFoundException e) {
		// A miss in one related loader does not stop the search.
		c = null;
	    }
	    if (c != null) {
		break;
	    }
	}
	} finally {
	    loadingClass.removeElement(name);
	}
	return c;
    }


    /**
     * Search order: our entries in path order, then the parent's readFile if it has one, else a
     * warning and null.
     */
    public byte[] readFile(String fileName) {
        DirOrJar doj;

        int n = dirsAndJars.size();
        for ( int i=0; i<n; i++ ) {
            doj = (DirOrJar)dirsAndJars.elementAt(i);
            byte[] bytes = doj.readFile( fileName );
            if ( bytes != null )
                return bytes;
        }

        // use the parent class loader, if any, when trying to read a file.
        // we do this with reflection, because the parent class loader
        // need not be an FtClassLoader.
        if (parentClassLoader != null) {
            // see if the parent class loader has the same-signature method. If so, call it.
            if (FtReflection.hasMethod ("readFile", parentClassLoader, STRING_ARG)) {
                // The parent may be any ClassLoader, so readFile is called by reflection. Its
                // result is returned as is, null included, with no warning from here.
                return (byte[])FtReflection.invokeMethod ("readFile", parentClassLoader,
                                                          new Object[] { fileName }, STRING_ARG);
            }
        }

        String msg = getMessage( "ftclassloader.file_does_not_exist",
                                 "FtClassLoader cannot find [{0}]",
                                 new Object[]{fileName} );
        debug.warning(msg);
        return null;
    }

    /**
     * Overriding getResourceAsStream() of java.lang.ClassLoader so that
     * the class loader will look into the zip/ jar file for the resource.
     *
     */
    public InputStream getResourceAsStream(String name) {

	// Add to the list of the resources we are looking for
	loadingResource.addElement(name);

        // Search order: our entries, then the parent, then related loaders that are not already
        // looking for this name.
        InputStream is = findResourceAsStream(name);
        // if not found, check the parent class loader during runtime
        if (is == null && parentClassLoader != null){
            is = parentClassLoader.getResourceAsStream(name);
        }
	    
	if (is == null && !relatedClassLoaders.isEmpty()) {
	    for (Iterator iter = relatedClassLoaders.iterator(); iter.hasNext(); ) {

		ClassLoader cl = (ClassLoader)iter.next();

		// If the related classloader is itself an FtClassLoader
		// and it is already looking for this resource,
		// don't bother calling it.
		if ( ! (cl instanceof FtClassLoader) || !((FtClassLoader)cl).isLoadingResource(name) ) {
		    is = cl.getResourceAsStream(name);
		}
		if (is != null) {
		    break;
		}
	    }
	}

	// Remove from the list of resources we are looking for
        loadingResource.removeElement(name);


	return is;
    }

    private InputStream findResourceAsStream(String name) {
        int n = dirsAndJars.size();
        //scan through dirsAndJars vector
        for (int i=0; i<n; i++) {
            DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(i);
            InputStream is = doj.findResourceAsStream(name);
            if (is != null) {
                return is;
            }
        }
        return null;
    }

    /**
       This overrides the getResource method of the ClassLoader to provide
       support for related resource loaders.  We first look for the resource
       in our own local domain.  If it falls through without being located, we
       try to refer out to related class loaders for their help.
    */
    public URL getResource(String name) {
	
	// Add to the list of the resources we are looking for
	loadingResource.addElement(name);
	
	// Same order as getResourceAsStream: own entries, parent, then related loaders.
	URL url = findResource(name);
	
        if  (url == null) {
	    // If not found in local set, check the parent class loader during runtime
            if (parentClassLoader != null) {
		url = parentClassLoader.getResource(name);
            }
        }
	
        // If not found, ask our related class loaders
        if ( url == null && !relatedClassLoaders.isEmpty() ) {
            for (Iterator iter = relatedClassLoaders.iterator(); iter.hasNext(); ) {
                ClassLoader cl = (ClassLoader)iter.next();
		
		// If the related classloader is itself an FtClassLoader
		// and it is already looking for this resource,
		// don't bother calling it.
		if ( ! (cl instanceof FtClassLoader) || !((FtClassLoader)cl).isLoadingResource(name) ) {
		    url = cl.getResource(name);
		}
                if (url != null) {
                    break;
                }
            }
        }
	
	// Remove from the list of requested resources.
        loadingResource.removeElement(name);
	
	return url;
    }

    protected URL findResource(String name) {
        int n = dirsAndJars.size();
        for ( int i=0; i<n; i++ ) {
            DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(i);
            URL url = doj.findResource(name);
            if (url != null ) {
                if (FtDebug.DEBUG) debug.verbose("FtClassLoader.findResource found: "+name);
                return url;
            }
        }
        return null;
    }

    private byte[] findTheClass(String className) {
        DirOrJar doj;

        int n = dirsAndJars.size();
        for ( int i=0; i<n; i++ ) {
            doj = (DirOrJar)dirsAndJars.elementAt(i);
            byte[] bytes = doj.readClass( className );
            if ( bytes != null ) {
                // Only a non-empty package name gets a Package defined.
                String pack = FileManager.stripFileSuffix( className );
                // Define a Package with a legal version string:
                if ( pack !=null && !pack.equals("") ) {
                    // Define the Package only once per loader.
                    if ( super.getPackage(pack) == null ) {
                        if ( FtDebug.DEBUG ) debug.debug(
                            "Define Package: " + pack );
                        if ( versionNumber == null ) {
                            // Float.toString(1.1F) gives "1.1", shared by all instances through
                            // the static field.
                            versionNumber = Float.toString(1.1F);
                        }
                        // Need a try since defineClass might define it
                        // after testing that the package is undefined
                        try {
                            // definePackage throws IllegalArgumentException when the package
                            // already exists, hence the catch.
                            definePackage( pack,  // package name
                                "IBM Rational Functional Test Script", // spec title
                                versionNumber, // spec version
                                "IBM Rational Software", // spec vendor
                                "Rational Functional Test Script", // imp title
                                versionNumber, // imp version
                                "IBM Rational Software", // imp vendor
                                null);
                        } catch (IllegalArgumentException e) {
                            // Ignore: see above
                        }
                    }
                }
                return bytes;
            }
        }

        String msg = getMessage( "ftclassloader.file_does_not_exist",
                                 "FtClassLoader cannot find [{0}]",
                                 new Object[]{className} );
        debug.warning(msg);
        return null;
    }

    public void append(String path) {
        if (FtDebug.DEBUG) debug.verbose("FtClassLoader.append: "+path);
        parsePath( path, APPEND );
    }

    public void prepend(String path) {
        if (FtDebug.DEBUG) debug.verbose("FtClassLoader.prepend: "+path);
        parsePath( path, PREPEND );
    }

    /**
     * Tokens are split on File.pathSeparator (";" on Windows, ":" elsewhere). A bad entry does not
     * stop the others from being added; the first error is thrown after all tokens are processed.
     */
    private void parsePath(String path, int position) throws InvalidDirOrJarException {
        if ( path == null || path.equals("") ) {
            throw new RationalTestError( "FtClassLoader called with missing path" );
        }
        InvalidDirOrJarException ex = null;
        int i = 0;
        for ( StringTokenizer toker=new StringTokenizer(path, File.pathSeparator);
        toker.hasMoreTokens(); ) {
            try {
                DirOrJar pathElement = new DirOrJar( toker.nextToken() );
                // Appending an entry already present keeps it at its old position.
                if (position == APPEND) {
                    if (!dirAndJarsContains( pathElement ))
                        dirsAndJars.addElement(pathElement);
                    else
                        closeZip(pathElement.zip);
                } else { // PREPEND
                    // Prepend moves an existing entry to the front. i keeps the new entries in
                    // their given order: prepending "a;b" to [c, a] gives [a, b, c].
                    int k = dirsAndJars.indexOf(pathElement);
                    if (k >= 0) {
                        closeZip(pathElement.zip);
                        pathElement = (DirOrJar)dirsAndJars.elementAt(k);
                    }
                    if (k < 0 || k >= i) {
                        remove(pathElement);
                        dirsAndJars.insertElementAt(pathElement, i++);
                    }
                }
            } catch (InvalidDirOrJarException e) {
                if (ex == null) ex = e;
            }
        }
        if (ex != null) throw ex;
    }

    /**
     * Equality is by path string only, so "lib/x.jar" and "./lib/x.jar" count as different.
     */
    boolean dirAndJarsContains( DirOrJar pathElement ) {
        int n = dirsAndJars.size();
        for ( int i=0; i<n; i++ ) {
            DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(i);
            if ( doj.equals( pathElement ) )
                return true;
        }
        return false;
    }

    // remove all equal entries (useful if there's 2)
    void remove( DirOrJar pathElement ) {
        // Going backward keeps the indices not yet visited valid after a removal.
        for ( int i=dirsAndJars.size()-1; i>=0; i-- ) {
            DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(i);
            if ( doj.equals( pathElement ) )
                dirsAndJars.removeElementAt(i);
        }
    }


    private void closeZip(ZipFile zip) {
        if (zip == null)
            return;
        try {
            zip.close();
        } catch (IOException e) {
            // ignore it
        }
    }

    public String toString() {
        StringBuffer path = new StringBuffer();
        int n = dirsAndJars.size();
        for ( int i=0; i<n; i++ ) {
            DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(i);
            if (path.length() > 0)
                path.append(File.pathSeparator);
            // Joined with File.pathSeparator, so the result can be passed back to append.
            path.append(doj.dir.getPath());
        }
        return path.toString();
    }

  /**
   * One search-path entry: a directory, or a zip or jar held open as a ZipFile.
   */
  private class DirOrJar {
    private File dir = null;
    private ZipFile zip = null;

    DirOrJar( String name ) throws InvalidDirOrJarException {
        dir = new File(name);
        // A missing path is rejected before the directory or archive checks.
        if ( !dir.exists() ) {
            String msg = getMessage( "ftclassloader.file_does_not_exist",
                                     "FtClassLoader cannot find [{0}]",
                                     new Object[]{name} );
            throw new InvalidDirOrJarException(msg);
        }
        if ( dir.isDirectory() )
            return;
        String lc = name.toLowerCase();
        // The suffix check ignores case, so "LIB.JAR" is accepted.
        if ( !lc.endsWith(".jar") && !lc.endsWith(".zip") ) {
            String msg = getMessage( "ftclassloader.file_not_jar",
                                     "FtClassLoader file must be zip or jar [{0}]",
                                     new Object[]{name} );
            throw new InvalidDirOrJarException(msg);
        }
        try {
            // The archive is opened once and kept for all later lookups.
            zip = new ZipFile(dir);
        } catch (ZipException e) {
            String msg = getMessage( "ftclassloader.zip_exception",
                                     "FtClassLoader ZipFile ZipException: {0}",
                                     new Object[]{e} );
            throw new InvalidDirOrJarException(msg);
        } catch (IOException e) {
            String msg = getMessage( "ftclassloader.io_exception",
                                     "FtClassLoader ZipFile IOException: {0}",
                                     new Object[]{e} );
            throw new InvalidDirOrJarException(msg);
        }
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof DirOrJar) {
            String otherFilename = ((DirOrJar)obj).dir.getPath();
            return this.dir.getPath().equals(otherFilename);
        }
        return false;
    }

    private byte[] getZipBytes( ZipFile zip, ZipEntry ze ) {
        // The buffer is sized from the entry's recorded size. readFully throws on a short stream,
        // which yields null.
        byte[] b = new byte[ (int)ze.getSize() ];
        try {
            DataInputStream is = new DataInputStream( zip.getInputStream(ze) );
            try {
                is.readFully(b, 0, b.length);
            } finally {
                is.close();
            }
        } catch ( IOException e ) {
            if (FtDebug.DEBUG) debug.verbose("Error reading zip entry " + ze.getName());
            return null;
        }
        if (FtDebug.DEBUG) debug.verbose("SUCCESS reading zip entry " + ze.getName());
        return b;
    }

    private byte[] getFileBytes(File f) {
        // A file in the datastore directory may first have to be downloaded,
        // so call the download service, if there is one, for it.
		
        IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();

		IDownloadFiles downloader=
                (IDownloadFiles)serviceBroker.findService(
    		IDownloadFiles.class.getName()
    		);
        
        // The download is attempted only if a download service is registered, a datastore is set,
        // and this entry is that directory.
        if (null != downloader) {
            String datastore = rational_ft_impl.getDatastore();
            if (null != datastore) {
                // see if the file is in the datastore directory
                String unixDatastorePath = FileManager.toUnixFileName(datastore);
                String dirPath = this.dir.getPath();
                String unixDirPath = FileManager.toUnixFileName(dirPath);
                // relative path
                if (unixDatastorePath.equals(unixDirPath)) {
                    String filePath = f.getPath();
                    // Drops this directory and one separator: dir "C:\ds", file "C:\ds\a\B.class"
                    // gives "a\B.class".
                    String relativeFilePath = filePath.substring(dirPath.length()+1);
                    if (FtDebug.DEBUG) debug.verbose("FtClassLoader calling TSSDownload with " + relativeFilePath);
                    String filenames[] = new String[1];
                    filenames[0] = relativeFilePath;
                    downloader.download(filenames);
                }
            }
        }

        try {

            // The buffer is sized from the file's length on disk.
            byte[] b = new byte[ (int)f.length() ];
            if (FtDebug.DEBUG) debug.verbose("reading file "+f.getPath() + "  length " + b.length);
            FileInputStream fs = new FileInputStream(f);
            try {
                fs.read(b);
            } finally {
                fs.close();
            }
            return b;
        } catch (FileNotFoundException e) {
            // always report this
            debug.warning("FtClassLoader FileNotFoundException: " + e);
        } catch ( IOException e ) {
            // always report this
            debug.warning("FtClassLoader File IOException: " + e);
        }
        // Reached only after a warning, so a failed read always shows in the log.
        return null;
    }

    private byte[] readClass( String name ) {
        if ( zip != null ) {
            // Zip entry names always use '/': "a.b.C" becomes "a/b/C.class".
            String fileName = name.replace('.','/') + ".class";
            ZipEntry ze = zip.getEntry(fileName);
            if ( ze == null ) {
                if (FtDebug.DEBUG) debug.verbose("Can't find entry "+fileName+" in zip "+zip.getName());
                return null;
            }
            return getZipBytes( zip, ze );
        } else {
            // On disk the platform separator is used instead.
            String fileName = name.replace('.',File.separatorChar) + ".class";
            File classFile = new File(dir.getPath()+File.separatorChar+fileName);
            if (FtDebug.DEBUG) debug.verbose("reading file "+classFile.getPath());
            return getFileBytes(classFile);
        }
    }

    private byte[] readFile( String name ) {
        if ( zip != null ) {
            // Backslashes become '/' because zip entry names use '/'.
            String fileName = name.replace('\\','/');
            ZipEntry ze = zip.getEntry(fileName);
            if ( ze == null ) {
                if (FtDebug.DEBUG) debug.verbose("Can't find entry "+fileName+" in zip "+zip.getName());
                return null;
            }
            return getZipBytes( zip, ze );
        } else {
            // The name is turned into the platform's separator style before building the file
            // path.
            String fileName = File.separator.equals("\\")
                ? name.replace('/', '\\')
                : name.replace('\\', '/');
            File classFile = new File(dir.getPath()+File.separatorChar+fileName);
            if (FtDebug.DEBUG) debug.verbose("reading file "+classFile.getPath());
            return getFileBytes(classFile);
        }
    }

    /**
       This looks up resources in the underlying zip or jar file and returns them as URL objects.

       @see java.lang.ClassLoader#findResource
       @see java.lang.ClassLoader#getResource
       @see java.net.URL
    */

    private URL findResource(String name) {
        URL res = null;

        if (zip != null) {
            // The resource is located in a zip file
            try {
                // Look for the resource in the zip file
                ZipEntry entry = zip.getEntry(name);
                if (entry != null) {
                    // Form is "jar:file:<zip path>!/<name>"; name must already use '/'.
                    String url= "jar:file:"+zip.getName()+"!/"+name;
                    res = new URL(url);
                }
            } catch(java.lang.Exception exc) {
                // There was a problem.
                debug.debug("In findResource "+name+": Exception: "+exc.getMessage());
                res=null;
            }
        } else {
            try {
                String url= "file:"+dir.getPath()+File.separatorChar+name;
                res = new URL(url);
            } catch(java.net.MalformedURLException exc) {
		// ignore it
                res=null;
            }
        }

        // Now check if we created a valid URL...
        if (res != null) {
            // Now try to open it...
            try {
                // The URL is returned only if it can actually be opened.
                res.openStream().close();
            } catch(java.io.IOException exc) {
		// ignore it
                res=null;
            }
        }
	
        return res;
    }

    private byte[] getBytes(InputStream in) {
        byte[] buffer = new byte[1024];
        byte[] tmpstore;
        byte[] store = new byte[0];
        int l, i;

        int b = 0;

        // First read into the buffer
        try {
            do {
                b = in.read(buffer);

                        if (b > 0) {
                            tmpstore = new byte[store.length + b];

                            // Build up the store
                            l = store.length;
                            for (i = 0; i < l; i++)
                                tmpstore[i] = store[i];
                                for (; i < tmpstore.length; i++)
                                    tmpstore[i] = buffer[i - l];

                                    store = new byte[l + b];
                                    store = (byte[]) tmpstore.clone();
                                }
            } while (b != -1);

	    // Close
	    try {
		in.close();
	    }
	    catch (IOException ioe) {
		// ignore it
	    }
                } catch (Exception e) {
                    store = new byte[0];
                }
                // Return the array we built up
                return store;
    }
    /**
       This returns an input stream to the resource located in the zip or
       jar file.
    */

    private InputStream findResourceAsStream(String name) {
        URL url = null;
        InputStream is = null;

        if (zip != null) {
            // resource located in zip or jar
            try {
                // A missing entry leaves is null, so the caller moves on to the next path entry.
                ZipEntry ze = zip.getEntry(name);
		if (ze != null) {
                    is = zip.getInputStream(ze);
		}

            } catch(IOException e) {
                is = null;
            }

        } else {
            try {
                // The name is appended to the directory path without changing its separators.
                String urlstring = "file:"+dir.getPath()+File.separatorChar+name;
                url = new URL(urlstring);
            } catch(java.net.MalformedURLException exc) {
                url=null;
            }

            // Now check if we created a valid URL...
            if (url != null) {
                try {
                    is = url.openStream();
                } catch(java.io.IOException exc) {
                    is=null;
                }
            }
        }
        return is;
    }


  }

}
