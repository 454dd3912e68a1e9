/*
 * Converts a Defaults object to and from three persisted strings for the value-manager interface.
 * persistOut writes DefaultJVM, DefaultJavac and DefaultBrowser in that order. The unnamed
 * persistIn reads positions 0, 1 and 2 in the same order, and the named one reads by key, so the
 * write order and the read indexes have to stay matched. compare always returns 0 and createValue
 * always returns null.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class DefaultsValue implements IManageValueClass {
public DefaultsValue() {
    // no-op
}
    private static final String CLASSNAME = "com.bravoria.test.ft.util.Defaults";
    private static final String VALUECLASSNAME = ".Defaults";
    
    /**
     * DEFAULTBROWSER is declared before DEFAULTJAVAC, but the write order is JVM, Javac, Browser,
     * and that is the order the positions in persistIn follow.
     */
    private static final String DEFAULTJVM = "DefaultJVM";
    private static final String DEFAULTBROWSER = "DefaultBrowser";
    private static final String DEFAULTJAVAC = "DefaultJavac";
/**
 * compare method; defaults are not compared.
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
  Defaults defaults = new Defaults();
    // Position 1 holds the javac value and position 2 the browser, matching persistOut; each item
    // has to be a String or null, or the cast throws ClassCastException.
    defaults.setDefaultJVM((String)persistIn.read(0));
    defaults.setDefaultJavac((String)persistIn.read(1));
    defaults.setDefaultBrowser((String)persistIn.read(2));
    return defaults;
}
/**
 * persistIn method
 * @return java.lang.Object
 * @param persistIn com.bravoria.test.ft.value.managers.IPersistInNamed
 * @param auxList com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxList) {                            
    // All three values are read and cast before the Defaults object is built, so a bad item fails
    // before anything is set.
    String defaultJVM = (String)persistIn.read(DEFAULTJVM);
    String defaultJavac = (String)persistIn.read(DEFAULTJAVAC);
    String defaultBrowser = (String)persistIn.read(DEFAULTBROWSER);
    Defaults defaults = new Defaults();
    defaults.setDefaultJVM(defaultJVM);
    defaults.setDefaultJavac(defaultJavac);
    defaults.setDefaultBrowser(defaultBrowser);
    return defaults;
}
/**
 * persistOut method
 * @param obj java.lang.Object
 * @param persistOut com.bravoria.test.ft.value.managers.IPersistOut
 * @param auxList com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public void persistOut(Object obj, IPersistOut persistOut, IAuxiliaryDataManager auxList) {
    // A non-Defaults argument throws ClassCastException before anything is written.
    Defaults defaults = (Defaults)obj;
    // Null fields are written as they are; none is skipped.
    persistOut.write(DEFAULTJVM, defaults.getDefaultJVM());
    persistOut.write(DEFAULTJAVAC, defaults.getDefaultJavac());
    persistOut.write(DEFAULTBROWSER, defaults.getDefaultBrowser());
}
}
