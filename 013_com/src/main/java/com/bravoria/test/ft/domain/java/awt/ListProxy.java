/*
 * Lets a GUI test tool find, drive and record a java.awt.List. Recognition uses the item count and
 * the texts of the first items. Each subitem (an Index or a Text) becomes an item index, then a
 * screen rectangle and point through ListBox, and every mouse action sends input to that point
 * through Screen after bringing the window forward. The "list" and "selected" test data expose all
 * items or the selected ones, and setState changes the selection by item index. While recording,
 * processMouseEvent turns gathered mouse events into a method specification for one of the proxy's
 * own action methods, using the startIndex and initItems captured at the first event.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.object.interfaces.IScrollable;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.ListBox;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Subitems are accepted as Index or Text, plus a popup Location, which stands for the whole list.
 * Most entry points cast theTestObject to java.awt.List, so the wrapped object must be one.
 */
public class ListProxy extends ComponentProxy implements IGraphicalSubitem, IScrollable, ISubitem{
  
	/**
	 * Keys and descriptions added by getTestDataTypes; getTestData and updateTestData dispatch on
	 * the same two keys.
	 */
	private static final String TESTDATA_LIST = "list";
	private static final String TESTDATA_LIST_DESCRIPTION = "List Elements";	
		   
	private static final String TESTDATA_SELECTED = "selected";
	private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected List Elements";
   
	
	// state captured at mouse down while recording
	private int startIndex; 
	/**
	 * startIndex and initItems are written only at the first event of a gesture and read on later
	 * events. A drag is therefore recorded from the item that was pressed, even if the list
	 * changes during the drag.
	 */
	private String[] initItems;

  private int[] preActionSelected = null;

  public ListProxy(Object testObject) {
    super(testObject);
  }

  /**
   * @inheritDoc
   */
  public String getTestObjectClassName() {
    return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
  }

  /**
   * @inheritDoc
   */
  public java.lang.String getDescriptiveName() {
    // A non-empty leading label gives names like the label identifier plus "List", passed through
    // ProxyUtilities.getIdentifier with a limit of 32. A null or empty label falls back to the
    // superclass name.
    String leadingLabel = getLeadingLabel();
    if (leadingLabel != null && !leadingLabel.equals(""))
      return ProxyUtilities.getIdentifier(leadingLabel, 32) + "List";
    return super.getDescriptiveName();
  }

  /**
   * @inheritDoc
   */
  public String getRole() {
    return "List";
  }

  /**
   * @inheritDoc
   */
  public Hashtable getRecognitionProperties() {
    Hashtable props = super.getRecognitionProperties();
    
    // The count is read by reflection rather than through the java.awt.List cast.
    int itemCount = FtReflection.invokeIntMethod("getItemCount", theTestObject);
    Integer count = new Integer(itemCount);
    props.put("itemCount", count);
    
    // ".itemText" is added only when at least one of the first items has text, so lists that are
    // empty or have only blank items are recognised without it.
    NameSet items = getItemSet();
    if ( items != null )
      props.put(".itemText", items);
    
    return props;
  }

  /**
   * @inheritDoc
   */
  public int getRecognitionPropertyWeight(String propertyName) {
    // Matching the item texts counts for more than matching the count (50 against 20). Any other
    // property keeps the superclass weight.
    if ( propertyName.equals(".itemText") )
      return 50;
    else if ( propertyName.equals("itemCount") )
      return 20;
    else
      return super.getRecognitionPropertyWeight(propertyName);
  }

  /**
   * @inheritDoc
   */
  public Object getProperty(String propertyName) {
    // Only names of exactly five characters ending in a digit match, so "item3" returns
    // getItem(3). "item12" has length 6 and goes to the superclass.
    if ( propertyName.startsWith("item") && propertyName.length() == 5 && Character.isDigit(propertyName.charAt(4)) ) {
      return getItem(Integer.parseInt(propertyName.substring(4, 5)));
    }
    else if ( propertyName.equals(".itemText") ) {
      return getItemSet();
    }
    else {
      return super.getProperty(propertyName); 
    }
  }

  /**
   * Returns the non-empty texts of the first items, or null if there are none.
   */
  private NameSet getItemSet() {
    // At most the first 10 items are read. With 25 items, indexes 0 to 9 are checked, and null or
    // empty texts are skipped.
    int count = FtReflection.invokeIntMethod("getItemCount", theTestObject);
    int numberOfItems = 10;
    NameSet items;
    
    if ( count > 0 ) {
      if ( count > numberOfItems ) 
        count = numberOfItems;
      
      items = new NameSet();
        
      for ( int i = 0 ; i < count ; i++ ) {
        String item = getItem(i);
        if ( item != null && ! item.equals("") ) {
          items.add(item);
        }
      }
      
      if ( items.size() > 0 )
        return items;
    }
    // Null is returned rather than an empty set, which getRecognitionProperties uses to leave the
    // property out.
    return null;
  }
  
  protected void ensureIndexIsVisible(int index) {
    // Rows strictly between the first and last visible index are taken as visible. A row on either
    // boundary is still passed to makeVisible.
    int firstVisibleIndex = getFirstVisibleIndex();
    int lastVisibleIndex = getLastVisibleIndex();
    int numVisible = lastVisibleIndex - firstVisibleIndex + 1;
    
    if ( index > firstVisibleIndex && index < lastVisibleIndex ) {
      return; // already visible, we're done
    }    
     
    ((java.awt.List)theTestObject).makeVisible(index);       
  }   
    
  /**
   * @inheritDoc
   */
  public Rectangle getScreenRectangle(Subitem item) {
    Rectangle rect;
    
    // A popup Location maps to the whole list rectangle. Any other Location has no item rectangle
    // and yields null.
    if (item instanceof Location)
      if ( ((Location)item).isPopup() ) 
        return getScreenRectangle();
      else
        return null;
    
    // getItemIndex throws for a null subitem, an unknown subitem type, an out-of-range Index or an
    // unmatched Text.
    int index = getItemIndex(item);
    
    if ( index == -1 )
      return null;
    else {
      // The item is scrolled into view first, since a cell's bounds only describe a row that is on
      // screen.
      if ( ! makeVisible(5000, index) ) {
        throw new UnableToPerformActionException(Message.fmt("awt.list.unable_to_scroll_into_view",item));
      }
      
      rect = getCellBounds(index);
      
      Rectangle rect2 = getScreenRectangle();
      // Cell bounds are relative to the list, so the list's screen origin is added. A list at
      // (100,200) with cell (0,32,80,16) gives (100,232,80,16).
      rect = new Rectangle(rect2.x + rect.x, rect2.y + rect.y, rect.width, rect.height);
    }    
    
    return rect;    
  }  
    
    
  /**
   * Asks the list to scroll, then polls the visible range every 100 ms until it contains the index
   * or the timeout runs out. With 5000 ms that is at most 50 sleeps. The result is checked against
   * the last range read.
   */
  private boolean makeVisible(int timeout, int index) {    
    ensureIndexIsVisible(index); // will attempt to make selection visible
          
    int wait = timeout;
    int sleep = 100;
    int startindex = getFirstVisibleIndex();
    int endindex = getLastVisibleIndex();
    
    while ( index < startindex || index > endindex ) {
      Transaction.sleep(sleep);
      wait -= sleep;
      if ( wait <= 0 )
        break;
      startindex = getFirstVisibleIndex();
      endindex = getLastVisibleIndex();
    }  
    
    return (index >= startindex && index <= endindex);
  }


  /**
   * @inheritDoc
   */  
  public Point getScreenPoint(Subitem item) {
    Rectangle rect = getScreenRectangle(item);
    // Centre of the item's rectangle: (100,232,80,16) gives (140,240).
    return new Point(rect.x + rect.width / 2, rect.y + rect.height / 2 );
  }

  /**
   * @inheritDoc
   */    
  public Point getScreenPoint(Subitem item, Point atPoint) {
    Rectangle rect = getScreenRectangle(item);
    // atPoint is an offset from the item's top-left corner, not from the list.
    return new Point(rect.x + atPoint.x, rect.y + atPoint.y);
  }


  /**
   * @inheritDoc
   */    
  public Object getSubitem(Subitem item) {
    // Returns the item's text, or the index as an Integer when the list has no text for it.
    int index = getItemIndex(item);
    String res = ((java.awt.List)theTestObject).getItem(index);
    if ( res != null )
      return res;
    else 
      return new Integer(index);
  }

  /**
   * @inheritDoc
   */    
  public void click(Subitem item) {
    click(JavaGuiProxy.LEFT, item);
  }
  
  /**
   * @inheritDoc
   */    
  public void click(MouseModifiers modifiers, Subitem item) {
    // The top window is activated before the point is computed and the click is sent as screen
    // input. The click lands on whatever is drawn at that screen position, so the list's window
    // must be in front.
    activateTopWindow();
    Point pt = getScreenPoint(item);
    new Screen().click(modifiers, pt);
  }
  
  /**
   * @inheritDoc
   */    
  public void click(Subitem item, Point atPoint) {
    click(JavaGuiProxy.LEFT, item, atPoint);
  }
  
  /**
   * @inheritDoc
   */    
  public void click(MouseModifiers modifiers, Subitem item, Point atPoint) {
    activateTopWindow();
    Point pt = getScreenPoint(item, atPoint);
    new Screen().click(modifiers, pt);        
  }

  /**
   * @inheritDoc
   */    
  public void doubleClick(Subitem item) {
    doubleClick(JavaGuiProxy.LEFT, item);
  }

  /**
   * @inheritDoc
   */    
  public void doubleClick(MouseModifiers modifiers, Subitem item) {
    activateTopWindow();
    Point pt = getScreenPoint(item);
    new Screen().doubleClick(modifiers, pt);    
  }

  /**
   * @inheritDoc
   */    
  public void doubleClick(Subitem item, Point atPoint) {
    doubleClick(JavaGuiProxy.LEFT, item, atPoint);
  }

  /**
   * @inheritDoc
   */    
  public void doubleClick(MouseModifiers modifiers, Subitem item, Point atPoint) {
    activateTopWindow();
    Point pt = getScreenPoint(item, atPoint);
    new Screen().doubleClick(modifiers, pt);        
  }

  /**
   * @inheritDoc
   */  
  public void nClick(int numberOfClicks, MouseModifiers modifiers, Subitem item, Point atPoint) {
    activateTopWindow();
    Point pt = getScreenPoint(item, atPoint);
    new Screen().nClick(numberOfClicks, modifiers, pt);        
  }

  /**
   * @inheritDoc
   */    
  public void drag(Subitem item) {
    drag(JavaGuiProxy.LEFT, item);
  }

  /**
   * @inheritDoc
   */    
  public void drag(MouseModifiers modifiers, Subitem item) {
    activateTopWindow();
    Point pt = getScreenPoint(item);
    // A drag with a single item moves 2 pixels diagonally through its centre, from (139,239) to
    // (141,241) for centre (140,240). Both ends stay on the same row.
    Point begin = new Point(pt.x - 1, pt.y - 1);
    Point end = new Point(pt.x + 1, pt.y + 1);
    new Screen().drag(modifiers, begin, end);     
  }

  /**
   * @inheritDoc
   */    
  public void drag(Subitem fromItem, Subitem toItem) {
    drag(JavaGuiProxy.LEFT, fromItem, toItem);
  }  

  /**
   * @inheritDoc
   */    
  public void drag(MouseModifiers modifiers, Subitem fromItem, Subitem toItem) {
    activateTopWindow();
    // Each end is the centre of its own item, and each lookup may scroll the list to bring that
    // item into view.
    Point begin = getScreenPoint(fromItem);
    Point end = getScreenPoint(toItem);
    new Screen().drag(modifiers, begin, end);
  }

  /**
   * @inheritDoc
   */    
  public void drag(Subitem fromItem, Point fromPoint, Subitem toItem, Point toPoint) {
    drag(JavaGuiProxy.LEFT, fromItem, fromPoint, toItem, toPoint);
  }

  /**
   * @inheritDoc
   */    
  public void drag(MouseModifiers modifiers, Subitem fromItem, Point fromPoint, Subitem toItem, Point toPoint){
    activateTopWindow();
    Point fromPt = getScreenPoint(fromItem, fromPoint);
    Point toPt = getScreenPoint(toItem, toPoint);
    new Screen().drag(modifiers, fromPt, toPt);
  }

  /**
   * @inheritDoc
   */    
  public void nClickDrag(int numberOfClicks, MouseModifiers modifiers, Subitem fromItem, Subitem toItem) {
    activateTopWindow();
    Point begin = getScreenPoint(fromItem);
    Point end = getScreenPoint(toItem);
    new Screen().nClickDrag(numberOfClicks, modifiers, begin, end);
  }  
  
  /**
   * @inheritDoc
   */    
  public void nClickDrag(int numberOfClicks, MouseModifiers modifiers, Subitem fromItem, Point fromPoint, Subitem toItem, Point toPoint){
    activateTopWindow();
    Point fromPt = getScreenPoint(fromItem, fromPoint);
    Point toPt = getScreenPoint(toItem, toPoint);
    new Screen().nClickDrag(numberOfClicks, modifiers, fromPt, toPt);
  }

  /**
   * @inheritDoc
   */    
  public void dragToScreenPoint(Subitem fromItem, Point toPoint) {
    dragToScreenPoint(JavaGuiProxy.LEFT, fromItem, toPoint);
  }  

  /**
   * @inheritDoc
   */    
  public void dragToScreenPoint(MouseModifiers modifiers, Subitem fromItem, Point toPoint) {
    activateTopWindow();
    Point begin = getScreenPoint(fromItem);
    // toPoint is already in screen coordinates and is passed through unchanged.
    new Screen().dragToScreenPoint(modifiers, begin, toPoint);
  }

  /**
   * @inheritDoc
   */    
  public void dragToScreenPoint(Subitem fromItem, Point fromPoint, Point toPoint) {
    dragToScreenPoint(JavaGuiProxy.LEFT, fromItem, fromPoint, toPoint);
  }

  /**
   * @inheritDoc
   */    
  public void dragToScreenPoint(MouseModifiers modifiers, Subitem fromItem, Point fromPoint, Point toPoint){
    activateTopWindow();
    Point fromPt = getScreenPoint(fromItem, fromPoint);
    new Screen().dragToScreenPoint(modifiers, fromPt, toPoint);
  }

  /**
   * @inheritDoc
   */    
  public void nClickDragToScreenPoint(int numberOfClicks, MouseModifiers modifiers, Subitem fromItem, Point toPoint) {
    activateTopWindow();
    Point begin = getScreenPoint(fromItem);
    new Screen().nClickDragToScreenPoint(numberOfClicks, modifiers, begin, toPoint);
  }  
  
  /**
   * @inheritDoc
   */    
  public void nClickDragToScreenPoint(int numberOfClicks, MouseModifiers modifiers, Subitem fromItem, Point fromPoint, Point toPoint){
    activateTopWindow();
    Point fromPt = getScreenPoint(fromItem, fromPoint);
    new Screen().nClickDragToScreenPoint(numberOfClicks, modifiers, fromPt, toPoint);
  }

  /**
   * @inheritDoc
   */  
  public void mouseMove(Subitem item) {
    mouseMove(JavaGuiProxy.LEFT, item);
  }

  /**
   * @inheritDoc
   */  
  public void mouseMove(Subitem item, Point toPoint) {
    mouseMove(JavaGuiProxy.LEFT, item, toPoint);
  }

  /**
   * @inheritDoc
   */  
  public void mouseMove(MouseModifiers modifiers, Subitem item) {
    activateTopWindow();
    Point pt = getScreenPoint(item);
    new Screen().mouseMove(modifiers, pt);
  }

  /**
   * @inheritDoc
   */  
  public void mouseMove(MouseModifiers modifiers, Subitem item, Point toPoint) {
    activateTopWindow();
    Point pt = getScreenPoint(item, toPoint);
    new Screen().mouseMove(modifiers, pt);
  }

  /**
   * @inheritDoc
   */  
  public void hover(double duration, Subitem item) {
    activateTopWindow();
    Point pt = getScreenPoint(item);
    new Screen().hover(duration, pt);
  }

  /**
   * @inheritDoc
   */  
  public void hover(double duration, Subitem item, Point atPoint) {
    activateTopWindow();
    Point pt = getScreenPoint(item, atPoint);
    new Screen().hover(duration, pt);
  }
  
  /**
   * @inheritDoc
   */  
  public void hover(Subitem item) {
    // Without a duration, hover uses 1.0.
    hover(1.0, item);
  }

  /**
   * @inheritDoc
   */  
  public void hover(Subitem item, Point atPoint) {
    hover(1.0, item, atPoint);
  }

    
    
    /*
     * TestData
     */

	/**
	 * @inheritDoc
	 */
	public Hashtable getTestDataTypes() {
		// Adds "list" and "selected" to the superclass's types, so callers see both sets.
		Hashtable ht = super.getTestDataTypes();
		ht.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
		ht.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		return ht;
	}

	/**
	 * @inheritDoc
	 */
	public ITestData getTestData(String testDataType) {
        ITestData testData = null;
        
		// "list" takes a snapshot of all item texts and "selected" one of the selected texts. Any
		// other type is handled by the superclass.
		if (testDataType.equals(TESTDATA_LIST))
			testData = createTestDataList(((java.awt.List) theTestObject).getItems());
		else if (testDataType.equals(TESTDATA_SELECTED))
			testData = createTestDataList(((java.awt.List) theTestObject).getSelectedItems());
		else
			testData = super.getTestData(testDataType);
		return testData;
	}

	/**
	 * creates a TestDataList with list element values
	 * @param listItems the array of list element values
	 */
	private ITestData createTestDataList(String[] listItems) {
	    ITestData testData = null;	    
		ITestDataElementList elementList = new TestDataElementList(listItems);
		testData = new TestDataList(elementList);
		return testData;
	}

	/**
	 * @inheritDoc
	 */
	public ITestData updateTestData(String testDataType, ITestData testData) {
	    
		// An existing TestDataList is refilled in place and the same object is returned. A
		// different data type or class falls through to the superclass.
		if (testDataType.equals(TESTDATA_LIST)) {
			if (testData instanceof TestDataList) {
				TestDataList testDataList = (TestDataList) testData;
				updateList(
					testDataList.getElements(),
					((java.awt.List) theTestObject).getItems());
				return testData;
			}
		} else if (testDataType.equals(TESTDATA_SELECTED)) {
			if (testData instanceof TestDataList) {
				TestDataList testDataList = (TestDataList) testData;				
				updateList(
					testDataList.getElements(),
					((java.awt.List) theTestObject).getSelectedItems());
				return testData;
			}
		}
		return super.updateTestData(testDataType, testData);
	}

	private void updateList(ITestDataElementList elements, String[] listItems) {
		// The old elements are cleared first, so the result mirrors the current items exactly. A
		// null array leaves the list empty.
		elements.removeAll(); // remove existing

		int count = (listItems != null ? listItems.length : 0);
		for (int i = 0; i < count; i++) {
			elements.add(new TestDataElement(listItems[i], false));
		}
	}
    
    protected int locationToIndex(Point point) {
      Rectangle rect = getScreenRectangle();

      // The ListBox is built from the screen point, and the point is then made relative to the
      // list. Screen (150,260) for a list at (100,200) becomes (50,60). The caller's Point is
      // modified, which is why callers pass a fresh one.
      ListBox listbox = new ListBox(point);
      point.x -= rect.x;
      point.y -= rect.y;
      return listbox.getItemAtPoint(point);
    }
	
	protected int getFirstVisibleIndex() {
		// Index of the first row shown, read through a ListBox over the list's current screen
		// rectangle.
		return new ListBox(getScreenRectangle()).getTopIndex();
	}
	
    /* 
     * Return last index when there is a blank space between the bottom of the last cell
     * and the visible rectangle.
     */
	protected int getLastVisibleIndex() {
    // Scans down from the row after the top one for the first row whose rectangle is all zeros.
    // The row before it is the last visible one. With top 3 and row 8 empty, the scan stops at 8
    // and returns 7.
    ListBox listbox = new ListBox(getScreenRectangle());
    
    int count = listbox.getCount();
    int topIndex = listbox.getTopIndex();
    
    boolean found = false;
    int index;

    Rectangle empty = new Rectangle(0, 0, 0, 0);
    for (index = topIndex + 1; index < count; index++) {
      if (listbox.getRectangle(index).equals(empty)) {
        found = true;
        break;
      }
    }

    if (found)
      index--;
    else
      index = count - 1;
    
    return index;
	}    
    
	protected Rectangle getCellBounds(int index) {
    // Bounds are relative to the list's origin; getScreenRectangle(Subitem) adds the screen
    // offset.
    return new ListBox(getScreenRectangle()).getRectangle(index);
	}
	
	
    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.domain.java.awt.ComponentProxy#processMouseEvent(com.bravoria.test.ft.domain.IMouseActionInfo)
     */
    public void processMouseEvent(IMouseActionInfo theEvent) {
      boolean isDrag = theEvent.isDrag();
      // Only events with state 1, drags, or events whose modifiers changed produce a recorded
      // action. Other events leave the previous action specification in place.
      if (theEvent.getEventState() == 1 || isDrag
        || modifiersChanged(theEvent)) {
        Rectangle rect = getScreenRectangle();
        // Only the first event of a gesture stores the pressed item and the item snapshot that the
        // later drag branches read.
        if (theEvent.getEventState() == 1 && theEvent.getEventCount() == 1) {
          IMouseEventInfo eventInfo = (IMouseEventInfo) theEvent.getEventInfo(0);
          startIndex = locationToIndex(new Point(eventInfo.getX(), eventInfo.getY()));
          initItems = ((java.awt.List)theTestObject).getItems();
        }
  
        boolean summit = false;
        Vector list = new Vector(20);
        int clicks = theEvent.getClickCount();
        // nClick-style recording is used for three or more clicks, or for a drag with more than
        // one click. A triple click gives 3, and the count becomes the first argument. A plain
        // double click stays at 1 and is recorded as doubleClick.
        int nclicks = clicks > 2 || (isDrag && clicks > 1) ? clicks : 1;
        if (nclicks > 1) {
          summit = true;
          list.addElement(new Integer(clicks));
        }
  
        int indx = 0;
        IMouseEventInfo eventInfo = (IMouseEventInfo) theEvent.getEventInfo(indx);
        Point point = new Point(eventInfo.getX(), eventInfo.getY());
        int index = locationToIndex(new Point(point.x, point.y));
        
        // A first event that hits no item records nothing; the method returns before setting any
        // specification.
        if (index < 0) // ignore points outside any item
          return;
  
        // The last event supplies the modifiers and the end point; the first event supplied the
        // start point.
        eventInfo = (IMouseEventInfo) theEvent.getEventInfo(theEvent.getEventCount() - 1);
  
        int modif = eventInfo.getModifiers();
        // Modifiers 0 or 1 count as default and are left out, so the short overloads match. nClick
        // and nClickDrag always take a MouseModifiers, so it is kept whenever summit is set.
        boolean defaultModifiers =
          modif == 0 || modif == 1;
        if (!defaultModifiers || summit)
          list.addElement(new MouseModifiers(modif));
  
        Point point1 = new Point(eventInfo.getX(), eventInfo.getY());
        int index1 = locationToIndex(new Point(point1.x, point1.y));
        String action = "click"; // default method
        // A single or double click without a drag records the item: Text when it has non-empty
        // text, otherwise Index. When a snapshot exists, the item is added only if the snapshot
        // has an entry at that index.
        if (clicks == 1 || clicks == 2) {
          if (!isDrag) {
        	  if (initItems != null) {
              if(initItems[index] != null){
              	list.addElement(getSubitem(index));
              }
        	  }
        	  else 
        		  list.addElement(getSubitem(index));
            if (clicks == 2) {
              action = "doubleClick";
            }
          }
        }
  
        // Arguments are collected in the order nClick takes them: count, modifiers, subitem, then
        // a point relative to the item's top-left.
        if (summit) {
          if (!isDrag) {
            action = "nClick";
            Subitem recordedSubitem = getSubitem(index);
            if (initItems != null) {
                if(initItems[index] != null){
                	list.addElement(getSubitem(index));
                }
          	  }
          	  else 
          		  list.addElement(recordedSubitem);
            Rectangle cell = getCellBounds(index);
            list.addElement(new Point(point.x - rect.x - cell.x, point.y - rect.y - cell.y));
          } else {
            action = "nClickDrag";
          }
        }
  
        // Drags use the item pressed at the start (startIndex), not the item under the first event
        // of this batch.
        if (isDrag) {
          Subitem fromSubitem = getSubitem(startIndex);
          if (initItems != null) {
        	  fromSubitem = getSubitem(startIndex);
          }
          // Both ends inside the list give drag or nClickDrag. Pressing "Red" at index 0 and
          // releasing on index 2 with no modifiers records drag(Text("Red"), Index(2)). The end is
          // always recorded as an Index.
          if (isPointInObject(point) && isPointInObject(point1)) {
            if (!action.equals("nClickDrag")) {
              action = "drag";
            }
            // A plain drag that ends on the row where it began is recorded with one subitem, which
            // replays as the 2-pixel drag above.
            if (startIndex == index1 && action.equals("drag")) {
              list.addElement(fromSubitem);
            } else {
              Subitem subitem;
              subitem = new Index(index1);
              if (fromSubitem != null && subitem != null) {
                list.addElement(fromSubitem);
                list.addElement(subitem);
              } else {
                list.addElement(getSubitem(startIndex));
                list.addElement(getSubitem(index1));
              }
            }
          } else if (isPointInObject(point)) {
            if (action.equals("nClickDrag")) {
              action = "nClickDragToScreenPoint";
            } else {
              action = "dragToScreenPoint";
            }
            if (fromSubitem != null) {
              list.addElement(fromSubitem);
            } else {
              list.addElement(getSubitem(startIndex));
            }
  
            list.addElement(theEvent.getDropPointMethodSpecification());
          } else {
            super.processMouseEvent(theEvent);
          }
        }
        int cnt = list.size();
        Object[] args = new Object[cnt];
        // The Vector becomes the argument array in the order it was built. proxyMethod pairs it
        // with this proxy and the action name. Failures are only logged, so recording continues
        // without an action.
        for (int i = 0; i < cnt; i++) args[i] = list.elementAt(i);
  
        try {
          theEvent.setActionMethodSpecification(
            MethodSpecification.proxyMethod(this, action, args));
        } catch (Throwable e) {
          JavaProxy.debug.error("Exception constructing proxy method spec[" + e + "]");
        }
      }
    }
  
    /**
     * Recordings name an item by its text when it has one and fall back to its position, so replay
     * survives reordering of named items.
     */
    private Subitem getSubitem(int nth) {
    String item = getItem(nth);
    if (item != null && !item.equals("")) {
      return new Text(item);
    }
    return new Index(nth);
  }

  private boolean isEqual(int[] old, int[] now) {
    if (old.length != now.length) {
      return false;
    }
    for (int i = 0; i < old.length; i++) {
      if (old[i] != now[i]) {
        return false;
      }
    }
    return true;
  }

  private int[] getItems(int[] items, int[] everything) {
    if (everything.length == 0 || items.length == 0) {
      return items;
    }
    int[] indexes = new int[items.length];
    int cnt = 0;
    for (int i = 0; i < items.length; i++) {
      boolean found = false;
      for (int j = 0; j < everything.length; j++) {
        if (items[i] == everything[j]) {
          // we have a match, so mark it as found
          found = true;
          break;
        }
      }
      if (!found) {
        indexes[cnt] = items[i];
        cnt++;
      }
    }

    if (cnt == items.length) {
      return items;
    }

    int[] ret = new int[cnt];
    for (int i = 0; i < cnt; i++) {
      ret[i] = indexes[i];
    }

    return ret;
  }

  private MethodSpecification getMethodSpec(int[] indexes, Action action) {
    if (indexes == null || indexes.length == 0) {
      return null;
    }
    Vector vector = new Vector(10);
    int start = 0;
    Action act = action;
    for (int i = 1; i < indexes.length; i++) {
      if (indexes[i] != indexes[i - 1] + 1) {
        vector.addElement(getMethodSpec(indexes[start], indexes[i - 1], act));
        start = i;
        if (act.isSelect()) { // if original was Action.select
          act = Action.extendSelect();
        }
      }
    }
    MethodSpecification methodSpec =
      getMethodSpec(indexes[start], indexes[indexes.length - 1], act);
    vector.addElement(methodSpec);

    int cnt = vector.size();
    if (cnt == 1)
      return (MethodSpecification)vector.elementAt(0);
    else {
      MethodSpecification[] methods = new MethodSpecification[cnt];
      for (int i = 0; i < cnt; i++) {
        methods[i] = (MethodSpecification)vector.elementAt(i);
      }
      return MethodSpecification.sequence(methods);
    }
  }

  private MethodSpecification getMethodSpec(int startindx, int endindx, Action action) {
    int cnt = startindx == endindx ? 2 : 3;
    Object[] args = new Object[cnt];
    args[0] = action;
    args[1] = new Index(startindx);
    if (cnt == 3) {
      args[2] = new Index(endindx);
    }
    return MethodSpecification.proxyMethod(this, "setState", args);
  }

  private boolean isMultiSelect() {
    return ((java.awt.List)theTestObject).isMultipleMode();
  }

  protected String getItem(int index) {
    return ((java.awt.List)theTestObject).getItem(index);
  }

  /**
   * A java.awt.List is read directly; any other object falls back to reflection on getItemCount.
   */
  protected int getItemCount() {
    try {
      return ((java.awt.List)theTestObject).getItemCount();
    } catch (java.lang.ClassCastException e) {
      return FtReflection.invokeIntMethod("getItemCount", theTestObject);
    }
  }

  /**
   * Matching is exact and case-sensitive. With duplicate texts the first index wins, and -1 means
   * no match.
   */
  protected int getItemIndex(String item) {
    java.awt.List list = (java.awt.List)theTestObject;
    //now look for a matching option
    String[] options = list.getItems();
    for (int i = 0; i < options.length; i++) {
      if (options[i].equals(item)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Never returns a negative index: bad input throws, with SubitemNotFoundException for a missing
   * item and UnsupportedSubitemException for a null or unknown subitem type.
   */
  protected int getItemIndex(Subitem subitem) {
    int index;
    if (subitem == null) {
      throw new UnsupportedSubitemException(subitem);
    }
    if (subitem instanceof Index) {
      index = ((Index)subitem).getIndex();
      if (index < 0 || index >= getItemCount()) {
        throw new SubitemNotFoundException(subitem);
      }
    } else if (subitem instanceof Text) {
      String text = ((Text)subitem).getText();
      index = getItemIndex(text);
      if (index < 0) {
        throw new SubitemNotFoundException(subitem);
      }
    } else {
      throw new UnsupportedSubitemException(subitem);
    }
    return index;
  }

  /**
   * Same exact-match scan as getItemIndex(String), returning only whether a match exists.
   */
  protected boolean hasItem(String item) {
    java.awt.List list = (java.awt.List)theTestObject;
    //now look for a matching option
    String[] options = list.getItems();
    for (int i = 0; i < options.length; i++) {
      if (options[i].equals(item)) {
        return true;
      }
    }
    return false;
  }

  protected void deselectAll() {
    java.awt.List list = (java.awt.List)theTestObject;
    // The selected indexes are read once, before any change, and each is then deselected in turn.
    int[] indexes = list.getSelectedIndexes();
    for (int i = 0; i < indexes.length; i++) {
      deselect(indexes[i]);
    }
  }
  
  public void select(int index) {
    ((java.awt.List)theTestObject).select(index);
  }

  public void deselect(int index) {
    ((java.awt.List)theTestObject).deselect(index);
  }

  /**
   * On a multiple-mode java.awt.List, select adds to the selection. In single mode it replaces the
   * selection, as select does.
   */
  public void extendSelect(int index) {
    select(index);
  }

  /**
   * Only select, deselect and extendSelect are handled. Any other action throws
   * UnsupportedActionException naming the index and the action.
   */
  protected void setState(Action action, int index) {
    if (action.isSelect()) {
      select(index);
    } else if (action.isDeselect()) {
      deselect(index);
    } else if (action.isExtendSelect()) {
      extendSelect(index);
    } else {
      throw new UnsupportedActionException(
        Message.fmt("awt.list.setstate.unsupported_action", new Integer(index), action));
    }
  }

/**
 * @inheritDoc
 */
  public void setState(Action action, Subitem subitem) {
    // The subitem is resolved before anything changes, so a missing item throws with the selection
    // untouched. A select clears everything, then extends, leaving exactly one item selected.
    // Deselect and extendSelect leave other items as they are.
    int index = getItemIndex(subitem);
    Action act = action;
    if (action.isSelect()) {
      deselectAll();
      act = Action.extendSelect();
    }
    setState(act, index);
  }

/**
 * @inheritDoc
 */
  public void setState(Action action) {
    // Only deselectAll changes state; other actions without a subitem throw unless they are scroll
    // actions.
    if (action.isDeselectAll()) {
      deselectAll();
    } else if (action.isScrollAction()) {
      // scroll actions are ignored
    } else {
      throw new UnsupportedActionException(
        Message.fmt("awt.list.setstate.unsupported_action.no_subitem", action));
    }
  }

/**
 * @inheritDoc
 */
  public void setState(Action action, Subitem fromSubitem, Subitem toSubitem) {
    int from = getItemIndex(fromSubitem);
    int to = getItemIndex(toSubitem);
    // The range is inclusive and independent of order: Index(5) to Index(2) covers 2, 3, 4 and 5.
    // Both ends are resolved first, so an invalid end throws before any change.
    if (from > to) {
      int tmp = from;
      from = to;
      to = tmp;
    }
    Action act = action;
    if (action.isSelect()) {
      deselectAll();
      act = Action.extendSelect();
    }
    for (int index = from; index <= to; index++) {
      setState(act, index);
    }
  }
  
    
  // Scroll actions are unsupported
  public void hScrollTo(int pos) {
  }
  /**
   * These bodies do nothing, matching setState, which ignores scroll actions. Playback brings
   * items into view through makeVisible instead.
   */
  public void vScrollTo(int pos) {
  }
  public void scrollPageUp() {
  }
  public void scrollPageDown() {
  }
  public void scrollPageLeft() {
  }
  public void scrollPageRight() {
  }
  public void scrollLineUp() {
  }
  public void scrollLineDown() {
  }
  public void scrollLineLeft() {
  }
  public void scrollLineRight() {
  }  
  
}
