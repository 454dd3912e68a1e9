package com.ibm.rational.test.ft.clearscript.recorder;

import java.util.HashMap;
import java.util.Map;

/**
 * The clearscript recorder's preferences, set by name (e.g. "rt.cs_enable_imgae_capture").
 */
public class ClearscriptRecordConstants {

	public static final String ENABLE_IMAGE_CAPTURE = "rt.cs_enable_imgae_capture";

	private static final Map<String, Boolean> prefs = new HashMap<String, Boolean>();

	public static void setClearscriptRecordPref(String name, boolean value) {
		prefs.put(name, Boolean.valueOf(value));
	}

	public static boolean getClearscriptRecordPref(String name) {
		Boolean b = prefs.get(name);
		return b != null && b.booleanValue();
	}
}
