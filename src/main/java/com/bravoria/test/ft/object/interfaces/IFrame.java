/*
 * Adds window-state actions and an iconified check to the IGraphical contract, for frames whose
 * size, position and state can be changed.
 */
package com.bravoria.test.ft.object.interfaces;

import java.awt.Point;

public interface IFrame extends IGraphical
{
  public void close();
  public void maximize();
  public void minimize();
  public void restore();
  public boolean isIconified();
  public void resize(int width, int height);
  public void move(Point xy);
  public void contextHelp();
}
