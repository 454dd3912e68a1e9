package com.bravoria.test.ft.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/** Implementation of IDirOrJar for FtClassLoader */
public class DirOrJar implements IDirOrJar {
	
	/**
	 * DirOrJar is a class-path location for FtClassLoader: either a directory, or a .jar/.zip file
	 * that is opened once at construction and kept open.
	 */
	protected static FtDebug debug             = new FtDebug("FtClassLoader");
	
	/** dir containing class files, or jar or zip file */
	protected File dir                         = null;
	
	/** used for zip entries */
	private ZipFile zip                        = null;
	
	/** dir is file or directory - must be a directory or a zip or a jar file or exception 
	@throws InvalidDirOrJarException if location does not exist or is not a full file path to jar or zip
	*/
	public DirOrJar(String location) throws InvalidDirOrJarException {
		// A null location is rejected with the same message as a file that is not a jar.
		if (location == null) {
            String msg = getMessage("ftclassloader.file_not_jar", "FtClassLoader file must be zip or jar [{0}]", new Object[] {location});
            throw new InvalidDirOrJarException(msg);
		}
		
		dir = new File(location);
		if (! dir.exists()) {
            String msg = getMessage("ftclassloader.file_does_not_exist", "FtClassLoader cannot find [{0}]", new Object[] {location});
            throw new InvalidDirOrJarException(msg);
		}
		
		// A directory is accepted with no further checks. zip stays null, which is how the read
		// methods choose file-system lookup.
		if (dir.isDirectory())
			return;
		
		// file locations are either directories or jars or zips
        String lc = location.toLowerCase();
       	// The extension check ignores case, so "LIB.JAR" is accepted.
       	if (! (lc.endsWith(".jar")  || lc.endsWith(".zip"))) {
            String msg = getMessage("ftclassloader.file_not_jar", "FtClassLoader file must be zip or jar [{0}]", new Object[] {location});
            throw new InvalidDirOrJarException(msg);
       	}

       	try {
            // Open failures are rethrown as InvalidDirOrJarException with the cause's text in the
            // message.
            zip = new ZipFile(dir);
        } catch (ZipException e) {
            String msg = getMessage("ftclassloader.zip_exception", "FtClassLoader ZipFile ZipException: {0}", new Object[] {e});
            throw new InvalidDirOrJarException(msg);
        } catch (IOException e) {
            String msg = getMessage("ftclassloader.io_exception", "FtClassLoader ZipFile IOException: {0}", new Object[] {e});
            throw new InvalidDirOrJarException(msg);
        }		
	}
	
	/** @returns File for directory or for jar */
	public File getDir() {
		return dir;
	}

    /** Closes the jar or zip file, if one was opened. */
    public void close() {
        try {
            if (zip != null) zip.close();
        } catch (IOException e) {
            // ignore it
        }
    }

    /** equality if they represent same location
    * @param obj DirOrJar
    */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof DirOrJar) {
            String otherFilename = ((DirOrJar) obj).dir.getPath();
            // Paths are compared as text, so two spellings of the same location are not equal.
            return dir.getPath().equals(otherFilename);
        }
        return false;
    }
    
    private byte[] getZipBytes(ZipFile zip, ZipEntry ze) {
        // The buffer is sized from the entry's recorded size. A shorter stream makes readFully
        // throw, and null is returned.
        byte[] b = new byte[(int) ze.getSize()];
        try {
            DataInputStream is = new DataInputStream(zip.getInputStream(ze));
            try {
                is.readFully(b, 0, b.length);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            if (FtDebug.DEBUG)  debug.verbose("Error reading zip entry " + ze.getName());
            return null;
        }
        if (FtDebug.DEBUG)  debug.verbose("SUCCESS reading zip entry " + ze.getName());
        return b;
    }

    protected byte[] getFileBytes(File f)
    {
        // As getZipBytes: a file that cannot be read gives null.
        byte[] b = new byte[(int) f.length()];
        try {
            DataInputStream is = new DataInputStream(new FileInputStream(f));
            try {
                is.readFully(b, 0, b.length);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            if (FtDebug.DEBUG)  debug.verbose("Error reading file " + f.getPath());
            return null;
        }
        if (FtDebug.DEBUG)  debug.verbose("SUCCESS reading file " + f.getPath());
        return b;
    }
    
    /* get bytes of class from the jar/zip or directory defined at construction
    */
    public byte[] readClass(String name) {
        if (zip != null) {
            // Zip entry names always use '/'. For example, "a.b.C" becomes "a/b/C.class".
            String fileName = name.replace('.', '/') + ".class";
            ZipEntry ze = zip.getEntry(fileName);
            if (ze == null) {
                if (FtDebug.DEBUG)  debug.verbose("Can't find entry " + fileName + " in zip " + zip.getName());
                return null;
            }
            return getZipBytes(zip, ze);
        }
		
		// Directory lookups use the platform separator instead.
		String fileName = name.replace('.', File.separatorChar) + ".class";
		File classFile = new File(dir.getPath() + File.separatorChar + fileName);
		if (FtDebug.DEBUG)  debug.verbose("reading file " + classFile.getPath());
        return getFileBytes(classFile);
    }
   
    /* get bytes of a file from the jar/zip or directory defined at construction
    */
	public byte[] readFile(String name) {
		if (zip != null) {
			// Backslashes are converted because zip entry names use '/'.
			String fileName = name.replace('\\', '/');
			ZipEntry ze = zip.getEntry(fileName);
			if (ze == null) {
				if (FtDebug.DEBUG)  debug.verbose("Can't find entry " + fileName + " in zip " + zip.getName());
				return null;
			}
			return getZipBytes(zip, ze);
		}
		
		// Converts to the platform separator. For example, "res/x.txt" becomes "res\x.txt" on
		// Windows.
		String fileName = File.separator.equals("\\") ? name.replace('/', '\\') : name.replace('\\', '/');
		File classFile = new File(dir.getPath() + File.separatorChar + fileName);
		if (FtDebug.DEBUG)  debug.verbose("reading file " + classFile.getPath());
        return getFileBytes(classFile);
    }
    
    
    
    /* get file as URL from jar/zip or file system
    * @param name resource path
    * @returns null or URL of the resource if it can be opened */
    public URL findResource(String name)
    {
        URL res = null;
        if (zip != null)
        {
            try {
				ZipEntry entry = zip.getEntry(name);
				if (entry != null)
				{
					// The name is used unchanged after "!/", so it must already use '/'.
					String url = "jar:file:" + zip.getName() + "!/" + name;
					res = new URL(url);
				}
			} catch (Exception exc) {
				debug.debug("In findResource " + name + ": Exception: " + exc.getMessage());
				res = null;			
			}
        }
        else
        {
            try {
				Path path = Paths.get(dir.getPath(), name);
				// toUri produces an escaped file URI, so spaces in the path do not break the URL.
				String url = path.toUri().toString();
				res = new URL(url);
			}
			catch(MalformedURLException mal) {
				res = null;
			}
        }

        // only return the URL if it can actually be opened
        if ( res != null )
        {
            try {
                // The URL is opened only as a check. Any IOException turns the result into null.
                res.openStream().close();
            } catch(IOException ioe) {
                res = null;
            }
        }

        return res;
    }
    
	public InputStream findResourceAsStream(String name)
	{
		URL url = null;
		
		InputStream is = null;
		// For a zip, the entry stream is returned directly. url stays null, so the block below is
		// skipped. A missing entry gives null.
		if (zip != null)
		{
			try
			{
				ZipEntry ze = zip.getEntry(name);
				if (ze != null)
					is = zip.getInputStream(ze);
			} catch (IOException exc)
			{
				return null;
			}
		}
		else
		{
			// find in a file 
			try
			{
				// A missing file surfaces as an IOException from openStream below, and the method
				// returns null.
				String urlstring = "file:" + dir.getPath() + File.separatorChar + name;
				url = new URL(urlstring);
			} catch (MalformedURLException exc)
			{
				return null;
			}
		}
		
		if (url != null)
		{
			try
			{
				is = url.openStream();
			} catch (IOException exc)
			{
				return null;
			}
		}
		
		return is;
	}
	
	/** used to control whether the Message class is used to look up message text */
	public boolean supportsResourceMessaging() {
		// Always false here, so getMessage formats the default text supplied by the caller.
		return false;
	}
		
	/** get Message from the resource bundle if resource messaging is supported,
	* otherwise format the given default text.
	*/
    private String getMessage(String key, String actual, Object[] args) {
        String msg = null;
        if (supportsResourceMessaging())
        {
            msg = Message.fmt(key, args);
        }
        else
        {
            msg = MessageFormat.format(actual, args);
        }
        return msg;
    }
}
