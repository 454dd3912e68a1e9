/*
 * Wraps a top-level window that is addressed through subitems, so scripts can send it text input,
 * bring it to the front and click it while it is disabled. Each method hands its request to
 * invokeProxyWithGuiDelay by method name, with a signature string and argument array when the
 * proxy method takes arguments. The constructors only pass their arguments on to
 * FrameSubitemTestObject, which holds all the state.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * TopLevelSubitemTestObject is a wrapper class for objects
 * that are top level windows.
 */
public class TopLevelSubitemTestObject extends FrameSubitemTestObject implements ITopWindow {


  /**
   * Constructs a TopLevelSubitemTestObject given a SpyMappedTestObject.
   *
   * @param testObject the mapped object to be wrapped
   */
  public TopLevelSubitemTestObject(SpyMappedTestObject testObject) {
    super(testObject);
  }


  /**
   * Constructs a TopLevelSubitemTestObject given a SpyMappedTestObject,
   * and its parent testObject.
   *
   * @param testObject the mapped object to be wrapped
   * @param parent  the parent object
   */
  public TopLevelSubitemTestObject(SpyMappedTestObject testObject,
                                   TestObject parent) {
    super(testObject, parent);
  }


  /**
   * Constructs a TopLevelSubitemTestObject given a SpyMappedTestObject,
   * its parent testObject, and a timeout
   *
   * @param testObject the mapped object to be wrapped
   * @param parent  the parent object
   * @param delay     the timeout
   */
  public TopLevelSubitemTestObject(SpyMappedTestObject testObject,
                                   TestObject parent,
                                   long delay) {
    super(testObject, parent, delay);
  }


  /**
   * Constructs a TopLevelSubitemTestObject given a TestObjectReference.
   *
   * @param   tor     TestObjectReference
   */
   public TopLevelSubitemTestObject(TestObjectReference tor) {
    super(tor);
  }

  /**
   * Constructs a TopLevelSubitemTestObject given a regular TestObject.
   *
   * @param    to the Rational GUI test object to be wrapped
   */
  public TopLevelSubitemTestObject(TestObject to) {
    super(to);
  }


 /**
   * Sends key stroke input to the object.
   *
   * @param text  the input keys
   */
  public void inputKeys(String text) {
    // A null string is rejected here with BadArgumentException, before anything reaches the proxy,
    // so the proxy never sees a null text argument.
    if (text == null)
      throw new com.bravoria.test.ft.BadArgumentException(com.bravoria.test.ft.util.Message.fmt("toplevel.inputkeys.can_not_be_null"));
    // The proxy method is chosen by the name "inputKeys" together with the signature
    // "(L.String;)", and the text goes in a one-element argument array.
    invokeProxyWithGuiDelay("inputKeys", "(L.String;)", new Object[] {text});
  }


  /**
   * Sends character input to the object.
   *
   * @param text  the input characters
   */
  public void inputChars(String text) {
    // Like inputKeys, null is refused before the call, so an empty string is the only way to send
    // no characters.
    if (text == null)
      throw new com.bravoria.test.ft.BadArgumentException(com.bravoria.test.ft.util.Message.fmt("toplevel.inputkeys.can_not_be_null"));
    // Differs from inputKeys only in the proxy method name it names; the signature and argument
    // packing are the same.
    invokeProxyWithGuiDelay("inputChars", "(L.String;)", new Object[] {text});
  }


  /**
   * Activates the window.
   */
  public void activate() {
    // Takes no arguments, so only the method name is passed and no signature or argument array is
    // needed.
    invokeProxyWithGuiDelay("activate");
  }


  /**
   * Clicks on a disabled object.
   */
  public void clickDisabled() {
    // Forwards by name only, like activate, and returns nothing from the proxy.
    invokeProxyWithGuiDelay("clickDisabled");
  }


}
