/*
 * Shows a String property as a label or a text cell editor, and returns the edited text. A null
 * value is shown as the label "null" when not editing. getUpdatedObject keeps null when the user
 * leaves the text empty.
 */
package com.bravoria.test.ft.value.swt;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
  This is a private implementation of the IDisplayValueClass that does
  not provide a value editor and always returns null for the getValueDisplay()
  method.
 */
public class StringDisplay implements IDisplayValueClass {

	private static final FtDebug debug = new FtDebug("value");

  /**
    Returns the toString of the object if it is not null, otherwise
    returns the text null as a String.
    @see #getPropertyDisplay
   */
  public String getPropertyDescription(Object object) {
    // null becomes the text "null", and other non-strings use toString.
    if (object instanceof String) {
      return (String) object;
    } else if (object != null){
      return object.toString();
    } else {
      return "null";
    }
  }

  /**
    Returns a uneditable text box for the string object display, or an
    editable TextCellEditor
    @see #getPropertyDisplay
    */
  public Object getPropertyDisplay(Object object, Composite parent, boolean isEdit){
    // A read-only label is used unless editing is requested; a null value is edited as empty text.
    if (!isEdit) {
      Label label = new Label(parent, SWT.NONE);
      label.setText(getPropertyDescription(object));
      return label;
    } else {
      TextCellEditor tce = new TextCellEditor(parent);
      tce.setValue(object == null ? "" : object.toString());
      return tce;
    }
  }

  /**
    @return null
    @see #getPropertyDisplay
   */
  public Object getValueDisplay(Object object, Composite parent, boolean editable){
    return null;
  }

  /**
    Returns the string value in the updated text box.
    if the oringinal string were passed in as null,
    and the user does not input anything, null is returned.
   */
  public Object getUpdatedObject(Object object, Object update){
      // update is cast directly, so it must be a non-null TextCellEditor.
      String s = (String) ((TextCellEditor)update).getValue();
      // A null original with empty text stays null. A non-null original with empty text becomes
      // "", and any other text replaces the original.
      if ((object == null) && ((s == null) || (s.length() == 0))) {
        return object;
      } else {
        return s;
      }
  }
}
