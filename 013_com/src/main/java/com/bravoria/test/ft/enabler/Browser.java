/*
 * Models one installed web browser and installs or removes a testing enabler in it. setPath or
 * setDir fixes the browser's directory and probes its files to guess an IE or Netscape kind and a
 * launch command. enable and deenable branch on that kind: IE goes through OperatingSystem calls,
 * while Netscape copies files into the chrome and components folders and edits
 * installed-chrome.txt and overlays.rdf through the inner ChromeList and Overlays classes. Any
 * failure is thrown by err as BrowserEnableException and shown as an error dialog. isEnabled
 * caches its answer in two fields that enable and deenable update.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.config.ApplicationValue;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/*
 * This class models a Browser.  These objects are stored in a BrowserList.  The
 * Browser encapsulates all the activities needed to enable or deenable one
 * Browser.
 */
public class Browser {
	private String name; // The name that will be displayed for this browser
	/**
	 * Starts as BROWSER_KIND_UNKNOWN and changes only through setKind, setValue, or the directory
	 * probes in setPath and setDir, which fill it in only while it is still unknown; enable,
	 * deenable and isEnabled compare it with equals against the constants at the end of the class.
	 */
	String kind = BROWSER_KIND_UNKNOWN;
		// The kind of browser
	private String path; // The path used to try to name the directory that this browser is run from
		
	private String expanded_path; // The actual path is based on path, but with %HOME%, etc expanded 

	// the following variables are only set as needed
	private File dir; // The directory that path maps to on this machine
	private String command; // The command used to invoke the browser
	private boolean isEnabled = false; // The enable status of this browser. Do not use directly, use isEnabled()
	/**
	 * Once this is true, isEnabled returns the cached isEnabled without looking at the disk again;
	 * only enable and deenable change the cached value afterwards.
	 */
	private boolean isEnabledKnown = false; // status of enable status known. Do not use directly, use isEnabled()
	
	/**
	 * Used by Overlays to log a missing overlays.rdf instead of failing.
	 */
	private static FtDebug debug = new FtDebug("rational_ft");
		
	
	public Browser() {
		kind = BROWSER_KIND_UNKNOWN;
		name = null;
		path = null;
		expanded_path = null;
		dir = null;
		command = null;
	}
	
	/**
	 * isValidName never returns false: a null or empty name throws InvalidBrowserException, so a
	 * constructed object always has a non-empty name.
	 */
	public Browser(String newname) {
		if ( isValidName(newname)) {
			name = newname;
		}
		kind = BROWSER_KIND_UNKNOWN;
		path = null;
		expanded_path = null;
		dir = null;
		command = null;
	}
	
	/**
	 * Copies only fields that other has actually set (non-null, or a known kind), so known values
	 * here are not overwritten by blanks; the name and the cached enable status are never copied.
	 */
	public void setValue(Browser other) {
		if (!other.kind.equals(BROWSER_KIND_UNKNOWN)) {
			kind = other.kind;
		}
		if (other.path != null) {
			path = other.path;
		}
		if (other.expanded_path != null) {
			expanded_path = other.expanded_path;
		}
		if (other.dir != null) {
			dir = other.dir;
		}
		if (other.command != null) {
			command = other.command;
		}
	}
	
	public String getName() {
		return(name);
	}

	// Returns a name that is unique within the list, appending _1, _2, ... if needed
	public String getName(BrowserList bl) {
		// A browser created without a name takes the last element of its directory, but only if
		// that directory exists.
		if ((name == null) && 
			(dir != null)
		) {
			if (dir.exists()) {
				name = dir.getName();
			}
		}
		if (name == null) {
			return(null);
		}
		
		// Tries the base name, then base_1, base_2 and so on, each time building the suffix from
		// the original name. Example: if the list already holds "IE" and "IE_1", trynum reaches 2
		// and the result is "IE_2", not "IE_1_1".
		boolean found = false;
		String testname = name;
		int trynum = 0;
		while (!found) {
			found = true;
			int size = bl.length();
			for (int each = 0; each< size; each++) {
				Browser test = (Browser)bl.getBrowsers().elementAt(each);
				// Skipping this object itself lets a browser that is already in the list keep its
				// own name.
				if ( (test != this) &&
				     (test.getName().equals(testname))
				) {
					found = false;
					break;
				}
			}
			if (found) {
				// The chosen name is stored, so a later getName() returns the suffixed form.
				name = testname;
				return(name);
			}
			trynum++;
			testname = name + "_" + trynum;
		}
		return(null);
	}

	public void setName(String new_name) {
		name = new_name;
	}

	/**
	 * Delegates to getName(BrowserList), which may derive the name from the directory and add a
	 * numeric suffix.
	 */
	public void setName(BrowserList bl) {
		name = getName(bl);
	}

	public String getPath() {
		return(path);
	}
	
	public String getExpandedPath() {
		return(expanded_path);
	}
	
	public void setPath(String new_path) {
		path = new_path;
		// The stored path is kept as given, and the translated form is what becomes the directory
		// that the probes below inspect.
		expanded_path = ApplicationValue.translate(path);
		dir = new File(expanded_path);
		// A directory holding Iexplore.exe is taken as IE; the Netscape probe runs only when the
		// IE probe fails. A kind or command that was already set is never overwritten.
		if (looksLikeIEBrowser(dir)) {
			if (kind.equals(BROWSER_KIND_UNKNOWN)) {
				kind = BROWSER_KIND_IE;
			}
			if ( (command == null) ||
			     (command.length() == 0)
			) {
				command = "iexplore";
			}
		} else if (looksLikeNetscapeBrowser(dir)) {
			if (kind.equals(BROWSER_KIND_UNKNOWN)) {
				kind = BROWSER_KIND_NETSCAPE;
			}
			if ( (command == null) ||
			     (command.length() == 0)
			) {
				// On Windows the executables carry .exe; mozilla is preferred over netscp6. If
				// neither file exists, command stays empty.
				if (OperatingSystem.isWindows()) {
					if (new File(dir, "mozilla.exe").exists()) {
						command = "mozilla";
					} else if (new File(dir, "netscp6.exe").exists()) {
						command = "netscp6";
					} 
				} else {
					if (new File(dir, "mozilla").exists()) {
						command = "mozilla";
					} else if (new File(dir, "netscape").exists()) {
						command = "netscape";
					}
				}
			}
		}
	}
	
	public File getDir() {
		return(dir);
	}
	
	/**
	 * Same detection as setPath, but the directory is used as given: path and expanded_path both
	 * hold its raw path, with no translation step.
	 */
	public void setDir(File dir) {
		this.path = dir.getPath();
		this.expanded_path = this.path;
		this.dir = dir;
		if (looksLikeIEBrowser(dir)) {
			if (kind.equals(BROWSER_KIND_UNKNOWN)) {
				kind = BROWSER_KIND_IE;
			}
			if ( (command == null) ||
			     (command.length() == 0)
			) {
				command = "iexplore";
			}
		} else if (looksLikeNetscapeBrowser(dir)) {
			if (kind.equals(BROWSER_KIND_UNKNOWN)) {
				kind = BROWSER_KIND_NETSCAPE;
			}
			if ( (command == null) ||
			     (command.length() == 0)
			) {
				if (OperatingSystem.isWindows()) {
					if (new File(dir, "mozilla.exe").exists()) {
						command = "mozilla";
					} else if (new File(dir, "netscp6.exe").exists()) {
						command = "netscp6";
					} 
				} else {
					if (new File(dir, "mozilla").exists()) {
						command = "mozilla";
					} else if (new File(dir, "netscape").exists()) {
						command = "netscape";
					}
				}
			}
		}
	}
	
	public String getCommand() {
		return(command);
	}
	
	/**
	 * A null is ignored and the old command kept; an empty string is accepted.
	 */
	public void setCommand(String new_command) {
		if (new_command != null) {
			command = new_command;
		}
	}
	
	// Returns the kind of browser 
	public String getKind() {
		return(kind);
	}
	
	// Sets the kind of browser.  Null and Unknown are ignored.
	public void setKind(String k) {
		if ( (k != null) &&
		     (!k.equals(BROWSER_KIND_UNKNOWN)) 
		) {
			kind = k;
		}
	}

	/**
	 * Two browsers are equal when their directories are equal; name, kind and command play no
	 * part.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Browser)) return false;
		return( this.dir == null ? ((Browser)obj).dir == null : this.dir.equals( ((Browser)obj).dir ));
	}
	
	// Enables a Browser according to its kind.  Does nothing if the browser is
	// already enabled.  Shows an error dialog if the enabling fails.
	// Uses the Ivory install directory to locate the enabling code.
	public void enable() {
		if (isEnabled()) {
			return;
		}
		try {
			// Each err call throws, so later checks run only when the earlier ones passed; in
			// particular dir is known non-null before dir.exists() is called.
			if (dir == null) {
				err(Message.fmt("browser.err1"));
			}
			if (!dir.exists()) {
				err(Message.fmt("browser.err2", dir.getPath()));
			}
			if (!dir.isDirectory()) {
				err(Message.fmt("browser.err3", dir.getPath()));
			}
			String uetinstall = OperatingSystem.getIvoryInstall();
			// A null install location throws here, before new File would receive it.
			if (uetinstall == null) {
				err(Message.fmt("browser.err4"));
			}
			File iv = new File(uetinstall);
			if (!iv.exists()) {
				err(Message.fmt("browser.err4"));
			}
			if (!iv.isDirectory()) {
				err(Message.fmt("browser.err4"));
			}
			
			if (kind.equals(BROWSER_KIND_IE)) {
				// Registers the IE enabler DLL from the install directory with regsvr32 in silent
				// mode, run from the current directory.
				OperatingSystem.exec("regsvr32 /s \""+iv.getPath()+"\\RTXIEEnabler.dll\"", ".");
			} else if (kind.equals(BROWSER_KIND_NETSCAPE)) {
				enableNetscape(iv);
			} else {
				err(Message.fmt("enabler.bdetails.label1") + " " + kind);
			}
			
			Enabler.writeLog(Message.fmt("enabler.success1", path));
			// Both flags are set so that later isEnabled calls report enabled without probing the
			// disk.
			isEnabled = true;
			isEnabledKnown = true;
		}
		catch (BrowserEnableException e) {
			JOptionPane.showMessageDialog(
				Enabler.instance,
				Message.fmt("browser.errormsg1", path, e.message),
				Message.fmt("browser.errormsg2"),
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Order matters: the jar is copied into chrome before installed-chrome.txt is told about it,
	 * and the type library is copied into components before regxpcom runs. The overlay entry is
	 * added last, so a failure earlier leaves overlays.rdf unchanged.
	 */
	void enableNetscape(File uetInstallDir) {
		File destination;
		destination = new File(dir, "chrome");
		if ( destination.exists() && destination.isDirectory()) {
			copyFile(uetInstallDir, destination, "rtxnsenabler.jar");
		} else {
			err(Message.fmt("browser.err5"));
		}
		if (!new ChromeList(dir).add()) {
			err(Message.fmt("browser.err6"));
		}
		destination = new File(dir, "components");
		if ( destination.exists() && destination.isDirectory()) {
			copyFile(uetInstallDir, destination, "nsIRationalEnabler.xpt");
		} else {
			err(Message.fmt("browser.err7"));
		}
		
		String oldLibPath = null;
		String oldHome = null;
		String dllname = "";
		// Only non-Windows systems need the browser directory on LD_LIBRARY_PATH and in
		// MOZILLA_FIVE_HOME for regxpcom to load its libraries; the old values are saved so they
		// can be restored afterwards.
		boolean isnt = OperatingSystem.isWindows();
		if (isnt) {
			dllname = "RTXNSEnabler.dll";
		} else {
			oldLibPath = OperatingSystem.getenv("LD_LIBRARY_PATH");
			oldHome = OperatingSystem.getenv("MOZILLA_FIVE_HOME");
			if (oldLibPath != null) {
				// The browser directory is placed ahead of any existing entries. For example, an
				// old value /usr/lib becomes dir + ":" + "/usr/lib" on systems whose path
				// separator is a colon.
				OperatingSystem.setenv("LD_LIBRARY_PATH", dir.getPath()+File.pathSeparator+oldLibPath);
			} else {
				OperatingSystem.setenv("LD_LIBRARY_PATH", dir.getPath());
			}
			OperatingSystem.setenv("MOZILLA_FIVE_HOME", dir.getPath());
			dllname = "librtxnsenabler.so";
		}
		// Runs the browser's regxpcom on the platform's enabler library inside the browser
		// directory and waits for it. A second regxpcom run with no argument follows and is not
		// waited on.
		int pid = OperatingSystem.exec(
			"\""+dir.getPath()+File.separator+"regxpcom\" \""+uetInstallDir.getPath()+File.separator+dllname+"\"",
				dir.getPath()
		);
		OperatingSystem.wait(pid);
		OperatingSystem.exec("\""+dir.getPath()+File.separator+"regxpcom\"", dir.getPath());
		// Puts the environment back as it was, unsetting variables that did not exist before, so
		// later processes do not inherit the changed values.
		if (!isnt) {
			if (oldLibPath != null) {
				OperatingSystem.setenv("LD_LIBRARY_PATH", oldLibPath);
			} else {
				OperatingSystem.unsetenv("LD_LIBRARY_PATH");
			}
			if (oldHome != null) {
				OperatingSystem.setenv("MOZILLA_FIVE_HOME", oldHome);
			} else {
				OperatingSystem.unsetenv("MOZILLA_FIVE_HOME");
			}
		}
		// Overlays.add returns false when no closing RDF:Seq tag follows the navigator sequence,
		// and that case is reported here.
		if (!new Overlays(dir).add()) {
			err(Message.fmt("browser.err8"));
		}
	}
	
	// Disables a browser.  Does nothing if the Browser is already disabled.
	// Shows an error dialog if unable to disable.
	public void deenable() {
		if (!isEnabled()) {
			return;
		}
		try {
			// Mirrors the checks in enable, but the install directory is not needed because
			// removal only deletes files and edits lists inside the browser directory.
			if (dir == null) {
				err(Message.fmt("browser.d.err1"));
			}
			if (!dir.exists()) {
				err(Message.fmt("browser.d.err2", dir.getPath()));
			}
			if (!dir.isDirectory()) {
				err(Message.fmt("browser.d.err3", dir.getPath()));
			}
			
			if (kind.equals(BROWSER_KIND_IE)) {
				// For IE the whole removal is delegated to OperatingSystem.deEnableIE.
				OperatingSystem.deEnableIE();
			} else if (kind.equals(BROWSER_KIND_NETSCAPE)) {
				File destination;
				destination = new File(dir, "chrome");
				if ( destination.exists() && destination.isDirectory()) {
					(new File(destination, "rtxnsenabler.jar")).delete();
				} else {
					err(Message.fmt("browser.d.err5"));
				}
				if (!new ChromeList(dir).delete()) {
					err(Message.fmt("browser.d.err6"));
				}
				destination = new File(dir, "components");
				if ( destination.exists() && destination.isDirectory()) {
					(new File(destination, "nsIRationalEnabler.xpt")).delete();
				} else {
					err(Message.fmt("browser.d.err7"));
				}
				// Unlike the chrome list, a missing overlay entry is treated as an error rather
				// than as already removed.
				Overlays ov = new Overlays(dir);
				if (ov.containsEnabler()) {
					ov.delete();
				} else {
					err(Message.fmt("browser.d.err9"));
				}
			}
			
			Enabler.writeLog(Message.fmt("enabler.success2", path));
			// Records the browser as known to be disabled, so isEnabled will not probe again.
			isEnabled = false;
			isEnabledKnown = true;
		}
		catch (BrowserEnableException e) {
			JOptionPane.showMessageDialog(
				Enabler.instance,
				Message.fmt("browser.d.errormsg1", path, e.message),
				Message.fmt("browser.d.errormsg2"),
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Never returns; callers rely on the throw to stop at the first failed check. Because err is
	 * not declared to throw, BrowserEnableException must be unchecked.
	 */
	private void err(String s) {
		throw new BrowserEnableException(this, s);
	}
	
	// Raised when enabling or deenabling a browser fails
	static class BrowserEnableException extends RationalTestException {
		public String message;
		private final Browser browser;
		public BrowserEnableException(Browser browser) {
			super();
			this.browser = browser;
		}
		public BrowserEnableException(Browser browser, String message) {
			super(message);
			this.browser = browser;
			this.message = message;
		}
	}
	
	// Returns true if the Browser is enabled, else false.
	public boolean isEnabled() {
		if (isEnabledKnown) {
			return(isEnabled);
		}
		if (kind.equals(BROWSER_KIND_IE)) {
			isEnabled = OperatingSystem.isIEEnabled();
		} else if (kind.equals(BROWSER_KIND_NETSCAPE)) {
			if ((dir == null) ||
			    (!dir.exists()) ||
			    (!dir.isDirectory())
			) {
				// no browser directory: treated as not enabled
			} else {
				File chrome = new File(dir, "chrome");
				File components = new File(dir, "components");
				if ( chrome.exists() &&
				     chrome.isDirectory() &&
				     components.exists() &&
					 components.isDirectory()
				) {
					File jar = new File(chrome, "rtxnsenabler.jar");
					File xpt = new File(components, "nsIRationalEnabler.xpt");
					if (
						jar.exists() &&
						(!jar.isDirectory()) &&
						xpt.exists() &&
						(!xpt.isDirectory())
					) {
						ChromeList cl = new ChromeList(dir);
						if (cl.isEnabled()) {
							isEnabled = (new Overlays(dir)).containsEnabler();
						}
					}
				}
			}
		}
		isEnabledKnown = true;
		return(isEnabled);
	}
	
	/**
	 * The file name is matched exactly, so on a case-sensitive file system a differently cased
	 * executable is not found.
	 */
	public static boolean looksLikeIEBrowser(File path) {
		if (    (path == null) ||
				(!path.exists()) ||
				(!path.isDirectory())
		) {
			return(false);
		} else {
			File file = new File(path, "Iexplore.exe");
			return (file.exists() && (!file.isDirectory()));
		}
	}
	
	/**
	 * Requires chrome and components directories, a chrome/installed-chrome.txt file and a
	 * chrome/overlayinfo/navigator/content/overlays.rdf file. These are the same files that
	 * ChromeList and Overlays later read and rewrite.
	 */
	public static boolean looksLikeNetscapeBrowser(File path) {
		if (    (path == null) ||
				(!path.exists()) ||
				(!path.isDirectory())
		) {
			return(false);
		} else {
			File file = new File(path, "chrome");
			if (    (!file.exists()) ||
					(!file.isDirectory())
			) {
				return(false);
			} else {
				file = new File(path, "components");
				if (    (!file.exists()) ||
						(!file.isDirectory())
				) {
					return(false);
				} else {
					file = new File(new File(path,"chrome"), "installed-chrome.txt");
					if (   (!file.exists()) ||
							file.isDirectory()
					) {
						return(false);
					} else {
						file = new File(path, "chrome");
						file = new File(file, "overlayinfo");
						if ( (!file.exists()) ||
								(!file.isDirectory())
						) {
							return(false);
						} else {
							file = new File(file, "navigator");
							if ( (!file.exists()) ||
									(!file.isDirectory())
							) {
								return(false);
							} else {
								file = new File(file, "content");
								if ( (!file.exists()) ||
										(!file.isDirectory())
								) {
									return(false);
								} else {
									file = new File(file, "overlays.rdf");
									if ( (!file.exists()) ||
											file.isDirectory()
									) {
										return(false);
									} else {
										return(true);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads the whole source into a buffer sized from its length, then writes it to the same name
	 * in the target directory, replacing any existing copy. A missing source, a read error or a
	 * write error throws.
	 */
	private void copyFile(File from, File to, String filename) {
		File ff = new File(from, filename);
		if (ff.exists() && !ff.isDirectory()) {
			byte bytes[] = new byte[(int)ff.length()];
			try {
				FileInputStream fis = new FileInputStream(ff);
				fis.read(bytes);
				fis.close();
			} catch (IOException e) {
				throw new BrowserEnableException(this, Message.fmt("enabler.cantreadfile", filename));
			}
			File file = new File(to, filename);
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.close();
			} catch (IOException e) {
				throw new BrowserEnableException(this, e.getMessage());
			}
		} else {
			throw new BrowserEnableException(this, Message.fmt("enabler.cantfindfile", filename));
		}
	}
	
	/**
	 * Returns true or throws; it never returns false.
	 */
	private static boolean isValidName(String name) {
		if ( (name != null) &&
		     (name.length() != 0) 
		) {
			return true;
		} else {
			throw new InvalidBrowserException(Message.fmt("browser.no_name"));
		}
	}
	
	/**
	 * Holds overlays.rdf in memory as one string; add and delete edit that string and then rewrite
	 * the whole file through updateFile.
	 */
	class Overlays {
		File overlays = null;
		String contents = null;
		String enabler_overlay = "<RDF:li>chrome://rtxnsenabler/content/rtxnsenabler.xul</RDF:li>";
		
		public Overlays(File dir) {
			File file = new File(dir, "chrome");
			file = new File(file, "overlayinfo");
			file = new File(file, "navigator");
			file = new File(file, "content");
			// When the content directory is missing, both overlays and contents stay null and
			// containsEnabler reports false.
			if ((file == null) ||
				(!file.exists()) ||
				(!file.isDirectory())
			) {
				// no overlay directory: nothing to read
			} else {
				overlays = new File(file, "overlays.rdf");
				if ( (overlays == null) ||
				     !overlays.exists()
				) {
					// Here overlays is set but contents stays null, which containsEnabler also
					// reports as false.
					debug.error("Can't find overlay.rdf");
				} else {
					char bytes[] = new char[(int)overlays.length()];
					try {
						FileReader fr = new FileReader(overlays);
						StringBuffer sb = new StringBuffer();
						int n;
						while ((n = fr.read(bytes)) > 0) {
							sb.append(bytes, 0, n);
						}
						fr.close();
						contents = sb.toString();
					} catch (FileNotFoundException e) {
						throw new BrowserEnableException(Browser.this, Message.fmt("enabler.cantreadoverlays", e.getMessage()));
					} catch(IOException e) {
						throw new BrowserEnableException(Browser.this, Message.fmt("enabler.cantreadoverlays", e.getMessage()));
					}
				}
			}
		}
		
		public boolean add() {
			boolean changed = false;
			String loc = "<RDF:Seq about=\"chrome://navigator/content/navigator.xul\">";
			int loclen = loc.length();
			int found = contents.indexOf(loc);
			if (found < 0) {
				throw new BrowserEnableException(Browser.this, Message.fmt("enabler.invalidoverlays"));
			} else {
				// The search starts after the opening tag, so a closing tag belonging to an
				// earlier sequence is not matched.
				int end = contents.indexOf("</RDF:Seq>", found+loclen);
				if (end > 0) {
					contents = contents.substring(0, end) + enabler_overlay + contents.substring(end);
					updateFile();
					changed = true;
				}
			}
			return changed;
		}
		
		/**
		 * Removes only the first occurrence of the entry and rewrites the file only when something
		 * was removed; the return value reports whether anything changed.
		 */
		public boolean delete() {
			boolean changed = false;
			int len = enabler_overlay.length();
			int found = contents.indexOf(enabler_overlay);
			if ( (found >= 0) &&
				 (found <= (contents.length() - len))
			) {
				// When the entry ends the text, only the part before it is kept; otherwise the
				// text on both sides is joined.
				if (contents.length() <= (found + len)) {
					contents = contents.substring(0, found);
				} else {
					contents = contents.substring(0, found) + contents.substring(found+enabler_overlay.length(), contents.length());
				}
				updateFile();
				changed = true;
			}
			return changed;
		}
		
		public boolean containsEnabler() {
			if ((overlays == null) || (contents == null)) {
				return(false);
			}
			int found = contents.indexOf(enabler_overlay);
			return (found > -1);
		}
		
		void updateFile() {
			try {
				FileWriter fw = new FileWriter(overlays);
				fw.write(contents);
				fw.close();
			} catch (IOException e) {
				throw new BrowserEnableException(Browser.this, Message.fmt("enabler.cantwriteoverlays", e.getMessage()));
			}
		}
	}
		
	/**
	 * Holds installed-chrome.txt in memory; the enabler is recorded as three consecutive lines
	 * that register the jar for content, skin and locale.
	 */
	class ChromeList {
		File installedChrome = null;
		File chromeDir = null;
		String contents = null;
		String enablerLines = 
			"content,install,url,jar:resource:/chrome/rtxnsenabler.jar!/content/\n" +
			"skin,install,url,jar:resource:/chrome/rtxnsenabler.jar!/content/\n" +
			"locale,install,url,jar:resource:/chrome/rtxnsenabler.jar!/content/\n";
		
		public ChromeList(File dir) {
			chromeDir = new File(dir, "chrome");
			if ( (chromeDir == null) ||
				 (!chromeDir.exists()) ||
				 (!chromeDir.isDirectory())
			) {
				// With no chrome directory, installedChrome and contents both stay null, so
				// isEnabled is false and updateFile writes nothing.
				chromeDir = null;
			} else {
				installedChrome = new File(chromeDir, "installed-chrome.txt");
				if (installedChrome.exists()) {
					char bytes[] = new char[(int)installedChrome.length()];
					try {
						FileReader fr = new FileReader(installedChrome);
						StringBuffer sb = new StringBuffer();
						int n;
						while ((n = fr.read(bytes)) > 0) {
							sb.append(bytes, 0, n);
						}
						fr.close();
						contents = sb.toString();
					} catch (FileNotFoundException e) {
						installedChrome = null;
						throw new BrowserEnableException(Browser.this, Message.fmt("enabler.cantreadinstalledchrome", e.getMessage()));
					} catch(IOException e) {
						installedChrome = null;
						throw new BrowserEnableException(Browser.this, Message.fmt("enabler.cantreadinstalledchrome", e.getMessage()));
					}
				} else {
					// A missing file leaves installedChrome null, so updateFile writes nothing and
					// any changes stay in memory only.
					installedChrome = null;
				}
			}
		}
		
		public boolean isEnabled() {
			if ((installedChrome == null) || (contents == null)) {
				return(false);
			}
			// The three lines must appear together and in this order; separated or reordered lines
			// do not count.
			int found = contents.indexOf(enablerLines);
			return(found>-1);
		}
		
		/**
		 * Appends the lines at the end and always returns true, even when updateFile had no file
		 * to write.
		 */
		public boolean add() {
			contents = contents + enablerLines;
			updateFile();
			return(true);
		}
		
		/**
		 * Removes the first run of the three lines if present, then always rewrites the file and
		 * returns true, so the deenable check on its result never fails from here.
		 */
		public boolean delete() {
			int found = contents.indexOf(enablerLines);
			if ( (found < 0) ||
			     (found >= contents.length())
			) {
				// the enabler lines are already gone
			} else {
				if (contents.length() <= found+enablerLines.length()) {
					contents = contents.substring(0, found);
				} else {
					contents = contents.substring(0, found) + contents.substring(found+enablerLines.length(), contents.length());
				}
			}
			updateFile();
			return( true );
		}
		
		void updateFile() {
			if (installedChrome != null) {
				try {
					FileWriter fw = new FileWriter(installedChrome);
					fw.write(contents);
					fw.close();
				} catch (IOException e) {
					throw new BrowserEnableException(Browser.this, Message.fmt("enabler.cantwriteinstalledchrome", e.getMessage()));
				}
			}
		}
	}

	/**
	 * Only fields that are set appear; for example "Browser name=IE kind=IE path=...
	 * command=iexplore".
	 */
	public String toString() {
		StringBuffer b = new StringBuffer("Browser");
		if (name != null) {
			b.append(" name="+getName());
		}
		if (kind != null) {
			b.append(" kind="+getKind());
		}
		if (path != null) {
			b.append(" path="+path);
		}
		if (command != null) {
			b.append(" command="+command);
		}
			
		return(b.toString());
	}
	
	/**
	 * The kind values that fields and setters compare with equals; setKind and setValue ignore
	 * "Unknown", so a known kind cannot be reset to it.
	 */
	public static final String BROWSER_KIND_UNKNOWN = "Unknown";
	public static final String BROWSER_KIND_IE = "IE";
	public static final String BROWSER_KIND_NETSCAPE = "Netscape";
}
