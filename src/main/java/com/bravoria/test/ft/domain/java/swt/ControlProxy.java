package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.ISetParent;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.TestDomainImplementationJava;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;
import com.bravoria.test.ft.value.RecognitionString;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class ControlProxy extends JavaGuiProxy {
    protected static final int    MAX_NAME       = 64;

    protected static final String CLASSINDEX     = ".classIndex";              //$NON-NLS-1$
    protected static final String MAPPABLECLASSINDEX = ".mappableClassIndex";  //$NON-NLS-1$
    protected static final int    MAPPABLECLASSINDEXWEIGHT = 50;
    protected static final String HANDLE         = ".handle";                  //$NON-NLS-1$
    protected static final int    CLASSINDEXWEIGHT = 50;
    protected static final String PRIORLABEL     = ".priorLabel";              //$NON-NLS-1$
    protected static final int    PRIORLABELWEIGHT = 25;
    protected static final String GROUPTEXT      = ".groupText";               //$NON-NLS-1$
    protected static final int    GROUPTEXTWEIGHT = 50;
    protected static final String TOOLTIPTEXT    = "toolTipText";              //$NON-NLS-1$
    protected static final int    TOOLTIPTEXTWEIGHT = 50;

    private IChannel channel = null;

    public ControlProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
        Widget control = (Widget) theObjectInTheSUT;
        channel = SwtChannelMap.getChannel(control);
    } // ControlProxy constructor

    /**
     * @See com.bravoria.test.ft.domain.java.JavaProxy#getName()
     */
    public String getName() {
        return null;
    }

    /**
     * Returns a name for the object that can be used in script code generated
     * for the object.
     * 
     * @return  The name
     */
    public String getDescriptiveName() {
        String name = getName();
        // A non-empty name is turned into an identifier of at most MAX_NAME characters. Otherwise
        // the simple class name is used. getName here is always null.
        if (name != null && !name.equals("")) //$NON-NLS-1$
            return ProxyUtilities.getIdentifier(name, MAX_NAME);
        else
            return FtReflection.ComputeSimpleClassName(theTestObject);
    } // getDescriptiveName() method

    /**
     * @See com.bravoria.test.ft.domain.java.JavaProxy#getRole()
     * Returns the role name "Swt".
     */
    public String getRole() {
        return "Swt"; //$NON-NLS-1$
    }

    /**
     * @See JavaProxy#getProperty
     */
    public Object getProperty(String propertyName) {
        if (propertyName.equals(HANDLE)) {
            return new Long(getHandle());
        } else if (propertyName.equals(CLASSINDEX))
            return getAddedRecognitionPropertyValue(CLASSINDEX);
        else if (propertyName.equals(MAPPABLECLASSINDEX))
            return getAddedRecognitionPropertyValue(MAPPABLECLASSINDEX);
        else if (propertyName.equals(PRIORLABEL))
            return getAddedRecognitionPropertyValue(PRIORLABEL);
        else if (propertyName.equals(TOOLTIPTEXT))
            return getToolTipText();
        else
            return super.getProperty(propertyName);
    }

    /**
     * Returns the handle of a Control. 
     * 
     * @return  The handle, as a long.
     */
    public long getHandle() {
        // On the Mac the handle is converted through Window.AXUIElementCreateWithHIObject before
        // it is returned.
        long handle = ((Control) theTestObject).handle;
        if (OperatingSystem.isMac())
            return Window.AXUIElementCreateWithHIObject(handle);
        else
            return handle;
    } // getHandle() method
    
    /**
     * Returns the ToolTipText of a Control.
     * 
     * @return  The tool tip text for the Control.
     */
    public String getToolTipText() {
        try {
            return ((Control) theTestObject).getToolTipText();
        } catch (ClassCastException e) {
            // Widgets that are not Controls fall back to a reflective call.
            return FtReflection.invokeStringMethod("getToolTipText", theTestObject); //$NON-NLS-1$
        }
    } // getToolTipText() method

    /**
     * Returns whether this control is showing.
     */
    public boolean isShowing() {
        try {
            // Exceptions from the disposal check are ignored, so a non-Control widget falls
            // through to the size and visibility checks.
            if (((Control) theTestObject).isDisposed())
                return false;
        } catch (Exception e) {
        }
        // A zero-size control counts as showing only when its top parent is an iconified top
        // window. Even then isVisible still decides.
        if (getScreenRectangle().getSize().equals(new Dimension(0, 0))) {
            ProxyTestObject topParent = getTopParent();
            if (!(topParent instanceof ITopWindow) || !((ITopWindow) topParent).isIconified())
                return false;
        }
        try {
            return ((Control) theTestObject).isVisible();
        } catch (ClassCastException e) {
            return FtReflection.invokeBooleanMethod("isVisible", theTestObject); //$NON-NLS-1$
        }
    } // isShowing() method

    /**
     * returns whether this control is enabled.
     * 
     * @return  Whether the Control is enabled.
     */
    public boolean isEnabled() {
        try {
            return ((Control) theTestObject).isEnabled(); 
        } catch (ClassCastException e) {
            return FtReflection.invokeBooleanMethod("isEnabled", theTestObject); //$NON-NLS-1$
        }
    } //isEnabled() method

    /**
     * Returns false.
     */
    public boolean hasFocus() {
        return false;
    }

    /**
     * Returns the screen rectangle of this control.
     */
    public Rectangle getScreenRectangle() {
        Control control = (Control) theTestObject; 
        Point pt = getLocationOnScreen();
        org.eclipse.swt.graphics.Point sz = control.getSize();
        return new Rectangle(pt.x, pt.y, sz.x, sz.y);
    } // ControlProxy.getScreenRectangle

    /**
     * Returns the screen rectangle of this control clipped by the clipped
     * screen rectangle of its mappable parent, or null if nothing remains.
     *
     * @return  Rectangle
     */
    public Rectangle getClippedScreenRectangle()
    {
       boolean recordToolItem = false;
       //user can set a property in FtInstallOptions to "enable" recording Toolitems
       recordToolItem = FtInstallOptions.getBooleanOption("rational.test.ft.java.swt.toolitem.recorded", recordToolItem);
       // With the install option on, the superclass rectangle is used and parent clipping is
       // skipped.
       if (recordToolItem) {
          if (FtDebug.DEBUG) debug.verbose ("ControlProxy: should record ToolItem: " + recordToolItem);
          return super.getClippedScreenRectangle();
       }

       // this is the screen rectangle of this control, not the clipped screen rect of its parent
       Rectangle myRect = getScreenRectangle();

       if (FtDebug.DEBUG) debug.debug ("SWT: getClippedScreenRectangle: myRect: " + myRect);
       // Each level intersects with its mappable parent's clipped rectangle, so clipping
       // accumulates up the chain. Own (0,0,100,50) inside a parent clip of (50,0,100,100) gives
       // (50,0,50,50).
       if (myRect != null) {
           ProxyTestObject parent = getMappableParent();
           // the parent should be another control, but just in case
           if (parent != null && parent instanceof IGraphical) {
              Rectangle parentRect = ((IGraphical)parent).getClippedScreenRectangle();
              // A parent clipped out entirely clips this control out too.
              if (parentRect == null) {
                 return null;
              }
              myRect = myRect.intersection(parentRect);
           }
       }

       // only return a non-empty rectangle
       if (myRect.width > 0 && myRect.height > 0) {
          return myRect;
       } else {
          return null;
       }

    } // getClippedScreenRectagle  method


   public Rectangle getVisualClippedRectangle() {

       // The first result is cached, so later moves are not reflected. A null result is recomputed
       // on each call.
       if (vomClippedRectangle != null)
          return vomClippedRectangle;

        vomClippedRectangle = getClippedScreenRectangle();
        return vomClippedRectangle;

   }// getVisualClippedRectangle method


    /**
     * Return the location of the Control on the screen.
     * 
     * @return      The screen location.
     */
    public Point getLocationOnScreen() {
        Control control = (Control) theTestObject; 
        // On Windows the location in parent coordinates is mapped through the parent. A control at
        // (10,20) in a parent whose client origin is at (300,200) gives (310,220). Without a
        // parent the location is used as is.
        if (OperatingSystem.isWindows()) {
            org.eclipse.swt.graphics.Point swtPt = control.getLocation();
            Control parent = getSwtParent();
            if (parent == null)
                return new Point(swtPt.x, swtPt.y);
            org.eclipse.swt.graphics.Point swtPtOnScreen = parent.toDisplay(swtPt);
            return new Point(swtPtOnScreen.x, swtPtOnScreen.y);
        }
        // elsewhere, map the control's own origin to display coordinates
        org.eclipse.swt.graphics.Point tempPt = new org.eclipse.swt.graphics.Point(0, 0);
        // Elsewhere the control's own origin (0,0) is mapped to display coordinates.
        org.eclipse.swt.graphics.Point swtPt = control.toDisplay(tempPt);
        return new Point(swtPt.x, swtPt.y);
    } // getLocationOnScreen() method
    
    /**
     * Returns the parent as a SWT Control without the processing included
     * with getParent().  If the call is not allowed from the current thread,
     * it is sent over the channel.
     *
     * @return      The testobject's parent.
     */
    Control getSwtParent() {
        Control control = (Control) theTestObject; 
        Control parent = null;
        try {
            // An SWTException from this call is retried on the control's channel.
            parent = control.getParent();
        } catch (SWTException e) {
            parent = (Control) getChannel().send(new ChannelRunnable() {
                public Object send() {
                    return ((Control) ControlProxy.this.getObject()).getParent();
                }
            });
        }
        return parent;
    } // getSwtParent() method
    
    /**
     * Overrides the behavior of the JavaProxy equivalent to return null if the
     * object is a shell.
     * @return    The testObject's parent.  null if it is a shell.
     */
    public ProxyTestObject getParent() {
            // A Shell has no parent here. The window it belongs to is reported by getOwner
            // instead.
            return isShell(this.theTestObject)? null : getParent2();
    }
    
    /**
     * Returns the testObject's parent Object, which may be the parent window to 
     * a SWT control or null if the testObject is a Shell.
     *  
     * @return  The testObject's parent Object. 
     */
    public Object getParentObject() {
        return isShell(this.theTestObject)? null : getSwtParent();
    }
    
    /**
     * Returns whether this object is a shell.
     * 
     * @param   theTestObject The testObject, of which we want to know whether
     *                        it is a shell or not.
     * @return  true if the object is a Shell.  false, otherwise. 
     */
    protected boolean isShell(Object theTestObject) {
        return theTestObject instanceof Shell;
    } // isShell() method

    /**
     * Returns the first ancestor (parent of parent of...) that should be
     * mapped.  Its value is based upon shouldBeMapped.  If the immediate
     * parent should be mapped, then this method returns what getParent would
     * return.
     * <br>
     * <br><b>Note:</b> This method will return null if there is no ancestor
     * object which should be mapped.
     * 
     * @return  The first ancestor that should be mapped
     */
    public ProxyTestObject getMappableParent() {
        ProxyTestObject parent = getParent();
        // Unmapped ancestors are skipped recursively. The result is null when none is mapped.
        return (parent != null && !parent.shouldBeMapped())?
                   parent.getMappableParent() :
                   parent;
    } // getMappableParent() method

    /**
     * Returns this object's top parent (i.e., without a parent).
     * 
     * @return      The top parent
     */
    public ProxyTestObject getTopParent() {
        ProxyTestObject parent = getParent();
        // A control with no parent is its own top parent.
        return (parent == null)?
                this :
                parent.getTopParent(); 
    } // getTopParent() method
    
    /**
     * Returns the ultimate parent that should be mapped.
     * 
     * This implementation returns getTopParent().
     *
     * @return  The ultimate parent that should be mapped; this may be null.
     */
    public ProxyTestObject getTopMappableParent() {
        return getTopParent();
    } // getTopMappableParent() method
    
    /**
     * Returns the parent of this control, which may be another control or 
     * a shell.
     * 
     * @return  The parent of this control
     */
    ProxyTestObject getParent2() {
        Control parent = getSwtParent();
        return (parent == null)? null : ProxyClassMap.getProxy(parent);
    }
    
    /**
     * Returns the proxy associated with the object.  If the proxy implements
     * ISetParent, then the object's parent is also set according to
     * the conventions associated with ISetParent.
     * 
     * @param       childObject The object, for which we want a proxy.
     * @return      The child proxy 
     */
    protected ProxyTestObject getChildProxy(Object childObject) {
        ProxyTestObject child = ProxyClassMap.getProxy(childObject);
        // An ISetParent proxy gets this control as its parent before it is returned.
        if (child instanceof ISetParent)
            ((ISetParent)child).setParent(this);
        return child;
    } // getChildProxy() method

    /**
     * Overrides the default in JavaProxy.  This object maintains a list of 
     * the immediate children.  Additionally, this list may be amended, so that 
     * callers can get the list of mappable children,
     * the list of mappable top parents, etc.
     * 
     * @return      The enumeration of children
     * @see #getImmediateChildren
     * @see #getMappableChildren
     */
    public Enumeration getChildrenEnumeration() {
        childrenEnumerated = true;
        return getImmediateChildren();
    } // getChildrenEnumeration

    /**
     * Returns the immediate children of this object.  This is actually a
     * wrapper around getChildren() for SWT Composite.  If the object doesn't
     * have children, then this method will return an empty Enumeration.
     * 
     * @return          The enumeration
     */
    public Enumeration getImmediateChildren() {
        try {
            return new ChildEnumerator(getReorderedChildren(((Composite)theTestObject).getChildren()));
        } catch (ClassCastException e) {
            // A non-Composite control has no children, and a null array gives an empty
            // enumeration.
            return new ChildEnumerator(null/*empty*/);
        }
    } // getImmediateChildren() method
    
    
    /**
     * Returns an array of Widget children of the Composite object, 
     * reordered to put any Sash children first, so that the number class indices 
     * remain consistent over time, in case the Sashes should be hidden or 
     * re-inited after say the Shell has been relayed out.
     *
     * @param   children[] input array.
     * @return  reorderedChildren[] output array
     */
    protected Widget[] getReorderedChildren(Widget[] children) {
        int counter = children.length;
        Widget[] reorderedChildren = new Widget[counter];
        
        Vector sashCache = new Vector(counter);
        Vector nonSashCache = new Vector(counter);

        // partition items according to swt class
        for (int i = 0; i < counter ; i++) {
            if (children[i] instanceof Sash)
                sashCache.addElement(children[i]);
            else
                nonSashCache.addElement(children[i]);
        }

        int sashSize = sashCache.size();
        // With no Sash the input array itself is returned, not a copy. Otherwise each group keeps
        // its own order, so [Button, Sash, Text] becomes [Sash, Button, Text].
        if (sashSize == 0)
            // No sashes means nothing to reorder
            return children;

        // rebuild array with the sashes first, then the rest
        for (int i = 0; i < sashSize; i++) // first sash
            reorderedChildren[i] = (Widget)sashCache.elementAt(i);

        // counter - sashSize is the number of non-Sash children collected above.
        for (int i = 0; i < counter - sashSize; i++) // then non-sash
            reorderedChildren[i + sashSize] = (Widget)nonSashCache.elementAt(i);

        return reorderedChildren;
    } // getReorderedChildren() method
    
    /**
     * Holds the next index for one class name.
     */
    private static class Counter {
        int next = 0;
    } // Counter nested class

    /*
     * This class enumerates the immediate children in the SUT.
     */
    protected class ImmediateChildEnumerator implements java.util.Enumeration {
        private Object[] children = null;
        private boolean  hasChildren = false;
        private int      next = 0;

        public ImmediateChildEnumerator(Object[] children) {
            this.children = children;
            // A null array means no elements, and nextElement returns null once exhausted.
            this.hasChildren = (children != null);
        } // ImmediateChildEnumerator

        public boolean hasMoreElements() {
            if (!hasChildren || next >= children.length)
                return false;
            return true;
        } // hasMoreElements

        public Object nextElement() {
            if (!hasMoreElements())
                return null;
            return getChildProxy(children[next++]);
        } // nextElement
    } // ImmediateChildEnumerator

    // a newly constructed child triggers a one-time enumeration of the mappable children
    public void childConstructed(ProxyTestObject child) {
        // getMappableChildren runs at most once, and only if this control is mapped. The flag is
        // set either way, so an unmapped control never retries.
        if(!childrenEnumerated){
            if(shouldBeMapped()){
                childrenEnumerated = true;
                getMappableChildren();
            }
        }
        childrenEnumerated = true;
    }

    protected int getStyle(){
        try {
            return ((Control) theTestObject).getStyle();
        } catch (ClassCastException e) {
            return FtReflection.invokeIntMethod("getStyle", theTestObject); //$NON-NLS-1$
        }
    }

    public ProxyTestObject getOwner(){
        // Only a Shell has an owner, namely its SWT parent. Every other control reports none.
        return isShell(this.theTestObject)? getParent2() : null;
    }

    /**
     * Returns the top level objects owned by this control together with the
     * described object references of the windows it owns.
     *
     * @return  The owned objects, or null if there are none
     */
    public ProxyTestObject[] getOwnedObjects() {
        Vector v = new Vector();
        Enumeration topObjects = getTestDomain().getTopLevelObjects();
        // With no top-level objects the result is null, even if described object references exist.
        if (topObjects == null)
            return null;
        while (topObjects.hasMoreElements()) {
            ProxyTestObject p = (ProxyTestObject)topObjects.nextElement();
            ProxyTestObject proxyOwner = p.getOwner();
            if (proxyOwner != null && proxyOwner.equals(this))
                v.addElement(p);
        }
        Vector owned = getOwnedDescribedObjectReferences();
        for (int iOwned = 0; iOwned < owned.size(); iOwned++)
            v.addElement(owned.elementAt(iOwned));
        int n = v.size();
        // Null rather than an empty array is returned when nothing is owned.
        if (n == 0)
            return null;
        ProxyTestObject[] proxies = new ProxyTestObject[n];
        for (int i = 0; i < n; i++)
            proxies[i] = (ProxyTestObject)v.elementAt(i);
        return proxies;
    } // getOwnedObjects method

    // collects the DescribedObjectReference proxies of the windows owned by this control's window
    private Vector getOwnedDescribedObjectReferences() {
        long handle = getHandle();
        Vector v = new Vector();
        // A zero handle yields an empty vector, so no owned windows are examined.
        if (handle != 0L) {
            TopLevelWindow owner = new TopLevelWindow(handle);
            TopLevelWindow[] ownedWindows = owner.getOwnedWindows();
            if (ownedWindows != null) {
                for (int iWin = 0; iWin < ownedWindows.length; iWin++) {
                    ProxyTestObject[] descRef = ((TestDomainImplementationJava)getTestDomain())
                            .getProxiesForWindow(ownedWindows[iWin]);
                    if (descRef != null) {
                        for (int iProxy = 0; iProxy < descRef.length; iProxy++) {
                            if (descRef[iProxy] instanceof DescribedObjectReference)
                                v.addElement(descRef[iProxy]);
                        }
                    }
                }
            }
        }
        return v;
    } // getOwnedDescribedObjectReferences method

    protected boolean childrenEnumerated = false;

    protected Rectangle predownScreenRect = null;
    protected Vector clickArgs = null;
    protected String currentMethod = null;

    // cached result of the GTK check
    static Boolean isGTK = null;
    protected boolean isGTK() {
       // Windows returns false before the cached value is consulted. The cache is static, so one
       // check serves every instance.
       if (OperatingSystem.isWindows())
          return false;

       if (isGTK == null) {
          isGTK = new Boolean(Window.isGTK());
       }
       return isGTK.booleanValue();
    }

    protected void processPreDownMouseEvent(IMouseActionInfo action) {
       IMouseEventInfo event0 = action.getEventInfo(0);
       // The last event index is count - 1, and the modifiers come from the last event.
       int eventCount = action.getEventCount() - 1;
       IMouseEventInfo eventN = action.getEventInfo(eventCount);
       Point firstPoint = new Point(event0.getX(), event0.getY());
       // The rectangle must be recorded before the args are computed. isObjectMoved and the
       // relative end points compare against it.
       setRecordCache();
       clickArgs = getActionArgs(firstPoint);
       currentMethod = "click"; //$NON-NLS-1$
       // The flags are taken at press time and reused for the release, so the recorded command
       // reflects the state when the button went down.
       preDownState = getScriptCommandFlags();
       setMethodSpecification(action, currentMethod, setClickArgs(eventN.getModifiers()), preDownState);
    }

   protected void processPreUpMouseEvent(IMouseActionInfo action) {

      Vector args = null;
      int eventCount = action.getEventCount() - 1;
      IMouseEventInfo firstEvent = action.getEventInfo(0);
      IMouseEventInfo lastEvent = action.getEventInfo(eventCount);
      int modifiers  = lastEvent.getModifiers();
      // get the first and last point
      Point firstPoint = new Point(firstEvent.getX(), firstEvent.getY());
      Point lastPoint = new Point(lastEvent.getX(), lastEvent.getY());
      int clicks = action.getClickCount();
      // Three or more clicks, or a drag with more than one click, is recorded as a multi-click.
      // Exactly two clicks without a drag is a doubleClick. A drag with fewer clicks is a drag.
      // Any other action keeps the method chosen at press time.
      if (clicks>2||(action.isDrag() && clicks>1))
      {
         debug.verbose ("Recording NClick or NClickDrag"); //$NON-NLS-1$
         args = setMultiClickAction(action, clicks, modifiers, action.isDrag(),
                                    firstPoint, lastPoint);
      }
      else
      if (clicks==2 && !action.isDrag()) {
         // A double click reuses the point captured at press. It falls back to the first event
         // only if no press was processed.
         if (clickArgs==null)
            clickArgs = getActionArgs(firstPoint);
         args = setClickArgs(modifiers);
         currentMethod = "doubleClick"; //$NON-NLS-1$
      }
      else if (action.isDrag()) {
         debug.verbose ("Recording drag");   //$NON-NLS-1$
         args = setDrag(action, modifiers, firstPoint, lastPoint);
      }
      if (currentMethod != null)
         setMethodSpecification(action, currentMethod, args, preDownState);
   } // processPreUpMouseEvent method

   protected void processHoverMouseEvent(IMouseActionInfo action) {
      IMouseEventInfo event0 = action.getEventInfo(0);
      preDownState = getScriptCommandFlags();
      setMethodSpecification(action, "hover", getActionArgs(new Point(event0.getX(), event0.getY())), preDownState); //$NON-NLS-1$
   }
   
   /**
    * Record the screen rectangle under the mouse so
    * it can be compared against later.
    */
   protected void setRecordCache() {
      predownScreenRect = getScreenRectangle();       
      
   } // setRecordCache()
   
   /**
    * Part of post-processing that occurs after determining that the script
    * command being generated is a click.
    * 
    * @param   modifiers  The modifiers in use
    */
   protected Vector setClickArgs(int modifiers) {
      Vector args = setDownPointArgs();
      // Modifier values 0 and 1 are left out, so a plain click has no MouseModifiers argument.
      // setMultiClickAction omits only 0.
      if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT )
         args.add(0, new MouseModifiers(modifiers));

      return args;
   } // setClickArgs()
   
   protected void setMethodSpecification(IMouseActionInfo action,
                                           String method, Vector args, ScriptCommandFlags flags) {
      // The args vector must be non-null here.
      Object[] argsArr = args.toArray();
      action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, flags));
   } // setMethodSpecification method

   /**
    * Get the arguments of the method to be recorded, leaving off any modifiers
    *  or clicks
    * @return the vector containing the arguments
    */
   protected Vector setDownPointArgs() {
      // The press args are copied, so callers can insert into the result without changing
      // clickArgs. The result is empty when no press was recorded.
      Vector args = null;
      int argCount = 0;
      if (clickArgs != null)
         argCount = clickArgs.size();

      args = new Vector(argCount);
      for (int index = 0; index < argCount; index++) {
         args.add(clickArgs.elementAt(index));
      }
      return args;
   } // setDownPointArgs method

   protected boolean isObjectMoved(Point endPoint) {
      // This is true only when the rectangle changed since the press and the end point lies inside
      // the new one. If no press rectangle was recorded, equals(null) is false, so any end point
      // inside counts as moved.
      Rectangle preupScreenRect = getScreenRectangle();
      if (!preupScreenRect.equals(predownScreenRect)&&
           preupScreenRect.contains(endPoint))
         return true;

      return false;
   } // isObjectMoved 

   //drag
   protected Vector setDrag(IMouseActionInfo action, int modifiers,
                               Point firstPoint, Point nthPoint) {
      Vector args = null;
      // The end point is appended only when the object stayed put and both points fall in it. A
      // drag that leaves the object records the drop point specification instead. A start outside
      // the object records nothing.
      if (!isObjectMoved(nthPoint)) {
         if (isPointInObject(firstPoint) && isPointInObject(nthPoint)) {
            // this becomes a drag method
            currentMethod = "drag";       //$NON-NLS-1$
            args = setDownPointArgs();
            // if no arguments are specified, get the default point
            if (args == null || args.isEmpty())
               args = getDefaultActionArgs(firstPoint);
            // get the nthPoint arguments
            Vector nthPointArgs = getActionArgs(nthPoint);
            // if no arguments are specified, get the default point
            if (nthPointArgs == null || nthPointArgs.isEmpty())
                  nthPointArgs = getDefaultActionArgs(nthPoint);
            int argCount = 0;
            if (nthPointArgs != null)
               argCount = nthPointArgs.size();
            // Start-point args come first and end-point args follow, so a drag records both points
            // in order.
            for (int index = 0; index < argCount; index++)
               args.addElement(nthPointArgs.elementAt(index));
         }
         else if (isPointInObject(firstPoint)) {
            // move to new object
            currentMethod = "dragToScreenPoint";//$NON-NLS-1$
            args = setDownPointArgs();
            // The drop point is recorded as a method specification of the target, not as a
            // coordinate.
            args.addElement(action.getDropPointMethodSpecification());
         }
         else // not in object, cannot make any assumptions
           debug.verbose("firstpoint is not within object!"); //$NON-NLS-1$
      } // if(isObjectMoved)
      else { //the object was moved quickly
         args = setDownPointArgs();
         currentMethod = "drag"; //$NON-NLS-1$
         // add the end point relative to the original position
         args.add(new Point(nthPoint.x - predownScreenRect.x, nthPoint.y -predownScreenRect.y));
      }
      // if the MouseModifier is nothing, do not add it to the Command 
      if( modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT ) {
         args.add(0, new MouseModifiers(modifiers));
      }
      return args;
   } // setDrag method

   protected Vector setMultiClickAction(IMouseActionInfo action, int clicks,
                                              int modifiers, boolean isDrag, Point firstPoint,  Point lastPoint) {
      Vector args = null;
      MethodSpecification spec = action.getDropPointMethodSpecification();
      if (isDrag && !isObjectMoved(lastPoint)) {
         if (isPointInObject(firstPoint) && isPointInObject(lastPoint)) {
            // this becomes an NClickDrag method
            currentMethod = "nClickDrag";       //$NON-NLS-1$
            args = setDownPointArgs();
            // if no arguments are specified, get the default point
            if (args == null || args.size() == 0)
               args = getDefaultActionArgs(firstPoint);

            Vector nthPointArgs = getActionArgs(lastPoint);
            // if no arguments are specified, get the default point
            if (nthPointArgs == null || nthPointArgs.size() == 0)
               nthPointArgs = getDefaultActionArgs(lastPoint);
            int argCount = nthPointArgs != null ? nthPointArgs.size() : 0;
            for (int index = 0; index < argCount; index++)
               args.add(nthPointArgs.elementAt(index));
            debug.verbose("record as simple object based nClickDrag"); //$NON-NLS-1$
         }
         else if (isPointInObject(firstPoint)) {
            // move to new object
            currentMethod = "nClickDragToScreenPoint";//$NON-NLS-1$
            args = setDownPointArgs();
            if (args.size() == 0) {
               // With no press args, the first point is made relative to the press rectangle.
               args.add(new Point(firstPoint.x - predownScreenRect.x, firstPoint.y -predownScreenRect.y));
            }
            args.add(spec);
         }
      else
         debug.verbose("firstpoint is not within object!");   //$NON-NLS-1$
      } // if(isObjectMoved)
      else {
         if (isDrag && isObjectMoved(lastPoint)) {
            currentMethod = "nClickDragToScreenPoint";          //$NON-NLS-1$
            args = setDownPointArgs();
            // Without a drop point specification this returns null before the count and modifiers
            // are added.
            if (spec == null)
               return null; // nothing to do so return
            args.add(action.getDropPointMethodSpecification());
         }
         else {
            if (!isDrag && isPointInObject(firstPoint)) {
               currentMethod = "nClick"; //$NON-NLS-1$
               args = getActionArgs(firstPoint);
               if (args.size() == 0)
                  args.add(new Point(firstPoint.x - predownScreenRect.x, firstPoint.y -predownScreenRect.y));
            }
         }
      }
      if (modifiers != 0)
         args.add(0, new MouseModifiers(modifiers));
      // The click count goes in front of the modifiers. Three clicks with modifiers 2 give [3,
      // MouseModifiers(2), point...].
      args.add(0, new Integer(clicks));
      return args;
   } // setMultiClickAction method

   /**
    * The result is null when no screen rectangle is available.
    */
   protected Vector getDefaultActionArgs(Point point) {
      Vector args = null;
      Rectangle screenRect = getScreenRectangle();
      if (screenRect != null) {
         args = new Vector(2);
         args.add(new Point(point.x - screenRect.x, point.y - screenRect.y));
      }
      else
         debug.error("No screenRectangle returned for " + getObjectClassName());    //$NON-NLS-1$
      return args;
   } // getDefaultActionArgs method

   protected Vector getActionArgs(Point point) {
      // The point is made relative to the control's top-left corner. A rectangle at (200,100) and
      // a point (215,130) give (15,30).
      Vector args = new Vector(3);
      Rectangle rect = getScreenRectangle();
      args.add(new Point(point.x - rect.x, point.y - rect.y));
      return args;
   } // getActionArgs method

   // scrolling is delegated to the parent
   public void scrollRectToVisible(Rectangle rect) {
      ProxyTestObject parent = getParent();
      // The rectangle is passed up unchanged and stops at the first parent that is not a
      // ControlProxy.
      if (parent instanceof ControlProxy)
          ((ControlProxy)getParent()).scrollRectToVisible(rect);
   } // scrollRectToVisible method

    /*
     * This class enumerates the mappable children in the SUT.
     */
    public class ChildEnumerator implements java.util.Enumeration {
        private Vector partialChildren = null;
        private boolean hadChildren = false;
        private int next = 0;
        private Hashtable classMap = null;
        private Hashtable classMapForMappableClasses = null;

        public ChildEnumerator(Object [] children) {
            // Creating an enumerator marks the children as enumerated, so childConstructed does
            // not enumerate them again.
            childrenEnumerated = true;
            int length = (children != null )? children.length : 0;
            partialChildren = new Vector(length);
            for (int i = 0; i < length; i++)
                partialChildren.addElement(children[i]);
            this.hadChildren = (children != null);
            classMap = new Hashtable(32);
            classMapForMappableClasses = new Hashtable(32);
        }
  
        public boolean hasMoreElements() {
            if (!hadChildren || next >= partialChildren.size())
                return false;
            return true;
        }

        public void setMappableClassIndex(ProxyTestObject child) {
            final int CAPACITYINCREMENT = 20;
            final int CAPACITY = 20;
            Vector childrenVec = new Vector(CAPACITY, CAPACITYINCREMENT);
            int nextChild = 0;
            childrenVec.removeAllElements();
            try {
                childrenVec.insertElementAt(child, nextChild);
                do {
                    child = (ProxyTestObject)childrenVec.elementAt(nextChild);
                    // Each unmappable entry is replaced in place by its children, so the walk
                    // visits mappable descendants depth first and stops descending at the first
                    // mappable one. An unmappable leaf is skipped. A non-Composite unmappable
                    // entry throws ClassCastException, which ends the walk with a warning.
                    while (!child.shouldBeMapped()) {
                        Object[] grandChildren = ((Composite)child.getObject()).getChildren();
                        if (grandChildren == null || grandChildren.length == 0) {
                            if (++nextChild >= childrenVec.size())
                               return;
                            child = (ProxyTestObject)childrenVec.elementAt(nextChild);
                            continue;
                        }
                        childrenVec.removeElementAt(nextChild);
                        int length = grandChildren.length;
                        for (int i = 0; i < length; i++)
                            childrenVec.insertElementAt(ProxyClassMap.getProxy(grandChildren[i]), nextChild + i);
                        child = (ProxyTestObject)childrenVec.elementAt(nextChild);
                    }
                    String className = child.getObjectClassName();
                    // Counters are kept per class name for the whole enumerator, so mappable
                    // indices keep counting across siblings. For example, two Text controls under
                    // one unmapped Composite and a third beside it get 0, 1 and 2.
                    Counter counter = (Counter)classMapForMappableClasses.get(className);
                    if (counter == null) {
                        counter= new Counter();
                        counter.next = 0;
                        classMapForMappableClasses.put(className, counter);
                    }
                    child.addRecognitionProperty(ControlProxy.MAPPABLECLASSINDEX,
                                                 new RecognitionIndex(counter.next), MAPPABLECLASSINDEXWEIGHT);
                    counter.next++;
                    if (++nextChild >= childrenVec.size())
                        return;
                } while (true);
            } catch (Exception exc) {
                debug.warning("Exception adding mappable class index recognition property: "+exc);   //$NON-NLS-1$
            }
        }

        private ControlProxy priorLabel = null;
        
        public Object nextElement() {
            if (!hasMoreElements())
                return null;
            // Owned children still advance the position but come back as null, so callers must
            // accept null elements while hasMoreElements is true.
            ProxyTestObject child = ProxyClassMap.getProxy(partialChildren.elementAt(next));
            next++;
            if(child.getOwner() != null) {
              /* a cheap (i.e. no parsing) way to recognize owned objects */
              return null;
            }
            try {
                String className = child.getObjectClassName();
                Counter counter = (Counter)classMap.get(className);
                if (counter == null) {
                    counter= new Counter();
                    counter.next = 0;
                    classMap.put(className, counter);
                }
                // classIndex should only be added for non-Menu objects - so that what is thought to be unique
                // (with classIndex recognition property) stays unique
                if(!className.endsWith("Menu")){ //$NON-NLS-1$
                   child.addRecognitionProperty(ControlProxy.CLASSINDEX,
                                                new RecognitionIndex(counter.next), CLASSINDEXWEIGHT);
               }

                // The counter also advances for Menu classes even though they get no .classIndex,
                // so each Menu-named class keeps its own count.
                counter.next++;
                if (shouldBeMapped())
                    setMappableClassIndex(child);
            } catch (Exception exc) {
                new FtDebug("proxy").warning("Exception adding class index recognition property: "+exc);        //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            try {
                // A labelled child is only remembered here. Its text goes to the very next
                // non-labelled sibling as .priorLabel and is then cleared. A second labelled child
                // in a row replaces the first.
                if (child instanceof ControlProxy && ((ControlProxy)child).isLabelled()) {
                    priorLabel = (ControlProxy)child;
                } else {
                    String labelText = null;
                    if (priorLabel != null && (labelText = priorLabel.getLabelText()) != null && labelText.length() > 0)
                        child.addRecognitionProperty(ControlProxy.PRIORLABEL, new RecognitionString(labelText), PRIORLABELWEIGHT);
                    priorLabel = null;
                }
            } catch (Exception exc) {
                new FtDebug("proxy").warning("Exception adding prior label recognition property: "+exc);        //$NON-NLS-1$ //$NON-NLS-2$
            }
           return child;
        }
    }   // ChildEnumerator

    protected boolean isLabelled() {
        return false;
    }
    protected String getLabelText() {
       return null;
    }

    protected String getLeadingLabel() {
        try {
            ProxyTestObject parentProxy = getParent();
            if (parentProxy == null)
               return null;
            Composite parent = (Composite)parentProxy.getObject();
            Control children[] = parent.getChildren();
            int index = 0;
            // Children are matched by identity. Only the sibling immediately before this control
            // is considered, and the first child has no leading label.
            for (index = 0; index < children.length && children[index] != theTestObject; ++index);
            if (index == 0 || !(children[index - 1] instanceof Label))
               return null;
            else {
               return ((Label)children[index - 1]).getText();
            } 
         }
         catch (Throwable exc) {
            if (FtDebug.DEBUG)
               debug.error("ControlProxy.getLeadingLabel failure[" + exc + "]");        //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        } 
    }

   public IChannel getChannel() {
      return channel;
   }
} //ControlProxy
