/*
 * A named configuration that bundles optional application, JVM and browser lists with a Defaults
 * object naming the JVM, javac and browser to use. The name is set only by a constructor and is
 * the key ConfigurationList matches on, while setValue copies every other field from another
 * instance. isJvmDefined and isBrowserDefined look names up in the lists and treat a missing list
 * as no match.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;

/**
 * Defines a named test configuration that specifies the targets applicable
 * to the configuration and default parameters to apply.
 * 
 *  
 */
public class Configuration {

    /**
     * Set once by a constructor and never changed afterwards; the no-argument form uses
     * 'configuration'.
     */
    private String name= null;
    private ApplicationList applicationList;
    private JVMList jvmList;
    private BrowserList browserList;
    private Defaults defaults;

    /** Constructs an empty Configuration */
    public Configuration() {
        super();
        name= "configuration";
        defaults= new Defaults();
    }

    /**
     * Constructs a Configuration object.
     * 
     * @param cfgName
     *            the configuration name given to the configuration.
     */
    public Configuration(String cfgName) {
        // isValidName either returns true or throws InvalidConfigurationException for a null or
        // empty name, so construction fails rather than leaving the name unset.
        if ( isValidName(cfgName) ) {
            name= cfgName;
        }
        defaults= new Defaults();
    }

    /**
     * Sets the fields of this configuration to those of 'cfg', except for the
     * configuration name.
     * @param cfg
     *            the second configuration.
     */
    public void setValue(Configuration cfg) {
        // References are shared, not copied: afterwards both instances point to the same lists and
        // Defaults, so later changes through either are seen by both.
        applicationList= cfg.applicationList;
        jvmList= cfg.jvmList;
        browserList= cfg.browserList;
        defaults= cfg.defaults;
    }

    /** setApplicationList(). */
    public void setApplicationList(ApplicationList apps) {
        applicationList= apps;
    }

    /** setJvmList(). */
    public void setJvmList(JVMList jvms) {
        jvmList= jvms;
    }

    /** setBrowserList(). */
    public void setBrowserList(BrowserList browsers) {
        browserList= browsers;
    }

    /** setDefaults(). */
    public void setDefaults(Defaults defaults) {
        this.defaults= defaults;
    }

    /**
     * Specifies the specified jvm as the default jvm.
     * @param jvm specified default jvm.
     */
    public void setAsDefault(JVM jvm) {
        // The JVM's name becomes both the default JVM and the default javac. defaults must be
        // non-null; the constructors set it, but setDefaults or setValue can replace it with null.
        defaults.setDefaultJVM(jvm.getName());
        defaults.setDefaultJavac(jvm.getName());
    }

    /** Same as above, but for browser. */
    public void setAsDefault(Browser browser) {
        defaults.setDefaultBrowser(browser.getName());
    }

    /**
     * getName(). 
     */
    public String getName() {
        return name;
    }

    /** getApplicationList(). */
    public ApplicationList getApplicationList() {
        return applicationList;
    }

    /** getJvmList(). */
    public JVMList getJvmList() {
        return jvmList;
    }

    /** getBrowserList(). */
    public BrowserList getBrowserList() {
        return browserList;
    }

    /** getDefaults(). */
    public Defaults getDefaults() {
        return defaults;
    }

    /**
     * Indicates whether the selected JVM has been defined in the configuration
     * or not.
     * @param jvmname
     *            the JVM name.
     * @return true if JVM defined, else false.
     */
    public boolean isJvmDefined(String jvmname) {

        JVMList jvmsTemp= getJvmList();
        if ( jvmsTemp == null ) {
            return false;
        }

        // Any non-null lookup result counts as defined; the name is passed to the list unchanged.
        Object jvmskey= jvmsTemp.getJVM(jvmname);
        return (jvmskey != null);
    }

    /**
     * Indicates whether the selected browser has been defined in the
     * configuration or not.
     * @param browsername
     *            the browser name.
     * @return true if browser defined, else false.
     */
    public boolean isBrowserDefined(String browsername) {

        BrowserList browsersTemp= getBrowserList();
        if ( browsersTemp == null ) {
            return false;
        }

        Object browsersKey= browsersTemp.getBrowser(browsername);
        return (browsersKey != null);
    }

    /**
     * Never returns false: invalid input throws instead.
     */
    private static boolean isValidName(String strName) {
        if ( (strName == null) || (strName.length() == 0) ) {
            String exceptionMessage= Message.fmt("configuration.no_config_name");
            throw new InvalidConfigurationException(exceptionMessage);
        }
        return true;
    }

    public String toString() {
        StringBuffer sb= new StringBuffer("Configuration");
        if ( name != null ) {
            sb.append(" name=" + getName());
        }
        if ( applicationList != null ) {
            sb.append(" application list=" + applicationList);
        }
        if ( jvmList != null ) {
            sb.append(" jvm list=" + jvmList);
        }
        if ( browserList != null ) {
            sb.append(" browser list=" + browserList);
        }
        if ( defaults != null ) {
            sb.append(" defaults=" + defaults);
        }
        return sb.toString();
    }
}
