package com.bravoria.test.ft.vom.vp;

import com.bravoria.test.ft.util.Message;

/**
 * Represents test data elements used by Visual VP. This data contains data describing the
 * Visual VP's content, labels to be shown giving an indication of what has been captured by
 * the VP.
 * 
 * @see VomData
 */
public class VomVpTestData {
    /**
     * Nothing here checks these fields; null is accepted for any of them.
     */
    private String testDataType;
    private String localizedString;
    private Object data;

    /**
     * Constructs a new VomVpTestData with the specified data.
     * @param testDataType the type of the data to be saved.
     * @param localizedString the displayable string to be shown for this data type.
     * @param data the data to store.
     */
    public VomVpTestData(String testDataType, String localizedString, Object data) {
        this.testDataType = testDataType;
        this.localizedString = localizedString;
        this.data = data;
    }

    /**
     * Returns the test data type, a name used for labelling displayable data, as well as name used
     * to identify test data.
     * @return the testDataType
     */
    public String getTestDataType() {
        return testDataType;
    }
    
    /**
     * Sets the test data typ, a name used for labelling displayable data, as well as name used
     * to identify test data.
     * @param testDataType the testDataType to set
     */
    public void setTestDataType(String testDataType) {
        this.testDataType = testDataType;
    }
    
    /**
     * Returns a displayable form of this test data for users to be able to identify what this data
     * represents.
     * @return the displayable form of this test data.
     */
    public String getLocalizedString() {
        // Null is returned as is, without calling Message.fmt.
        if (localizedString != null) {
            // The stored value is passed to Message.fmt on every call; the formatted result is not
            // cached.
            String st = Message.fmt(localizedString);
            // A formatted result starting with "***" is not used; the stored string is returned
            // unchanged.
            if (st.startsWith("***")) // NON-NLS-1
                return localizedString;
            return st;
        } else
            return null;
    }

    /**
     * Sets the displayable form of this test data for users to be able to identify what this data
     * represents.
     * @param localizedString the displayable form of this test data.
     */
    public void setLocalizedString(String localizedString) {
        this.localizedString = localizedString;
    }

    /**
     * Gets the data this object stores.
     * @return the data to store under this instance.
     */
    public Object getData() {
        return data;
    }

    /**
     * Sets the data for this VomVpTestData object (how ever it is structured).
     * @param data the data to store.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
