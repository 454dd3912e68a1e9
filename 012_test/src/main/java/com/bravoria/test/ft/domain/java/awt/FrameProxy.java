package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.IMenuBarHost;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.CaptionText;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.util.regex.Regex;

import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuComponent;
import java.util.Enumeration;

/**
 * Proxy for AWT Frames. Its children include the menubar ahead of the components.
 */
public class FrameProxy extends TopLevelWindowProxy implements ITopWindow, IMenuBarHost {

  public FrameProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getTestObjectClassName() {
    // Top-level frames map to TopLevelTestObject; nested frames to GuiTestObject.
    if(isTopLevel())
      // use TopLevelTestObject - generate script code can classify more finely
      // depending on the additional abilities of the windows
      return "TopLevelTestObject";

    return "GuiTestObject";
  }
  
  protected CaptionText getCaption() {
    String title = null;
    // try the AWT implementation method
    try {
      // Falls back to a reflective getTitle call when the object is not a java.awt.Frame. A null
      // title is still wrapped in CaptionText.
      title = ((Frame)theTestObject).getTitle();
    }
    catch(ClassCastException e) {
      // failing that, use reflection
      title = FtReflection.invokeStringMethod( "getTitle", theTestObject);
    }
    return new CaptionText(title);
  }

  public String getRole() {
    return "Frame";
  }
  
  protected static final String CAPTION = ".captionText";

  /** Returns the proxy for the MenuBar, or null if no MenuBar
   * was found.
   */
  public ProxyTestObject getMenuBar() {
    MenuComponent mb = null;

    try {
      // Any exception, including a failed cast, is treated as having no menubar.
      mb = ((Frame)theTestObject).getMenuBar();
    }
    catch(Exception e) {
      // no menubar available
    }
    
    if(mb != null)
      return getChildProxy(mb, this);
    return null;
  }

  public Enumeration getChildrenEnumeration() {
    try {
      // A ClassCastException from getAllChildren yields an empty enumeration.
      return new ComponentProxy.ChildEnumerator(getAllChildren());
    }
    catch(ClassCastException e) {
      return new ComponentProxy.ChildEnumerator(null);
    }
  }

  /**
   * return all children in a java.awt.Container, plus the menubar, if present
   */
  protected Object[] getAllChildren() {
    Object[] c = ((Container)theTestObject).getComponents();

    // add the menubar
    MenuComponent mb = null;
    try {
      mb = ((Frame)theTestObject).getMenuBar();
    }
    catch(Exception e) {
      // no menubar available
    }

    if(mb != null) {
      // The menubar goes at index 0 and the components shift by one. For example, 3 components
      // plus a menubar give 4 entries with the menubar first.
      if(c != null) {
	Object[] x = new Object[c.length+1];
	x[0] = mb;
	for(int i = 0; i < c.length; i++)
	  x[i+1] = c[i];
	c = x;
      }
      else
	c = new Object[] {mb};
    }

    return c;
  }

  public Enumeration getImmediateChildren() {
    try {
      return new ComponentProxy.ImmediateChildEnumerator(getAllChildren());
    }
    catch(ClassCastException e) {
      return new ComponentProxy.ChildEnumerator(null);
    }
  }

  public Object getProperty(String propertyName) {
    if (propertyName.equals(CAPTION))
      return getCaption();
    else
      return super.getProperty(propertyName); // let the superclass handle the rest of the properties
  }

  /**
   * Matches window class names starting with "SWT_".
   */
  private static Regex expSWT = new Regex("^SWT_", 1);

  /*! Returns the TopLevelWindow object for this application.
    The TopLevelWindow may contain information like window handle that can 
    be used to interact with the GUI using the platform API. */
  protected TopLevelWindow getTopLevelWindow() {
    // When the native parent's class name starts with SWT_, that parent's top-level window is
    // cached and returned instead.
    if(topLevelWindow == null) {
      TopLevelWindow window = super.getTopLevelWindow();
      Window win = window.getParentWindow();
      if (win != null) {
      	String winClassName = win.getWindowClassname();
      	if(winClassName != null &&
           expSWT.matches(winClassName)) {
         topLevelWindow = win.getTopLevelWindow();
      	}
      }
    }
    return topLevelWindow;    
  }  

}
