/*
 * Converts a Configuration to and from persisted items for the value-manager interface. persistOut
 * writes five items in a fixed order under their own keys: the name, the application, JVM and
 * browser lists, then the defaults. The unnamed persistIn reads the same five by positions 0 to 4,
 * and the named one reads them by key. The write order in persistOut and the indexes in persistIn
 * therefore have to change together. compare always returns 0 and createValue always returns null.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ConfigurationValue implements IManageValueClass {
    
    private static final String CLASSNAME = "com.bravoria.test.ft.util.Configuration";
    private static final String VALUECLASSNAME = ".Configuration";
    
    /**
     * These keys are shared by persistOut and the named persistIn, so renaming one stops data
     * written under the old key from being read back.
     */
    private static final String NAME = "Name";
    private static final String APPLICATIONLIST = "ApplicationList";
    private static final String JVMLIST = "JVMList";
    private static final String BROWSERLIST = "BrowserList";
    private static final String DEFAULTS = "Defaults";

public ConfigurationValue() {
    // no-op
}
/**
 * compare method; configurations are not compared.
 * @return int always 0
 * @param obj0 java.lang.Object
 * @param obj1 java.lang.Object
 * @param compareValueClass ICompareValueClass
 */
public int compare(Object obj0, Object obj1, ICompareValueClass compareValueClass) {
    return 0;
}
public Object createValue(Object o) {
    return null;
}
public String getClassName() {
    return CLASSNAME;
}
public String getCanonicalName() {
    return VALUECLASSNAME;
}
/**
 * persistIn method; items are read in the order persistOut writes them.
 * @return java.lang.Object
 * @param persistIn com.bravoria.test.ft.value.managers.IPersistIn
 * @param auxList com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxList) {
    // Each cast has to match the item type at that position; a mismatch, such as swapped lists,
    // throws ClassCastException.
    String name = (String)persistIn.read(0);
    Configuration config = new Configuration(name);
    config.setApplicationList((ApplicationList)persistIn.read(1));
    config.setJvmList((JVMList)persistIn.read(2));
    config.setBrowserList((BrowserList)persistIn.read(3));
    config.setDefaults((Defaults)persistIn.read(4));
    return config;
}
/**
 * persistIn method
 * @return java.lang.Object
 * @param persistIn com.bravoria.test.ft.value.managers.IPersistInNamed
 * @param auxList com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxList) {
    // Each item is looked up by its key, not its position.
    String name = (String)persistIn.read(NAME);
    Configuration config = new Configuration(name);
    config.setApplicationList((ApplicationList)persistIn.read(APPLICATIONLIST));
    config.setJvmList((JVMList)persistIn.read(JVMLIST));
    config.setBrowserList((BrowserList)persistIn.read(BROWSERLIST));
    config.setDefaults((Defaults)persistIn.read(DEFAULTS));
    return config;
}
/**
 * persistOut method
 * @param obj java.lang.Object
 * @param persistOut com.bravoria.test.ft.value.managers.IPersistOut
 * @param auxList com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public void persistOut(Object obj, IPersistOut persistOut, IAuxiliaryDataManager auxList) {
    // A non-Configuration argument throws ClassCastException before anything is written.
    Configuration config = (Configuration)obj;
    // Values are written as the getters return them, including nulls; no missing list or defaults
    // object is filled in here.
    persistOut.write(NAME, config.getName());
    persistOut.write(APPLICATIONLIST, config.getApplicationList());
    persistOut.write(JVMLIST, config.getJvmList());
    persistOut.write(BROWSERLIST, config.getBrowserList());
    persistOut.write(DEFAULTS, config.getDefaults());
}
}
