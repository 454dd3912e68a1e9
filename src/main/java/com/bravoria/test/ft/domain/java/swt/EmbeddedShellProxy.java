/*
 * Proxies a control that may host an HTML view. It searches the native window tree under its own
 * handle for a window whose class name equals the shell-embedding constant. If an Internet
 * Explorer server window lies under that window, it registers a transient cross-domain described
 * object aimed at the Html domain. That object is the single child returned by getChildren and by
 * the enumerator, and the result of getChildAtPoint. With no such window, getChildren returns null
 * and getChildAtPoint falls back to the inherited lookup, while getRole checks for the server from
 * the control's own window.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.NestedDomainHelpers;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestObjectRole;
import com.bravoria.test.ft.domain.java.Java2TestDomainImplementation;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Enumeration;

public class EmbeddedShellProxy extends ControlProxy
{
  private static FtDebug debug = new FtDebug("proxy");

  public EmbeddedShellProxy(Object theObjectInTheSUT)
  {
    super(theObjectInTheSUT);
  }

  public String getRole()
  {
    //check to see if this is html
    if (NestedDomainHelpers
        .getInternetExplorerServer(new Window(getHandle())) != null)
      return "Browser";
    else
      return TestObjectRole.ROLE_GENERIC;
  }

  public Object getChildAtPoint(Point pt)
  {
    if (FtDebug.DEBUG)
      debug.debug("**********HWND =  " + getHandle());
    Window shell = getShellEmbeddingWindow(new Window(getHandle()));
    if (FtDebug.DEBUG)
    {
      if (shell != null)
        debug.debug("Shell Window: " + shell.getHandle());
    }
    // The point is not used here: if the embedded shell holds HTML, that one cross-domain object
    // is the child at every point.
    ProxyTestObject childAtPoint = getTargetDomainDescribedObject(shell);
    if (childAtPoint == null)
    {
      //no html content in this shell, use the regular child lookup
      childAtPoint = (ProxyTestObject) super.getChildAtPoint(pt);
    }
    return childAtPoint;
  }

  public ProxyTestObject[] getChildren()
  {
    // Holds at most the one described object; nothing else is ever stored in the array.
    ProxyTestObject[] children = new ProxyTestObject[1];
    ProxyTestObject describedObjectRef = null;
    if (FtDebug.DEBUG)
      debug.debug("**********HWND =  " + getHandle());
    Window shell = getShellEmbeddingWindow(new Window(getHandle()));
    if (FtDebug.DEBUG)
    {
      if (shell != null)
        debug.debug("Shell Window: " + shell.getHandle());
    }
    describedObjectRef = getTargetDomainDescribedObject(shell);
    if (describedObjectRef == null)
    {
      // Null rather than an empty array when no HTML is embedded; the enumerator below treats a
      // null array as having no elements.
      return null;
    }
    else
    {
      children[0] = describedObjectRef;
      return children;
    }
  }

  public Enumeration getImmediateChildren()
  {
    // Each call runs the window search again and may register another transient reference.
    return new EmbeddedShellChildEnumerator(getChildren());
  }

  /**
   * Depth-first search: each child's class name is checked, then that child's own subtree is
   * searched before the next sibling, so the first match in that order wins; a null parent or no
   * match yields null.
   */
  private Window getShellEmbeddingWindow(Window parentWindow)
  {
    if (parentWindow != null)
    {
      Window[] children = parentWindow.enumChildWindows();
      for (int iChild = 0; iChild < children.length; iChild++)
      {
        String classname = children[iChild].getWindowClassname();
        if (classname != null
            && classname.equals(Java2TestDomainImplementation.SHELL_EMBEDDING))
        {
          return (children[iChild]);
        }
        else
        {
          Window shellWindow = getShellEmbeddingWindow(children[iChild]);
          if (shellWindow != null)
            return shellWindow;
        }
      }
    }
    return null;
  }

  private ProxyTestObject getTargetDomainDescribedObject(Window window)
  {
    DescribedObjectReference objRef = null;
    
    //check to see if this is html
    Window ieWin = null;
    if ((ieWin = NestedDomainHelpers.getInternetExplorerServer(window)) != null)
    {
      // Runs before the target sub-domain is read from the same server window.
      NestedDomainHelpers.checkAndLoadHtml(ieWin);
      String target = NestedDomainHelpers.getHtmlTargetSubDomain(ieWin);
      //transient described object pointing at the html target sub domain
      objRef = new DescribedObjectReference("CrossDomainContainer");
      objRef.setProperty(".targetDomain", "Html");
      // The handle, pid and tid come from the shell-embedding window passed in, not from the
      // server window found under it.
      objRef.setProperty(".window", new Long(
          window.getHandle()));
      objRef.setProperty(".pid", new Integer(window
          .getPid()));
      objRef.setProperty(".tid", new Integer(window
          .getTid()));
      objRef.setProperty("BROWSER", new Long(1));
      objRef.setProperty(".targetSubDomain", target);

      // Registration happens only in this branch; with no server window the method returns null,
      // which callers take as no HTML child.
      objRef.registerTransiently();
    }
    return objRef;
  }

  //an inner class to enumerate the nested domain child
  protected class EmbeddedShellChildEnumerator implements Enumeration
  {
    private ProxyTestObject[] children = null;
    private int next = 0;

    public EmbeddedShellChildEnumerator(ProxyTestObject[] children)
    {
      this.children = children;
    }

    public boolean hasMoreElements()
    {
      // A null array, as getChildren returns without HTML, gives an empty enumeration.
      if (children != null && next < children.length)
      {
        return true;
      }
      return false;
    }

    public Object nextElement()
    {
      // Past the end it returns null rather than throwing.
      if (!hasMoreElements())
        return null;
      return (children[next++]);
    }
  }
}
