/*
 * Persists TestObjectItem values. persistOut writes the canonical name under "CanonicalName" and
 * the class name under "TestObject", and the two persistIn variants rebuild the item either by
 * position or by those names. The positional reader relies on the write order: canonical name at
 * index 0, class name at index 1. createValue yields null, and compare treats every pair as equal.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Value/InstanstanceManager for a TestObjectItem
 */
public class TestObjectItem2Value implements IManageValueClass
{

private static final String CLASSNAME = "com.bravoria.test.ft.sys.TestObjectItem";

private static final String CANONICALNAME= ".TestObject";

private static final String TESTOBJECTCANONICALNAME = "CanonicalName";

private static final String TESTOBJECT = "TestObject";


public void    persistOut(Object value, IPersistOut persist, IAuxiliaryDataManager dataManager) {
    TestObjectItem testObject = (TestObjectItem)value;
    persist.write(TESTOBJECTCANONICALNAME, testObject.getCanonicalName());
    persist.write(TESTOBJECT, testObject.getClassname());

}

/**
 * Swapping the two writes in persistOut would swap the fields read back here.
 */
public Object persistIn(IPersistIn persist, IAuxiliaryDataManager dataManager) {
    String canonicalname = (String)persist.read(0);
    
    String classname     = (String)persist.read(1);
    
    return new TestObjectItem(canonicalname,classname);
}


public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager dataManager) {
    String canonicalname = (String)persist.read(TESTOBJECTCANONICALNAME);
    
    String classname     = (String)persist.read(TESTOBJECT);
    
    return new TestObjectItem(canonicalname, classname);
}

public Object    createValue(Object object) {
    return null;
}

/**
 * return 0 for value equivalence or error
 * return > 0 for order(value1, value2)
 * return < 0 for order(value1, value2)
 */
public int       compare(Object value1, Object value2, ICompareValueClass compare) {
    // Every pair compares as 0, so two values of this class are never reported as different.
    return 0;   // for now, do nothing intelligent
}

/**
 * ".TestObject" together with the class name identifies this manager for TestObjectItem values.
 */
public String getCanonicalName() {
        return CANONICALNAME;
    }
    
    public String getClassName() {
        return CLASSNAME;
    }



};
