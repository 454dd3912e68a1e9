/*
 * Exposes a Swing tabbed pane to the test tool. It reports the pane's tabs as recognition
 * properties and test data, and identifies each tab as a subitem by its text, with an occurrence
 * count for repeated titles, or by its index. It also turns recorded mouse gestures into scripted
 * calls such as click, drag or nClick. Tab queries use the JTabbedPane API when the wrapped object
 * is one, and otherwise fall back to reflective calls by method name. Child enumeration sets the
 * shared childIndex field around each child proxy's creation so childConstructed can label the
 * child without searching, and processMouseEvent reuses the tab captured on a gesture's first
 * event for all its later events.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.InvalidSubitemException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTabbedPane;

/**
  * Proxy for JDK JTabbedPane component.
  * Object modeled as a single bar of tabs which the user can select 
  * and one corresponding document to be displayed.
  * Note, Multiple selection not supported.
  */
public class JTabbedPaneProxy extends JfcGraphicalSubitemProxy implements ISubitem
{
    /** The recognition property that is the text of a tab. */
    public static final String TAB_TEXT = ".tabText";
    /** The recognition property that is the index of a tab. */
    public static final String TAB_INDEX = ".tabIndex";

    
    /**
     * Used to report the index of the child to be constructed, making
     * the proxy smart enough to supply a recognition property relative to its sibling
     * node, i.e. the tab text or tab index of the child component
     */
    private int childIndex=-1; 
    /** The subitem that was under the mouse down position when the mouse was pressed (stored for motions)  */
    private Subitem preDownSubitem = null;

    /** Name of the test data type for tabList  */
    private static final String TESTDATA_LIST = "list";

    /** Description of the test data type for tabList  */
    private static final String TESTDATA_LIST_DESCRIPTION = "List Elements";

    /** Name of the test data type for selected  */
    private static final String TESTDATA_SELECTED = "selected";

    /** Description of the test data type for selected  */
    private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected Tab Element";

    /**
     * JTabbedPaneProxy constructor.
     *
     * @param obj Object for which to build a proxy
     */
    public JTabbedPaneProxy(Object obj)
    {
        super(obj);
    }

    /**
     * Returns a Java role for this object.
     *
     * @return String - the role
     */
    public String getRole()
    {
        return "PageTabList";
    }

    /**
     * Returns the recognition properties if any, else null.
     *
     * @return the recognition properties.
     */
    public Hashtable getRecognitionProperties()
    {
        // Starts from the inherited table and adds the tab-specific entries to that same table
        // rather than to a copy.
        Hashtable netProps = super.getRecognitionProperties();
        
        // add tabCount
        Object property;
        // Routed through getProperty, which always yields the live count boxed as an Integer, so a
        // pane with no tabs still records tabCount 0.
        property = getProperty("tabCount");
        if(property != null){
            netProps.put("tabCount", property);
        }
        // add all tabs
        NameSet tabsProperty = getTabs();
        // .tabs is left out entirely when getTabs finds no usable title, rather than being stored
        // as an empty set.
        if (tabsProperty != null){
            netProps.put(".tabs", tabsProperty);
        }
        
        return netProps;
    } 
    
    /**
     * Returns a name set containing the tabs available in this object.
     *
     * @return The names of the tabs available in this object
     */
    private NameSet getTabs(){
        int count = getTabCount();
        if (count > 0){
            // Only the first ten tabs are examined, so a pane with 25 tabs contributes the titles
            // of tabs 0 to 9. Null or empty titles, such as icon-only tabs with no description,
            // are skipped.
            final int MAX_TABS_RP = 10;
            if(count > MAX_TABS_RP)
                count = MAX_TABS_RP;
            String tabText;
            NameSet tabsNames = new NameSet();
            for (int i =0; i< count; i++){
                tabText = getTabText(i);
                if(tabText != null && !tabText.equals(""))
                    tabsNames.add(tabText);
            }
            // Returns null instead of an empty set when none of the examined tabs had text, which
            // callers treat as the property being absent.
            return tabsNames.size() > 0 ? tabsNames: null;
        }
        return null;
    }

    /**
     * Returns the relative importance of the recognition property.
     *
     * @param name The name to check.
     * @return The recognition property weight.
     */
    public int getRecognitionPropertyWeight(String name){
        // tabCount gets a low weight of 5 and the title set gets 50, so the titles count far more
        // toward matching than the count alone; all other names defer to the superclass.
        if(name.equals("tabCount"))
            return 5;
        if(name.equals(".tabs"))
            return 50;
        return super.getRecognitionPropertyWeight(name);
    }
    
    
    /**
     * Returns the property associated with the name.
     *
     * @param name The name used to identify the property.
     * @return The value of the property.
     */
    public Object getProperty(String name)
    {
        // Reads the live pane state on each call, so the value changes as tabs are added or
        // removed.
        if(name.equals("tabCount"))
            return new Integer(getTabCount());
        // Returns the same ten-tab-capped title set used for recognition, or null.
        if(name.equals(".tabs"))
            return getTabs();
        // "titleN" returns the text of the tab with the single digit index N
        else if(name.startsWith("title") && name.length() == 6 && Character.isDigit(name.charAt(5)))
            return getTabText(Integer.parseInt(name.substring(5,6)));
        else
            return super.getProperty(name);
    }
    
    /**
     * Assigns recognition properties to the child object.
     * This method is called to determine if index or text is the best
     * method of specifying the child.
     *
     * @param child The child whose properties are being set.
     */
    public void childConstructed(ProxyTestObject child) 
    {
        // childIndex is non-negative only while ChildEnumerator.nextElement is creating this
        // child's proxy. Any other construction path leaves it at -1 and forces the identity
        // search below.
        int tabNum = childIndex;
        if (tabNum < 0) {
            // Not specified, so find the child
            Object comp = child.getObject();
            // Matches by identity against each tab's component; if the child is no tab's
            // component, tabNum stays -1 and no property is added.
            int count = getTabCount();
            for (int i = 0; i < count; i++) {
                if (getComponentAt(i) == comp) {
                    tabNum = i;
                    break;
                }
            }
        }
        // Tab text is preferred at weight 75, and the index at weight 50 is used only when the tab
        // has neither a title nor an icon description. Example: an icon-only tab at position 2
        // with no description gets .tabIndex = 2.
        if (tabNum >= 0) {
            String mytext = getTabText(tabNum);
            if (mytext != null && mytext.length()>0)
                child.addRecognitionProperty(TAB_TEXT, getTabText(tabNum), 75);
            else 
                child.addRecognitionProperty(TAB_INDEX, new Integer(tabNum), 50);
        }
    }
    
    /**
     * Method getChildrenEnumeration.
     *
     * @return Enumeration - The enumeration of children for this object
     */
    public Enumeration getChildrenEnumeration()
    {
        // The tab count is read once here, so tabs added or removed during enumeration are not
        // reflected; a ClassCastException while counting yields an enumeration with no children.
        try { 
            return new ChildEnumerator(getTabCount());
        }
        catch (ClassCastException ex) {
            return new ChildEnumerator(0);
        }
    }

    /**
     * Method getSelectedIndex.
     *
     * @return int - The index of the currently selected tab.
     */
    private int getSelectedIndex()
    {
        int index = -1;
        try {
            // The cast succeeds for real JTabbedPane instances; any other object is asked for the
            // same method by reflection. -1 means no tab is selected.
            index = ((JTabbedPane)theTestObject).getSelectedIndex();
        }
        catch (ClassCastException ex) {
            index = FtReflection.invokeIntMethod("getSelectedIndex", theTestObject);
        }
            
        return index;
    }

    /**
     * Method: setSelectedIndex
     * @param selectIndex The index of the tab to select.
     *
     */
    private void setSelectedIndex(int selectIndex)
    {
        // When the object is a JTabbedPane, the index is set directly; the reflective call below
        // runs in either case.
        try {
            ((JTabbedPane)theTestObject).setSelectedIndex(selectIndex);
        }
        catch (ClassCastException ex) {
            // nothing to do
        }
        Object[] plainArgs = new Object[]{new Integer(selectIndex)};
        // Integer.TYPE is the primitive int class, so the reflective lookup targets
        // setSelectedIndex(int) rather than a method taking Integer.
        Class[] plainTypes = new Class[]{Integer.TYPE};
        FtReflection.invokeMethod("setSelectedIndex", theTestObject, plainArgs, plainTypes);
    }
    
    /**
     * Gets the name of the tab
     *
     * @param index The index of the tab
     * @return String
     * The text of the tab, or the description of its icon
     */
    private String getTabText(int index)
    {
        String tabText = null;
        try {
          tabText = ((JTabbedPane)theTestObject).getTitleAt(index);
        } catch (ClassCastException ex) {
            // nothing to do
        }
        // An empty title also triggers the reflective retry and then the icon lookup, not just a
        // failed cast, so icon-only tabs can still be named.
        if(tabText == null || tabText.length() == 0)
        {
            // try reflection instead
            Object[] args = new Object[]{new Integer(index)};
            Class[] types = new Class[]{Integer.TYPE};
            tabText = FtReflection.invokeStringMethod("getTitleAt", theTestObject, args, types);
            // see if we got a tab text
            if (tabText != null && !tabText.equals("")) {
                return tabText;
            }
            if(tabText == null || tabText.length() == 0) {
                // Falls back to the description of the tab's icon. With no icon or no description,
                // the null or empty title is returned and callers treat it as having no text.
                Object icon = FtReflection.invokeMethod("getIconAt", theTestObject, args, types);
                if(icon != null) {
                    tabText = FtReflection.invokeStringMethod("getDescription", icon);
                }
            }                
        }
        return tabText; 
    } 

    /**
     * Gets the number of tabs
     *
     * @return int
     * The number of tabs 
     */
    private int getTabCount()
    {
        int count = 0;
        try {
            count = ((JTabbedPane)theTestObject).getTabCount();
        } catch (ClassCastException ex) {
            count = FtReflection.invokeIntMethod("getTabCount", theTestObject);
        }
        
        return count;
    }

    
    /**
     * Get the component that corresponds to the tab with the specified index.
     * @param index
     * @return Component
     */
    private Component getComponentAt(int index){
        // Returns the content component shown when the tab at that index is selected; a tab may
        // have no component, which ChildEnumerator skips.
        return ((JTabbedPane)theTestObject).getComponentAt(index);
    }
    
    /**
     * Method: getItems
     *
     * @return The tab texts
     *
     */
    protected String[] getItems()
    {
        // Unlike getTabs, every tab is listed and null or empty titles are kept, so array
        // positions match tab indices. With no tabs the result is null rather than an empty array.
        int count = getTabCount();
        if (count > 0)
        {
            String[] items = new String[count];
            for (int i = 0; i < count; i ++)
                items[i] = getTabText(i);
            return items;
        }
        else
            return null;
    }

    /**
     * Get the selected items
     * @return String[]
     */
    protected String[] getSelectedItems()
    {
        // Return the name of the currently selected tab, or null when no tab is selected
        int selected = getSelectedIndex();
        return new String[]{selected >= 0 ? getTabText(selected) : null};
    }

    /**
     * Method getBoundsAt
     * @param index
     * @return Rectangle
     */
    private Rectangle getBoundsAt(int index)
    {
        Rectangle theBounds = null;
        try {
            // Any exception here, not only a failed cast, leads to the reflective retry. The
            // rectangle is in the pane's own coordinates, not screen coordinates.
            theBounds = ((JTabbedPane)theTestObject).getBoundsAt(index);
        } catch(Exception e) {
            Object[] args = new Object[] { new Integer(index) };
            Class[] types = new Class[] { Integer.TYPE };
            theBounds = (Rectangle) FtReflection.invokeMethod("getBoundsAt", theTestObject, args, types);
        }
        return theBounds;
    }
    
    /**
     * Method getSubitem: Get the subitem at a screen point
     * @param pt     The Point in screen coordinates.
     * @return Subitem
     */
    private Subitem getSubitem(Point pt)
    {
        Rectangle theObjectScreenRect = getScreenRectangle();
        // Converts the screen point to pane-relative coordinates so it can be compared with
        // getBoundsAt, whose rectangles are relative to the pane.
        Point theRelPt = new Point(pt.x - theObjectScreenRect.x , pt.y - theObjectScreenRect.y);        
        for (int i = 0 ; i < getTabCount() ; i++) {
            Rectangle theBounds = getBoundsAt(i);
            // Edges are inclusive: a tab at x 10 with width 50 matches relative x from 10 through
            // 60, so a point on a border shared by two tabs resolves to the lower-indexed tab.
            if (theRelPt.x >= theBounds.x && theRelPt.x <= theBounds.x + theBounds.width && theRelPt.y >= theBounds.y && theRelPt.y <= theBounds.y + theBounds.height)
                return getSubitem(i);
        }
        // null means the point is not over any tab, for example over the content area or outside
        // the pane.
        return null;
    }

    /**
     * Method getSubitem
     * @param index
     * @return Subitem
     */
    private Subitem getSubitem(int index)
    {
        // Find unique identifier for the tab
        String tName = getTabText(index);
        // Builds the identifier a script will use: plain text when no earlier tab has the same
        // title, else the text plus the number of earlier duplicates. Example: with titles A, B,
        // A, tab 0 becomes Text("A") and tab 2 becomes Text("A", 1). A null title falls back to
        // Index.
        if(tName != null){
            // count duplicates of this selected tab name
            int count = 0;
            for(int i = 0; i < index; i++){
                if(getTabText(i).equals(tName))
                    count++;
            }
            if(count == 0)
                return new Text(tName); // unique text
            return new Text(tName, count); // first, second, third occurance
        }

        // Last resort is the index
        return new Index(index);
    }

    
    /**
     * Method getSubitem
     * @param sItem
     * @return Object, the component of the tab
     */
    public Object getSubitem(Subitem sItem)
    {
        // Resolves the subitem to a tab index, throwing if it cannot, and returns that tab's
        // content component.
        return getComponentAt(getItemIndex(sItem));
    }

    /**
     * Method getItemIndex
     * @param sItem
     * @return The index, or -1 if not found
     */
    protected int getItemIndex(Text sItem)
    {
        // Walks the tabs in order and decrements the occurrence count at each matching title until
        // it is zero, the inverse of getSubitem(int). Example: with titles A, B, A and Text("A",
        // 1), tab 0 drops the count to 0, then tab 2 matches and 2 is returned. No match gives -1.
        int count = sItem.getIndex();
        String tName = sItem.getText();
        for(int i =0; i< getTabCount(); i++){
            if (getTabText(i).equals(tName) && count == 0)
                return i;
            else if(getTabText(i).equals(tName))
                count--;
        }
        return -1;
    }

    /**
     *  Converts the Subitem into a tab index, depending on what
     *         type of specifier the subitem is
     * @param item  The item to get an index for.
     * @return item index
     */
    protected int getItemIndex(Subitem item)
    {
        // An Index subitem is only checked for being non-negative, not against the tab count,
        // while a Text subitem must resolve by title and occurrence; null and any other subitem
        // type throw.
        int index;

        // No subitem supplied
        if( item == null )
            throw new InvalidSubitemException( "null" );

        // Determine the index
        else if( item instanceof Index )
        {
            index = ((Index)item).getIndex();
            if( index < 0 )
                throw new SubitemNotFoundException( item );
        }
        else if( item instanceof Text )
        {
            index = getItemIndex( (Text)item );
            if( index < 0 )
                throw new SubitemNotFoundException( item );
        }
        // Unrecognized
        else
            throw new UnsupportedSubitemException( item );
        return index;
    }

    
    // leverage the mouse process since it gives us mouse actions at less than the object level
    /**
     * Method processMouseEvent to handle drag and drops.
     * @param mouseInfo
     */
    public void processMouseEvent(IMouseActionInfo mouseInfo)
    {
        // Get the drag status, selectStart point
        boolean drag = mouseInfo.isDrag();
        // The first event is the press that starts the gesture, and its location is the start
        // point for every action form below.
        IMouseEventInfo inf = mouseInfo.getEventInfo(0);
        Point selectStart = new Point(inf.getX(), inf.getY());

        // Capture scripting state on entry, especially for the predown information
        if (mouseInfo.getEventCount() == 1) {
            // Remember the current state of the proxy prior to any action happening
            preDownState = getScriptCommandFlags();

            // Set the preDownItem to the item at the current location
            preDownSubitem = getSubitem(selectStart);
        }
        
        // Convert points provided to a proxy point relative to this object
        Rectangle theObjectScreenRect = getScreenRectangle();

        // Arguments are collected in the order the recorded method takes them: an optional click
        // count, optional modifiers, then subitems or points.
        Vector args = new Vector(20);
        String actionName = "click";

        int clickCount = mouseInfo.getClickCount();
        // multiClick covers three or more clicks, or two or more while dragging. Example:
        // clickCount 2 with a drag records nClickDrag, while without a drag it is recorded as
        // doubleClick.
        boolean multiClick =  clickCount > 2 || (drag && clickCount > 1);
        
        if (multiClick) {
            // add the number of clicks
            args.addElement(new Integer(clickCount));
        }

        // Method includes the keyboard modifiers if they are other than none or shift, or for a multi-click
        IMouseEventInfo lastInf = mouseInfo.getEventInfo(mouseInfo.getEventCount()-1);
        int modifiers = lastInf.getModifiers();
        // Modifiers come from the last event of the gesture. No modifier or Shift alone is left
        // out of the recording unless the gesture is a multi-click, where modifiers are always
        // added.
        boolean supportedMod =  modifiers == 0 || modifiers == InputEvent.SHIFT_MASK;

        if(!supportedMod || multiClick)
            args.addElement(new MouseModifiers(modifiers));

        // end point values for drag ans single n click operations
        Point selectEnd  = new Point(lastInf.getX(), lastInf.getY());

        // A single or double click without a drag targets the tab that was pressed if there was
        // one, otherwise the press point relative to the pane.
        if ((clickCount == 1 || clickCount == 2) && !drag) {
            if (preDownSubitem != null){
                Subitem curSubitem = preDownSubitem;
                args.addElement(curSubitem);
            } else
                args.addElement(new Point(selectStart.x - theObjectScreenRect.x, selectStart.y - theObjectScreenRect.y));
            if (clickCount == 2)
                actionName = "doubleClick";         
        }
        
        
        
        if (multiClick) {
            if (!drag) {
                actionName = "nClick";
                
                // w/ multiple clicks and no drag, we click on the start point
                Subitem theEndSubitem = getSubitem(selectStart);

                if (  theEndSubitem != null  ) // the selectStart point is on a tab, so the point is relative to the tab, not the pane
                {
                    args.addElement(theEndSubitem);
                    // The point is made relative to the tab's own screen rectangle, so nClick
                    // records both the tab and an offset inside it.
                    Rectangle theItemScreenRectangle = getScreenRectangle(theEndSubitem);
                    args.addElement(new Point(selectStart.x - theItemScreenRectangle.x, selectStart.y - theItemScreenRectangle.y));                            
                }
                else{
                    args.addElement(new Point(selectStart.x - theObjectScreenRect.x, selectStart.y - theObjectScreenRect.y));
                }
            }
            else{
                actionName = "nClickDrag";
                // With a pressed tab, the same subitem is recorded as both start and end;
                // otherwise both points are recorded relative to the pane.
                if (preDownSubitem != null){
                    Subitem curSubitem = preDownSubitem;
                    args.addElement(curSubitem); // start point
                    args.addElement(curSubitem); // end point
                }
                else{
                    args.addElement(new Point(selectStart.x - theObjectScreenRect.x, selectStart.y - theObjectScreenRect.y));
                    args.addElement(new Point(selectEnd.x - theObjectScreenRect.x, selectEnd.y - theObjectScreenRect.y));
                }
            }
        }
        else if (drag) {
            // When both ends lie inside the pane, the gesture is recorded as a drag within it. The
            // end tab is added only when it differs from the start tab, so a drag within one tab
            // records the start subitem alone.
            if (isPointInObject(selectStart) && isPointInObject(selectEnd)) {
                actionName = "drag";
                if (preDownSubitem != null) {
                    Subitem curSubitem = preDownSubitem;
                    args.addElement(curSubitem); // start point
                    Subitem theNewSubitem = getSubitem(selectEnd); 
                    if (theNewSubitem != null && !curSubitem.equals(theNewSubitem))
                        args.addElement(theNewSubitem); // end point  
                }
                else{
                    args.addElement(new Point(selectStart.x - theObjectScreenRect.x, selectStart.y - theObjectScreenRect.y));
                    args.addElement(new Point(selectEnd.x - theObjectScreenRect.x, selectEnd.y - theObjectScreenRect.y));
                }
            } else if (isPointInObject(selectStart)) {
                // A drag that leaves the pane records its start location plus a method
                // specification describing where the drop landed.
                actionName = "dragToScreenPoint";
                if (preDownSubitem != null)
                    args.addElement(preDownSubitem);
                else
                    args.addElement(new Point(selectStart.x - theObjectScreenRect.x, selectStart.y - theObjectScreenRect.y));
                // Send a method specification of the drop
                args.addElement(mouseInfo.getDropPointMethodSpecification());
            }else{ 
                // call super because we are trying to drag the item out of my object and into another
                super.processMouseEvent(mouseInfo);
                return;
            }
        }
        
        // Copies the vector into the array form taken by the method specification, which also
        // receives preDownState captured on the gesture's first event.
        int argCount = args.size();
        Object[] eArgs = new Object[argCount];
        for(int i = 0; i < argCount; i++)
            eArgs[i] = args.elementAt(i);
        
        try {
            // Create the recorded method call
            mouseInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(this, actionName, eArgs, preDownState));
        }
        catch(Throwable t) {
            // A failure to build the specification is logged and swallowed, so this event sets no
            // action method specification here.
            JavaProxy.debug.error("Exception constructing proxy method spec[" + t + "]");            
        }  
    }
    

    /**
     * Method setState
     * @param e
     */
    public void setState(Action e)
    {
        // Only tab selection is supported, and only through the overload that takes a subitem.
        throw new UnsupportedMethodException("JTabbedPaneProxy", "setState");
    }

    /**
     * Method setState
     * @param e
     * @param theItem
     */
    public void setState(Action e, Subitem theItem)
    {
                // Select is the only accepted action. An Index is passed to the pane without range
                // checks, while a Text is resolved by title and occurrence first.
                if (e.isSelect()) {
                 if(theItem instanceof Index)
                     setSelectedIndex(((Index)theItem).getIndex());
                 else if (theItem instanceof Text)
                    setSelectedIndex(getItemIndex(theItem));
                else
                     throw new UnsupportedSubitemException(theItem);
                }
                else
                    throw new UnsupportedActionException(e);
    }

    /**
     * Method setState
     * @param e
     * @param theItem
     * @param theItem2
     */
    public void setState(Action e, Subitem theItem, Subitem theItem2)
    {
                // State changes that involve two subitems are not supported for this pane.
                throw new UnsupportedMethodException("JTabbedPaneProxy", "setState");
    }

    /**
     * Method getMethodSpecForPoint
     * Used to get a MethodSpec to retrieve the screen location for a subitem.
     *
     * @param  p The point in screen coordinates
     * @return The method specification for the point
     */
    public MethodSpecification getMethodSpecForPoint(Point p)
    {
        // A point over a tab is recorded as that tab subitem, and any other point inside the pane
        // as a pane-relative offset; points outside defer to the superclass. getSubitem(p) scans
        // the tabs once for the test and again for the argument.
        if(getSubitem(p) != null) // on a tab
            return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[]{getSubitem(p)});
        else if (isPointInObject(p)){
            Rectangle theObjectScreenRect = getScreenRectangle();
            return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[]{new Point(p.x - theObjectScreenRect.x, p.y - theObjectScreenRect.y)});
        }
        return super.getMethodSpecForPoint(p);
    }
    
        
    /**
     * Returns the screen rectangle for the subitem
     * @param subitem The subitem being asked about.
     * @return The subitems screen rectangle.
     */
    public Rectangle getScreenRectangle(Subitem subitem)
    {
        Rectangle theObjectScreenRect = getScreenRectangle();
        // getItemIndex throws first if the subitem cannot be resolved; a null bounds result is
        // reported as the subitem not being found.
        Rectangle theBounds = getBoundsAt(getItemIndex(subitem));
        if(theBounds == null)
            throw new SubitemNotFoundException(subitem);
        else
            return new Rectangle(theObjectScreenRect.x + theBounds.x, theObjectScreenRect.y + theBounds.y, theBounds.width, theBounds.height);
    }

    /**
     * Method: getTestDataTypes
     * @return Hashtable
     */
    public Hashtable getTestDataTypes() {
        Hashtable theTypes = super.getTestDataTypes();

        // These keys must match the names tested in getTestData and updateTestData, where they
        // select the tab lists.
        theTypes.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
        theTypes.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);

        return theTypes;
    }

    /**
     * Method: getTestData
     * @param  theElement
     * @return ITestData
     */
    public ITestData getTestData(String theElement) {
        if(theElement.equals(TESTDATA_LIST))
        {
            // list captures every tab title in order, including empty ones, so positions match tab
            // indices.
            return createTestDataList(getItems());
        }
        else if(theElement.equals(TESTDATA_SELECTED))
        {
            // selected holds a single element, the title of the currently selected tab.
            return createTestDataList(getSelectedItems());
        }
        return super.getTestData(theElement);
    }

    /**
     * Method: createTestDataList
     * @param values
     * @return ITestData
     */
    private ITestData createTestDataList(String[] values) {
        return new TestDataList(new TestDataElementList(values));
    }

    /**
     * Method: updateTestData
     * @param  theName
     * @param  theData
     * @return ITestData
     */
    public ITestData updateTestData(String theName, ITestData theData) {
        // Only TestDataList instances are refreshed in place: their elements are replaced with the
        // current titles and the same object is returned. Anything else defers to the superclass.
        if(theName.equals(TESTDATA_LIST) && theData instanceof TestDataList)
        {
            TestDataList theList = (TestDataList)theData;
            updateList(theList.getElements(), getItems());
            return theList;
        }
        else if(theName.equals(TESTDATA_SELECTED) && theData instanceof TestDataList)
        {
            TestDataList theList = (TestDataList)theData;
            updateList(theList.getElements(), getSelectedItems());
            return theList;
        }
        return super.updateTestData(theName, theData);
    }

    /**
     * Method: updateList
     * @param listParent
     * @param listItems
     */
    private void updateList(ITestDataElementList listParent, String[] listItems) {
        // Clears the existing elements first so the list mirrors the pane exactly; a null array
        // leaves it empty.
        listParent.removeAll();
        int listNum = (listItems != null) ? listItems.length : 0;
        for(int i = 0; i < listNum; i++) {
            listParent.add(new TestDataElement(listItems[i], false));
        }
    }

    /**************************************************************************
     * ChildEnumerator
     *   Enumerates over the children of the tabbed pane.
     */
    private class ChildEnumerator implements Enumeration {
        
        /**
         * tabCount is the snapshot taken at construction, next is the index of the next tab to
         * examine, and nextComponent is the prefetched component that will be returned next.
         */
        private int tabCount = 0;
        private int next = 0;
        private Component nextComponent = null;
        
        /**
         * Constructor for ChildEnumerator
         * @param count
         */
        public ChildEnumerator(int count) {
            tabCount = count;
            // Prefetches the first non-null component so hasMoreElements is correct before any
            // call to nextElement.
            setNext();
        }
        
        /**
         * Returns true if there are more children.
         * @return true if there are more children.
         */
        public boolean hasMoreElements() {
            return nextComponent != null;
        }
        
        /**
         * Returns the next child.
         * @return the next child.
         */
        public Object nextElement() {
            // Returns null when exhausted instead of throwing NoSuchElementException.
            if (!hasMoreElements())
                return null;
            // next has already moved past the prefetched component, so next-1 is its tab index.
            // childIndex is set only while getProxy builds the child, so childConstructed can read
            // it, and is then reset to -1.
            childIndex = next-1;
            ProxyTestObject reco = ProxyClassMap.getProxy(nextComponent);
            childIndex = -1;
            // Moves on to the next non-null component only after the current one has been handed
            // out.
            setNext();
            return reco;
        }
        
        /**
         * Sets the componet for the next element.
         */
        private void setNext() {
            // A tab with no component is skipped by recursing to the following index, so each run
            // of consecutive null components adds one level of recursion per tab.
            if (next < tabCount){
                nextComponent = getComponentAt(next++);
                if(nextComponent == null)
                    setNext();
                return;
            }
            nextComponent = null;
        }
    }
    
}
