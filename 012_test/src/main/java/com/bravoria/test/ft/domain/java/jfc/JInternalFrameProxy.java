/*
 * Wraps a Swing internal frame in the application under test so it can be recorded and played
 * back. While recording, processSingleMouseEvent turns each group of mouse events into one proxy
 * method call: click, drag, close, minimize, maximize, restore, move, resize, or a move followed
 * by a resize. To do this it uses the title bar buttons taken from the title pane child proxy, and
 * the frame state saved at the first event of the action. During playback, close, maximize,
 * minimize and restore click the centre of the matching title bar button when its bounds are
 * non-empty; otherwise they set the frame state directly. Mappable children outside the content
 * pane get this proxy as their mouse event handler.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.IInternalFrame;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

public class JInternalFrameProxy extends JComponentProxy implements IInternalFrame {
    public JInternalFrameProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
    }

    public String getRole() {
        return "InternalFrame";
    }

    /**
     * Only "getName" is refused; every other property name is allowed. This matches getName below,
     * which returns null for this proxy.
     */
    public boolean allowProperty(String property) {
        if (property.equals("getName")) {
            return false;
        }

        return true;
    }

    /**
     * "title" is answered by getTitle; every other name goes to the superclass.
     */
    public Object getProperty(String propertyName) {
        if (propertyName.equals("title")) {
            return getTitle();
        }

        return super.getProperty(propertyName);
    }

    public String getTestObjectClassName() {
        return "InternalFrameTestObject";
    }

    /**
     *  Get the parent
     *
     *@return    The parent object or null if there is no parent.
     */
    public Object getParentObject() {
        // The desktop pane is preferred as parent, and the component's getParent is used only when
        // the reflective getDesktopPane call yields null.
        Object desktop = FtReflection.invokeMethod("getDesktopPane", theTestObject);

        if (FtDebug.DEBUG) {
            debug.debug("JInternalFrame: desktop: " + desktop);
        }

        if (desktop != null) {
            return desktop;
        } else {
            return FtReflection.invokeMethod("getParent", theTestObject);
        }
    }

    // overrides the parent
    public String getName() {
        // Returning null leaves the frame without a name; the title is reachable separately
        // through getProperty("title").
        return null;
    }

    protected String getTitle() {
        String title = null;

        try {
            // The direct cast is tried first; when the object cannot be cast to this
            // JInternalFrame class, getTitle is called reflectively instead.
            JInternalFrame jif = (JInternalFrame)theTestObject;
            title = jif.getTitle();
        } catch (ClassCastException ce) {
            title = FtReflection.invokeStringMethod("getTitle", theTestObject);
        }

        return title;
    }

    /**
     *  Is the object opaque.
     *
     *@return    true if the object is opaque; false otherwise.
     */
    public boolean isOpaque() {
        // Always reports opaque, whatever the component's own opacity setting is.
        return true;
    }


    /**
     *  Add a recognition property.
     *
     *@param  property  The property to add
     *@param  value     The property's value
     *@param  weight    The property's weight
     */
    public void addRecognitionProperty(String property, Object value, int weight) {
        // ".classIndex" is silently dropped for this frame; all other recognition properties reach
        // the superclass unchanged.
        if (!property.equals(".classIndex"))
            super.addRecognitionProperty(property, value, weight);
    }


    /**
     *  Get the mappable children.
     *
     *@return    The children.
     */
    public ProxyTestObject[] getMappableChildren() {
        // Child proxies come from getChildrenEnumeration through addMappableChildrenToVector and
        // are copied into an array in enumeration order. Calling this method has a side effect: it
        // re-registers mouse handlers each time.
        Vector v = new Vector();
        JavaProxy[] proxies;
        Enumeration children = getChildrenEnumeration();
        addMappableChildrenToVector(children, v);

        int n = v.size();
        proxies = new JavaProxy[n];

        for (int i = 0; i < n; i++) {
            proxies[i] = (JavaProxy)v.elementAt(i);
            // GUI children whose parent chain does not reach the content pane are routed to this
            // frame's processSingleMouseEvent. Children inside the content pane keep their own
            // handling.
            if (proxies[i] instanceof JavaGuiProxy
                    && !isDescendentOfContentPane(proxies[i])) {
                ((JavaGuiProxy)proxies[i]).setProcessMouseEventHandler(this);
            }
        }

        return proxies;
    }

    // Check to see if the proxy is a descendent of the content pane. If it is,
    // then return true.
    private boolean isDescendentOfContentPane(JavaProxy proxy) {
        // Walks upward from the proxy's parent object via Container.getParent until it reaches
        // this frame, and returns true if the content pane is met first. The walk relies on every
        // ancestor up to the frame being a Container.
        Container contentPane = ((JInternalFrame)theTestObject).getContentPane();

        Object parent = proxy.getParentObject();
        boolean found = false;
        while (parent != theTestObject) {
            if (parent.equals(contentPane)) {
                found = true;
                break;
            }
            parent = ((Container)parent).getParent();
        }

        return found;
    }


    /**
     *  Get the title bar buttons.
     */
    private void getTitleBarButtons() {

        // Scans the mappable children for the title pane proxy and copies its close, minimize and
        // maximize buttons into the fields below. If no title pane child is present, the fields
        // keep whatever they held before, initially null.
        ProxyTestObject[] children = getMappableChildren();
        if (children != null && children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof InternalFrameTitlePaneProxy) {
                    InternalFrameTitlePaneProxy titlePane = (InternalFrameTitlePaneProxy)children[i];

                    titlePane.getTitleBarButtons((JInternalFrame)theTestObject);

                    closeButton = titlePane.getCloseButton();
                    minimizeButton = titlePane.getMinimizeButton();
                    maximizeButton = titlePane.getMaximizeButton();
                }
            }

        }
    }

    /**
     * Title bar buttons, refreshed by getTitleBarButtons. A null button makes its hit test return
     * false, and makes playback fall back to setting the frame state directly.
     */
    private JButton closeButton = null;
    private JButton minimizeButton = null;
    private JButton maximizeButton = null;


    /**
     *  Is the specified point in the minimize icon?
     *
     *@param  pt  The point.
     *@return     true if the point is in the minimize icon; false otherwise
     */
    private boolean isPointInMinimizeIcon(Point pt) {
        if (minimizeButton != null) {
            // The rectangle is built from the button's location, which is in its parent's
            // coordinates. Callers pass points measured from the frame's cached screen origin.
            Rectangle rect = new Rectangle(minimizeButton.getLocation(), minimizeButton.getSize());
            return rect.contains(pt);
        }

        return false;
    }

    /**
     *  Is the specified point in the maximize icon?
     *
     *@param  pt  The point.
     *@return     true if the point is in the maximize icon; false otherwise
     */
    private boolean isPointInMaximizeIcon(Point pt) {
        if (maximizeButton != null) {
            Rectangle rect = new Rectangle(maximizeButton.getLocation(), maximizeButton.getSize());
            return rect.contains(pt);
        }

        return false;
    }

    /**
     *  Is the specified point in the close icon?
     *
     *@param  pt  The point.
     *@return     true if the point is in the close icon; false otherwise
     */
    private boolean isPointInCloseIcon(Point pt) {
        if (closeButton != null) {
            Rectangle rect = new Rectangle(closeButton.getLocation(), closeButton.getSize());
            return rect.contains(pt);
        }

        return false;
    }

    // Was the action on a title bar icon?
    private boolean isTitleBarIcon = false;

    // The state of the window when the action started.
    private boolean preActionIsMaximized = false;

    // The bounds of the window when the action started.
    private Rectangle preActionScreenRect = null;

    // The script command flags when the action started.
    private ScriptCommandFlags preActionScriptCommandFlags = null;


    /**
     *  Process a single mouse event.
     *
     *@param  action  The mouse action.
     */
    public void processSingleMouseEvent(IMouseActionInfo action) {
        // The buttons are refreshed on every event so that the hit tests below use the current
        // title pane.
        getTitleBarButtons();

        if (action.getEventCount() == 1) {
            // The flags are captured only at the first event of an action and reused for its later
            // events. An action therefore has to begin with event count 1 before any later event
            // is processed.
            preActionScriptCommandFlags = getScriptCommandFlags();
        }

        // For a disabled frame, only the first event records clickDisabled; later events of the
        // same action record nothing.
        if (!preActionScriptCommandFlags.isEnabled()) {
            if (action.getEventCount() == 1) {
                action.setActionMethodSpecification(MethodSpecification.proxyMethod(this,
                                                                        "clickDisabled",
                                                                        null,
                                                                        null,
                                                                        preActionScriptCommandFlags));
            }
            return;
        }

        boolean isDrag = isDrag(action);
        // isPostUp is true for event state 4. Any other state clears isTitleBarIcon, so a new
        // action is not suppressed by a title bar click that ended the previous one.
        boolean isPostUp = action.getEventState() == 4;
        if (!isPostUp) {
            isTitleBarIcon = false;
        }

        // Only generate a method for event state 1, drags, modifier changes
        // or actions of three or more events, and not after a title bar icon.
        if ((action.getEventState() == 1 ||
             isDrag ||
             modifiersChanged(action) ||
             action.getEventCount() >= 3) &&
                 !isTitleBarIcon) {

            // Save the state of the InternalFrame at the time of
            // the initial kick-off
            if (action.getEventCount() == 1) {
                // The flags, maximized state and screen rectangle at the first event are kept. At
                // post-up they are compared with the current state to detect a move, a resize or a
                // change in maximized state.
                preDownState = getScriptCommandFlags();
                preActionIsMaximized = isMaximized();
                preActionScreenRect = getScreenRectangle();
            }

            MethodSpecification dropPoint = action.getDropPointMethodSpecification();
            int n = action.getEventCount() - 1;
            IMouseEventInfo eventN = action.getEventInfo(n);
            int modifiers = eventN.getModifiers();
            // leftButton holds when the modifiers are 0 or have bit value 1 set; justLeftButton
            // holds only for exactly 0 or 1. For example, modifiers 3 give leftButton true and
            // justLeftButton false, so a MouseModifiers argument is recorded.
            boolean leftButton = modifiers == 0 || ((modifiers & 1) != 0);
            boolean justLeftButton = modifiers == 0 || (modifiers == 1);
            Rectangle rect = getScreenRectangle();

            // The frame origin is cached at the first event so that every later point is measured
            // against where the frame stood at the press. For example, with the frame at screen
            // (100,50) and a press at (110,60), point0 is (10,10). If the frame is dragged to
            // (200,50), pointN is still measured from (100,50).
            if (n == 0) {
                // If the first event of the group, cache the rect.
                // This is the frame's screen position at the time of the first press.
                action.setCachedRectX(rect.x);
                action.setCachedRectY(rect.y);
            }

            boolean isClose = false;
            boolean isMinimize = false;
            boolean isMaximize = false;
            boolean isRestore = false;
            boolean isMove = false;
            boolean isResize = false;

            IMouseEventInfo event0 = action.getEventInfo(0);
            // Relative point for first action.
            Point point0 = new Point(event0.getX() - action.getCachedRectX(), event0.getY() - action.getCachedRectY());
            // Relative point for last action.
            Point pointN = new Point(eventN.getX() - action.getCachedRectX(), eventN.getY() - action.getCachedRectY());

            // Close and minimize need the left button, with both the first and the last point
            // inside the same icon, so a press that slides off the icon is not recorded as that
            // action.
            isClose = leftButton && isPointInCloseIcon(point0) && isPointInCloseIcon(pointN);
            isMinimize = leftButton && isPointInMinimizeIcon(point0) && isPointInMinimizeIcon(pointN);
            // A hit on the maximize icon counts as restore when the frame is already maximized,
            // and as maximize otherwise.
            if (leftButton && isPointInMaximizeIcon(point0) && isPointInMaximizeIcon(pointN)) {
                if (isMaximized()) {
                    isRestore = true;
                } else {
                    isMaximize = true;
                }
            } else if (isPostUp && (isMaximized() != preActionIsMaximized)) {
                if (preActionIsMaximized) {
                    isRestore = true;
                } else {
                    isMaximize = true;
                }
            }

            // Once this is set, later events of the same action skip recording until an event that
            // is not post-up clears it.
            isTitleBarIcon = isClose || isMinimize || isMaximize || isRestore;

            // Move and resize are decided only at post-up and never for title bar actions. For
            // example, a start rectangle of (100,50,300,200) and a current one of (120,50,300,200)
            // give isMove true and isResize false.
            if (isPostUp && !isTitleBarIcon) {
                isResize = (rect.width != preActionScreenRect.width ||
                            rect.height != preActionScreenRect.height);
                isMove = rect.x != preActionScreenRect.x ||
                         rect.y != preActionScreenRect.y;
            }

            Vector args = new Vector(20);
            Vector moveArgs = new Vector(20);

            int clicks = action.getClickCount();
            // A multi-click action is more than two clicks, or a drag made with two or more
            // clicks.
            boolean multiClickAction = (clicks > 2 ||
                                        (isDrag && clicks > 1));

            // A resize records width and height, with any move kept apart in moveArgs. A move
            // alone records the new location. Otherwise the click or drag arguments are built, in
            // this order: click count, modifiers, start point, then the drop point spec or the end
            // point.
            if (isResize) {
                args.addElement(new Integer(rect.width));
                args.addElement(new Integer(rect.height));

                if (isMove) {
                    ProxyTestObject parent =  getMappableParent();
                    Rectangle parentRect = ((JavaGuiProxy)parent).getScreenRectangle();

                    // The location is taken relative to the mappable parent's screen rectangle, as
                    // move hands it to setLocation. For example, a frame at screen (320,240) on a
                    // parent at (20,40) records Point(300,200).
                    moveArgs.addElement(new Point(rect.x - parentRect.x, rect.y - parentRect.y));
                }
            } else if (isMove) {
                ProxyTestObject parent =  getMappableParent();
                Rectangle parentRect = ((JavaGuiProxy)parent).getScreenRectangle();

                args.addElement(new Point(rect.x - parentRect.x, rect.y - parentRect.y));
            } else if (!isTitleBarIcon) {
                if (multiClickAction) {
                    args.addElement(new Integer(clicks));
                }

                if ( !justLeftButton || multiClickAction)
                    args.addElement(new MouseModifiers(modifiers));

                args.addElement(point0);
                if (isDrag) {
                    if (dropPoint != null) {
                        args.addElement(dropPoint);
                    } else {
                        args.addElement(new Point(eventN.getX() - action.getCachedRectX(),
                        eventN.getY() - action.getCachedRectY()));
                    }
                }
            }

            int argCount = args.size();
            Object[] argsArr = new Object[argCount];
            for (int index = 0; index < argCount; index++) {
                argsArr[index] = args.elementAt(index);
            }

            // "click" is the default. The chain below takes the first match in this priority
            // order: move with resize, close, minimize, maximize, restore, move, resize,
            // multi-click, double click, drag.
            String method = "click";

            // Move and resize together are recorded as a two-call sequence, move first, both
            // carrying preDownState, and the method returns early. If building the sequence
            // throws, the error is logged and control continues below.
            if (isMove && isResize) {
                debug.debug("both resize and move");
                // Record a move first, then a resize.
                int moveArgCount = moveArgs.size();
                Object[] moveArgsArr = new Object[moveArgCount];
                for (int index = 0; index < moveArgCount; index++) {
                    moveArgsArr[index] = moveArgs.elementAt(index);
                }

                try {
                    MethodSpecification[] methodSpec = new MethodSpecification[2];
                    methodSpec[0] = MethodSpecification.proxyMethod(this, "move", moveArgsArr, preDownState);
                    methodSpec[1] = MethodSpecification.proxyMethod(this, "resize", argsArr, preDownState);
                    action.setActionMethodSpecification(MethodSpecification.sequence(methodSpec));
                    debug.debug("set the method");
                    return;
                } catch (Throwable exc) {
                    debug.error("Exception constructing proxy method spec[" + exc + "]");
                }
            } else if (isClose) {
                method = "close";
            } else if (isMinimize) {
                method = "minimize";
            } else if (isMaximize) {
                method = "maximize";
            } else if (isRestore) {
                method = "restore";
            } else if (isMove) {
                method = "move";
            } else if (isResize) {
                method = "resize";
            } else if (multiClickAction) {
                if (!isDrag)
                    method = "nClick";
                else if (dropPoint != null)
                    method = "nClickDragToScreenPoint";
                else
                    method = "nClickDrag";
            } else if (clicks == 2) {
                method = "doubleClick";
            } else if (isDrag) {
                if (dropPoint == null) {
                    method = "drag";
                } else {
                    method = "dragToScreenPoint";
                }
            }

            if (FtDebug.DEBUG) {
                debug.debug("ProxyMethod[" + method + "]");
                for (int i = 0; i < argsArr.length; i++) {
                    debug.debug("\targ[" + argsArr[i] + "]");
                }
            }

            try {
                // Single calls are built without preDownState, unlike the sequence above. A
                // failure is logged, and no method is recorded for this event.
                action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr));
            } catch (Throwable exc) {
                debug.error("Exception constructing proxy method spec[" + exc + "]");
            }
        }
    }

    /**
     * Clicks the centre of the close button when its bounds are non-empty; for example, bounds
     * (250,5,16,14) give the point (258,12). Otherwise setClosed(true) is used, and any exception
     * from it, such as a veto, is ignored.
     */
    public void close() {
        getTitleBarButtons();

        if (closeButton != null) {
            Rectangle buttonBounds = closeButton.getBounds();

            if (!buttonBounds.isEmpty()) {
                Point pt = new Point(buttonBounds.x + (buttonBounds.width / 2), buttonBounds.y + (buttonBounds.height / 2));
                click(pt);
                return;
            }
        }
        try {
            JInternalFrame jif = (JInternalFrame)theTestObject;
            jif.setClosed(true);
        } catch (Exception x) {}

    }

    /**
     * Does nothing if the frame is already maximized. Otherwise it clicks the maximize button, or
     * falls back to setMaximum(true) and ignores exceptions.
     */
    public void maximize() {
        if (isMaximized()) {
            return;
        }
        getTitleBarButtons();

        if (maximizeButton != null) {
            Rectangle buttonBounds = maximizeButton.getBounds();

            if (!buttonBounds.isEmpty()) {
                Point pt = new Point(buttonBounds.x + (buttonBounds.width / 2), buttonBounds.y + (buttonBounds.height / 2));
                click(pt);
                return;
            }
        }

        try {
            JInternalFrame jif = (JInternalFrame)theTestObject;
            jif.setMaximum(true);
        } catch (Exception x) {}

    }

    /**
     * Does nothing if the frame is already iconified. Otherwise it clicks the minimize button, or
     * falls back to setIcon(true) and ignores exceptions.
     */
    public void minimize() {
        if (isIconified()) {
            return;
        }
        getTitleBarButtons();

        if (minimizeButton != null) {
            Rectangle buttonBounds = minimizeButton.getBounds();

            if (!buttonBounds.isEmpty()) {
                Point pt = new Point(buttonBounds.x + (buttonBounds.width / 2), buttonBounds.y + (buttonBounds.height / 2));
                click(pt);
                return;
            }
        }

        try {
            JInternalFrame jif = (JInternalFrame)theTestObject;
            jif.setIcon(true);
        } catch (Exception x) {}
    }

    /**
     * The maximize button is clicked only while the frame is maximized, where it acts as restore.
     * In every other case, or when the button is unusable, the frame is deiconified and then
     * un-maximized directly.
     */
    public void restore() {
        if (isMaximized()) {
            getTitleBarButtons();

            if (maximizeButton != null) {
                Rectangle buttonBounds = maximizeButton.getBounds();

                if (!buttonBounds.isEmpty()) {
                    Point pt = new Point(buttonBounds.x + (buttonBounds.width / 2), buttonBounds.y + (buttonBounds.height / 2));
                    click(pt);
                    return;
                }
            }
        }

        try {
            JInternalFrame jif = (JInternalFrame)theTestObject;
            if (isIconified()) {
                jif.setIcon(false);
            }
            if (isMaximized()) {
                jif.setMaximum(false);
            }
        } catch (Exception x) {}
    }


    /**
     *  Resize the Internal Frame.
     *
     *@param  width   The width.
     *@param  height  The height.
     */
    public void resize(int width, int height) {
        // Negative sizes are rejected; zero is accepted. The size is set directly, with no mouse
        // simulation.
        if (width < 0 || height < 0) {
            throw new BadArgumentException(Message.fmt("jfc.jinternalframe.resize.bad_dimensions",
                          new Integer(width), new Integer(height)));
        }

        JInternalFrame jif = (JInternalFrame)theTestObject;
        jif.setSize(width, height);
    }

    /**
     *  Move the internal frame to the specified location.
     *
     *@param  pt  The upper left corner.
     */
    public void move(Point pt) {
        // A null point is rejected. The point is handed to setLocation, so it is in the frame's
        // parent coordinates.
        if (pt == null) {
            throw new BadArgumentException(Message.fmt("jfc.jinternalframe.move.null_point"));
        }

        JInternalFrame jif = (JInternalFrame)theTestObject;
        jif.setLocation(pt);
    }

    /**
     *  Is the Internal Frame iconified?
     *
     *@return    true if iconified; false otherwise.
     */
    public boolean isIconified() {
        JInternalFrame jif = (JInternalFrame)theTestObject;
        return jif.isIcon();
    }


    /**
     *  Is the Internal Frame maximized?
     *
     *@return    true if maximized; false otherwise.
     */
    public boolean isMaximized() {
        JInternalFrame jif = (JInternalFrame)theTestObject;
        return jif.isMaximum();
    }


    /**
     *  Move this Internal Frame to the front.
     */
    public void toFront() {
        JInternalFrame jif = (JInternalFrame)theTestObject;
        jif.moveToFront();
    }

    /**
     *  This method is not supported.
     */
    public void contextHelp() {
        // Always throws, for every call.
        throw new UnsupportedMethodException(getClass().getName(), "contextHelp");
    }
}
