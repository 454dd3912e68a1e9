package com.bravoria.test.ft.vom.vp;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.XmlPersist;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Contains the data needed for running a Visual VP in the VOM.
 *
 * @see VomVpTestData
 */
public class VomData {
    /**
     * Key used to store testdata representation of VP content within Vom data.
     */
    public static final String VP_TEST_DATA = "vptestdatas";
    /**
     * Key used to store properties data used during VP compare and playback within Vom data.
     */
    public static final String VP_PROP_DATA = "vppropdatas";

    /**
     * Holds VomVpTestData entries added through addVPTestData; the two-argument constructor may
     * leave it null.
     */
    private Vector testDatas;
    private Hashtable propDatas;

    /**
     * Returns the vom test data vector which represents content gathered at
     * recording time and used at playback time to verfiy with.
     * @return the vom test data vector.
     */
    public Vector getTestDatas() {
        // Returns the field itself, so changes made through the result change this object.
        return testDatas;
    }
    
    /**
     * Sets the vom test data vector which represents content gathered at
     * recording time and used at playback time to verfiy with.
     * @param testData the testData set.
     */
    public void setTestDatas(Vector testData) {
        testDatas = testData;
    }
    
    /**
     * Returns the vom properties testdata needed at run time.
     * @return the vom properties.
     */
    public Hashtable getPropDatas() {
        return propDatas;
    }
    
    /**
     * Constructs a new, empty Vom test data and property datas.
     */
    public VomData() {
        // The no-argument constructor is the only one that guarantees both collections exist; the
        // add methods dereference them directly.
        testDatas = new Vector();
        propDatas = new HashtableEx();
    }
    
    /**
     * Constructs VomData with the specified test data and properties.
     * 
     * @param tDatas
     *            vom testData
     * @param pDatas
     *            vom Properties
     */
    public VomData(Vector tDatas, Hashtable pDatas) {
        // Both references are kept as given, with no copy and no null check, so addVPTestData and
        // addVPPropData then require non-null arguments here.
        testDatas = tDatas;
        propDatas = pDatas;
    }

    /**
     * Add the specified test data to the set currently kept be this VomData object.
     * @param data the vom testdata to add to this VomData object.
     */
    public void addVPTestData(VomVpTestData data) {
        testDatas.add(data);
    }

    /**
     * Set specified properties testdata for this VomData object.
     * @param data the vom properties to set in this VomData object.
     */
    public void setVPPropData(Hashtable data) {
        // Replaces the table with a new HashtableEx built from data, so the caller's table object
        // is not kept as the field.
        propDatas = new HashtableEx(data);
    }

    /**
     * Add specified property data to the properties kept by this VomData object.
     * @param key the key under which this data will be stored in the properties table.
     * @param value the data to store under the specified key.
     */
    public void addVPPropData(String key, Object value) {
        propDatas.put(key, value);
    }

    /**
     * Loads a VomData object previously persisted to the given file.
     * 
     * @param vomDataFile
     *            the file in which the serialized VomData was stored.
     * @return the loaded VomData, or null if the file is null, missing or does not
     *         hold a VomData.
     */
    public static VomData load(File vomDataFile) {
        // A null or missing file yields null rather than an exception, the same as a file holding
        // some other type.
        if (vomDataFile == null)
            return null;
        if (!vomDataFile.exists())
            return null;

        // Reads the file through XmlPersist; any object that is not a VomData is dropped.
        Object obj = new XmlPersist().persistIn(vomDataFile.getPath(), null);
        if (obj != null) {
            if (obj instanceof VomData) {
                return (VomData) obj;
            }
        }
        return null;
    }
}
