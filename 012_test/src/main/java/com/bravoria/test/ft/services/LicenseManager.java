/*
 * Requests a license for the core feature through the core plugin and turns any failure into a
 * RationalTestException. The text of a failed request is kept in a static field, which
 * getLicenseFailureMessage reads. The core plugin must be initialized first, or checkLicense
 * throws without making a request. returnLicense does nothing.
 */
package com.bravoria.test.ft.services;

import com.ibm.cic.licensing.common.LicenseCheck;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.CoreActivator;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class LicenseManager {
    private static FtDebug debug = new FtDebug("LicenseManager");
    /**
     * Stays null until a request fails, and a later successful check does not clear it.
     */
    private static String failureMsg = null;
    
    private LicenseManager() {
        
    }
    
    public static void checkLicense() {
        
        if ( CoreActivator.getPlugin() != null ) {
            try {
                LicenseCheck.requestLicense(CoreActivator.getPlugin(), "com.bravoria.test.ft.core.feature", "7.0.0");
            } catch (Exception e) {
                // The thrown message joins this prefix with the exception text, but only the bare
                // exception text is stored for getLicenseFailureMessage.
                String message = Message.fmt("Licensing exception::");
                message = message + e.getLocalizedMessage();
                setLicenseFailureMessage( e.getLocalizedMessage() );
                if (FtDebug.DEBUG) {
                    debug.debug("License Manager::Exception in licensing::" + e.toString());
                }
                throw new RationalTestException(message);
            } /* end catch */

            if (FtDebug.DEBUG) {
                debug.debug("LicenseManager::License check approved (or licensing disabled)");
            }
            
        } else {
            // No failure message is stored on this path, so getLicenseFailureMessage does not
            // report a missing plugin.
            String message = Message.fmt("Core plugin instance not initialized!");
            if (FtDebug.DEBUG) {
                debug.debug("LicenseManager::Core plugin instance not initialized");
            }
            throw new RationalTestException(message);
        }
        
        
    } /* end checkLicense() */  
    
      
    
    public static void returnLicense() {
        
    } /* end returnLicense() */
    
    
    private static void setLicenseFailureMessage( String msg ) {
        failureMsg = msg;
    } /* end setLicenseFailureMessage() */
    
    
    public static String getLicenseFailureMessage()
    {
        return failureMsg;
    }
    
}
