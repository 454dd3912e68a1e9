package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.Pattern;
import com.bravoria.test.ft.vp.ITestDataMenu;

/** Test data representing a menu item: its text, mnemonic, accelerator and
 * checkbox, radio and selection state.
 * @see ITestDataMenu
 */
public class TestDataMenu extends TestData implements ITestDataMenu
{
    private static FtDebug debug = new FtDebug("vp"); //$NON-NLS-1$

    /**
     * Menu text is kept under the data key, so getData returns the text.
     */
    private static final String TEXT = DATA;
    private static final String MNEMONIC = "mnemonic"; //$NON-NLS-1$
    private static final String ACCELERATOR = "accelerator"; //$NON-NLS-1$
    private static final String CHECKBOX = "checkbox"; //$NON-NLS-1$
    private static final String RADIO = "radio"; //$NON-NLS-1$
    private static final String SELECTED = "selected"; //$NON-NLS-1$

	/** A constructor. Creates an empty instance. */
	public TestDataMenu () { super(); }

	public TestDataMenu (String text)
	{
		this();
        setText (text);
	}

    /** A constructor.
	 * @param properties A collection of initial values for the object.
	 */
	public TestDataMenu (MaskedPropertySet properties)
	{
		super(properties);
	}

    /** Returns the description associated with the object; falls back to the
     * menu text unless the text is a Pattern.
	 * @return The description associated with the object.
	 */ 
	public String getDescription () {
        // An explicit description wins. Otherwise a Pattern text gives null, letting toString fall
        // back to name and type. Missing text gives "", so toString returns an empty string.
        String description = super.getDescription();
        if (description != null)
            return description;
	  	Object text = getPropertyOrNull(TEXT);
	  	if (text != null && text instanceof Pattern) {
	  	  return null;
	  	} else {
		  	return (text != null) ? text.toString() : ""; //$NON-NLS-1$
	  	}
    }

    /** Accesses the text property.
     * @return the text object.  Will return null if the text was never
     * set, or Pattern or String instance if set
     */
    public Object getTextObject ()
    {
        // Raw value: null, a String, or a Pattern.
        Object text = getPropertyOrNull(TEXT);
        return text;
    }

    /** Accesses the text contained within the menu item.
     * @return The text contained within the menu item.
     */
    public String getText ()
    {
      Object text = getPropertyOrNull(TEXT);
      if (text != null && text instanceof Pattern) {
        // For a Pattern, this returns the text of its original value. Missing text gives "".
        return ((Pattern)text).getOriginalValue().toString();
      } else {
        return (text != null) ? text.toString(): ""; //$NON-NLS-1$
      }
    }

    /** Assigns the text that is contained within the menu item.
     * @param text The text that is contained within the menu item.
     */
    public void setText (String text)
    {
        // Stored unmasked and always as a String. A Pattern text can only come from the property
        // set or setProperty.
        setProperty (TEXT, text);
    }

    /** Accesses the mnemonic associated with the menu item represented
     * by the <code>ITestDataMenu</code> interface.
     * The value may be an instance of Pattern.
     * @return The mnemonic associated with the menu item represented
     * by the <code>ITestDataMenu</code> interface.
     */
    public String getMnemonic ()
    {
      // Any value that is neither a Pattern nor a String yields "".
      Object result = getPropertyOrNull(MNEMONIC);
      if (result != null && result instanceof Pattern) {
        Object original = ((Pattern)result).getOriginalValue();
        return (original != null) ? original.toString(): ""; //$NON-NLS-1$
      } else if (result != null && result instanceof String) {
        return (String) result;
      } else {
        return ""; //$NON-NLS-1$
      }
    }

    /** Sets the mnemonic associated with the menu item represented by the
     * <code>ITestDataMenu</code> interface.
     * @param mnemonic The mnemonic associated with the menu item represented by
     * the <code>ITestDataMenu</code> interface.
     */
    public void setMnemonic (String mnemonic)
    {
        // Mnemonic, accelerator and the three flags are stored masked.
        setProperty (MNEMONIC, mnemonic, true);
    }

    /** Accesses the accelerator associated with the menu
     * item represented by the <code>ITestDataMenu</code> interface.
     * @return The accelerator associated with the menu item represented by
     * the <code>ITestDataMenu</code> interface.
     */
    public String getAccelerator ()
    {
        // Unlike the mnemonic, the accelerator must be a String; a Pattern here throws
        // ClassCastException.
        String result = (String) getPropertyOrNull(ACCELERATOR);
        return (result != null) ? result: ""; //$NON-NLS-1$
    }

    /** Sets the accelerator associated with the menu item represented
     * by the <code>ITestDataMenu</code> interface.
     * @param accelerator The accelerator associated with the menu item represented
     * by the <code>ITestDataMenu</code> interface.
     */
    public void setAccelerator (String accelerator)
    {
        setProperty (ACCELERATOR, accelerator, true);
    }

    /** Flag indicating whether or not the menu item represented by the
     * <code>ITestDataMenu</code> interface contains a checkbox.
     * @return TRUE, if the menu item represented by the <code>ITestDataMenu</code>
     * interface contains a checkbox; otherwise, FALSE.
     */
    public boolean isCheckboxMenuItem ()
    {
        // A missing flag reads as false; a stored value must be a Boolean.
        Boolean result = (Boolean) getPropertyOrNull(CHECKBOX);
        return (result != null) ? result.booleanValue(): false;
    }

    /** Sets the flag indicating whether or not the menu item represented by the
     * <code>ITestDataMenu</code> interface contains a checkbox.
     * @param isCheckbox TRUE, if the menu item represented by the <code>ITestDataMenu</code>
     * interface contains a checkbox; otherwise, FALSE.
     */
    public void setCheckboxMenuItem (boolean isCheckbox)
    {
        setProperty (CHECKBOX, isCheckbox ? Boolean.TRUE : Boolean.FALSE, true);
    }

    /** Flag indicating whether or not the menu item represented by the
     * <code>ITestDataMenu</code> interface contains a radio button.
     * @return TRUE, if the menu item represented by the <code>ITestDataMenu</code>
     * interface contains a radio button; otherwise, FALSE.
     */
    public boolean isRadioMenuItem ()
    {
        Boolean result = (Boolean) getPropertyOrNull(RADIO);
        return (result != null) ? result.booleanValue(): false;
    }

    /** Sets the flag indicating whether or not the menu item represented by the
     * <code>ITestDataMenu</code> interface contains a radio button.
     * @param isRadio TRUE, if the menu item represented by the <code>ITestDataMenu</code>
     * interface contains a radio button; otherwise, FALSE.
     */
    public void setRadioMenuItem (boolean isRadio)
    {
        setProperty (RADIO, isRadio ? Boolean.TRUE : Boolean.FALSE, true);
    }

    /** Flag indicating whether or not the menu item represented by the
     * <code>ITestDataMenu</code> interface is selected.
     * @return TRUE, if the menu item represented by the <code>ITestDataMenu</code>
     * interface is selected; otherwise, FALSE.
     */
    public boolean isSelected ()
    {
        Boolean result = (Boolean) getPropertyOrNull(SELECTED);
        return (result != null) ? result.booleanValue(): false;
    }

    /** Sets the flag indicating whether or not the menu item represented by the
     * <code>ITestDataMenu</code> interface is selected.
     * @param selected TRUE, if the menu item represented by the <code>ITestDataMenu</code>
     * interface is selected; otherwise, FALSE.
     */
    public void setSelected (boolean selected)
    {
        setProperty (SELECTED, selected ? Boolean.TRUE : Boolean.FALSE, true);
    }
}
