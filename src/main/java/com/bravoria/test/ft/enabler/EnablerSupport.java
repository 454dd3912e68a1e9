/*
 * Enables Java runtimes and browsers in the current configuration without any user interface. The
 * shared instance collects candidate paths when it is built. Each call to
 * enableNextDefaultEnvironment then enables one of them through enableNoUI. Callers read
 * getDefaultEnvironmentsCount first and make exactly that many calls. The last call saves the
 * configuration and clears the shared instance.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.ArrayList;

public class  EnablerSupport  {

    /**
     * When this is non-null, writeLog prints messages to standard output; otherwise logging is
     * silent.
     */
    public static String fileToEnable = null;   

    public static EnablerSupport enablerSupport = null; 
	
    private ArrayList list = null; 
	private int i = 0;
    
    public static EnablerSupport getEnablerSupport(){
    	if( EnablerSupport.enablerSupport == null )
    		EnablerSupport.enablerSupport = new EnablerSupport();
    	
    	return EnablerSupport.enablerSupport;
    }

    public EnablerSupport(){
    	list =  getDefaultEnvironmentsList();
    	
    	i = 0;
    }
    
	public String enableNextDefaultEnvironment(){
		// The cursor moves forward only when a configuration exists, so a failed call retries the
		// same path next time; calling on an empty or exhausted list makes get throw.
		String value = (String) this.list.get(i);
		Configuration conf = ConfigurationManager.getCurrentConfig();
		if( conf != null ){
			enableNoUI( value, conf );
			
			i++;
		
			// After the last path the configuration is saved once and the shared instance is
			// dropped, so getEnablerSupport then builds a fresh list.
			if (i == list.size() ){
				ConfigurationManager.storeCurrentConfig();
				EnablerSupport.enablerSupport = null;
			}
		
		} else {
			throw new EnablerException ( Message.fmt("enabler.no_configuration"));
		}
	    return value;
	}
	
	public void enableDefaultJRE(){
		Configuration conf = ConfigurationManager.getCurrentConfig();
		if( conf == null )
			throw new EnablerException ( Message.fmt("enabler.no_configuration"));
		enableNoUI( System.getProperty("java.home"), conf );

		ConfigurationManager.storeCurrentConfig();
	}
	
	public int getDefaultEnvironmentsCount(){
		return this.list.size();
	}
	
	
	
    /**
     * enableNoUI  enable an Environment without any UI.
     *
     * It is to support testing enabling Environment.
     *
     * @param  filename, the name of the Environment that needs to be enabled.
     */
    public static void enableNoUI( String filename, Configuration conf ){
		
		File candidateFile = new File( filename );
		if( !candidateFile.exists() )
			throw new EnablerException ( Message.fmt("enabler.filechoosermsg1", filename));
		
		File javaFile = JVM.validateFile( candidateFile );
		if( javaFile != null ){
			JVMList jvmList = conf.getJvmList();
			jvmList.setDirs( new File[]{ javaFile } );
			
			// Enables whichever JVM is last in the list after setDirs.
			int index = jvmList.length() - 1;
	
			jvmList.enable( new int[]{index} );
			
			String jvmPath = conf.getDefaults().getDefaultJVM();
			if( jvmPath == null || jvmPath.equals("") ) {
					JVM jvm = jvmList.getJVM(index);
					conf.setAsDefault(jvm);
			}
		} else if( Browser.looksLikeIEBrowser(candidateFile) || Browser.looksLikeNetscapeBrowser(candidateFile) ){
			Browser browser = new Browser();
			browser.setDir(candidateFile);
			conf.getBrowserList().appendBrowser(browser);
			// Browsers for which looksLikeMozillaNSBrowser is true are appended but left disabled
			// and never made default; other browsers are enabled and become the default if none is
			// set.
			if( !Browser.looksLikeMozillaNSBrowser(candidateFile) ){
				browser.enable();
				String config = conf.getDefaults().getDefaultBrowser();
				if( config == null || config.equals("") ) {
					conf.setAsDefault(browser);
				}
			}
		} else {
			throw new EnablerException ( Message.fmt("enabler.filechoosermsg5",filename));
		}
	}

	
    /**
     *
     * get a list of default Environments.
     *
     * @return ArrayList of the Environments that can be enabled, and that this method finds by default.
     *
     */
    public static ArrayList getDefaultEnvironmentsList(){
		ArrayList array = new ArrayList(20);
	
		// Check for plugins and ignore any thrown Exception. The user can manailly add a plugins JVM
		
		if ( OperatingSystem.isWindows()) {
			File file = null;
			try {
				String path = OperatingSystem.getBrowserJavaPluginFilePath();
				if ( path != null )
					array.add( path );
			} catch ( Exception e ) {
			}
		}
		
		ArrayList browsers = Browser.getDefaultBrowsersList();
		array.addAll( browsers );
	
		
		return array;
    }


    public static void writeLog(String message){
        if (fileToEnable != null)
            System.out.println (message);
    }
}
