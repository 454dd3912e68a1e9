package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.INestedDomain;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.IAppletViewer;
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
 * This subclass of ComponentProxy is returned when the realtestobject is a
 * java.applet.Applet
 * <br>
 * This is used to restrict all input and methods to go to the 
 * hosting window, as this is not possible on the applet itself.
 *
 */
public class AppletProxy extends ComponentProxy implements ITopWindow
{
  public AppletProxy(Object testObject)
  {
    super(testObject);
  }

/**
 * @ft.sdkdoc protected
 */
  public String getDescriptiveName()
  {
      // Use the base name if available
      String nameString = (String) getProperty("class");
      // A class name such as "a.b.MyApplet" gives the identifier "MyApplet", limited to MAX_NAME
      // (32). A null or empty class falls back to the component name.
      if (nameString!=null && !nameString.equals("") ) {   //$NON-NLS-1$
        int dotIndex = nameString.lastIndexOf('.');
        if (dotIndex >= 0) {
            nameString = nameString.substring(dotIndex + 1);
        }
        
        return ProxyUtilities.getIdentifier(nameString, MAX_NAME);
      }
      
      return super.getDescriptiveName();
  }

/**
 * @ft.sdkdoc protected
 */
  public String getRole()
  {
    return "Applet"; //$NON-NLS-1$
  }
  
/**
 * Return the parent of the applet, or null if it has no mappable parent.
 * @return parent proxy or null
 */
  public ProxyTestObject getParent()
  {
    ProxyTestObject foo = getMappableParent();
    // The real parent is returned only when a mappable parent exists; otherwise the applet has no
    // parent.
    return (foo!=null ? super.getParent() : null);
  }

/**
 * @ft.sdkdoc protected
 */
  public ProxyTestObject getMappableParent()
  {
    // get base parent proxy (may or may not have been mapped)
    ProxyTestObject selfParent = super.getMappableParent();
    
    // if there is a base parent proxy that is NOT the plug-in or the proxy for the java/html panel
    if (selfParent != null && !(selfParent instanceof IAppletViewer) && !(selfParent instanceof INestedDomain) )
      return selfParent;
    // The applet viewer and the nested-domain panel are not reported as parents, so in their place
    // the applet acts as the top of the mapped hierarchy.
    return null;
  }
  


/**
 * @ft.sdkdoc protected
 */
  public Hashtable getRecognitionProperties()
  {
    // Set returned Hashtable to be the base object's list of recognition properties
    Hashtable parentHash = super.getRecognitionProperties();

    String docBase = getDocumentBase();
    if (docBase != null) {
      parentHash.put(".documentBase", docBase);
    }
    return parentHash;
  }

/**
 * @ft.sdkdoc protected
 */
  public int getRecognitionPropertyWeight(String propName)
  {
    if (propName != null) {
      // The document base is reported as a recognition property but carries weight 0.
      if (propName.equals(".documentBase"))
        return 0;
    }
    return super.getRecognitionPropertyWeight(propName);
  }

/**
 * @ft.sdkdoc public
 */
  public Object getProperty(String name)
  {
    // name must not be null.
    if (name.equals(".documentBase")) 
      return getDocumentBase();
    // If we are here we were not asked for a special one, so pass it to the super.
    return super.getProperty(name);
  }

  /**
   * Any failure reading "documentBase" yields null. Otherwise only the path part of the URL is
   * kept, without host or query.
   */
  private String getDocumentBase()
  {
    URL doc = null;
    try {
      doc = (URL) getProperty("documentBase");
    }
    catch( Throwable t ) { }
    return ((doc!=null) ? FtReflection.invokeStringMethod("getPath", doc) : null);
  }
  
  /**
   * Input goes to the first native window found at the applet's screen rectangle, raised to its
   * top-level window. A null rectangle, no window there, or any failure ends in
   * UnableToPerformActionException, so callers never receive null.
   */
  private TopLevelWindow getAppletHostWindow()
  {
     try {
       Window[] windows = Window.windowsAtRectangle(getScreenRectangle());   
       if(windows!=null && windows.length>0)
         return windows[0].getTopLevelWindow();
     } catch(Throwable t) {
     		JavaProxy.debug.stackTrace("getAppletHostWindow", t, 1);
     }
     
     throw new UnableToPerformActionException(Message.fmt("awt.applet.host_window_not_available"));
  }
  
  /**
   * Keys go to the host window, because the applet itself cannot take input.
   */
  public void inputKeys(String text)
  {
    getAppletHostWindow().inputKeys(text);
  }
  
/**
 * @ft.sdkdoc public
 */
  public void inputChars(String text)
  {
    getAppletHostWindow().inputChars(text);
  }
  
/**
 * @ft.sdkdoc public
 */
  public void activate()
  {
    getAppletHostWindow().activate();
  }
  
/**
 * @ft.sdkdoc public
 */
  public void close()
  {
    throwUnsupportedMethod("close" );          //$NON-NLS-1$
  }
  
/**
 * @ft.sdkdoc public
 */
  public void maximize()
  {
    throwUnsupportedMethod("maximize");        //$NON-NLS-1$
  }
  
/**
 * @ft.sdkdoc public
 */
  public void minimize()
  {
    throwUnsupportedMethod("minimize");        //$NON-NLS-1$
  }
  
/**
 * @ft.sdkdoc public
 */
  public void restore()
  {
    throwUnsupportedMethod("restore" );        //$NON-NLS-1$
  }
  
/**
 * @ft.sdkdoc public
 */
  public boolean isIconified()
  {
    throwUnsupportedMethod("isIconified" );    //$NON-NLS-1$
    // Never reached, since the helper always throws; this line is needed only so the method
    // compiles.
    return false;
  }
  
/**
 * @ft.sdkdoc public
 */
  public void resize(int w, int h)
  {
    throwUnsupportedMethod("resize");          //$NON-NLS-1$
  }
  
/**
 * @ft.sdkdoc public
 */
  public void move(Point newPos)
  {
    throwUnsupportedMethod("move");            //$NON-NLS-1$
  }
  
/**
 * @ft.sdkdoc public
 */
  public void contextHelp()
  {
    throwUnsupportedMethod("contextHelp");     //$NON-NLS-1$
  }
  
  /**
   * Always throws. Window operations other than input, activation and disabled clicks are not
   * available on the applet.
   */
  private void throwUnsupportedMethod(String methodName)
  {
    throw new UnsupportedMethodException("AppletProxy", methodName, 
                                         Message.fmt("awt.applet.action_against_host")); //$NON-NLS-1$
  }
  
/**
 * @ft.sdkdoc public
 */
  public void clickDisabled()
  {
    getAppletHostWindow().clickDisabled();
  }
}
