/*
 * Converts a script Header, which wraps one Subitem, to and from persisted form, scores how
 * closely two Headers match, and describes the atHeader script call that recreates one. persistOut
 * writes the subitem under a single named area. The positional persistIn reads it back from slot 0
 * and the named persistIn reads it from that area, and each wraps it in a new Header. Scores run
 * from 0 to 100, with 100 meaning a full match.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Header;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptHeaderValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME     = "com.bravoria.test.ft.script.Header";
    private static final String CANONICALNAME = ".script.Header";

    private static final String AREA = "Header";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        Header header = (Header)theObject;
        persist.write(ScriptHeaderValue.AREA, header.getHeader());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        Subitem header = (Subitem)persist.read(0);
        return new Header(header);
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        Subitem header = (Subitem)persist.read(ScriptHeaderValue.AREA);
        return new Header(header);
    }

    /**
     * The same reference, including both null, scores 100, while one null side or a right value
     * that is not a Header scores 0. Otherwise the score is whatever the nested comparer returns
     * for the two wrapped subitems, so a Header can score partly alike.
     */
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
        if(!(right instanceof Header))
        {
            return 0;
        }
        else
        {
            Header l = (Header)left;
            Header r = (Header)right;
            return nested.compare(l.getHeader(), r.getHeader());
        }
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return ".script.Header";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.script.Header";
    }

    public MethodSpecification getValueFactory(Object theObject)
    {
        Header header = (Header)theObject;
        // The wrapped subitem is the only argument of the atHeader call.
        return MethodSpecification.scriptMethod("atHeader", new Object[] {header.getHeader()});
    }
}
