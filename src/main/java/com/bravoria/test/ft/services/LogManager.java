package com.bravoria.test.ft.services;

import com.ibm.rational.test.lt.server.RPTServerBundlePlugin;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.util.ServiceBroker;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * <BR>
 * LogManager provides some general tools for manipulating
 * several different types of logs available to the Functional Tester.
 * It can locate them, display them, and delete them.
 */
public class LogManager {
	
	private static final String FILE_PROTOCOL = "file:///";
	private static final String FIREFOX_ID = "FirefoxHTML";
	private static final String FTYPE = "ftype";
	private static final String CMD = "cmd.exe /C";
	private static final String SPACE =" ";
	private static final String ASSOC = "assoc";
	private static final String HTML_EXT = "html";
	private static final String XML_EXT = "xml";
	private static final String HTM_EXT = "htm";
	private static final String DOT_STRING = ".";
	private static final String FIRST_DOS_PARAM = "%1";
	public static final String TRANSFORMATION_RESULT_FILE = "rational_ft_log.html";
	public static final String XML_LOG_FILE = "rational_ft_log.xml";
	public static final String DOJO_INSTALLATION_DIR = "dojoRoot";
	public static final String DOJO_WIDGET = "dojo"+File.separator+"dojo.js";
	public static final String SEARCH_STRING ="?";
	
	private static final String UNIFIED_JSON_LOG_FILE = "rational_ft_jsonnewlog.txt";
	private static final String UNIFIED_XMOEB_REPORT="rational_ft_log.xmoebreport";
	
	static final String FTREPORT_PARAM = "/ftreport/";
    private static final String BROWSER_REG_KEY = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\.html\\UserChoice\\ProgId";
	
	
	public LogManager() {
		super();
	}

	/**
	 * Remove all log assets associated with a given script.
	 * @param logFolder 
	 * 					If logfolder non-null then it must be the complete path
	 * @param logName
	 * 					name of the log folder; the script name is used if null
	 * @param script
	 */
	public static void removeScriptLogAssets(String logFolder, String logName, String script) {
		
		// Without an explicit log folder, derive it from the datastore name.
		if (logFolder == null) {
			Path dataStorePath = Paths.get(rational_ft_impl.getDatastore());
			// For example, datastore "C:\proj" gives "C:\proj_logs"; getDatastoreFromLog reverses
			// this.
			logFolder = dataStorePath.toString() + "_logs";
		}
		if (logName == null) {
			logName = script;
		}
		File assetsPath = new File(logFolder, logName);
		if (!assetsPath.exists()) {
			return; // Log asset does not represent a valid transcript. This is not an error.
		}
		
		String errorMessage = "";
		
		// Create a list of all the items we'll attempt to remove. Each of these represents a full path.
		Vector assets = new Vector();                               	
		try {
			getScriptLogAssets(assetsPath, assets);                   
		} catch (Exception e) {
			if (e.getMessage() != null) {
				errorMessage = e.getMessage();	
			}
		}
		
		// Deletion runs only if the whole tree was listed; a partial list is never deleted.
		if (errorMessage.length() == 0) {
			int length = assets == null? 0 : assets.size();
			// Now delete the individual elements. If not able to delete we'll try to report.
			for (int i = 0; i < length; i++) {                            
				try {
					File file = (File)assets.get(i);            
					if (!file.delete()) {
						errorMessage += file.getPath();
					}
				} catch (Exception e) {                         
					if (e.getMessage() != null) {                 
					    // Messages are joined with no separator, and each later failure is
					    // appended after the earlier ones.
					    errorMessage += e.getMessage();	
					}
				}
			}
		}                          
		if (errorMessage.length() > 0) {
			// Prepare a message and send it to the IPlaybackMonitor. Incomplete or failed deletion 
			// is not an error but merely something the user should be aware of.
			IPlaybackMonitor pbmon = 
				(IPlaybackMonitor)ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
			// Without a playback monitor, deletion errors are silently dropped.
			if (pbmon != null) {
				pbmon.setDescription(0, 
							Message.fmt("logmanager.asset_delete_error", script, errorMessage));
			}
		}
	}
	
	/**
	 * Fill the passed vector with every file and directory below the given path,
	 * each directory's contents being added before the directory itself.
	 * @param logAssetsPath
	 * @param elements
	 */
	static void getScriptLogAssets(File logAssetsPath, Vector elements) {
		try {
			File[] files = logAssetsPath.listFiles();
			// listFiles returns null when the path is not a directory or cannot be read. That case
			// is treated as an empty folder.
			int fileCount = files != null ? files.length : 0;       // Be sure we have an array of files
			for (int i = 0; i < fileCount; i++) {                   // Check for a directory
				if (files[i].isDirectory()) {               // If so, walk it recursively
					getScriptLogAssets(files[i], elements);
				}
				elements.addElement(files[i]);                 // Add it
			}
		} catch (Exception e) {
			String msg = Message.fmt("logmanager.asset_directory_error", logAssetsPath);
			// Each recursion level catches the inner exception and rethrows with its own path. The
			// reported message therefore always names the top-level folder passed in.
			throw new RationalTestException(msg);
		}
	}
	/**
	 * Allowed logNames we search for
	 */
	public static final String[] logFilenames = 
	{
	 TRANSFORMATION_RESULT_FILE,
	 "rational_ft_log.txt",
	 "log.html", "log.txt", 
     "rational_ft_jsonlog.txt",
     UNIFIED_JSON_LOG_FILE , UNIFIED_XMOEB_REPORT
	};
	
	/**
	 * A high level check to see if a log is available
	 * @param folderName
	 * @return true if a log file was found, false otherwise
	 */
	public static boolean hasLog(String folderName)
	{
		if (getLogFile(folderName) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getLogFile(String folderName)
	{
		File folder = new File(folderName);
		if (!folder.exists()) {
			return null;
		}
		
		
		File[] fileNameList = folder.listFiles();
		if (fileNameList == null)
		{
			return null;
		}
		
		
		// Files are visited in listFiles order and the first match is returned. A suffix match can
		// therefore win over a known name that appears later in the directory.
		for (int i=0; i<fileNameList.length; i++)
		{
			String name = fileNameList[i].getName();
			
			// check if the file is known fn
			int n = logFilenames.length;
			for (int j = 0; j < n; j++)
			{
				if (name.equals(logFilenames[j])) {
					return folderName + File.separator + name;
				}
			}
			String suffix = FileManager.getFileSuffix(name);
			if (suffix != null) {
				// The first suffix is compared after lowercasing, the second case-insensitively.
				if (suffix.toLowerCase().equals(FileManager.getFileSuffix(FileManager.EXECUTION)) ||
						suffix.equalsIgnoreCase(FileManager.getFileSuffix(FileManager.XMLLOG))) {
					return folderName + File.separator + name;
				}
			}
			
		}
		return null;
	}
	
	/**
	 * Given the name of a logstore, strip the "_logs" suffix to get the datastore name
	 * @param logstore
	 * @return the datastore name
	 */
	public static String getDatastoreFromLog(String logstore) {
		// The input must end in "_logs"; the last five characters are cut without checking. For
		// example, "C:\proj_logs" gives "C:\proj", and an input shorter than five characters
		// throws.
		return logstore.substring(0, logstore.length() - "_logs".length());
	}
	
	/**
	 * This function uses the 'which' command to determine which browser is installed on the linux machine
	 * @return the browser command, or null if none was found
	 */
	
	public static String getLinuxBrowserCommand() {
	    
	    String command = null;
	    // The order of checks sets the preference; the first command found wins.
	    if (which("mozilla")) {
	        command = "mozilla";
	    } else if (which("netscape")) {
	        command = "netscape";
	    } else if (which("firefox")) {
	        command = "firefox";
	    } else if (which("konqueror")) {
	        command = "konqueror";
	    } else if (which("galeon")) {
	        command = "galeon";
	    } else if (which("opera")) {
	        command = "opera";
	    } else if (which("google-chrome")) { 
	    	command = "google-chrome"; 
	    }
	    return command;
	}
	private static boolean which(String command)
	{
	    boolean found = false;
	    if (!OperatingSystem.isWindows())
	    {
		    try {
		        String  execStr[] = {"which", command};
		        Process which = Runtime.getRuntime().exec(execStr);
		        BufferedReader br = new BufferedReader(new InputStreamReader(which.getInputStream()));
		        // The command counts as found if which prints any line. On Windows this is always
		        // false.
		        while (br.readLine() != null) {
		            found = true;
		        }
		        br.close();
		    } catch (Exception e) {
		    	// Ignore
		    }
	    }
	    return found;
	}
	public static String getBrowserCommand(String htmlLog) {
		String browserCommand = null;
		if (isWindows()) {
			browserCommand = getWindowsBrowserCommand();
			if (browserCommand != null) {
				if(browserCommand.indexOf(FIRST_DOS_PARAM) > 0) {
					
					browserCommand = browserCommand.replace(FIRST_DOS_PARAM, FILE_PROTOCOL + htmlLog);
				}
				else {
					browserCommand = browserCommand +SPACE+ FILE_PROTOCOL + htmlLog;
				}
			}
		} else {
			browserCommand = getLinuxBrowserCommand();
			if (browserCommand != null) {
				browserCommand = browserCommand + SPACE + FILE_PROTOCOL + htmlLog;
			}
		}
		return browserCommand;
	}
	
	private static String getWindowsBrowserCommandUsingRegistry() {
		String progId = null;
		try {
			progId = OperatingSystem.getRegistryValue(BROWSER_REG_KEY);
		} catch (Throwable e) {
			
		}
		return progId == null ? null : getWindowsBrowserAssociation(progId);
	}
	private static String getWindowsBrowserCommand() {
		// The per-user .html choice in the registry takes precedence. The "assoc .html" output is
		// used only when that yields nothing.
		String browserCommandfromReg = getWindowsBrowserCommandUsingRegistry();
		if (browserCommandfromReg != null) {
			return browserCommandfromReg;
		}
		String winBrowserLocation = null;
		if (isWindows()) {
			String cmdLine = CMD + SPACE +ASSOC + SPACE + DOT_STRING+HTML_EXT;
			try {
				Process pro= Runtime.getRuntime().exec(cmdLine);
				BufferedReader br = new BufferedReader(new InputStreamReader(pro.getInputStream()));
				String line = br.readLine();
				if (line != null) {
					// assoc prints ".html=ProgId"; the ProgId after '=' is then resolved through
					// ftype. A line starting with '=' is ignored.
					int index = line.indexOf('=');  // equals sign
					if (index > 0) {
						winBrowserLocation = line.substring(index+1);
						winBrowserLocation = winBrowserLocation.trim();
						winBrowserLocation = getWindowsBrowserAssociation(winBrowserLocation);
					}
				}
				br.close();
			} catch (Exception e) {
				//Ignore
			}
		}
		return winBrowserLocation;
	}
	
	private static String getWindowsBrowserAssociation(String progId) {
		String location = null;
		if (isWindows()) {
			String cmdLine = CMD + SPACE +FTYPE + SPACE + progId;
			try 
			{
				Process pro= Runtime.getRuntime().exec(cmdLine);
				BufferedReader br = new BufferedReader(new InputStreamReader(pro.getInputStream()));
				String line = br.readLine();
				if (line != null) {
					// ftype prints "ProgId=command", and the command template may contain %1 for
					// the file.
					int index = line.indexOf('=');  // equals sign
					if (index > 0) {
						location = line.substring(index+1);
						location = location.trim();
					}
				}
				br.close();
			} catch (Exception e) {
				//Ignore
			}
		}
		return location;
		
	}
	private static String getFireFoxLocation() {
		String ffLocation = null;
		if (isWindows()) {
			ffLocation =  getWindowsBrowserAssociation(FIREFOX_ID);
		}
		return ffLocation;
	}
	
	private static boolean isWindows() {
		// The match on os.name is case-sensitive.
		if (System.getProperty("os.name").indexOf("Windows") >= 0) {
			return true;
		}	
		return false;
	}
	
	public static String getDojoJSLocation() {
		File ftInstallationDir = new File(OperatingSystem.getIvoryInstall());
		// The dojo folder is looked up as a sibling of the install directory:
		// <parent>/dojoRoot/dojo/dojo.js. The result is null if either the folder or the file is
		// missing.
		File dojoDir = new File(ftInstallationDir.getParent(), DOJO_INSTALLATION_DIR);
		if (dojoDir.exists()) {
				File dojoJs = new File(dojoDir,DOJO_WIDGET);
				if (dojoJs.exists()) {
					return dojoJs.getPath();
				}
		}
		return null;
	}
	
	public static boolean openLog(String logFilePath)
	{
		boolean successState = false;
		// A null or empty path returns false without launching anything.
		if(logFilePath == null || logFilePath.equals(""))
		{
			return successState ;
		}
		// successState is not set on this branch, so the Mac path always returns false.
		if (OperatingSystem.isMac())
		{
			// this mirrors the mac way of finding the default viewer
			OperatingSystem.exec("open file://" + logFilePath, ".");
		}
		else
		{
			//if the log is browser based, open it in the browser
			if(isLogBrowserBased(logFilePath))
			{
				//check if a transformation result file exists in the same folder. If it does, use it 
				File logFile = new File(logFilePath);
				String logDirectory = logFile.getParent();
				
					
					File htmlLog = new File(logDirectory,TRANSFORMATION_RESULT_FILE);
					File xmlLog = new File(logDirectory, XML_LOG_FILE);
					// When both the XML and the transformed HTML exist, the HTML is opened, with
					// "?" and the dojo.js path appended as a query when dojo is found.
					if (xmlLog.exists() && htmlLog.exists()) {
						String dojoPath = getDojoJSLocation();
						logFilePath = htmlLog.getAbsolutePath() + (dojoPath != null ? SEARCH_STRING + dojoPath : "");
						
					}
					
					logFilePath = FileManager.toUnixFileName(logFilePath);
					String command = getBrowserCommand(logFilePath);
					// Unified report files override the file-URL command with a URL served by the
					// local server.
					if(logFilePath.endsWith(UNIFIED_JSON_LOG_FILE)||logFilePath.endsWith(UNIFIED_XMOEB_REPORT))
					{
						command = getBrowserCommandForNewUnifiedReport(logFilePath);
					}
					if (command != null)
					{
						OSProcessInformation osp = OperatingSystem.exec(command, ".");
						// Success requires a launched process with an id other than -1. The
						// shellExecute fallback leaves the result false.
						if(osp!=null && osp.processId !=-1)
							successState = true;
					}
					else
					{
						OperatingSystem.shellExecute(logFilePath);
					}
				
				
			}
		}
		return successState;
	}
	public static boolean isLogBrowserBased(String logFileName)
	{
		String extension = FileManager.getFileSuffix(logFileName).toLowerCase();
		if (extension.equals(HTML_EXT) || extension.equals(HTM_EXT) || extension.equals(XML_EXT)
				|| logFileName.endsWith(UNIFIED_JSON_LOG_FILE)
				|| logFileName.endsWith(UNIFIED_XMOEB_REPORT)) {
			return true;
		}
		return false;
	}

	public static String getBrowserCommandForNewUnifiedReport(String log) {

		String server = "http://localhost:"+getPort(RPTServerBundlePlugin.RPT_AGENT_SERVER_PREF_UNSECURE_PORT) ;
		String resourceId = "/results/ftwebreport/index.html";
		
		
		String paramSeparator = SEARCH_STRING;//"?"

		String pathparam = "path";
		String equals = "=";
		
		String modeParamKey="mode";
		String desktopModeVal="desktop";
		String ampersand="&";
		String doubleQuote="\"";
	
		String modeQueryParamKeyVal="";
		
		// The desktop mode parameter is added only outside a container.
		if(!isInContainer())
			modeQueryParamKeyVal = ampersand+modeParamKey+equals+desktopModeVal; 
	
		String command = server + resourceId + paramSeparator + pathparam
				+ equals + FTREPORT_PARAM
				+ Base64.getUrlEncoder().encodeToString(log.getBytes(StandardCharsets.UTF_8))
				+modeQueryParamKeyVal;
		
		log = command;

		String browserCommand = null;
		if (isWindows()) {
			browserCommand = getWindowsBrowserCommand();
			if (browserCommand != null) {
				if(browserCommand.indexOf(FIRST_DOS_PARAM) > 0) {
					
					browserCommand = browserCommand.replace(FIRST_DOS_PARAM, log);
				}
				else {
					browserCommand = browserCommand +SPACE+ log;
				}
			}
		} else {
			browserCommand = getLinuxBrowserCommand();
			if (browserCommand != null) {
				// Only this branch wraps the URL in double quotes; the Windows branch inserts it
				// unquoted.
				browserCommand = browserCommand + SPACE + doubleQuote + log + doubleQuote;
			}
		}
		return browserCommand;

	}
	
	private static String getPort(String prefKey) {
    
    	IPreferenceStore prefeStore = RPTServerBundlePlugin.getDefault().getPreferenceStore();
    	return prefeStore.getString(prefKey);		         
    }
	/**
	 * Detect if running on container
	 * @return true if the OTS_ROLE environment variable is set
	 */
	public static boolean isInContainer() {
		// Only the presence of OTS_ROLE is checked, so an empty value also counts.
		if(System.getenv("OTS_ROLE")!=null)
			return true;
		return false;
	}
	
}
