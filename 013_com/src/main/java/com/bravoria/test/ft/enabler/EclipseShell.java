/*
 * Represents one Eclipse installation directory and installs or removes the enabler plugin in its
 * plugins folder. Enabling copies the boot library, rational_ft_bootstrap.jar and plugin.xml from
 * the product install into plugins/<enabler plugin name>. Disabling deletes them; on Windows it
 * schedules leftover files for deletion on reboot and leaves a marker file that blocks re-enabling
 * until that reboot. isEnabled checks that all three files exist, and the answer is cached only
 * after enable or disable runs. The display name is derived from the directory and made unique
 * within an EclipseShellList.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.config.ApplicationValue;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.jfc.JfcUtilities;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class EclipseShell
{
	private String name, path, expanded_path;
	public static String relative_path = null;
	private File dir;

	private static final String[] OLD_ENABLER_PLUGIN_NAMES = JfcUtilities.getOldEnablerPluginNames();
	private static final String ENABLER_PLUGIN_NAME = JfcUtilities.getEnablerPluginName();

	/**
	 * The cached isEnabled value is used only while isEnabledKnown is true, and only enable and
	 * disable set that flag.
	 */
	private boolean isEnabled = false;
	private boolean isEnabledKnown = false;
	private static String bootlib;

	/**
	 * Marker placed in the plugin directory when files await deletion on reboot; enable stops
	 * while it exists.
	 */
	private static String remove_on_reboot = "remove_on_reboot.tmp";

	static {
		// The boot library file name depends on the platform: a DLL on Windows, a shared object
		// elsewhere.
		if ( OperatingSystem.isWindows() ) {
			bootlib = new String( "rtxivboot.dll" );
		} else {
			bootlib = new String( "libftboot.so" );
		}
	}

	public EclipseShell () {
		name = null;
		path = null;
		expanded_path = null;
		dir = null;
	}

	public EclipseShell (String name) {
		// isValidName throws InvalidEclipseException for a null or empty name, so such a name
		// never reaches the field.
		if (isValidName(name))
			this.name = name;
		path = null;
		expanded_path = null;
		dir = null;
	}

	public String getName ()
	{
		return name;
	}
	public String getName (EclipseShellList theEditedList)
	{
		// If the name is not yet set, choose one based on the dir; a numeric
		// suffix is added if it clashes with another entry in the list
		if (name == null && dir != null && dir.exists()) {

			// Example: dir /opt/tools/eclipse gives tools, dir /opt/myide gives myide, and
			// C:\eclipse gives C:\ because the root's name is empty.
			String dirname = dir.getName();
			if (dirname != null) {
				if (dirname.equals("eclipse")) {
					// Use the name of the directory containing "eclipse"
					File bin = dir.getParentFile();
					String parent = bin.getName();
					if (parent.length() == 0) {
						// A root directory has no name; use its path
						name = bin.getPath();
					}
					else {
						name = parent;
					}
				}
				else {
					name = dirname;
				}
			}
		}

		// With no name and no usable directory, null is returned and the list is never consulted.
		if (name == null)
			return null;

		// If there's a duplicate, change the name
		boolean nameIsUniqueinList = false;
		// Suffixes are added to the base name, not stacked: with foo and foo_1 taken, the
		// candidates are foo, foo_1, then foo_2. The comparison is case-sensitive and skips this
		// object, and the chosen name is stored in the field.
		String candidate = name;
		int counter = 0;
		while (!nameIsUniqueinList) {
			nameIsUniqueinList = true;
			int len = theEditedList.length();
			for (int i = 0; i < len; i++) {
				EclipseShell jvm = (EclipseShell)theEditedList.getEclipseShells().elementAt(i);
				if (jvm != this && jvm.getName().equals(candidate)) {
					nameIsUniqueinList = false;
					break;
				}
			}
			if (nameIsUniqueinList) {
				name = candidate;
				break;
			}
			counter++;
			candidate = name+"_"+counter;
		}

		return name;
	}
	public void setName (String name){
		this.name = name;
	}
	public void setName (EclipseShellList theEditedList) {
		name = getName(theEditedList);
	}

	public String getPath (){
		return path;
	}
	public String getExpandedPath (){
		return expanded_path;
	}
	/**
	 * Method setPath.
	 * @param path
	 */
	public void setPath (String path)
	{
		this.path = path;
		// The File is built from the translated path, while path keeps the form given.
		expanded_path = ApplicationValue.translate(path);
		dir = new File(expanded_path);
	}
	/**
	 * Method getDir.
	 * @return File
	 */
	public File getDir()
	{
		return dir;
	}
	/** 
	 * Sets the path, expanded path and directory from the given directory.
	 */
	public void setDir(File value){
		// No translation here: path and expanded path are both the directory's own path.
		path = value.getPath();
		expanded_path = path;
		dir = value;
	}
	
	/**
	 * Methods for Object.
	 */
	public boolean equals ( Object other )
	{
		if ( other instanceof EclipseShell == false )
			return false;
		// Equality rests only on the expanded path, compared case-sensitively; name and enabled
		// state are ignored.
		return expanded_path.equals (((EclipseShell)other).expanded_path);
    }
    
    /**
     * Set all settable instance fields of this object to equal the other's.
     */
    public void setValue(EclipseShell other) {
    	  	
    	// Null fields in other leave this object's values unchanged; name and enabled state are
    	// never copied.
    	if (other.getPath() != null)
    		this.path = other.path;

    	if (other.getExpandedPath() != null)
    		this.expanded_path = other.expanded_path;
    	
    	if (other.getDir() != null) 
    		this.dir = other.dir;
    }


	public static boolean looksLikeEclipseShell( File dir ) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return false;
		// A directory qualifies only when it holds a startup.jar and a plugins subdirectory.
		File file = new File( dir, "startup.jar" );
		File plugins = new File( dir, "plugins" );
		if (!file.exists() || !plugins.exists() || !plugins.isDirectory() ) {
			return false;
		}

		return true;
	}

    private void err(String msg) {
        throw new EclipseEnableException(this, msg);
    }

	public void enable()
	{
		// Quietly remove any plugins installed under old names
		for (int oldindex = 0; oldindex < OLD_ENABLER_PLUGIN_NAMES.length; oldindex++) {
			// Quiet mode suppresses dialogs, so plugins under old names are removed without
			// prompting.
			disable(OLD_ENABLER_PLUGIN_NAMES[oldindex], true);
		}
		// Already enabled, we're done
		if (isEnabled()) {
			// When the three files are already present, nothing is copied or logged.
			return;
		}

		if (dir != null) {
			File plugins = new File( dir, "plugins" );
			if (plugins.exists() && plugins.isDirectory()) {
				File plugin = new File( plugins, ENABLER_PLUGIN_NAME );
				if (!plugin.exists()) {
					// The mkdir result is not checked; the isDirectory test below decides whether
					// copying happens.
					plugin.mkdir();
				}
				// A pending removal from an earlier disable needs a reboot first
				File junk = new File(plugin, remove_on_reboot);
				if ( junk.exists() ) {
                    String msg = Message.fmt("enabler.reboot_needed", 
                        "Eclipse Platform", getName()
                    );
                    MessageDialog.show(Enabler.instance, new String[] {msg}, Message.fmt("enabler.generictitle"), 1, 1, null, false);
					return;
				}
				// Make sure we actually have a plugin directory to copy files into
				if (plugin.exists() && plugin.isDirectory()) {
					File installedPlugin;
					String plugin_artifacts = OperatingSystem.getIvoryInstall();
					// The source is the enabler plugin folder beside the install directory;
					// outside Windows, the install directory itself is used when that folder is
					// absent.
					installedPlugin = new File(plugin_artifacts+File.separator+".."+File.separator+ENABLER_PLUGIN_NAME);
					// Read from install dir; on Windows we create a platform directory, but on other OS'es we don't.
					if (!OperatingSystem.isWindows()) {
						if (!installedPlugin.exists()) {
							installedPlugin = new File(plugin_artifacts);
						}
					}
					// copyFile throws EnablerException when a source file is missing or
					// unreadable, which ends enable before logging.
					copyFile( installedPlugin, plugin, bootlib );
					copyFile( installedPlugin, plugin, "rational_ft_bootstrap.jar" );
					copyFile( installedPlugin, plugin, "plugin.xml" );
				}
			}
		}

		EnablerSupport.writeLog(Message.fmt("enabler.success1", path));

		// Will check filesystem again
		isEnabledKnown = false;
		// Clearing the flag first makes isEnabled check the disk instead of returning the old
		// cached value.
		isEnabled = isEnabled();
		isEnabledKnown = true;
    }

    public void disable() {

		// If any of the old plugin names exist, they'll be removed too
		for (int oldindex = 0; oldindex < OLD_ENABLER_PLUGIN_NAMES.length; oldindex++) {
			disable(OLD_ENABLER_PLUGIN_NAMES[oldindex], false);
		}
		// If the current plugin isn't installed, we're done
		if (!isEnabled()) {
			// Counts as not enabled when any of the three files is missing, so nothing further is
			// removed.
			return;
		}

		// OK, trying to uninstall it
		disable(ENABLER_PLUGIN_NAME, false);

		// Will check filesystem again
		isEnabledKnown = false;
		isEnabled = isEnabled();
		isEnabledKnown = true;
	}
	
	private void disable(String pluginName, boolean quiet) {
		
		boolean mustRemoveOnReboot = false;
		
		if (dir != null) {
			File plugins = new File( dir, "plugins" );
			if (plugins.exists() && plugins.isDirectory()) {
				File plugin = new File( plugins, pluginName );
				if (plugin.exists() && plugin.isDirectory()) {
					// Test to see if we can actually modify the specified plugin 
					try {
						// Creating and deleting a temp file tests write access to the plugin
						// directory; on failure nothing is deleted and nothing is logged.
						File test = File.createTempFile("tmp", null, plugin);
						test.delete();
					}
					catch (Exception e) {
						if ( !quiet ) {
							String msg = Message.fmt("enabler.no_modify_privilege", plugin);
							MessageDialog.show(Enabler.instance, new String[] {msg}, Message.fmt("enabler.generictitle"), 1, 2, null, false);
						}
						return;
					}

					File loader = new File( plugin, bootlib );
					File nsc = new File( plugin, "plugin.xml" );
					File nsc_jar = new File( plugin, "rational_ft_bootstrap.jar" );
					nsc.delete();
					loader.delete();
					nsc_jar.delete();
					// The directory delete succeeds only once all three files are gone, since
					// File.delete does not remove a non-empty directory.
					plugin.delete();
					// Whatever could not be deleted is marked for removal on reboot if this is Windows.
					// Remove plugin.xml
					if ( nsc.exists() && OperatingSystem.isWindows() ) {
						// Only on Windows are leftovers scheduled for reboot deletion; if that
						// fails, deletion at JVM exit is requested instead, which does not set the
						// reboot marker.
						boolean R = OperatingSystem.deleteFileOnReboot( nsc.getPath() );
						if (R)
							mustRemoveOnReboot = true;
						else
							nsc.deleteOnExit();
					}
					// Remove the boot library
					if ( loader.exists() && OperatingSystem.isWindows() ) {
						boolean R = OperatingSystem.deleteFileOnReboot( loader.getPath() );
						if (R)
							mustRemoveOnReboot = true;
						else
							loader.deleteOnExit();
					}
					// Remove rational_ft_bootstrap.jar
					if (nsc_jar.exists() && OperatingSystem.isWindows() ) {
						boolean R = OperatingSystem.deleteFileOnReboot( nsc_jar.getPath() );
						if (R)
							mustRemoveOnReboot = true;
						else
							nsc_jar.deleteOnExit();
					}
					// Remove the plugin directory
					if (plugin.exists() && OperatingSystem.isWindows() ) {
						boolean R = OperatingSystem.deleteFileOnReboot( plugin.getPath() );
						if (R)
							mustRemoveOnReboot = true;
						else
							plugin.deleteOnExit();
					}

					if (mustRemoveOnReboot) {
						// The marker is created inside the plugin directory and itself scheduled
						// for reboot deletion, so enable sees it until the reboot clears it;
						// failure to create it is ignored.
						File junk = new File(plugin, remove_on_reboot);
						try {
							if (junk.createNewFile())
								OperatingSystem.deleteFileOnReboot(junk.getPath());
						}
						catch (Exception e) {
							;
						}
						if ( !quiet ) {
							String msg = Message.fmt("enabler.removeonreboot");
							MessageDialog.show(Enabler.instance, new String[] {msg}, Message.fmt("enabler.generictitle"), 1, 2, null, false);
						}
					}
				}
			}
		}

		// Logged whenever the write test passes or there is nothing to remove, even if nothing was
		// deleted.
		EnablerSupport.writeLog(Message.fmt("enabler.success2", path));
	}

    public boolean isEnabled () {
    	// isEnabled never sets isEnabledKnown itself, so before any enable or disable, each call
    	// rechecks the filesystem.
    	if (isEnabledKnown) 
    		return isEnabled;

		isEnabled = false;

        if (dir != null) {
            File plugins = new File( dir, "plugins" );
            if (plugins.exists() && plugins.isDirectory()) {
                File plugin = new File( plugins, ENABLER_PLUGIN_NAME );
                if (plugin.exists() && plugin.isDirectory()) {
                    File loader = new File( plugin, bootlib );
                    File nsc = new File( plugin, "plugin.xml" );
                    File nsc_jar = new File( plugin, "rational_ft_bootstrap.jar" );

                    boolean loader_ok = loader.exists();
                    boolean nsc_ok = nsc.exists();
                    boolean nsc_jar_ok = nsc_jar.exists();

                    // Only presence is checked, not file contents or versions.
                    isEnabled = loader_ok && nsc_ok && nsc_jar_ok;
                }
            }
        }
        return isEnabled;
	}


   /**
     * @param srcDirectory
     * @param newFileDirectory
     * @param name
     */
    private void copyFile(File srcDirectory, File newFileDirectory, String name ) {
        byte[] data = null;

        File source = new File(srcDirectory, name);
        if (!source.exists() || source.isDirectory())
            throw new EnablerException(Message.fmt("enabler.cantfindfile", name));

        // The whole file is buffered in memory, sized from File.length.
        data = new byte[(int) source.length()];

        try {
            FileInputStream fis = new FileInputStream(source);
            try {
                fis.read(data);
            } finally {
                fis.close();
            }
        }
        catch (IOException ioe) {
            throw new EnablerException(Message.fmt("enabler.cantreadfile", name));
        }

        File target = new File(newFileDirectory, name);

        try {
            // Write errors remove the partial file and end enable before logging.
            target.createNewFile();
            FileOutputStream fos = new FileOutputStream(target);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        }
        catch (IOException ioe) {
            target.delete();
            throw new EnablerException(ioe.toString());
        }
    }

		/**
		 * Returns the manifest version of the bootstrap jar installed in this Eclipse, or null
		 * when the directory, plugin or jar is absent.
		 */
		public String getBootstrapVersion() {
			String version = null;
			if (dir != null) {
				File plugins = new File( dir, "plugins" );
				if (plugins.exists() && plugins.isDirectory()) {
					File plugin = new File( plugins, ENABLER_PLUGIN_NAME );
					if (plugin.exists() && plugin.isDirectory()) {

						File jar = new File( plugin, "rational_ft_bootstrap.jar" );
						if ( jar.exists()) {
							version = FileManager.getManifestVersion(jar);
						}
					}
				}
			}
			return version;
		}

	/**
	 * Compares the installed bootstrap jar's manifest version with the one in the product install
	 * directory. Returns true when not enabled or when the install jar is absent, and false when
	 * the plugin jar has no version or the versions differ.
	 */
	public boolean verifyBootstrapIntegrity() {

		boolean ok = true;

		if ( isEnabled() ) {

			String ivory = OperatingSystem.getIvoryInstall();
			if ( ivory != null) {
				File ifloc = new File( ivory );
				if (ifloc.exists() && ifloc.isDirectory()) {

					File jar = new File( ifloc, "rational_ft_bootstrap.jar" );
					if ( jar.exists()) {

						// Compare the Bootstrap version in the Eclipse plugin directory
						// with the one in the install directory.
						String executing_version = getBootstrapVersion();
						String jvm_version = FileManager.getManifestVersion(jar);

						if ( executing_version == null || !executing_version.equals(jvm_version) ) {
							ok = false;
						}
					}
				}
			}
		}
		return ok;
	}
	/**
	 * False as soon as a plugin directory under any old enabler name is still present.
	 */
	public boolean verifyPluginIntegrity() {

		boolean ok = true;

		if (dir != null) {
			File plugins = new File( dir, "plugins" );
			if (plugins.exists() && plugins.isDirectory()) {

				for ( int i = 0; i < OLD_ENABLER_PLUGIN_NAMES.length; i++ ) {
					File plugin = new File( plugins, OLD_ENABLER_PLUGIN_NAMES[i] );
					if (plugin.exists() && plugin.isDirectory()) {
						ok = false;
						break;
					}
				}
			}
		}

		return ok;
	}

	private static boolean isValidName (String name) {
		if ( name == null || name.length() == 0 )
			throw new InvalidEclipseException(Message.fmt( "eclipseshell.no_name" ) );
		return true;
	}

	/**
	 * For debugging.
	 */
	public String toString() {
		// The text reads JVM, followed by name and path when they are set.
		StringBuffer sb = new StringBuffer("JVM");
		if (name != null)
		{
			String n = getName();
			sb.append(" name=" + n );
		}
		if (path != null)
		{
			sb.append(" path=" + path);
		}
		return sb.toString();
	}
	/**
	 * Carries the shell that failed along with the message; the message field is set only by the
	 * two-argument constructor.
	 */
	static class EclipseEnableException extends RationalTestException {
		private final EclipseShell shell;
		public String message;
		
		public EclipseEnableException(EclipseShell shell) {
			super();
			this.shell = shell;
		}

		public EclipseEnableException(EclipseShell shell, String message) {
			super(message);
			this.shell = shell;
			this.message = message;
		}
	}
}
