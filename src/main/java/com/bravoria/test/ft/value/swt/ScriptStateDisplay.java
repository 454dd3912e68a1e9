/*
 * Shows a script State as its text, or as a read-only drop-down of all state texts, and writes the
 * chosen index back into the State. The state number doubles as the index into
 * State.getStateText(), both for the description and for the combo's selection.
 */
package com.bravoria.test.ft.value.swt;

import com.bravoria.test.ft.script.State;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
  <p>
   This class provides a ComboBox for editing a script State.
   */
public class ScriptStateDisplay implements IDisplayValueClass {

  public String getPropertyDescription(Object object) {
    // A null object shows the first state text; otherwise the state number indexes the text list
    // directly.
    String[] stateList = State.getStateText();
    if (object == null) {
      return stateList[0];
    }
    int currentState = ((State) object).getState();
    return stateList[currentState];
  }

  public Object getPropertyDisplay(Object object, Composite parent, boolean
                                   editable) {
    State state = (State) object;
    if (editable) {
      // READ_ONLY limits the choice to the listed states, so the selection index maps straight
      // back to a state number.
      ComboBoxCellEditor cbe = new ComboBoxCellEditor(parent,
                                                      State.getStateText(),
                                                      SWT.DROP_DOWN |
                                                      SWT.READ_ONLY);
      // value is 0-based index into array of choices (i.e., into items).
      cbe.setValue(new Integer(state == null ? 0 : state.getState())); //set default..
      return cbe;
    } else {
      Label label = new Label(parent, SWT.NONE);
      label.setText(getPropertyDescription(object));
      return label;
    }
  }

  public Object getValueDisplay(Object object, Composite parent, boolean editable){
    return null;
  }

  public Object getUpdatedObject(Object object, Object value){
    State state = (State) object;
    // A null state is replaced with an indeterminate one before editing. Only the combo path
    // returns that new state; the other paths still return the original null.
    if (state == null) {
      state = State.indeterminate();
    }
    if (value != null) {
      if (value instanceof ComboBoxCellEditor) {
        // value is 0-based index into array of choices (i.e., into items).
        state.updateState((Integer) ((ComboBoxCellEditor) value).getValue());
        // The State is updated in place with the selected index and then returned.
        return state;
      } else {
        return object;
      }
    } else {
      return object;
    }
  }
}
