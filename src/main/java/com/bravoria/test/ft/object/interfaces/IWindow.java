/*
 * Combines IGraphical and ITopWindow with window queries: the child, parent, owner and owned
 * hierarchy, the handle, text, class name and ids. getPid may throw NotSupportedOnUnixException.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.NotSupportedOnUnixException;

public interface IWindow extends IGraphical, ITopWindow
{
  public IWindow[] getChildren();
  public IWindow getParent();
  public IWindow getTopParent();
  public IWindow getOwner();
  public IWindow[] getOwned();
  public boolean isTopLevel();
  public long getHandle();
  public String getText();
  public String getWindowClassName();
  public int getPid() throws NotSupportedOnUnixException;
  public int getId();
}
