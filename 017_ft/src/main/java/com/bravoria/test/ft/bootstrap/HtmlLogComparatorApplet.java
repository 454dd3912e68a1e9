/*
 * Shows a single "Compare" button and, when it is clicked, reads the applet parameters baseline,
 * expected and actual and sends them as a START_COMPARATOR command. Each postMessage overload
 * fills its missing arguments with null and passes them on to the six-argument form, which hands
 * everything to the IAppletHelper. The helper is a static field shared by every instance, so
 * setAppletHelper must be called before any command is posted.
 */
package com.bravoria.test.ft.bootstrap;

import java.applet.Applet;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HtmlLogComparatorApplet extends Applet
	implements ActionListener
{

	private static IAppletHelper appletHelper = null;

	Button button = new Button("Compare");

    public void init()
    {
    	// A null layout keeps the explicit size and location set on the button below.
    	setLayout(null);

    	button.setSize(100,30);
    	button.setLocation(0, 0);
    	this.resize(100,30);
    	add(button);
    	button.addActionListener(this);
   	}

    public void actionPerformed(ActionEvent e)
    {
    	try
    	{
			startComparator(getParameter("baseline"), getParameter ("expected"), getParameter("actual"));
		}

    	catch(Throwable ee)
    	{
		    // Any Throwable from the forwarding chain is shown in the browser status line as class
		    // name and message, so it does not reach the AWT event thread.
		    showStatus(ee.getClass().getName() + ": " + ee.getMessage());
		}

	}


	public void startComparator(String baseline, String expected, String actual)
	{
		postMessage(IAppletHelper.START_COMPARATOR, baseline, expected, actual);
	}

	/**
	 * Uses the same command as startComparator but a different argument order: expected comes
	 * first, there is no baseline, and a fourth argument is sent.
	 */
	public void startComparatorEx(String expected, String actual, String logDir, String numScreenshots)
	{
		postMessage(IAppletHelper.START_COMPARATOR, expected, actual, logDir, numScreenshots);
	}

	public void postMessage( final String command )
	{
		postMessage(command, null, null, null, null);
	}

	public void postMessage( final String command, final String arg1 )
	{
		postMessage(command, arg1, null, null, null);
	}

	public void postMessage( final String command, final String arg1, final String arg2 )
	{
		postMessage(command, arg1, arg2, null, null);
	}

	public void postMessage( final String command, final String arg1, final String arg2, final String arg3 )
	{
		postMessage(command, arg1, arg2, arg3, null);
	}

	public static void setAppletHelper( IAppletHelper helper )
	{
		appletHelper = helper;
	}

	public void postMessage( final String command, final String arg1, final String arg2, final String arg3, final String arg4 )
	{
		postMessage(this, command, arg1, arg2, arg3, arg4);
	}

	/**
	 * The applet argument lets a caller post on behalf of another applet; the helper receives it
	 * unchanged.
	 */
	public void postMessage( Applet applet, final String command, final String arg1, final String arg2, final String arg3, final String arg4 )
	{
		final String docBase = getDocumentBase().toString();
		appletHelper.postMessage(applet, command, arg1, arg2, arg3, arg4);
	}


	public void gotoScript(String script, int lineNum)
	{
	    // The line number is sent as its decimal text, so 42 becomes "42" in arg2, and arg3 and
	    // arg4 are null.
	    postMessage(IAppletHelper.GOTO_SCRIPT,script,new Integer(lineNum).toString());
	}
}
