/*
 * Models one installed browser found by its directory, works out its kind and launch command from
 * the files in that directory, and turns enabler support on or off for it. setPath or setDir fixes
 * the directory, and the static looksLike* probes choose the kind and launch command. enable and
 * disable then pick an IE, Netscape or Firefox routine by kind. Each routine registers a DLL,
 * launches the browser on a page or extension, or deletes files, and then runs isEnabled again to
 * check the result. isEnabled caches its answer in isEnabled and isEnabledKnown, so callers must
 * clear isEnabledKnown before asking again after a change. The inner ChromeList and Overlays
 * classes read and rewrite the browser's chrome text files and report failures through
 * BrowserEnableException.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.config.ApplicationValue;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.HookInfo;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

public class Browser {

    // Name attribute is human readable
    private String name;
    
    
    /**
     * One debug channel shared by all instances and by the inner classes.
     */
    private static FtDebug debug = new FtDebug("enabler");

    //===============================================================
    // Constants
    //===============================================================

    public static final String BROWSER_KIND_UNKNOWN = "Unknown";
    public static final String BROWSER_KIND_IE = "IE";
    public static final String BROWSER_KIND_NETSCAPE = "Netscape";
    public static final String BROWSER_KIND_FIREFOX = "Firefox";
    /**
     * Package-private and never null in the shown code: it starts as BROWSER_KIND_UNKNOWN, and
     * setKind, setPath and setDir only replace it with another string.
     */
    String kind = BROWSER_KIND_UNKNOWN;

    public static final String BROWSER_VERSION_UNKNOWN = "Unknown";
    public static final String BROWSER_VERSION_OLD_ENABLER = "0";
    private static final String EVIL_MOZ_VERSION = "1.2";
    private static final String OLD_MOZ_VERSION_0 = "1.0.0";
    private static final String OLD_MOZ_VERSION_1 = "1.0.1";
    /**
     * Cache for isEvilMozVersion: once versionChecked is true, isEvil is returned without running
     * the browser again.
     */
    private boolean versionChecked = false;
    private boolean isEvil = false;
    
    //===============================================================
    // Data members
    //===============================================================
    private String    path;
    /**
     * Result of ApplicationValue.translate on path when set by setPath, but just a copy of path
     * when set by setDir.
     */
    private String    expanded_path;
    private File      dir;
    private String    command;
    /**
     * isEnabled holds the last probe result and is trusted only while isEnabledKnown is true;
     * enable and disable clear isEnabledKnown to force a fresh probe.
     */
    private boolean   isEnabled = false;
    private boolean   isEnabledKnown = false;
	/**
	 * Cached output of "<command> -version", filled by getRawNSVersion; while it stays empty,
	 * every call runs the browser again.
	 */
	private String nsVersionString = "";
    
    private final String enablerPage = "enabler/enableNetscape.html";
    private final String disablerPage = "enabler/disableNetscape.html";
    /**
     * Set by each enableFirefox call to the relative path of the extension package for the current
     * platform; the value includes its leading separator.
     */
    private String ffEnblerXPI;
    private final String ffEnblerOption =" -install-global-extension ";
    /**
     * Static, so one setting is shared by every Browser; each constructor on a non-Windows system
     * re-reads the option, and when the option is absent the earlier value is kept.
     */
    private static boolean Mozilla_enabled = false;
    
    //===============================================================
    // Constructors
    //===============================================================
    public Browser() {
        kind = Browser.BROWSER_KIND_UNKNOWN;
        name = null;
        path = null;
        expanded_path = null;
        dir = null;
        command = null;
	if (!OperatingSystem.isWindows())
	{
	    // Boolean parsing gives true only for "true" in any letter case, so any other text turns
	    // standalone enablement off.
	    String str = getOption("rational.test.ft.enabler.Browser.Enable_Mozilla_StandAlone");
	    if ( str != null ) 
		Mozilla_enabled = new Boolean(str).booleanValue();
	}
    }

    /**
     * isValidName throws InvalidBrowserException for a null or empty name, so no object is built
     * in that case.
     */
    public Browser(String name) {
    	  if (isValidName(name))
    	      this.name = name;
        kind = Browser.BROWSER_KIND_UNKNOWN;
        path = null;
        expanded_path = null;
        dir = null;
        command = null;
	if (!OperatingSystem.isWindows())
	{
	    String str = getOption("rational.test.ft.enabler.Browser.Enable_Mozilla_StandAlone");
	    if ( str != null ) 
		Mozilla_enabled = new Boolean(str).booleanValue();
	}
    }
    
    
    /**
     * Reads an install option and trims it; a missing option stays null so callers can tell it
     * apart from an empty value.
     */
    private String getOption(String name)
    {
	String str = FtInstallOptions.getOption(name);
	if (str != null)
	    str = str.trim();
	return str;
    }
    
    //===============================================================
    // Additional methods (not defined in the interface).
    //===============================================================


    /**
     * Copies every value that is set in the other browser into this one.
     */
    public void setValue(Browser other) {
        // Name and enablement state are not copied, and an unset value in other never clears a
        // value already set here.
        if (! other.kind.equals(Browser.BROWSER_KIND_UNKNOWN)) {
            this.kind = other.kind;
        }
        if (other.path != null) {
            this.path = other.path;
        }
        if (other.expanded_path != null) {
            this.expanded_path = other.expanded_path;
        }
        if (other.dir != null) {
            this.dir = other.dir;
        }
        if (other.command != null) {
            this.command = other.command;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Derives a name from the directory when none is set, then makes it unique within blist by
     * adding a numeric suffix, and stores the result in name.
     */
    public String getName(BrowserList blist) {
        // The directory's own name becomes the name; a directory called "Program" that passes the
        // Netscape 4.x probe and support check is renamed "Netscape 4".
        if ((name == null) && (dir != null) && dir.exists()) {
            name = dir.getName();
            if (name.equals("Program") && looksLikeNetscape4xBrowser(dir) && isNetscape4xSupported()) {
                name = "Netscape 4";
            }
        }
        if (name == null) {
            return null;
        }
        // Each round compares the candidate with the name of every other browser in blist; this
        // object is skipped by identity so its own entry never counts as a clash.
        boolean unique = false;
        String candidate = name;
        for (int k=1; unique == false; ++k) {
            boolean candidateUnique = true;
            int len = blist.length();
            for (int i=0; i<len; ++i) {
                Browser b = (Browser)blist.getBrowsers().elementAt(i);
                if ((b != this) && b.getName().equals(candidate)) {
                    candidateUnique = false;
                    break;
                }
            }
            if (candidateUnique) {
                unique = true;
                name = candidate;
                break;
            }
            // name changes only when a candidate is accepted, so suffixes are built from the base
            // name: if "Firefox" and "Firefox_1" are taken, the candidates are "Firefox", then
            // "Firefox_1", then "Firefox_2".
            candidate = name + "_" + k;
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName(BrowserList blist) {
        name = getName(blist);
    }

    public String getPath() {
        return path;
    }

    public String getExpandedPath() {
        return expanded_path;
    }
 
    /**
     * Picks the launcher file name in dir for a Netscape-kind browser. On Windows it returns ""
     * when nothing matches. On other systems it returns an absolute path or null when nothing
     * matches.
     */
    private String getNSCommand() {
        String nsCmd = "";
        String postfix = "";
        if (OperatingSystem.isWindows()) {
            postfix = ".exe";
        }
        
        // Fixed names are tried in order mozilla, netscape, netscp6, netscp, with ".exe" added on
        // Windows; the first one that exists wins.
        File executable = new File(dir, "mozilla" + postfix);
        if (executable.exists())
            nsCmd = "mozilla" + postfix;
        else {
            executable = new File(dir, "netscape" + postfix);
             if (executable.exists())
                nsCmd = "netscape" + postfix;
             else {
                executable = new File(dir, "netscp6" + postfix);
                if (executable.exists())
                   nsCmd = "netscp6" + postfix;
                else {
                     executable = new File(dir, "netscp" + postfix);
                     if (executable.exists()) {
                  	  nsCmd = "netscp" + postfix;                     	
                     } else {
                     if( OperatingSystem.isWindows() )
                    		{
                        		// matchFilesInList lower-cases the names, so a name chosen here is
                        		// always in lower case.
                        		String[] cmdList = matchFilesInList("netsc", ".exe", dir.list());
        			if( cmdList == null )
        				return nsCmd;
        			String bestGuess = "";
        			for( int index=0; index<cmdList.length; index++ )
        			{
        				// Keeps the shortest name that matches netsc*.exe; for "netscape7.exe" and
        				// "netscapesetup.exe" the 13-character "netscape7.exe" wins.
        				if( bestGuess == "" || cmdList[index].length() < bestGuess.length() )
        					bestGuess = cmdList[index];
        			}
        			// A best guess longer than 15 characters is rejected, which leaves nsCmd as
        			// "".
        			if( bestGuess.length() <= 15 )
        				nsCmd = bestGuess;
        		}
                     else
                     {
                		// Outside Windows the fallback is an absolute path; callers treat a
                		// command containing a file separator as complete and do not prefix it
                		// with path.
                		nsCmd = "/usr/bin/mozilla";
                		executable = new File(nsCmd);
                		if (!executable.exists())
                    		  nsCmd = null;
                	}
                     }
                }
             }	
        }
		
        return nsCmd;
    }

    /**
     * Returns "firefox" (plus ".exe" on Windows) when that file is in dir. Outside Windows, if no
     * such file exists, it looks for a sibling bin directory. Without one, the result is "" (no
     * "lib" in the path) or null (no bin/firefox file).
     */
    public String getFFCommand() {
        String ffCmd = "";
        String postfix = "";
        if (OperatingSystem.isWindows()) {
            postfix = ".exe";
        }
        
        File executable = new File(dir, "firefox" + postfix);
        if (executable.exists())
            ffCmd = "firefox" + postfix;
        else 
        if (!OperatingSystem.isWindows()) {
			    // Everything before the first "lib" in the path is kept and "bin/firefox" is
			    // appended: "/usr/lib/firefox" gives "/usr/bin/firefox".
			    String dirPath = dir.getAbsolutePath();
				int index = dirPath.indexOf("lib");
				if(index != -1) { 				  
				  String pathToExe = dirPath.substring(0, index);
				  pathToExe = pathToExe.concat("bin");
				  ffCmd = pathToExe + "/firefox";
				  executable = new File(ffCmd);
				  if (!executable.exists())
				     ffCmd  = null;
				}
		  }  
		  return ffCmd;
    }

    /**
     * Set the path to the given Browser, and try to determine
     * whether it looks like an IE, Netscape or Firefox Browser, and
     * then (if not already set) set the kind attribute accordingly.
     */
    public void setPath(String path) {
        // The probes below run in a fixed order, IE then Netscape then Firefox, so a directory
        // matching more than one gets the first kind.
        this.path = path;
        expanded_path = ApplicationValue.translate(path);
        this.dir = new File(expanded_path);
        // Kind and command are only filled when still unset, so values from setKind, setCommand or
        // setValue take priority over detection.
        if (looksLikeIEBrowser(dir)) {
            if (this.kind.equals(Browser.BROWSER_KIND_UNKNOWN)) {
                this.kind = this.BROWSER_KIND_IE;
            }
            if ((this.command == null) || (this.command.length()==0)) {
                this.command = "iexplore";
            }
        }
        else if (looksLikeNetscapeBrowser(dir)) {
            if (this.kind.equals(Browser.BROWSER_KIND_UNKNOWN)) {
                this.kind = this.BROWSER_KIND_NETSCAPE;
            }
            if ((this.command == null) || (this.command.length()==0)) {
               this.command =  getNSCommand();
            }
        }
        else if (looksLikeFirefoxBrowser(dir)) {
            if (this.kind.equals(Browser.BROWSER_KIND_UNKNOWN)) {
                this.kind = this.BROWSER_KIND_FIREFOX;
            }
            if ((this.command == null) || (this.command.length()==0)) {
               this.command =  getFFCommand();
            }
        }
    }

    public File getDir() {
        return dir;
    }

    /**
     * Set the dir of the given Browser, and try to determine
     * whether it looks like an IE, Netscape or Firefox Browser, and
     * then (if not already set) set the kind attribute accordingly.
     */
    public void setDir(File dir) {
        // Unlike setPath, the path is not passed through ApplicationValue.translate, so path and
        // expanded_path are the same here.
        this.path = dir.getPath();
        this.expanded_path = this.path;
        this.dir = dir;
        if (looksLikeIEBrowser(dir)) {
            if (this.kind.equals(Browser.BROWSER_KIND_UNKNOWN)) {
                this.kind = this.BROWSER_KIND_IE;
            }
            if ((this.command == null) || (this.command.length()==0)) {
                this.command = "iexplore";
            }
        }
        else if (looksLikeNetscapeBrowser(dir)) {
            if (this.kind.equals(Browser.BROWSER_KIND_UNKNOWN)) {
                this.kind = this.BROWSER_KIND_NETSCAPE;
            }
            if ((this.command == null) || (this.command.length()==0)) {
               this.command =  getNSCommand();                
            }
        }
        else if (looksLikeFirefoxBrowser(dir)) {
            if (this.kind.equals(Browser.BROWSER_KIND_UNKNOWN)) {
                this.kind = this.BROWSER_KIND_FIREFOX;
            }
            if ((this.command == null) || (this.command.length()==0)) {
               this.command =  getFFCommand();                
            }
        }
    }

    public String getCommand() {
        return command;
    }

    /**
     * A null command is ignored so a known command is never cleared; an empty string is still
     * accepted.
     */
    public void setCommand(String command) {
        if (command != null) {
            this.command = command;
        }
    }

    public String getKind() {
        return kind;
    }

    /**
     * Unknown and null are ignored so a detected kind is never reset; any other string is
     * accepted, including ones enable does not dispatch on.
     */
    public void setKind(String kind) {
        if ((kind == null) || kind.equals(Browser.BROWSER_KIND_UNKNOWN)) {
            // Ignore it
        } else {
            this.kind = kind;
        }
    }

    
    /**
     * Compare this Browser to the Object "other".
     */
    public boolean equals(Object other) {
        if (! (other instanceof Browser)) {
            return false;
        }
        // Two browsers are equal when their directories are equal, or when both have no directory;
        // name, kind and command are ignored.
        return (this.dir == null) ? ((Browser)other).dir == null : this.dir.equals(((Browser)other).dir);
    }
    
    //===============================================================
    // enable()
    //===============================================================

    static class ExecAndWaitThread extends Thread {
        String       cmdLine;
        String       path;
        final Browser    browser;

        public ExecAndWaitThread(Browser browser, String cmdLine, String path) {
            this.browser = browser;
            setDaemon(true);
            this.cmdLine = cmdLine;
            this.path = path;
        }

        /**
         * The thread is a daemon, so a child process still running does not keep the JVM alive;
         * waitWithTimeout bounds each wait at 600000 ms.
         */
        public void run() {
            GlobalFtDebugLogging.logThreadStart(this);        
            OSProcessInformation info = OperatingSystem.exec(cmdLine, path);
            OperatingSystem.waitWithTimeout(info, 600000 /*10 min*/);
            GlobalFtDebugLogging.logThreadEnd(this);                    
        }
    }

    /**
     * Unchecked, since methods throw it without a throws clause; enable and disable catch it and
     * show message as the error detail.
     */
    static class BrowserEnableException extends RationalTestException 
    {
        public String message;
        final Browser browser;
        
        public BrowserEnableException(Browser browser) {
                this.browser = browser;
        }

        public BrowserEnableException(Browser browser, String msg) {
                super(msg);
                this.browser = browser;
                this.message = msg;
        }
    }

    /**
     * enables the given browser object
     */
    public void enable() {

        // Returns at once when the cached or fresh probe says enabled. That probe can itself
        // re-register the IE DLL or throw BrowserEnableException out of enable, because it is
        // outside the try.
        if (isEnabled()) {
            // Already enabled
            return;
        }

        try {
            // err always throws, so each failed check ends the method at the catch; the null check
            // must come before dir.exists() is called.
            if (dir == null) {
                    err(Message.fmt("browser.err1"));
            }
    		
            if (!dir.exists()) {
                    err(Message.fmt("browser.err2", dir.getPath()));
            }

            if (!dir.isDirectory()) {
                    err(Message.fmt("browser.err3", dir.getPath()));
            }

            String installpath = FtInstallOptions.getInstallDir();
            if (installpath == null) {
                    err(Message.fmt("browser.err4"));
            }

            File installDir = new File(installpath);
            if (!installDir.exists()) {
                    err(Message.fmt("browser.err4"));
            }
            if (!installDir.isDirectory()) {
                    err(Message.fmt("browser.err4"));
            }

            boolean bFlag = false; 
            // Netscape 4.x directories and any custom kind set via setKind fall to the final else,
            // which marks the browser enabled without running anything or probing again.
            if (kind.equals(Browser.BROWSER_KIND_IE)) {
                enableIE(installpath);
                bFlag = true; 
            } else if (kind.equals(Browser.BROWSER_KIND_NETSCAPE) && !looksLikeNetscape4xBrowser(dir)) {
                enableNetscape(installDir);
                bFlag = true; 
            } else if (kind.equals(Browser.BROWSER_KIND_FIREFOX)) {
                enableFirefox(installDir);
                bFlag = true; 
            } else if (kind.equals(Browser.BROWSER_KIND_UNKNOWN)) {
                err(Message.fmt("enabler.bdetails.label1") + " " + kind);
            } else  {
		// Netscape 4.x is reported as enabled, and no recheck follows.
		isEnabled = true;
		isEnabledKnown  = true;
	    }

            // bFlag is true only when an enable routine ran, so only then is the state probed
            // again.
            if(bFlag) {
                // Clearing the flag makes isEnabled probe the files again instead of returning the
                // cached answer.
                isEnabledKnown = false;
                   if (!(isEnabled = isEnabled())) {
		String[] messageArr = new String[]{Message.fmt("browser.enable_failed.errormsg1",path)};
		boolean displayUI = isDisplayUI();

		if( !displayUI )
		{
			for( int i=0; i< messageArr.length; i++ )
			{
				System.out.print(messageArr[i]);
			}
		}
		else
		{
                    MessageDialog.show(Enabler.instance, messageArr, Message.fmt("browser.enable_failed.errormsg2"), MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
		}
               }
                // The enable_failed text goes to standard output when rt.interactive is false and
                // to a dialog otherwise; either way the probe result is then marked as known.
                isEnabledKnown = true;
             }
            // Dump a message to the log file
            EnablerSupport.writeLog(Message.fmt("enabler.success1", path));

        } catch (BrowserEnableException e) {
            // The success log line above is written whenever no exception was thrown, including
            // when the recheck reported the browser as not enabled.
            String[] messageArr = new String[]{Message.fmt("browser.errormsg1", path, e.message)};
            MessageDialog.show(Enabler.instance, messageArr, Message.fmt("browser.errormsg2"),
                MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
        }
    }

    /**
     * Helper for enable().  Used to enable a browser of type IE.
     */
    void enableIE(String installDir) {
        // Registers the enabler DLL from the install directory. When IE extensions are turned off,
        // the user is told first and, in dialog mode, asked whether to turn them on.
        String cmdLine;

	if (!OperatingSystem.getIEExtensionsAllowed()) {
		String[] messageArr = new String[]{Message.fmt("browser.ie_extensions_not_allowed")};
		// Without dialogs, print the message to the console instead
		if (Enabler.fileToEnable != null) {
			// A non-null Enabler.fileToEnable selects console mode, so the message is printed and
			// no question is asked.
			for (int messageLength=0; messageLength<messageArr.length; messageLength++) {
				System.out.print(messageArr[messageLength]);
			}
		} else {
			// Yes tries OperatingSystem.setIEExtensionsAllowed and shows an error if that fails;
			// No shows a warning. Neither answer stops the registration below.
			boolean enableExtensions = MessageDialog.show(Enabler.instance, messageArr, 
				Message.fmt("browser.ie_extensions"), MessageDialog.YES_NO, MessageDialog.QUESTION_MSG, 
				null, false);
			if (enableExtensions) {
				if (!OperatingSystem.setIEExtensionsAllowed()) {
					messageArr = new String[]{Message.fmt("browser.ie_extensions_failure_allowing")};
					MessageDialog.show(Enabler.instance, messageArr, Message.fmt("browser.ie_extensions"), 
						MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
				}
			} else {
				messageArr = new String[]{Message.fmt("browser.ie_extensions_still_not_allowed")};
				MessageDialog.show(Enabler.instance, messageArr, Message.fmt("browser.ie_extensions"), 
					MessageDialog.OK, MessageDialog.WARNING_MSG, null, false);
			}
		}
	}
	   
        // Silent registration, e.g. installDir "C:\FT" gives regsvr32 /s "C:\FT\RTXIEEnabler.dll";
        // it runs from the current directory and the call waits on the process.
        cmdLine = "regsvr32 /s \"" + installDir + "\\RTXIEEnabler.dll\"";
        OSProcessInformation info = OperatingSystem.exec(cmdLine,".");                
        OperatingSystem.wait(info);

    }

  

    /**
     * Helper for enable().  Used to enable a browser of type Firefox.
     * Runs firefox with -install-global-extension on the enabler xpi
     * shipped in the install directory.
     */
    void enableFirefox(File installDir) {

    		// On Windows the package name depends on whether nssutil3.dll is in the browser
    		// directory; on other systems one fixed package name is used.
    		if( OperatingSystem.isWindows()) {
			File nssUtil= new File(dir, "nssutil3.dll");
                   	if(nssUtil.exists() )
			    ffEnblerXPI = "\\enabler\\RtxFF3enabler.xpi ";
			else
			   ffEnblerXPI = "\\enabler\\RtxFFenabler.xpi ";
		}
		else
		ffEnblerXPI = "/enabler/rtxffenabler.xpi";

		File enablerXPI = new File(installDir + ffEnblerXPI);
		String commandLine = null;	 
		String fullCommandLine = null;
		// A command with no file separator is taken as relative to path: path "C:\FF" and command
		// "firefox.exe" give "C:\FF\firefox.exe".
		if ( command.indexOf(File.separator) == -1 )
		commandLine = path+File.separator+command;
		else
		commandLine = command;
		// The line has the form "<browser>" -install-global-extension "<install dir><package>",
		// with the browser path quoted so spaces in it survive.
		fullCommandLine = "\"" + commandLine + "\" " + ffEnblerOption +" \""+ enablerXPI.toString() + "\"";

		if (FtDebug.DEBUG) {
	   	    debug.debug("Firefox path: " + path);
	   	    debug.debug("Firefox command: " + commandLine);
	   	    debug.debug("Firefox command line: " + fullCommandLine);
		}

		// Checked after the command is built so the exception text can show the full command line;
		// nothing is launched when the package is missing.
		if (! enablerXPI.isFile() ) {  
		    throw new BrowserEnableException(this, "Firefox Enablement failed !!! Command : " + fullCommandLine );
		}	    
		
		
		// start followed by join makes the launch blocking, limited by the thread's ten-minute
		// wait; an interrupt ends the join early and is ignored.
		ExecAndWaitThread enableThread = new ExecAndWaitThread(this, fullCommandLine, dir.getPath());
		enableThread.start();
		try {
		    enableThread.join();
		} catch (InterruptedException ex) {}    
		
  		if(!OperatingSystem.isWindows())
                {
			// Runs in the browser directory, so the relative path names the extension folder that
			// the install just created; it makes that folder readable by all users.
			String filecmd = "chmod -R 755 extensions/rft-firefox-enabler@rational.ibm.com";
			ExecAndWaitThread cmdThread = new ExecAndWaitThread(this, filecmd, dir.getPath());
			cmdThread.start();
			try {
				cmdThread.join();
			} catch (InterruptedException ex) {}
	
		 }
    }   
    /**
     * Builds extra XPCOM registration arguments for Windows browsers whose Mozilla version starts
     * with "1.4"; for any other case the result is "".
     */
    String getRegXPComGREArgs()
    {
    	String greArg = "";
    	if ( OperatingSystem.isWindows() )
    	{
    		String mozVersion = getMozVersion();
    		if ( mozVersion != null && mozVersion.startsWith("1.4") )
    		{
    			// Each entry under the shared GRE directory is a version folder; the first one
    			// whose name starts with the browser's Mozilla version is passed with -x.
    			File greDir = new File("C:\\Program Files\\Common Files\\mozilla.org\\GRE");
    			String[] greVersions = greDir.list();
    			if ( greVersions != null )
    			{
    				int ix;
    				for (ix=0; ix < greVersions.length; ix++)
    				{
    					if ( greVersions[ix].startsWith( getMozVersion() ) )
    					{
    						greArg = greArg + " -x \"" + greDir + File.separator + greVersions[ix] + "\"";
    						break;
    					}
    				}
    			}
    			// The -c and -d arguments point at compreg.dat and xpti.dat under the browser's
    			// components folder and are added even when no GRE folder matched.
    			greArg = greArg + " -c \"" + expanded_path + "\\components\\compreg.dat\"";
    			greArg = greArg + " -d \"" + expanded_path + "\\components\\xpti.dat\"";
    		}
    	}
    	return greArg;
    }
    
    
    
    /**
     * Helper for enable().  Used to enable a browser of type Netscape.
     * Starts the browser on the enabler page shipped in the install directory,
     * passing its file url on the command line.
     */
    void enableNetscape(File installDir) {

	String enablerUrl = "\""+"file:///"+installDir.toString().replace('\\','/')+"/"+enablerPage+"\"";
	String commandLine = null;
		
	// Same rule as for Firefox: a command already holding a separator is used as is, otherwise
	// path and a separator come first.
	if ( command.indexOf(File.separator) != -1 )
		commandLine = command + " " + enablerUrl;
	else
        commandLine = path + File.separator + command + " " + enablerUrl;

	// Outside Windows, with standalone Mozilla enablement on, OperatingSystem.MozillaEnable must
	// succeed before the browser is launched; a false result throws and nothing is launched.
	if( !OperatingSystem.isWindows() )  
        {
        	if( Mozilla_enabled  )
		{
			String PATH = path;
			String COMM = command;
			String installpath = FtInstallOptions.getInstallDir();
			String DefaultJre = OperatingSystem.getDefaultJRE();
			if ( !OperatingSystem.MozillaEnable(PATH, COMM, installpath, DefaultJre) )
		    		throw new BrowserEnableException(this, "StandAlone Mozilla Enablement failed !!!");
		}
	}
      		
	if (FtDebug.DEBUG) {
	   	    debug.debug("Mozilla path: " + path);
	   	    debug.debug("Mozilla command: " + command);
	   	    debug.debug("Mozilla command line: " + commandLine);
	}

	// Launches the browser on the enabler page from its own directory and blocks until the process
	// ends or the ten-minute wait expires.
	ExecAndWaitThread enableThread = new ExecAndWaitThread(this, commandLine, dir.getPath());
        enableThread.start();
        try {
            enableThread.join();
        } catch (InterruptedException ex) {}

    }   
    
    /**
     * Returns the entries of query that start with prefix and end with suffix, ignoring case. Each
     * entry of query is lower-cased in place, so the caller's array is changed, and an empty query
     * gives an empty array.
     */
    public static String[] matchFilesInList(String prefix, String suffix, String[] query)
	{
		prefix = prefix.toLowerCase();
		suffix = suffix.toLowerCase();
		Vector result = new Vector();
		
		// match prefix, then suffix, collecting matches in result
		for (int ix=0; ix<query.length; ix++)
		{
			query[ix] = query[ix].toLowerCase();
			if ( query[ix].startsWith(prefix) && query[ix].endsWith(suffix) )
				result.add(query[ix]);
		}
		
		// Vector.toArray fills the presized array, so ret holds the matches in their original
		// order.
		String[] ret = new String[result.size()];
		result.toArray(ret);
		
		return ret;
	}
	
	/**
	 * Returns each non-overlapping span that starts at prefix and ends at the first suffix after
	 * it, in order and with repeats. Given prefix "rtx", suffix ".jar" and query "a rtxa.jar b
	 * rtxb.jar", it gives "rtxa.jar" and "rtxb.jar".
	 */
	public static String[] strStarStr(String prefix, String suffix, String query)
	{
            Vector result = new Vector();           
            int index = 0, start = 0;
            
            // index always moves past the found prefix, even when no suffix follows, so the loop
            // ends once no prefix remains.
            while ( query.indexOf(prefix, index) != -1 )
            {
                start = query.indexOf(prefix, index);
                index = start + prefix.length();                
                if ( query.indexOf(suffix, index) != -1 )
                {
                    index = query.indexOf(suffix, index) + suffix.length();
                    result.add( query.substring(start, index) );
                }
            }
            
            int size = result.size();
            String[] str = new String[size];
            
            for(int i=0; i<size; i++)
            { str[i] = (String) result.get(i); }
            
            return str;
	}

    /**
     * Mirrors enable. It returns early when already disabled or when dir looks like Netscape 4.x,
     * then dispatches on kind, logs success and probes again to confirm.
     */
    public void disable(){
    	
  	 if (!isEnabled()) {
            // Already disabled
            return;
        }

	// looksLikeNetscape4xBrowser accepts null, so this check is safe before the null test on dir
	// below.
	if(looksLikeNetscape4xBrowser(dir))
	{
		// Netscape 4.x browsers are not disabled
		return;
	}
	
        try {
            if (dir == null) {
                err(Message.fmt("browser.d.err1"));
            }

            if (!dir.exists()) {
                err(Message.fmt("browser.d.err2", dir.getPath()));
            }

            if (!dir.isDirectory()) {
                err(Message.fmt("browser.d.err3", dir.getPath()));
            }

            // An Unknown or custom kind matches no branch, so nothing is undone, but the success
            // line is still logged and the state is probed again.
            if (kind.equals(Browser.BROWSER_KIND_IE)) {
                OperatingSystem.disableIE();
            } else if (kind.equals(Browser.BROWSER_KIND_NETSCAPE)) {
				disableNetscape();
            }  else if (kind.equals(Browser.BROWSER_KIND_FIREFOX)) {
                disableFirefox();
            } 

            // Dump a message to the log file
            EnablerSupport.writeLog(Message.fmt("enabler.success2", path));

	    	   // A fresh probe that still reports enabled prints or shows disable_failed, chosen
	    	   // by isDisplayUI just like in enable.
	    	   isEnabledKnown = false;
		   if ( isEnabled = isEnabled() )
		   {
			String[] messageArr = new String[]{Message.fmt("browser.disable_failed.errormsg1",path)};
			boolean displayUI = isDisplayUI();
		
			if( !displayUI )
			{
				for( int i=0; i< messageArr.length; i++ )
				{
					System.out.print(messageArr[i]);
				}
			}
			else
			{
            			MessageDialog.show(Enabler.instance, messageArr, Message.fmt("browser.disable_failed.errormsg2"), MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
			}

        
	    }
	    isEnabledKnown = true;       	
        } catch (BrowserEnableException e) {
            String[] messageArr = new String[]{Message.fmt("browser.d.errormsg1", path, e.message)};
            MessageDialog.show(Enabler.instance, messageArr, Message.fmt("browser.d.errormsg2"),
                MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
        }
    }

	/**
	 * Launches the browser on the disabler page from the install directory, using the same command
	 * and URL rules as enableNetscape.
	 */
	private void disableNetscape() {

		String installDir = FtInstallOptions.getInstallDir();
		// getInstallDir is not checked for null here, unlike in enable.
		String disablerUrl = "\""+"file:///"+installDir.replace('\\','/')+"/"+disablerPage+"\"";
		String commandLine = null;
		
		if ( command.indexOf(File.separator) != -1 )
			commandLine = command + " " + disablerUrl;
		else
        	commandLine = path + File.separator + command + " " + disablerUrl;

		// With standalone Mozilla enablement on, outside Windows, OperatingSystem.MozillaDisable
		// runs first and a false result throws before the browser is started.
		if( !OperatingSystem.isWindows() ) 
                 {
			if( Mozilla_enabled  )
			{
				String PATH = path;
				String COMM = command;
			if ( !OperatingSystem.MozillaDisable(PATH, COMM) )
		    		throw new BrowserEnableException(this, "StandAlone Mozilla Disable failed !!!");
			}
		}

		ExecAndWaitThread disableThread = new ExecAndWaitThread(this, commandLine, dir.getPath());
        	disableThread.start();
        	try {
            		disableThread.join();
        	} catch (InterruptedException ex) {}
	}

	/**
	 * Deletes dir and everything under it, depth first, and stops at the first entry that cannot
	 * be deleted. A path that does not exist gives false, because File.delete fails on it.
	 */
	private boolean deleteDir(File dir) 
	{
		if (dir.isDirectory()) {
    			// Each child is deleted before its parent, because File.delete only removes empty
    			// directories.
    			String[] children = dir.list();
    			for (int i=0; i<children.length; i++) {
    				boolean success = deleteDir(new File(dir, children[i]));
    				if (!success) {
    					return false; 
    				}
    			}
    		}
    		return dir.delete();
    	}

	/**
	 * Reads the rt.interactive option; any exception while reading it, including a missing option,
	 * means dialogs are shown.
	 */
	private boolean isDisplayUI()
	{
		boolean displayUI = true;
		try
		{
			displayUI = OptionManager.getBoolean("rt.interactive"); 
		}
		catch( Exception e )
		{
			// By default displayui should be true
			displayUI = true;
		}
		return displayUI;
	}
    
    /**
     * Removes the enabler extension folder from the browser's extensions directory. A success
     * message is printed or shown; when deleteDir returns false, nothing is reported and disable's
     * recheck finds the folder still there.
     */
    void disableFirefox() {
    	File extnDir = new File(dir + "/extensions/rft-firefox-enabler@rational.ibm.com");	
	boolean displayUI = isDisplayUI();
	if(deleteDir(extnDir) ) {
		String[] messageArr = new String[]{Message.fmt("browser.d.successmsg1",path)};	
		if( !displayUI )
		{
			for( int i=0; i< messageArr.length; i++ )
			{
				System.out.print(messageArr[i]);
			}
		}
		else
		{
	       	 	MessageDialog.show(Enabler.instance, messageArr, Message.fmt("browser.d.successmsg2"), MessageDialog.OK, MessageDialog.INFO_MSG, null, false);
		}
	}	
     }

    //===============================================================
    // Utilities for enable()
    //===============================================================

    private void err(String msg) {
        // Shared by the validation steps in enable, disable and isEnabled so every failure reaches
        // the same catch in enable or disable.
        throw new BrowserEnableException(this, msg);
    }

    //===============================================================
    // isEnabled()
    //===============================================================
    public boolean isEnabled() {

        // The cache is valid until enable or disable clears isEnabledKnown, so repeated calls do
        // no file or registry work.
        if (isEnabledKnown) {
            // We've already checked this Browser
            return isEnabled;
        }

        // Assume not enabled
        isEnabled = false;

        // For IE the registry decides: OperatingSystem.isIEEnabled must say yes and
        // OperatingSystem.getIEEnabler must name a DLL. When the named DLL file is missing it is
        // registered again, and the result stays true.
        if (kind.equals(Browser.BROWSER_KIND_IE)) {
            isEnabled = OperatingSystem.isIEEnabled();

            // If the registry knows the enabler dll but the file no longer
            // exists, enable IE again.
            if (isEnabled) {
                String ieEnabler = OperatingSystem.getIEEnabler();
                if (ieEnabler != null) {
                    File file = new File(ieEnabler);
                    if (!file.exists()) {
                        // A null install directory throws BrowserEnableException out of isEnabled,
                        // because this method has no catch.
                        String installpath = FtInstallOptions.getInstallDir();
                        if (installpath == null) {
                                err(Message.fmt("browser.err4"));
                        }
                        enableIE(installpath);
                    }
                }
                else
                    isEnabled = false; //no enabler key found
            }

        } else if (kind.equals(Browser.BROWSER_KIND_NETSCAPE)) {

            // A supported Netscape 4.x directory counts as enabled, but the component check below
            // can still override this when a components folder holds nsIRationalEnabler.xpt.
            if (looksLikeNetscape4xBrowser(dir) && isNetscape4xSupported()) {
                isEnabled = true;
            }

            // Check for the enabler component in components/ and for the
            // enabler entry in the navigator overlays.rdf
            File componentsDir = new File(dir, "components");
            // Both the component file and the overlay entry are required; with the file present,
            // the overlays.rdf check alone decides the result.
            if (componentsDir.exists() && componentsDir.isDirectory()) {
                File xpConnect = new File(componentsDir, "nsIRationalEnabler.xpt");
                if (xpConnect.exists() && !xpConnect.isDirectory()) {

                    Overlays overlays = new Overlays(dir);
                    isEnabled = overlays.containsEnabler();
                }
            }

        } 
        else if (kind.equals(Browser.BROWSER_KIND_FIREFOX)) {

	    // For Firefox, the presence of the extension folder alone counts as enabled; its contents
	    // are not checked.
	    File extnDir = new File(dir + "/extensions/rft-firefox-enabler@rational.ibm.com");
            if  ( extnDir.exists())
	         	isEnabled = true;	
	    };

        return isEnabled;
    }

    /**
     * Pulls a Mozilla version from the cached -version output, or returns null when neither
     * pattern fits.
     */
    private String getMozVersion() {
        String mozVersion = null;
        String verInfo = getRawNSVersion();
        
        // The preferred version indicator is in parens following "rv:"
        int index = verInfo.indexOf("rv:");
        // Text between "rv:" and the next ")" wins: "... rv:1.4) Gecko" gives "1.4".
        if (index != -1) {
            int endex = verInfo.indexOf(')', index);
            if (endex != -1) {
                mozVersion = verInfo.substring(index + 3, endex);
            }
        } else {
            // Otherwise take the text between the first space and the next comma
            index = verInfo.indexOf(' ');
            // Fallback text runs from the first space to the next comma, e.g. "Mozilla 1.0, ..."
            // gives "1.0". The comma must sit beyond position 3. With no space, indexOf returns -1
            // and the text is taken from the start.
            int endex = verInfo.indexOf(',', index);
            if (endex != -1 && endex > 3) {
                mozVersion = verInfo.substring(index + 1, endex);
            }
        }
        return mozVersion;
    }
    
    /**
     * Returns "4.x" for a Netscape 4.x directory; otherwise it parses the -version output and
     * falls back to BROWSER_VERSION_UNKNOWN when parsing yields an empty string.
     */
    public String getNSVersion() 
    { 
    	String nsVersion = BROWSER_VERSION_UNKNOWN;
    	
    	if(looksLikeNetscape4xBrowser(dir))
    	{
    		nsVersion = "4.x";
    		return nsVersion;
    	}
    	
    	String verInfo = getRawNSVersion();
        String version = parseNSVersionInfo(verInfo);
        if (!version.equals("")) {
            nsVersion = version;
        }        
        return nsVersion;
    }
    
    
    /**
     * Runs "<command> -version" once and caches all of its standard output, with the lines joined
     * with no separator.
     */
    private String getRawNSVersion() {
        if (nsVersionString.equals("")) {
            String [] cmdArray = new String[2];
            // The executable path follows the same rule as the launch code: use command as is if
            // it has a separator, otherwise add path in front.
            if ( command.indexOf(File.separator) != -1 )
        		cmdArray[0] = command;
        	else
                cmdArray[0] = path+System.getProperty("file.separator") + command;
            cmdArray[1] = "-version";
    
            Process proc = null;
            try {
                // An IOException from starting or reading the process is ignored, which leaves
                // whatever text was gathered; empty output means the next call runs the process
                // again.
                proc = Runtime.getRuntime().exec(cmdArray);
                BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
    
                String output;
                while ((output = br.readLine()) != null) {
                    nsVersionString = nsVersionString + output;
                }
                debug.warning("Browser version output: " + nsVersionString);
            } catch (IOException ioex) {
            } finally {
                // All three streams are closed and the process is destroyed, even when reading
                // failed part-way.
                if (proc != null) {
                    try {
                        proc.getOutputStream().close();
                        proc.getErrorStream().close();
                        proc.getInputStream().close();
                    } catch (IOException closeEx) {
                    }
                    proc.destroy();
                }
            }
        }
        return nsVersionString;
    }
        
    /**
     * @return true if this browser's Mozilla version is one known to cause
     * problems with the enabler or recorder.
     */
    public boolean isEvilMozVersion() {
        // Computed once per object; only the "rv:" form is consulted, so output without it is
        // never flagged.
        if (!versionChecked) {
            versionChecked = true;
            String verInfo = getRawNSVersion();
        
            // The preferred version indicator is in parens following "rv:"
            int index = verInfo.indexOf("rv:");
            if (index != -1) {
                int endex = verInfo.indexOf(')', index);
                if (endex != -1) {
                    String mozVersion = verInfo.substring(index + 3, endex);
                    // Matches any version starting with EVIL_MOZ_VERSION, or exactly equal to one
                    // of the two OLD_MOZ_VERSION constants: "rv:1.2.1)" gives "1.2.1", which is
                    // flagged.
                    if (mozVersion != null && 
                        (mozVersion.startsWith(EVIL_MOZ_VERSION)
                            || mozVersion.equals(OLD_MOZ_VERSION_0)
                            || mozVersion.equals(OLD_MOZ_VERSION_1))) {
                        isEvil = true;
                    }
                }
            }
        }
        return isEvil;
    }
    

    /**
     * Turns raw -version text into a version with at most one digit after the first dot. The
     * result is "6", "6.2", an empty string, or the Unknown constant.
     */
    private String parseNSVersionInfo(String verInfo) {
        
        String version = BROWSER_VERSION_UNKNOWN;
        
        if (verInfo != null) {
            // Search for the first 'Netscape' after the first 'Gecko'
            int index = verInfo.indexOf("Netscape", verInfo.indexOf("Gecko"));
            // When "Gecko" is absent, indexOf gives -1, which counts as 0, so "Netscape" is
            // searched in the whole text.
            int endex = -1;
            if (index != -1) {            
                index = verInfo.indexOf('/', index);
                if (index != -1) {
                    endex = verInfo.indexOf(',', index);
                    if (endex != -1) {
                        version = verInfo.substring(index + 1, endex);
                    }
                }
            } 
            else {
                // Without a Netscape product token the version is mapped from the Mozilla version:
                // 1.4 gives 7.1, 1.0 gives 7.0 and 0.9 gives 6.2; other values stay Unknown.
                String mozVersion = getMozVersion();
                if (mozVersion != null) {
                    if (mozVersion.startsWith("1.4")) {
                        version = "7.1";
                    }
                    if (mozVersion.startsWith("1.0")) {
                        version = "7.0";
                    }
                    else if (mozVersion.startsWith("0.9")) {
                        version = "6.2";
                    }
                }
            }
        }
        
        // version may now be in the format "6.2.3", "6.2", "6", or "" so 
        // we must tidy it...
        int dotDex = version.indexOf('.');
        // Everything from the second dot on is dropped: "6.2.3" becomes "6.2".
        if (dotDex != -1) {
            dotDex = version.indexOf('.', dotDex + 1);
            if (dotDex != -1) {
                version = version.substring(0, dotDex);
            }
        }
        
        // we must now have the format "6", "6.2", or ""
        dotDex = version.indexOf('.');
        // Only one digit after the first dot is kept: "7.02" becomes "7.0", while "6.2" is
        // unchanged.
        if (dotDex != -1 && version.length() > (dotDex + 2)) {
            version = version.substring(0, dotDex + 2);
        }
        // version should now be "6", "6.2", or ""
        return version;
    }

    /**
     * True when any one of the IE, Netscape or Firefox directory probes accepts dir.
     */
    public static boolean looksLikeSupportedBrowser(File dir) {
    	if (looksLikeIEBrowser(dir) || looksLikeNetscapeBrowser(dir) || looksLikeFirefoxBrowser(dir)) {
    		return(true);
    	}
    	else
    		return (false);
    }

    /**
     * Requires an existing directory holding a regular file named Iexplore.exe; on a file system
     * that treats case as significant, only that exact spelling matches.
     */
    public static boolean looksLikeIEBrowser(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File IEexe = new File(dir, "Iexplore.exe");
            if (IEexe.exists() && !IEexe.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A Netscape 4.x layout counts only when isNetscape4xSupported allows it; a Mozilla-based
     * layout always counts.
     */
    public static boolean looksLikeNetscapeBrowser(File dir) {
        if(looksLikeNetscape4xBrowser(dir) && isNetscape4xSupported() 
        	|| looksLikeMozillaNSBrowser(dir) ) 
        	return true;
        else 
        	return false;
    }

    /**
     * Look at dir, and decide whether dir looks like a Netscape 4.x browser.
     * If dir looks like a valid Installation home for Netscape 4.x, then
     * return true; otherwise, return false.
     */
    public static boolean looksLikeNetscape4xBrowser(File dir) {
        // All four files must exist; a directory missing any one of them is not treated as
        // Netscape 4.x.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File netscape_exe = new File(dir, "netscape.exe");
            File netscape_cfg = new File(dir, "netscape.cfg");
            File jpeg3240_dll = new File(dir, "jpeg3240.dll");
            File libreg32_dll = new File(dir, "libreg32.dll");
            if (  netscape_exe.exists() && 
                  netscape_cfg.exists() && 
                  jpeg3240_dll.exists() && 
                  libreg32_dll.exists() ) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Look at dir, and decide whether dir looks like a Mozilla based Netscape browser.
	 * If dir looks like a valid Installation home for such a browser, then
	 * return true; otherwise, return false.
	 */
	public static boolean looksLikeMozillaNSBrowser(File dir) {
		// Outside Windows, libxpistub.so must be present first; then the chrome and components
		// folders, chrome/installed-chrome.txt and
		// chrome/overlayinfo/navigator/content/overlays.rdf must all exist.
		if (dir != null && dir.exists() && dir.isDirectory()) {
                        if( !OperatingSystem.isWindows() )
                        {
                            File libxpistub = new File(dir, "libxpistub.so");
                            if(!libxpistub.exists() )
                           	return false;
                         }
			// This nested chain is the same layout that ChromeList and Overlays later read and
			// rewrite, so a directory that passes it gives those classes real files.
			File chromeDir = new File(dir, "chrome");
			File componentsDir = new File(dir, "components");
			if (chromeDir.exists() && chromeDir.isDirectory() && 
			    componentsDir.exists() && componentsDir.isDirectory()) {
				File installedChrome = new File(chromeDir, "installed-chrome.txt");
				if (installedChrome.exists() && !installedChrome.isDirectory()) {
					File overlayDir = new File(chromeDir, "overlayinfo");
					if (overlayDir.exists() && overlayDir.isDirectory()) {
						File navigatorDir = new File(overlayDir, "navigator");
						if (navigatorDir.exists() && navigatorDir.isDirectory()) {
							File contentDir = new File(navigatorDir, "content");
							if (contentDir.exists() && contentDir.isDirectory()) {
								File overlays = new File(contentDir, "overlays.rdf");
								if (overlays.exists() && !overlays.isDirectory()) {
									return true;
								}
							}
						}
					}
				}	
			}
		}
		return false;
	}
		
    /**
     * Windows needs firefox.exe and xpcom.dll, while other systems need firefox-bin and
     * libxpcom.so. Both also need chrome and components folders, and a null dir gives false.
     */
    public static boolean looksLikeFirefoxBrowser(File dir) {
        // dir itself is not tested for existence, but the child files cannot exist without it, so
        // a missing directory gives false.
        if (dir != null)
	     if( OperatingSystem.isWindows() )
             {
		File firefox = new File(dir, "firefox.exe");
		File xpcom = new File(dir, "xpcom.dll");
		File chromeDir = new File(dir, "chrome");
		File componentsDir = new File(dir, "components");

		if ( firefox.exists() && xpcom.exists() &&
		    	chromeDir.exists() && chromeDir.isDirectory() && 
			componentsDir.exists() && componentsDir.isDirectory() ) 
		    return true;
	       }
	        else	
		{
		File firefox = new File(dir, "firefox-bin");
		File xpcom = new File(dir, "libxpcom.so");
		File chromeDir = new File(dir, "chrome");
		File componentsDir = new File(dir, "components");
                    
		if ( firefox.exists() && xpcom.exists() &&
		    	chromeDir.exists() && chromeDir.isDirectory() && 
			componentsDir.exists() && componentsDir.isDirectory() ) 
		    return true;
	        }

       return false;
    }

	/**
	 * An instance of this class is responsible for enabling/disabling
	 * a netscape browser's "chrome" (i.e. its user interface customization).
	 */
	class ChromeList {
		/**
		 * installedChrome, chromeDir and contents stay null when the file or folder is missing or
		 * unreadable; isEnabled and updateFile check installedChrome before using it.
		 */
		File installedChrome = null;
		File chromeDir = null;
		String contents = null;
		/**
		 * Names the enabler jar whose three lines isEnabled looks for and add appends; delete
		 * instead finds every rtxnsenabler*.jar name in the file.
		 */
		String nsEnablerFile = "rtxnsenabler.jar";  // Default enabler jar name
		
		public ChromeList(File netscapeDir) {
			init(netscapeDir);
		}
		
		/**
		 * init does not read nsEnablerFile, so setting it after init has the same effect as
		 * setting it first.
		 */
		public ChromeList(File netscapeDir, String nsEnabler) {
			init(netscapeDir);
			nsEnablerFile = nsEnabler;
		}
		
		/**
		 * Reads installed-chrome.txt from the browser's chrome directory
		 */
		private void init(File netscapeDir) {
			// The whole file is read into contents as one string; later edits work on that string
			// and updateFile writes it back.
			chromeDir = new File(netscapeDir, "chrome");
			if (chromeDir.exists() && chromeDir.isDirectory()) {							
				installedChrome = new File(chromeDir, "installed-chrome.txt");
				if (installedChrome.exists()) {
					// Read the contents of the installed-chrome.txt file
					char[] cbuf = new char[(int)installedChrome.length()];
					// The buffer is sized to the file length, and the loop keeps reading until
					// read returns no more characters, in case one call returns fewer.
					try {
						FileReader fr = new FileReader(installedChrome);
						StringBuffer sb = new StringBuffer();
						int n;
						while ((n = fr.read(cbuf)) > 0) {
							sb.append(cbuf, 0, n);
						}
						fr.close();
						contents = sb.toString();
					} catch (FileNotFoundException fnfe) {
						// On a read failure installedChrome is cleared so nothing can later write
						// over the file, and BrowserEnableException is thrown.
						installedChrome = null;
						throw new Browser.BrowserEnableException(Browser.this, Message.fmt("enabler.cantreadinstalledchrome", fnfe.getMessage()));
					} catch (IOException ioe) {
						installedChrome = null;
						throw new Browser.BrowserEnableException(Browser.this, Message.fmt("enabler.cantreadinstalledchrome", ioe.getMessage()));
					}
				} else {
					// No installed-chrome.txt?  This is very bad, but let's cover for it.
					installedChrome = null;
				}
			} else {
				// No chrome directory in the netscape installation home dir?  This is very bad.
				chromeDir = null;
			}		
		}
		
		/**
		 * For this Netscape browser, is there evidence of its "chrome" 
		 * being currently customized to enable this product?  
		 * Answer yes only if enabler lines are present in installed-chrome.txt.
		 */
		public boolean isEnabled() {
			// True only when the exact three-line block, newlines included, appears as one run in
			// the file.
			if ((installedChrome != null) && (contents != null)) {
				if (contents.indexOf(getEnablerLines(nsEnablerFile)) > -1) {
					return true;
				}
			}
			return false;
		}
		
		 /**
		  * Builds the three lines (content, skin, locale) that register the jar; for
		  * "rtxnsenabler.jar" the first is
		  * "content,install,url,jar:resource:/chrome/rtxnsenabler.jar!/content/" followed by a
		  * newline.
		  */
		 private String getEnablerLines(String enablerFile)
		 {
		 	if(enablerFile == null)
		 		enablerFile = nsEnablerFile;
		 	String enablerLines =	"content,install,url,jar:resource:/chrome/" + enablerFile + "!/content/\n" +
					       	"skin,install,url,jar:resource:/chrome/" + enablerFile + "!/content/\n" +
					       	"locale,install,url,jar:resource:/chrome/" + enablerFile + "!/content/\n";
		 	return enablerLines;
		 }
		
		/**
		 * Customize the netscape chrome to enable Tester
		 */
		public boolean add() {
			// Appends the block and writes the file at once; it does not check isEnabled first, so
			// a second call adds a second copy.
			contents = contents + getEnablerLines(nsEnablerFile);
			updateFile();
			return true;
		}
		
		/**
		 * Customize the netscape chrome to disable Tester.
		 * Removes the lines of every enabler jar found, whatever its name.
		 */
		public boolean delete() {
			
			// The name is found in each of the block's three lines, so every jar name appears
			// three times; after the first copy removes the block, the later copies find nothing
			// to remove.
			String[] enablerFiles = strStarStr("rtxnsenabler", ".jar", contents);
			
			for ( int x = 0; x < enablerFiles.length; x++ ) 
			{
				String enablerLines = getEnablerLines(enablerFiles[x]);
		
				// Only the first occurrence of each block is removed; the branches cut either to
				// the end of the text or around the block.
				int i = contents.indexOf(enablerLines);
				if ((i >= 0) && (i < contents.length())) {						
					if (contents.length() <= (i + enablerLines.length())) {
						contents = contents.substring(0, i);
					} else {
						contents = contents.substring(0, i) + contents.substring(i + enablerLines.length(), contents.length());							
					}
				}
			}
			
			updateFile();
			return true;
		}
		
		/**
		 * Write the new installed-chrome.txt file to the hard drive
		 */
		void updateFile() {
			// With no readable installed-chrome.txt nothing is written; a write failure becomes
			// BrowserEnableException.
			if (installedChrome != null) {
				try {
					FileWriter fw = new FileWriter(installedChrome);
					fw.write(contents);
					fw.close();
				} catch (IOException ioe) {
					throw new Browser.BrowserEnableException(Browser.this, Message.fmt("enabler.cantwriteinstalledchrome", ioe.getMessage()));
				}
			}
		}
	}	// End of ChromeList class

	
	/**
	 * Reads and edits a netscape browser's navigator overlays.rdf
	 * to register or remove the enabler overlay.
	 */
	class Overlays {
		/**
		 * overlays and contents stay null when the navigator overlay folder is missing, and
		 * contents also stays null when overlays.rdf is missing; containsEnabler then gives false.
		 */
		File overlays = null;
		String contents = null;
		/**
		 * One list item; add places it inside the navigator overlay sequence, and containsEnabler
		 * and delete look for exactly this text.
		 */
		String enablerOverlay = "<RDF:li>chrome://rtxnsenabler/content/rtxnsenabler.xul</RDF:li>";
	
		/**
		 * Read errors throw BrowserEnableException from the constructor, so isEnabled and its
		 * callers get that exception.
		 */
		public Overlays(File netscapeDir) {
			File overlayDir = new File(netscapeDir, "chrome/overlayinfo/navigator/content");
			if (overlayDir.exists() && overlayDir.isDirectory()) {
				overlays = new File(overlayDir, "overlays.rdf");
				
				// The file is read whole into contents with the same buffer loop as ChromeList.
				if (overlays.exists()) {
					// Read the contents of the overlays.rdf file
					char[] cbuf = new char[(int)overlays.length()];
					try {
						FileReader fr = new FileReader(overlays);
						StringBuffer sb = new StringBuffer();
						int n;
						while ((n = fr.read(cbuf)) > 0) {
							sb.append(cbuf, 0, n);
						}
						fr.close();
						contents = sb.toString();
					} catch (FileNotFoundException fnfe) {
						throw new Browser.BrowserEnableException(Browser.this, Message.fmt("enabler.cantreadoverlays", fnfe.getMessage()));
					} catch (IOException ioe) {
						throw new Browser.BrowserEnableException(Browser.this, Message.fmt("enabler.cantreadoverlays", ioe.getMessage()));
					}
				} else {
					// No overlays.rdf?  This is very bad, but log an error
					debug.error("Can't find overlay.rdf");
				}
			}
		}
	
	
		/**
		 * Register the enabler overlay in the navigator overlay section.
		 */
		public boolean add() {

			boolean success = false;
			// Only the sequence for navigator.xul is edited; other overlay sequences in the file
			// are left as they are.
			String navigatorOverlaySection = "<RDF:Seq about=\"chrome://navigator/content/navigator.xul\">";
			int len = navigatorOverlaySection.length();
			
			int i = contents.indexOf(navigatorOverlaySection);
			if (i >= 0) {
				// The search for the closing tag starts after the opening tag, so the entry lands
				// at the end of the navigator sequence, not of an earlier one.
				i = contents.indexOf("</RDF:Seq>", i + len);
				if (i > 0) {
					// The entry goes straight before "</RDF:Seq>"; nothing checks for an existing
					// entry, so repeated calls insert repeats.
					contents = contents.substring(0, i) + enablerOverlay + contents.substring(i);
					updateFile();
					success = true;
				}
			} else {
				// A file without the navigator sequence throws, while a sequence with no closing
				// tag after it just returns false without writing.
				throw new Browser.BrowserEnableException(Browser.this, Message.fmt("enabler.invalidoverlays"));
			}
			return success;
		}
	
	
		/**
		 * Remove the enabler overlay entry.
		 */
		public boolean delete() {
			
			boolean success = false;
			
			int len = enablerOverlay.length();
						
			// Only the first copy of the entry is removed, and the file is written only when one
			// was found; otherwise the result is false.
			int i = contents.indexOf(enablerOverlay);
			if ((i >= 0) && (i <= contents.length() - len)) {						
				// The first branch handles an entry that ends the text; the second joins the text
				// before and after it.
				if (contents.length() <= (i + len)) {
					contents = contents.substring(0, i);
				} else {
					contents = contents.substring(0, i) + contents.substring(i + enablerOverlay.length(), contents.length());							
				}
				updateFile();
				success = true;
			}
			return success;
		}
		
		public boolean containsEnabler() {
			// Plain substring test on the text read at construction; edits made by add or delete
			// are seen because they update contents too.
			if ((overlays != null) && (contents != null)) {
				if (contents.indexOf(enablerOverlay) > -1) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Writes contents over overlays.rdf; an IOException becomes BrowserEnableException with
		 * the write message.
		 */
		void updateFile() {
			try {
				FileWriter fw = new FileWriter(overlays);
				fw.write(contents);
				fw.close();
			} catch (IOException ioe) {
				throw new Browser.BrowserEnableException(Browser.this, Message.fmt("enabler.cantwriteoverlays", ioe.getMessage()));
			}
		}
	}	// End of Overlays class
    
    //
    // HELPER METHODS
    //
    
    private static boolean isValidName(String name) {
        // Throws rather than returning false, so the false path never happens; a valid name always
        // returns true.
        if ((name == null) || name.length() == 0) {
            throw new InvalidBrowserException(Message.fmt("browser.no_name"));
        }
        return true;
    }

    /**
     * Only set fields are listed, e.g. "Browser name=IE kind=IE path=C:\IE command=iexplore".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("Browser");
        if (name != null) {
            buf.append(" name="+getName());
        }
        if (kind != null) {
            buf.append(" kind="+getKind());
        }
        if (path != null) {
            buf.append(" path="+path);
        }
        if (command != null) {
            buf.append(" command="+command);
        }
        return buf.toString();
    }
    
    
    /**
     * Inject the Test Enabler components into the Netscape 4.x process owning
     * the given window and return a HookInfo describing the hooked process.
     */
    public static HookInfo infestNS4xOnDemand(Window hwnd) {
        // When Netscape 4.x support is off, an empty HookInfo is returned and no process is
        // touched.
        HookInfo infested = new HookInfo();
        if (isNetscape4xSupported()) {
            infested = DynamicEnabler.hookProcess(hwnd, DomainManager.getHtmlDomainName());
        }
        return infested;
    }
    
    /**
     * Inject the Test Enabler components into running Netscape 4.x browsers.
     */
    public static HookInfo infestNS4xOnDemand() {
        // Same rule as the window form, but DynamicEnabler.hookBrowsers is used so no single
        // window is targeted.
        HookInfo infested = new HookInfo();
        if (isNetscape4xSupported()) {
            infested = DynamicEnabler.hookBrowsers();
        }
        return infested;
    }
    
	/**
	 * Netscape 4.x support is only possible on Windows. There it defaults to true when the option
	 * is absent, and otherwise is true only for the text "true" in any case.
	 */
	private static boolean isNetscape4xSupported() {
	    boolean infestOnDemand = false;
	    if (OperatingSystem.isWindows()) {
	        String str = FtInstallOptions.getOption("rational.test.ft.browser.infest_on_demand");
	        if (str != null) {
	            infestOnDemand = (new Boolean(str)).booleanValue();
	        }
	        else {
	            // Default is true
	            infestOnDemand = true;
	        }
	    }
	    return infestOnDemand;
	}

	/**
	 * Splits OperatingSystem.getAllBrowsers on ';' into paths. Netscape 4.x directories are
	 * dropped when their support is off, and a null or blank list gives an empty result, as does
	 * any non-Windows system.
	 */
	public static ArrayList getDefaultBrowsersList() {
		ArrayList list = new ArrayList();
		if (OperatingSystem.isWindows()) {
			String browserList = OperatingSystem.getAllBrowsers();
		if (browserList == null)
			return list;
		else if (browserList.trim().equals("")) 
			return list;
		else{
		    	StringBuffer browserListBuff = new StringBuffer(browserList);
		    	// The trailing ';' lets the loop emit the last path too: "C:\A;C:\B" becomes
		    	// "C:\A;C:\B;" and yields "C:\A" and "C:\B".
		    	browserListBuff.append(';');
		    	browserList = browserListBuff.toString();
		    
		    	int pos = browserList.indexOf(';');
		    	int prevPos = 0;
		    
		    	// Each step takes the text between the previous separator and the next one. Two
		    	// separators in a row give an empty path, which passes the 4.x test as not 4.x and
		    	// is added.
		    	while(pos != -1) {
			String browserPath = browserList.substring(prevPos, pos);
			
			boolean enableIt = true;
	        
			// Only Netscape 4.x paths are checked against the support option; every other path is
			// added without any check on its files.
			if (looksLikeNetscape4xBrowser(new File(browserPath))) {
		    		enableIt = isNetscape4xSupported();
			}
			if (enableIt) {
		    		list.add(browserPath);
			}
			prevPos = pos+1;
			pos = browserList.indexOf(';', prevPos);
		    	}
		    
		  	return list;
		}
		}
	    return list;
	}

	// End of Browser class
}
