/*
 * Exposes the sys-level OperatingSystem through the IOperatingSystem script interface by passing
 * each call to the static method of the same name. Where the sys layer throws its own exceptions,
 * the foreground lock timeout methods catch them and rethrow the script-level types declared here,
 * keeping the message. NotSupportedException becomes UnsupportedMethodException naming
 * OperatingSystem and the method. The graphical NotSupportedOnUnixException becomes
 * com.bravoria.test.ft.NotSupportedOnUnixException.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.script.IOperatingSystem;
import com.bravoria.test.ft.sys.NotSupportedException;
import com.bravoria.test.ft.sys.OperatingSystem;

public class OperatingSystemMirror implements IOperatingSystem {

	public OperatingSystemMirror() {
	}

    public String getVersion() {
    	return OperatingSystem.getVersion();
    }
    
    public String getEnvironment(String key) {
    	return OperatingSystem.getEnvironment(key);
    }
    
    public boolean isWindows() {
        return OperatingSystem.isWindows();
    }

    /**
     * Converts sys-layer failures so that callers deal only with the exception types in this
     * method's throws clause.
     */
    public int getForegroundLockTimeout() throws UnsupportedMethodException, NotSupportedOnUnixException {
    	try {
			return OperatingSystem.getForegroundLockTimeout();
		} catch (NotSupportedException ex) {
			throw new UnsupportedMethodException( "OperatingSystem", "getForegroundLockTimeout", 
					ex.getMessage() );
		} catch (com.bravoria.test.ft.sys.graphical.NotSupportedOnUnixException ex) {
			throw new NotSupportedOnUnixException( ex.getMessage() );
		}
    }
    
    /**
     * The timeout in milliseconds is passed on unchanged, and failures are converted as in
     * getForegroundLockTimeout.
     */
    public void setForegroundLockTimeout(int milliseconds) throws UnsupportedMethodException, NotSupportedOnUnixException {
    	
    	try {
			OperatingSystem.setForegroundLockTimeout(milliseconds);
		} catch (NotSupportedException ex) {
			throw new UnsupportedMethodException( "OperatingSystem", "setForegroundLockTimeout", 
					ex.getMessage() );
		} catch (com.bravoria.test.ft.sys.graphical.NotSupportedOnUnixException ex) {
			throw new NotSupportedOnUnixException( ex.getMessage() );
		}
    }
    
    public String getRegistryValue(String key) throws NotSupportedOnUnixException,NoSuchRegistryKeyException {
    	
    	try {
			return OperatingSystem.getRegistryValue(key);
		} catch (com.bravoria.test.ft.sys.NoSuchRegistryKeyException ex) {
			throw new NoSuchRegistryKeyException( ex.getMessage() );
		} catch (com.bravoria.test.ft.sys.graphical.NotSupportedOnUnixException ex) {
			throw new NotSupportedOnUnixException( ex.getMessage() );
		}
    }
    
    public int getRegistryIntValue(String key) throws NotSupportedOnUnixException,NoSuchRegistryKeyException {
    	
    	try {
			return OperatingSystem.getRegistryIntValue(key);
		} catch (com.bravoria.test.ft.sys.NoSuchRegistryKeyException ex) {
			throw new NoSuchRegistryKeyException( ex.getMessage() );
		} catch (com.bravoria.test.ft.sys.graphical.NotSupportedOnUnixException ex) {
			throw new NotSupportedOnUnixException( ex.getMessage() );
		}
    }
    
    /**
     * getenv, setenv and unsetenv pass straight through with no exception conversion, as do
     * getVersion, getEnvironment and isWindows.
     */
    public String getenv(String key) {
    	return OperatingSystem.getenv( key );
    }
    
    public void setenv(String key, String value) {
    	OperatingSystem.setenv( key, value );
    }
    
    public void unsetenv(String key) {
    	OperatingSystem.unsetenv( key );
    }    
}
