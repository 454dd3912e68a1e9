/*
 * Callbacks that DirtyBit invokes when its flag turns dirty or clean.
 */
package com.bravoria.test.ft.ui;

public interface IDirtyBitListener {
  public void changeToDirty();
  public void changeToClean();
}
