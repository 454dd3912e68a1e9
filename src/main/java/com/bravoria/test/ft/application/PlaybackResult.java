/*
 * Holds one shared playback result, made up of a verdict, status, duration, error message and
 * several result URIs. Callers fill it through setters and then call writeResults, which sends it
 * through a PlaybackResultWriter. In stdout-only mode, only the local URI, the remote publish
 * lines and the verdict are printed. Otherwise those go to the file, duration, status and error go
 * to the file alone, and the file's path is printed to standard output.
 */
package com.bravoria.test.ft.application;

import com.hcl.test.qs.resultsregistry.ResultStatus;
import com.hcl.test.qs.resultsregistry.ResultVerdict;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;
import java.net.URI;

public class PlaybackResult {
	private static final String		STATUS_STR				= Message.fmt("playback.result.status");
	private static final String		DURATION_STR			= Message.fmt("playback.result.duration");
	private static final String		VERDICT_STR				= Message.fmt("playback.result.verdict");
	private static final String		REMOTE_RESULT_URI		= Message.fmt("playback.result.remoteresulturi");
	private static final String		LOCAL_RESULT_URI		= Message.fmt("playback.result.localresulturi");
	private static final String		ADDITIONAL_INFO			= Message.fmt("playback.result.additional.info");
	private static final String		REMOTE_RESULT_UI_URI	= Message.fmt("playback.result.remoteresultuiuri");
	private static final String		PUBLISH_URI				= Message.fmt("playback.result.publishuri");
	private static final String		PUBLISH_SUCCESS_STR		= Message.fmt("playback.result.publishsuccessful");
	private static final String		ERROR_MESSAGE			= Message.fmt("playback.result.errormessage");
	private static final String		SPACE					= " ";

	File				tempFile				= null;
	private ResultVerdict	verdict					= null;
	/**
	 * -1 means unset; writeResults skips the duration line while it holds -1.
	 */
	private long			duration				= -1;
	private ResultStatus	status					= null;
	private URI				localResultUri			= null;
	private URI				remoteResultUri			= null;
	private URI				publishUri				= null;
	private URI				remoteResultUIUri		= null;
	private String			errorMessage			= null;
	/**
	 * Single object handed out by getInstance; nothing here resets its fields, so values persist
	 * between writeResults calls.
	 */
	private static PlaybackResult instance 					= null;
	FtDebug debug = new FtDebug(PlaybackResult.class.toString());
	
	
	private PlaybackResult(){
	};
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static PlaybackResult getInstance(){
		if (instance == null){
			instance = new PlaybackResult();
		}
		return instance;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public URI getRemoteResultUri() {
		return remoteResultUri;
	}

	public void setRemoteResultUri(URI remoteResultUri) {
		this.remoteResultUri = remoteResultUri;
	}

	public ResultVerdict getVerdict() {
		return verdict;
	}

	public void setVerdict(ResultVerdict verdict) {
		this.verdict = verdict;
	}

	public URI getLocalResultUri() {
		return localResultUri;
	}

	public void setLocalResultUri(URI localResultUri) {
		this.localResultUri = localResultUri;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public ResultStatus getStatus() {
		return status;
	}

	public void setStatus(ResultStatus status) {
		this.status = status;
	}

	public URI getPublishUri() {
		return publishUri;
	}

	public void setPublishUri(URI publishUri) {
		this.publishUri = publishUri;
	}

	public URI getRemoteResultUIUri() {
		return remoteResultUIUri;
	}

	public void setRemoteResultUIUri(URI remoteResultUIUri) {
		this.remoteResultUIUri = remoteResultUIUri;
	}

	/**
	 * With stdOutOnly true the writer opens no file, so every file-only write below also checks
	 * !stdOutOnly.
	 */
	public void writeResults(boolean stdOutOnly) throws IOException{
		IPlaybackResultWriter playbackResultWriter = new PlaybackResultWriter(stdOutOnly);
		try{
			if (localResultUri != null) {
				playbackResultWriter.write(LOCAL_RESULT_URI, localResultUri.toString(), stdOutOnly);
			}
			
			if(!stdOutOnly){
				// The printed path comes from the writer: the fixed temp-directory file, or a
				// fresh temp file if the old one could not be deleted.
				playbackResultWriter.writeToStdOut(ADDITIONAL_INFO + playbackResultWriter.getDestinationFile());
			}
			
			//remote results are not null
			if (remoteResultUri != null) {
				// Only remoteResultUri is checked, so publishUri and remoteResultUIUri must be set
				// whenever it is.
				playbackResultWriter.write(PUBLISH_URI, publishUri.toString(), stdOutOnly);
				playbackResultWriter.write(REMOTE_RESULT_UI_URI, remoteResultUIUri.toString(), stdOutOnly);
				String remoteResUri = URI.create(publishUri.toString() + remoteResultUri.toString()).normalize().toString();
				playbackResultWriter.write(REMOTE_RESULT_URI, remoteResUri, stdOutOnly);
				// Written as a plain line rather than a key=value pair.
				playbackResultWriter.write(PUBLISH_SUCCESS_STR + SPACE + remoteResultUIUri.toString(), stdOutOnly);
			}
			if (verdict != null) {
				playbackResultWriter.write(VERDICT_STR, verdict.name(), stdOutOnly);
			}
			if (duration != -1 && !stdOutOnly) {
				playbackResultWriter.writeToFile(DURATION_STR, Long.toString(duration));
			}
			if (status != null && !stdOutOnly) {
				playbackResultWriter.writeToFile(STATUS_STR, status.name());
			}
			if (errorMessage != null && !stdOutOnly) {
				playbackResultWriter.writeToFile(ERROR_MESSAGE, errorMessage);
			}
		}finally{
			// Runs even when a write throws; close flushes and closes the file writer only if one
			// was opened.
			playbackResultWriter.close();
		}
	}

}
