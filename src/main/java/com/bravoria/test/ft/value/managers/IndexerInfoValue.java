/*
 * Records an IndexerInfo as four items in a fixed order: getter flag, setter flag, indexer
 * signature and value type. It rebuilds the object by reading positions 0 to 3. Comparison relies
 * on the class's own equals, and createValue builds a new IndexerInfo from the same four values.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.IndexerInfo;

public class IndexerInfoValue implements IManageValueClass
{
    private final String  CLASSNAME = "Rational.Test.Ft.Value.IndexerInfo";
    private final String  CANONICALNAME = ".IndexerInfo";
    private final String GET = "Get";
    private final String SET = "Set";
    private final String VALUETYPE = "valuetype";
    private final String INDEXERSIG = "IndexerSig";
    
    public IndexerInfoValue()
    {
    }
    
    public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
    {
        IndexerInfo ii = (IndexerInfo) theObject;
        // This write order fixes the positions that both persistIn overloads read, so reordering
        // these four lines would shift every field on read.
        persist.write(GET, ii.hasGetter());
        persist.write(SET, ii.hasSetter());
        persist.write(INDEXERSIG, ii.getIndexerSig());
        persist.write(VALUETYPE, ii.getValueType());
    }
    
    public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
    {
        boolean hg = persist.readBoolean(0);
        boolean hs = persist.readBoolean(1);
        String indexerSig = (String) persist.read(2);
        String valueType = (String) persist.read(3);

        return new IndexerInfo(hg, hs, indexerSig, valueType);
    }

    public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
    {
        // The named overload also reads by position, so it depends on the same write order as the
        // positional overload.
        boolean hg = persist.readBoolean(0);
        boolean hs = persist.readBoolean(1);
        String indexerSig = (String) persist.read(2);
        String valueType = (String) persist.read(3);

        return new IndexerInfo(hg, hs, indexerSig, valueType);
    }

    public int compare( Object left, Object right, ICompareValueClass compareChild )
    {
        // Any null operand scores 0, including two nulls; otherwise the result is all or nothing,
        // 100 or 0.
        if (left == null || right == null)
        {
            return 0;
        }
        return left.equals(right) ? 100 : 0;
    }
    
    public Object createValue(Object sourceToCopy)
    {
        IndexerInfo ii = (IndexerInfo)sourceToCopy;
        return new IndexerInfo(ii.hasGetter(), ii.hasSetter(), ii.getIndexerSig(), ii.getValueType());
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
