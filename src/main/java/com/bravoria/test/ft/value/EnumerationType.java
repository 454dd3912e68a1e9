/*
 * Holds a list of enumeration literals with a current index, optional current text and an editable
 * flag. A literal limit is read once at class load from an install option and defaults to 25. A
 * list that is null or longer than this limit is collapsed to one literal and the index is reset
 * to 0, except in the constructor that takes overrideLimit.
 */
package com.bravoria.test.ft.value;

import com.bravoria.test.ft.services.FtInstallOptions;

public class EnumerationType
{
    private int current = 0;

    private String currentText = null;

    private String[] enumeration = null;

    private boolean editable = false;

    private static int maxLiteralCount = 25;

    static {
        // A non-null option must parse as an integer, or class initialization fails with
        // NumberFormatException; a value of zero keeps the default of 25.
        String option = FtInstallOptions.getOption ("rational.test.ft.value.enumerationtype.max_enum_count");
        if (option != null) {
            Integer count = new Integer (option);
            if (count.intValue () != 0)
                maxLiteralCount = count.intValue ();
        }
    }

    public EnumerationType(int current, String[] enumeration)
    {
	this.current = current;

    if (enumeration == null || enumeration.length > maxLiteralCount) {
        this.enumeration = new String[1];
        // Keeps only the selected literal. For example, 30 literals with current 4 leave a
        // one-element array holding the fifth literal, and a null list leaves a single null entry.
        this.enumeration[0] = enumeration != null ? enumeration[current] : null;
        this.current = 0;
    } else
        this.enumeration = enumeration;
    }

    public EnumerationType(int current, String text, String[] enumeration)
    {
    this.current = current;
    this.currentText = text;

    if (enumeration == null || enumeration.length > maxLiteralCount) {
        this.enumeration = new String[1];
        // In this constructor the collapsed list keeps the given text rather than a literal looked
        // up by index.
        this.enumeration[0] = text;
        this.current = 0;
    }
    else
	    this.enumeration = enumeration;
    }

    public EnumerationType(int current, String[] enumeration, boolean editable)
    {
	this.current = current;
	this.editable = editable;

    if (enumeration == null || enumeration.length > maxLiteralCount) {
        this.enumeration = new String[1];
        this.enumeration[0] = enumeration != null ? enumeration[current] : null;
        this.current = 0;
    }
    else
	    this.enumeration = enumeration;
    }

    public EnumerationType(int current, String text, String[] enumeration, boolean editable)
    {
	this.current = current;
	this.currentText = text;
	this.editable = editable;

    if (enumeration == null || enumeration.length > maxLiteralCount) {
        this.enumeration = new String[1];
        this.enumeration[0] = text;
        this.current = 0;
    }
    else
	    this.enumeration = enumeration;
    }

    public EnumerationType(int current, String text, String[] enumeration, boolean editable, boolean overrideLimit)
    {
	this.current = current;
	this.currentText = text;
	this.editable = editable;

    // With overrideLimit set, a long list is kept unchanged, but a null list is still collapsed.
    if (enumeration == null || (enumeration.length > maxLiteralCount && overrideLimit == false)) {
        this.enumeration = new String[1];
        this.enumeration[0] = text;
        this.current = 0;
    }
    else
	    this.enumeration = enumeration;
    }

    public int getCurrentIndex()
    {
	return current;
    }

    public void setSelectedLiteral(int currentIndex)
    {
	this.current = currentIndex;
	// An index outside the stored array throws ArrayIndexOutOfBoundsException after current has
	// already been changed.
	this.currentText = enumeration[currentIndex];
    }

    public String[] getEnumerationLiterals()
    {
	return enumeration;
    }

    public void setEnumerationLiterals(String[] enumeration)
    {
       if (enumeration == null || enumeration.length > maxLiteralCount) {
            this.enumeration = new String[1];
            // The collapsed list holds currentText, which is null if no text was ever given or
            // selected.
            this.enumeration[0] = currentText;
            this.current = 0;
       }
       else
	        this.enumeration = enumeration;
    }

    public String getCurrentText()
    {
	if (currentText != null)
	    return currentText;
	// Falls back from the text to the literal at current, then to the index as digits; for
	// example, current 3 with two literals returns "3".
	if (enumeration != null && current <= enumeration.length - 1)
	    return enumeration[current];
	return Integer.toString(current);
    }

    public boolean getEditable()
    {
	return editable;
    }

    public boolean addEnumerationLiteral(String literal)
    {
	if (editable == false)
	    return false;

	// Replaces the whole list with the new literal and selects it, instead of appending to the
	// list.
	enumeration = new String[1];
	enumeration[0] = literal;
	currentText = literal;
	current = 0;

	return true;
    }

    @Override
    public String toString ()
    {
     // Prints the stored currentText, which stays null until text is given or a literal is
     // selected.
     return new StringBuffer (getClass().getName()).append("[").append(currentText).append("]").toString();
    }
}
