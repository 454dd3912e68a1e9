/*
 * Holds two canonical name suffixes, each beginning with a dot, for the playback and recorder
 * agents.
 */
package com.bravoria.test.ft.object.manager.interfaces;

public interface IMarshallerConstants
{
	public static final String PLAYBACK_AGENT_CANONICALNAME = ".ObjectManagerAgent";
	public static final String RECORDER_AGENT_CANONICALNAME = ".ActionRecorderAgent";
}
