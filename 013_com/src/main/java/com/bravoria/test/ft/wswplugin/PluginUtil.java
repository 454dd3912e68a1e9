/*
 * Static helpers that let the plugin's actions work with the Eclipse workspace, the Java model,
 * open editors, preferences and the debug launchers. A Java source file counts as a script only
 * when a companion file with the same base name exists under a project-level data store folder,
 * and several helpers build that folder path. getSpecialFolder supplies that path to isScript and
 * refreshHelperFolder. isScript in turn gates getTestMainMethod and highlightTestMain.
 * ArgumentParser splits a command line into arguments, treating double-quoted runs as single
 * arguments. No helper keeps state between calls, apart from the preference defaults that are
 * written on each read.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.ILauncher;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.ISourceReference;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * General Util Class
 */
public class PluginUtil {
  /**
   * Three encodings of an Object[] parameter: unqualified unresolved, qualified unresolved and
   * qualified resolved. getTestMainMethod tries each in order, so testMain(Object[]) matches
   * whichever form the Java model reports.
   */
  private static final String[] SIGNATURES = new String[]{
    Signature.createArraySignature(Signature.createTypeSignature("Object",
      false),1),
    Signature.createArraySignature(Signature.createTypeSignature(
      "java.lang.Object",false),1),
    Signature.createArraySignature(Signature.createTypeSignature(
      "java.lang.Object",true),1)
  };
  /**
   * Single-use scanner: fIndex and ch advance as it reads, so each instance parses one string
   * once. ch always holds the current character, or -1 past the end. The loops stop on any value
   * not greater than zero.
   */
  static class ArgumentParser {
    private String fArgs;
    private int fIndex= 0;
    private int ch= -1;
    /**
     * Read once in the constructor. On Windows, parseString keeps the surrounding quotes in the
     * returned argument.
     */
    private boolean isWindows;	
    public ArgumentParser(String args) {
      isWindows= OperatingSystem.isWindows();
      fArgs= args;
    }
    /* (non javadoc)
     * Returns the next char. 
     */	
    private int getNext() {	
      if (fIndex < fArgs.length())
        return fArgs.charAt(fIndex++);
      return -1;
    }
    /* (non javadoc)
     * Scans the argument of a command line and returns the
     * arguments in an array.
     */		
    private String[] parseArguments() {	
      // Splitting a "b c" gives [a, b c] elsewhere and [a, "b c"] on Windows. A quoted run inside
      // a token joins that token, so x"y z" is one argument.
      List result= new ArrayList();
      // Primes ch before the loop. Each parse method leaves ch on the first character it did not
      // consume.
      ch= getNext();
      while (ch > 0) {
        while (Character.isWhitespace((char)ch))
          ch= getNext();
        if (ch <= 0)
          break;
        if (ch == '"')
          result.add(parseString());
        else
          result.add(parseToken());
      }
      String res[]= new String[result.size()];
      result.toArray(res);
      return res;
    }
    /* (non javadoc)
     * Parse a string. The very first character must be the string 
     * delimiter char found in ch.
    */	
    private String parseString() {	
      // ch is the opening quote on entry. If no closing quote follows, the text runs to the end of
      // the input, and on Windows no closing quote is appended.
      StringBuffer buf= new StringBuffer();		
      if (isWindows)
        buf.append((char)ch);
      ch= getNext();
      while (ch > 0 && ch != '"') {
        buf.append((char)ch);
        ch= getNext();
      }
      if (isWindows && ch > 0)
        buf.append((char)ch);
      // Steps past the closing quote, so the caller resumes on the next character.
      ch= getNext();
      return buf.toString();		
    }
    /* (non javadoc)
     * Parse a token. A token is terminated by a white space or 
     * it is a string.
     */
    private String parseToken() {	
      StringBuffer buf= new StringBuffer();		
      while (ch > 0 && !Character.isWhitespace((char)ch)) {
        // A quote inside a token starts a quoted section. That section may contain whitespace and
        // is appended to the same token.
        if (ch == '"') {
          buf.append(parseString()); 
        } else {
          buf.append((char)ch);
          ch= getNext();
        }
      }
      return buf.toString();		
    }
  }
  /**
  * Searches the Class files in the specified package fragment and 
  * returns the JAVA type that matches the given name.
  */
  private static IType findInPackage(IPackageFragment pack,
    String typeName) {  
    // Tries three lookups in order: a binary class file, then a source file named after the type,
    // then every type in every compilation unit of the package. The last lookup compares
    // type-qualified names, which is how nested types such as Outer.Inner are found. A model
    // exception in a step ends only that step, and no match returns null.
    IClassFile cf= pack.getClassFile(typeName + ".class");
    try {
      if (cf.exists())
        return cf.getType();
    } catch (JavaModelException e) {
    }
    //  search in compilationUnits
    ICompilationUnit cu= pack.getCompilationUnit(typeName + ".java");
    if (cu.exists()) {
      return cu.getType(typeName);
    }
    try {
    //  search all compilationUnits
      ICompilationUnit[] cus= pack.getCompilationUnits();
      for (int i= 0; i < cus.length; i++) {
        IType types[]= cus[i].getAllTypes();
        for (int j= 0; j < types.length; j++) {
          if (typeName.equals(types[j].getTypeQualifiedName())) {
            return types[j];
          }
        }
      }
    } catch (JavaModelException e) {
    }
    return  null;
  }
  /**
    * Searches for an existing Java element in the given project.
    * The provided path is a project relative path.
  */
  private static Object findInProject(IJavaProject jpr, String path) {
    try {
      IJavaElement elem= jpr.findElement(new Path(path));
      if (elem instanceof ICompilationUnit) {
        // A compilation unit is returned as its workspace resource instead of the Java element.
        // Other elements are returned as they are.
        return ((ICompilationUnit)elem).getCorrespondingResource();
      } 
      return elem;
    } catch (JavaModelException e) {
      return null;
    }
  }
  /**
  * Returns the IPackageFragment for the specified package name.
  */
  private static IPackageFragment findPackage(String packageName) {
      // Turns dotted package names into a path, so a.b.c is looked up as a/b/c.
      return (IPackageFragment) locateElement(packageName.replace('.','/'));
  }
  /**
  * Locates a resource with the given name in the workspace.
  */
  private static Object locateElement(String path) {
    IWorkspace workspace= RftUIPlugin.getWorkspace();	
    IWorkspaceRoot root= workspace.getRoot();
    IProject[] projects= root.getProjects();
    // Projects are tried in workspace order, and the first project that resolves the path wins.
    for (int i= 0; i < projects.length; i++) {
      Object res= locateElement(projects[i], path);
      if (res != null)
        return res;
    }
    return null;
  }
  /**
  * Locates a resource with the given name in the specified project.
  */
  private static Object locateElement(IProject project, String path) {
    IJavaProject jpr= JavaCore.create(project);
    Object res= findInProject(jpr, path);
    if (res != null) {
      return res;
    }
    return null;
  }
  /**
  * Returns the java type with the given fully qualified class name.
  */
  private static IType locateType(String className) {
    // For example, a.b.C gives package a.b and type C. A name with no dot gives an empty package
    // name and the whole name as the type.
    int dotIndex= className.lastIndexOf('.');
    String packageName= "";
    String typeName= className;
    if (dotIndex >= 0) {
      packageName= className.substring(0, dotIndex);
      typeName= className.substring(dotIndex + 1);
    }
    IPackageFragment fragment= findPackage(packageName);
    if (fragment != null) {
      return findInPackage(fragment, typeName);
    }
    return null;
  }
  /**
    Splits a command line into its arguments.
  */
  public static String[] parseArguments(String args) {		
    // A null command line gives an empty array rather than an exception.
    if (args == null)
      return new String[0];
    return new ArgumentParser(args).parseArguments();
  }
  /**
  * Save the editors associated with the given file
  * @param workspaceFile File that is associated with opened Editor
  * @param activePage Workbench page in which editor is opened; all
  *                   pages of all windows are searched
  */
  public static void saveOpenedFile(IFile workspaceFile, 
    IWorkbenchPage activePage) {
    if (workspaceFile == null)
      return;
    // Every page of every workbench window is searched. An editor on the same file in another page
    // is saved as well.
    IWorkbenchWindow[] allWindows = RftUIPlugin.getWorkbenchWindows();
    for (int i = 0; i < allWindows.length; i++) {
      IWorkbenchPage[] allPages = allWindows[i].getPages();
      for (int j = 0; j < allPages.length; j++) {
        IEditorPart[] allEditors = allPages[j].getEditors();
        for (int k = 0; k < allEditors.length; k++) {
          IEditorInput input = allEditors[k].getEditorInput();
          if (input instanceof IFileEditorInput) {
            IFile file = ((IFileEditorInput)input).getFile();
            if (file.equals(workspaceFile)) {
              // If in different page, need to look up by
              // page
              allPages[j].saveEditor(allEditors[k], false);
            }
          }
        }
      }
    }
  }
  public static boolean useClearCaseIntegration() {
    if (!ClearCase.isClearCaseInstalled())
      return false;
    IPreferenceStore store =
      ((AbstractUIPlugin)RftUIPlugin.getDefault()).getPreferenceStore();
    // Defaults are registered before the read, so an unset preference reads as true for
    // integration and false for the other ClearCase options. Without ClearCase installed, the
    // result is always false.
    store.setDefault(IRftUIConstants.USE_CLEARCASE_INTEGRATION, true);
    store.setDefault(IRftUIConstants.CLEARCASE_KEEP_BEHAVIOR, false);
    store.setDefault(IRftUIConstants.CLEARCASE_RESERVE, false);
    store.setDefault(IRftUIConstants.CLEARCASE_CHECKOUT_AFTER_CHECKIN, false);
    store.setDefault(IRftUIConstants.CLEARCASE_SHOW_DETAILS, false);
    return ((AbstractUIPlugin)RftUIPlugin.getDefault()).getPreferenceStore().
      getBoolean(IRftUIConstants.USE_CLEARCASE_INTEGRATION);
  }
  public static boolean isJava(IResource resource) {
    // Resources without an extension, such as folders and projects, are never Java.
    String ext = resource.getFileExtension();
     if (ext == null) {
       return false;
     }   
     else if (ext.equals(FileManager.getFileSuffix(1))) {
       return true;
     }
     else {
       return false;
     }
  }
  public static boolean isScript(IResource resource) {
    if (isJava(resource)) {
      // The base name keeps its trailing dot. For example, Foo.java gives Foo. followed by the
      // suffix that FileManager returns for 3.
      int end = resource.getName().length() -
        resource.getFileExtension().length();
      if (end <= 0)
        return false;
      String scriptLocation = 
          FileManager.getFileDataStoreLocation(3);
      String shortScriptPath =
        resource.getName().substring(0, end)
          + FileManager.getFileSuffix(3);
      // The companion path has the form /Project/<location>/<folder path relative to the
      // project>/<name>. It is built with getSpecialFolder from the script's own folder.
      String scriptPath =
        getSpecialFolder(resource, scriptLocation) +
          File.separatorChar + shortScriptPath;
      IWorkspace workspace = PluginUtil.getWorkspace();
      // A malformed path gives false, and root.exists is never asked about it.
      IStatus status = workspace.validatePath(scriptPath, IResource.FILE);
      if (!status.isOK())
        return false;
      IWorkspaceRoot root = workspace.getRoot();
      IPath scriptIPath = new Path(scriptPath);
      return root.exists(scriptIPath);
    } else {
      return false;
    }
  }
  public static boolean isMap(IResource resource) {
    String ext = resource.getFileExtension();
     if (ext == null) {
       return false;
     }   
     else if (ext.equals(FileManager.getFileSuffix(4)))
       return true;
     else
       return false;
  }
  public static String getDefaultDatastoreLocation() {
    IPreferenceStore store =
      ((AbstractUIPlugin)RftUIPlugin.getDefault()).getPreferenceStore();
    // An empty stored value counts as unset. The method then falls back first to the directory
    // that holds the TestManager project, and then to user.home/datastores.
    store.setDefault(IRftUIConstants.LAST_DATASTORE_LOCATION, "");
    String fullStorPath =
        store.getString(IRftUIConstants.LAST_DATASTORE_LOCATION);
    if (!fullStorPath.equals(""))
      return fullStorPath;
    TestManager mgr = TestManager.getInstance();
    if (mgr != null && mgr.isLoggedIn()) {
      String mgrPath = mgr.getTmProjectPath();
      // Keeps the directory part of the project path. For example, /x/y/p gives /x/y.
      int lastFilePath = mgrPath.lastIndexOf(File.separator);
      fullStorPath = mgrPath.substring(0, lastFilePath);
    } else {
      fullStorPath = System.getProperty("user.home") + 
        File.separator + "datastores";
    }
    return fullStorPath;
  }
  public static String getDatastoreItemPath(IResource resource) {
    String fullPath = resource.getFullPath().toString();
    IProject rscProject = resource.getProject();
    String projectName  = rscProject.getName();
    // Removes the leading separator and the project name. For example, /Proj/a/b.java in project
    // Proj gives a/b.java, and the project itself gives an empty string.
    String shortPath = fullPath.substring(projectName.length() + 1);
    return shortPath;
  }
  public static String getSpecialFolder(IResource resource, 
     String folderName) {
    // A file is replaced by its parent, so the result always names a folder. For example,
    // /Proj/pkg/Foo.java with folder X gives /Proj/X/pkg, using the platform separator.
    if (resource.getType() == IResource.FILE)
      resource = resource.getParent();
    IResource project = resource.getProject();
    return File.separatorChar + project.getName() +
      File.separatorChar + folderName + File.separatorChar +
        resource.getFullPath().removeFirstSegments(1).toString();
  }
  public static boolean isNotASpecialFolder(IResource resource) {
    IResource parent = resource.getParent();
    // The result is false only for a direct child of a project whose name matches data store
    // location 2 or 9. A folder with such a name deeper in the tree still counts as not special.
    boolean noSpecialName = (parent.getType() == IResource.PROJECT) && (resource.getName().equals(FileManager.getFileDataStoreLocation(2)) || resource.getName().equals(FileManager.getFileDataStoreLocation(9)));
    if (noSpecialName)
      return false;
    else
      return true;
  }
  public static boolean exists(IResource resource) {
    // Checks the local file system through the resource's location, not the workspace tree. A
    // resource with no local location makes the call fail.
    File file = new File(resource.getLocation().toString());
    return file.exists();
  }
  public static boolean equals(IResource object1, IResource object2) {
    File res1 = new File(object1.getLocation().toString());
    File res2 = new File(object2.getLocation().toString());
    // Two resources that both lack a file on disk are never equal, even when their locations
    // match.
    if (res1.exists() && res2.exists())
      return res1.equals(res2);
    else
      return false;
  }
  public static String getShortResourceName(IResource resource) {
    String longName = resource.getName();
    String ext = resource.getFileExtension();
    if (longName == null || ext == null)
      return longName;
    // For example, Foo.java gives 8-4-1=3, so the result is Foo. A name such as .java gives 0, and
    // the full name is returned.
    int last = longName.length() - ext.length() - 1;
    if (last > 0)
      return (longName.substring(0, last));
    else
      return longName;
  }
  private static IWorkspace getWorkspace() {
      return ResourcesPlugin.getWorkspace();
  }
  /**
   * Returns <code>true</code> if the method is public and void.
   */
  private static boolean isPublicVoidMethod(IMethod method) {
    try {
      // V is the Java model signature for void. A handle to a method that does not exist throws,
      // and that counts as false.
      return "V".equals(method.getReturnType()) &&
        Flags.isPublic(method.getFlags());
    } catch (JavaModelException e) {
      // method does not exist
    }
    return false;
  }
  public static IMethod getTestMainMethod(IType type) {
    // the testMain method must be found in a type which points to a file
    // which is a script
    IFile file = getFile(type);
    // getFile also returns null when the type has no underlying resource or that resource is not a
    // file.
    if (file == null) // this type does not point to a file
      return null;
    if (!isScript(file)) // this type does not point to a script
      return null;
    for (int i = 0; i < SIGNATURES.length; i++) {
      // getMethod only builds a handle. isPublicVoidMethod is what confirms that the method exists
      // and is public and void.
      IMethod method = type.getMethod("testMain", new String[]{SIGNATURES[i]});
      if (isPublicVoidMethod(method))
        return method;
    }
    return null;
  }
  private static IFile getFile(IType type) {
    try {
      IResource resource=((IJavaElement)type).getUnderlyingResource();
      return (IFile)resource;
    } catch (Exception e) {
      return null;
    }
  }
  public static ILauncher getScriptLauncher() {
    ILauncher likelyLauncher = null;
    ILaunchManager manager =
      DebugPlugin.getDefault().getLaunchManager();
    ILauncher[] launchers = manager.getLaunchers();
    // Returns the first launcher whose identifier equals LAUNCHER_ID, or null when none is
    // registered.
    for (int i = 0; i < launchers.length; i++) {
      likelyLauncher = launchers[i];
      if (likelyLauncher.getIdentifier().equals(IRftUIConstants.LAUNCHER_ID)) {
        return (likelyLauncher);
      }
    }
    return null;
  }
  public static void highlightTestMain(boolean doHighlight) {
    IWorkbenchPage page = RftUIPlugin.getActivePage();
    if (page == null)
      return;
    IEditorPart editor = page.getActiveEditor();
    try {
      ISourceReference sourceRef = null;
      if (editor != null) {
        IEditorInput editorInput = editor.getEditorInput();
        if (editorInput instanceof IFileEditorInput) {
          IFile file = ((IFileEditorInput)editorInput).getFile();
          if (file == null)
            return;
          // check to see if the file is a script
          if (!isScript(file))
            return;
          // The active editor's file is read as a compilation unit. The first of its types,
          // including nested ones, that declares a matching testMain supplies the range.
          ICompilationUnit compilationUnit =
            (ICompilationUnit) JavaCore.create(file);
          IType[] allTypes = compilationUnit.getAllTypes();
          // see which one returns a method called testMain
          for (int i=0; i<allTypes.length; i++) {
            sourceRef = getTestMainMethod(allTypes[i]);
            if (sourceRef != null)
              break;
          }
        }
      }
      // Any exception in this block is swallowed, including the case where no testMain was found.
      // The editor is then left unchanged.
      if (editor instanceof ITextEditor) {
        ITextEditor textEditor = (ITextEditor) editor;
        // get the selection range
        ISourceRange selRange = sourceRef.getSourceRange();
        textEditor.setHighlightRange(selRange.getOffset(),
            selRange.getLength(), doHighlight);
      }
    } catch (Exception e) {
    }
  }
  /**
   * Refresh this script's helper script folder
   **/
  public static void refreshHelperFolder(IFile file) throws CoreException {
    if (file == null)
      return;
    // Helper folder for the script's folder under data store location 2. The file's parent is a
    // folder, so getSpecialFolder uses it as it is.
    String hFolder =  getSpecialFolder(
        file.getParent(), FileManager.getFileDataStoreLocation(2));
    IPath hFolderPath = new Path(hFolder);
    IWorkspace workspace = getWorkspace();
    IStatus status = workspace.validatePath(hFolder, IResource.FOLDER);
    if (status.isOK()) {
      IWorkspaceRoot root = workspace.getRoot();
      if (root.exists(hFolderPath)) {
        IResource helperFolderResource = root.findMember(hFolderPath);
        // Refreshes only the folder's direct children. A missing or invalid folder path refreshes
        // nothing.
        helperFolderResource.refreshLocal(IResource.DEPTH_ONE, null);
      }
    }
  }
 } // PluginUtil
