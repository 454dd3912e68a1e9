/*
 * Reads a bundled properties file naming the environment variables and jar the FT tools use, and
 * looks those variables up. getenv tries the process environment first. It then falls back to a
 * lowercase-keyed map, filled once from set or printenv output plus, off Windows, the assignments
 * in /etc/profile.d/rft.sh, and it rejects values that look like wildcards or delete commands.
 * getInstallDir, getEclipseDir and getFTJarPath apply it to the names read at class load.
 */
package com.bravoria.test.ft.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * This class provides routines for reading properties from bootstrap-level property file(s).
 * This property file provides a mapping of local environment variables to local preference variables.
 * Values can be fetched using the keys provided below.
 */
public class BootstrapUtils
{
    private static final String WINDOWS = "Windows";
    private static final String OS_NAME = "os.name";

    private static final String EMPTY = "";
    private static final String TOKEN_PROPERTIES = "token_bootstrap.properties";

    /**
     * Both are loaded lazily. properties is loaded by the getProperty calls the FT_* constants
     * make during class initialization, and localEnvironments on the first getenv that falls back
     * to it.
     */
    private static Properties properties = null;
    private static Properties localEnvironments = null;

    // Values read from the token properties file.
    public static final String FT_INSTALL_ENV = getProperty("FT_INSTALL_ENV");
    public static final String FT_ECLIPSE_ENV = getProperty("FT_ECLIPSE_ENV");
    public static final String FT_JAR = getProperty("FT_JAR");

    private static void loadPropertiesFile()
    {
        InputStream inputStream = null;
        try
        {
	        inputStream = BootstrapUtils.class.getResourceAsStream(TOKEN_PROPERTIES);
	        if(inputStream != null)
	        {
	            properties = new java.util.Properties();
	            properties.load(inputStream);	        	
	        }
		}
        catch (Exception e) {
		}
      	finally
      	{
			try {
				inputStream.close();
			} catch (Exception e) {
			}
      	}
    }

    private static String getProperty(String key)
    {
        if (properties == null)
        {
            loadPropertiesFile();
        }
        // A missing resource or a missing key makes this line throw. Since it runs during class
        // initialization, the class then fails to load.
        return properties.getProperty(key).trim();
    }
    /**
     * Blank keys give null. Values are trimmed and then rejected as null when they contain * or ?,
     * or when they start with del or rm plus a space, in any case. For example "RM -r x"
     * lowercases to "rm -r x" and fails.
     */
    public static String getenv(String key)
    {
        String result = null;
    	if (key == null || key.trim().equals(EMPTY)){
    		return result;
    	}
    
        try
        {
            result = System.getenv(key);
        }
        catch(Exception e){}
        
        if(result == null || result.trim().equals(EMPTY))
        {
            result = getLocalEnv(key);
        }
        if(result != null)
        {
            result = result.trim();
            if(!result.equals(EMPTY) && verifyEnvVar(result))
            {
            	return result;
            }
        }
        return null;
    }
    private static String getLocalEnv(String key)
    {
        String result = null;
        if(localEnvironments == null)
        {
            setEnvironmentVariables();
        }    
        if(localEnvironments != null)
        {
            // Keys were stored lowercased, so PATH and path find the same entry.
            result = localEnvironments.getProperty(key.toLowerCase());
        }
        return result;        
    }

    private static boolean verifyEnvVar(String envVar)
    {
    	boolean valid = true;
    	envVar = envVar.toLowerCase();
        if(envVar.contains("*") || envVar.contains("?") || envVar.startsWith("del ") || envVar.startsWith("rm ")){
        	valid = false;
        }
    	return valid;
    }
    
    public static boolean isWindows() {
    	try {
    	    // Uses a case-sensitive substring test. A missing os.name throws inside the try and
    	    // counts as not Windows.
    	    if (System.getProperty(OS_NAME).indexOf(WINDOWS) < 0){
    	        return false;
    	    }
        } catch (Exception e) {
    	    return false;
    	}
    	return true;
    }
    
    private static void setEnvironmentVariables()
    {
    	if(localEnvironments==null)
    	{
    		// Assigned before the read, so a failed command leaves an empty or partial map that is
    		// never reloaded.
    		localEnvironments = new Properties();
    		
    		BufferedReader 	reader = null;

    		try
    		{	
			    String command = null;
			    if(isWindows()){
			    	command =  "cmd.exe /C set";
			    } else {
			    	command =  "printenv";
			    }
            
			    Process process = Runtime.getRuntime().exec(command);
			    reader =
    			    new BufferedReader(new InputStreamReader(process.getInputStream()));
    			    
            	String line = reader.readLine();
            	while(line != null)
            	{
            		// Splits at the first '=', so "A=b=c" stores a as "b=c". Lines with no '=' or
            		// starting with '=' are skipped.
            		int separator = line.indexOf('=');
            		if(separator > 0)
            		{	                    
	                    final String key = line.substring(0,separator).trim().toLowerCase();
	                	final String val = line.substring(separator+1).trim();
	                	localEnvironments.put(key, val);            			
            		}
            		line = reader.readLine();
        		}
            	if (!isWindows()){
            		// Runs after the command output is parsed, so rft.sh entries replace printenv
            		// entries of the same name.
            		setUnixFTVariables();
            	}
        	}
    		catch(Exception e){
			}
      		finally
      		{
      			try 
      			{
      				reader.close();
      			} 
      			catch (Exception e) {
      			}
      		}
        }
    }

    private static void setUnixFTVariables(){

		BufferedReader reader =	null;

		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/profile.d/rft.sh")));
			String line = null;

			while ((line = reader.readLine()) != null) {
				final int positionOfAssignment = line.indexOf('=');
				final int positionOfSpace      = line.indexOf(' ');
				// Expects a keyword, then NAME=value. In export FT_DIR="/opt/x" the space is at 6
				// and '=' at 13, giving ft_dir, and removing the first and last characters of the
				// quoted value gives /opt/x. Lines without a space, or with '=' before the space,
				// are skipped.
				if (positionOfSpace < 0 || positionOfAssignment <= positionOfSpace) {
					continue;
				}
				final String name     = line.substring(positionOfSpace,positionOfAssignment).trim();
				String value    = line.substring(positionOfAssignment+1).trim();

				if(value.length() > 1 && value.charAt(0) == '"') {					
					int lengthOfVal = value.length();
					value = value.substring(1,lengthOfVal-1);
				}

				localEnvironments.put(name.toLowerCase(), value);
			}
		}
		catch(Exception e){
		}
			finally
			{
				try 
				{
					reader.close();
				} 
				catch (Exception e) {
				}
			}
    }
    
  	public static String getEclipseDir() {
		return BootstrapUtils.getenv(FT_ECLIPSE_ENV);
	}
	
	public static String getInstallDir() {
		return BootstrapUtils.getenv(FT_INSTALL_ENV);
	}
	
	public static String getFTJarPath(){
		// A null install directory is concatenated as the text "null".
		return getInstallDir() + File.separator + FT_JAR;
	}
}
