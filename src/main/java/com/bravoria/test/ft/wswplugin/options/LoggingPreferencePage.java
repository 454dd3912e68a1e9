/*
 * Preference page that passes the string "Logging" to BaseDataDrivenPreferencePage and adds
 * nothing else.
 */
package com.bravoria.test.ft.wswplugin.options;

public class LoggingPreferencePage extends BaseDataDrivenPreferencePage {
	
public LoggingPreferencePage() {
	super("Logging");
}
}
