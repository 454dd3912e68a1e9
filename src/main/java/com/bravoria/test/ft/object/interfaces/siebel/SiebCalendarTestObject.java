package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** The test object class for the SiebCalendar class.
 */
public class SiebCalendarTestObject extends SiebTestObject {

    /**
     * The identifier for the SiebCalendar class.
     */
    public final static String CLASSNAME = "SiebCalendar";

    /**
     * Constructs a SiebCalendarTestObject from the object wrapped by the
     * provided SpyMappedTestObject.
     *
     * @param mappedObject testobject definition for this test object
     */
    public SiebCalendarTestObject(final SpyMappedTestObject mappedObject) {
        super(mappedObject);
    }

    /**
     * Constructs a SiebCalendarTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     */
    public SiebCalendarTestObject(final SpyMappedTestObject mappedObject,
    final TestObject anchor) {
        super(mappedObject, anchor);
    }

    /**
     * Constructs a SiebCalendarTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     * @param scriptCommandFlags specify flag values
     */
    public SiebCalendarTestObject(final SpyMappedTestObject   mappedObject,
                                  final TestObject            anchor,
                                  final long  scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    /**
     * Constructs a SiebCalendarTestObject from a test object reference.
     *
     * @param ref test object reference
     */
    public SiebCalendarTestObject(final TestObjectReference ref) {
        super(ref);
    }

    /**
     * Copy constructor.
     *
     * @param obj SiebCalendarTestObject to copy
     */
    public SiebCalendarTestObject(final TestObject obj) {
        super(obj);
    }

    /**
     * Text is copied and forwarded as is; this class does not parse or validate it.
     */
    public void setText(String text) {
      Object[] args = new Object[1];
      args[0] = new String(text);
      invokeProxyWithGuiDelay("SetText", "(L.String;)", args);
    }

    /**
     * The time string is forwarded unchanged with no format check here.
     */
    public void setTime(String time) {
      Object[] args = new Object[1];
      args[0] = new String(time);
      invokeProxyWithGuiDelay("SetTime", "(L.String;)", args);
    }

    /**
     * Day, month and year each go out as a separate "(I;)" call. No range check is made, and any
     * int is forwarded unchanged.
     */
    public void setDay(int day) {
      Object[] args = new Object[1];
      args[0] = new Integer(day);
      invokeProxyWithGuiDelay("SetDay", "(I;)", args);
    }

    public void setMonth(int month) {
      Object[] args = new Object[1];
      args[0] = new Integer(month);
      invokeProxyWithGuiDelay("SetMonth", "(I;)", args);
    }

    public void setYear(int year) {
      Object[] args = new Object[1];
      args[0] = new Integer(year);
      invokeProxyWithGuiDelay("SetYear", "(I;)", args);
    }

    /**
     * The time zone is named by its item text and forwarded unchanged; nothing here checks that
     * the item exists.
     */
    public void selectTimeZone(String itemName) {
      Object[] args = new Object[1];
      args[0] = new String(itemName);
      invokeProxyWithGuiDelay("SelectTimeZone", "(L.String;)", args);
    }

    public void nextMonth() {
        invokeProxyWithGuiDelay("NextMonth");
    }

    public void prevMonth() {
        invokeProxyWithGuiDelay("PrevMonth");
    }

    /**
     * Each popup call is a separate proxy method with no arguments. This class keeps no popup
     * state, so calling them out of order is not caught here.
     */
    public void openPopup() {
        invokeProxyWithGuiDelay("OpenPopup");
    }

    public void cancelPopup() {
        invokeProxyWithGuiDelay("CancelPopup");
    }

    public void closePopup() {
        invokeProxyWithGuiDelay("ClosePopup");
    }

    public void processKey(String KeyName) {
      Object[] args = new Object[1];
      args[0] = new String(KeyName);
      invokeProxyWithGuiDelay("ProcessKey", "(L.String;)", args);
    }

}
