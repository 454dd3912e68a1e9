/*
 * Proxy for an AWT applet that treats it as a top-level test object even though a separate host
 * window owns it. It has no parent, and it adds the path of its document base URL as an extra
 * recognition property. Keyboard input, activation and disabled clicks are forwarded to the
 * top-level window found at the applet's screen rectangle. Window management calls such as close,
 * resize or minimize always throw UnsupportedMethodException.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.net.URL;
import java.util.Hashtable;

/**
 * Implements a proxy for an AWT Applet object.
 * An Applet is special, because it depends on a host window.
 * Key input, activation and disabled clicks are sent through
 * the host window; window operations are not supported.
 */
public class AppletProxy
    extends ComponentProxy
    implements ITopWindow
{
    /** Constructor */
    public AppletProxy(Object theTestObject)
    {
        super(theTestObject);
    }
    
    /**
     * Returns a unique meaningful ID for this Applet.  The ID
     * is based on the name of the class for the sub-class.
     * 
     * @return The identifier.
     */
    public String getDescriptiveName()
    {
        // Example: a class property of "demo.MyApplet" becomes "MyApplet" before getIdentifier is
        // called with a limit of 32; an empty or missing class name falls back to the superclass
        // name.
        String name = (String )getProperty("class");
        if ((name != null) && !name.equals("")) {
            int lastDot = name.lastIndexOf('.');
            if (lastDot >= 0) {
                name = name.substring(lastDot + 1);
            }
            return ProxyUtilities.getIdentifier(name, 32);
        }
        else {
            return(super.getDescriptiveName());
        }
    }
    
    /** Return the role for this component, "Applet". */
    public String getRole()
    {
        return("Applet");
    }
    
    /** Applet is drawn on top of its host window. */
    public ProxyTestObject getParent()  {
    	// Returning null here and in getMappableParent keeps the applet from being placed under
    	// the host window's components.
    	return null; 
    }
    
    /** Applet is drawn on top of its host window. */
    public ProxyTestObject getMappableParent()  {
    	return null; 
    }
    
    /** Adds the .documentBase to the recognition properties. */
    public Hashtable getRecognitionProperties()
    {
        Hashtable props = super.getRecognitionProperties();
        // Left out when the applet has no documentBase, so the key is absent rather than mapped to
        // null.
        String docBase = getDocumentBase();
        if (docBase != null) {
            props.put(".documentBase", docBase);
        }
        return(props);
    }
    
    /** Assigns zero weight to .documentBase. */
    public int getRecognitionPropertyWeight(String name)
    {
        // Weight 0 is returned for this name instead of the superclass weight.
        if ((name != null) && name.equals(".documentBase")) {
            return(0);
        }
        else {
            return(super.getRecognitionPropertyWeight(name));
        }
    }
    
    /** Gets the .documentBase property. */
    public Object getProperty(String name)
    {
        // The leading dot separates this derived path from the raw "documentBase" property, which
        // getDocumentBase reads through the superclass branch; name must be non-null.
        if (name.equals(".documentBase")) {
            return(getDocumentBase());
        }
        else {
            return(super.getProperty(name));
        }
    }
    
    /** Gets the .documentBase of this Applet. */
    private String getDocumentBase()
    {
        URL base = (URL )getProperty("documentBase");
        if (base != null) {
            // Only the path part of the URL is kept, read by reflection on the URL object.
            return(FtReflection.invokeStringMethod("getPath", base));
        }
        else {
            return(null);
        }
    }
    
    /**
     * Returns the host top-level window for the applet.
     * 
     * @return The window.
     */
    private TopLevelWindow getAppletHostWindow() {
       try {
        // Uses the first window reported at the applet's rectangle and climbs to its top-level
        // window; an exception is logged, and both that case and finding no window end in
        // UnableToPerformActionException.
        Window[] wins = Window.windowsAtRectangle(getScreenRectangle());
        if ((wins != null) && (wins.length > 0)) {
            return(wins[0].getTopLevelWindow());
        }
       } catch (Throwable t) {
        JavaProxy.debug.stackTrace("getAppletHostWindow", t, 1);
       }
       throw new UnableToPerformActionException(Message.fmt("awt.applet.host_window_not_available"));
    }
    
    /** Sends key events through our containing window. */
    public void inputKeys(String characters)
    {
        // Like every forwarding method here, this throws UnableToPerformActionException when no
        // host window is found.
        getAppletHostWindow().inputKeys(characters);
    }
    
    /** Sends character events through our containing window. */
    public void inputChars(String characters)
    {
        getAppletHostWindow().inputChars(characters);
    }
    
    /** Activate our containing window. */
    public void activate()
    {
        getAppletHostWindow().activate();
    }
    
    /** Applet does not own the window. */
    public void close()
    {
        throwUnsupportedMethod("close");
    }
    
    // Unimplemented methods from ITopWindow.
    /** Applet does not own the window. */
    public void maximize()
    {
        throwUnsupportedMethod("maximize");
    }
    
    /** Applet does not own the window. */
    public void minimize()
    {
        throwUnsupportedMethod("minimize");
    }
    
    /** Applet does not own the window. */
    public void restore()
    {
        throwUnsupportedMethod("restore");
    }
    
    /** Applet does not own the window. */
    public boolean isIconified()
    {
        throwUnsupportedMethod("isIconified");
        // Never reached, since throwUnsupportedMethod always throws; Java still requires the
        // return statement.
        return(false);
    }
    
    /** Applet does not own the window. */
    public void resize(int width, int height)
    {
        throwUnsupportedMethod("resize");
    }
    
    /** Applet does not own the window. */
    public void move(Point newTopLeft)
    {
        throwUnsupportedMethod("move");
    }
    
    /** Applet does not own the window. */
    public void contextHelp()
    {
        throwUnsupportedMethod("contextHelp");
    }
    
    /** Throws for window actions that must be done against the host window. */
    private void throwUnsupportedMethod(String methodName)
    {
        throw new UnsupportedMethodException("AppletProxy", methodName, Message.fmt("awt.applet.action_against_host"));
    }

    /** Click if disabled. */
    public void clickDisabled()
    {
        getAppletHostWindow().clickDisabled();
    }
}
