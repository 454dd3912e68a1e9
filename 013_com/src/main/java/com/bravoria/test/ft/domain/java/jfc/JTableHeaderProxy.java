/*
 * Records and replays mouse actions on a Swing table header, expressing them as script methods
 * keyed by Column subitems. Every query first calls the JTableHeader or its JTable directly and,
 * if that cast fails, invokes the same method by name through FtReflection. processMouseEvent is
 * called once per event of a mouse action. When the event state is 1 it snapshots each column's
 * header rectangle and Column into initRects and initColumns, and later calls in the same action
 * map the press and release points against that snapshot to build the arguments of a
 * MethodSpecification. getColumn and getHeaderRect convert between screen points and
 * header-relative geometry.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class JTableHeaderProxy extends JfcGraphicalSubitemProxy {
  /**
   * Header rectangles relative to the header component, indexed by column and captured when an
   * action's event state is 1; the nClick and drag branches read them, so an earlier call in the
   * same action must have filled them.
   */
  private Rectangle[] initRects;
  /**
   * Column identifiers matching initRects index for index, recorded at the same moment so drag
   * endpoints use the columns captured at the start of the action rather than ones computed later.
   */
  private Column[] initColumns;

  public JTableHeaderProxy(Object theTestObject) {
    super(theTestObject);
  }

  public String getRole() {
    return "TableHeader";
  }

  /**
   * Only Column subitems are resolved, by index or by header text through getColumnIndex, to the
   * TableColumn at that position in the header's column model.
   */
  public Object getSubitem(Subitem sub) {
    Object subitem = null;
    if (sub instanceof Column) {
      int colIndex = this.getColumnIndex((Column)sub);
      if (colIndex < 0) throw new SubitemNotFoundException(sub);
      subitem = this.getColumnModel().getColumn(colIndex);
    }
    else {
      throw new UnsupportedSubitemException(sub);
    }
    return subitem;
  }

  protected TableColumnModel getColumnModel() {
    TableColumnModel ctm = null;
    try {
      ctm = (TableColumnModel) ((JTableHeader) theTestObject).getColumnModel();
    }
    catch (ClassCastException cce) {
      ctm = (TableColumnModel) FtReflection.invokeMethod("getColumnModel", theTestObject);
    }

    return ctm;
  }

  public int columnAtPoint(Point p) {
    int num = 0;

    try {
      num = ((JTableHeader) theTestObject).columnAtPoint(p);
    }
    catch (ClassCastException cce) {
      // The reflective call uses the Point's runtime class as the parameter type.
      Object[] parms = new Object[]{p};
      Class[] clss = new Class[]{p.getClass()};
      num = FtReflection.invokeIntMethod("columnAtPoint", theTestObject, parms, clss);
    }

    return num;
  }

  public int getColumnCount() {
    int cc = 0;
    try {
      // The count, names and selection state come from the JTable behind the header, not from the
      // header's own column model.
      cc = ((JTableHeader) theTestObject).getTable().getColumnCount();
    }
    catch (ClassCastException cce) {
      Object obj = FtReflection.invokeMethod("getTable", theTestObject);
      cc = FtReflection.invokeIntMethod("getColumnCount", obj);
    }

    return cc;
  }

  public String getColumnName(int i) {
    String name = null;

    try {
      name = ((JTableHeader) theTestObject).getTable().getColumnName(i);
    }
    catch (ClassCastException cce) {
      Object obj = FtReflection.invokeMethod("getTable", theTestObject);
      name = FtReflection.invokeStringMethod("getColumnName", obj, new Object[] {
                                             new Integer(i)}, new Class[] {int.class});
    }

    return name;
  }

  public boolean isColumnSelected(int i) {
    boolean isColSelected = false;

    try {
      isColSelected = ((JTableHeader) theTestObject).getTable().isColumnSelected(i);
    }
    catch (ClassCastException cce) {
      Object obj = FtReflection.invokeMethod("getTable", theTestObject);
      isColSelected = FtReflection.invokeBooleanMethod("isColumnSelected", obj, new Object[] {
                                                       new Integer(i)}, new Class[] {int.class});
    }
    return isColSelected;
  }

  public boolean getColumnSelectionAllowed() {
    boolean colSelAllowed = false;

    try {
      colSelAllowed = ((JTableHeader) theTestObject).getTable().
          getColumnSelectionAllowed();
    }
    catch (ClassCastException cce) {
      Object obj = FtReflection.invokeMethod("getTable", theTestObject);
      colSelAllowed = FtReflection.invokeBooleanMethod("getColumnSelectionAllowed", obj);
    }
    return colSelAllowed;
  }

  /**
   * Takes a screen point and subtracts the header's screen origin so that columnAtPoint sees
   * component coordinates; e.g. screen (130, 45) over a header at (100, 40) queries (30, 5). A
   * result of -1 means no column, and null is returned.
   */
  public Column getColumn(Point p) {
    Rectangle r = this.getScreenRectangle();
    p = new Point(p.x - r.x, p.y - r.y);
    int con = columnAtPoint(p);
    if (con > -1) {
      // A non-null name gives a name-based Column; a null name falls back to an index-based one.
      if (getColumnName(con) != null) return new Column(getColumnName(con));
      else return new Column(con);
    }
    else
      return null;
  }

  /**
   * Header columns are matched by exact equals against getColumnName for each index in turn, and
   * the first match wins, so a duplicated header name resolves to the leftmost column; -1 is
   * returned when no name matches.
   */
  private int getColumnIndex(Column c) {
    int colIndex = -1;
    int colCount = 0;
    if (c.isIndex()) {
      colIndex = c.getIndex().getIndex();
    }
    /* -1 is used as an indication that the column could not be found */
    else if (c.isHeader()) {
      String colName = c.getHeader();
      for (colCount = 0; colCount < this.getColumnCount(); colCount++) {
        if (this.getColumnName(colCount).equals(colName)) {
          colIndex = colCount;
          return colIndex;
        }
      }
    }
    return colIndex;
  }

  public Rectangle getHeaderRect(int r) {
    try {
      ((JTableHeader) theTestObject).getHeaderRect(r);
    }
    catch (ClassCastException cce) {}

    Object[] parms = new Object[] {
        new Integer(r)};
    Class[] clss = new Class[] {
        int.class};
    Rectangle rt =
        (Rectangle)FtReflection.invokeMethod("getHeaderRect", theTestObject, parms, clss);

    return rt;
  }

  // Mouse methods

  public void processMouseEvent(IMouseActionInfo act) {

    boolean isDrag = isDrag(act);

    // preDownState is captured on the first event only and passed to the specification built at
    // the end of every later call in the action.
    if (act.getEventCount() == 1) {
      preDownState = getScriptCommandFlags();
    }

    Rectangle r = this.getScreenRectangle();
    int colcount = this.getColumnCount();

    // used for storage of all rects associated
    // with the table object (if not global mapped)
    if (act.getEventState() == 1) {
      // getColumn expects screen coordinates, so each header-relative rectangle is shifted by the
      // header's screen origin r before the lookup, while initRects keeps the unshifted rectangle.
      initRects = new Rectangle[colcount];
      initColumns = new Column[colcount];
      for (int ii = 0; ii < colcount; ++ii) {
        Rectangle r1 = getHeaderRect(ii);
        initColumns[ii] = getColumn(new Point(r1.x + r.x, r1.y + r.y));
        initRects[ii] = r1;
      }
    }

    Vector v = new Vector(20);

    // get the number of clicks
    int nclicks = act.getClickCount();

    // set the multiclick flag
    boolean multiClick;
    // nclicks 3 gives multiClick, and so does 2 with a drag; 2 without a drag gives false and
    // becomes doubleClick below.
    if (nclicks > 2 || (isDrag && nclicks > 1))
      multiClick = true;
    else
      multiClick = false;

    // Determine if it is a click or a doubleclick or a nClick or
    // click & drag.  Extract any probable column information.
    String method = "click";
    IMouseEventInfo firstPoint = act.getEventInfo(0);
    Point pt = new Point(firstPoint.getX(), firstPoint.getY());
    JavaProxy.debug.debug("firstpoint: " + pt.toString());
    IMouseEventInfo nthPoint = act.getEventInfo(act.getEventCount()-1);
    Point pt2 = new Point(nthPoint.getX(), nthPoint.getY());
    JavaProxy.debug.debug("nthPoint: " + pt2.toString());
    int modifiers = nthPoint.getModifiers();
    // The column comes from the first event's point, while the modifiers come from the last event.
    Column col = getColumn(pt);
    if (multiClick) {
      v.addElement(new Integer(nclicks));
      v.addElement(new MouseModifiers(modifiers));
    }
    else if (modifiers != 0 && modifiers != 1) {
      v.addElement(new MouseModifiers(modifiers));
    }

    // For a drag, the column is added in the drag branch instead, paired with its inner offset.
    if (!isDrag) v.addElement(col);
    if (nclicks == 2) method = "doubleClick";
    if (multiClick) {
      if (!isDrag) {
        method = "nClick";

        // determine if click mapped and if so to what column
        for (int y2 = 0; y2 < colcount; y2++) {
          // The press point, made header-relative, is tested against each snapshot rectangle
          // inclusively on all edges but the right, and the offset inside a matching column is appended; e.g. a
          // press at (75, 8) in a rectangle at (50, 0) adds Point(25, 8). A point on an edge
          // shared by two rectangles matches only the right one.
          if ((pt.x - r.x) >= initRects[y2].x && (pt.x - r.x) <
              (initRects[y2].x + initRects[y2].width)
              && (pt.y - r.y) >= initRects[y2].y &&
              (pt.y - r.y) <= (initRects[y2].y + initRects[y2].height)) {
            v.addElement(new Point( (pt.x - r.x) - initRects[y2].x, (pt.y - r.y) - initRects[y2].y));
          }
        }
      }
      else
        method = "nClickDrag";
    }

    // Dragging is from one column to another
    if (isDrag) {

      // determine if mapped and if so to what column
      int nthColDrag = -1;
      int nthColDragGlobal = -1;

      Column columnFrom = null;
      Column columnTo = null;
      // Each rectangle that holds the press point adds its Column and inner offset, while for the
      // release point only the last matching index is kept in nthColDrag.
      for (int x = 0; x < colcount; x++) {
        if ( (pt.x - r.x) >= initRects[x].x && (pt.x - r.x) < (initRects[x].x +
            initRects[x].width)
            && (pt.y - r.y) >= initRects[x].y && (pt.y - r.y) <=
            (initRects[x].y + initRects[x].height)) {
          columnFrom = initColumns[x];
          v.addElement(columnFrom);
          v.addElement(new Point( (pt.x - r.x) - initRects[x].x, (pt.y - r.y) - initRects[x].y));
        }

        if ( (pt2.x - r.x) >= initRects[x].x && (pt2.x - r.x) <= (initRects[x].x +
            initRects[x].width)
            && (pt2.y - r.y) >= initRects[x].y &&
            (pt2.y - r.y) <= (initRects[x].y + initRects[x].height)) {
          nthColDrag = x;
        }
      }

      // determine to which column the column was dragged to
      if (nthColDrag != -1) {
        nthColDragGlobal = nthColDrag;
        columnTo = initColumns[nthColDrag];
        v.addElement(columnTo);
        v.addElement(new Point(
            (pt2.x - r.x) -initRects[nthColDragGlobal].x,
            (pt2.y - r.y) -initRects[nthColDragGlobal].y));
      }

      // A multiClick drag keeps nClickDrag; any other drag becomes drag.
      if (!method.equals("nClickDrag"))
        method = "drag";

      // check if second point was released in the table (otherwise, drop to screen point)
      // if within the table bounds but not on an initRect then don't dropToScreenPoint on it
      if (nthColDragGlobal != -1 && columnTo != null) {
        // The release lies in a snapshot column, but if it falls outside the header's current
        // bounds, the drop is recorded as a screen point described by the action's drop-point
        // specification.
        if (!isPointInObject(pt2)) {
          if (method.equals("nClickDrag")) {
            method = "nClickDragToScreenPoint";
          }
          else {
            method = "dragToScreenPoint";
          }
          v.addElement(act.getDropPointMethodSpecification());
        }
      }
      else {
        // No snapshot rectangle holds the release point, so the drop always goes to a screen
        // point.
        if (method.equals("nClickDrag")) {
          method = "nClickDragToScreenPoint";
        }
        else {
          method = "dragToScreenPoint";
        }
        v.addElement(act.getDropPointMethodSpecification());
      }
    }
    else {
      // The superclass handler runs first for non-drag actions, and the
      // setActionMethodSpecification call at the end of this method comes after it.
      super.processMouseEvent(act);
    }

    // Arguments are copied in insertion order, which fixes the parameter order of the recorded
    // proxy method.
    int s = v.size();
    Object[] osa = new Object[s];
    for (int n = 0; n < s; ++n) {
      osa[n] = v.elementAt(n);
    }

    MethodSpecification msp = MethodSpecification.proxyMethod(this, method, osa, preDownState);
    act.setActionMethodSpecification(msp);
  }

  public MethodSpecification getMethodSpecForPoint(Point p) {
    // Points over a column are described as getScreenPoint on that Column; all other points fall
    // back to the superclass.
    if (this.getColumn(p) != null) {
      return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[] {this.getColumn(p)});
    }
    else {
      return super.getMethodSpecForPoint(p);
    }
  }

  /**
   * Shifts the header-relative rectangle by the header's screen origin; a null rectangle from
   * getHeaderRect is reported as SubitemNotFoundException.
   */
  public Rectangle getScreenRectangle(Subitem sub) {
    if (sub instanceof Column) {
      int colIndex = this.getColumnIndex((Column)sub);
      Rectangle r = this.getScreenRectangle();
      Rectangle c = this.getHeaderRect(colIndex);
      if (c != null && colIndex > -1) {
        c.x += r.x;
        c.y += r.y;
        return c;
      }
      else {
        throw new SubitemNotFoundException(sub);
      }
    }
    else {
      throw new UnsupportedSubitemException(sub);
    }
  }
}
