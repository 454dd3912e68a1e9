/*
 * Records where a set of Eclipse plugins are installed in a persisted properties file, and hooks
 * some of their class loaders into the test context. updateProperties drives the flow: it records
 * the core plugin location, loads the previously saved properties and builds a fresh set from
 * getPluginLocations. It then calls saveProperties only when shouldUpdatePropertiesFile reports a
 * change, and the saved set is also handed to JavaSystemUtilities as the cached copy.
 * updateTestContextClassLoader does not touch the file.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.services.CorePluginLog;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.PluginUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

public class IvoryPluginProperties {
    /**
     * Private constructor, since every member is static.
     */
    private IvoryPluginProperties () {}

    /**
     * Plugin IDs serve both as lookup keys for PluginUtilities and as property keys in the saved
     * file. SWT_NATIVE_PLUGIN is used only as a property key; it holds whichever OS-specific SWT
     * fragment is found.
     */
    static private final String CORE_PLUGIN_ID                  = "com.bravoria.test.ft.core";
    static private final String CORE_NL_PLUGIN_ID               = "com.bravoria.test.ft.core.nl";
    static private final String SAP_PLUGIN_ID                   = "com.bravoria.test.ft.sap";
    static private final String SIEBEL_PLUGIN_ID                = "com.bravoria.test.ft.siebel";
    static private final String WPF_PLUGIN_ID                   = "com.bravoria.test.ft.wpf";
    static private final String SAPWEBPORTAL_PLUGIN_ID          = "com.ibm.rational.test.ft.html.sapwebportal";
    static private final String SWT_PLUGIN_ID                   = "org.eclipse.swt";
    static private final String ADAPTER_PLUGIN_ID               = "com.bravoria.test.ft.adapter";
    static private final String SWT_WIN32_PLUGIN_ID             = "org.eclipse.swt.win32.win32.x86";
    static private final String SWT_LINUX_PLUGIN_ID             = "org.eclipse.swt.gtk.linux.x86";
    static private final String SWT_NATIVE_PLUGIN               = "org.eclipse.swt.native";
    static private final String ADAPTERLIBRARY_PLUGIN           = "com.ibm.rqm.adapter.library";
    static private final String RFTADAPTER_PLUGIN               = "com.ibm.rqm.adapter.rft";
    static private final String RQMINTEGRATIONCLIENT_PLUGIN     = "com.ibm.rqm.integration.client";
    static private final String ABDERA_PLUGIN                   = "org.apache.abdera";
    static private final String APACHE_LOGGING_PLUGIN           = "org.apache.commons.logging";


    /**
     * Fully qualified class names inside the matching plugins, passed with the plugin ID to
     * getPluginClassLoader to obtain a loader for that plugin.
     */
    static private final String SAP_CANONICAL_CLASS             = "com.bravoria.test.ft.object.interfaces.SAP.SAPTopLevelTestObject";
    static private final String SIEBEL_CANONICAL_CLASS          = "com.bravoria.test.ft.object.interfaces.siebel.SiebApplicationTestObject";
    static private final String WPF_CANONICAL_CLASS             = "com.bravoria.test.ft.object.interfaces.WPF.WpfTopLevelTestObject";
    static private final String SAPWEBPORTAL_CANONICAL_CLASS    = "com.ibm.rational.test.ft.object.interfaces.sapwebportal.SapPaginatorTestObject";


    /**
     * The core components jar is set from the live plugin location on every call, whether or not
     * the file is rewritten. A null oldProps means no saved file has been read yet, which is
     * logged as info before the new set is built.
     */
    static public void updateProperties()
    {
        JavaSystemUtilities.setCoreComponentsJar(PluginUtilities.getPluginLocation(CORE_PLUGIN_ID));
        Properties oldProps = JavaSystemUtilities.getIvoryPluginProperties();
        if (oldProps == null) // not written yet
            CorePluginLog.logInfo(1);
            
        Properties newProps = getPluginLocations();
        
        // Writes only when a difference is found. If the core plugin cannot be located, nothing is
        // written, even on the first run.
        if (shouldUpdatePropertiesFile(oldProps, newProps))
            saveProperties(newProps);
    }

    /**
     * The stream is closed in finally even when store fails. The cached properties in
     * JavaSystemUtilities are replaced only after a successful store, so a failed write leaves the
     * old cache in place. Any error, including failure to open the file, is logged with code 6
     * rather than thrown.
     */
    static private void saveProperties(Properties props) {
        File propFile = JavaSystemUtilities.getIvoryPluginPropertiesFile();

        try {
            FileOutputStream propertyFile =  new FileOutputStream(propFile);
            if (propertyFile != null) {
                try {
                    props.store( propertyFile,"Plugin Locations" );
                } finally {
                    propertyFile.close();
                }
                JavaSystemUtilities.setIvoryPluginProperties(props);
            } else
                CorePluginLog.logError(7, propFile.getPath());
        } catch (Throwable e) {
            CorePluginLog.logError(6, e);
        }
    }

    /**
     * Builds the current map from plugin ID to install location. A plugin that PluginUtilities
     * cannot locate is simply omitted, so the result holds anywhere from zero to fourteen entries.
     */
    static private Properties getPluginLocations()
    {
        Properties props = new Properties();
        String corePlugin = PluginUtilities.getPluginLocation(CORE_PLUGIN_ID);
        if (corePlugin != null)
                props.setProperty(CORE_PLUGIN_ID, corePlugin);
                
        String coreNlPlugin = PluginUtilities.getPluginLocation(CORE_NL_PLUGIN_ID);
        if (coreNlPlugin != null)
            props.setProperty(CORE_NL_PLUGIN_ID, coreNlPlugin);

        String sapPlugin = PluginUtilities.getPluginLocation(SAP_PLUGIN_ID);
        if (sapPlugin != null)
            props.setProperty(SAP_PLUGIN_ID, sapPlugin);

        String wpfPlugin = PluginUtilities.getPluginLocation(WPF_PLUGIN_ID);
        if (wpfPlugin != null)
            props.setProperty(WPF_PLUGIN_ID, wpfPlugin);

        String sapWebPortalPlugin = PluginUtilities.getPluginLocation(SAPWEBPORTAL_PLUGIN_ID);
        if (sapWebPortalPlugin != null)
            props.setProperty(SAPWEBPORTAL_PLUGIN_ID, sapWebPortalPlugin);

        String siebelPlugin = PluginUtilities.getPluginLocation(SIEBEL_PLUGIN_ID);
        if (siebelPlugin != null)
            props.setProperty(SIEBEL_PLUGIN_ID, siebelPlugin);

        String swtPlugin = PluginUtilities.getPluginLocation(SWT_PLUGIN_ID);
        if (swtPlugin != null)
            props.setProperty(SWT_PLUGIN_ID, swtPlugin);
        // The native SWT entry is chosen by a case-sensitive search for 'Windows' in os.name. On
        // Windows the win32 x86 fragment is used and on any other OS the GTK Linux x86 fragment;
        // both are stored under the same SWT_NATIVE_PLUGIN key.
        if (System.getProperty("os.name").indexOf("Windows") >= 0)
        {
        	String swtWin32Plugin = PluginUtilities.getPluginLocation(SWT_WIN32_PLUGIN_ID);
        	if (swtWin32Plugin != null)
        		props.setProperty(SWT_NATIVE_PLUGIN, swtWin32Plugin);
        }
        else
        {
        	String swtLinuxPlugin = PluginUtilities.getPluginLocation(SWT_LINUX_PLUGIN_ID);
        	if (swtLinuxPlugin != null)
        		props.setProperty(SWT_NATIVE_PLUGIN, swtLinuxPlugin);        	
        }
        
        String adapterPlugin = PluginUtilities.getPluginLocation(ADAPTER_PLUGIN_ID);
        if (adapterPlugin != null)
            props.setProperty(ADAPTER_PLUGIN_ID, adapterPlugin);
 
        String adapterLibraryPlugin = PluginUtilities.getPluginLocation(ADAPTERLIBRARY_PLUGIN);
        if (adapterLibraryPlugin != null)
            props.setProperty(ADAPTERLIBRARY_PLUGIN, adapterLibraryPlugin);
 
        String rftAdapterPlugin = PluginUtilities.getPluginLocation(RFTADAPTER_PLUGIN);
        if (rftAdapterPlugin != null)
            props.setProperty(RFTADAPTER_PLUGIN, rftAdapterPlugin);

        String intClientPlugin = PluginUtilities.getPluginLocation(RQMINTEGRATIONCLIENT_PLUGIN);
        if (intClientPlugin != null)
            props.setProperty(RQMINTEGRATIONCLIENT_PLUGIN, intClientPlugin);

        // Unlike the other lookups, this one passes false as a second argument to
        // getPluginLocation.
        String abderaPlugin = PluginUtilities.getPluginLocation(ABDERA_PLUGIN, false);
        if (abderaPlugin != null)
            props.setProperty(ABDERA_PLUGIN, abderaPlugin);

        String loggingPlugin = PluginUtilities.getPluginLocation(APACHE_LOGGING_PLUGIN);
        if (loggingPlugin != null)
            props.setProperty(APACHE_LOGGING_PLUGIN, loggingPlugin);

        return props;
    }
    
    /**
     * Each of the four plugins is looked up by its ID and a class it contains. Those found have
     * their loader added as a related loader of the test context's FtClassLoader, and missing ones
     * are skipped.
     */
    static public void updateTestContextClassLoader() {
        FtClassLoader ftcl = TestContext.getClassLoader();
        ClassLoader clSap = PluginUtilities.getPluginClassLoader(IvoryPluginProperties.SAP_PLUGIN_ID, IvoryPluginProperties.SAP_CANONICAL_CLASS);
        if (clSap != null)
            ftcl.addRelatedClassLoader(clSap);

        ClassLoader clSapWebPortal = PluginUtilities.getPluginClassLoader(IvoryPluginProperties.SAPWEBPORTAL_PLUGIN_ID, IvoryPluginProperties.SAPWEBPORTAL_CANONICAL_CLASS);
        if (clSapWebPortal != null)
            ftcl.addRelatedClassLoader(clSapWebPortal);

        ClassLoader clWpf = PluginUtilities.getPluginClassLoader(IvoryPluginProperties.WPF_PLUGIN_ID, IvoryPluginProperties.WPF_CANONICAL_CLASS);
        if (clWpf != null)
            ftcl.addRelatedClassLoader(clWpf);

        ClassLoader clSiebel = PluginUtilities.getPluginClassLoader(IvoryPluginProperties.SIEBEL_PLUGIN_ID, IvoryPluginProperties.SIEBEL_CANONICAL_CLASS);
        if (clSiebel != null)
            ftcl.addRelatedClassLoader(clSiebel);
    }
    
    /**
     * Decides whether the saved file is stale, with the core entry mandatory. With no new core
     * location the answer is false; with no old file, no old core entry or a different core path
     * it is true. Every other key is compared only when present in the new set, so a plugin that
     * appears or moves triggers a rewrite while one that disappears does not. Paths are compared
     * as File objects, so matching follows File.equals rather than plain string equality.
     */
    static private boolean shouldUpdatePropertiesFile(Properties oldProps, Properties newProps)
    {
        String newCoreValue = newProps.getProperty(CORE_PLUGIN_ID);
        if (newCoreValue == null)
            return false;
        if (oldProps == null)
            return true;
            
        String oldCoreValue = oldProps.getProperty(CORE_PLUGIN_ID);
        if (oldCoreValue == null)
            return true;
        // Example: old core '/opt/a/core' and new '/opt/b/core' give unequal File objects, so the
        // method returns true without checking the optional plugins.
        if (! new File(newCoreValue).equals(new File(oldCoreValue)))
            return true;
        
        // The same pattern holds for each optional key: skipped when absent from newProps, true
        // when missing from oldProps or pointing elsewhere. For example, newProps with an adapter
        // path and oldProps without one returns true.
        String newSapValue = newProps.getProperty(SAP_PLUGIN_ID);
        if (newSapValue != null) {
            String oldSapValue = oldProps.getProperty(SAP_PLUGIN_ID);
            if (oldSapValue == null)
                return true;
            if (! new File(newSapValue).equals(new File(oldSapValue)))
                return true;
            }

        String newWpfValue = newProps.getProperty(WPF_PLUGIN_ID);
        if (newWpfValue != null) { 
          String oldWpfValue = oldProps.getProperty(WPF_PLUGIN_ID);
          if (oldWpfValue == null)
            return true;
          if (! new File(newWpfValue).equals(new File(oldWpfValue)))
            return true;
        }
        
        String newSapWebPortalValue = newProps.getProperty(SAPWEBPORTAL_PLUGIN_ID);
        if (newSapWebPortalValue != null) { 
          String oldSapWebPortalValue = oldProps.getProperty(SAPWEBPORTAL_PLUGIN_ID);
          if (oldSapWebPortalValue == null)
            return true;
          if (! new File(newSapWebPortalValue).equals(new File(oldSapWebPortalValue)))
            return true;
        }
        
        String newSiebelValue = newProps.getProperty(SIEBEL_PLUGIN_ID);
        if (newSiebelValue != null) { 
          String oldSiebelValue = oldProps.getProperty(SIEBEL_PLUGIN_ID);
          if (oldSiebelValue == null)
            return true;
          if (! new File(newSiebelValue).equals(new File(oldSiebelValue)))
            return true;
        }
             
        String newCoreNlValue = newProps.getProperty(CORE_NL_PLUGIN_ID);
        if (newCoreNlValue != null) { 
          String oldCoreNlValue = oldProps.getProperty(CORE_NL_PLUGIN_ID);
          if (oldCoreNlValue == null)
            return true;
          if (! new File(newCoreNlValue).equals(new File(oldCoreNlValue)))
            return true;
        }
        
        String newSwtValue = newProps.getProperty(SWT_PLUGIN_ID);
        if (newSwtValue != null) { 
          String oldSwtValue = oldProps.getProperty(SWT_PLUGIN_ID);
          if (oldSwtValue == null)
            return true;
          if (! new File(newSwtValue).equals(new File(oldSwtValue)))
            return true;
        }
        
        // SWT_NATIVE_PLUGIN holds the OS-specific fragment chosen in getPluginLocations, so this
        // compares that fragment's path, not the generic SWT plugin.
        String newSwtNativeValue = newProps.getProperty(SWT_NATIVE_PLUGIN);
        if (newSwtNativeValue != null) { 
          String oldSwtNativeValue = oldProps.getProperty(SWT_NATIVE_PLUGIN);
          if (oldSwtNativeValue == null)
            return true;
          if (! new File(newSwtNativeValue).equals(new File(oldSwtNativeValue)))
            return true;
        }
        
        String newAdapterValue = newProps.getProperty(ADAPTER_PLUGIN_ID);
        if (newAdapterValue != null) { 
          String oldAdapterValue = oldProps.getProperty(ADAPTER_PLUGIN_ID);
          if (oldAdapterValue == null)
            return true;
          if (! new File(newAdapterValue).equals(new File(oldAdapterValue)))
            return true;
        }
        
        String newRftAdapterValue = newProps.getProperty(RFTADAPTER_PLUGIN);
        if (newRftAdapterValue != null) { 
          String oldRftAdapterValue = oldProps.getProperty(RFTADAPTER_PLUGIN);
          if (oldRftAdapterValue == null)
            return true;
          if (! new File(newRftAdapterValue).equals(new File(oldRftAdapterValue)))
            return true;
        }
        
        String newAdapterLibraryValue = newProps.getProperty(ADAPTERLIBRARY_PLUGIN);
        if (newAdapterLibraryValue != null) { 
          String oldAdapterLibraryValue = oldProps.getProperty(ADAPTERLIBRARY_PLUGIN);
          if (oldAdapterLibraryValue == null)
            return true;
          if (! new File(newAdapterLibraryValue).equals(new File(oldAdapterLibraryValue)))
            return true;
        }
        
        String newAbderaValue = newProps.getProperty(ABDERA_PLUGIN);
        if (newAbderaValue != null) { 
          String oldAbderaValue = oldProps.getProperty(ABDERA_PLUGIN);
          if (oldAbderaValue == null)
            return true;
          if (! new File(newAbderaValue).equals(new File(oldAbderaValue)))
            return true;
        }
        
        String newIntClientValue = newProps.getProperty(RQMINTEGRATIONCLIENT_PLUGIN);
        if (newIntClientValue != null) { 
          String oldIntClientValue = oldProps.getProperty(RQMINTEGRATIONCLIENT_PLUGIN);
          if (oldIntClientValue == null)
            return true;
          if (! new File(newIntClientValue).equals(new File(oldIntClientValue)))
            return true;
        }
        
        String newLoggingValue = newProps.getProperty(APACHE_LOGGING_PLUGIN);
        if (newLoggingValue != null) { 
          String oldLoggingValue = oldProps.getProperty(APACHE_LOGGING_PLUGIN);
          if (oldLoggingValue == null)
            return true;
          if (! new File(newLoggingValue).equals(new File(oldLoggingValue)))
            return true;
        }
        
        // Reached only when every key present in newProps matches oldProps; extra keys in oldProps
        // are ignored.
        return false;        
    }
}
