package com.bravoria.test.ft.util;

import java.util.Vector;

/**
 * Used to construct configuration lists.
 * 
 * @see Configuration
 */
public class ConfigurationList {
	/**
	 * Created on the first add. Null means empty, and size, elementAt, getConfiguration and exists
	 * all treat it that way.
	 */
	private Vector configurations = null;

	/**
	 * Gets the number of configurations in this list.
	 * 
	 * @return The number of configurations in this list.
	 */
	public int size() {
		if (configurations == null) {
			return 0;
		}
		return configurations.size();
	}

	/**
	 * Returns the Configuration at the specified index in this configuration
	 * list.
	 * 
	 * @param n
	 *            The integer index.
	 * @return The Configuration referred to by this index, or null if no element
	 *         corresponds to the index.
	 */
	public Configuration elementAt(int n) {
		if (configurations == null) {
			return null;
		}

		// An index out of range gives null instead of an ArrayIndexOutOfBoundsException.
		if (n < 0 || n >= configurations.size()) {
			return null;
		}
		return (Configuration) configurations.elementAt(n);
	}

	/**
	 * Adds a new configuration list to an existing configuration list.
	 * 
	 * @param newConfigurations
	 *            The list of Configuration objects to be added.
	 */
	public void addConfigurations(ConfigurationList newConfigurations) {
		// newConfigurations must be non-null. Each entry goes through addConfiguration, so a name
		// that is already present is merged, not duplicated.
		int length = newConfigurations.size();
		for (int i = 0; i < length; i++) {
			Configuration configuration = newConfigurations.elementAt(i);
			addConfiguration(configuration);
		}
	}

	/**
	 * Adds a Configuration object to the Configuration list.
	 * 
	 * @param configuration
	 *            The Configuration object to be added.
	 */
	public void addConfiguration(Configuration configuration) {
		Configuration existingConfiguration;
		// The first add skips the name check and never calls getName.
		if (configurations == null) {
			configurations = new Vector();
			configurations.addElement(configuration);
		} else {
			String name = configuration.getName();
			if (!exists(name)) {
				configurations.addElement(configuration);
			} else {
				// On a duplicate name the existing entry keeps its position and name, but takes on
				// the newcomer's list and defaults references. For example, adding a second "B" to
				// [A, B] still leaves two entries.
				existingConfiguration = getConfiguration(name);
				existingConfiguration.setValue(configuration);
			}
		}
	}

	/**
	 * Retrieves a named Configuration object from this Configuration list.
	 * 
	 * @param name
	 *            The name of the Configuration to retrieve.
	 * @return The named Configuration object, or null if no configuration with the
	 *         name exists.
	 */
	public Configuration getConfiguration(String name) {
		if (configurations == null) {
			return null;
		}

		int length = configurations.size();
		for (int i = 0; i < length; i++) {
			Configuration configuration = (Configuration) configurations
					.elementAt(i);
			// The match is exact and case-sensitive, and the first one wins. A null name throws
			// NullPointerException.
			if (name.equals(configuration.getName())) {
				return configuration;
			}
		}
		return null;
	}

	private boolean exists(String name) {
		if (configurations == null) {
			return false;
		}

		int length = configurations.size();
		for (int i = 0; i < length; i++) {
			Configuration configuration = (Configuration) configurations
					.elementAt(i);
			if (name.equals(configuration.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For internal use.
	 */
	public String toString() {
		// Entries are separated by CRLF, and "<null>" means nothing was ever added.
		StringBuffer buf = new StringBuffer("ConfigurationList\r\n");
		if (configurations == null) {
			buf.append("<null>\r\n");
			return buf.toString();
		}

		for (int i = 0; i < configurations.size(); i++) {
			Configuration configuration = (Configuration) configurations
					.elementAt(i);
			buf.append(configuration.toString());
			buf.append("\r\n");
		}
		return buf.toString();
	}
}
