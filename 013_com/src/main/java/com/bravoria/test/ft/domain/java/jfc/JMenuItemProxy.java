/*
 * Represents a Swing menu item for recording and playback by describing its place in the menu tree
 * as a path of Subitem values. getSubitem names one item by its text plus an occurrence count, or
 * else by its index. getPath walks parent proxies up through items, menus and popup menus and
 * reverses what it collects into a root-first array. getName, getPathText and the recorded method
 * specifications all reuse that cached array. Actions are recorded against the menu bar or popup
 * returned by getAssociateProxy, with the path as an argument. ChildEnumerator replaces unmapped
 * intermediate elements with their sub-elements so that children come out as mappable proxies.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.script.IScriptText;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * javax.swing.JMenuItem proxy class
 */
public class JMenuItemProxy extends AbstractButtonProxy
{
    /**
     * Longest identifier getDescriptiveName builds from the path text; the tooltip fallback uses
     * 32 instead.
     */
    protected static final int NAME_LENGTH = 50;        // path name length when creating names
    /**
     * Set by getPath the first time it runs; getSubitem returns it when present but never stores
     * into it.
     */
    protected Subitem theSubitem = null;                // subitem for this proxy
    /**
     * Root-first path, filled lazily by getName, getPathText, processMouseEvent and
     * getMethodSpecForPoint and never cleared, so later calls see the path as it was first
     * computed.
     */
    protected Subitem[] thePathList = null;             // array of subitems that makes up path
    /**
     * Captured only on the first event of a mouse action and kept afterwards.
     */
    protected Rectangle initRect = null;                // rectangle of object at the first mouse event

    public JMenuItemProxy(Object anObject)
    {
        super(anObject);
    }

    /**
     * @return the unique name of this proxy
     */
    public String getDescriptiveName()
    {
        // Path parts joined by "_", e.g. File then Open gives "File_Open", shortened to at most
        // NAME_LENGTH characters.
        String path = getPathText("_");
        if (path != null && !path.equals(""))
            return ProxyUtilities.getIdentifier(path, NAME_LENGTH);
        else
            try
            {
                // Any failure while reading the tooltip is swallowed so that naming falls through
                // to the superclass name.
                String tip = (String) getProperty("toolTipText");
                if (tip != null && !tip.equals(""))
                    return ProxyUtilities.getIdentifier(tip, 32);
            }
            catch (Throwable t)
            {
            }
        return super.getDescriptiveName();
    }

    /**
     * @return the role of this proxy
     */
    public String getRole()
    {
        return "MenuItem";
    }

    /////////////////////////////////////////////////////
    /// methods for handling child/parent relationship
    /////////////////////////////////////////////////////

    /**
     * @return the array of top-level sub-menus
     */
    private Component[] getSubMenus()
    {
        Object[] subElementArray = null;
        try
        {
            subElementArray = ((javax.swing.MenuElement) theTestObject).getSubElements();
        }
        catch (ClassCastException cce)
        {
        }
        subElementArray =
                (javax.swing.MenuElement[]) com.bravoria.test.ft.sys.FtReflection.invokeMethod("getSubElements", theTestObject);
        if (subElementArray == null)
            return null;

        // One component per sub-element, in the order getSubElements returns them.
        Component[] children = new Component[subElementArray.length];
        for (int i = 0; i < subElementArray.length; i++)
            children[i] = ((javax.swing.MenuElement) subElementArray[i]).getComponent();
        return children;
    }

    /**
     * @return the enumeration of child menu items
     */
    public Enumeration getChildrenEnumeration()
    {
        try
        {
            // A ClassCastException here yields an enumerator with no children rather than an
            // error.
            return new ChildEnumerator(getSubMenus());
        }
        catch (ClassCastException cce)
        {
        }
        return new ChildEnumerator(null);
    }

    /**
     * @return the unique name of this proxy
     */
    public String getName()
    {
        // Unlike getPathText, this assumes getPath returns an array and fails on a null entry in
        // it.
        if (thePathList == null)
            thePathList = getPath();
        String result = null;
        if (thePathList.length <= 0)
            return null;

        // A Text keeps its occurrence count when it is above zero, e.g. Text("Open",1) becomes
        // "Open(1)"; an Index 3 becomes "Index_3" and a Separator 2 becomes "Sep_2".
        if ((thePathList[0] instanceof Text))
        {
            result = ((Text) thePathList[0]).getText();
            int i = ((Text) thePathList[0]).getIndex();
            if (i > 0)
                result = result.concat("(" + Integer.toString(i) + ")");
        }
        else
        {
            if ((thePathList[0] instanceof Index))
                result = "Index_" + Integer.toString(((Index) thePathList[0]).getIndex());
            else if ((thePathList[0] instanceof Separator))
                result = "Sep_" + Integer.toString(((Separator) thePathList[0]).getSeparator());
        }
        // A one-element path is returned without any delimiter.
        if (thePathList.length == 1)
            return result;
        // Each later element adds "_" and its own form, so [File, Open(1)] gives "File_Open(1)".
        for (int j = 1; j < thePathList.length; j++)
        {
            result = result.concat("_");
            if ((thePathList[j] instanceof Text))
            {
                result = result.concat(((Text) thePathList[j]).getText());
                int i = ((Text) thePathList[j]).getIndex();
                if (i > 0)
                    result = result.concat("(" + Integer.toString(i) + ")");
            }
            else
            {
                if ((thePathList[j] instanceof Index))
                    result = result.concat("Index_" + Integer.toString(((Index) thePathList[j]).getIndex()));
                else
                {
                    if ((thePathList[j] instanceof Separator))
                        result = result.concat("Sep_" + Integer.toString(((Separator) thePathList[j]).getSeparator()));
                }
            }
        }
        return result;
    }

    /**
     * @return the parent object
     */
    public Object getParentObject()
    {
        Object parent = null;
        try
        {
            parent = ((Component) theTestObject).getParent();
        }
        catch (ClassCastException e)
        {
        }
        return com.bravoria.test.ft.sys.FtReflection.invokeMethod("getParent", theTestObject);
    }

    /**
     * @return the associated parent proxy
     */
    public ProxyTestObject getAssociateProxy()
    {
        // Menu bar and popup menu parents are the proxies that playback works through; a JMenu
        // parent defers to its own associate, so the search climbs nested menus recursively.
        if ((getMappableParent() instanceof JMenuBarProxy) || (getMappableParent() instanceof JPopupMenuProxy))
            return (ProxyTestObject) getMappableParent();
        if ((getMappableParent() instanceof JMenuProxy))
            return ((JMenuProxy) getMappableParent()).getAssociateProxy();
        // With no menu bar, popup or menu above it, the item records against itself.
        return this;
    }

    /**
     * @return the Subitem assoicated with this menu item proxy
     */
    public Subitem getSubitem()
    {
        // getPath stores theSubitem, so items whose path was built return the cached value.
        if (theSubitem != null)
            return theSubitem;
        int i = getIndex();

        // Get the text of the menu item
        String actionText;
        // Items with text are named by text; the occurrence count separates repeated labels within
        // the same menu.
        if ((actionText = getText(theTestObject)) != null)
        {
            // If the text exists, create a Text subitem
            int j = 0;
            // Counts earlier siblings with the same text. For items "Open", "Save", "Open" at
            // indices 0, 1 and 2, the item at index 2 counts one match and becomes Text("Open",1).
            if ((i > 0) &&
                ((getMappableParent() instanceof JMenuProxy)))
            {
                ProxyTestObject[] childArray = ((JMenuProxy) getMappableParent()).getMenuChildrenArray();
                // The length check keeps k within the sibling array; when the index is larger, no
                // siblings are counted and the count stays 0.
                if (childArray.length >= i)
                    for (int k = 0; k < i; k++)
                    {
                        String children = getText(childArray[k].getObject());

                        if ((children == null) || (!children.equals(actionText)))
                            continue;
                        j++;
                    }
            }
            // A count of 0 means the label is the first of its kind, so the plain one-argument
            // Text is used.
            if (j == 0)
                return new com.bravoria.test.ft.script.Text(actionText);
            return new com.bravoria.test.ft.script.Text(actionText, j);
        }

        // If text doesn't exist, create a index subitem
        if (i >= 0)
            return new com.bravoria.test.ft.script.Index(i);
        // No text and no usable index (getIndex returned -1) leaves the item with no Subitem.
        return null;
    }

    /**
     * @return the index this proxy if it is an item
     */
    public int getIndex()
    {
        // The position is read from the container that actually holds the component, which differs
        // by parent type.
        Component parent = (Component) getParentObject();

        if ((parent instanceof JPopupMenu))
            return ((JPopupMenu) parent).getComponentIndex((Component) getObject());
        // A JMenu keeps its items in its popup menu, so the index is taken there rather than in
        // the JMenu.
        if ((parent instanceof JMenu))
            return ((JMenu) parent).getPopupMenu().getComponentIndex((Component) getObject());
        if ((parent instanceof JMenuBar))
            return ((JMenuBar) parent).getComponentIndex((Component) getObject());
        // -1 marks a parent that is not a popup, menu or menu bar.
        return -1;
    }

    /**
     * @return the path of subitems to this menu item
     */
    public Subitem[] getPath()
    {
        // getPath returns the cached array but never stores into thePathList itself; its callers
        // do that.
        if (thePathList != null)
            return thePathList;
        // Subitem values are collected leaf first, starting with this item.
        if (theSubitem == null)
            theSubitem = getSubitem();
        Vector nodeVector = new Vector(20);
        nodeVector.addElement(theSubitem);

        // Walks upward until it reaches something that is neither a menu item nor a popup menu,
        // such as a menu bar or a plain container.
        ProxyTestObject aNode = getParent();
        while (aNode != null)
            if ((aNode instanceof JMenuItemProxy))
            {
                nodeVector.addElement(((JMenuItemProxy) aNode).getSubitem());
                aNode = aNode.getParent();
            }
            else
            {
                // Any parent other than a popup menu ends the walk.
                if (!(aNode instanceof JPopupMenuProxy))
                    break;
                // A popup that belongs to a JMenu is skipped in favour of that menu, whose Subitem
                // names the level; the walk then continues from the menu's parent.
                if ((((JPopupMenuProxy) aNode).getParent() instanceof JMenuProxy))
                {
                    aNode = ((JPopupMenuProxy) aNode).getParent();
                    nodeVector.addElement(((JMenuProxy) aNode).getSubitem());
                }
                else
                {
                    // A free-standing popup adds its own Subitem only when it has one.
                    Subitem subI = ((JPopupMenuProxy) aNode).getSubitem();
                    if (subI != null)
                        nodeVector.addElement(subI);
                }
                aNode = aNode.getParent();
            }
        // Reverses the leaf-first vector, e.g. [Next, Find, Edit] becomes [Edit, Find, Next]. A
        // null Subitem leaves a null slot at its reversed position.
        int j = nodeVector.size();
        Subitem[] result = new Subitem[j];
        for (int i = 0; i < j; i++)
            if ((Subitem) nodeVector.elementAt(i) != null)
                result[(j - 1 - i)] = ((Subitem) nodeVector.elementAt(i));
        return result;
    }

    /**
     * @return the combined name text for this proxy
     */
    protected String getPathText(String delimiter)
    {
        // Shares the cached path with getName, so both describe the same path.
        if (thePathList == null)
            thePathList = getPath();
        StringBuffer rc = new StringBuffer();
        boolean first = true;
        // A null path gives an empty string.
        int pathCount = thePathList != null ? (thePathList).length : 0;
        for (int i = 0; i < pathCount; i++)
        {
            if (!first)
                rc.append(delimiter);
            first = false;
            Subitem subi = thePathList[i];
            // Text adds no occurrence count here, so two "Open" items give the same text; Index
            // and Separator use "Index" and "Separator" prefixes without an underscore.
            if ((subi instanceof Text))
                rc.append(((Text) subi).getText());
            else if ((subi instanceof Index))
                rc.append("Index" + ((Index) subi).getIndex());
            else if ((subi instanceof Separator))
                rc.append("Separator" + ((Separator) subi).getSeparator());
            else if ((subi instanceof IScriptText))
                rc.append(((IScriptText) subi).getScriptText());
            else if (subi != null)
                rc.append(subi.toString());
        }
        return rc.toString();
    }

    /**
     * process the mouse event by producing a MethodSpecification describing the playback events
     */
    public void processMouseEvent(IMouseActionInfo actionInfo)
    {
        boolean drag = actionInfo.isDrag();
        // Only event state 1, drags and modifier changes produce a recording; other events return
        // with nothing set.
        if (actionInfo.getEventState() != 1 &&
            !drag &&
            !modifiersChanged(actionInfo))
            return;

        // the first mouse down, determine the pre down state
        if (actionInfo.getEventCount() == 1)
        {
            // The pre-down flags, path and rectangle are captured on the first event so that later
            // events in the same action reuse them.
            preDownState = getAssociateProxy().getScriptCommandFlags();
            if (thePathList == null)
                thePathList = getPath();
            initRect = getScreenRectangle();
        }
        Vector parms = new Vector(20);

        int clickCount = actionInfo.getClickCount();
        // Extra click arguments are needed only beyond a double click, or for a drag with more
        // than one click. So 1 or 2 clicks without a drag give false, 3 clicks give true, and a
        // 2-click drag gives true.
        boolean clicks = ((clickCount <= 2) && (!drag || (clickCount <= 1))) ? false : true;
        if (clicks)
            parms.addElement(new Integer(clickCount));

        // get the first point
        IMouseEventInfo mouseInfo = actionInfo.getEventInfo(0);
        java.awt.Point mPoint = new Point(mouseInfo.getX(), mouseInfo.getY());

           // get the last point
        mouseInfo = actionInfo.getEventInfo(actionInfo.getEventCount() - 1);
        int modifiers = mouseInfo.getModifiers();
        boolean standardModifier = (modifiers == 0) || (modifiers == 1);
        // Modifier values 0 and 1 are left out unless a click count is also being recorded.
        if (!standardModifier || clicks)
            parms.addElement(new MouseModifiers(modifiers));
        java.awt.Point upPoint = new Point(mouseInfo.getX(), mouseInfo.getY());

        // Arguments run in this order: click count, modifiers, path list, then an offset point or
        // a drop-point specification.
        parms.addElement(new List(thePathList));
        String methodName = "click";
        // A plain double click becomes doubleClick; three or more clicks without a drag become
        // nClick.
        if ((clickCount == 2) &&
                (!drag))
            methodName = "doubleClick";
        else if (clicks)
        {
            if (!drag)
            {
                methodName = "nClick";
                // The offset is relative to the screen rectangle captured at the first event: a press at
                // (105,210) over a rectangle at (100,200) records (5,10).
                parms.addElement(new Point(mPoint.x - initRect.x, mPoint.y - initRect.y));
            }
            else
                methodName = "nClickDrag";
        }
        else if (drag)
            if (isPointInObject(mPoint) && isPointInObject(upPoint))
                methodName = "drag";
            else if (isPointInObject(mPoint))
            {
                // A drag that leaves the item records the drop point as a separate method
                // specification.
                methodName = "dragToScreenPoint";
                parms.addElement(actionInfo.getDropPointMethodSpecification());
            }
            else
            {
                super.processMouseEvent(actionInfo);
                return;
            }
        int count = parms.size();
        Object[] parmArray = new Object[count];
        for (int s = 0; s < count; s++)
            parmArray[s] = parms.elementAt(s);
        try
        {
            // The specification targets the associate proxy with preDownState. A failure here is
            // only logged, and the action then gets no specification.
            MethodSpecification ms = MethodSpecification.proxyMethod(getAssociateProxy(), methodName, parmArray, preDownState);
            actionInfo.setActionMethodSpecification(ms);
        }
        catch (Throwable t)
        {
            JavaProxy.debug.stackTrace("Exception constructing proxy method spec", t, 3);
        }
    }

    /**
     * can be overridden to provide records for a non-mouse action such as a drag
     */
    public MethodSpecification getMethodSpecForPoint(java.awt.Point mousePt)
    {
        // Only points inside this item get a path-based getScreenPoint specification; all other
        // points, and failures, fall back to the superclass.
        if (isPointInObject(mousePt))
        {
            Vector parms = new Vector(20);

            if (thePathList == null)
                thePathList = getPath();
            if (thePathList != null)
            {
                parms.addElement(new List(thePathList));
                int count = parms.size();
                Object[] parmArray = new Object[count];
                for (int s = 0; s < count; s++)
                    parmArray[s] = parms.elementAt(s);
                try
                {
                    return MethodSpecification.proxyMethod(getAssociateProxy(), "getScreenPoint", parmArray);
                }
                catch (Throwable t)
                {
                    JavaProxy.debug.stackTrace("Exception constructing proxy method spec", t, 2);
                }
            }
        }
        // Also reached when the path is null or building the specification throws.
        return super.getMethodSpecForPoint(mousePt);
    }

    /**
     * @return the menu item child proxy that matches this subitem
     * @param subitem the subitem to match
     */
    public JMenuItemProxy getMenuItemProxy(Subitem subitem)
    {
        // Null for non-JMenu items, in which case no child can match.
        ProxyTestObject[] childArray = getMenuChildrenArray();
        if (childArray != null)
        {
            for (int i = 0; i < childArray.length; i++)
            {
                if ((childArray[i] instanceof JMenuItemProxy) ||
                    (childArray[i] instanceof JMenuProxy))
                {
                    // Both item and menu proxies are JMenuItemProxy instances, so one cast covers
                    // both.
                    Subitem menuitem = ((JMenuItemProxy) childArray[i]).getSubitem();
                    if (subitem.equals(menuitem))
                        return (JMenuItemProxy) childArray[i];
                    // An Index request still finds an item now named by text when its index
                    // matches the child's current position.
                    if (((subitem instanceof Index)) && (menuitem instanceof Text) &&
                        (((Index) subitem).getIndex() == ((JMenuItemProxy) childArray[i]).getIndex()))
                        return (JMenuItemProxy) childArray[i];
                }
            }
        }
        return null;
    }

    /**
     * @return the array of menu children
     */
    protected ProxyTestObject[] getMenuChildrenArray()
    {
        // Only a JMenu has menu children here; any other item returns null.
        if ((theTestObject instanceof JMenu))
        {
            JMenu menu = (JMenu) theTestObject;
            int count = menu != null ? menu.getItemCount() : 0;
            ProxyTestObject[] result = new ProxyTestObject[count];
            for (int i = 0; i < count; i++)
                result[i] = ProxyClassMap.getProxy(menu.getMenuComponent(i));
            return result;
        }
        return null;
    }

    /**
     * Child component enumeration class
     */
    protected class ChildEnumerator implements Enumeration
    {
        /**
         * Working list that nextElement edits in place, replacing unmapped elements with their
         * sub-elements.
         */
        private Vector children = null;
        private boolean hasChildren = false;
        private int next = 0;
        private Hashtable classMap = null;

        public ChildEnumerator(Component[] subElements)
        {
            int count = subElements != null ? subElements.length : 0;
            children = new Vector(count);
            for (int i = 0; i < count; i++)
                children.addElement(subElements[i]);

            // A null array yields no elements, and a zero-length array likewise has none.
            hasChildren = subElements != null;
            classMap = new Hashtable(32);
        }

        public boolean hasMoreElements()
        {
            return (hasChildren) && (next < children.size());
        }

        public Object nextElement()
        {
            // Exhaustion returns null instead of throwing NoSuchElementException.
            if (!hasMoreElements())
                return null;

            ProxyTestObject proxy = ProxyClassMap.getProxy(children.elementAt(next));

            // Unmapped proxies are replaced by their MenuElement sub-elements, so a JMenu popup's
            // items appear in its place. Failed casts are ignored.
            while (!proxy.shouldBeMapped())
            {
                Component[] subElements = null;
                try
                {
                    MenuElement element = (javax.swing.MenuElement) proxy.getObject();

                    Object[] subElementArray = element.getSubElements();
                    if ((subElementArray != null) &&
                        (subElementArray.length > 0))
                    {
                        subElements = new Component[subElementArray.length];
                        for (int i = 0; i < subElementArray.length; i++)
                            subElements[i] = ((javax.swing.MenuElement) subElementArray[i]).getComponent();
                    }
                }
                catch (Throwable t)
                {
                }
                // The sub-elements take the unmapped element's place and are examined next without
                // advancing.
                if ((subElements != null) && (subElements.length != 0))
                {
                    // Removing first and inserting at next + i keeps the sub-elements in their
                    // original order.
                    children.removeElementAt(next);
                    int count = subElements.length;
                    for (int i = 0; i < count; i++)
                        children.insertElementAt(subElements[i], next + i);

                    proxy = ProxyClassMap.getProxy(children.elementAt(next));
                }
                else
                {
                    // An unmapped last element with no sub-elements ends the scan and is returned
                    // anyway.
                    if ((next + 1 >= children.size()))
                        break;
                    next += 1;
                    proxy = ProxyClassMap.getProxy(children.elementAt(next));
                }
            }
            // Advances past the returned element so the next call continues after it.
            next += 1;
            return proxy;
        }
    }

    private static class Counter
    {
        int next = 0;
    }
}
