/*
 * Edits and shows double property values in Swing: a read-only value becomes a label, and an
 * editable one becomes a JTextField with a key filter. The KeyListener blocks or rejects
 * keystrokes outside a numeric set while the user types. getUpdatedObject later parses the field
 * text and checks it against the inclusive bounds given to the constructor. It then either returns
 * a new Double or shows an error dialog and restores the original text. The value, difference,
 * child and update-from-children views all return null.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DoubleDisplay implements IDisplayValueClass
{
	/**
	 * Key filter attached to every editable field. Its decisions rest on the event alone, and when
	 * Ctrl is held the event is left untouched.
	 */
	static class KeyListener extends KeyAdapter
	{
		private final DoubleDisplay owner;

		KeyListener(DoubleDisplay owner)
		{
			this.owner = owner;
		}

		/**
		 * Consumes press events for anything other than a digit, backspace, the left and right
		 * arrows or Enter.
		 */
		public void keyPressed(KeyEvent k)
		{
			if (k.isControlDown())
			{
				return;
			}

			char currentCharacter = k.getKeyChar();
			int keyCode = k.getKeyCode();
			if (!(Character.isDigit(currentCharacter) || keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_ENTER))
			{
				k.consume();
			}
		}

		/**
		 * Applies the same test as keyPressed to release events.
		 */
		public void keyReleased(KeyEvent k)
		{
			if (k.isControlDown())
			{
				return;
			}

			char currentCharacter = k.getKeyChar();
			int keyCode = k.getKeyCode();
			if (!(Character.isDigit(currentCharacter) || keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_ENTER))
			{
				k.consume();
			}
		}

		/**
		 * Typed characters get a wider set: digits, backspace, arrows and Enter, plus '.', '+',
		 * '-', space and 'e' for signs and exponents. Any other character raises an error dialog
		 * naming it and is consumed, so it never reaches the field.
		 */
		public void keyTyped(KeyEvent k)
		{
			if (k.isControlDown())
			{
				return;
			}

			char currentCharacter = k.getKeyChar();
			int keyCode = k.getKeyCode();
			Character typedKey = new Character(currentCharacter);
			// Character.hashCode equals the char value, so this matches the backspace character
			// '\b', whose value VK_BACK_SPACE shares.
			if (!(Character.isDigit(currentCharacter) || (typedKey.hashCode() == KeyEvent.VK_BACK_SPACE) || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_ENTER || currentCharacter == '.' || // $NON-NLS-1$
					currentCharacter == '+' || currentCharacter == '-' || currentCharacter == ' ' || currentCharacter == 'e')) // $NON-NLS-1$
			{
				// The message key is the one the long display uses for rejected characters.
				String message = Message.fmt("longdisplay.keytyped.errormsg", typedKey.toString()); //$NON-NLS-1$
				JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				k.consume();
			}
		}
	}

	private final static FtDebug debug = new FtDebug("value"); // $NON-NLS-1$

	/**
	 * Inclusive bounds checked by getUpdatedObject, set once by the constructor.
	 */
	private double minValue = 0;
	private double maxValue = 0;

	/**
	 * Constructor for DoubleDisplay.
	 */
	public DoubleDisplay(double minVal, double maxVal)
	{
		super();

		minValue = minVal;
		maxValue = maxVal;
	}

	/**
	 * Constructor for DoubleDisplay.
	 */
	public DoubleDisplay()
	{
		// The default bounds cover every finite double, so a parsed value fails the range check
		// only when it is an infinity, for example from "1e400".
		this(-Double.MAX_VALUE, Double.MAX_VALUE); // -1.7976931348623157E308 to 1.7976931348623157E308
	}

	/**
	 * @see IDisplayValueClass#getPropertyDescription(Object)
	 */
	public String getPropertyDescription(Object obj)
	{
		// A null value is described as 0.0, which matches the starting text of an editable field.
		return (obj != null) ? obj.toString() : "0.0"; // $NON-NLS-1$
	}

	/**
	 * @see IDisplayValueClass#getPropertyDisplay(Object, boolean)
	 */
	public Component getPropertyDisplay(Object obj, boolean editable)
	{
		if (editable)
		{
			JTextField propertyField = new JTextField((obj != null) ? obj.toString() : "0.0"); // $NON-NLS-1$
			propertyField.addKeyListener(new KeyListener(this));
			return propertyField;
		} else
		{
			return new JLabel(getPropertyDescription(obj));
		}
	}

	/**
	 * @see IDisplayValueClass#getValueDisplay(Object, boolean, DirtyBit)
	 */
	public Component getValueDisplay(Object obj, boolean editable, DirtyBit initialData)
	{
		// Plain numbers have no value or difference view, so callers get null.
		return null;
	}

	/**
	 * @see IDisplayValueClass#getDifferenceDisplay(Object, Object, boolean, DirtyBit, boolean)
	 */
	public Component getDifferenceDisplay(Object entityData, Object repositoryData, boolean activeRepository, DirtyBit comparatorValues, boolean showDiff)
	{
		return null;
	}

	/**
	 * @see IDisplayValueClass#getUpdatedObject(Object, Component)
	 */
	public Object getUpdatedObject(Object originalObject, Component editedValues)
	{
		// Only a JTextField carries text to parse. Null or any other component leaves the value
		// unchanged.
		if (editedValues == null || !(editedValues instanceof JTextField))
		{
			return originalObject;
		}

		try
		{
			String currentString = ((JTextField) editedValues).getText().trim();
			// Parses the trimmed text, so a form such as "-2.5e3" is accepted. Text that cannot be
			// parsed throws and ends up in the catch block.
			Double aDouble = new Double(currentString);
			double doubleVal = aDouble.doubleValue();
			// Example with FloatDisplay's bounds: "1e39" parses as a double above Float.MAX_VALUE
			// (about 3.4e38). The dialog reports the value and both bounds, and the field reverts
			// to the original's text.
			if (doubleVal > maxValue || doubleVal < minValue)
			{
				// Error out
				String message = Message.fmt("doubledisplay.range.errormsg", new Double(doubleVal).toString(), new Double(minValue).toString(), //$NON-NLS-1$
						new Double(maxValue).toString());
				JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				((JTextField) editedValues).setText(getPropertyDescription(originalObject));
				return originalObject;
			}
			((JTextField) editedValues).setText(aDouble.toString());
			return aDouble;
		} catch (Throwable t)
		{
			// Error out
			String message = Message.fmt("doubledisplay.format.errormsg", ((JTextField) editedValues).getText()); //$NON-NLS-1$
			// Any parse failure ends here: the field reverts to the original text, and the
			// original is returned below.
			JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			((JTextField) editedValues).setText(getPropertyDescription(originalObject));
		}

		return originalObject;
	}

	/**
	 * @see IDisplayValueClass#getChildren(Object)
	 */
	public PropertySet getChildren(Object objectToBeExplored)
	{
		return null;
	}

	/**
	 * @see IDisplayValueClass#updateFromChildren(Object, Object, Object)
	 */
	public Object updateFromChildren(Object propertyName, Object propertyValue, Object originalObject)
	{
		return null;
	}
}
