package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.FtSystemUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;

public class OperatingSystem
{
    /**
     * Cache for isWindows(); null until the first call asks the native side.
     */
    static Boolean isWindows = null;
    static Boolean isUnix = null;
    
    /**
     * Set by setOSValues once it has probed, so the probe runs once; null means not yet probed.
     */
    static Boolean isInited = null;


    /**
     * Loads the native library when the class is initialised, before any native method here can be
     * called.
     */
    static
    {
        LoadNative.load();

    };
    /**
     * Mac is detected only when both the mrj.version property is set and os.name contains "OS X".
     */
    private static boolean isMac = System.getProperty("mrj.version") != null && System.getProperty("os.name").indexOf("OS X") != -1;




    /**
     * Returns true on Windows and Mac without checking anything. Elsewhere it returns true only if
     * LD_PRELOAD names libftevent.so. If LD_PRELOAD is unset it returns false.
     */
    public static boolean eventLibPreloaded(){

        if ( isWindows() ||  isMac() )
            return true;

        //Have to check whether this is a 32-bit or 64-bit version of the os
        boolean linux64Bit = false;
        try {

            // Only the first line of uname output is read, and any machine name containing "_64"
            // counts as 64-bit. If the command fails, the IOException is swallowed and the system
            // is treated as 32-bit.
            String uCommand = "uname -m";
            Process process = Runtime.getRuntime().exec(uCommand);
            try {
            BufferedReader reader = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
            String line = null;
            if ( (reader!=null) && (line=reader.readLine())!=null && (line.indexOf("_64")!=-1))
                linux64Bit=true;
            } finally {
                process.destroy();
            }
        } catch (IOException e) {

        }
        
        String preloadStr = getenv("LD_PRELOAD");
        String installDir = FtInstallOptions.getInstallDir();
        if (preloadStr == null)
            return false;
        // The exact library under the install directory is accepted on any architecture.
        if ( preloadStr.indexOf(installDir + "/libftevent.so") > -1 )
            return true;
        // On 64-bit systems a libftevent.so from any directory is also accepted.
        if ( linux64Bit && preloadStr.indexOf("libftevent.so") != -1 )
            return true;
        
        return false;
        
    }
    
    public static native String getVersion();

    public static native boolean MozillaEnable(String homeDir, String profileDir, String binDir, String pluginDir);
    public static native boolean MozillaDisable(String homeDir, String profileDir);

    public static native void trimCurrentProcessWorkingSetSize();
    
	/**
	 * Reduce the process working set size in the most efficient way. The method forces
	 * memory reclamation of the Java process and then trim the working set size of the 
	 * calling process.
	 * 
	 * Typically used to reduce the system memory footprint when the Java process is stopped
	 * or minimized.
	 * 
	 */
	public static void trimWorkingSetSize()
	{
        // The one-pixel frame sits on the bottom-right pixel of the default screen. It is shown,
        // iconified and disposed before the garbage collection and the native trim.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Create a one pixel size Frame so the user notices nothing
        JFrame f = new JFrame();
        f.setLocation(new Point(screenSize.width-1, screenSize.height-1));
        f.setSize(1,1);
        f.setVisible(true);
        // we want it started as an icon!
        f.setState(Frame.ICONIFIED);
        f.dispose(); // get rid of the one pixel size frame icon
        // force a garbage collection
        System.gc();	
        // ask the OS to shrink the process working set
        OperatingSystem.trimCurrentProcessWorkingSetSize();
	}

	public static native OSProcess getCurrentProcess();
	public static native long       getCurrentThreadId();
	
    public static native String getEnvironment(String environmentVariable);

    /**
     * The first call asks the native side and caches the answer; later calls reuse it.
     */
    public static boolean isWindows(){

        if(isWindows == null)
            isWindows = new Boolean(isMSWindows());
        return isWindows.booleanValue();
    }

    /**
     * Anything that is neither Windows nor Mac counts as Unix.
     */
    public static boolean isUnix(){
        if (isWindows() || isMac())
            return false;
        else return true;
    }

    public static boolean isMac(){

        return isMac;
    }

    public static native boolean isMSWindows();

    /**
     * Same as the three-argument form with inheritHandles set to true.
     */
    public static OSProcessInformation exec(String cmd, 
                                            String path)
    {

        return exec(cmd, path, true);

    }

    /**
     * Defaults: not detached, no new console, no output or error files.
     */
    public static OSProcessInformation exec(String   cmd, 
                                            String   path,
                                            boolean  inheritHandles )
    {

        return exec(cmd, path,inheritHandles, false, false, null, null );

    }

    /**
     * Defaults: no output or error files.
     */
    public static OSProcessInformation exec(String   cmd, 
                                            String   path,
                                            boolean  inheritHandles,
                                            boolean  detachedProcess,
                                            boolean  newConsole)

    {

        return exec(cmd, path,inheritHandles, detachedProcess, newConsole, null, null );

    }

    /**
     * Defaults: doNotError false and errorTestValue 0.
     */
    public static OSProcessInformation exec(String   cmd, 
                                            String   path,
                                            boolean  inheritHandles,
                                            boolean  detachedProcess,
                                            boolean  newConsole,
                                            String   outFile, 
                                            String   errFile)
    {

        return exec( cmd, path,inheritHandles, detachedProcess, newConsole, outFile, errFile, false, 0 );

    }

    public static native OSProcessInformation exec(String   cmd, 
                                            String   path,
                                            boolean  inheritHandles,
                                            boolean  detachedProcess,
                                            boolean  newConsole,
                                            String   outFile, 
                                            String   errFile,
                                            boolean  doNotError,
                                            int      errorTestValue);

    public static native boolean shellExecute(String cmd);

    public static native boolean wait(OSProcessInformation osProcessInfo);
    public static native boolean waitWithTimeout(OSProcessInformation osProcessInfo, int seconds);
    public static native boolean isAlive(OSProcessInformation osProcessInfo);

    public static native int  getLowLevelHooksTimeout() throws NotSupportedOnUnixException;
    public static native void setLowLevelHooksTimeout( int timeout ) throws NotSupportedOnUnixException;
    public static native int  getForegroundLockTimeout() throws NotSupportedException, NotSupportedOnUnixException;
    public static native void setRegistryDWORDValue(String keyName, int newValue, boolean removeExisting ) throws NotSupportedOnUnixException, NoSuchRegistryKeyException;
    public static native void setForegroundLockTimeout( int timeout ) throws NotSupportedException, NotSupportedOnUnixException;
    
    public static native int  getViewLog();
    public static native void setViewLog(int on);

    public static String getIvoryInstall() {
        return FtInstallOptions.getInstallDir();
    }

    public static native String getIdeDir();
    public static native boolean isTestManagerInstalled();
    /**
     * Returns the path(s) of the RobotJ input file(s).
     */
    public static native String getRobotJInputFiles();
    public static String getTestManagerInstall() {
        String path = getTestManagerInstallNative();
        return OperatingSystem.getValidPathInfo(path);
    }
    private static native String getTestManagerInstallNative();

    public static String getCustomizationDir() {
        String value = getCustomizationDirNative();
        return (getValidPathInfo(value));
    };
    private static native String getCustomizationDirNative();

    /**
     * The rational_ft.config.dir property wins over the native lookup. A property value is
     * returned without the path-list reduction in getValidPathInfo.
     */
    public static String getConfigurationDir() {

        // first see if the java property was passed.  if so, use that instead of the native lookup
        String value = System.getProperty("rational_ft.config.dir");
      
        if (value != null) {
            // get rid of intial quote
            value = value.trim();
            // Only one surrounding pair of double quotes is stripped, after trimming. For example,
            // ' "/opt/cfg" ' becomes /opt/cfg.
            if (value.length() > 0 && value.charAt(0) == '"')
                value = value.substring(1);
            // get rid of final quote
            int length = value.length();
            if (length > 0 && value.charAt(length-1) == '"')
                value = value.substring(0, length-1);
        }
        return value != null && value.length() > 0 ? value : getValidPathInfo(getConfigurationDirNative());
    };
    private static native String getConfigurationDirNative();


    public static native String getInputFiles();
    public static native String getRegistryValue(String regKey) throws NotSupportedOnUnixException, NoSuchRegistryKeyException;
    public static native int getRegistryIntValue(String regKey) throws NotSupportedOnUnixException, NoSuchRegistryKeyException;
    public static native String getBrowsers();
    public static native String getAllBrowsers();
    public static native String getAllBrowsers(String filter);
    public static native String getBrowserJavaPluginFilePath();
    public static native String getJREs();

    public static String getDefaultJRE() {
        String jre = getDefaultJRENative();
        return getValidPathInfo(jre);
    }
    private static native String getDefaultJRENative();

    public static String getPlaybackJRE() {
        String jre = getPlaybackJRENative();
        return getValidPathInfo(jre);
    };
    private static native String getPlaybackJRENative();

    public static String getEclipseDir() {
       String dir = getEclipseDirNative();
       return getValidPathInfo(dir);
    }
    private static native String getEclipseDirNative();

    public static native boolean isIEEnabled();
    public static native void disableIE();
    public static native String getIEEnabler();
    public static native boolean getIEExtensionsAllowed();
    public static native boolean setIEExtensionsAllowed();

    /**
     * On non-Windows systems the five FT path variables may hold a path list, which is reduced to
     * one entry. Other variables, and every variable on Windows, are returned as the native call
     * gave them.
     */
    public static String getenv(String env) {
        String value = getenvNative(env);
        //if Unix, make sure that the value is valid
        if (!isWindows() && env != null &&
           (env.equals(FtSystemUtils.FT_UNIX_JRE_ENV) ||
            env.equals(FtSystemUtils.FT_UNIX_INSTALL_ENV) ||
            env.equals(FtSystemUtils.FT_UNIX_CUST_ENV) ||
            env.equals(FtSystemUtils.FT_UNIX_CONFIG_ENV) ||
            env.equals(FtSystemUtils.FT_UNIX_HOME_ENV))) {
           value = getValidPathInfo(value);
        }
        return value;

    }
    private static native String getenvNative(String env);
    public static native void setenv(String env, String value);
    public static native void unsetenv(String env);


    public static native String getProcessName( int processID );

    public static native void setSUTVars( boolean visual, boolean uia );

    public static native boolean copyFile(String oldFileName, 
                              String newFileName,
                              boolean failIfExists);

    public static native boolean moveFile(String oldFileName,
                              String newFileName,
                              boolean failIfExists);

	/**
	 * Returns false for null or blank names without touching the file system.
	 */
	public static boolean moveFileJ(String oldFileName,
					String newFileName)
	{
		if ((oldFileName == null) || (newFileName == null) || 
			(oldFileName.trim().isEmpty()) || (newFileName.trim().isEmpty()))
			return false;
		File oldFile = new File(oldFileName);
		File newFile = new File(newFileName);
        // Any existing file at the new name is deleted first, because File.renameTo may not
        // replace an existing target. The delete happens even if the rename then fails.
        newFile.delete();

        return oldFile.renameTo(newFile);
	}
    
    public static native boolean deleteFileOnReboot( String fileName ) throws NotSupportedOnUnixException;

    public static native String getShortPathName(String longName);

    public static native int setThreadPriority( int threadID, int priority );

    /**
     * Parent of the current process, looked up by the process id.
     */
    public static int getppid() {
        return OperatingSystem.getppid( getCurrentProcess().processId );
    }
    public static native int getppid(int processID);

    public static native OSProcess[] getProcessList();

    public static native String getCommonAppDataPath() throws NotSupportedOnUnixException;

    public static native boolean isFileWriteable( String fileName );

    /**
     * On non-Windows systems, treats pathInfo as a list split by path.separator and returns the
     * first entry that exists. If none exists, the text after the last separator is returned. For
     * example, with "/a:/b:/c" where only /b exists the result is /b; where none exists it is /c.
     * A value with no separator, or any value on Windows, comes back unchanged.
     */
    private static String getValidPathInfo( String pathInfo ) {
         String legalPath = pathInfo;
         if (pathInfo != null && !OperatingSystem.isWindows()) {
             String workString = pathInfo;
             String separator = System.getProperty("path.separator");
             int found = -1;
             legalPath = null;
             while ( (found=workString.indexOf(separator)) != -1 ) {
                 legalPath = workString.substring(0,found);
                 File path = new File(legalPath);
                 if (path.exists()) {
                     break;
                 } else {
                     legalPath = null;
                     workString = workString.substring(found+1);
                 }
             }
             if (legalPath == null)
                   legalPath = workString;
         }
         return(legalPath);
    }

    /**
     * Creates missing parent directories, then the directory itself. Returns true if the path
     * already exists. Null, empty input or any exception gives false.
     */
    public static boolean ensurePathofDirectoryExists(String path){

        // if the passed-in path is null or an empty string there is definitely a problem
        if(path == null || path.equals(""))
            return false;

        try{

            File  dir = new File(path);

            // Check to see whether the path exists. If it does, no need to create one
            if(dir.exists())
                return true;

            // if the path does not exist, try to make sure the pieces exist
            boolean pathOK = ensurePathofFileExists(dir);

            // if we were able to ensure the path pieces exist, make the dir
            if(pathOK){
                // Only the last level is made here; ensurePathofFileExists has created the
                // ancestors.
                return dir.mkdir();
            }
        }catch(Exception e){
            return false;
        }

        // if we got here pathOK was false
        return false;
    }

    public static boolean ensurePathofFileExists(String path){

        // if the passed-in path is null or an empty string there is definitely a problem
        if(path == null || path.equals(""))
            return false;

        return ensurePathofFileExists(new File(path));

    }

    /**
     * Creates the missing ancestors of dir, one level per recursion, but never dir itself. A path
     * with no parent part returns true with nothing created.
     */
    public static boolean ensurePathofFileExists(File dir){

        // file name is last element of the path
        String path = null;

        // if the dir is null there is definitely a problem
        if(dir == null)
            return false;

        // Check to see whether the path exists. If it does, no need to create one
        if(dir.exists())
            return true;

        // Make sure the parent portion of the path exists
        path = dir.getParent();

        // without a parent portion there is nothing to create
        if(path != null && !path.equals("")){

            File parent = new File(path);

            // if the parent portion of the path does not exist, try to make sure the parent hierarchy exists
            if(!parent.exists()){
                // Recurse first so that each mkdir runs only after its own parent exists.
                boolean pathOK = ensurePathofFileExists(parent);
                // if we were able to ensure the parent portion exists, make the lowest level of the parent portion
                if(pathOK){
                    parent.mkdir();
                }else {
                    return false;
                }
            }
        }

        // if we got here, the path has been created
        return true;
    }

    /**
     * Extracts srcZip into destPath, creating destPath if needed. Returns false on a null or empty
     * source, on an unusable destination, or on any exception. Files already extracted before a
     * failure are left in place.
     */
    public static boolean unzip(String srcZip, String destPath){
        ZipInputStream zipInStream = null;
        OutputStream    outStream  = null;
        boolean retVal = true;
        try {

            // Make sure we jave a source zip file
            if (srcZip == null || srcZip.equals(""))
                return false;

            // Make sure destination path is valid
            if(!OperatingSystem.ensurePathofDirectoryExists(destPath))
                return false;

            // Entries must stay inside the destination directory
            String destRoot = new File(destPath).getCanonicalPath();
            // The trailing separator stops a sibling sharing the prefix from passing the check.
            // For example, root /dest/ rejects /destination/x, which a bare /dest would accept.
            if (!destRoot.endsWith(File.separator))
                destRoot += File.separator;

            // Assume the zip file is valid and open stream to read it
            zipInStream = new ZipInputStream(new FileInputStream(srcZip));

            // Read each zip entry in the zip file
            ZipEntry zEntry = null;
            while ((zEntry = zipInStream.getNextEntry()) != null) {
                // Entries whose canonical path falls outside the destination root are skipped
                // without an error.
                if (!new File(destPath, zEntry.getName()).getCanonicalPath().startsWith(destRoot))
                    continue;
                if(zEntry.isDirectory()){
                    File f = new File(destPath, zEntry.getName());
                    f.mkdirs();
                }else{
                    String zPath = destPath + File.separator + zEntry.getName();

                    // Make sure the path to the file exists
                    OperatingSystem.ensurePathofFileExists(new File(zPath));

                    // Open an output stream to write out the file
                    outStream = new FileOutputStream(zPath);

                    byte[] buffer = new byte[2048];
                    int nBytesRead;

                    // ZipInputStream.read returns -1 at the end of the current entry, so this
                    // copies exactly one entry.
                    while ((nBytesRead = zipInStream.read(buffer)) > 0) {
                         outStream.write(buffer, 0, nBytesRead);
                    }

                    outStream.flush();
                    // Each entry's stream is closed before the next entry opens another. The
                    // finally block closes only the last one again.
                    outStream.close();

                }
            }


            // Close the streams
            zipInStream.close();

        } catch (IOException e) {
            retVal = false;
            e.printStackTrace();
        } catch (Exception e){
            retVal = false;
            e.printStackTrace();
        } finally {
           if(zipInStream != null)
               try{zipInStream.close();}catch(Exception e) {}
           if(outStream != null)
               try{outStream.close();}catch(Exception e) {}
        }

        return retVal;
    }
    /**
     * Priority values for setThreadPriority, named as in the Win32 thread API. The error return
     * equals Integer.MAX_VALUE.
     */
    public static final int THREAD_PRIORITY_ERROR_RETURN  = (0x7FFFFFFF);
    public static final int THREAD_BASE_PRIORITY_MIN      = (-2);
    public static final int THREAD_BASE_PRIORITY_MAX      = (2);
    public static final int THREAD_BASE_PRIORITY_LOWRT    = (15);
    public static final int THREAD_BASE_PRIORITY_IDLE     = (-15);
    public static final int THREAD_PRIORITY_LOWEST        = THREAD_BASE_PRIORITY_MIN;
    /**
     * Derived value: -2 + 1 = -1.
     */
    public static final int THREAD_PRIORITY_BELOW_NORMAL  = (THREAD_PRIORITY_LOWEST+1);
    public static final int THREAD_PRIORITY_NORMAL        = (0);
    public static final int THREAD_PRIORITY_HIGHEST       = THREAD_BASE_PRIORITY_MAX;
    public static final int THREAD_PRIORITY_ABOVE_NORMAL  = (THREAD_PRIORITY_HIGHEST-1);
    public static final int THREAD_PRIORITY_TIME_CRITICAL = THREAD_BASE_PRIORITY_LOWRT;
    public static final int THREAD_PRIORITY_IDLE          = THREAD_BASE_PRIORITY_IDLE;

    public static native boolean isDllNetAssembly(String dllName);

    public static native void broadcastEvent(String eventName, int wParam, int lParam) throws NotSupportedOnUnixException;
    
    public static native boolean processContainsLibrary(int processID, String lib);

    public static native boolean is64BitProcess(int processID);

    /**
     * Default port 9100. The setter stores any int as given.
     */
    static int webserverport=9100;

    /**
     * Gets the webserverport
     * @return Returns a int
     */
    public static int getWebserverport() {
        return webserverport;
    }

    /**
     * Sets the webserverport
     * @param port The webserverport to set
     */
    public static void setWebserverport(int port) {
        webserverport = port;
    }
    
    private static final String SYSINFO_OS_NAME = "OS Name:";
    private static final String SYSINFO_OS_VER = "OS Version:";
    private static final String FT_OS_NAME = "ft_os.name";
    private static final String FT_OS_VERSION = "ft_os.version";
    
    
    /**
     * Returns ft_os.name if it is set, otherwise the JVM's os.name.
     */
    public static String getCurrentName() {
        setOSValues();
        return System.getProperty(FT_OS_NAME, System.getProperty("os.name"));
    }
    
    public static String getCurrentVersion() {
        setOSValues();
        return System.getProperty(FT_OS_VERSION, System.getProperty("os.version"));
    }
    
    /**
     * Fills ft_os.name and ft_os.version once. If ft_os.name was already set before the first
     * call, nothing is probed and isInited stays null.
     */
    private static void setOSValues() {
        // Check for info previously retrieved
        if (isInited != null)
            return;
        
        if (System.getProperty(FT_OS_NAME) == null) {

            // Marked done before probing, so a failed or partial probe is never retried.
            isInited = Boolean.TRUE;  // don't go here again
            String os = System.getProperty("os.name");
            if (os == null)
                return;
            // On Linux and Mac only the name is copied; getCurrentVersion then falls back to
            // os.version.
            if (os.contains("nux") || os.contains("Mac")) {
                // return OS info returned by java system properties
                System.setProperty(FT_OS_NAME, os);
                return;
            }
            try {
                
                // Other systems run systeminfo and parse its "OS Name:" and "OS Version:" lines.
                // Any failure is swallowed and both values fall back to the JVM properties.
                Process browProcess = Runtime.getRuntime().exec("systeminfo");
                try {
                BufferedReader buffreader = new BufferedReader(new InputStreamReader(browProcess.getInputStream()));
                
                String line;
                String name=os;
                String version=null;
                // name starts as os.name, so the loop ends as soon as a version line is read. A
                // name line after it is never seen.
                while((line = buffreader.readLine())!= null && ((name == null || version == null))) { 
                    if ( line.contains(SYSINFO_OS_NAME) && line.length() > SYSINFO_OS_NAME.length()) {
                         name = line.substring(SYSINFO_OS_NAME.length()).trim();
                         System.setProperty(FT_OS_NAME, name);
                    }
                    if (line.contains(SYSINFO_OS_VER) && line.length() > SYSINFO_OS_VER.length()) {  
                        version = line.substring(SYSINFO_OS_VER.length()).trim();
                        System.setProperty(FT_OS_VERSION, version);
                    }
                }
                } finally {
                    browProcess.destroy();
                }
            } catch (Exception e) {               
            }
        }
    }
    
}
