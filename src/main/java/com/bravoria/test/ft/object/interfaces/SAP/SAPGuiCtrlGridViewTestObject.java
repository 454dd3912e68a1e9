package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The class declares no fields, so all state lives in GuiTestObject and the proxy, and each
 * constructor only forwards its arguments to the matching superclass constructor.
 */
public class SAPGuiCtrlGridViewTestObject extends GuiTestObject {
  
  /**
   * Class constructor.
   */
  public SAPGuiCtrlGridViewTestObject(SpyMappedTestObject mappedObject) {
     super(mappedObject);
  }
  
  /**
   * Class constructor.
   */
  public SAPGuiCtrlGridViewTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
     super(mappedObject, anchor);
  }

  /**
   * Class constructor.
   */
  public SAPGuiCtrlGridViewTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
     super(mappedObject, anchor, scriptCommandFlags);
  }

  /**
   * Class constructor.
   */
  public SAPGuiCtrlGridViewTestObject(TestObjectReference ref) {
     super(ref);
  }


   /**
    * Converter/casting from TestObject.
    */
   public SAPGuiCtrlGridViewTestObject(TestObject obj) {
      super(obj);
   }

   /**
    * Call an underlying proxy method through the proxy's Invoke method.
    */
   public Object invoke(String method) {
      // Only the method name is sent to the proxy's Invoke, and the signature declares that single
      // String argument.
      return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {
         method
      });
   }

   /**
    * Call an underlying proxy method through the proxy's Invoke method.
    */
   public Object invoke(String method, String methodSignature, Object[] args) {
      // The three values travel in one outer Object[]. The signature marks the third as an Object
      // array ([L.Object;), so args reaches Invoke as a single argument rather than being spread.
      // For example, invoke("GetCellValue", "(IL.String;)", {2, "COL"}) sends an outer array of
      // length 3 whose last element is the two-element array.
      return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {
         method, methodSignature, args
      });
   }


   public void setCurrentCellRow(int row) {
      invokeProxyWithGuiDelay("SetCurrentCellRow", "(I)", new Object[] {
            new Integer(row)});
      return;
   }

   public void setCurrentCellColumn(String columnId) {
      invokeProxyWithGuiDelay("SetCurrentCellColumn", "(L.String;)", new Object[] {
            columnId});
      return;
   }

   public void setSelectedRows(String selectedRows) {
      invokeProxyWithGuiDelay("SetSelectedRows", "(L.String;)", new Object[] {
            selectedRows});
      return;
   }

   public String getColumnName(String columnTitle) {
      // The reply is cast straight to String, so a null from the proxy is returned as null and a
      // reply of another type throws ClassCastException.
      return (String) invokeProxyWithGuiDelay("GetColumnName", "(L.String;)", new Object[] {
            columnTitle});
   }

   public void setFirstVisibleRow(int row) {
      invokeProxyWithGuiDelay("SetFirstVisibleRow", "(I)", new Object[] {
            new Integer(row)});
      return;
   }

   public void setFirstVisibleColumn(String columnId) {
      invokeProxyWithGuiDelay("SetFirstVisibleColumn", "(L.String;)", new Object[] {
            columnId});
      return;
   }

   public void setCurrentCell(int row, String columnTitle) {

      // The array order must follow the signature (IL.String;): the int row first, then the column
      // string. Swapping one without the other hands the proxy mismatched values.
      Object args[] = {new Integer(row), columnTitle};
      String sig = "(IL.String;)";
      invokeProxyWithGuiDelay("SetCurrentCell", sig, args);

      return;
   }

   public void setColumnWidth(String columnId, int width) {
      // The order here is column string first and then width, the reverse of the cell methods, so
      // the signature is (L.String;I).
      Object args[] = {columnId, new Integer(width)};
      String sig = "(L.String;I)";
      invokeProxyWithGuiDelay("SetColumnWidth", sig, args);
      return;
   }

   public void selectToolbarMenuItem(String FunctionCode) {
      Object args[] = {FunctionCode};
      String sig = "(L.String;)";
      invokeProxyWithGuiDelay("SelectToolbarMenuItem", sig, args);
      return;
   }

   public void selectionChanged() {
      // In the name-only form of the call, no signature or argument array is sent.
      invokeProxyWithGuiDelay("SelectionChanged");
      return;
   }

   public void selectColumn(String columnId) {
      Object args[] = {columnId};
      String sig = "(L.String;)";
      invokeProxyWithGuiDelay("SelectColumn", sig, args);
      return;
   }

   public void selectAll() {
      invokeProxyWithGuiDelay("SelectAll");
      return;
   }

   public void pressTotalRowCurrentCell() {
      invokeProxyWithGuiDelay("PressTotalRowCurrentCell");
      return;
   }

   public void pressTotalRow(int row, String columnId) {
      Object args[] = {new Integer(row), columnId};
      String sig = "(IL.String;)";
      invokeProxyWithGuiDelay("PressTotalRow", sig, args);
      return;
   }

   public void pressToolbarContextButton(String FunctionCode) {
      Object args[] = {FunctionCode};
      String sig = "(L.String;)";
      invokeProxyWithGuiDelay("PressToolbarContextButton", sig, args);
      return;
   }

   public void pressToolbarButton(String FunctionCode) {
      Object args[] = {FunctionCode};
      String sig = "(L.String;)";
      invokeProxyWithGuiDelay("PressToolbarButton", sig, args);
      return;
   }

   public void pressF4() {
      invokeProxyWithGuiDelay("PressF4");
      return;
   }

   public void pressF1() {
      invokeProxyWithGuiDelay("PressF1");
      return;
   }

   public void pressEnter() {
      invokeProxyWithGuiDelay("PressEnter");
      return;
   }

   public void pressColumnHeader(String columnId) {
      Object args[] = {columnId};
      String sig = "(L.String;)";
      invokeProxyWithGuiDelay("PressColumnHeader", sig, args);
      return;
   }

   public void pressButtonCurrentCell() {
      invokeProxyWithGuiDelay("PressButtonCurrentCell");
      return;
   }

   public void pressButton(int row, String columnTitle) {
      Object args[] = {new Integer(row), columnTitle};
      String sig = "(IL.String;)";
      invokeProxyWithGuiDelay("PressButton", sig, args);
      return;
   }

   public void moveRows(int fromPosition, int noOfRows, int Destination) {
      // All three ints are boxed in parameter order. With fromPosition 3, noOfRows 2 and
      // Destination 7, the proxy receives Integers 3, 2 and 7 under (III).
      Object args[] = {new Integer(fromPosition), new Integer(noOfRows), new Integer(
            Destination)};
      String sig = "(III)";
      invokeProxyWithGuiDelay("MoveRows", sig, args);
      return;
   }

   public void modifyCheckbox(int row, String columnTitle, boolean checked) {
      // The checked flag is boxed as a Boolean to match the Z code. Note that the proxy method
      // name is spelled ModifyCheckBox.
      Object args[] = {new Integer(row), columnTitle, new Boolean(checked)};
      String sig = "(IL.String;Z)";
      invokeProxyWithGuiDelay("ModifyCheckBox", sig, args);
      return;
   }

   public void modifyCell(int row, String columnTitle, String text) {
      Object args[] = {new Integer(row), columnTitle, text};
      String sig = "(IL.String;L.String;)";
      invokeProxyWithGuiDelay("ModifyCell", sig, args);
      return;
   }

   public void insertRows(String numRow) {
      // The row count is sent as a String rather than an int, to match the L.String; signature.
      Object args[] = {numRow};
      String sig = "(L.String;)";
      invokeProxyWithGuiDelay("InsertRows", sig, args);
      return;
   }

   public String getToolbarButtonType(int buttonPos) {
      Object args[] = {new Integer(buttonPos)};
      String sig = "(I)";
      return (String) invokeProxyWithGuiDelay("GetToolbarButtonType", sig, args);
   }

   public String getToolbarButtonText(int buttonPos) {
      Object args[] = {new Integer(buttonPos)};
      String sig = "(I)";
      return (String) invokeProxyWithGuiDelay("GetToolbarButtonText", sig, args);
   }

   public String getToolbarButtonId(int buttonPos) {
      Object args[] = {new Integer(buttonPos)};
      String sig = "(I)";
      return (String) invokeProxyWithGuiDelay("GetToolbarButtonId", sig, args);
   }

   public boolean getToolbarButtonEnabled(int buttonPos) {
      Object args[] = {new Integer(buttonPos)};
      String sig = "(I)";
      // The proxy must reply with a Boolean: a reply of another type makes the cast throw
      // ClassCastException, and a null reply makes booleanValue() throw NullPointerException.
      Boolean retObj = (Boolean) invokeProxyWithGuiDelay("GetToolbarButtonEnabled", sig, args);
      return retObj.booleanValue();
   }

   public boolean getToolbarButtonChecked(int buttonPos) {
      Object args[] = {new Integer(buttonPos)};
      String sig = "(I)";
      Boolean retObj = (Boolean) invokeProxyWithGuiDelay("GetToolbarButtonChecked", sig, args);
      return retObj.booleanValue();
   }

   public int getRowTotalLevel(int row) {
      Object args[] = {new Integer(row)};
      String sig = "(I)";
      // The same unboxing rule applies with Integer: a null reply throws NullPointerException, and
      // any other type throws ClassCastException.
      Integer retObj = (Integer) invokeProxyWithGuiDelay("GetRowTotalLevel", sig, args);
      return retObj.intValue();
   }

   public String getDisplayedColumnTitle(String columnId) {
      Object args[] = {columnId};
      String sig = "(L.String;)";
      return (String) invokeProxyWithGuiDelay("GetDisplayedColumnTitle", sig, args);
   }

   public int getColumnPosition(String columnTitle) {
      Object args[] = {columnTitle};
      String sig = "(L.String;)";
      Integer retObj = (Integer) invokeProxyWithGuiDelay("GetColumnPosition", sig, args);
      return retObj.intValue();
   }

   public String getCellValue(int row, String columnTitle) {

      Object args[] = {new Integer(row), columnTitle};
      String sig = "(IL.String;)";
      // The row and column are passed in the same int-then-String order as the other cell calls,
      // and the reply is cast to String without any conversion.
      return (String) invokeProxyWithGuiDelay("GetCellValue", sig, args);
   }

   public String getCellType(int row, String columnId) {
      Object args[] = {new Integer(row), columnId};
      String sig = "(IL.String;)";
      return (String) invokeProxyWithGuiDelay("GetCellType", sig, args);
   }

   public int getCellMaxLength(int row, String columnId) {
      Object args[] = {new Integer(row), columnId};
      String sig = "(IL.String;)";
      Integer retObj = (Integer) invokeProxyWithGuiDelay("GetCellMaxLength", sig, args);
      return retObj.intValue();
   }

   public boolean getCellCheckBoxChecked(int row, String columnTitle) {
      Object args[] = {new Integer(row), columnTitle};
      String sig = "(IL.String;)";
      Boolean retObj = (Boolean) invokeProxyWithGuiDelay("GetCellCheckBoxChecked", sig, args);
      return retObj.booleanValue();
   }

   public boolean getCellChangeable(int row, String columnId) {
      Object args[] = {new Integer(row), columnId};
      String sig = "(IL.String;)";
      Boolean retObj = (Boolean) invokeProxyWithGuiDelay("GetCellChangeable", sig, args);
      return retObj.booleanValue();
   }

   public void duplicateRows(String numRows) {
      Object args[] = {numRows};
      String sig = "(L.String;)";
      invokeProxyWithGuiDelay("DuplicateRows", sig, args);
      return;
   }

   public void doubleClickCurrentCell() {
      invokeProxyWithGuiDelay("DoubleClickCurrentCell");
      return;
   }

   public void doubleClick(int row, String columnTitle) {
      Object args[] = {new Integer(row), columnTitle};
      String sig = "(IL.String;)";
      invokeProxyWithGuiDelay("DoubleClick", sig, args);
      return;
   }

   public void deselectColumn(String columnId) {
      Object args[] = {columnId};
      String sig = "(L.String;)";
      invokeProxyWithGuiDelay("DeselectColumn", sig, args);
      return;
   }

   public void deleteRows(String numRows) {
      Object args[] = {numRows};
      String sig = "(L.String;)";
      invokeProxyWithGuiDelay("DeleteRows", sig, args);
      return;
   }

   public void currentCellMoved() {
      invokeProxyWithGuiDelay("CurrentCellMoved");
      return;
   }

   public void contextMenu() {
      invokeProxyWithGuiDelay("ContextMenu");
      return;
   }

   public void clickCurrentCell() {
      invokeProxyWithGuiDelay("ClickCurrentCell");
      return;
   }

   public void click(int row, String columnTitle) {

      Object args[] = {new Integer(row), columnTitle};
      String sig = "(IL.String;)";
      invokeProxyWithGuiDelay("Click", sig, args);
      return;
   }

   public void clearSelection() {
      invokeProxyWithGuiDelay("ClearSelection");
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
      // The reply is cast to TestObject, so a null from the proxy comes back as null and the
      // caller must check for it.
      return (TestObject) invokeProxyWithGuiDelay("FindByName", "(L.String;L.String;)", new Object[]{pattern,startWhere});
   }

   public TestObject findById(String pattern, boolean recursively) {
      // The recursively flag is boxed as a Boolean to match the Z code in the signature.
      return (TestObject) invokeProxyWithGuiDelay("FindById", "(L.String;Z)", new Object[]{pattern,new Boolean(recursively)});
   }

   public TestObject findByNameEx(String pattern, long flags) {
      // The flags value is boxed as a Long to match the J (long) code.
      return (TestObject) invokeProxyWithGuiDelay("FindByNameEx", "(L.String;J)", new Object[]{pattern,new Long(flags)});
   }

   public TestObject[] findAllByName(String pattern, String startWhere) {
      // The method starts from a zero-length array, so it never returns null. If the proxy returns
      // null or anything other than a TestObject[], the instanceof test fails and the empty array
      // is returned. For example, a null reply yields length 0, while a TestObject[3] is returned
      // as it is.
      TestObject[] retVal = new TestObject[0];
       Object result = invokeProxyWithGuiDelay("FindAllByName", "(L.String;L.String;)", new Object[]{pattern,startWhere});
      if (result instanceof TestObject[])
         retVal = (TestObject[])result;
      return retVal;
   }

   public TestObject[] findAllByNameEx(String pattern, long flags) {
      TestObject[] retVal = new TestObject[0];
      // This uses the same empty-array fallback as findAllByName, with the long flags boxed for
      // the J code.
      Object result = invokeProxyWithGuiDelay("FindAllByNameEx", "(L.String;J)", new Object[]{pattern,new Long(flags)});
      if (result instanceof TestObject[])
         retVal = (TestObject[])result;
      return retVal;
   }

   public void setFocus() {
      invokeProxyWithGuiDelay("SetFocus");
   }

   public TestObject[] dumpState(String innerObject) {
      // Unlike the findAll methods, there is no fallback here: a null reply is returned as null,
      // and a non-array reply throws ClassCastException.
      return (TestObject[]) invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] {
            innerObject
      });
   }

   public boolean visualize(boolean nochildren, String outerObjName) {
      // The argument order follows (ZL.String;), with the boolean first and then the name. The
      // Boolean reply is unboxed, so a null reply throws NullPointerException.
      return ((Boolean) invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] {
            new Boolean(nochildren), outerObjName
            })).booleanValue();
   }
}
