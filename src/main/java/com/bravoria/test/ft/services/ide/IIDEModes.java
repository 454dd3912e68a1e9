package com.bravoria.test.ft.services.ide;

/**
 * How the host IDE's window behaves while the tool records, plays back or debugs a script
 * (restored, hidden or minimized), and the calls that put it into and out of recording.
 */
public interface IIDEModes
{
	int getRecordValue();

	int getPlaybackValue();

	int getDebugValue();

	int getRecordValueDefault();

	int getPlaybackValueDefault();

	int getDebugValueDefault();

	void setRecordValue(int value);

	void setPlaybackValue(int value);

	void setDebugValue(int value);

	void setToRecord();

	void setToAfterRecord();
}
