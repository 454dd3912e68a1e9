/*
 * Wraps a java.awt.Choice dropdown so scripts can read, record and replay it. Item count, item
 * text and selection are read by casting to Choice, or by reflection when the object is not a
 * Choice. Recorded mouse gestures are turned into a click, doubleClick, nClick, drag or nClickDrag
 * specification by comparing the selection before and after the gesture. On playback, subitems are
 * located through the native popup list window, which is found near the component's own screen
 * rectangle and then cached. The popup must already be showing before any subitem action, and the
 * list and selected test data are always read live from the component.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.java.IComboBox;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.ComboListBox;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Domain specific extension for java.awt.Choice.
 */
public class ChoiceProxy extends ComponentProxy
        implements IGraphicalSubitem, IComboBox {


    /**
     * Passes the wrapped component to the superclass; every later read goes through theTestObject.
     */
    public ChoiceProxy(Object object) {
        super(object);
    }

    /**
     * Items are addressed as subitems, so scripts get a subitem-capable test object.
     */
    public String getTestObjectClassName() {
        return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
    }

    public String getRole() {
        return "ComboBox";
    }

    /**
     * Returns null, so no children are enumerated; items are reached only through the Subitem
     * methods below.
     */
    public Enumeration getChildrenEnumeration() {
        return null;
    }

    /**
     * Always false: a Choice offers only a fixed list and has no text field.
     */
    protected boolean isEditable() {
        return false;
    }

    /**
     * Casts first; a ClassCastException means the object is not a java.awt.Choice, and the
     * same-named method is then called by reflection.
     */
    public int getSelectedIndex() {
        try {
            return ((java.awt.Choice) theTestObject).getSelectedIndex();
        } catch (ClassCastException e) {
            return FtReflection.invokeIntMethod("getSelectedIndex", theTestObject);
        }
    }

    private void setSelectedIndex(int index) {
        try {
            ((java.awt.Choice) theTestObject).select(index);
        } catch (ClassCastException e) {
        }
        FtReflection.invokeMethod("select", theTestObject, new Object[]{new Integer(index)}, new Class[]{int.class});
    }

    /**
     * Uses the same cast-then-reflection fallback as getSelectedIndex.
     */
    public int getItemCount() {
        try {
            return ((java.awt.Choice) theTestObject).getItemCount();
        } catch (ClassCastException e) {
            return FtReflection.invokeIntMethod("getItemCount", theTestObject);
        }
    }


    /**
     * Uses the same cast-then-reflection fallback; the index is passed as an Integer boxed to the
     * int parameter type.
     */
    public String getItemText(int i) {
        try {
            return ((java.awt.Choice) theTestObject).getItem(i);
        } catch (ClassCastException e) {
            return FtReflection.invokeStringMethod("getItem", theTestObject, new Object[]{new Integer(i)}, new Class[]{int.class});
        }
    }


    public boolean needMethodSpecForPoint() {
        return false;
    }

    /**
     * An empty Choice adds nothing to the inherited properties. Otherwise itemCount is always
     * added, and .itemText is added only when the sample has at least one non-empty text.
     */
    public Hashtable getRecognitionProperties() {
        Hashtable p = super.getRecognitionProperties();
        int count = getItemCount();
        if (count == 0)
            return p;

        p.put("itemCount", new Integer(count));

        NameSet names = getItemSet();
        if (names != null)
            p.put(".itemText", names);

        return p;
    }

    /**
     * Weights the sampled item texts above the bare count, and leaves every other property to the
     * superclass.
     */
    public int getRecognitionPropertyWeight(String propertyName) {
        if (propertyName.equals(".itemText"))
            return 50;
        else if (propertyName.equals("itemCount"))
            return 20;
        else
            return super.getRecognitionPropertyWeight(propertyName);
    }

    /**
     * .itemText is recomputed on each call and may be null when no sampled item has text.
     */
    public Object getProperty(String name) {
        if (name.equals(".itemText"))
            return getItemSet();
        return super.getProperty(name);
    }

    /**
     * Returns null instead of an empty set. For example, with 15 items where item 3 is empty, only
     * items 0 to 9 are read and the set holds 9 names.
     */
    private NameSet getItemSet() {
        int count = getItemCount();
        if (count > 0) {
            //sample at most the first ten list items
            if (count > 10)
                count = 10;
            NameSet set = new NameSet();
            for (int i = 0; i < count; i++) {
                String item = getItemText(i);
                if (item != null && !item.equals(""))
                    set.add(item);
            }
            if (set.size() > 0)
                return set;
        }
        return null;
    }


    /**
     * When the gesture's first event arrives, the selection index is saved. Any later difference
     * marks a selection change, which forces the gesture to be treated as a drag. For example, a
     * plain left click that changes the selection from 0 to 3, where item 3 is "Red", adds only
     * Text("Red"). The name stays "drag", so it records drag(Text("Red")). A triple left click
     * with no change adds 3, MouseModifiers(1) and the press point, and becomes nClick.
     */
    public void processMouseEvent(IMouseActionInfo info) {
        boolean dragPossible = isDrag(info);
        // Gestures whose event state is 2 produce no method specification.
        if (info.getEventState() == 2)
            return;

        //capture the pre-state as we'll need the selection index
        //later for comparision after the action has completed
        int downEventCount = info.getEventCount();
        // The pre-state is captured only on the first event of a gesture, so later events compare
        // against the selection as it was before the press.
        if (downEventCount == 1) {
            preDownState = getScriptCommandFlags();
            selectedIndex = getSelectedIndex();
        }

        Vector methodArgs = new Vector(20);

        boolean selectionChanged = selectedIndex != getSelectedIndex();
        if (selectionChanged)
            dragPossible = true;

        int clickCount = info.getClickCount();

        // A selection change never gives a multi-click form. Without a change, three or more
        // clicks count, or two clicks when the gesture is also a drag.
        boolean clickCount2Plus = !selectionChanged && (clickCount > 2 || dragPossible && clickCount > 1);

        if (clickCount2Plus)
            methodArgs.addElement(new Integer(clickCount));

        // Uses the most recent event of the gesture, at index getEventCount() - 1, for the
        // modifiers and the drag end point.
        IMouseEventInfo eventInfo = info.getEventInfo(downEventCount - 1);
        int modifiers = eventInfo.getModifiers();

        //Add modifiers if not a single left click
        if (modifiers != 0 && modifiers != 1)
            methodArgs.addElement(new MouseModifiers(modifiers));
        else if (clickCount2Plus)
            methodArgs.addElement(new MouseModifiers(1));

        //check if we need to add any args
        if (selectionChanged) {
            //Add subitem text/index if different than last known selected item
            int currentSelIndex = getSelectedIndex();
            // The newly selected item is recorded by text when it has one, and otherwise by its
            // position.
            String itemText = getItemText(currentSelIndex);
            if (itemText != null && !itemText.equals("")) {
                //use subitem text
                methodArgs.addElement(new Text(itemText));
            } else {
                //use subitem index
                methodArgs.addElement(new Index(currentSelIndex));
            }
        }

        //determine the method we'll use
        String methodName = "click";
        // A double click is kept as doubleClick only without dragging. A two-click drag is turned
        // into nClickDrag below.
        if (clickCount == 2 && !dragPossible) {
            methodName = "doubleClick";
        }

        if (clickCount2Plus) {
            //click n
            IMouseEventInfo dragEvent = info.getEventInfo(0);
            // Points are stored relative to the component's top-left corner. The first event gives
            // the press point, and the last gives the release point when dragging.
            Rectangle r = getScreenRectangle();
            methodArgs.addElement(new Point(dragEvent.getX() - r.x, dragEvent.getY() - r.y));
            //add drag point, if applicable
            if (dragPossible) {
                methodArgs.addElement(new Point(eventInfo.getX() - r.x, eventInfo.getY() - r.y));
            }
            if (!dragPossible)
                methodName = "nClick";
            else
                methodName = "nClickDrag";
        } else if (dragPossible)
            methodName = "drag";

        // Copies the collected arguments in order into the array that proxyMethod expects.
        int size = methodArgs.size();
        Object[] args = new Object[size];
        for (int i = 0; i < size; i++)
            args[i] = methodArgs.elementAt(i);

        // Passes the command flags saved on the first event, so the recorded step reflects the
        // state before the press.
        info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, args, preDownState));
    }

    /**
     * Looks up the popup list lazily and caches only a non-null result, so a failed lookup is
     * retried on the next call. On Windows the search starts from the window under the component's
     * centre. Elsewhere it descends from a window built from the top parent's bounds.
     */
    private ComboListBox getComboListBox() {
        if (comboListBox == null) {
            Rectangle listRect = getScreenRectangle();
            if (listRect != null) {
                Window listWin;
                if (OperatingSystem.isWindows())
                    listWin = findOutermostWindowForRect(listRect);
                else {
                    listWin = getTopParentWindow();
                    listWin = drillForWindowInRect(listWin, listRect);
                }
                if (listWin != null)
                    comboListBox = ComboListBox.getComboListBox(listWin);
            }
        }
        return comboListBox;
    }

    private Window findOutermostWindowForRect(Rectangle rect) {
        // Starts from the native window at the centre of the rectangle; for example, rect
        // (100,200,80,20) probes point (140,210).
        Window base = new Window(new Point(rect.x + (rect.width / 2), rect.y + (rect.height / 2)));
        Window window = base;
        // Gives up when the window under the centre does not fit within the rectangle, or is
        // itself a combo list box.
        if (!windowInsideRect(window, rect) || window.isComboListBox())
            return null;

        Window parent = window.getParentWindow();
        // Climbs parents while they still fit inside the rectangle, so the result is the largest
        // ancestor that does not exceed it.
        while (parent != null && windowInsideRect(parent, rect)) {
            window = parent;
            parent = window.getParentWindow();
        }
        return window;
    }

    /**
     * Allows 5 pixels of slack on each side. For rect x=100, width=80, a window fits horizontally
     * if it starts at 95 or later and ends at 185 or earlier.
     */
    private boolean windowInsideRect(Window window, Rectangle rect) {
        Rectangle r = window.getRectangle();
        if (r == null)
            return false;
        return (r.x >= (rect.x - 5)) && ((r.x + r.width) <= (rect.x + rect.width + 5)) &&
                (r.y >= (rect.y - 5)) && ((r.y + r.height) <= (rect.y + rect.height + 5));
    }

    /**
     * This is the reverse test: the rectangle must lie within the window, allowing the same 5
     * pixel slack.
     */
    private boolean rectInsideWindow(Window window, Rectangle rect) {
        Rectangle r = window.getRectangle();
        if (r == null)
            return false;
        return ((r.x - 5) <= rect.x) && ((r.x + r.width + 5) >= (rect.x + rect.width)) &&
                ((r.y - 5) <= rect.y) && ((r.y + r.height + 5) >= (rect.y + rect.height));
    }

    private Window getTopParentWindow() {
        Rectangle rect = ((IGraphical) getTopParent()).getScreenRectangle();
        return new TopLevelWindow(rect);
    }

    /**
     * Returns the first window on the path that fits inside the rectangle. Otherwise it descends
     * into the first child that contains the rectangle. When no child contains it, the current
     * window is returned, so a non-null start never yields null.
     */
    private Window drillForWindowInRect(Window window, Rectangle rect) {
        Window retWindow = window;
        if (windowInsideRect(window, rect))
            return retWindow;
        Window c[] = window.enumChildWindows();
        int i = c != null ? c.length : 0;
        for (int j = 0; j < i; j++) {
            if (rectInsideWindow(c[j], rect))
                return drillForWindowInRect(c[j], rect);
        }
        return retWindow;
    }

    /**
     * Text subitems match the first item whose text equals the search string exactly, and null
     * item texts never match. Index subitems must lie in 0 to itemCount - 1. Any other Subitem
     * type is rejected.
     */
    private int getSubitemIndex(Subitem subitem) {
        if (subitem instanceof Text) {
            String searchString = ((Text) subitem).getText();
            int count = getItemCount();
            for (int j = 0; j < count; j++) {
                if (searchString.equals(getItemText(j))) {
                    return j;
                }
            }
            throw new SubitemNotFoundException(subitem);
        } else if (subitem instanceof Index) {
            int index = ((Index) subitem).getIndex();
            if (index < 0 || index >= getItemCount())
                throw new SubitemNotFoundException(subitem);
            return index;
        } else
            throw new UnsupportedSubitemException(subitem);
    }

    /**
     * Throws unless the popup list is found and showing, so the Choice must be opened first. When
     * the item's rectangle is missing, has x equal to 0, or has its centre outside the list, the
     * list is scrolled and the rectangle is read again, which may still return null.
     */
    public Rectangle getScreenRectangle(Subitem subitem) {
        ComboListBox list = getComboListBox();

        if (list == null || !list.isShowing())
            throw new SubitemNotFoundException(Message.fmt("java.awt.choice.no_popup_up", subitem));

        int index = getSubitemIndex(subitem);

        Rectangle listRect;
        Rectangle subitemRect;

        subitemRect = list.getRectangle(index);
        listRect = list.getRectangle();

        if (subitemRect == null || subitemRect.x == 0 ||
                !isInside(subitemRect, listRect)) {
            //Scroll those bits
            int min, max;

            max = list.getScrollMax(2);
            min = list.getScrollMin(2);

            // The scroll position is proportional to the item's place in the list. With min 0, max
            // 99, 20 items and index 5, it is 0 + 100*5/20 = 25, using integer division.
            list.vscrollto(1, min + ((max - min + 1) * index / getItemCount()), false, false);
            subitemRect = list.getRectangle(index);
        }
        return subitemRect;
    }

    /**
     * Polls every 250 ms until the popup is found and showing. When the timeout is used up it
     * returns silently, and a timeout of 250 or less still sleeps once.
     */
    private void waitForPopup(int timeout) {
        int tt = timeout;
        int delta = 250;
        while (getComboListBox() == null || !getComboListBox().isShowing()) {
            Transaction.sleep(delta);
            tt -= delta;
            if (tt <= 0)
                return;
        }
    }

    /**
     * Tests only the centre of r against the container, with inclusive edges, so a partly clipped
     * item still counts as inside.
     */
    private boolean isInside(Rectangle r, Rectangle container) {
        int x = r.x + (r.width / 2);
        int y = r.y + (r.height / 2);

        return (x >= container.x && x <= container.x + container.width &&
                y >= container.y && y <= container.y + container.height);
    }

    /**
     * Returns the item's centre, or null when the rectangle is still missing after scrolling.
     */
    public Point getScreenPoint(Subitem subitem) {
        Rectangle subitemRect = getScreenRectangle(subitem);
        if (subitemRect != null) {
            return new Point(subitemRect.x + (subitemRect.width / 2),
                    subitemRect.y + (subitemRect.height / 2));
        }
        return null;
    }

    /**
     * subitemPt is an offset from the item's top-left corner; when it is null, the item's centre
     * is used.
     */
    public Point getScreenPoint(Subitem subitem, final Point subitemPt) {
        if (subitemPt == null)
            return getScreenPoint(subitem);
        Rectangle subitemRect = getScreenRectangle(subitem);
        if (subitemRect != null) {
            return new Point(subitemRect.x + subitemPt.x, subitemRect.y + subitemPt.y);
        }
        return null;
    }

    /**
     * Returns the item text, or the index as an Integer when the text is null.
     */
    public Object getSubitem(Subitem subitem) {
        int index = getSubitemIndex(subitem);
        String itemText = getItemText(index);

        if (itemText != null)
            return itemText;
        else
            return new Integer(index);
    }

    /**
     * Builds a square with side equal to the component height, set against its right edge. For
     * example, r = (100,200,120,24) gives (196,200,24,24).
     */
    protected Rectangle getClickActionRect() {
        Rectangle r, actionRect;
        r = getScreenRectangle();
        if (r == null)
            throw new UnsupportedActionException(Message.fmt("java.gui.no_screen_rectangle"));

        actionRect = new Rectangle(r.x + r.width - r.height, r.y, r.height, r.height);
        return actionRect;
    }

    /**
     * The rectangle is computed again after scrolling because scrolling may move the component on
     * screen.
     */
    public void click() {
        scrollRectToVisible(getClickActionRect());
        Rectangle actionRect = getClickActionRect();

        Point screenPoint = new Point();
        screenPoint.x = actionRect.x + (actionRect.width / 2);
        screenPoint.y = actionRect.y + (actionRect.height / 2);
        Screen scr = new Screen();
        scr.nClick(1, JavaGuiProxy.LEFT, screenPoint);
    }

    /**
     * Drags 2 pixels diagonally across the centre of the action square, from (cx-1, cy-1) to
     * (cx+1, cy+1).
     */
    public void drag() {
        Rectangle actionRect = getClickActionRect();
        Point pt1 = new Point(actionRect.x + (actionRect.width / 2) - 1,
                actionRect.y + (actionRect.height / 2) - 1);
        Point pt2 = new Point(actionRect.x + (actionRect.width / 2) + 1,
                actionRect.y + (actionRect.height / 2) + 1);
        Screen scr = new Screen();
        scr.drag(JavaGuiProxy.LEFT, pt1, pt2);
    }

    public void click(Subitem subitem) {
        click(JavaGuiProxy.LEFT, subitem);
    }

    public void click(MouseModifiers modifiers, Subitem subitem) {
        click(modifiers, subitem, null);
    }

    public void click(Subitem subitem, final Point subitemPt) {
        click(JavaGuiProxy.LEFT, subitem, subitemPt);
    }

    /**
     * Pauses 200 ms before clicking, and an interruption simply ends the pause early.
     */
    public void click(MouseModifiers modifiers, Subitem subitem, final Point subitemPt) {
        //single pause
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        nClick(1, modifiers, subitem, subitemPt);
    }

    public void doubleClick(Subitem subitem) {
        doubleClick(JavaGuiProxy.LEFT, subitem);
    }

    public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
        doubleClick(modifiers, subitem, null);
    }

    public void doubleClick(Subitem subitem, final Point subitemPt) {
        doubleClick(JavaGuiProxy.LEFT, subitem, subitemPt);
    }

    public void doubleClick(MouseModifiers modifiers, Subitem subitem, final Point subitemPt) {
        nClick(2, modifiers, subitem, subitemPt);
    }

    /**
     * A missing popup surfaces as SubitemNotFoundException from getScreenRectangle. A null point
     * after scrolling becomes UnsupportedSubitemException.
     */
    public void nClick(int nClicks, MouseModifiers modifiers, Subitem subitem, final Point subitemPt) {
        Point pt = getScreenPoint(subitem, subitemPt);
        if (pt == null)
            throw new UnsupportedSubitemException(Message.fmt("java.awt.choice.no_screen_point", subitem));

        Screen scr = new Screen();
        scr.nClick(nClicks, modifiers, pt);
    }

    public void drag(Subitem subitem) {
        drag(JavaGuiProxy.LEFT, subitem);
    }

    /**
     * Drags 5 pixels to the right from the item's centre. This is the playback form of a recorded
     * selection change.
     */
    public void drag(MouseModifiers modifiers, Subitem subitem) {
        Point pt = getScreenPoint(subitem);
        if (pt == null)
            throw new UnsupportedSubitemException(Message.fmt("java.awt.choice.drag.no_screen_point", subitem));

        Point pt2 = new Point(pt.x + 5, pt.y);
        Screen scr = new Screen();
        scr.drag(modifiers, pt, pt2);
    }

    public void drag(Subitem subitem1, Subitem subitem2) {
        drag(JavaGuiProxy.LEFT, subitem1, null, subitem2, null);
    }

    public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
        drag(modifiers, subitem1, null, subitem2, null);
    }

    public void drag(Subitem subitem1, final Point subitemPt1, Subitem subitem2, final Point subitemPt2) {
        drag(JavaGuiProxy.LEFT, subitem1, subitemPt1, subitem2, subitemPt2);
    }

    public void drag(MouseModifiers modifiers, Subitem subitem1, final Point subitemPt1, Subitem subitem2, final Point subitemPt2) {
        nClickDrag(1, modifiers, subitem1, subitemPt1, subitem2, subitemPt2);
    }

    public void nClickDrag(int nClicks, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
        nClickDrag(nClicks, modifiers, subitem1, null, subitem2, null);
    }

    public void nClickDrag(int nClicks, MouseModifiers modifiers, Subitem subitem1, final Point subitemPt1, Subitem subitem2, final Point subitemPt2) {
        throw new UnsupportedActionException("java.awt.Choice: drag across multiple subitems not yet supported");
    }

    public void dragToScreenPoint(Subitem subitem, final Point screenPt) {
        dragToScreenPoint(JavaGuiProxy.LEFT, subitem, screenPt);
    }

    public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, final Point screenPt) {
        dragToScreenPoint(JavaGuiProxy.LEFT, subitem, null, screenPt);
    }

    public void dragToScreenPoint(Subitem subitem, final Point subitemPt, final Point screenPt) {
        dragToScreenPoint(JavaGuiProxy.LEFT, subitem, subitemPt, screenPt);
    }

    public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, final Point subitemPt, final Point screenPt) {
        nClickDragToScreenPoint(1, modifiers, subitem, null, screenPt);
    }

    public void nClickDragToScreenPoint(int nClicks, MouseModifiers modifiers, Subitem subitem, final Point screenPt) {
        nClickDragToScreenPoint(nClicks, modifiers, subitem, null, screenPt);
    }

    public void nClickDragToScreenPoint(int nClicks, MouseModifiers modifiers, Subitem subitem, final Point subitemPt, final Point screenPt) {
        throw new UnsupportedActionException("java.awt.Choice: drag to screen point not yet implemented");
    }


    public void mouseMove(Subitem subitem) {
        mouseMove(JavaGuiProxy.LEFT, subitem, null);
    }

    public void mouseMove(Subitem subitem, final Point subitemPt) {
        mouseMove(JavaGuiProxy.LEFT, subitem, subitemPt);
    }

    public void mouseMove(MouseModifiers modifiers, Subitem subitem) {
        mouseMove(modifiers, subitem, null);
    }

    public void mouseMove(MouseModifiers modifiers, Subitem subitem, final Point subitemPt) {
        throw new UnsupportedActionException("java.awt.Choice: mouseMove not yet implemented");
    }

    public void hover(double secDuration, Subitem subitem) {
        hover(secDuration, subitem, null);
    }

    public void hover(double secDuration, Subitem subitem, final Point subitemPt) {
        throw new UnsupportedActionException("java.awt.Choice: hover not yet implemented");
    }

    public void hover(Subitem subitem) {
        hover(1.0, subitem);
    }

    public void hover(Subitem subitem, final Point subitemPt) {
        hover(1.0, subitem, subitemPt);
    }


    /**
     * Scroll actions are accepted but change nothing. Select maps the subitem to a checked index
     * before selecting it, and any other action throws.
     */
    public void setState(Action action, Subitem subitem) {
        if (action.isScrollAction()) {
        } else if (action.isSelect()) {
            setSelectedIndex(getSubitemIndex(subitem));
        } else
            throw new UnsupportedActionException(Message.fmt("awt.choice.setstate.unsupported_action", action));

    }

    /**
     * Only scroll actions are accepted without a subitem, and they have no effect.
     */
    public void setState(Action action) {
        if (action.isScrollAction()) {
        } else
            throw new UnsupportedActionException(Message.fmt("awt.choice.setstate.unsupported_action", action));
    }

    public void setState(Action action, Subitem subitem1, Subitem subitem2) {
        throw new UnsupportedActionException(Message.fmt("awt.choice.setstate.multiple_subitems_not_supported", subitem1, subitem2));
    }

    /**
     * Adds the full item list and the current selection to the inherited test data types.
     */
    public Hashtable getTestDataTypes() {
        Hashtable ht = super.getTestDataTypes();
        ht.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
        ht.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
        return ht;
    }

    /**
     * Both list types are built fresh from the live component, and other types go to the
     * superclass.
     */
    public ITestData getTestData(String dataType) {
        if (dataType.equals(TESTDATA_LIST)) {
            return createTestDataList(false);
        } else if (dataType.equals(TESTDATA_SELECTED)) {
            return createTestDataList(true);
        }
        return super.getTestData(dataType);
    }


    /**
     * The selected form holds the text at the current selection index, or no entry when nothing is
     * selected.
     * The full form holds every item text in order, including nulls.
     */
    private ITestData createTestDataList(boolean selectedOnly) {
        String item[] = null;
        int itemCount = selectedOnly ? 1 : getItemCount();

        if (!selectedOnly) {
            String[] itemText = new String[itemCount];
            for (int i = 0; i < itemText.length; i++) {
                itemText[i] = getItemText(i);
            }
            item = itemText;

        } else {
            int index = getSelectedIndex();
            String itemText[] = index >= 0 ? new String[]{getItemText(index)} : new String[0];
            item = itemText;
        }
        TestDataElementList listElement = new TestDataElementList(item);
        TestDataList testDataList = new TestDataList(listElement);
        return testDataList;
    }

    /**
     * For the list types, the passed data is only checked for its class and is replaced by a fresh
     * capture.
     */
    public ITestData updateTestData(String dataType, ITestData data) {
        if (dataType.equals(TESTDATA_LIST) && data instanceof TestDataList) {
            return createTestDataList(false);
        } else if (dataType.equals(TESTDATA_SELECTED) && data instanceof TestDataList) {
            return createTestDataList(true);
        }
        return super.updateTestData(dataType, data);
    }

    /**
     * Popup list found by getComboListBox; the code shown never clears it once set.
     */
    private ComboListBox comboListBox = null;
    /**
     * Selection index saved on a gesture's first event; it is -1 until then.
     */
    private int selectedIndex = -1;
    /**
     * Test data type keys; getTestData and updateTestData compare against these same constants.
     */
    private static final String TESTDATA_LIST = "list";
    private static final String TESTDATA_LIST_DESCRIPTION = "Combo List Elements";
    private static final String TESTDATA_SELECTED = "selected";
    private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected List Element";
}
