/*
 * Proxies an HTML table for GUI testing. It finds the data cell under a screen point, or for a
 * Cell subitem, by walking the thead, tfoot and tbody row groups and asking each TableRowProxy in
 * them. Mouse actions on cells are forwarded to a GraphicalSubitem helper created in the
 * constructor. Recording runs through processMouseEvent, which records a click at mouse down, or a
 * drag, double click or n-click at mouse up, and caches the start and end cells in firstCell and
 * nthCell. Row and column header text is held in headerList, which buildHeaderList fills by
 * passing this proxy to each row's own buildHeaderList. That list is looked up by screen point for
 * the descriptive name and for the table test data; the record flag stops it from being built
 * while recording.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.RecognitionIndex;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TableProxy extends ElementProxy implements IGraphicalSubitem, IHtmlGraphicalSubitem {
  /**
   * Property key for the table caption. It is tried first in getDescriptiveName and gets weight
   * 100 in getRecognitionPropertyWeight.
   */
  static final String CAPTIONPPROPERTY = ".caption";

  // Whether to get the full test data table (TESTDATA_CONTENTS) 
  // or just the grid (TESTDATA_GRID).
  private static final String TESTDATA_CONTENTS = "contents";
  /**
   * Both keys are offered by getTestDataTypes and selected between in getTestDataTable: contents
   * keeps only td text and fills row and column headers, while grid takes the text of every cell
   * with no headers.
   */
  private static final String TESTDATA_GRID = "grid";
  
  // List of headers for this table (row and column headers).
  // A header consists of the text and the screen rectangle.
  private Vector headerList = null;
  
  // Max number of columns in the table.
  int maxColumns = 0;
  
  // Whether a mouse action is being recorded; while set, the header
  // list is not built on demand.
  private boolean record = false;

  // save references to the last-used cells
  // for use in processing drags
  private Cell firstCell;
  /**
   * Each is looked up from a point only while it is null; once set, the cached cell is used as the
   * start (firstCell) or end (nthCell) of a recorded action instead of being looked up again.
   */
  private Cell nthCell;
  
  // Helper that performs the subitem mouse actions.
  GraphicalSubitem graphicalSubitemHelper = null;

  /**
   * the actual constructor of this proxy.
   */
  public TableProxy(HtmlTestDomainImplementation domImpl, IChannel channel, long channelId) {
    super(domImpl, channel, channelId);
    // The helper is given this proxy, so every Subitem mouse method below ends up in it.
    graphicalSubitemHelper = new GraphicalSubitem(this);
  }

  /**
   * get the fully-qualified name of the java test object class that extends this proxy.
   */
  public String getTestObjectClassName() {
    return "com.bravoria.test.ft.object.interfaces.StatelessGuiSubitemTestObject";
  }

  /**
   * return the name that indicates to the user the name of this object.
   * this should reflect the property names and values that best represent this object to the user (will represent
   * this object in the ui tree and log).
   * @return    java.lang.String
   */
  public String getDescriptiveName() {
    // Falls through caption, then .id, then .title, and takes the first one that is neither null
    // nor empty.
    String name = (String)getPropertyInternal(CAPTIONPPROPERTY);
    if ((name==null) || (name.length() == 0)) {
      name = (String)getPropertyInternal(".id");
      if ((name == null) || (name.length() == 0)) {
	name = (String)getPropertyInternal(".title");
	if ((name == null) || (name.length() == 0)) {
	  // Check for any row header names
	  buildHeaderList();
	  if (headerList != null) {
	    for (int i = 0; i < headerList.size(); i++) {
	      Header header = (Header)headerList.elementAt(i);
	      if (name == null) {
		name = header.getHeaderText();
	      } else {
		// Should just append it
		name = name + header.getHeaderText();
	      }
	    }
	  }
	}
      }
    }
    // With no usable text, the name is "HtmlTable_" followed by the .classIndex value. Otherwise
    // the text is passed to ProxyUtilities.getIdentifier with 64 as its second argument.
    if ((name == null) || (name.length() == 0)) {
      RecognitionIndex index = (RecognitionIndex)getPropertyInternal(".classIndex");
      name = "HtmlTable_" + index;
    } else {
      name = ProxyUtilities.getIdentifier(name, 64);
    }

    return name;
  }

  /**
   * returns the role for the Subitem super-class of this object
   * 
   * @return String 
   */
  public String getRole(){
    // Fixed role string reported for every table, whatever its contents.
    return "Table";
  }

  /**
   * get the recognition properties of this elemnet proxy
   * @return    a hashtable mapping recognition property names to recognition property values
   */
  public Hashtable getRecognitionProperties() {
    // The superclass result may be null, in which case a fresh HashtableEx is used. The caption is
    // added only when the property exists.
    Hashtable properties = super.getRecognitionProperties();
    if (properties == null)
      properties = new HashtableEx(20);
    Object prop = getPropertyInternal(CAPTIONPPROPERTY);
    if (prop != null) {
      properties.put(CAPTIONPPROPERTY, prop);
    }
    return(properties);
  }

  /**
   * determine if a given property is valid for identification (is not susceptible to change across runs or
   * machines).
   * @param     name java.lang.String
   * @return    boolean
   */
  protected boolean isValidRecognitionProperty(String name) {
    // Every property name except .text is accepted for recognition.
    return !name.equals(".text");
  }

  /**
   * given a recognition property name, determine the weight of this property in
   * finding the best recognition properties to assign a name to this object.
   * @param     name    property name
   * @return    integer weight for this property: higher numbers mean higher precedence
   */
  public int getRecognitionPropertyWeight(String name) {
    // A null name weighs 0 and the caption weighs 100. Any other name gets the superclass weight.
    int w = 0;
    if (name != null)
      if (name.equals(CAPTIONPPROPERTY))
	w = 100;
      else
	w = super.getRecognitionPropertyWeight(name);
    return(w);
  }

  /**
   * get a rectangle (in window/pixel coordinates) describing the spatial onscreen bounds for a given subitem.
   * @param     subitem com.bravoria.test.ft.script.Subitem
   * @return    java.awt.Rectangle
   */
  public Rectangle getScreenRectangle(Subitem subitem) {
    Rectangle rect = null;
    // getDataCell throws SubitemNotFoundException when no cell matches. That exception, and any
    // failure from the cell itself, is swallowed here, so callers receive null instead.
    try {
      TableDataCellProxy cell = getDataCell(subitem);
      rect = cell.getScreenRectangle();
    }
    catch (Exception e)  { }
    return rect;
  }

  /**
   * The Subitem-based point, click, drag and hover methods below all delegate to
   * graphicalSubitemHelper. Overloads without MouseModifiers pass HtmlGuiProxy.LEFT to the full
   * form.
   */
  public Point getScreenPoint(Subitem item) {
    return graphicalSubitemHelper.getScreenPoint(item);
  }
  public Point getScreenPoint(Subitem item, Point offset) {
    return graphicalSubitemHelper.getScreenPoint(item, offset);
  }
  public Object getSubitem(Subitem item){
    return graphicalSubitemHelper.getSubitem(item);
  }
  public void click(Subitem s) {
    click( HtmlGuiProxy.LEFT, s);
  }
  public void click(MouseModifiers m, Subitem s) {
    graphicalSubitemHelper.click(m, s);
  }
  public void click(Subitem s, Point p) {
    click(HtmlGuiProxy.LEFT, s, p);
  }
  public void click(MouseModifiers m, Subitem s, Point p) {
    graphicalSubitemHelper.click(m, s, p);
  }
  public void doubleClick(Subitem s) {
    doubleClick(HtmlGuiProxy.LEFT, s);
  }
  public void doubleClick(MouseModifiers m, Subitem s) {
    graphicalSubitemHelper.doubleClick(m, s);
  }
  public void doubleClick(Subitem s, Point p) {
    doubleClick(HtmlGuiProxy.LEFT, s, p);
  }
  public void doubleClick(MouseModifiers m, Subitem s, Point p) {
    graphicalSubitemHelper.doubleClick(m, s, p);
  }
  public void nClick(int n, MouseModifiers m, Subitem s, Point p) {
    graphicalSubitemHelper.nClick(n, m, s, p);
  }
  public void drag(Subitem s) {
    drag(HtmlGuiProxy.LEFT, s);
  }
  public void drag(MouseModifiers m, Subitem s) {
    graphicalSubitemHelper.drag(m, s);
  }
  public void drag(Subitem s, Subitem e) {
    drag(HtmlGuiProxy.LEFT, s, e);
  }
  public void drag(MouseModifiers m, Subitem s, Subitem e) {
    graphicalSubitemHelper.drag(m, s, e);
  }
  public void drag(Subitem s, Point sp, Subitem e, Point ep) {
    drag(HtmlGuiProxy.LEFT, s, sp, e, ep);
  }
  public void drag(MouseModifiers m, Subitem s, Point sp, Subitem e, Point ep) {
    graphicalSubitemHelper.drag(m, s, sp, e, ep);
  }
  public void nClickDrag(int n, MouseModifiers m, Subitem s, Subitem e) {
    graphicalSubitemHelper.nClickDrag(n, m, s, e);
  }

  public void nClickDrag(int n, MouseModifiers m, Subitem s, Point sp, Subitem e, Point ep) {
    graphicalSubitemHelper.nClickDrag(n, m, s, sp, e, ep);
  }
  public void dragToScreenPoint(Subitem s, Point ep) {
    dragToScreenPoint(HtmlGuiProxy.LEFT, s, ep);
  }
  public void dragToScreenPoint(MouseModifiers m, Subitem s, Point ep) {
    graphicalSubitemHelper.dragToScreenPoint(m, s, ep);
  }
  public void dragToScreenPoint(Subitem s, Point sp, Point ep) {
    dragToScreenPoint(HtmlGuiProxy.LEFT, s, sp, ep);
  }
  public void dragToScreenPoint(MouseModifiers m, Subitem s, Point sp, Point ep) {
    graphicalSubitemHelper.dragToScreenPoint(m, s, sp, ep);
  }
  
  public void nClickDragToScreenPoint(int n, MouseModifiers m, Subitem s, Point ep) {
    graphicalSubitemHelper.nClickDragToScreenPoint(n, m, s, ep);
  }

  public void nClickDragToScreenPoint(int n, MouseModifiers m, Subitem s, Point sp, Point ep) {
    graphicalSubitemHelper.nClickDragToScreenPoint(n, m, s, sp, ep);
  }
  public void mouseMove(Subitem s) {
    mouseMove(HtmlGuiProxy.LEFT, s);
  }
  public void mouseMove(Subitem s, Point p) {
    mouseMove(HtmlGuiProxy.LEFT, s, p);
  }
  public void mouseMove(MouseModifiers m, Subitem s) {
    // Both modifier forms of mouseMove always throw UnsupportedMethodException, so the two shorter
    // overloads that forward to them throw as well.
    throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
  }
  public void mouseMove(MouseModifiers m, Subitem s, Point p) {
    throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
  }
  
  public void hover(double durationInSeconds, Subitem subitem){
    graphicalSubitemHelper.hover(durationInSeconds, subitem);
  }
  
  public void hover(double durationInSeconds, Subitem subitem, Point offset){
    graphicalSubitemHelper.hover(durationInSeconds, subitem, offset);
  }
  
  public void hover(Subitem subitem){
    // Without an explicit duration, the hover time is read from the rt.time.mouse_hover_time
    // option at each call.
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem);
  }

  public void hover(Subitem subitem, Point offset){
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, offset);
  }


  /**
   * given a subitem of this object, return the object that represents the subitem as an object.
   * @param     subitem com.bravoria.test.ft.script.Subitem
   * @return    HtmlGuiProxy
   */
  public HtmlGuiProxy getSubobject(Subitem subitem) {
    // Goes through getDataCell(Subitem), so an unmatched subitem raises SubitemNotFoundException
    // rather than returning null.
    return getDataCell(subitem);
  }

  /**
   * get a rectangle (in window/pixel coordinates) describing the spatial onscreen bounds for a given subobject.
   * @param     subitem HtmlGuiProxy
   * @return    java.awt.Rectangle
   */
  public Rectangle getScreenRectangle(HtmlGuiProxy subitem) {
    Rectangle rect = null;
    try {
      // Any exception from the subobject is swallowed and null is returned.
      rect = subitem.getScreenRectangle();
    }
    catch (Exception e)  { }
    return rect;
  }
  /**
   * when starting a modifiable method that specifies a single point, this method will be called to determine
   * the point to use.  the point returned should be in window/pixel coordinates.
   * @param     subitem HtmlGuiProxy
   * @return    java.awt.Point
   */
  public Point getScreenPoint(HtmlGuiProxy subitem) {
    // Uses the cell's own default click point, with no offset applied.
    return subitem.getDefaultPointToClick();
  }
  /**
   * when starting a modifiable method that specifies a point, this method will be called to determine the point
   * to use.  'working point' will be specified in subitem coordinates, and the returned point should be in
   * window/pixel coordinates.
   * @param     subitem HtmlGuiProxy
   * @param     working java.awt.Point
   * @return    java.awt.Point
   */
  public Point getScreenPoint(HtmlGuiProxy subitem, Point working) {
    // working is an offset from the cell's top-left corner. Each axis is checked on its own and,
    // if it falls outside the cell, is moved to the centre of that axis. Example: bounds at
    // (100,50) with size 40x20 and working (60,5) give (160,55); x lies outside 100..139, so it
    // becomes 120, while y stays at 55, giving (120,55).
    Rectangle bounds = getScreenRectangle(subitem);
    Point ret = new Point(bounds.x + working.x, bounds.y + working.y);
    // verify the validity of the point
    if (!bounds.contains(ret)) {
      // if the point is not valid, fix it
      if (!bounds.contains(ret.x, bounds.y))
	ret.x = bounds.x + bounds.width / 2;
      if (!bounds.contains(bounds.x, ret.y))
	ret.y = bounds.y + bounds.height / 2;
    }
    return(ret);
  }

  /**
   * act on/record an event related to this Proxy object.
   * @param     mouseInfo a pre-built com.bravoria.test.ft.domain.IMouseActionInfo
   */
  public void processMouseEvent(IMouseActionInfo mouseInfo) {
    // Don't build the header list while recording
    record = true;

    // record stays set for the whole call, so any header lookup reached while cells are resolved
    // does not build the header list. It is cleared again at the end.
    int clicks = mouseInfo.getClickCount();
    int currentState = mouseInfo.getEventState();
    // event state 1 is mouse down, 2 is mouse up
    if (currentState == IMouseActionInfo.PRE_DOWN) {
      // A new press starts a new gesture, so cells cached from an earlier one are dropped.
      firstCell = null;
      nthCell = null;
      // A single-click press is recorded as click right away. A multi-click press records nothing
      // here and waits for the release.
      if (clicks == 1) {
	processPreDownMouseEvent(mouseInfo);
      }
    } else if (currentState == IMouseActionInfo.PRE_UP) {
      boolean drag = mouseInfo.isDrag();
      // A plain single click with no drag is not respecified on release, so the click set at mouse
      // down stands. Multi-clicks and drags are respecified here.
      if ((clicks != 1) || (drag)) {
	processPreUpMouseEvent(mouseInfo, mouseInfo.getClickCount(), drag);
      }
    }

    record = false;
  }

  protected void processPreDownMouseEvent(IMouseActionInfo mouseInfo) {
    Vector argv = new Vector(20);

    // The press position comes from the first event, but the modifiers come from the last one.
    IMouseEventInfo ei = mouseInfo.getEventInfo(0);
    IMouseEventInfo up = mouseInfo.getEventInfo(mouseInfo.getEventCount()-1);

    int modifiers = up.getModifiers();
    Point point = new Point(ei.getX(), ei.getY());

    // firstCell is looked up only while unset. A press outside every cell leaves it null, and then
    // nothing is recorded.
    if (firstCell == null) {
      TableDataCellProxy cellProxy = getDataCell(point);
      if (cellProxy != null)
	firstCell = (Cell)cellProxy.getSubitem(this);
    }
    if (firstCell != null) {
      // Modifier values 0 and 1 are not recorded.
      if ((modifiers != MouseModifiers.MOUSE_LEFT) &&
	  (modifiers != 0)) {
	argv.addElement(new MouseModifiers(modifiers));
      }
      argv.addElement(firstCell);
      // Produces either click(cell) or click(modifiers, cell).
      setMethodSpecification(mouseInfo, "click", argv);
    }
  }

  /**
   * act on/record an event related to this Proxy object.
   * @param     mouseInfo a pre-built com.bravoria.test.ft.domain.IMouseActionInfo
   */
  protected void processPreUpMouseEvent(IMouseActionInfo mouseInfo, int clicks, boolean drag) {
    String method = null;
    Vector argv = new Vector(20);

    getScreenRectangle();

    // Chooses the method to record. One click with a drag is drag; two clicks without a drag is
    // doubleClick; any other drag is nClickDrag; anything else is nClick. Example: three
    // clicks with a drag give nClickDrag, and three clicks without one give nClick.
    if ((clicks == 1) && (drag)) {
      method = "drag";
    } else if ((clicks == 2) && (!drag)) {
      method = "doubleClick";
    } else if (drag){
      method = "nClickDrag";
    } else {
      method = "nClick";
    }

    // The gesture starts at the first event and ends at the last one. The release point is used to
    // find the end cell.
    IMouseEventInfo first = mouseInfo.getEventInfo(0);
    Point firstPoint = new Point(first.getX(), first.getY());

    IMouseEventInfo up = mouseInfo.getEventInfo(mouseInfo.getEventCount()-1);
    Point upPoint = new Point(up.getX(), up.getY());

    int modifiers = up.getModifiers();

    Cell cell1 = null;
    Cell cell2 = null;

    if (firstCell == null) {
      TableDataCellProxy cellProxy = getDataCell(firstPoint);
      if (cellProxy != null)
	firstCell = (Cell)cellProxy.getSubitem(this);
    }
    cell1 = firstCell;

    // Like firstCell, nthCell is looked up only while unset.
    if (nthCell == null) {
      TableDataCellProxy cellProxy = getDataCell(upPoint);
      if (cellProxy != null)
	nthCell = (Cell)cellProxy.getSubitem(this);
    }
    cell2 = nthCell;

    // Without a start cell nothing is recorded, so mouseInfo keeps whatever specification it
    // already had.
    if (cell1 != null) {
      // The nClick and nClickDrag signatures take the count and the modifiers first, so modifiers
      // are always added for them, even when the value is 0 or 1.
      if (method.equals("nClick") || method.equals("nClickDrag")) {
	// For nClicks, add the number of clicks and the modifiers
	argv.addElement(new Integer(clicks));
	argv.addElement(new MouseModifiers(modifiers));
      } else {
	// Modifier values 0 and 1 are not recorded.
	if ((modifiers != MouseModifiers.MOUSE_LEFT) &&
	    (modifiers != 0)) {
	  argv.addElement(new MouseModifiers(modifiers));
	}
      }
      argv.addElement(cell1);
      // nClick also records where inside the cell the press happened, relative to the cell's
      // top-left corner. Example: a press at (210,120) in a cell whose rectangle starts at
      // (200,100) gives Point(10,20).
      if (method.equals("nClick"))
	argv.addElement(new Point(firstPoint.x - getScreenRectangle(cell1).x,
				  firstPoint.y - getScreenRectangle(cell1).y));

      if (drag) {
	// There are three drag shapes. A different end cell gives (..., cell1, cell2). The same cell,
	// with the release inside the table, gives (..., cell1, startOffset, cell2, endOffset).
	// Anything else, including no end cell or a release outside the table, switches to the
	// ToScreenPoint variant, with the drop point specification as the last argument.
	if ((!isSameCell(cell2, cell1)) && (cell2 != null)) {
	  argv.addElement(cell2);
	} else if ((cell2 != null) && (isPointInObject(upPoint)) ) {
	  if (isSameCell(cell2, cell1)) {
	    argv.addElement(new Point(firstPoint.x - getScreenRectangle(cell1).x, firstPoint.y - getScreenRectangle(cell1).y));
	    argv.addElement(cell2);
	    argv.addElement(new Point(upPoint.x - getScreenRectangle(cell2).x, upPoint.y - getScreenRectangle(cell2).y));
	  }
	} else {
	  if (method.equals("nClickDrag")) {
	    method = "nClickDragToScreenPoint";
	  } else {
	    method = "dragToScreenPoint";
	  }
	  argv.addElement(mouseInfo.getDropPointMethodSpecification());
	}
      }

      if (method != null) {
	setMethodSpecification(mouseInfo, method, argv);
      }
    }
  }

  /**
   * Two cells are the same if their row and column indices match.
   */
  protected boolean isSameCell(Cell cell1, Cell cell2) {
    // Two cells match when the string forms of their row and column internal() values are equal. A
    // null cell never matches, not even another null.
    boolean result = false;
    if ((cell1 != null) && (cell2 != null)) {
      Row row1 = cell1.getRow();
      Column column1 = cell1.getColumn();
      Row row2 = cell2.getRow();
      Column column2 = cell2.getColumn();
    
      Object rowindex1 = row1.internal();
      Object columnindex1 = column1.internal();
      Object rowindex2 = row2.internal();
      Object columnindex2 = column2.internal();
    
      if (rowindex1.toString().equals(rowindex2.toString()) &&
	  columnindex1.toString().equals(columnindex2.toString())) {
	result = true;
      }
    }

    return result;
  }

  /**
   * method intended to be called by the domain layer (from processMouseEvent) in appropriate situations
   * (when one or more actual mouse events need to be recorded), and by the various nonmodifiable methods implemented
   * in the generated subtype of this proxy, to set the properties necessary to complete the actual method.
   * @param     mouseInfo a pre-built com.bravoria.test.ft.domain.IMouseActionInfo
   * @param     methodName java.lang.String
   * @param     argv       java.util.Vector
   */
  protected void setMethodSpecification(IMouseActionInfo mouseInfo, String methodName, Vector argv) {
    // argv is copied into an array in order, so the order of elements in argv is the parameter
    // order of the recorded proxy method.
    int size = argv.size();
    Object[] args = new Object[size];
    for (int i = 0; i < size; i++)
      args[i] = argv.elementAt(i);
    mouseInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, args));
  }

  /**
   * generate an vector of arguments for a non-modifiable method.  will be called by the generated subtype of
   * this object.
   * @param     clientHit   java.awt.Point
   * @return    java.util.Vector - vector containing the method arguments
   */
  protected Vector getActionArgs(Point clientHit) {
    // Don't build the header list while recording
    record = true;

    // Returns null when no cell lies under clientHit; otherwise returns a vector holding just that
    // cell.
    Vector argv = null;
    TableDataCellProxy cellProxy = getDataCell(clientHit);
    if (cellProxy != null) {
      argv = new Vector();
      Cell cell = (Cell)cellProxy.getSubitem(this);
      argv.addElement(cell);
    }

    record = false;

    return(argv);
  }

  /**
   * get the proxy object of type TableDataCellProxy found at the given location.
   * @param     point   
   * @return    TableDataCellProxy -- the object at that location
   */
  public TableDataCellProxy getDataCell(Point point) {
    // Only thead, tfoot and tbody children are searched, in child order, and the first group that
    // contains the point wins. The enumeration is released after the loop, including when a match
    // breaks out of it early.
    TableDataCellProxy adapter = null;

    // Look for sub-tags for the row group.
    Enumeration children = getChildrenEnumeration();
    if (children != null) {
      while (children.hasMoreElements()) {
	HtmlProxy obj = (HtmlProxy)children.nextElement();
	// Only look at guis.
	if (obj instanceof HtmlGuiProxy) {
	  String tag = ((HtmlGuiProxy)obj).getHtmlTag();
	  if ((tag != null) &&
	      (tag.equalsIgnoreCase("thead") ||
	       tag.equalsIgnoreCase("tfoot") ||
	       tag.equalsIgnoreCase("tbody"))) {
	    adapter = getDataCellInRowGroup(((HtmlGuiProxy)obj), point);
	    if (adapter != null) {
	      break;
	    }
	  }
	}
      }
      ((HtmlProxy.HtmlElementEnumeration)children).release();
    }
    return adapter;
  }

  protected TableDataCellProxy getDataCellInRowGroup(HtmlGuiProxy group, 
						     Point point) {
    // Asks each TableRowProxy in the group for the cell at the point and skips other kinds of
    // child. Returns null when no row has a match.
    TableDataCellProxy result = null;

    Enumeration children = group.getChildrenEnumeration();
    if (children != null) {
      while (children.hasMoreElements()) {
	HtmlProxy obj = (HtmlProxy)children.nextElement();
	if (obj instanceof TableRowProxy) {
	  result = ((TableRowProxy)obj).getDataCellAtPoint(this, point);
	  if (result != null) {
	    break;
	  }
	}
      }
      ((HtmlProxy.HtmlElementEnumeration)children).release();
    }

    return result;
  }


  /**
   * get the proxy object of type TableDataCellProxy for the given subitem.
   * @param     item   
   * @return    TableDataCellProxy -- the object for that subitem
   */
  public TableDataCellProxy getDataCell(Subitem item) {
    // Uses the same row-group walk as getDataCell(Point) but matches a Subitem. Unlike the point
    // form, it throws SubitemNotFoundException instead of returning null.
    TableDataCellProxy result = null;

    // Look for sub-tags for the row group.
    Enumeration children = getChildrenEnumeration();
    if (children != null) {
      while (children.hasMoreElements()) {
	HtmlProxy obj = (HtmlProxy)children.nextElement();
	// Only look at guis
	if (obj instanceof HtmlGuiProxy) {
	  String tag = ((HtmlGuiProxy)obj).getHtmlTag();
	  // Is there really a row group here?
	  if ((tag != null) &&
	      (tag.equalsIgnoreCase("thead") ||
	       tag.equalsIgnoreCase("tfoot") ||
	       tag.equalsIgnoreCase("tbody"))) {
	    result = getDataCellInRowGroup(((HtmlGuiProxy)obj), item);
	    if (result != null) {
	      break;
	    }
	  }
	}
      }
      ((HtmlProxy.HtmlElementEnumeration)children).release();
    }

    if (result == null) {
      throw new SubitemNotFoundException(item);
    }

    return result;
  }

  /**
   * Returns the first cell any row of the group reports for the item, or null if none does.
   */
  private TableDataCellProxy getDataCellInRowGroup(HtmlGuiProxy group, 
						   Subitem item) {
    TableDataCellProxy result = null;

    Enumeration children = group.getChildrenEnumeration();
    if (children != null) {
      while (children.hasMoreElements()) {
	HtmlProxy obj = (HtmlProxy)children.nextElement();
	if (obj instanceof TableRowProxy) {
	  result = ((TableRowProxy)obj).getDataCell(this, item);
	  if (result != null) {
	    break;
	  }
	}
      }
      ((HtmlProxy.HtmlElementEnumeration)children).release();
    }

    return result;
  }

  //
  // ===== HEADERS =====
  //
  public boolean addHeader(TableDataCellProxy header) {
    // A header is stored only when it has both .text and a screen rectangle. The list is created
    // on first use, and the result tells whether the header was added.
    boolean isSuccess = false;
    if (header != null) {
      String text = (String)header.getPropertyInternal(".text");
      Rectangle screenRect = header.getScreenRectangle();
      if ((screenRect != null) &&
	  (text != null)) {
	if (headerList == null) {
	  headerList = new Vector();
	}
	Header Header = new Header();
	Header.setHeader(text, screenRect);
	headerList.addElement(Header);
	isSuccess = true;
      }
    }

    return isSuccess;
  }

  /**
   * If more than one row header matches the point, the last one is used.
   */
  public String getRowHeader(Point point) {
    // Every header is scanned, so when several match the point, the last one's text is returned.
    // The list is built at most once: after buildHeaderList it is non-null, so later calls reuse
    // it until initHeaderList runs again. While record is set and no list exists yet, the result
    // is null.
    String result = null;

    // If headers haven't been built, build them
    if (headerList == null) {
      if (!record) {
	// Determine all the headers in this table.
	buildHeaderList();
      }
    }

    if (headerList != null) {
      for (int i = 0; i < headerList.size(); i++) {
	Header next = (Header)headerList.elementAt(i);
	if (next.isRowHeader(point)) {
	  // Found a row header.
	  String text = next.getHeaderText();
	  if (text != null) {
	    result = text;
	  }
	}
      }
    }
    
    return result;
  }

  /**
   * If more than one column header matches the point, the last one is used.
   */
  public String  getColumnHeader(Point point) {
    // Uses the same scan as getRowHeader but tests isColumnHeader; the last matching header wins.
    String result = null;

    // If headers haven't been built, build them
    if (headerList == null) {
      if (!record) {
	// Determine all the headers in this table.
	buildHeaderList();
      }
    }

    if (headerList != null) {
      for (int i = 0; i < headerList.size(); i++) {
	Header next = (Header)headerList.elementAt(i);
	if (next.isColumnHeader(point)) {
	  // Found a column header.
	  String text = next.getHeaderText();
	  if (text != null) {
	    result = text;
	  }
	}
      }
    }
    
    return result;
  }

  private void buildHeaderList() {
    // The list and maxColumns are cleared first, so a rebuild never duplicates entries.
    initHeaderList();

    Enumeration children = getChildrenEnumeration();
    if (children != null) {
      while (children.hasMoreElements()) {
	HtmlProxy obj = (HtmlProxy)children.nextElement();
	if (obj instanceof HtmlGuiProxy) {
	  // Look for sub-tags that represents the headers.
	  String tag = ((HtmlGuiProxy)obj).getHtmlTag();
	  if ((tag != null) &&
	      (tag.equalsIgnoreCase("thead") ||
	       tag.equalsIgnoreCase("tfoot") ||
	       tag.equalsIgnoreCase("tbody"))) {
	    buildHeaderListFromRowGroup((HtmlGuiProxy)obj);
	  }
	}
      }
      ((HtmlProxy.HtmlElementEnumeration)children).release();
    }
  }

  private void buildHeaderListFromRowGroup(HtmlGuiProxy group) {
    // Each row's buildHeaderList receives this proxy and returns a column count; maxColumns keeps
    // the largest of these. Example: rows reporting 3, 5 and 4 leave maxColumns at 5, which later
    // sizes the column header array.
    Enumeration children = group.getChildrenEnumeration();
    if (children != null) {
      while (children.hasMoreElements()) {
	HtmlProxy obj = (HtmlProxy)children.nextElement();
	// Only look at rows.
	if (obj instanceof TableRowProxy) {
	  int columns = ((TableRowProxy)obj).buildHeaderList(this);
	  if (columns > maxColumns) {
	    maxColumns = columns;
	  }
	}
      }
      ((HtmlProxy.HtmlElementEnumeration)children).release();
    }
  }

  protected void initHeaderList() {
    // Initialize.
    if (headerList == null) {
      headerList = new Vector();
    } else {
      headerList.removeAllElements();
    }
    maxColumns = 0;
  }

  //
  // ===== TESTDATA =====
  //
  /**
   * get a list of test data types supported by this proxy.
   * <br>
   * The list is a Hashtable of key-value pairs; a key is the testDataType to be supplied when testdata will be
   * requested.  The value associated with the key is the string that the IDE will use in the user interface when
   * testdata will be requested.
   * @return    java.util.Hashtable
   */
  public Hashtable getTestDataTypes() {
    // Adds the two table types to whatever the superclass offers. Each value is a label from
    // Message.fmt, shown in the user interface.
    Hashtable testDataTypes = super.getTestDataTypes();

    testDataTypes.put(TESTDATA_GRID, 
		      Message.fmt("html.datavp_datagrid"));
    testDataTypes.put(TESTDATA_CONTENTS, 
		      Message.fmt("html.datavp_tablecontents"));

    return(testDataTypes);
  }

  /**
   * get a TestData object with a specific type.  a testDataType specified may be one of that requested previously from 
   * getTestDataTypes.
   * @param     testDataType java.lang.String
   * @return    com.bravoria.test.ft.vp.ITestData
   */
  public ITestData getTestData(String testDataType) {
    ITestData data = null;

    // Both table types build a new TestDataTable; any other type goes to the superclass.
    if (testDataType.equals(TESTDATA_CONTENTS)) {
      data = createTestDataTable(testDataType, 
				 Message.fmt("html.datavp_tablecontents"));
    } else if (testDataType.equals(TESTDATA_GRID)) {
      data = createTestDataTable(testDataType, 
				 Message.fmt("html.datavp_datagrid"));
    } else {
      // Call super class
      data = super.getTestData(testDataType);
    }

    return data;
  }

  private ITestData createTestDataTable(String type, String description) {
    ITestData data = null;

    // New data is filled with modifyHeaders false. The table then compares every cell, using the
    // left regions for both sides.
    data = new TestDataTable("Table", description, type);
    getTestDataTable(type, (TestDataTable)data, false);
    ((TestDataTable)data).addComparisonRegion(TestDataTableRegion.allCells());
    ((TestDataTable)data).setCompareBothByLeftRegions(true);

    return data;
  }

  /**
   * update the supplied TestData object with fresh data.
   * @param     testDataType java.lang.String - testDataType to fetch
   * @param    oldData com.bravoria.test.ft.vp.ITestData
   * @return    com.bravoria.test.ft.vp.ITestData
   */
  public ITestData updateTestData(String testDataType, 
				  com.bravoria.test.ft.vp.ITestData oldData) {
    // oldData is refilled in place and returned only when it is a TestDataTable and the type is
    // one of the two table types. Otherwise the superclass handles it.
    ITestData updatedData = oldData;

    // Get info
    if ((testDataType.equals(TESTDATA_CONTENTS) ||
	 testDataType.equals(TESTDATA_GRID)) &&
	(oldData instanceof TestDataTable)) {
      TestDataTable table = (TestDataTable)oldData;
      getTestDataTable(testDataType, table, true);
      table.addComparisonRegion(TestDataTableRegion.allCells());
      table.setCompareBothByLeftRegions(true);
    } else {
      // Call super class
      updatedData = super.updateTestData(testDataType, oldData);
    }

    return(updatedData);
  }

  private void getTestDataTable(String type, TestDataTable table, 
				boolean modifyHeaders) {
    Object[] columnHeaders = null;
    // Contents mode rebuilds the header list from scratch, so headers from an earlier build cannot
    // carry over. The column header array exists only if headers were found and some row reported
    // a column count above zero.
    if (type.equals(TESTDATA_CONTENTS)) {
      // Re-initialize headers to make sure there are no left over.
      initHeaderList();
      buildHeaderList();
      // Initialize an array for the column headers.
      if (!headerList.isEmpty() &&
	  maxColumns > 0) {
	columnHeaders = new Object[maxColumns];
      }
    }

    Enumeration children = this.getChildrenEnumeration();
    if (children != null) {
      // In contents mode rowCount carries across row groups, so a tbody's rows are numbered after
      // the thead's rows.
      int rowCount = 0;
      while (children.hasMoreElements()) {
	HtmlProxy obj = (HtmlProxy)children.nextElement();
	// Only look at guis.
	if (obj instanceof HtmlGuiProxy) {
	  String tag = ((HtmlGuiProxy)obj).getHtmlTag();
	  // Tables can have multiple sets of row groups.
	  if ((tag != null) &&
	      (tag.equalsIgnoreCase("thead") ||
	       tag.equalsIgnoreCase("tfoot") ||
	       tag.equalsIgnoreCase("tbody"))) {
	    // Get the data in this row group.
	    if (type.equals(TESTDATA_CONTENTS)) {
	      rowCount = getTestDataTableFromRowGroup(rowCount,
						      columnHeaders, 
						      ((HtmlGuiProxy)obj), 
						      table, 
						      modifyHeaders);
	    } else {
	      getTestDataGridFromRowGroup(rowCount, 
					  ((HtmlGuiProxy)obj), 
					  table, modifyHeaders);
	    }
	  }
	}
      }
      // Column headers are written once, after every group has been scanned. A slot for which no
      // header was ever found is set to null.
      if (columnHeaders != null) {
	for (int i = 0; i < columnHeaders.length; i++) {
	  table.setColumnHeader(i, columnHeaders[i]);
	}
      }
      ((HtmlProxy.HtmlElementEnumeration)children).release();
    }
  }

  /**
   * Also returns the row count
   */
  private int getTestDataTableFromRowGroup(int rowCount, 
					   Object[] columnHeaders, 
					   HtmlGuiProxy group, 
					   TestDataTable table, 
					   boolean modifyHeaders) {
    Enumeration children = group.getChildrenEnumeration();
    Object[] row = null;
    Point p = null;
    HtmlProxy obj = null;
    // Used to look up the row header only once per row.
    int previousRow = -1;
    
    if (children != null) {
      while (children.hasMoreElements()) {
	obj = (HtmlProxy)children.nextElement();
	if (obj instanceof TableRowProxy) {
	  // Add the cells in the rows to the Test data.
	  TableDataCellProxy[] data = 
	    ((TableRowProxy)obj).getRowObjectsArray();
	  if (data != null) {
	    // Initialize the row.
	    row = new Object[data.length];
	    TestDataText rowHeader = null;
	    for (int i = 0; i < data.length; i++) {
	      // Only td cells carry data. Other cells, such as th, become null so that each value
	      // keeps its column index. Example: cells th "Name", td "Ann", td "5" give the row [null,
	      // "Ann", "5"].
	      if (data[i].getHtmlTag().equalsIgnoreCase("td")) {
		// Use the text since we are just working with a data table.
		row[i] = new TestDataText(data[i].getText());
		p = data[i].getScreenCenter();
		// Get the row header if this is a data table.
		if (previousRow != rowCount) {
		  String text = getRowHeader(p);
		  if (text != null) {
		    rowHeader = new TestDataText(text);
		  }
		  previousRow = rowCount;
		}
		// Each column slot is filled from the first td in that column whose centre finds a column
		// header. The i < maxColumns check keeps rows wider than maxColumns from indexing past the
		// array.
		if ((columnHeaders != null) &&
		    ((i < maxColumns) && 
		     (columnHeaders[i] == null))) {
		  String text = getColumnHeader(p);
		  if (text != null) {
		    columnHeaders[i] = new TestDataText(text);
		  }
		} 
	      } else {
		// Ignore this column but keep a place along the row.
		row[i] = null;
	      }
	    }
	    // rowCount is the index passed to setRowHeader and grows by one per added row. A row
	    // without a cells array is skipped and not counted, and the final count is returned for
	    // the next group.
	    table.add(row);
	    table.setRowHeader(rowCount, rowHeader);
	    rowCount++;
	  } 
	}
      }
      ((HtmlProxy.HtmlElementEnumeration)children).release();
    }

    return rowCount;
  }

  private void getTestDataGridFromRowGroup(int rowCount, HtmlGuiProxy group, 
					   TestDataTable table, 
					   boolean modifyHeaders) {
    Enumeration children = group.getChildrenEnumeration();
    Object[] row = null;
    HtmlProxy obj = null;
    
    if (children != null) {
      while (children.hasMoreElements()) {
	obj = (HtmlProxy)children.nextElement();
	if (obj instanceof TableRowProxy) {
	  // Add the cells in the rows to the Test data.
	  TableDataCellProxy[] data = 
	    ((TableRowProxy)obj).getRowObjectsArray();
	  if (data != null) {
	    // Initialize the row.
	    row = new Object[data.length];
	    // Grid mode takes the text of every cell, td or not, and sets no row or column headers.
	    for (int i = 0; i < data.length; i++) {
	      // Use the text since we are just working with a data grid.
	      row[i] = new TestDataText(data[i].getText());
	    }
	    // Each row that has a cells array is added in child order, with one text value per cell.
	    table.add(row);
	  }
	}
      }
      ((HtmlProxy.HtmlElementEnumeration)children).release();
    }
  }
}
