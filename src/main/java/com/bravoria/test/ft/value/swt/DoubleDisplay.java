/*
 * Shows a floating-point property as a label or a text cell editor, and parses the edited text
 * back into a Double within a configurable range. getPropertyDisplay seeds the editor with the
 * value's text. getUpdatedObject trims, parses and range-checks that text. Whenever input is
 * rejected, it shows an SWT warning box, restores the original text and returns the original
 * object. FloatDisplay narrows the range through the two-argument constructor.
 */
package com.bravoria.test.ft.value.swt;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
   This is a private implementation of the IDisplayValueClass. This class
   allows editting of property fields. This class does not fork out child display
    fields, and so always uses null as a return vlalue for the getValueDisplay()
    method.
   <p>
   This display only accepts Double objects.
   <p>
   The double property value selection box allows the value to displayed in scientific notation.
  */
public class DoubleDisplay implements IDisplayValueClass {

	private static final FtDebug debug = new FtDebug("value");

    /**
     * The bounds are inclusive, so a parsed value equal to either bound is accepted.
     */
    private double minValue;
    private double maxValue;

    /**
      Create a new display where the bounds can be specified using
      doubles.
      */
    public DoubleDisplay(double min, double max) {
      minValue = min;
      maxValue = max;
    }

    public DoubleDisplay() {
     // Uses -Double.MAX_VALUE rather than Double.MIN_VALUE, because Double.MIN_VALUE is the
     // smallest positive double, not the most negative one.
     this(-Double.MAX_VALUE, Double.MAX_VALUE);
    }

	/**
  * string representation of the value of o.
  * If o is null, "0.0" is returned.
  *
  * @param o Object;
	  * the object to be described; may be null
  *
  * @returns String
  */
	public String getPropertyDescription(Object o) {
		// null is shown as "0.0", so an editor opened on null starts with that text.
		if (o != null) {
			return o.toString();
		}
		return "0.0";
	}
	/**
  * Returns a property display for the Double o.
  * @param o Object
	  * the object to be displayed
  * @param c Composite
	  * parent Composite of the returned display object, if appropriate
  * @param b boolean;
	  * iff true, returned display should be editable
  */
	public Object getPropertyDisplay(Object o, Composite c, boolean b) {
		if (b) {
			TextCellEditor tce = new TextCellEditor(c);
			tce.setValue(getPropertyDescription(o));
			return tce;
		} else {
			Label label = new Label(c, SWT.NONE);
			label.setText(getPropertyDescription(o));
			return label;
		}
	}
	/**
  * No value display is provided for Double values.
  * @param o Object;
	  * the object being displayed
  * @param c Composite;
	  * the parent Composite for the Display, if appropriate
  * @param b boolean;
	  * iff this value is changeable, the returned display object should allow editing
  * @return Object;
	  * always null.
  */
	public Object getValueDisplay(Object o, Composite c, boolean b) {
		return null;
	}
    /**
      @returns the double value of the updated double display field. Will return
      the double if parsable, otherwise the object will remain unchanged.
     */
    public Object getUpdatedObject(Object object, Object update) {
      if (update != null) {
        if (update instanceof TextCellEditor) {
          // The shell is taken up front so that every warning box below can be parented to the
          // editor's window.
          Shell parent = ((TextCellEditor) update).getControl().getShell();
          try {
              // The cast, the trim and the parse can all fail, and every Throwable lands in the
              // catch below; text like "1.2.3", for example, throws a NumberFormatException.
              // Parsing accepts forms such as " 1.5e3 ", which gives 1500.0.
              String updateValue = ((String) ((TextCellEditor) update).getValue()).trim();
              Double d = new Double(updateValue);
              // make it through parsing?  Make sure it is within range...
              double value = d.doubleValue();
              // Text such as "1e400" parses to Infinity and fails this check. NaN compares false
              // with both bounds and is therefore accepted.
              if (value > maxValue) {
                MessageBox msgBox = new MessageBox(parent, SWT.ICON_WARNING);
                msgBox.setMessage(Message.fmt("doubledisplay.range.errormsg",
                                      updateValue, new Double(minValue).toString(),
                                      new Double(maxValue).toString()));
                msgBox.open();
                // restore the original value in the editor
                ((TextCellEditor)update).setValue(getPropertyDescription(object));
                return object;
              } else if (value < minValue) {
                MessageBox msgBox = new MessageBox(parent, SWT.ICON_WARNING);
                msgBox.setMessage(Message.fmt("doubledisplay.range.errormsg",
                                      updateValue, new Double(minValue).toString(),
                                      new Double(maxValue).toString()));
                msgBox.open();
                // restore the original value in the editor
                ((TextCellEditor)update).setValue(getPropertyDescription(object));
                return object;
              }
              // show the parsed value in the editor
              ((TextCellEditor)update).setValue(d.toString());
              // The editor is rewritten with the parsed value's canonical text, so "1e3" becomes
              // "1000.0".
              return d;
          } catch (Throwable e) {
              // The message quotes the raw, untrimmed editor text before that text is replaced
              // with the original value.
              MessageBox msgBox = new MessageBox(parent, SWT.ICON_WARNING);
              msgBox.setMessage(Message.fmt("doubledisplay.format.errormsg",
                                    (String) ((TextCellEditor)update).getValue()));
              msgBox.open();
              // restore the original value in the editor
              ((TextCellEditor)update).setValue(getPropertyDescription(object));
              return object;
          }
        } else {
          return object;
        }
      } else {
        return object;
      }
    }
  }
