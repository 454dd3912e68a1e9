/*
 * Models the screen as an IGraphical and adds window lookup by handle, point or active state, the
 * mouse position, and key or character input.
 */
package com.bravoria.test.ft.object.interfaces;

import java.awt.Point;

public interface IScreen extends IGraphical
{
  public IWindow windowFromHandle(long handle);
  public IWindow windowFromPoint(Point screenPoint);
  public IWindow getActiveWindow();
  public Point getMousePosition();
  public void inputKeys(String string);
  public void inputChars(String string);
}
