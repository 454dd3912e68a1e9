/*
 * Loads, defaults and exposes the monitor window's display settings: timestamp flag, message-level
 * filter, colors for three message levels, history size and last save path. getUIPreferences is
 * the entry point. It fetches the instance registered under the monitor key, builds and registers
 * one with defaults if none exists, and moves the window back on screen when the stored bounds
 * drifted off it. It then saves and returns the instance. Each setter stores a boxed value in the
 * inherited preferences table, and each getter reads it back, falling back to a default when the
 * key is absent.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class MonitorUIPreferences extends WindowUIPreferences {
	
	/**
	 * Key under which the instance is registered with UsersPreferences; it is also passed as the
	 * name to both superclass constructors.
	 */
	private static String MONITOR = "monitor";

	/**
	 * Keys into the inherited preferences table; each setter/getter pair below owns exactly one of
	 * them.
	 */
	private static String INCLUDE_TIMESTAMP = "timeStamp";
	private static String SHOW_HELP_ON_STARTUP = "helpOnStartup";
	private static String MESSAGE_LEVEL_FILTER = "msgFilter";
	private static String ERROR_MESSAGE_COLOR = "errColor";
	private static String WARNING_MESSAGE_COLOR = "wrnColor";
	private static String INFO_MESSAGE_COLOR = "infColor";
	private static String HISTORY_SIZE = "histSize";
	private static String LAST_SAVE_PATH = "savePath";	

	/**
	 * Size in pixels of the default window placed by getRectangleDefault.
	 */
	private static int DEFAULT_WIDTH = 280;
	private static int DEFAULT_HEIGHT = 100;
	
	public static MonitorUIPreferences getUIPreferences() {
		// The cast assumes whatever was registered under this key is a MonitorUIPreferences; any
		// other type throws ClassCastException here.
		MonitorUIPreferences monitorPrefs = (MonitorUIPreferences)UsersPreferences.getPreferences(MONITOR);
		if(monitorPrefs == null) {
			// None were available so create em, use em and save em.
			monitorPrefs = new MonitorUIPreferences();
			// Registering before filling defaults is enough, because the setters below mutate this
			// same object's table.
			UsersPreferences.setPreferences(MONITOR, monitorPrefs);
			// Fill in some good defaults.
			monitorPrefs.setIncludeTimeStamp(monitorPrefs.getIncludeTimeStampDefault());
			monitorPrefs.setMessageLevelFilter(monitorPrefs.getMessageLevelFilterDefault());
			monitorPrefs.setErrorMessageColor(monitorPrefs.getErrorMessageColorDefault());
			monitorPrefs.setWarningMessageColor(monitorPrefs.getWarningMessageColorDefault());
			monitorPrefs.setInfoMessageColor(monitorPrefs.getInfoMessageColorDefault());
			// 100 matches the fallback in getHistorySize, so a fresh instance and a missing key
			// report the same size.
			monitorPrefs.setHistorySize(100);
			monitorPrefs.setLastSavePath(".");
		}
		// Check if the saved window position is no longer on the screen.
		Rectangle bounds = monitorPrefs.getRectangle();
		if (bounds == null) {
			// no data yet
			monitorPrefs.setRectangle(getRectangleDefault());
		} else {
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
			// Tolerates 10 pixels off the left/top edge and needs at least 50 pixels of the
			// window's origin inside the right/bottom edge; e.g. on a 1920-wide screen x = 1880
			// exceeds 1870 and the window is reset.
			if ( bounds.x < -10 || bounds.x > size.width - 50 ||
					 bounds.y < -10 || bounds.y > size.height - 50   ) {
				monitorPrefs.setRectangle(getRectangleDefault());
			}
		}
		// and then in all cases write the possibly revised prefs
		monitorPrefs.save();
		return monitorPrefs;
	}

	/*
	 * Place it in the right-bottom quarter of the screen.
	 */
	private static Rectangle getRectangleDefault() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The origin is derived from the current screen, e.g. 1920x1080 gives x = 1920 - 280 =
		// 1640 and y = 540, a 280x100 window at the right edge starting halfway down.
		return new Rectangle(screenSize.width - DEFAULT_WIDTH, screenSize.height / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}	
	
	private MonitorUIPreferences() {
		super(MONITOR);
	}
	
	/**
	 * Wraps a table already read from storage; MonitorUIPreferencesValue.persistIn uses this
	 * constructor.
	 */
	public MonitorUIPreferences(HashtableEx prefs) {
		super(MONITOR, prefs);
	}
	
	public void setIncludeTimeStamp(boolean includeTimeStamp) {
        preferences.put(INCLUDE_TIMESTAMP, new Boolean(includeTimeStamp));
    }

	public boolean isIncludeTimeStamp() {
		Boolean b = (Boolean)preferences.get(INCLUDE_TIMESTAMP);
		// A missing key yields the default rather than null, so callers always get a value even
		// from an older stored table.
		return (b != null) ? b.booleanValue() : getIncludeTimeStampDefault();
	}
	
	public boolean getIncludeTimeStampDefault() {
		return false;
	}

	/**
	 * Whether the recording monitor opens its getting-started help when recording starts.
	 */
	public void setShowHelpOnStartup(boolean showHelp) {
		preferences.put(SHOW_HELP_ON_STARTUP, Boolean.valueOf(showHelp));
	}

	public boolean isShowHelpOnStartup() {
		Boolean b = (Boolean)preferences.get(SHOW_HELP_ON_STARTUP);
		return (b != null) ? b.booleanValue() : getShowHelpOnStartupDefault();
	}

	public boolean getShowHelpOnStartupDefault() {
		return true;
	}

	public void setMessageLevelFilter(int levelFilter) {
        preferences.put(MESSAGE_LEVEL_FILTER, new Integer(levelFilter));
    }

	public int getMessageLevelFilter() {
		Integer i = (Integer)preferences.get(MESSAGE_LEVEL_FILTER);
		return (i != null) ? i.intValue() : getMessageLevelFilterDefault();
	}
	
	public int getMessageLevelFilterDefault() {
		return 2;
	}
	
	public void setErrorMessageColor(Color color) {
        preferences.put(ERROR_MESSAGE_COLOR, color);
    }

	public Color getErrorMessageColor() {
		Color c = (Color)preferences.get(ERROR_MESSAGE_COLOR);
		return (c != null) ? c : getErrorMessageColorDefault();
	}
	
	public Color getErrorMessageColorDefault() {
		return Color.red;
	}
	
	public void setWarningMessageColor(Color color) {
        preferences.put(WARNING_MESSAGE_COLOR, color);
    }

	public Color getWarningMessageColor() {
		Color c = (Color)preferences.get(WARNING_MESSAGE_COLOR);
		// Falls back to the orange literal directly, the same color getWarningMessageColorDefault
		// returns.
		return (c != null) ? c : Color.orange;
	}	
	
	public Color getWarningMessageColorDefault() {
		return Color.orange;
	}
	
	public void setInfoMessageColor(Color color) {
        preferences.put(INFO_MESSAGE_COLOR, color);
    }

	public Color getInfoMessageColor() {
	    Color c = (Color)preferences.get(INFO_MESSAGE_COLOR);
	    // Falls back to black, the same color getInfoMessageColorDefault returns.
	    return (c != null) ? c : Color.black;
	}
	
	public Color getInfoMessageColorDefault() {
		return Color.black;
	}
	
	public void setHistorySize(int size) {
        preferences.put(HISTORY_SIZE, new Integer(size));
    }

	public int getHistorySize() {
		Integer i = (Integer)preferences.get(HISTORY_SIZE);
		// Falls back to 100, the same value getUIPreferences stores for a fresh instance.
		return (i != null) ? i.intValue() : 100;
	}

	public void setLastSavePath(String path) {
        preferences.put(LAST_SAVE_PATH, path);
	}
	
	public String getLastSavePath() {
		String s = (String)preferences.get(LAST_SAVE_PATH);
		// A missing path yields ".", matching the value getUIPreferences stores for a fresh
		// instance.
		return (s != null) ? s : ".";
	}
	
	public String toString() {
		// Lists the values through the getters, so defaults appear for missing keys; the last save
		// path is not included.
		StringBuffer sb = new StringBuffer();
		sb.append("include timestamp = " + isIncludeTimeStamp() + "\n");
		sb.append("msgLevelFilter = " + getMessageLevelFilter() + "\n");
		sb.append("errMsgColor = " + getErrorMessageColor() + "\n");
		sb.append("wrnMsgColor = " + getWarningMessageColor() + "\n");
		sb.append("infoMsgColor = " + getInfoMessageColor() + "\n");
		sb.append("histSize = " + getHistorySize() + "\n");
		return sb.toString();
	}
}
