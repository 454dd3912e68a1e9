/*
 * Tells the extension framework where the Dojo plugin lives: its bundle location for the project
 * classpath, its output location for the runtime workbench, and the shared API doc jar. Both
 * location lookups start from DojoActivator's default instance.
 */
package com.ibm.rational.test.ft.domain.html.dojo.testobjects;

import com.ibm.rational.test.ft.extensions.IProjectClasspathProvider;
import com.bravoria.test.ft.util.PluginUtilities;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

public class HtmlDojoProjectClasspathProvider implements IProjectClasspathProvider {

    public HtmlDojoProjectClasspathProvider() {
        super();
    }

    /**
     * @see com.ibm.rational.test.ft.extensions.IProjectClasspathProvider#getPath()
     */
    public String getPath() {
        Plugin activator= DojoActivator.getDefault();
        // If no default activator exists, there is no bundle to locate, so null is returned.
        if( activator!=null ) {
            Bundle bundle= activator.getBundle();
            return PluginUtilities.getPluginLocation( bundle, true ); 
        }
        return null;
    }

    /**
     * @see com.ibm.rational.test.ft.extensions.IProjectClasspathProvider#getRuntimeWorkbenchPlugin()
     */
    public String getRuntimeWorkbenchPlugin() {
    	Plugin activator= DojoActivator.getDefault();
        // Same guard as getPath; with no activator, no output location can be found.
        if( activator==null )
            return null;
        return PluginUtilities.internalgetPluginOutputLocation( activator.getBundle() );
    }
    
    /**
     * Does not use the activator, so it returns a value even when the two methods above return
     * null.
     */
    public String getJavaDocLocation() {
        return PluginUtilities.getApiDocJar();
    }
}
