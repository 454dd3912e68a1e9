/*
 * Drives a multi-line text editor control of the application under test through its proxy,
 * building on TextGuiTestObject. Every public method other than the constructors makes exactly one
 * call to the inherited invokeProxyWithGuiDelay, giving a proxy method name, an optional signature
 * string and an Object[] of boxed arguments in signature order. The class declares no fields, so
 * any state stays in the superclass and the proxy. Replies are cast or unboxed directly, except in
 * the findAll methods, which fall back to an empty array.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.interfaces.TextGuiTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Each constructor only forwards its arguments to the matching TextGuiTestObject constructor.
 */
public class SAPGuiCtrlTextEditTestObject extends TextGuiTestObject {

  /**
   * Class constructor.
   */
  public SAPGuiCtrlTextEditTestObject(SpyMappedTestObject mappedObject) {
     super(mappedObject);
  }

  /**
   * Class constructor.
   */
  public SAPGuiCtrlTextEditTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
     super(mappedObject, anchor);
  }

  /**
   * Class constructor.
   */
  public SAPGuiCtrlTextEditTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
     super(mappedObject, anchor, scriptCommandFlags);
  }

/**
 * Class constructor.
 */
  public SAPGuiCtrlTextEditTestObject(TestObjectReference ref) {
     super(ref);
  }


  /**
   * Converter/casting from TestObject.
   */
  public SAPGuiCtrlTextEditTestObject(TestObject obj) {
    super(obj);
  }

  /**
   * Call an underlying proxy method through the proxy's Invoke method.
   */
  public Object invoke(String method) {
    return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[]{method});
  }

  /**
   * Call an underlying proxy method through the proxy's Invoke method.
   */
  public Object invoke(String method, String methodSignature, Object[] args) {
    // args is wrapped as the third element of the outer array, and the [L.Object; code keeps it as
    // a single argument.
    return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[]{method, methodSignature, args});
  }

  public void setSelectionIndexes(int startSel, int endSel) {
    // Both indexes are boxed in the order start then end for (II). No range or ordering check is
    // made here, so values such as 5 and 2 reach the proxy unchanged.
    invokeProxyWithGuiDelay("SetSelectionIndexes", "(II)", new Object[] {
        new Integer(startSel), new Integer(endSel)});
    return;
  }

  public String getUnprotectedTextPart(int controlIndex) {
    return (String) invokeProxyWithGuiDelay(
        "GetUnprotectedTextPart", "(I)", new Object[] {
            new Integer(controlIndex)});
  }

  public boolean setUnprotectedTextPart(int controlIndex, String text) {

    Object args[]={new Integer(controlIndex), text};
    String sig="(IL.String;)";
    // The reply must be a Boolean: a null reply makes booleanValue() throw NullPointerException,
    // and a reply of another type throws ClassCastException.
    Object result=invokeProxyWithGuiDelay("SetUnprotectedTextPart", sig, args);
    return ((Boolean)result).booleanValue();
  }

  public void singleFileDropped(String path) {

    // The path is sent as a single String and is not checked or changed here.
    Object args[]={path};
    String sig="(L.String;)";
    invokeProxyWithGuiDelay("SingleFileDropped", sig, args);
    return;
  }

  public void pressF1() {
      invokeProxyWithGuiDelay("PressF1");
      return;
    }

  public void pressF4() {
       invokeProxyWithGuiDelay("PressF4");
       return;
   }
  
   public void selectContextMenuItem(String functionCode) {
     Object args[] = {functionCode};
     String sig = "(L.String;)";
     invokeProxyWithGuiDelay("SelectContextMenuItem", sig, args);
     return;
   }

   public void selectContextMenuItemByText(String item){
     invokeProxyWithGuiDelay("SelectContextMenuItemByText", "(L.String;)", new Object[]{item});
   }

   public void selectContextMenuByPosition(String itemPosition){
     invokeProxyWithGuiDelay("SelectContextMenuItemByPosition", "(L.String;)", new Object[]{itemPosition});
   }

   public TestObject findByName(String pattern, String startWhere) {
      return (TestObject) invokeProxyWithGuiDelay("FindByName", "(L.String;L.String;)", new Object[]{pattern,startWhere});
   }

   public TestObject findById(String pattern, boolean recursively) {
      // The recursively flag is boxed as a Boolean for Z, and the reply is cast to TestObject.
      return (TestObject) invokeProxyWithGuiDelay("FindById", "(L.String;Z)", new Object[]{pattern,new Boolean(recursively)});
   }

   public TestObject findByNameEx(String pattern, long flags) {
      return (TestObject) invokeProxyWithGuiDelay("FindByNameEx", "(L.String;J)", new Object[]{pattern,new Long(flags)});
   }

   public TestObject[] findAllByName(String pattern, String startWhere) {
      TestObject[] retVal = new TestObject[0];
       // The method never returns null: if the reply is null or not a TestObject[], the instanceof
       // test fails and the empty array is returned.
       Object result = invokeProxyWithGuiDelay("FindAllByName", "(L.String;L.String;)", new Object[]{pattern,startWhere});
      if (result instanceof TestObject[])
         retVal = (TestObject[])result;
      return retVal;
   }

   public TestObject[] findAllByNameEx(String pattern, long flags) {
      TestObject[] retVal = new TestObject[0];
      Object result = invokeProxyWithGuiDelay("FindAllByNameEx", "(L.String;J)", new Object[]{pattern,new Long(flags)});
      if (result instanceof TestObject[])
         retVal = (TestObject[])result;
      return retVal;
   }

   public void setFocus() {
      invokeProxyWithGuiDelay("SetFocus");
   }

   public TestObject[] dumpState(String innerObject) {
      // There is no fallback here: null is returned as null, and a reply of another type throws
      // ClassCastException.
      return (TestObject[]) invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] {
            innerObject
      });
   }

   public boolean visualize(boolean nochildren, String outerObjName) {
      // The boolean goes first and then the name, per (ZL.String;). The Boolean reply is unboxed.
      return ((Boolean) invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] {
            new Boolean(nochildren), outerObjName
      })).booleanValue();
   }
   
   public void setFirstVisibleLine(String line) {
	  invokeProxyWithGuiDelay("SetFirstVisibleLine", "(L.String;)V", new Object[] {
			 line});
   }
  
   public int getFirstVisibleLine() {
	  // The name-only call sends no arguments. The reply must be an Integer, since the cast throws
	  // on another type and intValue() throws on null.
	  return ((Integer) invokeProxyWithGuiDelay("GetFirstVisibleLine")).intValue();
   }

}
