/*
 * Drives a window, dialog or frame under test by forwarding each action to the object's proxy
 * through the inherited invokeProxyWithGuiDelay call. The actions are keyboard input, window state
 * changes, sizing and moving. Calls that take arguments pass an explicit method descriptor and an
 * Object array, and the others pass only the method name. close absorbs the failure raised when
 * the target disappears, and contextHelp performs only the playback delay from ObjectManager. No
 * state is held here, and every call goes straight to the proxy.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.awt.Point;

/** This test object type is used for windows, dialogs, and frames. */
public class TopLevelTestObject extends GuiTestObject implements ITopWindow {

  /**
   * Constructs a top window test object from the given SpyMappedTestObject. Windows, dialogs, and
   * frames are represented as top windows.
   * 
   * @param mto the given SpyMappedTestObject
   */
  public TopLevelTestObject(SpyMappedTestObject mto) {
    super(mto);
  }

  /**
   * Constructs a top window test object from the given SpyMappedTestObject and parent. Windows,
   * dialogs, and frames are represented as top windows. A parent can be <b>desktop</b> or a host
   * test object within the desktop.
   * 
   * @param mto the given SpyMappedTestObject
   * @param parent the parent of the window, dialog, or frame
   */
  public TopLevelTestObject(SpyMappedTestObject mto, TestObject parent) {
    super(mto, parent);
  }

  /**
   * Constructs a top window test object from the given SpyMappedTestObject, parent, and timeout.
   * Windows, dialogs, and frames are represented as top windows.
   * 
   * @param mto the given SpyMappedTestObject
   * @param parent the parent of the window, dialog, or frame
   * @param timeout the given timeout
   */
  public TopLevelTestObject(SpyMappedTestObject mto, TestObject parent, long timeout) {
    super(mto, parent, timeout);
  }

  /**
   * Constructs a top window test object from the given test object reference. Windows, dialogs, and
   * frames are represented as top windows.
   * 
   * @param ref the given test object reference
   */
  public TopLevelTestObject(TestObjectReference ref) {
    super(ref);
  }

  /**
   * Constructs a top window test object from the given test object. Windows, dialogs, and frames
   * are represented as top windows.
   * 
   * @param to the given test object
   */
  public TopLevelTestObject(TestObject to) {
    super(to);
  }

  /**
   * Performs keyboard actions for this top window.
   * 
   * @param keys the sequence of keys to make up the action
   */
  public void inputKeys(String keys) {
    // inputKeys and inputChars share the single-String descriptor and differ only in the proxy
    // method they name, so the proxy alone decides how the string is interpreted.
    invokeProxyWithGuiDelay("inputKeys", "(Ljava.lang.String;)V", new Object[] {keys});
  }

  /**
   * Uses the Java Unicode escape character set to <i>type</i> the specified character string into
   * this top window. Use the <b>inputKeys</b> method for simulating keyboard operations.
   * 
   * @param chars the character string
   */
  public void inputChars(String chars) {
    invokeProxyWithGuiDelay("inputChars", "(Ljava.lang.String;)V", new Object[] {chars});
  }

  /**
   * Activates this top window.
   */
  public void activate() {
    invokeProxyWithGuiDelay("activate");
  }

  /**
   * Closes this top window.
   */
  public void close() {
    try {
      // Only TargetGoneException is swallowed; any other failure from the proxy still propagates
      // to the caller.
      invokeProxyWithGuiDelay("close");
    }
    catch (TargetGoneException ex2) {
      // if we're closing a window, and it goes away,
      // we could argue that the targetGone exception is irrelevant.
    }
  }

  /**
   * Maximizes this top window.
   */
  public void maximize() {
    invokeProxyWithGuiDelay("maximize");
  }

  /**
   * Minimizes this top window.
   */
  public void minimize() {
    invokeProxyWithGuiDelay("minimize");
  }

  /**
   * Restores this top window to its original size.
   */
  public void restore() {
    invokeProxyWithGuiDelay("restore");
  }

  /**
   * Reports whether the top window is hidden as an icon.
   * 
   * @return true if the TopWindow is iconified, false otherwise.
   */
  public boolean isIconified() {
    // The reply is cast to Boolean and unboxed, so a null or non-Boolean reply throws instead of
    // yielding false.
    return ((Boolean) invokeProxyWithGuiDelay("isIconified")).booleanValue();
  }

  /**
   * Resizes this top window to the given size.
   * 
   * @param width the width of this window in pixels
   * @param height the height of this window in pixels
   */
  public void resize(int width, int height) {
    invokeProxyWithGuiDelay("resize", "(II)V", new Object[] {new Integer(width), new Integer(height)});
  }

  /**
   * Moves this top window to a new location on the desktop.
   * 
   * @param newLocation a Point representing the new position for the top left hand corner of the
   *        window.
   */
  public void move(Point newLocation) {
    // The Point is passed through unchanged and gives the new position of the window's top-left
    // corner.
    invokeProxyWithGuiDelay("move", "(Ljava.awt.Point;)V", new Object[] {newLocation});
  }

  /**
   * Enters context-sensitive help mode for this top window.
   */

  public void contextHelp() {
    // not yet implemented in java.
    ObjectManager.delayBeforeGuiAction();
  }

  /**
   * Performs a click action on this disabled item.
   * <p>
   * On Win32, windows that are disabled do not receive mouse or key events.
   */
  public void clickDisabled() {
    // Forwarded under its own proxy method name, separate from ordinary clicks; no arguments are
    // sent and no result is read.
    invokeProxyWithGuiDelay("clickDisabled");
  }

}
