// Stand-in for the keyword playback engine's engine base class
// (com.ibm.rational.test.keyword.PlaybackEngineAdapter): holds what the engine is playing and
// writes its execution history. The keyword test's own history log is a host; here its events
// go to standard output. A new engine becomes the one Playback drives.
package com.ibm.rational.test.keyword;

import com.ibm.rational.test.keyword.playback.Playback;
import com.ibm.rational.test.keyword.playback.interfaces.IPlaybackEngine;

import org.eclipse.hyades.test.common.event.ExecutionEvent;

public abstract class PlaybackEngineAdapter implements IPlaybackEngine {
	protected String project;
	protected String logDirectory;
	protected String logName;
	protected String keywordName;
	protected String scriptName;
	protected String methodName;
	private String description;
	private String lineNumber;

	protected PlaybackEngineAdapter() {
		Playback.getPlayback().setEngine(this);
	}

	public void writeExecutionEvent(String eventMessage) {
		System.out.println("[" + keywordName + " " + scriptName + (lineNumber != null ? ":" + lineNumber : "") + "] "
				+ (description != null ? description + ": " : "") + eventMessage);
	}

	public void writeExecutionEvent(ExecutionEvent event) {
		writeExecutionEvent(String.valueOf(event));
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setLineNumber(String lineNum) {
		lineNumber = lineNum;
	}

	/** A datapool variable was added while playing; the engine reads variables by name, so no cache to drop. */
	public void dpVariableAdded(int variable) {
	}

	/** A datapool cell changed while playing; values are read at each use, so no cache to drop. */
	public void dpCellChanged(int variable) {
	}
}
