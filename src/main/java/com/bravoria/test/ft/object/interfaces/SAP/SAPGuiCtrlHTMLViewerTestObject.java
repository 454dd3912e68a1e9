/*
 * Drives an HTML viewer control of the application under test through its proxy. Every public
 * method other than the constructors makes exactly one call to the inherited
 * invokeProxyWithGuiDelay, giving a proxy method name, an optional signature string and an
 * Object[] of arguments in signature order. The class declares no fields, so any state stays in
 * GuiTestObject and the proxy. The find, dumpState and visualize methods follow the same casting
 * and empty-array rules as the other control wrappers.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SAPGuiCtrlHTMLViewerTestObject extends GuiTestObject {
  
  /**
   * Class constructor.
   */
  public SAPGuiCtrlHTMLViewerTestObject(SpyMappedTestObject mappedObject) {
     super(mappedObject);
  }
  
  /**
   * Class constructor.
   */
  public SAPGuiCtrlHTMLViewerTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
     super(mappedObject, anchor);
  }

  /**
   * Class constructor.
   */
  public SAPGuiCtrlHTMLViewerTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
     super(mappedObject, anchor, scriptCommandFlags);
  }
  /**
    * Converter/casting from TestObject.
    */
   public SAPGuiCtrlHTMLViewerTestObject(TestObject obj) {
      super(obj);
   }

   /**
    * Class constructor.
    */
   public SAPGuiCtrlHTMLViewerTestObject(TestObjectReference ref) {
     super(ref);
   }
  
   /**
    * Call an underlying proxy method through the proxy's Invoke method.
    */
   public Object invoke(String method) {
      return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {
         method
      });
   }

   /**
    * Call an underlying proxy method through the proxy's Invoke method.
    */
   public Object invoke(String method, String methodSignature, Object[] args) {
      // args is sent as one element of the outer array; the [L.Object; code keeps it whole instead
      // of spreading it.
      return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {
         method, methodSignature, args
      });
   }


   public void contextMenu() {
      invokeProxyWithGuiDelay("ContextMenu");
      return;
   }

   public void sapEvent(String frameName, String postData, String url) {

      // The three strings go in the order frame name, post data, URL, matching the three L.String;
      // entries. Reordering the array without changing the meaning of each position sends the
      // proxy mismatched values.
      Object args[] = {frameName, postData, url};
      String sig = "(L.String;L.String;L.String;)";
      invokeProxyWithGuiDelay("SapEvent", sig, args);

      return;
   }

   public void showContextMenu() {
      invokeProxyWithGuiDelay("ShowContextMenu");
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
      // The reply is cast to TestObject, so a null reply is returned as null.
      return (TestObject) invokeProxyWithGuiDelay("FindByName", "(L.String;L.String;)", new Object[]{pattern,startWhere});
   }

   public TestObject findById(String pattern, boolean recursively) {
      return (TestObject) invokeProxyWithGuiDelay("FindById", "(L.String;Z)", new Object[]{pattern,new Boolean(recursively)});
   }

   public TestObject findByNameEx(String pattern, long flags) {
      return (TestObject) invokeProxyWithGuiDelay("FindByNameEx", "(L.String;J)", new Object[]{pattern,new Long(flags)});
   }

   public TestObject[] findAllByName(String pattern, String startWhere) {
      // The method never returns null: when the reply is not a TestObject[], including when it is
      // null, the zero-length array is returned instead. A TestObject[2] reply is returned as it
      // is.
      TestObject[] retVal = new TestObject[0];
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
      // There is no fallback here: a null reply is returned as null, and a reply of another type
      // throws ClassCastException.
      return (TestObject[]) invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] {
            innerObject
      });
   }

   public boolean visualize(boolean nochildren, String outerObjName) {
      // The boolean goes first and then the name, per (ZL.String;). Unboxing the reply throws
      // NullPointerException if it is null.
      return ((Boolean) invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] {
            new Boolean(nochildren), outerObjName
      })).booleanValue();
   }
}
