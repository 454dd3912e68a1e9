/*
 * Loads classes and resources for test scripts from an ordered list of directory and JAR entries,
 * and also consults other loaders. loadClass tries, in order: classes already loaded here, the
 * system loader, the parent, a set of plugin loaders taken from a service at construction, this
 * loader's own entries, and finally related loaders added at runtime. Resource lookups search in a
 * different order: own entries first, then the parent, then related loaders, then plugin loaders.
 * The loadingClass and loadingResource vectors record names under lookup, so FtClassLoaders that
 * list each other skip a name a peer is already searching for. parsePath builds and reorders the
 * entry list for the constructor, append and prepend.
 */
package com.bravoria.test.ft.util;

import com.ibm.rational.test.ft.IClientClassLoaderService;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.util.ServiceBroker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* <code>FtClassLoader</code> loads classes and resources from a path of
* directories and JAR files, after the system and parent classloaders and
* the related plugin classloaders have been asked, and finally from any
* related classloaders.
*/
public class FtClassLoader extends ClassLoader {

  static FtDebug debug = new FtDebug("FtClassLoader");

  /**
   * Read once when the class loads. When true, addRelatedClassLoaderToParent registers loaders on
   * the outermost FtClassLoader of the parent chain instead of on this one.
   */
  static boolean addCLToParent = FtInstallOptions.getBooleanOption ("com.ibm.rational.test.FtCl.addCLToParent", false);
  public static final float VERSION = (float)1.1;

  /**
   * IDirOrJar entries searched front to back. parsePath keeps at most one entry for each value of
   * equals.
   */
  private Vector dirsAndJars = new Vector();
  private static final int APPEND = 0;
  private static final int PREPEND = 1;
  private ClassLoader parentClassLoader = null;
  /**
   * Shared by all instances. It is set from VERSION the first time a package is defined.
   */
  private static String versionNumber = null;
  /**
   * Names this loader is currently looking up. Peer FtClassLoaders read them through
   * isLoadingClass and isLoadingResource to avoid calling back into a lookup already in progress.
   */
  private Vector loadingClass = new Vector(20);
  private Vector loadingResource = new Vector(20);
  
  private static IClientClassLoaderService clientClassLoaders;
  static {
    // Looked up once for the class. When it is null, the one-argument constructor leaves the
    // plugin set empty.
    clientClassLoaders = (IClientClassLoaderService) ServiceBroker.getServiceBroker().findService(IClientClassLoaderService.class.getName());
  }
  
  /**
   * Uses the loader of FtClassLoader itself as the parent. It then replaces the empty plugin set
   * with the instances the service reports.
   */
  public FtClassLoader(String path) {
     this(path, FtClassLoader.class.getClassLoader());
     if (clientClassLoaders!=null){
     	 setRelatedPluginClassLoaders(clientClassLoaders.getClassLoaderInstances());
     }	 
  }

  /**
   * A null or empty path gives a loader with no entries, because parsePath itself throws on such a
   * path.
   */
  public FtClassLoader(String path, ClassLoader parent) {
    super(parent);
    this.parentClassLoader = parent;
    if (path != null && path.length() != 0) parsePath(path, APPEND);
  }

  public boolean supportsResourceMessaging() {
    return true;
  }
  
  /**
   * supportsResourceMessaging returns true here, so the key is formatted through Message. The
   * literal text is used only when an override returns false.
   */
  private String getMessage(String key, String actual, Object[] args){
	  String msg = null;
	  if(supportsResourceMessaging()){
		  msg = Message.fmt(key, args);
	  }else{
		  msg = MessageFormat.format(actual, args);
	  }
	  return msg;
  }

  protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
    Class c = findLoadedClass(name);
    if (c == null) {
      // Failures at each stage are swallowed so the next source is tried. ClassNotFoundException
      // is thrown only after every source has returned nothing.
      try {
        c = findSystemClass(name);
      } catch (ClassNotFoundException e) {
	  // swallow and continue with the loading process
      } catch (NoClassDefFoundError e) {
  	  // swallow and continue with the loading process
       }
      if (c == null && parentClassLoader!=null) {	
	try{
            c = parentClassLoader.loadClass(name);
		// Return immediately if found in the parent class loader
		if (c != null) {
		    // A hit in the parent returns straight away, before the resolve step at the end of the
		    // method.
		    return c;
		}
	} catch (ClassNotFoundException e) {
	  // ignore
	  } catch (NoClassDefFoundError e) {
	  // ignore
	  }
      }      	

      if (c == null){
        // Plugin loaders are asked before this loader's own entries, so a class they supply
        // shadows one in dirsAndJars.
        c = callRelatedPluginClassLoaders(name);
      }

      if (c == null){ 
          // findTheClass also defines the class's package the first time that package is seen.
          byte[] bytes = findTheClass(name);

          if(FtDebug.DEBUG) {
              debug.verbose("FtClassLoader.loadClass found: " + name);
          }
          if(bytes != null) {
            // The class is defined with the protection domain of this loader's own class.
            c = defineClass(name, bytes, 0, bytes.length, getClass().getProtectionDomain());
          }
      }
      if (c == null) {
        // Made this another if block so we clobber this assignment
        // if we found no class file
        c = callRelatedClassLoaders(name);
      }
      if (c == null) throw new ClassNotFoundException(name);
    }
    if (resolve) {
      resolveClass(c);
    }
    return c;
  }

  /**
   * A peer FtClassLoader calls this to see whether this loader is already looking up the name, and
   * if so does not call into it.
   */
  public boolean isLoadingClass(String className){
     return loadingClass.contains(className);
  }

  public boolean isLoadingResource(String className){
     return loadingResource.contains(className);
  }


  ////////////////////////////////////
  // Related plugin classloader send //
  /////////////////////////////////////


  private Set relatedPluginClassLoaders = new HashSet();

  private void setRelatedPluginClassLoaders(Set pluginCl){
    // Keeps the given set itself as the plugin list in place of the empty default.
    this.relatedPluginClassLoaders = pluginCl;
  }

  private Class callRelatedPluginClassLoaders(String name){
    // Marks the name as loading, then asks each plugin loader in iteration order and stops at the
    // first class returned. A peer FtClassLoader already loading the same name is skipped. The
    // finally block clears the mark even when a loader throws something other than
    // ClassNotFoundException.
    if ( relatedPluginClassLoaders.isEmpty() ) return null;
    loadingClass.addElement(name);
    Class c = null;
    try {
    Iterator iter = relatedPluginClassLoaders.iterator();
    while (iter.hasNext()) {
      Object next = iter.next();
      try {
	  if (!(next instanceof FtClassLoader) || !((FtClassLoader) next).isLoadingClass(name)) {
	    c = ((ClassLoader) next).loadClass(name);
	  }
      } catch (ClassNotFoundException ex) {
	// ignore
      }
      if (c != null){
	break;
      }
    }
    } finally {
      loadingClass.removeElement(name);
    }
    return c;
  }

  private InputStream callRelatedPluginClassLoadersResourceAsStream(String name){
    // Same search for streams. Any exception from a plugin loader is ignored, and the mark is
    // removed after the loop.
    if (relatedPluginClassLoaders.isEmpty()) return null;
    loadingResource.addElement(name);
    InputStream is = null;
    Iterator iter = relatedPluginClassLoaders.iterator();
    while (iter.hasNext()){
      Object next = iter.next();
      try {
      if (!(next instanceof FtClassLoader) || !((FtClassLoader) next).isLoadingResource(name)) {
        is = ((ClassLoader) next).getResourceAsStream(name);
      }
      } catch (Exception i) {
	// ignore
      }
      if (is != null){
        break;
      }
    }
    loadingResource.removeElement(name);
    return is;
  }

  private URL callRelatedPluginClassLoadersResourceAsUrl(String name){
    // Same search again, returning the first URL found.
    if (relatedPluginClassLoaders.isEmpty()) return null;
    loadingResource.addElement(name);
    URL url = null;
    Iterator iter = relatedPluginClassLoaders.iterator();
    while (iter.hasNext()){
      Object next = iter.next();
      try {
	  if (!(next instanceof FtClassLoader) || !((FtClassLoader) next).isLoadingResource(name)) {
	    url = ((ClassLoader) next).getResource(name);
	  }
      } catch (Exception i) {
	// ignore
      }
      if (url != null){
        break;
      }
    }
    loadingResource.removeElement(name);
    return url;
  }


  private byte[] callRelatedPluginClassLoaderResourceAsByte(String name) {
    // Drains the first plugin stream found in 1024-byte chunks until read returns -1. A read
    // failure prints the stack trace and yields null, and the stream is closed in either case.
    InputStream is = callRelatedPluginClassLoadersResourceAsStream(name);
    if (is != null){
      try{
       ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
       int len = 0;

       do {
          byte[] b = new byte[1024];
          len = is.read(b, 0, 1024);
          if (len != -1) {
               baos.write(b, 0, len);
          }
       } while(len != -1);
       return baos.toByteArray();
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      } finally {
        try {
          is.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
    return null;
  }

  //////////////////////////////
  // Related class loader send //
  ///////////////////////////////

  private Set relatedClassLoaders = new HashSet();


  /**
   * Related loaders are consulted only after every other source in loadClass has come up empty.
   */
  public void addRelatedClassLoader(ClassLoader cl) {
  	relatedClassLoaders.add(cl);
  }
  
  public void addRelatedClassLoaderToParent(ClassLoader cl) {
  	// With the addCLToParent option off, this behaves like addRelatedClassLoader. With it on, the
  	// loader goes to the outermost FtClassLoader reached through getParent, which is this loader
  	// when its parent is not an FtClassLoader.
  	if (!addCLToParent) {
  		relatedClassLoaders.add(cl);
  	} else {
  		FtClassLoader topFtClassLoaderParent = getTopFtClassLoaderParent(this);
  		if (topFtClassLoaderParent!=null) {
  			if(FtDebug.DEBUG) {
              debug.verbose("Added  the classloader "+cl+" to the topmost FTClassLoader parent"+topFtClassLoaderParent);
          }		
  			topFtClassLoaderParent.relatedClassLoaders.add(cl);
  		}
  	}
  }
  
  /**
   * Climbs getParent while the parent is an FtClassLoader and returns the last one reached. The
   * cast is sound because the first call passes this, and each recursive call passes a parent
   * already checked to be an FtClassLoader.
   */
  private FtClassLoader getTopFtClassLoaderParent (ClassLoader current) {
  	ClassLoader parent = current.getParent();
  	if (parent !=null && parent instanceof FtClassLoader) {
  		return getTopFtClassLoaderParent(parent);
  	}else {
  		return (FtClassLoader) current;
  	}
  }
  
  /**
   * Same marked, cycle-skipping search as callRelatedPluginClassLoaders, run over the set filled
   * at runtime.
   */
  private Class callRelatedClassLoaders(String name){
    if (relatedClassLoaders.isEmpty()) return null;
    loadingClass.addElement(name);
    Class c = null;
    try {
    Iterator iter = relatedClassLoaders.iterator();
    while (iter.hasNext()) {
      Object next = iter.next();
      try {
          if (!(next instanceof FtClassLoader) || !((FtClassLoader) next).isLoadingClass(name)) {
            c = ((ClassLoader) next).loadClass(name);
          }
      } catch (ClassNotFoundException ex) {
       // ignore
      }
      if (c != null){
	  break;
      }
    }
    } finally {
      loadingClass.removeElement(name);
    }
    return c;
  }

  ////////////////////////////////////////
  // Finally, now the other stuff ...
  ////////////////////////////////////////

  public byte[] readFile(java.lang.String fileName) {
    // Looks in own entries, then in the parent's readFile when FtReflection reports the parent has
    // one taking a String, then in plugin loader resources. Returns null when none of them has the
    // file.
    int n = dirsAndJars.size();
    for (int i = 0; i < n; i++) {
      IDirOrJar doj = (IDirOrJar) dirsAndJars.elementAt(i);
      byte[] bytes = doj.readFile(fileName);
      if (bytes != null) return bytes;
    }
    
    if(this.parentClassLoader != null && FtReflection.hasMethod("readFile", parentClassLoader, STRING_ARG)) {
    	byte[] b = (byte[])FtReflection.invokeMethod("readFile", parentClassLoader, new Object [] {fileName}, STRING_ARG);
    	if (b != null) return b;
    }
    
    byte[] b = callRelatedPluginClassLoaderResourceAsByte(fileName);
    if (b != null) return b;
    
    // The message is built even when debug output is off. It is only logged, never thrown.
    String msg = getMessage("ftclassloader.file_does_not_exist", "FtClassLoader cannot find [{0}]", new Object[]{fileName});
         
    if(FtDebug.DEBUG) {
      debug.warning(msg);
    }
    return null;
  }

  /**
   * Parameter types used to find and invoke readFile(String) on the parent by reflection.
   */
  private static final Class[] STRING_ARG = {String.class};

  public InputStream getResourceAsStream(String name) {
    // Unlike loadClass, own entries come first here, then the parent, then related loaders, then
    // plugin loaders. The name stays marked as loading for the whole search so peers skip it.
    loadingResource.addElement(name);
    InputStream is = findResourceAsStream(name);
    if (is == null && parentClassLoader!=null){
      is = parentClassLoader.getResourceAsStream(name);
    }
    if (is == null && !relatedClassLoaders.isEmpty()) {
        Iterator iter = relatedClassLoaders.iterator();
        while (iter.hasNext()) {
          ClassLoader cl = (ClassLoader) iter.next();
          if (!(cl instanceof FtClassLoader) || !((FtClassLoader)cl).isLoadingResource(name)) {
            is = cl.getResourceAsStream(name);
          }
          if (is != null) break;
        }
      
    }

    if (is == null){
      is = callRelatedPluginClassLoadersResourceAsStream(name);
    }

    loadingResource.removeElement(name);
    return is;
  }

  private InputStream findResourceAsStream(String name){
    int n = dirsAndJars.size();
    for (int i = 0; i < n; i++) {
      IDirOrJar doj = (IDirOrJar) dirsAndJars.elementAt(i);
      InputStream is = doj.findResourceAsStream(name);
      if (is != null) return is;
    }
    return null;
  }

  /* (non-Javadoc)
   * @see java.lang.ClassLoader#getResource(java.lang.String)
   */
  public URL getResource(String name) {
    // Same order and marking as getResourceAsStream, but returns a URL.
    loadingResource.addElement(name);
    URL url = findResource(name);
    if (url == null && parentClassLoader!=null){
      url = parentClassLoader.getResource(name);
    }
    
    if (url == null && !relatedClassLoaders.isEmpty()) {
        Iterator iter = relatedClassLoaders.iterator();
        while (iter.hasNext()) {
          ClassLoader cl = (ClassLoader) iter.next();
          if (!(cl instanceof FtClassLoader) || !((FtClassLoader)cl).isLoadingResource(name)) {
            url = cl.getResource(name);
          }
          if (url != null) break;
        }
      
    }

    if (url == null){
      url = callRelatedPluginClassLoadersResourceAsUrl(name);
    }

    loadingResource.removeElement(name);
    return url;
  }

  /* (non-Javadoc)
   * @see java.lang.ClassLoader#findResource(java.lang.String)
   */
  protected URL findResource(String name){
    // Returns the first match in entry order.
    int n = dirsAndJars.size();
    for (int i = 0; i < n; i++) {
      IDirOrJar doj = (IDirOrJar) dirsAndJars.elementAt(i);
      URL url = doj.findResource(name);
      if (url != null){
        if(FtDebug.DEBUG) {
          debug.verbose("FtClassLoader.findResource found: " + name);
        }
        return url;
      }
    }
    return null;
  }
  @Override
  public Enumeration getResources(String resName) throws IOException {
      // For the empty name, the parent is asked only when it is itself an FtClassLoader. For any
      // other name, the parent's results come first whatever its type. Own entries follow, each
      // adding at most one URL. Related and plugin loaders are not asked.
      ArrayList retVal = new ArrayList();
      // we don't need duplicates for resource that we ask to parent classloader.
      if("".equals(resName)){
    	  if(parentClassLoader instanceof FtClassLoader){
    		  retVal.addAll(Collections.list(parentClassLoader.getResources(resName)));
          }
      }else if(parentClassLoader != null){
    	  retVal.addAll(Collections.list(parentClassLoader.getResources(resName)));
      }
      int n = dirsAndJars.size();
      for (int i = 0; i < n; i++) {
          IDirOrJar doj = (IDirOrJar) dirsAndJars.elementAt(i);
          URL url = doj.findResource(resName);
          if (url != null){
            if(FtDebug.DEBUG) {
              debug.verbose("FtClassLoader.findResource found: " + resName);
            }
            retVal.add(url);
          }
        }
      return Collections.enumeration(retVal);
  }
  
  /* (non-Javadoc)
   * @see java.lang.ClassLoader#findResources(java.lang.String)
   */
  protected Enumeration findResources(String name) throws IOException {
    // Parent results come first, then at most one URL per own entry. A URL found in both places
    // appears twice.
    ArrayList retVal = new ArrayList();
    if (parentClassLoader != null) {
      Enumeration pRes = parentClassLoader.getResources(name);
      if (pRes != null && pRes.hasMoreElements()) {
        retVal.addAll(Collections.list(pRes));
      }
    }
    int n = dirsAndJars.size();
    for (int i = 0; i < n; i++) {
      IDirOrJar doj = (IDirOrJar) dirsAndJars.elementAt(i);
      URL url = doj.findResource(name);
      if (url != null){
        if(FtDebug.DEBUG) {
          debug.verbose("FtClassLoader.findResource found: " + name);
        }
        retVal.add(url);
      }
    }
    if(FtDebug.DEBUG) {
	    debug.verbose ("findResources() returned " + retVal.toString());
    }
    return Collections.enumeration(retVal);
  }

  /**
   * Returns the bytes from the first entry that has the class. On a hit, the name returned by
   * UserFileManager.stripFileSuffix is used as the package name. A package is defined once per
   * name, with fixed title and vendor strings and VERSION as both version numbers.
   */
  private byte[] findTheClass(String className) {
    byte[] bytes = null;

    int n = dirsAndJars.size();
    for (int i = 0; i < n; i++) {
      IDirOrJar doj = (IDirOrJar) dirsAndJars.elementAt(i);
      bytes = doj.readClass(className);
      if (bytes != null) {
	String pack = UserFileManager.stripFileSuffix (className);
	if (pack != null && !pack.equals("") && super.getPackage(pack) == null) {
          if(FtDebug.DEBUG) {
	    debug.debug("Define Package: " + pack);
	  }

	  if (versionNumber == null){
	    versionNumber = Float.toString(VERSION);
	  }

	  try{
	    definePackage (pack, "IBM Rational Functional Test Script",
			  versionNumber,
			  "IBM Rational Software",
			  "Rational Functional Test Script",
			  versionNumber,
			  "IBM Rational Software", null);
	  } catch (IllegalArgumentException e){
   	     // swallow.. race condition may cause the package defintion
	     // to be locked and throw exception
	  }
	}	  
        return bytes;
      }
    }

    String msg = getMessage("ftclassloader.file_does_not_exist", "FtClassLoader cannot find [{0}]", new Object[]{className});
    if(FtDebug.DEBUG) {
      debug.warning(msg);
    }
    return null;
  }

  /**
   * An entry already present keeps its place, and the newly built instance is closed.
   */
  public void append(String path) {
    if(FtDebug.DEBUG) {
      debug.verbose("FtClassLoader.append: " + path);
    }

    parsePath(path, APPEND);
  }

  /**
   * Moves entries to the front in the order given. For example, prepending a:b onto [c, a]: a is
   * found at 1, removed and inserted at 0, giving [a, c]; b is new and inserted at 1, giving [a,
   * b, c].
   */
  public void prepend(String path) {
    if(FtDebug.DEBUG) {
      debug.verbose("FtClassLoader.prepend: " + path);
    }

    parsePath(path, PREPEND);
  }

  /**
   * Splits on File.pathSeparator. Each entry comes from an IDirOrJarServiceProvider found through
   * the broker when one is registered, otherwise from a new DirOrJar. An invalid entry does not
   * stop the loop; the first such exception is rethrown after all other entries are placed.
   */
  private void parsePath(String path, int position) throws InvalidDirOrJarException {
    if (path == null || path.equals("")) throw new RationalTestError("FtClassLoader called with missing path");
    int i = 0;
    InvalidDirOrJarException ex = null;
    StringTokenizer toker = new StringTokenizer(path, File.pathSeparator);
    while (toker.hasMoreTokens()) {
      IDirOrJar pathElement;
      try {
        Object dirorJarObject = ServiceBroker.getServiceBroker().findService(IDirOrJarServiceProvider.class.getName());
        if (dirorJarObject != null && dirorJarObject instanceof IDirOrJarServiceProvider){
        	pathElement = ((IDirOrJarServiceProvider)dirorJarObject).getInstance(toker.nextToken());
        }else{
	    	pathElement =  new DirOrJar(toker.nextToken());
        }
        if (position == APPEND) {
          if (!dirAndJarsContains(pathElement))
            dirsAndJars.addElement(pathElement);
          else
            close(pathElement);
        } else {
          // An entry already placed by this call (k < i) stays where it is.
          int k = dirsAndJars.indexOf(pathElement);
          // For a duplicate, the new instance is closed and the existing one is reused, so the
          // list keeps the entry that is already open.
          if (k >= 0) {
            close(pathElement);
            pathElement = (IDirOrJar) dirsAndJars.elementAt(k);
          }
          // k < i means this call already placed the entry, as with a:a. The second token then
          // leaves it in place and i does not advance.
          if (k < 0 || k >= i) {
            remove(pathElement);
            dirsAndJars.insertElementAt(pathElement, i++);
          }
        }
      } catch (InvalidDirOrJarException e) {
        // ignore until the end
        if (ex == null) ex = e;
      }
    }
    if (ex != null) throw ex;
  }

  /**
   * Only DirOrJar instances are closed; entries from a service provider are left as they are.
   */
  private static void close(IDirOrJar pathElement) {
    if (pathElement instanceof DirOrJar) ((DirOrJar) pathElement).close();
  }

  /**
   * Linear scan using equals.
   */
  boolean dirAndJarsContains(IDirOrJar pathElement) {
    int n = dirsAndJars.size();
    for (int i = 0; i < n; i++) {
      IDirOrJar doj = (IDirOrJar) dirsAndJars.elementAt(i);
      if (doj.equals(pathElement)) return true;
    }
    return false;
  }

  void remove(IDirOrJar pathElement) {
    // Walks backwards so that removing an element does not shift positions not yet checked. Every
    // equal entry is removed.
    for (int i = dirsAndJars.size() - 1; i >= 0; --i) {
      IDirOrJar doj = (IDirOrJar) dirsAndJars.elementAt(i);
      if (doj.equals(pathElement)) dirsAndJars.removeElementAt(i);
    }
  }

  public String toString() {
    // Joins each entry's getDir path with File.pathSeparator in list order.
    StringBuffer path = new StringBuffer();
    int n = dirsAndJars.size();
    for (int i = 0; i < n; i++) {
      IDirOrJar doj = (IDirOrJar) dirsAndJars.elementAt(i);
      if (path.length() > 0) path.append(File.pathSeparator);
      path.append(doj.getDir().getPath());
    }
    return path.toString();
  }
}
