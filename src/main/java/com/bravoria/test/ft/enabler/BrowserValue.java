/*
 * Writes a Browser to value files as three string items, Name, Path and Command, and rebuilds a
 * Browser from them. The positional reader depends on the write order: it takes item 0 as the
 * name, 1 as the path and 2 as the command. The named reader looks each item up by its key
 * instead. Comparison always reports a pass, and createValue always gives null.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Manages the persistance of a Browser object in value files.
 * @see Browser
 */
public class BrowserValue implements IManageValueClass {

    private static final String CLASSNAME = "com.bravoria.test.ft.util.Browser";
    private static final String VALUECLASSNAME = ".Browser";
    private static final String NAME = "Name";
    private static final String PATH = "Path";
    private static final String COMMAND = "Command";

    /**
     * Persists a Browser in its registered value name.
     * @param obj     Object of type Browser to persist
     * @param manager persistance manager
     */
    public void persistOut(Object obj, IPersistOut manager, IAuxiliaryDataManager aux) {
        Browser browser = (Browser)obj;
        // Write order matters, because the positional persistIn reads these back by index 0, 1 and
        // 2.
        manager.write(NAME, browser.getName());
        manager.write(PATH, browser.getPath());
        manager.write(COMMAND, browser.getCommand());
    }

    /**
     * Loads a Browser from its registered value name.
     * @param manager persistance manager
     */
    public Object persistIn(IPersistIn manager, IAuxiliaryDataManager aux) {
        String name = (String)manager.read(0);

        // The name goes through the constructor; path and command are applied afterwards through
        // setters.
        Browser browser = new Browser(name);
        browser.setPath((String)manager.read(1));
        browser.setCommand((String)manager.read(2));
        return browser;
    }

    /**
     * Loads a Browser from its registered value name.
     * @param manager persistance manager
     */
    public Object persistIn(IPersistInNamed manager, IAuxiliaryDataManager aux) {
        // Looks items up by key, so it does not depend on the order they were written in.
        String name = (String)manager.read(NAME);

        Browser browser = new Browser(name);
        browser.setPath((String)manager.read(PATH));
        browser.setCommand((String)manager.read(COMMAND));
        return browser;
    }

    /**
     * compares two objects of this class type. Not implemented
     * @return  -1 if the class does not support comparing, or
     *           1 if fail, or
     *           0 if pass
     */
    public int compare(Object expected, Object actual, ICompareValueClass compare) {
        // Always reports a pass, regardless of the objects given.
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
