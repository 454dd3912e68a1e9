/*
 * Base implementation of the playback monitor interfaces. The display hooks do nothing here. Only
 * the last description, the visibility flag and the always-on-top flag are kept. Subclasses such
 * as the Swing monitor call these methods through super and then render. stateText and stateName
 * map state codes 0-2 to localized text and to fixed names.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.Message;

public class PlaybackMonitorAdapter implements IPlaybackMonitor, IPlaybackMonitorDisplay
{

	/**
	 * Codes 3 and 4 follow the 0-2 codes handled by stateText and stateName, but both switches map
	 * them to "Unknown".
	 */
	public static final int WAITING                  = 3;
	public static final int FINDING                  = 4;
	
	private static final boolean SYSTEM_OUT = false;
	
	private String lastDescription = null;
	/**
	 * A new monitor starts visible and not always on top until a setter says otherwise.
	 */
	private boolean visible = true;
	private boolean alwaysOnTop = false;

	public PlaybackMonitorAdapter()
	{
	}

	public void setScriptName(String scriptName)
	{
	}
	
	public void setScriptLine(int scriptLine)
	{
	}

	public String getDescription()
	{
		return lastDescription;
	}

//////////// Methods for subclasses to call on the monitor's behalf ////////////	

	
	public void setDescription(int state, String description)
	{
		// The state code is not stored; only the text is kept for getDescription.
		lastDescription = description;
	}
	
	public void resetDescription()
	{
		// After a reset, getDescription returns null, not an empty string.
		lastDescription = null;
	}
	
	public void setFinding(boolean finding)
	{
	}

	public void setWaiting(boolean waiting)
	{
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}
	
	public void setAlwaysOnTop(boolean alwaysOnTop)
	{
		this.alwaysOnTop = alwaysOnTop;
	}
	
	public boolean isAlwaysOnTop()
	{
		return alwaysOnTop;
	}
	
	public void close()
	{
	}

	public void toFront()
	{
	}
	
	String stateText(int state)
	{
		String str;
		// Codes 0, 1 and 2 map to localized running/typing/start-app text; any other code,
		// negative ones included, gives the literal "Unknown".
		switch (state) {
		  case 0:
			str = Message.fmt("playbackmonitoradapter.state.running"); break;
		  case 1:
			str = Message.fmt("playbackmonitoradapter.state.typing"); break;
		  case 2:
			str = Message.fmt("playbackmonitoradapter.state.start_app"); break;
		  default:
			str = "Unknown"; break;
		}
		return str;
	}
	
	String stateName(int state)
	{
		String str;
		// Fixed uppercase names for the same codes as stateText, not localized; other codes give
		// "Unknown".
		switch (state) {
		  case 0:
			str = "RUNNING"; break;
		  case 1:
			str = "TYPING"; break;
		  case 2:
			str = "START_APP"; break;
		  default:
			str = "Unknown"; break;
		}
		return str;
	}
	
}
