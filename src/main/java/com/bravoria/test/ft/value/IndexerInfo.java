/*
 * Describes an indexer by its signature, its value type and whether it has a getter and a setter.
 * Equality covers all four fields, and the hash is built from the same fields.
 */
package com.bravoria.test.ft.value;

public class IndexerInfo
{
    private boolean hasGetter = false;
    private boolean hasSetter = false;
    private String indexerSig = "";
    private String valueType = "";
    
    public IndexerInfo(boolean hasGetter, boolean hasSetter,
                       String indexerSig, String valueType) {
	this.hasGetter = hasGetter;
	this.hasSetter = hasSetter;
	this.indexerSig = indexerSig;
	this.valueType = valueType;
    }

    public boolean hasGetter()
    {
    	    return hasGetter;
    }

    public boolean hasSetter()
    {
    	    return hasSetter;
    }

    public String getIndexerSig()
    {
         return indexerSig;
    }

    public String getValueType()
    {
    	    return valueType;
    }
    
    @Override
    public String toString()
    {
    	// Joins the signature and value type with nothing between them, then adds a tag for the
    	// accessors that exist; for example, a getter alone adds " [GetIndexer]", and with neither
    	// accessor no tag is added.
    	String strRep = new StringBuffer(indexerSig).append(valueType).toString();
    	if (hasGetter && hasSetter)
            strRep = new StringBuffer(strRep).append(" [GetIndexer or SetIndexer]").toString();
    	else
    	if (hasGetter)
            strRep = new StringBuffer(strRep).append(" [GetIndexer]").toString();
    	else
    	if (hasSetter)
            strRep = new StringBuffer(strRep).append(" [SetIndexer]").toString();

    	return strRep;
    }
    
    public boolean equals(Object obj)
    {
        if (!(obj instanceof IndexerInfo))
            return false;
            
        IndexerInfo ii = (IndexerInfo)obj;    
        // A null signature or value type on the other object throws here, because equals is called
        // on it.
        if (ii.hasGetter() == this.hasGetter() && 
            ii.hasSetter() == this.hasSetter() &&
            ii.getIndexerSig().equals(this.getIndexerSig()) &&
            ii.getValueType().equals(this.getValueType()))
           return true;
        else
           return false;
    }

    public int hashCode()
    {
        // Packs the two flags into a number from 0 to 3 (getter 2, setter 1), then folds in each
        // string hash with multiplier 31, counting a null string as 0.
        int h = (hasGetter ? 2 : 0) + (hasSetter ? 1 : 0);
        h = 31 * h + (indexerSig == null ? 0 : indexerSig.hashCode());
        h = 31 * h + (valueType == null ? 0 : valueType.hashCode());
        return h;
    }
}
