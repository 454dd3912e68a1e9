package com.bravoria.test.ft.util;

import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.EclipseShellList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;

/**
 * Used to build Configuration objects.
 */
public class Configuration {
	/**
	 * Both constructors always assign a name, so null is seen here only before construction ends.
	 */
	private String name = null;
	private ApplicationList applicationList;
	private JVMList jvmList;
	private BrowserList browserList;
	private EclipseShellList eclipseList;
	private Defaults defaults;

	/**
	 * Constructs a new Configuration object with a default name.
	 */
	public Configuration() {
		this.name = "configuration";
		defaults = new Defaults();
	}

	/**
	 * Constructs a new Configuration object.
	 * 
	 * @param name
	 *            The name of this configuration.
	 */
	public Configuration(String name) {
		// isValidName never returns false: it throws InvalidConfigurationException for a null or
		// empty name, and then defaults is not created.
		if (isValidName(name)) {
			this.name = name;
		}
		defaults = new Defaults();
	}

	/**
	 * Sets the contents of this configuration equal to the contents of the
	 * specified configuration.
	 * 
	 * @param c
	 *            The configuration object to be referenced
	 */
	public void setValue(Configuration c) {
		// Copies references, not contents, so later changes to c's lists or defaults show up here
		// too. The name is not copied, so this object keeps its own name.
		this.applicationList = c.applicationList;
		this.jvmList = c.jvmList;
		this.browserList = c.browserList;
		this.eclipseList = c.eclipseList;
		// This can leave defaults null when c's defaults are null, and setAsDefault needs it
		// non-null.
		this.defaults = c.defaults;
	}

	/**
	 * Sets the list of applications for this configuration.
	 * 
	 * @param applicationList
	 *            The ApplicationList object for this configuration.
	 */
	public void setApplicationList(ApplicationList applicationList) {
		this.applicationList = applicationList;
	}

	/**
	 * Sets the list of JVMs for this configuration.
	 * 
	 * @param jvmList
	 *            The JVMList object for this configuration.
	 */
	public void setJvmList(JVMList jvmList) {
		this.jvmList = jvmList;
	}

	/**
	 * Sets the list of browsers for this configuration.
	 * 
	 * @param browserList
	 *            The BrowserList object for this configuration.
	 */
	public void setBrowserList(BrowserList browserList) {
		this.browserList = browserList;
	}

	/**
	 * Sets the list of Eclipse shells for this configuration.
	 * 
	 * @param eclipseList
	 *            The EclipseShellList object for this configuration.
	 */
	public void setEclipseShellList(EclipseShellList eclipseList) {
		this.eclipseList = eclipseList;
	}

	/**
	 * For internal use.
	 */
	public void setDefaults(Defaults defaults) {
		this.defaults = defaults;
	}

	/**
	 * Sets the default JVM.
	 * 
	 * @param jvm
	 *            The default JVM.
	 */
	public void setAsDefault(JVM jvm) {
		// The one JVM name becomes both the default JVM and the default javac. jvm and defaults
		// must be non-null.
		defaults.setDefaultJVM(jvm.getName());
		defaults.setDefaultJavac(jvm.getName());
	}

	/**
	 * Sets the default browser.
	 * 
	 * @param browser
	 *            The default browser.
	 */
	public void setAsDefault(Browser browser) {
		defaults.setDefaultBrowser(browser.getName());
	}

	/**
	 * Gets the name of this configuration.
	 * 
	 * @return The name of this configuration.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Gets the list of applications for this configuration.
	 * 
	 * @return The list of applications.
	 */
	public ApplicationList getApplicationList() {
		return this.applicationList;
	}

	/**
	 * Gets the list of JVMs for this configuration.
	 * 
	 * @return The list of JVMs.
	 */
	public JVMList getJvmList() {
		return this.jvmList;
	}

	/**
	 * Gets the list of browsers.
	 * 
	 * @return The list of browsers.
	 */
	public BrowserList getBrowserList() {
		return this.browserList;
	}

	/**
	 * Gets the list of Eclipse shells for this configuration.
	 * 
	 * @return The list of Eclipse shells.
	 */
	public EclipseShellList getEclipseShellList() {
		return this.eclipseList;
	}

	/**
	 * For internal use.
	 */
	public Defaults getDefaults() {
		return this.defaults;
	}

	/**
	 * Returns a value specifying whether a JVM has been defined for this
	 * configuration.
	 * 
	 * @param jvmName
	 *            The name of the JVM to be checked.
	 * @return True if a defintion for the specified JVM exists, false otherwise.
	 */
	public boolean isJvmDefined(String jvmName) {
		// A list that was never set means nothing is defined, so this returns false instead of
		// failing.
		JVMList jvmList = this.getJvmList();
		if (jvmList == null) {
			return false;
		}
		return (jvmList.getJVM(jvmName) != null);
	}

	/**
	 * Returns a value specifying whether a browser has been defined for this
	 * configuration.
	 * 
	 * @param browserName
	 *            The name of the browser to be checked.
	 * @return True if a defintion of the specified browser exists, false otherwise.
	 */
	public boolean isBrowserDefined(String browserName) {
		BrowserList browserList = this.getBrowserList();
		if (browserList == null) {
			return false;
		}
		return (browserList.getBrowser(browserName) != null);
	}

	/**
	 * Returns a value specifying whether an Eclipse shell has been defined for
	 * this configuration.
	 * 
	 * @param eclipseName
	 *            The name of the Eclipse shell to be checked.
	 * @return True if a definition for the specified Eclipse shell exists, false
	 *         otherwise
	 */
	public boolean isEclipseShellDefined(String eclipseName) {
		EclipseShellList eclipseList = this.getEclipseShellList();
		if (eclipseList == null) {
			return false;
		}
		return (eclipseList.getEclipseShell(eclipseName) != null);
	}

	/**
	 * Returns a value specifying whether an application has been defined for this
	 * configuration.
	 * 
	 * @param applicationName
	 *            The name of the application to be checked.
	 * @return True if a definition for the specified application exists, false
	 *         otherwise
	 */
	public boolean isApplicationDefined(String applicationName) {
		ApplicationList applicationList = this.getApplicationList();
		if (applicationList == null) {
			return false;
		}
		return (applicationList.getApplication(applicationName) != null);
	}

	/**
	 * Returns true or throws, never false. The message key is formatted through Message.fmt.
	 */
	private static boolean isValidName(String name) {
		if (name == null || name.length() == 0) {
			throw new InvalidConfigurationException(
					Message.fmt("configuration.no_config_name"));
		}
		return true;
	}

	/**
	 * For internal use.
	 */
	public String toString() {
		// Parts that are null are left out, so an empty configuration prints only its name and
		// defaults.
		StringBuffer buf = new StringBuffer("Configuration");

		if (name != null) {
			buf.append(" name=").append(getName());
		}

		if (applicationList != null) {
			buf.append(" application list").append("=").append(applicationList);
		}

		if (jvmList != null) {
			buf.append(" jvm list").append("=").append(jvmList);
		}

		if (browserList != null) {
			buf.append(" browser list").append("=").append(browserList);
		}

		if (eclipseList != null) {
			buf.append(" eclipse list").append("=").append(eclipseList);
		}

		if (defaults != null) {
			buf.append(" defaults").append("=").append(defaults);
		}

		return buf.toString();
	}
}
