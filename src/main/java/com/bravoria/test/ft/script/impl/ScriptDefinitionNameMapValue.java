/*
 * Converts a ScriptDefinitionNameMap to and from persisted entries for the value-manager
 * framework. persistOut writes every map value as a TestObject entry, and both persistIn methods
 * build a fresh map keyed by each element's name. The named reader accepts two layouts: whole
 * elements stored under TestObject, or flat runs of name, id and optional Role strings that it
 * assembles into elements itself. compare and createValue do no work, and getValueName and
 * getClassName return fixed strings that identify the value and the managed class.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Iterator;
import java.util.TreeMap;

/**                                                                                                                                                                          
 *                                                                                                                                                                           
 *  Represents how a <code>ScriptDefinitionNameMap</code> is persisted to disk.
 */

public class ScriptDefinitionNameMapValue implements IManageValueClass 
{
    private static FtDebug debug = new FtDebug("def"); //$NON-NLS-1$
    private static final String CLASSNAME = "com.bravoria.test.ft.script.impl.ScriptDefinitionNameMap"; //$NON-NLS-1$
    private static final String VALUECLASSNAME = ".ScriptDefinitionNameMap"; //$NON-NLS-1$
    /**
     * The named reader never looks up the NAME and ID entry names, because it takes the name and
     * id by position; it only tests entry names against ROLE and TESTOBJECT.
     */
    private static final String NAME = "Name"; //$NON-NLS-1$
    private static final String ID = "ID"; //$NON-NLS-1$
    private static final String ROLE = "Role"; //$NON-NLS-1$
    private static final String TESTOBJECT = "TestObject"; //$NON-NLS-1$
   

    /**
     * Writes each element of the name map as a TestObject entry.
     *
     * @param obj the <code>ScriptDefinitionNameMap</code> to be persisted
     * @param kid the output to write to
     * @param helper auxiliary data manager
     */
    public void persistOut(Object obj, IPersistOut kid, IAuxiliaryDataManager helper)
    {
        // Only the map's values are written, not its keys, because both readers key each element
        // again by its getName result.
        for (Iterator iter = ((ScriptDefinitionNameMap)obj).values().iterator(); iter.hasNext();)
        {
            kid.write(TESTOBJECT, iter.next());
        }
    }
    
    /**
     * Reads a name map whose entries are all persisted elements.
     *
     * @param childIfc the persisted input
     * @param helper auxiliary data manager
     * @return the name map read in
     */
    public Object persistIn(IPersistIn childIfc, IAuxiliaryDataManager helper)
    {
        ScriptDefinitionNameMap map = new ScriptDefinitionNameMap();
        int count = childIfc.getItemCount();
        for (int i = 0; i < count; i++)
        {
	    // Every item is cast to ScriptDefinitionNameMapElement, so input in this positional form
	    // must hold only whole elements; an item count of zero yields an empty map.
	    ScriptDefinitionNameMapElement e =
                (ScriptDefinitionNameMapElement) childIfc.read(i); 
	    map.put(e.getName(), e);
        }
        return map;    
    }
    
    /**
     * Reads a name map from named entries.
     *
     * Name Map Data is persisted as (string) name, 
     * id, and optionally, (string) role entries.
     * If the first entry is named TestObject, all entries
     * are read as persisted elements instead.
     *
     * @param kidIfc the persisted named input
     * @param helper auxiliary data manager
     * @return the name map read in
     */
    public Object persistIn(IPersistInNamed kidIfc, IAuxiliaryDataManager helper)
    {
        ScriptDefinitionNameMap map = new ScriptDefinitionNameMap();
        int i = 0;
        int count = kidIfc.getItemCount();
        if(count > 0)
	{
            // The name of the first entry alone picks the layout for every entry: TestObject means
            // each entry is read by index as a whole element.
            if(kidIfc.getName(i).equals(TESTOBJECT))
	    {
	        for (; i < count; i++)
	        {
                    ScriptDefinitionNameMapElement e =
                        (ScriptDefinitionNameMapElement) kidIfc.read(i); 
	            map.put(e.getName(), e);
                }
		return map;
	    }
	
            // In the flat layout, each pass consumes a name and an id by position, then takes a
            // third entry only if it is named Role. Example: Name "a", ID "1", Role "r", Name "b",
            // ID "2" gives element a with role r, then element b with a null role, because i <
            // count fails at index 5.
            while (i < count)
            {
                String name = (String)kidIfc.read(i++);
                String id = (String)kidIfc.read(i++);
                String role = null;
                if (i < count && kidIfc.getName(i).equals(ROLE))
                {
                    role = (String)kidIfc.read(i++);
                }
                ScriptDefinitionNameMapElement elem = 
                    new ScriptDefinitionNameMapElement(name, id, role, false); 
                map.put(name, elem);
            }
            return map;
        }

        // This is reached only when there are no entries, so the map returned is empty.
        return map;
    }
    
    /** 
    * IManageValueClass interface. Always returns 0.
    */ 
    public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
    {
		return 0;    
    }
    
    /**
    * IManageValueClass interface. Always returns null.
    */
    public Object createValue(Object obj)
    {
        return null;
    }
    
    /**
    * Returns the value name.       
    *
    * @return String
    */
    public java.lang.String getCanonicalName()
    {	
        return VALUECLASSNAME;
    }
    
    /**
    * Returns the name of the managed class.
    *
    * @return String
    */
    public java.lang.String getClassName()
    {
        return CLASSNAME;
    }
    
}
