/*
 * Converts an ObjectMapSet to and from the persistence streams by writing each mapped test object
 * under the name MTO. On reading, it rebuilds a set from the items read back. Both persistIn
 * overloads read items by index and key each one by the object's own id. compare always reports 0
 * and createValue yields null.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

/**
 * Value manager that persists an ObjectMapSet as a list of its mtos.
 */
public class ObjectMapSetValue implements IManageValueClass {
    private static FtDebug debug = new FtDebug("map");
    private static final String CLASSNAME  = "com.bravoria.test.ft.object.map.ObjectMapSet";
    private static final String VALUECLASSNAME = ".ObjectMapSet";
    private static final String MTO        = "MTO";

    public void                 persistOut(Object    objectToSave,
                                           IPersistOut savedObject,
                                           IAuxiliaryDataManager manager) {
           ObjectMapSet mtoSet   = (ObjectMapSet)objectToSave;
           if ( mtoSet != null ) {
                // elements() yields values in insertion order, so objects are written in the order
                // they were added; a null set writes nothing.
                Enumeration mtos =  mtoSet.elements();
                // action: drop in entire flattened hierarchy of objects.
                while ( mtos.hasMoreElements() ) {
                        savedObject.write(MTO, mtos.nextElement())    ;
                }
           }
    }

    public Object persistIn(IPersistIn savedObject,
                            IAuxiliaryDataManager manager) {
           // The rebuilt set uses the default 8192 buckets whatever the item count.
           ObjectMapSet mtoSet   = new ObjectMapSet();
           int items             = savedObject.getItemCount();

           for (int i = 0; i < items; i++ ) {
                IMappedTestObject mto = (IMappedTestObject)savedObject.read(i);
                // Items with the same id collapse into one entry: the later value replaces the
                // earlier one but keeps the earlier position.
                mtoSet.put( mto.getId(), mto );
           }

           return  mtoSet;
    }


    public Object                persistIn(IPersistInNamed namedSavedObject,
                                           IAuxiliaryDataManager manager   ) {
           ObjectMapSet mtoSet   = new ObjectMapSet();
           int items             = namedSavedObject.getItemCount();

           for (int i = 0; i < items; i++ ) {
                IMappedTestObject mto = (IMappedTestObject)namedSavedObject.read(i);
                // Same rebuild as the unnamed overload; item names are not consulted.
                mtoSet.put( mto.getId(), mto );
           }

           return  mtoSet;
    }

    public String                getValueName () {
        return VALUECLASSNAME;
    }

    public String                getClassName () {
        return CLASSNAME;
    }

    public int                   compare(Object            object1,
                                         Object            object2,
                                         ICompareValueClass compareClass ) {
       return 0;
    }

    public Object                createValue (Object ofThis) {
        return null;
    }
}
