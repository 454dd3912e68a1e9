/*
 * Connects an HTML table element to the test tool. It decides whether the table is mapped
 * according to an object-map policy and builds a descriptive name for it. It forwards subitem
 * mouse actions to a GraphicalSubitem helper, turns recorded mouse events into method
 * specifications that name table cells, and builds table test data for verification points. Every
 * lookup walks the table's thead, tfoot and tbody row groups, then the TableRowProxy rows inside
 * them, and releases each child enumeration after the walk. Header text is cached in headerList
 * and read by getRowHeader and getColumnHeader. The record flag stops those two methods from
 * rebuilding the cache while processMouseEvent or getActionArgs runs, and firstCell and nthCell
 * carry the cells found for a recorded action.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.object.map.ObjectMapPropertySet;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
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

/**
 * The proxy for an HTML table.
 */

public class TableProxy
        extends ElementProxy
        implements IGraphicalSubitem, IHtmlGraphicalSubitem {

    /**
     * Property read first by getDescriptiveName when it builds a name.
     */
    static final String CAPTIONPPROPERTY = ".caption";
    static final String ORIGINAL = "Original";
    /**
     * Policy value that makes shouldBeMapped require a non-empty .id property instead of using the
     * superclass decision.
     */
    static final String MAP_IF_ID = "Map_if_id";
    /**
     * Keys for the test data types. getTestDataTypes advertises them, and getTestData,
     * updateTestData and getTestDataTable choose their work by comparing against them.
     */
    private static final String TESTDATA_CONTENTS = "contents";
    private static final String TESTDATA_GRID = "grid";
    private static final String TESTDATA_VISIBLE_CONTENTS = "visiblecontents";
    private static final String TESTDATA_VISIBLE_GRID = "visiblegrid";
    private static final String TESTDATA_CONTENTS_CHILDREN = "contentswithchildren";

	/**
	 * Holds Header objects, each with a text and a screen rectangle. It is null until first built
	 * or until addHeader runs, and initHeaderList empties it rather than replacing it.
	 */
	private Vector headerList = null;
	/**
	 * Largest column count returned by any row's buildHeaderList since the last initHeaderList. It
	 * sizes and bounds the column-header array in getTestDataTable.
	 */
	int maxColumns = 0;

	// Row index that follows the rows added by the last row group.
	private int nextRowIndex = 0;

    //flag for testing whether a mouse action is being recorded
    private boolean record = false;

    //fields used to document whether this action needs one cell or two
    //for drag and drop.
    private Cell firstCell;
    /**
     * Cell under the last event of a recorded drag. Like firstCell, it is only looked up while it
     * is null, so once set it keeps its value for later actions handled by this proxy.
     */
    private Cell nthCell;

    /**
     * Every subitem click, drag and hover below is forwarded to this helper, which is created with
     * this proxy.
     */
    GraphicalSubitem graphicalSubitemHelper = null;
    /**
     * Object map properties, fetched once in the constructor and read by shouldBeMapped.
     */
    private ObjectMapPropertySet propertySet = null;

    public TableProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);
        graphicalSubitemHelper = new GraphicalSubitem(this);
		debug.debug(
				"TableProxy about to create propertySet");
        propertySet = new ObjectMapPropertySetManager().
                getCurrentObjectMapProperties();
    }

    /**
     * Overrides the superclass shouldBeMapped().
     * Behavior of shouldBeMapped() is controlled by the value of the
     * "rt.html_table_mapping_policy" object map property.
     */
    public boolean shouldBeMapped() {
        // get the default value
        boolean retVal = originalMappingPolicy();

        // Only a String equal to MAP_IF_ID changes the result. A null value, a non-String value or
        // any other string keeps the superclass decision.
        Object value = propertySet.
                getPropertyValue("rt.html_table_mapping_policy");
        if (value != null) {
            if (value instanceof java.lang.String) {
                if (FtDebug.DEBUG)
                    debug.debug(
                            "TableProxy.shouldBeMapped HTML_TABLE_MAPPING_POLICY value=" +
                            (String) value);
                if (((String) value).equals(MAP_IF_ID)) {
                    retVal = mapIfIdMappingPolicy();
                }
            }
        }
        return retVal;
    }

    private boolean originalMappingPolicy() {
        return super.shouldBeMapped();
    }

    /**
     * Returns true only when .id is a non-empty String, so "orders" maps the table. A null or
     * empty id gives false, and so does a value that is not a String, because the failed cast is
     * caught.
     */
    private boolean mapIfIdMappingPolicy() {
        boolean mapIt = false;
        try {
            // try to get a non-null and non-empty id
            String id = (String) getPropertyInternal(".id");
            if ((id == null) || id.equals("")) {
                mapIt = false;
            }
            else {
                mapIt = true;
            }
        }
        catch (ClassCastException e) {
            mapIt = false;
        }
        return mapIt;
    }

    public String getTestObjectClassName() {
        return "StatelessGuiSubitemTestObject";
    }

    /**
     * Tries the caption, then the id, then the title, and at each step moves on when the value is
     * null or empty. After that it joins the texts of all headers in list order, so headers "Name"
     * and "Age" give "NameAge". Any non-empty result goes through ProxyUtilities.getIdentifier;
     * otherwise the name is "HtmlTable_" followed by the class index.
     */
    public String getDescriptiveName() {
        String info = (String) getPropertyInternal(CAPTIONPPROPERTY);
        if (info == null || info.length() == 0) {
            info = (String) getPropertyInternal(".id");
            if (info == null || info.length() == 0) {
                info = (String) getPropertyInternal(".title");
                if (info == null || info.length() == 0) {
					// Rebuilds the header cache from scratch here whatever the record flag is,
					// because this path does not check it.
					buildHeaderList();
					if(headerList != null) {
						for(int i=0; i<headerList.size();i++) {
							Header aHeader=(Header)headerList.elementAt(i);
							// info may be an empty string here rather than null, because the title
							// lookup can return one; in that case the header texts are appended to
							// it.
							if(info == null) {
								info = aHeader.getHeaderText();
							} else {
								info = info + aHeader.getHeaderText();
							}
						}
					}
                }
            }
        }
		if((info != null) && (info.length() > 0)) {
			info = ProxyUtilities.getIdentifier(info, 64);
		} else {
			RecognitionIndex index = (RecognitionIndex)getPropertyInternal(".classIndex");
			info = "HtmlTable_" + index;
		}
        return info;
    }

    public String getRole() {
        return "Table";
    }

    /**
     * Tables report themselves as enabled unconditionally.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * getDataCell throws SubitemNotFoundException when no cell matches. That exception, and any
     * failure reading the rectangle, is turned into a null result.
     */
    public Rectangle getScreenRectangle(Subitem subitem) {
        Rectangle rect = null;
        try {
            HtmlGuiProxy subObject = getDataCell(subitem);
            rect = subObject.getScreenRectangle();
        }
        catch (Exception e) {
            rect = null;
        }
        return rect;
    }

    /**
     * Each overload from here to the hover methods forwards to the helper. The overloads without
     * MouseModifiers pass LEFT to their modifier form.
     */
    public Point getScreenPoint(Subitem subitem) {
        return graphicalSubitemHelper.getScreenPoint(subitem);
    }

    public Point getScreenPoint(Subitem subitem, Point pt) {
        return graphicalSubitemHelper.getScreenPoint(subitem, pt);
    }

    public Object getSubitem(Subitem subitem) {
        return graphicalSubitemHelper.getSubitem(subitem);
    }

    public void click(Subitem subitem) {
        click(LEFT, subitem);
    }

    public void click(MouseModifiers modifiers, Subitem subitem) {
        graphicalSubitemHelper.click(modifiers, subitem);
    }

    public void click(Subitem subitem, Point pt) {
        click(LEFT, subitem, pt);
    }

    public void click(MouseModifiers modifiers, Subitem subitem, Point pt) {
        graphicalSubitemHelper.click(modifiers, subitem, pt);
    }

    public void doubleClick(Subitem subitem) {
        doubleClick(LEFT, subitem);
    }

    public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
        graphicalSubitemHelper.doubleClick(modifiers, subitem);
    }

    public void doubleClick(Subitem subitem, Point pt) {
        doubleClick(LEFT, subitem, pt);
    }

    public void doubleClick(MouseModifiers modifiers, Subitem subitem,
                            Point pt) {
        graphicalSubitemHelper.doubleClick(modifiers, subitem, pt);
    }

    public void nClick(int clickCount, MouseModifiers modifiers,
                       Subitem subitem, Point pt) {
        graphicalSubitemHelper.nClick(clickCount, modifiers, subitem, pt);
    }

    public void drag(Subitem subitem) {
        drag(LEFT, subitem);
    }

    public void drag(MouseModifiers modifiers, Subitem subitem) {
        graphicalSubitemHelper.drag(modifiers, subitem);
    }

    public void drag(Subitem subitem1, Subitem subitem2) {
        drag(LEFT, subitem1, subitem2);
    }

    public void drag(MouseModifiers modifiers, Subitem subitem1,
                     Subitem subitem2) {
        graphicalSubitemHelper.drag(modifiers, subitem1, subitem2);
    }

    public void drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
        drag(LEFT, subitem1, pt1, subitem2, pt2);
    }

    public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1,
                     Subitem subitem2, Point pt2) {
        graphicalSubitemHelper.drag(modifiers, subitem1, pt1, subitem2, pt2);
    }

    public void nClickDrag(int clickCount, MouseModifiers modifiers,
                           Subitem subitem1, Subitem subitem2) {
        graphicalSubitemHelper.nClickDrag(clickCount, modifiers, subitem1, subitem2);
    }


    public void nClickDrag(int clickCount, MouseModifiers modifiers,
                           Subitem subitem1, Point pt1,
                           Subitem subitem2, Point pt2) {
        graphicalSubitemHelper.nClickDrag(clickCount, modifiers, subitem1, pt1, subitem2, pt2);
    }

    public void dragToScreenPoint(Subitem subitem, Point screenPt) {
        dragToScreenPoint(LEFT, subitem, screenPt);
    }

    public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem,
                                  Point screenPt) {
        graphicalSubitemHelper.dragToScreenPoint(modifiers, subitem, screenPt);
    }

    public void dragToScreenPoint(Subitem subitem, Point subitemPt,
                                  Point screenPt) {
        dragToScreenPoint(LEFT, subitem, subitemPt, screenPt);
    }

    public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem,
                                  Point subitemPt, Point screenPt) {
        graphicalSubitemHelper.dragToScreenPoint(modifiers, subitem, subitemPt,
                                                 screenPt);
    }

    public void nClickDragToScreenPoint(int clickCount,
                                        MouseModifiers modifiers,
                                        Subitem subitem, Point screenPt) {
        graphicalSubitemHelper.nClickDragToScreenPoint(clickCount, modifiers, subitem, screenPt);
    }

    public void nClickDragToScreenPoint(int clickCount,
                                        MouseModifiers modifiers,
                                        Subitem subitem, Point subitemPt,
                                        Point screenPt) {
        graphicalSubitemHelper.nClickDragToScreenPoint(clickCount, modifiers, subitem, subitemPt, screenPt);
    }


    /**
     * All mouseMove overloads end in UnsupportedMethodException; the ones without modifiers reach
     * it through the LEFT forms.
     */
    public void mouseMove(Subitem subitem) {
        mouseMove(LEFT, subitem);
    }

    public void mouseMove(Subitem subitem, Point subitemPt) {
        mouseMove(LEFT, subitem, subitemPt);
    }

    public void mouseMove(MouseModifiers modifiers, Subitem subitem) {
        throw new UnsupportedMethodException(getClass().getName(),
                                             "mouseMove");
    }

    public void mouseMove(MouseModifiers modifiers, Subitem subitem,
                          Point pt) {
        throw new UnsupportedMethodException(getClass().getName(),
                                             "mouseMove");
    }

    public void hover(double secondDelay, Subitem subitem) {
        graphicalSubitemHelper.hover(secondDelay, subitem);
    }

    public void hover(double secondDelay, Subitem subitem, Point pt) {
        graphicalSubitemHelper.hover(secondDelay, subitem, pt);
    }

    /**
     * Without an explicit delay, the hover time comes from the rt.time.mouse_hover_time option,
     * which is passed as the delay in seconds.
     */
    public void hover(Subitem subitem) {
        hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem);
    }

    public void hover(Subitem subitem, Point pt) {
        hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, pt);
    }


    //implementation of IHtmlGraphicalSubitem

    public HtmlGuiProxy getSubobject(Subitem subitem) {
        // Propagates SubitemNotFoundException from getDataCell when the subitem matches no cell.
        return (HtmlGuiProxy)getDataCell(subitem);
    }

    /**
     * Any exception from the sub-object turns into null instead of reaching the caller.
     */
    public java.awt.Rectangle getScreenRectangle(HtmlGuiProxy subObject) {
        Rectangle rect = null;
        try {
            rect = subObject.getScreenRectangle();
        }
        catch (Exception e) {
            rect = null;
        }
        return rect;
    }

    public java.awt.Point getScreenPoint(HtmlGuiProxy subObject) {
        return subObject.getDefaultPointToClick();
    }

    /**
     * pt is an offset from the cell's top-left corner. Each axis that falls outside the rectangle
     * is moved to the centre on that axis. For rectangle (100,50,40,20) and pt (10,30), the raw
     * point is (110,80); x 110 lies inside 100..139 and stays, y 80 lies outside 50..69 and
     * becomes 50+20/2=60, giving (110,60).
     */
    public java.awt.Point getScreenPoint(HtmlGuiProxy subObject,
                                         java.awt.Point pt) {
        Rectangle screenRectangle = getScreenRectangle(subObject);
        Point screenPoint = new Point(screenRectangle.x + pt.x,
                                      screenRectangle.y + pt.y);

        if (!screenRectangle.contains(screenPoint)) {
            // Tests x alone by pairing it with the rectangle's top edge, which is always inside
            // vertically. Rectangle.contains excludes the right and bottom edges, so x equal to
            // rect.x+width counts as outside.
            if (!screenRectangle.contains(screenPoint.x, screenRectangle.y)) {
                screenPoint.x = screenRectangle.x + screenRectangle.width / 2;
            }
            // Tests y alone in the same way, using the left edge.
            if (!screenRectangle.contains(screenRectangle.x, screenPoint.y)) {
                screenPoint.y = screenRectangle.y + screenRectangle.height / 2;
            }
        }
        return screenPoint;
    }

    //end implementation of IHtmlGraphicalSubitem

    /**
     * Overrides the superclass processMouseEvent() to set the
     * record flag to true before processMouseEvent(action) is called,
     * so that getRowHeader(), etc. will not call buildHeaderList().
     *
     * @param action An object that encapsulates the mouse actions recorded
     * over this test object.
     */
    public void processMouseEvent(IMouseActionInfo action) {
        // record must be set before the superclass handles the action so that header lookups made
        // during recording do not rebuild headerList; it is cleared again afterwards.
        record = true;
        //This calls the parent class processMouseEvent().
        super.processMouseEvent(action);
        record = false;
    }

    /**
     * Builds a click specification from the cell under the first event, taking the modifiers from
     * the last event.
     */
    protected void processPreDownMouseEvent(IMouseActionInfo action) {
        if (FtDebug.DEBUG_HTML) {
            debug.verbose(getClass().getName() +
                          ".processPreDownMouseEvent() for mouse PRE_DOWN");
        }
        Vector args = new Vector(20);
        IMouseEventInfo event0 = action.getEventInfo(0);
        // Index of the last event, not the count; a one-event action reads event 0 twice.
        int eventCount = action.getEventCount() - 1;
        IMouseEventInfo eventN = action.getEventInfo(eventCount);
        int modifiers = eventN.getModifiers();
        Point firstPoint = new Point(event0.getX(), event0.getY());
        // A cell already stored in firstCell is reused instead of looked up again.
        if (firstCell == null) {
            TableDataCellProxy firstDataCell = getDataCell(firstPoint);
            if(firstDataCell != null) {
                firstCell = (Cell) firstDataCell.getSubitem(this);
            }
        }

        // When no cell lies under the first point, no method specification is set for the action.
        if (firstCell != null) {
            //create the arguments and set the method specification for this
            //action.
            if (modifiers != 0 && modifiers != 1) {
                args.addElement(new MouseModifiers(modifiers));
            }
            args.addElement(firstCell);
            setMethodSpecification(action, "click", args);
        }
    }

    /**
     * Chooses the recorded method from the click count and the drag flag: one click with a drag
     * gives drag, two clicks without a drag give doubleClick, any other drag gives nClickDrag, and
     * everything else gives nClick, including a single plain click. For example, three clicks
     * without a drag give nClick(3, modifiers, cell, point).
     */
    protected void processPreUpMouseEvent(IMouseActionInfo action,
                                          int clicks, boolean isDrag) {
        if (FtDebug.DEBUG_HTML) {
            debug.verbose(getClass().getName() +
                          ".processPreDownMouseEvent() for mouse PRE_UP");
        }
        String method = null;
        Vector args = new Vector(20);
        //Depending on the type of action recorded, the script generated
        //for this action will differ:
        if (clicks == 1 && isDrag) {
            method = "drag";
        }
        else if (clicks == 2 && !isDrag) {
            method = "doubleClick";
        }
        else if (isDrag) {
            method = "nClickDrag";
        }
        else {
            method = "nClick";
        }
        IMouseEventInfo event0 = action.getEventInfo(0);
        Point firstPoint = new Point(event0.getX(), event0.getY());
        IMouseEventInfo eventN = action.getEventInfo(
                action.getEventCount() - 1);
        Point nthPoint = new Point(eventN.getX(), eventN.getY());
        int modifiers = eventN.getModifiers();

        TableDataCellProxy firstDataCell = null;
        //we can't use the same Cell object for both. The Cell always refers to
        //only one cell.
        if (firstCell == null) {
            firstDataCell = getDataCell(firstPoint);
            if(firstDataCell != null) {
                firstCell = (Cell) firstDataCell.getSubitem(this);
            }
        }

        TableDataCellProxy nthDataCell = null;
        if (nthCell == null) {
            nthDataCell = getDataCell(nthPoint);
            if(nthDataCell != null) {
                nthCell = (Cell) nthDataCell.getSubitem(this);
            }
        }

        if (firstCell != null) {
            //create the arguments and set the method specification for this
            //action.
            if (method.equals("nClick") || method.equals("nClickDrag")) {
                args.addElement(new Integer(clicks));
                args.addElement(new MouseModifiers(modifiers));
            }
            else if (modifiers != 0 && modifiers != 1) {
                args.addElement(new MouseModifiers(modifiers));
            }
            //start cell
            args.addElement(firstCell);
            // The point is relative to the start cell. A click at screen (130,75) in a cell whose
            // rectangle starts at (100,60) records (30,15).
            if (method.equals("nClick")) {
                //for nClick, add the point relative to the start cell
                args.addElement(new Point(firstPoint.x -
                        getScreenRectangle(firstCell).x, firstPoint.y -
                        getScreenRectangle(firstCell).y));
            }
            if (isDrag) {
                //If the start and end cells are the same, do a
                //drag(modifiers, start_obj, start_pt, end_obj,
                //end_pt).
                //The nthCell would be non-null. And the isPointInObject()
                //method will return true.
                //If the end point is on the same object, but outside of
                //it, then do a dragToScreenPoint of some kind.
                //In that case, the isPointInObject would return false
                if (isSameCell(nthCell, firstCell) || nthCell == null) {
                    if(nthCell != null && isPointInObject(nthPoint)) {
                        if(isSameCell(nthCell, firstCell)) {
                            //add the starting point.
                            args.addElement(new Point(firstPoint.x -
                                    getScreenRectangle(firstCell).x,
                                    firstPoint.y - getScreenRectangle(
                                    firstCell).y));
                            args.addElement(nthCell);
                            //add the end point to the list. The screen
                            //rectangle returned would be the same as for
                            //the firstCell.
                            args.addElement(new Point(nthPoint.x -
                                    getScreenRectangle(nthCell).x,
                                    nthPoint.y - getScreenRectangle(
                                    nthCell).y));
                        }
                    } else {
                        // Switches to the screen-point form of the method and keeps the arguments
                        // already collected.
                        if (method.equals("nClickDrag")) {
                            method = "nClickDragToScreenPoint";
                        } else {
                            method = "dragToScreenPoint";
                        }
                        // The drop point comes from the action's own specification and takes the
                        // place of an end cell.
                        args.addElement(action.getDropPointMethodSpecification());
                    }
                }//end if(isSamecell
                else {
                    // The cells differ, so the end cell is added without points, for example
                    // drag(start, end) or nClickDrag(count, modifiers, start, end).
                    args.addElement(nthCell);
                }
            }
            if (method != null) {
                setMethodSpecification(action, method, args);
            }
        }
    }

    /**
     * Two cells are the same when the string forms of their rows' internal values match and the
     * string forms of their columns' internal values match. A null cell on either side gives
     * false.
     */
    protected boolean isSameCell(Cell c1, Cell c2) {
        boolean isSame = false;

        if (c1 != null && c2 != null) {
            Row c1Row = c1.getRow();
            Column c1Col = c1.getColumn();
            Row c2Row = c2.getRow();
            Column c2Col = c2.getColumn();

            Object row1 = c1Row.internal();
            Object col1 = c1Col.internal();
            Object row2 = c2Row.internal();
            Object col2 = c2Col.internal();

            if (row1.toString().equals(row2.toString()) &&
                col1.toString().equals(col2.toString())) {
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * Copies the collected arguments in order into an array and records a proxy method call bound
     * to this proxy on the action.
     */
    protected void setMethodSpecification(IMouseActionInfo action,
                                          String method, Vector args) {
        int argCount = args.size();
        Object[] argsArr = new Object[argCount];
        for (int index = 0; index < argCount; index++) {
            argsArr[index] = (Object) args.elementAt(index);
        }
        action.setActionMethodSpecification(MethodSpecification.proxyMethod(
                this, method, argsArr));
    }

    /**
     * Returns a one-element Vector holding the Cell under the point, or null when no cell is
     * there. record is raised during the lookup so that header lookups triggered by getSubitem do
     * not rebuild headerList.
     */
    protected Vector getActionArgs(Point point) {
        //args stays null if no Cell is found for the point.
        record = true;
        Vector args = null;
        TableDataCellProxy dataCell = getDataCell(point);
        if (dataCell != null) {
            args = new Vector();
            args.addElement((com.bravoria.test.ft.script.Cell) dataCell.
                            getSubitem(this));
        }
        record = false;
        return args;
    }


	/**
	 * Searches only thead, tfoot and tbody children, in document order, and stops at the first
	 * cell a row group reports; other children are skipped. The enumeration is released after the
	 * loop, so a break still releases it. The result is null when no cell contains the point.
	 */
	public TableDataCellProxy getDataCell(Point pt) {
		TableDataCellProxy dataCell = null;
		Enumeration children = getChildrenEnumeration();
		if (children != null) {
			while (children.hasMoreElements()) {
				HtmlProxy child = (HtmlProxy) children.nextElement();
				if (child instanceof HtmlGuiProxy) {
					String tag = ((HtmlGuiProxy) child).getHtmlTag();
					if (tag != null &&
						(tag.equalsIgnoreCase("thead") ||
						 tag.equalsIgnoreCase("tfoot") ||
						 tag.equalsIgnoreCase("tbody"))
						) {
						dataCell = getDataCellInRowGroup((HtmlGuiProxy)child, pt);
						if (dataCell != null) {
							break;
						}
					}
				}
			}
			((HtmlElementEnumeration) children).release();
		} else {
			if (FtDebug.DEBUG) {
				debug.verbose("No table section elements found");
			}
		}
		return dataCell;
	}

	/**
	 * Asks each TableRowProxy child in order for the cell at the point and returns the first
	 * non-null answer, or null.
	 */
	protected TableDataCellProxy getDataCellInRowGroup(HtmlGuiProxy parent,
										 Point pt) {
		TableDataCellProxy datacell = null;
		Enumeration children = parent.getChildrenEnumeration();
		if (children != null) {
			while (children.hasMoreElements()) {
				HtmlProxy child = (HtmlProxy) children.nextElement();
				if (child instanceof TableRowProxy) {
					datacell = ((TableRowProxy) child).getDataCellAtPoint(this, pt);
					if (datacell != null) {
						break;
					}
				}
			}
			((HtmlElementEnumeration) children).release();
		} else {
			if (FtDebug.DEBUG) {
				debug.verbose("No row elements found");
			}
		}
		return datacell;
	}

	/**
	 * Walks the same way as the point lookup, but a missing cell raises SubitemNotFoundException
	 * instead of returning null.
	 */
	public TableDataCellProxy getDataCell(Subitem subitem) {
		TableDataCellProxy dataCell = null;
		Enumeration children = getChildrenEnumeration();
		if (children != null) {
			while (children.hasMoreElements()) {
				HtmlProxy child = (HtmlProxy) children.nextElement();
				if (child instanceof HtmlGuiProxy) {
					String tag = ((HtmlGuiProxy) child).getHtmlTag();
					if (tag != null &&
						(tag.equalsIgnoreCase("thead") ||
						 tag.equalsIgnoreCase("tfoot") ||
						 tag.equalsIgnoreCase("tbody"))
						) {
						dataCell = getDataCellInRowGroup((HtmlGuiProxy)child,subitem);
						if (dataCell != null) {
							break;
						}
					}
				}
			}
			((HtmlElementEnumeration) children).release();
		} else {
			if (FtDebug.DEBUG) {
			debug.verbose("No table section elements found");
		}
	}
	if (dataCell == null) {
	    throw new com.bravoria.test.ft.SubitemNotFoundException(subitem);
        }
	return dataCell;
}

/**
 * Asks each TableRowProxy child in order for the cell matching the subitem and returns the first
 * non-null answer, or null.
 */
private TableDataCellProxy getDataCellInRowGroup(HtmlGuiProxy parent, Subitem subitem) {
	TableDataCellProxy datacell = null;
	Enumeration children = parent.getChildrenEnumeration();
	if (children != null) {
		while (children.hasMoreElements()) {
			HtmlProxy child = (HtmlProxy) children.nextElement();
			if (child instanceof TableRowProxy) {
				datacell = ((TableRowProxy) child).getDataCell(this, subitem);
				if (datacell != null) {
					break;
				}
			}
		}
		((HtmlElementEnumeration) children).release();
	} else {
		if (FtDebug.DEBUG) {
			debug.verbose("No row group children found");
		}
	}
	return datacell;
}

/**
 * Appends a header only when the cell has both a .text value and a screen rectangle, and creates
 * the list on first use. The return value tells whether a header was added.
 */
public boolean addHeader(TableDataCellProxy dataCell) {
	boolean retOk = false;
	if(dataCell != null) {
		String headerText = (String)dataCell.getPropertyInternal(".text");
		Rectangle screenRect = dataCell.getScreenRectangle();
		if((screenRect != null) && (headerText != null)) {
			if(headerList == null) {
				headerList = new Vector();
			}
			Header header = new Header();
			header.setHeader(headerText, screenRect);
			headerList.addElement(header);
			retOk = true;
		}
	}
	return retOk;
}

/**
 * The loop does not stop at a match, so when several headers match the centre point, the last one
 * in the list with non-null text wins. While record is set, a null list is not built and the
 * result is null.
 */
public String getRowHeader(Point dataCellCenterPt) {
	String rowHeaderText = null;
	String tempText = null;
	if(headerList == null && !record) {
		buildHeaderList();
	}
	if(headerList != null) {
		for(int i=0; i<headerList.size();i++) {
			Header rowHeader=(Header)headerList.elementAt(i);
			if(rowHeader.isRowHeader(dataCellCenterPt)) {
				tempText = rowHeader.getHeaderText();
				if(tempText != null) {
					rowHeaderText =  tempText;
				}
			}
		}
	}
	return rowHeaderText;
}

/**
 * Uses the same rules as getRowHeader: the last matching header with non-null text wins, and no
 * build takes place while recording.
 */
public String getColumnHeader(Point dataCellCenterPt) {
	String columnHeaderText = null;
	String tempText = null;
	if(headerList == null && !record) {
		buildHeaderList();
	}
	if(headerList != null) {
		for(int i=0; i<headerList.size();i++) {
			Header colHeader=(Header)headerList.elementAt(i);
			if(colHeader.isColumnHeader(dataCellCenterPt)) {
				tempText = colHeader.getHeaderText();
				if(tempText != null) {
					columnHeaderText =  tempText;
				}
			}
		}
	}
	return columnHeaderText;
}

/**
 * Clears the list and maxColumns first, so each call rebuilds the headers from the current DOM.
 * Only thead, tfoot and tbody children contribute.
 */
private void buildHeaderList() {
	initHeaderList();
	Enumeration children = getChildrenEnumeration();
	if (children != null) {
		while (children.hasMoreElements()) {
			HtmlProxy child = (HtmlProxy) children.nextElement();
			if (child instanceof HtmlGuiProxy) {
				String tag = ((HtmlGuiProxy) child).getHtmlTag();
				if (tag != null &&
					(tag.equalsIgnoreCase("thead") ||
					 tag.equalsIgnoreCase("tfoot") ||
					 tag.equalsIgnoreCase("tbody"))
					) {
					buildHeaderListFromRowGroup((HtmlGuiProxy)child);
				}
			}
		}
		((HtmlElementEnumeration) children).release();
	} else {
		if (FtDebug.DEBUG) {
			debug.verbose("No table section elements found");
		}
	}
}

/**
 * Each row reports its own column count, and only the largest one is kept in maxColumns.
 */
private void buildHeaderListFromRowGroup(HtmlGuiProxy parent) {
	int numColumns = 0;
	Enumeration children = parent.getChildrenEnumeration();
	if (children != null) {
		while (children.hasMoreElements()) {
			HtmlProxy child = (HtmlProxy) children.nextElement();
			if (child instanceof TableRowProxy) {
				numColumns = ((TableRowProxy) child).buildHeaderList(this);
				if(numColumns > maxColumns) {
					//reset max columns
					maxColumns = numColumns;
				}
			}
		}
		((HtmlElementEnumeration) children).release();
	} else {
		if (FtDebug.DEBUG) {
			debug.verbose("No row group children found");
		}
	}
}

/**
 * Leaves headerList non-null and empty. getTestDataTable relies on this when it calls isEmpty
 * after building.
 */
protected void initHeaderList() {
	if(headerList == null) {
		headerList = new Vector();
	} else {
		//remove all headers
		headerList.removeAllElements();
	}
	//reset max columns
	maxColumns = 0;
}

    /**
     * Grid and contents are offered for every table. The visible-grid, visible-contents and
     * contents-with-children types are offered only when a document is found and its application
     * name contains the marker string checked here.
     */
    public Hashtable getTestDataTypes() {
        Hashtable result = super.getTestDataTypes();
        result.put(TESTDATA_GRID, Message.fmt("html.datavp_datagrid"));
        result.put(TESTDATA_CONTENTS, Message.fmt("html.datavp_tablecontents"));
		HtmlDocumentProxy doc = getDocument(getHandle());
		if ( doc != null && doc.getApplicationName().indexOf("MSIE") >= 0 ) {
			result.put(TESTDATA_VISIBLE_GRID, Message.fmt("html.datavp_visible.datagrid"));
			result.put(TESTDATA_VISIBLE_CONTENTS, Message.fmt("html.datavp_visible.tablecontents"));
			result.put(TESTDATA_CONTENTS_CHILDREN, Message.fmt("html.datavp_tablecontents_includingchildren"));
		}
        return result;
    }

    /**
     * Each known type builds a new table with its own localized description; any other type is
     * handled by the superclass.
     */
    public ITestData getTestData(String testDataType) {
		if (testDataType.equals(TESTDATA_CONTENTS)) {
			return createTestDataTable(testDataType, Message.fmt("html.datavp_tablecontents"));
		} else if (testDataType.equals(TESTDATA_GRID)) {
			return createTestDataTable(testDataType, Message.fmt("html.datavp_datagrid"));
		} else if (testDataType.equals(TESTDATA_VISIBLE_CONTENTS)) {
			return createTestDataTable(testDataType, Message.fmt("html.datavp_visible.tablecontents"));
		} else if (testDataType.equals(TESTDATA_VISIBLE_GRID)) {
			return createTestDataTable(testDataType, Message.fmt("html.datavp_visible.datagrid"));
		} else if (testDataType.equals(TESTDATA_CONTENTS_CHILDREN)) {
			return createTestDataTable(testDataType, Message.fmt("html.datavp_tablecontents_includingchildren"));
		}
        return super.getTestData(testDataType);
    }

	/**
	 * Fills a new table with update set to false, then compares all cells and sets comparison by
	 * left regions.
	 */
	private ITestData createTestDataTable(String testDataType, String description) {
		TestDataTable table = new TestDataTable("Table", description, testDataType);
			getTestDataTable(testDataType, table, false);
			table.addComparisonRegion(TestDataTableRegion.allCells());
			table.setCompareBothByLeftRegions(true);
			return table;
	}

    /**
     * Only the contents and grid types are refreshed here, and only when the given data is a
     * TestDataTable. The visible and children types, like any other case, go to the superclass.
     */
    public ITestData updateTestData(String testDataType, ITestData testData) {
		if ((testDataType.equals(TESTDATA_CONTENTS) || testDataType.equals(TESTDATA_GRID))  && testData instanceof TestDataTable) {
			TestDataTable table = (TestDataTable) testData;
			getTestDataTable(testDataType, table, true);
			table.addComparisonRegion(TestDataTableRegion.allCells());
			table.setCompareBothByLeftRegions(true);
			return table;
		}
        return super.updateTestData(testDataType, testData);
    }

    /**
     * Rows are taken only when there is exactly one tbody child. Otherwise an error is logged and
     * null is returned.
     */
    public ProxyTestObject[] getRows(){
        ProxyTestObject[] bodyProxies  = getChildrenWithTagType("tbody");
		if (bodyProxies!=null && bodyProxies.length ==1 && bodyProxies[0] instanceof HtmlProxy ) {
			return ((HtmlProxy)bodyProxies[0]).getChildrenWithTagType("tr");
		}else {
			debug.error("Could not get the body proxy properly");
			return null;
		}

    }

/**
 * For the contents type, headers are rebuilt and a column-header array of maxColumns entries is
 * made when any header exists. Row numbering carries across row groups. Any type not matched
 * below, including the grid type, is filled by the grid method.
 */
private void getTestDataTable(String testDataType, TestDataTable data, boolean update){
	Object[] colHeaderTestData = (Object[]) null;
	if(testDataType.equals(TESTDATA_CONTENTS) ){
		initHeaderList();
		buildHeaderList();
		if(!headerList.isEmpty() && maxColumns > 0){
			colHeaderTestData = new Object[maxColumns];
		}
	}
	Enumeration children = getChildrenEnumeration();
	if(children != null){
		//for each row group, add getTestData from row group
		int rowIndex = 0;
		while(children.hasMoreElements()){
			HtmlProxy child = (HtmlProxy) children.nextElement();
			if(child instanceof HtmlGuiProxy ){
				String tag = ((HtmlGuiProxy) child).getHtmlTag();
				if( tag != null &&
					(tag.equalsIgnoreCase("thead") ||
					 tag.equalsIgnoreCase("tfoot") ||
					 tag.equalsIgnoreCase("tbody"))
					){
					// Seeds nextRowIndex with this group's start so that a group adding no rows
					// leaves the index unchanged. For example, a thead adding one row moves it
					// from 0 to 1, and the tbody then starts at 1.
					nextRowIndex = rowIndex;
					if(testDataType.equals(TESTDATA_CONTENTS) ) {
						getTestDataTableFromRowGroup(rowIndex, colHeaderTestData, (HtmlGuiProxy)child, data, update, false, false);
					} else if(testDataType.equals(TESTDATA_VISIBLE_CONTENTS)) {
						getTestDataTableFromRowGroup(rowIndex, colHeaderTestData, (HtmlGuiProxy)child, data, update, true, false);
					} else if(testDataType.equals(TESTDATA_VISIBLE_GRID)) {
						getTestDataGridFromRowGroup(rowIndex, (HtmlGuiProxy)child, data, update, true);
					} else if(testDataType.equals(TESTDATA_CONTENTS_CHILDREN)) {
						getTestDataTableFromRowGroup(rowIndex, colHeaderTestData, (HtmlGuiProxy)child, data, update, false, true);
					} else {
						getTestDataGridFromRowGroup(rowIndex, (HtmlGuiProxy)child, data, update, false);
					}
					rowIndex = nextRowIndex;
				}
			}
		}
		// Column headers are set after all groups are read; columns with no header found receive
		// null.
		if(colHeaderTestData != null) {
			for(int col=0; col < colHeaderTestData.length; col++) {
				data.setColumnHeader(col, colHeaderTestData[col]);
			}
		}
		((HtmlElementEnumeration) children).release();
	} else{
		if(FtDebug.DEBUG) {
			debug.verbose("No table section elements found");
		}
	}
}

//rowIndex is zero-based.
private	void getTestDataTableFromRowGroup(int rowIndex, Object[] colHeaderTestData, HtmlGuiProxy parent, TestDataTable data, boolean update, boolean visible, boolean includeChildren){
	// Adds one data row per shown TableRowProxy child. When a row starts with a th cell at table
	// row 0, it is treated as the column-header row and skipped. Because rowIndex is not advanced,
	// a second leading th row is also skipped, while a th row met later is kept as data.
	Enumeration children = parent.getChildrenEnumeration();
	TableDataCellProxy[] rowObjects = (TableDataCellProxy[]) null;
	int rowHeaderIndex = -1;

	if(children != null){
		while(children.hasMoreElements()){
			HtmlProxy child = (HtmlProxy) children.nextElement();
			if(child instanceof TableRowProxy ){
				boolean displayCurrentRow = true;
				if (visible) {
					// Only in the visible modes, a row whose current display style is "none", in
					// any letter case, is left out.
					String currentstyleDisplay =  (String) child.getPropertyInternal(".currentStyle.display");
					if ( currentstyleDisplay.equalsIgnoreCase("none") ) {
						// hidden rows are skipped
						displayCurrentRow = false;
					}
				}

				// process current row only when the row is showed
				if ( displayCurrentRow ) {
					rowObjects = ((TableRowProxy)child).getRowObjectsArray();
					if(rowObjects != null) {
						int colCount = rowObjects.length;
						Object[] rowElements = new Object[colCount];
						TestDataText rowHeaderTestData = null;
						// A first row made of "th" elements holds the column headers,
						// so it is not added to the TestDataTable as a data row.
						String descriptiveName = rowObjects[0].getHtmlTag();
						if(rowIndex != 0 || !descriptiveName.equalsIgnoreCase("th")) {
							for(int col=0; col < colCount; col++) {
								descriptiveName = rowObjects[col].getHtmlTag();
								Point dataCellCenterPt = rowObjects[col].getScreenCenter();
								// Only td and th cells get text; any other child cell leaves a
								// null in that column.
								if(descriptiveName.equalsIgnoreCase("td") || descriptiveName.equalsIgnoreCase("th")) {
									String colText = "";
									if ( includeChildren ) {
										colText = getCellDataValue(rowObjects[col]);
									}
									else {
										colText = rowObjects[col].getText();
									}
									rowElements[col] = new TestDataText(colText);
									// rowHeaderIndex remembers the row index already looked up, so
									// getRowHeader runs once per row, at the centre of that row's
									// first td or th cell.
									if(rowHeaderIndex != rowIndex) {
										String rowHeader = getRowHeader(dataCellCenterPt);
										if(rowHeader != null) {
											rowHeaderTestData = new TestDataText(rowHeader);
										}
										rowHeaderIndex = rowIndex;
									}
									// col < maxColumns keeps the index inside the array, so
									// columns wider than the widest header row get no header. Each
									// column keeps the first header found for it.
									if(colHeaderTestData != null && col < maxColumns) {
										if(colHeaderTestData[col] == null) { //get only one per column
											String columnHeader = getColumnHeader(dataCellCenterPt);
											if(columnHeader != null) {
												//get one time only
												colHeaderTestData[col] = new TestDataText(columnHeader);
											}
										}
									}
								} else {
									rowElements[col] = null;
								}
							}
							data.add(rowElements);
							// The row header may be null when no header matched the row.
							data.setRowHeader(rowIndex,rowHeaderTestData);
							rowIndex++;
							nextRowIndex = rowIndex;
						}
					}
				}
			}
		}
		((HtmlElementEnumeration) children).release();
	} else{
		if(FtDebug.DEBUG) {debug.verbose("No row group children found");}
	}
}

//rowIndex is zero-based.
private	void getTestDataGridFromRowGroup(int rowIndex,HtmlGuiProxy parent, TestDataTable data, boolean update, boolean visible) {
	// Copies the text of every cell in each shown row, whatever its tag. No headers are looked up,
	// no th row is skipped, and the rowIndex argument is not read.
	Enumeration children = parent.getChildrenEnumeration();
	TableDataCellProxy[] rowObjects = (TableDataCellProxy[]) null;
	if(children != null){
		while(children.hasMoreElements()){
			HtmlProxy child = (HtmlProxy) children.nextElement();
			if(child instanceof TableRowProxy ){
				boolean displayCurrentRow = true;
				if (visible) {
					String currentstyleDisplay =  (String) child.getPropertyInternal(".currentStyle.display");
					if ( currentstyleDisplay.equalsIgnoreCase("none") ) {
						// hidden rows are skipped
						displayCurrentRow = false;
					}
				}

				// process current row only when the row is showed
				if ( displayCurrentRow ) {
					rowObjects = ((TableRowProxy)child).getRowObjectsArray();
					if(rowObjects != null) {
						int colCount = rowObjects.length;
						Object[] rowElements = new Object[colCount];
						for(int col=0; col < colCount; col++) {
							String colText = rowObjects[col].getText();
							rowElements[col] = new TestDataText(colText);
						}
						data.add(rowElements);
					}
				}
			}
		}
		((HtmlElementEnumeration) children).release();
	} else{
		if(FtDebug.DEBUG) {debug.verbose("No row group children found");}
	}
}

/**
 * Returns the text of the cell's .tableCellData property.
 */
private String getCellDataValue( TableDataCellProxy tableCell ) {
    String colText = "";
    // Reads the value through getProperty, not getPropertyInternal, and uses its toString form.
    colText = tableCell.getProperty(".tableCellData").toString();
    return colText;
}
}
