package com.bravoria.test.ft.bootstrap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * This classloader is responsible for loading classes from
 * known locations and prepended or appended directories,
 * jars and zips loads classes and resources.
 * 
 * <p>The Bootstrap load method goes through several levels.
 * First it checks to see if the class has been previously loaded.
 * If not, the system classloader and then the parent classloader
 * are asked to load the class.  If neither can, the BootstrapClassLoader
 * looks in its own paths for a class definition.
 * <p>As a last resort, any related classloaders registered with
 * this loader are asked for the class.
 */
public class BootstrapClassLoader extends ClassLoader {
	/**
	 * Search order for classes and resources; the first entry holding a name wins.
	 */
	private Vector dirsAndJars = new Vector();
	private static final int APPEND = 0;
	private static final int PREPEND = 1;
	
	private ClassLoader parentClassLoader = null;
	
	// alternate constructor when no parent classloader is passed in
	public BootstrapClassLoader(String path) {
		this(path, null);
	}
	
	public BootstrapClassLoader(String path, ClassLoader parentClassLoader) {
		// default to the loader of this class when no parent is given
		if (parentClassLoader == null)
			parentClassLoader = getClass().getClassLoader();
		// Stays null only when this class itself came from the bootstrap loader.
		if (parentClassLoader != null)
			this.parentClassLoader = parentClassLoader;
		// parse out jars and directories
		parsePath(path, APPEND);
	}
	
	/**
	 * Synchronized on this loader. The superclass parent is never consulted; delegation is done by
	 * hand below.
	 */
	protected synchronized Class loadClass(String name, boolean resolve) 
				throws ClassNotFoundException {	
		Class c = findLoadedClass(name);
		if (c == null) {
			try {
				// Any failure here, not only ClassNotFoundException, just falls through to the
				// next source.
				c = findSystemClass(name);
			} catch (Throwable allowed) {
				//allowed
			}
			// first we check to see if we have someone to call.
			if ((c == null) && (parentClassLoader != null)) {
				try {
					c = parentClassLoader.loadClass(name);
				} catch (Throwable allowed) {
					//allowed
				}
				// Classes from the parent loader are returned without resolveClass.
				if (c != null) 
					return c;
			}
			if(c == null) {
				byte[] cd = findTheClass(name);
				if(cd != null) {				
					try {
						// Defined with this class's protection domain, so code from the paths gets
						// the same permissions as the bootstrap code. Any define or resolve
						// failure throws ClassNotFoundException carrying it, and the related
						// loaders are then not tried.
						c = defineClass(name, cd, 0, cd.length, getClass().getProtectionDomain());
						if(resolve == true)
							resolveClass(c);
					} catch(Throwable t) {
						System.out.println("error resolving " + name);
						throw new ClassNotFoundException(name, t);
					}
				}
			}
			// fall back to the related (plugin) classloaders
			if (c == null)
				c = callRelatedClassLoaders(name);
			if (c != null)
				return c;
            
			if(c == null)
				throw new ClassNotFoundException(name);
        }
		return c;
 	}

	/**
	 * A set: registering the same loader twice has no effect, and the order in which loaders are
	 * tried is unspecified.
	 */
	private Set relatedClassLoaders = new HashSet();
	
	void addRelatedClassLoader (ClassLoader cl) {
		relatedClassLoaders.add(cl);
	}
	
	private Class callRelatedClassLoaders (String name) {
		if (relatedClassLoaders.isEmpty()) return null;
		Class found = null;
		for (Iterator iter = relatedClassLoaders.iterator(); iter.hasNext();) {
			ClassLoader cl = (ClassLoader)iter.next();
			try {
				// Only ClassNotFoundException is absorbed; other errors propagate out of
				// loadClass.
				found = cl.loadClass(name);
			} catch (ClassNotFoundException cnfe) 
			{}
			if (found != null) return found;
		}
		return null;
	}
	
	 /**
	 * This will return a byte array from the jar or directory.
	 * The look will be based on dir/fileName where the fileName
	 * is passed as a parameter and the separator is the platform's
	 * for a directory.
	 * Or the search is simply for a filename within the jar.
	 * 
	 * @param fileName - This is the filename to look for within a jar or dir
	 *                and is case sensitive.
	 * @return The byte array if the file is found or null if not.
	 */
	public byte[] readFile(String fileName) {
		int n = dirsAndJars.size();
		for(int i = 0; i < n; i++) {
			DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(i);
			byte[] fb = doj.readFile(fileName);
			if(fb != null)
				return fb;
		}
		return null;
	}
    
	/** 
	 * Return an InputStream for the file named <code>name</code>
	 * in the directories and jars that this BootstrapClassLoader
	 * knows about.
	 * @param	name the file asked for.  Could be a class file, in which
	 *                case we might expect dotted.form.class
	 */
    public InputStream getResourceAsStream(String name) {
		// Searches only this loader's own paths, never the parent. The caller closes the stream.
		int n = dirsAndJars.size();
		for(int i = 0; i < n; i++) {
			DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(i);
			InputStream is = doj.findResourceAsStream(name);
			if(is != null)
				return is;
		}
		return null;
    }
    
    /**
     * Find a Resource, i.e., a file, in the directories and jars of this classLoader
     * and return an URL that points to it.
     */
    public URL getResource (String name) {
        return findResource(name);
    }
    
    protected URL findResource (String name) {
        int n = dirsAndJars.size();
        for(int i = 0; i < n; i++) {
            DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(i);
            URL url = doj.findResource(name);
            if(url != null)
                return url;
        }
        return null;
    }
	
	private byte[] findTheClass(String name) {
		int n = dirsAndJars.size();
		for(int i = 0; i < n; i++) {
			DirOrJar doj = (DirOrJar)dirsAndJars.elementAt(i);
			byte[] cb = doj.readClass(name);
			if(cb != null)
				return cb;
		}
		return null;
	}
	
	public void append(String path) {
		parsePath(path, APPEND);
	}
	
	public void prepend(String path) {
		parsePath(path, PREPEND);
	}
	
	private void parsePath(String path, int position) 
					throws BootstrapInvalidDirOrJarException {
		// A null or empty path is an Error, not a BootstrapInvalidDirOrJarException.
		if(path == null || path.equals("")) {
			throw new Error("BootstrapClassLoader called with missing path");
		}
		int i = 0;
		BootstrapInvalidDirOrJarException ex = null;
		// Split on the platform path separator (';' on Windows, ':' elsewhere); empty elements are
		// skipped.
		StringTokenizer toker = new StringTokenizer(path, File.pathSeparator);
		while(toker.hasMoreTokens()) {
			try {
				DirOrJar pathElement = new DirOrJar(toker.nextToken());
				if(position == APPEND) {
					dirsAndJars.addElement(pathElement);
				} else {
					// i advances so prepended elements keep their order ahead of existing ones.
					// Prepending A and B to [C] gives [A, B, C].
					dirsAndJars.insertElementAt(pathElement, i++);
				}
			} catch (BootstrapInvalidDirOrJarException e) {
				// Bad elements are skipped so the valid ones are still added. The first error is
				// thrown once the whole path is processed.
				if(ex == null)
					ex = e;
			}
		}
		if(ex != null)
			throw ex;
	}
	
	/*
	 * ===========================================================
	 * ===========================================================
	 */
	private static class DirOrJar {
		private java.io.File dir = null;
		private java.util.zip.ZipFile zip = null;
		
		DirOrJar(String name) throws BootstrapInvalidDirOrJarException {
			dir = new java.io.File(name);
			if(dir.exists() == false)  {
				throw new BootstrapInvalidDirOrJarException("BootstrapClassLoader" +
							" cannot find " + name);
			}
			if(dir.isDirectory()) {
				return;
			}
			String lower = name.toLowerCase();
			// The suffix test ignores case and checks no dot, so "lib.JAR" passes and so does any
			// name ending in "zip".
			if (!(lower.endsWith("jar") || 
						lower.endsWith("zip"))) {
				throw new BootstrapInvalidDirOrJarException("BootstrapClassLoader " + 
							"file must be zip or jar [" + name + "]");
			}
			try {
				zip = new ZipFile(dir);
			} catch (ZipException e) {
				throw new BootstrapInvalidDirOrJarException("BootstrapClassLoader ZipFile ZipException: " + e);
			} catch (IOException e) {
				throw new BootstrapInvalidDirOrJarException("BootstrapClassLoader ZipFile IOException: " + e);
			}
		}
		
		private byte[] getZipBytes(ZipFile zip, ZipEntry ze) {
			// The buffer is sized from the entry's recorded uncompressed size. A stream shorter
			// than that makes readFully fail and yields null.
			byte[] bytes = new byte[(int)ze.getSize()];
			try {
				DataInputStream dis = new DataInputStream(zip.getInputStream(ze));
				dis.readFully(bytes, 0, bytes.length);
				dis.close();
			} catch(IOException e) {
				return null;
			}
			return bytes;
		}
		
		private byte[] getFileBytes(File f) {
			try {
				byte[] b = new byte[(int)f.length()];
				FileInputStream fs = new FileInputStream(f);
				fs.read(b);
				fs.close();
				return b;
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
		}
		
		private byte[] readClass(String name) {
			if(zip != null) {
				// Zip entry names always use '/', so "a.b.C" becomes "a/b/C.class". Directories
				// use the platform separator.
				String cf = name.replace('.', '/');
				cf = cf + ".class";
				ZipEntry ze = zip.getEntry(cf);
				if(ze == null) {
					return null;
				}
				return getZipBytes(zip, ze);
			} else {
				String cf = name.replace('.', File.separatorChar);
				cf = cf + ".class";
				File fout = new File(dir.getPath() + File.separatorChar + cf);
				return getFileBytes(fout);
			}
		}
		
		private byte[] readFile(String name) {
			if(zip != null) {
				// Zip entries need '/', so backslashes are converted; for directories the name is
				// converted to the platform separator.
				String cf = name.replace('\\', '/');
				ZipEntry ze = zip.getEntry(cf);
				if(ze == null) {
					return null;
				}
				return getZipBytes(zip, ze);
			} else {
				String cf = File.separator.equals("\\") ?
						name.replace('/','\\') : name.replace('\\', '/');
				File fout = new File(dir.getPath() + File.separatorChar + cf);
				return getFileBytes(fout);
			}
		}
        
        private URL findResource (String name) {
            URL res = null;
            // A jar entry gets a jar: URL, since ResourceBundle reads its bundles through
            // getResource.
            if (zip != null) {
                try {
                    return zip.getEntry(name) != null ? new URL("jar:" + dir.toURI() + "!/" + name) : null;
                } catch (java.net.MalformedURLException mue) {
                    return null;
                }
            }
            
            try {
                String url = "file:" + dir.getPath()
                    + File.separatorChar + name;
                res = new URL(url);
            }  catch (java.net.MalformedURLException mue) {
                res = null;
            }
            if (res != null) {
                try {
                    // Opening the stream is the existence check; a file that can't be read gives
                    // null.
                    res.openStream().close();
                } catch (IOException e) {
                    res = null;
                }
            }
            return res;
        }
		
		private InputStream findResourceAsStream(String name) {
			URL url = null;
			InputStream is = null;
			if(zip != null) {		
				try {
					// The name is used as given, without the separator conversion readFile does.
					ZipEntry zipEntry = zip.getEntry(name); 
					if(zipEntry != null) {
						is = zip.getInputStream(zipEntry);
					}
				} catch (IOException e) {
					return null;
				}
				return is;
			} else {
				try {
					String urlstring = "file:" + dir.getPath() 
							+ File.separatorChar + name;
					url = new URL(urlstring);
				} catch (MalformedURLException e) {
					return null;
				}
				if(url != null) {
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
}
