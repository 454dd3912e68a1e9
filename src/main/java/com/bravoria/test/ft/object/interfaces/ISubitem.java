package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Subitem;

/**
 * Provides the ability to modify the logical state of an object with a single command.
 */
public interface ISubitem
{

  /**
   * Sets the state, or selection, of an object's subitem.
   * 
   * @param action    The Action that will be performed on the subitem
   * @param subitem   The subitem of this object that will be acted upon.
   */
  public void setState(Action action, Subitem subitem);
  
  /**
   * Sets the state, or selection, of an object.
   * 
   * @param action    The Action that will be performed
   */
  public void setState(Action action);

  /**
   * Sets the state, or selection, of an object over a range of subitems.
   * 
   * @param action      The Action that will be performed
   * @param fromSubitem The first subitem
   * @param toSubitem   The second subitem
   */
  public void setState(Action action, Subitem fromSubitem, Subitem toSubitem);
}
