package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** The test object class for the SiebCommunicationsToolbar class.
 */
public class SiebCommunicationsToolbarTestObject extends SiebTestObject {

    /**
     * The identifier for the SiebCommunicationsToolbar class.
     */
    public final static String CLASSNAME = "SiebCommunicationsToolbar";

    /**
     * Constructs a SiebCommunicationsToolbarTestObject from the object wrapped by the
     * provided SpyMappedTestObject.
     *
     * @param mappedObject testobject definition for this test object
     */
    public SiebCommunicationsToolbarTestObject(final SpyMappedTestObject mappedObject) {
        super(mappedObject);
    }

    /**
     * Constructs a SiebCommunicationsToolbarTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     */
    public SiebCommunicationsToolbarTestObject(final SpyMappedTestObject mappedObject,
    final TestObject anchor) {
        super(mappedObject, anchor);
    }

    /**
     * Constructs a SiebCommunicationsToolbarTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     * @param scriptCommandFlags specify flag values
     */
    public SiebCommunicationsToolbarTestObject(final SpyMappedTestObject   mappedObject,
                                               final TestObject            anchor,
                                               final long  scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    /**
     * Constructs a SiebCommunicationsToolbarTestObject from a test object reference.
     *
     * @param ref test object reference
     */
    public SiebCommunicationsToolbarTestObject(final TestObjectReference ref) {
        super(ref);
    }

    /**
     * Copy constructor.
     *
     * @param obj SiebCommunicationsToolbarTestObject to copy
     */
    public SiebCommunicationsToolbarTestObject(final TestObject obj) {
        super(obj);
    }

    /**
     * A null text throws NullPointerException when it is copied, before any proxy call.
     */
    public void setText(String text) {
      Object[] args = new Object[1];
      args[0] = new String(text);
      invokeProxyWithGuiDelay("SetText", "(L.String;)", args);
    }

    /**
     * The tooltip must come back as a String; a null result throws on toString instead of
     * returning null.
     */
    public String getButtonTooltip(String buttonName) {
      Object[] args = new Object[1];
      args[0] = new String(buttonName);
      Object result = invokeProxyWithGuiDelay("GetButtonTooltip", "(L.String;)", args);
      return (((String)result).toString());
    }

    /**
     * The button is chosen by its name string, forwarded unchanged; nothing here checks that the
     * button exists.
     */
    public void performAction(String buttonName) {
      Object[] args = new Object[1];
      args[0] = new String(buttonName);
      invokeProxyWithGuiDelay("PerformAction", "(L.String;)", args);
    }

    /**
     * The work item is an int sent with the "(I;)" signature, with no range check; any value is
     * forwarded unchanged.
     */
    public void selectWorkItem(int item) {
      Object[] args = new Object[1];
      args[0] = new Integer(item);
      invokeProxyWithGuiDelay("SelectWorkItem", "(I;)", args);
    }

    /**
     * The state comes back as a String exactly as the proxy gives it, with no mapping to constants
     * here.
     */
    public String getButtonState(String buttonName) {
      Object[] args = new Object[1];
      args[0] = new String(buttonName);
      Object result = invokeProxyWithGuiDelay("GetButtonState", "(L.String;)", args);
      return (((String)result).toString());
    }

    /**
     * The get and show tooltip calls are separate proxy methods; showing one does not return its
     * text.
     */
    public void showButtonTooltip(String buttonName) {
      Object[] args = new Object[1];
      args[0] = new String(buttonName);
      invokeProxyWithGuiDelay("ShowButtonTooltip", "(L.String;)", args);
    }

}
