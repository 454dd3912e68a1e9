package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Vector;

/**
 * A simple object that represents the html portion of a given WebBrowser as
 * a valid Test Object implementation.
 */
public class NoOpProxy extends ElementProxy
{
    /*                 
     * Creates a new NoOpProxy with the parameters given.
     * @param channel a valid channel object with a connection to a 
     *        script process
     * @param handle a handle to the actual GUI object that this 
     *        proxy represents.
     */
    public NoOpProxy( HtmlTestDomainImplementation domain, 
                      IChannel channel, long handle )
    {
        super( domain, channel, handle );
    }

    /**
     * Builds the descriptive name from the class property, followed by the
     * text property if it is not empty.
     * @see HtmlGuiProxy#getDescriptiveName()
     */
    public String getDescriptiveName()
    {
        String className = (String)getPropertyInternal(".class");
        String inputText = (String)getPropertyInternal(".text");
        if( (inputText != null) && (inputText.length() > 0) )
        {
            className += inputText;
        }
        return ProxyUtilities.getIdentifier(className,64);
    }
    /** 
     * The role of the NoOpProxy is "Window" hence we set the role as such.
     * @return returns "Window"
     * @see com.bravoria.test.ft.object.interfaces.IPropertyProvider#getRole()
     */
    public String getRole() 
    {
        return "Window";
    }
    
    /** 
     * Returns the parent as the clipping parent
     * @return returns the parent as the Clipping Parent
     * @see com.bravoria.test.ft.domain.IGraphicallyNavigable#getClippingParent()
     */
    public IGraphical getClippingParent()
    {
        return (IGraphical)getParent();
    }
    
    /**
     * We overridden the getActionArgs() method so that we can return null 
     * since we simply want this to return values similar to a window.
     * @param point a screen coordinate
     * @return returns null
     * @see com.bravoria.test.ft.domain.IGuiProxy#getActionArgs(Point)
     */
    protected Vector getActionArgs( Point point )
    {
        return null;
    }

    /**
     * Overridden so that we can perform the filter against the processEvent.
     * @param action the mouse action
     * @see com.bravoria.test.ft.domain.IGuiProxy#processMouseEvent
     */
    public void processMouseEvent( IMouseActionInfo action )
    {
        if ( FtDebug.DEBUG_HTML )
        {
            debug.verbose( "NoOpProxy.processMouseEvent: Start" );
            String msg = "processMouseEvent for mouse ";
            // The last event in the action is the one reported as down or up. With debug on, the
            // action must hold at least one event.
            msg += ( action.getEventInfo(action.getEventCount() -1).isDown() ? "down" : "up" );
            debug.verbose( msg );
        }
        // The filter is set on every call, whether or not debug output is enabled.
        action.setMouseEventFilter(6);
        if ( FtDebug.DEBUG_HTML )
        {
            debug.verbose( "NoOpProxy.processMouseEvent: End" );
        }
    }
}
