/*
 * Wraps an SWT scroll bar in the SUT for recording and playback. Reads of selection, minimum and
 * maximum try a direct cast to ScrollBar and fall back to a call by name when the cast fails.
 * setState checks a recorded horizontal or vertical position against that range and applies it
 * through setValue, which also fires a Selection event. During recording, processSingleMouseEvent
 * saves the selection into initValue on mouse-down; when a later event sees a different selection,
 * it records a click followed by setState instead of the plain mouse action. A bar is mapped as
 * its own object only when its parent is not a Scrollable.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Vector;

/**
 * This class represents a <CODE>ScrollBar</CODE> for SUTs based on the
 * Standard Widget Toolkit (SWT) <CODE>org.eclipse.swt</CODE> package.
 */
public class ScrollBarProxy extends ControlProxy implements ISubitem
{
   /**
    * Selection captured at the PRE_DOWN event of a mouse action; later events of the same action
    * compare against it to tell whether the bar's value changed.
    */
   private int initValue;
   
   public ScrollBarProxy(Object theObjectInTheSUT )
   {
     super(theObjectInTheSUT);
   }
   
    public String getRole()
    {
      return "ScrollBar";
    }

   /* (non-Javadoc)
    * @see com.bravoria.test.ft.domain.java.swt.ControlProxy#shouldBeMapped()
    */
   public boolean shouldBeMapped()
   {
      try {
         // A bar whose parent is a Scrollable is not mapped on its own; only bars with some other
         // kind of parent report that they need mapping.
         return  (!(((org.eclipse.swt.widgets.ScrollBar)theTestObject).getParent() instanceof
            org.eclipse.swt.widgets.Scrollable));
      } catch (ClassCastException cce) {
         // A bar of another class loader: its parent's classes are matched by name.
         Object parent = FtReflection.invokeMethod("getParent", theTestObject);
         // Walks the parent's class chain by name, so a subclass of Scrollable also counts; a null
         // parent skips the loop and yields true.
         for (Class c = (parent == null) ? null : parent.getClass(); c != null; c = c.getSuperclass())
            if (c.getName().equals("org.eclipse.swt.widgets.Scrollable"))
               return false;
         return true;
      }
   }

  public String getTestObjectClassName()
  {
    return "GuiSubitemTestObject";
  }

  /**
   * Check if this subitem is a vertical scrollbar.
   * @return true if is a vertical scroll bar; false otherwise
   */
   public boolean isVScroll() {
      // Any style without the HORIZONTAL bit counts as vertical, so isVScroll and isHScroll always
      // give opposite answers for the same style.
      if ((getStyle() & org.eclipse.swt.SWT.HORIZONTAL) == 0) {
         return (true);
      }
      return (false);
   }
   
   /**
   * Check if this subitem is a horizontal scrollbar.
   * @return true if is a horizontal scroll bar; false otherwise
   */   
   public boolean isHScroll() {
      if ((getStyle() & org.eclipse.swt.SWT.HORIZONTAL) != 0) {
         return (true);
      }
      return (false);
   }
   

   /**
    * Get the maximum value for this scroll bar.
    * @return int
    */
   protected int getMaximum() {

      try {

         return ((org.eclipse.swt.widgets.ScrollBar)
                  theTestObject).getMaximum();

      } catch (ClassCastException e) {

         // Reached when the widget's class comes from another class loader, so the cast fails; the
         // same getter is then called by name through reflection.
         return FtReflection.invokeIntMethod("getMaximum", theTestObject);
      }
   }
   
   /**
    * Get the minimum value for this scroll bar.
    * @return int
    */
   protected int getMinimum() {

      try {

         return ((org.eclipse.swt.widgets.ScrollBar)
                  theTestObject).getMinimum();

      } catch (ClassCastException e) {

         return FtReflection.invokeIntMethod("getMinimum", theTestObject);
      }
   }
   
   protected int getValue() {

      try {

         return ((org.eclipse.swt.widgets.ScrollBar)
                  theTestObject).getSelection();

      } catch (ClassCastException e) {

         return FtReflection.invokeIntMethod("getSelection", theTestObject);
      }
   }   

   protected void setValue(int value) {
  	  // The event carries the new value in x for a horizontal bar or in y for any other bar,
  	  // alongside the selection set below.
  	  org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
  	  if(isHScroll())
  		  event.x = value;
  	  else
  		  event.y = value;
      // Selection is set first and listeners are notified afterwards, so handlers that read
      // getSelection see the new value; setSelection alone does not run the SUT's Selection
      // listeners.
      try {

         ((org.eclipse.swt.widgets.ScrollBar)theTestObject).setSelection(value);
         ((org.eclipse.swt.widgets.ScrollBar)theTestObject).notifyListeners(org.eclipse.swt.SWT.Selection, event);
         return;
         
      } catch (ClassCastException e) {

        Object[] theArgs = { new Integer(value) };
        Class[] theParams = { Integer.TYPE };

        FtReflection.invokeMethod("setSelection", theTestObject, theArgs,
           theParams);
        
        Object[] sargs = { new Integer(org.eclipse.swt.SWT.Selection), event };
        // The Event class is resolved through this proxy's class loader to build the parameter
        // types for the reflective notifyListeners lookup.
        Class[] sparams = { Integer.TYPE, FtReflection.loadClassExt("org.eclipse.swt.widgets.Event",getClass().getClassLoader()) };
        FtReflection.invokeMethod("notifyListeners", theTestObject, sargs,
           sparams);
   
      }        

   }  
   
   protected java.awt.Point getSize() {

      org.eclipse.swt.graphics.Point sz = ((org.eclipse.swt.widgets.ScrollBar)
               theTestObject).getSize();

      // Converts the SWT size point into an AWT point with the same width in x and height in y.
      return new java.awt.Point(sz.x, sz.y);

   }

  /**
   * Set the state of this scroll bar.
   * @param state The Action to perform on this vertical or horizontal scroll bar.
   */
   public void setState(Action state) {

     if ((getStyle() & org.eclipse.swt.SWT.HORIZONTAL) != 0) {

         // The recorded position must lie in the inclusive range minimum..maximum; with minimum 0
         // and maximum 100, a position of 100 is applied and 101 throws.
         if ((state.getHScrollPosition() > getMaximum()) ||
         (state.getHScrollPosition() < getMinimum())) {

         throw new UnableToPerformActionException(
            Message.fmt( "cantdoaction", state));
 
         }

         setValue(state.getHScrollPosition());

      } else if ((getStyle() & org.eclipse.swt.SWT.VERTICAL) != 0) {

         if ((state.getVScrollPosition() > getMaximum()) ||
            (state.getVScrollPosition() < getMinimum())) {

         throw new UnableToPerformActionException(
            Message.fmt( "cantdoaction", state));
 
         }

         setValue(state.getVScrollPosition());

      } else {

         // Reached only when the style has neither HORIZONTAL nor VERTICAL set.
         throw new UnableToPerformActionException(
            Message.fmt( "cantdoaction", state));
 
      }

   }
   //------------------------------------------------------------------
   // dummy method.
   //------------------------------------------------------------------
   public void setState(Action state, Subitem item)
   {
      // Scroll bars take no subitems, so the subitem forms of setState are refused.
      throw new UnsupportedMethodException(getClass().getName(),"setState(Action action, Subitem item)");
   }
   //------------------------------------------------------------------
   // dummy method.
   //------------------------------------------------------------------
   public void setState(Action state, Subitem item, Subitem another)
   {
      throw new UnsupportedMethodException(getClass().getName(),"setState(Action action, Subitem start, Subitem end)");
   }
   public MethodSpecification getMethodSpecForPoint( java.awt.Point hitPoint )
   {
       // For a hit inside the bar, the recorded point is made relative to the bar's top-left
       // corner; for a bar at screen (200, 50), a hit at (210, 80) records getScreenPoint with
       // (10, 30).
       if ( isPointInObject(hitPoint) ) {
           java.awt.Rectangle thisRect = getScreenRectangle();
           Object [] args = new Object[] { new java.awt.Point((hitPoint.x - thisRect.x), (hitPoint.y - thisRect.y)) };
           return MethodSpecification.proxyMethod( this, "getScreenPoint", args );
       } else {
           return super.getMethodSpecForPoint(hitPoint);
       }
   }

   public void processSingleMouseEvent(IMouseActionInfo action)
   {
     // event state 1: mouse down
     if (action.getEventState()==IMouseActionInfo.PRE_DOWN)
       initValue = getValue();
     // preDownState, inherited from the superclass, keeps the script flags seen at the first event
     // and is attached to both specifications built below.
     if(action.getEventCount() == 1)
       preDownState = getScriptCommandFlags();

     Vector            args;
     args = new Vector( 20 );
     String method = null;

     // A selection that differs from the mouse-down snapshot means the press changed the bar's
     // value, so a scroll is recorded instead of the raw mouse action.
     if(getValue()!=initValue) //drag detected
     {
      method = "setState";
      if ((getStyle() & org.eclipse.swt.SWT.HORIZONTAL) != 0) {      
      	args.addElement( Action.hScroll(getValue()));
      }
      else
      	args.addElement( Action.vScroll(getValue()));

        int argCount = args.size();
        Object[]          argsArr = new Object[argCount];
        for( int ii = 0; ii < argCount; ii++ )
        {
           argsArr[ii] = args.elementAt( ii );
        }

        if ( FtDebug.DEBUG ) {
            debug.debug( "ProxyMethod[" + method + "]" );
            for ( int ii = 0; ii < argsArr.length; ii++ )
                debug.debug( "\targ[" + argsArr[ii] + "]" );
        }

        // The click at (0, 0) relative to the bar comes before setState in the recorded sequence,
        // so playback first clicks the bar and then sets its position.
        Object [] args1 = { new java.awt.Point(0, 0) };

        try
        {
            if( method != null )
            {
                MethodSpecification msp[] = new MethodSpecification[2];
                msp[0] = MethodSpecification.proxyMethod(this, "click", args1,preDownState);
                msp[1] = MethodSpecification.proxyMethod(this, method, argsArr, preDownState);
                action.setActionMethodSpecification( MethodSpecification.sequence( msp ) );
            }
        }
        catch( Throwable exc )
        {
            // A failure while building the specification is only logged; the method still returns
            // without handing the event to the superclass.
            debug.error( "Exception constructing proxy method spec[" + exc + "]" );
        }
        return;       
     }
     // The selection did not change, so the event is handled as an ordinary mouse action.
     super.processSingleMouseEvent(action);
   }    
}
