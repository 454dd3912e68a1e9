/*
 * Keeps named UI colors, each looked up first in the user's preference table held by the
 * WindowUIPreferences entry named UIColors and, when absent there, in a built-in default table.
 * The default table is filled lazily on the first call that needs it, so callers need no setup
 * step. setColor and restoreDefaults change the preference table, and save writes it out.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Color;

/**
 * UIColor holds the colors of various ui components, which may be modified by the
 * user and saved between test sessions.
 */
public class UIColor {
    private static FtDebug debug = new FtDebug ("ui");

    /**
     * Keys shared by the preference table and the default table; a key set with setColor takes
     * precedence over the entry with the same key in defaultColors.
     */
    public final static String ENUMERATION_EDITOR_SELECTION_BACKGROUND = "enumeratonSelectionBackground";
    public final static String TABLE_REGION_BACKGROUND = "tableRegionBackground"; //used by the tree and table
    public final static String COMPARATOR_DIFFERENCE   = "compDifference";
    public final static String COMPARATOR_TREE_DIFFERENCE = "compTreeDifference";
    public final static String COMPARATOR_TREE_LEFT_ONLY = "compTreeLeftOnly";
    public final static String COMPARATOR_TREE_RIGHT_ONLY = "compTreeRightOnly";
    public final static String COMPARATOR_TABLE_REGION_BACKGROUND = "compTableRegionBackground";
    public final static String MAP_OWNED_FOREGROUND = "mapOwnedForeground";
    public final static String MAP_MATCHING_FOREGROUND = "mapMatchingForeground";
    public final static String MAP_DELETE_ALL_NOT_USED_FOREGROUND = "mapDeleteAllNotUsedForeground";
    public final static String MAP_DELETE_SCRIPT_READONLY_FOREGROUND = "mapDeleteScriptReadOnlyForegrond";

    private final static String PREFNAME = "UIColors";
	/**
	 * Filled by loadDefaults; an empty table is the signal that it has not been filled yet.
	 */
	private static HashtableEx defaultColors = new HashtableEx();

    /**
     * Calling this again only overwrites the same eleven keys with equal color values.
     */
    public static void loadDefaults() {
		defaultColors.put(ENUMERATION_EDITOR_SELECTION_BACKGROUND, Color.lightGray);
		defaultColors.put(TABLE_REGION_BACKGROUND, Color.gray);
		defaultColors.put(COMPARATOR_DIFFERENCE, Color.red);
		defaultColors.put(COMPARATOR_TREE_DIFFERENCE, Color.blue);
		defaultColors.put(COMPARATOR_TREE_LEFT_ONLY, Color.red);
		defaultColors.put(COMPARATOR_TREE_RIGHT_ONLY, new Color(0, 160, 80));
		defaultColors.put(COMPARATOR_TABLE_REGION_BACKGROUND, Color.gray);
		defaultColors.put(MAP_OWNED_FOREGROUND, new Color(0, 128, 0));
		defaultColors.put(MAP_MATCHING_FOREGROUND, Color.blue);
		defaultColors.put(MAP_DELETE_ALL_NOT_USED_FOREGROUND, Color.red);
		defaultColors.put(MAP_DELETE_SCRIPT_READONLY_FOREGROUND, Color.red);
    }

	// re-sets the user color preferences to the default
	public static void restoreDefaults() {
		// getColorPrefs runs before the copy, so defaultColors is already filled; the
		// preference table then holds its own copy of the defaultColors table.
		getColorPrefs().preferences = (HashtableEx) defaultColors.clone();
	}

	/**
	 * Loads the options from persistent storage.
	 */
	public static void load() {
		UsersPreferences.load();
	}

	private static WindowUIPreferences getColorPrefs() {
		WindowUIPreferences result =  WindowUIPreferences.getWindowUIPreferences(PREFNAME);

		// Checked here as well as in getDefaultColor, so restoreDefaults never installs an empty
		// table.
		if (defaultColors.size() == 0) {
		    loadDefaults();
		}
		return result;
	}

	// sets a property (color) in the users preferences.
	public static void setColor(String property, Color value) {
		getColorPrefs().setProperty(property, value);
	}

	/**
	 * Saves the options to persistent storage.
	 */
	public static void save() {
		getColorPrefs().save();
	}

	// return the users preference, falling back to the default preferences
	public static Color getColor(String property) {
		// A key with no user entry and no default yields null, for example any string not among
		// the constants above.
		Color result = (Color) getColorPrefs().getProperty(property);
		return ((result == null) ? getDefaultColor(property) : result);
	}

	// get a color from the default preferences
	private static Color getDefaultColor(String property) {
		// Lazy fill, so a lookup made before any other call still finds the defaults.
		if (defaultColors.size() == 0) {
			loadDefaults();
		}
		return (Color) defaultColors.get(property);
	}
}
