/*
 * Converts a ConfigurationList to and from a sequence of persisted items for the value-manager
 * interface. persistOut writes each element in index order under the name held in CONFIGURATION.
 * The named persistIn reads back only items with that name, while the unnamed one reads every item
 * by position; both cast each item to Configuration and append it in read order. compare always
 * returns 0 and createValue always returns null, and no state is kept between calls.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ConfigurationListValue implements IManageValueClass {
    /**
     * getClassName reports this as the class the manager handles, while VALUECLASSNAME is what
     * getValueName reports.
     */
    private static final String CLASSNAME = "com.bravoria.test.ft.util.ConfigurationList";
    private static final String VALUECLASSNAME = ".ConfigurationList";
    private static final String CONFIGURATION = "Configuration";

public ConfigurationListValue() {
    // no-op
}
/**
 * compare method; configuration lists are not compared.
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
 * persistIn method; every item read is a Configuration.
 * @return java.lang.Object
 * @param persistIn com.bravoria.test.ft.value.managers.IPersistIn
 * @param auxList com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxList) {
    ConfigurationList clist = new ConfigurationList();
    Configuration config;
    // A count of 0 yields an empty list, never null; an item that is not a Configuration throws
    // ClassCastException at the cast.
    int cnt = persistIn.getItemCount();
    for(int ii=0;ii<cnt;ii++) {
        config = (Configuration)persistIn.read(ii);
        clist.addConfiguration(config);
    }
    return clist;
}
/**
 * persistIn method; only items named "Configuration" are read.
 * @return java.lang.Object
 * @param persistIn com.bravoria.test.ft.value.managers.IPersistInNamed
 * @param auxList com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxList) {
    ConfigurationList clist = new ConfigurationList();
    Configuration config;
    String name;
    int cnt = persistIn.getItemCount();
    for(int ii=0;ii<cnt;ii++) {
        name = persistIn.getName(ii);                          
        // Items with other names are skipped, so names Configuration, Other, Configuration give a
        // list of two.
        if(name.equals(CONFIGURATION)) {
            config = (Configuration)persistIn.read(ii);
            clist.addConfiguration(config);
        } 
    }
    return clist;
}
/**
 * persistOut method
 * @param obj java.lang.Object
 * @param persistOut com.bravoria.test.ft.value.managers.IPersistOut
 * @param auxList com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public void persistOut(Object obj, IPersistOut persistOut, IAuxiliaryDataManager auxList) {
    // A non-ConfigurationList argument throws ClassCastException here, before anything is written.
    ConfigurationList clist = (ConfigurationList)obj;
    int cnt = clist.size();
    for(int ii=0; ii<cnt;ii++) {
        persistOut.write(CONFIGURATION, clist.elementAt(ii));
    }
}
}
