/*
 * Wraps the drop-down list of a native combo box so that recording on it is attributed to the
 * combo box proxy that owns it. The constructor finds that owner once, by hit-testing the centre
 * of the combo box inside the top-level window, and stores it as the invoker. Item text, parent,
 * descriptive name and point-specification decisions are all forwarded to the invoker. During
 * recording, processMouseEvent turns a click sequence into a click, doubleClick or nClick call on
 * the invoker, naming the item by text or index. Geometry comes from the list box's own rectangle,
 * and state queries return constants; when no invoker was found, parent lookups yield null and
 * clicks record nothing.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.object.manager.ObjectManagerAgent;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObject;
import com.bravoria.test.ft.sys.graphical.ComboListBox;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A proxy class for the list box of a combo box.
 * <p>
 * Clicks recorded on the list box are turned into method calls on the
 * associated combo box proxy (the invoker).
 */
public class ComboListBoxProxy extends JavaGuiProxy
    implements IGraphical
{
    // Tracing for proxies.
    protected static FtDebug debug = new FtDebug("proxy");

    ///////////////////////////////////////////////////////////////////////////
    // Private data for the class.

    // The combo box proxy this list box is associated with.  This is the object
    // whose methods are invoked when an item is clicked on record.
    ProxyTestObject invoker = null;

    // The top-level window that holds the combo box.
    ProxyTestObject topLevelWindow = null;

    //The combo box component of native object
    Window comboBox = null;

    String selectedText = null;
    int    selectedIndex = -1;
    
    int verticalScrollPos = -1; 
    int horizontalScrollPos = -1; 
    

    /**
     * Constructs a new combo list box proxy around the supplied combo list box
     * counterpart and the combo box.
     * <p>
     * The parent object for the list box is its associated combo box.
     *
     * @param  aComboListBox    the list box we wrap around.
     * @param  aTopLevelWindow  this list box's top level window, searched for
     *                          the combo box proxy.
     * @param  aComboBox        the combo box this list box proxy is associated
     *                          with.
     */
    public ComboListBoxProxy(ComboListBox aComboListBox, ProxyTestObject aTopLevelWindow, Window aComboBox)
    {
        // The wrapped list box is handed to JavaGuiProxy; later methods cast theTestObject back to
        // ComboListBox to read its rectangle, item texts and item at a point.
        super(aComboListBox);

        topLevelWindow = aTopLevelWindow;
        comboBox = aComboBox;
        
        // The invoker is the proxy found at the centre of the combo box.
        Rectangle rect = comboBox.getRectangle();
        // Centre of the combo box in integer arithmetic: a rectangle at (100,50) sized 120x20
        // gives the point (160,60); the child proxy at that point in the top-level window is taken
        // as the candidate owner.
        ProxyTestObject hitProxy = ObjectManagerAgent.childProxyAtPoint(topLevelWindow, new Point(rect.x + (rect.width / 2), rect.y + (rect.height / 2)));
         // Only an IComboBox proxy is accepted, so from here on invoker is either null or an
         // IComboBox; every later cast to IComboBox relies on this.
         if (hitProxy instanceof IComboBox)
        {
            invoker = hitProxy;
        } else {
            // Not a combo box proxy; the invoker stays unset.
            debug.warning("ComboListBox: parent is not a ComboBox proxy: " + hitProxy);
        }
    }
    
    
    /**
     * @return the combo box proxy this list box belongs to, or null.
     */

     private ProxyTestObject getInvoker() 
     {
             // Returns the field fixed by the constructor; nothing else in this class changes it.
             return invoker;
     }


     /**
     * Returns the text of the item at the given index, asking the combo box
     * proxy if there is one, else the list box itself.
     *
     * @param   index   the index of the item we want.
     *
     * @return  the text of the item at the given index.
     */
    private String getItemText(int index) {
        ProxyTestObject parent = getInvoker();
        // Without a combo box proxy, the text comes straight from the native list box via its
        // getText(index).
        if ((null != parent) && (parent instanceof IComboBox))
            return ((IComboBox )parent).getItemText(index);
        else
            return ((ComboListBox)theTestObject).getText(index);
    }

    /**
     * Decides whether getMethodSpecForPoint builds a relative-point spec; without a combo box
     * proxy the answer is false, so that method then returns null.
     */
    private boolean needMethodSpecForPoint() {
        ProxyTestObject parent = getInvoker();
        if ((null != parent) && (parent instanceof IComboBox))
            return ((IComboBox )parent).needMethodSpecForPoint();
        else
            return (false);
    }



    ///////////////////////////////////////////////////////////////////////////
    // Methods inherited from the superclass.

    /**
     * Returns this object's class name.
     *
     * @return  the class name of the test object this object proxies for.
     */
    public String getTestObjectClassName()
    {
        // Scripts see this object as a generic GUI test object, not a list-specific type.
        return "com.bravoria.test.ft.object.interfaces.GuiTestObject";
    }

    /**
     * Returns the parent of this object.
     *
     * @return  the associated combo box proxy, or null if there is none.
     */
    public ProxyTestObject getParent()
    {
        ProxyTestObject parent = getInvoker();
        // Because invoker is only ever null or an IComboBox proxy, this simply returns invoker, or
        // null when the constructor found no combo box.
        if ((null != parent)
            && (parent instanceof ProxyTestObject))
            return (ProxyTestObject )parent;
        else
            return null;
    }

    /**
     * Same as getParent, except that it returns the underlying object, not
     * the proxy.
     *
     * @return  the object of the associated combo box proxy, or null.
     */
    public Object getParentObject()
    {
        // ProxyTestObject can be assigned to RegisteredObject here, so the underlying object of
        // the combo box proxy is returned through getObject.
        RegisteredObject parent = getInvoker();
        if (null != parent)
            return parent.getObject();
        else
            return null;
    }

    /**
     * Overridden to return just the parent.
     *
     * @return  the parent of this object.
     */
    public ProxyTestObject getMappableParent()
    {
        // The mapping parent is the combo box proxy itself, so this list box maps directly beneath
        // the combo box, not beneath the top-level window.
        return getParent();
    }

    /**
     * A descriptive name, to aid the test engineer in understanding the
     * purpose of the object.
     *
     * @return  a name of this object that is meaningful.
     */
    public String getDescriptiveName()
    {
        // The role string is appended with no separator: a parent named Size gives
        // SizeComboListBox.
        ProxyTestObject parent = getInvoker();
        if (null != parent)
            return parent.getDescriptiveName() + "ComboListBox";
        else
            return "ComboListBox";
    }

    /**
     * The role associated with the test object this proxy represents.
     *
     * @return  the role of the component we wrap around.
     */
    public String getRole()
    {
        // The same constant is used as the suffix in getDescriptiveName and as the whole name when
        // there is no parent.
        return "ComboListBox";
    }

    /**
     * Whether this object is mapped.
     *
     * @return  true.
     */
    public boolean shouldBeMapped()
    {
        // Always mapped, even when no combo box proxy was found.
        return true;
    }

    /**
     * No top window is reported; the topLevelWindow field is only used for the constructor's hit
     * test.
     */
    public ITopWindow getTopWindow()
    {
        return null;
    }

    /**
     * Returns null for the same reason as getTopWindow.
     */
    public ITopWindow getTopMappableWindow()
    {
        return null;
    }

    /**
     * Enumerates all children of this object.
     *
     * @return  always null.
     */
     public Enumeration      getChildrenEnumeration ()
     {
        // Returns null rather than an empty enumeration, so callers must check for null before
        // iterating.
        return null;
     }

    /**
     * Enumerates the immediate children of this object.
     *
     * @return  always null.
     */
     public Enumeration      getImmediateChildren ()
     {
        // Also null, matching getChildrenEnumeration and getChildAtPoint: the list box exposes no
        // child objects.
        return null;
     }

    /**
     * Turns a recorded click on the list box into a click method call on the
     * associated combo box proxy.
     *
     * @param   eventInfo   the recorded mouse action.
     */
    public void processMouseEvent (IMouseActionInfo eventInfo)
    {
        // Don't do anything, if we don't have an invoker to work with.
        ProxyTestObject parent = getInvoker();
        // Without a combo box proxy there is nothing to call, so the action specification is left
        // as it is.
        if (null == parent)
            return;

        // Any event state other than 2 falls through the method without touching the action
        // specification.
        int eventState = eventInfo.getEventState();
        int eventCount = eventInfo.getEventCount();
        // Only event state 2 (a click) produces a method call.
        if (eventState == 2) {
            // Arguments are collected in call order: the click count (multi-click only), then
            // modifiers, then the item as Text or Index.
            Vector methodArgsVector = new Vector(20);

            // Was it a multi-click?  If it was we have to pass in the modifiers
            int clickCount = eventInfo.getClickCount();
            // Triple and higher clicks count as multi-click; exactly two clicks become doubleClick
            // below without a count argument.
            boolean isMulticlick = (clickCount > 2);

            if (isMulticlick)
            {
                // Put in the multiplicity.
                methodArgsVector.addElement(new Integer(clickCount));
            }

            // Get the last of the original mouse recording
            IMouseEventInfo lastEvent = eventInfo.getEventInfo(eventCount - 1);

            // Modifiers are only passed when they are other than 0 or 1.
            int modifiers = lastEvent.getModifiers();
            // Modifier values 0 and 1 are left out of the spec for single and double clicks; any
            // other value is recorded.
            boolean needModifiers = !((modifiers == 0)
                             || (modifiers == 1));

            if (isMulticlick)
            {
                // For a multi-click the modifiers are always added, even when they are 0 or 1, so
                // the spec carries the count followed by modifiers.
                methodArgsVector.addElement(new MouseModifiers(lastEvent.getModifiers()));
            } else if (needModifiers) {
                methodArgsVector.addElement(new MouseModifiers(lastEvent.getModifiers()));
            }

            // Find the item under the last event.
            ComboListBox theComboListbox = (ComboListBox )theTestObject;
            // The last event's x and y are passed unchanged to the native list box to find which
            // item lies under the final click.
            int itemIndex = theComboListbox.getItemAtPoint(new Point(lastEvent.getX(), lastEvent.getY()));
            // A negative index means the click hit no item, so any method specification already on
            // the event is cleared and nothing is recorded.
            if (itemIndex < 0)
            {
                // No action selected.
                eventInfo.setActionMethodSpecification(null);
                return;
            }

            // The proxy method follows from the click count.
            String proxyMethodName = "click";
            // Traced: 1 click gives click(item); 2 clicks give doubleClick(item); 3 clicks give
            // nClick(Integer(3), modifiers, item).
            if (isMulticlick)
            {
                proxyMethodName = "nClick";
            } else if (clickCount == 2)
            {
                proxyMethodName = "doubleClick";
            }


            String itemName = getItemText(itemIndex);
            // Null or empty item text falls back to the numeric index, so the spec always names
            // the item one way or the other.
            if ((itemName != null) && !itemName.equals(""))
                methodArgsVector.addElement(new Text(itemName));
            else
                methodArgsVector.addElement(new Index(itemIndex));

            // The vector is copied into a plain Object array for MethodSpecification.proxyMethod.
            int realArgCount = methodArgsVector.size();
            Object methodArgs[] = new Object[realArgCount];
            for (int i = 0; i < realArgCount; i++)
                methodArgs[i] = methodArgsVector.elementAt(i);
            // Any failure while building the spec is only logged; the event then keeps whatever
            // specification it had.
            try
            {
                MethodSpecification methodSpec = MethodSpecification.proxyMethod(parent, proxyMethodName, methodArgs);
                eventInfo.setActionMethodSpecification(methodSpec);
            } catch (Throwable thr)
            {
                debug.error("Exception constructing proxy method spec[" + thr + "]");
            }
            return;
        }
    }

    /**
     * Tests whether the mouse modifiers changed during the action.
     *
     * @param   eventInfo   the set of events we're considering.
     *
     * @return  whether the modifiers of the last event differ from those of
     *          the first event.
     */
    protected boolean modifiersChanged (IMouseActionInfo eventInfo)
    {
        // Compare the last event with the first one.
        IMouseEventInfo lastEvent = eventInfo.getEventInfo(eventInfo.getEventCount() - 1);
        // With a single event the first and last events are the same, so this returns false.
        IMouseEventInfo firstEvent = eventInfo.getEventInfo(0);

        // Only the modifiers of the first and last events are compared; changes in events between
        // them are not seen.
        return (lastEvent.getModifiers() != firstEvent.getModifiers());
    }

    /**
     * Returns a method specification that maps the given point relative to
     * this list box, if the combo box proxy asks for one.
     *
     * @param   onPoint the point that this method is being asked to produce a
     *          method specification for.
     *
     * @return  the method spec that was generated, or null to not override.
     */
    public MethodSpecification getMethodSpecForPoint (Point onPoint)
    {
        // The combo box proxy decides whether points on this list box need their own spec; when it
        // says no, null tells the caller not to override.
        if (needMethodSpecForPoint())
        {
            Rectangle itemRect = getScreenRectangle();
            // The screen point is stored relative to the list box, and the spec calls
            // getScreenPoint on this proxy at playback: with the list box at (200,300), the point
            // (215,310) is stored as (15,10) and mapped back to (215,310).
            MethodSpecification method = MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[] { new Point(onPoint.x - itemRect.x, onPoint.y - itemRect.y)});
            return method;
        } else {
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Interface methods, inherited from com.bravoria.test.ft.object.interfaces.IGraphical.

    /**
     * Returns whether this object is enabled.
     *
     * @return  true always.
     *
     * @see   IGraphical#isEnabled
     */
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Determines whether the object is in a visible state.
     *
     * @return  true always.
     *
     * @see   IGraphical#isShowing
     */
    public boolean isShowing()
    {
        return true;
    }

    /**
     * Indicates whether a visual object has the input focus.
     *
     * @return  true always.
     *
     * @see   IGraphical#hasFocus
     */
    public boolean hasFocus()
    {
        return true;
    }

    /**
     * Returns the script command flags.
     *
     * @return  empty flags.
     *
     * @see   IGraphical#getScriptCommandFlags
     */
    public ScriptCommandFlags getScriptCommandFlags()
    {
        // Zero flags: no script command options are set for this object.
        return new ScriptCommandFlags(0L);
    }

    /**
     * A transparency flag for a visual object.
     *
     * @return  true, always.  We are opaque.
     *
     * @see   IGraphical#isOpaque
     */
    public boolean isOpaque()
    {
        return true;
    }

    /**
     * Returns whether the specified point is within the confines of the
     * rectangular boundary of the object.
     *
     * @param   point   a point in screen coordinates.
     *
     * @return  false if the point is outside the boundary of the object, true
     *          otherwise.
     *
     * @see   IGraphical#isPointInObject
     */
    public boolean isPointInObject (Point point)
    {
        // See if the given point is inside our rectangle.
        Rectangle rect = getScreenRectangle();
        // Both edges are inclusive: with rect.x 10 and width 5, any x from 10 to 15 counts as
        // inside, one pixel past the last column.
        return ((point.x >= rect.x) && (point.x <= rect.x + rect.width)
                && (point.y >= rect.y) && (point.y <= rect.y + rect.height));
    }

    /**
     * Returns the child component which contains the supplied point.
     *
     * @param   point   a point specified in the coordinate system of this
     *                  object.
     *
     * @return  null always, since we do not have any sub-components.
     *
     * @see   IGraphical#getChildAtPoint
     */
    public Object getChildAtPoint(Point point)
    {
        return null;
    }

    /**
     * Rectangle, expressed in screen coordinates.
     *
     * @return  the rectangle of our combo list box on the screen.
     *
     * @see   IGraphical#getScreenRectangle
     */
    public Rectangle getScreenRectangle()
    {
        //It contains the actual screen location of the component
        return ((ComboListBox)theTestObject).getRectangle();
    }

    /**
     * Rectangle, clipped to the visible screen.
     *
     * @return  the screen rectangle of our combo list box.
     *
     * @see   IGraphical#getClippedScreenRectangle
     */
    public Rectangle getClippedScreenRectangle()
    {
        // No clipping is done; the raw screen rectangle is returned.
        return getScreenRectangle();
    }

    /**
     * Maps a point in this object's coordinate system to screen coordinates.
     *
     * @param   point   value containing a point in this object's coordinate
     *                  system.
     *
     * @return  the corresponding point in screen coordinates.
     *
     * @see   IGraphical#getScreenPoint
     */
    public Point getScreenPoint(Point point)
    {
        // The inverse of the subtraction in getMethodSpecForPoint: it adds the list box's current
        // screen origin to the relative point.
        Rectangle rect = getScreenRectangle();
        return new Point(rect.x + point.x, rect.y + point.y);
    }

    /**
     * Returns the rectangle that actions are performed in.
     *
     * @return  the screen rectangle of the list box.
     */
    protected Rectangle getActionRect()
    {
        Rectangle rect = getScreenRectangle();
        // A null rectangle means there is nowhere to act, so the action fails with an
        // UnsupportedActionException built from a message key.
        if (null == rect)
            throw new UnsupportedActionException(Message.fmt("java.gui.combobox.no_screen_rectangle"));
        return rect;
    }

    /**
     * Empty on purpose: no window is brought forward before an action on this list box.
     */
    protected void activateTopWindow()
    {
        // Nothing to activate.
     }
}
