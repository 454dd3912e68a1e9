/*
 * Wraps a trackbar control so a script can click at a point picked out by a subitem, optionally
 * with mouse modifiers and an extra offset. The three clickTo overloads differ only in the
 * signature string and argument array they give invokeProxyWithGuiDelay; the proxy does the
 * locating and clicking. The constructors only pass their arguments on to GuiSubitemTestObject.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;

/**
 * A wrapper class for a Trackbar object.
 */
public class TrackbarTestObject extends GuiSubitemTestObject implements IClickTo  {

  /**
   * Constructs a TrackbarTestObject given a SpyMappedTestObject.
   *
   * @param testObject the mapped object
   */
  public TrackbarTestObject(SpyMappedTestObject testObject) {
    super(testObject);
  }


  /**
   * Constructs a TrackbarTestObject given a SpyMappedTestObject,
   * and its parent testObject.
   *
   * @param testObject the mapped object
   * @param parent  the parent object
   */
   public TrackbarTestObject(SpyMappedTestObject testObject,
                            TestObject parent) {
    super(testObject, parent);
  }


  /**
   * Constructs a TrackbarTestObject given a SpyMappedTestObject,
   * its parent testObject, and a timeout
   *
   * @param testObject the mapped object
   * @param parent  the parent object
   * @param delay     the timeout
   */
   public TrackbarTestObject(SpyMappedTestObject testObject,
                            TestObject parent,
                            long delay) {
    super(testObject, parent, delay);
  }


  /**
   * Constructs a TrackbarTestObject given a TestObjectReference.
   *
   * @param   tor     TestObjectReference
   */
   public TrackbarTestObject(TestObjectReference tor) {
    super(tor);
  }


   /**
    * Clicks at the position defined by the given subitem.
    *
    * @param subitem the subitem to reference where to click.
    */
   public void clickTo(Subitem subitem) {
     // The subitem is not checked here; it is handed to the proxy under the one-argument signature
     // "(L.script.Subitem;)".
     invokeProxyWithGuiDelay("clickTo", "(L.script.Subitem;)", new Object[] {subitem});
   }


   /**
    * Clicks at the position defined by the given subitem,
    * using the given modifiers.
    *
    * @param modifiers the modifiers used while clicking
    * @param subitem the subitem to reference where to click.
    */
   public void clickTo(MouseModifiers modifiers, Subitem subitem) {
     // Arguments are packed in the order modifiers, then subitem, matching the order in the
     // signature string; swapping them would not match the named signature.
     invokeProxyWithGuiDelay("clickTo", "(L.MouseMods;L.script.Subitem;)",
       new Object[] {modifiers, subitem});
   }


   /**
    * Clicks at the position defined by the given subitem,
    * using the given modifiers. The clickPoint is an offset from the
    * position of the subitem.
    *
    * @param modifiers the modifiers used while clicking
    * @param subitem the subitem to reference where to click.
    * @param clickPoint an offset to adjust the position of where to click.
    */
   public void clickTo(MouseModifiers modifiers, Subitem subitem,
     java.awt.Point clickPoint) {
     // The offset Point is appended as the third argument, so the proxy receives modifiers,
     // subitem and offset in that order; none of them is checked for null here.
     invokeProxyWithGuiDelay("clickTo", "(L.MouseMods;L.script.Subitem;L.Point;)",
       new Object[] {modifiers, subitem, clickPoint});
   }
}
