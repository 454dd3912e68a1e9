/*
 * Lets the value manager framework persist VOMOptions by writing its option table under the key
 * "vom" and rebuilding an options object from a read table. compare treats every pair as equal,
 * and createValue returns null, so no copy is made.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Hashtable;

public class VOMOptionsValue implements IManageValueClass {
    private static final String CLASSNAME = "com.bravoria.test.ft.vom.VOMOptions";
    private static final String CANONICALNAME = ".VOMOptions";
    private static final String VOM = "vom";

    public VOMOptionsValue() {
    }

    public int compare(Object leftObject, Object rightObject, ICompareValueClass comparer) {
	return 0;
    }

    public Object createValue(Object objectToCopy) {
	return null;
    }

    public String getCanonicalName() {
	return CANONICALNAME;
    }

    public String getClassName() {
	return CLASSNAME;
    }

    public Object persistIn(IPersistIn persistReader, IAuxiliaryDataManager auxDataManager) {

	VOMOptions vom = null;
	// Reads the first positional value. A null or anything other than a Hashtable yields null
	// rather than empty options.
	Object obj = persistReader.read(0);
	if (obj != null && obj instanceof Hashtable) {
	    vom = new VOMOptions((Hashtable) obj);
	}
	return vom;
    }

    public Object persistIn(IPersistInNamed persistReader, IAuxiliaryDataManager auxDataManager) {

	VOMOptions vom = null;
	// The named variant reads the same table under the key "vom".
	Object obj = persistReader.read(VOM);
	if (obj != null && obj instanceof Hashtable) {
	    vom = new VOMOptions((Hashtable) obj);
	}
	return vom;
    }

    /**
     * Writes nothing for null options or an empty table, so reading back then yields null.
     * Otherwise the table is wrapped in a HashtableEx before it is written under "vom".
     */
    public void persistOut(Object theObject, IPersistOut persistWriter, IAuxiliaryDataManager auxDataManager) {

	VOMOptions vomOptions = (VOMOptions) theObject;

	if (vomOptions == null) {
	    return;
	}
	Hashtable vomData = vomOptions.getOptions();
	if (vomData != null && vomData.size() > 0) {
	    HashtableEx vomExt = new HashtableEx(vomData);
	    persistWriter.write(VOM, vomExt);
	}
    }

}
