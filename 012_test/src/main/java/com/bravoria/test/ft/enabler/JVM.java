package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.config.ApplicationValue;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.PluginUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Represents a JVM installation.
 * <p>
 * JVMs can be enabled and disabled.  Each entry in the list
 * of JVMs corresponds to an instance of JVM.
 * <p>
 * A JVMList object contains a set of JVMs.
 */

public class JVM {

	private String name;
	private String path;
	private String expanded_path;

	// path of the JRE lib directory relative to the file last passed to validateFile
	public static String relative_path = null;
	private File dir;

	private String runCommand;
	private String runOptions;

	private boolean isEnabled = false;
	private boolean isEnabledKnown = false;

	private static int NOP_ACCESSIBILITY = 0;
	private static int ENABLE_ACCESSIBILITY = 1;
	private static int DISABLE_ACCESSIBILITY = 2;

	private static String bootlib;
	private static String java_exec;

	/**
	 * Name of the marker file in the ext directory that indicates files are pending removal on reboot
	 */
	 private static String remove_on_reboot = "remove_on_reboot.tmp";//($nl$)

	static {
		// Library and launcher names differ between Windows and other systems. java_exec is used
		// by validateDir to find the launcher.
		if (OperatingSystem.isWindows()) {
			bootlib = new String("rtxivboot.dll");
			java_exec = new String("java.exe");
		}
		else { // Other UNIX
			bootlib = new String("libftboot.so");
			java_exec = new String("java");
		}
	}
	
	/**
	 * Constructor
	 */
	public JVM() {
		name = null;
		path = null;
		expanded_path = null;
		dir = null;
		runCommand = "java";//($nl$)
		runOptions = null;
	}

	/**
	 * Constructor
	 * @param name the name to use for the JVM
	 */
	public JVM(String name) {
		// isValidName throws InvalidJVMException on a null or empty name rather than returning
		// false.
		if (isValidName(name))
			this.name = name;
		path = null;
		expanded_path = null;
		dir = null;
		runCommand = "java";//($nl$)
		runOptions = null;
	}

	/**
	 * Gets the name of this JVM object.
	 * @return the name of this JVM object, or null if no unique name has been set for it yet.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets the name of this JVM object, and generates one based on the specified
	 * directory if one has not yet been set.  The name is made unique within the list.
	 * @param jvmlist the list of JVMs containing this one
	 * @return the new name of this JVM object, or null if no unique name has been set for it yet.
	 */
	public String getName(JVMList jvmlist) {
		if (name == null && dir != null && dir.exists()) {
		    
		    String dirname=dir.getName();
		    if (null != dirname && dirname.equals("lib")){//($nl$)
			    // get directory structure one level higher
			    File parentDir=dir.getParentFile();
			    String parentDirName=parentDir.getName();
			    if (parentDirName.equals("jre")){//($nl$)
				    File grandparentDir=parentDir.getParentFile();
				    String grandparentDirName=grandparentDir.getName();
				    if (grandparentDirName.length()==0)//$NON-NLS-1$
					    // getPath() returns string like c:\ if it's a
					    // top-level directory
					    name=grandparentDir.getPath();
				    else
					    name=grandparentDirName;
			    }
			    else{
				    File grandparentDir=parentDir.getParentFile();
				    String grandparentDirName=grandparentDir.getName();
				    name=grandparentDirName + parentDirName;
			    }
		    }
		}
		if (name == null)
			return null;
		
		boolean unique = false;
		String candidate = name;
		int k = 0;
		while (!unique) {
			boolean candidateUnique = true;
			int len = jvmlist.length();
			for (int i=0; i<len; i++) {
				JVM j = (JVM)jvmlist.getJVMs().elementAt(i);
				if (j != this && candidate.equals(j.getName())) {
					candidateUnique = false;
					break;
				}
			}
			if (candidateUnique) {
				unique = true;
				name = candidate;
				break;
			}
			// Suffixes are added to the base name, not stacked: "jdk", "jdk_1", "jdk_2".
			k++;
			candidate = new StringBuffer(String.valueOf(name)).append("_").append(k).toString();//($nl$)
		}
		return name;
	}

	/**
	 * Sets the name attached to this JVM object.
	 * @param name the new name to use for this JVM object.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Sets the name attached to this JVM object based on the specified
	 * directory.
	 * @param jvmlist the list of JVMs containing this one
	 */
	public void setName(JVMList jvmlist) {
		name = getName(jvmlist);
	}

	/**
	 * Gets the path of this JVM as it was set, before variables are expanded.
	 * @return the path of this JVM
	 */
	public String getPath() {
		return path;
	}
		
	/**
	 * Gets the path with variables expanded.
	 * @return the expanded path as a string
	 */
	public String getExpandedPath() {
		return expanded_path;
	}
		
	/**
	 * Sets the path; variables in it are expanded.
	 * @param path the path, possibly containing variables
	 */
	public void setPath(String path) {
		// dir always follows the expanded path, so variables in path must be resolvable by
		// ApplicationValue.
		this.path = path;
		expanded_path = ApplicationValue.translate(path);
		dir = new File(expanded_path);
	}

	/**
	 * Gets the JRE lib directory for the JVM.
	 * @return the JRE lib directory for the JVM
	 */
	public File getDir() {
		return dir;
	}
		
	/**
	 * Sets the JRE lib directory for the JVM; the path is set to the directory's path.
	 * @param dir the JRE lib directory for the JVM, containing the ext directory
	 */
	public void setDir(File dir) {
		// No variable expansion takes place here; path and expanded_path are the same string.
		path = dir.getPath();
		expanded_path = path;
		this.dir = dir;
	}

	public String getRunCommand() {
		return runCommand;
	}
	
	public void setRunCommand(String runCommand) {
		// null is ignored, keeping the default "java".
		if (runCommand != null)
			this.runCommand = runCommand;
	}

	public String getRunOptions() {
		return runOptions;
	}

	public void setRunOptions(String runOptions) {
		// null is ignored, keeping the previous options.
		if (runOptions != null)
			this.runOptions = runOptions;
	}

	public boolean equals(Object other) {
		if (!(other instanceof JVM))
			return false;
		// Expects expanded_path to be set on this object; two JVMs are equal when their expanded
		// paths match.
		return expanded_path.equals(((JVM)other).expanded_path);
	}

	/**
	 * Copies only the fields that are non-null in jvm; the name is never copied.
	 */
	public void setValue(JVM jvm) {
		if (jvm.getPath() != null)
			path = jvm.path;
		if (jvm.getExpandedPath() != null)
			expanded_path = jvm.expanded_path;
		if (jvm.getDir() != null)
			dir = jvm.dir;
		if (jvm.getRunCommand() != null)
			runCommand = jvm.runCommand;
		if (jvm.getRunOptions() != null)
			runOptions = jvm.runOptions;
	}

	/**
	 * Checks to see if the given directory belongs to a valid Java installation,
	 * and returns its JRE lib directory, or null.
	 */
	private static File validateDir(File dir) {
		boolean went_up = false;
		boolean went_up_2 = false;

		if (relative_path == null)
			relative_path = ""; //$NON-NLS-1$

		if (dir == null || !dir.exists() || !dir.isDirectory())
			return null;

		// First try a jre subdirectory
		if (dir.getName().equals("lib")) { //$NON-NLS-1$
			File parentdir = dir.getParentFile();
			if (parentdir != null && parentdir.exists() && parentdir.isDirectory() && parentdir.getName().equals("jre")) { //$NON-NLS-1$
				File grandparentdir = parentdir.getParentFile();
				if (grandparentdir != null && grandparentdir.exists() && grandparentdir.isDirectory()) {
					dir = grandparentdir;
					went_up_2 = true;
				}
			}
		}
		//goes down
		File child = new File(dir, "jre"); //$NON-NLS-1$
		if (child != null && child.exists() && child.isDirectory()) {
			File bindir = new File(child, "bin"); //$NON-NLS-1$
			if (bindir.exists() && bindir.isDirectory()) {
				File javaexe = new File(bindir, java_exec);
				if (javaexe.exists() && !javaexe.isDirectory()) {
					File libdir = new File(child, "lib"); //$NON-NLS-1$
					if (libdir.exists() && libdir.isDirectory()) {
						File rtjar = new File(libdir, "rt.jar"); //$NON-NLS-1$
						File corejar = new File(libdir, "core.jar"); //$NON-NLS-1$
						if ( (rtjar.exists() && !rtjar.isDirectory()) || (corejar.exists() && !corejar.isDirectory()) ) {
							if (!went_up_2) {
								if (relative_path.length() > 0)
									relative_path = new StringBuffer(String.valueOf(relative_path)).append(File.separator).append(child.getName()).append(File.separator).append("lib").toString(); //$NON-NLS-1$
								else
									relative_path = new StringBuffer(String.valueOf(child.getName())).append(File.separator).append("lib").toString(); //$NON-NLS-1$
							}
							return libdir;
						}
					}
				}
			}
		}

		// Then try the directory itself as a JRE
		if (dir.getName().equals("lib")) { //$NON-NLS-1$
			File jredir = dir.getParentFile();
			if (jredir != null && jredir.exists() && jredir.isDirectory()) {
				dir = jredir;
				went_up = true;
			}
		}
		
		File bindir = new File(dir, "bin"); //$NON-NLS-1$
		if (bindir.exists() && bindir.isDirectory()) {
			File javaexe = new File(bindir, java_exec);
			if (javaexe.exists() && !javaexe.isDirectory()) {
				File libdir = new File(dir, "lib"); //$NON-NLS-1$
				if (libdir.exists() && libdir.isDirectory()) {
					File rtjar = new File(libdir, "rt.jar"); //$NON-NLS-1$
					File corejar = new File(libdir, "core.jar"); //$NON-NLS-1$
					if ( (rtjar.exists() && !rtjar.isDirectory()) || (corejar.exists() && !corejar.isDirectory()) ) {
						if (!went_up) {
							if (relative_path.length() > 0)
								relative_path = new StringBuffer(String.valueOf(relative_path)).append(File.separator).append("lib").toString(); //$NON-NLS-1$
							else
								relative_path = "lib";//$NON-NLS-1$
						}
						return libdir;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Walks from the given file up through its parents until validateDir finds a JRE lib
	 * directory. Each step up adds ".." to relative_path. On Unix, /usr/jdk/bin/java gives
	 * /usr/jdk/jre/lib with relative_path "../../jre/lib". relative_path is static, so it only
	 * describes the most recent call.
	 */
	public static File validateFile(File file) {
		relative_path = ""; //$NON-NLS-1$

		if (!file.exists())
			return null;

		while (file != null) {
			File dir = validateDir(file);
			if (dir != null)
				// found
				return dir;

			file = file.getParentFile();
			if (relative_path.length() > 0)
				relative_path = new StringBuffer(String.valueOf(relative_path)).append(File.separator).append("..").toString();//($nl$)
			else
				relative_path = "..";//($nl$)
		}

		return null;
	}

	public String getBinDir() {
		if (dir == null)
			return null;
		if (!dir.exists())
			return null;
		// The bin directory is taken as a sibling of the lib directory.
		File jre = dir.getParentFile();
		File bin = new File(jre, "bin"); //$NON-NLS-1$
		if (!bin.exists())
			return null;
		return bin.getPath();
	}

	/**
	 * Returns the JRE root directory, the parent of the lib directory.
	 * @return the JRE root directory, or null if it doesn't exist
	 */
	public String getRootDir() {
		if (dir == null)
			return null;
		if (!dir.exists())
			return null;
		File jre = dir.getParentFile();
		if (jre == null) {
			return null;
		}
		if (!jre.exists()) {
			return null;
		}
		return jre.getPath();
	}

	/**
	 * Installs the bootstrap jar into the JVM's ext directory and registers
	 * it in accessibility.properties.
	 * Throws an EnablerException if something fails.
	 */
	public void enable() {
		if (isEnabled())
			return;
		if (dir != null) {
			boolean displayUI = true;
			try {
				// If the option cannot be read, messages go to a dialog.
				displayUI = OptionManager.getBoolean("rt.interactive");
			} catch (Exception e) {
				displayUI = true;
			}

			File extdir = new File(dir, "ext");//($nl$)
			// A plain file named ext would stop the directory from being created, so it is deleted
			// first.
			if (extdir.exists() && !extdir.isDirectory()) 
				extdir.delete();
			if (!extdir.exists())
				extdir.mkdir();
			if (extdir.exists() && extdir.isDirectory()) {
				// The marker is left by disable() when files could only be scheduled for deletion
				// at reboot. Enabling before that reboot would have the new jar removed, so it is
				// refused.
				File marker_file = new File(extdir, remove_on_reboot);//($nl$)
				if (marker_file.exists()) {
					String err = Message.fmt("enabler.reboot_needed","JVM",getName());//$NON-NLS-1$
					if (displayUI)
						MessageDialog.show(Enabler.instance, new String[]{err}, Message.fmt("enabler.generictitle"), 1, 1, null, false);//$NON-NLS-1$
					else
						System.out.print(err);
					
					return;
				}
				String installpath = FtInstallOptions.getInstallDir();//($nl$)
				if (installpath != null) {
					File installdir = new File(PluginUtilities.getEnablerInstallDir());//($nl$)
					if (installdir.exists() && installdir.isDirectory()) {
						try {
							// The jar is copied before accessibility.properties is changed. The
							// enabled flags are set only after both steps succeed.
							copyFile(installdir, extdir, "rational_ft_bootstrap.jar");
							if (!OperatingSystem.isWindows()) {
								// delete old libboot.so (if necessary)
								File oldlib = new File(extdir, "libboot.so");//($nl$)
								if (oldlib.exists())
									oldlib.delete();
							}
							modifyAccessibilityProperties(dir, ENABLE_ACCESSIBILITY);
							String msg = Message.fmt("enabler.success1", path); //$NON-NLS-1$
							EnablerSupport.writeLog(msg);
							isEnabled = true;
							isEnabledKnown = true;
						} catch (EnablerException ee) {
							// Only write failures on accessibility.properties are reported and
							// swallowed here, recognised by their first 20 characters, since the
							// formatted argument varies. Every other EnablerException propagates.
							// The bootstrap jar has already been copied into ext at this point.
							if (ee.getMessage().regionMatches(0, Message.fmt("enabler.cantwriteaccessibility", ""), 0, 20)) {  //$NON-NLS-1$  //($nl$)  
								String messageArr[] = { Message.fmt("enabler.cantwritejre1", name, ee.getMessage()) }; //$NON-NLS-1$
								if (!displayUI) {
									for (int messageLength = 0; messageLength < messageArr.length; messageLength++)
										System.out.print(messageArr[messageLength]);
								} else
									MessageDialog.show(Enabler.instance, messageArr, Message.fmt("enabler.cantwritejre2"), 1, 1, null, false); //$NON-NLS-1$
								return;
							} else
								throw ee;
						}
					} else {
						throw new EnablerException(Message.fmt("enabler.cantgetinstall")); //$NON-NLS-1$
					}
				} else {
					throw new EnablerException(Message.fmt("enabler.cantgetinstall")); //$NON-NLS-1$
				}
			} else {
				throw new EnablerException(Message.fmt("enabler.cantfindjre", path)); //$NON-NLS-1$
			}
		} else {
			throw new EnablerException(Message.fmt("enabler.invalidjvmobject")); //$NON-NLS-1$
		}
	}
	
	/**
	 * Removes the bootstrap jar from the JVM and unregisters it in accessibility.properties.
	 */
	public void disable() {
		if (!isEnabled())
			return;
		if (dir != null) {
			boolean displayUI = true;
			try {
				displayUI = OptionManager.getBoolean("rt.interactive");
			} catch (Exception e) {
				displayUI = true;
			}
			
			// if product jre, display warning message
			if (dir.getPath().startsWith(OperatingSystem.getDefaultJRE()) ) {
				String messageArr[] = { Message.fmt("enabler.disable_product_jre") };  //$NON-NLS-1$
				if (!displayUI) {
					for (int messageLength = 0; messageLength < messageArr.length; messageLength++)
						System.err.print(messageArr[messageLength]);
				} else {
					boolean ret = MessageDialog.show(Enabler.instance, messageArr, Message.fmt("enabler.generictitle"), 3, 2, null, false); //$NON-NLS-1$ //$NON-NLS-2$
					if (ret == false)
						return;
				}
			}

			File extdir = new File(dir, "ext");//($nl$)
			if (extdir.exists() && extdir.isDirectory()) {
				try {
					// The property is removed before the files are deleted, so a write failure
					// returns with the JVM still fully enabled.
					modifyAccessibilityProperties(dir, DISABLE_ACCESSIBILITY);
				} catch (EnablerException ee) {
					if (ee.getMessage().regionMatches(0, Message.fmt("enabler.cantwriteaccessibility", ""), 0, 20)) {  //$NON-NLS-1$  //($nl$)  
						String messageArr[] = { Message.fmt("enabler.cantwritejre3", name, ee.getMessage()) }; //$NON-NLS-1$
						if (!displayUI) {
							for (int messageLength = 0; messageLength < messageArr.length; messageLength++)
								System.err.print(messageArr[messageLength]);
						} else
							MessageDialog.show(Enabler.instance, messageArr, Message.fmt("enabler.cantwritejre4"), 1, 1, null, false); //$NON-NLS-1$
						return;
					} else
						throw ee;
				}

				File jar = new File(extdir, "rational_ft_bootstrap.jar");
				File lib = new File(extdir, bootlib);
				jar.delete();
				lib.delete();
				if (!OperatingSystem.isWindows()) {
					// delete old libboot.so (if necessary)
					File oldlib = new File(extdir, "libboot.so");//($nl$)
					if (oldlib.exists())
						oldlib.delete();
				}
				boolean removeOnReboot= false;
				// On Windows a jar or library still loaded by a running JVM cannot be deleted. It
				// is scheduled for removal at reboot, or failing that at exit of this process.
				if (jar.exists() && OperatingSystem.isWindows()) {
		        	// try to delete file on reboot
		        	if (OperatingSystem.deleteFileOnReboot(jar.getPath()) )
		        		removeOnReboot= true;
		        	else 
		        		jar.deleteOnExit();
				}
				if (lib.exists() && OperatingSystem.isWindows()) {
		        	// try to delete file on reboot
		        	if (OperatingSystem.deleteFileOnReboot(lib.getPath()) )
		        		removeOnReboot= true;
		        	else
		        		lib.deleteOnExit();
				}
				// The marker is itself scheduled for deletion on reboot, so enable() is blocked
				// only until the pending deletions have happened. Failures to create it are
				// ignored.
				if (removeOnReboot) {
					// add extra file needed to be deleted on reboot
		        	File marker = new File(extdir, remove_on_reboot);//($nl$)
		        	try {
		        		if (marker.createNewFile()) {
		        			// mark extra file to be deleted on reboot
		        			OperatingSystem.deleteFileOnReboot(marker.getPath());
		        		}
		        	} catch (Exception e) {}
		        	
					String messageArr[] = { Message.fmt("enabler.removeonreboot") };//$NON-NLS-1$
					if (!displayUI) {
						for (int messageLength = 0; messageLength < messageArr.length; messageLength++)
							System.err.print(messageArr[messageLength]);
					} else
						MessageDialog.show(Enabler.instance, messageArr, Message.fmt("enabler.generictitle"), 1, 2, null, false);//$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		// Reached also when dir is null or ext is missing, so the JVM is then recorded and logged
		// as disabled without any files being touched.
		String msg = Message.fmt("enabler.success2", path); //$NON-NLS-1$
		EnablerSupport.writeLog(msg);
		isEnabled = false;
		isEnabledKnown = true;
	}

	/**
	 * The result is cached once known. Without a cache it is enabled only if the bootstrap jar is
	 * in ext and accessibility.properties names the bootstrap class. Changes made outside this
	 * object afterwards are not seen.
	 */
	public boolean isEnabled() {
		if (isEnabledKnown) {
			return isEnabled;
		}
		isEnabled = false;
		if (dir != null) {			
			File extdir = new File(dir, "ext");//($nl$)
			if (extdir.exists() && extdir.isDirectory()) {
				File jar = new File(extdir, "rational_ft_bootstrap.jar");
				if (jar.exists() && !jar.isDirectory())
					isEnabled = modifyAccessibilityProperties(dir, NOP_ACCESSIBILITY);
			}
		}
		return isEnabled;
	}

	/**
	 * Gets the version of the bootstrap jar that is in the JVM's ext directory.
	 * @return the version of the bootstrap jar that is in the JVM's ext directory,
	 * or null if there is none.
	 */	
	public String getBootstrapVersion() {
		String result = null;

		if (dir != null) {
			File extdir = new File(dir, "ext");//($nl$)
			if (extdir.exists() && extdir.isDirectory()) {
				File jarFile = new File(extdir, "rational_ft_bootstrap.jar");
				if (jarFile.exists())
					result = FileManager.getManifestVersion(jarFile);
			}
		}
		return result;		
	}

	/**
	 * Checks whether the bootstrap jar that was installed in the JVM's ext directory
	 * matches the bootstrap jar that is in the install directory.
	 * @return true if the JVM is not enabled (nothing to do with the bootstrap jar),
	 * or the JVM is enabled and has matching bootstrap jar versions, otherwise false.
	 */	
	public boolean verifyBootstrapIntegrity() {
		boolean correctlyEnabled = true;  // true unless a version mismatch is found
		
		if (isEnabled()) {
			String installpath = FtInstallOptions.getInstallDir();
			if (installpath != null) {
				File installdir = new File(installpath);
				if (installdir.exists() && installdir.isDirectory()) {
					File bootstrapJar = new File(installdir, "rational_ft_bootstrap.jar");
					if (bootstrapJar.exists()) {
						String enabledVersion = getBootstrapVersion();
						String installedVersion = FileManager.getManifestVersion(bootstrapJar);
						// An enabled JVM whose ext jar has no readable manifest version counts as
						// mismatched. Missing install directories or jars count as matching.
						correctlyEnabled = (enabledVersion == null) ? false : enabledVersion.equals(installedVersion);
					}
				}
			}
		}
		return correctlyEnabled;
	}

	private void copyFile(File fromdir, File todir, String filename) {

		// first read the file into memory
		File fromfile = new File(fromdir, filename);
		if (!fromfile.exists() || fromfile.isDirectory())
			throw new EnablerException(Message.fmt("enabler.cantfindfile", filename)); //$NON-NLS-1$
		// The whole file is read with one read call into a buffer sized from its length, which is
		// cast to int.
		byte data[] = new byte[(int)fromfile.length()];
		try {
			FileInputStream fis = new FileInputStream(fromfile);
			try {
				fis.read(data);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			throw new EnablerException(Message.fmt("enabler.cantreadfile", filename)); //$NON-NLS-1$
		}

		// then write it to the target location
		File tofile = new File(todir, filename);
		try {
			tofile.createNewFile();
			FileOutputStream fos = new FileOutputStream(tofile);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			throw new EnablerException(Message.fmt("enabler.cantwritejre1", name, e.getMessage())); //$NON-NLS-1$
		}
	}

	/**
	 * modify accessibility.properties under JRE/lib directory
	 * returns true iff assistive tech property was already specified
	 * when the method was invoked.
	 */
	private boolean modifyAccessibilityProperties(File dir, int action) {
		boolean ret = false;
		File accessibility = new File(dir, "accessibility.properties");//($nl$)
		String contents = null;
		if (accessibility.exists()) {
			char chars[] = new char[(int)accessibility.length()];
			try {
				FileReader fr = new FileReader(accessibility);
				try {
					fr.read(chars);
				} finally {
					fr.close();
				}
			} catch (FileNotFoundException e) {
				throw new EnablerException(Message.fmt("enabler.cantreadaccessibility")); //$NON-NLS-1$
			} catch (IOException e) {
				throw new EnablerException(Message.fmt("enabler.cantreadaccessibility")); //$NON-NLS-1$
			}
			String text = new String(chars);

			contents = "";//($nl$)
			int techIndex = -1;

			// check for "assistive_technologies=", but make sure this is
			// at the beginning of the line.
			boolean keep_going = true;
			// Only a match at the start of the file or right after '\n' counts as the property.
			// For a match in the middle of a line, the text up to and including its first
			// character goes into contents and the search continues on the rest. After the loop,
			// techIndex is relative to the remaining text, not to the whole file.
			while (keep_going) {
				techIndex = text.indexOf("assistive_technologies=");//($nl$)
				if (techIndex > 0 && text.charAt(techIndex - 1) != '\n') {
					// not at the beginning
					
					// move the text up to and including this point into contents, keep searching the rest
					contents = new StringBuffer(String.valueOf(contents)).append(text.substring(0, techIndex + 1)).toString();//($nl$)
					text = text.substring(techIndex + 1, text.length());
				} else
					keep_going = false;
			}

			// check whether assistive tech is already specified to be value
			int bootIndex = text.indexOf("com.bravoria.test.ft.bootstrap.Bootstrap");//($nl$)

			if (bootIndex == -1) {
				// assistive tech not specified to value
				ret = false;
				if (action == ENABLE_ACCESSIBILITY) {
					// techIndex + 23 is the first character after "assistive_technologies=" (23
					// characters). A newline there means the property has no value. Anything else
					// is another technology, which is kept after our class name and a comma.
					if (techIndex == -1) {
						// no assistive technologies property

						contents = new StringBuffer(String.valueOf(contents)).append(text.concat(new StringBuffer(String.valueOf( (text.length() > 0) ? "\r\n" : "")).append("assistive_technologies=com.bravoria.test.ft.bootstrap.Bootstrap\r\n")//($nl$)
									.toString())).toString();//($nl$)
					} else if (text.length() > techIndex + 23) {
						if (text.charAt(techIndex + 23) != '\r' && text.charAt(techIndex + 23) != '\n') {
							// other assistive technology is enabled
							// append value to property

							contents = new StringBuffer(String.valueOf(contents)).append(text.substring(0, techIndex + 23)).append("com.bravoria.test.ft.bootstrap.Bootstrap,").append(text.substring(techIndex + 23, text.length())).toString();//($nl$)
						} else {
							// no value specified for property

							contents = new StringBuffer(String.valueOf(contents)).append(text.substring(0, techIndex + 23)).append("com.bravoria.test.ft.bootstrap.Bootstrap").append(text.substring(techIndex + 23, text.length())).toString();//($nl$)
						}
					} else {
						// property is at end of file and value not specified

						contents = new StringBuffer(String.valueOf(contents)).append(text.substring(0, techIndex + 23)).append("com.bravoria.test.ft.bootstrap.Bootstrap\r\n").toString();//($nl$)
					}
				} else
					contents = new StringBuffer(String.valueOf(contents)).append(text).toString();
			} else { // value was found

				ret = true;
				if (action == DISABLE_ACCESSIBILITY) {
					// 40 is the length of "com.bravoria.test.ft.bootstrap.Bootstrap", so bootIndex
					// + 40 is the first character after the class name and bootIndex + 41 is the
					// character after a trailing comma. Removing
					// "com.bravoria.test.ft.bootstrap.Bootstrap,foo.Other" leaves "foo.Other".
					if (text.length() > bootIndex + 40) {
						if (text.charAt(bootIndex + 40) == ',') {
							// there are other assistive technologies specified, need to wipe out the comma

							if (text.length() > bootIndex + 41) {
								// there is more after this instance of value, so wipe out value and comma
								contents = new StringBuffer(String.valueOf(contents)).append(text.substring(0, bootIndex)).append(text.substring(bootIndex + 41, text.length())).toString();//($nl$)
							} else {
								// this is the last instance of value on the line, wipe it out, and delete the comma
								contents = new StringBuffer(String.valueOf(contents)).append(text.substring(0, bootIndex)).toString();//($nl$)
							}
						} else {
							// wipe out the value
							contents = new StringBuffer(String.valueOf(contents)).append(text.substring(0, bootIndex)).append(text.substring(bootIndex + 40, text.length())).toString();//($nl$)
						}
					} else {
						// value is at the end of the file, wipe it out
						contents = new StringBuffer(String.valueOf(contents)).append(text.substring(0, bootIndex)).toString();//($nl$)
					}
				} else {
					contents = new StringBuffer(String.valueOf(contents)).append(text).toString();
				}
			}

		} else {
			if (action == ENABLE_ACCESSIBILITY)
				contents = new String("assistive_technologies=com.bravoria.test.ft.bootstrap.Bootstrap\r\n");//($nl$)
			else
				contents = new String("");//($nl$)
			ret = false;
		}
		if (action != NOP_ACCESSIBILITY) {
			try {
				FileWriter fw = new FileWriter(accessibility);
				try {
					fw.write(contents);
				} finally {
					fw.close();
				}
			} catch (IOException e) {
				throw new EnablerException(Message.fmt("enabler.cantwriteaccessibility", e.getMessage())); //$NON-NLS-1$
			}
		}
		return ret;
	}

	private static boolean isValidName(String name) {
		if (name == null || name.length() == 0)
			throw new InvalidJVMException(Message.fmt("jvm.no_name")); //$NON-NLS-1$
		return true;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("JVM");//($nl$)
		if (name != null)
			buf.append(new StringBuffer(" name=").append(getName()).toString());//($nl$)
		if (path != null)
			buf.append(new StringBuffer(" path=").append(path).toString());//($nl$)
		if (runCommand != null)
			buf.append(new StringBuffer(" runCommand=").append(runCommand).toString());//($nl$)
		if (runOptions != null)
			buf.append(new StringBuffer(" runOptions=").append(runOptions).toString());//($nl$)
		return buf.toString();
	}
}
