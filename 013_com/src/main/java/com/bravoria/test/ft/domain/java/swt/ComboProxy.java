/*
 * Wraps an SWT Combo so it can be recognized, queried for items and selection, set by text or
 * index, recorded from mouse actions and used as list or selected-item verification data. Each
 * widget query first casts the wrapped object to Combo and calls it directly. When that cast
 * fails, it invokes the same-named method through reflection. Item text, item count and selection
 * index also fall back to a ChannelRunnable sent over the channel on any other exception. Subitems
 * are turned into indexes by getItemIndex, which getSubitem, setState and
 * getScreenRectangle(Subitem) all share. Recording depends on selectedIndex and preDownState,
 * which are captured at the first event of each mouse action.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.IComboBox;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.ComboListBox;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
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

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;

//
// class ComboProxy
//

/**
 * Combo box.
 */

// super classes:
// SwtGraphicalSubitemProxy
// IComboBox

public class ComboProxy extends SwtGraphicalSubitemProxy implements IComboBox {
  /**
   * Drop-down list window found by getComboListBox; it stays null until a lookup succeeds and is
   * then reused on later calls.
   */
  private ComboListBox comboListBox = null;
  /**
   * Selection index captured at the start of a recorded mouse action; processMouseEvent compares
   * it with the current index to learn whether the action changed the selection. It is -1 until
   * the first capture.
   */
  private int selectedIndex = -1;
  private String initText = null;

  /**
   * Test-data type keys and their descriptions, published by getTestDataTypes and matched by
   * getTestData and updateTestData.
   */
  private static final String TESTDATA_LIST = "list";
  private static final String TESTDATA_LIST_DESCRIPTION = "List Elements";

  private static final String TESTDATA_SELECTED = "selected";
  private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected List Elements";

  public ComboProxy(Object object) {
    super(object);
  }

  public String getRole() {
    return "ComboBox";
  }

  /**
   * Only Text and Index subitems are accepted. getItemIndex already throws for a missing or
   * out-of-range item, so the bounds check below is a second guard before the label is returned.
   */
  public Object getSubitem(Subitem subitem)
  {
    if (!(subitem instanceof Text) && !(subitem instanceof Index))
      throw (new UnsupportedSubitemException(subitem));
 
    int index = getItemIndex(subitem);
    if (index > -1 && index < getItemCount())
      return getItemText(index);

    throw (new SubitemNotFoundException(subitem));
  }

  public boolean needMethodSpecForPoint() {
    return false;
  }

  /****************************************************************
  *
  * begin recognition
  *
  *****************************************************************/

  public ProxyTestObject[] getMappableChildren() {
    // No child test objects are exposed; the items are reached only as subitems.
    return null;
  }

  public ProxyTestObject[] getChildren() {
    return null;
  }

  public Hashtable getProperties() {
    // getItemSet returns null for a combo with no labelled items, and Hashtable rejects null
    // values. In that case the catch keeps .itemCount, drops .itemText and still returns the
    // inherited properties.
    Hashtable ht = super.getProperties();

    try {
      ht.put(".itemCount", new Integer(getItemCount()));
      ht.put(".itemText", getItemSet());
    } catch (Throwable e) {
    }

    return ht;
  }

  public Object getProperty(String propname) {
    if (propname.equals(".itemText")) {
      return getItemSet();
    }

    if (propname.equals(".itemCount")) {
      return new Integer(getItemCount());
    }

    return super.getProperty(propname);
  }

  public Hashtable getRecognitionProperties() {
    // .itemText is added only when getItemSet finds at least one non-empty label. .itemCount goes
    // through getProperty, which always yields an Integer, so it is always present.
    Hashtable ht = super.getRecognitionProperties();
    Object val;

    NameSet oset;

    oset = getItemSet();
    if (oset != null)
      ht.put(".itemText", oset);

    val = getProperty(".itemCount");
    if (val != null) {
      ht.put(".itemCount", val);
    }
    return ht;
  }

  /**
   * Item labels carry weight 50 and the item count 5; any other name, or null, falls through to
   * the superclass.
   */
  public int getRecognitionPropertyWeight(String propName) {
    if (propName != null) {
      if (propName.equals(".itemCount")) {
        return 5;
      }

      if (propName.equals(".itemText")) {
        return 50;
      }
    }

    return super.getRecognitionPropertyWeight(propName);
  }

  /* Try to make a set of the first 10 items */
  private NameSet getItemSet() {
    // Only the first ten items are sampled, so a combo with 25 items gives at most ten labels.
    // Null or empty labels are skipped, and null is returned when no label is left.
    int count = getItemCount();

    if (count > 0) {
      if (count > 10) {
        count = 10;
      }
      /* Collect all the labels into a name set */
      NameSet ret = new NameSet();
      for (int i = 0; i < count; i++) {
        String name = getItemText(i);
        if (name != null && !name.equals("")) {
          ret.add(name);
        }
      }
      if (ret.size() > 0) {
        return ret;
      }
    }

    return null;
  } 

  /* End recognition */

  public String getText() {
    String retval;
    try {
      // Direct call when the object casts to Combo; on ClassCastException the same method is
      // invoked by name through reflection. getItemHeight, getTextHeight and getItems follow the
      // same pattern.
      retval = ((Combo)theTestObject).getText();
    } catch (ClassCastException e) {
      retval = FtReflection.invokeStringMethod("getText", theTestObject);
    } 
    return retval;
  }

  public int getItemHeight() {
    int retval;
    try {
      retval = ((Combo)theTestObject).getItemHeight();
    } catch (ClassCastException e) {
      retval = FtReflection.invokeIntMethod("getItemHeight", theTestObject);
    } 
    return retval;
  }

  public int getTextHeight() {
    int retval;
    try {
      retval = ((Combo)theTestObject).getTextHeight();
    } catch (ClassCastException e) {
      retval = FtReflection.invokeIntMethod("getTextHeight", theTestObject);
    } 
    return retval;
  }

  public String[] getItems() {
    String[] retval;
    try {
      retval = ((Combo)theTestObject).getItems();
    } catch (ClassCastException e) {
      retval = (String[]) FtReflection.invokeMethod("getItems", theTestObject);
    } 
    return retval;
  }

  public String getItemText(int index) {
    String name = null;

    try {
      // Three tiers: the direct call, then reflection when the cast fails, then for any other
      // exception the lookup is rerun as a GetItemtTextRunnable over the channel, whose result is
      // converted with toString.
      name = ((Combo)getObject()).getItem(index);
    } catch (ClassCastException e) {
      Object[] args;
      args = new Object [] {new Integer(index)};
      Class[] types = new Class [] {Integer.TYPE};
      name = FtReflection.invokeStringMethod("getItem", getObject(), args, types);
    } catch (Exception e) {
      name = getChannel().send(new GetItemtTextRunnable(this, index)).toString();
    } 
    return name;
  }

  public int getItemCount() {
    int count;
    try {
      // Same three tiers as getItemText; the channel result is unboxed from Integer to int.
      count = ((Combo)theTestObject).getItemCount();
    } catch (ClassCastException e) {
      count = FtReflection.invokeIntMethod("getItemCount", getObject());
    } catch (Exception e) {
      count = (Integer) getChannel().send(new GetItemCountRunnable(this));
    } 
    return count;
  }

  /**
   * Builds a Text subitem that stays unique among duplicate labels: the number of equal labels
   * before index becomes the occurrence. For items A, B, A, index 2 gives same = 1 and Text("A",
   * 1), while index 0 gives plain Text("A"). getItemIndex(Text) reverses this mapping.
   */
  protected Subitem getSubitem(int index) {
    int same = 0;
    String text;

    if ((text = getItemText(index)) != null) {
      for (int i = 0; i < index; i++) {
        if (getItemText(i).equals(text)) {
          same++;
        }
      }

      if (same == 0) {
        return (new Text(text));
      } else {
        return (new Text(text, same));
      }
    }

    return null;
  }

  /**
   * Returns the first index whose label equals text, or -1 when none does; the item count is
   * re-read on every pass.
   */
  protected int getItemIndex(String text) {
    for (int i = 0; i < getItemCount(); i++) {
      if (getItemText(i).equals(text)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The Text occurrence counts how many earlier matches to skip: each matching label decrements it
   * until it is zero at the wanted one. For items A, B, A and Text("A", 1), i = 0 matches and
   * drops occurrence to 0, then i = 2 matches and returns 2. Occurrence 0 uses the plain
   * first-match search.
   */
  protected int getItemIndex(Text text) {
    int occurrence = text.getIndex();
    String textLbl = text.getText();

    if (occurrence == 0) {
      return getItemIndex(textLbl);
    }

    for (int i = 0; i < getItemCount(); i++) {
      if (getItemText(i).equals(textLbl)) {
        if (occurrence == 0) {
          return i;
        }
        occurrence--;
      }
    }
    return -1;
  }

  /**
   * Never returns a negative or out-of-range index. A null or other subitem type throws
   * UnsupportedSubitemException; a negative, unmatched or too-large index throws
   * SubitemNotFoundException. An Index is taken as given, so Index(3) on a five-item combo returns
   * 3.
   */
  protected int getItemIndex(Subitem subitem) {
    int itemIndex = -1;

    if (subitem == null) {
      throw (new UnsupportedSubitemException(subitem));
    }

    if (subitem instanceof Index) {
      if ((itemIndex = ((Index)subitem).getIndex()) < 0) {
        throw (new SubitemNotFoundException(subitem));
      }
    } else if (subitem instanceof Text) {
      if ((itemIndex = getItemIndex((Text)subitem)) < 0) {
        throw (new SubitemNotFoundException(subitem));
      }
    } else {
      throw (new UnsupportedSubitemException(subitem));
    }

    if (itemIndex >= getItemCount()) {
      throw (new SubitemNotFoundException(subitem));
    }

    return itemIndex;
  }

  private void deselect(int index) {
    try {
      ((Combo)theTestObject).deselect(index);
    } catch (ClassCastException e) {
      Object[] args;
      args = new Object [] {new Integer(index)};
      Class[] types = new Class [] {Integer.TYPE};
      FtReflection.invokeMethod("deselect", theTestObject, args, types);
    }
  }

  /**
   * Clears the current selection, falling back to reflection when the cast fails; setState calls
   * it before selecting.
   */
  private void deselectAll() {
    try {
      ((Combo)theTestObject).deselectAll();
    } catch (ClassCastException e) {
      FtReflection.invokeMethod("deselectAll", theTestObject);
    }
  }

  protected void select(int index) {
    try {
      ((Combo)theTestObject).select(index);
    } catch (Exception e) {
    }
    
    
    // This reflection call runs after the direct attempt whatever that attempt's outcome, so
    // select is invoked by name on every call.
    Object[] args;
    args = new Object [] {new Integer(index)};
    Class[] types = new Class [] {Integer.TYPE};
    FtReflection.invokeMethod("select", theTestObject, args, types);
  }

  protected void extendSelect(int index) {
    ((Combo)theTestObject).select(index);
  }

  /**
   * Always returns a one-element array. It holds the selected item's label, or the edit-field text
   * when nothing is selected. The element stays null when that label or text is empty. The local
   * selectedIndex shadows the field and leaves it unchanged.
   */
  private String[] getSelectedItems() {
    int selectedIndex = getSelectedIndex();
    String[] selectedItems = new String[1];

    if(selectedIndex >= 0) {
      String item = getItemText(selectedIndex);

      if(item != null && !item.equals("")) {
        selectedItems[0] = item;
      }
    } else {  // not selectable list, get editfield content
      String txt = getText();

      if(txt != null && !txt.equals("")) {
        selectedItems[0] = txt;
      }
    }

    return selectedItems;
  }

  public int getSelectedIndex() {
    int index;
    try {
      // SWT reports -1 when nothing is selected; the fallbacks match getItemText.
      index = ((Combo)getObject()).getSelectionIndex();
    } catch (ClassCastException e) {
      index = FtReflection.invokeIntMethod("getSelectionIndex", getObject());
    } catch (Exception e) {
      index = (Integer) getChannel().send(new GetSelectedIndexRunnable(this));
    } 
    return index;
  }

  /****************************************************************
  *
  * begin setstate
  *
  *****************************************************************/

  private void setState(Action action, int index) {
    // Only select actions are applied; the selection is cleared first, so only the given index
    // remains selected.
    if (action.isSelect()) {
      deselectAll();
      select(index);
    } else {
      throw (new UnsupportedActionException(action));
    }
  }

  public void setState(Action action, Subitem subitem) {
    // The subitem is resolved before anything changes, so an unknown item throws without touching
    // the current selection.
    if (action.isSelect()) {
      int index = getItemIndex(subitem);
      setState(action, index);
    } else {
      throw (new UnsupportedActionException(action));
    }
  }

  public void setState(Action action) {
    // Select without a subitem, and any two-subitem action, are rejected for a combo.
    throw (new UnsupportedActionException(action));
  }

  public void setState(Action action, Subitem subitem1, Subitem subitem2) {
    throw (new UnsupportedActionException(action));
  }
  
  //******************************
  // begin click/drag/drop support
  //*****************************
  
  public void processMouseEvent(IMouseActionInfo mouseActionInfo) 
  {
    // Turns a recorded mouse action into a proxy method call. On the first event (event state 1
    // and event count 1) it stores the script flags and the selection index. Every event then
    // compares against that stored index.
    boolean isDrag = isDrag(mouseActionInfo);

    int state = mouseActionInfo.getEventState();
    int beginCt = mouseActionInfo.getEventCount();
    
    if (mouseActionInfo.getEventState() == 1 &&
        mouseActionInfo.getEventCount() == 1) 
    {
      preDownState = getScriptCommandFlags();
      selectedIndex = getSelectedIndex();
    }
    
    boolean selectionChanged = selectedIndex != getSelectedIndex();
    
    Vector args = new Vector(20);
    MethodSpecification dropPoint = mouseActionInfo.getDropPointMethodSpecification();

    String actionMethod = "click";  // default action method
    
    Rectangle objRect = getScreenRectangle();
    IMouseEventInfo firstMouseEvent = mouseActionInfo.getEventInfo(0);
    IMouseEventInfo lastMouseEvent  = mouseActionInfo.getEventInfo(beginCt-1);
    int clickCt = mouseActionInfo.getClickCount();
    
    // Three or more clicks, or a drag with two or more, count as a multi-click only when the
    // selection did not change. For example, a triple click that leaves the selection alone gives
    // multiClick true and goes to the superclass.
    boolean multiClick = !selectionChanged &&  (clickCt > 2 || (isDrag && clickCt > 1) );
    
    // Determine how click/double/triple click should be interpreted
    if (clickCt == 2 && !isDrag) actionMethod = "doubleClick";
    else if (isDrag && multiClick == false) actionMethod = "drag";
    
    // Chooses the arguments. A simple combo whose selection changed records the new item. A drag
    // from a drop-down that ends outside the combo records the item after a click. Anything this
    // proxy does not express as its own call goes to the superclass. Before this, a plain
    // double-click became doubleClick and a non-multi-click drag became drag.
    boolean insert_click = false;
    if (isSimple() && selectedIndex != getSelectedIndex()) 
    { 
      int selIndex = getSelectedIndex();
      // The item is recorded as Text when it has a label and as Index otherwise, so blank items
      // stay addressable.
      String str = getItemText(selIndex);
      if(str != null && !str.equals(""))
        args.addElement(new Text(str));
      else
        args.addElement(new Index(selIndex) );
    } 
    else if(isDropDown() && isDrag && dropPoint == null && !dragOnCB(lastMouseEvent) ) 
    { 
      // drag out of the drop-down list: record a click followed by the selection
      insert_click = true;
      int selIndex = getSelectedIndex();
      String str = getItemText(selIndex);
      if(str != null && !str.equals(""))
        args.addElement(new Text(str));
      else
        args.addElement(new Index(selIndex) );
    } 
    else if(multiClick || isDrag || !isDropDown()
             || firstMouseEvent.getModifiers() != 1
             || (!onDropButton(lastMouseEvent) && !isReadOnly()) )
    {
      // The generic recorder handles multi-clicks, drags, non-drop-down styles, first-event
      // modifiers other than 1, and clicks on an editable drop-down away from its button.
      super.processMouseEvent(mouseActionInfo);
      return;
    }
  

   
    // Reaching here with no arguments means a plain click or doubleClick on a drop-down's button
    // or on a read-only drop-down.
    int sz = args.size();
    Object as[] = new Object[sz];
    for(int i = 0; i < sz; i++) {
      as[i] = args.elementAt(i);
    }

    // now we have the args and the method, build the action 
    
    MethodSpecification method = MethodSpecification.proxyMethod(this, actionMethod, as, preDownState);
    // For a drag that ended off the drop-down, a bare click is sequenced before the recorded call.
    if (insert_click) 
    {
      MethodSpecification click = MethodSpecification.proxyMethod(this, "click", null, preDownState);
      method = MethodSpecification.sequence(new MethodSpecification[] {click, method});
    }

    mouseActionInfo.setActionMethodSpecification(method);
  }
  
  /**
   * The button is taken as the square at the right end of the combo, as wide as the combo is tall.
   * For a combo at x 100, width 200 and height 20, points with x from 280 to 300 count.
   */
  private boolean onDropButton(IMouseEventInfo eventInfo) 
  {
    Rectangle r = getScreenRectangle();

    int x = eventInfo.getX();
    int y = eventInfo.getY();
        
    return (x >= r.x + r.width  - r.height && x <= r.x + r.width &&
            y >= r.y && y <= r.y + r.height);
  }
  
  /**
   * True when the point lies inside the combo's screen rectangle, edges included;
   * processMouseEvent uses it to tell whether a drag ended on the combo.
   */
  private boolean dragOnCB(IMouseEventInfo eventInfo) 
  {
    Rectangle r = getScreenRectangle();

    int x = eventInfo.getX();
    int y = eventInfo.getY();
        
    return (x >= r.x && x <= r.x + r.width &&
            y >= r.y && y <= r.y + r.height);
  }

  /**
   * On Windows the list window is searched from the combo's centre outward; elsewhere the search
   * drills down from the top-level window. The result is cached only when non-null, so a failed
   * lookup is retried on the next call.
   */
  private ComboListBox getComboListBox() {
    if(comboListBox == null) {
      Rectangle r = getScreenRectangle();

      if(r != null) {
        Window w;
        if(OperatingSystem.isWindows()) {
          w = findOutermostWindowForRect(r);
        } else {
          w = getTopParentWindow();
          w = drillForWindowInRect(w, r);
        }
        comboListBox = ComboListBox.getComboListBox(w);
      }
    }
    return comboListBox;
  }

  // given a rect, returns the outermost window inside that rect
  private Window findOutermostWindowForRect(Rectangle r) { 
    // Starts from the window at the rectangle's centre and climbs through parents while each still
    // fits inside the rectangle. Returns null when the starting window does not fit or is itself a
    // combo list box.
    Point p = new Point();
    p.x =  r.x + r.width / 2;
    p.y =  r.y + r.height / 2;
    Window w1 = new Window(p);

    if(!windowInsideRect(w1, r) || w1.isComboListBox())
      return null;

    Window w2 = w1.getParentWindow();
    while(w2 != null && windowInsideRect(w2, r)) {
      w1 = w2;
      w2 = w1.getParentWindow();
    }
    return w1;
  }

  /**
   * Allows 5 pixels of slack on each side: for a rectangle at x 100 with width 50, a window
   * spanning 96 to 154 still counts as inside. A window with no rectangle never counts.
   */
  private boolean windowInsideRect(Window winThree, Rectangle rectFour) 
  {
    Rectangle br = winThree.getRectangle();
    if (br == null)
      return false;

    return (br.x >=  rectFour.x -5 && 
            br.x + br.width <=  rectFour.x +  rectFour.width   +5 &&
            br.y >=  rectFour.y   -5&& 
            br.y + br.height <= rectFour.y +  rectFour.height   +5);
  }

  /**
   * The reverse containment test: the rectangle must fit within the window's bounds widened by 5
   * pixels on each side.
   */
  private boolean rectInsideWindow(Window winThree, Rectangle rectFour) 
  {
    Rectangle br = winThree.getRectangle();
    if (br == null)
      return false;

    return (br.x - 5 <=  rectFour.x && 
            br.x + br.width + 5 >= rectFour.x +  rectFour.width &&
            br.y - 5 <=  rectFour.y &&
            br.y + br.height + 5 >= rectFour.y +  rectFour.height );
  }

  /**
   * Wraps the top parent's screen rectangle as a top-level window, the starting point for
   * drillForWindowInRect.
   */
  private Window getTopParentWindow() {
    Rectangle r = ((IGraphical)getTopParent()).getScreenRectangle();
    return new TopLevelWindow(r);
  }

  /**
   * Descends recursively into the first child whose bounds contain the rectangle. It stops at a
   * window that itself fits inside the rectangle, or at the current window when no child contains
   * it.
   */
  private Window drillForWindowInRect(Window thisWindow, Rectangle rect) {
    Window ret = thisWindow;

    if(windowInsideRect(thisWindow, rect)) {
      return thisWindow;
    }

    Window[] kids = thisWindow.enumChildWindows();
    int length = (kids != null) ? kids.length:0;

    for(int i = 0; i < length; i++) {
      if(rectInsideWindow(kids[i], rect)) {
        return drillForWindowInRect(kids[i], rect);
      }
    }
    return ret;
  }

  /**
   * A simple combo's list lies below its text field, so the item rectangle is computed. With text
   * height 20 and item height 15, index 2 starts 20 + 2 * 15 = 50 pixels below the combo's top.
   * Drop-down combos ask the list-box window instead.
   */
  public Rectangle getScreenRectangle(Subitem subitem) {
    int index = getItemIndex(subitem);
    if(index > -1) {
      if(isSimple()) {
        Rectangle r = getScreenRectangle();
        Rectangle ret = r;
        ret.height = getItemHeight();
        ret.y = r.y + getTextHeight() + (index * ret.height);
        return ret;
      } else {
        ComboListBox lb = getComboListBox();
        if(lb == null) {
          throw(new SubitemNotFoundException(subitem));
        }

        Rectangle ret = lb.getRectangle(index);

        Rectangle ir = lb.getRectangle();
        // When the item has no rectangle, has an x of 0, or has its centre outside the list's
        // area, the list is scrolled and the rectangle is read again.
        if( ret == null ||
            ret.x == 0 ||
            !isInside(ret, ir))
        {
          // scroll the list vertically so the item comes into view
          int max = lb.getScrollMax(2);
          int min = lb.getScrollMin(2);

          // The scroll target is linear in the index: with min 0, max 99 and 50 items, index 10
          // scrolls to 0 + (100 * 10) / 50 = 20.
          lb.vscrollto(1, min + (((max - min + 1) * index) / getItemCount()), false, false);
          ret = lb.getRectangle(index);
        }

        return ret;
      }
    } else {
      throw(new SubitemNotFoundException(subitem));
    }
  }

  /**
   * Only r1's midpoint is tested, so an item partly cut off at the list's edge can still count as
   * inside.
   */
  private boolean isInside(Rectangle r1, Rectangle r2) {
    int midpointX = r1.x + r1.width / 2;
    int midpointY = r1.y + r1.height / 2;

    return (midpointX >= r2.x && midpointX <= r2.x + r2.width &&
      midpointY >= r2.y && midpointY <= r2.y + r2.height);
  }

  protected boolean isSimple() {
    // Each style test checks a single SWT style bit from getStyle.
    if ((getStyle() & SWT.SIMPLE) == 0) {
      return false;
    }
    return true;
  }

  protected boolean isDropDown() {
    if ((getStyle() & SWT.DROP_DOWN) == 0) {
      return false;
    }
    return true;
  }

  protected boolean isReadOnly() {
    if ((getStyle() & SWT.READ_ONLY) == 0) {
      return false;
    }
    return true;
  }

  protected Rectangle getClickActionRect() {
    
    // Returns the square at the right end of the combo, the same area onDropButton recognizes;
    // throws when no screen rectangle can be computed.
    Rectangle r = getScreenRectangle();
    if(r == null) {
      throw(new UnableToPerformActionException("Click: Screen rectangle could not be computed"));
    }
    
    return new Rectangle(r.x + r.width - r.height, r.y, r.height, r.height);
  }

  public void click() 
  {
    // Brings the top window forward and scrolls the button area into view. It then recomputes that
    // area, so the click uses the position after scrolling, and clicks its centre once with the
    // left button.
    this.activateTopWindow();
    scrollRectToVisible(getClickActionRect());    
    Rectangle clickTarget = getClickActionRect();
    Point p1 = new Point();
    p1.x = clickTarget.x + clickTarget.width / 2;
    p1.y= clickTarget.y + clickTarget.height / 2;
    BaseChannelScreen.nClick(1, JavaGuiProxy.LEFT, p1);
  }

  public void clickForComboBox()
  {
    // Unlike click, it targets the centre of getActionRect and does not scroll first.
    this.activateTopWindow();
    Rectangle clickTarget = getActionRect();
    Point p2 = new Point();
    p2.x = clickTarget.width / 2 + clickTarget.x;
    p2.y = clickTarget.height / 2 + clickTarget.y;
    BaseChannelScreen ch2 = new BaseChannelScreen();
    BaseChannelScreen.nClick(1, JavaGuiProxy.LEFT, p2);
  }

  /****************************************************************************************
  * TestDataProviderProxy implementation
  ****************************************************************************************/

  public Hashtable getTestDataTypes() {
    // Adds the list and selected types to the inherited test-data types.
    Hashtable ret = super.getTestDataTypes();
    ret.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
    ret.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
    return ret;
  }

  public ITestData getTestData(String type) {
    // list yields every item; selected yields the one-element array from getSelectedItems, whose
    // entry may be null.
    if(type.equals(TESTDATA_LIST)) {
      return createTestDataList(getItems());
    } else if(type.equals(TESTDATA_SELECTED)) {
      return createTestDataList(getSelectedItems());
    } else {
      return super.getTestData(type);
    }
  }

  private ITestData createTestDataList(String[] items) {
    return new TestDataList(new TestDataElementList(items));
  }

  public ITestData updateTestData(String type, ITestData testData) {
    // Refreshes an existing TestDataList in place from the current widget and returns the same
    // object; other types or data classes go to the superclass.
    if(type.equals(TESTDATA_LIST) && testData instanceof TestDataList) {
      TestDataList list = (TestDataList)testData;
      updateList(list.getElements(), getItems());
      return list;
    } else if(type.equals(TESTDATA_SELECTED) && testData instanceof TestDataList) {
      TestDataList list = (TestDataList)testData;
      updateList(list.getElements(), getSelectedItems());
      return list;
    } else {
      return super.updateTestData(type, testData);
    }
  }

  private void updateList(ITestDataElementList list, String[] items) {
    // Replaces every element; a null items array leaves the list empty.
    list.removeAll();
    int length = (items != null) ? items.length:0;
    for(int i = 0; i < length; i++) {
      list.add(new TestDataElement(items[i], false));
    }
  }
  
/********************************************************************************
 * 
 * Helper classes that query the combo through the channel
 *
 */

  private static class GetSelectedIndexRunnable extends ChannelRunnable
  {
     ComboProxy combo;
     public GetSelectedIndexRunnable( ComboProxy pCombo ) { combo = pCombo; }
     /**
      * Runs on the channel side when the direct query in getSelectedIndex fails; it returns the
      * index boxed as an Integer, or the reflection result when the cast fails.
      */
     public Object send()
     {
       try
       {
         return new Integer( ((Combo)combo.getObject()).getSelectionIndex() );
       }
       catch (ClassCastException e)
       {
         return FtReflection.invokeMethod("getSelectionIndex", combo.getObject());
       }
        
     }
  }
 
  /**
   * Same pattern for the item count; getItemCount unboxes whatever this returns.
   */
  private static class GetItemCountRunnable extends ChannelRunnable
  {
     ComboProxy combo;
     public GetItemCountRunnable( ComboProxy pCombo ) { combo = pCombo; }
     public Object send()
     {
       try
       {
         return new Integer( ((Combo)combo.getObject()).getItemCount() );
       }
       catch (ClassCastException e)
       {
         return FtReflection.invokeMethod("getItemCount", combo.getObject());
       }
        
     }
  }
  
  /**
   * Carries the index so the label can be read on the channel side; getItemText converts the
   * result with toString.
   */
  private static class GetItemtTextRunnable extends ChannelRunnable
  {
     ComboProxy combo;
     int index;
     public GetItemtTextRunnable( ComboProxy pCombo, int index ) 
     { 
       combo = pCombo;
       this.index = index;
     }
     public Object send()
     {
       Object o = null;
       try
       {
         o = ((Combo)combo.getObject()).getItem( index );
       }
       catch (ClassCastException e)
       {
         Object[] args;
         args = new Object [] {new Integer(index)};
         Class[] types = new Class [] {Integer.TYPE};
         o = FtReflection.invokeMethod("getItem", combo.getObject(), args, types);
       }
       return o;
     }
  }
}
