package com.bravoria.test.ft.script;

/**
 * IOptionCategoryName contains the string constants naming option categories.
 */

public interface IOptionCategoryName
{
/** IOptionCategoryName.GENERAL */
   public static final String GENERAL	= "General";
/** IOptionCategoryName.LOGGING */
   public static final String LOGGING	= "Logging";
/** IOptionCategoryName.PLAYBACK_UI_MOUSE_DELAY */
   public static final String PLAYBACK_UI_MOUSE_DELAY	= "Playback_UI_mouse_delay";
/** IOptionCategoryName.PLAYBACK_UI_DELAY */
   public static final String PLAYBACK_UI_DELAY	= "Playback_UI_delay";
/** IOptionCategoryName.PLAYBACK */
   public static final String PLAYBACK	= "Playback";
/** IOptionCategoryName.RECORD */
   public static final String RECORD	= "Record";
/** IOptionCategoryName.PLAYBACK_RECOGNITION */
   public static final String PLAYBACK_RECOGNITION	= "Playback_recognition";
}
