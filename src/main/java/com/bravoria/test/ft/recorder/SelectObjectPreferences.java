/*
 * Keeps the user's select-object window preferences plus an auto-advance flag as one shared object
 * registered in UsersPreferences under the selectObject key. getSelectObjectPreferences creates
 * and registers it on first use, while the HashtableEx constructor rebuilds it from persisted
 * data.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.UsersPreferences;

public class SelectObjectPreferences extends WindowUIPreferences {

	private static String SELECT_OBJECT = "selectObject";
	private static final String AUTO_ADVANCE = "autoAdvance";

	public static SelectObjectPreferences getSelectObjectPreferences() {
		SelectObjectPreferences prefs = (SelectObjectPreferences) UsersPreferences.getPreferences(SELECT_OBJECT);

		// If the prefs haven't been created, create new ones and store them in the user's preferences
		if (prefs == null) {
			prefs = new SelectObjectPreferences();
			UsersPreferences.setPreferences (SELECT_OBJECT, prefs);
			// The default is written explicitly, and setAutoAdvance saves at once, so a newly
			// created object is persisted with the flag set.
			prefs.setAutoAdvance(getAutoAdvanceDefault());
		}

		return (prefs);
	}

	private SelectObjectPreferences() {
		super(SELECT_OBJECT);
	}

	public SelectObjectPreferences(HashtableEx prefs) {
		super(SELECT_OBJECT, prefs);
	}

	public void setAutoAdvance(boolean autoAdvance) {
		preferences.put (AUTO_ADVANCE, new Boolean(autoAdvance));
		save();
	}

	public boolean isAutoAdvance() {
		Boolean autoAdvance = (Boolean) getProperty(AUTO_ADVANCE);
		// A missing entry yields the default of true.
		return (autoAdvance != null ? autoAdvance.booleanValue() : getAutoAdvanceDefault());
	}
	
	/**
	 * The seconds between the tries of a verification point that waits for its object; the
	 * playback's own delay between tries to find an object.
	 */
	public Double getRetryInterval() {
		return new Double(OptionManager.getDouble("rt.time.wait_for_existence_delay_between_retries"));
	}

	/**
	 * The most seconds a verification point waits for its object; the playback's own longest
	 * wait to find an object.
	 */
	public Double getRetryMax() {
		return new Double(OptionManager.getDouble("rt.time.maximum_wait_for_existence_time"));
	}

	public static boolean getAutoAdvanceDefault() {
		return true;
	}

	public String toString()
	{
	   StringBuffer buf = new StringBuffer();
	   
	   buf.append(super.toString());
	   // Adds one auto-advance line after the lines from the parent's toString.
	   buf.append(AUTO_ADVANCE + " = " + isAutoAdvance() + "\n");
	   
	   return buf.toString();
	}	
}
