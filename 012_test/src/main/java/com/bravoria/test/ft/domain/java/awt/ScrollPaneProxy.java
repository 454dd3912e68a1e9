/*
 * Records a mouse gesture on an AWT ScrollPane as a scroll command instead of raw mouse input. A
 * first press saves the scroll position. A release with no drop point compares the new position
 * with it, and a change on either axis becomes a recorded call to hScrollTo or vScrollTo on this
 * proxy with the new coordinate. On playback those methods move one axis and keep the other, so
 * the saved positions are state shared between the press call and the later release call.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Point;
import java.awt.ScrollPane;

public class ScrollPaneProxy extends ComponentProxy {

  /**
   * Written only on a press whose event count is 1, and read by the release branch of
   * processSingleMouseEvent.
   */
  private Point preActionPos;
  private Point postActionPos;

  public ScrollPaneProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getTestObjectClassName() {
    return "ScrollTestObject";
  }

  public String getDescriptiveName() {
    String label = getLeadingLabel();
    if (label != null && !label.equals("")) {
      return ProxyUtilities.getIdentifier(label, 64) + "ScrollPane";
    } else {
      return super.getDescriptiveName();
    }
  }

  public String getRole() {
    return "ScrollPane";
  }

 public Object getProperty(String propName) {
    ScrollPane theSP = (ScrollPane) theTestObject;
    if (propName.equals("viewport_size")) {
      return theSP.getViewportSize();
    } else {
      return super.getProperty(propName);
    }
  }

  /**
   * Scroll-related actions taken on a scrollpane can be normalized to use the  horizontal-
   * and vertical-scrollTo() APIs.
   */
  public void processSingleMouseEvent(IMouseActionInfo ma) {
    ScrollPane theSP = (ScrollPane) theTestObject;
    // event state 1: press, 4: release
    if (ma.getEventState() == 1 && ma.getEventCount() == 1) {
      preActionPos = theSP.getScrollPosition() ;
    }
    if (ma.getEventState() == 4 && ma.getDropPointMethodSpecification() == null) {
      // Read before anything is recorded, so the comparison below sees where the press-and-drag
      // actually left the view.
      postActionPos = theSP.getScrollPosition() ;
      try {
        // The horizontal axis wins when both changed. For example, a move from (0,0) to (40,10)
        // records only hScrollTo(40). When neither coordinate changed, no action spec is set and
        // the base handler is not called either.
        if (preActionPos.x != postActionPos.x) {
          Object[] args = new Object[1];
          args[0] = new java.lang.Integer(postActionPos.x);
          ma.setActionMethodSpecification(
            MethodSpecification.proxyMethod(this, "hScrollTo", args));
        } else if (preActionPos.y != postActionPos.y) {
          Object[] args = new Object[1];
          args[0] = new java.lang.Integer(postActionPos.y);
          ma.setActionMethodSpecification(
            MethodSpecification.proxyMethod(this, "vScrollTo", args));
        }
      } catch (Throwable t) {
        debug.error("Exception constructing Scrollbar proxy method spec[" + t + "]");
      }
    } else {
      super.processSingleMouseEvent(ma);
    }
  }

  public void hScrollTo(int scrollValue) {
    ScrollPane theSP = (ScrollPane) theTestObject;
    Point tVP = theSP.getScrollPosition();
    // Passing the current y keeps the vertical offset as it is, so only the horizontal axis moves.
    theSP.setScrollPosition(scrollValue, tVP.y);
  }

  public void vScrollTo(int scrollValue) {
    ScrollPane theSP = (ScrollPane) theTestObject;
    Point tVP = theSP.getScrollPosition();
    theSP.setScrollPosition(tVP.x, scrollValue);
  }
}
