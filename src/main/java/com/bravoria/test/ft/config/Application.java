/*
 * Describes one launchable application under test as a kind (java, html, executable or none) plus
 * path, command, JVM or browser, classpath, arguments and working directory. When built from a
 * File, validateApp checks that the file exists and reads its extension to choose the kind. The
 * path, classpath and working directory setters also keep a copy expanded through
 * ApplicationValue.translate. getName(ApplicationList) derives a name no other list entry uses.
 * Most setters ignore null, so values only accumulate, and setValue merges one application into
 * another the same way.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.JavaVirtualMachine;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * This class defines all of the data that can be set for an application.
 */

public class Application {
   private String name = null;
   private String newName = null;
   
   // Kinds of application recognized by Functional Tester
   // None means no application object has been specified.
   // Java applications are either JAR files or CLASS files.
   // HTML applications are HTM or HTML files, or a URL.
   // Executable applications are all others (EXE or BAT files on Windows).
   public static final String APP_KIND_NONE = "none";
   public static final String APP_KIND_JAVA = "java";
   public static final String APP_KIND_HTML = "html";
   public static final String APP_KIND_EXECUTABLE = "executable";

   /**
    * Starts as none; because setKind ignores null and none, it can only move to another kind,
    * never back.
    */
   private String kind = APP_KIND_NONE;
   
   // Complete file path or URL for the application
   private String apppath = null;
   /**
    * Copy of apppath after ApplicationValue.translate has expanded $(NAME) and $R(KEY) references;
    * setPath builds appfile from this expanded form.
    */
   private String expanded_apppath = null;
   /**
    * For java and executable applications built from a File this is the containing directory, not
    * the file; command holds the file name, and validateApp(getFile(), getCommand()) re-checks the
    * pair.
    */
   private File appfile = null;
   
   // Base file name or class for the application
   private String command = null;
   
   // Java Virtual Machine used to launch this Java application.
   // For html applications, it holds the designated browser.
   private String jvm_or_browser = null;
   
   private String classpath = null;
   private String expanded_classpath = null;
   
   private String args = null;
   
   private String workingDir = null;
   private String expanded_workingDir = null;
   
   /**
    * The setKind call leaves kind at its initial none, since setKind ignores that value.
    */
   public Application() {
      setKind(APP_KIND_NONE);
   }
   
   /**
    * isValidName throws InvalidApplicationException for a null or empty name, so this constructor
    * never stores one.
    */
   public Application(String name) {
      this();
      if (Application.isValidName(name)) {
         this.name = name;
      }
   }
   
   /**
    * Splits the file into directory and name and lets validateApp pick the kind. A missing file, a
    * directory or an unknown extension yields none and leaves every other field unset. Example:
    * /apps/Tool.jar gives name Tool, kind java, file /apps, command Tool.jar and working directory
    * /apps.
    */
   public Application(File appfile) {
      this();
      File f = appfile.getParentFile();
      String cmd = appfile.getName();
      String kindCheck = Application.validateApp(f, cmd);
      if (kindCheck.equals(Application.APP_KIND_JAVA)) {
         setName(getFilenameWithOutExtension(appfile));
         setKind(kindCheck);
         setFile(f);
         setCommand(cmd);
         // Only class files get the directory as classpath: /apps/Tool.class gets classpath /apps,
         // while a jar leaves classpath null.
         if (!cmd.endsWith(".jar")) setClasspath(f.getPath());
         setWorkingDir(f.getPath());
      } else if (kindCheck.equals(Application.APP_KIND_HTML)) {
         setName(getFilenameWithOutExtension(appfile));
         setKind(kindCheck);
         String str = "file://" + appfile;
         setPath(str);
      } else if (kindCheck.equals(Application.APP_KIND_EXECUTABLE)) {
         setName(getFilenameWithOutExtension(appfile));
         setKind(kindCheck);
         setFile(f);
         setCommand(cmd);
         setWorkingDir(f.getPath());
      }
   }
   
   /**
    * Cuts at the last dot: report.final.html gives report.final, a name without a dot is returned
    * whole, and .profile gives an empty string.
    */
   private String getFilenameWithOutExtension(File f) {
      String answer = f.getName();
      int extPoint = answer.lastIndexOf('.');
      if (extPoint >= 0) {
         answer = answer.substring(0, extPoint); // substring is zero based
      }
      return answer;
   }
   
   public String getName() {
      return name;
   }

   /**
    * Strips a known extension from the command, or uses the raw path when there is no command. It
    * then appends _1, _2 and so on until no other entry in appList has that name, stores the
    * result in name and returns it. The check is case-sensitive and skips this object, so a listed
    * application does not clash with itself. Example: Calc.EXE with Calc and Calc_1 listed gives
    * Calc_2.
    */
   public String getName(ApplicationList appList) {
	   String coreName = null;
	   
	   // construct a meaningful nickname for an application from its command,
	   // or from its full path when there is no command
	   if (command == null) coreName = apppath;
	   else {
	      // Extensions are matched on a lowercased copy, but the cut is made in the original
	      // command, so the name keeps its case.
	      coreName = command.toLowerCase();
	   
	      // remove file extensions
	      if (coreName.endsWith(".class")) {
             int xtnsInx = coreName.indexOf(".class");
             coreName = command.substring(0, xtnsInx);
          } else if (coreName.endsWith(".jar")) {
             int xtnsInx = coreName.indexOf(".jar");
             coreName = command.substring(0, xtnsInx);
          } else if (coreName.endsWith(".htm")) {
             int xtnsInx = coreName.indexOf(".htm");
             coreName = command.substring(0, xtnsInx);
          } else if (coreName.endsWith(".html")) {
             int xtnsInx = coreName.indexOf(".html");
             coreName = command.substring(0, xtnsInx);
          } else if (coreName.endsWith(".exe")) {
             int xtnsInx = coreName.indexOf(".exe");
             coreName = command.substring(0, xtnsInx);
          } else if (coreName.endsWith(".bat")) {
             int xtnsInx = coreName.indexOf(".bat");
             coreName = command.substring(0, xtnsInx);
          }
	   }
	   
	   // now search the app list for the identical coreName, add an increasing value stepCount until truely unique.
	   boolean unique = false;
	   int numApps;
	   Application curApp;
	   String newName = coreName;
	   int stepCount = 0;
	   while (!unique) {
		  unique = true;
	      numApps = appList.length();
	      for (int i = 0; i < numApps; ++i) {
		     curApp = (Application) appList.getApplications().elementAt(i);
		     if (curApp != this && curApp.getName().equals(newName)) {
		         unique = false;
		         break;
		     }
	      }
	   
	      if (unique) {
	         name = newName;
			 break;
	      } else {
		     stepCount++;
		     newName = coreName + "_" + stepCount;
	      }
	   }
	   
	   return name;
   }
   
   public void setName(String name) {
      this.name = name;
   }

   /**
    * The name the user gave the application in the configuration tool, applied when the
    * configuration is saved; null while it keeps its name.
    */
   public String getNewName() {
      return newName;
   }

   public void setNewName(String newName) {
      this.newName = newName;
   }

   public boolean isRenamed() {
      return newName != null && !newName.equals(name);
   }

   public void setName(ApplicationList appList) {
      name = getName(appList);
   }

   public String getKind() {
      return kind;
   }
   
   /**
    * Null and none are ignored rather than stored, so this cannot clear a kind.
    */
   public void setKind(String kind) {
      if ((kind != null) && (!kind.equals(APP_KIND_NONE))) this.kind = kind;
   }
   
   public String getPath() {
      return apppath;
   }

   public String getExpandedPath() {
      return expanded_apppath;
   }
   
   /**
    * Stores the raw path and its expanded form and rebuilds appfile from the expanded form, so
    * references are resolved when the path is set.
    */
   public void setPath(String apppath) {
      this.apppath = apppath;
      expanded_apppath = ApplicationValue.translate(apppath);
      appfile = new File(expanded_apppath);
   }

   public File getFile() {
      return appfile;
   }
   
   /**
    * Stores the path unexpanded in both fields, so getExpandedPath equals getPath afterwards.
    */
   public void setFile(File appfile) {
      this.apppath = appfile.getPath();
      this.expanded_apppath = this.apppath;
      this.appfile = appfile;
   }


   public String getCommand() {
      return command;
   }
   
   /**
    * This and the setters below skip null and keep the previous value, so they cannot clear a
    * field.
    */
   public void setCommand(String command) {
      if (command  != null) this.command = command;
   }

   public String getJvm() {
      return jvm_or_browser;
   }
   
   /**
    * setJvm and setBrowser write the same field, so an application holds either a JVM or a
    * browser, and either getter can read it.
    */
   public void setJvm(String jvm_or_browser) {
      if (jvm_or_browser  != null) this.jvm_or_browser = jvm_or_browser;
   }

   public String getBrowser() {
      return jvm_or_browser;
   }
   
   public void setBrowser(String jvm_or_browser) {
      if (jvm_or_browser  != null) this.jvm_or_browser = jvm_or_browser;
   }

   public String getClasspath() {
      return classpath;
   }

   public String getExpandedClasspath() {
      return expanded_classpath;
   }
   
   public void setClasspath(String classpath) {
      if (classpath != null) {
         this.classpath = classpath;
         this.expanded_classpath = ApplicationValue.translate(classpath);
      }
   }

   public String getArgs() {
      return args;
   }
   
   public void setArgs(String args) {
      if (args  != null) this.args = args;
   }

   public String getWorkingDir() {
      return workingDir;
   }

   public String getExpandedWorkingDir() {
      return expanded_workingDir;
   }
   
   public void setWorkingDir(String workingDir) {
      if (workingDir  != null) {
         this.workingDir = workingDir;
         this.expanded_workingDir = ApplicationValue.translate(workingDir);
      }
   }

   /**
    * Merges srcApp field by field: only non-null values, and a kind other than none, overwrite.
    * Name is never copied, and expanded values are copied as they are, not recomputed.
    */
   public void setValue(Application srcApp) {
      if (!srcApp.getKind().equals(APP_KIND_NONE)) this.kind = srcApp.kind;
      if (srcApp.getPath() != null) this.apppath = srcApp.apppath;
      if (srcApp.getExpandedPath() != null) this.expanded_apppath = srcApp.expanded_apppath;
      if (srcApp.getFile() != null) this.appfile = srcApp.appfile;
      if (srcApp.getCommand() != null) this.command = srcApp.command;      
      if (srcApp.getJvm() != null) this.jvm_or_browser = srcApp.jvm_or_browser; 
      if (srcApp.getClasspath() != null) this.classpath = srcApp.classpath;
      if (srcApp.getExpandedClasspath() != null) this.expanded_classpath = srcApp.expanded_classpath;
      if (srcApp.getArgs() != null) this.args = srcApp.args;
      if (srcApp.getWorkingDir() != null) this.workingDir = srcApp.workingDir;
      if (srcApp.getExpandedWorkingDir()!= null) this.expanded_workingDir = srcApp.expanded_workingDir;
   }
   
   /**
    * Equality depends only on kind, appfile and command; name, arguments, classpath, JVM and
    * working directory are ignored.
    */
   public boolean equals(Object obj) {
      Application app;
      boolean sameValue = true;
      
      if ((obj instanceof Application)) app = (Application) obj;
      else return false;

      if (!this.kind.equals(app.kind)) sameValue = false; 
      else if (this.appfile == null ? app.appfile != null : !this.appfile.equals(app.appfile)) sameValue = false;
      else if (this.command == null ? app.command != null : !this.command.equals(app.command)) sameValue = false;      
 
      return sameValue;
   }
   
   /**
    * Returns a kind other than none only when appDir is an existing directory that holds a regular
    * file named appExe. Extensions are compared without regard to case.
    */
   public static String validateApp(File appDir, String appExe) {
      if ((appDir != null) && (appExe != null)) {
         if ((appDir.exists()) && (appDir.isDirectory())) {
            File absoluteFile = new File(appDir, appExe);
            if ((absoluteFile.exists()) && (!absoluteFile.isDirectory())) {
               String cmd = appExe.toLowerCase();
               // Java and HTML extensions are tested before the platform check. Outside Windows
               // any other existing file counts as executable; on Windows only .exe and .bat do,
               // so run.sh is executable on Linux but none on Windows.
               if ((cmd.endsWith(".class")) || (cmd.endsWith(".jar"))) {
                  return Application.APP_KIND_JAVA;
               } else if ((cmd.endsWith(".htm")) || (cmd.endsWith(".html"))) {
                  return Application.APP_KIND_HTML;
               } else if (!OperatingSystem.isWindows()) return Application.APP_KIND_EXECUTABLE;
               else if ((cmd.endsWith(".exe")) || (cmd.endsWith(".bat"))) {
                  return Application.APP_KIND_EXECUTABLE;
               }
            }
         }
      }
      return Application.APP_KIND_NONE;
   }

   /**
    * The folder of the installed SAP GUI front end, as the registry holds it; null when it is not
    * installed or the registry can't be read (as on systems other than Windows).
    */
   public static String getPathFromKeyForSap() {
      String key = JavaVirtualMachine.is64BitJVM()
         ? "HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432NODE\\SAP\\SAP Shared\\SAPsysdir"
         : "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP Shared\\SAPsysdir";
      try {
         return OperatingSystem.getRegistryValue(key);
      } catch (Throwable t) {
         return null;
      }
   }

   public static boolean looksLikeURL(String str) {
      return true; // any value is accepted, even null
   }
 
   /**
    * Throws InvalidApplicationException with the application.no_app_name message for a null or
    * empty name and returns true otherwise, so callers never see false.
    */
   private static boolean isValidName(String name) {
      boolean valid = true;
      switch (name == null ? 0 : name.length()) {
         case 0: 
            valid = false;
            throw new InvalidApplicationException(Message.fmt("application.no_app_name"));
         default:
            break;
      }
      return valid;
   }

   /**
    * Lists only the fields that are set, as key=value after the word Application; the shared field
    * appears once as jvm/browser, and expanded values are left out.
    */
   public String toString() {
	   StringBuffer appString = new StringBuffer("Application");

	   if (name != null) appString.append(" name=" + getName());
	   if (kind != null) appString.append(" kind=" + getKind());
	   if (apppath != null) appString.append(" path=" + getPath());
	   if (command != null) appString.append(" command=" + getCommand());
	   if (jvm_or_browser != null) appString.append(" jvm/browser=" + getJvm());
	   if (classpath != null) appString.append(" classpath=" + getClasspath());
	   if (args != null) appString.append(" args=" + getArgs());
	   if (workingDir != null) appString.append(" workingDir=" + getWorkingDir());

	   return appString.toString();
   }

}
