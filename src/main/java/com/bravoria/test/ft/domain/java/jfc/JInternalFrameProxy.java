/*
 * Serves as the test proxy for a Swing JInternalFrame, and for the desktop icon that the title
 * lookup also handles. It reports the frame's title for recognition and its desktop pane as its
 * parent. getMappableChildren routes mouse handling for children outside the content pane back to
 * this proxy. processSingleMouseEvent can then turn title bar, border and drag actions into proxy
 * method specifications such as close, minimize, maximize, restore, move, resize or click forms.
 * The pre-action fields carry values captured on an action's first event to its later events. The
 * replay methods click the centre of a title bar button found through InternalFrameTitlePaneProxy,
 * or else call the JInternalFrame setters.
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
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

public class JInternalFrameProxy extends JComponentProxy implements IInternalFrame
{
    /**
     * Title bar buttons cached by getTitleBarButtons. Each stays null until an
     * InternalFrameTitlePaneProxy child supplies it, and the hit tests and replay methods treat
     * null as "no such button".
     */
    private JButton closeButton = null;
    private JButton minimizeButton = null;
    private JButton maximizeButton = null;
                                       
    /**
     * Set once an action is classified as a title bar button action. While it is true and the
     * event state stays 4, later events of that action are not reclassified; any other event state
     * resets it to false.
     */
    private boolean isTitleBarIcon=false;
    /**
     * Snapshot from an action's first classified event. It is compared with the current maximized
     * state and screen rectangle to detect maximize or restore, move and resize.
     */
    private boolean preActionIsMaximized=false;
    private Rectangle preActionScreenRect=null;
    /**
     * Read on the first event of each action and reused for its later events, so the enabled check
     * uses the state from before the action started.
     */
    private ScriptCommandFlags preActionScriptCommandFlags=null;
    

    public JInternalFrameProxy( Object o )
    {
        super( o );
    }

    public String getRole()
    {
        return "InternalFrame";
    }
    
    /**
     * Every name except getName is allowed, and the superclass is not consulted.
     */
    public boolean allowProperty( String property )
    {
        // JInternalFrame implements the getName() method,
        // but it is sometimes very very long text,
        // so don't use it.
        if ( property.equals( "getName" ) )
            return false;
        
        return true;
    }
    
    public Hashtable getRecognitionProperties()
    {
        // Adds the title to the superclass properties. A null title makes Hashtable.put throw, and
        // the empty catch then simply leaves the entry out while still returning the rest.
        Hashtable result = super.getRecognitionProperties();

        try
        { 
            Object title = getProperty( "title" );
            if ( FtDebug.DEBUG ) debug.debug( "JInternalFrame: title: " + title );
            result.put( "title", title );
        }
        catch (Exception e) { }

        return result;
    }
    
    public int getRecognitionPropertyWeight( String property )
    {
        // Any name that begins with title, not only title itself, gets weight 75. A null name
        // falls through to the superclass.
        if ( property != null && property.startsWith( "title" ) )
            return 75;
        
        return super.getRecognitionPropertyWeight( property );
    }
    
    public Object getProperty( String name )
    {
        // title comes from getTitle rather than from the superclass lookup, so desktop icons also
        // answer it.
        if ( name.equals( "title" ) )
            return getTitle();
        
        return super.getProperty( name );
    }

    public String getTestObjectClassName()
    {
        return "InternalFrameTestObject";
    }

    public Object getParentObject()
    {
        // Prefers the JInternalFrame's JDesktopPane parent,
        // and if that's not there, falls back to the object
        // returned by getParent.
        Object parent = FtReflection.invokeMethod( "getDesktopPane", theTestObject );
        if ( FtDebug.DEBUG ) debug.debug( "JInternalFrame: desktop: " + parent );
        if ( parent != null )
            return parent;
        else
            return FtReflection.invokeMethod( "getParent", theTestObject );
    }
    
    public String getName()
    {
        // JInternalFrame implements the getName() method,
        // but it is sometimes very very long text,
        // so no name is reported here.
        return null;
    }

    protected String getTitle()
    {
        // JInternalFrame defines the getTitle method, but
        // JInternalFrame.JDesktopIcon doesn't. Thus, this
        // method must account for both.
        Object jInnerObject = null;
        String title = null;
        
        try
        {
          //this won't throw a class cast exception unless it's a JInternalFrame.JDesktopIcon
          //in which case it will jump out of here
           title = ((JInternalFrame) theTestObject).getTitle();
        }
        catch (ClassCastException e)
        { 
            title = FtReflection.invokeStringMethod( "getTitle", theTestObject );
        }
        
        return title;
    }

    private Container getContentPane()
    {
        return ((JInternalFrame) theTestObject).getContentPane();
    }


    /**
     * Always reports opaque, whatever the frame's own opaque setting is.
     */
    public boolean isOpaque()
    {
        return true;
    }


    public void addRecognitionProperty( final String key, final Object value, final int weight )
		{
		    // The ".classIndex" property is not kept as a recognition property
		    // for internal frames.
		    if ( !key.equals( ".classIndex" ))
		        super.addRecognitionProperty( key, value, weight );
		}
    
    
    public ProxyTestObject[] getMappableChildren()
    {
        // Collects children through the shared helper. It then gives this proxy the mouse events
        // of every GUI child that is not inside the content pane.
        Vector result = new Vector();
        addMappableChildrenToVector(getChildrenEnumeration(), result );
        
        // Traverse the list and set ProcessMouseEventHandlers.
        int resultSize = result.size();
        // The array is typed JavaProxy, so every collected child must be a JavaProxy or the cast
        // below throws ClassCastException.
        JavaProxy resultAsArray[] = new JavaProxy[ resultSize ];
        
        for ( int i = 0; i < resultSize; i++ )
        {
            resultAsArray[ i ] = (JavaProxy) result.elementAt( i );
            // Only JavaGuiProxy children can take a mouse event handler; other children are
            // returned unchanged.
            if ( resultAsArray[ i ] instanceof JavaGuiProxy )
            {
                if ( !isDescendentOfContentPane( resultAsArray[ i ] ) )
                    ((JavaGuiProxy)resultAsArray[i]).setProcessMouseEventHandler( this );
            }
        }
        
        return resultAsArray;
    }

    private boolean isDescendentOfContentPane( JavaProxy javaProxy )
    {
        Container pane = ((JInternalFrame) theTestObject).getContentPane();
        // Climbs from the child's parent until it reaches this frame; meeting the content pane on
        // the way means the child lives inside it. Example: a button in a panel in the content
        // pane climbs through the panel to the content pane and returns true, while a title pane
        // child reaches the frame first and returns false.
        Object parent = javaProxy.getParentObject();
            
        while ( parent != theTestObject )
        {
            if ( parent.equals( pane ) )
                return true;
            
            parent = ((Container) parent).getParent();
        }
        
        return false;
    }



   /************************* Methods to handle button actions ***********/
   private void getTitleBarButtons()
   {
        // Rescans the mappable children on every call, which also reinstalls this proxy as mouse
        // handler. If several title pane proxies are found, the last one's buttons are kept. If
        // none is found, the fields keep whatever earlier calls stored.
        ProxyTestObject[] children = getMappableChildren();
        if(children == null || children.length <=0 )
            return;
            
        InternalFrameTitlePaneProxy tkp = null;
        
        for (int i = 0; i < children.length; i++)
        {
         if ( children[i] instanceof InternalFrameTitlePaneProxy )
         {
            tkp = (InternalFrameTitlePaneProxy) children[i];
            tkp.getTitleBarButtons( (JInternalFrame) theTestObject );
            closeButton = tkp.getCloseButton();
            minimizeButton = tkp.getMinimizeButton();
            maximizeButton = tkp.getMaximizeButton();
         }
      }
    }   

   private boolean isIconifiable()
   {
        return ((JInternalFrame)theTestObject).isIconifiable();
   } 

   private boolean isClosable()
   {
        return ((JInternalFrame)theTestObject).isClosable();
   }

   private boolean isMaximizable()
   {
        return ((JInternalFrame)theTestObject).isMaximizable();
   }      
          
   private boolean isPointInMinimizeIcon( Point pt )
   {
        // A null button never matches. Otherwise the point must lie in the rectangle formed by the
        // button's location and size, and Rectangle.contains excludes the right and bottom edges.
        if (minimizeButton != null )
        {
            Rectangle rect = new Rectangle( minimizeButton.getLocation(), minimizeButton.getSize() );
            if ( rect.contains( pt ) )
                return true;
        }
        return false;
   }   
   
   private boolean isPointInMaximizeIcon( Point pt )
   {
        if (maximizeButton != null )
        {
            Rectangle rect = new Rectangle( maximizeButton.getLocation(), maximizeButton.getSize() );
            if ( rect.contains( pt ) )
                return true;
        }
        return false;
   }
   
   private boolean isPointInCloseIcon( Point pt )
   {
        if ( closeButton != null )
        {
            Rectangle rect = new Rectangle( closeButton.getLocation(), closeButton.getSize() );
            if ( rect.contains( pt ) )
                return true;
        }
        return false;
   }



    // processSingleMouseEvent. This receives the actions on the children of the
    // JInternalFrame that lie outside the ContentPane.
    // This method records move, resize, and title bar button actions
    // (close, minimize, maximize, restore) as well as clicks and drags.

    public void processSingleMouseEvent( IMouseActionInfo actionInfo )
    {

     // Refreshes the cached buttons on every event, so the hit tests below use the title pane's
     // current buttons.
     getTitleBarButtons();
     
     // only get the scriptCommandFlags when we process the first Mouse Event
     if ( actionInfo.getEventCount() == 1 )
     {
        preActionScriptCommandFlags = getScriptCommandFlags();
     }
     // For a disabled frame, the first event records clickDisabled and every event returns here,
     // so nothing else about the action is recorded.
     if ( !preActionScriptCommandFlags.isEnabled() )
     {
          if ( actionInfo.getEventCount() == 1)
          {
              actionInfo.setActionMethodSpecification( MethodSpecification.proxyMethod( this,
                                          "clickDisabled",
                                          null,
                                          null,
                                          preActionScriptCommandFlags ) );
          }
          return;
     }
            
     boolean isDrag = isDrag( actionInfo );
     // Only in event state 4 are maximize or restore changes and rectangle changes checked, and
     // only then does isTitleBarIcon carry over between events.
     boolean mayBeMove = ( actionInfo.getEventState() == IMouseActionInfo.POST_UP );
     
     if ( !mayBeMove )
     {
          isTitleBarIcon = false;
     }
     
     // An action is classified on event state 1, on a drag, when modifiers change, or from the
     // third event on. None of these applies once an earlier event has classified the action as a
     // title bar button action.
     if ( ( actionInfo.getEventState() == IMouseActionInfo.PRE_DOWN  || isDrag || modifiersChanged( actionInfo ) || (actionInfo.getEventCount() >= 3)  ) && !isTitleBarIcon )
     {
     
        // Remember the state before the action on the first event
        if ( actionInfo.getEventCount() == 1 )
        {
            // preDownState, maximized state and screen rectangle are captured on the first event
            // only, and later events compare against them.
            preDownState = getScriptCommandFlags();
            preActionIsMaximized = isMaximized();
            preActionScreenRect = getScreenRectangle();
        }
        
        // Set up to construct commands for Java to execute.
        String method = "click";
        
        MethodSpecification dropPointMethodSpecification = actionInfo.getDropPointMethodSpecification();
        
        Vector argVector = new Vector( 20 );
        
        Vector moveArgVector = new Vector( 20 );
        
        // The latest event supplies the modifiers and the end point; the first event supplies the
        // start point.
        int lastEventCount = actionInfo.getEventCount() - 1;
        IMouseEventInfo eventInfo = actionInfo.getEventInfo( lastEventCount );
        
        int modifiers = eventInfo.getModifiers();
        boolean isPrimaryButton;
        // A modifier value of 0, or any value with bit value 1 set, counts as primary. For
        // example, 0, 1 and 3 are primary and 4 is not. Only 0 and 1 count as having no modifiers,
        // so 3 still gets a MouseModifiers argument.
        if ( modifiers == 0 || ( modifiers & MouseModifiers.MOUSE_LEFT ) != 0 )
            isPrimaryButton = true;
        else
            isPrimaryButton = false;
        
        boolean noModifiers;
        if ( modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT )
            noModifiers = true;
        else
            noModifiers = false;
           
        boolean isSize = false;
        boolean isMove = false;
        
        boolean isCloseClick = false;
        boolean isMinimizeClick = false;
        boolean isMaximizeClick = false;
        boolean isRestoreClick = false;

        Point startPoint;
        Point endPoint;

        Rectangle rectangle =  getScreenRectangle();
        
        // The frame's screen origin is cached on the first event, and every point of the action is
        // measured from that cached origin even if the frame moves meanwhile. Example: a frame at
        // (100,50) and a press at (130,60) give startPoint (30,10).
        if ( lastEventCount == 0 )
        {
            actionInfo.setCachedRectX( rectangle.x );
            actionInfo.setCachedRectY( rectangle.y );
        }

        // Get position relative to the JInternalFrame object.
        IMouseEventInfo firstEventInfo = actionInfo.getEventInfo( 0 );
        startPoint = new Point( firstEventInfo.getX() - actionInfo.getCachedRectX(), firstEventInfo.getY() - actionInfo.getCachedRectY() );
        
        endPoint = new Point( eventInfo.getX() - actionInfo.getCachedRectX(), eventInfo.getY() - actionInfo.getCachedRectY() );
        
        // A button click needs both the press point and the latest point inside the same button,
        // and the primary button.
        isCloseClick = isPrimaryButton && isPointInCloseIcon( startPoint ) && isPointInCloseIcon( endPoint );
        
        isMinimizeClick = isPrimaryButton && isPointInMinimizeIcon( startPoint ) && isPointInMinimizeIcon( endPoint );
        
        // A hit on the maximize button is recorded as restore if the frame is maximized now, and
        // as maximize otherwise.
        if ( isPrimaryButton && 
                  ( isPointInMaximizeIcon( startPoint ) && isPointInMaximizeIcon( endPoint ) ) )
        {
            if ( isMaximized() )
            {
                isRestoreClick = true;
            }
            else
            {
                isMaximizeClick = true;
            }
        }
        // If the maximized state changed without a hit on the maximize box,
        // it is still treated as a click on the maximize button.
        else if ( mayBeMove && ( isMaximized() != preActionIsMaximized ) )
        {
            if ( preActionIsMaximized == false )
            {
                isMaximizeClick = true;
            }
            else
            {
                isRestoreClick = true;
            }
        }
        
        // Remembering the result lets later events in state 4 skip reclassification through the
        // condition above.
        isTitleBarIcon = ( isCloseClick || isMinimizeClick || isMaximizeClick || isRestoreClick );
        
        // A size change means width or height differs from the snapshot, and a move means x or y
        // differs; both can be true for one action.
        if ( mayBeMove && !isTitleBarIcon )
        {
            // OK, then try to compare the JInternalFrame's rectangle with its previous incarnation
            
            
            isSize = rectangle.width != preActionScreenRect.width || rectangle.height != preActionScreenRect.height;
        
            if ( rectangle.x != preActionScreenRect.x || rectangle.y != preActionScreenRect.y )
            {
                isMove = true;
            }
        }
        
        // Uses the click count, not the event count. More than two clicks, or a drag after a
        // double click, needs the nClick forms. Example: click count 2 without a drag becomes
        // doubleClick, while click count 2 with a drag becomes nClickDrag.
        int eventCount = actionInfo.getClickCount();
        boolean isMulticlick = ( eventCount > 2 || ( isDrag && eventCount > 1 ) );
        
        boolean modifierSpecNeeded = false;
        if ( noModifiers == false || isMulticlick == true )
            modifierSpecNeeded = true;
        
        // resize takes the new width and height. If the frame also moved, its position relative to
        // the mappable parent's screen rectangle goes into moveArgVector for the move half of a
        // sequence. Example: a frame at (300,200) in a parent at (100,100) gives (200,100).
        if ( isSize )
        {
            argVector.addElement( new Integer( rectangle.width ) );
            argVector.addElement( new Integer( rectangle.height ) );
            
            if ( isMove )
            {
                // if it's a size and a move, then we transform to the parent's coordinate frame.
                Rectangle parentRect = ((JavaGuiProxy)getMappableParent()).getScreenRectangle();
                Point position = new Point( rectangle.x - parentRect.x, rectangle.y - parentRect.y );
                moveArgVector.addElement( position );
            }
        }
        else if ( isMove )
        {
            // if it's a move, we transform to the parent's coordinate frame.
            Rectangle parentRect = ((JavaGuiProxy)getMappableParent()).getScreenRectangle();
            Point position = new Point( rectangle.x - parentRect.x, rectangle.y - parentRect.y );
            argVector.addElement( position );
        }
        else if ( !isTitleBarIcon )
        {
            if ( isMulticlick )
            {
                argVector.addElement( new Integer( eventCount ) );
            }
            
            if ( modifierSpecNeeded )
                argVector.addElement( new MouseModifiers( modifiers ) );
            
            argVector.addElement( startPoint );
                    
            if ( isDrag )
            {
                if ( dropPointMethodSpecification != null )
                {
                    argVector.addElement( dropPointMethodSpecification );
                }
                else
                    argVector.addElement( new Point( eventInfo.getX() - actionInfo.getCachedRectX(), eventInfo.getY() - actionInfo.getCachedRectY() ) );
            }
        }
        
        // Convert the argument vectors into arrays.
        int i;
        int argCount = argVector.size();
        Object[] args  = new Object[argCount];
        
        for ( i = 0; i < argCount; i++ )
            args[i] = argVector.elementAt( i );
        
        int moveArgCount = moveArgVector.size();
        Object[] moveArgs  = new Object[moveArgCount];
        
        for ( i = 0; i < moveArgCount; i++ )
            moveArgs[i] = moveArgVector.elementAt( i );
    
        
        // The first matching case in this chain picks the method. Move plus resize becomes a
        // sequence that moves first and then resizes, both with preDownState, and returns here on
        // success. Title bar buttons come before move and resize, and multi-click comes before
        // double click and drag; a single click keeps the name click.
        if ( isMove && isSize)
        {
            debug.debug( "both resize and move" );
            
            MethodSpecification methodSpecificationArray[] = new MethodSpecification[2];
            
            try
            {
                methodSpecificationArray[0] = MethodSpecification.proxyMethod( this, "move", moveArgs, preDownState );
                methodSpecificationArray[1] = MethodSpecification.proxyMethod( this, "resize", args, preDownState );
                actionInfo.setActionMethodSpecification( MethodSpecification.sequence( methodSpecificationArray ) );
                debug.debug( "set the method" );
                return;
            }
            catch (Throwable th)
            {
                debug.error( "Exception constructing proxy method spec[" + th + "]" );
            }
         }
        else if ( isCloseClick )
        {
            method = "close";
        }
        else if ( isMinimizeClick == true )
        {
            method = "minimize";
        }
        else if ( isMaximizeClick == true )
        {
            method = "maximize";
        }
        else if ( isRestoreClick == true )
        {
            method = "restore";
        }
        else if ( isMove == true )
        {
            method = "move";
        }
        else if ( isSize == true )
        {
            method = "resize";
        }
        else if ( isMulticlick == true )
        {
            if ( !isDrag )
            {
                method = "nClick";
            }
            else
            {
                if ( dropPointMethodSpecification != null )
                    method = "nClickDragToScreenPoint";
                else
                    method = "nClickDrag";
            }
        }
        else if ( eventCount == 2 )   // use doubleClick
        {
            method = "doubleClick";
        }
        else if ( isDrag )
        {
            if ( dropPointMethodSpecification == null )
            {
                method = "drag";
            }
            else
            {
                method = "dragToScreenPoint";
            }
        }
        if ( FtDebug.DEBUG )
        {
            debug.debug( "ProxyMethod[" + method + "]" );
            for ( i = 0; i < args.length; i++ )
            {
                debug.debug( "\targ[" + args[i] + "]" );
            }
        }
        
        try
        {
            // Unlike the move and resize sequence, this spec is built without preDownState.
            actionInfo.setActionMethodSpecification( MethodSpecification.proxyMethod( this, method, args ) );
        }
        catch (Throwable t)
        {
            debug.error( "Exception constructing proxy method spec[" + t + "]" );
        }
    }  
  }
   
   
// ------------------------ JInternalFrame methods ------------------------

    /**
     * Closes the receiver by clicking on its close button.
     */
    public void close()
    {
        // Clicks the centre of the close button's bounds; for example, bounds (200,4,16,14) give a
        // click at (208,11). With no button or with empty bounds, it falls back to
        // setClosed(true), and a veto or any other exception is swallowed.
        getTitleBarButtons();
   
        if ( closeButton != null )
        {
            Rectangle r = closeButton.getBounds();
            if ( !r.isEmpty() )
            {
                click( new Point( r.x+(r.width/2), r.y+(r.height/2) ) );
                return;
            }
       }
        
        // If the close button was null, or doesn't have valid bounds
        
        try
        {
            ((JInternalFrame)theTestObject).setClosed( true );
        }
        catch (Exception e) { }
    }


    /**
     * Maximizes the receiver by clicking on its maximize button.
     */
    public void maximize()
    {
        // Returns early when already maximized. This keeps a repeated maximize from clicking the
        // same button that restore uses to unmaximize.
        if ( isMaximized() )
            return;

        getTitleBarButtons();
   
        if ( maximizeButton != null )
        {
            Rectangle r = maximizeButton.getBounds();
            if ( !r.isEmpty() )
            {
                click( new Point( r.x+(r.width/2), r.y+(r.height/2) ) );
                return;
            }
       }
        
        // If the maximize button was null, or doesn't have valid bounds
        
        try
        {
            ((JInternalFrame)theTestObject).setMaximum( true );
        }
        catch (Exception e) { }
    }


    /**
     * Minimizes the receiver by clicking on its minimize button.
     */
    public void minimize()
    {
            // Returns early when already iconified. Otherwise it clicks the centre of the minimize
            // button, or falls back to setIcon(true) and swallows any exception.
            if ( isIconified() == true )
                return;
            getTitleBarButtons();
            
            if ( minimizeButton != null )
            {
                Rectangle r = minimizeButton.getBounds();
                if ( !r.isEmpty() )
                {
                  click( new Point( r.x+(r.width/2), r.y+(r.height/2) ) );
                  return;
                }
             }
               
            try
            {
                ((JInternalFrame)theTestObject).setIcon( true );
            }
            catch (Exception e){ }
    }


    /**
     * Restores the receiver.  If maximized, clicks the maximize button
     * to unmaximize it.
     */
    public void restore()
    {
        // Only a maximized frame is restored by clicking the maximize button. An iconified frame,
        // or a maximized one whose button is missing or has empty bounds, is restored through
        // setIcon(false) and then setMaximum(false). An exception from the first setter skips the
        // second.
        if ( isMaximized() )
        {
            getTitleBarButtons();
            
            if ( maximizeButton != null )
            {
                Rectangle r = maximizeButton.getBounds();
                if ( !r.isEmpty() )
                {
                  click( new Point( r.x+(r.width/2), r.y+(r.height/2) ) );
                  return;
                }
             }
        }

        try
        {
            if ( isIconified() == true )
                ((JInternalFrame)theTestObject).setIcon( false );
            if ( isMaximized() == true )
                ((JInternalFrame)theTestObject).setMaximum( false );
        }
        catch (Exception e){}
    }


    /**
     * Resize the receiver to the specified width and height.
     * @param width the width to resize to
     * @param height the height to resize to
     * @exception BadArgumentException thrown if width < 0 or height < 0
     */
    public void resize( int width, int height )
    {
        // Zero sizes are accepted and only negative values are rejected. The size is applied with
        // setSize directly, not by dragging a border.
        if ( width < 0 || height < 0 )
        {
            throw new BadArgumentException( Message.fmt( "jfc.jinternalframe.resize.bad_dimensions", new Integer(width), new Integer(height) ) );
        }
        ((JInternalFrame)theTestObject).setSize( width, height );
    }


    /**
     * Moves the receiver to the specified point in the parent desktop's
     * coordinate system.
     * @param newPoint the point the receiver should be moved to
     * @exception BadArgumentException thrown if newPoint is null.
     */
    public void move( Point newPoint )
    {
        // The point goes straight to setLocation, so it is in the parent's coordinates, the same
        // form that recording computes for move.
        if ( newPoint == null )
        {
            throw new BadArgumentException( Message.fmt( "jfc.jinternalframe.move.null_point" ) );
        }
        ((JInternalFrame)theTestObject).setLocation( newPoint );
    }


    /**
     * Returns the iconified state of the receiver.
     * @return true, if the receiver is iconified; false otherwise
     */
    public boolean isIconified()
    {
        return ((JInternalFrame) theTestObject).isIcon();
    }


    /**
     * Returns the maximized state of the receiver
     * @return true, if the receiver is maximized; false otherwise
     */
    public boolean isMaximized()
    {
      return ((JInternalFrame) theTestObject).isMaximum();
    }


    /**
     * Brings the receiver to the front of the desktop pane.
     */
    public void toFront()
    {
        ((JInternalFrame) theTestObject).moveToFront();
    }

      
    /**
        * Displays context-sensitive help.
        */

    public void contextHelp()
    {
        // Always throws, so a script calling contextHelp on an internal frame fails at that call.
        throw new UnsupportedMethodException( getClass().getName(), "contextHelp" );
    }
    
}
