/*
 * Persists TestObjectManager2 as a list of ComponentModel entries. persistOut writes one entry
 * named "ComponentModel" per group. Both persistIn variants build a fresh manager by re-adding
 * every TestObjectItem of every entry under that entry's name. The named variant also checks that
 * each entry carries that name. Because groups are rebuilt only through add, a ComponentModel with
 * no objects does not come back after reading.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Value Converter class for the <code>TestObjectManager2</code> class.
 */
public class TestObjectManager2Value implements IManageValueClass {
    

private static final String CLASSNAME = "com.bravoria.test.ft.sys.TestObjectManager2";

private static final String CANONICALNAME= ".TestObjectManager";

private static final String COMPONENT_MODEL = "ComponentModel";

public void persistOut(Object value, IPersistOut persist, IAuxiliaryDataManager context) {
    TestObjectManager2 objs = (TestObjectManager2)value;
    // A null manager writes nothing, which reads back as an empty manager.
    if (objs != null) {
        Enumeration e = objs.getComponentModels();
        while (e.hasMoreElements()) {
            persist.write(COMPONENT_MODEL, e.nextElement());
        }
    } 
}

public Object    persistIn(IPersistIn persist, IAuxiliaryDataManager context) {
    TestObjectManager2 components = new TestObjectManager2();
    int sz = persist.getItemCount();
    for (int i = 0; i < sz; i++) {
        ComponentModel componentModel = (ComponentModel) persist.read(i);

        Vector v = componentModel.getObjects();
        // A null object list counts as empty.
        int count = v== null ? 0 : v.size();
        for (int j = 0; j < count; j++) {
            // Two entries with the same name merge into one group, in read order.
            components.add(componentModel.getName(), (TestObjectItem)v.elementAt(j));
            
        }
    }
    return components;
}

public Object    persistIn(IPersistInNamed persist, IAuxiliaryDataManager context) { 
    TestObjectManager2 components = new TestObjectManager2();
    int sz = persist.getItemCount();
    for (int i = 0; i < sz; i++) {
        String name = persist.getName(i);
        // Example: an entry named anything other than "ComponentModel" stops the whole read with
        // ConverterException, and no partial manager is returned.
        if (!name.equals(COMPONENT_MODEL)) {
            String msg = Message.fmt("testobjectmanager2value.element_error", COMPONENT_MODEL, name);
            throw new ConverterException(msg);
        }
        
        ComponentModel componentItem = (ComponentModel) persist.read(i);

        Vector v = componentItem.getObjects();
        int count = v== null ? 0 : v.size();
        for (int j = 0; j < count; j++) {
            components.add(componentItem.getName(), (TestObjectItem)v.elementAt(j));
            
        }
    }
    return components;
}

/**
 * return 0 for value equivalence or error
 * return > 0 for order(value1, value2)
 * return < 0 for order(value1, value2)
 */
public int       compare(Object value1, Object value2, ICompareValueClass compare) {
    return 0;   // for now, do nothing intelligent
}

public Object    createValue(Object object) {
    return null;
    
}

public String getCanonicalName() {
    return CANONICALNAME;
}

public String getClassName() {
    return CLASSNAME;
}


};
