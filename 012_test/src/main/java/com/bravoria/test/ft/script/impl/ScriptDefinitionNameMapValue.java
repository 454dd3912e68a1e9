/*
 * Tells the value persistence framework how to write and read a ScriptDefinitionNameMap.
 * persistOut writes each map element as an item named TestObject and does not write the keys. On
 * reading, each element's getName becomes its key again. The named reader also accepts an older
 * layout in which each entry is a name string, then an ID string, then an optional Role string.
 * That layout is rebuilt into elements here.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Collection;
import java.util.Iterator;

/**
 * Manager of ScriptDefinitionNameMaps.
 *
 */
public class ScriptDefinitionNameMapValue implements IManageValueClass
{
    private static FtDebug debug                = new FtDebug("def");

    /**
     * The class name this manager reports handling; it has to equal the map class's full name.
     */
    private static final String CLASSNAME       = "com.bravoria.test.ft.script.impl.ScriptDefinitionNameMap";
    private static final String CANONICALNAME   = ".ScriptDefinitionNameMap";
    private static final String NAME            = "Name";
    private static final String ID              = "ID"; //$NON-NLS-1$
    private static final String ROLE            = "Role"; //$NON-NLS-1$
    /**
     * Item name that marks the current layout; the named reader compares the first item's name
     * against it.
     */
    private static final String TESTOBJECT      = "TestObject";

    /**
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(Object, Object, ICompareValueClass)
     */
    public int compare(Object value1, Object value2, ICompareValueClass comp)
    {
        int result = 0;
        return result;
    }

    /**
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(Object)
     */
    public Object createValue(Object obj)
    {
        Object result = null;
        return result;
    }

    /**
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#getCanonicalName()
     */
    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

    /**
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
     */
    public String getClassName()
    {
        return CLASSNAME;
    }

    /**
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(Object, IPersistOut, IAuxiliaryDataManager)
     */
    public void persistOut(Object obj, IPersistOut persistancer, IAuxiliaryDataManager adm)
    {
        // Throws ClassCastException if the framework passes any other type.
        ScriptDefinitionNameMap map = (ScriptDefinitionNameMap)obj;
        // Values come out in the map's case-insensitive name order, so the file lists elements
        // sorted by name.
        Collection elements = map.values();
        for (Iterator iter = elements.iterator(); iter.hasNext(); )
        {
            // Keys are not written; reading recovers them from each element's getName.
            persistancer.write(TESTOBJECT, iter.next());
        }
    }

    /**
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(IPersistIn, IAuxiliaryDataManager)
     */
    public Object persistIn(IPersistIn persistancer, IAuxiliaryDataManager adm)
    {
    	ScriptDefinitionNameMap map = new ScriptDefinitionNameMap();
        // The unnamed reader assumes every item is an element in the current layout.
        int length = persistancer.getItemCount();
        for (int i=0; i<length; i++)
        {
        	ScriptDefinitionNameMapElement e = (ScriptDefinitionNameMapElement)persistancer.read(i);
        	// Names that differ only in case are the same key under the map's comparator, so a
        	// later element replaces an earlier one.
        	map.put(e.getName(), e);
        }
        return map;
    }

    /**
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, IAuxiliaryDataManager)
     */
    public Object persistIn(IPersistInNamed persistancer, IAuxiliaryDataManager adm)
    {
        ScriptDefinitionNameMap map = new ScriptDefinitionNameMap();
        int index = 0;
        int length = persistancer.getItemCount();
        // Returning here on an empty list avoids calling getName(0) when there is no item.
        if (length <= 0) return map;

        // The first item's name decides the layout used for every item in the list.
        if (persistancer.getName(0).equals(TESTOBJECT))
        {
            for (int i=0; i<length; i++)
            {
                ScriptDefinitionNameMapElement e = (ScriptDefinitionNameMapElement)persistancer.read(i);
                map.put(e.getName(), e);
            }
            return map;
        }

        // otherwise the older format has a name and an ID, optionally followed by a role, for every test object
        while (index < length)
        {
            // Each old entry takes at least two items in order; e.g. items Name a, ID 1, Role r,
            // Name b, ID 2 give elements (a, 1, r) and (b, 2, null).
            String name = (String)persistancer.read(index++);
            String id = (String)persistancer.read(index++);
            String role = null;
            if (index < length)
            {
            	String roleName = persistancer.getName(index);
            	// Only an item named Role is consumed here; any other name is left to start the
            	// next entry.
            	if (roleName.equals(ROLE))
            		role = (String)persistancer.read(index++);
            }
            map.put(name, new ScriptDefinitionNameMapElement(name, id, role, false));
        }
        return map;
    }
}
