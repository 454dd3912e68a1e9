/*
 * Reads and writes the Windows registry values that control SAP GUI scripting and its attach and
 * connection warnings, through one shared instance. Four key paths, fixed when the class loads,
 * feed every method. Scripting counts as enabled only when both scripting values are non-zero and
 * both warning values are zero. isEnabled, enable and disable act only when Application reports a
 * non-empty SAP path, and errors are logged through the debug channel rather than thrown.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.config.Application;
import com.bravoria.test.ft.sys.JavaVirtualMachine;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Represents the SAP Environment on this machine
 */

public class SAPEnvironment {

    /**
     * Evaluated once at class load. On a 64-bit JVM the machine-wide key is taken under
     * WOW6432NODE, otherwise under the plain SOFTWARE branch.
     */
    private static boolean isRFT64x = JavaVirtualMachine.is64BitJVM();

    /**
     * Relies on isRFT64x being set first, which the textual order of the static initializers
     * guarantees.
     */
    private static final String HKLM_USERSCRIPTING_KEY = 
            isRFT64x ? "HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432NODE\\SAP\\SAPGUI Front\\SAP Frontend Server\\Security\\UserScripting" 
                                : "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAPGUI Front\\SAP Frontend Server\\Security\\UserScripting";

    private static final String HKCU_USERSCRIPTING_KEY =
            "HKEY_CURRENT_USER\\Software\\SAP\\SAPGUI Front\\SAP Frontend Server\\Security\\UserScripting";

    private static final String HKCU_WARN_ON_ATTACH_KEY =
        "HKEY_CURRENT_USER\\Software\\SAP\\SAPGUI Front\\SAP Frontend Server\\Security\\WarnOnAttach";

    private static final String HKCU_WARN_ON_CONNECT_KEY =
        "HKEY_CURRENT_USER\\Software\\SAP\\SAPGUI Front\\SAP Frontend Server\\Security\\WarnOnConnection";

    FtDebug debug = new FtDebug ("Enabler");

    /**
     * Created lazily by getInstance and then reused.
     */
    private static SAPEnvironment sapEnvInstance         =null;

    private SAPEnvironment()
    {
    }

    public static SAPEnvironment getInstance()
    {
        if(sapEnvInstance!=null) {
            return sapEnvInstance;
        }
        else{
            sapEnvInstance = new SAPEnvironment();
            return sapEnvInstance;
        }
    }

    public boolean isEnabled()
    {
        boolean result = false;
        // A null or empty SAP path leaves result false without reading the registry.
        if(Application.getPathFromKeyForSap() != null && !Application.getPathFromKeyForSap().equals("")) {
            try {
                // The non-short-circuit & reads all four values even after one comparison fails,
                // so any missing or unreadable key throws and forces false. For example, HKLM=1,
                // HKCU=1, attach=0 and connect=1 gives false.
                result =
                   (OperatingSystem.getRegistryIntValue(HKLM_USERSCRIPTING_KEY) != 0) &
                   (OperatingSystem.getRegistryIntValue(HKCU_USERSCRIPTING_KEY) != 0) &
                   (OperatingSystem.getRegistryIntValue(HKCU_WARN_ON_ATTACH_KEY) == 0) &
                   (OperatingSystem.getRegistryIntValue(HKCU_WARN_ON_CONNECT_KEY) == 0);
            }
            catch (Exception e) {
                debug.error("Error while reading SAP registry values"+e.toString());
                result = false;
            }
        }
        return result;
    }

    public boolean isDisabled ()
    {
        // Also true when no SAP path is configured, because isEnabled then returns false.
        return !isEnabled ();
    }

    public void enable()
    {
        if(Application.getPathFromKeyForSap() != null && !Application.getPathFromKeyForSap().equals("")) {
            // The machine-wide value is written only when it differs from 1, while the three
            // per-user values are written on every call.
            try {
                // enable scripting
                if(OperatingSystem.getRegistryIntValue(HKLM_USERSCRIPTING_KEY)!= 1)
                    OperatingSystem.setRegistryDWORDValue(HKLM_USERSCRIPTING_KEY,1,false);

                // setting for the user
                OperatingSystem.setRegistryDWORDValue(HKCU_USERSCRIPTING_KEY,1,true);
                // don't warn the user
                OperatingSystem.setRegistryDWORDValue(HKCU_WARN_ON_ATTACH_KEY,0,true);
                OperatingSystem.setRegistryDWORDValue(HKCU_WARN_ON_CONNECT_KEY,0,true);
            }
            catch(NoSuchRegistryKeyException nsre) {
                // The exception ends the try at the failing key, so the values after it stay
                // unwritten.
                debug.error("Fatal Error: scripting for SAP GUI might not be installed!");
                debug.exception(nsre.getMessage(),nsre);
            }
            catch(Exception e){
                debug.error("Error while enabling SAP GUI "+e.toString());
                debug.exception(e.getMessage(),e);
            }
        }
    }

    public void disable()
    {
        if(Application.getPathFromKeyForSap() != null && !Application.getPathFromKeyForSap().equals("")) {
            // Only the two scripting values are reset. The warning values keep whatever enable
            // left.
            try {
                // disable scripting
                if(OperatingSystem.getRegistryIntValue(HKLM_USERSCRIPTING_KEY) != 0)
                    OperatingSystem.setRegistryDWORDValue(HKLM_USERSCRIPTING_KEY,0,false);

                // setting for the user
                OperatingSystem.setRegistryDWORDValue(HKCU_USERSCRIPTING_KEY,0,false);
            }
            catch(Exception e){
                debug.stackTrace("Exception in SAP disable", e, 0);
            }
        }
    }

    /**
     * Unlike isEnabled, this skips the SAP path check and splits failures: a missing key yields
     * false, and any other exception yields the caller's errorValue.
     */
    boolean isSAPScriptingEnabled(boolean errorValue){
        boolean scriptingEnabled;
        try{
            scriptingEnabled =
                (OperatingSystem.getRegistryIntValue(HKLM_USERSCRIPTING_KEY) != 0) &
                (OperatingSystem.getRegistryIntValue(HKCU_USERSCRIPTING_KEY) != 0) &
                (OperatingSystem.getRegistryIntValue(HKCU_WARN_ON_ATTACH_KEY) == 0) &
                (OperatingSystem.getRegistryIntValue(HKCU_WARN_ON_CONNECT_KEY) == 0);
        }
        catch(NoSuchRegistryKeyException nsre){
            debug.warning("Registry key might have to be created to enable SAP GUI");
            scriptingEnabled = false;
        }
        catch(Exception e){
            debug.exception("Unhandled error while enabling SAP GUI: "+e.getMessage(), e);
            return errorValue;
        }
        return scriptingEnabled;
    }
}
