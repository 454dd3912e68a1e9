/*
 * Converts an ObjectMap to and from the persistence streams as a sequence of ObjectMapAttribute
 * items. Four fixed items come first, for the next id, the last shared id, the top-level id set
 * and the mto set, followed by one item per named attribute of the map. The positional persistIn
 * picks the fixed items by index, while the named persistIn matches each item by its name, so
 * order does not matter there. Both build the ObjectMap and then call updateParentChild, which
 * turns parent and owner ids stored as properties into direct references and fails if one cannot
 * be found.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

/**
 * Value manager that persists an ObjectMap as a list of attributes:
 * the next id, the last shared id, the top level ids, the mto set and
 * then the map's own named attributes.
 */
public class ObjectMapValue implements IManageValueClass {
    private static FtDebug debug = new FtDebug("map");
    private static final String CLASSNAME  = "com.bravoria.test.ft.object.map.ObjectMap";
    private static final String VALUECLASSNAME = ".ObjectMap";
    private static final String ATTRIBUTE  = "Attribute";
    private static final String MTOSET      = ".MtoSet";
    private static final String NEXTID     = ".NextId";
    private static final String SAFEID     = ".LastSharedId";
    private static final String TOPOBJS    = ".TopObjs";

    public void                 persistOut(Object    objectToSave,
                                           IPersistOut savedObject,
                                           IAuxiliaryDataManager manager) {
           ObjectMap objectMap = (ObjectMap)objectToSave;

           // |Max Obj Id| |{attribute-name;attribute-value}|
           savedObject.write(ATTRIBUTE, new ObjectMapAttribute(NEXTID    , new Long(objectMap.getNextElementId())));
           savedObject.write(ATTRIBUTE, new ObjectMapAttribute(SAFEID    , new Long(objectMap.getSafeElementId())));
           savedObject.write(ATTRIBUTE, new ObjectMapAttribute(TOPOBJS   , objectMap.getTopLevelIdSet()));
           savedObject.write(ATTRIBUTE, new ObjectMapAttribute(MTOSET    , objectMap.getMtoSet()));

           // The actual saved set of name values

           Enumeration names  = objectMap.getAttributeNames();
           // A null name enumeration writes only the fixed attributes.
           if ( names != null ) {
                while ( names.hasMoreElements() ) {
                        String name  = (String)names.nextElement();
                        savedObject.write(ATTRIBUTE, new ObjectMapAttribute(name, objectMap.getAttribute(name)));
                }
           }
    }

    public Object persistIn(IPersistIn savedObject,
                            IAuxiliaryDataManager manager) {
           // |Max Obj Id| |{attribute-name;attribute-value}|

           ObjectMapSet attribute = (ObjectMapSet)((ObjectMapAttribute)savedObject.read(3)).value;

           long nextId            = Long.parseLong((String)((ObjectMapAttribute)savedObject.read(0)).value);
           long safeId            = Long.parseLong((String)((ObjectMapAttribute)savedObject.read(1)).value);
           ObjectMapTopLevelIdSet topObjs   = (ObjectMapTopLevelIdSet)((ObjectMapAttribute)savedObject.read(2)).value;
           HashtableEx attributes = null;

           int items              = savedObject.getItemCount();

           // With four or fewer items the attribute table stays null rather than empty.
           if ( items > 4 ) {
                attributes = new HashtableEx(100);

                for (int i = 4; i < items; i++ ) {
                    ObjectMapAttribute a = (ObjectMapAttribute)savedObject.read(i);
                    attributes.put(a.name, a.value);
                }
           }

           ObjectMap map =  new ObjectMap(attribute, nextId, safeId, topObjs, attributes);
           updateParentChild(map);
           return map;
    }


    public Object                persistIn(IPersistInNamed namedSavedObject,
                                           IAuxiliaryDataManager manager   ) {
           // |Max Obj Id| |{attribute-name;attribute-value}|
           ObjectMapSet mtoSet    = null;
           // These defaults apply when an item is absent: next id 0, last shared id -1, and null
           // for both sets.
           long         nextId = 0L;
           long         safeId = -1L;
           ObjectMapTopLevelIdSet topObjs   = null;

           int items              = namedSavedObject.getItemCount();
           HashtableEx attributes = new HashtableEx(100);

           for (int i = 0; i < items; i++ ) {
                  ObjectMapAttribute a = (ObjectMapAttribute)namedSavedObject.read(i);

                  // Any name other than the four fixed ones goes into the attribute table; a
                  // repeated fixed name keeps its last value.
                  if ( a.name.equals(MTOSET) ) {
                       mtoSet = (ObjectMapSet)a.value;
                  } else if ( a.name.equals(NEXTID) ) {
                       nextId = Long.parseLong((String)a.value);
                  } else if ( a.name.equals(SAFEID) ) {
                       safeId = Long.parseLong((String)a.value);
                  } else if ( a.name.equals(TOPOBJS) ) {
                       topObjs = (ObjectMapTopLevelIdSet)a.value;
                  } else  {
                       attributes.put(a.name, a.value);
                  }
           }

           // Parent and owner links can be resolved only once the map holds every mto, so
           // updateParentChild runs after construction.
           ObjectMap map =  new ObjectMap(mtoSet, nextId, safeId, topObjs, attributes);
           updateParentChild(map);
           return map;
    }

    /**
     * Replaces the saved parent and owner ids of each mto with
     * references to the mtos in the map.
     *
     * @throws ObjectMapFormatException if a parent or owner id is not in the map
     */
    private void updateParentChild(ObjectMap map) {
        Enumeration mtos =  map.elements();
        if ( mtos != null ) {
            while ( mtos.hasMoreElements() ) {
                    IMappedTestObject   mto = (IMappedTestObject)mtos.nextElement();
                    String    parentId = (String)mto.getProperty("##parent");
                    if ( parentId != null ) {
                        mto.removeProperty("##parent");
                        IMappedTestObject parent = map.find(parentId);
                           if ( parent == null ) {
                                throw new ObjectMapFormatException(
                                         "Parent: Invalid parent[" + parentId + "] in Object Map for child[" + mto.getSimpleDescription() + "]"
                                         );
                           } else {
                                mto.setParent(parent);
                           }
                    }

                    Object owner = mto.getProperty("#owner");
                    if (owner != null) {
                    	// The owner property may be any object; its toString is used as the id to
                    	// look up.
                    	String mtoId = owner.toString();
                    	mto.removeProperty("#owner");

                    	IMappedTestObject relatedMto = map.find(mtoId);
                    	if (relatedMto != null) {
                    		mto.setOwner(relatedMto);
                    	} else {
                    		throw new ObjectMapFormatException(
                    				"Owner: Invalid owner[" + mtoId + "] in Object Map for owned child[" + mto.getSimpleDescription() + "]"
                    		);
                    	}
                    }
            }
        }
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
