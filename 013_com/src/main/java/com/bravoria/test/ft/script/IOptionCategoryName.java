/*
 * Six string constants naming the option categories; the strings differ from the field names in
 * case, for example PLAYBACK_UI_DELAY is "Playback_UI_delay".
 */
package com.bravoria.test.ft.script;

/**
 * Defines the option categories, <i>general</i>, <i>logging</i>,
 * <i>playback ui delay</i>, <i>playback</i>, <i>record</i> and
 * <i>playback recognition</i>.<i>playback ui delay</i>, <i>playback</i>, 
 * <i>record</i> and <i>playback recognition</i> options are supported based
 * on platforms.
 */
public interface IOptionCategoryName 
{
  String GENERAL = "General";
  String LOGGING = "Logging";
  String PLAYBACK_UI_DELAY = "Playback_UI_delay";
  String PLAYBACK = "Playback";
  String RECORD = "Record";
  String PLAYBACK_RECOGNITION = "Playback_recognition";
}
