/*
 * Records a FindPropertySet as its anchored flag, its property, its search-root flag and then one
 * entry per child, and rebuilds it by reading items by position. Both readers take the first three
 * items by index and treat every later item as a child, so they depend on persistOut keeping this
 * write order. Comparison scores 0 for every pair, and createValue returns null rather than a
 * copy.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.vp.impl.IProperty;

public class FindPropertySetValue implements IManageValueClass
{
    private final String  CLASSNAME = "com.bravoria.test.ft.object.manager.FindPropertySet";
    private final String  CANONICALNAME = ".FindPropSet";
    private final String  ANCHORED = "Anchor";
    private final String  PROPERTY = "Prop";
    private final String  CHILD = "Child";
    private final String SEARCHROOT = "SearchRoot";
    
    public FindPropertySetValue()
    {
    }
    
    public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
    {
        FindPropertySet fps = (FindPropertySet) theObject;
        persist.write(ANCHORED, fps.getAnchored());
        persist.write(PROPERTY, fps.getProperty());
        persist.write(SEARCHROOT, fps.getSearchRoot());
        // A null children array writes no CHILD entries, so the set reads back with only its three
        // fixed items.
        FindPropertySet [] children = fps.getChildren();
        if (children != null)
        {
            for (int x = 0; x < children.length; ++x)
            {
                // Every child goes out under the same CHILD name; the readers recover the children
                // by position, from index 3 up.
                persist.write(CHILD, children[x]);
            }
        }
    }
    
    public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
    {
        boolean anchored = persist.readBoolean(0);
        IProperty property = (IProperty) persist.read(1);
        // The set is built from the property and anchored flag first, and the search-root flag and
        // children are applied to it afterwards.
        FindPropertySet fps = new FindPropertySet(property, anchored);
        fps.setSearchRoot(persist.readBoolean(2));
        int count = persist.getItemCount();
        // For example, a set written with two children gives an item count of 5, so items 3 and 4
        // are added as children in their recorded order.
        for (int x = 3; x < count; ++x)
        {
            FindPropertySet child = (FindPropertySet) persist.read(x);
            fps.addChild(child);
        }
        
        return fps;
    }

    public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
    {
        boolean anchored = persist.readBoolean(0);
        IProperty property = (IProperty) persist.read(1);
        FindPropertySet fps = new FindPropertySet(property, anchored);
        fps.setSearchRoot(persist.readBoolean(2));
        int count = persist.getItemCount();
        for (int x = 3; x < count; ++x)
        {
            FindPropertySet child = (FindPropertySet) persist.read(x);
            fps.addChild(child);
        }
        
        return fps;
    }
    
    public int compare( Object left, Object right, ICompareValueClass compareChild )
    {
        return 0;
    }
    
    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }
}
