/*
 * Declares a dialog that yields a log name, run arguments and an iterator count, with switches for
 * choosing a log and specifying arguments.
 */
package com.bravoria.test.ft.services.ide;

/**
 * Dialog for choosing a log and run arguments.
 */
public interface ILogDialog
{
    public String getLogName();

    public String getRunArguments();

    public int getIteratorCount();

    public void setChooseLog( boolean choose );

    public void setSpecifyArguments( boolean specify );

    public boolean show( String caption, String message, String defaultLogName );
} // ILogDialog
