/*
 * Models one menu item as test data: its text shares the DATA key, and the mnemonic, accelerator
 * and checkbox, radio and selected flags each sit under their own key. The text is stored
 * unmasked, while every other attribute is stored masked. Getters never return null: strings fall
 * back to "" and flags fall back to false. getDescription falls back to the text, and
 * TestData.toString consults getDescription first, so a menu with no description renders as its
 * text.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataMenu;

/**
 * Represents a menu item to be verified. This is an implementation of ITestDataMenu
 * 
 * It is recommended that you use the interfaces to this object instead of the
 * concrete classes.
 *  
 */

public class TestDataMenu extends TestData implements ITestDataMenu
{

	/**
	 * Debugging flags
	 */
	private static FtDebug debug = new FtDebug( "vp" );

	/**
	 * Text property.
	 */
	private static final String TEXT= DATA;

	/**
	 * Menu mnemonic as property.
	 */
	private static final String MNEMONIC = "mnemonic";

	/**
	 * Menu accelerator as property.
	 */
	private static final String ACCELERATOR = "accelerator";

	/**
	 * Checkbox menu item property.
	 */
	private static final String CHECKBOX = "checkbox";

	/**
	 * Radio menu item property.
	 */
	private static final String RADIO = "radio";

	/**
	 * Selected menu property.
	 */
	private static final String SELECTED = "selected";

	/**
	 * Constructor for the TestDataMenu.
	 */
	public TestDataMenu()
	{
		super();
	}

	/**
	 * Constructor for the TestDataMenu.
	 * 
	 * @param text
	 *            text for the menu item.
	 */
	public TestDataMenu( String text)
	{
		this();
		// The text is set after this(), so it lands in the set created by the no-argument
		// constructor.
		setText( text );
	}

	public TestDataMenu( MaskedPropertySet properties )
	{
		// Uses the given set as is; the text and flags come from whatever keys it already holds.
		super( properties );
	}

	/**
	 * Override the description to render the text of the menu if no
	 * description has been specified.
	 * 
	 * @return String description, or just the text of the menu.
	 */
	public String getDescription()
	{
		// Once text or a description exists this never returns null. For example, with no
		// description and no text it returns "", so toString also returns "" and never reaches the
		// name or type.
		String name = super.getDescription();
		if (name != null) return name;
		else
		{
			return getText();
		}

	}

	/**
	 * Gets the text value of the menu item.
	 * 
	 * @return text.
	 */
	public String getText()
	{
		Object temp = getPropertyOrNull( TEXT );
		// Any stored object is rendered with toString, so a non-String value placed under DATA
		// still yields text.
		return temp!=null ? temp.toString() : "";
	}

	/**
	 * Sets the text value of the menu item.
	 */
	public void setText( String text )
	{
		// The two-argument setProperty stores the text unmasked.
		setProperty( TEXT, text );
	}

	/**
	 * Gets the mnemonic assigned to this menu item. If a value is not set,
	 * returns an empty string, never null.
	 * 
	 * @return mnemonic.
	 */
	public String getMnemonic()
	{
      // The cast requires a String to be stored under this key; an absent value becomes "".
      String temp = (String) getPropertyOrNull( MNEMONIC );
      return temp != null ? temp : "";
	}

	/**
	 * Sets the mnemonic.
	 * 
	 * @param mnemonic
	 *            new mnemonic of the menu item.
	 */
	public void setMnemonic(String mnemonic)
	{
		setProperty( MNEMONIC, mnemonic, true );
	}

	/**
	 * Gets the accelerator assigned to this menu item. If a value is not set,
	 * returns an empty string, never null.
	 * 
	 * @return the accelerator of the menu item.
	 */
	public String getAccelerator()
	{
       String temp = (String) getPropertyOrNull( ACCELERATOR );
       return temp != null ? temp : "";
	}

	/**
	 * Sets the accelerator.
	 * 
	 * @param accelerator
	 *            new accelerator of the menu item.
	 */
	public void setAccelerator(String accelerator)
	{
		setProperty( ACCELERATOR, accelerator, true );
	}

	/**
	 * Checks to see if this menu item is checkbox.
	 * 
	 * @return true, if this menu item is a checkbox.
	 */
	public boolean isCheckboxMenuItem()
	{
		Object temp = getPropertyOrNull( CHECKBOX );
        // An absent flag reads as false; a stored value must be a Boolean.
        return temp != null ? ((Boolean)temp).booleanValue() : false;
	}

	/**
	 * Sets this to be a check box menu item.
	 * 
	 * @param isCheckbox
	 *            true, if this is a checkbox menu item.
	 */
	public void setCheckboxMenuItem(boolean isCheckbox)
	{
		setProperty( CHECKBOX, isCheckbox?Boolean.TRUE : Boolean.FALSE, true );
	}

	/**
	 * Checks to see if this menu item is a radio item.
	 * 
	 * @return true, if this menu is a radio select.
	 */
	public boolean isRadioMenuItem()
	{
      Object temp = getPropertyOrNull( RADIO );
      return temp != null ? ((Boolean)temp).booleanValue() : false;
	}

	/**
	 * Sets this to be a radio menu item.
	 * 
	 * @param isRadio
	 *            true, if this is a radio menu item.
	 */
	public void setRadioMenuItem(boolean isRadio)
	{
		setProperty( RADIO, isRadio ?Boolean.TRUE : Boolean.FALSE, true );
	}

	/**
	 * Checks to see if this menu item is selected.
	 * 
	 * @return true, if this menu is selected.
	 */
	public boolean isSelected()
	{
      Object temp = getPropertyOrNull( SELECTED );
      return temp != null ? ((Boolean)temp).booleanValue() : false;
	}

	/**
	 * Sets whether this menu item is selected.
	 * 
	 * @param selected
	 *            true, if this menu item is selected.
	 */
	public void setSelected(boolean selected)
	{
		setProperty( SELECTED, selected? Boolean.TRUE : Boolean.FALSE, true );
	}

}
