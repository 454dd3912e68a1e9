package com.bravoria.test.ft.application;

/**
 * Tells whether this playback runs for the web UI, which then follows it through
 * PlaybackWebuiStatus. The web UI starts the playback with the system property rft.use.rtww set
 * to true.
 */
public class RTWWPlayback
{
	private static final String RFT_USE_RTWW = "rft.use.rtww"; //$NON-NLS-1$

	public static boolean isRTWWPlaybackEnabled()
	{
		return Boolean.parseBoolean(System.getProperty(RFT_USE_RTWW));
	}
}
