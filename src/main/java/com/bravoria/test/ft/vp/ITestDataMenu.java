package com.bravoria.test.ft.vp;

/**
 * Test data menu type interface.
 */
public interface ITestDataMenu extends ITestData {

    /**
     * Return the text in the menu item object.
     * 
     * @return menu item text object
     */
    public String getText();

    /**
     * Change the text in the testdata menu item object to the text given in the passed input String.
     * 
     * @param Text new text of the menu item
     */
    public void setText(String Text);

    /**
     * Return mnemonic character value for this menu item object.
     * 
     * @return mnemonic string
     */
    public String getMnemonic();

    /**
     * Change mnemonic character value given to the mnemonic string givin in the passed-in string.
     * 
     * @param Mnemonic the new character
     */
    public void setMnemonic(String Mnemonic);
    
    /**
     * Return string representing the object's menu item acceleration value.
     * 
     * @return accelerator string
     */
    public String getAccelerator();

    /**
     * Change acceleration value of the testdata menu item object to the text given in the passed-in string.
     * 
     * @param accelerator the new accelerator text
     */
    public void setAccelerator(String accelerator);

    /**
     * Return the value of checkbox menu item attribute of this test data object.
     * 
     * @return true if this menu item has a checkbox menu item attribute
     */
    public boolean isCheckboxMenuItem();

    /**
     * Change the value of the checkbox attribute of this menu item object.
     * 
     * @param isCheckboxMenuItem true to set checkbox attribute, false to reset
     */
    public void setCheckboxMenuItem(boolean isCheckboxMenuItem);

    /**
     * Return the value of radiobutton menu item attribute of this testdata object.
     * 
     * @return true if this menu item has a radiobutton menu item attribute
     */
    public boolean isRadioMenuItem();

    /**
     * Change the value of the radio button attribute of this menu item object.
     * 
     * @param isRadioMenuItem true to set the attribute, false to reset
     */
    public void setRadioMenuItem(boolean isRadioMenuItem);

    /**
     * Return the value of selected attribute of this testdata object.
     * 
     * @return true if this menu item's selected attribute is true
     */
    public boolean isSelected();

    /**
     * Change the selected attribute of this menu item object.
     * 
     * @param isSelected true to set the attribute, false to reset
     */
    public void setSelected(boolean isSelected);

}
