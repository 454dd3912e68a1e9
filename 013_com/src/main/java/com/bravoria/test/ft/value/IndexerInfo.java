/*
 * Fixed description of an indexer: its signature, its value type, and whether it can be read,
 * written or both. toString joins signature and type and adds the access kind; equals compares all
 * four fields.
 */
package com.bravoria.test.ft.value;

public class IndexerInfo{

    private boolean hasGetter = false;
    private boolean hasSetter = false;
    private String indexerSig = "";
    private String valueType = "";

    public IndexerInfo(boolean hasGetter, boolean hasSetter, String indexerSig, String valueType) {
        this.hasGetter  = hasGetter ;
        this.hasSetter  = hasSetter ;
        this.indexerSig = indexerSig;
        this.valueType = valueType;
    }

    public boolean hasGetter()  {
        return hasGetter;
    }

    public boolean hasSetter()  {
        return hasSetter;
    }

    public String getIndexerSig()  {
        return indexerSig;
    }
    public String getValueType()  {
        return valueType;
    }

    public String toString(){
        // Signature and type are joined with no separator, and an indexer with neither getter nor
        // setter gets no tag.
        String result = indexerSig+valueType;
        if(hasGetter && hasSetter)
            result += " [GetIndexer or SetIndexer]";
        else if (hasGetter)
            result += " [GetIndexer]";
        else if (hasSetter)
            result += " [SetIndexer]";
        return result;
    }

    public boolean equals(Object compareObject){
        // instanceof is false for null, so null compares unequal.
        if(!(compareObject instanceof IndexerInfo))
            return false;
        IndexerInfo indexerInfo = (IndexerInfo)compareObject;
        return ((indexerInfo.hasGetter() == this.hasGetter()) &&
                (indexerInfo.hasSetter() == this.hasSetter()) &&
                (indexerInfo.getIndexerSig().equals(this.getIndexerSig())) &&
                (indexerInfo.getValueType().equals(this.getValueType())));
    }

    public int hashCode(){
        return java.util.Objects.hash(hasGetter, hasSetter, indexerSig, valueType);
    }

}
