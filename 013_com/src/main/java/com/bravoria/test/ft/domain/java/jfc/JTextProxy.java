/*
 * Maps Swing text components to script subitems, recorded mouse actions and verification data.
 * Scroll-bar subitems, and mouse actions that begin over a scroll bar, go to the JScrollBarProxy
 * supplied by the superclass. Text and TextPosition subitems are located through getTextPosition
 * and modelToView, and their rectangles are translated to screen coordinates. Component queries
 * cast to JTextComponent and, if the cast fails, call the same method by name through
 * FtReflection. processMouseEvent runs once per event of a mouse action and relies on theScrollBar
 * and preDownState carried between those calls.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.script.TextPosition;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

public class JTextProxy extends JScrollPaneProxy {

  public JTextProxy(Object theTestObject) {
    super(theTestObject);
  }

  public String getRole() {
    return "Text";
  }

  /**
   * A null subitem is rejected first; a TextPosition yields null, and a Text yields its own search
   * string rather than anything read from the component.
   */
  public Object getSubitem(Subitem sub) {
    Object subitem = null;
    if (sub == null) {
      throw new SubitemNotFoundException(sub);
    }

    if (isScroll(sub)) {
      JScrollBarProxy sbp = (JScrollBarProxy) super.getScroll(sub);
      if (sbp != null) {
        subitem = sbp.getSubitem(sub);
      }
      else {
        throw new SubitemNotFoundException(sub);
      }
    }
    else {
      if (sub instanceof TextPosition) {
        subitem = null;
      }
      else if (sub instanceof Text) {
        subitem = ( (Text) sub).getText();
      }
      else {
        throw new UnsupportedSubitemException(sub);
      }
    }
    return subitem;
  }

  // Identification

  public boolean shouldBeMapped() {
    return true;
  }

  public String getDescriptiveName() {
    // A non-empty leading label becomes the name through ProxyUtilities.getIdentifier with 32,
    // plus the suffix _Text; otherwise the superclass name is used.
    String leadingLabel = getLeadingLabel();
    if (leadingLabel != null && !leadingLabel.equals("")) {
      return ProxyUtilities.getIdentifier(leadingLabel, 32) + "_Text";
    }
    else{
      return super.getDescriptiveName();
    }
  }

  // Modeling

  public Rectangle modelToView(int i) {
    Rectangle r = null;
    try {
      // On a ClassCastException or a BadLocationException, the same call is repeated by name
      // through FtReflection with an int parameter type.
      r = ( (JTextComponent) theTestObject).modelToView(i);
    }
    catch (BadLocationException | ClassCastException cce) {
      Object[] parms = new Object[] {
          new Integer(i)};
      Class[] clss = new Class[] {
          int.class};
      r = (Rectangle) FtReflection.invokeMethod("modelToView", theTestObject, parms, clss);
    }
    return r;
  }

  public int viewToModel(Point r) {
    int i = 0;
    try {
      i = ( (JTextComponent) theTestObject).viewToModel(r);
    }
    catch (ClassCastException cce) {
      Object[] parms = new Object[] {
          r};
      // The parameter type is loaded by name through FtReflection rather than taken from the
      // argument's runtime class.
      Class[] clss = new Class[] {
          FtReflection.loadClass("java.awt.Point")};
      i = FtReflection.invokeIntMethod("viewToModel", theTestObject, parms, clss);
    }
    return i;
  }

  public Caret getCaret() {
    Caret cr = null;
    try {
      cr = ( (JTextComponent) theTestObject).getCaret();
    }
    catch (ClassCastException cce) {
      cr = (Caret) FtReflection.invokeMethod("getCaret", theTestObject);
    }
    return cr;
  }

  public String getText() {
    String rt = null;
    try {
      rt = ( (JTextComponent) theTestObject).getText();
    }
    catch (ClassCastException cce) {
      rt = FtReflection.invokeStringMethod("getText", theTestObject);
    }
    return rt;
  }

  /**
   * Returns the character offset of the occurrence chosen by the Text's index (0 is the first),
   * counting every character except newlines. It returns -1 for a negative index or when there are
   * too few occurrences. Example: for the text ab, newline, ab with search ab and index 1, the
   * second match starts at string position 3, but the skipped newline makes the returned offset 2.
   */
  public int getTextPosition(Text t) {
    // Get the index of the string
    int index = t.getIndex();
    if (index <= -1) {
      return -1;
    }
    // Get the entire text and the text to find
    String textSource = getText();
    String searchText = t.getText();

    // Get the location of the character.
    int offset = -1;
    int count = -1;
    boolean found = false;
    // offset starts at -1, so the first non-newline character is offset 0, and a newline keeps the
    // previous character's offset.
    for (int ii = 0; ii < textSource.length(); ii++) {
      // newlines don't count toward the offset
      if (textSource.charAt(ii) != '\n') {
        offset++;
      }
      if (textSource.charAt(ii) == searchText.charAt(0)) {
        if (searchText.length() != 1) {
          // Multi-character searches compare forward from ii and stop at the first mismatch or at
          // the end of the text; because ii advances by one, overlapping occurrences are each
          // counted.
          for (int y2 = 0; y2 < searchText.length(); y2++) {
            if (ii + y2 < textSource.length() && textSource.charAt(ii + y2) == searchText.charAt(y2)) {
              found = true;
            }
            else {
              found = false;
              break;
            }
          }
          if (found == true) {
            count++;
            if (count == index) {
              return offset;
            }
          }
        }
        else {
          count++;
          if (count == index) {
            return offset;
          }
        }
      }
    }
    return -1;
  }

  // Mouse Methods

  public void processMouseEvent(IMouseActionInfo act) {
    int nclicks;
    IMouseEventInfo firstpoint = act.getEventInfo(0);
    Point firstPoint = new Point(firstpoint.getX(), firstpoint.getY());

    IMouseEventInfo nthpoint = act.getEventInfo(act.getEventCount() - 1);
    Point nthPoint = new Point(nthpoint.getX(), nthpoint.getY());

    // see if mouse is inside of the vertical scroll for dragging
    if (act.getEventCount() == 1) {
      JScrollBarProxy vsp = (JScrollBarProxy) getVScroll();
      if (vsp != null && vsp.isPointInObject(firstPoint)) {
        theScrollBar = vsp;
        theScrollBar.processMouseEvent(act);
        return;
      }

      // see if mouse is inside of the horizontal scroll (if it exists) for dragging
      vsp = (JScrollBarProxy) getHScroll();
      if (vsp != null && vsp.isPointInObject(firstPoint)) {
        theScrollBar = vsp;
        theScrollBar.processMouseEvent(act);
        return;
      }
    }
    else if (theScrollBar != null) {
      theScrollBar.processMouseEvent(act);
      return;
    }

    // determine if mouse is moving inside of main text area
    boolean isDrag = isDrag(act);
    // Events whose state is not 1, with no drag and no change of modifiers, are left entirely to
    // the superclass.
    if (act.getEventState() != 1 && !isDrag && !modifiersChanged(act)) {
      super.processMouseEvent(act);
      return;
    }
    if (act.getEventCount() == 1) {
      preDownState = getScriptCommandFlags();
    }
    Vector v = new Vector(20);
    nclicks = act.getClickCount();

    // set the multiclick flag
    boolean multiClick;
    // nclicks 3 or more gives multiClick, and so does 2 with a drag.
    if (nclicks > 2 || (isDrag && nclicks > 1)) {
      multiClick = true;
    }
    else {
      multiClick = false;
    }

    // Determine if it is a click or a doubleclick or a nClick or
    // click & drag.
    String method = "click";

    if (multiClick) {
      v.addElement(new Integer(nclicks));
    }
    Rectangle r = this.getScreenRectangle();

    int modifiers = nthpoint.getModifiers();
    // Modifier values other than 0 and 1 are added before any point; the value 1 is added only for
    // multiClick, after the click count.
    if (modifiers != 0 && modifiers != 1) {
      v.addElement(new MouseModifiers(modifiers));
    }

    // Single and double clicks without a drag record the press point relative to the component's
    // screen origin; e.g. a press at (210, 130) over a component at (200, 100) gives Point(10,
    // 30).
    if ((nclicks == 1 || nclicks == 2) && (!isDrag)) {
      v.addElement(new Point(firstPoint.x - r.x, firstPoint.y - r.y));
      if (nclicks == 2) {
        method = "doubleClick";
      }
    }

    if (multiClick) {
      if (modifiers == 1) {
        v.addElement(new MouseModifiers(modifiers));
      }
      if (!isDrag) {
        method = "nClick";
        v.addElement(new Point(firstPoint.x - r.x, firstPoint.y - r.y));
      }
      else {
        method = "nClickDrag";
        // Add start and end dragging points
        v.addElement(new Point(firstPoint.x - r.x, firstPoint.y - r.y));
        v.addElement(new Point(nthPoint.x - r.x, nthPoint.y - r.y));
      }
    }
    else {
      // A single drag is recorded as drag when both ends are inside the component, and as
      // dragToScreenPoint with the drop-point specification when only the start is; a drag
      // starting outside goes to the superclass.
      if (isDrag) {
        if (this.isPointInObject(firstPoint) && this.isPointInObject(nthPoint)) {
          method = "drag";
          v.addElement(new Point(firstPoint.x - r.x, firstPoint.y - r.y));
          v.addElement(new Point(nthPoint.x - r.x, nthPoint.y - r.y));
        }
        else if (this.isPointInObject(firstPoint)) {
          method = "dragToScreenPoint";
          v.addElement(new Point(firstPoint.x - r.x, firstPoint.y - r.y));
          v.addElement(act.getDropPointMethodSpecification());
        }
        else {
          super.processMouseEvent(act);
          return;
        }
      }
    } // end of if for multi variable
    // The collected arguments keep their insertion order in the proxy method specification,
    // together with the preDownState captured on the first event.
    int s = v.size();
    Object[] osa = new Object[s];
    for (int n = 0; n < s; ++n) {
      osa[n] = v.elementAt(n);
    }
    MethodSpecification msp = MethodSpecification.proxyMethod(this, method, osa, preDownState);
    act.setActionMethodSpecification(msp);
  }

  /**
   * A Text subitem is turned into an offset by getTextPosition before modelToView; the
   * component-relative rectangle is then moved by the component's screen origin, keeping its size.
   */
  public Rectangle getScreenRectangle(Subitem sub) {
    Rectangle r = getScreenRectangle();
    Rectangle rt = null;
    if (sub == null) {
      throw new SubitemNotFoundException(sub);
    }
    if (isScroll(sub)) {
      JScrollBarProxy sbp = (JScrollBarProxy) super.getScroll(sub);
      if (sbp != null) {
        return sbp.getScreenRectangle(sub);
      }
      else {
        throw new SubitemNotFoundException(sub);
      }
    }
    else {
      if (sub instanceof TextPosition) {
        rt = modelToView( ( (TextPosition) sub).getTextPosition());
      }
      else if (sub instanceof Text) {
        int pos = getTextPosition( (Text) sub);
        if (pos == -1) {
          throw new SubitemNotFoundException(sub);
        }
        rt = modelToView(pos);
      }
      else {
        throw new UnsupportedSubitemException(sub);
      }
    }
    Rectangle rnt = new Rectangle(rt.x + r.x, rt.y + r.y, rt.width, rt.height);
    return rnt;
  }

  // TestData

  private final static String TESTDATA_TEXT = "text";
  private final static String TESTDATA_TEXT_DESCRIPTION = "Visible Text";

  public Hashtable getTestDataTypes() {
    // Adds the text type to the superclass's table under the key text.
    Hashtable ht = super.getTestDataTypes();
    ht.put(TESTDATA_TEXT, TESTDATA_TEXT_DESCRIPTION);
    return ht;
  }

  public ITestData getTestData(String testDataType) {
    // The visible text is read through getProperty with the key text.
    if (testDataType.equals(TESTDATA_TEXT)) {
      return new TestDataText((String) getProperty(
          TESTDATA_TEXT));
    }
    else {
      return super.getTestData(testDataType);
    }
  }

  public ITestData updateTestData(String testDataType,
      ITestData testData) {
    // Only a TestDataText is refreshed in place with the current text; other types or data go to
    // the superclass.
    if (testDataType.equals(TESTDATA_TEXT) &&
        (testData instanceof TestDataText)) {
      TestDataText td = (TestDataText) testData;
      td.setText((String) getProperty(
          TESTDATA_TEXT));
      return td;
    }
    else {
      return super.updateTestData(testDataType, testData);
    }
  }

  public boolean canBeScrolled() {
    return true;
  }
}
