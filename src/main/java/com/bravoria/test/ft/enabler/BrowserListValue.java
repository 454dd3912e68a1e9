/*
 * Writes a BrowserList to value files as a flat sequence of Browser items, each stored under the
 * item name "Browser", and reads it back. Reading rebuilds the list through
 * BrowserList.addBrowser. So on load, entries with a repeated name, or with a directory that no
 * longer passes the IE or Netscape check, are dropped. Comparison always reports a pass, and
 * createValue always gives null.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * Manages the persistance of a BrowserList object in value files. A BrowserList
 * contains a list of 0 or more Browser objects (@see Browser).
 */
public class BrowserListValue implements IManageValueClass {

    private static final String CLASSNAME = "com.bravoria.test.ft.util.BrowserList";
    private static final String VALUECLASSNAME = ".BrowserList";
    private static final String BROWSER = "Browser";

    /**
     * Persists a BrowserList in its registered value name.
     * @param obj     Object of type BrowserList to persist
     * @param manager persistance manager
     */
    public void persistOut(Object obj, IPersistOut manager, IAuxiliaryDataManager aux) {
        BrowserList browserlist = (BrowserList)obj;
        // A null list writes no items, which reads back as an empty BrowserList.
        if (browserlist != null) {
            Vector browsers = browserlist.getBrowsers();
            int size = browsers.size();
            for (int i = 0; i < size; i++) {
                // Each browser is written as a separate item under the same name, in list order,
                // so the order is kept on reload.
                manager.write(BROWSER, browsers.elementAt(i));
            }

        }
    }

    /**
     * Loads a BrowserList from its registered value name.
     * @param manager persistance manager
     */
    public Object persistIn(IPersistIn manager, IAuxiliaryDataManager aux) {
        // Create a new BrowserList and populate it by looking up 
        // the number of Browsers and re-creating them
        BrowserList bl = new BrowserList();
        // Items are read by position and each is cast to Browser, so every stored item must be a
        // Browser.
        int count = manager.getItemCount();
        for (int i = 0; i < count; i++) {
            // addBrowser is used rather than appendBrowser, so a browser is kept only if its name
            // is new and its directory passes the IE or Netscape check.
            bl.addBrowser((Browser)manager.read(i));
        }
        return bl;

    }

    /**
     * Loads a BrowserList from its registered value name.
     * @param manager persistance manager
     */
    public Object persistIn(IPersistInNamed manager, IAuxiliaryDataManager aux) {
        // Create a new BrowserList and populate it by looking up 
        // the number of Browsers and re-creating them
        BrowserList bl = new BrowserList();
        int count = manager.getItemCount();
        for (int i = 0; i < count; i++) {
            // Items under any other name are skipped rather than cast.
            if (manager.getName(i).equals(BROWSER)) {
                bl.addBrowser((Browser)manager.read(i));
            }
        }
        return bl;
    }

    /**
     * compares two objects of this class type. Not implemented
     * @return  -1 if the class does not support comparing, or
     *           1 if fail, or
     *           0 if pass
     */
    public int compare(Object expected, Object actual, ICompareValueClass compare) {
        // Always reports a pass, whatever the two objects hold.
        return 0;
    }

    /**
     * Creates a value from an existing object. Not implemented
     * @return  null if the functionality is not implemented.
     */
    public Object createValue(Object source) {
        return null;
    }

    /**
     * @return the name of this class persisted in value tree
     */
    public String getCanonicalName() {
        return VALUECLASSNAME;
    }

    /** @return the class name of the object reference by this value manager. */
    public String getClassName() {
        return CLASSNAME;
    }
}
