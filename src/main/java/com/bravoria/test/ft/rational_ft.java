/*
 * Finds the product install directory from a system property or, failing that, from Bootstrap, and
 * strips any surrounding quotes. It puts every .jar in that directory on a custom class loader and
 * reflectively calls the static main(String[]) of a named class through that loader. The nested
 * loader keeps an ordered list of directories and zip/jar files. A class lookup tries
 * already-loaded classes, then the system loader, then the parent, and only then reads bytes from
 * that list in order. Tracing is on only when a system property names a trace file. A missing
 * install directory, or an exception while loading or invoking the main class, ends in an
 * unchecked InvalidInstallException.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.bootstrap.Bootstrap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class rational_ft {

    /**
     * Fully qualified name of the class started by the one-argument main; the two-argument
     * overload lets other launchers pass a different entry class.
     */
    private static final String RATIONAL_FT =
            "com.bravoria.test.ft.application.RationalFtMain";

    /**
     * Read once when the class initializes, so the property must be set on the command line or
     * before this class loads; changing it later has no effect.
     */
    private static String DebugFileName = System.getProperty("rational_ft.main.debug_file");
    private static boolean DEBUG = (DebugFileName != null);

    public static void main(String[] args) {
        main(args, RATIONAL_FT);
    }

    /**
     * The named class must expose a public static main(String[]) reachable through the jar class
     * loader; this method returns only after that main returns.
     */
    protected static void main(String[] args, String mainClassName) {
        if (DEBUG) debug("rational_ft.main: " + args);

        // load the parameters for this invocation
        //
        String installDir = System.getProperty("rational_ft.install.dir", null);

        // Any failure inside Bootstrap is swallowed and installDir stays null, which later sends
        // control to the error branch rather than throwing here.
        if (installDir == null) {
            // ask Bootstrap for the install directory
            try {
                installDir = Bootstrap.getIvoryInstall();
            } catch (Throwable t) {
            }
        }

        if (DEBUG) debug("rational_ft.main: installdir: " + installDir);

        // mark the Bootstrap as already running so it does not initialize again
        //
        try {
            // A SecurityException or other failure when setting the property is only traced;
            // startup carries on.
            System.setProperty("rational.test.ft.bootstrap.running", "true");
        } catch (Throwable t) {
            if (DEBUG) debug("Unable to explicitly suppress the Functional Tester Bootstrap initialization");
        }

        // remove leading & trailing quotes if they exist
        if (installDir != null) {
            // Trimming comes first so quotes hidden behind spaces are still found, e.g. ` "C:\ft"
            // ` becomes `"C:\ft"` and then C:\ft after the two checks below.
            installDir = installDir.trim();

            // At most one quote is removed from each end, and each end is checked on its own, so
            // an unbalanced quote is also dropped.
            if (installDir.length() > 0 && installDir.charAt(0) == '\"')
                installDir = installDir.substring(1);

            int len = installDir.length();

            if (len > 0 && installDir.charAt(len - 1) == '\"')
                installDir = installDir.substring(0, len - 1);

            if (DEBUG) debug("rational_ft.main: cleaned installdir: " + installDir);
        }

        // find and validate the directory
        //
        File iDir = (installDir != null) ? new File(installDir) : null;

        // A path that exists but is a plain file passes this test; listFiles then returns null and
        // the loader is built with no entries.
        if (installDir != null && iDir.exists()) {
            if (DEBUG) debug("rational_ft.main: installDir exists");

            // wildcard the classpath with all the jar files in the install directory
            //
            File[] files = iDir.listFiles(new JarFilter());
            // A null listing gives a zero-length array, so the loop below adds nothing.
            String[] paths = new String[(files != null) ? files.length : 0];

            for (int i = 0; i < paths.length; i++) {
                if (DEBUG) debug("rational_ft.main: add to classpath: " + files[i]);

                paths[i] = files[i].getPath();
            }

            if (DEBUG) debug("rational_ft.main: load classloader");

            // load the main class from the directory of jar files
            //
            ClassLoader classloader = new RationalFtClassLoader(paths, ((classRationalFt==null)?(classRationalFt = classForName("com.bravoria.test.ft.rational_ft")):classRationalFt).getClassLoader());

            try {
                // load the main class and invoke its main method
                //
                if (DEBUG) debug("rational_ft.main: load & invoke: " + mainClassName);

                // loadClass(String) goes through the overridden two-argument loadClass, so a copy
                // of the class on the system classpath is used before any copy in the install
                // jars.
                Class rationalFtMain = classloader.loadClass(mainClassName);
                Method rationalFtMainMethod = rationalFtMain.getMethod("main", args.getClass());
                // The argument array is wrapped in an Object[] so it reaches main as its single
                // String[] parameter instead of being spread as separate arguments.
                rationalFtMainMethod.invoke(null, new Object[]{args});
            } catch (Exception ex) {
                // Exceptions thrown by the invoked main itself also land here, because reflection
                // wraps them, and they are reported as an install error.
                throw new InvalidInstallException("Error loading classes from install directory: " + ex);

            }
        } else {
            String errorMsg =
                    "The Functional Tester install directory specified does " +
                            "not exist; it should be specified on the command line by setting the" +
                            "-Drational_ft.install.dir=install_directory property setting.";
            throw new InvalidInstallException(errorMsg);
        }

        if (DEBUG) debug("rational_ft.main: done");
    }

    /**
     * Keeps a broken trace file from printing a console warning on every debug call; only the
     * first failure is reported.
     */
    private static boolean alreadyWarnedAboutTraceFailure = false;

    protected static void debug(String s) {
        if (!DEBUG)
            return;

        try {
            // The file is opened in append mode and closed for each message, so no handle is held
            // between calls and earlier runs' output is kept.
            FileOutputStream traceOut = new FileOutputStream(DebugFileName, true);
            OutputStreamWriter traceWriter = new OutputStreamWriter(traceOut, "UTF-8");
            PrintWriter print = new PrintWriter(traceWriter, true);
            print.println("+++ " + s);
            print.close();
        } catch (IOException ex) {
            if (!alreadyWarnedAboutTraceFailure) {
                System.out.println("Unable to open Rational Functional Tester trace file [" + ex + "]");
                alreadyWarnedAboutTraceFailure = true;
            }
        }
    }

    public static class RationalFtClassLoader extends ClassLoader {
        /**
         * Ordered search path of DirOrJar entries; the first entry that holds a class or file
         * wins, so order decides which copy is used.
         */
        private Vector dirsAndJars = new Vector();
        private static final int APPEND = 0;
        private static final int PREPEND = 1;
        /**
         * Stays null only if neither the given parent nor this class's own loader is available.
         */
        private ClassLoader parentClassLoader = null;

        public RationalFtClassLoader(String[] paths) {
            this(paths, null);
        }

        public RationalFtClassLoader(String[] paths, ClassLoader parent) {

            // With no parent given, the loader that loaded RationalFtClassLoader itself is used as
            // the parent.
            if (parent == null)
                parent = getClass().getClassLoader();

            if (parent != null)
                parentClassLoader = parent;

            append(paths);
        }

        /**
         * Lookup order is: already defined by this loader, system class loader, parent loader,
         * then the dirsAndJars entries. Classes defined here get this loader class's protection
         * domain.
         */
        protected synchronized Class loadClass(String name, boolean resolve)
                throws ClassNotFoundException {
            Class rtnClass = findLoadedClass(name);

            if (rtnClass == null) {
                // try the system classloader first
                try {
                    rtnClass = findSystemClass(name);
                } catch (Throwable t) {
                }

                // didn't find it in the system classloader so look in the parent classloader
                if (rtnClass == null && parentClassLoader != null) {
                    try {
                        // A ClassNotFoundException or any other Throwable from the parent is
                        // swallowed so the search can fall through to the local entries.
                        rtnClass = parentClassLoader.loadClass(name);
                    } catch (Throwable t) {
                    }
                    // A class found in the parent is returned without calling resolveClass, even
                    // when resolve is true.
                    if (rtnClass != null) {
                        return rtnClass;
                    }
                }

                if (rtnClass == null) {
                    byte[] d = findTheClass(name);

                    if (d != null) {
                        // Here is where we load the class from the files or zips
                        try {
                            rtnClass = defineClass(name, d, 0, d.length, getClass().getProtectionDomain());
                            if (resolve)
                                resolveClass(rtnClass);
                        }
                        catch (Throwable t) {
                            // A defineClass or resolve failure is printed and rethrown as
                            // ClassNotFoundException with the cause attached.
                            System.out.println("error resolving " + name);
                            throw new ClassNotFoundException(name, t);
                        }
                    }
                }
                if (rtnClass != null)
                    return rtnClass;
            }

            // Reached with a non-null value only when findLoadedClass already returned the class
            // at the start.
            if (rtnClass == null)
                throw new ClassNotFoundException(name);

            return rtnClass;
        }

        /**
         * Returns the raw bytes of the named file from the first entry that has it, or null if
         * none does.
         */
        public byte[] readFile(String v) {
            int dirCount = dirsAndJars.size();
            byte[] data = null;

            for (int idx = 0; idx < dirCount; idx++) {
                data = ((DirOrJar) dirsAndJars.elementAt(idx)).readFile(v);
                if (data != null)
                    return data;
            }

            // delegate to the parent if we still can't find the file
            if (parentClassLoader != null) {
                try {
                    // reflectively call readFile on a parent classloader that provides it
                    Method meth = parentClassLoader.getClass().getMethod("readFile", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
                    return meth == null ? null : (byte[]) meth.invoke(parentClassLoader, v);

                } catch (Exception e) {
                }
            }

            return null;
        }

        /**
         * Zip entries give a stream straight from the archive and directories give a file URL
         * stream; the caller owns and must close the returned stream.
         */
        public InputStream getResourceAsStream(String v) {
            int dirCount = dirsAndJars.size();
            InputStream is = null;

            for (int idx = 0; idx < dirCount; idx++) {
                is = ((DirOrJar) dirsAndJars.elementAt(idx)).findResourceAsStream(v);
                if (is != null)
                    return is;
            }

            // delegate to the parent if we still can't find the resource
            if (parentClassLoader != null) {
                try {
                    // reflectively call getResourceAsStream on the parent classloader
                    Method meth = parentClassLoader.getClass().getMethod("getResourceAsStream", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
                    return meth == null ? null : (InputStream) meth.invoke(parentClassLoader, v);

                } catch (Exception e) {
                }
            }

            return null;
        }

        /**
         * Resources are delegated to the parent just like classes.
         */
        public URL getResource(String name) {
            // Local entries only yield URLs for files in directories, so resources packed in the
            // install jars are found only through the parent.
            URL url = findResource(name);

            if (url == null && parentClassLoader != null)
                url = parentClassLoader.getResource(name);

            return url;
        }

        /**
         * Find a resource based on classpath
         *
         * @param name - The name of the resource
         * @return URL or null if not found
         */
        protected URL findResource(String name) {
            int dirCount = dirsAndJars.size();

            for (int idx = 0; idx < dirCount; idx++) {
                URL url = ((DirOrJar) dirsAndJars.elementAt(idx)).findResource(name);
                if (url != null)
                    return url;
            }

            return null;
        }

        /**
         * Returns the class file bytes from the first entry that holds them; later entries with
         * the same class are never read.
         */
        private byte[] findTheClass(String name) {
            int dirCount = dirsAndJars.size();

            for (int idx = 0; idx < dirCount; idx++) {
                byte[] data = ((DirOrJar) dirsAndJars.elementAt(idx)).readClass(name);
                if (data != null)
                    return data;
            }

            return null;
        }

        // append the argument directories and jars to the end of the directories and jars
        // vector
        public void append(String[] paths) {
            // A null array adds nothing. The DirOrJar constructor throws an Error for a bad path,
            // and entries added before that path stay in the list.
            int nbrjars = (paths != null) ? paths.length : 0;

            for (int i = 0; i < nbrjars; i++) {
                DirOrJar dirOrJar = new DirOrJar(paths[i]);

                dirsAndJars.add(dirOrJar);
            }
        }

        public void prepend(String[] paths) {
            int nbrjars = (paths != null) ? paths.length : 0;

            // Walking backwards while inserting at index 0 keeps the given order at the front:
            // prepending [a, b] to [c] gives [b, c], then [a, b, c].
            for (int i = nbrjars - 1; i >= 0; i--) {
                DirOrJar dirOrJar = new DirOrJar(paths[i]);

                dirsAndJars.add(0, dirOrJar);
            }
        }

        // A DirOrJar is a directory or jar file that is used to load a class.
        //
        private static class DirOrJar {
            private File dir = null;
            private ZipFile zip = null;

            /**
             * A directory leaves zip null and is read file by file. Any other existing file must
             * end in "jar" or "zip" in any case and is opened as a ZipFile that stays open for the
             * life of this object.
             */
            DirOrJar(String name) throws Error {
                dir = new File(name);

                if (!dir.exists()) {
                    throw new Error("RationalFtClassLoader cannot find " + name);
                } else if (dir.isDirectory())
                    return;
                else {
                    // is the file a zip or a jar?
                    String lcname = name.toLowerCase();

                    if (!lcname.endsWith("jar") && !lcname.endsWith("zip")) {
                        throw new Error("RationalFtClassLoader file must be zip or jar [" + name + "]");
                    }
                }

                // if here, open the particular file
                try {
                    zip = new ZipFile(dir);
                } catch (ZipException zex) {
                    throw new Error("RationalFtClassLoader ZipFile ZipException: " + zex);
                } catch (IOException iox) {
                    throw new Error("RationalFtClassLoader ZipFile IOException: " + iox);
                }
            }

            private byte[] getZipBytes(ZipFile zip, ZipEntry entry) {
                // The buffer is sized from the entry's recorded uncompressed size, and readFully
                // must fill it exactly; a short or failed read returns null.
                byte[] data = new byte[(int) entry.getSize()];
                DataInputStream dis = null;

                try {
                    dis =
                            new DataInputStream(zip.getInputStream(entry));

                    dis.readFully(data, 0, data.length);

                    dis.close();
                    // Clearing dis after a normal close keeps the finally block from closing it a
                    // second time.
                    dis = null;
                } catch (IOException iox) {
                    data = null;
                } finally {
                    if (dis != null) {
                        try {
                            dis.close();
                        } catch (IOException e) {
                        }
                    }
                }

                return data;
            }

            private byte[] getFileBytes(File file) {
                byte[] b = null;
                FileInputStream fis = null;

                try {
                    // A missing file throws FileNotFoundException and yields null, which is how a
                    // directory entry reports that it does not have the class.
                    byte[] data = new byte[(int) file.length()];
                    fis =
                            new FileInputStream(file);

                    new DataInputStream(fis).readFully(data);
                    b = data;
                } catch (FileNotFoundException fnx) {
                    // file not found
                } catch (IOException iox) {
                    // unable to read the file
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    }
                }

                return b;
            }

            private byte[] readClass(String className) {
                // the name starts as a FQCN e.g. com.bravoria.test.ft.application.RationalFtMain
                //
                if (zip != null) {
                    // For example, com.x.Y becomes com/x/Y.class inside an archive, while the
                    // directory branch uses the platform separator, e.g. com\x\Y.class on Windows.
                    String name = className.replace('.', '/') + ".class";
                    ZipEntry entry = zip.getEntry(name);

                    // if entry is null, then this fellow isn't in this particular zip file
                    if (entry == null)
                        return null;

                    return getZipBytes(zip, entry);
                } else {
                    // a directory
                    String name = className.replace('.', File.separatorChar) + ".class";
                    File file = new File(dir.getPath() + File.separatorChar + name);
                    return getFileBytes(file);
                }
            }

            private byte[] readFile(String fName) {
                if (zip != null) {
                    // zip entries always use '/' as separator
                    String name = fName.replace('\\', '/');
                    ZipEntry entry = zip.getEntry(name);

                    // if entry is null, then this fellow isn't in this particular zip file
                    if (entry == null)
                        return null;

                    return getZipBytes(zip, entry);
                } else {
                    // a directory
                    // use the platform's file separator
                    String sep = File.separator;
                    // Both separator styles are normalized to the platform one, so callers may
                    // pass names with '/' or '\' on any system.
                    String name = sep.equals("\\") ? fName.replace('/', '\\') : fName.replace('\\', '/');
                    File file = new File(dir.getPath() + File.separatorChar + name);
                    return getFileBytes(file);
                }
            }

            // resources are only found as URLs in directories, not in zip files
            //
            private URL findResource(String v) {
                URL url = null;

                if (zip != null) {
                    return null;
                } else // not in a zip file
                {
                    try {
                        String prefix = "file:";
                        // The URL is built by plain concatenation of "file:", the directory path,
                        // the separator and the name.
                        String urlStr =
                                prefix + dir.getPath() + File.separatorChar + v;

                        url = new URL(urlStr);
                    } catch (MalformedURLException mx) {
                        url = null;
                    }
                    if (url != null) {
                        try {
                            // The stream is opened and closed only to check that the file exists;
                            // an unreadable or missing file gives null.
                            url.openStream().close();
                        } catch (IOException iox) {
                            url = null;
                        }
                    }
                }
                return url;
            }

            private InputStream findResourceAsStream(String v) {
                InputStream istream = null;
                URL url = null;

                if (zip != null) {
                    try {
                        // Unlike readFile, the name is used as given with no separator conversion,
                        // so callers must use '/' for entries inside archives.
                        ZipEntry entry = zip.getEntry(v);
                        if (entry != null) {
                            istream = zip.getInputStream(entry);
                        }
                    } catch (IOException iox) {
                        istream = null;
                    }
                } else // the file is _not_ in a zip
                {

                    try {
                        String prefix = "file:";

                        String urlStr =
                                prefix + dir.getPath() + File.separatorChar + v;
                        url = new URL(urlStr);
                    } catch (MalformedURLException mx) {
                        url = null;
                    }
                    if (url != null) {
                        try {
                            istream = url.openStream();
                        } catch (IOException iox) {
                            istream = null;
                        }
                    }
                }

                return istream;
            }
        }
    }

    /**
     * Unchecked, so main can throw it without a throws clause; it reaches the caller of main.
     */
    private static class InvalidInstallException extends RuntimeException {
        public InvalidInstallException(String v) {
            super(v);
        }
    }

    private static class JarFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            boolean v = true;

            // Matches names ending in ".jar" in any case; other files and subdirectories in the
            // install directory are left off the class path.
            if (name == null || !name.toLowerCase().endsWith(".jar"))
                v = false;

            return v;
        }
    }

    /**
     * Lazily filled caches of Class objects used by main and the reflective parent lookups.
     */
    static Class classRationalFt;
    static Class classString;
    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError carrying the same message, so
     * callers need no checked exception handling.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError ncdfe = new NoClassDefFoundError(e.getMessage());
            throw ncdfe;
        }
    }
}
