package com.bravoria.test.ft.vom.vp;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Defines an IManageValueClass to handle persistance of VomData objects.
 *
 * @see VomData
 */
public class VomDataValue implements IManageValueClass
{
    /**
     * Must equal the full name of VomData for this manager to be paired with that class.
     */
    private static final String CLASSNAME = "com.bravoria.test.ft.vom.vp.VomData";
    private static final String CANONICALNAME = ".VomData";

    /**
     * These names are the keys in written data; renaming either stops files written with the old
     * key from being read.
     */
    private static final String TESTDATAS = "vomtdatas";
    private static final String PROPDATAS = "vompdatas";

    /**
     * Always returns 0.
     */
    public int compare(Object left, Object right, ICompareValueClass nestedCompare)
    {
        // Every pair of VomData values counts as equal, whatever their contents.
        return 0;
    }

    /**
     * Always returns null.
     */
    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    /**
     * Returns CANONICALNAME (".VomData").
     */
    public String getValueName()
    {
        return CANONICALNAME;
    }

    /**
     * Returns CLASSNAME ("com.bravoria.test.ft.vom.vp.VomData").
     */
    public String getClassName()
    {
        return CLASSNAME;
    }

    /**
     * Looks for saved value and returns new value from the information in the persist object.
     */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        // Positional form: slot 0 holds the test data vector and slot 1 the properties table, the
        // same order persistOut writes them in.
        VomData vData = new VomData((Vector) persist.read(0), (Hashtable) persist.read(1));
        return vData;
    }

    /**
     * Looks for named saved value components and returns new value from the information in the
     * persist object.
     */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        VomData vData = new VomData((Vector) persist.read(TESTDATAS), (Hashtable) persist.read(PROPDATAS));
        return vData;
    }

    /**
     * Saves the information in the specified object in the persist object.
     */
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        VomData vData = (VomData) theObject;
        // A null object writes nothing, so nothing of it is saved.
        if (vData != null)
        {
            persist.write(TESTDATAS, vData.getTestDatas());
            persist.write(PROPDATAS, vData.getPropDatas());
        }
        
        return;
    }

}
