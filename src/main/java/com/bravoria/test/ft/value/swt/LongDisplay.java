/*
 * Shows an integral property as a label or a text cell editor, and parses the edited text back
 * into a Long within inclusive bounds. getUpdatedObject first passes the text through
 * getValidText, which strips a leading plus sign and any commas between digits; it then parses and
 * range-checks the result. Any rejection restores the original text, shows an SWT warning box and
 * returns the original object. The Byte, Short and Integer displays reuse this flow with narrower
 * bounds and convert the resulting Long.
 */
package com.bravoria.test.ft.value.swt;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;

/**
   This is a private implementation of the IDisplayValueClass. This class
   allows editting of property fields. This class does not fork out child display
    fields, and so always uses null as a return vlalue for the getValueDisplay()
    method.
   <p>
   This display only accepts Long objects.
 */
/*
    <p>
    Legal input sequences for Long are as follows:<br>
    <pre>
          [+/-]\d[\d,...]
    </pre>
     \d - digit character - Character.isDigit()
 */
public class LongDisplay implements IDisplayValueClass {

	private static final FtDebug debug = new FtDebug("value");

    /**
     * The bounds are inclusive, and subclasses set them through the two-argument constructor.
     */
    private long minValue;
    private long maxValue;

    /**
      Create a new display with the given bounds.
      */
    public LongDisplay(long min, long max) {
      minValue = min;
      maxValue = max;
    }

    public LongDisplay() {
     this(Long.MIN_VALUE, Long.MAX_VALUE);
    }


	/**
	  * string representation of the value of o.
	  * If o is null, "0" is returned.
	  *
	  * @param o Object;
	  * the object to be described; may be null
	  *
	  * @returns String
	  */
	public String getPropertyDescription(Object o) {
		// null is shown as "0", so an editor opened on null starts with that text.
		if (o != null) {
			return o.toString();
		}
		return "0";
	}
	/**
	  * Returns a property display for the Long o.
	  * @param o Object;
	  * the object to be displayed
	  * @param c Composite;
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
	  * No value display is provided for Long values.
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
      @returns the Long value of the updated long display field. Will return
      the long if parsable, otherwise the object will remain unchanged.
     */
    public Object getUpdatedObject(Object object, Object update) {

      if (update != null) {
        if (update instanceof TextCellEditor) {
          ((TextCellEditor) update).getControl().getShell();

          try {
              // A null result means getValidText has already reset the editor and shown the format
              // warning, so the original is returned without a second message.
              String updateValue = getValidText((String) ((TextCellEditor)update).getValue(), (TextCellEditor)update, object);
              if (updateValue == null)
              	return object;
              // Text that is not a plain long throws here and reaches the catch, so it reports a
              // format error rather than a range error. Examples are "12 34", or
              // "99999999999999999999", which is past the long range.
              Long l = new Long(updateValue);
              // make it through parsing?  Make sure it is within range...
              long value = l.longValue();
              // For IntegerDisplay, "3000000000" parses but exceeds the int maximum. The editor is
              // reset first, and then the range message names the text and both bounds.
              if (value > maxValue) {
                ((TextCellEditor)update).setValue(getPropertyDescription(object));
                sentInvalidRangeError(((TextCellEditor)update).getControl(), updateValue, minValue, maxValue);
                return object;
              } else if (value < minValue) {
                ((TextCellEditor)update).setValue(getPropertyDescription(object));
                sentInvalidRangeError(((TextCellEditor)update).getControl(), updateValue, minValue, maxValue);
                return object;
              }
              return l;
          } catch (Throwable e) {
		    // Stack traces are written only when debug output is enabled.
		    if (FtDebug.DEBUG) {
		       debug.stackTrace("Long Display Failure: ", e, 1);
            }
            // The typed text is read before the editor is reset, so the message quotes what the
            // user actually entered.
            String v = (String) ((TextCellEditor)update).getValue();
            ((TextCellEditor)update).setValue(getPropertyDescription(object));
            sentFormatError(((TextCellEditor)update).getControl(), v);
            return object;
          }
        } else {
          return object;
        }
      } else {
        return object;
      }
    }

    /*
    	To be overriden by subclasses as necessary
    */
    protected String getValidText(String text, TextCellEditor update, Object originalValue) {
         // Only one leading plus sign is removed; a minus sign is kept for the Long parser.
         String updateValue = text.trim();
        //strip out leading + sign.
        StringBuffer sb;
        if (!updateValue.startsWith("+")) {
        	sb = new StringBuffer(updateValue);
        } else {
        	sb = new StringBuffer(updateValue.substring(1));
        }
        //remove all commas - valid only if digit on each side.
        for (int i=0; i<sb.length(); i++) {
        	// A comma is removed only when it has a digit on each side. So "+1,234" becomes
        	// "1234", while "1,,2", ",5" and "5," are rejected. Spaces and other characters are
        	// left for the parser to refuse.
        	if (sb.charAt(i) == ',') {
        		if (i > 0 && Character.isDigit(sb.charAt(i-1)) &&
        			(i < (sb.length() - 1)) && Character.isDigit(sb.charAt(i+1))
        		) {
        			// remove it.
        			sb.deleteCharAt(i);
        			// Stepping back keeps the character that shifted into index i from being
        			// skipped.
        			i--; // now next char is at the current index, i.
        		} else { // error
		            update.setValue(originalValue.toString());
		            // On a bad comma, the editor is reset and the warning is shown here, and
		            // returning null tells the caller to stop.
		            sentFormatError(update.getControl(), updateValue);
		            return null;
	        	}
        	}
        }
        return sb.toString();
    }

	protected void sentInvalidRangeError(Control c, String updateValue, long minValue, long maxValue) {
         // The warning box is parented to the shell of the editor's control.
         MessageBox msgBox = new MessageBox(c.getShell(), SWT.ICON_WARNING);
	  	 msgBox.setMessage(Message.fmt("longdisplay.range.errormsg",
		     updateValue, new Long(minValue), new Long(maxValue)));
		 msgBox.open();
    }

	protected void sentFormatError(Control c, String updateValue) {
       MessageBox msgBox = new MessageBox(c.getShell(), SWT.ICON_WARNING);
	  msgBox.setMessage(Message.fmt("longdisplay.keytyped.errormsg",
			      updateValue));
	  msgBox.open();
    }

    /**
      KeyListener that reports typed characters which are not valid
      in a long value.
     */
     class KeyListener implements org.eclipse.swt.events.KeyListener {

       public void keyPressed(KeyEvent e) {
         // do nothing
       }

       public void keyReleased(KeyEvent e) {
         // do nothing
       }

       /**
       @see {@link org.eclipse.swt.events.VerifyEvent} for info on verifying key event.
        */
       public void keyTyped(KeyEvent e) {
        // Accepts digits, backspace, plus, minus, space and comma, which are the characters
        // getValidText and the parser can handle; anything else is reported as a format error.
        char c = e.character;
        Character character = new Character(c);
        int keyCode = e.keyCode;
        int stateMask = e.stateMask;

        // Keystrokes made with only Ctrl held are ignored.
        if (stateMask == SWT.CTRL)
          return;

        // commas are allowed, e.g. 1,234,243
        if ( Character.isDigit(c) ||
             character.hashCode() == (int) SWT.BS ||
             (stateMask == SWT.ARROW_LEFT) ||
             (stateMask == SWT.ARROW_RIGHT) ||
             (c == '+') || (c == '-') ||
             (c == ' ') || (c == ',') ) {
            return;
        } else {
          sentFormatError(null, character.toString());
        }
       }
     }
}
