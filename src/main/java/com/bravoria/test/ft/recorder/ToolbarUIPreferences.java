/*
 * Loads the record toolbar's window preferences from UsersPreferences, creating and registering a
 * default set the first time, and repairs the stored rectangle before saving and returning them.
 * Visibility is held in the shared preference table under its own key and defaults to false.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Hashtable;

/** 
 * The bean that will be save/restored using the IAuxiliaryDataManager.
 */
public class ToolbarUIPreferences extends WindowUIPreferences {
	private static String RECORD_TOOLBAR = "recordToolbar";

	//UI preferences
	private static String VISIBLE = "visible";

	private static int DEFAULT_WIDTH = 400;
	private static int DEFAULT_HEIGHT = 30;

	public static ToolbarUIPreferences getToolbarUIPreferences() {
		ToolbarUIPreferences _pref = (ToolbarUIPreferences) UsersPreferences.getPreferences(RECORD_TOOLBAR);
		if (_pref == null) {
			_pref = new ToolbarUIPreferences();
			UsersPreferences.setPreferences(RECORD_TOOLBAR, _pref);
			_pref.setIconified(false);
		}

		// A missing rectangle, or one whose corner is more than 10 pixels left of or above the
		// screen or within 30 pixels of the right or bottom edge, is replaced by the default; on a
		// 1920 wide screen x = 1900 exceeds 1890 and is reset.
		Rectangle rect = _pref.getRectangle();
		if (rect == null)
			_pref.setRectangle(getRectangleDefault());
		else {
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
			int fudge = 10;   // 10 pixels outside of visible area is OK
			if ( rect.x < -fudge || rect.x > size.width-30 ||
				 rect.y < -fudge || rect.y > size.height-30 )
					_pref.setRectangle(getRectangleDefault());
		}

		Hashtable prefs = _pref.getPreferences();
		// These two keys are dropped from every loaded set before it is saved.
		prefs.remove("expanded");
		prefs.remove("standard");

		_pref.save();
		return _pref;
	}
	private static Rectangle getRectangleDefault() {
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		// Anchors the toolbar at the right edge, halfway down: on a 1920 by 1080 screen this gives
		// x 1520, y 540 and a size of 400 by 30.
		return new Rectangle(size.width-DEFAULT_WIDTH,size.height/2,DEFAULT_WIDTH,DEFAULT_HEIGHT);
	}

	public ToolbarUIPreferences() {
		super(RECORD_TOOLBAR);
	}

	public ToolbarUIPreferences(HashtableEx prefs) {
		super(RECORD_TOOLBAR, prefs);
	}

	public void setVisible(boolean visible) {
		preferences.put(VISIBLE, new Boolean(visible));
	}

	public boolean isVisible() {
		Boolean _prop = (Boolean) preferences.get(VISIBLE);
		return _prop != null ? _prop.booleanValue() : getVisibleDefault();
	}

	public boolean getVisibleDefault() {
		return false;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append("isVisible: " + this.isVisible() + "\n");

		return result.toString();
	}
}
