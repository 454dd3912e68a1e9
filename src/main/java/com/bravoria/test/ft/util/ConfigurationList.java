/*
 * Ordered list of Configuration objects kept unique by name. Adding one whose name is already
 * present updates the stored entry in place through setValue instead of appending. The backing
 * Vector is created on the first add, so size, elementAt, getConfiguration and toString all handle
 * the empty state.
 */
package com.bravoria.test.ft.util;

import java.util.Vector;

public class ConfigurationList {

    private Vector configurations= null;

    /** Constructs an empty ConfigurationList. */
    public ConfigurationList() {
        super();
    }

    /**
     * returns the number of configurations in the list.
     * @return the size of the list.
     */
    public int size() {
        return (configurations == null) ? 0 : configurations.size();
    }

    /**
     * returns the element at index-th position.
     * @param index the index of the element to return.
     * @return the Configuration at that position, null if no such Configuration.
     */
    public Configuration elementAt(int index) {
        // Out-of-range indexes, including negative ones, return null instead of throwing.
        if ( (configurations == null)
                || ( (index < 0) || (index >= configurations.size()) ) ) {
            return null;
        }

        return (Configuration) configurations.elementAt(index);
    }

    /**
     * addConfigurations - adds each configuration of the specified list,
     * updating those that already exist by name.
     * 
     * @param configs
     *            the list to add
     */
    public void addConfigurations(ConfigurationList configs) {
        // The size of configs is read once; each entry goes through addConfiguration, so entries
        // with the same name are merged.
        for ( int ii= 0, jj= configs.size(); ii < jj; ii++ ) {
            Configuration cfg= configs.elementAt(ii);
            addConfiguration(cfg);
        }
    }

    /**
     * addConfiguration - If the list does not already have a Configuration by that name, it will
     * add it to the list. If it already exists, it will update its
     * definition.
     * @param config
     *            the Configuration to add
     */
    public void addConfiguration(Configuration config) {
        // The first configuration is stored without a name check.
        if ( configurations == null ) {
            configurations= new Vector();
            configurations.addElement(config);
            return;
        }

        String configName= config.getName();
        if ( !exists(configName) ) {
            configurations.addElement(config);

        } else {
            // The stored object keeps its identity and name; only its lists and defaults are taken
            // from the new one. For example, adding a second 'web' configuration leaves one 'web'
            // entry carrying the second's lists.
            Configuration cfg= getConfiguration(configName);
            cfg.setValue(config);
        }
    }

    /**
     * Returns the first entry whose name equals the argument; a null name throws
     * NullPointerException once the list has entries.
     */
    public Configuration getConfiguration(String name) {
        if ( configurations == null ) {
            return null;
        }

        for (int ii= 0, jj= configurations.size(); ii < jj; ii++) {
            Configuration config = (Configuration) configurations.elementAt(ii);
            String cfgName= config.getName();
            if ( name.equals(cfgName) ) {
                return config;
            }
        }
        return null;
    }

    /** checks whether the Configuration already exists in the list. */
    private boolean exists(String name) {
        if ( configurations == null ) {
            return false;
        }

        for (int ii= 0, jj= configurations.size(); ii < jj; ii++) {
            Configuration currentConfig = (Configuration) configurations.elementAt(ii);
            String cfgName= currentConfig.getName();
            if ( name.equals(cfgName) ) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        StringBuffer sb= new StringBuffer("ConfigurationList\r\n");
        if ( configurations == null ) {
            sb.append("<null>\r\n");
            return sb.toString();
        }

        for (int ii= 0; ii < configurations.size(); ii++) {
            Configuration cfg= (Configuration) configurations.elementAt(ii);
            sb.append(cfg.toString());
            sb.append("\r\n");
        }
        return sb.toString();
    }
}
