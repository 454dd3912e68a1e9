package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.script.State;

/**
 * The state can be set directly, or through select, deselect and indeterminate.
 */
public interface IToggle
{
  public void setState(State newState);  
  public State getState();  
  public void select();
  public void deselect();
  public void indeterminate(); /*make the toggle indeterminate, if possible*/
}
