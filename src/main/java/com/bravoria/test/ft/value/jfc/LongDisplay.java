/*
 * Edits and shows long property values: a label when read-only, a filtered JTextField when
 * editable. The KeyListener limits keystrokes and reports rejected characters through the owning
 * display. getUpdatedObject cleans the field text with getValidText, parses it and checks it
 * against the inclusive bounds given to the constructor. It then returns a Long or restores the
 * original text. Subclasses such as IntegerDisplay reuse getValidText and the protected error
 * helpers, changing only the bounds and the result type.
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

public class LongDisplay implements IDisplayValueClass
{
	/**
	 * Filters the keys of an editable field. Unlike the double filter, it reports rejected typed
	 * characters through its owner's sentFormatError. Ctrl combinations are never filtered.
	 */
	static class KeyListener extends KeyAdapter
	{
		private final LongDisplay owner;

		KeyListener(LongDisplay owner)
		{
			this.owner = owner;
		}

		/**
		 * Press and release events pass only for digits, backspace (the '\b' char, matched via
		 * hashCode), the arrows and Enter; all others are consumed.
		 */
		public void keyPressed(KeyEvent k)
		{
			if (k.isControlDown())
			{
				return;
			}

			char currentCharacter = k.getKeyChar();
			int keyCode = k.getKeyCode();
			Character typedKey = new Character(currentCharacter);
			if (!(Character.isDigit(currentCharacter) || (typedKey.hashCode() == KeyEvent.VK_BACK_SPACE) || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_ENTER))
			{
				k.consume();
			}
		}

		public void keyReleased(KeyEvent k)
		{
			if (k.isControlDown())
			{
				return;
			}

			char currentCharacter = k.getKeyChar();
			int keyCode = k.getKeyCode();
			Character typedKey = new Character(currentCharacter);
			if (!(Character.isDigit(currentCharacter) || (typedKey.hashCode() == KeyEvent.VK_BACK_SPACE) || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_ENTER))
			{
				k.consume();
			}
		}

		/**
		 * Typing also allows '+', '-', space and ',' so signed and comma-grouped numbers can be
		 * entered. getValidText later strips a leading '+' and the grouping commas.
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
			if (!(Character.isDigit(currentCharacter) || (typedKey.hashCode() == KeyEvent.VK_BACK_SPACE) || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_ENTER || currentCharacter == '+'
					|| currentCharacter == '-' || currentCharacter == ' ' || currentCharacter == ','))
			{
				owner.sentFormatError(typedKey.toString());
				k.consume();
			}
		}
	}

	private final static FtDebug debug = new FtDebug("value"); // $NON-NLS-1$

	/**
	 * Inclusive bounds, fixed by the constructor.
	 */
	private long minValue = 0;
	private long maxValue = 0;

	/**
	 * Constructor for LongDisplay.
	 */
	public LongDisplay(long minVal, long maxVal)
	{
		super();

		minValue = minVal;
		maxValue = maxVal;
	}

	/**
	 * Constructor for LongDisplay.
	 */
	public LongDisplay()
	{
		this(Long.MIN_VALUE, Long.MAX_VALUE); // -9223372036854775808 to 9223372036854775807
	}

	/**
	 * @see IDisplayValueClass#getPropertyDescription(Object)
	 */
	public String getPropertyDescription(Object obj)
	{
		return (obj != null) ? obj.toString() : "0"; // $NON-NLS-1$
	}

	/**
	 * @see IDisplayValueClass#getPropertyDisplay(Object, boolean)
	 */
	public Component getPropertyDisplay(Object obj, boolean editable)
	{
		if (editable)
		{
			JTextField propertyField = new JTextField((obj != null) ? obj.toString() : "0"); // $NON-NLS-1$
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
		if (editedValues == null || !(editedValues instanceof JTextField))
		{
			return originalObject;
		}

		try
		{
			// A null result means getValidText has already shown its own error. The original is
			// returned without a second dialog or a text reset.
			String currentString = getValidText(((JTextField) editedValues).getText());
			if (currentString == null)
			{
				return originalObject;
			}
			// Text beyond the long range, such as "9223372036854775808", fails to parse and is
			// reported as a format error, not a range error.
			Long aLong = new Long(currentString);
			long longVal = aLong.longValue();
			// The range message quotes the raw field text, commas included.
			if (longVal > maxValue || longVal < minValue)
			{
				// Error out
				sentInvalidRangeError(((JTextField) editedValues).getText(), minValue, maxValue);
				((JTextField) editedValues).setText(getPropertyDescription(originalObject));
				return originalObject;
			}
			// Unlike the double editor, this leaves the field text as typed on success.
			return aLong;
		} catch (Throwable t)
		{
			// Error out
			sentFormatError(((JTextField) editedValues).getText());
			((JTextField) editedValues).setText(getPropertyDescription(originalObject));
		}

		return originalObject;
	}

	/**
	 * Trims the text, drops a leading '+' and removes commas used as digit
	 * group separators; returns null after reporting a misplaced comma.
	 */
	protected String getValidText(String currentString)
	{
		// Only the ends are trimmed. Inner spaces remain and make the later parse fail.
		currentString = currentString.trim();
		if (currentString.startsWith("+")) { //$NON-NLS-1$
			currentString = currentString.substring(1);
		}
		StringBuffer finalString = new StringBuffer(currentString);
		// Each comma must sit between two digits. It is removed, and i steps back so the character
		// that moved into its place is checked too. "+1,234,567" becomes "1234567" and "1,2"
		// becomes "12", since group size is not checked, while "1,,2" fails at its first comma.
		for (int i = 0; i < finalString.length(); i++)
		{
			char current = finalString.charAt(i);
			// A missing neighbour counts as a space, so a leading or trailing comma fails the
			// digit test.
			char prev = ' ';
			char next = ' ';
			if (i > 0)
			{
				prev = finalString.charAt(i - 1);
			}
			if (i < (finalString.length() - 1))
			{
				next = finalString.charAt(i + 1);
			}
			if (current == ',')
			{
				if (Character.isDigit(prev) && Character.isDigit(next))
				{
					finalString.deleteCharAt(i);
					i--;
				} else
				{
					// The error quotes the comma with its neighbours, so ",5" is reported as "
					// ,5".
					sentFormatError(new Character(prev).toString() + new Character(current).toString() + new Character(next).toString());
					return null;
				}
			}
		}
		return finalString.toString();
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

	/**
	 * Shows a modal error dialog with the rejected text and both bounds, and returns once it is
	 * dismissed.
	 */
	protected void sentInvalidRangeError(String character, long minValue, long maxValue)
	{
		String message = Message.fmt("longdisplay.range.errormsg", character, new Long(minValue), new Long(maxValue)); //$NON-NLS-1$
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
	}

	/**
	 * Used by the key filter for single characters and by parsing for whole texts.
	 */
	protected void sentFormatError(String character)
	{
		String message = Message.fmt("longdisplay.keytyped.errormsg", character); //$NON-NLS-1$
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
	}
}
