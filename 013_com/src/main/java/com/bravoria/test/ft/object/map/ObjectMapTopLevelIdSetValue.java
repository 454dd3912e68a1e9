/*
 * Converts an ObjectMapTopLevelIdSet to and from the persistence streams as a flat list of id
 * strings written under the name Id. Reading an empty list gives null rather than an empty set.
 * Reading a non-empty list adds each string back through add, which drops duplicates. compare
 * always reports 0 and createValue yields null.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Value manager that persists an ObjectMapTopLevelIdSet as a list of ids.
 * An empty list is read back as <code>null</code>.
 */
public class ObjectMapTopLevelIdSetValue implements IManageValueClass {
    private static FtDebug debug = new FtDebug("map");
    private static final String CLASSNAME  = "com.bravoria.test.ft.object.map.ObjectMapTopLevelIdSet";
    private static final String VALUECLASSNAME = ".TopLevelIds";
    private static final String ID         = "Id";

    public Object persistIn(IPersistIn savedObject,
                            IAuxiliaryDataManager manager) {
           int items = savedObject.getItemCount();

           // Zero items yields null, so callers must handle a missing set.
           if ( items == 0 ) {
                return  null;
           }
           // Default 24 buckets regardless of the item count.
           ObjectMapTopLevelIdSet topLevelIdSet = new ObjectMapTopLevelIdSet();
           for (int i = 0; i < items; i++ ) {
                String value = (String)savedObject.read(i);
                topLevelIdSet.add(value);
           }
           return  topLevelIdSet;
    }

    public Object                persistIn(IPersistInNamed namedSavedObject,
                                           IAuxiliaryDataManager manager   ) {
           int items = namedSavedObject.getItemCount();

           if ( items == 0 ) {
                return  null;
           }
           ObjectMapTopLevelIdSet rootIdSet = new ObjectMapTopLevelIdSet();
           for (int i = 0; i < items; i++ ) {
                // Behaves like the unnamed overload; item names are ignored.
                String topLevelId = (String)namedSavedObject.read(i);
                rootIdSet.add(topLevelId);
           }
           return  rootIdSet;
    }


    public void persistOut(Object            objectToSave,
                           IPersistOut       savedObject ,
                           IAuxiliaryDataManager manager) {

           // ids() lists ids bucket by bucket, so the written order follows the hash buckets, not
           // the order ids were added. The cast requires objectToSave to be an
           // ObjectMapTopLevelIdSet.
           final String [] names = ((ObjectMapTopLevelIdSet)objectToSave).ids();
           final int length      = (names != null ? names.length : 0);

           for (int i = 0; i < length; i++) {
                savedObject.write(ID, names[i]);
           }
    }

    public int                   compare(Object            object1,
                                         Object            object2,
                                         ICompareValueClass compareClass ) {
       return 0;
    }

    public Object                createValue (Object ofThis) {
        return null;
    }

    public String                getValueName () {
        return VALUECLASSNAME;
    }

    public String                getClassName () {
        return CLASSNAME;
    }
}
