package com.bravoria.test.ft.domain.java.jfc;

import com.ibm.rational.test.ft.clearscript.IClearscript;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.java.awt.SwingThreadUtilities;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JTableHeaderProxy extends JfcGraphicalSubitemProxy implements IClearscript {

  private Rectangle[] initRects;
  private Column[] initColumns;

  private static final String TESTDATA_LIST = "TableHeader";
  private static final String TESTDATA_NAME_LIST = "TableHeaderNames";

  /**
   * JTableHeaderProxy constructor.
   * 
   * @param theObjectInTheSUT java.lang.Object
   */
  public JTableHeaderProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getRole() {
    return ("TableHeader");
  }

  /**
   * Constructs clear script string from the column header names.
   */
  public String getClearscriptSimpleName() {
    // Only String headers contribute, joined by single spaces and trimmed. Headers "Name" and
    // "Age" give "Name Age", and no headers give an empty string.
    String colHeaderNames = "";

    Object[] headers = this.getHeaders(true);
    int length = headers != null ? headers.length : 0;

    for (int i = 0; i < length; i++) {
      Object header = headers[i];
      if (header instanceof String) {
        colHeaderNames += " " + headers[i].toString();
      }
    }

    if (colHeaderNames != null) {
      colHeaderNames = colHeaderNames.trim();
    }

    return colHeaderNames;
  }

  public Object getSubitem(Subitem subitem) {
    if (!(subitem instanceof Column)) {
      throw new UnsupportedSubitemException(subitem);
    }
    int index = this.getColumnIndex((Column) subitem);
    if (index < 0) throw new SubitemNotFoundException(subitem);
    return this.getColumnModel().getColumn(index);
  }

  /**
   * With thread affinity on, the call runs on the Swing thread. If the object cannot be cast to
   * JTableHeader, the method is called reflectively by name.
   */
  protected TableColumnModel getColumnModel() {
    try {
      if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
        return (TableColumnModel) SwingThreadUtilities.invokeInSwingThread(theTestObject,
            "getColumnModel");
      return ((JTableHeader) theTestObject).getColumnModel();
    } catch (ClassCastException e) {
      return (javax.swing.table.TableColumnModel) FtReflection.invokeMethod("getColumnModel",
          theTestObject);
    }
  }

  protected JTable getTable() {
    try {
      if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
        return (JTable) SwingThreadUtilities.invokeInSwingThread(theTestObject, "getTable");
      return ((JTableHeader) theTestObject).getTable();
    } catch (ClassCastException e) {
      return (javax.swing.JTable) FtReflection.invokeMethod("getTable", theTestObject);
    }
  }

  /**
   * Any exception, including one from the Swing-thread call, falls back to the reflective call.
   */
  public int columnAtPoint(java.awt.Point pt) {
    try {
      if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
        Object[] args = new Object[] { pt };
        Class[] clss = new Class[] { pt.getClass() };
        return ((Integer) SwingThreadUtilities.invokeInSwingThread(theTestObject, "columnAtPoint",
            args, clss)).intValue();
      }
      return ((JTableHeader) theTestObject).columnAtPoint(pt);
    } catch (Exception e) {
      Object[] args = new Object[] { pt };
      Class[] clss = new Class[] { pt.getClass() };
      return FtReflection.invokeIntMethod("columnAtPoint", theTestObject, args, clss);
    }
  }

  /**
   * The table's count is preferred over the column model's. -1 when neither is reachable, so loops
   * bounded by it do not run.
   */
  public int getColumnCount() {
    JTable table = getTable();
    if (table != null) {
      return (table.getColumnCount());
    }
    TableColumnModel model = getColumnModel();
    if (model != null) {
      return (model.getColumnCount());
    }
    return (-1);
  }

  /**
   * The identifier takes precedence over the header value. Returns null when neither is set.
   */
  public String getColumnName(int nColumn) {
    TableColumnModel theModel = getColumnModel();
    if (theModel != null) {
      TableColumn theColumn = theModel.getColumn(nColumn);
      if (theColumn != null) {
        Object theIdentifier = theColumn.getIdentifier();
        if (theIdentifier != null)
          return (getText(theIdentifier));
        Object theValue = theColumn.getHeaderValue();
        if (theValue != null)
          return (getText(theValue));
      }
    }
    return (null);
  }

  /**
   * When namesOnly is true, header values are read; when false, identifiers are read. A slot stays
   * null when its column or value is null. The result is null when there is no model or no
   * columns.
   */
  private Object[] getHeaders(boolean namesOnly) {
    Object[] theHeaders = null;
    int count = 0;
    TableColumnModel theModel = getColumnModel();
    if (theModel != null) {
      count = theModel.getColumnCount();
      if (count > 0) {
        theHeaders = new Object[count];
        for (int i = 0; i < count; i++) {
          TableColumn theColumn = theModel.getColumn(i);
          if (theColumn != null) {
            Object theValue = null;
            if (namesOnly == true) {
              theValue = theColumn.getHeaderValue();
            } else {
              theValue = theColumn.getIdentifier();
            }

            if (theValue != null) {
              theHeaders[i] = getText(theValue);
            }
          }
        }
      }
    }
    return theHeaders;
  }

  public boolean getColumnSelectionAllowed() {
    JTable theTable = getTable();
    if (theTable != null)
      return (theTable.getColumnSelectionAllowed());
    TableColumnModel theModel = getColumnModel();
    if (theModel != null)
      return (theModel.getColumnSelectionAllowed());
    return (false);
  }

  public Column getColumn(Point pt) {
    Rectangle rect = getScreenRectangle();
    // pt is a screen point, and columnAtPoint expects header coordinates. A click at (150,210) on
    // a header at (100,200) gives (50,10).
    Point p = new Point(pt.x - rect.x, pt.y - rect.y);
    int col = columnAtPoint(p);
    // A negative result means no column is at the point. Returning null lets callers fall back to
    // generic handling.
    if (col <= -1)
      return null;

    // try to get column name from identifier, if it works return a
    // named column, otherwise an indexed column
    if (getColumnName(col) != null)
      return (new Column(getColumnName(col)));
    return (new Column(col));
  }

  /**
   * Returns -1 when a header name matches no column. The second pass compares against the table's
   * own getColumnName text, which can differ from the identifier or header value.
   */
  private int getColumnIndex(Column col) {
    int columnIndex = -1;
    int columnCount = getColumnCount();
    if (col.isIndex()) {
      columnIndex = col.getIndex().getIndex();
    } else if (col.isHeader()) {
      String columnName = col.getHeader();
      for (int i = 0; i < columnCount; i++) {
        if (getColumnName(i) != null && getColumnName(i).equals(columnName)) {
          columnIndex = i;
          break;
        }
      }

      if (columnIndex == -1) {
        // couldn't find column name, check getColumnName.
        for (int i = 0; i < columnCount; i++) {
          String colname = "";
          if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
            Object[] args = new Object[] { new Integer(i) };
            Class[] clss = new Class[] { int.class };
            colname = SwingThreadUtilities.stringRetValInvoke(theTestObject, "getColumnName", args,
                clss);
          } else
            colname = getTable().getColumnName(i);
          if (colname.equals(columnName)) {
            columnIndex = i;
            break;
          }
        }
      }
    }

    return columnIndex;
  }

  public java.awt.Rectangle getHeaderRect(int column) {
    try {
      if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
        Object[] args = new Object[] { new Integer(column) };
        Class[] clss = new Class[] { int.class };
        return (java.awt.Rectangle) (SwingThreadUtilities.invokeInSwingThread(theTestObject,
            "getHeaderRect", args, clss));
      }
      return ((JTableHeader) theTestObject).getHeaderRect(column);
    } catch (ClassCastException e) {
      Object[] args = new Object[] { new Integer(column) };
      Class[] clss = new Class[] { int.class };
      return (java.awt.Rectangle) (FtReflection.invokeMethod("getHeaderRect", theTestObject, args,
          clss));
    }
  }

  public void processSingleMouseEvent(IMouseActionInfo action) {
    boolean isDrag = false;

    // get down state
    if (action.getEventCount() == 1) {
      // Flags are captured only on the first event, so they reflect the state before the press.
      // They are passed with the recorded call at the end.
      preDownState = this.getScriptCommandFlags();
    }

    // get screen rect
    Rectangle rect = getScreenRectangle();

    // get column count
    int colCount = this.getColumnCount();

    // on down, initialize table info
    if (action.getEventState() == IMouseActionInfo.PRE_DOWN) {
      // On a press (event state 1) these arrays are rebuilt with one entry per column, holding
      // header-relative rectangles and the Column found at each. The release pass reads them back
      // and loops up to the column count it reads at that time.
      initRects = new Rectangle[colCount];
      initColumns = new Column[colCount];
      for (int i = 0; i < colCount; i++) {
        Rectangle rt = getHeaderRect(i);
        // If any header rectangle is unavailable, the whole press is handed to the generic
        // handling and no column arrays are kept for it.
        if (rt == null) {
          // can't access table so just return on down click
          super.processSingleMouseEvent(action);
          return;
        }
        // rt is relative to the header, so the header's screen origin is added here; getColumn
        // subtracts it again. For example, rt (40,0) with the header at (100,200) becomes
        // (140,200) and then (40,0) again.
        initColumns[i] = getColumn(new Point(rt.x + rect.x, rt.y + rect.y));
        initRects[i] = rt;
      }
    } else
    // on mouse_up
    {
      // Drag detection happens only on release, so a press alone is always recorded as a non-drag.
      isDrag = this.isDrag(action);

    }

    Vector args = new Vector(20); // action method arguments
    int clicks = action.getClickCount();

    // determine if this is a multi-click/drag action?
    boolean multiClickAction = (clicks > 2 || (isDrag && clicks > 1));

    // get first point of event
    IMouseEventInfo event0 = action.getEventInfo(0);
    Point firstPoint = new Point(event0.getX(), event0.getY());

    // get point where the press started in its subitem
    Point firstPtInObj = new Point(firstPoint.x - rect.x, firstPoint.y - rect.y);

    // get up point of event
    IMouseEventInfo eventN = action.getEventInfo(action.getEventCount() - 1);
    Point nthPoint = new Point(eventN.getX(), eventN.getY());

    // get point where the mouse up occurred in its subitem
    Point nthPtInObj = new Point(nthPoint.x - rect.x, nthPoint.y - rect.y);

    // get modifiers for event
    int modifiers = eventN.getModifiers(); // only interested in last
    // event (for drags)

    // get column of first point only
    Column item = getColumn(firstPoint);

    // No column under the press point means the action is recorded by the superclass instead.
    if (item == null) {
      super.processSingleMouseEvent(action);
      return;
    }

    // default action method name is "click"
    String method = "click";

    // multi click/drags always have click count & modifiers
    if (multiClickAction) {
      args.addElement(new Integer(clicks));
      args.addElement(new MouseModifiers(modifiers));
    } else {
      // single clicks only have modifiers if they aren't "no modifiers"
      // or left
      if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT) {
        args.addElement(new MouseModifiers(modifiers));
      }
    }

    // Add column for action unless it is a drag action.
    if (!isDrag) {
      args.addElement(item);
    }

    // set click count value for doubleClick, for other click counts
    // you still add the value in the multi-click/drag stuff above.
    if (clicks == 2) {
      method = "doubleClick";
    }

    // For multi-click actions choose nClick or nClickDrag; nClick
    // also gets the point within the pressed column.
    if (multiClickAction) {
      // add nClick or nClickDrag arguments
      if (!isDrag) {
        method = "nClick";
        // for nClick add point for column cell where the press occurred
        for (int i = 0; i < colCount; i++) {
          if (initRects[i].contains(firstPtInObj)) {
            // The offset is relative to the pressed column. A press at (50,10) in a column
            // rectangle starting at x=40 gives (10,10).
            args.addElement(new Point(firstPtInObj.x - initRects[i].x, firstPtInObj.y
                - initRects[i].y));
          }
        }
      } else {
        method = "nClickDrag";
      }
    }

    // Add required arguments for a mouse drag action
    if (isDrag) {

      // for drags we need to add up point for both columns
      // first column data
      int nthIndex = -1;
      // For drags the arguments follow any modifiers: the start column and its offset, then the
      // end column and its offset if the release landed on a column, then a drop-point spec if the
      // release was off the header.
      Column firstCol = null;
      Column nthCol = null;
      int firstIndex = -1;

      // find the column held when the down was done.
      for (int i = 0; i < colCount; i++) {
        // initRects should contain press point for this mouse move set
        if (initRects[i].contains(firstPtInObj)) {
          firstCol = initColumns[i];
          firstIndex = i;
          args.addElement(firstCol);
          args.addElement(new Point(firstPtInObj.x - initRects[firstIndex].x, firstPtInObj.y
              - initRects[firstIndex].y));
        }
        // now see where the up occurred; it might not be in a column
        if (initRects[i].contains(nthPtInObj)) {
          nthIndex = i;
        }
      }

      // the up occurred in a column of the header
      if (nthIndex != -1) {
        nthCol = initColumns[nthIndex];
        args.addElement(nthCol);
        args.addElement(new Point(nthPtInObj.x - initRects[nthIndex].x, nthPtInObj.y
            - initRects[nthIndex].y));
      }

      // default to just drag action unless this is an nClickDrag
      if (!method.equals("nClickDrag")) {
        method = "drag";
      }

      // this will handle if nthIndex is -1 or null
      if ((nthIndex == -1 || nthCol == null) || !isPointInObject(nthPoint)) {
        // point is off the object
        if (method.equals("nClickDrag"))
          method = "nClickDragToScreenPoint";
        else
          method = "dragToScreenPoint";
        // provide the method spec for the drop point
        args.addElement(action.getDropPointMethodSpecification());
      }
    }

    // convert args to array
    int argCount = args.size();
    Object[] argsArr = new Object[argCount];
    for (int index = 0; index < argCount; index++) {
      argsArr[index] = args.elementAt(index);
    }

    // Set the action to the new action method specification.
    if (FtDebug.DEBUG)
      debug.verbose("JTableHeader::set spec in processSingleMouseEvent");

    // The method name is one of click, doubleClick, nClick, nClickDrag, drag, dragToScreenPoint or
    // nClickDragToScreenPoint. Together with argsArr it forms the recorded call on this proxy.
    action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr,
        preDownState));
  }

  public MethodSpecification getMethodSpecForPoint(Point pt) {
    // Records the screen point of the column under pt. Otherwise the superclass's spec is used.
    if (getColumn(pt) != null) {
      Object[] args = { getColumn(pt) };
      return MethodSpecification.proxyMethod(this, "getScreenPoint", args);
    } else {
      return (super.getMethodSpecForPoint(pt));
    }
  }

  /**
   * Returns the Rectangle that represents the given subitem's bounds in the Screen's coordinate
   * space. A UnsupportedSubitemException will be thrown if the given Subitem does not support the
   * "getScreenRectangle" method.
   */
  public java.awt.Rectangle getScreenRectangle(com.bravoria.test.ft.script.Subitem subitem) {
    // The header rectangle is relative to the header and is shifted by its screen origin. For
    // example, (40,0,60,20) on a header at (100,200) gives (140,200,60,20).
    if (subitem instanceof Column) {
      // get column index
      int columnIndex = this.getColumnIndex((Column) subitem);

      // get screen x,y of object
      Rectangle rect = getScreenRectangle();

      // get bounds of item
      java.awt.Rectangle headerRect = getHeaderRect(columnIndex);

      if (headerRect != null && columnIndex > -1) {
        // adjust the header rect by the object rect
        headerRect.x += rect.x;
        headerRect.y += rect.y;
        return headerRect;
      } else {
        throw new SubitemNotFoundException(subitem);
      }
    } else {
      throw new UnsupportedSubitemException(subitem);
    }
  }

  /**
   * Returns the test data types supported for this object.
   * 
   * @return java.util.Hashtable
   */
  public Hashtable getTestDataTypes() {
    Hashtable result = super.getTestDataTypes();
    // These keys match TESTDATA_LIST and TESTDATA_NAME_LIST, which getTestData and updateTestData
    // dispatch on.
    result.put("TableHeader", "java.jfc.jtableheader.list_data");
    result.put("TableHeaderNames", "java.jfc.jtableheader.list_name");
    return result;
  }

  public ITestData getTestData(String testDataType) {
    if (FtDebug.DEBUG)
      debug.debug("JTableHeaderProxy.getTestData: " + testDataType);

    if (testDataType.equals(TESTDATA_LIST)) {
      return this.createTestDataList(getHeaders(false));
    } else if (testDataType.equals(TESTDATA_NAME_LIST)) {
      return this.createTestDataList(getHeaders(true));
    }

    // if not one of the above, ask parent
    else
      return super.getTestData(testDataType);

  }

  private ITestData createTestDataList(Object[] items) {
    return new TestDataList(new TestDataElementList(items));
  }

  public ITestData updateTestData(String testDataType, ITestData testData) {
    // A list is refilled in place from the current headers and returned. An unknown type leaves it
    // unchanged.
    if (testData instanceof TestDataList) {
      TestDataList list = (TestDataList) testData;

      if (testDataType.equals(TESTDATA_LIST)) {
        this.updateList(list.getElements(), getHeaders(false));
      } else if (testDataType.equals(TESTDATA_NAME_LIST)) {
        this.updateList(list.getElements(), getHeaders(true));
      }
      return list;

    } else
      return (super.updateTestData(testDataType, testData));
  }

  /**
   * Existing elements are always cleared first, so null items leave the list empty.
   */
  private void updateList(ITestDataElementList list, Object[] items) {
    // remove all current elements.
    list.removeAll();

    // copy over the rest of the items
    int length = items != null ? items.length : 0;

    for (int i = 0; i < length; i++) {
      list.add(new TestDataElement(items[i], false));
    }
  }

  /**
   * Drags between two subitems with a minimum mouse-move delay and interpolation, restoring the
   * previous option values after the drag.
   */
  public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2,
      Point pt2) {
    // The mouse-move delay is raised to at least 0.5 for the drag. On Windows, interpolation is
    // set to 10 px when it is zero or less.
    double delay = OptionManager.getDouble("rt.time.delay_before_mouse_move");
    if (delay < 0.5) {
      OptionManager.set("rt.time.delay_before_mouse_move", new Double(0.5));
    }
    int interpolationAmount = OptionManager.getInteger("rt.mouse_move_interpolation_px");
    if ((interpolationAmount <= 0) && (OperatingSystem.isWindows())) {
      OptionManager.set("rt.mouse_move_interpolation_px", new Integer(10));
    }

    try {
      // Convert the starting points to screen points.
      activateTopWindow();
      pt1 = getScreenPoint(subitem1, pt1);
      pt2 = getScreenPoint(subitem2, pt2);
      if ((pt1 == null) || (pt2 == null))
        return; // can't drag without both points
      new Screen().drag(modifiers, pt1, pt2);
    } finally {
      // The values read at entry are written back whether or not they were changed above.
      OptionManager.set("rt.time.delay_before_mouse_move", new Double(delay));
      OptionManager.set("rt.mouse_move_interpolation_px", new Integer(
          interpolationAmount));
    }
  }

}
