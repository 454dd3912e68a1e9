// Stand-in for the keyword playback engine's engine interface
// (com.ibm.rational.test.keyword.playback.interfaces.IPlaybackEngine): one test tool that plays
// back the scripts bound to keywords.
package com.ibm.rational.test.keyword.playback.interfaces;

import com.ibm.rational.test.keyword.datapool.IKeywordDatapoolService;

public interface IPlaybackEngine {
	void initialize(String projectPath, String logFolder, String logName, IArgs scriptArgs);

	int execute(String keywordName, String scriptName, String methodName);

	boolean pausePlayback();

	boolean resumePlayback();

	boolean stopPlayback(String reason);

	IKeywordDatapoolService createDatapool(String datapool);

	void setKeywordDataInfo(IKeywordDatapoolService data);

	void attachScreenshot(String screenshotPath);

	boolean supportsHotKeys();

	void startHotKeys();

	void pauseHotKeys();

	void resumeHotKeys();

	void stopHotKeys();
}
