/*
 * Persists script ColumnHeader values as the single Subitem they wrap, under a key spelled
 * ColumnHeader even though the constant is named AREA. It rebuilds headers from positional or
 * named input, scores two headers through the manager on their subitems, and renders one as an
 * atColumnHeader script call.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.ColumnHeader;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptColumnHeaderValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME = "com.bravoria.test.ft.script.ColumnHeader";
    private static final String CANONICALNAME = ".script.ColumnHeader";
    private static final String AREA = "ColumnHeader";
 
    public void persistOut(Object nativeForm, IPersistOut persistOut, IAuxiliaryDataManager mgr)
    {
        ColumnHeader a = (ColumnHeader)nativeForm;
        persistOut.write(AREA, a.getHeader());
    }

    public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager mgr2)
    {
        // Reads the single item at position 0, which persistOut wrote from getHeader, and expects
        // it to be a Subitem; an item of another type fails the cast.
        Subitem s = (Subitem)persistIn.read(0);
        return new ColumnHeader(s);
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager mgr2)
    {
        Subitem s = (Subitem)persistIn.read(AREA);
        return new ColumnHeader(s);
    }
        
    public int compare(Object nativeForm, Object other, ICompareValueClass mgr)
    {
        // The same reference scores 100, and a null on either side or a non-ColumnHeader other
        // scores 0. Otherwise the manager's score for the two subitems is returned unchanged.
        if(nativeForm == other)
            return 100;
        if(nativeForm == null || other == null)
            return 0;
        if(!(other instanceof ColumnHeader))
            return 0;
        ColumnHeader c1 = (ColumnHeader)nativeForm;
        ColumnHeader c2 = (ColumnHeader)other;
        return mgr.compare(c1.getHeader(), c2.getHeader());
    }
    
    public Object createValue(Object nativeForm)
    {
        // Returns null, so no copy is produced.
        return null;
    }
    
    public String getValueName()
    {
        return CANONICALNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }
        
    public MethodSpecification getValueFactory(Object nativeForm)
    {
        ColumnHeader a = (ColumnHeader)nativeForm;
        return MethodSpecification.scriptMethod("atColumnHeader", new Object[] {
            a.getHeader()
        });
    }
    
}
