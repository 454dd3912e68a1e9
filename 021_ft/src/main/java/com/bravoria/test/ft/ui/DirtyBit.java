/*
 * Holds one dirty flag and notifies registered listeners only on transitions: makeDirty fires
 * changeToDirty only when the flag was clean, and makeClean fires changeToClean only when it was
 * dirty, so repeated calls fire nothing.
 */
package com.bravoria.test.ft.ui;

import java.util.Enumeration;
import java.util.Vector;

/*
 * Tracks a dirty state and notifies listeners when it changes.
 */
public class DirtyBit {
  private boolean dirtyBit = false;
  private Vector listeners = null;

  public void makeDirty() {
    // Listeners run before the flag is set, so isDirty called inside a callback still reports the
    // old state.
    if (!dirtyBit) fireListeners(true);
    dirtyBit = true;
  }
  public void makeClean() {
    if (dirtyBit) fireListeners(false);
    dirtyBit = false;
  }
  public boolean isDirty() { return dirtyBit; }

  public void addListener(IDirtyBitListener l) {
    if (listeners == null) listeners = new Vector(4);
    // A listener already present by equals is not added again, so it hears each change once.
    if (!listeners.contains(l)) listeners.addElement(l);
  }
  public void removeListener(IDirtyBitListener l) {
    if (listeners != null) listeners.removeElement(l);
  }
  private void fireListeners(boolean state) {
    if (listeners != null) {
      Enumeration e = listeners.elements();
      while (e.hasMoreElements()) {
        IDirtyBitListener l = (IDirtyBitListener)e.nextElement();
        if (state) l.changeToDirty();
        else       l.changeToClean();
      }
    }
  }
}
