/*
 * Exposes a proxied GUI control as typed Java methods. Each method forwards to the inherited
 * invokeProxyWithGuiDelay with a method name, a type-signature string and an argument array, then
 * returns, casts or unboxes the Object it gets back, or drops it. The class keeps no state of its
 * own; the five constructors only pass their arguments up to GuiTestObject. No order of calls is
 * needed between the methods.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SAPGuiCtrlToolbarTestObject extends GuiTestObject
{
  /**
   * Like every constructor here, this only delegates to the GuiTestObject constructor with the
   * same parameters and sets no fields.
   */
  public SAPGuiCtrlToolbarTestObject(SpyMappedTestObject obj)
  {
    super(obj);
  }

  public SAPGuiCtrlToolbarTestObject(SpyMappedTestObject obj, TestObject parent)
  {
    super(obj, parent);
  }

  public SAPGuiCtrlToolbarTestObject(SpyMappedTestObject obj, TestObject parent, long idx)
  {
    super(obj, parent, idx);
  }

  public SAPGuiCtrlToolbarTestObject(TestObjectReference tor)
  {
    super(tor);
  }

  public SAPGuiCtrlToolbarTestObject(TestObject proxy)
  {
    super(proxy);
  }

  // -----------------------------------------------------------------------------------------------------------------
  // Proxy SAPGuiCtrlToolbar methods
  // -----------------------------------------------------------------------------------------------------------------

  public Object invoke(String functionCode)
  {
    // The signature string lists parameter types in order and must agree with the array. Here that
    // is one String, and the raw Object result is returned uncast.
    return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {functionCode});
  }

  public Object invoke(String functionCode, String buttonId, Object[] parameters)
  {
    // The three descriptors (String, String, Object array) line up with the three array elements.
    // The parameters array is passed as one element, not spread.
    return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {functionCode, buttonId, parameters});
  }

  public void pressButton(String functionCode)
  {
    // The proxy's return value is discarded, as in every void method below.
    invokeProxyWithGuiDelay("PressButton", "(L.String;)", new Object[] {functionCode});
  }

  public void pressContextButton(String functionCode)
  {
    invokeProxyWithGuiDelay("PressContextButton", "(L.String;)", new Object[] {functionCode});
  }

  public String getMenuItemIdFromPosition(int position)
  {
    // The int is boxed because the argument array holds Objects, and "(I)" names it as an int. A
    // null result passes through the String cast, while a result of another type throws
    // ClassCastException.
    return (String)invokeProxyWithGuiDelay("GetMenuItemIdFromPosition", "(I)", new Object[] {new Integer(position)});
  }

  public String getButtonId(int index)
  {
    return (String)invokeProxyWithGuiDelay("GetButtonId", "(I)", new Object[] {new Integer(index)});
  }

  public String getButtonIcon(int index)
  {
    return (String)invokeProxyWithGuiDelay("GetButtonIcon", "(I)", new Object[] {new Integer(index)});
  }

  public String getButtonType(int index)
  {
    return (String)invokeProxyWithGuiDelay("GetButtonType", "(I)", new Object[] {new Integer(index)});
  }

  public boolean getButtonEnabled(int index)
  {
    // Unboxing means a null result throws NullPointerException and a non-Boolean result throws
    // ClassCastException.
    return ((Boolean)invokeProxyWithGuiDelay("GetButtonEnabled", "(I)", new Object[] {new Integer(index)})).booleanValue();
  }

  public String getButtonText(int index)
  {
    return (String)invokeProxyWithGuiDelay("GetButtonText", "(I)", new Object[] {new Integer(index)});
  }

  public boolean getButtonChecked(int index)
  {
    return ((Boolean)invokeProxyWithGuiDelay("GetButtonChecked", "(I)", new Object[] {new Integer(index)})).booleanValue();
  }

  public String getButtonTooltip(int index)
  {
    return (String)invokeProxyWithGuiDelay("GetButtonTooltip", "(I)", new Object[] {new Integer(index)});
  }

  public void selectMenuItem(String id)
  {
    invokeProxyWithGuiDelay("SelectMenuItem", "(L.String;)", new Object[] {id});
  }

  public void selectMenuItemByText(String text)
  {
    invokeProxyWithGuiDelay("SelectMenuItemByText", "(L.String;)", new Object[] {text});
  }

  public void selectContextMenuItem(String functionCode)
  {
    invokeProxyWithGuiDelay("SelectContextMenuItem", "(L.String;)", new Object[] {functionCode});
  }

  public void selectContextMenuItemByText(String text)
  {
    invokeProxyWithGuiDelay("SelectContextMenuItemByText", "(L.String;)", new Object[] {text});
  }

  public void selectContextMenuByPosition(String positionCategory)
  {
    // The call forwards under the remote name SelectContextMenuItemByPosition, so renaming this
    // Java method does not change what is invoked.
    invokeProxyWithGuiDelay("SelectContextMenuItemByPosition", "(L.String;)", new Object[] {positionCategory});
  }

  /**
   * Generic method to find a control by the name and type desired. Will return the first matching control encountered.
   */
  public TestObject findByName(String name, String type)
  {
    return (TestObject)invokeProxyWithGuiDelay("FindByName", "(L.String;L.String;)", new Object[] {name, type});
  }

  public TestObject findById(String id, boolean searchInAllWindows)
  {
    // The boolean is boxed and described by Z in the signature.
    return (TestObject)invokeProxyWithGuiDelay("FindById", "(L.String;Z)", new Object[] {id, new Boolean(searchInAllWindows)});
  }

  public TestObject findByNameEx(String name, long lScrollX)
  {
    // The long is boxed and described by J in the signature.
    return (TestObject)invokeProxyWithGuiDelay("FindByNameEx", "(L.String;J)", new Object[] {name, new Long(lScrollX)});
  }

  public TestObject[] findAllByName(String name, String type)
  {
    // This starts as an empty array so callers never get null. If the result is null or anything
    // other than a TestObject array, the instanceof test fails and a length-zero array is
    // returned.
    TestObject retVal[] = new TestObject[0];

    Object result = invokeProxyWithGuiDelay("FindAllByName", "(L.String;L.String;)", new Object[] {name, type});

    if(result instanceof TestObject[])
      retVal = (TestObject[])result;

    return retVal;
  }

  public TestObject[] findAllByNameEx(String name, long lScrollX)
  {
    TestObject retVal[] = new TestObject[0];

    Object result = invokeProxyWithGuiDelay("FindAllByNameEx", "(L.String;J)", new Object[] {name, new Long(lScrollX)});

    // Same guard as findAllByName: a null or non-array result yields the empty default.
    if(result instanceof TestObject[])
      retVal = (TestObject[])result;

    return retVal;
  }

  public void setFocus()
  {
    // Uses the no-argument overload, so no signature string or argument array is passed.
    invokeProxyWithGuiDelay("SetFocus");
  }

  public TestObject[] dumpState(String type)
  {
    TestObject[] retVal = null;

    // Unlike the findAll methods there is no instanceof guard here. A null result is returned as
    // null, and any non-array result throws ClassCastException.
    retVal = (TestObject[])invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] {type});
    return retVal;
  }

  public boolean visualize(boolean blink, String type)
  {
    boolean retVal = false;

    // "(ZL.String;)" means a boolean then a String, matching the order of blink and type. The
    // unboxing fails on null exactly as in getButtonEnabled.
    retVal = ((Boolean)invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] {new Boolean(blink), type})).booleanValue();
    return retVal;
  }
}
