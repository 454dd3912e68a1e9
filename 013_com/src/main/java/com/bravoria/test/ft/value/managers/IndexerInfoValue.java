/*
 * Persists an IndexerInfo as its getter flag, setter flag, indexer signature and value type, in
 * that order, and rebuilds it from the same four items. Both readers use positions 0 to 3, so the
 * write order is what ties the two directions together. compare relies on IndexerInfo.equals, and
 * createValue builds a new IndexerInfo from the source's accessors.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.IndexerInfo;

/**
 * Manager for objects of type
 * {@link com.bravoria.test.ft.value.IndexerInfo IndexerInfo}.
 */
public class IndexerInfoValue implements IManageValueClass
{
    private final String CLASSNAME    = "Rational.Test.Ft.Value.IndexerInfo";
    private final String CANONICALNAME= ".IndexerInfo";
    private final String GET = "Get";
    private final String SET = "Set";
    private final String VALUETYPE="valuetype";
    private final String INDEXERSIG="IndexerSig";

    public void persistOut(Object teststudiorecorder, IPersistOut ipersistout1, IAuxiliaryDataManager iauxiliarydatamanager1)
    {
	IndexerInfo indexerinfo = (IndexerInfo)teststudiorecorder;
	ipersistout1.write(GET, indexerinfo.hasGetter());
	ipersistout1.write(SET, indexerinfo.hasSetter());
	ipersistout1.write(INDEXERSIG, indexerinfo.getIndexerSig());
	ipersistout1.write(VALUETYPE, indexerinfo.getValueType());
    }

    public Object persistIn(IPersistIn ipersistin, IAuxiliaryDataManager iauxiliarydatamanager)
    {
	boolean getter = ipersistin.readBoolean(0);
	boolean setter = ipersistin.readBoolean(1);
	String indexersig = (String)ipersistin.read(2);
	String valuetype = (String)ipersistin.read(3);
	IndexerInfo indexerinfo = new IndexerInfo(getter, setter, indexersig, valuetype);
	return indexerinfo;
    }

    public Object persistIn(IPersistInNamed ipersistinnamed, IAuxiliaryDataManager iauxiliarydatamanager)
    {
	// The named reader also reads by position rather than by the Get, Set, IndexerSig and
	// valuetype keys, so reordering the writes in persistOut would swap fields here too.
	boolean getter = ipersistinnamed.readBoolean(0);
	boolean setter = ipersistinnamed.readBoolean(1);
	String indexersig = (String)ipersistinnamed.read(2);
	String valuetype = (String)ipersistinnamed.read(3);
	IndexerInfo indexerinfo = new IndexerInfo(getter, setter, indexersig, valuetype);
	return indexerinfo;

    }

    public int compare(Object obj1, Object obj2, ICompareValueClass icomparevalueclass)
    {
	int ipercentsame = 0;
	// A null on either side scores 0, even when both are null; otherwise the score is 100 or 0,
	// with nothing in between.
	if(obj1!=null && obj2!=null)
	{
	    if(obj1.equals(obj2)) ipercentsame=100;
	}
	return ipercentsame;
    }

  public Object createValue(Object target)
    {
    IndexerInfo source = (IndexerInfo) target;
    return new IndexerInfo(source.hasGetter(), source.hasSetter(),
                           source.getIndexerSig(), source.getValueType());
  }

    public String getValueName()
    {
	return CANONICALNAME;
    }

    public String getClassName()
    {
	return CLASSNAME;
    }
}
