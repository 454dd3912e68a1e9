package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.java.awt.SwingThreadUtilities;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

/**
 * This class is the handler for the javax.swing.JDesktopPane class.  It implements the ProxyTestObject interface.
 * 
 * This implements several methods required by JFC (Swing) components. 
 * 
 */

public class JDesktopProxy extends JComponentProxy
{
	public JDesktopProxy(Object theObjectInTheSUT)
	{
		super(theObjectInTheSUT);
	}

	public String getRole()
	{
		return "Panel";
	}
	
	/**
	 * Determine if this class should be mapped or not.
	 * By Default the javax.swing.JDesktopPane class should not be mapped.
	 * The install option "rational.test.ft.java.jfc.jdesktop.mapped"
	 * can be set to allow it to be mapped.
	 * 
	 * @return boolean true if this class of object should be mapped otherwise false. 
	 */
    public boolean shouldBeMapped(){
        
        // Not mapped by default. Any failure reading the option also leaves it unmapped.
        boolean ret = false;
        
        try {
            ret = FtInstallOptions.getBooleanOption("rational.test.ft.java.jfc.jdesktop.mapped", false);
            if(FtDebug.DEBUG)
                debug.debug("JDesktop: shouldBeMapped: " + ret);
        }
        catch (Throwable exc) {
            if(FtDebug.DEBUG)
                debug.stackTrace("JDesktop: shouldBeMapped ", exc, 1);
        }
        
        return (ret);
    }

    /**
     * Returns the child components of the desktop pane, or null if they
     * cannot be retrieved.
     */
    protected java.awt.Component[] getComponentChildren(){

        // The Swing-thread result is used only if it is a Component array; otherwise reflection is
        // tried. Any throwable yields null rather than an empty array, so callers must handle
        // null.
        java.awt.Component[] ret = null;
        
        try {
            if(FtDebug.DEBUG)
                debug.debug("JDesktop: getComponentChildren");
                        
            if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED){
                Object obj = SwingThreadUtilities.invokeInSwingThread(theTestObject, "getComponents");
                if (obj instanceof java.awt.Component[])
                    return (java.awt.Component[])obj;
            }            
            
            ret = (java.awt.Component[]) FtReflection.invokeMethod("getComponents", theTestObject);
            
        }
        // catch any exception
        catch (Throwable exc) {
            if (FtDebug.DEBUG)
                debug.stackTrace("JDesktop: getComponentChildren", exc, 0);
            ret = null;
        }
        
        return (ret);
    }


}
