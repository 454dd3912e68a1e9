package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Field Editor for the Operating System Preference Page.
 */
public class LockTimeoutEditor extends IntegerFieldEditor 
{
	/**
	 * Empty constructor for Field Editors.
	 */
	protected LockTimeoutEditor() 
	{
	}

	/** Sets up the lock timeout field and its tooltips.
	@param parent the composite to create the controls in */
	public LockTimeoutEditor(Composite parent) 
	{
		
		init (Message.fmt("wsw.locktimeouteditor.name"), Message.fmt("wsw.locktimeouteditor.label"));
		
		// Ten characters fit Integer.MAX_VALUE (2147483647). Ten-digit values above it fail to
		// parse in checkState and show the error.
		setTextLimit(10);
		setEmptyStringAllowed(false);
		setErrorMessage(Message.fmt("wsw.locktimeouteditor.error"));
		
		createControl(parent);
		
		this.getTextControl().setToolTipText(Message.fmt("wsw.locktimeouteditor.desc"));
		this.getLabelControl().setToolTipText(Message.fmt("wsw.locktimeouteditor.desc"));
		
	}


    // Valid only for non-negative integer text
    protected boolean checkState()
    {
		Text text = this.getTextControl();

        if (text == null)
            return false;

        String value = text.getText();
		try
		{
            // Empty or non-numeric text throws NumberFormatException and is rejected, in line with
            // setEmptyStringAllowed(false).
            int intValue = Integer.valueOf(value).intValue();
            if (intValue >= 0) {
                clearErrorMessage();
                return true;
            } else {
                showErrorMessage();
				return false;
			}
        }
        catch (NumberFormatException e)
        {
            showErrorMessage();
            return false;
        }
	}


	/** load the Operating System Control values */
	protected void doLoad()
	{
		Text text = this.getTextControl();

		try 
		{
			if (text != null) 
			{
				int lockValue = OperatingSystem.getForegroundLockTimeout();
				text.setText("" + lockValue);
			}
		}
		catch (Exception e)
		{
			// If the timeout cannot be read, the field is disabled and shows 0. doLoadDefault then
			// leaves it alone.
			getTextControl().setEnabled(false);
			getLabelControl().setEnabled(false);
			text.setText("0");
		}
	}

	/**
	 * Load the default values
	*/
    protected void doLoadDefault()
	{
        Text text = getTextControl();
        // A disabled field is skipped, so defaults never overwrite the 0 shown after a failed
        // load.
        if (text != null && text.getEnabled()) 
		{
            text.setText("0");
            valueChanged();
		}
	}


	/** store the changes to the system */
	protected void doStore()
	{
        Text text = this.getTextControl();
		if (text != null) 
		{
            int value = (Integer.valueOf(text.getText())).intValue();
            try
            {
            	// Errors from the operating system call are ignored, and the page still closes as
            	// if the value was stored.
            	OperatingSystem.setForegroundLockTimeout(value);
            }
            catch (Exception e)
            {
			}
        }
    }

	/**
	 * Returns this field editor's current value as an integer.
	 *
	 * @return the value
	 * @exception NumberFormatException if the <code>String</code> does not
	 *   contain a parsable integer
	 */
	public int getIntValue() throws NumberFormatException
	{
		// Throws NumberFormatException when the text is not an integer.
		return (new Integer(getStringValue())).intValue();
	}
}
