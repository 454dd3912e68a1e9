/*
 * Wraps a Dojo grid widget as a mapped test object. It records mouse actions on the grid as script
 * commands that name a cell rather than a screen point, replays those commands by finding the cell
 * again, and builds a table verification point from its rows. Children are walked through
 * getChildrenEnumeration, keeping DojoGridRowProxy rows and, inside them, DojoGridCellProxy cells.
 * A press stores its target cell, or the fact that it hit the scrollbar, in instance fields that
 * the later drag and double-click handlers read, so those handlers depend on the press having run
 * first on the same proxy. A cell lookup goes from a subitem to the matching rows, then to a
 * matching cell in the first row that has one.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Header;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

 public class DojoGridProxy extends DojoContainerProxy {
    /**
     * Name of the script-side test object class that getTestObjectClassName reports for the grid.
     */
    private static String DOJOGRIDTESTOBJECT_CLASSNAME = "DojoGridTestObject";
    /**
     * Key of the one test data type this class adds; getTestData and getTestDataTable build a
     * table only for this key.
     */
    private static final String TESTDATA_CONTENTS = "contents";
    /**
     * Cell subitem found at the point of the latest press; processPreUpMouseEvent reuses it to
     * record a double-click. It stays null when the press hit nothing or hit the scrollbar.
     */
    private Subitem firstItem;
    /**
     * Set by a press that landed on a non-cell child; setDrag then records a scroll instead of a
     * plain drag.
     */
    private boolean isScrollEvent = false;
    /**
     * Screen rectangle of the child hit by that press; setDrag subtracts its corner so recorded
     * scroll points are relative to it.
     */
    private Rectangle scrollBarRect = null;
    
    public DojoGridProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);
    }
    
    public boolean shouldBeMapped() {
        return true;
    }
    
    public String getTestObjectClassName() {
        return DOJOGRIDTESTOBJECT_CLASSNAME;
    }
    
    public Hashtable getRecognitionProperties() {
        HashtableEx result = (HashtableEx)super.getRecognitionProperties();
        Object value = getPropertyInternal("widgetId");
        if(value != null) {
            result.put("widgetId", value);
        }
        return result;
    } 	
    
    /**
     * widgetId weighs 90, every other name is left to the superclass, and a null name weighs 0.
     */
    public int getRecognitionPropertyWeight(String propertyName) {
        int weight = 0;
        if (propertyName != null ) {
            if (propertyName.equals("widgetId")) { 
               weight = 90;
            }
            else 
               weight = super.getRecognitionPropertyWeight(propertyName);
        }
        return weight;
    }
    
        
        
    /**
     * Returning null offers no data-driven command for the grid.
     */
    public MethodSpecification getDataDrivableCommand() {
        return null;
    }
    
    public Hashtable getTestDataTypes() {
        Hashtable result = super.getTestDataTypes();

        // Adds the "contents" entry beside whatever types the superclass lists, under the same
        // constant that getTestData checks.
        result.put(DojoGridProxy.TESTDATA_CONTENTS, Message.fmt("html.datavp_tablecontents"));
        return result;
    }
    
    public ITestData getTestData(String testDataType) {        
        // Any type other than "contents" is answered by the superclass.
        if(testDataType.equals(DojoGridProxy.TESTDATA_CONTENTS)) {
            return createTestDataTable(testDataType, Message.fmt("html.datavp_tablecontents"));
        }
        
        return super.getTestData(testDataType);
    }    

    private ITestData createTestDataTable(String testDataType, String description) {
        TestDataTable data = null;
        data = new TestDataTable("Table", description, testDataType);
        getTestDataTable(testDataType, data);
        // The comparison covers every cell of the captured table.
        data.addComparisonRegion(TestDataTableRegion.allCells());
        data.setCompareBothByLeftRegions(true);
        
        return data;
    }
    
    /**
     * Fills data in place from the grid's row children, in enumeration order. Each row's cell
     * texts become one array of TestDataText. A row that reports itself as a header row supplies
     * the column headers instead of being added as a data row. Rows with no cell children return a
     * null array and are skipped, as are children that are not rows.
     */
    private void getTestDataTable(String testDataType, TestDataTable data ) {
        
        HtmlProxy child;
        DojoGridCellProxy[] columns = (DojoGridCellProxy[])null;
        
        if(testDataType.equals(TESTDATA_CONTENTS)) {
            HtmlElementEnumeration children = (HtmlElementEnumeration)getChildrenEnumeration();
            if (children != null) {                
                DojoGridRowProxy row;
                while (children.hasMoreElements()) {
                    child = (HtmlProxy)children.nextElement();
                    if (child instanceof DojoGridRowProxy) {
                       row = (DojoGridRowProxy)child;                       
                       columns = row.getColumnsArray();
                       boolean foundHeader = false;
                       if (columns!=null) {
                           Object[] rowElements = new Object[columns.length];

                           for (int i = 0; i < columns.length; i++) {
                            rowElements[i] = new TestDataText(columns[i].getText()); 
                            } 
                           if (!foundHeader && row.isHeaderRow()) {
                              data.setColumnHeaders(rowElements);
                              foundHeader = true;
                           } else { 
                              data.add(rowElements);
                           }
                       }
                    }
                }
                // Releases the enumeration once every child has been visited; a null enumeration
                // leaves data untouched.
                children.release();
            }
        }
    } 
    
    /**
     * ".text" joins the rows' texts, each preceded by one space; e.g. rows "a b" and "c" give " a
     * b c". Non-row children and rows with null text add nothing, and with no enumeration the
     * result is the empty string. Other names go to the superclass.
     */
    public Object getPropertyInternal(String propertyName) {
        
        if(propertyName.equals(".text")) {
            HtmlProxy child;            
            String text = "";
            HtmlElementEnumeration children = (HtmlElementEnumeration)getChildrenEnumeration();
            
            if(children != null) {                              
                while(children.hasMoreElements()) {
                    child = (HtmlProxy)children.nextElement();
                    if(child instanceof DojoGridRowProxy) {
                        String rowText = child.getText();
                        if (rowText!=null) {
                           text = text + " "+rowText;
                        }
                    }
                }
                children.release();              
                return text;
            } else { 
               return text;
            }
        } 
        return super.getPropertyInternal(propertyName);
    }
   
    /**
     * Records a press. If the child under the first event point is not a grid cell, the action is
     * recorded as a click with default point arguments and the scroll flag is set for setDrag.
     * Otherwise the cell's subitem becomes the click argument, preceded by a MouseModifiers only
     * when the modifiers are nonzero and not plain left. When no cell is found, nothing is
     * recorded here.
     */
    protected void processPreDownMouseEvent(IMouseActionInfo action) {
        Vector args = new Vector(20);
        IMouseEventInfo event0 = action.getEventInfo(0);
        int eventCount = action.getEventCount()-1;
        IMouseEventInfo eventN = action.getEventInfo(eventCount);
        int modifiers = eventN.getModifiers();
        // The target cell is looked up at the first event's point, but the modifiers come from the
        // last event. The cell is looked up afresh on each press and reused for the double-click
        // that follows it on this proxy.
        Point firstPoint = new Point(event0.getX(), event0.getY());
        // Clears the previous press's state so a stale cell or scrollbar cannot carry into this
        // action.
        firstItem = null;
        isScrollEvent = false;
        scrollBarRect = null;
        
        if (firstItem==null) {
            DojoGridCellProxy firstDataCell = null;
            
            // A zero handle means no child lies under the point, which leaves firstItem null.
            long cellHandle = getChildAtPoint(this.getHandle(), firstPoint.x, firstPoint.y);
            if (cellHandle != 0) {
                try {
                    // A proxy that is not an HtmlGuiProxy throws ClassCastException, which is
                    // swallowed, so the press records nothing.
                    HtmlGuiProxy proxyAtPoint = (HtmlGuiProxy)domain.getProxy(cellHandle, channel);               
                    if (!(proxyAtPoint instanceof DojoGridCellProxy)) {
                      // must be a mouse-event somewhere on the scrollbar
                      isScrollEvent = true;
                      scrollBarRect = proxyAtPoint.getScreenRectangle(); 
                      args = getDefaultActionArgs(firstPoint);
                      setMethodSpecification(action, "click", args);
                      return;
                    } else {
                       firstDataCell = ((DojoGridCellProxy)proxyAtPoint);                
                    }
                } catch (ClassCastException e) { }
            } 
            
            if (firstDataCell!=null) {
               firstItem = firstDataCell.getSubitem();
            }
        }                 
        
        if (firstItem!=null) {
            // E.g. modifiers equal to MOUSE_LEFT record click(cell) alone, while any other nonzero
            // value records click(modifiers, cell).
            if ((modifiers!=0) && (modifiers!=MouseModifiers.MOUSE_LEFT)) {
                args.addElement(new MouseModifiers(modifiers));
            }
            args.addElement(firstItem);
            setMethodSpecification(action, "click", args);
        } 
    }
    
    /**
     * For a scroll press, records "scroll" with two points relative to the scrollbar's top-left
     * corner. E.g. a rectangle at (500,100) and a drag from (510,150) to (510,300) give (10,50)
     * and (10,200). If the rectangle was null, the default arguments for the first point are used
     * instead. Any other drag goes to the superclass.
     */
    protected Vector setDrag(IMouseActionInfo action, int modifiers, Point firstPoint, Point nthPoint) {
        Vector args = null;
        
        if (isScrollEvent) {
            currentMethod = "scroll";
            args = new Vector(10);
            if (scrollBarRect != null) {
               args.add(getScrollActionArgs(firstPoint));
               args.add(getScrollActionArgs(nthPoint));
            } else {
               args.addAll(getDefaultActionArgs(firstPoint));
            }
        } else {      
            args = super.setDrag(action,modifiers, firstPoint, nthPoint);
        }
        return args;
    }
    
    private Point getScrollActionArgs(Point point) {
        Point relativePoint = new Point(point.x - scrollBarRect.x, point.y - scrollBarRect.y);
        return relativePoint;
    }
    
    /**
     * A non-drag double-click reuses the cell stored by the preceding press and records
     * doubleClick, with the same modifier rule as a click. When that press found no cell, nothing
     * is recorded here. Every other release goes to the superclass.
     */
    protected void processPreUpMouseEvent(IMouseActionInfo action, int clicks, boolean isDrag) {
        String method = null;
        
        if ((clicks==2) && (!isDrag)) {
            method = "doubleClick";
            IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);            
            int modifiers = eventN.getModifiers();
            if (firstItem!=null) {
                Vector args = new Vector(20);
                if ((modifiers!=0) && (modifiers!=MouseModifiers.MOUSE_LEFT)) {
                    args.addElement(new MouseModifiers(modifiers));
                }
                args.addElement(firstItem);
                setMethodSpecification(action, method, args);
            }
        } else {
            super.processPreUpMouseEvent(action,clicks, isDrag);        
        }
    }
  
    /**
     * Returns null when no child lies at the point or when the child there is not a grid cell.
     */
    public DojoGridCellProxy getDataCell(Point pt) {
        DojoGridCellProxy cellAtPoint = null;
        long cellHandle = getChildAtPoint(this.getHandle(), pt.x, pt.y);
        if (cellHandle != 0) {
           try {
              cellAtPoint = (DojoGridCellProxy)domain.getProxy(cellHandle, channel);
           } catch (ClassCastException e) { }               
        }
        return cellAtPoint;
    }
    
    /**
     * Only Cell and Header subitems are resolved; any other kind gives null without a lookup.
     */
    public DojoHtmlGuiProxy getSubobject(Subitem subitem) {
        if(!isSubItemTypeSupported(subitem)) {
            return null;
        } else {
           return getDataCell(subitem);    
        }        
    }
    
    /**
     * Turns the subitem into a row key and a column key, then returns the first matching cell
     * among the rows that getRows selects. A Cell needs an index row, and its column is either an
     * index or a header name turned into an index. A Header whose value is Text, and a bare Text,
     * use that Text as both keys, which selects header rows and a matching cell in them. E.g. a
     * cell at row index 3 under header "Name", where the "Name" header cell has index 2, searches
     * the rows with index 3 for the cell matching Index(2).
     */
    public DojoGridCellProxy getDataCell(Subitem subitem) {
        DojoGridCellProxy dataCell = null;       
        Subitem rowItem = null;
        Subitem colItem = null;       
        
        if (subitem instanceof Cell) {
            Cell cell = (Cell)subitem;
            Column col = cell.getColumn();
            Row row = cell.getRow();
            if (col.isIndex()) {
                colItem = col.getIndex();
            } else if (col.isHeader()) {
               int index = getIndexOfColumn(col.getHeader());
               if (index!=-1) {
                  colItem = new Index(index);
               }
            } 
            if (row.isIndex()) {
               rowItem = row.getIndex();
            }             
            // A text row or an unresolved column ends the lookup with null.
            if ((rowItem==null) || (colItem==null)){
               return null;
            }
        } else if (subitem instanceof Header) {
            rowItem = ((Header)subitem).getHeader();            
            if (rowItem instanceof Text) {
               colItem = rowItem;
            } else { 
               return null;
            }
        } else if (subitem instanceof Text)  {
           colItem = subitem;
           rowItem = subitem;
        }
        // Any other subitem kind leaves both keys null; getRows then returns an empty array and
        // the result is null.
        DojoGridRowProxy[] rows = getRows(rowItem);
        for (int i=0; i<rows.length; i++) {
            dataCell = rows[i].getDataCell(colItem);    
            if(dataCell!=null) {
               break;
            }
        }      
        return dataCell;
    }
    
    /**
     * Finds the header cell with matching text through the Text branch of getDataCell and returns
     * its index, or -1 when none matches.
     */
    public int getIndexOfColumn(String columnName) {
        int index = -1;
        DojoGridCellProxy cell = getDataCell(new Text(columnName));
        if (cell!=null) {
           index = cell.getIndex();
        }
        return index;   
    }
    /**
     * Collects, in enumeration order, every row child for which equalsSubitem matches. More than
     * one row can match, e.g. several header rows for a Text key. A null subitem or a missing
     * enumeration gives an empty array, never null.
     */
    private DojoGridRowProxy[] getRows(Subitem subitem) {
        DojoGridRowProxy rowProxy = null;
        DojoGridRowProxy[] rows = new DojoGridRowProxy[0];
        Vector rowVector = new Vector();
        HtmlProxy child;
        if (subitem !=null) {
            HtmlElementEnumeration children = (HtmlElementEnumeration)getChildrenEnumeration();
            if (children != null) {            
                while(children.hasMoreElements()) {
                    child = (HtmlProxy)children.nextElement();                    
                    if (child instanceof DojoGridRowProxy) {
                       rowProxy = (DojoGridRowProxy)child;
                       if (rowProxy.equalsSubitem(subitem)) {
                          rowVector.add(child); 
                       } 
                    } 
                }
                children.release(); 
            }
            rows = new DojoGridRowProxy[rowVector.size()];
            
            for (int i = 0; i<rowVector.size(); i++) {
                rows[i] = (DojoGridRowProxy)rowVector.elementAt(i);
            }    
            
            return rows;
        }
        return rows;
    }
    
    private boolean isSubItemTypeSupported(Subitem subitem) { 
       if ((!(subitem instanceof Cell)) && (!(subitem instanceof Header))) {
          return false;
       } 
       return true;         
    }
    
    /**
     * May be null when the cell has no visible screen rectangle; click and doubleClick then throw.
     */
    public Point getScreenPoint(DojoHtmlGuiProxy subObject) {
       return subObject.getDefaultPointToClick();
    }
    
    public void click(Subitem subitem) {
        click(LEFT, subitem);
    }
    
    /**
     * Order matters here. The window is restored and activated and the grid brought into view
     * before the cell is resolved and scrolled into view, so the point taken afterwards reflects
     * the cell's scrolled position. An unsupported subitem type, a missing cell and a cell without
     * a point each throw their own exception.
     */
    public void click(MouseModifiers modifiers, Subitem subitem) {
        if(!isSubItemTypeSupported(subitem)) {
            throw new UnsupportedSubitemException(subitem);
        }    
            
        restoreTopLevelWindow();
        activateTopWindow();
        if(!isInView()) {
            scrollIntoView();
        }
        
        DojoHtmlGuiProxy subObject = getSubobject(subitem);
        if(subObject != null) {
            subObject.scrollIntoView();
            Point screenPoint = getScreenPoint(subObject);
            if(screenPoint != null) {
                clickAtScreenPoint(modifiers, screenPoint);            
            } else {
                throw new UnsupportedActionException(Message.fmt("html.gui.subitem.no_point")); //$NON-NLS-1$
            }
        } else {
            throw new SubitemNotFoundException(subitem);
        }
    }
        
    public void doubleClick(Subitem subitem) {
        doubleClick(LEFT, subitem);
    }
    
    /**
     * Follows the same steps and exceptions as click, ending in a double-click at the cell's
     * point.
     */
    public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
        if(!isSubItemTypeSupported(subitem)) {
            throw new UnsupportedSubitemException(subitem);
        }
            
        restoreTopLevelWindow();
        activateTopWindow();
        if(!isInView()) {
            scrollIntoView();
        }
        
        DojoHtmlGuiProxy subObject = getSubobject(subitem);
        if(subObject != null) {            
            subObject.scrollIntoView();
            Point screenPoint = getScreenPoint(subObject);
            if(screenPoint != null) {
                doubleClickAtScreenPoint(modifiers, screenPoint);              
            } else {                                   
                throw new UnsupportedActionException(Message.fmt("html.gui.subitem.no_point")); //$NON-NLS-1$
            }
        } else {
            throw new SubitemNotFoundException(subitem);
        }                                
    }   
    
    /**
     * Replays a recorded scroll by dragging, with the left button, the scrollbar named by the
     * scrollBarHandle property from fromPt to toPt, passing the points unchanged. Nothing happens
     * when the property or its proxy is null.
     */
    public void scroll(Point fromPt, Point toPt) {
        Long scrollBarHandle = (Long)getPropertyInternal("scrollBarHandle");
        if (scrollBarHandle!=null) {
            HtmlGuiProxy scrollBar = (HtmlGuiProxy)domain.getProxy(scrollBarHandle.longValue(), channel);
            if (scrollBar!=null) {
                scrollBar.drag(LEFT, fromPt, toPt);
            } 
        }
    }
   
}
