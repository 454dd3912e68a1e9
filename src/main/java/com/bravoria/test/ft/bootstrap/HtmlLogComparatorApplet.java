package com.bravoria.test.ft.bootstrap;

import java.applet.Applet;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* 
* This applet is intended to be used inside an HTML page to compare two log files (Expected or Baseline/Actual).
*
* Example usage:
* 
* <APPLET CODE="HtmlLogComparatorApplet" WIDTH=200 HEIGHT=25>
* 
* <PARAM NAME="baseline" VALUE="Log[1]">
* <PARAM NAME="expected" VALUE="C:\foo\Log[1].html">
* <PARAM NAME="actual" VALUE="My Folder\Baseline-Log[1].html">
* 
* </APPLET>
*/
public class HtmlLogComparatorApplet extends Applet implements ActionListener {
	
	/**
	 * Shared by all instances of this applet class. It must be set through setAppletHelper before
	 * any message is posted, or postMessage throws NullPointerException.
	 */
	private static IAppletHelper appletHelper = null;
	
	Button button = new Button("Compare");
	
	public void init() { // don't create the window until its parent exists
		setLayout( null ); // default layout is BorderLayout
		button.setSize( 100, 30 ); // size not controlled by browser
		button.setLocation( 0, 0 ); // location not controlled by browser
		resize( 100, 30 ); // the desired window size,  gotta do it
		add( button );
		button.addActionListener( this );
	}
	
	public void actionPerformed( ActionEvent e ) {
		try {
			// A missing parameter yields null, which is passed on unchanged.
			String baseline = getParameter( "baseline" );
			String expected = getParameter( "expected" );
			String actual = getParameter( "actual" );
			
			startComparator( baseline, expected, actual );
		} catch (Throwable exc) {
			// Failures are shown in the browser status line and not rethrown.
			showStatus( exc.getClass().getName() + ": " + exc.getMessage() );
		}
	}
	
	public void startComparator(
		String baseline, // the baseline log filename
		String expected, // the expected log filename
		String actual    // the actual log filename (this name is also displayed to the user)
	) {
		postMessage( "startComparator", baseline, expected, actual );
	}
	
	/**
	 * Sends the same message name as startComparator, adding logDir as the fourth argument.
	 * startComparator sends null there.
	 */
	public void startComparatorEx(
		String baseline, // the baseline log filename
		String expected, // the expected log filename
		String actual,   // the actual log filename (this name is also displayed to the user)
		String logDir    // where LoadTest-API might have copied the log, may be null
	) {
		postMessage( "startComparator", baseline, expected, actual, logDir );
	}
	
	/**
	 * The shorter overloads pad the missing arguments with null, so the helper always receives
	 * four.
	 */
	public void postMessage( String messageName ) {
		postMessage( messageName, (String)null, (String)null, (String)null, (String)null );
	}

	public void postMessage( String messageName, String arg0 ) {
		postMessage( messageName, arg0, (String)null, (String)null, (String)null );
	}

	public void postMessage( String messageName, String arg0, String arg1 ) {
		postMessage( messageName, arg0, arg1, (String)null, (String)null );
	}
	
	public void postMessage( String messageName, String arg0, String arg1, String arg2 ) {
		postMessage( messageName, arg0, arg1, arg2, null );
	}
	
	public static void setAppletHelper( IAppletHelper ah ) {
		appletHelper = ah;
	}
	
	public void postMessage( String messageName, String arg0, String arg1, String arg2, String arg3 ) {
		postMessage( this, messageName, arg0, arg1, arg2, arg3 );
	}
	
	public void postMessage( Applet applet, String messageName, String arg0, String arg1, String arg2, String arg3 ) {
		appletHelper.postMessage( applet, messageName, arg0, arg1, arg2, arg3 );
	}
	
	public void gotoScript( String scriptName, int lineNumber ) {
		// The line number travels as decimal text, e.g. 42 becomes "42".
		postMessage( "gotoScript", scriptName, (new Integer( lineNumber )).toString() );
	}
}
