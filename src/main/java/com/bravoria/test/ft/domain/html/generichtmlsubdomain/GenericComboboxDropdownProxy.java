package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Proxy for the dropdown list of a generic combobox.
 */
public class GenericComboboxDropdownProxy extends GenericHtmlGuiProxy
{
  public GenericComboboxDropdownProxy( HtmlTestDomainImplementation domain, IChannel channel, long handle )
  {
    super( domain, channel, handle );
  }

  /**
   * This type claims no proxy on its own.
   */
  static boolean isOfMyType( HtmlProxy proxy )
  {
    return( false );
  }

  public String getRole()
  {
    return "ComboListBox";
  }

  /**
   * @see com.bravoria.test.ft.domain.html.HtmlProxy#getChildAtPoint(java.awt.Point)
   */
  public Object getChildAtPoint( Point pt )
  {
    return ( null );
  }


  /**
   * @see com.bravoria.test.ft.object.interfaces.IGraphical#getClippingParent()
   */
  public IGraphical getClippingParent()
  {
    //  For now ...
    return ( null );
  }


  /**
   * @see com.bravoria.test.ft.domain.html.HtmlProxy#processMouseEvent(com.bravoria.test.ft.domain.IMouseActionInfo)
   */
  public void processMouseEvent( IMouseActionInfo action )
  {
    if ( FtDebug.DEBUG_HTML )
    {
      debug.verbose( "ComboListboxProxy.processMouseEvent" ); //$NON-NLS-1$
    }

    if ( FtDebug.DEBUG_HTML )
    {
      debug.verbose( "processMouseEvent for mouse " //$NON-NLS-1$
                     + ( action.getEventInfo( action.getEventCount() - 1 ).isDown() ?
                             "down" : "up" ) ); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Only the pre-processing mouse event (state 1) is handled.
    if ( action.getEventState() != IMouseActionInfo.PRE_DOWN )
    {
      // Only state 1, the pre-processing event, is handled. Any other state leaves the action
      // unchanged.
      return;
    }

    // Look at the first and last event.
    int count = action.getEventCount() - 1;
    // The first event's position picks the option. The last event supplies the modifiers.
    IMouseEventInfo eventN = action.getEventInfo( count );

    IMouseEventInfo event0 = action.getEventInfo( 0 );
    
    //  NOTE:
    //  This dropdown object is a transitory object unlike
    //  its ComboBox associate, which contains the information we're looking for
    //  here ...
    //  "getParent" here returns the GenericComboboxProxy that has the select ...
    GenericComboboxProxy associatedSelect = (GenericComboboxProxy) getParent();
    // The recorded method targets the combobox rather than this transitory dropdown, so that
    // playback finds a stable object. The cast requires the parent to be a GenericComboboxProxy.
    if ( associatedSelect != null )
    {
        Point fromPoint = new Point( event0.getX(), event0.getY() );

        // Get the option at the point as the action argument.
        Vector args = getActionArgs( fromPoint );
    
        // A null args means no option was under the pointer. That mouse action is then filtered
        // out instead of being recorded.
        if (args != null)
        {
          int modifiers = eventN.getModifiers();
    
          // Add in the keyboard modifiers if they are pressed
          if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT)
          {
            if (args == null)
            {
              args = new Vector();
            }
    
            // The modifiers go first, giving for example click(MouseModifiers, subitem). Values 0
            // and 1 add nothing.
            args.insertElementAt(new MouseModifiers(modifiers), 0);
          }
    
          int argCount = 0;
          if (args != null)
          {
            argCount = args.size();
          }
  
          Object[] argsArr = new Object[argCount];
          for (int index = 0; index < argCount; ++index)
          {
            argsArr[index] = args.elementAt(index);
          }
  
          // Set the action method: click, doubleClick or nClick by click count.
          String method = "click"; // $NON-NLS-1$
          // A click count of 1 gives click, 2 gives doubleClick, and 3 or more gives nClick.
          if ( action.getClickCount() > 2 )
          {
            method = "nClick"; // $NON-NLS-1$
          }
          else if ( action.getClickCount() == 2 )
          {
            method = "doubleClick"; // $NON-NLS-1$
          }
          // A failure to build the method specification is only logged. The action is then left
          // without a method from this proxy.
          try
          {
            //  Set the action's method to point to the select associated with
            //  the list item selected ...
            action.setActionMethodSpecification(MethodSpecification.proxyMethod(associatedSelect, method, argsArr)); // $NON-NLS-1$
          }
          catch ( Throwable exc )
          {
            debug.error( "Exception constructing proxy method spec" + "[" + exc + "]" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          }
        }
        else
        {
          // don't record the mouse since we didn't find a combolist entry at the mouse point.
          action.setMouseEventFilter( 6 );
        }
    }
    else
    {
        if ( FtDebug.DEBUG )
        {
            debug.verbose( "ComboListboxProxy.ProcessMouseEvent: Can't find associated Select element for ComboList dropdown!" );
        }
    }
  }


  /**
   * Creates the argument list for ComboListProxy.
   *
   * @param point Mouse event point
   * @return the argument vector to be used in processMouseEvent.
   */
  protected Vector getActionArgs( Point point )
  {
    if ( FtDebug.DEBUG_HTML )
    {
      debug.verbose( "ComboListboxProxy.getActionArgs: start" ); //$NON-NLS-1$
    }

    Vector args = null;

    // As defined here, getComboboxOption always returns null, so args stays null and every click
    // is filtered unless a subclass supplies options.
    GenericOptionProxy item = getComboboxOption( point );
    if ( item != null )
    {
      if ( FtDebug.DEBUG_HTML )
      {
        debug.verbose( "ComboListboxProxy.getActionArgs: Found ComboListItemProxy" ); //$NON-NLS-1$
      }
      args = new Vector( 10 );
      args.addElement( item.getSubitem() );
    }
    else
    {
      if ( FtDebug.DEBUG ) 
        debug.verbose( "ComboListboxProxy.getActionArgs: cound not get ComboListItem at point" ); //$NON-NLS-1$
    }

    if ( FtDebug.DEBUG_HTML ) 
      debug.verbose( "ComboListboxProxy.getActionArgs: end" ); //$NON-NLS-1$
   
    return ( args );
  }


  /**
   * Get the combolist list option at a particular point in the dropdown.
   * @param point
   * @return the option, or null
   */
  public GenericOptionProxy getComboboxOption( Point point )
  {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.bravoria.test.ft.domain.ProxyTestObject#getParent()
   */
  public ProxyTestObject getParent()
  {
    if ( FtDebug.DEBUG_HTML ) 
      debug.verbose( getClass().getName() + ".getParent: start" + ", for " + this.getClass().getName() + " TAG" + "=" + getHtmlTag() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    ProxyTestObject parentProxy = null;
    // As defined here, the parent handle is always 0, so getParent returns null unless a subclass
    // supplies a handle.
    long parentHandle = getParentComboboxHandle( getHandle() );
    if ( parentHandle != 0 )
    {
      // The parent is looked up as a custom proxy under the type name passed, on the same channel.
      parentProxy = domain.getCustomProxy( parentHandle, channel, "SAPCombobox", null );
    }
    if ( FtDebug.DEBUG_HTML ) 
      debug.verbose( "HtmlProxy.getParent: -> " + ( parentProxy != null ? parentProxy.getClass().getName() : "null" ) ); //$NON-NLS-1$ //$NON-NLS-2$

    return parentProxy;
  }

  public long getParentComboboxHandle( long handle )
  {
    return 0L;
  }


  // ----------------------------------------------------------------------------
  // Data Validation
  // ----------------------------------------------------------------------------
  public Hashtable getTestDataTypes()
  {
    // This dropdown offers no verification point data; queries and updates return null.
    return ( null );
  }

  public ITestData getTestData( String testDataType )
  {
    return ( null );
  }

  public ITestData updateTestData( String testDataType, ITestData testData )
  {
    return ( null );
  }


  /**
   * @return an enumeration of all options in the combo-list.
   */
  public HtmlProxy.HtmlElementEnumeration getOptionEnumeration()
  {
    // No options are enumerated here.
    return ( null );
  }

  /**
   * @param optionHandle
   * @return an OptionProxy for the given option handle
   */
  public GenericOptionProxy getOptionProxy( long optionHandle )
  {
    return ( null );
  }

}
