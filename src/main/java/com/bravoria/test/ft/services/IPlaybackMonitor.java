/*
 * Updates a playback monitor with the running script's name, its current line, a rich-text status
 * description, and the finding and waiting indicators.
 */
package com.bravoria.test.ft.services;

public interface IPlaybackMonitor
{	
	/*
	 * message_id Indicates the status of the script being run;
	 * fill with one of the following values.
	 * See setDescription() for more details.
	 */
	public static final int RUNNING    = 0;
	public static final int TYPING     = 1;
	public static final int START_APP  = 2;
	/**
	 * Highest valid message_id, so valid ids run from RUNNING (0) through LAST_STATE (currently
	 * 2). A new state added after START_APP needs LAST_STATE pointed at it.
	 */
	public static final int LAST_STATE = START_APP;
	
	// If line number is unknown, use this line number value
	public static final int LINE_NUM_UNKNOWN = 0;
	
	public void setScriptName(String name);
	
	/**
	 * Pass LINE_NUM_UNKNOWN when the line is not known.
	 */
	public void setScriptLine(int linenum);
	
	/*
	 * Resets the script description to display the generic, default
	 * monitor message.
	 */
	public void resetDescription();
	
	/*
	 * Sets the description of the currently-executing script.
	 * 
	 * message_id Indicates the status of the script being run;
	 * 			  fill with one of the following values.
	 * 
	 * 			  RUNNING    (default)
	 * 			  TYPING     (running, typing)
	 * 			  START_APP  (starting, application)
	 * 
	 * text       The description text, which may contain rich text.
	 *      
	 * To set-up styles:
	 * Enclose the rich text segment within the boolean-attribute name tags.
	 * These tags can either be lower or upper-case.
	 * Supported attribute tags are:
	 * 		[B]	bold
	 * 		[I]	italics
	 * 		[U]	underline
	 *
	 * Example:
	 * 		[B][I]bold-italics[/I][/B]bold
	 * 		[U]underline[/U]
	 * 		regular
     */
	public void setDescription(int message_id, String text);
	
	/*
	 *  Retrieves the current rich text description of the playback monitor.
	 */
	public String getDescription();
	
	/**
	 * Turns the finding indicator on or off; setWaiting does the same for the waiting indicator.
	 */
	public void setFinding(boolean finding);
	
	public void setWaiting(boolean waiting);

	public void setVisible(boolean visible);

	/**
	 * Stops the monitor at the end of a playback.
	 */
	public void stop();

	/**
	 * Shows the playback as paused by the pause hot key; resume shows it running again.
	 */
	public void pause();

	public void resume();

	/**
	 * While locked, the monitor keeps its display as it is (for example while a browser is
	 * driven).
	 */
	public void setDisplayLocked(boolean lockedState);

	public boolean getDisplayLocked();
}
