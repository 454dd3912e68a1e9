/*
 * Extends IToggle with ways to reach a target State by clicking or dragging, each optionally with
 * MouseModifiers.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.State;

public interface IToggleGUI extends IToggle
{
  public void clickToState(State newState);
  public void clickToState(MouseModifiers mod, State newState);
  public void dragToState(State newState);  
  public void dragToState(MouseModifiers mod, State newState);  
}
