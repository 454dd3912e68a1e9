/*
 * Shows an EnumerationType property as its current text, or as an editable drop-down of its
 * literals, and writes the user's choice back into the same EnumerationType. getPropertyDisplay
 * seeds the combo with the literal list and the current index. getUpdatedObject reads the text
 * typed into the combo. An unknown text is added as a new literal; a known one selects the
 * matched literal's position. The object is changed in place and returned.
 */
package com.bravoria.test.ft.value.swt;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.EnumerationType;
import com.bravoria.test.ft.vp.impl.PropertySet;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
	This is the implementation of the IDisplayValueClass for classes ascribing to
	com.bravoria.test.ft.value.EnumerationType. The getValueDisplay() method always
	returns null.
	<p>
	getPropertyDescription() shows the current text of the EnumerationType, while
	getPropertyDisplay() displays the list of enumerated values.
	@see com.bravoria.test.ft.value.EnumerationType
  */
public class EnumerationTypeDisplay implements IDisplayValueClass  {

	private static final FtDebug debug = new FtDebug("swt");

  /**
   @returns the current text of the EnumerationType.
   @see com.bravoria.test.ft.value.EnumerationType
   */
  public String getPropertyDescription(Object o) {
    // o must be an EnumerationType; a null or any other type fails at the cast or the call.
    EnumerationType et = (EnumerationType) o;
    return et.getCurrentText();
  }

  /**
    <p>
    This setup uses a swt ComboBox to display the possible enumerated literal values
    as a drop down list of selectable items. The currently selected value will be highlighted.
    Another item can be selected from the dropdown, or a new literal can be typed in.
    <p>
    Note that to find the current possible enumerated literals, the object passed in
    should be an EnumerationType. If the object is not then an uncaught type cast exception
    will be thrown
   @see com.bravoria.test.ft.value.EnumerationType
  */
  public Object getPropertyDisplay(Object object, Composite parent, boolean
                                   editable) {
    EnumerationType et = (EnumerationType) object;
    if (editable) {
      // The combo is built without SWT.READ_ONLY, unlike the Boolean and State editors, so the
      // user can type a literal that is not listed.
      ComboBoxCellEditor cb = new ComboBoxCellEditor(parent,
                                et.getEnumerationLiterals());
      cb.setValue(new Integer(et.getCurrentIndex()));
      return cb;
    } else {
      Label label = new Label(parent, SWT.NONE);
      label.setText(getPropertyDescription(object));
      return label;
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
    @returns the updated EnumerationType as based on the input from the getPropertyDisplay.
     If the user input does not match any of the enumerated literals (via the setText of
     the ComboBoxCellEditor) then the new literal value is added to the list of possible
     literals. Otherwise, the current state is changed to the newly selected value of the
     possible enumerated literal list. The returned object of getUpdatedObject() is the
     EnumerationType itself.
    */
  public Object getUpdatedObject(Object object, Object value){
    EnumerationType et = (EnumerationType) object;
    if (value != null) {
      if (value instanceof ComboBoxCellEditor) {
        ComboBoxCellEditor cb = (ComboBoxCellEditor) value;
        // The control is cast to CCombo so that the text can be read as typed, rather than only
        // the selected index.
        CCombo cc = (CCombo) cb.getControl(); //better be not null
        String newValue = cc.getText();
        String[] enumliterals = et.getEnumerationLiterals();
        // initialie not found yet
        boolean found = false;
        int foundIndex = -1;
        // Matches exactly and case-sensitively against the current literals. A null text never
        // matches.
        for (int i = 0; i < enumliterals.length; i++) {
          if ((newValue != null) && (newValue.equals(enumliterals[i]))) {
            found = true;
            foundIndex = i;
            break;
          }
        }
        // An unknown text is appended to the literals, and the combo's items are refreshed so it
        // appears in the list. A known text instead applies the matched position.
        if (! found) { // new value so add
          et.addEnumerationLiteral(newValue);
          cc.setItems(et.getEnumerationLiterals());
        } else {
          // just change current state
          et.setSelectedLiteral(new Integer(foundIndex));
        }
        return et;
      } else {
        return object;
      }
    } else {
      return object;
    }
  }

  /**
   * Returns no child properties, because an EnumerationType is edited as a single value.
   */
  public PropertySet getChildren(Object object) {
  	return null;
  }

  public Object updateFromChildren(Object parent, Object object, Object children) {
  	return null;
  }
}
