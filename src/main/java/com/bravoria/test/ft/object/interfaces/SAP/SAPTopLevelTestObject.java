/*
 * Represents a top-level window reached through a test proxy and sends window-level actions to it:
 * resizing the working pane, checking and sending virtual keys, focus and highlight. It also
 * reaches the related application, session and connection objects. Most calls go through
 * invokeProxyWithGuiDelay with a signature string and boxed arguments, while the getters and
 * createSession use invokeProxy. The VKEY constants give names to the int codes that callers pass
 * to isVKeyAllowed and sendVKey.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.interfaces.TopLevelTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SAPTopLevelTestObject extends TopLevelTestObject
{
  /**
   * Each of the five constructors only passes its arguments to the matching TopLevelTestObject
   * constructor.
   */
  public SAPTopLevelTestObject(SpyMappedTestObject mappedObject){
    super(mappedObject);
  }

  public SAPTopLevelTestObject(SpyMappedTestObject base, TestObject parent){
    super(base, parent);
  }

  public SAPTopLevelTestObject(SpyMappedTestObject base, TestObject parent, long positionFlags){
    super(base, parent, positionFlags);
  }

  public SAPTopLevelTestObject(TestObjectReference testRef){
    super(testRef);
  }

  public SAPTopLevelTestObject(TestObject proxyFor){
    super(proxyFor);
  }

public Object invoke(String functionName) {
  return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {functionName} );
}
 
public Object invoke(String functionName, String callReason, Object[] parameters) {
  return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {functionName, callReason, parameters} );
}

public void resizeWorkingPane(int width, int height, boolean need_sb) {
  // The signature "(IIZ)" lists two ints and one boolean, in the same order as the array; for
  // example, 800, 600, true is sent as Integer 800, Integer 600, Boolean true.
  invokeProxyWithGuiDelay("ResizeWorkingPane", "(IIZ)", new Object[] {new Integer(width), new Integer(height), new Boolean(need_sb)} );
}

public boolean isVKeyAllowed(int vkey) {
  Object ret = invokeProxyWithGuiDelay("IsVKeyAllowed", "(I)", new Object[] {new Integer(vkey)} );
  // The result is unboxed directly, so a null result throws NullPointerException instead of
  // reading as false.
  return ((Boolean) ret).booleanValue();
}

public void sendVKey(int vkey) {
  // The key code is boxed and sent as an int; for example, sendVKey(VKEY_F3) sends Integer 3 with
  // the signature "(I)".
  invokeProxyWithGuiDelay("SendVKey", "(I)", new Object[] {new Integer(vkey)} );
}

public SAPGuiApplicationTestObject getApplication() {
  // Called through invokeProxy with no arguments, and the result is cast straight to the
  // SAP-specific wrapper type, so a result of any other type throws ClassCastException.
  return (SAPGuiApplicationTestObject)invokeProxy("GetApplication");
}

public SAPGuiSessionTestObject getSession() {
  return (SAPGuiSessionTestObject)invokeProxy("GetSession");
}

public void createSession() {
  // Any result is discarded, so a caller that needs the new session must fetch it separately, for
  // example with getSession.
  invokeProxy("CreateSession");
}

public SAPGuiConnectionTestObject getConnection() {
  return (SAPGuiConnectionTestObject)invokeProxy("GetConnection");
}

public void setFocus() {
  invokeProxyWithGuiDelay("SetFocus");
}

public boolean visualize(boolean on, String forTestObject) {
  // The result is unboxed from Boolean, so a null or non-Boolean result throws an exception.
  return ((Boolean)(invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] {new Boolean(on), forTestObject} ))).booleanValue();
}

/**
 * The codes from 0 to 48 run in order through Enter, the function keys and their Shift, Ctrl and
 * Ctrl+Shift forms; each name maps to the int that is handed to sendVKey or isVKeyAllowed.
 */
static public int VKEY_ENTER             = 0;
static public int VKEY_F1                = 1;
static public int VKEY_F2                = 2;
static public int VKEY_F3                = 3;
static public int VKEY_F4                = 4;
static public int VKEY_F5                = 5;
static public int VKEY_F6                = 6;
static public int VKEY_F7                = 7;
static public int VKEY_F8                = 8;
static public int VKEY_F9                = 9;
static public int VKEY_F10               = 10;
static public int VKEY_CTRL_S            = 11;
static public int VKEY_F12               = 12;
static public int VKEY_SHIFT_F1          = 13;
static public int VKEY_SHIFT_F2          = 14;
static public int VKEY_SHIFT_F3          = 15;
static public int VKEY_SHIFT_F4          = 16;
static public int VKEY_SHIFT_F5          = 17;
static public int VKEY_SHIFT_F6          = 18;
static public int VKEY_SHIFT_F7          = 19;
static public int VKEY_SHIFT_F8          = 20;
static public int VKEY_SHIFT_F9          = 21;
static public int VKEY_SHIFT_CTRL_0      = 22;
static public int VKEY_SHIFT_F11         = 23;
static public int VKEY_SHIFT_F12         = 24;
static public int VKEY_CTRL_F1           = 25;
static public int VKEY_CTRL_F2           = 26;
static public int VKEY_CTRL_F3           = 27;
static public int VKEY_CTRL_F4           = 28;
static public int VKEY_CTRL_F5           = 29;
static public int VKEY_CTRL_F6           = 30;
static public int VKEY_CTRL_F7           = 31;
static public int VKEY_CTRL_F8           = 32;
static public int VKEY_CTRL_F9           = 33;
static public int VKEY_CTRL_F10          = 34;
static public int VKEY_CTRL_F11          = 35;
static public int VKEY_CTRL_F12          = 36;
static public int VKEY_CTRL_SHIFT_F1     = 37;
static public int VKEY_CTRL_SHIFT_F2     = 38;
static public int VKEY_CTRL_SHIFT_F3     = 39;
static public int VKEY_CTRL_SHIFT_F4     = 40;
static public int VKEY_CTRL_SHIFT_F5     = 41;
static public int VKEY_CTRL_SHIFT_F6     = 42;
static public int VKEY_CTRL_SHIFT_F7     = 43;
static public int VKEY_CTRL_SHIFT_F8     = 44;
static public int VKEY_CTRL_SHIFT_F9     = 45;
static public int VKEY_CTRL_SHIFT_F10    = 46;
static public int VKEY_CTRL_SHIFT_F11    = 47;
static public int VKEY_CTRL_SHIFT_F12    = 48;

/**
 * No constants are declared for the values 49 to 69, so a caller who needs one of those codes has
 * to pass the raw int.
 */
static public int VKEY_CTRL_E            = 70;
static public int VKEY_CTRL_F            = 71;
static public int VKEY_CTRL_FSLASH       = 72;
static public int VKEY_CTRL_BSLASH       = 73;
static public int VKEY_CTRL_N            = 74;
static public int VKEY_CTRL_O            = 75;
static public int VKEY_CTRL_X            = 76;
static public int VKEY_CTRL_C            = 77;
static public int VKEY_CTRL_V            = 78;
static public int VKEY_CTRL_Z            = 79;
static public int VKEY_CTRL_PAGEUP       = 80;
static public int VKEY_PAGEUP            = 81;
static public int VKEY_PAGEDOWN          = 82;
static public int VKEY_CTRL_PAGEDOWN     = 83;
static public int VKEY_CTRL_G            = 84;
static public int VKEY_CTRL_R            = 85;
/**
 * VKEY_CTRL_P, at 86, is the highest code given a name here; the int is passed on to the proxy
 * unchecked, so a code outside these values is not rejected by this class.
 */
static public int VKEY_CTRL_P            = 86;
}
