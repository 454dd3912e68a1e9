package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** The test object class for the SiebApplet class.
 */
public class SiebAppletTestObject extends SiebTestObject {

    /**
     * The identifier for the SiebApplet class.
     */
    public final static String CLASSNAME = "SiebApplet";

    /**
     * Constructs a SiebAppletTestObject from the object wrapped by the
     * provided SpyMappedTestObject.
     *
     * @param mappedObject testobject definition for this test object
     */
    public SiebAppletTestObject(final SpyMappedTestObject mappedObject) {
        super(mappedObject);
    }

    /**
     * Constructs a SiebAppletTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     */
    public SiebAppletTestObject(final SpyMappedTestObject mappedObject,
    final TestObject anchor) {
        super(mappedObject, anchor);
    }

    /**
     * Constructs a SiebAppletTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     * @param scriptCommandFlags specify flag values
     */
    public SiebAppletTestObject(final SpyMappedTestObject   mappedObject,
    final TestObject anchor, final long  scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    /**
     * Constructs a SiebAppletTestObject from a test object reference.
     *
     * @param ref test object reference
     */
    public SiebAppletTestObject(final TestObjectReference ref) {
        super(ref);
    }

    /**
     * Copy constructor.
     *
     * @param obj SiebAppletTestObject to copy
     */
    public SiebAppletTestObject(final TestObject obj) {
        super(obj);
    }

    public String getActiveControlName() {
        // The proxy must return a String: a null result throws NullPointerException on toString,
        // and any other type throws ClassCastException.
        Object result = invokeProxyWithGuiDelay("GetActiveControlName");
        return (((String)result).toString());
    }

    /**
     * The signature "(L.String;I;)" lists the argument types in order, String then int, and must
     * agree with args. The index is boxed as Integer to fit it.
     */
    public String getRepositoryNameByIndex(String className, int index) {
        Object[] args = new Object[2];
        // Copying into a new String means a null className throws NullPointerException before the
        // proxy is called.
        args[0] = new String(className);
        args[1] = new Integer(index);
        Object result = invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(L.String;I;)", args);
        return (((String)result).toString());
    }

    public String getRepositoryName(String className, String uIName) {
        Object[] args = new Object[2];
        args[0] = new String(className);
        args[1] = new String(uIName);
        Object result = invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;L.String;)", args);
        return (((String)result).toString());
    }

    /**
     * The result is unboxed, so a null or non-Boolean result from the proxy throws instead of
     * returning false.
     */
    public boolean isControlExists(String controlName) {
        Object[] args = new Object[1];
        args[0] = new String(controlName);
        Object result = invokeProxyWithGuiDelay("IsControlExists", "(L.String;)", args);
        return (Boolean) result;
    }

    /**
     * Unboxing needs an Integer result; a null result throws NullPointerException rather than
     * giving 0.
     */
    public int getClassCount(String className) {
        Object[] args = new Object[1];
        args[0] = new String(className);
        Object result = invokeProxyWithGuiDelay("GetClassCount", "(L.String;)", args);
        return (Integer) result;
    }

    public void setActiveControl(String controlRepName) {
        Object[] args = new Object[1];
        args[0] = new String(controlRepName);
        invokeProxyWithGuiDelay("SetActiveControl", "(L.String;)", args);
    }

    /**
     * Returns the named control
     * 
     * @param repositoryName repository name of the control to return
     * @return new SiebTestObject for the named control
     */
    public SiebTestObject getControl(final String repositoryName)
    {
        // The cast assumes the named child is a SiebTestObject; a child of any other type throws
        // ClassCastException.
        return (SiebTestObject)getChildOfName(this, repositoryName);
    }
    
    /**
     * Returns a dictionary containing all the controls under this applet
     * 
     * @return new SiebTestObjectDictionary
     */
    public SiebTestObjectDictionary getControls()
    {
        // The dictionary is built from the children found at this call and is not updated
        // afterwards. Call again to see controls added later.
        TestObject[] tos = getChildren(this);
        return SiebTestObjectDictionary.createDictionary(tos);
    }

}
