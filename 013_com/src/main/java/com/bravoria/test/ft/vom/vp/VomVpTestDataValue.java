package com.bravoria.test.ft.vom.vp;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Defines an IManageValueClass to handle persitance of VomVpTestData objects.
 * 
 * @see VomVpTestData
 */
public class VomVpTestDataValue implements IManageValueClass
{
    /**
     * Must equal the full name of VomVpTestData for this manager to be paired with that class.
     */
    private static final String CLASSNAME = "com.bravoria.test.ft.vom.vp.VomVpTestData";
    private static final String CANONICALNAME = ".VomVpTestData";

    /**
     * These names are the keys in written data and must match between persistOut and the named
     * persistIn.
     */
    private static final String VOM_TD = "vomvptd";
    private static final String VOM_NL = "vomvpnl";
    private static final String VOM_DATA = "vomvptdata";

    /**
     * Always returns 0.
     */
    public int compare(Object ob1, Object ob2, ICompareValueClass nested)
    {
        // Every pair of VomVpTestData values counts as equal, whatever their contents.
        return 0; // EQUAL
    }

    /**
     * Always returns null.
     */
    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    /**
     * Returns CANONICALNAME (".VomVpTestData").
     */
    public String getValueName()
    {
        return CANONICALNAME;
    }

    /**
     * Returns CLASSNAME ("com.bravoria.test.ft.vom.vp.VomVpTestData").
     */
    public String getClassName()
    {
        return CLASSNAME;
    }

    /**
     * Looks for stored components and reconstructs a VomVpTestData object
     * with the values contained in the persist object.
     */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        // Positional order is type, then display string, then data, matching the order persistOut
        // writes them in.
        VomVpTestData vVpData = new VomVpTestData((String) persist.read(0), (String) persist.read(1), persist.read(2));
        return vVpData;
    }

    /**
     * Looks for stored components and reconstructs a VomVpTestData object
     * with the values contained in the persist object.
     */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        VomVpTestData vVpData = new VomVpTestData((String) persist.read(VOM_TD),
                (String) persist.read(VOM_NL), persist.read(VOM_DATA));
        return vVpData;
    }

    /**
     * Stores the componets of a VomVpTestData object into the persist object.
     */
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        VomVpTestData vVpData = (VomVpTestData) theObject;
        // A null object writes nothing.
        if (vVpData != null)
        {
            persist.write(VOM_TD, vVpData.getTestDataType());
            // Writes the result of getLocalizedString, which is already formatted, not the raw
            // stored value; on reading back, that formatted text becomes the stored string.
            persist.write(VOM_NL, vVpData.getLocalizedString());
            persist.write(VOM_DATA, vVpData.getData());
        }
        return;
    }

}
