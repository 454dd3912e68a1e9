/*
 * Represents an applet in the system under test as a test object that also acts as a top window.
 * Its descriptive name comes from the unqualified class name. Parent links are dropped when the
 * applet sits in an applet viewer or a nested domain. Keyboard input, activation and disabled
 * clicks go to the native top-level window that overlaps the applet's screen rectangle.
 * Window-management calls such as close, move or resize always throw an unsupported-method
 * exception.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.INestedDomain;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.IAppletViewer;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;

public class AppletProxy
  extends ComponentProxy
  implements ITopWindow
{
  public AppletProxy
    (Object theTestObjectInTheSUT)
  {
    super(theTestObjectInTheSUT);
  }

  public String getDescriptiveName()
  {
    // The class property is cut to the text after its last dot, so "pkg.sub.MyApplet" becomes
    // "MyApplet" before getIdentifier limits it with a length of 64; a name without a dot is used
    // whole.
    String name = (String) getProperty("class");
    if (name != null && !name.equals("")) {
      int loc = name.lastIndexOf('.');
      if (loc >= 0) {
        name = name.substring(loc+1);
      }
      return ProxyUtilities.getIdentifier(name, 64);
    }

    // A null or empty class name falls back to the inherited descriptive name.
    return super.getDescriptiveName();
  }

  public String getRole()
  {
    return "Applet";
  }

  public ProxyTestObject getParent()
  {
    // Because getParent follows getMappableParent, an applet hosted by a viewer or a nested domain
    // reports no parent at all.
    if (getMappableParent() != null) {
      return super.getParent();
    }
    return null;
  }

  public ProxyTestObject getMappableParent()
  {
    ProxyTestObject parent = super.getMappableParent();

    if (parent == null) {
      return parent;
    }

    // No parent is reported when hosted by an applet viewer or a nested domain
    if (parent instanceof IAppletViewer ||
        parent instanceof INestedDomain) {
      return null;
    }

    return parent;
  }

  public Object getProperty(
    String propertyName
    )
  {
    // The pseudo-property ".documentBase" returns the path of the real "documentBase" URL rather
    // than the URL itself.
    if (propertyName.equals(".documentBase")) {

      return getDocumentBase();
    }
    return super.getProperty(propertyName);
  }

  private String getDocumentBase()
  {
    URL url = null;
    // Any failure reading or casting the URL is swallowed, so the pseudo-property comes back null.
    try {
      url = (URL) getProperty("documentBase");
    } catch (Throwable exc) {
    }
    if (url != null) {
      return FtReflection.invokeStringMethod("getPath", url);
    }
    return null;
  }

  /**
   * Takes the windows intersecting the applet's screen rectangle in order and returns the
   * top-level window of the first one that is both enabled and showing; a null or empty list, no
   * such window, or any exception caught here ends in UnableToPerformActionException.
   */
  private TopLevelWindow getAppletHostWindow()
  {
      TopLevelWindow topWindow;

      // Try to use the applet's rectangle to locate the applet's host:
      try {
          // Get the screen rectangle covered by this applet:
          Rectangle rect = getScreenRectangle();
          if (FtDebug.DEBUG) {
              debug.debug("Applet: screen rect: " + rect);
          }

          // Try to find a list of Windows which intersect with the applet:
          Window[] windows = Window.windowsAtRectangle(rect);
          if (windows != null && windows.length>0) {
              for (int i=0; i<windows.length; i++) {
                  // Just useful for debug:
                  debug.debug("RFT:caption:" + windows[i].getWindowCaption() + ":" +
                          "class:" + windows[i].getWindowClassname());
                  if (windows[i].isEnabled() && windows[i].isShowing()) {
                      topWindow = windows[i].getTopLevelWindow();
                      return(topWindow);
                  }
              }
          }
      } catch(Throwable exc) {
          debug.stackTrace("getAppletHostWindow", exc, 1);
      }

      throw new UnableToPerformActionException(Message.fmt("awt.applet.host_window_not_available"));
  }

  public void inputKeys(String text)
  {
    // Each input or activation call looks up the host window again, so it throws if no host can be
    // found at the time of the call.
    getAppletHostWindow().inputKeys(text);
  }

  public void inputChars(String text)
  {
    getAppletHostWindow().inputChars(text);
  }

  public void activate()
  {
    getAppletHostWindow().activate();
  }

  public void close()
  {
    throwUnsupportedMethod("close");
  }

  public void maximize()
  {
    throwUnsupportedMethod("maximize");
  }

  public void minimize()
  {
    throwUnsupportedMethod("minimize");
  }

  public void restore()
  {
    throwUnsupportedMethod("restore");
  }

  public boolean isIconified()
  {
    throwUnsupportedMethod("isIconified");
    // Never reached, because throwUnsupportedMethod always throws; the return only satisfies the
    // boolean signature.
    return false;
  }

  public void resize(int width, int height)
  {
    throwUnsupportedMethod("resize");
  }

  public void move(Point screenPt)
  {
    throwUnsupportedMethod("move");
  }

  public void contextHelp()
  {
    throwUnsupportedMethod("contextHelp");
  }

  /**
   * Throws every time, naming this class and the operation, with a message that points to acting
   * on the host instead.
   */
  private void throwUnsupportedMethod(String opName)
  {
    throw new UnsupportedMethodException
        ("AppletProxy",
        opName,
        Message.fmt("awt.applet.action_against_host"));
  }

  public void clickDisabled() {
      
      getAppletHostWindow().clickDisabled();
      
  }
    
}
