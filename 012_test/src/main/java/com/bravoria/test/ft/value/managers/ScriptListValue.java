/*
 * Converts a script List of Subitems to and from persisted form, scores how alike two lists are,
 * and chooses the script call that rebuilds one. Every subitem is written under the same name.
 * Reading back therefore walks the items by position up to the reader's item count and appends
 * them in order. The score starts at 100 and loses an equal chunk for each unit of length
 * difference and for each mismatched pair at the same position.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptListValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME     = "com.bravoria.test.ft.script.List";
    private static final String CANONICALNAME = ".script.List";

    private static final String SUBITEM = "Item";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        List    list  = (List)theObject;
        // A null list writes nothing.
        int     count = (list != null) ? list.getSubitemCount() : 0;
        for(int index = 0; index < count; index++)
        {
            persist.write(ScriptListValue.SUBITEM, list.getSubitem(index));
        }
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        List list = new List();
        int  count = persist.getItemCount();
        for(int index = 0; index < count; index++)
        {
            list.append((Subitem)persist.read(index));
        }
        return list;
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        List list = new List();
        int  count = persist.getItemCount();
        for(int index = 0; index < count; index++)
        {
            list.append((Subitem)persist.read(index));
        }
        return list;
    }

    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        if(left == right)
        {
            return 100;
        }
        if(left == null || right == null)
        {
            return 0;
        }
        if(!(right instanceof List))
        {
            return 0;
        }
        else
        {
            List l      = (List)left;
            List r      = (List)right;
            int  result = 100;
            int lSize   = l.getSubitemCount();
            int rSize   = r.getSubitemCount();
            int min     = Math.min(lSize, rSize);
            int max     = Math.max(lSize, rSize);
            // chunk is 100 divided by the longer length, but never below 1, so lists longer than
            // 100 items still lose points. For two empty lists chunk is 1.
            int chunk   = (max > 0) ? ((max > 0 && (100 / max) == 0) ? 1 : 100 / max) : 1;
            boolean nothingInCommon = true;
            // Example: sizes 3 and 5 give a chunk of 20 and a start of 100 - 2 * 20 = 60. If one
            // of the three shared positions then mismatches, the result is 40.
            if(lSize != rSize)
            {
                 result -= chunk * (max - min);
            }

            for(int i = 0; i < min; i++)
            {
                if(nested.compare(l.getSubitem(i), r.getSubitem(i)) != 100)
                {
                    result -= chunk;
                }
                else
                {
                    nothingInCommon = false;
                }
                // Stops once the score reaches 0 or below, since further pairs can only lower it.
                if(result <= 0)
                {
                    break;
                }
            }
            // If no pair matched, the score is 0 even when some points remain, so two distinct
            // empty lists also score 0.
            if(nothingInCommon || (result < 0))
            {
                result = 0;
            }
            return result;
        }
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return ".script.List";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.script.List";
    }

    public MethodSpecification getValueFactory(Object theObject)
    {
        List list = (List)theObject;
        if(list.usePath())
        {
            return MethodSpecification.scriptMethod("atPath", new Object[] {list.getPath()});
        }
        Subitem[] items = list.getSubitems();
        // Up to four subitems, or none, become separate atList arguments. More than four are
        // packed into one array argument.
        if((items == null) || (items.length <= 4))
        {
            return MethodSpecification.scriptMethod("atList", items);
        }
        return MethodSpecification.scriptMethod("atList", new Object[] {MethodSpecification.arrayConstructor("Subitem", items)});
    }
}
