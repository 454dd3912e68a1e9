package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.map.IMappedTestObject;

/**
 * An <code>IScriptResolvePlaceholder</code> resolves placeholders used
 * while generating script and helper code.
 *
 * @see com.bravoria.test.ft.recorder.IResolvePlaceholder
 */
public interface IScriptResolvePlaceholder extends IResolvePlaceholder{
    /** placeholder name for the script text */
    public static final String SCRIPT="script";
    /**
     * placeholder name for the helper
     */
    public static final String HELPER="helper";
     /**
      * placeholder name for the helper super class declaration
      */
    public static final String HELPERSUPER="helpersuper";
    /**
     * placeholder name for the helper super class
     */
    public static final String HELPERSUPERCLASS="helpersuperclass";
    /**
     * placeholder name for a test object reference
     */
    public static final String TESTOBJECT="testobject";
    /**
     * placeholder name for the object map
     */
    public static final String MAP="map";

    /** EOL string */
    public static final String EOL = "\r\n";

    /**
     * @return the script insert position
     */
    int getScriptInsertBefore();

    /**
     * @return the script insert position for pausing
     */
    int getScriptPauseInsertBefore();

    /**
     * @return the helper insert position
     */
    int getHelperInsertBefore();

    /**
     * @return the current component model
     */
    String getComponentModel();

    /**
     * @param superClass the name of the super class of the helper class
     */
    void setHelperSuperClass(String superClass);

    /**
     * @param map the helper map
     */
    void setHelperMap(String map);

    /**
     * @param vpName the helper verification point name
     */
    void setHelperVpName(String vpName);

    /**
     * @param superPkgOrNspace the package or namespace of the helper super class
     */
    void setHelperSuperPkgOrNspace(String superPkgOrNspace);

    /**
     * @param miMethName the helper method name
     * @param newMethForm the helper method form
     */
    void setHelperMethodName(String miMethName, String newMethForm);

    /**
     * @param mto the mapped test object
     */
     void setMappedTestObject(IMappedTestObject mto);

     /**
      * @return the end statement
      */
     public String getEndStatement();

     /**
      * @param shouldUseMultiLine whether the comment is to use a multiple line form
      * @return the comment string
      */
     public String getComment(boolean shouldUseMultiLine);

     /**
      * @return the end line argument statement
      */
     String getEndLineArgStatement();

     /**
      * @return the array string
      */
     public String getArrayString();

     /**
      * @return the namespace leading whitespace
      */
     public String getNamespaceLeadingWhitespace();

     /**
      * @return the resolved namespace leading whitespace
      */
     public String resolveNamespaceLeadingWhitespace();
}
