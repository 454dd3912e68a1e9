/*
 * A standalone program, run in a JVM, that reports whether the test bootstrap is available there.
 * main reads the JVM version and vendor from system properties. It then checks that the bootstrap
 * reflection class loads and that Bootstrap returns a domain. The outcome is shown in a message
 * box, which becomes a warning when either check fails.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.bootstrap.Bootstrap;
import com.bravoria.test.ft.util.Message;

import javax.swing.JOptionPane;

public class VerifyEnabledJRE {
    
    public static void main(String[] args) {
        // Message reads its texts through this service, registered as the command-line program
        // does at its start, once the install folder is known.
        String installDir = System.getProperty("rational_ft.install.dir", com.bravoria.test.ft.util.JavaSystemUtilities.getInstallDir());
        if (installDir != null) {
            com.bravoria.test.ft.services.FtInstallOptions.setInstallDir(installDir);
            com.bravoria.test.ft.util.FtLocaleMessage.register();
        }
        StringBuffer sb = new StringBuffer("");
        int messageType = JOptionPane.INFORMATION_MESSAGE;
        
        new Bootstrap();
        boolean ok = true;
        
        sb.append(Message.fmt("verify.version") + " = " + getJVMVersion() + "\n");
        sb.append(Message.fmt("verify.vendor") + " = " + getJVMVendor() + "\n\n");
        boolean bootstrapLoaded = bootstrapLoaded();
        // The domain is tested only when the bootstrap class loaded; otherwise it counts as not
        // loaded.
        boolean domainLoaded = (bootstrapLoaded ? javaTestDomainLoaded() : false);
        
        if (!bootstrapLoaded || !domainLoaded) {
            ok = false;
        }
        
        if (ok) {
            sb.append(Message.fmt("verify.success"));
        } else {
            messageType = JOptionPane.WARNING_MESSAGE;
            sb.append(Message.fmt("verify.failure") + "\n");
            sb.append(Message.fmt("verify.bootstrap") + " = " + bootstrapLoaded + "\n");
            sb.append(Message.fmt("verify.domain") + " = " + domainLoaded);
        }
        JOptionPane.showMessageDialog(null, sb.toString(),
                                      Message.fmt("verify.title"),
                                      messageType);
        // The exit is explicit because showing a Swing dialog leaves the AWT event thread running;
        // the status is 0 whether or not the check passed.
        System.exit(0);
    }


    /**
     * @return the version of the JVM
     */    
    public static String getJVMVersion() {
        String ret = "";
        try {
            ret = System.getProperty("java.version");
        } catch (Exception e) {
        }
        // A property read refused by an exception keeps the empty default, which is turned into
        // "????".
        if (ret.equals("")) ret = "????";
        return ret;
    }
    
    /**
     * @return the vendor of the JVM
     */
    public static String getJVMVendor() {
        String ret = "";
        try {
            ret = System.getProperty("java.vendor");
        } catch (Exception e) {
        }
        if (ret.equals("")) ret = "????";
        return ret;
    }
    
    /**
     * @return true if bootstrap could be loaded
     */
    public static boolean bootstrapLoaded() {
        try {
            // Class.forName throws when the class cannot be found, so a missing bootstrap ends up
            // in the catch and yields false.
            if (Class.forName("com.bravoria.test.ft.bootstrap.BootstrapReflection") == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return true if the bootstrap could be initialized correctly
     */    
    public static boolean javaTestDomainLoaded() {
        try {
            if (Bootstrap.getBootstrapDomain() == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
