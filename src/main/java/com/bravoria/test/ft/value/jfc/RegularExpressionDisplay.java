/*
 * Shows a RegularExpression as its pattern text and turns edited text back into a
 * RegularExpression. The read-only label is an HTML string that puts a red bold "RE:" tag in the
 * table font before the pattern. The editable form is a JTextField holding the bare pattern, which
 * getUpdatedObject reads back. No value sheet or child properties are offered.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.TextComparator;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class RegularExpressionDisplay implements IDisplayValueClass {

    private static final FtDebug debug = new FtDebug("ui");

    public String getPropertyDescription(Object value) {

      // Falls back to the Dialog face when the look and feel defines no table font.
      Font tableFont = UIManager.getFont("Table.font");
      String font
         = tableFont != null ?
            tableFont.getFontName() :
            "Dialog";
      return "<html><font size=-2>"
              +"<font color=red face=\""
              +font
              +"\"><b>RE:</b></font> "
              +escapeHtml(getPattern(value))
              +"</html>";

    }

    private String getPattern(Object value) {

       // A null value shows as empty text rather than failing.
       return value != null ? ((RegularExpression)value).getPattern() : "";

    }

    private static String escapeHtml(String text) {
       if (text == null) return null;
       StringBuilder sb = new StringBuilder(text.length());
       for (int i = 0; i < text.length(); i++) {
          char c = text.charAt(i);
          if (c == '&') sb.append("&amp;");
          else if (c == '<') sb.append("&lt;");
          else if (c == '>') sb.append("&gt;");
          else sb.append(c);
       }
       return sb.toString();
    }

    public Component getPropertyDisplay(Object value, boolean editable) {

       return editable ? (Component)(new JTextField(getPattern(value)))
                       : (Component)(new JLabel(getPropertyDescription(value)));
    }

    public Component getValueDisplay(Object value, boolean editable, DirtyBit bit) {

       return null;
    }

    public Component getDifferenceDisplay(Object value, Object reference,
                                          boolean editable, DirtyBit bit,
                                          boolean valleft) {

        // A RegularExpression side goes to the text comparator as its pattern, and any other side,
        // such as an actual String, as it is.
        String left = value instanceof RegularExpression ? getPattern(value) : (String)value;
        String right = reference instanceof RegularExpression ? getPattern(reference) : (String)reference;
        return new TextComparator(left, right, editable, bit, valleft);
    }

    public Object getUpdatedObject(Object value, Component component) {

      // A JTextField is read back: an existing RegularExpression is changed in place with
      // setPattern, and a null one is replaced by a new instance built from the text. A text
      // comparator's left text becomes the pattern of an existing RegularExpression.
      if (component != null && component instanceof JTextField)
      {
          String pattern = ((JTextField)component).getText();
          RegularExpression retval = (RegularExpression)value;
          if(retval == null)
              retval = new RegularExpression(pattern);
          else
              retval.setPattern(pattern);
          value = retval;
      }
      else if (value instanceof RegularExpression && component instanceof TextComparator)
      {
          ((RegularExpression)value).setPattern(((TextComparator)component).getLeftData());
      }
      return value;
    }

    public PropertySet getChildren(Object value) {
        return null;
    }

    public Object updateFromChildren(Object field, Object data, Object parent){
        return null;
    }
} // RegularExpressionDisplay
