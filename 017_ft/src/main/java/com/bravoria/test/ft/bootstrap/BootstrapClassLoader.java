/*
 * Loads classes, raw files and resources from an ordered list of directories and zip or jar
 * archives, built by splitting a path string on the platform path separator. loadClass tries, in
 * turn, classes already loaded, system classes, the parent loader, the class bytes from the first
 * list entry that holds them, and then any related loaders added later. Files and resources come
 * only from the list, and the first entry that has a hit wins. append and prepend grow the list
 * through parsePath, which keeps each valid entry and, after all tokens are processed, throws the
 * first invalid-entry exception.
 */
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

public class BootstrapClassLoader extends ClassLoader{
	/**
	 * Ordered DirOrJar entries; index 0 is searched first by every lookup below.
	 */
	private Vector dirsAndJars = new Vector();
	private static final int APPEND = 0;
	private static final int PREPEND = 1;

	/**
	 * Stays null only when no parent is passed and this class's own loader is null, so the parent
	 * step in loadClass is then skipped.
	 */
	private ClassLoader parentClassLoader = null; 
	
	// additional class loaders searched when a class is not found otherwise
	private Set relatedClassLoaders = new HashSet();

/**
	* BootstrapClassLoader ctor.
	* Setup the CLASSPATH
	*/
	public BootstrapClassLoader(String paths) {
		this(paths, null);
	}

	public BootstrapClassLoader(String paths, ClassLoader parent) {
		super();
		// The one-argument constructor reaches here with null, so it delegates to whichever loader
		// defined this class.
		if (parent == null)
			parent = getClass().getClassLoader();

		if (parent != null)
			parentClassLoader = parent;
		// A null or empty path raises an Error here; an invalid entry throws only after the valid
		// ones have been added.
		parsePath(paths, APPEND);
	}

	// looks for the class in this order: already loaded, system classes,
	// the parent class loader, our own dirs and jars, the related class loaders
	protected synchronized Class loadClass(String name, boolean resolve)
		throws ClassNotFoundException {

		// First, check if the class has already been loaded
		Class c = findLoadedClass(name);

		if (c == null) {
				try {
					// Any failure, not just ClassNotFoundException, only means the next source is
					// tried.
					c = findSystemClass(name);
				} catch (Throwable e) {
					// not a system class
				}
		}
			// try the parent class loader
			if (parentClassLoader != null && c == null) {
					try {
						// A class found by the parent is returned as is, without resolveClass.
						c = parentClassLoader.loadClass(name);
					} catch (Throwable e) {
						c = null;
					}
				if (c != null)
					return c;
			}

			// look for the class in our own dirs and jars
			if (c == null) {
				byte[] data = findTheClass(name);
				if (data != null) {
					try {
						// Classes defined here get this loader class's own protection domain, so
						// they share its permissions.
						c = defineClass(name, data, 0, data.length, getClass().getProtectionDomain());
						if (resolve) {
							resolveClass(c);
						}
						return c;
					} catch (Throwable e) {
						System.out.println("error resolving " + name);
						// Callers get a ClassNotFoundException carrying the original error.
						throw new ClassNotFoundException(name, e);
					}
				}
			}

			// Reached only when no list entry held the class file, because a hit above either
			// returns or throws.
			if (c == null)
				c = callRelatedClassLoaders(name);

			if (c != null)
				return c;
		// When no source found the class, this always throws.
		if (c == null)
			throw new ClassNotFoundException(name);
		return c;
	}

	/**
	 * Adding the same loader twice has no effect because the set ignores duplicates.
	 */
	void addRelatedClassLoader(ClassLoader cl) {
		relatedClassLoaders.add(cl);
	}

	/**
	 * Loaders are tried in HashSet order, which is unspecified; only ClassNotFoundException is
	 * caught, so other errors from a related loader propagate.
	 */
	private Class callRelatedClassLoaders(String name) {
		if (relatedClassLoaders.isEmpty())
			return null;

		Class c = null;

		Iterator i = relatedClassLoaders.iterator();

		while (i.hasNext()) {
			ClassLoader cl = (ClassLoader) i.next();
			try {
				c = cl.loadClass(name);
			} catch (ClassNotFoundException e) {
			}

			if (c != null)
				return c;
		}
		return null;
	}

	public byte[] readFile(String fileName) {
		int i, n = dirsAndJars.size();

		for (i = 0; i < n; i++) {
			byte[] data = ((DirOrJar) dirsAndJars.elementAt(i)).readFile(fileName);
			if (data != null) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Overrides the usual delegation, so resources visible only to the parent are not found here.
	 */
	public InputStream getResourceAsStream(String name) {
		int i, n = dirsAndJars.size();

		for (i = 0; i < n; i++) {
			InputStream rc = ((DirOrJar) dirsAndJars.elementAt(i)).findResourceAsStream(name);
			if (rc != null)  {
				return rc;
			}
		}
		return null;
	}

	/**
	 * Also bypasses the parent; because archive entries yield no URL, a resource inside a jar is
	 * found only through getResourceAsStream.
	 */
	public URL getResource(String name) {
		return findResource(name);
	}

	protected URL findResource(String name) {
		int i, n = dirsAndJars.size();

		for (i = 0; i < n; i++) {
			URL rc = ((DirOrJar) dirsAndJars.elementAt(i)).findResource(name);
			if (rc != null)  {
				return rc;
			}
		}
		return null;
	}

	private byte[] findTheClass(String className) {
		byte[] classData = null;
		int i, n = dirsAndJars.size();
	
		for (i = 0; i < n; i++) {
			classData = ((DirOrJar) dirsAndJars.elementAt(i)).readClass(className);
			if (classData != null) {
				return classData;
			}
		}
		return null;
	}

/**
	* adds the given paths after the entries already searched.
	*
	* @param paths The paths to add.
	*/
	public void append(String paths) {
		parsePath(paths, APPEND);
	}

	/**
	 * Puts the new entries ahead of the existing ones while keeping their given order.
	 */
	public void prepend(String paths) {
		parsePath(paths, PREPEND);
	}

	private void parsePath(String paths, int type) throws BootstrapInvalidDirOrJarException {
		if ((paths == null) || (paths.equals(""))) {
			throw new Error("BootstrapClassLoader called with missing path");
		}

		int pos = 0;
		// Holds the first failure so that later valid tokens are still added before it is thrown.
		BootstrapInvalidDirOrJarException firstErr = null;
		StringTokenizer st = new StringTokenizer(paths, File.pathSeparator);

		while (st.hasMoreTokens()) {
			try {
				DirOrJar knownDirOrJar = new DirOrJar(st.nextToken());

				// keep the order of the entries in the given path
  				switch(type){
  					case PREPEND:
						// Example: the list is [C] and the paths are "A:B". A goes in at 0, giving
						// [A,C], then B at 1, giving [A,B,C].
						dirsAndJars.insertElementAt(knownDirOrJar, pos++);
  						break;
  					case APPEND:
					default:
						dirsAndJars.addElement(knownDirOrJar);
  						break;
  				}
			} catch (BootstrapInvalidDirOrJarException e) {
				if (firstErr == null)
					firstErr = e;
			}
		}
		if (firstErr != null)
			throw firstErr;
	}

	/**
	 * One search location: a directory when zip is null, otherwise an open archive.
	 */
	private static class DirOrJar {
		private File dir = null;
		private ZipFile zip = null;

		DirOrJar(String filename) throws BootstrapInvalidDirOrJarException {
			dir = new File(filename);
			if (!dir.exists()) {
				throw new BootstrapInvalidDirOrJarException("BootstrapClassLoader cannot find " + filename);
			}
			if (dir.isDirectory()) {
				return; // everything okay, a directory was found.
			}

			// The check is case-insensitive and looks only at the name's ending, so "LIB.JAR"
			// passes.
			String ext = filename.toLowerCase();
			if (!ext.endsWith("jar") && !ext.endsWith("zip")) {
				// not a valid extension
				throw new BootstrapInvalidDirOrJarException("BootstrapClassLoader file must be zip or jar [" + filename + "]");
			}

			try {
				// now create a ZipFile
				zip = new ZipFile(dir);

			} catch (ZipException e) {
				throw new BootstrapInvalidDirOrJarException("BootstrapClassLoader ZipFile ZipException: " + e);
			} catch (IOException e) {
				throw new BootstrapInvalidDirOrJarException("BootstrapClassLoader ZipFile IOException: " + e);
			}
		}

		private byte[] getZipBytes(ZipFile zip, ZipEntry ze) {
			// The buffer is sized from the size recorded for the entry, and readFully must fill it
			// completely or the read counts as a failure.
			byte buffer[] = new byte[(int) ze.getSize()];
			DataInputStream din;

			try {
				din = new DataInputStream(zip.getInputStream(ze));
				din.readFully(buffer, 0, buffer.length);
				din.close();
			} catch (IOException e) {
				// A read failure gives null, so the search moves on to the next entry.
				return null;
			}
			return buffer;
		}

		private byte[] getFileBytes(File f) {
			byte b[] = null;
			try {
				// create a temp byte array to store raw data
				b = new byte[(int) f.length()];
				FileInputStream fin = new FileInputStream(f);
				fin.read(b);
				fin.close();
				return b;
			} catch (FileNotFoundException e) {
				// A class or file absent from this directory gives null, so the caller's loop
				// continues.
				return null;
			} catch (IOException e) {
				return null;
			}
		}

		private byte[] readClass(String className) {
			String fullName;
			if (zip != null) {
				// convert java's '.' to zip's '/', then add on the file ext
				fullName = className.replace('.', '/') + ".class";
				ZipEntry ze = zip.getEntry(fullName);
				if (ze == null) {
					return null; // not found
				}
				return getZipBytes(zip, ze);
			} else {
				// convert java's '.' to the file separator, then add on the file ext
				fullName = className.replace('.', File.separatorChar) + ".class";
				File f = new File(dir.getPath() + File.separatorChar + fullName);
				return getFileBytes(f);
			}
		}

		private byte[] readFile(String fileName) {
			String fullName;
			if (zip != null) {
				// convert '\' to zip's '/'
				fullName = fileName.replace('\\', '/');
				ZipEntry ze = zip.getEntry(fullName);
				if (ze == null) {
					return null; // not found
				}
				return getZipBytes(zip, ze);
			} else {
				// The name is rewritten to the local separator so that both slash styles work on
				// either platform.
				if (File.separator.equals("\\")) {
					fullName = fileName.replace('/', '\\');
				} else {
					fullName = fileName.replace('\\', '/');
				}
				File f = new File(dir.getPath() + File.separatorChar + fullName);
				return getFileBytes(f);
			}
		}

		private URL findResource(String fileName) {
			URL rc = null;
			if (zip != null) {
				return null; // no URLs for jar entries
			} else {
				try {
					// The URL is built by plain string joining, so the name is not encoded.
					rc = new URL("file:" + dir.getPath() + File.separatorChar + fileName);
				} catch (MalformedURLException ex) {
					rc = null;
				}
				// make sure we do have the resource
				if (rc != null) {
					try {
						// Opening and closing the stream confirms that the file exists; otherwise
						// the URL is dropped.
						rc.openStream().close();
					} catch (IOException ex) {
						rc = null;
					}
				}
			}
			return rc;
		}

		private InputStream findResourceAsStream(String fileName) {
			InputStream rc = null;
			if (zip != null) {
				try {
					// Unlike readFile, the name is used unchanged, so backslash names miss archive
					// entries.
					ZipEntry ze = zip.getEntry(fileName);
					if (ze != null) {
						rc = zip.getInputStream(ze);
					}
				} catch (IOException e) {
					return null;
				}
				return rc;
			} else {
				try {
					// A missing file surfaces as an IOException from openStream, which gives null.
					URL u = new URL("file:" + dir.getPath() + File.separatorChar + fileName);
					rc = u.openStream();
				} catch (MalformedURLException e) {
					return null;
				} catch (IOException e) {
					return null;
				}
			}
			return rc;
		}
	}
}
