/*
 * Models one installed Java runtime the enabler can enable or disable, keeping its run and compile
 * settings plus a directory that holds an ext folder and accessibility.properties. The static
 * validateFile and validateDir climb from any file to a runtime's lib directory and record in
 * relative_path how that lib was reached. enable copies the bootstrap jar and the native boot
 * library into lib/ext, then adds the bootstrap class to assistive_technologies in
 * accessibility.properties; deenable reverses both. isEnabled checks the same files and property
 * once, then caches the answer, and enable and deenable update that cache.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.config.ApplicationValue;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class JVM
{
   /**
    * Display name; stays null until set or derived by getName(JVMList), which may also add a
    * numeric suffix.
    */
   private String name;
   /**
    * Path as given to setPath, before ApplicationValue.translate; toString reports this form.
    */
   private String path;
   /**
    * Translated form of path; equals compares JVMs by this value alone.
    */
   private String expanded_path;
   /**
    * Directory holding ext and accessibility.properties; its parent is taken as the runtime root
    * by getBinDir and getRootDir.
    */
   private File dir;
   private String runCommand;
   private String runOptions;
   private String classpathSpec;
   private String compileCommand;
   private String compileOptions;

   /**
    * Cached result of isEnabled, meaningful only once isEnabledKnown is true; enable and deenable
    * set both flags so later calls skip the disk check.
    */
   private boolean isEnabled = false;
   private boolean isEnabledKnown = false;
   public static String relative_path = null;  // adjustment for whether valid dir object was the "jre" or "lib" directory

   /**
    * Values for the accessibilityFlag argument of modifyAccessibilityProperties; only NOP skips
    * writing the file.
    */
   private static int NOP_ACCESSIBILITY = 0;
   private static int ENABLE_ACCESSIBILITY = 1;
   private static int DISABLE_ACCESSIBILITY = 2;
   
   /**
    * Native library copied next to the bootstrap jar; set per platform by the static initializer.
    */
   private static String bootlib;
   /**
    * Launcher file name validateDir looks for under a bin directory; set by the static
    * initializer.
    */
   private static String java_exec;
   
   /**
    * Defaults: run with "java", pass the classpath with "-classpath", compile with "javac"; name,
    * path and options start null.
    */
   public JVM()
   {
      name = null;
      path = null;
      expanded_path = null;
      dir = null;
      runCommand = "java";
      runOptions = null;
      classpathSpec = "-classpath";
      compileCommand = "javac";
      compileOptions = null;
   }

   /**
    * isValidName throws InvalidJVMException for null or empty names, so when this returns, name is
    * the non-empty argument.
    */
   public JVM(String name)
   {
      // Check for valid install name
      if ( isValidName(name) )
         this.name = name;

      path = null;
      expanded_path = null;
      dir = null;
      runCommand = "java";
      runOptions = null;
      classpathSpec = "-classpath";
      compileCommand = "javac";
      compileOptions = null;
   }

   public String getName()
   {
      return name;
   }

   /**
    * Derives a name from dir when none is set, then makes it unique among the other entries in
    * list; a found name is stored back into this.name.
    */
   public String getName(JVMList list)
   {
      // If there is no name yet, derive a reasonable one from the
      // directory if there's any way to get one.
      if ((name == null) && (dir != null) && dir.exists())
      {
          // Is the dir the "lib" directory? It might be...
          String dir1Name = dir.getName();
          // For .../jdk/jre/lib the name becomes "jdk"; for .../foo/bar/lib, where bar is not jre,
          // it becomes "foobar".
          if ((dir1Name != null) && dir1Name.equals("lib"))
          {
              File dir2 = dir.getParentFile();
              String dir2Name = dir2.getName();
              if (dir2Name.equals("jre"))
              {
                  File dir3 = dir2.getParentFile();
                  name = dir3.getName();
                  // A root directory has an empty getName(), so the full path such as "C:\" is
                  // used.
                  if (name.length() == 0)
                  {
                      // Can't get a readable root directory name -- use whole pathname
                      name = dir3.getPath();
                  }
              }
              else
              {
                  File dir3 = dir2.getParentFile();
                  String dir3Name = dir3.getName();
                  name = new StringBuffer().append(dir3Name).append(dir2Name).toString();
              }
          }
      }

      if (name == null)
      // No name could be derived
      {
         return null;
      }

      boolean isUniqueName = false;
      String tempName = name;

      // Append a numeric suffix until the name is unique within the list
      int index = 0;
      // Tries name, then name_1, name_2, and so on; if "jdk" and "jdk_1" belong to other entries,
      // the result is "jdk_2".
      while ( !isUniqueName ) {
         isUniqueName = true;

         int listLength = list.length();
         for ( int x=0 ; x < listLength ; x++ ) {
            JVM jvm = (JVM)(list.getJVMs().elementAt(x));
            // Skipping this object lets a JVM already in the list keep its own name; an entry
            // with no name yet matches nothing.
            if ( jvm != this && tempName.equals(jvm.getName()) ) {
               isUniqueName = false;
               break;
            }
         }

         if ( !isUniqueName ) {
            index++;
            tempName = name + "_" + index;
         }
         else {
            name = tempName;
            break;
         }
      }

      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * Stores whatever getName(list) returns, which may be null if no name can be derived.
    */
   public void setName(JVMList list)
   {
      this.name = getName(list);
   }

   public String getPath()
   {
      return path;
   }

   public String getExpandedPath()
   {
      return expanded_path;
   }

   /**
    * dir is built from the translated path, so a path that translates to a different string still
    * resolves on disk.
    */
   public void setPath(String path)
   {
      this.path = path;
      this.expanded_path = ApplicationValue.translate(path);
      this.dir = new File(expanded_path);
   }

   public File getDir()
   {
      return dir;
   }

   /**
    * Taking a File skips translation, so path and expanded_path end up identical.
    */
   public void setDir(File dir)
   {
      this.path = dir.getPath();
      this.expanded_path = path;
      this.dir = dir;
   }

   public String getRunCommand()
   {
      return runCommand;
   }

   public void setRunCommand(String runCommand)
   {
      // A null argument keeps the current value, so the constructor defaults survive unset
      // configuration entries; the same holds for the other setters below.
      if ( runCommand != null )
         this.runCommand = runCommand;
   }

   public String getRunOptions()
   {
      return runOptions;
   }

   public void setRunOptions(String runOptions)
   {
      if ( runOptions != null )
         this.runOptions = runOptions;
   }

   public String getClasspathSpec()
   {
      return classpathSpec;
   }

   public void setClasspathSpec(String classpathSpec)
   {
      if ( classpathSpec != null )
         this.classpathSpec = classpathSpec;
   }

   public String getCompileCommand()
   {
      return compileCommand;
   }

   public void setCompileCommand(String compileCommand)
   {
      if ( compileCommand != null )
         this.compileCommand = compileCommand;
   }

   public String getCompileOptions()
   {
      return compileOptions;
   }

   public void setCompileOptions(String compileOptions)
   {
      if ( compileOptions != null )
         this.compileOptions = compileOptions;
   }

   //--------------------------------------------------------------------
   // set the values of this JVM to the values of the specified JVM
   // non-null fields of the specified JVM are used to set the corresponding
   // fields of this JVM.
   //--------------------------------------------------------------------
   public void setValue(JVM jvm)
   {
      // name is never copied, so the receiver keeps its identity while taking the other JVM's
      // paths, commands and options.
      if ( jvm.getPath() != null )
         path = jvm.path;
      if ( jvm.getExpandedPath() != null )
         expanded_path = jvm.expanded_path;
      if ( jvm.getDir() != null )
         dir = jvm.dir;
      if ( jvm.getRunCommand() != null )
         runCommand = jvm.runCommand;
      if ( jvm.getRunOptions() != null )
         runOptions = jvm.runOptions;
      if ( jvm.getClasspathSpec() != null )
         classpathSpec = jvm.classpathSpec;
      if ( jvm.getCompileCommand() != null )
         compileCommand = jvm.compileCommand;
      if ( jvm.getCompileOptions() != null )
         compileOptions = jvm.compileOptions;
   }

   public boolean equals(Object o)
   {
      if ( !(o instanceof JVM) )
         return false;
      // Two JVMs are equal when their translated paths match, whatever their names or commands.
      return expanded_path.equals(((JVM)o).expanded_path);
   }

   /**
    * Returns the lib directory of a runtime found at dir, checking jre/lib with jre/bin/launcher
    * first and then lib with bin/launcher; otherwise null. On success it appends "jre/lib" or
    * "lib" to relative_path unless dir already was that lib.
    */
   private static File validateDir(File dir)
   {
      // Is dir a valid installed JVM (jre dir) or something with a jre dir
      //
      boolean jreFlag = false;
      boolean jreParentFlag = false;
      boolean libParentFlag = false;
      // Guards direct calls before validateFile has reset the shared string.
      if (relative_path == null) 
      {
          relative_path = "";
      }
      if ((dir != null) && dir.exists() && dir.isDirectory()) 
      {
          // Starting at X/jre/lib moves dir up to X so the jre check below finds the same lib;
          // jreParentFlag then stops a redundant "jre/lib" being appended.
          if (dir.getName().equals("lib")) 
          {
              File dirParent = dir.getParentFile();
              if ((dirParent != null) && dirParent.exists() && dirParent.isDirectory()) 
              {
                  if (dirParent.getName().equals("jre")) 
                  {
                      File dirGrandparent = dirParent.getParentFile();
                      if ((dirGrandparent != null) && dirGrandparent.exists() && dirGrandparent.isDirectory()) 
                      {
                          dir = dirGrandparent;
                          jreParentFlag = true;
                      }
                  }
              }
          }
          // Nested layout: X/jre/bin holds the launcher and X/jre/lib exists, so X/jre/lib is
          // returned.
          File dirBin = new File(dir, "jre");
          if ((dirBin != null) && dirBin.exists() && dirBin.isDirectory()) 
          {
              File dir2 = new File(dirBin, "bin");
              if (dir2.exists() && dir2.isDirectory()) 
              {
                  File file = new File(dir2, java_exec);
                  if (file.exists() && !file.isDirectory())
                  {
                      // Test for lib directory inside jre directory
                      File dir3 = new File(dirBin, "lib");
                      if (dir3.exists() && dir3.isDirectory()) 
                      {
                          if (!jreParentFlag) 
                          {
                              if (relative_path.length() > 0) 
                              {
                                  relative_path = relative_path + File.separator + dirBin.getName() + File.separator + "lib";
                              } 
                              else 
                              {
                                  relative_path = dirBin.getName() + File.separator + "lib";
                              }
                          }
                          return dir3;
                      }
                  }
              }
          }
          // Plain layout starting at X/lib: step up to X so bin and lib are looked for beside each
          // other; libParentFlag keeps relative_path unchanged.
          if (dir.getName().equals("lib")) 
          {
              File dirParent = dir.getParentFile();
              if ((dirParent != null) && dirParent.exists() && dirParent.isDirectory()) 
              {
                  dir = dirParent;
                  libParentFlag = true;
              }
          }
          File dir2 = new File(dir, "bin");
          if (dir2.exists() && dir2.isDirectory()) 
          {
              File file = new File(dir2, java_exec);
              if (file.exists() && !file.isDirectory()) 
              {
                  jreFlag = true;
              }
          }
          // The launcher alone is not enough; without a sibling lib directory the method falls
          // through to null.
          if (jreFlag) 
          {
              // Test for lib directory next to bin directory
              File dir3 = new File(dir, "lib");
              if (dir3.exists() && dir3.isDirectory()) 
              {
                  if (!libParentFlag) 
                  {
                      if (relative_path.length() > 0) 
                      {
                          relative_path = relative_path + File.separator + "lib";
                      } 
                      else 
                      {
                          relative_path = "lib";
                      }
                  }
                  return dir3;
              }
          }
      }
      return null;
      
   }

   /**
    * Walks from file up through its ancestors until validateDir accepts one, adding ".." per step.
    * Example: /opt/jdk/bin/java is not a directory, giving ".."; /opt/jdk/bin fails, giving
    * "../.."; /opt/jdk has jre/bin/java and jre/lib, so it returns /opt/jdk/jre/lib with
    * relative_path "../../jre/lib".
    */
   public static File validateFile(File file)
   {
      relative_path = "";
      File tempDir = file;
      while (tempDir != null) {
          File result = validateDir(tempDir);
          if (result != null) {
              return result;
          }
          tempDir = tempDir.getParentFile();
          if (relative_path.length() > 0)
          {
              relative_path = relative_path + File.separator + "..";
          }
          else
          {
              relative_path = "..";
          }
      }
      return null;
   }
   /**
    * Looks for bin beside dir, so a dir of X/jre/lib yields X/jre/bin; null if dir is unset,
    * missing, or has no such sibling.
    */
   public String getBinDir()
   {
      if ( dir == null )
         return null;
      if ( !dir.exists() )
         return null;
      
      File mostDir = dir.getParentFile();
      File binDir = new File(mostDir, "bin");
      if (binDir.exists())
          return binDir.getPath();
      else
          return null;
   }

   /**
    * Parent of dir, for example X/jre for X/jre/lib; null when any step is missing.
    */
   public String getRootDir()
   {
      if ( dir == null )
         return null;
      if ( !dir.exists() )
         return null;
      File root = dir.getParentFile();
      if (root == null)
          return null;
      if (!root.exists())
          return null;
      return root.getPath();
   }

   /**
    * Returns at once if already enabled, otherwise copies both boot files into dir/ext and
    * registers the bootstrap class. Each missing precondition throws EnablerException; only a
    * failed write of accessibility.properties shows a dialog instead.
    */
   public void enable() {
      if ( isEnabled() )
         return;

      if ( dir != null ) {
         File extDir = new File(dir, "ext");
         // A plain file named ext would block mkdir, so it is removed first.
         if ( extDir.exists() && !extDir.isDirectory() )
            extDir.delete();
         if ( !extDir.exists() )
            extDir.mkdir();
         if ( extDir.exists() && extDir.isDirectory() ) {
            // The install directory is the source of both copied files; null or a non-directory
            // throws cantgetinstall.
            String ivoryInstall = OperatingSystem.getIvoryInstall();
            if ( ivoryInstall != null ) {
               File ivoryDir = new File(ivoryInstall);
               if ( ivoryDir.exists() && ivoryDir.isDirectory() ) {
                  try {
                     // copy the rational files
                     copyFile(ivoryDir, extDir, "rational_ft_bootstrap.jar");
                     copyFile(ivoryDir, extDir, bootlib);
                     // The files are copied before the property is written, so a failed write
                     // leaves the files in ext while isEnabled stays false.
                     modifyAccessibilityProperties(dir, ENABLE_ACCESSIBILITY);
                     Enabler.writeLog(Message.fmt("enabler.success1", path));
                     isEnabled = true;
                     isEnabledKnown = true;
                  } catch ( EnablerException e )
                  {
                     // Errors are told apart by comparing formatted message text, so this check
                     // relies on the write failure using exactly the cantwriteaccessibility
                     // message.
                     if (e.getMessage().equals(Message.fmt("enabler.cantwriteaccessibility")))
                     {
                        JOptionPane.showMessageDialog(Enabler.instance, Message.fmt("enabler.cantwritejre1"), Message.fmt("enabler.cantwritejre2"), JOptionPane.ERROR_MESSAGE);
                     }
                     else
                     {
                        throw e;
                     }
                  }
               }
               else
                  throw new EnablerException(Message.fmt("enabler.cantgetinstall"));
            }
            else
               throw new EnablerException(Message.fmt("enabler.cantgetinstall"));
         }
         else
            throw new EnablerException(Message.fmt("enabler.cantfindjre", path));
      }
      else
         throw new EnablerException(Message.fmt("enabler.invalidjvmobject"));
   }

   /**
    * Deletes both boot files from dir/ext, then strips the bootstrap class from
    * accessibility.properties. A null dir or missing ext still leads to the success log and a
    * cleared flag.
    */
   public void deenable() {
      if ( !isEnabled() )
         return;

      // delete the toolkit accessibility files from the jvm
      if ( dir != null ) {
         File extDir = new File(dir, "ext");
         if ( extDir.exists() && extDir.isDirectory() ) {
            File file = new File(extDir, "rational_ft_bootstrap.jar");
            File file2 = new File(extDir, bootlib);
            // Results of delete are not checked; the exists checks below take no action.
            file.delete();
            file2.delete();
            if ( file.exists() ) {
               // @ do something intelligent here
            }
            if ( file2.exists() ) {
               // @ do something intelligent here
            }
            try
            {
               modifyAccessibilityProperties(dir, DISABLE_ACCESSIBILITY);
            } catch ( EnablerException e )
            {
               if (e.getMessage().equals(Message.fmt("enabler.cantwriteaccessibility")))
               {
                  JOptionPane.showMessageDialog(Enabler.instance, Message.fmt("enabler.cantwritejre3"), Message.fmt("enabler.cantwritejre4"), JOptionPane.ERROR_MESSAGE);
                  // Returning here skips the success log and leaves isEnabled true, even though
                  // the files are already deleted.
                  return;
               }
               else
               {
                  throw e;
               }
            }
         }
      }

      // Reached after a successful property write, or when there was no ext directory to clean.
      Enabler.writeLog(Message.fmt("enabler.success2", path));
      isEnabled = false;
      isEnabledKnown = true;
   }

   // Explanation of accessibilityFlag:
   //
   //    0 - non-op (don't take any accessibility action, just return status)
   //    1 - enable accessibility
   //    2 - disable accessibility

   public boolean isEnabled() {
      // Only the first call touches the disk; later calls return the cached answer until enable or
      // deenable change it.
      if ( isEnabledKnown )
         return isEnabled;

      if ( dir != null ) {
         File extDir = new File(dir, "ext");
         if ( extDir.exists() && extDir.isDirectory() ) {
            File file1 = new File(extDir, "rational_ft_bootstrap.jar");
            File file2 = new File(extDir, bootlib);
            if ( file1.exists() && !file1.isDirectory() &&
                 file2.exists() && !file2.isDirectory() ) {
               // Both files present is not enough; the NOP pass reports whether the property
               // already names the bootstrap class, without writing.
               isEnabled = modifyAccessibilityProperties(dir, NOP_ACCESSIBILITY);
            }
         }
      }
      isEnabledKnown = true;
      return isEnabled;
   }

   /**
    * Copies one file from fromDir to toDir under the same name; a missing source or failed read
    * or write throws EnablerException.
    */
   private void copyFile(File fromDir, File toDir, String filename) {
      File file = new File(fromDir, filename);
      if ( !file.exists() || file.isDirectory() )
         throw new EnablerException(Message.fmt("enabler.cantfindfile", filename));

      // read the datafile into a memory buffer
      byte[] memory = new byte[(int)(file.length())];
      try
      {
         // The buffer is sized from file.length() and filled by one read call.
         FileInputStream input = new FileInputStream(file);
         try {
            input.read(memory);
         } finally {
            input.close();
         }
      } catch ( IOException e )
      {
         throw new EnablerException(Message.fmt("enabler.cantreadfile", filename));
      }

      // write the buffer to the destination file
      File newFile = new File(toDir, filename);
      try
      {
         newFile.createNewFile();
         FileOutputStream output = new FileOutputStream(newFile);
         try {
            output.write(memory);
         } finally {
            output.close();
         }
      } catch ( IOException e )
      {
         throw new EnablerException(Message.fmt("enabler.cantwritejre1"));
      }
   }

   /**
    * Reads libDir/accessibility.properties, builds new content for the requested flag, writes it
    * unless the flag is NOP, and returns whether the bootstrap class name was found before any
    * change. With no file, enabling creates it with one assistive_technologies line, disabling
    * writes it empty, and NOP writes nothing and returns false.
    */
   private boolean modifyAccessibilityProperties(File libDir, int accessibilityFlag)
   {
      File oldFile = new File(libDir, "accessibility.properties");
      String newContent;
      boolean contains = false;

      // read in the existing file
      if ( oldFile.exists() ) {
         // The buffer is sized from the byte length; fewer characters may be read, so only
         // the characters actually read are used.
         char [] oldFile_charBuffer = new char[(int)(oldFile.length())];
         int oldFile_length = 0;
         try
         {
            FileReader oldFile_reader = new FileReader(oldFile);
            try {
               int count;
               while ( oldFile_length < oldFile_charBuffer.length &&
                       (count = oldFile_reader.read(oldFile_charBuffer, oldFile_length, oldFile_charBuffer.length - oldFile_length)) > 0 )
                  oldFile_length += count;
            } finally {
               oldFile_reader.close();
            }
         } catch ( FileNotFoundException e ) {
            throw new EnablerException(Message.fmt("enabler.cantreadaccessibility"));
         } catch ( IOException e ) {
            throw new EnablerException(Message.fmt("enabler.cantreadaccessibility"));
         }
         String oldContent = new String(oldFile_charBuffer, 0, oldFile_length);

         // find the '=' for the accessibility technologies
         int equalIndex = -1;
         String commentedText = "";
         boolean searchingStrings = true;
         // A match counts only at the start of the text or right after '\n'; any earlier match is
         // moved into commentedText. For "#assistive_technologies=x\nassistive_technologies=y" the
         // first hit follows '#', so "#a" is set aside and the search repeats on the rest, which
         // then matches after '\n'.
         while ( searchingStrings ) {
            equalIndex = oldContent.indexOf("assistive_technologies=");
            if ( equalIndex > 0 && oldContent.charAt(equalIndex - 1) != '\n' ) {
               // it's commented, we need to match again
               commentedText = commentedText + oldContent.substring(0, equalIndex + 1);
               oldContent = oldContent.substring(equalIndex + 1, oldContent.length());
            }
            else {
               // it's uncommented, we got a match
               searchingStrings = false;
            }
         }

         // look for Rational toolkit classes in the setting
         int index = -1;
         // Searches the whole remaining text, not just the property value; index is later used as
         // the position of the 40-character class name.
         index = oldContent.indexOf("com.bravoria.test.ft.bootstrap.Bootstrap");
         if ( index == -1 )
            // didn't find the toolkit in the list
            contains = false;
         else
            contains = true;

         // Before the first branch below, commentedText is always prefixed back, so the text set
         // aside while searching is kept in the written file.
         if ( !contains ) {
            // didn't have the old version in the property
            if ( accessibilityFlag == ENABLE_ACCESSIBILITY ) {
               // add it to the list
               if ( equalIndex == -1 ) {
                  // add the whole string to the end of the file
                  newContent = commentedText + oldContent.concat((oldContent.length()>0?"\r\n":"") + "assistive_technologies=com.bravoria.test.ft.bootstrap.Bootstrap\r\n");
               }
               else {
                  // equalIndex marks the start of the 23-character key, so equalIndex+23 is just
                  // past '='. For "assistive_technologies=Foo\r\n" the character there is 'F',
                  // giving "=<bootstrap>,Foo"; a value that starts with '\r' or '\n' gets the
                  // class name alone.
                  if ( oldContent.length() > equalIndex+23 ) {
                     // there's something there
                     if ( oldContent.charAt(equalIndex+23) == '\r' ||
                          oldContent.charAt(equalIndex+23) == '\n' ) {
                        // nothing is currently specified in the list
                        newContent = commentedText +
                           oldContent.substring(0, equalIndex+23) +
                           "com.bravoria.test.ft.bootstrap.Bootstrap" +
                           oldContent.substring(equalIndex+23, oldContent.length());
                     }
                     else {
                        // something is currently specified in the list
                        newContent = commentedText +
                           oldContent.substring(0, equalIndex+23) +
                           "com.bravoria.test.ft.bootstrap.Bootstrap," +
                           oldContent.substring(equalIndex+23, oldContent.length());
                     }
                  }
                  else {
                     // nothing is currently specified in the list
                     newContent = commentedText +
                        oldContent.substring(0, equalIndex+23) +
                        "com.bravoria.test.ft.bootstrap.Bootstrap\r\n";
                  }
               }
            }
            else
               // leave the content unchanged
               newContent = commentedText + oldContent;
         }
         else {
            // the property had the toolkit in it already
            if ( accessibilityFlag == DISABLE_ACCESSIBILITY ) {
               // index+40 is just past the class name. "<bootstrap>,Foo" is followed by ',', so
               // the name and comma are removed, leaving "Foo"; otherwise only the 40 characters
               // of the name are cut out.
               if ( oldContent.length() > index+40 ) {
                  // there's something there
                  if ( oldContent.charAt(index+40) == ',' ) {
                     // this is the first class listed, need to remove it plus following comma
                     if ( oldContent.length() > index+41 ) {
                        // there's something to preserve
                        newContent = commentedText +
                           oldContent.substring(0,index) +
                           oldContent.substring(index+41, oldContent.length());
                     }
                     else {
                        // there wasn't anything after the toolkit listing
                        newContent = commentedText +
                           oldContent.substring(0,index);
                     }
                  }
                  else {
                     // either this isn't the first class listed, or there isn't anything after it (just a carriage return and/or newline)
                     newContent = commentedText +
                        oldContent.substring(0,index) +
                        oldContent.substring(index+40, oldContent.length());
                  }
               }
               else {
                  // nothing is already specified in the list
                  newContent = commentedText +
                     oldContent.substring(0,index);
               }
            }
            else
               // leave everything as it is (when in doubt, do nothing)
               newContent = commentedText + oldContent;
         }
      }
      else {
         // A missing file means the class cannot be registered yet, so contains stays false.
         if ( accessibilityFlag == ENABLE_ACCESSIBILITY )
            newContent = new String(
                                    "assistive_technologies=com.bravoria.test.ft.bootstrap.Bootstrap\r\n"
                                    );
         else
            newContent = new String("");
         contains = false;  // it's not enabled
      }

      // write over the file
      try
      {
         // NOP only reports status, so the file is never rewritten; every other flag rewrites it
         // in full, even if the content is unchanged.
         if ( accessibilityFlag != NOP_ACCESSIBILITY ) {
            FileWriter newFile_writer = new FileWriter(oldFile);
            try {
               newFile_writer.write(newContent);
            } finally {
               newFile_writer.close();
            }
         }
      } catch ( IOException e ) {
         throw new EnablerException(Message.fmt("enabler.cantwriteaccessibility"));
      }

      // The result reflects the file as it was read, not as written; enable and deenable ignore
      // it, and isEnabled uses it.
      return contains;
   }

   /**
    * Only rejects null or empty names, by throwing; it never returns false.
    */
   private static boolean isValidName(String name)
   {
      // @ check against other installs 
      if (name == null || name.length() == 0)
      {
         throw new InvalidJVMException(Message.fmt("jvm.no_name"));
      }
      return true;
   }

   /**
    * Lists only the non-null fields; path is the untranslated form.
    */
   public String toString()
   {
      StringBuffer description = new StringBuffer("JVM");
      if (name != null)
         description.append(" name="+getName());
      if (path != null)
         description.append(" path="+path);
      if (runCommand != null)
         description.append(" runCommand="+runCommand);
      if (runOptions != null)
         description.append(" runOptions="+runOptions);
      if (classpathSpec != null)
         description.append(" classpathSpec="+classpathSpec);
      if (compileCommand != null)
         description.append(" compileCommand="+compileCommand);
      if (compileOptions != null)
         description.append(" compileOptions="+compileOptions);
      return description.toString();
   }

   /**
    * Chooses the native boot library and launcher names by platform: rtxivboot.dll and java.exe on
    * Windows, libftboot.so and java elsewhere.
    */
   static
   {
      if ( OperatingSystem.isWindows() ) {
         bootlib = new String("rtxivboot.dll");
         java_exec = new String("java.exe");
      }
      else {
         bootlib = new String("libftboot.so");
         java_exec = new String("java");
      }
   }
}
