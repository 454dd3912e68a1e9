/*
 * Turns a drag or click on an AWT Scrollbar into one recorded command that sets the bar's value.
 * The value is saved on a first press and read again on a release that has no drop point. If it
 * changed, the bar's orientation decides whether the command is named hScrollTo or vScrollTo, with
 * the new value as its argument. The property lookup also exposes the bar's range and orientation.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Scrollbar;

public class ScrollbarProxy extends ComponentProxy {
  /**
   * Saved on a press with event count 1 and compared with the value read at release.
   */
  private int preActionValue;
  private int postActionValue;

  public ScrollbarProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getTestObjectClassName() {
    return "ScrollTestObject";
  }

  public String getDescriptiveName() {
    String label = getLeadingLabel();
    if (label != null && !label.equals("")) {
      return ProxyUtilities.getIdentifier(label, 64) + "Scrollbar";
    } else {
      return super.getDescriptiveName();
    }
  }

  public String getRole() {
    return "ScrollBar";
  }

  public Object getProperty(String propName) {
    Scrollbar theSB = (Scrollbar) theTestObject;
    if (propName.equals("minimum")) {
      return new Integer(theSB.getMinimum());
    } else if (propName.equals("maximum")) {
      return new Integer(theSB.getMaximum());
    } else if (propName.equals("orientation")) {
      return new Integer(theSB.getOrientation());
    } else {
      return super.getProperty(propName);
    }
  }

  /**
   * Scroll-related actions taken on a scrollbar can be normalized to use the  horizontal-
   * and vertical-scrollTo() APIs.
   */
  public void processSingleMouseEvent(IMouseActionInfo ma) {
    Scrollbar theSB = (Scrollbar) theTestObject;
    // event state 1: press, 4: release
    if (ma.getEventState() == 1 && ma.getEventCount() == 1) {
      preActionValue = theSB.getValue();
    }
    if (ma.getEventState() == 4 && ma.getDropPointMethodSpecification() == null) {
      postActionValue = theSB.getValue();
      // An unchanged value, such as a click on the thumb, records nothing and does not fall
      // through to the base handler.
      if (preActionValue != postActionValue) {
        try {
          Object[] args = new Object[1];
          args[0] = new Integer(postActionValue);
          // Only the recorded method name depends on orientation. For example, a vertical bar
          // moved from 10 to 25 records vScrollTo(25).
          if (theSB.getOrientation() == Scrollbar.HORIZONTAL) {
            ma.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "hScrollTo", args));
          } else {
            ma.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "vScrollTo", args));
          }
        } catch (Throwable t) {
          debug.error("Exception constructing Scrollbar proxy method spec[" + t + "]");
        }
      }
    } else {
      super.processSingleMouseEvent(ma);
    }
  }

  protected int getValue() {
    return ((Scrollbar) theTestObject).getValue();
  }

  /**
   * Both scroll methods set the same single value, because a Scrollbar has only one axis.
   */
  public void hScrollTo(int scrollValue) {
    ((Scrollbar) theTestObject).setValue(scrollValue);
  }

  public void vScrollTo(int scrollValue) {
    ((Scrollbar) theTestObject).setValue(scrollValue);
  }
}
