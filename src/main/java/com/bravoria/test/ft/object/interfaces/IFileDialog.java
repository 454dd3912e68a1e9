/*
 * Extends ITopWindow with actions to set a file name and to accept or cancel the dialog.
 */
package com.bravoria.test.ft.object.interfaces;

public interface IFileDialog extends ITopWindow
{
    public void setFile(String filename);

  /**
   * Okay / Accept
   */
  public void clickAccept();

  /**
   * Cancel / Close
   */
  public void clickCancel();
}
