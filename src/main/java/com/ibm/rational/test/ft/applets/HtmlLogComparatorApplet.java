package com.ibm.rational.test.ft.applets;

import com.bravoria.test.ft.bootstrap.IAppletHelper;

import java.applet.Applet;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the applet that allows you to compare html results logs in your web browser.
 * 
 * If an instance of the IAppletHelper interface has been set, messages are posted
 * through it. Otherwise, LogAppletHelper is used to launch the comparator directly.
 * 
 */
public class HtmlLogComparatorApplet extends Applet implements ActionListener
{
	private static IAppletHelper appletHelper = null;

	Button button = new Button("Compare");

	public HtmlLogComparatorApplet()
	{
	    super();
	}
	
	/**
	 * Initialize the applet
	 */
	public void init()
	{
		setLayout(null);

		button.setSize(100, 30);
		button.setLocation(0, 0);
		resize(100, 30);
		add(button);
		button.addActionListener(this);
	}

	/**
	 * Called when the button is pressed.
     * @param event The event object.
	 */
	public void actionPerformed(ActionEvent event)
	{
		try
		{
            String baseline = this.getParameter("baseline");
            String expected = this.getParameter("expected");
            String actual   = this.getParameter("actual");
			
            startComparator(baseline, expected, actual);
		}
		catch(Throwable th)
		{
			showStatus(th.getClass().getName()+ ": "+th.getMessage());
		}
	}
	
	/**
	 * Start the result comparator with the given properties.
	 * @param baseline The baseline file.
	 * @param expected The expected file.
	 * @param actual The actual file.
	 */
    public void startComparator(String baseline, String expected, String actual)
    {
        postMessage("startComparator", baseline, expected, actual);
    }
    
	/**
	 * Start the result comparator with the given properties.
	 * @param baseline The baseline file.
	 * @param expected The expected file.
	 * @param actual The actual file.
     * @param logDir  The logDir
	 */
    public void startComparatorEx(String baseline, String expected, String actual, String logDir)
    {
        postMessage("startComparator", baseline, expected, actual, logDir);
    }
    
    public void postMessage(String message)
    {
        postMessage(message, null, null, null, null);
    }

    public void postMessage(String message, String arg0)
    {
        postMessage(message, arg0, null, null, null);
    }
    
    public void postMessage(String message, String arg0, String arg1)
    {
        postMessage(message, arg0, arg1, null, null);
    }
    
    public void postMessage(String message, String arg0, String arg1, String arg2)
    {
    	postMessage(message, arg0, arg1, arg2, null);
    }

	/**
	 * Set the applet helper.
	 * @param ah The applet helper; ignored unless it is an IAppletHelper.
	 */
    public static void setAppletHelper(Object ah) {
    	if (ah != null && ah instanceof IAppletHelper) appletHelper = (IAppletHelper)ah;
    }
        
    public void postMessage(String message, String arg0, String arg1, String arg2, String logDir)
    {
        postMessage(this, message, arg0, arg1, arg2, logDir);
    }
    
    /**
     * Post a message through the applet helper, or launch the comparator
     * directly when no helper has been set.
     *
     * @param applet The applet to use.
     * @param message The message to send.
     * @param arg0 The 1st argument.
     * @param arg1 The 2nd argument.
     * @param arg2 The 3rd argument.
     * @param arg3 The 4th argument.
     */
    public void postMessage(Applet applet, String message, String arg0, String arg1, String arg2, String arg3)
    {
        if ( null !=  appletHelper )
            appletHelper.postMessage(applet, message, arg0, arg1, arg2, arg3);
        else
            LogAppletHelper.exec(applet, message, arg0, arg1, arg2, arg3);
    }
    
    /**
     * Navigate to a script file.
     * @param scriptName The script file name.
     * @param lineNumber The line number.
     */
    public void gotoScript(String scriptName, int lineNumber)
    {
        postMessage("gotoScript", scriptName, Integer.toString(lineNumber));
    }
}
